// Stand-in for OkGo's com.lzy.okgo.model.Response: the result of one request (HTTP code, converted body, exception).
package com.lzy.okgo.model;

public class Response<T> {

    private T body;
    private int code = -1;
    private Throwable exception;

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
