/*
 * Shows a searchable list of success stories in a RecyclerView. setData fetches the stories on an
 * OkHttp callback thread and turns each JSON entry into a SuccessStory. On the UI thread it then
 * stores them in successStoryList and runs search, which fills selectedStories with the stories
 * whose member names contain the keyword and gives that list to SuccessStoryAdapter. onResume
 * chooses between fetching, filtering by the text in the search box or showing everything, then
 * restores the scroll position that onPause saved. The story count from each successful response
 * goes to the host through the optional OnCallback, and the host must implement
 * OnFragmentInteractionListener.
 */
package com.jalrerex.jodistaff.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.SuccessStoryAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoriesFragment extends Fragment {
    /**
     * Used here only to write objects as JSON into debug logs.
     */
    Gson gson = new Gson();
    private static  final String TAG = "StoriesFragment";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView listsView;
    /**
     * Created lazily by setData or search, whichever first finds it null; later calls reuse it and
     * swap its data.
     */
    private SuccessStoryAdapter adapter;
    /**
     * Null until onCreateView runs; the success path of the response callback dismisses it without
     * a null check, so setData depends on onCreateView having run first.
     */
    MaterialDialog progress = null;
    LinearLayoutManager llm;
    private EditText searchInput;
    /**
     * Search text carried from onResume to the next successful response, where it is applied once
     * and reset to empty; empty means show every story.
     */
    String searchInputStr = "";

    /**
     * Scroll target for onResume: an index of -1 means none, otherwise the list scrolls to item
     * index, offset by top pixels.
     */
    int index = -1, top = -1;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    OnCallback mCallback;  // Member variable to hold the callback interface implementation
    /**
     * Optional host hook that receives the count field of each successful story response.
     */
    public interface OnCallback {
        public void updateCount(int count);
    }

    SharedPreferences sharedPreferences;
    /**
     * successStoryList holds every story from the last response, and selectedStories holds the
     * subset on screen. Both null means nothing has loaded yet, which onCreateView and onResume
     * test to decide whether to show the loader and fetch. After a blank search both name the same
     * list object.
     */
    List<SuccessStory> successStoryList,selectedStories;
    /**
     * Builds the request that setData enqueues.
     */
    ZDBHelper dbHelper = new ZDBHelper();

    public StoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment stories.
     */
    public static StoriesFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields, so the framework restores
        // them when it recreates the fragment; onCreate reads them back.
        StoriesFragment fragment = new StoriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public constructor instead of
        // newInstance, leaving both parameters null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The loading dialog is shown when the view is created before any stories are loaded. It
        // closes on a successful response, when the user presses Cancel or when the view is destroyed.
        progress = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                .title(getString(R.string.loading))
                .content(R.string.update_TV_information)
                .progress(true, 0)
                .cancelable(true)
                .progressIndeterminateStyle(true)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismisses through the field, which holds this same dialog once build has
                        // returned.
                        progress.dismiss();
                    }
                })
                .negativeText("Cancel")
                .negativeColor(Color.RED)

                .build();
        // Shown only before the first load; when the view is recreated after stories exist,
        // onResume redraws the list from memory without the dialog.
        if (successStoryList == null && selectedStories == null) {
            progress.show();
        }
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_stories, container, false);
        searchInput = v.findViewById(R.id.search);
        listsView = (RecyclerView)v.findViewById(R.id.success_story_list);


        // Kept in a field so onResume can scroll to a saved index and offset.
        llm = new LinearLayoutManager(getContext());
        listsView.setLayoutManager(llm);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Runs search on every keystroke, so filtering happens synchronously on the UI thread
            // and each change looks up both members of every story.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.d(TAG,s.toString());
                search(s.toString());
            }
        });
        return v;
    }

    /**
     * First fully visible row, captured in onPause and scrolled back to at the end of onResume; it
     * starts at 0, the top of the list.
     */
    int lastFirstVisiblePosition;

    //  function to filter the list based on search keyword entered by user
    public void search(String searchText) {
        // Starts from a new empty list on each call; when successStoryList is null it stays empty,
        // for blank and non-blank text alike.
        selectedStories = new ArrayList<>();

        String inputtedText = searchText;

        // Text made only of spaces counts as blank and shows every story, but a non-blank keyword
        // is matched untrimmed, so a trailing space must match a space in the name.
        if (!inputtedText.trim().equals("")) {

            if (successStoryList != null) {
                if (successStoryList.size() > 0) {
                    for (int i = 0; i < successStoryList.size(); i++) {

                        //  get members name
                        Members member11 = Database.getMembersData(successStoryList.get(i).getMemId());
                        // Builds the name as first, optional middle and last, joined by single
                        // spaces. A middle name that is null, blank or the text null is skipped,
                        // so first Asha, middle "null" and last Rao give "Asha Rao".
                        String memberName1 = member11.getFirstName();
                        if (member11.getMiddleName() != null && !member11.getMiddleName().trim().equals("") && !member11.getMiddleName().trim().equals("null")) {
                            memberName1 = memberName1 + " " + member11.getMiddleName();
                        }
                        memberName1 = memberName1 + " " + member11.getLastName();

                        //  get other members name
                        Members member22 = Database.getMembersData(successStoryList.get(i).getOtherMemberId());
                        // Same rule for the other member of the couple, looked up by
                        // getOtherMemberId.
                        String memberName2 = member22.getFirstName();
                        if (member22.getMiddleName() != null && !member22.getMiddleName().trim().equals("") && !member22.getMiddleName().trim().equals("null")) {
                            memberName2 = memberName2 + " " + member22.getMiddleName();
                        }
                        memberName2 = memberName2 + " " + member22.getLastName();


                        //  check if keyword matches the name of either member of the story
                        if (memberName1.toLowerCase(Locale.ENGLISH).contains(inputtedText.toLowerCase(Locale.ENGLISH))
                                || memberName2.toLowerCase(Locale.ENGLISH).contains(inputtedText.toLowerCase(Locale.ENGLISH))) {
                            // The test is a case-insensitive substring match on the joined name,
                            // so "sha r" matches "Asha Rao" across the space. A story is kept when
                            // either member matches. The name and the keyword are both lowercased
                            // in Locale.ENGLISH.
                            selectedStories.add(successStoryList.get(i));
                        }

                    }

                }
            }
        } else {

            // The blank case shows the full list: selectedStories becomes the same object as
            // successStoryList, not a copy, so clearing one in setData empties the other.
            if (successStoryList != null){
                selectedStories = successStoryList;
            }
        }
        // The first call that creates the adapter passes the filtered list directly; later calls
        // hand the new list to update, set the adapter again and refresh every row.
        if (adapter == null){
            Log.d(TAG,gson.toJson(successStoryList));
            adapter = new SuccessStoryAdapter(getContext(), selectedStories);
            listsView.setAdapter(adapter);
        }else{
            Log.d("INSEARCH=>","count"+selectedStories.size());
            adapter.update(selectedStories);
            listsView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener or attaching fails with a
        // RuntimeException. OnCallback is optional: a failed cast leaves mCallback as it was,
        // which is null on a fresh fragment.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try {
            mCallback = (OnCallback) context;
        } catch (ClassCastException e) {
            // The hosting activity does not implement the callback interface
        }

    }

    /**
     * Fetches all stories and replaces the loaded list. Without a network no request is made, and
     * the lists and any open loading dialog stay as they were. listsView must already exist, so
     * this runs only after onCreateView.
     */
    public void setData(){
        NetworkConnectivity status = new NetworkConnectivity(getContext());
        if (status.isNetworkAvailable()) {  // loading data from api
            // An empty adapter is attached before the request so the RecyclerView has one while
            // waiting; nested scrolling is turned off only here, on first creation.
            if (adapter==null) {
                adapter = new SuccessStoryAdapter(getContext(), new ArrayList<SuccessStory>());
                listsView.setAdapter(adapter);
                listsView.setNestedScrollingEnabled(false);
            }
            // params is sent with no entries for this GET request.
            JSONObject params = new JSONObject();
            try {
                // Both lists are emptied before the request, so until the response arrives any
                // search works on no stories. They are cleared rather than set to null, which
                // keeps the not-yet-loaded test in onResume false.
                if (selectedStories!=null){
                    if (selectedStories.size()>0){
                        selectedStories.clear();
                    }
                }
                if (successStoryList!=null){
                    if (successStoryList.size()>0){
                        successStoryList.clear();
                    }
                }

                Log.d(TAG, "MY POSTS");

                // formSubmit may return null, in which case nothing is enqueued and the lists stay
                // empty.
                Call call = dbHelper.formSubmit(getContext(), "story", params, "GET");
                if (call != null) {
                    // enqueue runs the callbacks on an OkHttp worker thread, not the UI thread,
                    // which is why the parsed list is handed over through runOnUiThread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On failure the call is cancelled and nothing else changes: no
                            // message is shown and the lists stay empty.
                            call.cancel();
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // string() reads the whole body into memory; the body is closed right
                            // after, so later code works only on responsestrings.
                            String responsestrings = response.body().string();
                            Log.d(TAG, responsestrings);
                            response.body().close();

                            try {
                                JSONObject reader = new JSONObject(responsestrings);
                                String status = reader.getString("status");
                                // matches treats its argument as a regular expression over the
                                // whole string; this pattern has no special characters, so only a
                                // status exactly equal to success passes. Any other status leaves
                                // the lists empty and does not dismiss the dialog.
                                if (status.matches("success")) {
                                    // Stories are collected in this local list and published to
                                    // successStoryList only on the UI thread, so search never
                                    // iterates a list that this worker thread is still filling.
                                    final List<SuccessStory> loadedStories = new ArrayList<>();
                                    progress.dismiss();
                                    // Database is set up here, before search looks up members
                                    // through it on the UI thread.
                                    Database.initiate(getContext());
                                    JSONArray dataarray = reader.getJSONArray("data");
                                    // count comes from the response itself, not from the array
                                    // length. If it is missing, getInt throws and the
                                    // JSONException handler ends processing, so no stories are
                                    // shown.
                                    int count = reader.getInt("count");
                                    Log.d(TAG, "dataarrayForStoryCount" + count);
                                    // mCallback is null when the host does not implement
                                    // OnCallback, and the count is then dropped.
                                    if (mCallback != null) {
                                        mCallback.updateCount(count);
                                    }
                                    if (dataarray.length()>0){
                                        for (int i=0;i<dataarray.length();i++){
                                            //  check if object is null
                                            if (dataarray.getJSONObject(i) != null) {
                                                // Each story needs an id: getInt throws if it is
                                                // missing, which aborts the whole response, not just
                                                // this entry.
                                                JSONObject myObject = dataarray.getJSONObject(i);

                                                SuccessStory report = new SuccessStory();

                                                report.setId(myObject.getInt("id"));
                                                // The remaining fields are optional. A key is copied
                                                // only when it is present and not JSON null, and
                                                // text fields also only when not empty, so an
                                                // absent, null or empty value leaves the
                                                // SuccessStory default for that field.
                                                if (myObject.has("memberId") && !myObject.isNull("memberId")) {
                                                    report.setMemId(myObject.getInt("memberId"));
                                                }

                                                if (myObject.has("otherMemberId") && !myObject.isNull("otherMemberId")) {
                                                    report.setOtherMemberId(myObject.getInt("otherMemberId"));
                                                }
                                                if (myObject.has("marriageDate") && !myObject.isNull("marriageDate")) {
                                                    if (!myObject.getString("marriageDate").equals("") && myObject.getString("marriageDate")!=null) {
                                                        report.setMarriageDate(myObject.getString("marriageDate"));
                                                    }
                                                }

                                                if (myObject.has("publishDate") && !myObject.isNull("publishDate")) {
                                                    if (!myObject.getString("publishDate").equals("") && myObject.getString("publishDate")!=null) {
                                                        report.setPublishedDate(myObject.getString("publishDate"));
                                                    }
                                                }


                                                if (myObject.has("comment") && !myObject.isNull("comment")) {
                                                    if (!myObject.getString("comment").equals("") && myObject.getString("comment")!=null) {
                                                        report.setComment(myObject.getString("comment"));
                                                    }
                                                }

                                                if (myObject.has("photo") && !myObject.isNull("photo")) {

                                                    if (!myObject.getString("photo").equals("")) {
                                                        report.setPhoto(myObject.getString("photo"));
                                                    }
                                                }

                                                if (myObject.has("createdBy") && !myObject.isNull("createdBy")) {
                                                    report.setCreatedBy(myObject.getInt("createdBy"));
                                                }


                                                if (myObject.has("createdOn") && !myObject.isNull("createdOn")) {
                                                    if (!myObject.getString("createdOn").equals("") && myObject.getString("createdOn")!=null) {
                                                        report.setCreatedOn(myObject.getString("createdOn"));
                                                    }
                                                }

                                                if (myObject.has("updatedBy") && !myObject.isNull("updatedBy")) {
                                                    report.setUpdatedBy(myObject.getInt("updatedBy"));
                                                }


                                                if (myObject.has("updatedOn") && !myObject.isNull("updatedOn")) {
                                                    if (!myObject.getString("updatedOn").equals("") && myObject.getString("updatedOn")!=null) {
                                                        report.setUpdatedOn(myObject.getString("updatedOn"));
                                                    }
                                                }

                                                if (myObject.has("archivedBy") && !myObject.isNull("archivedBy")) {
                                                    report.setArchivedBy(myObject.getInt("archivedBy"));
                                                }


                                                if (myObject.has("archivedOn") && !myObject.isNull("archivedOn")) {
                                                    if (!myObject.getString("archivedOn").equals("") && myObject.getString("archivedOn")!=null) {
                                                        report.setArchivedOn(myObject.getString("archivedOn"));
                                                    }
                                                }



                                                // isArchived and isPublished pass the empty check on
                                                // their text form, then are read with getInt, which
                                                // also accepts a numeric string such as "1"; a
                                                // non-numeric value throws and ends processing of
                                                // the response.
                                                if (myObject.has("isArchived") && !myObject.isNull("isArchived")) {
                                                    if (!myObject.getString("isArchived").equals("") && myObject.getString("isArchived")!=null) {
                                                        report.setIsArchived(myObject.getInt("isArchived"));
                                                    }
                                                }

                                                if (myObject.has("isPublished") && !myObject.isNull("isPublished")) {
                                                    if (!myObject.getString("isPublished").equals("") && myObject.getString("isPublished")!=null) {
                                                        report.setIsPublished(myObject.getInt("isPublished"));
                                                    }
                                                }

                                                if (myObject.has("title") && !myObject.isNull("title")) {
                                                    if (!myObject.getString("title").equals("") && myObject.getString("title")!=null) {
                                                        report.setTitle(myObject.getString("title"));
                                                    }
                                                }

                                                if (myObject.has("fullUrl") && !myObject.isNull("fullUrl")) {
                                                    if (!myObject.getString("fullUrl").equals("") && myObject.getString("fullUrl")!=null) {
                                                        report.setFullUrl(myObject.getString("fullUrl"));
                                                    }
                                                }

                                                // embed01 to embed20 map one to one onto setEmbed1
                                                // to setEmbed20, with the same rule for absent, null
                                                // and empty values.
                                                if (myObject.has("embed01") && !myObject.isNull("embed01")) {
                                                    if (!myObject.getString("embed01").equals("") && myObject.getString("embed01")!=null) {
                                                        report.setEmbed1(myObject.getString("embed01"));
                                                    }
                                                }
                                                if (myObject.has("embed02") && !myObject.isNull("embed02")) {
                                                    if (!myObject.getString("embed02").equals("") && myObject.getString("embed02")!=null) {
                                                        report.setEmbed2(myObject.getString("embed02"));
                                                    }
                                                }

                                                if (myObject.has("embed03") && !myObject.isNull("embed03")) {
                                                    if (!myObject.getString("embed03").equals("") && myObject.getString("embed03")!=null) {
                                                        report.setEmbed3(myObject.getString("embed03"));
                                                    }
                                                }

                                                if (myObject.has("embed04") && !myObject.isNull("embed04")) {
                                                    if (!myObject.getString("embed04").equals("") && myObject.getString("embed04")!=null) {
                                                        report.setEmbed4(myObject.getString("embed04"));
                                                    }
                                                }

                                                if (myObject.has("embed05") && !myObject.isNull("embed05")) {
                                                    if (!myObject.getString("embed05").equals("") && myObject.getString("embed05")!=null) {
                                                        report.setEmbed5(myObject.getString("embed05"));
                                                    }
                                                }
                                                if (myObject.has("embed06") && !myObject.isNull("embed06")) {
                                                    if (!myObject.getString("embed06").equals("") && myObject.getString("embed06")!=null) {
                                                        report.setEmbed6(myObject.getString("embed06"));
                                                    }
                                                }
                                                if (myObject.has("embed07") && !myObject.isNull("embed07")) {
                                                    if (!myObject.getString("embed07").equals("") && myObject.getString("embed07")!=null) {
                                                        report.setEmbed7(myObject.getString("embed07"));
                                                    }
                                                }
                                                if (myObject.has("embed08") && !myObject.isNull("embed08")) {
                                                    if (!myObject.getString("embed08").equals("") && myObject.getString("embed08")!=null) {
                                                        report.setEmbed8(myObject.getString("embed08"));
                                                    }
                                                }
                                                if (myObject.has("embed09") && !myObject.isNull("embed09")) {
                                                    if (!myObject.getString("embed09").equals("") && myObject.getString("embed09")!=null) {
                                                        report.setEmbed9(myObject.getString("embed09"));
                                                    }
                                                }
                                                if (myObject.has("embed10") && !myObject.isNull("embed10")) {
                                                    if (!myObject.getString("embed10").equals("") && myObject.getString("embed10")!=null) {
                                                        report.setEmbed10(myObject.getString("embed10"));
                                                    }
                                                }
                                                if (myObject.has("embed11") && !myObject.isNull("embed11")) {
                                                    if (!myObject.getString("embed11").equals("") && myObject.getString("embed11")!=null) {
                                                        report.setEmbed11(myObject.getString("embed11"));
                                                    }
                                                }
                                                if (myObject.has("embed12") && !myObject.isNull("embed12")) {
                                                    if (!myObject.getString("embed12").equals("") && myObject.getString("embed12")!=null) {
                                                        report.setEmbed12(myObject.getString("embed12"));
                                                    }
                                                }
                                                if (myObject.has("embed13") && !myObject.isNull("embed13")) {
                                                    if (!myObject.getString("embed13").equals("") && myObject.getString("embed13")!=null) {
                                                        report.setEmbed13(myObject.getString("embed13"));
                                                    }
                                                }
                                                if (myObject.has("embed14") && !myObject.isNull("embed14")) {
                                                    if (!myObject.getString("embed14").equals("") && myObject.getString("embed14")!=null) {
                                                        report.setEmbed14(myObject.getString("embed14"));
                                                    }
                                                }
                                                if (myObject.has("embed15") && !myObject.isNull("embed15")) {
                                                    if (!myObject.getString("embed15").equals("") && myObject.getString("embed15")!=null) {
                                                        report.setEmbed15(myObject.getString("embed15"));
                                                    }
                                                }
                                                if (myObject.has("embed16") && !myObject.isNull("embed16")) {
                                                    if (!myObject.getString("embed16").equals("") && myObject.getString("embed16")!=null) {
                                                        report.setEmbed16(myObject.getString("embed16"));
                                                    }
                                                }
                                                if (myObject.has("embed17") && !myObject.isNull("embed17")) {
                                                    if (!myObject.getString("embed17").equals("") && myObject.getString("embed17")!=null) {
                                                        report.setEmbed17(myObject.getString("embed17"));
                                                    }
                                                }
                                                if (myObject.has("embed18") && !myObject.isNull("embed18")) {
                                                    if (!myObject.getString("embed18").equals("") && myObject.getString("embed18")!=null) {
                                                        report.setEmbed18(myObject.getString("embed18"));
                                                    }
                                                }
                                                if (myObject.has("embed19") && !myObject.isNull("embed19")) {
                                                    if (!myObject.getString("embed19").equals("") && myObject.getString("embed19")!=null) {
                                                        report.setEmbed19(myObject.getString("embed19"));
                                                    }
                                                }
                                                if (myObject.has("embed20") && !myObject.isNull("embed20")) {
                                                    if (!myObject.getString("embed20").equals("") && myObject.getString("embed20")!=null) {
                                                        report.setEmbed20(myObject.getString("embed20"));
                                                    }
                                                }
                                                loadedStories.add(report);
                                                Log.d(TAG, gson.toJson(report));

                                            }
                                        }
                                        // If the fragment was detached while the request ran,
                                        // getActivity returns null and the parsed stories are
                                        // dropped without touching the view.
                                        final Activity activity = getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        // The assignment and search run on the UI thread because
                                        // search touches the adapter and the RecyclerView.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                successStoryList = loadedStories;

                                                // A search text saved by onResume is applied once
                                                // and then reset, so later responses show all
                                                // stories unless onResume stores text again.
                                                String searchText = "";
                                                if (!searchInputStr.equals("")){
                                                    searchText = searchInputStr;
                                                    searchInputStr = "";
                                                }
                                                search(searchText);
                                            }
                                        });

                                    }

                                }
                            } catch (JSONException e) {
                                // Parsing errors are only printed. Entries parsed before the error
                                // are dropped too, because the handover to the UI thread happens
                                // after the loop.
                                e.printStackTrace();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                // Catches errors raised while building or enqueueing the request; they are printed
                // and the fragment keeps its cleared lists.
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards uri to the host; it does nothing once onDetach has cleared mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed stops reaching the detached host.
        mListener = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Chooses among three paths by the text now in the search box.
        String searchText = searchInput.getText().toString();
        // With text present, the stored list is filtered and no request is sent. The text is also
        // saved in searchInputStr so the next successful response applies it again.
        if (!searchText.isEmpty()){// filter the loaded stories with the current search text
            searchInputStr = searchText;
            search(searchText);

            if (index != -1)
            {
                llm.scrollToPositionWithOffset( index, top);
            }

        }else if (successStoryList == null && selectedStories == null){
            // Nothing has loaded yet, as on first display, so the stories are fetched.
            setData();
        }else{
            // Stories were loaded before and the box is empty, so the full list is shown again
            // from memory.
            search("");
        }
        ((LinearLayoutManager)listsView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved for onResume; when no row is fully visible, the layout manager returns
        // RecyclerView.NO_POSITION, which is -1.
        lastFirstVisiblePosition = ((LinearLayoutManager)listsView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        Log.d(TAG, "IN=>if" + lastFirstVisiblePosition);
    }

    /**
     * Hosts must implement this, since onAttach throws otherwise; onButtonPressed is its only
     * caller here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
