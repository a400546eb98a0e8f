/*
 * Static shortcuts for building animators: ofFloat forwards its arguments to
 * ObjectAnimator.ofFloat unchanged, and createAnimatorSet returns a new, empty AnimatorSet.
 */
package com.torrazo.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

/**
 * Creates the animators of the pager and the drawer.
 */
public class AnimatorHelper {
    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return ObjectAnimator.ofFloat(target, propertyName, values);
    }

    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }
}
