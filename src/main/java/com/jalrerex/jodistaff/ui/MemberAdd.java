/*
 * Runs a multi-step form that creates a member record or edits an existing one, then sends it to
 * the server. Each step fragment reports its answers as a JSONObject through one of the
 * implemented callbacks, and the activity copies those values into one shared Members instance,
 * which the step adapter also holds. In edit mode the record is first fetched from members/get,
 * and the stepper is built only after that response has been applied. The aboutMe callback starts
 * the submit to members/register or members/update. When memberOld is 1, the record the server
 * returns is also written to the local Database.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.GlobalMultiListAdapter;
import com.jalrerex.jodistaff.Adaptor.MemberStepperAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Photos;
import com.jalrerex.jodistaff.model.Questions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implements the stepper listener plus one callback interface per step, so every step writes into
 * the same members object. GlobalMultiListAdapter selections arrive here too and are passed on to
 * whichever LifeStyle picker is active. All network work is asynchronous, and results reach the UI
 * only through runOnUiThread.
 */
public class MemberAdd extends AppCompatActivity implements StepperLayout.StepperListener,
        MemberWhoIsThisProfileFor.OnCallback, MemberBasicDetailsAboutMe.OnCallback,
        MemberPersonalDetails.OnCallback, MemberLocation.OnCallback,
        PastorRegistration.OnCallback, MemberEducationAndCareer.OnCallback
        , MemberSocialDetails.OnCallback, MemberFamilyInfo.OnCallback,
        LifeStyle.OnCallback, MemberAboutMe.OnCallback,
        GlobalMultiListAdapter.OnCallback
{


    private static final String TAG = MemberAdd.class.getSimpleName();
    /**
     * Name of the private preferences file. onCreate clears the key P_P in it, and the options
     * response from getMaritalStatus stores the marital status group there as a JSON string.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private StepperLayout mStepperLayout;
    Toolbar toolbar;
    /**
     * The single record every step callback writes into. onCreate creates it before getmembers can
     * fill it, and setAdapter hands this same instance to MemberStepperAdapter, so step edits and
     * fetched values share one object.
     */
    Members members;
    /**
     * memberOld comes from the intent; when it is 1, a successful submit parses and stores the
     * server's record locally instead of just showing a toast. stepFlag is the step position the
     * stepper opens at, and it defaults to 0.
     */
    int memberOld = 0, stepFlag = 0;
    /**
     * Fetch dialog for edit mode. It is created only when memberId is non-zero, and getmembers and
     * its response handler dismiss it without a null check. They therefore depend on being called
     * only after onCreate has built it.
     */
    MaterialDialog progress = null;
    SharedPreferences sharedPreferences;
    /**
     * One editor shared by onCreate and the asynchronous options response, so writes from the
     * worker thread and the main thread go through the same object.
     */
    SharedPreferences.Editor editor;
    MemberFamilyInfo memberFamilyInfo;
    MemberStepperAdapter memberStepperAdapter;
    /**
     * Taken from the adapter in setAdapter. Until then it is null, and selectedGroup and setGroups
     * silently drop their calls.
     */
    LifeStyle lifeStyle;
    /**
     * Rebuilt at the start of every getmembers call. The response then fills it with one Questions
     * per entry in questionAnswers and attaches it to members.
     */
    List<Questions> questionsList;
    LinearLayout noOfChildren;
    /**
     * Photo list for the fetched member, reset by getmembers and filled from the photos array
     * before it is attached to members.
     */
    List<Photos> list;
    int resizeWidth = 1024, resizeHeight = 1024;
    /**
     * Server id of the member being edited, with 0 meaning a new member. It decides fetch-or-build
     * in onCreate, chooses the endpoint and adds the memberId key in addMembers, and picks the
     * success toast wording.
     */
    int memberId = 0;
    private int memberLocalId;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 786;

    private String locationName = "", locationAddress = "", locationId = "", locationData = "";


    /**
     * Builds the server calls used here. Each call is enqueued, so OkHttp delivers results on a
     * worker thread and every UI change below has to hop back with runOnUiThread.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Used for log output and for parsing the options response into a JsonObject tree; getmembers
     * also uses it to turn the language and hobby objects into strings.
     */
    Gson gson = new Gson();
    /**
     * The non-cancelable submit dialog created in addMembers. Whichever response path ends the
     * submit must dismiss it, because the user cannot close it themselves.
     */
    MaterialDialog addLocationDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // steps take the record in their constructors, so none is restored

        // Starts the options request before sharedPreferences and editor are assigned on the next
        // lines. Only its asynchronous response handler uses editor, and by then onCreate has
        // continued past those assignments.
        getMaritalStatus();
        sharedPreferences = this.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Resets key P_P to an empty string each time the screen opens. commit writes it
        // synchronously, so the apply that follows has no further change to persist.
        editor.putString("P_P", "");

        editor.commit();
        editor.apply();

        // The back-arrow drawable is tinted white with SRC_ATOP, which paints the colour over the
        // drawable's opaque pixels and keeps its shape. It then becomes the toolbar's up
        // indicator.
        Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white),
                PorterDuff.Mode.SRC_ATOP);

        setContentView(R.layout.activity_member_add);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout_member);
        toolbar = (Toolbar) findViewById(R.id.toolbar_stepper_member);

        // A fresh record is created before anything can write to it. Both the step callbacks and
        // the getmembers response assume members is non-null.
        members = new Members();
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same call is made again in the submit response handler before the local database is
        // written.
        Database.initiate(MemberAdd.this);
        Intent intent = getIntent();

        // memberOld defaults to 0, so only an explicit extra of 1 turns on local storage of the
        // submit result.
        memberOld = intent.getIntExtra("memberOld", 0);

        // Both values fall back to 0 when their extra is missing. For example, an intent carrying
        // only memberId 15 gives edit mode at step 0, and an intent carrying neither extra stays
        // in add mode at the first step.
        if ((intent.hasExtra("stepFlag")) || (intent.hasExtra("memberId"))) {
            stepFlag = intent.getIntExtra("stepFlag", 0);
            memberId = intent.getIntExtra("memberId", 0);
            Log.d(TAG, "onCreate:LOCATION " + memberId + " flag " + stepFlag);
        }
        Log.d(TAG, "onCreate: id " + memberId);

        // A non-zero memberId selects edit mode. The stepper must not be built until the fetched
        // record is in members, so setAdapter is left to the getmembers response rather than
        // called here.
        if (memberId != 0) {
            // The dialog can be cancelled by the user. Its cancel button dismisses it and backs
            // out of the screen, but the request itself is not cancelled here, so its response can
            // still arrive afterwards.
            progress = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                    .content("Fetching Member Info...")
                    .progress(true, 0)
                    .negativeText("cancel")
                    .cancelable(true)
                    .progressIndeterminateStyle(true)
                    .negativeColor(Color.RED)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                progress.dismiss();
                                onBackPressed();
                            }
                        })
                    .show();

            // getmembers returns as soon as the request is enqueued. The log on the next line
            // therefore shows the value from the empty record, not from the server.
            getmembers();
            Log.d(TAG, "onCreate:CHILD" + members.getNoOfChildren());
            setTitle("Update Member");
        } else {
            setTitle("Add Member");
            // In add mode the adapter receives the empty record straight away, and the stepper
            // opens at stepFlag.
            setAdapter();
        }

        if (members == null) {
            members = new Members();

        }
    }


    /**
     * The toolbar up arrow behaves like the system back button. The superclass result is still
     * returned for every item, including home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Completing the stepper only shows a toast. Submission is started by the aboutMe callback
     * instead, so nothing is saved from here.
     */
    @Override
    public void onCompleted(View completeButton) {
        Toast.makeText(this, "onCompleted!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message of the step's verification error as a toast; the stepper itself decides
     * whether to stay on the step.
     */
    @Override
    public void onError(VerificationError verificationError) {
        Toast.makeText(this, "onError! -> " + verificationError.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only reports the newly selected position in a toast. Nothing here records the current step,
     * so the activity does not know which step is showing.
     */
    @Override
    public void onStepSelected(int newStepPosition) {
        Toast.makeText(this, "onStepSelected! -> " + newStepPosition, Toast.LENGTH_SHORT).show();
    }

    /**
     * The stepper's return event finishes the activity without submitting anything, and every
     * value collected in members is dropped.
     */
    @Override
    public void onReturn() {
        finish();
    }

    /**
     * Copies the pastor and church fields from the pastor step. The keys are read exactly as
     * spelled below, so they must match the JSON that step builds. A missing key throws, which
     * leaves that field and all later ones unchanged, and the broad catch only prints the
     * exception.
     */
    @Override
    public void pastorDetails(JSONObject pastorDetails) {
        try {
            members.setMemberSubmittedPastorName(pastorDetails.getString("memberSubmittedPastorName "));
            members.setMemberSubmittedChurchName(pastorDetails.getString("memberSubmittedChurchName "));
            members.setMemberSubmittedChurchLocation(pastorDetails.getString("memberSubmittedChurchLocation "));
            members.setMemberSubmittedChurchPhone(pastorDetails.getString("memberSubmittedChurchPhNumber"));
            members.setMemberSubmittedChurchCountryCode(pastorDetails.getString("memberSubmittedChurchCountryCode"));
            Log.d(TAG, "pastorDetails: " + pastorDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets a step show its own subtitle in the activity toolbar.
     */
    @Override
    public void setSubTitle(String str) {
        toolbar.setSubtitle(str);
    }

    /**
     * This is the callback that submits the form. It stores the text and then calls addMembers
     * with everything collected so far. If aboutMe is missing from the JSON, the JSONException
     * skips addMembers and nothing is sent.
     */
    @Override
    public void aboutMe(JSONObject aboutMe) {
        try {
            members.setAboutMe(aboutMe.getString("aboutMe"));
            addMembers();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the social step's coded values. noOfChildren and childrenLivingStatus are kept as
     * strings while the others are ints. A subCaste of 0 stored here is later sent as an empty
     * string by addMembers.
     */
    @Override
    public void memberSocial(JSONObject memberSocial) {

        Log.d(TAG, gson.toJson(memberSocial));
        try {
            members.setMaritalStatus(memberSocial.getInt("maritalStatus"));
            members.setDenomination(memberSocial.getInt("denomination"));
            members.setMotherTongue(memberSocial.getInt("motherTongue"));
            // The JSON key subCaste goes into setSubCast, which addMembers reads back through
            // getSubCast.
            members.setSubCast(memberSocial.getInt("subCaste"));
            members.setNoOfChildren(memberSocial.getString("noOfChildren"));
            members.setChildrenLivingStatus(memberSocial.getString("childrenLivingStatus"));
            Log.d(TAG, "memberSocial:CHILDRENSTATUS " + members.getChildrenLivingStatus());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies body, health and birth details. anyDisability goes to setDisability, birthPlace to
     * the birth location name and birthPlaceInfo to the birth location place. addMembers sends
     * them back under the same keys, and the first missing key leaves the rest unset.
     */
    @Override
    public void personalDetails(JSONObject personalJson) {
        try {
            members.setBodyType(personalJson.getInt("bodyType"));
            members.setHeight(personalJson.getInt("height"));
            members.setWeight(personalJson.getInt("weight"));
            members.setDisability(personalJson.getInt("anyDisability"));
            members.setSkinTone(personalJson.getInt("skinTone"));
            members.setBloodGroup(personalJson.getInt("bloodGroup"));
            // The date is kept as the exact string the step produced, and addMembers sends it
            // unchanged as dateOfBirth.
            members.setDateofBirth(personalJson.getString("dateOfBirth"));
            members.setBirthLocationName(personalJson.getString("birthPlace"));
            members.setBirthLocationPlace(personalJson.getString("birthPlaceInfo"));

            Log.d(TAG, "personalDetails: " + personalJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies name, gender and contact details from the basic-details step. email fills memberEmail
     * and number fills memberMobileNumber; addMembers sends these as email and phoneNumber, and
     * countryCode goes out under the same key.
     */
    @Override
    public void memberAboutMe(JSONObject basicDetails) {
        try {
            members.setSalutation(basicDetails.getString("salutation"));
            members.setFirstName(basicDetails.getString("firstName"));
            members.setMiddleName(basicDetails.getString("middleName"));
            members.setLastName(basicDetails.getString("lastName"));
            members.setGender(basicDetails.getInt("gender"));
            members.setMemberEmail(basicDetails.getString("email"));
            members.setMemberMobileNumber(basicDetails.getString("number"));
            members.setCountryCodeMobile(basicDetails.getString("countryCode"));
            Log.d(TAG, "memberAboutMe: " + basicDetails);

            Log.d(TAG, "members: " + gson.toJson(members));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores who created the profile as a string. The server returns an integer for this field,
     * and both response parsers store it as a string too, so for example 2 becomes "2".
     */
    @Override
    public void profileFor(JSONObject profile) {
        try {
            members.setProfileCreatedBy(profile.getString("profileCreatedBy"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores lifestyle choices. The key smoke fills setSmoking. languagesKnown and hobbies are
     * kept exactly as the lifestyle step built them, and addMembers passes them on unchanged.
     */
    @Override
    public void memPersonalInfo(JSONObject memPersonalJson) {
        try {
            members.setDiet(memPersonalJson.getInt("diet"));
            members.setDrink(memPersonalJson.getInt("drink"));
            members.setSmoking(memPersonalJson.getInt("smoke"));
            members.setLanguagesKnown(memPersonalJson.getString("languagesKnown"));
            members.setHobbies(memPersonalJson.getString("hobbies"));
            Log.d(TAG, "memPersonalInfo: " + members.getHobbies());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies family details plus two locations, the family location and the native place. Every
     * key is required, and the first missing key stops the copy with the earlier fields already
     * set.
     */
    @Override
    public void memFamilyInfo(JSONObject memFamilyInfo) {
        try {
            members.setFamilyType(memFamilyInfo.getInt("familyType"));
            members.setNoOfSiblingsBrother(memFamilyInfo.getString("noOfSiblingsBrother"));
            members.setNoOfSiblingsSister(memFamilyInfo.getString("noOfSiblingsSister"));
            members.setFamilyValue(memFamilyInfo.getInt("familyValues"));
            members.setFatherStatus(memFamilyInfo.getInt("fatherStatus"));
            members.setMotherStatus(memFamilyInfo.getInt("motherStatus"));
            members.setFamilyIncome(memFamilyInfo.getInt("familyIncome"));
            members.setReligiousValues(memFamilyInfo.getInt("religiousValues"));
            // Coordinates arrive as numbers and are stored as strings by appending an empty
            // string. For example, 12.5 becomes "12.5" and a whole 12 becomes "12.0"; addMembers
            // sends these strings back as they are.
            members.setFamilyLocationLat(memFamilyInfo.getDouble("familyLocationLat") + "");
            members.setFamilyLocationLon(memFamilyInfo.getDouble("familyLocationLon") + "");
            // The GPlace keys feed the place setters: familyLocationGPlace fills the family
            // location place, and nativePlaceGPlace below fills nativePlace.
            members.setFamilyLocationName(memFamilyInfo.getString("familyLocationName"));
            members.setFamilyLocationPlace(memFamilyInfo.getString("familyLocationGPlace"));
            //native location
            members.setNativePlaceLat(memFamilyInfo.getDouble("nativePlaceLat") + "");
            members.setNativePlaceLon(memFamilyInfo.getDouble("nativePlaceLon") + "");
            members.setNativePlaceName(memFamilyInfo.getString("nativePlaceName"));
            members.setNativePlace(memFamilyInfo.getString("nativePlaceGPlace"));
            Log.d(TAG, "memFamilyInfo: " + members.getFamilyIncome());
            Log.d(TAG, "memFamilyInfo:LOCATION " + memFamilyInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores education, college name and id, occupation and income codes. college is text and
     * collegeId is an int, and addMembers sends both. A missing collegeId stops the copy before
     * occupation and income are stored.
     */
    @Override
    public void memEducationAndCareer(JSONObject memEducationAndCareer) {
        try {
            members.setEducationdtls(memEducationAndCareer.getInt("education"));
            members.setCollege(memEducationAndCareer.getString("college"));
            members.setCollegeId(memEducationAndCareer.getInt("collegeId"));
            members.setOccupation(memEducationAndCareer.getInt("occupation"));
            members.setAnnualIncome(memEducationAndCareer.getInt("annualIncome"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the step pages around the current members instance, so it must run after any server
     * data is already in members. getmembers calls it on the UI thread once parsing finishes;
     * onCreate calls it directly in add mode.
     */
    void setAdapter() {
        Log.d(TAG, "setAdapter:LOCATION " + members.getLocationPlace());
        Log.d(TAG, "setAdapter:LOCATION " +members.getFlatBuildingNo());
        Log.d(TAG, "setAdapter:LOCATION " + stepFlag);
        memberStepperAdapter = new MemberStepperAdapter(getSupportFragmentManager(), this, members);
        mStepperLayout.setAdapter(memberStepperAdapter);
        // Jumps to the step given by the intent's stepFlag. The default of 0 opens the first step.
        mStepperLayout.setCurrentStepPosition(stepFlag);
        // The LifeStyle step is kept so that picker callbacks from GlobalMultiListAdapter can
        // reach it. Until this line runs, those callbacks are dropped.
        lifeStyle = memberStepperAdapter.getLifeStyleFrag();
    }

    /**
     * Copies the current address. flatNo and pinCode go into the flat/building and pin fields,
     * which addMembers sends as currentLandmark and currentPin. Coordinates become strings in the
     * same way as in memFamilyInfo.
     */
    @Override
    public void memLocation(JSONObject locationInfo) {
        try {
            members.setFlatBuildingNo(locationInfo.getString("flatNo"));
            members.setPinZipCode(locationInfo.getString("pinCode"));
            members.setLocationLat(locationInfo.getDouble("locationLat") + "");
            members.setLocationLon(locationInfo.getDouble("locationLon") + "");
            members.setLocationName(locationInfo.getString("locationName"));
            members.setLocationPlace(locationInfo.getString("locationGPlace"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns members into a request body, picks register or update from memberId, shows a blocking
     * dialog and enqueues a POST. The response handler then either finishes with a toast or stores
     * the returned record locally, depending on memberOld. Every failure path dismisses the
     * dialog.
     */
    private void addMembers() {
        String addMessage;
        String endPoint;
        JSONObject json = new JSONObject();
        // Only updates carry memberId in the body. Register requests leave the key out and let the
        // server assign the id.
        if (memberId != 0) {
            Log.d(TAG, "addMember: Update");
            try {
                json.put("memberId", memberId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addMessage = "Updating Member Info...";
            endPoint = "members/update";
        } else {

            Log.e("update", "empid" + members.getId());
            addMessage = "Adding Member Info...";
            endPoint = "members/register";
        }


        Log.d(TAG + ":UP:", gson.toJson(members));

        Log.d(TAG + ":UP:", "SUB CASTE => " + members.getSubCast());
        Log.d(TAG + ":UP:", "SUB CASTE => " + members.getSubCastTmp());

        // Every field is put even when its step was never visited, so the server receives whatever
        // default Members holds for it. If a put throws, the remaining puts are skipped, but the
        // request below still goes out with the keys put so far.
        try {
            json.put("salutation", members.getSalutation());
            json.put("countryCode", members.getCountryCodeMobile());
            json.put("firstName", members.getFirstName());
            json.put("middleName", members.getMiddleName());
            json.put("lastName", members.getLastName());
            json.put("gender", members.getGender());
            json.put("dateOfBirth", members.getDateofBirth());
            json.put("maritalStatus", members.getMaritalStatus());
            json.put("noOfChildren", members.getNoOfChildren());
            json.put("childrenLivingStatus", members.getChildrenLivingStatus());

            json.put("motherTongue", members.getMotherTongue());
            json.put("denomination", members.getDenomination());
            // A subCaste of 0 is sent as an empty string instead of a number. For example,
            // getSubCast() returning 0 gives "subCaste": "" while 7 gives "subCaste": 7.
            if (members.getSubCast() != 0) {
                json.put("subCaste", members.getSubCast());
            } else {
                json.put("subCaste", "");
            }

            json.put("profileCreatedBy", members.getProfileCreatedBy());
            // The mobile number collected under the key number is sent as phoneNumber, the key
            // both response parsers read.
            json.put("phoneNumber", members.getMemberMobileNumber());
            json.put("email", members.getMemberEmail());
            json.put("height", members.getHeight());
            json.put("weight", members.getWeight());
            json.put("bodyType", members.getBodyType());
            json.put("skinTone", members.getSkinTone());
            json.put("anyDisability", members.getDisability());
            json.put("bloodGroup", members.getBloodGroup());
            json.put("noOfSiblingsBrother", members.getNoOfSiblingsBrother());
            json.put("noOfSiblingsSister", members.getNoOfSiblingsSister());
            json.put("familyType", members.getFamilyType());
            json.put("familyValues", members.getFamilyValue());
            json.put("fatherStatus", members.getFatherStatus());
            json.put("motherStatus", members.getMotherStatus());
            json.put("religiousValues", members.getReligiousValues());
            json.put("education", members.getEducationdtls());
            json.put("college", members.getCollege());
            json.put("collegeId", members.getCollegeId());
            json.put("occupation", members.getOccupation());
            json.put("annualIncome", members.getAnnualIncome());
            json.put("familyLocationLat", members.getFamilyLocationLat());
            json.put("familyLocationLon", members.getFamilyLocationLon());
            json.put("familyLocationName", members.getFamilyLocationName());
            json.put("familyLocationGPlace", members.getFamilyLocationPlace());
            //native lat lon
            json.put("nativePlaceLat", members.getNativePlaceLat());
            json.put("nativePlaceLon", members.getNativePlaceLon());
            json.put("nativePlaceName", members.getNativePlaceName());
            json.put("nativePlaceGPlace", members.getNativePlace());


            json.put("locationLat", members.getLocationLat());
            json.put("locationLon", members.getLocationLon());
            json.put("locationName", members.getLocationName());
            json.put("currentPin", members.getPinZipCode());
            // The server's currentLandmark holds flatBuildingNo and its currentPin holds
            // pinZipCode. Both response parsers map them back the same way.
            json.put("currentLandmark", members.getFlatBuildingNo());
            json.put("locationGPlace", members.getLocationPlace());

            json.put("diet", members.getDiet());
            json.put("drink", members.getDrink());
            json.put("smoke", members.getSmoking());
            json.put("aboutMe", members.getAboutMe());
            json.put("memberSubmittedPastorName", members.getMemberSubmittedPastorName());
            json.put("memberSubmittedChurchName", members.getMemberSubmittedChurchName());
            json.put("memberSubmittedChurchLocation", members.getMemberSubmittedChurchLocation());
            json.put("memberSubmittedChurchPhNumber", members.getMemberSubmittedChurchPhone());
            json.put("memberSubmittedChurchCountryCode", members.getMemberSubmittedChurchCountryCode());

            json.put("languagesKnown", members.getLanguagesKnown());
            json.put("hobbies", members.getHobbies());

            // familyIncome follows the same rule as subCaste: 0 goes out as an empty string, and
            // any other value as the number.
            if (members.getFamilyIncome() != 0) {
                json.put("familyIncome", members.getFamilyIncome());
            } else {
                json.put("familyIncome", "");
            }

            json.put("birthPlace", members.getBirthLocationName());
            json.put("birthPlaceInfo", members.getBirthLocationPlace());


            Log.d(TAG, "addMembers: " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Shown before the network check so both branches can dismiss it. It is dismissed on
        // failure, on a non-success status, on an unreadable response, and on success.
        addLocationDialog = new MaterialDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppTheme))
                .content(addMessage)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .show();
        // With no network, the else branch closes the dialog and shows an alert. Nothing is queued
        // and nothing is retried.
        if ((new NetworkConnectivity(this)).isNetworkAvailable()) {
            try {
                // Both callbacks run off the main thread, so each UI change below is wrapped in
                // runOnUiThread.
                dbHelper.formSubmit(MemberAdd.this, endPoint, json, "POST").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addLocationDialog.dismiss();
                                new AlertDialog.Builder(MemberAdd.this).setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                                        .setMessage("Network connection is not available, please check your internet settings.")
                                        .setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Close</font>"), null).show();
                                Toasty.warning(MemberAdd.this,
                                        "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once. It is read into a string here and then
                        // closed, and everything that follows parses that string.
                        final String responseData = response.body().string();
                        response.body().close();
                        Log.d(TAG, "RESPONSE DATA :  " + responseData);
                        try {
                            final JSONObject jsonObj = new JSONObject(responseData);
                            Log.d(TAG, "RESPONSE DATA :  " + jsonObj.toString());
                            // matches treats its argument as a regular expression over the whole
                            // string. Since success has no special characters, only a status of
                            // exactly success passes; Success or a padded value goes to the error
                            // branch.
                            if (jsonObj.getString("status").matches("success")) {
                                Database.initiate(MemberAdd.this);
                                // Any memberOld other than 1, including the default 0, just
                                // confirms and closes. The returned record is not parsed.
                                if (memberOld != 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The toast wording follows memberId: non-zero means
                                            // the request was an update.
                                            if (memberId != 0) {
                                                Toasty.success(MemberAdd.this,
                                                        "Member Updated",
                                                        Toast.LENGTH_LONG).show();
                                            } else {
                                                Toasty.success(MemberAdd.this,
                                                        "Member Added",
                                                        Toast.LENGTH_LONG).show();
                                            }

                                            addLocationDialog.dismiss();
                                            finish();
                                        }
                                    });
                                } else {
                                    // Existing members: store the returned record in the local database
                                    List<Members> addMembers = new ArrayList<>();
                                    // Two lists are kept although only one record is handled. The
                                    // record goes into exactly one of them, chosen by whether a
                                    // local row already has its server id.
                                    List<Members> updateMembers = new ArrayList<>();
                                    // data is read outside the inner try. If it is missing, the
                                    // outer catch handles it and shows the generic warning.
                                    final JSONObject object = jsonObj.getJSONObject("data");
                                    // This local members shadows the activity field. The parsed
                                    // record is a new object, separate from the one the steps
                                    // edited.
                                    Members members = new Members();
                                    try {

                                        // id, salutation, firstName, gender and bloodGroup are
                                        // read without a guard. If any is missing the parse stops,
                                        // nothing is stored locally, and the screen stays open
                                        // after its dialog is closed.
                                        Log.d(TAG + "MEM", object.getInt("id") + "");
                                        members.setId(object.getInt("id"));
                                        members.setSalutation(object.getString("salutation"));
                                        members.setFirstName(object.getString("firstName"));
                                        // Optional text fields are copied only when the key is
                                        // present, not JSON null and not empty. Otherwise the new
                                        // Members keeps its default for that field.
                                        if (object.has("middleName") && !object.isNull("middleName")) {
                                            if (!object.getString("middleName").equals("") && object.getString("middleName") != null) {
                                                members.setMiddleName(object.getString("middleName"));
                                            }
                                        }
                                        if (object.has("lastName") && !object.isNull("lastName")) {
                                            if (!object.getString("lastName").equals("") && object.getString("lastName") != null) {
                                                members.setLastName(object.getString("lastName"));
                                            }
                                        }
                                        members.setGender(object.getInt("gender"));
                                        if (object.has("dateOfBirth") && !object.isNull("dateOfBirth")) {
                                            if (!object.getString("dateOfBirth").equals("") && object.getString("dateOfBirth") != null) {
                                                members.setDateofBirth(object.getString("dateOfBirth"));
                                            }
                                        }
                                        // Optional numeric fields only need to be present and not
                                        // null. They are read with getInt, so the value must be
                                        // numeric or the parse stops.
                                        if (object.has("maritalStatus") && !object.isNull("maritalStatus")) {
                                            members.setMaritalStatus(object.getInt("maritalStatus"));
                                        }
                                        if (object.has("noOfChildren") && !object.isNull("noOfChildren")) {
                                            Log.d(TAG, "onResponse:CHILD" + object.getInt("noOfChildren"));
                                            // Counts are stored as strings by appending an empty
                                            // string, so for example 2 becomes "2". The sibling
                                            // counts below use the same conversion.
                                            members.setNoOfChildren(object.getInt("noOfChildren") + "");
                                        }

                                        if (object.has("childrenLivingStatus") && !object.isNull("childrenLivingStatus")) {
                                            Log.d(TAG, "childrenLivingStatus:CHILD" + object.getInt("childrenLivingStatus"));
                                            members.setChildrenLivingStatus(object.getString("childrenLivingStatus") + "");
                                        }
                                        if (object.has("motherTongue") && !object.isNull("motherTongue")) {
                                            members.setMotherTongue(object.getInt("motherTongue"));
                                        }
                                        if (object.has("denomination") && !object.isNull("denomination")) {
                                            members.setDenomination(object.getInt("denomination"));
                                        }
                                        if (object.has("subCaste") && !object.isNull("subCaste")) {
                                            members.setSubCast(object.getInt("subCaste"));
                                        }
                                        if (object.has("profileCreatedBy") && !object.isNull("profileCreatedBy")) {
                                            // profileCreatedBy and referenceBy are numeric on the
                                            // server but stored as strings, in the same way as the
                                            // counts.
                                            members.setProfileCreatedBy(object.getInt("profileCreatedBy") + "");
                                        }
                                        if (object.has("referenceBy") && !object.isNull("referenceBy")) {
                                            members.setReferenceBy(object.getInt("referenceBy") + "");
                                        }
                                        if (object.has("phoneNumber") && !object.isNull("phoneNumber")) {
                                            if (!object.getString("phoneNumber").equals("") && object.getString("phoneNumber") != null) {
                                                members.setMemberMobileNumber(object.getString("phoneNumber"));
                                            }
                                        }
                                        if (object.has("countryCode") && !object.isNull("countryCode")) {
                                            if (!object.getString("countryCode").equals("") && object.getString("countryCode") != null) {
                                                members.setCountryCodeMobile(object.getString("countryCode"));
                                            }
                                        }
                                        if (object.has("email") && !object.isNull("email")) {
                                            if (!object.getString("email").equals("") && object.getString("email") != null) {
                                                members.setMemberEmail(object.getString("email"));
                                            }
                                        }
                                        if (object.has("height") && !object.isNull("height")) {
                                            members.setHeight(object.getInt("height"));
                                        }
                                        if (object.has("weight") && !object.isNull("weight")) {
                                            members.setWeight(object.getInt("weight"));
                                        }
                                        if (object.has("bodyType") && !object.isNull("bodyType")) {
                                            members.setBodyType(object.getInt("bodyType"));
                                        }
                                        if (object.has("skinTone") && !object.isNull("skinTone")) {
                                            members.setSkinTone(object.getInt("skinTone"));
                                        }
                                        if (object.has("anyDisability") && !object.isNull("anyDisability")) {
                                            members.setDisability(object.getInt("anyDisability"));
                                        }
                                        members.setBloodGroup(object.getInt("bloodGroup"));
                                        if (object.has("noOfSiblingsBrother") && !object.isNull("noOfSiblingsBrother")) {
                                            members.setNoOfSiblingsBrother(object.getInt("noOfSiblingsBrother") + "");
                                        }
                                        if (object.has("noOfSiblingsSister") && !object.isNull("noOfSiblingsSister")) {
                                            members.setNoOfSiblingsSister(object.getInt("noOfSiblingsSister") + "");
                                        }
                                        if (object.has("familyType") && !object.isNull("familyType")) {
                                            members.setFamilyType(object.getInt("familyType"));
                                        }
                                        if (object.has("familyValues") && !object.isNull("familyValues")) {
                                            members.setFamilyValue(object.getInt("familyValues"));
                                        }
                                        if (object.has("fatherStatus") && !object.isNull("fatherStatus")) {
                                            members.setFatherStatus(object.getInt("fatherStatus"));
                                        }
                                        if (object.has("motherStatus") && !object.isNull("motherStatus")) {
                                            members.setMotherStatus(object.getInt("motherStatus"));
                                        }

                                        if (object.has("religiousValues") && !object.isNull("religiousValues")) {
                                            members.setReligiousValues(object.getInt("religiousValues"));
                                        }
                                        if (object.has("education") && !object.isNull("education")) {
                                            members.setEducationdtls(object.getInt("education"));
                                        }
                                        if (object.has("college") && !object.isNull("college")) {
                                            if (!object.getString("college").equals("") && object.getString("college") != null) {
                                                members.setCollege(object.getString("college"));
                                            }
                                        }
                                        // collegeId is checked as text first, so an empty string
                                        // is skipped instead of failing getInt.
                                        if (object.has("collegeId") && !object.isNull("collegeId")) {
                                            if (!object.getString("collegeId").equals("") && object.getString("collegeId") != null) {
                                                members.setCollegeId(object.getInt("collegeId"));
                                            }
                                        }
                                        if (object.has("occupation") && !object.isNull("occupation")) {
                                            members.setOccupation(object.getInt("occupation"));
                                        }

                                        if (object.has("annualIncome") && !object.isNull("annualIncome")) {
                                            members.setAnnualIncome(object.getInt("annualIncome"));
                                        }

                                        // location
                                        if (object.has("familyLocationLat") && !object.isNull("familyLocationLat")) {
                                            // Coordinates are turned into strings by appending an
                                            // empty string, giving the same form memFamilyInfo
                                            // stores, for example "12.0" for a whole number.
                                            members.setFamilyLocationLat(object.getDouble("familyLocationLat") + "");
                                        }
                                        if (object.has("familyLocationLon") && !object.isNull("familyLocationLon")) {
                                            members.setFamilyLocationLon(object.getDouble("familyLocationLon") + "");
                                        }
                                        if (object.has("familyLocationName") && !object.isNull("familyLocationName")) {
                                            if (!object.getString("familyLocationName").equals("") && object.getString("familyLocationName") != null) {
                                                members.setFamilyLocationName(object.getString("familyLocationName"));
                                            }
                                        }
                                        if (object.has("familyLocationGPlace") && !object.isNull("familyLocationGPlace")) {
                                            if (!object.getString("familyLocationGPlace").equals("") && object.getString("familyLocationGPlace") != null) {
                                                members.setFamilyLocationPlace(object.getString("familyLocationGPlace"));
                                            }
                                        }

                                        if (object.has("nativePlaceLat") && !object.isNull("nativePlaceLat")) {
                                            members.setNativePlaceLat(object.getDouble("nativePlaceLat") + "");
                                        }
                                        if (object.has("nativePlaceLon") && !object.isNull("nativePlaceLon")) {
                                            members.setNativePlaceLon(object.getDouble("nativePlaceLon") + "");
                                        }
                                        if (object.has("nativePlaceName") && !object.isNull("nativePlaceName")) {
                                            if (!object.getString("nativePlaceName").equals("") && object.getString("nativePlaceName") != null) {
                                                members.setNativePlaceName(object.getString("nativePlaceName"));
                                            }
                                        }
                                        if (object.has("nativePlaceGPlace") && !object.isNull("nativePlaceGPlace")) {
                                            if (!object.getString("nativePlaceGPlace").equals("") && object.getString("nativePlaceGPlace") != null) {
                                                members.setNativePlace(object.getString("nativePlaceGPlace"));
                                            }
                                        }

                                        if (object.has("locationLat") && !object.isNull("locationLat")) {
                                            members.setLocationLat(object.getDouble("locationLat") + "");
                                        }
                                        if (object.has("locationLon") && !object.isNull("locationLon")) {
                                            members.setLocationLon(object.getDouble("locationLon") + "");
                                        }

                                        if (object.has("locationName") && !object.isNull("locationName")) {
                                            if (!object.getString("locationName").equals("") && object.getString("locationName") != null) {
                                                members.setLocationName(object.getString("locationName"));
                                            }
                                        }

                                        if (object.has("currentPin") && !object.isNull("currentPin")) {
                                            if (!object.getString("currentPin").equals("") && object.getString("currentPin") != null) {
                                                members.setPinZipCode(object.getString("currentPin"));
                                            }
                                        }
                                        if (object.has("currentLandmark") && !object.isNull("currentLandmark")) {
                                            if (!object.getString("currentLandmark").equals("") && object.getString("currentLandmark") != null) {
                                                // The server's currentLandmark fills the
                                                // flat/building field, reversing the mapping
                                                // addMembers used when sending.
                                                members.setFlatBuildingNo(object.getString("currentLandmark"));
                                            }
                                        }

                                        if (object.has("locationGPlace") && !object.isNull("locationGPlace")) {
                                            if (!object.getString("locationGPlace").equals("") && object.getString("locationGPlace") != null) {
                                                members.setLocationPlace(object.getString("locationGPlace"));
                                            }
                                        }

                                        if (object.has("diet") && !object.isNull("diet")) {
                                            members.setDiet(object.getInt("diet"));
                                        }
                                        if (object.has("drink") && !object.isNull("drink")) {
                                            members.setDrink(object.getInt("drink"));
                                        }
                                        if (object.has("smoke") && !object.isNull("smoke")) {
                                            members.setSmoking(object.getInt("smoke"));
                                        }
                                        if (object.has("aboutMe") && !object.isNull("aboutMe")) {
                                            if (!object.getString("aboutMe").equals("") && object.getString("aboutMe") != null) {
                                                members.setAboutMe(object.getString("aboutMe"));
                                            }
                                        }
                                        if (object.has("verified") && !object.isNull("verified")) {
                                            if (!object.getString("verified").equals("") && object.getString("verified") != null) {
                                                // The verification fields use the same text-then-int
                                                // pattern as collegeId, so an empty string leaves
                                                // the default instead of throwing.
                                                members.setVerified(object.getInt("verified"));
                                            }
                                        }
                                        if (object.has("verifiedTime") && !object.isNull("verifiedTime")) {
                                            if (!object.getString("verifiedTime").equals("") && object.getString("verifiedTime") != null) {
                                                members.setVerifiedTime(object.getString("verifiedTime"));
                                            }
                                        }
                                        if (object.has("otp") && !object.isNull("otp")) {
                                            if (!object.getString("otp").equals("") && object.getString("otp") != null) {
                                                members.setOtp(object.getString("otp"));
                                            }
                                        }
                                        if (object.has("otpTime") && !object.isNull("otpTime")) {
                                            if (!object.getString("otpTime").equals("") && object.getString("otpTime") != null) {
                                                members.setOtpTime(object.getString("otpTime"));
                                            }
                                        }
                                        if (object.has("otpAttempts") && !object.isNull("otpAttempts")) {
                                            if (!object.getString("otpAttempts").equals("") && object.getString("otpAttempts") != null) {
                                                members.setOtpAttempts(object.getString("otpAttempts"));
                                            }
                                        }

                                        // Every record parsed from this response gets sync set to
                                        // 1, whatever the server sent.
                                        members.setSync(1);
                                        if (object.has("photo") && !object.isNull("photo")) {
                                            if (!object.getString("photo").equals("") && object.getString("photo") != null) {
                                                members.setPicture(object.getString("photo"));
                                            }
                                        }
                                        if (object.has("createdBy") && !object.isNull("createdBy")) {
                                            members.setCreatedBy(object.getInt("createdBy"));
                                        }
                                        if (object.has("updatedBy") && !object.isNull("updatedBy")) {
                                            members.setUpdatedBy(object.getInt("updatedBy"));
                                        }
                                        if (object.has("createdOn") && !object.isNull("createdOn")) {
                                            if (!object.getString("createdOn").equals("") && object.getString("createdOn") != null) {
                                                members.setCreatedAt(object.getString("createdOn"));
                                            }
                                        }
                                        if (object.has("updatedOn") && !object.isNull("updatedOn")) {
                                            if (!object.getString("updatedOn").equals("") && object.getString("updatedOn") != null) {
                                                members.setUpdatedAt(object.getString("updatedOn"));
                                            }
                                        }
                                        if (object.has("archivedBy") && !object.isNull("archivedBy")) {
                                            members.setArchivedBy(object.getInt("archivedBy"));
                                        }
                                        if (object.has("archivedOn") && !object.isNull("archivedOn")) {
                                            if (!object.getString("archivedOn").equals("") && object.getString("archivedOn") != null) {
                                                members.setArchivedAt(object.getString("archivedOn"));
                                            }
                                        }
                                        if (object.has("birthPlace") && !object.isNull("birthPlace")) {
                                            if (!object.getString("birthPlace").equals("") && object.getString("birthPlace") != null) {
                                                members.setBirthLocationName(object.getString("birthPlace"));
                                            }
                                        }
                                        if (object.has("birthPlaceInfo") && !object.isNull("birthPlaceInfo")) {
                                            if (!object.getString("birthPlaceInfo").equals("") && object.getString("birthPlaceInfo") != null) {
                                                members.setBirthLocationPlace(object.getString("birthPlaceInfo"));
                                            }
                                        }
                                        if (object.has("isBasicInfoVerified") && !object.isNull("isBasicInfoVerified")) {
                                            if (!object.getString("isBasicInfoVerified").equals("") && object.getString("isBasicInfoVerified") != null) {
                                                members.setIsBasicInfoVerified(object.getInt("isBasicInfoVerified"));
                                            }
                                        }
                                        if (object.has("isAnswersVerified") && !object.isNull("isAnswersVerified")) {
                                            if (!object.getString("isAnswersVerified").equals("") && object.getString("isAnswersVerified") != null) {
                                                members.setIsAnswersVerified(object.getInt("isAnswersVerified"));
                                            }
                                        }
                                        if (object.has("isPastorVerified") && !object.isNull("isPastorVerified")) {
                                            if (!object.getString("isPastorVerified").equals("") && object.getString("isPastorVerified") != null) {
                                                members.setIsPastorVerified(object.getInt("isPastorVerified"));
                                            }
                                        }
                                        if (object.has("isPhotosVerified") && !object.isNull("isPhotosVerified")) {
                                            if (!object.getString("isPhotosVerified").equals("") && object.getString("isPhotosVerified") != null) {
                                                members.setIsPhotosVerified(object.getInt("isPhotosVerified"));
                                            }
                                        }
                                        if (object.has("memberSubmittedPastorName") && !object.isNull("memberSubmittedPastorName")) {
                                            if (!object.getString("memberSubmittedPastorName").equals("") && object.getString("memberSubmittedPastorName") != null) {
                                                members.setMemberSubmittedPastorName(object.getString("memberSubmittedPastorName"));
                                            }
                                        }
                                        if (object.has("memberSubmittedChurchName") && !object.isNull("memberSubmittedChurchName")) {
                                            if (!object.getString("memberSubmittedChurchName").equals("") && object.getString("memberSubmittedChurchName") != null) {
                                                members.setMemberSubmittedChurchName(object.getString("memberSubmittedChurchName"));
                                            }
                                        }
                                        if (object.has("memberSubmittedChurchLocation") && !object.isNull("memberSubmittedChurchLocation")) {
                                            if (!object.getString("memberSubmittedChurchLocation").equals("") && object.getString("memberSubmittedChurchLocation") != null) {
                                                members.setMemberSubmittedChurchLocation(object.getString("memberSubmittedChurchLocation"));
                                            }
                                        }
                                        if (object.has("memberSubmittedChurchPhNumber") && !object.isNull("memberSubmittedChurchPhNumber")) {
                                            if (!object.getString("memberSubmittedChurchPhNumber").equals("") && object.getString("memberSubmittedChurchPhNumber") != null) {
                                                members.setMemberSubmittedChurchPhone(object.getString("memberSubmittedChurchPhNumber"));
                                            }
                                        }
                                        if (object.has("memberSubmittedChurchCountryCode") && !object.isNull("memberSubmittedChurchCountryCode")) {
                                            if (!object.getString("memberSubmittedChurchCountryCode").equals("") && object.getString("memberSubmittedChurchCountryCode") != null) {
                                                members.setMemberSubmittedChurchCountryCode(object.getString("memberSubmittedChurchCountryCode"));
                                                Log.d(TAG, "onResponse: " + members.getMemberSubmittedChurchCountryCode());
                                            }
                                        }
                                        // This parser reads the archive flag from the key
                                        // archived, while getmembers reads it from isArchived.
                                        if (object.has("archived") && !object.isNull("archived")) {
                                            members.setArchived(object.getInt("archived"));
                                        }


                                        Log.d(TAG, "onResponse:ANNUALINCOME ADD" + members.getAnnualIncome());
                                        // The server id is looked up locally. If a row exists, the
                                        // record takes that row's id instead of the server's,
                                        // keeps its stored imageUrl when one is set, and goes to
                                        // the update list. Otherwise it is added under the server
                                        // id.
                                        Members oldMember = Database.getLocalMemId(object.getInt("id"));
                                        if (oldMember != null) {
                                            members.setId(oldMember.getId());
                                            if (oldMember.getImageUrl() != null) {
                                                members.setImageUrl(oldMember.getImageUrl());
                                            }
                                            updateMembers.add(members);
                                        } else {
                                            addMembers.add(members);
                                        }


                                        // Only one of the two branches below can run, because the
                                        // record went into exactly one list. Each branch writes
                                        // the database on this worker thread and then closes the
                                        // dialog and the screen on the UI thread.
                                        if (addMembers.size() > 0) {
                                            Log.d(TAG, "ADDMEM");

                                            Database.addMembers(addMembers);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The dialog is closed before the screen finishes.
                                                    addLocationDialog.dismiss();
                                                    finish();
                                                }
                                            });
                                        }


                                        // The record now carries the local id set above, not the
                                        // server id, when it reaches updateMembers.
                                        if (updateMembers.size() > 0) {
                                            Log.d(TAG, "UPDATEMEM " + updateMembers.get(0).getCountryCodeMobile());
                                            Database.updateMembers(updateMembers);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    finish();
                                                }
                                            });
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showSubmitError();
                                    }


                                }

                            } else {
                                // A non-success status closes the dialog and shows the server's
                                // error text through CommonHelper.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            addLocationDialog.dismiss();

                                            // The dialog is dismissed before error is read. A
                                            // response without that key therefore still leaves no
                                            // dialog on screen, and the exception is only printed.
                                            CommonHelper.showError(MemberAdd.this, jsonObj.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            // Reached when the body is not a JSON object, has no status, or has no
                            // data in the memberOld branch. The user gets the generic warning and
                            // the screen stays open.
                            e.printStackTrace();
                            showSubmitError();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            addLocationDialog.dismiss();
            new AlertDialog.Builder(MemberAdd.this).setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                    .setMessage("Network connection is not available, please check your internet settings.")
                    .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null).show();
        }

    }

    /**
     * Shared failure path for submit responses that cannot be used. It can be called from the
     * worker thread because it moves to the UI thread itself before closing the submit dialog and
     * warning the user.
     */
    private void showSubmitError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addLocationDialog.dismiss();
                Toasty.warning(MemberAdd.this,
                        "Could not save member, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the option lists from members/options with an empty GET body and stores only the
     * maritalStatus group, as a JSON string, under memberMaritalStatus. Failures are ignored and
     * no request is made without a network, so readers of that key must handle it being absent or
     * left from an earlier run.
     */
    private void getMaritalStatus() {
        if (CommonHelper.isNetworkAvailable(this)) {
            try {

                JSONObject json = new JSONObject();
                dbHelper.formSubmit(this, "members/options", json, "GET").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String str = response.body().string();
                        Log.d(TAG, "onResponse: DATA " + str);
                        response.body().close();
                        // The body is parsed into a Gson JsonObject tree instead of org.json, and
                        // status must equal success exactly.
                        JsonObject responseJson = gson.fromJson(str, JsonObject.class);
                        if (responseJson.get("status").getAsString().equals("success")) {

                            JsonObject jsonObject = responseJson.getAsJsonObject("options");

                            // If options has no maritalStatus, the stored value is left as it was,
                            // but the commit still runs.
                            if (jsonObject.has("maritalStatus")) {
                                editor.putString("memberMaritalStatus",
                                        jsonObject.getAsJsonObject("maritalStatus").toString());
                            }
                            editor.commit();
                            editor.apply();
                            Log.d("SHAREDPREFISTHIS", "OPTIONS" + jsonObject.toString());

                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Loads an existing member by memberId from members/get and applies the response to the
     * activity's members object field by field, including the pending tmp values, photos and
     * question answers. It ends by building the stepper on the UI thread, so each step starts with
     * the fetched data already in place.
     */
    public void getmembers() {
        JSONObject jsonObject = new JSONObject();
        // Both lists are replaced on every call, so a second fetch never appends to an earlier
        // result.
        questionsList = new ArrayList<>();
        list = new ArrayList<>();
        try {
            // With no network it warns, closes the dialog and backs out. progress is non-null here
            // because getmembers is only called in edit mode, after the dialog has been built.
            if (CommonHelper.isNetworkAvailable(this)) {
                jsonObject.put("memberId", memberId);
                Log.d(TAG, "getmembers: " + memberId);
                dbHelper.formSubmit(MemberAdd.this, "members/get", jsonObject, "GET").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(MemberAdd.this,
                                        "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String str = response.body().string();
                        response.body().close();

                        // Any JSONException in this parse lands in the catch at the end and is
                        // only printed. Nothing in that path dismisses the dialog or calls
                        // setAdapter, so the user has to cancel.
                        try {
                            JSONObject responseJson = new JSONObject(str);

                            if (responseJson.getString("status").matches("success")) {

                                JSONObject object = responseJson.getJSONObject("data");

                                Log.d(TAG, "onResponse: DATA===>" + object.toString());
                                // id is read without a guard. If it is absent, the rest of the
                                // parse is skipped.
                                members.setId(object.getInt("id"));
                                Log.d(TAG, "onResponse:ID " + members.getId());
                                if (object.has("salutation") && !object.isNull("salutation")) {
                                    if (!object.getString("salutation").equals("") && object.getString("salutation") != null) {
                                        members.setSalutation(object.getString("salutation"));
                                    }
                                }
                                // This log reads salutation without a has() check, so a response
                                // lacking that key also stops the parse here.
                                Log.d("samsal", object.getString("salutation") + "");
                                if (object.has("firstName") && !object.isNull("firstName")) {
                                    if (!object.getString("firstName").equals("") && object.getString("firstName") != null) {
                                        members.setFirstName(object.getString("firstName"));
                                    }
                                }
                                if (object.has("middleName") && !object.isNull("middleName")) {
                                    if (!object.getString("middleName").equals("") && object.getString("middleName") != null) {
                                        members.setMiddleName(object.getString("middleName"));
                                    }
                                }
                                if (object.has("lastName") && !object.isNull("lastName")) {
                                    if (!object.getString("lastName").equals("") && object.getString("lastName") != null) {
                                        members.setLastName(object.getString("lastName"));
                                    }
                                }

                                // The two array fields get their own try, so a failure in them
                                // does not stop the rest of the parse. Each must be a JSON object,
                                // and Gson's serialisation of it is stored as the value string.
                                try {
                                    if (object.has("languagesKnownArray")) {
                                        String array1 = gson.toJson(object.getJSONObject("languagesKnownArray"));
                                        members.setLanguagesKnownValue(array1 + "");
                                    }
                                    if (object.has("hobbiesArray")) {
                                        String array1 = gson.toJson(object.getJSONObject("hobbiesArray"));
                                        members.setHobbiesValue(array1 + "");
                                    }
                                    Log.d(TAG, "onResponse:HOBBIES " + members.getLanguagesKnownValue());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                if (object.has("countryCode") && !object.isNull("countryCode")) {
                                    if (!object.getString("countryCode").equals("") && object.getString("countryCode") != null) {
                                        Log.d(TAG, "onResponse:COUNTRYCODE" + object.getString("countryCode"));
                                        members.setCountryCodeMobile(object.getString("countryCode"));
                                    }
                                }
                                if (object.has("gender") && !object.isNull("gender")) {
                                    members.setGender(object.getInt("gender"));
                                }
                                if (object.has("dateOfBirth") && !object.isNull("dateOfBirth")) {
                                    if (!object.getString("dateOfBirth").equals("") && object.getString("dateOfBirth") != null) {
                                        members.setDateofBirth(object.getString("dateOfBirth"));
                                    }
                                }
                                if (object.has("college") && !object.isNull("college")) {
                                    if (!object.getString("college").equals("") && object.getString("college") != null) {
                                        members.setCollege(object.getString("college"));
                                    }
                                }
                                if (object.has("collegeId") && !object.isNull("collegeId")) {
                                    if (!object.getString("collegeId").equals("") && object.getString("collegeId") != null) {
                                        members.setCollegeId(object.getInt("collegeId"));
                                    }
                                }
                                // collegeIdLabel is set only by this fetch; addMembers does not
                                // send it back.
                                if (object.has("collegeIdLabel") && !object.isNull("collegeIdLabel")) {
                                    if (!object.getString("collegeIdLabel").equals("") && object.getString("collegeIdLabel") != null) {
                                        members.setCollegeLable(object.getString("collegeIdLabel"));
                                    }
                                }
                                // Coded choices such as marital status, mother tongue and
                                // denomination are read as ints when present and not null, and
                                // otherwise keep the default from the new Members.
                                if (object.has("maritalStatus") && !object.isNull("maritalStatus")) {
                                    members.setMaritalStatus(object.getInt("maritalStatus"));
                                }
                                if (object.has("noOfChildren") && !object.isNull("noOfChildren")) {
                                    members.setNoOfChildren(object.getInt("noOfChildren") + "");
                                }

                                if (object.has("childrenLivingStatus") && !object.isNull("childrenLivingStatus")) {
                                    members.setChildrenLivingStatus(object.getString("childrenLivingStatus") + "");
                                }
                                if (object.has("motherTongue") && !object.isNull("motherTongue")) {
                                    members.setMotherTongue(object.getInt("motherTongue"));
                                }
                                if (object.has("denomination") && !object.isNull("denomination")) {
                                    members.setDenomination(object.getInt("denomination"));
                                }
                                if (object.has("subCaste") && !object.isNull("subCaste")) {
                                    members.setSubCast(object.getInt("subCaste"));
                                }
                                if (object.has("profileCreatedBy") && !object.isNull("profileCreatedBy")) {
                                    members.setProfileCreatedBy(object.getInt("profileCreatedBy") + "");
                                }
                                if (object.has("referenceBy") && !object.isNull("referenceBy")) {
                                    members.setReferenceBy(object.getInt("referenceBy") + "");
                                }
                                if (object.has("phoneNumber") && !object.isNull("phoneNumber")) {
                                    if (!object.getString("phoneNumber").equals("") && object.getString("phoneNumber") != null) {
                                        members.setMemberMobileNumber(object.getString("phoneNumber"));
                                    }
                                }
                                if (object.has("countryCode") && !object.isNull("countryCode")) {
                                    if (!object.getString("countryCode").equals("") && object.getString("countryCode") != null) {
                                        members.setCountryCodeMobile(object.getString("countryCode"));
                                    }
                                }
                                if (object.has("email") && !object.isNull("email")) {
                                    if (!object.getString("email").equals("") && object.getString("email") != null) {
                                        members.setMemberEmail(object.getString("email"));
                                    }
                                }
                                if (object.has("height") && !object.isNull("height")) {
                                    members.setHeight(object.getInt("height"));
                                }
                                if (object.has("weight") && !object.isNull("weight")) {
                                    members.setWeight(object.getInt("weight"));
                                }
                                if (object.has("bodyType") && !object.isNull("bodyType")) {
                                    members.setBodyType(object.getInt("bodyType"));
                                }
                                if (object.has("skinTone") && !object.isNull("skinTone")) {
                                    members.setSkinTone(object.getInt("skinTone"));
                                }
                                if (object.has("anyDisability") && !object.isNull("anyDisability")) {
                                    members.setDisability(object.getInt("anyDisability"));
                                }
                                if (object.has("bloodGroup") && !object.isNull("bloodGroup")) {
                                    members.setBloodGroup(object.getInt("bloodGroup"));
                                }
                                if (object.has("noOfSiblingsBrother") && !object.isNull("noOfSiblingsBrother")) {
                                    members.setNoOfSiblingsBrother(object.getInt("noOfSiblingsBrother") + "");
                                }
                                if (object.has("noOfSiblingsSister") && !object.isNull("noOfSiblingsSister")) {
                                    members.setNoOfSiblingsSister(object.getInt("noOfSiblingsSister") + "");
                                }
                                if (object.has("familyType") && !object.isNull("familyType")) {
                                    members.setFamilyType(object.getInt("familyType"));
                                }
                                if (object.has("familyValues") && !object.isNull("familyValues")) {
                                    members.setFamilyValue(object.getInt("familyValues"));
                                }
                                if (object.has("fatherStatus") && !object.isNull("fatherStatus")) {
                                    members.setFatherStatus(object.getInt("fatherStatus"));
                                }
                                if (object.has("motherStatus") && !object.isNull("motherStatus")) {
                                    members.setMotherStatus(object.getInt("motherStatus"));
                                }

                                if (object.has("religiousValues") && !object.isNull("religiousValues")) {
                                    members.setReligiousValues(object.getInt("religiousValues"));
                                }
                                if (object.has("education") && !object.isNull("education")) {
                                    members.setEducationdtls(object.getInt("education"));
                                }
                                if (object.has("occupation") && !object.isNull("occupation")) {
                                    members.setOccupation(object.getInt("occupation"));
                                }

                                if (object.has("annualIncome") && !object.isNull("annualIncome")) {
                                    members.setAnnualIncome(object.getInt("annualIncome"));
                                }

                                // Unlike the local-save parser, this fetch also reads
                                // familyIncome. A stored 0 here would be sent back as an empty
                                // string by addMembers.
                                if (object.has("familyIncome") && !object.isNull("familyIncome")) {
                                    members.setFamilyIncome(object.getInt("familyIncome"));
                                    Log.d(TAG, "onResponse:INCOME " + members.getFamilyIncome());
                                }
                                // location
                                if (object.has("familyLocationLat") && !object.isNull("familyLocationLat")) {
                                    members.setFamilyLocationLat(object.getDouble("familyLocationLat") + "");
                                }
                                if (object.has("familyLocationLon") && !object.isNull("familyLocationLon")) {
                                    members.setFamilyLocationLon(object.getDouble("familyLocationLon") + "");
                                }
                                if (object.has("familyLocationName") && !object.isNull("familyLocationName")) {
                                    if (!object.getString("familyLocationName").equals("") && object.getString("familyLocationName") != null) {
                                        members.setFamilyLocationName(object.getString("familyLocationName"));
                                    }
                                }
                                if (object.has("familyLocationGPlace") && !object.isNull("familyLocationGPlace")) {
                                    if (!object.getString("familyLocationGPlace").equals("") && object.getString("familyLocationGPlace") != null) {
                                        members.setFamilyLocationPlace(object.getString("familyLocationGPlace"));
                                    }
                                }
                                //pastorData
                                if (object.has("memberSubmittedPastorName") && !object.isNull("memberSubmittedPastorName")) {
                                    if (!object.getString("memberSubmittedPastorName").equals("") && object.getString("memberSubmittedPastorName") != null) {
                                        members.setMemberSubmittedPastorName(object.getString("memberSubmittedPastorName"));
                                    }
                                }
                                if (object.has("memberSubmittedChurchName") && !object.isNull("memberSubmittedChurchName")) {
                                    if (!object.getString("memberSubmittedChurchName").equals("") && object.getString("memberSubmittedChurchName") != null) {
                                        members.setMemberSubmittedChurchName(object.getString("memberSubmittedChurchName"));
                                    }
                                }
                                if (object.has("memberSubmittedChurchLocation") && !object.isNull("memberSubmittedChurchLocation")) {
                                    if (!object.getString("memberSubmittedChurchLocation").equals("") && object.getString("memberSubmittedChurchLocation") != null) {
                                        members.setMemberSubmittedChurchLocation(object.getString("memberSubmittedChurchLocation"));
                                    }
                                }
                                if (object.has("memberSubmittedChurchCountryCode") && !object.isNull("memberSubmittedChurchCountryCode")) {
                                    if (!object.getString("memberSubmittedChurchCountryCode").equals("") && object.getString("memberSubmittedChurchCountryCode") != null) {
                                        members.setMemberSubmittedChurchCountryCode(object.getString("memberSubmittedChurchCountryCode"));
                                        Log.d(TAG, "onResponse:CHURCHCODE" + members.getMemberSubmittedChurchCountryCode());
                                    }
                                }
                                if (object.has("memberSubmittedChurchPhNumber") && !object.isNull("memberSubmittedChurchPhNumber")) {
                                    if (!object.getString("memberSubmittedChurchPhNumber").equals("") && object.getString("memberSubmittedChurchPhNumber") != null) {
                                        members.setMemberSubmittedChurchPhone(object.getString("memberSubmittedChurchPhNumber"));
                                    }
                                }
                                // pastorId fills the employee-selected pastor id. It is read only
                                // here, and addMembers does not include it.
                                if (object.has("pastorId") && !object.isNull("pastorId")) {
                                    if (!object.getString("pastorId").equals("") && object.getString("pastorId") != null) {
                                        members.setEmployeeSelectedPastorId(object.getInt("pastorId"));
                                    }
                                }
                                if (object.has("nativePlaceLat") && !object.isNull("nativePlaceLat")) {
                                    members.setNativePlaceLat(object.getDouble("nativePlaceLat") + "");
                                }
                                if (object.has("nativePlaceLon") && !object.isNull("nativePlaceLon")) {
                                    members.setNativePlaceLon(object.getDouble("nativePlaceLon") + "");
                                }
                                if (object.has("nativePlaceName") && !object.isNull("nativePlaceName")) {
                                    if (!object.getString("nativePlaceName").equals("") && object.getString("nativePlaceName") != null) {
                                        members.setNativePlaceName(object.getString("nativePlaceName"));
                                    }
                                }
                                if (object.has("nativePlaceGPlace") && !object.isNull("nativePlaceGPlace")) {
                                    if (!object.getString("nativePlaceGPlace").equals("") && object.getString("nativePlaceGPlace") != null) {
                                        members.setNativePlace(object.getString("nativePlaceGPlace"));
                                    }
                                }

                                // The current-location fields mirror the keys addMembers sends:
                                // the coordinates become strings, locationGPlace fills the
                                // location place, and currentPin fills the pin.
                                if (object.has("locationLat") && !object.isNull("locationLat")) {
                                    members.setLocationLat(object.getDouble("locationLat") + "");
                                }
                                if (object.has("locationLon") && !object.isNull("locationLon")) {
                                    members.setLocationLon(object.getDouble("locationLon") + "");
                                }

                                if (object.has("locationName") && !object.isNull("locationName")) {
                                    if (!object.getString("locationName").equals("") && object.getString("locationName") != null) {
                                        members.setLocationName(object.getString("locationName"));
                                    }
                                }

                                if (object.has("locationGPlace") && !object.isNull("locationGPlace")) {
                                    if (!object.getString("locationGPlace").equals("") && object.getString("locationGPlace") != null) {
                                        members.setLocationPlace(object.getString("locationGPlace"));
                                    }
                                }
                                if (object.has("currentPin") && !object.isNull("currentPin")) {
                                    if (!object.getString("currentPin").equals("") && object.getString("currentPin") != null) {
                                        members.setPinZipCode(object.getString("currentPin"));
                                    }
                                }
                                if (object.has("currentLandmark") && !object.isNull("currentLandmark")) {
                                    if (!object.getString("currentLandmark").equals("") && object.getString("currentLandmark") != null) {
                                        members.setFlatBuildingNo(object.getString("currentLandmark"));
                                        Log.d(TAG, "onResponse: location " + members.getFlatBuildingNo());
                                    }
                                }

                                if (object.has("diet") && !object.isNull("diet")) {
                                    members.setDiet(object.getInt("diet"));
                                }
                                if (object.has("drink") && !object.isNull("drink")) {
                                    members.setDrink(object.getInt("drink"));
                                }
                                if (object.has("smoke") && !object.isNull("smoke")) {
                                    members.setSmoking(object.getInt("smoke"));
                                }
                                if (object.has("aboutMe") && !object.isNull("aboutMe")) {
                                    if (!object.getString("aboutMe").equals("") && object.getString("aboutMe") != null) {
                                        members.setAboutMe(object.getString("aboutMe"));
                                    }
                                }

                                // The four verification flags go through the text-then-int check,
                                // so an empty string leaves the default and a number is stored.
                                if (object.has("isPastorVerified") && !object.isNull("isPastorVerified")) {
                                    if (!object.getString("isPastorVerified").equals("") && object.getString("isPastorVerified") != null) {
                                        members.setIsPastorVerified(object.getInt("isPastorVerified"));
                                    }
                                }
                                if (object.has("isPhotosVerified") && !object.isNull("isPhotosVerified")) {
                                    if (!object.getString("isPhotosVerified").equals("") && object.getString("isPhotosVerified") != null) {
                                        members.setIsPhotosVerified(object.getInt("isPhotosVerified"));
                                    }
                                }
                                if (object.has("isBasicInfoVerified") && !object.isNull("isBasicInfoVerified")) {
                                    if (!object.getString("isBasicInfoVerified").equals("") && object.getString("isBasicInfoVerified") != null) {
                                        members.setIsBasicInfoVerified(object.getInt("isBasicInfoVerified"));
                                    }
                                }
                                if (object.has("isAnswersVerified") && !object.isNull("isAnswersVerified")) {
                                    if (!object.getString("isAnswersVerified").equals("") && object.getString("isAnswersVerified") != null) {
                                        members.setIsAnswersVerified(object.getInt("isAnswersVerified"));
                                    }
                                }


                                if (object.has("verifiedTime") && !object.isNull("verifiedTime")) {
                                    if (!object.getString("verifiedTime").equals("") && object.getString("verifiedTime") != null) {
                                        members.setVerifiedTime(object.getString("verifiedTime"));
                                    }
                                }
                                if (object.has("otp") && !object.isNull("otp")) {
                                    if (!object.getString("otp").equals("") && object.getString("otp") != null) {
                                        members.setOtp(object.getString("otp"));
                                    }
                                }
                                if (object.has("otpTime") && !object.isNull("otpTime")) {
                                    if (!object.getString("otpTime").equals("") && object.getString("otpTime") != null) {
                                        members.setOtpTime(object.getString("otpTime"));
                                    }
                                }
                                if (object.has("otpAttempts") && !object.isNull("otpAttempts")) {
                                    if (!object.getString("otpAttempts").equals("") && object.getString("otpAttempts") != null) {
                                        members.setOtpAttempts(object.getString("otpAttempts"));
                                    }
                                }
                                if (object.has("birthPlace") && !object.isNull("birthPlace")) {
                                    if (!object.getString("birthPlace").equals("") && object.getString("birthPlace") != null) {
                                        members.setBirthLocationName(object.getString("birthPlace"));
                                    }
                                }
                                if (object.has("birthPlaceInfo") && !object.isNull("birthPlaceInfo")) {
                                    if (!object.getString("birthPlaceInfo").equals("") && object.getString("birthPlaceInfo") != null) {
                                        members.setBirthLocationPlace(object.getString("birthPlaceInfo"));
                                    }
                                }

                                // Each photo needs id and url; isApproved and type are optional
                                // and skipped when they are JSON null. Photos accumulate in the
                                // list field, which is then attached to members.
                                if (object.has("photos") && !object.isNull("photos")) {
                                    JSONArray imgArray = object.getJSONArray("photos");
                                    for (int j = 0; j < imgArray.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) imgArray.get(j);

                                        Photos photos = new Photos();
                                        photos.setId(jsonObject1.getInt("id"));
                                        if (!jsonObject1.isNull("isApproved"))
                                            photos.setIsApproved(jsonObject1.getInt("isApproved"));
                                        if (!jsonObject1.isNull("type"))
                                            photos.setType(jsonObject1.getInt("type"));
                                        photos.setUrl(jsonObject1.getString("url"));
                                        list.add(photos);
                                    }
                                    members.setImageUrlList(list);
                                }


                                if (object.has("updatedBy") && !object.isNull("updatedBy")) {
                                    members.setUpdatedBy(object.getInt("updatedBy"));
                                }
                                if (object.has("createdOn") && !object.isNull("createdOn")) {
                                    if (!object.getString("createdOn").equals("") && object.getString("createdOn") != null) {
                                        members.setCreatedAt(object.getString("createdOn"));
                                    }
                                }
                                if (object.has("updatedOn") && !object.isNull("updatedOn")) {
                                    if (!object.getString("updatedOn").equals("") && object.getString("updatedOn") != null) {
                                        members.setUpdatedAt(object.getString("updatedOn"));
                                    }
                                }
                                if (object.has("archivedBy") && !object.isNull("archivedBy")) {
                                    members.setArchivedBy(object.getInt("archivedBy"));
                                }
                                if (object.has("archivedOn") && !object.isNull("archivedOn")) {
                                    if (!object.getString("archivedOn").equals("") && object.getString("archivedOn") != null) {
                                        members.setArchivedAt(object.getString("archivedOn"));
                                    }
                                }
                                // The archive flag is read from isArchived in this response.
                                if (object.has("isArchived") && !object.isNull("isArchived")) {
                                    members.setArchived(object.getInt("isArchived"));
                                }
                                //tmp details
                                if (object.has("tmpSalutation") && !object.isNull("tmpSalutation")) {
                                    if (!object.getString("tmpSalutation").equals("") && object.getString("tmpSalutation") != null) {
                                        members.setSalutationTmp(object.getString("tmpSalutation"));
                                    }
                                }
                                Log.d("samsal", object.getString("salutation") + "");
                                if (object.has("tmpFirstName") && !object.isNull("tmpFirstName")) {
                                    if (!object.getString("tmpFirstName").equals("") && object.getString("tmpFirstName") != null) {
                                        members.setFirstNameTmp(object.getString("tmpFirstName"));
                                    }
                                }
                                if (object.has("tmpMiddleName") && !object.isNull("tmpMiddleName")) {
                                    if (!object.getString("tmpMiddleName").equals("") && object.getString("tmpMiddleName") != null) {
                                        members.setMiddleNameTmp(object.getString("tmpMiddleName"));
                                    }
                                }
                                if (object.has("tmpLastName") && !object.isNull("tmpLastName")) {
                                    if (!object.getString("tmpLastName").equals("") && object.getString("tmpLastName") != null) {
                                        members.setLastNameTmp(object.getString("tmpLastName"));
                                    }
                                }
                                if (object.has("tmpCountryCode") && !object.isNull("tmpCountryCode")) {
                                    if (!object.getString("tmpCountryCode").equals("") && object.getString("tmpCountryCode") != null) {
                                        members.setCountryCodeMobileTmp(object.getString("tmpCountryCode"));
                                    }
                                }
                                if (object.has("tmpGender") && !object.isNull("tmpGender")) {
                                    members.setGenderTmp(object.getInt("tmpGender"));
                                }
                                if (object.has("tmpDateOfBirth") && !object.isNull("tmpDateOfBirth")) {
                                    if (!object.getString("tmpDateOfBirth").equals("") && object.getString("tmpDateOfBirth") != null) {
                                        members.setDateofBirthTmp(object.getString("tmpDateOfBirth"));
                                    }
                                }
                                if (object.has("tmpCollege") && !object.isNull("tmpCollege")) {
                                    if (!object.getString("tmpCollege").equals("") && object.getString("tmpCollege") != null) {
                                        members.setCollegeTmp(object.getString("tmpCollege"));
                                    }
                                }
                                if (object.has("tmpMaritalStatus") && !object.isNull("tmpMaritalStatus")) {
                                    members.setMaritalStatusTmp(object.getInt("tmpMaritalStatus"));
                                }
                                // Tmp counts are converted to strings in the same way as the main
                                // counts, so 3 becomes "3".
                                if (object.has("tmpNoOfChildren") && !object.isNull("tmpNoOfChildren")) {
                                    members.setNoOfChildrenTmp(object.getInt("tmpNoOfChildren") + "");
                                }

                                if (object.has("tmpChildrenLivingStatus") && !object.isNull("tmpChildrenLivingStatus")) {
                                    Log.d(TAG, "tmpChildrenLivingStatus:CHILD" + object.getInt("tmpChildrenLivingStatus"));
                                    members.setChildrenLivingStatusTmp(object.getString("tmpChildrenLivingStatus") + "");
                                }
                                if (object.has("tmpMotherTongue") && !object.isNull("tmpMotherTongue")) {
                                    members.setMotherTongueTmp(object.getInt("tmpMotherTongue"));
                                }
                                if (object.has("tmpDenomination") && !object.isNull("tmpDenomination")) {
                                    members.setDenominationTmp(object.getInt("tmpDenomination"));
                                }
                                if (object.has("tmpSubCaste") && !object.isNull("tmpSubCaste")) {
                                    members.setSubCastTmp(object.getInt("tmpSubCaste"));
                                }
                                if (object.has("tmpProfileCreatedBy") && !object.isNull("tmpProfileCreatedBy")) {
                                    members.setProfileCreatedByTmp(object.getInt("tmpProfileCreatedBy") + "");
                                }
                                if (object.has("tmpReferenceBy") && !object.isNull("tmpReferenceBy")) {
                                    members.setReferenceByTmp(object.getInt("tmpReferenceBy") + "");
                                }
                                if (object.has("tmpPhoneNumber") && !object.isNull("tmpPhoneNumber")) {
                                    if (!object.getString("tmpPhoneNumber").equals("") && object.getString("tmpPhoneNumber") != null) {
                                        members.setMemberMobileNumberTmp(object.getString("tmpPhoneNumber"));
                                    }
                                }
                                if (object.has("tmpEmail") && !object.isNull("tmpEmail")) {
                                    if (!object.getString("tmpEmail").equals("") && object.getString("tmpEmail") != null) {
                                        members.setMemberEmailTmp(object.getString("tmpEmail"));
                                    }
                                }
                                if (object.has("tmpHeight") && !object.isNull("tmpHeight")) {
                                    members.setHeightTmp(object.getInt("tmpHeight"));
                                }
                                if (object.has("tmpWeight") && !object.isNull("tmpWeight")) {
                                    members.setWeightTmp(object.getInt("tmpWeight"));
                                }
                                if (object.has("tmpBodyType") && !object.isNull("tmpBodyType")) {
                                    members.setBodyTypeTmp(object.getInt("tmpBodyType"));
                                }
                                if (object.has("tmpSkinTone") && !object.isNull("tmpSkinTone")) {
                                    members.setSkinToneTmp(object.getInt("tmpSkinTone"));
                                }
                                if (object.has("tmpAnyDisability") && !object.isNull("tmpAnyDisability")) {
                                    members.setDisabilityTmp(object.getInt("tmpAnyDisability"));
                                }
                                if (object.has("tmpBloodGroup") && !object.isNull("tmpBloodGroup")) {
                                    members.setBloodGroupTmp(object.getInt("tmpBloodGroup"));
                                }

                                if (object.has("tmpNoOfSiblingsBrother") && !object.isNull("tmpNoOfSiblingsBrother")) {
                                    members.setNoOfSiblingsBrotherTmp(object.getInt("tmpNoOfSiblingsBrother") + "");
                                }
                                if (object.has("tmpNoOfSiblingsSister") && !object.isNull("tmpNoOfSiblingsSister")) {
                                    members.setNoOfSiblingsSisterTmp(object.getInt("tmpNoOfSiblingsSister") + "");
                                }
                                if (object.has("tmpFamilyType") && !object.isNull("tmpFamilyType")) {
                                    members.setFamilyTypeTmp(object.getInt("tmpFamilyType"));
                                }
                                if (object.has("tmpFamilyValues") && !object.isNull("tmpFamilyValues")) {
                                    members.setFamilyValueTmp(object.getInt("tmpFamilyValues"));
                                }
                                if (object.has("tmpFatherStatus") && !object.isNull("tmpFatherStatus")) {
                                    members.setFatherStatusTmp(object.getInt("tmpFatherStatus"));
                                }
                                if (object.has("tmpMotherStatus") && !object.isNull("tmpMotherStatus")) {
                                    members.setMotherStatusTmp(object.getInt("tmpMotherStatus"));
                                }

                                if (object.has("tmpReligiousValues") && !object.isNull("tmpReligiousValues")) {
                                    members.setReligiousValuesTmp(object.getInt("tmpReligiousValues"));
                                }
                                if (object.has("tmpEducation") && !object.isNull("tmpEducation")) {
                                    members.setEducationdtlsTmp(object.getInt("tmpEducation"));
                                }
                                if (object.has("tmpOccupation") && !object.isNull("tmpOccupation")) {
                                    members.setOccupationTmp(object.getInt("tmpOccupation"));
                                }

                                if (object.has("tmpAnnualIncome") && !object.isNull("tmpAnnualIncome")) {
                                    members.setAnnualIncomeTmp(object.getInt("tmpAnnualIncome"));
                                }
                                // Tmp coordinates become strings in the same way as the main ones,
                                // for example "12.0" for a whole number.
                                if (object.has("tmpFamilyLocationLat") && !object.isNull("tmpFamilyLocationLat")) {
                                    members.setFamilyLocationLatTmp(object.getDouble("tmpFamilyLocationLat") + "");
                                }
                                if (object.has("tmpFamilyLocationLon") && !object.isNull("tmpFamilyLocationLon")) {
                                    members.setFamilyLocationLonTmp(object.getDouble("tmpFamilyLocationLon") + "");
                                }
                                if (object.has("tmpFamilyLocationName") && !object.isNull("tmpFamilyLocationName")) {
                                    if (!object.getString("tmpFamilyLocationName").equals("") && object.getString("tmpFamilyLocationName") != null) {
                                        members.setFamilyLocationNameTmp(object.getString("tmpFamilyLocationName"));
                                    }
                                }
                                if (object.has("tmpFamilyLocationGPlace") && !object.isNull("tmpFamilyLocationGPlace")) {
                                    if (!object.getString("tmpFamilyLocationGPlace").equals("") && object.getString("tmpFamilyLocationGPlace") != null) {
                                        members.setFamilyLocationPlaceTmp(object.getString("tmpFamilyLocationGPlace"));
                                    }
                                }
                                //pastorData
                                if (object.has("tmpMemberSubmittedPastorName") && !object.isNull("tmpMemberSubmittedPastorName")) {
                                    if (!object.getString("tmpMemberSubmittedPastorName").equals("") && object.getString("tmpMemberSubmittedPastorName") != null) {
                                        members.setMemberSubmittedPastorNameTmp(object.getString("tmpMemberSubmittedPastorName"));
                                    }
                                }
                                if (object.has("tmpMemberSubmittedChurchName") && !object.isNull("tmpMemberSubmittedChurchName")) {
                                    if (!object.getString("tmpMemberSubmittedChurchName").equals("") && object.getString("tmpMemberSubmittedChurchName") != null) {
                                        members.setMemberSubmittedChurchNameTmp(object.getString("tmpMemberSubmittedChurchName"));
                                    }
                                }
                                if (object.has("tmpMemberSubmittedChurchLocation") && !object.isNull("tmpMemberSubmittedChurchLocation")) {
                                    if (!object.getString("tmpMemberSubmittedChurchLocation").equals("") && object.getString("tmpMemberSubmittedChurchLocation") != null) {
                                        members.setMemberSubmittedChurchLocationTmp(object.getString("tmpMemberSubmittedChurchLocation"));
                                    }
                                }
                                if (object.has("tmpMemberSubmittedChurchPhNumber") && !object.isNull("tmpMemberSubmittedChurchPhNumber")) {
                                    if (!object.getString("tmpMemberSubmittedChurchPhNumber").equals("") && object.getString("tmpMemberSubmittedChurchPhNumber") != null) {
                                        members.setMemberSubmittedChurchPhoneTmp(object.getString("tmpMemberSubmittedChurchPhNumber"));
                                    }
                                }
                                if (object.has("tmpPastorId") && !object.isNull("tmpPastorId")) {
                                    if (!object.getString("tmpPastorId").equals("") && object.getString("tmpPastorId") != null) {
                                        members.setEmployeeSelectedPastorIdTmp(object.getInt("tmpPastorId"));
                                    }
                                }
                                if (object.has("tmpNativePlaceLat") && !object.isNull("tmpNativePlaceLat")) {
                                    members.setNativePlaceLatTmp(object.getDouble("tmpNativePlaceLat") + "");
                                }
                                if (object.has("tmpNativePlaceLon") && !object.isNull("tmpNativePlaceLon")) {
                                    members.setNativePlaceLonTmp(object.getDouble("tmpNativePlaceLon") + "");
                                }
                                if (object.has("tmpNativePlaceName") && !object.isNull("tmpNativePlaceName")) {
                                    if (!object.getString("tmpNativePlaceName").equals("") && object.getString("tmpNativePlaceName") != null) {
                                        members.setNativePlaceNameTmp(object.getString("tmpNativePlaceName"));
                                    }
                                }
                                if (object.has("tmpNativePlaceGPlace") && !object.isNull("tmpNativePlaceGPlace")) {
                                    if (!object.getString("tmpNativePlaceGPlace").equals("") && object.getString("tmpNativePlaceGPlace") != null) {
                                        members.setNativePlaceTmp(object.getString("tmpNativePlaceGPlace"));
                                    }
                                }

                                if (object.has("tmpLocationLat") && !object.isNull("tmpLocationLat")) {
                                    members.setLocationLatTmp(object.getDouble("tmpLocationLat") + "");
                                }
                                if (object.has("tmpLocationLon") && !object.isNull("tmpLocationLon")) {
                                    members.setLocationLonTmp(object.getDouble("tmpLocationLon") + "");
                                }

                                if (object.has("tmpLocationName") && !object.isNull("tmpLocationName")) {
                                    if (!object.getString("tmpLocationName").equals("") && object.getString("tmpLocationName") != null) {
                                        members.setLocationNameTmp(object.getString("tmpLocationName"));
                                    }
                                }

                                // The key is read as tmLocationGPlace, so the server must use that
                                // spelling for the tmp location place to be filled.
                                if (object.has("tmLocationGPlace") && !object.isNull("tmLocationGPlace")) {
                                    if (!object.getString("tmLocationGPlace").equals("") && object.getString("tmLocationGPlace") != null) {
                                        members.setLocationPlaceTmp(object.getString("tmLocationGPlace"));
                                    }
                                }
                                if (object.has("tmpCurrentPin") && !object.isNull("tmpCurrentPin")) {
                                    if (!object.getString("tmpCurrentPin").equals("") && object.getString("tmpCurrentPin") != null) {
                                        members.setPinZipCodeTmp(object.getString("tmpCurrentPin"));
                                    }
                                }
                                if (object.has("tmpCurrentLandmark") && !object.isNull("tmpCurrentLandmark")) {
                                    if (!object.getString("tmpCurrentLandmark").equals("") && object.getString("tmpCurrentLandmark") != null) {
                                        members.setFlatBuildingNoTmp(object.getString("tmpCurrentLandmark"));
                                    }
                                }

                                if (object.has("tmpDiet") && !object.isNull("tmpDiet")) {
                                    members.setDietTmp(object.getInt("tmpDiet"));
                                }
                                if (object.has("tmpDrink") && !object.isNull("tmpDrink")) {
                                    members.setDrinkTmp(object.getInt("tmpDrink"));
                                }
                                if (object.has("tmpSmoke") && !object.isNull("tmpSmoke")) {
                                    members.setSmokingTmp(object.getInt("tmpSmoke"));
                                }
                                if (object.has("tmpAboutMe") && !object.isNull("tmpAboutMe")) {
                                    if (!object.getString("tmpAboutMe").equals("") && object.getString("tmpAboutMe") != null) {
                                        members.setAboutMeTmp(object.getString("tmpAboutMe"));
                                    }
                                }
                                // The birth place pair is read with the temp prefix rather than
                                // tmp.
                                if (object.has("tempBirthPlace") && !object.isNull("tempBirthPlace")) {
                                    if (!object.getString("tempBirthPlace").equals("") && object.getString("tempBirthPlace") != null) {
                                        members.setBirthLocationNameTmp(object.getString("tempBirthPlace"));
                                    }
                                }
                                if (object.has("tempBirthPlaceInfo") && !object.isNull("tempBirthPlaceInfo")) {
                                    if (!object.getString("tempBirthPlaceInfo").equals("") && object.getString("tempBirthPlaceInfo") != null) {
                                        members.setBirthLocationPlaceTmp(object.getString("tempBirthPlaceInfo"));
                                    }
                                }


                                // questionAnswers is required: getJSONArray throws if it is
                                // absent, which skips the UI update below and leaves the dialog
                                // open. An empty array leaves the questions list on members
                                // untouched.
                                JSONArray array = object.getJSONArray("questionAnswers");

                                Log.d(TAG, "onResponse: QA" + array.toString());
                                Log.d(TAG, "onResponse: QA" + str);
                                if (array.length() > 0) {
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject jsonObject1 = array.getJSONObject(j);

                                        Questions questions = new Questions();
                                        // question is optional for each entry. Without it the
                                        // Questions object keeps its defaults but is still added,
                                        // so questionsList stays aligned with the array index j
                                        // used by the logs.
                                        if (jsonObject1.has("question")) {
                                            JSONObject questionObject = jsonObject1.getJSONObject("question");
                                            questions.setQuestion(questionObject.getString("question"));
                                            questions.setId(questionObject.getInt("id"));
                                        }
                                        // The answer is first read as text so that empty strings
                                        // are skipped, then as an object. An answer without
                                        // answerInfo leaves the answer text and answer id unset.
                                        if (jsonObject1.has("answer") && !jsonObject1.isNull("answer")) {
                                            if (!jsonObject1.getString("answer").equals("")
                                                    && jsonObject1.getString("answer") != null) {
                                                JSONObject answerObject = jsonObject1.getJSONObject("answer");
                                                if (answerObject.has("answerInfo")) {
                                                    questions.setAnswer(answerObject.getJSONObject("answerInfo").getString("optionText"));
                                                    questions.setAnswerId(answerObject.getInt("id"));

                                                }
                                            }

                                        }
                                        questionsList.add(questions);
                                        Log.d(TAG, "onResponse: Q : " + questionsList.get(j).getQuestion());
                                        Log.d(TAG, "onResponse: A : " + questionsList.get(j).getAnswer());
                                    }
                                    members.setQuestionsList(questionsList);
                                    Log.d(TAG, "onResponse: 111111 " + members.getChildrenLivingStatus());
                                    Log.d(TAG, "onResponse:22222 " + members.getNoOfChildren());

                                }

                                // Parsing runs on the worker thread. This UI step dismisses the
                                // fetch dialog and only then builds the stepper, so each step is
                                // constructed with the filled record.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (members != null) {
                                            String name = members.getFirstName();
                                            if (members.getMiddleName() != null &&
                                                    !members.getMiddleName().equals(""))
                                                name += "  " + members.getMiddleName();
                                            name += "  " + members.getLastName();
                                        }
                                        progress.dismiss();
                                        setAdapter();
                                    }
                                });

                                // These logs run on the worker thread and may interleave with the
                                // UI runnable; they only read members.
                                Log.d(TAG, "onResponse: verify" + members.getIsPhotosVerified());
                                Log.d(TAG, "onResponse: verify" + members.getIsAnswersVerified());
                                Log.d(TAG, "onResponse: verify" + members.getIsBasicInfoVerified());
                                Log.d(TAG, "onResponse: verify" + members.getIsPastorVerified());

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
            } else {
                // Without a connection, the toast, dismissal and back navigation all happen at
                // once and no request is made.
                Toasty.warning(this, "Please Check Your Connection", Toast.LENGTH_LONG).show();
                progress.dismiss();
                onBackPressed();

            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a selection from the shared multi-list adapter to whichever LifeStyle picker is
     * active: the language picker when lanFlag is set, otherwise the hobbies picker when
     * hobbiesFlag is set. With neither flag set, or before setAdapter has assigned lifeStyle, the
     * call is dropped.
     */
    @Override
    public void selectedGroup(String text, String value, int position) {

        if (lifeStyle != null) {
            // lanFlag is checked first, so when both flags are set the language picker receives
            // the selection.
            if (lifeStyle.lanFlag) {
                if (lifeStyle.picker != null) {
                    lifeStyle.picker.selectedGroup(text, value, position);
                }

            } else {
                if (lifeStyle.hobbiesFlag) {
                    if (lifeStyle.hobbiesPicker != null) {
                        lifeStyle.hobbiesPicker.selectedGroup(text, value, position);
                    }
                }
            }
        }


    }

    /**
     * Passes the group map on by the same rule as selectedGroup, so both calls reach the same
     * picker for a given flag state. A null picker or a null lifeStyle drops the map without
     * error.
     */
    @Override
    public void setGroups(Map<String, String> groupings) {
        Log.d(TAG, "s0");
        if (lifeStyle != null) {
            Log.d(TAG, "s1");
            if (lifeStyle.lanFlag) {
                Log.d(TAG, "s2");
                if (lifeStyle.picker != null) {
                    Log.d(TAG, "s3");
                    lifeStyle.picker.setGroups(groupings);
                }

            } else {
                if (lifeStyle.hobbiesFlag) {
                    if (lifeStyle.hobbiesPicker != null) {
                        lifeStyle.hobbiesPicker.setGroups(groupings);
                    }
                }
            }
        }
    }
}
