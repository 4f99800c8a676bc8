/*
 * Opens the share sheet for a link described by the page, with an optional description and image.
 * The values come from a URL-encoded JSON parameter when it is present, otherwise from separate
 * query values with the same names. Sharing runs only when both shareUrl and shareTitle are
 * non-empty; progress 1 is then reported to the navigation listener.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ShareHelper;

import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;

/**
 * 【分享接口】
 */
public class ShareSheetBridge extends UrlHandler {
    @Override
    public boolean handle(Context context, WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        HttpUrl urlObj = HttpUrl.parse(url);
        if (urlObj != null) {
            String shareUrl;
            String shareTitle;
            String shareDescr;
            String shareImgUrl;

            String parameter = urlObj.queryParameter("parameter");
            // A non-empty parameter wins even if it lacks some keys; those keys then read as null
            // and do not fall back to the query values.
            if (!TextUtils.isEmpty(parameter)) {
                JSONObject parameterObj = JSONObject.parseObject(HttpUtils.decodeUrl(parameter));

                shareUrl = parameterObj.getString("shareUrl");
                shareTitle = parameterObj.getString("shareTitle");
                shareDescr = parameterObj.getString("shareDescr");
                shareImgUrl = parameterObj.getString("shareImgUrl");
            } else {
                shareUrl = urlObj.queryParameter("shareUrl");
                shareTitle = urlObj.queryParameter("shareTitle");
                shareDescr = urlObj.queryParameter("shareDescr");
                shareImgUrl = urlObj.queryParameter("shareImgUrl");
            }

            if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareTitle)) {
                // A missing URL or title ends without sharing and still returns true, whereas
                // ShareBridge returns false in that case.
                return true;
            }

            // 启动分享。
            Activity activity = (Activity) context;
            // shareDescr and shareImgUrl are passed on even when they are null or empty.
            ShareHelper.getInstance().shareWebOptionalImage(activity, shareUrl, shareTitle, shareDescr, shareImgUrl);
            request.onProgress(1);
        }

        return true;
    }
}
