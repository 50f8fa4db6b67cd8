/*
 * Lists the news posts stored in the local Database and filters them by title as the user types.
 * setData reloads the posts in onCreate and again in every onResume, then hands the search text to
 * search. search builds selectedPosts and either creates the NewsAdapter or gives it the new list.
 * A tapped post comes back through openPostDetails, which opens NewsDetails with its id and title,
 * and the floating button opens AddPost for a new post.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalrerex.jodistaff.Adaptor.NewsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.News;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsHome extends AppCompatActivity implements NewsAdapter.OnCallback {

    private static final String TAG = NewsHome.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    Gson gson = new Gson();
    private RecyclerView listsView;
    private NewsAdapter adapter;
    SharedPreferences sharedPreferences;
    /**
     * Rebuilt by each search; when the query is blank it is the same list object as newaPosts, not
     * a copy.
     */
    List<News> selectedPosts = new ArrayList<>();
    private EditText searchInput;
    String searchInputStr = "";
    LinearLayoutManager llm;
    /**
     * Full list loaded from Database; search reads it and never changes it.
     */
    List<News> newaPosts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("News");
        // Must run before setData, which reads the posts through Database.
        Database.initiate(NewsHome.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        try {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchInput = (EditText) findViewById(R.id.search);

        listsView = (RecyclerView) findViewById(R.id.news_post_list);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);
        setData();
        // Keeps the keyboard closed when the screen opens, even though the search box is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, s.toString());
                // Filters again on every keystroke, using the whole current text.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsHome.this, AddPost.class);
                startActivity(intent);
            }
        });

    }

    public void search(String query) {
        selectedPosts = new ArrayList<>();
        // A query of only spaces counts as empty and shows every post.
        if (!query.trim().equals("")) {
            if (newaPosts != null && newaPosts.size() > 0) {
                // Matching is a case-insensitive substring test on the title; for example "Sport"
                // matches a post titled "Local sports day".
                for (int j = 0; j < newaPosts.size(); j++) {
                    // now we'll search for the user key word and see if we can select the post
                    if (newaPosts.get(j).getTitle().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH)) || newaPosts.get(j).getTitle().toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))) {
                        // Post matched the search query.
                        selectedPosts.add(newaPosts.get(j));
                    }
                }
            }
        } else {
            // Search text field was empty, we are selecting all the posts regardless of the type
            if (newaPosts != null)
                selectedPosts = newaPosts;
        }

        // The adapter is created on the first search only; later searches pass it the new list and
        // refresh it.
        if (adapter == null) {
            Log.d(TAG, gson.toJson(newaPosts));
            adapter = new NewsAdapter(NewsHome.this, selectedPosts);
            listsView.setAdapter(adapter);
        } else {
            adapter.update(selectedPosts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openPostDetails(int id,String title, String posEncode) {

        Log.d(TAG,"openPostDetails:TITLE "+title);
        // No url extra is sent, so NewsDetails builds the page address from this id.
        Intent intent = new Intent(NewsHome.this, NewsDetails.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("MEM_ID", sharedPreferences.getInt("MEM_ID", 0));
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up posts added, edited or deleted on other screens.
        setData();
    }

    /**
     * Reloads posts from the Database and runs search once with searchInputStr. That field is
     * cleared after use, so the next reload uses the text in the search box.
     */
    private void setData() {
        newaPosts = Database.getNewsPosts();
        Log.d(TAG, gson.toJson(newaPosts));
        String search = searchInput.getText().toString();
        if(!searchInputStr.equals("")){
            search = searchInputStr;
            searchInputStr = "";
        }
        search(search);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
