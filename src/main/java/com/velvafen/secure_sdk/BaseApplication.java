/*
 * Application class that publishes itself through the static instance, holds the foreground flag
 * that AntihijackActivity toggles and the enableAnti switch, and at startup initialises licensing
 * and emulator detection, registering the detector's receiver for battery-change broadcasts. Any
 * exception during that setup is printed and swallowed, so super.onCreate still runs.
 */
package com.velvafen.secure_sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class BaseApplication extends Application {

	public static BaseApplication instance = null;
	private boolean state; // application的状态
	BroadcastReceiver batBroadcastReceiver;
	int flag = 0;
	/**
	 * False by default, so no warning appears until setEnableAnit(true) is called.
	 */
	public boolean enableAnti = false;
	public void isDisplay() {
		state = true;
	}

	public void isBackstage() {
		state = false;
	}

	public boolean isState() {
		return state;
	}

	public void setEnableAnit(boolean btn) {
		enableAnti = btn;
	}

	@Override
	public void onCreate() {
		instance = this;
		try {
			// licence初始化
			initLicense licence = new initLicense();
			licence.initlicense(getApplicationContext());

			// 反模拟器初始化
			InitAntiEmul antiEmul = new InitAntiEmul();
			batBroadcastReceiver = antiEmul.getReceiver();
			getBaseContext().registerReceiver(batBroadcastReceiver,
					new IntentFilter("android.intent.action.BATTERY_CHANGED"));
			antiEmul.init(this);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate();
	}
}
