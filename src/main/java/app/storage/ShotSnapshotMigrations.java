package app.storage;

import b0.a_2;
import e0.g_2;
import n5.l_2;

public final class ShotSnapshotMigrations {

    public static final ShotSnapshotMigrations INSTANCE = new ShotSnapshotMigrations();

    // Schema 1 -> 2: the old ShotData table is replaced by ShotSnapshot.
    private static final a_2 MIGRATION_1_2 = new a_2(1, 2) {
        @Override
        public void a(g_2 database) {
            l_2.f(database, "database");
            // No rows are copied from ShotData before it is dropped, so shots saved under schema 1
            // are gone after this step.
            database.s("DROP TABLE ShotData");
            // Columns and primary key must match the SQL used in ShotSnapshotDaoImpl.
            database.s("CREATE TABLE ShotSnapshot (`ballCount` INTEGER NOT NULL, `ballsX` TEXT, `ballsY` TEXT, `dotsX` TEXT, `dotsY` TEXT, `angle` REAL, `spinAngle` REAL, `tipX` REAL, `tipY` REAL, `tipSize` REAL, `power` REAL, `stroke` REAL, PRIMARY KEY(`ballCount`))");
        }
    };

    private ShotSnapshotMigrations() {
    }

    public final a_2 getMIGRATION_1_2() {
        return MIGRATION_1_2;
    }
}
