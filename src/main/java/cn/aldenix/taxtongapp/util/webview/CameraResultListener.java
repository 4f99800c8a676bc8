/*
 * Receives activity results for a camera pick and hands each one to the ImagePicker with a new
 * UploadCallback; the other lifecycle events are ignored. It also supplies the base64 file reading
 * that ImageEncodeTask uses.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Intent;
import android.util.Base64;

import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.util.ImagePicker;

import java.io.File;
import java.io.FileInputStream;

class CameraResultListener implements WebViewUtil.LifecycleListener {
  final WebViewUtil util;
  final ImagePicker picker;
  final CameraHandler handler;

  CameraResultListener(CameraHandler handler, ImagePicker picker, WebViewUtil util) {
    this.handler = handler;
    this.picker = picker;
    this.util = util;
  }

  @Override
  public void onMessage(MessageEvent event) {

  }

  @Override
  public void onPageLoaded() {

  }

  @Override
  public void onResumed() {

  }

  @Override
  public void onPaused() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    picker.onActivityResult(requestCode, resultCode, data, new UploadCallback(this));
  }

  /**
   * Reads the whole file into one buffer sized from its length and encodes it with NO_WRAP. The
   * result therefore has no line breaks and can sit inside a single-quoted JavaScript string.
   */
  String readFileBase64(File file) throws Exception {
    FileInputStream inputFile = new FileInputStream(file);
    byte[] buffer = new byte[(int) file.length()];
    inputFile.read(buffer);
    inputFile.close();
    return Base64.encodeToString(buffer, Base64.NO_WRAP);
  }
}
