/*
 * Shows a fixed-size dialog fragment with two buttons: cancel only dismisses it, while ok hands
 * the activity to LauncherUtils.openWirelessSettings and then dismisses. The style is applied in
 * onCreate, before the dialog is made, and the window is sized in onResume, once the dialog and
 * its window exist.
 */
package com.torrazo.launcher.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.utils.LauncherUtils;

public class SyncFailedDialog extends DialogFragment {

    /**
     * Inflates without attaching to container, since the fragment attaches the returned view
     * itself.
     */
    private View buildView(ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_synv_failed, container, false);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_sync_cancel);
        TextView ok = (TextView) view.findViewById(R.id.dialog_sync_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.openWirelessSettings(getActivity());
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created for CustomDialog to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildView(container);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        float dialogWidth = 280;
        // Converts the 280 dp width to pixels for this screen; at density 2.0 that gives 560 px,
        // and the height below gives 460 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidth, getActivity().getResources().getDisplayMetrics());
        float dialogHeight = 230;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogHeight, getActivity().getResources().getDisplayMetrics());
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }
}
