/*
 * Starts Launcher under Robolectric and drives its home screen with real touch events dispatched
 * to the window's decor view. Gestures, long presses and drags are built from touch(), while
 * frames() advances time by running the main looper in 16 ms steps and drawing the window, so
 * animations and layout progress as on a device. Tests check the workspace, hotseat and page
 * indicator, the home long-press menu and its dialogs, items placed by drag and drop or imported
 * from an older launcher's provider, and analytics events counted through FlurryAgent.getEvents.
 * Each test resets the static database helper and turns off the first-start screens; tests needing
 * another setup change settings before start().
 */
package com.torrazo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.flurry.android.FlurryAgent;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.torrazo.launcher.external.LockScreenReceiver;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launcher.utils.ClickTracker;
import com.torrazo.launcher.utils.LauncherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import testsupport.Waiting;

/** The home screen as Launcher starts it: pages, hotseat, home menu, drag and drop, gestures. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Replaced on each start(), so the helpers act on the newest instance.
     */
    private Launcher launcher;

    @Before
    public void quietStart() {
        // The database helper is static: a Launcher left open by another test keeps its own.
        OpenHelperManager.setHelper(null);
        // No first-start progress screen and no cleaner icon: the desktop starts empty.
        LauncherSettings.getInstance().setShowedInitDialog(true);
        LauncherSettings.getInstance().setFirstCreateCleaner(false);
    }

    @After
    public void releaseDatabase() {
        // Drops the helper so the next test's Launcher opens its own database.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void desktopOpensOnItsDefaultPageLoopsOnAFlingAndTheIndicatorFollows() {
        // With three pages and page 2 as the default, the workspace must open scrolled to the left
        // edge of its third child.
        LauncherSettings.getInstance().setPageAmount(3);
        LauncherSettings.getInstance().setDefaultPage(2);
        start();
        Workspace workspace = launcher.getWorkspace();
        PageIndicator indicator = (PageIndicator) launcher.findViewById(R.id.paged_view_indicator_launcher3);
        assertEquals(3, workspace.getPageCount());
        assertEquals(2, workspace.getCurrentPage());
        assertEquals(workspace.getChildAt(2).getLeft(), workspace.getScrollX());
        assertEquals(View.VISIBLE, workspace.getVisibility());
        assertEquals(3, indicator.getChildCount());
        // The current page's dot has its active view at alpha 1, and after the fling the old dot
        // drops to 0.
        assertEquals(1f, indicator.getChildAt(2).findViewById(R.id.active).getAlpha(), 0f);
        // Below it the hotseat with its all-apps button; the drawer is closed.
        assertTrue(launcher.getHotseat().getLayout().getChildAtCell(2, 0).isShown());
        assertFalse(launcher.isAllAppsVisible());

        // A 200 px leftward swipe in 16 ms steps, made from the last page, loops round to page 0
        // at scroll 0.
        gesture(new int[][] {{250, 100}, {200, 100}, {150, 100}, {100, 100}, {50, 100}});
        assertEquals(0, workspace.getCurrentPage());
        assertEquals(0, workspace.getScrollX());
        assertEquals(1f, indicator.getChildAt(0).findViewById(R.id.active).getAlpha(), 0f);
        assertEquals(0f, indicator.getChildAt(2).findViewById(R.id.active).getAlpha(), 0f);
    }

    @Test
    public void hotseatHasItsPagesWithTheAllAppsButtonLoopsAndLogsASwipe() throws Exception {
        // Start reads the hotseat page count from this preference.
        LauncherUtils.saveIntPreference(LauncherSettings.getInstance().context, "pref_hotseat_amount", 2);
        start();
        Hotseat hotseat = launcher.getHotseat();
        // Two looping pages run as four: each page and its copy.
        assertEquals(4, hotseat.layouts.size());
        for (CellLayout page : hotseat.layouts) {
            // Each of the four layouts, the copies included, carries the all-apps button at cell
            // (2, 0).
            assertEquals(launcher.getString(R.string.all_apps_button_label), page.getChildAtCell(2, 0).getContentDescription());
        }
        assertEquals(0, hotseat.getCurrentOrder());
        int swipes = events("swipe_hotseat");

        // The swipe runs 240 px to the right along the hotseat's vertical centre. It moves order 0
        // to 1 and logs one swipe_hotseat event.
        int y = center(hotseat)[1];
        gesture(new int[][] {{20, y}, {80, y}, {140, y}, {200, y}, {260, y}});
        assertEquals(1, hotseat.getCurrentOrder());
        assertEquals(swipes + 1, events("swipe_hotseat"));
        // Its shake swings the pager about the page it shows and ends there.
        int page = hotseat.viewPager.getScrollX();
        hotseat.animateScroll();
        Waiting.idleMainUntil(() -> hotseat.viewPager.getScrollX() != page, 5000);
        assertEquals(page, hotseat.viewPager.getScrollX(), 200);
        Waiting.idleMainUntil(() -> hotseat.viewPager.getScrollX() == page, 5000);
        // The all-apps handle can be inflated from a layout.
        View handle = LayoutInflater.from(launcher).createView(HandleView.class.getName(), null, Robolectric.buildAttributeSet().build());
        assertEquals(launcher.getString(R.string.all_apps_button_label), handle.getContentDescription());

        // Three looping pages open on the first as well.
        LauncherUtils.saveIntPreference(LauncherSettings.getInstance().context, "pref_hotseat_amount", 3);
        // This second start() replaces launcher, and with three pages it still begins at order 0.
        start();
        assertEquals(0, launcher.getHotseat().getCurrentOrder());
    }

    @Test
    public void longPressOnTheDesktopShowsTheHomeMenuWhoseWallpaperAndDrawerWork() {
        start();
        // Counts are taken before the action, so events logged by earlier starts or tests do not
        // matter.
        int longPresses = events("long_press");
        ListView menu = openHomeMenu();
        assertEquals(longPresses + 1, events("long_press"));
        assertEquals(Arrays.asList("Add Drawer", "Add App", "Add Shortcut", "Add Widget", "Wallpaper"), DrawerTest.labels(menu));

        choose(menu, "Wallpaper");
        // Wallpaper starts an ACTION_SET_WALLPAPER activity, while Add Drawer opens the all-apps
        // drawer at once.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(launcher).getNextStartedActivity().getAction());
        choose(openHomeMenu(), "Add Drawer");
        assertTrue(launcher.isAllAppsVisible());
    }

    @Test
    public void homeMenuAddsTheChosenAppAndInstallsThePickedShortcut() throws Exception {
        LauncherTest.installApp("com.example.mail", "com.example.mail.Inbox", "Mail");
        LauncherTest.installApp("com.example.maps", "com.example.maps.Main", "Maps");
        start();
        CellLayout page = desktopPage();

        choose(openHomeMenu(), "Add App");
        // Add App starts a pick-activity request for a result. Answering it with Mail's component
        // places Mail at cell (0, 0).
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setComponent(new ComponentName("com.example.mail", "com.example.mail.Inbox")));
        assertEquals("Mail", ((TextView) page.getChildAtCell(0, 0)).getText().toString());

        // The picker asks for no duplicates: Maps once, and no second Mail.
        for (String app : new String[] {"Maps", "Maps", "Mail"}) {
            choose(openHomeMenu(), "Add Shortcut");
            // The picker is the dialog tagged "dialog", and choose clicks the row that shows the
            // app's name.
            choose((ListView) dialog().getDialog().findViewById(R.id.dialog_shortcut_listview), app);
        }
        TextView shortcut = (TextView) page.getChildAtCell(1, 0);
        assertEquals("Maps", shortcut.getText().toString());
        assertNull(page.getChildAtCell(2, 0));
        shortcut.performClick();
        assertEquals("com.example.maps.Main", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The launch is stored under the app's own tab: the shortcut has none.
        AppCategoryManager manager = AppCategoryManager.getInstance();
        // The launch is stored asynchronously, so the test waits for the row before reading its
        // category.
        Waiting.idleMainUntil(() -> AppCategoryTest.stored(manager, "com.example.maps:com.example.maps.Main") != null, 5000);
        assertEquals("Others", AppCategoryTest.stored(manager, "com.example.maps:com.example.maps.Main").category);
    }

    @Test
    public void homeMenuWidgetOpensTheWidgetsWhoseLongPressedOneIsBoundAndPlaced() {
        start();
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName(launcher, "com.example.ClockWidget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.applicationInfo = launcher.getApplicationInfo();
        clock.label = "Clock";
        shadowOf(AppWidgetManager.getInstance(launcher)).addInstalledProvider(clock);
        shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);

        choose(openHomeMenu(), "Add Widget");
        // Lets the drawer open on its widgets before the drag starts at the Clock label's centre
        // and ends at desktop cell (1, 2).
        frames(100);
        dragTo(center(LauncherTest.findText(launcher.getCategoryPanel(), "Clock")), cellCenter(desktopPage(), 1, 2));
        AppWidgetHostView widget = (AppWidgetHostView) desktopPage().getChildAtCell(1, 2);
        assertEquals(clock.provider, AppWidgetManager.getInstance(launcher).getAppWidgetInfo(widget.getAppWidgetId()).provider);
        // After the drop, the provider must hold exactly one row of item type 4.
        assertEquals(1, stored(4));
    }

    @Test
    public void appsDraggedFromTheDrawerToTheDesktopAndHotseatComeBackAfterARestart() throws Exception {
        LauncherTest.installApp("com.example.mail", "com.example.mail.Inbox", "Mail");
        LauncherTest.installApp("com.example.maps", "com.example.maps.Main", "Maps");
        ActivityController<Launcher> controller = start();
        dragFromDrawer("Mail", cellCenter(desktopPage(), 1, 1));
        dragFromDrawer("Maps", cellCenter(launcher.getHotseat().getLayout(), 0, 0));
        assertEquals("Mail", ((TextView) desktopPage().getChildAtCell(1, 1)).getText().toString());
        // The full teardown before the second start means the restored items come from storage,
        // not from the old views.
        controller.pause().stop().destroy();

        start();
        assertEquals("Mail", ((TextView) desktopPage().getChildAtCell(1, 1)).getText().toString());
        assertEquals("Maps", ((TextView) launcher.getHotseat().getLayout().getChildAtCell(0, 0)).getText().toString());
        // The manager's hotseat cache holds Maps' ItemInfo as well.
        assertEquals("Maps", ((ItemInfo) AppCategoryManager.getInstance().getHotseatCache().get(0)).title);

        // Maps removed: a tap on its icon tells so instead of failing.
        shadowOf(launcher.getPackageManager()).removeActivity(new ComponentName("com.example.maps", "com.example.maps.Main"));
        shadowOf(launcher.getPackageManager()).removePackage("com.example.maps");
        shadowOf(launcher.getApplication()).checkActivities(true);
        launcher.getHotseat().getLayout().getChildAtCell(0, 0).performClick();
        assertEquals(launcher.getString(R.string.toast_app_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstStartBringsOverThePreviousHomeScreenWhenChosen() throws Exception {
        LauncherTest.installApp("com.example.mail", "com.example.mail.Inbox", "Mail");
        LauncherTest.installApp("com.example.maps", "com.example.maps.Main", "Maps");
        // OldLauncher is registered at the authority the import reads. With the init dialog not
        // yet shown and loading the old screen chosen, start() copies its rows.
        Robolectric.setupContentProvider(OldLauncher.class, "com.android.launcher3.settings");
        LauncherSettings.getInstance().setShowedInitDialog(false);
        LauncherSettings.getInstance().setLoadOldScreen(true);
        start();
        // Mail lands at cell (2, 1) of page 0, as in its old row, and Maps at hotseat cell (0, 0).
        // Two rows of item type 0 are stored.
        assertEquals("Mail", ((TextView) ((CellLayout) launcher.getWorkspace().getPageAt(0)).getChildAtCell(2, 1)).getText().toString());
        assertEquals("Maps", ((TextView) launcher.getHotseat().getLayout().getChildAtCell(0, 0)).getText().toString());
        assertEquals(2, stored(0));
    }

    /** The previous launcher's favorites: Mail on the desktop, Maps in the hotseat. */
    public static class OldLauncher extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns the same two rows for any query and ignores the arguments. Mail's row has
            // container -100 and Maps' row -101, matching the desktop and hotseat places the test
            // checks.
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "title", "intent", "container", "screen", "cellX", "cellY"});
            c.addRow(new Object[] {1, "Mail", app("com.example.mail", "com.example.mail.Inbox"), -100, 0, 2, 1});
            c.addRow(new Object[] {2, "Maps", app("com.example.maps", "com.example.maps.Main"), -101, 0, 0, 0});
            return c;
        }

        private static String app(String pkg, String cls) {
            // Builds the launcher intent for the component as a URI string, the form the intent
            // column holds.
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(pkg, cls).toUri(0);
        }

        @Override
        public boolean onCreate() {
            // Creation always succeeds, and the write methods below change nothing and return null
            // or 0.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @Config(shadows = HomeScreenTest.NotificationShade.class)
    public void swipesOnTheDesktopOpenTheShadeAndAreLogged() {
        start();
        int ups = events("swipe_up");
        int downs = events("swipe_down");
        // A 180 px downward swipe from near the top must call expandNotificationsPanel, which the
        // shadow records. The upward swipe that follows logs swipe_up.
        gesture(new int[][] {{160, 20}, {160, 100}, {160, 200}});
        assertTrue(NotificationShade.expanded);
        gesture(new int[][] {{160, 200}, {160, 100}, {160, 20}});
        assertEquals(ups + 1, events("swipe_up"));
        assertEquals(downs + 1, events("swipe_down"));
        // A tap on favorites is logged as well.
        int favs = events("click_fav");
        // Called directly rather than through a tap, and it must log one click_fav event.
        ClickTracker.logFavClick(launcher.getTracker());
        assertEquals(favs + 1, events("click_fav"));
    }

    @Test
    public void doubleTapTipsOnceInItsIntervalAndLocksWhenTheAdminIsActive() {
        start();
        KeyguardManager keyguard = (KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE);
        // Without an active device admin, the double tap only shows the tip. A second double tap
        // right after shows no new toast and does not lock.
        doubleTap();
        assertEquals("Please enable Double Tap Lock Screen in Settings!", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        doubleTap();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(keyguard.isKeyguardLocked());

        DevicePolicyManager dpm = (DevicePolicyManager) launcher.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once LockScreenReceiver is an active admin, the double tap locks the keyguard.
        shadowOf(dpm).setActiveAdmin(new ComponentName(launcher, LockScreenReceiver.class));
        doubleTap();
        assertTrue(keyguard.isKeyguardLocked());
    }

    /** Records that the notification shade was opened. */
    @Implements(StatusBarManager.class)
    public static class NotificationShade {
        /**
         * Static, so it keeps its value across tests in this class. Only the swipe test reads it.
         */
        static boolean expanded;

        @Implementation
        protected void expandNotificationsPanel() {
            expanded = true;
        }
    }

    /**
     * Builds Launcher through create, start, resume and visible, then runs 50 ms of frames so
     * posted layout work settles. The controller is returned so a test can tear the activity down.
     */
    private ActivityController<Launcher> start() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        frames(50);
        return controller;
    }

    /** Lets time pass in frames: the main looper runs and the window is drawn, as on a device. */
    private void frames(int ms) {
        View decor = launcher.getWindow().getDecorView();
        // The bitmap takes the decor's size, so the window must already be laid out with a
        // non-zero size or createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps are 16 ms and round up: frames(50) runs 4 steps (t = 0, 16, 32, 48), 64 ms in all,
        // and frames(16) runs one step.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private void touch(int action, int x, int y) {
        // Down time and event time are both now. The event is recycled after dispatch because
        // MotionEvent.obtain takes it from a pool.
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        launcher.getWindow().getDecorView().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A finger down at the first point, through the others 16 ms apart, up at the last. */
    private void gesture(int[][] points) {
        touch(MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        for (int i = 1; i < points.length; i++) {
            frames(16);
            touch(i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
        }
        // A full second afterward lets flings and page snaps finish before the assertions.
        frames(1000);
    }

    private void doubleTap() {
        // Two taps at (100, 100), each held 32 ms with 96 ms between them, then 500 ms for the
        // result and any toast to appear.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        frames(32);
        touch(MotionEvent.ACTION_UP, 100, 100);
        frames(96);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        frames(32);
        touch(MotionEvent.ACTION_UP, 100, 100);
        frames(500);
    }

    /** Long-presses the item at from, moves it on and drops it at to. */
    private void dragTo(int[] from, int[] to) {
        // Holding down for a second starts the long press, and the first 30 px move picks the item
        // up.
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        frames(1000);
        touch(MotionEvent.ACTION_MOVE, from[0] + 30, from[1] + 30);
        frames(300);
        // By this point no dialog may have opened and the drawer must have closed, which shows
        // that a drag started rather than a menu.
        assertNull(dialog());
        assertFalse(launcher.isAllAppsVisible());
        // Moving to the target and lifting there with no frames in between drops the item at to.
        touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(MotionEvent.ACTION_UP, to[0], to[1]);
        frames(100);
    }

    private void dragFromDrawer(String app, int[] to) {
        // Opens the drawer on Others at once, since the freshly installed apps sit there, then
        // drags from the app's label.
        launcher.showAllApps();
        launcher.getTabBar().setContentTypeImmediate(AppCategoryManager.getInstance().getCategoryHelper().getOthersTab());
        frames(100);
        dragTo(center(LauncherTest.findText(launcher.getCategoryPanel(), app)), to);
    }

    private ListView openHomeMenu() {
        // Down and up one second apart at (200, 200) make a long press on the empty desktop, which
        // opens the home menu dialog.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        frames(1000);
        touch(MotionEvent.ACTION_UP, 200, 200);
        frames(100);
        return (ListView) dialog().getDialog().findViewById(R.id.dialog_home_long_press_listview);
    }

    private DialogFragment dialog() {
        // Returns null when no fragment has the tag. Unlike DrawerTest, it runs no pending
        // transactions first.
        return (DialogFragment) launcher.getFragmentManager().findFragmentByTag("dialog");
    }

    private void choose(ListView list, String label) {
        // Builds each row through the adapter to find the label, clicks it with the row's own id,
        // and lets 100 ms pass. A missing label fails with an AssertionError that names it.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (LauncherTest.findText(row, label) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                frames(100);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private CellLayout desktopPage() {
        return (CellLayout) launcher.getWorkspace().getPageAt(launcher.getWorkspace().getCurrentPage());
    }

    /**
     * Screen point at a cell's centre: the page origin, plus padding, plus x whole cells, plus
     * half a cell. With origin 0, padding 10 and a cell width of 80, cell x = 1 gives 0 + 10 + 80
     * + 40 = 130.
     */
    private static int[] cellCenter(CellLayout page, int x, int y) {
        int[] location = new int[2];
        page.getLocationOnScreen(location);
        return new int[] {location[0] + page.getPaddingLeft() + x * page.getCellWidth() + page.getCellWidth() / 2,
                location[1] + page.getPaddingTop() + y * page.getCellHeight() + page.getCellHeight() / 2};
    }

    /**
     * Screen point at the view's centre, found from its on-screen location and half its size.
     */
    private static int[] center(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new int[] {location[0] + v.getWidth() / 2, location[1] + v.getHeight() / 2};
    }

    /**
     * Counts every event with exactly this name among those FlurryAgent.getEvents returns, so
     * tests compare counts taken before and after an action.
     */
    private static int events(String name) {
        int n = 0;
        for (String event : FlurryAgent.getEvents()) {
            n += event.equals(name) ? 1 : 0;
        }
        return n;
    }

    /**
     * Counts the LauncherProvider rows whose itemType equals the given value. The cursor is closed
     * in finally, even if getCount throws.
     */
    private int stored(int itemType) {
        Cursor c = launcher.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "itemType=?",
                new String[] {String.valueOf(itemType)}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
