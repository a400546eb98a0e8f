package com.torrazo.launcher;

import java.util.ArrayList;

/**
 * The launchable activities of the installed packages.
 */
public class AllAppsList {
    public ArrayList<AppInfo2> data = new ArrayList<AppInfo2>();
}
