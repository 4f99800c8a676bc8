/*
 * Base activity that shows a short toast warning when the app seems to leave the foreground while
 * the screen is on, but only while the shared application's enableAnti switch is true. onResume
 * and onPause flip the shared BaseApplication foreground flag, and onStop runs the main check:
 * below API 21 it asks cryptUtil.getTop, otherwise cryptUtil.getTopA. On API 21 and above, one
 * specific device model skips that check and instead polls the flag from onPause after a delay.
 * The warning text comes from the app's velvafen_antihijack string resource when one exists,
 * otherwise from a built-in Chinese default.
 */
package com.velvafen.secure_sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public class AntihijackActivity extends FragmentActivity {

	/**
	 * Read once when the activity is built, so BaseApplication must be the application class and
	 * its onCreate must already have set instance.
	 */
	BaseApplication baseApp = BaseApplication.instance;
	private static Set<Object> packageNames = new HashSet<Object>();

	/**
	 * Starts at 0 and is only ever increased, so the retry budget is shared by every pause of this
	 * activity instance.
	 */
	private int elapsedMs;// 后台检测已重试的毫秒数
	String license;

	private AntihijackActivity antihijackActivity;
	private Object message;// 偷取界面时提示的信息
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		packageNames.add(getPackageName());
		antihijackActivity = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		baseApp.isDisplay();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		baseApp.isBackstage();
		// The delayed poll runs only on API 21 and above and only when the model string matches
		// exactly; every other case is left to onStop.
		if (!getSDK(antihijackActivity)
				&& PhoneUtil.getModel().equals("Redmi Note 2")) {
			handler.postDelayed(new Runnable() {
				public void run() {
					boolean status;

					if (baseApp.enableAnti) {
						try {
							status = getScreenState();
							if (status) {
								// A false state means no activity has resumed since this pause, so
								// the app really went to the background.
								if (!baseApp.isState()) {
									message = "应用已经切换到后台!";
									int resId = antihijackActivity
											.getResources()
											.getIdentifier(
													"velvafen_antihijack",
													"string",
													antihijackActivity
															.getPackageName());
									// getIdentifier returns 0 when the app defines no such string,
									// which keeps the default text.
									if (resId != 0) {
										message = antihijackActivity
												.getResources()
												.getString(resId);
									}
									show(getApplication(), message);
								} else {
									// Re-posts while elapsedMs is 0, 100, 200 and 300, so there
									// are up to four retries and elapsedMs ends at 400.
									if (elapsedMs <= 300) {
										handler.postDelayed(this, 100);
										elapsedMs += 100;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 100);

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (baseApp.enableAnti) {// 开启防劫持
			try {
				localAnti();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void localAnti() {
		if (getSDK(antihijackActivity)) {
			if (getTop()) {
				message = "应用已经切换到后台!";
				int resId = antihijackActivity.getResources().getIdentifier(
						"velvafen_antihijack", "string",
						antihijackActivity.getPackageName());
				if (resId != 0) {
					message = antihijackActivity.getResources().getString(resId);
				}
				show(AntihijackActivity.this, message);
			}
		} else if (!PhoneUtil.getModel().equals("Redmi Note 2")) {
			if (getTopActivity()) {
				boolean status = getScreenState();
				if (status) {
					message = "应用已经切换到后台!";
					int resId = antihijackActivity.getResources().getIdentifier(
							"velvafen_antihijack", "string",
							antihijackActivity.getPackageName());
					if (resId != 0) {
						message = antihijackActivity.getResources().getString(
								resId);
					}
					show(getApplicationContext(), message);
				}
			}
		}
	}

	/**
	 * Requiring the screen to be on keeps the warning from appearing when the user simply locks
	 * the device.
	 */
	private boolean getScreenState() {
		PowerManager mPowerManager = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		boolean sta = mPowerManager.isScreenOn();
		if (sta)
			return true;
		else
			return false;
	}

	private boolean getTopActivity() {
		return cryptUtil.getTopA(this);
	}

	private boolean getTop() {
		return cryptUtil.getTop(this);
	}

	private void show(Context context, Object msg) {
		// The cast requires msg to be a CharSequence; every caller passes a String.
		Toast toast = Toast.makeText(context, (CharSequence) msg,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	private boolean getSDK(Context context) {
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion < 21) {
			return true;
		} else {
			return false;
		}
	}

}
