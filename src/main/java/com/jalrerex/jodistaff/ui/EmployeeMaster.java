/*
 * Shows and edits an employee's basic details as one page of a stepper: salutation, name parts,
 * gender, blood group and joining date. On view creation it loads a JSON object of option maps
 * from shared preferences, requires the host activity to implement OnCallback, wires up the
 * pickers and fills the form from the Employee passed to the constructor. Salutation and gender
 * come from key-to-label maps: the labels go on screen, while the keys are kept in salutationId
 * and genderId. Moving forward validates the form first and moving back does not; both build the
 * same JSONObject and hand it to the host before the stepper changes page.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Employee;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ValidFragment lint check is silenced because the only constructor takes an Employee, which
 * that check flags on fragments.
 */
@SuppressLint("ValidFragment")
public class EmployeeMaster extends Fragment implements BlockingStep, DatePickerDialog.OnDateSetListener {
    private static final String TAG = "EmployeeMaster";
    /**
     * Source of the initial form values, read once by setEmpData when the view is created.
     */
    private Employee employee;
    private TextView salutation;
    private EditText firstName;
    private EditText middleName;
    private EditText lastName;
    private TextView gender;
    private Spinner bloodGroup;
    private EditText dateOfJoining;
    private LinearLayout salutationContainer;
    /**
     * Host activity cast to this interface in onCreateView; it receives the collected data and the
     * page subtitle.
     */
    private OnCallback onCallback;


    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    Gson gson =new Gson();
    /**
     * Raw JSON text from the OPTIONS preference; its "salutation" and "gender" members are objects
     * mapping option keys to display labels.
     */
    String allOptions;

    String[] listItems;
    JsonObject salutationOptions;
    JsonObject genderOptions;

    /**
     * Option keys for the chosen salutation and gender, not the labels shown on screen; these keys
     * are what gets written to the outgoing JSON.
     */
    String salutationId;
    String genderId;

    public EmployeeMaster(Employee employee) {
        this.employee = employee;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_emp_master, container, false);
        salutation = view.findViewById(R.id.salutation);
        salutation.setText(salutation.getText());
        firstName = view.findViewById(R.id.empFirstName);
        middleName = view.findViewById(R.id.empMiddleName);
        lastName = view.findViewById(R.id.empLastName);
        gender = view.findViewById(R.id.gender);
        bloodGroup = view.findViewById(R.id.bloodGroup);
        dateOfJoining =  view.findViewById(R.id.date_of_joining);

        // The options must already be stored under OPTIONS in USER_PREFERENCES, because both maps
        // are read straight from it here.
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS","");
        JsonObject jsonObject = gson.fromJson(allOptions,JsonObject.class);
        Log.d("TAGTAGTAG", " : " +allOptions.toString());
        salutationOptions= jsonObject.getAsJsonObject("salutation");
        genderOptions = jsonObject.getAsJsonObject("gender");
        // The host activity must implement OnCallback; any other host makes view creation fail
        // with a RuntimeException.
        if (getContext() instanceof EmployeeMaster.OnCallback) {
            onCallback = (EmployeeMaster.OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        dateOfJoining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already in the field only when the text is
                // non-blank, is not the "Select Date" placeholder and parses; every other case
                // falls back to today.
                if (dateOfJoining.getText() != null && !dateOfJoining.getText().toString().trim().equals("") && !dateOfJoining.getText().toString().trim().equals("Select Date")) { // Date of Joining is selected
                    Date dateObj = CommonHelper.getDateObject(dateOfJoining.getText().toString().trim());
                    if (dateObj != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateObj);
                        // Calendar.MONTH is zero-based (January is 0), and that same numbering is
                        // passed to the picker as monthOfYear.
                        showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                } else { // Date of Joining is not selected
                    Calendar calendar = Calendar.getInstance();
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });
        // Gaining focus forwards to the click handler, so focusing the field by tap or keyboard
        // opens the date picker instead of waiting for a second tap.
        dateOfJoining.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dateOfJoining.performClick();
                }
            }
        });
        salutation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSalutationSelector();
            }
        });
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGenderSelector();
            }
        });
        // Runs after the option maps are loaded, because setEmpData looks up labels in them.
        setEmpData();
        return view;
    }


    /**
     * Builds a spinner-style date dialog with this fragment as callback, so the chosen date comes
     * back through onDateSet.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth);
        builder.build().show();
    }

    @Override
    public void onSelected() {
        // Sets the host's subtitle each time the stepper lands on this page.
        onCallback.setSubTitle("Basic");
    }

    @Override
    @Nullable
    public VerificationError verifyStep() {
        // Always reports success, so the stepper goes on to onNextClicked, which does the real
        // checking through validate; for the same reason onError is never given an error from this
        // step.
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker hands back a zero-based month, and that value goes to formatDate unchanged.
        String dateString = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        dateOfJoining.setText(dateString);
    }

    private void openSalutationSelector(){
        // The option key is passed both to newInstance and in the arguments bundle under
        // "optionKey", so the picker knows which option map to list.
        final GlobalPicker picker  = GlobalPicker.newInstance("salutation");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey","salutation");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        // The listener is attached after show is called; on a choice it stores the label for
        // display and the key for submission, then closes the picker.
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String stringOption, String id) {
                salutation.setText(stringOption);
                salutationId = id;
                picker.dismiss();
            }
        });

    }

    private void openGenderSelector(){
        final GlobalPicker picker  = GlobalPicker.newInstance("gender");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey","gender");
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String stringOption, String id) {
                gender.setText(stringOption);
                genderId = id;
                picker.dismiss();
            }
        });
    }
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // When validate fails it has already shown a toast, and the stepper stays on this page
        // because neither callback method is called.
        if (validate()) {
            JSONObject empData = new JSONObject();
            // Any exception stops filling the object, yet the partly filled empData is still sent
            // to the host and the stepper still advances.
            try {
                final String doj = CommonHelper.getTimestamp(dateOfJoining.getText().toString());
                empData.put("salutation", this.salutationId);
                empData.put("firstName", firstName.getText().toString());
                empData.put("middleName", middleName.getText().toString());
                empData.put("lastName", lastName.getText().toString());
                empData.put("gender",this.genderId);
                // Sends the spinner's visible text, the same string setEmpData matches against
                // when it restores the selection.
                empData.put("bloodGroup", bloodGroup.getSelectedItem().toString());
                empData.put("dateOfJoining", doj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onCallback.empMaster(empData);
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        // Unlike onNextClicked there is no validation, so whatever the form holds is saved before
        // going back. On the Android JSONObject, putting a null id removes that key, so an unset
        // salutation or gender is simply missing from the object.
        JSONObject empData = new JSONObject();
        try {
            final String doj = CommonHelper.getTimestamp(dateOfJoining.getText().toString());
            empData.put("salutation", this.salutationId);
            empData.put("firstName", firstName.getText().toString());
            empData.put("middleName", middleName.getText().toString());
            empData.put("lastName", lastName.getText().toString());
            empData.put("gender",this.genderId);
            empData.put("bloodGroup", bloodGroup.getSelectedItem().toString());
            empData.put("dateOfJoining", doj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.empMaster(empData);
        callback.goToPrevStep();
    }

    /**
     * Implemented by the host activity: empMaster receives this page's data on both Next and Back,
     * and setSubTitle labels the page when it is selected.
     */
    public interface OnCallback {
        void empMaster(JSONObject empData);
        void setSubTitle(String title);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing exactly one error
     * toast: salutation, first name, last name, gender, blood group, then date of joining. Middle
     * name is optional.
     */
    private boolean validate() {
        // A salutation counts as chosen when its text is neither empty nor the "Select Salutation"
        // placeholder.
        if (!salutation.getText().toString().equals("") && !salutation.getText().toString().equals("Select Salutation")) {
            if (firstName.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please enter First Name", Toast.LENGTH_LONG).show();
                return false;
            } else if (lastName.getText().toString().equals("")) {
                Toasty.error(getContext(), "Please enter Last Name", Toast.LENGTH_LONG).show();
                return false;
            } else if (gender.getText().toString().equals("Select Gender")) {
                Toasty.error(getContext(), "Please select Gender", Toast.LENGTH_LONG).show();
                return false;
            } else if (bloodGroup.getSelectedItem().toString().equals("")) {
                Toasty.error(getContext(), "Please select Blood Group", Toast.LENGTH_LONG).show();
                return false;
            } else if (dateOfJoining.getText().toString().equals("") || dateOfJoining.getText().toString().equals("Select Date")) {
                Toasty.error(getContext(), "Please select the Date of Joining", Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        } else {
            Toasty.error(getContext(), "Please select Salutation", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void setEmpData() {
        // A stored salutation may be an option key or a label. For example, with options
        // {"1":"Mr"}: stored "1" is a key and shows "Mr" directly; stored "Mr" is not a key, so
        // the loop finds the value "Mr" under key "1", sets salutationId to "1" and shows "Mr".
        if (this.employee.getSalutation() != null) {
            Log.d(TAG, "employee.getSalutation() -> " + this.employee.getSalutation());
            salutationId = this.employee.getSalutation();
            if (salutationOptions.has(salutationId)){
                salutation.setText(salutationOptions.get(salutationId).getAsString());
            }else {
                // The stored value may be the label; look up its key
                try {
                    Iterator<Map.Entry<String, JsonElement>> iterator = salutationOptions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JsonElement> pair = iterator.next();
                        String key = ""+pair.getKey();
                        // If several keys share the same label, the last match in iteration order
                        // wins, because the loop never breaks.
                        if (pair.getValue().getAsString().equals(salutationId)){
                            salutationId = key;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (salutationOptions.has(salutationId)){
                    salutation.setText(salutationOptions.get(salutationId).getAsString());
                }else{
                    // No key matched, so the raw stored value is shown and kept as the id.
                    salutation.setText(salutationId);
                }
            }

        }
        // Same key-or-label resolution as for salutation, here against the gender option map.
        if (this.employee.getGender() != null) {
            Log.d(TAG, "employee.getGender() -> " + this.employee.getGender());
            genderId = this.employee.getGender();
            if (genderOptions.has(genderId)){
                gender.setText(genderOptions.get(genderId).getAsString());
            }else {
                // The stored value may be the label; look up its key
                try {
                    Iterator<Map.Entry<String, JsonElement>> iterator = genderOptions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, JsonElement> pair = iterator.next();
                        String key = ""+pair.getKey();
                        if (pair.getValue().getAsString().equals(genderId)){
                            genderId = key;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (genderOptions.has(genderId)){
                    gender.setText(genderOptions.get(genderId).getAsString());
                }else{
                    gender.setText(genderId);
                }
            }
        }
        if (this.employee.getFirstName() != null) {
            firstName.setText(this.employee.getFirstName());
        }
        // The literal text "null" is treated as absent as well, so it never appears as a middle
        // name.
        if (this.employee.getMiddleName() != null && !this.employee.getMiddleName().equals("null")) {
            middleName.setText(this.employee.getMiddleName());
        }
        if (this.employee.getLastName() != null) {
            lastName.setText(this.employee.getLastName());
        }
        if (this.employee.getBloodGroup() != null) {
            // These positions must match the order of the bloodGroup spinner's entries. Any value
            // not listed leaves the spinner's current selection as it is.
            switch (this.employee.getBloodGroup()) {
                case "Unknown":
                    bloodGroup.setSelection(0);
                    break;
                case "A+":
                    bloodGroup.setSelection(1);
                    break;
                case "A-":
                    bloodGroup.setSelection(2);
                    break;
                case "B+":
                    bloodGroup.setSelection(3);
                    break;
                case "B-":
                    bloodGroup.setSelection(4);
                    break;
                case "O+":
                    bloodGroup.setSelection(5);
                    break;
                case "O-":
                    bloodGroup.setSelection(6);
                    break;
                case "AB+":
                    bloodGroup.setSelection(7);
                    break;
                case "AB-":
                    bloodGroup.setSelection(8);
                    break;
                default:
                    break;
            }
        }
        if (this.employee.getDateOfJoining() != null) {
            Log.e("dateofjoining",""+this.employee.getDateOfJoining());
            // The stored joining date goes through formatDate before display; onNextClicked turns
            // the displayed text back into a timestamp with getTimestamp.
            dateOfJoining.setText(CommonHelper.formatDate(this.employee.getDateOfJoining()));
        }
    }

}
