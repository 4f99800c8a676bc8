/*
 * Tells the page whether the logged-in user has passed real-name verification and, if not, starts
 * the verification screen. The status is sent at once through sqtisrealname. When verification is
 * started, a stored web real-name state of 1 marks it as waiting. The lifecycle listener
 * registered afterwards checks on each resume whether that state is above 1 and the user is now
 * verified; if so, it notifies the page with true and resets the state to 0. A logged-out user is
 * sent to the login screen, and the page receives nothing.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.content.Intent;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.ui.RealNameAuthInputActivity;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.UiUtils;

import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;

/**
 * 【实名认证】
 */
public class RealNameBridge extends UrlHandler {
    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        final AppContext appContext = AppContext.getInstance();

        boolean isLogin = appContext.isLogin();
        if (!isLogin) { // 如果未登录则跳转到登录界面。

            UiUtils.startLoginActivity(context);
            UiUtils.showToast(context, "请先登录！");

            return true;
        }

        HttpUrl urlObj = HttpUrl.parse(url);
        if (urlObj != null) {
            // This is the noPush value: when true, an unverified user is only told the status and
            // no verification screen is opened.
            boolean flag = false;
            String parameterStr = urlObj.queryParameter("parameter");
            // Without a parameter value, flag stays false, so the verification screen opens by
            // default.
            if (parameterStr != null) {
                JSONObject parameterObj = JSONObject.parseObject(HttpUtils.decodeUrl(parameterStr));
                flag = parameterObj.getBooleanValue("noPush");
            }

            boolean authStatus = appContext.getUserAuthStatus();
            if (authStatus) { // 如果已经实名认证。
                String statusJSFunc = "javascript:sqtisrealname(true)"; // 通知认证状态。
                webView.loadUrl(statusJSFunc);

            } else { // 去实名认证。
                String statusJSFunc = "javascript:sqtisrealname(false)"; // 通知认证状态。
                webView.loadUrl(statusJSFunc);

                if (flag) {
                    // This early return also skips registering the lifecycle listener below, so no
                    // later success notice follows.
                    return true;
                }

                // 设置状态为等待认证完成。
                AppPreferenceCache.getInstance().setWebRealNameState(context, 1);

                Intent intent = new Intent(context, RealNameAuthInputActivity.class);
                context.startActivity(intent);
            }

            // 注册生命周期监听器。
            webView.registerLifecycleListener(this, new WebViewUtil.LifecycleListener() {
                @Override
                public void onPageLoaded() {

                }

                @Override
                public void onResumed() {
                    // Any exception from the cache or the app context is swallowed, so this check
                    // never makes a resume fail.
                    try {
                        AppPreferenceCache cache = AppPreferenceCache.getInstance();
                        int state = cache.getWebRealNameState(context);
                        // The notice needs both a state above 1 and a true auth status; the value
                        // 1 stored when verification starts is not enough.
                        if (state > 1 && AppContext.getInstance().getUserAuthStatus()) {
                            // 通知认证成功。
                            webView.loadUrl("javascript:sqtisrealname(true)");
                            // 重置认证状态为未开始。
                            cache.setWebRealNameState(context, 0);
                        }
                    } catch (Exception ex) {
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
        }

        return true;
    }

}
