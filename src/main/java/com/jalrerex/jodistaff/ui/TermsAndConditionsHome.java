/*
 * Lets a user edit the terms text, save it to the server, and cache the saved record in the local
 * Database. On resume the field is filled from the first record Database returns. Submit builds a
 * JSON body for the "preferences/update" endpoint and posts it through ZDBHelper, with the reply
 * handled on OkHttp's background thread. A "success" reply becomes a TermsAndConditions record
 * that is stored locally, confirmed with a toast, and the screen closes. A connection failure
 * shows a warning, while other replies, parse errors and a missing network leave the screen
 * unchanged.
 */
package com.jalrerex.jodistaff.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.TermsAndConditions;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionsHome extends AppCompatActivity {

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = TermsAndConditionsHome.class.getSimpleName();

    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    EditText termsAndConditionText;
    Button submit;

    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * Filled from the local database in onResume; updateTerms builds its own list and never writes
     * this field.
     */
    List<TermsAndConditions> termsAndConditions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        termsAndConditionText = findViewById(R.id.TermsAndConditionText);
        submit = findViewById(R.id.submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTerms();
            }
        });

        // Runs before onResume, which reads from Database, since Android always calls onCreate
        // ahead of onResume.
        Database.initiate(this);
    }

    private void updateTerms() {
        try {
            // The body identifies the preference by id and key and carries the edited text
            // unchanged as prefValue.
            JSONObject object = new JSONObject();
            object.put("prefId", 2);
            object.put("prefKey", "termsAndCond");
            object.put("prefValue", termsAndConditionText.getText().toString());
            Log.d(TAG, "updateTerms: " + object.toString());

            // With no network nothing is sent and the user gets no message.
            if (CommonHelper.isNetworkAvailable(this)) {
                // The request runs asynchronously; OkHttp calls both callbacks on a background
                // thread, so any UI work is posted through runOnUiThread.
                dbHelper.formSubmit(this, "preferences/update", object, "POST").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        TermsAndConditionsHome.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(TermsAndConditionsHome.this,
                                        "Could not connect, Please try after some time",
                                        Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body at once and can be consumed only one time,
                        // so the text is kept in responseData for logging and parsing.
                        final String responseData = response.body().string();
                        Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : " + responseData);
                        response.body().close();
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String status = jsonObject.getString("status");
                            // matches takes a regex, but "success" has no special characters, so
                            // only an exact "success" passes; "Success" or "success " leave the
                            // screen as it was.
                            if (status.matches("success")) {
                                Database.initiate(TermsAndConditionsHome.this);
                                // A local list, separate from the field of the same name, so the
                                // screen's list changes only when onResume reloads it.
                                List<TermsAndConditions> termsAndConditions = new ArrayList<>();

                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                TermsAndConditions termsAndCondition = new TermsAndConditions();

                                // id is read without a guard; a missing id throws JSONException,
                                // caught below, which skips the store and the toast.
                                termsAndCondition.setId(dataObject.getInt("id"));
                                // Each optional value is copied only when the key exists, is not
                                // JSON null and is not an empty string; for example "prefKey":null
                                // or "prefKey":"" leaves the setter uncalled.
                                if (dataObject.has("prefKey") && !dataObject.isNull("prefKey") &&
                                        !dataObject.getString("prefKey").equals("")
                                        && dataObject.getString("prefKey") != null) {
                                    termsAndCondition.setPrefKey(dataObject.getString("prefKey"));
                                }
                                if (dataObject.has("prefValue") && !dataObject.isNull("prefValue") &&
                                        !dataObject.getString("prefValue").equals("")
                                        && dataObject.getString("prefValue") != null) {
                                    termsAndCondition.setPrefValue(dataObject.getString("prefValue"));
                                }
                                if (dataObject.has("createdBy") && !dataObject.isNull("createdBy") &&
                                        !dataObject.getString("createdBy").equals("")
                                        && dataObject.getString("createdBy") != null) {
                                    // getInt also accepts numeric strings, so "createdBy":"7" sets
                                    // 7; non-numeric text throws and abandons the whole save.
                                    termsAndCondition.setCreatedBy(dataObject.getInt("createdBy"));
                                }
                                if (dataObject.has("updatedBy") && !dataObject.isNull("updatedBy") &&
                                        !dataObject.getString("updatedBy").equals("")
                                        && dataObject.getString("updatedBy") != null) {
                                    termsAndCondition.setUpdatedBy(dataObject.getInt("updatedBy"));
                                }
                                if (dataObject.has("createdOn") && !dataObject.isNull("createdOn") &&
                                        !dataObject.getString("createdOn").equals("")
                                        && dataObject.getString("createdOn") != null) {
                                    termsAndCondition.setCreatedOn(dataObject.getString("createdOn"));
                                }
                                if (dataObject.has("updatedOn") && !dataObject.isNull("updatedOn") &&
                                        !dataObject.getString("updatedOn").equals("")
                                        && dataObject.getString("updatedOn") != null) {
                                    termsAndCondition.setUpdatedOn(dataObject.getString("updatedOn"));
                                }
                                if (dataObject.has("isArchived") && !dataObject.isNull("isArchived") &&
                                        !dataObject.getString("isArchived").equals("")
                                        && dataObject.getString("isArchived") != null) {
                                    termsAndCondition.setIsArchived(dataObject.getInt("isArchived"));
                                }
                                // The list now holds the record built above, so the size check
                                // passes and the list is handed to the local database.
                                termsAndConditions.add(termsAndCondition);
                                if (termsAndConditions.size() > 0) {
                                    Log.d(TAG, "ADDEMP");
                                    Database.addTermsAndConditions(termsAndConditions);
                                }
                                termsAndConditions.add(termsAndCondition);
                                if (termsAndConditions.size() > 0) {
                                    Log.d(TAG, "ADDEMP");
                                    Database.addTermsAndConditions(termsAndConditions);
                                }
                                // Toast and navigation touch views, so they are posted to the UI
                                // thread; onBackPressed closes this screen after a save.
                                TermsAndConditionsHome.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.success(TermsAndConditionsHome.this, "Terms And Conditions Updated",
                                                Toast.LENGTH_SHORT).show();
                                        TermsAndConditionsHome.this.onBackPressed();
                                    }
                                });
                            }
                        } catch (JSONException erj) {
                            erj.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setTermsAndConditions() {
        // Shows the first stored record's prefValue; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        termsAndConditionText.setText(termsAndConditions.get(0).getPrefValue());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setData must run first so setTermsAndConditions reads the list just loaded from the
        // database.
        setData();
        setTermsAndConditions();
    }

    private void setData() {
        termsAndConditions = Database.getTermsAndConditions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system Back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
