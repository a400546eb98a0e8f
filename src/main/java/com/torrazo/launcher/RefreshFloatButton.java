/*
 * A round text button that spins while a refresh is running. A tap starts an endless rotation
 * animation and then calls the listener. The owner calls stopRefreshing when the work is done. The
 * animator's started state is the only record of a refresh in progress.
 */
package com.torrazo.launcher;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.alinaapps.launcher.R;

/**
 * The round refresh button floating over a page. A tap starts it spinning and tells the refresh
 * listener; stopRefreshing ends the spin. Taps while it spins are ignored.
 */
public class RefreshFloatButton extends TextView implements View.OnClickListener {
    private OnDoneListener refreshListener;
    private final ObjectAnimator spin;

    public RefreshFloatButton(Context context) {
        super(context);
        setText(R.string.refresh);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.refresh_button);
        setOnClickListener(this);
        // The button rotates itself once per second with no easing. The repeat never ends on its
        // own, so only cancel stops it.
        spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
    }

    public void setRefreshListener(OnDoneListener listener) {
        refreshListener = listener;
    }

    private boolean isRefreshing() {
        // Because the animator repeats forever, isStarted stays true from start until cancel. This
        // makes it a reliable flag for a refresh in progress.
        return spin.isStarted();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap neither spins the button nor does anything else.
        if (isRefreshing() || refreshListener == null) {
            return;
        }
        // The spin starts before the listener runs. A listener that calls stopRefreshing straight
        // away therefore ends the spin as well.
        spin.start();
        refreshListener.onDone();
    }

    public void stopRefreshing() {
        spin.cancel();
        // Cancelling leaves the view at whatever angle it had reached, so the rotation is reset to
        // upright.
        setRotation(0f);
    }
}
