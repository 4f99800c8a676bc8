/*
 * Robolectric tests that drive the account screens end to end against a local stub backend. They
 * cover logout, the settings rows, the APK update check, account binding, password reset and the
 * gesture password. setUp starts the server before each test. Screens are chained by reading the
 * intent the last screen started and building that activity from it. The helpers draw and post
 * fake touches on the 3x3 pad and call the server directly, so server-side state can be asserted
 * apart from local state.
 */
package cn.aldenix.taxtongapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.ui.AboutActivity;
import cn.aldenix.taxtongapp.ui.AccountSecurityActivity;
import cn.aldenix.taxtongapp.ui.GestureSetSignActivity;
import cn.aldenix.taxtongapp.ui.GestureUnlockActivity;
import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.MainActivity;
import cn.aldenix.taxtongapp.ui.SettingActivity;
import cn.aldenix.taxtongapp.ui.UserPwdManageActivity;
import cn.aldenix.taxtongapp.ui.UserResetPwdActivity;
import cn.aldenix.taxtongapp.ui.UserSetPwdActivity;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout, the settings screen, account security, password reset and the gesture password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {
    /**
     * Its shadow records the intents of started activities, which next() and the assertions read
     * in order.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        LoginJobsTest.enableClicks();
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the stub share account set in the binding test, so it does not leak into other
        // tests.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndTheMyTabShowsLoggedOut() throws Exception {
        AppTestSupport.login("13800000000", "Taxtong@2024");
        // The token is captured before logout so it can be sent to the server again afterwards.
        String token = AppContext.getInstance().getToken();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.view_userHome).performClick();
        AppTestSupport.settle(1);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.view_user).getVisibility());

        main.get().findViewById(R.id.view_setting).performClick();
        // Moving main through pause and stop lets the later restart and resume run its refresh
        // path.
        main.pause().stop();
        SettingActivity settings = next(SettingActivity.class);
        settings.findViewById(R.id.btn_logout).performClick();
        // The logout dialog is confirmed through its btn_neg button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        AppTestSupport.settle(2);

        assertTrue(settings.isFinishing());
        assertFalse(AppContext.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Sends the captured token straight to the logout URL, outside the app, so the check reads
        // server state and not the app's local state.
        assertEquals(10002, post(ApiUrls.getInstance().getLogoutUrl(), token));   // the server dropped the session
        main.restart().resume();
        AppTestSupport.settle(1);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.view_login).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.view_user).getVisibility());
    }

    @Test
    public void settingsScreenRows() throws Exception {
        // A 4096-byte file in the cache dir makes the displayed cache size non-zero before the
        // clear.
        File cached = new File(app.getCacheDir(), "page.bin");
        OutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cacheSize = settings.findViewById(R.id.text_cache);
        assertNotEquals("0K", cacheSize.getText().toString());
        // No login happens in this test, so the logout button stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());

        settings.findViewById(R.id.view_cache).performClick();
        // Clearing runs before any settle, so the label and the file change synchronously on
        // click.
        assertEquals("0K", cacheSize.getText().toString());
        assertFalse(cached.exists());
        AppTestSupport.settle(1);
        settings.findViewById(R.id.view_version).performClick();
        AppTestSupport.settle(3);
        assertTrue(ShadowToast.showedToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u5566"));   // the server knows no newer APK

        settings.findViewById(R.id.view_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.settle(1);
        settings.findViewById(R.id.view_account).performClick();
        // The account row needs a login: it shows a toast and opens the login screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.settle(1);
    }

    @Test
    public void versionCheckDownloadsTheNewerApkAndRefusesItsSignature() throws Exception {
        // Changes the shared server data to advert a newer version. The finally block puts the old
        // values back even if the click throws, so later tests see the original version.
        com.alibaba.fastjson.JSONObject appInfo = StartJobsTest.serverDb().getJSONObject("app");
        appInfo.put("versionCode", 68);
        appInfo.put("version", "2.6.8");
        appInfo.put("appURL", "${host}/apk/app.apk");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        try {
            settings.findViewById(R.id.view_version).performClick();
            AppTestSupport.settle(2);
        } finally {
            appInfo.put("versionCode", 67);
            appInfo.put("version", "2.6.7");
            appInfo.put("appURL", "");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本:2.6.8", ((TextView) dialog.findViewById(R.id.text_version)).getText().toString());
        // Storage permissions and a mounted state let the download write its file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        dialog.findViewById(R.id.btnUpdate).performClick();
        View bar = dialog.findViewById(R.id.number_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnUpdate).getVisibility());

        // the download runs while the main looper waits: the whole file lands where the code writes it
        File apk = new File(Environment.getExternalStorageDirectory(), "SQTDownload/app/shuiqitongapp2_6_8.apk");
        // Polls up to 100 times at 50 ms, about five seconds, until the file reaches 8192 bytes.
        for (int i = 0; i < 100 && apk.length() < 8192; i++) {
            Thread.sleep(50);
        }
        assertEquals(8192, apk.length());
        AppTestSupport.settle(1);
        // The bar's progress field is read by reflection because the view offers no getter used
        // here.
        Field progress = bar.getClass().getDeclaredField("progress");
        progress.setAccessible(true);
        assertTrue(progress.getInt(bar) >= 99);
        // the unsigned archive fails the signature check: deleted, "安装失败", no installer opened
        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accountSecurityBindsUnbindsAndShowsRealName() throws Exception {
        AppTestSupport.login("13700000003", "Secure@2024");
        Activity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        TextView qq = security.findViewById(R.id.text_qqbind);
        TextView wx = security.findViewById(R.id.text_wxbind);
        assertEquals("解绑", qq.getText().toString());
        assertEquals("未绑定", wx.getText().toString());
        assertEquals("**七  4201**********2345", ((TextView) security.findViewById(R.id.text_realname)).getText().toString());

        // The stub returns an openid, so the WeChat click can bind without a real login.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "WX0003"));
        security.findViewById(R.id.view_wx).performClick();
        AppTestSupport.settle(2);
        assertEquals("绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("解绑", wx.getText().toString());
        // QQ starts bound, so this click unbinds it.
        security.findViewById(R.id.view_qq).performClick();
        AppTestSupport.settle(2);
        assertEquals("解绑成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", qq.getText().toString());
        // the server holds both changes: a new login reports WeChat bound and QQ not
        AppTestSupport.login("13700000003", "Secure@2024");
        assertTrue(AppContext.getInstance().getAuthState_WX());
        assertFalse(AppContext.getInstance().getAuthState_QQ());

        security.findViewById(R.id.view_pwdmanager).performClick();
        assertEquals(UserPwdManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.settle(1);
    }

    @Test
    public void passwordResetWithSmsCodeThenLoginWithTheNewPassword() throws Exception {
        AppTestSupport.login("13700000001", "Reset@2024");
        Activity manage = Robolectric.buildActivity(UserPwdManageActivity.class).setup().get();
        manage.findViewById(R.id.view_pwd_reset).performClick();
        Activity reset = next(UserResetPwdActivity.class);
        reset.findViewById(R.id.btn_sendcode).performClick();
        AppTestSupport.settle(2);
        ((EditText) reset.findViewById(R.id.edit_yzm)).setText("000000x");
        reset.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.settle(2);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.edit_yzm)).setText(BackendServer.sentCode("13700000001"));
        reset.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.settle(2);

        Activity set = next(UserSetPwdActivity.class);
        EditText pwd = set.findViewById(R.id.edit_pwd);
        // Four characters is below the six-character minimum, and the toast appears without a
        // settle.
        pwd.setText("ab12");
        set.findViewById(R.id.btn_ok).performClick();
        assertEquals("密码：6-16位数字或字符，不包含其他特殊字符！", ShadowToast.getTextOfLatestToast());
        pwd.setText("NewPass2025");
        AppTestSupport.settle(1);
        set.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.settle(2);
        assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // A successful set also finishes the reset screen that led to it.
        assertTrue(reset.isFinishing());

        // Logging out and back in with the new password proves the server stored it.
        AppContext.getInstance().logout();
        AppTestSupport.login("13700000001", "NewPass2025");
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void gesturePasswordIsSetAndUnlocksAfterNewLoginAndBackground() throws Exception {
        AppTestSupport.login("13700000002", "Bind@2024");
        ActivityController<UserPwdManageActivity> manage = Robolectric.buildActivity(UserPwdManageActivity.class).setup();
        manage.get().findViewById(R.id.view_pwd_gesture).performClick();
        // The set screen is built from the intent the manage screen started.
        ActivityController<GestureSetSignActivity> set = Robolectric.buildActivity(GestureSetSignActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        manage.pause().stop();
        Activity gestureSet = set.get();
        View pad = gestureSet.findViewById(R.id.view_gesture);
        // Three points are rejected, since at least four must be connected.
        draw(pad, 1, 2, 3);
        assertEquals("请至少连接4个点", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle(1);
        // The first full draw records the pattern, and the identical second draw confirms it.
        draw(pad, 1, 2, 3, 6);
        assertEquals("确认解锁图案", ((TextView) gestureSet.findViewById(R.id.text_prompt)).getText().toString());
        AppTestSupport.settle(1);
        draw(pad, 1, 2, 3, 6);
        AppTestSupport.settle(2);
        assertEquals("设置手势密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(gestureSet.isFinishing());
        // The pattern is stored as the point numbers in drawing order.
        assertEquals("1236", AppContext.getInstance().getProperty("user.gesture"));

        set.pause();
        manage.restart().resume();
        set.stop().destroy();
        // Finishing the set screen starts no other activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AppContext.getInstance().logout();                // a new login brings the gesture back from the server
        AppTestSupport.login("13700000002", "Bind@2024");
        // the app goes to the background and comes back: the lock screen asks for the gesture
        manage.pause().stop();
        manage.restart().resume();
        // Returning from the background with a gesture set starts the unlock screen.
        Activity unlock = next(GestureUnlockActivity.class);
        // A wrong pattern keeps the screen open and shows the prompt.
        draw(unlock.findViewById(R.id.view_gesture), 1, 2, 3, 9);
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.text_prompt).getVisibility());
        assertFalse(unlock.isFinishing());
        AppTestSupport.settle(1);
        draw(unlock.findViewById(R.id.view_gesture), 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
    }

    /**
     * Asserts the next started activity's class, then builds and sets up that activity from its
     * intent.
     */
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Draws a pattern through the numbered points (1..9, row by row) of a 3x3 gesture pad. */
    private static void draw(View pad, int... points) {
        // Example: on a 300x300 pad, cell is 100 and left and top are 0. Point 6 gives x = 100 *
        // (5 % 3) + 50 = 250 and y = 100 * (5 / 3) + 50 = 150.
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - cell * 3) / 2;
        float top = (pad.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = left + cell * ((points[i] - 1) % 3) + cell / 2;
            float y = top + cell * ((points[i] - 1) / 3) + cell / 2;
            // Every event shares down time t, and event times rise by 1 ms: DOWN at the first
            // point, MOVE for the rest, then UP one tick after the last point.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** A form POST with the access token; answers the envelope's code. */
    private static int post(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("accessToken=" + token).getBytes(StandardCharsets.UTF_8));
        // Status 400 or above is read from the error stream, which also carries the JSON envelope.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole body a single token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        return com.alibaba.fastjson.JSON.parseObject(body).getIntValue("code");
    }
}
