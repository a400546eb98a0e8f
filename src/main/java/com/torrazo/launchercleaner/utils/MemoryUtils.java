/*
 * Frees memory by killing background packages and measures the gain. releaseMemory starts a worker
 * thread that reads available memory, calls cleanBackgroundProcesses, and reads it again. It then
 * passes the difference, a percentage and per-process sizes to a MemoryCallback on that same
 * thread.
 */
package com.torrazo.launchercleaner.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MemoryUtils {
	public static long getAvailableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// Integer division truncates to whole megabytes, so 1,610,612,736 available bytes gives
		// 1536.
		return (memoryInfo.availMem/(1024*1024));
	}
	
	private static String formatSize(long size) {
		if(size<=0){
			return "0";
		}
		
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    
		// Picks the largest power of 1024 not above size. For 1,536,000 bytes this is 2, and
		// 1,536,000 / 1024² ≈ 1.46 formats as "1.5 MB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	private static ArrayList<String> collectProcessMemory(ActivityManager activityManager,int[] pids){
		ArrayList<String> cleaned = new ArrayList<String>();
		Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
		for (Debug.MemoryInfo info : memoryInfo) {
			// Both totals are in kilobytes, so the sum times 1024 gives bytes. Zero sizes are
			// skipped, so list positions need not match pids.
			long size =  (info.getTotalPss() + info.getTotalPrivateDirty())*1024;
			if(size!=0){
				cleaned.add(formatSize(size));
			}
		}
		return cleaned;
	}
	
	public static void releaseMemory(final Context context,final MemoryCallback callback){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long avail = getAvailableMemory(context);
				
				ArrayList<String> details = cleanBackgroundProcesses(context);
				
				long currentMemory = getAvailableMemory(context);
				long releasedMemory = (currentMemory - avail);
				// The percentage is of the memory now available and is truncated: 1000 MB before
				// and 1100 MB after give 100 MB and 9. A gain of zero or less is reported as 1 MB
				// and 1%.
				int percentage = (int) (((double)releasedMemory/(double)currentMemory)*100);
				percentage = (percentage <= 0) ? 1 : percentage;
				releasedMemory = (releasedMemory <= 0) ? 1 : releasedMemory;
				callback.onMemoryReleased(releasedMemory,percentage,details);
			}
		}).start();
	}
	
	static ArrayList<String> cleanBackgroundProcesses(Context context) {
		// Stays null, and reaches the callback as null, when the running-process list is null.
		ArrayList<String> details = null;
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		final List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		if (appProcesses != null) {
			// Every pid is recorded whether its packages were killed or not, so details measures
			// all listed processes after the killing.
			int pids[] = new int[appProcesses.size()];
			for (int i = 0; i < appProcesses.size(); i++) {
				ActivityManager.RunningAppProcessInfo info = appProcesses.get(i);
				pids[i] = info.pid;
				// Only processes less important than visible have every one of their
				// packages killed.
				if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					String packageList[] = info.pkgList;
					for (int j = 0; j < packageList.length; j++) {
						activityManager.killBackgroundProcesses(packageList[j]);
					}
				}
			}

			details = collectProcessMemory(activityManager, pids);
		}
		return details;
	}
}
