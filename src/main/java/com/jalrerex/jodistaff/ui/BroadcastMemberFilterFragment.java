/*
 * Builds the member filter step of a broadcast stepper, where staff choose the audience with two
 * radio groups, age, height and weight range bars, and many multi-select categories. onCreateView
 * reads a JSON catalogue of option objects from shared preferences and turns each category into a
 * map. initViews then wires each category container to a GlobalMultiPicker dialog, whose result
 * fills that category's selected-key list and its row of chips. On Next, onNextClicked packs the
 * flags, key lists and ranges into a filter JSONObject and posts it to the member-count endpoint;
 * only a positive count hands the filter to the host through OnCallback and advances the stepper.
 * On Back, the same selections go to the host in a flatter shape, with no network call. The host
 * context must implement OnCallback before the view is created.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appyvet.materialrangebar.RangeBar;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Broadcast;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nex3z.flowlayout.FlowLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that flags fragments with a non-default constructor, which this class
 * declares below.
 */
@SuppressLint("ValidFragment")
public class BroadcastMemberFilterFragment extends Fragment implements BlockingStep {

    /**
     * Argument keys read in onCreate into mParam1 and mParam2 when an arguments bundle is present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = BroadcastMemberFilterFragment.class.getSimpleName();
    /**
     * Name of the private SharedPreferences file holding the cached option catalogue under the key
     * OPTIONS.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Builds the HTTP call for the member-count request; the call is enqueued, so its callbacks
     * arrive off the UI thread.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    RadioButton sendToAllMembers;
    RadioButton sendToVerifiedMembers;
    RadioButton sendToUnverifiedMembers;
    /**
     * Audience from the first radio group: 1 all members (the default until a button is checked),
     * 2 verified, 3 unverified; sent as sendTo.
     */
    int sendToFlag = 1;
    RadioButton sendToAll;
    RadioButton sendToStoryMembers;
    RadioButton sendToNonStoryMembers;
    /**
     * Choice from the second radio group: 1 all (default), 2 only success-story members, 3
     * non-success-story members; sent as successStory.
     */
    int sendToStoryFlag = 1;
    RelativeLayout languagesKnownContainer;
    FlowLayout languagesKnownContainerView;
    /**
     * Category maps built in onCreateView from the catalogue, each mapping an option key to its
     * stored text; a map stays null if its conversion never ran or failed.
     */
    HashMap<String, String> languagesHashMap;
    /**
     * Raw option object for one category, replaced in onCreateView by the catalogue's sub-object;
     * picker results use it both to test keys and to look up chip labels.
     */
    JsonObject genderOptions = new JsonObject();
    TextView languagesKnownText, genderText;
    RelativeLayout genderContainer;
    FlowLayout genderContainerView;
    HashMap<String, String> genderHashMap;
    JsonObject maritalStatusOptions = new JsonObject();
    TextView maritalStatusText;
    RelativeLayout maritalStatusContainer;
    FlowLayout maritalStatusContainerView;
    HashMap<String, String> maritalStatusHashMap;
    JsonObject motherTongueOptions = new JsonObject();
    TextView motherTongueText;
    RelativeLayout motherTongueContainer;
    FlowLayout motherTongueContainerView;
    HashMap<String, String> motherTongueHashMap;
    JsonObject denominationOptions = new JsonObject();
    TextView denominationText;
    RelativeLayout denominationContainer;
    FlowLayout denominationContainerView;
    HashMap<String, String> denominationHashMap;
    JsonObject subCasteOptions = new JsonObject();
    TextView subCasteText;
    RelativeLayout subCasteContainer;
    FlowLayout subCasteContainerView;
    HashMap<String, String> subCasteHashMap;
    JsonObject skinToneOptions = new JsonObject();
    TextView skinToneText;
    RelativeLayout skinToneContainer;
    FlowLayout skinToneContainerView;
    HashMap<String, String> skinToneHashMap;
    JsonObject bloodGroupOptions = new JsonObject();
    TextView bloodGroupText;
    RelativeLayout bloodGroupContainer;
    FlowLayout bloodGroupContainerView;
    HashMap<String, String> bloodGroupHashMap;
    JsonObject educationOptions = new JsonObject();
    TextView educationText;
    RelativeLayout educationContainer;
    FlowLayout educationContainerView;
    HashMap<String, String> educationHashMap;
    JsonObject occupationOptions = new JsonObject();
    TextView occupationText;
    RelativeLayout occupationContainer;
    FlowLayout occupationContainerView;
    HashMap<String, String> occuptionHashMap;
    JsonObject annualIncomeOptions = new JsonObject();
    TextView annualIncomeText;
    RelativeLayout annualIncomeContainer;
    FlowLayout annualIncomeContainerView;
    HashMap<String, String> annualIncomeHashMap;
    JsonObject dietOptions = new JsonObject();
    TextView dietText;
    RelativeLayout dietContainer;
    FlowLayout dietContainerView;
    HashMap<String, String> dietHashMap;
    /**
     * One catalogue object serves both the drink and the smoke selectors, which still keep
     * separate key lists and chip rows.
     */
    JsonObject drinkSmokeOptions = new JsonObject();
    TextView drinkText;
    RelativeLayout drinkContainer;
    FlowLayout drinkContainerView;
    HashMap<String, String> drinkSmokeHashMap;
    TextView smokeText;
    RelativeLayout smokeContainer;
    FlowLayout smokeContainerView;
    JsonObject languagesOptions = new JsonObject();
    /**
     * Height and weight catalogues must have integer-parsable keys, because jsonObjectToHashMapInt
     * parses every key.
     */
    JsonObject heightOptions = new JsonObject();
    JsonObject weightOptions = new JsonObject();
    /**
     * Selected option keys per category. Each list is passed to the picker as its preselection and
     * serialized into the filter. updateData only appends to a list and skips keys it already
     * holds.
     */
    ArrayList<String> languagesArrayList = new ArrayList<>();
    ArrayList<String> genderArrayList = new ArrayList<>();
    ArrayList<String> maritalStatusArrayList = new ArrayList<>();
    ArrayList<String> motherTongueArrayList = new ArrayList<>();
    ArrayList<String> denominationArrayList = new ArrayList<>();
    ArrayList<String> subcasteArrayList = new ArrayList<>();
    ArrayList<String> skinToneArrayList = new ArrayList<>();
    ArrayList<String> bloodGroupArrayList = new ArrayList<>();
    ArrayList<String> educationArrayList = new ArrayList<>();
    ArrayList<String> occupationArrayList = new ArrayList<>();
    ArrayList<String> annualIncomeArrayList = new ArrayList<>();
    ArrayList<String> dietArrayList = new ArrayList<>();
    ArrayList<String> drinkArrayList = new ArrayList<>();
    ArrayList<String> smokeArrayList = new ArrayList<>();
    /**
     * Whole catalogue parsed from the OPTIONS preference; the per-category fields are looked up
     * from it.
     */
    private JsonObject optionsObject = new JsonObject();
    private String allOptions;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Integer-keyed height and weight options, used only to fill the sorted TreeMaps below.
     */
    private HashMap<Integer, String> heightHashMap, weightHashMap;
    /**
     * Height and weight options in ascending key order; the range-bar listeners turn pin indexes
     * into keys and read the labels from these maps.
     */
    private TreeMap<Integer, String> sortedAscendingWeight = new TreeMap<Integer, String>();
    private TreeMap<Integer, String> sortedAscendingHeight = new TreeMap<Integer, String>();
    RangeBar ageRangeBar, heightRangeBar, weightRangeBar;
    TextView ageFrom, ageTo, heightFrom, heightTo, weightFrom, weightTo;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Chosen height and weight bounds, expressed as option keys. A value of 0 means that bar has
     * not reported a change, and onNextClicked then sends that range empty.
     */
    int minHeight = 0, maxHeight = 0, minWeight = 0, maxWeight = 0;
    /**
     * Most recently opened picker; selectedGroups and setGroups forward only to this one.
     */
    GlobalMultiPicker picker;
    /**
     * Host activity cast in onCreateView; it receives the subtitle and the filter JSON.
     */
    OnCallback onCallback;
    /**
     * Broadcast given to the constructor; getAllData writes the selected keys into it as
     * underscore-joined strings.
     */
    Broadcast broadcast;
    int memberCount = 0;
    MaterialDialog addBroadcastDialog = null;
    /**
     * Set when a count arrives and cleared when that count is used to advance.
     */
    private boolean memberCountResponse = false;
    /**
     * Guard against overlapping requests: 1 while a member-count request is pending, so repeated
     * Next taps send nothing. It is reset to 0 on failure, on any response, and when offline.
     */
    private int getDataCalled = 0;

    /**
     * Stores the broadcast that getAllData later fills from the selections.
     */
    @SuppressLint("ValidFragment")
    public BroadcastMemberFilterFragment(Broadcast broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_broadcast_member_filter, container,
                false);
        // Fails fast when the host cannot take setSubTitle and memberFilterData, since this step
        // reports through both.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        sharedPreferences = getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // When the preference is absent, the default empty string is what gets parsed.
        allOptions = sharedPreferences.getString("OPTIONS", "");
        optionsObject = gson.fromJson(allOptions, JsonObject.class);
        // A failure here is only printed. Categories assigned before it keep their looked-up
        // objects, later ones keep their empty JsonObject defaults, and a key missing from the
        // catalogue yields null.
        try {
            maritalStatusOptions = optionsObject.getAsJsonObject("memberMaritalStatus");
            genderOptions = optionsObject.getAsJsonObject("gender");
            motherTongueOptions = optionsObject.getAsJsonObject("motherTongue");
            denominationOptions = optionsObject.getAsJsonObject("denomination");
            subCasteOptions = optionsObject.getAsJsonObject("subCast");
            skinToneOptions = optionsObject.getAsJsonObject("skinTone");
            bloodGroupOptions = optionsObject.getAsJsonObject("bloodGroup");
            educationOptions = optionsObject.getAsJsonObject("education");
            occupationOptions = optionsObject.getAsJsonObject("occupation");
            annualIncomeOptions = optionsObject.getAsJsonObject("annualIncome");
            dietOptions = optionsObject.getAsJsonObject("diet");
            drinkSmokeOptions = optionsObject.getAsJsonObject("drinkSmoke");
            heightOptions = optionsObject.getAsJsonObject("height");
            weightOptions = optionsObject.getAsJsonObject("weight");
            languagesOptions = optionsObject.getAsJsonObject("languages");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // All conversions share one try block in this order. One exception, such as a non-integer
        // height key or a null category calling toString, skips every map after it and leaves
        // those maps null.
        try {
            heightHashMap = jsonObjectToHashMapInt(heightOptions.toString());
            weightHashMap = jsonObjectToHashMapInt(weightOptions.toString());
            genderHashMap = jsonObjectToHashMap(genderOptions.toString());
            maritalStatusHashMap = jsonObjectToHashMap(maritalStatusOptions.toString());
            motherTongueHashMap = jsonObjectToHashMap(motherTongueOptions.toString());
            denominationHashMap = jsonObjectToHashMap(denominationOptions.toString());
            subCasteHashMap = jsonObjectToHashMap(subCasteOptions.toString());
            skinToneHashMap = jsonObjectToHashMap(skinToneOptions.toString());
            bloodGroupHashMap = jsonObjectToHashMap(bloodGroupOptions.toString());
            educationHashMap = jsonObjectToHashMap(educationOptions.toString());
            occuptionHashMap = jsonObjectToHashMap(occupationOptions.toString());
            annualIncomeHashMap = jsonObjectToHashMap(annualIncomeOptions.toString());
            dietHashMap = jsonObjectToHashMap(dietOptions.toString());
            drinkSmokeHashMap = jsonObjectToHashMap(drinkSmokeOptions.toString());
            languagesHashMap = jsonObjectToHashMap(languagesOptions.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TreeMaps order keys numerically, e.g. keys 3, 1, 2 iterate as 1, 2, 3. A null source map
        // makes putAll throw, leaving the height map empty and the weight map at its empty
        // default.
        try {
            sortedAscendingHeight = new TreeMap<>();
            sortedAscendingHeight.putAll(heightHashMap);
            sortedAscendingWeight = new TreeMap<>();
            sortedAscendingWeight.putAll(weightHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(view);
        return view;
    }

    /**
     * Binds every widget and installs listeners. Each category container opens the picker with its
     * own catalogue key, option object, key list and chip row. Each radio button or range bar only
     * updates a field that onNextClicked or onBackClicked reads later.
     */
    private void initViews(View view) {

        sendToAllMembers = (RadioButton) view.findViewById(R.id.send_to_all_members);
        sendToVerifiedMembers = (RadioButton) view.findViewById(R.id.send_to_verified_members);
        sendToUnverifiedMembers = (RadioButton) view.findViewById(R.id.send_to_unverified_members);
        sendToAll = (RadioButton) view.findViewById(R.id.send_to_all);
        sendToStoryMembers = (RadioButton) view.findViewById(R.id.only_success_story_member);
        sendToNonStoryMembers = (RadioButton) view.findViewById(R.id.non_success_story_members);

        ageRangeBar = view.findViewById(R.id.ageRangeBar);
        heightRangeBar = view.findViewById(R.id.heightRangeBar);
        weightRangeBar = view.findViewById(R.id.weightRangeBar);
        ageFrom = view.findViewById(R.id.agefrom);
        ageTo = view.findViewById(R.id.ageto);
        heightFrom = view.findViewById(R.id.heightfrom);
        heightTo = view.findViewById(R.id.heightto);
        weightFrom = view.findViewById(R.id.weightfrom);
        weightTo = view.findViewById(R.id.weightto);

        languagesKnownText = (TextView) view.findViewById(R.id.languageText);
        languagesKnownContainer = (RelativeLayout) view.findViewById(R.id.select_languages_known_container);
        languagesKnownContainerView = (FlowLayout) view.findViewById(R.id.languages_container);

        genderText = (TextView) view.findViewById(R.id.member_gender);
        genderContainer = (RelativeLayout) view.findViewById(R.id.select_member_gender_container);
        genderContainerView = (FlowLayout) view.findViewById(R.id.member_gender_container_view);

        maritalStatusText = (TextView) view.findViewById(R.id.marital_status);
        maritalStatusContainer = (RelativeLayout) view.findViewById(R.id.select_marital_status_container);
        maritalStatusContainerView = (FlowLayout) view.findViewById(R.id.marital_status_container);

        motherTongueText = (TextView) view.findViewById(R.id.mother_tongue);
        motherTongueContainer = (RelativeLayout) view.findViewById(R.id.select_mother_tongue_container);
        motherTongueContainerView = (FlowLayout) view.findViewById(R.id.mother_tongue_container);

        denominationText = (TextView) view.findViewById(R.id.denomination);
        denominationContainer = (RelativeLayout) view.findViewById(R.id.select_denomination_container);
        denominationContainerView = (FlowLayout) view.findViewById(R.id.denomination_container);

        subCasteText = (TextView) view.findViewById(R.id.subcaste);
        subCasteContainer = (RelativeLayout) view.findViewById(R.id.select_subcaste_container);
        subCasteContainerView = (FlowLayout) view.findViewById(R.id.subcaste_container);

        skinToneText = (TextView) view.findViewById(R.id.skin_tone);
        skinToneContainer = (RelativeLayout) view.findViewById(R.id.select_skin_tone_container);
        skinToneContainerView = (FlowLayout) view.findViewById(R.id.skin_tone_container);

        bloodGroupText = (TextView) view.findViewById(R.id.blood_group);
        bloodGroupContainer = (RelativeLayout) view.findViewById(R.id.select_blood_group_container);
        bloodGroupContainerView = (FlowLayout) view.findViewById(R.id.blood_group_container);

        educationText = (TextView) view.findViewById(R.id.education);
        educationContainer = (RelativeLayout) view.findViewById(R.id.select_education_container);
        educationContainerView = (FlowLayout) view.findViewById(R.id.education_container);

        occupationText = (TextView) view.findViewById(R.id.occupation);
        occupationContainer = (RelativeLayout) view.findViewById(R.id.select_occupation_container);
        occupationContainerView = (FlowLayout) view.findViewById(R.id.occupation_container);

        annualIncomeText = (TextView) view.findViewById(R.id.annual_income);
        annualIncomeContainer = (RelativeLayout) view.findViewById(R.id.select_annual_income_container);
        annualIncomeContainerView = (FlowLayout) view.findViewById(R.id.annual_income_container);

        dietText = (TextView) view.findViewById(R.id.diet);
        dietContainer = (RelativeLayout) view.findViewById(R.id.select_diet_container);
        dietContainerView = (FlowLayout) view.findViewById(R.id.diet_container);

        drinkText = (TextView) view.findViewById(R.id.drink);
        drinkContainer = (RelativeLayout) view.findViewById(R.id.select_drink_container);
        drinkContainerView = (FlowLayout) view.findViewById(R.id.drink_container);

        smokeText = (TextView) view.findViewById(R.id.smoke);
        smokeContainer = (RelativeLayout) view.findViewById(R.id.select_smoke_container);
        smokeContainerView = (FlowLayout) view.findViewById(R.id.smoke_container);

        // The catalogue key passed on each click lets the picker show that category, while the
        // current list serves as the preselection.
        languagesKnownContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("languages", languagesOptions, languagesArrayList, languagesKnownContainerView);
            }
        });

        genderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("gender", genderOptions, genderArrayList, genderContainerView);
            }
        });

        maritalStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("memberMaritalStatus", maritalStatusOptions, maritalStatusArrayList, maritalStatusContainerView);
            }
        });

        motherTongueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("motherTongue", motherTongueOptions, motherTongueArrayList, motherTongueContainerView);
            }
        });

        denominationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("denomination", denominationOptions, denominationArrayList, denominationContainerView);
            }
        });

        subCasteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("subCast", subCasteOptions, subcasteArrayList, subCasteContainerView);
            }
        });

        skinToneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("skinTone", skinToneOptions, skinToneArrayList, skinToneContainerView);
            }
        });

        bloodGroupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("bloodGroup", bloodGroupOptions, bloodGroupArrayList, bloodGroupContainerView);
            }
        });

        educationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("education", educationOptions, educationArrayList, educationContainerView);
            }
        });

        occupationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("occupation", occupationOptions, occupationArrayList, occupationContainerView);
            }
        });

        annualIncomeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("annualIncome", annualIncomeOptions, annualIncomeArrayList, annualIncomeContainerView);
            }
        });

        dietContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("diet", dietOptions, dietArrayList, dietContainerView);
            }
        });

        drinkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("drinkSmoke", drinkSmokeOptions, drinkArrayList, drinkContainerView);
            }
        });

        // Smoke opens the same drinkSmoke options as drink but stores into smokeArrayList and its
        // own chip row.
        smokeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMultipleCheckSelector("drinkSmoke", drinkSmokeOptions, smokeArrayList, smokeContainerView);
            }
        });

        // Age is kept only as the pin label strings shown in these two views; both Next and Back
        // read them back from the views' text.
        ageRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                ageFrom.setText(leftPinValue);
                ageTo.setText(rightPinValue);
            }
        });
        // Only the checked callback sets a flag; an unchecked callback leaves the value set by
        // whichever button became checked.
        sendToAllMembers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sendToFlag = 1;
                }
            }
        });
        sendToVerifiedMembers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sendToFlag = 2;
                }
            }
        });
        sendToUnverifiedMembers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sendToFlag = 3;
                }
            }
        });

        sendToAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sendToStoryFlag = 1;
                }
            }
        });
        sendToStoryMembers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sendToStoryFlag = 2;
                }
            }
        });
        sendToNonStoryMembers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sendToStoryFlag = 3;
                }
            }
        });
        // The left pin index is shifted by one and the right one is not: pins 0 and 5 give
        // minHeight 1 and maxHeight 5. Both are used as keys into sortedAscendingHeight for the
        // labels, and a key with no entry passes null to the label.
        heightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                minHeight = leftPinIndex + 1;
                maxHeight = rightPinIndex;
                Log.d("bello", (minHeight) + "-" + maxHeight);
                heightFrom.setText(sortedAscendingHeight.get(minHeight));
                heightTo.setText(sortedAscendingHeight.get(maxHeight));
            }
        });

        // Same mapping for weight, e.g. pins 2 and 7 give minWeight 3 and maxWeight 7 as keys of
        // sortedAscendingWeight.
        weightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                minWeight = leftPinIndex + 1;
                maxWeight = rightPinIndex;
                Log.d("bello", ("w") + (minWeight) + "-" + (maxWeight));
                weightFrom.setText(sortedAscendingWeight.get(minWeight));
                weightTo.setText(sortedAscendingWeight.get(maxWeight));
            }
        });

    }

    /**
     * Opens a picker for one category. When the picker reports a choice, this rebuilds that
     * category's chip row and appends the chosen keys to its list. The same list object goes into
     * the bundle and the listener, so each opening sees the selections made so far.
     */
    private void openMultipleCheckSelector(final String optionKey, final JsonObject mainOptions, final ArrayList<String> selectedArrayList, final FlowLayout viewsContainer) {

        // The constant instance argument is identical for every category; what differs per call is
        // the bundle built next.
        picker = GlobalMultiPicker.newInstance("education");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", optionKey);
        bundle.putStringArrayList("values", selectedArrayList);
        picker.setArguments(bundle);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalMultiPicker.GlobalPickerListener() {
            @Override
            public void dismiss() {
                picker.dismiss();
            }

            @Override
            public void updateData(Map<String, String> data) {

                // Invoked with the picker's chosen entries; logged as JSON before processing.
                Log.d(TAG, "value:" + gson.toJson(data));

                // The row is cleared first, so after each update it shows exactly the accepted
                // entries from this call, or the Any chip.
                Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
                viewsContainer.removeAllViews();
                if (data.size() > 0) {
                    while (iter.hasNext()) {
                        Map.Entry<String, String> mEntry = iter.next();
                        // Entries whose key is not an option of this category are skipped: no chip
                        // is shown and nothing is added to the list.
                        if (mainOptions.has(mEntry.getKey().toString())) {
                            if (!selectedArrayList.contains(mEntry.getKey().toString())) {
                                selectedArrayList.add(mEntry.getKey().toString());
                            }
                            TextView textView = new TextView(getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            // Margins and padding are given in dp and converted, e.g. 5 dp becomes
                            // 10 px at density 2.0.
                            params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                            textView.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                            textView.setLayoutParams(params);
                            textView.setTextSize(17);
                            textView.setTextColor(Color.BLACK);
                            textView.setBackgroundResource(R.drawable.selected);
                            // The label is looked up by the entry's value, not its key. If the
                            // value is not a key of mainOptions, get returns null and getAsString
                            // throws.
                            textView.setText(mainOptions.get(mEntry.getValue().toString()).getAsString());

                            viewsContainer.addView(textView);

                        }
                        // Each entry is removed once handled, so the map passed in by the picker
                        // is empty when this returns.
                        iter.remove();
                    }
                } else {
                    // An empty choice shows a single Any chip instead of option chips.
                    TextView textView = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                    textView.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                    textView.setLayoutParams(params);
                    textView.setTextSize(17);
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundResource(R.drawable.selected);
                    textView.setText("Any");

                    viewsContainer.addView(textView);
                }
                // The picker closes after every update, whether or not anything was chosen.
                picker.dismiss();
            }
        });
    }

    /**
     * Converts dp to pixels with the display metrics, e.g. 8 dp at density 1.5 gives 12 px;
     * callers cast to int, which drops any fraction.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Copies a flat JSON object with numeric-string keys into an Integer-keyed map, e.g. {"2":"b"}
     * becomes 2 → "b". A non-numeric key throws NumberFormatException. The value is re-read using
     * the parsed number as text, so a key like "07" is looked up as "7", which throws
     * JSONException.
     */
    private HashMap<Integer, String> jsonObjectToHashMapInt(String dataObject) throws JSONException {

        HashMap<Integer, String> dataHashMap = new HashMap<>();
        JSONObject dataJSONObject = new JSONObject(dataObject);
        Iterator<String> iter = dataJSONObject.keys();
        while (iter.hasNext()) {
            Integer key = Integer.parseInt(iter.next());
            Object value = dataJSONObject.getString(key + "");
            dataHashMap.put(key, value + "");
        }
        return dataHashMap;
    }


    /**
     * Copies a flat JSON object into a String map with each value read via getString, e.g.
     * {"1":"x","2":"y"} gives 1 → x and 2 → y; a malformed string throws JSONException to the
     * caller.
     */
    private HashMap<String, String> jsonObjectToHashMap(String dataObject) throws JSONException {

        HashMap<String, String> dataHashMap = new HashMap<>();
        JSONObject dataJSONObject = new JSONObject(dataObject);
        Iterator<String> iter = dataJSONObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = dataJSONObject.getString(key);
            dataHashMap.put(key, value + "");
        }

        return dataHashMap;
    }

    /**
     * Forwards to mListener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds the filter from the current selections and, if validate passes, asks the server for
     * the matching member count. The stepper advances only from checkMemberCount's response, never
     * directly here.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // Each key list becomes a JSON array of strings; an untouched category gives an empty
        // array.
        JSONArray languagesArray = new JSONArray(languagesArrayList);
        JSONArray genderArray = new JSONArray(genderArrayList);
        JSONArray maritalStatusArray = new JSONArray(maritalStatusArrayList);
        JSONArray motherTongueArray = new JSONArray(motherTongueArrayList);
        JSONArray denominationArray = new JSONArray(denominationArrayList);
        JSONArray subCasteArray = new JSONArray(subcasteArrayList);
        JSONArray skinToneArray = new JSONArray(skinToneArrayList);
        JSONArray bloodGroupArray = new JSONArray(bloodGroupArrayList);
        JSONArray educationArray = new JSONArray(educationArrayList);
        JSONArray occupationArray = new JSONArray(occupationArrayList);
        JSONArray annualIncomeArray = new JSONArray(annualIncomeArrayList);
        JSONArray dietArray = new JSONArray(dietArrayList);
        JSONArray drinkArray = new JSONArray(drinkArrayList);
        JSONArray smokeArray = new JSONArray(smokeArrayList);
        JSONArray ageArray = new JSONArray();
        JSONArray heightArray = new JSONArray();
        JSONArray weightArray = new JSONArray();

        try {
            String agefrom = ageFrom.getText().toString();
            String ageto = ageTo.getText().toString();
            // Age goes in only when both labels are non-empty and the lower label is not "--";
            // otherwise the age array stays empty.
            if (!(agefrom.equals("") || ageto.equals("")) && !(agefrom.equals("--") || ageto.equals(""))) {
                ageArray.put(0, agefrom);
                ageArray.put(1, ageto);
            }
            // Height and weight go in as key strings only when both bounds are positive, e.g.
            // minHeight 1 and maxHeight 5 give ["1","5"].
            if (minHeight > 0 && maxHeight > 0) {
                heightArray.put(0, "" + minHeight);
                heightArray.put(1, "" + maxHeight);
            }
            if (minWeight > 0 && maxWeight > 0) {
                weightArray.put(0, "" + minWeight);
                weightArray.put(1, "" + maxWeight);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (validate()) {

            // Key names here differ from the Back payload: ranges go in as two-element arrays
            // under age, height and weight.
            final JSONObject filterObj = new JSONObject();

            try {
                filterObj.put("sendTo", sendToFlag);
                filterObj.put("successStory", sendToStoryFlag);
                filterObj.put("gender", genderArray);
                filterObj.put("languagesKnown", languagesArray);
                filterObj.put("maritalStatus", maritalStatusArray);
                filterObj.put("motherTongue", motherTongueArray);
                filterObj.put("denomination", denominationArray);
                filterObj.put("subCaste", subCasteArray);
                filterObj.put("skintone", skinToneArray);
                filterObj.put("bloodGroup", bloodGroupArray);
                filterObj.put("education", educationArray);
                filterObj.put("occupation", occupationArray);
                filterObj.put("annualIncome", annualIncomeArray);
                filterObj.put("diet", dietArray);
                filterObj.put("drink", drinkArray);
                filterObj.put("smoke", smokeArray);
                filterObj.put("age", ageArray);
                filterObj.put("height", heightArray);
                filterObj.put("weight", weightArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Setting the flag before the call makes further Next taps do nothing until one of the
            // callbacks resets it.
            if (getDataCalled == 0) {
                getDataCalled = 1;
                checkMemberCount(filterObj, callback);
            }


        }
    }

    /**
     * Posts {"filters": result} to broadcasts/checkMemberCount behind a non-cancelable progress
     * dialog. With a success status and a positive memberCount, it passes result to the host and
     * advances the stepper. Otherwise it shows a toast or the server's errors and stays on this
     * step.
     */
    private void checkMemberCount(final JSONObject result, final StepperLayout.OnNextClickedCallback callback) {

        JSONObject postObj = new JSONObject();
        try {
            NetworkConnectivity networkConnectivity = new NetworkConnectivity(getContext());

            if (networkConnectivity.isNetworkAvailable()) {

                // The cancel button closes only the dialog; the request keeps running and its
                // callbacks still fire.
                addBroadcastDialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                        .content("Getting member count. Please wait...")
                        .progress(true, 0)
                        .negativeText("cancel")
                        .cancelable(false)
                        .progressIndeterminateStyle(true)
                        .negativeColor(Color.RED)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                addBroadcastDialog.dismiss();
                            }
                        }).show();

                // The filter is nested under filters rather than sent at the top level.
                postObj.put("filters", result);

                Log.d(TAG, gson.toJson(postObj));

                dbHelper.formSubmit
                        (
                                getContext(),
                                "broadcasts/checkMemberCount",
                                postObj,
                                "POST"
                        ).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDataCalled = 0;
                                addBroadcastDialog.dismiss();
                                Toast.makeText(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d(TAG, "InaBroadcastData" + response);
                        // The guard is cleared as soon as any response arrives, before the body is
                        // read, so a failed parse still allows another try.
                        getDataCalled = 0;
                        try {
                            Broadcast broadcast = new Broadcast();

                            // The body is read once into a string, which the parsing and the later
                            // error branch both use.
                            final String obj = response.body().string();
                            final JSONObject jsonObj = new JSONObject(obj);
                            response.body().close();
                            Log.d(TAG, obj);
                            // matches applies a whole-string pattern, so this branch runs only
                            // when status is exactly success.
                            if (jsonObj.getString("status").matches("success")) {
                                Log.d(TAG, "InaBroadcastSuccess");
                                // The data object is taken on the network thread; memberCount is
                                // read from it on the UI thread inside the runnable.
                                final JSONObject locObj = jsonObj.getJSONObject("data");
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addBroadcastDialog.dismiss();
                                            memberCount = locObj.getInt("memberCount");
                                            memberCountResponse = true;
                                            // Zero matches keeps the user on this step with a
                                            // prompt to change the filters.
                                            if (memberCount == 0) {
                                                getDataCalled = 0;
                                                Toast.makeText(getContext(), "No members match the selected filters. Please update the filters and try again", Toast.LENGTH_SHORT).show();
                                            }
                                            // Only a positive count advances: the host receives
                                            // exactly the filter that was counted, then the
                                            // stepper moves to the next step.
                                            if (memberCount > 0 && memberCountResponse) {
                                                memberCountResponse = false;
                                                onCallback.memberFilterData(result);
                                                callback.goToNextStep();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A non-success status shows the server's errors text; if
                                        // that field is missing, the exception is only printed
                                        // after the dialog has closed.
                                        try {
                                            addBroadcastDialog.dismiss();
                                            CommonHelper.showError(getContext(), jsonObj.getString("errors"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        } catch (Exception e) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any parsing failure, such as a non-JSON body or a missing
                                    // status, data or memberCount field, closes the dialog and
                                    // shows a generic message.
                                    addBroadcastDialog.dismiss();
                                    Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // When offline, nothing is sent and the guard is cleared so Next can be tried
                // again.
                getDataCalled = 0;
                Toast.makeText(getContext(), "Please check your Internet Connection and try again.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes each category's selected keys into the broadcast as underscore-joined strings via
     * createId; age, height and weight are not included.
     */
    private void getAllData() {
        broadcast.setGender(createId(genderArrayList));
        broadcast.setMaritalStatus(createId(maritalStatusArrayList));
        broadcast.setMotherTongue(createId(motherTongueArrayList));
        broadcast.setDenomination(createId(denominationArrayList));
        broadcast.setSubCaste(createId(subcasteArrayList));
        broadcast.setSkinTone(createId(skinToneArrayList));
        broadcast.setBloodGroup(createId(bloodGroupArrayList));
        broadcast.setEducation(createId(educationArrayList));
        broadcast.setOccupation(createId(occupationArrayList));
        broadcast.setAnnualIncome(createId(annualIncomeArrayList));
        broadcast.setDiet(createId(dietArrayList));
        broadcast.setDrink(createId(drinkArrayList));
        broadcast.setSmoke(createId(smokeArrayList));
        broadcast.setLanguage(createId(languagesArrayList));
    }

    /**
     * Joins keys with a trailing underscore after each one, e.g. ["3","7"] gives "3_7_"; an empty
     * list gives the empty string.
     */
    public String createId(ArrayList<String> arrayList) {
        String id = "";
        for (String str : arrayList) {
            id += (str + "_");
        }
        return id;
    }

    /**
     * Going back needs no server check: the current selections go to the host and the stepper
     * returns one step. Ranges are sent as separate min and max fields, with height and weight as
     * key numbers where 0 means unset, and age as the label text.
     */
    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {

        JSONArray languagesArray = new JSONArray(languagesArrayList);
        JSONArray genderArray = new JSONArray(genderArrayList);
        JSONArray maritalStatusArray = new JSONArray(maritalStatusArrayList);
        JSONArray motherTongueArray = new JSONArray(motherTongueArrayList);
        JSONArray denominationArray = new JSONArray(denominationArrayList);
        JSONArray subCasteArray = new JSONArray(subcasteArrayList);
        JSONArray skinToneArray = new JSONArray(skinToneArrayList);
        JSONArray bloodGroupArray = new JSONArray(bloodGroupArrayList);
        JSONArray educationArray = new JSONArray(educationArrayList);
        JSONArray occupationArray = new JSONArray(occupationArrayList);
        JSONArray annualIncomeArray = new JSONArray(annualIncomeArrayList);
        JSONArray dietArray = new JSONArray(dietArrayList);
        JSONArray drinkArray = new JSONArray(drinkArrayList);
        JSONArray smokeArray = new JSONArray(smokeArrayList);

        JSONObject result = new JSONObject();
        try {
            result.put("sendTo", sendToFlag);
            result.put("successStory", sendToStoryFlag);
            result.put("gender", genderArray);
            result.put("languagesKnown", languagesArray);
            result.put("maritalStatus", maritalStatusArray);
            result.put("motherTongue", motherTongueArray);
            result.put("denomination", denominationArray);
            result.put("subCaste", subCasteArray);
            result.put("skintone", skinToneArray);
            result.put("bloodGroup", bloodGroupArray);
            result.put("education", educationArray);
            result.put("occupation", occupationArray);
            result.put("annualIncome", annualIncomeArray);
            result.put("diet", dietArray);
            result.put("drink", drinkArray);
            result.put("smoke", smokeArray);
            result.put("minAge", ageFrom.getText());
            result.put("maxAge", ageTo.getText());
            result.put("minHeight", minHeight);
            result.put("maxHeight", maxHeight);
            result.put("minWeight", minWeight);
            result.put("maxWeight", maxWeight);


        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.memberFilterData(result);
        callback.goToPrevStep();


    }

    /**
     * Returning null reports no verification error, so the stepper does not stop this step itself;
     * the server count in onNextClicked decides whether it advances.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    /**
     * Does nothing, so the complete callback is never invoked from this step.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
    }

    /**
     * Called when the stepper shows this step; it sets the host's subtitle.
     */
    @Override
    public void onSelected() {
        onCallback.setSubTitle("Members Filter");
    }

    /**
     * Forwards a group selection to the picker opened last; does nothing if none has been opened
     * yet.
     */
    public void selectedGroups(String id, String name, int selection) {
        Log.d("MULTIPLE", "HERE 3");
        if (picker != null) {
            picker.selectedGroup(id, name, selection);
        }
    }

    /**
     * Passes the host's group map to the picker opened last; ignored before any picker exists.
     */
    public void setGroups(Map<String, String> spinnerGroups) {
        if (picker != null) {
            picker.setGroups(spinnerGroups);
        }
    }

    /**
     * Never reached from this step's own verification, since verifyStep returns null.
     */
    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Always passes, so onNextClicked sends every filter for counting.
     */
    private boolean validate() {
        return true;
    }

    /**
     * Contract the host context must meet: it sets the step subtitle and receives the filter JSON
     * from Next and from Back.
     */
    public interface OnCallback {
        void setSubTitle(String data);

        void memberFilterData(JSONObject result);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
