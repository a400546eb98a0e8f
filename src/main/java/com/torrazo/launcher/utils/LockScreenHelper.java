/*
 * Wraps the DevicePolicyManager calls that enable, check, use and remove LockScreenReceiver as
 * device admin, so the launcher can lock the screen. Every method builds the same ComponentName,
 * so all of them refer to one admin registration.
 */
package com.torrazo.launcher.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.external.LockScreenReceiver;
import com.torrazo.launcher.settings.LauncherSettings;

public class LockScreenHelper {
	
	private static ComponentName getAdminComponent(final Context context) {
		return new ComponentName(context, LockScreenReceiver.class);
	}
	
	public static void requestDeviceAdmin(final Activity activity) {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
    	intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdminComponent(activity));
    	intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "We just ask Device Adamin to lock screen, won't do any other things.");
    	// Only opens the system consent screen. Admin becomes active once the user accepts, and
    	// LockScreenReceiver then gets onEnabled.
    	activity.startActivity(intent);
	}
	
	public static void lockScreen(final Context context) {
		DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    	if (mDPM.isAdminActive(getAdminComponent(context))) {
    		mDPM.lockNow();	
    	} else {
    		final long tipTime = LauncherSettings.getInstance().getDoubleTapTipTime();
    		final long currentTime = System.currentTimeMillis();
    		// 1000 * 60 * 30 is 1,800,000 ms, so without admin rights the reminder toast appears
    		// at most once per 30 minutes. The stored time is that of the last toast shown.
    		if (currentTime - tipTime > (1000 * 60 * 30)) {
    			DebugUtils.showToast(context, "Please enable Double Tap Lock Screen in Settings!");
    			LauncherSettings.getInstance().setDoubleTapTipTime(currentTime);
    		}
    	}
	}
	
	public static void removeDeviceAdmin(final Activity activity) {
		DevicePolicyManager mDPM = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
		mDPM.removeActiveAdmin(getAdminComponent(activity));
	}
	
	public static boolean isDeviceAdminActive(final Context context) {
		DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return mDPM.isAdminActive(getAdminComponent(context));
	}

}
