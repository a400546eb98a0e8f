/*
 * Shows one launcher item as a text view with its icon above the label, filled by
 * applyFromShortcutInfo from a ShortcutInfo.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An icon with its label below, as app icons show on the desktop, the hotseat and in the drawer.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the item's icon and title; the item becomes the tag that a click reads.
     */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        // Only the top compound slot holds the icon, sized to the bitmap's own bounds.
        setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapDrawable(getResources(), info.getIcon(iconCache)), null, null);
        setText(info.title);
        // Screen readers fall back to the title when the item has no description of its own.
        setContentDescription(info.contentDescription != null ? info.contentDescription : info.title);
        setTag(info);
    }
}
