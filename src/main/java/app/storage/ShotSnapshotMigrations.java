/*
 * Supplies the Room migration from schema 1 to 2 through a singleton accessor. The migration drops
 * the ShotData table and creates ShotSnapshot, with ballCount as the primary key and nullable
 * columns for the other ShotSnapshot fields.
 */
package app.storage;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class ShotSnapshotMigrations {

    public static final ShotSnapshotMigrations INSTANCE = new ShotSnapshotMigrations();

    // Schema 1 -> 2: the old ShotData table is replaced by ShotSnapshot.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // No rows are copied from ShotData, so the new table starts empty after the upgrade.
            database.execSQL("DROP TABLE ShotData");
            // The column names and types here must match the DAO's insert and read statements.
            database.execSQL("CREATE TABLE ShotSnapshot (`ballCount` INTEGER NOT NULL, `ballsX` TEXT, `ballsY` TEXT, `dotsX` TEXT, `dotsY` TEXT, `angle` REAL, `spinAngle` REAL, `tipX` REAL, `tipY` REAL, `tipSize` REAL, `power` REAL, `stroke` REAL, PRIMARY KEY(`ballCount`))");
        }
    };

    private ShotSnapshotMigrations() {
    }

    public final Migration getMIGRATION_1_2() {
        return MIGRATION_1_2;
    }
}
