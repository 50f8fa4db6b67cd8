/*
 * Lists the stored questions in a scrolling list and sends the user to the screens that add or
 * edit a question or manage its options. onCreate sets up the layout, toolbar, up button and a
 * floating button that opens AddQuestions with no id. It also reads a saved OPTIONS JSON string
 * from the USER_PREFERENCES store. Each onResume reloads the question list from Database and hands
 * it to QuestionAdapter. The adapter's row callbacks come back through openAddQuestion and
 * openOptions with the chosen question id.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.jalrerex.jodistaff.Adaptor.QuestionAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Questions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class QuestionsHome extends AppCompatActivity implements QuestionAdapter.OnCallback {
    private static final String TAG = QuestionsHome.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    ZDBHelper dbHelper = new ZDBHelper();
    public static int index = -1, top = -1;
    List<Questions> questions = new ArrayList<Questions>();
    private QuestionAdapter adapter;
    Gson gson = new Gson();
    JsonObject optionsObject;
    SharedPreferences sharedPreferences;
    private EditText searchInput;
    String searchInputStr = "";
    private RecyclerView listsView;
    LinearLayoutManager llm;
    private String allOptions;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quetions_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Questions Management");
        // Database is initiated here, before the first Database.getQuestions call, which happens
        // in onResume after onCreate returns.
        Database.initiate(this);
        searchInput = (EditText) findViewById(R.id.search);
        listsView = (RecyclerView) findViewById(R.id.question_list);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);
        // SHOW BACK BUTTON
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The saved OPTIONS string is parsed once per creation of the activity and is not read
        // again when the screen resumes.
        allOptions= sharedPreferences.getString("OPTIONS","");
        optionsObject = gson.fromJson(allOptions,JsonObject.class);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuestionsHome.this, AddQuestions.class);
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
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the system back key, and the call still falls through to
                // the superclass afterwards.
                this.onBackPressed();
                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        // Reloading on every resume, not only in onCreate, means questions added or edited in
        // AddQuestions or OptionsHome appear when the user returns.
        setData();
        super.onResume();
    }

    /**
     * The adapter is created and attached only on the first load. Later loads pass the fresh list
     * to update and then call notifyDataSetChanged, so the same adapter redraws its rows.
     */
    private void setAdapter() {
        if (adapter == null) {
            Log.d(TAG, "search: adapter null");
            adapter = new QuestionAdapter(this, questions);
            listsView.setAdapter(adapter);
        } else {
            Log.d(TAG, "search: ");
            adapter.update(questions);
            adapter.notifyDataSetChanged();
        }
    }

    private void setData() {
        // The field is replaced with the list that Database returns, so setAdapter must run after
        // this to push the new list to the adapter.
        questions = Database.getQuestions();
        Log.d(TAG, "setData:QUESTION " + questions.size());
        setAdapter();
    }

    @Override
    public void openAddQuestion(int id) {
        Intent intent = new Intent(QuestionsHome.this, AddQuestions.class);
        intent.putExtra("id", id);
        Log.d(TAG, "openEmpDetails: " + id);
        startActivity(intent);
    }

    @Override
    public void openOptions(int id) {
        Intent intent = new Intent(QuestionsHome.this, OptionsHome.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
