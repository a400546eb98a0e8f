/*
 * Receives the device-admin enable and disable callbacks for the component that LockScreenHelper
 * registers, and shows a toast for each state change after the base receiver has handled it.
 */
package com.torrazo.launcher.external;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;

public class LockScreenReceiver extends DeviceAdminReceiver{
	
	@Override
	public void onDisabled(final Context context, final Intent intent) {
		super.onDisabled(context, intent);
		DebugUtils.showToast(context, context.getString(R.string.toast_device_adamin_off));
	}

	@Override
	public void onEnabled(final Context context, final Intent intent) {
		super.onEnabled(context, intent);
		DebugUtils.showToast(context, context.getString(R.string.toast_device_adamin_on));
	}

}
