/*
 * Sends the app's account requests through HttpUtils and turns HttpUtils' ResponseCallback events
 * into AuthCallback calls, each event firing both of its paired methods. Every request uses
 * AuthResponse, which maps onStart and onFinish to start and finish and reports onResult as
 * onError2. login2 adds two things: it stores the user on success, and it turns an unbound openid
 * into onCancel. The singleton holds the application context, and HttpUtils uses that context as
 * the request tag, so these requests are cancelled by passing that context to cancelRequests, not
 * an Activity.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.model.ResultT;
import cn.aldenix.taxtongapp.model.UserInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录（密码、短信验证码、第三方 openid）、验证码、重置密码、第三方账号绑定。
 * 登录成功后把返回的 UserInfoModel 存入 AppContext。
 */
public class AuthManager {
	/** openid 登录时该第三方账号尚未绑定手机号：回调 onCancel，由调用方转去绑定手机号 */
	public static final int CODE_OPENID_NOT_BOUND = 10404;

	/**
	 * Created lazily on the first getInstance call; later calls ignore their context argument.
	 */
	private static AuthManager instance;
	private final Context context;

	private AuthManager(Context context) {
		this.context = context;
	}

	public static synchronized AuthManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the process-wide singleton never holds an Activity.
			instance = new AuthManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 登录。url 为密码登录时 account/credential 为手机号和密码；为验证码登录时为手机号和验证码；
	 * 为 openid 登录时为第三方渠道（"qq"/"wechat"）和 openid
	 */
	public void login2(final String account, String credential, String url, final AuthCallback callback) {
		Map<String, String> params = new HashMap<>();
		ApiUrls urls = ApiUrls.getInstance();
		// The mode is chosen by comparing url with the configured URLs; any url that matches
		// neither openid nor auth-code login is posted with password fields.
		final boolean openid = url.equals(urls.getOpenidLoginUrl());
		if (openid) {
			params.put("channel", account);
			params.put("openid", credential);
		} else if (url.equals(urls.getAuthCodeLoginUrl())) {
			params.put("cellphone", account);
			params.put("authCode", credential);
		} else {
			params.put("cellphone", account);
			params.put("password", credential);
		}
		HttpUtils.postRequest(context, url, params, new AuthResponse<ResultT<UserInfoModel>>(callback) {
			@Override
			public void onSuccess(ResultT<UserInfoModel> result) {
				// A success without user data is reported as an error, so the callback's onSuccess
				// is skipped, but finish still runs through AuthResponse.onFinish.
				if (result.getResultData() == null) {
					callback.onError2("登录失败");
					return;
				}
				// For openid login, account holds the channel, not a phone number, so no account
				// is saved.
				AppContext.getInstance().saveLoginInfo(openid ? null : account, result.getResultData());
				success(callback);
			}

			@Override
			public void onResult(boolean isSuccess, int code, String message) {
				// onResult arrives for business errors and after HTTP or network failures; only an
				// openid login with code 10404 becomes onCancel, and every other case reports the
				// message.
				if (openid && code == CODE_OPENID_NOT_BOUND) {
					callback.onCancel();
				} else {
					callback.onError2(message);
				}
			}
		});
	}

	/**
	 * 验证码登录
	 */
	public void loginByAuthCode(String phone, String code, String url, AuthCallback callback) {
		// Only delegates; url decides whether login2 sends authCode or password.
		login2(phone, code, url, callback);
	}

	public void sendLoginAuthCode(String phone, AuthCallback callback) {
		post(ApiUrls.getInstance().getSendLoginAuthCodeUrl(), params("cellphone", phone), callback);
	}

	public void sendResetAuthCode(String phone, AuthCallback callback) {
		post(ApiUrls.getInstance().getSendResetAuthCodeUrl(), params("cellphone", phone), callback);
	}

	public void verifyAuthCode(String phone, String code, AuthCallback callback) {
		Map<String, String> params = params("cellphone", phone);
		params.put("authCode", code);
		post(ApiUrls.getInstance().getVerifyAuthCodeUrl(), params, callback);
	}

	public void resetPassword(String phone, String newPwd, String authCode, AuthCallback callback) {
		Map<String, String> params = params("cellphone", phone);
		params.put("password", newPwd);
		params.put("authCode", authCode);
		post(ApiUrls.getInstance().getResetPasswordUrl(), params, callback);
	}

	/**
	 * 绑定（bind 为 true）或解绑当前用户的第三方账号
	 */
	public void bindThirdParty(String channel, String openId, boolean bind, AuthCallback callback) {
		Map<String, String> params = params("channel", channel);
		params.put("openid", openId);
		// Sent as the text "true" or "false".
		params.put("bind", String.valueOf(bind));
		post(ApiUrls.getInstance().getBindThirdPartyUrl(), params, callback);
	}

	/**
	 * 把登录信息写入网页的 cookie（授权页面据此识别用户）。
	 * syncCookie 为 false 时不写入；flush 为 true 时立即持久化
	 */
	public static void loginAndSyncCookies(Context context, String cellphone, String token,
										   boolean syncCookie, boolean flush, final AuthCallback callback) {
		// start runs synchronously on the calling thread before any check, so callback must not be
		// null.
		start(callback);
		// A null or empty token ends the call here: onError2 and finish run synchronously and
		// success never fires.
		if (TextUtils.isEmpty(token)) {
			callback.onError2("请先登录！");
			finish(callback);
			return;
		}
		if (syncCookie) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Each of the two base URLs gets a cookie named by TOKEN_PARAM and a cellphone cookie,
			// both scoped to path /.
			for (String url : new String[]{ApiUrls.oauthBaseUrl, ApiUrls.sqtBaseUrl}) {
				cookieManager.setCookie(url, HttpUtils.TOKEN_PARAM + "=" + token + "; path=/");
				cookieManager.setCookie(url, "cellphone=" + cellphone + "; path=/");
			}
			if (flush) {
				// Without flush, CookieManager writes to storage on its own schedule.
				cookieManager.flush();
			}
		}
		// success and finish are posted to the main looper, so they run after this method returns,
		// even when it is called on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				success(callback);
				finish(callback);
			}
		});
	}

	/**
	 * Returns a new mutable HashMap so callers can add more entries.
	 */
	private static Map<String, String> params(String key, String value) {
		Map<String, String> params = new HashMap<>();
		params.put(key, value);
		return params;
	}

	private void post(String url, Map<String, String> params, final AuthCallback callback) {
		// With the result type ResultT<Void>, HttpUtils parses the response through
		// ResultCallback, and only whether it succeeded is passed on.
		HttpUtils.postRequest(context, url, params, new AuthResponse<ResultT<Void>>(callback) {
			@Override
			public void onSuccess(ResultT<Void> result) {
				success(callback);
			}
		});
	}

	/**
	 * Each helper fires the unnumbered method first, then its 2 variant.
	 */
	private static void start(AuthCallback callback) {
		callback.onStart();
		callback.onStart2();
	}

	private static void success(AuthCallback callback) {
		callback.onSuccess();
		callback.onSuccess2();
	}

	private static void finish(AuthCallback callback) {
		callback.onFinish();
		callback.onFinish2();
	}

	/**
	 * 把请求回调转给 AuthCallback：失败时 onError2(msg)
	 */
	private abstract static class AuthResponse<T> extends ResponseCallback<T> {
		final AuthCallback callback;

		AuthResponse(AuthCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onStart() {
			start(callback);
		}

		@Override
		public void onResult(boolean isSuccess, int code, String message) {
			// Any failure or business error ends as onError2 with the server or network message;
			// onStart and onFinish still surround it.
			callback.onError2(message);
		}

		@Override
		public void onFinish() {
			finish(callback);
		}
	}

	/**
	 * 调用方按需重写；两组名称（onStart/onStart2 …）都会被调用
	 */
	public abstract static class AuthCallback {
		protected void onStart() {
		}

		protected void onFinish() {
		}

		protected void onSuccess() {
		}

		protected void onStart2() {
		}

		protected void onFinish2() {
		}

		protected void onSuccess2() {
		}

		public void onError2(String msg) {
		}

		/**
		 * openid 登录时该第三方账号尚未绑定
		 */
		public void onCancel() {
		}
	}
}
