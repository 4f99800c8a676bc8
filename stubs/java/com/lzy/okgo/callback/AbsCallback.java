// Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback (the same object as the obfuscated com.a.a.c.a_2).
package com.lzy.okgo.callback;

import com.a.a.c.a_2;
import com.a.a.j.f;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Passes the calls under the obfuscated names on to the ones under OkGo's own names.
 */
public abstract class AbsCallback<T> extends a_2<T> {

    @SuppressWarnings("unchecked")
    @Override
    public final void onStart(com.a.a.k.a.e<T, ? extends com.a.a.k.a.e> request) {
        onStart((Request<T, ? extends Request>) request);
    }

    @Override
    public final void onSuccess(f<T> response) {
        onSuccess((Response<T>) response);
    }

    @Override
    public final void onError(f<T> response) {
        onError((Response<T>) response);
    }

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    /** Called on the main thread while a download is written. */
    public void downloadProgress(Progress progress) {
    }
}
