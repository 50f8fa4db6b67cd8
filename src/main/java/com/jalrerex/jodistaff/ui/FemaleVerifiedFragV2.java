/*
 * Shows a paged, scrollable list of verified female members fetched from the server, and switches
 * between plain paging, search, filter and sort modes using static state read from MembersV2Home.
 * Lifecycle callbacks (onResume, setUserVisibleHint) and the adapter's load-more hook decide which
 * of four request methods runs. Each method builds a JSON body, shows a blocking progress dialog
 * and enqueues an OkHttp call through ZDBHelper. It parses the response on the callback thread,
 * then hands the list to setData and to the host listener on the UI thread. Paged, sorted and
 * filtered loads write into the shared members field, while search results go into a local list,
 * and only getData merges pages through membersMap keyed by member id.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.MembersAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression allows the constructor that takes a list and a context. When Android
 * recreates the fragment it uses the empty constructor, so the list passed in is then not restored
 * and context is filled in by onAttach instead.
 */
@SuppressLint("ValidFragment")
public class FemaleVerifiedFragV2 extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Log tag; response bodies are logged under this tag with the suffix "::MS".
     */
    private static final String TAG = FemaleVerifiedFragV2.class.getSimpleName();
    /**
     * The view fields below are assigned in onCreateView and are null before it runs, so setData
     * and onLoadMoreData rely on the view having been created.
     */
    RecyclerView listview;
    MembersAdapter membersAdapter;
    LinearLayoutManager llm;
    ProgressBar progress_bar_2;

    /**
     * Server-reported totalCount from getData and getSortedData, overwritten only when the value
     * is positive. It stays 0 until the first non-empty page, and it is compared with
     * members.size() to decide when paging stops.
     */
    int totalData = 0;
    /**
     * Index of the last visible row, recorded by onLoadMoreData from the layout manager.
     */
    int lastPosition = -1;
    /**
     * The list currently handed to the adapter; set by the list constructor and replaced by every
     * setData call.
     */
    List<Members> femaleVerified = new ArrayList<>();
    /**
     * Read from the "memberOld" argument in onCreate; 0 when no arguments were supplied.
     */
    int memberOld = 0;
    /**
     * Made visible by setData when it receives an empty list, and hidden again for a non-empty
     * one.
     */
    TextView noDataMessage;
    /**
     * The host activity, set in onAttach and cleared in onDetach; every use checks for null
     * because a response can arrive after the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Page size sent with getData and getSortedData requests.
     */
    int limit = 50;
    /**
     * Number of rows already loaded, sent as the start of the next page. After each non-empty page
     * it becomes members.size(), for example 0, then 50, then 100; it is reset to 0 before a
     * sorted reload or a clear.
     */
    int offset = 0;
    /**
     * Builds the OkHttp Call for each request through formSubmit.
     */
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * 0 until onResume starts the first unfiltered load; set to 1 so later resumes don't fetch
     * again.
     */
    int isLoaded = 0;
    private String mParam1;
    private String mParam2;
    /**
     * When it is 1 and the page becomes visible, plain paging restarts from the first page. This
     * class only reads it and sets it back to 0.
     */
    int clearSelected = 0;
    /**
     * Rows accumulated by paged, sorted and filtered loads. It is replaced with a new list when a
     * filter or sort reload starts.
     */
    List<Members> members = new ArrayList<>();
    /**
     * From the constructor or, failing that, from onAttach. getSearchData and getFilteredData use
     * it for the dialog and the request, while getData and getSortedData use getContext().
     */
    Context context;
    /**
     * Set to 1 whenever getSearchData starts a request.
     */
    int isSearchSelected = 0;

    /**
     * Accumulates the pages fetched by getData, keyed by member id; getData rebuilds members from
     * it. It is replaced only in the clear branch of setUserVisibleHint.
     */
    Map<Integer, Members> membersMap = new LinkedHashMap<Integer, Members>();

    /**
     * Used by the platform when it recreates the fragment. femaleVerified is left as an empty
     * list, and context stays null until onAttach.
     */
    public FemaleVerifiedFragV2() {
    }


    /**
     * The given list becomes the adapter's initial data in onCreateView. Only the reference is
     * stored here.
     */
    @SuppressLint("ValidFragment")
    public FemaleVerifiedFragV2(List<Members> membersList, Context context) {
        this.femaleVerified = membersList;
        this.context = context;
    }

    /**
     * Reads the optional arguments. Without a bundle, mParam1 and mParam2 stay null and memberOld
     * stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            memberOld = getArguments().getInt("memberOld");
        }
    }

    /**
     * The adapter is built from whatever femaleVerified holds at this point, so a list given to
     * the constructor is shown before any request completes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_female_verified, container, false);
        listview = view.findViewById(R.id.verified_female_list);
        // Kept in a field because onLoadMoreData reads the last visible position from it.
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);
        progress_bar_2 = view.findViewById(R.id.progress_bar_2);
        noDataMessage = view.findViewById(R.id.no_data_found_message);

        membersAdapter = new MembersAdapter(getContext(), femaleVerified, false);
        listview.setAdapter(membersAdapter);

        return view;
    }

    /**
     * Forwards the uri to the host, but only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void onLoadMoreData() {
        // Compares the rows loaded so far with totalData.
        // Before the first page arrives totalData is 0, so 0 < 0 is false and the else branch
        // marks the adapter finished.
        if (members.size() < totalData) {
            // Recorded before any request starts, from the rows currently laid out.
            lastPosition = llm.findLastVisibleItemPosition();
            Log.d(TAG, "onLoadMore: " + llm.getChildCount() + " " + llm.findLastVisibleItemPosition());
            Log.d(TAG, "load:-> ");
            // Plain paging continues only when there is no search text, no filter and no sort.
            // While searching or filtering without a sort, neither branch runs, so nothing more is
            // requested and the adapter's more-data flag is left as it was.
            if (MembersV2Home.searchValue.equals("") && MembersV2Home.filterData == null && MembersV2Home.sortSelected == 0) {

                // The bottom spinner is shown here and hidden by the response or failure handler
                // of the request.
                progress_bar_2.setVisibility(View.VISIBLE);
                getData();
            }


            // The first branch requires sortSelected == 0 and this one requires it to be non-zero,
            // so at most one request starts per call; a sort continues from the offset the
            // previous sorted page left.
            if (MembersV2Home.sortSelected != 0) {

                progress_bar_2.setVisibility(View.VISIBLE);
                getSortedData();
            }
        } else {

            // Tells the adapter to stop asking for more rows.
            membersAdapter.setMoreDataAvailable(false);

        }

    }


    /**
     * Clearing the listener makes late response callbacks skip their host notifications, since
     * each of them checks mListener for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Runs whenever the pager shows or hides this page; only the visible case acts. The checks are
     * independent and run in the order filter, sort, search, clear. If several modes are set, more
     * than one request can start, each with its own dialog, and whichever response arrives last
     * decides what the list shows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d(TAG, "setUserVisibleHint: ");

            if (MembersV2Home.filterData != null) {
                // Gives the filtered load an empty list (getFilteredData also replaces it), so no
                // earlier rows mix into the filter results.
                members = new ArrayList<>();
                getFilteredData();
            }

            if (MembersV2Home.sortSelected != 0) {

                // A sorted reload restarts at the first page on a new list, so rows fetched in
                // another order are not kept.
                offset = 0;
                members = new ArrayList<>();
                getSortedData();
            }
            Log.d(TAG, "onResume: " + MembersV2Home.searchValue);
            // The search is re-run every time the page becomes visible while search text is set.
            if (!MembersV2Home.searchValue.equals("")) {
                getSearchData();
            }

            Log.d(TAG, "setUserVisibleHint: " + clearSelected);

            // Replacing the map is enough to drop earlier rows, because getData rebuilds members
            // from membersMap on the UI thread. The offset of 0 makes the request start at the
            // first page, and the flag is reset as soon as the request is started, not when it
            // completes.
            if(clearSelected == 1){
                offset = 0;
                membersMap = new LinkedHashMap<>();

                getData();
                clearSelected = 0;
            }

        }
    }

    /**
     * While search text is set, the search is repeated on every resume. The first plain load
     * happens only here, guarded by isLoaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + MembersV2Home.searchValue);
        if (!MembersV2Home.searchValue.equals("")) {
            getSearchData();
        }

        // Example: on the first resume with no search, filter or sort, isLoaded goes from 0 to 1
        // and getData fetches offset 0. A later resume skips this branch, so returning to the
        // screen keeps the loaded rows instead of fetching them again.
        if (isLoaded == 0 && MembersV2Home.searchValue.equals("") && MembersV2Home.filterData == null && MembersV2Home.sortSelected == 0) {
            isLoaded = 1;
            getData();
        }
    }

    /**
     * Hands a list to the adapter and toggles the empty message. The reference is stored in
     * femaleVerified, so when getData or getSortedData passes members, femaleVerified refers to
     * the same list object the paging code keeps filling.
     */
    public void setData(List<Members> membersList) {
        femaleVerified = membersList;
        // An empty list is still passed to the adapter so that the old rows disappear, and the
        // no-data message is shown in their place.
        if (femaleVerified.size() == 0) {
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(femaleVerified);
            membersAdapter.notifyDataSetChanged();
        } else {
            noDataMessage.setVisibility(View.GONE);
            // Creates and attaches the adapter if none exists yet; otherwise the existing one is
            // updated and refreshed.
            if (membersAdapter == null) {
                membersAdapter = new MembersAdapter(getContext(), femaleVerified, false);
                listview.setAdapter(membersAdapter);
            } else {
                membersAdapter.update(femaleVerified);
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Forwards the flag to the adapter; calls made before onCreateView has created the adapter are
     * ignored.
     */
    public void setClickFlag(boolean flag) {
        if (membersAdapter != null) {
            membersAdapter.setClickFlag(flag);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener, otherwise attaching throws a
     * RuntimeException. A context given to the constructor is kept, and this one is used only when
     * none was given.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        Log.d(TAG, "onAttach: ");
        if (this.context == null) {
            this.context = context;
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it receives.
         */
        void onFragmentInteraction(Uri uri);

        /**
         * Receives the whole list currently shown. The host reads the count from it.
         */
        void listFemaleVerifiedCount(List<Members> members);
    }

    /**
     * Requests members matching MembersV2Home.searchValue with the same fixed filters as paging
     * but without limit or offset, and shows them in place of the current rows. Results go into a
     * local list, so members, offset, totalData and membersMap are left untouched.
     */
    public void getSearchData() {
        try {
            isSearchSelected = 1;
            Log.d(TAG, "getSearchData: ");

            JSONObject postObj = new JSONObject();
            List<Members> searchedMembers = new ArrayList<>();

            // The same three fixed values are sent by getData and getSortedData. getFilteredData
            // sends allVerified instead of isVerified.
            postObj.put("isVerified", 1);
            postObj.put("addedSuccessStroy", 2);
            postObj.put("gender", 2);
            postObj.put("search", MembersV2Home.searchValue);


            // A non-cancelable, indeterminate dialog that blocks the screen until a callback
            // dismisses it. It is built on the context field, so that field must already be set by
            // the constructor or by onAttach.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();

            // formSubmit can throw IOException or return null. The finally block dismisses the
            // dialog in both cases, and an IOException then reaches the outer catch.
            Call call = null;
            try {
                call = dbHelper.formSubmit(context, "v2/members/list", postObj, "GET");
            } finally {
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {

                    // Runs on the OkHttp callback thread. It only cancels the call and dismisses
                    // the dialog; unlike getData, the bottom spinner is not hidden here.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        dialog.dismiss();

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body into memory before the body is closed;
                        // every later step works on this copy.
                        String serverResponse = response.body().string();
                        Log.d(TAG + "::MS", serverResponse);
                        response.body().close();

                        try {
                            JSONObject server_response = new JSONObject(serverResponse);


                            // matches() compares against the whole pattern, so the status must be
                            // exactly "success". Any other value takes the else branch, which only
                            // closes the dialog and spinner.
                            if (server_response.getString("status").matches("success")) {

                                // Called on the callback thread with the fragment's context before
                                // the array is read.
                                Database.initiate(getContext());
                                JSONArray data = server_response.getJSONArray("data");
                                if (data.length() > 0) {
                                    // Each array element must be a JSON object with an integer id.
                                    // Otherwise getJSONObject or getInt throws JSONException,
                                    // which abandons the whole response in the catch below.
                                    for (int i = 0; i < data.length(); i++) {
                                        if (data.getJSONObject(i) != null) {
                                            JSONObject items = data.getJSONObject(i);
                                            Members m = new Members();
                                            m.setId(items.getInt("id"));
                                            // A string field is copied only when the key exists,
                                            // is not JSON null and is not an empty string.
                                            // Otherwise the setter is skipped and the Members
                                            // default is kept; for example, "middleName": null
                                            // leaves the middle name unset.
                                            if (items.has("firstName") && !items.isNull("firstName") && !items.getString("firstName").equals("") && items.getString("firstName") != null) {
                                                m.setFirstName(items.getString("firstName"));
                                            }
                                            if (items.has("middleName") && !items.isNull("middleName") && !items.getString("middleName").equals("") && items.getString("middleName") != null) {
                                                m.setMiddleName(items.getString("middleName"));
                                            }
                                            if (items.has("lastName") && !items.isNull("lastName") && !items.getString("lastName").equals("") && items.getString("lastName") != null) {
                                                m.setLastName(items.getString("lastName"));
                                            }
                                            if (items.has("countryCode") && !items.isNull("countryCode") && !items.getString("countryCode").equals("") && items.getString("countryCode") != null) {
                                                m.setCountryCodeMobile(items.getString("countryCode"));
                                            }

                                            // Verification flags pass the same string guard and
                                            // are then read with getInt, which also accepts
                                            // numeric strings such as "1". A non-numeric value
                                            // throws and ends parsing of the response.
                                            if (items.has("isBasicInfoVerified") && !items.isNull("isBasicInfoVerified") && !items.getString("isBasicInfoVerified").equals("") && items.getString("isBasicInfoVerified") != null) {
                                                m.setIsBasicInfoVerified(items.getInt("isBasicInfoVerified"));
                                            }

                                            if (items.has("isPastorVerified") && !items.isNull("isPastorVerified") && !items.getString("isPastorVerified").equals("") && items.getString("isPastorVerified") != null) {
                                                m.setIsPastorVerified(items.getInt("isPastorVerified"));
                                            }

                                            if (items.has("isPhotosVerified") && !items.isNull("isPhotosVerified") && !items.getString("isPhotosVerified").equals("") && items.getString("isPhotosVerified") != null) {
                                                m.setIsPhotosVerified(items.getInt("isPhotosVerified"));
                                            }

                                            // This and the later integer fields check only for
                                            // presence and JSON null, so an empty string here
                                            // makes getInt throw and the response is dropped.
                                            if (items.has("gender") && !items.isNull("gender")) {
                                                m.setGender(items.getInt("gender"));
                                            }
                                            if (items.has("phoneNumber") && !items.isNull("phoneNumber") && !items.getString("phoneNumber").equals("") && items.getString("phoneNumber") != null) {
                                                m.setMemberMobileNumber(items.getString("phoneNumber"));
                                            }
                                            // Every member parsed from the server is marked with
                                            // sync 1.
                                            m.setSync(1);
                                            if (items.has("photo") && !items.isNull("photo") && !items.getString("photo").equals("") && items.getString("photo") != null) {
                                                m.setPicture(items.getString("photo"));
                                            }

                                            if (items.has("createdOn") && !items.isNull("createdOn") && !items.getString("createdOn").equals("") && items.getString("createdOn") != null) {
                                                m.setCreatedAt(items.getString("createdOn"));
                                            }

                                            if (items.has("updatedOn") && !items.isNull("updatedOn") && !items.getString("updatedOn").equals("") && items.getString("updatedOn") != null) {
                                                m.setUpdatedAt(items.getString("updatedOn"));
                                                // updatedOn is kept both as the raw text and as a
                                                // timestamp converted by CommonHelper.
                                                m.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(items.getString("updatedOn")));
                                            }

                                            if (items.has("archivedOn") && !items.isNull("archivedOn") && !items.getString("archivedOn").equals("") && items.getString("archivedOn") != null) {
                                                m.setArchivedAt(items.getString("archivedOn"));
                                            }

                                            if (items.has("isArchived") && !items.isNull("isArchived")) {
                                                m.setArchived(items.getInt("isArchived"));
                                            }

                                            if (items.has("isVerified") && !items.isNull("isVerified")) {
                                                m.setVerified(items.getInt("isVerified"));
                                            }

                                            if (items.has("isEmailVerified") && !items.isNull("isEmailVerified")) {
                                                m.setIsEmailVerified(items.getInt("isEmailVerified"));
                                            }

                                            if (items.has("addedSuccessStroy") && !items.isNull("addedSuccessStroy")) {
                                                m.setAddedSuccessStroy(items.getInt("addedSuccessStroy"));
                                            }

                                            searchedMembers.add(m);

                                        }
                                    }
                                    // View changes must run on the main thread. If the fragment is
                                    // no longer attached, getActivity() is null and the parsed
                                    // results are dropped.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.dismiss();

                                                Log.d(TAG, "run: size:" + searchedMembers.size());

                                                // Only non-empty results replace the list. The list
                                                // view is made visible again because an earlier
                                                // empty result may have hidden it.
                                                if (searchedMembers.size() > 0) {
                                                    listview.setVisibility(View.VISIBLE);
                                                    setData(searchedMembers);
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(searchedMembers);
                                                    }

                                                }
                                                // Hides the bottom spinner in case a load-more
                                                // request had shown it.
                                                if (progress_bar_2.getVisibility() == View.VISIBLE) {
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                            }
                                        });

                                    }
                                } else {
                                    // The data array was empty, so searchedMembers is always empty
                                    // here. The host receives an empty list and the list view is
                                    // hidden; setData is not called, so the no-data message is not
                                    // shown on this path.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.dismiss();
                                                if (searchedMembers.size() == 0) {
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(searchedMembers);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                progress_bar_2.setVisibility(View.GONE);

                                            }
                                        });

                                    }
                                }
                            } else {
                                // A non-success status only closes the dialog and spinner; the
                                // rows shown before the search stay on screen.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            dialog.dismiss();
                                            progress_bar_2.setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            // Rows parsed before the error are discarded, because the UI update is
                            // never reached; only the dialog is closed.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });

                            }
                            e.printStackTrace();
                        }
                    }

                });
            }
        } catch (JSONException e) {
            // A JSONException from put occurs before the dialog is shown, and an IOException from
            // formSubmit occurs after the finally block has dismissed it, so neither leaves the
            // dialog open.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the next page of limit rows starting at offset for the unfiltered list, merges it
     * into membersMap by id and rebuilds members from the map. It is started by onResume for the
     * first load, by onLoadMoreData and by the clear branch of setUserVisibleHint. Example with
     * totalCount 120: offsets 0, 50 and 100 give 50, 100 and 120 rows, and after the third page
     * 120 equals totalData, so paging stops.
     */
    public void getData() {
        try {
            Log.d(TAG, "getData: ");
            JSONObject postObj = new JSONObject();
            postObj.put("limit", limit);
            postObj.put("offset", offset);
            postObj.put("isVerified", 1);
            postObj.put("addedSuccessStroy", 2);
            postObj.put("gender", 2);


            // Unlike getSearchData, this uses getContext() for the dialog and the request.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();

            // A fresh map for each request, filled on the callback thread and merged on the UI
            // thread, so partial pages never reach membersMap.
            final Map<Integer, Members> pageMap = new LinkedHashMap<>();
            Call call = null;
            try {
                call = dbHelper.formSubmit(getContext(), "v2/members/list", postObj, "GET");
            } finally {
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    progress_bar_2.setVisibility(View.GONE);
                                }
                            });
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String serverResponse = response.body().string();
                        Log.d(TAG + "::MS", serverResponse);
                        response.body().close();

                        try {
                            JSONObject server_response = new JSONObject(serverResponse);


                            if (server_response.getString("status").matches("success")) {

                                Database.initiate(getContext());
                                JSONArray data = server_response.getJSONArray("data");
                                if (data.length() > 0) {
                                    try {
                                        // totalData changes only when totalCount is present and
                                        // positive; a response with totalCount 0 keeps the earlier
                                        // total. Errors reading it are caught here, so a bad
                                        // totalCount does not abandon the page.
                                        if (server_response.has("totalCount") && !server_response.isNull("totalCount")) {
                                            if (server_response.getInt("totalCount") > 0) {
                                                totalData = server_response.getInt("totalCount");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Same field mapping as in getSearchData, except that each row
                                    // is also collected for membersMap.
                                    for (int i = 0; i < data.length(); i++) {
                                        if (data.getJSONObject(i) != null) {
                                            JSONObject items = data.getJSONObject(i);
                                            Members m = new Members();
                                            m.setId(items.getInt("id"));
                                            if (items.has("firstName") && !items.isNull("firstName") && !items.getString("firstName").equals("") && items.getString("firstName") != null) {
                                                m.setFirstName(items.getString("firstName"));
                                            }
                                            if (items.has("middleName") && !items.isNull("middleName") && !items.getString("middleName").equals("") && items.getString("middleName") != null) {
                                                m.setMiddleName(items.getString("middleName"));
                                            }
                                            if (items.has("lastName") && !items.isNull("lastName") && !items.getString("lastName").equals("") && items.getString("lastName") != null) {
                                                m.setLastName(items.getString("lastName"));
                                            }
                                            if (items.has("countryCode") && !items.isNull("countryCode") && !items.getString("countryCode").equals("") && items.getString("countryCode") != null) {
                                                m.setCountryCodeMobile(items.getString("countryCode"));
                                            }

                                            if (items.has("isBasicInfoVerified") && !items.isNull("isBasicInfoVerified") && !items.getString("isBasicInfoVerified").equals("") && items.getString("isBasicInfoVerified") != null) {
                                                m.setIsBasicInfoVerified(items.getInt("isBasicInfoVerified"));
                                            }

                                            if (items.has("isPastorVerified") && !items.isNull("isPastorVerified") && !items.getString("isPastorVerified").equals("") && items.getString("isPastorVerified") != null) {
                                                m.setIsPastorVerified(items.getInt("isPastorVerified"));
                                            }

                                            if (items.has("isPhotosVerified") && !items.isNull("isPhotosVerified") && !items.getString("isPhotosVerified").equals("") && items.getString("isPhotosVerified") != null) {
                                                m.setIsPhotosVerified(items.getInt("isPhotosVerified"));
                                            }

                                            if (items.has("gender") && !items.isNull("gender")) {
                                                m.setGender(items.getInt("gender"));
                                            }
                                            if (items.has("phoneNumber") && !items.isNull("phoneNumber") && !items.getString("phoneNumber").equals("") && items.getString("phoneNumber") != null) {
                                                m.setMemberMobileNumber(items.getString("phoneNumber"));
                                            }
                                            m.setSync(1);
                                            if (items.has("photo") && !items.isNull("photo") && !items.getString("photo").equals("") && items.getString("photo") != null) {
                                                m.setPicture(items.getString("photo"));
                                            }

                                            if (items.has("createdOn") && !items.isNull("createdOn") && !items.getString("createdOn").equals("") && items.getString("createdOn") != null) {
                                                m.setCreatedAt(items.getString("createdOn"));
                                            }

                                            if (items.has("updatedOn") && !items.isNull("updatedOn") && !items.getString("updatedOn").equals("") && items.getString("updatedOn") != null) {
                                                m.setUpdatedAt(items.getString("updatedOn"));
                                                m.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(items.getString("updatedOn")));
                                            }

                                            if (items.has("archivedOn") && !items.isNull("archivedOn") && !items.getString("archivedOn").equals("") && items.getString("archivedOn") != null) {
                                                m.setArchivedAt(items.getString("archivedOn"));
                                            }

                                            if (items.has("isArchived") && !items.isNull("isArchived")) {
                                                m.setArchived(items.getInt("isArchived"));
                                            }

                                            if(items.has("isVerified") && !items.isNull("isVerified")){
                                                m.setVerified(items.getInt("isVerified"));
                                            }

                                            if (items.has("isEmailVerified") && !items.isNull("isEmailVerified")) {
                                                m.setIsEmailVerified(items.getInt("isEmailVerified"));
                                            }

                                            if (items.has("addedSuccessStroy") && !items.isNull("addedSuccessStroy")) {
                                                m.setAddedSuccessStroy(items.getInt("addedSuccessStroy"));
                                            }


                                            // This parsing runs on the OkHttp callback thread, so
                                            // the page is collected here and merged into membersMap
                                            // inside the runOnUiThread block below.
                                            // The map is keyed by member id, so a later page
                                            // carrying the same id replaces the earlier entry
                                            // instead of adding a second one.
                                            pageMap.put(items.getInt("id"),m);

                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Closed first, so the dialog disappears even when
                                                // the page adds no new ids.
                                                dialog.dismiss();

                                                Log.d(TAG, "run: size:" + members.size());
                                                membersMap.putAll(pageMap);
                                                // rebuild the list from the id map so repeated pages don't duplicate members
                                                members.clear();
                                                // After this rebuild the row order follows the order
                                                // in which the ids were first received from the
                                                // server.
                                                members.addAll(membersMap.values());

                                                if (members.size() > 0) {
                                                    setData(members);
                                                    listview.setVisibility(View.VISIBLE);
                                                    // offset counts distinct ids after the merge. For
                                                    // example, if page two repeats 5 ids from page one,
                                                    // members holds 95 rows and the next request asks
                                                    // for offset 95, not 100.
                                                    offset = members.size();
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(members);
                                                    }

                                                }
                                                if (progress_bar_2.getVisibility() == View.VISIBLE) {
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                                // Only exact equality stops paging here. If members
                                                // ends up larger than totalData, the size check in
                                                // onLoadMoreData turns the flag off on the next
                                                // load-more call instead. When the count matches,
                                                // this branch also invokes the fragment's own
                                                // onPause.
                                                if (totalData == members.size()) {
                                                    Log.d(TAG, "YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();
                                                }

                                            }
                                        });


                                    }
                                } else {
                                    // For an empty page, the host gets a count of zero and the
                                    // list is hidden only when nothing was loaded before;
                                    // already-loaded rows stay, and only the dialog and spinner
                                    // close. totalData and the adapter flag are not changed on
                                    // this path.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (members.size() == 0) {
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(members);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                dialog.dismiss();
                                                progress_bar_2.setVisibility(View.GONE);

                                            }
                                        });

                                    }
                                }
                            } else {
                                // A non-success status is handled like an empty page.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (members.size() == 0) {
                                                if (mListener != null) {
                                                    mListener.listFemaleVerifiedCount(members);
                                                }
                                                listview.setVisibility(View.GONE);
                                            }
                                            dialog.dismiss();
                                            progress_bar_2.setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            // On malformed JSON only the dialog is dismissed. members, the map and
                            // offset keep what earlier pages added; nothing of this page is kept.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });

                            }
                            e.printStackTrace();
                        }
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests every member matching MembersV2Home.filterData, and the optional filtered search
     * text, from the filter endpoint in one response without limit or offset. The results replace
     * members. offset and totalData are not changed.
     */
    public void getFilteredData() {
        try {
            Log.d(TAG, "getData: ");
            // Reset here as well as by the caller, so the list holds only this response's rows.
            members = new ArrayList<>();
            JSONObject postObj = new JSONObject();
            // Sends allVerified where the other requests send isVerified, together with the filter
            // object taken from MembersV2Home.
            postObj.put("allVerified", 1);
            postObj.put("addedSuccessStroy", 2);
            postObj.put("gender", 2);
            postObj.put("filters", MembersV2Home.filterData);

            // The search key is added only when filtered search text is set.
            if (!MembersV2Home.filteredSearchValue.equals("")) {
                postObj.put("search", MembersV2Home.filteredSearchValue);
            }

            // Built on the context field, like getSearchData.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();

            Call call = null;
            try {
                // Uses the filter endpoint rather than the list endpoint used by the other three
                // requests.
                call = dbHelper.formSubmit(context, "v2/members/filter", postObj, "GET");
            } finally {
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        dialog.dismiss();

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String serverResponse = response.body().string();
                        Log.d(TAG + "::MS", serverResponse);
                        response.body().close();

                        try {
                            JSONObject server_response = new JSONObject(serverResponse);


                            if (server_response.getString("status").matches("success")) {

                                Database.initiate(getContext());
                                JSONArray data = server_response.getJSONArray("data");
                                if (data.length() > 0) {
                                    // Uses the same field mapping as getSearchData, with each row
                                    // appended straight to members on the callback thread.
                                    for (int i = 0; i < data.length(); i++) {
                                        if (data.getJSONObject(i) != null) {
                                            JSONObject items = data.getJSONObject(i);
                                            Members m = new Members();
                                            m.setId(items.getInt("id"));
                                            if (items.has("firstName") && !items.isNull("firstName") && !items.getString("firstName").equals("") && items.getString("firstName") != null) {
                                                m.setFirstName(items.getString("firstName"));
                                            }
                                            if (items.has("middleName") && !items.isNull("middleName") && !items.getString("middleName").equals("") && items.getString("middleName") != null) {
                                                m.setMiddleName(items.getString("middleName"));
                                            }
                                            if (items.has("lastName") && !items.isNull("lastName") && !items.getString("lastName").equals("") && items.getString("lastName") != null) {
                                                m.setLastName(items.getString("lastName"));
                                            }
                                            if (items.has("countryCode") && !items.isNull("countryCode") && !items.getString("countryCode").equals("") && items.getString("countryCode") != null) {
                                                m.setCountryCodeMobile(items.getString("countryCode"));
                                            }

                                            if (items.has("isBasicInfoVerified") && !items.isNull("isBasicInfoVerified") && !items.getString("isBasicInfoVerified").equals("") && items.getString("isBasicInfoVerified") != null) {
                                                m.setIsBasicInfoVerified(items.getInt("isBasicInfoVerified"));
                                            }

                                            if (items.has("isPastorVerified") && !items.isNull("isPastorVerified") && !items.getString("isPastorVerified").equals("") && items.getString("isPastorVerified") != null) {
                                                m.setIsPastorVerified(items.getInt("isPastorVerified"));
                                            }

                                            if (items.has("isPhotosVerified") && !items.isNull("isPhotosVerified") && !items.getString("isPhotosVerified").equals("") && items.getString("isPhotosVerified") != null) {
                                                m.setIsPhotosVerified(items.getInt("isPhotosVerified"));
                                            }

                                            if (items.has("gender") && !items.isNull("gender")) {
                                                m.setGender(items.getInt("gender"));
                                            }
                                            if (items.has("phoneNumber") && !items.isNull("phoneNumber") && !items.getString("phoneNumber").equals("") && items.getString("phoneNumber") != null) {
                                                m.setMemberMobileNumber(items.getString("phoneNumber"));
                                            }
                                            m.setSync(1);
                                            if (items.has("photo") && !items.isNull("photo") && !items.getString("photo").equals("") && items.getString("photo") != null) {
                                                m.setPicture(items.getString("photo"));
                                            }

                                            if (items.has("createdOn") && !items.isNull("createdOn") && !items.getString("createdOn").equals("") && items.getString("createdOn") != null) {
                                                m.setCreatedAt(items.getString("createdOn"));
                                            }

                                            if (items.has("updatedOn") && !items.isNull("updatedOn") && !items.getString("updatedOn").equals("") && items.getString("updatedOn") != null) {
                                                m.setUpdatedAt(items.getString("updatedOn"));
                                                m.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(items.getString("updatedOn")));
                                            }

                                            if (items.has("archivedOn") && !items.isNull("archivedOn") && !items.getString("archivedOn").equals("") && items.getString("archivedOn") != null) {
                                                m.setArchivedAt(items.getString("archivedOn"));
                                            }

                                            if (items.has("isArchived") && !items.isNull("isArchived")) {
                                                m.setArchived(items.getInt("isArchived"));
                                            }

                                            if (items.has("isVerified") && !items.isNull("isVerified")) {
                                                m.setVerified(items.getInt("isVerified"));
                                            }

                                            if (items.has("isEmailVerified") && !items.isNull("isEmailVerified")) {
                                                m.setIsEmailVerified(items.getInt("isEmailVerified"));
                                            }

                                            if (items.has("addedSuccessStroy") && !items.isNull("addedSuccessStroy")) {
                                                m.setAddedSuccessStroy(items.getInt("addedSuccessStroy"));
                                            }

                                            // members is filled on the callback thread and read
                                            // later by the UI runnable below, after the loop has
                                            // finished.
                                            members.add(m);

                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.dismiss();

                                                Log.d(TAG, "run: size:" + members.size());

                                                // Non-empty results are shown and reported to the
                                                // host; the spinner is hidden afterwards.
                                                if (members.size() > 0) {
                                                    setData(members);
                                                    listview.setVisibility(View.VISIBLE);
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(members);
                                                    }

                                                }
                                                if (progress_bar_2.getVisibility() == View.VISIBLE) {
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                            }
                                        });

                                    }
                                } else {
                                    // No rows matched: the host receives the empty members list
                                    // and the list view is hidden.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (members.size() == 0) {
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(members);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                dialog.dismiss();
                                                progress_bar_2.setVisibility(View.GONE);

                                            }
                                        });

                                    }
                                }
                            } else {
                                // A non-success status also hides the list when members is empty.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (members.size() == 0) {
                                                if (mListener != null) {
                                                    mListener.listFemaleVerifiedCount(members);
                                                }
                                                listview.setVisibility(View.GONE);
                                            }
                                            dialog.dismiss();
                                            progress_bar_2.setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            // Only the dialog is closed; rows appended before the error remain in
                            // members but are not passed to setData.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });

                            }
                            e.printStackTrace();
                        }
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Paged like getData, but it sends a sort key and appends rows straight to members without
     * merging by id. setUserVisibleHint resets offset and members before the first sorted page,
     * and onLoadMoreData then calls this method with the offset the previous page left.
     */
    public void getSortedData() {
        try {
            Log.d(TAG, "getSortedData: ");
            JSONObject postObj = new JSONObject();

            postObj.put("limit", limit);
            postObj.put("offset", offset);
            postObj.put("isVerified", 1);
            postObj.put("addedSuccessStroy", 2);
            postObj.put("gender", 2);

            String sortKey = "";
            // sortSelected 1 sends "name", 2 sends "updatedOn", and any other non-zero value sends
            // an empty string.
            if (MembersV2Home.sortSelected == 1) {
                sortKey = "name";
            } else if (MembersV2Home.sortSelected == 2) {
                sortKey = "updatedOn";
            }

            postObj.put("sort", sortKey);

            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();

            Call call = null;
            try {
                call = dbHelper.formSubmit(getContext(), "v2/members/list", postObj, "GET");
            } finally {
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    progress_bar_2.setVisibility(View.GONE);
                                }
                            });
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String serverResponse = response.body().string();
                        Log.d(TAG + "::MS", serverResponse);
                        response.body().close();

                        try {
                            JSONObject server_response = new JSONObject(serverResponse);


                            if (server_response.getString("status").matches("success")) {

                                Database.initiate(getContext());
                                JSONArray data = server_response.getJSONArray("data");
                                if (data.length() > 0) {
                                    try {
                                        // Same rule as getData: only a present, positive
                                        // totalCount replaces totalData.
                                        if (server_response.has("totalCount") && !server_response.isNull("totalCount")) {
                                            if (server_response.getInt("totalCount") > 0) {
                                                totalData = server_response.getInt("totalCount");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Uses the same field mapping as getSearchData. Rows are
                                    // appended without de-duplication, so an id repeated across
                                    // pages appears twice and counts toward offset.
                                    for (int i = 0; i < data.length(); i++) {
                                        if (data.getJSONObject(i) != null) {
                                            JSONObject items = data.getJSONObject(i);
                                            Members m = new Members();
                                            m.setId(items.getInt("id"));
                                            if (items.has("firstName") && !items.isNull("firstName") && !items.getString("firstName").equals("") && items.getString("firstName") != null) {
                                                m.setFirstName(items.getString("firstName"));
                                            }
                                            if (items.has("middleName") && !items.isNull("middleName") && !items.getString("middleName").equals("") && items.getString("middleName") != null) {
                                                m.setMiddleName(items.getString("middleName"));
                                            }
                                            if (items.has("lastName") && !items.isNull("lastName") && !items.getString("lastName").equals("") && items.getString("lastName") != null) {
                                                m.setLastName(items.getString("lastName"));
                                            }
                                            if (items.has("countryCode") && !items.isNull("countryCode") && !items.getString("countryCode").equals("") && items.getString("countryCode") != null) {
                                                m.setCountryCodeMobile(items.getString("countryCode"));
                                            }

                                            if (items.has("isBasicInfoVerified") && !items.isNull("isBasicInfoVerified") && !items.getString("isBasicInfoVerified").equals("") && items.getString("isBasicInfoVerified") != null) {
                                                m.setIsBasicInfoVerified(items.getInt("isBasicInfoVerified"));
                                            }

                                            if (items.has("isPastorVerified") && !items.isNull("isPastorVerified") && !items.getString("isPastorVerified").equals("") && items.getString("isPastorVerified") != null) {
                                                m.setIsPastorVerified(items.getInt("isPastorVerified"));
                                            }

                                            if (items.has("isPhotosVerified") && !items.isNull("isPhotosVerified") && !items.getString("isPhotosVerified").equals("") && items.getString("isPhotosVerified") != null) {
                                                m.setIsPhotosVerified(items.getInt("isPhotosVerified"));
                                            }

                                            if (items.has("gender") && !items.isNull("gender")) {
                                                m.setGender(items.getInt("gender"));
                                            }
                                            if (items.has("phoneNumber") && !items.isNull("phoneNumber") && !items.getString("phoneNumber").equals("") && items.getString("phoneNumber") != null) {
                                                m.setMemberMobileNumber(items.getString("phoneNumber"));
                                            }
                                            m.setSync(1);
                                            if (items.has("photo") && !items.isNull("photo") && !items.getString("photo").equals("") && items.getString("photo") != null) {
                                                m.setPicture(items.getString("photo"));
                                            }

                                            if (items.has("createdOn") && !items.isNull("createdOn") && !items.getString("createdOn").equals("") && items.getString("createdOn") != null) {
                                                m.setCreatedAt(items.getString("createdOn"));
                                            }

                                            if (items.has("updatedOn") && !items.isNull("updatedOn") && !items.getString("updatedOn").equals("") && items.getString("updatedOn") != null) {
                                                m.setUpdatedAt(items.getString("updatedOn"));
                                                m.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(items.getString("updatedOn")));
                                            }

                                            if (items.has("archivedOn") && !items.isNull("archivedOn") && !items.getString("archivedOn").equals("") && items.getString("archivedOn") != null) {
                                                m.setArchivedAt(items.getString("archivedOn"));
                                            }

                                            if (items.has("isArchived") && !items.isNull("isArchived")) {
                                                m.setArchived(items.getInt("isArchived"));
                                            }

                                            if (items.has("isVerified") && !items.isNull("isVerified")) {
                                                m.setVerified(items.getInt("isVerified"));
                                            }

                                            if (items.has("isEmailVerified") && !items.isNull("isEmailVerified")) {
                                                m.setIsEmailVerified(items.getInt("isEmailVerified"));
                                            }

                                            if (items.has("addedSuccessStroy") && !items.isNull("addedSuccessStroy")) {
                                                m.setAddedSuccessStroy(items.getInt("addedSuccessStroy"));
                                            }


                                            members.add(m);

                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.dismiss();

                                                Log.d(TAG, "run: size:" + members.size());

                                                if (members.size() > 0) {
                                                    setData(members);
                                                    listview.setVisibility(View.VISIBLE);
                                                    // Example: after two pages of 50, offset is 100 and
                                                    // the next load-more asks for rows from 100 on.
                                                    offset = members.size();
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(members);
                                                    }

                                                }
                                                if (progress_bar_2.getVisibility() == View.VISIBLE) {
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                                // The same stop rule as getData: when the count
                                                // equals totalData, more-data is turned off and the
                                                // fragment's onPause is invoked.
                                                if (totalData == members.size()) {
                                                    Log.d(TAG, "YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();
                                                }

                                            }
                                        });


                                    }
                                } else {
                                    // An empty page hides the list only when no sorted rows were
                                    // loaded before.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                if (members.size() == 0) {
                                                    if (mListener != null) {
                                                        mListener.listFemaleVerifiedCount(members);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                dialog.dismiss();
                                                progress_bar_2.setVisibility(View.GONE);

                                            }
                                        });

                                    }
                                }
                            } else {
                                // A non-success status is treated like an empty page.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (members.size() == 0) {
                                                if (mListener != null) {
                                                    mListener.listFemaleVerifiedCount(members);
                                                }
                                                listview.setVisibility(View.GONE);
                                            }
                                            dialog.dismiss();
                                            progress_bar_2.setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                        } catch (JSONException e) {
                            // Only the dialog is closed; rows appended before the error stay in
                            // members but are not displayed until a later setData.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });

                            }
                            e.printStackTrace();
                        }
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only delegates to the superclass. No list, offset or mode flag is saved, so after recreation
     * the fragment starts from its defaults and onResume loads the first page again.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
