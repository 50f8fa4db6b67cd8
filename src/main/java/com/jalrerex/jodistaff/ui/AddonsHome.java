/*
 * Shows the stored add-ons in a searchable list and routes the user to add or view them. onResume
 * pulls the full list from Database and hands it to search, which filters by name and feeds the
 * result to a single AddonsAdapter. Each keystroke in the search box runs the same search. The
 * floating button opens AddonsAdd, and the adapter calls back into openDetails to open
 * AddonsDetails for one add-on. Database.initiate runs in onCreate, before onResume first reads
 * from it.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalrerex.jodistaff.Adaptor.AddonsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Addons;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddonsHome extends AppCompatActivity implements AddonsAdapter.OnCallback
{
    private static final String TAG = AddonsHome.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";

    SharedPreferences sharedPreferences;
    /**
     * Full list as last loaded from Database; selectedAddons is the filtered list handed to the
     * adapter, and when the search text is blank both fields point at the same list object.
     */
    List<Addons> addons = new ArrayList<>();
    Gson gson = new Gson();
    LinearLayoutManager llm;
    private AddonsAdapter adapter;
    List<Addons> selectedAddons = new ArrayList<>();

    private RecyclerView listsView;
    private EditText searchInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Addons Management");
        Database.initiate(AddonsHome.this);
        searchInput = findViewById(R.id.search);
        listsView = findViewById(R.id.question_list);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);

        // Keeps the soft keyboard closed when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        FloatingActionButton addMember = findViewById(R.id.fab);
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        addMember.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(AddonsHome.this, AddonsAdd.class);
                startActivity(intent);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Log.d(TAG, s.toString());
                // Filters on every change, so the list narrows as each character is typed.
                search(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s)
            {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
        });
    }

    @Override
    protected void onResume()
    {
        Log.d(TAG, "onResume: ");
        super.onResume();

        // Reloads on every resume so items saved in AddonsAdd appear on return. The search
        // below then redraws with the text still in the search box applied.
        addons=Database.getAddons();
        Log.d(TAG, "size::"+gson.toJson(addons.size()));
        search(searchInput.getText().toString());
    }

    /**
     * Rebuilds selectedAddons from addons and pushes it to the list; when addons is null the
     * result is a new empty list, whether or not text was entered.
     */
    public void search(String txt)
    {
        Log.d(TAG, "search: ");
        selectedAddons = new ArrayList<>();

        // Blank or whitespace-only text shows everything; the trim applies only to this check, so
        // the match below uses the untrimmed text and "tea " will not match "Green tea".
        if (!txt.trim().equals(""))
        {
            if(addons!=null && addons.size()>0)
            for (int i = 0; i < addons.size(); i++)
            {
                // Case-insensitive substring match on the name, with both sides lowercased in a
                // fixed locale: "TEA" matches "Green Tea".
                if (addons.get(i).getName().toLowerCase(Locale.ENGLISH).contains(txt.toLowerCase(Locale.ENGLISH)))
                {
                    selectedAddons.add(addons.get(i));
                }
            }
        } else
        {
            if(addons!=null) {
                selectedAddons = addons;
            }
        }

        // The adapter is built once, on the first search (normally the one from onResume); later
        // searches reuse it through update and a data-change notification.
        if (adapter == null)
        {
            Log.d(TAG, "search: adapter null");
            adapter = new AddonsAdapter(this, selectedAddons);
            listsView.setAdapter(adapter);
        } else
        {
            Log.d(TAG, "search: ");
            adapter.update(selectedAddons);
            listsView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The home case still falls through to the superclass after going back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openDetails(int id) {
        Intent intent = new Intent(this, AddonsDetails.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
