/*
 * Implements the setting store on a Room database against the Setting table. The constructor
 * prepares an insert-or-replace statement for the id, bool and value columns. insert writes all
 * the given settings in one transaction, and getAll maps each cursor row back to a Setting,
 * turning the stored integer flag into a Boolean. Neither method may be called while a suspending
 * Room transaction is open.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SettingDaoImpl implements SettingDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSetting;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public SettingDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfSetting = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts with an existing key overwrite it instead
                // of failing the insert.
                return "INSERT OR REPLACE INTO `Setting` (`id`,`bool`,`value`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Setting) entity);
            }

            public void bind(SupportSQLiteStatement statement, Setting entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                Boolean bool = entity.getBool();
                // SQLite has no boolean type, so the flag is stored as 1 for true, 0 for false and
                // NULL when absent; getAll reverses this mapping.
                Integer num = bool == null ? null : Integer.valueOf(bool.booleanValue() ? 1 : 0);
                if (num == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, num.intValue());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getValue());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Setting` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                Setting setting = (Setting) entity;
                if (setting.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, setting.getId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Setting";
            }
        };
    }

    // No type converters are used by this DAO.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<Setting> getAll() {
        // The argument count is 0 because this query has no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Setting", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        List<Setting> list;
        try {
            // Column indices are looked up by name once, before the loop, so reading does not
            // depend on column order; a missing column throws.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int boolIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bool");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            // The list is sized from the row count up front, and it is empty when the table has no
            // rows.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                Integer num = cursor.isNull(boolIndex) ? null : Integer.valueOf(cursor.getInt(boolIndex));
                // Any nonzero stored integer reads as true, e.g. 1 gives true, 0 gives false and 2
                // also gives true.
                Boolean bool = num == null ? null : Boolean.valueOf(num.intValue() != 0);
                String value = cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex);
                list.add(new Setting(id, bool, value));
            }
        } finally {
            // Closing the cursor and releasing the pooled query in finally frees both even if
            // mapping a row throws; the query object must not be used after release.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void insert(Setting... setting) {
        this.__db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if every setting was inserted, so
        // endTransaction commits all rows or rolls back all of them.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSetting.insert(setting);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
