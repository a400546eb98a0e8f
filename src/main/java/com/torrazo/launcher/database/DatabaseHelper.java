/*
 * OrmLite helper for the launcher's SQLite store. It creates the tables for installed apps and
 * shortcuts when the database is first made, and drops and recreates both on any version change.
 * It also hands out one lazily built DAO per entity. Callers get DAOs through the two getters,
 * which cache the first DAO obtained for the life of the helper.
 */
package com.torrazo.launcher.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torrazo.launcher.InstalledAppInfo;
import com.torrazo.launcher.ShortcutEntity;

import java.sql.SQLException;

/**
 * Opens the "appliaction" database at version 1, holding tables for InstalledAppInfo and
 * ShortcutEntity.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Cached DAO for InstalledAppInfo; stays null until getAppInfoDao succeeds.
     */
    private Dao appInfoDao;

    private Dao shortcutDao;

    public DatabaseHelper(Context context) {
        super(context, "appliaction", null, 1);
    }

    /**
     * Builds the DAO on the first call. If getDao throws, the error is printed and null is
     * returned, and the next call tries again.
     */
    public Dao getAppInfoDao() {
        if (appInfoDao == null) {
            try {
                appInfoDao = getDao(InstalledAppInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return appInfoDao;
    }

    /**
     * Same lazy pattern as getAppInfoDao, for ShortcutEntity.
     */
    public Dao getShortcutDao() {
        if (null == shortcutDao)
            try {
                shortcutDao = getDao(ShortcutEntity.class);
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        return shortcutDao;
    }


    /**
     * Runs only when the database file is first created; a failure creating either table is
     * printed, not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, InstalledAppInfo.class);
            TableUtils.createTable(connectionSource, ShortcutEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Any version change deletes both tables and their rows, ignoring tables that do not
            // exist, then recreates them empty through onCreate.
            TableUtils.dropTable(connectionSource, InstalledAppInfo.class, true);
            TableUtils.dropTable(connectionSource, ShortcutEntity.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
