/*
 * Shows a toast warning that the app has gone to the background, based on results from the secure
 * SDK's cryptUtil. In onStop, the check uses getTop below API 21, and getTopA plus a screen-on
 * test otherwise. For one device model, that path is replaced by a short polling task posted from
 * onPause. The AppContext anti flag is cleared on create and after back navigation and set on
 * resume, while the checks read the SDK application's enableAnti.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import cn.aldenix.taxtongapp.AppContext;

import com.velvafen.secure_sdk.BaseApplication;
import com.velvafen.secure_sdk.PhoneUtil;
import com.velvafen.secure_sdk.cryptUtil;

import java.util.HashSet;
import java.util.Set;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public class BaseAntihijackActivity extends SwipeBackActivity {

	BaseApplication antiHijackApp = BaseApplication.instance;
	String hint;
	Handler handler = new Handler();
	/**
	 * Milliseconds already spent polling in the onPause task; each re-post raises it by 100.
	 */
	private int elapsedMs;
	private BaseAntihijackActivity self;
	private Object warningMessage;
	/**
	 * Static, so the package names added here are shared by every instance in the process.
	 */
	private static Set<Object> createdPackages = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		createdPackages.add(getPackageName());
		self = this;
		super.onCreate(savedInstanceState);
		AppContext.getInstance().setEnableAnit(false);
	}

	@Override
	protected void onResume() {
		antiHijackApp.isDisplay();
		super.onResume();
		AppContext.getInstance().setEnableAnit(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		antiHijackApp.isBackstage();
		// The delayed poll runs only on API 21 or later and only for the single model name
		// compared here; checkHijack skips that model.
		if (!isOldAndroid(self)&&PhoneUtil.getModel().equals("Redmi Note 2")) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (antiHijackApp.enableAnti)
						try {
							boolean isScreenOn = isScreenOn2();
							if (isScreenOn) {
								if (!antiHijackApp.isState()) {
									warningMessage = "应用已经切换到后台!";
									// The default text is replaced by the string resource
									// velvafen_antihijack when the app defines one; getIdentifier
									// returns 0 when it does not.
									int resId = self
											.getResources()
											.getIdentifier(
													"velvafen_antihijack",
													"string",
													self.getPackageName());
									if (resId != 0) {
										warningMessage = self.getResources()
												.getString(resId);
									}
									showWarning(
											BaseAntihijackActivity.this
													.getApplication(),
											warningMessage);
								} else {
									// While isState is true, the task re-posts itself after 100 ms
									// as long as elapsedMs is at most 300. Starting from 0, it
									// re-posts at 0, 100, 200 and 300, so it re-posts at most four
									// times after the first run.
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
			}, 100);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (antiHijackApp.enableAnti)
			try {
				checkHijack();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void checkHijack() {
		if (isOldAndroid(self)) {
			if (isTopApp()) {
				warningMessage = "应用已经切换到后台!";
				int resId = self.getResources().getIdentifier(
						"velvafen_antihijack", "string",
						self.getPackageName());
				if (resId != 0) {
					warningMessage = self.getResources().getString(resId);
				}
				// Below API 21, the warning is shown whenever getTop returns true, with no screen
				// check.
				showWarning(this, warningMessage);
			}
		}else {
			// On API 21 and later, the model handled by the onPause poll is excluded, and the
			// warning also requires the screen to be on.
			if (!PhoneUtil.getModel().equals("Redmi Note 2")&&isTopAppA() && isScreenOn2()) {
				warningMessage = "应用已经切换到后台!";
				int resId = self.getResources().getIdentifier(
						"velvafen_antihijack", "string",
						self.getPackageName());
				if (resId != 0) {
					warningMessage = self.getResources().getString(resId);
				}
				showWarning(getApplicationContext(), warningMessage);
			}
		}

	}

	private boolean isScreenOn2() {
		return ((PowerManager) getApplicationContext().getSystemService(
				Context.POWER_SERVICE)).isScreenOn();
	}

	private boolean isTopAppA() {
		return cryptUtil.getTopA(this);
	}

	private boolean isTopApp() {
		return cryptUtil.getTop(this);
	}

	private void showWarning(Context context, Object message) {
		// Duration 0 is Toast.LENGTH_SHORT; the cast needs a CharSequence, which both the literal
		// and the getString result are.
		Toast.makeText(context, (CharSequence) message, 0).show();
	}

	@SuppressWarnings({ "deprecation", "unused" })
	private boolean isOldAndroid(Context context) {
		// API 21 is the cut-off that chooses between the getTop and getTopA checks.
		if (Build.VERSION.SDK_INT < 21) {
				return true;
		}
		return false;
	}

	@Override
	public void onBackPressedSupport() {
		super.onBackPressedSupport();
		// The flag is cleared only after the superclass has handled the back press.
		AppContext.getInstance().setEnableAnit(false);
	}
}
