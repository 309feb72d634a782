/*
 * Stores and looks up phone numbers in table inputHistory of history.db, through the inherited
 * BaseDao query. The helper and database are static, so all instances share one connection opened
 * lazily by getDatabase. saveHistory writes through the helper's importAsset and does nothing
 * until getDatabase has opened the database. hasPhone looks for an exact match and searchPhones
 * for a substring.
 */
package app.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import base.db.BaseDao;

public class InputHistoryDb extends BaseDao {
    /**
     * Passed to the helper when opening; HistoryDbHelper compares the stored version with its own
     * DB_VERSION, also 3, to decide whether to rebuild.
     */
    public static int DB_VERSION = 3;
    public static final String DB_NAME = "history.db";
    public static final String DB_PATH = "/data/data/com.example.phonebook/databases/" + DB_NAME;
    public static final File dbFile = new File(DB_PATH);

    public static final String TABLE_NAME = "inputHistory";
    public static final String COLUMN_PHONE = "phone";

    /**
     * IF NOT EXISTS lets saveHistory run this before every write without touching existing rows.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + (COLUMN_PHONE + " TEXT" + ")");
    public static String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;
    public static String QUERY_PHONE_SQL = "SELECT*FROM" + TABLE_NAME + " where" + COLUMN_PHONE + "like :";
    public static final String TAG = "HistoryDB";

    public Context context;

    public InputHistoryDb(Context parent) {
        this.context = parent;
    }

    public volatile static HistoryDbHelper helper;
    public volatile static SQLiteDatabase database;

    @Override
    public SQLiteDatabase getDatabase() {
        // Opens lazily. helper is set even when both opens fail, so after a failure it retries
        // only while the file is missing. The lock is the class's, as the fields are static.
        synchronized (InputHistoryDb.class) {
            if (!dbFile.exists() || helper == null) {
                openDatabase(context);
            }
            return database;
        }
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public boolean hasPhone(String phone) {
        Cursor cursor = null;
        try {
            cursor = query(null, InputHistoryDb.COLUMN_PHONE + " = ? ", new String[]{phone}, null);
            // Any exception, a null cursor or an empty result yields false, and the cursor is
            // closed in every case.
            return cursor != null && cursor.moveToNext();
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    public List<String> searchPhones(String phone) {
        List<String> mList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(null,
                    InputHistoryDb.COLUMN_PHONE + " like ?",
                    new String[]{"%" + phone + "%"}, null);
            // An exception ends the scan, and the rows read so far are returned.
            while (cursor != null && cursor.moveToNext()) {
                mList.add(cursor.getString(cursor.getColumnIndex(InputHistoryDb.COLUMN_PHONE)));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    public void saveHistory(String phone) {
        if (database == null || helper == null) return;
        // Makes sure the table is there, keeping its rows, before handing the value to the helper
        synchronized (this) {
            database.execSQL(InputHistoryDb.CREATE_TABLE_SQL);
        }
        // A value with line breaks is stored as several rows, and a repeated value adds another
        // row.
        helper.importAsset(phone, database);
    }

    private void openDatabase(Context context) {
        // A new helper replaces the old one on every call. When neither open succeeds, database
        // keeps its previous value and only the first exception is printed.
        helper = new HistoryDbHelper(context, DB_NAME, null, DB_VERSION);
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            try {
                database = helper.getReadableDatabase();
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }

}
