/*
 * Shows the stored media items in a two-column grid and narrows them by caption as the user types
 * in the search box. Each onResume reloads the list from Database and reapplies the current search
 * text, so items added in AddMedia appear on return. search hands the filtered list to a single
 * MediaAdapter, which is created on first use and updated afterwards. The adapter reports taps
 * back through openDetails, which opens MediaDetails for the chosen id. The floating button opens
 * AddMedia with the question id this screen was started with.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.MediaAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Media;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaHome extends AppCompatActivity implements MediaAdapter.OnCallback{

    private static final String TAG = MediaHome.class.getSimpleName();
    private MediaAdapter adapter;
    private String allOptions;
    GridLayoutManager glm;
    LinearLayoutManager llm;
    ZDBHelper dbHelper = new ZDBHelper();
    List<Media> mediaList = new ArrayList<>();
    List<Media> selectedMediaList = new ArrayList<>();
    Gson gson = new Gson();
    String searchInputStr = "";
    MaterialDialog progress = null;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    private EditText searchInput;
    private RecyclerView listsView;
    /**
     * Question id taken from the launching intent's "id" extra. It stays 0 when the extra is
     * absent and is forwarded to AddMedia unchanged.
     */
    int questionId = 0;

    public static int index = -1;
    public static int top = -1;

    JsonObject optionsObject;

    Media media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_home);
        final Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            this.questionId = intent.getIntExtra("id", 0);
            Log.d(TAG, "questionId: " + questionId);

        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Media");
        // Database is initiated here, before onResume calls setData, which reads from it.
        Database.initiate(this);
        searchInput = (EditText) findViewById(R.id.search);
        listsView = (RecyclerView) findViewById(R.id.question_list);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        glm = new GridLayoutManager(this,2);
        listsView.setLayoutManager(glm);
        optionsObject = gson.fromJson(allOptions, JsonObject.class);
        InputMethodManager inputManager =
                (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any soft keyboard raised for the search field is dismissed when the screen opens.
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaHome.this, AddMedia.class);
                intent.putExtra("id", questionId);
                startActivity(intent);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, s.toString());
                // Filters on every keystroke with the raw text. Only the blank check inside search
                // trims it, so surrounding spaces take part in the match.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow acts like the back button, and the call still falls through to
        // the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        setData();
    }

    /**
     * Reloads the full list and refilters it with the trimmed search text, so the grid keeps the
     * user's current filter after coming back from another screen.
     */
    private void setData() {
        mediaList = Database.getMedia();
        Log.d(TAG, "mediaList::" + gson.toJson(+mediaList.size()));
        search(searchInput.getText().toString().trim());
    }

    /**
     * Builds selectedMediaList from mediaList. Blank text selects everything; otherwise a caption
     * is kept when its lower-cased form contains the lower-cased text. The English locale keeps
     * case folding the same whatever the device language. For example, "pray" keeps a caption
     * "Morning Prayer" because "morning prayer" contains "pray".
     */
    public void search(String text) {
        selectedMediaList = new ArrayList<>();
        if (!text.trim().equals("")) {
            if (mediaList != null && mediaList.size() > 0) {

                for (int i = 0; i < mediaList.size(); i++) {
                    if (mediaList.get(i).getCaption().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                        selectedMediaList.add(this.mediaList.get(i));
                    }
                }

            }
        } else {
            if (mediaList != null) {
                // A blank search shares the mediaList reference itself, not a copy. If mediaList
                // is null, the fresh empty list is shown.
                selectedMediaList = mediaList;
            }
        }

        // The adapter is created once with this activity as its callback, and later searches only
        // swap its data through update.
        if (adapter == null) {
            Log.d(TAG, gson.toJson(adapter));
            adapter = new MediaAdapter(this, selectedMediaList);
            listsView.setAdapter(adapter);
        } else {
            adapter.update(selectedMediaList);
            listsView.setAdapter(adapter);

        }
    }
    @Override
    public void openDetails(int id) {
        Intent intent = new Intent(MediaHome.this, MediaDetails.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
