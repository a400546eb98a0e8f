package com.torrazo.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.a.AnalyticsSession;

/**
 * The home screen activity: the desktop (Workspace) with its pages, the hotseat, and the all-apps
 * drawer that the all-apps button opens and Back closes.
 */
public class Launcher extends Activity implements View.OnClickListener {
    private static final int APPWIDGET_HOST_ID = 1024;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer's views read the manager while they are inflated.
        categoryManager = AppCategoryManager.init(this);
        model = new LauncherModel(this);
        model.loadAllApps();
        categoryManager.restoreCategories(model.getAllAppsList().data);
        tracker = new AnalyticsSession(this, getString(R.string.analytics_api_key), getString(R.string.analytics_cloud_token));
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        dragController = new DragController();

        setContentView(R.layout.launcher);
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        workspace = (Workspace) findViewById(R.id.workspace);
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        tabHost = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        categoryPanel = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        hotseat.setup(this);
        workspace.bindItems(this);
        categoryPanel.setApps(model.getAllAppsList().data);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        categoryManager.release();
    }

    @Override
    public void onBackPressed() {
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
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            startActivity(info.intent);
            categoryManager.addAppToInfoList(info);
        }
    }

    public void onTouchDownAllAppsButton(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public void onClickAllAppsButton(View v) {
        showAllApps();
    }

    /**
     * Opens the drawer over the desktop; the drawer hides the views beneath it.
     */
    void showAllApps() {
        tabHost.setVisibility(View.VISIBLE);
        tabHost.onLauncherShowing(this, false, false);
        tabHost.onLauncherEnter(this, false, false);
        tabHost.onLauncherHidden(this, false, false);
    }

    /**
     * Closes the drawer; the desktop and the hotseat show again.
     */
    void showWorkspace() {
        tabHost.onLauncherShowing(this, false, true);
        tabHost.onLauncherEnter(this, false, true);
        tabHost.onLauncherHidden(this, false, true);
        tabHost.setVisibility(View.GONE);
    }

    /**
     * A drag out of the drawer goes on over the desktop.
     */
    public void enterSpringLoadedMode() {
        if (isAllAppsVisible()) {
            showWorkspace();
        }
    }

    public boolean isAllAppsVisible() {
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

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public DragController getDragController() {
        return dragController;
    }
}
