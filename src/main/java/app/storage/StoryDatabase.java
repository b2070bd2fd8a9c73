/*
 * Stores Story records in one SQLite table named story, which onCreate builds the first time the
 * database file is opened. Each public method gets its own database handle and closes it with
 * try-with-resources. Rows are read back through toStory, so every query must select the columns
 * in the same order.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Story;

/**
 * class to store and handle story data
 */
public class StoryDatabase extends SQLiteOpenHelper {
    public StoryDatabase(Context context) {
        // Passes the database file name and schema version 1 to SQLiteOpenHelper.
        super(context, "storydb_20170512.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE story("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "title TEXT,"
                + "details TEXT ,"
                + "created INTEGER, "
                + "updated INTEGER" + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads by column position, so the cursor must hold _id, title, details, created and updated
     * in that order, as both queries select them.
     */
    private Story toStory(Cursor cursor) {
        Story story = new Story();
        story.id = cursor.getLong(0);
        story.header = cursor.getString(1);
        story.details = cursor.getString(2);
        story.dateCreated = cursor.getLong(3);
        story.dateModified = cursor.getLong(4);
        return story;
    }

    public long saveStory(Story s) throws Exception {
        ContentValues values = new ContentValues();
        values.put("title", s.id);
        values.put("title", s.header);
        values.put("details", s.details);
        values.put("created", s.dateCreated);
        values.put("updated", s.dateModified);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // An id of zero or less marks a story not yet stored, and insert returns the new
            // AUTOINCREMENT row id. Otherwise exactly one row must change. For example, id 7
            // updates the row where _id is "7" and returns 7, while a count of 0 throws.
            if (s.id <= 0) { // new story
                return db.insert("story", null, values);
            } else {
                int count = db.update("story", values, "_id = ?", new String[]{String.valueOf(s.id)});
                if (count != 1) throw new Exception("Update failed");
                return (s.id);
            }
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    public int deleteStory(long id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            return db.delete("story", "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public Story findStory(long id) {
        try (SQLiteDatabase db = getReadableDatabase()) {
            // Because _id is the primary key, at most one row matches. If the cursor is empty,
            // moveToFirst fails and null is returned.
            try (Cursor c = db.query("story", new String[]{"_id", "title", "details", "created", "updated"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    return toStory(c);
                }
                return null;
            }
        }
    }

    public ArrayList<Story> listStories() {
        ArrayList<Story> list = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase()) {
            // Orders stories so the most recently updated one comes first.
            String sql = "SELECT _id,title,details,created,updated FROM story ORDER BY updated DESC";
            try (Cursor c = db.rawQuery(sql, null)) {
                // On an empty table moveToFirst returns false and an empty list is returned.
                if (c != null && c.moveToFirst()) {
                    do {
                        list.add(toStory(c));
                    } while (c.moveToNext());
                }
            }
            return list;
        }
    }
}
