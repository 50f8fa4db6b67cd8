/*
 * Lets the user pick who a member profile is for from eight tappable tiles, as one step of a
 * stepper wizard. onCreateView inflates the layout, requires the host context to implement
 * OnCallback, and wires each tile to store its code in createdForId and redraw the highlight.
 * onResume then preloads any code already held in the Members object, once per created view.
 * createdForId is the only selection state: onNextClicked checks that it is non-empty before
 * sending {"profileCreatedBy": code} to the host and advancing, while onBackClicked sends it
 * unchecked and steps back. onSelected hides the keyboard and sets the host subtitle whenever the
 * step becomes current.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MemberWhoIsThisProfileFor extends Fragment implements BlockingStep {
    /**
     * Gson instance used only to parse the stored OPTIONS string into a JsonObject.
     */
    Gson gson = new Gson();
    /**
     * Host callback, assigned from the context in onCreateView; Next, Back and onSelected all call
     * it, so it must be set before any of them run.
     */
    private OnCallback onCallback;
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Log tag taken from MemberBasicInfo, so this fragment's entries appear under that class's
     * name.
     */
    private static final String TAG = MemberBasicInfo.class.getSimpleName();
    /**
     * Member being edited, handed in by the constructor; its profileCreatedBy seeds the selection
     * and getNoOfChildren is logged on inflation, so it must not be null.
     */
    Members members;
    LinearLayout self,relative,son,daughter,brother,sister,client,friend;
    View view;
    /**
     * createdForId holds the selected tile's code and starts as "", which validate treats as no
     * selection; allOptions stays null until onCreateView reads preferences.
     */
    String allOptions,createdForId= "";
    /**
     * The profileCreatedBy object from the stored options, or null when no options are saved.
     */
    JsonObject createdByOptions;
    /**
     * Guards setMemData so preloading from members happens at most once per created view;
     * onCreateView clears it.
     */
    private boolean memDataApplied = false;
    /**
     * The lint suppression covers this non-default constructor, which is how the member reaches
     * the fragment.
     */
    @SuppressLint("ValidFragment")
    public MemberWhoIsThisProfileFor(Members members) {
        this.members = members;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView:CHILD"+members.getNoOfChildren());
         view = inflater.inflate(R.layout.fragment_selection, container, false);
        // Cleared so the next onResume copies the member's value into this freshly inflated view.
        memDataApplied = false;

        // Options come from the app-private USER_PREFERENCES file under the key OPTIONS.
        sharedPreferences = getContext().
                getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // An absent OPTIONS entry falls back to "". The parse below leaves createdByOptions null
        // when nothing is stored.
        allOptions = sharedPreferences.getString("OPTIONS","");


        // Tiles are looked up once per inflation; every click handler and setMemData paint these
        // same eight fields.
        self = (LinearLayout) view.findViewById(R.id.profile_for_self_container);
        relative = (LinearLayout) view.findViewById(R.id.profile_for_relatives_container);
        son = (LinearLayout) view.findViewById(R.id.profile_for_son_container);
        daughter = (LinearLayout) view.findViewById(R.id.profile_for_daughter_container);
        brother = (LinearLayout) view.findViewById(R.id.profile_for_brother_container);
        sister = (LinearLayout) view.findViewById(R.id.profile_for_sister_container);
        client = (LinearLayout) view.findViewById(R.id.profile_for_client_container);
        friend = (LinearLayout) view.findViewById(R.id.profile_for_friend_container);


        // Gson returns null for the "" fallback, which is why the next line checks before reading
        // profileCreatedBy.
        JsonObject parsedOptions = gson.fromJson(allOptions,JsonObject.class);
        createdByOptions = parsedOptions != null
                ? parsedOptions.getAsJsonObject("profileCreatedBy") : null;




        // Fails fast when the host does not implement OnCallback, since the cast below and every
        // later callback depend on it.
        if (!(getContext() instanceof MemberWhoIsThisProfileFor.OnCallback)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        onCallback = (MemberWhoIsThisProfileFor.OnCallback) getContext();


        // Each tile handler follows one pattern: store its code, then paint itself red_border and
        // the other seven border_bottom_right_gray, so exactly one tile is highlighted. Codes are
        // self 1, relative 11, son 4, daughter 5, brother 6, sister 7, client 12, friend 8; they
        // are not in tile order, and setMemData must map them back to the same tiles.
        self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               createdForId = "1";
                self.setBackground(getResources().getDrawable(R.drawable.red_border));
                relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));

            }
        });

        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createdForId = "11";



                self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                relative.setBackground(getResources().getDrawable(R.drawable.red_border));
                son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));



            }
        });

        son.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createdForId = "4";

                self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                son.setBackground(getResources().getDrawable(R.drawable.red_border));
                daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));



            }
        });
        daughter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createdForId = "5";

                self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                daughter.setBackground(getResources().getDrawable(R.drawable.red_border));
                brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));






            }
        });
        brother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createdForId = "6";


                self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                brother.setBackground(getResources().getDrawable(R.drawable.red_border));
                sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));




            }
        });
        sister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createdForId = "7";

                self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                sister.setBackground(getResources().getDrawable(R.drawable.red_border));
                client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));

            }
        });
        client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createdForId = "12";


                self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                client.setBackground(getResources().getDrawable(R.drawable.red_border));
                friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));



            }
        });
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createdForId = "8";



                self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
                friend.setBackground(getResources().getDrawable(R.drawable.red_border));




            }
        });




        return view;
    }
    /**
     * Opens a GlobalPicker over the profileCreatedBy option list in the activity's FragmentManager
     * under the tag COUNTRY_CODE_PICKER. Its listener only dismisses the picker, so choosing an
     * entry leaves createdForId and the tile highlights unchanged.
     */
    private  void OpenProfileCreatedBySelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("profileCreatedBy");
        Bundle args = new Bundle();
        // The option key is passed both to newInstance and in the arguments bundle.
        args.putString("optionKey","profileCreatedBy");
        picker.setArguments(args);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String option, String description) {
                picker.dismiss();
            }
        });
    }

    /**
     * Accepts any non-empty code, including one that matches no tile. On "" it shows an error
     * toast and returns false, so onNextClicked does not advance.
     */
    private boolean validate() {
        if(!createdForId.equals("") && !createdForId.equals(null)){
            return true;

        }
        else {
            Toasty.error(getContext(), "Please Select Profile Created By", Toast.LENGTH_LONG).show();
            return false;
        }


    }
    /**
     * Copies profileCreatedBy from members into createdForId and highlights the matching tile.
     * When members holds null, nothing changes and any tile tapped earlier stays selected. All
     * tiles are reset to gray first, then one turns red: for example "6" leaves the other seven
     * gray and marks brother. An unmatched code such as "3" leaves every tile gray while
     * createdForId keeps "3", which still passes validate.
     */
    private void setMemData(){



        if(members.getProfileCreatedBy()!=null){
            createdForId = members.getProfileCreatedBy();

            self.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
            relative.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
            son.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
            daughter.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
            brother.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
            sister.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
            client.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));
            friend.setBackground(getResources().getDrawable(R.drawable.border_bottom_right_gray));

            // Matching is exact string equality, so a code must be stored exactly as the click
            // handlers write it, e.g. "4" rather than "04".
            if(createdForId.equals("1")){
                self.setBackground(getResources().getDrawable(R.drawable.red_border));

            }

            else if(createdForId.equals("11")){
                relative.setBackground(getResources().getDrawable(R.drawable.red_border));

            }
            else if(createdForId.equals("4")){
                son.setBackground(getResources().getDrawable(R.drawable.red_border));

            }
            else if(createdForId.equals("5")){
                daughter.setBackground(getResources().getDrawable(R.drawable.red_border));

            }

            else if(createdForId.equals("6")){
                brother.setBackground(getResources().getDrawable(R.drawable.red_border));

            }
            else if(createdForId.equals("7")){
                sister.setBackground(getResources().getDrawable(R.drawable.red_border));

            }
            else if(createdForId.equals("12")){
                client.setBackground(getResources().getDrawable(R.drawable.red_border));

            }
            else if(createdForId.equals("8")){
                friend.setBackground(getResources().getDrawable(R.drawable.red_border));

            }

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs once per created view, so a tile tapped before the fragment was paused is kept
        // when it resumes, although the host writes the tap into members only on Next or Back.
        if (!memDataApplied) {
            memDataApplied = true;
            setMemData();
        }
    }

    /**
     * This is the step's real gate: verifyStep always passes, so blocking happens here by not
     * calling goToNextStep when validate fails.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
if(validate()){
    // The payload is a single-key object, e.g. {"profileCreatedBy":"4"} after tapping son.
    JSONObject step11 = new JSONObject();
    // JSONObject.put declares the checked JSONException, so the call has to be wrapped; a failure
    // is only printed and the possibly empty object is still sent.
    try {
        step11.put("profileCreatedBy",createdForId);
        Log.d(TAG, "onNextClicked: "+step11.toString());
    } catch (Exception e) {
        e.printStackTrace();
    }

    // The host is notified before the stepper moves, so it holds the selection by the time the
    // next step appears.
    onCallback.profileFor(step11);
    callback.goToNextStep();
}

    }

    /**
     * Left empty: this step takes no action when the stepper reports completion.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Unlike Next there is no validation: an empty "" is sent as well, so going back is always
     * allowed and the host receives whatever is currently selected.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Go to the previous step.
        JSONObject step11 = new JSONObject();
        try {
            step11.put("profileCreatedBy",createdForId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        onCallback.profileFor(step11);

        callback.goToPrevStep();
    }

    /**
     * Always null, so the stepper never reports an error for this step and the check lives in
     * onNextClicked instead.
     */
    @Override
    @Nullable
    public VerificationError verifyStep() {
        // Return null to enable the Next button.
        return null;
    }

    /**
     * Called when the stepper shows this step. It hides the soft keyboard through the inflated
     * view's window token, so onCreateView must have run first, then updates the host subtitle.
     */
    @Override
    public void onSelected() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        this.onCallback.setSubTitle("Who is This Profile For ?");

    }

    /**
     * Empty because verifyStep never returns an error to report.
     */
    @Override
    public void onError(@NonNull VerificationError error) {
    }


    /**
     * Host contract: profileFor receives this step's JSONObject on both Next and Back, and
     * setSubTitle receives the step's heading when it is selected.
     */
    public interface OnCallback {
        void profileFor(JSONObject response);
        void setSubTitle(String text);

    }
}
