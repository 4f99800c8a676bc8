/*
 * Starts a WeChat Pay request from the JSON parameter sent by the page and reports the payment
 * result back through sqtOpenWXPayResult. The result arrives through the lifecycle listener as a
 * MessageEvent with code 10002. The listener tracks whether the page is resumed. A result that
 * arrives while the page is paused is kept in pendingTask and delivered on the next onResumed; a
 * result that arrives after resume is delivered at once.
 */
package cn.aldenix.taxtongapp.util.webview;

import android.content.Context;
import android.content.Intent;

import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.model.WechatBillEntity;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.WechatPayHelper;

import com.alibaba.fastjson.JSONObject;

import okhttp3.HttpUrl;

/**
 * 【微信支付】
 */
public class WechatPayBridge extends UrlHandler {

    /**
     * A single deferred delivery of a payment result to the page.
     */
    private interface DeferredAction {
        void run();
    }

    /**
     * Holds at most one undelivered result; a second result that arrives before resume replaces
     * the first.
     */
    private DeferredAction pendingTask;
    /**
     * Starts false, so a result that arrives before any onResumed is deferred; onPaused sets it
     * false again.
     */
    private boolean resumed = false;

    @Override
    public boolean handle(final Context context, final WebViewUtil webView, String url, WebViewUtil.NavigationListener request) {
        HttpUrl urlObj = HttpUrl.parse(url);
        if (urlObj != null) {
            String parameter = urlObj.queryParameter("parameter");
            JSONObject parameterObj = null;
            try {
                // The value is parsed as raw JSON without URL decoding, unlike most other bridges;
                // a parse failure leaves parameterObj null and ends the request.
                parameterObj = JSONObject.parseObject(parameter);
            } catch (RuntimeException ex) {
            }
            if (parameterObj == null) {
                return true;
            }
            String partnerid = parameterObj.getString("partnerid");
            String prepayid = parameterObj.getString("prepayid");
            String packageStr = parameterObj.getString("package");
            String noncestr = parameterObj.getString("noncestr");
            String timestamp = parameterObj.getString("timestamp");
            String sign = parameterObj.getString("sign");

            // The argument order follows the constructor: package, sign, partner id, prepay id,
            // nonce, then timestamp.
            WechatBillEntity bill = new WechatBillEntity(packageStr, sign, partnerid, prepayid, noncestr, timestamp);

            WechatPayHelper.getInstance().pay(context, bill);

            // 注册支付结果处理。
            webView.registerLifecycleListener(this, new WebViewUtil.LifecycleListener() {
                @Override
                public void onPaused() {
                    resumed = false;
                }

                @Override
                public void onPageLoaded() {

                }

                @Override
                public void onResumed() {
                    try {
                        // The pending task is run and then cleared, so it is delivered once; if
                        // run throws, the exception is swallowed and pendingTask is not cleared.
                        if (pendingTask != null) { // 发送微信支付结果。
                            pendingTask.run();
                            pendingTask = null;
                        }
                    } catch (Exception ex) {
                    }
                    // This is set after any pending delivery, so later results go straight to the
                    // page.
                    resumed = true;
                }

                @Override
                public void onMessage(MessageEvent event) {
                    LogUtil.logInfo("msg:" + event.getMessages().toString());

                    // Only message code 10002 is acted on; other codes are only logged.
                    switch (event.getMsg_code()) {
                        case 10002: // 处理微信支付完成的消息。

                            // Builds the already quoted JS argument with status unquoted; for
                            // example, result true and info ok give
                            // '{"status":true,"errInfo":"ok"}'.
                            final String resultJson = "'{\"status\":" + event.getMessages().get("result") + ",\"errInfo\":\"" + event.getMessages().get("info") + "\"}'";
                            LogUtil.logInfo("msg:" + resultJson);

                            if (resumed) {
                                String jsFunc = "javascript:sqtOpenWXPayResult(" + resultJson + ")";
                                webView.loadUrl(jsFunc);
                            } else {
                                pendingTask = new DeferredAction() {
                                    @Override
                                    public void run() {
                                        String jsFunc = "javascript:sqtOpenWXPayResult(" + resultJson + ")";
                                        webView.loadUrl(jsFunc);
                                    }
                                };
                            }

                            break;
                    }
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
