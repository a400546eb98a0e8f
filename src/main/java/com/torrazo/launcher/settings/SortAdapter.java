/*
 * List adapter that shows content-type tabs in ordinal order for TabSortActivity. It reads
 * everything from the activity's tabList, mapping each row position to a ContentType and that
 * type's icon. Rows are recycled through a SortViewHolder stored as the view tag.
 */
package com.torrazo.launcher.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.ContentType;

class SortAdapter extends BaseAdapter {

    final TabSortActivity activity;

    SortAdapter(TabSortActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Position is treated as the tab ordinal, so row 0 is the ContentType whose ordinal is 0.
     */
    public ContentType getItemAt(int position) {
        return this.activity.tabList.getContentTypeByOrdinal(position);
    }

    @Override
    public int getCount() {
        // One fewer row than there are visible content types, for example 5 visible types give 5 -
        // 1 = 4 rows, covering ordinals 0 to 3.
        return activity.tabList.countVisibleContentTypes() - 1;
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder cvh;

        // First use of a row inflates it and caches its child views in the tag; recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            cvh = new SortViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sort, parent, false);

            cvh.icon = (ImageView) convertView.findViewById(R.id.item_sort_icon);
            cvh.text = (TextView) convertView.findViewById(R.id.item_sort_text);
            cvh.dragHandle = (ImageView) convertView.findViewById(R.id.item_sort_drag);

            convertView.setTag(cvh);
        } else {
            cvh = (SortViewHolder) convertView.getTag();
        }

        ContentType item = this.activity.tabList.getContentTypeByOrdinal(position);
        cvh.icon.setImageResource(this.activity.tabList.getDrawableIdByContentType(item));
        // Forces the selected state so the icon drawable shows its selected appearance.
        cvh.icon.setSelected(true);
        cvh.text.setText(item.toString());

        return convertView;
    }
}
