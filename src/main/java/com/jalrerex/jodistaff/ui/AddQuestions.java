/*
 * An Android screen that creates a new question or edits an existing one, posts the question text
 * to a server and saves the returned record in the local database. An integer "id" extra chooses
 * the mode: 0 means add, and a positive id loads the stored question, switches the endpoint to
 * update and adds a Delete menu item that archives the question. Three type radio buttons only
 * show or hide answer panels. Add and delete buttons grow and shrink a list of extra single-choice
 * rows, and click handlers keep exactly one single-choice option checked across the fixed and
 * added rows. Only the question text, plus the id when updating, is sent to the server.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Questions;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both the form widgets and the state shared by the handlers. qId steers submit, the menu
 * and delete, while number, stack, arrayList and rowView change together as option rows are added
 * or removed.
 */
public class AddQuestions extends AppCompatActivity {
    private static final String TAG = TermsAndConditionsHome.class.getSimpleName();

    private static final String PREF_NAME = "USER_PREFERENCES";
    private SharedPreferences sharedPreferences;
    /**
     * Counts the options shown in the single-choice panel. It starts at 4 because the layout
     * already has four fixed options, so the first added row is labelled "Option 5".
     */
    int number = 4;
    /**
     * Holds the added option rows in the order they were added. Delete pops the top row, so the
     * newest row is always the one removed.
     */
    Stack<View> stack = new Stack<>();

    Button add, delete;
    RadioButton descriptiveRadioButton, multiChoiceRadioButton, singleChoiceRadioButton, newOption;
    LinearLayout multiChoiceOptionsLayout, single_option1_layout, SingleChoiceOptionsLayout;
    RelativeLayout addAndDeleteButtonLayout;
    TextInputLayout answersLayout, questionsLayout;
    EditText single_option_1, single_option_2, single_option_3, single_option_4;
    RadioButton single_option_1_check, single_option_2_check, single_option_3_check, single_option_4_check;
    CheckBox multi_option_1_check, multi_option_2_check, multi_option_3_check, multi_option_4_check;
    EditText multi_option_1, multi_option_2, multi_option_3, multi_option_4, answers, question;


    Questions questions;
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();
    Button submit;
    /**
     * Holds the most recently added row, or the new top of the stack after a delete. The delete
     * handler does nothing while this is null, so a delete pressed before any add has no effect.
     */
    View rowView = null;
    /**
     * Lists the same added rows as the stack, in the same order. The click handlers loop over this
     * list, and delete removes its last entry together with each pop so the two stay in step.
     */
    ArrayList<View> arrayList = new ArrayList<View>();
    /**
     * Holds 0 in add mode and the question's id in update mode. It also serves as the menu item id
     * for Delete.
     */
    int qId = 0;
    ArrayList optiontext = new ArrayList();
    ArrayList optionradio = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questions);
        Log.d(TAG, "onCreate: ");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        questions = new Questions();
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Sets up the local database before getQuestionData reads from it further down in this
        // method.
        Database.initiate(AddQuestions.this);


        // The extra falls back to 0 when it is missing, which opens the screen in add mode.
        qId = getIntent().getIntExtra("id", 0);


        // The status-bar flags are wrapped in a try block, so a failure here is only printed and
        // the screen still loads.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        question = findViewById(R.id.questions);
        answers = (EditText) findViewById(R.id.answers);
        answersLayout = findViewById(R.id.answers_container);
        descriptiveRadioButton = findViewById(R.id.is_descriptive);
        singleChoiceRadioButton = findViewById(R.id.is_singleChoice);
        multiChoiceRadioButton = findViewById(R.id.is_multiChoice);
        SingleChoiceOptionsLayout = findViewById(R.id.singleChoiceAnswers_Container);
        multiChoiceOptionsLayout = findViewById(R.id.MultiChoiceAnswers_Container);
        addAndDeleteButtonLayout = findViewById(R.id.addAndDeleteButtonLayout);

        single_option1_layout = findViewById(R.id.single_option1_layout);
        single_option_1 = findViewById(R.id.single_option1_text);
        single_option_2 = findViewById(R.id.single_option2_text);
        single_option_3 = findViewById(R.id.single_option3_text);
        single_option_4 = findViewById(R.id.single_option4_text);

        single_option_1_check = findViewById(R.id.single_option1);
        single_option_2_check = findViewById(R.id.single_option2);
        single_option_3_check = findViewById(R.id.single_option3);
        single_option_4_check = findViewById(R.id.single_option4);


        multi_option_1 = findViewById(R.id.option1_text);
        multi_option_2 = findViewById(R.id.option2_text);
        multi_option_3 = findViewById(R.id.option3_text);
        multi_option_4 = findViewById(R.id.option4_text);
        multi_option_1_check = findViewById(R.id.option1);
        multi_option_2_check = findViewById(R.id.option2);
        multi_option_3_check = findViewById(R.id.option3);
        multi_option_4_check = findViewById(R.id.option4);
        add = findViewById(R.id.add_button);
        delete = findViewById(R.id.delete_button);

        submit = findViewById(R.id.submit);

        // In update mode the stored question is loaded and only its text is copied into the field.
        // Its options and type are not restored.
        if (qId !=0) {
            Log.d(TAG, "onCreate: ");
            questions = Database.getQuestionData(qId);

            question.setText(questions.getQuestion().toString());

            Log.d(TAG, "IsPastors==>");

            setTitle("Update Question");
        } else {
            setTitle("Add Question");
        }

        // Descriptive type hides every answer panel, including the free-text answers field, which
        // none of the three type handlers ever shows.
        descriptiveRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answersLayout.setVisibility(View.GONE);
                SingleChoiceOptionsLayout.setVisibility(View.GONE);
                multiChoiceOptionsLayout.setVisibility(View.GONE);
                addAndDeleteButtonLayout.setVisibility(View.GONE);

            }
        });
        // Only single-choice shows the add/delete bar, because added rows are only ever inserted
        // into the single-choice panel.
        singleChoiceRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answersLayout.setVisibility(View.GONE);
                SingleChoiceOptionsLayout.setVisibility(View.VISIBLE);
                multiChoiceOptionsLayout.setVisibility(View.GONE);
                addAndDeleteButtonLayout.setVisibility(View.VISIBLE);

            }
        });
        // Multi-choice has exactly four fixed checkbox options, so the add/delete bar is hidden.
        multiChoiceRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answersLayout.setVisibility(View.GONE);
                SingleChoiceOptionsLayout.setVisibility(View.GONE);
                multiChoiceOptionsLayout.setVisibility(View.VISIBLE);
                addAndDeleteButtonLayout.setVisibility(View.GONE);

            }
        });
        // The four fixed options are kept exclusive by hand. uncheckAddedOptions then unchecks every
        // added row, so one choice stays checked across fixed and added options.
        single_option_1_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                single_option_1_check.setChecked(true);
                single_option_2_check.setChecked(false);
                single_option_3_check.setChecked(false);
                single_option_4_check.setChecked(false);
                uncheckAddedOptions();
            }
        });

        single_option_2_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                single_option_1_check.setChecked(false);
                single_option_2_check.setChecked(true);
                single_option_3_check.setChecked(false);
                single_option_4_check.setChecked(false);
                uncheckAddedOptions();
            }
        });
        single_option_3_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                single_option_1_check.setChecked(false);
                single_option_2_check.setChecked(false);
                single_option_3_check.setChecked(true);
                single_option_4_check.setChecked(false);
                uncheckAddedOptions();
            }
        });

        single_option_4_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                single_option_1_check.setChecked(false);
                single_option_2_check.setChecked(false);
                single_option_3_check.setChecked(false);
                single_option_4_check.setChecked(true);
                uncheckAddedOptions();
            }
        });


        // Each press inflates a new row with no parent, so its layout params and its 20/15 pixel
        // margins are set by hand. It then bumps number and labels the row with it, records the
        // row in both the stack and the list, and appends it at the end of the panel.
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = layoutInflater.inflate(R.layout.question_option_field_single, null);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(20, 15, 20, 15);

                rowView.setLayoutParams(lp);
                number++;

                TextView label = (TextView) rowView.findViewById(R.id.label_option);
                label.setText("Option " + number);

                EditText optionHint = (EditText) rowView.findViewById(R.id.editText_option);
                optionHint.setHint("Enter Option " + number);
                stack.add(rowView);
                arrayList.add(rowView);
                SingleChoiceOptionsLayout.addView(rowView, SingleChoiceOptionsLayout.getChildCount());
                // This sets the listener again on every added row, not just the new one, so each
                // row's radio button clears the others when clicked.
                manageRadioButton();

            }
        });

        // Decrementing number lets the next added row reuse the freed label. For example, two adds
        // take number from 4 to 6, a delete brings it to 5, and the next add is labelled "Option
        // 6" again.
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (rowView != null) {
                    if (stack.size() > 0) {
                        number--;

                        SingleChoiceOptionsLayout.removeView(stack.pop());
                        // Removing the last list entry matches the popped stack top, because both
                        // collections receive rows in the same order.
                        arrayList.remove(arrayList.size() - 1);
                        rowView = stack.isEmpty() ? null : stack.peek();

                    } else {
                        rowView = null;
                    }
                }
            }
        });
        // The request is asynchronous. The success toast and finish() come later from the
        // callback on the UI thread.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addQuestion(question.getText().toString());
            }
        });

    }


    /**
     * The body is read from the question field. The questionId key and the update endpoint are
     * used only when qId is above 0. Without network nothing is sent and a warning is shown.
     */
    private void addQuestion(String s) {
        try {
            JSONObject data = new JSONObject();
            String endpoint ="";

            // A positive qId posts to the update endpoint and includes questionId. Anything else
            // posts to create without an id.
            if(qId>0){
                endpoint = "questions/update";
                data.put("questionId", qId);
            }
            else {
                endpoint ="questions/create";
            }
            data.put("question", question.getText().toString());
            // The network check runs before the request is built. When it fails, only the warning
            // toast at the bottom of this method appears.
            if (CommonHelper.isNetworkAvailable(AddQuestions.this)) {
                // formSubmit can throw while building the call; those JSONException and
                // IOException cases are caught at the end of this method and only printed.
                dbHelper.formSubmit(AddQuestions.this, endpoint, data, "POST").enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AddQuestions.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toasty.warning(AddQuestions.this, "Could not connect, Please try after some time"
                                        , Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is copied to a string first and
                        // then closed before it is parsed.
                        final String myResponse = response.body().string();
                        Log.d("CHECKINGTHERESPONSE", " INSIDE RESPONSE : ");
                        response.body().close();
                        try {

                            JSONObject jsonObj = new JSONObject(myResponse);
                            // String.matches needs the whole status to equal "success". Any other
                            // status shows the server's error and writes nothing locally.
                            if (jsonObj.getString("status").matches("success")) {
                                // The database is initiated again here, on the OkHttp callback
                                // thread, before the returned record is written.
                                Database.initiate(AddQuestions.this);

                                // The list always holds exactly the one parsed record, so the size
                                // check below is always true and addQuestions always receives one
                                // element.
                                List<Questions> data = new ArrayList<>();
                                JSONObject record;
                                record = jsonObj.getJSONObject("data");
                                // This local instance is separate from the activity's questions
                                // field, which is left unchanged.
                                Questions questions = new Questions();
                                questions.setId(record.getInt("id"));
                                questions.setQuestion(record.getString("question"));

                                // Each optional field is copied only when its key exists, is not
                                // JSON null and is not an empty string. getInt accepts numeric
                                // strings, but a non-numeric value throws a JSONException that
                                // skips the save and the toast.
                                if ((record.has("isRequired")) && (!record.isNull("isRequired")) && !(record.getString("isRequired").equals("")) && !(record.getString("isRequired") == null)) {
                                    questions.setIsRequired(record.getInt("isRequired"));
                                }
                                if ((record.has("createdBy")) && (!record.isNull("createdBy")) && !(record.getString("createdBy").equals("")) && !(record.getString("createdBy") == null)) {
                                    questions.setCreatedBy(record.getInt("createdBy"));
                                }
                                if ((record.has("updatedBy")) && (!record.isNull("updatedBy")) && !(record.getString("updatedBy").equals("")) && !(record.getString("updatedBy") == null)) {
                                    questions.setUpdatedBy(record.getInt("updatedBy"));
                                }
                                if ((record.has("createdOn")) && (!record.isNull("createdOn")) && !(record.getString("createdOn").equals("")) && !(record.getString("createdOn") == null)) {
                                    questions.setCreatedOn(record.getString("createdOn"));
                                }
                                if ((record.has("updatedOn")) && (!record.isNull("updatedOn")) && !(record.getString("updatedOn").equals("")) && !(record.getString("updatedOn") == null)) {
                                    questions.setUpdatedOn(record.getString("updatedOn"));
                                }
                                if ((record.has("isArchived")) && (!record.isNull("isArchived")) && !(record.getString("isArchived").equals("")) && !(record.getString("isArchived") == null)) {
                                    questions.setIsArchived(record.getInt("isArchived"));
                                }


                                data.add(questions);

                                Log.d(TAG, "data::" + gson.toJson(data.size()));
                                if (data.size() > 0) {
                                    Log.d(TAG, "ADDEMP");
                                    Database.addQuestions(data);
                                }
                                // Toasts and finish() must run on the UI thread. The message
                                // depends on qId, and finish() then closes the screen after either
                                // add or update.
                                AddQuestions.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if(qId>0){
                                            Toasty.success(AddQuestions.this, "Question Updated", Toast.LENGTH_SHORT).show();
                                        }
                                        else
                                        {
                                            Toasty.success(AddQuestions.this, "Question Added", Toast.LENGTH_SHORT).show();
                                        }

                                        finish();
                                    }
                                });

                            } else {
                                // optString yields an empty string when the response has no
                                // "error" key, so showError still gets a value.
                                CommonHelper.showError(AddQuestions.this, jsonObj.optString("error"));
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // This branch runs directly on the click's UI thread, so the toast needs no
                // runOnUiThread.
                Toasty.warning(AddQuestions.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }



    /**
     * Binds the radio button in every added row to setOnlyOneRadioButton. Each listener captures
     * its own row, which tells the handler which row to leave checked.
     */
    private void manageRadioButton() {
        for (View myView : arrayList) {

            newOption = myView.findViewById(R.id.radio_button_option);
            newOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setOnlyOneRadioButton(myView);

                }
            });
        }
    }
    /**
     * The Delete item is added only in update mode, and its id is qId, so onOptionsItemSelected
     * can recognise it by comparing the id with qId. In add mode no extra item is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (qId > 0) {
            MenuItem deleteButton = menu.add(0, qId, 100, "Delete");
            deleteButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            deleteButton.setIcon(R.drawable.ic_delete);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like back. An item whose id equals qId opens the delete
        // confirmation.
        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == qId){
            deleteQuestion();
        }

        // super is still called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a confirmation dialog, and only the positive button sends the archive request. Unlike
     * addQuestion, there is no network check first, so a lost connection only shows up through
     * onFailure.
     */
    private void deleteQuestion() {
        new MaterialDialog.Builder(this)
                .title("Delete Question")
                .content("Are you sure you want to delete this Question?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        JSONObject data = new JSONObject();
                        try {
                            // The archive request carries only questionId. The server status
                            // decides whether the local row is touched.
                            data.put("questionId", qId);

                            dbHelper.formSubmit(AddQuestions.this, "questions/archive", data, "POST").enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    AddQuestions.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toasty.warning(AddQuestions.this, "Could not connect, Please try after some time"
                                                    , Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    final String myResponse = response.body().string();
                                    response.body().close();
                                    try {
                                        // This is declared final so the error Runnable below can
                                        // still read it after this method returns.
                                        final JSONObject jsonObj = new JSONObject(myResponse);
                                        if (jsonObj.getString("status").matches("success")) {
                                            // Local deletion is a soft archive: isArchived is set
                                            // to 1 on the row whose id equals qId, and the row
                                            // stays in the table.
                                            ContentValues values = new ContentValues();
                                            values.put("isArchived", 1);
                                            final int returnValue = Database.exeUpdateQuery(
                                                    "questions"
                                                    , values
                                                    , "id = " + qId
                                            );
                                            AddQuestions.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // exeUpdateQuery's return value is compared with 0:
                                                    // a positive value shows success and leaves the
                                                    // screen, while 0 shows a warning and keeps the
                                                    // screen open.
                                                    if (returnValue > 0) {
                                                        Toasty.success(AddQuestions.this, "Question Deleted", Toast.LENGTH_LONG).show();
                                                        onBackPressed();
                                                    } else {

                                                        Toasty.warning(AddQuestions.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });


                                        } else {
                                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                            AddQuestions.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        CommonHelper.showError(AddQuestions.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                    } catch (final JSONException e) {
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
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Called when an added row's radio button is clicked. It clears the radio button in every
     * other added row and all four fixed options, while the clicked button keeps its own checked
     * state. The fixed options are cleared inside the loop, once for each added row, and arrayList
     * is never empty when this runs because only added rows call it.
     */
    public void setOnlyOneRadioButton(View view) {
        for (View myView : arrayList) {
            if (view != myView) {
                ((RadioButton) myView.findViewById(R.id.radio_button_option)).setChecked(false);
            }
            single_option_1_check.setChecked(false);
            single_option_2_check.setChecked(false);
            single_option_3_check.setChecked(false);
            single_option_4_check.setChecked(false);

        }



    }
    /**
     * Clears the radio button in every added row. The fixed options call this after setting their
     * own states, and an empty list makes it do nothing.
     */
    public void uncheckAddedOptions() {
        if (arrayList.size()>0) {
            for (View myView : arrayList) {
                 ((RadioButton) myView.findViewById(R.id.radio_button_option)).setChecked(false);

            }

        }

    }
}
