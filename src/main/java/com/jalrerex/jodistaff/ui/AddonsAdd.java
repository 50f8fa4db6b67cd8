/*
 * Runs the stepper screen that creates or edits one addon record and sends it to the server. A
 * single Addons object is handed to AddonsStepperAdapter, whose steps call back into this
 * activity: addonsMaster copies the typed text fields into it, setImageFragment registers the
 * image step, and setImage attaches the photo path and starts the upload. Picker and cropper
 * results come back through onActivityResult and are forwarded to the registered image step. A
 * nonzero "id" extra switches every request from create to update, and a successful reply is
 * parsed, stored through Database and closes the screen.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.AddonsStepperAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.model.Addons;
import com.google.gson.Gson;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the stepper layout, both step fragments and the adapter, so all step
 * callbacks land on this one instance and share its addons and addonId fields.
 */
public class AddonsAdd extends AppCompatActivity implements StepperLayout.StepperListener, AddonsMaster.OnCallback, AddonsImage.OnCallback, AddonsStepperAdapter.OnCallback {
    private static final String TAG = AddonsAdd.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Image step registered by setImageFragment; cropped photo paths are forwarded to it.
     */
    AddonsImage addonsImage;
    Toolbar toolbar;
    AddonsStepperAdapter addonsStepperAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private StepperLayout mStepperLayout;
    /**
     * Builds the HTTP calls (formSubmit or fileUpload) used when saving.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    /**
     * Zero means create mode; any other value is the server id of the addon being edited and is
     * sent back as "id".
     */
    int addonId = 0;
    /**
     * The one record the steps edit; it is passed to the adapter and mutated in place by
     * addonsMaster and setImage.
     */
    Addons addons;
    /**
     * Progress dialog kept in a field so the network callbacks, which run later, can dismiss it.
     */
    private MaterialDialog addMemberDialog;
    private String chequeFileUrl, FileUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // steps take the record in their constructors, so none is restored
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Resets the "P_P" preference each time this screen is created.
        editor.putString("P_P", "");
        editor.commit();
        editor.apply();

        // The back arrow is tinted white with SRC_ATOP before it is set as the up indicator.
        Drawable ic_back = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        ic_back.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);


        setContentView(R.layout.activity_stepper);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_stepper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Database must be initiated with a context before getAddonsData is called below.
        Database.initiate(this);
        Intent intent = getIntent();


        addons = new Addons();
        addonId = intent.getIntExtra("id", 0);
        // Edit mode: the stored record is loaded so the steps start with its values.
        if (addonId != 0) {
            addons = Database.getAddonsData(addonId);
            setTitle("Update Addon");

        } else {
            setTitle("Add Addon");
        }
        // If the lookup yields null, a blank record is used instead, so the adapter never receives
        // null.
        if (addons == null) {
            addons = new Addons();
        }
        addonsStepperAdapter = new AddonsStepperAdapter(getSupportFragmentManager(), this, addons);
        mStepperLayout.setAdapter(addonsStepperAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, including returning from the picker or cropper,
        // so the steps are recreated around the same shared record.
        addonsStepperAdapter = new AddonsStepperAdapter(getSupportFragmentManager(), this, addons);
        mStepperLayout.setAdapter(addonsStepperAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the system back button; the item is still passed on
        // to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These stepper and step callbacks need no action on this screen and are left empty.
     */
    @Override
    public void setSubTitle(String subtitle) {

    }

    @Override
    public void onCompleted(View completeButton) {

    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onReturn() {

    }


    @Override
    public void setImage(JSONObject data) {
        try {
            // If the data has no "photo" key, getString throws here, before any dialog appears;
            // the outer catch only logs it and nothing is sent.
            addons.setPhoto(data.getString("photo"));
            JSONObject location = new JSONObject();
            String url = "";
            String message = "";
            // The id is added only in update mode; create requests carry no id.
            if (addonId != 0) {
                message = "Updating Addons...";
                url = "addon/update";
                try {
                    location.put("id", addonId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                message = "Adding Addons...";
                url = "addon/create";
            }
            location.put("name", addons.getName());
            location.put("description", addons.getDescription());
            // amtUSD is not set by addonsMaster, so this carries whatever the record already held:
            // the loaded value in edit mode or the new record's default.
            location.put("amtINR", addons.getAmtINR());
            location.put("amtUSD", addons.getAmtUSD());
            location.put("cgstPercent", addons.getCGSTINR());
            location.put("sgstPercent", addons.getSGSTINR());
            location.put("terms", addons.getTerms());
            location.put("order", addons.getOrder());
            File file = null;

            if (!data.isNull("photo")) {
                file = new File(data.getString("photo").replace("file://", ""));
                Log.d(TAG, "data in add:" + file.length());
            }


            Log.d(TAG, gson.toJson(location));
            Map<String, File> files = new HashMap<>();
            // A missing or zero-length file is left out, and then the plain form submit is used
            // instead of a multipart upload.
            if (file != null && file.length() > 0) {
                files.put("photo", file);
            }
            // The dialog cannot be cancelled, so only the code paths below close it.
            addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(AddonsAdd.this, R.style.AppTheme))
                    .content(message)
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();
            // Without a network the dialog is shown and dismissed at once and a warning is shown.
            if (CommonHelper.isNetworkAvailable(this)) {
                try {
                    Call call;
                    if (files.size() > 0) {
                        call = dbHelper.fileUpload(this, url, location, files, "POST");
                    } else {
                        call = dbHelper.formSubmit(this, url, location, "POST");
                    }
                    // The call runs asynchronously; its callbacks arrive on a background thread,
                    // which is why every dialog and toast change is wrapped in runOnUiThread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addMemberDialog.dismiss();
                                    Toasty.warning(AddonsAdd.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String body;
                            try {
                                // The body is read into a string once and the body is then closed;
                                // all further work uses the string.
                                body = response.body().string();
                                Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : ");
                                response.body().close();
                                final JSONObject jsonObj = new JSONObject(body);

                                // String.matches with a literal pattern requires the whole status
                                // to equal "success".
                                if (jsonObj.getString("status").matches("success")) {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE SUCCESSE : " + jsonObj.toString());
                                    // Database is initiated again with this activity before the
                                    // write below.
                                    Database.initiate(AddonsAdd.this);
                                    List<Addons> addonsList = new ArrayList<>();

                                    JSONObject dataAddons = jsonObj.getJSONObject("data");
                                    // This local record shadows the field, so the server's copy is
                                    // stored without changing the record the steps edit.
                                    Addons addons = new Addons();
                                    // "id" is mandatory. If it is absent, JSONException goes to
                                    // the catch at the end, which dismisses the dialog and shows
                                    // a message: nothing is saved.
                                    addons.setId(dataAddons.getInt("id"));

                                    // Text fields are copied only when the key is present, not
                                    // JSON null and not empty, so absent values leave the new
                                    // record's defaults.
                                    if (dataAddons.has("name")) {
                                        if (!dataAddons.isNull("name") && !dataAddons.getString("name").equals("") && dataAddons.getString("name") != null) {
                                            addons.setName(dataAddons.getString("name"));
                                        }
                                    }
                                    if (dataAddons.has("description")) {
                                        if (!dataAddons.isNull("description") && !dataAddons.getString("description").equals("") && dataAddons.getString("description") != null) {
                                            addons.setDescription(dataAddons.getString("description"));
                                        }
                                    }
                                    if (dataAddons.has("photo")) {
                                        if (!dataAddons.isNull("photo") && !dataAddons.getString("photo").equals("") && dataAddons.getString("photo") != null) {
                                            addons.setPhoto(dataAddons.getString("photo"));
                                        }
                                    }
                                    if (dataAddons.has("amtINR")) {
                                        if (!dataAddons.isNull("amtINR") && !dataAddons.getString("amtINR").equals("") && dataAddons.getString("amtINR") != null) {
                                            addons.setAmtINR(dataAddons.getString("amtINR"));
                                        }
                                    }
                                    if (dataAddons.has("amtUSD")) {
                                        if (!dataAddons.isNull("amtUSD") && !dataAddons.getString("amtUSD").equals("") && dataAddons.getString("amtUSD") != null) {
                                            addons.setAmtUSD(dataAddons.getString("amtUSD"));
                                        }
                                    }
                                    if (dataAddons.has("cgstPercent")) {
                                        if (!dataAddons.isNull("cgstPercent") && !dataAddons.getString("cgstPercent").equals("") && dataAddons.getString("cgstPercent") != null) {
                                            addons.setCGSTINR(dataAddons.getString("cgstPercent"));
                                        }
                                    }
                                    if (dataAddons.has("sgstPercent")) {
                                        if (!dataAddons.isNull("sgstPercent") && !dataAddons.getString("sgstPercent").equals("") && dataAddons.getString("sgstPercent") != null) {
                                            addons.setSGSTINR(dataAddons.getString("sgstPercent"));
                                        }
                                    }
                                    if (dataAddons.has("terms")) {
                                        if (!dataAddons.isNull("terms") && !dataAddons.getString("terms").equals("") && dataAddons.getString("terms") != null) {
                                            addons.setTerms(dataAddons.getString("terms"));
                                        }
                                    }
                                    if (dataAddons.has("createdOn")) {
                                        if (!dataAddons.isNull("createdOn") && !dataAddons.getString("createdOn").equals("") && dataAddons.getString("createdOn") != null) {
                                            addons.setCreatedOn(dataAddons.getString("createdOn"));
                                        }
                                    }
                                    // Numeric fields only need to be present and non-null; getInt
                                    // throws on a value it cannot convert, which lands in the
                                    // catch below.
                                    if (dataAddons.has("createdBy")) {
                                        if (!dataAddons.isNull("createdBy")) {
                                            addons.setCreatedBy(dataAddons.getInt("createdBy"));
                                        }
                                    }
                                    if (dataAddons.has("updatedOn")) {
                                        if (!dataAddons.isNull("updatedOn") && !dataAddons.getString("updatedOn").equals("") && dataAddons.getString("updatedOn") != null) {
                                            addons.setUpdatedOn(dataAddons.getString("updatedOn"));
                                        }
                                    }
                                    if (dataAddons.has("updatedBy")) {
                                        if (!dataAddons.isNull("updatedBy")) {
                                            addons.setUpdatedBy(dataAddons.getInt("updatedBy"));
                                        }
                                    }
                                    if (dataAddons.has("archivedOn")) {
                                        if (!dataAddons.isNull("archivedOn") && !dataAddons.getString("archivedOn").equals("") && dataAddons.getString("archivedOn") != null) {
                                            addons.setArchivedOn(dataAddons.getString("archivedOn"));
                                        }
                                    }
                                    if (dataAddons.has("archivedBy")) {
                                        if (!dataAddons.isNull("archivedBy")) {
                                            addons.setArchivedBy(dataAddons.getInt("archivedBy"));
                                        }
                                    }
                                    if (dataAddons.has("isArchived")) {
                                        if (!dataAddons.isNull("isArchived")) {
                                            addons.setIsArchived(dataAddons.getInt("isArchived"));
                                        }
                                    }
                                    if (dataAddons.has("order")) {
                                        if (!dataAddons.isNull("order")) {
                                            addons.setOrder(dataAddons.getInt("order"));
                                        }
                                    }

                                    addonsList.add(addons);
                                    Log.d(TAG, "data==>" + gson.toJson(addonsList));

                                    // Stores the single parsed record in the local database.
                                    if (addonsList.size() > 0) {
                                        Log.d(TAG, "ADDEMP");
                                        Database.addAddons(addonsList);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                            if (addonId != 0) {

                                                Toasty.success(AddonsAdd.this, "Addons Updated", Toast.LENGTH_LONG).show();
                                            } else {

                                                Toasty.success(AddonsAdd.this, "Addons Added", Toast.LENGTH_LONG).show();
                                            }
                                            // Closing the screen happens only after a successful
                                            // save.
                                            onBackPressed();
                                        }
                                    });

                                } else {
                                    // A non-success status shows the server's text under "error";
                                    // if that key is missing the dialog is dismissed and only the
                                    // stack trace is logged.
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addMemberDialog.dismiss();
                                                CommonHelper.showError(AddonsAdd.this, jsonObj.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException | IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMemberDialog.dismiss();
                                        Toasty.warning(AddonsAdd.this, "Could not save Addons, Please try after some time", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                        }
                    });
                } catch (IOException e) {
                    // Building the call failed: the dialog is closed and the user gets a message.
                    addMemberDialog.dismiss();
                    Toasty.warning(AddonsAdd.this, "Could not save Addons, Please try after some time", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (JSONException e) {
                    // A JSONException while building the call closes the dialog without a message.
                    addMemberDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                addMemberDialog.dismiss();
                Toasty.warning(AddonsAdd.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Catches anything thrown before or outside the network handling, such as a missing
            // "photo" key; it only logs.
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int code, int result, Intent i) {
        // Cancelled or failed activities are ignored entirely.
        if (result == RESULT_OK) {
            switch (code) {
                // The picker's result goes through getPickImageResultUri, and that image opens in
                // the cropper. Any aspect ratio is allowed, with a minimum crop of 400x225.
                case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
                    try {
                        CropImage.activity(CropImage.getPickImageResultUri(this, i))
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setMinCropResultSize(400, 225)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setAutoZoomEnabled(false)
                                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                                .setFixAspectRatio(false)
                                .start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // Handles the crop result. Forwarding it requires the image step to have
                    // called setImageFragment first, so that addonsImage is set.
                    CropImage.ActivityResult cropResult = CropImage.getActivityResult(i);

                    if (result != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        // The crop URI is turned into a file path and handed to the image step as
                        // a string; this reaches addonsImage only if setImageFragment has already
                        // run.
                        String path = CommonHelper.getPath(this, cropResult.getUri());

                        File file = new File(path);
                        addonsImage.updatePhoto(file.toString());
                    } else if (result == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        cropResult.getError();
                    }
            }
        }
    }

    @Override
    public void setImageFragment(AddonsImage image) {
        addonsImage = image;
    }

    @Override
    public void addonsMaster(JSONObject data) {

        try {
            addons.setName(data.getString("name"));
            addons.setDescription(data.getString("description"));
            addons.setAmtINR(data.getString("amtINR"));
            addons.setCGSTINR(data.getString("cgstPercent"));
            addons.setSGSTINR(data.getString("sgstPercent"));
            addons.setTerms(data.getString("terms"));
            addons.setOrder(data.getInt("order"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
