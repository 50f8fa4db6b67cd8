/*
 * Moves category records between Category objects and the SQLite table category through static
 * methods that take an open database. addCategory upserts a batch in a single transaction using
 * one compiled statement, while getCategoryData reads one row by id and getCategory reads all rows
 * not marked as archived. The twelve columns appear in the same order in all three methods, so
 * reader index n pairs with writer bind position n+1. plans is stored and read back as text.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.Category;

import java.util.ArrayList;
import java.util.List;

public class DBCategory {

    public final static String TAG = DBCategory.class.getSimpleName();

    /**
     * Package-private and empty; all methods are static.
     */
    DBCategory() {

    }

    /**
     * Upserts every Category in the list; an empty list commits an empty transaction. If id is the
     * table's key, a later item with a repeated id overwrites an earlier one from the same batch.
     */
    public static void addCategory(final SQLiteDatabase database, final List<Category> category) {

        String createQuery = "INSERT OR REPLACE INTO category " +
                "(id, name , description, isFeatured, createdOn,createdBy, updatedOn, updatedBy, archivedOn, archivedBy, isArchived, plans ) VALUES " +
                "(?,?,?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = database.compileStatement(createQuery);
        // The whole batch shares this transaction. An exception on any row, such as bindString
        // receiving a null field, skips setTransactionSuccessful, and the finally block rolls
        // every row back.
        database.beginTransaction();
        try {
        for (int i = 0; i < category.size(); i++) {
            // Clears the last row's bindings before binding the next row.
            statement.clearBindings();
            statement.bindLong(1, category.get(i).getId());
            statement.bindString(2, category.get(i).getName());
            statement.bindString(3, category.get(i).getDescription());
            // isFeatured is bound as an integer, matching the getInt used to read it back.
            statement.bindLong(4, category.get(i).getIsFeatured());
            statement.bindString(5, category.get(i).getCreatedOn());
            statement.bindLong(6, category.get(i).getCreatedBy());
            statement.bindString(7, category.get(i).getUpdatedOn());
            statement.bindLong(8, category.get(i).getUpdatedBy());
            statement.bindString(9, category.get(i).getArchivedOn());
            statement.bindLong(10, category.get(i).getArchivedBy());
            statement.bindLong(11, category.get(i).getIsArchived());
            statement.bindString(12, category.get(i).getPlans());

            statement.execute();
        }
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }

    }

    /**
     * Returns the category with this id, or null if the query finds no row or throws. When
     * rawQuery throws, c is null, so the close in the catch raises a NullPointerException that is
     * itself caught and logged, and null is returned.
     */
    public static Category getCategoryData(SQLiteDatabase database, int Id) {
        Category category = null;
        Cursor c = null;
        String selectQuery = "SELECT id, name , description, isFeatured, createdOn, createdBy, updatedOn, updatedBy, archivedOn, archivedBy, isArchived, plans " +
                "FROM category where id = " + Id;
        try {
            c = database.rawQuery(selectQuery, null);
            // On an empty result the block is skipped and null is returned.
            if (c.getCount() > 0 && c.moveToFirst()) {
                category = new Category();

                // Column indexes follow the SELECT list; NULL integers read as 0 and NULL text
                // reads as null.
                category.setId(c.getInt(0));
                category.setName(c.getString(1));
                category.setDescription(c.getString(2));
                category.setIsFeatured(c.getInt(3));
                category.setCreatedOn(c.getString(4));
                category.setCreatedBy(c.getInt(5));
                category.setUpdatedOn(c.getString(6));
                category.setUpdatedBy(c.getInt(7));
                category.setArchivedOn(c.getString(8));
                category.setArchivedBy(c.getInt(9));
                category.setIsArchived(c.getInt(10));
                category.setPlans(c.getString(11));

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
        return category;
    }

    /**
     * Returns every category whose isArchived is not 1 (that is, 0, NULL or any other value), in
     * cursor order. The list is empty rather than null when nothing matches. Exceptions from the
     * query or from a column read are not caught here.
     */
    public static List<Category> getCategory(SQLiteDatabase database, String conditions) {
        List<Category> categoryList = new ArrayList<Category>();

        String selectQuery = "SELECT id, name , description, isFeatured, createdOn, createdBy,updatedOn, updatedBy, archivedOn, archivedBy, isArchived, plans FROM category WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) ";
        Cursor c = database.rawQuery(selectQuery, null);

        // moveToFirst positions the cursor on the first row, so the do-while reads it before
        // moveToNext advances.
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                Category category = new Category();

                category.setId(c.getInt(0));
                category.setName(c.getString(1));
                category.setDescription(c.getString(2));
                category.setIsFeatured(c.getInt(3));
                category.setCreatedOn(c.getString(4));
                category.setCreatedBy(c.getInt(5));
                category.setUpdatedOn(c.getString(6));
                category.setUpdatedBy(c.getInt(7));
                category.setArchivedOn(c.getString(8));
                category.setArchivedBy(c.getInt(9));
                category.setIsArchived(c.getInt(10));
                category.setPlans(c.getString(11));

                categoryList.add(category);
            } while (c.moveToNext());
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ends a transaction open on this connection; any exception this raises is discarded so
        // the list is still returned.
        try {
            database.endTransaction();
        } catch (Exception e) {
        }
        return categoryList;
    }
}
