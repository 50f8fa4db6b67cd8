/*
 * Shows the contact-details step of an employee form wizard and passes what was entered back to
 * the hosting activity. onCreateView binds the views, loads the marital-status label map from
 * shared preferences, wires the pickers, gets the activity as OnCallback and then prefills the
 * fields from the Employee. The date pickers report back through onDateSet, and setDateFlag
 * records which date field is being edited. On Next the fields are validated before they are
 * packed into a JSONObject and sent through OnCallback. On Back they are sent without validation,
 * so partial input is kept.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Employee;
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
 * The ValidFragment lint check is suppressed because the Employee is passed through the
 * constructor rather than through fragment arguments.
 */
@SuppressLint("ValidFragment")
public class EContactDetails extends Fragment implements BlockingStep, DatePickerDialog.OnDateSetListener {

    String TAG = EContactDetails.class.getSimpleName();

    private TextView landlineCountryCode;
    private EditText landlineNumber;
    private EditText emailId;
    private TextView maritalStatus;
    private EditText designation;
    private EditText dateOfBirth;
    private EditText anniversaryDate;
    /**
     * Holds the marital-status key, not the shown label, and it is the value written to the JSON;
     * it stays null until an employee value or a picker choice sets it.
     */
    private String maritalStatusId;
    private ImageView ivDateDelete;
    /**
     * Maps marital-status keys to display labels, read from the "maritalStatus" member of the
     * stored OPTIONS JSON.
     */
    JsonObject maritalStatusOptions;
    Employee employee;

    // 0 = date of birth is being picked, 1 = anniversary date
    int setDateFlag = 0;

    String[] listItems;

    Gson gson = new Gson();

    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    /**
     * The raw OPTIONS JSON string from shared preferences, or an empty string when nothing is
     * stored.
     */
    String allOptions = "";

    public EContactDetails(Employee employee) {
        this.employee = employee;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frag_emp_contacts_details, container, false);


        landlineCountryCode = rootView.findViewById(R.id.landlineCountryCode);
        landlineNumber = rootView.findViewById(R.id.empLandlineNumber);
        emailId = rootView.findViewById(R.id.empEmailId);
        maritalStatus = rootView.findViewById(R.id.maritalStatus);
        designation = rootView.findViewById(R.id.empDesignation);
        dateOfBirth = rootView.findViewById(R.id.date_of_birth);
        anniversaryDate = rootView.findViewById(R.id.anniversary_date);
        ivDateDelete = rootView.findViewById(R.id.iv_date_delete);

        // The OPTIONS preference is expected to hold a JSON object with a "maritalStatus" object,
        // because the lookup below dereferences the parsed result directly.
        sharedPreferences = getContext().getSharedPreferences(
                PREF_NAME,
                Context.MODE_PRIVATE
        );
        allOptions = sharedPreferences.getString("OPTIONS", "");
        JsonObject options = gson.fromJson(allOptions, JsonObject.class);
        maritalStatusOptions = options.getAsJsonObject("maritalStatus");

        maritalStatus.setText(maritalStatus.getText());

        ivDateDelete.setVisibility(View.GONE);

        landlineCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });

        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 0;
                // When the field holds a real date (not empty and not the "Select Date"
                // placeholder), the picker opens on that date; otherwise it opens on today.
                if (dateOfBirth.getText() != null &&
                        !dateOfBirth.getText().toString().trim().equals("") &&
                        !dateOfBirth.getText().toString().trim().equals("Select Date")
                        ) {
                    Date currDate = CommonHelper.getDateObject(dateOfBirth.getText().toString());
                    Calendar calender = Calendar.getInstance();
                    calender.setTime(currDate);
                    showDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                } else {
                    Calendar calender = Calendar.getInstance();
                    showDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                }

            }
        });

        anniversaryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before showDate, because both showDate and onDateSet read
                // it to pick the date limit and the target field.
                setDateFlag = 1;
                if (anniversaryDate.getText() != null &&
                        !anniversaryDate.getText().toString().trim().equals("") &&
                        !anniversaryDate.getText().toString().trim().equals("Select Date")
                        ) {
                    Date currDate = CommonHelper.getDateObject(anniversaryDate.getText().toString().trim());
                    Calendar calender = Calendar.getInstance();
                    calender.setTime(currDate);
                    showDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                } else {
                    Calendar calender = Calendar.getInstance();
                    showDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                }
            }
        });

        // Focusing the field, for example by keyboard navigation, opens the same picker as a tap,
        // so the date is always chosen through the dialog.
        dateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dateOfBirth.performClick();
                }
            }
        });

        anniversaryDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    anniversaryDate.performClick();
                }
            }
        });

        maritalStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarirtalStatusSelector();
            }
        });

        // The host activity itself must implement OnCallback, otherwise creating the view throws.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }
        // Runs last because it needs both maritalStatusOptions and the bound views.
        setEmpData();
        return rootView;
    }

    @Override
    public void onSelected() {
        // Called by the stepper when this step becomes current, so the host can update its
        // subtitle.
        onCallback.setSubTitle("Contact Details");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Always passes the stepper's own check; the real validation runs in onNextClicked through
        // validate().
        return null;
    }

    public interface OnCallback {
        void empContactDetails(JSONObject contactObj);

        void setSubTitle(String title);
    }

    OnCallback onCallback;

    /**
     * The dial code chosen in the picker replaces the country-code text, and the listener closes
     * the picker itself.
     */
    private void openCountrySelector() {
        final CountryPicker picker = CountryPicker.newInstance("SelectCountry");
        picker.show(((Activity) getContext()).getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(
                new CountryPicker.CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode) {
                        landlineCountryCode.setText(dialCode);
                        picker.dismiss();
                    }
                }
        );
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    /**
     * Calendar months are 0-based, so the month read in the click handlers can be passed on
     * unchanged. For a date of birth (flag 0) the maximum is today's date, so no future day can be
     * picked. The anniversary date has no limit.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {
        // A date of birth cannot lie in the future
        if (setDateFlag == 0) {
            Calendar calender = Calendar.getInstance();
            new SpinnerDatePickerDialogBuilder()
                    .context(getActivity())
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .maxDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE))
                    .build()
                    .show();
        } else {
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
     * The "maritalStatus" option key is passed both to newInstance and as the "optionKey"
     * argument. The listener shows the chosen label and keeps its key in maritalStatusId for the
     * JSON.
     */
    private void openMarirtalStatusSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("maritalStatus");

        Bundle bundle = new Bundle();
        bundle.putString("optionKey", "maritalStatus");
        picker.setArguments(bundle);

        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(
                new GlobalPicker.GlobalPickerListener() {
                    @Override
                    public void onSelectCountry(String value, String key) {
                        maritalStatus.setText(value);
                        maritalStatusId = key;
                        picker.dismiss();
                    }
                }
        );
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // If validation fails, a toast has already been shown and the stepper stays on this step.
        if (validate()) {
            JSONObject jsonObject = new JSONObject();
            try {

                // Dates are converted from their displayed form into timestamp strings before they
                // are stored.
                String dateOfBirthStr = CommonHelper.getTimestamp(dateOfBirth.getText().toString());
                String anniversaryDateStr = CommonHelper.getTimestamp(anniversaryDate.getText().toString());

                jsonObject.put("landlineCountryCode", landlineCountryCode.getText().toString());
                jsonObject.put("landlineNumber", landlineNumber.getText().toString());
                jsonObject.put("emailId", emailId.getText().toString());
                jsonObject.put("maritalStatus", maritalStatusId);
                jsonObject.put("dateOfBirth", dateOfBirthStr);
                jsonObject.put("designation", designation.getText().toString());
                jsonObject.put("anniversaryDate", anniversaryDateStr);
                Log.d(TAG, "onNextClicked: " + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onCallback.empContactDetails(jsonObject);
            callback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back skips validation and still reports the current values, so the host keeps
        // unfinished input for when the user returns.
        JSONObject jsonObject = new JSONObject();
        try {

            String dateOfBirthStr = CommonHelper.getTimestamp(dateOfBirth.getText().toString());
            String anniversaryDateStr = CommonHelper.getTimestamp(anniversaryDate.getText().toString());

            jsonObject.put("landlineCountryCode", landlineCountryCode.getText().toString());
            jsonObject.put("landlineNumber", landlineNumber.getText().toString());
            jsonObject.put("emailId", emailId.getText().toString());
            jsonObject.put("maritalStatus", maritalStatusId);
            jsonObject.put("dateOfBirth", dateOfBirthStr);
            jsonObject.put("designation", designation.getText().toString());
            jsonObject.put("anniversaryDate", anniversaryDateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.empContactDetails(jsonObject);
        callback.goToPrevStep();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

        String dateStr = CommonHelper.formatDate(year, month, day);

        // Only flag 1 targets the anniversary field; any other value writes to the date of birth.
        if (setDateFlag == 1) {
            anniversaryDate.setText(dateStr);
        } else {
            dateOfBirth.setText(dateStr);
        }
    }

    /**
     * Checks run in order: marital status, date of birth, non-empty email, then email format. The
     * first failure shows an error toast and returns false. Landline, designation and anniversary
     * date are optional. The marital-status and date checks compare the displayed text against
     * empty strings and the placeholder texts.
     */
    private boolean validate() {
        if (maritalStatus.getText().toString().equals("") ||
                maritalStatus.getText().toString().equals("Select Marital Status")
                ) {
            Toasty.error(getContext(), "Please select Marital Status", Toast.LENGTH_LONG).show();
            return false;
        }

        if (dateOfBirth.getText().toString().equals("") ||
                dateOfBirth.getText().toString().equals("Select Date")
                ) {
            Toasty.error(getContext(), "Please select the Date of Birth", Toast.LENGTH_LONG).show();
            return false;
        }

        if (emailId.getText().toString().trim().equals("")) {
            Toasty.error(getContext(), "Please enter Email ID", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!emailId.getText().toString().trim().equals("") && !CommonHelper.isValidEmail(emailId.getText())) {
            Toasty.error(getContext(), "Please enter valid Email ID", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }


    /**
     * Fills only the fields the employee has non-null values for. A marital-status key found in
     * the options map is shown as its label; otherwise the raw key is shown. The key is kept in
     * maritalStatusId either way.
     */
    private void setEmpData() {
        if (employee.getMaritalStatus() != null) {
            maritalStatusId = employee.getMaritalStatus();
            if(maritalStatusOptions.has(maritalStatusId)){
                maritalStatus.setText(maritalStatusOptions.get(maritalStatusId).getAsString());
            }else{
                maritalStatus.setText(maritalStatusId);
            }
        }
        if (employee.getLandlineCountryCode() != null) { landlineCountryCode.setText(employee.getLandlineCountryCode()); }
        if (employee.getLandlineNumber() != null) { landlineNumber.setText(employee.getLandlineNumber()); }
        if (employee.getEmailId() != null) { emailId.setText(employee.getEmailId()); }
        if (employee.getDesignation() != null) { designation.setText(employee.getDesignation()); }
        if (employee.getAnniversaryDate() != null) { anniversaryDate.setText(CommonHelper.formatDate(employee.getAnniversaryDate())); }
        if (employee.getDateofBirth() != null) { dateOfBirth.setText(CommonHelper.formatDate(employee.getDateofBirth())); }
    }

}
