/*
 * Reads the string extra keyed by pref_settings from the launching intent. For "support" it opens
 * a support email to the configured support address, and for "rate" it hands off to RateManager.
 * Any other value does nothing. The activity finishes inside onCreate, so it never shows a screen
 * of its own.
 */
package com.torrazo.launcher.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;
import com.bravavo.ilsalib.ilsautils.rate.RateManager;
import com.torrazo.launcher.utils.LauncherUtils;

/**
 * 
 * Handles the "support" and "rate" entries launched from the settings, then finishes.
 *
 */
public class AppInfoActivity extends Activity {
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String settings = intent.getStringExtra(getString(R.string.pref_settings));
		if (settings.equals("support")) { //do support
			LauncherUtils.sendSupportEmail(this,
					new String[] { ConfigLoader.getInstance().getAppInfo().getSupportEmail() });
		}
		if (settings.equals("rate")) { //rate the app
			RateManager.getInstance().rateApp();
		}
		finish();
	}
	
}
