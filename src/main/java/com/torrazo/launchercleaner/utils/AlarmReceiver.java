/*
 * For one custom clean action, runs MemoryUtils.releaseMemory and reports the released megabytes
 * as a long Toast. The callback runs on the MemoryUtils worker thread, so it passes the result to
 * the handler in a message.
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

public class AlarmReceiver extends BroadcastReceiver {
	Context context = null;
	/**
	 * Bound to the looper of the thread that constructs the receiver. It ignores any message whose
	 * what is not 1, and it needs the context that onReceive stores.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.getData() != null && context != null) {
				long memory = msg.getData().getLong("avail");
				String message = "Release " + memory + "M memory.";
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent.getAction().equals("com.alinaapps.launcher.clean")) {
			MemoryUtils.releaseMemory(context, new MemoryCallback() {

				@Override
				public void onMemoryReleased(long avail, int percentage,
						ArrayList<String> details) {
					android.os.Message message = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putLong("avail", avail);
					message.setData(data);
					message.what = 1;
					handler.sendMessage(message);
				}

			});
		}
	}
}
