/*
 * Implements one step of a stepper form, where a member's location is entered as a place picked
 * from `PlacesSelector` plus flat/building number, country, state, city and zip/pin code fields.
 * On the first resume, `setMemData` fills the form from the `Members` object given to the
 * constructor. A place pick overwrites country, state, city, pin code, the coordinates and a JSON
 * record of the place. Next sends the values as one JSON object to the host's
 * `OnCallback.memLocation`, and only after `validate` passes; Back sends the same object
 * unchecked. The hosting context must implement `OnCallback`.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MemberLocation extends Fragment implements BlockingStep {
    private static final String TAG = MemberEducationAndCareer.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Sent with the picker intent and matched in `onActivityResult` to recognise its reply.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 100;
    /**
     * Set in `onCreateView` and used by `onNextClicked`, `onBackClicked` and `onSelected`, so the
     * view must have been created before the stepper calls those.
     */
    private OnCallback onCallback;
    private TextView locationSelector;
    /**
     * Stays true until the first setMemData or a place pick. onActivityResult runs before onResume
     * on return from the picker, so clearing it there stops setMemData from overwriting the picked
     * place.
     */
    boolean flag = true;
    /**
     * Coordinates stay 0.0 until a place is picked or `setMemData` restores them, and are sent as
     * they are in the step's JSON.
     */
    double locationLat = 0.0;
    double locationLon = 0.0;
    String locationName = "";
    String locationPlace = "";
    String locationText = "";
    /**
     * Form fields bound in `onCreateView`; `validate` requires every one of them to be non-empty.
     */
    EditText flatBuildingNo;
    EditText countryEditText;
    EditText stateEditText;
    EditText cityEditText;
    EditText zipPinCode;
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    /**
     * Source of the prefilled values; `setMemData` reads it only when its id is above 0.
     */
    Members members;

    /**
     * Implemented by the host activity: `memLocation` receives the step's values on both Next and
     * Back, and `setSubTitle` the step title when it is selected.
     */
    public interface OnCallback {
        void memLocation(JSONObject memLocation);

        void setSubTitle(String data);
    }

    @SuppressLint("ValidFragment")
    public MemberLocation(Members members) {
        this.members = members;
        // Reads from `members` at once, so a null member throws here.
        Log.d(TAG, "MemberLocation: "+members.getFlatBuildingNo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_mem_location1, container, false);
        locationSelector = view.findViewById(R.id.memLocationSelector);
        flatBuildingNo = view.findViewById(R.id.flat_building_no);
        countryEditText = view.findViewById(R.id.country);
        stateEditText = view.findViewById(R.id.state);
        cityEditText = view.findViewById(R.id.city);
        zipPinCode = view.findViewById(R.id.zip_pin_code);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Fails fast with a `RuntimeException` when the host does not implement `OnCallback`.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }
        locationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSelector();
            }
        });
        return view;
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // On failed validation nothing is sent and the stepper stays on this step, because
        // `goToNextStep` is never called.
        if (validate()) {
            JSONObject memLocation = new JSONObject();
            try {
                memLocation.put("flatNo" , flatBuildingNo.getText().toString());
                // `JSONObject.put` rejects NaN or infinite doubles with a `JSONException`; the
                // catch below swallows it, so a partly filled object is still sent.
                memLocation.put("locationLat", locationLat);
                memLocation.put("locationLon", locationLon);
                memLocation.put("locationName", locationName);
                // Carries the place record built in `onActivityResult` or restored in
                // `setMemData`, as a JSON string.
                memLocation.put("locationGPlace", locationPlace);
                memLocation.put("pinCode" , zipPinCode.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            onCallback.memLocation(memLocation);
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        // Builds the same object as Next, but without validation, so unfinished input is handed to
        // the host before going back.
        JSONObject memLocation = new JSONObject();
        try {
            memLocation.put("flatNo" , flatBuildingNo.getText().toString());
            memLocation.put("locationLat", locationLat);
            memLocation.put("locationLon", locationLon);
            memLocation.put("locationName", locationName);
            memLocation.put("locationGPlace", locationPlace);
            memLocation.put("pinCode" , zipPinCode.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        onCallback.memLocation(memLocation);
        callback.goToPrevStep();
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("Current Location");
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * The picker's reply arrives in `onActivityResult` with request code 100.
     */
    public void openLocationSelector() {
        Intent autocompleteIntent = new Intent(getContext(), PlacesSelector.class);
        startActivityForResult(autocompleteIntent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick leaves every field and value as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                // Expects a JSON string in which country, state, city, area, lat, lon, name and
                // address must be present; Gson's `get` returns null for a missing key, and the
                // following call then throws out of this method, leaving fields set so far
                // changed.
                String locData = data.getStringExtra("location_data");
                Log.d(TAG+":TEST", locData);
                JsonObject jsonObject = gson.fromJson(locData, JsonObject.class);
                String country = jsonObject.get("country").getAsString();
                String state = jsonObject.get("state").getAsString();
                String city = jsonObject.get("city").getAsString();
                String area = jsonObject.get("area").getAsString();
                String pinCode = "";
                // postalCode is optional: when it is missing, the throw is caught and the pin code
                // stays "".
                try {
                    pinCode = jsonObject.get("postalCode").getAsString();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Record of the chosen place, stored as `locationPlace`; its keys "addrress" and
                // "lng" are spelled as `setMemData` reads them back.
                JsonObject office = new JsonObject();
                locationLat = jsonObject.get("lat").getAsDouble();
                locationLon = jsonObject.get("lon").getAsDouble();
                locationName = jsonObject.get("name").getAsString();
                String address = jsonObject.get("address").getAsString();

                try {
                    // A missing locationId throws here and skips the remaining properties, leaving
                    // a partial record that is still saved below.
                    office.addProperty("locationId", jsonObject.get("locationId").getAsString());
                    office.addProperty("name", jsonObject.get("name").getAsString());
                    office.addProperty("country", country);
                    office.addProperty("state", state);
                    office.addProperty("city", city);
                    office.addProperty("area", area);
                    office.addProperty("addrress", address);
                    office.addProperty("lat", locationLat);
                    office.addProperty("lng", locationLon);
                    Log.d("PARAM ", " : " + office.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                countryEditText.setText(country);
                stateEditText.setText(state);
                cityEditText.setText(city);
                zipPinCode.setText(pinCode+"");
                locationPlace = office.toString();
                // Showing the address makes the selector non-empty and different from "Set
                // Location", which satisfies the first check in `validate`.
                locationSelector.setText(jsonObject.get("address").getAsString());
                flag = false;
            }
        }
    }


    /**
     * Checks fields in order and stops at the first empty one, so only one toast is shown. The
     * selector text "Set Location" counts as empty.
     */
    private boolean validate(){
        if(locationSelector.getText().toString().equals("") || locationSelector.getText().toString().equals("Set Location")){
            Toasty.error(getContext() , "Please Enter Loaction", Toast.LENGTH_LONG).show();
            return false;
        }else if(flatBuildingNo.getText().toString().equals("")){
            Toasty.error(getContext() , "Please Enter Flat/Building No.", Toast.LENGTH_LONG).show();
            return false;
        } else if(countryEditText.getText().toString().equals("")){
            Toasty.error(getContext() , "Please Enter Country", Toast.LENGTH_LONG).show();
            return false;
        } else if(stateEditText.getText().toString().equals("")){
            Toasty.error(getContext() , "Please Enter State", Toast.LENGTH_LONG).show();
            return false;
        } else if(cityEditText.getText().toString().equals("")){
            Toasty.error(getContext() , "Please Enter City", Toast.LENGTH_LONG).show();
            return false;
        } else if(zipPinCode.getText().toString().equals("")){
            Toasty.error(getContext() , "Please Enter Zip/PinCode", Toast.LENGTH_LONG).show();
            return false;
        }else {
            return true;
        }
    }

    /**
     * Prefills the form for an existing member (id above 0). The first block parses the stored
     * place JSON into country, state and city; an empty city falls back to the state. The selector
     * shows "addrress" when all three keys exist, otherwise the location name. For example,
     * {"country":"A","state":"B","city":""} puts B in the city field, then `getString("addrress")`
     * throws, the exception is caught and the selector is left unchanged. Invalid place JSON skips
     * the whole first block.
     */
    private void setMemData() {

        if (members.getId()>0) {
            try {
                JSONObject officeJson = new JSONObject(members.getLocationPlace());
                if (officeJson.has("country")) {
                    countryEditText.setText(officeJson.getString("country"));
                }
                if (officeJson.has("state")) {
                    stateEditText.setText(officeJson.getString("state"));
                }
                if (officeJson.has("city")) {
                    if (officeJson.getString("city").equals("")) {
                        cityEditText.setText(officeJson.getString("state"));
                    } else {
                        cityEditText.setText(officeJson.getString("city"));
                    }
                }
                if (officeJson.has("country") && officeJson.has("state") && officeJson.has("city")) {
                    locationSelector.setText(officeJson.getString("addrress"));
                }else {
                    locationSelector.setText(members.getLocationName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Restores pin, flat, coordinates, name and place. A throw at any step, for example
            // when a coordinate cannot be parsed as a double, ends the block and leaves the later
            // values unset.
            try {

                if (!members.getLocationName().equals("")) {
                    zipPinCode.setText(members.getPinZipCode());
                    flatBuildingNo.setText(members.getFlatBuildingNo());
                    locationLat = Double.valueOf(members.getLocationLat());
                    locationLon = Double.valueOf(members.getLocationLon());
                    locationName = members.getLocationName();
                    locationPlace = members.getLocationPlace();
                } else {
                    try {
                        // Only restore the saved values when the stored place is valid JSON
                        new JSONObject(members.getLocationPlace());
                        zipPinCode.setText(members.getPinZipCode());
                        flatBuildingNo.setText(members.getFlatBuildingNo());
                        locationLat = Double.valueOf(members.getLocationLat());
                        locationLon = Double.valueOf(members.getLocationLon());
                        locationName = members.getLocationName();
                        locationPlace = members.getLocationPlace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the member's values on the first resume only, and not after a place has been picked,
     * so later edits and picks are kept when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(flag){
            setMemData();
            flag = false;
        }
    }
}
