/*
 * Holds static scale factors from the design size to the real display; both stay 1 until
 * initScreenMetrics runs with an Activity.
 */
package cn.aldenix.taxtongapp.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 按设计图（720×1280）计算屏幕缩放比例
 */
public class ScreenMetrics {
	private static final float DESIGN_WIDTH = 720f;
	private static final float DESIGN_HEIGHT = 1280f;

	public static float widthScale = 1f;
	public static float heightScale = 1f;

	public static void initScreenMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080×1920 display gives 1.5 for both scales; the two differ when the
		// aspect ratio differs from the design.
		widthScale = dm.widthPixels / DESIGN_WIDTH;
		heightScale = dm.heightPixels / DESIGN_HEIGHT;
	}
}
