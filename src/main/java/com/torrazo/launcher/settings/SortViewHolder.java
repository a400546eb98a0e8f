/*
 * Caches a sort row's icon, label and drag handle views.
 */
package com.torrazo.launcher.settings;

import android.widget.ImageView;
import android.widget.TextView;

class SortViewHolder {

    ImageView icon;
    ImageView dragHandle;
    TextView text;
}
