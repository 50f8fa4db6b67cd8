/*
 * Lists the chat threads returned by the server's getClosedThreads request in a RecyclerView, and
 * shows a placeholder when there are none. Each onResume sends the request through OkHttp. The
 * response callback parses the threads and users arrays, then on the UI thread fills each thread's
 * name, photo and featured flag from the users, sorts featured threads first, and shows either the
 * whole list or a search-filtered part of it. The host activity must implement
 * OnFragmentInteractionListener, checked in onAttach, and OnCallBack, checked in
 * onActivityCreated; OnCallBack supplies the search text and receives the thread counts. The
 * fields threads and chatUserInfoList hold the last response, which search and setData read later.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.ClosedThreadAdapter;
import com.jalrerex.jodistaff.Adaptor.ThreadsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.ThreadsSync;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.ChatUserInfo;
import com.jalrerex.jodistaff.model.ThreadModel;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's OnCallBack, so a tapped row reaches openClosedDetail and opens the
 * conversation screen.
 */
public class ClosedThreadsFragment extends Fragment implements ClosedThreadAdapter.OnCallBack{


    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards only while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    private static final String PREF_NAME = "USER_PREFERENCES";
    boolean isActiveActivity = false;
    int userId = 0;
    private static final String TAG = "ClosedThreadsFragment";
    private RecyclerView listsView;

    /**
     * Created on the first setData call and reused afterwards, so later refreshes go through its
     * update method.
     */
    private ClosedThreadAdapter threadsAdapter;
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Users from the last response that had any, looked up by id in setThreadInfo to name and
     * decorate threads.
     */
    List<ChatUserInfo> chatUserInfoList = new ArrayList<>();
    private RelativeLayout noConversation;
    boolean forFirstTime = true;
    /**
     * The full list from the last response, never a filtered one, so each search filters all
     * threads and not the previous result.
     */
    List<ThreadModel> threads = new ArrayList<>();
    /**
     * A value of -1 means no saved scroll offset; setData restores index and top only when index
     * is not -1.
     */
    int index = -1, top = -1;
    /**
     * The host activity, cast in onActivityCreated; read on the UI thread for the search text and
     * written for the counts.
     */
    OnCallBack callback;
    LinearLayoutManager llm;
    /**
     * May be null; every dismiss call checks for that first.
     */
    MaterialDialog progress;

    public ClosedThreadsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_closed_threads, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView returned the inflated layout.
        listsView = getView().findViewById(R.id.threads_list);
        noConversation = (RelativeLayout) getView().findViewById(R.id.no_conversation);
        llm = new LinearLayoutManager(getContext());
        listsView.setLayoutManager(llm);
        isActiveActivity = true;

        // The host must provide the search text and count callbacks, so any other host makes this
        // throw as soon as the views are bound.
        if (getContext() instanceof OnCallBack) {
            callback = (OnCallBack) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list reflects the server again after returning from a
        // conversation.
        getClosedThreads(progress);
    }

    private int lastFirstVisiblePosition;

    @Override
    public void onPause() {
        super.onPause();
        // Saved so that setData can scroll back after a refresh; the layout manager returns
        // RecyclerView.NO_POSITION (-1) when no row is fully visible.
        lastFirstVisiblePosition = ((LinearLayoutManager) listsView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        Log.d(TAG, "lastFirstVisiblePosition1-> " + lastFirstVisiblePosition);
    }

    /**
     * Restores the scroll position, switches between the list and the empty placeholder, and hands
     * the list to the adapter; it is called with either the full or the filtered list.
     */
    public void setData(List<ThreadModel> defultList) {
        if (index != -1) {
            llm.scrollToPositionWithOffset(index, top);
        }
        ((LinearLayoutManager) listsView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
        Log.d(TAG, "lastFirstVisiblePosition2-> " + lastFirstVisiblePosition);

        // An empty list, whether from the server or from a search with no match, hides the list
        // and shows the no-conversation view.
        if (defultList.size() == 0) {
            noConversation.setVisibility(View.VISIBLE);
            listsView.setVisibility(View.GONE);
        } else {
            noConversation.setVisibility(View.GONE);
            listsView.setVisibility(View.VISIBLE);
        }
        forFirstTime = false;
        // The first call builds the adapter; later calls pass the new list to update and attach
        // the same adapter again.
        if (threadsAdapter == null) {
            threadsAdapter = new ClosedThreadAdapter(getContext(), defultList);
            listsView.setAdapter(threadsAdapter);
        } else {
            threadsAdapter.update(defultList);
            listsView.setAdapter(threadsAdapter);
        }
    }

    /**
     * Fills each thread's display name, featured flag and picture from the matching entry in
     * chatUserInfoList. The thread's users string is split, and its last usable id is matched
     * against the user list. The list is changed in place and also becomes threads.
     */
    private void setThreadInfo(List<ThreadModel> threadList) {
        for (int i = 0; i < threadList.size(); i++) {
            try {
                String[] userIds = new String[0];
                String id = "";
                if (threadList.get(i).getUsers() != null) {
                    String string = threadList.get(i).getUsers();
                    // TextUtils.split takes a regular expression, so the pipe must be escaped to
                    // split on a literal "|".
                    userIds = TextUtils.split(string, "\\|");
                }
                List<String> stringList = new ArrayList<>();
                if (userIds.length > 0) {
                    stringList = new ArrayList<String>(Arrays.asList(userIds));
                }
                if (stringList.size() > 0) {
                    Log.d(TAG, "size::1" + gson.toJson(stringList));
                    // Keeps overwriting id, so the last entry that is neither empty nor "0" wins:
                    // "0|12|37" gives "37", and "0|12" gives "12".
                    for (int j = 0; j < stringList.size(); j++) {
                        if (!stringList.get(j).equals("") && !stringList.get(j).equals("0")) {
                            Log.d(TAG, "size::2" + gson.toJson(stringList));
                            id = stringList.get(j);
                            Log.d(TAG, "size::3" + id);
                        }
                    }
                }
                for (int j = 0; j < chatUserInfoList.size(); j++) {
                    // If no usable id was found, id stays "" and parseInt throws
                    // NumberFormatException once the user list is non-empty; the catch below then
                    // leaves that thread with its server values.
                    if (chatUserInfoList.get(j).getId() == Integer.parseInt(id)) {
                        String fName = chatUserInfoList.get(j).getfName();
                        String lname = chatUserInfoList.get(j).getlName();
                        threadList.get(i).setName(fName + " " + lname);
                        // The picture is set only when the user has a photo; the featured flag is
                        // always set, as it decides the thread's place in the sort.
                        threadList.get(i).setUserFeatured(chatUserInfoList.get(j).getIsFeatured());
                        if (chatUserInfoList.get(j).getPhoto() != null
                                && !chatUserInfoList.get(j).getPhoto().equals("")) {
                            threadList.get(i).setPicture(chatUserInfoList.get(j).getPhoto());
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one thread only skips that thread; the loop goes on with the next
                // one.
                e.printStackTrace();
            }
        }
        threads = threadList;
    }

    /**
     * Forwards the uri to the host activity while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Does nothing but show a toast when offline. Otherwise it starts getClosedThreads on a
     * BackgroundService thread, and that request runs asynchronously through OkHttp as well.
     */
    public void syncData(int i) {
        if (new NetworkConnectivity(getContext()).isNetworkAvailable()) {
            ThreadsSync threadsSync = new ThreadsSync(getContext());
            Handler networkHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only message code 200 redraws, and it posts setData with the current full
                    // thread list to the UI thread.
                    if (msg.what == 200) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setData(threads);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            BackgroundService.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG + ":GO", "STEP 3");
                    try {
                        getClosedThreads(progress);
                    } catch (Exception e) {
                        Log.d(TAG + ":GO", "STEP E 1");
                        Log.d(TAG + ":GO", "ERRRRRRRRR");
                        e.printStackTrace();
                    }
                }
            });


        } else {
            Toast.makeText(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests the thread list and, once the response arrives, updates threads, chatUserInfoList,
     * the count and the view. It returns before the response arrives, because the call is enqueued
     * and not executed.
     */
    public void getClosedThreads(MaterialDialog progress){
        Log.d(TAG, "getClosed called");
        try {

            // The request sends an empty JSON object, with GET as the method.
            JSONObject message = new JSONObject();
            if (CommonHelper.isNetworkAvailable(getContext())) {
                try {
                    okhttp3.Call call = dbHelper.formSubmit(getContext(),"getClosedThreads",message, "GET");
                    // OkHttp runs these callbacks on its own background thread, which is why every
                    // view change below is posted to the main thread.
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            // Posted to the main looper because toasts must be shown from the UI
                            // thread, and onFailure runs on OkHttp's thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.warning(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

                            // The body can be read only once, so it is kept as a string and then
                            // closed.
                            String stringResponse = response.body().string();
                            response.body().close();
                            Log.d(TAG, "onResponse: " + stringResponse.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(stringResponse);
                                // matches is a whole-string regular-expression match; with this
                                // literal it accepts exactly "success".
                                if (jsonObject.getString("status").matches("success")) {
                                    Database.initiate(getContext());
                                    JSONObject jresponse = jsonObject.getJSONObject("data");
                                    Log.d(TAG, "dataarray" + gson.toJson(stringResponse));
                                    // Both arrays are required: if either is missing, getJSONArray
                                    // throws, the catch below dismisses the progress dialog, and
                                    // the current lists stay as they were.
                                    JSONArray jsonArray = jresponse.getJSONArray("threads");
                                    JSONArray jsonArrayUserId = jresponse.getJSONArray("users");
                                    // The thread list is built apart and replaced on the UI
                                    // thread, so an empty array clears it. The users list below is
                                    // replaced only when the server sends at least one user.
                                    final List<ThreadModel> newThreads = new ArrayList<>();
                                    if (jsonArray.length() > 0) {
                                        List<ThreadModel> filterIds = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            if (jsonArray.getJSONObject(i) != null) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                ThreadModel thread = new ThreadModel();
                                                // id and users are required. A thread missing either
                                                // one throws and aborts the whole response, not just
                                                // that thread.
                                                thread.setId(jsonObject1.getInt("id"));
                                                thread.setUsers(jsonObject1.getString("users"));
                                                thread.setLastMessage("");
                                                // Optional text fields are set only when the key is
                                                // present, not JSON null and not empty.
                                                if (jsonObject1.has("lastMessage") && !jsonObject1.isNull("lastMessage")
                                                        && !jsonObject1.getString("lastMessage").equals("")) {
                                                    thread.setLastMessage(jsonObject1.getString("lastMessage"));
                                                }
                                                // Numeric flags default to 0 when the key is missing
                                                // or null; for example {"isOpen":null} gives isOpen
                                                // 0.
                                                thread.setLastMessageUserId(0);
                                                if (jsonObject1.has("lastMessageUserId")) {
                                                    if (!jsonObject1.isNull("lastMessageUserId")) {
                                                        thread.setLastMessageUserId(jsonObject1.getInt("lastMessageUserId"));
                                                    } else {
                                                        thread.setLastMessageUserId(0);
                                                    }
                                                }
                                                if (jsonObject1.has("creator") && !jsonObject1.isNull("creator")) {
                                                    thread.setCreator(jsonObject1.getInt("creator"));
                                                }
                                                if (jsonObject1.has("name") && !jsonObject1.isNull("name")
                                                        && !jsonObject1.getString("name").equals("")) {
                                                    thread.setName(jsonObject1.getString("name"));
                                                }
                                                thread.setIsOpen(0);
                                                if (jsonObject1.has("isOpen")) {
                                                    if (!jsonObject1.isNull("isOpen")) {
                                                        thread.setIsOpen(jsonObject1.getInt("isOpen"));
                                                    } else {
                                                        thread.setIsOpen(0);
                                                    }
                                                }
                                                if (jsonObject1.has("createdOn") && !jsonObject1.isNull("createdOn") && !jsonObject1.getString("createdOn").equals("")) {
                                                    thread.setCreated(jsonObject1.getString("createdOn"));
                                                }
                                                if (jsonObject1.has("updatedOn") && !jsonObject1.isNull("updatedOn") && !jsonObject1.getString("updatedOn").equals("")) {
                                                    thread.setUpdated(jsonObject1.getString("updatedOn"));
                                                }
                                                thread.setArchived(0);
                                                if (jsonObject1.has("isArchived")) {
                                                    if (!jsonObject1.isNull("isArchived")) {
                                                        thread.setArchived(jsonObject1.getInt("isArchived"));
                                                    } else {
                                                        thread.setArchived(0);
                                                    }
                                                }
                                                // Read without a has() check, so a thread without
                                                // archivedOn throws JSONException and drops the
                                                // entire response.
                                                thread.setArchivedOn(jsonObject1.getString("archivedOn"));

                                                try {
                                                    newThreads.add(thread);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }

                                    if (jsonArrayUserId.length() > 0) {
                                        chatUserInfoList = new ArrayList<>();
                                        for (int i = 0; i < jsonArrayUserId.length(); i++) {
                                            if (jsonArrayUserId.getJSONObject(i) != null) {
                                                JSONObject jsonObject1 = jsonArrayUserId.getJSONObject(i);
                                                ChatUserInfo chatUserInfo = new ChatUserInfo();
                                                // Every user needs an integer id, the key
                                                // setThreadInfo matches on; the other fields are
                                                // optional.
                                                chatUserInfo.setId(jsonObject1.getInt("id"));
                                                if (jsonObject1.has("firstName") && !jsonObject1.isNull("firstName")
                                                        && !jsonObject1.getString("firstName").equals("")) {
                                                    chatUserInfo.setfName(jsonObject1.getString("firstName"));
                                                }
                                                if (jsonObject1.has("lastName") && !jsonObject1.isNull("lastName")
                                                        && !jsonObject1.getString("lastName").equals("")) {
                                                    chatUserInfo.setlName(jsonObject1.getString("lastName"));
                                                }
                                                if (jsonObject1.has("gender") && !jsonObject1.isNull("gender")) {
                                                    chatUserInfo.setGender(jsonObject1.getInt("gender"));
                                                }
                                                if (jsonObject1.has("dateOfBirth") && !jsonObject1.isNull("dateOfBirth")
                                                        && !jsonObject1.getString("dateOfBirth").equals("")) {
                                                    chatUserInfo.setDob(jsonObject1.getString("dateOfBirth"));
                                                }
                                                if (jsonObject1.has("photo") && !jsonObject1.isNull("photo") && !jsonObject1.getString("photo").equals("")) {
                                                    if(jsonObject1.getString("photo") != null) {
                                                        chatUserInfo.setPhoto(jsonObject1.getString("photo"));
                                                    }
                                                }
                                                if (jsonObject1.has("isFeatured") && !jsonObject1.isNull("isFeatured")) {
                                                        chatUserInfo.setIsFeatured(jsonObject1.getInt("isFeatured"));
                                                }
                                                chatUserInfoList.add(chatUserInfo);
                                            }
                                        }
                                    }
                                    // Without an activity the list is only stored, with no count
                                    // update or redraw; the next setData call shows it.
                                    if (getActivity() == null) {
                                        threads = newThreads;
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Assigned here on the UI thread, where search and
                                                // setData also read it.
                                                threads = newThreads;
                                                // Reports the full count first; if a search is
                                                // active, search then replaces it with the filtered
                                                // count.
                                                callback.setCountClosed(threads.size());
                                                final String searchVal = callback.getSearchInput();
                                                // Must come before the sort, whose key is the
                                                // featured flag set here, and before search, which
                                                // matches on the names filled in here.
                                                setThreadInfo(threads);

                                                try {
                                                    // The comparator returns rhs minus lhs, so a
                                                    // featured value of 1 sorts before 0: compare(0, 1)
                                                    // returns 1 and puts the unfeatured thread after the
                                                    // featured one. Collections.sort is stable, so
                                                    // threads with equal values keep the server's order.
                                                    Collections.sort(threads, new Comparator<ThreadModel>() {
                                                        @Override
                                                        public int compare(ThreadModel lhs, ThreadModel rhs) {
                                                            // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                                                            try {
                                                                return rhs.getUserFeatured() -
                                                                        lhs.getUserFeatured();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            return 0;
                                                        }
                                                    });

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // Reapplies any search text already typed in the
                                                // host, so a refresh doesn't discard the user's
                                                // filter.
                                                if (!searchVal.equals("")) {
                                                    search(searchVal);
                                                } else {
                                                    setData(threads);
                                                }
                                                if(progress!=null) {
                                                    progress.dismiss();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObject.toString());
                                    // A response that isn't a success shows its "error" string; if
                                    // that key is missing, the exception is only logged.
                                    try {
                                        CommonHelper.showError(getContext(), jsonObject.getString("error"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progress != null) {
                                    progress.dismiss();
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // With no network, no request is made: the dialog is dismissed and a warning toast
                // is shown.
                if (progress != null) {
                    progress.dismiss();
                }
                Toasty.warning(getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Implemented by the host activity: it supplies the current search text and displays the
     * thread counts this fragment reports.
     */
    public interface OnCallBack {
        String getSearchInput();

        void setCountClosed(int count);
    }

    /**
     * Filters threads by display name without case sensitivity, and reports the match count to the
     * host before showing the result.
     */
    public void search(String input) {
        List<ThreadModel> filterList = new ArrayList<>();
        // Blank input shows all threads. Trimming is used only for this check, and the match below
        // uses the untrimmed input, so " ann" matches "Jo Ann" but not "Anna".
        if (!input.trim().equals("")) {
            for (int i = 0; i < threads.size(); i++) {
                // The name and the input are both lowercased with English locale rules.
                if (threads.get(i).getName().toLowerCase(Locale.ENGLISH).contains(input.toLowerCase(Locale.ENGLISH))) {
                    filterList.add(threads.get(i));
                }
            }
            callback.setCountClosed(filterList.size());
            setData(filterList);
        } else {
            callback.setCountClosed(threads.size());
            setData(threads);
        }
    }

    @Override
    public void openClosedDetail(int threadId, String threadName, int memberId, int isOpen, String picture) {
        Intent intent = new Intent(getContext(), Conversation.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("name", threadName);
        intent.putExtra("memberId", memberId);
        intent.putExtra("isOpen", isOpen);
        startActivity(intent);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
