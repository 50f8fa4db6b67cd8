/*
 * Shows a list of members in a RecyclerView through MembersAdapter, with a "no data" message that
 * is shown or hidden depending on whether the list is empty. The list comes either from the
 * list-taking constructor or from getData. getData sends a filter object to "v2/members/list"
 * through ZDBHelper.formSubmit, shows a loading dialog, parses the response into Members objects
 * on OkHttp's callback thread, and then switches to the UI thread to dismiss the dialog and call
 * setData. onResume and setData share the same refresh steps and use views created in
 * onCreateView, so they must run after it. onAttach requires the host to implement
 * OnFragmentInteractionListener.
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check on fragments with a non-default constructor. When the
 * framework recreates this fragment it uses the empty constructor, so femaleUnverified starts as a
 * new empty list until setData fills it.
 */
@SuppressLint("ValidFragment")
public class FemaleUnverifiedFrag extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used as the log tag; getData appends "::MS" when it logs the raw response body.
     */
    private static final String TAG = FemaleUnverifiedFrag.class.getSimpleName();
    RecyclerView listview;
    LinearLayoutManager llm;
    MembersAdapter membersAdapter;
    boolean clickFlag = false;
    TextView noDataMessage;
    /**
     * Builds the HTTP call that getData enqueues.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    private String mParam1;
    private String mParam2;
    /**
     * Read from the "memberOld" argument in onCreate; it stays 0 when there are no arguments.
     */
    int memberOld = 0;
    private OnFragmentInteractionListener mListener;
    Gson gson = new Gson();

    /**
     * Holds the list the adapter displays. The constructor and setData replace this reference with
     * the caller's list instead of copying it, so later changes to that list are visible here.
     */
    List<Members> femaleUnverified = new ArrayList<>();

    public FemaleUnverifiedFrag() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public FemaleUnverifiedFrag(List<Members> myList) {
        // Keeps the caller's list object itself; onCreateView later hands this same object to the
        // adapter.
        this.femaleUnverified = myList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created without setArguments; the two params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // getInt returns 0 when the key is absent, which matches the field's default.
            memberOld = getArguments().getInt("memberOld");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_female_unverified, container, false);
        listview = view.findViewById(R.id.unVerified_female_list);
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);

        noDataMessage = view.findViewById(R.id.no_data_found_message);
        // Creates the adapter over whatever list is held at this moment. The third argument is
        // true in all three places where this file creates an adapter.
        membersAdapter = new MembersAdapter(getContext(), femaleUnverified, true);
        listview.setAdapter(membersAdapter);

        return view;
    }

    /**
     * Forwards to the host activity; after onDetach clears mListener this does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty list shows the message but still pushes the empty list to the adapter, so rows
        // from an earlier list disappear. The adapter is used here without a null check, relying
        // on onCreateView having created it.
        if (femaleUnverified.size() == 0) {
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(femaleUnverified);
            membersAdapter.notifyDataSetChanged();
        } else {
            noDataMessage.setVisibility(View.GONE);
            // The null branch is only reached if no adapter exists yet; otherwise the existing
            // adapter is refreshed in place.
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
     * Replaces the shown list and refreshes the views. It dereferences noDataMessage and touches
     * views, so it must run on the main thread after onCreateView; getData calls it through
     * runOnUiThread. For example, passing a 3-item list hides the message and the adapter shows 3
     * rows, while passing an empty list shows the message and clears the rows.
     */
    public void setData(List<Members> data) {
        femaleUnverified = data;

        if (femaleUnverified.size() == 0) {
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(femaleUnverified);
            membersAdapter.notifyDataSetChanged();
        } else {
            noDataMessage.setVisibility(View.GONE);

            if (membersAdapter == null) {
                this.membersAdapter = new MembersAdapter(getContext(), femaleUnverified, true);
                listview.setAdapter(membersAdapter);
            } else {
                membersAdapter.update(femaleUnverified);
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The value goes straight to the adapter. When no adapter exists yet, it is not stored
     * anywhere, so a call before onCreateView has no effect.
     */
    public void setClickFlag(boolean clickFlag) {
        if (membersAdapter != null) {
            membersAdapter.setClickFlag(clickFlag);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any context that lacks the interface fails immediately with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void getData() {
        try {
            // Request filter sent with the call; the three values are fixed here.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isVerified", 0);
            jsonObject.put("addedSuccessStroy", 2);
            jsonObject.put("gender", 2);

            // The dialog cannot be cancelled by the user, so it closes only through the dismiss
            // calls in the callbacks below.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();

            // A checked IOException from formSubmit is handled by the outer catch. A null call is
            // never enqueued.
            Call call = dbHelper.formSubmit(getContext(), "v2/members/list", jsonObject, "GET");
            if (call != null) {
                // enqueue returns at once and the callbacks run on an OkHttp worker thread, which
                // is why every view update below goes through runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body can be read as a string only once, so the text is kept in
                            // result and the body is closed afterwards.
                            String result = response.body().string();
                            Log.d(TAG + "::MS", result);
                            response.body().close();
                            JSONObject jsonObject = new JSONObject(result);
                            String sta = jsonObject.getString("status");
                            int index;
                            // matches treats "success" as a regex that must match the whole value,
                            // so "Success" or "success " fall to the else branch, which only
                            // dismisses the dialog.
                            if (sta.matches("success")) {
                                Database.initiate(getContext());
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                JSONObject json = null;
                                if (jsonArray.length() > 0) {
                                    final List<Members> members = new ArrayList<>();
                                    for (index = 0; index < jsonArray.length(); index++) {
                                        // getJSONObject throws, rather than returning null, when
                                        // an element is not an object. Such an element makes the
                                        // catch below drop the whole response.
                                        if (jsonArray.getJSONObject(index) != null) {
                                            json = jsonArray.getJSONObject(index);
                                            Members member = new Members();
                                            // id is required: if it is missing or not numeric,
                                            // getInt throws and no members from this response are
                                            // shown.
                                            member.setId(json.getInt("id"));
                                            // Optional text fields are set only when present,
                                            // non-null and non-empty. For example, "middleName":
                                            // "" leaves the member's middle name at its default.
                                            if (json.has("firstName") && !json.isNull("firstName") && !json.getString("firstName").equals("") && json.getString("firstName") != null) {
                                                member.setFirstName(json.getString("firstName"));
                                            }
                                            if (json.has("middleName") && !json.isNull("middleName") && !json.getString("middleName").equals("") && json.getString("middleName") != null) {
                                                member.setMiddleName(json.getString("middleName"));
                                            }
                                            if (json.has("lastName") && !json.isNull("lastName") && !json.getString("lastName").equals("") && json.getString("lastName") != null) {
                                                member.setLastName(json.getString("lastName"));
                                            }
                                            if (json.has("countryCode") && !json.isNull("countryCode") && !json.getString("countryCode").equals("") && json.getString("countryCode") != null) {
                                                member.setCountryCodeMobile(json.getString("countryCode"));
                                            }
                                            // These flags are checked as strings but read with
                                            // getInt, which also accepts numeric text such as "1".
                                            // Non-numeric text throws and abandons the whole
                                            // parse.
                                            if (json.has("isBasicInfoVerified") && !json.isNull("isBasicInfoVerified") && !json.getString("isBasicInfoVerified").equals("") && json.getString("isBasicInfoVerified") != null) {
                                                member.setIsBasicInfoVerified(json.getInt("isBasicInfoVerified"));
                                            }
                                            if (json.has("isPastorVerified") && !json.isNull("isPastorVerified") && !json.getString("isPastorVerified").equals("") && json.getString("isPastorVerified") != null) {
                                                member.setIsPastorVerified(json.getInt("isPastorVerified"));
                                            }
                                            if (json.has("isPhotosVerified") && !json.isNull("isPhotosVerified") && !json.getString("isPhotosVerified").equals("") && json.getString("isPhotosVerified") != null) {
                                                member.setIsPhotosVerified(json.getInt("isPhotosVerified"));
                                            }
                                            // Only presence and JSON null are checked here, so an
                                            // empty string for gender would make getInt throw.
                                            if (json.has("gender") && !json.isNull("gender")) {
                                                member.setGender(json.getInt("gender"));
                                            }
                                            if (json.has("phoneNumber") && !json.isNull("phoneNumber") && !json.getString("phoneNumber").equals("") && json.getString("phoneNumber") != null) {
                                                member.setMemberMobileNumber(json.getString("phoneNumber"));
                                            }
                                            // Every member built from the response gets sync 1,
                                            // whatever the response says.
                                            member.setSync(1);
                                            if (json.has("photo") && !json.isNull("photo") && !json.getString("photo").equals("") && json.getString("photo") != null) {
                                                member.setPicture(json.getString("photo"));
                                            }
                                            if (json.has("createdOn") && !json.isNull("createdOn") && !json.getString("createdOn").equals("") && json.getString("createdOn") != null) {
                                                member.setCreatedAt(json.getString("createdOn"));
                                            }
                                            if (json.has("updatedOn") && !json.isNull("updatedOn") && !json.getString("updatedOn").equals("") && json.getString("updatedOn") != null) {
                                                member.setUpdatedAt(json.getString("updatedOn"));
                                                // updatedOn is kept as the raw string and also as
                                                // the value returned by
                                                // CommonHelper.getTimestampForEvents.
                                                member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(json.getString("updatedOn")));
                                            }
                                            if (json.has("archivedOn") && !json.isNull("archivedOn") && !json.getString("archivedOn").equals("") && json.getString("archivedOn") != null) {
                                                member.setArchivedAt(json.getString("archivedOn"));
                                            }
                                            if (json.has("isArchived") && !json.isNull("isArchived")) {
                                                member.setArchived(json.getInt("isArchived"));
                                            }
                                            if (json.has("isVerified") && !json.isNull("isVerified")) {
                                                member.setVerified(json.getInt("isVerified"));
                                            }
                                            if (json.has("isEmailVerified") && !json.isNull("isEmailVerified")) {
                                                member.setIsEmailVerified(json.getInt("isEmailVerified"));
                                            }

                                            if (json.has("addedSuccessStroy") && !json.isNull("addedSuccessStroy")) {
                                                member.setAddedSuccessStroy(json.getInt("addedSuccessStroy"));
                                            }
                                            members.add(member);
                                        }

                                    }
                                    // getActivity is null once the fragment is detached, and then
                                    // this UI work is skipped.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                // setData runs only with a non-empty list. An empty
                                                // data array takes the branch below, which only
                                                // dismisses the dialog, so the list already on
                                                // screen stays.
                                                if (members.size() > 0) {
                                                    Log.d(TAG, "run: size::" + members.size());
                                                    setData(members);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // nothing to show, close the loading dialog
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            } else {
                                // A status other than success only closes the dialog; the current
                                // list is kept.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading or parsing, including a missing field that
                            // getInt or getString requires, ends here. The dialog is closed and
                            // nothing is passed to setData.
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
            // Raised by put while building the filter, before the dialog is shown.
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
         * Called by onButtonPressed with the Uri it receives, on the activity found in onAttach.
         */
        void onFragmentInteraction(Uri uri);
    }

}
