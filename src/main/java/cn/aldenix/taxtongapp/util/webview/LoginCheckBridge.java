/*
 * Opens the login screen when the user is not logged in and does nothing otherwise. No result is
 * sent to the page in either case, and handle always returns true.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.util.UiUtils;

/**
 * 【登入校验】
 */
public class LoginCheckBridge extends UrlHandler {

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {

        boolean isLogin = AppContext.getInstance().isLogin();
        if (!isLogin) { // 如果未登录则跳转到登录界面。

            UiUtils.startLoginActivity(context);
        }

        return true;
    }

}
