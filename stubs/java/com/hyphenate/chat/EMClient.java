// Stand-in for the Hyphenate (Easemob) chat SDK: com.hyphenate.chat.EMClient.
// No chat server: login only checks that an id and password were given; data stays on the device.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    /** Error code given to the login callback when the id or the password is empty. */
    public static final int INVALID_USER_NAME_OR_PASSWORD = 202;

    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMChatManager chatManager;
    private final EMCallManager callManager = new EMCallManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Must run once before the client is used; the store lives in this application's preferences. */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context != app) {
            this.context = app;
            chatManager = new EMChatManager(app);
        }
    }

    private SharedPreferences prefs() {
        if (context == null) {
            throw new IllegalStateException("EMClient.init(Context) has not been called");
        }
        return context.getSharedPreferences("hyphenate_client", Context.MODE_PRIVATE);
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(INVALID_USER_NAME_OR_PASSWORD, "user name or password is empty");
            return;
        }
        prefs().edit().putString("current_user", userName).commit();
        // The callback runs at once on the calling thread; the SDK logs in asynchronously and
        // calls back from another thread.
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return !TextUtils.isEmpty(getCurrentUser());
    }

    public String getCurrentUser() {
        return prefs().getString("current_user", null);
    }

    public EMChatManager chatManager() {
        prefs();
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}
