/*
 * Adapts a list of AppInfo to two-line platform rows, using the position as both index and id.
 * Rows are reused through convertView, so getView rewrites both texts every time.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of hot apps (AppInfo): the title, then rating, downloads and size.
 */
public class AppListAdapter extends BaseAdapter {
    private final List apps;
    private final Context context;

    public AppListAdapter(List apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Every item is cast to AppInfo, so the list must hold nothing else. The second line joins
        // rating, a star, downloads with a plus, and size, for example 4.5 ★   1000+   12M.
        AppInfo app = (AppInfo) apps.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(app.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(app.getRating() + " \u2605   "
                + app.getDownloads() + "+   " + app.getSize());
        return convertView;
    }
}
