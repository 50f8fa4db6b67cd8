/*
 * Fetches the list of settings from the server and shows it in a RecyclerView, with a floating
 * button that opens AddSettings and item taps that open SettingDetails. onCreate wires the views
 * and reads the stored "OPTIONS" JSON once. onResume resets the empty and offline views and calls
 * getData, so the list reloads each time the screen comes back, for example after a setting is
 * added. getData sends an asynchronous GET, parses the reply on the OkHttp callback thread, and
 * hands every view change to the UI thread. onPause saves the first fully visible row, which the
 * next successful load scrolls back to.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.SettingAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.SettingsModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's OnCallBack hook, so the activity passes itself to SettingAdapter and
 * receives item selections through openSettingDetails.
 */
public class SettingsActivity extends AppCompatActivity implements SettingAdapter.OnCallBack{
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Name of the private SharedPreferences file that onCreate reads the stored "OPTIONS" string
     * from.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    RecyclerView listsView;
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();
    SharedPreferences sharedPreferences;
    /**
     * Rebuilt from scratch for each successful response whose "data" array is non-empty, and then
     * handed to a new adapter.
     */
    ArrayList<SettingsModel> mArrlistSettings;
    /**
     * Parsed by Gson from the "OPTIONS" preference in onCreate, which defaults to an empty string
     * when that key was never stored.
     */
    JsonObject optionsObject;
    LinearLayoutManager llm;
    SettingAdapter settingAdapter;
    private String allOptions;
    LinearLayout noDataLayout;
    /**
     * Starts at 0 and is set in onPause. It is -1 (RecyclerView.NO_POSITION) when no row was
     * completely visible at that moment.
     */
    int lastFirstVisiblePosition;
    View noInternet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_module);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Email Settings");

        //init db
        Database.initiate(this);

        // Must come after setSupportActionBar, which installs the toolbar as the action bar that
        // this call returns. The up arrow it shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.add_setting_fab);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        listsView = findViewById(R.id.settings_list);
        noDataLayout = findViewById(R.id.no_data_layout);
        noInternet = findViewById(R.id.no_internet);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);

        Log.d(TAG, "onCreate: Step1");

        // Falls back to an empty string when no options have been saved under this key.
        allOptions = sharedPreferences.getString("OPTIONS","");
        optionsObject = gson.fromJson(allOptions, JsonObject.class);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, AddSettings.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Both status views are cleared before every fetch because getData only ever turns them
        // on. Without this reset, a stale "no data" or "no internet" view would stay visible after
        // the state changes. The list itself is made visible again only by a successful load with
        // items.
        noDataLayout.setVisibility(View.GONE);
        noInternet.setVisibility(View.GONE);
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // The cast relies on onCreate having installed a LinearLayoutManager. Any exception
            // here is printed and ignored, so the previous saved position is kept.
            lastFirstVisiblePosition = ((LinearLayoutManager) listsView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getData(){
        Log.d(TAG, "GETTING THREADS");

        // When offline, no request is sent and no dialog appears; only the no-internet view is
        // shown.
        if(CommonHelper.isNetworkAvailable(this)){

            JSONObject requestObject = new JSONObject();
            try {
                // When formSubmit returns null, nothing further happens: no dialog, no request and
                // no view change. Its checked exceptions are caught by the outer handlers.
                Call call = dbHelper.formSubmit(this,"setting",requestObject,"GET");
                if (call!=null) {
                    // The dialog cannot be cancelled by the user, so every path through the
                    // callback below must dismiss it. ContextThemeWrapper applies AppTheme to the
                    // dialog.
                    final MaterialDialog addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this,R.style.AppTheme))
                            .content("Loading please wait..")
                            .progress(true, 0)
                            .cancelable(false)
                            .progressIndeterminateStyle(true)
                            .show();

                    // enqueue runs these callbacks on an OkHttp background thread. That is why
                    // every list and view update below is wrapped in runOnUiThread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure only closes the dialog; no message is shown and
                            // the views keep their reset state.
                            call.cancel();
                            addMemberDialog.dismiss();
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String myResponse;
                            try {
                                // The body can be read only once, so it is kept in myResponse and
                                // then closed. If reading fails, the dialog is dismissed before
                                // the exception is rethrown to OkHttp.
                                myResponse = response.body().string();
                            } catch (IOException e) {
                                addMemberDialog.dismiss();
                                throw e;
                            }
                            Log.d(TAG, myResponse);
                            response.body().close();

                            try {
                                final JSONObject jsonObj = new JSONObject(myResponse);

                                // matches() tests the whole string against the pattern, so the
                                // status must be exactly "success". "Success" or "success " goes
                                // to the error branch instead.
                                if(jsonObj.getString("status").matches("success")){
                                    // A missing "data" key throws JSONException, which skips to
                                    // the catch at the end and only dismisses the dialog.
                                    JSONArray jsonArray = jsonObj.getJSONArray("data");


                                    if(jsonArray.length() > 0){

                                        mArrlistSettings= new ArrayList<>();

                                        // A single bad entry throws JSONException, which abandons
                                        // the whole response, including entries already parsed.
                                        for(int i = 0 ; i < jsonArray.length(); i++){

                                            if(jsonArray.getJSONObject(i) != null){

                                                JSONObject settingObj = jsonArray.getJSONObject(i);
                                                SettingsModel settingObject= new SettingsModel();

                                                // "id" is the only required field; if it is missing
                                                // or not numeric, the whole response is dropped.
                                                settingObject.setId(settingObj.getInt("id"));

                                                // Each optional field is copied only when present,
                                                // not JSON null and not an empty string. getString
                                                // also turns numbers into text, so numeric fields
                                                // pass the same test before getInt reads them. For
                                                // example, "createdBy": 7 gives "7" and then 7;
                                                // "createdBy": "" is skipped; and "createdBy": "abc"
                                                // makes getInt throw, which drops the response.
                                                if(settingObj.has("key") && !settingObj.isNull("key") && !settingObj.getString("key").equals("") && settingObj.getString("key") != null){
                                                    settingObject.setKey(settingObj.getString("key"));
                                                }
                                                if(settingObj.has("value") && !settingObj.isNull("value") && !settingObj.getString("value").equals("") && settingObj.getString("value") != null){
                                                    settingObject.setValue(settingObj.getString("value"));
                                                }
                                                if(settingObj.has("type") && !settingObj.isNull("type") && !settingObj.getString("type").equals("") && settingObj.getString("type") != null){
                                                    settingObject.setType(settingObj.getString("type"));
                                                }
                                                if(settingObj.has("subType") && !settingObj.isNull("subType") && !settingObj.getString("subType").equals("") && settingObj.getString("subType") != null){
                                                    settingObject.setSubType(settingObj.getString("subType"));
                                                }
                                                if(settingObj.has("imageUrl") && !settingObj.isNull("imageUrl") && !settingObj.getString("imageUrl").equals("") && settingObj.getString("imageUrl") != null){
                                                    settingObject.setImageUrl(settingObj.getString("imageUrl"));
                                                }
                                                if(settingObj.has("createdBy") && !settingObj.isNull("createdBy") && !settingObj.getString("createdBy").equals("") && settingObj.getString("createdBy") != null){
                                                    settingObject.setCreatedBy(settingObj.getInt("createdBy"));
                                                }
                                                if(settingObj.has("updatedBy") && !settingObj.isNull("updatedBy") && !settingObj.getString("updatedBy").equals("") && settingObj.getString("updatedBy") != null){
                                                    settingObject.setUpdatedBy(settingObj.getInt("updatedBy"));
                                                }
                                                if(settingObj.has("createdOn") && !settingObj.isNull("createdOn") && !settingObj.getString("createdOn").equals("") && settingObj.getString("createdOn") != null){
                                                    settingObject.setCreatedOn(settingObj.getString("createdOn"));
                                                }
                                                if(settingObj.has("updatedOn") && !settingObj.isNull("updatedOn") && !settingObj.getString("updatedOn").equals("") && settingObj.getString("updatedOn") != null){
                                                    settingObject.setUpdatedOn(settingObj.getString("updatedOn"));
                                                }

                                                if(settingObj.has("isArchived") && !settingObj.isNull("isArchived") && !settingObj.getString("isArchived").equals("") && settingObj.getString("isArchived") != null){
                                                    settingObject.setIsArchived(settingObj.getInt("isArchived"));
                                                }
                                                if(settingObj.has("archivedBy") && !settingObj.isNull("archivedBy") && !settingObj.getString("archivedBy").equals("") && settingObj.getString("archivedBy") != null){
                                                    settingObject.setArchivedBy(settingObj.getInt("archivedBy"));
                                                }
                                                if(settingObj.has("archivedOn") && !settingObj.isNull("archivedOn") && !settingObj.getString("archivedOn").equals("") && settingObj.getString("archivedOn") != null){
                                                    settingObject.setArchivedOn(settingObj.getString("archivedOn"));
                                                }

                                                Log.d(TAG, "onResponse: SETTING OBJ : "+gson.toJson(settingObject));

                                                mArrlistSettings.add(settingObject);
                                            }
                                        }
                                    }
                                    else{
                                        //No settings to show
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addMemberDialog.dismiss();
                                                noDataLayout.setVisibility(View.VISIBLE);
                                                listsView.setVisibility(View.GONE);
                                            }
                                        });
                                        return;
                                    }

                                    //Show the loaded settings
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                            // A fresh adapter is built on every load rather than
                                            // updating the old one. This keeps the adapter's data
                                            // tied to the new list instance.
                                            if(mArrlistSettings.size()>0){
                                                listsView.setVisibility(View.VISIBLE);
                                                Log.d(TAG, "run: GOT : "+mArrlistSettings.size());
                                                settingAdapter = new SettingAdapter(SettingsActivity.this, mArrlistSettings);
                                                listsView.setAdapter(settingAdapter);
                                                listsView.setLayoutManager(llm);
                                                // Restores the row saved in onPause so that
                                                // returning from AddSettings or SettingDetails keeps
                                                // the user's place, for example row 12 stays at the
                                                // top.
                                                listsView.getLayoutManager().scrollToPosition(lastFirstVisiblePosition);
                                            }

                                        }
                                    });
                                }
                                else{
                                    //Notify error on UI
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                            try {
                                                CommonHelper.showError(SettingsActivity.this, jsonObj.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }

                            }catch (JSONException e) {
                                e.printStackTrace();
                                addMemberDialog.dismiss();
                            }

                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }else{
            // The list is hidden so the no-internet view replaces it until a later onResume finds
            // a connection.
            listsView.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openSettingDetails(SettingsModel settingsModel) {
        Log.d(TAG, "openSettingDetails: "+settingsModel);
        Intent intent = new Intent(SettingsActivity.this, SettingDetails.class);
        intent.putExtra("id",settingsModel.getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //respond to menu item selection
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button and returns to the previous
            // screen.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
