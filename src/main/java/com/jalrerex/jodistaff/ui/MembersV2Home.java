/*
 * Hosts four paged member tabs and steers what each tab loads through the static search, filter
 * and sort fields. onCreate resets those fields, builds the four fragments and the pager, and
 * wires the search box. The menu, the age dialog and the search box change the fields and then
 * call refresh, which re-triggers only the visible tab. The fragments report back through the
 * listener methods. Counts update the tab titles, a row opens MemberDetailsNew, and reaching the
 * list end calls onLoadMoreData, which forwards to whichever tab is current.
 */
package com.jalrerex.jodistaff.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.jodistaff.Adaptor.MembersAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Members;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The members list of the server's v2 API: four tabs (male verified, male unverified, female
 * verified, female unverified), each a fragment that pages through v2/members/list. The search
 * box, the sort and the age filter are held in the static fields the tab fragments read; a tab
 * runs the chosen request when it is shown (setUserVisibleHint), and the one on screen is asked
 * at once.
 */
public class MembersV2Home extends AppCompatActivity implements MembersAdapter.OnCallback,
        MaleVerifiedFragV2.OnFragmentInteractionListener, MaleUnverifiedFragV2.OnFragmentInteractionListener,
        FemaleVerifiedFragV2.OnFragmentInteractionListener, FemaleUnverifiedFragV2.OnFragmentInteractionListener {

    /** The filters sent to v2/members/filter, or null when no filter is set. */
    public static JSONObject filterData = null;
    /** The search text sent with the filters. */
    public static String filteredSearchValue = "";
    /** The search text sent to v2/members/list; "" for none. */
    public static String searchValue = "";
    /** 0: none, 1: by name, 2: by updatedOn. */
    public static int sortSelected = 0;

    private static final String[] TITLES = {"Male Verified", "Male Unverified", "Female Verified", "Female Unverified"};

    TabLayout tabLayout;
    ViewPager viewPager;
    EditText searchInput;
    MaleVerifiedFragV2 maleVerifiedFrag;
    MaleUnverifiedFragV2 maleUnverifiedFrag;
    FemaleVerifiedFragV2 femaleVerifiedFrag;
    FemaleUnverifiedFragV2 femaleUnverifiedFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_v2_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Members");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The static fields outlive this activity, so they are reset here. Otherwise a search,
        // sort or filter from an earlier visit would carry over into the new tabs.
        filterData = null;
        filteredSearchValue = "";
        searchValue = "";
        sortSelected = 0;

        // Each tab gets its own empty list; only the two female tabs are handed this activity when
        // they are built.
        maleVerifiedFrag = new MaleVerifiedFragV2(new ArrayList<Members>());
        maleUnverifiedFrag = new MaleUnverifiedFragV2(new ArrayList<Members>());
        femaleVerifiedFrag = new FemaleVerifiedFragV2(new ArrayList<Members>(), this);
        femaleUnverifiedFrag = new FemaleUnverifiedFragV2(new ArrayList<Members>(), this);
        viewPager = findViewById(R.id.container);
        // A limit of 3 keeps all four pages alive at once (the shown one plus three others), so
        // none is destroyed when swiped away.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the fragments built above rather than new ones, and current() relies on
                // that to compare tabs by identity.
                return new Fragment[]{maleVerifiedFrag, maleUnverifiedFrag, femaleVerifiedFrag, femaleUnverifiedFrag}[position];
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        searchInput = findViewById(R.id.search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action on an empty box clears everything. Otherwise the text goes
                // to filteredSearchValue while an age filter is set, and to searchValue when none
                // is.
                String text = searchInput.getText().toString().trim();
                if (text.equals("")) {
                    clear();
                } else if (filterData != null) {
                    filteredSearchValue = text;
                    refresh();
                } else {
                    searchValue = text;
                    refresh();
                }
                // Returning true consumes the action, so the keyboard's default handling does not
                // also run.
                return true;
            }
        });
    }

    private Fragment current() {
        // Finds the tab fragment at the pager's current index through the adapter's getItem, which
        // hands back the stored field.
        return ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
    }

    /** Has the tab on screen run the request its settings call for. */
    private void refresh() {
        // Only the visible tab reloads now; the others read the changed static fields when they
        // are next shown.
        current().setUserVisibleHint(true);
    }

    /** Drops search, sort and filter; each tab reloads its first page when next shown. */
    private void clear() {
        filterData = null;
        filteredSearchValue = "";
        searchValue = "";
        sortSelected = 0;
        // The flag is set on all four tabs, not only the visible one.
        maleVerifiedFrag.clearSelected = 1;
        maleUnverifiedFrag.clearSelected = 1;
        femaleVerifiedFrag.clearSelected = 1;
        femaleUnverifiedFrag.clearSelected = 1;
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.members_v2_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.sort_by_name || id == R.id.sort_by_updated) {
            // Sort by name sets 1 and sort by update time sets 2, and the visible tab then reloads
            // in that order.
            sortSelected = id == R.id.sort_by_name ? 1 : 2;
            refresh();
        } else if (id == R.id.filter_by_age) {
            openAgeFilter();
        } else if (id == R.id.clear_members_filter) {
            // The box is emptied first so that it matches the cleared searchValue.
            searchInput.setText("");
            clear();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Asks for an age range and filters every tab by it. */
    private void openAgeFilter() {
        LinearLayout fields = new LinearLayout(this);
        final EditText minAge = new EditText(this);
        final EditText maxAge = new EditText(this);
        minAge.setHint("From age");
        maxAge.setHint("To age");
        minAge.setInputType(InputType.TYPE_CLASS_NUMBER);
        maxAge.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 on both fields splits the row into two equal halves.
        fields.addView(minAge, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        fields.addView(maxAge, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        new AlertDialog.Builder(this)
                .setTitle("Filter by age")
                .setView(fields)
                .setPositiveButton("Filter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONArray age = new JSONArray();
                        // The range is sent only when both ends are filled. With either end empty
                        // the filter still becomes active, but with an empty age array. Values go
                        // as typed text, so 25 and 40 give {"age":["25","40"]}.
                        if (!minAge.getText().toString().equals("") && !maxAge.getText().toString().equals("")) {
                            age.put(minAge.getText().toString()).put(maxAge.getText().toString());
                        }
                        try {
                            // If put throws, filterData keeps its previous value and refresh still
                            // runs.
                            filterData = new JSONObject().put("age", age);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The current plain search is carried into the filtered search, so the
                        // text in the box keeps applying.
                        filteredSearchValue = searchValue;
                        refresh();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void count(int tab, List<Members> members) {
        // Tabs are matched by index in TITLES order, so a count of 12 for tab 0 gives "Male
        // Verified (12)". A missing tab is skipped.
        TabLayout.Tab t = tabLayout.getTabAt(tab);
        if (t != null) {
            t.setText(TITLES[tab] + " (" + members.size() + ")");
        }
    }

    @Override
    public void listMaleVerifiedCount(List<Members> members) {
        count(0, members);
    }

    @Override
    public void listMaleUnverifiedCount(List<Members> members) {
        count(1, members);
    }

    @Override
    public void listFemaleVerifiedCount(List<Members> members) {
        count(2, members);
    }

    @Override
    public void listFemaleUnverifiedCount(List<Members> members) {
        count(3, members);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Opens the details screen for the tapped member; from here the memberOld extra is always 1.
     */
    @Override
    public void openMemDetails(int id) {
        Intent intent = new Intent(this, MemberDetailsNew.class);
        intent.putExtra("id", id);
        intent.putExtra("memberOld", 1);
        startActivity(intent);
    }

    @Override
    public void selectId(int id) {
    }

    @Override
    public void removeId(int id) {
    }

    /** The list's last row was bound: the tab on screen asks for its next page. */
    @Override
    public void onLoadMoreData(int id) {
        // The page is chosen by the pager's current item rather than by id, and any tab other than
        // the first three is treated as female unverified.
        Fragment tab = current();
        if (tab == maleVerifiedFrag) {
            maleVerifiedFrag.onLoadMoreData();
        } else if (tab == maleUnverifiedFrag) {
            maleUnverifiedFrag.onLoadMoreData();
        } else if (tab == femaleVerifiedFrag) {
            femaleVerifiedFrag.onLoadMoreData();
        } else {
            femaleUnverifiedFrag.onLoadMoreData();
        }
    }
}
