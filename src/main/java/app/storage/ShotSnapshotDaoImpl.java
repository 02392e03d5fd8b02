/*
 * Implements the snapshot store on Room against the ShotSnapshot table. The constructor prepares
 * an insert-or-replace statement covering all twelve columns. insert writes the given snapshots in
 * one transaction, and findByBallCount rebuilds the row whose ballCount matches. Because ballCount
 * is the primary key, inserting a snapshot for an existing count replaces that row, and a lookup
 * sees at most one row. Neither method may run while a suspending Room transaction is open.
 */
package app.storage;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class ShotSnapshotDaoImpl implements ShotSnapshotDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfShotSnapshot;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public ShotSnapshotDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfShotSnapshot = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 12 follow this column list, and bind below must fill them in
                // the same order; a new column needs the list, the count of placeholders and bind
                // changed together.
                return "INSERT OR REPLACE INTO `ShotSnapshot` (`ballCount`,`ballsX`,`ballsY`,`dotsX`,`dotsY`,`angle`,`spinAngle`,`tipX`,`tipY`,`tipSize`,`power`,`stroke`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (ShotSnapshot) entity);
            }

            public void bind(SupportSQLiteStatement statement, ShotSnapshot entity) {
                // ballCount is a primitive bound directly, since its column is NOT NULL and it is
                // the key that decides which row gets replaced.
                statement.bindLong(1, entity.getBallCount());
                // An absent string binds as NULL, so it reads back as null rather than as an empty
                // string.
                if (entity.getBallsX() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBallsX());
                }
                if (entity.getBallsY() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getBallsY());
                }
                if (entity.getDotsX() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDotsX());
                }
                if (entity.getDotsY() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDotsY());
                }
                if (entity.getAngle() == null) {
                    statement.bindNull(6);
                } else {
                    // Floats are widened to double for the REAL columns and narrowed again by
                    // getFloat on read, so a value like 0.1f round-trips to the same float.
                    statement.bindDouble(6, entity.getAngle().floatValue());
                }
                if (entity.getSpinAngle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindDouble(7, entity.getSpinAngle().floatValue());
                }
                if (entity.getTipX() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindDouble(8, entity.getTipX().floatValue());
                }
                if (entity.getTipY() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindDouble(9, entity.getTipY().floatValue());
                }
                if (entity.getTipSize() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, entity.getTipSize().floatValue());
                }
                if (entity.getPower() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, entity.getPower().floatValue());
                }
                if (entity.getStroke() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindDouble(12, entity.getStroke().floatValue());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ShotSnapshot` WHERE `ballCount` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                statement.bindLong(1, ((ShotSnapshot) entity).getBallCount());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ShotSnapshot";
            }
        };
    }

    // No type converters are used by this DAO.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(ShotSnapshot... shotSnapshot) {
        this.__db.assertNotSuspendingTransaction();
        // setTransactionSuccessful runs only after every snapshot has been inserted, so the
        // finally block either commits them all or rolls them all back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfShotSnapshot.insert(shotSnapshot);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public ShotSnapshot findByBallCount(int ballCount) {
        // The argument count is 1, for the single placeholder that the next line fills.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ShotSnapshot WHERE ballCount = ?", 1);
        query.bindLong(1, ballCount);
        this.__db.assertNotSuspendingTransaction();
        ShotSnapshot shotSnapshot = null;
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Column indices are resolved by name before reading, so reading does not depend on
            // column order; a missing column throws.
            int ballCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ballCount");
            int ballsXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ballsX");
            int ballsYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ballsY");
            int dotsXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dotsX");
            int dotsYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dotsY");
            int angleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "angle");
            int spinAngleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "spinAngle");
            int tipXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tipX");
            int tipYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tipY");
            int tipSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tipSize");
            int powerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "power");
            int strokeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stroke");
            // moveToFirst is false when no row has this ball count, so the method returns null and
            // callers must handle that case.
            if (cursor.moveToFirst()) {
                // Read without a null check because the column is declared NOT NULL.
                int count = cursor.getInt(ballCountIndex);
                String ballsX = cursor.isNull(ballsXIndex) ? null : cursor.getString(ballsXIndex);
                String ballsY = cursor.isNull(ballsYIndex) ? null : cursor.getString(ballsYIndex);
                String dotsX = cursor.isNull(dotsXIndex) ? null : cursor.getString(dotsXIndex);
                String dotsY = cursor.isNull(dotsYIndex) ? null : cursor.getString(dotsYIndex);
                // The null checks keep an absent float null instead of letting getFloat turn it
                // into 0.
                Float angle = cursor.isNull(angleIndex) ? null : Float.valueOf(cursor.getFloat(angleIndex));
                Float spinAngle = cursor.isNull(spinAngleIndex) ? null : Float.valueOf(cursor.getFloat(spinAngleIndex));
                Float tipX = cursor.isNull(tipXIndex) ? null : Float.valueOf(cursor.getFloat(tipXIndex));
                Float tipY = cursor.isNull(tipYIndex) ? null : Float.valueOf(cursor.getFloat(tipYIndex));
                Float tipSize = cursor.isNull(tipSizeIndex) ? null : Float.valueOf(cursor.getFloat(tipSizeIndex));
                Float power = cursor.isNull(powerIndex) ? null : Float.valueOf(cursor.getFloat(powerIndex));
                Float stroke = cursor.isNull(strokeIndex) ? null : Float.valueOf(cursor.getFloat(strokeIndex));
                shotSnapshot = new ShotSnapshot(count, ballsX, ballsY, dotsX, dotsY, angle, spinAngle, tipX, tipY, tipSize, power, stroke);
            }
        } finally {
            // The cursor and the pooled query are freed even if building the snapshot throws.
            cursor.close();
            query.release();
        }
        return shotSnapshot;
    }
}
