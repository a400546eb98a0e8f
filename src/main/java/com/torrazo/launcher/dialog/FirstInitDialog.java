/*
 * Full-screen, non-cancelable progress screen shown during first setup. When its view is created
 * it reads a saved starting percentage. An RxJava stream on the io scheduler then counts from
 * there to 100, sleeping between steps for a time tied to the number of launchable activities, and
 * delivers each value on the main thread to the progress bar and label. Reaching 100 dismisses the
 * dialog and calls the FirstInitCallback. onPause stores the bar's progress so a later view
 * resumes from it.
 */
package com.torrazo.launcher.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.settings.LauncherSettings;

import java.util.List;

import rx.Subscriber;

public class FirstInitDialog extends DialogFragment {

    private boolean finished;

    /**
     * Set through setCallback before show; called when the count reaches 100.
     */
    FirstInitCallback callback;

    /**
     * Percentage the count starts from, read from preferences in onCreateView.
     */
    int startProgress;

    ProgressBar progressBar;
    TextView progressText;

    private rx.Subscription progress;

    private void startInit() {
        progress = rx.Observable.create(new rx.Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                Subscriber emitter = (Subscriber) subscriber;
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Queried on the io thread through getActivity(), so the fragment must still be
                // attached when the stream starts.
                List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);

                // Progress is paced by the number of launchable activities.
                for (int i = startProgress; i <= 100; i++) {
                    try {
                        // Sleeps about list.size() milliseconds per step. With 50 launchable
                        // activities that is 50 / 100.0 * 100 = 50 ms, so counting from 0 to 100
                        // (101 values) takes about 5 seconds.
                        Thread.sleep((long) (list.size() / 100.0f * 100));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    emitter.onNext(i);
                }

                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .onBackpressureBuffer().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only the value 100 ends the flow. Earlier values update the bar and
                        // label, and this path never sets the bar itself to 100.
                        if (integer == 100) {
                            try {
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Placed in finally so the callback still runs if dismiss throws.
                                callback.onInitFinished();
                            }
                        } else {
                            progressBar.setProgress(integer);
                            progressText.setText(integer + " %");
                        }
                    }
                });
    }

    public void setCallback(FirstInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        finished = false;
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_first_init, null, false);
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.frag_splash3_checkbox);
        // The checkbox only reflects the current setting; no listener is attached to it here.
        checkBox.setChecked(LauncherSettings.getInstance().isLoadOldScreen());

        // Resumes from the value onPause stored, or 0 if nothing has been saved yet.
        startProgress = com.bravavo.ilsalib.ilsautils.prefs.PrefUtils.getInt(getActivity(), "launcher", "progress", 0);

        progressBar = (ProgressBar) contentView.findViewById(R.id.dialog_init_progressbar);
        // Moves the bar forward one step before any value arrives.
        progressBar.incrementProgressBy(1);

        progressText = (TextView) contentView.findViewById(R.id.dialog_init_text);

        // Started only after both views are found, because the main-thread subscriber writes to
        // them.
        startInit();

        // Back presses cannot close the dialog; only reaching 100 dismisses it.
        setCancelable(false);

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        finished = true;
        // Saves the bar's current progress under the same file and key that onCreateView reads.
        com.bravavo.ilsalib.ilsautils.prefs.PrefUtils.putInt(getActivity(), "launcher", "progress", progressBar.getProgress());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The stream belongs to this view; a new view starts its own in onCreateView.
        progress.unsubscribe();
    }

}
