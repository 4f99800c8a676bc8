/*
 * Answers the page's configuration request by calling sqtJSConfigResult with a JSON status string.
 * The result is success only when the URL parses and its host contains "vendor.example";
 * otherwise, including when HttpUrl.parse returns null, it is failure.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import okhttp3.HttpUrl;

/**
 * 【前端配置】
 */
public class ConfigBridge extends UrlHandler {

    @Override
    public boolean handle(Context context, WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        HttpUrl urlObj = HttpUrl.parse(url);
        if (urlObj != null) {
            String result = "";
            String host = urlObj.host();
            // This is a substring test, so any host that contains this text passes, for example
            // a.vendor.example.com.
            if (host.contains("vendor.example")) {
                result = "{\"status\":\"true\",\"errInfo\":\"配置成功\"}";
            } else {
                result = "{\"status\":\"false\",\"errInfo\":\"配置失败\"}";
            }
            String jsFunc = "javascript:sqtJSConfigResult('" + result + "')";
            webView.loadUrl(jsFunc);
        } else {
            String result = "{\"status\":\"false\",\"errInfo\":\"配置失败\"}";
            String jsFunc = "javascript:sqtJSConfigResult('" + result + "')";
            webView.loadUrl(jsFunc);
        }

        return true;
    }

}
