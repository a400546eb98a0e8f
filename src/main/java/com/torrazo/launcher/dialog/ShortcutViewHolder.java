package com.torrazo.launcher.dialog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one shortcut row's icon and label views for reuse.
 */
class ShortcutViewHolder {
    ImageView icon;
    TextView label;
}
