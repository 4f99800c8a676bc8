// Stand-in for OkGo's com.lzy.okgo.callback.StringCallback: hands the response body over as a String.
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        String body = response.body().string();
        response.close();
        return body;
    }
}
