/*
 * Provides the details step of a stepper for an add-on: seven text fields for name, description,
 * amount, the two GST values, terms and order, prefilled from the Addons passed to the
 * constructor. Going forward checks that every field is filled, packs the values into a JSON
 * object, passes it to the host through addonsMaster and advances. Going back packs the same
 * fields without validation and returns to the previous step. The hosting Context must implement
 * OnCallback or onCreateView throws, and setData runs last there because it needs the fields
 * already bound.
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
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Addons;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddonsMaster extends Fragment implements BlockingStep
{

    private static final String TAG = AddonsMaster.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";

    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    SharedPreferences sharedPreferences;
    /**
     * The seven inputs whose text becomes the JSON values; all are read as plain strings,
     * including the amounts and order.
     */
    EditText name, description, amtINR, amtCGSTINR, amtSGSTINR, terms, order;
    OnCallback onCallback;

    @NonNull Addons addons;
    Gson gson = new Gson();
    String cityName = "";

    /**
     * Implemented by the host activity; addonsMaster receives the field values as JSON.
     */
    public interface OnCallback
    {
        void addonsMaster(JSONObject address); void setSubTitle(String subTitle);
    }

    /**
     * The add-on whose values prefill the form.
     */
    @SuppressLint("ValidFragment")
    public AddonsMaster(@NonNull Addons addons) {
        this.addons = addons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_addons_master, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        if (!(getContext() instanceof OnCallback))
        {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        onCallback = (OnCallback) getContext();

        name=(EditText)rootView.findViewById(R.id.name);
        description=(EditText)rootView.findViewById(R.id.description);
        amtINR=(EditText)rootView.findViewById(R.id.amtINR);
        amtCGSTINR=(EditText)rootView.findViewById(R.id.amtCGSTINR);
        amtSGSTINR=(EditText)rootView.findViewById(R.id.amtSGSTINR);
        terms=(EditText)rootView.findViewById(R.id.terms);
        order=(EditText)rootView.findViewById(R.id.order);

        setData();

        return rootView;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback)
    {
        // On a failed validation nothing is sent and the step stays put; validate has already
        // shown the reason.
        JSONObject address = new JSONObject();
        if (validate())
        {
            try {
                // The GST inputs get different keys: amtCGSTINR and amtSGSTINR are stored as
                // cgstPercent and sgstPercent. Every value is a string, so "18" stays "18" rather
                // than becoming a number.
                address.put("name", "" + name.getText().toString());
                address.put("description", "" + description.getText().toString());
                address.put("amtINR", "" + amtINR.getText().toString());
                address.put("cgstPercent", "" + amtCGSTINR.getText().toString());
                address.put("sgstPercent", "" + amtSGSTINR.getText().toString());
                address.put("terms", "" + terms.getText().toString());
                address.put("order", "" + order.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onNextClicked: ADDRESS" + address.toString());
            onCallback.addonsMaster(address);
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback)
    {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback)
    {
        // Unvalidated snapshot of the form, so partly entered values reach the host before moving
        // back; empty fields are sent as empty strings.
        JSONObject address = new JSONObject();
        try {
            address.put("name", ""+ name.getText().toString());
            address.put("description", ""+ description.getText().toString());
            address.put("amtINR", ""+ amtINR.getText().toString());
            address.put("cgstPercent", ""+ amtCGSTINR.getText().toString());
            address.put("sgstPercent", ""+ amtSGSTINR.getText().toString());
            address.put("terms", ""+ terms.getText().toString());
            address.put("order", ""+ order.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.addonsMaster(address);
        callback.goToPrevStep();
    }


    private boolean validate()
    {
        // Fields are checked top to bottom and only the first empty one is reported; the test is
        // for an exact empty string, so a field holding only spaces passes.
        if (name.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter Name", Toast.LENGTH_LONG).show();
            return false;
        }else if (description.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter Description", Toast.LENGTH_LONG).show();
            return false;
        }else if (amtINR.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter Amount(INR)", Toast.LENGTH_LONG).show();
            return false;
        }else if (amtCGSTINR.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter cGST(INR)", Toast.LENGTH_LONG).show();
            return false;
        }else if (amtSGSTINR.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter sGST(INR)", Toast.LENGTH_LONG).show();
            return false;
        }else if (terms.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter Terms", Toast.LENGTH_LONG).show();
            return false;
        }else if (order.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter Order", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null reports no error to the stepper; the real check runs in onNextClicked.
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    private void setData()
    {
        Log.d(TAG, "data::"+gson.toJson(addons));

        // An exception from any getter or setText is caught and printed, leaving the fields after
        // that point unfilled.
        try
        {
            name.setText(addons.getName());
            description.setText(addons.getDescription());
            amtINR.setText(addons.getAmtINR());
            amtCGSTINR.setText(addons.getCGSTINR());
            amtSGSTINR.setText(addons.getSGSTINR());
            terms.setText(addons.getTerms());


            // An order of 0 or less leaves the field empty, so the user must enter one before Next
            // passes validation; for example, getOrder() returning 3 shows "3".
            if (addons.getOrder() > 0)
                order.setText("" + addons.getOrder());

        }  catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
