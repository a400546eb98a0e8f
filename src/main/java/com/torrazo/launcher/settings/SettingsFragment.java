/*
 * Preference screen whose entries are inflated from the settings XML resource; shared behaviour
 * comes from BaseSettingsFragment.
 */
package com.torrazo.launcher.settings;

import android.os.Bundle;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.preference.BaseSettingsFragment;

public class SettingsFragment extends BaseSettingsFragment {

    // Creation callback: loads the settings screen from XML
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
