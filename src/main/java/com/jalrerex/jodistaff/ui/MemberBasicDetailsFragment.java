/*
 * Shows one member's basic, contact, religious, education, lifestyle and family details as labels,
 * and next to each field a second "Tmp" label holding a pending value whenever it differs from the
 * stored one. The member record comes in through the one-argument constructor. onActivityCreated
 * reads an "id" argument, and only when it is positive does it bind the views and pull each
 * field's code-to-label table out of the "OPTIONS" JSON in shared preferences. It then calls
 * setData, which onResume and updateData call again. The host context must implement both listener
 * interfaces, and the approve button reports back through OnCallback.verifyMember.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are coded values (integers or strings) that setData turns into text through the
 * matching options table, with "--" shown when a code has no entry.
 */
public class MemberBasicDetailsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "MemberBasicDetailsFragment";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Read from the "id" argument. If the argument is missing, getInt returns 0, so no view is
     * bound and setData finds nothing to fill.
     */
    private int memId = 0;
    TextView salutation, firstName, middleName, lastName, bloodGroup, gender;
    TextView dateOfBirth, timeOfBirth, placeOfBirth;
    TextView primaryPhoneNumber, secondaryPhoneNumber, emailId, address, permissions;
    TextView denomination, subcast, religiousValues, education, college, collegeOther, occupation;
    TextView annualIncome, familyIncome, maritalStatus, noOfChildren, childrenLivingStatus, profileCreatedBy;
    TextView skinTone, height, weight, bodyType, disability, diet, drink, smoke, languagesKnown;
    TextView hobbies, label;
    TextView locationName;
    TextView locationAddress;
    TextView familyType,familyValues,fatherStatus,motherStatus;
    TextView NoOfSiblingBrothers, NoOfSiblingSisters;
    TextView  NoOfSiblingBrothersTmp, NoOfSiblingSistersTmp,familyTypeTmp,familyValuesTmp,fatherStatusTmp,motherStatusTmp;
    TextView familyLocation,nativePlace,familyLocationTmp,nativePlaceTmp;

    LinearLayout childrenLivingStatusContainer;

    //Temp details
    TextView firstNameTmp, salutationTmp, bloodGroupTmp, genderTmp, locationNameTmp;
    TextView dateOfBirthTmp, timeOfBirthTmp, placeOfBirthTmp;
    TextView collegeTmp, otherCollegeTmp, occupationTmp , noOfChildrenTmp;
    TextView annualIncomeTmp, familyIncomeTmp, maritalStatusTmp, childrenLivingStatusTmp, profileCreatedByTmp;
    TextView religiousValuesTmp, educationTmp;
    TextView middleNameTmp, lastNameTmp, primaryPhoneNumberTmp, secondaryPhoneNumberTmp, emailIdTmp, addressTmp, labelTmp;
    TextView denominationTmp, subcastTmp;
    TextView skinToneTmp, heightTmp, weightTmp, bodyTypeTmp, disabilityTmp, dietTmp, drinkTmp, smokeTmp,
            languagesKnownTmp, hobbiesTmp;
    TextView locationAddressTmp;


    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;

    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    private ImageView profileImage;

    /**
     * Raw JSON text stored under "OPTIONS". Each top-level key holds an object that maps option
     * codes to display labels.
     */
    String allOptions;

    /**
     * Set only by the one-argument constructor; newInstance leaves it null. Both setData and
     * onResume read it.
     */
    Members members;

    ZDBHelper dbHelper = new ZDBHelper();

    Gson gson = new Gson();

    //Variables for profile image
    boolean isFile, isPhotoSet;
    String imgUrlLocal = "";
    String picUrl;

    //Variables for resize Image upload
    int resizeWidth = 1024, resizeHeight = 1024;
    boolean isPastors = false;

    //Options variables
    JsonObject salutationOptions;
    JsonObject denominationOptions, subcastOptions, genderOptions, bloodGroupOptions, maritalStatusOptions;
    JsonObject noOfChildrenOptions, childrenLivingStatusOptions, profileCreatedByOptions, referenceByOptions;
    JsonObject religiousValuesOption;
    JsonObject educationOptions, occupationOptions;
    JsonObject annualIncomeOptions, familyIncomeOptions, heightOptions, weightOptions, bodyTypeOptions, disabilityOptions, dietOptions,
            skinToneOptions, drinkOptions, languagesOptions, hobbiesOptions;
    JsonObject NoOfSiblingBrothersOptions, NoOfSiblingSistersOptions,familyTypeOptions, familyValuesOptions, fatherStatusOptions, motherStatusOptions;


    /**
     * Both maps are built by jsonObjectToTreeMap, so they iterate in label order, not key order.
     * setData walks them to list the selected languages and hobbies alphabetically.
     */
    private TreeMap<String, String> languagesHashMap, hobbiesHashMap;


    /**
     * Found by id inside the memId > 0 block, so it stays null when that block is skipped. That is
     * why the click listener is attached only after a null check.
     */
    Button approveBtn;
    /**
     * Taken from the host context in onActivityCreated; the approve button's click handler calls
     * it.
     */
    OnCallback callback;

    public MemberBasicDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the member whose details are shown. The log call dereferences members, so passing null
     * throws here, before the fragment is used.
     */
    @SuppressLint("ValidFragment")
    public MemberBasicDetailsFragment(Members members ) {
        this.members = members;
        Log.d(TAG, "MemberBasicDetailsFragment:BIRTHPLACE "+members.getBirthLocationName()+" "+members.getBirthTime());
    }
    /**
     * Stores two strings under param1 and param2. It sets no "id" argument and no member, so a
     * fragment built only this way reads memId as 0 in onActivityCreated.
     */
    public static MemberBasicDetailsFragment newInstance(String param1, String param2) {
        MemberBasicDetailsFragment fragment = new MemberBasicDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the two optional string arguments if an arguments bundle exists. Neither value is
     * read anywhere else in this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Runs after onCreateView, so getView() already returns the inflated layout that the
     * findViewById calls below depend on. getArguments() must be non-null here, because it is read
     * without a check.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same private preferences file is opened again in onResume. The "OPTIONS" entry is
        // read from it further down.
        sharedPreferences = this.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        memId = getArguments().getInt("id");

        Database.initiate(getContext());

        // The host must implement OnCallback as well as the OnFragmentInteractionListener checked
        // in onAttach; otherwise this throws and the fragment fails to start.
        if (getContext() instanceof OnCallback) {
            callback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }


        // Views and option tables are bound only for a positive id. Everything in setData depends
        // on this block having run, and any exception from unbound views is caught and printed
        // there.
        if (memId > 0) {
            salutation = getView().findViewById(R.id.salutation_val);
            firstName = getView().findViewById(R.id.first_name_val);

            middleName = getView().findViewById(R.id.middle_name_val);
            lastName = getView().findViewById(R.id.last_name_val);


            gender = getView().findViewById(R.id.gender_val);

            bloodGroup = getView().findViewById(R.id.blood_group_val);

            dateOfBirth = getView().findViewById(R.id.date_of_birth_val);

            timeOfBirth = getView().findViewById(R.id.time_of_birth_val);

            placeOfBirth = getView().findViewById(R.id.place_of_birth_val);

            primaryPhoneNumber = getView().findViewById(R.id.primary_phone_number_val);

            secondaryPhoneNumber = getView().findViewById(R.id.sec_phone_number_val);

            emailId = getView().findViewById(R.id.email_id_val);

            address = getView().findViewById(R.id.address_val);

            label = getView().findViewById(R.id.label_val);

            locationName = getView().findViewById(R.id.location_val);

            locationAddress = getView().findViewById(R.id.location_address);

            profileImage = getView().findViewById(R.id.imageView);

            approveBtn = getView().findViewById(R.id.approve_button);

            denomination = getView().findViewById(R.id.denomination_val_member);

            subcast = getView().findViewById(R.id.subCastt_val_member);

            religiousValues = getView().findViewById(R.id.religious_value_val_member);

            education = getView().findViewById(R.id.education_val_member);

            college = getView().findViewById(R.id.college_val_member);

            collegeOther = getView().findViewById(R.id.other_college_val_member);

            occupation = getView().findViewById(R.id.occupation_val_member);

            annualIncome = getView().findViewById(R.id.annualIncome_val_member);

            familyIncome = getView().findViewById(R.id.family_income_val_member);

            maritalStatus = getView().findViewById(R.id.maritalStatus_val_member);

            noOfChildren = getView().findViewById(R.id.noOfChildren_val);

            childrenLivingStatus = getView().findViewById(R.id.children_living_status_val);

            profileCreatedBy = getView().findViewById(R.id.profileCreatedBy_val_member);

            childrenLivingStatusContainer = getView().findViewById(R.id.children_living_status_container);


            //DETAILS
            salutationTmp = getView().findViewById(R.id.salutation_val_tmp);
            firstNameTmp = getView().findViewById(R.id.first_name_val_tmp);
            middleNameTmp = getView().findViewById(R.id.middle_name_val_tmp);
            lastNameTmp = getView().findViewById(R.id.last_name_val_tmp);
            genderTmp = getView().findViewById(R.id.gender_val_tmp);
            bloodGroupTmp = getView().findViewById(R.id.blood_group_val_tmp);
            dateOfBirthTmp = getView().findViewById(R.id.date_of_birth_val_tmp);
            timeOfBirthTmp = getView().findViewById(R.id.time_of_birth_val_tmp);
            placeOfBirthTmp = getView().findViewById(R.id.place_of_birth_val_tmp);
            primaryPhoneNumberTmp = getView().findViewById(R.id.primary_phone_number_val_tmp);
            secondaryPhoneNumberTmp = getView().findViewById(R.id.sec_phone_number_val_tmp);
            emailIdTmp = getView().findViewById(R.id.email_id_val_tmp);
            addressTmp = getView().findViewById(R.id.address_val_tmp);
            labelTmp = getView().findViewById(R.id.label_val_tmp);
            locationNameTmp = getView().findViewById(R.id.location_val_tmp);
            locationAddressTmp = getView().findViewById(R.id.location_address_tmp);

            denominationTmp = getView().findViewById(R.id.denomination_val_member_tmp);
            subcastTmp = getView().findViewById(R.id.subCastt_val_member_tmp);
            religiousValuesTmp = getView().findViewById(R.id.religious_value_val_member_tmp);
            educationTmp = getView().findViewById(R.id.education_val_member_tmp);
            otherCollegeTmp = getView().findViewById(R.id.other_college_val_member_tmp);
            collegeTmp = getView().findViewById(R.id.college_val_member_tmp);
            occupationTmp = getView().findViewById(R.id.occupation_val_member_tmp);
            annualIncomeTmp = getView().findViewById(R.id.annualIncome_val_member_tmp);
            familyIncomeTmp = getView().findViewById(R.id.family_income_val_member_tmp);
            maritalStatusTmp = getView().findViewById(R.id.maritalStatus_val_member_tmp);
            noOfChildrenTmp = getView().findViewById(R.id.noOfChildren_val_tmp);
            childrenLivingStatusTmp = getView().findViewById(R.id.children_living_status_val_tmp);
            profileCreatedByTmp = getView().findViewById(R.id.profileCreatedBy_val_member_tmp);

            // This layout never shows the secondary number. setData also writes "--" and clears
            // the pending text for it.
            secondaryPhoneNumber.setVisibility(View.GONE);
            secondaryPhoneNumberTmp.setVisibility(View.GONE);

            height = getView().findViewById(R.id.height_val_member);

            weight = getView().findViewById(R.id.weight_val_member);

            bodyType = getView().findViewById(R.id.bodyType_val_member);

            skinTone = getView().findViewById(R.id.skinTone_val_member);

            disability = getView().findViewById(R.id.anyDisability_val_member);

            diet = getView().findViewById(R.id.diet_val_member);

            drink = getView().findViewById(R.id.drink_val_member);

            smoke = getView().findViewById(R.id.smoke_val_member);

            languagesKnown = getView().findViewById(R.id.languages_known_val_member);

            hobbies = getView().findViewById(R.id.hobbies_val_member);



            heightTmp = getView().findViewById(R.id.height_val_member_tmp);

            weightTmp = getView().findViewById(R.id.weight_val_member_tmp);

            bodyTypeTmp = getView().findViewById(R.id.bodyType_val_member_tmp);

            skinToneTmp = getView().findViewById(R.id.skinTone_val_member_tmp);

            disabilityTmp = getView().findViewById(R.id.anyDisability_val_member_tmp);

            dietTmp = getView().findViewById(R.id.diet_val_member_tmp);

            drinkTmp = getView().findViewById(R.id.drink_val_member_tmp);

            smokeTmp = getView().findViewById(R.id.smoke_val_member_tmp);

            languagesKnownTmp = getView().findViewById(R.id.languages_known_val_member_tmp);

            hobbiesTmp = getView().findViewById(R.id.hobbies_val_member_tmp);


            //Family Details
            NoOfSiblingBrothers = getView().findViewById(R.id.noOfSiblingsBrothers_val_member);
            NoOfSiblingSisters = getView().findViewById(R.id.noOfSiblingsSisters_val_member);
            familyType = getView().findViewById(R.id.familyType_val_member);
            familyValues = getView().findViewById(R.id.familyValues_val_member);
            fatherStatus = getView().findViewById(R.id.fatherStatus_val_member);
            motherStatus = getView().findViewById(R.id.motherStatus_val_member);
            familyLocation = getView().findViewById(R.id.familyLocation_val_member);
            nativePlace = getView().findViewById(R.id.nativePlace_val_member);


            NoOfSiblingBrothersTmp = getView().findViewById(R.id.noOfSiblingsBrothers_val_member_tmp);
            NoOfSiblingSistersTmp = getView().findViewById(R.id.noOfSiblingsSisters_val_member_tmp);
            familyTypeTmp = getView().findViewById(R.id.familyType_val_member_tmp);
            familyValuesTmp = getView().findViewById(R.id.familyValues_val_member_tmp);
            fatherStatusTmp = getView().findViewById(R.id.fatherStatus_val_member_tmp);
            motherStatusTmp = getView().findViewById(R.id.motherStatus_val_member_tmp);
            familyLocationTmp = getView().findViewById(R.id.familyLocation_val_member_tmp);
            nativePlaceTmp = getView().findViewById(R.id.nativePlace_val_member_tmp);


            // Falls back to an empty string when nothing is stored. Gson then yields no object,
            // and the getAsJsonObject calls below fail with an exception that nothing here
            // catches.
            allOptions = sharedPreferences.getString("OPTIONS", "");
            Log.d(TAG, "onActivityCreated: "+allOptions);

            // Each lookup below takes one named sub-object, for example {"1":"Mr"}, so a later
            // has("1") / get("1") turns a stored code into its label.
            JsonObject jsonObject = gson.fromJson(allOptions, JsonObject.class);

            salutationOptions = jsonObject.getAsJsonObject("salutation");
            denominationOptions = jsonObject.getAsJsonObject("denomination");
            subcastOptions = jsonObject.getAsJsonObject("subCast");
            religiousValuesOption = jsonObject.getAsJsonObject("religiousValues");
            genderOptions = jsonObject.getAsJsonObject("gender");
            bloodGroupOptions = jsonObject.getAsJsonObject("bloodGroup");
            maritalStatusOptions = jsonObject.getAsJsonObject("memberMaritalStatus");
            noOfChildrenOptions = jsonObject.getAsJsonObject("noOf");
            childrenLivingStatusOptions = jsonObject.getAsJsonObject("childrenLivingStatus");
            profileCreatedByOptions = jsonObject.getAsJsonObject("profileCreatedBy");
            referenceByOptions = jsonObject.getAsJsonObject("referenceBy");
            educationOptions = jsonObject.getAsJsonObject("education");
            occupationOptions = jsonObject.getAsJsonObject("occupation");
            annualIncomeOptions = jsonObject.getAsJsonObject("annualIncome");
            // Family income shares the annualIncome table, so both income fields use the same
            // code-to-label map.
            familyIncomeOptions = jsonObject.getAsJsonObject("annualIncome");
            heightOptions = jsonObject.getAsJsonObject("height");
            weightOptions = jsonObject.getAsJsonObject("weight");
            bodyTypeOptions = jsonObject.getAsJsonObject("bodyType");
            skinToneOptions = jsonObject.getAsJsonObject("skinTone");
            disabilityOptions = jsonObject.getAsJsonObject("disability");
            dietOptions = jsonObject.getAsJsonObject("diet");
            // Drink and smoke codes share the drinkSmoke table; setData uses drinkOptions for both
            // fields.
            drinkOptions = jsonObject.getAsJsonObject("drinkSmoke");
            languagesOptions = jsonObject.getAsJsonObject("languages");
            hobbiesOptions = jsonObject.getAsJsonObject("hobbies");
            Log.d(TAG, "onActivityCreated:"+drinkOptions.toString());


            // Sibling counts for brothers and sisters reuse the "noOf" table that the number of
            // children also uses.
            NoOfSiblingBrothersOptions = jsonObject.getAsJsonObject("noOf");
            NoOfSiblingSistersOptions = jsonObject.getAsJsonObject("noOf");
            familyTypeOptions = jsonObject.getAsJsonObject("familyType");
            familyValuesOptions = jsonObject.getAsJsonObject("familyValues");
            fatherStatusOptions = jsonObject.getAsJsonObject("fatherStatus");
            motherStatusOptions = jsonObject.getAsJsonObject("motherStatus");



            // If either table cannot be parsed, the exception is printed and the map stays null.
            // setData then fails when it reaches the languages section and stops there.
            try {
                languagesHashMap = jsonObjectToTreeMap(languagesOptions.toString());
                hobbiesHashMap = jsonObjectToTreeMap(hobbiesOptions.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fills every bound view from members. onResume calls setData again right after, so on
            // first display the fields are filled twice.
            setData();
        }
        // The button sends the basic-info verification endpoint and type 2 to the host. The host
        // handles the actual request.
        if (approveBtn != null) approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.verifyMember("members/verifyBasicInfo", 2);
            }
        });

    }

    /**
     * Parses an options object into key-to-label pairs and returns them reordered by label. For
     * example, {"2":"Hindi","1":"English"} comes back iterating English then Hindi. A malformed
     * string throws JSONException to the caller.
     */
    private TreeMap<String, String> jsonObjectToTreeMap(String jsonString) throws JSONException {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        JSONObject jsonObject = new JSONObject(jsonString);
        Iterator keysIterator = jsonObject.keys();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            treeMap.put(key, jsonObject.getString(key));
        }
        // The first TreeMap only collects the pairs; the returned map carries the value comparator
        // that decides the display order.
        return sortByValues(treeMap);
    }

    /**
     * Builds a TreeMap whose order comes from the values in the given map rather than from the
     * keys. The comparator looks each key up in the original map, so that map must stay unchanged
     * and hold every key that is inserted.
     */
    public static <K, V extends Comparable<V>> TreeMap<K, V> sortByValues(final Map<K, V> map) {
        Comparator<K> valueComparator = new Comparator<K>() {

            public int compare(K k1, K k2) {

                // Compares labels with the values' natural order; for strings this is
                // case-sensitive, so "Zulu" sorts before "apple".
                int compare = map.get(k1).compareTo(map.get(k2));
                // Returning 1 on a tie means two keys with the same label are both kept, placed
                // one after the other, instead of the second replacing the first.
                if (compare == 0) return 1;
                else return compare;
            }
        };
        // putAll inserts every entry through the comparator. Afterwards, iteration yields entries
        // in ascending value order.
        TreeMap<K, V> sortedByValues = new TreeMap<K, V>(valueComparator);
        sortedByValues.putAll(map);
        return sortedByValues;
    }

    /**
     * Inflates the member details layout without attaching it, because the fragment manager adds
     * the returned view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_member_basic_details, container, false);
    }

    /**
     * Forwards the URI to the host listener. After onDetach has cleared the listener, it does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast with a RuntimeException if the host does not implement
     * OnFragmentInteractionListener. Attach happens before onActivityCreated, so this check comes
     * before the OnCallback check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dropping the host reference means onButtonPressed cannot reach a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a URI from onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Writes each stored value into its label and decides, field by field, whether the pending
     * "Tmp" label is shown. The usual rule: a pending code that is in the options table and
     * differs from the stored code is shown; an unknown one is hidden; a matching one leaves the
     * view as it was. The whole body is wrapped in one catch, so the first exception stops every
     * field after it.
     */
    private void setData() {

        try {
            String arg;

            //APPROVE BUTTON
            if (members.getIsBasicInfoVerified() > 0) {
                // A verified member gets no button; an unverified one gets the label "Verify Basic
                // Information" in black.
                approveBtn.setVisibility(View.GONE);
            } else {
                approveBtn.setText("Verify Basic Information");
                approveBtn.setTextColor(Color.BLACK);
            }


            //SALUTATION
            arg = members.getSalutation();
            // Salutation is read as a string code. When the code is not in the table, the raw code
            // itself is shown instead of "--".
            String salutationString = members.getSalutationTmp();
            // has() is called with the code before any null check. A null code is not reported as
            // an exception here; it simply falls through to the raw-text branch.
            if (salutationOptions.has(arg)) {
                salutation.setText(salutationOptions.get(arg).getAsString());
            } else {
                salutation.setText(arg);
            }

            // Example: stored "1", pending "2", both in the table. The strings differ, so the
            // label for "2" is shown. If pending were "1", the pending view would keep its layout
            // visibility.
            if (salutationOptions.has(salutationString)) {
                if (!salutationString.equals(arg)) {
                    salutationTmp.setVisibility(View.VISIBLE);
                    salutationTmp.setText(salutationOptions.get(salutationString).getAsString());
                }
            } else {
                // An unknown pending salutation is hidden, but its raw code is still written into
                // the hidden view.
                salutationTmp.setVisibility(View.GONE);
                salutationTmp.setText(salutationString);

            }


            //FIRST NAME
            firstName.setText(members.getFirstName());

            // Blank or whitespace-only pending first names hide the pending view. The check trims,
            // but the comparison on the next line uses the untrimmed values.
            if (!members.getFirstNameTmp().trim().equals("")) {
                // Only a pending name that differs is shown. An equal one leaves visibility as the
                // layout defines it.
                if (!members.getFirstNameTmp().equals(members.getFirstName())) {
                    firstNameTmp.setVisibility(View.VISIBLE);
                    firstNameTmp.setText(members.getFirstNameTmp());
                }
            } else {
                firstNameTmp.setVisibility(View.GONE);

            }


            //MIDDLE NAME
            if (!members.getMiddleName().trim().equals("")) {
                // The literal text "null" is treated the same as an empty middle name, so both
                // show "--".
                if (!members.getMiddleName().trim().equals("null")) {
                    middleName.setText(members.getMiddleName().trim());
                } else {
                    middleName.setText("--");
                }
            } else {
                middleName.setText("--");
            }


            // A pending middle name of "null" clears the text but does not change visibility. A
            // blank one hides the view outright.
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


            //LAST NAME
            lastName.setText(members.getLastName());

            if (!members.getLastNameTmp().trim().equals("")) {
                if (!members.getLastNameTmp().equals(members.getLastName())) {
                    lastNameTmp.setVisibility(View.VISIBLE);
                    lastNameTmp.setText(members.getLastNameTmp());
                }
            } else {
                lastNameTmp.setVisibility(View.GONE);

            }

            //Gender
            arg = String.valueOf(members.getGender());
            // Coded fields are converted with String.valueOf, because the option tables are keyed
            // by strings: code 1 becomes "1" before the lookup.
            String genderString = String.valueOf(members.getGenderTmp());

            // Gender codes missing from the table, including a code that became the text "null",
            // show "--".
            if (genderOptions.has(arg)) {
                gender.setText(genderOptions.get(arg).getAsString());
            } else {
                gender.setText("--");
            }
            // Same show-if-different rule. For example, stored "1" with pending "2" shows the
            // label for "2"; pending "1" changes nothing.
            if (genderOptions.has(genderString)) {
                if (!genderString.equals(arg)) {
                    genderTmp.setVisibility(View.VISIBLE);
                    genderTmp.setText(genderOptions.get(genderString).getAsString());
                }
            } else {
                genderTmp.setVisibility(View.GONE);
                genderTmp.setText("");
            }



            //RELIGIOUS VALUES
            arg = String.valueOf(members.getReligiousValues());
            // Religious values use the same lookup and show-if-different rule as gender.
            String rValString = String.valueOf(members.getReligiousValuesTmp());
            if (religiousValuesOption.has(arg)) {
                religiousValues.setText(religiousValuesOption.get(arg).getAsString());
            } else {
                religiousValues.setText("--");
            }
            if (religiousValuesOption.has(rValString)) {
                if (!rValString.equals(arg)) {
                    religiousValuesTmp.setVisibility(View.VISIBLE);
                    religiousValuesTmp.setText(religiousValuesOption.get(rValString).getAsString());
                }
            } else {
                religiousValuesTmp.setVisibility(View.GONE);
                religiousValuesTmp.setText("");
            }




            //BLOOD GROUP
            arg = String.valueOf(members.getBloodGroup());
            String bloodGrpString = String.valueOf(members.getBloodGroupTmp());
            if (bloodGroupOptions.has(arg)) {
                bloodGroup.setText(bloodGroupOptions.get(arg).getAsString());
            } else {
                bloodGroup.setText("--");
            }
            if (bloodGroupOptions.has(bloodGrpString)) {
                if (!bloodGrpString.equals(arg)) {
                    bloodGroupTmp.setVisibility(View.VISIBLE);
                    bloodGroupTmp.setText(bloodGroupOptions.get(bloodGrpString).getAsString());
                }
            } else {
                bloodGroupTmp.setVisibility(View.GONE);
                bloodGroupTmp.setText("");
            }

            //MEMBER-EMAIL
            if (!members.getMemberEmail().equals("")) {
                // An empty email or the text "null" (after trimming) shows "--"; any other value
                // is shown trimmed.
                if (!members.getMemberEmail().trim().equals("null")) {
                    emailId.setText(members.getMemberEmail().trim());
                } else {
                    emailId.setText("--");
                }
            } else {
                emailId.setText("--");
            }


            // The pending email is compared untrimmed against the stored email. A value that
            // differs only by spaces is still shown as pending.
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

            //DATE OF BIRTH
            dateOfBirth.setText(CommonHelper.formatDate(members.getDateofBirth()));

            // Raw date strings are compared before formatting. Both the stored and the pending
            // date go through CommonHelper.formatDate for display.
            if (!members.getDateofBirthTmp().trim().equals("")) {
                if (!members.getDateofBirthTmp().equals(members.getDateofBirth())) {
                    dateOfBirthTmp.setVisibility(View.VISIBLE);
                    dateOfBirthTmp.setText(CommonHelper.formatDate(members.getDateofBirthTmp()));
                }
            } else {
                dateOfBirthTmp.setVisibility(View.GONE);
            }


            //BIRTH TIME
            String time = CommonHelper.formatOnlyTime(members.getBirthTime());
            // Both times are formatted first, so the comparison below works on display text. Two
            // raw values that format to the same time count as equal.
            String timeTmp = CommonHelper.formatOnlyTime(members.getBirthTimeTmp());
            timeOfBirth.setText(time);
            // The blank check uses the raw pending time; the difference check uses the formatted
            // strings computed above.
            if (!members.getBirthTimeTmp().trim().equals("")) {
                if (!time.equals(timeTmp)) {
                    timeOfBirthTmp.setVisibility(View.VISIBLE);
                    timeOfBirthTmp.setText(timeTmp);
                }
            } else {
                timeOfBirthTmp.setVisibility(View.GONE);
            }


            //BIRTH LOCATION
            placeOfBirth.setText(members.getBirthLocationName());

            // The pending birthplace is shown only when it is non-blank and differs from the
            // stored name. A blank one hides the view.
            if (!members.getBirthLocationNameTmp().trim().equals("")) {
                if (!members.getBirthLocationNameTmp().equals(members.getBirthLocationName())) {
                    Log.d(TAG, "setData:PLACEOFBIRTHIF " + members.getBirthLocationNameTmp());
                    placeOfBirthTmp.setVisibility(View.VISIBLE);
                    placeOfBirthTmp.setText(members.getBirthLocationNameTmp());
                }
            } else {
                Log.d(TAG, "setData:PLACEOFBIRTHELSE " + members.getBirthLocationNameTmp());
                placeOfBirthTmp.setVisibility(View.GONE);
            }


            //MEMBER PHONE NUMBERS
            String primaryNumber = CommonHelper.formatPhoneNumber(members.getMemberMobileNumber(), members.getCountryCodeMobile());
            // Each number is formatted together with its own country code. A change in either part
            // alone makes the formatted strings differ.
            String primaryNumberTmp = CommonHelper.formatPhoneNumber(members.getMemberMobileNumberTmp(), members.getCountryCodeTmp());
            Log.d(TAG, "setData:COUNTRYCODE"+members.getMemberMobileNumber());
            // A null pending number hides the pending view. Any non-null one is shown if its
            // formatted form differs from the stored number's.
            if (!(members.getMemberMobileNumberTmp() == null)) {
                if (!primaryNumber.equals(primaryNumberTmp)) {
                    primaryPhoneNumberTmp.setVisibility(View.VISIBLE);
                    primaryPhoneNumberTmp.setText("" + primaryNumberTmp);
                }
            } else {
                primaryPhoneNumberTmp.setVisibility(View.GONE);
            }
            primaryPhoneNumber.setText("" + primaryNumber);


            // Fixed placeholder values, since the views above are hidden in onActivityCreated
            // anyway.
            secondaryPhoneNumber.setText("--");
            secondaryPhoneNumberTmp.setVisibility(View.GONE);
            secondaryPhoneNumberTmp.setText("");


            //Address
            if (members.getLocationName().trim().equals("")) {
                // An empty or "null" location name shows "--". Otherwise the place JSON is
                // consulted.
                address.setText("--");
            } else if (members.getLocationName().trim().equals("null")) {
                address.setText("--");
            } else {
                // The place JSON has to carry all three of country, state and city for the long
                // form. For example, name A with city B, state C and country D shows "A,B,C,D".
                try {
                    JSONObject jObject = new JSONObject(members.getLocationPlace());
                    if (jObject.has("country") && jObject.has("state") && jObject.has("city")) {
                        address.setText(members.getLocationName() + "," + jObject.getString("city") + "," + jObject.getString("state") + "," + jObject.getString("country"));
                    } else {
                        address.setText(members.getLocationName());
                    }

                } catch (JSONException e) {
                    // A malformed place string is only printed. The address view keeps whatever
                    // text it had before.
                    e.printStackTrace();
                }
            }

            // A blank pending location hides its view, while "null" only clears the text.
            // Otherwise the pending view is shown when the name differs.
            if (members.getLocationNameTmp().trim().equals("")) {
                addressTmp.setVisibility(View.GONE);
                addressTmp.setText("");
            } else if (members.getLocationNameTmp().trim().equals("null")) {
                addressTmp.setText("");
            } else {
                // Only the location names are compared. A change that exists only in the place
                // JSON does not make the pending view appear.
                if (!members.getLocationNameTmp().equals(members.getLocationName())) {
                    addressTmp.setVisibility(View.VISIBLE);

                    // Same A,B,C,D formatting as the stored address, but built from the pending
                    // name and pending place JSON.
                    try {
                        JSONObject jObject = new JSONObject(members.getLocationPlaceTmp());
                        if (jObject.has("country") && jObject.has("state") && jObject.has("city")) {
                            addressTmp.setText(members.getLocationNameTmp() + "," + jObject.getString("city") + "," + jObject.getString("state") + "," + jObject.getString("country"));
                        } else {
                            addressTmp.setText(members.getLocationNameTmp());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            // The label field always shows "--", and its pending view is always hidden.
            label.setText("--");
            labelTmp.setVisibility(View.GONE);
            labelTmp.setText("");


            //Marital Status
            arg = String.valueOf(members.getMaritalStatus());
            // Marital status follows the standard lookup and show-if-different pattern, with "--"
            // for unknown codes.
            String maritalStatusString = String.valueOf(members.getMaritalStatusTmp());

            if (maritalStatusOptions.has(arg)) {
                maritalStatus.setText(maritalStatusOptions.get(arg).getAsString());
            } else {
                maritalStatus.setText("--");
            }
            if (maritalStatusOptions.has(maritalStatusString)) {
                if (!maritalStatusString.equals(arg)) {
                    maritalStatusTmp.setVisibility(View.VISIBLE);
                    maritalStatusTmp.setText(maritalStatusOptions.get(maritalStatusString).getAsString());
                }
            } else {
                maritalStatusTmp.setVisibility(View.GONE);
                maritalStatusTmp.setText("");
            }

            //NUMBER OF CHILDREN
            arg = String.valueOf(members.getNoOfChildren());
            // The stored children code is kept in arg until the pending comparison after the
            // living-status block. Nothing in between may reassign arg.
            Log.d(TAG, "setData:memobj "+members.getNoOfChildren());
            String noOfChildString = String.valueOf(members.getNoOfChildrenTmp());
            Log.d(TAG, "setData:NOOFCHILD-OPTIONS" +noOfChildrenOptions.toString());
            Log.d(TAG, "setData:NOOFCHILD-id" +arg);
            // Example: with the table {"0":"None","1":"One"}, a stored code 1 displays "One"; a
            // code not in the table displays "--".
            if (noOfChildrenOptions.has(arg)) {
                noOfChildren.setText(noOfChildrenOptions.get(arg).getAsString());
            } else {
                noOfChildren.setText("--");
            }

            //Child living status
            String childLiving = String.valueOf(members.getChildrenLivingStatus());
            // The pending living status is compared against the stored one below, in the same way
            // as the other coded fields.
            String childLivingString = String.valueOf(members.getChildrenLivingStatusTmp());
            Log.d(TAG, "setDataCHILDRENLIVING: " + childLiving);

            // A recognised living-status code reveals the whole container. An unknown code hides
            // it along with its "--" text.
            if (childrenLivingStatusOptions.has(childLiving)) {
                //Hide show details based on children
                childrenLivingStatusContainer.setVisibility(View.VISIBLE);

                childrenLivingStatus.setText(childrenLivingStatusOptions.get(childLiving).getAsString());
            } else {
                childrenLivingStatusContainer.setVisibility(View.GONE);
                childrenLivingStatus.setText("--");
            }
            // The pending living status follows the show-if-different rule. An unknown one hides
            // only the pending label, not the container.
            if (childrenLivingStatusOptions.has(childLivingString)) {
                if (!childLiving.equals(childLivingString)) {
                    childrenLivingStatusTmp.setVisibility(View.VISIBLE);
                    childrenLivingStatusTmp.setText(childrenLivingStatusOptions.get(childLivingString).getAsString());
                }
            } else {
                childrenLivingStatusTmp.setVisibility(View.GONE);

            }
            // arg still holds the stored children code from before the living-status block, which
            // is why this comparison against noOfChildString is valid.
            if (noOfChildrenOptions.has(noOfChildString)) {
                if (!arg.equals(noOfChildString)) {
                    noOfChildrenTmp.setVisibility(View.VISIBLE);
                    noOfChildrenTmp.setText(noOfChildrenOptions.get(noOfChildString).getAsString());
                }
            } else {
                noOfChildrenTmp.setVisibility(View.GONE);
                noOfChildrenTmp.setText("");
            }

            //Profile created by
            arg = String.valueOf(members.getProfileCreatedBy());
            // Profile-created-by follows the standard pattern; the pending code is compared
            // against the stored string in arg.
            if (profileCreatedByOptions.has(arg)) {
                profileCreatedBy.setText(profileCreatedByOptions.get(arg).getAsString());
            } else {
                profileCreatedBy.setText("--");
            }

            // arg still holds the stored profile-created-by code here, so the pending value is
            // compared against it directly.
            String profileCreatedByString = String.valueOf(members.getProfileCreatedByTmp());
            if (profileCreatedByOptions.has(profileCreatedByString)) {
                if (!arg.equals(profileCreatedByString)) {
                    profileCreatedByTmp.setVisibility(View.VISIBLE);
                    profileCreatedByTmp.setText(profileCreatedByOptions.get(profileCreatedByString).getAsString());
                }
            } else {
                profileCreatedByTmp.setVisibility(View.GONE);
                profileCreatedByTmp.setText("");
            }


            //Denomination
            arg = String.valueOf(members.getDenomination());
            // From here on arg is reused, first for the stored code and then for the pending one.
            // The comparison therefore recomputes the stored string with String.valueOf.
            if (denominationOptions.has(arg)) {
                denomination.setText(denominationOptions.get(arg).getAsString());
            } else {
                denomination.setText("--");
            }
            // arg now holds the pending denomination, replacing the stored code that the display
            // line above used.
            arg = String.valueOf(members.getDenominationTmp());
            Log.d(TAG, "setData: "+arg);

            // A pending denomination is shown only if it is known and differs from String.valueOf
            // of the stored code.
            if (denominationOptions.has(arg)) {
                    if (!arg.equals(String.valueOf(members.getDenomination()))) {
                        denominationTmp.setVisibility(View.VISIBLE);
                        denominationTmp.setText(denominationOptions.get(arg).getAsString());
                    }
            } else {
                denominationTmp.setVisibility(View.GONE);
                    denominationTmp.setText("");
            }


            //SubCast
            arg = String.valueOf(members.getSubCast());
            // Subcast uses the same two-step reuse of arg as denomination.
            if (subcastOptions.has(arg)) {
                subcast.setText(subcastOptions.get(arg).getAsString());
            } else {
                subcast.setText("--");
            }
            arg = String.valueOf(members.getSubCastTmp());
            if (subcastOptions.has(arg)) {
                    if (!arg.equals(String.valueOf(members.getSubCast()))) {
                        subcastTmp.setVisibility(View.VISIBLE);
                        subcastTmp.setText(subcastOptions.get(arg).getAsString());
                    }
            } else {
                subcastTmp.setVisibility(View.GONE);
                    subcastTmp.setText("");
            }


            //Education
            arg = String.valueOf(members.getEducationdtls());
            Log.d(TAG, "setData: "+members.getEducationdtls());
            // Education uses the same two-step reuse of arg. The stored code is logged before the
            // lookup.
            if (educationOptions.has(arg)) {
                education.setText(educationOptions.get(arg).getAsString());
            } else {
                education.setText("--");
            }
            arg = String.valueOf(members.getEducationdtlsTmp());
            if (educationOptions.has(arg)) {
                    if (!arg.equals(String.valueOf(members.getEducationdtls()))) {
                        educationTmp.setVisibility(View.VISIBLE);
                        educationTmp.setText(educationOptions.get(arg).getAsString());
                    }
            } else {
                educationTmp.setVisibility(View.GONE);
                    educationTmp.setText("");
            }


            // collegeOther shows the college value, and college shows its label field. Each falls
            // back to "--" when empty.
            if (!members.getCollege().equals("")) {
                collegeOther.setText("" + members.getCollege());
            } else {
                collegeOther.setText("--");
            }
            // This label field is read without a null check.
            if (!members.getCollegeLable().equals("")) {
                college.setText("" + members.getCollegeLable());
            } else {
                college.setText("--");
            }
            // The pending college value feeds two views: the other-college pending view and the
            // college pending view.
            if (!members.getCollegeTmp().equals("")) {
                if (!members.getCollegeTmp().equals(members.getCollege())) {
                    otherCollegeTmp.setVisibility(View.VISIBLE);
                    otherCollegeTmp.setText("" + members.getCollegeTmp());
                }
            } else {
                otherCollegeTmp.setVisibility(View.GONE);
                    otherCollegeTmp.setText("");
            }
            // Same test as the block above, so both pending college views are always shown or
            // hidden together and carry the same text.
            if (!members.getCollegeTmp().equals("")) {
                if (!members.getCollegeTmp().equals(members.getCollege())) {
                    collegeTmp.setVisibility(View.VISIBLE);
                    collegeTmp.setText("" + members.getCollegeTmp());
                }
            } else {
                collegeTmp.setVisibility(View.GONE);
                collegeTmp.setText("");
            }



            //Occupation
            arg = String.valueOf(members.getOccupation());
            // Occupation, annual income and family income all follow the reuse-arg pattern. Family
            // income looks up the annualIncome table.
            if (occupationOptions.has(arg)) {
                occupation.setText(occupationOptions.get(arg).getAsString());
            } else {
                occupation.setText("--");
            }
            arg = String.valueOf(members.getOccupationTmp());
            if (occupationOptions.has(arg)) {
                    if (!arg.equals(String.valueOf(members.getOccupation()))) {
                        occupationTmp.setVisibility(View.VISIBLE);
                        occupationTmp.setText(occupationOptions.get(arg).getAsString());
                    }
            } else {
                    occupationTmp.setVisibility(View.GONE);
                    occupationTmp.setText("");
            }
            //Annual Income
            arg = String.valueOf(members.getAnnualIncome());
            // Income codes map through the annualIncome table, for example code "3" to whatever
            // label that table stores under "3".
            if (annualIncomeOptions.has(arg)) {
                annualIncome.setText(annualIncomeOptions.get(arg).getAsString());
            } else {
                annualIncome.setText("--");
            }
            arg = String.valueOf(members.getAnnualIncomeTmp());
            if (annualIncomeOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getAnnualIncome()))) {
                    annualIncomeTmp.setVisibility(View.VISIBLE);
                    annualIncomeTmp.setText(annualIncomeOptions.get(arg).getAsString());
                }
            } else {
                annualIncomeTmp.setVisibility(View.GONE);
                annualIncomeTmp.setText("");
            }


            //Family Annual Income
            arg = String.valueOf(members.getFamilyIncome());
            // familyIncomeOptions is the same annualIncome table, so family and personal income
            // codes share labels.
            if (familyIncomeOptions.has(arg)) {
                familyIncome.setText(familyIncomeOptions.get(arg).getAsString());
            } else {
                familyIncome.setText("--");
            }
            arg = String.valueOf(members.getFamilyIncomeTmp());
            if (familyIncomeOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getFamilyIncome()))) {
                    familyIncomeTmp.setVisibility(View.VISIBLE);
                    familyIncomeTmp.setText(familyIncomeOptions.get(arg).getAsString());
                }
            } else {
                familyIncomeTmp.setVisibility(View.GONE);
                familyIncomeTmp.setText("");
            }


            //Weight
            arg = String.valueOf(members.getWeight());
            // Stored lifestyle values are all filled first; their pending counterparts follow in a
            // separate block further down.
            if (weightOptions.has(arg)) {
                weight.setText(weightOptions.get(arg).getAsString());
            } else {
                weight.setText("--");
            }
            //Height
            arg = String.valueOf(members.getHeight());
            // Height is the one lookup here that falls back to the raw code instead of "--" when
            // the code is not in the table.
            if (heightOptions.has(arg)) {
                height.setText(heightOptions.get(arg).getAsString());
            } else {
                // Prefixing with "" keeps this a String; a code of 170 with no table entry is
                // shown as "170".
                height.setText(""+arg);
            }
            //BodyType
            arg = String.valueOf(members.getBodyType());
            if (bodyTypeOptions.has(arg)) {
                bodyType.setText(bodyTypeOptions.get(arg).getAsString());
            } else {
                bodyType.setText("--");
            }
            //SkinTone
            arg = String.valueOf(members.getSkinTone());
            if (skinToneOptions.has(arg)) {
                skinTone.setText(skinToneOptions.get(arg).getAsString());
            } else {
                skinTone.setText("--");
            }
            //Disability
            arg = String.valueOf(members.getDisability());
            if (disabilityOptions.has(arg)) {
                disability.setText(disabilityOptions.get(arg).getAsString());
            } else {
                disability.setText("--");
            }
            //Diet
            arg = String.valueOf(members.getDiet());
            if (dietOptions.has(arg)) {
                diet.setText(dietOptions.get(arg).getAsString());
            } else {
                diet.setText("--");
            }
            //Drink
            arg = String.valueOf(members.getDrink());
            if (drinkOptions.has(arg)) {
                drink.setText(drinkOptions.get(arg).getAsString());
            } else {
                drink.setText("--");
            }
            //Smoke
            arg = String.valueOf(members.getSmoking());
            // Smoking codes are looked up in the same drinkSmoke table as drink.
            if (drinkOptions.has(arg)) {
                smoke.setText(drinkOptions.get(arg).getAsString());
            } else {
                smoke.setText("--");
            }


            // From here each pending lifestyle code is checked against the table and compared with
            // String.valueOf of its stored counterpart.
            arg = String.valueOf(members.getWeightTmp());
            if (weightOptions.has(arg)) {
                    if (!arg.equals(String.valueOf(members.getWeight()))) {
                        weightTmp.setVisibility(View.VISIBLE);
                        weightTmp.setText(weightOptions.get(arg).getAsString());
                    }
            } else {
                    weightTmp.setVisibility(View.GONE);
                    weightTmp.setText("");
            }
            arg = String.valueOf(members.getHeightTmp());
            if (heightOptions.has(arg)) {
                    if (!arg.equals(String.valueOf(members.getHeight()))) {
                        heightTmp.setVisibility(View.VISIBLE);
                        heightTmp.setText(heightOptions.get(arg).getAsString());
                    }
            } else {
                heightTmp.setVisibility(View.GONE);
                    heightTmp.setText("");
            }
            arg = String.valueOf(members.getBodyTypeTmp());
            if (bodyTypeOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getBodyType()))) {
                    bodyTypeTmp.setVisibility(View.VISIBLE);
                    bodyTypeTmp.setText(bodyTypeOptions.get(arg).getAsString());
                }
            } else {
                bodyTypeTmp.setVisibility(View.GONE);
                bodyTypeTmp.setText("");
            }
            arg = String.valueOf(members.getSkinToneTmp());
            if (skinToneOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getSkinTone()))) {
                    skinToneTmp.setVisibility(View.VISIBLE);
                    skinToneTmp.setText(skinToneOptions.get(arg).getAsString());
                }
            } else {
                skinToneTmp.setVisibility(View.GONE);
                skinToneTmp.setText("");
            }
            arg = String.valueOf(members.getDisabilityTmp());
            Log.d(TAG, "setData:disability" +arg);
            // A pending disability code of "0" is always hidden, even when the table has an entry
            // for "0".
            if (disabilityOptions.has(arg)&& !arg.equals("0")) {
                if (!arg.equals(String.valueOf(members.getDisability()))) {
                    disabilityTmp.setVisibility(View.VISIBLE);
                    disabilityTmp.setText(disabilityOptions.get(arg).getAsString());
                }
            } else {
                disabilityTmp.setVisibility(View.GONE);
                disabilityTmp.setText("");
            }
            arg = String.valueOf(members.getDietTmp());
            if (dietOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getDiet()))) {
                    dietTmp.setVisibility(View.VISIBLE);
                    dietTmp.setText(dietOptions.get(arg).getAsString());
                }
            } else {
                dietTmp.setVisibility(View.GONE);
                dietTmp.setText("");
            }

            arg = String.valueOf(members.getDrinkTmp());
            if (drinkOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getDrink()))) {
                    drinkTmp.setVisibility(View.VISIBLE);
                    drinkTmp.setText(drinkOptions.get(arg).getAsString());
                }
            } else {
                drinkTmp.setVisibility(View.GONE);
                drinkTmp.setText("");
            }
            arg = String.valueOf(members.getSmokingTmp());
            // The pending smoking code also uses the drinkSmoke table, matching the stored smoking
            // lookup.
            if (drinkOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getSmoking()))) {
                    smokeTmp.setVisibility(View.VISIBLE);
                    smokeTmp.setText(drinkOptions.get(arg).getAsString());
                }
            } else {
                smokeTmp.setVisibility(View.GONE);
                smokeTmp.setText("");
            }

            // Languages jsonobject
            JSONObject langJSONobject = gson.fromJson(members.getLanguagesKnownValue(), JSONObject.class);
            // Only the keys of the member's language object are used. They are taken as the
            // selected language codes; their values are ignored.
            Iterator keys = langJSONobject.keys();
            ArrayList<String> langArray = new ArrayList<>();
            while (keys.hasNext()) {
                langArray.add((String) keys.next());
            }
            Log.d(TAG, "setData:LANGUAGE " + langArray.toString());
            Log.d(TAG, "setData:LANGUAGE1 " + languagesHashMap.toString());
            // Join the names of the known languages, in value order
            String val = "";
            int pos = 0;
            // Walking the label-sorted map, not the member's list, makes the result come out in
            // alphabetical label order.
            Iterator<Map.Entry<String, String>> itLang = languagesHashMap.entrySet().iterator();
            while (itLang.hasNext()) {
                Map.Entry<String, String> entryMain = itLang.next();
                String key = entryMain.getKey();
                String value = entryMain.getValue();

                // Example: with {"1":"English","2":"Hindi","3":"Tamil"} and selected keys 3 and 1,
                // the result is "English, Tamil". Codes not in the table are dropped.
                if (langArray.contains(key)) {
                    // pos counts the labels already added, so only the first label goes in without
                    // a leading ", ".
                    if (pos == 0) {
                        val = val + entryMain.getValue();
                    } else {
                        val = val + ", " + entryMain.getValue();
                    }
                    pos++;
                }
            }


            languagesKnown.setText(val);
            Log.d("bello", "" + members.getLanguagesKnown());

            // Hobbies jsonobject
            JSONObject hobbiesJSONobject = gson.fromJson(members.getHobbiesValue(), JSONObject.class);
            // Hobbies are built the same way as languages: the keys of the member's hobby object
            // are the selected codes.
            Iterator hobbiesIterator = hobbiesJSONobject.keys();
            ArrayList<String> hobbies1Array = new ArrayList<>();
            while (hobbiesIterator.hasNext()) {
                hobbies1Array.add((String) hobbiesIterator.next());
            }
            // Join the names of the hobbies, in value order
            String value = "";
            int pos1 = 0;
            // Iterates hobbiesHashMap in label order and joins the labels of the selected hobby
            // codes with ", ".
            Iterator<Map.Entry<String, String>> itHobby = hobbiesHashMap.entrySet().iterator();
            while (itHobby.hasNext()) {
                Map.Entry<String, String> entryMain = itHobby.next();
                String key = entryMain.getKey();
                String value1 = entryMain.getValue();

                if (hobbies1Array.contains(key)) {
                    if (pos1 == 0) {
                        value = value + entryMain.getValue();
                    } else {
                        value = value + ", " + entryMain.getValue();
                    }
                    pos1++;
                }
            }
            hobbies.setText(value);

            // The pending languages value is looked up as a single code in the languages table,
            // not as a set of selected keys.
            arg = String.valueOf(members.getLanguagesKnownTmp());
            // It is shown only when the pending code is a table key and differs from
            // String.valueOf of the stored languages value.
            if (languagesOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getLanguagesKnown()))) {
                    languagesKnownTmp.setVisibility(View.VISIBLE);
                    languagesKnownTmp.setText(languagesOptions.get(arg).getAsString());
                }
            } else {
                languagesKnownTmp.setVisibility(View.GONE);
                languagesKnownTmp.setText("");
            }

            arg = String.valueOf(members.getHobbiesTmp());
            if (hobbiesOptions.has(arg)) {
                if (!arg.equals(String.valueOf(members.getHobbies()))) {
                    hobbiesTmp.setVisibility(View.VISIBLE);
                    hobbiesTmp.setText(hobbiesOptions.get(arg).getAsString());
                }
            } else {
                hobbiesTmp.setVisibility(View.GONE);
                hobbiesTmp.setText("");

            }

            //Family Details
            arg = members.getNoOfSiblingsBrother();
            // Sibling counts are read as strings and passed to has() directly, without
            // String.valueOf.
            if (NoOfSiblingBrothersOptions.has(arg)) {
                NoOfSiblingBrothers.setText(NoOfSiblingBrothersOptions.get(arg).getAsString());
            } else {
                NoOfSiblingBrothers.setText("--");
            }

            arg = members.getNoOfSiblingsSister();
            // Sister counts use the same "noOf" table as brothers and children.
            if (NoOfSiblingSistersOptions.has(arg)) {
                NoOfSiblingSisters.setText(NoOfSiblingSistersOptions.get(arg).getAsString());
            } else {
                NoOfSiblingSisters.setText("--");
            }

            // Family type, family values, father status and mother status each show their label,
            // or "--" for an unknown code.
            arg = String.valueOf(members.getFamilyType());
            if (familyTypeOptions.has(arg)) {
                familyType.setText(familyTypeOptions.get(arg).getAsString());
            } else {
                familyType.setText("--");
            }

            arg = String.valueOf(members.getFamilyValue());
            if (familyValuesOptions.has(arg)) {
                familyValues.setText(familyValuesOptions.get(arg).getAsString());
            } else {
                familyValues.setText("--");
            }

            arg = String.valueOf(members.getFatherStatus());
            if (fatherStatusOptions.has(arg)) {
                fatherStatus.setText(fatherStatusOptions.get(arg).getAsString());
            } else {
                fatherStatus.setText("--");
            }

            arg = String.valueOf(members.getMotherStatus());
            if (motherStatusOptions.has(arg)) {
                motherStatus.setText(motherStatusOptions.get(arg).getAsString());
            } else {
                motherStatus.setText("--");
            }


            //Family Location
            if (members.getFamilyLocationPlace() == null) {
                // A null family place shows "--". Otherwise the name is joined with city, state
                // and country when all three keys are present.
                familyLocation.setText("--");
            } else {
                try {
                    // A malformed family place JSON is printed and leaves the family location text
                    // unchanged.
                    JSONObject familyJObject = new JSONObject(members.getFamilyLocationPlace());
                    // Example: name A with city B, state C and country D gives "A,B,C,D"; if any
                    // one of the three keys is missing, only A is shown.
                    if (familyJObject.has("country") && familyJObject.has("state") && familyJObject.has("city")) {
                        familyLocation.setText(members.getFamilyLocationName() + "," + familyJObject.getString("city") + "," + familyJObject.getString("state") + "," + familyJObject.getString("country"));
                    } else {
                        familyLocation.setText(members.getFamilyLocationName());

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The native place follows the same null check and A,B,C,D formatting as the family
            // location.
            if (members.getNativePlace() == null) {

                nativePlace.setText("--");
            } else {


                try {
                    // The native place string is parsed with org.json. A JSONException is printed
                    // and leaves the view's text as it was.
                    JSONObject nativeJObject = new JSONObject(members.getNativePlace());
                    if (nativeJObject.has("country") && nativeJObject.has("state") && nativeJObject.has("city")) {
                        nativePlace.setText(members.getNativePlaceName() + "," + nativeJObject.getString("city") + "," + nativeJObject.getString("state") + "," + nativeJObject.getString("country"));
                    } else {
                        nativePlace.setText(members.getNativePlaceName());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            //Temp Fields

            arg = members.getNoOfSiblingsBrotherTmp();
            // Unlike the earlier fields, the family pending blocks explicitly hide the view when
            // the values are equal. An unknown pending code leaves the view untouched.
            if (NoOfSiblingBrothersOptions.has(arg)) {
                // The stored brother count is compared with equals directly, so a null stored
                // count throws and ends setData through the outer catch.
                if (!members.getNoOfSiblingsBrother().equals(arg)) {
                    NoOfSiblingBrothersTmp.setVisibility(View.VISIBLE);
                    NoOfSiblingBrothersTmp.setText(NoOfSiblingBrothersOptions.get(arg).getAsString());
                } else {
                    NoOfSiblingBrothersTmp.setVisibility(View.GONE);
                    NoOfSiblingBrothersTmp.setText("");

                }
            }

            arg = members.getNoOfSiblingsSisterTmp();
            if (NoOfSiblingSistersOptions.has(arg)) {
                if (!members.getNoOfSiblingsSister().equals(arg)) {
                    NoOfSiblingSistersTmp.setVisibility(View.VISIBLE);
                    NoOfSiblingSistersTmp.setText(NoOfSiblingSistersOptions.get(arg).getAsString());
                } else {
                    NoOfSiblingSistersTmp.setVisibility(View.GONE);
                    NoOfSiblingSistersTmp.setText("");

                }
            }


            // Family type, values, father and mother status convert both sides with String.valueOf
            // before comparing.
            arg = String.valueOf(members.getFamilyTypeTmp());
            if (familyTypeOptions.has(arg)) {
                if (!String.valueOf(members.getFamilyType()).equals(arg)) {
                    familyTypeTmp.setVisibility(View.VISIBLE);
                    familyTypeTmp.setText(familyTypeOptions.get(arg).getAsString());
                } else {
                    familyTypeTmp.setVisibility(View.GONE);
                    familyTypeTmp.setText("");

                }
            }

            arg = String.valueOf(members.getFamilyValueTmp());
            if (familyValuesOptions.has(arg)) {
                if (!String.valueOf(members.getFamilyValue()).equals(arg)) {
                    familyValuesTmp.setVisibility(View.VISIBLE);
                    familyValuesTmp.setText(familyValuesOptions.get(arg).getAsString());
                } else {
                    familyValuesTmp.setVisibility(View.GONE);
                    familyValuesTmp.setText("");

                }
            }

            arg = String.valueOf(members.getFatherStatusTmp());
            if (fatherStatusOptions.has(arg)) {
                if (!String.valueOf(members.getFatherStatus()).equals(arg)) {
                    fatherStatusTmp.setVisibility(View.VISIBLE);
                    fatherStatusTmp.setText(fatherStatusOptions.get(arg).getAsString());
                } else {
                    fatherStatusTmp.setVisibility(View.GONE);
                    fatherStatusTmp.setText("");

                }
            }

            arg = String.valueOf(members.getMotherStatusTmp());
            if (motherStatusOptions.has(arg)) {
                if (!String.valueOf(members.getMotherStatus()).equals(arg)) {
                    motherStatusTmp.setVisibility(View.VISIBLE);
                    motherStatusTmp.setText(motherStatusOptions.get(arg).getAsString());
                } else {
                    motherStatusTmp.setVisibility(View.GONE);
                    motherStatusTmp.setText("");

                }
            }


            // A blank pending family location changes nothing. A non-blank one is shown if its
            // name differs and hidden if it matches.
            if (!members.getFamilyLocationNameTmp().trim().equals("")) {
                if (!members.getFamilyLocationNameTmp().equals(members.getFamilyLocationName())) {
                    familyLocationTmp.setVisibility(View.VISIBLE);
                    familyLocationTmp.setText(members.getFamilyLocationNameTmp());
                } else {
                    familyLocationTmp.setVisibility(View.GONE);
                }
            }

            // The pending native place follows the same rule as the pending family location,
            // comparing names only.
            if (!members.getNativePlaceNameTmp().trim().equals("")) {
                if (!members.getNativePlaceNameTmp().equals(members.getNativePlaceName())) {
                    nativePlaceTmp.setVisibility(View.VISIBLE);
                    nativePlaceTmp.setText(members.getNativePlaceNameTmp());
                } else {
                    nativePlaceTmp.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            // Catching Exception here means one bad field ends the update quietly, leaving every
            // later field with its previous or layout text.
            e.printStackTrace();
        }
    }

    /**
     * Redraws every time the fragment resumes, including the first time, right after
     * onActivityCreated has already drawn once.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only the preferences handle is refreshed. The option tables and sorted maps built in
            // onActivityCreated are reused as they are, and any exception is printed.
            sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            setData();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //Callback
    public interface OnCallback {
        /**
         * Called with an endpoint path and a verification type. The approve button passes
         * "members/verifyBasicInfo" and 2.
         */
        public void verifyMember(String url, int verificationType);
    }

    /**
     * Redraws from the members object this fragment holds. It neither rebinds views nor reloads
     * option tables, so onActivityCreated must already have run with a positive id.
     */
    public void updateData() {
        setData();
    }
}
