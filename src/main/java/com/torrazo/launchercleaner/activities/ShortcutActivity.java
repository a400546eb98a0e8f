/*
 * The panel opened by the desktop's clean icon. It picks a left or right layout, lines the panel
 * up with the tapped icon, and spins an icon while ScreenMonitor releases memory. When the
 * callback arrives, it stops the spin on the main thread and shows the amount freed and the
 * percentage.
 */
package com.torrazo.launchercleaner.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launchercleaner.LayoutIds;
import com.torrazo.launchercleaner.ScreenMonitor;
import com.torrazo.launchercleaner.ViewIds;
import com.torrazo.launchercleaner.utils.MemoryCallback;

import java.util.ArrayList;

/**
 * The one-tap cleaner opened by the clean icon on the desktop: a panel beside the icon spins while
 * memory is released, then shows the megabytes and the percentage freed. A tap anywhere closes it.
 */
public class ShortcutActivity extends Activity {

    private ObjectAnimator spin;
    private TextView releasedText;
    private TextView releasedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher passes the tapped icon's bounds; the panel opens on the icon's side, at its
        // height.
        Rect bounds = getIntent().getSourceBounds();
        // Missing bounds give the left layout. For example, on a screen 1080 pixels wide, an icon
        // centred at 300 gives the left layout and one centred at 700 gives the right.
        boolean left = bounds == null || bounds.centerX() < getResources().getDisplayMetrics().widthPixels / 2;
        setContentView(left ? LayoutIds.activity_shortcut_left : LayoutIds.activity_shortcut_right);
        if (bounds != null) {
            View panel = findViewById(ViewIds.image_panel);
            ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin = bounds.top;
        }

        // A tap anywhere on the container closes the activity.
        findViewById(ViewIds.activity_shortcut_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        releasedText = (TextView) findViewById(ViewIds.realesed_text);
        releasedData = (TextView) findViewById(ViewIds.realesed_text_data);

        // The hint under the panel shows on the first clean only.
        if (LauncherSettings.getInstance().getShowCleanCling() == 0) {
            findViewById(ViewIds.text).setVisibility(View.VISIBLE);
            LauncherSettings.getInstance().incrementShowCleanCling();
        }

        // The icon part turns once every 800 ms and repeats until showReleased or onDestroy
        // cancels it.
        spin = ObjectAnimator.ofFloat(findViewById(ViewIds.anim_icon_part), "rotation", 0, 360);
        spin.setDuration(800);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.start();

        // ScreenMonitor is fetched with the application context, but this activity is what is
        // passed to releaseMemory.
        ScreenMonitor.getInstance(getApplicationContext()).releaseMemory(this, new MemoryCallback() {
            @Override
            public void onMemoryReleased(final long avail, final int percentage, ArrayList<String> details) {
                // Called on the cleaning thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is handed to the main thread because the views can only be
                        // changed there.
                        showReleased(avail, percentage);
                    }
                });
            }
        });
    }

    final void showReleased(long avail, int percentage) {
        // The spin is stopped first, so it does not keep turning behind the result.
        spin.cancel();
        releasedText.setVisibility(View.VISIBLE);
        // The freed amount and the percentage are put into the cleaner_released_data string in
        // that order.
        releasedData.setText(getString(R.string.cleaner_released_data, avail, percentage));
        releasedData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the endless animator when the activity goes away, including before
        // any result has come in.
        spin.cancel();
        super.onDestroy();
    }
}
