/*
 * Copies employee records between Employee objects and the employees table of an SQLite database
 * supplied by the caller. Writes go through ContentValues for single rows, or through one compiled
 * INSERT OR REPLACE statement reused inside a transaction for lists. Reads build a SQL string,
 * walk the returned cursor and fill new Employee objects with a subset of columns chosen per
 * screen or task. Cursor values are read by position, so each SELECT column list and the
 * getX(index) calls under it must stay in the same order. No state is shared between calls except
 * the log tag.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is static and takes an already open SQLiteDatabase, so opening, closing and
 * choosing the thread are left to the caller.
 */
public class DBEmployee {

    /**
     * Log tag for messages written by this class; a few methods log under other literal tags
     * instead.
     */
    public static final String TAG = "DBEmployee";

    /**
     * Package-private and empty; the class holds no instance state, so callers use the static
     * methods directly.
     */
    DBEmployee() {
    }

    /**
     * Overwrites the row whose id equals the employee's id with every field the employee carries,
     * id included, and returns the count of rows changed as reported by db.update (an int widened
     * to long). An id that matches no row returns 0 and inserts nothing. For example, an employee
     * with id 12 produces the where clause "id=12". The archived columns are not put here, so an
     * update leaves them as they were.
     */
    public static long updateEmployee(SQLiteDatabase db, Employee mEmployee) {

        // Each key must be an exact column name of the employees table; the Java type each getter
        // returns decides the type stored in the column.
        ContentValues values = new ContentValues();
        values.put("id", mEmployee.getId());
        values.put("salutation", mEmployee.getSalutation());
        values.put("firstName", mEmployee.getFirstName());
        values.put("middleName", mEmployee.getMiddleName());
        values.put("lastName", mEmployee.getLastName());
        values.put("gender", mEmployee.getGender());
        values.put("bloodGroup", mEmployee.getBloodGroup());
        values.put("picture", mEmployee.getPicture());
        values.put("dateOfJoining", mEmployee.getDateOfJoining());
        values.put("mobileNumber", mEmployee.getMobileNumber());
        values.put("countryCode", mEmployee.getCountryCode());
        values.put("landlineNumber", mEmployee.getLandlineNumber());
        values.put("emailId", mEmployee.getEmailId());
        values.put("maritalStatus", mEmployee.getMaritalStatus());
        values.put("dateOfBirth", mEmployee.getDateofBirth());
        values.put("designation", mEmployee.getDesignation());
        values.put("anniversaryDate", mEmployee.getAnniversaryDate());
        values.put("address", mEmployee.getAddress());
        values.put("label", mEmployee.getLabel());
        values.put("locationId", mEmployee.getLocationId());
        values.put("location", mEmployee.getLocationName());
        values.put("locationInfo", mEmployee.getLocationInfo());
        values.put("dateOfResignation", mEmployee.getDateOfResignation());
        values.put("panNo", mEmployee.getPanNumber());
        values.put("remark", mEmployee.getRemark());
        values.put("aadharNo", mEmployee.getAadharNumber());
        values.put("bankName", mEmployee.getBankName());
        values.put("bankAccountNumber", mEmployee.getBankAccountNumber());
        values.put("micrCode", mEmployee.getMircCode());
        values.put("branchName", mEmployee.getBranchName());
        values.put("ifscCode", mEmployee.getIfscCode());
        values.put("userType", mEmployee.getUserType());
        values.put("permissions", mEmployee.getPermissions());
        values.put("createdBy", mEmployee.getCreatedBy());
        values.put("createdAt", mEmployee.getCreatedAt());
        values.put("updatedBy", mEmployee.getUpdatedBy());
        values.put("updatedAt", mEmployee.getUpdatedAt());
        values.put("sync", mEmployee.getSync());
        values.put("locationInfo", mEmployee.getLocationInfo());
        values.put("localImageUrl", mEmployee.getLocalImageUrl());
        values.put("landlineCountryCode", mEmployee.getLandlineCountryCode());
        // These flags are stored as returned by their getters; the read methods later treat
        // isPastor = 1 as the marker for the pastor list.
        values.put("isPastor", mEmployee.getIsPastor());
        values.put("isAdmin", mEmployee.getIsAdmin());
        values.put("isSuperAdmin", mEmployee.getIsSuperAdmin());
        // Last value added before the update; every column named in the map is written, and
        // columns left out of the map keep their stored values.
        values.put("accessValidTill", mEmployee.getAccessValidTill());
        // updating row
        return db.update("employees", values, "id=" + mEmployee.getId(), null);
    }

    /**
     * Inserts one new row from all of the employee's fields and returns the new row ID from
     * db.insert, which is -1 when the insert fails (for example on a constraint conflict). That
     * result is logged before it is returned. Like updateEmployee, it does not set the archived
     * columns, so they take whatever default the table defines.
     */
    public static long addEmployee(SQLiteDatabase db, Employee mEmployee) {

        ContentValues values = new ContentValues();
        // The id is written explicitly, so the row keeps the id carried by the Employee object
        // rather than one chosen by the database.
        values.put("id", mEmployee.getId());
        values.put("salutation", mEmployee.getSalutation());
        values.put("firstName", mEmployee.getFirstName());
        values.put("middleName", mEmployee.getMiddleName());
        values.put("lastName", mEmployee.getLastName());
        values.put("gender", mEmployee.getGender());
        values.put("bloodGroup", mEmployee.getBloodGroup());
        values.put("picture", mEmployee.getPicture());
        values.put("dateOfJoining", mEmployee.getDateOfJoining());
        values.put("mobileNumber", mEmployee.getMobileNumber());
        values.put("countryCode", mEmployee.getCountryCode());
        values.put("landlineCountryCode", mEmployee.getLandlineCountryCode());
        values.put("landlineNumber", mEmployee.getLandlineNumber());
        values.put("emailId", mEmployee.getEmailId());
        values.put("maritalStatus", mEmployee.getMaritalStatus());
        values.put("dateOfBirth", mEmployee.getDateofBirth());
        values.put("designation", mEmployee.getDesignation());
        values.put("anniversaryDate", mEmployee.getAnniversaryDate());
        values.put("address", mEmployee.getAddress());
        values.put("label", mEmployee.getLabel());
        values.put("locationId", mEmployee.getLocationId());
        values.put("location", mEmployee.getLocationName());
        values.put("locationInfo", mEmployee.getLocationInfo());
        values.put("dateOfResignation", mEmployee.getDateOfResignation());
        values.put("panNo", mEmployee.getPanNumber());
        values.put("remark", mEmployee.getRemark());
        values.put("aadharNo", mEmployee.getAadharNumber());
        values.put("bankName", mEmployee.getBankName());
        values.put("bankAccountNumber", mEmployee.getBankAccountNumber());
        values.put("micrCode", mEmployee.getMircCode());
        values.put("branchName", mEmployee.getBranchName());
        values.put("ifscCode", mEmployee.getIfscCode());
        values.put("createdBy", mEmployee.getCreatedBy());
        values.put("createdAt", mEmployee.getCreatedAt());
        values.put("updatedBy", mEmployee.getUpdatedBy());
        values.put("updatedAt", mEmployee.getUpdatedAt());
        values.put("sync", mEmployee.getSync());
        values.put("localImageUrl", mEmployee.getLocalImageUrl());
        values.put("userType", mEmployee.getUserType());
        values.put("permissions", mEmployee.getPermissions());
        values.put("landlineCountryCode", mEmployee.getLandlineCountryCode());
        values.put("isPastor", mEmployee.getIsPastor());
        values.put("isAdmin", mEmployee.getIsAdmin());
        values.put("isSuperAdmin", mEmployee.getIsSuperAdmin());
        values.put("accessValidTill", mEmployee.getAccessValidTill());

        // insert row
        Long id = db.insert("employees", null, values);
        // Logs the returned row ID, so a -1 here shows that the row was not inserted.
        Log.d(TAG, "INSERTED EMP ID -> " + id);
        return id;
    }

    /**
     * Upserts a whole list in one transaction using a single prepared statement, so n employees
     * cost one SQL compile and one commit instead of n. Any exception from binding or executing
     * goes to the caller. An empty list just opens and commits an empty transaction.
     */
    public static void addEmployees(SQLiteDatabase db, List<Employee> employees) {

        // The 47 columns and the 47 placeholders must agree one for one; bind positions below
        // follow this column order, not the order of the Employee getters. INSERT OR REPLACE means
        // that a row that clashes with an existing row on a unique or primary key replaces that
        // row instead of failing.
        String sql = "INSERT OR REPLACE INTO employees ( " +
                "salutation, firstName, middleName, lastName, gender, bloodGroup, picture, " +
                "dateOfJoining, mobileNumber, landlineNumber, " +
                "emailId, maritalStatus, dateOfBirth, designation, anniversaryDate," +
                " address, label, locationId, location,dateOfResignation, panNo, remark, aadharNo, bankName, " +
                "bankAccountNumber, micrCode, branchName, ifscCode, createdBy, createdAt, updatedBy," +
                " updatedAt, sync, id, countryCode, locationInfo, localImageUrl, userType, permissions," +
                " archived, archivedAt, archivedBy,landlineCountryCode,isPastor,isAdmin,isSuperAdmin,accessValidTill )" +
                " VALUES (?,?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?);";

        // Compiled once outside the loop and re-executed for each employee with fresh bindings.
        SQLiteStatement statement = db.compileStatement(sql);
        // The transaction groups all rows into one commit; it only commits because
        // setTransactionSuccessful is called before endTransaction.
        db.beginTransaction();
        for (int i = 0; i < employees.size(); i++) {
            // Clears the previous employee's values so no binding from the prior iteration can
            // carry over into this row.
            statement.clearBindings();
            // SQLiteStatement.bindString throws IllegalArgumentException for a null value, so
            // every string getter bound in this loop must return non-null for each employee in the
            // list.
            statement.bindString(1, employees.get(i).getSalutation());
            statement.bindString(2, employees.get(i).getFirstName());
            statement.bindString(3, employees.get(i).getMiddleName());
            statement.bindString(4, employees.get(i).getLastName());
            statement.bindString(5, employees.get(i).getGender());
            statement.bindString(6, employees.get(i).getBloodGroup());
            statement.bindString(7, employees.get(i).getPicture());
            statement.bindString(8, employees.get(i).getDateOfJoining());
            statement.bindString(9, employees.get(i).getMobileNumber());
            statement.bindString(10, employees.get(i).getLandlineNumber());
            statement.bindString(11, employees.get(i).getEmailId());
            statement.bindString(12, employees.get(i).getMaritalStatus());
            statement.bindString(13, employees.get(i).getDateofBirth());
            statement.bindString(14, employees.get(i).getDesignation());
            statement.bindString(15, employees.get(i).getAnniversaryDate());
            statement.bindString(16, employees.get(i).getAddress());
            statement.bindString(17, employees.get(i).getLabel());
            statement.bindString(18, employees.get(i).getLocationId());
            statement.bindString(19, employees.get(i).getLocationName());
            statement.bindString(20, employees.get(i).getDateOfResignation());
            statement.bindString(21, employees.get(i).getPanNumber());
            statement.bindString(22, employees.get(i).getRemark());
            statement.bindString(23, employees.get(i).getAadharNumber());
            statement.bindString(24, employees.get(i).getBankName());
            statement.bindString(25, employees.get(i).getBankAccountNumber());
            statement.bindString(26, employees.get(i).getMircCode());
            statement.bindString(27, employees.get(i).getBranchName());
            statement.bindString(28, employees.get(i).getIfscCode());
            // createdBy, updatedBy, sync, id, userType, the archive fields and the role flags are
            // bound as integers through bindLong; all other values are bound as text.
            statement.bindLong(29, employees.get(i).getCreatedBy());
            statement.bindString(30, employees.get(i).getCreatedAt());
            statement.bindLong(31, employees.get(i).getUpdatedBy());
            statement.bindString(32, employees.get(i).getUpdatedAt());
            statement.bindLong(33, employees.get(i).isSync());
            // The id is bound at position 34 because the column list places id after sync; moving
            // a column in the SQL means renumbering every bind after it.
            statement.bindLong(34, employees.get(i).getId());
            statement.bindString(35, employees.get(i).getCountryCode());
            statement.bindString(36, employees.get(i).getLocationInfo());
            statement.bindString(37, employees.get(i).getLocalImageUrl());
            statement.bindLong(38, employees.get(i).getUserType());
            statement.bindString(39, employees.get(i).getPermissions());
            // Only these bulk paths write archived, archivedAt and archivedBy; the read queries
            // drop rows where archived is 1.
            statement.bindLong(40, employees.get(i).getArchived());
            statement.bindString(41, employees.get(i).getArchivedAt());
            statement.bindLong(42, employees.get(i).getArchivedBy());
            statement.bindString(43, employees.get(i).getLandlineCountryCode());
            statement.bindLong(44, employees.get(i).getIsPastor());
            statement.bindLong(45, employees.get(i).getIsAdmin());
            statement.bindLong(46, employees.get(i).getIsSuperAdmin());
            statement.bindString(47, employees.get(i).getAccessValidTill());

            // Executes the bound insert-or-replace for this employee; the changes become durable
            // only when the surrounding transaction is marked successful and ended.
            statement.execute();
        }
        // Marking success before endTransaction makes endTransaction commit; without it every row
        // inserted by the loop would be rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Does the same list upsert as addEmployees, with an identical column list and binding order,
     * but wraps the whole sequence in a try, so a failure is printed and the method returns
     * normally with no signal to the caller.
     */
    public static void updateEmployees(SQLiteDatabase db, List<Employee> employees) {

        try {

            // Same 47 columns in the same order as in addEmployees; a column change must be made
            // in both strings and in both bind lists.
            String sql = "INSERT OR REPLACE INTO employees ( " +
                    "salutation, firstName, middleName, lastName, gender, bloodGroup, picture, " +
                    "dateOfJoining, mobileNumber, landlineNumber, " +
                    "emailId, maritalStatus, dateOfBirth, designation, anniversaryDate," +
                    " address, label, locationId, location, dateOfResignation, panNo, remark, aadharNo, bankName, " +
                    "bankAccountNumber, micrCode, branchName, ifscCode, createdBy, createdAt, updatedBy," +
                    " updatedAt, sync, id, countryCode, locationInfo, localImageUrl, userType, permissions," +
                    " archived, archivedAt, archivedBy,landlineCountryCode,isPastor,isAdmin,isSuperAdmin,accessValidTill)" +
                    " VALUES (?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?,?);";

            SQLiteStatement statement = db.compileStatement(sql);
            db.beginTransaction();
            for (int i = 0; i < employees.size(); i++) {
                // Bindings are reset on each pass so that every row starts from an empty parameter
                // set.
                statement.clearBindings();
                statement.bindString(1, employees.get(i).getSalutation());
                statement.bindString(2, employees.get(i).getFirstName());
                statement.bindString(3, employees.get(i).getMiddleName());
                statement.bindString(4, employees.get(i).getLastName());
                statement.bindString(5, employees.get(i).getGender());
                statement.bindString(6, employees.get(i).getBloodGroup());
                statement.bindString(7, employees.get(i).getPicture());
                statement.bindString(8, employees.get(i).getDateOfJoining());
                statement.bindString(9, employees.get(i).getMobileNumber());
                statement.bindString(10, employees.get(i).getLandlineNumber());
                statement.bindString(11, employees.get(i).getEmailId());
                statement.bindString(12, employees.get(i).getMaritalStatus());
                statement.bindString(13, employees.get(i).getDateofBirth());
                statement.bindString(14, employees.get(i).getDesignation());
                statement.bindString(15, employees.get(i).getAnniversaryDate());
                statement.bindString(16, employees.get(i).getAddress());
                statement.bindString(17, employees.get(i).getLabel());
                statement.bindString(18, employees.get(i).getLocationId());
                statement.bindString(19, employees.get(i).getLocationName());
                statement.bindString(20, employees.get(i).getDateOfResignation());
                statement.bindString(21, employees.get(i).getPanNumber());
                statement.bindString(22, employees.get(i).getRemark());
                statement.bindString(23, employees.get(i).getAadharNumber());
                statement.bindString(24, employees.get(i).getBankName());
                statement.bindString(25, employees.get(i).getBankAccountNumber());
                statement.bindString(26, employees.get(i).getMircCode());
                statement.bindString(27, employees.get(i).getBranchName());
                statement.bindString(28, employees.get(i).getIfscCode());
                statement.bindLong(29, employees.get(i).getCreatedBy());
                statement.bindString(30, employees.get(i).getCreatedAt());
                statement.bindLong(31, employees.get(i).getUpdatedBy());
                statement.bindString(32, employees.get(i).getUpdatedAt());
                statement.bindLong(33, employees.get(i).isSync());
                statement.bindLong(34, employees.get(i).getId());
                statement.bindString(35, employees.get(i).getCountryCode());
                statement.bindString(36, employees.get(i).getLocationInfo());
                statement.bindString(37, employees.get(i).getLocalImageUrl());
                statement.bindLong(38, employees.get(i).getUserType());
                statement.bindString(39, employees.get(i).getPermissions());
                statement.bindLong(40, employees.get(i).getArchived());
                statement.bindString(41, employees.get(i).getArchivedAt());
                statement.bindLong(42, employees.get(i).getArchivedBy());
                statement.bindString(43, employees.get(i).getLandlineCountryCode());
                statement.bindLong(44, employees.get(i).getIsPastor());
                statement.bindLong(45, employees.get(i).getIsAdmin());
                statement.bindLong(46, employees.get(i).getIsSuperAdmin());
                statement.bindString(47, employees.get(i).getAccessValidTill());
                statement.execute();
            }
            // Reached only when every row executed without throwing; it is followed by
            // endTransaction, which then commits the batch.
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (Exception e) {
            // A thrown exception is only printed to the stack trace; nothing is returned or
            // rethrown, so callers cannot tell whether rows were written.
            e.printStackTrace();
        }
    }

    /**
     * Looks up one row by id and returns an Employee holding only id and localImageUrl, or null
     * when no row matches or the query throws. The cursor close and the endTransaction call are
     * each wrapped in their own try, so errors from them are swallowed and the method still
     * returns its result.
     */
    public static Employee getLocalEmpId(SQLiteDatabase db, int empId) {

        Log.d(TAG, "LOCALEMP DBE");

        // empId is an int, so the concatenated where clause only ever holds a number, e.g. "where
        // id = 7 LIMIT 1".
        String query = "SELECT id, localImageUrl FROM employees where id = " + empId + " LIMIT 1";
        Employee employee = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            // With LIMIT 1 the cursor holds zero or one row; a count of 0 leaves employee null.
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    employee = new Employee();
                    employee.setId(cursor.getInt(0));
                    employee.setLocalImageUrl(cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If rawQuery threw, cursor is still null here and the resulting exception is caught and
        // ignored by this try.
        try {
            cursor.close();
        } catch (Exception e) {
        }
        try {
            db.endTransaction();
        } catch (Exception e) {
        }
        // Logged only when a row was found, under a separate tag used for background processing
        // messages.
        if (employee != null)
            Log.d("BackgroundProcessThread", "Local EMP id for " + empId + " ===> " + employee.getId() + " || URL ===> " + employee.getLocalImageUrl());
        return employee;
    }

    /**
     * Returns the non-archived, non-pastor employees that also match a caller-built SQL condition,
     * as light Employee objects holding the list columns: name parts, sync and failure state,
     * contact, picture and access fields. The result is an empty list when nothing matches.
     */
    public static List<Employee> getFilterEmployees(SQLiteDatabase db, String text) {

        List<Employee> employees = new ArrayList<>();
        // The text argument is pasted directly after WHERE and before "isPastor != 1", so it must
        // be a complete SQL condition that ends with a connector such as AND. For example,
        // "firstName LIKE 'A%' AND" gives "WHERE firstName LIKE 'A%' AND isPastor != 1 AND (...)".
        // The IS NULL test is needed because archived != 1 is not true for a NULL value in SQL, so
        // rows without an archived value would otherwise drop out. Rows sort by sync ascending,
        // then by first name without regard to case.
        String selectQuery = "SELECT id,firstName, middleName, lastName, sync, failed, mobileNumber, countryCode, picture, localImageUrl, failureMessage, userType, accessValidTill" +
                " FROM employees WHERE " + text + " isPastor != 1 AND (archived != 1 OR archived IS NULL OR archived = 0) " +
                " ORDER BY sync ASC, firstName COLLATE NOCASE ASC ";
        // Logs the full generated query, which shows exactly how the caller's fragment was joined
        // into it.
        Log.d("iiiiiiii", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Both checks guard the do-while: moveToFirst returns false on an empty cursor, so the
        // loop body never runs without a current row.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Employee cData = new Employee();
                    cData.setId(cursor.getInt(0));
                    cData.setFirstName(cursor.getString(1));
                    cData.setMiddleName(cursor.getString(2));
                    cData.setLastName(cursor.getString(3));
                    cData.setSync(cursor.getInt(4));
                    cData.setFailed(cursor.getInt(5));
                    cData.setMobileNumber(cursor.getString(6));
                    cData.setCountryCode(cursor.getString(7));
                    cData.setPicture(cursor.getString(8));
                    cData.setLocalImageUrl(cursor.getString(9));
                    cData.setFailureMessage(cursor.getString(10));
                    cData.setUserType(cursor.getInt(11));
                    cData.setAccessValidTill(cursor.getString(12));
                    employees.add(cData);
                } while (cursor.moveToNext());
            }
        }

        try {
            cursor.close();
        } catch (Exception e) {
        }
        try {
            db.endTransaction();
        } catch (Exception e) {
        }
        return employees;
    }

    /**
     * Returns every non-archived employee that is not marked as a pastor, with the list columns
     * plus the three role flags and accessValidTill. The text argument does not appear in the
     * query, so the result is the same for any value passed.
     */
    public static List<Employee> getEmployees(SQLiteDatabase db, String text) {
        List<Employee> employees = new ArrayList<>();
        // The isPastor test keeps rows whose flag is 0, NULL or any value other than 1; only
        // isPastor = 1 is excluded, e.g. a row with isPastor 2 is returned. The archived test
        // works the same way and drops only rows with archived = 1.
        String selectQuery = "SELECT id,firstName, middleName, lastName, sync, failed, mobileNumber, countryCode, picture," +
                " localImageUrl, failureMessage, userType,isPastor,isAdmin,isSuperAdmin, accessValidTill FROM employees WHERE (archived != 1 OR archived IS NULL OR archived = 0) AND (isPastor = 0 OR isPastor != 1 OR isPastor IS NULL)";
        // NOCASE collation sorts names case-insensitively, so "adam" comes before "Bob"; within
        // that, lower sync values come first.
        selectQuery += " ORDER BY sync ASC, firstName COLLATE NOCASE ASC ";
        Log.d(TAG, "getEmployees: " + selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Employee cData = new Employee();
                    // Indexes 0 to 15 follow the SELECT list; adding a column in the middle of
                    // that list shifts every later index.
                    cData.setId(cursor.getInt(0));
                    cData.setFirstName(cursor.getString(1));
                    cData.setMiddleName(cursor.getString(2));
                    cData.setLastName(cursor.getString(3));
                    cData.setSync(cursor.getInt(4));
                    cData.setFailed(cursor.getInt(5));
                    cData.setMobileNumber(cursor.getString(6));
                    cData.setCountryCode(cursor.getString(7));
                    cData.setPicture(cursor.getString(8));
                    cData.setLocalImageUrl(cursor.getString(9));
                    cData.setFailureMessage(cursor.getString(10));
                    cData.setUserType(cursor.getInt(11));
                    cData.setIsPastor(cursor.getInt(12));
                    cData.setIsAdmin(cursor.getInt(13));
                    cData.setIsSuperAdmin(cursor.getInt(14));
                    cData.setAccessValidTill(cursor.getString(15));
                    employees.add(cData);
                } while (cursor.moveToNext());
            }
        }

        // Close errors are printed rather than thrown, so the collected list is always returned
        // once the loop has finished.
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.endTransaction();
        } catch (Exception e) {
        }
        return employees;
    }

    /**
     * Returns non-archived employees whose id is greater than 0, with name, sync and failure
     * state, contact and picture fields, including pastors. The role flags and userType are not
     * read here.
     */
    public static List<Employee> getSyncEmployee(SQLiteDatabase db) {
        List<Employee> employees = new ArrayList<>();
        // The id > 0 condition excludes rows whose id is zero or negative, whatever the archived
        // value.
        String rawQuery = "SELECT id, firstName, middleName, lastName, sync, failed, mobileNumber, countryCode," +
                "picture, localImageUrl, failureMessage FROM employees WHERE (archived != 1 OR archived IS NULL OR archived = 0) " +
                "AND id > 0";
        // This ordering has no NOCASE collation, so names compare by byte value and uppercase
        // letters sort before lowercase ones, e.g. "Zed" before "adam".
        rawQuery += " ORDER BY sync ASC, firstName ASC ";
        Cursor cursor = db.rawQuery(rawQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Employee cData = new Employee();
                    cData.setId(cursor.getInt(0));
                    cData.setFirstName(cursor.getString(1));
                    cData.setMiddleName(cursor.getString(2));
                    cData.setLastName(cursor.getString(3));
                    cData.setSync(cursor.getInt(4));
                    cData.setFailed(cursor.getInt(5));
                    cData.setMobileNumber(cursor.getString(6));
                    cData.setCountryCode(cursor.getString(7));
                    cData.setPicture(cursor.getString(8));
                    cData.setLocalImageUrl(cursor.getString(9));
                    cData.setFailureMessage(cursor.getString(10));
                    employees.add(cData);
                } while (cursor.moveToNext());
            }
        }

        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.endTransaction();
        } catch (Exception e) {
        }
        return employees;
    }

    /**
     * Returns the non-archived rows with a positive id and isPastor equal to 1, ordered by sync
     * and then first name. ministryId and localId are selected by the query but are not copied
     * into the Employee objects.
     */
    public static List<Employee> getPasterEmployee(SQLiteDatabase db) {
        List<Employee> employees = new ArrayList<>();
        // The SELECT list places ministryId at index 1 and localId at index 9, which is why the
        // reads below skip those two positions.
        String rawQuery = "SELECT id, ministryId, firstName, middleName, lastName, sync, failed, mobileNumber, countryCode, localId," +
                " picture, localImageUrl, failureMessage, isPastor FROM employees WHERE (archived != 1 OR archived IS NULL OR archived = 0) " +
                "AND ( id > 0 AND isPastor = 1 ) ";
        rawQuery += " ORDER BY sync ASC, firstName ASC ";
        Cursor cursor = db.rawQuery(rawQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Employee cData = new Employee();
                    cData.setId(cursor.getInt(0));
                    // Index 2 is firstName because index 1 holds ministryId; likewise picture is
                    // read at 10 because index 9 is localId.
                    cData.setFirstName(cursor.getString(2));
                    cData.setMiddleName(cursor.getString(3));
                    cData.setLastName(cursor.getString(4));
                    cData.setSync(cursor.getInt(5));
                    cData.setFailed(cursor.getInt(6));
                    cData.setMobileNumber(cursor.getString(7));
                    cData.setCountryCode(cursor.getString(8));
                    cData.setPicture(cursor.getString(10));
                    cData.setLocalImageUrl(cursor.getString(11));
                    cData.setFailureMessage(cursor.getString(12));
                    // Index 13 is isPastor, which is always 1 for rows returned by this query.
                    cData.setIsPastor(cursor.getInt(13));
                    employees.add(cData);
                } while (cursor.moveToNext());
            }
        }

        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.endTransaction();
        } catch (Exception e) {
        }
        return employees;
    }

    /**
     * Looks up one employee by id and returns only the name parts, mobile number and salutation;
     * the id field of the returned object is not filled. It returns null when there is no such row
     * or when the query throws.
     */
    public static Employee getEmpByLiveId(SQLiteDatabase db, int empId) {
        Employee employee = null;
        // Columns come back in the listed order, so index 0 is firstName and index 4 is
        // salutation.
        String query = "SELECT firstName, middleName, lastName,mobileNumber,salutation FROM employees where id = " + empId + " LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    employee = new Employee();
                    employee.setFirstName(cursor.getString(0));
                    employee.setMiddleName(cursor.getString(1));
                    employee.setLastName(cursor.getString(2));
                    employee.setMobileNumber(cursor.getString(3));
                    employee.setSalutation(cursor.getString(4));
                }
            }
            // On the normal path the cursor is closed here, inside the outer try, so a close
            // failure is logged without discarding the employee already built.
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EmployeeDetails", "ERROR " + e.toString());
            }
        } catch (Exception e) {
            // Reached when the query or a read fails; employee may already have been created and
            // partly filled and is still returned. The cursor is closed again as a last attempt.
            e.printStackTrace();
            Log.d("EmployeeDetails", "ERROR 1" + e.toString());
            try {
                cursor.close();
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("EmployeeDetails", "ERROR 2" + e1.toString());
            }
        }
        return employee;
    }

    /**
     * Loads the full stored profile of one employee by id, covering every column that the
     * single-row writers set, and returns null when there is no row or when the query throws. The
     * archive columns are not selected, so they stay unset on the result.
     */
    public static Employee getEmployeeData(SQLiteDatabase db, int empId) {
        Employee employee = null;
        // The 44 selected columns map to indexes 0 to 43 in this order; the setter calls below
        // depend on that order, so a column added to this string must also be read at its new
        // index.
        String query = "SELECT salutation, firstName, middleName, lastName, gender, bloodGroup, picture, dateOfJoining, mobileNumber, landlineNumber, emailId, maritalStatus, " +
                "dateOfBirth, designation, anniversaryDate, address, label, locationId, location, dateOfResignation, panNo, remark, aadharNo, bankName, bankAccountNumber, " +
                "micrCode, branchName, ifscCode, createdBy, createdAt, updatedBy, updatedAt, sync, id, countryCode, locationInfo, localImageUrl, userType, permissions,landlineCountryCode,isPastor,isAdmin,isSuperAdmin, accessValidTill FROM employees where id = " + empId + " LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    employee = new Employee();
                    employee.setSalutation(cursor.getString(0));
                    employee.setFirstName(cursor.getString(1));
                    employee.setMiddleName(cursor.getString(2));
                    employee.setLastName(cursor.getString(3));
                    employee.setGender(cursor.getString(4));
                    employee.setBloodGroup(cursor.getString(5));
                    employee.setPicture(cursor.getString(6));
                    employee.setDateOfJoining(cursor.getString(7));
                    employee.setMobileNumber(cursor.getString(8));
                    employee.setLandlineNumber(cursor.getString(9));
                    employee.setEmailId(cursor.getString(10));
                    employee.setMaritalStatus(cursor.getString(11));
                    employee.setDateofBirth(cursor.getString(12));
                    employee.setDesignation(cursor.getString(13));
                    employee.setAnniversaryDate(cursor.getString(14));
                    employee.setAddress(cursor.getString(15));
                    employee.setLabel(cursor.getString(16));
                    employee.setLocationId(cursor.getString(17));
                    employee.setLocationName(cursor.getString(18));
                    employee.setDateOfResignation(cursor.getString(19));
                    employee.setPanNumber(cursor.getString(20));
                    employee.setRemark(cursor.getString(21));
                    employee.setAadharNumber(cursor.getString(22));
                    employee.setBankName(cursor.getString(23));
                    employee.setBankAccountNumber(cursor.getString(24));
                    employee.setMircCode(cursor.getString(25));
                    employee.setBranchName(cursor.getString(26));
                    employee.setIfscCode(cursor.getString(27));
                    // createdBy and updatedBy are read as ints, matching the bindLong writes in
                    // the bulk upsert methods.
                    employee.setCreatedBy(cursor.getInt(28));
                    employee.setCreatedAt(cursor.getString(29));
                    employee.setUpdatedBy(cursor.getInt(30));
                    employee.setUpdatedAt(cursor.getString(31));
                    employee.setSync(cursor.getInt(32));
                    // Index 33 is the id because id sits after sync in this column list, the same
                    // placement the bulk insert uses.
                    employee.setId(cursor.getInt(33));
                    employee.setCountryCode(cursor.getString(34));
                    employee.setLocationInfo(cursor.getString(35));
                    employee.setLocalImageUrl(cursor.getString(36));
                    employee.setUserType(cursor.getInt(37));
                    employee.setPermissions(cursor.getString(38));
                    employee.setLandlineCountryCode(cursor.getString(39));
                    employee.setIsPastor(cursor.getInt(40));
                    employee.setIsAdmin(cursor.getInt(41));
                    employee.setIsSuperAdmin(cursor.getInt(42));
                    employee.setAccessValidTill(cursor.getString(43));
                }
            }
            // On the normal path the cursor is closed inside the outer try, and a close failure is
            // logged and swallowed so the loaded employee is still returned.
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("EmployeeDetails", "ERROR " + e.toString());
            }
        } catch (Exception e) {
            // Reached when the query or a column read throws; whatever employee was built so far,
            // possibly partly filled, is returned.
            e.printStackTrace();
            Log.d("EmployeeDetails", "ERROR 1" + e.toString());
            try {
                cursor.close();
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("EmployeeDetails", "ERROR 2" + e1.toString());
            }
        }
        return employee;
    }
}
