/*
 * Receives the base64 data URL from ImageEncodeTask on the handler's looper. It calls
 * uploadPicCallback with the picture name, the data URL and the compressed path, in that order;
 * the message's what is not checked.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.os.Handler;
import android.os.Message;

class UploadResultHandler extends Handler {
  final UploadCallback callback;
  final String picName;
  final String picUrl;

  UploadResultHandler(UploadCallback callback, String picName, String picUrl) {
    this.callback = callback;
    this.picName = picName;
    this.picUrl = picUrl;
  }

  @Override
  public void handleMessage(Message msg) {
    String base64 = msg.obj.toString();
    String js = "javascript:uploadPicCallback('" + picName + "','" + base64 + "','" + picUrl + "')";
    callback.listener.util.loadUrl(js);
  }

}
