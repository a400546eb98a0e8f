/*
 * Walks each settings screen from a launcher already past its first start, checking what each
 * entry stores in LauncherSettings and what it starts. Screens are reached as a user would reach
 * them: entry(position) builds SettingsActivity, clicks a row and returns the started intent, and
 * open builds the target activity from that intent. Preference rows are clicked by key through
 * indexOf, click and choose, which map the key to its position in the root adapter. Alert dialogs
 * are read from ShadowDialog's latest dialog, and WhiteCornerDialog from the fragment tagged
 * dialog. Every action is followed by idling the main looper so posted work, dialogs and intents
 * are in place before asserting.
 */
package com.torrazo.launcher.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.prefs.PreferenceStore;
import com.mobeta.android.dslv.DragSortListView;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.ContentTypeWrapper;
import com.torrazo.launcher.Launcher;
import com.torrazo.launcher.dialog.WhiteCornerDialog;
import com.torrazo.launcher.external.LockScreenReceiver;
import com.torrazo.launchercleaner.ScreenMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built fresh for each test, because several tests check that a settings screen finishes or
     * rebuilds this launcher.
     */
    private Launcher launcher;

    @Before
    public void startLauncher() {
        // Settings are opened once the first start, with its sorting screen, is behind.
        LauncherSettings.getInstance().setShowedInitDialog(true);
        // setup() runs the full create-start-resume sequence, so the tab bar and desktop exist
        // when the tests read them.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
    }

    @Test
    public void settingsIconOpensTheListWhoseEntriesOpenTheirScreens() {
        Intent settings = openSettings();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        idle();
        // The list is the container's first child. The recreate check below counts the container's
        // children to show that recreating adds no second list.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.settings_container)).getChildAt(0);
        String[] titles = {"Desktop", "Extensions", "App info", "Tab order", "Tab display"};
        String[] opened = {"SubScreenSettingsActivity", "SubScreenSettingsActivity", "SubScreenSettingsActivity", "TabSortActivity", "TabDisplayActivity"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Preference) list.getAdapter().getItem(i)).getTitle().toString());
            // performItemClick with a null view runs only the list's item-click handling. Each
            // iteration pops its own started intent, so the next row's check reads that row's
            // intent.
            list.performItemClick(null, i, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.torrazo.launcher.settings." + opened[i], started.getComponent().getClassName());
        }
        // entry(1) returns the Extensions row's intent. Rows 0 to 2 all open
        // SubScreenSettingsActivity, and the toolbar title shows which content a given intent
        // carries.
        Activity extensions = Robolectric.buildActivity(SubScreenSettingsActivity.class, entry(1)).setup().get();
        assertEquals("Extensions", ((Toolbar) extensions.findViewById(R.id.action_bar)).getTitle());
        // Recreated, as after a rotation, Settings still shows one list.
        ActivityController<SettingsActivity> rotated = Robolectric.buildActivity(SettingsActivity.class, settings).setup();
        rotated.recreate();
        idle();
        assertEquals(1, ((ViewGroup) rotated.get().findViewById(R.id.settings_container)).getChildCount());
    }

    @Test
    public void desktopAmountClampsDefaultPageAndCancelPutsTheBoxBack() {
        // Default page 4 is valid for five pages, whose entry values are 0 to 4. After the amount
        // drops to three pages, 4 is out of range, and the stored value becomes 0 rather than the
        // last page, 2.
        LauncherSettings.getInstance().setDefaultPage(4);
        SubScreenSettingsActivity desktop = open(0, SubScreenSettingsActivity.class);
        ListPreference defaultPage = (ListPreference) desktop.findPreference("pref_desktop_default_page");
        assertArrayEquals(new CharSequence[] {"0", "1", "2", "3", "4"}, defaultPage.getEntryValues());
        choose(desktop, "pref_desktop_page_amount", "3");
        assertEquals(3, LauncherSettings.getInstance().getPageAmount());
        assertEquals(0, LauncherSettings.getInstance().getDefaultPage());
        // Changing the page amount shows a restart dialog whose negative button is gone, so that
        // dialog cannot cancel the change.
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertEquals(View.GONE, restart.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        choose(desktop, "pref_hotseat_amount", "1");
        assertEquals(1, LauncherSettings.getInstance().getHotseatAmount());
        assertEquals(View.GONE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Desktop loop flips off with no dialog. The two boxes in the loop below ask first, and
        // Cancel on them must leave both the box and its stored setting on.
        click(desktop, "pref_desktop_loop");
        assertFalse(LauncherSettings.getInstance().isDesktopLoop());
        for (String box : new String[] {"pref_desktop_search", "pref_hotseat_loop"}) {
            click(desktop, box);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(((CheckBoxPreference) desktop.findPreference(box)).isChecked());
        }
        assertTrue(LauncherSettings.getInstance().isDesktopSearch() && LauncherSettings.getInstance().isHotseatLoop());
        // Cancelling a confirm leaves the subscreen open.
        assertFalse(desktop.isFinishing());
        // A newly opened subscreen builds its default-page choices from the stored amount, so
        // three pages give three entries.
        defaultPage = (ListPreference) open(0, SubScreenSettingsActivity.class).findPreference("pref_desktop_default_page");
        assertEquals(3, defaultPage.getEntries().length);
    }

    @Test
    public void extensionsAskForDeviceAdminAndPlaceTheCleanIcon() {
        SubScreenSettingsActivity extensions = open(1, SubScreenSettingsActivity.class);
        // One click leaves swipe-down off.
        click(extensions, "pref_extension_swipe_down");
        assertFalse(LauncherSettings.getInstance().isExtensionSwipeDown());

        // Turning double-tap on starts the system request to add LockScreenReceiver as device
        // admin.
        click(extensions, "pref_extension_double_tap");
        Intent ask = shadowOf(extensions).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(LockScreenReceiver.class.getName(), admin.getClassName());
        DevicePolicyManager dpm = (DevicePolicyManager) extensions.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The shadow marks the admin active directly, as if the user had accepted. The next click
        // therefore takes the turn-off path with its confirm.
        shadowOf(dpm).setActiveAdmin(admin);
        // Cancel on the confirm keeps the admin and puts the box back; OK removes the admin.
        click(extensions, "pref_extension_double_tap");
        confirm(extensions).getView().findViewById(R.id.dialog_corner_white_cancel).performClick();
        assertTrue(((CheckBoxPreference) extensions.findPreference("pref_extension_double_tap")).isChecked());
        assertTrue(dpm.isAdminActive(admin));
        click(extensions, "pref_extension_double_tap");
        confirm(extensions).getView().findViewById(R.id.dialog_corner_white_ok).performClick();
        assertFalse(dpm.isAdminActive(admin));

        // The clean-icon box adds or removes a desktop item labelled clean_icon_label in the
        // running launcher and reports each change by toast. The first click removes the item, so
        // it is on the desktop at the start.
        click(extensions, "pref_clean_show_icon");
        assertEquals("Clean Icon removed success!", ShadowToast.getTextOfLatestToast());
        assertNull(find(launcher.getDesktop(), launcher.getString(R.string.clean_icon_label)));
        click(extensions, "pref_clean_show_icon");
        assertEquals("Clean Icon created success!", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(launcher.getDesktop(), launcher.getString(R.string.clean_icon_label)));

        // The lock-screen box flips the ScreenMonitor singleton's enabled flag.
        click(extensions, "pref_clean_lockscreen");
        assertTrue(ScreenMonitor.getInstance().getEnabled());
        click(extensions, "pref_clean_lockscreen");
        assertFalse(ScreenMonitor.getInstance().getEnabled());
    }

    @Test
    public void appInfoMailsSupportAndOpensTheStorePage() {
        // A mailto SENDTO handler is registered so the support row's mail intent has an app to
        // resolve to.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        SubScreenSettingsActivity appInfo = open(2, SubScreenSettingsActivity.class);

        // Row 0 starts an AppInfoActivity that, once set up, starts a SENDTO intent carrying the
        // support address and finishes at once.
        clickAt(appInfo, 0);
        AppInfoActivity support = Robolectric.buildActivity(AppInfoActivity.class, shadowOf(appInfo).getNextStartedActivity()).setup().get();
        Intent sent = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertArrayEquals(new String[] {"support@launcher.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(support.isFinishing());

        // Row 1 starts the same activity, which this time starts a market details URI for the
        // launcher's package and finishes.
        clickAt(appInfo, 1);
        AppInfoActivity rate = Robolectric.buildActivity(AppInfoActivity.class, shadowOf(appInfo).getNextStartedActivity()).setup().get();
        assertEquals(Uri.parse("market://details?id=com.alinaapps.launcher"), shadowOf(rate).getNextStartedActivity().getData());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void draggingATabStoresTheOrderAndRebuildsTheDrawerTabs() {
        TabSortActivity sort = open(3, TabSortActivity.class);
        DragSortListView list = (DragSortListView) sort.findViewById(R.id.activity_tabsort_listview);
        ContentTypeWrapper types = AppCategoryManager.getInstance().getCategoryHelper();
        // The sort list holds one row fewer than the visible content types, and its first row is
        // content type 0.
        assertEquals(types.countVisibleContentTypes() - 1, list.getAdapter().getCount());
        String first = types.getContentTypeByOrdinal(0).toString();
        String second = types.getContentTypeByOrdinal(1).toString();
        assertEquals(first, list.getAdapter().getItem(0).toString());

        // moveItem(0, 1) swaps the first two rows. A ContentTypeWrapper built afresh reads back
        // the new order, and the running launcher's tab bar already shows it, with no restart.
        list.moveItem(0, 1);
        assertEquals(second, list.getAdapter().getItem(0).toString());
        assertEquals(first, new ContentTypeWrapper(sort).getContentTypeByOrdinal(1).toString());
        assertEquals(second, launcher.getTabBar().getTabWidget().getChildTabViewAt(0).getContentDescription());
        assertEquals(first, launcher.getTabBar().getTabWidget().getChildTabViewAt(1).getContentDescription());
    }

    @Test
    public void tabDisplayConfirmsEachChangeAndRestartsOnOk() {
        TabDisplayActivity display = open(4, TabDisplayActivity.class);
        SwitchCompat widgets = (SwitchCompat) display.findViewById(R.id.activity_tab_ctrl_widget_switch);
        SwitchCompat hotApps = (SwitchCompat) display.findViewById(R.id.activity_tab_ctrl_hotapps_switch);
        SwitchCompat fav = (SwitchCompat) display.findViewById(R.id.activity_tab_ctrl_fav_switch);
        LauncherSettings settings = LauncherSettings.getInstance();
        assertEquals(settings.isWidgetsEnabled(), widgets.isChecked());
        assertEquals(settings.isHotAppsEnabled(), hotApps.isChecked());
        assertEquals(settings.isFavTabEnabled(), fav.isChecked());
        assertEquals(widgets.isChecked() && hotApps.isChecked() && fav.isChecked(),
                ((SwitchCompat) display.findViewById(R.id.activity_tab_ctrl_all_switch)).isChecked());

        // Each switch shows a WhiteCornerDialog before changing anything. Back does not dismiss
        // it, and Cancel returns both the switch and the setting to their value before the click.
        boolean shown = fav.isChecked();
        fav.performClick();
        WhiteCornerDialog confirm = confirm(display);
        confirm.getDialog().onBackPressed();
        assertTrue("Back leaves the confirm up", confirm.getDialog().isShowing());
        confirm.getView().findViewById(R.id.dialog_corner_white_cancel).performClick();
        assertEquals(shown, fav.isChecked());
        assertEquals(shown, settings.isFavTabEnabled());

        // OK stores the flipped value, finishes this screen and the launcher, and starts Launcher
        // again.
        fav.performClick();
        confirm(display).getView().findViewById(R.id.dialog_corner_white_ok).performClick();
        assertEquals(!shown, settings.isFavTabEnabled());
        assertTrue(display.isFinishing());
        assertTrue(launcher.isFinishing());
        assertEquals(Launcher.class.getName(), shadowOf(display).getNextStartedActivity().getComponent().getClassName());
        // Turning off a tab already hidden leaves the other tabs where they are.
        settings.setFavTabEnabled(false);
        String order = PreferenceStore.getString("content_type", "sort_string", "");
        settings.setFavTabEnabled(false);
        assertEquals(order, PreferenceStore.getString("content_type", "sort_string", ""));

        TabDisplayActivity again = open(4, TabDisplayActivity.class);
        // Back from tab display starts SettingsActivity and finishes this screen.
        again.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void restartStartsTheLauncherAnewWithTheStoredSettings() {
        SubScreenSettingsActivity desktop = open(0, SubScreenSettingsActivity.class);
        // The positive button on the restart dialog finishes the subscreen and the launcher. The
        // launcher is restarted with an intent that filterEquals its own. The rebuilt workspace
        // has two pages, which it can only take from the stored setting.
        choose(desktop, "pref_desktop_page_amount", "2");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(desktop.isFinishing());
        assertTrue(launcher.isFinishing());
        Intent again = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.getIntent().filterEquals(again));
        Launcher restarted = Robolectric.buildActivity(Launcher.class, again).setup().get();
        assertEquals(2, restarted.getWorkspace().getChildCount());
    }

    /**
     * executePendingTransactions makes a DialogFragment just shown findable by its tag; without it
     * the lookup can return null.
     */
    private static WhiteCornerDialog confirm(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return (WhiteCornerDialog) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * Reaches Settings the user's way: the all-apps button, then the Others tab, then the Settings
     * icon on the panel child at the Others ordinal. Returns the intent that icon started.
     */
    private Intent openSettings() {
        launcher.onClickAllAppsButton(null);
        idle();
        ContentTypeWrapper types = AppCategoryManager.getInstance().getCategoryHelper();
        TabWidget tabs = launcher.getTabBar().getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (types.getOthersTab().toString().equals(tabs.getChildTabViewAt(i).getContentDescription())) {
                tabs.getChildTabViewAt(i).performClick();
            }
        }
        idle();
        View icon = find(launcher.getCategoryPanel().getChildAt(types.getOthersTab().getOrdinal()), "Settings");
        assertNotNull("Settings icon among the apps", icon);
        icon.performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Opens Settings and taps its entry at position; returns the intent that entry started. */
    private Intent entry(int position) {
        // Built without an intent. Any intent started during setup is cleared, so the one returned
        // belongs to the row click.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.settings_container)).getChildAt(0);
        shadowOf(activity).clearNextStartedActivities();
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends Activity> T open(int position, Class<T> type) {
        T activity = Robolectric.buildActivity(type, entry(position)).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("deprecation")
    private static int indexOf(PreferenceActivity activity, String key) {
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    private static void click(PreferenceActivity activity, String key) {
        clickAt(activity, indexOf(activity, key));
    }

    /**
     * Clicks by position with a null view, then idles so any dialog or started intent is in place.
     */
    private static void clickAt(PreferenceActivity activity, int i) {
        activity.getListView().performItemClick(null, i, i);
        idle();
    }

    /**
     * Opens a list preference and taps the dialog item whose text equals entry, for example "3"
     * for three pages. An entry not offered fails with its text.
     */
    private static void choose(PreferenceActivity activity, String key, String entry) {
        click(activity, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (entry.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(entry);
    }

    /**
     * The same depth-first text search as LauncherTest.findText: the first match in child order,
     * or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
