/*
 * Keeps recordings as rows of one SQLite table and hands them out as immutable UploadTask values,
 * built column by column. Every write goes through addRecording, deleteRecording, or the two
 * update wrappers that share the private update helper. Each write ends by calling notifyListener
 * after its database handle has closed. The listener field is static, so the last callback set is
 * shared by every RecordingDatabase instance and hears of writes made from any screen.
 */
package com.garvabex.secretsoundrecorderhd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvabex.secretsoundrecorderhd.callback.StatusCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings, newest first. Each call opens the database and closes it again; after each
 * change the static listener is told, so the open list refreshes.
 */
public class RecordingDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "recordings";
    /**
     * Shared by all instances; while it is null, writes notify no one.
     */
    private static StatusCallback listener;

    public RecordingDatabase(Context context) {
        // Takes the application context, so the helper never keeps a screen's context; the schema
        // version is 1.
        super(context.getApplicationContext(), "recordings.db", null, 1);
    }

    public static void setListener(StatusCallback callback) {
        listener = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, path TEXT, length INTEGER, time_added INTEGER,"
                + " saved_in_drive INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<UploadTask> getRecordings() {
        List<UploadTask> recordings = new ArrayList<>();
        // The projection's order fixes the indexes read below, from 0 for _id to 5 for
        // saved_in_drive; rows added in the same millisecond fall back to _id, so the later insert
        // still comes first.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.query(TABLE,
                new String[]{"_id", "name", "path", "length", "time_added", "saved_in_drive"},
                null, null, null, null, "time_added DESC, _id DESC")) {
            while (c.moveToNext()) {
                recordings.add(new UploadTask(c.getInt(0), c.getString(1), c.getString(2),
                        c.getLong(3), c.getLong(4), c.getInt(5)));
            }
        }
        return recordings;
    }

    public void addRecording(String name, String filePath, long length) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", filePath);
        values.put("length", length);
        // saved_in_drive is left unset, so a new row takes the table default of 0.
        values.put("time_added", System.currentTimeMillis());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE, null, values);
        }
        notifyListener();
    }

    public void updateRecording(UploadTask recording, String newName, String newFilePath) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        values.put("path", newFilePath);
        update(recording, values);
    }

    public void setSavedInDrive(UploadTask recording, int savedInDrive) {
        ContentValues values = new ContentValues();
        values.put("saved_in_drive", savedInDrive);
        update(recording, values);
    }

    public void deleteRecording(int id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
        notifyListener();
    }

    /**
     * Matches the row by the recording's id only and ignores its other fields; an id with no row
     * updates nothing but still notifies.
     */
    private void update(UploadTask recording, ContentValues values) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(recording.getId())});
        }
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) listener.onConnected();
    }
}
