/*
 * Hosts a multi-step form that creates or edits a success story and then sends it to the server.
 * Step fragments built by SuccessStoryStepperAdapter report their input through the callback
 * interfaces this activity implements, and each callback copies fields into the shared
 * successStory record. The last step, setStep7, triggers addSuccessStory, which sends either a
 * plain form or a multipart upload with the photo file. When an "id" extra is present, getData
 * first fetches the stored story and only then attaches the adapter, so the steps open already
 * filled in. Image picking and cropping results come back through onActivityResult and go to the
 * editor or media fragment that registered itself earlier.
 */
package com.jalrerex.jodistaff.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.SuccessStoryStepperAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.gson.Gson;
import com.kizitonwose.colorpreference.ColorDialog;
import com.kizitonwose.colorpreference.ColorShape;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is one callback interface per step kind, so each fragment can push its values here without
 * knowing about the others. The color listener routes picker results back to the editor step,
 * using the tag that was set when the picker was opened.
 */
public class AddSuccessStory extends AppCompatActivity implements StepperLayout.StepperListener, SuccessStoryStepperAdapter.OnCallback, SuccessStoryStep1.OnCallback, SuccessStoryEditor.OnCallback, SuccessStoryMedia.OnCallback, SuccessStoryStep4.OnCallback, SuccessStoryStep5.OnCallback, SuccessStoryStep6.OnCallback, SuccessStoryStep7.OnCallback, ColorDialog.OnColorSelectedListener {
    private static final String TAG = "AddSuccessStory";
    private static final int IMAGES_MULTI_SELECT = 10232;
    /**
     * createFragment reads this counter and then increments it, so the first step it builds gets
     * isApproved 1, the next gets 2, and so on.
     */
    int approvalIndex = 1;
    SuccessStoryMedia StoryMedia;
    /**
     * The story as parsed by getData in edit mode. It is the record handed to the stepper adapter
     * when an existing story is opened.
     */
    SuccessStory successStoryObj;
    Members members;
    /**
     * addSuccessStory sends memberId only as a fallback, when the story itself carries no member
     * id. A storyId above 0 switches the activity to update mode, which changes the title, the
     * request path and the presence of the id field.
     */
    int memberId, memberGender = 0, storyId = 0;
    /**
     * The step callbacks write into this record and addSuccessStory reads from it. Both branches
     * of onCreate create it before any step can call back, so the setters never see null.
     */
    private SuccessStory successStory;
    SuccessStoryStepperAdapter stepperAdapter;
    /**
     * Set by setEditorFragment. It receives uncropped photos when photoFlag is 1 and the colors
     * chosen in onColorSelected. It stays null until the editor fragment registers.
     */
    SuccessStoryEditor storyEditor;
    private StepperLayout mStepperLayout;
    /**
     * Used only to render objects and JSON as text for the debug log.
     */
    Gson gson;
    private Future<Void> mFuture;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ZDBHelper dbHelper;
    private static final String PREF_NAME = "USER_PREFERENCES";
    Toolbar toolbar;
    /**
     * Set by setMediaFragment. It receives the file path of each cropped image from
     * onActivityResult.
     */
    SuccessStoryMedia successStoryMedia;
    /**
     * Loading dialog that exists only while an existing story is being fetched. It stays null when
     * a new story is added.
     */
    MaterialDialog progress = null;
    /**
     * Set through setPhotoFlag. A value of 1 sends a picked image straight to the editor; any
     * other value sends it through the cropper first, and the media step gets the cropped result.
     */
    int photoFlag = 0;
    String memberName = "";
    String realPath;
    private int GALLERY = 1;
    private int CAMERA = 2;
    String fileUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(null); // steps take the record in their constructors, so none is restored
        gson = new Gson();

        // Builds the OkHttp calls that getData and addSuccessStory enqueue.
        dbHelper = new ZDBHelper();
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(this);

        // The back arrow is tinted white with SRC_ATOP, so its opaque pixels become white and its
        // transparent pixels stay clear.
        Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        // setContentView must run before the stepper and toolbar lookups below; without it
        // findViewById finds nothing.
        setContentView(R.layout.activity_add_success_story);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        toolbar = findViewById(R.id.toolbar_stepper);
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the order of
        // these calls matters for the up-arrow setup that follows.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // This is the starting subtitle; steps replace it later through setSubTitle.
        toolbar.setSubtitle("Story");

        // Lets the window draw the status bar background itself instead of leaving it translucent.
        // Any failure here is only logged and the screen still opens.
        try {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // memberId and memberGender default to 0 when their extras are absent, and memberName is
        // then null. All three are passed on to the adapter or to the request.
        Intent intent = getIntent();
        memberId = intent.getIntExtra("memberId", 0);
        memberGender = intent.getIntExtra("memberGender", 0);
        memberName = intent.getStringExtra("memberName");
        Log.d(TAG, "MEMberIDD" + intent.getStringExtra("memberName"));
        
        // Edit mode needs an "id" extra that is not 0. The adapter is then attached only after
        // getData has loaded the story, so the steps are never built around an empty record.
        if (getIntent().hasExtra("id")) {
            if (getIntent().getIntExtra("id", 0) != 0) {
                successStory = new SuccessStory();
                storyId = getIntent().getIntExtra("id", 0);
                // Shown while the story loads. It is dismissed in getData on any status or a
                // network failure, or by the user.
                progress = new MaterialDialog.Builder(new ContextThemeWrapper(AddSuccessStory.this, R.style.AppTheme))
                        .title(getString(R.string.loading))
                        .content(R.string.update_TV_information)
                        .progress(true, 0)
                        .cancelable(true)
                        .progressIndeterminateStyle(true)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                progress.dismiss();
                            }
                        })
                        .negativeText("Cancel")
                        .negativeColor(0xffff0000)
                        .show();
                // The fetch runs asynchronously, so onCreate goes on at once and sets the title
                // while the loading dialog is still showing.
                getData();
            }
        }else{
            // New story: the steps start from a blank record, and the adapter is attached at once
            // because nothing has to be loaded first.
            successStory = new SuccessStory();
            stepperAdapter = new SuccessStoryStepperAdapter(getSupportFragmentManager(), this, successStory, memberGender, memberName);
            mStepperLayout.setAdapter(stepperAdapter);

        }
        // storyId is still 0 here unless the edit branch above read a nonzero id, so only edit
        // mode gets the update title.
        if (storyId>0){
            setTitle("Update Success Story");
        }else{
            setTitle("Add Success Story");
        }


    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fetches the story at story/<storyId> with an empty JSON body using GET and, on success,
     * rebuilds the adapter around the parsed record. With no network nothing is sent, and the
     * loading dialog stays until the user cancels it.
     */
    public void getData() {

        NetworkConnectivity networkConnectivity = new NetworkConnectivity(this);
        if (networkConnectivity.isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {

                // For example, a storyId of 42 requests the path "story/42".
                Call call = dbHelper.formSubmit(AddSuccessStory.this, "story/" + storyId, jsonObject, "GET");
                Log.d(TAG, "CallforUpdate" + call);

                // enqueue returns at once and both callbacks run on an OkHttp worker thread. That
                // is why dialogs, toasts and the stepper are touched inside runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toasty.warning(AddSuccessStory.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            // The body stream can be read only once, so it is copied into a string
                            // before it is closed and parsed.
                            String jsonData = response.body().string();
                            response.body().close();

                            JSONObject jsonObject1 = new JSONObject(jsonData);
                            // String.matches tests the whole value against the pattern, so only a
                            // status of exactly "success" passes; "success!" or "Success" go to
                            // the failure branch.
                            if (jsonObject1.getString("status").matches("success")) {
                                Log.d("CHECKINGTHERESPONSES", " INSIDE SUCCESSE : " + jsonObject1.toString());
                                progress.dismiss();
                                // Each field below is copied only if its key exists and is not
                                // JSON null, and for text fields only if it is not empty. Absent
                                // values keep the SuccessStory defaults.
                                successStoryObj = new SuccessStory();
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                                successStoryObj.setId(jsonObject2.getInt("id"));
                                // Integer fields are checked only for presence and null. getInt
                                // also accepts numeric strings, so a value of "7" still yields 7.
                                if (jsonObject2.has("memberId") && !jsonObject2.isNull("memberId")) {
                                    successStoryObj.setMemId(jsonObject2.getInt("memberId"));
                                }
                                if (jsonObject2.has("otherMemberId") && !jsonObject2.isNull("otherMemberId")) {
                                    successStoryObj.setOtherMemberId(jsonObject2.getInt("otherMemberId"));
                                }
                                if (jsonObject2.has("marriageDate") && !jsonObject2.isNull("marriageDate") && !jsonObject2.getString("marriageDate").equals("") && jsonObject2.getString("marriageDate") != null) {
                                    successStoryObj.setMarriageDate(jsonObject2.getString("marriageDate"));
                                }
                                if (jsonObject2.has("engagementDate") && !jsonObject2.isNull("engagementDate") && !jsonObject2.getString("engagementDate").equals("") && jsonObject2.getString("engagementDate") != null) {
                                    successStoryObj.setEngagementDate(jsonObject2.getString("engagementDate"));
                                }
                                if (jsonObject2.has("publishDate") && !jsonObject2.isNull("publishDate") && !jsonObject2.getString("publishDate").equals("") && jsonObject2.getString("publishDate") != null) {
                                    successStoryObj.setPublishedDate(jsonObject2.getString("publishDate"));
                                }
                                if (jsonObject2.has("comment") && !jsonObject2.isNull("comment") && !jsonObject2.getString("comment").equals("") && jsonObject2.getString("comment") != null) {
                                    successStoryObj.setComment(jsonObject2.getString("comment"));
                                }
                                if (jsonObject2.has("photo") && !jsonObject2.isNull("photo") && !jsonObject2.getString("photo").equals("")) {
                                    successStoryObj.setPhoto(jsonObject2.getString("photo"));
                                }
                                if (jsonObject2.has("createdBy") && !jsonObject2.isNull("createdBy")) {
                                    successStoryObj.setCreatedBy(jsonObject2.getInt("createdBy"));
                                }
                                if (jsonObject2.has("createdOn") && !jsonObject2.isNull("createdOn") && !jsonObject2.getString("createdOn").equals("") && jsonObject2.getString("createdOn") != null) {
                                    successStoryObj.setCreatedOn(jsonObject2.getString("createdOn"));
                                }
                                if (jsonObject2.has("updatedBy") && !jsonObject2.isNull("updatedBy")) {
                                    successStoryObj.setUpdatedBy(jsonObject2.getInt("updatedBy"));
                                }
                                if (jsonObject2.has("updatedOn") && !jsonObject2.isNull("updatedOn") && !jsonObject2.getString("updatedOn").equals("") && jsonObject2.getString("updatedOn") != null) {
                                    successStoryObj.setUpdatedOn(jsonObject2.getString("updatedOn"));
                                }
                                if (jsonObject2.has("archivedBy") && !jsonObject2.isNull("archivedBy")) {
                                    successStoryObj.setArchivedBy(jsonObject2.getInt("archivedBy"));
                                }
                                if (jsonObject2.has("archivedOn") && !jsonObject2.isNull("archivedOn") && !jsonObject2.getString("archivedOn").equals("") && jsonObject2.getString("archivedOn") != null) {
                                    successStoryObj.setArchivedOn(jsonObject2.getString("archivedOn"));
                                }
                                // getString on a numeric value returns its text, so the
                                // empty-string test works here before getInt reads the number. For
                                // example, a value of 1 gives isArchived 1.
                                if (jsonObject2.has("isArchived") && !jsonObject2.isNull("isArchived") && !jsonObject2.getString("isArchived").equals("") && jsonObject2.getString("isArchived") != null) {
                                    successStoryObj.setIsArchived(jsonObject2.getInt("isArchived"));
                                }
                                if (jsonObject2.has("isPublished") && !jsonObject2.isNull("isPublished") && !jsonObject2.getString("isPublished").equals("") && jsonObject2.getString("isPublished") != null) {
                                    successStoryObj.setIsPublished(jsonObject2.getInt("isPublished"));
                                }
                                if (jsonObject2.has("title") && !jsonObject2.isNull("title") && !jsonObject2.getString("title").equals("") && jsonObject2.getString("title") != null) {
                                    successStoryObj.setTitle(jsonObject2.getString("title"));
                                }
                                if (jsonObject2.has("fullUrl") && !jsonObject2.isNull("fullUrl") && !jsonObject2.getString("fullUrl").equals("") && jsonObject2.getString("fullUrl") != null) {
                                    successStoryObj.setFullUrl(jsonObject2.getString("fullUrl"));
                                }
                                // The twenty embed slots map one to one: the key embed01 fills
                                // embed1, and so on up to embed20, which fills embed20.
                                if (jsonObject2.has("embed01") && !jsonObject2.isNull("embed01") && !jsonObject2.getString("embed01").equals("") && jsonObject2.getString("embed01") != null) {
                                    successStoryObj.setEmbed1(jsonObject2.getString("embed01"));
                                }
                                if (jsonObject2.has("embed02") && !jsonObject2.isNull("embed02") && !jsonObject2.getString("embed02").equals("") &&  jsonObject2.getString("embed02") != null) {
                                    successStoryObj.setEmbed2(jsonObject2.getString("embed02"));
                                }
                                if (jsonObject2.has("embed03") && !jsonObject2.isNull("embed03") && !jsonObject2.getString("embed03").equals("") &&  jsonObject2.getString("embed03") != null) {
                                    successStoryObj.setEmbed3(jsonObject2.getString("embed03"));
                                }
                                if (jsonObject2.has("embed04") && !jsonObject2.isNull("embed04") && !jsonObject2.getString("embed04").equals("") &&  jsonObject2.getString("embed04") != null) {
                                    successStoryObj.setEmbed4(jsonObject2.getString("embed04"));
                                }
                                if (jsonObject2.has("embed05") && !jsonObject2.isNull("embed05") && !jsonObject2.getString("embed05").equals("") &&  jsonObject2.getString("embed05") != null) {
                                    successStoryObj.setEmbed5(jsonObject2.getString("embed05"));
                                }
                                if (jsonObject2.has("embed06") && !jsonObject2.isNull("embed06") && !jsonObject2.getString("embed06").equals("") &&  jsonObject2.getString("embed06") != null) {
                                    successStoryObj.setEmbed6(jsonObject2.getString("embed06"));
                                }
                                if (jsonObject2.has("embed07") && !jsonObject2.isNull("embed07") && !jsonObject2.getString("embed07").equals("") &&  jsonObject2.getString("embed07") != null) {
                                    successStoryObj.setEmbed7(jsonObject2.getString("embed07"));
                                }
                                if (jsonObject2.has("embed08") && !jsonObject2.isNull("embed08") && !jsonObject2.getString("embed08").equals("") &&  jsonObject2.getString("embed08") != null) {
                                    successStoryObj.setEmbed8(jsonObject2.getString("embed08"));
                                }
                                if (jsonObject2.has("embed09") && !jsonObject2.isNull("embed09") && !jsonObject2.getString("embed09").equals("") &&  jsonObject2.getString("embed09") != null) {
                                    successStoryObj.setEmbed9(jsonObject2.getString("embed09"));
                                }
                                if (jsonObject2.has("embed10") && !jsonObject2.isNull("embed10") && !jsonObject2.getString("embed10").equals("") &&  jsonObject2.getString("embed10") != null) {
                                    successStoryObj.setEmbed10(jsonObject2.getString("embed10"));
                                }
                                if (jsonObject2.has("embed11") && !jsonObject2.isNull("embed11") && !jsonObject2.getString("embed11").equals("") &&  jsonObject2.getString("embed11") != null) {
                                    successStoryObj.setEmbed11(jsonObject2.getString("embed11"));
                                }
                                if (jsonObject2.has("embed12") && !jsonObject2.isNull("embed12") && !jsonObject2.getString("embed12").equals("") &&  jsonObject2.getString("embed12") != null) {
                                    successStoryObj.setEmbed12(jsonObject2.getString("embed12"));
                                }
                                if (jsonObject2.has("embed13") && !jsonObject2.isNull("embed13") && !jsonObject2.getString("embed13").equals("") &&  jsonObject2.getString("embed13") != null) {
                                    successStoryObj.setEmbed13(jsonObject2.getString("embed13"));
                                }
                                if (jsonObject2.has("embed14") && !jsonObject2.isNull("embed14") && !jsonObject2.getString("embed14").equals("") &&  jsonObject2.getString("embed14") != null) {
                                    successStoryObj.setEmbed14(jsonObject2.getString("embed14"));
                                }
                                if (jsonObject2.has("embed15") && !jsonObject2.isNull("embed15") && !jsonObject2.getString("embed15").equals("") &&  jsonObject2.getString("embed15") != null) {
                                    successStoryObj.setEmbed15(jsonObject2.getString("embed15"));
                                }
                                if (jsonObject2.has("embed16") && !jsonObject2.isNull("embed16") && !jsonObject2.getString("embed16").equals("") &&  jsonObject2.getString("embed16") != null) {
                                    successStoryObj.setEmbed16(jsonObject2.getString("embed16"));
                                }
                                if (jsonObject2.has("embed17") && !jsonObject2.isNull("embed17") && !jsonObject2.getString("embed17").equals("") &&  jsonObject2.getString("embed17") != null) {
                                    successStoryObj.setEmbed17(jsonObject2.getString("embed17"));
                                }
                                if (jsonObject2.has("embed18") && !jsonObject2.isNull("embed18") && !jsonObject2.getString("embed18").equals("") &&  jsonObject2.getString("embed18") != null) {
                                    successStoryObj.setEmbed18(jsonObject2.getString("embed18"));
                                }
                                if (jsonObject2.has("embed19") && !jsonObject2.isNull("embed19") && !jsonObject2.getString("embed19").equals("") &&  jsonObject2.getString("embed19") != null) {
                                    successStoryObj.setEmbed19(jsonObject2.getString("embed19"));
                                }
                                if (jsonObject2.has("embed20") && !jsonObject2.isNull("embed20") && !jsonObject2.getString("embed20").equals("") &&  jsonObject2.getString("embed20") != null) {
                                    successStoryObj.setEmbed20(jsonObject2.getString("embed20"));
                                }

                                Log.d(TAG,"EMBEDCHECK+"+jsonObject2.optString("embed06"));
                                Log.d(TAG,"EMBEDCHECK+"+ successStoryObj.getEmbed6());


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter attaches fragments through the fragment
                                        // manager, so it is created on the UI thread. The new
                                        // adapter replaces whatever the stepper showed before.
                                        stepperAdapter = new SuccessStoryStepperAdapter(getSupportFragmentManager(), AddSuccessStory.this, successStoryObj, memberGender, memberName);
                                        mStepperLayout.setAdapter(stepperAdapter);
                                    }
                                });



                                Log.d(TAG, "gettingSuccessStoryobj" + successStoryObj.toString()+" "+memberGender);

                            } else {
                                // For any status other than "success", the dialog is dismissed and
                                // the stepper is left without an adapter.
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObject1.toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.dismiss();
                                        Toasty.warning(AddSuccessStory.this, "Could not load the story, Please try after some time", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed body, or a missing "data" or "id" key, ends up here and
                            // is only logged. The loading dialog then stays until the user cancels
                            // it.
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Acts on two request codes, and only when the result is OK. The picker result is either
     * handed on or sent to the cropper, and the cropper result goes to the media step. Cancelled
     * results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:

                    try {
                        // Turns the chooser result into the Uri of the chosen image.
                        Uri imageUri = CropImage.getPickImageResultUri(this, data);
                        String realPath;
                        try {
                            // Tries the provider-based path lookup first. A thrown exception is
                            // treated the same as finding no path, and the absolute-path lookup
                            // below then takes over.
                            realPath = CommonHelper.getPath(this, imageUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            realPath = "";
                        }

                        // fall back to the absolute path when no path could be resolved
                        if (realPath == null || realPath.equals("")) {
                            realPath = CommonHelper.getAbsoluteFilePath(this, imageUri);
                        }
                        Log.d(TAG, realPath);
                        File imageFile = new File(realPath);

                        Log.d(TAG, "onActivityResult: " + imageFile.getAbsolutePath());
                        // With photoFlag 1 the uncropped file goes to the editor. storyEditor must
                        // already have registered through setEditorFragment.
                        if (photoFlag == 1) {
                            storyEditor.updatePhoto(imageFile.toString());
                        } else {
                            // Otherwise the image is cropped to a fixed 16:10 rectangle no smaller
                            // than 400 by 225 pixels. The cropped result comes back here under
                            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(imageUri)
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .setMinCropResultSize(400, 225)
                                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                                    .setAutoZoomEnabled(false)
                                    .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                                    .setAspectRatio(16, 10)
                                    .setFixAspectRatio(true)
                                    .start(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The cropper result carries the Uri of the cropped image file.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {

                        // The cropped Uri goes through the same two-stage path lookup as a picked
                        // image.
                        Uri imageUri = result.getUri();
                        String realPath;
                        try {
                            realPath = CommonHelper.getPath(this, imageUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            realPath = "";
                        }

                        if (realPath == null || realPath.equals("")) {
                            realPath = CommonHelper.getAbsoluteFilePath(this, imageUri);
                        }
                        File imageFile = new File(realPath);
                        // The cropped file path goes to the media step, which must have registered
                        // through setMediaFragment.
                        successStoryMedia.updatePhoto(imageFile.toString());
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        result.getError();
                    }
                    break;

            }
        }

    }

    /**
     * The toolbar's up arrow behaves like the back button. The item is still passed to the
     * superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches an isApproved argument taken from approvalIndex and then increments the counter.
     * Steps built in order therefore receive 1, 2, 3.
     */
    private AbstractStep createFragment(AbstractStep step) {

        Bundle extra = new Bundle();
        extra.putInt("isApproved", approvalIndex++);
        step.setArguments(extra);

        return step;
    }

    /**
     * StepperLayout calls this when its last step completes. It only shows a toast, because
     * submission starts from setStep7.
     */
    @Override
    public void onCompleted(View completeButton) {
        Toast.makeText(this, "onCompleted!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Verification errors, step changes and going back need no handling here.
     */
    @Override
    public void onError(VerificationError verificationError) {
    }

    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onReturn() {
    }

    /**
     * Lets a step replace the toolbar subtitle.
     */
    @Override
    public void setSubTitle(String title) {
        toolbar.setSubtitle(title);
    }

    /**
     * The media step registers itself here so that cropped images from onActivityResult can reach
     * it.
     */
    @Override
    public void setMediaFragment(SuccessStoryMedia successStoryMedia) {
        this.successStoryMedia = successStoryMedia;
    }

    /**
     * The editor step registers itself here to receive uncropped photos and color picks.
     */
    @Override
    public void setEditorFragment(SuccessStoryEditor storyEditor) {
        this.storyEditor = storyEditor;
    }

    /**
     * Final step: stores embed16 to embed20 and then submits the whole story. getString throws on
     * a missing key, so one absent key skips the setters after it and also the submission.
     */
    @Override
    public void setStep7(JSONObject jsonObject) {

        Log.d(TAG, "Coming : Step7" + jsonObject);
        try {
            successStory.setEmbed16(jsonObject.getString("embed16"));
            successStory.setEmbed17(jsonObject.getString("embed17"));
            successStory.setEmbed18(jsonObject.getString("embed18"));
            successStory.setEmbed19(jsonObject.getString("embed19"));
            successStory.setEmbed20(jsonObject.getString("embed20"));

            addSuccessStory();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Stores embed11 to embed15. A missing key stops the copying at that key, and the later slots
     * keep whatever they held before.
     */
    @Override
    public void setStep6(JSONObject jsonObject) {
        Log.d(TAG, "Coming : Step6" + jsonObject);

        try {
            successStory.setEmbed11(jsonObject.getString("embed11"));
            successStory.setEmbed12(jsonObject.getString("embed12"));
            successStory.setEmbed13(jsonObject.getString("embed13"));
            successStory.setEmbed14(jsonObject.getString("embed14"));
            successStory.setEmbed15(jsonObject.getString("embed15"));
            Log.d(TAG, "Coming");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores embed06 to embed10 into embed6 to embed10, with the same rule that copying stops at
     * the first missing key.
     */
    @Override
    public void setStep5(JSONObject jsonObject) {
        Log.d(TAG, "Coming : Step5" + jsonObject);
        try {
            successStory.setEmbed6(jsonObject.getString("embed06"));
            successStory.setEmbed7(jsonObject.getString("embed07"));
            successStory.setEmbed8(jsonObject.getString("embed08"));
            successStory.setEmbed9(jsonObject.getString("embed09"));
            successStory.setEmbed10(jsonObject.getString("embed10"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "coming:" + gson.toJson(jsonObject));
    }

    /**
     * Stores embed01 to embed05 into embed1 to embed5; a missing key stops the copying there.
     */
    @Override
    public void setStep4(JSONObject jsonObject) {
        Log.d(TAG, "Coming : Step4" + jsonObject);
        try {
            successStory.setEmbed1(jsonObject.getString("embed01"));
            successStory.setEmbed2(jsonObject.getString("embed02"));
            successStory.setEmbed3(jsonObject.getString("embed03"));
            successStory.setEmbed4(jsonObject.getString("embed04"));
            successStory.setEmbed5(jsonObject.getString("embed05"));
            Log.d(TAG, "Coming");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPhoto(String url) {

    }

    /**
     * A step sets this value to decide whether the next picked image skips the cropper.
     */
    @Override
    public void setPhotoFlag(int flag) {
        photoFlag = flag;
    }

    /**
     * The editor's text becomes the story's comment, which addSuccessStory sends as "comment".
     */
    @Override
    public void setContent(String content) {
        successStory.setComment(content);
        Log.d(TAG, gson.toJson(successStory));
    }

    /**
     * Shows a dialog of circular color swatches with choices from R.array.color_choices and one
     * fixed color preselected. The tag travels with the dialog, so onColorSelected can tell the
     * editor which target the color is for.
     */
    @Override
    public void openColourPicker(String tag) {
        ColorDialog dialog = new ColorDialog.Builder(this)
                .setColorShape(ColorShape.CIRCLE)
                .setColorChoices(R.array.color_choices)
                .setSelectedColor(0xFF00FF00)
                .setTag(tag)
                .show();
        // Looks up R.id.color_grid inside the dialog view to recolor its background. A failed
        // lookup or cast is only logged, and the dialog stays usable.
        try {
            GridLayout mainView = (GridLayout) dialog.getView().findViewById(R.id.color_grid);
            mainView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors picked before the editor has registered are dropped.
     */
    @Override
    public void onColorSelected(int color, String tag) {
        if (storyEditor != null)
            storyEditor.setColors(color, tag);
    }

    /**
     * Copies the first step's values. memberId and publishedDate are optional; the other keys are
     * required, and a missing one stops the copying there. For example, without engagementDate the
     * partner id, the publish flag and the title are not set.
     */
    @Override
    public void setPartner(JSONObject partner) {
        try {
            Log.d("stepstory1", "jsonImage" + partner);
            if (partner.has("memberId"))
                successStory.setMemId(partner.getInt("memberId"));
            successStory.setMarriageDate(partner.getString("marriageDate"));
            if (partner.has("publishedDate"))
                successStory.setPublishedDate(partner.getString("publishedDate"));
            successStory.setEngagementDate(partner.getString("engagementDate"));
            // The partner arrives as selectedPartner and is stored as the other member id, which
            // addSuccessStory sends as otherMemberId.
            successStory.setOtherMemberId(partner.getInt("selectedPartner"));
            successStory.setIsPublished(partner.getInt("isPublished"));
            successStory.setTitle(partner.getString("title"));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void setImageUrl(JSONObject jsonObject) {
        try {
            Log.d("stepstory3", "jsonImage" + jsonObject.getString("imageUrl"));
            successStory.setPhoto("" + jsonObject.getString("imageUrl"));
            Log.d("stepstory3get", "jsonImage" + successStory.getPhoto());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body from successStory and posts it to story/create, or to story/update
     * with the id when editing. A nonempty photo switches the request to a multipart upload. A
     * progress dialog that cannot be cancelled covers the screen until the response or failure is
     * handled.
     */
    public void addSuccessStory() {

        JSONObject jsonObject = new JSONObject();
        try {
            Log.d("IdCheck", "check" + storyId);

            String path = "story/create";
            String object = "Adding New Story";

            // Update mode adds the id and changes both the request path and the dialog text.
            if (storyId > 0) {
                jsonObject.put("id", storyId);
                path = "story/update";
                object = "Updating Story..";
            }

            // A member id chosen in the first step takes precedence. A value of 0 means none was
            // chosen, so the member id from the intent is sent instead.
            if (successStory.getMemId() != 0) {
                jsonObject.put("memberId", successStory.getMemId());
            } else {
                jsonObject.put("memberId", memberId);
            }

            // org.json's put with a null value removes the key instead of storing it, so string
            // fields that are still null are simply absent from the request.
            jsonObject.put("otherMemberId", successStory.getOtherMemberId());
            jsonObject.put("marriageDate", successStory.getMarriageDate());
            jsonObject.put("engagementDate", successStory.getEngagementDate());
            jsonObject.put("publishDate", successStory.getPublishedDate());
            jsonObject.put("comment", successStory.getComment());
            jsonObject.put("isPublished", successStory.getIsPublished());
            jsonObject.put("title", successStory.getTitle());
            jsonObject.put("embed01", successStory.getEmbed1());
            jsonObject.put("embed02", successStory.getEmbed2());
            jsonObject.put("embed03", successStory.getEmbed3());
            jsonObject.put("embed04", successStory.getEmbed4());
            jsonObject.put("embed05", successStory.getEmbed5());
            jsonObject.put("embed06", successStory.getEmbed6());
            jsonObject.put("embed07", successStory.getEmbed7());
            jsonObject.put("embed08", successStory.getEmbed8());
            jsonObject.put("embed09", successStory.getEmbed9());
            jsonObject.put("embed10", successStory.getEmbed10());
            jsonObject.put("embed11", successStory.getEmbed11());
            jsonObject.put("embed12", successStory.getEmbed12());
            jsonObject.put("embed13", successStory.getEmbed13());
            jsonObject.put("embed14", successStory.getEmbed14());
            jsonObject.put("embed15", successStory.getEmbed15());
            jsonObject.put("embed16", successStory.getEmbed16());
            jsonObject.put("embed17", successStory.getEmbed17());
            jsonObject.put("embed18", successStory.getEmbed18());
            jsonObject.put("embed19", successStory.getEmbed19());
            jsonObject.put("embed20", successStory.getEmbed20());


            Log.d(TAG, "Data::1" + gson.toJson(jsonObject));
            Log.d(TAG, "Data::2" + gson.toJson(successStory));
            Call call;


            File file = null;

            if (successStory.getPhoto() != null && !successStory.getPhoto().equals("")) {

                try {
                    String url = successStory.getPhoto();
                    url = url.replace("file://", "");
                    Log.d("UPLOADEDURL", "URL" + url);
                    file = new File(url);
                    if (!file.exists()) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With a photo, the path string is also sent as the photo field, and the File goes
            // into the multipart map under the same name.
            if (successStory.getPhoto() != null && !successStory.getPhoto().equals("")) {
                Log.d("INIFF1", "PHOTO");
                jsonObject.put("photo", successStory.getPhoto());
                Map<String, File> stringFileMap = new HashMap<>();
                stringFileMap.put("photo", file);
                call = dbHelper.fileUpload(this, path, jsonObject, stringFileMap, "POST");
            } else {
                Log.d("INIFF1", "else");
                if (successStory.getPhoto() != null && successStory.getPhoto() != "") {
                    jsonObject.remove("photo");
                }
                // Without a photo the body is sent as a plain form POST.
                call = dbHelper.formSubmit(this, path, jsonObject, "POST");
            }


            // If the helper returned no call, nothing is sent and no dialog is shown.
            if (call != null) {
                // The dialog cannot be cancelled, so the user cannot leave the form while the
                // request runs. The failure, success, error and parse-failure branches below each
                // dismiss it.
                final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(AddSuccessStory.this, R.style.AppTheme))

                        .content(object)
                        .progress(true, 0)
                        .cancelable(false)
                        .progressIndeterminateStyle(true)
                        .show();
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addLocationDialog.dismiss();
                                Toast.makeText(AddSuccessStory.this, "Could not connect, Please try after some time",
                                        Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read once into a string and closed before it is parsed.
                        String data = response.body().string();
                        response.body().close();
                        Log.d(TAG + "FILEDATTAA", data);
                        try {
                            final JSONObject jsonObj = new JSONObject(data);
                            // Only an exact status of "success" counts; any other status shows the
                            // server's error text in a dialog.
                            if (jsonObj.getString("status").matches("success")) {
                                final JSONObject finalJsonObj = jsonObj.getJSONObject("data");
                                Log.d(TAG, "SuccessData:-" + gson.toJson(finalJsonObj));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addLocationDialog.dismiss();
                                        try {
                                            // The response is parsed into a new SuccessStory. The
                                            // list always receives it, so finish() runs whenever
                                            // parsing gets that far.
                                            List<SuccessStory> succeessStoryList = new ArrayList<>();
                                            JSONObject jsonObject = jsonObj.getJSONObject("data");
                                            SuccessStory successStory = new SuccessStory();
                                            // A missing id throws here, which skips finish() but
                                            // still shows the toast below.
                                            successStory.setId(jsonObject.getInt("id"));
                                            if (jsonObject.has("memberId") && !jsonObject.isNull("memberId")) {
                                                successStory.setMemId(jsonObject.getInt("memberId"));
                                            }
                                            if (jsonObject.has("otherMemberId") && !jsonObject.isNull("otherMemberId")) {
                                                successStory.setOtherMemberId(jsonObject.getInt("otherMemberId"));
                                            }

                                            if (jsonObject.has("marriageDate") && !jsonObject.isNull("marriageDate") && !jsonObject.getString("marriageDate").equals(""))
                                                successStory.setMarriageDate(jsonObject.getString("marriageDate"));

                                            if (jsonObject.has("engagementDate") && !jsonObject.isNull("engagementDate") && !jsonObject.getString("engagementDate").equals(""))

                                                successStory.setEngagementDate(jsonObject.getString("engagementDate"));

                                            if (jsonObject.has("publishDate") && !jsonObject.isNull("publishDate") && !jsonObject.getString("publishDate").equals(""))

                                                successStory.setPublishedDate(jsonObject.getString("publishDate"));

                                            if (jsonObject.has("comment") && !jsonObject.isNull("comment") && !jsonObject.getString("comment").equals(""))

                                                successStory.setComment(jsonObject.getString("comment"));

                                            if (jsonObject.has("photo") && !jsonObject.isNull("photo") && !jsonObject.getString("photo").equals(""))

                                                successStory.setPhoto(jsonObject.getString("photo"));

                                            if (jsonObject.has("createdBy") && !jsonObject.isNull("createdBy"))
                                                successStory.setCreatedBy(jsonObject.getInt("createdBy"));

                                            if (jsonObject.has("createdOn") && !jsonObject.isNull("createdOn") && !jsonObject.getString("createdOn").equals("") && jsonObject.getString("createdOn") != null)

                                                successStory.setCreatedOn(jsonObject.getString("createdOn"));

                                            if (jsonObject.has("updatedBy") && !jsonObject.isNull("updatedBy"))
                                                successStory.setUpdatedBy(jsonObject.getInt("updatedBy"));

                                            if (jsonObject.has("updatedOn") && !jsonObject.isNull("updatedOn") && !jsonObject.getString("updatedOn").equals("") && jsonObject.getString("updatedOn") != null)

                                                successStory.setUpdatedOn(jsonObject.getString("updatedOn"));

                                            if (jsonObject.has("archivedBy") && !jsonObject.isNull("archivedBy"))
                                                successStory.setArchivedBy(jsonObject.getInt("archivedBy"));

                                            if (jsonObject.has("archivedOn") && !jsonObject.isNull("archivedOn") && !jsonObject.getString("archivedOn").equals("") && jsonObject.getString("archivedOn") != null)

                                                successStory.setArchivedOn(jsonObject.getString("archivedOn"));

                                            if (jsonObject.has("isArchived") && !jsonObject.isNull("isArchived") && !jsonObject.getString("isArchived").equals("") && jsonObject.getString("isArchived") != null)
                                                successStory.setIsArchived(jsonObject.getInt("isArchived"));

                                            if (jsonObject.has("title") && !jsonObject.isNull("title") && !jsonObject.getString("title").equals("") && jsonObject.getString("title") != null)
                                                successStory.setTitle(jsonObject.getString("title"));

                                            if (jsonObject.has("isPublished") && !jsonObject.isNull("isPublished"))
                                                successStory.setIsPublished(jsonObject.getInt("isPublished"));

                                            // Embed values from the response are written onto the
                                            // activity's own successStory field, while the fields
                                            // above go to the local copy.
                                            if (jsonObject.has("embed01") && !jsonObject.isNull("embed01") && !jsonObject.getString("embed01").equals("") && jsonObject.getString("embed01") != null)

                                                AddSuccessStory.this.successStory.setEmbed1(jsonObject.getString("embed01"));

                                            if (jsonObject.has("embed02") && !jsonObject.isNull("embed02") && !jsonObject.getString("embed02").equals("") && jsonObject.getString("embed02") != null)
                                                AddSuccessStory.this.successStory.setEmbed2(jsonObject.getString("embed02"));

                                            if (jsonObject.has("embed03") && !jsonObject.isNull("embed03") && !jsonObject.getString("embed03").equals("") && jsonObject.getString("embed03") != null)
                                                AddSuccessStory.this.successStory.setEmbed3(jsonObject.getString("embed03"));

                                            if (jsonObject.has("embed04") && !jsonObject.isNull("embed04") && !jsonObject.getString("embed04").equals("") && jsonObject.getString("embed04") != null)
                                                AddSuccessStory.this.successStory.setEmbed4(jsonObject.getString("embed04"));

                                            if (jsonObject.has("embed05") && !jsonObject.isNull("embed05") && !jsonObject.getString("embed05").equals("") && jsonObject.getString("embed05") != null)
                                                AddSuccessStory.this.successStory.setEmbed5(jsonObject.getString("embed05"));

                                            if (jsonObject.has("embed06") && !jsonObject.isNull("embed06") && !jsonObject.getString("embed06").equals("") && jsonObject.getString("embed06") != null)
                                                AddSuccessStory.this.successStory.setEmbed6(jsonObject.getString("embed06"));

                                            if (jsonObject.has("embed07") && !jsonObject.isNull("embed07") && !jsonObject.getString("embed07").equals("") && jsonObject.getString("embed07") != null)
                                                AddSuccessStory.this.successStory.setEmbed7(jsonObject.getString("embed07"));

                                            if (jsonObject.has("embed08") && !jsonObject.isNull("embed08") && !jsonObject.getString("embed08").equals("") && jsonObject.getString("embed08") != null)
                                                AddSuccessStory.this.successStory.setEmbed8(jsonObject.getString("embed08"));

                                            if (jsonObject.has("embed09") && !jsonObject.isNull("embed09") && !jsonObject.getString("embed09").equals("") && jsonObject.getString("embed09") != null)
                                                AddSuccessStory.this.successStory.setEmbed9(jsonObject.getString("embed09"));

                                            if (jsonObject.has("embed10") && !jsonObject.isNull("embed10") && !jsonObject.getString("embed10").equals("") && jsonObject.getString("embed10") != null)
                                                AddSuccessStory.this.successStory.setEmbed10(jsonObject.getString("embed10"));

                                            if (jsonObject.has("embed11") && !jsonObject.isNull("embed11") && !jsonObject.getString("embed11").equals("") && jsonObject.getString("embed11") != null)
                                                AddSuccessStory.this.successStory.setEmbed11(jsonObject.getString("embed11"));

                                            if (jsonObject.has("embed12") && !jsonObject.isNull("embed12") && !jsonObject.getString("embed12").equals("") && jsonObject.getString("embed12") != null)
                                                AddSuccessStory.this.successStory.setEmbed12(jsonObject.getString("embed12"));

                                            if (jsonObject.has("embed13") && !jsonObject.isNull("embed13") && !jsonObject.getString("embed13").equals("") && jsonObject.getString("embed13") != null)
                                                AddSuccessStory.this.successStory.setEmbed13(jsonObject.getString("embed13"));

                                            if (jsonObject.has("embed14") && !jsonObject.isNull("embed14") && !jsonObject.getString("embed14").equals("") && jsonObject.getString("embed14") != null)
                                                AddSuccessStory.this.successStory.setEmbed14(jsonObject.getString("embed14"));

                                            if (jsonObject.has("embed15") && !jsonObject.isNull("embed15") && !jsonObject.getString("embed15").equals("") && jsonObject.getString("embed15") != null)
                                                AddSuccessStory.this.successStory.setEmbed15(jsonObject.getString("embed15"));

                                            if (jsonObject.has("embed16") && !jsonObject.isNull("embed16") && !jsonObject.getString("embed16").equals("") && jsonObject.getString("embed16") != null)
                                                AddSuccessStory.this.successStory.setEmbed16(jsonObject.getString("embed16"));

                                            if (jsonObject.has("embed17") && !jsonObject.isNull("embed17") && !jsonObject.getString("embed17").equals("") && jsonObject.getString("embed17") != null)
                                                AddSuccessStory.this.successStory.setEmbed17(jsonObject.getString("embed17"));

                                            if (jsonObject.has("embed18") && !jsonObject.isNull("embed18") && !jsonObject.getString("embed18").equals("") && jsonObject.getString("embed18") != null)
                                                AddSuccessStory.this.successStory.setEmbed18(jsonObject.getString("embed18"));

                                            if (jsonObject.has("embed19") && !jsonObject.isNull("embed19") && !jsonObject.getString("embed19").equals("") && jsonObject.getString("embed19") != null)
                                                AddSuccessStory.this.successStory.setEmbed19(jsonObject.getString("embed19"));

                                            if (jsonObject.has("embed20") && !jsonObject.isNull("embed20") && !jsonObject.getString("embed20").equals("") && jsonObject.getString("embed20") != null)
                                                AddSuccessStory.this.successStory.setEmbed20(jsonObject.getString("embed20"));
                                            succeessStoryList.add(successStory);

                                            Log.d(TAG, "" + gson.toJson(successStory));
                                            if (succeessStoryList.size() > 0) {
                                                // Closes the form and returns to the screen that
                                                // opened it.
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Shown after the parse attempt, whether or not parsing
                                        // succeeded.
                                        Toasty.success(AddSuccessStory.this, "Post Added", Toast.LENGTH_LONG).show();

                                    }
                                });
                            } else {
                                // A response without a success status shows a modal error, and its
                                // OK button closes the form.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addLocationDialog.dismiss();
                                            AlertDialog mAlertDialog = new AlertDialog.Builder(AddSuccessStory.this).create();
                                            mAlertDialog.setTitle("Error");
                                            mAlertDialog.setCanceledOnTouchOutside(false);
                                            // If the response has no "error" key, this throws
                                            // after the progress dialog is already dismissed, and
                                            // a generic error is shown instead.
                                            mAlertDialog.setMessage("" + jsonObj.getString("error"));
                                            mAlertDialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                            mAlertDialog.show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            CommonHelper.showError(AddSuccessStory.this, "Something went wrong! Please restart the app and try again.");
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Reached when the body is not valid JSON or has no status or data.
                            // The form stays open after the generic error is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        addLocationDialog.dismiss();
                                        CommonHelper.showError(AddSuccessStory.this, "Something went wrong! Please restart the app and try again.");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Errors while building the body or the call are only logged.
            e.printStackTrace();
        }
    }
}
