/*
 * Collects and checks an employee's phone number as one step of a stepper flow. On view creation
 * it decodes a country list from a string resource, preselects the entry with code "IN", prefills
 * an existing employee's number and country, and lets any of three views open a country picker.
 * Next is held until validate() accepts the number through libphonenumber and, for a new employee,
 * passes a database duplicate check. The number and the dial code without its '+' then go to the
 * host activity through OnCallback, which the host must implement or view creation throws.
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
import com.jalrerex.jodistaff.model.Employee;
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
 * The constructor takes the Employee directly, so the lint check on fragment constructors is
 * suppressed; the employee is kept only in the field, not in the fragment's arguments.
 */
@SuppressLint("ValidFragment")
public class EmpAcceptNumber extends Fragment implements BlockingStep {
    public static final String TAG = EmpAcceptNumber.class.getSimpleName();
    /**
     * Host activity, cast from the context in onCreateView; it receives the subtitle and the
     * accepted number.
     */
    private OnCallback onCallback;
    private TextView countrySelector, countryCode, changeCountry;
    private EditText phoneNumber;
    Employee employee;
    /**
     * Filled once from the encoded resource by getAllCountries(); used to resolve both the default
     * and the stored dial code to a country.
     */
    private ArrayList<Country> allCountriesList;
    private List<Country> selectedCountriesList;
    /**
     * codeStr holds the two-letter region used as libphonenumber's default region in validate();
     * dialCodeStr holds the matching dial code with '+'. The picker and setData() always update
     * the two together.
     */
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    String codeStr = "";
    String dialCodeStr = "";

    @SuppressLint("ValidFragment")
    public EmpAcceptNumber(Employee employee) {
        this.employee = employee;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_emp_accept_number, container, false);

        // Called for its side effect of filling allCountriesList; the returned list is ignored.
        getAllCountries();

        // The locale's country name is only a fallback label and is replaced below if the list has
        // an "IN" entry.
        String countryName = Locale.getDefault().getDisplayCountry();

        // The defaults are set before the loop, so region and dial code stay "IN" and "+91" when
        // the decoded list is empty or has no "IN" entry.
        codeStr = "IN";
        dialCodeStr = "+91";
        String dialCode = "+91";

        for (Country c : allCountriesList) {

            if (c.getCode().equals("IN")) {
                dialCode = c.getDialCode();
                countryName = c.getName();
            }
        }


        countryCode = view.findViewById(R.id.countryCode);
        countrySelector = view.findViewById(R.id.countrySelector);
        changeCountry = view.findViewById(R.id.changeCountry);
        phoneNumber = view.findViewById(R.id.phoneNumber);

        countrySelector.setText(countryName);
        countryCode.setText(dialCode);

        // Focus and the keyboard are requested from a runnable posted with a 1 ms delay so they
        // run after the view is attached; any failure, such as a missing context, is only printed.
        phoneNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    phoneNumber.requestFocus();
                    phoneNumber.setSelection(0);
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(phoneNumber, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1);

        // All three views open the same picker.
        countrySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCountrySelector();
            }
        });
        changeCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCountrySelector();
            }
        });
        countryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCountrySelector();
            }
        });
        // Fails fast if the host does not implement OnCallback, since onSelected and onNextClicked
        // call it without checking.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        } else {
            onCallback = (OnCallback) getContext();
        }

        // Runs after the views and the country list exist, so an existing employee's country
        // overrides the "IN" default.
        setData();
        return view;
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("Unique Phone Number");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Always null, so the stepper never blocks here; the gating is in onNextClicked, which only
     * advances when validate() passes.
     */
    @Override
    @Nullable
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate() == true) {
            JSONObject number = new JSONObject();
            try {

                // A leading '+' is removed: "+91" becomes "91", the form setData() later prefixes
                // with '+' to find the country again.
                String phCode = countryCode.getText().toString();
                if (phCode.charAt(0) == '+') {
                    phCode = phCode.substring(1, phCode.length());
                }
                // This stores the trimmed field text, the same form validate() checks.
                number.put("number", phoneNumber.getText().toString().trim());
                number.put("countryCode", phCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The JSON is passed on even if a put failed, in which case it lacks that key.
            onCallback.empSetNumber(number);
            callback.goToNextStep();
        }



    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Going back does not report the current number to the host.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }
    public interface OnCallback {
        void empSetNumber(JSONObject number);

        void setSubTitle(String title);
    }
    /**
     * Builds the list only on the first call and returns it; later calls return null and keep the
     * existing list. On a decode or JSON error it returns null, and allCountriesList keeps
     * whatever entries were added before the error. Each element needs "name", "dial_code" and
     * "code" keys, or getString throws and parsing stops there.
     */
    private List<Country> getAllCountries() {
        if (allCountriesList == null) {
            try {
                allCountriesList = new ArrayList<>();
                String countrArray = readEncodedJsonString(getContext());
                Log.d(TAG, "countrArray");
                Log.d(TAG, countrArray);
                JSONArray jsonArray = new JSONArray(countrArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    String name = objJson.getString("name");
                    String dialCode = objJson.getString("dial_code");
                    String code = objJson.getString("code");
                    Country objModel = new Country();
                    objModel.setCode(code);
                    objModel.setName(name);
                    objModel.setDialCode(dialCode);
                    allCountriesList.add(objModel);
                }
                // selectedCountriesList starts as a full copy of the parsed list.
                selectedCountriesList = new ArrayList<>();
                selectedCountriesList.addAll(allCountriesList);
                return allCountriesList;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "UYTRUWYETRUWYETRUWYETRUWYERTWUEYRTWUEYRTWUYERT");
                return null;
            }
        } else {
            return null;
        }
    }

    // The country list is stored Base64-encoded in a string resource
    private static String readEncodedJsonString(Context context) throws IOException {
        byte[] data = Base64.decode(context.getResources().getString(R.string.countries_code), Base64.DEFAULT);
        return new String(data, "UTF-8");
    }

    /**
     * The picker is shown on the Activity's platform fragment manager, so getContext() must be an
     * Activity. Choosing a country updates the region, the dial code and both labels, then
     * dismisses the picker.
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
                countryCode.setText(dialCode);

                picker.dismiss();
            }
        });
    }

    /**
     * Returns false and shows an error toast at the first failing check: empty input, unparseable
     * text, a number invalid for the region, or a duplicate for a new employee. Example: label
     * "+91" and field " 98765 43210 " give phone "98765 43210", ph "91" and the parsed text "91
     * 98765 43210" with region codeStr.
     */
    private boolean validate() {
        boolean status = true;
        String phone = String.valueOf(phoneNumber.getText()).trim();
        String ph = countryCode.getText().toString();

        if (ph.charAt(0) == '+') {
            ph = ph.substring(1, ph.length());
        }
        if (phone.matches("")) {
            Toasty.error(getContext(), "Please enter phone number", Toast.LENGTH_LONG).show();
            status = false;
        } else {
            boolean isValid = false;
            Log.d(TAG, "HERE");


            Log.d(TAG, "PH NO -> " + ph + " " + phone);
            Log.d(TAG, "DIAL CODE -> " + dialCodeStr);
            Log.d(TAG, "CODE STR -> " + codeStr);


            // mPhone stays null when parse throws; that case is reported as invalid and returns at
            // once.
            Phonenumber.PhoneNumber mPhone = null;
            try {
                mPhone = phoneUtil.parse(ph + " " + phone, codeStr);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
            if (mPhone != null) {
                isValid = phoneUtil.isValidNumber(mPhone);
            } else {
                Toasty.error(getContext(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
                return false;
            }
            if (!isValid) {
                Toasty.error(getContext(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
                status = false;
            } else {


                Log.d(TAG, "validate: " + employee.getId());
                // The duplicate check runs only for a new employee (id 0), so an existing employee
                // may keep their own number. Database.validateEmployee gets the digits as typed
                // and the dial code without '+', and any count above zero counts as an existing
                // employee.
                if (employee.getId() == 0) {
                    if (Database.validateEmployee(phone, ph, employee.getId()) > 0) {
                        Toasty.error(getContext(), "Employee Alread Exists", Toast.LENGTH_LONG).show();
                        status = false;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Only for an existing employee (id > 0): fills the number, puts the cursor at its end and, if
     * a country code is stored without '+', selects the country whose dial code is '+' plus that
     * code. If several entries share that dial code the last one in list order wins; with no match
     * the "IN" default stays.
     */
    private void setData() {
        if (employee.getId() > 0) {
            phoneNumber.setText(employee.getMobileNumber());
            phoneNumber.setSelection(employee.getMobileNumber().length());
            Log.d(TAG, "+" + employee.getCountryCode() + " ||| ");
            if(!employee.getCountryCode().equals("")) {
                Log.d(TAG, "STEP 1");
                for (Country c : allCountriesList) {
                    if(c.getDialCode().equals("+"+employee.getCountryCode())) {

                        Log.d(TAG, "STEP 2 -> "+ c.getDialCode());
                        codeStr = c.getCode();
                        dialCodeStr = c.getDialCode();
                        countrySelector.setText(c.getName());
                        countryCode.setText(dialCodeStr);
                    }
                }
            }
        }
    }
}
