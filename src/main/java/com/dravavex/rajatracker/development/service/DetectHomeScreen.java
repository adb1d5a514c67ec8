package com.dravavex.rajatracker.development.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Tells whether this app is the one in front, so the urgent popup shows only over other apps.
 */
public class DetectHomeScreen {

	/**
	 * This is true only for a foreground process named exactly as the package. Processes with a
	 * ":name" suffix do not count. A null process list gives false.
	 */
	public static boolean isSpeakRunning(Context context) throws PackageManager.NameNotFoundException {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& process.processName.equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
