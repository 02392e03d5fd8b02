/*
 * Builds the database's open helper, whose delegate creates both version 2 tables on a new
 * database, and hands out one DAO of each kind, created on first request and shared by every later
 * caller.
 */
package com.calvania.realbilliards.battle.repository.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.storage.SettingDao;
import app.storage.SettingDaoImpl;
import app.storage.ShotSnapshotDao;
import app.storage.ShotSnapshotDaoImpl;

/**
 * AppDatabase's implementation in the shape Room generates: the version 2 tables and the DAOs.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that a DAO published by one thread is seen fully built by the others in the
     * double-checked reads below.
     */
    private volatile SettingDao settingDao;
    private volatile ShotSnapshotDao shotSnapshotDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 passed here is the schema version the open helper works with.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // One row per setting, keyed by its text id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Setting` (`id` TEXT NOT NULL, `bool` INTEGER, `value` TEXT, PRIMARY KEY(`id`))");
                // Keyed by ballCount, so the table holds one saved shot per ball count.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ShotSnapshot` (`ballCount` INTEGER NOT NULL, `ballsX` TEXT, `ballsY` TEXT, `dotsX` TEXT, `dotsY` TEXT, `angle` REAL, `spinAngle` REAL, `tipX` REAL, `tipY` REAL, `tipSize` REAL, `power` REAL, `stroke` REAL, PRIMARY KEY(`ballCount`))");
            }
        });
        return configuration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(configuration.context, configuration.name, callback));
    }

    @Override
    public SettingDao settingDao() {
        // The unsynchronized check skips the lock once the DAO exists; the second check inside the
        // lock keeps two racing threads from building two DAOs.
        if (settingDao == null) {
            synchronized (this) {
                if (settingDao == null) settingDao = new SettingDaoImpl(this);
            }
        }
        return settingDao;
    }

    @Override
    public ShotSnapshotDao shotSnapshotDao() {
        if (shotSnapshotDao == null) {
            synchronized (this) {
                if (shotSnapshotDao == null) shotSnapshotDao = new ShotSnapshotDaoImpl(this);
            }
        }
        return shotSnapshotDao;
    }
}
