/*
 * A registration step, shown inside a StepperLayout, that collects a member's salutation, names,
 * gender, email and mobile number with its country dial code. onCreateView reads the salutation
 * and gender option maps from shared preferences and loads the country list from an encoded string
 * resource. It also sets a default country and requires the host to implement OnCallback. Picker
 * dialogs and, on the first resume, setMemData fill the shared fields salutationId, genderId,
 * codeStr and dialCodeStr along with the visible labels. Next runs validate, which checks the
 * phone first, and only then sends a JSON object to the host and advances. Back sends the same
 * object without validating.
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
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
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

@SuppressLint("ValidFragment")
public class MemberBasicDetailsAboutMe extends Fragment implements BlockingStep {

    private static final String TAG = "MemberBasicDetailsAboutMe";

    String salutationId;
    JsonObject salutationOptions;
    JsonObject genderOptions;
    String allOptions;
    private static final String PREF_NAME = "USER_PREFERENCES";

    private TextView salutation;
    private TextView gender;
    SharedPreferences sharedPreferences;
    Members members;


    private TextView countrySelector, changeCountry,  countryCode;
    private EditText phoneNumber;

    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    private EditText email;
    private EditText firstName, middleName, lastName;
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();
    SharedPreferences.Editor editor;

    /**
     * selectedCountriesList is a copy of allCountriesList made when the country list is first
     * parsed.
     */
    private List<Country> selectedCountriesList;
    private ArrayList<Country> allCountriesList;
    /**
     * codeStr holds the country's letter code, used as the default region when parsing the phone
     * number, and dialCodeStr holds the dial code with its "+".
     */
    String codeStr = "";
    String dialCodeStr = "";
    /**
     * An empty string means no gender has been chosen yet, which validate rejects.
     */
    String genderId = "";
    private boolean memDataApplied = false;

    private MemberBasicDetailsAboutMe.OnCallback onCallback;

    @SuppressLint("ValidFragment")
    public MemberBasicDetailsAboutMe(Members members) {
        this.members = members;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_mem_master, container, false);
        // Reset so that this new view gets prefilled by setMemData on its next resume.
        memDataApplied = false;
        salutation = (TextView) v.findViewById(R.id.salutation);

        firstName = (EditText) v.findViewById(R.id.empFirstName);
        middleName = (EditText) v.findViewById(R.id.empMiddleName);
        lastName = (EditText) v.findViewById(R.id.empLastName);
        gender = (TextView) v.findViewById(R.id.gender);
        email = (EditText) v.findViewById(R.id.memEmail);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");

        // OPTIONS must already be stored before this screen opens. Its "salutation" and "gender"
        // objects map option IDs to display text, which setMemData uses to turn stored IDs into
        // labels.
        JsonObject allOptionsObject = gson.fromJson(allOptions, JsonObject.class);
        salutationOptions = allOptionsObject.getAsJsonObject("salutation");
        genderOptions = allOptionsObject.getAsJsonObject("gender");

        // The host activity must implement OnCallback; otherwise building the view throws.
        if (getContext() instanceof MemberBasicDetailsAboutMe.OnCallback) {
            onCallback = (MemberBasicDetailsAboutMe.OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        salutation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSalutationSelector();
            }
        });

        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGenderSelector();
            }
        });

        // Fills allCountriesList on the first call. Because the list is created before parsing
        // starts, a failed decode leaves it empty or partial, and the defaults below then stay in
        // place.
        getAllCountries();

        // The name starts as the device locale's country, and codeStr and dialCodeStr default to
        // "IN" and "+91". Only the displayed name and dial code are replaced, and only if a
        // country with code "IN" is in the list.
        String countryName = Locale.getDefault().getDisplayCountry();
        String code = "IN";
        codeStr = "IN";
        String dialCode = "+91";
        dialCodeStr = "+91";

        for (Country country : allCountriesList) {
            if (country.getCode().equals(code)) {
                dialCode = country.getDialCode();
                countryName = country.getName();
            }
        }

        countryCode = (TextView) v.findViewById(R.id.countryCode);

        countrySelector = (TextView) v.findViewById(R.id.countrySelector);
        changeCountry = (TextView) v.findViewById(R.id.changeCountry);
        phoneNumber = (EditText) v.findViewById(R.id.phoneNumber);

        countrySelector.setText(countryName);
        countryCode.setText(dialCode);

        // Posted with a 1 ms delay so that focus and the soft keyboard are requested after the
        // view is laid out; any failure, such as a missing context, is only logged.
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

        // The country name, the "change" link and the dial code label all open the same country
        // picker.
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

        return v;
    }

    /**
     * Shows a GlobalPicker keyed on "salutation". Its listener stores both the shown name and the
     * option ID, and the ID is what gets saved.
     */
    private void openSalutationSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("salutation");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "salutation");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String ID) {
                salutation.setText(name);
                salutationId = ID;
                picker.dismiss();
            }
        });

    }

    /**
     * Works like the salutation picker, but for "gender", and fills genderId, which validate
     * requires to be non-empty.
     */
    private void openGenderSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("gender");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "gender");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String ID) {
                gender.setText(name);
                genderId = ID;
                picker.dismiss();
            }
        });

    }

    @Override
    @Nullable
    public VerificationError verifyStep() {
        // Always valid to the stepper; the checks run in onNextClicked through validate.
        return null;
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("About Me");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * The phone is checked first, which may query Database, and no other field is checked if it
     * fails. After that the else-if chain shows one toast for the first failing field only. Middle
     * name is optional, and the email is trimmed before the empty and format checks.
     */
    private boolean validate() {
        boolean valid;

        valid = checkPhoneNumber();

        if (valid == false) {
            return false;
        }

        // "Select Salutation" is the placeholder that setMemData writes for an unknown ID, so it
        // counts as no choice.
        if (salutation.getText().toString().equals("") ||
                salutation.getText().toString().equals("Select Salutation")) {
            valid = false;
            Toasty.error(getContext(), "Please Select Salutation", Toast.LENGTH_LONG)
                    .show();
        } else if (firstName.getText().toString().equals("")) {
            valid = false;
            Toasty.error(getContext(), "Please Select First Name", Toast.LENGTH_LONG)
                    .show();
        } else if (lastName.getText().toString().equals("")) {
            valid = false;
            Toasty.error(getContext(), "Please Select Last Name", Toast.LENGTH_LONG)
                    .show();
        } else if(genderId.toString().equals("")) {
            valid = false;
            Toasty.error(getContext(), "Please Select Gender", Toast.LENGTH_LONG)
                    .show();
        } else if(email.getText().toString().trim().equals("")) {
            Toasty.error(getContext(), "Please Enter Email", Toast.LENGTH_LONG)
                    .show();
            valid = false;
        }
        else if(!CommonHelper.isValidEmail(email.getText().toString().trim())) {
            valid = false;
            Toasty.error(getContext(), "Please enter valid Email ID", Toast.LENGTH_LONG)
                    .show();
        }
        else if(!CommonHelper.isValidEmail(email.getText().toString().trim())) {
            valid = false;
            Toasty.error(getContext(), "Please enter valid Email ID", Toast.LENGTH_LONG)
                    .show();
        }



        if (valid == false) {
            return false;
        }

        return true;

    }

    /**
     * Runs only for an existing member (ID above 0). Stored salutation and gender IDs are looked
     * up in the option maps, and an unknown ID resets both the label and the ID, so validate will
     * ask again. A gender of 0 means not set.
     */
    private void setMemData() {

        Log.d(TAG, "setMemData: " + members.getId());
        if (members.getId() > 0) {
            if (members.getMemberEmail() != null) {
                email.setText(members.getMemberEmail());
            }


            Log.d(TAG, "setMemData: " + members.getSalutation());
            if (members.getSalutation() != null) {

                String salId = String.valueOf(members.getSalutation());
                if (salutationOptions.has(salId)) {
                    salutation.setText(salutationOptions.get(salId).getAsString());
                    salutationId = salId;
                } else {
                    salutation.setText("Select Salutation");
                    salutationId = "";
                }
            }

            if (members.getFirstName() != null) {
                firstName.setText(members.getFirstName());
            }
            if (members.getMiddleName() != null) {
                middleName.setText(members.getMiddleName());
            }

            if (members.getLastName() != null) {
                lastName.setText(members.getLastName());
            }

            if (members.getGender() != 0) {
                String g_id = String.valueOf(members.getGender());
                if (genderOptions.has(g_id)) {
                    gender.setText(genderOptions.get(g_id).getAsString());
                    genderId = g_id;
                } else {
                    gender.setText("Select Gender");
                    genderId = "";
                }
            }

            // Assumes the member's mobile number and country code are non-null; the cursor is then
            // moved to the end of the number.
            phoneNumber.setText(members.getMemberMobileNumber());
            phoneNumber.setSelection(members.getMemberMobileNumber().length());

            Log.d(TAG, "+" + members.getCountryCodeMobile() + " ||| ");
            // The stored code has no "+", so it is compared against "+" plus that code; for
            // example, "91" matches a dial code of "+91". The loop does not stop at the first
            // match, so the last country sharing that dial code wins.
            if (!members.getCountryCodeMobile().equals("")) {
                Log.d(TAG, "STEP 1");
                for (Country country : allCountriesList) {
                    if (country.getDialCode().equals("+" + members.getCountryCodeMobile())) {
                        Log.d(TAG, "STEP 2 -> " + country.getDialCode());
                        codeStr = country.getCode();
                        dialCodeStr = country.getDialCode();
                        countrySelector.setText(country.getName());
                        countryCode.setText(dialCodeStr);
                    }
                }
            }


        }
    }

    /**
     * Runs on the first resume after the view is created only, so edits and picks made since are
     * kept when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!memDataApplied) {
            memDataApplied = true;
            setMemData();
        }

    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {

        // When validation fails, goToNextStep is not called and the step stays on screen.
        if (validate()) {

            JSONObject objectToSave = new JSONObject();

            try {
                // Strips a leading "+", so "+91" becomes "91". This relies on the label never
                // being empty, since charAt(0) is read first.
                String cc = countryCode.getText().toString();
                String code = cc;
                if (cc.charAt(0) == '+') {
                    code = cc.substring(1, cc.length());
                }
                objectToSave.put("number", phoneNumber.getText().toString());
                objectToSave.put("countryCode", code);

                objectToSave.put("salutation", salutationId);
                objectToSave.put("firstName", firstName.getText().toString());
                objectToSave.put("middleName", middleName.getText().toString());
                objectToSave.put("lastName", lastName.getText().toString());
                objectToSave.put("gender", genderId);
                // The email is saved as typed, untrimmed, even though validate checked the trimmed
                // text.
                objectToSave.put("email", email.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The host receives the data before the stepper moves on.
            onCallback.memberAboutMe(objectToSave);

            callback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {

        // Saves the current entries without validating, so partial input reaches the host before
        // going back.
        JSONObject objectToSave = new JSONObject();

        try {
            String cc = countryCode.getText().toString();
            String code = cc;
            if (cc.charAt(0) == '+') {
                code = cc.substring(1, cc.length());
            }
            objectToSave.put("number", phoneNumber.getText().toString());
            objectToSave.put("countryCode", code);


            objectToSave.put("salutation", salutationId);
            objectToSave.put("firstName", firstName.getText().toString());
            objectToSave.put("middleName", middleName.getText().toString());
            objectToSave.put("lastName", lastName.getText().toString());
            objectToSave.put("gender", genderId);
            objectToSave.put("email", email.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        onCallback.memberAboutMe(objectToSave);

        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }


    //Country Codes-Start....

    private List<Country> getAllCountries() {
        // Parses the country list only while allCountriesList is null. Each entry needs "name",
        // "dial_code" and "code"; a missing key stops the loop, and the countries added so far are
        // kept.
        if (allCountriesList == null) {
            try {
                allCountriesList = new ArrayList<>();
                String countrArray = readEncodedJsonString(getContext());
                Log.d(TAG, "countrArray");
                Log.d(TAG, countrArray);
                JSONArray array = new JSONArray(countrArray);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String name = jsonObject.getString("name");
                    String dialCode = jsonObject.getString("dial_code");
                    String code = jsonObject.getString("code");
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


    /**
     * Decodes the Base64 string resource and reads the bytes as UTF-8 JSON text for
     * getAllCountries.
     */
    private static String readEncodedJsonString(Context context) throws IOException {
        byte[] data = Base64.decode(context.getResources().getString(R.string.countries_code), Base64.DEFAULT);
        return new String(data, "UTF-8");
    }

    /**
     * A pick updates codeStr and dialCodeStr together with both labels, so the phone check and the
     * saved country code stay in step. The host context is cast to Activity to get its
     * FragmentManager.
     */
    private void openCountrySelector() {
        final CountryPicker picker = CountryPicker.newInstance("SelectCountry");
        picker.show(((Activity) getContext()).getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new CountryPicker.CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode) {

                codeStr = code;
                dialCodeStr = dialCode;

                countrySelector.setText(name);
                countryCode.setText(dialCodeStr);
                picker.dismiss();
            }
        });

    }

    //----------------------Country Codes Seclector Popup-End--------------------------------------
    public interface OnCallback {

        /**
         * memberAboutMe receives the JSON built on next and back, and setSubTitle is called when
         * the step is selected.
         */
        void memberAboutMe(JSONObject jObj);

        void setSubTitle(String subTitle);
    }

    /**
     * Trims the mobile number and strips the "+" from the dial code, then reports an error for
     * empty input. Otherwise it parses "code number" with codeStr as the default region, so "91"
     * and "9876543210" are parsed as "91 9876543210".
     */
    boolean checkPhoneNumber() {

        String mob = String.valueOf(phoneNumber.getText()).trim();

        String cc = countryCode.getText().toString();
        String code = cc;
        if (cc.charAt(0) == '+') {
            code = cc.substring(1, cc.length());
        }


        if (mob.matches("")) {
            Toasty.error(getContext(), "Please enter phone number", Toast.LENGTH_LONG).show();
            return false;

        } else if (!mob.matches("")) {

            Log.d(TAG, "HERE");
            Log.d(TAG, "PH NO -> " + code + " " + mob);
            Log.d(TAG, "DIAL CODE -> " + dialCodeStr);
            Log.d(TAG, "CODE STR -> " + codeStr);

            Phonenumber.PhoneNumber number = null;
            try {
                // A parse failure is only logged, and the null number then leads to the second
                // error toast below.
                number = phoneUtil.parse(code + " " + mob, codeStr);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
            if (number != null) {
                // isPossibleNumber is libphonenumber's length-based plausibility check, not a full
                // validity check.
                boolean valid = phoneUtil.isPossibleNumber(number);
                if (!valid) {
                    Toasty.error(getContext(), "Please enter valid phone number 1", Toast.LENGTH_LONG).show();
                    return false;
                } else {

                    Log.d(TAG, "validate: " + members.getId());
                    // The duplicate lookup runs only for a new member (ID 0); any positive count
                    // from Database.validateMember rejects the number.
                    if (members.getId() == 0) {
                        Log.d(TAG, "validate: " + mob + " " + code);
                        int exists = Database.validateMember(mob, code, members.getId());
                        if (exists > 0) {
                            Toasty.error(getContext(), "Member Already Exists", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    return true;
                }
            } else {
                Toasty.error(getContext(), "Please enter valid phone number 2", Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }
}
