/*
 * Takes a page request without acting on it; handle always returns true.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

/**
 * 【空操作】
 */
public class NoOpBridge extends UrlHandler {

    @Override
    public boolean handle(Context context, WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        // 什么也不做。
        return true;
    }
}
