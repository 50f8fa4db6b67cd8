/*
 * Supplies the eight steps of an employee form to a stepstone stepper, building each step fragment
 * on demand from the shared Employee and giving each position a title. Every step except the
 * address step gets a fresh fragment per createStep call. The address step is built once in the
 * constructor and handed back each time. isPastor reaches only the final access step.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.ui.EBankDetails;
import com.jalrerex.jodistaff.ui.EContactDetails;
import com.jalrerex.jodistaff.ui.EOtherDetails;
import com.jalrerex.jodistaff.ui.EPhotoUpload;
import com.jalrerex.jodistaff.ui.EmpAcceptNumber;
import com.jalrerex.jodistaff.ui.EmployeeAccess;
import com.jalrerex.jodistaff.ui.EmployeeAddress;
import com.jalrerex.jodistaff.ui.EmployeeMaster;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class MyStepperAdapter extends AbstractFragmentStepAdapter {
    EmployeeMaster employeeMaster;
    /**
     * This holds the address step, built once per adapter by the Employee constructors, so
     * position 3 returns the same instance every time.
     */
    Step loation = null;
    boolean isPastor = false;
    Employee employee;
    /**
     * This constructor leaves employee and loation null, so the steps get a null employee and
     * position 3 yields null.
     */
    public MyStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);

    }

    public MyStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, Employee employee) {
        super(fm, context);
        this.employee= employee;
        loation = new EmployeeAddress(employee);

    }
    /**
     * This is the same as the Employee-only constructor, but it also passes isPastor to the
     * EmployeeAccess step at position 7.
     */
    public MyStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, Employee employee, boolean isPastor) {
        super(fm, context);
        this.employee= employee;
        this.isPastor = isPastor;
        loation = new EmployeeAddress(employee);

    }

    @Override
    public Step createStep(int position) {
        Step step = null;
        // Positions 0 to 7 match getCount; any other position returns null.
        switch (position) {
            case 0:
                step = new EmpAcceptNumber(employee);
                break;
            case 1:
                step = new EmployeeMaster(employee);
                break;
            case 2:
                step = new EContactDetails(employee);
                break;
            case 3:
               Log.d("EmployeeAdd", "createStep: "+employee.getLocationInfo());
                step = loation;
                break;
            case 4:
                step = new EOtherDetails(employee);
                break;
            case 5:
                step = new EBankDetails(employee);
                break;
            case 6:
                step = new EPhotoUpload(employee);
                break;
            case 7:
                step = new EmployeeAccess(employee, isPastor);
                break;
        }
        return step;
    }
    @Override
    public int getCount() {
        // This fixed count must match the cases in createStep, or the stepper will ask for a
        // position that has no step.
        return 8;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        //Override this method to set Step title depending on position
        //this can't return null
        StepViewModel.Builder builder = new StepViewModel.Builder(context);

        // Position 0 gets a descriptive title and positions 2 to 6 get plain numbers. Positions 1
        // and 7 get no title, but the builder still returns a non-null model.
        switch (position) {
            case 0:
                builder.setTitle("Unique Phone Number");
                break;
            case 1:
                break;
            case 2:
                builder.setTitle("2");
                break;
            case 3:
                builder.setTitle("3");
                break;
            case 4:
                builder.setTitle("4");
                break;
            case 5:
                builder.setTitle("5");
                break;
            case 6:
                builder.setTitle("6");
                break;
        }
        return builder.create();
    }


}
