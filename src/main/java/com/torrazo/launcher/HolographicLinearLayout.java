/*
 * A linear layout that applies a HolographicEffect to one child image view, named by a resource id
 * from the first styled attribute. It also copies its own drawable state, such as pressed or
 * focused, to that image. The child is looked up on the first draw and cached, so until then
 * drawableStateChanged has no image to update.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HolographicLinearLayout extends LinearLayout {
    private final HolographicEffect holographicEffect;

    /**
     * Defaults to -1 when the attribute is absent; findViewById then returns null, so imageView
     * stays null and the lookup repeats on each draw.
     */
    private int imageId;
    private ImageView imageView;

    public HolographicLinearLayout(Context context) {
        this(context, null);
    }

    public HolographicLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HolographicLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                PagedViewStyleables.HolographicLinearLayout, defStyle, 0);
        imageId = a.getResourceId(0, -1);
        a.recycle();

        // onDraw has to run so the effect gets applied to the image
        setWillNotDraw(false);

        holographicEffect = new HolographicEffect(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Keep the image drawable's state in sync with this layout
        if (imageView != null) {
            final Drawable d = imageView.getDrawable();
            // Only a StateListDrawable is updated; any other drawable keeps its own state.
            if (d instanceof StateListDrawable) {
                ((StateListDrawable) d).setState(getDrawableState());
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // We cache the image view on first draw
        if (imageView == null) {
            imageView = (ImageView) findViewById(imageId);
        }

        holographicEffect.draw(imageView);
    }
}
