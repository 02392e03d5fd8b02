// Stand-in for androidx.room.EntityDeletionOrUpdateAdapter (androidx.room:room-runtime, an AAR): the
// shared statement that deletes or updates an entity by its primary key.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityDeletionOrUpdateAdapter<T> extends SharedSQLiteStatement {
    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);
}
