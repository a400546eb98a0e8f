/*
 * Reads and writes the launcher's persistent settings through three back ends. Widget, hot-app and
 * favourite-tab switches go to the category helper held by AppCategoryManager. Values under
 * "pref_*" literals go through LauncherUtils preference helpers. The remaining flags and counters
 * use PrefUtils under the "launcher" store with the KEY_ constants. One shared instance is created
 * by initialize and handed out by getInstance, and its stored context is used by every read and
 * write.
 */
package com.torrazo.launcher.settings;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.bravavo.ilsalib.ilsautils.prefs.PrefUtils;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.utils.LauncherUtils;

/**
 * Wrapper around the launcher's stored preferences.
 */
public class LauncherSettings {

    /**
     * Store name passed to every PrefUtils call; the KEY_ constants below are keys inside this
     * store, while the "pref_*" literals further down are read and written through LauncherUtils
     * instead.
     */
    private static final String LAUNCHER_PREF = "launcher";
    private static final String KEY_PREF_DOUBLE_TAP_TIP_TIME = "double_tap_tip_time";
    private static final String KEY_PREF_LOAD_OLD_SCREEN = "load_old_screen";
    private static final String KEY_PREF_SHOWED_INIT_DIALOG = "showed_init_dialog";
    private static final String KEY_PREF_INIT_STATE = "init_state";
    private static final String KEY_PREF_SHOW_CLING = "show_cling";
    private static final String KEY_PREF_SHOW_CLEAN_CLING = "show_clean_cling";
    private static final String KEY_PREF_SHOW_SPLASH = "show_splash";
    private static final String KEY_PREF_SHOW_ANIM_CLASSIFY = "show_anim_classify";
    private static final String KEY_PREF_SHOW_OTHERS_REFRESH = "show_others_refresh";
    private static final String KEY_PREF_SHOW_OTHERS_TIP = "show_others_tip";
    private static final String KEY_PREF_SECONDARY_INT = "secondary_int";
    private static final String KEY_PREF_DATABASE_INIT = "database_init";
    private static final String KEY_FIRST_CREATE_CLEANER = "first_create_cleaner";

    /**
     * Assigned only by initialize, so getInstance returns null until initialize has run at least
     * once.
     */
    private static LauncherSettings sInstance;

    public LauncherSettings(Context context) {
        this.context = context;
        setUp();
    }

    private void setUp() {
    }

    public static LauncherSettings getInstance() {
        return sInstance;
    }

    /**
     * Each call replaces the shared instance, so later getInstance callers get the newest context.
     */
    public static LauncherSettings initialize(Context context) {
        sInstance = new LauncherSettings(context);
        return sInstance;
    }

    /**
     * Context handed to every PrefUtils and LauncherUtils call in this class; it is assigned in
     * the constructor.
     */
    public Context context;

    /**
     * These three switches are not stored here but delegated to AppCategoryManager's category
     * helper, so that manager's instance must exist before they are used.
     */
    public void setWidgetsEnabled(boolean flag) {
        AppCategoryManager.getInstance().getCategoryHelper().setWidgetsEnabled(flag);
    }

    public boolean isWidgetsEnabled() {
        return AppCategoryManager.getInstance().getCategoryHelper().isWidgetsEnabled();
    }

    public void setHotAppsEnabled(boolean flag) {
        AppCategoryManager.getInstance().getCategoryHelper().setHotAppsEnabled(flag);
    }

    public boolean isHotAppsEnabled() {
        return AppCategoryManager.getInstance().getCategoryHelper().isHotAppsEnabled();
    }

    public void setFavTabEnabled(boolean flag) {
        AppCategoryManager.getInstance().getCategoryHelper().setFavTabEnabled(flag);
    }

    public boolean isFavTabEnabled() {
        return AppCategoryManager.getInstance().getCategoryHelper().isFavTabEnabled();
    }

    /**
     * Reads true when the key has never been written.
     */
    public boolean isExtensionSwipeDown() {
        return LauncherUtils.getBooleanPreference(context, "pref_extension_swipe_down", true);
    }

    public void setDoubleTapTipTime(long time) {
        PrefUtils.putLong(context, LAUNCHER_PREF, KEY_PREF_DOUBLE_TAP_TIP_TIME, time);
    }

    /**
     * Returns 0 until a time has been stored.
     */
    public long getDoubleTapTipTime() {
        return PrefUtils.getLong(context, LAUNCHER_PREF, KEY_PREF_DOUBLE_TAP_TIP_TIME, 0L);
    }

    public boolean isCleanShowIcon() {
        return LauncherUtils.getBooleanPreference(context, "pref_clean_show_icon", true);
    }

    public boolean isCleanSwipe() {
        return LauncherUtils.getBooleanPreference(context, "pref_clean_swipe", true);
    }

    public boolean isCleanLockscreen() {
        // Unlike the other two clean options, this one defaults to false.
        return LauncherUtils.getBooleanPreference(context, "pref_clean_lockscreen", false);
    }

    public boolean isDesktopLoop() {
        return LauncherUtils.getBooleanPreference(context, "pref_desktop_loop", true);
    }

    public boolean isDesktopSearch() {
        return LauncherUtils.getBooleanPreference(context, "pref_desktop_search", true);
    }

    /**
     * Page index defaults to 0 when unset.
     */
    public int getDefaultPage() {
        return LauncherUtils.getIntPreference(context, "pref_desktop_default_page", 0);
    }

    public void setDefaultPage(int page) {
        LauncherUtils.saveIntPreference(context, "pref_desktop_default_page", page);
    }

    /**
     * Logs the new count before saving it under the same key that getPageAmount reads.
     */
    public void setPageAmount(int amount) {
        DebugUtils.log("Change home screen count: " + amount);
        LauncherUtils.saveIntPreference(context, "pref_desktop_page_amount", amount);
    }

    public int getPageAmount() {
        // Defaults to 5 pages when nothing has been saved.
        return LauncherUtils.getIntPreference(context, "pref_desktop_page_amount", 5);
    }

    /**
     * Defaults to true, but FinalFragment overwrites it each time its view is bound, based on
     * whether a default launcher URI was found.
     */
    public boolean isLoadOldScreen() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_LOAD_OLD_SCREEN, true);
    }

    public void setLoadOldScreen(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_LOAD_OLD_SCREEN, flag);
    }

    public boolean isShowedInitDialog() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOWED_INIT_DIALOG, false);
    }

    public void setShowedInitDialog(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOWED_INIT_DIALOG, flag);
    }

    /**
     * Write-once guard: after the stored value becomes true, every later call is ignored, so this
     * method cannot set it back to false; while it is still false, the given flag is written.
     */
    public void setInitState(boolean flag) {
        if (!isInitState()) {
            PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_INIT_STATE, flag);
        }
    }

    public boolean isInitState() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_INIT_STATE, false);
    }

    public void setShowCling(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_CLING, flag);
    }

    public boolean isShowCling() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_CLING, false);
    }

    /**
     * Read-modify-write on the stored count, for example 0 becomes 1 on the first call and 2
     * becomes 3 later; it starts from 0 when the key is absent.
     */
    public void incrementShowCleanCling() {
        int cleanClingTimes = getShowCleanCling();
        PrefUtils.putInt(context, LAUNCHER_PREF, KEY_PREF_SHOW_CLEAN_CLING, cleanClingTimes + 1);
    }

    public int getShowCleanCling() {
        return PrefUtils.getInt(context, LAUNCHER_PREF, KEY_PREF_SHOW_CLEAN_CLING, 0);
    }

    /**
     * SplashActivity stores true when the user finishes the splash, and on its next creation reads
     * true to jump straight to the launcher.
     */
    public void setShowSplash(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_SPLASH, flag);
    }

    public boolean isShowSplash() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_SPLASH, false);
    }

    public void setShowAnimClassify(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_ANIM_CLASSIFY, flag);
    }

    public boolean isShowAnimClassify() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_ANIM_CLASSIFY, false);
    }

    public void setShowOthersRefresh(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_OTHERS_REFRESH, flag);
    }

    public boolean isShowOthersRefresh() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_OTHERS_REFRESH, false);
    }

    public void setShowOthersTip(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_OTHERS_TIP, flag);
    }

    public boolean isShowOthersTip() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_SHOW_OTHERS_TIP, false);
    }

    public boolean isSecondaryInt() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_SECONDARY_INT, false);
    }

    public void setSecondaryInt(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_SECONDARY_INT, flag);
    }

    public boolean isDatabaseInit() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_PREF_DATABASE_INIT, false);
    }

    public void setDatabaseInit(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_PREF_DATABASE_INIT, flag);
    }

    public boolean isHotseatLoop() {
        return LauncherUtils.getBooleanPreference(context, "pref_hotseat_loop", true);
    }

    /**
     * Defaults to 2 when unset.
     */
    public int getHotseatAmount() {
        return LauncherUtils.getIntPreference(context, "pref_hotseat_amount", 2);
    }

    /**
     * Reads true until setFirstCreateCleaner(false) has been called.
     */
    public boolean isFirstCreateCleaner() {
        return PrefUtils.getBoolean(context, LAUNCHER_PREF, KEY_FIRST_CREATE_CLEANER, true);
    }

    public void setFirstCreateCleaner(boolean flag) {
        PrefUtils.putBoolean(context, LAUNCHER_PREF, KEY_FIRST_CREATE_CLEANER, flag);
    }
}
