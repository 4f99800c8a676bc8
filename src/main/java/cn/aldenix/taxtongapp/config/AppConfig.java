/*
 * Stores one flag, small-image mode, in a private preferences file and turns it into the suffix
 * that callers append to image URLs.
 */
package cn.aldenix.taxtongapp.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept on the device: the small-image mode, which adds a thumbnail suffix to image URLs.
 */
public class AppConfig {

	private static final String PREFS_NAME = "sqtappconfig";
	private static final String KEY_SMALL_IMAGES = "smallImageMode";
	/** Thumbnail version of an image on the image host; empty when small-image mode is off. */
	private static final String SMALL_IMAGE_SUFFIX = "!small";

	private AppConfig() {
	}

	/** Suffix appended to image URLs: empty = small-image mode off. */
	public static String getImageModeSuffix(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, so a new install gets no suffix.
		return sp.getBoolean(KEY_SMALL_IMAGES, false) ? SMALL_IMAGE_SUFFIX : "";
	}

	public static void setImageMode(Context context, boolean smallImages) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so the next getImageModeSuffix already sees the new mode.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_SMALL_IMAGES, smallImages).apply();
	}
}
