/*
 * Shows one member's stored profile from the local database and lets the user edit, archive or
 * re-photograph that member. onCreate binds the views and reads code-to-label option maps from the
 * OPTIONS shared preference. onResume reloads the member by the "id" extra and calls setData,
 * which fills the text views and then calls setEmpPhoto. The delete menu item asks for
 * confirmation in a dialog, posts to the server and, on success, marks the local row as archived.
 * The photo button checks permissions and opens the picker; onActivityResult sends the picked
 * image through the cropper, then scales, compresses and saves it as a JPEG.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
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
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.libs.ImageResize.ImageResizer;
import com.jalrerex.jodistaff.libs.ImageResize.operations.ResizeMode;
import com.jalrerex.jodistaff.model.Members;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDetails extends AppCompatActivity {
    /**
     * Each of these is bound in onCreate only when the "id" extra is positive, and setData then
     * writes either a label or "--" into it.
     */
    TextView profileCreatedBy, referenceBy, salutation, firstName, middleName, lastName, gender,
            bloodGroup, dateOfBirth, primaryPhoneNumber, secondaryPhoneNumber, emailId, address, label,
            maritalStatus, noOfChildren, denomination, subcast, education,
            college, occupation, annualIncome, height, weight, bodyType, skinTone,
            disability, diet, drink, NoOfSiblingBrothers, NoOfSiblingSisters,
            familyType, familyValues, fatherStatus, motherStatus, familyLocation, nativePlace,
            permissions, locationName, locationAddress;

    boolean isPastors;

    /**
     * Tag used for every Log call in this activity.
     */
    private static final String TAG = EmployeeDetails.class.getSimpleName();
    /*declaring constants*/
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Request code handed to CheckPermission when camera and storage access is asked for in
     * uploadPhoto.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;

    /**
     * Maps from a stored code, as a string key, to its display label. They are parsed from the
     * OPTIONS preference in onCreate. The brothers, sisters and children maps are the same "noOf"
     * object, and the father and mother maps are the same "parentStatus" object.
     */
    JsonObject genderOptions, bloodGroupOptions, maritalStatusOptions, NoOfSiblingBrothersOptions, NoOfSiblingSistersOptions,
            noOfChildrenOptions, annualIncomeOptions, familyTypeOptions, familyValuesOptions, educationOptions,
            occupationOptions, heightOptions, weightOptions, bodyTypeOptions, skinToneOptions, disabilityOptions,
            dietOptions, drinkOptions, fatherStatusOptions, motherStatusOptions, profileCreatedByOptions,
            referenceByOptions, salutationOptions, subcastOptions, denominationOptions;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String allOptions;

    /**
     * Reloaded from the database on every onResume, so changes saved in MemberAdd show up when the
     * user returns here.
     */
    Members members;
    private int empLocalId;
    /**
     * Member id taken from the launching intent. It stays 0 when the extra is absent, and 0 skips
     * all view binding.
     */
    private int memId = 0;
    private ImageView profileImage;
    Button editPhoto;
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    /**
     * Path or URL of the photo that is shown. It is a field rather than a local variable because
     * the profile image click listener reads it when it fires, after setEmpPhoto may have replaced
     * the remote URL with a local file path.
     */
    String picUrl;
    /**
     * Set to a file: URI string once a cropped photo has been saved in onActivityResult.
     */
    String imgUrlLocal = "";
    /**
     * Bounds for scaling a cropped photo. Only the width is tested before any resize happens.
     */
    int resizeWidth = 1024, resizeHeight = 1024;
    /**
     * isPhotoSet controls whether tapping the image opens the viewer. isFile tells both Glide and
     * the viewer whether picUrl is a local path.
     */
    boolean isPhotoSet, isFile;

    /**
     * setStatusBarColor below exists only from Lollipop on, which is why the annotation is
     * present.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must come before Database.getMembersData, both in this method and in onResume.
        Database.initiate(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        // With no "id" extra the value falls back to 0, and the bind branch below is then skipped.
        memId = intent.getIntExtra("id", 0);

        Log.d(TAG, "onCreate: MemDet " + memId);

        // Views, the editor and option maps are assigned only in this branch. setData and
        // setEmpPhoto below use them.
        if (memId > 0) {
            salutation = (TextView) findViewById(R.id.salutation_val);
            firstName = (TextView) findViewById(R.id.first_name_val);
            middleName = (TextView) findViewById(R.id.middle_name_val);
            lastName = (TextView) findViewById(R.id.last_name_val);
            gender = (TextView) findViewById(R.id.gender_val);
            bloodGroup = (TextView) findViewById(R.id.blood_group_val);
            dateOfBirth = (TextView) findViewById(R.id.date_of_birth_val);
            primaryPhoneNumber = (TextView) findViewById(R.id.primary_phone_number_val);
            secondaryPhoneNumber = (TextView) findViewById(R.id.sec_phone_number_val);
            emailId = (TextView) findViewById(R.id.email_id_val);
            address = (TextView) findViewById(R.id.address_val);
            label = (TextView) findViewById(R.id.label_val);
            locationName = (TextView) findViewById(R.id.location_val);
            locationAddress = (TextView) findViewById(R.id.location_address);
            profileImage = (ImageView) findViewById(R.id.imageView);
            editPhoto = (Button) findViewById(R.id.edit_photo_button);

            denomination = (TextView) findViewById(R.id.denomination_val_member);
            subcast = (TextView) findViewById(R.id.subCastt_val_member);
            education = (TextView) findViewById(R.id.education_val_member);
            college = (TextView) findViewById(R.id.college_val_member);
            occupation = (TextView) findViewById(R.id.occupation_val_member);
            annualIncome = (TextView) findViewById(R.id.annualIncome_val_member);
            maritalStatus = (TextView) findViewById(R.id.maritalStatus_val_member);
            noOfChildren = (TextView) findViewById(R.id.noOfChildren_val);
            profileCreatedBy = (TextView) findViewById(R.id.profileCreatedBy_val_member);
            referenceBy = (TextView) findViewById(R.id.referenceBy_val_member);
            height = (TextView) findViewById(R.id.height_val_member);
            weight = (TextView) findViewById(R.id.weight_val_member);
            bodyType = (TextView) findViewById(R.id.bodyType_val_member);
            skinTone = (TextView) findViewById(R.id.skinTone_val_member);
            disability = (TextView) findViewById(R.id.anyDisability_val_member);
            diet = (TextView) findViewById(R.id.diet_val_member);
            drink = (TextView) findViewById(R.id.drink_val_member);
            NoOfSiblingBrothers = (TextView) findViewById(R.id.noOfSiblingsBrothers_val_member);
            NoOfSiblingSisters = (TextView) findViewById(R.id.noOfSiblingsSisters_val_member);
            familyType = (TextView) findViewById(R.id.familyType_val_member);
            familyValues = (TextView) findViewById(R.id.familyValues_val_member);
            fatherStatus = (TextView) findViewById(R.id.fatherStatus_val_member);
            motherStatus = (TextView) findViewById(R.id.motherStatus_val_member);
            familyLocation = (TextView) findViewById(R.id.familyLocation_val_member);
            nativePlace = (TextView) findViewById(R.id.nativePlace_val_member);

            sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Clears the "P_P" preference to an empty string each time a member's details are
            // opened.
            editor.putString("P_P", "");
            editor.commit();
            editor.apply();

            // The OPTIONS preference must already hold a JSON object whose keys match the
            // getAsJsonObject names below. Each key yields one code-to-label map.
            allOptions = sharedPreferences.getString("OPTIONS", "");
            JsonObject jsonOptions = this.gson.fromJson(allOptions, JsonObject.class);


            salutationOptions = jsonOptions.getAsJsonObject("salutation");
            denominationOptions = jsonOptions.getAsJsonObject("denomination");
            subcastOptions = jsonOptions.getAsJsonObject("subCast");
            genderOptions = jsonOptions.getAsJsonObject("gender");
            bloodGroupOptions = jsonOptions.getAsJsonObject("bloodGroup");
            maritalStatusOptions = jsonOptions.getAsJsonObject("maritalStatus");
            noOfChildrenOptions = jsonOptions.getAsJsonObject("noOf");
            profileCreatedByOptions = jsonOptions.getAsJsonObject("profileCreatedBy");
            referenceByOptions = jsonOptions.getAsJsonObject("referenceBy");
            educationOptions = jsonOptions.getAsJsonObject("education");
            occupationOptions = jsonOptions.getAsJsonObject("occupation");
            annualIncomeOptions = jsonOptions.getAsJsonObject("annualIncome");
            heightOptions = jsonOptions.getAsJsonObject("height");
            weightOptions = jsonOptions.getAsJsonObject("weight");
            bodyTypeOptions = jsonOptions.getAsJsonObject("bodyType");
            skinToneOptions = jsonOptions.getAsJsonObject("skinTone");
            disabilityOptions = jsonOptions.getAsJsonObject("disability");
            dietOptions = jsonOptions.getAsJsonObject("diet");
            drinkOptions = jsonOptions.getAsJsonObject("drinkSmoke");
            NoOfSiblingBrothersOptions = jsonOptions.getAsJsonObject("noOf");
            NoOfSiblingSistersOptions = jsonOptions.getAsJsonObject("noOf");
            familyTypeOptions = jsonOptions.getAsJsonObject("familyType");
            familyValuesOptions = jsonOptions.getAsJsonObject("familyValues");
            fatherStatusOptions = jsonOptions.getAsJsonObject("parentStatus");
            motherStatusOptions = jsonOptions.getAsJsonObject("parentStatus");


            if (memId != 0) {
                members = Database.getMembersData(memId);

                if (members != null) {
                    // empLocalId keeps the database row id. The "Update Member" title set here is
                    // replaced by the member's first name in onResume, which runs after onCreate.
                    empLocalId = members.getId();
                    setTitle("Update Member");
                }
            }
        }

        // Read again here because the assignment above happens only inside the memId branch, while
        // toolbar colouring happens on every launch.
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // M_COLOR is a colour string for Color.parseColor, which throws on a malformed value. The
        // default_color string resource is used when the key is missing.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // The status bar steps sit in a try block, so any failure there is only logged and the
        // screen still opens.
        try {
            Window window = getWindow();
            // Drawing the system bar background and clearing translucency are both needed for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks which photo to show and loads it as a circle. The member's picture field (a URL) is
     * taken first; then, if the member's image URL points to a file that exists on the device,
     * that local path replaces it. So a local file always wins over the remote picture. The
     * profile image click listener is attached only when the picture field is non-empty, and the
     * edit button always routes to uploadPhoto.
     */
    public void setEmpPhoto() {
        picUrl = "";
        isFile = false;

        if (picUrl.equals("") && (members.getPicture() != null && !members.getPicture().equals(""))) {
            picUrl = members.getPicture();

            // A picture stored as the literal text "null" counts as no photo, so a tap on the
            // image does nothing.
            if (picUrl != null && !picUrl.isEmpty() && !picUrl.equals("null")) {
                isPhotoSet = true;
            } else {
                isPhotoSet = false;
            }


            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newIntent = new Intent(MemberDetails.this, ImageViewerActivity.class);
                    newIntent.putExtra("url", picUrl);
                    newIntent.putExtra("title", "");
                    newIntent.putExtra("isFile", isFile);

                    // isPhotoSet is read at click time, not at the time the listener was attached.
                    if (isPhotoSet) {
                        startActivity(newIntent);
                    }
                }
            });
        }

        if (members.getImageUrl() != null && !members.getImageUrl().equals("")) {
            String imgPath = members.getImageUrl().replace("file://", "");
            File fileImage = new File(imgPath);
            if (fileImage.exists()) {
                isFile = true;
                picUrl = imgPath;
            }
        }

        // picUrl stays empty only when there is neither a picture URL nor an existing local file.
        // In that case the else branch loads the placeholder drawable itself.
        if (!picUrl.equals("")) {
            /** Loading member thumbnail image */
            RequestOptions org = new RequestOptions();
            // The same drawable is used while loading and on load error, so a broken URL still
            // shows the placeholder circle.
            org.placeholder(R.drawable.user_loading);
            org.apply(RequestOptions.circleCropTransform());
            org.error(R.drawable.user_loading);

            // Glide receives a File for local paths and a String for remote URLs.
            if (isFile) {
                File imageFile = new File(picUrl);
                Glide.with(this)
                        .setDefaultRequestOptions(org)
                        .load(imageFile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImage);

            } else {
                Glide.with(this)
                        .setDefaultRequestOptions(org)
                        .load(picUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImage);
            }

        } else {
            /** Loading placeholder thumbnail image */
            RequestOptions org = new RequestOptions();
            org.placeholder(R.drawable.user_loading);
            org.apply(RequestOptions.circleCropTransform());
            org.error(R.drawable.user_loading);
            Glide.with(this)
                    .setDefaultRequestOptions(org)
                    .load(R.drawable.user_loading)
                    .apply(RequestOptions.circleCropTransform())
                    .into(profileImage);
        }

        // Re-attached on every setData call, each time replacing the previous listener.
        editPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("ResourceType")
            public void onClick(View view) {
                uploadPhoto();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialised again because onResume can run after the activity returns from another
        // screen.
        Database.initiate(MemberDetails.this);

        members = Database.getMembersData(memId);
        Log.d(TAG, "MEMBER DATA");
        Log.d(TAG, gson.toJson(members));

        if (members != null) {
            // The title becomes the member's first name. If no row is found, the title and views
            // keep their old content.
            setTitle(members.getFirstName());

            /** Setting text values to textviews */
            setData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The edit, delete and home branches all fall through to the super call at the end.
        if (id == R.id.action_update) {

            Intent editIntent = new Intent(this, MemberAdd.class);
            // MemberAdd reads the member under the "memberId" extra.
            if (members != null) {
                editIntent.putExtra("memberId", members.getId());
                startActivity(editIntent);
            }
        } else if (id == R.id.action_delete) {

            // Deletion runs only from the positive button. Cancel, or tapping outside the dialog
            // since it is cancelable, just dismisses it.
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("Delete Member")
                    .content("Are you sure you want to delete this Member?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            deleteMember(memId);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            dialog.show();

        } else if (id == android.R.id.home) {
            onBackPressed();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server to archive the member by posting {"memberId": id} to "members/archive". The
     * request is enqueued, so both callbacks run off the main thread, and every toast or
     * navigation is wrapped in runOnUiThread. The local row is marked archived only after the
     * server reports "success". A network failure or an unparseable reply leaves the local data
     * unchanged.
     */
    private void deleteMember(int memId) {
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", memId);

            Log.d("delete", data.toString());

            dbHelper.formSubmit(this, "members/archive", data, "POST")
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            MemberDetails.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.warning(MemberDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // The body can be read only once, so it is copied to a string before
                            // being closed and parsed.
                            String res = response.body().string();
                            response.body().close();
                            try {
                                final JSONObject jObject = new JSONObject(res);
                                // matches() needs the whole status string to equal "success",
                                // since the pattern has no special characters. A missing "status"
                                // key throws JSONException, which is caught below and reported
                                // with a warning toast.
                                if (jObject.getString("status").matches("success")) {
                                    ContentValues cv = new ContentValues();
                                    // The row is soft-deleted by setting archived to 1, not
                                    // removed. The where clause is built from the int id, for
                                    // example "id = 42".
                                    cv.put("archived", 1);
                                    Log.d("dfghj", "" + Database.exeUpdateQuery("members", cv, "id = " + memId));
                                    MemberDetails.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MemberDetails.this, "Deleted", Toast.LENGTH_LONG).show();
                                            // After archiving, the screen closes because its
                                            // member has been archived.
                                            MemberDetails.this.onBackPressed();
                                        }
                                    });
                                } else {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jObject.toString());
                                    MemberDetails.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // On a non-success status, the server's "error" text
                                                // is shown. If that key is also missing, the
                                                // exception is only logged and no message appears.
                                                CommonHelper.showError(MemberDetails.this, jObject.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                MemberDetails.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.warning(MemberDetails.this, "Could not delete, Please try after some time", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops the items from being added twice when the menu is prepared again,
        // because inflate appends to whatever the menu already holds.
        menu.clear();
        getMenuInflater().inflate(R.menu.member_details_menu, menu);

        menu.findItem(R.id.action_update);
        menu.findItem(R.id.action_delete);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Setting textviews with member details
     */
    private void setData() {
        try {

            salutation.setText("--");
            firstName.setText(members.getFirstName());
            middleName.setText("--");
            lastName.setText("--");

            String genderKey = String.valueOf(members.getGender());
            if (genderOptions.has(genderKey)) {
                gender.setText(genderOptions.get(genderKey).getAsString());
            } else {
                gender.setText("--");
            }

            String bloodGroupKey = String.valueOf(members.getBloodGroup());
            if (bloodGroupOptions.has(bloodGroupKey)) {
                bloodGroup.setText(bloodGroupOptions.get(bloodGroupKey).getAsString());
            } else {
                bloodGroup.setText("--");
            }

            // An email that is empty, or that reads "null" after trimming, is shown as "--".
            // Otherwise the trimmed value is displayed.
            if (!members.getMemberEmail().equals("")) {
                if (!members.getMemberEmail().trim().equals("null")) {
                    emailId.setText(members.getMemberEmail().trim());
                } else {
                    emailId.setText("--");
                }
            } else {
                emailId.setText("--");
            }

            dateOfBirth.setText(CommonHelper.formatDate(members.getDateofBirth()));
            primaryPhoneNumber.setText(members.getMemberMobileNumber() + "");
            secondaryPhoneNumber.setText("--");

            // The empty and "null" checks use the trimmed location name, but the untrimmed value
            // is what gets displayed.
            if (!members.getLocationName().trim().equals("")) {
                if (!members.getLocationName().trim().equals("null")) {
                    address.setText(members.getLocationName());
                } else {
                    address.setText("--");
                }
            } else {
                address.setText("--");
            }

            label.setText("--");

            String maritalStatusKey = String.valueOf(members.getMaritalStatus());
            if (maritalStatusOptions.has(maritalStatusKey)) {
                maritalStatus.setText(maritalStatusOptions.get(maritalStatusKey).getAsString());
            } else {
                maritalStatus.setText("--");
            }

            String noOfChildrenKey = String.valueOf(members.getNoOfChildren());
            if (noOfChildrenOptions.has(noOfChildrenKey)) {
                noOfChildren.setText(noOfChildrenOptions.get(noOfChildrenKey).getAsString());
            } else {
                noOfChildren.setText("--");
            }

            String profileCreatedByKey = String.valueOf(members.getProfileCreatedBy());
            if (profileCreatedByOptions.has(profileCreatedByKey)) {
                profileCreatedBy.setText(profileCreatedByOptions.get(profileCreatedByKey).getAsString());
            } else {
                profileCreatedBy.setText("--");
            }

            String referenceByKey = String.valueOf(members.getReferenceBy());
            if (referenceByOptions.has(referenceByKey)) {
                referenceBy.setText(referenceByOptions.get(referenceByKey).getAsString());
            } else {
                referenceBy.setText("--");
            }

            String denominationKey = String.valueOf(members.getDenomination());
            if (denominationOptions.has(denominationKey)) {
                denomination.setText(denominationOptions.get(denominationKey).getAsString());
            } else {
                denomination.setText("--");
            }

            String subCastKey = String.valueOf(members.getSubCast());
            if (subcastOptions.has(subCastKey)) {
                subcast.setText(subcastOptions.get(subCastKey).getAsString());
            } else {
                subcast.setText("--");
            }

            String educationKey = String.valueOf(members.getEducationdtls());
            if (educationOptions.has(educationKey)) {
                education.setText(educationOptions.get(educationKey).getAsString());
            } else {
                education.setText("--");
            }

            // Only an exactly empty college shows "--". Any other value, including "null", is
            // displayed as it is.
            if (!members.getCollege().equals("")) {
                college.setText(members.getCollege() + "");
            } else {
                college.setText("--");
            }

            String occupationKey = String.valueOf(members.getOccupation());
            if (occupationOptions.has(occupationKey)) {
                occupation.setText(occupationOptions.get(occupationKey).getAsString());
            } else {
                occupation.setText("--");
            }

            String annualIncomeKey = String.valueOf(members.getAnnualIncome());
            if (annualIncomeOptions.has(annualIncomeKey)) {
                annualIncome.setText(annualIncomeOptions.get(annualIncomeKey).getAsString());
            } else {
                annualIncome.setText("--");
            }

            String weightKey = String.valueOf(members.getWeight());
            if (weightOptions.has(weightKey)) {
                weight.setText(weightOptions.get(weightKey).getAsString());
            } else {
                weight.setText("--");
            }

            String heightKey = String.valueOf(members.getHeight());
            if (heightOptions.has(heightKey)) {
                height.setText(heightOptions.get(heightKey).getAsString());
            } else {
                // Unlike the other coded fields, an unknown height shows the raw key itself rather
                // than "--". For example, "172" with no matching entry displays "172".
                height.setText(heightKey + "");
            }

            String bodyTypeKey = String.valueOf(members.getBodyType());
            if (bodyTypeOptions.has(bodyTypeKey)) {
                bodyType.setText(bodyTypeOptions.get(bodyTypeKey).getAsString());
            } else {
                bodyType.setText("--");
            }

            String skinToneKey = String.valueOf(members.getSkinTone());
            if (skinToneOptions.has(skinToneKey)) {
                skinTone.setText(skinToneOptions.get(skinToneKey).getAsString());
            } else {
                skinTone.setText("--");
            }

            String disabilityKey = String.valueOf(members.getDisability());
            if (disabilityOptions.has(disabilityKey)) {
                disability.setText(disabilityOptions.get(disabilityKey).getAsString());
            } else {
                disability.setText("--");
            }

            String dietKey = String.valueOf(members.getDiet());
            if (dietOptions.has(dietKey)) {
                diet.setText(dietOptions.get(dietKey).getAsString());
            } else {
                diet.setText("--");
            }

            String drinkKey = String.valueOf(members.getDrink());
            if (drinkOptions.has(drinkKey)) {
                drink.setText(drinkOptions.get(drinkKey).getAsString());
            } else {
                drink.setText("--");
            }

            // The sibling counts are already strings, so they are used directly as keys into the
            // shared "noOf" map.
            String noOfSiblingsBrother = members.getNoOfSiblingsBrother();
            if (NoOfSiblingBrothersOptions.has(noOfSiblingsBrother)) {
                NoOfSiblingBrothers.setText(NoOfSiblingBrothersOptions.get(noOfSiblingsBrother).getAsString());
            } else {
                NoOfSiblingBrothers.setText("--");
            }

            String noOfSiblingsSister = members.getNoOfSiblingsSister();
            if (NoOfSiblingSistersOptions.has(noOfSiblingsSister)) {
                NoOfSiblingSisters.setText(NoOfSiblingSistersOptions.get(noOfSiblingsSister).getAsString());
            } else {
                NoOfSiblingSisters.setText("--");
            }

            String familyTypeKey = String.valueOf(members.getFamilyType());
            if (familyTypeOptions.has(familyTypeKey)) {
                familyType.setText(familyTypeOptions.get(familyTypeKey).getAsString());
            } else {
                familyType.setText("--");
            }

            String familyValueKey = String.valueOf(members.getFamilyValue());
            if (familyValuesOptions.has(familyValueKey)) {
                familyValues.setText(familyValuesOptions.get(familyValueKey).getAsString());
            } else {
                familyValues.setText("--");
            }

            String fatherStatusKey = String.valueOf(members.getFatherStatus());
            if (fatherStatusOptions.has(fatherStatusKey)) {
                fatherStatus.setText(fatherStatusOptions.get(fatherStatusKey).getAsString());
            } else {
                fatherStatus.setText("--");
            }

            String motherStatusKey = String.valueOf(members.getMotherStatus());
            if (motherStatusOptions.has(motherStatusKey)) {
                motherStatus.setText(motherStatusOptions.get(motherStatusKey).getAsString());
            } else {
                motherStatus.setText("--");
            }

            // Family location and native place are set without a fallback, so an empty value
            // leaves the view blank.
            familyLocation.setText(members.getFamilyLocationName());
            nativePlace.setText(members.getNativePlaceName());


            // Called last, so the photo loads only if every text field above was set without an
            // exception.
            setEmpPhoto();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Handles two results that arrive in sequence. The picker result is passed on to the cropper
     * with a fixed 1:1 aspect ratio and a minimum size of 200x200. The crop result is then
     * rotated, scaled if it is wider than 1024, compressed and written to a new JPEG file. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (resultCode == Activity.RESULT_OK) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile below reads only the image size into
            // outWidth and outHeight, without loading pixels.
            options.inJustDecodeBounds = true;


            switch (requestCode) {

                case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
                    CropImage.activity(CropImage.getPickImageResultUri(this, imageReturnedIntent))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setMinCropResultSize(200, 200)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAutoZoomEnabled(false)
                            .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                            .setAspectRatio(1, 1)
                            .setFixAspectRatio(true)
                            .start(this);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                    CropImage.ActivityResult resultCrop = CropImage.getActivityResult(imageReturnedIntent);
                    if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = resultCrop.getError();
                    } else if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Uri resultUri = resultCrop.getUri();

                        File originalFile = new File(resultUri.getPath());
                        Log.d(TAG, "File URl -> " + originalFile.getAbsolutePath());

                        // The bitmap that is scaled and saved is the one returned by the rotation
                        // helper. The size is read separately from the file on disk.
                        Bitmap bm = CommonHelper.checkImageRotation(MemberDetails.this, originalFile.getAbsolutePath());

                        BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);
                        int imgHeight = options.outHeight;
                        int imgWidth = options.outWidth;

                        Log.d(TAG, "O Width => " + imgWidth + " || O Height => " + imgHeight);

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        Bitmap image = bm;

                        // Scales by the smaller of the two ratios so both sides fit within 1024.
                        // For example, 3000x2000 gives width ratio 0.341 and height ratio 0.512;
                        // 0.341 is kept, so the result is 1024x682. A square 2000x2000 crop
                        // becomes 1024x1024. An image 1024 or less wide is not resized even if it
                        // is taller.
                        if (imgWidth > resizeWidth) {
                            double widthRatio = ((double) resizeWidth / imgWidth);
                            double heightRatio = ((double) resizeHeight / imgHeight);

                            if (widthRatio > heightRatio) {
                                widthRatio = heightRatio;
                            }
                            image = ImageResizer.resize(image, (int) (imgWidth * widthRatio), (int) (imgHeight * widthRatio), ResizeMode.FIT_TO_WIDTH);
                        }

                        // JPEG quality 90, held in memory until a target file exists.
                        image.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

                        File f = null;
                        try {
                            f = createImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If a new file cannot be created, the compressed bytes overwrite the
                        // cropper's own output file instead.
                        if (f == null) {
                            f = originalFile;
                        }
                        try {
                            FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
                            try {
                                bytes.writeTo(fos);
                            } finally {
                                fos.close();
                            }
                            // The cropper's file is deleted only when the JPEG went to a different
                            // file, so the saved image is never removed.
                            if (f != originalFile)
                                originalFile.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, gson.toJson(f));

                        // imgUrlLocal keeps a file: URI to the saved JPEG. The preview shows the
                        // saved JPEG.
                        imgUrlLocal = Uri.fromFile(f).toString();
                        profileImage.setImageURI(Uri.fromFile(f));
                    }

                    break;
            }
        }
    }

    /**
     * Creates an empty, uniquely named JPEG file under the Jodi/Files folder on external storage.
     * The name is "JODI_" plus a yyyyMMdd_HHmmss timestamp, and createTempFile adds random
     * characters before ".jpeg", so two crops in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JODI_" + timeStamp;
        File folder = new File(Environment.getExternalStorageDirectory() + "/Jodi");

        // mkdir creates only one level, so the parent Jodi folder is made before Jodi/Files.
        if (!folder.exists()) {
            folder.mkdir();
        }

        File folderToSave = new File(Environment.getExternalStorageDirectory() + "/Jodi/Files");
        if (!folderToSave.exists()) {
            folderToSave.mkdir();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpeg",         /* suffix */
                folderToSave      /* directory */
        );

        return image;
    }

    /**
     * Picks a photo for the member once camera and storage permissions are granted
     */
    private void uploadPhoto() {
        String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final CheckPermission checkPermission = new CheckPermission(MemberDetails.this, MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(PERMISSIONS);
        if (checkPermission.hasPermissions(MemberDetails.this, PERMISSIONS)) {
            CropImage.startPickImageActivity(MemberDetails.this);

        } else {
            // When isDNDOn is true on Marshmallow or later, the user is offered a dialog that
            // leads to the app's settings page. Cancel just closes the dialog.
            if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(MemberDetails.this);
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(MemberDetails.this)
                        .setMessage(getString(R.string.grantAccessCameraAndStorage))
                        .setPositiveButton("Go to Settings", dialogClickListener)
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            }
        }
    }
}
