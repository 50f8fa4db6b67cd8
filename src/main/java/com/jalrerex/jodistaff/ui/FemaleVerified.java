/*
 * Shows a list of members in a RecyclerView, with a "no data" message when the list is empty. The
 * list arrives through the constructor or setData, and onResume and setData both switch the
 * message and refresh the MembersAdapter from the femaleVerified field. getData asks the server
 * for members through ZDBHelper while a blocking progress dialog is shown. It parses the JSON
 * reply into Members objects on the network callback thread and closes the dialog on the UI
 * thread. The host activity must implement OnFragmentInteractionListener, or attaching fails.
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
 * The lint check is suppressed because the class has a constructor with arguments, which the
 * system does not call when it recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class FemaleVerified extends Fragment {
    LinearLayoutManager llm;
    RecyclerView listview;
    private static final String TAG = "FemaleVerified";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView noDataMessage;
    private String mParam1;
    private String mParam2;
    MembersAdapter membersAdapter;
    /**
     * The adapter is built over this list, and setData replaces it. It starts empty, so a fragment
     * made with the no-arg constructor shows the empty message until data is supplied.
     */
    List<Members> femaleVerified=new ArrayList<>();
    /**
     * Filled from the "memberOld" argument in onCreate. Bundle.getInt gives 0 when that key is
     * absent.
     */
    int memberOld = 0 ;

    /**
     * Source of the network Call that getData enqueues.
     */
    ZDBHelper dbHelper=new ZDBHelper();

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The system uses this form when it restores the fragment, so femaleVerified keeps its empty
     * initial list in that case.
     */
    public FemaleVerified() {
    }

    @SuppressLint("ValidFragment")
    public FemaleVerified(List<Members> femaleVerified) {
        this.femaleVerified = femaleVerified;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them the params stay null and memberOld stays 0.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            memberOld = getArguments().getInt("memberOld");

        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_female_verified, container, false);
        // listview, noDataMessage and membersAdapter are first assigned here, so onResume and
        // setData rely on this having run.
        listview = v.findViewById(R.id.verified_female_list);
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);
        noDataMessage = v.findViewById(R.id.no_data_found_message);
        Log.d(TAG, "onCreateView: called");
        // The adapter starts over whatever list is current, and false is passed as its third
        // argument.
        membersAdapter = new MembersAdapter(getContext(), femaleVerified, false);
        listview.setAdapter(membersAdapter);
        return v;
    }

    /**
     * Forwards the Uri only while a listener is attached, so calls after onDetach do nothing.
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
        // Runs after onCreateView, so the view fields are set. Re-pushing the list catches any
        // changes made to it while the fragment was paused.
        super.onResume();
        // The empty branch still updates the adapter, so rows from an earlier non-empty list are
        // cleared rather than left on screen.
        if(femaleVerified.size() == 0){
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(femaleVerified);
            membersAdapter.notifyDataSetChanged();
        }else{
            noDataMessage.setVisibility(View.GONE);
            // The adapter is rebuilt only if it is missing. Otherwise the existing one gets the
            // list and a full refresh.
            if(membersAdapter == null){
                membersAdapter = new MembersAdapter(getContext(), femaleVerified, false);
                listview.setAdapter(membersAdapter);
            }else{
                membersAdapter.update(femaleVerified);
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the shown list and updates the empty message in one step. It touches noDataMessage
     * and membersAdapter directly, so it needs onCreateView to have run. For example, an empty
     * list makes the message visible and clears the rows.
     */
    public void setData(List<Members> femaleVerified){
        this.femaleVerified = femaleVerified;
        if(this.femaleVerified.size() == 0){
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(this.femaleVerified);
            membersAdapter.notifyDataSetChanged();
        }else{
            noDataMessage.setVisibility(View.GONE);
            if(membersAdapter == null){
                membersAdapter = new MembersAdapter(getContext(), this.femaleVerified, false);
                listview.setAdapter(membersAdapter);
            }else{
                membersAdapter.update(this.femaleVerified);
                membersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Before onCreateView there is no adapter yet, so the flag is dropped rather than stored.
     */
    public void setClickFlag(boolean clickFlag){
        if(membersAdapter != null){
            membersAdapter.setClickFlag(clickFlag);
        }
    }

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
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d(TAG, "setUserVisibleHint: "+isVisibleToUser);

    }


    /**
     * Sends a filtered member query and parses the reply on OkHttp's background thread. The dialog
     * is not cancelable, so each handled exit inside the callback has to dismiss it.
     */
    public void getData(){
        try {
            // Fixed filter values go in the request body: isVerified 1, addedSuccessStroy 2,
            // gender 2.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isVerified", 1);
            jsonObject.put("addedSuccessStroy", 2);
            jsonObject.put("gender", 2);


            // The themed wrapper gives the dialog the app style whatever the fragment's context
            // theme is.
            MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();
            Call call = dbHelper.formSubmit(getContext(), "v2/members/list", jsonObject, "GET");
            // The callback is registered only when formSubmit returns a Call.
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure, the call is cancelled and the dialog closed
                        // directly from the callback thread.
                        call.cancel();
                        dialog.dismiss();


                    }

                    @Override
                    public void onResponse(final Call call, final Response response) throws IOException {

                        String myResponse;
                        try {
                            // The body can be read only once. A read failure closes the dialog and
                            // is rethrown to OkHttp.
                            myResponse = response.body().string();
                        } catch (IOException e) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            throw e;
                        }
                        Log.d(TAG + "::MS", myResponse);
                        response.body().close();
                        try {
                            JSONObject responseInfo = new JSONObject(myResponse);
                            // matches treats "success" as a whole-string regex, so any other
                            // status, including "Success", closes the dialog and stops here.
                            if (!responseInfo.getString("status").matches("success")) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                return;
                            }

                            Database.initiate(getContext());

                            // A missing "data" key throws JSONException, which goes to the catch
                            // below and closes the dialog.
                            JSONArray res = responseInfo.getJSONArray("data");
                            if (res.length() > 0) {

                                final List<Members> members = new ArrayList<>();
                                for(int i =0;i<res.length();i++){


                                    if(res.getJSONObject(i) != null){
                                        JSONObject responseMember=res.getJSONObject(i);
                                        Members member=new Members();
                                        // id is read without a presence check, so one entry
                                        // without it aborts the parse of the whole reply.
                                        member.setId(responseMember.getInt("id"));
                                        // Optional string fields are copied only when present, not
                                        // JSON null and not empty. Otherwise the member's value
                                        // for that field is left as set by its constructor.
                                        if (responseMember.has("firstName") && !responseMember.isNull("firstName") &&
                                                !responseMember.getString("firstName").equals("") &&
                                                responseMember.getString("firstName") != null) {
                                            member.setFirstName(responseMember.getString("firstName"));
                                        }
                                        if (responseMember.has("middleName") && !responseMember.isNull("middleName") &&
                                                !responseMember.getString("middleName").equals("") &&
                                                responseMember.getString("middleName") != null) {
                                            member.setMiddleName(responseMember.getString("middleName"));
                                        }
                                        if (responseMember.has("lastName") && !responseMember.isNull("lastName") &&
                                                !responseMember.getString("lastName").equals("") &&
                                                responseMember.getString("lastName") != null) {
                                            member.setLastName(responseMember.getString("lastName"));
                                        }
                                        if (responseMember.has("countryCode") && !responseMember.isNull("countryCode") &&
                                                !responseMember.getString("countryCode").equals("") &&
                                                responseMember.getString("countryCode") != null) {
                                            member.setCountryCodeMobile(responseMember.getString("countryCode"));
                                        }
                                        // getString turns a JSON number into text for the empty
                                        // check, and getInt then parses it. A value such as "yes"
                                        // throws JSONException and drops the whole list.
                                        if (responseMember.has("isBasicInfoVerified") && !responseMember.isNull("isBasicInfoVerified") &&
                                                !responseMember.getString("isBasicInfoVerified").equals("") &&
                                                responseMember.getString("isBasicInfoVerified") != null) {
                                            member.setIsBasicInfoVerified(responseMember.getInt("isBasicInfoVerified"));
                                        }
                                        if (responseMember.has("isPastorVerified") && !responseMember.isNull("isPastorVerified") &&
                                                !responseMember.getString("isPastorVerified").equals("") &&
                                                responseMember.getString("isPastorVerified") != null) {
                                            member.setIsPastorVerified(responseMember.getInt("isPastorVerified"));
                                        }
                                        if (responseMember.has("isPhotosVerified") && !responseMember.isNull("isPhotosVerified") &&
                                                !responseMember.getString("isPhotosVerified").equals("") &&
                                                responseMember.getString("isPhotosVerified") != null) {
                                            member.setIsPhotosVerified(responseMember.getInt("isPhotosVerified"));
                                        }
                                        // Unlike the string fields, gender only needs to be
                                        // present and non-null before getInt.
                                        if (responseMember.has("gender") && !responseMember.isNull("gender")) {
                                            member.setGender(responseMember.getInt("gender"));
                                        }
                                        if (responseMember.has("phoneNumber") && !responseMember.isNull("phoneNumber") &&
                                                !responseMember.getString("phoneNumber").equals("") &&
                                                responseMember.getString("phoneNumber") != null) {
                                            member.setMemberMobileNumber(responseMember.getString("phoneNumber"));
                                        }

                                        // Every parsed member is marked with sync 1, whatever the
                                        // reply says.
                                        member.setSync(1);
                                        if (responseMember.has("photo") && !responseMember.isNull("photo") &&
                                                !responseMember.getString("photo").equals("") &&
                                                responseMember.getString("photo") != null) {
                                            member.setPicture(responseMember.getString("photo"));
                                        }
                                        if (responseMember.has("createdOn") && !responseMember.isNull("createdOn") &&
                                                !responseMember.getString("createdOn").equals("") &&
                                                responseMember.getString("createdOn") != null) {
                                            member.setCreatedAt(responseMember.getString("createdOn"));
                                        }
                                        if (responseMember.has("updatedOn") && !responseMember.isNull("updatedOn") &&
                                                !responseMember.getString("updatedOn").equals("") &&
                                                responseMember.getString("updatedOn") != null) {
                                            member.setUpdatedAt(responseMember.getString("updatedOn"));
                                            // updatedOn is kept twice: as the raw string and as
                                            // the value CommonHelper.getTimestampForEvents derives
                                            // from it.
                                            member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(responseMember.getString("updatedOn")));
                                        }
                                        if (responseMember.has("archivedOn") && !responseMember.isNull("archivedOn") &&
                                                !responseMember.getString("archivedOn").equals("") &&
                                                responseMember.getString("archivedOn") != null) {
                                            member.setArchivedAt(responseMember.getString("archivedOn"));
                                        }
                                        // isArchived, isVerified, isEmailVerified and
                                        // addedSuccessStroy follow the same rule: present and not
                                        // null, then read as int.
                                        if (responseMember.has("isArchived") && !responseMember.isNull("isArchived")) {
                                            member.setArchived(responseMember.getInt("isArchived"));
                                        }
                                        if (responseMember.has("isVerified") && !responseMember.isNull("isVerified")) {
                                            member.setVerified(responseMember.getInt("isVerified"));
                                        }
                                        if (responseMember.has("isEmailVerified") && !responseMember.isNull("isEmailVerified")) {
                                            member.setIsEmailVerified(responseMember.getInt("isEmailVerified"));
                                        }
                                        if (responseMember.has("addedSuccessStroy") && !responseMember.isNull("addedSuccessStroy")) {
                                            member.setAddedSuccessStroy(responseMember.getInt("addedSuccessStroy"));
                                        }

                                        members.add(member);


                                    }
                                }



                                // The dialog is closed on the UI thread once all entries are
                                // parsed. If the fragment has lost its activity, the dialog is not
                                // dismissed here.
                                if(getActivity() != null){

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            Log.d(TAG, "run: size:"+members.size());

                                            members.size();





                                        }
                                    });
                                }


                            } else if (getActivity() != null) {
                                // Nothing to show; the loading dialog is not cancelable, so close it here
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }

                        } catch (JSONException error) {
                            // A JSON error anywhere in the parse closes the dialog and only logs
                            // the stack trace, so members parsed before the error are discarded.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            error.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException exe) {
            // A JSONException here can only come from building the request body.
            exe.printStackTrace();
        } catch (IOException exe) {
            // Covers the IOException that formSubmit may throw while building the call.
            exe.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved, so femaleVerified is not kept across recreation.
        super.onSaveInstanceState(outState);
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
}
