/*
 * Runs a multi-step form that creates or edits one news post, then submits it to the server and
 * stores the server's copy locally. A single News record is either loaded from the local Database
 * using the "id" extra or created empty, then handed to NewsStepperAdapter. The step fragments
 * fill it in through the callback methods implemented here. Picked and cropped images come back
 * through onActivityResult, and photoFlag decides whether they go to the fragment registered with
 * setMediaFragment or the one registered with setEditorFragment. setStep7 is the last step: it
 * stores the final embed fields, sends the post with ZDBHelper as a form or a multipart upload,
 * and on a success reply saves the returned post with Database.addNewsPosts and closes the
 * activity.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.jalrerex.jodistaff.Adaptor.NewsStepperAdapter;
import com.jalrerex.jodistaff.Adaptor.YoutubeVideoAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.model.News;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interface of each step fragment, so every step reports its values here
 * and they build up in newsPost until setStep7 sends them.
 */
public class AddPost extends AppCompatActivity  implements StepperLayout.StepperListener, NewsStep1.OnCallback,NewsStepperAdapter.OnCallback, NewsTitle.OnCallback, NewsMedia.OnCallback, Editor.OnCallback,
        YoutubeVideoAdapter.OnCallback, NewsPostStep4.OnCallback, NewsPostStep5.OnCallback, NewsPostStep6.OnCallback, NewsPostStep7.OnCallback, ColorDialog.OnColorSelectedListener{

    private StepperLayout mStepperLayout;
    SharedPreferences sharedPreferences;
    private Future<Void> mFuture;
    private static final String PREF_NAME = "USER_PREFERENCES";
    Toolbar toolbar;
    private static final String TAG = AddPost.class.getSimpleName();
    private static final int IMAGES_MULTI_SELECT = 10232;
    SharedPreferences.Editor editor;
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    /**
     * Counter read and then incremented by createFragment; it starts at 1, so the first fragment
     * built gets 1.
     */
    int i=1;
    private long maxFileSize = -1;
    int createPostlocalId = 0;
    /**
     * Set by the media step through setMediaFragment and null until then; it receives cropped
     * photos and forwarded YouTube selections.
     */
    NewsMedia newsMedia;
    /**
     * Set through setEditorFragment; it receives uncropped picked images when photoFlag is 1, and
     * colour choices from the colour dialog.
     */
    Editor editorImage;
    NewsStepperAdapter stepperAdapter;
    /**
     * The one record that the step callbacks write into and that setStep7 serialises.
     */
    private News newsPost;
    /**
     * Set by a step through setPhotoFlag. A value of 1 sends the next picked image straight to the
     * editor; any other value sends it through the crop screen first.
     */
    int photoFlag = 0;
    String realPath;
    /**
     * Non-zero only when an existing post is being edited; it chooses the update endpoint, adds
     * the id to the body and picks the wording of the dialog and toast.
     */
    int newsPostId = 0;
    String FileUrl;
    private int GALLERY = 1;
    private int CAMERA = 2;
    String fileUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("Add Video Post");
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(this);
        // An "id" extra equal to 0 counts as absent, so id 0 always starts a new post.
        if(getIntent().hasExtra("id") && getIntent().getIntExtra("id",0) != 0){
            newsPostId = getIntent().getIntExtra("id",0);
            newsPost = Database.getNewsPostData(newsPostId);
            Log.d(TAG,newsPostId+" jshdgfjshdgfjshdgf");
            Log.d(TAG,gson.toJson(newsPost));
        }
        // Covers both a new post and a lookup that yielded null, so the adapter and callbacks
        // never see a null record.
        if(newsPost == null){
            newsPost = new News();
        }

        super.onCreate(null); // steps take the record in their constructors, so none is restored
        // Tints the back arrow white with SRC_ATOP, so only its opaque pixels take the colour; the
        // arrow is installed below as the up indicator.
        Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        setContentView(R.layout.activity_stepper);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_stepper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Initial subtitle; steps replace it later through setSubTitle.
        toolbar.setSubtitle("Title");
        try {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            Window window = getWindow();
            // The window must draw the system bar backgrounds itself once the translucent flag is
            // cleared; any failure here is only logged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter gets this activity as the callback target together with the post record, so
        // it is built only after newsPost has been settled above.
        stepperAdapter = new NewsStepperAdapter(getSupportFragmentManager(), this,newsPost);
        mStepperLayout.setAdapter(stepperAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                try {
                    Uri imageUri = CropImage.getPickImageResultUri(this, data);
                    String path = "";
                    try {
                        // Resolves the content URI to a file path. If that throws or gives an
                        // empty string, getAbsoluteFilePath is tried instead.
                        path = CommonHelper.getPath(this, imageUri);
                    }catch (Exception e){e.printStackTrace();}
                    if (path == null || path.equals("")) {
                        path = CommonHelper.getAbsoluteFilePath(this, imageUri);
                    }
                    Log.d(TAG, path);
                    File selectedFile = new File(path);
                    Log.d(TAG, "onActivityResult: " + selectedFile.getAbsolutePath());
                    // photoFlag 1 means the editor step asked for the image, so it is passed on
                    // uncropped. Otherwise the crop screen opens, and its result comes back under
                    // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    if (photoFlag == 1) {
                        editorImage.updatePhoto(selectedFile.toString());
                    } else {

                        // The crop is locked to a 16:10 rectangle and cannot be smaller than 400
                        // by 225 pixels; auto zoom is off and the image is fitted to the view.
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
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Throwable error = result.getError();
                } else if (resultCode == RESULT_OK) {
                    // The cropped file's path is resolved the same way as the picked image and
                    // handed to the media step. This branch has no try block, so newsMedia must
                    // already be registered through setMediaFragment.
                    Uri resultUri = result.getUri();
                    String path = "";
                    try {
                        path = CommonHelper.getPath(this, resultUri);
                    }catch (Exception e){e.printStackTrace();}
                    if (path == null || path.equals("")) {
                        path = CommonHelper.getAbsoluteFilePath(this, resultUri);
                    }
                    File selectedFile = new File(path);
                    newsMedia.updatePhoto(selectedFile.toString());
                }
            }
        }
    }

    /**
     * Attaches a Bundle whose "isApproved" int is the current counter value, then increments the
     * counter; for example, three calls give 1, 2 and 3.
     */
    private AbstractStep createFragment(AbstractStep fragment) {
        Bundle b = new Bundle();
        b.putInt("isApproved", i++);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button, and super is still called for every item.
        if (item.getItemId() == android.R.id.home)
            AddPost.this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }


    /**
     * The stepper listener callbacks have empty bodies; sending the post is started from setStep7
     * instead.
     */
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
    public void setMode(JSONObject contents) {
        try{
            newsPost.setOnlyForPartners(contents.getInt("onlyForPartners"));
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void setSubTitle(String text) {
        toolbar.setSubtitle(text);
    }

    @Override
    public void setStep7(JSONObject contents) {
        try{
            newsPost.setEmbed16(contents.getString("embed16"));
            newsPost.setEmbed17(contents.getString("embed17"));
            newsPost.setEmbed18(contents.getString("embed18"));
            newsPost.setEmbed19(contents.getString("embed19"));
            newsPost.setEmbed20(contents.getString("embed20"));
            Log.d(TAG,"Coming");
            JSONObject jsonObject = new JSONObject();
            try {

                String url = "news/create";
                String message = "Adding Video Post";
                // When editing, the id goes into the body and the endpoint and wording switch to
                // update.
                if (newsPostId > 0 ) {
                    jsonObject.put("id",newsPostId);
                    url = "news/update";
                    message = "Updating Video Post";
                }
                // The body carries every collected field. JSONObject.put with a null value removes
                // the key, so string fields that were never set are left out.
                jsonObject.put("onlyForPartners", newsPost.getOnlyForPartners());
                jsonObject.put("title", newsPost.getTitle());
                jsonObject.put("mediaType", newsPost.getMediaType());
                jsonObject.put("content", newsPost.getContent());
                jsonObject.put("isPublished", newsPost.getIsPublished());
                jsonObject.put("embed01", newsPost.getEmbed1());
                jsonObject.put("embed02", newsPost.getEmbed2());
                jsonObject.put("embed03", newsPost.getEmbed3());
                jsonObject.put("embed04", newsPost.getEmbed4());
                jsonObject.put("embed05", newsPost.getEmbed5());
                jsonObject.put("embed06", newsPost.getEmbed6());
                jsonObject.put("embed07", newsPost.getEmbed7());
                jsonObject.put("embed08", newsPost.getEmbed8());
                jsonObject.put("embed09", newsPost.getEmbed9());
                jsonObject.put("embed10", newsPost.getEmbed10());
                jsonObject.put("embed11", newsPost.getEmbed11());
                jsonObject.put("embed12", newsPost.getEmbed12());
                jsonObject.put("embed13", newsPost.getEmbed13());
                jsonObject.put("embed14", newsPost.getEmbed14());
                jsonObject.put("embed15", newsPost.getEmbed15());
                jsonObject.put("embed16", newsPost.getEmbed16());
                jsonObject.put("embed17", newsPost.getEmbed17());
                jsonObject.put("embed18", newsPost.getEmbed18());
                jsonObject.put("embed19", newsPost.getEmbed19());
                jsonObject.put("embed20", newsPost.getEmbed20());

                // YouTube fields are sent only for mediaType 2.
                if (newsPost.getMediaType() == 2) {
                    jsonObject.put("youtubeUrl", newsPost.getYoutubeUrl());
                    jsonObject.put("youtubeId", newsPost.getYoutubeId());
                    jsonObject.put("youtubeThumbnail", newsPost.getYoutubeThumbnail());
                }
                Log.d(TAG, "Data::1" + gson.toJson(jsonObject));
                Log.d(TAG, "Data::2" + gson.toJson(newsPost));
                File f = null;
                boolean rec = false;
                try {
                    if (newsPost.getMediaType() == 1 && newsPost.getPhoto() != null && !newsPost.getPhoto().equals("")) {
                        String filePath = newsPost.getPhoto().replace("file://", "");
                        f = new File(filePath);
                        rec = f.exists();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Call m;
                // When the file exists, a multipart request is sent with the image under the
                // "photo" part.
                if (rec && f != null) {
                    jsonObject.put("mediaType", newsPost.getMediaType());
                    Map<String, File> mapFile = new HashMap<>();
                    mapFile.put("photo", f);
                    m = dbHelper.fileUpload(this, url, jsonObject, mapFile, "POST");
                } else {
                    // When there is no file, mediaType 1 is removed from the body, so a photo
                    // media type is never sent without a photo.
                    if(newsPost.getMediaType() == 1){
                        jsonObject.remove("mediaType");
                    }
                    m = dbHelper.formSubmit(this, url, jsonObject, "POST");
                }
                // A null Call means nothing was sent, so no dialog appears and the user gets no
                // feedback.
                if (m != null) {
                    // A non-cancelable, indeterminate progress dialog; each handled outcome below
                    // dismisses it on the UI thread.
                    MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                            .content(message)
                            .progress(true, 0)
                            .cancelable(false)
                            .progressIndeterminateStyle(true).show();
                    // OkHttp runs these callbacks off the main thread, so all UI work is posted
                    // with runOnUiThread.
                    m.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            AddPost.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addLocationDialog.dismiss();
                                    Toast.makeText(AddPost.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            // The body can be read only once, so it is read into a string before
                            // parsing.
                            String fileResponse = response.body().string();
                            response.body().close();
                            Log.d(TAG + "FILE", fileResponse);
                            try {
                                final JSONObject jsonObj = new JSONObject(fileResponse);
                                // matches treats "success" as a regular expression over the whole
                                // string, so the status must equal it exactly.
                                if (jsonObj.getString("status").matches("success")) {
                                    JSONObject jsonData = jsonObj.getJSONObject("data");
                                    Log.d(TAG, gson.toJson(jsonData));
                                    AddPost.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            try {
                                                List<News> newsItems = new ArrayList<>();
                                                JSONObject jo = jsonObj.getJSONObject("data");
                                                // This local newsPost shadows the field. It is
                                                // filled only from the server's data, so the stored
                                                // copy carries the server id and timestamps, and the
                                                // record the steps filled is left untouched.
                                                News newsPost = new News();
                                                newsPost.setId(jo.getInt("id"));
                                                // Each field is copied only when it is present and
                                                // not JSON null, and text fields also only when
                                                // non-empty; absent fields keep the defaults of a
                                                // new News.
                                                if(jo.has("title") && !jo.isNull("title")  && !jo.getString("title").equals("") && jo.getString("title") != null){
                                                    newsPost.setTitle(jo.getString("title"));
                                                }
                                                if(jo.has("content") && !jo.isNull("content")  && !jo.getString("content").equals("")){
                                                    newsPost.setContent(jo.getString("content"));
                                                }
                                                if(jo.has("photo") && !jo.isNull("photo")  && !jo.getString("photo").equals("")){
                                                    newsPost.setPhoto(jo.getString("photo"));
                                                }
                                                if(jo.has("video") && !jo.isNull("video")  && !jo.getString("video").equals("")){
                                                    newsPost.setVideo(jo.getString("video"));
                                                }
                                                if(jo.has("youtubeUrl") && !jo.isNull("youtubeUrl")  && !jo.getString("youtubeUrl").equals("")){
                                                    newsPost.setYoutubeUrl(jo.getString("youtubeUrl"));
                                                }
                                                if(jo.has("youtubeId") && !jo.isNull("youtubeId")  && !jo.getString("youtubeId").equals("")){
                                                    newsPost.setYoutubeId(jo.getString("youtubeId"));
                                                }
                                                if(jo.has("youtubeThumbnail") && !jo.isNull("youtubeThumbnail")  && !jo.getString("youtubeThumbnail").equals("")){
                                                    newsPost.setYoutubeThumbnail(jo.getString("youtubeThumbnail"));
                                                }
                                                if(jo.has("tags") && !jo.isNull("tags")  && !jo.getString("tags").equals("") && jo.getString("tags") != null){
                                                    newsPost.setTags(jo.getString("tags"));
                                                }
                                                if(jo.has("comments") && !jo.isNull("comments")){
                                                    newsPost.setComments(jo.getInt("comments"));
                                                }
                                                if(jo.has("mediaType") && !jo.isNull("mediaType")){
                                                    newsPost.setMediaType(jo.getInt("mediaType"));
                                                }
                                                if(jo.has("likes") && !jo.isNull("likes")){
                                                    newsPost.setLikes(jo.getInt("likes"));
                                                }
                                                if(jo.has("createdBy") && !jo.isNull("createdBy")){
                                                    newsPost.setCreatedBy(jo.getInt("createdBy"));
                                                }
                                                if(jo.has("createdOn") && !jo.isNull("createdOn")  && !jo.getString("createdOn").equals("") && jo.getString("createdOn") != null) {
                                                    newsPost.setCreatedOn(jo.getString("createdOn"));
                                                }
                                                if(jo.has("updatedBy") && !jo.isNull("updatedBy")){
                                                    newsPost.setUpdatedBy(jo.getInt("updatedBy"));
                                                }
                                                if(jo.has("updatedOn") && !jo.isNull("updatedOn")  && !jo.getString("updatedOn").equals("") && jo.getString("updatedOn") != null) {
                                                    newsPost.setUpdatedOn(jo.getString("updatedOn"));
                                                }
                                                if(jo.has("archivedBy") && !jo.isNull("archivedBy")) {
                                                    newsPost.setArchivedBy(jo.getInt("archivedBy"));
                                                }
                                                if(jo.has("archivedOn") && !jo.isNull("archivedOn")  && !jo.getString("archivedOn").equals("") && jo.getString("archivedOn") != null) {
                                                    newsPost.setArchivedOn(jo.getString("archivedOn"));
                                                }
                                                // isArchived and isPublished are checked as strings
                                                // but read with getInt, so a non-numeric value
                                                // throws, jumps to the catch and skips saving.
                                                if(jo.has("isArchived") && !jo.isNull("isArchived")  && !jo.getString("isArchived").equals("") && jo.getString("isArchived") != null) {
                                                    newsPost.setIsArchived(jo.getInt("isArchived"));
                                                }
                                                if(jo.has("isPublished") && !jo.isNull("isPublished")  && !jo.getString("isPublished").equals("") && jo.getString("isPublished") != null) {
                                                    newsPost.setIsPublished(jo.getInt("isPublished"));
                                                }
                                                if(jo.has("embed01") && !jo.isNull("embed01")  && !jo.getString("embed01").equals("") && jo.getString("embed01") != null) {
                                                    newsPost.setEmbed1(jo.getString("embed01"));
                                                }
                                                if(jo.has("embed02") && !jo.isNull("embed02")  && !jo.getString("embed02").equals("") && jo.getString("embed02") != null) {
                                                    newsPost.setEmbed2(jo.getString("embed02"));
                                                }
                                                if(jo.has("embed03") && !jo.isNull("embed03")  && !jo.getString("embed03").equals("") && jo.getString("embed03") != null) {
                                                    newsPost.setEmbed3(jo.getString("embed03"));
                                                }
                                                if(jo.has("embed04") && !jo.isNull("embed04")  && !jo.getString("embed04").equals("") && jo.getString("embed04") != null) {
                                                    newsPost.setEmbed4(jo.getString("embed04"));
                                                }
                                                if(jo.has("embed05") && !jo.isNull("embed05")  && !jo.getString("embed05").equals("") && jo.getString("embed05") != null) {
                                                    newsPost.setEmbed5(jo.getString("embed05"));
                                                }
                                                if(jo.has("embed06") && !jo.isNull("embed06")  && !jo.getString("embed06").equals("") && jo.getString("embed06") != null) {
                                                    newsPost.setEmbed6(jo.getString("embed06"));
                                                }
                                                if(jo.has("embed07") && !jo.isNull("embed07")  && !jo.getString("embed07").equals("") && jo.getString("embed07") != null) {
                                                    newsPost.setEmbed7(jo.getString("embed07"));
                                                }
                                                if(jo.has("embed08") && !jo.isNull("embed08")  && !jo.getString("embed08").equals("") && jo.getString("embed08") != null) {
                                                    newsPost.setEmbed8(jo.getString("embed08"));
                                                }
                                                if(jo.has("embed09") && !jo.isNull("embed09")  && !jo.getString("embed09").equals("") && jo.getString("embed09") != null) {
                                                    newsPost.setEmbed9(jo.getString("embed09"));
                                                }
                                                if(jo.has("embed10") && !jo.isNull("embed10")  && !jo.getString("embed10").equals("") && jo.getString("embed10") != null) {
                                                    newsPost.setEmbed10(jo.getString("embed10"));
                                                }
                                                if(jo.has("embed11") && !jo.isNull("embed11")  && !jo.getString("embed11").equals("") && jo.getString("embed11") != null) {
                                                    newsPost.setEmbed11(jo.getString("embed11"));
                                                }
                                                if(jo.has("embed12") && !jo.isNull("embed12")  && !jo.getString("embed12").equals("") && jo.getString("embed12") != null) {
                                                    newsPost.setEmbed12(jo.getString("embed12"));
                                                }
                                                if(jo.has("embed13") && !jo.isNull("embed13")  && !jo.getString("embed13").equals("") && jo.getString("embed13") != null) {
                                                    newsPost.setEmbed13(jo.getString("embed13"));
                                                }
                                                if(jo.has("embed14") && !jo.isNull("embed14")  && !jo.getString("embed14").equals("") && jo.getString("embed14") != null) {
                                                    newsPost.setEmbed14(jo.getString("embed14"));
                                                }
                                                if(jo.has("embed15") && !jo.isNull("embed15")  && !jo.getString("embed15").equals("") && jo.getString("embed15") != null) {
                                                    newsPost.setEmbed15(jo.getString("embed15"));
                                                }
                                                if(jo.has("embed16") && !jo.isNull("embed16")  && !jo.getString("embed16").equals("") && jo.getString("embed16") != null) {
                                                    newsPost.setEmbed16(jo.getString("embed16"));
                                                }
                                                if(jo.has("embed17") && !jo.isNull("embed17")  && !jo.getString("embed17").equals("") && jo.getString("embed17") != null) {
                                                    newsPost.setEmbed17(jo.getString("embed17"));
                                                }
                                                if(jo.has("embed18") && !jo.isNull("embed18")  && !jo.getString("embed18").equals("") && jo.getString("embed18") != null) {
                                                    newsPost.setEmbed18(jo.getString("embed18"));
                                                }
                                                if(jo.has("embed19") && !jo.isNull("embed19")  && !jo.getString("embed19").equals("") && jo.getString("embed19") != null) {
                                                    newsPost.setEmbed19(jo.getString("embed19"));
                                                }
                                                if(jo.has("embed20") && !jo.isNull("embed20")  && !jo.getString("embed20").equals("") && jo.getString("embed20") != null) {
                                                    newsPost.setEmbed20(jo.getString("embed20"));
                                                }
                                                newsItems.add(newsPost);
                                                Log.d(TAG, gson.toJson(newsPost));
                                                // Saving and finish happen only if every read above
                                                // succeeded; the success toast below is shown either
                                                // way.
                                                if(newsItems.size()>0){
                                                    Database.addNewsPosts(newsItems);
                                                    finish();
                                                }
                                            }catch (Exception e){e.printStackTrace();}

                                            if (newsPostId > 0 ) {
                                                Toasty.success(AddPost.this, "Post Updated", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toasty.success(AddPost.this, "Post Added", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                } else {
                                    // Any status other than success shows the server's "errors"
                                    // value; the dialog is dismissed before that value is read.
                                    AddPost.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addLocationDialog.dismiss();
                                                CommonHelper.showError(AddPost.this, jsonObj.getString("errors"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Reached when the body is not valid JSON or has no "status"; a
                                // generic message is shown instead.
                                AddPost.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addLocationDialog.dismiss();
                                            CommonHelper.showError(AddPost.this, "Something went wrong! Please restart the app and try again.");
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void setStep6(JSONObject contents) {
        try{
            newsPost.setEmbed11(contents.getString("embed11"));
            newsPost.setEmbed12(contents.getString("embed12"));
            newsPost.setEmbed13(contents.getString("embed13"));
            newsPost.setEmbed14(contents.getString("embed14"));
            newsPost.setEmbed15(contents.getString("embed15"));
            Log.d(TAG,"Coming");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void setStep4(JSONObject contents) {
        try{
            newsPost.setEmbed1(contents.getString("embed01"));
            newsPost.setEmbed2(contents.getString("embed02"));
            newsPost.setEmbed3(contents.getString("embed03"));
            newsPost.setEmbed4(contents.getString("embed04"));
            newsPost.setEmbed5(contents.getString("embed05"));
            Log.d(TAG,"Coming");
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void setStep5(JSONObject contents) {
        try{
            newsPost.setEmbed6(contents.getString("embed06"));
            newsPost.setEmbed7(contents.getString("embed07"));
            newsPost.setEmbed8(contents.getString("embed08"));
            newsPost.setEmbed9(contents.getString("embed09"));
            newsPost.setEmbed10(contents.getString("embed10"));
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        Log.d(TAG,"coming:"+gson.toJson(contents));
    }

    @Override
    public void setPostTitle(String title) {
        newsPost.setTitle(title);
    }

    @Override
    public void setPublished(int type) {
        newsPost.setIsPublished(type);
    }

    @Override
    public void setPhotoFlag(int photoFlag) {
        this.photoFlag = photoFlag;
    }

    @Override
    public void setContent(String content) {
        this.newsPost.setContent(content);
        Log.d(TAG, gson.toJson(this.newsPost));
    }

    @Override
    public void openColourPicker(String tag) {
        ColorDialog dialog = new ColorDialog.Builder(this)
                .setColorShape(ColorShape.CIRCLE)
                .setColorChoices(R.array.color_choices)
                .setSelectedColor(Color.GREEN)
                .setTag(tag)
                .show();
        try{
            // Recolouring the swatch grid depends on the dialog's view containing R.id.color_grid;
            // any failure is only logged.
            GridLayout grid = (GridLayout) dialog.getView().findViewById(R.id.color_grid);
            grid.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void setImageUrl(String images, int type) {
        newsPost.setPhoto(images);
        newsPost.setMediaType(type);
    }

    @Override
    public void selectedVideo(YoutubeVideo video) {
        if (newsMedia != null) {
            newsMedia.selectedVideo(video);
        }
    }

    @Override
    public void setPhoto(String element) {

    }

    @Override
    public void setYouTubeVideo(YoutubeVideo element, int type) {
        newsPost.setYoutubeId(element.getVideoId());
        newsPost.setYoutubeUrl(element.getVideoUrl());
        newsPost.setYoutubeThumbnail(element.getVideoThumbnail());
        newsPost.setMediaType(type);
    }

    @Override
    public void setMediaFragment(NewsMedia newsMedia) {
        this.newsMedia = newsMedia;
    }

    @Override
    public void setEditorFragment(Editor editorFragment) {
        this.editorImage = editorFragment;
    }


    @Override
    public void onColorSelected(int color, String tag) {

        if(editorImage != null){
            editorImage.setColors(color,tag);
        }
    }
}
