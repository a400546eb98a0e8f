/*
 * Collects stateless helpers that launcher screens call: unit conversion, window bar colours,
 * intents for email, settings and store pages, alarm scheduling, package lookups, preferences and
 * a connectivity check. Each method reads what it needs from the passed Context and keeps nothing
 * between calls. Integer preferences are written as strings and parsed back, so getIntPreference
 * and saveIntPreference belong together.
 */
package com.torrazo.launcher.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Pair;
import android.util.TypedValue;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.build.BuildInfo;
import com.bravavo.ilsalib.ilsautils.device.DeviceInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LauncherUtils {	
	
	/**
	 * Catching the interruption clears the thread's interrupted flag, and the call may return
	 * before ms have elapsed.
	 */
	public static void sleep(long ms){		
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	public static int dpToPx(final int dp, final Context context) {
	    // Scales by display density and truncates toward zero. For example, 10 dp at density 1.5
	    // gives 15 px, while 3 dp gives 4.5, cast to 4.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	public static void setTransparentBars(final Activity activity) {
		// Bar colours can only be set from Lollipop on, so older versions keep their default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}
	
	public static void setDimmedBars(final Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The string is ARGB, so black is drawn with alpha 0x99 over the content.
			activity.getWindow().setNavigationBarColor(Color.parseColor("#99000000"));
			activity.getWindow().setStatusBarColor(Color.parseColor("#99000000"));
		}
	}
	
	public static void sendSupportEmail(final Context context, final String[] recipients) {
		final Intent intent = new Intent(Intent.ACTION_SENDTO);
		// An empty mailto URI with ACTION_SENDTO limits the handlers to email apps.
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, recipients);
		intent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.settings_support_title), context.getString(R.string.launcher_name)));
		// The body template receives five values in order: build host, SDK level and release
		// joined by a slash, device metric, display build id, and manufacturer.
		intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.settings_support_content), Build.HOST, Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE, DeviceInfo.getDeviceMetric(), Build.DISPLAY, Build.MANUFACTURER));

		// Starting only when some activity resolves the intent avoids ActivityNotFoundException on
		// devices without an email app.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
		    context.startActivity(intent);
		}
	}
	
	private static int getSystemDimension(final Context context, final String dimension) {
		final Resources resources = context.getResources();
		// getIdentifier returns 0 for an unknown name, so the method then returns 0 instead of
		// throwing.
		final int resourceId = resources.getIdentifier(dimension, "dimen", "android");
		int size = 0;
		if (resourceId > 0) {
			size = resources.getDimensionPixelSize(resourceId);
		}
		return size;
	}
	
	/**
	 * Get Navigation bar height
	 */
	public static int getNavigationBarHeight(final Context context) {
		return getSystemDimension(context, "navigation_bar_height");
	}
	
	/**
	 * Builds an explicit intent for the receiver with the action and string extras, then sets a
	 * one-shot alarm of the given AlarmManager type at the current wall-clock time plus delay
	 * milliseconds.
	 */
	@SafeVarargs
	public static void scheduleBroadcast(final Context context, final Class<?> receiverClass, final String action, final int type, final long delay, final Pair<String, String>... extras) {
		Calendar cal = Calendar.getInstance();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent(context, receiverClass);
		intent.setAction(action);
		for (Pair<String, String> extra : extras) {
			intent.putExtra(extra.first, extra.second);
		}
		// The request code comes from the extras, so each package gets its own alarm, while a
		// broadcast without extras keeps one alarm that set() replaces.
		PendingIntent pi = PendingIntent.getBroadcast(context, Arrays.hashCode(extras), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(type, cal.getTimeInMillis() + delay, pi);
	}
	
	public static void openWirelessSettings(final Context context){
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		context.startActivity(intent);
	}
	
	public static void openMarketPage(final Context context, final String packageName) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static List getLauncherActivities(final Context context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Returns resolve entries for every activity shown in the app drawer, as a raw-typed list.
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * Launch the Play Store
	 * 
	 * @param context
	 * @return Could launch or not.
	 */
	public static boolean launchPlayStore(final Context context) {
		final PackageManager manager = context.getPackageManager();
		boolean canlaunch = true;
		try {
			// A missing Play Store yields null rather than an exception, so it is turned into
			// NameNotFoundException to reach the single false path.
			Intent i = manager.getLaunchIntentForPackage("com.android.vending");
			if (i == null) {
			    throw new PackageManager.NameNotFoundException();
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
			
		}catch (PackageManager.NameNotFoundException e) {
			canlaunch = false;
		}
		return canlaunch;
	}
	
	public static Drawable getAppIcon(final Context context, final ComponentName component) {
		// Returns null when the package lookup fails, for example after the app was uninstalled.
		Drawable icon = null;
		try {
			final PackageManager manager = context.getPackageManager();
			icon = manager.getApplicationInfo(component.getPackageName(), 0).loadIcon(manager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return icon;
	}
	
	public static String getAppLabel(final Context context, final ComponentName component) {
		// Same null-on-failure contract as getAppIcon.
		String label = null;
		try {
			final PackageManager manager = context.getPackageManager();
			label = manager.getApplicationInfo(component.getPackageName(), 0).loadLabel(manager).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}
	
	public static boolean getBooleanPreference(Context context, String key, boolean def){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(prefs != null){
			return prefs.getBoolean(key, def);
		}else{
			return def;
		}
	}
	
	public static int getIntPreference(Context context, String key, int def){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(prefs != null){
			try{
				// saveIntPreference stores a string, so "5" parses to 5. A value stored as a real
				// int makes getString throw, and the catch then reads it with getInt.
				return Integer.parseInt(prefs.getString(key, String.valueOf(def)));
			}catch(Exception e){
				return prefs.getInt(key, def);
			} 
		}else{
			return def;
		}
	}
	
	public static void saveIntPreference(Context context, String key, int value){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(prefs != null){
			// commit() writes synchronously before returning.
			prefs.edit().putString(key, String.valueOf(value)).commit() ;
		}
	}
	
	public static String getBuildTag() {
		return BuildInfo.getTagPrefix() + "_" + BuildInfo.getTagSuffix();
	}
	
	public static boolean isNetworkAvailable(Context context) {
		if(context != null){
			if(context instanceof Activity){
				// A finishing Activity returns true without querying the connectivity service.
				if(((Activity) context).isFinishing()){
					return true;
				}
			}
		 	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
	
		// A null Context or no active network both give false.
		return false;
	}
}
