/*
 * Shows one page marker as two stacked images and switches it between an active and an inactive
 * look. The image views are looked up once inflation finishes, so setIcons, setActive and
 * setInactive work only on a marker inflated from a layout that has both ids. Each state change
 * either snaps the images at once or animates them over 175 ms. The active image also scales
 * between full and half size.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alinaapps.launcher.R;

/**
 * PageIndicatorMarker is a marker in the PageIndicator.  It has an active state and a non-active
 * state
 */
public class PageIndicatorMarker extends FrameLayout {
    private boolean active = false;

    private ImageView activeImage;
    private ImageView inactiveImage;

    /**
     * Runs after inflation; until then both image fields are null.
     */
    @Override
    protected void onFinishInflate() {
        activeImage = (ImageView) findViewById(R.id.active);
        inactiveImage = (ImageView) findViewById(R.id.inactive);
    }

    public PageIndicatorMarker(Context context) {
        this(context, null);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void setIcons(int activeIconResId, int inactiveIconResId) {
        Resources r = getResources();
        activeImage.setImageDrawable(r.getDrawable(activeIconResId));
        inactiveImage.setImageDrawable(r.getDrawable(inactiveIconResId));
    }

    /**
     * With immediate true, running animations are cancelled first, so a half-finished fade cannot
     * later overwrite the values set here.
     */
    void setActive(boolean immediate) {
        if (immediate) {
            activeImage.animate().cancel();
            activeImage.setAlpha(1f);
            activeImage.setScaleX(1.0f);
            activeImage.setScaleY(1.0f);
            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(0f);
        } else {
            activeImage.animate().alpha(1f).scaleX(1.0f).scaleY(1.0f).setDuration(175).start();
            inactiveImage.animate().alpha(0f).setDuration(175).start();
        }
        active = true;
    }

    /**
     * Mirror of setActive: the inactive image becomes opaque while the active one fades out and
     * shrinks to half scale.
     */
    void setInactive(boolean immediate) {
        if (immediate) {
            inactiveImage.animate().cancel();
            inactiveImage.setAlpha(1f);
            activeImage.animate().cancel();
            activeImage.setAlpha(0f);
            activeImage.setScaleX(0.5f);
            activeImage.setScaleY(0.5f);
        } else {
            inactiveImage.animate().alpha(1f).setDuration(175).start();
            activeImage.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(175).start();
        }
        active = false;
    }
}
