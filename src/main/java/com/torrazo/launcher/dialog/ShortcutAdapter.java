/*
 * List adapter for ShortcutPickerDialog. It shows each ResolveInfo in the dialog's shortcuts list
 * as the icon and label loaded from the package manager, reusing row views through a view holder.
 */
package com.torrazo.launcher.dialog;

import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alinaapps.launcher.R;

class ShortcutAdapter extends BaseAdapter {

    final ShortcutPickerDialog dialog;

    ShortcutAdapter(ShortcutPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.shortcuts.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.shortcuts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions; the click handler also indexes shortcuts by position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortcutViewHolder holder = null;
        if (convertView == null) {
            // dialog.listView is assigned before this adapter is created, so it is non-null here
            // as the layout parent.
            convertView = LayoutInflater.from(dialog.getActivity()).inflate(R.layout.item_dialog_shortcut, dialog.listView, false);
            holder = new ShortcutViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_dialog_shortcut_image);
            holder.label = (TextView) convertView.findViewById(R.id.item_dialog_shortcut_text);
            convertView.setTag(holder);
        } else {
            holder = (ShortcutViewHolder) convertView.getTag();
        }
        ResolveInfo shortcut = (ResolveInfo) dialog.shortcuts.get(position);
        // The icon is loaded again on every bind and set as the view's background, not its image
        // source.
        holder.icon.setBackground(shortcut.loadIcon(dialog.getActivity().getPackageManager()));
        holder.label.setText(shortcut.loadLabel(dialog.getActivity().getPackageManager()));

        return convertView;
    }

}
