/*
 * An image view that acts as a handle whose focus and touch handling defer to a Launcher. Focus
 * moves that find nothing while all apps is hidden go to the workspace, and touch-down is declined
 * while all apps is visible. setLauncher must run before either path, since both read mLauncher
 * without a null check.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alinaapps.launcher.R;

public class HandleView extends ImageView {
    private int mDirection;
    private Launcher mLauncher;

    public HandleView(Context context) {
        super(context);
        mDirection = 1;
    }

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, PagedViewStyleables.HandleView, defStyle, 0);
        mDirection = a.getInt(0, 1);
        a.recycle();
        setContentDescription(context.getString(R.string.all_apps_button_label));

    }

    @Override
    public View focusSearch(int direction) {
        View nextFocus = super.focusSearch(direction);
        if (!(nextFocus != null || mLauncher.isAllAppsVisible())) {
            Workspace workspace = mLauncher.getWorkspace();
            workspace.dispatchUnhandledMove(null, direction);
            nextFocus = workspace;
            // With mDirection 1 and a FOCUS_DOWN move, focus stays on this handle, though the
            // workspace has still been handed the move.
            if (!(mDirection != 1 || direction != View.FOCUS_DOWN )) {
                nextFocus = this;
            }
        }
        return nextFocus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN; returning false for it leaves the gesture unconsumed, so this
        // view receives none of its later events.
        return (event.getAction() == 0 && mLauncher.isAllAppsVisible()) ? false : super.onTouchEvent(event);
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
}
