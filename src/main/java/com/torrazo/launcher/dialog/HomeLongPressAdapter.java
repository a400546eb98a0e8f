/*
 * List adapter for HomeLongPressDialog. It reads the dialog's items list directly and shows each
 * entry as an icon and label, reusing row views through a view holder.
 */
package com.torrazo.launcher.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alinaapps.launcher.R;

class HomeLongPressAdapter extends BaseAdapter {

    private final HomeLongPressDialog dialog;

    HomeLongPressAdapter(HomeLongPressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.items.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's icon resource as the row id. HomeLongPressDialog's click handler
        // switches on this id to pick the action, so each item needs a distinct icon.
        return ((HomeLongPressItem) dialog.items.get(position)).getIconRes();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeLongPressViewHolder holder = null;
        if (convertView == null) {
            holder = new HomeLongPressViewHolder();
            // dialog.context is set in buildView before this adapter is created.
            convertView = LayoutInflater.from(dialog.context).inflate(R.layout.item_dialog_home_long_press, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_home_long_press_icon);
            holder.label = (TextView) convertView.findViewById(R.id.item_home_long_press_text);
            convertView.setTag(holder);
        } else {
            holder = (HomeLongPressViewHolder) convertView.getTag();
        }
        HomeLongPressItem item = (HomeLongPressItem) dialog.items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.label.setText(item.getLabel());
        return convertView;
    }

}
