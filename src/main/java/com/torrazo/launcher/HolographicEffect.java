/*
 * Wraps an image view's drawable in a StateListDrawable; a second call does nothing, since the
 * image is by then a state list.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * Gives an image view a glow while it is pressed or focused: the image is replaced, once, by a
 * state list of a tinted copy for those states and the image itself for the rest.
 */
public class HolographicEffect {
    private final int glowColor;

    public HolographicEffect(Context context) {
        glowColor = Color.argb(160, 51, 181, 229);
    }

    public void draw(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable image = view.getDrawable();
        // Skips null images, images already wrapped, and drawables that cannot be copied through a
        // constant state.
        if (image == null || image instanceof StateListDrawable || image.getConstantState() == null) {
            return;
        }
        // mutate keeps the colour filter on this copy from reaching other drawables that share its
        // state.
        Drawable glow = image.getConstantState().newDrawable(view.getResources()).mutate();
        glow.setColorFilter(glowColor, PorterDuff.Mode.SRC_ATOP);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, glow);
        states.addState(new int[]{android.R.attr.state_focused}, glow);
        // The empty state set goes last because a state list picks the first entry that matches.
        states.addState(new int[]{}, image);
        view.setImageDrawable(states);
    }
}
