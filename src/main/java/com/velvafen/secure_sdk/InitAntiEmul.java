/*
 * Supplies a broadcast receiver that reads the battery level and voltage from each intent it
 * receives and passes them to cryptUtil.antiEmul. When that check returns true, the receiver kills
 * the app's own process, but only after init has stored an Application, so init must run for the
 * check to have any effect.
 */
package com.velvafen.secure_sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 反模拟器：电量广播到来时把电量和电压交给 cryptUtil.antiEmul 判断，判定为模拟器时结束进程
 */
public class InitAntiEmul {
	private Application application;

	public BroadcastReceiver getReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				// Missing extras read as 0; the voltage is widened to double for antiEmul.
				double voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				boolean emulator = false;
				try {
					emulator = cryptUtil.antiEmul(level, voltage);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (emulator && application != null) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};
	}

	public void init(Application application) {
		this.application = application;
	}
}
