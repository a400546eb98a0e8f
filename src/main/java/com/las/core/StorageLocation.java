/*
 * Each constant names one kind of storage place; the enum carries no paths.
 */
package com.las.core;

/**
 * Where a stored file lives.
 */
public enum StorageLocation {
    ASSETS,
    SDCARD,
    FILES,
    ABSOLUTE,
    CACHE
}
