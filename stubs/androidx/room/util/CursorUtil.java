// Stand-in for androidx.room.util.CursorUtil (androidx.room:room-runtime, an AAR).
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {
    private CursorUtil() {
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        // Room also retries the name in backticks, which this stub does not.
        return cursor.getColumnIndexOrThrow(name);
    }
}
