/*
 * One step of a StepperLayout flow that collects a pastor's name, church name, church city and
 * church phone with its dial code. When the view is created, it loads the country list from a
 * Base64-encoded JSON string resource, sets the dial code to India's "+91", focuses the phone
 * field, and throws unless the host context implements OnCallback. On the first resume of each
 * created view, it fills the fields from the Members given to the constructor. When Next is
 * pressed, validate checks the text fields and, if a phone was typed, the phone with
 * libphonenumber. If these checks pass, the values go to the host through pastorDetails and the
 * stepper moves on.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Country;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a BlockingStep, the stepper moves forward only when onNextClicked calls goToNextStep.
 */
public class PastorRegistration extends Fragment implements BlockingStep {

    private static final String TAG = PastorRegistration.class.getSimpleName();

    /**
     * Always reports the step as valid; the checks run in validate, which onNextClicked calls.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * The host implements this. pastorDetails receives the JSON of the entered values, and
     * setSubTitle receives this step's title.
     */
    public interface OnCallback {
        void pastorDetails(JSONObject params);

        void setSubTitle(String title);
    }

    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 786;
    /**
     * codeStr is the two-letter region code used as the default region when parsing the phone;
     * dialCodeStr keeps the chosen dial code with its leading '+'.
     */
    String codeStr = "";
    String dialCodeStr = "";
    EditText pastorName, churchName, cityNAme;
    /**
     * Filled once by getAllCountries, then searched by onCreateView and setData to match codes.
     */
    private ArrayList<Country> allCountriesList;
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private TextView countryCode;
    private EditText phoneNumber;
    private List<Country> selectedCountriesList;
    Gson gson = new Gson();
    private OnCallback onCallback;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String allOptions;
    JsonObject optionsObject;
    Members members;
    /**
     * Reset for each created view so setData fills the fields once per view and not on every
     * resume.
     */
    private boolean memDataApplied = false;

    /**
     * A no-argument constructor lets the framework recreate the fragment; members is then null and
     * setData fills nothing.
     */
    public PastorRegistration() {

    }

    /**
     * The members passed here are read by setData on the first resume of each created view.
     */
    @SuppressLint("ValidFragment")
    public PastorRegistration(Members memberInfo) {
        this.members = memberInfo;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pastor_registration, container, false);
        // Reset so a newly created view gets filled again on its next resume.
        memDataApplied = false;

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        allOptions = sharedPreferences.getString("OPTIONS", "");
        optionsObject = gson.fromJson(allOptions, JsonObject.class);

        // The return value is ignored, because the call fills allCountriesList. The list is
        // created before parsing starts, so if parsing fails the loop below sees an empty list and
        // not null.
        getAllCountries();
        String currentCountry = Locale.getDefault().getDisplayCountry();
        // The default region is fixed to "IN". If no entry has that code, dialCode keeps "+91";
        // otherwise it takes the entry's dial code.
        codeStr = "IN";
        String dialCode = "+91";
        dialCodeStr = "+91";
        for (Country c :
                allCountriesList) {
            if (c.getCode().equals(codeStr)) {
                currentCountry = c.getName();
                dialCode = c.getDialCode();
            }
        }
        countryCode = view.findViewById(R.id.countryCode);
        phoneNumber = view.findViewById(R.id.phoneNumber);
        countryCode.setText(dialCode);

        // Posting with a 1 ms delay lets the view attach before it asks for focus and the
        // keyboard. Any exception here is caught and only logged.
        phoneNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    phoneNumber.requestFocus();
                    phoneNumber.setSelection(0);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phoneNumber, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, 1);
        countryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });
        pastorName = (EditText) view.findViewById(R.id.pastor_name);
        churchName = (EditText) view.findViewById(R.id.church_name);
        cityNAme = (EditText) view.findViewById(R.id.city_name);
        pastorName.setText(pastorName.getText().toString());
        churchName.setText(churchName.getText().toString());
        cityNAme.setText(cityNAme.getText().toString());
        // Creation throws unless the host is this class's OnCallback. The host is then cast to it.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        return view;
    }

    /**
     * Each array element must have "name", "dial_code" and "code". Any exception is logged and the
     * method returns null, and the list keeps the entries parsed so far. Once the list exists,
     * later calls return null without parsing again.
     */
    private List<Country> getAllCountries() {

        if (allCountriesList == null) {
            try {
                allCountriesList = new ArrayList<>();
                String jsonStr = readEncodedJsonString(getContext());
                Log.d(TAG, "countrArray");
                Log.d(TAG, jsonStr);
                final JSONArray countrArray = new JSONArray(jsonStr);
                for (int i = 0; i < countrArray.length(); i++) {
                    JSONObject countryObj = countrArray.getJSONObject(i);
                    String countryName = countryObj.getString("name");
                    String dialCode = countryObj.getString("dial_code");
                    String code = countryObj.getString("code");
                    Country countr = new Country();
                    countr.setCode(code);
                    countr.setName(countryName);
                    countr.setDialCode(dialCode);
                    allCountriesList.add(countr);
                }
                selectedCountriesList = new ArrayList<>();
                selectedCountriesList.addAll(allCountriesList);
                return allCountriesList;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "UYTRUWYETRUWYETRUWYETRUWYERTWUEYRTWUEYRTWUYERT");
            }
        }
        return null;
    }

    private static String readEncodedJsonString(Context context) throws IOException {
        String jsonString = null;
        byte[] buffer = null;
        // Decodes the countries_code string resource as Base64 with default flags, then reads the
        // bytes as UTF-8 JSON text.
        buffer = Base64.decode(context.getResources().getString(R.string.countries_code), Base64.DEFAULT);
        jsonString = new String(buffer, "UTF-8");
        return jsonString;
    }

    private void openCountrySelector() {
        // The picker uses the host Activity's framework fragment manager, so the host context must
        // be an Activity.
        final CountryPicker picker = CountryPicker.newInstance("SelectCountry");
        picker.show(((Activity) getContext()).getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new CountryPicker.CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode) {
                // Both codes are updated so validate parses the number against the newly chosen
                // region.
                codeStr = code;
                dialCodeStr = dialCode;
                countryCode.setText(dialCode);
                picker.dismiss();
            }
        });
    }

    @Override
    public void onSelected() {
        // The stepper calls this when this step becomes current.
        onCallback.setSubTitle("Pastor Details");
    }

    /**
     * Runs on the first resume of each created view and overwrites the fields only with non-empty
     * member values. Blank stored values leave the user's input alone.
     */
    private void setData() {
        // Nothing is filled in when the fragment was built with the no-argument constructor.
        if (members == null) {
            return;
        }
        if (members.getMemberSubmittedPastorName() != null && !members.getMemberSubmittedPastorName().equals("")) {

            pastorName.setText(members.getMemberSubmittedPastorName());
        }
        if (members.getMemberSubmittedChurchName() != null && !members.getMemberSubmittedChurchName().equals("")) {

            churchName.setText(members.getMemberSubmittedChurchName());
        }
        if (members.getMemberSubmittedChurchLocation() != null && !members.getMemberSubmittedChurchLocation().equals("")) {

            cityNAme.setText(members.getMemberSubmittedChurchLocation());
        }
        // The phone text is set even when it is empty, and the cursor is placed at its end.
        if (members.getMemberSubmittedChurchPhone() != null) {
            phoneNumber.setText(members.getMemberSubmittedChurchPhone());
            phoneNumber.setSelection(members.getMemberSubmittedChurchPhone().length());

            Log.d(TAG, "+" + members.getMemberSubmittedChurchCountryCode() + " ||| ");
            // The stored code has no '+', so it is compared with a '+' added: a stored "91"
            // matches the "+91" entry. The loop does not stop, so the last matching entry in list
            // order wins.
            if (!members.getMemberSubmittedChurchCountryCode().equals("")) {
                Log.d(TAG, "STEP 1");

                for (Country c :
                        allCountriesList) {
                    if (c.getDialCode().equals("+" + members.getMemberSubmittedChurchCountryCode())) {
                        Log.d(TAG, "STEP 2 -> " + c.getDialCode());
                        codeStr = c.getCode();
                        dialCodeStr = c.getDialCode();
                        countryCode.setText(dialCodeStr);
                    }
                }
            }
        }

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate()) {
            JSONObject params = new JSONObject();
            try {
                params.put("memberSubmittedPastorName ", pastorName.getText().toString());
                params.put("memberSubmittedChurchName ", churchName.getText().toString());
                params.put("memberSubmittedChurchLocation ", cityNAme.getText().toString());
                // The leading '+' is removed before sending, so "+91" is sent as "91".
                String churchCountryCode = countryCode.getText().toString();
                if (churchCountryCode.charAt(0) == '+') {
                    churchCountryCode = churchCountryCode.substring(1, churchCountryCode.length());
                }
                params.put("memberSubmittedChurchPhNumber", phoneNumber.getText().toString());
                params.put("memberSubmittedChurchCountryCode", churchCountryCode);
                Log.d(TAG, "onNextClicked:PARAMS" + params.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The host receives the values first, and only then does the stepper move to the next
            // step.
            onCallback.pastorDetails(params);
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * The checks run in order, and the first one that fails shows a toast and returns false. Names
     * are checked before the phone.
     */
    private boolean validate() {
        String phoneDigits = String.valueOf(phoneNumber.getText()).trim();
        String phoneCode = countryCode.getText().toString();
        if (phoneCode.charAt(0) == '+') {
            phoneCode = phoneCode.substring(1, phoneCode.length());
        }

        if (pastorName.getText().toString().equals("")) {
            Toasty.error(getContext(), "Add Pastor name", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (churchName.getText().toString().equals("")) {
            Toasty.error(getContext(), "Add Church name", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (cityNAme.getText().toString().equals("")) {
            Toasty.error(getContext(), "Add city name", Toast.LENGTH_SHORT).show();
            return false;
        }
        Log.d(TAG, "HERE");
        Log.d(TAG, "PH NO -> " + phoneCode + " " + phoneDigits);
        Log.d(TAG, "DIAL CODE -> " + dialCodeStr);
        Log.d(TAG, "CODE STR -> " + codeStr);
        Phonenumber.PhoneNumber phone = null;
        try {
            // The number is parsed from code and digits joined by a space, for example "91" and
            // "12345" give "91 12345", with codeStr as the default region.
            phone = phoneUtil.parse(phoneCode + " " + phoneDigits, codeStr);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "validate: " + phone);
        // An empty phone skips both phone checks, so the phone is optional. A parse failure leaves
        // phone null and gives the same error as an invalid number.
        if (!phoneNumber.getText().toString().trim().equals("")) {

            if (phone == null) {
                Toasty.error(getContext(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
                return false;
            }
            if (!phoneUtil.isValidNumber(phone)) {
                Toasty.error(getContext(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Back goes to the previous step without validating or sending anything.
        callback.goToPrevStep();
    }
    /**
     * Fills the fields from members once per created view, so input and a country picked since
     * are kept when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!memDataApplied) {
            memDataApplied = true;
            setData();
        }
    }
}
