/*
 * Middle splash page showing two images and a text. playAnimation gives each of the three views
 * its own fade-in and upward slide, and all of them start together. It relies on onCreateView
 * having bound the three views first.
 */
package com.torrazo.launcher.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alinaapps.launcher.R;

public class WhatsNewFragment extends Fragment {
    private ImageView centerImage;
    private ImageView bottomImage;
    private TextView textView;

    /**
     * Each call builds a separate AnimatorSet, so the three views animate independently but in
     * parallel.
     */
    private void animateView(View view) {
        ObjectAnimator objectAnimatorfading = ObjectAnimator.ofFloat(view, "alpha", 0,
                1);
        objectAnimatorfading.setDuration(1000);
        // Y is truncated to int before use, so a view at 96.8 starts at translationY 96 and moves
        // to 0 while fading over the same 1000 ms.
        float floatY = view.getY();
        ObjectAnimator objectAnimatorMovingY = ObjectAnimator.ofFloat(view,
                "translationY", (int) floatY, 0);
        objectAnimatorMovingY.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimatorMovingY);
        // Ties the fade to the slide so both begin at the same moment.
        animatorSet.play(objectAnimatorfading).with(objectAnimatorMovingY);
        animatorSet.start();
    }

    public void playAnimation() {
        animateView(centerImage);
        animateView(bottomImage);
        animateView(textView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_splash2, null);
        centerImage = (ImageView) rootView.findViewById(R.id.whatnew2_center);
        bottomImage = (ImageView) rootView.findViewById(R.id.whatnew2_bottom);
        textView = (TextView) rootView.findViewById(R.id.whatnew2_text);
        return rootView;
    }
}
