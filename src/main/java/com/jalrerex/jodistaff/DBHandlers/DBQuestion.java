/*
 * Stores Questions objects in the local questions table and reads them back, either all
 * non-archived rows or one row by id. Each batch is written in one transaction with a single
 * compiled INSERT OR REPLACE. Reads map cursor columns to setters by position, so each SELECT list
 * and its index numbers must change together.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.Questions;

import java.util.ArrayList;
import java.util.List;

public class DBQuestion {

	public DBQuestion(){

	}

	/**
	 * Rows are written in list order, so of two items with the same id, the later one remains. A
	 * null element or a null string field throws, and the transaction then ends without committing
	 * any of the batch.
	 */
	public static void addQuestions(SQLiteDatabase db , List<Questions> questionsList){
		SQLiteStatement stmt = db
				.compileStatement("INSERT OR REPLACE INTO questions (" +
						" id"+ "," + //1
						"question"+ "," + //2
						"isRequired"+ "," + //3
						"createdBy" + "," + //4
						"updatedBy" + "," + //5
						"createdOn"+ "," + //6
						"updatedOn"+ "," + //7
						"isArchived" + //8
						" ) VALUES (?,?,?,?,?,?,?,?);");


		db.beginTransaction();
		try {
		for (int i=0; i< questionsList.size(); i++) {

			stmt.clearBindings();

			stmt.bindLong(1, questionsList.get(i).getId());
			stmt.bindString(2, questionsList.get(i).getQuestion());
			stmt.bindLong(3, questionsList.get(i).getIsRequired());
            stmt.bindLong(4, questionsList.get(i).getCreatedBy());
            stmt.bindLong(5, questionsList.get(i).getUpdatedBy());
            stmt.bindString(6, questionsList.get(i).getCreatedOn());
            stmt.bindString(7, questionsList.get(i).getUpdatedOn());
			stmt.bindLong(8, questionsList.get(i).getIsArchived());

			stmt.execute();

		}

		db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			stmt.close();
		}

	}

	/**
	 * Returns every question whose isArchived is not 1, including NULL; an empty result gives an
	 * empty list, not null. The query has no ORDER BY, so the list comes back in whatever order
	 * SQLite returns and that order should not be relied on.
	 */
	public static List<Questions> getQuestions(SQLiteDatabase db , String selection_arg) {
		final List<Questions> questionsList = new ArrayList<Questions>();
		String qry;

		// selection_arg is not applied to the query
		qry = "SELECT id,question,isRequired,createdBy,updatedBy,createdOn,updatedOn,isArchived FROM questions "
				+ "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) ";


		Cursor cursor = db.rawQuery(qry, null);
		if (cursor.getCount() > 0) {

			if( cursor.moveToFirst() ) {
				do {
					Questions mQuestions = new Questions();
					mQuestions.setId(cursor.getInt(0));
					mQuestions.setQuestion(cursor.getString(1));
					mQuestions.setIsRequired(cursor.getInt(2));
                    mQuestions.setCreatedBy(cursor.getInt(3));
                    mQuestions.setUpdatedBy(cursor.getInt(4));
                    mQuestions.setCreatedOn(cursor.getString(5));
                    mQuestions.setUpdatedOn(cursor.getString(6));
					mQuestions.setIsArchived(cursor.getInt(7));

					questionsList.add(mQuestions);
				} while(cursor.moveToNext());
			}
		}


		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionsList;
	}

	/**
	 * Returns the question with this id, archived or not. It returns null when no row matches or
	 * when the query throws; the exception is logged. The id column is not selected and setId is
	 * not called, so the result's id is whatever a new Questions starts with. The other indexes
	 * shift down by one, so question is read with getString(0).
	 */
	public static Questions getQuestionData(SQLiteDatabase db, int id) {
		Questions questionsList = null;
		String qry;

		qry = "SELECT question,isRequired,createdBy,updatedBy,createdOn,updatedOn,isArchived FROM questions where id = " + id+ " LIMIT 1";


		Cursor cursor = null;

		try
		{
			cursor = db.rawQuery(qry, null);
			if (cursor.getCount() > 0) {

				if( cursor.moveToFirst() ) {
					questionsList = new Questions();

					questionsList.setQuestion(cursor.getString(0));
					questionsList.setIsRequired(cursor.getInt(1));
					questionsList.setCreatedBy(cursor.getInt(2));
					questionsList.setUpdatedBy(cursor.getInt(3));
					questionsList.setCreatedOn(cursor.getString(4));
					questionsList.setUpdatedOn(cursor.getString(5));
					questionsList.setIsArchived(cursor.getInt(6));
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

			try {
				cursor.close();
			} catch (Exception e1) {

				e1.printStackTrace();
				Log.d("EmployeeDetails", "ERROR 2"+e1.toString());

			}

		}

		return questionsList;
	}

}
