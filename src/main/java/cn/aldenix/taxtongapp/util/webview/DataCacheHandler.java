/*
 * Lets the page store and read named text values in AppPreferenceCache. A JSON parameter with
 * cacheMode GET returns the stored value to sqtDataCacheResult, and SET stores the caches string.
 * A missing URL, parameter, mode or file name ends the call silently with true.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;

public class DataCacheHandler extends UrlHandler {
  public static final String CACHE_PREFIX = "SQTWEB%";

  @Override
  public boolean handle(Context context, WebViewUtil view, String url, WebViewUtil.NavigationListener request) {
    HttpUrl httpUrl = HttpUrl.parse(url);
    if (httpUrl == null) {
      return true;
    }
    String parameter = httpUrl.queryParameter("parameter");
    if (TextUtils.isEmpty(parameter)) {
      return true;
    }
    parameter = HttpUtils.decodeUrl(parameter);
    JSONObject jsonObject = JSONObject.parseObject(parameter);
    if (jsonObject == null) {
      return true;
    }
    String cacheMode = jsonObject.getString("cacheMode");
    if (TextUtils.isEmpty(cacheMode)) {
      return true;
    }
    String cacheFileName = jsonObject.getString("cacheFileName");
    String caches = jsonObject.getString("caches");
    if (TextUtils.isEmpty(cacheFileName)) {
      return true;
    }
    // A SET without caches stores an empty string, which a later GET reports as {}.
    caches = caches != null ? caches : "";
    // Mode names match case-sensitively, and any other mode does nothing.
    switch (cacheMode) {
      case "GET":
        String cacheData = loadData(context, cacheFileName);
        view.runJavaScript("sqtDataCacheResult(" + (TextUtils.isEmpty(cacheData) ? "{}" : toScriptValue(cacheData)) + ")");
        break;
      case "SET":
        saveData(context, cacheFileName, caches);
        break;
    }
    return true;
  }

  private void saveData(Context context, String cacheFileName, String caches) {
    // The key is CACHE_PREFIX plus the name, so profile is stored under SQTWEB%profile. loadData
    // builds the same key.
    String key = CACHE_PREFIX + cacheFileName;
    AppPreferenceCache.getInstance().saveWebData(context, key, caches);
  }

  /**
   * Turns stored or fetched text into a JavaScript argument. Valid JSON is parsed and serialized
   * again, so an object arrives as an object. Text that fails to parse is emitted as a quoted JSON
   * string instead.
   */
  static String toScriptValue(String cacheData) {
    try {
      return JSON.toJSONString(JSON.parse(cacheData));
    } catch (RuntimeException e) {
      return JSON.toJSONString(cacheData);
    }
  }

  private String loadData(Context context, String cacheFileName) {
    String key = CACHE_PREFIX + cacheFileName;
    return AppPreferenceCache.getInstance().getWebData(context, key);
  }
}
