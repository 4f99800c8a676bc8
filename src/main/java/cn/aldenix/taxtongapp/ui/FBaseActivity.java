/*
 * Base for screens that register with AppManager's activity list for their lifetime, report page
 * start and end to MobclickAgent, and offer a loading overlay. onStop clears the app-wide wake-up
 * flag once the app leaves the foreground. The next onResume of any such screen then runs
 * checkWakeUp, which may open GestureUnlockActivity unless a one-shot or counted skip was set
 * beforehand.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;

import com.umeng.analytics.MobclickAgent;

public class FBaseActivity extends BaseAntihijackActivity {
	private boolean notLock = false;
	private int notLockCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().pushActivity(this);
		setSwipeBackEnable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getCanonicalName());
		MobclickAgent.onResume(this);
		checkWakeUp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppContext appContext = AppContext.getInstance();
		if (!appContext.isAppOnForeground()) {
			appContext.setWakeUp(false);
		}
	}

	/**
	 * notLock is checked first and is used up once. Otherwise a positive notLockCount is
	 * decremented, so setNotLockTime(2) skips the next two resumes. Both skip paths mark wake-up
	 * as true, so later resumes of other screens do not lock either.
	 */
	private void checkWakeUp() {

		if (notLock) {
			notLock = false;
			AppContext.getInstance().setWakeUp(true);
			return;
		}
		if (notLockCount > 0) {
			notLockCount--;
			AppContext.getInstance().setWakeUp(true);
			return;
		}
		AppContext appContext = AppContext.getInstance();
		if (!appContext.isAppOnForeground()) {
			return;
		}
		if (!appContext.isWakeUp()) {
			showGestureLockIfNeeded();
		}
	}

	public void setNotLockTime(int count) {
		notLockCount = count;
		// Clears the one-shot flag so the counted skip decides the next resumes.
		notLock = false;
	}

	public void setNotLock(boolean lock) {
		notLock = lock;
	}

	protected void showGestureLockIfNeeded() {
		AppContext appContext = AppContext.getInstance();
		// Wake-up is set before the checks, so the lock is tried at most once per return, even
		// when login, the gesture switch or a stored gesture is missing.
		appContext.setWakeUp(true);
		if (!appContext.isLogin()) {
			return;
		}
		AppPreferenceCache cache = AppPreferenceCache.getInstance();
		if (!cache.isGestureSwitchOn(this)) {
			return;
		}
		String gesturePsw = appContext.getProperty("user.gesture");
		if (!TextUtils.isEmpty(gesturePsw)) {
			AppManager current = AppManager.getInstance();
			if (current.getTopActivityClass() == GestureUnlockActivity.class) {
				return;
			}
			// Started from the current top activity; a lock screen already on top is not opened
			// again.
			current.getTopActivity().startActivity(new Intent(current.getTopActivity(), GestureUnlockActivity.class));
		}

	}

	public void showLoading(String text) {
		try {
			View loading = findViewById(R.id.loading);
			if (loading != null) {
				TextView tv = (TextView) findViewById(R.id.loading_text);
				if (tv != null) {
					tv.setText(text);
				}
				UiUtils.fadeIn(this, loading);
				// The empty listener takes clicks on the overlay so the views underneath cannot be
				// tapped while it shows.
				loading.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		} catch (Exception e) {
			LogUtil.logDebug("showloading error");
		}

	}

	public void dismissLoading() {
		try {
			View loading = findViewById(R.id.loading);
			if (loading != null) {
				UiUtils.fadeOut(this, loading);
			}
		} catch (Exception e) {
			LogUtil.logDebug("dismissloading error");
		}

	}

	/**
	 * The override does not call super, so none of the base class's state saving runs.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
