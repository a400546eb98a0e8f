/*
 * Handles a broadcast carrying the request action by passing its pkgName extra to the category
 * manager, which then requests info for that package.
 */
package com.torrazo.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.AppCategoryManager;

public class RequestAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.alinaapps.launcher.request")){
			DebugUtils.log("receive install new app broadcast.");
			// The manager singleton can be absent when this fires, and the broadcast is then
			// dropped.
			if (AppCategoryManager.getInstance() != null){
				AppCategoryManager.getInstance().requestNewAppInfo(intent.getStringExtra("pkgName"), true);
			}	
			
		}
	}

}
