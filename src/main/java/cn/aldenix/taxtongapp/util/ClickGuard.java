/*
 * Drops a repeat tap on the same view within 800 ms, using one static record of the last click
 * shared by all callers.
 */
package cn.aldenix.taxtongapp.util;

/**
 * 防止重复点击
 */
public class ClickGuard {
	/** 同一控件两次点击的最短间隔（毫秒） */
	private static final long MIN_INTERVAL = 800;
	private static long lastClickTime;
	private static int lastViewId;

	/**
	 * 同一个控件在间隔内再次点击时返回 true，调用方应忽略本次点击
	 */
	public static synchronized boolean isFastClick(int viewId) {
		long now = System.currentTimeMillis();
		boolean fast = viewId == lastViewId && now - lastClickTime < MIN_INTERVAL;
		// Updated even on a rejected click, so taps every 500 ms keep being rejected.
		lastClickTime = now;
		lastViewId = viewId;
		return fast;
	}
}
