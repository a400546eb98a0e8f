/*
 * Menu shown on a long press of the home screen. buildView fills a list of entries, each a label
 * and an icon resource, and binds it through HomeLongPressAdapter. A tap maps the row's id, which
 * is the icon resource, back to one HomeLongPressActions method and then dismisses the dialog.
 * setActions must be called before any row is tapped.
 */
package com.torrazo.launcher.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.settings.LauncherSettings;

import java.util.ArrayList;
import java.util.List;

public class HomeLongPressDialog extends DialogFragment {

    /**
     * Entries rebuilt each time the view is built; the adapter reads them by position.
     */
    List items;

    /**
     * Activity captured in buildView and used by the adapter to inflate rows.
     */
    Context context;

    HomeLongPressActions actions;

    private View buildView() {
        context = getActivity();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_home_long_press, null, false);
        ListView listView = (ListView) contentView.findViewById(R.id.dialog_home_long_press_listview);

        items = new ArrayList();
        // Display order: Drawer, App, Shortcut, the optional Widget entry, then Wallpaper.
        items.add(new HomeLongPressItem(this, "Add Drawer", R.drawable.ic_add_drawer));
        items.add(new HomeLongPressItem(this, "Add App", R.drawable.ic_add_app));
        items.add(new HomeLongPressItem(this, "Add Shortcut", R.drawable.ic_add_shortcut));
        // The widget entry appears only while widgets are enabled in LauncherSettings.
        if (LauncherSettings.getInstance().isWidgetsEnabled()) {
            items.add(new HomeLongPressItem(this, "Add Widget", R.drawable.ic_add_widget));
        }
        items.add(new HomeLongPressItem(this, "Wallpaper", R.drawable.ic_add_wallpaper));


        listView.setAdapter(new HomeLongPressAdapter(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter uses each item's icon resource as its id.
                switch ((int) id) {
                    case R.drawable.ic_add_wallpaper:
                        actions.onAddWallpaper();
                        break;
                    case R.drawable.ic_add_app:
                        actions.onAddApp();
                        break;
                    case R.drawable.ic_add_widget:
                        actions.onAddWidget();
                        break;
                    case R.drawable.ic_add_drawer:
                        actions.onAddDrawer();
                        break;
                    case R.drawable.ic_add_shortcut:
                        actions.onAddShortcut();
                        break;
                }
                // Dismisses after any tap, including an id that matches no case.
                dismiss();
            }
        });

        return contentView;
    }

    public void setActions(HomeLongPressActions actions) {
        this.actions = actions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildView();
    }


}
