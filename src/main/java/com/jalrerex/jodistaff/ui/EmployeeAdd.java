/*
 * Runs a step-by-step form that creates or updates an employee or pastor record on a server and
 * mirrors the server's reply into the local Database. Each step reports its fields through a
 * callback that copies them into the one shared employee object. The access step's callback,
 * empAccessDetails, comes last because it triggers addEmployee, which serialises everything
 * gathered so far. Photo selection goes through onActivityResult, which picks, crops, downsizes
 * and re-encodes the image into newFile. addEmployee then uploads newFile with the form when it is
 * set and otherwise sends the form alone, and on success either inserts or updates the local row.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.MyStepperAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.libs.ImageResize.ImageResizer;
import com.jalrerex.jodistaff.libs.ImageResize.operations.ResizeMode;
import com.jalrerex.jodistaff.model.Employee;
import com.google.gson.Gson;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the stepper listener and one callback interface per step, so every step writes into
 * this activity's fields rather than keeping its own copy of the record.
 */
public class EmployeeAdd extends AppCompatActivity implements StepperLayout.StepperListener, EContactDetails.OnCallback, EmployeeMaster.OnCallback, EmpAcceptNumber.OnCallback, EmployeeAddress.OnCallback , EOtherDetails.OnCallback, EBankDetails.OnCallback , EPhotoUpload.OnCallback, EmployeeAccess.OnCallback {

    /**
     * Used in onCreate only, where it receives the adapter that builds the steps.
     */
    private StepperLayout mStepperLayout;
    MyStepperAdapter stepperAdapter;
    /**
     * The record shared by every step callback and read field by field in addEmployee; it is
     * replaced when an existing record is loaded for update.
     */
    Employee employee;
    Toolbar toolbar;
    /**
     * Upper bounds in pixels for a cropped photo; onActivityResult scales an image down only when
     * its width exceeds resizeWidth.
     */
    int resizeWidth = 1024;
    int resizeHeight = 1024;
    private static final String TAG = "EmployeeAdd";
    /**
     * Copied from the loaded record in update mode; it keeps the value 0 when a new record is
     * being added.
     */
    int id;
    /**
     * 0 means add mode; any other value is the server staff id, which addEmployee sends as staffId
     * to the "update" endpoint instead of "register".
     */
    int empId = 0;
    /**
     * Chooses the pastor wording in titles, progress text and toasts, and the adapter overload
     * built in onCreate.
     */
    boolean isPastor = false;
    /**
     * Preferences file USER_PREFERENCES; it supplies the UID read in setPhoto and holds the
     * cropped photo URI under P_P.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private String locationName = "";
    private String locationAddress = "";
    private String locationId = "";
    private String locationData = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // steps take the record in their constructors, so none is restored
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Clears the photo URI under P_P so a new pass through the form starts with no image;
        // onActivityResult writes it again after a successful crop.
        editor.putString("P_P", "");
        editor.commit();
        editor.apply();

        // The back arrow is tinted white with SRC_ATOP before it becomes the toolbar's home
        // indicator.
        Drawable d = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        d.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        setContentView(R.layout.activity_stepper);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_stepper);
        employee = new Employee();


        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(d);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The Database helper is initialised before getEmployeeData below reads from it.
        Database.initiate(this);
        Intent i = getIntent();
        // A missing "id" extra yields 0 and so add mode; the same holds for isPastor, which
        // defaults to false.
        empId = i.getIntExtra("id", 0);
        isPastor = i.getBooleanExtra("isPastor", false);

        Log.d(TAG, "onCreate: id " + empId);

        if (isPastor) {
            setTitle("Add Pastor");
        } else {
            setTitle("Add Employee");
        }

        // In update mode the local row replaces the blank employee so the steps start from the
        // stored values, and the title changes from Add to Update.
        if (empId != 0) {
            Log.d(TAG, "onCreate: " + isPastor);
            employee = Database.getEmployeeData(empId);
            id = employee.getId();
            Log.d(TAG, "IsPastors==>" + isPastor);
            if (isPastor) {
                setTitle("Update Pastor");
            } else {
                setTitle("Update Employee");
            }
        }
        // getEmployeeData can return null, for example when no local row has that id; a blank
        // record is used then so the steps and callbacks always get an object.
        if (employee == null) {
            employee = new Employee();
        }
        // Both adapter overloads get the same employee instance that the callbacks below fill in;
        // only the pastor form passes the flag.
        if (isPastor) {
            stepperAdapter = new MyStepperAdapter(getSupportFragmentManager(), this, employee, isPastor);
        } else {
            stepperAdapter = new MyStepperAdapter(getSupportFragmentManager(), this, employee);

        }
        mStepperLayout.setAdapter(stepperAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the system back button; the item is still passed
        // to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Only shows a toast; saving happens through empAccessDetails, not through the stepper's
     * complete event.
     */
    @Override
    public void onCompleted(View completeButton) {
        Toast.makeText(this, "onCompleted!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the step's verification message when the stepper rejects moving on.
     */
    @Override
    public void onError(VerificationError verificationError) {
        Toast.makeText(this, "onError! -> " + verificationError.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Called by a step to leave the form; it closes the activity without saving.
     */
    @Override
    public void onReturn() {
        finish();
    }

    /**
     * Copies four address keys. getString throws JSONException on the first missing key, so keys
     * read before it stay set and later ones keep their old values; a missing "label" leaves
     * address set and label, locationId and locationInfo unchanged.
     */
    @Override
    public void empAddress(JSONObject data) {
        try {
            Log.d(TAG, "empAddress: EMPADD" + data.toString());
            employee.setAddress(data.getString("address"));
            employee.setLabel(data.getString("label"));
            employee.setLocationId(data.getString("locationId"));
            employee.setLocationInfo(data.getString("locationInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the identity numbers, remark and resignation date; as with the other step callbacks,
     * a missing key stops copying at that key.
     */
    @Override
    public void empOtherDetails(JSONObject data) {
        Log.d(TAG, "empOtherDetails: " + data.toString());
        try {
            employee.setPanNumber(data.getString("panNumber"));
            employee.setRemark(data.getString("remark"));
            employee.setAadharNumber(data.getString("aadharNumber"));
            employee.setDateOfResignation(data.getString("dateOfResignation"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "micrCode" key goes into the setter spelled setMircCode, and addEmployee reads it back
     * through getMircCode under the same "micrCode" key.
     */
    @Override
    public void empBankDetails(JSONObject data) {
        Log.d(TAG, "empBankDetails: " + data.toString());
        try {
            employee.setBankName(data.getString("bankName"));
            employee.setBankAccountNumber(data.getString("bankAccountNumber"));
            employee.setMircCode(data.getString("micrCode"));
            employee.setBranchName(data.getString("branchName"));
            employee.setIfscCode(data.getString("ifscCode"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a step show its own text as the toolbar subtitle.
     */
    @Override
    public void setSubTitle(String title) {
        toolbar.setSubtitle(title);
    }

    /**
     * Final step: once the pastor flag is stored as an int, the whole record is submitted. If
     * "isPastor" is missing, the JSONException skips addEmployee, so nothing is sent.
     */
    @Override
    public void empAccessDetails(JSONObject data) {
        Log.d(TAG, "empAccessDetails: " + data.toString());
        try {
            employee.setIsPastor(data.getInt("isPastor"));
            addEmployee();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPhoto(String url) {
        Log.d(TAG, "setPhoto: ");
        employee.setLocalImageUrl(url);
        employee.setCreatedBy(sharedPreferences.getInt("UID", -1));
        employee.setCreatedAt(new Date().getTime() + "");
        employee.setId(0);
        employee.setSync(0);

    }


    /**
     * Copies contact fields. landlineCountryCode is kept separate from the mobile countryCode set
     * in empSetNumber.
     */
    @Override
    public void empContactDetails(JSONObject data) {
        Log.d(TAG, "empContactDetails: " + data.toString());
        try {
            employee.setLandlineCountryCode(data.getString("landlineCountryCode"));
            employee.setLandlineNumber(data.getString("landlineNumber"));
            employee.setEmailId(data.getString("emailId"));
            employee.setDateofBirth(data.getString("dateOfBirth"));
            employee.setDesignation(data.getString("designation"));
            employee.setAnniversaryDate(data.getString("anniversaryDate"));
            employee.setMaritalStatus(data.getString("maritalStatus"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The step sends the mobile number under the key "number", which is stored as mobileNumber.
     */
    @Override
    public void empSetNumber(JSONObject data) {
        Log.d(TAG, "empSetNumber: " + data.toString());
        try {
            employee.setMobileNumber(data.getString("number"));
            employee.setCountryCode(data.getString("countryCode"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the name block and joining date; salutation, firstName and gender must arrive here
     * because addEmployee calls trim on them.
     */
    @Override
    public void empMaster(JSONObject data) {
        Log.d(TAG, "empMaster: " + data.toString());
        try {
            employee.setSalutation(data.getString("salutation"));
            employee.setFirstName(data.getString("firstName"));
            employee.setMiddleName(data.getString("middleName"));
            employee.setLastName(data.getString("lastName"));
            employee.setGender(data.getString("gender"));
            employee.setBloodGroup(data.getString("bloodGroup"));
            employee.setDateOfJoining(data.getString("dateOfJoining"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog is a field because the network callbacks, which run later, dismiss it on
     * every path they take.
     */
    MaterialDialog addMemberDialog = null;
    /**
     * Set by onActivityResult to the re-encoded photo; when it is still null, addEmployee sends
     * the form without a file.
     */
    File newFile = null;
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();

    /**
     * Builds the request body from employee, shows a blocking progress dialog and sends the
     * request asynchronously. The server's reply is then written to the local Database and the
     * screen closes, or on failure the dialog is dismissed with a message.
     */
    private void addEmployee() {
        Log.d(TAG, "addEmployee: " + empId + " " + employee.getFirstName());
        JSONObject jsonObject = new JSONObject();
        String message = null;
        String method_url = "";
        // Update mode adds staffId and targets "update"; add mode targets "register" and sends no
        // id.
        if (empId != 0) {
            Log.d(TAG, "addEmployee: Update");
            method_url = "update";
            if (isPastor) {
                message = "Updating Pastor Info...";
            } else {
                message = "Updating Employee Info...";
            }

            try {
                jsonObject.put("staffId", empId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (isPastor)
                message = "Adding Pastor Info...";
            else
                message = "Adding Employee Info...";
            Log.e("update", "empid" + employee.getId());
            method_url = "register";
        }

        try {
            // salutation, firstName and gender must be non-null, since trim is called on them and
            // a NullPointerException is not caught by the JSONException handler.
            jsonObject.put("salutation", employee.getSalutation().trim());
            jsonObject.put("firstName", employee.getFirstName().trim());
            jsonObject.put("gender", employee.getGender().trim());
            // middleName is sent only when it is non-blank. The other fields are put as they are,
            // and Android's JSONObject.put with a null value removes the key, so empty fields can
            // simply be missing from the request.
            if (employee.getMiddleName() != null && !employee.getMiddleName().trim().equals("")) {
                jsonObject.put("middleName", employee.getMiddleName().trim());
            }
            jsonObject.put("lastName", employee.getLastName());
            jsonObject.put("bloodGroup", employee.getBloodGroup());
            jsonObject.put("dateOfJoining", employee.getDateOfJoining());
            jsonObject.put("mobileNumber", employee.getMobileNumber());
            // countryCode is put again below with the mobile country code. Because put replaces an
            // existing key, the request carries the mobile code, not the landline code put here.
            jsonObject.put("countryCode", employee.getLandlineCountryCode());
            jsonObject.put("landlineNumber", employee.getLandlineNumber());
            jsonObject.put("emailId", employee.getEmailId());
            jsonObject.put("maritalStatus", employee.getMaritalStatus());
            jsonObject.put("dateOfBirth", employee.getDateofBirth());
            jsonObject.put("designation", employee.getDesignation());
            jsonObject.put("anniversaryDate", employee.getAnniversaryDate());

            jsonObject.put("address", employee.getAddress());
            jsonObject.put("locationInfo", employee.getLocationInfo());
            jsonObject.put("label", employee.getLabel());
            jsonObject.put("country", employee.getCountry());
            jsonObject.put("countryCode", employee.getCountryCode());
            jsonObject.put("locationId", employee.getLocationId());
            jsonObject.put("dateOfBirth", employee.getDateofBirth());
            jsonObject.put("dateOfResignation", employee.getDateOfResignation());
            jsonObject.put("panNo", employee.getPanNumber());
            jsonObject.put("remark", employee.getRemark());
            jsonObject.put("aadharNo", employee.getAadharNumber());
            jsonObject.put("bankName", employee.getBankName());
            jsonObject.put("bankAccountNumber", employee.getBankAccountNumber());
            jsonObject.put("micrCode", employee.getMircCode());
            jsonObject.put("branchName", employee.getBranchName());
            jsonObject.put("ifscCode", employee.getIfscCode());
            jsonObject.put("createdBy", employee.getCreatedBy());
            jsonObject.put("isPastor", employee.getIsPastor());

            Log.d("CHECKINGPARAMS", ": " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!employee.getLocalImageUrl().equals("")) {
            employee.getLocalImageUrl().replace("file://", "");
        }

        // The dialog is non-cancelable, so the user waits until one of the dismiss calls below
        // runs: no network, failure, a server error, a parse error or success.
        addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .show();
        // The file part is named "photo"; the map is passed only when newFile is non-null.
        Map<String,File> stringFileMap = new HashMap<String, File>();
        stringFileMap.put("photo",newFile);
        String finalMethod_url = method_url;
        if (CommonHelper.isNetworkAvailable(EmployeeAdd.this)){
            try {
                okhttp3.Call call =  null;
                // Without a photo the JSON is sent with formSubmit; with one, fileUpload sends the
                // same JSON together with the file map. Both use the same endpoint name and the
                // POST method.
                if (newFile == null){
                    call = dbHelper.formSubmit(EmployeeAdd.this,finalMethod_url,jsonObject,"POST");
                }else {
                    call = dbHelper.fileUpload(EmployeeAdd.this,finalMethod_url, jsonObject, stringFileMap,"POST");
                }
                // enqueue runs the call off the main thread; every callback below goes through
                // runOnUiThread before it touches the dialog or shows a toast.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        EmployeeAdd.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addMemberDialog.dismiss();
                                Toasty.warning(EmployeeAdd.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        // The body is read once into a string and then closed; all later parsing
                        // works on myResponse.
                        String myResponse = response.body().string();
                        Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : " );
                        response.body().close();
                        try {

                            final JSONObject jsonObj = new JSONObject(myResponse);
                            // matches takes a regular expression that must cover the whole string,
                            // so only a status of exactly "success" counts as success; anything
                            // else shows the server's "error" text.
                            if (!jsonObj.getString("status").matches("success")) {
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                EmployeeAdd.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addMemberDialog.dismiss();
                                            CommonHelper.showError(EmployeeAdd.this, jsonObj.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }else {
                                Log.d("CHECKINGTHERESPONSE", " INSIDE SUCCESSE : " + jsonObj.toString());
                                // Success path: a fresh Employee is built from the server's "data"
                                // object rather than from the local form, so the stored copy holds
                                // what the server saved, with sync set to 1.
                                Database.initiate(EmployeeAdd.this);
                                List<Employee> employeeList = new ArrayList<>();
                                List<Employee> employeeList2 = new ArrayList<>();
                                JSONObject dataObject = jsonObj.getJSONObject("data");
                                Employee employee1 = new Employee();
                                // id, locationId, salutation, firstName, lastName, bloodGroup,
                                // dateOfJoining and mobileNumber are read with getString or
                                // getInt. If one is missing, a JSONException jumps to the catch
                                // below, which only dismisses the dialog, so nothing is stored
                                // locally.
                                employee1.setId(dataObject.getInt("id"));
                                employee1.setLocationId(dataObject.getString("locationId"));
                                employee1.setSalutation(dataObject.getString("salutation"));
                                employee1.setFirstName(dataObject.getString("firstName"));
                                // Optional fields use the same guard: the key exists, is not JSON
                                // null and is not empty. Otherwise the setter is skipped and the
                                // new object keeps its default.
                                if (dataObject.has("middleName") && !dataObject.isNull("middleName") && !dataObject.getString("middleName").equals("") && dataObject.getString("middleName") != null)
                                    employee1.setMiddleName(dataObject.getString("middleName"));
                                if (dataObject.has("address") && !dataObject.isNull("address") && !dataObject.getString("address").equals("") && dataObject.getString("address") != null)
                                    employee1.setAddress(dataObject.getString("address"));
                                employee1.setLastName(dataObject.getString("lastName"));
                                if (dataObject.has("gender") && !dataObject.isNull("gender") && !dataObject.getString("gender").equals("") && dataObject.getString("gender") != null)
                                    employee1.setGender(dataObject.getString("gender"));
                                employee1.setBloodGroup(dataObject.getString("bloodGroup"));
                                employee1.setDateOfJoining(dataObject.getString("dateOfJoining"));
                                employee1.setMobileNumber(dataObject.getString("mobileNumber"));
                                employee1.setSync(1);
                                if (dataObject.has("landlineCountryCode") && !dataObject.isNull("landlineCountryCode") && !dataObject.getString("landlineCountryCode").equals("") && dataObject.getString("landlineCountryCode") != null)
                                    employee1.setLandlineCountryCode(dataObject.getString("landlineCountryCode"));
                                if (dataObject.has("landlineNumber") && !dataObject.isNull("landlineNumber") && !dataObject.getString("landlineNumber").equals("") && dataObject.getString("landlineNumber") != null)
                                    employee1.setLandlineNumber(dataObject.getString("landlineNumber"));
                                if (dataObject.has("emailId") && !dataObject.isNull("emailId") && !dataObject.getString("emailId").equals("") && dataObject.getString("emailId") != null)
                                    employee1.setEmailId(dataObject.getString("emailId"));
                                // maritalStatus may come back as a number or as text. 1 becomes
                                // "Married", any other integer "Single", and a string is kept as
                                // sent. A missing key makes get throw and ends the success path.
                                if (dataObject.get("maritalStatus") instanceof Integer) {
                                    if (dataObject.getInt("maritalStatus") == 1) {
                                        employee1.setMaritalStatus("Married");
                                    } else {
                                        employee1.setMaritalStatus("Single");
                                    }
                                } else if (dataObject.get("maritalStatus") instanceof String) {
                                    employee1.setMaritalStatus(dataObject.getString("maritalStatus"));
                                }
                                if (dataObject.has("dateOfBirth") && !dataObject.isNull("dateOfBirth") && !dataObject.getString("dateOfBirth").equals("") && dataObject.getString("dateOfBirth") != null)
                                    employee1.setDateofBirth(dataObject.getString("dateOfBirth"));
                                if (dataObject.has("photo") && !dataObject.isNull("photo") && !dataObject.getString("photo").equals("") && dataObject.getString("photo") != null)
                                    employee1.setPicture(dataObject.getString("photo"));
                                if (dataObject.has("anniversaryDate") && !dataObject.isNull("anniversaryDate") && !dataObject.getString("anniversaryDate").equals("") && dataObject.getString("anniversaryDate") != null)
                                    employee1.setAnniversaryDate(dataObject.getString("anniversaryDate"));
                                if (dataObject.has("address") && !dataObject.isNull("address") && !dataObject.getString("address").equals("") && dataObject.getString("address") != null)
                                    employee1.setAddress(dataObject.getString("address"));
                                if (dataObject.has("label") && !dataObject.isNull("label") && !dataObject.getString("label").equals("") && dataObject.getString("label") != null)
                                    employee1.setLabel(dataObject.getString("label"));
                                if (dataObject.has("locationInfo") && !dataObject.isNull("locationInfo"))
                                    employee1.setLocationInfo(dataObject.getString("locationInfo"));
                                if (dataObject.has("dateOfResignation") && !dataObject.isNull("dateOfResignation") && !dataObject.getString("dateOfResignation").equals("") && dataObject.getString("dateOfResignation") != null)
                                    employee1.setDateOfResignation(dataObject.getString("dateOfResignation"));
                                if (dataObject.has("panNo") && !dataObject.isNull("panNo") && !dataObject.getString("panNo").equals("") && dataObject.getString("panNo") != null)
                                    employee1.setPanNumber(dataObject.getString("panNo"));
                                if (dataObject.has("remark") && !dataObject.isNull("remark") && !dataObject.getString("remark").equals("") && dataObject.getString("remark") != null)
                                    employee1.setRemark(dataObject.getString("remark"));
                                // The guard reads isPastor as a string to test for empty, then
                                // stores it with getInt.
                                if (dataObject.has("isPastor") && !dataObject.isNull("isPastor") && !dataObject.getString("isPastor").equals("") && dataObject.getString("isPastor") != null) {
                                    employee1.setIsPastor(dataObject.getInt("isPastor"));
                                    Log.d(TAG, "onResponse:PASTOR " + employee1.getIsPastor());
                                }
                                if (dataObject.has("aadharNo") && !dataObject.isNull("aadharNo") && !dataObject.getString("aadharNo").equals("") && dataObject.getString("aadharNo") != null)
                                    employee1.setAadharNumber(dataObject.getString("aadharNo"));
                                if (dataObject.has("bankName") && !dataObject.isNull("bankName") && !dataObject.getString("bankName").equals("") && dataObject.getString("bankName") != null)
                                    employee1.setBankName(dataObject.getString("bankName"));
                                if (dataObject.has("bankAccountNumber") && !dataObject.isNull("bankAccountNumber") && !dataObject.getString("bankAccountNumber").equals("") && dataObject.getString("bankAccountNumber") != null)
                                    employee1.setBankAccountNumber(dataObject.getString("bankAccountNumber"));
                                if (dataObject.has("micrCode") && !dataObject.isNull("micrCode") && !dataObject.getString("micrCode").equals("") && dataObject.getString("micrCode") != null)
                                    employee1.setMircCode(dataObject.getString("micrCode"));
                                if (dataObject.has("branchName") && !dataObject.isNull("branchName") && !dataObject.getString("branchName").equals("") && dataObject.getString("branchName") != null)
                                    employee1.setBranchName(dataObject.getString("branchName"));
                                if (dataObject.has("ifscCode") && !dataObject.isNull("ifscCode") && !dataObject.getString("ifscCode").equals("") && dataObject.getString("ifscCode") != null)
                                    employee1.setIfscCode(dataObject.getString("ifscCode"));
                                // Numeric audit fields are checked only for presence and JSON
                                // null, then read with getInt.
                                if (dataObject.has("createdBy") && !dataObject.isNull("createdBy"))
                                    employee1.setCreatedBy(dataObject.getInt("createdBy"));
                                if (dataObject.has("updatedBy") && !dataObject.isNull("updatedBy"))
                                    employee1.setUpdatedBy(dataObject.getInt("updatedBy"));
                                if (dataObject.has("createdAt") && !dataObject.isNull("createdAt") && !dataObject.getString("createdAt").equals("") && dataObject.getString("createdAt") != null)
                                    employee1.setCreatedAt(dataObject.getString("createdAt"));

                                if (dataObject.has("updatedAt") && !dataObject.isNull("updatedAt") && !dataObject.getString("updatedAt").equals("") && dataObject.getString("updatedAt") != null)
                                    employee1.setUpdatedAt(dataObject.getString("updatedAt"));
                                if (dataObject.has("archivedBy") && !dataObject.isNull("archivedBy"))
                                    employee1.setArchivedBy(dataObject.getInt("archivedBy"));
                                if (dataObject.has("archivedAt") && !dataObject.isNull("archivedAt") && !dataObject.getString("archivedAt").equals("") && dataObject.getString("archivedAt") != null)
                                    employee1.setArchivedAt(dataObject.getString("archivedAt"));
                                if (dataObject.has("archived") && !dataObject.isNull("archived"))
                                    employee1.setArchived(dataObject.getInt("archived"));
                                if (dataObject.has("designation") && !dataObject.isNull("designation") && !dataObject.getString("designation").equals("") && dataObject.getString("designation") != null)
                                    employee1.setDesignation(dataObject.getString("designation"));
                                // Looks for a local row already linked to this server id. If there
                                // is one, the local row id and its local image path are kept and
                                // the row is updated; if not, the record is inserted.
                                Employee employee3 = Database.getLocalEmpId(dataObject.getInt("id"));

                                if (employee3 != null) {
                                    Log.d(TAG, "LOCALEMP if");
                                    employee1.setId(employee3.getId());
                                    if (employee3.getLocalImageUrl() != null)
                                        employee1.setLocalImageUrl(employee3.getLocalImageUrl());
                                    employeeList2.add(employee1);
                                } else {
                                    Log.d(TAG, "LOCALEMP else");
                                    employeeList.add(employee1);
                                }
                                // Each list holds at most one record, so exactly one of the add or
                                // update calls runs.
                                if (employeeList.size() > 0) {
                                    Log.d(TAG, "ADDEMP");
                                    Database.addEmployees(employeeList);
                                }

                                if (employeeList2.size() > 0) {
                                    Log.d(TAG, "UPDATEEMP");
                                    Database.updateEmployees(employeeList2);
                                }

                                // The toast wording depends on pastor and add or update mode. The
                                // dialog is dismissed before the screen is left so it does not
                                // outlive the activity.
                                EmployeeAdd.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isPastor) {
                                            if (empId != 0) {
                                                Toasty.success(EmployeeAdd.this, "Pastor Updated", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toasty.success(EmployeeAdd.this, "Pastor Added", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            if (empId != 0) {
                                                Toasty.success(EmployeeAdd.this, "Employee Updated", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toasty.success(EmployeeAdd.this, "Employee Added", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        addMemberDialog.dismiss();
                                        EmployeeAdd.this.onBackPressed();
                                        EmployeeAdd.this.finish();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply or a missing required field ends here: the dialog
                            // is dismissed but no message is shown.
                            EmployeeAdd.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addMemberDialog.dismiss();
                                }
                            });
                        }
                    }
                });
            } catch (IOException e){
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no network nothing is sent; the dialog just shown is dismissed at once and a
            // warning toast is shown.
            addMemberDialog.dismiss();
            Toasty.warning(EmployeeAdd.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    /**
     * Two results arrive here in turn. The image chooser's result starts the cropper, and the
     * cropper's result is resized, re-encoded and kept in newFile for addEmployee. Results other
     * than RESULT_OK are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("RESULCODE", ": " + resultCode + " " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Log.d("INSIDE OK", "");
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile below fills only outWidth and outHeight and
            // reads no pixels, so the source size is known cheaply.
            opt.inJustDecodeBounds = true;
            switch (requestCode) {
                case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
                    Log.d("INSIDE PICK_IMAGE_", "CHOOSER_REQUEST_CODE");
                    Log.d("REQUESTCODEISTHIS1", ": " + requestCode);
                    Uri imageUri = CropImage.getPickImageResultUri(this, data);
                    // The cropper is fixed to a 1:1 rectangle with a minimum result of 200 by 200
                    // pixels, so the saved photo is square.
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON).setMinCropResultSize(200, 200).setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAutoZoomEnabled(false).setScaleType(CropImageView.ScaleType.FIT_CENTER).setAspectRatio(1, 1)
                            .setFixAspectRatio(true)
                            .start(this);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    Log.d("INSIDE CROP_IMAGE_", "ACTIVITY_REQUEST_CODE");
                    Log.d("REQUESTCODEISTHIS2", ": " + requestCode);
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Log.d("INSIDE IF CROP_IMAGE_", "ACTIVITY_RESULT_ERROR_CODE");
                        Uri resultUri = result.getUri();
                        Log.d(TAG, "onActivityResult:" + resultUri);
                        // The cropper returns a file Uri, so its path names the cropped image on
                        // disk.
                        File file = new File(resultUri.getPath()); // The file should exist
                        // The bitmap that gets encoded comes from CommonHelper.checkImageRotation,
                        // while the bounds for the size check come from the file itself.
                        Bitmap bitmap = CommonHelper.checkImageRotation(EmployeeAdd.this, file.getAbsolutePath());
                        BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                        int srcHeight = opt.outHeight;
                        int srcWidth = opt.outWidth;

                        // Reset before the new file is made, so a failure below does not leave the
                        // previous photo in place for the upload.
                        newFile = null;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                        // Only the width is tested. An 800 by 3000 image is not resized, because
                        // 800 is not over 1024, even though its height is.
                        if (srcWidth > resizeWidth) {
                            double finalScale = 1;
                            // The smaller of the two ratios is taken so both sides end within
                            // 1024. For example, 2048x1536 gives 0.5 and about 0.667, so 0.5 is
                            // used and the result is 1024x768.
                            double widthScale = resizeWidth / (double) srcWidth;
                            double heightScale = resizeHeight / (double) srcHeight;

                            if (widthScale <= heightScale) {
                                finalScale = widthScale;
                            } else {
                                finalScale = heightScale;
                            }

                            // The scaled sizes are truncated by the int cast; with the 2048 by
                            // 1536 example the result is exactly 1024 by 768.
                            bitmap = ImageResizer.resize(bitmap, (int) (srcWidth * finalScale), (int) (srcHeight * finalScale), ResizeMode.FIT_TO_WIDTH);
                        }

                        // The image is always re-encoded as JPEG at quality 90 into memory first,
                        // whether or not it was resized.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                        try {
                            // When no new file can be created, the encoded bytes overwrite the
                            // cropped file itself instead.
                            newFile = createImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (newFile == null)
                            newFile = file;
                        try {
                            FileOutputStream fos = new FileOutputStream(newFile.getAbsolutePath());
                            try {
                                bytes.writeTo(fos);
                            } finally {
                                fos.close();
                            }
                            // The cropper's file is deleted only when the bytes went to a
                            // different file, so the fallback case keeps its only copy.
                            if (newFile != file)
                                file.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Uri resultUris = Uri.fromFile(newFile);
                        Log.d("INSIDE URI", " :" + resultUris);
                        // The stored URI is what other code can read under P_P; onCreate clears it
                        // again the next time the form opens.
                        editor.putString("P_P", resultUris.toString());
                        editor.commit();
                        editor.apply();

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Log.d("INSIDE else CROP_IMAGE_", "ACTIVITY_RESULT_ERROR_CODE");
                        Exception error = result.getError();
                    }
                    break;
            }

        } else {
            Log.d("INSIDE Not OK", "");
        }

    }

    /**
     * Makes an empty, uniquely named JPEG file under external storage in Jodi/ProfileImage. mkdir
     * makes one level at a time, so the parent folder is made before the child. createTempFile
     * adds its own characters after the prefix JODI_ and a yyyyMMdd_HHmmss stamp, so two calls in
     * the same second still get different names.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JODI_" + timeStamp;
        File storageDir = null;
        storageDir = new File(Environment.getExternalStorageDirectory() + "/Jodi");
        if (!storageDir.exists())
            storageDir.mkdir();
        storageDir = new File(Environment.getExternalStorageDirectory() + "/Jodi/ProfileImage");
        if (!storageDir.exists())
            storageDir.mkdir();
        File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
        return image;
    }

}
