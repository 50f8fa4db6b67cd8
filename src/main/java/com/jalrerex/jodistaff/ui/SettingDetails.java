/*
 * Shows one setting record loaded from the server by id, and lets the user archive it or open it
 * for editing. onCreate only binds views and reads the "id" extra. onResume calls getData, which
 * sends GET "setting/{id}" through ZDBHelper.formSubmit, parses the "data" object into the shared
 * settings field on the OkHttp worker thread, then switches to the UI thread to call setData.
 * setData shows either an image panel or a text panel, depending on the key. The delete menu item
 * asks for confirmation, then POSTs the id to "setting/archive" and leaves the screen on success;
 * the update item passes the id and the loaded model to AddSettings.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.SettingsModel;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDetails extends AppCompatActivity {


    /**
     * PREF_NAME is the preferences file opened in onCreate; TAG prefixes every log line from this
     * screen.
     */
    private static final String PREF_NAME = "USER_PREFERENCES",TAG =SettingDetails.class.getSimpleName();
    SharedPreferences  sharedPreferences;
    SharedPreferences.Editor editor;
    TextView settingType,settingSubType,settingKey,verseText;
    LinearLayout verseContainer,photoContainer;
    ImageView photo;
    /**
     * Written by getData's response callback on a worker thread and read on the UI thread by
     * setData and the update action; it stays null until the first successful load.
     */
    SettingsModel settings;
    ZDBHelper dbHelper =new ZDBHelper();
    Gson gson = new Gson();
    /**
     * Server id of the setting, taken from the "id" intent extra; without the extra it stays 0 and
     * the request path becomes "setting/0".
     */
    int id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Setting Details");
        Database.initiate(this);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar was installed as the action bar just above, so getSupportActionBar returns
        // it here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        photoContainer =(LinearLayout)findViewById(R.id.photo_container);
        photo = (ImageView)findViewById(R.id.photo);
        verseContainer =(LinearLayout)findViewById(R.id.verse_layout);
        verseText=(TextView)findViewById(R.id.verse_text);
        settingType=(TextView)findViewById(R.id.setting_type);
        settingSubType=(TextView)findViewById(R.id.setting_subType);
        settingKey=(TextView)findViewById(R.id.setting_key);
        id =getIntent().getIntExtra("id",0);
        Log.d(TAG, "onCreate: id"+id);

    }

    /**
     * Fetches the setting asynchronously and returns at once; the UI is filled later by setData,
     * on the UI thread, only when the server reports success.
     */
    private void getData() {
        // Modal progress dialog that the user cannot cancel; every outcome below (network failure,
        // success, error status, parse exception) dismisses it.
        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                .content("Loading please wait")
                .progress(true, 0).cancelable(false)
                .progressIndeterminateStyle(true)
                .show();
        // Sent as the body argument although the request uses GET, so it stays empty.
        JSONObject json = new JSONObject();
        try {


            // enqueue runs the call off the main thread, and both callbacks arrive on an OkHttp
            // worker thread, which is why every view change is posted with runOnUiThread.
            dbHelper.formSubmit(this,"setting/"+id,json,"GET").enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    SettingDetails.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addLocationDialog.dismiss();
                            Toast.makeText(SettingDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    {
                        try {
                            // The body can be read only once, so it is kept in res for logging and
                            // parsing.
                            final String res = response.body().string();
                            response.body().close();
                            Log.d(TAG, "SDATA : " + res);
                            final JSONObject jsonObj = new JSONObject(res);

                            // matches treats its argument as a regex that must cover the whole
                            // string, so only a status of exactly "success" passes.
                            if (jsonObj.getString("status").matches("success")) {
                                // A fresh model replaces the field before parsing; if a required
                                // key such as "id" is missing, the JSONException leaves the field
                                // holding this partly filled model.
                                settings = new SettingsModel();
                                JSONObject jsonObject = jsonObj.getJSONObject("data");
                                Log.d(TAG, "onResponse: loc"+jsonObject);
                                settings.setId(jsonObject.getInt("id"));
                                // Each optional field is copied only when the key is present, not
                                // JSON null and not empty; for example "key": null fails isNull,
                                // so setKey is skipped and the model keeps its default.
                                if (jsonObject.has("key") && !jsonObject.isNull("key") && !jsonObject.getString("key").equals("")
                                        && jsonObject.getString("key") != null) {
                                    settings.setKey(jsonObject.getString("key"));
                                }
                                if (jsonObject.has("value") && !jsonObject.isNull("value") && !jsonObject.getString("value").equals("")
                                        && jsonObject.getString("value") != null) {
                                    settings.setValue(jsonObject.getString("value"));
                                }
                                if (jsonObject.has("type") && !jsonObject.isNull("type") && !jsonObject.getString("type").equals("")
                                        && jsonObject.getString("type") != null) {
                                    settings.setType(jsonObject.getString("type"));
                                }
                                if (jsonObject.has("subType") && !jsonObject.isNull("subType") && !jsonObject.getString("subType").equals("")
                                        && jsonObject.getString("subType") != null) {
                                    settings.setSubType(jsonObject.getString("subType"));
                                }
                                if (jsonObject.has("createdBy") && !jsonObject.isNull("createdBy") && !jsonObject.getString("createdBy").equals("")
                                        && jsonObject.getString("createdBy") != null) {
                                    // The guard reads the value as a string, then getInt converts
                                    // it, so "7" and 7 both give 7; a non-numeric string throws
                                    // JSONException, which the outer catch handles.
                                    settings.setCreatedBy(jsonObject.getInt("createdBy"));
                                }
                                if (jsonObject.has("updatedBy") && !jsonObject.isNull("updatedBy") && !jsonObject.getString("updatedBy").equals("")
                                        && jsonObject.getString("updatedBy") != null) {
                                    settings.setUpdatedBy(jsonObject.getInt("updatedBy"));
                                }
                                if (jsonObject.has("createdOn") && !jsonObject.isNull("createdOn") && !jsonObject.getString("createdOn").equals("")
                                        && jsonObject.getString("createdOn") != null) {
                                    settings.setCreatedOn(jsonObject.getString("createdOn"));
                                }
                                if (jsonObject.has("updatedOn") && !jsonObject.isNull("updatedOn") && !jsonObject.getString("updatedOn").equals("")
                                        && jsonObject.getString("updatedOn") != null) {
                                    settings.setUpdatedOn(jsonObject.getString("updatedOn"));
                                }
                                if (jsonObject.has("isArchived") && !jsonObject.isNull("isArchived") && !jsonObject.getString("isArchived").equals("")
                                        && jsonObject.getString("isArchived") != null) {
                                    settings.setIsArchived(jsonObject.getInt("isArchived"));
                                }
                                if (jsonObject.has("archivedBy") && !jsonObject.isNull("archivedBy") && !jsonObject.getString("archivedBy").equals("")
                                        && jsonObject.getString("archivedBy") != null) {
                                    settings.setArchivedBy(jsonObject.getInt("archivedBy"));
                                }
                                if (jsonObject.has("archivedOn") && !jsonObject.isNull("archivedOn") && !jsonObject.getString("archivedOn").equals("")
                                        && jsonObject.getString("archivedOn") != null) {
                                    settings.setArchivedOn(jsonObject.getString("archivedOn"));
                                }
                                if (jsonObject.has("imageUrl") && !jsonObject.isNull("imageUrl") && !jsonObject.getString("imageUrl").equals("")
                                        && jsonObject.getString("imageUrl") != null) {
                                    settings.setImageUrl(jsonObject.getString("imageUrl"));
                                }

                                // Views may only be touched on the UI thread, so the dialog is
                                // dismissed and setData is called from there.
                                SettingDetails.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "run: SETDATACALLED");
                                        addLocationDialog.dismiss();
                                        setData();
                                    }
                                });
                            }else {
                                SettingDetails.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addLocationDialog.dismiss();
                                            // The fetch reads its message from "errors", whereas
                                            // deleteSetting reads "error"; if the key is absent,
                                            // the JSONException is only printed.
                                            CommonHelper.showError(SettingDetails.this, jsonObj.getString("errors"));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Reached on body read failures, malformed JSON or a missing "status",
                            // "data" or "id"; the dialog closes and no message is shown to the
                            // user.
                            addLocationDialog.dismiss();
                            Log.d(TAG, "onResponse: ERR "+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            // These catch checked exceptions declared by formSubmit itself; failures during the
            // enqueued call go to the callbacks instead.
            addLocationDialog.dismiss();
            e.printStackTrace();
        } catch (IOException e) {
            addLocationDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Reloads on every resume, including the return from AddSettings, so edits made there appear
     * without extra wiring.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Fills the views from settings; it does nothing if no load has succeeded yet.
     */
    private void setData() {
        if(settings!=null){
            settingType.setText(settings.getType());
            settingKey.setText(settings.getKey());

            if (!settings.getSubType().equals("")) {
                settingSubType.setText(settings.getSubType());
            } else {
                settingSubType.setText(settings.getSubType());
            }
            // Only the key "image" selects the photo panel and loads imageUrl; every other key
            // hides it and shows the value as text.
            if (settings.getKey().equals("image")) {
                verseContainer.setVisibility(View.GONE);
                photoContainer.setVisibility(View.VISIBLE);
                // Shows a placeholder while loading, center-crops the result and shows an error
                // drawable if the URL fails to load.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.pro_image_placeholder_bw);
                options.apply(RequestOptions.centerCropTransform());
                options.error(R.drawable.image_loading_failed);
                Glide.with(SettingDetails.this).setDefaultRequestOptions(options)
                        .load(settings.getImageUrl()).into(photo);
            } else {
                verseContainer.setVisibility(View.VISIBLE);
                photoContainer.setVisibility(View.GONE);
                verseText.setText(settings.getValue());
                Log.d(TAG, "setData: verse "+settings.getValue());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.setting_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This local id shadows the setting-id field, which is why the update branch writes
        // SettingDetails.this.id.
        int id = item.getItemId();
        if(id==R.id.action_delete){
            // Only the positive button calls deleteSetting; Cancel, back or a tap outside just
            // close the dialog.
            MaterialDialog mDialog = new MaterialDialog.Builder(this)
                    .title("Delete Setting")
                    .content("Are you sure you want to delete this Setting?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            deleteSetting();

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            mDialog.show();

        }else if(id==android.R.id.home){
            onBackPressed();
        }else if(id==R.id.action_update){
            Intent intent = new Intent(SettingDetails.this, AddSettings.class);
            intent.putExtra("id",SettingDetails.this.id);
            // This putExtra overload accepts only a Serializable or Parcelable value, so
            // SettingsModel must be one; it is null if nothing has loaded yet.
            intent.putExtra("setting",settings);
            startActivity(intent);
        }

        // Reports every item as handled, including ids not matched above.
        return true;
    }

    /**
     * Archives this setting on the server; the screen closes only after the server returns status
     * "success".
     */
    private void deleteSetting() {


        JSONObject json = new JSONObject();


        try {
            final MaterialDialog deleteDialog = new MaterialDialog.Builder(new ContextThemeWrapper(SettingDetails.this, R.style.AppTheme))
                    .content(" Deleting please wait")
                    .progress(true, 0).cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();
            // Body is the setting id, for example {"id":5} for id 5.
            json.put("id",id);
            Log.d("delete",json.toString());
            // As in getData, the callbacks run on a worker thread, so UI work is posted with
            // runOnUiThread.
            dbHelper.formSubmit(SettingDetails.this,"setting/archive", json, "POST").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            SettingDetails.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.warning(SettingDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                    deleteDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            final String data;
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                // A body read failure reuses onFailure, so the user sees the same
                                // connection warning and the dialog closes.
                                onFailure(call, e);
                                return;
                            }
                            response.body().close();

                            try {
                                final JSONObject jsonObj = new JSONObject(data);

                                Log.d(TAG, "onResponse: DATA :" + data);

                                if (jsonObj.getString("status").matches("success")) {
                                    SettingDetails.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            deleteDialog.dismiss();
                                            Toast.makeText(SettingDetails.this, "Deleted..", Toast.LENGTH_SHORT).show();
                                            // Going back closes this screen, so a deleted setting
                                            // is not shown again.
                                            SettingDetails.this.onBackPressed();
                                        }
                                    });
                                } else {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                    SettingDetails.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                deleteDialog.dismiss();
                                                // The delete endpoint's message is read from
                                                // "error", not "errors".
                                                CommonHelper.showError(SettingDetails.this, jsonObj.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // Non-JSON replies close the dialog without showing a message.
                                deleteDialog.dismiss();
                                e.printStackTrace();
                            }

                        }
                    }
            );

        } catch (JSONException e) {
            // Reached only if building the body or formSubmit itself throws before the call is
            // queued.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
