/*
 * Keeps events in SQLite so they survive a failed send or a restart. saveEvents inserts rows, and
 * loadEvents reads them back in insertion order. clearEvents deletes by timestamp, and
 * getLatestEventTimestamp gives the newest one. Every public method is synchronized on the helper
 * instance, so calls through one instance never overlap. Callers name the table; only the names in
 * TABLES are ever created.
 */
package com.supersonic.eventsmodule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local backup of events: one table per ad unit ("IS", "RV") with the event id, its timestamp
 * and its data.
 */
public class DataBaseEventsStorage extends SQLiteOpenHelper {
    /**
     * Each name gets its own table, with identical columns.
     */
    private static final String[] TABLES = {"IS", "RV"};
    private static final String COLUMN_EVENT_ID = "eventid";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_DATA = "data";

    public DataBaseEventsStorage(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /** Table names are quoted: IS is an SQL keyword. */
    private static String quoted(String table) {
        return "\"" + table + "\"";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // The AUTOINCREMENT _id is what loadEvents orders by, so rows come back in the order
            // they were inserted.
            db.execSQL("CREATE TABLE " + quoted(table) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_EVENT_ID + " INTEGER, " + COLUMN_TIMESTAMP + " INTEGER, "
                    + COLUMN_DATA + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored event rather than migrating it.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + quoted(table));
        }
        onCreate(db);
    }

    public synchronized void saveEvents(List<EventData> events, String table) {
        SQLiteDatabase db = getWritableDatabase();
        // Each insert stands alone, with no surrounding transaction, so rows written before a
        // failure stay in the table.
        for (EventData event : events) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_EVENT_ID, event.getEventId());
            values.put(COLUMN_TIMESTAMP, event.getTimeStamp());
            // The data is stored as JSON text and parsed back in loadEvents.
            values.put(COLUMN_DATA, event.getAdditionalData());
            db.insert(quoted(table), null, values);
        }
    }

    public synchronized ArrayList<EventData> loadEvents(String table) {
        ArrayList<EventData> events = new ArrayList<EventData>();
        Cursor cursor = getReadableDatabase().query(quoted(table),
                new String[]{COLUMN_EVENT_ID, COLUMN_TIMESTAMP, COLUMN_DATA},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                try {
                    // A row whose data no longer parses as JSON is skipped, and the remaining rows
                    // still load.
                    events.add(new EventData(cursor.getInt(0), cursor.getLong(1),
                            new JSONObject(cursor.getString(2))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws something other
            // than JSONException.
            cursor.close();
        }
        return events;
    }

    /** Removes the rows whose timestamp is at or before the given one. */
    public synchronized void clearEvents(String table, long timestamp) {
        // The timestamp is bound as a string but compared numerically because the column is
        // INTEGER. With rows at 100, 200 and 300, clearing at 200 leaves only 300.
        getWritableDatabase().delete(quoted(table), COLUMN_TIMESTAMP + " <= ?",
                new String[]{String.valueOf(timestamp)});
    }

    /** The newest timestamp in the table, 0 when it is empty. */
    public synchronized long getLatestEventTimestamp(String table) {
        // MAX over no rows is NULL, which IFNULL turns into 0.
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MAX(" + COLUMN_TIMESTAMP + "), 0) FROM " + quoted(table), null);
    }
}
