/*
 * Runs drags for the whole launcher through the Launcher's DragController: a down resets it, a
 * move past the touch slop with a pending item starts the drag, and from then on onTouchEvent gets
 * the gesture and hands the item to the Workspace on lift. It also places children marked with a
 * custom position.
 */
package com.torrazo.launcher;

import android.app.DialogFragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root view of the launcher: holds the desktop, the hotseat and the drawer, and above them the
 * views placed at a custom position (CellLayoutParams.customPosition) and the dropped drag view.
 */
public class DragLayer extends FrameLayout {
    private View animatedView;
    private float downX;
    private float downY;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getAnimatedView() {
        return animatedView;
    }

    /**
     * When the finger moves on after a long press on an item, the drag starts: the chooser that
     * the long press opened closes, and a moment later the drawer gives way to the desktop
     * (AppsCustomizePagedView.EnterSpringLoadedRunnable).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Launcher launcher = (Launcher) getContext();
        DragController controller = launcher.getDragController();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clears what an earlier gesture left, so its pending item or drag does not carry into
            // this one.
            controller.endDrag();
            downX = ev.getX();
            downY = ev.getY();
        } else if (controller.isDragPending() && Math.hypot(ev.getX() - downX, ev.getY() - downY)
                > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            controller.beginDrag();
            DialogFragment chooser = (DialogFragment) launcher.getFragmentManager().findFragmentByTag("dialog");
            if (chooser != null) {
                chooser.dismiss();
            }
            AppsCustomizePagedView drawer = launcher.getCategoryPanel();
            drawer.postDelayed(new AppsCustomizePagedView.EnterSpringLoadedRunnable(drawer), 150);
        }
        // Returning true takes the rest of the gesture from the children, which then receive a
        // cancel, and onTouchEvent handles it.
        return controller.isDragging();
    }

    /**
     * While a drag lasts, the lift of the finger drops the item on the home screen beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Launcher launcher = (Launcher) getContext();
        if (!launcher.getDragController().isDragging()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            ItemInfo item = launcher.getDragController().endDrag();
            // A cancel ends the drag without a drop, and so does a lift while the drawer is still
            // showing.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && !launcher.isAllAppsVisible()) {
                // Raw coordinates are relative to the screen, not to this view.
                launcher.getWorkspace().onDrop(launcher, item, (int) ev.getRawX(), (int) ev.getRawY());
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The frame layout places everything first; custom-position children are then moved to x,
        // y using their params' width and height, which have to be pixel sizes and not
        // MATCH_PARENT or WRAP_CONTENT.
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
