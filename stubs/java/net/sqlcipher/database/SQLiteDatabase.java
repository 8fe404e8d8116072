/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase.
 * Why: SQLCipher encrypts its database through a native library, and that library can't load on
 * the JVM that runs this build and its tests (Robolectric), so the real SQLCipher AAR stays out of
 * the build. Written from this project's callers: Database/DatabaseHelper opens the database and
 * runs its statements through it; SplashScreenActivity, HomeScreenActivity and
 * VehicleLocatorFragment run rawQuery on it; and a dozen screens call loadLibs before they use the
 * database.
 *
 * Behaviour: every statement is handed on to the platform's android.database.sqlite.SQLiteDatabase
 * (real SQLite, under Robolectric too). loadLibs has nothing to load. The password is accepted and
 * not used, so the database file is not encrypted.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * SQLCipher loads its native libraries here. Nothing native is used, so there is nothing to do.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Opens the database file, creating it if needed. The folder must exist. The password is not
     * used (see the note at the top).
     */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public void close() {
        database.close();
    }

    /**
     * SQLCipher's hook for making custom cursors. The app passes none (null), so it has no members
     * here.
     */
    public interface CursorFactory {
    }
}
