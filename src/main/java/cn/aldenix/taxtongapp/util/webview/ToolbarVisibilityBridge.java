/*
 * Shows or hides the bottom toolbar according to the switch value in a URL-encoded JSON parameter.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;

import okhttp3.HttpUrl;

/**
 * 【底栏按钮视图】
 */
public class ToolbarVisibilityBridge extends UrlHandler {

    @Override
    public boolean handle(Context context, WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        HttpUrl urlObj = HttpUrl.parse(url);
        if (urlObj != null) {
            String param = urlObj.queryParameter("parameter");
            // This decodes with URLDecoder, not with HttpUtils.decodeUrl as the other bridges do.
            String params = TextUtils.isEmpty(param) ? "" : URLDecoder.decode(param);
            if (TextUtils.isEmpty(params)) {
                return true;
            }

            JSONObject paramObj = JSONObject.parseObject(params);
            // A switch of true shows the toolbar, and false or a missing key hides it; if
            // parseObject returns null, the toolbar is shown.
            if (paramObj != null) { // 设置底栏按钮视图。
                if (paramObj.getBooleanValue("switch")) {
                    webView.showToolbar();
                } else {
                    webView.hideToolbar();
                }
            } else {
                webView.showToolbar();
            }
        }

        return true;
    }

}
