/*
 * Shows the options of one question in a list and lets the user add, edit or archive them; the
 * question id arrives as the "id" intent extra. onCreate shows a cancelable progress dialog and
 * wires up the views. Each onResume calls setData, which reads the question text from the local
 * Database and then calls getOptions. getOptions fetches the options from the "question/options"
 * endpoint, saves a non-empty result locally, and on the UI thread creates or refreshes the single
 * OptionsAdapter. Adapter callbacks either open AddOptions to edit a row or confirm an archive,
 * which posts to the server, marks the local row archived and reloads through onResume.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.OptionsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Options;
import com.jalrerex.jodistaff.model.Questions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OptionsAdapter.OnCallback so list rows can call back into openAddQuestion and
 * openOptions.
 */
public class OptionsHome extends AppCompatActivity implements OptionsAdapter.OnCallback {
    private static final String TAG = OptionsHome.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    private RecyclerView listsView;
    public static int index = -1;
    public static int top = -1;
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * The list that setAdapter hands to the adapter; getOptions builds and shows its own list
     * instead.
     */
    List<Options> options = new ArrayList<>();
    Gson gson = new Gson();
    private OptionsAdapter adapter;
    String searchInputStr = "";
    SharedPreferences sharedPreferences;
    /**
     * The loading dialog shared by onCreate and getOptions; getOptions dismisses it when offline,
     * on connection failure, on success and on a server-reported error.
     */
    MaterialDialog progress = null;
    /**
     * Stays 0 unless the intent carries "id". It is sent as "questionId" both to the server and to
     * AddOptions.
     */
    int questionId = 0;
    LinearLayoutManager llm;
    private String allOptions;
    JsonObject optionsObject;
    private TextView searchInput;
    Questions queObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before setContentView, so it covers the whole first load. Its cancel
        // button dismisses it and leaves the screen through onBackPressed.
        progress = new MaterialDialog.Builder(new ContextThemeWrapper(OptionsHome.this, R.style.AppTheme))
                .content("Loading Options...")
                .progress(true, 0)
                .negativeText("cancel")
                .cancelable(true)
                .progressIndeterminateStyle(true)
                .negativeColor(Color.RED)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        progress.dismiss();
                        onBackPressed();
                    }
                })
                .show();
        setContentView(R.layout.activity_options_home);
        Intent qsIntent = getIntent();
        // Without the "id" extra, questionId keeps its value of 0, and 0 is still used for the
        // local lookup and the request.
        if (qsIntent.hasExtra("id")) {
            questionId = qsIntent.getIntExtra("id", 0);
            Log.d(TAG, "questionId: " + questionId);

        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Options Management");
        // This has to run before onResume, because setData reads the question from Database there.
        Database.initiate(this);
        // This field shows the question's text, which setData fills in; it is not used for
        // searching anywhere in this class.
        searchInput = findViewById(R.id.search);

        listsView = (RecyclerView) findViewById(R.id.question_list);
        llm = new LinearLayoutManager(OptionsHome.this);
        listsView.setLayoutManager(llm);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        optionsObject = gson.fromJson(allOptions, JsonObject.class);

        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        // The floating button passes only questionId to AddOptions, while openAddQuestion also
        // passes the option's "id".
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addOption = new Intent(OptionsHome.this, com.jalrerex.jodistaff.ui.AddOptions.class);
                addOption.putExtra("questionId", questionId);
                startActivity(addOption);
            }
        });
    }

    /**
     * Fetches the options of questionId from the server. Each change to the UI is posted to the
     * main thread, because OkHttp runs enqueue callbacks on a background thread.
     */
    private void getOptions(int questionId) {

        JSONObject params = new JSONObject();
        // When offline, no request is sent; the user sees a warning and the dialog is closed.
        if (!CommonHelper.isNetworkAvailable(OptionsHome.this)) {
            Toasty.warning(OptionsHome.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            progress.dismiss();
        } else {
            try {

                params.put("questionId", questionId);
                // formSubmit builds the call and enqueue runs it asynchronously, so getOptions
                // returns before any result arrives.
                dbHelper.formSubmit(this, "question/options", params, "GET").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        OptionsHome.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(OptionsHome.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is copied to a String before being
                        // closed and parsed.
                        final String responses = response.body().string();
                        response.body().close();
                        Log.d(TAG, "onResponse: " + responses.toString());
                        try {
                            final JSONObject jsonObj = new JSONObject(responses);
                            // String.matches needs the whole value to match, so the status must be
                            // exactly "success".
                            if (jsonObj.getString("status").matches("success")) {

                                Log.d(TAG, "onResponse: " + jsonObj.toString());
                                JSONArray optionsArray = jsonObj.getJSONArray("data");
                                final List<Options> newList = new ArrayList<>();
                                for (int i = 0; i < optionsArray.length(); i++) {

                                    if (optionsArray.getJSONObject(i) != null) {
                                        final JSONObject optionObj = optionsArray.getJSONObject(i);
                                        Options s = new Options();
                                        Log.d(TAG, "onResponse: " + optionObj);
                                        // id, questionId, optionText and createdOn are required.
                                        // If one is missing, JSONException is thrown and caught by
                                        // the outer handler, which only logs it, so the list on
                                        // screen stays as it was.
                                        s.setId(optionObj.getInt("id"));
                                        s.setQuestionId(optionObj.getInt("questionId"));
                                        s.setOptionText(optionObj.getString("optionText"));
                                        s.setCreatedOn(optionObj.getString("createdOn"));
                                        // updatedOn is copied only when present, non-null and
                                        // non-empty; otherwise the Options object keeps its
                                        // default.
                                        if (optionObj.has("updatedOn") && !optionObj.isNull("updatedOn") && !optionObj.getString("updatedOn").equals("") && optionObj.getString("updatedOn") != null) {
                                            s.setUpdatedOn(optionObj.getString("updatedOn"));
                                        }
                                        // isArchived is read as an int, and only when the key is
                                        // present and not JSON null.
                                        if (optionObj.has("isArchived") && !optionObj.isNull("isArchived")) {
                                            s.setIsArchived(optionObj.getInt("isArchived"));
                                        }

                                        newList.add(s);
                                    }

                                }
                                // Only a non-empty result is stored locally. An empty reply still
                                // reaches the adapter below and clears the list.
                                if (newList.size() > 0) {
                                    Database.addOptions(newList);
                                }
                                OptionsHome.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The adapter is created on the first load; later loads
                                        // reuse it through update and notifyDataSetChanged, so the
                                        // RecyclerView keeps the same adapter.
                                        if (adapter == null) {
                                            Log.d(OptionsHome.TAG, "search: adapter null");
                                            adapter = new OptionsAdapter(OptionsHome.this, newList);
                                            listsView.setAdapter(adapter);
                                        } else {
                                            Log.d(OptionsHome.TAG, "search: ");
                                            adapter.update(newList);
                                            adapter.notifyDataSetChanged();
                                        }
                                        progress.dismiss();
                                    }
                                });

                            } else {
                                // If status is not "success", the dialog is closed and the reply's
                                // "error" text is shown; a reply without "error" is only logged.
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                OptionsHome.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progress.dismiss();
                                            CommonHelper.showError(OptionsHome.this, jsonObj.getString("error"));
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar's up arrow is handled as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return (super.onOptionsItemSelected(item));
    }

    /**
     * This runs after onCreate and again each time the screen returns, for example from
     * AddOptions, so the list is fetched again after each add or edit.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        setData();
    }


    /**
     * Uses the same create-once-then-update logic as getOptions, but with the options field.
     */
    private void setAdapter() {

        if (adapter == null) {
            Log.d(TAG, "search: adapter null");
            adapter = new OptionsAdapter(OptionsHome.this, options);
            listsView.setAdapter(adapter);
        } else {
            Log.d(TAG, "search: ");
            adapter.update(options);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed question lookup is caught and logged, so the options are still fetched. Because
     * searchInput is set inside the same try, it keeps its old text in that case.
     */
    private void setData() {
        try {
            // Database.initiate in onCreate must have run before this local read.
            queObj = Database.getQuestionData(questionId);
            Log.d(TAG, "setData:QUESTION " + gson.toJson(queObj));

            searchInput.setText(queObj.getQuestion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getOptions(questionId);
        Log.d(TAG, "setData:QUESTION " + options.size());

    }


    /**
     * The edit path passes the chosen option's id together with questionId.
     */
    @Override
    public void openAddQuestion(int id) {
        Intent addOption = new Intent(OptionsHome.this, AddOptions.class);
        addOption.putExtra("id", id);
        addOption.putExtra("questionId", questionId);
        Log.d(TAG, "openEmpDetails: " + id);
        startActivity(addOption);

    }

    /**
     * Adapter callback: asks for confirmation, then posts the given id as "optionId" to
     * "question/options/archive".
     */
    @Override
    public void openOptions(final int id) {
        new MaterialDialog.Builder(OptionsHome.this)
                .title("Delete Employee")
                .content("Are you sure you want to delete this Employee?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        JSONObject obj = new JSONObject();
                        try {
                            // The server identifies the option to archive by the "optionId" key.
                            obj.put("optionId", id);
                            dbHelper.formSubmit(OptionsHome.this, "question/options/archive", obj, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    OptionsHome.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toasty.warning(OptionsHome.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    final String responses = response.body().string();
                                    response.body().close();
                                    try {
                                        final JSONObject jsonObj = new JSONObject(responses);
                                        // The local row is changed only after the server reports
                                        // success, so a refused or failed request leaves local
                                        // data as it was.
                                        if (jsonObj.getString("status").matches("success")) {
                                            ContentValues archivedValues = new ContentValues();
                                            archivedValues.put("isArchived", 1);
                                            // The local "options" row with this id gets isArchived
                                            // set to 1; a positive return value counts as success.
                                            final int returnValue = Database.exeUpdateQuery("options", archivedValues, ("id = " + id));
                                            OptionsHome.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (returnValue > 0) {
                                                        Toasty.success(OptionsHome.this, "Question Deleted", Toast.LENGTH_LONG).show();
                                                        // onResume is called directly to run setData again
                                                        // and fetch the list again, so the archived option
                                                        // is refreshed from the server.
                                                        onResume();
                                                    } else {
                                                        Toasty.warning(OptionsHome.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                                    }

                                                }
                                            });

                                        } else {
                                            // A server-reported failure shows the reply's "error"
                                            // text; no dialog needs closing on this path.
                                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                            OptionsHome.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        CommonHelper.showError(OptionsHome.this, jsonObj.getString("error"));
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
                        // Cancelling only closes the dialog, and no request is sent.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
