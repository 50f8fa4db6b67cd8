/*
 * Shows the subscription categories stored in the local Database in a RecyclerView and opens the
 * screens that change them. The list is reloaded from Database on every onResume, so changes made
 * in SubscriptionCategoryAdd appear once the user comes back. The floating button opens the add
 * screen without an id. The adapter's OnCallback methods open that screen in edit mode with an id,
 * or open SubscriptionPlansHome for a category.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.jalrerex.jodistaff.Adaptor.SubscriptionCategoryAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Category;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionCategoryHome extends AppCompatActivity implements SubscriptionCategoryAdapter.OnCallback {

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = SubscriptionCategoryHome.class.getSimpleName();
    private RecyclerView listsView;
    public static int index = -1, top = -1;
    LinearLayoutManager llm;
    private SubscriptionCategoryAdapter adapter;
    SharedPreferences sharedPreferences;
    private String allOptions;
    List<Category> categories=new ArrayList<>();
    JsonObject optionsObject;
    ZDBHelper dbHelper=new ZDBHelper();
    Gson gson = new Gson();
    private EditText searchInput;

    String searchInputStr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Subscription Category Management");
        Database.initiate(this);
        searchInput = findViewById(R.id.search);



        listsView =  findViewById(R.id.category_list);

        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = findViewById(R.id.fab);
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Parses the JSON string stored under OPTIONS in the shared preferences into
        // optionsObject. The stored value defaults to an empty string when nothing is saved.
        allOptions=sharedPreferences.getString("OPTIONS","");
        optionsObject = gson.fromJson(allOptions, JsonObject.class);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No id extra is passed, so the add screen reads 0 and starts in add mode.
                final Intent intent = new Intent(SubscriptionCategoryHome.this,SubscriptionCategoryAdd.class);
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading here rather than in onCreate covers both the first display and every return from the
     * add or plans screens.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        setData();
        super.onResume();
    }



    /**
     * Creates and attaches the adapter on the first call. Later calls hand the new list to update
     * and redraw, so the RecyclerView keeps a single adapter instance.
     */
    private void setAdapter(){
        if (adapter == null) {
            Log.d(TAG, "search: adapter null");
            adapter = new SubscriptionCategoryAdapter(SubscriptionCategoryHome.this, categories);
            listsView.setAdapter(adapter);
        } else{
            Log.d(TAG, "search: ");
            adapter.update(categories);
            adapter.notifyDataSetChanged();
        }
    }



    private void setData() {

        // Replaces the field with a new list read from Database on each call.
        categories = Database.getCategory();

        Log.d(TAG, "setData:QUESTION "+categories.size());

        setAdapter();
    }

    /**
     * Called from the adapter. When the id is above 0, SubscriptionCategoryAdd opens in edit mode
     * and shows its Delete item.
     */
    @Override
    public void openAddQuestion(int id){
        Intent i = new Intent(this,SubscriptionCategoryAdd.class);
        i.putExtra("id",id);
        Log.d(TAG, "openEmpDetails: "+id);
        startActivity(i);
    }

    @Override
    public void openOptions(int id){
        Intent intent=new Intent(this,SubscriptionPlansHome.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
}
