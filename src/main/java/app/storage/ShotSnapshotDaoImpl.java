package app.storage;

import a0.A;
import a0.h_2;
import a0.i_2;
import a0.u_2;
import a0.x_2;

import android.database.Cursor;

import c0.a_2;
import c0.b_2;

import e0.k_2;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes ShotSnapshot rows. The Float fields map to REAL columns, and a null Float is
 * stored as NULL.
 */
public final class ShotSnapshotDaoImpl implements ShotSnapshotDao {

    private final u_2 __db;
    private final i_2 __insertionAdapterOfShotSnapshot;

    private final h_2 deletionAdapter;

    private final A deleteAllStatement;

    public ShotSnapshotDaoImpl(u_2 db) {
        this.__db = db;
        this.__insertionAdapterOfShotSnapshot = new i_2(db) {
            @Override
            public String e() {
                // OR REPLACE makes saving a snapshot for a ballCount that is already present
                // overwrite that row, because ballCount is the primary key in the 1 to 2
                // migration.
                return "INSERT OR REPLACE INTO `ShotSnapshot` (`ballCount`,`ballsX`,`ballsY`,`dotsX`,`dotsY`,`angle`,`spinAngle`,`tipX`,`tipY`,`tipSize`,`power`,`stroke`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void i(k_2 statement, Object entity) {
                bind(statement, (ShotSnapshot) entity);
            }

            public void bind(k_2 statement, ShotSnapshot entity) {
                // ballCount is a primitive and is always bound. Placeholders 1 to 12 follow the
                // column list above and must change with it.
                statement.R(1, entity.getBallCount());
                if (entity.getBallsX() == null) {
                    statement.u0(2);
                } else {
                    statement.u(2, entity.getBallsX());
                }
                if (entity.getBallsY() == null) {
                    statement.u0(3);
                } else {
                    statement.u(3, entity.getBallsY());
                }
                if (entity.getDotsX() == null) {
                    statement.u0(4);
                } else {
                    statement.u(4, entity.getDotsX());
                }
                if (entity.getDotsY() == null) {
                    statement.u0(5);
                } else {
                    statement.u(5, entity.getDotsY());
                }
                if (entity.getAngle() == null) {
                    statement.u0(6);
                } else {
                    statement.G(6, entity.getAngle().floatValue());
                }
                if (entity.getSpinAngle() == null) {
                    statement.u0(7);
                } else {
                    statement.G(7, entity.getSpinAngle().floatValue());
                }
                if (entity.getTipX() == null) {
                    statement.u0(8);
                } else {
                    statement.G(8, entity.getTipX().floatValue());
                }
                if (entity.getTipY() == null) {
                    statement.u0(9);
                } else {
                    statement.G(9, entity.getTipY().floatValue());
                }
                if (entity.getTipSize() == null) {
                    statement.u0(10);
                } else {
                    statement.G(10, entity.getTipSize().floatValue());
                }
                if (entity.getPower() == null) {
                    statement.u0(11);
                } else {
                    statement.G(11, entity.getPower().floatValue());
                }
                if (entity.getStroke() == null) {
                    statement.u0(12);
                } else {
                    statement.G(12, entity.getStroke().floatValue());
                }
            }
        };
        this.deletionAdapter = new h_2(db) {
            @Override
            public String e() {
                return "DELETE FROM `ShotSnapshot` WHERE `ballCount` = ?";
            }
        };
        this.deleteAllStatement = new A(db) {
            @Override
            public String e() {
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
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfShotSnapshot.k(shotSnapshot);
            this.__db.z();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public ShotSnapshot findByBallCount(int ballCount) {
        // Binds one parameter. At most one row can match, since ballCount is the primary key.
        x_2 query = x_2.i("SELECT * FROM ShotSnapshot WHERE ballCount = ?", 1);
        query.R(1, ballCount);
        this.__db.d();
        ShotSnapshot shotSnapshot = null;
        Cursor cursor = b_2.b(this.__db, query, false, null);
        try {
            // Indexes are found by column name, so the column order of SELECT * does not matter.
            int ballCountIndex = a_2.e(cursor, "ballCount");
            int ballsXIndex = a_2.e(cursor, "ballsX");
            int ballsYIndex = a_2.e(cursor, "ballsY");
            int dotsXIndex = a_2.e(cursor, "dotsX");
            int dotsYIndex = a_2.e(cursor, "dotsY");
            int angleIndex = a_2.e(cursor, "angle");
            int spinAngleIndex = a_2.e(cursor, "spinAngle");
            int tipXIndex = a_2.e(cursor, "tipX");
            int tipYIndex = a_2.e(cursor, "tipY");
            int tipSizeIndex = a_2.e(cursor, "tipSize");
            int powerIndex = a_2.e(cursor, "power");
            int strokeIndex = a_2.e(cursor, "stroke");
            // Only the first row is read. With no match, shotSnapshot stays null and null is
            // returned.
            if (cursor.moveToFirst()) {
                // The schema declares ballCount NOT NULL, so it is read without a null check.
                int count = cursor.getInt(ballCountIndex);
                String ballsX = cursor.isNull(ballsXIndex) ? null : cursor.getString(ballsXIndex);
                String ballsY = cursor.isNull(ballsYIndex) ? null : cursor.getString(ballsYIndex);
                String dotsX = cursor.isNull(dotsXIndex) ? null : cursor.getString(dotsXIndex);
                String dotsY = cursor.isNull(dotsYIndex) ? null : cursor.getString(dotsYIndex);
                // isNull is checked first because getFloat alone cannot tell NULL from 0, and a
                // missing angle would otherwise come back as 0.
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
            // Runs even if a read throws, so the cursor and query are always released.
            cursor.close();
            query.B();
        }
        return shotSnapshot;
    }
}
