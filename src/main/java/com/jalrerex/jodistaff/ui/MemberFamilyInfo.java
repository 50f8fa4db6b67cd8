/*
 * Collects the family section of a member form as one step of a stepper. Each choice field opens a
 * shared picker keyed by an option table name, and the two location fields launch a place-search
 * activity and read its JSON result. Option labels come from a JSON string stored in shared
 * preferences. An existing member passed to the constructor is written into the views once, on the
 * first onResume after the views exist. Picker callbacks and place results update both the visible
 * text and a matching id or coordinate field, and those fields, not the text, are packed into a
 * JSONObject and handed to the host through OnCallback on next (after validation) and on back.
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
import android.widget.ImageView;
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

/**
 * Lint is silenced because the fragment is built with a Members argument instead of a no-argument
 * constructor and an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class MemberFamilyInfo extends Fragment implements BlockingStep {

    private static final String TAG = "MemberFamilyInfo";
    /**
     * Host activity, cast in onCreateView; every step result and the subtitle go through it, so it
     * must be set before any button callback runs.
     */
    private OnCallback onCallback;

    //Views
    private TextView familyValue, familyType, family_locationSelector, native_locationSelector;
    private TextView noOfSiblingsBrother, noOfSiblingsSister, familyIncome, fatherStatus, motherStatus, religiousValues;
    private String startTimeText, endTimeText, locationId = "", locationName = "";
    private String locationAddress = "";
    private TextView family_locationAddress, native_locationAddress;
    /**
     * Scratch coordinates written by both place-result branches before being copied into the
     * family or native fields, so they hold whichever place was picked last.
     */
    private double locationLat = 0.0, locationLon = 0.0;
    /**
     * Shown only while a family income is chosen; clicking it returns the income to its unset
     * value "0".
     */
    ImageView clearFamilyIncome;

    // Shared Preference Params
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    /**
     * Raw JSON text under the "OPTIONS" preference, parsed on each onCreateView into the per-field
     * tables below.
     */
    String allOptions;
    /**
     * Each table maps an option id string to its display label; the brothers and sisters tables
     * are the same "noOf" object.
     */
    JsonObject familyTypeOptions, noOfBrothersOptions, noOfSistersOptions, familyValuesOptions,
            familyIncomeOptions, fatherStatusOptions, motherStatusOptions, relogiousValuesOptions;
    SharedPreferences.Editor editor;
    Members members;

    //Selected Values
    String familyTypeId = "";
    String noOfSiblingsBrotherId = "";
    String noOfSiblingsSisterId = "";
    String familyValueId = "";
    /**
     * Income is the one optional choice: its unset value is "0", restored by the clear button and
     * by setMemData when no label matches, and validate does not check it.
     */
    String familyIncomeId = "0";
    String fatherStatusId = "";
    String motherStatusId = "";
    String religiousValuesId = "";

    // Place Selection Params
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE_FAMILY = 786;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE_NATIVE = 111;

    /**
     * Values sent for the family location: coordinates stay 0.0 until a place is picked or
     * restored, and the place string is either the JSON built in onActivityResult or the one
     * copied from the member.
     */
    double familyLocationLat = 0.0, familyLocationLon = 0.0;
    String familyLocationName = "", familyLocationPlace = "";

    /**
     * Same roles as the family location fields, for the native place.
     */
    double nativePlaceLat = 0.0, nativePlaceLon = 0.0;
    String nativePlaceName = "", nativePlace = "";
    String text = "";

    /**
     * One Gson instance parses both the stored option JSON and each place result.
     */
    Gson gson = new Gson();

    /**
     * While true, the next onResume loads the form from members. It becomes false after that load
     * or a successful place pick and stays false for the life of this fragment.
     */
    private boolean flag = true;

    /**
     * The member must be non-null, since onCreateView and onResume read it straight away; a member
     * whose id is not positive is treated as new and nothing is restored from it.
     */
    @SuppressLint("ValidFragment")
    public MemberFamilyInfo(Members members) {
        this.members = members;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_mem_family_info, container, false);
        Log.d(TAG, "onCreateView:Called " + members.getLocationPlace());
        familyType = view.findViewById(R.id.familyType);
        noOfSiblingsBrother = view.findViewById(R.id.memBrothers);
        noOfSiblingsSister = view.findViewById(R.id.memSisters);
        familyValue = view.findViewById(R.id.memFamilyValues);
        fatherStatus = view.findViewById(R.id.memFatherStatus);
        motherStatus = view.findViewById(R.id.memMotherStatus);
        familyIncome = view.findViewById(R.id.memFamilyIncome);
        religiousValues = view.findViewById(R.id.memReligiousValues);

        clearFamilyIncome = view.findViewById(R.id.clear_familyIncome);

        family_locationSelector = view.findViewById(R.id.family_locationSelector);
        native_locationSelector = view.findViewById(R.id.native_locationSelector);

        // Hidden until an income is chosen by the picker or restored by setMemData.
        clearFamilyIncome.setVisibility(View.GONE);

        //Shared Preference
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // If nothing was stored this is "", for which Gson returns null, so the option JSON must
        // be saved before this step is shown.
        allOptions = sharedPreferences.getString("OPTIONS", "");

        // Each getAsJsonObject reads the nested object for one field, so the stored JSON must hold
        // an object under every key used here; setMemData later calls has on these tables without
        // null checks.
        JsonObject options = gson.fromJson(allOptions, JsonObject.class);
        familyTypeOptions = options.getAsJsonObject("familyType");
        noOfBrothersOptions = options.getAsJsonObject("noOf");
        // Brothers and sisters both read the "noOf" table, matching their pickers, which also both
        // open with "noOf".
        noOfSistersOptions = options.getAsJsonObject("noOf");
        familyValuesOptions = options.getAsJsonObject("familyValues");
        fatherStatusOptions = options.getAsJsonObject("fatherStatus");
        motherStatusOptions = options.getAsJsonObject("motherStatus");
        familyIncomeOptions = options.getAsJsonObject("annualIncome");
        relogiousValuesOptions = options.getAsJsonObject("religiousValues");

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (getContext() instanceof OnCallback) {
            // A host that does not implement OnCallback fails here with a RuntimeException as soon
            // as the view is built, before any listener can use onCallback.
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Each field opens its own picker; the callbacks write into both the label and the id
        // field that the step sends.
        familyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFamilyTypeSelector();
            }
        });
        familyValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFamilyValueSelector();
            }
        });

        familyIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFamilyIncomeSelector();
            }
        });
        fatherStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFatherStatusSelector();
            }
        });
        motherStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenMotherStatusSelector();
            }
        });

        religiousValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReligiousValueSelector();
            }
        });

        noOfSiblingsBrother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoOfSiblingsBrotherSelector();
            }
        });
        noOfSiblingsSister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoOfSiblingsSistersSelector();
            }
        });

        family_locationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFamilyLocationSelector();
            }
        });

        native_locationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNativeLocationSelector();
            }
        });

        // Puts back the placeholder text and the "0" id together, so the label and the sent value
        // stay in step.
        clearFamilyIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                familyIncome.setText("Select Family Income");
                familyIncomeId = "0";
                clearFamilyIncome.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * As a blocking step, validation happens here instead of in verifyStep; when validate fails it
     * has already shown a toast, and the stepper stays put because goToNextStep is not called.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate()) {
            // Values come from the id and location fields, not from the TextViews: ids are
            // strings, coordinates doubles, and the two place entries are JSON text nested as
            // plain strings.
            JSONObject data = new JSONObject();
            try {
                data.put("familyType", familyTypeId);
                data.put("noOfSiblingsBrother", noOfSiblingsBrotherId);
                data.put("noOfSiblingsSister", noOfSiblingsSisterId);
                data.put("familyValues", familyValueId);
                data.put("fatherStatus", fatherStatusId);
                data.put("motherStatus", motherStatusId);
                data.put("familyIncome", familyIncomeId);
                data.put("religiousValues", religiousValuesId);

                data.put("familyLocationLat", familyLocationLat);
                data.put("familyLocationLon", familyLocationLon);
                data.put("familyLocationName", familyLocationName);
                data.put("familyLocationGPlace", familyLocationPlace);

                data.put("nativePlaceLat", nativePlaceLat);
                data.put("nativePlaceLon", nativePlaceLon);
                data.put("nativePlaceName", nativePlaceName);
                data.put("nativePlaceGPlace", nativePlace);

                Log.d(TAG, "onNextClicked: " + data.toString());
            } catch (Exception e) {
                // JSONObject.put throws for NaN or infinite doubles; the exception is only logged,
                // so the host still receives the object with whatever keys were added before it.
                e.printStackTrace();
            }
            // The host gets the data before the stepper moves, so it already holds this section's
            // values when the next step appears.
            onCallback.memFamilyInfo(data);
            callback.goToNextStep();
        }
    }

    /**
     * Back skips validation and sends the same keys as next, so partly filled choices are handed
     * to the host rather than dropped.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("familyType", familyTypeId);
            data.put("noOfSiblingsBrother", noOfSiblingsBrotherId);
            data.put("noOfSiblingsSister", noOfSiblingsSisterId);
            data.put("familyValues", familyValueId);
            data.put("fatherStatus", fatherStatusId);
            data.put("motherStatus", motherStatusId);
            data.put("familyIncome", familyIncomeId);
            data.put("familyLocationLat", familyLocationLat);
            data.put("familyLocationLon", familyLocationLon);
            data.put("familyLocationName", familyLocationName);
            data.put("familyLocationGPlace", familyLocationPlace);

            data.put("religiousValues", religiousValuesId);

            data.put("nativePlaceLat", nativePlaceLat);
            data.put("nativePlaceLon", nativePlaceLon);
            data.put("nativePlaceName", nativePlaceName);
            data.put("nativePlaceGPlace", nativePlace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.memFamilyInfo(data);
        callback.goToPrevStep();

    }

    /**
     * Called by the stepper when this step becomes current; the host uses it to show the section
     * title.
     */
    @Override
    public void onSelected() {
        onCallback.setSubTitle("Family Details");
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {


    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {
    }

    /**
     * Returning null tells the stepper the step has no error, so onError is never triggered from
     * here; the real check is validate in onNextClicked.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    //Family Type
    public void OpenFamilyTypeSelector() {

        // Every selector follows one pattern: the key given to newInstance and to the "optionKey"
        // argument names the option table to list, and the listener copies the chosen label and id
        // back into this fragment.
        final GlobalPicker picker = GlobalPicker.newInstance("familyType");
        Bundle b = new Bundle();
        b.putString("optionKey", "familyType");
        picker.setArguments(b);
        // Shown through the activity's framework fragment manager rather than this support
        // fragment's own manager, and every picker uses the same tag.
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            // Receives the label and option id; the label lets validate pass and the id is what
            // gets sent, then the picker is closed.
            @Override
            public void onSelectCountry(String name, String keyId) {
                familyType.setText(name);
                familyTypeId = keyId;
                picker.dismiss();
            }
        });
    }

    //Family Values
    public void OpenFamilyValueSelector() {

        final GlobalPicker picker = GlobalPicker.newInstance("familyValues");
        Bundle b = new Bundle();
        b.putString("optionKey", "familyValues");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String keyId) {
                familyValue.setText(name);
                familyValueId = keyId;
                picker.dismiss();
            }
        });
    }

    //Family Income
    public void OpenFamilyIncomeSelector() {

        // Unlike the other selectors, a pick also reveals the clear button, since income is the
        // one field that can be set back to unset.
        final GlobalPicker picker = GlobalPicker.newInstance("annualIncome");
        Bundle b = new Bundle();
        b.putString("optionKey", "annualIncome");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String keyId) {
                familyIncome.setText(name);
                familyIncomeId = keyId;
                clearFamilyIncome.setVisibility(View.VISIBLE);
                picker.dismiss();
            }
        });
    }

    //Father Status
    public void OpenFatherStatusSelector() {

        final GlobalPicker picker = GlobalPicker.newInstance("fatherStatus");
        Bundle b = new Bundle();
        b.putString("optionKey", "fatherStatus");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String keyId) {
                fatherStatus.setText(name);
                fatherStatusId = keyId;
                picker.dismiss();
            }
        });
    }

    //Mother Status
    public void OpenMotherStatusSelector() {

        final GlobalPicker picker = GlobalPicker.newInstance("motherStatus");
        Bundle b = new Bundle();
        b.putString("optionKey", "motherStatus");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String keyId) {
                motherStatus.setText(name);
                motherStatusId = keyId;
                picker.dismiss();
            }
        });
    }

    //No of Siblings Brothers
    public void openNoOfSiblingsBrotherSelector() {

        // Brothers and sisters open the same "noOf" table; only the target view and id field
        // differ.
        final GlobalPicker picker = GlobalPicker.newInstance("noOf");
        Bundle b = new Bundle();
        b.putString("optionKey", "noOf");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String keyId) {
                noOfSiblingsBrother.setText(name);
                noOfSiblingsBrotherId = keyId;
                picker.dismiss();
            }
        });
    }

    //No of Siblings Sisters
    public void openNoOfSiblingsSistersSelector() {

        final GlobalPicker picker = GlobalPicker.newInstance("noOf");
        Bundle b = new Bundle();
        b.putString("optionKey", "noOf");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String keyId) {
                noOfSiblingsSister.setText(name);
                noOfSiblingsSisterId = keyId;
                picker.dismiss();
            }
        });
    }

    //FAMILY Location Selector
    public void openFamilyLocationSelector() {
        // Started from the fragment, so the place search result is delivered to this fragment's
        // onActivityResult under the family request code.
        Intent resultIntent = new Intent(getContext(), PlacesSelector.class);
        startActivityForResult(resultIntent, PLACE_AUTOCOMPLETE_REQUEST_CODE_FAMILY);
    }

    //NATIVE Location Selector
    public void openNativeLocationSelector() {
        Intent resultIntent = new Intent(getContext(), PlacesSelector.class);
        startActivityForResult(resultIntent, PLACE_AUTOCOMPLETE_REQUEST_CODE_NATIVE);
    }

    /**
     * Only RESULT_OK is handled; a cancelled search leaves the previous place untouched. The
     * intent must carry a "location_data" JSON string with name, address, country, state, city,
     * area, lat, lon and locationId, because each get is dereferenced at once and an absent key
     * ends in a NullPointerException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //DATA Components
        String location_address;
        String location_country;
        String location_state;
        String location_city;
        String location_area;


        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_FAMILY) {

                // The whole place arrives as one JSON string extra, parsed with the shared Gson
                // instance.
                String locationDataString = intent.getStringExtra("location_data");
                JsonObject locationData = gson.fromJson(locationDataString, JsonObject.class);
                locationData.get("name").getAsString();
                location_address = locationData.get("address").getAsString();
                Log.d(TAG + ":TEST", locationDataString);
                location_country = locationData.get("country").getAsString();
                location_state = locationData.get("state").getAsString();
                location_city = locationData.get("city").getAsString();
                location_area = locationData.get("area").getAsString();

                // The place string is rebuilt with a fixed key set instead of keeping the raw
                // result; readers of it find longitude under "lng" and the address under
                // "addrress", spelled as here.
                JsonObject params = new JsonObject();
                // Written to the scratch fields first so params can use them; the same values are
                // read again below into the family coordinates.
                locationLat = locationData.get("lat").getAsDouble();
                locationLon = locationData.get("lon").getAsDouble();

                try {
                    params.addProperty("locationId", locationData.get("locationId").getAsString());
                    params.addProperty("name", locationData.get("name").getAsString());
                    params.addProperty("country", location_country);
                    params.addProperty("state", location_state);
                    params.addProperty("city", location_city);
                    params.addProperty("area", location_area);
                    params.addProperty("addrress", location_address);
                    params.addProperty("lat", locationLat);
                    params.addProperty("lng", locationLon);

                    Log.d("PARAMLOCATION ", " : " + params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                familyLocationLat = locationData.get("lat").getAsDouble();
                familyLocationLon = locationData.get("lon").getAsDouble();
                familyLocationName = locationData.get("name").getAsString();
                // The stored place is the rebuilt JSON text, so what gets sent carries the keys
                // added to params above.
                familyLocationPlace = params.toString();

                // The button shows the full address, while the name sent to the host is the place
                // name.
                family_locationSelector.setText(locationData.get("address").getAsString());

                // Keeps onResume from later running setMemData and replacing the picked place with
                // the member's stored one.
                flag = false;
            } else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE_NATIVE) {
                String locationDataString = intent.getStringExtra("location_data");
                JsonObject locationData = gson.fromJson(locationDataString, JsonObject.class);
                location_address = locationData.get("address").getAsString();
                location_country = locationData.get("country").getAsString();
                location_state = locationData.get("state").getAsString();
                location_city = locationData.get("city").getAsString();
                location_area = locationData.get("area").getAsString();


                JsonObject params = new JsonObject();
                locationLat = locationData.get("lat").getAsDouble();
                locationLon = locationData.get("lon").getAsDouble();

                try {
                    params.addProperty("locationId", locationData.get("locationId").getAsString());
                    params.addProperty("name", locationData.get("name").getAsString());
                    params.addProperty("country", location_country);
                    params.addProperty("state", location_state);
                    params.addProperty("city", location_city);
                    params.addProperty("area", location_area);
                    params.addProperty("addrress", location_address);
                    params.addProperty("lat", locationLat);
                    params.addProperty("lng", locationLon);

                    Log.d("PARAM ", " : " + params.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                nativePlaceLat = locationData.get("lat").getAsDouble();
                nativePlaceLon = locationData.get("lon").getAsDouble();
                nativePlaceName = locationData.get("name").getAsString();
                nativePlace = params.toString();

                // The native button also shows the address, and this pick likewise blocks a later
                // restore.
                native_locationSelector.setText(locationData.get("address").getAsString());
                flag = false;

            }
        }
    }

    // Validation
    private boolean validate() {
        // Checks run in a fixed order and stop at the first field whose text is empty or equals
        // the placeholder given here, so each press shows one toast. For example, with family
        // values and native location both unset, only the family values message appears; family
        // income is never checked.
        if (familyValue.getText().toString().equals("") || familyValue.getText().toString().equals("Select Family Values")) {
            Toasty.error(getContext(), "Please Select Family Values", Toast.LENGTH_LONG).show();
            return false;
        } else if (familyType.getText().toString().equals("") || familyType.getText().toString().equals("Select Family Type")) {
            Toasty.error(getContext(), "Please Select Family Type", Toast.LENGTH_LONG).show();
            return false;
        } else if (fatherStatus.getText().toString().equals("") || fatherStatus.getText().toString().equals("Select Father Status")) {
            Toasty.error(getContext(), "Please Select Father Status", Toast.LENGTH_LONG).show();
            return false;
        } else if (motherStatus.getText().toString().equals("") || motherStatus.getText().toString().equals("Select Mother Status")) {
            Toasty.error(getContext(), "Please Select Mother Status", Toast.LENGTH_LONG).show();
            return false;
        } else if (noOfSiblingsBrother.getText().toString().equals("") || noOfSiblingsBrother.getText().toString().equals("Select No Of Brothers")) {
            Toasty.error(getContext(), "Please Select No Of Brothers", Toast.LENGTH_LONG).show();
            return false;
        } else if (noOfSiblingsSister.getText().toString().equals("") || noOfSiblingsSister.getText().toString().equals("Select No Of Sisters")) {
            Toasty.error(getContext(), "Please Select No Of Sisters", Toast.LENGTH_LONG).show();
            return false;
        } else if (religiousValues.getText().toString().equals("") || religiousValues.getText().toString().equals("Select Religious Values")) {
            Toasty.error(getContext(), "Please Select Select Religious Values", Toast.LENGTH_LONG).show();
            return false;
        } else if (family_locationSelector.getText().toString().equals("") || family_locationSelector.getText().toString().equals("Set Location")) {
            Toasty.error(getContext(), "Please Select Family Location", Toast.LENGTH_LONG).show();
            return false;
        } else if (native_locationSelector.getText().toString().equals("") || native_locationSelector.getText().toString().equals("Set Location")) {
            Toasty.error(getContext(), "Please Select Native Location", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Host contract: memFamilyInfo receives the step's JSON on both next and back, and setSubTitle
     * is called when the step is selected.
     */
    public interface OnCallback {
        void memFamilyInfo(JSONObject data);

        void setSubTitle(String subTitle);
    }

    /**
     * Writes an existing member's stored values into the form, so it must run after onCreateView
     * has built the views and option tables.
     */
    private void setMemData() {
        Log.d(TAG, "setMemData: "+members.getId());
        //Set Mem Data Section
        if (members.getId() > 0) {
            // Each numeric field becomes a string key into its option table: a stored value of 2
            // looks up "2", and if present its label is shown and "2" becomes the id. A value
            // missing from the table clears the id but leaves the view's current text.
            String selectedFamilyTypeKey = String.valueOf(members.getFamilyType());
            if (familyTypeOptions.has(selectedFamilyTypeKey)) {
                familyType.setText(familyTypeOptions.get(selectedFamilyTypeKey).getAsString());
                familyTypeId = selectedFamilyTypeKey;
            } else {
                familyTypeId = "";
            }

            String selectedNoOfBrothersKey = String.valueOf(members.getNoOfSiblingsBrother());
            if (noOfBrothersOptions.has(selectedNoOfBrothersKey)) {
                noOfSiblingsBrother.setText(noOfBrothersOptions.get(selectedNoOfBrothersKey).getAsString());
                noOfSiblingsBrotherId = selectedNoOfBrothersKey;
            } else {
                noOfSiblingsBrotherId = "";
            }

            String selectedNoOfSistersKey = String.valueOf(members.getNoOfSiblingsSister());
            // Looks up sisters in noOfBrothersOptions, which is the same "noOf" object as
            // noOfSistersOptions, so the result matches.
            if (noOfBrothersOptions.has(selectedNoOfSistersKey)) {
                noOfSiblingsSister.setText(noOfBrothersOptions.get(selectedNoOfSistersKey).getAsString());
                noOfSiblingsSisterId = selectedNoOfSistersKey;
            } else {
                noOfSiblingsSisterId = "";
            }

            String selectedFamilyValueKey = String.valueOf(members.getFamilyValue());
            if (familyValuesOptions.has(selectedFamilyValueKey)) {
                familyValue.setText(familyValuesOptions.get(selectedFamilyValueKey).getAsString());
                familyValueId = selectedFamilyValueKey;
            } else {
                familyValueId = "";
            }

            String selectedfamilyIncomeKey = String.valueOf(members.getFamilyIncome());
            Log.d(TAG, "setMemData:INCOME " + members.getFamilyIncome() + " " + selectedfamilyIncomeKey);
            // Unlike the other fields, a missing key resets the text, the id and the clear button
            // together, so the form shows income as unset instead of keeping an old label.
            if (familyIncomeOptions.has(selectedfamilyIncomeKey)) {
                familyIncome.setText(familyIncomeOptions.get(selectedfamilyIncomeKey).getAsString());
                Log.d(TAG, "setMemData:INCOME 1 " + familyIncomeOptions.get(selectedfamilyIncomeKey).getAsString());
                familyIncomeId = selectedfamilyIncomeKey;
                clearFamilyIncome.setVisibility(View.VISIBLE);
            } else {
                familyIncomeId = "0";
                familyIncome.setText("Select Family Income");
                clearFamilyIncome.setVisibility(View.GONE);
            }

            String selectedfatherStatusKey = String.valueOf(members.getFatherStatus());
            if (fatherStatusOptions.has(selectedfatherStatusKey)) {
                fatherStatus.setText(fatherStatusOptions.get(selectedfatherStatusKey).getAsString());
                fatherStatusId = selectedfatherStatusKey;
            } else {
                fatherStatusId = "";
            }

            String selectedMotherStatusKey = String.valueOf(members.getMotherStatus());
            if (motherStatusOptions.has(selectedMotherStatusKey)) {
                motherStatus.setText(motherStatusOptions.get(selectedMotherStatusKey).getAsString());
                motherStatusId = selectedMotherStatusKey;
            } else {
                motherStatusId = "";
            }

            //Family location
            if (!members.getFamilyLocationName().equals("")) {

                // Location is restored only when the member has a non-empty name; otherwise the
                // coordinates stay 0.0 and the name and place strings stay empty.
                try {
                    // The stored place must parse as a JSON object; if it does not, the label is
                    // left as it is but the coordinates and strings below are still copied.
                    JSONObject data = new JSONObject(members.getFamilyLocationPlace());
                    members.getFamilyLocationName();
                    // Any one of the three keys selects the "city,state,country" label, but
                    // getString throws when one is absent: a place with city and state but no
                    // country is caught below and the button keeps its current text. With none of
                    // them the stored name is shown.
                    if (data.has("country") || data.has("state") || data.has("city")) {
                        Log.d(TAG, "setMemData:NATIVE 4 " + members.getFamilyLocationName()+" "+members.getId());
                        family_locationSelector.setText(data.getString("city") + "," +
                                data.getString("state") + "," + data.getString("country"));
                    } else {
                        Log.d(TAG, "setMemData:NATIVE 5 " + members.getFamilyLocationName()+" "+members.getId());
                        family_locationSelector.setText(members.getFamilyLocationName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Latitude and longitude are parsed in separate blocks so a bad latitude still
                    // lets the longitude load; a failed parse leaves the value at 0.0.
                    familyLocationLat = Double.valueOf(members.getFamilyLocationLat());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    familyLocationLon = Double.valueOf(members.getFamilyLocationLon());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Name and place string are copied unparsed, so a place that failed to parse above
                // is still sent exactly as stored.
                familyLocationName = members.getFamilyLocationName();
                familyLocationPlace = members.getFamilyLocationPlace();
            }
            //  native_locationSelector
            Log.d(TAG, "setMemData:NATIVE 1 " + members.getNativePlaceName()+" "+members.getId());
            // Same restore steps as the family location, applied to the native place fields.
            if (!members.getNativePlaceName().equals("")) {
                Log.d(TAG, "setMemData:NATIVE 2 " + members.getNativePlaceName()+" "+members.getId());
                try {
                    JSONObject data = new JSONObject(members.getNativePlace());
                    Log.d(TAG, "setMemData:NATIVE 3 " + data.toString()+" "+members.getId());
                    if (data.has("country") || data.has("state") || data.has("city")) {
                        Log.d(TAG, "setMemData:NATIVE 4 " + members.getNativePlaceName()+" "+members.getId());
                        native_locationSelector.setText(data.getString("city") + "," +
                                data.getString("state") +
                                "," + data.getString("country"));
                    } else {
                        Log.d(TAG, "setMemData:NATIVE 5 " + members.getNativePlaceName()+" "+members.getId());
                        native_locationSelector.setText(members.getNativePlaceName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "members.getNativePlaceLat => " + members.getNativePlaceLat());
                Log.d(TAG, "members.getNativePlaceLon => " + members.getNativePlaceLon());
                try {
                    nativePlaceLat = Double.valueOf(members.getNativePlaceLat());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    nativePlaceLon = Double.valueOf(members.getNativePlaceLon());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nativePlaceName = members.getNativePlaceName();
                nativePlace = members.getNativePlace();
            }
            // Religious values are restored only when non-zero.
            if (members.getReligiousValues() != 0) {
                String selectedReligiousValueKey = String.valueOf(members.getReligiousValues());
                // A non-zero value missing from the table clears the id without changing the text,
                // so validate still sees the field as unset.
                if (relogiousValuesOptions.has(selectedReligiousValueKey)) {
                    religiousValues.setText(relogiousValuesOptions.get(selectedReligiousValueKey).getAsString());
                    religiousValuesId = selectedReligiousValueKey;
                } else {
                    religiousValuesId = "";
                }
            }
        }
    }

    /**
     * Opens the religious values table with the same picker pattern as the other choices.
     */
    private void openReligiousValueSelector() {

        final GlobalPicker picker = GlobalPicker.newInstance("religiousValues");
        Bundle b = new Bundle();
        b.putString("optionKey", "religiousValues");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String keyId) {
                religiousValues.setText(name);
                religiousValuesId = keyId;
                picker.dismiss();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stored member data is applied here and not in onCreateView, so it happens after the
        // views and option tables exist. It is done only once, and not after a place has been picked.
        Log.d(TAG, "onResume:Called " + members.getLocationPlace());
        if (flag) {
            setMemData();
            flag = false;
        }
    }

}
