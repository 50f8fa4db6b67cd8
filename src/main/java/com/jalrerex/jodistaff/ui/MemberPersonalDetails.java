/*
 * Runs one step of a stepper form that collects a member's personal details: date of birth, birth
 * place, blood group, body type, height, weight, disability and skin tone. Option lists come from
 * a JSON string saved in shared preferences, where each group maps an option key to its label.
 * Each picker shows the label in a TextView and keeps the key in a matching id field. On the first
 * resume after each view is created, the fields are filled from the Members object. Next validates
 * the fields and sends the ids to the host activity through OnCallback. Back sends them without
 * validating, and the birth place is filled in from the result of a separate place-selector
 * activity.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONObject;

/**
 * Lint flags fragments without a no-argument constructor. This one receives its Members through
 * the constructor below instead of through arguments.
 */
@SuppressLint("ValidFragment")
public class MemberPersonalDetails extends Fragment implements BlockingStep,DatePickerDialog.OnDateSetListener {

    /**
     * onActivityResult compares against this code to recognise the result coming back from
     * PlacesSelector.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    /**
     * Each *Id field holds the option key chosen in a picker or loaded in setMemData. An empty
     * string means nothing is chosen or the stored code was not found in the options. These values
     * go into the outgoing JSON unchanged.
     */
    String bloodGroupId = "";
    /**
     * Set from the chosen place's lat and lon. They stay 0 until a place result arrives.
     */
    double locationLat = 0;
    double locationLon = 0;
    /**
     * locationName is the place's name. locationPlace is the JSON string of place details built in
     * onActivityResult.
     */
    String locationName = "";
    String locationPlace = "";
    String bodyTypeId = "";
    String heightId = "";
    String weightId = "";
    String anyDisabilityId = "";
    String skinToneId = "";
    private EditText dateOfBirth;
    private TextView bloodGroup;
    private TextView citySelector;
    /**
     * Shared with the host through the constructor. setMemData and showDate read it. onDateSet and
     * onActivityResult write to it.
     */
    Members members;
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    LinearLayout birthPlaceCont;
    private TextView bodyType;
    private TextView age;
    private TextView height;
    private TextView weight;
    private TextView anyDisability;
    private TextView skinTone;
    private static final String TAG = "MemberPersonalDetails";
    /**
     * Each map goes from an option key, as a string, to its label. setMemData uses them to turn
     * the member's stored codes into display text.
     */
    JsonObject bodyTypeOptions;
    JsonObject heightOptions;
    JsonObject bloodGroupOptions;
    JsonObject weightOptions;
    JsonObject disabilityOptions;
    JsonObject skinToneOptions;
    /**
     * Name of the preferences file whose "OPTIONS" entry holds every option group.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";

    /**
     * The host activity. It is assigned in onCreateView and receives the step's data on Next and
     * Back.
     */
    private OnCallback onCallback;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String allOptions;
    private String startTimeText;
    /**
     * While this is 0, showDate caps the latest selectable date. Both date listeners set it to 0
     * before opening the dialog.
     */
    int setDateFlag= 0;
    /**
     * onCreateView sets this to false and onResume sets it to true, so setMemData runs once for
     * each new view.
     */
    private boolean memDataApplied = false;

    /**
     * The member passed in here is the object the whole step reads from and writes the date and
     * birth place into.
     */
    public MemberPersonalDetails(Members members) {
        this.members = members;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.frag_mem_personal_info, container, false);
        // A new view starts empty, so the next onResume must fill it from members again.
        memDataApplied = false;

        dateOfBirth = rootView.findViewById(R.id.dateOfBirth);
        bloodGroup = rootView.findViewById(R.id.memBloodGroup);
        citySelector = rootView.findViewById(R.id.locationSelector);
        birthPlaceCont = rootView.findViewById(R.id.birthPlaceCont);
        bodyType = rootView.findViewById(R.id.memBodyType);
        age = rootView.findViewById(R.id.mem_age);
        height = rootView.findViewById(R.id.memHeight);
        weight = rootView.findViewById(R.id.memWeight);
        anyDisability = rootView.findViewById(R.id.memAnyDisability);
        skinTone = rootView.findViewById(R.id.memSkinTone);

        // The "OPTIONS" entry must hold a JSON object with the groups bloodGroup, height, weight,
        // bodyType, skinTone and disability, each an object. setMemData looks up keys in all six.
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        JsonObject  options= gson.fromJson(allOptions, JsonObject.class);
        bloodGroupOptions = options.getAsJsonObject("bloodGroup");
        heightOptions = options.getAsJsonObject("height");
        weightOptions = options.getAsJsonObject("weight");
        bodyTypeOptions = options.getAsJsonObject("bodyType");
        skinToneOptions =options.getAsJsonObject("skinTone");
        disabilityOptions =options.getAsJsonObject("disability");

        JsonObject  optionsben= gson.fromJson(allOptions, JsonObject.class);

        // The host must implement OnCallback, or creating the view throws a RuntimeException. The
        // check repeats each time the view is created.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The click listener sits on the birth-place container, so a tap anywhere in that row
        // opens the place selector.
        birthPlaceCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSelector();
            }
        });

        // Each option field opens its own picker when tapped, and the picker writes the chosen
        // label and key back.
        bodyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBodyTypeSelector();
            }
        });

        height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenHeightSelector();
            }
        });

        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenWeightSelector();
            }
        });

        anyDisability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenAnyDisabilitySelector();
            }
        });
        skinTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenSkinToneSelector();
            }
        });




        // A first tap on an EditText usually only gives it focus. This listener handles that tap,
        // and the click listener below handles taps once the field already has focus.
        dateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    setDateFlag = 0;
                    // When the field already holds a date, CommonHelper parses it back so the
                    // dialog opens on that date. An empty field opens on today.
                    if (dateOfBirth.getText() != null && !dateOfBirth.getText().toString().trim().equals("")) {
                        Date selectedDate = CommonHelper.getDateObject(dateOfBirth.getText().toString());
                        Calendar dateObj = Calendar.getInstance();
                        dateObj.setTime(selectedDate);
                        // Calendar.MONTH is zero-based and is passed through as is. For example,
                        // March arrives as 2, and onDateSet receives the same convention.
                        showDate(dateObj.get(Calendar.YEAR), dateObj.get(Calendar.MONTH), dateObj.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    } else {
                        Calendar dateObj = Calendar.getInstance();
                        showDate(dateObj.get(Calendar.YEAR), dateObj.get(Calendar.MONTH), dateObj.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                }

            }
        });



        // Same dialog logic as the focus listener, for taps made while the field has focus.
        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 0;
                if(dateOfBirth.getText() != null && !dateOfBirth.getText().toString().trim().equals("")) {
                    Date selectedDate = CommonHelper.getDateObject(dateOfBirth.getText().toString());
                    Calendar dateObj = Calendar.getInstance();
                    dateObj.setTime(selectedDate);
                    showDate(dateObj.get(Calendar.YEAR), dateObj.get(Calendar.MONTH), dateObj.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                } else {
                    Calendar dateObj = Calendar.getInstance();
                    showDate(dateObj.get(Calendar.YEAR), dateObj.get(Calendar.MONTH), dateObj.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });

        bloodGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBloodGroupSelector();
            }
        });
        return rootView;
    }





    /**
     * Returning null lets the stepper treat the step as valid. The real checks run in validate,
     * called from onNextClicked.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    /**
     * Runs each time the step becomes current and sets the host's subtitle.
     */
    @Override
    public void onSelected() {

        onCallback.setSubTitle("Personal Details");
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }



    /**
     * personalDetails receives this step's data on both Next and Back. setSubTitle receives the
     * step title.
     */
    public interface OnCallback {
        public void personalDetails(JSONObject data);
        public void setSubTitle(String title);
    }

    /**
     * When validate fails, goToNextStep is never called, so the stepper stays on this step after
     * the toast.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {


        if (validate()) {
            JSONObject data = new JSONObject();
            try {
                // The displayed date is turned into a timestamp, while Back sends the displayed
                // text. If a put throws, the trace is printed and the partly filled object is
                // still sent.
                String timestamp = CommonHelper.getTimestamp(dateOfBirth.getText().toString());
                data.put("bloodGroup",  bloodGroupId);
                data.put("dateOfBirth", timestamp);
                data.put("birthPlace", locationName);
                data.put("birthPlaceInfo", locationPlace);
                data.put("bodyType", bodyTypeId);
                data.put("height", heightId);
                data.put("weight", weightId);
                data.put("anyDisability", anyDisabilityId);
                data.put("skinTone", skinToneId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The data goes to the host before the stepper moves on.
            onCallback.personalDetails(data);
            callback.goToNextStep();

        }

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    /**
     * Goes back with no validation, so the host receives whatever is selected so far, including
     * empty ids.
     */
    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {

        JSONObject data = new JSONObject();
        try {
            data.put("bloodGroup",  bloodGroupId);
            // Sends the formatted text as shown, not the timestamp Next sends.
            data.put("dateOfBirth", dateOfBirth.getText().toString());
            data.put("birthPlace", locationName);
            data.put("birthPlaceInfo", locationPlace);
            data.put("bodyType", bodyTypeId);
            data.put("height", heightId);
            data.put("weight", weightId);
            data.put("anyDisability", anyDisabilityId);
            data.put("skinTone", skinToneId);
            Log.d(TAG, "onBackClicked: " +dateOfBirth.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.personalDetails(data);
        callback.goToPrevStep();

    }





    /**
     * Formats the picked date and shows it. It then stores its timestamp on members and recomputes
     * the age shown from that timestamp. selectedMonth is zero-based, just as it was passed into
     * the dialog.
     */
    @Override
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        String selectedDateStr = CommonHelper.formatDate(selectedYear, selectedMonth, selectedDay);
        dateOfBirth.setText(selectedDateStr);
        members.setDateofBirth(CommonHelper.getTimestamp(selectedDateStr));
        age.setText(CommonHelper.getAge(CommonHelper.getTimestamp(selectedDateStr)));

    }

    /**
     * year, month and day are the dialog's starting date, with month zero-based. spinnerTheme
     * styles the spinners.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {
        if(setDateFlag == 0) {
            // Latest selectable birth date: 21 years ago for gender 1, otherwise 18 years ago
            Calendar now = Calendar.getInstance();
            int selectedYear = 0;
            // For a current year Y, gender 1 gives a latest year of Y-21 and any other gender
            // gives Y-18. Month and day are today's.
            if(members.getGender() == 1) {
                selectedYear = now.get(Calendar.YEAR) - 21;
            } else {
                selectedYear = now.get(Calendar.YEAR) - 18;
            }
            // The dialog opens on the given date but cannot go past the computed latest date. A
            // default of today therefore sits after that cap.
            new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .maxDate(selectedYear, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show();
        } else {
            // The same dialog with no cap on the latest date.
            new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .build()
                    .show();
        }

    }

    /**
     * Opens the shared GlobalPicker for one option group. The group key is passed both to
     * newInstance and in the "optionKey" argument.
     */
    private void openBloodGroupSelector() {

        GlobalPicker picker = GlobalPicker.newInstance("bloodGroup");
        final Bundle bundle = new Bundle();
        bundle.putString("optionKey", "bloodGroup");
        picker.setArguments(bundle);
        // The picker is shown through the activity's framework fragment manager, not this support
        // fragment's own.
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            // The picker reports a label and a key. The label goes to the TextView that validate
            // checks, and the key goes to the id sent to the host.
            @Override
            public void onSelectCountry(String name, String code) {
                bloodGroup.setText(name);
                bloodGroupId = code;
                picker.dismiss();
            }
        });
    }

    /**
     * Same pattern as the blood group picker, for the bodyType group.
     */
    public void OpenBodyTypeSelector(){
        GlobalPicker picker = GlobalPicker.newInstance("bodyType");
        final Bundle bundle = new Bundle();

        bundle.putString("optionKey", "bodyType");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                bodyType.setText(name);
                bodyTypeId = code;
                picker.dismiss();
            }
        });
    }

    /**
     * Same pattern, for the height group. The chosen key becomes heightId.
     */
    public void OpenHeightSelector(){
        GlobalPicker picker = GlobalPicker.newInstance("height");
        final Bundle bundle = new Bundle();
        bundle.putString("optionKey", "height");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                height.setText(name);
                heightId = code;
                picker.dismiss();
            }

        });
    }
    /**
     * Same pattern, for the weight group.
     */
    public void OpenWeightSelector(){
        GlobalPicker picker = GlobalPicker.newInstance("weight");
        final Bundle bundle = new Bundle();
        bundle.putString("optionKey", "weight");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                weight.setText(name);
                weightId = code;
                picker.dismiss();
            }
        });
    }
    /**
     * Uses the option group named "disability" and writes into the anyDisability field and id.
     */
    public void OpenAnyDisabilitySelector(){
        GlobalPicker picker = GlobalPicker.newInstance("disability");
        final Bundle bundle = new Bundle();
        bundle.putString("optionKey", "disability");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                anyDisability.setText(name);
                anyDisabilityId = code;
                picker.dismiss();
            }
        });
    }
    /**
     * Same pattern, for the skinTone group.
     */
    public void OpenSkinToneSelector(){
        GlobalPicker picker = GlobalPicker.newInstance("skinTone");
        final Bundle bundle = new Bundle();
        bundle.putString("optionKey", "skinTone");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                skinTone.setText(name);
                skinToneId = code;
                picker.dismiss();
            }
        });
    }



    /**
     * Checks fields in a fixed order and stops at the first failure, showing one error toast. It
     * tests the displayed text, not the ids. An empty field or its "Select …" placeholder counts
     * as unset. The date is checked only for emptiness, and the birth place only through the text
     * shown in citySelector.
     */
    private boolean validate() {
        if (dateOfBirth.getText().toString().equals("")) {
            Toasty.error(getContext(),"Please Select Date Of Birth", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (citySelector.getText().toString().equals("") || citySelector.getText().toString().equals(null)) {
            Toasty.error(getContext(),"Please Select Birth City", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (bodyType.getText().toString().equals("") || bodyType.getText().toString().equals("Select Body Type")){
            Toasty.error(getContext(),"Please Select Body Type", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (height.getText().toString().equals("") || height.getText().toString().equals("Select Height") ){
            Toasty.error(getContext(),"Please Select Height", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (weight.getText().toString().equals("") || weight.getText().toString().equals("Select Weight") ){
            Toasty.error(getContext(),"Please Select Weight", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (anyDisability.getText().toString().equals("") || anyDisability.getText().toString().equals("Select Any Disability") ){
            Toasty.error(getContext(),"Please Select Any Disability", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (skinTone.getText().toString().equals("") ||skinTone.getText().toString().equals("Select Skin Tone")){
            Toasty.error(getContext(),"Please Select Skin Tone", Toast.LENGTH_LONG).show();
            return false;
        }
        else if (bloodGroup.getText().toString().equals("") || bloodGroup.getText().toString().equals("Select Blood Group")) {
            Toasty.error(getContext(),"Please Select Blood Group", Toast.LENGTH_LONG).show();
            return false;
        }
        else
            return true;
    }



    /**
     * Runs on the first resume of each created view and only fills in fields for a member that
     * already has an id above 0.
     */
    private void setMemData() {
        // Only members with an id above 0 are filled in. Others leave the view as inflated.
        Log.d(TAG, "setMemData: "+members.getId());

        if (members.getId() > 0) {

            Log.d(TAG, "setMemData: "+members.getSalutation());


            // Loads the birth-place fields that Next and Back send, even when citySelector's text
            // is not set below.
            locationName = members.getBirthLocationName();
            locationPlace = members.getBirthLocationPlace();
            // Location name and place are taken from members here, so a place picked earlier
            // survives a new view only because onActivityResult also stores it on members.
            age.setText(CommonHelper.getAge(members.getDateofBirth()));

            // Date of birth, blood group and city text are filled only when a salutation is
            // present. The body-measure fields below are filled either way.
            if(members.getSalutation() != null) {
                String salutation = String.valueOf(members.getSalutation());
                if(members.getDateofBirth() != null) {
                    dateOfBirth.setText(CommonHelper.formatDate(members.getDateofBirth()));
                }

                // A blood group of 0 is treated as unset and left alone. Otherwise the code
                // becomes a string key: 3 is looked up as "3".
                if(members.getBloodGroup() != 0) {
                    String bGroup = String.valueOf(members.getBloodGroup());
                    if(bloodGroupOptions.has(bGroup)) {
                        bloodGroup.setText(bloodGroupOptions.get(bGroup).getAsString());
                        bloodGroupId = bGroup;
                    } else {
                        // An unknown code clears the id but leaves the TextView's text as it was.
                        bloodGroupId = "";
                    }
                }

                citySelector.setText(members.getBirthLocationName());
            }

                    // Each stored value is turned into its string form and looked up in its option
                    // map. When the key is found, the label is shown and the key kept. When it is
                    // missing, the id is cleared and the text is left as it was.
                    String weightMem =String.valueOf(members.getWeight());
                    if (weightOptions.has(weightMem)){
                        weight.setText(weightOptions.get(weightMem).getAsString());
                        weightId = weightMem;
                    } else {
                        weightId = "";
                    }
                    String heightMem =String.valueOf(members.getHeight());
                    if (heightOptions.has(heightMem)){
                        height.setText(heightOptions.get(heightMem).getAsString());
                        heightId = heightMem;
                    }else {
                        heightId = "";
                    }
                    String bodyTypeMem =String.valueOf(members.getBodyType());
                    if (bodyTypeOptions.has(bodyTypeMem)){
                        bodyType.setText(bodyTypeOptions.get(bodyTypeMem).getAsString());
                        bodyTypeId= bodyTypeMem;
                        }else {
                        bodyTypeId= "";
                    }

                     String skinToneMem =String.valueOf(members.getSkinTone());
                    if(skinToneOptions.has(skinToneMem)){
                        skinTone.setText(skinToneOptions.get(skinToneMem).getAsString());
                        skinToneId = skinToneMem;
                        }else {
                        skinToneId = "";
                    }

                    String disabilityMem =String.valueOf(members.getDisability());
                    if(disabilityOptions.has(disabilityMem)){
                        anyDisability.setText(disabilityOptions.get(disabilityMem).getAsString());
                        anyDisabilityId = disabilityMem;
                    }else {
                        anyDisabilityId = "";
                    }




            }
            }


    /**
     * Starts PlacesSelector with type "(cities)". Using the fragment's startActivityForResult
     * sends the result to this fragment's onActivityResult.
     */
    private void openLocationSelector() {

        Intent i = new Intent(getContext(), PlacesSelector.class);
        i.putExtra("type", "(cities)");
        startActivityForResult(i, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        // Resuming after PlacesSelector closes also reaches here. The memDataApplied guard keeps
        // that from overwriting the picks.
        super.onResume();
        // Once per created view, so returning from the place selector keeps the user's new picks.
        if (!memDataApplied) {
            memDataApplied = true;
            setMemData();
        }
    }

    /**
     * Acts only on RESULT_OK with the place request code. Any other result leaves the earlier
     * birth place in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                // location_data is a JSON string with the keys country, state, city, area,
                // address, lat, lon, name and locationId.
                String locationSelection = data.getStringExtra("location_data");

                Log.d(TAG+":TEST", locationSelection);

                JsonObject locationJsonObject = gson.fromJson(locationSelection, JsonObject.class);

                String country = locationJsonObject.get("country").getAsString();
                String state = locationJsonObject.get("state").getAsString();
                String city = locationJsonObject.get("city").getAsString();
                String area = locationJsonObject.get("area").getAsString();
                String address = locationJsonObject.get("address").getAsString();
                // Rebuilds the place as a new JSON object. Its copy of locationId and name is read
                // from the result again inside the try.
                JsonObject  place2 = new JsonObject();
                locationLat = locationJsonObject.get("lat").getAsDouble();
                locationLon = locationJsonObject.get("lon").getAsDouble();
                locationName = locationJsonObject.get("name").getAsString();

                try {
                    place2.addProperty("locationId", locationJsonObject.get("locationId").getAsString());
                    place2.addProperty("name", locationJsonObject.get("name").getAsString());
                    place2.addProperty("country", country);
                    place2.addProperty("state", state);
                    place2.addProperty("city", city);
                    place2.addProperty("area", area);
                    place2.addProperty("address", address);
                    place2.addProperty("lat", locationLat);
                    // The longitude read from "lon" is stored here under "lng".
                    place2.addProperty("lng", locationLon);
                    Log.d("PARAM ", " : " + place2.toString());
                } catch(Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "city::" + locationName);
                // This string becomes birthPlaceInfo in the data sent to the host. locationName
                // becomes birthPlace.
                locationPlace = place2.toString();
                // setMemData reloads the location from members when the view is created anew.
                // Storing it here keeps the new choice.
                members.setBirthLocationPlace(locationPlace);
                members.setBirthLocationName(locationName);
                Log.d("ITSHASBEENCALLED", "" + locationJsonObject.get("address").toString());
                // The field shows the full address, while the place name is what gets sent as
                // birthPlace.
                citySelector.setText(locationJsonObject.get("address").getAsString());
                Log.d(TAG, "place1" + place2);
            }
        }else {
            // Any result other than RESULT_OK leaves the current place, ids and members unchanged.
            Log.d("INSIDE Not OK", "");
        }
    }

}
