/*
 * Shows a fixed-size message dialog whose ok and cancel buttons run optional caller listeners and
 * then dismiss it. Callers must set the message, and may hide cancel, before the view is built,
 * since buildView reads both only once. Listeners are read at click time, so they may be set
 * later. Back-key and outside-touch cancel are turned off, leaving the buttons as the user's way
 * to close it.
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

public class WhiteCornerDialog extends DialogFragment {

    private View buildView(ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_white_corner, container, false);
        cancelButton = (TextView) view.findViewById(R.id.dialog_corner_white_cancel);
        okButton = (TextView) view.findViewById(R.id.dialog_corner_white_ok);
        messageView = (TextView) view.findViewById(R.id.dialog_corner_white_msg);
        messageView.setText(message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners get a null view rather than the clicked button.
                if (okListener != null)
                    okListener.onClick(null);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onClick(null);
                dismiss();
            }
        });
        // Takes effect only if hideCancel ran before the view was built.
        if (cancelHidden)
            cancelButton.setVisibility(View.GONE);

        // Turns off back-key cancel, and the next line turns off outside-touch cancel.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

    public void hideCancel() {
        this.cancelHidden = true;
    }

    /**
     * A null argument leaves the earlier listener in place, so one listener can be set without
     * clearing the other.
     */
    public void setListeners(View.OnClickListener okClicked, View.OnClickListener cancelClicked) {
        if (okClicked != null)
            this.okListener = okClicked;
        if (cancelClicked != null)
            this.cancelListener = cancelClicked;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // 280 by 230 dp is converted to pixels; at density 1.5 that is 420 by 345 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidth, getActivity().getResources().getDisplayMetrics());
        float dialogHeight = 230;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogHeight, getActivity().getResources().getDisplayMetrics());
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    private String message;
    private TextView messageView;
    private TextView okButton;
    private TextView cancelButton;
    /**
     * Set only by hideCancel; its default of false shows the cancel button.
     */
    private boolean cancelHidden;
    View.OnClickListener okListener;
    View.OnClickListener cancelListener;
}
