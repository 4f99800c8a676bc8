// Stand-in for Umeng share's UMShareAPI (closed SDK, QQ/WeChat sign-in): no QQ or WeChat client is on the
// device, so sign-in answers onError "2008" (not installed) unless a test has set an account with
// setAccount; shares go through the chooser that ShareAction opens.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final int SHARE_REQUEST_CODE = 0x5348;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts =
            new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private UMShareListener pendingShare;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** For tests: the account (e.g. {"openid": ...}) a platform's client signs in with; null removes it. */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<String, String>(account));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Sign-in and profile calls both answer with a copy of the account set by setAccount, so a
        // test account must hold every field the caller reads; Umeng's getPlatformInfo returns the
        // user's profile from the platform.
        signIn(platform, ACTION_GET_PROFILE, listener);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_AUTHORIZE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        authorized.remove(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SHARE_REQUEST_CODE || pendingShare == null) {
            return;
        }
        UMShareListener listener = pendingShare;
        pendingShare = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(SHARE_MEDIA.MORE);
        } else {
            listener.onCancel(SHARE_MEDIA.MORE);
        }
    }

    public void release() {
        pendingShare = null;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    void startShare(Activity activity, Intent chooser, UMShareListener listener) {
        if (listener != null) {
            listener.onStart(SHARE_MEDIA.MORE);
        }
        try {
            pendingShare = listener;
            activity.startActivityForResult(chooser, SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pendingShare = null;
            if (listener != null) {
                listener.onError(SHARE_MEDIA.MORE, e);
            }
        }
    }

    private void signIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = accounts.get(platform);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account == null) {
                    listener.onError(platform, action, new Throwable("错误码：2008 错误信息：没有安装应用"));
                    return;
                }
                authorized.add(platform);
                listener.onComplete(platform, action, new HashMap<String, String>(account));
            }
        });
    }
}
