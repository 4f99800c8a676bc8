// Stand-in for OkGo's com.lzy.okgo.model.HttpHeaders: the extra headers of one request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<String, String>();

    public HttpHeaders() {
    }

    public void put(String key, String value) {
        headersMap.put(key, value);
    }
}
