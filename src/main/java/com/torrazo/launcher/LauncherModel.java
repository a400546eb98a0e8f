/*
 * Builds the in-memory list of launchable apps and owns the icon cache that the views draw from.
 * loadAllApps clears the list and refills it from the launcher activities. Each entry gets its
 * component, a launch intent, its label, the others tab as category and a preloaded icon; the
 * caller changes categories afterwards. getAllAppsList returns the live list, so later reloads
 * show through to whoever holds it.
 */
package com.torrazo.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.utils.LauncherUtils;

/**
 * The launcher's apps: one InstalledAppInfo per launchable activity, each starting in the others
 * tab.
 */
public class LauncherModel {
    private final Context context;
    private final AllAppsList allAppsList = new AllAppsList();
    private final IconCache iconCache;

    public LauncherModel(Context context) {
        this.context = context;
        iconCache = new IconCache(context);
    }

    public void loadAllApps() {
        PackageManager pm = context.getPackageManager();
        String others = context.getString(R.string.others_tab_label);
        // The list is cleared first, so a second call replaces the entries rather than adding to
        // them.
        allAppsList.data.clear();
        // The list is untyped, hence the cast of each element to ResolveInfo.
        for (Object o : LauncherUtils.getLauncherActivities(context)) {
            ResolveInfo ri = (ResolveInfo) o;
            InstalledAppInfo app = new InstalledAppInfo();
            app.componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // These are the usual launcher flags: start the app in its own task, and reset that
            // task when it is brought forward.
            app.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(app.componentName)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            app.title = ri.loadLabel(pm).toString();
            app.category = others;
            // Called now so that the icon is loaded up front, before any view asks for it.
            app.getIcon(iconCache);
            allAppsList.data.add(app);
        }
    }

    public AllAppsList getAllAppsList() {
        return allAppsList;
    }

    public IconCache getIconCache() {
        return iconCache;
    }
}
