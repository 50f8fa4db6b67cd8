/*
 * Shows success stories and story members as two swipeable tabs and routes taps from either list
 * to a detail screen. A FragmentPagerAdapter creates a StoriesFragment for tab 0 and a
 * StoreisMemberFragment for tab 1, and the TabLayout takes its titles from getPageTitle. The
 * fragments and adapters call back into this activity. updateCount relabels the first tab,
 * openPostDetails starts SuccessStoryDetails with the stored MEM_ID, and openMemDetails starts
 * MemberDetailsNew.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalrerex.jodistaff.Adaptor.StoryMemberAdapter;
import com.jalrerex.jodistaff.Adaptor.SuccessStoryAdapter;
import com.jalrerex.jodistaff.R;

/**
 * Hosts StoriesFragment and StoreisMemberFragment (the members that have a standing story) as two
 * tabs; opened on the Members tab from SuccessStoryHome's menu. A story opens its page, a member
 * their details, as SuccessStoryHome opens them.
 */
public class SuccessStoryTabs extends AppCompatActivity implements StoriesFragment.OnFragmentInteractionListener,
        StoreisMemberFragment.OnFragmentInteractionListener, StoriesFragment.OnCallback,
        SuccessStoryAdapter.OnCallback, StoryMemberAdapter.OnCallback {

    /**
     * Kept as a field so that updateCount can relabel tab 0 after onCreate has wired it.
     */
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_story_tabs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Success Stories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager pager = findViewById(R.id.container);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getCount is 2, so only positions 0 and 1 occur here.
                return position == 0 ? new StoriesFragment() : new StoreisMemberFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Stories" : "Members";
            }
        });
        tabLayout = findViewById(R.id.tab_layout);
        // Must follow setAdapter, because setupWithViewPager builds the tabs from the adapter's
        // count and titles.
        tabLayout.setupWithViewPager(pager);
        // Its one opener is SuccessStoryHome's menu item "Members with a story".
        pager.setCurrentItem(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts as back. Every item still goes on to the default
            // handling.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /** The server's count of standing stories, on the first tab; StoriesFragment reports it off the main thread. */
    @Override
    public void updateCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the "Stories" title with the count; a count of 4 shows "Stories (4)".
                // It runs through runOnUiThread because view changes must happen on the UI thread.
                tabLayout.getTabAt(0).setText("Stories (" + count + ")");
            }
        });
    }

    @Override
    public void openPostDetails(int postId, String title) {
        Intent intent = new Intent(this, SuccessStoryDetails.class);
        intent.putExtra("id", postId);
        intent.putExtra("title", title);
        // The signed-in MEM_ID from USER_PREFERENCES is passed along, or 0 if none is stored.
        intent.putExtra("MEM_ID", getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE).getInt("MEM_ID", 0));
        startActivity(intent);
    }

    @Override
    public void openMemDetails(int memberId) {
        Intent intent = new Intent(this, MemberDetailsNew.class);
        intent.putExtra("id", memberId);
        startActivity(intent);
    }
}
