/*
 * Opens the image picker dialog for a page request and registers a CameraResultListener so the
 * later activity result is uploaded back to the page. Options come from a JSON parameter query
 * value. When that value is absent, they come from the raw key=value pairs after sqtcamera? in the
 * URL.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ImagePicker;

import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;

public class CameraHandler extends UrlHandler {
  @Override
  public boolean handle(Context context, final WebViewUtil view, String url, WebViewUtil.NavigationListener request) {
    try {
      HttpUrl httpUrl = HttpUrl.parse(url);
      if (httpUrl == null) {
        return true;
      }
      String pic = "";
      String iscert = null;
      String ispeople = null;

      String parameter = httpUrl.queryParameter("parameter");
      if (!TextUtils.isEmpty(parameter)) {
        parameter = HttpUtils.decodeUrl(parameter);
        JSONObject jsonObject = JSONObject.parseObject(parameter);
        pic = jsonObject.getString("pic");
        iscert = jsonObject.getString("iscert");
        ispeople = jsonObject.getString("ispeople");
      } else {
        try {
          // Fallback form: for example, ...sqtcamera?pic=front&iscert=true gives pic front, iscert
          // true and ispeople null. Values are not URL-decoded on this path.
          url = url.substring(url.indexOf("sqtcamera?") + "sqtcamera?".length());
          String[] paramArr = url.split("&");
          for (String param : paramArr) {
            String[] params = param.split("=");
            if ("pic".equals(params[0])) {
              pic = params[1];
            } else if ("iscert".equals(params[0])) {
              iscert = params[1];
            } else if ("ispeople".equals(params[0])) {
              ispeople = params[1];
            }
          }
        } catch (Exception e) {
          // malformed query: keep the values read so far
        }
      }


      // Missing flags default to false. Boolean.parseBoolean returns true only for "true" in any
      // letter case.
      boolean isCert = iscert != null ? Boolean.parseBoolean(iscert) : false;
      boolean isPeople = ispeople != null ? Boolean.parseBoolean(ispeople) : false;
      final ImagePicker imagePicker = new ImagePicker(context);
      imagePicker.showPickDialog(pic, isCert, isPeople);
      // The listener holds the same ImagePicker that showed the dialog, so that instance's
      // onActivityResult can finish the pick.
      view.registerLifecycleListener(this, new CameraResultListener(this, imagePicker, view));
    } catch (Exception e) {

    }
    // The URL is reported as handled even when parsing or the picker failed, because every
    // exception above is swallowed.
    return true;
  }
}
