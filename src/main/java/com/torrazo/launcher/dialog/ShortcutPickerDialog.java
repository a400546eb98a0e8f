/*
 * Lets the user pick one launchable activity from a given list and asks the home screen to add a
 * shortcut to it. setShortcuts must be called before the view is built, because ShortcutAdapter
 * reads shortcuts for its count and rows. A tap builds a launch intent for the chosen activity and
 * wraps it, with a name and icon, in an install-shortcut broadcast. The dialog sends that
 * broadcast and then dismisses itself.
 */
package com.torrazo.launcher.dialog;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alinaapps.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class ShortcutPickerDialog extends DialogFragment {

    ListView listView;

    private ShortcutAdapter adapter;

    List shortcuts;

    /**
     * Copies the caller's elements into a new list, so later changes to the caller's list do not
     * show here; a null argument throws NullPointerException.
     */
    public void setShortcuts(List shortcuts) {
        this.shortcuts = new ArrayList();
        this.shortcuts.addAll(shortcuts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shortcut, null);
        listView = (ListView) contentView.findViewById(R.id.dialog_shortcut_listview);
        adapter = new ShortcutAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ResolveInfo resolveInfo = (ResolveInfo) shortcuts.get(position);
                ActivityInfo activity = resolveInfo.activityInfo;
                // Targets the exact activity by package name and class name.
                ComponentName component = new ComponentName(activity.applicationInfo.packageName, activity.name);
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // These flags start the target in its own task, as a normal launcher tap would.
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.setComponent(component);
                // Ask the home screen to install a shortcut for the picked activity.
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, resolveInfo.loadLabel(getActivity().getPackageManager()));
                Drawable icon = resolveInfo.loadIcon(getActivity().getPackageManager());
                // Only bitmap icons are sent; any other drawable type leaves the icon extra null.
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null);
                // Asks the receiving launcher not to add a second shortcut with the same name.
                shortcut.putExtra("duplicate", false);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                getActivity().sendBroadcast(shortcut);
                dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        return contentView;
    }
}
