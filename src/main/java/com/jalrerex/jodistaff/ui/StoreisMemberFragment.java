/*
 * Shows a searchable list of members loaded from the "members/storyList" endpoint in a
 * RecyclerView. onResume picks the path. With text in the search box, it filters the cached list.
 * With nothing loaded yet, it calls setData, which runs the request on a background thread, parses
 * the JSON array into Members and hands the result to the UI thread. There, search builds the
 * filtered list and creates or updates the StoryMemberAdapter. memberList and selectedmembers are
 * shared by all of these methods and stay null until the first load, which onCreateView and
 * onResume both test. The scroll position is saved in onPause and restored in onResume.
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
import com.jalrerex.jodistaff.Adaptor.StoryMemberAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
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

public class StoreisMemberFragment extends Fragment {

    /**
     * Keys for the arguments bundle that newInstance fills and onCreate reads back into mParam1
     * and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = StoreisMemberFragment.class.getSimpleName();

    private StoryMemberAdapter adapter;
    private RecyclerView listsView;
    /**
     * memberList holds every member from the last successful response, and selectedmembers holds
     * the list last handed to the adapter by search. After an empty query the two can be the same
     * list object.
     */
    List<Members> memberList,selectedmembers;
    /**
     * Set in onPause from the first fully visible row and applied at the end of onResume; it
     * starts at 0, so the first resume scrolls to the top.
     */
    int lastFirstVisiblePosition;

    Gson gson = new Gson();
    /**
     * Rebuilt in every onCreateView. It is dismissed by its Cancel button, by a response whose
     * status matches "success", and in onDestroyView.
     */
    MaterialDialog progress = null;
    private EditText searchInput;


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Query to reapply after a load completes; the UI-thread callback in setData applies it once
     * and resets it to "".
     */
    String searchInputStr = "";

    SharedPreferences sharedPreferences;
    ZDBHelper dbHelper = new ZDBHelper();
    LinearLayoutManager llm;

    /**
     * index of -1 means no saved position; onResume calls scrollToPositionWithOffset only when
     * index differs from -1, using top as the pixel offset.
     */
    int index = -1, top = -1;

    public StoreisMemberFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments bundle rather than fields, so they survive when the
     * framework recreates the fragment through the empty constructor.
     */
    public static StoreisMemberFragment newInstance(String param1, String param2) {
        StoreisMemberFragment fragment = new StoreisMemberFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor directly; mParam1 and
        // mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        progress = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                .title(getString(R.string.loading)).content(R.string.update_TV_information).progress(true, 0)
                .cancelable(true).progressIndeterminateStyle(true)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Cancel only hides the dialog; any request started by setData keeps running
                    // and still updates the list when it answers.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        progress.dismiss();
                    }
                }).negativeText("Cancel")
                .negativeColor(Color.RED)
                .build();
        // The loading dialog is shown only before any members are loaded; it is dismissed when the
        // view is destroyed.
        if (memberList == null && selectedmembers == null) {
            progress.show();
        }
        View view = inflater.inflate(R.layout.fragment_storeis_member, container, false);

        searchInput = view.findViewById(R.id.search);
        listsView = view.findViewById(R.id.success_story_member_list);

        // Kept in a field so onResume can scroll with an offset without casting the layout
        // manager.
        llm = new LinearLayoutManager(getContext());
        listsView.setLayoutManager(llm);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, s.toString());
                // Every text change re-filters the cached list synchronously with the full current
                // text; no network call is made while typing.
                search(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    // Filters members by full name or mobile number; an empty query shows all members
    public void search(String searchString) {
        Log.d(TAG, "search: ");
        // A new list on every call, so the adapter always receives a non-null list, empty when
        // memberList is still null.
        selectedmembers = new ArrayList<>();
        // A blank or whitespace-only query shows everything, but a non-blank query is matched
        // untrimmed, so "lee " with a trailing space only matches text that contains that space.
        if (!searchString.trim().equals("")) {
            if (memberList != null) {
                if (memberList.size() > 0) {
                    for (int i = 0; i < memberList.size(); i++) {

                            // Builds "First Middle Last", skipping the middle name when it is
                            // null, blank or the literal text "null". Example: Ann, "null", Lee
                            // gives "Ann Lee", which the query "n l" matches.
                            String nameToSearch = memberList.get(i).getFirstName();
                            if (memberList.get(i).getMiddleName() != null &&
                                    !memberList.get(i).getMiddleName().trim().equals("") &&
                                    !memberList.get(i).getMiddleName().trim().equals("null"))
                            {
                                nameToSearch +=" "+memberList.get(i).getMiddleName();
                            }
                            nameToSearch +=" "+memberList.get(i).getLastName();

                        // Case-insensitive substring match on the full name or the mobile number;
                        // Locale.ENGLISH keeps lowercasing independent of the device language.
                        if (nameToSearch.toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH)) || memberList.get(i).getMemberMobileNumber().toLowerCase(Locale.ENGLISH).contains(searchString.toLowerCase(Locale.ENGLISH))) {
                            selectedmembers.add(memberList.get(i));
                        }


                    }
                }
            }
        } else {
            if (memberList != null) {
                // The full list itself is shared, not copied, so clearing one later clears the
                // other.
                selectedmembers = memberList;
            }
        }
        // The first call creates and attaches the adapter; later calls push the new list,
        // re-attach the adapter and force a full redraw.
        if (adapter == null) {
            Log.d(TAG, "search: adapter null");
            adapter = new StoryMemberAdapter(getContext(), selectedmembers);
            listsView.setAdapter(adapter);
        } else {
            Log.d(TAG, "search: ");
            adapter.update(selectedmembers);
            listsView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching the fragment fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Starts an asynchronous reload of all members. Without network it returns at once, leaving
     * the list and any shown progress dialog as they are.
     */
    public void setData() {
        // only load when the network is available
        NetworkConnectivity networkConnectivity = new NetworkConnectivity(getContext());
        if (networkConnectivity.isNetworkAvailable()) {

            // Attaches an empty adapter so the RecyclerView has one before the response arrives;
            // nested scrolling is turned off for the list here.
            if (adapter == null) {
                adapter = new StoryMemberAdapter(getContext(), new ArrayList<Members>());
                listsView.setAdapter(adapter);
                listsView.setNestedScrollingEnabled(false);
            }
            JSONObject formData = new JSONObject();
            try {

                // Both lists are emptied before the request is sent, so the old rows vanish on the
                // next redraw even if the request then fails.
                if (selectedmembers != null && selectedmembers.size() > 0) {
                    selectedmembers.clear();
                }

                if (memberList != null && memberList.size() > 0) {
                    memberList.clear();
                }


                Log.d(TAG, "MY POSTS");
                // A GET with an empty JSON body. When formSubmit returns null, nothing is sent and
                // the progress dialog stays open until cancelled.
                Call call = dbHelper.formSubmit(getContext(), "members/storyList", formData, "GET");
                if (call != null) {
                    // OkHttp runs these callbacks on a background thread, so parsing happens here
                    // and all list and adapter changes are posted to the UI thread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed request only cancels the call; the user gets no message,
                            // and the dialog stays until Cancel or onDestroyView.
                            call.cancel();

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // The body is read fully into a string and then closed; OkHttp lets a
                            // body be consumed only once, so responseBody is reused for logging
                            // and parsing.
                            String responseBody = response.body().string();
                            Log.d(TAG, responseBody);
                            response.body().close();
                            try {
                                JSONObject jsonObject1 = new JSONObject(responseBody);
                                // matches is a whole-string regular expression test, so only a
                                // status of exactly "success" is processed; any other status
                                // leaves the list and the dialog as they were.
                                if (jsonObject1.getString("status").matches("success")) {
                                    final List<Members> loadedMembers = new ArrayList<>();
                                    progress.dismiss();
                                    Database.initiate(getContext());
                                    JSONArray dataarray = jsonObject1.getJSONArray("data");
                                    Log.d(TAG, "dataarrayForStoryFrag"+gson.toJson(responseBody));
                                    // An empty data array skips the UI update as well, so
                                    // memberList is not replaced and search is not rerun.
                                    if(dataarray.length()>0){
                                        for (int j = 0; j < dataarray.length(); j++) {
                                            // With org.json, getJSONObject throws JSONException
                                            // for an entry that is not an object. That ends
                                            // parsing at the catch below, so no members from that
                                            // response reach the list.
                                            if (dataarray.getJSONObject(j) != null) {

                                            JSONObject memberJSONObject = dataarray.getJSONObject(j);

                                            Members members = new Members();

                                            // id is required. A missing or non-numeric id throws
                                            // and discards the whole response.
                                            members.setId(memberJSONObject.getInt("id"));

                                            // Each text field is copied only when present, not
                                            // JSON null and not empty; otherwise the Members
                                            // object keeps whatever default it has.
                                            if (memberJSONObject.has("firstName") && !memberJSONObject.isNull("firstName") && !memberJSONObject.getString("firstName").equals("") && memberJSONObject.getString("firstName") != null) {
                                                members.setFirstName(memberJSONObject.getString("firstName"));
                                            }

                                            if (memberJSONObject.has("middleName") && !memberJSONObject.isNull("middleName") && !memberJSONObject.getString("middleName").equals("") && memberJSONObject.getString("middleName") != null) {
                                                members.setMiddleName(memberJSONObject.getString("middleName"));
                                            }

                                            if (memberJSONObject.has("lastName") && !memberJSONObject.isNull("lastName") && !memberJSONObject.getString("lastName").equals("") && memberJSONObject.getString("lastName") != null) {
                                                members.setLastName(memberJSONObject.getString("lastName"));
                                            }

                                            if (memberJSONObject.has("countryCode") && !memberJSONObject.isNull("countryCode") && !memberJSONObject.getString("countryCode").equals("") && memberJSONObject.getString("countryCode") != null) {
                                                members.setCountryCodeMobile(memberJSONObject.getString("countryCode"));
                                            }

                                            // getInt in org.json also accepts numeric strings, so
                                            // "1" and 1 both work, while a non-numeric string
                                            // throws and ends parsing.
                                            if (memberJSONObject.has("isBasicInfoVerified") && !memberJSONObject.isNull("isBasicInfoVerified") && !memberJSONObject.getString("isBasicInfoVerified").equals("") && memberJSONObject.getString("isBasicInfoVerified") != null) {
                                                members.setIsBasicInfoVerified(memberJSONObject.getInt("isBasicInfoVerified"));
                                            }
                                            if (memberJSONObject.has("isPastorVerified") && !memberJSONObject.isNull("isPastorVerified") && !memberJSONObject.getString("isPastorVerified").equals("") && memberJSONObject.getString("isPastorVerified") != null) {
                                                members.setIsPastorVerified(memberJSONObject.getInt("isPastorVerified"));
                                            }

                                            if (memberJSONObject.has("isPhotosVerified") && !memberJSONObject.isNull("isPhotosVerified") && !memberJSONObject.getString("isPhotosVerified").equals("") && memberJSONObject.getString("isPhotosVerified") != null) {
                                                members.setIsPhotosVerified(memberJSONObject.getInt("isPhotosVerified"));
                                            }


                                            // These integer fields check only presence and JSON
                                            // null, so an empty string here throws in getInt
                                            // instead of being skipped.
                                            if (memberJSONObject.has("gender") && !memberJSONObject.isNull("gender")) {
                                                members.setGender(memberJSONObject.getInt("gender"));
                                            }

                                            if (memberJSONObject.has("phoneNumber") && !memberJSONObject.isNull("phoneNumber") && !memberJSONObject.getString("phoneNumber").equals("") && memberJSONObject.getString("phoneNumber") != null) {
                                                members.setMemberMobileNumber(memberJSONObject.getString("phoneNumber"));
                                                Log.d(TAG, "onResponse: "+memberJSONObject.getString("phoneNumber"));
                                            }

                                            if (memberJSONObject.has("photo") && !memberJSONObject.isNull("photo") && !memberJSONObject.getString("photo").equals("") && memberJSONObject.getString("photo") != null) {
                                                members.setPicture(memberJSONObject.getString("photo"));
                                            }

                                            if (memberJSONObject.has("createdOn") && !memberJSONObject.isNull("createdOn") && !memberJSONObject.getString("createdOn").equals("") && memberJSONObject.getString("createdOn") != null) {
                                                members.setCreatedAt(memberJSONObject.getString("createdOn"));
                                            }

                                            if (memberJSONObject.has("updatedOn") && !memberJSONObject.isNull("updatedOn") && !memberJSONObject.getString("updatedOn").equals("") && memberJSONObject.getString("updatedOn") != null) {
                                                members.setUpdatedAt(memberJSONObject.getString("updatedOn"));
                                                // The raw updatedOn text and the int that
                                                // CommonHelper.getTimestampForEvents returns for it
                                                // are stored side by side on the member.
                                                int timeStamp = CommonHelper.getTimestampForEvents(memberJSONObject.getString("updatedOn"));
                                                members.setUpdatedTimeStamp(timeStamp);
                                            }

                                            if (memberJSONObject.has("archivedOn") && !memberJSONObject.isNull("archivedOn") && !memberJSONObject.getString("archivedOn").equals("") && memberJSONObject.getString("archivedOn") != null) {
                                                members.setArchivedAt(memberJSONObject.getString("archivedOn"));
                                            }
                                            if (memberJSONObject.has("isArchived") && !memberJSONObject.isNull("isArchived")) {
                                                members.setArchived(memberJSONObject.getInt("isArchived"));
                                            }

                                            if (memberJSONObject.has("isVerified") && !memberJSONObject.isNull("isVerified")) {
                                                members.setVerified(memberJSONObject.getInt("isVerified"));
                                            }
                                            if (memberJSONObject.has("isEmailVerified") && !memberJSONObject.isNull("isEmailVerified")) {
                                                members.setIsEmailVerified(memberJSONObject.getInt("isEmailVerified"));
                                            }

                                                if (memberJSONObject.has("addedSuccessStroy") && !memberJSONObject.isNull("addedSuccessStroy")) {
                                                    members.setAddedSuccessStroy(memberJSONObject.getInt("addedSuccessStroy"));
                                                }

                                            loadedMembers.add(members);
                                                Log.d(TAG, gson.toJson(members));
                                            }}

                                        // The fragment may have been detached while the request
                                        // was in flight; getActivity is then null and the loaded
                                        // members are dropped.
                                        final Activity activity = getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The new list is swapped in only on the UI thread,
                                                // so search and the adapter never see it change from
                                                // the network thread.
                                                memberList = loadedMembers;
                                                String searchString = "";
                                                // A query stored in searchInputStr before the
                                                // response arrived is applied once and then cleared;
                                                // otherwise all members are shown.
                                                if (!searchInputStr.equals("")) {
                                                    searchString = searchInputStr;
                                                    searchInputStr = "";
                                                }
                                                search(searchString);
                                            }
                                        });

                                    }

                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing required key is only logged. The
                                // list keeps its cleared state, and the dialog stays open if
                                // parsing failed before the dismiss.
                                e.printStackTrace();

                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the fragment, text left in the search box takes priority: the cached list
        // is filtered and the saved index and offset are reapplied.
        String retrunSearch = searchInput.getText().toString();
        Log.d(TAG, "returned search" + retrunSearch);
        if (!retrunSearch.isEmpty()) {
            searchInputStr = retrunSearch;
            search(retrunSearch);
            if (index != -1) {
                llm.scrollToPositionWithOffset(index, top);
            }
        } else {
            // A network load happens only when nothing was ever loaded; later resumes redisplay
            // the cached list with an empty query.
            if (memberList == null && selectedmembers == null) {
                setData();
            } else {
                search("");
            }
        }
        ((LinearLayoutManager) listsView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the first fully visible row for onResume; when no row is fully visible,
        // LinearLayoutManager returns RecyclerView.NO_POSITION (-1).
        lastFirstVisiblePosition = ((LinearLayoutManager) listsView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        Log.d(TAG, "IN=>PAUSE" + lastFirstVisiblePosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to a window of the host; dismissing it with the view avoids a leaked
        // window when the fragment's view goes away.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so onButtonPressed does nothing after detaching.
        mListener = null;
    }

    /**
     * Contract the host activity must implement; onAttach enforces it and onButtonPressed forwards
     * the Uri through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
