/*
 * Dialog that lists launcher tabs for the user to pick one, in one of two modes chosen by whether
 * an icon was set. Moving an app lists the reorderable tabs except the current one, under a title
 * naming the app. Adding a tab lists the hidden tabs. The setters must run before the view is
 * created, because onViewCreated reads icon, title and currentTabName. A tap hands the tab's
 * ContentType to the listener, if one is set, and always dismisses.
 */
package com.torrazo.launcher.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.ContentType;
import com.torrazo.launcher.utils.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

public class TabChooseDialog extends DialogFragment {

    /**
     * A non-null icon switches the dialog into move-app mode.
     */
    private Drawable icon;
    private String title;
    /**
     * Optional; when it is null, a tap only dismisses the dialog.
     */
    TabChosenListener listener;
    /**
     * Name of the app's present tab, compared with each tab's toString(); must be non-null in
     * move-app mode.
     */
    private String currentTabName;

    /**
     * TabItem entries rebuilt in onViewCreated and read by TabChooseAdapter.
     */
    List tabs;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setListener(TabChosenListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCurrentTabName(String currentTabName) {
        this.currentTabName = currentTabName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tab_choose, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Sizes the window each time the dialog resumes: the screen width minus 32 dp, and 410 dp
        // tall, both converted by LauncherUtils.dpToPx.
        window.setLayout(getResources().getDisplayMetrics().widthPixels - LauncherUtils.dpToPx(32, getActivity()),
                LauncherUtils.dpToPx(410, getActivity()));
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabs = new ArrayList();
        ListView listView = (ListView) view.findViewById(R.id.dialog_tab_choose_listview);
        TextView textView = (TextView) view.findViewById(R.id.dialog_tab_choose_title_textview);
        if (null != icon) {
            // Moving an app: offer every tab except the one it is in now.
            for (ContentType tab : (List<ContentType>) AppCategoryManager.getInstance().getCategoryHelper().getReorderableContentTypes()) {
                // Matches by toString(), so currentTabName has to use the same text that
                // ContentType produces.
                if (!currentTabName.equals(tab.toString())) {
                    TabItem tabItem = new TabItem(this);
                    tabItem.tab = tab;
                    tabItem.iconRes = AppCategoryManager.getInstance().getCategoryHelper().getDrawableIdByContentType(tab);
                    tabs.add(tabItem);
                }
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.dialog_tab_choose_title_imageview);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(icon);
            // The title resource is a format pattern filled in with the app title.
            textView.setText(String.format(getActivity().getString(R.string.dialog_title_app_move_to), title));
        } else {
            // Add-tab mode: only tabs that are currently hidden are offered.
            for (ContentType tab : (List<ContentType>) AppCategoryManager.getInstance().getCategoryHelper().getHiddenContentTypes()) {
                TabItem tabItem = new TabItem(this);
                tabItem.tab = tab;
                tabItem.iconRes = AppCategoryManager.getInstance().getCategoryHelper().getDrawableIdByContentType(tab);
                tabs.add(tabItem);
            }

            textView.setText(R.string.add_tab);
        }

        final TabChooseAdapter adapter = new TabChooseAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Reads the item by position from the adapter, not by the icon-based row id.
                    TabItem tabItem = (TabItem) adapter.getItem(position);
                    com.bravavo.ilsalib.ilsautils.debug.DebugUtils.log("DialogTabChooseFragment", "TabChooseFragment select: " + tabItem.tab);
                    listener.onTabChosen(tabItem.tab);
                }
                dismiss();
            }
        });
    }

}
