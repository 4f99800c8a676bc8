/*
 * Drives the start-up screens under Robolectric against the local backend that setUp starts.
 * Activities are built directly, or reached through the application shadow's queue of started
 * intents. next() and startedMain() read that queue and empty it, so each check only sees starts
 * made after the previous read. Saved preferences choose between the first-run path to the guide
 * and the returning path to the main screen. Several tests edit the server's live data through
 * serverDb() and put it back in finally, so later tests get the seed values.
 */
package cn.aldenix.taxtongapp;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.ui.GuidePageActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.ui.SplashActivity;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.DynamicConfigUtils;
import cn.aldenix.taxtongapp.util.SpCacheUtils;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Splash, the first-run guide and the main screen, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Set fresh in each setUp; queue reads and preference writes all go through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns and removes the oldest queued start, or null once the queue is empty.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Whether MainActivity is among the activities started since the last call (location asks its permission). */
    private boolean startedMain() {
        // The loop drains the whole queue, and |= keeps the flag once MainActivity is seen, so
        // another start queued before or after it does not hide it.
        boolean main = false;
        for (Intent i = next(); i != null; i = next()) {
            main |= i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        return main;
    }

    private void secondStart() {
        // Sets both the firststart preference and the initialized mark that the first-run test
        // asserts, so the splash takes the returning path the advert test expects.
        app.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
        AppPreferenceCache.getInstance().markAppInitialized(app);
    }

    @Test
    public void splashOnFirstRunLocatesPrefetchesCitiesAndOpensTheGuide() {
        // Granted before the splash is built so its permission checks pass.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A last-known GPS fix, plus a geocoder answer holding one address with only its locality
        // set, lets the splash resolve a city from the fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.58);
        fix.setLongitude(114.30);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("武汉市");
        shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(address));

        // setup() runs the lifecycle up to resume; settle(3) then lets the delayed move on and the
        // city request finish.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppTestSupport.settle(3);

        assertEquals(GuidePageActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(AppPreferenceCache.getInstance().isAppInitialized(app));
        // A non-empty stored list shows the cities were fetched and saved while the splash ran.
        assertFalse(new CityStore(app).loadCityList().isEmpty());
    }

    @Test
    public void secondStartShowsTheSavedAdvertForItsTimeThenMain() throws Exception {
        secondStart();
        // One byte is enough: the check is that a saved path makes the advert view visible.
        File img = new File(app.getFilesDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{1});
        }
        SpCacheUtils.putString2(app, "splashImg", "Path", img.getPath());
        // The saved time counts in seconds: 4 here, against the 2.5 s default.
        SpCacheUtils.putString2(app, "splashImg", "time", "4");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_advert).getVisibility());
        // setup() itself runs some of the looper's clock after scheduling; past the default 2.5 s, before 4 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        // At about 2.7 s the default delay has passed but the saved 4 s has not, so nothing may be
        // queued yet.
        assertFalse(startedMain());
        // 2700 + 1500 = 4200 ms, past the saved 4 s, so MainActivity must now be queued.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(startedMain());
    }

    @Test
    public void guideShowsFourPagesThenMain() {
        // Built without extras, as on first run, so the last page's button leads on to
        // MainActivity.
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        View button = guide.findViewById(R.id.button);
        // Index 3 is the last of the four pages.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife's click guard re-enables itself
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The guide finishes itself after starting MainActivity.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideOpenedFromAboutShowsItsButtonOnTheLastPageAndOnlyCloses() {
        Intent intent = new Intent(app, GuidePageActivity.class).putExtra("isAbout", "test"); // as AboutActivity opens it
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
        View button = guide.findViewById(R.id.button);
        // With the isAbout extra the button stays gone until the last page is reached.
        assertEquals(View.GONE, button.getVisibility());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        button.performClick();
        assertTrue(guide.isFinishing());
        // Draining the queue finds no MainActivity: this guide only closes.
        assertFalse(startedMain());
    }

    @Test
    public void mainSwitchesItsFiveTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(1);
        // Parallel arrays indexed by tab index: 0 home, 1 info, 2 tqa, 3 msg, 4 user home.
        int[] bars = {R.id.view_home, R.id.view_info, R.id.view_tqa, R.id.view_msg, R.id.view_userHome};
        int[] labels = {R.id.text_home, R.id.text_info, R.id.text_tqa, R.id.text_msg, R.id.text_userHome};
        // Tab 3 is left out: while signed out its click starts LoginActivity, which is checked
        // after the loop.
        for (int i : new int[]{1, 2, 4, 0}) {
            main.findViewById(bars[i]).performClick();
            AppTestSupport.settle(1);
            assertEquals(i, main.getCurrentTabIndex());
            assertTrue(main.findViewById(labels[i]).isSelected());
            // Switching must leave at least one fragment attached.
            assertFalse(main.getSupportFragmentManager().getFragments().isEmpty());
        }
        // Not signed in: the message tab asks for login, the unread badge is hidden and tab 4 reads "未登录".
        main.findViewById(R.id.view_msg).performClick();
        AppTestSupport.settle(1);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.tv_unreadmsg).getVisibility());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.text_userHome)).getText().toString());
    }

    @Test
    public void mainShowsTheSignatureNoticeAndUpdateDialogs() throws Exception {
        // serverDb() returns the live data the server answers from, so these edits take effect at
        // once; version 2.6.8 with code 68 and a download URL makes the update dialog show that
        // version.
        JSONObject appInfo = serverDb().getJSONObject("app");
        appInfo.put("versionCode", 68);
        appInfo.put("version", "2.6.8");
        appInfo.put("appURL", "${host}/apk/app.apk");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            AppTestSupport.settle(2);
        } finally {
            // Put back in finally, because later tests read the same server data and must see
            // version 67 with no download URL.
            appInfo.put("versionCode", 67);
            appInfo.put("version", "2.6.7");
            appInfo.put("appURL", "");
        }
        // Texts of every still-showing dialog, joined with '|' by collect(), so one contains()
        // call can check each expected text.
        StringBuilder texts = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                collect(d.getWindow().getDecorView(), texts);
            }
        }
        // The signature check stays in force: the local check and the server's refusal both show it.
        assertTrue(texts.toString(), texts.toString().contains("应用签名验证失败，无法使用税企通！"));
        assertTrue(texts.toString(), texts.toString().contains("系统公告"));
        assertTrue(texts.toString(), texts.toString().contains("版本:2.6.8"));
        // The id of the notice that was shown is kept in preferences.
        assertEquals("n20240301", AppPreferenceCache.getInstance().getNoticeId(app));
    }

    @Test
    public void firstFocusShowsTheQaGuideOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Focus is delivered by hand; the question guide popup appears on the first focus.
        main.onWindowFocusChanged(true);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        // The popup's own view_tqa switches to tab 2 and records the guide as shown, which keeps
        // it from appearing a second time.
        popup.getContentView().findViewById(R.id.view_tqa).performClick();
        assertEquals(2, main.getCurrentTabIndex());
        assertTrue(AppPreferenceCache.getInstance().isSwwdGuideShown(main));
    }

    @Test
    public void advertIsNotDownloadedAgainWhenUnchanged() throws Exception {
        // The first seeded advert's image is pointed at a path on the local server; the saved Url
        // below names that same path on the test port, so the advert counts as unchanged.
        JSONObject ad = serverDb().getJSONArray("advertisements").getJSONObject(0);
        ad.put("imgUrl", "${host}/sqt/none.png");
        try {
            // The advert is matched by city, so a location whose address carries that city is
            // placed on AppContext; setAddress is reached by reflection because it is not
            // accessible from here.
            com.baidu.location.BDLocation location = new com.baidu.location.BDLocation();
            com.baidu.location.Address address = new com.baidu.location.Address();
            // the city the seed's advert is for
            address.city = "武汉市";
            java.lang.reflect.Method setAddress = location.getClass().getDeclaredMethod("setAddress", address.getClass());
            setAddress.setAccessible(true);
            setAddress.invoke(location, address);
            AppContext.getInstance().setLocation(location);
            String url = "http://127.0.0.1:" + AppTestSupport.PORT + "/sqt/none.png";
            SpCacheUtils.putString2(app, "splashImg", "Url", url);
            SpCacheUtils.putString2(app, "splashImg", "Path", "kept");
            File marker = new File(android.os.Environment.getExternalStorageDirectory(), "SQTDownload/.noAds");
            marker.getParentFile().mkdirs();
            marker.createNewFile();
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            Robolectric.buildActivity(MainActivity.class).setup();
            AppTestSupport.settle(2);
            // Path still reading "kept" shows that no new image was downloaded and saved over it.
            assertEquals("kept", SpCacheUtils.getString2(app, "splashImg", "Path"));
        } finally {
            // Clears the image URL again so later tests get no advert image.
            ad.put("imgUrl", "");
        }
    }

    /** The bases a start's answer saved serve the next start's calls made before its own answer. */
    @Test
    public void basesSavedAtAStartServeTheNextStart() {
        // The three bases are static and shared by every later test, so they are remembered here
        // and put back in finally.
        String sqt = ApiUrls.sqtBaseUrl, mobile = ApiUrls.mobileBaseUrl, oauth = ApiUrls.oauthBaseUrl;
        try {
            // Waits through up to 20 one-second settles for the start's own config call to save
            // its bases; if it never does, the assertions below report it.
            for (int i = 0; i < 20 && SpCacheUtils.getString2(app, "dynamicConfig", "dynamicConfig_url_base_url").isEmpty(); i++) {
                AppTestSupport.settle(1);                              // AppContext's own call saves the server's bases
            }
            ApiUrls.sqtBaseUrl = sqt.replace("127.0.0.1", "localhost");  // the next start's setting names another host
            ApiUrls.mobileBaseUrl = mobile.replace("127.0.0.1", "localhost");
            ApiUrls.oauthBaseUrl = oauth.replace("127.0.0.1", "localhost");
            DynamicConfigUtils.fetchDynamicConfig(app);
            assertEquals(oauth + "/user/login", ApiUrls.getInstance().getLoginUrl());
            assertEquals(sqt, ApiUrls.sqtBaseUrl);
            assertEquals(mobile, ApiUrls.mobileBaseUrl);
            // Lets the fetch's own answer finish before finally restores the bases.
            AppTestSupport.settle(2);
        } finally {
            ApiUrls.sqtBaseUrl = sqt;
            ApiUrls.mobileBaseUrl = mobile;
            ApiUrls.oauthBaseUrl = oauth;
        }
    }

    /**
     * Reads BackendServer's private static instance and its db field by reflection; the returned
     * object is the one the server uses, so changes to it alter what the server answers.
     */
    static JSONObject serverDb() throws Exception {
        Field instance = BackendServer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JSONObject) db.get(instance.get(null));
    }

    /**
     * Unlike the version in StartApp, it keeps empty and hidden TextViews too; each text is
     * followed by '|'.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
