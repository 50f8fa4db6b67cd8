/*
 * Shows the "other details" step of the employee wizard: resignation date, PAN, remark and Aadhar
 * number. It prefills these from the Employee, picks the resignation date through a spinner date
 * dialog, and switches the PAN keyboard by input length. On Next the PAN is upper-cased, and both
 * ID numbers are validated only when they are filled in. The values are then sent to the host
 * activity as a JSONObject through OnCallback. Back sends them without validation.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Employee;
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
 * The Employee comes in through the constructor, which is why the ValidFragment lint check is
 * suppressed.
 */
@SuppressLint("ValidFragment")
public class EOtherDetails extends Fragment implements BlockingStep, DatePickerDialog.OnDateSetListener {

    private EditText dateOfResignation;
    Employee employee;
    private ImageView ivDateDelete;
    private EditText panNumber;
    private EditText remark;
    private EditText aadharNumber;

    public EOtherDetails(Employee employee) {
        this.employee = employee;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_emp_other_details, container, false);

        dateOfResignation = rootView.findViewById(R.id.date_of_resignation);
        panNumber = rootView.findViewById(R.id.empPanNumber);
        remark = rootView.findViewById(R.id.empRemark);
        aadharNumber = rootView.findViewById(R.id.empAadharNumber);



        dateOfResignation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts on the date already in the field, unless the field is empty or
                // holds the "Select Date" placeholder; in that case it starts on today.
                if (dateOfResignation.getText() != null &&
                        !dateOfResignation.getText().toString().trim().equals("") &&
                        !dateOfResignation.getText().toString().trim().equals("Select Date")
                        ) {
                    Date currDate = CommonHelper.getDateObject(dateOfResignation.getText().toString());
                    Calendar calender = Calendar.getInstance();
                    calender.setTime(currDate);
                    showDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                } else {
                    Calendar calender = Calendar.getInstance();
                    showDate(calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                }
            }
        });

        // Focusing the field opens the date picker, as tapping it does.
        dateOfResignation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){ dateOfResignation.performClick(); }
            }
        });

        panNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When the field is empty before an edit, the keyboard goes back to upper-case
                // text for the leading letters.
                if(s.length()==0) {
                    panNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // PAN layout: letters at positions 1-5 and 10, digits at positions 6-9
                if(s.length()>=5 && s.length()==9){
                    panNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }else if (s.length() >= 5 && s.length()<9) {
                    panNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    panNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The host activity must implement OnCallback, otherwise the view cannot be created.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }
        setEmpData();
        return rootView;
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("Other Details");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    public interface OnCallback {
        void empOtherDetails(JSONObject otherDetailsObj);
        void setSubTitle(String title);
    }
    OnCallback onCallback;
    /**
     * Unlike the contact step, no maximum date is set here, so a resignation date may lie in the
     * future.
     */
    void showDate(int year, int month, int day, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, day)
                .build()
                .show();
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // The PAN is trimmed and upper-cased in the field before validation, so validPAN and the
        // JSON both see the normalized text. The setText also triggers the TextWatcher above.
        if(panNumber.getText().toString().trim().equals("")){

        }else{
            String panStr = panNumber.getText().toString().trim().substring(0,panNumber.getText().toString().trim().length());
            panNumber.setText(panStr.toUpperCase());
        }

        if(validate()){
            JSONObject jsonObject = new JSONObject();
            try{
                // The resignation date is converted from its displayed form to a timestamp string;
                // an exception here or in a put is only logged, and the possibly partial object is
                // still sent.
                jsonObject.put("dateOfResignation",CommonHelper.getTimestamp(dateOfResignation.getText().toString()));
                jsonObject.put("panNumber",panNumber.getText().toString());
                jsonObject.put("remark",remark.getText().toString());
                jsonObject.put("aadharNumber",aadharNumber.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            onCallback.empOtherDetails(jsonObject);
            callback.goToNextStep();
        }

    }

    /**
     * Back reports the current values without validating them, so the host keeps edits in
     * progress.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("dateOfResignation",CommonHelper.getTimestamp(dateOfResignation.getText().toString()));
            jsonObject.put("panNumber",panNumber.getText().toString());
            jsonObject.put("remark",remark.getText().toString());
            jsonObject.put("aadharNumber",aadharNumber.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        onCallback.empOtherDetails(jsonObject);
        callback.goToPrevStep();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

       // There is only one date field, so the picked date always goes to the resignation date.
       String dateStr = CommonHelper.formatDate(year,month,day);
        dateOfResignation.setText(dateStr);
    }

    /**
     * PAN and Aadhar are optional: each is checked only when its field text is not exactly empty,
     * using the trimmed value. The first invalid one shows a toast and blocks the step.
     */
    private boolean validate(){
        if(!panNumber.getText().toString().equals("")){
            if(!CommonHelper.validPAN(panNumber.getText().toString().trim())){
                Toasty.error(getContext(), "Please enter valid PAN number", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if(!aadharNumber.getText().toString().equals("")){
            if(!CommonHelper.validAadhar(aadharNumber.getText().toString().trim())){
                Toasty.error(getContext(), "Please enter valid Aadhar number", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Prefills only the non-null employee values; the stored resignation date is formatted for
     * display before it is shown.
     */
    private void setEmpData(){
        if(employee.getPanNumber()!=null){ panNumber.setText(employee.getPanNumber()); }
        if(employee.getRemark()!=null){ remark.setText(employee.getRemark()); }
        if(employee.getAadharNumber()!=null){ aadharNumber.setText(employee.getAadharNumber()); }
        if(employee.getDateOfResignation()!=null){ dateOfResignation.setText(CommonHelper.formatDate(employee.getDateOfResignation())); }
    }

}
