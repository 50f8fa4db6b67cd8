/*
 * Implements one step of a StepperLayout wizard that collects a member's education, college,
 * occupation and annual income. Each field opens a GlobalPicker dialog keyed by its option name.
 * The college field first fetches the college list from the server with a "colleges" GET request
 * and passes the raw JSON to its picker. Picked codes are held in fields. On next, after
 * validation, or on back, without validation, they are packed into a JSONObject and handed to the
 * host activity through OnCallback. When the view first resumes, an existing member's stored codes
 * are resolved to labels using the option maps read from the "OPTIONS" preference.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MemberEducationAndCareer extends Fragment implements BlockingStep {

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "MemberEducationAndCareer";
    /**
     * The host activity, cast in onCreateView; it receives the subtitle and the collected step
     * data.
     */
    private OnCallback onCallback;

    SharedPreferences sharedPreferences;
    ZDBHelper dbHelper = new ZDBHelper();

    Members members;
    private TextView education;
    private TextView college;
    private TextView annualIncome,collegeIdText;
    private TextView occupation;

    /**
     * Each option map is keyed by a numeric code written as a string, which is how setMemData
     * looks them up via String.valueOf.
     */
    JsonObject educationOptions;
    JsonObject annualIncomeOptions;
    String allOptions;
    JsonObject occupationOptions;
    /**
     * Indeterminate loading dialog shown while the college list is fetched; the network callbacks
     * and the offline branch close it.
     */
    MaterialDialog addLocationDialog = null;

    Gson gson = new Gson();

    /**
     * An empty educationId, occupationId or annualIncomeId, or a collegeId of 0, means nothing has
     * been picked or loaded yet.
     */
    String educationId = "";
    String collegeListData;
    int collegeId = 0;
    String occupationId = "";
    String annualIncomeId = "";
    /**
     * Reset whenever a new view is built, so the member's stored values are filled into the fresh
     * views exactly once, on the next onResume.
     */
    private boolean memDataShown = false;

    @SuppressLint("ValidFragment")
    public MemberEducationAndCareer(Members members) {
        this.members = members;
        Log.d(TAG, "MemberEducationAndCareer: "+members.getAnnualIncome());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_mem_education_and_career,container,false);
        memDataShown = false;
        education    = (TextView) view.findViewById(R.id.memEducation);
        collegeIdText    = (TextView) view.findViewById(R.id.memCollegeId);
        college = (TextView) view.findViewById(R.id.memCollege);
        occupation = (TextView) view.findViewById(R.id.memOccupation);
        annualIncome = (TextView) view.findViewById(R.id.memAnnualIncome);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // OPTIONS must hold a JSON object with "education", "occupation" and "annualIncome"
        // objects; the parse result is dereferenced directly, with no check.
        allOptions = sharedPreferences.getString("OPTIONS", "");

        JsonObject obj = gson.fromJson(allOptions,JsonObject.class);
        educationOptions = obj.getAsJsonObject("education");
        occupationOptions = obj.getAsJsonObject("occupation");
        annualIncomeOptions = obj.getAsJsonObject("annualIncome");

        // The host activity must implement OnCallback; otherwise a RuntimeException is thrown as
        // soon as the view is created.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenEducationSelector();
            }
        });

        // Tapping the college label starts a fetch of the college list; the picker only opens once
        // the server answers with success.
        collegeIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCollege();
            }
        });

        occupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenOccupationSelector();
            }
        });

        annualIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenAnnualIncomeSelector();
            }
        });


        return view;
    }

    private void getCollege() {
        addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                .content("Loading Colleges...")
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true).show();

        JSONObject data = new JSONObject();
        ArrayList<String> keysList = new ArrayList<>();
        GlobalItem globalItem = new GlobalItem();
        if (CommonHelper.isNetworkAvailable(getContext())) {
            try {
                // Sends an empty JSON body as a GET to the "colleges" endpoint; the call is
                // enqueued and answered on an OkHttp background thread.
                Call call = dbHelper.formSubmit(getContext(), "colleges", data, "GET");
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp callbacks run off the main thread, so dialog and toast work is
                        // posted to the UI thread. Nothing is posted once the fragment is detached.
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addLocationDialog.dismiss();
                                Toasty.warning(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once into a string before parsing, and is then closed.
                        final String result = response.body().string();
                        response.body().close();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");

                            // String.matches needs the whole status to fit the pattern, so only
                            // the exact lowercase word "success" counts.
                            if (status.matches("success")){
                                // The whole response JSON is kept and passed to the picker as
                                // "collegeData".
                                collegeListData = jsonObject.toString();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addLocationDialog.dismiss();
                                        OpenCollegeSelector();
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addLocationDialog.dismiss();
                                            // The dialog is dismissed before the "error" field is
                                            // read, so a response without that field closes the
                                            // dialog and only prints the exception.
                                            CommonHelper.showError(getContext(), jsonObject.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON just closes the dialog, with no
                            // message to the user.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addLocationDialog.dismiss();
                                }
                            });
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // With no network the request is never sent, and the dialog that was just shown is
            // closed at once.
            addLocationDialog.dismiss();
            Toasty.warning(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public VerificationError verifyStep() {
        // Returning null lets the stepper call onNextClicked, where validate performs the real
        // checks.
        return null;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        boolean fValidate = validate();
        if (fValidate) {
            JSONObject data = new JSONObject();
            try {
                // Sends the picked codes, the free-text college field and the numeric collegeId;
                // the host receives the data before the step advances.
                data.put("education", educationId);
                data.put("college", college.getText().toString());
                data.put("collegeId", collegeId);
                data.put("occupation", occupationId);
                data.put("annualIncome", annualIncomeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onCallback.memEducationAndCareer(data);
            callback.goToNextStep();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back saves whatever is selected without validating, so partial choices reach the
        // host and are not lost.
        JSONObject data = new JSONObject();
        try {
            data.put("education", educationId);
            data.put("college", college.getText().toString());
            data.put("occupation", occupationId);
            data.put("collegeId", collegeId);
            data.put("annualIncome", annualIncomeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.memEducationAndCareer(data);
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onSelected() {
        // Runs each time this step becomes the current one, so the subtitle is reset on every
        // return to it.
        onCallback.setSubTitle("Career Details");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }


    public void OpenEducationSelector(){
        // All four pickers use the same tag and the activity's platform fragment manager; the
        // listener attached after show stores the picked label and code.
        final GlobalPicker picker = GlobalPicker.newInstance("education");
        Bundle data = new Bundle();
        data.putString("optionKey", "education");
        picker.setArguments(data);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                education.setText(name);
                educationId = code;
                picker.dismiss();
            }
        });
    }

    public void OpenCollegeSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("college");
        Bundle data = new Bundle();
        data.putString("optionKey", "college");
        data.putString("collegeData", collegeListData);
        picker.setArguments(data);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                collegeIdText.setText(name);
                // College codes must be integer strings; a non-numeric code would throw
                // NumberFormatException here.
                collegeId = Integer.parseInt(code);
                picker.dismiss();
            }
        });
    }

    public void OpenOccupationSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("occupation");
        Bundle data = new Bundle();
        data.putString("optionKey", "occupation");
        picker.setArguments(data);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                occupation.setText(name);
                occupationId = code;
                picker.dismiss();
            }
        });
    }

    public void OpenAnnualIncomeSelector(){
        final GlobalPicker picker = GlobalPicker.newInstance("annualIncome");
        Bundle data = new Bundle();
        data.putString("optionKey", "annualIncome");
        picker.setArguments(data);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String name, String code) {
                annualIncome.setText(name);
                annualIncomeId = code;
                picker.dismiss();
            }
        });
    }

    private boolean validate() {

        // Checks run in field order and stop at the first failure, with a long error toast. Empty
        // text or the placeholder label counts as unselected.
        if (education.getText().toString().equals("") || education.getText().toString().equals("Select Education")) {
            Toasty.error(getContext(), "Please Select Education", Toast.LENGTH_LONG).show();
            return false;
        }
        // Only the placeholder text fails for college; an empty college label passes.
        if (collegeIdText.getText().toString().equals("Select College")) {
            Toasty.error(getContext(), "Please Enter college", Toast.LENGTH_LONG).show();
            return false;
        }

        if (occupation.getText().toString().equals("") || occupation.getText().toString().equals("Select Occupation")) {
            Toasty.error(getContext(), "Please Select Occupation", Toast.LENGTH_LONG).show();
            return false;
        }
        if (annualIncome.getText().toString().equals("") || annualIncome.getText().toString().equals("Select Annual Income")) {
            Toasty.error(getContext(), "Please Select Annual Income", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void setMemData() {

        // Only members with a positive id, meaning ones that already exist, are prefilled; a new
        // member keeps the layout's default texts.
        if(members.getId() > 0) {
            if (members.getCollege() != null){
                college.setText(members.getCollege());
            }
            if (members.getCollegeLable() != null){
                collegeIdText.setText(members.getCollegeLable());
                // collegeId is copied only when a college label exists, so otherwise it stays 0.
                collegeId = members.getCollegeId();
            }

            // A stored code of 0 leaves the field untouched. A code missing from the options
            // clears the id but keeps the label text, so validate still judges that field by its
            // current label.
            if (members.getEducationdtls() != 0){
               String key = String.valueOf(members.getEducationdtls());
               if (educationOptions.has(key)){
                   education.setText(educationOptions.get(key).getAsString());
                   educationId = key;
               }else {
                   educationId = "";
               }
            }

            if (members.getOccupation() != 0){
                String key = String.valueOf(members.getOccupation());
                if (occupationOptions.has(key)){
                    occupation.setText(occupationOptions.get(key).getAsString());
                    occupationId = key;
                }else {
                    occupationId = "";
                }
            }

            // For example, annual income 4 becomes the key "4"; if annualIncomeOptions has "4",
            // its label is shown and annualIncomeId becomes "4".
            if (members.getAnnualIncome() != 0){
                Log.d(TAG, "setMemData: "+members.getAnnualIncome());
                String key = String.valueOf(members.getAnnualIncome());
                if (annualIncomeOptions.has(key)){
                    Log.d(TAG, "setMemData: "+key);
                    annualIncome.setText(annualIncomeOptions.get(key).getAsString());
                    annualIncomeId = key;
                }else {
                    annualIncomeId = "";
                }
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard stops later resumes of the same view from overwriting choices the user has
        // already made.
        if (!memDataShown) {
            setMemData();
            memDataShown = true;
        }
    }

    /**
     * Implemented by the host activity. memEducationAndCareer receives the keys education,
     * college, collegeId, occupation and annualIncome, sent on both next and back.
     */
    public interface OnCallback {
        public void setSubTitle(String title);
        public void memEducationAndCareer(JSONObject data);
    }
}
