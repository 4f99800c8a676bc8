/*
 * Reports the current network type to the page through sqtGetNetworkTypeResult.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import cn.aldenix.taxtongapp.util.NetworkUtil;

/**
 * 【获取网络状态】
 */
public class NetworkTypeBridge extends UrlHandler {

    @Override
    public boolean handle(Context context, WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        String networkType = NetworkUtil.getNetworkType(context);
        // The type string is placed into the JSON text as it is, without surrounding quotes.
        String result = "{\"networkType\":" + networkType + "}";
        String jsFunc = "javascript:sqtGetNetworkTypeResult('" + result + "')";
        webView.loadUrl(jsFunc);

        return true;
    }

}
