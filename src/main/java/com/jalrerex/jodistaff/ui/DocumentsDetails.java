/*
 * Shows one member's document image and lets staff verify or unverify it. onCreate reads id,
 * isApproved, url, memberId and type from the launching intent, titles the screen from the stored
 * document-type options, and picks the button and dialog wording from isApproved. Each onResume
 * loads the image from url with Glide. The approve button opens a confirmation dialog that posts
 * to the verify or unverify endpoint through ZDBHelper.formSubmit, and on success sets isApproved
 * to the other state and leaves the screen. The download icon passes the same url to
 * DownloadImage.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.DownloadImage;
import com.jalrerex.jodistaff.helpers.TouchImageView;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsDetails extends AppCompatActivity{
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = DocumentsDetails.class.getSimpleName();
    SharedPreferences sharedPreferences;
    TouchImageView docImage;
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    /**
     * These fields keep their defaults when the intent has no "id" extra. isApproved greater than
     * zero means the document is currently verified, and that choice drives the button text, the
     * dialog wording and which endpoint is called.
     */
    int id = 0;
    int isApproved = 0;
    String url = "";
    int memberId = 0;
    int type =0;
    Button approveButton;
    private ImageView downloadImage;
    private String allOptions;
    OnCallback callback;
    JsonObject optionsObject,typeOptions;
    /**
     * msg is the confirm button label, msg1 is the progress text and msg2 is the verb inside the
     * confirmation question. All three are set in onCreate from isApproved.
     */
    String msg = "",msg1 = "",msg2 = "";
    ScaleGestureDetector scaleGestureDetector;
    /**
     * Float default is 0 until the first pinch, when ScaleListener's clamp raises it to 1.
     */
    float scalefactor;
    /**
     * Contract for a host that verifies a document given its url and id.
     */
    public interface OnCallback  {
        void verifyDocument(String url,int id);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_details);
        docImage = (TouchImageView) findViewById(R.id.doc_image_view);
        approveButton = (Button) findViewById(R.id.documents_button);
        downloadImage = (ImageView) findViewById(R.id.download_image);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        // Expects the OPTIONS preference to hold a JSON object with a "documents" object that maps
        // document type ids, as strings, to display titles. With nothing stored, typeOptions stays
        // null and the default title is kept.
        JsonObject parsedOptions = gson.fromJson(allOptions, JsonObject.class);
        typeOptions = parsedOptions != null ? parsedOptions.getAsJsonObject("documents") : null;

        Intent intent = getIntent();

        // All five extras are read only when "id" is present. Otherwise url stays empty and type
        // stays 0, so the title lookup below is skipped.
        if(intent.hasExtra("id")){
            id = intent.getIntExtra("id",0);
            isApproved = intent.getIntExtra("isApproved",0);
            // getStringExtra returns null when the intent has "id" but no "url" extra, and that
            // null is what Glide and DownloadImage then receive.
            url=intent.getStringExtra("url");
            memberId = intent.getIntExtra("memberId", 0);
            type = intent.getIntExtra("type",0);
        }
        // Lookup is by the type's decimal string, so type 3 is looked up under key "3". If the key
        // is absent or no options were stored, the activity's default title stays.
        if(type!=0 && typeOptions != null){
            String strType=String.valueOf(type);
        Log.d(TAG, "onBindViewHolder: "+typeOptions.toString());
            Log.d(TAG, "onBindViewHolder: "+strType);
            if(typeOptions.has(strType)){

            setTitle(typeOptions.get(strType).getAsString());
            }
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Database.initiate(this);

        // setSupportActionBar must run first so that getSupportActionBar returns the bar for this
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        JsonObject object = gson.fromJson(allOptions, JsonObject.class);

        approveButton.setBackgroundColor(Color.BLACK);
        approveButton.setTextColor(Color.WHITE);

        // Wording is chosen once, here. The success path in verifyDocument changes isApproved and
        // then leaves the screen.
        if(isApproved > 0){
            approveButton.setText("Disapprove");
            msg="Unverify Document";
            msg1 ="Unverifying Document...";
            msg2= "Unverify";

        } else {
            approveButton.setText("Approve");
            msg="Verify Document";
            msg1 ="Verifying Document...";
            msg2= "Verify";
        }

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDocument();
            }
        });

        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click listeners already run on the UI thread, so runOnUiThread executes this
                // Runnable immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadImage(DocumentsDetails.this, url).startDownload();

                    }
                });

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        // Loading here rather than in onCreate means the image is fetched again whenever the
        // activity returns to the foreground. It is also fetched when verifyDocument's success
        // path calls onResume directly.
        setData();
        super.onResume();
    }

    private void setData(){
        // Shows the placeholder while loading and the error drawable when the load fails.
        // noTransformation keeps Glide from cropping or fitting the bitmap before it reaches the
        // TouchImageView.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.pro_image_placeholder_bw);
        options.apply(RequestOptions.noTransformation());
        options.error(R.drawable.image_loading_failed);
        Glide.with(this).setDefaultRequestOptions(options).load(url).into(docImage);

    }
    /**
     * Pinch handler that multiplies each gesture's factor into the running scalefactor and applies
     * it to both axes of the image view.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scalefactor *= scaleGestureDetector.getScaleFactor();
            // Keeps zoom between 1 and 10. The first gesture multiplies the starting 0 and is
            // raised to 1. After that, a factor of 1.5 gives 1.5, and 8 times 1.5 = 12 is cut to
            // 10.
            scalefactor = Math.max(1, Math.min(scalefactor, 10.0f));

            docImage.setScaleX(scalefactor);
            docImage.setScaleY(scalefactor);
            return true;
        }
    }
    /**
     * Runs in two stages: a confirmation dialog, then, on confirm, a progress dialog plus a POST.
     * onFailure and each branch of onResponse dismiss the progress dialog on the UI thread.
     */
    public void verifyDocument(){
        new MaterialDialog.Builder(DocumentsDetails.this)
                .content("Are you sure you want to "+msg2+" this Document?")
                .positiveColor(getResources().getColor(android.R.color.holo_red_light))
                .positiveText(msg)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // cancelable(false) stops the user from closing the progress dialog; the
                        // request callbacks below dismiss it.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(DocumentsDetails.this, R.style.AppTheme))
                                .content(msg1)
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try {
                            final JSONObject locationJson = new JSONObject();
                            locationJson.put("memberId", memberId);
                            String apiUrl = "";
                            // A verified document (isApproved 1) sends {memberId, unverify: 0,
                            // documentId} to documents/unverify. Otherwise the body is {memberId,
                            // verify: 1, documentId} sent to documents/verify.
                            if(isApproved > 0){
                                Log.d(TAG, "onClick: UNverify");
                                apiUrl="documents/unverify";
                                locationJson.put("unverify", 0);

                            }else{
                                Log.d(TAG, "onClick: verify");
                                apiUrl="documents/verify";
                                locationJson.put("verify", 1);
                            }
                            locationJson.put("documentId", id);


                            // enqueue runs the call asynchronously and OkHttp delivers both
                            // callbacks off the UI thread. That is why every dialog, toast and
                            // field change below is wrapped in runOnUiThread.
                            dbHelper.formSubmit(DocumentsDetails.this, apiUrl, locationJson, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            Toasty.warning(DocumentsDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }


                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // An OkHttp body can be consumed only once, so it is read
                                        // into a string before closing and parsed from that copy.
                                        final String str = response.body().string();
                                        response.body().close();
                                        final JSONObject jsonObj = new JSONObject(str);
                                        // matches needs the whole status string to equal
                                        // "success", so a status like "successful" takes the error
                                        // branch. A missing "status" key throws JSONException,
                                        // handled below.
                                        if (jsonObj.getString("status").matches("success")) {
                                            Log.d(TAG, "onResponse: "+jsonObj.toString());

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();

                                                    // isApproved still holds its value from before the
                                                    // request here, so the toast names the action just
                                                    // taken before the field is set to the new state.
                                                    if(isApproved > 0){
                                                        Toasty.success(DocumentsDetails.this, "Document Unverified", Toast.LENGTH_LONG).show();

                                                        isApproved = 0;

                                                    }else{
                                                        Toasty.success(DocumentsDetails.this, "Document Verified", Toast.LENGTH_LONG).show();
                                                        isApproved = 1;

                                                    }
                                                    // Leaves the screen through the back path, then
                                                    // calls onResume directly, which reloads the image.
                                                    onBackPressed();
                                                    onResume();
                                                }
                                            });

                                        } else {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        addLocationDialog.dismiss();

                                                        // Error text comes from the reply's "error" key. If
                                                        // that key is missing, getString throws and the
                                                        // exception is only logged, with the dialog already
                                                        // dismissed.
                                                        CommonHelper.showError(DocumentsDetails.this, jsonObj.getString("error"));

                                                    }catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                    }catch (IOException e){
                                        // An unreadable body only closes the progress dialog; no
                                        // message is shown.
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addLocationDialog.dismiss();
                                            }
                                        });
                                    }catch (JSONException e){
                                        // A reply that is not valid JSON only closes the progress
                                        // dialog; no message is shown.
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addLocationDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Covers a JSONException from building the body and the IOException
                            // that formSubmit declares.
                            e.printStackTrace();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                })
                .negativeText("No")
                .negativeColor(getResources().getColor(android.R.color.black))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // "No" closes the confirmation without sending any request.
                        return;
                    }
                })
                .show();
    }
}
