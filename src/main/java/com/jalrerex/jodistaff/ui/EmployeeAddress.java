/*
 * Stepper step that collects an employee's street address, a label and a location picked through
 * the PlacesSelector activity. A picked place arrives as JSON in onActivityResult, is confirmed in
 * a dialog and is then kept in the location fields that onNextClicked and onBackClicked send to
 * the host as one JSON object. Next requires a location to be shown in the selector, while Back
 * sends the same data without checking. For an existing employee the fields are filled from the
 * Employee whenever the step is selected, and the host context must implement OnCallback or view
 * creation throws.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.LocationListAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.model.Location;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class EmployeeAddress extends Fragment implements BlockingStep {

    public static final String TAG = EmployeeAddress.class.getSimpleName();
    private EditText address, label;
    LocationListAdapter locationAdapter;
    OnCallback onCallback;
    TextView locationSelector, locationAddress;
    View rootView;
    /**
     * Receives the picked place's id and info; its country is what onNextClicked and onBackClicked
     * send under "country".
     */
    Location selectedLocation = new Location();
    List<Location> locations = new ArrayList<>();
    /**
     * Ties the startActivityForResult call in openLocationSelector to the check in
     * onActivityResult.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    Employee employee;
    /**
     * Picked or stored location values sent to the host; locationData is a JSON string with
     * locationId, name, country, state, city and area, sent as "locationInfo".
     */
    private String locationName = "";
    private String locationAddress1 = "";
    private String locationId = "";
    private String locationAddressStr = "";
    private String locationData = "";
    /**
     * Last text given to setLocationData.
     */
    String locationText = "";
    Gson gson = new Gson();

    /**
     * The Employee comes through the constructor and is kept only in the field, not in the
     * fragment's arguments.
     */
    public EmployeeAddress(Employee employee) {
        this.employee = employee;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        Log.d("bello", "onCreate");

        rootView = inflater.inflate(R.layout.frag_emp_address, container, false);
        initViews();
        locationSelector.setText(locationSelector.getText());
        address.setText(address.getText());
        label.setText(label.getText());

        // Both location views open the same picker activity.
        locationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSelector();
            }
        });
        locationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSelector();
            }
        });
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        } else {
            onCallback = (OnCallback) getContext();
        }

        return rootView;
    }

    private void initViews() {

        address = rootView.findViewById(R.id.empAddress);
        label = rootView.findViewById(R.id.empAddLabel);
        locationSelector = rootView.findViewById(R.id.locationSelector);
        locationAddress = rootView.findViewById(R.id.location_address);
    }


    @Override
    public void onResume() {
        Log.d("bello", "Resume");
        super.onResume();

    }

    /**
     * Runs each time the step is selected, not only once, so an existing employee's values are
     * loaded again on every visit.
     */
    @Override
    public void onSelected() {
        if (employee.getId() > 0) {
            setEmpData();
        }

        onCallback.setSubTitle("Address");


    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    @Nullable
    public VerificationError verifyStep() {
        return null;
    }

    /**
     * Started from the fragment so the result comes back to this fragment's onActivityResult.
     */
    private void openLocationSelector() {
        startActivityForResult(new Intent(getContext(), PlacesSelector.class), PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }


    /**
     * Advances only when validate() passes; address and label may be empty.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate() == true) {
            JSONObject addressToSend = new JSONObject();
            try {
                addressToSend.put("address", address.getText().toString());
                addressToSend.put("label", label.getText().toString());
                addressToSend.put("country", selectedLocation.getCountry());
                addressToSend.put("locationInfo", locationData);
                addressToSend.put("locationId", locationId);
                addressToSend.put("locationName", locationName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onNextClicked: ADDRESS" + addressToSend.toString());
            onCallback.empAddress(addressToSend);
            callback.goToNextStep();

        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Reports the current entries to the host before going back, without validating, so the host
     * receives them even when no location has been chosen.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        JSONObject addressToSend = new JSONObject();
        try {
            addressToSend.put("address", address.getText().toString());
            addressToSend.put("label", label.getText().toString());
            addressToSend.put("country", selectedLocation.getCountry());
            addressToSend.put("locationInfo", locationData);
            addressToSend.put("locationId", locationId);
            addressToSend.put("locationName", locationName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "onBackClicked: " + addressToSend.toString());
        onCallback.empAddress(addressToSend);

        callback.goToPrevStep();
    }

    public interface OnCallback {
        void empAddress(JSONObject addressToSend);

        void setSubTitle(String title);
    }

    /**
     * Only the selector's text is checked, so a location must have been picked, loaded by
     * setEmpData or set through setLocationData.
     */
    private boolean validate() {
        boolean status = true;
        if (locationSelector.getText().toString().equals("") || locationSelector.getText().toString().equals(null)) {
            status = false;
            Toasty.error(getContext(), "Please select location", Toast.LENGTH_LONG).show();
        }
        return status;
    }
    /**
     * Ignores other request codes and any result that is not OK. The extra "location_data" is a
     * JSON string expected to hold address, country, state, city, area, locationId and name;
     * nothing changes until the user confirms with "Add Location".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                String result = data.getStringExtra("location_data");
                final JsonObject p = gson.fromJson(result, JsonObject.class);
                new MaterialDialog.Builder(getContext())
                        .content("Are you sure you want to add " + p.get("address").getAsString() + " to Locations?")
                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                        .positiveText("Add Location")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                String address = p.get("address").getAsString();
                                String country = p.get("country").getAsString();
                                String state = p.get("state").getAsString();
                                String city = p.get("city").getAsString();
                                String area = p.get("area").getAsString();
                                // locationInfo keeps every part of the place except the address,
                                // which is shown in the selector instead.
                                JsonObject locationInfo = new JsonObject();
                                try {
                                    locationInfo.addProperty("locationId", p.get("locationId").getAsString());
                                    locationInfo.addProperty("name", p.get("name").getAsString());
                                    locationInfo.addProperty("country", country);
                                    locationInfo.addProperty("state", state);
                                    locationInfo.addProperty("city", city);
                                    locationInfo.addProperty("area", area);
                                    Log.d("PARAM ", " : " + locationInfo.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                selectedLocation.setLocationId(p.get("locationId").getAsString());
                                selectedLocation.setLocationInfo(locationInfo.toString());
                                locationName = p.get("name").getAsString();
                                locationAddressStr = p.get("address").getAsString();
                                locationId = p.get("locationId").getAsString();
                                locationData = locationInfo.toString();

                                Log.d("ITSHASBEENCALLED", "" + selectedLocation.getLocationInfo());

                                // The selector shows the name, then the address on a new line;
                                // this non-empty text is what validate() checks.
                                locationSelector.setText(locationName + " \n" + locationAddressStr);
                                Log.d(TAG, "place1" + locationInfo);
                            }
                        })
                        .negativeText("No")
                        .negativeColor(getResources().getColor(android.R.color.black))
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .show();
            }
        } else {
            Log.d("INSIDE Not OK", "");
        }
    }

    /**
     * Loads location id, info and name without checks, but address and label only when non-null,
     * so a null there leaves the field's current text. The selector text is rebuilt from the
     * stored info JSON's "name" plus CommonHelper.formatLocation; if that JSON fails to parse, the
     * error is printed and the selector keeps its previous text.
     */
    private void setEmpData() {
        Log.d(TAG, "setEmpData: " +employee.getId());
        locationId = employee.getLocationId();
        locationData = employee.getLocationInfo();
        locationName = employee.getLocationName();
        if (employee.getAddress() != null) {
            address.setText(employee.getAddress());
        }

        if (employee.getLabel() != null) {
            label.setText(employee.getLabel());
        }

        if (employee != null) {
            if (employee.getLocationName() != null) {
                Log.d(TAG, "setEmpData: " +employee.getLocationInfo());
                try {
                    JSONObject locationObj = new JSONObject(employee.getLocationInfo());
                    locationSelector.setText(locationObj.getString("name") + "\n" + CommonHelper.formatLocation(locationObj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Needs the view to exist, since it writes to locationSelector; it changes only the displayed
     * text, not the id or info sent to the host.
     */
    public void setLocationData(String locationData) {
        locationText = locationData;
        Log.d(TAG, "setLocationData: " + locationText);
        locationSelector.setText(locationText);
    }

}
