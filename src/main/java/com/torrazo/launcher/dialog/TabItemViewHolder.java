/*
 * Caches one tab row's icon and label views for reuse.
 */
package com.torrazo.launcher.dialog;

import android.widget.ImageView;
import android.widget.TextView;

class TabItemViewHolder {
	ImageView icon;
	TextView label;
}
