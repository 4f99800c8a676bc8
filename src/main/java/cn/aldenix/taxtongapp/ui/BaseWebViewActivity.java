/*
 * Shows one web page inside a WebViewUtil, configured from intent extras that the static start and
 * getIntent helpers write under the key constants below. onCreate binds the layout, registers for
 * EventBus messages, builds the web view and, when a message id was passed, reports that message
 * as read. The activity then hands its result, key, resume, pause and destroy callbacks to the
 * same webUtil instance. When a page finishes loading, a pending result stored in
 * AppPreferenceCache is passed to AlipayAuthHelper, and the outcome goes back to the page through
 * the JavaScript function authCallback.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.util.AlipayAuthHelper;
import cn.aldenix.taxtongapp.util.ResponseCallback;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.webview.WebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页容器页面
 *
 * 使用方法
 * sample:   BaseWebViewActivity.start(this,url,"utilweb",true,true,messageId);
 */
public class BaseWebViewActivity extends BaseActivity {

    /**
     * Extra keys shared by the start overloads, getIntent, setupWebView and reportMessageRead. If
     * an extra is missing, the reader's default applies.
     */
    private static final String urlKey = "base_url";
    private static final String titleKey = "base_title";
    private static final String headStateKey = "base_headstate";
    private static final String shareStateKey = "base_sharestate";
    private static final String messageIdKey   = "base_messageaId";

    private WebViewUtil webUtil;

    @BindView(R.id.webview_main) View webUtilView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        // Registers so that messageEvent receives MessageEvent posts. Because that subscriber is
        // sticky, EventBus also delivers the most recent sticky MessageEvent at registration.
        EventBus.getDefault().register(this);

        setupWebView();reportMessageRead();
        if(AppManager.getInstance().getMainActivity() == null){
            setSwipeBackEnable(false);
        }
    }

    /**
     * Posts msgId to the browse-number URL with a null callback, so the response is not handled.
     * An empty or absent id sends nothing, which is the case for the start overloads that take no
     * messageId.
     */
    private void reportMessageRead() {
        String messageId = getIntent().getStringExtra(messageIdKey);
        if(!TextUtils.isEmpty(messageId)){
            Map<String, String> postparams = new HashMap<>();
            postparams.put("msgId", messageId);
            HttpUtils.postRequest(this, ApiUrls.getInstance().getBrowseNumberUrl(), postparams, (ResponseCallback) null);
        }
    }

    /**
     * Reads url, title and head mode, which defaults to true when the extra is absent. It then
     * builds webUtil, stores the page parameters in AppPreferenceCache and installs the navigation
     * and lifecycle listeners.
     */
    private void setupWebView() {
        String url = getIntent().getStringExtra(urlKey);LogUtil.logDebug(url);
        String navTitle = getIntent().getStringExtra(titleKey);
        boolean isHeadMode = getIntent().getBooleanExtra(headStateKey, true);
        // The anonymous subclass makes a close request from WebViewUtil finish this activity. The
        // instance that bind() returns is the one kept in webUtil.
        webUtil = new WebViewUtil(this, webUtilView){
            @Override protected void closePage() {
                BaseWebViewActivity.this.finish();
            }
        }.bind();
        webUtil.setTitle(navTitle).loadUrl(url).setBackEnabled(false, true);
        // 跳转外部数据网页传递异步获取数据保存参数
        AppPreferenceCache.getInstance().saveSchemeSourceWebParams(this,navTitle,url,isHeadMode);

        if(isHeadMode){ webUtil.showHeadView(false);
        }else { webUtil.hideHeadView();}

        // Page navigation drives the loading overlay: a URL change shows it with the URL as its
        // text, the load-finished callback dismisses it, and progress values go to
        // setSkipWakeCount.
        webUtil.setNavigationListener(new WebViewUtil.NavigationListener() {
            @Override public void onUrlChange(String url) {
                showLoading(url);
            }
            @Override public void onPageLoad() {
                dismissLoading();
            }
            @Override public void onProgress(int progress) {
                setSkipWakeCount(progress);
            }
        });
        webUtil.registerLifecycleListener(this, new WebViewUtil.LifecycleListener() {
            @Override public void onPageLoaded() {
                // The pending flag is cleared before the request starts, so a later page load does
                // not send the same result again. The stored map is expected to hold url and
                // result entries, and both are read with toString.
                if(AppPreferenceCache.getInstance().isWebSourceNoComplete(BaseWebViewActivity.this)) {
                    AppPreferenceCache.getInstance().setWebSourceNoComplete(BaseWebViewActivity.this, false);
                    Map map = AppPreferenceCache.getInstance().getWebSourceResult(BaseWebViewActivity.this);
                    String backUrl = map.get("url").toString();
                    String orderStr = map.get("result").toString();
                    // On success the page's authCallback is called with 'Y' and an empty message.
                    // On failure it gets 'N' and the error text, escaped by escapeJsString.
                    AlipayAuthHelper.getInstance().requestBackUrl(BaseWebViewActivity.this, backUrl,orderStr
                            , new AlipayAuthHelper.BackUrlCallback() {
                                @Override public void onStart() {
                                    showLoading("请稍等...");
                                }
                                @Override public void onFinish() {
                                    dismissLoading();
                                }
                                @Override public void onSuccess() {
                                    webUtil.loadUrl("javascript:authCallback('Y','')");
                                }
                                @Override public void onError(String msg) {
                                    webUtil.loadUrl("javascript:authCallback('N','"+escapeJsString(msg)+"')");
                                }
                            });
                }
            }
            @Override public void onResumed() {}
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {}
            @Override public void onMessage(MessageEvent event) {}
            @Override public void onPaused() {}
        });
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static void start(Context context, String url, String title) {
        context.startActivity(new Intent(context, BaseWebViewActivity.class).putExtra("base_url", url).putExtra("base_title", title));
    }
    public static void start(Context context, String url, String title, boolean headState) {
        context.startActivity(new Intent(context, BaseWebViewActivity.class).putExtra(urlKey, url).putExtra(titleKey, title).putExtra(headStateKey, headState));
    }
    public static void start(Context context, String url, String title, boolean headState, boolean shareState) {
        context.startActivity(new Intent(context, BaseWebViewActivity.class).putExtra(urlKey, url).putExtra(titleKey, title).putExtra(headStateKey, headState).putExtra(shareStateKey, shareState));
    }
    public static void start(Context context, String url, String title, boolean headState, boolean shareState,String messageId) {
        context.startActivity(new Intent(context, BaseWebViewActivity.class).putExtra(urlKey, url).putExtra(titleKey, title).putExtra(headStateKey, headState).putExtra(shareStateKey, shareState).putExtra(messageIdKey,messageId));
    }
    /**
     * Builds the intent without a head-state extra, so setupWebView falls back to showing the
     * header.
     */
    public static Intent getIntent(Context context, String url, String title, boolean shareState,String messageId) {
        return new Intent(context,BaseWebViewActivity.class).putExtra(urlKey,url).putExtra(titleKey, title).putExtra(shareStateKey, shareState).putExtra(messageIdKey,messageId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webUtil.dispatchActivityResult(requestCode, resultCode, data);
    }
    /**
     * Runs on the main thread and ignores any event whose source is not exactly this object's
     * runtime class. A subclass therefore compares against its own class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void messageEvent(MessageEvent event) {
        if (event.getMsgSource() != getClass())return;
        webUtil.dispatchMessageEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webUtil.onResume();
        webUtil.onViewAppear();
    }
    @Override
    protected void onPause() {
        super.onPause();
        webUtil.onPause();
        webUtil.onViewDisappear();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // WebViewUtil gets the key first. Only keys it does not consume reach the activity's
        // default handling.
        if(webUtil.handleKeyDown(keyCode, event)){ return true; }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy(); if (EventBus.getDefault().isRegistered(this)) {EventBus.getDefault().unregister(this); }
        webUtil.onDestroy();
    }
}
