/*
 * Runs the staff sign-in flow across three pages in one layout: welcome, phone-number entry and
 * code verification. Moving between pages means showing one container and hiding the other two. On
 * creation it empties both preference files, loads the country list from an encoded resource and
 * starts the SMS retriever. The number page validates input with libphonenumber and posts it to
 * the "login" endpoint through ZDBHelper. A success reply with a token goes straight to Home;
 * otherwise the verify page posts a six-digit code to the "verify" endpoint. State passes between
 * steps through the shared USER_PREFERENCES editor: register writes PHONE_NUMBER and
 * RETURN_COUNTRY_CODE, and the verify steps read them back.
 */
package com.jalrerex.jodistaff.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.AppClass;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.AppSignatureHelper;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Country;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * While resumed, this activity is published through the application object's signIn field.
 * onDestroy clears that field only if it still points here.
 */
public class SignIn extends AppCompatActivity {

    public static final String TAG = SignIn.class.getSimpleName();
    /**
     * Holds the session data written by the login and verify replies (TOKEN, UID, NAME, PHOTO,
     * admin flags), along with the verify attempt counter. onCreate wipes it.
     */
    public static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Holds only the IS_DEVELOPER flag, which is set when the number is submitted.
     */
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    /**
     * A full copy of allCountriesList, filled in the same pass that parses the countries.
     */
    private List<Country> selectedCountriesList;
    private ArrayList<Country> allCountriesList;
    /**
     * Request code for the phone-number hint picker. onActivityResult matches on it to read the
     * chosen credential.
     */
    private int RC_HINT = 2;
    /**
     * When a permission result arrives with this code, onRequestPermissionsResult calls register
     * again.
     */
    public static final int MULTIPLE_PERMISSIONS = 10221;
    /**
     * The three page containers. Each page change makes one of them VISIBLE and sets the other two
     * to GONE.
     */
    private View welcomeContainer, acceptNumberContainer, verifyNumberContainer;
    private int newPassCode;
    private Button continueToSignUp, authenticateNumber, verifyNumber;
    private TextView verificationMessage, countryCode, countrySelector, changeCountry, termsAndCondition;
    private EditText phoneNumber, verificationCode;
    /**
     * A single editor is shared by every step and by the network callbacks, so all preference
     * writes in this class go through it.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SharedPreferences devSharedPreferences;
    SharedPreferences.Editor devEditor;

    private ScrollView scroll, scrollView;
    Timer timer;
    Timer resendTimer;
    int duration = 60;
    int resendDuration = 30;

    /**
     * Set to 1 when the number page opens and to 2 when the verify page opens.
     */
    private int currentStep = 0;
    /**
     * When true, the next opening of the number page prefills the saved PHONE_NUMBER.
     * acceptNumberEvents resets it to false right after reading it.
     */
    boolean editPhone = false;
    CommonHelper common = new CommonHelper();
    NetworkConnectivity connectivity = new NetworkConnectivity(this);
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Used only to turn the redacted login request into text for logging.
     */
    Gson gsonG = new Gson();

    @Override
    protected void onResume () {
        // Makes this instance reachable through the application object every time it comes to the
        // foreground.
        super.onResume();
        ((AppClass)getApplicationContext()).signIn = this;
    }
    @Override
    protected void onDestroy () {
        // The check-then-clear keeps a newer SignIn from being unregistered. When the verify step
        // restarts SignIn on a cleared task, the new instance resumes before the old one is
        // destroyed.
        if (((AppClass)getApplicationContext()).signIn == this) {
            ((AppClass)getApplicationContext()).signIn = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initializePages and initializeListeners look up their
        // views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        // Draw the status bar background
        Window window = getWindow();
        // The system bar background is drawn by the window, and translucency is turned off so the
        // status bar shows a solid color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();


        // Every new SignIn starts with no stored session. TOKEN, UID, TOTAL_VERIFY_CHANCES and
        // COUNTRY_CODE are all dropped, so later reads return their defaults.
        editor.clear();
        editor.commit();
        editor.apply();

        // Fetches the preferences again after clearing. Later reads go through this reference, and
        // the listeners reuse the same editor.
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);


        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        devEditor = devSharedPreferences.edit();
        // Resets the developer flag in the same way, so it defaults to absent until a number is
        // submitted.
        devEditor.clear();
        devEditor.commit();
        devEditor.apply();
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);

        // The containers must exist before initializeListeners, because the continue button's
        // handler switches their visibility.
        initializePages();
        initializeListeners();

        // Start the SMS retriever so the verification SMS can be read automatically

        Task<Void> task = SmsRetriever.getClient(this /* context */)
                .startSmsRetriever();
        // Both listeners are empty, so a failure to start the retriever is ignored and the code
        // can still be typed by hand.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever
            }
        });

        // The SMS Retriever API delivers only messages that carry the app's hash string. The
        // computed signatures are logged here and not used otherwise.
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        ArrayList<String> getAppSignatures = appSignatureHelper.getAppSignatures();
        Log.d(TAG, "onCreate: "+getAppSignatures);
    }

    /**
     * Looks up the welcome, number-entry and verify containers that every page change toggles.
     */
    private void initializePages() {
        welcomeContainer = findViewById(R.id.welcome_page_container);
        acceptNumberContainer = findViewById(R.id.accept_number_container);
        verifyNumberContainer = findViewById(R.id.verify_number_container);
    }

    /**
     * Binds the welcome and number-page views, fills the country labels from the parsed list, and
     * attaches the terms and country-picker click handlers.
     */
    private void initializeListeners() {
        continueToSignUp = (Button) findViewById(R.id.continueButton);
        termsAndCondition = (TextView)findViewById(R.id.termsAndConditions);
        authenticateNumber = (Button) findViewById(R.id.authenticateNumber);
        verifyNumber = (Button) findViewById(R.id.verifyMobileNumber);
        countryCode = (TextView) findViewById(R.id.countryCode);
        countrySelector = (TextView) findViewById(R.id.countrySelector);
        changeCountry = (TextView) findViewById(R.id.changeCountry);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        scroll = (ScrollView) findViewById(R.id.scroll_view);

        // Leaves the welcome page and sets up the number page. acceptNumberEvents re-runs its
        // lookups and prompts each time this is clicked.
        continueToSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptNumberContainer.setVisibility(View.VISIBLE);
                welcomeContainer.setVisibility(View.GONE);
                verifyNumberContainer.setVisibility(View.GONE);

                // Accept mobile number page events
                acceptNumberEvents();
            }
        });

        // These defaults stay in place when no parsed country matches the saved code, for example
        // when the country list failed to load.
        String countryCodeStr = "+91";
        this.getAllCountries();
        String countryNameString = Locale.getDefault().getDisplayCountry();
        // onCreate has just cleared the preferences, so this normally returns the "IN" default.
        String savedCountryCode = sharedPreferences.getString("COUNTRY_CODE", "IN");
        // Sets the default region that validate passes to the phone parser. The picker replaces it
        // when the user chooses a country.
        codeStr="IN";
        // Keeps the last entry whose code equals the saved code. If the list holds "IN" once, its
        // dial code and name replace the defaults.
        for (Country co : this.allCountriesList) {
            if (co.getCode().equals(savedCountryCode)) {
                countryCodeStr = co.getDialCode();
                countryNameString = co.getName();
            }
        }
        countrySelector.setText(countryNameString);
        countryCode.setText(countryCodeStr);

        // ON STEP 1
        try {
            // Opens TermsAndConditions with a URL built from the API base and "termsAndCond",
            // passed as the "url" extra.
            termsAndCondition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "";
                    url = CommonHelper.getAppAPIUrl(SignIn.this) + "termsAndCond";

                    Intent intent = new Intent(SignIn.this, TermsAndConditions.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The country name label and the "change" link open the same picker.
        countrySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    openCountrySelector();
            }
        });

        // Open country selector dialog
        changeCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });
    }

    /**
     * Parses the country list only while allCountriesList is null. Callers ignore the return value
     * and read the field. The first successful pass returns the list; a failure, and every call
     * after the first, returns null.
     */
    private List<Country> getAllCountries() {
        if (allCountriesList == null) {
            try {
                // The list is created before parsing. If parsing fails partway, the entries read
                // so far remain, and because the field is no longer null, the parse is never
                // retried.
                allCountriesList = new ArrayList<>();
                String textData = readEncodedJsonString(this);
                Log.d(TAG, "countrArray");
                Log.d(TAG, textData);
                JSONArray countryArray = null;

                // Each element must have "name", "dial_code" and "code". A missing key throws and
                // ends the loop at that element.
                countryArray = new JSONArray(textData);
                for (int i = 0; i < countryArray.length(); i++) {
                    JSONObject country = countryArray.getJSONObject(i);
                    String name = country.getString("name");
                    String dialCode = country.getString("dial_code");
                    String code = country.getString("code");

                    Country c = new Country();
                    c.setCode(code);
                    c.setName(name);
                    c.setDialCode(dialCode);
                    allCountriesList.add(c);
                }
                // The selection list starts as a full copy of the parsed countries.
                selectedCountriesList = new ArrayList<>();
                selectedCountriesList.addAll(allCountriesList);

                return allCountriesList;
            } catch (Exception ex) {
                ex.printStackTrace();
                // The failure path only logs and returns null. The country labels then keep their
                // defaults.
                Log.d(TAG, "UYTRUWYETRUWYETRUWYETRUWYERTWUEYRTWUEYRTWUYERT");
                return null;

            }
        }
        return null;
    }

    /**
     * Reads the countries_code string resource, Base64-decodes it and returns the bytes as UTF-8
     * JSON text.
     */
    private static String readEncodedJsonString(Context context) throws IOException {
        String encoded = context.getResources().getString(R.string.countries_code);
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        String myText = new String(data, "UTF-8");
        return myText;
    }

    /**
     * Shows the country picker dialog and writes the chosen name and dial code into the labels.
     */
    private void openCountrySelector() {
        countrySelector = (TextView) findViewById(R.id.countrySelector);
        countryCode = (TextView) findViewById(R.id.countryCode);

        // Create the country picker dialog
        final CountryPicker picker = CountryPicker.newInstance("");

        // Show dialog
        picker.show(getFragmentManager(),
                "COUNTRY_CODE_PICKER");

        // Set name code and dial code
        picker.setListener(new CountryPicker.CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code,
                                        String dialCode) {
                // Updating codeStr makes the next validate call parse against the picked country's
                // region code.
                codeStr=code;
                countrySelector.setText(name);
                countryCode.setText(dialCode);
                // The picker is dismissed only after a country is chosen.
                picker.dismiss();
            }
        });
    }

    /**
     * The region code passed to the phone parser as the default region. Each time the number page
     * is initialized it is set to "IN", and the picker changes it.
     */
    String codeStr = "";

    /**
     * Prepares the number page. It restores the country labels, launches the hint picker, focuses
     * the field with an optional prefill, and wires the send button to validate, record the
     * developer flag and register.
     */
    private void acceptNumberEvents() {
        currentStep = 1;

        // Ensures the country list exists. After the first call this does nothing.
        this.getAllCountries();

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        String countryCodeStr = "+91";

        String countryNameString = Locale.getDefault().getDisplayCountry();
        // Repeats the label lookup from initializeListeners, so opening this page resets the
        // labels and codeStr to the saved country, which defaults to "IN".
        String savedCountryCode = sharedPreferences.getString("COUNTRY_CODE", "IN");
        codeStr="IN";
        for (Country co : this.allCountriesList) {
            if (co.getCode().equals(savedCountryCode)) {
                countryCodeStr = co.getDialCode();
                countryNameString = co.getName();
            }
        }
        countryCode = (TextView) findViewById(R.id.countryCode);
        countrySelector = (TextView) findViewById(R.id.countrySelector);
        changeCountry = (TextView) findViewById(R.id.changeCountry);

        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        scroll = (ScrollView) findViewById(R.id.scroll_view);

        authenticateNumber = (Button) findViewById(R.id.authenticateNumber);

        countrySelector.setText(countryNameString);
        countryCode.setText(countryCodeStr);


        // Offer the device phone numbers through the hint picker
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build();
        // forceEnableSaveDialog is set on the client that produces the hint picker intent.
        CredentialsClient credentialsClient = Credentials.getClient(this, new CredentialsOptions.Builder()
                .forceEnableSaveDialog()
                .build());
        // The picker offers phone-number identifiers and shows a cancel button. It returns through
        // onActivityResult with RC_HINT.
        PendingIntent intent = credentialsClient.getHintPickerIntent(hintRequest);
        try {
            // If the picker cannot be launched, the error is logged and the user types the number
            // by hand.
            startIntentSenderForResult(intent.getIntentSender(),RC_HINT,null,0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Could not start hint picker Intent", e);
        }

        String phoneNumberStr = "";
        // A blank string is used unless editPhone was set. The flag is cleared right away, so
        // prefilling happens only once.
        if (editPhone) {
            phoneNumberStr = sharedPreferences.getString("PHONE_NUMBER", "");
        }
        editPhone = false;
        final String finalPhoneNumberStr = phoneNumberStr;
        // Posted to run after the current UI pass, so the field of the page that was just shown
        // can take focus and the keyboard can attach to it.
        phoneNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    phoneNumber.requestFocus();
                    phoneNumber.setText(finalPhoneNumberStr);
                    // Puts the cursor after any prefilled digits.
                    phoneNumber.setSelection(finalPhoneNumberStr.length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phoneNumber, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1);

        countrySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });

        // Open country selector dialog
        changeCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });

        // The dial-code label opens the same picker as the name and the "change" link.
        countryCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCountrySelector();
            }
        });

        // Send authentication code event
        authenticateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent or stored unless the number parses and is valid for the chosen
                // dial code.
                if (validate() == false) {
                    return;
                }
                // The flag is reset to 0 on every send, so a developer login lasts only for the
                // attempt that included '#'.
                devEditor.putInt("IS_DEVELOPER", 0);
                try {
                    // A '#' in the number marks a developer login
                    if (phoneNumber.getText().toString().contains("#")) {
                        String developerNumber = phoneNumber.getText().toString().replace("#", "");
                        devEditor.putInt("IS_DEVELOPER", 1);
                        phoneNumber.setText(developerNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The developer flag is saved before register reads the field and posts the
                // number.
                devEditor.commit();
                devEditor.apply();
                // register reads the phone field again, so it sends the number with '#' removed.
                register();
            }
        });


    }

    /**
     * Any result for MULTIPLE_PERMISSIONS triggers register, whether or not the permissions were
     * granted. The arrays are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        Gson gson = new Gson();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MULTIPLE_PERMISSIONS) {
            Log.d(TAG, "onRequestPermissionsResult");
            Log.d(TAG, gson.toJson(permissions));
            Log.d(TAG, gson.toJson(grantResults));
            register();
        }
    }

    /**
     * Handles the hint picker's result and puts the chosen number's national part into the phone
     * field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_HINT) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the Credential arrives under Credential.EXTRA_KEY, and its id holds
                // the phone number.
                Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (cred != null) {
                    Log.e(TAG, "Hint Read:  OK" + cred.getId());
                    try {
                        // With an empty default region, only numbers in international '+' form can
                        // be parsed. Anything else throws, the exception is caught, and the field
                        // is left unchanged.
                        PhoneNumber phoneNumber = phoneUtil.parse(cred.getId(), "");
                        int code = phoneNumber.getCountryCode();
                        long national = phoneNumber.getNationalNumber();
                        Log.i("code", "code "+code);
                        Log.i("code", "national number "+national);
                        // Only the national digits go into the field. For example, "+91 98765
                        // 43210" gives 9876543210, and the country labels are not changed.
                        this.phoneNumber.setText(national+"");
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e(TAG, "Hint Read: NOT OK");
            }
        }
    }

    /**
     * A shared PhoneNumberUtil instance used by onActivityResult and validate.
     */
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * Returns true only for a non-blank number that libphonenumber parses and judges valid. Every
     * failure shows an error through CommonHelper and returns false.
     */
    private boolean validate() {
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        String phoneNumberStr = String.valueOf(phoneNumber.getText()).trim();

        String phoneNumberExtensionStr = countryCode.getText().toString();
        // The dial-code label is expected to be non-empty. A leading '+' is removed so that only
        // digits are joined to the number.
        if (phoneNumberExtensionStr.charAt(0) == '+') {
            phoneNumberExtensionStr = phoneNumberExtensionStr.substring(1, phoneNumberExtensionStr.length());
        }
        // Validation
        if (phoneNumberStr.matches("")) {
            common.showError(this, "Please enter your phone number");
            return false;
        } else {
            try {

                // For example, a label of "+91", a field of "9876543210" and codeStr "IN" parse
                // "91 9876543210" with IN as the default region.
                PhoneNumber phoneNumber = phoneUtil.parse(phoneNumberExtensionStr+" "+phoneNumberStr, codeStr);

                // A number that parses but is not valid for its region gets the same message as a
                // parse exception.
                if (!phoneUtil.isValidNumber(phoneNumber)) {
                    common.showError(this, "Please enter valid phone number");
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                common.showError(this, "Please enter valid phone number");
                return false;
            }

        }
        return true;
    }

    /**
     * Saves the number and dial code, posts them with the app credentials and time zone to
     * "login", and moves on based on the reply.
     */
    private void register() {
        EditText phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        TextView countryCode = (TextView) findViewById(R.id.countryCode);
        JSONObject jsonParam = new JSONObject();
        // These two values are written before the request. verifyNumberEvents and
        // sendVerificationCode read them back instead of reading the views.
        editor.putString("RETURN_COUNTRY_CODE", countryCode.getText().toString());
        editor.putString("PHONE_NUMBER", phoneNumber.getText().toString());
        editor.commit();
        editor.apply();
        try {
            // Despite its name, this holds the dial-code digits without '+', not an ISO country
            // code.
            String countryIso = countryCode.getText().toString();
            if (countryIso.charAt(0) == '+') {
                countryIso = countryIso.substring(1, countryIso.length());
            }
            jsonParam.put("number",phoneNumber.getText().toString());
            jsonParam.put("countryCode", countryIso);
            jsonParam.put("appId", getString(R.string.appId));
            // Both the login and verify requests send isEmployee as 1.
            jsonParam.put("isEmployee", 1);
            jsonParam.put("secret", getString(R.string.appSecret));
            Calendar zz = Calendar.getInstance();
            TimeZone tz = zz.getTimeZone();
            jsonParam.put("timezone", tz.getID() );
            // getRawOffset is in milliseconds and ignores daylight saving time. For example,
            // 19800000 / 60 / 1000 = 330 minutes.
            jsonParam.put("timezoneOffset", (tz.getRawOffset()/60)/1000);
            Log.d(TAG, "REGISTER ");
            // Log the request without the app secret
            JSONObject loggedParam = new JSONObject(jsonParam.toString());
            loggedParam.remove("secret");
            Log.d(TAG, gsonG.toJson(loggedParam));
            // A null call is treated as no connectivity, and the user sees the connection message.
            Call call = dbHelper.formSubmit(this, "login", jsonParam, "POST");

            if (call != null) {
                // The progress dialog cannot be cancelled, so it stays until a callback dismisses
                // it.
                final MaterialDialog progress = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                        .content(getString(R.string.sending_verification_code_label))
                        .progress(true, 0)
                        .cancelable(false)
                        .progressIndeterminateStyle(true)
                        .show();

                // enqueue runs the request asynchronously. Both callbacks run on an OkHttp thread,
                // not the main thread.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The dialog is dismissed first, and the error message is then posted to
                        // the UI thread.
                        progress.dismiss();
                        Log.d(TAG,"ERRRRRORR");
                        Log.d(TAG,call.toString());
                        e.printStackTrace();
                        SignIn.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                common.showError(SignIn.this, "Please check your Internet connection");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        progress.dismiss();
                        // The body can be read only once, so it is read into a string and then
                        // closed.
                        String jsonData = response.body().string();
                        response.body().close();
                        Log.d(TAG,"RESPONSE DATA IS HERE"+jsonData);
                        try {
                            final JSONObject jsonObj = new JSONObject(jsonData);
                            // matches with a plain word is an exact whole-string comparison, so
                            // the status must be exactly "success".
                            if (jsonObj.getString("status").matches("success")) {

                                SignIn.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {

                                            Log.d(TAG, "run: data:"+jsonObj.getJSONObject("data"));
                                            // getJSONObject throws instead of returning null when
                                            // "data" is missing. The catch below then skips the
                                            // token path, and the verify page is still shown.
                                            if (jsonObj.getJSONObject("data") != null) {
                                                JSONObject data = jsonObj.getJSONObject("data");
                                                Log.d(TAG, "run: data "+data.toString());

                                                // A token in the login reply skips code
                                                // verification. The session fields are stored, Home
                                                // is started on a cleared task, and this activity
                                                // finishes.
                                                if (data.has("token")) {
                                                    editor.putString("TOKEN", data.getString("token"));
                                                    try {
                                                        // The staff fields have their own try block, so a
                                                        // missing staff field still leaves the token to be
                                                        // saved.
                                                        JSONObject staffInfo = data.getJSONObject("staffInfo");
                                                        String photo = staffInfo.getString("photo");
                                                        String name = staffInfo.getString("firstName");

                                                        Log.d(TAG, "onResponse: name 1"+name);
                                                            boolean middleName = staffInfo.has("middleName");
                                                            // The middle name is added only when the key exists
                                                            // and is neither JSON null nor empty. First "A",
                                                            // middle null and last "B" give "A B".
                                                            if (middleName && !staffInfo.isNull("middleName") && !staffInfo.getString("middleName").equals("")) {
                                                                name = name + " " + staffInfo.getString("middleName");
                                                            }
                                                            name = name + " " + staffInfo.getString("lastName");
                                                            Log.d(TAG, "onResponse: name 2"+name);
                                                        // STAFF DATA HERE
                                                        int uid = staffInfo.getInt("uid");
                                                        int isSuperAdmin = staffInfo.getInt("isSuperAdmin");
                                                        int isAdmin = staffInfo.getInt("isAdmin");


                                                        Log.d(TAG, "onResponse: uid"+uid);
                                                        editor.putString("NAME", name);
                                                        editor.putString("PHOTO", photo);
                                                        editor.putInt("UID", uid);
                                                        editor.putInt("ISSUPERADMIN", isSuperAdmin);
                                                        editor.putInt("ISADMIN", isAdmin);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    editor.commit();
                                                    editor.apply();
                                                    Log.d(TAG, "run: "+sharedPreferences.getString("PHOTO", ""));
                                                    Log.d(TAG, "run: "+sharedPreferences.getString("NAME", ""));
                                                    Intent intent = new Intent(SignIn.this, Home.class);
                                                    // NEW_TASK together with CLEAR_TASK removes SignIn
                                                    // from the back stack, so Back from Home does not
                                                    // return here.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    finish();

                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Call next step
                                        verifyNumberContainer.setVisibility(View.VISIBLE);
                                        welcomeContainer.setVisibility(View.GONE);
                                        acceptNumberContainer.setVisibility(View.GONE);
                                        // Verify number page events
                                        verifyNumberEvents();
                                    }
                                });
                            } else {

                                SignIn.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // "OTP already sent" still opens the verify page. The
                                            // error text is shown afterward in every case.
                                            if (jsonObj.get("error").equals("OTP already sent")) {
                                                // Call next step
                                                verifyNumberContainer.setVisibility(View.VISIBLE);
                                                welcomeContainer.setVisibility(View.GONE);
                                                acceptNumberContainer.setVisibility(View.GONE);
                                                // Verify number page events
                                                verifyNumberEvents();
                                            }
                                            // Shows the server's "error" text for every
                                            // non-success reply. If the key is missing, the
                                            // JSONException is caught and only logged.
                                            common.showError(SignIn.this, jsonObj.getString("error"));
                                            Log.d(TAG, "run: " + jsonObj.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                common.showError(this, "Please check your Internet connection");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the code field and puts the cursor at the end. Setting six characters triggers the
     * verify page's text watcher, which can submit the code automatically. Exceptions, for example
     * from a null code, are logged and swallowed.
     */
    public void setVerificationCode(String code) {
        Log.d(TAG, "setVerificationCode => "+code);
        try {
            verificationCode = (EditText)findViewById(R.id.verificationCode);
            Log.d(TAG, "setVerificationCode: "+code);
            verificationCode.setText(code);
            verificationCode.setSelection(code.length());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets up the verify page. It shows the target number, clears the code field, and attaches the
     * button and text-watcher handlers that submit the code and enforce the attempt limit.
     */
    private void verifyNumberEvents() {
        Log.d(TAG, "verifyNumberEvents: ");
        currentStep = 2;

        // Built from values saved by register, for example "+91-9876543210", and shown in the
        // verification message.
        String phoneNumber = sharedPreferences.getString("RETURN_COUNTRY_CODE", "") + "-" + sharedPreferences.getString("PHONE_NUMBER", "");
        verificationMessage = (TextView) findViewById(R.id.verificationMessage);
        verifyNumber = (Button) findViewById(R.id.verifyMobileNumber);
        verificationCode = (EditText)findViewById(R.id.verificationCode);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // Clearing the field fires any attached watcher with length 0, which does nothing.
        verificationCode.setText("");
        verificationCode.setSelection(0);

        if (!phoneNumber.trim().matches("")) {
            verificationMessage.setText(getResources().getString(R.string.verificationMessage, phoneNumber));
        }

        verifyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Alex", "hdyytdydy => "+sharedPreferences.getString("PHONE_NUMBER", ""));
                Log.d(TAG, "TEST THIS AGAIN12ffghghfdghfdfds3");
                Log.d(TAG, "TEST THIS AGAIN listenersdfsdfsfs available");
                // Only a code of exactly six characters is acted on. Any other length is ignored
                // without a message.
                if (SignIn.this.verificationCode.length() == 6) {

                    // The attempt counter persists in preferences across page switches. onCreate
                    // clears it back to 0.
                    int totalNumberOfChances = sharedPreferences.getInt("TOTAL_VERIFY_CHANCES", 0);

                    editor.putInt("TOTAL_VERIFY_CHANCES", totalNumberOfChances + 1);
                    editor.commit();
                    editor.apply();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Restrict to chance to 3
                    if (totalNumberOfChances + 1 > 3) {
                        editor.putInt("TOTAL_VERIFY_CHANCES", 0);
                        editor.commit();
                        editor.apply();
                        Log.d(TAG,"ERROR CHECK");
                        acceptNumberContainer.setVisibility(View.VISIBLE);
                        welcomeContainer.setVisibility(View.GONE);
                        verifyNumberContainer.setVisibility(View.GONE);
                    } else {
                        Log.d(TAG, "onClick: ");
                        // Checks the code with the server. Navigation happens in its response
                        // callback.
                        sendVerificationCode();
                    }
                }
            }
        });

        // Reacts when the field reaches six characters, whether typed by the user or set by
        // setVerificationCode.
        verificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    String verifyOTP = s.toString();
                    // The "OTP" key falls back to "NOTSET" when it is absent, and that case leads
                    // to the else branch below.
                    String OTPString = sharedPreferences.getString("OTP", "NOTSET");
                    if (OTPString != "NOTSET") {
                        // The stored OTP holds the last two characters of the code's MD5
                        if(!OTPString.matches(common.md5(verifyOTP).substring(common.md5(verifyOTP).length() - 2, common.md5(verifyOTP).length()))) {
                            // A mismatch counts as an attempt in the same counter the button uses.
                            // A fourth failure returns to the number page; earlier failures show
                            // an error.
                            int totalNumberOfChances = sharedPreferences.getInt("TOTAL_VERIFY_CHANCES", 0);
                            editor.putInt("TOTAL_VERIFY_CHANCES", totalNumberOfChances + 1);
                            editor.commit();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(verifyNumberContainer.getWindowToken(), 0);
                            if (totalNumberOfChances + 1 > 3) {
                                acceptNumberContainer.setVisibility(View.VISIBLE);
                                welcomeContainer.setVisibility(View.GONE);
                                verifyNumberContainer.setVisibility(View.GONE);
                            } else {
                                common.showError(SignIn.this, "Invalid verification code");
                            }

                        }
                    } else {
                        // Clicking through runs the button handler, so a complete code is counted
                        // and sent without a tap.
                        verifyNumber.performClick();
                    }
                }
            }
        });
    }

    /**
     * Posts the saved number, dial code, entered code and device ID to "verify". On success it
     * stores the session and opens Home; on failure it shows the server error and may restart
     * SignIn.
     */
    private void sendVerificationCode() {
        JSONObject jsonParam = new JSONObject();
        EditText verificationCode = (EditText) findViewById(R.id.verificationCode);
        // "NNNOOO" marks a missing saved value. The request is sent only when both the number and
        // the dial code are present.
        String mobileNumber = sharedPreferences.getString("PHONE_NUMBER", "NNNOOO");
        String countryCode = sharedPreferences.getString("RETURN_COUNTRY_CODE", "NNNOOO");
        // A leading '+' is removed, so the server gets the same dial-code digits that register
        // sent.
        if (countryCode.charAt(0) == '+') {
            countryCode = countryCode.substring(1, countryCode.length());
        }
        // The Settings.Secure.ANDROID_ID value is sent with an "Android: " prefix to identify the
        // device.
        String device = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (!countryCode.matches("NNNOOO") && !mobileNumber.matches("NNNOOO")) {
            try {
                jsonParam.put("countryCode", countryCode);
                jsonParam.put("number", mobileNumber);
                jsonParam.put("otp",verificationCode.getText());
                jsonParam.put("device", "Android: " + device);
                jsonParam.put("appId", getString(R.string.appId));
                jsonParam.put("isEmployee", 1);
                jsonParam.put("secret", getString(R.string.appSecret));

                // As in register, a null call means nothing is sent. Here it is only logged.
                okhttp3.Call call = dbHelper.formSubmit(this, "verify", jsonParam, "POST ");
                if (call != null) {
                    // The progress dialog cannot be dismissed by touch or Back. Each callback path
                    // dismisses it.
                    final MaterialDialog progress = new MaterialDialog.Builder(this)
                            .title(getString(R.string.verifying_code))
                            .content(getString(R.string.verify_wait_message))
                            .progress(true, 0)
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .progressIndeterminateStyle(true)
                            .show();
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            progress.dismiss();
                            Log.d(TAG,"ERRRRRORR");
                            Log.d(TAG,call.toString());
                            SignIn.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    common.showError(SignIn.this, "Please check your Internet connection");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String jsonData = response.body().string();
                            response.body().close();
                            Log.d(TAG, "RESPONSE");
                            Log.d(TAG, jsonData);

                            try {
                                final JSONObject jsonObj = new JSONObject(jsonData);

                                // On success, "token" and "uid" are read outside the inner try. If
                                // either is missing, the outer catch dismisses the dialog and the
                                // flow stays on the verify page.
                                if (jsonObj.getString("status").matches("success")) {
                                    // Go to home page
                                    JSONObject data = jsonObj.getJSONObject("data");
                                    Log.d(TAG, "onResponse: DATA VERIFY "+data.toString());
                                    editor.putString("TOKEN", data.getString("token"));
                                    editor.putInt("UID", data.getInt("uid"));
                                    // Missing staff fields only skip the name, photo and admin
                                    // values. The token and UID are still committed.
                                    try {
                                        JSONObject staffInfo = data.getJSONObject("staffInfo");
                                        String name = staffInfo.getString("firstName");
                                        String photo = staffInfo.getString("photo");
                                            Log.d(TAG, "onResponse: name 1"+name);
                                            boolean middleName = staffInfo.has("middleName");
                                            if (middleName && !staffInfo.isNull("middleName") &&!staffInfo.getString("middleName").equals("") ) {
                                                name = name + " " + staffInfo.getString("middleName");
                                            }
                                            name = name + " " + staffInfo.getString("lastName");
                                            Log.d(TAG, "onResponse: name 2"+name);
                                        // STAFF DATA HERE
                                        int isSuperAdmin = staffInfo.getInt("isSuperAdmin");
                                        int isAdmin = staffInfo.getInt("isAdmin");

                                        editor.putString("NAME", name);
                                        editor.putInt("ISSUPERADMIN", isSuperAdmin);
                                        editor.putInt("ISADMIN", isAdmin);
                                        editor.putString("PHOTO", photo);

                                    } catch (Exception e)   {
                                        e.printStackTrace();
                                    }

                                    editor.commit();
                                    editor.apply();
                                    Log.d(TAG, "onResponse: SharedPrefs"+sharedPreferences.getString("NAME", "112233"));
                                    Log.d(TAG, "onResponse: TOKEN"+sharedPreferences.contains("TOKEN"));
                                    Log.d(TAG, "run:onResponseAdmin " + sharedPreferences.getInt("ISSUPERADMIN", 0));
                                    Log.d(TAG, "run:onResponseSAdmin " + sharedPreferences.getInt("ISADMIN", 0));

                                    // Home is started on a cleared task, which also removes this
                                    // activity.
                                    progress.dismiss();
                                    Intent intent = new Intent(SignIn.this, Home.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                } else {
                                    // The error dialog must be built on the UI thread, so it is
                                    // posted there.
                                    try {
                                        progress.dismiss();

                                        SignIn.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    Log.d(TAG, "run: error "+jsonObj.getString("error"));
                                                    // Shows the server's "error" text in a dialog with a
                                                    // colored title and close button.
                                                    new AlertDialog.Builder(SignIn.this)
                                                            .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                                                            .setMessage(jsonObj.getString("error"))
                                                            .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null)
                                                            .show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // No attempts left: restart sign in
                                                if (!jsonObj.has("remainingAttempts")) {
                                                    Intent intent = new Intent(SignIn.this, SignIn.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                }
                                            }
                                        });



                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    progress.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    // With no call, the user gets no message and the verify page stays as it is.
                    Log.d(TAG,"GOT STUCK HERE");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
