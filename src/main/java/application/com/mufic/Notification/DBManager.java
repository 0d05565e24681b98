/*
 * Opens the device's notifications.db through SQLiteOpenHelper, creating the table on first use.
 * It offers reading all rows and deleting all rows; the class has no insert method.
 */
package application.com.mufic.Notification;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The notifications stored on this device, in the SQLite table "notifications".
 */
public class DBManager extends SQLiteOpenHelper {

    private static final String TABLE = "notifications";

    public DBManager(Context context) {
        super(context, "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column name is the one that cursor-backed Android list adapters require.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, subject TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With no orderBy the row order is unspecified, and the caller must close the returned cursor.
     */
    public Cursor fetch() {
        return getReadableDatabase().query(TABLE, new String[]{"_id", "subject", "description"},
                null, null, null, null, null);
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
