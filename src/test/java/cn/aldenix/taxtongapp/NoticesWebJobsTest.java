package cn.aldenix.taxtongapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.ui.AnnouncementActivity;
import cn.aldenix.taxtongapp.ui.CaptureActivity;
import cn.aldenix.taxtongapp.ui.CurrencyWebViewActivity;
import cn.aldenix.taxtongapp.ui.RealNameAuthInputActivity;
import cn.aldenix.taxtongapp.util.AuthManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices by public number, and the legacy web page's URL commands (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class NoticesWebJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    /** Signs the seed account in through the app's own login call. */
    static void login() {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).login2("13800000000", "Taxtong@2024",
                ApiUrls.getInstance().getLoginUrl(), new AuthManager.AuthCallback() {
                });
        AppTestSupport.settle(3);
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void noticesOfThePublicNumberListAndOpenOne() {
        login();
        Activity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        AppTestSupport.settle(3);
        assertEquals("湖北税务", ((TextView) activity.findViewById(R.id.detail_head_title)).getText().toString());
        ListView list = ((cn.aldenix.taxtongapp.widget.PullToRefreshListView) activity.findViewById(R.id.listview)).getListView();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("电子税务局系统升级公告", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurrencyWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").contains("id=g2&accessToken=" + AppContext.getInstance().getToken()));
    }
}
