/*
 * An image view that draws a HolographicEffect over itself on every draw, after the normal image
 * drawing. The effect object is created once, in the three-argument constructor that the other
 * constructors reach.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HolographicImageView extends ImageView {
    private final HolographicEffect holographicEffect;

    public HolographicImageView(Context context) {
        this(context, null);
    }

    public HolographicImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HolographicImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        holographicEffect = new HolographicEffect(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        holographicEffect.draw(this);
    }
}
