/*
 * Shows a scrolling list of members loaded from the remote "v2/members/list" and
 * "v2/members/filter" endpoints. Every request sends addedSuccessStroy 2 and gender 1, plus either
 * isVerified 1 or allVerified 1. Static state on MembersV2Home picks the loader. With no search,
 * filter or sort set, getData pages through rows and de-duplicates them by id in membersMap. A
 * non-zero sortSelected pages through getSortedData, a set filterData triggers one getFilteredData
 * request, and a non-empty searchValue triggers one getSearchData request. Each loader builds a
 * Call with ZDBHelper, shows a modal dialog, parses the reply on the OkHttp callback thread and
 * posts view changes to the UI thread. There setData hands the list to MembersAdapter and the host
 * activity receives it through listMaleVerifiedCount.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MaleVerifiedFragV2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
@SuppressLint("ValidFragment")
public class MaleVerifiedFragV2 extends Fragment {
    /**
     * Log tag shared by every Log.d call here. It is the class's simple name, so log output can be
     * filtered to this fragment alone.
     */
    private static final String TAG = MaleVerifiedFragV2.class.getSimpleName();
    /**
     * Argument keys read back in onCreate. Only these two keys and "memberOld" are read from the
     * arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Bound in onCreateView. setData and the response handlers use it without a null check, so
     * they depend on the view already existing.
     */
    RecyclerView listview;
    /**
     * Kept as a field so onLoadMoreData can ask it for the last visible row before a further page
     * is requested.
     */
    LinearLayoutManager llm;
    /**
     * Created in onCreateView around selectedMaleverified. setData then swaps its contents through
     * update rather than creating a new adapter each time.
     */
    MembersAdapter membersAdapter;
    /**
     * Footer spinner shown by onLoadMoreData before it requests a further page. The success,
     * empty, error and failure paths of getData and getSortedData hide it again.
     */
    ProgressBar progress_bar_2;
    public String searchValue = "";

    /**
     * Scroll position restored by setData after each refresh. It stays -1 until onLoadMoreData
     * first records the last visible row.
     */
    int lastPosition = -1;
    /**
     * totalData is the server's totalCount, written only when a non-empty page reports a positive
     * count. memberOld comes from the "memberOld" argument in onCreate.
     */
    int totalData = 0, memberOld = 0;
    /**
     * Made visible by setData when it receives an empty list, and hidden again for any non-empty
     * one.
     */
    TextView noDataMessage;

    List<Members> maleVerifiedMembers = new ArrayList<>();
    /**
     * The list the adapter was built with. The list constructor seeds it, and setData replaces the
     * reference with whichever list it is given.
     */
    List<Members> selectedMaleverified = new ArrayList<>();

    /**
     * Page size and start row for getData and getSortedData. After each page, offset becomes
     * members.size(). For example, a first page of 50 new ids gives offset 50, so the next request
     * asks for rows from 50 on.
     */
    int limit = 50, offset = 0;
    private String mParam1;
    private String mParam2;

    /**
     * Builds the OkHttp Call for every request in this fragment through formSubmit.
     */
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * getSearchData sets isSearchSelected to 1. onResume sets isLoaded to 1 just before its single
     * initial getData call, so later resumes do not start that load again, even if it failed.
     */
    int isSearchSelected = 0,isLoaded=0;

    private OnFragmentInteractionListener mListener;

    /**
     * No-argument constructor. The framework uses it when it recreates the fragment, so a fragment
     * built that way starts with an empty selectedMaleverified.
     */
    public MaleVerifiedFragV2() {
    }

    /**
     * Seeds the adapter's initial list. onCreateView reads selectedMaleverified, so rows passed
     * here appear before any network load finishes. The lint check for non-default fragment
     * constructors is suppressed for this constructor.
     */
    @SuppressLint("ValidFragment")
    public MaleVerifiedFragV2(List<Members> maleVerifiedMembers) {
        this.selectedMaleverified = maleVerifiedMembers;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Response handlers call listMaleVerifiedCount on it
        // only while it is set, since onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Working list for the paged, sorted and filtered modes. getData clears and refills it from
     * membersMap, getSortedData and getFilteredData append to it, and onLoadMoreData compares its
     * size with totalData.
     */
    List<Members> members = new ArrayList<>();
    /**
     * Checked when the fragment becomes visible. A value of 1 starts a fresh unfiltered load from
     * the first page and is then reset to 0, so the reload happens once per request.
     */
    int clearSelected=0;

    /**
     * Runs when the fragment's visibility to the user changes, and only acts when it becomes
     * visible. The four checks are independent and run in order. For example, with filterData set
     * and sortSelected 2, both a filter request and a sorted request start. Each response appends
     * to whatever list members holds when it arrives.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d(TAG, "setUserVisibleHint: ");
            if (MembersV2Home.filterData != null) {
                members = new ArrayList<>();
                getFilteredData();
            }
            // Sorting restarts paging. Offset 0 fetches the first sorted page, and a fresh list
            // keeps sorted rows from being appended after rows loaded in another order.
            if (MembersV2Home.sortSelected != 0) {
                offset = 0;
                members = new ArrayList<>();
                getSortedData();
            }
            Log.d(TAG,"onResume: "+MembersV2Home.searchValue);
            // The search re-runs on every visible transition while the term is non-empty. Its
            // result goes straight to setData and is not merged into members or membersMap.
            if(!MembersV2Home.searchValue.equals("")) {
                getSearchData();
            }
            Log.d(TAG, "setUserVisibleHint: " + clearSelected);
            // A new membersMap drops every id loaded so far. members is not cleared here; the
            // getData response clears and rebuilds it from the emptied map, so old rows go away
            // only when that reply arrives.
            if (clearSelected == 1) {
                offset = 0;
                membersMap = new LinkedHashMap<>();
                getData();
                clearSelected = 0;
            }
        }
    }

    /**
     * Re-runs an active search on every resume. The plain first page is loaded at most once, and
     * only when no search, filter or sort is active; in those modes setUserVisibleHint starts the
     * load.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!MembersV2Home.searchValue.equals("")) {
            getSearchData();
        }

        if (isLoaded == 0) {
            if(MembersV2Home.searchValue.equals("") && MembersV2Home.filterData==null && (MembersV2Home.sortSelected==0)) {
                isLoaded = 1;
                getData();
            }
        }

    }


    /**
     * Copies the creation arguments into fields. Without an arguments bundle, mParam1 and mParam2
     * stay null and memberOld stays 0.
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
     * Inflates the layout and binds the list, the footer spinner and the empty-state text. The
     * adapter is attached at once, with the constructor's list or an empty one, so setData always
     * finds an adapter to update.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_male_verified, container, false);
        listview = (RecyclerView) view.findViewById(R.id.verified_male_list);
        progress_bar_2 = (ProgressBar) view.findViewById(R.id.progress_bar_2);
        // A vertical linear layout. onLoadMoreData reads this manager's last visible position.
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);
        noDataMessage = (TextView) view.findViewById(R.id.no_data_found_message);
        membersAdapter = new MembersAdapter(getContext(), selectedMaleverified, false);
        listview.setAdapter(membersAdapter);

        return view;
    }

    /**
     * Forwards the Uri to the host, but only while it is attached; after onDetach the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Clearing the listener stops the posted response handlers from calling the host after detach,
     * since every listMaleVerifiedCount call first checks mListener for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the shown rows with the given list and restores the scroll position. It touches
     * views directly, so it must run on the UI thread after onCreateView; every caller here
     * reaches it through runOnUiThread. The list reference itself is kept, not a copy.
     */
    public void setData(List<Members> members) {
        Log.d(TAG, "setData: data:" + members.size());
        selectedMaleverified = members;
        Log.d(TAG, "Result Size => " + selectedMaleverified.size());

        // An empty list still goes to the adapter, so rows from an earlier load are removed
        // instead of staying on screen under the no-data message.
        if (selectedMaleverified.size() == 0) {
            noDataMessage.setVisibility(TextView.VISIBLE);
            membersAdapter.update(selectedMaleverified);
            membersAdapter.notifyDataSetChanged();
            listview.scrollToPosition(lastPosition);
        } else {
            Log.d(TAG, "setData: ");
            noDataMessage.setVisibility(TextView.GONE);
            // If no adapter exists yet, one is built around the new list and attached. Otherwise
            // the existing adapter is given the list through update.
            if (membersAdapter == null) {
                Log.d(TAG, "setData: inside");
                listview.setVisibility(View.VISIBLE);
                membersAdapter = new MembersAdapter(getContext(), selectedMaleverified, false);
                listview.setAdapter(membersAdapter);
                listview.scrollToPosition(lastPosition);
            } else {
                Log.d(TAG, "setData: else");
                listview.setVisibility(View.VISIBLE);

                membersAdapter.update(selectedMaleverified);
                membersAdapter.notifyDataSetChanged();
                listview.scrollToPosition(lastPosition);
            }
        }
    }


    /**
     * Forwards the long-click mode to the adapter. Before onCreateView has built the adapter, the
     * call is ignored.
     */
    public void setClickFlag(boolean isLongClick) {
        if (membersAdapter != null) {
            membersAdapter.setClickFlag(isLongClick);
        }
    }

    /**
     * Requests the next page. Plain paging runs only when no search, filter or sort is active, and
     * sorted paging runs when sortSelected is non-zero. A search or filter alone fetches nothing
     * more. For example, with totalData 120 and 50 rows loaded, a request starts at offset 50.
     */
    public void onLoadMoreData() {
        // Another page is requested only while the number of rows loaded is below totalData.
        // While totalData is still 0, this is never true.
        if(members.size()<totalData) {
            // Recorded before the request so setData can scroll back to this row once the
            // refreshed list is shown.
            lastPosition = llm.findLastVisibleItemPosition();
            Log.d(TAG,"onLoadMoreData: " + llm.getChildCount()+" "+ llm.findLastVisibleItemPosition());
            Log.d(TAG, "load:-> ");
            if(MembersV2Home.searchValue.equals("") && MembersV2Home.filterData==null && (MembersV2Home.sortSelected==0)) {
                progress_bar_2.setVisibility(View.VISIBLE);
                getData();
            }
            if(MembersV2Home.sortSelected!=0){
                progress_bar_2.setVisibility(View.VISIBLE);
                getSortedData();
            }
        }
        else{
            Log.d(TAG, "onLoadMoreData: else:");
            // Reached once the loaded row count is at least totalData. This is the same
            // setMoreDataAvailable(false) call that getData and getSortedData make when a page
            // completes totalData.
            membersAdapter.setMoreDataAvailable(false);
        }
    }

    /**
     * Runs one unpaged search with the term from MembersV2Home.searchValue, without limit or
     * offset. Parsed rows go into a local list that replaces what setData shows. The members list,
     * membersMap, offset and totalData stay as they were.
     */
    public void getSearchData() {

        try {
            isSearchSelected=1;
            Log.d(TAG,"getSearchData: ");
            // Filled on the response thread and read by the posted UI step, which is why it is
            // created here and captured by the callbacks.
            List<Members> searchedMembers = new ArrayList<>();
            JSONObject params = new JSONObject();
            params.put("isVerified", 1);
            params.put("addedSuccessStroy", 2);
            params.put("gender", 1);
            params.put("search",MembersV2Home.searchValue);
            // A modal, non-cancelable dialog that blocks the screen until one of the response
            // paths below, or the block after formSubmit, dismisses it.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading..")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();


            Call call = null;
            try {
                call = dbHelper.formSubmit(getContext(), "v2/members/list", params, "GET");
            } finally {
                // When no request is sent, the dialog is dismissed here.
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        call.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // string() reads the whole body into memory, so the body can be closed at
                        // once and parsed afterwards.
                        final String jsonData = response.body().string();
                        Log.d(TAG + "::search", jsonData);
                        response.body().close();

                        try {
                            JSONObject jobj = new JSONObject(jsonData);
                            String status = jobj.getString("status");
                            // matches treats "success" as a regular expression that must match the
                            // whole status. With this literal it accepts exactly "success", and
                            // any other status falls through to the branch that only hides the
                            // progress indicators.
                            if (status.matches("success")) {
                                Database.initiate(getContext());
                                JSONArray users = jobj.getJSONArray("data");

                                if (users.length() > 0) {
                                    for (int i = 0; i < users.length(); i++) {
                                        if (users.getJSONObject(i) != null) {
                                            JSONObject iUsers = users.getJSONObject(i);
                                            Members members = new Members();
                                            // The id is required. If it is missing or not a
                                            // number, getInt throws JSONException, the catch below
                                            // only dismisses the dialog, and no row from this
                                            // reply is shown.
                                            members.setId(iUsers.getInt("id"));

                                            // Each optional text field is copied only when the key
                                            // exists, is not JSON null and is not empty. In any
                                            // other case the Members default for that field is
                                            // kept.
                                            if (iUsers.has("firstName") && !iUsers.isNull("firstName") && !iUsers.getString("firstName").equals("") && iUsers.getString("firstName") != null) {
                                                members.setFirstName(iUsers.getString("firstName"));
                                            }
                                            if (iUsers.has("middleName") && !iUsers.isNull("middleName") && !iUsers.getString("middleName").equals("") && iUsers.getString("middleName") != null) {
                                                members.setMiddleName(iUsers.getString("middleName"));
                                            }
                                            if (iUsers.has("lastName") && !iUsers.isNull("lastName") && !iUsers.getString("lastName").equals("") && iUsers.getString("lastName") != null) {
                                                members.setLastName(iUsers.getString("lastName"));
                                            }
                                            if (iUsers.has("countryCode") && !iUsers.isNull("countryCode") && !iUsers.getString("countryCode").equals("") && iUsers.getString("countryCode") != null) {
                                                members.setCountryCodeMobile(iUsers.getString("countryCode"));
                                            }
                                            // The flag is tested as a string, then read as an int.
                                            // A numeric string such as "1" converts. A non-numeric
                                            // value throws JSONException, which drops the whole
                                            // reply.
                                            if (iUsers.has("isBasicInfoVerified") && !iUsers.isNull("isBasicInfoVerified") && !iUsers.getString("isBasicInfoVerified").equals("") && iUsers.getString("isBasicInfoVerified") != null) {
                                                members.setIsBasicInfoVerified(iUsers.getInt("isBasicInfoVerified"));
                                            }
                                            if (iUsers.has("isPastorVerified") && !iUsers.isNull("isPastorVerified") && !iUsers.getString("isPastorVerified").equals("") && iUsers.getString("isPastorVerified") != null) {
                                                members.setIsPastorVerified(iUsers.getInt("isPastorVerified"));
                                            }
                                            if (iUsers.has("isPhotosVerified") && !iUsers.isNull("isPhotosVerified") && !iUsers.getString("isPhotosVerified").equals("") && iUsers.getString("isPhotosVerified") != null) {
                                                members.setIsPhotosVerified(iUsers.getInt("isPhotosVerified"));
                                            }
                                            // Only presence and non-null are checked here. An
                                            // empty string would reach getInt and throw
                                            // JSONException, ending the parse of the whole reply.
                                            if (iUsers.has("gender") && !iUsers.isNull("gender")) {
                                                members.setGender(iUsers.getInt("gender"));
                                            }
                                            if (iUsers.has("phoneNumber") && !iUsers.isNull("phoneNumber") && !iUsers.getString("phoneNumber").equals("") && iUsers.getString("phoneNumber") != null) {
                                                members.setMemberMobileNumber(iUsers.getString("phoneNumber"));
                                            }
                                            // Every row parsed from the server is marked with sync
                                            // 1 before it is stored.
                                            members.setSync(1);
                                            if (iUsers.has("photo") && !iUsers.isNull("photo") && !iUsers.getString("photo").equals("") && iUsers.getString("photo") != null) {
                                                members.setPicture(iUsers.getString("photo"));
                                            }
                                            if (iUsers.has("createdOn") && !iUsers.isNull("createdOn") && !iUsers.getString("createdOn").equals("") && iUsers.getString("createdOn") != null) {
                                                members.setCreatedAt(iUsers.getString("createdOn"));
                                            }
                                            if (iUsers.has("updatedOn") && !iUsers.isNull("updatedOn") && !iUsers.getString("updatedOn").equals("") && iUsers.getString("updatedOn") != null) {
                                                members.setUpdatedAt(iUsers.getString("updatedOn"));
                                                // Besides the raw text, updatedOn is turned into a
                                                // timestamp with CommonHelper.getTimestampForEvents,
                                                // and the timestamp is stored on the member too.
                                                members.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(iUsers.getString("updatedOn")));
                                            }
                                            if (iUsers.has("archivedOn") && !iUsers.isNull("archivedOn") && !iUsers.getString("archivedOn").equals("") && iUsers.getString("archivedOn") != null) {
                                                members.setArchivedAt(iUsers.getString("archivedOn"));
                                            }
                                            if (iUsers.has("isArchived") && !iUsers.isNull("isArchived")) {
                                                members.setArchived(iUsers.getInt("isArchived"));
                                            }
                                            if (iUsers.has("isVerified") && !iUsers.isNull("isVerified")) {
                                                members.setVerified(iUsers.getInt("isVerified"));
                                            }
                                            if (iUsers.has("isEmailVerified") && !iUsers.isNull("isEmailVerified")) {
                                                members.setIsEmailVerified(iUsers.getInt("isEmailVerified"));
                                            }
                                            if (iUsers.has("addedSuccessStroy") && !iUsers.isNull("addedSuccessStroy")) {
                                                members.setAddedSuccessStroy(iUsers.getInt("addedSuccessStroy"));
                                            }
                                            // Rows are kept in reply order. In search mode nothing
                                            // is keyed by id, so a repeated id would show twice.
                                            searchedMembers.add(members);
                                        }
                                    }
                                    // The UI step is posted only while the fragment still has an
                                    // activity, since getActivity() is null after detach.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                Log.d(TAG, "run:searchedMembers size:" + searchedMembers.size());
                                                // Only a non-empty result replaces the rows and
                                                // reaches the host. The empty case is handled by the
                                                // else branch below.
                                                if (searchedMembers.size() > 0) {
                                                    listview.setVisibility(View.VISIBLE);
                                                    setData(searchedMembers);
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(searchedMembers);
                                                    }

                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Reached when the data array is empty. The loop never ran, so
                                    // searchedMembers is empty here: the host gets the empty list
                                    // and the list view is hidden.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                if(searchedMembers.size()==0) {
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(searchedMembers);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A non-success status hides the footer spinner and the dialog,
                                // without changing the rows or notifying the host.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress_bar_2.setVisibility(View.GONE);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error anywhere in the reply discards the rows already built,
                            // because the UI step that would show them is never posted.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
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
     * Every row received by getData, keyed by id. LinkedHashMap keeps first-insertion order, and a
     * repeated key replaces the value without moving it. For example, pages with ids 1,2,3 and
     * then 3,4 give the order 1,2,3,4 and a size of 4.
     */
    Map<Integer,Members> membersMap = new LinkedHashMap<Integer, Members>();
    /**
     * Loads one page of limit rows starting at offset. On the UI thread each page is merged into
     * membersMap, and the list is rebuilt from the map.
     */
    public void getData() {
        Log.d(TAG, "getData: called");
        try {
            JSONObject params = new JSONObject();
            // limit and offset page the listing. With limit 50 and offset 100, the server is asked
            // for rows 100 to 149 of the verified male list.
            params.put("limit",limit);
            params.put("offset",offset);
            params.put("isVerified", 1);
            params.put("addedSuccessStroy", 2);
            params.put("gender", 1);

            Log.d(TAG, "getData: " + params.toString());
            // Filled on the response thread for this page, then merged into membersMap on the UI thread.
            final Map<Integer, Members> pageMap = new LinkedHashMap<>();
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();


            Call call = null;
            try {
                call = dbHelper.formSubmit(getContext(), "v2/members/list", params, "GET");
            } finally {
                // When no request is sent, the dialog is dismissed here.
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        // Unlike the search loader, a failure here also hides the footer spinner,
                        // so a failed further page does not leave it spinning.
                        call.cancel();
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress_bar_2.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        final String jsonData = response.body().string();
                        Log.d(TAG + "::MS", jsonData);
                        response.body().close();

                        try {
                            JSONObject jobj = new JSONObject(jsonData);
                            String status = jobj.getString("status");
                            if (status.matches("success")) {
                                Database.initiate(getContext());
                                JSONArray users = jobj.getJSONArray("data");

                                // totalCount is read only when the page has rows, and only a
                                // positive value is kept. Any exception from a malformed count is
                                // logged, and the previous totalData stays.
                                if (users.length() > 0) {
                                    try {
                                        if (jobj.has("totalCount") && !jobj.isNull("totalCount") && jobj.getInt("totalCount") > 0) {
                                            totalData = jobj.getInt("totalCount");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    for (int i = 0; i < users.length(); i++) {
                                        if (users.getJSONObject(i) != null) {
                                            JSONObject iUsers = users.getJSONObject(i);
                                            Members members = new Members();
                                            // The id becomes the pageMap key below, so a row
                                            // without a numeric id ends the parse through
                                            // JSONException, and none of the page is merged.
                                            members.setId(iUsers.getInt("id"));

                                            if (iUsers.has("firstName") && !iUsers.isNull("firstName") && !iUsers.getString("firstName").equals("") && iUsers.getString("firstName") != null) {
                                                members.setFirstName(iUsers.getString("firstName"));
                                            }
                                            if (iUsers.has("middleName") && !iUsers.isNull("middleName") && !iUsers.getString("middleName").equals("") && iUsers.getString("middleName") != null) {
                                                members.setMiddleName(iUsers.getString("middleName"));
                                            }
                                            if (iUsers.has("lastName") && !iUsers.isNull("lastName") && !iUsers.getString("lastName").equals("") && iUsers.getString("lastName") != null) {
                                                members.setLastName(iUsers.getString("lastName"));
                                            }
                                            if (iUsers.has("countryCode") && !iUsers.isNull("countryCode") && !iUsers.getString("countryCode").equals("") && iUsers.getString("countryCode") != null) {
                                                members.setCountryCodeMobile(iUsers.getString("countryCode"));
                                            }
                                            if (iUsers.has("isBasicInfoVerified") && !iUsers.isNull("isBasicInfoVerified") && !iUsers.getString("isBasicInfoVerified").equals("") && iUsers.getString("isBasicInfoVerified") != null) {
                                                members.setIsBasicInfoVerified(iUsers.getInt("isBasicInfoVerified"));
                                            }
                                            if (iUsers.has("isPastorVerified") && !iUsers.isNull("isPastorVerified") && !iUsers.getString("isPastorVerified").equals("") && iUsers.getString("isPastorVerified") != null) {
                                                members.setIsPastorVerified(iUsers.getInt("isPastorVerified"));
                                            }
                                            if (iUsers.has("isPhotosVerified") && !iUsers.isNull("isPhotosVerified") && !iUsers.getString("isPhotosVerified").equals("") && iUsers.getString("isPhotosVerified") != null) {
                                                members.setIsPhotosVerified(iUsers.getInt("isPhotosVerified"));
                                            }
                                            if (iUsers.has("gender") && !iUsers.isNull("gender")) {
                                                members.setGender(iUsers.getInt("gender"));
                                            }
                                            if (iUsers.has("phoneNumber") && !iUsers.isNull("phoneNumber") && !iUsers.getString("phoneNumber").equals("") && iUsers.getString("phoneNumber") != null) {
                                                members.setMemberMobileNumber(iUsers.getString("phoneNumber"));
                                            }
                                            members.setSync(1);
                                            if (iUsers.has("photo") && !iUsers.isNull("photo") && !iUsers.getString("photo").equals("") && iUsers.getString("photo") != null) {
                                                members.setPicture(iUsers.getString("photo"));
                                            }
                                            if (iUsers.has("createdOn") && !iUsers.isNull("createdOn") && !iUsers.getString("createdOn").equals("") && iUsers.getString("createdOn") != null) {
                                                members.setCreatedAt(iUsers.getString("createdOn"));
                                            }
                                            if (iUsers.has("updatedOn") && !iUsers.isNull("updatedOn") && !iUsers.getString("updatedOn").equals("") && iUsers.getString("updatedOn") != null) {
                                                members.setUpdatedAt(iUsers.getString("updatedOn"));
                                                members.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(iUsers.getString("updatedOn")));
                                            }
                                            if (iUsers.has("archivedOn") && !iUsers.isNull("archivedOn") && !iUsers.getString("archivedOn").equals("") && iUsers.getString("archivedOn") != null) {
                                                members.setArchivedAt(iUsers.getString("archivedOn"));
                                            }
                                            if (iUsers.has("isArchived") && !iUsers.isNull("isArchived")) {
                                                members.setArchived(iUsers.getInt("isArchived"));
                                            }
                                            if (iUsers.has("isVerified") && !iUsers.isNull("isVerified")) {
                                                members.setVerified(iUsers.getInt("isVerified"));
                                            }
                                            if (iUsers.has("isEmailVerified") && !iUsers.isNull("isEmailVerified")) {
                                                members.setIsEmailVerified(iUsers.getInt("isEmailVerified"));
                                            }
                                            if (iUsers.has("addedSuccessStroy") && !iUsers.isNull("addedSuccessStroy")) {
                                                members.setAddedSuccessStroy(iUsers.getInt("addedSuccessStroy"));
                                            }
                                            // Collected for this page only. The UI step merges it
                                            // into membersMap, then clears the list and refills it
                                            // from the map.
                                            // Keyed by id, so a member returned again on a later
                                            // page replaces the earlier entry instead of adding a
                                            // second row.
                                            pageMap.put(iUsers.getInt("id"), members);

                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                Log.d(TAG, "run: totalData:" + totalData);
                                                Log.d(TAG, "run: size:" + members.size());
                                                Log.d(TAG, "===========================================");

                                                // The merge happens here on the UI thread, the same
                                                // thread where setData and onLoadMoreData read
                                                // members. This keeps the shared map and list from
                                                // being changed from two threads at once.
                                                membersMap.putAll(pageMap);
                                                // Rebuild the list from the id-keyed map so each member appears once
                                                members.clear();
                                                // The rebuilt list follows the order in which ids
                                                // were first received. Its size is
                                                // the number of distinct ids loaded so far, not the
                                                // number of rows received.
                                                members.addAll(membersMap.values());
                                                // Offset follows the number of distinct ids, not the
                                                // rows received. For example, if a page of 50 rows
                                                // holds 2 repeated ids, offset becomes 48, so the
                                                // next page starts 2 rows earlier and the map
                                                // absorbs any rows sent again.
                                                if (members.size() > 0) {
                                                    offset = members.size();
                                                    setData(members);
                                                    listview.setVisibility(View.VISIBLE);
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(members);
                                                    }

                                                }
                                                // Hides the footer spinner that onLoadMoreData
                                                // showed. On the first load it is already hidden, so
                                                // nothing changes.
                                                if(progress_bar_2.getVisibility()==View.VISIBLE){
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                                // Paging ends when the distinct count equals
                                                // totalCount. For example, with totalData 120, pages
                                                // of 50, 50 and 20 new ids reach 120, the adapter is
                                                // told there is no more data, and the base Fragment
                                                // onPause is called directly, since this class does
                                                // not override it.
                                                if(totalData==members.size()){
                                                    Log.d(TAG, "YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // An empty page after earlier pages leaves the rows on screen.
                                    // Only when nothing has been loaded at all is the host sent
                                    // the empty list and the list view hidden.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (members.size() == 0) {
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(members);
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
                                // A non-success status follows the same rule: earlier rows stay,
                                // and an empty list hides the view and is reported to the host.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (members.size() == 0) {
                                                if (mListener != null) {
                                                    mListener.listMaleVerifiedCount(members);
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
                            // Because parsing fails before the UI step is posted, no row of this
                            // page is merged into membersMap, even rows that were parsed before
                            // the error.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        progress_bar_2.setVisibility(View.GONE);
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
     * Runs one unpaged request to the filter endpoint. It sends allVerified instead of isVerified,
     * the filter object from MembersV2Home.filterData, and the filtered search term when it is not
     * empty. offset and totalData are left unchanged.
     */
    public void getFilteredData() {
        Log.d(TAG, "getData: called");
        try {
            // A fresh list makes the filter result replace earlier rows instead of adding to them.
            members = new ArrayList<>();
            JSONObject params = new JSONObject();
            params.put("allVerified", 1);
            params.put("addedSuccessStroy", 2);
            params.put("gender", 1);
            params.put("filters",MembersV2Home.filterData);
            // An empty filtered search term sends no "search" key, so the server filters without a
            // text match.
            if(!MembersV2Home.filteredSearchValue.equals("")){
                params.put("search",MembersV2Home.filteredSearchValue);
            }
            Log.d(TAG, "getData: " + params.toString());
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();


            Call call = null;
            try {
                call = dbHelper.formSubmit(getContext(), "v2/members/filter", params, "GET");
            } finally {
                // When no request is sent, the dialog is dismissed here.
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        // A failed filter request only dismisses the dialog. The list and the host
                        // are left unchanged.
                        call.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        final String jsonData = response.body().string();
                        Log.d(TAG + "::MS", jsonData);
                        response.body().close();

                        try {
                            JSONObject jobj = new JSONObject(jsonData);
                            String status = jobj.getString("status");
                            if (status.matches("success")) {
                                Database.initiate(getContext());
                                JSONArray users = jobj.getJSONArray("data");

                                if (users.length() > 0) {
                                    for (int i = 0; i < users.length(); i++) {
                                        if (users.getJSONObject(i) != null) {
                                            JSONObject iUsers = users.getJSONObject(i);
                                            Members members = new Members();
                                            members.setId(iUsers.getInt("id"));

                                            if (iUsers.has("firstName") && !iUsers.isNull("firstName") && !iUsers.getString("firstName").equals("") && iUsers.getString("firstName") != null) {
                                                members.setFirstName(iUsers.getString("firstName"));
                                            }
                                            if (iUsers.has("middleName") && !iUsers.isNull("middleName") && !iUsers.getString("middleName").equals("") && iUsers.getString("middleName") != null) {
                                                members.setMiddleName(iUsers.getString("middleName"));
                                            }
                                            if (iUsers.has("lastName") && !iUsers.isNull("lastName") && !iUsers.getString("lastName").equals("") && iUsers.getString("lastName") != null) {
                                                members.setLastName(iUsers.getString("lastName"));
                                            }
                                            if (iUsers.has("countryCode") && !iUsers.isNull("countryCode") && !iUsers.getString("countryCode").equals("") && iUsers.getString("countryCode") != null) {
                                                members.setCountryCodeMobile(iUsers.getString("countryCode"));
                                            }
                                            if (iUsers.has("isBasicInfoVerified") && !iUsers.isNull("isBasicInfoVerified") && !iUsers.getString("isBasicInfoVerified").equals("") && iUsers.getString("isBasicInfoVerified") != null) {
                                                members.setIsBasicInfoVerified(iUsers.getInt("isBasicInfoVerified"));
                                            }
                                            if (iUsers.has("isPastorVerified") && !iUsers.isNull("isPastorVerified") && !iUsers.getString("isPastorVerified").equals("") && iUsers.getString("isPastorVerified") != null) {
                                                members.setIsPastorVerified(iUsers.getInt("isPastorVerified"));
                                            }
                                            if (iUsers.has("isPhotosVerified") && !iUsers.isNull("isPhotosVerified") && !iUsers.getString("isPhotosVerified").equals("") && iUsers.getString("isPhotosVerified") != null) {
                                                members.setIsPhotosVerified(iUsers.getInt("isPhotosVerified"));
                                            }
                                            if (iUsers.has("gender") && !iUsers.isNull("gender")) {
                                                members.setGender(iUsers.getInt("gender"));
                                            }
                                            if (iUsers.has("phoneNumber") && !iUsers.isNull("phoneNumber") && !iUsers.getString("phoneNumber").equals("") && iUsers.getString("phoneNumber") != null) {
                                                members.setMemberMobileNumber(iUsers.getString("phoneNumber"));
                                            }
                                            members.setSync(1);
                                            if (iUsers.has("photo") && !iUsers.isNull("photo") && !iUsers.getString("photo").equals("") && iUsers.getString("photo") != null) {
                                                members.setPicture(iUsers.getString("photo"));
                                            }
                                            if (iUsers.has("createdOn") && !iUsers.isNull("createdOn") && !iUsers.getString("createdOn").equals("") && iUsers.getString("createdOn") != null) {
                                                members.setCreatedAt(iUsers.getString("createdOn"));
                                            }
                                            if (iUsers.has("updatedOn") && !iUsers.isNull("updatedOn") && !iUsers.getString("updatedOn").equals("") && iUsers.getString("updatedOn") != null) {
                                                members.setUpdatedAt(iUsers.getString("updatedOn"));
                                                members.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(iUsers.getString("updatedOn")));
                                            }
                                            if (iUsers.has("archivedOn") && !iUsers.isNull("archivedOn") && !iUsers.getString("archivedOn").equals("") && iUsers.getString("archivedOn") != null) {
                                                members.setArchivedAt(iUsers.getString("archivedOn"));
                                            }
                                            if (iUsers.has("isArchived") && !iUsers.isNull("isArchived")) {
                                                members.setArchived(iUsers.getInt("isArchived"));
                                            }
                                            if (iUsers.has("isVerified") && !iUsers.isNull("isVerified")) {
                                                members.setVerified(iUsers.getInt("isVerified"));
                                            }
                                            if (iUsers.has("isEmailVerified") && !iUsers.isNull("isEmailVerified")) {
                                                members.setIsEmailVerified(iUsers.getInt("isEmailVerified"));
                                            }
                                            if (iUsers.has("addedSuccessStroy") && !iUsers.isNull("addedSuccessStroy")) {
                                                members.setAddedSuccessStroy(iUsers.getInt("addedSuccessStroy"));
                                            }
                                            // Appended straight to the field from the response
                                            // thread, without keying by id. The qualified name is
                                            // needed because the local Members variable named
                                            // members hides the field inside this loop.
                                            MaleVerifiedFragV2.this.members.add(members);

                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                Log.d(TAG, "run: totalData:" + totalData);
                                                Log.d(TAG, "run: size:" + members.size());
                                                Log.d(TAG, "===========================================");

                                                // Only a non-empty result is shown and passed to the
                                                // host. totalData is not read here, so filtered
                                                // results never end paging.
                                                if (members.size() > 0) {
                                                    setData(members);
                                                    listview.setVisibility(View.VISIBLE);
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(members);
                                                    }

                                                }
                                                if(progress_bar_2.getVisibility()==View.VISIBLE){
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // An empty filter result hides the list and reports an empty
                                    // list to the host, but only if members is still empty.
                                    // Because members was reset when the request was built, that
                                    // is the usual case.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (members.size() == 0) {
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(members);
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
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (members.size() == 0) {
                                                if (mListener != null) {
                                                    mListener.listMaleVerifiedCount(members);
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
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        progress_bar_2.setVisibility(View.GONE);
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
     * Pages through the listing with a sort key. sortSelected 1 sends "name", 2 sends "updatedOn",
     * and any other non-zero value sends an empty sort string. Rows are appended to members
     * without de-duplication, unlike getData.
     */
    public void getSortedData() {
        Log.d(TAG, "getData: called");
        try {
            JSONObject params = new JSONObject();
            // Paged with the same limit and offset as getData. setUserVisibleHint resets offset to
            // 0 before the first sorted page.
            params.put("limit",limit);
            params.put("offset",offset);
            params.put("isVerified", 1);
            params.put("addedSuccessStroy", 2);
            params.put("gender", 1);
            String sort = "";
            if(MembersV2Home.sortSelected==1){
                sort="name";
            }
            else if(MembersV2Home.sortSelected==2){
                sort="updatedOn";
            }
            params.put("sort",sort);
            Log.d(TAG, "getData: " + params.toString());
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();


            Call call = null;
            try {
                call = dbHelper.formSubmit(getContext(), "v2/members/list", params, "GET");
            } finally {
                // When no request is sent, the dialog is dismissed here.
                if (call == null) {
                    dialog.dismiss();
                }
            }
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        // A failed page hides the dialog and the footer spinner. members and
                        // offset stay as they were, so the same page can be requested again.
                        call.cancel();
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress_bar_2.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        final String jsonData = response.body().string();
                        Log.d(TAG + "::MS", jsonData);
                        response.body().close();

                        try {
                            JSONObject jobj = new JSONObject(jsonData);
                            String status = jobj.getString("status");
                            if (status.matches("success")) {
                                Database.initiate(getContext());
                                JSONArray users = jobj.getJSONArray("data");

                                if (users.length() > 0) {
                                    try {
                                        // As in getData, a positive totalCount updates the stop
                                        // condition, and a malformed one is logged and ignored.
                                        if (jobj.has("totalCount") && !jobj.isNull("totalCount") && jobj.getInt("totalCount") > 0) {
                                            totalData = jobj.getInt("totalCount");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    for (int i = 0; i < users.length(); i++) {
                                        if (users.getJSONObject(i) != null) {
                                            JSONObject iUsers = users.getJSONObject(i);
                                            Members members = new Members();
                                            members.setId(iUsers.getInt("id"));

                                            if (iUsers.has("firstName") && !iUsers.isNull("firstName") && !iUsers.getString("firstName").equals("") && iUsers.getString("firstName") != null) {
                                                members.setFirstName(iUsers.getString("firstName"));
                                            }
                                            if (iUsers.has("middleName") && !iUsers.isNull("middleName") && !iUsers.getString("middleName").equals("") && iUsers.getString("middleName") != null) {
                                                members.setMiddleName(iUsers.getString("middleName"));
                                            }
                                            if (iUsers.has("lastName") && !iUsers.isNull("lastName") && !iUsers.getString("lastName").equals("") && iUsers.getString("lastName") != null) {
                                                members.setLastName(iUsers.getString("lastName"));
                                            }
                                            if (iUsers.has("countryCode") && !iUsers.isNull("countryCode") && !iUsers.getString("countryCode").equals("") && iUsers.getString("countryCode") != null) {
                                                members.setCountryCodeMobile(iUsers.getString("countryCode"));
                                            }
                                            if (iUsers.has("isBasicInfoVerified") && !iUsers.isNull("isBasicInfoVerified") && !iUsers.getString("isBasicInfoVerified").equals("") && iUsers.getString("isBasicInfoVerified") != null) {
                                                members.setIsBasicInfoVerified(iUsers.getInt("isBasicInfoVerified"));
                                            }
                                            if (iUsers.has("isPastorVerified") && !iUsers.isNull("isPastorVerified") && !iUsers.getString("isPastorVerified").equals("") && iUsers.getString("isPastorVerified") != null) {
                                                members.setIsPastorVerified(iUsers.getInt("isPastorVerified"));
                                            }
                                            if (iUsers.has("isPhotosVerified") && !iUsers.isNull("isPhotosVerified") && !iUsers.getString("isPhotosVerified").equals("") && iUsers.getString("isPhotosVerified") != null) {
                                                members.setIsPhotosVerified(iUsers.getInt("isPhotosVerified"));
                                            }
                                            if (iUsers.has("gender") && !iUsers.isNull("gender")) {
                                                members.setGender(iUsers.getInt("gender"));
                                            }
                                            if (iUsers.has("phoneNumber") && !iUsers.isNull("phoneNumber") && !iUsers.getString("phoneNumber").equals("") && iUsers.getString("phoneNumber") != null) {
                                                members.setMemberMobileNumber(iUsers.getString("phoneNumber"));
                                            }
                                            members.setSync(1);
                                            if (iUsers.has("photo") && !iUsers.isNull("photo") && !iUsers.getString("photo").equals("") && iUsers.getString("photo") != null) {
                                                members.setPicture(iUsers.getString("photo"));
                                            }
                                            if (iUsers.has("createdOn") && !iUsers.isNull("createdOn") && !iUsers.getString("createdOn").equals("") && iUsers.getString("createdOn") != null) {
                                                members.setCreatedAt(iUsers.getString("createdOn"));
                                            }
                                            if (iUsers.has("updatedOn") && !iUsers.isNull("updatedOn") && !iUsers.getString("updatedOn").equals("") && iUsers.getString("updatedOn") != null) {
                                                members.setUpdatedAt(iUsers.getString("updatedOn"));
                                                members.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(iUsers.getString("updatedOn")));
                                            }
                                            if (iUsers.has("archivedOn") && !iUsers.isNull("archivedOn") && !iUsers.getString("archivedOn").equals("") && iUsers.getString("archivedOn") != null) {
                                                members.setArchivedAt(iUsers.getString("archivedOn"));
                                            }
                                            if (iUsers.has("isArchived") && !iUsers.isNull("isArchived")) {
                                                members.setArchived(iUsers.getInt("isArchived"));
                                            }
                                            if (iUsers.has("isVerified") && !iUsers.isNull("isVerified")) {
                                                members.setVerified(iUsers.getInt("isVerified"));
                                            }
                                            if (iUsers.has("isEmailVerified") && !iUsers.isNull("isEmailVerified")) {
                                                members.setIsEmailVerified(iUsers.getInt("isEmailVerified"));
                                            }
                                            if (iUsers.has("addedSuccessStroy") && !iUsers.isNull("addedSuccessStroy")) {
                                                members.setAddedSuccessStroy(iUsers.getInt("addedSuccessStroy"));
                                            }
                                            // Appended in reply order without checking ids, so a
                                            // row returned on two pages appears twice and also
                                            // counts twice toward offset.
                                            MaleVerifiedFragV2.this.members.add(members);

                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                Log.d(TAG, "run: totalData:" + totalData);
                                                Log.d(TAG, "run: size:" + members.size());
                                                Log.d(TAG, "===========================================");

                                                // Logs the entries kept by getData; membersMap is
                                                // not changed or used to build the sorted list.
                                                for (Map.Entry<Integer,Members> entry : membersMap.entrySet()) {
                                                    Log.d(TAG, "entry:" + entry.getValue());

                                                }
                                                if (members.size() > 0) {
                                                    // Offset equals the rows appended so far. For
                                                    // example, two pages of 50 give offset 100 for the
                                                    // next sorted request.
                                                    offset = members.size();
                                                    setData(members);
                                                    listview.setVisibility(View.VISIBLE);
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(members);
                                                    }

                                                }
                                                if(progress_bar_2.getVisibility()==View.VISIBLE){
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                                // Sorted paging stops under the same equality as
                                                // getData. If repeated rows push the count past
                                                // totalData, equality is never met, and the size
                                                // check at the top of onLoadMoreData stops further
                                                // requests.
                                                if(totalData==members.size()){
                                                    Log.d(TAG, "YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // An empty sorted page leaves loaded rows in place. Only an
                                    // empty list hides the view and is reported to the host.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (members.size() == 0) {
                                                    if (mListener != null) {
                                                        mListener.listMaleVerifiedCount(members);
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
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (members.size() == 0) {
                                                if (mListener != null) {
                                                    mListener.listMaleVerifiedCount(members);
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
                            // A parse error drops the rest of this page. Rows appended before the
                            // error stay in members, but offset is not advanced.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        progress_bar_2.setVisibility(View.GONE);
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given, and only while the host is
         * attached.
         */
        void onFragmentInteraction(Uri uri);

        /**
         * Receives the list the fragment has just shown or emptied: members in the paged, sorted
         * and filtered modes, and the local search result in search mode. The list passed is the
         * live list, not a copy.
         */
        void listMaleVerifiedCount(List<Members> verifiedMembers);

    }
}
