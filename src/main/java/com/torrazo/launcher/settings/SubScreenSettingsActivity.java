/*
 * Shows one of three preference sub-screens (desktop, extensions or app info), chosen by a string
 * extra on the launching intent. It wraps the preference list in a layout that carries its own
 * toolbar. While the screen is in the foreground it listens to the default shared preferences and
 * reacts to each changed key. Reactions include showing restart or confirm dialogs, fixing a
 * default page that is now out of range, toggling the screen monitor, and adding or removing the
 * clean icon. When a confirm dialog is turned down, refreshCheckBox puts the stored check box back
 * without re-entering the listener.
 */
package com.torrazo.launcher.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.dialog.DialogHelper;
import com.torrazo.launcher.utils.LockScreenHelper;
import com.torrazo.launchercleaner.ScreenMonitor;

public class SubScreenSettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Assigned only in the setContentView override. onCreate relies on super.onCreate having
     * passed through that override before it sets the title.
     */
    private Toolbar toolbar;
    /**
     * Holds the screen-type string from the intent extra. It decides which preference XML and
     * title are loaded.
     */
    private String settingsType;

    /**
     * Builds the default-page choices from the current page amount N, with labels "1".."N" and
     * stored values "0".."N-1". For N = 3 the entries are "1","2","3" and the values are
     * "0","1","2", so the saved value is a zero-based page index. Screens whose XML lacks this
     * preference are skipped by the null check.
     */
    @SuppressWarnings("deprecation")
	private void populatePageAmount() {
        ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pref_desktop_default_page));
        if (listPreference != null) {
            int pageAmount = LauncherSettings.getInstance().getPageAmount();
            CharSequence pages[] = new CharSequence[pageAmount];
            CharSequence pagesValue[] = new CharSequence[pageAmount];
            for (int i = 1; i <= pageAmount; i++) {
                pages[i - 1] = String.valueOf(i);
                pagesValue[i - 1] = String.valueOf(i - 1);
            }
            listPreference.setEntries(pages);
            listPreference.setEntryValues(pagesValue);
        }
    }

    // Reverts the check box without notifying this listener again.
    @SuppressWarnings("deprecation")
	final void refreshCheckBox(SharedPreferences sharedPreferences, String key) {
        // Works on the key that just changed. The preference behind it is expected to be a
        // CheckBoxPreference.
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(key);
        // setChecked writes the value back to shared preferences. Without unregistering, that
        // write would call onSharedPreferenceChanged again and reopen the same dialog.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(
                        SubScreenSettingsActivity.this);
        // Stores the opposite of the value just saved. If the user ticked the box (stored true),
        // this sets it back to false.
        checkBoxPreference.setChecked(!sharedPreferences.getBoolean(key, false));
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(
                        SubScreenSettingsActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        settingsType = intent.getStringExtra(getString(R.string.pref_settings));
        DebugUtils.log(settingsType);

        // Each screen type loads its own XML and toolbar title. An unmatched type leaves the
        // screen empty and untitled.
        if (settingsType.equals(getString(R.string.pref_settings_desktop))) {
            addPreferencesFromResource(R.xml.settings_desktop);
            toolbar.setTitle(getString(R.string.desktop));
        } else if (settingsType.equals(getString(R.string.pref_settings_extension))) {
            addPreferencesFromResource(R.xml.settings_extention);
            toolbar.setTitle(getString(R.string.entensions));
        } else if (settingsType.equals(getString(R.string.pref_settings_appinfo))) {
            addPreferencesFromResource(R.xml.settings_appinfo);
            toolbar.setTitle(getString(R.string.appinfo));
        }

        // Status and Navigation bar Bg color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#1A93D1"));
            getWindow().setNavigationBarColor(Color.parseColor("#1A93D1"));
        }

        // Must come after addPreferencesFromResource, because findPreference only sees preferences
        // that are already loaded.
        populatePageAmount();
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume limits the change reactions to the time
        // the screen is visible.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                          final String key) {
        // The case labels are literal preference keys and must match the keys used in the
        // preference XML files.
        switch (key) {
            case "pref_desktop_page_amount":
                int pageAmount = LauncherSettings.getInstance().getPageAmount();
                // Keeps the zero-based default page inside the new range. With default page 4 and
                // the amount lowered to 3, 4 >= 3 resets it to page 0.
                if (LauncherSettings.getInstance().getDefaultPage() >= pageAmount) {
                    LauncherSettings.getInstance().setDefaultPage(0);
                }
                DialogHelper.showRestartDialog(this);
                break;
            case "pref_hotseat_amount":
                DialogHelper.showRestartDialog(this);
                break;
            case "pref_desktop_search":
                // The new value is already saved when this dialog appears. The listener passed in
                // flips the check box back through refreshCheckBox.
                DialogHelper.showRestartConfirm(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshCheckBox(sharedPreferences, key);
                    }
                });
                break;
            case "pref_hotseat_loop":
                DialogHelper.showRestartConfirm(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refreshCheckBox(sharedPreferences, key);
                    }
                });
                break;
            case "pref_clean_bytime":
                // Changing this key needs no immediate action on this screen.
                break;
            case "pref_clean_lockscreen":
                // The screen monitor simply follows the newly stored boolean.
                ScreenMonitor.getInstance().setEnabled(sharedPreferences.getBoolean(key, false));
                break;
            case "pref_clean_show_icon":
                // Reads the new state through LauncherSettings. It then creates or removes the
                // clean icon on the launcher's desktop and toasts the outcome.
                if (LauncherSettings.getInstance().isCleanShowIcon()) {
                    if (AppCategoryManager.getInstance().getLauncher().getDesktop().createCleanIcon()) {
                        DebugUtils.showToast(this, "Clean Icon created success!");
                    } else {
                        DebugUtils.showToast(this, "Clean Icon created failed!");
                    }
                } else {
                    AppCategoryManager.getInstance().getLauncher().getDesktop().removeCleanIcon();
                    DebugUtils.showToast(this, "Clean Icon removed success!");
                }
                break;
            case "pref_extension_double_tap":
                // Without an active device admin the request is made first, and no confirm dialog
                // is shown in that case.
                if (!LockScreenHelper.isDeviceAdminActive(this)) {
                    LockScreenHelper.requestDeviceAdmin(this);
                } else {
                    // Cancel puts the box back, as the restart confirms do.
                    DialogHelper.showDeviceAdminConfirm(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshCheckBox(sharedPreferences, key);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The inflate call gets a throwaway LinearLayout as parent with attach set to false. This
        // resolves the root's layout params without adding it anywhere, because the window takes
        // it below.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.sub_settings_activity, new LinearLayout(this), false);

        toolbar = (Toolbar) contentView.findViewById(R.id.action_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewGroup contentWrapper = (ViewGroup) contentView.findViewById(R.id.content_wrapper);
        // The caller's layout is attached inside content_wrapper, so it appears beneath the
        // toolbar.
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

        getWindow().setContentView(contentView);
    }
}
