/*
 * Shows one member's profile as a read-only screen: each saved value and, beside it, any pending
 * edit that differs. onCreateView turns the "OPTIONS" preference string into lookup tables from
 * stored codes to labels, binds the views and click handlers, then calls setData, which onResume
 * calls again; both need the members field and the tables set first. members comes from the
 * constructor or, after recreation, from the JSON that onSaveInstanceState stores and onCreate
 * reads back. Edit icons and the floating button open MemberAdd with the member's id and phone,
 * while the approve and verify buttons hand off to the host activity through OnCallback.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment built around one Members instance. The annotation silences the lint check on fragments
 * that take constructor arguments; the no-argument constructor lets the system recreate it, after
 * which onCreate restores members from the saved bundle.
 */
@SuppressLint("ValidFragment")
public class PersonalInfoNew extends Fragment {
    /**
     * Log tag for most debug lines in this class; a few calls pass their own tag strings instead.
     */
    private static final String TAG = "PersonalInfoNew";
    /**
     * Argument keys that onCreate reads into mParam1 and mParam2 when an arguments bundle is
     * present; a missing key yields null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Name of the private preferences file. onCreateView reads its "OPTIONS" entry each time the
     * view is created, so tables stored there later take effect on the next view creation.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";

    /**
     * Views for the pending (Tmp) values of members. setData hides them at its start and shows one
     * only when its pending value is present, valid for its table where there is one, and
     * different from the saved value.
     */
    TextView profilecreatedByTmp,
            profilecreatedOnTmp,
            salutationTmp,
            GenderTmp,
            firstNameTmp,
            middleNameTmp,
            lastNameTmp,
            contactNumberTmp,
            emailIdTmp,
            bloodGroupTmp,
            AnyDisabilityTmp,
            maritalStatusTmp,
            childrenTmp,
            weightTmp,
            heightTmp,
            skintoneTmp,
            birthdayTmp,
            bodyTypeTmp,
            drinkTmp,
            smokeTmp,
            dietTmp,
            birthPlaceTmp,
            educationTmp,
            collegeTmp,
            jobTmp,
            incomeTmp,
            BroSiblingcountTmp,
            SisSiblingcountTmp,
            familyTypeTmp,
            familyValueTmp,
            fatherStatusTmp,
            motherStatusTmp,
            languageTmp,
            denoinationTmp,
            familyLocationTmp,
            nativeLocationTmp,
            currentLocationTmp,
            landmarkTmp,
            pincodeTmp,
            aboutMeTmp,
            ageTmp,
            familyIncomeTmp,
            ReligiousVlalueTmp,
            countryTmp,
            stateTmp,
            cityTmp,
            hobbiesTmp,
            languageKnownTmp,
            childrenLivingvalueTmp,
            collegeNameTmp,
            subcasteTmp;

    /**
     * Raw JSON text of the "OPTIONS" preference as read; the option tables below are parsed from
     * it in onCreateView.
     */
    String allOptions;
    /**
     * Lookup tables, one per coded field, taken from the parsed options. Each maps a code held as
     * a string key to its display label, so setData converts a numeric code with String.valueOf
     * before calling has and get; a code of 3 is looked up as "3". A code that isn't a key falls
     * back to "--" or, for salutation and height, the raw code.
     */
    JsonObject salutationOptions;
    JsonObject profileCreatedByOptions;
    JsonObject denominationOptions;
    JsonObject subcastOptions;
    JsonObject religiousValuesOption;
    JsonObject motherToungeOption;
    JsonObject genderOptions;
    JsonObject bloodGroupOptions;
    JsonObject maritalStatusOptions;
    JsonObject noOfChildrenOptions;
    JsonObject childrenLivingStatusOptions;
    JsonObject referenceByOptions;
    JsonObject educationOptions;
    JsonObject occupationOptions;
    JsonObject annualIncomeOptions;
    JsonObject familyIncomeOptions;
    JsonObject heightOptions;
    JsonObject weightOptions;
    JsonObject bodyTypeOptions;
    JsonObject skinToneOptions;
    JsonObject disabilityOptions;
    JsonObject dietOptions;
    JsonObject drinkOptions;
    JsonObject languagesOptions;
    JsonObject NoOfSiblingBrothersOptions;
    JsonObject NoOfSiblingSistersOptions;
    JsonObject familyTypeOptions;
    JsonObject familyValuesOptions;
    JsonObject hobbiesOptions;
    JsonObject fatherStatusOptions;
    JsonObject motherStatusOptions;
    /**
     * Preferences opened in onCreateView from PREF_NAME; the editor is taken from them at the same
     * moment.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    CommonHelper common = new CommonHelper();
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Id read from the arguments key "id" in onCreateView and sent as the "memberId" extra by the
     * edit handlers and the floating button, except the career handler, which sends
     * members.getId().
     */
    int memberID = 0;
    String name = "";
    Gson gson = new Gson();
    Button verificationButton;
    Button approveBtn;
    TextView unverifiedEmailId;
    String startTimeText = "";
    /**
     * Step number of the last edit icon pressed, sent to MemberAdd as "stepFlag". Each icon
     * assigns its own fixed value just before building its intent, so the field only ever holds
     * the latest click.
     */
    int flag = 0;
    /**
     * Language and hobby tables converted by jsonObjectToTreeMap into maps ordered by label; they
     * stay null when that conversion throws.
     */
    private TreeMap<String, String> languagesHashMap;
    private TreeMap<String, String> hobbiesHashMap;
    /**
     * Member whose saved and pending values are shown. It must be non-null before onCreateView
     * runs, because that method, the click handlers and setData all call its getters directly.
     */
    Members members;
    /**
     * Views for the saved values of members, bound in onCreateView and filled by setData.
     */
    TextView profilecreatedBy,
            profilecreatedOn,
            salutation,
            Gender,
            firstName,
            middleName,
            lastName,
            contactNumber,
            emailId,
            bloodGroup,
            AnyDisability,
            maritalStatus,
            children,
            weight,
            height,
            skintone,
            birthday,
            bodyType,
            drink,
            smoke,
            diet,
            education,
            college,
            job,
            income,
            BroSiblingcount,
            SisSiblingcount,
            familyType,
            familyValue,
            fatherStatus,
            motherStatus,
            language,
            denoination,
            familyLocation,
            nativeLocation,
            currentLocation,
            landmark,
            pincode,
            aboutMe,
            age,
            familyIncome,
            ReligiousVlalue,
            country,
            state,
            city,
            hobbies,
            languageKnown,
            childrenLivingvalue,
            collegeName,
            birthPlace,
            subcaste;


    /**
     * Host activity cast to OnCallback in onCreateView; the approve and email verification buttons
     * call through it.
     */
    OnCallback callback;
    /**
     * Edit icons, each bound in onCreateView to a handler that opens MemberAdd at its own step.
     */
    ImageView profilepic,
            locationviewTmp,
            locationview,
            profilecreatedEdit,
            personalinfoEdit,
            carrerEdit,
            socialEdit,
            familyEdit,
            lifeEdit,
            locationEdit,
            aboutmeEdit,
            aboutMeEndEdit;
    /**
     * Row holding the children living status; setData hides it when the saved number-of-children
     * code is "1" or empty and shows it otherwise.
     */
    LinearLayout ChildlivingContainr;

    FloatingActionButton fab;

    private String mParam1;
    private String mParam2;

    /**
     * Listener that onButtonPressed forwards to only when it is non-null; onDetach sets it back to
     * null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Takes the member to display. members must not be null here, since the log line right after
     * reads its country code.
     */
    @SuppressLint("ValidFragment")
    public PersonalInfoNew(Members members) {
        this.members = members;
        Log.d(TAG, "PersonalInfoNew: " + members.getCountryCodeMobile());
    }

    /**
     * No-argument form the system uses when it recreates the fragment; members is then null until
     * onCreate restores it from the saved bundle.
     */
    @SuppressLint("ValidFragment")
    public PersonalInfoNew() {
    }


    /**
     * Restores members from the "members" JSON only when no constructor supplied it and a saved
     * bundle exists, so a member passed in the constructor is kept over saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        if (members == null && savedInstanceState != null) {
            members = gson.fromJson(savedInstanceState.getString("members"), Members.class);
        }
    }

    /**
     * Stores members as Gson JSON under "members" so onCreate can rebuild it when the fragment is
     * recreated through the no-argument constructor.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("members", gson.toJson(members));
    }


    /**
     * Loads the option tables, requires an OnCallback host, reads the member id, binds the views
     * and click handlers, then calls setData. setData uses the tables, members and the bound
     * views, so that call has to stay after all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_personal_info_new, container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // "OPTIONS" must already hold a JSON object containing each table named below.
        // getAsJsonObject gives null for a missing name, and setData calls has on each table
        // without a null check.
        allOptions = sharedPreferences.getString("OPTIONS", "");
        Log.d(TAG, "onActivityCreated: " + allOptions);
        JsonObject jsonObject = gson.fromJson(allOptions, JsonObject.class);


        salutationOptions = jsonObject.getAsJsonObject("salutation");
        profileCreatedByOptions = jsonObject.getAsJsonObject("profileCreatedBy");
        denominationOptions = jsonObject.getAsJsonObject("denomination");
        subcastOptions = jsonObject.getAsJsonObject("subCast");
        religiousValuesOption = jsonObject.getAsJsonObject("religiousValues");
        motherToungeOption = jsonObject.getAsJsonObject("motherTongue");
        genderOptions = jsonObject.getAsJsonObject("gender");
        bloodGroupOptions = jsonObject.getAsJsonObject("bloodGroup");
        maritalStatusOptions = jsonObject.getAsJsonObject("memberMaritalStatus");
        // The "noOf" table serves three fields: the number of children here and both sibling
        // counts a few lines below.
        noOfChildrenOptions = jsonObject.getAsJsonObject("noOf");
        childrenLivingStatusOptions = jsonObject.getAsJsonObject("childrenLivingStatus");
        referenceByOptions = jsonObject.getAsJsonObject("referenceBy");
        educationOptions = jsonObject.getAsJsonObject("education");
        occupationOptions = jsonObject.getAsJsonObject("occupation");
        annualIncomeOptions = jsonObject.getAsJsonObject("annualIncome");
        // Family income reuses the "annualIncome" table, so both income fields share the same
        // codes and labels.
        familyIncomeOptions = jsonObject.getAsJsonObject("annualIncome");
        heightOptions = jsonObject.getAsJsonObject("height");
        weightOptions = jsonObject.getAsJsonObject("weight");
        bodyTypeOptions = jsonObject.getAsJsonObject("bodyType");
        skinToneOptions = jsonObject.getAsJsonObject("skinTone");
        disabilityOptions = jsonObject.getAsJsonObject("disability");
        dietOptions = jsonObject.getAsJsonObject("diet");
        // The "drinkSmoke" table is used for both drinking and smoking, in the saved and the
        // pending lookups alike.
        drinkOptions = jsonObject.getAsJsonObject("drinkSmoke");
        languagesOptions = jsonObject.getAsJsonObject("languages");
        hobbiesOptions = jsonObject.getAsJsonObject("hobbies");
        Log.d(TAG, "onActivityCreated:" + drinkOptions.toString());
        NoOfSiblingBrothersOptions = jsonObject.getAsJsonObject("noOf");
        NoOfSiblingSistersOptions = jsonObject.getAsJsonObject("noOf");
        familyTypeOptions = jsonObject.getAsJsonObject("familyType");
        familyValuesOptions = jsonObject.getAsJsonObject("familyValues");
        fatherStatusOptions = jsonObject.getAsJsonObject("fatherStatus");
        motherStatusOptions = jsonObject.getAsJsonObject("motherStatus");
        // The host context has to implement OnCallback; any other host makes onCreateView throw a
        // RuntimeException before a single view is bound.
        if (getContext() instanceof OnCallback) {
            callback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }


        // Builds label-ordered maps for languages and hobbies. A JSONException is only printed; if
        // the languages conversion throws, the hobbies line is skipped as well, and both maps stay
        // null.
        try {
            languagesHashMap = jsonObjectToTreeMap(languagesOptions.toString());
            hobbiesHashMap = jsonObjectToTreeMap(hobbiesOptions.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        // The fragment needs an arguments bundle carrying "id". members must also be set, by the
        // Members constructor or from the saved instance state.
        memberID = getArguments().getInt("id");
        // Logs the whole member; this line, like the rest of the method, needs members to be set
        // by now.
        Log.d(TAG, "USER_DATA member" + members.toString());


        // Binds the saved-value views by id from fragment_personal_info_new. The ids must exist in
        // that layout, since setData calls methods on each view without null checks.
        profilecreatedBy = rootView.findViewById(R.id.profilecreated);
        profilecreatedOn = rootView.findViewById(R.id.profilecreatedon);
        salutation = rootView.findViewById(R.id.salutation);
        Gender = rootView.findViewById(R.id.gender);
        firstName = rootView.findViewById(R.id.firstname);
        middleName = rootView.findViewById(R.id.middlename);
        lastName = rootView.findViewById(R.id.lastname);
        contactNumber = rootView.findViewById(R.id.phoneNumber);
        emailId = rootView.findViewById(R.id.gamil);
        // Label beside the email that setData fills with Verified or Unverified and then hides.
        unverifiedEmailId = rootView.findViewById(R.id.verified_email);
        bloodGroup = rootView.findViewById(R.id.bloodGroup);
        AnyDisability = rootView.findViewById(R.id.disability);
        maritalStatus = rootView.findViewById(R.id.value_materialstatus);
        children = rootView.findViewById(R.id.noOfChildren);
        weight = rootView.findViewById(R.id.lifestyleweight);
        height = rootView.findViewById(R.id.lifestyleheight);
        skintone = rootView.findViewById(R.id.skintone);
        birthday = rootView.findViewById(R.id.dateofbirth);
        bodyType = rootView.findViewById(R.id.bodytype);
        drink = rootView.findViewById(R.id.drink);
        smoke = rootView.findViewById(R.id.smoke);
        diet = rootView.findViewById(R.id.diet);
        income = rootView.findViewById(R.id.income);
        education = rootView.findViewById(R.id.education);
        college = rootView.findViewById(R.id.college);
        job = rootView.findViewById(R.id.job);
        BroSiblingcount = rootView.findViewById(R.id.value_brothersiblings);
        SisSiblingcount = rootView.findViewById(R.id.value_sisterSiblings);
        familyType = rootView.findViewById(R.id.value_familytype);
        familyValue = rootView.findViewById(R.id.value_familyvalue);
        fatherStatus = rootView.findViewById(R.id.value_fatherstatus);
        motherStatus = rootView.findViewById(R.id.value_motherstatus);
        language = rootView.findViewById(R.id.value_language);
        denoination = rootView.findViewById(R.id.value_dinomination);
        subcaste = rootView.findViewById(R.id.value_subcaste);
        familyLocation = rootView.findViewById(R.id.value_familyLocation);
        nativeLocation = rootView.findViewById(R.id.value_nativeLocation);
        currentLocation = rootView.findViewById(R.id.value_currentLocation);
        landmark = rootView.findViewById(R.id.landmark);
        pincode = rootView.findViewById(R.id.pincode);
        aboutMe = rootView.findViewById(R.id.aboutme);
        age = rootView.findViewById(R.id.age);
        familyIncome = rootView.findViewById(R.id.value_familyIncome);
        ReligiousVlalue = rootView.findViewById(R.id.value_religious);
        profilecreatedEdit = rootView.findViewById(R.id.profilecreatedEdit);
        aboutmeEdit = rootView.findViewById(R.id.aboutmeEdit);
        personalinfoEdit = rootView.findViewById(R.id.apersonalinfoEdit);
        locationEdit = rootView.findViewById(R.id.locationEdit);
        carrerEdit = rootView.findViewById(R.id.carreredit);
        socialEdit = rootView.findViewById(R.id.SocialDetEdit);
        familyEdit = rootView.findViewById(R.id.familyDetaEdit);
        lifeEdit = rootView.findViewById(R.id.lifestyleEdit);
        aboutMeEndEdit = rootView.findViewById(R.id.aboutmeEndEdit);
        country = rootView.findViewById(R.id.country);
        state = rootView.findViewById(R.id.state);
        city = rootView.findViewById(R.id.city);
        hobbies = rootView.findViewById(R.id.hobbies);
        languageKnown = rootView.findViewById(R.id.languageKnown);
        childrenLivingvalue = rootView.findViewById(R.id.childrenLivingStatus);
        ChildlivingContainr = rootView.findViewById(R.id.livingstatuscontainer);
        collegeName = rootView.findViewById(R.id.collegeName);
        birthPlace = rootView.findViewById(R.id.birthPlace);


        // Binds the pending-value views; setData hides them before deciding which to show.
        profilecreatedByTmp = rootView.findViewById(R.id.profilecreatedTmp);
        salutationTmp = rootView.findViewById(R.id.salutationTmp);
        GenderTmp = rootView.findViewById(R.id.genderTmp);
        firstNameTmp = rootView.findViewById(R.id.firstnameTmp);
        middleNameTmp = rootView.findViewById(R.id.middlenameTmp);
        lastNameTmp = rootView.findViewById(R.id.lastnameTmp);
        contactNumberTmp = rootView.findViewById(R.id.phoneNumberTmp);
        emailIdTmp = rootView.findViewById(R.id.gamilTmp);
        bloodGroupTmp = rootView.findViewById(R.id.bloodGroupTmp);
        AnyDisabilityTmp = rootView.findViewById(R.id.disabilityTmp);
        maritalStatusTmp = rootView.findViewById(R.id.value_materialstatusTmp);
        childrenTmp = rootView.findViewById(R.id.noOfChildrenTmp);
        weightTmp = rootView.findViewById(R.id.lifestyleweightTmp);
        heightTmp = rootView.findViewById(R.id.lifestyleheightTmp);
        skintoneTmp = rootView.findViewById(R.id.skintoneTmp);
        birthdayTmp = rootView.findViewById(R.id.dateofbirthTmp);
        bodyTypeTmp = rootView.findViewById(R.id.bodytypeTmp);
        drinkTmp = rootView.findViewById(R.id.drinkTmp);
        smokeTmp = rootView.findViewById(R.id.smokeTmp);
        dietTmp = rootView.findViewById(R.id.dietTmp);
        incomeTmp = rootView.findViewById(R.id.incomeTmp);
        educationTmp = rootView.findViewById(R.id.educationTmp);
        collegeTmp = rootView.findViewById(R.id.collegeTmp);
        jobTmp = rootView.findViewById(R.id.jobTmp);
        BroSiblingcountTmp = rootView.findViewById(R.id.value_brothersiblingsTmp);
        SisSiblingcountTmp = rootView.findViewById(R.id.value_sisterSiblingsTmp);
        familyTypeTmp = rootView.findViewById(R.id.value_familytypeTmp);
        familyValueTmp = rootView.findViewById(R.id.value_familyvalueTmp);
        fatherStatusTmp = rootView.findViewById(R.id.value_fatherstatusTmp);
        motherStatusTmp = rootView.findViewById(R.id.value_motherstatusTmp);
        languageTmp = rootView.findViewById(R.id.value_languageTmp);
        denoinationTmp = rootView.findViewById(R.id.value_dinominationTmp);
        subcasteTmp = rootView.findViewById(R.id.value_subcasteTmp);
        familyLocationTmp = rootView.findViewById(R.id.value_familyLocationTmp);
        nativeLocationTmp = rootView.findViewById(R.id.value_nativeLocationTmp);
        currentLocationTmp = rootView.findViewById(R.id.value_currentLocationTmp);
        landmarkTmp = rootView.findViewById(R.id.landmarkTmp);
        pincodeTmp = rootView.findViewById(R.id.pincodeTmp);
        aboutMeTmp = rootView.findViewById(R.id.aboutmeTmp);
        ageTmp = rootView.findViewById(R.id.ageTmp);
        familyIncomeTmp = rootView.findViewById(R.id.value_familyIncomeTmp);
        ReligiousVlalueTmp = rootView.findViewById(R.id.value_religiousTmp);
        countryTmp = rootView.findViewById(R.id.countryTmp);
        stateTmp = rootView.findViewById(R.id.stateTmp);
        cityTmp = rootView.findViewById(R.id.cityTmp);
        hobbiesTmp = rootView.findViewById(R.id.hobbiesTmp);
        languageKnownTmp = rootView.findViewById(R.id.languageKnownTmp);
        childrenLivingvalueTmp = rootView.findViewById(R.id.childrenLivingStatusTmp);
        collegeNameTmp = rootView.findViewById(R.id.collegeNameTmp);
        birthPlaceTmp = rootView.findViewById(R.id.birthPlaceTmp);


        // Buttons whose visibility setData decides: verificationButton by the email verified flag,
        // approveBtn by the basic info verified flag.
        verificationButton = rootView.findViewById(R.id.verification_button);
        approveBtn = rootView.findViewById(R.id.approve_button);


        // Each edit icon handler follows the same steps: store its step number in flag, then open
        // MemberAdd with the member id, mobile number, country code and that number as "stepFlag".
        // This icon uses step 0.
        profilecreatedEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 0;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // About-me icon, step 1; same extras as the other edit icons.
        aboutmeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 1;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // Personal info icon, step 2; it also logs the country code before sending it.
        personalinfoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 2;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                Log.d(TAG, "onClick: " + members.getCountryCodeMobile());
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // Location icon, step 3.
        locationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 3;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                Log.d("gettingCountrycodehere","ndmn" + members.getCountryCodeMobile());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // Asks the host to verify basic information through the "members/verifyBasicInfo" endpoint
        // for tab 2. This handler doesn't change the button itself; a later setData hides it once
        // getIsBasicInfoVerified is above 0.
        approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.verifyMember("members/verifyBasicInfo", 2);
            }
        });
        // Career icon, step 5. It sends members.getId() as "memberId" instead of the memberID read
        // from the arguments, so the two paths agree only when the caller put the same id in both
        // places.
        carrerEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 5;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", members.getId());
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // Social details icon, step 6.
        socialEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 6;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // Family details icon, step 7.
        familyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 7;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // Lifestyle icon, step 8.
        lifeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 8;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });
        // Closing about-me icon, step 9.
        aboutMeEndEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = 9;
                Intent nextActivity = new Intent(getContext(), MemberAdd.class);
                nextActivity.putExtra("memberId", memberID);
                nextActivity.putExtra("contactNumber", members.getMemberMobileNumber());
                nextActivity.putExtra("countrycode", members.getCountryCodeMobile());
                nextActivity.putExtra("stepFlag", flag);
                startActivity(nextActivity);

            }
        });


        // The floating button opens MemberAdd with the id, number and country code but, unlike the
        // edit icons, with no "stepFlag" extra and without touching flag.
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MEMERID", gson.toJson(members));
                Intent memberAdd = new Intent(getContext(), MemberAdd.class);
                memberAdd.putExtra("memberId", memberID);
                memberAdd.putExtra("contactNumber", members.getMemberMobileNumber());
                memberAdd.putExtra("countrycode", members.getCountryCodeMobile());
                startActivity(memberAdd);
            }
        });

        Log.d(TAG, "onCreateView: VERIFIED " + members.getIsEmailVerified());

        // Hands email verification to the host; setData shows this button only while
        // getIsEmailVerified returns 0.
        verificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.verifyEmail();
            }
        });
        // Fills the views before the view is returned, so the first display already shows data;
        // onResume repeats this each time the fragment comes back.
        setData();

        return rootView;
    }

    /**
     * Renders again from the members object as it stands. This class doesn't reload members
     * itself, so new values appear here only when that same object has been updated.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    // Shows the saved values and, next to them, pending (Tmp) values that differ.
    public void setData(){

        // The pending views are hidden first so nothing from an earlier call stays visible. Many
        // checks below only switch a view to VISIBLE and have no branch that hides it again, so
        // they depend on this reset.
        firstNameTmp.setVisibility(View.GONE);
        middleNameTmp.setVisibility(View.GONE);
        lastNameTmp.setVisibility(View.GONE);
        profilecreatedByTmp.setVisibility(View.GONE);
        salutationTmp.setVisibility(View.GONE);
        GenderTmp.setVisibility(View.GONE);
        contactNumberTmp.setVisibility(View.GONE);
        emailIdTmp.setVisibility(View.GONE);
        bloodGroupTmp.setVisibility(View.GONE);
        AnyDisabilityTmp.setVisibility(View.GONE);
        maritalStatusTmp.setVisibility(View.GONE);
        childrenTmp.setVisibility(View.GONE);
        heightTmp.setVisibility(View.GONE);
        weightTmp.setVisibility(View.GONE);
        skintoneTmp.setVisibility(View.GONE);
        birthdayTmp.setVisibility(View.GONE);
        bodyTypeTmp.setVisibility(View.GONE);
        drinkTmp.setVisibility(View.GONE);
        smokeTmp.setVisibility(View.GONE);
        dietTmp.setVisibility(View.GONE);
        birthPlaceTmp.setVisibility(View.GONE);
        educationTmp.setVisibility(View.GONE);
        collegeTmp.setVisibility(View.GONE);
        jobTmp.setVisibility(View.GONE);
        incomeTmp.setVisibility(View.GONE);
        BroSiblingcountTmp.setVisibility(View.GONE);
        SisSiblingcountTmp.setVisibility(View.GONE);
        familyTypeTmp.setVisibility(View.GONE);
        familyValueTmp.setVisibility(View.GONE);
        fatherStatusTmp.setVisibility(View.GONE);
        motherStatusTmp.setVisibility(View.GONE);
        languageTmp.setVisibility(View.GONE);
        denoinationTmp.setVisibility(View.GONE);
        familyLocationTmp.setVisibility(View.GONE);
        nativeLocationTmp.setVisibility(View.GONE);
        currentLocationTmp.setVisibility(View.GONE);
        landmarkTmp.setVisibility(View.GONE);
        pincodeTmp.setVisibility(View.GONE);
        aboutMeTmp.setVisibility(View.GONE);
        ageTmp.setVisibility(View.GONE);
        familyIncomeTmp.setVisibility(View.GONE);
        ReligiousVlalueTmp.setVisibility(View.GONE);
        countryTmp.setVisibility(View.GONE);
        stateTmp.setVisibility(View.GONE);
        cityTmp.setVisibility(View.GONE);
        hobbiesTmp.setVisibility(View.GONE);
        languageKnownTmp.setVisibility(View.GONE);
        childrenLivingvalueTmp.setVisibility(View.GONE);
        collegeNameTmp.setVisibility(View.GONE);
        subcasteTmp.setVisibility(View.GONE);

        Log.d(TAG, "setData:1 verify " +  members.getIsEmailVerified());
        firstName.setText(members.getFirstName());
        lastName.setText(members.getLastName());
        // An empty middle name shows "--" instead of a blank field.
        if (!members.getMiddleName().equals("")){
            middleName.setText(members.getMiddleName());
        }else {
            middleName.setText("--");
        }

        lastName.setText(members.getLastName());
        // Any value above 0 hides the approve button. Otherwise it is shown again, for example
        // after the member is marked unverified.
        if (members.getIsBasicInfoVerified()>0){
            approveBtn.setVisibility(View.GONE);
        }else {
            approveBtn.setVisibility(View.VISIBLE);
            approveBtn.setText("Verify Basic Information");
            approveBtn.setTextColor(Color.BLACK);
        }
        // Codes are turned into strings to serve as table keys, and an unknown code shows "--"; a
        // profile-created-by code of 1 is looked up as "1".
        String createdByOp = String.valueOf(members.getProfileCreatedBy());
        if (profileCreatedByOptions.has(createdByOp)) {
            profilecreatedBy.setText(profileCreatedByOptions.get(createdByOp).getAsString());
        } else {
            profilecreatedBy.setText("--");
        }

        // A null creation time shows "--"; otherwise CommonHelper formats the value for display.
        if (members.getCreatedAt() != null) {
            profilecreatedOn.setText( CommonHelper.formatFullDateProper(members.getCreatedAt()));
        } else {
            profilecreatedOn.setText("--");
        }

        // Salutation is already a string code. Unlike most fields, a code missing from the table
        // is shown as it stands rather than as "--".
        String salutationOp = members.getSalutation();
        if (salutationOptions.has(salutationOp)) {
            salutation.setText(salutationOptions.get(salutationOp).getAsString());
        } else {
            salutation.setText(salutationOp);
        }


        String genderOp = String.valueOf(members.getGender());
        if (genderOptions.has(genderOp)) {
            Gender.setText(genderOptions.get(genderOp).getAsString());
        } else {
            Gender.setText("--");
        }


        // Shown as "+", the country code, a space, then the number; for code "1" and number
        // "5550100" the text is "+1 5550100".
        contactNumber.setText("+" + members.getCountryCodeMobile() + " " + members.getMemberMobileNumber());

        emailId.setText(members.getMemberEmail());
        // The email block sits in a try because it calls getContext(), which is null once the
        // fragment is detached; an exception is printed and leaves colors and the button as they
        // were. A verified flag of 0 shows the verify button and "Unverified"; any other value
        // hides the button and shows "Verified".
        try {

            emailId.setTextColor(getContext().getResources().getColor(R.color.dark_green));
            Log.d(TAG, "setData:1 =====> " +  members.getIsEmailVerified());
            if (members.getIsEmailVerified() == 0) {
                Log.d(TAG, "setData:1 if" +  members.getIsEmailVerified());
                verificationButton.setVisibility(View.VISIBLE);
                emailId.setLinkTextColor(getContext().getResources().getColor(android.R.color.holo_red_dark));
                unverifiedEmailId.setText("Unverified");

            } else {
                Log.d(TAG, "setData:1 else" +  members.getIsEmailVerified());
                unverifiedEmailId.setText("Verified");
                verificationButton.setVisibility(View.GONE);
                emailId.setLinkTextColor(getContext().getResources().getColor(R.color.dark_green));
                unverifiedEmailId.setTextColor(getContext().getResources().getColor(R.color.dark_green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label's text and color are set above, but the view is hidden here whatever the
        // verified flag is.
        unverifiedEmailId.setVisibility(View.GONE);

        String bloodGroupOp = String.valueOf(members.getBloodGroup());
        if (bloodGroupOptions.has(bloodGroupOp)) {
            bloodGroup.setText(bloodGroupOptions.get(bloodGroupOp).getAsString());
        } else {
            bloodGroup.setText("--");
        }

        // Landmark shows the flat/building value. Its pending twin is shown only when non-empty
        // and different; an empty pending value leaves it hidden from the reset.
        landmark.setText(members.getFlatBuildingNo());

        if (!members.getFlatBuildingNoTmp().equals("")) {
            if (!members.getFlatBuildingNoTmp().equals(members.getFlatBuildingNo())) {
                landmarkTmp.setVisibility(View.VISIBLE);
                landmarkTmp.setText(members.getFlatBuildingNoTmp());
            } else {
                landmarkTmp.setVisibility(View.GONE);
            }
        }

        String disabilityOp = String.valueOf(members.getDisability());
        if (disabilityOptions.has(disabilityOp)) {
            AnyDisability.setText(disabilityOptions.get(disabilityOp).getAsString());
        } else {
            AnyDisability.setText("--");
        }


        String maritalStatusOp = String.valueOf(members.getMaritalStatus());
        if (maritalStatusOptions.has(maritalStatusOp)) {
            maritalStatus.setText(maritalStatusOptions.get(maritalStatusOp).getAsString());
        } else {
            maritalStatus.setText("--");
        }


        String noOfChildrenOp = String.valueOf(members.getNoOfChildren());
        if (noOfChildrenOptions.has(noOfChildrenOp)) {
            children.setText(noOfChildrenOptions.get(noOfChildrenOp).getAsString());
        } else {
            children.setText("--");
        }

        String weightOp = String.valueOf(members.getWeight());
        if (weightOptions.has(weightOp)) {
            weight.setText(weightOptions.get(weightOp).getAsString());
        } else {
            weight.setText("--");
        }

        // Height differs from the other coded fields: an unknown code is shown as the code itself,
        // not as "--".
        String heightOp = String.valueOf(members.getHeight());
        if (heightOptions.has(heightOp)) {
            height.setText(heightOptions.get(heightOp).getAsString());
        } else {
            height.setText(heightOp + "");
        }


        String skintoneOp = String.valueOf(members.getSkinTone());
        if (skinToneOptions.has(skintoneOp)) {
            skintone.setText(skinToneOptions.get(skintoneOp).getAsString());
        } else {
            skintone.setText("--");
        }

        // A date of birth that formatDate can't handle leaves the previous birthday text; the
        // error is only printed.
        try {
            String date = CommonHelper.formatDate(members.getDateofBirth());
            birthday.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String bodyTypeOp = String.valueOf(members.getBodyType());
        if (bodyTypeOptions.has(bodyTypeOp)) {
            bodyType.setText(bodyTypeOptions.get(bodyTypeOp).getAsString());
        } else {
            bodyType.setText("--");
        }


        String drinkOp = String.valueOf(members.getDrink());
        if (drinkOptions.has(drinkOp)) {
            drink.setText(drinkOptions.get(drinkOp).getAsString());
        } else {
            drink.setText("--");
        }

        // Smoking codes are read from the drink table, the same one used for drinking just above.
        String smokeOp = String.valueOf(members.getSmoking());
        if (drinkOptions.has(smokeOp)) {
            smoke.setText(drinkOptions.get(smokeOp).getAsString());
        } else {
            smoke.setText("--");
        }

        String dietOp = String.valueOf(members.getDiet());
        if (dietOptions.has(dietOp)) {
            diet.setText(dietOptions.get(dietOp).getAsString());
        } else {
            diet.setText("--");
        }


        String educationOp = String.valueOf(members.getEducationdtls());

        Log.d(TAG, "setData: " + members.getEducationdtls());

        if (educationOptions.has(educationOp)) {
            education.setText(educationOptions.get(educationOp).getAsString());
        } else {
            education.setText("--");
        }

        // An empty college shows "--".
        if (!members.getCollege().equals("")) {
            college.setText(members.getCollege());
        } else {
            college.setText("--");
        }

        String jobOp = String.valueOf(members.getOccupation());
        if (occupationOptions.has(jobOp)) {
            job.setText(occupationOptions.get(jobOp).getAsString());
        } else {
            job.setText("--");
        }

        String annualIncomeOp = String.valueOf(members.getAnnualIncome());
        if (annualIncomeOptions.has(annualIncomeOp)) {
            income.setText(annualIncomeOptions.get(annualIncomeOp).getAsString());
        } else {
            income.setText("--");
        }

        // Sibling counts come back from members as strings and are used as table keys directly,
        // without String.valueOf.
        String noOfSiblingsBrotherOp = members.getNoOfSiblingsBrother();
        if (NoOfSiblingBrothersOptions.has(noOfSiblingsBrotherOp)) {
            BroSiblingcount.setText(NoOfSiblingBrothersOptions.get(noOfSiblingsBrotherOp).getAsString());
        } else {
            BroSiblingcount.setText("--");
        }

        String noOfSiblingsSisterOp = members.getNoOfSiblingsSister();
        if (NoOfSiblingSistersOptions.has(noOfSiblingsSisterOp)) {
            SisSiblingcount.setText(NoOfSiblingSistersOptions.get(noOfSiblingsSisterOp).getAsString());
        } else {
            SisSiblingcount.setText("--");
        }

        String familyTypeOp = String.valueOf(members.getFamilyType());
        if (familyTypeOptions.has(familyTypeOp)) {
            familyType.setText(familyTypeOptions.get(familyTypeOp).getAsString());
        } else {
            familyType.setText("--");
        }

        String familyValueOp = String.valueOf(members.getFamilyValue());
        if (familyValuesOptions.has(familyValueOp)) {
            familyValue.setText(familyValuesOptions.get(familyValueOp).getAsString());
        } else {
            familyValue.setText("--");
        }

        String fatherStatusOp = String.valueOf(members.getFatherStatus());
        if (fatherStatusOptions.has(fatherStatusOp)) {
            fatherStatus.setText(fatherStatusOptions.get(fatherStatusOp).getAsString());
        } else {
            fatherStatus.setText("--");
        }


        String motherStatusOp = String.valueOf(members.getMotherStatus());
        Log.d(TAG, "setData:MOTHERSTATUS id " + motherStatusOp);
        Log.d(TAG, "setData:MOTHERSTATUS option " + motherStatusOptions.toString());
        if (motherStatusOptions.has(motherStatusOp)) {

            motherStatus.setText(motherStatusOptions.get(motherStatusOp).getAsString());
        } else {
            motherStatus.setText("--");
        }

        String languageOp = String.valueOf(members.getMotherTongue());
        if (motherToungeOption.has(languageOp)) {
            language.setText(motherToungeOption.get(languageOp).getAsString());
        } else {
            language.setText("--");
        }

        String denoinationOp = String.valueOf(members.getDenomination());
        if (denominationOptions.has(denoinationOp)) {
            denoination.setText(denominationOptions.get(denoinationOp).getAsString());
        } else {
            denoination.setText("--");
        }

        String subcasteOp = String.valueOf(members.getSubCast());
        if (subcastOptions.has(subcasteOp)) {
            subcaste.setText(subcastOptions.get(subcasteOp).getAsString());
        } else {
            subcaste.setText("--");
        }


        pincode.setText(members.getPinZipCode());


        // The pending pin is compared directly, with no empty check, so an empty pending value
        // beside a saved one still makes the pending view visible, with empty text.
        if (!members.getPinZipCodeTmp().equals(members.getPinZipCode())) {
            pincodeTmp.setVisibility(View.VISIBLE);
            pincodeTmp.setText(members.getPinZipCodeTmp());
        } else {
            pincodeTmp.setVisibility(View.GONE);
        }

        aboutMe.setText(members.getAboutMe());

        // The pending about-me text is shown only when it is non-empty and differs from the saved
        // text; an empty pending value leaves the view hidden from the reset.
        if (!members.getAboutMeTmp().equals("")) {
            if (!members.getAboutMe().equals(members.getAboutMeTmp())) {
                aboutMeTmp.setVisibility(View.VISIBLE);
                aboutMeTmp.setText(members.getAboutMeTmp());
            } else {
                aboutMeTmp.setVisibility(View.GONE);
            }
        }

        // Age is derived from the saved date of birth by CommonHelper.getAge; the pending age is
        // settled further down.
        age.setText(CommonHelper.getAge(members.getDateofBirth()));

        if (!members.getDateofBirthTmp().equals(members.getDateofBirth())) {
            ageTmp.setText(CommonHelper.getAge(members.getDateofBirth()));
        } else {
            ageTmp.setVisibility(View.GONE);
        }

        String familyIncomeOp = String.valueOf(members.getFamilyIncome());
        if (familyIncomeOptions.has(familyIncomeOp)) {
            familyIncome.setText(familyIncomeOptions.get(familyIncomeOp).getAsString());
        } else {
            familyIncome.setText("--");
        }

        String religiousOp = String.valueOf(members.getReligiousValues());
        if (religiousValuesOption.has(religiousOp)) {
            ReligiousVlalue.setText(religiousValuesOption.get(religiousOp).getAsString());
        } else {
            ReligiousVlalue.setText("--");
        }


        if (!members.getCollegeLable().equals("")) {
            collegeName.setText(members.getCollegeLable());
        } else {
            collegeName.setText("--");
        }


        // The null check is on the location name, but the text parsed is the location place JSON.
        // Country, state and city are each set only when their key is present, and an empty city
        // falls back to the state: {"country":"A","state":"B","city":""} shows A, B and B. A parse
        // failure leaves all three unchanged.
        if (members.getLocationName() != null) {
            try {
                JSONObject locationJson = new JSONObject(members.getLocationPlace());
                if (locationJson.has("country")) {
                    country.setText(locationJson.getString("country"));
                }
                if (locationJson.has("state")) {
                    state.setText(locationJson.getString("state"));
                }
                if (locationJson.has("city")) {

                    if (locationJson.getString("city").equals("")) {
                        city.setText(locationJson.getString("state"));

                    } else {
                        city.setText(locationJson.getString("city"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Pending country, state and city appear when the pending location name differs from the
        // saved one. Unlike the saved city, an empty pending city hides cityTmp instead of falling
        // back to the state. Equal names or a null pending name hide all three.
        if (members.getLocationNameTmp() != null) {

            if (!members.getLocationName().equals(members.getLocationNameTmp())) {
                try {
                    JSONObject locationJsonTmp = new JSONObject(members.getLocationPlaceTmp());

                    if (locationJsonTmp.has("country")) {
                        countryTmp.setVisibility(View.VISIBLE);
                        countryTmp.setText(locationJsonTmp.getString("country"));
                    }
                    if (locationJsonTmp.has("state")) {
                        stateTmp.setVisibility(View.VISIBLE);
                        stateTmp.setText(locationJsonTmp.getString("state"));
                    }

                    if (locationJsonTmp.has("city")) {

                        if (locationJsonTmp.getString("city").equals("")) {
                            cityTmp.setVisibility(View.GONE);
                        } else {
                            cityTmp.setVisibility(View.VISIBLE);
                            cityTmp.setText(locationJsonTmp.getString("city"));
                        }
                    }

                    Log.d(TAG, "setData:LOCATIONPLACE " + members.getLocationPlaceTmp());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                countryTmp.setVisibility(View.GONE);
                stateTmp.setVisibility(View.GONE);
                cityTmp.setVisibility(View.GONE);

            }

        } else {
            countryTmp.setVisibility(View.GONE);
            stateTmp.setVisibility(View.GONE);
            cityTmp.setVisibility(View.GONE);
        }

        // One try covers the three saved addresses and the pending current address, each read from
        // the "addrress" key. A failure at any step skips every later step: if the family location
        // JSON fails to parse, the native location and pending current address are left as they
        // were.
        try {
            JSONObject location = new JSONObject(members.getLocationPlace());
            Log.d(TAG, "setData:ADDRESS1 " + location.toString());

            // The cast throws if the "addrress" value isn't a string; the catch below takes that
            // case too.
            String currentLoca = (String) location.get("addrress");
            currentLocation.setText(currentLoca);

            JSONObject location1 = new JSONObject(members.getFamilyLocationPlace());
            Log.d(TAG, "setData:ADDRESS2 " + location1.toString());

            String currentLoca1 = location1.getString("addrress");
            familyLocation.setText(currentLoca1);

            JSONObject location2 = new JSONObject(members.getNativePlace());
            Log.d(TAG, "setData:ADDRESS3 " + location2.toString());

            String currentLoca2 = location2.getString("addrress");
            nativeLocation.setText(currentLoca2);


            // The pending current address is shown whenever the two location JSON strings differ
            // as text, even if they differ only in formatting or in fields other than the address.
            if (!members.getLocationPlace().equals(members.getLocationPlaceTmp())) {

                JSONObject location4 = new JSONObject(members.getLocationPlaceTmp());

                String currentLoca4 = (String) location4.get("addrress");
                currentLocationTmp.setVisibility(View.VISIBLE);
                currentLocationTmp.setText(currentLoca4);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        String languageOpTmp = String.valueOf(members.getMotherTongueTmp());
        Log.d(TAG, "setData:MOTHERTONGUE1 " + languageOpTmp + " " + languageOp);
        Log.d(TAG, "setData:MOTHERTONGUE2 " + motherToungeOption);
        // The pending mother tongue shows its label only when it is a table key and differs from
        // the saved code; otherwise it is hidden.
        if (motherToungeOption.has(languageOpTmp)) {


            if (!languageOpTmp.equals(languageOp)) {
                Log.d(TAG, "setData:MOTHERTONGUE3 ");
                languageTmp.setVisibility(View.VISIBLE);
                languageTmp.setText(motherToungeOption.get(languageOpTmp).getAsString());
            } else {
                languageTmp.setVisibility(View.GONE);

            }
        } else {
            languageTmp.setVisibility(View.GONE);
            languageTmp.setText("--");
        }

        // Joins the hobby labels in the order keys() returns them, with ", " between them and none
        // before the first. Example: two entries, Reading and Music, give "Reading, Music". Any
        // failure leaves the previous text. MemberDetailsNew stores these values with Gson from a
        // JSONObject ({"nameValuePairs":{...}}), so Gson reads them back here.
        try {

            JSONObject jsonObject2 = gson.fromJson(members.getHobbiesValue(), JSONObject.class);
            Iterator<String> iter2 = jsonObject2.keys();
            ArrayList keys2 = new ArrayList();
            ArrayList values2 = new ArrayList();
            while (iter2.hasNext()) {
                String key = iter2.next();
                keys2.add(key);
            }
            String value2 = "";
            for (int i = 0; i < keys2.size(); i++) {
                // Each value is cast to String, so a non-string value throws and the catch keeps
                // the previous hobbies text.
                values2.add((String) jsonObject2.get((String) keys2.get(i)));
                if (i == 0) {
                    value2 = value2 + (String) jsonObject2.get((String) keys2.get(i));
                } else {
                    value2 = value2 + ", " + (String) jsonObject2.get((String) keys2.get(i));
                }
            }
            hobbies.setText(value2);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // Languages known are joined the same way as the hobbies above; an empty object gives
        // empty text, and any failure keeps the previous text.
        try {
            JSONObject jsonObject3 = gson.fromJson(members.getLanguagesKnownValue(), JSONObject.class);
            Iterator<String> iter3 = jsonObject3.keys();
            ArrayList keys3 = new ArrayList();
            ArrayList values3 = new ArrayList();
            while (iter3.hasNext()) {
                String key = iter3.next();
                keys3.add(key);
            }
            String value3 = "";
            for (int i = 0; i < keys3.size(); i++) {
                values3.add((String) jsonObject3.get((String) keys3.get(i)));
                if (i == 0) {
                    value3 = value3 + (String) jsonObject3.get((String) keys3.get(i));
                } else {
                    value3 = value3 + ", " + (String) jsonObject3.get((String) keys3.get(i));
                }
            }
            languageKnown.setText(value3);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // Pending languages appear only when non-empty and different from the saved string; when
        // equal, the view stays hidden from the reset. A failure inside the try also leaves it
        // hidden, because visibility is set only after the join finishes.
        if (!members.getLanguagesKnownValueTmp().equals("")) {
            if (!members.getLanguagesKnownValue().equals(members.getLanguagesKnownValueTmp())) {

                try {
                    JSONObject jsonObject4 = gson.fromJson(members.getLanguagesKnownValueTmp(), JSONObject.class);
                    Iterator<String> iter4 = jsonObject4.keys();
                    ArrayList keys4 = new ArrayList();
                    ArrayList values4 = new ArrayList();
                    while (iter4.hasNext()) {
                        String key = iter4.next();
                        keys4.add(key);
                    }
                    String value4 = "";
                    for (int i = 0; i < keys4.size(); i++) {
                        values4.add((String) jsonObject4.get((String) keys4.get(i)));
                        if (i == 0) {
                            value4 = value4 + (String) jsonObject4.get((String) keys4.get(i));
                        } else {
                            value4 = value4 + ", " + (String) jsonObject4.get((String) keys4.get(i));
                        }
                    }
                    Log.d(TAG, "setData:LANG " + value4 +" "+ members.getHobbiesTmp());
                    languageKnownTmp.setVisibility(View.VISIBLE);
                    languageKnownTmp.setText(value4);

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        } else {
            languageKnownTmp.setVisibility(View.GONE);
        }

        // Pending hobbies have no empty check: they are joined and shown whenever the pending
        // string differs from the saved one as text. As with languages, a parse or cast failure
        // leaves the view hidden.
        if (!members.getHobbiesValue().equals(members.getHobbiesValueTmp())) {

            try {
                JSONObject jsonObject5 = gson.fromJson(members.getHobbiesValueTmp(), JSONObject.class);
                Iterator<String> iter5 = jsonObject5.keys();
                ArrayList keys5 = new ArrayList();
                ArrayList values5 = new ArrayList();
                while (iter5.hasNext()) {
                    String key = iter5.next();
                    keys5.add(key);
                }
                String value5 = "";
                for (int i = 0; i < keys5.size(); i++) {
                    values5.add((String) jsonObject5.get((String) keys5.get(i)));
                    if (i == 0) {
                        value5 = value5 + (String) jsonObject5.get((String) keys5.get(i));
                    } else {
                        value5 = value5 + ", " + (String) jsonObject5.get((String) keys5.get(i));
                    }
                }

                Log.d(TAG, "setData:HOBBIES " + value5);
                hobbiesTmp.setVisibility(View.VISIBLE);
                hobbiesTmp.setText(value5);

            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        // The children living status row is hidden for a children code of "1" or an empty code.
        // For any other code it is shown, with the living status label or "--" when that status
        // code isn't in the table.
        String savedNoOfChildren = members.getNoOfChildren();
        Log.d("childernIdfor", " xncb");
        Log.d("childernIdfor", " xncb" + members.getNoOfChildren());
        if (savedNoOfChildren.equals("1") || savedNoOfChildren.equals("") || savedNoOfChildren.equals(null)) {
            ChildlivingContainr.setVisibility(View.GONE);

        } else {

            String livingisngOp = String.valueOf(members.getChildrenLivingStatus());
            if (childrenLivingStatusOptions.has(livingisngOp)) {
                childrenLivingvalue.setText(childrenLivingStatusOptions.get(livingisngOp).getAsString());
            } else {
                childrenLivingvalue.setText("--");
            }
            ChildlivingContainr.setVisibility(View.VISIBLE);

        }
        birthPlace.setText(members.getBirthLocationName());


        // The pending salutation, like the saved one, is a string code; a code not in the table
        // hides the view and puts the raw code in its text.
        String salutationOpTmp = members.getSalutationTmp();
        if (salutationOptions.has(salutationOpTmp)) {

            if (!salutationOpTmp.equals(salutationOp)) {
                salutationTmp.setVisibility(View.VISIBLE);
                salutationTmp.setText(salutationOptions.get(salutationOpTmp).getAsString());
            }

        } else {
            salutationTmp.setVisibility(View.GONE);
            salutationTmp.setText(salutationOpTmp);
        }

        // A blank pending first name (empty after trim) hides the view. The comparison with the
        // saved name uses the untrimmed value, so "Ann " against "Ann" counts as different and is
        // shown.
        if (!members.getFirstNameTmp().trim().equals("")) {
            if (!members.getFirstNameTmp().equals(members.getFirstName())) {
                firstNameTmp.setVisibility(View.VISIBLE);
                firstNameTmp.setText(members.getFirstNameTmp());
            }
        } else {
            firstNameTmp.setVisibility(View.GONE);
        }

        // The literal text "null" is treated as no pending middle name: its text is cleared and
        // the view stays hidden from the reset. Otherwise the trimmed value is shown when the
        // untrimmed one differs from the saved name.
        if (!members.getMiddleNameTmp().trim().equals("")) {
            if (!members.getMiddleNameTmp().trim().equals("null")) {
                if (!members.getMiddleNameTmp().equals(members.getMiddleName())) {
                    middleNameTmp.setVisibility(View.VISIBLE);
                    middleNameTmp.setText(members.getMiddleNameTmp().trim());
                }
            } else {
                middleNameTmp.setText("");
            }
        } else {
            middleNameTmp.setVisibility(View.GONE);
            middleNameTmp.setText("");
        }

        if (!members.getLastNameTmp().trim().equals("")) {
            if (!members.getLastNameTmp().equals(members.getLastName())) {
                lastNameTmp.setVisibility(View.VISIBLE);
                lastNameTmp.setText(members.getLastNameTmp());
            }
        } else {
            lastNameTmp.setVisibility(View.GONE);
        }


        // Gender and most coded fields below share one rule: the pending code is shown with its
        // label only when it is a table key and differs from the saved code; a code missing from
        // the table hides the view and clears its text. Saved "1" and pending "2", with "2" in the
        // table, shows the label for "2".
        String genderOpTmp = String.valueOf(members.getGenderTmp());
        if (genderOptions.has(genderOpTmp)) {
            if (!genderOpTmp.equals(genderOp)) {
                GenderTmp.setVisibility(View.VISIBLE);
                GenderTmp.setText(genderOptions.get(genderOpTmp).getAsString());
            }
        } else {
            GenderTmp.setVisibility(View.GONE);
            GenderTmp.setText("");
        }


        // Religious values follow the shared rule for coded fields.
        String religiousOpTmp = String.valueOf(members.getReligiousValuesTmp());
        if (religiousValuesOption.has(religiousOpTmp)) {
            if (!religiousOpTmp.equals(religiousOp)) {
                ReligiousVlalueTmp.setVisibility(View.VISIBLE);
                ReligiousVlalueTmp.setText(religiousValuesOption.get(religiousOpTmp).getAsString());
            }
        } else {
            ReligiousVlalueTmp.setVisibility(View.GONE);
            ReligiousVlalueTmp.setText("");
        }

        // Blood group follows the shared rule, compared with the saved code string built earlier.
        String bloodGroupOpTmp = String.valueOf(members.getBloodGroupTmp());
        if (bloodGroupOptions.has(bloodGroupOpTmp)) {
            if (!bloodGroupOpTmp.equals(bloodGroupOp)) {
                bloodGroupTmp.setVisibility(View.VISIBLE);
                bloodGroupTmp.setText(bloodGroupOptions.get(bloodGroupOpTmp).getAsString());
            }
        } else {
            bloodGroupTmp.setVisibility(View.GONE);
            bloodGroupTmp.setText("");
        }

        // The pending email is handled like the middle name: empty hides the view, the literal
        // "null" clears its text, and otherwise a different value is shown trimmed.
        if (!members.getMemberEmailTmp().equals("")) {
            if (!members.getMemberEmailTmp().trim().equals("null")) {
                if (!members.getMemberEmailTmp().equals(members.getMemberEmail())) {
                    emailIdTmp.setVisibility(View.VISIBLE);
                    emailIdTmp.setText(members.getMemberEmailTmp().trim());
                }
            } else {
                emailIdTmp.setText("");
            }
        } else {
            emailIdTmp.setVisibility(View.GONE);
            emailIdTmp.setText("");
        }

        // The pending birthday is shown, formatted by CommonHelper, when it is non-blank and
        // differs from the saved date string.
        if (!members.getDateofBirthTmp().trim().equals("")) {
            if (!members.getDateofBirthTmp().equals(members.getDateofBirth())) {
                birthdayTmp.setVisibility(View.VISIBLE);
                birthdayTmp.setText(CommonHelper.formatDate(members.getDateofBirthTmp()));
            }
        } else {
            birthdayTmp.setVisibility(View.GONE);
        }


        // Settles the pending age from the pending date of birth, replacing what the earlier age
        // check did: shown with that date's age when the dates differ, hidden when they are equal.
        // A blank pending date leaves the view as the earlier steps left it.
        if (!members.getDateofBirthTmp().trim().equals("")) {
            if (!members.getDateofBirthTmp().equals(members.getDateofBirth())) {
                ageTmp.setVisibility(View.VISIBLE);
                ageTmp.setText(CommonHelper.getAge(members.getDateofBirthTmp()));
            } else {
                ageTmp.setVisibility(View.GONE);

            }
        }

        if (!members.getBirthLocationNameTmp().trim().equals("")) {
            if (!members.getBirthLocationNameTmp().equals(members.getBirthLocationName())) {
                Log.d(TAG, "setData:PLACEOFBIRTHIF " + members.getBirthLocationNameTmp());
                birthPlaceTmp.setVisibility(View.VISIBLE);
                birthPlaceTmp.setText(members.getBirthLocationNameTmp());
            }
        } else {
            Log.d(TAG, "setData:PLACEOFBIRTHELSE " + members.getBirthLocationNameTmp());
            birthPlaceTmp.setVisibility(View.GONE);
        }
        // Both numbers are formatted by CommonHelper.formatPhoneNumber with their country codes
        // before the comparison, so the formatted strings are compared rather than the raw parts.
        String phoneNumberwithPrefix = CommonHelper.formatPhoneNumber(members.getMemberMobileNumberTmp()
                , members.getCountryCodeMobileTmp());
        String phoneNumberwithPrefixOrig = CommonHelper.formatPhoneNumber(members.getMemberMobileNumber()
                , members.getCountryCodeMobile());

        // A null pending number hides the view; otherwise it is shown only when the formatted
        // numbers differ.
        if (members.getMemberMobileNumberTmp() != null) {
            if (!phoneNumberwithPrefixOrig.equals(phoneNumberwithPrefix)) {
                contactNumberTmp.setVisibility(View.VISIBLE);
                contactNumberTmp.setText("" + phoneNumberwithPrefix);
            }
        } else {
            contactNumberTmp.setVisibility(View.GONE);
        }


        // Marital status follows the shared rule for coded fields.
        String maritalStatusOpTmp = String.valueOf(members.getMaritalStatusTmp());
        if (maritalStatusOptions.has(maritalStatusOpTmp)) {
            if (!maritalStatusOpTmp.equals(maritalStatusOp)) {
                maritalStatusTmp.setVisibility(View.VISIBLE);
                maritalStatusTmp.setText(maritalStatusOptions.get(maritalStatusOpTmp).getAsString());
            }
        } else {
            maritalStatusTmp.setVisibility(View.GONE);
            maritalStatusTmp.setText("");
        }


        Log.d(TAG, "getNoOfChildrenTmp => " + members.getNoOfChildrenTmp());

        String noOfChildrenOpTmp = String.valueOf(members.getNoOfChildrenTmp());
        String childrenliveTmp = String.valueOf(members.getChildrenLivingStatusTmp());
        String childrenliveOriginal = String.valueOf(members.getChildrenLivingStatus());

        // Children living status and number of children are checked separately, each by the shared
        // rule; the saved children code built earlier is reused for the comparison.
        if (childrenLivingStatusOptions.has(childrenliveTmp)) {
            if (!childrenliveOriginal.equals(childrenliveTmp)) {
                childrenLivingvalueTmp.setVisibility(View.VISIBLE);
                childrenLivingvalueTmp.setText(childrenLivingStatusOptions.get(childrenliveTmp).getAsString());
            }
        } else {
            childrenLivingvalueTmp.setVisibility(View.GONE);
        }
        if (noOfChildrenOptions.has(noOfChildrenOpTmp)) {
            if (!noOfChildrenOp.equals(noOfChildrenOpTmp)) {
                childrenTmp.setVisibility(View.VISIBLE);
                childrenTmp.setText(noOfChildrenOptions.get(noOfChildrenOpTmp).getAsString());
            }
        } else {
            childrenTmp.setVisibility(View.GONE);
            childrenTmp.setText("");
        }


        // Profile-created-by follows the shared rule, with the saved code rebuilt here as a
        // string.
        String createdByOpTmp = String.valueOf(members.getProfileCreatedByTmp());
        String createdByOpOrig = String.valueOf(members.getProfileCreatedBy());
        if (profileCreatedByOptions.has(createdByOpTmp)) {
            if (!createdByOpOrig.equals(createdByOpTmp)) {
                profilecreatedByTmp.setVisibility(View.VISIBLE);
                profilecreatedByTmp.setText(profileCreatedByOptions.get(createdByOpTmp).getAsString());
            }
        } else {
            profilecreatedByTmp.setVisibility(View.GONE);
            profilecreatedByTmp.setText("");
        }


        // Denomination follows the shared rule.
        String denoinationOpTmp = String.valueOf(members.getDenominationTmp());
        if (denominationOptions.has(denoinationOpTmp)) {
            if (!denoinationOpTmp.equals(denoinationOp)) {
                denoinationTmp.setVisibility(View.VISIBLE);
                denoinationTmp.setText(denominationOptions.get(denoinationOpTmp).getAsString());
            }
        } else {
            denoinationTmp.setVisibility(View.GONE);
            denoinationTmp.setText("");
        }


        // Subcaste adds a case to the shared rule: when the pending code isn't in the table, basic
        // info is unverified (flag 0) and the pending code is "0", the view shows "Not Set" if the
        // saved code differs. Saved "4", pending "0" and flag 0 gives "Not Set"; with flag 1 the
        // view is hidden.
        String subCasteOpTmp = String.valueOf(members.getSubCastTmp());
        if (subcastOptions.has(subCasteOpTmp)) {
            if (!subCasteOpTmp.equals(subcasteOp)) {
                subcasteTmp.setVisibility(View.VISIBLE);
                subcasteTmp.setText(subcastOptions.get(subCasteOpTmp).getAsString());
            }
        } else  {
            if(members.getIsBasicInfoVerified() == 0 && subCasteOpTmp.equals("0")){
                if (!subcasteOp.equals(subCasteOpTmp)){
                    subcasteTmp.setVisibility(View.VISIBLE);
                    subcasteTmp.setText("Not Set");
                }
            }else {
            subcasteTmp.setVisibility(View.GONE);
            subcasteTmp.setText("");
            }
        }


        // Education follows the shared rule for coded fields.
        String educationOpTmp = String.valueOf(members.getEducationdtlsTmp());
        if (educationOptions.has(educationOpTmp)) {
            if (!educationOpTmp.equals(educationOp)) {
                educationTmp.setVisibility(View.VISIBLE);
                educationTmp.setText(educationOptions.get(educationOpTmp).getAsString());
            }
        } else {
            educationTmp.setVisibility(View.GONE);
            educationTmp.setText("");
        }

        // The pending college label is hidden when empty and shown when it differs from the saved
        // label.
        if (!members.getCollegeLableTmp().equals("")) {
            if (!members.getCollegeLableTmp().equals(members.getCollegeLable())) {

                collegeNameTmp.setVisibility(View.VISIBLE);
                collegeNameTmp.setText("" + members.getCollegeLableTmp());
            }
        } else {
            collegeNameTmp.setVisibility(View.GONE);
            collegeNameTmp.setText("");
        }


        // The pending college follows the same empty-then-different checks as the college label.
        if (!members.getCollegeTmp().equals("")) {
            if (!members.getCollegeTmp().equals(members.getCollege())) {
                collegeTmp.setVisibility(View.VISIBLE);
                collegeTmp.setText("" + members.getCollegeTmp());
            }
        } else {
            collegeTmp.setVisibility(View.GONE);
            collegeTmp.setText("");
        }


        // Occupation follows the shared rule, compared with the saved job code.
        String occupationOpTmp = String.valueOf(members.getOccupationTmp());
        if (occupationOptions.has(occupationOpTmp)) {
            if (!occupationOpTmp.equals(jobOp)) {
                jobTmp.setVisibility(View.VISIBLE);
                jobTmp.setText(occupationOptions.get(occupationOpTmp).getAsString());
            }
        } else {
            jobTmp.setVisibility(View.GONE);
            jobTmp.setText("");
        }


        // Annual income follows the shared rule.
        String annualIncomeOpTmp = String.valueOf(members.getAnnualIncomeTmp());
        if (annualIncomeOptions.has(annualIncomeOpTmp)) {
            if (!annualIncomeOpTmp.equals(annualIncomeOp)) {
                incomeTmp.setVisibility(View.VISIBLE);
                incomeTmp.setText(annualIncomeOptions.get(annualIncomeOpTmp).getAsString());
            }
        } else {
            incomeTmp.setVisibility(View.GONE);
            incomeTmp.setText("");
        }

        // Family income has the same "Not Set" case as subcaste: an unverified member whose
        // pending code is "0", not in the table and unlike the saved code, shows "Not Set"; other
        // unknown codes hide the view.
        String familyIncomeOpTmp = String.valueOf(members.getFamilyIncomeTmp());
        Log.d(TAG, "setData: familyIncID : " + familyIncomeOp);
        Log.d(TAG, "setData: TEMFamilyINC : " + familyIncomeOpTmp);
        if (familyIncomeOptions.has(familyIncomeOpTmp)) {
            if (!familyIncomeOpTmp.equals(familyIncomeOp)) {
                familyIncomeTmp.setVisibility(View.VISIBLE);
                familyIncomeTmp.setText(familyIncomeOptions.get(familyIncomeOpTmp).getAsString());
            }
        }  else {
            if(members.getIsBasicInfoVerified() == 0 && familyIncomeOpTmp.equals("0")){
                if (!familyIncomeOp.equals(familyIncomeOpTmp)){
                    familyIncomeTmp.setVisibility(View.VISIBLE);
                    familyIncomeTmp.setText("Not Set");
                }
            }else {
            familyIncomeTmp.setVisibility(View.GONE);
            familyIncomeTmp.setText("");
            }
        }


        // Weight, height, body type and skin tone each follow the shared rule; an unknown pending
        // height is hidden even though the saved height falls back to its raw code.
        String weightOpTmp = String.valueOf(members.getWeightTmp());
        if (weightOptions.has(weightOpTmp)) {
            if (!weightOpTmp.equals(weightOp)) {
                weightTmp.setVisibility(View.VISIBLE);
                weightTmp.setText(weightOptions.get(weightOpTmp).getAsString());
            }
        } else {
            weightTmp.setVisibility(View.GONE);
            weightTmp.setText("");
        }


        String heightOpTmp = String.valueOf(members.getHeightTmp());
        if (heightOptions.has(heightOpTmp)) {
            if (!heightOpTmp.equals(heightOp)) {
                heightTmp.setVisibility(View.VISIBLE);
                heightTmp.setText(heightOptions.get(heightOpTmp).getAsString());
            }
        } else {
            heightTmp.setVisibility(View.GONE);
            heightTmp.setText("");
        }


        String bodyTypeOpTmp = String.valueOf(members.getBodyTypeTmp());
        if (bodyTypeOptions.has(bodyTypeOpTmp)) {
            if (!bodyTypeOpTmp.equals(bodyTypeOp)) {
                bodyTypeTmp.setVisibility(View.VISIBLE);
                bodyTypeTmp.setText(bodyTypeOptions.get(bodyTypeOpTmp).getAsString());
            }
        } else {
            bodyTypeTmp.setVisibility(View.GONE);
            bodyTypeTmp.setText("");
        }


        String skinToneOpTmp = String.valueOf(members.getSkinToneTmp());
        if (skinToneOptions.has(skinToneOpTmp)) {
            if (!skinToneOpTmp.equals(skintoneOp)) {
                skintoneTmp.setVisibility(View.VISIBLE);
                skintoneTmp.setText(skinToneOptions.get(skinToneOpTmp).getAsString());
            }

        } else {
            skintoneTmp.setVisibility(View.GONE);
            skintoneTmp.setText("");
        }


        // Disability treats a pending "0" as no change even when "0" is a table key, so the view
        // is hidden; saved "2" with pending "0" hides it.
        String disabilityOpTmp = String.valueOf(members.getDisabilityTmp());
        Log.d(TAG, "setData:disability" + disabilityOpTmp);
        if (disabilityOptions.has(disabilityOpTmp) && !disabilityOpTmp.equals("0")) {
            if (!disabilityOpTmp.equals(disabilityOp)) {
                AnyDisabilityTmp.setVisibility(View.VISIBLE);
                AnyDisabilityTmp.setText(disabilityOptions.get(disabilityOpTmp).getAsString());
            }

        } else {
            AnyDisabilityTmp.setVisibility(View.GONE);
            AnyDisabilityTmp.setText("");
        }


        // Diet follows the shared rule for coded fields.
        String dietOpTmp = String.valueOf(members.getDietTmp());
        if (dietOptions.has(dietOpTmp)) {
            if (!dietOpTmp.equals(dietOp)) {
                dietTmp.setVisibility(View.VISIBLE);
                dietTmp.setText(dietOptions.get(dietOpTmp).getAsString());
            }
        } else {
            dietTmp.setVisibility(View.GONE);
            dietTmp.setText("");
        }


        // Drink follows the shared rule.
        String drinkOpTmp = String.valueOf(members.getDrinkTmp());
        if (drinkOptions.has(drinkOpTmp)) {
            if (!drinkOpTmp.equals(drinkOp)) {
                drinkTmp.setVisibility(View.VISIBLE);
                drinkTmp.setText(drinkOptions.get(drinkOpTmp).getAsString());
            }
        } else {
            drinkTmp.setVisibility(View.GONE);
            drinkTmp.setText("");
        }


        // The pending smoking code is looked up in the drink table, like the saved smoking code.
        String smokingOpTmp = String.valueOf(members.getSmokingTmp());
        if (drinkOptions.has(smokingOpTmp)) {
            if (!smokingOpTmp.equals(smokeOp)) {
                smokeTmp.setVisibility(View.VISIBLE);
                smokeTmp.setText(drinkOptions.get(smokingOpTmp).getAsString());
            }

        } else {
            smokeTmp.setVisibility(View.GONE);
            smokeTmp.setText("");
        }


        // Pending sibling counts are strings used as keys as they are and compared with the saved
        // count strings from above.
        String noOfSiblingsBrotherOpTmp = members.getNoOfSiblingsBrotherTmp();
        if (NoOfSiblingBrothersOptions.has(noOfSiblingsBrotherOpTmp)) {
            if (!noOfSiblingsBrotherOp.equals(noOfSiblingsBrotherOpTmp)) {
                BroSiblingcountTmp.setVisibility(View.VISIBLE);
                BroSiblingcountTmp.setText(NoOfSiblingBrothersOptions.get(noOfSiblingsBrotherOpTmp).getAsString());
            }
        } else {
            BroSiblingcountTmp.setVisibility(View.GONE);
            BroSiblingcountTmp.setText("");
        }


        String noOfSiblingsSisterOpTmp = members.getNoOfSiblingsSisterTmp();
        if (NoOfSiblingSistersOptions.has(noOfSiblingsSisterOpTmp)) {
            if (!noOfSiblingsSisterOp.equals(noOfSiblingsSisterOpTmp)) {
                SisSiblingcountTmp.setVisibility(View.VISIBLE);
                SisSiblingcountTmp.setText(NoOfSiblingSistersOptions.get(noOfSiblingsSisterOpTmp).getAsString());
            }
        } else {
            SisSiblingcountTmp.setVisibility(View.GONE);
            SisSiblingcountTmp.setText("");
        }


        // Family type, and family value below, also hide the view explicitly when the pending code
        // equals the saved one, matching the reset at the start.
        String familyTypeOpTmp = String.valueOf(members.getFamilyTypeTmp());
        if (familyTypeOptions.has(familyTypeOpTmp)) {
            if (!familyTypeOpTmp.equals(familyTypeOp)) {

                familyTypeTmp.setVisibility(View.VISIBLE);
                familyTypeTmp.setText(familyTypeOptions.get(familyTypeOpTmp).getAsString());
            } else {

                familyTypeTmp.setVisibility(View.GONE);
                familyTypeTmp.setText("");

            }
        } else {
            familyTypeTmp.setVisibility(View.GONE);
        }


        String familyValueOpTmp = String.valueOf(members.getFamilyValueTmp());
        if (familyValuesOptions.has(familyValueOpTmp)) {
            if (!familyValueOpTmp.equals(familyValueOp)) {

                familyValueTmp.setVisibility(View.VISIBLE);
                familyValueTmp.setText(familyValuesOptions.get(familyValueOpTmp).getAsString());
            } else {
                familyValueTmp.setVisibility(View.GONE);

            }
        } else {

            familyValueTmp.setVisibility(View.GONE);
        }


        // Father status follows the shared rule.
        String fatherStatusOpTmp = String.valueOf(members.getFatherStatusTmp());
        if (fatherStatusOptions.has(fatherStatusOpTmp)) {
            if (!fatherStatusOpTmp.equals(fatherStatusOp)) {
                fatherStatusTmp.setVisibility(View.VISIBLE);
                fatherStatusTmp.setText(fatherStatusOptions.get(fatherStatusOpTmp).getAsString());
            }
        } else {
            fatherStatusTmp.setVisibility(View.GONE);
            fatherStatusTmp.setText("");
        }


        // Mother status follows the shared rule.
        String motherStatusOpTmp = String.valueOf(members.getMotherStatusTmp());
        if (motherStatusOptions.has(motherStatusOpTmp)) {
            if (!motherStatusOpTmp.equals(motherStatusOp)) {
                motherStatusTmp.setVisibility(View.VISIBLE);
                motherStatusTmp.setText(motherStatusOptions.get(motherStatusOpTmp).getAsString());
            }
        } else {
            motherStatusTmp.setVisibility(View.GONE);
            motherStatusTmp.setText("");
        }

        // Pending family and native locations compare location names, while the saved views above
        // show the "addrress" values from JSON, so the pending text is a name shown beside an
        // address.
        if (!members.getFamilyLocationNameTmp().trim().equals("")) {
            if (!members.getFamilyLocationNameTmp().equals(members.getFamilyLocationName())) {
                familyLocationTmp.setVisibility(View.VISIBLE);
                familyLocationTmp.setText(members.getFamilyLocationNameTmp());
            }
        } else {
            familyLocationTmp.setVisibility(View.GONE);
        }

        // The pending native place is hidden when blank and shown when it differs from the saved
        // name.
        if (!members.getNativePlaceNameTmp().trim().equals("")) {
            if (!members.getNativePlaceNameTmp().equals(members.getNativePlaceName())) {
                nativeLocationTmp.setVisibility(View.VISIBLE);
                nativeLocationTmp.setText(members.getNativePlaceNameTmp());
            }

        } else {
            nativeLocationTmp.setVisibility(View.GONE);
        }



    }
    /**
     * Forwards the Uri to mListener when one is set and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Clears mListener so no interaction is forwarded after the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Listener for the host; onButtonPressed is the only caller in this class.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reads every key of the JSON text, stores each value as a string (getString converts numbers
     * and booleans), then reorders the entries by label through sortByValues.
     * {"1":"Music","2":"Art"} iterates as "2" then "1". Text that isn't a JSON object throws
     * JSONException.
     */
    private TreeMap<String, String> jsonObjectToTreeMap(String jsonString) throws JSONException {
        TreeMap<String, String> map = new TreeMap<String, String>();
        JSONObject jObject = new JSONObject(jsonString);
        Iterator<?> keys = jObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = jObject.getString(key);
            map.put(key, value);

        }
        return sortByValues(map);

    }

    /**
     * Walks the keys and recurses into each value, which must itself be a JSONObject; any other
     * value makes the cast throw ClassCastException. The result therefore holds only nested maps,
     * and an empty object becomes an empty map.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            map.put(key, toMap((JSONObject) object.get(key)));
        }
        return map;
    }

    /**
     * Copies the map into a TreeMap ordered by value rather than by key. The comparator reads
     * values from the source map it captures, so the ordering keeps depending on that map after
     * this method returns.
     */
    public static <K, V extends Comparable<V>> TreeMap<K, V> sortByValues(final Map<K, V> map) {
        Comparator<K> valueComparator = new Comparator<K>() {
            public int compare(K k1, K k2) {
                int compare = map.get(k1).compareTo(map.get(k2));
                // Equal values return 1 rather than 0, so entries sharing a label are all kept
                // instead of the later one replacing the earlier; {"1":"Art","2":"Art"} yields two
                // entries.
                if (compare == 0) return 1;
                else return compare;
            }
        };

        TreeMap<K, V> sortedByValues = new TreeMap<>(valueComparator);
        sortedByValues.putAll(map);
        return sortedByValues;
    }

    /**
     * Interface the host activity must implement; onCreateView casts the context to it and throws
     * when the cast isn't possible.
     */
    public interface OnCallback {
        /**
         * Called by the verification button, which setData shows only while the email verified
         * flag is 0.
         */
        void verifyEmail();

        /**
         * Receives the endpoint path and the number of the tab being verified, and carries out the
         * member verification.
         */
        void verifyMember(String endpoint, int tab);
    }

}
