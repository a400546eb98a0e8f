/*
 * List adapter for TabChooseDialog. It shows each TabItem as its icon and tab name, reusing the
 * home long-press row layout with black 15sp text.
 */
package com.torrazo.launcher.dialog;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alinaapps.launcher.R;

class TabChooseAdapter extends BaseAdapter {

	private final TabChooseDialog dialog;

	TabChooseAdapter(TabChooseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return dialog.tabs.size();
	}

	@Override
	public Object getItem(int position) {
		return dialog.tabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the icon resource as the id; the dialog's click handler reads items by position
		// instead.
		return ((TabItem) dialog.tabs.get(position)).iconRes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TabItemViewHolder holder = null;
		if (convertView == null) {
			holder = new TabItemViewHolder();
			convertView = LayoutInflater.from(dialog.getActivity()).inflate(R.layout.item_dialog_home_long_press, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_home_long_press_icon);
            holder.label = (TextView) convertView.findViewById(R.id.item_home_long_press_text);
			// Styled only when a row is first inflated; recycled rows keep this styling.
			holder.label.setTextColor(Color.BLACK);
			holder.label.setTextSize(15);
			convertView.setTag(holder);
		} else {
			holder = (TabItemViewHolder) convertView.getTag();
		}
		TabItem item = (TabItem) dialog.tabs.get(position);
		holder.icon.setImageResource(item.iconRes);
		// Marks every icon as selected, so a selector drawable shows its selected state.
		holder.icon.setSelected(true);
		holder.label.setText(item.tab.toString());
		return convertView;
	}

}
