/*
 * Static entry points that build and show the launcher's dialogs from an Activity or Context. Each
 * fragment dialog is configured through its setters before show() and is added to the activity's
 * fragment manager under the tag "dialog". The two restart dialogs are plain AlertDialogs instead.
 * Button actions either come from the caller's listeners or, for restart and device-admin removal,
 * are carried out here directly.
 */
package com.torrazo.launcher.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.utils.LockScreenHelper;

import java.util.List;

public class DialogHelper {

    /**
     * The confirming button removes device admin; cancel runs cancelListener.
     */
    public static void showDeviceAdminConfirm(final Activity context, View.OnClickListener cancelListener) {
        WhiteCornerDialog cornerDialog = new WhiteCornerDialog();
        cornerDialog.setMessage(context.getString(R.string.dialog_device_admin_confirm));
        cornerDialog.setListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LockScreenHelper.removeDeviceAdmin(context);

            }
        }, cancelListener);
        cornerDialog.show(context.getFragmentManager(), "dialog");
    }

    /**
     * The actions object is set before show, so a tapped entry always has a handler to call.
     */
    public static void showHomeLongPressMenu(Activity activity, HomeLongPressActions actions) {
        HomeLongPressDialog dialog = new HomeLongPressDialog();
        dialog.setActions(actions);
        dialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Restart notice with only an OK button. Back presses and outside taps are disabled, so the
     * only way out is OK, which finishes this activity and then restarts the launcher.
     */
    public static void showRestartDialog(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage(R.string.dialog_settings_restart_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        activity.finish();
                        AppCategoryManager.getInstance().restartLauncher();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same non-cancelable restart prompt as showRestartDialog, plus a Cancel button wired to
     * cancelListener; with a null listener, Cancel just closes the dialog.
     */
    public static void showRestartConfirm(final Activity activity, DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage(R.string.dialog_settings_restart_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        activity.finish();
                        AppCategoryManager.getInstance().restartLauncher();
                    }
                })
                .setNegativeButton(R.string.cancel, cancelListener)
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Add-tab mode: with no icon set, TabChooseDialog lists the hidden tabs.
     */
    public static void showTabChooser(final Activity activity, TabChosenListener listener) {
        TabChooseDialog dialog = new TabChooseDialog();
        dialog.setListener(listener);
        dialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Move-app mode: a non-null icon makes TabChooseDialog list the reorderable tabs except
     * currentTabName, under a title built from title. In this mode currentTabName must be
     * non-null.
     */
    public static void showTabChooserWithIcon(final Activity activity, Drawable icon, String title, TabChosenListener listener, String currentTabName) {
        TabChooseDialog dialog = new TabChooseDialog();
        dialog.setIcon(icon);
        dialog.setTitle(title);
        dialog.setListener(listener);
        dialog.setCurrentTabName(currentTabName);
        dialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Reuses the restart tip message but leaves what both buttons do to the caller.
     */
    public static void showTwoChoiceConfirm(final Activity activity, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        WhiteCornerDialog cornerDialog = new WhiteCornerDialog();
        cornerDialog.setMessage(activity.getString(R.string.dialog_settings_restart_tip));
        cornerDialog.setListeners(okListener, cancelListener);
        cornerDialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Only the confirm side has an action; cancel gets a null listener.
     */
    public static void showDeleteTabConfirm(final Activity activity, View.OnClickListener listener) {
        WhiteCornerDialog cornerDialog = new WhiteCornerDialog();
        cornerDialog.setMessage(activity.getString(R.string.dialog_confirm_delete_tab));
        cornerDialog.setListeners(listener, null);
        cornerDialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * The picker copies the list into its own, so later changes to shortcuts do not reach the
     * dialog.
     */
    public static void showShortcutPicker(final Activity activity, List shortcuts) {
        ShortcutPickerDialog dialog = new ShortcutPickerDialog();
        dialog.setShortcuts(shortcuts);
        dialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Shows SyncFailedDialog as is, with nothing configured on it.
     */
    public static void showPrompt(final Activity activity) {
        SyncFailedDialog dialog = new SyncFailedDialog();
        dialog.show(activity.getFragmentManager(), "dialog");
    }

    /**
     * Shows the network message as a toast through DebugUtils rather than as a dialog, so any
     * Context works.
     */
    public static void showNetworkToast(final Context context) {
        com.bravavo.ilsalib.ilsautils.debug.DebugUtils.showToast(context, context.getString(R.string.toast_network));
    }

    /**
     * Information-only dialog: the cancel button is hidden and no listener is set.
     */
    public static void showCannotDeleteTab(final Activity context) {
        WhiteCornerDialog cornerDialog = new WhiteCornerDialog();
        cornerDialog.setMessage(context.getString(R.string.dialog_cannot_delete_tab));
        cornerDialog.hideCancel();
        cornerDialog.show(context.getFragmentManager(), "dialog");
    }

    /**
     * Same single-button pattern as showCannotDeleteTab, with the sync tip text.
     */
    public static void showSyncTip(final Activity context) {
        WhiteCornerDialog cornerDialog = new WhiteCornerDialog();
        cornerDialog.setMessage(context.getString(R.string.dialog_tip_sync_others));
        cornerDialog.hideCancel();
        cornerDialog.show(context.getFragmentManager(), "dialog");
    }

    /**
     * The callback runs once the first-init progress reaches 100.
     */
    public static void showFirstInitDialog(Activity context, FirstInitCallback callback) {
        FirstInitDialog dialog = new FirstInitDialog();
        dialog.setCallback(callback);
        dialog.show(context.getFragmentManager(), "dialog");
    }

}
