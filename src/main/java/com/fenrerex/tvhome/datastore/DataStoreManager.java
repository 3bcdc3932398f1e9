package com.fenrerex.tvhome.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrerex.tvhome.datastore.entity.ViewHistory;

/**
 * The local data store's types, and the play lists' view history: per play list the item last
 * watched and the list's first item at that time (a table of the app's database).
 */
public class DataStoreManager {

    /**
     * Turns stored records of type T into display items.
     */
    public interface HistoryConverter<T> {
    }

    private static final String DB_NAME = "datastore.db";
    private static final String TABLE = "view_history";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (playlist_id TEXT PRIMARY KEY, target_id TEXT, first_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper(Context context) {
        return new Helper(context.getApplicationContext());
    }

    /**
     * Replaces the play list's history.
     */
    public static void saveHistory(Context context, String playListId, String targetId, String firstId) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", playListId);
        values.put("target_id", targetId);
        values.put("first_id", firstId);
        try (Helper helper = helper(context)) {
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The play list's history, null when it has none.
     */
    public static ViewHistory getHistory(Context context, String playListId) {
        try (Helper helper = helper(context);
             Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] {"target_id", "first_id"},
                "playlist_id = ?", new String[] {playListId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ViewHistory history = new ViewHistory();
            history.targetId = cursor.getString(0);
            history.firstId = cursor.getString(1);
            return history;
        }
    }
}
