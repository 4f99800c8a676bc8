/*
 * Reads the active network from the system ConnectivityManager and reduces it either to a yes/no
 * availability check or to one of four numeric-text type codes.
 */
package cn.aldenix.taxtongapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {
	/** 无网络 */
	public static final String TYPE_NONE = "0";
	/** WIFI */
	public static final String TYPE_WIFI = "1";
	/** 移动网络 */
	public static final String TYPE_MOBILE = "2";
	/** 其他网络 */
	public static final String TYPE_OTHER = "3";

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型，返回数字文本（页面把它当作 JSON 数字使用）
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network that is known but not connected also reports TYPE_NONE, which agrees with
		// isNetworkAvailable.
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return TYPE_WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return TYPE_MOBILE;
			default:
				// Every transport other than Wi-Fi and mobile falls into TYPE_OTHER.
				return TYPE_OTHER;
		}
	}
}
