/*
 * Responds to a package being added or removed. Broadcasts that are part of an update are ignored,
 * and so are broadcasts that arrive while no AppCategoryManager instance exists. Otherwise the
 * launcher reloads its app list, restores each app's saved tab, and refreshes the category panel.
 * After that, an added package is sent to requestNewApp and a removed one to removeItem.
 */
package com.torrazo.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.Launcher;

/**
 * An app was installed or removed: the launcher reads its apps again with their stored tabs, then
 * a new app is asked about at the cloud and a removed one leaves its tab, counts and stored row.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppCategoryManager manager = AppCategoryManager.getInstance();
		// An update removes and adds the same package: it keeps its tab.
		if (manager == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			return;
		}
		// The package name is the scheme-specific part of the broadcast's data URI.
		String pkgName = intent.getData().getSchemeSpecificPart();
		Launcher launcher = manager.getLauncher();
		// The order matters: the app list is reloaded before the categories are restored onto it,
		// and both happen before the panel is redrawn.
		launcher.getModel().loadAllApps();
		manager.restoreCategories(launcher.getModel().getAllAppsList().data);
		launcher.getCategoryPanel().refresh(true);
		// Every action other than ACTION_PACKAGE_ADDED is treated as a removal.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			manager.requestNewApp(pkgName);
		} else {
			manager.removeItem(pkgName);
		}
	}

}
