package com.torrazo.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root view of the launcher: holds the desktop, the hotseat and the drawer, and above them the
 * views placed at a custom position (CellLayoutParams.customPosition) and the dropped drag view.
 */
public class DragLayer extends FrameLayout {
    private View animatedView;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getAnimatedView() {
        return animatedView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof CellLayoutParams) {
                CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
                if (lp.customPosition) {
                    child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                }
            }
        }
    }
}
