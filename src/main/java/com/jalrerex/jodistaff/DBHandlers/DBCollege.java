/*
 * Moves college records between College objects and the SQLite table colleges through static
 * methods that take an open database. addColleges upserts a batch inside one transaction with a
 * single compiled statement, getCollegeData reads one row by id, and getColleges reads every row.
 * The column lists differ between methods: the writer binds locationId before locationInfo, and
 * getColleges selects city third. Each reader's indexes must therefore be checked against its own
 * SELECT, not against the writer. The city column maps to the model's cityName.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.College;

import java.util.ArrayList;
import java.util.List;

public class DBCollege {
    public final static String TAG = DBCollege.class.getSimpleName();

    DBCollege() {

    }

    /**
     * Returns the college with this id, or null. An empty result leaves it null, and any exception
     * is logged and swallowed, including the NullPointerException from closing a cursor that
     * rawQuery never returned.
     */
    public static College getCollegeData(SQLiteDatabase database, int Id) {
        College college = null;
        Cursor c = null;
        String selectQuery = "SELECT id, name, locationInfo, locationId, locationName, createdOn, updatedOn, isArchived, city " +
                "FROM colleges where id = " + Id;
        try {
            c = database.rawQuery(selectQuery, null);
            if (c.getCount() > 0 && c.moveToFirst()) {
                college = new College();

                // Indexes follow this method's SELECT: 2 is locationInfo, 3 is locationId and 8 is
                // city.
                college.setId(c.getInt(0));
                college.setName(c.getString(1));
                college.setLocationInfo(c.getString(2));
                college.setLocationId(c.getString(3));
                college.setLocationName(c.getString(4));
                college.setCreatedOn(c.getString(5));
                college.setUpdatedOn(c.getString(6));
                college.setIsArchived(c.getInt(7));
                college.setCityName(c.getString(8));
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
        return college;
    }

    /**
     * Upserts each College in one transaction; an empty list writes nothing but still logs a size
     * of 0.
     */
    public static void addColleges(final SQLiteDatabase database, final List<College> college) {
        String createQuery = "INSERT OR REPLACE INTO colleges " +
                "(id, name, locationId, locationInfo, locationName, createdOn, updatedOn, isArchived, city ) VALUES " +
                "(?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = database.compileStatement(createQuery);
        database.beginTransaction();
        try {
        for (int i = 0; i < college.size(); i++) {
            // Clears the previous row's values before binding this one.
            statement.clearBindings();
            statement.bindLong(1, college.get(i).getId());
            statement.bindString(2, college.get(i).getName());
            // Position 3 is locationId and position 4 is locationInfo, matching the column list
            // above, which puts locationId first.
            statement.bindString(3, college.get(i).getLocationId());
            statement.bindString(4, college.get(i).getLocationInfo());
            statement.bindString(5, college.get(i).getLocationName());
            statement.bindString(6, college.get(i).getCreatedOn());
            statement.bindString(7, college.get(i).getUpdatedOn());
            statement.bindLong(8, college.get(i).getIsArchived());
            statement.bindString(9, college.get(i).getCityName());

            statement.execute();
        }
        // Logged only after all rows have executed, just before the commit is marked.
        Log.d(TAG, "size in db::" + college.size());
        database.setTransactionSuccessful();
        } finally {
            // Commits when the transaction was marked successful; otherwise rolls back every row
            // of the batch.
            database.endTransaction();
            statement.close();
        }

    }

    /**
     * Returns one College per row of the table, with no archive filter, so archived colleges are
     * included; an empty table gives an empty list. Only id, name, city, locationId and
     * locationInfo are copied into each object, using the indexes of this SELECT.
     */
    public static List<College> getColleges(SQLiteDatabase database, String conditions) {
        List<College> collegeList = new ArrayList<College>();

        String selectQuery = "SELECT id, name, city, locationId, locationInfo, createdOn, updatedOn, isArchived FROM colleges ";
        Log.d(TAG, "getEmployees: " + selectQuery);
        Cursor c = database.rawQuery(selectQuery, null);

        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                College college = new College();

                // Index 2 here is city, unlike getCollegeData, where city is index 8.
                college.setId(c.getInt(0));
                college.setName(c.getString(1));
                college.setCityName(c.getString(2));
                college.setLocationId(c.getString(3));
                college.setLocationInfo(c.getString(4));

                collegeList.add(college);
            } while (c.moveToNext());
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception from ending a transaction is discarded so the list is still returned.
        try {
            database.endTransaction();
        } catch (Exception e) {
        }
        return collegeList;
    }
}
