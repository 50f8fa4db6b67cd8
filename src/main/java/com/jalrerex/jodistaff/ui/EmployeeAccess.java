/*
 * Final stepper step that records whether the employee is a pastor through a yes/no radio pair
 * preset from the constructor flag. When the stepper's complete action fires, the checked button
 * becomes a JSON object with "isPastor" set to 1 or 0, which is handed to the host activity. The
 * host must implement OnCallback or view creation throws.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Employee;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EmployeeAccess extends Fragment implements BlockingStep {

    private OnCallback onCallback;
    Employee employee;
    LinearLayout isPastorLayout;
    boolean isPastor = false;
    RadioButton isPastorYes, isPastorNo;
    Gson gson = new Gson();
    @SuppressLint("ValidFragment")
    public EmployeeAccess(Employee employee, boolean isPastor) {
        this.employee = employee;
        this.isPastor = isPastor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_emp_access, container, false);
        isPastorLayout = view.findViewById(R.id.isPastorLayout);
        isPastorYes = view.findViewById(R.id.is_pastor_yes);
        isPastorNo = view.findViewById(R.id.is_pastor_no);
        // The constructor flag only sets the starting radio state; the result is read back from
        // isPastorYes alone, so anything but Yes checked gives 0.
        if (isPastor) {
            isPastorYes.setChecked(true);
        } else {
            isPastorNo.setChecked(true);
        }

        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        } else {
            onCallback = (OnCallback) getContext();
        }
        return view;
    }

    /**
     * Does not call the stepper callback; what happens after completion is left to the host's
     * empAccessDetails.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

        JSONObject access = new JSONObject();

        try {

            if (isPastorYes.isChecked()) {
                access.put("isPastor", 1);
            } else {
                access.put("isPastor", 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("CALLBACKACCESS", "onCompleteClicked: "+access.toString());
        onCallback.empAccessDetails(access);
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Always null, so this step never blocks navigation.
     */
    @Override
    @Nullable
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onSelected() {

    }

    /**
     * Going back drops the current choice without reporting it to the host.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    public interface OnCallback {
        void empAccessDetails(JSONObject access);

        void setSubTitle(String title);
    }
}
