// Stand-in for Tencent X5's ValueCallback (closed SDK).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
