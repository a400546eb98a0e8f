/*
 * Holds the attribute index arrays that the launcher's views pass to obtainStyledAttributes, one
 * per styleable. Each view then reads its values by position, so an entry's index has to match its
 * place in the declare-styleable list.
 */
package com.torrazo.launcher;

import com.alinaapps.launcher.R;

/**
 * The attribute arrays the views read with obtainStyledAttributes. The views read each value by
 * its index, which is its place in the declare-styleable of res/values/attrs.xml.
 */
final class PagedViewStyleables {
    /** 0, 1 top paddings; 2, 3 start paddings; 4, 5 end paddings; 6 page spacing; 7, 8 indicator margins. */
    static final int[] PagedView = R.styleable.PagedView;
    /** 0: id of the child image view that gets the effect. */
    static final int[] HolographicLinearLayout = R.styleable.HolographicLinearLayout;
    /** 0: direction. */
    static final int[] HandleView = R.styleable.HandleView;
    /** 0: cell count x; 1: cell count y. */
    static final int[] Hotseat = R.styleable.Hotseat;
    /** 0: the most markers shown at once. */
    static final int[] PageIndicator = R.styleable.PageIndicator;

    /**
     * The private constructor means the class is never instantiated. It only holds the static
     * arrays.
     */
    private PagedViewStyleables() {
    }
}
