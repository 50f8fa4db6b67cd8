/*
 * Lets a user create an option for a question, or edit or archive an existing one, by posting form
 * data to a server and copying the server's reply into the local store. onCreate reads the "id"
 * and "questionId" extras. A nonzero id pre-fills the text from Database.getOptionsData, and a
 * positive id turns on update mode and adds a Delete menu item. The submit listener builds a JSON
 * body, shows a blocking progress dialog and sends the body with dbHelper.formSubmit. The OkHttp
 * callbacks run off the main thread, so every UI change inside them goes through runOnUiThread. On
 * a "success" status the returned option is saved with Database.addOptions and the screen closes,
 * while archiving instead sets isArchived to 1 on the local row.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Options;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOptions extends AppCompatActivity {

    private static final String TAG = AddOptions.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * question is the field whose text is sent as optionText and pre-filled in update mode.
     */
    EditText question, answers;
    TextInputLayout questionsLayout, answersLayout;
    Button submit;
    Gson gson = new Gson();
    /**
     * Kept as a field so the network callbacks, which run later on another thread, can dismiss the
     * same dialog.
     */
    private MaterialDialog addMemberDialog;
    ZDBHelper dbHelper = new ZDBHelper();
    SharedPreferences sharedPreferences;
    /**
     * Replaced by the stored record when an existing option is opened for editing.
     */
    Options option;
    /**
     * 0 means create mode; a positive value selects the update endpoint, adds the Delete menu item
     * and also serves as that item's menu id.
     */
    int optionId;
    /**
     * Sent with every create and update request; it is 0 when the extra is missing.
     */
    int questionId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options_add);
        Log.d(TAG, "onCreate: ");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which maps it to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        option = new Options();

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Initialised before getOptionsData below, which reads the stored option in update mode.
        Database.initiate(this);
        Intent intent = getIntent();
        optionId = intent.getIntExtra("id", 0);
        questionId=intent.getIntExtra("questionId",0);
        // Lets the activity draw the status bar background itself instead of using a translucent
        // status bar; any failure is only logged so the screen still opens.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        question = (EditText) findViewById(R.id.questions);
        answers=(EditText) findViewById(R.id.answers);
        answersLayout=(TextInputLayout) findViewById(R.id.answers_container);
        submit = (Button) findViewById(R.id.submit);
        if (optionId != 0) {
            Log.d(TAG, "onCreate: ");
            // Loads the stored option and puts its text into the field; getOptionText must not
            // return null here, or the toString call throws.
            option = Database.getOptionsData(optionId);
            question.setText(option.getOptionText().toString());
            setTitle("Update Option");
        } else {
            setTitle("Add Option");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "cooming here");
                Log.d(TAG, "optionId::"+optionId);
                try {
                    String requrl = "";
                    String dialogMsg = "";
                    JSONObject data = new JSONObject();
                    // The update body carries optionId plus text and questionId; the create body
                    // has only text and questionId. Example: optionId 12, text "Yes", questionId 4
                    // gives POST question/options/update with
                    // {"optionId":12,"optionText":"Yes","questionId":4}.
                    if (optionId > 0) {
                        requrl = "question/options/update";

                        data.put("optionId", optionId);
                        dialogMsg = "Updating options...";
                    } else {
                        requrl = "question/options/create";
                        dialogMsg = "Creating options...";
                    }
                    data.put("optionText", question.getText().toString());
                    data.put("questionId",questionId);
                    Log.d(TAG, "queId::"+questionId);
                    // Non-cancelable, so the user cannot leave or submit again while the request
                    // is in flight; the callbacks below dismiss it.
                    addMemberDialog = new MaterialDialog.Builder(new ContextThemeWrapper(AddOptions.this, R.style
                            .AppTheme))
                            .content(dialogMsg)
                            .progress(true, 0)
                            .cancelable(false)
                            .progressIndeterminateStyle(true)
                            .show();

                    // When offline no request is made; the dialog is closed right away and the
                    // same warning as a connection failure is shown.
                    if (CommonHelper.isNetworkAvailable(AddOptions.this)) {
                        // enqueue returns at once, and onFailure or onResponse is then called on
                        // an OkHttp worker thread.
                        dbHelper.formSubmit(AddOptions.this, requrl, data, "POST").enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                // Something went wrong
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addMemberDialog.dismiss();
                                        Toasty.warning(AddOptions.this,
                                                "Could not connect, Please try after some time", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body can be read only once, so it is copied into a string
                                // before the stream is closed.
                                String jsonData = response.body().string();
                                Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : " + jsonData);

                                response.body().close();
                                try {
                                    final JSONObject jsonObj = new JSONObject(jsonData);
                                    // matches treats "success" as a regex that must match the
                                    // whole string, so only an exact "success" counts; any other
                                    // status goes to the error branch.
                                    if (jsonObj.getString("status").matches("success")) {
                                       Log.d(TAG, "coming in succes");
                                        Database.initiate(AddOptions.this);
                                        List<Options> options = new ArrayList<>();
                                        // The server returns the saved option under "data". id,
                                        // questionId, optionText and createdOn are required: a
                                        // missing one throws JSONException, which ends in the
                                        // "Something Went Wrong" toast with nothing stored.
                                        JSONObject jsonObject = jsonObj.getJSONObject("data");

                                            // This local option hides the field of the same name,
                                            // so the record loaded in onCreate is left untouched.
                                            Options option = new Options();

                                            option.setId(jsonObject.getInt("id"));
                                            option.setQuestionId(jsonObject.getInt("questionId"));
                                            option.setOptionText(jsonObject.getString("optionText"));
                                            option.setCreatedOn(jsonObject.getString("createdOn"));
                                            // updatedOn is copied only when the key exists, is not
                                            // JSON null and is not an empty string.
                                            if (jsonObject.has("updatedOn") && !jsonObject.isNull("updatedOn") && !jsonObject.getString("updatedOn").equals("") && jsonObject.getString("updatedOn") != null) {
                                                option.setUpdatedOn(jsonObject.getString("updatedOn"));
                                            }
                                            if (jsonObject.has("isArchived") && !jsonObject.isNull("isArchived")) {
                                                option.setIsArchived(jsonObject.getInt("isArchived"));
                                            }


                                            // The list always holds exactly this one option, so
                                            // the size check below always passes.
                                            options.add(option);
                                        Log.d(TAG, "data::" + gson.toJson(options.size()));
                                        if (options.size() > 0) {
                                            Log.d(TAG, "ADDEMP");
                                            Database.addOptions(options);

                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addMemberDialog.dismiss();
                                                if (optionId > 0)
                                                    Toasty.success(AddOptions.this, "Option Updated", Toast.LENGTH_SHORT).show();
                                                else
                                                    Toasty.success(AddOptions.this, "Option Added", Toast.LENGTH_SHORT).show();
                                                // Closes the screen after the toast so the caller
                                                // shows the new state.
                                                onBackPressed();
                                            }
                                        });
                                    } else {
                                        Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The dialog is dismissed before the server's
                                                    // "error" text is read, so a reply without that key
                                                    // still clears the dialog, and the JSONException is
                                                    // only logged.
                                                    addMemberDialog.dismiss();
                                                    CommonHelper.showError(AddOptions.this, jsonObj.getString("error"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON, or lacks a required field,
                                    // clears the dialog and shows a generic warning.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMemberDialog.dismiss();
                                            Toasty.warning(AddOptions.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        addMemberDialog.dismiss();
                        Toasty.warning(AddOptions.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    addMemberDialog.dismiss();
                    e.printStackTrace();
                } catch (IOException e) {
                    addMemberDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only existing options get a Delete item; it uses optionId as its item id, order 100, and
        // always shows as an action icon.
        if (optionId > 0) {
            MenuItem delete = menu.add(0, optionId, 100, "Delete");
            delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            delete.setIcon(R.drawable.ic_delete);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == optionId) {
            deleteOption();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks for confirmation, then posts optionId to the archive endpoint. Unlike submit, this path
     * does no connectivity check and shows no progress dialog, so a failed connection appears only
     * as the onFailure toast.
     */
    private void deleteOption() {
        new MaterialDialog.Builder(this)
                .title("Delete Option")
                .content("Are you sure you want to delete this Option?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("optionId", optionId);
                            dbHelper.formSubmit(AddOptions.this, "question/options/archive", data, "POST").enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    // Something went wrong
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toasty.warning(AddOptions.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    final String jsonData = response.body().string();
                                    response.body().close();
                                    try {
                                        final JSONObject jsonObj = new JSONObject(jsonData);
                                        if (jsonObj.getString("status").matches("success")) {
                                            // On success the option is marked archived in the
                                            // local "options" table rather than removed.
                                            ContentValues values = new ContentValues();
                                            values.put("isArchived", 1);
                                            // returnValue is the count from
                                            // Database.exeUpdateQuery; above 0 the screen closes,
                                            // and 0 shows a warning while the screen stays open.
                                            final int returnValue = Database.exeUpdateQuery("options", values, "id = " + optionId);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (returnValue > 0) {
                                                        Toasty.success(AddOptions.this, "Question Deleted", Toast.LENGTH_LONG).show();
                                                        onBackPressed();
                                                    } else {
                                                        Toasty.warning(AddOptions.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                                    }

                                                }
                                            });
                                        } else {
                                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Shows the server's "error" message; if that key is
                                                        // missing the exception is only logged and nothing
                                                        // is shown.
                                                        CommonHelper.showError(AddOptions.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        // An unreadable reply is only logged, so the user sees no
                                        // message on this path.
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
                        // Cancel only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
