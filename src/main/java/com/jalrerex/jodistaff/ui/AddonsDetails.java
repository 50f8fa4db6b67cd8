/*
 * Shows one stored addon and offers edit and delete actions for it. The record is read from the
 * local Database by the "id" extra on every resume, so changes saved in AddonsAdd appear on
 * return. The update action opens AddonsAdd with the same id, and the delete action asks for
 * confirmation, posts the id to "addon/archive", and on success removes the local row and closes
 * the screen. setData fills the text views and loads the photo with Glide.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.jalrerex.jodistaff.model.Addons;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddonsDetails extends AppCompatActivity {
    private static final String TAG = AddonsDetails.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    /**
     * Reloaded from Database in onResume; setData reads every field from it.
     */
    Addons addons;
    TextView name, description, amtINR, amtCGSTINR, amtSGSTINR, terms, order;
    ImageView image;

    Gson gson = new Gson();
    /**
     * Taken from the "id" extra; 0 when no extra was passed, in which case the options menu is not
     * shown.
     */
    int addonsId = 0;
    String baseUrl = "",layoutTitle;
    ZDBHelper dbHelper = new ZDBHelper();
    SharedPreferences sharedPreferences, devSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons_details);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        addonsId = getIntent().getIntExtra("id", 0);
        Log.d(TAG, "addonsId" + addonsId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        name = (TextView) findViewById(R.id.name);
        description = (TextView) findViewById(R.id.description);
        amtINR = (TextView) findViewById(R.id.amtINR);
        amtCGSTINR = (TextView) findViewById(R.id.amtCGSTINR);
        amtSGSTINR = (TextView) findViewById(R.id.amtSGSTINR);
        terms = (TextView) findViewById(R.id.terms);
        order = (TextView) findViewById(R.id.order);
        image = (ImageView) findViewById(R.id.image);
        try {
            // Lets the window draw its own system bar backgrounds instead of a translucent status
            // bar; any failure here is only logged.
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setTitle(layoutTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume instead of onCreate refreshes the view after an edit made in
        // AddonsAdd.
        addons = Database.getAddonsData(addonsId);
        Log.d(TAG, "details::" + gson.toJson(addons));
        setTitle(addons.getName());
        setData();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating, because this runs each time the menu is prepared
        // and would otherwise add duplicate items.
        if (addonsId > 0) {
            menu.clear();
            getMenuInflater().inflate(R.menu.news_details_menu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.news_action_update) {
            // Opens the editor in update mode; this screen stays below it and reloads in onResume
            // when the user returns.
            Intent intent = new Intent(this, AddonsAdd.class);
            intent.putExtra("id", addonsId);
            startActivity(intent);
        } else if (id == R.id.news_action_delete) {
            // Deletion needs a positive confirmation; Cancel only closes the dialog.
            new MaterialDialog.Builder(this)
                    .title("Delete Addons")
                    .content("Are you sure you want to delete this Addons")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The request body carries only the id, e.g. {"id": 7}.
                            JSONObject object = new JSONObject();
                            try {
                                Log.d(TAG, "LOCATION PARAMETERS");
                                object.put("id", addonsId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "" + gson.toJson(object));
                            // Non-cancellable progress dialog, closed on every outcome handled
                            // below.
                            final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(AddonsDetails.this, R.style.AppTheme))
                                    .content("Deleting Addons...")
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .progressIndeterminateStyle(true)
                                    .show();
                            try {
                                Call call = dbHelper.formSubmit(AddonsDetails.this, "addon/archive", object, "POST");

                                // Callbacks run on a background thread, so each UI change is
                                // posted with runOnUiThread.
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addLocationDialog.dismiss();
                                                Toast.makeText(AddonsDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            final String body = response.body().string();
                                            response.body().close();
                                            Log.d(TAG, "" + body);
                                            final JSONObject jsonObj = new JSONObject(body);
                                            // Only an exact "success" status removes the local
                                            // row; e.g. id 7 deletes with the condition "id = 7".
                                            if (jsonObj.getString("status").matches("success")) {
                                                Database.deleteQuery("addons", "id = " + addonsId);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Toasty.success(AddonsDetails.this, "Addon Deleted", Toast.LENGTH_LONG).show();
                                                        addLocationDialog.dismiss();
                                                        // After the row is deleted the screen closes, so
                                                        // onResume does not reload a record that is gone.
                                                        onBackPressed();
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            addLocationDialog.dismiss();
                                                            // A non-success reply shows the server's text under
                                                            // "errors"; if that key is absent, only the stack
                                                            // trace is logged.
                                                            CommonHelper.showError(AddonsDetails.this, jsonObj.getString("errors"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            // Any failure reading or parsing the response
                                            // dismisses the dialog and tells the user.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    Toast.makeText(AddonsDetails.this, "Could not delete Addon, Please try after some time", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                // If building the call fails, the dialog is closed without a
                                // message to the user.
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
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the views from the current record; it must run after addons has been loaded.
     */
    public void setData() {
        name.setText(addons.getName());
        description.setText(addons.getDescription());
        amtINR.setText(addons.getAmtINR());
        amtCGSTINR.setText(addons.getCGSTINR());
        amtSGSTINR.setText(addons.getSGSTINR());
        terms.setText(addons.getTerms());
        // Order is shown only when positive; otherwise the view keeps whatever text it had before.
        if (addons.getOrder() > 0) {
            order.setText(addons.getOrder() + "");
        }
        // Shared Glide options: images are center-cropped, and the daily_prayers drawable is shown
        // when a load fails.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.apply(RequestOptions.centerCropTransform());
        requestOptions.error(R.drawable.daily_prayers);


        // A fixed placeholder image is requested first.
        Glide.with(this)
                .setDefaultRequestOptions(requestOptions)
                .load("https://static.example/" + "assets" + "/" + "dailyPrayers" + ".jpg")
                .into(image);

        // The addon's photo is loaded into the same ImageView, which replaces the earlier request,
        // so this load decides what is finally shown; when no photo is set, photoUrl stays empty.
        String photoUrl = "";
        // Use the addon's photo if one is set
        if (addons.getPhoto() != null && !addons.getPhoto().equals("")) {
            photoUrl = addons.getPhoto();
        }
        Glide.with(this)
                .setDefaultRequestOptions(requestOptions)
                .load(photoUrl)
                .into(image);
    }
}
