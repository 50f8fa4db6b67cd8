/*
 * A screen for creating a subscription plan or, when started with a nonzero "id" extra, for
 * editing that plan after loading it from the local Database. On submit, validate() checks the
 * form, the fields are packed into a JSON body, and ZDBHelper posts it to "plan/create" or
 * "plan/update". When the server reports "success", the returned "data" record is parsed into a
 * SubscriptionPlan and written locally with Database.addSubscriptionPlans. In edit mode an extra
 * menu item asks for confirmation, posts the id to "plan/archive", and then sets isArchived on the
 * local row. The fields planId, isactive and addPlanDialog are shared by onCreate, onResume, the
 * menu handlers and the network callbacks, and most of those branches depend on planId.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.SubscriptionPlan;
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

public class AddSubscriptionPlan extends AppCompatActivity {

    /**
     * Tag used by every Log.d call in this class except the response logs, which use their own
     * literal tag.
     */
    private static final String TAG = AddSubscriptionPlan.class.getSimpleName();
    /**
     * Name of the private preference file opened in onCreate.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    EditText planName, planDays, audioCallMinutes, amtINR, amtUSD, planDescription, videoCallMinutes, amtCGST, amtSGST;
    Gson gson = new Gson();
    Button submit;
    SharedPreferences sharedPreferences;
    SubscriptionPlan subscriptionPlan;
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Active flag for the plan, 1 for active and 0 for inactive. It is sent as "isActive", set by
     * the switch listener or copied from the loaded plan, and onResume pushes it back into the
     * switch.
     */
    int isactive = 0;
    Switch planSwitch;
    TextView switchText;
    /**
     * One field is shared by the save and delete progress dialogs. Callbacks dismiss whichever
     * dialog was shown last, and that dialog must exist before any callback can run.
     */
    MaterialDialog addPlanDialog = null;
    TextInputLayout questionsLayout;
    /**
     * 0 means add mode and any value above 0 means edit mode. The same value is used as the item
     * id of the Delete menu entry.
     */
    int planId = 0;
    /**
     * Read from the "categoryId" extra, defaulting to 0, and sent unchanged with every create or
     * update request.
     */
    int categoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscription_plan);
        Log.d(TAG, "onCreate: ");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar set on the previous line is the action bar, so the home arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A blank plan keeps the field non-null in add mode. Edit mode replaces it with the stored
        // record.
        subscriptionPlan = new SubscriptionPlan();
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Database must be initiated before getSubscriptionPlanData is called below.
        Database.initiate(this);
        Intent intent = getIntent();
        // getIntExtra returns 0 when the extra is absent, and 0 selects add mode.
        planId = intent.getIntExtra("id",0);
        try {
            categoryId = intent.getIntExtra("categoryId",0);
            Log.d(TAG, "CategoryID::"+categoryId);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            // Lets the window draw the status bar background. The try means a failure here only
            // leaves the default window look.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }catch (Exception e){
            e.printStackTrace();
        }

        planName = (EditText) findViewById(R.id.plan_name);
        planDays = (EditText) findViewById(R.id.plan_no_of_days);
        audioCallMinutes = (EditText) findViewById(R.id.plan_no_of_audio_minutes);
        videoCallMinutes = (EditText) findViewById(R.id.plan_no_of_video_minutes);
        amtINR = (EditText) findViewById(R.id.plan_amt_inr);
        amtUSD = (EditText) findViewById(R.id.plan_amt_usd);
        planSwitch = (Switch) findViewById(R.id.plan_switch);
        planDescription = (EditText) findViewById(R.id.plan_description);
        amtCGST = (EditText) findViewById(R.id.amt_cgst);
        amtSGST = (EditText) findViewById(R.id.amt_sgst);
        submit = (Button) findViewById(R.id.submit);
        switchText = (TextView) findViewById(R.id.switchText);
        switchText.setTextColor(Color.GREEN);

        // Edit mode fills every field from the local copy of the plan.
        if (planId != 0)
        {
            Log.d(TAG, "onCreate: ");
            subscriptionPlan = Database.getSubscriptionPlanData(planId);
            planName.setText(subscriptionPlan.getPlanName());
            // Appending "" turns the number into text. TextView.setText(int) would treat a plain
            // int as a string resource id; here 30 days is shown as "30".
            planDays.setText(subscriptionPlan.getNoOfDays()+"");
            audioCallMinutes.setText(subscriptionPlan.getAudioCallMinutes()+"");
            videoCallMinutes.setText(subscriptionPlan.getVideoCallMinutes()+"");
            amtINR.setText(subscriptionPlan.getAmtINR()+"");
            amtUSD.setText(subscriptionPlan.getAmtUSD()+"");
            planDescription.setText(subscriptionPlan.getDescription());
            // Only the variable is set here. The switch itself is updated in onResume, which runs
            // after onCreate.
            isactive = subscriptionPlan.getIsActive();
            // The CGST and SGST values are stored as strings, so they go into the fields without
            // conversion.
            amtCGST.setText(subscriptionPlan.getAmtCGST());
            amtSGST.setText(subscriptionPlan.getAmtSGST());
            Log.d(TAG, "subscriptionPlan==>"+subscriptionPlan.getCategoryId());
            setTitle("Update Plan");

        }else {
            setTitle("Add Plan");
        }


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubscriptionPlan();
            }
        });

        // Keeps isactive and the label in step with the switch. It also fires when onResume calls
        // setChecked with a value that differs from the current state.
        planSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    isactive=1;
                    switchText.setText("Active");
                    switchText.setTextColor(Color.GREEN);
                }
                else {
                    isactive=0;
                    switchText.setText("Inactive");
                    switchText.setTextColor(Color.RED);
                }
            }
        });

    }

    /**
     * Sends the form to the server and caches the result. If validation fails it returns before
     * any dialog is shown. Otherwise it shows a blocking progress dialog and enqueues an
     * asynchronous POST whose callbacks close that dialog.
     */
    private void addSubscriptionPlan() {
        Log.d(TAG, "addSubscriptionPlan: ");
        if (validate()) {
            try {
                JSONObject planObject = new JSONObject();
                String dialogText;
                String networkServiceEndpoint;


                // The mode decides the dialog text and the endpoint. The "id" key is only sent on
                // update, so create requests carry no id.
                if (planId > 0)
                {
                   dialogText = "Updating Plan";
                   networkServiceEndpoint = "plan/update";
                    planObject.put("id", planId);

                }
                else {
                    dialogText = "Adding Plan";
                     networkServiceEndpoint = "plan/create";
                }
                // Every text field is sent as a raw string, so 30 days goes out as "30" and not as
                // a number.
                planObject.put("planName", planName.getText().toString());
                planObject.put("noOfDays", planDays.getText().toString());
                planObject.put("noOfMinutesForAudio", audioCallMinutes.getText().toString());
                planObject.put("noOfMinutesForVideo",videoCallMinutes.getText().toString());
                planObject.put("amtINR", amtINR.getText().toString());
                planObject.put("amtUSD", null);
                planObject.put("description", planDescription.getText().toString());
                // Sent as the integer 0 or 1 taken from the switch state.
                planObject.put("isActive", isactive);
                planObject.put("categoryId", categoryId);
                planObject.put("cgstPercent", amtCGST.getText().toString());
                planObject.put("sgstPercent", amtSGST.getText().toString());

                Log.d(TAG, "addSubscriptionPlan: " + planObject.toString());

                // The dialog cannot be cancelled, so the user cannot submit again while a request
                // is in flight. It is themed through a ContextThemeWrapper around this activity.
                addPlanDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                        .content(dialogText)
                        .progress(true, 0)
                        .cancelable(false)
                        .progressIndeterminateStyle(true)
                        .show();

                // The request is only enqueued when CommonHelper reports a network. Otherwise the
                // else branch closes the dialog and shows a warning.
                if (CommonHelper.isNetworkAvailable(AddSubscriptionPlan.this)) {
                    // OkHttp runs enqueue callbacks on a background thread, so every dialog and
                    // toast call below is wrapped in runOnUiThread.
                    dbHelper.formSubmit(this, networkServiceEndpoint, planObject, "POST").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.warning(AddSubscriptionPlan.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                    addPlanDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // OkHttp lets a response body be read only once, so it is read
                                // into a string before the body is closed and parsed.
                                String jsonData = response.body().string();
                                Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : " + jsonData);
                                response.body().close();
                                // A body that is not JSON throws JSONException here, which leads
                                // to the generic "Something Went Wrong" warning below.
                                final JSONObject jsonObject = new JSONObject(jsonData);

                                // String.matches needs the whole value to match the pattern, so
                                // only exactly "success" counts. "Success" or "success!" take the
                                // failure branch.
                                if (jsonObject.getString("status").matches("success")) {
                                    // The database is initiated again before the local write that
                                    // follows in this callback.
                                    Database.initiate(AddSubscriptionPlan.this);
                                    List<SubscriptionPlan> subscriptionPlansList = new ArrayList<>();
                                    // A missing "data" object or "id" throws JSONException and
                                    // ends in the catch block below.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    SubscriptionPlan subscriptionPlan = new SubscriptionPlan();
                                    subscriptionPlan.setId(data.getInt("id"));
                                    // Each optional field is copied only when it is present, not
                                    // JSON null and not empty; otherwise the SubscriptionPlan
                                    // default stays. org.json getInt and getDouble coerce numeric
                                    // strings, so "30" becomes 30, while a non-numeric value
                                    // throws JSONException.
                                    if (data.has("planName") && !data.isNull("planName") && !data.getString("planName").equals("") && data.getString("planName") != null) {
                                        subscriptionPlan.setPlanName(data.getString("planName"));
                                    }
                                    if (data.has("noOfDays") && !data.isNull("noOfDays") && !data.getString("noOfDays").equals("") && data.getString("noOfDays") != null) {
                                        subscriptionPlan.setNoOfDays(data.getInt("noOfDays"));
                                    }
                                    if (data.has("amtINR") && !data.isNull("amtINR") && !data.getString("amtINR").equals("") && data.getString("amtINR") != null) {
                                        subscriptionPlan.setAmtINR(data.getDouble("amtINR"));
                                    }
                                    if (data.has("amtUSD") && !data.isNull("amtUSD") && !data.getString("amtUSD").equals("") && data.getString("amtUSD") != null) {
                                        subscriptionPlan.setAmtUSD(data.getDouble("amtUSD"));
                                    }
                                    if (data.has("isArchived") && !data.isNull("isArchived") && !data.getString("isArchived").equals("") && data.getString("isArchived") != null) {
                                        subscriptionPlan.setIsArchived(data.getInt("isArchived"));
                                    }
                                    if (data.has("isActive") && !data.isNull("isActive") && !data.getString("isActive").equals("") && data.getString("isActive") != null) {
                                        subscriptionPlan.setIsActive(data.getInt("isActive"));
                                    }
                                    if (data.has("description") && !data.isNull("description") && !data.getString("description").equals("") && data.getString("description") != null) {
                                        subscriptionPlan.setDescription(data.getString("description"));
                                    }
                                    if (data.has("categoryId") && !data.isNull("categoryId") && !data.getString("categoryId").equals("") && data.getString("categoryId") != null) {
                                        subscriptionPlan.setCategoryId(data.getInt("categoryId"));
                                    }
                                    if (data.has("cgstPercent") && !data.isNull("cgstPercent") && !data.getString("cgstPercent").equals("") && data.getString("cgstPercent") != null) {
                                        // Tax percentages are kept as strings, matching how the
                                        // form reads and shows them.
                                        subscriptionPlan.setAmtCGST(data.getString("cgstPercent"));
                                    }
                                    if (data.has("sgstPercent") && !data.isNull("sgstPercent") && !data.getString("sgstPercent").equals("") && data.getString("sgstPercent") != null) {
                                        subscriptionPlan.setAmtSGST(data.getString("sgstPercent"));
                                    }
                                    if (data.has("noOfMinutesForAudio") && !data.isNull("noOfMinutesForAudio") && !data.getString("noOfMinutesForAudio").equals("") && data.getString("noOfMinutesForAudio") != null) {
                                        subscriptionPlan.setAudioCallMinutes(data.getInt("noOfMinutesForAudio"));
                                    }
                                    if (data.has("noOfMinutesForVideo") && !data.isNull("noOfMinutesForVideo") && !data.getString("noOfMinutesForVideo").equals("") && data.getString("noOfMinutesForVideo") != null) {
                                        subscriptionPlan.setVideoCallMinutes(data.getInt("noOfMinutesForVideo"));
                                    }
                                    // The list always holds exactly this one plan, so the size
                                    // check below always passes and the plan is written locally.
                                    subscriptionPlansList.add(subscriptionPlan);
                                    if (subscriptionPlansList.size() > 0) {
                                        Log.d(TAG, "ADDEMP");
                                        Database.addSubscriptionPlans(subscriptionPlansList);
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The toast wording follows the mode. The dialog is
                                            // then dismissed and the activity is closed.
                                            if (planId > 0) {
                                                Toasty.success(AddSubscriptionPlan.this, "Plan Updated", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toasty.success(AddSubscriptionPlan.this, "Plan Added", Toast.LENGTH_SHORT).show();
                                            }
                                            addPlanDialog.dismiss();
                                            finish();
                                            onBackPressed();
                                        }
                                    });
                                } else {
                                    // Status other than "success": the server's "error" text is
                                    // shown. If that key is missing, the JSONException is caught
                                    // inside the runnable after the dialog is already dismissed.
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObject.toString());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addPlanDialog.dismiss();
                                                CommonHelper.showError(AddSubscriptionPlan.this, jsonObject.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } catch (JSONException | IOException e) {
                                // Covers a body that cannot be read or parsed, and any missing
                                // required key in "data".
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addPlanDialog.dismiss();
                                        Toasty.warning(AddSubscriptionPlan.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // The progress dialog is not cancelable, so close it when nothing is sent
                    addPlanDialog.dismiss();
                    Toasty.warning(AddSubscriptionPlan.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Brings the switch and label in line with isactive each time the screen resumes. Because this
     * runs after onCreate, edit mode shows the loaded status, while add mode shows Inactive since
     * isactive starts at 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isactive == 1)
        {
            planSwitch.setChecked(true);
            switchText.setText("Active");
            switchText.setTextColor(Color.GREEN);
        }
        else {
            planSwitch.setChecked(false);
            switchText.setText("Inactive");
            switchText.setTextColor(Color.RED);
        }
    }


    /**
     * The Delete item exists only in edit mode. Its item id is planId, so onOptionsItemSelected
     * can recognise it; for example plan 12 gives the item id 12.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (planId > 0)
        {
            MenuItem itemDelete = menu.add(0,  planId, 100, "Delete");
            itemDelete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemDelete.setIcon(R.drawable.ic_delete);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        else if (id == planId)
        {
            deletePlan();
        }

        // Every branch still falls through to the superclass, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then archives the plan. The positive button shows the shared progress
     * dialog and posts the id to "plan/archive". On success the local subscriptionPlan row gets
     * isArchived = 1 rather than being removed. The negative button only closes the confirmation
     * dialog.
     */
    private void deletePlan() {
        new MaterialDialog.Builder(this).title("Delete Subsciption Plan").content("Are you sure you want to delete this Plan?").positiveText("Delete").negativeText("Cancel").cancelable(true).positiveColor(getResources().getColor(android.R.color.holo_red_dark)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                addPlanDialog = new MaterialDialog.Builder(new ContextThemeWrapper(AddSubscriptionPlan.this, R.style.AppTheme))
                        .content("Deleting Plan")
                        .progress(true, 0)
                        .cancelable(false)
                        .progressIndeterminateStyle(true)
                        .show();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", planId);
                    // No connectivity check comes before this call, so an offline device reaches
                    // onFailure, which closes the dialog and shows a warning.
                    dbHelper.formSubmit(AddSubscriptionPlan.this, "plan/archive", jsonObject, "POST").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addPlanDialog.dismiss();
                                    Toasty.warning(AddSubscriptionPlan.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();

                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String jsonData = response.body().string();
                                response.body().close();
                                // The parsed response shadows the request object of the same name
                                // declared above.
                                final JSONObject jsonObject = new JSONObject(jsonData);

                                if (jsonObject.getString("status").matches("success")) {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("isArchived", 1);
                                    // The returned count is the number of local rows the update
                                    // reports, and the where clause is built from the int id, so
                                    // plan 12 gives "id = 12".
                                    final int returnValue = Database.exeUpdateQuery("subscriptionPlan", contentValues,
                                            "id = " + planId);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success is shown only when at least one local row
                                            // changed. A count of 0 gives a warning even though
                                            // the server reported success.
                                            if (returnValue > 0) {
                                                Toasty.success(AddSubscriptionPlan.this, "Plan Deleted", Toast.LENGTH_LONG).show();
                                                onBackPressed();
                                            } else {
                                                Toasty.warning(AddSubscriptionPlan.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                            }
                                            addPlanDialog.dismiss();
                                        }
                                    });
                                } else {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObject.toString());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                addPlanDialog.dismiss();
                                                // Shows the server's "error" text. If the key is
                                                // missing, the exception is only printed and the
                                                // dialog has already been dismissed.
                                                CommonHelper.showError(AddSubscriptionPlan.this, jsonObject.getString("error"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException | IOException e) {
                                // A body that cannot be read or is not JSON ends here with a
                                // generic warning.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addPlanDialog.dismiss();
                                        Toasty.warning(AddSubscriptionPlan.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Exceptions from building the request are only printed, with no message shown
                    // to the user.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Cancel only closes the confirmation, so nothing is sent.
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing its toast and
     * returning false. For example, with name and days filled but audio minutes empty, it shows
     * "Please enter Plan Audio Call Minutes" and the later fields are not checked. Only exact
     * emptiness is tested, so a field holding just spaces passes, and the USD amount is not
     * checked at all.
     */
    private boolean validate() {
        if (planName.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Plan Name", Toast.LENGTH_LONG).show();
            return false;
        } else if (planDays.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Plan Days", Toast.LENGTH_LONG).show();
            return false;
        } else if (audioCallMinutes.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Plan Audio Call Minutes", Toast.LENGTH_LONG).show();
            return false;
        }else if (videoCallMinutes.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Plan Video Call Minutes", Toast.LENGTH_LONG).show();
            return false;
        } else if (amtINR.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Amount(INR)", Toast.LENGTH_LONG).show();
            return false;
        } else if (planDescription.getText().toString().equals("")) {
            Toasty.error(this, "Please enter Plan Description", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (amtCGST.getText().toString().equals("")) {
            Toasty.error(this, "Please enter cGST", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (amtSGST.getText().toString().equals("")) {
            Toasty.error(this, "Please enter sGST", Toast.LENGTH_LONG).show();
            return false;
        }

        // Every checked field is non-empty, so addSubscriptionPlan goes on to build the request.
        return true;
    }
}
