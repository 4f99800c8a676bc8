/*
 * Shows a web page as one tab of MainActivity through a WebViewUtil wrapper bound to the inflated
 * layout. onCreateView builds the wrapper, and after that the fragment forwards lifecycle calls,
 * key presses, activity results and message events to it. The fixed page is requested only the
 * first time onHiddenChanged reports the tab visible, and the loaded flag records that. Navigation
 * callbacks drive the activity's loading indicator and progress value, and toolbar callbacks show
 * or hide its tab bar.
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
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.util.webview.WebViewUtil;

public class RecommendWebFragment extends BasePageFragment {

    /**
     * Requested once, on the first onHiddenChanged(false), and never reloaded afterwards by this
     * class.
     */
    private static final String recommendUrl = "https://static.company.example/tj";

    @BindView(R.id.webview_main)
    View webUtilView;

    private WebViewUtil webUtil;

    @Override
    public void setPageName() {
        pageName = "推荐";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recommendweb, container, false);
        // Binding has to come before initWebView, which hands webUtilView to the wrapper;
        // otherwise that field would still be null.
        ButterKnife.bind(this, contentView);

        initWebView();

        return contentView;
    }

    // The page is loaded the first time the tab becomes visible
    private boolean loaded = false;

    private void initWebView() {
        // The cast throws ClassCastException unless the host is a MainActivity; the final local
        // lets the listeners below reach it.
        final MainActivity activity = (MainActivity) getActivity();
        // closePage is given an empty body, and bind and each setter return the wrapper, which
        // lets the whole chain be assigned to webUtil.
        webUtil = new WebViewUtil(getActivity(), webUtilView) {
            @Override
            protected void closePage() {
            }
        }.bind()
                .setBackEnabled(true, false)
                .setCloseHidden(true)
                .setTitle("推荐");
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
        // The wrapper's result is passed back unchanged to the caller.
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
        // Unlike the other forwarding methods this one checks for null, so an event that arrives
        // before onCreateView has built the wrapper is dropped.
        if (webUtil != null) {
            webUtil.dispatchMessageEvent(event);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Example: the first onHiddenChanged(false) loads recommendUrl and sets loaded, while a
        // later hide and show only toggle disappear and appear, so the page is not reloaded.
        if (!hidden && !loaded) {
            webUtil.loadUrl(recommendUrl);
            loaded = true;
        }

        if (hidden) {
            webUtil.onViewDisappear();
        } else {
            webUtil.onViewAppear();
        }
    }
}
