/*
 * Last page of the splash pager. When its view is created, it sets the load-old-screen setting
 * from whether a default launcher URI exists and shows that value in a checkbox. Toggling the
 * checkbox writes the new choice back. Its button calls the listener supplied by the hosting
 * activity, and playAnimation fades and slides the text into place.
 */
package com.torrazo.launcher.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.settings.LauncherSettings;

public class FinalFragment extends Fragment {

    private Button button;
    /**
     * Must be set through setClickListener before onCreateView runs, because bindViews attaches it
     * to the button only once.
     */
    private View.OnClickListener clickListener;
    private TextView textView;

    private void bindViews(View rootView) {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.frag_splash3_checkbox);
        // Overwrites any earlier choice every time the view is built: true when a default launcher
        // URI is found, false when none is.
        LauncherSettings.getInstance().setLoadOldScreen(AppCategoryManager.getDefaultLauncherUri(getActivity().getContentResolver()) != null);
        checkBox.setChecked(LauncherSettings.getInstance().isLoadOldScreen());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LauncherSettings.getInstance().setLoadOldScreen(true);
                } else {
                    LauncherSettings.getInstance().setLoadOldScreen(false);
                }
            }
        });

        button = (Button) rootView.findViewById(R.id.frag_splash3_btn);
        button.setOnClickListener(clickListener);

        textView = (TextView) rootView.findViewById(R.id.whatnew3_text);
    }

    public void playAnimation() {
        // Alpha goes from 0 to 1 over 1200 ms while the slide below runs 1000 ms, so the text
        // finishes moving before it is fully opaque.
        ObjectAnimator fadingTextAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0,
                1);
        fadingTextAnimator.setDuration(1200);

        // Starts the text shifted down by its own current Y (truncated to int, for example 240.6
        // becomes 240) and slides it back to translationY 0.
        int floatY = (int) textView.getY();
        ObjectAnimator movingTextAnimator = ObjectAnimator.ofFloat(textView,
                "translationY", floatY, 0);
        movingTextAnimator.setDuration(1000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(movingTextAnimator);
        // Links the fade to the slide so both animators start together.
        animatorSet.play(fadingTextAnimator).with(movingTextAnimator);
        animatorSet.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout's root params are not taken from a container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_splash3, null);
        bindViews(rootView);
        return rootView;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

}
