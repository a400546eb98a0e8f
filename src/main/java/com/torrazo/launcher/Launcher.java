/*
 * Home screen activity. onCreate builds the app model and the category manager before inflating
 * the layout, binds the desktop, registers the install-shortcut receiver and hands the app list to
 * the drawer. At the first start it shows the init dialog, and the dialog's end (onInitFinished)
 * asks the cloud for categories. Taps on icons come to onClick, and a long press on the desktop
 * opens the home menu, whose choices call back the on-Add methods. showAllApps and showWorkspace
 * drive the drawer's transition callbacks and visibility, and other views reach the shared pieces
 * through the getters.
 */
package com.torrazo.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.a.AnalyticsSession;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.dialog.DialogHelper;
import com.torrazo.launcher.dialog.FirstInitCallback;
import com.torrazo.launcher.dialog.HomeLongPressActions;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launcher.utils.ClickTracker;
import com.torrazo.launcher.utils.LauncherUtils;

/**
 * The home screen activity: the desktop (Workspace) with its pages, the hotseat, and the all-apps
 * drawer that the all-apps button opens and Back closes.
 */
public class Launcher extends Activity implements View.OnClickListener, FirstInitCallback,
        View.OnLongClickListener, HomeLongPressActions {
    /**
     * The host id given to AppWidgetHost; widgets bound through this host are tied to it.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Request code by which onActivityResult tells the activity picker's result apart.
     */
    private static final int REQUEST_PICK_APPLICATION = 6;

    private AppCategoryManager categoryManager;
    private LauncherModel model;
    private AnalyticsSession tracker;
    private AppWidgetHost appWidgetHost;
    private DragController dragController;
    private DragLayer dragLayer;
    private Workspace workspace;
    private Hotseat hotseat;
    private AppsCustomizeTabHost tabHost;
    private AppsCustomizePagedView categoryPanel;

    /**
     * Puts the shortcut that another app (or ShortcutPickerDialog) asks for on the current page.
     */
    private final BroadcastReceiver installShortcutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            ShortcutInfo info = new ShortcutInfo();
            info.itemType = 1;
            // String.valueOf turns a missing name into the text "null".
            info.title = String.valueOf(data.getCharSequenceExtra(Intent.EXTRA_SHORTCUT_NAME));
            info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            info.icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            // duplicate=false asks for no second icon of the same intent.
            if (!data.getBooleanExtra("duplicate", true) && workspace.findIcon(info.intent) != null) {
                return;
            }
            // The shortcut goes into a free cell of the page currently shown.
            workspace.addToFreeCell(Launcher.this, info, workspace.getCurrentPage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer's views read the manager while they are inflated.
        categoryManager = AppCategoryManager.init(this);
        // loadAllApps puts every app in the others tab; restoreCategories then moves each app to
        // its stored category.
        model = new LauncherModel(this);
        model.loadAllApps();
        categoryManager.restoreCategories(model.getAllAppsList().data);
        categoryManager.getInfoList(true);
        tracker = new AnalyticsSession(this, getString(R.string.analytics_api_key), getString(R.string.analytics_cloud_token));
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        dragController = new DragController();

        // The views found below exist only after setContentView, so the lookups must follow it.
        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        workspace = (Workspace) findViewById(R.id.workspace);
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        tabHost = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        categoryPanel = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        hotseat.setup(this);
        // At the first start the previous launcher's desktop and hotseat come over, when chosen.
        if (!LauncherSettings.getInstance().isShowedInitDialog() && LauncherSettings.getInstance().isLoadOldScreen()) {
            // Only a non-null URI is imported.
            Uri oldScreen = AppCategoryManager.getDefaultLauncherUri(getContentResolver());
            if (oldScreen != null) {
                workspace.loadOldScreen(oldScreen);
            }
        }
        workspace.bindItems(this);
        workspace.setOnLongClickListener(this);
        // INSTALL_SHORTCUT broadcasts from other apps reach installShortcutReceiver until
        // onDestroy unregisters it.
        registerReceiver(installShortcutReceiver, new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"));
        // The memory cleaner's icon goes on the desktop once, at the first start.
        if (LauncherSettings.getInstance().isFirstCreateCleaner() && workspace.createCleanIcon()) {
            // The flag is cleared only when createCleanIcon reports success, so a failed attempt
            // is tried again at the next start.
            LauncherSettings.getInstance().setFirstCreateCleaner(false);
        }
        // The drawer gets the same list object that the model holds.
        categoryPanel.setApps(model.getAllAppsList().data);
        // At the first start the apps are sorted into their tabs behind the progress screen.
        if (!LauncherSettings.getInstance().isShowedInitDialog()) {
            // When the dialog ends, onInitFinished runs, because this activity is passed as the
            // FirstInitCallback.
            DialogHelper.showFirstInitDialog(this, this);
        } else if (!LauncherSettings.getInstance().isInitState()) {
            // The first sorting failed: the strip's retry asks again.
            tabHost.showSyncErrorTab();
        }
    }

    /**
     * The progress screen of the first start is done: the cloud sorts the apps into their tabs; if
     * it can't, the drawer shows the sync-error strip and its retry.
     */
    @Override
    public void onInitFinished() {
        // The dialog is marked shown before the request. If the request fails, the next start
        // therefore shows the retry strip instead of the dialog.
        LauncherSettings.getInstance().setShowedInitDialog(true);
        categoryManager.requestCategories(new SyncCallback() {
            @Override
            public void onComplete(Exception e) {
                if (e == null) {
                    // With initState set, later starts skip the sync-error strip.
                    LauncherSettings.getInstance().setInitState(true);
                    categoryPanel.refresh(true);
                } else {
                    tabHost.showSyncErrorTab();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session and widget updates are tied to the visible lifetime; onStop undoes
        // them in reverse order.
        tracker.startSession();
        appWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appWidgetHost.stopListening();
        tracker.endSession();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(installShortcutReceiver);
        categoryManager.release();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the drawer is closed, and super.onBackPressed is never called,
        // so Back never finishes this activity.
        if (isAllAppsVisible()) {
            showWorkspace();
        }
    }

    /**
     * A tap on an app or shortcut icon starts its activity and counts the launch.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // InstalledAppInfo extends ShortcutInfo, so drawer entries are handled here too; views
        // with other tags are ignored.
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            try {
                startActivity(info.intent);
            } catch (ActivityNotFoundException e) {
                DebugUtils.showToast(this, getString(R.string.toast_app_not_installed));
                return;
            }
            // The launch is counted only after startActivity has returned without error.
            categoryManager.addAppToInfoList(info);
        }
    }

    /**
     * The icon of an app or shortcut, to go in the given parent: a tap on it starts it (onClick).
     */
    BubbleTextView createShortcut(ViewGroup parent, ShortcutInfo info) {
        // Inflated with attachToRoot false, so the caller adds the icon to parent itself.
        BubbleTextView icon = (BubbleTextView) getLayoutInflater().inflate(R.layout.application, parent, false);
        icon.applyFromShortcutInfo(info, model.getIconCache());
        icon.setOnClickListener(this);
        return icon;
    }

    /**
     * A long press on a desktop page opens the home menu.
     */
    @Override
    public boolean onLongClick(View v) {
        // When the workspace refuses long presses, returning false lets the press fall through.
        if (!workspace.isAllowLongPress()) {
            return false;
        }
        ClickTracker.logLongPress(tracker);
        DialogHelper.showHomeLongPressMenu(this, this);
        return true;
    }

    /**
     * The system's wallpaper chooser.
     */
    @Override
    public void onAddWallpaper() {
        startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * The system's activity picker offers the apps; the chosen one goes on the desktop
     * (onActivityResult).
     */
    @Override
    public void onAddApp() {
        Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
        // Limits the picker to activities that have a launcher entry.
        pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        startActivityForResult(pick, REQUEST_PICK_APPLICATION);
    }

    /**
     * The drawer opens on its Widgets tab; a long-pressed widget is dragged to the desktop.
     */
    @Override
    public void onAddWidget() {
        showAllApps();
        tabHost.setContentTypeImmediate(categoryManager.getCategoryHelper().getWidgetsTab());
    }

    /**
     * Opens the drawer.
     */
    @Override
    public void onAddDrawer() {
        showAllApps();
    }

    /**
     * The picker of the launchable activities; the picked one comes back as INSTALL_SHORTCUT.
     */
    @Override
    public void onAddShortcut() {
        DialogHelper.showShortcutPicker(this, LauncherUtils.getLauncherActivities(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick adds nothing.
        if (requestCode == REQUEST_PICK_APPLICATION && resultCode == RESULT_OK) {
            ShortcutInfo info = new ShortcutInfo();
            // Builds the same intent shape as LauncherModel.loadAllApps, so the app starts the
            // same way from the desktop as from the drawer.
            info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(data.getComponent())
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The title is the activity's label as the package manager resolves it.
            info.title = getPackageManager().resolveActivity(info.intent, 0).loadLabel(getPackageManager()).toString();
            workspace.addToFreeCell(this, info, workspace.getCurrentPage());
        }
    }

    public void onTouchDownAllAppsButton(View v) {
        // The feedback comes on touch-down, before the click opens the drawer.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public void onClickAllAppsButton(View v) {
        showAllApps();
    }

    /**
     * Opens the drawer over the desktop; the drawer hides the views beneath it.
     */
    void showAllApps() {
        // The drawer is made visible first so that the callbacks run on a shown view; overlay
        // false marks an opening.
        tabHost.setVisibility(View.VISIBLE);
        tabHost.onLauncherShowing(this, false, false);
        tabHost.onLauncherEnter(this, false, false);
        tabHost.onLauncherHidden(this, false, false);
    }

    /**
     * Closes the drawer; the desktop and the hotseat show again.
     */
    void showWorkspace() {
        // overlay true marks a closing, and the drawer is hidden only after the callbacks.
        tabHost.onLauncherShowing(this, false, true);
        tabHost.onLauncherEnter(this, false, true);
        tabHost.onLauncherHidden(this, false, true);
        tabHost.setVisibility(View.GONE);
    }

    /**
     * A drag out of the drawer goes on over the desktop.
     */
    public void enterSpringLoadedMode() {
        // A drag out of the drawer closes it, so the drop lands on the desktop.
        if (isAllAppsVisible()) {
            showWorkspace();
        }
    }

    public boolean isAllAppsVisible() {
        // The drawer's visibility is the only record of whether it is open.
        return tabHost.getVisibility() == View.VISIBLE;
    }

    public AnalyticsSession getTracker() {
        return tracker;
    }

    public LauncherModel getModel() {
        return model;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Returns the same object as getWorkspace.
     */
    public Workspace getDesktop() {
        return workspace;
    }

    public AppsCustomizeTabHost getTabBar() {
        return tabHost;
    }

    public AppsCustomizePagedView getCategoryPanel() {
        return categoryPanel;
    }

    public AppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }
}
