/*
 * Records watched video ids in a one-column SQLite table. getInstance builds the single helper
 * lazily on the application context, so the static reference keeps no activity alive. markSeen
 * inserts an id and isSeen asks whether that id has a row. Both open the database on first use, so
 * the first call may do disk work and create the table through onCreate.
 */
package com.valvatec.learnenglish.room;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ids of the videos the user has watched, kept in the app's own SQLite database so that they
 * outlast the screen and the process. One instance per process.
 */
public class SeenVideoDatabase extends SQLiteOpenHelper {

    private static SeenVideoDatabase instance;

    /**
     * Synchronized so two threads calling at once cannot create two helpers on the same file.
     */
    public static synchronized SeenVideoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SeenVideoDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private SeenVideoDatabase(Context context) {
        super(context, "seen_videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key lets each id appear at most once, and markSeen relies on it to ignore
        // repeats.
        db.execSQL("CREATE TABLE seen_video (video_id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void markSeen(String videoId) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        // CONFLICT_IGNORE turns a second markSeen of the same id into a no-op instead of a
        // constraint error.
        getWritableDatabase().insertWithOnConflict("seen_video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean isSeen(String videoId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM seen_video WHERE video_id = ?", new String[]{videoId})) {
            // moveToFirst is true exactly when some row matched, so the query only needs to select
            // a constant. The cursor closes when the try block ends.
            return cursor.moveToFirst();
        }
    }
}
