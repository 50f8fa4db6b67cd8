/*
 * Stores terms-and-conditions entries, each a prefKey/prefValue pair with audit fields, in the
 * local termsAndConditions table, and reads back the non-archived ones. The same file also reads a
 * single row from the questions table. Writes go through one compiled statement inside one
 * transaction. Reads map cursor columns by position into TermsAndConditions and Questions objects.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.Questions;
import com.jalrerex.jodistaff.model.TermsAndConditions;

import java.util.ArrayList;
import java.util.List;

public class DBTermsAndConditions {

    /**
     * Upserts the whole list in one transaction, and any exception rolls back every row through
     * endTransaction in the finally block. No null check precedes the getters, so every element
     * must be non-null. prefKey, prefValue, createdOn, updatedOn and archivedOn must also be
     * non-null, because bindString rejects null.
     */
    public static void addTermsAndConditions(SQLiteDatabase database, List<TermsAndConditions> termsAndConditionsList) {
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO termsAndConditions " +
                "( id,prefKey,prefValue,createdBy,updatedBy,createdOn,updatedOn,archivedOn,isArchived " +
                ") VALUES " +
                "(?,?,?,?,?,?,?,?,?);");
        database.beginTransaction();
        try {

        for (int i=0; i<termsAndConditionsList.size(); i++) {
            // Resets the slots from the previous entry; all nine are bound again below.
            stmt.clearBindings();
            stmt.bindLong(1,termsAndConditionsList.get(i).getId());
            stmt.bindString(2, termsAndConditionsList.get(i).getPrefKey());
            stmt.bindString(3, termsAndConditionsList.get(i).getPrefValue());
            stmt.bindLong(4,termsAndConditionsList.get(i).getCreatedBy());
            stmt.bindLong(5, termsAndConditionsList.get(i).getUpdatedBy());
            stmt.bindString(6,termsAndConditionsList.get(i).getCreatedOn());
            stmt.bindString(7, termsAndConditionsList.get(i).getUpdatedOn());
            stmt.bindString(8, termsAndConditionsList.get(i).getArchivedOn());
            stmt.bindLong(9, termsAndConditionsList.get(i).getIsArchived());
            stmt.execute();
        }

        // Reached only after every entry has executed, so endTransaction commits.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            stmt.close();
        }
    }



    public static List<TermsAndConditions> getTermsAndConditions(SQLiteDatabase database, String filter)
    {

        List<TermsAndConditions> termsAndConditionsArrayList = new ArrayList<TermsAndConditions>();

        // A NULL isArchived is treated as not archived. Without an ORDER BY, the list order is not
        // specified.
        String query = "SELECT id,prefKey,prefValue,createdBy,updatedBy,createdOn,updatedOn,archivedOn,isArchived FROM termsAndConditions " +
                "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) ";

        Cursor cursor = database.rawQuery(query, null);


        // With no rows the loop is skipped and an empty list is returned.
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst()) {
                do {

                    TermsAndConditions termsAndConditions = new TermsAndConditions();
                    termsAndConditions.setId(cursor.getInt(0));
                    termsAndConditions.setPrefKey(cursor.getString(1));
                    termsAndConditions.setPrefValue(cursor.getString(2));
                    termsAndConditions.setCreatedBy(cursor.getInt(3));
                    termsAndConditions.setUpdatedBy(cursor.getInt(4));
                    termsAndConditions.setCreatedOn(cursor.getString(5));
                    termsAndConditions.setUpdatedOn(cursor.getString(6));
                    termsAndConditions.setArchivedOn(cursor.getString(7));
                    termsAndConditions.setIsArchived(cursor.getInt(8));

                    termsAndConditionsArrayList.add(termsAndConditions);

                } while (cursor.moveToNext());
            }
        }
        try
        {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            // Any exception from ending a transaction is ignored, so the list is still returned.
            database.endTransaction();
        } catch (Exception ignored)
        {
        }


        return termsAndConditionsArrayList;
    }

    /**
     * Reads one question by id, with no archive filter, and returns null when no such row exists.
     * The id column is not selected, so id is not set on the result.
     */
    public static Questions getQuestionData(SQLiteDatabase database, int id)
    {
        Questions questions = null;

        String query = "SELECT question,isRequired,createdBy,updatedBy,createdOn,updatedOn,isArchived" +
                " FROM questions where id = "+id+
                " LIMIT 1";

        Cursor cursor=null;
        try
        {
            // A failure here is logged below. The method then returns null unless the Questions
            // object was already created.
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        questions = new Questions();

                        questions.setQuestion(cursor.getString(0));
                        questions.setIsRequired(cursor.getInt(1));
                        questions.setCreatedBy(cursor.getInt(2));
                        questions.setUpdatedBy(cursor.getInt(3));
                        questions.setCreatedOn(cursor.getString(4));
                        questions.setUpdatedOn(cursor.getString(5));
                        questions.setIsArchived(cursor.getInt(6));


                    } while (cursor.moveToNext());
                }
            }
            try
            {
                cursor.close();
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.d("EmployeeDetails", "ERROR "+e.toString());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.d("EmployeeDetails", "ERROR 1"+e.toString());
            try
            {
                // If rawQuery threw, cursor is null and this close fails; that exception is logged
                // rather than thrown.
                cursor.close();
            } catch (Exception e1)
            {
                e1.printStackTrace();
                Log.d("EmployeeDetails", "ERROR 2"+e1.toString());
            }
        }


        return questions;
    }
}
