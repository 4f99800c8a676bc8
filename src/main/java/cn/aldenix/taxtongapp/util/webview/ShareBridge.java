/*
 * Shares a web link from a URL of the form sqtshare?title=sqt=<title>&sqt&url=sqt=<link>. The part
 * after sqtshare? is split into pairs on &sqt&, and each pair into key and value on =sqt=. The
 * title is URL-decoded; the link is used as it is. ShareHelper receives the title as both title
 * and description, and the navigation listener then gets progress 1.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.util.ShareHelper;

import java.net.URLDecoder;

/**
 * 【分享接口】
 */
public class ShareBridge extends UrlHandler {

    @Override
    public boolean handle(Context context, WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        // If sqtshare? is absent, indexOf returns -1 and the substring starts at index 8 (-1 plus
        // the prefix length of 9).
        String shareParam = url.substring(url.indexOf("sqtshare?") + "sqtshare?".length());
        // This is only a substring test; the real check is the empty test after parsing.
        if (!shareParam.contains("title") || !shareParam.contains("url")) {
            return true;
        }

        String title = null;
        String shareUrl = null;

        try {
            //分割
            String[] arr2 = shareParam.split("&sqt&");
            for (String temps : arr2) {
                String[] arr3 = temps.split("=sqt=");
                String key = arr3[0];
                // A pair without =sqt= has no second element, so this throws and the handler
                // returns false.
                String value = arr3[1];
                if ("title".equals(key)) {
                    title = URLDecoder.decode(value);
                } else if ("url".equals(key)) {
                    shareUrl = value;
                }
            }
        } catch (Exception e) {
            return false;
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(shareUrl)) {
            return false;
        }

        // 启动分享。
        ShareHelper.getInstance().shareWeb((Activity) context, shareUrl, title, title);
        request.onProgress(1);

        return true;
    }
}
