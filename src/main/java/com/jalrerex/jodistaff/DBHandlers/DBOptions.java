/*
 * Writes Options rows into the local options table in one transaction and reads a single row back
 * by id. The writer binds six fields in the same column order the reader selects them, so a schema
 * change must touch both methods and their indexes.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.Options;

import java.util.List;

public class DBOptions {

    public DBOptions(){

    }

    /**
     * Upserts each option with one compiled INSERT OR REPLACE inside a transaction, so a row that
     * clashes on a key such as id is overwritten. A null list element throws NullPointerException,
     * and a null string field makes bindString throw. Either way, the finally block ends the
     * transaction uncommitted and the whole batch rolls back.
     */
    public static void addOptions(SQLiteDatabase db , List<Options> optionsList) {
        SQLiteStatement stmt = db
                .compileStatement("INSERT OR REPLACE INTO options (" +
                        "id"+ "," + //1
                        "questionId"+ "," + //2
                        "optionText"+ "," + //3
                        "createdOn"+ "," + //4
                        "updatedOn"+ "," + //5
                        "isArchived" + //6
                        " ) VALUES (?,?,?,?,?,?);");


        db.beginTransaction();
        try {

                for (int i=0; i< optionsList.size(); i++) {

                    stmt.clearBindings();

                    stmt.bindLong(1, optionsList.get(i).getId());
                    stmt.bindLong(2, optionsList.get(i).getQuestionId());
                    stmt.bindString(3, optionsList.get(i).getOptionText());
                    stmt.bindString(4, optionsList.get(i).getCreatedOn());
                    stmt.bindString(5, optionsList.get(i).getUpdatedOn());
                    stmt.bindLong(6, optionsList.get(i).getIsArchived());

                    stmt.execute();

                }

                db.setTransactionSuccessful();

        } finally {
        db.endTransaction();
        stmt.close();
        }





    }

    /**
     * Returns the option with the given id, or null when there is none or when the query throws,
     * since exceptions are logged rather than rethrown. Unlike the news and question list readers,
     * this query does not filter out archived rows.
     */
    public static Options getOptionsData(SQLiteDatabase db, int id) {
        Options options = null;
        String qry;

        qry = "SELECT id, questionId, optionText, createdOn,updatedOn,isArchived FROM options where id = " + id ;

        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery(qry, null);
            if (cursor.getCount() > 0) {

                if( cursor.moveToFirst() ) {
                    options = new Options();

                    options.setId(cursor.getInt(0));
                    options.setQuestionId(cursor.getInt(1));
                    options.setOptionText(cursor.getString(2));
                    options.setCreatedOn(cursor.getString(3));
                    options.setUpdatedOn(cursor.getString(4));
                    options.setIsArchived(cursor.getInt(5));
                }
            }


            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EmployeeDetails", "ERROR "+e.toString());

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("EmployeeDetails", "ERROR 1"+ e.toString());

            // If rawQuery itself threw, cursor is still null, so this close throws; that exception
            // is caught below and logged as ERROR 2.
            try {
                cursor.close();
            } catch (Exception e1) {

                e1.printStackTrace();
                Log.d("EmployeeDetails", "ERROR 2"+e1.toString());

            }

        }

        return options;
    }


}
