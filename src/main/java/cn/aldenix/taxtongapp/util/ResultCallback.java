/*
 * Parses responses wrapped in the app's Result/ResultT envelope and treats any business code other
 * than 99999 as a failure even when HTTP succeeded. For such codes convertResponse throws an
 * exception whose message is "code,info". onError, seeing HTTP 200, splits that message back into
 * onFailed(false, code, info). Transport and other HTTP errors reach onFailed with serverErr true
 * and a user-facing message.
 */
package cn.aldenix.taxtongapp.util;

import android.text.TextUtils;

import cn.aldenix.taxtongapp.model.Result;
import cn.aldenix.taxtongapp.model.ResultT;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * <pre>
 *     desc   :用于返回标准格式返回模型
 * </pre>
 */
public abstract class ResultCallback<T> extends AbsCallback<T> {

    private Type resultType;
    /**
     * A class whose generic superclass carries the envelope type; it is read with reflection on
     * every convertResponse.
     */
    private Class<T> resultClass;

    public ResultCallback(Type type) {
        this.resultType = type;
    }

    public ResultCallback(Class<T> type) {
        this.resultClass = type;
    }

    public ResultCallback() {

    }


    public void onFailed(boolean serverErr, int statuCode, String failedMsg) {

    }


    @Override
    public void onError(com.lzy.okgo.model.Response response) {

        // A null response is treated as a lost connection and reported with code 0.
        if (null == response) {
            onFailed(true, 0, "网络连接失败!");
            return;
        }

        if (200 == response.code()) {
            try {
                // Reverses the message built in convertResponse, e.g. "10002,bad token" becomes
                // code 10002 and info "bad token". Text after a second comma is dropped, and a
                // message without a leading number and a comma lands in the catch.
                String[] arr = response.getException().getMessage().split(",");
                onFailed(false, Integer.parseInt(arr[0]), arr[1]);
            } catch (Exception e) {
                onFailed(true, 500, "网络错误");
            }
        } else if (404 == response.code()) {
            onFailed(true, 404, "请求的地址不存在!");
        } else {

            String message = response.getException().getMessage();
            String msg;
            if (!TextUtils.isEmpty(message)) {
                // The exception text is matched case-insensitively. Only connection and
                // host-lookup failures get the no-network message; everything else gets the
                // generic retry text.
                if (message.toLowerCase().contains("network error")) {
                    msg = "人气太旺了，请重试~";
                } else if (message.toLowerCase().contains("failed to connect") || message.toLowerCase().contains("unable to resolve host")) {
                    msg = "无网络连接";
                } else {
                    msg = "人气太旺了，请重试~";
                }
            } else {
                msg = "人气太旺了，请重试~";
            }

            onFailed(true, response.code(), msg);
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        /*检查resultType,如果没有传递，从泛型中获得具体执行类型*/

        if (resultClass != null) {
            Type genType = resultClass.getGenericSuperclass();
            resultType = ((ParameterizedType) genType).getActualTypeArguments()[0];
            if (!(resultType instanceof ParameterizedType)) {
                throw new IllegalStateException("没有填写泛型参数");
            }
        }

        if (resultType == null) {
            Type genType = getClass().getGenericSuperclass();
            resultType = ((ParameterizedType) genType).getActualTypeArguments()[0];
            if (!(resultType instanceof ParameterizedType)) {
                /*缺少泛型的实际类型参数*/
                throw new IllegalStateException("没有填写泛型参数");
            }
        }

        // resultType is parameterized at this point, e.g. ResultT<User> gives raw type ResultT and
        // argument User.
        Type rawType = ((ParameterizedType) resultType).getRawType();
        Type typeArgument = ((ParameterizedType) resultType).getActualTypeArguments()[0];
        /*开始解析json内容*/
        String json = response.body().string();

        /*LOG输出解析出的JSON*/
        LogUtil.logInfo("**************返回json start*****************");
        LogUtil.logInfo(json);
        LogUtil.logInfo("**************返回json end*****************");

        // ResultT<Void> is parsed as a plain Result and converted with toResultT, so callers still
        // receive a ResultT.
        if (typeArgument == Void.class) {
            Result result = JsonUtils.fromJson3(json, Result.class);
            response.close();

            int code = result.getCode();

            // 99999 以外的代码均视为错误
            if (99999 != code) {
                LogUtil.logError("错误代码：" + code + "，错误信息：" + result.getInfo());
                throw new IllegalStateException(code + "," + result.getInfo());
            }
            return (T) result.toResultT();
        } else if (rawType == ResultT.class) {
            ResultT result = JsonUtils.fromJson2(json, resultType);
            response.close();

            int code = result.getCode();

            if (99999 != code) {
                LogUtil.logError("错误代码：" + code + "，错误信息：" + result.getInfo());
                throw new IllegalStateException(code + "," + result.getInfo());
            }

            return (T) result;
        } else {
            response.close();
            // Any other envelope type is rejected after the response is closed.
            throw new IllegalStateException("基类错误无法解析!");
        }
    }
}
