// Stand-in for androidx.room.util.DBUtil (androidx.room:room-runtime, an AAR).
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class DBUtil {
    private DBUtil() {
    }

    public static Cursor query(RoomDatabase db, SupportSQLiteQuery query, boolean maybeCopy, CancellationSignal signal) {
        // maybeCopy is ignored here, while Room may copy the cursor into memory.
        return db.query(query, signal);
    }
}
