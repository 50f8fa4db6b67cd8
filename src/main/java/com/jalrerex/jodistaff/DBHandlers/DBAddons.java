/*
 * Copies add-on records between Addons objects and the SQLite table addons, in both directions,
 * through static methods that take an open SQLiteDatabase from the caller. addAddons writes a
 * batch in one transaction with a single compiled statement, getAddonsData reads one row by id,
 * and getAddons reads every row not marked as archived. All three use the same seventeen columns
 * in the same order, so cursor index n in the readers matches bind position n+1 in the writer.
 * Adding or moving a column means changing all three together.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.Addons;

import java.util.ArrayList;
import java.util.List;

public class DBAddons {
    public final static String TAG = DBAddons.class.getSimpleName();

    /**
     * Package-private and empty; every method is static, so callers need no instance.
     */
    DBAddons() {

    }

    /**
     * Upserts each element of addons into the table; an empty list still opens and commits an
     * empty transaction. Values are bound by position, so list order matters only for repeated
     * ids: if id is the table's key and two items share id 5, the later one is written last and
     * stays.
     */
    public static void addAddons(final SQLiteDatabase database, final List<Addons> addons) {
        String createQuery = "INSERT OR REPLACE INTO addons (id, name, description, photo, amtINR, amtUSD, CGSTINR, SGSTINR, terms, createdOn, createdBy, updatedOn, updatedBy, archivedOn, archivedBy, isArchived, orderId ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        // Compiled once and reused for every row; it is closed in the finally block after the
        // transaction ends.
        SQLiteStatement statement = database.compileStatement(createQuery);
        // One transaction covers the whole batch, so either every row is kept or, on any
        // exception, none are.
        database.beginTransaction();
        try {
        for (int i = 0; i < addons.size(); i++) {
            // Resets the previous row's values so nothing carries over from one row into the next.
            statement.clearBindings();
            statement.bindLong(1, addons.get(i).getId());
            // bindString rejects null, so a null text field throws here, the transaction is never
            // marked successful, and the whole batch is rolled back.
            statement.bindString(2, addons.get(i).getName());
            statement.bindString(3, addons.get(i).getDescription());
            statement.bindString(4, addons.get(i).getPhoto());
            statement.bindString(5, addons.get(i).getAmtINR());
            statement.bindString(6, addons.get(i).getAmtUSD());
            statement.bindString(7, addons.get(i).getCGSTINR());
            statement.bindString(8, addons.get(i).getSGSTINR());
            statement.bindString(9, addons.get(i).getTerms());
            statement.bindString(10, addons.get(i).getCreatedOn());
            statement.bindLong(11, addons.get(i).getCreatedBy());
            statement.bindString(12, addons.get(i).getUpdatedOn());
            statement.bindLong(13, addons.get(i).getUpdatedBy());
            statement.bindString(14, addons.get(i).getArchivedOn());
            statement.bindLong(15, addons.get(i).getArchivedBy());
            statement.bindLong(16, addons.get(i).getIsArchived());
            // The model's order value is stored in the orderId column.
            statement.bindLong(17, addons.get(i).getOrder());

            statement.execute();
        }
        // Reached only when every row has executed; without it, endTransaction would roll
        // everything back.
        database.setTransactionSuccessful();
        } finally {
            // Commits if the transaction was marked successful above, otherwise rolls back.
            database.endTransaction();
            statement.close();
        }

    }

    /**
     * Returns the row whose id equals Id, or null when there is none. Id is an int, so
     * concatenating it puts only digits and a minus sign into the SQL. Any exception is logged and
     * swallowed. If rawQuery itself fails, c is still null, so the close in the catch throws a
     * NullPointerException that the inner catch logs, and null is returned.
     */
    public static Addons getAddonsData(SQLiteDatabase database, int Id) {
        Addons addons = null;
        Cursor c = null;
        String selectQuery = "SELECT id, name, description, photo, amtINR, amtUSD, CGSTINR, SGSTINR, terms, createdOn, createdBy, updatedOn, updatedBy, archivedOn, archivedBy, isArchived, orderId FROM addons where id = " + Id;
        try {
            c = database.rawQuery(selectQuery, null);
            // getCount() > 0 guards the empty result; with zero rows addons stays null.
            if (c.getCount() > 0 && c.moveToFirst()) {
                // Once created, the object is returned even if a later column read throws, because
                // the catch below does not reset it.
                addons = new Addons();

                // Indexes follow the SELECT list, from 0 for id through 16 for orderId.
                addons.setId(c.getInt(0));
                addons.setName(c.getString(1));
                addons.setDescription(c.getString(2));
                addons.setPhoto(c.getString(3));
                addons.setAmtINR(c.getString(4));
                addons.setAmtUSD(c.getString(5));
                addons.setCGSTINR(c.getString(6));
                addons.setSGSTINR(c.getString(7));
                addons.setTerms(c.getString(8));
                addons.setCreatedOn(c.getString(9));
                // On an Android cursor, getInt on a NULL column gives 0 and getString gives null.
                addons.setCreatedBy(c.getInt(10));
                addons.setUpdatedOn(c.getString(11));
                addons.setUpdatedBy(c.getInt(12));
                addons.setArchivedOn(c.getString(13));
                addons.setArchivedBy(c.getInt(14));
                addons.setIsArchived(c.getInt(15));
                addons.setOrder(c.getInt(16));

            }

            // Closes the cursor on the normal path; a failure here is only logged.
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
        return addons;
    }

    /**
     * Returns one Addons per non-archived row, in cursor order, and an empty list rather than null
     * when nothing matches. Unlike getAddonsData, there is no catch around the query, so an
     * exception from rawQuery or a column read reaches the caller.
     */
    public static List<Addons> getAddons(SQLiteDatabase database, String conditions) {
        List<Addons> addonsList = new ArrayList<Addons>();

        // A row passes when isArchived is 0, NULL or any value other than 1. NULL needs its own IS
        // NULL test because NULL != 1 is not true in SQL. For example, with the values 0, NULL, 1
        // and 2, only the row holding 1 is left out.
        String selectQuery = "SELECT id, name , description, photo, amtINR, amtUSD, CGSTINR, SGSTINR, terms, createdOn, createdBy, updatedOn, updatedBy, archivedOn, archivedBy, isArchived, orderId FROM addons WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) ";
        Cursor c = database.rawQuery(selectQuery, null);

        if (c.getCount() > 0 && c.moveToFirst()) {
            // A do-while is used because moveToFirst already placed the cursor on the first row;
            // moveToNext returns false after the last row.
            do {
                Addons addons = new Addons();

                addons.setId(c.getInt(0));
                addons.setName(c.getString(1));
                addons.setDescription(c.getString(2));
                addons.setPhoto(c.getString(3));
                addons.setAmtINR(c.getString(4));
                addons.setAmtUSD(c.getString(5));
                addons.setCGSTINR(c.getString(6));
                addons.setSGSTINR(c.getString(7));
                addons.setTerms(c.getString(8));
                addons.setCreatedOn(c.getString(9));
                addons.setCreatedBy(c.getInt(10));
                addons.setUpdatedOn(c.getString(11));
                addons.setUpdatedBy(c.getInt(12));
                addons.setArchivedOn(c.getString(13));
                addons.setArchivedBy(c.getInt(14));
                addons.setIsArchived(c.getInt(15));
                addons.setOrder(c.getInt(16));


                addonsList.add(addons);
            } while (c.moveToNext());
        }
        // Reached only if the loop did not throw.
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addonsList;
    }


}
