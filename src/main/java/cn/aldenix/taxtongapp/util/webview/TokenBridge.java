/*
 * Sends the current access token from AppContext to the page through sqtPublicResult.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import cn.aldenix.taxtongapp.AppContext;

/**
 * 【通行证】
 */
public class TokenBridge extends UrlHandler {

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        final AppContext appContext = AppContext.getInstance();
        String token = appContext.getToken();
        // No login check is made; the page receives whatever getToken returns, written between the
        // quotes as text.
        String jsFunc = "javascript:sqtPublicResult('" + token + "')";
        webView.loadUrl(jsFunc);

        return true;
    }

}
