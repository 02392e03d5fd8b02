// Stand-in for androidx.room.Room (androidx.room:room-runtime, an AAR).
package androidx.room;

import android.content.Context;

public final class Room {
    private Room() {
    }

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        // The name is not checked here, while the real method rejects a null or blank name.
        return new RoomDatabase.Builder<>(context, klass, name);
    }
}
