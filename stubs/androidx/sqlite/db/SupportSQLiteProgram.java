// Stand-in for androidx.sqlite.db.SupportSQLiteProgram (androidx.sqlite:sqlite, an AAR): the
// bind calls of a compiled statement or query.
package androidx.sqlite.db;

public interface SupportSQLiteProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);
}
