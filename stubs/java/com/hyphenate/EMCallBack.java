// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.EMCallBack.
// Only the members the app calls; no chat server is reached.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
