/*
 * Lists the colleges held in the local Database and filters them as the user types in a search
 * box. onResume reloads the full list into colleges, and search derives selectedCollege from it
 * and pushes it into CollegeAdapter. The floating button opens CollegeAdd in add mode.
 * openDetails, called back by the adapter, opens CollegeDetails for the chosen id.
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

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.College;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollegeHome extends AppCompatActivity  implements com.jalrerex.jodistaff.Adaptor.CollegeAdapter.OnCallback{

    private static final String TAG = CollegeHome.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    private EditText searchInput;
    /**
     * Full list as last loaded from Database; search only reads it.
     */
    List<College> colleges=new ArrayList<>();
    LinearLayoutManager llm;
    private RecyclerView listsView;
    private com.jalrerex.jodistaff.Adaptor.CollegeAdapter adapter;
    Gson gson=new Gson();
    /**
     * List currently shown. It is either the filtered matches or the very same list object as
     * colleges when the search box is blank.
     */
    List<College> selectedCollege=new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("College Management");

        Database.initiate(CollegeHome.this);
        searchInput = (EditText) findViewById(R.id.search);
        listsView = (RecyclerView) this.findViewById(R.id.question_list);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);
        // Keeps the keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CollegeHome.this,CollegeAdd.class);
                startActivity(intent);
            }
        });

        searchInput
                .addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    // Filters again on every keystroke.
                    public void onTextChanged(CharSequence s, int start, int count, int after) {
                        Log.d(TAG, s.toString());
                        search(s.toString());
                    }
                });

    }
    @Override
    protected void onResume() {
        Log.d(TAG,"onResume: ");
        super.onResume();
        // Reloads on every resume so colleges added, updated or deleted on other screens appear.
        // search then redraws with the text still in the search box applied.
        colleges=Database.getColleges();
        Log.d(TAG,"size::"+gson.toJson(colleges.size()));
        search(searchInput.getText().toString());

    }

    /**
     * A keyword that is blank after trimming shows every college. Otherwise a college matches when
     * its name or city contains the keyword, compared in English lower case, so "PUN" matches the
     * city "Pune". Matching uses the untrimmed keyword, so " pune" with a leading space does not
     * match "Pune".
     */
    public void search(String keyword)
    {
        Log.d(TAG,"search: ");
        selectedCollege=new ArrayList<>();
        if(!keyword.trim().equals(""))
        {
            if(colleges!=null && colleges.size()>0)
            {
                for(int i=0; i<colleges.size(); i++) {
                    String name=colleges.get(i).getName();
                    String city=colleges.get(i).getCityName();

                    if(name.toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH)) || city.toLowerCase(Locale.ENGLISH).contains(keyword.toLowerCase(Locale.ENGLISH)))
                    {
                        selectedCollege.add(colleges.get(i));
                    }
                }
            }
        }else {
            if(colleges!=null){
                selectedCollege=colleges;
            }
        }

        // The first call creates and attaches the adapter. Later calls pass the new list through
        // update and notify the adapter so the rows redraw.
        if(adapter==null)
        {
            Log.d(TAG,"search: adapter null");
            adapter=new com.jalrerex.jodistaff.Adaptor.CollegeAdapter(CollegeHome.this,selectedCollege);
            listsView.setAdapter(adapter);

        }else
        {
            Log.d(TAG,"search: ");
            adapter.update(selectedCollege);
            listsView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by CollegeAdapter for a tapped row. The id becomes the "id" extra that CollegeDetails
     * reads.
     */
    @Override
    public void openDetails(int id) {
        Intent intent=new Intent(CollegeHome.this,CollegeDetails.class);
        intent.putExtra("id",id);
        Log.d(TAG,"openEmpDetails: "+id);
        startActivity(intent);
    }
}
