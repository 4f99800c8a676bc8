/*
 * Forwards ImagePicker upload events to the page. Progress and finish go straight to
 * uploadPicProgressCallback. Success starts an ImageEncodeTask thread, and UploadResultHandler
 * passes that thread's result to uploadPicCallback.
 */
package cn.aldenix.taxtongapp.util.webview;

import cn.aldenix.taxtongapp.util.ImagePicker;

import java.io.File;

class UploadCallback implements ImagePicker.UploadListener {
  final CameraResultListener listener;

  UploadCallback(CameraResultListener listener) {
    this.listener = listener;
  }

  @Override
  public void onProgress(String destFileName, int progress) {
    // Example: destFileName a.jpg at 40 gives javascript:uploadPicProgressCallback('a.jpg',40),
    // and onFinish sends the same call with 100.
    String js = "javascript:uploadPicProgressCallback('" + destFileName + "'," + progress + ")";
    listener.util.loadUrl(js);

  }

  @Override
  public void onSuccess(String destFileName, String compressPath, File file) {
    //转换
    final UploadResultHandler handler = new UploadResultHandler(this, destFileName, compressPath);
    new Thread(new ImageEncodeTask(this, file, handler)).start();
  }

  @Override
  public void onFinish(String fileName) {
    String js = "javascript:uploadPicProgressCallback('" + fileName + "'," + 100 + ")";
    listener.util.loadUrl(js);
  }
}
