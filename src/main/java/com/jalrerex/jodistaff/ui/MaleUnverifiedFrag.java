/*
 * Shows a list of members in a RecyclerView and can refresh it from a server. getData builds a
 * JSON query, shows a blocking progress dialog, and enqueues a GET through ZDBHelper.formSubmit;
 * the callback parses the "data" array into Members objects on the network thread, then switches
 * to the UI thread to dismiss the dialog and pass the list to setData. setData and onResume share
 * one routine: store the list, toggle the empty-state message, and either create the adapter or
 * push the list into it. The view fields are assigned in onCreateView, so setData depends on the
 * view already existing. onAttach rejects any host that does not implement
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
 * Suppresses the lint check against fragments with non-default constructors; the framework
 * recreates fragments through the no-arg constructor, so a list given to the other constructor is
 * not restored after recreation.
 */
@SuppressLint("ValidFragment")
public class MaleUnverifiedFrag extends Fragment {
    /**
     * Keys for the argument bundle read in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "MaleUnverifiedFrag";

    private String mParam1;
    private String mParam2;
    /**
     * View references assigned in onCreateView; they stay null until then, so setData and onResume
     * must not run before the view is created.
     */
    RecyclerView listview;
    TextView noDataMessage;
    MembersAdapter membersAdapter;
    LinearLayoutManager llm;
    /**
     * Backing list for the adapter, replaced as a whole by the constructor or setData; it starts
     * empty, so onResume shows the no-data message until a list arrives.
     */
    List<Members> maleUnverified = new ArrayList<>();
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Read from the arguments in onCreate; stays 0 when there are no arguments.
     */
    int memberOld = 0;

    private OnFragmentInteractionListener mListener;

    public MaleUnverifiedFrag() {
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to it show up here.
     */
    @SuppressLint("ValidFragment")
    public MaleUnverifiedFrag(List<Members> members) {
        this.maleUnverified = members;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // getInt returns 0 when the key is absent, so a bundle without "memberOld" leaves the
            // value at 0.
            memberOld = getArguments().getInt("memberOld");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_male_unverified, container, false);
        listview = (RecyclerView) view.findViewById(R.id.unVerified_male_list);
        llm = new LinearLayoutManager(getContext());
        listview.setLayoutManager(llm);

        noDataMessage = (TextView) view.findViewById(R.id.no_data_found_message);
        // The adapter is built over whatever list is held now, which is empty unless the list
        // constructor or setData supplied one.
        membersAdapter = new MembersAdapter(getContext(), maleUnverified, true);
        listview.setAdapter(membersAdapter);
        return view;
    }

    /**
     * Forwards the uri to the host; does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-syncs the screen with the stored list each time the fragment resumes. With 3 members
        // the message is hidden and the adapter receives the 3 rows; with 0 the message is shown
        // and the adapter is still updated so it drops any old rows.
        if(maleUnverified.size()>0){
            noDataMessage.setVisibility(View.GONE);
            Log.d(TAG, "S" + maleUnverified.size());
            Log.d("abc","A");
            // Creates and installs an adapter if none exists, otherwise hands the list to the
            // existing one and forces a full redraw.
            if(membersAdapter==null) {
                noDataMessage.setVisibility(View.GONE);
                membersAdapter = new MembersAdapter(getContext(), maleUnverified, true);
                listview.setAdapter(membersAdapter);
            }
            else{
                noDataMessage.setVisibility(View.GONE);
                membersAdapter.update(maleUnverified);
                membersAdapter.notifyDataSetChanged();
            }

        }else{
            Log.d(TAG, "else");
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(maleUnverified);
            membersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference stops onButtonPressed from calling an activity the fragment
        // has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Replaces the stored list with the given one and refreshes the view the same way onResume
     * does. getData calls it on the UI thread, and only after checking that the view exists.
     */
    public void setData(List<Members> male) {
        maleUnverified =male;
        if(maleUnverified.size()>0){
            noDataMessage.setVisibility(View.GONE);
            Log.d(TAG, "S" + maleUnverified.size());
            Log.d("abc","A");
            if(membersAdapter==null) {
                noDataMessage.setVisibility(View.GONE);
                membersAdapter = new MembersAdapter(getContext(), maleUnverified, true);
                listview.setAdapter(membersAdapter);
            }
            else{
                noDataMessage.setVisibility(View.GONE);
                membersAdapter.update(maleUnverified);
                membersAdapter.notifyDataSetChanged();
            }

        }else{
            Log.d(TAG, "else");
            noDataMessage.setVisibility(View.VISIBLE);
            membersAdapter.update(maleUnverified);
            membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the flag to the adapter; if the adapter has not been created yet the call has no
     * effect.
     */
    public void setClickFlag(boolean flag){
        if(membersAdapter!=null){
            membersAdapter.setClickFlag(flag);
        }
    }
    /**
     * Fetches members from "v2/members/list" and shows them through setData. The request runs
     * asynchronously, so this returns before any data arrives.
     */
    public void getData(){
        try {
            // Query values sent in the request; the key "addedSuccessStroy" is used exactly as
            // spelled here and is also read back from each record below.
            JSONObject topObj = new JSONObject();
            topObj.put("isVerified",0);
            topObj.put("addedSuccessStroy",2);
            topObj.put("gender",1);

            // The dialog cannot be cancelled by the user, so the branches below dismiss it
            // themselves; ContextThemeWrapper applies AppTheme to it.
            final MaterialDialog dialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme)).content("Loading").progress(true, 0).cancelable(false).progressIndeterminateStyle(true).show();

            Call c;
            try {
                // If building the call throws, the dialog is dismissed before the exception is
                // rethrown, so it is not left on screen.
                c = dbHelper.formSubmit(getContext() , "v2/members/list" , topObj ,"GET");
            } catch (IOException e) {
                dialog.dismiss();
                throw e;
            }
            // A null call means no request was made; the dialog is closed and nothing else
            // happens.
            if (c == null) {
                dialog.dismiss();
            }

            if(c!=null) {
                // OkHttp runs these callbacks on a background thread, which is why every view
                // change below is posted with runOnUiThread.
                c.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        call.cancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json;
                        try {
                            // The body can be read only once; a read failure is routed to
                            // onFailure so the dialog is closed the same way as a network failure.
                            json = response.body().string();
                        } catch (IOException e) {
                            onFailure(call, e);
                            return;
                        }
                        Log.d(TAG + "::MS" , json);
                        // Closing the body after reading it releases the underlying connection.
                        response.body().close();
                        try {
                            // Parsing and each required lookup, such as "status", "data" or a
                            // record's "id", throw JSONException on bad input; that exception is
                            // caught at the end, which only closes the dialog, so the list on
                            // screen stays unchanged.
                            JSONObject object = new JSONObject(json);
                            // Check if task was successful
                            if (object.getString("status").matches("success")) {
                                Database.initiate(getContext());

                                JSONArray nn=object.getJSONArray("data");
                                // An empty array only closes the dialog and returns, so setData is
                                // not called and the previously shown list stays.
                                if (nn.length()<=0){
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });
                                    return;
                                }
                                List<Members> unverifiedMembers = new ArrayList<>();
                                // Each non-null element becomes one Members object, in the same
                                // order as the array.
                                for (int i = 0; i < nn.length(); i++) {
                                    if (nn.getJSONObject(i) != null) {
                                        JSONObject event = nn.getJSONObject(i);

                                        Members members = new Members();
                                        // "id" is read without a presence check; a record missing
                                        // it throws and the whole response is discarded.
                                        members.setId(event.getInt("id"));
                                        // String fields are copied only when the key exists, is
                                        // not JSON null and is not empty; otherwise the setter is
                                        // skipped and the field keeps the value a new Members
                                        // object starts with. has and isNull are checked first so
                                        // getString is never reached for a missing key.
                                        if (event.has("firstName") && !event.isNull("firstName") && !event.getString("firstName").equals("") && event.getString("firstName") != null)
                                            members.setFirstName(event.getString("firstName"));

                                        if (event.has("middleName") && !event.isNull("middleName") && !event.getString("middleName").equals("") && event.getString("middleName") != null)
                                            members.setMiddleName(event.getString("middleName"));

                                        if (event.has("lastName") && !event.isNull("lastName") && !event.getString("lastName").equals("") && event.getString("lastName") != null)
                                            members.setLastName(event.getString("lastName"));

                                        if (event.has("countryCode") && !event.isNull("countryCode") && !event.getString("countryCode").equals("") && event.getString("countryCode") != null)
                                            members.setCountryCodeMobile(event.getString("countryCode"));

                                        // These flags pass a string check but are read with
                                        // getInt, which accepts numeric text such as "1" but
                                        // throws on non-numeric text and so fails the whole parse.
                                        if (event.has("isBasicInfoVerified") && !event.isNull("isBasicInfoVerified") && !event.getString("isBasicInfoVerified").equals("") && event.getString("isBasicInfoVerified") != null)
                                            members.setIsBasicInfoVerified(event.getInt("isBasicInfoVerified"));

                                        if (event.has("isPastorVerified") && !event.isNull("isPastorVerified") && !event.getString("isPastorVerified").equals("") && event.getString("isPastorVerified") != null)
                                            members.setIsPastorVerified(event.getInt("isPastorVerified"));

                                        if (event.has("isPhotosVerified") && !event.isNull("isPhotosVerified") && !event.getString("isPhotosVerified").equals("") && event.getString("isPhotosVerified") != null)
                                            members.setIsPhotosVerified(event.getInt("isPhotosVerified"));

                                        // Numeric fields here only need to be present and
                                        // non-null; there is no empty-string check, so an empty
                                        // string would make getInt throw.
                                        if (event.has("gender") && !event.isNull("gender"))
                                            members.setGender(event.getInt("gender"));

                                        if (event.has("phoneNumber") && !event.isNull("phoneNumber") && !event.getString("phoneNumber").equals("") && event.getString("phoneNumber") != null) {
                                            members.setMemberMobileNumber(event.getString("phoneNumber"));

                                        }
                                        // Every parsed record gets sync set to 1, whatever the
                                        // payload says.
                                        members.setSync(1);
                                        if (event.has("photo") && !event.isNull("photo") && !event.getString("photo").equals("") && event.getString("photo") != null) {
                                            members.setPicture(event.getString("photo"));
                                        }

                                        if (event.has("createdOn") && !event.isNull("createdOn") && !event.getString("createdOn").equals("") && event.getString("createdOn") != null)
                                            members.setCreatedAt(event.getString("createdOn"));

                                        if (event.has("updatedOn") && !event.isNull("updatedOn") && !event.getString("updatedOn").equals("") && event.getString("updatedOn") != null) {
                                            members.setUpdatedAt(event.getString("updatedOn"));
                                            // The timestamp is derived from the same "updatedOn"
                                            // text by CommonHelper, so both fields are set
                                            // together or not at all.
                                            members.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(event.getString("updatedOn")));
                                        }
                                        if (event.has("archivedOn") && !event.isNull("archivedOn") && !event.getString("archivedOn").equals("") && event.getString("archivedOn") != null)
                                            members.setArchivedAt(event.getString("archivedOn"));

                                        if (event.has("isArchived") && !event.isNull("isArchived"))
                                            members.setArchived(event.getInt("isArchived"));

                                        if (event.has("isVerified") && !event.isNull("isVerified"))
                                            members.setVerified(event.getInt("isVerified"));

                                        if (event.has("isEmailVerified") && !event.isNull("isEmailVerified"))
                                            members.setIsEmailVerified(event.getInt("isEmailVerified"));

                                        if (event.has("addedSuccessStroy") && !event.isNull("addedSuccessStroy"))
                                            members.setAddedSuccessStroy(event.getInt("addedSuccessStroy"));

                                        unverifiedMembers.add(members);
                                    }
                                }
                                // Copied into a final variable so the Runnable below can capture
                                // it.
                                final List<Members> members = unverifiedMembers;

                                // If the fragment has no activity any more, nothing is posted:
                                // neither the dialog dismissal nor setData runs.
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "run: size:" + members.size());
                                            dialog.dismiss();
                                            // setData uses noDataMessage and listview, which exist
                                            // only while the fragment has a view, so the list is
                                            // delivered only when getView is not null.
                                            if (getView() != null)
                                                setData(members);
                                        }
                                    });
                            }
                            else{
                                // A status other than "success" only closes the dialog; the list
                                // is left as it was.
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    });
                            }
                        } catch (final JSONException e) {
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            // The stack trace is printed after the dialog dismissal has been
                            // posted to the UI thread.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // A JSONException from building topObj, or an IOException from formSubmit, is only
            // printed. The dialog is dismissed before an IOException from formSubmit reaches here.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws a RuntimeException, so
        // such a host cannot use this fragment.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


}
