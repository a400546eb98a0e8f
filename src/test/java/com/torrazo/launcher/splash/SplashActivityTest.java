/*
 * Drives SplashActivity under Robolectric through a whole first run. The intro opens with three
 * ViewPager pages and an indicator image that follows the current page. Back steps one page back
 * without closing, and the button on the last page finishes the activity and starts Launcher. A
 * second SplashActivity built afterwards finishes at once and also starts Launcher, so the test
 * relies on the settings written by the first run staying in LauncherSettings within the same
 * test.
 */
package com.torrazo.launcher.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.time.Duration;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.Launcher;
import com.torrazo.launcher.settings.LauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartShowsTheIntroOnceThenOpensLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
        ImageView indicator = (ImageView) splash.findViewById(R.id.splash_viewpager_indicator);
        assertFalse(splash.isFinishing());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.indicator01, indicatorRes(indicator));

        int[] indicators = {R.drawable.indicator01, R.drawable.indicator02, R.drawable.indicator03};
        for (int page = 1; page < 3; page++) {
            // Passing false jumps without a smooth scroll, so idling the main looper is enough for
            // the page change to reach the indicator; page 2 must then show indicator03.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(indicators[page], indicatorRes(indicator));
        }

        // Back goes one page back and keeps the intro open. It is a smooth scroll: let its time
        // pass, then run the frame step that the drawing would (Robolectric draws no frames).
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.indicator02, indicatorRes(indicator));
        assertFalse(splash.isFinishing());

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.frag_splash3_btn).performClick();
        // Once the last page's button is pressed, isShowSplash() reads true, and the second start
        // below expects that state to skip the intro.
        assertTrue(LauncherSettings.getInstance().isShowSplash());
        assertTrue(splash.isFinishing());
        assertEquals(Launcher.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second start goes straight to Launcher.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Launcher.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the resource id Robolectric recorded when the indicator's drawable was loaded, so
     * pages are compared by drawable resource, not by drawable object.
     */
    private static int indicatorRes(ImageView indicator) {
        return shadowOf(indicator.getDrawable()).getCreatedFromResId();
    }
}
