/*
 * Drives the launcher under Robolectric from a home screen that has two installed apps. A tap on
 * the hotseat's middle cell opens the app drawer. Its tabs follow the stored content-type order,
 * and its Others page lists the apps not yet sorted. Tapping an app's label there must start that
 * activity and, after polling, leave its stored row with a launch count of one. Back then closes
 * the drawer. installApp and findText are static so StartDriver can reuse them, and apps are
 * installed before the activity is built.
 */
package com.torrazo.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.settings.LauncherSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Waiting;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void pastTheFirstStart() {
        // The first start's classification is AppCategoryTest's.
        LauncherSettings.getInstance().setShowedInitDialog(true);
    }

    @Test
    public void allAppsButtonOpensTheDrawerWhoseIconsStartTheirApps() throws Exception {
        installApp("com.example.mail", "com.example.mail.Inbox", "Mail");
        installApp("com.example.maps", "com.example.maps.Main", "Maps");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Hotseat hotseat = (Hotseat) launcher.findViewById(R.id.hotseat);
        // Cell (2, 0) of the hotseat layout is the all-apps button in this layout. The main looper
        // is then idled so any work the click posted has run before the drawer state is read.
        hotseat.getLayout().getChildAtCell(2, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isAllAppsVisible());
        assertFalse(launcher.getWorkspace().isShown());

        // The tabs are the content types in their stored order.
        ContentTypeWrapper types = AppCategoryManager.getInstance().getCategoryHelper();
        TabWidget tabs = launcher.getTabBar().getTabWidget();
        // Only tab 0 is checked against the stored order. The Others tab is then found by its
        // content description, so its position among the tabs is never assumed.
        assertEquals(types.getContentTypeByOrdinal(0).toString(), tabs.getChildTabViewAt(0).getContentDescription());
        // If no tab's description matches, others stays -1 and the click below has no tab to act
        // on, which fails the test.
        int others = -1;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (types.getOthersTab().toString().equals(tabs.getChildTabViewAt(i).getContentDescription())) {
                others = i;
            }
        }
        // Apps not sorted yet are in Others.
        tabs.getChildTabViewAt(others).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drawer pages are looked up by the Others content type's ordinal, not by the tab index
        // found above.
        ViewGroup page = (ViewGroup) launcher.getCategoryPanel().getPageAt(types.getOthersTab().getOrdinal());
        assertNotNull(findText(page, "Maps"));
        View mail = findText(page, "Mail");
        mail.performClick();

        // The click only records the intent with the shadow; getNextStartedActivity pops it, and
        // no app actually runs.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"), started.getComponent());
        final AppCategoryManager manager = AppCategoryManager.getInstance();
        // The launch count is polled rather than asserted at once, idling the main looper between
        // checks for up to 5000 ms. The stored row is looked up by the key package:class.
        Waiting.idleMainUntil(() -> {
            InstalledAppInfo row = AppCategoryTest.stored(manager, "com.example.mail:com.example.mail.Inbox");
            return row != null && row.launchCount == 1;
        }, 5000);

        launcher.onBackPressed();
        assertFalse(launcher.isAllAppsVisible());
        assertTrue(launcher.getWorkspace().isShown());
    }

    /**
     * Registers a launchable activity with Robolectric's package manager. nonLocalizedLabel is the
     * label the drawer shows, and the MAIN plus LAUNCHER filter is what makes a launcher query
     * return the activity.
     */
    static void installApp(String pkg, String cls, String label) throws PackageManager.NameNotFoundException {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(pkg, cls);
        shadowOf(pm).addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, visiting children in
     * index order. It returns null when nothing matches, so a caller that clicks the result
     * without checking fails with a NullPointerException.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
