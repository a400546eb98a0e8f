/*
 * Receiver, registered by ScreenMonitor, that cleans memory when the screen turns off and does
 * nothing when it turns on. The MemoryUtils callback runs on a worker thread, so it sends the
 * released megabytes to the handler, which shows a short Toast.
 */
package com.torrazo.launchercleaner.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

public class ScreenOffReceiver extends BroadcastReceiver {
	Context context = null;
	/**
	 * Uses the looper of the constructing thread. It needs context, which onReceive sets before
	 * cleaning starts.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.getData() != null && context != null) {
				long memory = msg.getData().getLong("avail");
				String message = "Released " + memory + " MB Memory";
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void cleanMemory(Context context) {
		MemoryUtils.releaseMemory(context, new MemoryCallback() {

			@Override
			public void onMemoryReleased(long avail,int percentage,ArrayList<String> details) {
				android.os.Message message = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putLong("avail", avail);
				message.setData(data);
				message.what = 1;
				handler.sendMessage(message);
			}
		});
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			cleanMemory(context);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
		}
	}
}
