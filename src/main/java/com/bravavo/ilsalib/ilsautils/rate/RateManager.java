package com.bravavo.ilsalib.ilsautils.rate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravavo.ilsalib.ilsautils.LibCore;

/**
 * Opens the app's store page so the user can rate it; uses the context given to LibCore.init.
 */
public class RateManager {
    private static final RateManager instance = new RateManager();

    public static RateManager getInstance() {
        return instance;
    }

    public void rateApp() {
        Context context = LibCore.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
