/*
 * Exercises the main screen's service tab under Robolectric against the stub backend. The
 * behaviour covered is city detection and the fallback city, cached and refreshed config, the tool
 * grid's login and server checks, the live strip, the paged Q&A list, the city picker and the scan
 * button. setUp grants location and clears the location kept on AppContext, so each test starts
 * with no fix unless locateAt sets one before startMain builds the activity. startMain settles and
 * then drains the started-activity queue, so next() sees only what a test's own clicks started.
 * Most content checks go through texts, which collects the strings of visible views.
 */
package cn.aldenix.taxtongapp;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.LiveModel;
import cn.aldenix.taxtongapp.ui.AnnouncementActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.ui.ScanQrCodeActivity;
import cn.aldenix.taxtongapp.ui.ServiceHallCityActivity;
import cn.aldenix.taxtongapp.ui.fragment.ServiceFragment;
import cn.aldenix.taxtongapp.util.CityStore;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service tab: city, config, tools, live strip, Q&A list, city picker and scan button. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * The application is refreshed in setUp; its shadow holds granted permissions, started intents
     * and popups.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Location is granted up front, so the "no fix" cases come from the empty AppContext
        // location, not from a refusal.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Clears any fix a test set through locateAt, so every test starts from "no location".
        AppContext.getInstance().setLocation(null);
    }

    // ---- J1 locate, match, load the city's config; cache first; pull to refresh

    @Test
    public void locatedCityLoadsItsServiceConfig() {
        // The fix has to be in place before the main screen is built, because the tab reads it
        // when it starts.
        locateAt("宜昌市");
        MainActivity main = startMain().get();
        // The header shows the located city without its 市 suffix: 宜昌市 becomes 宜昌.
        assertEquals("宜昌", ((TextView) main.findViewById(R.id.goback)).getText().toString());
        // The matched city is also saved, with the code 420500 paired with 宜昌市.
        assertEquals("420500", new CityStore(app).loadNowCity().getCityCode());
        List<String> texts = texts(main.findViewById(R.id.refreshLayout));
        assertTrue(texts.toString(), texts.contains("宜昌税务服务指南"));   // banner carousel
        assertTrue(texts.contains("宜昌办税服务厅延时服务通知"));           // hot-service ticker
        assertTrue(texts.contains("发票查验"));                             // tool grid
        assertTrue(texts.contains("我要办税"));                             // curtain
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_banner).getVisibility()); // real-name banner
    }

    @Test
    public void cachedConfigShowsAtOnceAndPullToRefreshLoadsTheSavedCity() {
        // A full start, settle and teardown leaves the default city's config in the cache for the
        // next start.
        startMain().pause().stop().destroy();            // the first start caches 武汉's config
        // There is no settle before the first assertions, so what shows here comes from the cache,
        // not from a fresh load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.gd_ll_my_gj).getVisibility());
        assertTrue(texts(main.findViewById(R.id.refreshLayout)).contains("武汉税务服务指南"));
        AppTestSupport.settle(4);
        // The saved city is changed under the tab, and onRefresh is called directly in place of a
        // swipe; the reload must read the saved city, not the one first shown.
        new CityStore(app).saveNowCity(new CityBean("宜昌市", "420500"));
        serviceFragment(main).onRefresh();
        AppTestSupport.settle(4);
        assertTrue(texts(main.findViewById(R.id.refreshLayout)).contains("宜昌税务服务指南"));
    }

    @Test
    public void noLocationOrUnknownCityFallsBackToWuhan() {
        // setUp cleared the location, so the header reports failure and the default city's config
        // loads.
        MainActivity main = startMain().get();            // no fix on the device
        assertEquals("定位失败", ((TextView) main.findViewById(R.id.goback)).getText().toString());
        assertTrue(texts(main.findViewById(R.id.refreshLayout)).contains("武汉税务服务指南"));

        locateAt("北京市");                               // located, but not a served city
        main = startMain().get();
        assertEquals("北京", ((TextView) main.findViewById(R.id.goback)).getText().toString());
        // For a city outside the served list, the header keeps the located name but the saved code
        // falls back to 420100.
        assertEquals("420100", new CityStore(app).loadNowCity().getCityCode());
    }

    // ---- J2 tools

    @Test
    public void toolClicksFollowLoginGateVerifyAndKind() throws Exception {
        MainActivity main = startMain().get();
        clickTool(main, "发票查验");                      // plain web tool
        Intent web = next();
        assertEquals("发票查验", web.getStringExtra("base_title"));
        // A plain web tool opens a web page with the tool id and from=app in its URL.
        assertTrue(web.getStringExtra("base_url").endsWith("/web/tool/11?from=app"));
        AppTestSupport.settle(2);
        // The click report is sent asynchronously, so the counter is read only after settling.
        assertEquals(1, BackendServer.counter("tool:11"));   // click report reached the server

        clickTool(main, "在线咨询");                      // needs login
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        clickTool(main, "办税指南");                      // guide page
        assertTrue(next().getStringExtra("base_url").endsWith("/web/guide/12?from=app"));

        clickTool(main, "电子发票服务");                  // guide page not there yet (second grid page)
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());

        // A real login against the server provides the token, which is stored where the tab checks
        // for a logged-in user.
        AppContext.getInstance().setProperty("user.token", login());
        clickTool(main, "通知公告");                      // id 10: announcements
        assertEquals(AnnouncementActivity.class.getName(), next().getComponent().getClassName());

        clickTool(main, "涉税查询");                      // verified by the server: no bound office -> guide
        AppTestSupport.settle(3);
        assertTrue(next().getStringExtra("base_url").endsWith("/web/guide/14?from=app"));

        clickTool(main, "在线咨询");                      // id 13 carries the push client id
        // For tool 13 the URL adds the access token and a 32-character lowercase hex client id
        // after from=app.
        assertTrue(next().getStringExtra("base_url").matches(".*/web/tool/13\\?from=app&accessToken=.+&clientId=[0-9a-f]{32}"));
    }

    // ---- J5 live strip

    @Test
    public void liveStripShowsStatesAndAsksTheLiveServiceForRecentShows() throws Exception {
        MainActivity main = startMain().get();
        // The existing comment explains the settle; view_live only shows once the strip has data.
        AppTestSupport.settle(3);                         // the live service has answered by now
        RecyclerView lives = (RecyclerView) main.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_live).getVisibility());
        List<String> texts = texts(lives);
        assertTrue(texts.toString(), texts.contains("回放中") && texts.contains("即将开始"));
        // Scrolling lays out later rows, since find only sees rows that are attached as children.
        lives.scrollToPosition(3);
        AppTestSupport.settle(1);
        assertTrue(texts(item(lives, "发票新政解读")).contains("直播中"));
        assertTrue(texts(item(lives, "社保费申报指引")).contains("待回放"));
        // Play counts are not shown in a row, so the adapter's private liveList is read through
        // reflection.
        java.lang.reflect.Field shows = lives.getAdapter().getClass().getDeclaredField("liveList");
        shows.setAccessible(true);
        // The third show carries a play count of 1280.
        assertEquals(1280, ((List<LiveModel>) shows.get(lives.getAdapter())).get(2).getPlayNum());
        item(lives, "发票新政解读").performClick();
        // A live show opens its web page with its room status and source in the query.
        assertTrue(next().getStringExtra("base_url").endsWith("/web/live/100003?roomStatus=1&source=sqt"));
    }

    /** The row of the live strip that shows the title. */
    private static View item(RecyclerView lives, String title) {
        // find returns null when the title is not laid out, so this climb would fail with a
        // NullPointerException rather than an assertion.
        View row = find(lives, title);
        // Climbs until the direct child of the strip is reached, so the click goes to the row and
        // not to the inner text view.
        while (row.getParent() != lives) {
            row = (View) row.getParent();
        }
        return row;
    }

    // ---- J6 Q&A list

    @Test
    public void questionsPageFromTheServerAndOpen() throws Exception {
        MainActivity main = startMain().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_swwd);
        assertEquals(11, list.getAdapter().getItemCount());   // page 1 (10) + footer
        assertFalse(texts(list).contains("没有更多"));
        list.smoothScrollToPosition(10);                   // the person scrolls to the end
        AppTestSupport.settle(4);
        // Scrolling to the footer loads page 2, and the two new items are inserted before the
        // footer.
        assertEquals(13, list.getAdapter().getItemCount());   // page 2 (2) + footer
        list.scrollToPosition(12);
        AppTestSupport.settle(1);
        // The end-of-list text appears only after the last page has come back short.
        assertTrue(texts(list).contains("没有更多"));

        list.scrollToPosition(0);
        AppTestSupport.settle(1);
        // Waits out the same repeated-click interval that clickTool waits for, because this click
        // follows recent activity on the screen.
        Thread.sleep(850);
        list.getChildAt(0).performClick();
        Intent question = next();
        assertEquals("问题详情", question.getStringExtra("base_title"));
        assertTrue(question.getStringExtra("base_url").endsWith("/web/swwd/1?from=app"));

        main.findViewById(R.id.view_swwd_cell).performClick();
        // The Q&A cell switches the main screen to tab index 2 instead of starting an activity.
        assertEquals(2, main.getCurrentTabIndex());
    }

    // ---- J4 city picker

    @Test
    public void pickedCityIsSavedAndTheTabReloadsForIt() {
        locateAt("武汉市");
        ActivityController<MainActivity> mainController = startMain();
        MainActivity main = mainController.get();
        main.findViewById(R.id.goback).performClick();
        // The picker is built from the intent the header click started, so its extras match a real
        // launch.
        ServiceHallCityActivity picker = Robolectric.buildActivity(ServiceHallCityActivity.class, next()).setup().get();
        AppTestSupport.settle(2);
        ListView cities = (ListView) picker.findViewById(R.id.listview);
        assertEquals("定位失败", ((TextView) cities.getChildAt(0).findViewById(R.id.text_title)).getText().toString()); // no fix here
        View sideBar = picker.findViewById(R.id.sidebar);   // "Y" lands on 宜昌, below the header row
        // The touch falls at 24.5/27 of the sidebar's height. On a 270-pixel bar that is y=245,
        // with x=1 at the bar's left edge.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() * 24.5f / 27, 0));
        AppTestSupport.settle(1);
        // The letter touch selects the 宜昌市 row in the city list.
        assertEquals("宜昌市", ((CityBean) cities.getItemAtPosition(cities.getSelectedItemPosition())).getCityName());

        picker.findViewById(R.id.showlayout).performClick();   // search
        AppTestSupport.settle(1);
        PopupWindow search = shadowOf(app).getLatestPopupWindow();
        ((EditText) search.getContentView().findViewById(R.id.popup_search_cet)).setText("yi");
        ListView found = (ListView) search.getContentView().findViewById(R.id.popup_search_listview);
        AppTestSupport.settle(1);
        // Searching "yi" matches exactly one city.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Picking a search result saves the city and finishes the picker in one step.
        assertTrue(picker.isFinishing());
        assertEquals("420500", new CityStore(app).loadNowCity().getCityCode());

        // Pausing and resuming stands for returning to the tab, and resuming reloads it for the
        // newly saved city.
        mainController.pause().resume();                  // back on the tab
        AppTestSupport.settle(3);
        assertEquals("宜昌", ((TextView) main.findViewById(R.id.goback)).getText().toString());
        assertTrue(texts(main.findViewById(R.id.refreshLayout)).contains("宜昌税务服务指南"));
    }

    // ---- J3 scan

    @Test
    public void scanAsksForTheCameraThenOpensTheScanner() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        main.findViewById(R.id.icon_scan).performClick();  // refused in the dialog
        // With the camera not granted, pause and resume stand for refusing the dialog.
        controller.pause().resume();
        assertEquals("调用相机权限被拒绝，您可以在应用管理里重新开启", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Waits out the repeated-click interval so the second tap on the scan icon is not ignored.
        Thread.sleep(850);
        main.findViewById(R.id.icon_scan).performClick();
        AppTestSupport.settle(1);
        Intent scan = shadowOf(app).getNextStartedActivity();
        // Other activities may start first, so the queue is read until the scanner's intent turns
        // up or runs out.
        while (scan != null && !scan.getComponent().getClassName().equals(ScanQrCodeActivity.class.getName())) {
            scan = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(scan != null);
    }

    // ---- helpers

    private ActivityController<MainActivity> startMain() {
        // Builds the main screen, settles five rounds, then drops every intent that starting it
        // queued.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(5);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened on its own
        }
        return controller;
    }

    /** The fix the splash got before the tab opens (Robolectric's geocoder answers per instance only). */
    private static void locateAt(String city) {
        // Every city gets the same coordinates; only the address city differs, and that is what
        // the tests change between cases.
        BDLocation fix = new BDLocation();
        fix.setLatitude(30.7);
        fix.setLongitude(111.3);
        fix.getAddress().city = city;
        AppContext.getInstance().setLocation(fix);
    }

    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A missing intent fails with a message here instead of a NullPointerException in the
        // caller.
        assertTrue("nothing started", intent != null);
        return intent;
    }

    private static ServiceFragment serviceFragment(MainActivity main) {
        // Finds the service tab among the attached fragments; it fails loudly if the tab is not
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServiceFragment) {
                return (ServiceFragment) f;
            }
        }
        throw new AssertionError("no service tab");
    }

    /** Clicks the tool named so in the grid, turning to its page first. */
    private static void clickTool(MainActivity main, String name) throws InterruptedException {
        ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager);
        // Turns to each grid page in order and looks for the tool by its visible text, so a tool
        // on the second page is still found.
        for (int p = 0; p < pages.getAdapter().getCount(); p++) {
            pages.setCurrentItem(p, false);
            AppTestSupport.settle(1);
            // This takes the pager's child at index p as page p, which holds because every page
            // has been visited in order.
            GridView grid = (GridView) pages.getChildAt(p).findViewById(R.id.gd_gv_gadget);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (texts(grid.getChildAt(i)).contains(name)) {
                    Thread.sleep(850);                   // past the repeated-click guard
                    // The child index is passed as the item position, which equals the adapter
                    // position while the grid is unscrolled.
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no tool " + name);
    }

    private static View find(View root, String text) {
        // Matches the exact text depth-first and returns the first hit. Unlike collect, it also
        // descends into hidden views.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so texts in INVISIBLE or GONE parts
        // never show up; checks such as the absence of 没有更多 depend on this.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Signs the seed account in on the server and returns its token. */
    private static String login() throws Exception {
        // Signs in with a separate OkHttpClient outside the app's own network code, posting the
        // seed account as a form.
        Request request = new Request.Builder().url(ApiUrls.getInstance().getLoginUrl())
                .post(new FormBody.Builder().add("cellphone", "13800000000").add("password", "Taxtong@2024").build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // The token is read from resultData.userCenter.accessToken; an answer without those keys
        // fails here with a NullPointerException.
        return JSON.parseObject(body).getJSONObject("resultData").getJSONObject("userCenter").getString("accessToken");
    }
}
