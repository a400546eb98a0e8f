/*
 * Shows a preference screen in a support-library Fragment by driving the framework's
 * PreferenceManager through reflection. onCreate builds the manager. Each
 * addPreferencesFromResource call inflates XML into one growing screen. The screen is bound to a
 * ListView built in onCreateView. Because the inflate and the view creation can happen in either
 * order, both paths try to bind, and the bind happens once both exist.
 */
package com.torrazo.launcher.preference;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment that shows a preference screen inflated from XML in a ListView. The
 * framework's PreferenceManager does the inflating and binding; its constructor and the two
 * methods used are hidden from the SDK, so they are reached by reflection.
 */
public class BaseSettingsFragment extends Fragment {

    private PreferenceManager preferenceManager;

    private PreferenceScreen preferenceScreen;

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The hidden (Activity, int) constructor is made accessible and called with the value
            // 100. Any failure becomes an IllegalStateException, so the fragment cannot exist
            // without a manager.
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(android.app.Activity.class, int.class);
            constructor.setAccessible(true);
            preferenceManager = constructor.newInstance(getActivity(), 100);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager not available", e);
        }
    }

    /**
     * Inflates the preference XML into this fragment's screen (added to the current one, if any)
     * and shows it once the list exists.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        try {
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource", android.content.Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            // The current screen is passed in, so a second resource adds its preferences to the
            // first. On the first call the screen is null and a new one is returned.
            preferenceScreen = (PreferenceScreen) inflate.invoke(preferenceManager, getActivity(), preferencesResId, preferenceScreen);
            Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            setPreferences.setAccessible(true);
            // The manager is given the screen as well as the fragment, so both refer to the same
            // tree.
            setPreferences.invoke(preferenceManager, preferenceScreen);
        } catch (Exception e) {
            throw new IllegalStateException("cannot inflate preferences " + preferencesResId, e);
        }
        // This binds at once if the list already exists. Otherwise onCreateView does the binding.
        bindPreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain ListView is the whole view. The preferences supply its rows when they are bound.
        listView = new ListView(getActivity());
        bindPreferences();
        return listView;
    }

    private void bindPreferences() {
        // Binding waits until both the list and the screen exist, so calling it early is harmless.
        if (listView != null && preferenceScreen != null) {
            preferenceScreen.bind(listView);
        }
    }
}
