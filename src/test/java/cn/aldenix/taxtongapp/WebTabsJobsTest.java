/*
 * Checks the two web tabs inside a fully started MainActivity. setUp builds the activity through a
 * controller that is kept for later pause and resume. tab() finds a tab's WebView by fragment
 * type. WebViewJobsTest's call() and js() play the page: a bridge URL goes through the tab's
 * WebViewClient, and the app's reply is read back as the last script run in that WebView. Pay
 * results arrive as EventBus messages that MainActivity passes on to the tabs.
 */
package cn.aldenix.taxtongapp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.MessageEvent;
import cn.aldenix.taxtongapp.ui.BaseWebViewActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.ui.fragment.RecommendWebFragment;
import cn.aldenix.taxtongapp.ui.fragment.TQAWebFragment;
import cn.aldenix.taxtongapp.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static cn.aldenix.taxtongapp.WebViewJobsTest.call;
import static cn.aldenix.taxtongapp.WebViewJobsTest.js;
import static cn.aldenix.taxtongapp.WebViewJobsTest.webkit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two web tabs of MainActivity, and WeChat pay answered back into a tab's page. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsJobsTest {
    /**
     * Kept so tests can pause and resume the activity and see the tabs' appear and disappear
     * scripts.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AppTestSupport.settle(1);
    }

    /**
     * Returns the WebView of the first attached fragment of that type, or null when none is
     * attached; webkit() also gives null for a fragment with no view.
     */
    private android.webkit.WebView tab(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return webkit(f.getView());
        }
        return null;
    }

    @Test
    public void tabsLoadTheirPageWhenFirstShownAndFollowIt() {
        android.webkit.WebView recommend = tab(RecommendWebFragment.class);
        android.webkit.WebView tqa = tab(TQAWebFragment.class);
        // No URL yet: a tab loads its page only when it is first shown.
        assertNull(shadowOf(recommend).getLastLoadedUrl());
        main.findViewById(R.id.view_info).performClick();
        AppTestSupport.settle(1);
        assertEquals("https://static.company.example/tj", shadowOf(recommend).getLastLoadedUrl());
        // After loading, the shown tab is told that it appears.
        assertEquals("javascript:viewWillAppearResult()", js(recommend));
        main.findViewById(R.id.view_tqa).performClick();
        AppTestSupport.settle(1);
        assertEquals(ApiUrls.staticHost + "/swwd", shadowOf(tqa).getLastLoadedUrl());
        // Leaving the recommend tab sends it the disappear script while the question tab loads its
        // page.
        assertEquals("javascript:viewDidDisappearResult()", js(recommend));
        main.findViewById(R.id.view_info).performClick();
        AppTestSupport.settle(1);
        assertEquals("javascript:viewWillAppearResult()", js(recommend));

        // the tab bar follows the page (and comes back with the error view); the page's own host is not trusted: its bridge call is swallowed
        assertTrue(shadowOf(recommend).getWebViewClient().shouldOverrideUrlLoading(recommend,
                "https://static.company.example/sqtshowhidetabbar?parameter=%7B%22switch%22%3Afalse%7D"));
        View bar = main.findViewById(R.id.main_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // call() first moves the WebView to PAGE, then sends the hide request with switch false,
        // which this host does get answered.
        call(recommend, "https://appvendor.example/sqtshowhidetabbar?parameter=%7B%22switch%22%3Afalse%7D", 1);
        assertEquals(View.GONE, bar.getVisibility());
        // The error callback shows the bar again, undoing the hide.
        shadowOf(recommend).getWebViewClient().onReceivedError(recommend, -2, "down", "https://appvendor.example/page");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // back walks the page history while there is one
        shadowOf(recommend).setCanGoBack(true);
        // true means the key went to the page's history instead of closing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(recommend).getGoBackInvocations());
        assertFalse(main.isFinishing());

        // Pausing the activity sends the shown tab the disappear script; resuming sends the appear
        // one.
        controller.pause();
        assertEquals("javascript:viewDidDisappearResult()", js(recommend));
        controller.resume();
        assertEquals("javascript:viewWillAppearResult()", js(recommend));
    }

    /** The 问答 tab's own page, on the host of the app's api_base_url, gets its bridge answers. */
    @Test
    public void theQuestionTabsOwnPageGetsItsBridgeAnswer() {
        // The stored token is what the question tab's page receives from sqtpublicuserinfo.
        AppContext.getInstance().setProperty("user.token", "tok-tqa");
        main.findViewById(R.id.view_tqa).performClick();
        AppTestSupport.settle(1);
        android.webkit.WebView tqa = tab(TQAWebFragment.class);
        assertEquals(ApiUrls.staticHost + "/swwd", tqa.getUrl());
        // The bridge URL is on the same static host as the tab's own page, so the call is
        // answered.
        assertTrue(shadowOf(tqa).getWebViewClient().shouldOverrideUrlLoading(tqa, ApiUrls.staticHost + "/sqtpublicuserinfo"));
        assertEquals("javascript:sqtPublicResult('tok-tqa')", js(tqa));
    }

    @Test
    public void wechatPayAnswersUnpaidThroughTheEntryActivity() throws Exception {
        // Shows the recommend tab so its page is the one waiting for the pay result.
        main.findViewById(R.id.view_info).performClick();
        android.webkit.WebView recommend = tab(RecommendWebFragment.class);
        // The JSON is encoded once here, unlike the double encoding of WebViewJobsTest.param().
        call(recommend, "https://appvendor.example/sqtopenwxpay?parameter=" + java.net.URLEncoder.encode(
                "{\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}", "UTF-8"), 1);
        // The pay request queues WXPayEntryActivity; its intent is reused below to build that
        // activity.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        controller.pause().resume(); // WeChat came to the front and left
        // Building the entry activity with that intent delivers the unpaid result, and settle lets
        // it reach the page.
        Robolectric.buildActivity(WXPayEntryActivity.class, back).setup();
        AppTestSupport.settle(1);
        // status false with the failure text is the unpaid answer.
        assertEquals("javascript:sqtOpenWXPayResult('{\"status\":false,\"errInfo\":\"支付失败\"}')", js(recommend));
    }

    /** MainActivity hands the events posted for it, and only those, to both web tabs' pages. */
    @Test
    public void eventsForMainReachTheHandlersOfBothWebTabs() throws Exception {
        // Both tabs make the same pay call so each has an answer pending.
        String pay = "https://appvendor.example/sqtopenwxpay?parameter=" + java.net.URLEncoder.encode(
                "{\"partnerid\":\"p\",\"prepayid\":\"wx2\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}", "UTF-8");
        main.findViewById(R.id.view_info).performClick();
        android.webkit.WebView recommend = tab(RecommendWebFragment.class);
        call(recommend, pay, 1);
        main.findViewById(R.id.view_tqa).performClick();
        android.webkit.WebView tqa = tab(TQAWebFragment.class);
        call(tqa, pay, 1);
        controller.pause().resume();
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("result", "true");
        data.put("info", "支付成功");
        // An event addressed to BaseWebViewActivity is not handed on by MainActivity, so no pay
        // answer appears in the question tab.
        EventBus.getDefault().post(new MessageEvent(BaseWebViewActivity.class, 10002, data));
        AppTestSupport.settle(1);
        assertFalse(js(tqa).contains("sqtOpenWXPayResult"));
        // Addressed to MainActivity with code 10002, the event reaches both tabs: result true
        // becomes status true and info becomes errInfo.
        EventBus.getDefault().post(new MessageEvent(MainActivity.class, 10002, data));
        AppTestSupport.settle(1);
        String answer = "javascript:sqtOpenWXPayResult('{\"status\":true,\"errInfo\":\"支付成功\"}')";
        assertEquals(answer, js(recommend));
        assertEquals(answer, js(tqa));
    }
}
