/*
 * Shows one college from the local Database and lets the user edit it or delete it on the server.
 * onCreate records the "id" extra and binds the views. onResume reloads the record every time, so
 * edits saved in CollegeAdd show up on return. The update menu item opens CollegeAdd with the
 * loaded record's id. The delete item asks for confirmation, posts to "colleges/archive", and on
 * success removes the local row and goes back. setData fills the name and city fields and builds a
 * comma-separated address from the JSON held in locationInfo.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.College;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CollegeDetails extends AppCompatActivity {
    private static final String TAG = CollegeDetails.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Id from the launching intent, used both for the local lookup and as the "collegeId" sent
     * when deleting.
     */
    private int collegeId = 0;
    ZDBHelper dbHelper = new ZDBHelper();
    College college;
    TextView collegeName,cityName,address;

    Gson gson = new Gson();
    /**
     * Address text rebuilt from scratch on every setData call.
     */
    String locationStr="";

    /**
     * The window-flag calls below use the system-bar background flag introduced in Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Database.initiate(CollegeDetails.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collegeId = getIntent().getIntExtra("id", 0);
        // The views and the "P_P" preference reset are set up only when a positive id arrived.
        if (collegeId > 0) {

            collegeName=findViewById(R.id.college_val);
            cityName=findViewById(R.id.city_val);
            address=findViewById(R.id.address_val);
            sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putString("P_P", "");
            editor.commit();
            editor.apply();

        }

        // Any exception from changing the window flags is logged, and the screen continues.
        try {
            Window window = getWindow();
// draw the system bar background and clear FLAG_TRANSLUCENT_STATUS:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Reloads the record on every resume. If getCollegeData returns null, the title and fields are
     * left as they were.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Database.initiate(CollegeDetails.this);
        college = Database.getCollegeData(collegeId);

        Log.d(TAG, "EMPLOYEE DATA");
        Log.d(TAG, gson.toJson(college));

        if (college != null) {

            setTitle(college.getName());
            setData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Editing needs the loaded record and passes its own id, so CollegeAdd opens in update
        // mode for it.
        if (id == R.id.action_update && college != null) {
            Intent intent = new Intent(CollegeDetails.this,CollegeAdd.class);
            intent.putExtra("id",college.getId());
            startActivity(intent);
        }else if(id==R.id.action_delete)
        {
            new MaterialDialog.Builder(CollegeDetails.this).title("Delete College")
                    .content("Are you sure you want to delete this College?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {

                            JSONObject params = new JSONObject();
                            try {
                                Log.d(TAG,"LOCATION PARAMETERS");
                                // The archive request carries only the college id.
                                params.put("collegeId",collegeId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, gson.toJson(params));
                            // A non-cancelable progress dialog blocks the screen until one of the
                            // callbacks below dismisses it.
                            final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(CollegeDetails.this, R.style.AppTheme)).content("Deleting Book...").progress(true, 0).cancelable(false).progressIndeterminateStyle(true).show();
                            try {
                                // The request runs asynchronously; OkHttp calls these callbacks
                                // off the main thread, so UI work is posted via runOnUiThread.
                                dbHelper.formSubmit(CollegeDetails.this, "colleges/archive", params, "POST").enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, final IOException e) {
                                        CollegeDetails.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                addLocationDialog.dismiss();
                                                Toast.makeText(CollegeDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {

                                        final String myResponse;
                                        try {

                                            myResponse = response.body().string();
                                            response.body().close();
                                            Log.d(TAG, myResponse);
                                            JSONObject jsonObj = new JSONObject(myResponse);

                                            if (jsonObj.getString("status").matches("success")) {
                                                // The where clause is built from the int id, for
                                                // example "id = 12". Removing the local row means
                                                // CollegeHome, which reloads in onResume, no longer
                                                // lists this college.
                                                Database.deleteQuery("colleges", "id = " + collegeId);
                                                CollegeDetails.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // stuff that updates ui
                                                        addLocationDialog.dismiss();
                                                        // Leaves the details screen once the local row is
                                                        // gone.
                                                        CollegeDetails.this.onBackPressed();
                                                    }
                                                });

                                            } else {
                                                CollegeDetails.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // stuff that updates ui

                                                            addLocationDialog.dismiss();
                                                            // This branch reads the "errors" key of the reply
                                                            // and passes it to CommonHelper.showError.
                                                            CommonHelper.showError(CollegeDetails.this, jsonObj.getString("errors"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });


                                            }

                                        } catch (Exception ex) {
                                            CollegeDetails.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    Toast.makeText(CollegeDetails.this, "Something went wrong, Please try after some time", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                addLocationDialog.dismiss();
                                e.printStackTrace();
                            } catch (IOException e) {
                                addLocationDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.employee_details_menu, menu);
        menu.findItem(R.id.action_update);
        menu.findItem(R.id.action_delete);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Name and city are set first, so they still appear if locationInfo fails to parse. Then the
     * non-empty parts among "name", "country", "state" and "area" are joined with commas. For
     * example, {"name":"Main Campus","country":"India","state":"","area":"North"} gives "Main
     * Campus,India,North".
     */
    private void setData() {
        try {
            collegeName.setText(college.getName());
            cityName.setText((college.getCityName()));

            try {
                JSONObject obj = new JSONObject(college.getLocationInfo());

                locationStr = "";
                // A comma is inserted only when something is already in locationStr, so the result
                // never starts with a comma.
                if(!obj.getString("name").equals(""))
                    locationStr = obj.getString("name").toString();
                if(!obj.getString("country").equals(""))
                    locationStr = locationStr+(locationStr.equals("") ? "" : ",")+obj.getString("country").toString();
                if(!obj.getString("state").equals(""))
                    locationStr = locationStr+(locationStr.equals("") ? "" : ",")+obj.getString("state").toString();
                if(!obj.getString("area").equals(""))
                    locationStr = locationStr+(locationStr.equals("") ? "" : ",")+obj.getString("area").toString();
                address.setText(locationStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
