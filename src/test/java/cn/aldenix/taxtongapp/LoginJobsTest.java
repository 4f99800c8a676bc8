/*
 * Drives the login screen end to end under Robolectric against the stub backend. Each test builds
 * a fresh LoginActivity, works its views by clicks and text, and calls AppTestSupport.settle
 * before reading the outcome from AppContext, the latest toast, the started-activity queue or
 * BackendServer. Password tests type through the secure keyboard popup with typeKey, which
 * searches the keyboard's layouts for a button by its label. The SMS test feeds a raw PDU built by
 * smsIntent as a broadcast. setUp re-enables ButterKnife clicks before anything else, and tearDown
 * clears the stubbed QQ and WeChat accounts so an openid never reaches a later test.
 */
package cn.aldenix.taxtongapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velvafen.secure_sdk.cryptUtil;
import com.velvafen.secure_sdk.kbdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cn.aldenix.taxtongapp.ui.LoginActivity;
import cn.aldenix.taxtongapp.ui.UserBindPhoneActivity;
import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity: password on the secure keyboard, SMS code, QQ / WeChat, and its error messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The stub server holds an account for this phone; the tests read back its nickname and QQ
     * link state after login.
     */
    private static final String SEED_PHONE = "13800000000";
    /**
     * Typed one key at a time, so every character must be on some layout that typeKey can reach.
     */
    private static final String SEED_PASSWORD = "Taxtong@2024";

    private Application app;

    @Before
    public void setUp() throws Exception {
        enableClicks();
        AppTestSupport.startServer();
        // Fetched per test; its shadow holds the popup windows and started intents that the
        // assertions read.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null clears the account a test stubbed; both platforms are cleared whether or not the
        // test set them.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void passwordTypedOnSecureKeyboardLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account)).setText(SEED_PHONE);
        EditText pwd = login.findViewById(R.id.edit_pwd);
        // Clicking the password field opens the secure keyboard as a popup, which the next line
        // takes as the latest popup window.
        pwd.performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        ViewGroup keyboard = (ViewGroup) window.getContentView();
        for (char c : SEED_PASSWORD.toCharArray()) {
            typeKey(login, keyboard, String.valueOf(c));
        }
        keyboard.findViewById(R.id.btnComplete).performClick();     // 完成 closes the keyboard
        assertFalse(window.isShowing());
        // The SDK's d() must hold exactly the typed characters, and the field shows the same text.
        assertEquals(SEED_PASSWORD, new String(cryptUtil.d()));
        assertEquals(SEED_PASSWORD, pwd.getText().toString());

        login.findViewById(R.id.btn_login).performClick();
        // Login goes through the stub server, so the test settles before checking that the
        // activity finished and AppContext holds the user.
        AppTestSupport.settle(3);

        assertTrue(login.isFinishing());
        AppContext ctx = AppContext.getInstance();
        assertTrue(ctx.isLogin());
        assertEquals(SEED_PHONE, ctx.getProperty("user.cellphone"));
        assertEquals("张三", ctx.getProperty("user.nickname"));
        assertTrue(ctx.getAuthState_QQ());
    }

    @Test
    public void secureSdkKeyboardTakesKeysAndClosesOnComplete() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pwd = login.findViewById(R.id.edit_pwd);
        // A second keyboard is built by hand over the same field, with 20 passed as it stands; its
        // getID resolves the complete button by name.
        kbdView sdkKeyboard = new kbdView(login, login, pwd, 20);
        pwd.performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ViewGroup keyboard = (ViewGroup) window.getContentView();
        for (char c : "a1@".toCharArray()) {
            typeKey(login, keyboard, String.valueOf(c));
        }
        keyboard.findViewById(sdkKeyboard.getID("btnComplete")).performClick();
        assertFalse(window.isShowing());
        // The field shows one star per key, so three keys give three stars, while getStr keeps the
        // plain text.
        assertEquals("***", pwd.getText().toString());
        assertEquals("a1@", sdkKeyboard.getStr());
    }

    @Test
    public void smsCodeIsSentAutoFilledAndLogsIn() {
        // Granted before the activity is built, so the permission is already in place when the
        // screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to phone-and-code login before the phone field is filled.
        login.findViewById(R.id.text_phone).performClick();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(SEED_PHONE);
        Button getCode = login.findViewById(R.id.btn_yzm);
        getCode.performClick();
        AppTestSupport.settle(2);
        // The stub records the last code sent to each phone; null here would mean the request
        // never reached it.
        String code = BackendServer.sentCode(SEED_PHONE);
        assertNotNull(code);
        assertTrue(getCode.getText().toString().matches(".*\\d+.*"));   // the countdown runs

        // The code is embedded in a longer text, and the field must end up holding only the code.
        app.sendBroadcast(smsIntent("10690000", "【税企通】您的验证码为" + code + "，5分钟内有效。"));
        AppTestSupport.settle(1);
        assertEquals(code, ((EditText) login.findViewById(R.id.edit_yzm)).getText().toString());

        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.settle(3);
        assertTrue(login.isFinishing());
        assertTrue(AppContext.getInstance().isLogin());
    }

    @Test
    public void qqOpenidOfAnAccountLogsIn() {
        // An openid the stub maps to the seed account, so login succeeds with no binding step.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "QQOPENID0001"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_qq).performClick();
        AppTestSupport.settle(3);
        assertTrue(login.isFinishing());
        assertEquals(SEED_PHONE, AppContext.getInstance().getProperty("user.cellphone"));
        // Null means no other activity was started, so the bind-phone page was never opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownWechatOpenidLinksPhoneAndAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "WXNEW0002"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_wx).performClick();
        AppTestSupport.settle(3);
        assertTrue(login.isFinishing());
        // An unknown openid leaves the user logged out; the login page closes and starts the bind
        // page.
        assertFalse(AppContext.getInstance().isLogin());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the bind page receives whatever extras the login page
        // put on it.
        Activity bind = Robolectric.buildActivity(UserBindPhoneActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.edit_phone)).setText("13700000002");
        bind.findViewById(R.id.btn_yzm).performClick();
        AppTestSupport.settle(2);
        ((EditText) bind.findViewById(R.id.edit_yzm)).setText(BackendServer.sentCode("13700000002"));
        bind.findViewById(R.id.btn_bind).performClick();
        AppTestSupport.settle(4);
        assertTrue(bind.isFinishing());
        assertEquals("13700000002", AppContext.getInstance().getProperty("user.cellphone"));
        assertTrue(AppContext.getInstance().getAuthState_WX());

        // the WeChat account now signs in by itself
        AppContext.getInstance().logout();
        // The WeChat account stubbed above is still set, since tearDown runs only after the test,
        // so the fresh login page gets the same openid.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.iv_wx).performClick();
        AppTestSupport.settle(3);
        assertEquals("13700000002", AppContext.getInstance().getProperty("user.cellphone"));
    }

    @Test
    public void wrongPasswordWrongCodeAndEmptyFieldsShowTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button btnLogin = login.findViewById(R.id.btn_login);
        EditText account = login.findViewById(R.id.edit_account);
        // Account and password are empty, so the login button starts disabled.
        assertFalse(btnLogin.isEnabled());                       // empty fields: no login

        // Ten digits, one short of a phone number: enough to fill the field, but the login click
        // below is refused with the phone-format toast.
        account.setText("1380000000");
        login.findViewById(R.id.edit_pwd).performClick();
        ViewGroup keyboard = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // One key is enough to give the password field text and enable the button.
        typeKey(login, keyboard, "x");
        assertTrue(btnLogin.isEnabled());
        btnLogin.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        account.setText(SEED_PHONE);
        AppTestSupport.settle(3);                                // past the app's 800 ms repeat-click guard
        btnLogin.performClick();
        AppTestSupport.settle(3);
        // The phone is right but the password is the single key typed above, so the server refuses
        // it and the page stays open.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.text_phone).performClick();
        // Switching pages re-checks the button against the phone page's empty fields.
        assertFalse(btnLogin.isEnabled());                       // the phone page's fields are empty
        // Asking for a code with an empty phone is refused before any request is made.
        login.findViewById(R.id.btn_yzm).performClick();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_phone)).setText(SEED_PHONE);
        ((EditText) login.findViewById(R.id.edit_yzm)).setText("000000x");
        AppTestSupport.settle(3);
        btnLogin.performClick();
        AppTestSupport.settle(3);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(AppContext.getInstance().isLogin());
    }

    @Test
    public void swipingThePagerSwitchesTheMode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) login.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppTestSupport.settle(1);
        assertTrue(login.findViewById(R.id.text_phone).isSelected());
        assertFalse(login.findViewById(R.id.text_account).isSelected());
    }

    /**
     * ButterKnife's click debounce re-enables itself through a posted runnable; one left queued when a previous
     * test ended would keep every ButterKnife click of the next test from running.
     */
    static void enableClicks() throws Exception {
        // The field is looked up by class name through reflection; setBoolean takes null because
        // the field is static.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** Clicks the secure keyboard's key that shows the text, pressing shift or changing page as a person would. */
    private static void typeKey(Activity activity, ViewGroup keyboard, String text) {
        // The first pass searches the current layout, then shift is pressed up to twice and the
        // signs switch up to twice, searching after each press. Presses add up and are never
        // undone: a key found only after the third press leaves the keyboard shifted twice and on
        // the signs page, and the next call starts from there.
        for (String change : new String[]{null, "btnShiftAlpha", "btnShiftAlpha", "btnSwitchSignsMore", "btnSwitchSignsMore"}) {
            if (change != null) {
                // The ids come from the keyboard's layout, so they are resolved by name through
                // the activity's resources.
                keyboard.findViewById(activity.getResources().getIdentifier(change, "id", activity.getPackageName()))
                        .performClick();
                AppTestSupport.settle(1);
            }
            Button key = findKey(keyboard, text);
            if (key != null) {
                key.performClick();
                return;
            }
        }
        // None of the five layouts had a button with this exact label.
        throw new AssertionError("no key " + text);
    }

    private static Button findKey(View view, String text) {
        // Only buttons match, and labels are compared exactly, so case and symbols must agree.
        if (view instanceof Button && text.equals(((TextView) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first in child order; the first matching button wins.
                Button found = findKey(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An incoming SMS as the radio delivers it: one GSM SMS-DELIVER PDU with a UCS-2 body. */
    static Intent smsIntent(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC address
        pdu.write(0x04);                       // SMS-DELIVER
        // The address length counts digits, not bytes: an eight-digit sender writes 8.
        pdu.write(sender.length());
        pdu.write(0x81);
        // An odd digit count is padded with F to fill the last byte.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low nibble first: "10" gives 0x01 and "69" gives 0x96; a padded
            // "3F" gives 0xF3.
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);                       // protocol id
        pdu.write(0x08);                       // UCS-2
        byte[] stamp = {0x52, 0x21, 0x41, (byte) 0x80, 0x00, 0x00, 0x23};
        pdu.write(stamp, 0, stamp.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length is the body's byte count in one byte; write keeps only the low eight bits, so
        // bodies must stay within 255 bytes, which is 127 characters from the Basic Multilingual
        // Plane.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        // The pdus array and the format extra are what Telephony.Sms.Intents.getMessagesFromIntent
        // reads to rebuild the message.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
