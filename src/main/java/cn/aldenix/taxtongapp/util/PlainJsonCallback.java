/*
 * Parses a response body straight into the caller's own model type, with no envelope and no
 * business-code check. convertResponse takes the target from a Type, else a Class, else the
 * subclass's type argument. Failures reach onError, which maps the HTTP status to a message for
 * the overridable onFailed.
 */
package cn.aldenix.taxtongapp.util;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * <pre>
 *     desc   :直接返回自定义的模型
 * </pre>
 */
public abstract class PlainJsonCallback<T> extends AbsCallback<T> {

    private Type resultType;
    private Class<T> resultClass;


    public PlainJsonCallback(Type type) {
        this.resultType = type;
    }

    public PlainJsonCallback(Class<T> type) {
        this.resultClass = type;
    }

    public PlainJsonCallback() {
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        /*开始解析json内容*/
        String json = response.body().string();

        // A non-200 status throws with the message "status,body" before any parsing.
        if (response.code() != 200) {
            throw new IllegalStateException(response.code() + "," + json);
        }
        LogUtil.logDebug("body:"+ json);

        /*检查resultType,如果没有传递，从泛型中获得具体执行类型*/
        if(resultType==null){
            // A Class target is parsed with fromJson3 on every call and never cached; only a
            // reflected Type is stored in resultType for later calls.
            if(resultClass!=null){
                T t=JsonUtils.fromJson3(json,resultClass);
                return t;
            }else {
                Type genType = getClass().getGenericSuperclass();
                // Any type argument is accepted here, including a plain class such as User,
                // because no parameterized check follows.
                resultType = ((ParameterizedType) genType).getActualTypeArguments()[0];
            }
        }


        T result=JsonUtils.fromJson2(json, resultType);
        return result;
    }




    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);

        int code=response.code();
        switch (code) {
            case 404:
                onFailed(404, "请求的地址不存在");
                break;

            case 401:
                onFailed(404, "未授权token或无效的token");
                break;
            case 400:
                String info=response.body().toString();
                LogUtil.logDebug(info);
                onFailed(400, "接口错误:" + info);
                break;
            case 500:
                onFailed(500, "服务异常");
                break;
            default:
                onFailed(500, "服务器异常:" + response.getException().getLocalizedMessage());
                break;
        }
    }

    /**
     * Does nothing by default; subclasses override it to receive failures.
     */
    public void onFailed(int statuCode, String failedMsg) {

    }


}
