/*
 * Moves media records between Media objects and the SQLite table media through static methods that
 * take an open database. addMedia upserts a batch in one transaction with a reused compiled
 * statement, getMediaData reads one row by id with every column, and getMedia reads all rows not
 * marked as archived. All three use the same eight columns in one order, so reader index n matches
 * writer bind position n+1.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.Media;

import java.util.ArrayList;
import java.util.List;

public class DBMedia {

    /**
     * Upserts every Media in the list in one transaction. Any exception, such as a null text field
     * passed to bindString, rolls back the whole batch through the finally block.
     */
    public static void addMedia(final SQLiteDatabase database, final List<Media> media) {
        String createQuery = "INSERT OR REPLACE INTO media " +
                "(id, type, file, caption,localPath, createdOn, updatedOn, isArchived ) VALUES " +
                "(?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = database.compileStatement(createQuery);
        database.beginTransaction();
        try {
        for (int i = 0; i < media.size(); i++) {
            statement.clearBindings();
            statement.bindLong(1, media.get(i).getId());
            // type is stored as an integer and read back with getInt.
            statement.bindLong(2, media.get(i).getType());
            statement.bindString(3, media.get(i).getFile());
            statement.bindString(4, media.get(i).getCaption());
            statement.bindString(5, media.get(i).getLocalPath());
            statement.bindString(6, media.get(i).getCreatedOn());
            statement.bindString(7, media.get(i).getUpdatedOn());
            statement.bindLong(8, media.get(i).getIsArchived());

            statement.execute();
        }
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }

    }

    /**
     * Returns the media row with this id, or null when none matches or the query throws. Failures,
     * including closing a null cursor, are logged and swallowed.
     */
    public static Media getMediaData(SQLiteDatabase database, int Id) {
        Media media = null;
        Cursor c = null;
        String selectQuery = "SELECT id, type, file, caption,localPath, createdOn, updatedOn, isArchived " +
                "FROM media where id = " + Id;
        try {
            c = database.rawQuery(selectQuery, null);
            if (c.getCount() > 0 && c.moveToFirst()) {
                media = new Media();

                media.setId(c.getInt(0));
                media.setType(c.getInt(1));
                media.setFile(c.getString(2));
                media.setCaption(c.getString(3));
                media.setLocalPath(c.getString(4));
                media.setCreatedOn(c.getString(5));
                media.setUpdatedOn(c.getString(6));
                media.setIsArchived(c.getInt(7));
            }

            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EmployeeDetails", "ERROR " + e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("EmployeeDetails", "ERROR 1" + e.toString());
            try {
                c.close();
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("EmployeeDetails", "ERROR 2" + e1.toString());
            }
        }
        return media;
    }

    /**
     * Returns non-archived media in cursor order, or an empty list when none match; a row passes
     * when isArchived is 0, NULL or any value other than 1. Each Media gets only id, type, file,
     * caption and localPath, although createdOn, updatedOn and isArchived are also selected.
     */
    public static List<Media> getMedia(SQLiteDatabase database, String conditions) {
        List<Media> mediaList = new ArrayList<Media>();

        String selectQuery = "SELECT id, type, file, caption,localPath, createdOn, updatedOn, isArchived FROM media " +
                " WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)";
        Cursor c = database.rawQuery(selectQuery, null);

        // Guards against an empty result; moveToFirst puts the cursor on the first row for the
        // do-while.
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                Media media = new Media();

                media.setId(c.getInt(0));
                media.setType(c.getInt(1));
                media.setFile(c.getString(2));
                media.setCaption(c.getString(3));
                media.setLocalPath(c.getString(4));
                mediaList.add(media);
            } while (c.moveToNext());
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions from ending a transaction are discarded so the list is still returned.
        try {
            database.endTransaction();
        } catch (Exception e) {
        }
        return mediaList;
    }
}
