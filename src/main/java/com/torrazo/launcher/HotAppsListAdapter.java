/*
 * Wraps an app list adapter so that a list shows one title row before the apps, shifting every app
 * position by one. getCount, getItem and getView map position p to app p - 1 and build the title
 * row themselves. View type 0 is kept for the title, so its TextView is never recycled as an app
 * row. Data-set observers are handed to the wrapped adapter, so its change notices reach the list
 * directly.
 */
package com.torrazo.launcher;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The hot apps list: a title row at position 0, then the apps' rows, position p showing app p - 1.
 */
public class HotAppsListAdapter extends BaseAdapter {
    private final PagedViewCellLayoutHotApps page;
    private final AppListAdapter apps;

    public HotAppsListAdapter(PagedViewCellLayoutHotApps page, AppListAdapter apps) {
        this.page = page;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // The extra one is the title row; with no apps the count is 1.
        return apps.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The title row has no item behind it, so it gives null.
        return position == 0 ? null : apps.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        // The list counts as empty when there are no apps, even though the title row is still
        // shown.
        return apps.isEmpty();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Separate types keep the list from passing an app row's view in as convertView for the
        // title, and the other way round.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position != 0) {
            return apps.getView(position - 1, convertView, parent);
        }
        // A recycled title view is returned as it stands, so its text keeps the content type it
        // had when it was created; a null content type gives an empty title.
        if (convertView == null) {
            TextView title = new TextView(page.getContext());
            title.setText(page.getContentType() != null ? page.getContentType().toString() : "");
            title.setPadding(16, 16, 16, 16);
            convertView = title;
        }
        return convertView;
    }

    // Changes of the app rows reach the list through the wrapped adapter.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        apps.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        apps.unregisterDataSetObserver(observer);
    }
}
