/*
 * Shows a paged list of members fetched from the server with isVerified 0, addedSuccessStroy 2 and
 * gender 2, and reports each shown list to the host activity. Four request methods share one flow:
 * build a JSON query, show a blocking loading dialog, enqueue a call from dbHelper.formSubmit,
 * parse the "data" array into Members on the background thread, then update views on the UI
 * thread. getData and getSortedData page through results with limit and offset, while
 * getSearchData and getFilteredData fetch one result set. Which request runs on resume, on
 * becoming visible or on load-more is chosen from static fields of MembersV2Home: searchValue,
 * filterData and sortSelected.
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
import com.google.gson.Gson;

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
 * {@link FemaleUnverifiedFragV2.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
@SuppressLint("ValidFragment")
public class FemaleUnverifiedFragV2 extends Fragment{

    /**
     * Tag for all log lines here. Raw response bodies are logged under this tag with "::MS"
     * appended.
     */
    private static final String TAG = FemaleUnverifiedFragV2.class.getSimpleName();
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys read in onCreate. Together with "memberOld" they are the only values taken
     * from the fragment's arguments.
     */
    private static final String ARG_PARAM2 = "param2";

    Gson gson = new Gson();
    boolean clickFlag = false;
    /**
     * Created in onCreateView with the constructor's list. setData later swaps its content, and
     * the paging code tells it through setMoreDataAvailable(false) that the last page is in.
     */
    MembersAdapter membersAdapter;
    /**
     * Every request in this class is built through this helper's formSubmit, which returns the
     * Call to enqueue or null.
     */
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * Taken from the "memberOld" argument in onCreate. It stays 0 when the fragment has no
     * arguments.
     */
    int memberOld = 0;
    /**
     * Server-reported totalCount, written by getData and getSortedData only when it is positive.
     * Paging stops when members.size() equals it. While it is still 0, before the first page,
     * onLoadMoreData sees no more data.
     */
    int totalData = 0;
    /**
     * Last visible row position, recorded each time onLoadMoreData asks for another page.
     */
    int lastPosition = -1;
    /**
     * Page size sent as "limit" by getData and getSortedData. With 50 and an offset of 100, the
     * request asks for rows 100 to 149.
     */
    int limit = 50;
    /**
     * Next row to request. After each page it is set to the number of rows held. It goes back to 0
     * when a sort or a clear restarts paging.
     */
    int offset = 0;
    /**
     * Set to 1 by onResume before its first plain getData, so later resumes don't start the first
     * page again.
     */
    int isLoaded = 0;
    /**
     * Set to 1 each time getSearchData runs.
     */
    int isSearchSelected = 0;
    /**
     * When it is 1 as the fragment becomes visible, plain paging restarts from offset 0 with an
     * empty map, and the field is set back to 0.
     */
    int clearSelected = 0;

    /**
     * Every member fetched by getData, keyed by id. Insertion order is kept, so a member
     * re-fetched later stays in its first position and is replaced with the newer copy.
     */
    Map<Integer, Members> membersMap = new LinkedHashMap<>();
    /**
     * List handed to the adapter at creation and replaced by each setData call.
     */
    List<Members> femaleUnverified = new ArrayList<>();
    /**
     * Rows built by getData, getSortedData or getFilteredData. Its size drives offset, the
     * end-of-data test and the load-more check.
     */
    List<Members> members = new ArrayList<>();
    /**
     * Kept so onLoadMoreData can read the last visible position.
     */
    LinearLayoutManager llm;
    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Context used by getSearchData and getFilteredData for the dialog and the request. It comes
     * from the constructor, or from onAttach when none was given.
     */
    Context context;
    RecyclerView listview;
    TextView noDataMessage;
    ProgressBar progress_bar_2;
    /**
     * Host activity, set in onAttach and cleared in onDetach. Every callback checks it for null
     * before reporting a list.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Used when Android recreates the fragment. The list then starts as an empty ArrayList and the
     * context stays null until onAttach.
     */
    public FemaleUnverifiedFragV2() {
        // Required empty public constructor
    }

    /**
     * Fills the initial list and the context used by getSearchData and getFilteredData. When
     * Android recreates the fragment it uses the no-argument constructor, so the list keeps its
     * default and the context is taken from onAttach in that case.
     */
    @SuppressLint("ValidFragment")
    public FemaleUnverifiedFragV2(List<Members> femaleUnverified, Context c) {
        this.femaleUnverified = femaleUnverified;
        this.context = c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, mParam1 and mParam2 stay null and memberOld stays
        // 0.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            memberOld = getArguments().getInt("memberOld");
        }
    }

    /**
     * Runs only when the fragment turns visible. The four checks are independent, so one call can
     * start several requests. For example, an active filter together with an active sort starts
     * both getFilteredData and getSortedData, each with its own dialog.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d(TAG, "setUserVisibleHint: ");
            // An active filter replaces the list with a fresh one before the filter request, so
            // earlier pages are dropped.
            if(MembersV2Home.filterData != null){
                members = new ArrayList<>();
                getFilteredData();
            }
            // A non-zero sort restarts from the first row: offset 0 and an empty list, because
            // getSortedData appends to members.
            if(MembersV2Home.sortSelected != 0){
                offset = 0;
                members = new ArrayList<>();
                getSortedData();
            }
            Log.d(TAG, "onResume: "+MembersV2Home.searchValue);
            // A non-empty search term re-runs the search each time the fragment becomes visible.
            if(!MembersV2Home.searchValue.equals("")){
                getSearchData();
            }
            // A pending clear empties membersMap and sets offset to 0, so getData rebuilds the
            // list from the first page. The flag is reset as soon as the request is queued, not
            // when it returns.
            if(clearSelected == 1){
                offset = 0;
                membersMap = new LinkedHashMap<>();
                getData();
                clearSelected = 0;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_female_unverified, container, false);
        // The RecyclerView is stored for setData and the callbacks, which toggle its visibility
        // and may attach a new adapter.
        listview = (RecyclerView) v.findViewById(R.id.unVerified_female_list);
        // Kept in llm so onLoadMoreData can read the last visible position.
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);

        progress_bar_2 = v.findViewById(R.id.progress_bar_2);
        noDataMessage = v.findViewById(R.id.no_data_found_message);
        // The adapter starts with whatever list the constructor gave. That list shows until the
        // first request returns and setData replaces it.
        membersAdapter = new MembersAdapter(getContext(), femaleUnverified, true);
        listview.setAdapter(membersAdapter);

        return v;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Forwards to the host only while attached. This is the only caller of
        // onFragmentInteraction.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, callbacks that arrive after detach skip their
        // listFemaleUnverifiedCount calls.
        mListener = null;
    }

    /**
     * Called when the list wants more rows. Another page is requested while the count of loaded
     * rows is below totalData. Otherwise the adapter is told with false, the same call made once
     * every member has been loaded.
     */
    public void onLoadMoreData(){
        // Example: with 50 rows loaded and a totalCount of 120, another page is requested. With
        // 120 of 120 loaded, the else branch runs instead.
        if(members.size() < totalData){
            lastPosition = llm.findLastVisibleItemPosition();
                Log.d(TAG, "onLoadMore: "+llm.getChildCount() +" "+llm.findLastVisibleItemPosition());
                Log.d(TAG, "load:-> ");
                // Plain paging runs only when no search, filter or sort is active. In search or
                // filter mode nothing more is fetched here, because those requests send no limit
                // or offset.
                if(MembersV2Home.searchValue.equals("") && MembersV2Home.filterData == null && MembersV2Home.sortSelected == 0){
                    progress_bar_2.setVisibility(View.VISIBLE);
                    getData();
                }
                // In sort mode the next sorted page is requested from the current offset. The two
                // conditions can't both hold, since the first needs sortSelected to be 0.
                if(MembersV2Home.sortSelected != 0){
                    progress_bar_2.setVisibility(View.VISIBLE);
                    getSortedData();
                }
        }
        else{
            // Tells the adapter to stop asking for more rows.
            membersAdapter.setMoreDataAvailable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: "+MembersV2Home.searchValue);
        // An active search is re-sent on every resume.
        if(!MembersV2Home.searchValue.equals("")){
            getSearchData();
        }
        // The default first page loads only once (see isLoaded) and only when no search, filter or
        // sort is active. Otherwise those modes supply the list.
        if(isLoaded == 0 && MembersV2Home.searchValue.equals("") && MembersV2Home.filterData == null && MembersV2Home.sortSelected == 0){
            // Set before the request is queued, so a resume that happens while the first page is
            // still loading does not start it again.
            isLoaded = 1;
            getData();
        }
    }

    /**
     * Needs onCreateView to have run, because it touches noDataMessage, listview and
     * membersAdapter. The adapter's update is then followed by notifyDataSetChanged so the
     * RecyclerView redraws.
     */
    public void setData(List<Members> membersObjList) {
        this.femaleUnverified = membersObjList;
        // An empty list shows the no-data message and clears the adapter's rows. The adapter is
        // assumed to exist here.
        if(this.femaleUnverified.size() == 0) {
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(femaleUnverified);
            membersAdapter.notifyDataSetChanged();
        }else {
            noDataMessage.setVisibility(View.GONE);
            // The null check only matters if the adapter was never made. onCreateView normally
            // creates it first.
            if (membersAdapter == null) {
                membersAdapter = new MembersAdapter(getContext(), femaleUnverified, true);
                listview.setAdapter(membersAdapter);
            } else {
                membersAdapter.update(femaleUnverified);
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes the argument to the adapter when one exists. Before onCreateView it does nothing, and
     * the clickFlag field is left unchanged.
     */
    public void setClickFlag(boolean clickFlag){
        if(membersAdapter != null){
            membersAdapter.setClickFlag(clickFlag);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given to the constructor takes precedence. The attached context is used only
        // when none was given.
        if (this.context == null) {
            this.context = context;
        }
        // The host must implement OnFragmentInteractionListener. Otherwise attaching throws and
        // the fragment can't be shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Sends the current search term with no limit or offset and shows the results in place of the
     * list. members, membersMap, offset and totalData are left as they were, so plain paging
     * resumes from its old state once the search is cleared.
     */
    public void getSearchData(){
        try {
            isSearchSelected = 1;

            final Call call;
            // Results are collected in a local list, so each search replaces the shown rows
            // instead of adding to earlier pages.
            final List<Members> searchedMembers = new ArrayList<>();
            JSONObject jObjData = new JSONObject();
            // The same three filter values are sent by getData and getSortedData. getFilteredData
            // sends "allVerified" in place of "isVerified".
            jObjData.put("isVerified", 0);
            jObjData.put("addedSuccessStroy", 2);
            jObjData.put("gender", 2);
            jObjData.put("search", MembersV2Home.searchValue);
            // A non-cancelable loading dialog stays up until it is dismissed. Each exit path below
            // dismisses it.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();
            // Relative path that dbHelper resolves. getData and getSortedData use the same path,
            // so only the query fields differ.
            String url = "v2/members/list";
            String method = "GET";
            // Requests go through dbHelper.formSubmit. A null Call means nothing is sent, so the
            // dialog is dismissed at once.
            call = dbHelper.formSubmit(context,url,jObjData,method);
            if(call == null) {
                dialog.dismiss();
            }
            if(call != null) {
                // OkHttp runs these callbacks on a background thread, which is why view updates
                // below are posted with runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure only the dialog is dismissed. The list and
                        // progress_bar_2 stay as they were.
                        call.cancel();
                        dialog.dismiss();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads and consumes the whole body, so it is read once into
                        // myResponse before the body is closed.
                        final String myResponse = response.body().string();
                        Log.d(TAG + "::MS", myResponse);
                        response.body().close();
                        try {
                            // Malformed JSON, or a missing "status" or "data" key, throws
                            // JSONException. Parsing stops there and the catch below dismisses the
                            // dialog.
                            JSONObject jObj = new JSONObject(myResponse);
                            // matches tests the whole status string against the pattern, so only a
                            // status of exactly "success" passes.
                            if (jObj.getString("status").matches("success")) {
                                Database.initiate(context);
                                JSONArray jArray = jObj.getJSONArray("data");
                                if (jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        // getJSONObject throws JSONException for an entry that is
                                        // not an object. One such entry ends the parse of the
                                        // whole response.
                                        if (jArray.getJSONObject(i) != null) {
                                            JSONObject jObjMembers = jArray.getJSONObject(i);
                                            Members member = new Members();
                                            // id is required. A member without a readable integer
                                            // id throws and ends the parse.
                                            member.setId(jObjMembers.getInt("id"));

                                            // isNull is checked before getString because org.json
                                            // turns a JSON null into the text "null". Fields that
                                            // are absent, null or empty leave the Members default
                                            // in place.
                                            if (jObjMembers.has("firstName") && !jObjMembers.isNull("firstName") && !jObjMembers.getString("firstName").equals("") && jObjMembers.getString("firstName") != null)
                                                member.setFirstName(jObjMembers.getString("firstName"));

                                            if (jObjMembers.has("middleName") && !jObjMembers.isNull("middleName") && !jObjMembers.getString("middleName").equals("") && jObjMembers.getString("middleName") != null)
                                                member.setMiddleName(jObjMembers.getString("middleName"));

                                            if (jObjMembers.has("lastName") && !jObjMembers.isNull("lastName") && !jObjMembers.getString("lastName").equals("") && jObjMembers.getString("lastName") != null)
                                                member.setLastName(jObjMembers.getString("lastName"));

                                            if (jObjMembers.has("countryCode") && !jObjMembers.isNull("countryCode") && !jObjMembers.getString("countryCode").equals("") && jObjMembers.getString("countryCode") != null)
                                                member.setCountryCodeMobile(jObjMembers.getString("countryCode"));

                                            // Flags are tested as strings and then read with
                                            // getInt. A numeric string such as "1" is accepted,
                                            // but a non-numeric one throws and ends the parse.
                                            if (jObjMembers.has("isBasicInfoVerified") && !jObjMembers.isNull("isBasicInfoVerified") && !jObjMembers.getString("isBasicInfoVerified").equals("") && jObjMembers.getString("isBasicInfoVerified") != null)
                                                member.setIsBasicInfoVerified(jObjMembers.getInt("isBasicInfoVerified"));

                                            if (jObjMembers.has("isPastorVerified") && !jObjMembers.isNull("isPastorVerified") && !jObjMembers.getString("isPastorVerified").equals("") && jObjMembers.getString("isPastorVerified") != null)
                                                member.setIsPastorVerified(jObjMembers.getInt("isPastorVerified"));

                                            if (jObjMembers.has("isPhotosVerified") && !jObjMembers.isNull("isPhotosVerified") && !jObjMembers.getString("isPhotosVerified").equals("") && jObjMembers.getString("isPhotosVerified") != null)
                                                member.setIsPhotosVerified(jObjMembers.getInt("isPhotosVerified"));

                                            // These integer fields are checked only for presence
                                            // and null. An empty string here makes getInt throw.
                                            if (jObjMembers.has("gender") && !jObjMembers.isNull("gender"))
                                                member.setGender(jObjMembers.getInt("gender"));

                                            if (jObjMembers.has("phoneNumber") && !jObjMembers.isNull("phoneNumber") && !jObjMembers.getString("phoneNumber").equals("") && jObjMembers.getString("phoneNumber") != null)
                                                member.setMemberMobileNumber(jObjMembers.getString("phoneNumber"));
                                            // Every parsed member gets setSync(1), whatever the
                                            // response holds.
                                            member.setSync(1);

                                            if (jObjMembers.has("photo") && !jObjMembers.isNull("photo") && !jObjMembers.getString("photo").equals("") && jObjMembers.getString("photo") != null)
                                                member.setPicture(jObjMembers.getString("photo"));

                                            if (jObjMembers.has("createdOn") && !jObjMembers.isNull("createdOn") && !jObjMembers.getString("createdOn").equals("") && jObjMembers.getString("createdOn") != null)
                                                member.setCreatedAt(jObjMembers.getString("createdOn"));

                                            // updatedOn is stored twice: as the raw string and as
                                            // the value CommonHelper.getTimestampForEvents derives
                                            // from it.
                                            if (jObjMembers.has("updatedOn") && !jObjMembers.isNull("updatedOn") && !jObjMembers.getString("updatedOn").equals("") && jObjMembers.getString("updatedOn") != null) {
                                                member.setUpdatedAt(jObjMembers.getString("updatedOn"));
                                                member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(jObjMembers.getString("updatedOn")));
                                            }
                                            if (jObjMembers.has("archivedOn") && !jObjMembers.isNull("archivedOn") && !jObjMembers.getString("archivedOn").equals("") && jObjMembers.getString("archivedOn") != null)
                                                member.setArchivedAt(jObjMembers.getString("archivedOn"));

                                            if (jObjMembers.has("isArchived") && !jObjMembers.isNull("isArchived"))
                                                member.setArchived(jObjMembers.getInt("isArchived"));

                                            if (jObjMembers.has("isVerified") && !jObjMembers.isNull("isVerified"))
                                                member.setVerified(jObjMembers.getInt("isVerified"));

                                            if (jObjMembers.has("isEmailVerified") && !jObjMembers.isNull("isEmailVerified"))
                                                member.setIsEmailVerified(jObjMembers.getInt("isEmailVerified"));

                                            if (jObjMembers.has("addedSuccessStroy") && !jObjMembers.isNull("addedSuccessStroy"))
                                                member.setAddedSuccessStroy(jObjMembers.getInt("addedSuccessStroy"));

                                            searchedMembers.add(member);
                                        }
                                    }
                                    // UI work is posted only while the fragment has an activity.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                // A non-empty result makes the list visible,
                                                // replaces the adapter's rows through setData and
                                                // reports the results to the host.
                                                if(searchedMembers.size() > 0){
                                                    listview.setVisibility(View.VISIBLE);
                                                    Log.d(TAG, "run: size::"+searchedMembers.size());
                                                    setData(searchedMembers);

                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(searchedMembers);
                                                    }
                                                }
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                                else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                if(searchedMembers.size() == 0){
                                                    listview.setVisibility(View.GONE);
                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(searchedMembers);
                                                    }
                                                }
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }else{
                                // Any status other than "success" dismisses the dialog and hides
                                // the progress bar, and leaves the list unchanged.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            progress_bar_2.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // Only the dialog is dismissed after a parse error, and the shown rows
                            // stay.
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
            // Thrown while building the query, before the dialog is shown, so no dialog is left
            // open.
            e.printStackTrace();
        } catch (IOException e) {
            // formSubmit is declared to throw IOException. It is logged, and no request is queued.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one plain page at the current offset, merges it into membersMap by id, and rebuilds
     * members from the map. offset then moves to the new total. The method is called for the first
     * page from onResume, for further pages from onLoadMoreData, and after a clear from
     * setUserVisibleHint.
     */
    public void getData(){
        try {
            final Call call;
            JSONObject jObjData = new JSONObject();
            jObjData.put("isVerified", 0);
            jObjData.put("addedSuccessStroy", 2);
            jObjData.put("gender", 2);
            // Example: the first call sends limit 50 and offset 0. After 50 rows are merged,
            // offset is 50 and the next call asks for rows 50 to 99.
            jObjData.put("limit", limit);
            jObjData.put("offset", offset);
            // Built from getContext(), the attached context, unlike the search and filter
            // requests, which use the context field.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();
            String url = "v2/members/list";
            String method = "GET";
            final Map<Integer, Members> pageMap = new LinkedHashMap<>();
            call = dbHelper.formSubmit(getContext(),url,jObjData,method);

            if(call == null) {
                dialog.dismiss();
            }
            if(call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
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
                    public void onResponse(Call call, Response response) throws IOException {
                        final String myResponse = response.body().string();
                        Log.d(TAG + "::MS", myResponse);
                        response.body().close();
                        try {
                            JSONObject jObj = new JSONObject(myResponse);
                            if (jObj.getString("status").matches("success")) {
                                Database.initiate(getContext());
                                JSONArray jArray = jObj.getJSONArray("data");
                                if (jArray.length() > 0) {
                                    try{
                                        // totalCount is optional, and only a positive value
                                        // replaces totalData. A missing, null or zero count keeps
                                        // the previous total.
                                        if(jObj.has("totalCount") && !jObj.isNull("totalCount")){
                                            if(jObj.getInt("totalCount") > 0){
                                                totalData = jObj.getInt("totalCount");
                                            }
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    for (int i = 0; i < jArray.length(); i++) {
                                        if (jArray.getJSONObject(i) != null) {
                                            JSONObject jObjMembers = jArray.getJSONObject(i);
                                            Members member = new Members();
                                            member.setId(jObjMembers.getInt("id"));

                                            if (jObjMembers.has("firstName") && !jObjMembers.isNull("firstName") && !jObjMembers.getString("firstName").equals("") && jObjMembers.getString("firstName") != null)
                                                member.setFirstName(jObjMembers.getString("firstName"));

                                            if (jObjMembers.has("middleName") && !jObjMembers.isNull("middleName") && !jObjMembers.getString("middleName").equals("") && jObjMembers.getString("middleName") != null)
                                                member.setMiddleName(jObjMembers.getString("middleName"));

                                            if (jObjMembers.has("lastName") && !jObjMembers.isNull("lastName") && !jObjMembers.getString("lastName").equals("") && jObjMembers.getString("lastName") != null)
                                                member.setLastName(jObjMembers.getString("lastName"));

                                            if (jObjMembers.has("countryCode") && !jObjMembers.isNull("countryCode") && !jObjMembers.getString("countryCode").equals("") && jObjMembers.getString("countryCode") != null)
                                                member.setCountryCodeMobile(jObjMembers.getString("countryCode"));

                                            if (jObjMembers.has("isBasicInfoVerified") && !jObjMembers.isNull("isBasicInfoVerified") && !jObjMembers.getString("isBasicInfoVerified").equals("") && jObjMembers.getString("isBasicInfoVerified") != null)
                                                member.setIsBasicInfoVerified(jObjMembers.getInt("isBasicInfoVerified"));

                                            if (jObjMembers.has("isPastorVerified") && !jObjMembers.isNull("isPastorVerified") && !jObjMembers.getString("isPastorVerified").equals("") && jObjMembers.getString("isPastorVerified") != null)
                                                member.setIsPastorVerified(jObjMembers.getInt("isPastorVerified"));

                                            if (jObjMembers.has("isPhotosVerified") && !jObjMembers.isNull("isPhotosVerified") && !jObjMembers.getString("isPhotosVerified").equals("") && jObjMembers.getString("isPhotosVerified") != null)
                                                member.setIsPhotosVerified(jObjMembers.getInt("isPhotosVerified"));

                                            if (jObjMembers.has("gender") && !jObjMembers.isNull("gender"))
                                                member.setGender(jObjMembers.getInt("gender"));

                                            if (jObjMembers.has("phoneNumber") && !jObjMembers.isNull("phoneNumber") && !jObjMembers.getString("phoneNumber").equals("") && jObjMembers.getString("phoneNumber") != null)
                                                member.setMemberMobileNumber(jObjMembers.getString("phoneNumber"));
                                            member.setSync(1);

                                            if (jObjMembers.has("photo") && !jObjMembers.isNull("photo") && !jObjMembers.getString("photo").equals("") && jObjMembers.getString("photo") != null)
                                                member.setPicture(jObjMembers.getString("photo"));

                                            if (jObjMembers.has("createdOn") && !jObjMembers.isNull("createdOn") && !jObjMembers.getString("createdOn").equals("") && jObjMembers.getString("createdOn") != null)
                                                member.setCreatedAt(jObjMembers.getString("createdOn"));

                                            if (jObjMembers.has("updatedOn") && !jObjMembers.isNull("updatedOn") && !jObjMembers.getString("updatedOn").equals("") && jObjMembers.getString("updatedOn") != null) {
                                                member.setUpdatedAt(jObjMembers.getString("updatedOn"));
                                                member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(jObjMembers.getString("updatedOn")));
                                            }
                                            if (jObjMembers.has("archivedOn") && !jObjMembers.isNull("archivedOn") && !jObjMembers.getString("archivedOn").equals("") && jObjMembers.getString("archivedOn") != null)
                                                member.setArchivedAt(jObjMembers.getString("archivedOn"));

                                            if (jObjMembers.has("isArchived") && !jObjMembers.isNull("isArchived"))
                                                member.setArchived(jObjMembers.getInt("isArchived"));

                                            if (jObjMembers.has("isVerified") && !jObjMembers.isNull("isVerified"))
                                                member.setVerified(jObjMembers.getInt("isVerified"));

                                            if (jObjMembers.has("isEmailVerified") && !jObjMembers.isNull("isEmailVerified"))
                                                member.setIsEmailVerified(jObjMembers.getInt("isEmailVerified"));

                                            if (jObjMembers.has("addedSuccessStroy") && !jObjMembers.isNull("addedSuccessStroy"))
                                                member.setAddedSuccessStroy(jObjMembers.getInt("addedSuccessStroy"));

                                            // Collected for this page and merged into membersMap
                                            // on the UI thread. Keyed by id, so a page fetched
                                            // twice, for example after a resume, adds no duplicates.
                                            pageMap.put(jObjMembers.getInt("id"), member);
                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                // The merge runs on the UI thread, where members and
                                                // the adapter are read. A repeated id overwrites the
                                                // earlier entry in place.
                                                membersMap.putAll(pageMap);
                                                // The shown list is rebuilt from the map's values.
                                                // Its order follows the order in which members were
                                                // first received from the server.
                                                members.clear();
                                                members.addAll(membersMap.values());
                                                if(members.size() > 0){
                                                    listview.setVisibility(View.VISIBLE);
                                                    // offset follows the merged count, not the rows
                                                    // received. Example: 50 rows in, then a second page
                                                    // of 50 in which 5 ids repeat, gives an offset of
                                                    // 95, not 100.
                                                    offset = members.size();
                                                    Log.d(TAG, "run: size::"+members.size());
                                                    setData(members);

                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(members);
                                                    }
                                                }
                                                // Hides the load-more indicator shown by
                                                // onLoadMoreData.
                                                if(progress_bar_2.getVisibility() == View.VISIBLE){
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                                // End of data. Example: with a totalCount of 120,
                                                // pages of 50, 50 and 20 bring the size to 120, and
                                                // the adapter is told there is nothing more. The
                                                // fragment's onPause is then called directly.
                                                if(totalData == members.size()){
                                                    Log.d(TAG,"YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();
                                                }
                                            }
                                        });
                                    }
                                }
                                else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                // An empty page hides the list and reports an empty
                                                // list only when nothing was loaded before. Rows
                                                // already shown stay.
                                                if(members.size() == 0){
                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(members);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }else{
                                // A non-success status is handled like an empty page: existing
                                // rows stay, and the list is hidden only when none were loaded.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            if(members.size() == 0){
                                                if(mListener != null){
                                                    mListener.listFemaleUnverifiedCount(members);
                                                }
                                                listview.setVisibility(View.GONE);
                                            }
                                            progress_bar_2.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error dismisses the dialog and the load-more indicator.
                            // members, membersMap and offset are unchanged, so the same page can
                            // be requested again.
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
     * Sends MembersV2Home.filterData, and the filtered search term when one is set, to the
     * "v2/members/filter" path with no limit or offset. The result replaces members, while offset,
     * totalData and membersMap stay as they were.
     */
    public void getFilteredData(){
        try {
            // Starting from an empty list makes the filter result replace any paged rows.
            members = new ArrayList<>();
            final Call call;
            JSONObject jObjData = new JSONObject();
            jObjData.put("allVerified", 0);
            jObjData.put("addedSuccessStroy", 2);
            jObjData.put("gender", 2);
            // filterData is put as given. setUserVisibleHint calls this method only when
            // filterData is not null.
            jObjData.put("filters", MembersV2Home.filterData);
            // The search key is added only for a non-empty filtered search term. Otherwise the
            // filters alone choose the rows.
            if(!MembersV2Home.filteredSearchValue.equals("")) {
                jObjData.put("search", MembersV2Home.filteredSearchValue);
            }
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();
            String url = "v2/members/filter";
            String method = "GET";
            // Uses the context field, which may come from the constructor instead of the attached
            // activity.
            call = dbHelper.formSubmit(context,url,jObjData,method);
            if(call == null) {
                dialog.dismiss();
            }
            if(call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure dismisses only the dialog. The rows shown before the call
                        // stay.
                        call.cancel();
                        dialog.dismiss();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String myResponse = response.body().string();
                        Log.d(TAG + "::MS", myResponse);
                        response.body().close();
                        try {
                            JSONObject jObj = new JSONObject(myResponse);
                            // Same status test as the other requests: the status must be exactly
                            // "success".
                            if (jObj.getString("status").matches("success")) {
                                Database.initiate(getContext());
                                JSONArray jArray = jObj.getJSONArray("data");
                                if (jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        if (jArray.getJSONObject(i) != null) {
                                            JSONObject jObjMembers = jArray.getJSONObject(i);
                                            Members member = new Members();
                                            member.setId(jObjMembers.getInt("id"));

                                            if (jObjMembers.has("firstName") && !jObjMembers.isNull("firstName") && !jObjMembers.getString("firstName").equals("") && jObjMembers.getString("firstName") != null)
                                                member.setFirstName(jObjMembers.getString("firstName"));

                                            if (jObjMembers.has("middleName") && !jObjMembers.isNull("middleName") && !jObjMembers.getString("middleName").equals("") && jObjMembers.getString("middleName") != null)
                                                member.setMiddleName(jObjMembers.getString("middleName"));

                                            if (jObjMembers.has("lastName") && !jObjMembers.isNull("lastName") && !jObjMembers.getString("lastName").equals("") && jObjMembers.getString("lastName") != null)
                                                member.setLastName(jObjMembers.getString("lastName"));

                                            if (jObjMembers.has("countryCode") && !jObjMembers.isNull("countryCode") && !jObjMembers.getString("countryCode").equals("") && jObjMembers.getString("countryCode") != null)
                                                member.setCountryCodeMobile(jObjMembers.getString("countryCode"));

                                            if (jObjMembers.has("isBasicInfoVerified") && !jObjMembers.isNull("isBasicInfoVerified") && !jObjMembers.getString("isBasicInfoVerified").equals("") && jObjMembers.getString("isBasicInfoVerified") != null)
                                                member.setIsBasicInfoVerified(jObjMembers.getInt("isBasicInfoVerified"));

                                            if (jObjMembers.has("isPastorVerified") && !jObjMembers.isNull("isPastorVerified") && !jObjMembers.getString("isPastorVerified").equals("") && jObjMembers.getString("isPastorVerified") != null)
                                                member.setIsPastorVerified(jObjMembers.getInt("isPastorVerified"));

                                            if (jObjMembers.has("isPhotosVerified") && !jObjMembers.isNull("isPhotosVerified") && !jObjMembers.getString("isPhotosVerified").equals("") && jObjMembers.getString("isPhotosVerified") != null)
                                                member.setIsPhotosVerified(jObjMembers.getInt("isPhotosVerified"));

                                            if (jObjMembers.has("gender") && !jObjMembers.isNull("gender"))
                                                member.setGender(jObjMembers.getInt("gender"));

                                            if (jObjMembers.has("phoneNumber") && !jObjMembers.isNull("phoneNumber") && !jObjMembers.getString("phoneNumber").equals("") && jObjMembers.getString("phoneNumber") != null)
                                                member.setMemberMobileNumber(jObjMembers.getString("phoneNumber"));
                                            member.setSync(1);

                                            if (jObjMembers.has("photo") && !jObjMembers.isNull("photo") && !jObjMembers.getString("photo").equals("") && jObjMembers.getString("photo") != null)
                                                member.setPicture(jObjMembers.getString("photo"));

                                            if (jObjMembers.has("createdOn") && !jObjMembers.isNull("createdOn") && !jObjMembers.getString("createdOn").equals("") && jObjMembers.getString("createdOn") != null)
                                                member.setCreatedAt(jObjMembers.getString("createdOn"));

                                            if (jObjMembers.has("updatedOn") && !jObjMembers.isNull("updatedOn") && !jObjMembers.getString("updatedOn").equals("") && jObjMembers.getString("updatedOn") != null) {
                                                member.setUpdatedAt(jObjMembers.getString("updatedOn"));
                                                member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(jObjMembers.getString("updatedOn")));
                                            }
                                            if (jObjMembers.has("archivedOn") && !jObjMembers.isNull("archivedOn") && !jObjMembers.getString("archivedOn").equals("") && jObjMembers.getString("archivedOn") != null)
                                                member.setArchivedAt(jObjMembers.getString("archivedOn"));

                                            if (jObjMembers.has("isArchived") && !jObjMembers.isNull("isArchived"))
                                                member.setArchived(jObjMembers.getInt("isArchived"));

                                            if (jObjMembers.has("isVerified") && !jObjMembers.isNull("isVerified"))
                                                member.setVerified(jObjMembers.getInt("isVerified"));

                                            if (jObjMembers.has("isEmailVerified") && !jObjMembers.isNull("isEmailVerified"))
                                                member.setIsEmailVerified(jObjMembers.getInt("isEmailVerified"));

                                            if (jObjMembers.has("addedSuccessStroy") && !jObjMembers.isNull("addedSuccessStroy"))
                                                member.setAddedSuccessStroy(jObjMembers.getInt("addedSuccessStroy"));

                                            // Rows are added to the list emptied at the start of
                                            // this method, in the order the server returned them.
                                            members.add(member);
                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                // A non-empty result is shown through setData and
                                                // reported to the host. offset is not changed, so it
                                                // still reflects earlier paging.
                                                if(members.size() > 0){
                                                    listview.setVisibility(View.VISIBLE);
                                                    Log.d(TAG, "run: size::"+members.size());
                                                    setData(members);

                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(members);
                                                    }
                                                }
                                                // Hides the load-more indicator if an earlier paging
                                                // request left it shown.
                                                if(progress_bar_2.getVisibility() == View.VISIBLE){
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                }
                                else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                // An empty filter result hides the list and reports
                                                // an empty list.
                                                if(members.size() == 0){
                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(members);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }else{
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // On a non-success status, members is still the empty
                                            // list created at the start, so the list is hidden and
                                            // the host is told there are no rows.
                                            if(members.size() == 0){
                                                if(mListener != null){
                                                    mListener.listFemaleUnverifiedCount(members);
                                                }
                                                listview.setVisibility(View.GONE);
                                            }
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
                                        // A parse error leaves members as the partly filled list,
                                        // but the view is not updated.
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
     * Pages through the rows in server-side sort order and appends each page to members at the
     * current offset. It keeps no id map, so a new sort must start with an empty members list and
     * an offset of 0, as setUserVisibleHint does.
     */
    public void getSortedData(){
        try {
            final Call call;
            JSONObject jObjData = new JSONObject();
            jObjData.put("isVerified", 0);
            jObjData.put("addedSuccessStroy", 2);
            jObjData.put("gender", 2);
            jObjData.put("limit", limit);
            jObjData.put("offset", offset);
            String sort = "";
            // sortSelected 1 sorts by "name" and 2 by "updatedOn". Any other value sends an empty
            // sort string.
            if(MembersV2Home.sortSelected == 1){
                sort = "name";
            }else if(MembersV2Home.sortSelected == 2){
                sort = "updatedOn";
            }
            jObjData.put("sort", sort);
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true).show();
            String url = "v2/members/list";
            String method = "GET";
            // Uses getContext(), like getData.
            call = dbHelper.formSubmit(getContext(),url,jObjData,method);

            if(call == null) {
                dialog.dismiss();
            }
            if(call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure also hides the load-more indicator so the list stops showing
                        // progress.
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
                    public void onResponse(Call call, Response response) throws IOException {
                        final String myResponse = response.body().string();
                        Log.d(TAG + "::MS", myResponse);
                        response.body().close();
                        try {
                            JSONObject jObj = new JSONObject(myResponse);
                            if (jObj.getString("status").matches("success")) {
                                Database.initiate(getContext());
                                JSONArray jArray = jObj.getJSONArray("data");
                                if (jArray.length() > 0) {
                                    try{
                                        // As in getData, only a positive totalCount replaces
                                        // totalData. A bad count is logged and parsing goes on.
                                        if(jObj.has("totalCount") && !jObj.isNull("totalCount")){
                                            if(jObj.getInt("totalCount") > 0){
                                                totalData = jObj.getInt("totalCount");
                                            }
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    for (int i = 0; i < jArray.length(); i++) {
                                        if (jArray.getJSONObject(i) != null) {
                                            JSONObject jObjMembers = jArray.getJSONObject(i);
                                            Members member = new Members();
                                            member.setId(jObjMembers.getInt("id"));

                                            if (jObjMembers.has("firstName") && !jObjMembers.isNull("firstName") && !jObjMembers.getString("firstName").equals("") && jObjMembers.getString("firstName") != null)
                                                member.setFirstName(jObjMembers.getString("firstName"));

                                            if (jObjMembers.has("middleName") && !jObjMembers.isNull("middleName") && !jObjMembers.getString("middleName").equals("") && jObjMembers.getString("middleName") != null)
                                                member.setMiddleName(jObjMembers.getString("middleName"));

                                            if (jObjMembers.has("lastName") && !jObjMembers.isNull("lastName") && !jObjMembers.getString("lastName").equals("") && jObjMembers.getString("lastName") != null)
                                                member.setLastName(jObjMembers.getString("lastName"));

                                            if (jObjMembers.has("countryCode") && !jObjMembers.isNull("countryCode") && !jObjMembers.getString("countryCode").equals("") && jObjMembers.getString("countryCode") != null)
                                                member.setCountryCodeMobile(jObjMembers.getString("countryCode"));

                                            if (jObjMembers.has("isBasicInfoVerified") && !jObjMembers.isNull("isBasicInfoVerified") && !jObjMembers.getString("isBasicInfoVerified").equals("") && jObjMembers.getString("isBasicInfoVerified") != null)
                                                member.setIsBasicInfoVerified(jObjMembers.getInt("isBasicInfoVerified"));

                                            if (jObjMembers.has("isPastorVerified") && !jObjMembers.isNull("isPastorVerified") && !jObjMembers.getString("isPastorVerified").equals("") && jObjMembers.getString("isPastorVerified") != null)
                                                member.setIsPastorVerified(jObjMembers.getInt("isPastorVerified"));

                                            if (jObjMembers.has("isPhotosVerified") && !jObjMembers.isNull("isPhotosVerified") && !jObjMembers.getString("isPhotosVerified").equals("") && jObjMembers.getString("isPhotosVerified") != null)
                                                member.setIsPhotosVerified(jObjMembers.getInt("isPhotosVerified"));

                                            if (jObjMembers.has("gender") && !jObjMembers.isNull("gender"))
                                                member.setGender(jObjMembers.getInt("gender"));

                                            if (jObjMembers.has("phoneNumber") && !jObjMembers.isNull("phoneNumber") && !jObjMembers.getString("phoneNumber").equals("") && jObjMembers.getString("phoneNumber") != null)
                                                member.setMemberMobileNumber(jObjMembers.getString("phoneNumber"));
                                            member.setSync(1);

                                            if (jObjMembers.has("photo") && !jObjMembers.isNull("photo") && !jObjMembers.getString("photo").equals("") && jObjMembers.getString("photo") != null)
                                                member.setPicture(jObjMembers.getString("photo"));

                                            if (jObjMembers.has("createdOn") && !jObjMembers.isNull("createdOn") && !jObjMembers.getString("createdOn").equals("") && jObjMembers.getString("createdOn") != null)
                                                member.setCreatedAt(jObjMembers.getString("createdOn"));

                                            if (jObjMembers.has("updatedOn") && !jObjMembers.isNull("updatedOn") && !jObjMembers.getString("updatedOn").equals("") && jObjMembers.getString("updatedOn") != null) {
                                                member.setUpdatedAt(jObjMembers.getString("updatedOn"));
                                                member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(jObjMembers.getString("updatedOn")));
                                            }
                                            if (jObjMembers.has("archivedOn") && !jObjMembers.isNull("archivedOn") && !jObjMembers.getString("archivedOn").equals("") && jObjMembers.getString("archivedOn") != null)
                                                member.setArchivedAt(jObjMembers.getString("archivedOn"));

                                            if (jObjMembers.has("isArchived") && !jObjMembers.isNull("isArchived"))
                                                member.setArchived(jObjMembers.getInt("isArchived"));

                                            if (jObjMembers.has("isVerified") && !jObjMembers.isNull("isVerified"))
                                                member.setVerified(jObjMembers.getInt("isVerified"));

                                            if (jObjMembers.has("isEmailVerified") && !jObjMembers.isNull("isEmailVerified"))
                                                member.setIsEmailVerified(jObjMembers.getInt("isEmailVerified"));

                                            if (jObjMembers.has("addedSuccessStroy") && !jObjMembers.isNull("addedSuccessStroy"))
                                                member.setAddedSuccessStroy(jObjMembers.getInt("addedSuccessStroy"));

                                            // Rows are appended in the order the server sorted
                                            // them. A row returned again on a later page is added
                                            // a second time.
                                            members.add(member);
                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                if(members.size() > 0){
                                                    listview.setVisibility(View.VISIBLE);
                                                    // offset becomes the number of rows held. Example:
                                                    // after pages of 50 and 50 it is 100, so the next
                                                    // request starts at row 100.
                                                    offset = members.size();
                                                    Log.d(TAG, "run: size::"+members.size());
                                                    setData(members);

                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(members);
                                                    }
                                                }
                                                if(progress_bar_2.getVisibility() == View.VISIBLE){
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }

                                                // When the appended count reaches totalData, the
                                                // adapter is told no more rows exist, and onPause is
                                                // called as in getData.
                                                if(totalData == members.size()){
                                                    Log.d(TAG,"YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();
                                                }
                                            }
                                        });
                                    }
                                }
                                else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                // An empty page hides the list only when no sorted
                                                // rows were loaded. Earlier pages stay shown.
                                                if(members.size() == 0){
                                                    if(mListener != null){
                                                        mListener.listFemaleUnverifiedCount(members);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            }else{
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // On a non-success status the list is hidden and an
                                            // empty list is reported only when nothing had been
                                            // loaded.
                                            if(members.size() == 0){
                                                listview.setVisibility(View.GONE);
                                                if(mListener != null){
                                                    mListener.listFemaleUnverifiedCount(members);
                                                }
                                            }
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
                                        // A parse error dismisses the dialog and the load-more
                                        // indicator. offset is unchanged, so the same page is
                                        // asked for next time.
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
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
        /**
         * Receives the list just shown after a successful request, or an empty list when a request
         * left nothing to show.
         */
        void listFemaleUnverifiedCount(List<Members> femaleUnverified);
    }
}
