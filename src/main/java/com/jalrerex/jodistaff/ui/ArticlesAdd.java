/*
 * Lets a user create a new article or edit an existing one, with a title, a link and a cropped
 * photo. A nonzero "id" intent extra switches the screen to edit mode. In that mode getData
 * fetches the article, builds an Article on the network thread, and setData then fills the fields
 * on the UI thread. Tapping the image area runs uploadPhoto, and onActivityResult chains the
 * picker result into the cropper, which stores the cropped file in imgFile and shows it as a
 * preview. The submit button runs validate and then postArticles, which sends a create or update
 * request and closes the screen on success. Every request shows a non-cancelable progress dialog,
 * and OkHttp callbacks hand their UI work back through runOnUiThread.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.model.Article;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesAdd extends AppCompatActivity {

    /**
     * Name of the private preferences file that onCreate opens.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "ArticlesAdd";
    Button addArticle;
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    TextView articleLink;
    TextView articleTitle;
    LinearLayout imageContainer;
    ImageView articleImg;
    Toolbar toolbar;
    /**
     * Builds the OkHttp calls used by getData and postArticles; the requests are only built here,
     * and each caller enqueues its own call.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Cropped photo picked by the user; it stays null until a crop succeeds. validate needs it
     * when no stored photo exists, and postArticles attaches it as a multipart file only when it
     * is non-empty.
     */
    private File imgFile;
    /**
     * Progress dialog for postArticles, kept in a field so its callbacks can dismiss it; getData
     * uses its own local dialog instead.
     */
    private MaterialDialog addMemberDialog;
    /**
     * Request code handed to CheckPermission when camera and storage permissions are asked for.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    /**
     * Article loaded in edit mode; it stays null when adding, and validate and postArticles use
     * that null to tell add from update.
     */
    Article article;
    /**
     * Zero means add mode; any other value is the server id of the article being edited.
     */
    int articleId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_add);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        articleLink = findViewById(R.id.article_link);
        articleImg = findViewById(R.id.img_article);
        articleTitle = findViewById(R.id.article_title);
        imageContainer = findViewById(R.id.imageContainer);
        addArticle = findViewById(R.id.add_article);

        // A missing extra yields 0, so the screen opens in add mode; an id of 42 would instead
        // fetch "article/42" and relabel the button.
        articleId = getIntent().getIntExtra("id", 0);

        if (articleId != 0) {
            addArticle.setText("Update Article");
            // The request is asynchronous, so the fields are filled later, after the toolbar setup
            // below has run.
            getData();
        }

        setTitle("Article");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow posts android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (articleId != 0)
            toolbar.setSubtitle("Update");
        else
            toolbar.setSubtitle("Add");

        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });

        addArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // validate shows its own warning toast on failure, so a failed check just skips
                // the request.
                if (validate()){
                    postArticles();
                }
            }
        });
    }

    /**
     * Must run on the UI thread and only after getData has set article. append adds the title
     * after any text already in the field rather than replacing it. Glide loads the photo URL
     * asynchronously into the preview.
     */
    private void setData() {
        articleTitle.append(article.getTitle());
        articleLink.setText(article.getLink());
        Glide.with(this).load(article.getPhoto()).into(articleImg);
    }

    /**
     * Sends a GET to "article/<articleId>" with empty params and parses the reply on OkHttp's
     * thread. Without a network only a toast is shown. Exceptions thrown while building the call
     * are printed, and no dialog appears.
     */
    public void getData() {
        Log.d(TAG, "GETTING THREADS");
        if (CommonHelper.isNetworkAvailable(this)) {
            JSONObject params = new JSONObject();
            try {
                Call call = dbHelper.formSubmit(this, "article/" + articleId, params, "GET");
                // When no call is returned, no request is sent and no loading dialog is shown.
                if (call != null) {

                    final MaterialDialog addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                            .content("Loading ...")
                            .progress(true, 0)
                            .cancelable(false)
                            .progressIndeterminateStyle(true)
                            .show();
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed request only closes the loading dialog; the user gets no
                            // message and the fields stay empty.
                            call.cancel();

                            addMemberDialog.dismiss();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body can be read only once, so it is copied to a string before
                            // closing.
                            final String data = response.body().string();
                            Log.d(TAG, "GOTT :" + data);
                            response.body().close();


                            try {
                                final JSONObject jsonObj = new JSONObject(data);
                                // matches treats "success" as a regex over the whole string, so
                                // the status must equal "success" exactly.
                                if (jsonObj.getString("status").matches("success")) {

                                    JSONObject jsonObject = jsonObj.getJSONObject("data");

                                    article = new Article();
                                    // The id is required; if it is missing, getInt throws and the
                                    // catch below only dismisses the dialog.
                                    article.setId(jsonObject.getInt("id"));
                                    // Each optional field is copied only when it is present,
                                    // non-null and non-empty; otherwise the Article keeps its
                                    // default. The numeric fields are read with getInt after this
                                    // string test, so a value like "abc" throws JSONException and
                                    // ends in the catch at the bottom.
                                    if (jsonObject.has("title") && !jsonObject.isNull("title") && !jsonObject.getString("title").equals("") && jsonObject.getString("title") != null)
                                        article.setTitle(jsonObject.getString("title"));
                                    if (jsonObject.has("photo") && !jsonObject.isNull("photo") && !jsonObject.getString("photo").equals("") && jsonObject.getString("photo") != null)
                                        article.setPhoto(jsonObject.getString("photo"));
                                    if (jsonObject.has("url") && !jsonObject.isNull("url") && !jsonObject.getString("url").equals("") && jsonObject.getString("url") != null)
                                        article.setLink(jsonObject.getString("url"));
                                    if (jsonObject.has("createdBy") && !jsonObject.isNull("createdBy") && !jsonObject.getString("createdBy").equals("") && jsonObject.getString("createdBy") != null)
                                        article.setCreatedBy(jsonObject.getInt("createdBy"));
                                    if (jsonObject.has("updatedBy") && !jsonObject.isNull("updatedBy") && !jsonObject.getString("updatedBy").equals("") && jsonObject.getString("updatedBy") != null)
                                        article.setUpdatedBy(jsonObject.getInt("updatedBy"));
                                    if (jsonObject.has("createdOn") && !jsonObject.isNull("createdOn") && !jsonObject.getString("createdOn").equals("") && jsonObject.getString("createdOn") != null)
                                        article.setCreatedOn(jsonObject.getString("createdOn"));
                                    if (jsonObject.has("updatedOn") && !jsonObject.isNull("updatedOn") && !jsonObject.getString("updatedOn").equals("") && jsonObject.getString("updatedOn") != null)
                                        article.setUpdatedOn(jsonObject.getString("updatedOn"));
                                    if (jsonObject.has("isArchived") && !jsonObject.isNull("isArchived") && !jsonObject.getString("isArchived").equals("") && jsonObject.getString("isArchived") != null)
                                        article.setIsArchived(jsonObject.getInt("isArchived"));
                                    if (jsonObject.has("archivedBy") && !jsonObject.isNull("archivedBy") && !jsonObject.getString("archivedBy").equals("") && jsonObject.getString("archivedBy") != null)
                                        article.setArchivedBy(jsonObject.getInt("archivedBy"));
                                    if (jsonObject.has("archivedOn") && !jsonObject.isNull("archivedOn") && !jsonObject.getString("archivedOn").equals("") && jsonObject.getString("archivedOn") != null)
                                        article.setArchivedOn(jsonObject.getString("archivedOn"));

                                    Log.d(TAG, "onResponse: SETTING OBJ : " + gson.toJson(article));
                                    // The model is built off the main thread; dismissing the
                                    // dialog and touching views has to be posted back.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                            setData();
                                        }
                                    });

                                } else {
                                    // The server's "error" text is shown; if that key is missing,
                                    // the exception is only printed, but the dialog has already
                                    // been dismissed by then.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                addMemberDialog.dismiss();
                                                CommonHelper.showError(ArticlesAdd.this, jsonObj.getString("error"));

                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                addMemberDialog.dismiss();

                            }

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(ArticlesAdd.this, "no internet Connection", Toast.LENGTH_LONG).show();
    }

    private boolean validate() {

        if (articleTitle.getText().toString().trim().equals("")) {
            Toasty.warning(this, "Please Enter Title ..").show();
            return false;

        } else if (!URLUtil.isValidUrl(articleLink.getText().toString())) {
            Toasty.warning(this, "Please Enter Valid Url ..").show();
            return false;

        } else if (article != null && !article.getPhoto().equals("")) {
            return true;

        } else if (imgFile == null){
            Toasty.warning(this, "Please Add Image ..").show();
            return false;

        } else {
            return true;
        }
    }

    /**
     * An update sends the article id to "article/update"; otherwise the request goes to
     * "article/create". The title and URL are sent as typed, without trimming.
     */
    public void postArticles() {
        try {
            JSONObject jsonObject = new JSONObject();
            String url ="";
            String message = "Adding Article...";
            if (article != null && article.getId() != 0) {
                jsonObject.put("id", article.getId());
                url = "article/update";
                message = "Updating Article...";
            } else {
                url = "article/create";
            }


            Map<String, File> uploadFiles = new HashMap<>();
            try {
                // Only an existing, non-zero-length file is attached, under the "photo" key.
                if (imgFile != null && imgFile.length() > 0) uploadFiles.put("photo", imgFile);
                jsonObject.put("title", articleTitle.getText().toString());
                jsonObject.put("url", articleLink.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.d(TAG, "addSetting: PARAMS : " + gson.toJson(jsonObject));

            // The dialog is shown before the network check, so every branch below has to dismiss
            // it.
            addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(ArticlesAdd.this, R.style.AppTheme))
                    .content(message)
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();

            if (CommonHelper.isNetworkAvailable(this)) {
                try {
                    Call call;

                    // With a photo attached the request goes through fileUpload; otherwise it is a
                    // plain form POST built from the same JSON.
                    if (uploadFiles.size() > 0) {
                        Log.d(TAG, "coming in >0");
                        call = dbHelper.fileUpload(ArticlesAdd.this, url, jsonObject, uploadFiles, "POST");
                    } else {
                        call = dbHelper.formSubmit(ArticlesAdd.this, url, jsonObject, "POST");
                    }

                    // Both callbacks run on OkHttp's thread, so each UI change is wrapped in
                    // runOnUiThread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            ArticlesAdd.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    ArticlesAdd.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                        }
                                    });
                                    Toasty.error(ArticlesAdd.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                final String data = response.body().string();
                                response.body().close();
                                Log.d(TAG, "onResponse: data " + data);
                                JSONObject jsonObject1 = new JSONObject(data);

                                // On success, finish closes this screen and returns the user to
                                // the one that launched it.
                                if (jsonObject1.getString("status").matches("success")) {
                                    Log.d(TAG, "onResponse: SUCCESS : ");

                                    ArticlesAdd.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            addMemberDialog.dismiss();
                                            Toasty.success(ArticlesAdd.this, "Successfully Done..", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    });
                                } else {
                                    // A non-success status only closes the dialog; the user stays
                                    // on the form and can submit again.
                                    ArticlesAdd.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "addSetting: ERR : " + e.getMessage());
                                ArticlesAdd.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMemberDialog.dismiss();
                                        Toasty.error(ArticlesAdd.this, "Something went wrong, Please try after some time", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    });
                } catch (IOException e) {
                    Log.d(TAG, "addSetting: ERR : " + e.getMessage());
                    e.printStackTrace();
                    addMemberDialog.dismiss();
                    Toasty.error(ArticlesAdd.this, "Something went wrong, Please try after some time", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    addMemberDialog.dismiss();
                    Toasty.error(ArticlesAdd.this, "Something went wrong, Please try after some time", Toast.LENGTH_SHORT).show();
                }

            } else {
                addMemberDialog.dismiss();
                Toasty.warning(ArticlesAdd.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "addSetting: ERR " + e.getMessage());
        }

    }

    //Pick a photo to crop once camera and storage permissions are granted
    private void uploadPhoto() {
        // Both permissions must be held before the picker opens.
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermission = new CheckPermission(this, MULTIPLE_PERMISSIONS_PHOTO);
        // multiProcess receives the request code, and hasPermissions is checked right after it.
        // The picker opens only if that check already passes at this point.
        checkPermission.multiProcess(permissions);
        if (!checkPermission.hasPermissions(this, permissions)) {
            // The dialog sending the user to the app settings page appears only when
            // checkPermission.isDNDOn() is true and the device runs Marshmallow or later;
            // otherwise nothing visible happens here.
            if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                CommonHelper.openAppSettingsPage(ArticlesAdd.this);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.grantAccessCameraAndStorage)).setPositiveButton("Go to Settings", dialogClickListener)
                        .setNegativeButton("Cancel", null).create().show();
            }
        } else {
            CropImage.startPickImageActivity(this);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow is handled here; every item still reaches the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // This is the second half of the photo flow: the picker's result starts the cropper, and
        // the cropper's result becomes imgFile.
        switch (requestCode) {
            case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The crop area can't be smaller than 400x225 pixels, a 16:9 ratio (400 /
                        // 225 ≈ 1.78). Its aspect ratio is not fixed, and auto-zoom is off.
                        CropImage.activity(CropImage.getPickImageResultUri(this, intent))
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setMinCropResultSize(400, 225)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setAutoZoomEnabled(false)
                                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                                .start(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                        // The cropped image's content Uri is turned into a file path through
                        // CommonHelper.getPath.
                        String path = CommonHelper.getPath(ArticlesAdd.this, result.getUri());
                        File file = new File(path);

                        // imgFile is set before the file's existence is checked, so validate
                        // accepts it either way.
                        imgFile = file;

                        try {
                            // Both branches load the same file; the existence check only controls
                            // the extra log line.
                            if (file.exists()) {
                                Log.d(TAG, "YO MAN!!!" + file);
                                Glide.with(this).load(file).into(articleImg);

                            } else {
                                Glide.with(this).load(file).into(articleImg);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Log.d(TAG, "onActivityResult: img : " + file.getAbsolutePath());

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        result.getError();
                    }
                }

        }
    }


}
