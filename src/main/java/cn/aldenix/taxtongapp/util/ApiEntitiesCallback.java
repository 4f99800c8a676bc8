/*
 * Turns an OkGo HTTP response into an ApiEntitiesModel and sends every error path to the one
 * abstract onRequestFailed hook. The target type comes from the constructor or from the type
 * argument of the concrete subclass. convertResponse rejects non-200 statuses by throwing an
 * exception whose message is "status,body", then logs the body and picks a parser from the
 * resolved type. onError maps HTTP statuses to fixed messages.
 */
package cn.aldenix.taxtongapp.util;

import cn.aldenix.taxtongapp.model.ApiEntitiesModel;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * <pre>
 *     desc   :用于返回综合格式返回模型
 * </pre>
 */
public abstract class ApiEntitiesCallback<T> extends AbsCallback<T> {


    /**
     * Full generic type such as ApiEntitiesModel<Foo>. When no constructor argument was given, it
     * is filled on the first convertResponse and kept for later calls.
     */
    private Type resultType;

    public ApiEntitiesCallback(Type type) {
        this.resultType = type;
    }

    public ApiEntitiesCallback() {
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);

    }


    @Override
    public T convertResponse(Response response) throws Throwable {
        /*检查resultType,如果没有传递，从泛型中获得具体执行类型*/

        if (resultType == null) {
            Type genType = getClass().getGenericSuperclass();
            // Reads the argument the subclass bound for T, so an anonymous new
            // ApiEntitiesCallback<ApiEntitiesModel<Foo>>(){} yields ApiEntitiesModel<Foo>. A plain
            // class argument is rejected below, because both a raw type and a type argument are
            // needed.
            resultType = ((ParameterizedType) genType).getActualTypeArguments()[0];
            if (!(resultType instanceof ParameterizedType)) {
                /*缺少泛型的实际类型参数*/
                throw new IllegalStateException("没有填写泛型参数");
            }
        }

        Type rawType = ((ParameterizedType) resultType).getRawType();
        Type typeArgument = ((ParameterizedType) resultType).getActualTypeArguments()[0];
        /*开始解析json内容*/
        String json = response.body().string();

        // The body is read before this check so the thrown message can carry it, e.g. a 403 with
        // body "denied" becomes "403,denied".
        if (response.code() != 200) {
            throw new IllegalStateException(response.code() + "," + json);
        }

        /*LOG输出解析出的JSON*/
        LogUtil.logInfo("**************返回json start*****************");
        LogUtil.logInfo(json);
        LogUtil.logInfo("**************返回json end*****************");

        // ApiEntitiesModel<Void> is parsed as the bare model class, while any other
        // ApiEntitiesModel<X> is parsed with the full type so the nested payload is typed; any
        // other raw type fails.
        if (typeArgument == Void.class) {
            ApiEntitiesModel result = JsonUtils.fromJson3(json, ApiEntitiesModel.class);
            response.close();
            return (T) result;
        } else if (rawType == ApiEntitiesModel.class) {
            ApiEntitiesModel result = JsonUtils.fromJson2(json, resultType);
            response.close();
            return (T) result;
        } else {
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
    }
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);

        int code=response.code();
        switch (code) {
            case 404:
                onRequestFailed(404, "请求的地址不存在");
                break;

            case 401:
                onRequestFailed(401, "未授权token或无效的token");
                break;
            case 400:
                String info=response.body().toString();
                LogUtil.logDebug(info);
                onRequestFailed(400, "接口错误:"+info);
                break;
            case 500:
                onRequestFailed(500, "服务异常");
                break;
            default:
                // Any status not listed above is reported as 500, with the text taken from the
                // exception carried by the response.
                onRequestFailed(500, "服务器异常:" + response.getException().getLocalizedMessage());
                break;
        }
    }

    public abstract void onRequestFailed(int statuCode, String failedMsg);
}
