// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback.AbsCallback) under the obfuscated name the app imports.
package com.a.a.c;

import com.a.a.j.f;

import okhttp3.Response;

/**
 * Callback of one request. convertResponse runs on the network thread; the others on the main thread:
 * onStart, then onSuccess or onError, then onFinish.
 */
public abstract class a_2<T> {

    public void onStart(com.a.a.k.a.e<T, ? extends com.a.a.k.a.e> request) {
    }

    public abstract void onSuccess(f<T> response);

    public void onError(f<T> response) {
    }

    public void onFinish() {
    }

    public abstract T convertResponse(Response response) throws Throwable;
}
