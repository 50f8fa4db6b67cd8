/*
 * Downloads employee records from a remote endpoint, turns each JSON record into an Employee, and
 * writes the batch into the local database. Outcomes are reported to a caller-supplied Handler as
 * message codes: 200 for success, 400 for network or parse failure, 401 with a "logout" bundle,
 * and a message with what left at 0 for any other server error. The constructor opens the
 * USER_PREFERENCES file and initialises Database. getEmployees reads the last sync time from that
 * file, sends the request, and in the async callback stores the server's "time" back so the next
 * call fetches only newer changes. The run method only lowers thread priority and does not fetch
 * anything.
 */
package com.jalrerex.jodistaff.backgroundSync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Employee;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Runnable side is separate from the sync: run sets priority on whichever thread calls it,
 * while getEmployees does the work and can be called on its own.
 */
public class EmployeesSync implements Runnable{
    private Context context;
    /**
     * Builds the request Call in getEmployees; the same helper instance is reused for every fetch
     * made by this object.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Used only to turn permission data into a string and to log whole Employee objects.
     */
    Gson gson = new Gson();

    /**
     * Shared between the constructor, the request setup (which reads LAST_EMPLOYEE_GET_CALL) and
     * the response callback (which writes or clears it).
     */
    SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused by the callback; the 401 branch replaces it with
     * a fresh editor before clearing.
     */
    SharedPreferences.Editor editor;

    /**
     * Clearing this file on a 401 removes every key in it, not only the sync timestamp.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "EmployeesSync";

    /**
     * Needs a Context, because both the preferences and Database.initiate depend on it; the
     * preferences are opened here so later fetches can read the timestamp without reopening them.
     */
    public EmployeesSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    @Override
    public void run() {
        // Process.setThreadPriority with only a priority argument applies to the calling thread,
        // so this affects whatever thread runs this Runnable and does not start a fetch.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Sends one fetch request and returns at once; all results arrive later through newHandler,
     * whose Looper thread receives the messages that the OkHttp callback sends from its own worker
     * thread.
     */
    public void getEmployees(final Handler newHandler){
        Log.d(TAG, "GETTING THREADS");
        JSONObject params = new JSONObject();
        try {
            // Initialised again here as well as in the constructor, so a fetch works even when the
            // Database state was reset after this object was created.
            Database.initiate(context);
            // 0 is the default when no successful sync has stored a time, and it stands for "never
            // synced".
            long lastGetEmployeeCallTime = sharedPreferences.getLong("LAST_EMPLOYEE_GET_CALL", 0);
            Log.d(TAG, "Last Employee Updated Time => "+lastGetEmployeeCallTime);
            // The "after" filter is sent only for a positive stored time; with 0 the params stay
            // empty and the request asks for the full list.
            if(lastGetEmployeeCallTime > 0){
                params.put("after", lastGetEmployeeCallTime);
            }
            // The "index" action is sent with GET; the callback below is attached only when a Call
            // object comes back.
            Call call = dbHelper.formSubmit(context, "index", params, "GET");
            if(call != null){
                // enqueue runs the request off the calling thread, so getEmployees can be called
                // from the UI thread. obtainMessage binds each message to newHandler, so
                // sendToTarget delivers it on that handler's thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure (no network, timeout, cancellation) is reported as
                        // 400, the same code used for unreadable responses and bad JSON.
                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String responseString;
                        try {
                            // The body can be read only once; if reading it fails, the response is
                            // closed and the caller gets 400 without any parsing.
                            responseString = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, responseString);
                        // The body is closed after it has been read into a String, so the
                        // connection is released before the long parsing loop.
                        response.body().close();
                        try {
                            JSONObject responseObject = new JSONObject(responseString);
                            // matches is a full regex match, so only the exact text "success" goes
                            // down this branch. A missing "status" key throws JSONException, which
                            // the catch at the end turns into 400.
                            if(responseObject.getString("status").matches("success")){
                                Message message;
                                JSONArray arrayEmp;
                                // Initialised again on the OkHttp callback thread before any
                                // database reads or writes.
                                Database.initiate(context);
                                // "data" is required on success; if it is missing, getJSONArray
                                // throws and the whole response becomes a 400 with nothing stored.
                                arrayEmp = responseObject.getJSONArray("data");
                                Log.d(TAG, "onResponse:ARRAYEMP "+arrayEmp.toString());
                                // An empty array skips all database work, but the timestamp is
                                // still saved and 200 is still sent.
                                if(arrayEmp.length() > 0){
                                    // Records are split into new and existing ones here and
                                    // written in two batches after the loop, so a JSONException in
                                    // any record aborts before either batch is stored.
                                    List <Employee> employeesToBeAdded = new ArrayList<>();
                                    List <Employee> employeesToBeUpdated = new ArrayList<>();
                                    for(int i = 0; i < arrayEmp.length(); i++){
                                        if(arrayEmp.getJSONObject(i) == null){
                                         continue;
                                        }
                                        JSONObject employeeObject = arrayEmp.getJSONObject(i);
                                        Employee emp = new Employee();
                                        // id, locationId, salutation, firstName, lastName,
                                        // bloodGroup, dateOfJoining and mobileNumber are read
                                        // without checks. If any one is missing in any record, the
                                        // whole response is rejected as 400.
                                        emp.setId(employeeObject.getInt("id"));
                                        emp.setLocationId(employeeObject.getString("locationId"));
                                        emp.setSalutation(employeeObject.getString("salutation"));
                                        emp.setFirstName(employeeObject.getString("firstName"));
                                        // Optional text fields follow this pattern: the value is
                                        // set only when the key exists, is not JSON null and is
                                        // not empty. Otherwise the Employee keeps its default, so
                                        // a JSON null is never stored as text.
                                        if(employeeObject.has("middleName") && !employeeObject.isNull("middleName")
                                                && !employeeObject.getString("middleName").equals("")
                                                && employeeObject.getString("middleName") != null){
                                            emp.setMiddleName(employeeObject.getString("middleName"));
                                        }
                                        emp.setLastName(employeeObject.getString("lastName"));
                                        if(employeeObject.has("gender") && !employeeObject.isNull("gender")
                                                && !employeeObject.getString("gender").equals("")
                                                && employeeObject.getString("gender") != null){
                                            emp.setGender(employeeObject.getString("gender"));
                                        }
                                        emp.setBloodGroup(employeeObject.getString("bloodGroup"));
                                        emp.setDateOfJoining(employeeObject.getString("dateOfJoining"));
                                        emp.setMobileNumber(employeeObject.getString("mobileNumber"));
                                        // Marks the record as matching the server, because it
                                        // comes straight from the server response.
                                        emp.setSync(1);
                                        if(employeeObject.has("landlineCountryCode") && !employeeObject.isNull("landlineCountryCode")
                                                && !employeeObject.getString("landlineCountryCode").equals("")
                                                && employeeObject.getString("landlineCountryCode") != null){
                                            emp.setLandlineCountryCode(employeeObject.getString("landlineCountryCode"));
                                        }
                                        if(employeeObject.has("landlineNumber") && !employeeObject.isNull("landlineNumber")
                                                && !employeeObject.getString("landlineNumber").equals("")
                                                && employeeObject.getString("landlineNumber") != null){
                                            emp.setLandlineNumber(employeeObject.getString("landlineNumber"));
                                        }
                                        if(employeeObject.has("emailId") && !employeeObject.isNull("emailId")
                                                && !employeeObject.getString("emailId").equals("")
                                                && employeeObject.getString("emailId") != null){
                                            emp.setEmailId(employeeObject.getString("emailId"));
                                        }
                                        // maritalStatus can arrive as a number or as text. For
                                        // example, 1 becomes "Married", while 0 or 2 become
                                        // "Single", and a string such as "Widowed" is stored as it
                                        // is. get throws when the key is missing, so this field is
                                        // required in practice.
                                        if(employeeObject.get("maritalStatus") instanceof Integer){
                                            if(employeeObject.getInt("maritalStatus") == 1){
                                                emp.setMaritalStatus("Married");
                                            }else{
                                                emp.setMaritalStatus("Single");
                                            }
                                        }else if(employeeObject.get("maritalStatus") instanceof String){
                                            emp.setMaritalStatus(employeeObject.getString("maritalStatus"));
                                        }
                                        if(employeeObject.has("dateOfBirth") && !employeeObject.isNull("dateOfBirth") && !employeeObject.getString("dateOfBirth").equals("")
                                                && employeeObject.getString("dateOfBirth") != null){
                                            emp.setDateofBirth(employeeObject.getString("dateOfBirth"));
                                        }
                                        if(employeeObject.has("photo") && !employeeObject.isNull("photo") && !employeeObject.getString("photo").equals("")
                                                && employeeObject.getString("photo") != null){
                                            emp.setPicture(employeeObject.getString("photo"));
                                        }
                                        if(employeeObject.has("designation") && !employeeObject.isNull("designation")
                                                && !employeeObject.getString("designation").equals("")
                                                && employeeObject.getString("designation") != null){
                                            emp.setDesignation(employeeObject.getString("designation"));
                                        }
                                        if(employeeObject.has("anniversaryDate") && !employeeObject.isNull("anniversaryDate") && !employeeObject.getString("anniversaryDate").equals("") && employeeObject.getString("anniversaryDate") != null){
                                            emp.setAnniversaryDate(employeeObject.getString("anniversaryDate"));
                                        }
                                        if(employeeObject.has("address") && !employeeObject.isNull("address")
                                                && !employeeObject.getString("address").equals("")
                                                && employeeObject.getString("address") != null){
                                            emp.setAddress(employeeObject.getString("address"));
                                        }
                                        if(employeeObject.has("label") && !employeeObject.isNull("label")
                                                && !employeeObject.getString("label").equals("")
                                                && employeeObject.getString("label") != null){
                                            emp.setLabel(employeeObject.getString("label"));
                                        }
                                        if(employeeObject.has("locationId") && !employeeObject.isNull("locationId")){
                                            emp.setLocationId(employeeObject.getString("locationId"));
                                        }
                                        if(employeeObject.has("locationInfo") && !employeeObject.isNull("locationInfo")){
                                            emp.setLocationInfo(employeeObject.getString("locationInfo"));
                                        }
                                        if(employeeObject.has("dateOfResignation") && !employeeObject.isNull("dateOfResignation") && !employeeObject.getString("dateOfResignation").equals("") && employeeObject.getString("dateOfResignation") != null){
                                            emp.setDateOfResignation(employeeObject.getString("dateOfResignation"));
                                        }
                                        if(employeeObject.has("panNo") && !employeeObject.isNull("panNo") && !employeeObject.getString("panNo").equals("") && employeeObject.getString("panNo") != null){
                                            emp.setPanNumber(employeeObject.getString("panNo"));
                                        }
                                        if(employeeObject.has("remark") && !employeeObject.isNull("remark")
                                                && !employeeObject.getString("remark").equals("")
                                                && employeeObject.getString("remark") != null){
                                            emp.setRemark(employeeObject.getString("remark"));
                                        }
                                        if(employeeObject.has("aadharNo") && !employeeObject.isNull("aadharNo") && !employeeObject.getString("aadharNo").equals("") && employeeObject.getString("aadharNo") != null){
                                            emp.setAadharNumber(employeeObject.getString("aadharNo"));
                                        }
                                        if(employeeObject.has("bankName") && !employeeObject.isNull("bankName") && !employeeObject.getString("bankName").equals("") && employeeObject.getString("bankName") != null){
                                            emp.setBankName(employeeObject.getString("bankName"));
                                        }
                                        if(employeeObject.has("bankAccountNumber") && !employeeObject.isNull("bankAccountNumber") && !employeeObject.getString("bankAccountNumber").equals("") && employeeObject.getString("bankAccountNumber") != null){
                                            emp.setBankAccountNumber(employeeObject.getString("bankAccountNumber"));
                                        }
                                        if(employeeObject.has("micrCode") && !employeeObject.isNull("micrCode") && !employeeObject.getString("micrCode").equals("") && employeeObject.getString("micrCode") != null){
                                            emp.setMircCode(employeeObject.getString("micrCode"));
                                        }
                                        if(employeeObject.has("branchName") && !employeeObject.isNull("branchName") && !employeeObject.getString("branchName").equals("") && employeeObject.getString("branchName") != null){
                                            emp.setBranchName(employeeObject.getString("branchName"));
                                        }
                                        if(employeeObject.has("ifscCode") && !employeeObject.isNull("ifscCode") && !employeeObject.getString("ifscCode").equals("") && employeeObject.getString("ifscCode") != null){
                                            emp.setIfscCode(employeeObject.getString("ifscCode"));
                                        }
                                        // Numeric audit and flag fields use only the presence and
                                        // null check, since getInt has no empty-string case to
                                        // filter.
                                        if(employeeObject.has("createdBy") && !employeeObject.isNull("createdBy")){
                                            emp.setCreatedBy(employeeObject.getInt("createdBy"));
                                        }
                                        if(employeeObject.has("updatedBy") && !employeeObject.isNull("updatedBy")){
                                            emp.setUpdatedBy(employeeObject.getInt("updatedBy"));
                                        }
                                        if(employeeObject.has("createdAt") && !employeeObject.isNull("createdAt") && !employeeObject.getString("createdAt").equals("") && employeeObject.getString("createdAt") != null){
                                            emp.setCreatedAt(employeeObject.getString("createdAt"));
                                        }
                                        if(employeeObject.has("updatedAt") && !employeeObject.isNull("updatedAt") && !employeeObject.getString("updatedAt").equals("") && employeeObject.getString("updatedAt") != null){
                                            emp.setUpdatedAt(employeeObject.getString("updatedAt"));
                                        }
                                        if(employeeObject.has("archivedBy") && !employeeObject.isNull("archivedBy")){
                                            emp.setArchivedBy(employeeObject.getInt("archivedBy"));
                                        }
                                        if(employeeObject.has("archivedAt") && !employeeObject.isNull("archivedAt") && !employeeObject.getString("archivedAt").equals("") && employeeObject.getString("archivedAt") != null){
                                            emp.setArchivedAt(employeeObject.getString("archivedAt"));
                                        }
                                        if(employeeObject.has("archived") && !employeeObject.isNull("archived")){
                                            emp.setArchived(employeeObject.getInt("archived"));
                                        }
                                        // These flags are copied as sent. They are separate from
                                        // the user type worked out below, which is read from the
                                        // nested "users" object.
                                        if(employeeObject.has("isPastor") && !employeeObject.isNull("isPastor")){
                                            emp.setIsPastor(employeeObject.getInt("isPastor"));
                                        }
                                        if(employeeObject.has("isAdmin") && !employeeObject.isNull("isAdmin")){
                                            emp.setIsAdmin(employeeObject.getInt("isAdmin"));
                                        }
                                        if(employeeObject.has("isSuperAdmin") && !employeeObject.isNull("isSuperAdmin")){
                                            emp.setIsSuperAdmin(employeeObject.getInt("isSuperAdmin"));
                                        }
                                        if(employeeObject.has("accessValidTill") && !employeeObject.isNull("accessValidTill") && !employeeObject.getString("accessValidTill").equals("") && employeeObject.getString("accessValidTill") != null){
                                            emp.setAccessValidTill(employeeObject.getString("accessValidTill"));
                                        }
                                        // User types: 1 = admin, 2 = super admin, 3 = normal user
                                        emp.setUserType(3);
                                        // Any error in this block, such as "users" not being an
                                        // object or a flag being missing, is caught and logged.
                                        // The employee then stays type 3 and only the parsing of
                                        // this block is skipped.
                                        try {
                                            JSONObject user = new JSONObject();
                                            if(employeeObject.has("users")){
                                                user = employeeObject.getJSONObject("users");
                                                // The two checks run in order, so super admin wins.
                                                // For example, isAdmin=1 with isSuperAdmin=1 gives
                                                // type 2, and isAdmin=1 with isSuperAdmin=0 gives
                                                // type 1.
                                                if(!user.isNull("isAdmin") && user.getInt("isAdmin") == 1){
                                                    emp.setUserType(1);
                                                }if(!user.isNull("isSuperAdmin") && user.getInt("isSuperAdmin") == 1){
                                                    emp.setUserType(2);
                                                }
                                                // countryCode is taken from the nested user object,
                                                // not from the employee record, and follows the same
                                                // present, non-null and non-empty rule.
                                                if(user.has("countryCode") && !user.isNull("countryCode") && !user.getString("countryCode").equals("") && user.getString("countryCode") != null){
                                                    emp.setCountryCode(user.getString("countryCode"));
                                                }

                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // Permissions are parsed only for normal users; admins and
                                        // super admins are stored without a permissions string.
                                        if(emp.getUserType() == 3){
                                            JSONArray permissionArray = new JSONArray();
                                            try{
                                                if(employeeObject.has("permissions")){
                                                    // One object collects every component's permissions
                                                    // for this employee, keyed by componentId converted
                                                    // to a string.
                                                    JSONObject permissionObject = new JSONObject();
                                                    permissionArray = employeeObject.getJSONArray("permissions");
                                                    Log.d(TAG, gson.toJson(permissionArray));
                                                    for(int p = 0; p < permissionArray.length(); p++){
                                                        JSONObject pObject = (JSONObject) permissionArray.get(p);
                                                        // Entries without both componentId and permission
                                                        // are skipped without error.
                                                        if(pObject.has("componentId") && pObject.has("permission")){
                                                            JsonArray array = new JsonArray();
                                                            String permission = pObject.getString("permission");
                                                            // Strip leading/trailing underscores, then split into single permissions
                                                            if(permission.charAt(0) == '_'){
                                                                // Worked example: "_3_5_" loses its first underscore
                                                                // to become "3_5_", then its last to become "3_5",
                                                                // and the split gives ["3","5"] stored under the
                                                                // component's id. A value with no underscores, such
                                                                // as "7", becomes ["7"].
                                                                permission = permission.substring(1, permission.length());
                                                            }
                                                            if(permission.charAt(permission.length()-1) == '_'){
                                                                permission = permission.substring(0, permission.length()-1);
                                                            }
                                                            String[] permissions = permission.split("_");
                                                            // A later entry with the same componentId replaces
                                                            // the earlier one, because put overwrites the key.
                                                            permissionObject.put(""+pObject.getInt("componentId"), permissions);
                                                        }
                                                    }
                                                    // The collected object is turned into a single
                                                    // string and stored on the Employee; if anything in
                                                    // the loop throws, the catch leaves this employee's
                                                    // permissions unset and the sync goes on.
                                                    emp.setPermissions(gson.toJson(permissionObject));
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        // Looks up the local copy by server id. A match means an
                                        // update, and no match means an insert into the batch for
                                        // new rows.
                                        Employee empExists = Database.getLocalEmpId(employeeObject.getInt("id"));
                                        if(empExists != null){
                                            // Copies the id from the local record onto the new
                                            // object so the update targets the existing row.
                                            emp.setId(empExists.getId());
                                            // The cached local image path is not sent by the
                                            // server, so it is copied over here. Without this
                                            // step, the update would lose the downloaded picture.
                                            if(empExists.getLocalImageUrl() != null){
                                                emp.setLocalImageUrl(empExists.getLocalImageUrl());
                                            }
                                            employeesToBeUpdated.add(emp);

                                        }else{
                                            employeesToBeAdded.add(emp);
                                        }
                                        Log.d(TAG, "This is the data "+gson.toJson(emp));

                                    }
                                    // The batches are written only when they are non-empty, with
                                    // inserts first and updates second.
                                    if(employeesToBeAdded.size() > 0){
                                        Database.addEmployees(employeesToBeAdded);
                                    }
                                    if(employeesToBeUpdated.size() > 0){
                                        Database.updateEmployees(employeesToBeUpdated);
                                    }
                                }
                                // The timestamp is saved only after the database writes have
                                // succeeded. If the response has no "time", the next call sends
                                // the old timestamp again and receives the same changes.
                                if(responseObject.has("time")){
                                    editor.putLong("LAST_EMPLOYEE_GET_CALL", responseObject.getLong("time"));
                                    // commit writes synchronously on this background thread; apply
                                    // then queues the same already-written edits again.
                                    editor.commit();
                                    editor.apply();
                                }
                                // 200 is sent after storage and timestamp handling, so a receiver
                                // can read the local database right away.
                                message = newHandler.obtainMessage();
                                message.what = 200;
                                message.sendToTarget();
                            }else{
                                // The error code is compared as text, and a missing "code" key
                                // throws and becomes 400.
                                if(responseObject.getString("code").matches("401")){
                                    // A 401 wipes the whole preferences file, including
                                    // LAST_EMPLOYEE_GET_CALL, so a sync after logging in again
                                    // fetches the full list. The receiver gets what=401 with a
                                    // "logout" message in the bundle.
                                    editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();
                                    Message message;
                                    message = newHandler.obtainMessage();
                                    message.what = 401;
                                    Bundle data = new Bundle();
                                    data.putString("message", "logout");
                                    message.setData(data);
                                    message.sendToTarget();
                                }else{
                                    // Any other server error sends a message with what left at 0
                                    // and no data, so the receiver can only tell that the call was
                                    // neither 200, 400 nor 401.
                                    Message message = newHandler.obtainMessage();
                                    message.sendToTarget();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or any missing required key anywhere in the response
                            // ends here, before the timestamp is updated, so the next fetch
                            // retries from the same point.
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Covers failures before the request is queued: the params.put call and the
            // IOException that formSubmit may throw. Both are reported as 400, so the caller sees
            // one failure code for setup, transport and parsing errors.
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();
        }
    }
}
