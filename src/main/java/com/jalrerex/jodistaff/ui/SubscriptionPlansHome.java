/*
 * Lists the subscription plans of one category in a RecyclerView and opens AddSubscriptionPlan to
 * add or edit a plan. The category id comes from the launching intent's "id" extra, 0 if missing,
 * and is used both for the list query and for the add button. onResume queries the local Database
 * again each time the screen comes back to the foreground, so local changes made while another
 * screen was open show on return. The adapter calls back through OnCallback: openAddQuestion for
 * editing, and deleteQuestion, which asks for confirmation, posts the id to the server and, on
 * success, marks the local row archived and refreshes the list.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.SubscriptionPlanAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.SubscriptionPlan;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPlansHome extends AppCompatActivity  implements SubscriptionPlanAdapter.OnCallback {



    public static final String TAG = SubscriptionPlan.class.getSimpleName();
    public static final String PREF_NAME = "USER_PREFERENCES";
    private String allOptions;
    public static int index = -1;
    public static int top = -1;
    /**
     * Builds the network calls used by deleteQuestion.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    private RecyclerView listsView;
    List<SubscriptionPlan> subscriptionPlans = new ArrayList<>();
    LinearLayoutManager llm;
    Gson gson 	= new Gson();
    String searchInputStr = "";
    SharedPreferences sharedPreferences;
    private SubscriptionPlanAdapter adapter;
    JsonObject optionsObject;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_plan_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        setTitle("Subscription Plan Management");
        // Must come before any Database query. The first query runs in onResume, which follows
        // onCreate.
        Database.initiate(this);
        listsView			= (RecyclerView) findViewById(R.id.subscription_list);
        llm 				= new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        // When OPTIONS is missing the string is empty, and Gson returns null for empty input, so
        // optionsObject can be null.
        optionsObject = gson.fromJson(allOptions,JsonObject.class);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(SubscriptionPlansHome.this, AddSubscriptionPlan.class);
                // The category SubscriptionCategoryHome opened this list for; AddSubscriptionPlan reads it as "categoryId".
                intent.putExtra("categoryId", getIntent().getIntExtra("id", 0));
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        // setData runs on every resume, including the first one after onCreate, so the list is
        // filled there rather than in onCreate.
        setData();
        super.onResume();

    }

    private void setAdapter(){
        // The adapter is built once, on the first resume. Afterwards setData has replaced the list
        // field, so the new list has to be handed over through update before notifyDataSetChanged.
        if(adapter==null) {
            Log.d(TAG, "search: adapter null");
            adapter = new SubscriptionPlanAdapter(this, subscriptionPlans);
            listsView.setAdapter(adapter);
        }else {
            Log.d(TAG, "search: ");
            adapter.update(subscriptionPlans);
            adapter.notifyDataSetChanged();
        }

    }

    private void setData(){
        // Replaces the list reference with a fresh query each time: the plans of the category
        // SubscriptionCategoryHome opened this list for.
        subscriptionPlans = Database.getPlansByCategoryId(getIntent().getIntExtra("id", 0));
        Log.d(TAG,"setData:QUESTION "+subscriptionPlans.size());
        setAdapter();
    }



    @Override
    public void openAddQuestion(int id,int categoryId) {

        // Passes the id of the plan to edit together with its category.
        Intent intent = new Intent(this, AddSubscriptionPlan.class);
        intent.putExtra("id", id);
        intent.putExtra("categoryId", categoryId);
        Log.d(TAG, "openEmpDetails: "+id);
        startActivity(intent);
    }

    @Override
    public void deleteQuestion(final int id) {

        new MaterialDialog.Builder(this)
                .title("Delete Employee")
                .content("Are you sure you want to delete this Employee?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {

                        JSONObject postdata = new JSONObject();
                        try {
                            postdata.put("questionId", id);
                            // formSubmit may throw IOException, which is caught below. enqueue
                            // runs the request off the UI thread, so every UI change in the
                            // callbacks goes through runOnUiThread.
                            final Call call = dbHelper.formSubmit(SubscriptionPlansHome.this, "questions/archive", postdata, "POST");
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toasty.warning(SubscriptionPlansHome.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // string() reads the whole body into memory. Nothing uses the
                                    // response after the close that follows.
                                    String jsData = response.body().string();
                                    response.body().close();
                                    try {
                                        final JSONObject jsonObj = new JSONObject(jsData);
                                        // A missing status key throws JSONException. That is
                                        // caught below and only printed, so no message is shown to
                                        // the user.
                                        if (jsonObj.getString("status").matches("success")) {
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("isArchived", 1);
                                            // The update runs on the network callback thread,
                                            // before the switch to the UI thread. A return value
                                            // above 0 is treated as success.
                                            final int returnValue = Database.exeUpdateQuery("questions", contentValues, "id = " + id);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (returnValue > 0) {
                                                        Toasty.success(SubscriptionPlansHome.this, "Question Deleted", Toast.LENGTH_LONG).show();
                                                        // Calling onResume directly runs setData again,
                                                        // which re-queries the plans and refreshes the
                                                        // adapter.
                                                        onResume();
                                                    } else {
                                                        Toasty.warning(SubscriptionPlansHome.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });

                                        } else {

                                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Shows the server's error text. If the error key is
                                                        // missing, the JSONException is only printed.
                                                        CommonHelper.showError(SubscriptionPlansHome.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel only closes the dialog; no request is sent.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();

    }



}
