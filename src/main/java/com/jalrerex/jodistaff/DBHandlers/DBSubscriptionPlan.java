/*
 * Caches subscription plans in the local subscriptionPlan table and reads them back as
 * SubscriptionPlan objects. addSubscriptionPlans writes a list in one transaction. The readers
 * return non-archived plans: all of them, by category, or by id. getPlanIds returns every stored
 * id with no archive filter. Each reader maps columns by position, and amtCGST and amtSGST sit in
 * different positions across the SELECTs, so each setter index must match its own query.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;

public class DBSubscriptionPlan {


    /**
     * Upserts the non-null plans in one transaction. An exception from any bind or execute skips
     * setTransactionSuccessful, so endTransaction in the finally block rolls back the whole list.
     */
    public static void addSubscriptionPlans(SQLiteDatabase database, List<SubscriptionPlan> subscriptionArrayList)
    {
        // amtCGST is slot 10 and amtSGST slot 11 here. OR REPLACE overwrites a stored row that
        // conflicts on a unique constraint instead of failing the batch.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO subscriptionPlan " +
                "(id,planName,noOfDays,amtINR,amtUSD,isArchived,isActive,description,categoryId,amtCGST,amtSGST,audioInMinutes,videoInMinutes)VALUES " +
                "(?,?,?,?,?,?,?,?,?,?,?,?,?);");
        database.beginTransaction();
        try {
        for (int i=0; i<subscriptionArrayList.size(); i++)
        {
            if (subscriptionArrayList.get(i) != null)
            {
                // Resets the slots left from the previous plan before the 13 binds below.
                stmt.clearBindings();

                stmt.bindLong(1, subscriptionArrayList.get(i).getId());
                // bindString throws on null, so planName, description, amtCGST and amtSGST must be
                // non-null for every plan.
                stmt.bindString(2, subscriptionArrayList.get(i).getPlanName());
                stmt.bindLong(3, subscriptionArrayList.get(i).getNoOfDays());
                stmt.bindDouble(4, subscriptionArrayList.get(i).getAmtINR());
                stmt.bindDouble(5, subscriptionArrayList.get(i).getAmtUSD());
                stmt.bindLong(6, subscriptionArrayList.get(i).getIsArchived());
                stmt.bindLong(7, subscriptionArrayList.get(i).getIsActive());
                stmt.bindString(8, subscriptionArrayList.get(i).getDescription());
                stmt.bindLong(9, subscriptionArrayList.get(i).getCategoryId());
                stmt.bindString(10, subscriptionArrayList.get(i).getAmtCGST());
                stmt.bindString(11, subscriptionArrayList.get(i).getAmtSGST());
                // The audio and video minute getters feed the audioInMinutes and videoInMinutes
                // columns.
                stmt.bindLong(12, subscriptionArrayList.get(i).getAudioCallMinutes());
                stmt.bindLong(13, subscriptionArrayList.get(i).getVideoCallMinutes());
                stmt.execute();
            }
        }

        // Reached only after every row has executed, which makes endTransaction commit.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            stmt.close();
        }
    }


    public static List<SubscriptionPlan> getSubscriptionPlans(SQLiteDatabase database, String upcomming)
    {

        // Stays empty when the table is empty or every plan is archived.
        List<SubscriptionPlan> subscriptionPlansList = new ArrayList<SubscriptionPlan>();

        // A NULL isArchived counts as not archived. There is no ORDER BY, so the list order is not
        // specified.
        String query = "SELECT id,planName,noOfDays,amtINR,amtUSD,isArchived,isActive,description,categoryId,amtSGST,amtCGST,audioInMinutes,videoInMinutes" +
                " FROM subscriptionPlan " +
                "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) ";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst()) {
                do {

                    SubscriptionPlan subscriptionPlans = new SubscriptionPlan();
                    subscriptionPlans.setId(cursor.getInt(0));
                    subscriptionPlans.setPlanName(cursor.getString(1));
                    subscriptionPlans.setNoOfDays(cursor.getInt(2));
                    subscriptionPlans.setAmtINR(cursor.getDouble(3));
                    subscriptionPlans.setAmtUSD(cursor.getDouble(4));
                    subscriptionPlans.setIsArchived(cursor.getInt(5));
                    subscriptionPlans.setIsActive(cursor.getInt(6));
                    subscriptionPlans.setDescription(cursor.getString(7));
                    subscriptionPlans.setCategoryId(cursor.getInt(8));
                    // This SELECT lists amtSGST before amtCGST, so index 9 is SGST and index 10 is
                    // CGST, the reverse of getSubscriptionPlanData and getPlansByCategoryId.
                    subscriptionPlans.setAmtSGST(cursor.getString(9));
                    subscriptionPlans.setAmtCGST(cursor.getString(10));
                    subscriptionPlans.setAudioCallMinutes(cursor.getInt(11));
                    subscriptionPlans.setVideoCallMinutes(cursor.getInt(12));

                    subscriptionPlansList.add(subscriptionPlans);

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


        return subscriptionPlansList;
    }


    /**
     * Returns the plan with this id, or null when it is missing or archived.
     */
    public static SubscriptionPlan getSubscriptionPlanData(SQLiteDatabase database, int id)
    {

        SubscriptionPlan subscriptionPlans = null;

        String query = "SELECT planName,noOfDays,amtINR,amtUSD,isArchived,isActive,description,id,categoryId, amtCGST, amtSGST, audioInMinutes, videoInMinutes" +
                " FROM subscriptionPlan where id = "+id+
                " AND (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) LIMIT 1";

        Cursor cursor=null;
        try
        {
            // A failure is logged in the catch below. The method then returns null unless a plan
            // object had already been created.
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        subscriptionPlans = new SubscriptionPlan();

                        subscriptionPlans.setPlanName(cursor.getString(0));
                        subscriptionPlans.setNoOfDays(cursor.getInt(1));
                        subscriptionPlans.setAmtINR(cursor.getDouble(2));
                        subscriptionPlans.setAmtUSD(cursor.getDouble(3));
                        subscriptionPlans.setIsArchived(cursor.getInt(4));
                        subscriptionPlans.setIsActive(cursor.getInt(5));
                        subscriptionPlans.setDescription(cursor.getString(6));
                        // id comes from index 7 because this SELECT starts with planName.
                        subscriptionPlans.setId(cursor.getInt(7));
                        subscriptionPlans.setCategoryId(cursor.getInt(8));
                        subscriptionPlans.setAmtCGST(cursor.getString(9));
                        subscriptionPlans.setAmtSGST(cursor.getString(10));
                        subscriptionPlans.setAudioCallMinutes(cursor.getInt(11));
                        subscriptionPlans.setVideoCallMinutes(cursor.getInt(12));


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
                // Reached with cursor still null if rawQuery threw; the exception that close then
                // raises is also caught and logged.
                cursor.close();
            } catch (Exception e1)
            {
                e1.printStackTrace();
                Log.d("EmployeeDetails", "ERROR 2"+e1.toString());
            }
        }


        return subscriptionPlans;
    }

    /**
     * Returns the non-archived plans of one category; the int categoryId is concatenated into the
     * SQL as a number. An unknown category gives an empty list.
     */
    public static List<SubscriptionPlan> getPlansByCategoryId(SQLiteDatabase database, int categoryId) {

        List<SubscriptionPlan> subscriptionPlansList = new ArrayList<SubscriptionPlan>();

        String query = "SELECT id,planName,noOfDays,amtINR,amtUSD,isArchived,isActive,description,categoryId, amtCGST, amtSGST, audioInMinutes, videoInMinutes" +
                " FROM subscriptionPlan " +
                "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) AND categoryId= "+categoryId;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst()) {
                do {

                    SubscriptionPlan subscriptionPlans = new SubscriptionPlan();
                    subscriptionPlans.setId(cursor.getInt(0));
                    subscriptionPlans.setPlanName(cursor.getString(1));
                    subscriptionPlans.setNoOfDays(cursor.getInt(2));
                    subscriptionPlans.setAmtINR(cursor.getDouble(3));
                    subscriptionPlans.setAmtUSD(cursor.getDouble(4));
                    subscriptionPlans.setIsArchived(cursor.getInt(5));
                    subscriptionPlans.setIsActive(cursor.getInt(6));
                    subscriptionPlans.setDescription(cursor.getString(7));
                    subscriptionPlans.setCategoryId(cursor.getInt(8));
                    // Here amtCGST is index 9 and amtSGST index 10, matching this SELECT.
                    subscriptionPlans.setAmtCGST(cursor.getString(9));
                    subscriptionPlans.setAmtSGST(cursor.getString(10));
                    subscriptionPlans.setAudioCallMinutes(cursor.getInt(11));
                    subscriptionPlans.setVideoCallMinutes(cursor.getInt(12));

                    subscriptionPlansList.add(subscriptionPlans);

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
            database.endTransaction();
        } catch (Exception ignored)
        {
        }


        return subscriptionPlansList;
    }

    /**
     * Returns the id of every stored plan, archived ones included, since this query has no WHERE
     * clause. An empty table gives an empty list.
     */
    public static List<Integer> getPlanIds(SQLiteDatabase database) {

        List<Integer> ids = new ArrayList<>();

        String query = "SELECT  id FROM subscriptionPlan";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0)
        {
            if (cursor.moveToFirst()) {
                do {

                    ids.add(cursor.getInt(0));

                } while (cursor.moveToNext());
            }
        }
        try
        {
            cursor.close();
        } catch (Exception ignored) {}

        try
        {
            // Exceptions from endTransaction are swallowed, as in the other readers.
            database.endTransaction();
        } catch (Exception ignored) {}

        return ids;
    }
}
