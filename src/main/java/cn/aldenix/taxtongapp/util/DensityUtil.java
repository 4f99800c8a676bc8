/*
 * Static helpers that read display metrics and framework resources to convert units and describe
 * the screen; none of them keep state.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result is rounded: 10 dp at density 2.75 gives 27.5 +
		// 0.5, which becomes 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽高（像素）
	 */
	public static Point getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 屏幕长边与短边之比
	 */
	public static float getScreenRatio(Activity activity) {
		Point p = getScreenSize(activity);
		int longSide = Math.max(p.x, p.y);
		int shortSide = Math.min(p.x, p.y);
		// Returns 0 when the short side is 0, instead of dividing.
		return shortSide == 0 ? 0 : (float) longSide / shortSide;
	}

	/**
	 * 屏幕当前旋转角度：0、90、180、270
	 */
	public static int getDisplayRotation(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Maps the Surface rotation constants to degrees; any other value counts as 0.
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * 是否有虚拟导航栏
	 */
	public static boolean hasNavigationBar(Context context) {
		Resources res = context.getResources();
		// Looks up the framework resource by name; an id of 0 means it is absent, so the result is
		// false.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	/**
	 * 虚拟导航栏高度（像素）
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		// Returns 0 when the framework has no such dimension, whether or not a bar is shown.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
