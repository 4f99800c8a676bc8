/*
 * Hosts a web page as a tab of MainActivity in the same way as the recommend tab: onCreateView
 * creates a WebViewUtil wrapper over the webview_main view, and lifecycle, key, activity-result
 * and message events are forwarded to it. The page address is built from ApiUrls.staticHost and is
 * loaded only when the tab is first shown. Page navigation toggles the activity's loading overlay
 * and reports progress, while toolbar visibility is mirrored by the activity's tab bar.
 */
package cn.aldenix.taxtongapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.util.webview.WebViewUtil;

/**
 * 税务问答
 */
public class TQAWebFragment extends BasePageFragment {

    /**
     * Concatenated once when the class initializes, so later changes to staticHost do not reach
     * this value.
     */
    private static final String pageUrl = ApiUrls.staticHost + "/swwd";

    @BindView(R.id.webview_main)
    View webUtilView;

    private WebViewUtil webUtil;

    @Override
    public void setPageName() {
        pageName = "税务问答";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_tqaweb, container, false);
        // Must run before initWebView so that webUtilView is already set when the wrapper is
        // created.
        ButterKnife.bind(this, contentView);
        initWebView();
        return contentView;
    }

    // The page is loaded the first time the tab becomes visible
    private boolean loaded;

    private void initWebView() {
        // Throws ClassCastException unless the host activity is a MainActivity; the final local is
        // what the listeners below use.
        final MainActivity activity = (MainActivity) getActivity();
        // The chained calls each return the wrapper, so their end result is what gets stored in
        // webUtil; closePage does nothing here.
        webUtil = new WebViewUtil(getActivity(), webUtilView) {
            @Override
            protected void closePage() {

            }
        }.bind()
                .setBackEnabled(true, false)
                .setCloseHidden(true)
                .setTitle("税务问答");
        webUtil.setNavigationListener(new WebViewUtil.NavigationListener() {

            @Override
            public void onUrlChange(String url) {
                activity.showLoading(url);
            }

            @Override
            public void onPageLoad() {
                activity.dismissLoading();
            }

            @Override
            public void onProgress(int value) {
                activity.setNotLockTime(value);
            }
        });
        webUtil.setToolbarListener(new WebViewUtil.ToolbarListener() {

            @Override
            public void onToolbarShow() {
                activity.showTabbar();
            }

            @Override
            public void onToolbarHide() {
                activity.hideTabbar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webUtil.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return webUtil.handleKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        webUtil.onResume();
        webUtil.onViewAppear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webUtil.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webUtil.onPause();
        webUtil.onViewDisappear();
    }


    public void onMessageEvent(MessageEvent event) {
        // Only this forwarder tolerates a missing wrapper; an event that comes before onCreateView
        // is ignored.
        if (webUtil != null) {
            webUtil.dispatchMessageEvent(event);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Example: the first time the tab is shown, pageUrl is loaded and loaded becomes true;
        // later shows only call onViewAppear.
        if (!hidden && !loaded) {
            webUtil.loadUrl(pageUrl);
            loaded = true;
        }

        if (hidden) {
            webUtil.onViewDisappear();
        } else {
            webUtil.onViewAppear();
        }
    }
}
