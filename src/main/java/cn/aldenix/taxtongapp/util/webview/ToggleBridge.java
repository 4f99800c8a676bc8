/*
 * Shows or hides the native back button according to the switch value in a URL-encoded JSON
 * parameter.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.aldenix.taxtongapp.util.HttpUtils;

import okhttp3.HttpUrl;

/**
 * 【应用左上角切换按钮视图】
 */
public class ToggleBridge extends UrlHandler {

    @Override
    public boolean handle(Context context, WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        HttpUrl urlObj = HttpUrl.parse(url);
        if (urlObj != null) {
            String parameter = urlObj.queryParameter("parameter");
            // With no parameter, the button is left unchanged.
            JSONObject parameterObj = parameter == null ? null : JSON.parseObject(HttpUtils.decodeUrl(parameter));
            if (parameterObj != null) {
                // getBooleanValue yields false for a missing switch key, so a parameter without
                // that key hides the button.
                boolean switchState = parameterObj.getBooleanValue("switch");
                webView.setBackVisible(switchState);
            }
        }

        return true;
    }

}
