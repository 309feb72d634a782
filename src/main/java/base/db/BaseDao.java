package base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A table of a database: subclasses give the database and the table's name.
 */
public abstract class BaseDao {

    public abstract SQLiteDatabase getDatabase();

    public abstract String getTableName();

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, orderBy);
    }
}
