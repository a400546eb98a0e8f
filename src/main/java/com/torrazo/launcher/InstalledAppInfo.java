/*
 * An entry of the all-apps list that is also an ORMLite row: componentKey is its primary key and
 * iconData holds its icon as PNG bytes. componentName, intent and title are filled at load time.
 * encodeIcon and decodeIcon convert between the bitmap and the stored bytes. Equality and hashing
 * go only by component name, so lists and sets treat two loads of the same activity as one entry.
 */
package com.torrazo.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayOutputStream;

/**
 * An application of the all-apps list, and the stored row of its category and launch count. The
 * row is keyed by "package:class". Its table keeps the name "appinfo2" that stored databases have.
 */
@DatabaseTable(tableName = "appinfo2")
public class InstalledAppInfo extends ShortcutInfo {
    /**
     * id = true makes ORMLite find, update and delete rows by this key.
     */
    @DatabaseField(id = true)
    public String componentKey;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] iconData;
    public ComponentName componentName;

    public InstalledAppInfo() {
    }

    public static byte[] encodeIcon(Bitmap icon) {
        // Null in gives null out, so an app with no icon stores a null column.
        if (icon == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on it.
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap decodeIcon(byte[] data) {
        // decodeByteArray returns null for bytes it cannot decode.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The entry of this launcher's own app (the activity its package launches with).
     */
    public static InstalledAppInfo getLauncherAppInfo(Launcher launcher) {
        InstalledAppInfo info = new InstalledAppInfo();
        // getLaunchIntentForPackage can return null; componentName then stays null too.
        info.intent = launcher.getPackageManager().getLaunchIntentForPackage(launcher.getPackageName());
        info.componentName = info.intent == null ? null : info.intent.getComponent();
        return info;
    }

    /**
     * Two entries are equal when they name the same activity.
     */
    @Override
    public boolean equals(Object o) {
        // An entry whose componentName is null equals no entry, while hashCode gives it 0.
        return o instanceof InstalledAppInfo && componentName != null && componentName.equals(((InstalledAppInfo) o).componentName);
    }

    @Override
    public int hashCode() {
        return componentName == null ? 0 : componentName.hashCode();
    }
}
