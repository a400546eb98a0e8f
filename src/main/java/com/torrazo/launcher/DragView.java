/*
 * A bare View subclass that adds no drawing or state of its own.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.view.View;

/**
 * The picture of an item that follows the finger while it is dragged.
 */
public class DragView extends View {

    public DragView(Context context) {
        super(context);
    }
}
