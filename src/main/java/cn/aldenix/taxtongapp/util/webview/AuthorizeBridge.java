/*
 * Handles a silent-authorization request from the page. When the user is logged in, it logs in
 * again through AuthManager, syncs cookies, then loads the cached OAuth URL into the WebView. When
 * the user is not logged in, it opens the login screen and sets loginPending, so the next
 * onResumed retries authorization once the user is logged in. The lifecycle listener is registered
 * on every call, before the login check, so the resume path exists even when the handler returns
 * early. The NavigationListener gets a status text at start and onPageLoad at finish.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;

/**
 * 【静默授权】
 */
public class AuthorizeBridge extends UrlHandler {

    /**
     * Set when the login screen is opened and cleared by the first onResumed that sees it, so each
     * pending login leads to at most one retry.
     */
    private boolean loginPending = false;

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, final String url, final WebViewUtil.NavigationListener request) {
        boolean isLogin = AppContext.getInstance().isLogin();
        webView.registerLifecycleListener(this, new WebViewUtil.LifecycleListener() {
            @Override
            public void onPageLoaded() {

            }

            @Override
            public void onResumed() {
                LogUtil.logDebug("onResume");
                if (loginPending) {
                    loginPending = false;
                    // If the user left the login screen without logging in, nothing is loaded and
                    // the flag is already cleared, so later resumes do nothing.
                    if (AppContext.getInstance().isLogin()) {
                        LogUtil.logDebug("load cookie");
                        authorize(context, webView, request);
                    }
                }
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onMessage(MessageEvent event) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // do nothing.
            }
        });

        if (!isLogin) { // 如果未登录则跳转到登录界面。

            UiUtils.startLoginActivity(context);
            UiUtils.showToast(context, "请先登录！");
            loginPending = true;
            return true;
        }

        authorize(context, webView, request);

        return true;
    }

    private void authorize(final Context context, final WebViewUtil webView, final WebViewUtil.NavigationListener request) {
        AuthManager.loginAndSyncCookies(context, AppContext.getInstance().getProperty("user.cellphone"), AppContext.getInstance().getToken(), true, false, new AuthManager.AuthCallback() {
            @Override
            protected void onStart2() {
                request.onUrlChange("授权中...");
            }

            @Override
            protected void onFinish2() {
                request.onPageLoad();
            }

            @Override
            protected void onSuccess2() {
                // After a successful login, a reload count above 3 (so 4 or more) stops the flow
                // with an error view and a toast instead of loading the OAuth URL again.
                if (webView.getReloadCount() > 3) {
                    webView.showError("授权失败");
                    UiUtils.showToast(context, "授权失败");
                    return;
                }

                String oauthUrl = AppPreferenceCache.getInstance().getOauthUrl(context);
                // With no cached OAuth URL, the page is left as it is.
                if (!TextUtils.isEmpty(oauthUrl)) {
                    webView.loadUrl(oauthUrl);
                }
            }

            @Override
            public void onError2(String error) {
                // Runs the base behaviour first, then shows the error both as a toast and in the
                // WebView's error view.
                super.onError2(error);
                UiUtils.showToast(context, error);
                webView.showError(error);
            }
        });
    }

}
