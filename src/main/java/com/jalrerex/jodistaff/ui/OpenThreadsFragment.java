/*
 * Shows the list of open chat threads fetched from the server and reloads it each time the
 * fragment resumes. A load parses the response's threads and users arrays on the network callback
 * thread. Then, on the UI thread, it fills each thread's display name, picture and featured flag
 * from the matching user, sorts featured threads first, and either shows the whole list or filters
 * it by the host's search text. The host context must implement the nested OnCallBack, through
 * which the fragment reads the search input and reports how many rows it shows. The fields threads
 * and chatUserInfoList hold the latest data between loads, searches and single-thread updates, and
 * the adapter is created once and then updated in place.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.ClosedThreadAdapter;
import com.jalrerex.jodistaff.Adaptor.ThreadsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapters' callbacks, so a row tap from either adapter opens the same
 * Conversation screen.
 */
public class OpenThreadsFragment extends Fragment implements ThreadsAdapter.OnCallBack, ClosedThreadAdapter.OnCallBack {

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = OpenThreadsFragment.class.getSimpleName();
    /**
     * Host listener set in onActivityCreated, which runs before the first onResume load can
     * finish; the load callbacks call it only on the UI thread.
     */
    OnCallBack callback;
    private RecyclerView listsView;
    /**
     * Created by the first setData call and reused after that, so later lists reach it through
     * update instead of a new adapter.
     */
    private ThreadsAdapter threadsAdapter;
    /**
     * Placeholder shown in place of the list whenever the list to display is empty.
     */
    private RelativeLayout noConversation;
    SharedPreferences sharedPreferences;

    boolean isActiveActivity=false;
    int userId=0;
    Gson gson = new Gson();
    boolean forFirstTime=true;
    /**
     * Full list from the latest successful load, featured threads first; search filters from it,
     * and setThread and addNewMessage change it in place.
     */
    List<ThreadModel> threads = new ArrayList<>();
    List<ChatUserInfo> chatUserInfos = new ArrayList<>();
    /**
     * Handed to the adapter when the adapter is created; this fragment never reassigns it or adds
     * to it itself.
     */
    List<ThreadModel> selectedThreads = new ArrayList<>();
    /**
     * Users from the latest response whose users array was not empty; setThreadInfo looks thread
     * members up here by id. It is replaced on the network callback thread and read on the UI
     * thread.
     */
    List<ChatUserInfo> chatUserInfoList = new ArrayList<>();
    LinearLayout newMessageContainer;
    LinearLayoutManager llm;
    /**
     * While index is -1, setData skips the offset scroll; any other value puts row index top
     * pixels below the list's top edge.
     */
    int index=-1;
    int top =-1 ;
    /**
     * Index of the first fully visible row, saved in onPause and scrolled back to in setData, so a
     * reload keeps the user's place.
     */
    private int lastFirstVisiblePosition;
    boolean multiSelect = false;
    /**
     * Builds the network call that both getOpenThreads and getData enqueue.
     */
    ZDBHelper dbHelper =new ZDBHelper();
    /**
     * Loading dialog; only getData creates it, and getData's end paths dismiss it when it exists.
     */
    MaterialDialog progress = null;
    /**
     * Stays true until getOpenThreads has shown its first result on the UI thread; while it is
     * true, getData loads without a dialog.
     */
    boolean isForFirstTime=true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up in
        // onActivityCreated, once this view exists.
        return inflater.inflate(R.layout.fragment_open_threads,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated view.
        listsView = getView().findViewById(R.id.threads_list);
        noConversation = getView().findViewById(R.id.no_conversation);
        newMessageContainer = getView().findViewById(R.id.new_message_container);
        llm = new LinearLayoutManager(getContext());
        listsView.setLayoutManager(llm);
        isActiveActivity=true;
        // The host context must implement OnCallBack; otherwise the fragment fails here with a
        // RuntimeException, before any load result could call setCount on it.
        if (!(getContext() instanceof OnCallBack)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }else {
            callback = (OnCallBack) getContext();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "called: 1");
        Log.d(TAG, "size>>"+gson.toJson(threads.size()));
        // Reloads on every resume, so coming back from a conversation shows fresh last messages
        // and order.
        getOpenThreads();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position before the fragment leaves the screen;
        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION when no row is
        // fully visible.
        lastFirstVisiblePosition = ((LinearLayoutManager)listsView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        Log.d(TAG, "lastFirstVisiblePosition1-> "+lastFirstVisiblePosition);
    }



    /**
     * Shows the given list, which is either the full threads list or a search result, and switches
     * between the list and the placeholder by its size.
     */
    public void setData(List<ThreadModel> allLists) {

        Log.d(TAG, "setData: "+allLists.size());
        // Uses the saved row and pixel offset only when a row index was stored.
        if(index!=-1){
            llm.scrollToPositionWithOffset(index,top);
        }

        ((LinearLayoutManager)listsView.getLayoutManager()).scrollToPosition(lastFirstVisiblePosition);
        if (allLists == null)
            allLists = new ArrayList<>();

       // Example: a search that matches nothing passes an empty list, so the placeholder appears
       // and the list is hidden even though threads itself is not empty.
       if (allLists.size() == 0) {
            noConversation.setVisibility(View.VISIBLE);
            listsView.setVisibility(View.GONE);
        } else {
            noConversation.setVisibility(View.GONE);
            listsView.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "flag2:"+forFirstTime);

        Log.d(TAG, "Data::"+gson.toJson(allLists));
        Log.d(TAG, "setData: newMessage"+allLists.size()+" "+selectedThreads.size());
        // The first call creates the adapter with this list and the shared selection list; later
        // calls pass the new list to update and redraw every row.
        if(threadsAdapter==null){
            threadsAdapter = new ThreadsAdapter(getContext(), allLists,selectedThreads);
            listsView.setAdapter(threadsAdapter);
        }else {
            threadsAdapter.update(allLists);
            threadsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fills each thread's name, picture and featured flag from the user info of its other member,
     * then keeps threads pointing at the list. It must run before the sort in the load callbacks,
     * because the sort key is the featured flag set here. Each thread is handled inside its own
     * try, so a failure on one thread leaves that thread unchanged and the loop goes on.
     */
    private void setThreadInfo(List<ThreadModel> list) {
        for(int i=0;i<list.size();i++) {
            try {
                String users = "";
                String[] usersArray = {};
                List<String> usersList = new ArrayList<>();
                if (list.get(i).getUsers() != null) {
                    // The members are stored as one string joined by |; the bar is escaped because
                    // split takes a regular expression. Example: "5|0|9" gives "5", "0" and "9".
                    usersArray = TextUtils.split(list.get(i).getUsers(), "\\|");
                }
                if (usersArray.length > 0) {
                    usersList = new ArrayList<>(Arrays.asList(usersArray));
                }

                // The last non-empty user id of the thread identifies the other member
                if (usersList.size() > 0) {
                    // Example: for "5|0|9", "5" is taken first, "0" is skipped, then "9" replaces
                    // "5", so users ends as "9".
                    for (int j = 0; j < usersList.size(); j++) {
                        if (!usersList.get(j).equals("")) {
                            if (!usersList.get(j).equals("0")) {
                                users = usersList.get(j);
                            }
                        }
                    }
                }
                // When no usable id remains, users stays empty, parseInt throws and the catch
                // moves on to the next thread. When no user has the id, the thread keeps whatever
                // name the response gave it.
                for (int k = 0; k < chatUserInfoList.size(); k++) {
                    if (chatUserInfoList.get(k).getId() == Integer.parseInt(users)) {
                        // A user with id 0 is never applied, just as 0 is skipped when the member
                        // id is chosen above.
                        if (chatUserInfoList.get(k).getId() != 0) {
                            // Display name is the first and last name joined by one space.
                            String name = chatUserInfoList.get(k).getfName() + " " + chatUserInfoList.get(k).getlName();
                            list.get(i).setName(name);
                            list.get(i).setPicture(chatUserInfoList.get(k).getPhoto());
                            list.get(i).setUserFeatured(chatUserInfoList.get(k).getIsFeatured());
                        }

                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both load callbacks pass threads itself, so for them this assignment changes nothing and
        // the field keeps pointing at the filled list.
        threads = list;

    }



    @Override
    public void openDetail(int id, String name,int memberId, int isOpen, String users) {
        Intent intent;
        intent = new Intent(getContext(), Conversation.class);
        intent.putExtra("threadId",id);
        intent.putExtra("name",name);
        intent.putExtra("memberId",memberId);
        intent.putExtra("isOpen",isOpen);
        startActivity(intent);
    }
    @Override
    public void openClosedDetail(int id, String name,int memberId,int isOpen,String users) {
        Intent intent;
        intent = new Intent(getContext(), Conversation.class);
        intent.putExtra("threadId",id);
        intent.putExtra("name",name);
        intent.putExtra("memberId",memberId);
        intent.putExtra("isOpen",isOpen);
        startActivity(intent);
    }
    @Override
    public void getIdForDelete(int id) {
    }

    /**
     * Same request and parsing as getOpenThreads, with a loading dialog.
     */
    public void getData() {
        // The dialog is shown only after a first getOpenThreads result has reached the screen, so
        // a call made before that loads silently.
        if(!isForFirstTime) {
            progress = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading...").progress(true, 0)
                    .cancelable(true)
                    .progressIndeterminateStyle(true)
                    .show();
        }
        Log.d(TAG, "getClosed called");
        try {
            JSONObject jsonObjectt = new JSONObject();
            // Without a network the request is not made; the dialog is dismissed and a warning
            // toast is shown instead.
            if (CommonHelper.isNetworkAvailable(getContext())) {
                try {
                    // enqueue runs the request off the main thread and calls back on an OkHttp
                    // worker thread, which is why the toast and the list update below are posted
                    // with runOnUiThread.
                    dbHelper.formSubmit(getContext(),"getOpenThreads",jsonObjectt,"GET").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On a connection failure the dialog is closed and a warning toast is
                            // shown; the list on screen stays as it was.
                            if (progress!=null) {
                                progress.dismiss();
                            }
                            // A detached fragment has no activity, so the toast is skipped.
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.warning(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                    }
                                });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The response body can be read only once; string() reads all of it
                            // before it is closed.
                            String data = response.body().string();
                            response.body().close();
                            Log.d(TAG, "onResponse: " + data.toString());
                            try {
                                JSONObject result = new JSONObject(data);
                                // matches needs the whole status to equal success, since the
                                // pattern has no special characters; any other status goes to the
                                // error branch below.
                                if (result.getString("status").matches("success")) {
                                    Database.initiate(getContext());
                                    JSONObject body = result.getJSONObject("data");
                                    Log.d(TAG, "dataarray" + gson.toJson(data));
                                    JSONArray threadsArray = body.getJSONArray("threads");
                                    // A missing threads or users key throws JSONException; the
                                    // catch below logs it and closes the dialog, and the screen
                                    // keeps its old list.
                                    JSONArray usersArray = body.getJSONArray("users");
                                    // As in getOpenThreads, an empty threads array gives an empty
                                    // list, and an empty users array keeps the previous user info.
                                    // The list is built here and handed to threads on the UI thread.
                                    final List<ThreadModel> loadedThreads = new ArrayList<>();
                                    if (threadsArray.length() > 0) {
                                        List<String> created = new ArrayList<>();
                                        for (int i = 0; i < threadsArray.length(); i++) {
                                            if (threadsArray.getJSONObject(i) != null) {
                                                JSONObject threadObject = threadsArray.getJSONObject(i);
                                                ThreadModel threadModel = new ThreadModel();
                                                // id, users and archivedOn are read with getInt or
                                                // getString without a presence check, so a thread
                                                // lacking any of them aborts parsing of the whole
                                                // response.
                                                threadModel.setId(threadObject.getInt("id"));
                                                threadModel.setUsers(threadObject.getString("users"));
                                                threadModel.setLastMessage("");
                                                if (threadObject.has("lastMessage") && !threadObject.isNull("lastMessage") && !threadObject.getString("lastMessage").equals("")) {
                                                    threadModel.setLastMessage(threadObject.getString("lastMessage"));
                                                }

                                                // A missing or null lastMessageUserId gives 0;
                                                // isOpen and isArchived below follow the same rule.
                                                threadModel.setLastMessageUserId(0);
                                                if (threadObject.has("lastMessageUserId")) {
                                                    if (!threadObject.isNull("lastMessageUserId")) {
                                                        threadModel.setLastMessageUserId(threadObject.getInt("lastMessageUserId"));
                                                    } else {
                                                        threadModel.setLastMessageUserId(0);
                                                    }
                                                }
                                                if (threadObject.has("creator") && !threadObject.isNull("creator"))
                                                    threadModel.setCreator(threadObject.getInt("creator"));
                                                // The server's name is kept only when it is not
                                                // empty; setThreadInfo may later replace it with the
                                                // member's name.
                                                if (threadObject.has("name") && !threadObject.isNull("name") && !threadObject.getString("name").equals(""))
                                                    threadModel.setName(threadObject.getString("name"));
                                                threadModel.setIsOpen(0);
                                                if (threadObject.has("isOpen")) {
                                                    if (!threadObject.isNull("isOpen")) {
                                                        threadModel.setIsOpen(threadObject.getInt("isOpen"));
                                                    } else {
                                                        threadModel.setIsOpen(0);
                                                    }
                                                }
                                                if (threadObject.has("createdOn") && !threadObject.isNull("createdOn") && !threadObject.getString("createdOn").equals(""))
                                                    threadModel.setCreated(threadObject.getString("createdOn"));
                                                if (threadObject.has("updatedOn") && !threadObject.isNull("updatedOn") && !threadObject.getString("updatedOn").equals(""))
                                                    threadModel.setUpdated(threadObject.getString("updatedOn"));
                                                threadModel.setArchived(0);
                                                if (threadObject.has("isArchived")) {
                                                    if (!threadObject.isNull("isArchived")) {
                                                        threadModel.setArchived(threadObject.getInt("isArchived"));
                                                    } else {
                                                        threadModel.setArchived(0);
                                                    }
                                                }
                                                threadModel.setArchivedOn(threadObject.getString("archivedOn"));

                                                try {
                                                    loadedThreads.add(threadModel);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                    }
                                    // The user list is replaced only when the response has users;
                                    // each entry keeps only the optional fields that are present,
                                    // not null and, for strings, not empty.
                                    if (usersArray.length() > 0) {
                                        chatUserInfoList = new ArrayList<>();
                                        for (int i = 0; i < usersArray.length(); i++) {
                                            if (usersArray.getJSONObject(i) != null) {
                                                JSONObject userObject = usersArray.getJSONObject(i);
                                                ChatUserInfo chatUserInfo = new ChatUserInfo();
                                                chatUserInfo.setId(userObject.getInt("id"));
                                                if (userObject.has("firstName") && !userObject.isNull("firstName") && !userObject.getString("firstName").equals(""))
                                                    chatUserInfo.setfName(userObject.getString("firstName"));
                                                if (userObject.has("lastName") && !userObject.isNull("lastName") && !userObject.getString("lastName").equals(""))
                                                    chatUserInfo.setlName(userObject.getString("lastName"));
                                                if (userObject.has("gender") && !userObject.isNull("gender"))
                                                    chatUserInfo.setGender(userObject.getInt("gender"));
                                                if (userObject.has("dateOfBirth") && !userObject.isNull("dateOfBirth") && !userObject.getString("dateOfBirth").equals(""))
                                                    chatUserInfo.setDob(userObject.getString("dateOfBirth"));
                                                if (userObject.has("photo") && !userObject.isNull("photo") && !userObject.getString("photo").equals("") && userObject.getString("photo") != null)
                                                    chatUserInfo.setPhoto(userObject.getString("photo"));
                                                if (userObject.has("isFeatured") && !userObject.isNull("isFeatured")) {
                                                    chatUserInfo.setIsFeatured(userObject.getInt("isFeatured"));
                                                }
                                                chatUserInfoList.add(chatUserInfo);
                                            }
                                        }
                                    }
                                    // If the fragment was detached before the response arrived,
                                    // the parsed users are kept in the field but the threads are
                                    // dropped and the dialog stays open.
                                    if (getActivity() == null)
                                        return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            threads = loadedThreads;
                                            // The count is first the full size; search below sets
                                            // it again to the filtered size when search text is
                                            // present.
                                            callback.setCount(threads.size());
                                            String searchInputText = callback.getSearchInput();
                                            setThreadInfo(threads);

                                            // Sorts by featured flag, highest first. Example: o1
                                            // with flag 0 and o2 with flag 1 gives 1 - 0 = 1, so
                                            // o1 goes after o2. Collections.sort is stable, so
                                            // threads with equal flags keep the server's order.
                                            Collections.sort(threads, new Comparator<ThreadModel>() {
                                                @Override
                                                public int compare(ThreadModel o1, ThreadModel o2) {
                                                    return o2.getUserFeatured() - o1.getUserFeatured();
                                                }
                                            });
                                            // Only exactly empty search text shows everything
                                            // here; any other text, even spaces, goes through
                                            // search, which trims it.
                                            if (searchInputText.equals("")) {
                                                setData(threads);
                                            } else {
                                                search(searchInputText);
                                            }
                                            if (progress != null) {
                                                progress.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    // For an error status the dialog is closed and the server's
                                    // error text is passed to showError.
                                    if (progress != null) {
                                        progress.dismiss();
                                    }
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + result.toString());
                                    try {
                                        CommonHelper.showError(getContext(), result.getString("error"));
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
                }catch (IOException e){
                    e.printStackTrace();
                }
            } else {
                if (progress != null) {
                    progress.dismiss();
                }
                Toasty.warning(getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads open threads without a dialog and is called on every resume. Its success path marks
     * the first load done on the UI thread, which lets later getData calls show their loading
     * dialog.
     */
    public void getOpenThreads() {
        Log.d(TAG, "called 3: ");
        try {
            JSONObject jsonObjectt = new JSONObject();
            // With no network only a warning toast is shown and the current list stays.
            if (CommonHelper.isNetworkAvailable(getContext())) {
                try {
                    dbHelper.formSubmit(getContext(),"getOpenThreads",jsonObjectt,"GET").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed request shows a warning on the UI thread, and only while
                            // the fragment still has an activity.
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.warning(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                    }
                                });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data = response.body().string();
                            response.body().close();
                            Log.d(TAG, "onResponse: " + data.toString());
                            try {
                                JSONObject result = new JSONObject(data);
                                if (result.getString("status").matches("success")) {
                                    Database.initiate(getContext());
                                    JSONObject body = result.getJSONObject("data");
                                    Log.d(TAG, "dataarray" + gson.toJson(data));
                                    // A missing threads or users key throws JSONException, which
                                    // the catch at the end logs, leaving the screen unchanged.
                                    JSONArray threadsArray = body.getJSONArray("threads");
                                    JSONArray usersArray = body.getJSONArray("users");
                                    // An empty threads array gives an empty list. An empty users
                                    // array leaves the previous users in place below. The list is
                                    // built here and handed to threads on the UI thread.
                                    final List<ThreadModel> loadedThreads = new ArrayList<>();
                                    if (threadsArray.length() > 0) {
                                        for (int i = 0; i < threadsArray.length(); i++) {
                                            if (threadsArray.getJSONObject(i) != null) {
                                                JSONObject threadObject = threadsArray.getJSONObject(i);
                                                ThreadModel threadModel = new ThreadModel();
                                                // id, users and archivedOn have no presence check,
                                                // so a thread lacking any of them stops parsing of
                                                // the whole response.
                                                threadModel.setId(threadObject.getInt("id"));
                                                threadModel.setUsers(threadObject.getString("users"));
                                                threadModel.setLastMessage("");
                                                if (threadObject.has("lastMessage") && !threadObject.isNull("lastMessage") && !threadObject.getString("lastMessage").equals("")) {
                                                    threadModel.setLastMessage(threadObject.getString("lastMessage"));
                                                }


                                                // Missing or null lastMessageUserId, isOpen and
                                                // isArchived each fall back to 0.
                                                threadModel.setLastMessageUserId(0);
                                                if (threadObject.has("lastMessageUserId")) {
                                                    if (!threadObject.isNull("lastMessageUserId")) {
                                                        threadModel.setLastMessageUserId(threadObject.getInt("lastMessageUserId"));
                                                    } else {
                                                        threadModel.setLastMessageUserId(0);
                                                    }
                                                }

                                                if (threadObject.has("creator") && !threadObject.isNull("creator"))
                                                    threadModel.setCreator(threadObject.getInt("creator"));
                                                // The name is set only when non-empty, and
                                                // setThreadInfo may overwrite it with the member's
                                                // name.
                                                if (threadObject.has("name") && !threadObject.isNull("name") && !threadObject.getString("name").equals(""))
                                                    threadModel.setName(threadObject.getString("name"));
                                                threadModel.setIsOpen(0);
                                                if (threadObject.has("isOpen")) {
                                                    if (!threadObject.isNull("isOpen")) {
                                                        threadModel.setIsOpen(threadObject.getInt("isOpen"));
                                                    } else {
                                                        threadModel.setIsOpen(0);
                                                    }
                                                }

                                                if (threadObject.has("createdOn") && !threadObject.isNull("createdOn") && !threadObject.getString("createdOn").equals(""))
                                                    threadModel.setCreated(threadObject.getString("createdOn"));
                                                if (threadObject.has("updatedOn") && !threadObject.isNull("updatedOn") && !threadObject.getString("updatedOn").equals(""))
                                                    threadModel.setUpdated(threadObject.getString("updatedOn"));

                                                threadModel.setArchived(0);
                                                if (threadObject.has("isArchived")) {
                                                    if (!threadObject.isNull("isArchived")) {
                                                        threadModel.setArchived(threadObject.getInt("isArchived"));
                                                    } else {
                                                        threadModel.setArchived(0);
                                                    }
                                                }
                                                threadModel.setArchivedOn(threadObject.getString("archivedOn"));

                                                loadedThreads.add(threadModel);
                                            }
                                        }

                                    }
                                    if (usersArray.length() > 0) {
                                        // A fresh list replaces the old users only when the
                                        // response has at least one user.
                                        chatUserInfoList = new ArrayList<>();
                                        for (int i = 0; i < usersArray.length(); i++) {
                                            if (usersArray.getJSONObject(i) != null) {
                                                JSONObject userObject = usersArray.getJSONObject(i);
                                                ChatUserInfo chatUserInfo = new ChatUserInfo();
                                                chatUserInfo.setId(userObject.getInt("id"));
                                                if (userObject.has("firstName") && !userObject.isNull("firstName") && !userObject.getString("firstName").equals(""))
                                                    chatUserInfo.setfName(userObject.getString("firstName"));
                                                if (userObject.has("lastName") && !userObject.isNull("lastName") && !userObject.getString("lastName").equals(""))
                                                    chatUserInfo.setlName(userObject.getString("lastName"));
                                                if (userObject.has("gender") && !userObject.isNull("gender"))
                                                    chatUserInfo.setGender(userObject.getInt("gender"));
                                                if (userObject.has("dateOfBirth") && !userObject.isNull("dateOfBirth") && !userObject.getString("dateOfBirth").equals(""))
                                                    chatUserInfo.setDob(userObject.getString("dateOfBirth"));
                                                if (userObject.has("photo") && !userObject.isNull("photo") && !userObject.getString("photo").equals(""))
                                                    chatUserInfo.setPhoto(userObject.getString("photo"));
                                                if (userObject.has("isFeatured") && !userObject.isNull("isFeatured")) {
                                                    chatUserInfo.setIsFeatured(userObject.getInt("isFeatured"));
                                                }

                                                chatUserInfoList.add(chatUserInfo);

                                                Log.d(TAG, "Data==>" + gson.toJson(chatUserInfoList.size()));
                                            }
                                        }


                                    }
                                    Log.d(TAG, "chatUserInfos::size" + gson.toJson(chatUserInfoList.size()));
                                    Log.d(TAG, "threads::size" + gson.toJson(loadedThreads.size()));
                                    forFirstTime = false;
                                    // When the fragment is detached, the parsed threads are not
                                    // shown; the users stay in chatUserInfoList for the next load.
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // From now on getData shows its loading dialog.
                                                isForFirstTime=false;
                                                threads = loadedThreads;
                                                callback.setCount(threads.size());
                                                String searchInputText = callback.getSearchInput();
                                                setThreadInfo(threads);
                                                // Runs after setThreadInfo, which sets the featured
                                                // flags compared here; an exception inside compare
                                                // is logged and the pair is treated as equal.
                                                Collections.sort(threads, new Comparator<ThreadModel>() {
                                                    @Override
                                                    public int compare(ThreadModel o1, ThreadModel o2) {
                                                        try {
                                                            return o2.getUserFeatured() - o1.getUserFeatured();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return 0;
                                                    }
                                                });
                                                // An exactly empty search shows the full list; any
                                                // other text, spaces included, goes to search.
                                                if (searchInputText.equals("")) {
                                                    setData(threads);
                                                } else {
                                                    search(searchInputText);
                                                }

                                            }
                                        });
                                } else {
                                    // On an error status an empty task is posted, and the server's
                                    // error text is then passed to showError.
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + result.toString());
                                    try {
                                        CommonHelper.showError(getContext(), result.getString("error"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }
            } else {
                Toasty.warning(getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Filters threads by display name without changing threads itself, then shows the result and
     * reports its size. Both sides are lower-cased before a substring test. Example: "AN" matches
     * a thread named "Joanna". Text that is empty after trimming shows the full list instead.
     */
    public void search(String searchText) {
        List<ThreadModel> filteredList = new ArrayList<>();
        if (!searchText.trim().equals("")) {

            for (int i = 0; i < threads.size(); i++) {
                // The test uses the untrimmed text, so " an" matches only names with a space
                // before "an".
                if (threads.get(i).getName().toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase())) {
                    filteredList.add(threads.get(i));
                }
            }
            callback.setCount(filteredList.size());
            setData(filteredList);
        } else {
            callback.setCount(threads.size());
            setData(threads);
        }
    }


    /**
     * Turns multi-select off and asks the adapter to refresh its selection mode; before the first
     * setData there is no adapter, and only the flag changes.
     */
    public void setMultiSelect() {
        multiSelect=false;
        if(threadsAdapter!=null) {
            threadsAdapter.updateMultiSelect();
        }
    }

    /**
     * Appends the thread at the end of threads and redraws the full list; it is not placed by
     * featured flag, and any active search filter is not applied.
     */
    public void setThread(ThreadModel threadModel) {
        Log.d(TAG, "setThread: "+threadModel.toString());
        threads.add(threadModel);
        setData(threads);
    }

    /**
     * Implemented by the host context and checked in onActivityCreated; getSearchInput is read
     * after each load, and setCount receives the number of rows shown.
     */
    public  interface OnCallBack {
        String getSearchInput();

        void setCount(int size);
    }

    /**
     * Replaces the thread with the same id at its current position, so the list order stays the
     * same; the work is posted to the UI thread, so callers may be on any thread. A thread whose
     * id is not in threads is ignored; setThread adds new ones.
     */
    public void addNewMessage(final ThreadModel threadModel) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i=0;i<threads.size();i++) {
                        if(threads.get(i).getId()==threadModel.getId()) {
                            Log.d(TAG, "addNewMessage: q");
                            threads.remove(i);
                            threads.add(i,threadModel);
                            // threadsAdapter exists once threads holds entries, since each path
                            // that fills threads also calls setData. The full threads list is
                            // shown afterwards, even if a search filter was active.
                            threadsAdapter.update(threads);
                            threadsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

        }
    }
}
