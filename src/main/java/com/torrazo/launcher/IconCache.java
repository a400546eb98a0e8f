/*
 * Caches activity icons as square bitmaps keyed by component name. On the first request for a
 * component, getIcon resolves the intent through the package manager and falls back to the
 * system's default activity icon when nothing resolves. It draws the drawable into a bitmap of the
 * platform's app icon size and keeps it, so later requests return the same bitmap. getIcon is
 * synchronized, so two threads never touch the map at once.
 */
package com.torrazo.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Activity icons as bitmaps, loaded once per component.
 */
public class IconCache {
    private final Context context;
    private final HashMap<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>();

    public IconCache(Context context) {
        this.context = context;
    }

    public synchronized Bitmap getIcon(Intent intent) {
        // An intent with no component gives a null key, which HashMap accepts, so all such intents
        // share one cached icon.
        ComponentName component = intent.getComponent();
        Bitmap icon = icons.get(component);
        if (icon == null) {
            PackageManager pm = context.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, 0);
            Drawable d = info != null ? info.loadIcon(pm) : pm.getDefaultActivityIcon();
            icon = toBitmap(d);
            icons.put(component, icon);
        }
        return icon;
    }

    private Bitmap toBitmap(Drawable d) {
        // Example: a size of 48 yields a 48 × 48 ARGB bitmap, and the drawable is stretched to
        // fill it.
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, size, size);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
