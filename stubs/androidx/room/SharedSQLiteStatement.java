// Stand-in for androidx.room.SharedSQLiteStatement (androidx.room:room-runtime, an AAR): one
// compiled statement reused for every call.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SharedSQLiteStatement {
    private final RoomDatabase database;
    private SupportSQLiteStatement statement;

    public SharedSQLiteStatement(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    public SupportSQLiteStatement acquire() {
        if (statement == null) statement = database.compileStatement(createQuery());
        return statement;
    }
}
