/*
 * Returns the device model string from Build.MODEL.
 */
package com.velvafen.secure_sdk;

import android.os.Build;

/**
 * 设备信息
 */
public class PhoneUtil {
	/**
	 * 设备型号，如 "Redmi Note 2"
	 */
	public static String getModel() {
		return Build.MODEL;
	}
}
