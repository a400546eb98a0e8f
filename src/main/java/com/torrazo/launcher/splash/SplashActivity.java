/*
 * Three-page intro shown before the launcher. It builds the intro, what's-new and final fragments
 * into a list that the pager adapter reads. It turns scroll callbacks into indicator images and
 * one-time page animations. The final page's button records that the splash was completed and
 * opens the launcher; on later starts that stored flag sends the user straight to the launcher.
 */
package com.torrazo.launcher.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.Launcher;
import com.torrazo.launcher.settings.LauncherSettings;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager viewPager;
    private IntroFragment introPage;
    private WhatsNewFragment whatsNewPage;
    private FinalFragment finalPage;
    /**
     * Fragments in display order; SplashPagerAdapter reads this list directly for its items and
     * count, so it must be filled before the adapter is attached.
     */
    List pages;

    /**
     * Per-page flags so each entrance animation runs only once for this activity instance.
     */
    private boolean introShown;
    private boolean whatsNewShown;
    private boolean finalShown;

    private ImageView indicator;

    private void initViews() {
        pages = new ArrayList();
        introPage = new IntroFragment();
        whatsNewPage = new WhatsNewFragment();
        finalPage = new FinalFragment();
        // Registered before the fragment inflates its view, since FinalFragment wires the button
        // during onCreateView.
        finalPage.setClickListener(this);

        pages.add(introPage);
        pages.add(whatsNewPage);
        pages.add(finalPage);

        viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
        SplashPagerAdapter adapter = new SplashPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // With three pages, a limit of two keeps every page alive from any position, so the views
        // each fragment bound stay attached when its animation is played.
        viewPager.setOffscreenPageLimit(2);

        indicator = (ImageView) findViewById(R.id.splash_viewpager_indicator);
    }

    /**
     * Finishes this activity and then starts Launcher, so the splash is removed from the back
     * stack.
     */
    private void openLauncher() {
        Intent launcherIntent = new Intent();
        launcherIntent.setClass(this, Launcher.class);
        finish();
        startActivity(launcherIntent);
    }

    @Override
    public void onBackPressed() {
        // On the first page back leaves as usual; otherwise it steps one page left, for example
        // from page 2 to page 1.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initViews();

        // True means the splash was completed earlier, so the user is sent straight to the
        // launcher; initViews has already run at this point.
        if (LauncherSettings.getInstance().isShowSplash()) {
            openLauncher();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the final page's button uses this listener, so a click marks the splash as done
        // before leaving.
        LauncherSettings.getInstance().setShowSplash(true);
        openLauncher();
    }

    // Page scroll callback: updates the indicator and plays each page's animation once
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the leftmost page currently displayed, so a swipe from page 0 toward page 1
        // keeps reporting 0 until page 1 settles.
        switch (position) {
            case 0:
                indicator.setImageResource(R.drawable.indicator01);
                if (!introShown) {
                    introPage.playAnimation();
                    introShown = true;
                }
                break;

            case 1:
                indicator.setImageResource(R.drawable.indicator02);
                if (!whatsNewShown) {
                    whatsNewPage.playAnimation();
                    whatsNewShown = true;
                }

                break;

            case 2:
                indicator.setImageResource(R.drawable.indicator03);
                if (!finalShown) {
                    finalPage.playAnimation();
                    finalShown = true;
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
