/*
 * Encodes a picked image to a base64 data URL on a worker thread. It posts the result to the given
 * Handler as a message with what set to 1, so the JavaScript call happens on that handler's
 * thread.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.os.Handler;
import android.os.Message;

import cn.aldenix.taxtongapp.util.LogUtil;

import java.io.File;

class ImageEncodeTask implements Runnable {
  final UploadCallback callback;
  final File file;
  final Handler handler;

  ImageEncodeTask(UploadCallback callback, File file, Handler handler) {
    this.callback = callback;
    this.file = file;
    this.handler = handler;
  }

  @Override
  public void run() {
    String base64 = null;
    try {
      base64 = "data:img/gif;base64," + callback.listener.readFileBase64(file);
    } catch (Exception e) {
      LogUtil.logError("uploadImg error");
    }
    Message msg = new Message();
    msg.obj = base64;
    msg.what = 1;
    handler.sendMessage(msg);
  }
}
