/*
 * Holds one shared instance that switches on-screen-off memory cleaning on and off, and passes
 * manual clean requests to MemoryUtils. Enabling registers a ScreenOffReceiver for screen-off and
 * screen-on broadcasts, and disabling unregisters it. getInstance(Context) must run first, because
 * the plain getInstance() returns null until then.
 */
package com.torrazo.launchercleaner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torrazo.launchercleaner.utils.MemoryCallback;
import com.torrazo.launchercleaner.utils.MemoryUtils;
import com.torrazo.launchercleaner.utils.ScreenOffReceiver;

public class ScreenMonitor {
	private boolean enabled;
	
	private Context context;
	private ScreenOffReceiver screenReceiver;
	
	private static ScreenMonitor instance;
	public static ScreenMonitor getInstance(){
		return instance;
	}
	/**
	 * Only the first call's context is kept, and contexts passed later are ignored.
	 */
	public static ScreenMonitor getInstance(Context context){
		if(instance==null)
			instance = new ScreenMonitor(context);
		
		return instance;
	}
	
	private boolean receiverRegistered;
	private ScreenMonitor(Context context) {
		this.context = context;
		this.screenReceiver = new ScreenOffReceiver();
	}
	
	public void releaseMemory(Context context,MemoryCallback callback){
		MemoryUtils.releaseMemory(context, callback);
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

		if (enabled) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// The flag stops repeated enables from registering the same receiver twice, and
			// disabling unregisters only when the receiver is registered.
			if(!receiverRegistered){
				context.registerReceiver(screenReceiver, filter);
			}
			receiverRegistered = true;
		}else if(!enabled){
			if(receiverRegistered){
				context.unregisterReceiver(screenReceiver);
				receiverRegistered = false;
			}
		}
	}
	
	public boolean getEnabled(){
		return this.enabled;
	}
}
