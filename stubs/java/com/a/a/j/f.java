// Stand-in for OkGo's Response (com.lzy.okgo.model.Response) under the obfuscated name the app imports.
package com.a.a.j;

/**
 * The result of one request: HTTP code, converted body, exception. Every com.lzy.okgo.model.Response is one of these.
 */
public class f<T> {

    protected T body;
    protected int code = -1;
    protected Throwable exception;

    /** HTTP status code, -1 when no response arrived. */
    public int a() {
        return code;
    }

    /** The body made by the callback's convertResponse, null on error. */
    public T e() {
        return body;
    }

    /** The failure, null on success. */
    public Throwable f() {
        return exception;
    }
}
