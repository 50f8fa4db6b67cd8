/*
 * Implements one blocking step of a multi-step member form, collecting marital status, number of
 * children, children living status, mother tongue, denomination and an optional sub caste. Choices
 * come from an options JSON saved in USER_PREFERENCES, where each group maps an id key to a
 * display name. Each label opens a GlobalPicker for one group, and its selection writes the name
 * to the label and the id to a matching field. On first resume setMemData prefills these from the
 * Members object passed to the constructor. Next validates the labels and back skips validation;
 * both send the ids to the hosting context through OnCallback before moving the stepper.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MemberSocialDetails extends Fragment implements BlockingStep {

    private static final String PREF_NAME = "USER_PREFERENCES";

    /* Form Vars */
    private TextView maritalStatus, subCast, denomination, motherTongue, NoOfChildren, childrenLivingStatus;
    private static final String TAG = "MemberSocialDetails";
    String allOptions;

    JsonObject maritalStatusOptions;
    JsonObject motherTongueOptions;
    JsonObject denominationOptions;
    JsonObject subcastOptions;
    JsonObject noOFChildrenOptions;
    JsonObject childrenLivingStatusOptions;
    /**
     * Taken from the host context in onCreateView; the navigation and selection callbacks below
     * use it without a null check, so they rely on the view having been created first.
     */
    private OnCallback onCallback;
    /**
     * Option ids sent to the host. An empty string means nothing chosen, except that subCastId
     * uses "0" for no sub caste, the value the clear button and setMemData also fall back to.
     * NoOfChildrenId starts at "1" until a pick or member data replaces it.
     */
    String motherTongueId = "";
    String denominationId = "";
    String subCastId = "0";
    private String maritalStatusId = "";
    String NoOfChildrenId = "1";
    String childrenLivingStatusId = "";
    /**
     * Container layout shown or hidden with the children answer; its name differs from the
     * NoOfChildren label only in case.
     */
    LinearLayout noOfChildren;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Member being edited, supplied by the constructor; setMemData reads it only when its id is
     * positive.
     */
    Members members;
    Gson gson = new Gson();
    ImageView clearSubCaste;
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Guards setMemData so it runs once per created view.
     */
    private boolean memDataApplied;


    /**
     * The member is handed in through this constructor rather than an arguments Bundle, which the
     * ValidFragment suppression allows.
     */
    @SuppressLint("ValidFragment")
    public MemberSocialDetails(Members members) {
        this.members = members;
    }

    /**
     * Implemented by the hosting activity: setSubTitle receives this step's title when it is
     * selected, and memberSocial receives the collected ids as JSON on a valid next press and on
     * every back press.
     */
    public interface OnCallback {
        void setSubTitle(String subTitle);

        void memberSocial(JSONObject data);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.frag_mem_social_details, container, false);

        /* Form Initialization */
        maritalStatus = root.findViewById(R.id.maritalStatus);
        denomination = root.findViewById(R.id.memDenomination);
        subCast = root.findViewById(R.id.memSubCast);
        motherTongue = root.findViewById(R.id.memMotherTongue);
        NoOfChildren =  root.findViewById(R.id.memNoOfchildren);
        childrenLivingStatus = root.findViewById(R.id.memChildrenLivingStatus);
        noOfChildren = root.findViewById(R.id.no_of_children);
        clearSubCaste = root.findViewById(R.id.clear_subCast);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // OPTIONS must hold a JSON object, and each group read below must be an object of id keys
        // mapped to display names, since setMemData looks names up with has and get.
        allOptions = sharedPreferences.getString("OPTIONS","");
        JsonObject object = gson.fromJson(allOptions, JsonObject.class);
        clearSubCaste.setVisibility(View.GONE);
        // Reset so a newly inflated view is prefilled once more on the next resume.
        memDataApplied = false;

        /* Form Data Initialization */
        maritalStatusOptions = object.getAsJsonObject("memberMaritalStatus");
        motherTongueOptions = object.getAsJsonObject("motherTongue");
        denominationOptions = object.getAsJsonObject("denomination");
        subcastOptions = object.getAsJsonObject("subCast");
        noOFChildrenOptions = object.getAsJsonObject("noOf");
        childrenLivingStatusOptions = object.getAsJsonObject("childrenLivingStatus");
        JsonObject optionsObject = gson.fromJson(allOptions, JsonObject.class);


        // Fails fast when the host can't receive the step's data.
        if (getContext() instanceof MemberSocialDetails.OnCallback) {
            onCallback = (MemberSocialDetails.OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        /* Click Listeners */
        maritalStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarirtalStatusSelector();
            }
        });

        denomination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openDenominationSelector();
            }
        });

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

        subCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openSubCastSelector();
            }
        });

        motherTongue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openMotherTongueSelector();
            }
        });

        // Clearing returns the sub caste to its unselected text and the "0" id, and hides this
        // button until another sub caste is picked.
        clearSubCaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCast.setText("Select Sub Caste");
                subCastId = "0";
                clearSubCaste.setVisibility(View.GONE);
            }
        });

        return root;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback onNextClickedCallback) {


        // Validation reads the visible labels, not the id fields; on failure a toast is shown and
        // the stepper stays here because goToNextStep is never called.
        if (validate()) {

            // Every value goes in as the stored string, including noOfChildren, which the back
            // path converts to a number.
            JSONObject data = new JSONObject();

            try {
                data.put("maritalStatus", maritalStatusId);
                data.put("subCaste", subCastId);
                data.put("motherTongue", motherTongueId);
                data.put("denomination", denominationId);
                data.put("noOfChildren", NoOfChildrenId);
                data.put("childrenLivingStatus", childrenLivingStatusId);
            }catch (Exception e){
                e.printStackTrace();
            }

            onCallback.memberSocial(data);
            onNextClickedCallback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback onBackClickedCallback) {
        // Back sends the current ids without validation, so partial answers survive a return to
        // the previous step.
        JSONObject data = new JSONObject();

        try {
            data.put("maritalStatus", maritalStatusId);
            data.put("motherTongue", motherTongueId);
            data.put("denomination", denominationId);
            data.put("subCaste", subCastId);
            // If NoOfChildrenId is empty, it is sent as the empty string instead of an int.
            data.put("noOfChildren", NoOfChildrenId.isEmpty() ? NoOfChildrenId : Integer.parseInt(NoOfChildrenId));
            // Example: a children id of "3" is sent as the number 3. If parseInt above throws on a
            // non-numeric id, this key is skipped and the JSON goes out with only the keys put
            // before it.
            data.put("childrenLivingStatus", childrenLivingStatusId);
        } catch (Exception e){
            e.printStackTrace();
        }

        onCallback.memberSocial(data);
        onBackClickedCallback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback onCompleteClickedCallback) {

    }

    /**
     * Returning null reports the step as valid to the stepper; the real checks run in
     * onNextClicked through validate.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
        // Sets the host's subtitle each time the stepper shows this step.
        onCallback.setSubTitle("Social Details");
    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }

    /**
     * Each selector follows one pattern. The option group key goes both to newInstance and into
     * the "optionKey" argument, and the dialog is shown on the activity's platform
     * FragmentManager. The listener writes the picked name to the label and its id to the field,
     * then dismisses the picker.
     */
    private void openMarirtalStatusSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("memberMaritalStatus");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "memberMaritalStatus");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String id) {
                maritalStatus.setText(name);
                maritalStatusId = id;
                picker.dismiss();
            }
        });
    }
    private void openDenominationSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("denomination");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "denomination");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String denominationId) {
                denomination.setText(name);
                // The callback parameter shadows the field, so the outer instance is named
                // explicitly; a bare assignment would change only the parameter.
                MemberSocialDetails.this.denominationId = denominationId;
                picker.dismiss();
            }
        });
    }
    private void openMotherTongueSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("motherTongue");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "motherTongue");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String motherTongueId) {
                motherTongue.setText(name);
                MemberSocialDetails.this.motherTongueId = motherTongueId;
                picker.dismiss();
            }
        });
    }
    private void OpenNoOfChildrenSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("noOf");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "noOf");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String id) {
                NoOfChildren.setText(name);
                NoOfChildrenId = id;
                // Example: picking "None" hides the children container; any other name shows it.
                if (NoOfChildren.getText().equals("None")){
                    noOfChildren.setVisibility(View.GONE);
                }
                else{
                    noOfChildren.setVisibility(View.VISIBLE);
                }
                picker.dismiss();
            }
        });
    }
    private void OpenChildrenLivingStatusSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("childrenLivingStatus");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "childrenLivingStatus");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String childrenLivingStatusId) {
                childrenLivingStatus.setText(name);
                MemberSocialDetails.this.childrenLivingStatusId = childrenLivingStatusId;
                picker.dismiss();
            }
        });
    }
    private void openSubCastSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("subCast");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "subCast");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String subCastId) {
                Log.d(TAG, "NAME => " + name);
                Log.d(TAG, "subCastId => " + subCastId);
                subCast.setText(name);
                MemberSocialDetails.this.subCastId = subCastId;
                // A chosen sub caste can be undone with the clear button shown here.
                clearSubCaste.setVisibility(View.VISIBLE);
                picker.dismiss();
            }
        });
    }

    /**
     * Checks marital status, children living status, mother tongue and denomination in that order,
     * stopping at the first gap with a toast. A label counts as empty when blank or still showing
     * its prompt text. Sub caste is never required. Example: with the children label at "None",
     * the living-status check is skipped even if it still reads "Select".
     */
    private boolean validate() {

        if (maritalStatus.getText().toString().equals("") || maritalStatus.getText().toString().equals("Select Marital Status")) {
            Toasty.error(getContext(), "Please Select Marital Status", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!NoOfChildren.getText().toString().equals("None") && childrenLivingStatus.getText().toString().equals("Select")) {
            Toasty.error(getContext(), "Please enter children living status", Toast.LENGTH_LONG).show();
            return false;
        }
        if (motherTongue.getText().toString().equals("") || motherTongue.getText().toString().equals("Select Mother Tongue")) {
            Toasty.error(getContext(), "Please Select Mother Tongue", Toast.LENGTH_LONG).show();
            return false;
        }
        if (denomination.getText().toString().equals("") || denomination.getText().toString().equals("Select Denomination")) {
            Toasty.error(getContext(), "Please Select Denomination", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Runs only for a member with a positive id and a non-null salutation. For each field, 0 or
     * null leaves the defaults; otherwise the number becomes a string key into its option group. A
     * known key sets both the label and the id; an unknown one clears the id to "" and leaves the
     * label as it was. Example: marital status 4 becomes key "4", and if the group has "4" the
     * label shows its name and maritalStatusId becomes "4".
     */
    private void setMemData() {
        Log.d(TAG, "setMemData: " + members.getId());
        if (members.getId() > 0) {
            Log.d(TAG, "setMemData: " + members.getSalutation());
            if (members.getSalutation() != null) {
                if (members.getMaritalStatus() != 0) {
                    Log.d(TAG, "setMemData: " + members.getMaritalStatus());
                    String id = String.valueOf(members.getMaritalStatus());
                    if (maritalStatusOptions.has(id)) {
                        maritalStatus.setText(maritalStatusOptions.get(id).getAsString());
                        maritalStatusId = id;
                    } else {
                        maritalStatusId = "";
                    }
                }
                if (members.getNoOfChildren() != null) {
                    String id = String.valueOf(members.getNoOfChildren());
                    Log.d(TAG, "setMemData: " + members.getNoOfChildren());
                    // The container is toggled from the raw id before the lookup: "1" hides it and
                    // any other id shows it, even one missing from the options.
                    if (id.equals("1")) {
                        Log.d(TAG, "setMemData: if");
                        noOfChildren.setVisibility(View.GONE);
                    }
                    else{
                        Log.d(TAG, "setMemData: else");
                        noOfChildren.setVisibility(View.VISIBLE);
                    }
                    if (noOFChildrenOptions.has(id)) {


                        NoOfChildren.setText(noOFChildrenOptions.get(id).getAsString());
                        NoOfChildrenId = id;
                    } else {
                        NoOfChildrenId = "";

                    }

                }
                if (members.getChildrenLivingStatus() != null) {
                    String id = String.valueOf(members.getChildrenLivingStatus());
                    if (childrenLivingStatusOptions.has(id)) {

                        childrenLivingStatus.setText(childrenLivingStatusOptions.get(id).getAsString());
                        childrenLivingStatusId = id;
                    } else {
                        childrenLivingStatusId = "";

                    }
                }
                if (members.getMotherTongue() != 0) {
                    String id = String.valueOf(members.getMotherTongue());

                    if (motherTongueOptions.has(id)) {
                        motherTongue.setText(motherTongueOptions.get(id).getAsString());
                        motherTongueId = id;
                    } else {
                        motherTongueId = "";

                    }
                }
                if (members.getDenomination() != 0) {
                    String id = String.valueOf(members.getDenomination());

                    if (denominationOptions.has(id)) {
                        denomination.setText(denominationOptions.get(id).getAsString());
                        denominationId = id;
                    } else {
                        denominationId = "";

                    }
                }
                // Sub caste also drives the clear button; an unknown id resets it to "0" with
                // prompt text and a hidden clear button.
                if (members.getSubCast() != 0) {
                    String id = String.valueOf(members.getSubCast());

                    if (subcastOptions.has(id)) {
                        subCast.setText(subcastOptions.get(id).getAsString());
                        subCastId = id;
                        clearSubCaste.setVisibility(View.VISIBLE);
                    } else {
                        clearSubCaste.setVisibility(View.GONE);
                        subCast.setText("Select SubCast");
                        subCastId = "0";

                    }
                }

            }
        }
    }
    /**
     * setMemData runs on the first resume after the view is created, so later picks are kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!memDataApplied) {
            memDataApplied = true;
            setMemData();
        }
    }
}
