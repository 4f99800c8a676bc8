/*
 * Wraps OkGo requests in two groups. Methods that take a ResponseCallback go through execute,
 * which reads the callback's declared generic type and picks a parser and the matching callback
 * order. Methods that take a StringCallback hand it straight to OkGo with no conversion. Every app
 * request runs its parameters through withToken first, while the web proxy methods send the page's
 * parameters and headers unchanged. The tag is what cancelRequests uses later to cancel a request.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.model.ApiEntitiesModel;
import cn.aldenix.taxtongapp.model.ResultT;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络请求（基于 OkGo）。
 * <p>
 * 回调结果按 ResponseCallback 的泛型类型转换：ResultT 由 ResultCallback 解析（99999 以外的代码为业务错误），
 * ApiEntitiesModel 由 ApiEntitiesCallback 解析，String 为原始内容，其它类型由 PlainJsonCallback 解析。
 * 回调在主线程：onStart → onSuccess | 失败 → onFinish；失败时先 onError（无响应）或 onFailure（HTTP 状态错误），
 * 再 onResult(false, code, msg)，业务错误只有 onResult。回调可以为 null。
 * 已登录时自动附带参数 accessToken。以 Context 发起的请求以该 Context 为 tag，可用 cancelRequests 取消。
 */
public class HttpUtils {
    /** 登录令牌参数名 */
    public static final String TOKEN_PARAM = "accessToken";

    /**
     * Returns a fresh builder with a 15 s connect timeout and 30 s read and write timeouts;
     * callers can change it before building.
     */
    public static OkHttpClient.Builder createDefaultClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    public static <T> void postWithCallback(Context context, String url, Map<String, String> params, ResponseCallback<T> callback) {
        postRequest(context, url, params, callback);
    }

    public static <T> void postWithLog(Context context, String url, Map<String, String> params, ResponseCallback<T> callback) {
        // Logs the caller's map before withToken runs, so the logged text has accessToken only if
        // the caller put it there.
        LogUtil.logDebug("post " + url + " " + params);
        postRequest(context, url, params, callback);
    }

    public static void postWithLog(Context context, String url, Map<String, String> params, StringCallback callback) {
        LogUtil.logDebug("post " + url + " " + params);
        // The StringCallback goes straight to OkGo, bypassing the ResponseCallback event order.
        OkGo.<String>post(url).tag(context).params(withToken(params)).execute(callback);
    }

    /**
     * The tag is an Object, so AuthManager can pass its application context.
     */
    public static <T> void postRequest(Object tag, String url, Map<String, String> params, ResponseCallback<T> callback) {
        execute(OkGo.<T>post(url).tag(tag).params(withToken(params)), callback);
    }

    public static <T> void getWithCallback(Context context, String url, Map<String, String> params, ResponseCallback<T> callback) {
        execute(OkGo.<T>get(url).tag(context).params(withToken(params)), callback);
    }

    public static void getWithCallback(Context context, String url, Map<String, String> params, StringCallback callback) {
        OkGo.<String>get(url).tag(context).params(withToken(params)).execute(callback);
    }

    /**
     * 以 JSON 为请求体发送
     */
    public static void postWithBody(Context context, String url, String jsonBody, StringCallback callback) {
        // isSpliceUrl appends the parameters, including the token, to the URL, because the body
        // carries the JSON.
        OkGo.<String>post(url).tag(context).isSpliceUrl(true).params(withToken(null)).upJson(jsonBody).execute(callback);
    }

    /**
     * 上传文件（multipart），文件放在 fileField 字段
     */
    public static <T> void uploadFile(Context context, String url, Map<String, String> params, String fileField, File file, ResponseCallback<T> callback) {
        // The second params call adds the file as a multipart part under fileField, next to the
        // text fields.
        execute(OkGo.<T>post(url).tag(context).params(withToken(params)).params(fileField, file), callback);
    }

    /* ---- 网页代理请求：地址、参数和请求头都来自页面，不附带令牌 ---- */

    public static void getWithParamsCallback(Context context, String url, Map<String, String> params, HttpHeaders headers, StringCallback callback) {
        OkGo.<String>get(url).tag(context).params(params).headers(headers).execute(callback);
    }

    /**
     * 以 body 为 JSON 请求体，参数拼在地址后
     */
    public static void postJsonWithSuffix(Context context, String url, Map<String, String> params, HttpHeaders headers, String body, StringCallback callback) {
        OkGo.<String>post(url).tag(context).isSpliceUrl(true).params(params).headers(headers).upJson(body).execute(callback);
    }

    public static void postJsonWithCallback(Context context, String url, Map<String, String> params, HttpHeaders headers, StringCallback callback) {
        OkGo.<String>post(url).tag(context).params(params).headers(headers).execute(callback);
    }

    public static void cancelRequests(Object tag) {
        // Cancels every pending request made with this tag.
        OkGo.getInstance().cancelTag(tag);
    }

    public static String decodeUrl(String str) {
        if (str == null) {
            return null;
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // On malformed input such as "%zz", the original string is returned unchanged.
            return str;
        }
    }

    private static Map<String, String> withToken(Map<String, String> params) {
        // Copies into a new map, so the caller's map is never modified and null params give an
        // empty map.
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        AppContext app = AppContext.getInstance();
        // A token the caller already supplied wins over the login token; without a login, no token
        // is added.
        if (app != null && app.isLogin() && !all.containsKey(TOKEN_PARAM)) {
            all.put(TOKEN_PARAM, app.getToken());
        }
        return all;
    }

    /**
     * 按回调的泛型类型选择转换器并执行
     */
    @SuppressWarnings("unchecked")
    private static <T> void execute(Request<T, ?> request, final ResponseCallback<T> callback) {
        // A null callback still sends the request, with a no-op StringCallback, so the response is
        // discarded.
        if (callback == null) {
            ((Request<String, ?>) (Request<?, ?>) request).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });
            return;
        }
        Type type = responseType(callback.getClass());
        // Keeps only the raw class for the choice: ResultT<UserInfoModel> gives ResultT, while the
        // full type still goes to the parser.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (raw == ResultT.class) {
            request.execute(new ResultCallback<T>(type) {
                @Override
                public void onStart(Request<T, ? extends Request> r) {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Response<T> response) {
                    callback.onSuccess(response.body());
                }

                @Override
                public void onFailed(boolean serverErr, int statusCode, String failedMsg) {
                    // serverErr true means HTTP or network failure and follows fail's order; false
                    // is a business error that reaches only onResult.
                    if (serverErr) {
                        fail(callback, statusCode, failedMsg);
                    } else {
                        callback.onResult(false, statusCode, failedMsg);
                    }
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
        } else if (raw == ApiEntitiesModel.class) {
            request.execute(new ApiEntitiesCallback<T>(type) {
                @Override
                public void onStart(Request<T, ? extends Request> r) {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Response<T> response) {
                    callback.onSuccess(response.body());
                }

                @Override
                public void onRequestFailed(int statusCode, String failedMsg) {
                    fail(callback, statusCode, failedMsg);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
        } else if (raw == String.class) {
            // Unchecked cast; it holds because raw is String, so T is String.
            final ResponseCallback<String> stringCallback = (ResponseCallback<String>) callback;
            ((Request<String, ?>) (Request<?, ?>) request).execute(new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> r) {
                    stringCallback.onStart();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    stringCallback.onSuccess(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    Throwable t = response.getException();
                    // An error without an exception reports the fixed network-error message, with
                    // the response code as the status.
                    fail(stringCallback, response.code(), t == null ? "网络错误" : t.getMessage());
                }

                @Override
                public void onFinish() {
                    stringCallback.onFinish();
                }
            });
        } else {
            // Any other type, including Object when nothing is resolved, is parsed as plain JSON
            // into the declared type.
            request.execute(new PlainJsonCallback<T>(type) {
                @Override
                public void onStart(Request<T, ? extends Request> r) {
                    callback.onStart();
                }

                @Override
                public void onSuccess(Response<T> response) {
                    callback.onSuccess(response.body());
                }

                @Override
                public void onFailed(int statusCode, String failedMsg) {
                    fail(callback, statusCode, failedMsg);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
        }
    }

    /**
     * 没有响应（状态码不大于 0）为网络错误 onError，否则为 HTTP 状态错误 onFailure；两者之后都有 onResult(false)
     */
    private static void fail(ResponseCallback<?> callback, int statusCode, String msg) {
        // A status of 0 or less means no HTTP response, for example a timeout.
        if (statusCode <= 0) {
            callback.onError(statusCode, msg);
        } else {
            callback.onFailure(statusCode, msg);
        }
        callback.onResult(false, statusCode, msg);
    }

    /**
     * 回调类声明的 ResponseCallback 泛型实参
     */
    private static Type responseType(Class<?> clazz) {
        Type sub = null;
        // Walks up from the callback's class until a superclass is declared as
        // ResponseCallback<X>, remembering the parameterized type of the level below.
        while (clazz != null && clazz != Object.class) {
            Type sup = clazz.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == ResponseCallback.class) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                // a generic subclass (e.g. AuthManager's AuthResponse<T>): T as its own subclass gives it
                int i = java.util.Arrays.asList(clazz.getTypeParameters()).indexOf(arg);
                // For the anonymous AuthResponse<ResultT<UserInfoModel>>: AuthResponse declares
                // ResponseCallback<T>, T is its type parameter at index 0, so the result is
                // ResultT<UserInfoModel> taken from the level below. Only one level of type
                // variable is resolved this way.
                return i >= 0 && sub instanceof ParameterizedType ? ((ParameterizedType) sub).getActualTypeArguments()[i] : arg;
            }
            sub = sup;
            clazz = clazz.getSuperclass();
        }
        // No parameterized ResponseCallback was found in the chain, so Object is returned and
        // execute falls back to the plain JSON parser.
        return Object.class;
    }
}
