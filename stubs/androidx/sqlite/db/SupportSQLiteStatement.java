// Stand-in for androidx.sqlite.db.SupportSQLiteStatement (androidx.sqlite:sqlite, an AAR).
package androidx.sqlite.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    long executeInsert();
}
