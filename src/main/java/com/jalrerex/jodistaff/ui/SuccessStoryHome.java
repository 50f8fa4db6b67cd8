/*
 * Shows a searchable list of success stories, each linking two members, loaded from the server.
 * onResume decides whether to reload: syncData runs setData on a background executor, and
 * setData's OkHttp callback parses the JSON into SuccessStory objects. The UI thread then stores
 * those objects in successStoryList and calls search. search filters that list by either member's
 * full name, read from the local Database, sorts it newest first and hands the result to the
 * adapter, creating the adapter on the first call. searchInputStr carries search-box text from
 * onResume into the reload, and onPause and onResume together restore the scroll position.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.SuccessStoryAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.SuccessStorySync;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is given this activity and reaches back through OnCallback's openPostDetails and
 * openMemDetails.
 */
public class SuccessStoryHome extends AppCompatActivity implements SuccessStoryAdapter.OnCallback {
    private SuccessStoryAdapter adapter;
    private RecyclerView listsView;
    Gson gson = new Gson();
    /**
     * Full list from the last successful response. It is null until the first response arrives,
     * which search checks before filtering, and it is only replaced on the UI thread.
     */
    List<SuccessStory> successStoryList;
    /**
     * Whatever the adapter shows. With a blank query it is the same list object as
     * successStoryList, so sorting it also reorders the full list.
     */
    List<SuccessStory> selectedStories;
    /**
     * Loading dialog opened in onCreate. It is closed by its Cancel button, by a successful
     * response in setData, by syncData's handler, or when syncData finds no network.
     */
    MaterialDialog progress = null;
    private EditText searchInput;
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "SuccessStoryHome";
    SuccessStorySync successStorySync;
    LinearLayoutManager llm;
    /**
     * First fully visible row, saved in onPause and scrolled back to in onResume; it starts at 0.
     */
    int lastFirstVisiblePosition;
    /**
     * Row and pixel offset for scrollToPositionWithOffset; that restore is skipped while index is
     * -1.
     */
    int index = -1, top = -1;
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Search text handed from onResume to the next reload so the new list comes back already
     * filtered; an empty string means no filter.
     */
    String searchInputStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The indeterminate dialog appears before super.onCreate and before any layout is set.
        // Back (it is cancelable) or the red Cancel button only hides it and does not stop a fetch
        // that is already running.
        progress = new MaterialDialog.Builder(new ContextThemeWrapper(this,R.style.AppTheme))
                .title(this.getString(R.string.loading))
                .content(R.string.update_TV_information)
                .progress(true, 0)
                .cancelable(true)
                .progressIndeterminateStyle(true)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        progress.dismiss();
                    }

                })
                .negativeText("Cancel")
                .negativeColor(Color.RED)
                .show();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_story_home);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setTitle("Success Stories");
        // Opens the local database that search reads member names from, so it must run before the
        // first search.
        Database.initiate(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same "USER_PREFERENCES" file supplies MEM_ID in openPostDetails.
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Any failure while changing the status-bar flags is only printed, so the screen still
        // opens.
        try {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        successStorySync = new SuccessStorySync(this);

        searchInput = (EditText) findViewById(R.id.search);
        listsView = (RecyclerView) findViewById(R.id.success_story_list);
        // Kept in a field so onResume and the sync handler can scroll the list.
        llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listsView.setLayoutManager(llm);
        // Every keystroke refilters at once. Before the first response, successStoryList is null,
        // so search shows an empty list.
        searchInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, s.toString());
                search(s.toString());
            }
        });
    }

    /**
     * Rebuilds the shown list from successStoryList for query str and pushes it into the adapter.
     * A blank or all-space query keeps every story. Otherwise a story stays when the lowercased
     * query is a substring of either member's lowercased full name.
     */
    public void search(String str) {

        // Starts empty, so with a non-blank query, or with no list loaded yet, the adapter gets an
        // empty list.
        selectedStories = new ArrayList();
        if (str.trim().equals("")) {
            if (successStoryList != null)
                selectedStories = successStoryList;
        } else {

            if (successStoryList != null && successStoryList.size() > 0){
                for (int i = 0; i < successStoryList.size(); i++) {

                    String rqName = "";
                    // Each story costs two member lookups per search, and search runs on every
                    // keystroke. The name is first, optional middle, then last, joined by single
                    // spaces. A middle name that is null, blank or the text "null" is skipped, so
                    // first "Xy", middle "null", last "Zw" gives "Xy Zw".
                    Members members = Database.getMembersData(successStoryList.get(i).getMemId());
                    rqName = members.getFirstName();
                    if(members.getMiddleName() != null && !members.getMiddleName().trim().equals("") && !members.getMiddleName().trim().equals("null"))
                        rqName += " " + members.getMiddleName();
                    rqName += " " + members.getLastName();
                    String toName = "";
                    // Same name building for the story's other member; the members variable is
                    // reused for it.
                    members = Database.getMembersData(successStoryList.get(i).getOtherMemberId());
                    toName = members.getFirstName();
                    if(members.getMiddleName() != null && !members.getMiddleName().trim().equals("") && !members.getMiddleName().trim().equals("null"))
                        toName += " " + members.getMiddleName();
                    toName += " " + members.getLastName();

                    // A match on either member's full name keeps the story. Names are lowercased
                    // with Locale.ENGLISH, and so is the query.
                    if (rqName.toLowerCase(Locale.ENGLISH).contains(str.toLowerCase(Locale.ENGLISH))|| toName
                            .toLowerCase(Locale.ENGLISH).contains(str.toLowerCase(Locale.ENGLISH))) {
                        selectedStories.add(successStoryList.get(i));

                    }
                }
            }
        }
        Log.d(TAG, "search:1111 " + selectedStories.size());

        // Each shown story gets a sort key: its marriage timestamp when non-zero, otherwise its
        // engagement timestamp. listToSort is the same list object, so the keys and the new order
        // are written into the stories themselves.
        if (selectedStories.size()>0) {
            List<SuccessStory> listToSort = selectedStories;
            for (int i=0 ; i< selectedStories.size();i++){
                if(selectedStories.get(i).getMarriageTimeStamp() != 0){
                    SuccessStory successStory = listToSort.get(i);
                    successStory.setSortTimeStamp(selectedStories.get(i).getMarriageTimeStamp());
                }
                else{
                    SuccessStory successStory = listToSort.get(i);
                    successStory.setSortTimeStamp(selectedStories.get(i).getEngagementTimeStamp());
                }
            }
            // Sorts by key in descending order: keys 200 and 100 put the 200 story first. Ties
            // return 0, and Collections.sort is stable, so tied stories keep their previous order.
            Collections.sort(listToSort, new Comparator<SuccessStory>() {
                @Override
                public int compare(SuccessStory mob1, SuccessStory mob2) {
                    if (mob1.getSortTimeStamp() > mob2.getSortTimeStamp()){
                        return -1;
                    } else if (mob1.getSortTimeStamp() < mob2.getSortTimeStamp()){
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        // The adapter is created once, on the first search. Later calls swap its data through
        // update and redraw the whole list.
        if (adapter == null) {
            Log.d(TAG, gson.toJson(successStoryList));
            Log.d(TAG, "search: lastvisible" + lastFirstVisiblePosition);

            adapter = new SuccessStoryAdapter(SuccessStoryHome.this, selectedStories);
            listsView.setAdapter(adapter);
        } else {
            Log.d("INSEARCH=>", "count" + selectedStories.size());
            adapter.update(selectedStories);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches all stories with a GET to "story" through ZDBHelper.formSubmit and does nothing when
     * there is no network. It runs on whichever thread calls it, OkHttp queues the request, and
     * the result reaches the screen only through runOnUiThread.
     */
    public void setData() {
        NetworkConnectivity networkConnectivity = new NetworkConnectivity(SuccessStoryHome.this);
        if (networkConnectivity.isNetworkAvailable()) {
            if(successStoryList != null)
                Log.d(TAG, "setData: listSize" + successStoryList.size());
            // An empty JSON object is passed as the request data.
            JSONObject data = new JSONObject();
            try {
                Log.d(TAG, "MY POSTS");
                Call jsonGetData = dbHelper.formSubmit(SuccessStoryHome.this, "story", data, "GET");
                // When formSubmit returns null, nothing is sent and the dialog is not closed on
                // this path.
                if (jsonGetData != null) {
                    jsonGetData.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            call.cancel();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read once into a string and then closed, and all parsing
                            // works on that string.
                            final String myResponse = response.body().string();
                            Log.d(TAG, myResponse);
                            response.body().close();
                            try {

                                JSONObject jsonObject = new JSONObject(myResponse);
                                // String.matches needs the whole status to equal "success". Any
                                // other status, or a JSONException from a missing status or data
                                // field, leaves the screen unchanged.
                                if (jsonObject.getString("status").matches("success")) {
                                    // A new list is filled while parsing, so stories from an
                                    // earlier response never mix with this one.
                                    final List<SuccessStory> parsedList = new ArrayList<>();
                                    progress.dismiss();

                                    Database.initiate(SuccessStoryHome.this);
                                    JSONArray dataarray = jsonObject.getJSONArray("data");
                                    Log.d(TAG, "dataarrayForStory" + gson.toJson(myResponse));
                                    if (dataarray.length() > 0) {
                                        for (int i = 0; i < dataarray.length(); i++) {
                                            // Each entry must have an integer id, or getInt
                                            // throws. That JSONException ends parsing for the
                                            // whole response, so no part of it is shown.
                                            if (dataarray.getJSONObject(i) != null) {
                                                JSONObject eachSUCSTRY = dataarray.getJSONObject(i);
                                                SuccessStory successStory = new SuccessStory();
                                                successStory.setId(eachSUCSTRY.getInt("id"));
                                                // Optional fields are set only when present and not
                                                // JSON null, and absent ones keep the SuccessStory
                                                // defaults. Most text fields also skip empty
                                                // strings.
                                                if (eachSUCSTRY.has("memberId") && !eachSUCSTRY.isNull("memberId"))
                                                    successStory.setMemId(eachSUCSTRY.getInt("memberId"));
                                                if (eachSUCSTRY.has("otherMemberId") && !eachSUCSTRY.isNull("otherMemberId"))
                                                    successStory.setOtherMemberId(eachSUCSTRY.getInt("otherMemberId"));

                                                // The date is stored as text and also as seconds
                                                // since the epoch, parsed as yyyy-MM-dd in the
                                                // device's default time zone; a time of 86,400,000
                                                // ms becomes 86400. Text that fails to parse is
                                                // printed, and the timestamp is left unset.
                                                if (eachSUCSTRY.has("marriageDate") && !eachSUCSTRY.isNull("marriageDate") && !eachSUCSTRY.getString("marriageDate").equals("") && eachSUCSTRY.getString("marriageDate") !=null) {
                                                    successStory.setMarriageDate(eachSUCSTRY.getString("marriageDate"));
                                                    try {
                                                        long timestamp = 0;
                                                        String inputString = eachSUCSTRY.getString("marriageDate");
                                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                                                        if (!inputString.equals(""))
                                                            timestamp = df.parse(inputString).getTime() / 1000;
                                                        successStory.setMarriageTimeStamp(timestamp);
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                    }
                                                }
                                                // Same conversion for the engagement date, which
                                                // search uses as the sort key when the marriage
                                                // timestamp is 0.
                                                if (eachSUCSTRY.has("engagementDate") && !eachSUCSTRY.isNull("engagementDate") && !eachSUCSTRY.getString("engagementDate").equals("") && eachSUCSTRY.getString("engagementDate") !=null){
                                                    successStory.setEngagementDate(eachSUCSTRY.getString("engagementDate"));
                                                    try {
                                                        long timestamp = 0;
                                                        String inputString = eachSUCSTRY.getString("engagementDate");
                                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                                                        if (!inputString.equals(""))
                                                            timestamp = df.parse(inputString).getTime() / 1000;
                                                        successStory.setEngagementTimeStamp(timestamp);
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                    }
                                                }
                                                if (eachSUCSTRY.has("comment") && !eachSUCSTRY.isNull("comment") && !eachSUCSTRY.getString("comment").equals("") && eachSUCSTRY.getString("comment") !=null)
                                                    successStory.setComment(eachSUCSTRY.getString("comment"));
                                                if (eachSUCSTRY.has("photo") && !eachSUCSTRY.isNull("photo") && !eachSUCSTRY.getString("photo").equals(""))
                                                    successStory.setPhoto(eachSUCSTRY.getString("photo"));
                                                if (eachSUCSTRY.has("createdBy") && !eachSUCSTRY.isNull("createdBy"))
                                                    successStory.setCreatedBy(eachSUCSTRY.getInt("createdBy"));
                                                if (eachSUCSTRY.has("createdOn") && !eachSUCSTRY.isNull("createdOn") && !eachSUCSTRY.getString("createdOn").equals("") && eachSUCSTRY.getString("createdOn") !=null)
                                                    successStory.setCreatedOn(eachSUCSTRY.getString("createdOn"));
                                                if (eachSUCSTRY.has("updatedBy") && !eachSUCSTRY.isNull("updatedBy"))
                                                    successStory.setUpdatedBy(eachSUCSTRY.getInt("updatedBy"));
                                                if (eachSUCSTRY.has("updatedOn") && !eachSUCSTRY.isNull("updatedOn") && !eachSUCSTRY.getString("updatedOn").equals("") && eachSUCSTRY.getString("updatedOn") !=null)
                                                    successStory.setUpdatedOn(eachSUCSTRY.getString("updatedOn"));
                                                if (eachSUCSTRY.has("archivedBy") && !eachSUCSTRY.isNull("archivedBy"))
                                                    successStory.setArchivedBy(eachSUCSTRY.getInt("archivedBy"));
                                                if (eachSUCSTRY.has("archivedOn") && !eachSUCSTRY.isNull("archivedOn") && !eachSUCSTRY.getString("archivedOn").equals("") && eachSUCSTRY.getString("archivedOn") !=null)
                                                    successStory.setArchivedOn(eachSUCSTRY.getString("archivedOn"));
                                                // isArchived and isPublished are read with getInt,
                                                // which also accepts numeric strings. A value that
                                                // is neither throws JSONException and drops the
                                                // whole response.
                                                if (eachSUCSTRY.has("isArchived") && !eachSUCSTRY.isNull("isArchived") && !eachSUCSTRY.getString("isArchived").equals("") && eachSUCSTRY.getString("isArchived") !=null)
                                                    successStory.setIsArchived(eachSUCSTRY.getInt("isArchived"));
                                                if (eachSUCSTRY.has("isPublished") && !eachSUCSTRY.isNull("isPublished") && !eachSUCSTRY.getString("isPublished").equals("") && eachSUCSTRY.getString("isPublished") !=null)
                                                    successStory.setIsPublished(eachSUCSTRY.getInt("isPublished"));
                                                if (eachSUCSTRY.has("publishDate") && !eachSUCSTRY.isNull("publishDate") && !eachSUCSTRY.getString("publishDate").equals("") && eachSUCSTRY.getString("publishDate") !=null)
                                                    successStory.setPublishedDate(eachSUCSTRY.getString("publishDate"));

                                                Log.d(TAG,"TitleCheck=>" +eachSUCSTRY.optString("title"));

                                                if (eachSUCSTRY.has("title") && !eachSUCSTRY.isNull("title") && !eachSUCSTRY.getString("title").equals("") && eachSUCSTRY.getString("title") !=null)
                                                    successStory.setTitle(eachSUCSTRY.getString("title"));
                                                if (eachSUCSTRY.has("fullUrl") && !eachSUCSTRY.isNull("fullUrl") && !eachSUCSTRY.getString("fullUrl").equals("") && eachSUCSTRY.getString("fullUrl") !=null)
                                                    successStory.setFullUrl(eachSUCSTRY.getString("fullUrl"));
                                                parsedList.add(successStory);
                                                Log.d(TAG, gson.toJson(successStory));
                                            }
                                        }

                                        // On the UI thread the parsed list replaces the old one,
                                        // and search reapplies any pending searchInputStr. That
                                        // text is cleared so it applies only once; with nothing
                                        // pending, search gets "" and every story is shown.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                successStoryList = parsedList;
                                                String searchString = "";
                                                if (!searchInputStr.equals("")) {
                                                    searchString = searchInputStr;
                                                    searchInputStr = "";
                                                }
                                                search(searchString);
                                            }
                                        });
                                    } else {
                                        // An empty data array still replaces the list, with an
                                        // empty one. Here searchInputStr is passed to search
                                        // without being cleared.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                successStoryList = parsedList;
                                                search(searchInputStr);
                                            }
                                        });
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }
            } catch (Exception e) {

                // Exceptions thrown while building or queueing the request are printed, and the
                // fetch is dropped.
                e.printStackTrace();

            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.success_story_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow, enabled in onCreate, acts as back.
            case android.R.id.home:
                onBackPressed();
                break;
            // The stories and the members that have one, as tabs.
            case R.id.action_story_members:
                startActivity(new Intent(this, SuccessStoryTabs.class));
                break;

        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning with text in the search box filters the already-loaded list instead of
        // fetching again. An empty box, or a screen made anew with no list yet, syncs, and
        // searchInputStr makes that reload apply the box's text.
        final String myString = searchInput.getText().toString();
        Log.d(TAG, "returned search" + myString);
        if (!myString.isEmpty() && successStoryList != null) {
            search(myString);
            // index and top are only read, here and in syncData's handler, so while index stays -1
            // no offset scroll happens.
            if (index != -1) {
                llm.scrollToPositionWithOffset(index, top);
            }
        } else {
            searchInputStr = myString;
            syncData();
        }
        // Runs on every resume after the branch above, and this later scroll request replaces any
        // offset one. The saved value can be -1 (RecyclerView.NO_POSITION) when no row was fully
        // visible at pause.
        RecyclerView.LayoutManager listViewLayoutManager = listsView.getLayoutManager();
        LinearLayoutManager llm = (LinearLayoutManager) listViewLayoutManager;
        llm.scrollToPosition(lastFirstVisiblePosition);
    }

    /**
     * Starts a reload when online, running setData on BackgroundService's executor so its request
     * setup stays off the UI thread. Offline it only closes the loading dialog, and whatever list
     * is already shown stays.
     */
    private void syncData(){
        NetworkConnectivity networkConnectivity = new NetworkConnectivity(this);
        if (networkConnectivity.isNetworkAvailable()) {
            SuccessStorySync successStorySync = new SuccessStorySync(this);
            // Any message to this main-looper handler closes the dialog. Only what == 200 triggers
            // a refilter, and only when the search box is not empty.
            Handler successStorySyncProgressBar = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message myMessage) {
                    if (progress != null)
                        progress.dismiss();

                    if (myMessage.what == 200) {
                        // The handler already runs on the main looper, so runOnUiThread here runs
                        // the refilter straight away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String outputString = searchInput.getText().toString();
                                if (!outputString.isEmpty()) {
                                    search(outputString);
                                    if (index != -1) {
                                        llm.scrollToPositionWithOffset(index, top);
                                    }
                                }
                            }
                        });
                    }
                }
            };
            BackgroundService.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG + ":GO", "STEP 3");
                    try {
                        Log.d(TAG + ":GO", "Background Process => afterId -> ");
                        Log.d(TAG + ":GO", "STEP 4");
                        // Exceptions thrown directly by setData are caught below; failures inside
                        // its OkHttp callback are handled in that callback.
                        setData();
                    } catch (Exception ex) {
                        Log.d(TAG + ":GO", "STEP E 1");
                        Log.d(TAG + ":GO", "ERRRRRRRRR");
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            // Without a network there is no reload, so the dialog is closed here.
            if (progress != null)
                progress.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RecyclerView.LayoutManager layoutManager = listsView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Saved so onResume can scroll back to the same row when the activity returns to the
        // foreground.
        lastFirstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        Log.d(TAG, "IN=>if" + lastFirstVisiblePosition);

    }

    @Override
    public void openPostDetails(int postId, String title) {
        // Opens SuccessStoryDetails with the story's id and title and with the MEM_ID saved in
        // preferences, which is 0 when none is stored.
        Intent intent = new Intent(SuccessStoryHome.this, SuccessStoryDetails.class);
        intent.putExtra("id", postId);
        intent.putExtra("title", title);
        intent.putExtra("MEM_ID", sharedPreferences.getInt("MEM_ID", 0));
        startActivity(intent);

    }

    @Override
    public void openMemDetails(int memberId) {
        // Opens MemberDetailsNew for one member. The member id travels under the same "id" extra
        // key that openPostDetails uses for a story id.
        Intent intent = new Intent(SuccessStoryHome.this, MemberDetailsNew.class);
        intent.putExtra("id", memberId);
        Log.d(TAG, "openMemDetails: " + memberId);
        startActivity(intent);
    }

}
