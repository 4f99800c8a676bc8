// Stand-in for OkGo's com.lzy.okgo.request.base.Request: builds and runs one okhttp call.
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    protected final HttpHeaders headers = new HttpHeaders();

    /**
     * Params and headers start empty here, whereas OkGo's own constructor also copies in the
     * common params and headers set on OkGo.
     */
    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders headers) {
        if (headers != null) {
            this.headers.headersMap.putAll(headers.headersMap);
        }
        return (R) this;
    }

    /** The okhttp request to send; newBuilder gives one with the headers and tag set. */
    protected abstract okhttp3.Request createRequest();

    protected okhttp3.Request.Builder newBuilder(String url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        return builder;
    }

    /**
     * Runs the call on okhttp's threads; onStart, onSuccess/onError and onFinish reach the callback on the
     * main thread. A call cancelled through OkGo.cancelTag reports nothing more.
     */
    public void execute(final AbsCallback<T> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            request = createRequest();
        } catch (final RuntimeException ex) {
            deliver(callback, Response.<T>error(-1, ex));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                if (call.isCanceled()) {
                    return;
                }
                // The failure is reported at once with no retry, unlike OkGo, which re-sends a
                // call that timed out on its socket up to its retry count.
                deliver(callback, Response.<T>error(-1, ex));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    // Every status code reaches convertResponse here, whereas OkGo reports 404 and
                    // codes of 500 and up as errors without converting them.
                    result = Response.success(response.code(), callback.convertResponse(response));
                } catch (Throwable t) {
                    result = Response.error(response.code(), t);
                } finally {
                    response.close();
                }
                if (call.isCanceled()) {
                    return;
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            OkGo.getInstance().getDelivery().post(runnable);
        }
    }
}
