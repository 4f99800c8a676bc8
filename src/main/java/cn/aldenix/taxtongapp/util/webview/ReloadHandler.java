/*
 * Handles its URL by calling closePage, ignoring the URL and the request, and always returns true.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

public class ReloadHandler extends UrlHandler {
  @Override
  public boolean handle(Context context, WebViewUtil view, String url, WebViewUtil.NavigationListener request) {
    view.closePage();
    return true;
  }
}
