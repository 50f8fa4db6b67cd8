/*
 * Collects a member's email, number of children, children living status, profile-created-by and
 * about-me text as one step of a stepper form. In onCreateView the JSON stored under "OPTIONS" in
 * preferences is parsed into per-category objects that map ids to labels. Each selectable field
 * opens a GlobalPicker whose callback writes the label into the TextView and the id into a
 * matching String field. Those ids, not the labels, are what onNextClicked and onBackClicked send
 * to the host activity through OnCallback. onResume refills the views from the Members given to
 * the constructor whenever that member has a positive id.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MemberBasicInfo extends Fragment implements BlockingStep {
    private static final String TAG = "MemberBasicInfo";
    Gson gson = new Gson();
    LinearLayout noOfChildren;
    private EditText email;
    private TextView NoOfChildren;
    private TextView childrenLivingStatus;
    private TextView profileCreatedBy;
    private EditText aboutMe;
    JsonObject noOFChildrenOptions;
    JsonObject childrenLivingStatusOptions;
    JsonObject profileCreatedByOptions;
    JsonObject referenceByOptions;
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    String allOptions;
    /**
     * Ids of the current picks, sent to the host in place of the labels; an empty string means
     * nothing was picked or the stored value matched no option.
     */
    String NoOfChildrenId = "";
    String childrenLivingStatusId = "";
    String profileCreatedById = "";
    /**
     * Member whose stored values prefill the form; it is dereferenced in onCreateView and
     * setMemData, so it must not be null.
     */
    Members members;
    private OnCallback onCallback;


    @SuppressLint("ValidFragment")
    public MemberBasicInfo(Members members){
        this.members = members;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView:CHILD" + members.getNoOfChildren());
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.frag_mem_basic_info, container, false);


        email = view.findViewById(R.id.memEmail);
        NoOfChildren = view.findViewById(R.id.memNoOfchildren);
        childrenLivingStatus = view.findViewById(R.id. memChildrenLivingStatus);
        profileCreatedBy = view.findViewById(R.id.memProfileCreatedBY);
        noOfChildren = view.findViewById(R.id.no_of_children);
        aboutMe = view.findViewById(R.id.memAbout);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS","");
        // Expects the OPTIONS string to be a JSON object holding "noOf", "childrenLivingStatus",
        // "profileCreatedBy" and "referenceBy" objects keyed by option id; the first three are
        // read by id in setMemData.
        JsonObject jsonObject = gson.fromJson(allOptions,JsonObject.class);
        noOFChildrenOptions = jsonObject.getAsJsonObject("noOf");
        childrenLivingStatusOptions = jsonObject.getAsJsonObject("childrenLivingStatus");
        profileCreatedByOptions = jsonObject.getAsJsonObject("profileCreatedBy");
        referenceByOptions = jsonObject.getAsJsonObject("referenceBy");

        // The hosting context must implement OnCallback; otherwise the fragment fails here with a
        // RuntimeException.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        NoOfChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenNoOfChildrenSelector();
            }
        });
        childrenLivingStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenChildrenLivingStatusSelector();
            }
        });
        profileCreatedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfileCreatedBySelector();
            }
        });



        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this step re-applies the member's stored values
        // over whatever the views and id fields held.
        setMemData();
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // validate shows a toast for the first rule that fails and returns false, so nothing is
        // sent and the stepper stays on this step.
        if (validate()) {
            JSONObject memData = new JSONObject();

            try {

                memData.put("email", email.getText().toString());
                memData.put("noOfChildren", NoOfChildrenId);
                memData.put("childrenLivingStatus", childrenLivingStatusId);
                memData.put("profileCreatedBy", profileCreatedById);
                memData.put("aboutMe", aboutMe.getText().toString());
                Log.d(TAG, "onNextClicked: " + memData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The data reaches the host before the stepper moves on, so the host already holds it
            // when the next step is shown.
            onCallback.memBasicInfo(memData);
            callback.goToNextStep();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Sends the current values without validation. Here noOfChildren goes out as an int rather
     * than a string; parsing an empty id throws, and the catch then leaves this key and the later
     * ones out of the object.
     */
    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        JSONObject memData = new JSONObject();

        try {

            memData.put("email", email.getText().toString());
            memData.put("noOfChildren", Integer.parseInt(NoOfChildrenId));
            memData.put("childrenLivingStatus", childrenLivingStatusId);
            memData.put("profileCreatedBy", profileCreatedById);
            memData.put("aboutMe",aboutMe.getText().toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.memBasicInfo(memData);
        callback.goToPrevStep();
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("Basic info 2");
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Always passes, so the stepper never blocks here; the actual checks run in onNextClicked
     * through validate.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {

        return null;
    }



    private void OpenNoOfChildrenSelector() {


        // The option key is given both to newInstance and in the arguments bundle. The listener is
        // attached only after show is called.
        final GlobalPicker picker = GlobalPicker.newInstance("noOf");
        Bundle args = new Bundle();
        args.putString("optionKey","noOf");
        picker.setArguments(args);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String id) {
                NoOfChildren.setText(name);
                NoOfChildrenId = id;
                // Hides the no_of_children layout when the chosen label is "None" and shows it for
                // any other choice.
                if(NoOfChildren.getText().equals("None")){
                    noOfChildren.setVisibility(View.GONE);
                }else{
                    noOfChildren.setVisibility(View.VISIBLE);
                }
                picker.dismiss();
            }
        });
    }

    private void OpenChildrenLivingStatusSelector() {


        final GlobalPicker picker = GlobalPicker.newInstance("childrenLivingStatus");
        Bundle args = new Bundle();
        args.putString("optionKey", "childrenLivingStatus");
        picker.setArguments(args);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String id) {
                childrenLivingStatus.setText(name);
                childrenLivingStatusId = id;
                picker.dismiss();
            }
        });
    }

    private void OpenProfileCreatedBySelector() {


        final GlobalPicker picker = GlobalPicker.newInstance("profileCreatedBy");
        Bundle args = new Bundle();
        args.putString("optionKey","profileCreatedBy");
        picker.setArguments(args);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String id) {
                profileCreatedBy.setText(name);
                profileCreatedById = id;
                picker.dismiss();
            }
        });
    }

    /**
     * Checks run in a fixed order: email present, email well formed, living status when children
     * is not "None", profile-created-by, then about-me. A field still showing its placeholder text
     * ("Select" or "Select Profile Created By") counts as not chosen.
     */
    private boolean validate() {
        if (email.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please Enter Email", Toast.LENGTH_LONG).show();
            return false;
        }
        if(!CommonHelper.isValidEmail(email.getText())){
            Toasty.error(getContext(), "Please enter valid Email ID", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!NoOfChildren.getText().toString().equals("None") && childrenLivingStatus.getText().toString().equals("Select")) {
            Toasty.error(getContext(), "Please enter children living status", Toast.LENGTH_LONG).show();
            return false;
        }

        if (profileCreatedBy.getText().toString().equals("Select Profile Created By")) {
            Toasty.error(getContext(), "Please Select Profile Created By", Toast.LENGTH_LONG).show();
            return false;
        }

        if (aboutMe.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please About Me", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Implemented by the host activity, which receives each step's JSON and the subtitle shown for
     * this step.
     */
    public interface OnCallback {
        public void memBasicInfo(JSONObject data);
        public void setSubTitle(String data);

    }

    /**
     * Applies only members with id greater than 0. A null field leaves its view untouched. Each
     * stored id is looked up as a string key; for example noOfChildren 2 becomes "2", and if noOf
     * has key "2" its label is shown and NoOfChildrenId becomes "2". An unknown id clears the id
     * but leaves the label as it was.
     */
    private void setMemData(){
        if(members.getId()>0){
            if(members.getMemberEmail()!=null){
                email.setText(members.getMemberEmail());
            }
            if(members.getNoOfChildren()!=null){
                String childrenIdString = String.valueOf(members.getNoOfChildren());
                Log.d(TAG, "setMemData: "+members.getNoOfChildren());
                // In this method visibility is decided by the raw id "1", while the picker
                // callback decides it by the label "None".
                if(childrenIdString.equals("1")){
                    Log.d(TAG, "setMemData: if");
                    noOfChildren.setVisibility(View.GONE);

                }else{
                    Log.d(TAG, "setMemData: else");
                    noOfChildren.setVisibility(View.VISIBLE);
                }

                if(noOFChildrenOptions.has(childrenIdString)){
                    NoOfChildren.setText(noOFChildrenOptions.get(childrenIdString).getAsString());
                    this.NoOfChildrenId = childrenIdString;
                }else{
                    this.NoOfChildrenId = "";
                }
            }

            if(members.getAboutMe()!=null){
                aboutMe.setText(members.getAboutMe());
            }

            if(members.getChildrenLivingStatus()!=null){
                String childrenLivingId = String.valueOf(members.getChildrenLivingStatus());
                if(childrenLivingStatusOptions.has(childrenLivingId)){
                    childrenLivingStatus.setText(childrenLivingStatusOptions.get(childrenLivingId).getAsString());
                    this.childrenLivingStatusId = childrenLivingId;
                }else{
                    this.childrenLivingStatusId = "";
                }
            }

            if(members.getProfileCreatedBy()!=null){
                // The local name shadows the field, so the field is set through this.
                String profileCreatedById = String.valueOf(members.getProfileCreatedBy());
                if(profileCreatedByOptions.has(profileCreatedById)){
                    profileCreatedBy.setText(profileCreatedByOptions.get(profileCreatedById).getAsString());
                    this.profileCreatedById = profileCreatedById;
                }else{
                    this.profileCreatedById = "";
                }
            }

        }
    }

}
