/*
 * Robolectric tests of the app core, talking over real HTTP to the BackendServer. They cover
 * password and SMS-code login through AuthManager, the failure paths, HttpUtils with and without
 * callbacks, values stored by AppPreferenceCache and CityStore, the refresh rate limit, and the
 * crash handler the application installs. Recorder captures AuthManager callbacks as strings in
 * arrival order, so each test can check which paths ran. Every network step is followed by
 * AppTestSupport.settle, so replies posted to the main looper are delivered before the assertions.
 */
package cn.aldenix.taxtongapp;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.CityBean;
import cn.aldenix.taxtongapp.model.ExtendCountsModel;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.AuthManager;
import cn.aldenix.taxtongapp.util.CityStore;
import cn.aldenix.taxtongapp.util.CrashHandler;
import cn.aldenix.taxtongapp.util.HttpUtils;
import cn.aldenix.taxtongapp.util.ResponseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The core (Application, AuthManager, HttpUtils, stored settings, CityStore) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private static final String PHONE = "13800000000";

    /**
     * Set in setUp after the server is up. It is the same singleton the app itself uses.
     */
    private AppContext app;
    private final ApiUrls urls = ApiUrls.getInstance();

    /** Records every callback of AuthManager, under both name sets. */
    static class Recorder extends AuthManager.AuthCallback {
        /**
         * Errors are recorded as "error:" plus the message, so tests can match the server's text
         * exactly.
         */
        final List<String> calls = new ArrayList<>();

        @Override protected void onStart() { calls.add("start"); }
        @Override protected void onStart2() { calls.add("start2"); }
        @Override protected void onSuccess() { calls.add("success"); }
        @Override protected void onSuccess2() { calls.add("success2"); }
        @Override protected void onFinish() { calls.add("finish"); }
        @Override protected void onFinish2() { calls.add("finish2"); }
        @Override public void onError2(String msg) { calls.add("error:" + msg); }
        @Override public void onCancel() { calls.add("cancel"); }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        app = AppContext.getInstance();
    }

    @Test
    public void passwordLoginStoresTheUserAndTheProfileCallAnswersForThem() {
        Recorder cb = new Recorder();
        // The two-second settle covers the login request before the stored fields are read.
        AuthManager.getInstance(app).login2(PHONE, "Taxtong@2024", urls.getLoginUrl(), cb);
        AppTestSupport.settle(2);

        // Both name sets run: onStart2… (most screens) and onStart… (UserBindPhoneActivity).
        assertTrue(cb.calls.toString(), cb.calls.containsAll(java.util.Arrays.asList(
                "start", "start2", "success", "success2", "finish", "finish2")));
        assertTrue(app.isLogin());
        assertEquals(PHONE, app.getProperty("user.cellphone"));
        assertEquals("张三", app.getProperty("user.nickname"));
        assertEquals("u13800000000", app.getProperty("user.easemobid"));
        assertTrue(app.getUserAuthStatus());
        assertTrue(app.getAuthState_QQ());
        assertFalse(app.getAuthState_WX());

        // The token identifies the user: the "my" tab's counts call answers the seed user's numbers.
        final ExtendCountsModel[] counts = new ExtendCountsModel[1];
        // The one-element array lets the anonymous callback hand its result out, because captured
        // locals must be effectively final.
        HttpUtils.postRequest(app, urls.getExtendCountsUrl(), null, new ResponseCallback<ResultT<ExtendCountsModel>>() {
            @Override
            public void onSuccess(ResultT<ExtendCountsModel> result) {
                counts[0] = result.getResultData();
            }
        });
        AppTestSupport.settle(2);
        // If the callback never ran, counts[0] is still null and this throws instead of failing an
        // assert.
        assertEquals(3, counts[0].getFansCount());
        assertEquals(1, counts[0].getAttentionCount());
    }

    @Test
    public void smsCodeLoginWithTheCodeTheServerSent() {
        Recorder sent = new Recorder();
        // Asks the server for a code. BackendServer.sentCode reads it later for the real sign-in.
        AuthManager.getInstance(app).sendLoginAuthCode(PHONE, sent);
        AppTestSupport.settle(2);
        assertTrue(sent.calls.contains("success2"));

        Recorder wrong = new Recorder();
        // A code with a letter in it cannot match, so the sign-in must fail and leave no login.
        AuthManager.getInstance(app).loginByAuthCode(PHONE, "000000x", urls.getAuthCodeLoginUrl(), wrong);
        AppTestSupport.settle(2);
        assertTrue(wrong.calls.toString(), wrong.calls.contains("error:验证码错误或已失效"));
        assertFalse(app.isLogin());

        Recorder cb = new Recorder();
        // sentCode reads the code the server issued for PHONE above, so this call must come after
        // sendLoginAuthCode.
        AuthManager.getInstance(app).loginByAuthCode(PHONE, BackendServer.sentCode(PHONE), urls.getAuthCodeLoginUrl(), cb);
        AppTestSupport.settle(2);
        assertTrue(cb.calls.toString(), cb.calls.contains("success2"));
        assertEquals(PHONE, app.getProperty("user.cellphone"));
    }

    @Test
    public void failedLoginsTakeTheFailurePaths() {
        // A wrong password (code 10001, not 99999) reaches onError2 with the server's message, and nothing is stored.
        Recorder cb = new Recorder();
        AuthManager.getInstance(app).login2(PHONE, "wrong", urls.getLoginUrl(), cb);
        AppTestSupport.settle(2);
        assertTrue(cb.calls.toString(), cb.calls.contains("error:账号或密码错误"));
        assertFalse(cb.calls.contains("success2"));
        // finish2 runs on failure too, so screens are told the request ended either way.
        assertTrue(cb.calls.contains("finish2"));
        assertFalse(app.isLogin());

        // An openid the server doesn't know: onCancel, which sends LoginActivity on to binding a phone.
        Recorder openid = new Recorder();
        // login2 also serves openid logins: the phone argument holds the platform name and the
        // password argument holds the openid.
        AuthManager.getInstance(app).login2("wechat", "UNKNOWN-OPENID", urls.getOpenidLoginUrl(), openid);
        AppTestSupport.settle(2);
        assertTrue(openid.calls.toString(), openid.calls.contains("cancel"));
        assertFalse(app.isLogin());
    }

    @Test
    public void httpUtilsSendsWithoutCallbackOrParams() {
        // ShareHelper and ChannelMenuPopup post with a null callback; the request still goes out.
        HttpUtils.postRequest(app, urls.getCityInfoListUrl(), null, (ResponseCallback<Object>) null);
        final String[] failure = new String[1];
        HttpUtils.postRequest(app, urls.getExtendCountsUrl(), null, new ResponseCallback<ResultT<ExtendCountsModel>>() {
            @Override
            public void onSuccess(ResultT<ExtendCountsModel> result) {
                failure[0] = "success";
            }

            @Override
            public void onResult(boolean isSuccess, int code, String message) {
                // onResult receives the failure. The code and message are joined with a space so
                // one exact assert checks both.
                failure[0] = code + " " + message;
            }
        });
        AppTestSupport.settle(2);
        // Not signed in: the server's non-99999 code reaches onResult.
        assertEquals("10002 登录已失效，请重新登录", failure[0]);
    }

    @Test
    public void storedSettingsReadBack() {
        AppPreferenceCache.getInstance().setNoticeId(app, "公告-n1");
        assertEquals("公告-n1", AppPreferenceCache.getInstance().getNoticeId(app));

        CityStore store = new CityStore(app);
        // Before any save, loadNowCity returns a default city with code 420100.
        assertEquals("420100", store.loadNowCity().getCityCode());
        store.saveNowCity(new CityBean("宜昌市", "420500"));
        // New CityStore instances read from storage, not from the first object's fields, so this
        // proves the save persisted.
        assertEquals("宜昌市", new CityStore(app).loadNowCity().getCityName());
        assertEquals("420500", new CityStore(app).loadNowCity().getCityCode());

        // The fetched list is saved, so the picker and the service tab find it without fetching again.
        assertTrue(store.loadCityList().isEmpty());
        // A null callback is passed. The list is read back from storage after settling, which
        // shows fetchCityList saved it.
        store.fetchCityList(null);
        AppTestSupport.settle(2);
        List<CityBean> cities = new CityStore(app).loadCityList();
        assertEquals("武汉市", cities.get(0).getCityName());
        assertEquals("420100", cities.get(0).getCityCode());
    }

    @Test
    public void extendCountsRefreshIsRefusedAfterFiveInAMinute() {
        AppPreferenceCache cache = AppPreferenceCache.getInstance();
        // Five checks in a row are allowed, each one recorded, and the sixth check within the same
        // minute must be refused.
        for (int i = 0; i < 5; i++) {
            assertTrue(cache.canExtendCount(app));
            cache.recordExtendCountsRefresh(app);
        }
        assertFalse(cache.canExtendCount(app));
    }

    @Test
    public void applicationInstallsTheCrashHandler() {
        // Sharing the instance with the JVM default handler shows application start-up installed
        // it. Robolectric creates the application before each test.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
