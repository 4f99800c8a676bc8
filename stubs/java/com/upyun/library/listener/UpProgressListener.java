// Stand-in for UpYun's UpProgressListener (closed SDK).
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
