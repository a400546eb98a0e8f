/*
 * Tests the launcher's app sorting end to end. Apps are installed into Robolectric's package
 * manager and a Launcher activity is built. Results are read back from the model's app list, the
 * manager's tab counts, its ORMLite tables and Robolectric's alarm and notification shadows.
 * Package events are delivered by calling the manifest's receiver directly, and alarms are fired
 * by hand, so each test steps through the retry and cache-notice flows in a fixed order. Every
 * test gets a fresh CloudServer keyed with the app's own las_app_id and las_client_key resources.
 * Teardown stops that server and clears the las.api.url and las.track.url properties.
 */
package com.torrazo.launcher;

import static com.torrazo.launcher.LauncherTest.findText;
import static com.torrazo.launcher.LauncherTest.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.alinaapps.launcher.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.torrazo.launcher.contenttype.LasApplicationInfo;
import com.torrazo.launcher.contenttype.UserCountObject;
import com.torrazo.launcher.dialog.FirstInitDialog;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launcher.utils.LauncherUtils;

import cloudstub.CloudServer;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import testsupport.Cloud;
import testsupport.Waiting;

/** Apps sorted into the drawer's tabs through the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppCategoryTest {
    private static final String NETFLIX = "com.netflix.mediaclient";
    private Context context;
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // A Launcher of an earlier test may still hold the database helper of its own database.
        OpenHelperManager.setHelper(null);
        context = RuntimeEnvironment.getApplication();
        // The server takes the id and key the app reads from its own resources, so the launcher's
        // requests use the same pair.
        server = Cloud.start(context.getString(R.string.las_app_id), context.getString(R.string.las_client_key));
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing both properties keeps them from carrying into later tests, whose servers are
        // started anew.
        System.clearProperty("las.api.url");
        System.clearProperty("las.track.url");
    }

    @Test
    public void firstStartSortsTheAppsIntoTheirTabsAndARestartKeepsThem() throws Exception {
        installApp("com.facebook.katana", "com.facebook.katana.Main", "Facebook");        // Social
        installApp("com.king.candycrushsaga", "com.king.candycrushsaga.Main", "Candy");   // Puzzle
        installApp("com.android.settings", "com.android.settings.Settings", "Settings"); // not in the catalogue
        installApp("com.waze", "com.waze.Main", "Waze");                                  // Maps & Navigation: no tab
        installApp("com.google.android.apps.photos", "com.google.android.apps.photos.Main", "Photos"); // Photography, and a gallery
        // Only create() runs here, so the first-start dialog can be checked before start and
        // resume.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).create();
        Launcher launcher = controller.get();
        assertTrue(launcher.getFragmentManager().findFragmentByTag("dialog") instanceof FirstInitDialog);
        controller.start().resume().visible();

        // isInitState turning true ends the first-start sorting. By then the dialog must be gone.
        Waiting.idleMainUntil(() -> LauncherSettings.getInstance().isInitState(), 20000);
        assertNull(launcher.getFragmentManager().findFragmentByTag("dialog"));
        final AppCategoryManager manager = AppCategoryManager.getInstance();
        ContentTypeWrapper tabs = manager.getCategoryHelper();
        // Catalogue categories map onto tabs: Social goes to lifestyle, Puzzle to entertainment, a
        // system app the catalogue lacks to customize, and a category with no tab to others.
        assertEquals(tabs.getLifestyleTab().toString(), app(launcher, "com.facebook.katana").category);
        assertEquals(tabs.getEntertainmentTab().toString(), app(launcher, "com.king.candycrushsaga").category);
        assertEquals(tabs.getCustomizeTab().toString(), app(launcher, "com.android.settings").category);
        assertEquals(tabs.getOthersTab().toString(), app(launcher, "com.waze").category);
        assertEquals(1, manager.getAppsCount(tabs.getLifestyleTab()));
        assertEquals(1, manager.getAppsCount(tabs.getCustomizeTab()));
        // Media holds exactly one app, the one marked above as a gallery.
        assertEquals(1, manager.getAppsCount(tabs.getMediaTab()));
        // Database rows may land after the tabs are set, so they are awaited separately, keyed
        // package:activity.
        Waiting.idleMainUntil(() -> stored(manager, "com.android.settings:com.android.settings.Settings") != null
                && stored(manager, "com.facebook.katana:com.facebook.katana.Main") != null, 5000);

        controller.pause().stop().destroy();
        // A fresh activity after destroy shows no dialog and the same tabs and counts, so the
        // sorting was kept rather than redone by a first start.
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
        assertEquals(tabs.getLifestyleTab().toString(), app(again, "com.facebook.katana").category);
        assertEquals(tabs.getCustomizeTab().toString(), app(again, "com.android.settings").category);
        assertEquals(1, AppCategoryManager.getInstance().getAppsCount(tabs.getLifestyleTab()));
    }

    @Test
    public void withAnEmptyAnswerTheBuiltInListsSortTheSystemApps() throws Exception {
        installApp("com.android.settings", "com.android.settings.Settings", "Settings");
        installApp("com.android.contacts", "com.android.contacts.Main", "Contacts");
        installApp("com.example.notes", "com.example.notes.Main", "Notes");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Waiting.idleMainUntil(() -> LauncherSettings.getInstance().isInitState(), 20000);
        ContentTypeWrapper tabs = AppCategoryManager.getInstance().getCategoryHelper();
        assertEquals(tabs.getCustomizeTab().toString(), app(launcher, "com.android.settings").category);
        assertEquals(tabs.getLifestyleTab().toString(), app(launcher, "com.android.contacts").category);
        assertEquals(tabs.getOthersTab().toString(), app(launcher, "com.example.notes").category);
    }

    @Test
    public void aNewAppGoesAsideInTheCrowdsTabAndTheNotificationTapMovesIt() throws Exception {
        Launcher launcher = startLauncher();
        final AppCategoryManager manager = AppCategoryManager.getInstance();
        final String media = manager.getCategoryHelper().getMediaTab().toString();
        // The server's store category is Entertainment; the crowd put the app in Media twice.
        Cloud.save(crowd(NETFLIX, media), crowd(NETFLIX, media),
                crowd(NETFLIX, manager.getCategoryHelper().getEntertainmentTab().toString()));

        // A snapshot of live threads, so the wait below can tell new pool threads started by the
        // crowd query from threads that were already running.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        installApp(NETFLIX, NETFLIX + ".Main", "Netflix");
        // After the broadcast, the wait expects the cachedetect alarm and one cached entry. That
        // entry holds the crowd's majority choice: media, with two votes to one.
        packageChanged(Intent.ACTION_PACKAGE_ADDED, NETFLIX);
        Waiting.idleMainUntil(() -> alarm("com.alinaapps.launcher.cachedetect") != null && cached(manager).size() == 1, 20000);
        assertEquals(media, cached(manager).get(0).category);
        // The crowd's threads end once it has answered.
        Waiting.idleMainUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("pool-") && !threads.contains(t)), 5000);
        // Until the notice is acted on, the app itself stays in the others tab; only the cache
        // holds media.
        assertEquals(manager.getCategoryHelper().getOthersTab().toString(), app(launcher, NETFLIX).category);

        // Firing cachedetect by hand posts the notice, whose title counts the cached apps.
        shadowOf(alarms()).fireAlarm(alarm("com.alinaapps.launcher.cachedetect"));
        Waiting.idleMainUntil(() -> notifications().getNotification(0) != null, 5000);
        Notification notification = notifications().getNotification(0);
        assertEquals("1 app can be auto classified!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the notification's PendingIntent applies the cached move. The cache empties, and
        // the model, the database row and the media count all change.
        notification.contentIntent.send();
        Waiting.idleMainUntil(() -> cached(manager).isEmpty() && stored(manager, NETFLIX + ":" + NETFLIX + ".Main") != null, 5000);
        assertEquals(media, app(launcher, NETFLIX).category);
        assertEquals(media, stored(manager, NETFLIX + ":" + NETFLIX + ".Main").category);
        assertEquals(1, manager.getAppsCount(manager.getCategoryHelper().getMediaTab()));

        // A later notice carries its own details, not the first one's.
        ShortcutEntity again = new ShortcutEntity();
        again.componentKey = NETFLIX + ":" + NETFLIX + ".Main";
        again.category = "Utility";
        // A new cache row with another category, followed by a direct notifyCacheApps call. The
        // extra must name this row's category, so text left over from the first notice would fail
        // the match.
        manager.dbHelper.getShortcutDao().create(again);
        manager.notifyCacheApps();
        assertEquals("Netflix can be move to Utility\n",
                shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent().getStringExtra("extra"));
    }

    @Test
    public void aNewAppTheServerDoesNotKnowIsAskedOnceMoreByAlarm() throws Exception {
        startLauncher();
        AppCategoryManager manager = AppCategoryManager.getInstance();
        // The crowd's answer marks the end of each request: the cachedetect alarm.
        Cloud.save(crowd("com.example.notes", manager.getCategoryHelper().getUtilityTab().toString()));
        installApp("com.example.notes", "com.example.notes.Main", "Notes");
        packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        Waiting.idleMainUntil(() -> alarm("com.alinaapps.launcher.request") != null
                && alarm("com.alinaapps.launcher.cachedetect") != null, 20000);
        // The request alarm carries the package name, so the retry asks about the same app.
        ScheduledAlarm retry = alarm("com.alinaapps.launcher.request");
        assertEquals("com.example.notes", shadowOf(retry.operation).getSavedIntent().getStringExtra("pkgName"));
        // The trigger must be 60000 from now within 30000 either way, so any delay from 30000 to
        // 90000 ms passes, which leaves room for time spent in the test.
        assertEquals(60000, retry.triggerAtTime - System.currentTimeMillis(), 30000);

        // Cancelling the first cachedetect alarm means the wait below can only be satisfied by the
        // one the retry schedules.
        alarms().cancel(alarm("com.alinaapps.launcher.cachedetect").operation);
        shadowOf(alarms()).fireAlarm(retry);
        Waiting.idleMainUntil(() -> alarm("com.alinaapps.launcher.cachedetect") != null, 20000);
        // Once the retried request has answered, no further request alarm remains.
        assertNull(alarm("com.alinaapps.launcher.request"));
    }

    @Test
    public void aRemovedAppLeavesItsTabItsCountAndTheDatabase() throws Exception {
        installApp("com.facebook.katana", "com.facebook.katana.Main", "Facebook");
        Launcher launcher = startLauncher();
        final AppCategoryManager manager = AppCategoryManager.getInstance();
        ContentType lifestyle = manager.getCategoryHelper().getLifestyleTab();
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        // Putting the app into lifestyle by hand gives a known tab before removal, independent of
        // the catalogue.
        manager.updateAppByComponent(facebook, lifestyle);
        Waiting.idleMainUntil(() -> stored(manager, "com.facebook.katana:com.facebook.katana.Main") != null, 5000);
        // The drawer shows the app in its tab.
        launcher.showAllApps();
        // The drawer has to be shown and refreshed before its lifestyle page holds the app's
        // label.
        launcher.getCategoryPanel().refresh(true);
        Waiting.idleMainUntil(() -> findText(launcher.getCategoryPanel().getPageAt(lifestyle.getOrdinal()), "Facebook") != null, 5000);
        assertEquals(1, manager.getAppsCount(lifestyle));

        // The activity and package leave the package manager before the removal broadcast is
        // delivered.
        shadowOf(context.getPackageManager()).removeActivity(facebook);
        shadowOf(context.getPackageManager()).removePackage("com.facebook.katana");
        packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.facebook.katana");
        // These checks run with no wait, so the page, model, count and database must all be
        // updated within onReceive.
        assertNull(findText(launcher.getCategoryPanel().getPageAt(lifestyle.getOrdinal()), "Facebook"));
        assertNull(app(launcher, "com.facebook.katana"));
        assertEquals(0, manager.getAppsCount(lifestyle));
        assertNull(stored(manager, "com.facebook.katana:com.facebook.katana.Main"));
    }

    @Test
    public void withNoNetworkANewAppIsAskedAgainByAlarmInAnHour() throws Exception {
        startLauncher();
        // With no active network, the launcher schedules a retry instead of asking the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        installApp(NETFLIX, NETFLIX + ".Main", "Netflix");
        packageChanged(Intent.ACTION_PACKAGE_ADDED, NETFLIX);
        ScheduledAlarm retry = alarm("com.alinaapps.launcher.request");
        assertEquals(NETFLIX, shadowOf(retry.operation).getSavedIntent().getStringExtra("pkgName"));
        // 3600000 ms is one hour, checked with the same 30000 tolerance.
        assertEquals(3600000, retry.triggerAtTime - System.currentTimeMillis(), 30000);

        // Each package keeps its own retry.
        installApp("com.example.journal", "com.example.journal.Main", "Journal");
        packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.journal");
        Set<String> asked = new HashSet<>();
        // Collects pkgName from every scheduled alarm. Finding both packages means the second
        // retry did not replace the first.
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            asked.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("pkgName"));
        }
        assertEquals(new HashSet<>(Arrays.asList(NETFLIX, "com.example.journal")), asked);
    }

    @Test
    public void incrementUserCountRaisesTheCountOnTheServer() throws Exception {
        UserCountObject users = new UserCountObject();
        users.setUserCount(4);
        Cloud.save(users);
        startLauncher();
        AppCategoryManager.getInstance().incrementUserCount();
        // The count goes from the seeded 4 to 5 while the class still holds a single row, so the
        // increment updated the seeded object instead of adding one.
        Waiting.idleMainUntil(() -> server.getObjects("LasCountUserObject").get(0).optInt("userCount") == 5, 20000);
        assertEquals(1, server.getObjects("LasCountUserObject").size());
    }

    /** A Launcher past its first start. */
    private static Launcher startLauncher() {
        // Marking the init dialog as shown skips the first-start flow.
        LauncherSettings.getInstance().setShowedInitDialog(true);
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /** The system's broadcast, handed to the receivers the manifest declares for it. */
    private void packageChanged(String action, String pkg) throws Exception {
        // The package: data URI has the shape the system sends, so the manifest's filters match
        // it.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must be declared for the action. It is built by reflection and
        // called synchronously on the test thread.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, intent);
    }

    static InstalledAppInfo app(Launcher launcher, String pkg) {
        // Returns the first app in the model's list with that package, or null once it is gone.
        for (InstalledAppInfo app : launcher.getModel().getAllAppsList().data) {
            if (app.componentName.getPackageName().equals(pkg)) {
                return app;
            }
        }
        return null;
    }

    static InstalledAppInfo stored(AppCategoryManager manager, String key) {
        try {
            // Rows are keyed package:activity, and null means no row.
            return (InstalledAppInfo) manager.dbHelper.getAppInfoDao().queryForId(key);
        } catch (SQLException e) {
            // The checked SQLException becomes an AssertionError, so these helpers can be called
            // inside the wait lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static List<ShortcutEntity> cached(AppCategoryManager manager) {
        try {
            return manager.getCacheList();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            // Matches on the action of each alarm's saved intent and returns the first match, or
            // null if none has it.
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static LasApplicationInfo crowd(String pkg, String tab) {
        LasApplicationInfo info = new LasApplicationInfo();
        info.setPkgName(pkg);
        info.setContentType(tab);
        // The locale comes from LauncherUtils.getBuildTag rather than a fixed string, so these
        // rows carry whatever tag the running build reports.
        info.setLocale(LauncherUtils.getBuildTag());
        return info;
    }
}
