/*
 * A stepper page that edits an employee's bank name, account number, MICR code, branch and IFSC
 * code. It is built with an Employee whose non-null values prefill the fields, and it requires its
 * hosting activity to implement OnCallback. On Next or Back, the current field text is packed into
 * a JSONObject and handed to the host through empBankDetails before the stepper moves, so entries
 * survive navigation in both directions. Selecting the step sets the host's subtitle.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Employee;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

/**
 * Lint is suppressed because the fragment receives its Employee through a constructor argument
 * instead of having a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class EBankDetails extends Fragment implements BlockingStep {
    OnCallback onCallback;
    Employee employee;
    private EditText bankName,bankAccountNumber,micrCode,branchName,ifscCode;

    public EBankDetails(Employee employee){
        this.employee = employee;
    }
    public interface OnCallback {
        void setSubTitle(String title);
        void empBankDetails(JSONObject bankDetails);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_emp_bank_details, container, false);
        bankName = (EditText) view.findViewById(R.id.empBankName);
        bankAccountNumber = (EditText) view.findViewById(R.id.empBankAccountNumber);
        micrCode = (EditText) view.findViewById(R.id.empMIRCCode);
        branchName = (EditText) view.findViewById(R.id.empBranchName);
        ifscCode = (EditText) view.findViewById(R.id.empIFSCcode);

        // The host check runs in onCreateView, so the fragment throws a RuntimeException as soon
        // as its view is built inside an activity that is not an OnCallback.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        } else {
            onCallback = (OnCallback) getContext();
        }

        setEmpData();
        return view;
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("Bank Details");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Null reports no verification error, so the stepper goes on to call onNextClicked.
        return null;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // The stepper advances only after validate passes and after the host has received the
        // data.
        if (validate()) {

            JSONObject bankDetails = new JSONObject();
            try {
                bankDetails.put("bankName", bankName.getText().toString());
                bankDetails.put("bankAccountNumber", bankAccountNumber.getText().toString());
                bankDetails.put("micrCode", micrCode.getText().toString());
                bankDetails.put("branchName", branchName.getText().toString());
                bankDetails.put("ifscCode", ifscCode.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onCallback.empBankDetails(bankDetails);
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Back skips validate, so whatever is typed is handed to the host before going to the
        // previous step.
        JSONObject bankDetails = new JSONObject();
        try {
            bankDetails.put("bankName", bankName.getText().toString());
            bankDetails.put("bankAccountNumber", bankAccountNumber.getText().toString());
            bankDetails.put("micrCode", micrCode.getText().toString());
            bankDetails.put("branchName", branchName.getText().toString());
            bankDetails.put("ifscCode", ifscCode.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.empBankDetails(bankDetails);
        callback.goToPrevStep();
    }

    private void setEmpData(){
        // Each null getter leaves its field as inflated, so only known values are prefilled.
        if(employee.getBankName() != null){
            bankName.setText(employee.getBankName());
        }
        if(employee.getBankAccountNumber() != null){
            bankAccountNumber.setText(employee.getBankAccountNumber());
        }
        if(employee.getMircCode() != null){
            micrCode.setText(employee.getMircCode());
        }
        if(employee.getBranchName() != null){
            branchName.setText(employee.getBranchName());
        }
        if(employee.getIfscCode() != null){
            ifscCode.setText(employee.getIfscCode());
        }
    }
    /**
     * Gate for onNextClicked. It returns true, so Next always proceeds.
     */
    private boolean validate(){
        return true;
    }
}
