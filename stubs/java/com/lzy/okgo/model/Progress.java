// Stand-in for OkGo's com.lzy.okgo.model.Progress: how far a download has come.
package com.lzy.okgo.model;

public class Progress {

    /** 0..1 of the bytes received; stays 0 when the server sends no length. */
    public float fraction;
}
