/*
 * First page of the splash pager; it only binds its title text and exposes an entrance animation.
 * SplashActivity calls playAnimation once, the first time this page is reported while scrolling,
 * by which time onCreateView must have bound titleText.
 */
package com.torrazo.launcher.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alinaapps.launcher.R;

public class IntroFragment extends Fragment {
    private TextView titleText;

    private void bindViews(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.frag_splash1_text);
    }

    public void playAnimation() {
        // Fade runs 1500 ms against a 1000 ms slide, so the title stops moving about half a second
        // before it is fully visible.
        ObjectAnimator textFading = ObjectAnimator.ofFloat(titleText, "alpha", 0, 1);
        textFading.setDuration(1500);

        // Slide starts at an offset equal to the title's current Y, for example 180, and ends at
        // translationY 0.
        int textY = (int) titleText.getY();
        ObjectAnimator textMovingY = ObjectAnimator.ofFloat(titleText, "translationY", textY, 0);
        textMovingY.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(textMovingY).with(textFading);
        animatorSet.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_splash1, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
