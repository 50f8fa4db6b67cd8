/*
 * Shows one staff record read from the local database and lets the user act on it: edit it,
 * archive it, change the profile photo, and set or clear a time limit on the person's access. The
 * employee id comes in with the starting intent. onCreate binds the views and loads the option
 * maps from shared preferences, and onResume rereads the record and calls setData, which fills
 * every field and then calls setEmpPhoto. Each server action runs the same way: send a request
 * through dbHelper, wait for the OkHttp callback on a background thread, write the change to the
 * local employees table on success, and return to the UI thread with runOnUiThread. The photo path
 * runs from the picker through onActivityResult (crop, rotate, shrink, JPEG) to uploadImage.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.DateTimePicker;
import com.jalrerex.jodistaff.helpers.SimpleDateTimePicker;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.libs.ImageResize.ImageResizer;
import com.jalrerex.jodistaff.libs.ImageResize.operations.ResizeMode;
import com.jalrerex.jodistaff.model.Employee;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the date-time picker listener: DateTimeSet and ClearDateTime receive the picker's
 * result and turn it into an access-time update.
 */
public class EmployeeDetails extends AppCompatActivity implements DateTimePicker.OnDateTimeSetListener {
    /**
     * Request code handed to CheckPermission when asking for camera and storage access in
     * uploadPhoto.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    /**
     * Name of the private preferences file that holds the viewer's admin flags and the JSON option
     * maps read in onCreate.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "EmployeeDetails";
    /**
     * Display fields filled by setData. They are bound only when a positive employee id arrives,
     * so they stay null for an id of 0.
     */
    TextView firstName, lastName, gender, salutation, bloodGroup, dateOfJoining, maritalStatus, emailId,
            dateOfBirth, primaryPhoneNumber, secondaryPhoneNumber,
            designation, address, locationName, label, panNumber, remark, aadharNumber,
            dateOfResignation, bankName, bankAccountNumber, mircCode, branchName, ifscCode,
            middleName, locationAddress, anniversaryDate, timeBoundAccess;
    private ImageView profileImage;
    /**
     * Source of the photo currently shown: a remote URL, or a local file path when isFile is true.
     * The viewer launched by a tap reads it.
     */
    String picUrl;
    Button editPhoto;
    /**
     * isFile marks picUrl as a local path. isPhotoSet decides whether tapping the photo opens the
     * full-size viewer.
     */
    boolean isFile, isPhotoSet;
    TextView permissions;
    /**
     * Server id of the employee from the intent's "id" extra. It is sent as staffId and used to
     * query the local employees table.
     */
    private int empId = 0;
    /**
     * Builds the HTTP calls for archive, photo upload and access-time updates. Each call's
     * callback runs off the UI thread.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Current record. onResume reloads it each time, and the menu, dialogs and setData read it.
     */
    Employee employee;
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String imgUrlLocal = "";
    /**
     * Largest width and height a cropped photo keeps before upload. onActivityResult scales larger
     * images down to fit inside this box.
     */
    int resizeWidth = 1024;
    int resizeHeight = 1024;
    Menu myMenu;
    /**
     * Raw JSON text of the option maps, stored under "OPTIONS" in preferences. The salutation,
     * gender and marital-status sub-objects map stored codes to display labels.
     */
    String allOptions;
    JsonObject salutationOptions;
    JsonObject genderOptions;
    JsonObject maritalStatusOptions;
    /**
     * Local row id of the loaded record. It is set in onCreate and not read again in this class.
     */
    private int empLocalId;
    /**
     * From the "isPastor" extra. It picks the wording of the delete toast and is passed on to the
     * edit screen.
     */
    boolean isPastors = false;
    /**
     * The viewer's own flags from preferences; 1 means set. isSuperAdmin controls the time-bound
     * menu item and label. admin is only logged.
     */
    int isSuperAdmin = 0;
    int admin = 0;

    /**
     * The annotation is needed because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, used at the end of
     * onCreate, exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Opens the local database before any query. onResume repeats this, so the activity works
        // after being recreated too.
        com.jalrerex.jodistaff.helpers.Database.initiate(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // With no "id" extra, empId stays 0 and all view binding and option loading below is
        // skipped.
        empId = i.getIntExtra("id", 0);
        isPastors = i.getBooleanExtra("isPastor", false);
        Log.d(TAG, "onCreate: EmpDet " + empId + " " + isPastors);
        if (empId > 0) {
            salutation = findViewById(R.id.salutation_val);
            firstName = findViewById(R.id.first_name_val);
            middleName = findViewById(R.id.middle_name_val);
            lastName = findViewById(R.id.last_name_val);
            gender = findViewById(R.id.gender_val);
            bloodGroup = findViewById(R.id.blood_group_val);
            dateOfJoining = findViewById(R.id.doj_val);
            maritalStatus = findViewById(R.id.marital_status_val);
            dateOfBirth = findViewById(R.id.date_of_birth_val);
            primaryPhoneNumber = findViewById(R.id.primary_phone_number_val);
            secondaryPhoneNumber = findViewById(R.id.sec_phone_number_val);
            emailId = findViewById(R.id.email_id_val);
            designation = findViewById(R.id.designation_val);
            anniversaryDate = findViewById(R.id.anniversary_date_val);

            address = findViewById(R.id.address_val);
            label = findViewById(R.id.label_val);
            locationName = findViewById(R.id.location_val);
            locationAddress = findViewById(R.id.location_address);

            panNumber = findViewById(R.id.pan_number_val);
            remark = findViewById(R.id.remark_val);

            aadharNumber = findViewById(R.id.aadhar_number_val);
            dateOfResignation = findViewById(R.id.dor_val);

            bankName = findViewById(R.id.bank_name_val);
            bankAccountNumber = findViewById(R.id.bank_acc_number_val);
            mircCode = findViewById(R.id.mirc_code_val);
            branchName = findViewById(R.id.branch_name_val);
            ifscCode = findViewById(R.id.ifsc_code_val);

            timeBoundAccess = findViewById(R.id.accessValidDate);

            editPhoto = findViewById(R.id.edit_photo_button);
            profileImage = findViewById(R.id.imageView);

            // Clears the "P_P" preference each time the screen opens with a valid id. commit
            // writes it synchronously, and apply queues the same edit again.
            sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putString("P_P", "");
            editor.commit();
            editor.apply();

            // The viewer's admin rights are read here once. Later changes in preferences are not
            // seen until the activity is recreated.
            isSuperAdmin = sharedPreferences.getInt("ISSUPERADMIN", 0);
            admin = sharedPreferences.getInt("ISADMIN", 0);

            allOptions = sharedPreferences.getString("OPTIONS", "");

            // Parses the stored options JSON so setData can turn codes into labels with has/get
            // lookups on these three sub-objects.
            JsonObject jsonObject = gson.fromJson(allOptions, JsonObject.class);
            salutationOptions = jsonObject.getAsJsonObject("salutation");
            genderOptions = jsonObject.getAsJsonObject("gender");
            maritalStatusOptions = jsonObject.getAsJsonObject("maritalStatus");

            if (empId != 0) {
                // A first load, used only to get the local row id and set a provisional title.
                // onResume reloads the record right after and replaces the title with the person's
                // name.
                employee = com.jalrerex.jodistaff.helpers.Database.getEmployeeData(empId);
                Log.d(TAG, "accessValidTillCHECK" + gson.toJson(employee));
                if (employee != null) {
                    empLocalId = employee.getId();
                    setTitle("Update Employee");
                }
            }
        }

        // Lets the window draw its own status-bar background instead of a translucent one. Any
        // failure is only printed, so the screen still opens.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEmpPhoto() {
        picUrl = "";
        isFile = false;

        // The tap-to-view listener is attached only when the record has a non-empty picture value.
        // A record with only a local image gets no viewer on tap.
        if (picUrl.equals("") && employee.getPicture() != null && !employee.getPicture().equals("")) {
            picUrl = employee.getPicture();

            // The stored text "null" counts as no photo, so the tap listener then does nothing.
            if (picUrl != null && !picUrl.isEmpty() && !picUrl.equals("null")) {
                isPhotoSet = true;
            } else {
                isPhotoSet = false;
            }
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // picUrl and isFile are read when the tap happens, not when the listener is
                    // made, so the viewer gets the local-file choice made further down.
                    Intent i = new Intent(EmployeeDetails.this, ImageViewerActivity.class);
                    i.putExtra("url", picUrl);
                    i.putExtra("title", "");
                    i.putExtra("isFile", isFile);
                    if (isPhotoSet) {
                        startActivity(i);
                    }
                }
            });
        }

        if (employee.getLocalImageUrl() != null && !employee.getLocalImageUrl().equals("")) {
            // Strips the URI scheme so File sees a plain filesystem path. The local copy wins only
            // if the file is still there.
            String filePath = employee.getLocalImageUrl().replace("file://", "");
            File f = new File(filePath);
            if (f.exists()) {
                isFile = true;
                picUrl = filePath;
            }
        }

        if (!picUrl.equals("")) {

            // Both branches use the same placeholder and error drawable and crop the image to a
            // circle. The only difference is whether Glide loads a File or a URL string.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.user_loading);
            options.apply(RequestOptions.circleCropTransform());
            options.error(R.drawable.user_loading);
            if (isFile) {
                File imgFile = new File(picUrl);
                Glide.with(this)
                        .setDefaultRequestOptions(options)
                        .load(imgFile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImage);
            } else {
                Glide.with(this)
                        .setDefaultRequestOptions(options)
                        .load(picUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImage);
            }
        } else {
            // With no photo source, the placeholder drawable itself is loaded, so the view still
            // looks the same as the loading state.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.user_loading);
            options.apply(RequestOptions.circleCropTransform());
            options.error(R.drawable.user_loading);
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(R.drawable.user_loading)
                    .apply(RequestOptions.circleCropTransform())
                    .into(profileImage);
        }
        // The edit button starts the permission check and then the image picker. The chosen image
        // comes back through onActivityResult.
        editPhoto.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });
    }

    /**
     * Runs on first show and again on each return, for example after the edit screen or after a
     * photo upload calls it directly, so the view always reflects the current local row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.jalrerex.jodistaff.helpers.Database.initiate(this);
        // Reloads the record by server id. If no row is found, the title and fields are left as
        // they were.
        employee = com.jalrerex.jodistaff.helpers.Database.getEmployeeData(empId);

        Log.d(TAG, "EMPLOYEE DATA");
        Log.d(TAG, gson.toJson(employee));
        if (employee != null) {
            String tempTitle = "";
            tempTitle = employee.getFirstName();
            if (employee.getMiddleName() != null && !employee.getMiddleName().equals("")) {
                // Builds the title from first, optional middle and last name with two spaces
                // between parts. Example: "Ann", "", "Lee" gives "Ann  Lee".
                tempTitle = tempTitle + "  " + employee.getMiddleName();
            }
            setTitle(tempTitle + "  " + employee.getLastName());
            setData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Edit opens EmployeeAdd with the record's id. The changes show up here when onResume
        // reloads the record after returning.
        if (id == R.id.action_update) {
            Intent intent = new Intent(this, EmployeeAdd.class);
            intent.putExtra("id", employee.getId());
            intent.putExtra("isPastor", isPastors);
            startActivity(intent);
        } else if (id == R.id.action_delete) {
            // Asks for confirmation first. Only the positive button calls deleteEmployee, and
            // Cancel just dismisses the dialog.
            new MaterialDialog.Builder(this)
                    .title("Delete Employee")
                    .content("Are you sure you want to delete this Employee?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            deleteEmployee(empId);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })

                    .build().show();

        } else if (id == R.id.action_time_bound_access) {
            // Opens the date-time picker. Its result comes back through DateTimeSet or
            // ClearDateTime.
            getDateTimePicker();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Archives the employee on the server with the "archive" form call. On a "success" status it
     * sets archived = 1 on the local row, shows a toast and leaves the screen. Any other status
     * shows the server's "error" text. A network failure shows a warning and changes nothing
     * locally.
     */
    private void deleteEmployee(final int empId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("staffId", empId);
            dbHelper.formSubmit(this, "archive", jsonObject, "POST").enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.warning(EmployeeDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read once into a string and then closed. The JSON is parsed from
                    // that string, not from the stream.
                    String responseString = response.body().string();
                    response.body().close();
                    try {
                        final JSONObject jsonObj = new JSONObject(responseString);
                        // matches is a full regex match, so with this plain word it accepts only
                        // exactly "success".
                        if (jsonObj.getString("status").matches("success")) {

                            ContentValues contentValues = new ContentValues();
                            contentValues.put("archived", 1);
                            // The local update runs on the OkHttp callback thread. Only the toast
                            // and navigation are posted to the UI thread.
                            Database.exeUpdateQuery("employees", contentValues, "id = " + empId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isPastors) {
                                        Toasty.success(EmployeeDetails.this, "Pastor Deleted", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toasty.success(EmployeeDetails.this, "Employee Deleted", Toast.LENGTH_LONG).show();
                                    }
                                    // Leaving the screen after the archive returns the user to the
                                    // previous list.
                                    onBackPressed();
                                }
                            });

                        } else {
                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        CommonHelper.showError(EmployeeDetails.this, jsonObj.getString("error"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (JSONException e1) {
                        // A body that is not valid JSON or has no "status" key ends here, with no
                        // message shown to the user.
                        e1.printStackTrace();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the menu from scratch each time it is prepared, so clearing first stops items from
     * being added twice.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.employee_details_menu, menu);
        MenuItem updateMenu = menu.findItem(R.id.action_update);
        MenuItem deleteMenu = menu.findItem(R.id.action_delete);
        MenuItem timeBoundMenu = menu.findItem(R.id.action_time_bound_access);
        Log.d("ADMINCHECK=>", "=> " + isSuperAdmin + " " + admin);
        // The time-bound access item shows only when the viewer is a super admin and the displayed
        // person is not. Every other mix hides it. Update and delete stay as defined in the menu
        // resource.
        if (isSuperAdmin == 1) {
            if (employee.getIsSuperAdmin() == 1) {
                timeBoundMenu.setVisible(false);
            } else {
                timeBoundMenu.setVisible(true);
            }
        } else {

            timeBoundMenu.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds and shows the date-time dialog with "Set Date" as its title, the current time as its
     * initial value and this activity as the listener.
     */
    public void getDateTimePicker() {
        Log.d(TAG, "SETTTing pickerTime");
        Date date = new Date();
        SimpleDateTimePicker picker = SimpleDateTimePicker.make(
                "Set Date", //dialog title
                new Date(), //initial selection
                this, //listener to get result
                getSupportFragmentManager(), //fragment manager
                date,
                new Date()
        );
        // Calls destroy on the new picker before show. show still displays it afterwards.
        picker.destroy();
        picker.show();
    }

    /**
     * Copies each field of the loaded record into its view. Everything runs inside one try, so an
     * exception from any field stops the filling of all fields after it, and the failure is only
     * printed.
     */
    private void setData() {
        try {
            String salutationValue = employee.getSalutation();
            // Salutation, gender and marital status are stored as codes and shown by their label
            // from the options JSON. An unknown salutation is shown raw, while an unknown gender
            // or marital status leaves its view unchanged.
            if (salutationOptions.has(salutationValue)) {
                salutation.setText(salutationOptions.get(salutationValue).getAsString());
            } else {
                salutation.setText(salutationValue);
            }
            firstName.setText(employee.getFirstName());

            // This two-step check repeats for most optional text fields below. A value that is
            // empty after trimming, or is the literal text "null", is shown as "--". Example: "  "
            // trims to "" and shows "--".
            if (!employee.getMiddleName().trim().equals("")) {
                if (!employee.getMiddleName().trim().equals("null")) {
                    middleName.setText(employee.getMiddleName().trim());
                } else {
                    middleName.setText("--");
                }
            } else {
                middleName.setText("--");
            }
            lastName.setText(employee.getLastName());
            String genderValue = employee.getGender();
            if (genderOptions.has(genderValue)) {
                gender.setText(genderOptions.get(genderValue).getAsString());
            }
            bloodGroup.setText(employee.getBloodGroup());
            // Dates are passed through CommonHelper.formatDate for display. Joining date and birth
            // date have no "--" fallback, unlike the optional dates further down.
            dateOfJoining.setText(CommonHelper.formatDate(employee.getDateOfJoining()));
            String maritalSValue = employee.getMaritalStatus();
            if (maritalStatusOptions.has(maritalSValue)) {
                maritalStatus.setText(maritalStatusOptions.get(maritalSValue).getAsString());
            }

            if (!employee.getEmailId().trim().equals("")) {
                if (!employee.getEmailId().trim().equals("null")) {
                    emailId.setText(employee.getEmailId().trim());
                } else {
                    emailId.setText("--");
                }
            } else {
                emailId.setText("--");
            }
            dateOfBirth.setText(CommonHelper.formatDate(employee.getDateofBirth()));

            // The mobile number is joined with its country code by CommonHelper. The landline
            // below is built here as "code number" with a single space.
            String mPhoneNo = CommonHelper.formatPhoneNumber(employee.getMobileNumber(), employee.getCountryCode());
            primaryPhoneNumber.setText(mPhoneNo);

            if (!employee.getLandlineNumber().trim().equals("")) {
                if (!employee.getLandlineNumber().trim().equals("null")) {
                    secondaryPhoneNumber.setText(employee.getLandlineCountryCode().trim() + " " + employee.getLandlineNumber().trim());
                } else {
                    secondaryPhoneNumber.setText("--");
                }
            } else {
                secondaryPhoneNumber.setText("--");
            }

            if (!employee.getDesignation().trim().equals("")) {
                if (!employee.getDesignation().trim().equals("null")) {
                    designation.setText(employee.getDesignation());
                } else {
                    designation.setText("--");
                }
            } else {
                designation.setText("--");
            }


            if (!employee.getAnniversaryDate().trim().equals("")) {
                if (!employee.getAnniversaryDate().trim().equals("null")) {
                    anniversaryDate.setText(CommonHelper.formatDate(employee.getAnniversaryDate()));
                } else {
                    anniversaryDate.setText("--");
                }
            } else {
                anniversaryDate.setText("--");
            }

            if (!employee.getAddress().trim().equals("")) {
                if (!employee.getAddress().trim().equals("null")) {
                    address.setText(employee.getAddress());
                } else {
                    address.setText("--");
                }
            } else {
                address.setText("--");
            }


            if (!employee.getLabel().trim().equals("")) {
                if (!employee.getLabel().trim().equals("null")) {
                    label.setText(employee.getLabel());
                } else {
                    label.setText("--");
                }
            } else {
                label.setText("--");
            }


            if (!employee.getPanNumber().trim().equals("")) {
                if (!employee.getPanNumber().trim().equals("null")) {
                    panNumber.setText(employee.getPanNumber());
                } else {
                    panNumber.setText("--");
                }
            } else {
                panNumber.setText("--");
            }


            if (!employee.getRemark().trim().equals("")) {
                if (!employee.getRemark().trim().equals("null")) {
                    remark.setText(employee.getRemark());
                } else {
                    remark.setText("--");
                }
            } else {
                remark.setText("--");
            }


            if (!employee.getAadharNumber().trim().equals("")) {
                if (!employee.getAadharNumber().trim().equals("null")) {
                    aadharNumber.setText(employee.getAadharNumber());
                } else {
                    aadharNumber.setText("--");
                }
            } else {
                aadharNumber.setText("--");
            }

            if (!employee.getDateOfResignation().trim().equals("")) {
                if (!employee.getDateOfResignation().trim().equals("null")) {
                    dateOfResignation.setText(CommonHelper.formatDate(employee.getDateOfResignation()));
                } else {
                    dateOfResignation.setText("--");
                }
            } else {
                dateOfResignation.setText("--");
            }

            if (!employee.getBankName().trim().equals("")) {
                if (!employee.getBankName().trim().equals("null")) {
                    bankName.setText(employee.getBankName());} else {
                    bankName.setText("--");
                }
            } else {
                bankName.setText("--");
            }
            if (!employee.getBankAccountNumber().trim().equals("")) {
                if (!employee.getBankAccountNumber().trim().equals("null")) {
                    bankAccountNumber.setText(employee.getBankAccountNumber());
                } else {
                    bankAccountNumber.setText("--");
                }
            } else {
                bankAccountNumber.setText("--");
            }

            if (!employee.getMircCode().trim().equals("")) {
                if (!employee.getMircCode().trim().equals("null")) {
                    mircCode.setText(employee.getMircCode());
                } else {
                    mircCode.setText("--");
                }
            } else {
                mircCode.setText("--");
            }
            if (!employee.getBranchName().trim().equals("")) {
                if (!employee.getBranchName().trim().equals("null")) {
                    branchName.setText(employee.getBranchName());} else {
                    branchName.setText("--");
                }
            } else {
                branchName.setText("--");
            }
            if (!employee.getIfscCode().trim().equals("")) {
                if (!employee.getIfscCode().trim().equals("null")) {
                    ifscCode.setText(employee.getIfscCode());
                } else {
                    ifscCode.setText("--");
                }
            } else {
                ifscCode.setText("--");
            }

            // Only a super admin viewer ever sees the validity label, and never for another super
            // admin. If the time is empty or "null", the label keeps whatever visibility it
            // already had.
            if (isSuperAdmin == 1) {
                if (employee.getIsSuperAdmin() == 1) {
                    timeBoundAccess.setVisibility(View.GONE);
                } else {
                    if (!employee.getAccessValidTill().trim().equals("") && !employee.getAccessValidTill().trim().equals("null")) {
                        timeBoundAccess.setVisibility(View.VISIBLE);
                        timeBoundAccess.setText("Valid Until: " + CommonHelper.formatDateTimeWithTimezone(employee.getAccessValidTill()));
                    }
                }
            } else {
                timeBoundAccess.setVisibility(View.GONE);
            }


            // The photo is set only after all text fields succeed, so an exception above also
            // leaves the photo and location unset.
            setEmpPhoto();
            try {
                Log.d(TAG, "setData: " + employee.getLocationInfo());
                // The location is stored as JSON text. Its "name" fills the location line and the
                // whole object is formatted as the address. A value that cannot be parsed, or has
                // no "name", is caught here without affecting the fields already set.
                JSONObject obj = new JSONObject(employee.getLocationInfo());
                Log.d(TAG, "setData: json" + obj.toString());
                if (obj.has("name"))
                    Log.d(TAG, "setData: " + obj.optString("country"));
                else Log.d(TAG, "setData: no name value");

                if (obj.getString("name") != null) {
                    locationName.setText(obj.getString("name"));
                }
                locationAddress.setText(CommonHelper.formatLocation(obj));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two steps of the photo flow. The picker's result goes to the square cropper, and the
     * cropper's result is rotated, shrunk, saved as JPEG and offered for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("RESULCODE", ": " + resultCode + " " + requestCode);
        if (resultCode == RESULT_OK) {
            // With inJustDecodeBounds, the decode further down reads only the image's width and
            // height into these options without loading any pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE is handled as the image-pick result and
            // sent straight on to the cropper. CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE is
            // handled as the crop result. Nothing happens unless resultCode is RESULT_OK.
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                Log.d(TAG, "onActivityResult:PICKIMAGE " + requestCode);
                Uri imageUri = CropImage.getPickImageResultUri(this, data);
                // The cropper fixes a 1:1 aspect ratio with a minimum result of 200×200, so the
                // uploaded photo is always square.
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(200, 200)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setAutoZoomEnabled(false)
                        .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                        .setAspectRatio(1, 1)
                        .setFixAspectRatio(true)
                        .start(this);

            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Uri resultUri = result.getUri();
                    File croppedFile = new File(resultUri.getPath());
                    Log.d(TAG, "FileURl-> " + croppedFile.getAbsolutePath());
                    // Uses the bitmap returned by checkImageRotation for the upload. The width and
                    // height read next come from the cropped file itself.
                    Bitmap b = CommonHelper.checkImageRotation(this, croppedFile.getAbsolutePath());
                    BitmapFactory.decodeFile(croppedFile.getAbsolutePath(), options);
                    int outH = options.outHeight;
                    int outW = options.outWidth;
                    Log.d(TAG, "O Width => " + outW + " || O Height => " + outH);
                    ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
                    // Scaling happens only when the width is over 1024. The factor is the smaller
                    // of 1024/width and 1024/height, so both sides fit. Example: 2000×1500 gives
                    // 0.512 against 0.683, so 0.512 and 1024×768. Example: 1200×3000 gives 0.853
                    // against 0.341, so 0.341 and 409×1024.
                    if (outW > resizeWidth) {
                        double hR = 0, wR = (double) resizeWidth / (double) outW;
                        hR = (double) resizeHeight / (double) outH;
                        if (wR > hR) wR = hR;
                        b = ImageResizer.resize(b, (int) (outW * wR), (int) (outH * wR), ResizeMode.FIT_TO_WIDTH);
                    }
                    // Re-encodes as JPEG at quality 90 into memory before writing, so the bytes
                    // are ready before any file is chosen.
                    b.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayStream);
                    File croppedCompressedFile = null;
                    try {
                        croppedCompressedFile = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If a new file could not be created, the cropper's own file is overwritten
                    // with the compressed bytes and kept.
                    if (croppedCompressedFile == null) croppedCompressedFile = croppedFile;
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(croppedCompressedFile.getAbsolutePath());
                        try {
                            byteArrayStream.writeTo(fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                        }
                        // The cropper's original file is removed only when the compressed copy
                        // went to a different file, so a fallback never deletes the file just
                        // written.
                        if (croppedCompressedFile != croppedFile)
                            croppedFile.delete();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, gson.toJson(croppedCompressedFile));
                    Uri imageUrilocal = Uri.fromFile(croppedCompressedFile);
                    Log.d(TAG, "onActivityResult:IMAGEURI" + imageUrilocal);
                    imgUrlLocal = imageUrilocal.toString();
                    // Shows the new image right away, before upload. The server copy replaces it
                    // only after a successful upload triggers onResume.
                    profileImage.setImageURI(imageUrilocal);
                    uploadImage(croppedCompressedFile);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }
        }
    }

    /**
     * Creates a new uniquely named JPEG under Jodi/ProfileImage on external storage, making both
     * folder levels if they are missing. The name is "JODI_" plus a yyyyMMdd_HHmmss stamp, and
     * createTempFile adds a random part before ".jpeg", so two photos taken in the same second
     * still get different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File storageDir = null;
        String timeStamp = "JODI_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        storageDir = new File(Environment.getExternalStorageDirectory() + "/Jodi");
        if (!storageDir.exists()) {
            // mkdir creates only one level, which is why the parent folder is made before the
            // ProfileImage folder.
            storageDir.mkdir();
        }
        storageDir = new File(Environment.getExternalStorageDirectory() + "/Jodi/ProfileImage");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        return File.createTempFile(
                timeStamp,  /* prefix */
                ".jpeg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Asks before uploading, then posts the file as the multipart part "photo" with staffId to
     * "updatePhoto". On success the returned photo URL is stored in the local row and onResume
     * redraws the screen. A failure status shows the server's "error" text, and a network failure
     * shows a warning.
     */
    private void uploadImage(final File newFile) {
        final JSONObject params = new JSONObject();
        new MaterialDialog.Builder(this)
                .content("Are you sure you want to Add this Image?")
                .positiveColor(getResources().getColor(android.R.color.holo_red_light))
                .positiveText("Upload Image")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        // A non-cancelable spinner blocks the screen until a callback dismisses
                        // it. Each reply path below dismisses it, including the JSON and IO catch
                        // blocks.
                        final MaterialDialog progressDialog = new MaterialDialog.Builder(new ContextThemeWrapper(EmployeeDetails.this, R.style.AppTheme))
                                .content("Uploading Image...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try {
                            params.put("staffId", empId);
                            Map<String, File> map = new HashMap<>();
                            map.put("photo", newFile);
                            dbHelper.fileUpload(EmployeeDetails.this, "updatePhoto", params, map, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            Toasty.warning(EmployeeDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, final Response response) throws IOException {
                                    try {
                                        String responseString = response.body().string();
                                        response.body().close();
                                        final JSONObject jsonObj = new JSONObject(responseString);
                                        if (jsonObj.getString("status").matches("success")) {
                                            Log.d(TAG, "onResponse:UPLOAD " + jsonObj.toString());
                                            // The "data" field is read as a string and parsed
                                            // again, so the server must send it as JSON text or an
                                            // object whose text form parses.
                                            final JSONObject locObj = new JSONObject(jsonObj.getString("data"));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (locObj.has("photo")) {
                                                        ContentValues contentValues = null;
                                                        try {
                                                            // Saves the new picture URL on the in-memory record
                                                            // and in the local employees row. onResume then
                                                            // rereads the row and reruns setData and
                                                            // setEmpPhoto.
                                                            if (!locObj.getString("photo").equals("") && locObj.getString("photo") != null) {
                                                                employee.setPicture(locObj.getString("photo"));
                                                                contentValues = new ContentValues();
                                                                contentValues.put("picture", locObj.getString("photo"));
                                                                com.jalrerex.jodistaff.helpers.Database.exeUpdateQuery("employees", contentValues, "id = " + empId);
                                                                onResume();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // The spinner is dismissed and the success toast
                                                    // shown whether or not the reply carried a "photo"
                                                    // value.
                                                    progressDialog.dismiss();
                                                    Toasty.success(EmployeeDetails.this, "Image Uploaded", Toast.LENGTH_LONG).show();
                                                    try {
                                                        Log.d(TAG, "run:UPLOAD " + locObj.getString("url"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    try {
                                                        Log.d(TAG, "run:INVALIDIMAGE" + jsonObj.toString());
                                                        CommonHelper.showError(EmployeeDetails.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (IOException e) {
                                        // These catches run on the OkHttp callback thread and
                                        // dismiss the spinner directly from there, not through
                                        // runOnUiThread.
                                        progressDialog.dismiss();
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        progressDialog.dismiss();
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .negativeText("No")
                .negativeColor(getResources().getColor(android.R.color.black))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Asks for camera and external-storage permission, then opens the image picker only if both
     * are already granted when checked. Otherwise, when CheckPermission.isDNDOn is true on API 23
     * or later, it offers a shortcut to the app's settings page.
     */
    private void uploadPhoto() {

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        CheckPermission checkPermission = new CheckPermission(this, MULTIPLE_PERMISSIONS_PHOTO);
        // Starts the permission request for both permissions together under the
        // MULTIPLE_PERMISSIONS_PHOTO request code.
        checkPermission.multiProcess(permissions);

        if (checkPermission.hasPermissions(this, permissions)) {
            // Opens the picker. Its result comes back to onActivityResult with
            // CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
            CropImage.startPickImageActivity(this);
        } else {
            if (checkPermission.isDNDOn()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            CommonHelper.openAppSettingsPage(EmployeeDetails.this);
                        }
                    };

                    new AlertDialog.Builder(this).setMessage(getString(R.string.grantAccessCameraAndStorage))
                            .setPositiveButton("Go to Settings", listener)
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();
                }
            }
        }
    }

    /**
     * Called with the date picked in the picker. A time at or before now, in milliseconds, is
     * refused with an error toast. A later time is confirmed in a dialog and then sent to
     * "updateAccessTime" as accessValidTill.
     */
    @Override
    public void DateTimeSet(final Date date) {
        Date now = new Date();
        if (now.getTime() > date.getTime()) {
            Toasty.error(this, "Please select time greater than current date and time", Toast.LENGTH_SHORT).show();
        } else {
            // The confirmation text shows the picked moment formatted from epoch seconds. The
            // value sent to the server is worked out separately when the user confirms.
            final String formatedTime = CommonHelper.formatFullDateProper(date.getTime() / 1000L);
            Log.d(TAG, formatedTime);
            new MaterialDialog.Builder(this)
                    .title("Set Access Valid Date Till")
                    .content("Are you sure you want to set Time Bound Access To " + employee.getFirstName() + " " + employee.getLastName() + " at " + formatedTime + " ?")
                    .positiveText("Set")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(R.color.colorPrimary))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            JSONObject jsonObject = new JSONObject();
                            // getRawOffset gives the zone's standard offset in milliseconds and
                            // ignores daylight saving. Example: an offset of 19,800,000 ms with a
                            // pick of 1,700,000,000,000 ms gives 1,700,000,000 − 19,800 =
                            // 1,699,980,200 seconds before formatting.
                            int offset = (TimeZone.getDefault()).getRawOffset();
                            // Shift the picked local time back by the raw zone offset
                            final String pickerTime = CommonHelper.formatTime((date.getTime()) / 1000L - (offset / 1000));
                            Log.d(TAG, pickerTime);
                            try {
                                Log.d(TAG, "Schedule PARAMETERS");
                                // The server gets the record's own id and the shifted time string.
                                // The same string is stored locally and shown on success, so all
                                // three always match.
                                jsonObject.put("staffId", employee.getId());
                                jsonObject.put("accessValidTill", pickerTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, gson.toJson(jsonObject));
                            final MaterialDialog progressDialog = new MaterialDialog.Builder(new ContextThemeWrapper(EmployeeDetails.this, R.style.AppTheme))
                                    .content("Setting...")
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .progressIndeterminateStyle(true)
                                    .show();
                            try {
                                dbHelper.formSubmit(EmployeeDetails.this, "updateAccessTime", jsonObject, "POST").enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                Toasty.warning(EmployeeDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, final Response response) throws IOException {
                                        try {
                                            String responseString = response.body().string();
                                            response.body().close();
                                            Log.d(TAG, responseString);
                                            final JSONObject jsonObj = new JSONObject(responseString);
                                            // Only on a "success" status are the local row and the
                                            // label updated. The label gets the same text
                                            // formatted by CommonHelper.formatDateTimeWithTimezone
                                            // as in setData.
                                            if (jsonObj.getString("status").matches("success")) {
                                                ContentValues contentValues = new ContentValues();
                                                contentValues.put("accessValidTill", pickerTime);
                                                Database.exeUpdateQuery("employees", contentValues, "id = " + employee.getId());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressDialog.dismiss();
                                                        timeBoundAccess.setVisibility(View.VISIBLE);
                                                        timeBoundAccess.setText("Valid Until :" + CommonHelper.formatDateTimeWithTimezone(pickerTime));
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            progressDialog.dismiss();
                                                            // This call reads the error under "errors", while
                                                            // the delete and upload replies read "error".
                                                            CommonHelper.showError(EmployeeDetails.this, jsonObj.getString("errors"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            progressDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            } catch (IOException e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Called when the picker's clear action is used. After confirmation it sends an empty
     * accessValidTill to the same "updateAccessTime" endpoint. On success it clears the local
     * value and hides the validity label, which matches what setData does for an empty value.
     */
    @Override
    public void ClearDateTime() {
        new MaterialDialog.Builder(this)
                .title("Clear Access Valid Date ")
                .content("Are you sure you want to ClearAccess Valid Date?")
                .positiveText("Clear")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            Log.d(TAG, "Schedule PARAMETERS");
                            // Sends the record's own id with an empty string, not null, as the
                            // time. The local column is set to the same empty string below.
                            jsonObject.put("staffId", employee.getId());
                            jsonObject.put("accessValidTill", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, gson.toJson(jsonObject));
                        final MaterialDialog progressDialog = new MaterialDialog.Builder(new ContextThemeWrapper(EmployeeDetails.this, R.style.AppTheme))
                                .content("Setting to null...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try {
                            dbHelper.formSubmit(EmployeeDetails.this, "updateAccessTime", jsonObject, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            Toasty.warning(EmployeeDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, final Response response) throws IOException {
                                    try {
                                        String responseString = response.body().string();
                                        response.body().close();
                                        Log.d(TAG, responseString);
                                        final JSONObject jsonObj = new JSONObject(responseString);
                                        // Only an exact "success" status clears the stored value.
                                        // Any other status leaves both the local row and the label
                                        // unchanged and shows the server's "errors" text.
                                        if (jsonObj.getString("status").matches("success")) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("accessValidTill", "");
                                            Database.exeUpdateQuery("employees", contentValues, "id = " + employee.getId());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    timeBoundAccess.setVisibility(View.GONE);
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        progressDialog.dismiss();
                                                        CommonHelper.showError(EmployeeDetails.this, jsonObj.getString("errors"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        progressDialog.dismiss();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        } catch (IOException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

}
