/*
 * Reports whether external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as not
 * mounted.
 */
package com.las.core;

import android.os.Environment;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
