/*
 * Tests the Room database behind the settings and the shot store. A fresh install read through
 * GlobalSettings holds one row per SettingKey, and a saved value reads back. A schema version 1
 * file built by hand is migrated and keeps its setting row, and then stores and finds a shot by
 * ball count.
 */
package com.calvania.realbilliards.battle.repository.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.battle.result.GlobalSettings;
import app.storage.Setting;
import app.storage.SettingKey;
import app.storage.ShotSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Before
    public void forgetTheLastTestsDatabase() throws Exception {
        // AppDatabase caches its instance in a static field; clearing it makes the next build open
        // this test's database instead of returning one left by an earlier test.
        java.lang.reflect.Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Map<String, Setting> byId(AppDatabase db) {
        Map<String, Setting> map = new HashMap<>();
        // Rows are keyed by id, so duplicate ids collapse to the last one read.
        for (Setting setting : db.settingDao().getAll()) map.put(setting.getId(), setting);
        return map;
    }

    @Test
    public void freshInstallHasEveryDefaultAndASavedSettingReadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch saved = new CountDownLatch(1);
        // The callbacks are Kotlin lambdas, so each must return Unit. The latch lets the test
        // block until the save finishes; if ten seconds pass, await returns false and the assert
        // fails.
        GlobalSettings.INSTANCE.saveSetting(context, SettingKey.Sound, false, "x", setting -> {
            saved.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(saved.await(10, TimeUnit.SECONDS));
        List<Setting> loaded = new ArrayList<>();
        CountDownLatch read = new CountDownLatch(1);
        GlobalSettings.INSTANCE.loadSettings(context, settings -> {
            loaded.addAll(settings);
            read.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(read.await(10, TimeUnit.SECONDS));
        Map<String, Setting> settings = new HashMap<>();
        for (Setting setting : loaded) settings.put(setting.getId(), setting);
        // Keyed by id, so this size matches only if every key is present.
        assertEquals(SettingKey.values().length, settings.size());
        // getBool returns a Boolean, so a null here fails by unboxing rather than by the assert.
        assertFalse(settings.get("UserAgreements").getBool());
        assertEquals("75", settings.get("ReleaseNotes").getValue());
        assertEquals(Boolean.FALSE, settings.get("Sound").getBool());
        assertEquals("x", settings.get("Sound").getValue());
    }

    @Test
    public void schemaOneIsMigratedAndAShotIsSavedByBallCount() {
        Context context = RuntimeEnvironment.getApplication();
        // Writes a version 1 schema directly with SQLite under the name billiards.db, so
        // AppDatabase.build meets an old database and must migrate it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("billiards.db"), null);
        old.execSQL("CREATE TABLE Setting (id TEXT NOT NULL, bool INTEGER, value TEXT, PRIMARY KEY(id))");
        old.execSQL("CREATE TABLE ShotData (id INTEGER)");
        old.execSQL("INSERT INTO Setting VALUES ('UserAgreements', 1, '')");
        old.setVersion(1);
        old.close();

        AppDatabase db = AppDatabase.build(context);
        assertEquals(Boolean.TRUE, byId(db).get("UserAgreements").getBool());
        // The old ShotData table held only an id, so no shot for four balls exists after
        // migration.
        assertNull(db.shotSnapshotDao().findByBallCount(4));
        // Only the ball count 4, the Y list "3,4" and the power 0.5 are checked back; the null
        // stroke must read back as null.
        db.shotSnapshotDao().insert(new ShotSnapshot(4, "1,2", "3,4", null, null, 90f, null, null, null, null, 0.5f, null));
        ShotSnapshot shot = db.shotSnapshotDao().findByBallCount(4);
        assertEquals("3,4", shot.getBallsY());
        assertEquals(0.5f, shot.getPower(), 0f);
        assertNull(shot.getStroke());
    }
}
