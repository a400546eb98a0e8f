/*
 * Holds a public, mutable list of InstalledAppInfo that callers read and change directly through
 * data.
 */
package com.torrazo.launcher;

import java.util.ArrayList;

/**
 * The launchable activities of the installed packages.
 */
public class AllAppsList {
    public ArrayList<InstalledAppInfo> data = new ArrayList<InstalledAppInfo>();
}
