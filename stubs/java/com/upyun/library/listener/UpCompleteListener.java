// Stand-in for UpYun's UpCompleteListener (closed SDK).
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
