// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback.StringCallback) under the obfuscated name the app imports.
package com.a.a.c;

import okhttp3.Response;

/**
 * Hands the response body over as a String.
 */
public abstract class e extends a_2<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        String body = response.body().string();
        response.close();
        return body;
    }
}
