/*
 * Base contract for WebView URL handlers; every subclass shown returns true from handle.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

public abstract class UrlHandler {
  public abstract boolean handle(Context context, WebViewUtil view, String url, WebViewUtil.NavigationListener request);
}
