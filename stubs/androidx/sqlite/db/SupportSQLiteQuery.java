// Stand-in for androidx.sqlite.db.SupportSQLiteQuery (androidx.sqlite:sqlite, an AAR).
package androidx.sqlite.db;

public interface SupportSQLiteQuery {
    String getSql();

    /** Binds this query's arguments to the program that runs it. */
    void bindTo(SupportSQLiteProgram program);
}
