// Stand-in for androidx.room.EntityInsertionAdapter (androidx.room:room-runtime, an AAR).
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    /**
     * Unlike Room, the statement is never released after the inserts.
     */
    public final void insert(T[] entities) {
        SupportSQLiteStatement statement = acquire();
        for (T entity : entities) {
            bind(statement, entity);
            statement.executeInsert();
        }
    }
}
