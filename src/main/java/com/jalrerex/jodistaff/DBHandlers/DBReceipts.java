/*
 * Stores receipt rows in the local SQLite receipts table and reads them back as Receipts objects.
 * addReceipts writes a whole list through one reused compiled statement inside a single
 * transaction. The three readers map cursor columns by position, so each SELECT list and its
 * setter indices must change together. getReceipts filters out hidden and archived rows and can
 * filter by status. getReceiptById and getMembersDonations join members to build a display name
 * from the first, middle and last names. Every method works on the database handle the caller
 * passes in and never closes it.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Receipts;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods. The constructor is package-private, so instances can only be made
 * inside this package.
 */
public class DBReceipts {

    DBReceipts() {}

    /**
     * Upserts every non-null receipt in the list inside one transaction, so either all rows are
     * written or none are. An empty list commits an empty transaction. A null list throws at
     * size() after the transaction has begun, and the finally block still ends it.
     */
    public static void addReceipts(SQLiteDatabase database, List<Receipts> receiptsArrayList) {
        // The 32 placeholders line up with this column list, and the bind indices below must keep
        // the same order. OR REPLACE deletes a stored row that conflicts on a unique constraint
        // and inserts the incoming one, so such a conflict does not abort the batch.
        SQLiteStatement stmt = database.compileStatement("INSERT OR REPLACE INTO receipts (id, ministryId, memberId, paymentType, amount, paymentInfo, status, paymentId, photoUrl, comment, createdBy, createdByType, createdAt, updatedBy, updatedByType, updatedAt, archived, archivedBy, archivedByType, archivedAt, donationDate, isHidden, chequeNumber, chequeDated, bank, branch, eventId, eventName, familyMembersIds, isIos , memberName ,memberPhnNumber) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
        database.beginTransaction();
        try {

        for (int i=0; i<receiptsArrayList.size(); i++) {
                // Null entries are skipped rather than failing the whole batch.
                if (receiptsArrayList.get(i) != null) {
                    // Drops the previous row's values; all 32 slots are bound again below.
                    stmt.clearBindings();

                    stmt.bindLong(1, receiptsArrayList.get(i).getId());
                    stmt.bindLong(2, receiptsArrayList.get(i).getMinistryId());
                    stmt.bindLong(3, receiptsArrayList.get(i).getMemberId());
                    stmt.bindLong(4, receiptsArrayList.get(i).getPaymentType());
                    stmt.bindDouble(5, receiptsArrayList.get(i).getAmount());
                    // bindString throws IllegalArgumentException on null, so every string getter
                    // bound in this block must return non-null for each receipt. A single null
                    // rolls back the whole list.
                    stmt.bindString(6, receiptsArrayList.get(i).getPaymentInfo());
                    stmt.bindLong(7, receiptsArrayList.get(i).getStatus());
                    stmt.bindString(8, receiptsArrayList.get(i).getPaymentId());
                    stmt.bindString(9, receiptsArrayList.get(i).getPhotoUrl());
                    stmt.bindString(10, receiptsArrayList.get(i).getComment());
                    stmt.bindLong(11, receiptsArrayList.get(i).getCreatedBy());
                    stmt.bindLong(12, receiptsArrayList.get(i).getCreatedByType());
                    stmt.bindString(13, receiptsArrayList.get(i).getCreatedAt());
                    stmt.bindLong(14, receiptsArrayList.get(i).getUpdatedBy());
                    stmt.bindLong(15, receiptsArrayList.get(i).getUpdatedByType());
                    stmt.bindString(16, receiptsArrayList.get(i).getUpdatedAt());
                    stmt.bindLong(17, receiptsArrayList.get(i).getArchived());
                    stmt.bindLong(18, receiptsArrayList.get(i).getArchivedBy());
                    stmt.bindLong(19, receiptsArrayList.get(i).getArchivedByType());
                    stmt.bindString(20, receiptsArrayList.get(i).getArchivedAt());
                    stmt.bindString(21, receiptsArrayList.get(i).getDonationDate());
                    stmt.bindLong(22, receiptsArrayList.get(i).getIsHidden());
                    stmt.bindString(23, receiptsArrayList.get(i).getChequeNumber());
                    stmt.bindString(24, receiptsArrayList.get(i).getChequeDate());
                    stmt.bindString(25, receiptsArrayList.get(i).getBank());
                    stmt.bindString(26, receiptsArrayList.get(i).getBranch());
                    stmt.bindLong(27, receiptsArrayList.get(i).getEventId());
                    stmt.bindString(28, receiptsArrayList.get(i).getEventName());
                    stmt.bindString(29, receiptsArrayList.get(i).getFamilyMemebersIds());
                    stmt.bindLong(30, receiptsArrayList.get(i).getIsIos());
                    stmt.bindString(31, receiptsArrayList.get(i).getMemberName());
                    stmt.bindString(32, receiptsArrayList.get(i).getMemberNumber());

                    // The statement is compiled once and executed once per non-null receipt.
                    stmt.execute();
                }

        }

        // Reached only after every row has executed, so endTransaction commits. If an exception
        // occurs, this line is skipped and endTransaction rolls back.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The compiled statement is released after the transaction ends, on success and on
            // failure.
            stmt.close();
        }
    }

    /**
     *  Get All receipts
     * @param type 1) honoured, 2) not honoured, anything else) all
     */
    public static List<Receipts> getReceipts(SQLiteDatabase database, int type)
    {

        // Stays empty when no row passes the filters.
        List<Receipts> receiptsList = new ArrayList<Receipts>();


        // Column order here differs from the insert order: memberName and memberPhnNumber come
        // before donationDate. The cursor indices below follow this SELECT list. The isHidden IS
        // NULL term is needed because NULL != 1 is not true in SQL. For the same reason, type 2
        // leaves out rows whose status is NULL. Archived receipts, which the sync's change lists
        // bring, are left out as Home's count leaves them out.
        String query = "SELECT id ,  ministryId,  memberId, paymentType, amount, paymentInfo, " +
                " status, paymentId, photoUrl, comment, createdBy, " +
                " createdByType,  createdAt,  updatedBy,  updatedByType,  updatedAt, " +
                "archived,  archivedBy,  archivedByType,  archivedAt,  memberName" +
                " , memberPhnNumber,  donationDate, eventName, familyMembersIds, isIos" +
                " FROM receipts " +
                "WHERE  (isHidden != 1 OR isHidden IS NULL OR isHidden = 0) "+
                " AND (archived != 1 OR archived IS NULL OR archived = 0) "+
                (type==1?" AND status = 1 ":
                        type==2?" AND status != 1 ":
                                "")+
                " ORDER BY id DESC";

        Log.d("TAGDB", "getReceipts:  QUERY : "+query);
        // No arguments are bound, because the only varying part of the SQL is the status term
        // chosen from type. For type 1 the WHERE gains " AND status = 1 ". For type 0 it gains
        // nothing, which yields every non-hidden, non-archived receipt, highest id first.
        Cursor cursor = database.rawQuery(query, null);

        // With no rows the loop never runs and an empty list is returned.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do
                {
                    Receipts receipts = new Receipts();
                    // Indices 0 to 25 follow the SELECT list: 20 is memberName, 21
                    // memberPhnNumber, 22 donationDate. Columns that are not selected, such as
                    // chequeNumber, bank and eventId, are left unset on each object.
                    receipts.setId(cursor.getInt(0));
                    receipts.setMinistryId(cursor.getInt(1));
                    receipts.setMemberId(cursor.getInt(2));
                    receipts.setPaymentType(cursor.getInt(3));
                    receipts.setAmount(cursor.getDouble(4));
                    receipts.setPaymentInfo(cursor.getString(5));
                    receipts.setStatus(cursor.getInt(6));
                    receipts.setPaymentId(cursor.getString(7));
                    receipts.setPhotoUrl(cursor.getString(8));
                    receipts.setComment(cursor.getString(9));
                    receipts.setCreatedBy(cursor.getInt(10));
                    receipts.setCreatedByType(cursor.getInt(11));
                    receipts.setCreatedAt(cursor.getString(12));
                    receipts.setUpdatedBy(cursor.getInt(13));
                    receipts.setUpdatedByType(cursor.getInt(14));
                    receipts.setUpdatedAt(cursor.getString(15));
                    receipts.setArchived(cursor.getInt(16));
                    receipts.setArchivedBy(cursor.getInt(17));
                    receipts.setArchivedByType(cursor.getInt(18));
                    receipts.setArchivedAt(cursor.getString(19));
                    receipts.setMemberName(cursor.getString(20));
                    // memberPhnNumber goes into the memberNumber field, the same field addReceipts
                    // binds to that column.
                    receipts.setMemberNumber(cursor.getString(21));
                    receipts.setDonationDate(cursor.getString(22));
                    receipts.setEventName(cursor.getString(23));
                    receipts.setFamilyMemebersIds(cursor.getString(24));
                    receipts.setIsIos(cursor.getInt(25));


                    receiptsList.add(receipts);

                } while (cursor.moveToNext());
            }
        }

        // A failure while closing is ignored so that the list is still returned.
        try
        {
            cursor.close();
        } catch (Exception e) {}
        try
        {
            // Ends a transaction on the caller's handle. Any exception it raises is ignored, so
            // the result is returned either way.
            database.endTransaction();
        } catch (Exception e) {}
        return receiptsList;
    }




    /**
     * Returns one receipt with its member's full name and formatted phone number. It returns null
     * when no receipt has this id, and also when the receipt's memberId matches no member, because
     * the INNER JOIN drops such rows. The id is an int, so the concatenated SQL only ever receives
     * a number.
     */
    public static Receipts getReceiptById(SQLiteDatabase database, int receiptId)
    {
        String query = " SELECT  receipts.id as id, receipts.memberId as memberId, paymentType, receipts.ministryId as ministryId,receipts.status as status, " +
                " receipts.createdAt as createdAt, amount, members.firstName as firstName, members.middleName as middleName, members.lastName as lastName,  receipts.donationDate as donationDate, " +
                " members.mobileNumber as mobileNumber, members.countryCode as countryCode," +
                " photoUrl, chequeNumber,  chequeDated, bank, branch, eventId, eventName," +
                " familyMembersIds, isIos " +
                " FROM receipts INNER JOIN members ON  receipts.memberId = members.id " +
                " WHERE receipts.id= "+receiptId+
                " ORDER BY id DESC LIMIT 1";
        Cursor cursor = null;
        Receipts receipts = null;
        try
        {
            // Any exception from here on is caught and logged below. The method then returns
            // whatever receipts holds: null if the failure came before a row was built.
            cursor = database.rawQuery(query, null);


            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do
                    {
                        // LIMIT 1 means this body runs at most once.
                        receipts = new Receipts();
                        receipts.setId(cursor.getInt(0));
                        receipts.setMemberId(cursor.getInt(1));
                        receipts.setPaymentType(cursor.getInt(2));
                        receipts.setMinistryId(cursor.getInt(3));
                        receipts.setStatus(cursor.getInt(4));
                        receipts.setCreatedAt(cursor.getString(5));
                        receipts.setAmount(cursor.getDouble(6));

                        // Builds the first name, then the middle name only when it is non-empty,
                        // then the last name, separated by single spaces. Parts A, B, C give "A B
                        // C"; an empty or NULL middle name gives "A C". A NULL first or last name
                        // is appended as the text "null".
                        String memberName = cursor.getString(7);
                        if(cursor.getString(8)!=null && !cursor.getString(8).equals("")) {
                            memberName = memberName + " " + cursor.getString(8);
                        }
                        memberName = memberName  + " " + cursor.getString(9);

                        receipts.setMemberName(memberName);
                        receipts.setDonationDate(cursor.getString(10));
                        // Passes mobileNumber (index 11) and countryCode (index 12) to
                        // CommonHelper.formatPhoneNumber.
                        receipts.setMemberNumber(CommonHelper.formatPhoneNumber(cursor.getString(11),cursor.getString(12)));
                        receipts.setPhotoUrl(cursor.getString(13));
                        receipts.setChequeNumber(cursor.getString(14));
                        receipts.setChequeDate(cursor.getString(15));
                        receipts.setBank(cursor.getString(16));
                        receipts.setBranch(cursor.getString(17));
                        receipts.setEventId(cursor.getInt(18));
                        receipts.setEventName(cursor.getString(19));
                        receipts.setFamilyMemebersIds(cursor.getString(20));
                        receipts.setIsIos(cursor.getInt(21));

                    } while (cursor.moveToNext());
                }
            }
            // Closes the cursor on the normal path; the outer catch closes it when an exception
            // occurs.
            try
            {
                cursor.close();
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.d("receiptsDetails", "ERROR "+e.toString());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.d("receiptsDetails", "ERROR 1"+e.toString());
            // If rawQuery itself threw, cursor is still null, and the exception that close then
            // raises is caught just below.
            try
            {
                cursor.close();
            } catch (Exception e1)
            {
                e1.printStackTrace();
                Log.d("receiptsDetails", "ERROR 2"+e1.toString());
            }
        }

        return receipts;
    }

    /**
     * Get donations of a member
     * @param memberId member Id of the Member
     */
    public static List<Receipts> getMembersDonations(SQLiteDatabase database, int memberId)
    {
        // Collects every non-hidden receipt of one member, highest id first. Unlike getReceipts,
        // this query does not filter out archived receipts. Receipts whose member row is missing
        // are dropped by the INNER JOIN. On an exception the error is logged and the rows gathered
        // so far are returned.
        List<Receipts> receiptsList = new ArrayList<Receipts>();
        String query = " SELECT  receipts.id as id, receipts.memberId as memberId, paymentType, receipts.ministryId as ministryId,receipts.status as status, " +
                " receipts.createdAt as createdAt,amount, members.firstName as firstName, members.middleName as middleName, members.lastName as lastName,  receipts.donationDate as donationDate, " +
                " receipts.familyMembersIds as familyMembersIds, receipts.isIos as isIos " +
                "FROM receipts INNER JOIN members ON  receipts.memberId = members.id " +
                " WHERE receipts.memberId= "+memberId+" AND (isHidden != 1 OR isHidden IS NULL OR isHidden = 0) "+
                "ORDER BY id DESC";
        Cursor cursor= null;

        try
        {
            cursor = database.rawQuery(query, null);


            if (cursor.getCount() > 0)
            {
                if (cursor.moveToFirst()) {
                    do
                    {
                        // Only the 13 selected columns are set; payment info, cheque, event and
                        // phone fields stay unset.
                        Receipts receipts = new Receipts();
                        receipts.setId(cursor.getInt(0));
                        receipts.setMemberId(cursor.getInt(1));
                        receipts.setPaymentType(cursor.getInt(2));
                        receipts.setMinistryId(cursor.getInt(3));
                        receipts.setStatus(cursor.getInt(4));
                        receipts.setCreatedAt(cursor.getString(5));
                        receipts.setAmount(cursor.getDouble(6));

                        // Same name assembly as getReceiptById: first name, middle name only when
                        // non-empty, then last name.
                        String memberName = cursor.getString(7);
                        if(cursor.getString(8)!=null && !cursor.getString(8).equals(""))
                        {
                            memberName = memberName + " " + cursor.getString(8);
                        }
                        memberName = memberName  + " " + cursor.getString(9);

                        receipts.setMemberName(memberName);
                        receipts.setDonationDate(cursor.getString(10));
                        // Indices 11 and 12 are familyMembersIds and isIos here, because this
                        // SELECT has no phone or cheque columns.
                        receipts.setFamilyMemebersIds(cursor.getString(11));
                        receipts.setIsIos(cursor.getInt(12));
                        receiptsList.add(receipts);

                    } while (cursor.moveToNext());
                }
            }
            try
            {
                cursor.close();
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.d("receiptsDetails", "ERROR "+e.toString());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.d("receiptsDetails", "ERROR 1"+e.toString());
            // Handles the case where rawQuery threw and cursor is still null; the failed close is
            // logged rather than thrown.
            try
            {
                cursor.close();
            } catch (Exception e1)
            {
                e1.printStackTrace();
                Log.d("receiptsDetails", "ERROR 2"+e1.toString());
            }
        }

        return receiptsList;
    }
}
