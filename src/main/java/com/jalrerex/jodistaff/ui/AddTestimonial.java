/*
 * Runs a multi-step wizard that creates a new testimonial or edits an existing one and sends it to
 * the server. A single Testimonial object is handed to the stepper adapter. It is loaded from the
 * local Database when the launching intent carries a non-zero "id", and created empty otherwise.
 * The step fragments fill it in piece by piece through the many OnCallback methods. The media and
 * editor steps register themselves so that picker, crop and colour-dialog results, which arrive at
 * the activity, can be routed back to them. The last step's callback, setStep7, builds the JSON
 * payload and posts it as a multipart upload with the photo or as a plain form; on success it
 * stores the returned record locally and closes the screen.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.TestimonialStepperAdapter;
import com.jalrerex.jodistaff.Adaptor.YoutubeVideoAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.model.Testimonial;
import com.jalrerex.jodistaff.model.YoutubeVideo;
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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single callback target for every step fragment, the stepper and the colour dialog.
 * The steps only report values; the activity owns the record, the network call and the routing of
 * activity results.
 */
public class AddTestimonial extends AppCompatActivity implements StepperLayout.StepperListener, TestimonialStep1.OnCallback, TestimonialStepperAdapter.OnCallback, TestimonialTitle.OnCallback, TestimonialMedia.OnCallback, TestimonialEditor.OnCallback, YoutubeVideoAdapter.OnCallback, TestimonialPostStep4.OnCallback, TestimonialPostStep5.OnCallback, TestimonialPostStep6.OnCallback, TestimonialPostStep7.OnCallback, ColorDialog.OnColorSelectedListener{
    private static final String TAG = AddTestimonial.class.getSimpleName();
    String FileUrl;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    String realPath;
    /**
     * Filled by setEditorFragment; stays null until the editor step registers, and colour picks
     * are forwarded to it only after that.
     */
    TestimonialEditor editorImage;
    /**
     * Filled by setMediaFragment; onActivityResult hands each cropped file to it, so the media
     * step must have registered before a crop result comes back.
     */
    TestimonialMedia testimonialMedia;
    private static final int IMAGES_MULTI_SELECT = 10232;
    /**
     * Read and advanced only by createFragment, so the Nth call stamps its bundle with isApproved
     * equal to N.
     */
    int approvalCounter = 1;
    private Future<Void> mFuture;
    private StepperLayout mStepperLayout;

    TestimonialStepperAdapter stepperAdapter;
    Toolbar toolbar;
    /**
     * The one record shared by all steps. onCreate makes sure it is non-null before the adapter is
     * built, so every setter callback can write to it directly.
     */
    private Testimonial testimonialPost;
    private long maxFileSize = -1;
    int  createPostlocalId = 0;
    /**
     * Chooses how a picked image is handled in onActivityResult. A value of 1 sends the file
     * straight to the editor step; any other value routes it through the 16:10 crop screen to the
     * media step.
     */
    int photoFlag = 0;
    /**
     * Zero means a new post. A positive value is the id being edited; it switches setStep7 to the
     * update endpoint and to the "FAQ Updated" toast.
     */
    int testimonialPostId = 0;
    private int GALLERY = 1, CAMERA = 2;
    String fileUrl = "";
    /**
     * Set by the media step. When it is 1 and no photo file is uploaded, a mediaType-1 post is
     * sent with an empty mediaType.
     */
    private int removeMediaFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The add-mode title is set first; an edit request overwrites it a few lines below.
        setTitle("Add FAQ");
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(AddTestimonial.this);

        // Both checks are needed because an extra of 0 counts as no id and keeps the screen in add
        // mode. Example: id=42 loads record 42 from the local Database and switches the title to
        // Update FAQ.
        if (getIntent().hasExtra("id") && getIntent().getIntExtra("id", 0) != 0) {
            testimonialPostId = getIntent().getIntExtra("id",0);
            testimonialPost = Database.getTestimonialPostData(testimonialPostId);
            Log.d(TAG, testimonialPostId+" jshdgfjshdgfjshdgf");
            Log.d(TAG, gson.toJson(testimonialPost));
            setTitle("Update FAQ");
        }
        // Covers both add mode and an edit whose local lookup returned null, so the steps always
        // receive a record to fill.
        if (testimonialPost == null){
            testimonialPost = new Testimonial();
        }
        super.onCreate(null); // steps take the record in their constructors, so none is restored
        // The back arrow is tinted white here and installed as the home indicator once the toolbar
        // has become the action bar.
        Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        setContentView(R.layout.activity_stepper);
        mStepperLayout = findViewById(R.id.stepperLayout);

        toolbar = findViewById(R.id.toolbar_stepper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The first step's name is shown at start; steps change it later through setSubTitle.
        toolbar.setSubtitle("Title");

        // Lets the window draw its own status bar background instead of a translucent one; a
        // failure here only skips the styling and is logged.
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The adapter receives this activity as its callback target along with the shared record,
        // so it must be built after testimonialPost is settled.
        stepperAdapter = new TestimonialStepperAdapter(getSupportFragmentManager(), this, testimonialPost );
        mStepperLayout.setAdapter(stepperAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker or crop leaves all state
        // unchanged.
        if (resultCode == RESULT_OK) {
            // An image came back from the picker: resolve it to a file path, then either hand it
            // to the editor step or send it on to cropping.
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                try {
                    Uri imageUri = CropImage.getPickImageResultUri(this, data);
                    String path = "";

                    // getPath may throw or come back empty for some URIs. getAbsoluteFilePath is
                    // tried as a fallback whenever the first attempt yields null or an empty
                    // string.
                    try {
                        path = CommonHelper.getPath(AddTestimonial.this, imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (path == null || path.equals("")) {
                        path = CommonHelper.getAbsoluteFilePath(AddTestimonial.this, imageUri);
                    }

                    Log.d(TAG, path );
                    File mFile = new File(path);
                    Log.d(TAG, "onActivityResult: "+mFile.getAbsolutePath());

                    // photoFlag 1 gives the editor step the uncropped file. Otherwise the crop
                    // screen starts, and its result returns here with
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if(photoFlag == 1){
                        editorImage.updatePhoto(mFile.toString());
                    }else {
                        // The crop is locked to a 16:10 rectangle with a minimum of 400 by 225
                        // pixels.
                        CropImage.activity(imageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setMinCropResultSize(400, 225)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setAutoZoomEnabled(false)
                                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                                .setAspectRatio(16, 10)
                                .setFixAspectRatio(true)
                                .start(AddTestimonial.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Uri resultUri = result.getUri();
                    String path = "";

                    try {
                        path = CommonHelper.getPath(AddTestimonial.this, resultUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (path == null || path.equals("")) {
                        path = CommonHelper.getAbsoluteFilePath(AddTestimonial.this, resultUri);
                    }

                    File mFile = new File(path);
                    // The cropped image goes only to the media step, never to the editor.
                    testimonialMedia.updatePhoto(mFile.toString());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like the back button; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stamps a step fragment with an increasing isApproved value taken from approvalCounter, so
     * the first call sets 1 and the second sets 2. The counter is never reset while the activity
     * lives.
     */
    private AbstractStep createFragment(AbstractStep fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("isApproved", (approvalCounter++));

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setMode(JSONObject jsonObject) {
        // Reads onlyForPartners as an int. If the key is missing or not numeric, the exception is
        // logged and the record keeps its previous value.
        try {
            testimonialPost.setOnlyForPartners(jsonObject.getInt("onlyForPartners"));
            Log.d(TAG, "setMode: "+ testimonialPost.getOnlyForPartners());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSubTitle(String title) {
        toolbar.setSubtitle(title);
    }
    /**
     * Final step: stores embeds 16 to 20, then submits the whole record. If any of those five keys
     * is missing, getString throws and the outer catch logs it, so nothing is sent. Embeds before
     * the missing key are already stored by then.
     */
    @Override
    public void setStep7(JSONObject jsonObject) {
        try {
            testimonialPost.setEmbed16(jsonObject.getString("embed16"));
            testimonialPost.setEmbed17(jsonObject.getString("embed17"));
            testimonialPost.setEmbed18(jsonObject.getString("embed18"));
            testimonialPost.setEmbed19(jsonObject.getString("embed19"));
            testimonialPost.setEmbed20(jsonObject.getString("embed20"));
            Log.d(TAG, "Coming");

            // The payload is rebuilt from the shared record on every submit, so it includes
            // everything the earlier steps set.
            JSONObject jsonobject = new JSONObject();
            try{

                String url = "testimonial/create";
                String progressLoader = "Adding Testimonial Post";

                // A positive id selects the update endpoint and adds the id to the body; otherwise
                // the create endpoint is used. Example: editing record 42 posts to
                // testimonial/update with id 42.
                if (testimonialPostId >0){
                    jsonobject.put("id", testimonialPostId);
                    url = "testimonial/update";
                    progressLoader = "Updating Testimonial Post";
                }
                jsonobject.put("onlyForPartners", testimonialPost.getOnlyForPartners());
                jsonobject.put("title", testimonialPost.getTitle());
                jsonobject.put("mediaType", testimonialPost.getMediaType());
                jsonobject.put("content", testimonialPost.getContent());
                jsonobject.put("isPublished", testimonialPost.getIsPublished());

                // Server keys are zero-padded for embeds 1 to 9, so getEmbed1 goes under embed01,
                // matching the keys the step callbacks read.
                jsonobject.put("embed01", testimonialPost.getEmbed1());
                jsonobject.put("embed02", testimonialPost.getEmbed2());
                jsonobject.put("embed03", testimonialPost.getEmbed3());
                jsonobject.put("embed04", testimonialPost.getEmbed4());
                jsonobject.put("embed05", testimonialPost.getEmbed5());
                jsonobject.put("embed06", testimonialPost.getEmbed6());
                jsonobject.put("embed07", testimonialPost.getEmbed7());
                jsonobject.put("embed08", testimonialPost.getEmbed8());
                jsonobject.put("embed09", testimonialPost.getEmbed9());
                jsonobject.put("embed10", testimonialPost.getEmbed10());
                jsonobject.put("embed11", testimonialPost.getEmbed11());
                jsonobject.put("embed12", testimonialPost.getEmbed12());
                jsonobject.put("embed13", testimonialPost.getEmbed13());
                jsonobject.put("embed14", testimonialPost.getEmbed14());
                jsonobject.put("embed15", testimonialPost.getEmbed15());
                jsonobject.put("embed16", testimonialPost.getEmbed16());
                jsonobject.put("embed17", testimonialPost.getEmbed17());
                jsonobject.put("embed18", testimonialPost.getEmbed18());
                jsonobject.put("embed19", testimonialPost.getEmbed19());
                jsonobject.put("embed20", testimonialPost.getEmbed20());

                Log.d(TAG, "setStep7: "+jsonobject);
                // YouTube fields are added only for mediaType 2; other media types never send
                // video data.
                if (testimonialPost.getMediaType() == 2) {
                    jsonobject.put("youtubeUrl", testimonialPost.getYoutubeUrl());
                    jsonobject.put("youtubeId", testimonialPost.getYoutubeId());
                    jsonobject.put("youtubeThumbnail", testimonialPost.getYoutubeThumbnail());
                }
                Log.d(TAG, "Data::1"+gson.toJson(jsonobject));
                Log.d(TAG, "Data::2"+gson.toJson(testimonialPost));
                Call  call = null;
                File file = null;
                boolean isImage = false;
                if (testimonialPost.getMediaType() == 1 && testimonialPost.getPhoto() != null && !testimonialPost.getPhoto().equals("")) {
                    try {
                        String filePath = testimonialPost.getPhoto().replace("file://", "");
                        file = new File(filePath);
                        isImage = file.exists();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Multipart upload: the JSON fields plus the file under the part name photo.
                if (isImage && file!=null) {
                    jsonobject.put("mediaType", testimonialPost.getMediaType());

                    Map<String, File> data = new HashMap<>();
                    data.put("photo", file);

                    Log.d(TAG, "setStep7: PARAMS NOTNULLIMG: " + jsonobject);
                    call = dbHelper.fileUpload(AddTestimonial.this, url, jsonobject, data, "POST");
                } else {
                    // With no new file, a mediaType-1 post sends mediaType as an empty string if
                    // the media step flagged removal, and leaves it out otherwise. Other media
                    // types keep the value put above.
                    if (testimonialPost.getMediaType() == 1 && removeMediaFlag == 1) {
                        jsonobject.put("mediaType", "");
                    } else if (testimonialPost.getMediaType() == 1){
                        jsonobject.remove("mediaType");
                    }
                    Log.d(TAG, "setStep7: PARAMS NULL IMG: " + jsonobject);
                    call = dbHelper.formSubmit(AddTestimonial.this, url, jsonobject, "POST");
                }

                // The dialog cannot be cancelled, so the user waits until one of the callbacks
                // dismisses it.
                if (call != null) {
                    final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                            .content(progressLoader).progress(true, 0).cancelable(false).progressIndeterminateStyle(true).show();
                    // OkHttp runs these callbacks off the main thread, so every dialog, toast and
                    // finish call goes through runOnUiThread.
                    call.enqueue(new okhttp3.Callback() {
                        // A network failure only dismisses the dialog and shows a toast; the
                        // record and screen stay as they are, so the user can submit again.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AddTestimonial.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addLocationDialog.dismiss();
                                    Toast.makeText(AddTestimonial.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A response body can be read only once, so it is kept as a string
                            // before closing and parsed from that.
                            final String responseString = response.body().string();
                            response.body().close();
                            Log.d(TAG + "FILE", responseString);
                            try {
                                final JSONObject jsonObj = new JSONObject(responseString);
                                // matches requires the whole status to be exactly success; any
                                // other value goes to the error branch.
                                if (jsonObj.getString("status").matches("success")) {
                                    JSONObject result = jsonObj.getJSONObject("data");

                                    Log.d(TAG, gson.toJson(result));

                                    AddTestimonial.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            try {
                                                List<Testimonial> testimonials = new ArrayList<>();

                                                // The returned data is rebuilt into a fresh
                                                // Testimonial rather than reusing testimonialPost,
                                                // so the stored copy carries what the server sent
                                                // back, including its id.
                                                JSONObject data = jsonObj.getJSONObject("data");
                                                Testimonial post = new Testimonial();
                                                // id is read without a guard. If it is missing, the
                                                // exception skips storing and finishing, but the
                                                // success toast below still shows.
                                                post.setId(data.getInt("id"));

                                                // Each optional field is copied only when present,
                                                // not JSON null and, for strings, not empty, so
                                                // absent values keep the Testimonial defaults.
                                                if (data.has("title") && !data.isNull("title") && !data.getString("title").equals("") && data.getString("title") != null) {
                                                    post.setTitle(data.getString("title"));
                                                }
                                                if (data.has("content") && !data.isNull("content") && !data.getString("content").equals("")) {
                                                    post.setContent(data.getString("content"));
                                                }
                                                if (data.has("photo") && !data.isNull("photo") && !data.getString("photo").equals("")) {
                                                    post.setPhoto(data.getString("photo"));
                                                }
                                                if (data.has("video") && !data.isNull("video") && !data.getString("video").equals("")) {
                                                    post.setVideo(data.getString("video"));
                                                }
                                                if (data.has("youtubeUrl") && !data.isNull("youtubeUrl") && !data.getString("youtubeUrl").equals("")) {
                                                    post.setYoutubeUrl(data.getString("youtubeUrl"));
                                                }
                                                if (data.has("youtubeId") && !data.isNull("youtubeId") && !data.getString("youtubeId").equals("")) {
                                                    post.setYoutubeId(data.getString("youtubeId"));
                                                }
                                                if (data.has("youtubeThumbnail") && !data.isNull("youtubeThumbnail") && !data.getString("youtubeThumbnail").equals("")) {
                                                    post.setYoutubeThumbnail(data.getString("youtubeThumbnail"));
                                                }
                                                if (data.has("tags") && !data.isNull("tags") && !data.getString("tags").equals("") && data.getString("tags") != null) {
                                                    post.setTags(data.getString("tags"));
                                                }
                                                if (data.has("comments") && !data.isNull("comments")) {
                                                    post.setComments(data.getInt("comments"));
                                                }
                                                if (data.has("mediaType") && !data.isNull("mediaType")) {
                                                    post.setMediaType(data.getInt("mediaType"));
                                                }
                                                if (data.has("likes") && !data.isNull("likes")) {
                                                    post.setLikes(data.getInt("likes"));
                                                }
                                                if (data.has("createdBy") && !data.isNull("createdBy")) {
                                                    post.setCreatedBy(data.getInt("createdBy"));
                                                }
                                                if (data.has("createdOn") && !data.isNull("createdOn") && !data.getString("createdOn").equals("") && data.getString("createdOn") != null) {
                                                    post.setCreatedOn(data.getString("createdOn"));
                                                }
                                                if (data.has("updatedBy") && !data.isNull("updatedBy")) {
                                                    post.setUpdatedBy(data.getInt("updatedBy"));
                                                }
                                                if (data.has("updatedOn") && !data.isNull("updatedOn") && !data.getString("updatedOn").equals("") && data.getString("updatedOn") != null) {
                                                    post.setUpdatedOn(data.getString("updatedOn"));
                                                }
                                                if (data.has("archivedBy") && !data.isNull("archivedBy")) {
                                                    post.setArchivedBy(data.getInt("archivedBy"));
                                                }
                                                if (data.has("archivedOn") && !data.isNull("archivedOn") && !data.getString("archivedOn").equals("") && data.getString("archivedOn") != null) {
                                                    post.setArchivedOn(data.getString("archivedOn"));
                                                }
                                                // These flags are checked as non-empty strings and
                                                // then read with getInt. A value of 1 or "1" works,
                                                // but a non-numeric string throws and stops the rest
                                                // of the parsing.
                                                if (data.has("isArchived") && !data.isNull("isArchived") && !data.getString("isArchived").equals("") && data.getString("isArchived") != null) {
                                                    post.setIsArchived(data.getInt("isArchived"));
                                                }
                                                if (data.has("isPublished") && !data.isNull("isPublished") && !data.getString("isPublished").equals("") && data.getString("isPublished") != null) {
                                                    post.setIsPublished(data.getInt("isPublished"));
                                                }

                                                if (data.has("embed01") && !data.isNull("embed01") && !data.getString("embed01").equals("") && data.getString("embed01") != null) {
                                                    post.setEmbed1(data.getString("embed01"));
                                                }
                                                if (data.has("embed02") && !data.isNull("embed02") && !data.getString("embed02").equals("") && data.getString("embed02") != null) {
                                                    post.setEmbed2(data.getString("embed02"));
                                                }
                                                if (data.has("embed03") && !data.isNull("embed03") && !data.getString("embed03").equals("") && data.getString("embed03") != null) {
                                                    post.setEmbed3(data.getString("embed03"));
                                                }
                                                if (data.has("embed04") && !data.isNull("embed04") && !data.getString("embed04").equals("") && data.getString("embed04") != null) {
                                                    post.setEmbed4(data.getString("embed04"));
                                                }
                                                if (data.has("embed05") && !data.isNull("embed05") && !data.getString("embed05").equals("") && data.getString("embed05") != null) {
                                                    post.setEmbed5(data.getString("embed05"));
                                                }
                                                if (data.has("embed06") && !data.isNull("embed06") && !data.getString("embed06").equals("") && data.getString("embed06") != null) {
                                                    post.setEmbed6(data.getString("embed06"));
                                                }
                                                if (data.has("embed07") && !data.isNull("embed07") && !data.getString("embed07").equals("") && data.getString("embed07") != null) {
                                                    post.setEmbed7(data.getString("embed07"));
                                                }
                                                if (data.has("embed08") && !data.isNull("embed08") && !data.getString("embed08").equals("") && data.getString("embed08") != null) {
                                                    post.setEmbed8(data.getString("embed08"));
                                                }
                                                if (data.has("embed09") && !data.isNull("embed09") && !data.getString("embed09").equals("") && data.getString("embed09") != null) {
                                                    post.setEmbed9(data.getString("embed09"));
                                                }
                                                if (data.has("embed10") && !data.isNull("embed10") && !data.getString("embed10").equals("") && data.getString("embed10") != null) {
                                                    post.setEmbed10(data.getString("embed10"));
                                                }
                                                if (data.has("embed11") && !data.isNull("embed11") && !data.getString("embed11").equals("") && data.getString("embed11") != null) {
                                                    post.setEmbed11(data.getString("embed11"));
                                                }
                                                if (data.has("embed12") && !data.isNull("embed12") && !data.getString("embed12").equals("") && data.getString("embed12") != null) {
                                                    post.setEmbed12(data.getString("embed12"));
                                                }
                                                if (data.has("embed13") && !data.isNull("embed13") && !data.getString("embed13").equals("") && data.getString("embed13") != null) {
                                                    post.setEmbed13(data.getString("embed13"));
                                                }
                                                if (data.has("embed14") && !data.isNull("embed14") && !data.getString("embed14").equals("") && data.getString("embed14") != null) {
                                                    post.setEmbed14(data.getString("embed14"));
                                                }
                                                if (data.has("embed15") && !data.isNull("embed15") && !data.getString("embed15").equals("") && data.getString("embed15") != null) {
                                                    post.setEmbed15(data.getString("embed15"));
                                                }
                                                if (data.has("embed16") && !data.isNull("embed16") && !data.getString("embed16").equals("") && data.getString("embed16") != null) {
                                                    post.setEmbed16(data.getString("embed16"));
                                                }
                                                if (data.has("embed17") && !data.isNull("embed17") && !data.getString("embed17").equals("") && data.getString("embed17") != null) {
                                                    post.setEmbed17(data.getString("embed17"));
                                                }
                                                if (data.has("embed18") && !data.isNull("embed18") && !data.getString("embed18").equals("") && data.getString("embed18") != null) {
                                                    post.setEmbed18(data.getString("embed18"));
                                                }
                                                if (data.has("embed19") && !data.isNull("embed19") && !data.getString("embed19").equals("") && data.getString("embed19") != null) {
                                                    post.setEmbed19(data.getString("embed19"));
                                                }
                                                if (data.has("embed20") && !data.isNull("embed20") && !data.getString("embed20").equals("") && data.getString("embed20") != null) {
                                                    post.setEmbed20(data.getString("embed20"));
                                                }
                                                // The list holds the one parsed post, which
                                                // Database.addTestimonialPosts stores locally before
                                                // the screen closes.
                                                testimonials.add(post);
                                                Log.d(TAG, gson.toJson(post));
                                                if (testimonials.size() > 0) {
                                                    Database.addTestimonialPosts(testimonials);
                                                    AddTestimonial.this.finish();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Shown after the try block, so it appears even when
                                            // parsing the returned data failed.
                                            if (testimonialPostId > 0) {
                                                Toasty.success(AddTestimonial.this, "FAQ Updated", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toasty.success(AddTestimonial.this, "FAQ Added", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                } else {
                                    // Error response: the server's errors string is shown. If that
                                    // key is missing, the JSONException is logged after the dialog
                                    // has already been dismissed.
                                    AddTestimonial.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addLocationDialog.dismiss();
                                                CommonHelper.showError(AddTestimonial.this, jsonObj.getString("errors"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Reached when the body is not JSON or has no status field; the
                                // dialog closes and the user gets a generic message.
                                AddTestimonial.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addLocationDialog.dismiss();
                                            CommonHelper.showError(AddTestimonial.this, "Something went wrong! Please restart the app and try again.");
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onReturn() {
    }

    /**
     * Stores embeds 11 to 15 in order. If a key is missing, the earlier ones are already set and
     * the rest keep their old values. Example: with no embed13 key, only 11 and 12 change.
     */
    @Override
    public void setStep6(JSONObject jsonObject) {
        try {
            testimonialPost.setEmbed11(jsonObject.getString("embed11"));
            testimonialPost.setEmbed12(jsonObject.getString("embed12"));
            testimonialPost.setEmbed13(jsonObject.getString("embed13"));
            testimonialPost.setEmbed14(jsonObject.getString("embed14"));
            testimonialPost.setEmbed15(jsonObject.getString("embed15"));
            Log.d(TAG, "Coming");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the zero-padded keys embed01 to embed05 onto setEmbed1 to setEmbed5, stopping at the
     * first missing key just like setStep6.
     */
    @Override
    public void setStep4(JSONObject jsonObject) {
        try {
            testimonialPost.setEmbed1(jsonObject.getString("embed01"));
            testimonialPost.setEmbed2(jsonObject.getString("embed02"));
            testimonialPost.setEmbed3(jsonObject.getString("embed03"));
            testimonialPost.setEmbed4(jsonObject.getString("embed04"));
            testimonialPost.setEmbed5(jsonObject.getString("embed05"));
            Log.d(TAG, "Coming");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores embeds 6 to 10 from embed06 to embed10; the log line runs even when a key was
     * missing.
     */
    @Override
    public void setStep5(JSONObject jsonObject) {
        try {
            testimonialPost.setEmbed6(jsonObject.getString("embed06"));
            testimonialPost.setEmbed7(jsonObject.getString("embed07"));
            testimonialPost.setEmbed8(jsonObject.getString("embed08"));
            testimonialPost.setEmbed9(jsonObject.getString("embed09"));
            testimonialPost.setEmbed10(jsonObject.getString("embed10"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "coming:"+gson.toJson(jsonObject));
    }
    @Override
    public void setPostTitle(String title) {
        testimonialPost.setTitle(title);
    }
    /**
     * The value is sent as isPublished in the final payload.
     */
    @Override
    public void setPublished(int isPublished) {
        testimonialPost.setIsPublished(isPublished);
    }

    /**
     * Decides where the next picked image goes in onActivityResult: 1 means the editor step, any
     * other value means the crop screen.
     */
    @Override
    public void setPhotoFlag(int photoFlag) {
        this.photoFlag = photoFlag;
    }

    @Override
    public void setContent(String content) {
        testimonialPost.setContent(content);
        Log.d(TAG, gson.toJson(testimonialPost));
    }
    @Override
    public void onCompleted(View completeButton) {
    }
    @Override
    public void onError(VerificationError verificationError) {
    }

    @Override
    public void setPhoto(String mediaType) {
    }
    /**
     * Opens the colour dialog with a tag. The same tag comes back in onColorSelected and is passed
     * to the editor along with the chosen colour.
     */
    @Override
    public void openColourPicker(String tag) {
        ColorDialog colorDialog = new ColorDialog.Builder(this)
                .setColorShape(ColorShape.CIRCLE)
                .setColorChoices(R.array.color_choices)
                .setSelectedColor(0xFF00FF00)
                .setTag(tag)
                .show();
        // Recolours the dialog's grid with the primary colour. If the view or grid cannot be
        // found, the exception is logged and the dialog still shows.
        try {
            GridLayout grid = (GridLayout) colorDialog.getView().findViewById(R.id.color_grid);
            int color = getResources().getColor(R.color.colorPrimary);
            grid.setBackgroundColor(color);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A colour picked before the editor step has registered is dropped.
     */
    @Override
    public void onColorSelected(int color, String tag) {
        if(editorImage != null) {
            editorImage.setColors(color, tag);
        }
    }

    /**
     * Records the video's id, URL and thumbnail together with the media type; these reach the
     * payload only when mediaType is 2.
     */
    @Override
    public void setYouTubeVideo(YoutubeVideo youtubeVideo, int mediaType) {
        testimonialPost.setYoutubeId(youtubeVideo.getVideoId());
        testimonialPost.setYoutubeUrl(youtubeVideo.getVideoUrl());
        testimonialPost.setYoutubeThumbnail(youtubeVideo.getVideoThumbnail());
        testimonialPost.setMediaType(mediaType);
    }

    @Override
    public void setImageUrl(String imageUrl, int mediaType) {
        Log.d(TAG, "setImageUrl: IMG : " +imageUrl);
        testimonialPost.setPhoto(imageUrl);
        testimonialPost.setMediaType(mediaType);
    }

    @Override
    public void removeMediaFlag(int removeMed) {
        removeMediaFlag = removeMed;
    }

    /**
     * Forwards a video chosen from the video list to the media step; it is dropped if that step
     * has not registered.
     */
    @Override
    public void selectedVideo(YoutubeVideo video) {
        if(testimonialMedia != null) {
            testimonialMedia.selectedVideo(video);
        }
    }

    /**
     * Registration hook for the media step. The activity keeps the latest instance and routes
     * cropped images and chosen videos to it.
     */
    @Override
    public void setMediaFragment(TestimonialMedia testimonialMedia) {
        this.testimonialMedia = testimonialMedia;
    }

    @Override
    public void setEditorFragment(TestimonialEditor editorImage) {
        this.editorImage = editorImage;
    }
}
