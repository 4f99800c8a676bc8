/*
 * Thin wrappers around android.util.Log that log under one tag at each level, but only while
 * debugEnabled is true and the message is non-empty.
 */
package cn.aldenix.taxtongapp.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志管理
 */
public class LogUtil {
	public static final String TAG = "SqtLog";
	/**
	 * Package-private and false by default, so all output stays off until code in this package
	 * turns it on.
	 */
	static boolean debugEnabled;
	public static void logError(String msg){
		if(debugEnabled && !TextUtils.isEmpty(msg)){
			Log.e(TAG, msg);
		}
	}
	public static void logDebug(String msg){
		if(debugEnabled && !TextUtils.isEmpty(msg)){
			Log.d(TAG, msg);
		}
	}
	public static void logInfo(String msg){
		if(debugEnabled && !TextUtils.isEmpty(msg)){
			Log.i(TAG, msg);
		}
	}
	public static void logWarn(String msg){
		if(debugEnabled && !TextUtils.isEmpty(msg)){
			Log.w(TAG, msg);
		}
	}
	public static void logVerbose(String msg){
		if(debugEnabled && !TextUtils.isEmpty(msg)){
			Log.v(TAG, msg);
		}
	}
}
