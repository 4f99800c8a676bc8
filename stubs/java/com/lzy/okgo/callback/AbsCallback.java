// Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Callback of one request. convertResponse runs on the network thread; the others on the main thread:
 * onStart, then onSuccess or onError, then onFinish.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** Called on the main thread while a download is written. */
    public void downloadProgress(Progress progress) {
    }
}
