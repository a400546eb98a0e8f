/*
 * Lets the user turn the widget, hot apps and favourite tabs on or off, plus a master "all"
 * switch. Initial states come from LauncherSettings. Each change opens a two-choice confirm
 * dialog. Confirming saves the setting(s), closes the screen and restarts the launcher. Declining
 * resets the switches from the stored settings. setSwitchSilently changes switches in code without
 * the listener firing, which keeps these dialogs from reopening.
 */
package com.torrazo.launcher.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.dialog.DialogHelper;

public class TabDisplayActivity extends AppCompatActivity implements
		CompoundButton.OnCheckedChangeListener {
	private TextView allLabel;
	/**
	 * Derived state: checked only while all three sub switches are checked (see updateAllSwitch).
	 */
	private SwitchCompat allSwitch;
	private TextView widgetLabel;
	SwitchCompat widgetSwitch;
	private TextView hotappsLabel;
	SwitchCompat hotappsSwitch;
	private TextView favLabel;
	SwitchCompat favSwitch;

	// Changing a switch's state would call back into onCheckedChanged.
	// Therefore, switch off the listener first, change the state, and turn the
	// listener back on again.
	private void setSwitchSilently(SwitchCompat switchView, boolean checked) {
		switchView.setOnCheckedChangeListener(null); // now guaranteed not to call back
		switchView.setChecked(checked);
		switchView.setOnCheckedChangeListener(this);
	}

	// Sets all sub switches without triggering the listener.
	private void setSubSwitches(boolean checked) {
		setSwitchSilently(widgetSwitch, checked);
		setSwitchSilently(hotappsSwitch, checked);
		setSwitchSilently(favSwitch, checked);
	}

	/**
	 * Back and Up both route here. Either one opens SettingsActivity explicitly and then finishes
	 * this screen.
	 */
	private void goToSettings () {
		// jump back to settings
		Intent settings_intent = new Intent();
		settings_intent.setClass(TabDisplayActivity.this, SettingsActivity.class);
		startActivity(settings_intent);
		finish();
	}
	
	private void setupViews() {

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32A2DC")));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor("#1A93D1"));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		allLabel = (TextView) findViewById(R.id.activity_tab_ctrl_all_text);
		allSwitch = (SwitchCompat) findViewById(R.id.activity_tab_ctrl_all_switch);
		widgetLabel = (TextView) findViewById(R.id.activity_tab_ctrl_widget_text);
		widgetSwitch = (SwitchCompat) findViewById(R.id.activity_tab_ctrl_widget_switch);
		hotappsLabel = (TextView) findViewById(R.id.activity_tab_ctrl_hotapps_text);
		hotappsSwitch = (SwitchCompat) findViewById(R.id.activity_tab_ctrl_hotapps_switch);
		favLabel = (TextView) findViewById(R.id.activity_tab_ctrl_fav_text);
		favSwitch = (SwitchCompat) findViewById(R.id.activity_tab_ctrl_fav_switch);

		// Initial states are set before any listener is attached, so they do not open confirm
		// dialogs.
		widgetSwitch.setChecked(LauncherSettings.getInstance().isWidgetsEnabled());
		hotappsSwitch.setChecked(LauncherSettings.getInstance().isHotAppsEnabled());
		favSwitch.setChecked(LauncherSettings.getInstance().isFavTabEnabled());

		updateAllSwitch();

		allSwitch.setOnCheckedChangeListener(this);
		widgetSwitch.setOnCheckedChangeListener(this);
		hotappsSwitch.setOnCheckedChangeListener(this);
		favSwitch.setOnCheckedChangeListener(this);

	}

	/**
	 * With widget on, hot apps on and favourites off, the all switch becomes unchecked. The change
	 * is made silently, so no dialog appears.
	 */
	final void updateAllSwitch() {
		if (widgetSwitch.isChecked() && hotappsSwitch.isChecked()
				&& favSwitch.isChecked()) {
			setSwitchSilently(allSwitch, true);
		} else
			setSwitchSilently(allSwitch, false);
	}

	@Override
	public void onBackPressed() {
		goToSettings();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			final boolean isChecked) {
		switch (buttonView.getId()) {
		// The master switch writes the same value to all three settings on confirm. Its sub
		// switches are set silently so they raise no dialogs of their own.
		case R.id.activity_tab_ctrl_all_switch:
			DialogHelper.showTwoChoiceConfirm(this,
					new View.OnClickListener() {
						public void onClick(View v) {
							setSubSwitches(isChecked);
							LauncherSettings.getInstance().setWidgetsEnabled(isChecked);
							LauncherSettings.getInstance().setHotAppsEnabled(isChecked);
							LauncherSettings.getInstance().setFavTabEnabled(isChecked);
							
							// after change these settings, exit TabControl Activity
							finish();
							
							// The launcher restart is the last step, after the new values are
							// stored.
							AppCategoryManager.getInstance().restartLauncher();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {

							// On decline, the sub switches are restored from the stored settings.
							// updateAllSwitch then recomputes the master switch, which also undoes
							// the user's toggle of it.
							setSwitchSilently(widgetSwitch, LauncherSettings.getInstance()
									.isWidgetsEnabled());
							setSwitchSilently(hotappsSwitch, LauncherSettings.getInstance()
									.isHotAppsEnabled());
							setSwitchSilently(favSwitch, LauncherSettings.getInstance()
									.isFavTabEnabled());
							
							updateAllSwitch();
						}
					});
			break;
		case R.id.activity_tab_ctrl_widget_switch:
			DialogHelper.showTwoChoiceConfirm(this,
					new View.OnClickListener() {
						public void onClick(View v) {
							// The stored value is read back to set the switch, so the switch shows
							// what was actually saved.
							LauncherSettings.getInstance().setWidgetsEnabled(isChecked);
							setSwitchSilently(widgetSwitch, LauncherSettings.getInstance()
									.isWidgetsEnabled());

							// after change these settings, exit TabControl Activity
							finish();
							
							AppCategoryManager.getInstance().restartLauncher();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							// Declining puts the switch back to the stored value. The hot apps and
							// favourites cases below handle decline the same way.
							setSwitchSilently(widgetSwitch, LauncherSettings.getInstance()
									.isWidgetsEnabled());
						}
					});
			break;
		case R.id.activity_tab_ctrl_hotapps_switch:
			DialogHelper.showTwoChoiceConfirm(this,
					new View.OnClickListener() {
						public void onClick(View v) {
							LauncherSettings.getInstance().setHotAppsEnabled(isChecked);

							// after change these settings, exit TabControl Activity
							finish();

							AppCategoryManager.getInstance().restartLauncher();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							setSwitchSilently(hotappsSwitch, LauncherSettings.getInstance()
									.isHotAppsEnabled());
						}
					});
			break;
		case R.id.activity_tab_ctrl_fav_switch:
			DialogHelper.showTwoChoiceConfirm(this,
					new View.OnClickListener() {
						public void onClick(View v) {
							LauncherSettings.getInstance().setFavTabEnabled(isChecked);

							// after change these settings, exit TabControl Activity
							finish();

							AppCategoryManager.getInstance().restartLauncher();
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							setSwitchSilently(favSwitch, LauncherSettings.getInstance()
									.isFavTabEnabled());
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_display);

		setupViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			goToSettings();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
}
