/*
 * Robolectric tests of the memory cleaner: the clean icon that Launcher puts on its desktop and
 * keeps in LauncherProvider, the ShortcutActivity it opens, the screen-off receiver under the
 * clean-on-lock setting, and the clean broadcast. Each test that cleans first calls
 * deviceWithBackgroundGame, which fills the shadow ActivityManager with two processes and 1000 MB
 * available. DeviceActivityManager is installed for the whole class by @Config and reports each
 * pid's use from the static usedKb map; when a package is killed, it adds that package's
 * processes' memory back to availMem, so killing the game raises availMem by 300 MB. Background
 * work is waited for with Waiting.idleMainUntil, for up to 5 seconds.
 */
package com.torrazo.launchercleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.Launcher;
import com.torrazo.launcher.LauncherProvider;
import com.torrazo.launcher.ShortcutInfo;
import com.torrazo.launcher.Workspace;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launchercleaner.activities.ShortcutActivity;
import com.torrazo.launchercleaner.utils.ScreenOffReceiver;
import com.torrazo.launchercleaner.view.WaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.Waiting;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanerTest.DeviceActivityManager.class)
public class CleanerTest {
    private static final String GAME = "com.example.game";

    @Test
    public void cleanIconIsPutOnTheDesktopOnceAndFoundAgainAfterARestart() {
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup();
        Workspace desktop = first.get().getDesktop();
        assertEquals(1, cleanIcons(desktop).size());
        assertEquals(1, storedCleanIcons());
        // Runs the first Launcher down its whole lifecycle before the next build, so that build
        // starts again over the same stored provider data.
        first.pause().stop().destroy();

        // After a restart the icon read back from the store is found: no second one, and the
        // settings' switch takes it off.
        ActivityController<Launcher> second = Robolectric.buildActivity(Launcher.class).setup();
        desktop = second.get().getDesktop();
        assertEquals(1, cleanIcons(desktop).size());
        // With an icon already found, createCleanIcon returns false and adds nothing.
        assertFalse(desktop.createCleanIcon());
        assertEquals(1, cleanIcons(desktop).size());
        // Removing takes away both the desktop view and the stored row, as the next two checks
        // show.
        desktop.removeCleanIcon();
        assertEquals(0, cleanIcons(desktop).size());
        assertEquals(0, storedCleanIcons());
        second.pause().stop().destroy();

        // Only the first start puts it there; the settings' switch makes it again.
        desktop = Robolectric.buildActivity(Launcher.class).setup().get().getDesktop();
        assertEquals(0, cleanIcons(desktop).size());
        assertTrue(desktop.createCleanIcon());
        assertEquals(1, cleanIcons(desktop).size());
        assertEquals(1, storedCleanIcons());
    }

    @Test
    public void tappingTheCleanIconOpensTheCleanerThatShowsTheReleasedMemory() throws Exception {
        ActivityManager am = deviceWithBackgroundGame();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        cleanIcons(launcher.getDesktop()).get(0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), started.getComponent().getClassName());

        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class, started).setup().get();
        // The one-time hint shows and is counted.
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.text).getVisibility());
        // The hint counter reads 1 after the first showing; the second screen below then keeps the
        // hint GONE.
        assertEquals(1, LauncherSettings.getInstance().getShowCleanCling());
        // The wave sits at the water level (progress 60 in the layout), the solid fills below it.
        WaveView water = (WaveView) screen.findViewById(ViewIds.back_water);
        assertTrue(water.isShown());
        // Progress 60 leaves 40% above the water, so the wave's top sits at 0.4 of the height, cut
        // to an int: a height of 500 gives 200.
        assertEquals((int) (water.getHeight() * 0.4f), water.getChildAt(0).getTop());
        assertEquals(water.getHeight(), water.getChildAt(1).getBottom());

        final TextView data = (TextView) screen.findViewById(ViewIds.realesed_text_data);
        Waiting.idleMainUntil(() -> data.getVisibility() == View.VISIBLE, 5000);
        // 300 MB freed, 300 of the 1300 MB now available.
        assertEquals(screen.getString(R.string.cleaner_released_data, 300L, 23), data.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.realesed_text).getVisibility());
        // getBackgroundPackage holds the last package passed to killBackgroundProcesses, so the
        // game was the last one killed.
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());

        // The first clean took pid 101 out of usedKb, so this second clean frees nothing; the test
        // only checks that the result still shows.
        ShortcutActivity again = Robolectric.buildActivity(ShortcutActivity.class, started).setup().get();
        assertEquals(View.GONE, again.findViewById(ViewIds.text).getVisibility());
        final View releasedAgain = again.findViewById(ViewIds.realesed_text_data);
        Waiting.idleMainUntil(() -> releasedAgain.getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void screenOffReleasesMemoryOnlyWhenCleanOnLockIsEnabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Disabled by default: the start registered nothing.
        assertFalse(hasScreenOffReceiver(app));

        ActivityManager am = deviceWithBackgroundGame();
        // commit() writes synchronously, so the setting is in place before it is read on the next
        // lines.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_clean_lockscreen", true).commit();
        // One monitor per process, made at the start with that application (tests share the class).
        ReflectionHelpers.setStaticField(ScreenMonitor.class, "instance", null);
        ScreenMonitor.getInstance(app).setEnabled(LauncherSettings.getInstance().isCleanLockscreen());
        // setEnabled(true) registers the receiver checked here; setEnabled(false) at the end takes
        // it off again.
        assertTrue(hasScreenOffReceiver(app));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Waiting.idleMainUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        // 300 MB is the game's entry in usedKb, freed when its package is killed.
        assertEquals("Released 300 MB Memory", ShadowToast.getTextOfLatestToast());
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());

        ScreenMonitor.getInstance().setEnabled(false);
        assertFalse(hasScreenOffReceiver(app));
    }

    @Test
    public void cleanBroadcastMakesTheAlarmReceiverReleaseMemory() throws Exception {
        ActivityManager am = deviceWithBackgroundGame();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alinaapps.launcher.clean"));
        Waiting.idleMainUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        // The clean broadcast's receiver words its toast differently from the screen-off one, and
        // both texts are checked exactly.
        assertEquals("Release 300M memory.", ShadowToast.getTextOfLatestToast());
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());
    }

    /** A cached game using 300 MB, a foreground player using 50 MB, 1000 MB available. */
    private static ActivityManager deviceWithBackgroundGame() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // usedKb is static and outlives each test, so it is emptied before this test's processes
        // are recorded.
        DeviceActivityManager.usedKb.clear();
        shadowOf(am).setProcesses(Arrays.asList(
                process(101, GAME, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, 300),
                process(102, "com.example.player", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 50)));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Memory is in bytes: 1000L << 20 is 1000 MB.
        memory.availMem = 1000L << 20;
        // 4000 << 20 is 4,194,304,000, which is past Integer.MAX_VALUE, hence the long shift.
        memory.totalMem = 4000L << 20;
        shadowOf(am).setMemoryInfo(memory);
        return am;
    }

    private static ActivityManager.RunningAppProcessInfo process(int pid, String pkg, int importance, int mb) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        info.importance = importance;
        // Stored in KB: 300 << 10 gives 307200 for the game.
        DeviceActivityManager.usedKb.put(pid, mb << 10);
        return info;
    }

    private static boolean hasScreenOffReceiver(Application app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            // Counts only a ScreenOffReceiver whose filter holds the screen-off action, not any
            // other receiver.
            if (receiver instanceof ScreenOffReceiver && wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF)) {
                return true;
            }
        }
        return false;
    }

    private static List<View> cleanIcons(ViewGroup desktop) {
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < desktop.getChildCount(); i++) {
            // Each child of the desktop is taken to be a page ViewGroup; a shortcut on a page is a
            // clean icon when its intent names ShortcutActivity.
            ViewGroup page = (ViewGroup) desktop.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                Object tag = page.getChildAt(j).getTag();
                if (tag instanceof ShortcutInfo
                        && ((ShortcutInfo) tag).intent.getComponent().getClassName().equals(ShortcutActivity.class.getName())) {
                    icons.add(page.getChildAt(j));
                }
            }
        }
        return icons;
    }

    private static int storedCleanIcons() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(LauncherProvider.CONTENT_URI,
                null, "intent LIKE ?", new String[] {"%" + ShortcutActivity.class.getName() + "%"}, null)) {
            return c.getCount();
        }
    }

    /**
     * ActivityManager as a device answers it: each process's memory use, and killing a background
     * package frees the memory of its processes.
     */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        /**
         * Maps pid to memory in KB. It is filled by process() and emptied as packages are killed,
         * and is static so that the shadow instance and the test helpers share it.
         */
        static final Map<Integer, Integer> usedKb = new HashMap<>();
        @RealObject private ActivityManager real;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // The whole use goes into otherPss; a pid not in usedKb reports 0.
                infos[i].otherPss = usedKb.getOrDefault(pids[i], 0);
            }
            return infos;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // super records the package, which getBackgroundPackage returns.
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // Read through the real ActivityManager so the copy starts from the memory info last
            // set on this shadow.
            real.getMemoryInfo(memory);
            for (ActivityManager.RunningAppProcessInfo info : getRunningAppProcesses()) {
                if (Arrays.asList(info.pkgList).contains(packageName) && usedKb.containsKey(info.pid)) {
                    // KB times 1024 gives bytes: 307200 * 1024 = 314,572,800, or 300 MB, taking
                    // availMem from 1000 to 1300 MB. Removing the pid means a second kill frees
                    // nothing.
                    memory.availMem += usedKb.remove(info.pid) * 1024L;
                }
            }
            // Stored back so the next getMemoryInfo sees the freed memory.
            setMemoryInfo(memory);
        }
    }
}
