/*
 * Common base for app screens. It registers each activity on AppManager's stack for the activity's
 * lifetime, reports page start and end to the Umeng analytics agent, and shows the gesture unlock
 * screen when the app returns from the background. onStop clears AppContext's wake-up flag once
 * the app leaves the foreground. The next onResume in the foreground finds the flag cleared and
 * calls showGestureLockIfNeeded, which sets it again. Subclasses can suppress that check for one
 * or several resumes, and they also get helpers for the title bar and a shared loading overlay.
 */
package cn.aldenix.taxtongapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aldenix.taxtongapp.AppContext;
import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.util.AppManager;
import cn.aldenix.taxtongapp.util.AppPreferenceCache;
import cn.aldenix.taxtongapp.util.LogUtil;
import cn.aldenix.taxtongapp.util.UiUtils;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends BaseAntihijackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushing on create and removing on destroy keeps AppManager's top activity current for
		// showGestureLockIfNeeded.
		AppManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);
	}

	/**
	 * One-shot flag: when set, the next resume skips the lock check and is treated as already
	 * awake.
	 */
	private boolean skipNextWakeCheck = false;
	/**
	 * Number of upcoming resumes that skip the lock check; for example, 2 skips the next two
	 * resumes and the check runs on the third.
	 */
	private int skipWakeCount = 0;

	@Override
	protected void onResume() {
		super.onResume();

		// 页面开始统计
		MobclickAgent.onPageStart(getClass().getCanonicalName());
		MobclickAgent.onResume(this);

		checkWakeUp();
	}

	private void checkWakeUp() {

		// Both skip paths come before the foreground test and also mark the app awake, so onStop
		// must clear the flag again before a later resume can lock.
		if (skipNextWakeCheck) {
			skipNextWakeCheck = false;
			AppContext.getInstance().setWakeUp(true);
			return;
		}

		if (skipWakeCount > 0) {
			skipWakeCount--;
			AppContext.getInstance().setWakeUp(true);
			return;
		}

		AppContext appContext = AppContext.getInstance();
		boolean isAppOnForeground = appContext.isAppOnForeground();

		// If the app is not in the foreground, nothing happens and the wake-up flag is left
		// unchanged.
		if (!isAppOnForeground) {
			return;
		}

		boolean isWakeUp2 =  appContext.isWakeUp();

		if (!isWakeUp2) {
			showGestureLockIfNeeded();
		}

	}

	/**
	 * Setting a count clears any pending one-shot skip, so only the count decides the next skips.
	 */
	protected void setSkipWakeCount(int c) {
		this.skipWakeCount = c;
		skipNextWakeCheck = false;
	}

	protected void setSkipNextWakeCheck(boolean skip) {
		skipNextWakeCheck = skip;
	}

	protected void showGestureLockIfNeeded() {
		AppContext appContext = AppContext.getInstance();
		// The app is marked awake before any early return, so the lock is offered at most once per
		// trip to the background, even when no gesture applies.
		appContext.setWakeUp(true);

		// 已登录且启用手势验证
		if(!appContext.isLogin()) return;
		if(!AppPreferenceCache.getInstance().isGestureSwitchOn(this)) return;

		// 设置了手势
		String userGesture = appContext.getProperty("user.gesture");
		if(TextUtils.isEmpty(userGesture)) return;

		AppManager appManager = AppManager.getInstance();
		// Prevents a second unlock screen when one is already on top; the unlock screen is started
		// from the top activity, which may not be this one.
		if (appManager.getTopActivityClass() == GestureUnlockActivity.class)
			return;
		Activity topActivity = appManager.getTopActivity();
		Intent intent = new Intent(topActivity, GestureUnlockActivity.class);
		topActivity.startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 页面结束统计
		MobclickAgent.onPageEnd(getClass().getCanonicalName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppContext appContext = AppContext.getInstance();
		// Only a stop that leaves the whole app in the background clears the flag; moving between
		// the app's own screens does not.
		if (!appContext.isAppOnForeground()) {
			// 切到后台，锁定
			appContext.setWakeUp(false);
		}
	}

	protected void setupTitleBar(TitleBar titlebar) {
		View mLeft = null;
		TextView title = null;
		View imgright = null;
		View imgright1 = null;
		// Each lookup has its own try so that a failure on one view still lets the others be
		// wired; views absent from the layout come back null and are skipped.
		try {
			mLeft = findViewById(R.id.goback);
		} catch (Exception e) {
		}
		try {
			title = (TextView) findViewById(R.id.detail_head_title);
		} catch (Exception e) {
		}
		try {
			imgright = findViewById(R.id.head_imgright);
		} catch (Exception e) {
		}
		try {
			imgright1 = findViewById(R.id.head_imgright1);
		} catch (Exception e) {
		}

		if (mLeft != null) {
			titlebar.setLeft(mLeft);
		}
		if (title != null) {
			titlebar.setTitle(title);
		}
		if (imgright != null) {
			titlebar.setRight(imgright);
		}
		if (imgright1 != null) {
			titlebar.setRight1(imgright1);
		}
	}

	protected void showWaitLoading() {
		// 显示加载对话框。
		showLoading("请稍等...");
	}

	public void showLoading(String text) {
		try {
			View loadingView = findViewById(R.id.loading);
			if (loadingView != null) {
				TextView loadingText = (TextView) findViewById(R.id.loading_text);
				if (loadingText != null) {
					loadingText.setText(text);
				}
				UiUtils.fadeIn(this, loadingView);
				// An empty click listener makes the overlay consume taps, so the views under it
				// cannot be clicked while it is shown.
				loadingView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 什么也不做，拦截点击事件
					}
				});
			}
		} catch(Exception e) {
			LogUtil.logDebug("showloading error");
		}
	}

	/**
	 * Unlike showLoading, this shows the overlay at once without a fade and without a try block,
	 * and it sets the text even when the overlay view is absent.
	 */
	public void modifyLoadingText(String text) {
		View loadingView = findViewById(R.id.loading);
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 什么也不做，拦截点击事件
				}
			});
		}
		TextView loadingText = (TextView) findViewById(R.id.loading_text);
		if (loadingText != null) {
			loadingText.setText(text);
		}
	}

	public void dismissLoading() {
		try {
			View loadingView = findViewById(R.id.loading);
			if (loadingView != null) {
				// Only fades the overlay; the click-consuming listener set earlier stays attached
				// to it.
				UiUtils.fadeOut(this, loadingView);
			}
		}catch(Exception e){
			LogUtil.logDebug("dismissloading error");
		}
	}
}
