/*
 * Creates StorageFile objects and picks their lock. Sub files inherit the directory's lock,
 * absolute and SD card files get a lock of their own, and makeThreadSafe swaps in the one shared
 * lock.
 */
package com.las.core;

import android.os.Environment;

import java.io.File;

public final class StorageFileFactory {
    /** Shared by every thread-safe file, so two objects for one path never write at once. */
    private static final Object SHARED_LOCK = new Object();

    private StorageFileFactory() {
    }

    /** The file of that relative name in the directory; it takes the directory's lock. */
    public static StorageFile subFile(StorageFile dir, String name) {
        return new StorageFile(new File(dir.getFile(), name), dir.lock);
    }

    public static StorageFile absoluteFile(File file) {
        // A fresh lock guards only this object, so another object for the same path is not
        // excluded by it.
        return new StorageFile(file, new Object());
    }

    public static StorageFile makeThreadSafe(StorageFile file) {
        return new StorageFile(file.getFile(), SHARED_LOCK);
    }

    /** A file of that name at the top of the external storage (SD card). */
    public static StorageFile sdCardFile(String name) {
        // Uses the root of the primary external storage from
        // Environment.getExternalStorageDirectory.
        return new StorageFile(new File(Environment.getExternalStorageDirectory(), name), new Object());
    }
}
