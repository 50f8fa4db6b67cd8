/*
 * Displays a list of member records in a RecyclerView through a MembersAdapter, and shows a
 * no-data message when the list is empty. The list arrives either through the constructor or later
 * through setData. onResume and setData apply the same rule: toggle the message, then push the
 * current list into the adapter. The host activity must implement OnFragmentInteractionListener;
 * onAttach enforces this and onDetach clears it. getData separately sends a GET request to
 * v2/members/list with fixed filters, parses each returned item into a Members object behind a
 * progress dialog, and dismisses that dialog from its callbacks.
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
 * Holds the displayed list in SelectedMaleverified. Both the second constructor and setData
 * replace it, and MembersAdapter receives it on every refresh.
 */
@SuppressLint("ValidFragment")
public class MaleVerifiedFrag extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = MaleVerifiedFrag.class.getSimpleName();
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Read from the "memberOld" argument in onCreate; it stays 0 when no arguments are set.
     */
    int memberOld = 0;
    List<Members> MaleverifiedMembers = new ArrayList<>();
    /**
     * Starts as an empty list so onCreateView and onResume have a list to show when the
     * no-argument constructor is used.
     */
    List<Members> SelectedMaleverified = new ArrayList<>();

    ZDBHelper dbHelper = new ZDBHelper();

    RecyclerView listview;
    LinearLayoutManager llm;
    TextView noDataMessage;

    MembersAdapter membersAdapter;


    /**
     * The framework calls this constructor when it recreates the fragment; SelectedMaleverified
     * then keeps the empty list from its initializer.
     */
    public MaleVerifiedFrag() {
    }

    /**
     * Android recreates fragments only through the no-argument constructor, so a list passed here
     * is not restored after recreation. The lint annotation silences the warning about this
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public MaleVerifiedFrag(List<Members> selectedMaleverified) {
        // Stores the caller's list object itself, so changes the caller later makes to it appear
        // at the next onResume or adapter refresh.
        SelectedMaleverified = selectedMaleverified;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attachment throw, so mListener is
        // non-null from onAttach until onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mParam1 and mParam2 stay null and memberOld stays
        // 0.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            memberOld = getArguments().getInt("memberOld");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_male_verified, container, false);

        // listview and noDataMessage are assigned only here, so onResume and setData can use them
        // only after this method has run.
        listview = (RecyclerView) view.findViewById(R.id.verified_male_list);
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);

        noDataMessage = (TextView)view.findViewById(R.id.no_data_found_message);

        // The adapter starts with whatever list is current, which is the empty list unless one
        // came through the constructor or setData.
        membersAdapter = new MembersAdapter(getContext(), SelectedMaleverified, false);
        listview.setAdapter(membersAdapter);

        return view;
    }

    /**
     * Forwards to the host only while attached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreateView, so the views and adapter exist. An empty list is still passed
        // to the adapter so that rows from an earlier list are cleared.
        super.onResume();
        Log.d(TAG, "STEP 3");
        if(SelectedMaleverified.size() == 0) {
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(SelectedMaleverified);
            membersAdapter.notifyDataSetChanged();
        }  else {
            noDataMessage.setVisibility(View.GONE);
            if(membersAdapter == null) {
                Log.d(TAG, "STEP 4");
                membersAdapter = new MembersAdapter(getContext(), SelectedMaleverified, false);
                listview.setAdapter(membersAdapter);
            } else {
                Log.d(TAG, "STEP 5");
                membersAdapter.update(SelectedMaleverified);
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the reference dropped, onButtonPressed does nothing after the fragment leaves its
        // activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Replaces the displayed list and refreshes at once. It reads noDataMessage, and in the empty
     * branch membersAdapter, without a null check, so onCreateView must have run first. For
     * example, an empty list shows the message and clears the rows, while three members hide the
     * message and rebind the adapter.
     */
    public void setData(List<Members> selectedMaleverified) {
        SelectedMaleverified = selectedMaleverified;
        Log.d(TAG, "Result Size => "+ SelectedMaleverified.size());
        if(SelectedMaleverified.size() == 0) {
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(SelectedMaleverified);
            membersAdapter.notifyDataSetChanged();
        }  else {
            noDataMessage.setVisibility(View.GONE);
            if(membersAdapter == null) {
                Log.d(TAG, "STEP 1");
                membersAdapter = new MembersAdapter(getContext(), SelectedMaleverified, false);
                listview.setAdapter(membersAdapter);
            } else {
                Log.d(TAG, "STEP 2");
                membersAdapter.update(SelectedMaleverified);
                membersAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void setClickFlag(boolean flag) {
        if(membersAdapter != null)
            membersAdapter.setClickFlag(flag);
    }










    /**
     * Builds and shows the dialog from getContext() straight away, so it must be called on the UI
     * thread while attached. The network callbacks then run off the UI thread and post dialog work
     * back through getActivity().
     */
    public void getData() {
        try {
            JSONObject jsonObject = new JSONObject();

            // These are the request filters; the same keys are read back from each returned item.
            jsonObject.put("isVerified", 1);
            jsonObject.put("addedSuccessStroy", 2);
            jsonObject.put("gender", 1);

            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme)).content("Loading").progress(true, 0).cancelable(false).progressIndeterminateStyle(true).show();

            // formSubmit can return null, which the else branch below handles by closing the
            // dialog. Its JSONException and IOException reach the outer catches.
            Call call = dbHelper.formSubmit(getContext(), "v2/members/list", jsonObject, "GET");

            if(call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // Cancels the call and closes the dialog without showing any message.
                        call.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // OkHttp lets a body be read only once, so the text is kept in myResponse
                        // for both logging and parsing.
                        final String myResponse = response.body().string();
                        Log.d(TAG + "::MS", myResponse);
                        response.body().close();

                        try {
                            JSONObject jsonObject = new JSONObject(myResponse);

                            // matches takes a regular expression that must cover the whole string;
                            // "success" has no special characters, so this is an exact comparison.
                            if(jsonObject.getString("status").matches("success")) {

                                // Runs only on a success status, before the data array is read.
                                Database.initiate(getContext());

                                JSONArray data = jsonObject.getJSONArray("data");
                                // An empty array ends processing here after the dialog closes, so
                                // no Members list is built.
                                if(data.length() <= 0) {
                                    // nothing to show, close the loading dialog
                                    if(getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                    return;
                                }

                                // Collects the items parsed from this response only; the list is
                                // local to this callback.
                                List<Members> members = new ArrayList<>();

                                for(int i = 0; i < data.length(); i++) {

                                    // getJSONObject throws JSONException for an element that is
                                    // not an object. That sends control to the catch below and
                                    // drops the whole batch.
                                    if(data.getJSONObject(i) == null) {
                                        continue;
                                    }

                                    JSONObject responseData = data.getJSONObject(i);

                                    Members member = new Members();
                                    // id is mandatory: a missing or non-numeric id throws and
                                    // aborts the parse.
                                    member.setId(responseData.getInt("id"));

                                    // Each optional text field is copied only when it is present,
                                    // not JSON null and not empty; otherwise the Members default
                                    // is left in place. getString also accepts numbers and turns
                                    // them into text.
                                    if(responseData.has("firstName") && !responseData.isNull("firstName") && !responseData.getString("firstName").equals("") && responseData.getString("firstName") != null)
                                        member.setFirstName(responseData.getString("firstName"));

                                    if(responseData.has("middleName") && !responseData.isNull("middleName") && !responseData.getString("middleName").equals("") && responseData.getString("middleName") != null)
                                        member.setMiddleName(responseData.getString("middleName"));

                                    if(responseData.has("lastName") && !responseData.isNull("lastName") && !responseData.getString("lastName").equals("") && responseData.getString("lastName") != null)
                                        member.setLastName(responseData.getString("lastName"));

                                    if(responseData.has("countryCode") && !responseData.isNull("countryCode") && !responseData.getString("countryCode").equals("") && responseData.getString("countryCode") != null)
                                        member.setCountryCodeMobile(responseData.getString("countryCode"));

                                    // Flags are checked as text but stored with getInt, which
                                    // accepts a numeric string such as "1". A value such as "yes"
                                    // passes the text check, then makes getInt throw, which ends
                                    // the parse.
                                    if(responseData.has("isBasicInfoVerified") && !responseData.isNull("isBasicInfoVerified") && !responseData.getString("isBasicInfoVerified").equals("") && responseData.getString("isBasicInfoVerified") != null)
                                        member.setIsBasicInfoVerified(responseData.getInt("isBasicInfoVerified"));

                                    if(responseData.has("isPastorVerified") && !responseData.isNull("isPastorVerified") && !responseData.getString("isPastorVerified").equals("") && responseData.getString("isPastorVerified") != null)
                                        member.setIsPastorVerified(responseData.getInt("isPastorVerified"));

                                    if(responseData.has("isPhotosVerified") && !responseData.isNull("isPhotosVerified") && !responseData.getString("isPhotosVerified").equals("") && responseData.getString("isPhotosVerified") != null)
                                        member.setIsPhotosVerified(responseData.getInt("isPhotosVerified"));

                                    // Numeric fields skip the empty-string check: any present,
                                    // non-null value goes straight to getInt.
                                    if(responseData.has("gender") && !responseData.isNull("gender"))
                                        member.setGender(responseData.getInt("gender"));

                                    if(responseData.has("phoneNumber") && !responseData.isNull("phoneNumber") && !responseData.getString("phoneNumber").equals("") && responseData.getString("phoneNumber") != null) {
                                        member.setMemberMobileNumber(responseData.getString("phoneNumber"));
                                        Log.d(TAG, "onResponse: "+responseData.getString("phoneNumber"));
                                    }


                                    // Every item built from the server response is given sync 1.
                                    member.setSync(1);

                                    if(responseData.has("photo") && !responseData.isNull("photo") && !responseData.getString("photo").equals("") && responseData.getString("photo") != null)
                                        member.setPicture(responseData.getString("photo"));

                                    if(responseData.has("createdOn") && !responseData.isNull("createdOn") && !responseData.getString("createdOn").equals("") && responseData.getString("createdOn") != null)
                                        member.setCreatedAt(responseData.getString("createdOn"));

                                    if(responseData.has("updatedOn") && !responseData.isNull("updatedOn") && !responseData.getString("updatedOn").equals("") && responseData.getString("updatedOn") != null) {
                                        member.setUpdatedAt(responseData.getString("updatedOn"));
                                        // updatedOn supplies both the raw string and a timestamp
                                        // derived from it by CommonHelper.
                                        member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(responseData.getString("updatedOn")));

                                    }

                                    if(responseData.has("archivedOn") && !responseData.isNull("archivedOn") && !responseData.getString("archivedOn").equals("") && responseData.getString("archivedOn") != null)
                                        member.setArchivedAt(responseData.getString("archivedOn"));

                                    if(responseData.has("isArchived") && !responseData.isNull("isArchived"))
                                        member.setArchived(responseData.getInt("isArchived"));

                                    if(responseData.has("isVerified") && !responseData.isNull("isVerified"))
                                        member.setVerified(responseData.getInt("isVerified"));

                                    if(responseData.has("isEmailVerified") && !responseData.isNull("isEmailVerified"))
                                        member.setIsEmailVerified(responseData.getInt("isEmailVerified"));

                                    if(responseData.has("addedSuccessStroy") && !responseData.isNull("addedSuccessStroy"))
                                        member.setAddedSuccessStroy(responseData.getInt("addedSuccessStroy"));

                                    members.add(member);

                                }




                                // Back on the UI thread, the dialog closes and the number of
                                // parsed members is logged.
                                if(getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            Log.d(TAG, "run: size:"+members.size());
                                        }
                                    });
                                }


                            } else {
                                // A status other than success only closes the dialog.
                                if(getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }

                        } catch (JSONException e) {

                            // A parse error closes the dialog the same way and prints the trace;
                            // members parsed before the error are discarded with the local list.
                            if(getActivity() != null) {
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
            } else {
                // No call was built, so there is nothing to wait for and the dialog is closed now.
                dialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
