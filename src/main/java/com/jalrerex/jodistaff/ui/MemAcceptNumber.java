/*
 * Stepper step that collects a member's mobile number with its country dial code and checks it
 * before moving on. Countries come from a Base64-encoded JSON string resource, decoded and parsed
 * once into allCountriesList. The step starts on India's entry, and tapping the country name, the
 * dial code or the change link opens CountryPicker. On Next, validate checks the number with
 * libphonenumber and, for a new member, looks in Database for a duplicate. The host then receives
 * the number and dial code through OnCallback.memSetNumber, and the stepper advances.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Country;
import com.jalrerex.jodistaff.model.Members;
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

@SuppressLint("ValidFragment")
public class MemAcceptNumber extends Fragment implements BlockingStep {

    /**
     * Shared libphonenumber instance that validate uses to parse and check numbers.
     */
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    public static final String TAG = "MemAcceptNumber";
    private TextView changeCountry, countrySelector, countryCode;
    private EditText phoneNumber;
    /**
     * codeStr is the region code such as "IN" used as the parsing default; dialCodeStr is the
     * matching dial code with its plus sign.
     */
    String codeStr = "", dialCodeStr = "";
    private ArrayList<Country> allCountriesList;
    private List<Country> selectedCountriesList;

    Members members;
    /**
     * Implemented by the host context: memSetNumber receives the validated number, and setSubTitle
     * receives the step's subtitle.
     */
    public interface OnCallback {
        void memSetNumber(JSONObject jsonObject);
        void setSubTitle(String text);
    }

    private OnCallback onCallback;

    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("Unique Phone Number");
    }

    @SuppressLint("ValidFragment")
    public MemAcceptNumber (Members members) {
        this.members= members;
        Log.d(TAG, "MemAcceptNumber: "+ this.members.getFirstName());
    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_emp_accept_number, container, false);
        getAllCountries();
        String countryName = null, dialCode = null;


        Locale currentLocale = Locale.getDefault();
        countryName = currentLocale.getDisplayCountry();

        // Defaults are fixed to India whatever the device locale. The loop below replaces the
        // locale's country name and the "+91" text with the "IN" entry's name and dial code when
        // that entry exists.
        codeStr = "IN";
        dialCode = "+91";
        dialCodeStr = dialCode;
        for (Country countryDetail:allCountriesList) {
            if (countryDetail.getCode().equals("IN"))
            {
                countryName = countryDetail.getName();
                dialCode = countryDetail.getDialCode()        ;
            }
        }

        countryCode = (TextView) view.findViewById(R.id.countryCode);
        countrySelector = (TextView) view.findViewById(R.id.countrySelector);
        changeCountry = (TextView) view.findViewById(R.id.changeCountry);
        phoneNumber = (EditText) view.findViewById(R.id.phoneNumber);
        countrySelector.setText(countryName);
        countryCode.setText(dialCode);
        // Focus and the keyboard are requested in a posted runnable so they run after the view is
        // attached. Errors such as a missing context at that point are only logged.
        phoneNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    phoneNumber.requestFocus();
                    phoneNumber.setSelection(0);
                    InputMethodManager imm = (InputMethodManager) getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phoneNumber, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1);


        countrySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });
        changeCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });
        countryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });
        // The host is resolved here, so onSelected and onNextClicked depend on onCreateView having
        // run.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        return view;
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
            if (validate()) {
                JSONObject jsonObject = new JSONObject();

                try {
                    String dialCode = countryCode.getText().toString();
                    // Strips a leading plus so the host gets digits only, e.g. "+91" becomes "91".
                    // The countryCode text must not be empty at this point.
                    if (dialCode.charAt(0) == '+') {
                        dialCode = dialCode.substring(1, dialCode.length());
                    }
                    jsonObject.put("number", phoneNumber.getText().toString().trim());
                    jsonObject.put("countryCode", dialCode);

                    Log.d(TAG, "onNextClicked:NUMBER " + dialCode +" "+ phoneNumber.getText().toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The host is called and the stepper advanced only after validate succeeded. The
                // number sent is trimmed.
                onCallback.memSetNumber(jsonObject);
                callback.goToNextStep();

            }

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    /**
     * Loads the countries only while allCountriesList is null, and returns the list only on that
     * successful load; later calls and failed loads return null. Each entry needs "name",
     * "dial_code" and "code" strings. A failing entry stops the parse, and the countries read
     * before it stay in the list.
     */
    private List<Country> getAllCountries() {
        if (allCountriesList == null) {
            try {
                allCountriesList = new ArrayList<>();
                String allCountries = readEncodedJsonString(getContext());
                Log.d(TAG, "countrArray");
                Log.d(TAG, allCountries);
                JSONArray countryArray = new JSONArray(allCountries);
                for (int i = 0; i < countryArray.length(); i++) {
                    JSONObject countryObj = countryArray.getJSONObject(i);
                    String name = countryObj.getString("name");
                    String dialCode = countryObj.getString("dial_code");
                    String code = countryObj.getString("code");
                    Country country = new Country();
                    country.setCode(code);
                    country.setName(name);
                    country.setDialCode(dialCode);
                    allCountriesList.add(country);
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



    // The country list is stored Base64-encoded in a string resource
    private static String readEncodedJsonString(Context context) throws IOException {
        // The decoded bytes are read as UTF-8 text, which getAllCountries parses as a JSON array.
        byte[] fileInBytes = Base64.decode(context.getResources().getString(R.string.countries_code), Base64.DEFAULT);
        return new String(fileInBytes, "UTF-8");
    }


    private void openCountrySelector() {

        // Each tap opens a fresh picker on the activity's fragment manager. The chosen country
        // updates the stored codes and both labels before the picker closes.
        final CountryPicker picker = CountryPicker.newInstance("SelectCountry");
        picker.show(((Activity) getContext()).getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new CountryPicker.CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode) {
                codeStr = code;
                dialCodeStr = dialCode;
                countrySelector.setText(name);
                countryCode.setText(dialCode);
                picker.dismiss();
            }
        });
    }

    /**
     * Uses the displayed dial code rather than dialCodeStr and parses "digits, space, number" with
     * codeStr as the default region; e.g. "+44" and "7700900123" become "44 7700900123". An empty
     * number, a parse failure or a number libphonenumber rejects each shows an error toast and
     * returns false.
     */
    private boolean validate() {
        String number = String.valueOf(phoneNumber.getText()).trim();
        String dialCode = countryCode.getText().toString();
        if (dialCode.charAt(0) == '+') {
            dialCode = dialCode.substring(1, dialCode.length());
        }

        if (number.matches("")) {
            Toasty.error(getContext(), "Please enter phone number", Toast.LENGTH_LONG).show();

            return false;
        } else {
            Log.d(TAG, "HERE");
            Log.d(TAG, "PH NO -> "+dialCode+" "+ number);
            Log.d(TAG, "DIAL CODE -> "+dialCodeStr);
            Log.d(TAG, "CODE STR -> "+codeStr);
            Phonenumber.PhoneNumber numberProto = null;
            try {
                numberProto = phoneUtil.parse(dialCode + " " + number, codeStr);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
            if (numberProto != null) {
                boolean isValid = phoneUtil.isValidNumber(numberProto);

                if (isValid) {
                    Log.d(TAG, "validate: "+members.getId());
                    // The duplicate lookup runs only for a new member (id 0), so editing an
                    // existing member skips it. A positive result from Database.validateMember is
                    // treated as an existing member with that number.
                    if(members.getId() == 0){
                        Log.d(TAG, "validate: "+number+" "+ dialCode);
                        int isAvail = Database.validateMember(number,dialCode,members.getId());
                        if (isAvail > 0) {
                            Toasty.error(getContext(), "Member Already Exists", Toast.LENGTH_LONG).show();

                            return false;
                        }
                    }
                    return true;
                } else {
                    Toasty.error(getContext(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            else {
                Toasty.error(getContext(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
                return false;
            }

        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // setData runs on every resume, so for an existing member the stored number and country
        // are written back into the form each time the step returns to the foreground.
        setData();
    }

    private void setData() {
        Log.d(TAG, "setDataMEMBER: "+members.getId());
        if(members.getId() > 0 )
        {
            phoneNumber.setText(members.getMemberMobileNumber());
            phoneNumber.setSelection(members.getMemberMobileNumber().length());
            Log.d(TAG, "+"+members.getMemberMobileNumber()+" ||| ");
            if(!members.getMemberMobileNumber().equals("")){
                Log.d(TAG, "STEP 1");
                // Matches by dial code with a plus added to the stored code, e.g. "91" looks for
                // "+91". The loop does not stop at the first match, so when several countries
                // share a dial code, the last one in list order is chosen.
                for (Country countryDetail:allCountriesList) {
                    if (countryDetail.getDialCode().equals("+"+members.getCountryCodeMobile()))
                    {
                        Log.d(TAG, "STEP 2 -> "+countryDetail.getDialCode());
                        codeStr = countryDetail.getCode();
                        dialCodeStr = countryDetail.getDialCode();
                        countrySelector.setText(countryDetail.getName());
                        countryCode.setText(dialCodeStr);
                    }
                }
            }
        }

    }
}
