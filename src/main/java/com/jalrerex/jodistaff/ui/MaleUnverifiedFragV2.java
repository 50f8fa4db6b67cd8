/*
 * Loads member rows from a server, always with gender 1 and addedSuccessStroy 2, and shows them in
 * a RecyclerView, using asynchronous OkHttp calls built by ZDBHelper.formSubmit. Four loaders
 * (plain pages, search, filter and sort) follow one pattern: build a JSON request, show a loading
 * dialog the user cannot cancel, parse each entry of the response's "data" array into a Members
 * object on the callback thread, then on the UI thread pass the list to setData and report it to
 * the host through OnFragmentInteractionListener.listMaleUnverifiedCount. Which loader runs
 * depends on static state on MembersV2Home (search text, filter data, sort choice), read when the
 * fragment resumes, becomes visible or the adapter asks for more rows. The plain and sorted
 * loaders page through the server using limit, offset and totalData. The plain loader also merges
 * pages by member id, so a row sent twice shows once. The host activity must implement the
 * listener interface, or attaching the fragment throws.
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
 * Lint's ValidFragment check is silenced because of the constructor below that takes a list. When
 * the platform recreates this fragment it uses the empty constructor. maleUnverified then starts
 * as the empty list declared with the field, and rows come only from the loaders.
 */
@SuppressLint("ValidFragment")
public class MaleUnverifiedFragV2 extends Fragment {

    /**
     * Log tag for this class. Raw server responses are logged under this tag with "::MS" appended.
     */
    private static final String TAG = "MaleUnverifiedFragV2";
    /**
     * Argument keys read in onCreate. A third key, "memberOld", is read there as a literal.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host callback set in onAttach. Every UI-thread runnable checks it for null before calling
     * listMaleUnverifiedCount, because a response can arrive after onDetach has cleared it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Bound in onCreateView. setData gives it an adapter only when none exists yet.
     */
    RecyclerView listview;
    /**
     * Kept as a field so onLoadMoreData can ask it for the last visible position.
     */
    LinearLayoutManager llm;
    /**
     * Rows loaded by the plain, filtered and sorted loaders. Its size is the count used for offset
     * and for the end-of-data test against totalData. Anything that replaces it with a new list,
     * as setUserVisibleHint and getFilteredData do, restarts that count from zero.
     */
    List<Members> members = new ArrayList<>() ;
    /**
     * getSearchData declares a local list with the same name, and its results go into that local
     * rather than into this field.
     */
    List<Members> searchedMembers = new ArrayList<>() ;
    /**
     * Made visible by setData when it receives an empty list, and hidden for any non-empty one.
     */
    TextView noDataMessage;

    /**
     * Created in onCreateView over maleUnverified. Later loads reuse it through update and
     * notifyDataSetChanged. Its more-data flag is cleared when the loaded count reaches totalData.
     */
    MembersAdapter membersAdapter;
    /**
     * Set by onLoadMoreData to the last visible adapter position each time more rows are
     * requested. It stays -1 until then.
     */
    int lastPosition = -1;
    /**
     * Page size sent as "limit" by getData and getSortedData. The search and filter requests carry
     * no limit.
     */
    int limit = 50;
    /**
     * Set to 1 whenever getSearchData runs.
     */
    int isSearchSelected = 0 ;

    /**
     * Start position of the next page, sent by getData and getSortedData. After each non-empty
     * page it becomes the number of rows now held, so with limit 50 a full first page makes the
     * next request ask from offset 50. It is reset to 0 before a fresh sort or a cleared reload.
     */
    int offset = 0;
    /**
     * When setUserVisibleHint finds this at 1, it restarts the plain list from offset 0 with an
     * empty id map. It then sets this back to 0, so the reload happens once.
     */
    int clearSelected = 0 ;

    /**
     * The list most recently passed to setData or given to the constructor. The adapter is built
     * on it in onCreateView.
     */
    List<Members> maleUnverified = new ArrayList<>();
    /**
     * Builds the HTTP call for each request. Its formSubmit result can be null, and in that case
     * the loaders send nothing.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Map from id to member that getData merges each page into. A LinkedHashMap keeps insertion
     * order, and putting an id that is already present replaces the value without moving its
     * position.
     */
    Map<Integer, Members> membersMap  = new LinkedHashMap<>();
    /**
     * Total row count reported by the server, taken from "totalCount" only when a page has rows
     * and the count is positive. A missing or zero count keeps the previous value. It starts at 0,
     * so before any page arrives onLoadMoreData treats the list as complete.
     */
    int totalData = 0 ;

    /**
     * Footer progress indicator. onLoadMoreData shows it while a further page loads, and the paged
     * loaders hide it on their completion paths.
     */
    ProgressBar progress_bar_2;
    /**
     * Guards onResume so the first plain load runs at most once per fragment instance. It is set
     * just before getData is called and is not reset anywhere in this class.
     */
    int isLoaded = 0  ;
    /**
     * Read from the arguments in onCreate. Bundle.getInt yields 0 when the key is absent.
     */
    int memberOld = 0;

    /**
     * No-argument constructor that the platform uses when it recreates the fragment.
     */
    public MaleUnverifiedFragV2() {
    }

    /**
     * Takes the list the adapter starts with. The reference is stored as given, not copied.
     */
    @SuppressLint("ValidFragment")
    public MaleUnverifiedFragV2(List<Members> maleUnverified) {
        this.maleUnverified = maleUnverified;
    }

    /**
     * Reads the two string arguments and memberOld only when arguments were supplied. Otherwise
     * the fields keep null and 0.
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
     * Builds the list with a LinearLayoutManager, which is vertical by default, and attaches an
     * adapter straight away. Because of that, setData normally takes its update branch rather than
     * creating an adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_male_unverified, container, false);
        listview = view.findViewById(R.id.unVerified_male_list);
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);

        // Both views are looked up here and used later by setData and the loaders' UI-thread
        // runnables, which therefore depend on this method having run.
        progress_bar_2 = view.findViewById(R.id.progress_bar_2);
        noDataMessage = view.findViewById(R.id.no_data_found_message);
        // Built over whatever maleUnverified holds now: the constructor's list, or the empty
        // default after recreation.
        membersAdapter = new MembersAdapter(getContext(), maleUnverified, true);
        listview.setAdapter(membersAdapter);
        return view;
    }

    /**
     * Forwards a URI to the host when a listener is attached, and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Requires the hosting context to implement OnFragmentInteractionListener and throws a
     * RuntimeException otherwise. After that, the callbacks only have to handle the detached case.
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
    }

    /**
     * Runs the loaders that match MembersV2Home's static state each time the fragment becomes
     * visible, in the order filter, sort, search, cleared reload. The checks are independent, so
     * several can fire on one call. Each shows its own dialog and each later calls setData, so the
     * response that finishes last decides what the list shows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser == true) {
            Log.d(TAG, "setUserVisibleHint: ");
            // A non-null filter replaces members with a new list before the filtered request, so
            // filtered rows are not appended to earlier pages.
            if(MembersV2Home.filterData != null) {
                members = new ArrayList<>();
                getFilteredData();
            }
            // Any sort choice restarts paging: offset goes back to 0 and members to a new list.
            // This is needed because getSortedData appends each page to members.
            if(MembersV2Home.sortSelected != 0 ) {
                offset = 0;
                members = new ArrayList<>();
                getSortedData();
            }
            Log.d(TAG, "onResume: "+MembersV2Home.searchValue);
            // Search runs when the text is non-empty. MembersV2Home.searchValue must be non-null
            // here, since equals is called on it.
            if(!MembersV2Home.searchValue.equals("")) {
                getSearchData();
            }
            Log.d(TAG, "setUserVisibleHint: "+clearSelected);
            // A clear request rebuilds the plain list from scratch. The map is replaced as well;
            // otherwise ids from before the clear would be merged back into the rebuilt list.
            if(clearSelected ==1 ) {
                Log.d(TAG, "setUserVisibleHint: getdata");
                offset = 0;
                membersMap = new LinkedHashMap<>() ;
                getData();
                clearSelected = 0 ;
            }
        }
    }

    /**
     * Repeats the search on every resume while search text is set. It starts the plain list only
     * on the first resume, and only when no search, filter or sort is active. Example: with an
     * empty search, a null filter and sortSelected 0, the first resume sets isLoaded to 1 and
     * calls getData, and a later resume skips it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: "+MembersV2Home.searchValue);
        if(!MembersV2Home.searchValue.equals("")) {
            getSearchData();
        }

        if(isLoaded == 0 && MembersV2Home.searchValue.equals("") && MembersV2Home.filterData == null && MembersV2Home.sortSelected == 0) {
            isLoaded = 1 ;
            getData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so nothing reaches a detached host; the callback paths check it before use.
        mListener = null;
    }

    /**
     * Asks for the next page only while the loaded rows are below the server total. Otherwise the
     * adapter is marked finished. While a search or filter is active and no sort is chosen,
     * nothing is requested.
     */
    public void onLoadMoreData() {
        if(members.size() < totalData) {
            // Recorded before the request. The log line also prints the layout manager's child
            // count for the same state.
            lastPosition = llm.findLastVisibleItemPosition();
            Log.d(TAG, "loadData: " + llm.getChildCount() + " " + llm.findLastVisibleItemPosition());
            // Plain paging continues only when no search, filter or sort is active, and sorted
            // paging runs whenever a sort is chosen. The two sortSelected tests exclude each
            // other, so at most one request starts.
            if (MembersV2Home.searchValue.equals("") && MembersV2Home.filterData == null && MembersV2Home.sortSelected == 0) {
                progress_bar_2.setVisibility(View.VISIBLE);
                getData();
            }
            if (MembersV2Home.sortSelected != 0) {
                progress_bar_2.setVisibility(View.VISIBLE);
                getSortedData();
            }
        } else {
            // Example: with totalData 120 and 120 rows held, the size test fails and the adapter
            // is told no more rows exist.
            membersAdapter.setMoreDataAvailable(false);
        }
    }

    /**
     * Hands a list to the adapter and toggles the empty message. It must be called after
     * onCreateView, because it uses the views and, for an empty list, the adapter directly. The
     * given list becomes maleUnverified, and a new adapter is created only if none exists yet.
     */
    public void setData(List<Members> maleUnverified) {
        Log.d(TAG, "setData: data:"+maleUnverified.size());
        this.maleUnverified = maleUnverified;
        if(this.maleUnverified.size() > 0) {
            noDataMessage.setVisibility(View.GONE);
            if (membersAdapter == null) {
                noDataMessage.setVisibility(View.GONE);
                membersAdapter = new MembersAdapter(getContext(), this.maleUnverified, true);
                listview.setAdapter(membersAdapter);
            } else {
                noDataMessage.setVisibility(View.GONE);
                membersAdapter.update(this.maleUnverified);
                membersAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty list is still passed to the adapter, so rows from a previous load disappear
            // while the message is shown.
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(this.maleUnverified);
            membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the click flag to the adapter. Before onCreateView has built the adapter, the call
     * has no effect.
     */
    public void setClickFlag(boolean flag) {
        if(membersAdapter != null) {
            membersAdapter.setClickFlag(flag);
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        /**
         * Receives the list just shown, or an empty list when a load ends with nothing to show.
         * For the plain, filtered and sorted loaders this is the members field itself, not a copy.
         */
        void listMaleUnverifiedCount(List<Members> members) ;
    }

    /**
     * Runs one search request for the current MembersV2Home.searchValue, with no limit or offset,
     * so results are not paged. Results go into a fresh local list. A non-empty result replaces
     * what the adapter shows, and an empty one hides the list and reports an empty list to the
     * host. The members field, offset and totalData are left untouched.
     */
    public void getSearchData() {
        try {
            Log.d(TAG, "getSearchData: ");
            isSearchSelected = 1 ;
            JSONObject request = new JSONObject() ;
            // Final so the callback and the UI-thread runnables can capture it.
            final List<Members> searchedMembers = new ArrayList<>();

            // Uses the same fixed criteria as the paged loaders plus the search text. No "limit"
            // or "offset" is sent.
            request.put("isVerified",0);
            request.put("addedSuccessStroy",2);
            request.put("gender",1);
            request.put("search",MembersV2Home.searchValue);
            // The dialog cannot be cancelled by the user. It is dismissed at once when no request
            // is sent, and otherwise only by the callback paths below.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0).cancelable(false)
                    .progressIndeterminateStyle(true).show();


            // Builds a GET call to the list endpoint. A null result means nothing is sent, and the
            // dialog is closed straight away.
            Call call = dbHelper.formSubmit(getContext(), "v2/members/list", request, "GET");
            if (call == null) {
                dialog.dismiss();
            }
            if (call != null) {
                // OkHttp delivers these callbacks on a background thread, which is why every view
                // change below is posted with runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure only the dialog is closed. The list keeps what it
                        // already showed.
                        call.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A response body can be read only once, so it is stored as a string and
                        // closed before parsing.
                        String resp = response.body().string();
                        Log.d(TAG + "::MS", resp);
                        response.body().close();
                        JSONObject respObj = null;
                        try {
                            respObj = new JSONObject(resp);
                            // matches tests the whole status string against the pattern. Because
                            // "success" contains no special characters this is an exact
                            // comparison, so "Success" or "success " falls to the else branch.
                            if (respObj.getString("status").matches("success")) {

                                Database.initiate(getContext());
                                JSONArray dataArr = respObj.getJSONArray("data");
                                if (dataArr.length() > 0) {
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        if (dataArr.getJSONObject(i) != null) {
                                            JSONObject curObj = dataArr.getJSONObject(i);
                                            Members curMember = new Members();
                                            // id is read without a presence check. A row lacking
                                            // it throws JSONException, which skips the rest of the
                                            // response and only closes the dialog.
                                            curMember.setId(curObj.getInt("id"));
                                            // Each text field is copied only when the key exists,
                                            // is not JSON null and is not empty. Otherwise the
                                            // Members object keeps whatever value its constructor
                                            // gives.
                                            if (curObj.has("firstName") && !curObj.isNull("firstName") && !curObj.getString("firstName").equals("") && curObj.getString("firstName") != null) {
                                                curMember.setFirstName(curObj.getString("firstName"));
                                            }

                                            if (curObj.has("middleName") && !curObj.isNull("middleName") && !curObj.getString("middleName").equals("") && curObj.getString("middleName") != null) {
                                                curMember.setMiddleName(curObj.getString("middleName"));
                                            }

                                            if (curObj.has("lastName") && !curObj.isNull("lastName") && !curObj.getString("lastName").equals("") && curObj.getString("lastName") != null) {
                                                curMember.setLastName(curObj.getString("lastName"));
                                            }

                                            if (curObj.has("countryCode") && !curObj.isNull("countryCode") && !curObj.getString("countryCode").equals("") && curObj.getString("countryCode") != null) {
                                                curMember.setCountryCodeMobile(curObj.getString("countryCode"));
                                            }

                                            // The verification flags are tested as strings for
                                            // emptiness and then read with getInt, which accepts a
                                            // number or a numeric string. A non-numeric value
                                            // throws JSONException and ends parsing of the whole
                                            // response.
                                            if (curObj.has("isBasicInfoVerified") && !curObj.isNull("isBasicInfoVerified") && !curObj.getString("isBasicInfoVerified").equals("") && curObj.getString("isBasicInfoVerified") != null) {
                                                curMember.setIsBasicInfoVerified(curObj.getInt("isBasicInfoVerified"));
                                            }

                                            if (curObj.has("isPastorVerified") && !curObj.isNull("isPastorVerified") && !curObj.getString("isPastorVerified").equals("") && curObj.getString("isPastorVerified") != null) {
                                                curMember.setIsPastorVerified(curObj.getInt("isPastorVerified"));
                                            }

                                            if (curObj.has("isPhotosVerified") && !curObj.isNull("isPhotosVerified") && !curObj.getString("isPhotosVerified").equals("") && curObj.getString("isPhotosVerified") != null) {
                                                curMember.setIsPhotosVerified(curObj.getInt("isPhotosVerified"));
                                            }

                                            // gender and the flags further down check only
                                            // presence and JSON null before getInt. An empty
                                            // string in one of them therefore also throws
                                            // JSONException.
                                            if (curObj.has("gender") && !curObj.isNull("gender")) {
                                                curMember.setGender(curObj.getInt("gender"));
                                            }

                                            if (curObj.has("phoneNumber") && !curObj.isNull("phoneNumber") && !curObj.getString("phoneNumber").equals("") && curObj.getString("phoneNumber") != null) {
                                                curMember.setMemberMobileNumber(curObj.getString("phoneNumber"));
                                            }

                                            // Every parsed row is marked with sync 1.
                                            curMember.setSync(1);

                                            if (curObj.has("photo") && !curObj.isNull("photo") && !curObj.getString("photo").equals("") && curObj.getString("photo") != null) {
                                                curMember.setPicture(curObj.getString("photo"));
                                            }

                                            if (curObj.has("createdOn") && !curObj.isNull("createdOn") && !curObj.getString("createdOn").equals("") && curObj.getString("createdOn") != null) {
                                                curMember.setCreatedAt(curObj.getString("createdOn"));
                                            }

                                            if (curObj.has("updatedOn") && !curObj.isNull("updatedOn") && !curObj.getString("updatedOn").equals("") && curObj.getString("updatedOn") != null) {
                                                curMember.setUpdatedAt(curObj.getString("updatedOn"));
                                                // Stores both the raw updatedOn text and a timestamp
                                                // derived from it by
                                                // CommonHelper.getTimestampForEvents.
                                                curMember.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(curObj.getString("updatedOn")));
                                            }

                                            if (curObj.has("archivedOn") && !curObj.isNull("archivedOn") && !curObj.getString("archivedOn").equals("") && curObj.getString("archivedOn") != null) {
                                                curMember.setArchivedAt(curObj.getString("archivedOn"));
                                            }

                                            if (curObj.has("isArchived") && !curObj.isNull("isArchived")) {
                                                curMember.setArchived(curObj.getInt("isArchived"));
                                            }

                                            if (curObj.has("isVerified") && !curObj.isNull("isVerified")) {
                                                curMember.setVerified(curObj.getInt("isVerified"));
                                            }
                                            if (curObj.has("isEmailVerified") && !curObj.isNull("isEmailVerified")) {
                                                curMember.setIsEmailVerified(curObj.getInt("isEmailVerified"));
                                            }
                                            if (curObj.has("addedSuccessStroy") && !curObj.isNull("addedSuccessStroy")) {
                                                curMember.setAddedSuccessStroy(curObj.getInt("addedSuccessStroy"));
                                            }
                                            // Rows are gathered on the callback thread into the
                                            // local list and shown only after the whole array is
                                            // parsed.
                                            searchedMembers.add(curMember);
                                        }
                                    }

                                    // If the fragment no longer has an activity when the response
                                    // arrives, the UI step is skipped entirely.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "run: size:"+searchedMembers.size());
                                                dialog.dismiss();
                                                // Only a non-empty result replaces the shown list
                                                // and is reported. The host is told the size of this
                                                // search result, not of the paged members.
                                                if (searchedMembers.size() > 0) {
                                                    listview.setVisibility(View.VISIBLE);
                                                    setData(searchedMembers);
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(searchedMembers);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Reached when "data" is empty. Nothing was parsed, so the
                                    // size test holds, the list is hidden and an empty list is
                                    // reported to the host.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                if(searchedMembers.size() == 0) {
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(searchedMembers);
                                                    }
                                                    listview.setVisibility(View.GONE);
                                                }
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // seems some problem with getting data
                                if (getActivity() != null) {
                                    // A status other than "success" closes the dialog and the
                                    // footer indicator and leaves the list as it was.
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
                            // Malformed JSON or a bad row lands here. The dialog is closed on the
                            // UI thread and the list is left unchanged.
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
            // These catch errors raised before the call is queued: JSONException from building the
            // request, and IOException declared by formSubmit.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of the plain list, starting at offset with up to limit rows. The page is
     * parsed into pageMap on the callback thread, then merged into membersMap on the UI thread,
     * and members is rebuilt from the map. members and offset therefore change only on the UI
     * thread. When the rebuilt count equals totalData, the adapter is told no more rows exist.
     */
    public void getData(){
        try {
            Log.d(TAG, "getData: ");
            JSONObject request = new JSONObject();
            // Example: after two full pages the request carries limit 50 and offset 100.
            request.put("limit",limit);
            request.put("offset",offset);
            request.put("isVerified",0);
            request.put("addedSuccessStroy",2);
            request.put("gender",1);

            final MaterialDialog dialog = new MaterialDialog.Builder( new ContextThemeWrapper(getContext(),R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0).cancelable(false)
                    .progressIndeterminateStyle(true).show();

            final Map<Integer, Members> pageMap = new LinkedHashMap<>();
            Call call = dbHelper.formSubmit(getContext(), "v2/members/list", request, "GET");

            // As in the other loaders, a null call sends nothing and only closes the dialog.
            // offset is unchanged, so the next attempt asks for the same page.
            if (call == null) {
                dialog.dismiss();
            }
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Besides closing the dialog, a failure hides the footer indicator so a
                        // failed load-more does not leave it showing. offset is unchanged, so the
                        // next load-more asks for the same page again.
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
                        String resp = response.body().string();
                        Log.d(TAG + "::MS", resp);
                        response.body().close();
                        JSONObject respObj = null;
                        try {
                            respObj = new JSONObject(resp);
                            if (respObj.getString("status").matches("success")) {
                                Database.initiate(getContext());
                                JSONArray dataArr = respObj.getJSONArray("data");
                                if (dataArr.length() > 0) {

                                    try {
                                        // totalCount is read only from a page that has rows, and
                                        // kept only when present and positive. Any error reading
                                        // it is logged and the previous total kept, so parsing of
                                        // the rows still goes ahead.
                                        if (respObj.has("totalCount") && !respObj.isNull("totalCount")) {
                                            if (respObj.getInt("totalCount") > 0) {
                                                totalData = respObj.getInt("totalCount");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Rows are parsed field by field under the same presence,
                                    // JSON-null and empty-string rules as the search loader.
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        if (dataArr.getJSONObject(i) != null) {
                                            JSONObject curObj = dataArr.getJSONObject(i);
                                            Members curMember = new Members();
                                            // The id read here is also the key for pageMap, so two
                                            // entries with the same id in one page leave only the
                                            // later one.
                                            curMember.setId(curObj.getInt("id"));
                                            if (curObj.has("firstName") && !curObj.isNull("firstName") && !curObj.getString("firstName").equals("") && curObj.getString("firstName") != null) {
                                                curMember.setFirstName(curObj.getString("firstName"));
                                            }

                                            if (curObj.has("middleName") && !curObj.isNull("middleName") && !curObj.getString("middleName").equals("") && curObj.getString("middleName") != null) {
                                                curMember.setMiddleName(curObj.getString("middleName"));
                                            }

                                            if (curObj.has("lastName") && !curObj.isNull("lastName") && !curObj.getString("lastName").equals("") && curObj.getString("lastName") != null) {
                                                curMember.setLastName(curObj.getString("lastName"));
                                            }

                                            if (curObj.has("countryCode") && !curObj.isNull("countryCode") && !curObj.getString("countryCode").equals("") && curObj.getString("countryCode") != null) {
                                                curMember.setCountryCodeMobile(curObj.getString("countryCode"));
                                            }

                                            if (curObj.has("isBasicInfoVerified") && !curObj.isNull("isBasicInfoVerified") && !curObj.getString("isBasicInfoVerified").equals("") && curObj.getString("isBasicInfoVerified") != null) {
                                                curMember.setIsBasicInfoVerified(curObj.getInt("isBasicInfoVerified"));
                                            }

                                            if (curObj.has("isPastorVerified") && !curObj.isNull("isPastorVerified") && !curObj.getString("isPastorVerified").equals("") && curObj.getString("isPastorVerified") != null) {
                                                curMember.setIsPastorVerified(curObj.getInt("isPastorVerified"));
                                            }

                                            if (curObj.has("isPhotosVerified") && !curObj.isNull("isPhotosVerified") && !curObj.getString("isPhotosVerified").equals("") && curObj.getString("isPhotosVerified") != null) {
                                                curMember.setIsPhotosVerified(curObj.getInt("isPhotosVerified"));
                                            }

                                            if (curObj.has("gender") && !curObj.isNull("gender")) {
                                                curMember.setGender(curObj.getInt("gender"));
                                            }

                                            if (curObj.has("phoneNumber") && !curObj.isNull("phoneNumber") && !curObj.getString("phoneNumber").equals("") && curObj.getString("phoneNumber") != null) {
                                                curMember.setMemberMobileNumber(curObj.getString("phoneNumber"));
                                            }

                                            curMember.setSync(1);

                                            if (curObj.has("photo") && !curObj.isNull("photo") && !curObj.getString("photo").equals("") && curObj.getString("photo") != null) {
                                                curMember.setPicture(curObj.getString("photo"));
                                            }

                                            if (curObj.has("createdOn") && !curObj.isNull("createdOn") && !curObj.getString("createdOn").equals("") && curObj.getString("createdOn") != null) {
                                                curMember.setCreatedAt(curObj.getString("createdOn"));
                                            }

                                            if (curObj.has("updatedOn") && !curObj.isNull("updatedOn") && !curObj.getString("updatedOn").equals("") && curObj.getString("updatedOn") != null) {
                                                curMember.setUpdatedAt(curObj.getString("updatedOn"));
                                                curMember.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(curObj.getString("updatedOn")));
                                            }

                                            if (curObj.has("archivedOn") && !curObj.isNull("archivedOn") && !curObj.getString("archivedOn").equals("") && curObj.getString("archivedOn") != null) {
                                                curMember.setArchivedAt(curObj.getString("archivedOn"));
                                            }

                                            if (curObj.has("isArchived") && !curObj.isNull("isArchived")) {
                                                curMember.setArchived(curObj.getInt("isArchived"));
                                            }

                                            if (curObj.has("isVerified") && !curObj.isNull("isVerified")) {
                                                curMember.setVerified(curObj.getInt("isVerified"));
                                            }
                                            if (curObj.has("isEmailVerified") && !curObj.isNull("isEmailVerified")) {
                                                curMember.setIsEmailVerified(curObj.getInt("isEmailVerified"));
                                            }
                                            if (curObj.has("addedSuccessStroy") && !curObj.isNull("addedSuccessStroy")) {
                                                curMember.setAddedSuccessStroy(curObj.getInt("addedSuccessStroy"));
                                            }
                                            // Kept for this page and merged into the map on the UI
                                            // thread, where the entry for an id already seen is
                                            // replaced by this row.
                                            pageMap.put(curObj.getInt("id"),curMember);
                                        }
                                    }
                                    // If the activity is gone, the page is dropped without
                                    // touching membersMap, members or offset.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "run: size:"+members.size());
                                                dialog.dismiss();
                                                // Rebuilds the list from the map so a member sent on
                                                // two pages shows once. Example: two pages of 50
                                                // sharing 2 ids leave 98 entries, so offset becomes
                                                // 98 and the next request starts there. The rebuilt
                                                // order is the order in which ids were first
                                                // received from the server.
                                                members.clear();

                                                // rebuild the list from the map so each member appears once
                                                membersMap.putAll(pageMap);
                                                members.addAll(membersMap.values());

                                                // With rows held, the list is made visible again in
                                                // case an earlier empty response hid it, and the
                                                // host is told the new total.
                                                if(members.size() > 0) {
                                                    offset = members.size();
                                                    listview.setVisibility(View.VISIBLE);
                                                    setData(members);
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(members);
                                                    }
                                                }
                                                // The footer indicator is hidden whether this page
                                                // came from the first load or from onLoadMoreData.
                                                if (progress_bar_2.getVisibility() == View.VISIBLE) {
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }

                                                // Equality is the end test. Example: totalCount 120
                                                // with pages of 50, 50 and 20 gives 50, 100 and then
                                                // 120 rows held, so the adapter is told no more rows
                                                // exist after the third page. The fragment's own
                                                // onPause is then called.
                                                if(totalData == members.size()) {
                                                    Log.d(TAG, "YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();


                                                }
                                            }
                                        });
                                    }
                                } else {


                                    // An empty page hides the list and reports an empty list only
                                    // when nothing was loaded before. A final empty page therefore
                                    // keeps the rows already shown.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(members.size() == 0) {
                                                    listview.setVisibility(View.GONE);
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(members);
                                                    }
                                                }
                                                dialog.dismiss();
                                                progress_bar_2.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // seems some problem with getting data
                                if (getActivity() != null) {
                                    // A non-success status is handled the same way as an empty
                                    // page: earlier rows stay, and with none loaded the view is
                                    // hidden.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(members.size() == 0) {
                                                if(mListener != null) {
                                                    mListener.listMaleUnverifiedCount(members);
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
                            // Because the page was parsed into pageMap, an error part-way through
                            // adds none of its rows. Only the dialog is closed, and offset and
                            // members stay as they were.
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
     * Sends the current filters to the filter endpoint in one request, with no limit or offset,
     * and shows every row returned. members is replaced with a new list first and rows are added
     * to it on the callback thread, so the shown list comes from this response alone. offset and
     * totalData are not changed here.
     */
    public void getFilteredData() {
        try {
            members = new ArrayList<>() ;
            JSONObject req = new JSONObject() ;
            // This request sends "allVerified" 0 where the list requests send "isVerified" 0,
            // together with the same addedSuccessStroy and gender values.
            req.put("allVerified", 0);
            req.put("addedSuccessStroy",2);
            req.put("gender",1);

            // The filter data is passed as stored on MembersV2Home. Filtered search text is added
            // only when it is not empty, so a blank search sends no "search" key.
            req.put("filters",MembersV2Home.filterData);
            if(!MembersV2Home.filteredSearchValue.equals("")) {
                req.put("search",MembersV2Home.filteredSearchValue);
            }

            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(),R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0).cancelable(false)
                    .progressIndeterminateStyle(true).show();

            // Also sent as GET, but to a different endpoint from the other three loaders.
            Call call = dbHelper.formSubmit(getContext(), "v2/members/filter", req, "GET");
            if (call == null) {
                dialog.dismiss();
            }
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure closes only the dialog. The footer indicator and the list stay
                        // as they were.
                        call.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String resp = response.body().string();
                        Log.d(TAG + "::MS", resp);
                        response.body().close();
                        JSONObject respObj = null;
                        try {
                            respObj = new JSONObject(resp);
                            if (respObj.getString("status").matches("success")) {

                                // As in the other loaders, Database.initiate is called with the
                                // context before the data array is read.
                                Database.initiate(getContext());
                                JSONArray dataArr = respObj.getJSONArray("data");
                                if (dataArr.length() > 0) {

                                    for (int i = 0; i < dataArr.length(); i++) {
                                        if (dataArr.getJSONObject(i) != null) {
                                            JSONObject curObj = dataArr.getJSONObject(i);
                                            Members curMember = new Members();
                                            curMember.setId(curObj.getInt("id"));
                                            if (curObj.has("firstName") && !curObj.isNull("firstName") && !curObj.getString("firstName").equals("") && curObj.getString("firstName") != null) {
                                                curMember.setFirstName(curObj.getString("firstName"));
                                            }

                                            if (curObj.has("middleName") && !curObj.isNull("middleName") && !curObj.getString("middleName").equals("") && curObj.getString("middleName") != null) {
                                                curMember.setMiddleName(curObj.getString("middleName"));
                                            }

                                            if (curObj.has("lastName") && !curObj.isNull("lastName") && !curObj.getString("lastName").equals("") && curObj.getString("lastName") != null) {
                                                curMember.setLastName(curObj.getString("lastName"));
                                            }

                                            if (curObj.has("countryCode") && !curObj.isNull("countryCode") && !curObj.getString("countryCode").equals("") && curObj.getString("countryCode") != null) {
                                                curMember.setCountryCodeMobile(curObj.getString("countryCode"));
                                            }

                                            if (curObj.has("isBasicInfoVerified") && !curObj.isNull("isBasicInfoVerified") && !curObj.getString("isBasicInfoVerified").equals("") && curObj.getString("isBasicInfoVerified") != null) {
                                                curMember.setIsBasicInfoVerified(curObj.getInt("isBasicInfoVerified"));
                                            }

                                            if (curObj.has("isPastorVerified") && !curObj.isNull("isPastorVerified") && !curObj.getString("isPastorVerified").equals("") && curObj.getString("isPastorVerified") != null) {
                                                curMember.setIsPastorVerified(curObj.getInt("isPastorVerified"));
                                            }

                                            if (curObj.has("isPhotosVerified") && !curObj.isNull("isPhotosVerified") && !curObj.getString("isPhotosVerified").equals("") && curObj.getString("isPhotosVerified") != null) {
                                                curMember.setIsPhotosVerified(curObj.getInt("isPhotosVerified"));
                                            }

                                            if (curObj.has("gender") && !curObj.isNull("gender")) {
                                                curMember.setGender(curObj.getInt("gender"));
                                            }

                                            if (curObj.has("phoneNumber") && !curObj.isNull("phoneNumber") && !curObj.getString("phoneNumber").equals("") && curObj.getString("phoneNumber") != null) {
                                                curMember.setMemberMobileNumber(curObj.getString("phoneNumber"));
                                            }

                                            curMember.setSync(1);

                                            if (curObj.has("photo") && !curObj.isNull("photo") && !curObj.getString("photo").equals("") && curObj.getString("photo") != null) {
                                                curMember.setPicture(curObj.getString("photo"));
                                            }

                                            if (curObj.has("createdOn") && !curObj.isNull("createdOn") && !curObj.getString("createdOn").equals("") && curObj.getString("createdOn") != null) {
                                                curMember.setCreatedAt(curObj.getString("createdOn"));
                                            }

                                            if (curObj.has("updatedOn") && !curObj.isNull("updatedOn") && !curObj.getString("updatedOn").equals("") && curObj.getString("updatedOn") != null) {
                                                curMember.setUpdatedAt(curObj.getString("updatedOn"));
                                                curMember.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(curObj.getString("updatedOn")));
                                            }

                                            if (curObj.has("archivedOn") && !curObj.isNull("archivedOn") && !curObj.getString("archivedOn").equals("") && curObj.getString("archivedOn") != null) {
                                                curMember.setArchivedAt(curObj.getString("archivedOn"));
                                            }

                                            if (curObj.has("isArchived") && !curObj.isNull("isArchived")) {
                                                curMember.setArchived(curObj.getInt("isArchived"));
                                            }

                                            if (curObj.has("isVerified") && !curObj.isNull("isVerified")) {
                                                curMember.setVerified(curObj.getInt("isVerified"));
                                            }
                                            if (curObj.has("isEmailVerified") && !curObj.isNull("isEmailVerified")) {
                                                curMember.setIsEmailVerified(curObj.getInt("isEmailVerified"));
                                            }
                                            if (curObj.has("addedSuccessStroy") && !curObj.isNull("addedSuccessStroy")) {
                                                curMember.setAddedSuccessStroy(curObj.getInt("addedSuccessStroy"));
                                            }
                                            // Appended to members, which this method emptied at
                                            // its start.
                                            members.add(curMember);
                                        }
                                    }

                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "run: size:" + members.size());
                                                dialog.dismiss();
                                                // A non-empty result is shown and reported. The
                                                // footer indicator is hidden afterwards if it is
                                                // showing.
                                                if (members.size() > 0) {
                                                    listview.setVisibility(View.VISIBLE);
                                                    setData(members);
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(members);
                                                    }
                                                }
                                                if(progress_bar_2.getVisibility() == View.VISIBLE) {
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                } else {

                                    // With no rows, members is still the empty list created at the
                                    // start, so the list is hidden and an empty list is reported.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(members.size() == 0) {
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(members);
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
                                // seems some problem with getting data
                                if (getActivity() != null) {
                                    // A non-success status does the same, hiding the footer
                                    // indicator before closing the dialog.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if(members.size() == 0) {
                                                if(mListener != null) {
                                                    mListener.listMaleUnverifiedCount(members);
                                                }
                                                listview.setVisibility(View.GONE);
                                            }
                                            progress_bar_2.setVisibility(View.GONE);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // On a JSON error, rows parsed before it stay appended to members, and
                            // only the dialog is closed.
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
     * Fetches one sorted page with the same fixed criteria, limit and offset as getData, plus a
     * "sort" key. Rows are appended straight to members without the id map, so a new sort must
     * start by resetting members and offset, as setUserVisibleHint does. After each page, offset
     * becomes the row count, and, as in getData, reaching totalData ends paging.
     */
    public void getSortedData(){
        try {
            Log.d(TAG, "getData: ");
            JSONObject request = new JSONObject();
            request.put("limit",limit);
            request.put("offset",offset);
            request.put("isVerified",0);
            request.put("addedSuccessStroy",2);
            request.put("gender",1);
            String sort = "";

            // sortSelected 1 sends "name", 2 sends "updatedOn", and any other value sends an empty
            // string.
            if(MembersV2Home.sortSelected == 1) {
                sort = "name" ;
            } else if(MembersV2Home.sortSelected == 2) {
                sort = "updatedOn" ;
            }
            request.put("sort",sort);
            final MaterialDialog dialog = new MaterialDialog.Builder( new ContextThemeWrapper(getContext(),R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0).cancelable(false)
                    .progressIndeterminateStyle(true).show();


            // Sent to the same list endpoint as getData. Only the "sort" key differs.
            Call call = dbHelper.formSubmit(getContext(), "v2/members/list", request, "GET");
            if (call == null) {
                dialog.dismiss();
            }
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // As in getData, a failure also hides the footer indicator and leaves
                        // offset where it was.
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
                        String resp = response.body().string();
                        Log.d(TAG + "::MS", resp);
                        response.body().close();
                        JSONObject respObj = null;
                        try {
                            respObj = new JSONObject(resp);
                            if (respObj.getString("status").matches("success")) {
                                Database.initiate(getContext());
                                JSONArray dataArr = respObj.getJSONArray("data");
                                if (dataArr.length() > 0) {

                                    // totalCount handling matches getData: it is read only from
                                    // pages with rows and kept only when positive.
                                    try {
                                        if (respObj.has("totalCount") && !respObj.isNull("totalCount")) {
                                            if (respObj.getInt("totalCount") > 0) {
                                                totalData = respObj.getInt("totalCount");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    for (int i = 0; i < dataArr.length(); i++) {
                                        if (dataArr.getJSONObject(i) != null) {
                                            JSONObject curObj = dataArr.getJSONObject(i);
                                            Members curMember = new Members();
                                            curMember.setId(curObj.getInt("id"));
                                            if (curObj.has("firstName") && !curObj.isNull("firstName") && !curObj.getString("firstName").equals("") && curObj.getString("firstName") != null) {
                                                curMember.setFirstName(curObj.getString("firstName"));
                                            }

                                            if (curObj.has("middleName") && !curObj.isNull("middleName") && !curObj.getString("middleName").equals("") && curObj.getString("middleName") != null) {
                                                curMember.setMiddleName(curObj.getString("middleName"));
                                            }

                                            if (curObj.has("lastName") && !curObj.isNull("lastName") && !curObj.getString("lastName").equals("") && curObj.getString("lastName") != null) {
                                                curMember.setLastName(curObj.getString("lastName"));
                                            }

                                            if (curObj.has("countryCode") && !curObj.isNull("countryCode") && !curObj.getString("countryCode").equals("") && curObj.getString("countryCode") != null) {
                                                curMember.setCountryCodeMobile(curObj.getString("countryCode"));
                                            }

                                            if (curObj.has("isBasicInfoVerified") && !curObj.isNull("isBasicInfoVerified") && !curObj.getString("isBasicInfoVerified").equals("") && curObj.getString("isBasicInfoVerified") != null) {
                                                curMember.setIsBasicInfoVerified(curObj.getInt("isBasicInfoVerified"));
                                            }

                                            if (curObj.has("isPastorVerified") && !curObj.isNull("isPastorVerified") && !curObj.getString("isPastorVerified").equals("") && curObj.getString("isPastorVerified") != null) {
                                                curMember.setIsPastorVerified(curObj.getInt("isPastorVerified"));
                                            }

                                            if (curObj.has("isPhotosVerified") && !curObj.isNull("isPhotosVerified") && !curObj.getString("isPhotosVerified").equals("") && curObj.getString("isPhotosVerified") != null) {
                                                curMember.setIsPhotosVerified(curObj.getInt("isPhotosVerified"));
                                            }

                                            if (curObj.has("gender") && !curObj.isNull("gender")) {
                                                curMember.setGender(curObj.getInt("gender"));
                                            }

                                            if (curObj.has("phoneNumber") && !curObj.isNull("phoneNumber") && !curObj.getString("phoneNumber").equals("") && curObj.getString("phoneNumber") != null) {
                                                curMember.setMemberMobileNumber(curObj.getString("phoneNumber"));
                                            }

                                            curMember.setSync(1);

                                            if (curObj.has("photo") && !curObj.isNull("photo") && !curObj.getString("photo").equals("") && curObj.getString("photo") != null) {
                                                curMember.setPicture(curObj.getString("photo"));
                                            }

                                            if (curObj.has("createdOn") && !curObj.isNull("createdOn") && !curObj.getString("createdOn").equals("") && curObj.getString("createdOn") != null) {
                                                curMember.setCreatedAt(curObj.getString("createdOn"));
                                            }

                                            if (curObj.has("updatedOn") && !curObj.isNull("updatedOn") && !curObj.getString("updatedOn").equals("") && curObj.getString("updatedOn") != null) {
                                                curMember.setUpdatedAt(curObj.getString("updatedOn"));
                                                curMember.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(curObj.getString("updatedOn")));
                                            }

                                            if (curObj.has("archivedOn") && !curObj.isNull("archivedOn") && !curObj.getString("archivedOn").equals("") && curObj.getString("archivedOn") != null) {
                                                curMember.setArchivedAt(curObj.getString("archivedOn"));
                                            }

                                            if (curObj.has("isArchived") && !curObj.isNull("isArchived")) {
                                                curMember.setArchived(curObj.getInt("isArchived"));
                                            }

                                            if (curObj.has("isVerified") && !curObj.isNull("isVerified")) {
                                                curMember.setVerified(curObj.getInt("isVerified"));
                                            }
                                            if (curObj.has("isEmailVerified") && !curObj.isNull("isEmailVerified")) {
                                                curMember.setIsEmailVerified(curObj.getInt("isEmailVerified"));
                                            }
                                            if (curObj.has("addedSuccessStroy") && !curObj.isNull("addedSuccessStroy")) {
                                                curMember.setAddedSuccessStroy(curObj.getInt("addedSuccessStroy"));
                                            }
                                            // Appended, so each page extends the rows held from
                                            // the previous sorted pages.
                                            members.add(curMember);
                                        }
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(TAG, "run: size:"+members.size());
                                                dialog.dismiss();
                                                // Example: with limit 50 and two full pages, members
                                                // holds 100 rows and the next request asks from
                                                // offset 100.
                                                if(members.size() > 0) {
                                                    offset = members.size();

                                                    listview.setVisibility(View.VISIBLE);
                                                    setData(members);
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(members);
                                                    }
                                                }

                                                if (progress_bar_2.getVisibility() == View.VISIBLE) {
                                                    progress_bar_2.setVisibility(View.GONE);
                                                }

                                                // Example: with totalCount 75, a second page of 25
                                                // brings the count to 75 and ends paging.
                                                if(totalData == members.size()) {
                                                    Log.d(TAG, "YO MAN!!!!");
                                                    membersAdapter.setMoreDataAvailable(false);
                                                    onPause();
                                                }
                                            }
                                        });
                                    }
                                } else {


                                    // An empty page leaves earlier sorted rows on screen, and
                                    // hides the list only when none were loaded.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(members.size() == 0) {
                                                    if(mListener != null) {
                                                        mListener.listMaleUnverifiedCount(members);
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
                                // seems some problem with getting data
                                if (getActivity() != null) {
                                    // A non-success status keeps earlier sorted rows, and with
                                    // none loaded it hides the list and reports an empty list.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(members.size() == 0) {
                                                if(mListener != null) {
                                                    mListener.listMaleUnverifiedCount(members);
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
                            // A JSON error closes only the dialog. Rows parsed before the error
                            // stay appended to members, and offset is not advanced.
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

}
