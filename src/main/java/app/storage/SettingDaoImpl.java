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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores bool as INTEGER 1, 0 or NULL. Any nonzero integer reads back as true.
 */
public final class SettingDaoImpl implements SettingDao {
    private final u_2 __db;
    private final i_2 __insertionAdapterOfSetting;
    private final h_2 deletionAdapter;
    private final A deleteAllStatement;

    public SettingDaoImpl(u_2 db) {
        this.__db = db;
        this.__insertionAdapterOfSetting = new i_2(db) {
            @Override
            public String e() {
                // OR REPLACE replaces a row that conflicts on a unique key instead of rejecting
                // it, so saving a setting again keeps the latest bool and value.
                return "INSERT OR REPLACE INTO `Setting` (`id`,`bool`,`value`) VALUES (?,?,?)";
            }

            @Override
            public void i(k_2 statement, Object entity) {
                bind(statement, (Setting) entity);
            }

            public void bind(k_2 statement, Setting entity) {
                // Placeholders 1 to 3 follow the column order in the SQL above, so reorder both
                // together.
                if (entity.getId() == null) {
                    statement.u0(1);
                } else {
                    statement.u(1, entity.getId());
                }
                Boolean bool = entity.getBool();
                // true becomes 1, false becomes 0, and null becomes SQL NULL.
                Integer num = bool == null ? null : Integer.valueOf(bool.booleanValue() ? 1 : 0);
                if (num == null) {
                    statement.u0(2);
                } else {
                    statement.R(2, num.intValue());
                }
                if (entity.getValue() == null) {
                    statement.u0(3);
                } else {
                    statement.u(3, entity.getValue());
                }
            }
        };
        this.deletionAdapter = new h_2(db) {
            @Override
            public String e() {
                return "DELETE FROM `Setting` WHERE `id` = ?";
            }
        };
        this.deleteAllStatement = new A(db) {
            @Override
            public String e() {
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
        x_2 query = x_2.i("SELECT * FROM Setting", 0);
        this.__db.d();
        Cursor cursor = b_2.b(this.__db, query, false, null);
        List<Setting> list;
        try {
            // Columns are found by name, so the column order of SELECT * does not matter.
            int idIndex = a_2.e(cursor, "id");
            int boolIndex = a_2.e(cursor, "bool");
            int valueIndex = a_2.e(cursor, "value");
            // An empty table gives an empty list, not null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                Integer num = cursor.isNull(boolIndex) ? null : Integer.valueOf(cursor.getInt(boolIndex));
                // Any nonzero value counts as true. For example, a stored 2 reads as true.
                Boolean bool = num == null ? null : Boolean.valueOf(num.intValue() != 0);
                String value = cursor.isNull(valueIndex) ? null : cursor.getString(valueIndex);
                list.add(new Setting(id, bool, value));
            }
        } finally {
            // Runs even if reading a row throws, so the cursor and query are always released.
            cursor.close();
            query.B();
        }
        return list;
    }

    @Override
    public void insert(Setting... setting) {
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfSetting.k(setting);
            this.__db.z();
        } finally {
            this.__db.i();
        }
    }
}
