/*
 * Opens the history database and keeps its single phone table in shape, rebuilding it from the SQL
 * in InputHistoryDb. Text passed to importAsset is split into lines, and each non-blank line is
 * inserted as a row.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import lib.util.device.file.AssetFileUtil;

public class HistoryDbHelper extends SQLiteOpenHelper {
    public Context context;

    public static final int DB_VERSION = 3;

    public HistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The drop runs first, so creation always starts from an empty table.
        synchronized (this) {
            db.execSQL(InputHistoryDb.DROP_TABLE_SQL);
            db.execSQL(InputHistoryDb.CREATE_TABLE_SQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is below the requested one.
        // With DB_VERSION at 3, any older version is rebuilt, which drops all saved rows.
        if (oldVersion != DB_VERSION) {
            synchronized (this) {
                db.execSQL(InputHistoryDb.DROP_TABLE_SQL);
                db.execSQL(InputHistoryDb.CREATE_TABLE_SQL);
            }
        }
    }

    public void importAsset(String text, SQLiteDatabase db) {
        copyAsset(db, text);
    }

    private void createFromAsset(SQLiteDatabase db) {
        long currTime = System.currentTimeMillis();
        // Reads the citylist asset into the table and logs the elapsed milliseconds.
        copyAsset(db, AssetFileUtil.readAsset(context, "citylist"));
        Log.i(InputHistoryDb.TAG, " createDBFromAsset time = " + (System.currentTimeMillis() - currTime));
    }

    /**
     * Each non-blank line of text becomes one row of the phone column.
     */
    private void copyAsset(SQLiteDatabase db, String text) {
        if (text == null) return;
        // Lines are trimmed before checking and storing, so "  123 " is stored as 123 and a
        // whitespace-only line adds nothing.
        for (String line : text.split("\n")) {
            if (line.trim().length() > 0) {
                db.execSQL("INSERT INTO " + InputHistoryDb.TABLE_NAME + " (" + InputHistoryDb.COLUMN_PHONE + ") VALUES (?)",
                        new Object[]{line.trim()});
            }
        }
    }
}
