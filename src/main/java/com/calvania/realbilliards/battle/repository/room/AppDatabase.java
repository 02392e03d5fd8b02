package com.calvania.realbilliards.battle.repository.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.storage.Setting;
import app.storage.SettingDao;
import app.storage.SettingKey;
import app.storage.ShotSnapshotDao;
import app.storage.ShotSnapshotMigrations;

/**
 * The app's local database, schema version 2: the Setting rows and the saved practice shots
 * (ShotSnapshot). One instance per process. A database without settings (a fresh install) gets a
 * row for every SettingKey with its defaults, UserAgreements off, so the agreement screen shows.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract SettingDao settingDao();

    public abstract ShotSnapshotDao shotSnapshotDao();

    public static synchronized AppDatabase build(Context context) {
        if (instance == null) {
            AppDatabase db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "billiards.db")
                    .addMigrations(ShotSnapshotMigrations.INSTANCE.getMIGRATION_1_2())
                    .build();
            if (db.settingDao().getAll().isEmpty()) {
                SettingKey[] keys = SettingKey.values();
                Setting[] defaults = new Setting[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    defaults[i] = new Setting(keys[i].name(), keys[i].getDefaultEnabled(), keys[i].getDefaultValue());
                }
                db.settingDao().insert(defaults);
            }
            instance = db;
        }
        return instance;
    }

    public static AppDatabase getInstance(Context context) {
        return build(context);
    }
}
