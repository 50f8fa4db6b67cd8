/*
 * Runs a stepper screen that creates a new college or edits an existing one, then sends it to the
 * server and mirrors the server's reply in the local Database. onCreate reads the "id" extra. A
 * nonzero id loads that record and switches the screen to update mode; otherwise a blank College
 * is used. The same College instance goes to CollegeStepperAdapter, and its step calls back into
 * collegeStep1 with the entered fields. collegeStep1 copies those fields onto the record and posts
 * them to "colleges/create" or "colleges/update" behind a blocking progress dialog. On success it
 * stores the returned record locally and closes the screen.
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
import com.jalrerex.jodistaff.Adaptor.CollegeStepperAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.College;
import com.google.gson.Gson;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeAdd extends AppCompatActivity implements StepperLayout.StepperListener, CollegeStep1.OnCallback {

    private static final String TAG = CollegeAdd.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Toolbar toolbar;
    private StepperLayout mStepperLayout;
    CollegeStepperAdapter collegeStepperAdapter;
    College college;
    /**
     * Progress dialog created fresh by each collegeStep1 submission. Every outcome path (offline,
     * connection failure, server error, success, unparsable reply) dismisses it on the UI thread.
     */
    MaterialDialog addMemberDialog = null;
    ZDBHelper dbHelper = new ZDBHelper();

    Gson gson = new Gson();

    /**
     * Zero means add mode. Any other value is the id of the college being edited, and it selects
     * the title, the endpoint, the extra "collegeId" parameter and the toast text.
     */
    int collegeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // steps take the record in their constructors, so none is restored
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Resets the "P_P" preference each time this screen is created.
        editor.putString("P_P", "");
        editor.commit();
        editor.apply();
        // The back-arrow drawable is tinted white here, before it is installed as the up indicator
        // below.
        Drawable myDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        myDrawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        setContentView(R.layout.activity_stepper);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_stepper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(myDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Database is initiated before getCollegeData is called, so the lookup runs against an
        // initiated store.
        Database.initiate(CollegeAdd.this);

        Intent intent = getIntent();
        college=new College();
        collegeId = intent.getIntExtra("id",0);
        if(collegeId!=0)
        {
            college = Database.getCollegeData(collegeId);
            setTitle("Update College");
        } else setTitle("Add College");

        // If the lookup yields null, a blank record is used instead, so the adapter and
        // collegeStep1 always hold a non-null College.
        if(college==null)college=new College();

        // The adapter receives this same College object, which collegeStep1 later fills in before
        // submitting.
        collegeStepperAdapter = new CollegeStepperAdapter(getSupportFragmentManager(), CollegeAdd.this,college );
        mStepperLayout.setAdapter(collegeStepperAdapter);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    /**
     * The stepper callbacks below are left empty; in this file, submission starts only from
     * collegeStep1.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads "name", "locationId", "locationInfo" and "city" from the step's JSON. If any key is
     * absent, getString throws before the dialog exists, and the outer catch only logs it, so
     * nothing is sent and nothing is shown.
     */
    @Override
    public void collegeStep1(JSONObject data) {
        try {
            college.setName(data.getString("name"));
            college.setLocationId(data.getString("locationId"));
            college.setLocationInfo(data.getString("locationInfo"));
            college.setCityName(data.getString("city"));

            Log.d(TAG, "data::"+gson.toJson(college));

            JSONObject params=new JSONObject();
            String addLoadingText = "Adding College...";
            String baseUrl = "colleges/create";

            // In update mode the record's id travels with the fields. For example, collegeId 12
            // posts {"collegeId":12,"name":...,...} to "colleges/update" instead of
            // "colleges/create".
            if(collegeId!=0)
            {
                addLoadingText = "Updating College...";
                baseUrl = "colleges/update";
                try {
                    params.put("collegeId",collegeId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Values are read back from the College just filled above, so they equal the step's
            // input.
            try {
                params.put("name",college.getName());
                params.put("locationInfo",college.getLocationInfo());
                params.put("locationId",college.getLocationId());
                params.put("city",college.getCityName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG,"params::"+gson.toJson(params));

            // The dialog is non-cancelable, so the user cannot dismiss it while the request is in
            // flight. Only the callbacks below close it.
            addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(CollegeAdd.this, R.style.AppTheme))
                    .content(addLoadingText).progress(true, 0).cancelable(false).progressIndeterminateStyle(true).show();
            // Without a network, nothing is enqueued; the dialog is dismissed at once and a
            // warning is shown instead.
            if (CommonHelper.isNetworkAvailable(CollegeAdd.this)) {

                try {
                    // enqueue runs the request off the main thread, and OkHttp calls these
                    // callbacks on a background thread. That is why every dialog and toast change
                    // is posted through runOnUiThread.
                    dbHelper.formSubmit(CollegeAdd.this, baseUrl, params, "POST").enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addMemberDialog.dismiss();
                                    Toasty.warning(CollegeAdd.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // The body can be read only once, so it is captured as a string
                                // before being closed and parsed.
                                final String myResponse = response.body().string();
                                Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : ");
                                response.body().close();
                                JSONObject jsonObj = new JSONObject(myResponse);

                                // matches is a full-string regex match, so only a status of
                                // exactly "success" takes this branch. Any other value goes to the
                                // error branch.
                                if (jsonObj.getString("status").matches("success")) {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE SUCCESSE : " + jsonObj.toString());
                                    Database.initiate(CollegeAdd.this);
                                    /*Store the saved college in the offline database*/
                                    List<College> data = new ArrayList<>();
                                    // "id" and "locationId" are required here; if either is
                                    // missing, the JSONException catch below dismisses the dialog
                                    // with no message.
                                    JSONObject innerBookDataObj = jsonObj.getJSONObject("data");
                                    // This local College shadows the field. The stored copy is
                                    // built only from the server's reply, not from what was
                                    // submitted.
                                    College college = new College();
                                    college.setId(innerBookDataObj.getInt("id"));
                                    college.setLocationId(innerBookDataObj.getString("locationId"));

                                    // Name, city, createdOn and updatedOn are copied only when
                                    // present, non-null and non-empty. Otherwise the new object
                                    // keeps its default.
                                    if (innerBookDataObj.has("name") && !innerBookDataObj.isNull("name") && !innerBookDataObj.getString("name").equals("") && innerBookDataObj.getString("name") != null) {
                                        college.setName(innerBookDataObj.getString("name"));
                                    }

                                    if (innerBookDataObj.has("city") && !innerBookDataObj.isNull("city") && !innerBookDataObj.getString("city").equals("") && innerBookDataObj.getString("city") != null) {
                                        college.setCityName(innerBookDataObj.getString("city"));
                                    }

                                    // Unlike name and city, locationInfo is accepted even when it
                                    // is an empty string.
                                    if (innerBookDataObj.has("locationInfo") && !innerBookDataObj.isNull("locationInfo")) {
                                        college.setLocationInfo(innerBookDataObj.getString("locationInfo"));
                                    }

                                    if (innerBookDataObj.has("createdOn") && !innerBookDataObj.isNull("createdOn") && !innerBookDataObj.getString("createdOn").equals("") && innerBookDataObj.getString("createdOn") != null) {
                                        college.setCreatedOn(innerBookDataObj.getString("createdOn"));
                                    }

                                    if (innerBookDataObj.has("updatedOn") && !innerBookDataObj.isNull("updatedOn") && !innerBookDataObj.getString("updatedOn").equals("") && innerBookDataObj.getString("updatedOn") != null) {
                                        college.setUpdatedOn(innerBookDataObj.getString("updatedOn"));
                                    }

                                    if (innerBookDataObj.has("isArchived") && !innerBookDataObj.isNull("isArchived")) {
                                        college.setIsArchived(innerBookDataObj.getInt("isArchived"));
                                    }

                                    data.add(college);

                                    Log.d(TAG, "data==>" + gson.toJson(data));
                                    // The list always holds exactly the one college built above,
                                    // so it is always passed to Database.addColleges.
                                    if (data.size() > 0) {
                                        Log.d(TAG, "ADDEMP");
                                        Database.addColleges(data);
                                    }


                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // collegeId, not the reply, decides whether the toast
                                            // says "Updated" or "Added".
                                            if(collegeId!=0)Toasty.success(CollegeAdd.this, "College Updated", Toast.LENGTH_LONG).show();
                                            else Toasty.success(CollegeAdd.this, "College Added", Toast.LENGTH_LONG).show();

                                            addMemberDialog.dismiss();

                                            // Returns to the screen that started this one. Both
                                            // CollegeHome and CollegeDetails reload from Database
                                            // in onResume, so the stored record appears there.
                                            onBackPressed();
                                            finish();
                                        }
                                    });

                                } else {

                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                    CollegeAdd.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addMemberDialog.dismiss();

                                                // Shows the server's "error" string. If that key is
                                                // missing, the exception is only logged, after the
                                                // dialog has already been dismissed.
                                                CommonHelper.showError(CollegeAdd.this, jsonObj.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMemberDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                addMemberDialog.dismiss();
                Toasty.warning(CollegeAdd.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSubTitle(String data) {

    }

}
