/*
 * Hosts the main settings screen. It inflates activity_settings, tints the action bar, and on
 * Lollipop and later also tints the status and navigation bars. On a fresh start it then places a
 * SettingsFragment into settings_container.
 */
package com.torrazo.launcher.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alinaapps.launcher.R;

public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		setTitle("Settings");

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32A2DC")));

		// setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
		// keep the default bar colours.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#1A93D1"));
			getWindow().setNavigationBarColor(Color.parseColor("#1A93D1"));
		}

		// A new fragment is added on a fresh start; a recreated activity keeps the restored one.
		if (savedInstanceState != null) {
			return;
		}
		SettingsFragment settingsFragment = new SettingsFragment();
		// The fragment is added rather than replaced because the container is empty on a fresh
		// start.
		getSupportFragmentManager().beginTransaction().add(R.id.settings_container, settingsFragment)
				.commit();
	}
}
