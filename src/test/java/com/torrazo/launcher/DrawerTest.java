/*
 * Drives the all-apps drawer of Launcher under Robolectric the way a user would. Each test
 * installs apps with LauncherTest.installApp, opens a fresh Launcher through open(), and then
 * works the tab bar and the category panel. Helpers find a tab by its content description, find a
 * page by its category's ordinal from AppCategoryManager, and find choosers and notices as the
 * fragment tagged "dialog". Every click that posts work is followed by idle() or
 * Waiting.idleMainUntil, because the launcher finishes most updates on the main looper or after a
 * round trip to the cloud server. That server is started before each test, and the static database
 * helper is reset on both sides of each test.
 */
package com.torrazo.launcher;

import static com.torrazo.launcher.AppCategoryTest.app;
import static com.torrazo.launcher.AppCategoryTest.stored;
import static com.torrazo.launcher.LauncherTest.findText;
import static com.torrazo.launcher.LauncherTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.prefs.PreferenceStore;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.torrazo.launcher.database.DatabaseHelper;
import com.torrazo.launcher.settings.LauncherSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudstub.CloudServer;
import testsupport.Cloud;
import testsupport.Waiting;

/** The all-apps drawer as Launcher builds it, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Started before each test with the app id and client key from resources. Tests read its
     * stored objects to see what the launcher uploaded, and it is stopped after each test.
     */
    private CloudServer server;
    /**
     * Set by open() or by building the activity directly, and replaced on each build, so the
     * helpers always act on the newest Launcher.
     */
    private Launcher launcher;

    @Before
    public void startServer() throws Exception {
        // The database helper is static: each test opens its own (a Launcher left open keeps it).
        OpenHelperManager.setHelper(null);
        Context app = RuntimeEnvironment.getApplication();
        // The credentials come from the app's own resources, the same ones the launcher reads, so
        // the launcher's requests reach this server.
        server = Cloud.start(app.getString(R.string.las_app_id), app.getString(R.string.las_client_key));
    }

    @After
    public void stopServer() {
        // The server is stopped first and the helper dropped after, so a Launcher still open
        // cannot carry this test's database into the next one.
        server.stop();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void tabsFollowTheStoredOrderAndShowTheirApps() throws Exception {
        // Most used last, Hot apps and Widgets hidden; Maps was stored in Media.
        PreferenceStore.putString("content_type", "sort_string", "6,2,0,1,3,4,5,-1,-1");
        installApp("com.example.maps", "com.example.maps.Main", "Maps");
        installApp("com.example.mail", "com.example.mail.Inbox", "Mail");
        InstalledAppInfo stored = new InstalledAppInfo();
        stored.componentKey = "com.example.maps:com.example.maps.Main";
        stored.category = "Media";
        // The row is written before open(), so the launcher loads Maps already in Media.
        // releaseHelper balances the getHelper count, which leaves the Launcher to acquire the
        // helper on its own.
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class).getAppInfoDao().createOrUpdate(stored);
        OpenHelperManager.releaseHelper();
        open();

        // Hot apps and Widgets are absent, and Add comes last.
        assertEquals(Arrays.asList("Entertainment", "Media", "LifeStyle", "Utility", "Customize", "Others", "Most used", "Add"), tabLabels());
        // Each tab gives its label and icon room on both sides.
        tab("Customize").measure(0, 0);
        int content = Math.max(tab("Customize").findViewById(R.id.tab_view_text).getMeasuredWidth(),
                tab("Customize").findViewById(R.id.tab_view_image).getMeasuredWidth());
        assertTrue(tab("Customize").getMeasuredWidth() > content);
        clickTab("Media");
        View page = page("Media");
        // The page's measured size is its size, with no measure-spec mode bits in its state.
        assertEquals(page.getMeasuredWidth(), page.getMeasuredWidthAndState());
        // Maps shows in Media because of the stored row. Mail has no row and is not placed there.
        assertNotNull(findText(page, "Maps"));
        assertNull(findText(page, "Mail"));
    }

    @Test
    public void indicatorShownDuringItsFadeStaysAndAPanelWithoutPagesLaysOut() {
        open();
        AppsCustomizePagedView panel = launcher.getCategoryPanel();
        // The show comes right after a hide, and the indicator must still end up VISIBLE.
        panel.hideScrollingIndicator(false);
        panel.showScrollingIndicator(true);
        assertEquals(View.VISIBLE, panel.getScrollingIndicator().getVisibility());

        int width = panel.getWidth();
        int height = panel.getHeight();
        // With every page removed, measure and layout at the panel's earlier size must still work
        // and keep the exact width.
        panel.removeAllViews();
        panel.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, width, height);
        assertEquals(width, panel.getMeasuredWidth());
    }

    @Test
    public void longPressEditsTheTabs() throws Exception {
        installApp("com.example.maps", "com.example.maps.Main", "Maps");
        open();
        ContentTypeWrapper types = AppCategoryManager.getInstance().getCategoryHelper();
        // Moving Maps into Media makes that tab non-empty, which is what blocks its deletion
        // below.
        AppCategoryManager.getInstance().updateAppByComponent(new ComponentName("com.example.maps", "com.example.maps.Main"), types.getMediaTab());
        // A long press on any one tab puts the whole bar in edit mode, so Others reports it too.
        tab("LifeStyle").performLongClick();
        assertTrue(tab("Others").isEditMode());

        // Media holds Maps: the notice shows and the tab stays.
        tab("Media").findViewById(R.id.tab_view_delete).performClick();
        assertEquals(launcher.getString(R.string.dialog_cannot_delete_tab), dialogText(R.id.dialog_corner_white_msg));
        dialog().getView().findViewById(R.id.dialog_corner_white_ok).performClick();
        assertTrue(tabLabels().contains("Media"));

        // Customize is empty: after the confirm it leaves with its page; the add tab offers it back.
        int pages = launcher.getCategoryPanel().getPageCount();
        tab("Customize").findViewById(R.id.tab_view_delete).performClick();
        assertEquals(launcher.getString(R.string.dialog_confirm_delete_tab), dialogText(R.id.dialog_corner_white_msg));
        dialog().getView().findViewById(R.id.dialog_corner_white_ok).performClick();
        // The delete runs through posted work, so the looper must run before the tab list is read.
        idle();
        assertFalse(tabLabels().contains("Customize"));
        assertEquals(pages - 1, launcher.getCategoryPanel().getPageCount());
        // An ordinal of -1 goes with the removed tab. The add chooser then lists just Customize.
        assertEquals(-1, types.getCustomizeTab().getOrdinal());

        clickTab("Add");
        assertEquals(Arrays.asList("Customize"), labels(chooser()));
        chooser().performItemClick(null, 0, 0);
        idle();
        List<String> labels = tabLabels();
        // The restored tab returns just before Widgets, and the panel regains its page.
        assertEquals("Customize", labels.get(labels.indexOf("Widgets") - 1));
        assertEquals(pages, launcher.getCategoryPanel().getPageCount());
    }

    @Test
    public void appLongPressMovesItToTheChosenTab() throws Exception {
        installApp("com.example.maps", "com.example.maps.Main", "Maps");
        open();
        clickTab("Others");
        findText(page("Others"), "Maps").performLongClick();
        assertEquals("Move Maps to", dialogText(R.id.dialog_tab_choose_title_textview));
        // Row 2 of this list is Media, the row clicked next.
        assertEquals(Arrays.asList("LifeStyle", "Entertainment", "Media", "Utility", "Customize"), labels(chooser()));
        chooser().performItemClick(null, 2, 0);
        idle();
        // The move leaves Others at once, and the manager counts one app in Media.
        assertNull(findText(page("Others"), "Maps"));

        AppCategoryManager manager = AppCategoryManager.getInstance();
        assertEquals(1, manager.getAppsCount(manager.getCategoryHelper().getMediaTab()));
        // The upload is asynchronous, so the test waits up to 5 seconds for the first
        // LasApplicationInfo record, which carries the package and the new content type.
        Waiting.idleMainUntil(() -> !server.getObjects("LasApplicationInfo").isEmpty(), 5000);
        JSONObject record = server.getObjects("LasApplicationInfo").get(0);
        assertEquals("com.example.maps", record.getString("pkgName"));
        assertEquals("Media", record.getString("contentType"));
        clickTab("Media");
        assertNotNull(findText(page("Media"), "Maps"));
    }

    @Test
    public void hotAppsListsTheServersAppsNotInstalled() throws Exception {
        // Gmail is installed locally, so none of the hot-apps entries may carry its package.
        installApp("com.google.android.gm", "com.google.android.gm.Inbox", "Gmail");
        open();
        PagedViewCellLayoutHotApps page = (PagedViewCellLayoutHotApps) page("Hot apps");
        ListView list = (ListView) page.findViewById(R.id.hotapps_listview);
        Waiting.idleMainUntil(() -> list.getAdapter().getCount() > 1, 5000);
        // The list has one row more than the 19 apps. Clicking row 0 starts nothing, while row 1
        // opens the market page of appList's first entry.
        assertEquals(1 + 19, list.getAdapter().getCount());
        for (Object app : page.appList) {
            assertFalse("com.google.android.gm".equals(((AppInfo) app).getPackageName()));
        }
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        Intent market = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=" + ((AppInfo) page.appList.get(0)).getPackageName(), market.getDataString());

        // With the network up, refresh ends in the success toast. With no active network the
        // second refresh shows the network toast at once, with no wait.
        page.refreshButton.performClick();
        Waiting.idleMainUntil(() -> launcher.getString(R.string.toast_refresh_success).equals(ShadowToast.getTextOfLatestToast()), 5000);

        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.refreshButton.performClick();
        assertTrue(ShadowToast.showedToast(launcher.getString(R.string.toast_network)));
    }

    @Test
    public void widgetsTabShowsTheProvidersAndAddsOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName(app, "com.alinaapps.launcher.ClockWidget");
        clock.label = "Clock";
        clock.minWidth = 100;
        clock.minHeight = 100;
        // The preview points at a drawable in the app. The wait below for the ImageView's drawable
        // shows that the preview loads asynchronously.
        clock.previewImage = R.drawable.tab_view_widget;
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = app.getPackageName();
        clock.providerInfo.applicationInfo = app.getApplicationInfo();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).addInstalledProvider(clock);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        open();
        clickTab("Widgets");

        AppsCustomizePagedView panel = launcher.getCategoryPanel();
        // The Widgets page is read as the panel's last page, where the single provider yields a
        // single PagedViewWidget.
        ViewGroup page = (ViewGroup) panel.getPageAt(panel.getPageCount() - 1);
        PagedViewWidget widget = (PagedViewWidget) page.getChildAt(0);
        assertEquals(1, page.getChildCount());
        assertNotNull(findText(widget, "Clock"));
        Waiting.idleMainUntil(() -> ((ImageView) widget.getChildAt(0)).getDrawable() != null, 5000);

        // Binding is allowed, so the long press binds the widget and puts its bound view into the
        // drag layer. The panel's widgetBindState and widgetId fields are read afterward.
        widget.performLongClick();
        idle();
        assertEquals(2, panel.widgetBindState);
        assertEquals(clock.provider, widgets.getAppWidgetInfo(panel.widgetId).provider);
        assertEquals(launcher.getDragLayer(), ((AppWidgetItem) widget.getTag()).boundWidget.getParent());
    }

    @Test
    public void othersRefreshClassifiesAndMovesTheCachedApps() throws Exception {
        installApp("com.whatsapp", "com.whatsapp.Main", "WhatsApp");
        installApp("com.example.maps", "com.example.maps.Main", "Maps");
        open();
        ShortcutEntity cached = new ShortcutEntity();
        cached.componentKey = "com.example.maps:com.example.maps.Main";
        cached.category = "Media";
        // The cache row for Maps names Media. The refresh must apply it, toast the move, and leave
        // the cache empty.
        AppCategoryManager.getInstance().dbHelper.getShortcutDao().create(cached);
        // The first visit shows the tip that tells of the refresh button, and turns the button on.
        clickTab("Others");
        View refresh = null;
        ViewGroup others = (ViewGroup) page("Others");
        // The loop keeps the last RefreshFloatButton child. If there is none, refresh stays null
        // and the visibility check throws.
        for (int i = 0; i < others.getChildCount(); i++) {
            refresh = others.getChildAt(i) instanceof RefreshFloatButton ? others.getChildAt(i) : refresh;
        }
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();

        Waiting.idleMainUntil(() -> "Maps has been moved to Media\n".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // WhatsApp had no cache row, yet it still ends in LifeStyle, and both apps leave the
        // Others page.
        assertEquals("LifeStyle", app(launcher, "com.whatsapp").category);
        assertEquals("Media", app(launcher, "com.example.maps").category);
        assertTrue(AppCategoryManager.getInstance().getCacheList().isEmpty());
        assertNull(findText(others, "WhatsApp"));
        assertNull(findText(others, "Maps"));
    }

    @Test
    public void mostUsedListsTheAppsByLaunchCount() throws Exception {
        installApp("com.example.a", "com.example.a.Main", "A");
        installApp("com.example.b", "com.example.b.Main", "B");
        installApp("com.example.c", "com.example.c.Main", "C");
        open();
        clickTab("Most used");
        // With no launches yet, the tab shows only its placeholder text.
        assertNotNull(findText(page("Most used"), "Your most used app will be placed here"));

        clickTab("Others");
        // Launch counts 1, 2 and 3 in the reverse order: the tab follows after each launch.
        String[] order = {"B", "A", "A", "C", "C", "C"};
        int[] counts = {1, 1, 2, 1, 2, 3};
        for (int i = 0; i < order.length; i++) {
            findText(page("Others"), order[i]).performClick();
            String title = order[i];
            int count = counts[i];
            // Each click's count is written later, so every step waits for the exact count before
            // the next click. The title and count are copied into effectively final locals for the
            // lambda.
            Waiting.idleMainUntil(() -> launchCount(title) == count, 5000);
        }
        clickTab("Most used");
        // C with 3 launches, A with 2 and B with 1 fill the page's children 0, 1 and 2 in that
        // order.
        assertMostUsed("CAB");

        // C's move keeps its count, and its next launch keeps its tab.
        AppCategoryManager manager = AppCategoryManager.getInstance();
        // Only the tab changes here, and the stored launchCount of 3 must survive the move.
        manager.updateAppByComponent(new ComponentName("com.example.c", "com.example.c.Main"), manager.getCategoryHelper().getMediaTab());
        Waiting.idleMainUntil(() -> "Media".equals(stored(manager, "com.example.c:com.example.c.Main").category), 5000);
        assertEquals(3, stored(manager, "com.example.c:com.example.c.Main").launchCount);
        clickTab("Media");
        findText(page("Media"), "C").performClick();
        Waiting.idleMainUntil(() -> stored(manager, "com.example.c:com.example.c.Main").launchCount == 4, 5000);
        assertEquals("Media", stored(manager, "com.example.c:com.example.c.Main").category);
        // After a restart the tab lists the same, and C counts on.
        open();
        clickTab("Most used");
        assertMostUsed("CAB");
        findText(page("Most used"), "C").performClick();
        Waiting.idleMainUntil(() -> stored(AppCategoryManager.getInstance(), "com.example.c:com.example.c.Main").launchCount == 5, 5000);
    }

    /**
     * Checks each character of titles against the child at the same index: the i-th child must be
     * the very view that findText returns for that title. So "CAB" means C at 0, A at 1 and B at
     * 2, which holds only for one-letter titles.
     */
    private void assertMostUsed(String titles) {
        PagedViewCellLayout page = (PagedViewCellLayout) page("Most used");
        for (int i = 0; i < titles.length(); i++) {
            assertEquals(findText(page, titles.substring(i, i + 1)), page.getChildView(i));
        }
    }

    @Test
    public void offlineFirstStartShowsTheSyncErrorStripWhoseRetryRestartsOnSuccess() throws Exception {
        installApp("com.whatsapp", "com.whatsapp.Main", "WhatsApp");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // The connected NetworkInfo is kept so it can be restored later, and null leaves no active
        // network.
        shadowOf(network).setActiveNetworkInfo(null);
        // The first start classifies the apps behind its progress screen; offline that fails.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Waiting.idleMainUntil(() -> launcher.getTabBar().findViewById(R.id.sync_error_refresh_btn) != null, 5000);
        // The sync error strip takes the place of the tab scroll view in the tab bar.
        assertNull(launcher.getTabBar().findViewById(R.id.apps_customize_scrollview));
        assertEquals(launcher.getString(R.string.toast_network), ShadowToast.getTextOfLatestToast());
        // Nothing was sorted: the app is still in Others.
        assertEquals("Others", app(launcher, "com.whatsapp").category);
        // isInitState stays false while no sort has succeeded, which is why the next start shows
        // the strip again.
        assertFalse(LauncherSettings.getInstance().isInitState());
        // A restart shows the strip again until a sort succeeds.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNotNull(launcher.getTabBar().findViewById(R.id.sync_error_refresh_btn));

        shadowOf(network).setActiveNetworkInfo(connected);
        launcher.getTabBar().findViewById(R.id.sync_error_refresh_btn).performClick();
        Waiting.idleMainUntil(() -> "Sync Success!".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("LifeStyle", app(launcher, "com.whatsapp").category);
        assertTrue(LauncherSettings.getInstance().isInitState());
        // On success the launcher finishes and starts itself again, which shows up as the next
        // started activity.
        assertTrue(launcher.isFinishing());
        assertEquals(Launcher.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Marks the first-start dialog as shown so no progress screen runs, then builds and resumes a
     * new Launcher, opens the drawer, and drains the main looper so tabs and pages exist before
     * the test reads them.
     */
    private void open() {
        LauncherSettings.getInstance().setShowedInitDialog(true);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.onClickAllAppsButton(null);
        idle();
    }

    /**
     * Runs the tasks on the main looper that are due now, so posted updates land before the next
     * read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps a tab label to its category through the manager and takes the panel page at that
     * category's ordinal. The page index is the ordinal, so this works only while the tab is
     * shown.
     */
    private View page(String label) {
        ContentType type = AppCategoryManager.getInstance().getCategoryHelper().getContentTypeByTitle(label);
        return launcher.getCategoryPanel().getPageAt(type.getOrdinal());
    }

    private int launchCount(String title) {
        // Walks a copy of the manager's list, so changes made while a wait polls cannot disturb
        // the loop. It returns 0 when no app has the title.
        for (Object app : new ArrayList<Object>(AppCategoryManager.getInstance().getInfoList(false))) {
            if (title.equals(((InstalledAppInfo) app).title)) {
                return ((InstalledAppInfo) app).launchCount;
            }
        }
        return 0;
    }

    /**
     * Reads each tab's content description, which holds its label. Index i here is also the tab's
     * index in the TabWidget, which tab() relies on.
     */
    private List<String> tabLabels() {
        List<String> labels = new ArrayList<>();
        TabWidget tabs = launcher.getTabBar().getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(tabs.getChildTabViewAt(i).getContentDescription().toString());
        }
        return labels;
    }

    private AppsCustomizeTab tab(String label) {
        // An unknown label gives index -1 and no usable tab.
        return (AppsCustomizeTab) launcher.getTabBar().getTabWidget().getChildTabViewAt(tabLabels().indexOf(label));
    }

    private void clickTab(String label) {
        tab(label).performClick();
        idle();
    }

    /**
     * Pending fragment transactions and the looper run first, because the dialog is shown by a
     * commit that has not yet run. Returns null when no fragment has the tag.
     */
    private DialogFragment dialog() {
        launcher.getFragmentManager().executePendingTransactions();
        idle();
        return (DialogFragment) launcher.getFragmentManager().findFragmentByTag("dialog");
    }

    private String dialogText(int id) {
        return ((TextView) dialog().getView().findViewById(id)).getText().toString();
    }

    private ListView chooser() {
        return (ListView) dialog().getView().findViewById(R.id.dialog_tab_choose_listview);
    }

    /** The texts of the rows of a chooser or of the home menu. */
    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.item_home_long_press_text)).getText().toString());
        }
        return labels;
    }
}
