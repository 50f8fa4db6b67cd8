/*
 * Shows testimonial posts from the local Database in a list that filters as the user types in the
 * search box. setData loads the posts into testimonialPosts and hands the current query to search,
 * which builds selectedPosts and feeds it to the adapter. setData runs from onCreate and again
 * from onResume, so the list is reloaded whenever the screen returns to the front, for example
 * after the floating button's AddTestimonial screen closes. Taps on a post come back through
 * openPostDetails, which opens TestimonialDetails.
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

import com.jalrerex.jodistaff.Adaptor.TestimonialAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Testimonial;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestimonialsHome extends AppCompatActivity implements TestimonialAdapter.OnCallback {
    private static final String TAG = TestimonialsHome.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    private EditText searchInput;
    private RecyclerView listsView;
    private TestimonialAdapter adapter;
    LinearLayoutManager llm;
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    List<Testimonial> selectedPosts = new ArrayList<>();
    String searchInputStr = "";
    List<Testimonial> testimonialPosts= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonial_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("FAQ");
        // Must run before setData, because setData reads the posts from Database.
        Database.initiate(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        // Window flag changes are wrapped so that any exception is only printed and the screen
        // still builds.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchInput = (EditText) findViewById(R.id.search);
        listsView = (RecyclerView) findViewById(R.id.testimonial_post_list);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);

        // Runs before the text watcher is attached, so this first search creates the adapter.
        // onResume follows onCreate and calls setData again, so that second pass takes the update
        // branch.
        setData();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, s.toString());
                // Every keystroke filters again from the full testimonialPosts list, not from the
                // previous result.
                search(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TestimonialsHome.this, AddTestimonial.class);
                startActivity(intent);

            }
        });
    }


    /**
     * A blank or whitespace-only query shows every post. Otherwise a post is kept when its
     * lowercased title contains the lowercased query, with the English locale fixed. Example: the
     * query "Job" keeps the title "Great Jobs", since "great jobs" contains "job".
     */
    public  void search(String s){
        selectedPosts = new ArrayList<>();
        if (!s.trim().equals("")) {
            if (testimonialPosts != null && testimonialPosts.size() > 0)
                for (int i = 0; i < testimonialPosts.size(); i++) {
                    if (testimonialPosts.get(i).getTitle().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH)) ||
                            testimonialPosts.get(i).getTitle().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                        selectedPosts.add(testimonialPosts.get(i));
                    }
                }
        } else {
            if (testimonialPosts != null) {
                // Hands over the loaded list object itself rather than a copy.
                selectedPosts = testimonialPosts;
            }
        }

        // The adapter is null only on the first call. Later calls pass the new selection to the
        // existing adapter and refresh it.
        if (adapter == null) {
            Log.d(TAG, gson.toJson(testimonialPosts));
            adapter = new TestimonialAdapter(this, selectedPosts);
            listsView.setAdapter(adapter);

        } else {
            adapter.update(selectedPosts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openPostDetails(int id, String title, String detail) {
        Log.d(TAG, "openPostDetails:TITLE " + title);
        Intent intent = new Intent(this, TestimonialDetails.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        // Sends the member id saved in preferences, or 0 when none is stored.
        intent.putExtra("MEM_ID", sharedPreferences.getInt("MEM_ID", 0));
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();

    }

    private void setData() {

        testimonialPosts = Database.getTestimonialPosts();
        Log.d(TAG, gson.toJson(testimonialPosts));

        // Reading the box's current text lets a reload on resume keep the filter the user already
        // typed.
        String search = searchInput.getText().toString();

        // A pending query is applied once and then cleared, so later reloads use the search box.
        if (!searchInputStr.equals("")) {
            search = searchInputStr;
            searchInputStr = "";
        }

        search(search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and it acts like the back button.
        switch ((item.getItemId())) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every item, including home, is still passed on to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
