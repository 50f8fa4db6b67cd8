/*
 * Lets a user create or edit a setting made of a type, a subtype, a key and a value, where the key
 * chooses whether the value is typed text ("verse") or a cropped image. onCreate fills three
 * spinners from an options JSON cached in shared preferences. It switches to update mode when a
 * SettingsModel arrives in the "setting" intent extra. The spinner listeners, the cropper result
 * and the text field write into shared fields. On submit, validate() checks those fields and
 * addSetting() reads them to post the setting, while a blocking progress dialog waits for the
 * server's status.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jalrerex.jodistaff.model.SettingsModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSettings extends AppCompatActivity {


    private static final String TAG = SettingsActivity.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;

    /**
     * Its label reads "Update" in update mode; a click runs validate() and then addSetting().
     */
    Button mBtnSubmit;
    /**
     * The type, subtype and key lists are filled once in onCreate and serve as the backing data
     * for the three spinner adapters built in setAdapter().
     */
    ArrayList<String> mArrListType;
    ArrayList<String> mArrListSubList;
    ArrayList<String> mArrListSettingKeys;
    Spinner spinnerSubtype, spinnerSettingType, spinnerSettingKey;
    SharedPreferences sharedPreferences;
    ImageView imageView;
    /**
     * These hold the current spinner choices and are written only by the item-selected listeners;
     * validate() and addSetting() read them when the user submits.
     */
    String selectedKey, selectedType,selectedSubType;
    /**
     * Set only after a cropped image comes back in onActivityResult; a non-null file with a
     * non-zero length is uploaded as the "value" part.
     */
    File imgFile;
    private String allOptions;
    JsonObject optionsObject;
    Gson gson = new Gson();
    TextView verseSpinner;
    RelativeLayout verse_spinner_container;
    /**
     * Shared between addSetting() and its network callbacks, so whichever path ends the request
     * can dismiss it.
     */
    MaterialDialog addMemberDialog = null;
    ZDBHelper dbHelper = new ZDBHelper();
    EditText VerseContent;
    private LinearLayout imageContainer,verseContainer;
    /**
     * Non-null means the screen edits an existing setting; null means a new one is being created.
     */
    SettingsModel settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Add Settings");

        Database.initiate(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The cached "OPTIONS" string is parsed into a JsonObject, and its "settingTypes",
        // "settingSubTypes" and "settingKeys" arrays supply the spinner entries.
        allOptions = sharedPreferences.getString("OPTIONS", "");
        optionsObject = gson.fromJson(allOptions,JsonObject.class);

        JsonArray TypeList = optionsObject.getAsJsonArray("settingTypes");
        JsonArray subTypeList = optionsObject.getAsJsonArray("settingSubTypes");
        JsonArray KeyList = optionsObject.getAsJsonArray("settingKeys");

        Log.d(TAG, "onCreate: TypeList " + gson.toJson(TypeList));
        Log.d(TAG, "onCreate: subtype " + gson.toJson(subTypeList));
        Log.d(TAG, "onCreate: TypeList " + gson.toJson(KeyList));

        mArrListSubList = new ArrayList<>();
        mArrListSettingKeys = new ArrayList<>();
        mArrListType = new ArrayList<>();


        //Fill key list
        if (KeyList.size() > 0) {
            // Each key element is copied as a string into the list behind the key spinner, in the
            // same order as in the cached JSON.
            for (int i = 0; i < KeyList.size(); i++) {
                if (!(KeyList.get(i) == null) && !(KeyList.get(i).equals(""))) {
                    mArrListSettingKeys.add(KeyList.get(i).getAsString());
                }
            }
        }


        //Fill type list
        if (TypeList.size() > 0) {
            for (int i = 0; i < TypeList.size(); i++) {
                if (!(TypeList.get(i) == null) && !(TypeList.get(i).equals(""))) {
                    mArrListType.add(TypeList.get(i).getAsString());
                }
            }
        }

        //Fill subtype list
        if (subTypeList.size() > 0) {
            for (int i = 0; i < subTypeList.size(); i++) {
                if (!(subTypeList.get(i) == null) && !(subTypeList.get(i).equals(""))) {
                    mArrListSubList.add(subTypeList.get(i).getAsString());
                }
            }
        }

        // The views are looked up before setAdapter() and setData() run, because both of those
        // methods write into the spinners and containers.
        spinnerSettingType = (Spinner) findViewById(R.id.spinner_setting_type);
        spinnerSubtype = (Spinner) findViewById(R.id.spinner_setting_subType);
        spinnerSettingKey = (Spinner) findViewById(R.id.spinner_setting_verse);
        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
        VerseContent = (EditText) findViewById(R.id.setting_verse);
        mBtnSubmit = (Button) findViewById(R.id.submit);
        imageView = (ImageView) findViewById(R.id.imageViewMedia);
        verseContainer = (LinearLayout) findViewById(R.id.verse_container);

        // In update mode, setAdapter() uses this model to preselect the spinners, and setData()
        // uses it to fill the text or image preview.
        settings= (SettingsModel) getIntent().getSerializableExtra("setting");

        Log.d(TAG, "onCreate: OBJ " +gson.toJson(settings));

        //Setting Adapter to Spinner
        setAdapter();

        /*If the Object is not Null then Mode is Given as Update*/
        if(settings != null)
        {
            mBtnSubmit.setText("Update");
            setTitle("Update Setting");
            setData();
        }


        spinnerSettingKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The key decides the form. "verse" shows the text field and hides the image
                // picker, and any other key shows the image picker, which is also how validate()
                // treats anything that is not "verse".
                selectedKey = adapterView.getItemAtPosition(i).toString();
                Log.d(TAG, "onItemSelected: " + selectedKey);
                if(selectedKey.equals("verse")){
                    VerseContent.setVisibility(View.VISIBLE);
                    verseContainer.setVisibility(View.VISIBLE);
                    imageContainer.setVisibility(View.GONE);
                }
                else {
                    VerseContent.setVisibility(View.GONE);
                    verseContainer.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinnerSettingType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The type and subtype are only recorded here; they go to the server unchanged as
                // "type" and "subType".
                selectedType = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerSubtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSubType = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image area goes through the permission check before the image
                // chooser opens.
                uploadPhoto();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: BtnClick");
                // Nothing is sent unless validate() passes, and any warning it needs is shown from
                // inside validate().
                if (validate()) {
                    addSetting();
                }
            }
        });

    }

    private boolean validate() {

        // When editing an image setting that already has a stored image URL, the check passes at
        // once, so the user may resubmit without choosing a new picture.
        if(selectedKey.equals("image")) {
            if (settings == null) {
            }else
            {
                if(!settings.getImageUrl().equals(""))
                {
                    return true;
                }
            }
        }

        if (selectedKey.equals("verse")) {
            // A verse must have non-empty text. Whitespace-only text counts as content, because
            // only an exact empty string is rejected.
            if (VerseContent.getText().toString().equals("")) {
                Toasty.warning(AddSettings.this, "Please Enter Content..").show();
                return false;
            }
        }

        if (selectedKey.equals("image")) {
            // For a new image setting, or an edit with no stored URL, a freshly cropped file must
            // exist before submission.
            if (imgFile == null) {
                Toasty.warning(AddSettings.this, "Please Add Image ..").show();
                return false;
            }
        }
        return true;
    }

    private void setData() {
        // The containers are toggled here from the model's key so the right form shows in update
        // mode, even before the key spinner's listener fires.
        if(settings.getKey().equals("image"))
        {
            imageContainer.setVisibility(View.VISIBLE);
            verseContainer.setVisibility(View.GONE);
            //set pic
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.pro_image_placeholder_bw);
            options.apply(RequestOptions.centerCropTransform());
            options.error(R.drawable.image_loading_failed);

            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(settings.getImageUrl())
                    .into(imageView);
        }
        else
        {
           verseContainer.setVisibility(View.VISIBLE);
           imageContainer.setVisibility(View.GONE);
           // For non-image settings the stored value is placed into the text field so it can be
           // edited.
           VerseContent.setText(settings.getValue());
        }
    }

    /**
     * Builds the request body and picks the endpoint. Either the cropped file goes as a multipart
     * upload or the form is sent without a file, and the server's reply is then handled on a
     * background thread.
     */
    public void addSetting() {
        try {
            String url = "";
            String progressMessage="Creating Settings...";
            JSONObject data = new JSONObject();
            // A missing model or an id of 0 means create. Otherwise the id is added to the body
            // and the update endpoint is used, for example id 7 is sent to "setting/update".
            if (settings == null || settings.getId() == 0) {
               url="setting/create";
            } else {
                data.put("id", settings.getId());
               url="setting/update";
               progressMessage="Updating Settings...";
            }
            Map<String, File> imgDataMap = new HashMap<>();
            try {
                // A chosen file is sent as a file part named "value". A zero-length file is left
                // out, so the plain form submit is used instead.
                if (imgFile != null){
                    if(imgFile.length() > 0) {
                        imgDataMap.put("value", imgFile);
                    }
                }
                else {
                    // Without a new file, an edited setting that already has an image URL and
                    // value resends its existing value, so the stored image reference is kept.
                    if (!(settings == null) && !settings.getImageUrl().equals("") && !settings.getValue().equals(""))
                        data.put("value", settings.getValue());
                }

                data.put("type", selectedType);
                data.put("subType", selectedSubType);
                data.put("key", selectedKey);

                // For a verse, the typed text becomes "value" and overwrites any value put in
                // above.
                if (selectedKey.equals("verse")) {
                    data.put("value", VerseContent.getText().toString());
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "addSetting: PARAMS : "+gson.toJson(data));

            //Create Progress Bar dialog
             addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(AddSettings.this, R.style.AppTheme))
                    .content(progressMessage)
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();

            if (CommonHelper.isNetworkAvailable(AddSettings.this)) {
                try {
                    Call call;
                    // The multipart call is chosen only when an image file was added to the map;
                    // otherwise the JSON fields are sent as a form.
                    if (imgDataMap.size()>0){
                        Log.d(TAG, "coming in >0");
                        call = dbHelper.fileUpload(this, url, data, imgDataMap, "POST");
                    }
                    else {
                        call = dbHelper.formSubmit(this, url, data, "POST");
                    }
                    // OkHttp runs these callbacks off the main thread, so each dialog dismissal
                    // and toast is posted through runOnUiThread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(final Call call, final IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                        }
                                    });

                                    Toasty.error(AddSettings.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(final Call call, Response response) throws IOException {

                            try {
                                String data = response.body().string();
                                response.body().close();
                                Log.d(TAG, "onResponse: data " + data);
                                JSONObject responseObject = new JSONObject(data);
                                String status = responseObject.getString("status");
                                // Because "success" contains no regex metacharacters, matches()
                                // passes only when the status is exactly "success". Then the
                                // activity shows a toast and closes.
                                if (status.matches("success")) {
                                    Log.d(TAG, "onResponse: SUCCESS : ");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                            Toasty.success(AddSettings.this, "Successfully Done..", Toast.LENGTH_SHORT).show();
                                            finish();

                                        }
                                    });
                                } else {
                                    // Any other status only closes the dialog, and no message is
                                    // shown to the user.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();

                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "addSetting: ERR : " + e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMemberDialog.dismiss();
                                    }
                                });
                            } catch (IOException e) {
                                // The body could not be read, so this is handled as a failed call.
                                e.printStackTrace();
                                // The body could not be read, so this reuses the failure path,
                                // which dismisses the dialog and shows the connection error.
                                onFailure(call, e);
                            }


                        }
                    });
                } catch (IOException e) {
                    // These catches handle errors thrown while the call is being built, before any
                    // request is queued, so the dialog is dismissed right here on the calling
                    // thread.
                    Log.d(TAG, "addSetting: ERR : " + e.getMessage());
                    e.printStackTrace();
                    addMemberDialog.dismiss();
                    Toasty.error(AddSettings.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    addMemberDialog.dismiss();
                    Toasty.error(AddSettings.this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }

            } else {
                // When no network is reported, nothing is sent; the dialog is closed at once and a
                // warning is shown.
                addMemberDialog.dismiss();
                Toasty.warning(AddSettings.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "addSetting: ERR " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results are handled. First the image chooser returns, and then the
        // cropper, and each arrives here under its own request code.
        if(resultCode == RESULT_OK)
            // image picked: open the cropper
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                try {
                    Uri imageUri = CropImage.getPickImageResultUri(this, intent);
                    // The picked image opens in the cropper with a fixed 9:16 aspect ratio and a
                    // minimum crop result of 400 by 225 pixels; its result comes back here under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                            .setMinCropResultSize(400,225)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAutoZoomEnabled(false)
                            .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                            .setAspectRatio(9, 16).setFixAspectRatio(true).start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // cropped image returned
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // The cropped image's URI is turned into a file path by CommonHelper, and the
                    // file is stored in the field that validate() and addSetting() read.
                    String path = CommonHelper.getPath(this, result.getUri());
                    File imgFile = new File(path);
                    this.imgFile = imgFile;
                    try {
                        if (imgFile.exists()) {
                            Log.d(TAG, "YO MAN!!!" + imgFile);
                            //set Image
                            Glide.with(this).load(imgFile).into(imageView);
                        } else {
                            Glide.with(this).load(imgFile).into(imageView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "onActivityResult: img : " + imgFile.getAbsolutePath());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
    }

    /**
     * Requests camera and storage access and opens the image chooser only when both are granted.
     * Its result is delivered to onActivityResult under PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    private void uploadPhoto() {

        String[] PERMISSIONS_PHOTO = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The helper is tied to this activity and to MULTIPLE_PERMISSIONS_PHOTO as its request
        // code.
        CheckPermission checkPermission = new CheckPermission(this, MULTIPLE_PERMISSIONS_PHOTO);
        // check permission
        checkPermission.multiProcess(PERMISSIONS_PHOTO);

        if (checkPermission.hasPermissions(this, PERMISSIONS_PHOTO)) {
            CropImage.startPickImageActivity(AddSettings.this);

        } else if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogInterface.OnClickListener PositiveClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CommonHelper.openAppSettingsPage(AddSettings.this);
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.grantAccessCameraAndStorage))
                    .setPositiveButton("Go to Settings", PositiveClickListener)
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();

        }
    }

    /**
     * Each spinner gets an ArrayAdapter over its list, using the same item and dropdown layouts
     * for all of them.
     */
    private void setAdapter() {
        //setType spinner
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, mArrListType);
        stringArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinnerSettingType.setAdapter(stringArrayAdapter);

        //setSubtype spinner
        ArrayAdapter<String> subTypeArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, mArrListSubList);
        subTypeArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinnerSubtype.setAdapter(subTypeArrayAdapter);

        //setKey spinner
        ArrayAdapter<String> keyArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, mArrListSettingKeys);
        keyArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spinnerSettingKey.setAdapter(keyArrayAdapter);


        //Set Type,Subtype and Value If Update Mode
        if(settings != null) {
           spinnerSettingType.setSelection(stringArrayAdapter.getPosition(settings.getType()));
           spinnerSubtype.setSelection(subTypeArrayAdapter.getPosition(settings.getSubType()));
           spinnerSettingKey.setSelection(keyArrayAdapter.getPosition(settings.getKey()));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in onCreate, acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
