/*
 * Collects the first step of a college form inside a stepper: the college name and a city picked
 * from a separate place-selector activity. The host activity must implement OnCallback. Both
 * completing and going back hand it a JSONObject built from the form. The College passed to the
 * constructor prefills the fields through setData. It also supplies the location values on
 * completion until the user picks a new city, which the locSelected flag tracks. A pick arrives
 * through startActivityForResult and onActivityResult, which parses the selector's JSON string
 * into the location fields.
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
import com.jalrerex.jodistaff.model.College;
import com.jalrerex.jodistaff.model.Location;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CollegeStep1 extends Fragment implements BlockingStep  {
    private static final String TAG = CollegeStep1.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Tags the selector launch so onActivityResult can tell its result apart from other results
     * delivered to this fragment.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 111;
    private String locationName = "", locationAddress1 = "", locationId = "", locationAddressStr = "", locationData = "";

    TextView locationSelector;
    EditText collegeName;

    SharedPreferences sharedPreferences;
    /**
     * Stays false until onActivityResult stores a picked city; from then on onCompleteClicked
     * reads the location from this fragment's fields instead of the College.
     */
    boolean locSelected = false;

    Location selectedLocation = new Location();
    JSONObject locParams = new JSONObject();
    OnCallback onCallback;
    /**
     * Source of the prefilled name and city, and of the location values sent on completion when no
     * new city was picked; onActivityResult also writes a newly picked city name back into it.
     */
    College college;
    Gson gson = new Gson();
    String cityName = "";

    @SuppressLint("ValidFragment")
    public CollegeStep1(College college) {
        this.college = college;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_college_step1, container, false);
        locationSelector = view.findViewById(R.id.locationSelector);
        collegeName = view.findViewById(R.id.collegeName);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Any host that does not implement OnCallback makes view creation throw, so later code
        // uses onCallback without a null check.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        locationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSelector();
            }
        });
        Log.d(TAG, "onCreateView");

        // Data set up
        setData();
        return view;
    }


    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }


    @Override
    @Nullable
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Always passes a result to onCallback.collegeStep1; when validate fails, the object goes out
     * with no keys, because it is filled only inside the validated branch. A failed put is logged
     * and leaves only the keys added before it.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        JSONObject jsonObject = new JSONObject();

        if(validate()){

            try {
                jsonObject.put("name", collegeName.getText().toString());
                jsonObject.put("country", selectedLocation.getCountry());
                jsonObject.put("locationName", locationName);
                // Without a fresh pick, location id, info and city come from the College; after
                // one, they come from the values onActivityResult saved. The country is always
                // read from selectedLocation, which only a pick sets.
                if(!locSelected){
                    jsonObject.put("locationInfo", college.getLocationInfo());
                    jsonObject.put("locationId", college.getLocationId());
                    jsonObject.put("city", college.getCityName());

                }else{
                    jsonObject.put("locationInfo", locationData);
                    jsonObject.put("locationId", locationId);
                    jsonObject.put("city", cityName);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            Log.d(TAG, "onNextClicked: ADDRESS" + jsonObject.toString());
        }

        onCallback.collegeStep1(jsonObject);
    }

    /**
     * Sends the form state back without validation, using this fragment's location fields whatever
     * locSelected is, and adding no city key.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", collegeName.getText().toString());
            jsonObject.put("country", selectedLocation.getCountry());
            jsonObject.put("locationInfo", locationData);
            jsonObject.put("locationId", locationId);
            jsonObject.put("locationName", locationName);

        }catch (Exception e){
            e.printStackTrace();
        }


        onCallback.collegeStep1(jsonObject);
    }

    /**
     * Returns false and shows an error toast for the first empty field, checking the college name
     * before the location text; that text may come from a pick or from the prefilled city name.
     */
    private boolean validate() {
        // CHECK form validation here
        if (collegeName.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please enter College Name", Toast.LENGTH_LONG).show();
            return false;
        } else if (locationSelector.getText().toString().equals("") || locationSelector.getText().toString().equals(null)) {
            Toasty.error(getContext(), "Please select location", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    private void openLocationSelector(){


        // PlacesSelector receives the type extra "(cities)"; its answer returns to
        // onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
        Intent intent = new Intent(getContext(), PlacesSelector.class);
        intent.putExtra("type","(cities)");
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult ");
        // A cancelled selector returns no intent
        if (data == null) {
            return;
        }
        Log.d(TAG, data.getStringExtra("location_data"));

        // Only an OK result for the selector request is read; any other result leaves the current
        // location as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                String selectedLoc = data.getStringExtra("location_data");
                // location_data is a JSON string; every field read below with
                // get(...).getAsString() must be present, since JsonObject.get returns null for a
                // missing key.
                JsonObject selectedLocJSON = gson.fromJson(selectedLoc, JsonObject.class);

                String locationAddress = selectedLocJSON.get("address").getAsString();

                Log.d(TAG + ":TEST", selectedLoc);

                String country = selectedLocJSON.get("country").getAsString();
                String state = selectedLocJSON.get("state").getAsString();
                String city = selectedLocJSON.get("city").getAsString();
                String area = selectedLocJSON.get("area").getAsString();

                // param becomes the locationInfo string sent on completion, holding locationId,
                // name, country, state, city and area.
                JsonObject param = new JsonObject();
                try {

                    // Location info kept for the step result
                    param.addProperty("locationId", selectedLocJSON.get("locationId").getAsString());
                    param.addProperty("name", selectedLocJSON.get("name").getAsString());
                    param.addProperty("country", country);
                    param.addProperty("state", state);
                    param.addProperty("city", city);
                    param.addProperty("area", area);
                    Log.d("PARAM ", " : " + param.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set the value
                cityName = city;
                college.setCityName(cityName);
                // From here on, completion uses this fragment's location fields.
                locSelected = true;
                selectedLocation.setCountry(country);
                selectedLocation.setLocationId(selectedLocJSON.get("locationId").getAsString());
                selectedLocation.setLocationInfo(param.toString());

                // These fields feed onCompleteClicked and onBackClicked; the selector shows the
                // full address while locationName keeps the short name.
                locationName = selectedLocJSON.get("name").getAsString();
                locationAddressStr = selectedLocJSON.get("address").getAsString();
                locationId = selectedLocJSON.get("locationId").getAsString();
                locationData = param.toString();
                locationSelector.setText(selectedLocJSON.get("address").getAsString());

            } else {
                Log.d("INSIDE Not OK", "");
            }
        }
    }

    /**
     * An empty city name on the College leaves the selector's layout text in place; getCityName
     * must not return null, since equals is called on it.
     */
    private void setData() {

        Log.d(TAG, "collegeData: " + college.getId());
        collegeName.setText(college.getName());
        if (!college.getCityName().equals("")) {
            locationSelector.setText(college.getCityName());
        }


    }

    /**
     * collegeStep1 receives the step result from both complete and back; setSubTitle is not called
     * in this fragment.
     */
    public interface OnCallback {
        void collegeStep1(JSONObject jsonObject);
        public void setSubTitle(String subTitle);
    }
}
