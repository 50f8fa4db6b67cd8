/*
 * Shows a member's family details and question answers inside a host that must implement both
 * MemberBasicDetailsFragment.OnFragmentInteractionListener and OnCallback, or it throws on attach
 * or on activity creation. onActivityCreated reads the "id" argument and acts only when it is
 * positive. It then binds the detail views, parses the "OPTIONS" JSON from USER_PREFERENCES into
 * code-to-label tables and sets up the question RecyclerView. onResume fills that list from the
 * Members passed to the constructor, and setData turns the member's codes into labels through
 * those tables.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.Adaptor.MemberQuestionAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Questions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class MemberQuestionFragment extends Fragment {
    private static final String TAG = MemberQuestionFragment.class.getSimpleName();

    Gson gson = new Gson();

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing once the fragment
     * is detached.
     */
    private MemberBasicDetailsFragment.OnFragmentInteractionListener mListener;

    MemberQuestionAdapter adapter;
    private String mParam1;
    private String mParam2;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private int memId = 0;

    TextView NoOfSiblingBrothers;
    TextView NoOfSiblingSisters;
    TextView familyLocation;
    TextView nativePlace;
    TextView familyType;
    TextView familyValues;
    TextView fatherStatus;
    TextView motherStatus;
    LinearLayoutManager llm;
    RecyclerView recyclerView;
    String allOptions;
    OnCallback callback;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;

    /**
     * Replaced in onResume by the member's questions whenever a Members object was given; validate
     * checks this list.
     */
    private List<Questions> questionsList = new ArrayList<>();


    /**
     * Code-to-label tables taken from the OPTIONS JSON; brothers and sisters share the "noOf"
     * table, and father and mother share "parentStatus".
     */
    JsonObject NoOfSiblingBrothersOptions;
    JsonObject NoOfSiblingSistersOptions;
    JsonObject familyTypeOptions;
    JsonObject familyValuesOptions;
    JsonObject fatherStatusOptions;
    JsonObject motherStatusOptions;
    Members members;

    public MemberQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the member whose details and questions onResume and setData show; without it onResume
     * builds no adapter.
     */
    @SuppressLint("ValidFragment")
    public MemberQuestionFragment(Members members) {
        this.members = members;
    }

    /**
     * Stores the questions only; members stays null, so onResume leaves the RecyclerView without
     * an adapter.
     */
    @SuppressLint("ValidFragment")
    public MemberQuestionFragment(List<Questions> questionsList) {
        this.questionsList = questionsList;
    }


    public static MemberBasicDetailsFragment newInstance(String param1, String param2) {
        MemberBasicDetailsFragment fragment = new MemberBasicDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing "id" gives 0, which skips all the view binding below and leaves the detail
        // views, option tables and recyclerView null.
        memId = this.getArguments().getInt("id");
        Log.d(TAG, "Memb Id Family==>" + memId);
        Database.initiate(getContext());

        llm = new LinearLayoutManager(getContext());
        // The host must implement OnCallback as well as the listener checked in onAttach;
        // otherwise this throws.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        } else {
            callback = (OnCallback) getContext();
        }
        if (memId > 0) {

            NoOfSiblingBrothers = (TextView) getView().findViewById(R.id.noOfSiblingsBrothers_val_member);
            NoOfSiblingSisters = (TextView) getView().findViewById(R.id.noOfSiblingsSisters_val_member);
            familyType = (TextView) getView().findViewById(R.id.familyType_val_member);
            familyValues = (TextView) getView().findViewById(R.id.familyValues_val_member);
            fatherStatus = (TextView) getView().findViewById(R.id.fatherStatus_val_member);
            motherStatus = (TextView) getView().findViewById(R.id.motherStatus_val_member);
            familyLocation = (TextView) getView().findViewById(R.id.familyLocation_val_member);
            nativePlace = (TextView) getView().findViewById(R.id.nativePlace_val_member);

            // OPTIONS holds one JSON object whose named sections map option codes, as strings, to
            // display text; setData looks codes up in these sections.
            allOptions = sharedPreferences.getString("OPTIONS", "");
            JsonObject optionsItem = gson.fromJson(allOptions, JsonObject.class);
            NoOfSiblingBrothersOptions = optionsItem.getAsJsonObject("noOf");
            NoOfSiblingSistersOptions = optionsItem.getAsJsonObject("noOf");
            familyTypeOptions = optionsItem.getAsJsonObject("familyType");
            familyValuesOptions = optionsItem.getAsJsonObject("familyValues");
            fatherStatusOptions = optionsItem.getAsJsonObject("parentStatus");
            motherStatusOptions = optionsItem.getAsJsonObject("parentStatus");

            recyclerView = (RecyclerView) getView().findViewById(R.id.question_list);
            recyclerView.setLayoutManager(llm);

            // Nested scrolling is turned off so the list does not take nested scroll gestures
            // itself.
            recyclerView.setNestedScrollingEnabled(false);
        }


    }

    /**
     * Stops at the first question whose answer is empty, shows an error toast and returns false;
     * an empty list passes.
     */
    private boolean validate() {

        for (int i = 0; i < questionsList.size(); i++) {
            if (questionsList.get(i).getAnswer().equals("") || questionsList.get(i).getAnswer().equals(null)) {
                Toasty.error(getContext(), "Please Answer All Questions", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public void setqAndA(List<Questions> questionsList) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_family_info, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MemberBasicDetailsFragment.OnFragmentInteractionListener) {
            mListener = (MemberBasicDetailsFragment.OnFragmentInteractionListener) context;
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
     * A new adapter is built from members' questions on every resume, so changes to members show
     * up when the fragment returns. Nothing is shown when onActivityCreated set no recyclerView.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        if (members != null && recyclerView != null) {

            questionsList = members.getQuestionsList();
            adapter = new MemberQuestionAdapter(getContext(), questionsList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

    }

    /**
     * Fills the detail views from members. Each coded field becomes a string key, so a family type
     * of 2 becomes "2", and that key is looked up in its options table; a missing key shows "--".
     * The two locations are set as plain text. Any exception is logged and stops the remaining
     * fields from being filled, so this needs members plus the views and tables set in
     * onActivityCreated.
     */
    private void setData() {
        try {


            // Sibling counts are already strings and serve as keys directly.
            String nosibling = members.getNoOfSiblingsBrother();
            if (NoOfSiblingBrothersOptions.has(nosibling)) {
                NoOfSiblingBrothers.setText(NoOfSiblingBrothersOptions.get(nosibling).getAsString());
            } else {
                NoOfSiblingBrothers.setText("--");
            }

            String nosiblingSis = members.getNoOfSiblingsSister();
            if (NoOfSiblingSistersOptions.has(nosiblingSis)) {
                NoOfSiblingSisters.setText(NoOfSiblingSistersOptions.get(nosiblingSis).getAsString());
            } else {
                NoOfSiblingSisters.setText("--");
            }

            String fType = String.valueOf(members.getFamilyType());
            if (familyTypeOptions.has(fType)) {
                familyType.setText(familyTypeOptions.get(fType).getAsString());
            } else {
                familyType.setText("--");
            }

            String fValue = String.valueOf(members.getFamilyValue());
            if (familyValuesOptions.has(fValue)) {
                familyValues.setText(familyValuesOptions.get(fValue).getAsString());
            } else {
                familyValues.setText("--");
            }
            String fStatus = String.valueOf(members.getFatherStatus());
            if (fatherStatusOptions.has(fStatus)) {
                fatherStatus.setText(fatherStatusOptions.get(fStatus).getAsString());
            } else {
                fatherStatus.setText("--");
            }
            String mStatus = String.valueOf(members.getMotherStatus());
            if (motherStatusOptions.has(mStatus)) {
                motherStatus.setText(motherStatusOptions.get(mStatus).getAsString());
            } else {
                motherStatus.setText("--");
            }
            familyLocation.setText(members.getFamilyLocationName());
            nativePlace.setText(members.getNativePlaceName());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Hosts must implement this interface; onActivityCreated stores the host as callback.
     */
    public interface OnCallback {
        public void verifyMember(String patchId, int memId);

    }


}
