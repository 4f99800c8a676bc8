// Stand-in for OkGo's com.lzy.okgo.model.Response (the same object as the obfuscated com.a.a.j.f).
package com.lzy.okgo.model;

import com.a.a.j.f;

public class Response<T> extends f<T> {

    public static <T> Response<T> success(int code, T body) {
        Response<T> response = new Response<T>();
        response.code = code;
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(int code, Throwable exception) {
        Response<T> response = new Response<T>();
        response.code = code;
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
