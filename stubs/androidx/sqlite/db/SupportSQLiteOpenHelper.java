// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper (androidx.sqlite:sqlite, an AAR):
// opens a database file and calls back to create or upgrade its schema.
package androidx.sqlite.db;

import android.content.Context;

/**
 * Opens a named database through a factory; unlike the library, its Callback offers only onCreate
 * and onUpgrade.
 */
public interface SupportSQLiteOpenHelper {
    SupportSQLiteDatabase getWritableDatabase();

    void close();

    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);
    }

    final class Configuration {
        public final Context context;
        public final String name;
        public final Callback callback;

        public Configuration(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }

    interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }
}
