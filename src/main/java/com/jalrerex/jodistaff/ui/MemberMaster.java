/*
 * Builds the basic-info step of a member form inside a stepper: title, names, gender, date of
 * birth, blood group, marital status, mother tongue, denomination, subCast, religious values and
 * birth place. onCreateView binds the views, reads the option tables stored as JSON under
 * "OPTIONS" in shared preferences, and ties each selector field to a GlobalPicker opened with the
 * matching option key. Each pick puts the display name in the view and the option id in a field.
 * The first onResume after each new view fills the form from the Members object. On next, validate
 * must pass before the values go to the host activity through OnCallback; on back they go
 * unvalidated. The birth place arrives as a PlacesSelector activity result.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor takes a Members, so this annotation silences lint's check that fragments
 * have a public no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MemberMaster extends Fragment implements BlockingStep, DatePickerDialog.OnDateSetListener {
    /**
     * Shared preferences file that onCreateView reads for the "OPTIONS" JSON and the
     * "memberMaritalStatus" value.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "MemberMaster";

    private TextView salutation,gender,bloodGroup,maritalStatus,motherTongue,denomination,subCast,religiousValues, citySelector;
    private OnCallback onCallback;
    private ImageView ivDateDelete;
    private DatePickerDialog dpd;
    /**
     * Option ids of the current picks, sent in the step's JSON. salutationId has no initial value,
     * so it stays null until a pick or setMemData sets it; the others start empty.
     */
    String salutationId;
    String genderId = "";
    String bloodGroupId = "";
    String motherTongueId = "";
    String denominationId = "";
    String subCastId = "";
    String religiousValuesId = "";
    /**
     * Each table maps an option id string to its display name; setMemData looks ids up with
     * has(id) and get(id).getAsString().
     */
    JsonObject salutationOptions,genderOptions,bloodGroupOptions,maritalStatusOptions,motherTongueOptions,denominationOptions,
            subcastOptions,relogiousValuesOptions;
    private JsonObject specialGroupOptions;
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    String allOptions;
    SharedPreferences.Editor editor;
    LinearLayout birthPlaceCont;
    /**
     * showDate applies the age-based maximum date only while this is 0; both date-of-birth
     * listeners set it to 0 before opening the picker.
     */
    int setDateFlag = 0;
    /**
     * Coordinates of the last place picked in onActivityResult, written into the birth place JSON
     * as "lat" and "lng".
     */
    double locationLat = 0;
    double locationLon = 0;
    /**
     * locationName and locationPlace are sent as "birthPlace" and "birthPlaceInfo"; locationPlace
     * holds a JSON object string, either built in onActivityResult or copied from members.
     */
    String locationName = "";
    String locationPlace = "";
    String memberMaritalStatus;
    private String maritalStatusId = "";
    private TextInputLayout dateOfJoiningLayout;
    private int age = 0;

    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    private EditText firstName;
    private EditText middleName;
    private EditText lastName;

    private EditText dateOfBirth;

    ZDBHelper dbHelper = new ZDBHelper();
    private String startTimeText;
    Members members;
    /**
     * Cleared in onCreateView and set in onResume, so setMemData runs once for each view that is
     * created.
     */
    private boolean memDataApplied = false;

    /**
     * The member whose stored values pre-fill the form; onActivityResult also writes the chosen
     * birth place back into it.
     */
    public MemberMaster(Members members) {
        this.members = members;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_mem_master, container, false);
        // A new view has empty widgets, so the stored member data has to be applied again on the
        // next onResume.
        memDataApplied = false;

        salutation = v.findViewById(R.id.salutation);
        firstName = v.findViewById(R.id.empFirstName);
        middleName =  v.findViewById(R.id.empMiddleName);
        lastName =  v.findViewById(R.id.empLastName);
        gender =  v.findViewById(R.id.gender);
        dateOfBirth =  v.findViewById(R.id.dateOfBirth);

        maritalStatus =  v.findViewById(R.id.maritalStatus);
        ivDateDelete =  v.findViewById(R.id.iv_date_delete);

        denomination =  v.findViewById(R.id.memDenomination);
        subCast =  v.findViewById(R.id.memSubCast);
        motherTongue =  v.findViewById(R.id.memMotherTongue);
        bloodGroup =  v.findViewById(R.id.memBloodGroup);
        religiousValues =  v.findViewById(R.id.memReligiousValues);
        citySelector = v.findViewById(R.id.locationSelector);
        birthPlaceCont =  v.findViewById(R.id.birthPlaceCont);

        // onCreateView runs while the fragment is attached, so getContext() gives the host
        // activity here.
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");

        memberMaritalStatus= sharedPreferences.getString("memberMaritalStatus", "");
        Log.d(TAG, "onCreateView: SP :" + memberMaritalStatus);

        // "OPTIONS" must already hold a JSON object. With the empty default, Gson returns null and
        // the next line throws; a missing key leaves its table null, and setMemData then fails on
        // has().
        JsonObject options = gson.fromJson(allOptions, JsonObject.class);
        salutationOptions = options.getAsJsonObject("salutation");
        specialGroupOptions = options.getAsJsonObject("specialGroup");
        genderOptions = options.getAsJsonObject("gender");
        bloodGroupOptions = options.getAsJsonObject("bloodGroup");
        maritalStatusOptions = options.getAsJsonObject("memberMaritalStatus");
        motherTongueOptions = options.getAsJsonObject("motherTongue");
        denominationOptions = options.getAsJsonObject("denomination");
        subcastOptions = options.getAsJsonObject("subCast");
        relogiousValuesOptions = options.getAsJsonObject("religiousValues");


        JsonObject allOptions = gson.fromJson(this.allOptions, JsonObject.class);
        // The host activity must implement OnCallback, because both the next and back handlers and
        // onSelected call it. Any other host makes view creation fail with a RuntimeException.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        birthPlaceCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens PlacesSelector; the chosen place arrives later in onActivityResult.
                openLocationSelector();
            }
        });

        /*
            Callbacks for date picker
        */


        dateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus the picker opens on the entered date, or on today when the
                // field is empty. The click listener below repeats this so a tap on an already
                // focused field opens the picker again.
                if (hasFocus==true){
                    setDateFlag=0;
                    if(dateOfBirth.getText() != null && !dateOfBirth.getText().toString().trim().equals("")){
                        // The displayed text is parsed back into a Date so the picker starts on
                        // the day already entered; Calendar.MONTH is zero-based and goes to
                        // showDate unchanged.
                        Date dateOfBirthDate = CommonHelper.getDateObject(dateOfBirth.getText().toString());
                        Calendar c=Calendar.getInstance();
                        c.setTime(dateOfBirthDate);
                        showDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                    else{
                        Calendar c=Calendar.getInstance();
                        showDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                }
            }
        });

        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the focus listener: reset the flag so the age limit applies, then
                // open the picker on the entered date or today.
                setDateFlag = 0;
                if(dateOfBirth.getText() != null && !dateOfBirth.getText().toString().trim().equals("")){
                    Date dateOfBirthDate = CommonHelper.getDateObject(dateOfBirth.getText().toString());
                    Calendar c=Calendar.getInstance();
                    c.setTime(dateOfBirthDate);
                    showDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
                else{
                    Calendar c=Calendar.getInstance();
                    showDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });

        salutation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSalutationSelector();
            }
        });

        maritalStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selector field opens a GlobalPicker for its own option key; the helpers
                // below differ only in the key and in which view and id field they fill.
                openMarirtalStatusSelector();
            }
        });
        denomination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDenominationSelector();
            }
        });
        subCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSubCastSelector();
            }
        });
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGenderSelector();
            }
        });
        motherTongue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMotherTongueSelector();
            }
        });
        bloodGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBloodGroupSelector();
            }
        });
        religiousValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReligiousValueSelector();
            }
        });

        return v;
    }


    /*
        BlockingStep Override Methods
    */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper move on without an error; the real check happens in
        // onNextClicked through validate, which can stop the step.
        return null;
    }
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // When validate fails it has already shown a toast, and the step stays put because
        // goToNextStep is not called.
        if(validate()){
            JSONObject basicValues = new JSONObject();
            try{
                // The displayed date is turned into a timestamp string by CommonHelper before
                // sending; the back handler sends the raw display text instead.
                String mStartTime1 = CommonHelper.getTimestamp(dateOfBirth.getText().toString());

                // org.json's put drops a key whose value is null, so an unset salutationId leaves
                // "salutation" out of the object.
                basicValues.put("salutation",salutationId);
                basicValues.put("firstName",firstName.getText().toString());
                basicValues.put("middleName",middleName.getText().toString());
                basicValues.put("lastName",lastName.getText().toString());
                basicValues.put("gender",genderId);
                basicValues.put("bloodGroup",bloodGroupId);
                basicValues.put("dateOfBirth",mStartTime1);
                basicValues.put("maritalStatus",maritalStatusId);
                basicValues.put("subCaste",subCastId);
                basicValues.put("motherTongue",motherTongueId);
                basicValues.put("denomination",denominationId);
                basicValues.put("religiousValues",religiousValuesId);
                basicValues.put("birthPlace",locationName);
                basicValues.put("birthPlaceInfo",locationPlace);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The host receives this step's values before the stepper moves, so it holds them when
            // the next step shows.
            onCallback.memMaster(basicValues);
            callback.goToNextStep();
        }

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // No validation here, so partly filled input still reaches the host when going back. The
        // key set differs from next: "dateOfBirth" is display text, "subCaste" is left out, and
        // "birthTime" is added from startTimeText.
        JSONObject basicValues = new JSONObject();
        try{
            basicValues.put("salutation",salutationId);
            basicValues.put("firstName",firstName.getText().toString());
            basicValues.put("middleName",middleName.getText().toString());
            basicValues.put("lastName",lastName.getText().toString());
            basicValues.put("gender",genderId);
            basicValues.put("bloodGroup",bloodGroupId);

            basicValues.put("dateOfBirth",dateOfBirth.getText().toString());
            basicValues.put("maritalStatus",maritalStatusId);
            basicValues.put("motherTongue",motherTongueId);
            basicValues.put("denomination",denominationId);
            basicValues.put("religiousValues",religiousValuesId);
            // startTimeText is not assigned in this class, so put receives null here and the key
            // is left out.
            basicValues.put("birthTime",startTimeText);
            basicValues.put("birthPlace",locationName);
            basicValues.put("birthPlaceInfo",locationPlace);
        }catch (Exception e){
            e.printStackTrace();
        }
        onCallback.memMaster(basicValues);
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onSelected() {
        // Each time the stepper shows this step, the host's subtitle is set to "Basic Info".
        onCallback.setSubTitle("Basic Info");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // The picker's month is zero-based, as CommonHelper.formatDate receives it. The text
        // written here is what validate checks and what onNextClicked turns into a timestamp.
        String dateStr =  CommonHelper.formatDate(year,monthOfYear,dayOfMonth);

        dateOfBirth.setText(dateStr);
    }

    void showDate(int year, int month, int day, int spinnerTheme) {
        // With the flag at 0, the latest allowed birth date is today's day and month shifted back
        // by years. For current year Y, genderId "1" caps it at Y−21 and any other genderId, empty
        // included, at Y−18.
        if(setDateFlag == 0){
            Calendar maxDate=Calendar.getInstance();
            int setMaxYear = 0;
            if(genderId.equals("1")){
                setMaxYear = maxDate.get(Calendar.YEAR) - 21;
            }else{
                setMaxYear = maxDate.get(Calendar.YEAR) - 18;
            }
            // maxDate takes the zero-based Calendar month, matching how defaultDate receives the
            // month.
            new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .maxDate(setMaxYear, maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show();
        }else{
            new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .build()
                    .show();
        }
    }

    private void openSalutationSelector(){
        // The option key goes both to newInstance and to the "optionKey" argument; the same
        // pattern repeats in each selector below.
        final GlobalPicker picker = GlobalPicker.newInstance("salutation");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "salutation");
        picker.setArguments(bundle);
        // The dialog goes through the activity's framework fragment manager rather than this
        // support fragment's manager.
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        // The listener is attached after show; a pick reaches this fragment only through it. It
        // stores the display name in the view and the option id in salutationId.
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                salutation.setText(name);
                salutationId = optionId;
                picker.dismiss();
            }
        });
    }

    private void openMarirtalStatusSelector(){
        // Marital status uses the "memberMaritalStatus" option key, the same key setMemData's
        // table was read from in onCreateView.
        final GlobalPicker picker = GlobalPicker.newInstance("memberMaritalStatus");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "memberMaritalStatus");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                maritalStatus.setText(name);
                // validate checks the text of this view; the id stored here is what goes into the
                // step's JSON.
                maritalStatusId = optionId;
                picker.dismiss();
            }
        });
    }
    private void openDenominationSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("denomination");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "denomination");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                denomination.setText(name);
                denominationId = optionId;
                picker.dismiss();
            }
        });
    }

    private void openSubCastSelector(){
        // Uses the "subCast" key; onNextClicked sends the chosen id as "subCaste".
        final GlobalPicker picker = GlobalPicker.newInstance("subCast");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "subCast");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                subCast.setText(name);
                subCastId = optionId;
                picker.dismiss();
            }
        });
    }

    private void openGenderSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("gender");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "gender");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                gender.setText(name);
                // genderId is the value showDate compares with "1" when it picks the 18- or
                // 21-year limit.
                genderId = optionId;
                picker.dismiss();
                // The date of birth is cleared because its allowed range depends on gender.
                // Without this, a date valid under the 18-year limit could stay after switching to
                // id "1", which needs 21.
                dateOfBirth.setText("");
            }
        });
    }

    private void openMotherTongueSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("motherTongue");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "motherTongue");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                motherTongue.setText(name);
                motherTongueId = optionId;
                picker.dismiss();
            }
        });
    }

    private void openBloodGroupSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("bloodGroup");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "bloodGroup");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                bloodGroup.setText(name);
                bloodGroupId = optionId;
                picker.dismiss();
            }
        });
    }
    private void openReligiousValueSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("religiousValues");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "religiousValues");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String optionId) {
                religiousValues.setText(name);
                religiousValuesId = optionId;
                picker.dismiss();
            }
        });
    }

    private boolean validate() {
        // Checks run in a fixed order and only the first failure shows a toast, then false is
        // returned. The salutation check wraps all the others, so with no salutation only its
        // message appears. For example, a chosen salutation and an empty first name give "Please
        // Select First Name" and false. Middle name is never checked.
        if(!salutation.getText().toString().equals("") && !salutation.getText().toString().equals("Select Salutation") ){
            if (firstName.getText().toString().equals("") ){
                Toasty.error(getContext(), "Please Select First Name", Toast.LENGTH_LONG).show();
            }
            else if (lastName.getText().toString().equals("") ){
                Toasty.error(getContext(), "Please Select Last Name", Toast.LENGTH_LONG).show();
            }
            else if (genderId.toString().equals("") ){
                Toasty.error(getContext(), "Please Select Gender", Toast.LENGTH_LONG).show();
            }
            else if (dateOfBirth.getText().toString().equals("")){
                Toasty.error(getContext(), "Please Select Date Of Birth", Toast.LENGTH_LONG).show();
            }
            else if (bloodGroup.getText().toString().equals("") || bloodGroup.getText().toString().equals("Select Blood Group") ){
                Toasty.error(getContext(), "Please Select Blood Group", Toast.LENGTH_LONG).show();
            }
            else if (maritalStatus.getText().toString().equals("") || maritalStatus.getText().toString().equals("Select Marital Status") ){
                Toasty.error(getContext(), "Please Select Marital Status", Toast.LENGTH_LONG).show();
            }
            else if (motherTongue.getText().toString().equals("") || motherTongue.getText().toString().equals("Select Mother Tongue") ){
                Toasty.error(getContext(), "Please Select Mother Tongue", Toast.LENGTH_LONG).show();
            }
            else if (denomination.getText().toString().equals("") || denomination.getText().toString().equals("Select Denomination") ){
                Toasty.error(getContext(), "Please Select enter Denomination", Toast.LENGTH_LONG).show();
            }
            else if (subCast.getText().toString().equals("") || subCast.getText().toString().equals("Select SubCast") ){
                Toasty.error(getContext(), "Please Select enter SubCast", Toast.LENGTH_LONG).show();
            }
            else if (religiousValues.getText().toString().equals("") || religiousValues.getText().toString().equals("Select Religious Values") ){
                Toasty.error(getContext(), "Please Select Religious Values", Toast.LENGTH_LONG).show();
            }
            else{
                return true;
            }
        }else{
            Toasty.error(getContext(), "Please Select Salutation", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Implemented by the host activity. memMaster receives this step's values on both next and
     * back; setSubTitle is called when the step is selected.
     */
    public interface OnCallback {

        void memMaster(JSONObject data);
        void setSubTitle(String text);
    }

    /**
     * Runs only for a member with a positive id. Each stored numeric id becomes a string key and
     * is looked up in its option table: found shows the name and keeps the id, not found clears
     * the id. A null or 0 value leaves that field as it is. For example, gender 2 becomes key "2";
     * if genderOptions has "2", its name shows and genderId becomes "2".
     */
    private void setMemData() {
        Log.d(TAG, "setMemData: " + members.getId());
        if(members.getId() > 0){
            Log.d(TAG, "setMemData: "+ members.getSalutation());
            // Copied so next and back send the stored birth place even when the user does not open
            // the place picker again.
            locationName = members.getBirthLocationName();
            locationPlace = members.getBirthLocationPlace();
            if(members.getSalutation() != null){
                String salutationId = String.valueOf(members.getSalutation());
                if(salutationOptions.has(salutationId)){
                    salutation.setText(salutationOptions.get(salutationId).getAsString());
                    this.salutationId = salutationId;
                }else{
                    // For salutation and gender an unknown id also resets the view to its
                    // placeholder, which validate rejects.
                    salutation.setText("Select Salutation");
                    this.salutationId = "";
                }
            }
            if(members.getFirstName() != null){
                firstName.setText(members.getFirstName());
            }
            if(members.getMiddleName()!= null ){
                middleName.setText(members.getMiddleName());
            }
            if(members.getLastName() != null){
                lastName.setText(members.getLastName());
            }
            if(members.getGender() != 0){
                String genderId = String.valueOf(members.getGender());
                if(genderOptions.has(genderId)){
                    gender.setText(genderOptions.get(genderId).getAsString());
                    this.genderId = genderId;
                }else{
                    gender.setText("Select Gender");
                    this.genderId = "";
                }
            }
            if(members.getDateofBirth() != null){
                // The stored date is formatted for display; this same text is later parsed by
                // getDateObject and getTimestamp.
                dateOfBirth.setText(CommonHelper.formatDate(members.getDateofBirth()));
            }
            if(members.getBloodGroup() != 0){
                String bloodGroupId = String.valueOf(members.getBloodGroup());
                if(bloodGroupOptions.has(bloodGroupId)){
                    bloodGroup.setText(bloodGroupOptions.get(bloodGroupId).getAsString());
                    this.bloodGroupId = bloodGroupId;
                }else{
                    // For this and the tables below, an unknown id clears only the stored id; the
                    // view keeps whatever text it had.
                    this.bloodGroupId = "";
                }
            }
            if(members.getMaritalStatus() != 0){
                Log.d(TAG, "setMemData: "+ members.getMaritalStatus());
                String maritalStatusId = ""+members.getMaritalStatus();
                if(maritalStatusOptions.has(maritalStatusId)){
                    maritalStatus.setText(maritalStatusOptions.get(maritalStatusId).getAsString());
                    this.maritalStatusId = maritalStatusId;
                }else{
                    this.maritalStatusId = "";
                }
            }
            if(members.getMotherTongue() != 0){
                String motherTongueId = String.valueOf(members.getMotherTongue());
                if(motherTongueOptions.has(motherTongueId)){
                    motherTongue.setText(motherTongueOptions.get(motherTongueId).getAsString());
                    this.motherTongueId = motherTongueId;
                }else{
                    this.motherTongueId = "";
                }
            }
            if(members.getDenomination() != 0){
                String denominationId = String.valueOf(members.getDenomination());
                if(denominationOptions.has(denominationId)){
                    denomination.setText(denominationOptions.get(denominationId).getAsString());
                    this.denominationId = denominationId;
                }else{
                    this.denominationId = "";
                }
            }
            if(members.getSubCast() != 0){
                String subCastId = String.valueOf(members.getSubCast());
                if(subcastOptions.has(subCastId)){
                    subCast.setText(subcastOptions.get(subCastId).getAsString());
                    this.subCastId = subCastId;
                }else{
                    this.subCastId = "";
                }
            }
            if(members.getReligiousValues() != 0){
                String religiousValuesId = String.valueOf(members.getReligiousValues());
                if(relogiousValuesOptions.has(religiousValuesId)){
                    religiousValues.setText(relogiousValuesOptions.get(religiousValuesId).getAsString());
                    this.religiousValuesId = religiousValuesId;
                }else{
                    this.religiousValuesId = "";
                }
            }
            try {
                // The stored place text is parsed only as a check: the city label is set just when
                // it is a valid JSON object, and on a parse error the label is left unchanged.
                JSONObject jsonObject = new JSONObject(members.getBirthLocationPlace());
                // A reload shows the place name, while a fresh pick in onActivityResult shows the
                // address.
                citySelector.setText(members.getBirthLocationName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    private void openLocationSelector() {
        Intent intent = new Intent(getContext(), PlacesSelector.class);
        // Asks PlacesSelector for cities; because this fragment starts the activity, the result
        // comes back to its onActivityResult with request code 111.
        intent.putExtra("type","(cities)");
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setMemData runs once per created view, so returning from the place selector keeps the
        // values the user has entered since.
        if (!memDataApplied) {
            memDataApplied = true;
            setMemData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with this fragment's request code is handled. The "location_data"
        // extra must be a JSON object with country, state, city, area, address, lat, lon, name and
        // locationId. Any missing key outside the try below makes get return null and the call on
        // it throw.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                String placeData =  data.getStringExtra("location_data");

                Log.d(TAG +":TEST" , placeData);
                JsonObject citydata =  gson.fromJson(placeData, JsonObject.class);
                String country = citydata.get("country").getAsString();
                String state = citydata.get("state").getAsString();
                String city = citydata.get("city").getAsString();
                String area = citydata.get("area").getAsString();
                String address = citydata.get("address").getAsString();

                // This object becomes the "birthPlaceInfo" value: the incoming "lon" is stored
                // under "lng", and "name" and "locationId" are copied as they are.
                JsonObject city1 = new JsonObject();

                locationLat = citydata.get("lat").getAsDouble();
                locationLon = citydata.get("lon").getAsDouble();
                locationName = citydata.get("name").getAsString();
                // If "locationId" is missing, the first addProperty throws, the catch swallows it,
                // and locationPlace ends up as "{}".
                try {
                    city1.addProperty("locationId", citydata.get("locationId").getAsString());
                    city1.addProperty("name", citydata.get("name").getAsString());
                    city1.addProperty("country", country);
                    city1.addProperty("state", state);
                    city1.addProperty("city", city);
                    city1.addProperty("area", area);
                    city1.addProperty("address", address);
                    city1.addProperty("lat", locationLat);
                    city1.addProperty("lng", locationLon);
                    Log.d("PARAM ", " : " + city1.toString() );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG , "city::"+ locationName);

                locationPlace = city1.toString();
                // The birth place is written back to members because setMemData runs again
                // when the view is created anew. For a saved member, setMemData reloads
                // locationName and locationPlace from members, so without this the new choice
                // would be replaced.
                members.setBirthLocationPlace(locationPlace);
                members.setBirthLocationName(locationName);

                Log.d("ITSHASBEENCALLED" , "" + citydata.get("address").toString());
                // The label shows the address rather than the place name, while "birthPlace" in
                // the step's JSON carries the name.
                citySelector.setText(address);
                Log.d(TAG , "place1"+city1);

            }

        } else  {
            // A cancelled or failed pick leaves the previous birth place values and label
            // unchanged.
            Log.d("INSIDE Not OK" , "");
        }
    }
}
