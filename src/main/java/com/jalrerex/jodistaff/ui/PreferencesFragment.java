/*
 * Shows a member's partner preferences as read-only widgets: age, height and weight on disabled
 * range bars, plus a row of chips for each list-type preference. onActivityCreated reads the
 * shared "OPTIONS" JSON, turns its height and weight objects into index-to-label maps sorted by
 * index, then calls initiateViews, which binds every widget and hands off to setData to fill them.
 * Height and weight pins are indexes into those sorted maps, and the labels beside the bars are
 * looked up from the same maps. The Members object comes from the constructor or, after
 * recreation, from the JSON that onSaveInstanceState wrote, and must be present before setData
 * runs.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only view of a member's partner preferences.
 */
public class PreferencesFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = PreferencesFragment.class.getSimpleName();

    /**
     * Copied from the argument bundle in onCreate, and only when the fragment was built through
     * newInstance.
     */
    private String mParam1;
    private String mParam2;

    /**
     * onButtonPressed calls this only when it is non-null, and onDetach clears it so the fragment
     * stops holding the host.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * sgroup holds the chip most recently built by setSelector; each new chip overwrites it.
     */
    TextView ageFrom, ageTo, heightFrom, heightTo, weightFrom, weightTo, denominationText, sgroup;
    /**
     * Root view inflated in onCreateView; initiateViews searches it, so it must be set before
     * onActivityCreated runs.
     */
    View view;
    /**
     * Name of the private SharedPreferences file whose "OPTIONS" entry supplies the height and
     * weight labels.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    RangeBar ageRangeBar, heightRangeBar, weightRangeBar;
    TextView maritalStatusText, motherTongueText, languagesText, subCasteText, skintoneText, bloodgroupText, educationText, occupationText, annualincomeText, dietText, drinkText, smokeText;
    RelativeLayout maritalStatusContainer, motherTongueContainer, languagesKnownContainer, denominationContainer, subCasteContainer, skintoneContainer, bloodgroupContainer, educationContainer, occupationContainer, annualincomeContainer, dietContainer, drinkContainer, smokeContainer;
    FlowLayout maritalStatusContainerView, motherTongueContainerView, languagesKnownContainerView, denominationContainerView, subCasteContainerView, skintoneContainerView, bloodgroupContainerView, educationContainerView, occupationContainerView, annualincomeContainerView, dietContainerView, drinkContainerView, smokeContainerView;
    int memberId = 0;
    /**
     * setData replaces each of these lists with the matching list from Preferences, which may be
     * null; setSelector shows a single "Any" chip for a null list.
     */
    List<String> maritalStatusArrayList = new ArrayList<>();
    List<String> motherTongueArrayList = new ArrayList<>();
    List<String> languagesArrayList = new ArrayList<>();
    List<String> denominationArrayList = new ArrayList<>();
    List<String> subCasteArrayList = new ArrayList<>();
    List<String> skinToneArrayList = new ArrayList<>();
    List<String> bloodGroupArrayList = new ArrayList<>();
    List<String> educationArrayList = new ArrayList<>();
    List<String> occupationArrayList = new ArrayList<>();
    List<String> annualIncomeArrayList = new ArrayList<>();
    List<String> dietArrayList = new ArrayList<>();
    List<String> drinkArrayList = new ArrayList<>();
    List<String> smokeArrayList = new ArrayList<>();
    /**
     * One Gson instance serves both the saved-state round trip of members and the parsing of the
     * stored options string.
     */
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    private String allOptions;
    /**
     * Falls back to an empty object when the stored options are missing or blank, so later lookups
     * run on an object rather than on null.
     */
    private JsonObject optionsObject = new JsonObject();
    /**
     * Sub-objects of the options whose keys are integer indexes as strings and whose values are
     * display labels.
     */
    JsonObject heightOptions = new JsonObject(), weightOptions = new JsonObject();
    private HashMap<Integer, String> heightHashMap, weightHashMap;
    /**
     * Index-to-label maps sorted by index; setData uses size() as the bar's last tick and
     * get(index) for labels. For example, keys 1 to 30 give a tick end of 30.
     */
    private TreeMap<Integer, String> sortedAscendingWeight = new TreeMap<>(), sortedAscendingHeight = new TreeMap<>();
    Members members;
    TextView fromLocation;
    /**
     * Pin indexes chosen in setData; when no minimum is given, the default branch sets them to 1
     * and to the map size.
     */
    int minHeight,maxHeight,minWeight,maxWeight;


    public PreferencesFragment() {
        // Required empty public constructor
    }

    /**
     * members is held in this field, not in the argument bundle. When the framework recreates the
     * fragment through the empty constructor, members is restored from the saved state.
     */
    @SuppressLint("ValidFragment")
    public PreferencesFragment(Members members) {
        this.members = members;
        // members is dereferenced here, so this constructor needs a non-null argument.
        Log.d(TAG, "onResponse: PrefResponse" + members.getPreferences());
    }

    /**
     * Stores both strings in the argument bundle, which the framework keeps across recreation;
     * members is left unset here.
     */
    public static PreferencesFragment newInstance(String param1, String param2) {
        PreferencesFragment fragment = new PreferencesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment came from the Members constructor, which sets
        // none.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Restores members only when no constructor supplied it and a saved bundle exists. A
        // missing key gives a null string, and Gson returns null for it, so members stays null.
        if (members == null && savedInstanceState != null) {
            members = gson.fromJson(savedInstanceState.getString("members"), Members.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Members is written as JSON because it is not in the argument bundle; without this, a
        // recreated fragment would have no data for setData.
        outState.putString("members", gson.toJson(members));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_preferences, container, false);
        // Kept in a field because initiateViews looks up widgets through it later, not through
        // getView.
        return view;
    }

    /**
     * Forwards the URI to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, getContext().MODE_PRIVATE);
        // The default is an empty string, for which Gson returns null; the check below then
        // substitutes an empty JsonObject.
        allOptions = sharedPreferences.getString("OPTIONS", "");
        optionsObject = gson.fromJson(allOptions, JsonObject.class);
        if (optionsObject == null) {
            optionsObject = new JsonObject();
        }
        Log.d(TAG, "onActivityCreated: optioncall" + optionsObject.toString());

        // getAsJsonObject returns null for a missing key and throws if the value is not an object;
        // either way the catch lets the method go on.
        try {
            heightOptions = optionsObject.getAsJsonObject("height");
            weightOptions = optionsObject.getAsJsonObject("weight");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Round-trips through the string form so org.json can iterate the keys. A null options
        // object makes toString throw here, and the map fields then stay null.
        try {
            heightHashMap = jsonObjectToHashMapInt(heightOptions.toString());
            weightHashMap = jsonObjectToHashMapInt(weightOptions.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each TreeMap is created before putAll, so even when putAll throws on a null source map
        // the field holds an empty map. setData then sees size 0 and no labels.
        try {
            sortedAscendingHeight = new TreeMap<Integer, String>();
            sortedAscendingHeight.putAll(heightHashMap);
            sortedAscendingWeight = new TreeMap<Integer, String>();
            sortedAscendingWeight.putAll(weightHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after the maps are built, because setData reads sortedAscendingHeight and
        // sortedAscendingWeight.
        initiateViews();
    }

    /**
     * Turns an object with decimal integer keys into an Integer-keyed map; {"1":"a","2":"b"} gives
     * {1=a, 2=b}. A key that is not an integer throws NumberFormatException. The value is read
     * back under ""+key, so a key must print the same as its parsed form; "01" would be looked up
     * as "1" and throw JSONException.
     */
    private HashMap<Integer, String> jsonObjectToHashMapInt(String s) throws JSONException {
        HashMap<Integer, String> myHashMap = new HashMap<>();
        JSONObject myJsonObject = new JSONObject(s);
        Iterator<String> iter = myJsonObject.keys();
        while (iter.hasNext()) {
            Integer key = Integer.parseInt(iter.next());
            String value = myJsonObject.getString("" + key);
            myHashMap.put(key, value);
        }

        return myHashMap;
    }

    /**
     * Looks up every widget in the inflated root; it relies on view already being set by
     * onCreateView.
     */
    private void initiateViews() {
        ageRangeBar = view.findViewById(R.id.ageRangeBar);
        heightRangeBar = view.findViewById(R.id.heightRangeBar);
        weightRangeBar = view.findViewById(R.id.weightRangeBar);

        ageFrom = view.findViewById(R.id.agefrom);
        ageTo = view.findViewById(R.id.ageto);
        heightFrom = view.findViewById(R.id.heightfrom);
        heightTo = view.findViewById(R.id.heightto);
        weightFrom = view.findViewById(R.id.weightfrom);
        weightTo = view.findViewById(R.id.weightto);

        maritalStatusText = view.findViewById(R.id.marital_status);
        maritalStatusContainer = view.findViewById(R.id.select_marital_status_container);
        maritalStatusContainerView = view.findViewById(R.id.marital_status_container);

        motherTongueText = view.findViewById(R.id.mother_tongue);
        motherTongueContainer = view.findViewById(R.id.select_mother_tongue_container);
        motherTongueContainerView = view.findViewById(R.id.mother_tongue_container);

        languagesText = view.findViewById(R.id.languageText);
        languagesKnownContainer = view.findViewById(R.id.select_languages_known_container);
        languagesKnownContainerView = view.findViewById(R.id.languages_container);

        denominationText = view.findViewById(R.id.denomination);
        denominationContainer = view.findViewById(R.id.select_denomination_container);
        denominationContainerView = view.findViewById(R.id.denomination_container);

        subCasteText = view.findViewById(R.id.subcaste);
        subCasteContainer = view.findViewById(R.id.select_subcaste_container);
        subCasteContainerView = view.findViewById(R.id.subcaste_container);

        skintoneText = view.findViewById(R.id.skintone);
        skintoneContainer = view.findViewById(R.id.select_skin_tone_container);
        skintoneContainerView = view.findViewById(R.id.skintone_container);

        bloodgroupText = view.findViewById(R.id.bloodgroup);
        bloodgroupContainer = view.findViewById(R.id.select_blood_group_container);
        bloodgroupContainerView = view.findViewById(R.id.bloodgroup_container);

        educationText = view.findViewById(R.id.education);
        educationContainer = view.findViewById(R.id.select_education_container);
        educationContainerView = view.findViewById(R.id.education_container);

        occupationText = view.findViewById(R.id.occupation);
        occupationContainer = view.findViewById(R.id.select_occupation_container);
        occupationContainerView = view.findViewById(R.id.occupation_container);

        annualincomeText = view.findViewById(R.id.annualincome);
        annualincomeContainer = view.findViewById(R.id.select_annual_income_container);
        annualincomeContainerView = view.findViewById(R.id.annualincome_container);

        dietText = view.findViewById(R.id.diet);
        dietContainer = view.findViewById(R.id.select_diet_container);
        dietContainerView = view.findViewById(R.id.diet_container);

        drinkText = view.findViewById(R.id.drink);
        drinkContainer = view.findViewById(R.id.select_drink_container);
        drinkContainerView = view.findViewById(R.id.drink_container);

        smokeText = view.findViewById(R.id.smoke);
        smokeContainer = view.findViewById(R.id.select_smoke_container);
        smokeContainerView = view.findViewById(R.id.smoke_container);

        fromLocation = view.findViewById(R.id.fromLocation);
        // Called last so that every widget field setData touches is already bound.
        setData();
    }

    private void setData() {
        // members must be set, by the Members constructor or from the saved state, before this
        // runs. A null Preferences fills every list section with "Any" and disables all three
        // range bars, leaving their pins at the layout defaults.
        Preferences preferences = members.getPreferences();
        if (preferences != null) {
            // The string forms are parsed back with Integer.parseInt, so each bound must print as
            // a plain integer.
            String minAgeString = String.valueOf(preferences.getMinAge());
            String maxAgeString = String.valueOf(preferences.getMaxAge());
            String minHeightString = String.valueOf(preferences.getMinHeight());
            String maxHeightString = String.valueOf(preferences.getMaxHeight());
            String minWeightString = String.valueOf(preferences.getMinWeight());
            String maxWeightString = String.valueOf(preferences.getMaxWeight());

            // Any of these may be null; setSelector turns a null list into a single "Any" chip.
            maritalStatusArrayList = preferences.getMaritalStatusArray();
            motherTongueArrayList = preferences.getMotherTongueArray();
            languagesArrayList = preferences.getLanguagesKnownArray();
            denominationArrayList = preferences.getDenominationArray();
            subCasteArrayList = preferences.getSubCasteArray();
            skinToneArrayList = preferences.getSkinToneArray();
            bloodGroupArrayList = preferences.getBloodGroupArray();
            educationArrayList = preferences.getEducationArray();
            occupationArrayList = preferences.getOccupationArray();
            annualIncomeArrayList = preferences.getAnnualIncomeArray();
            dietArrayList = preferences.getDietArray();
            drinkArrayList = preferences.getDrinkArray();
            smokeArrayList = preferences.getSmokeArray();

            int minAge = Integer.parseInt(minAgeString);
            int maxAge = Integer.parseInt(maxAgeString);

            // A minimum age of 0 means no preference, so the bar shows the full 18–100 span.
            // Otherwise, with min 25: max 0 gives 25–100, and max 35 narrows it to 25–35. Each
            // branch disables the bar so it can only be viewed.
            if (minAge == 0 || minAge == 0.0) {
                Log.d(TAG, "In else loop");
                ageRangeBar.setRangePinsByValue((float) 18.0, (float) 100.0);
                ageFrom.setText("18");
                ageTo.setText("100");
                ageRangeBar.setEnabled(false);
            } else {
                ageRangeBar.setRangePinsByValue(minAge, 100.0f);
                ageFrom.setText(minAge +"");
                ageTo.setText("100");
                ageRangeBar.setEnabled(false);

                if (maxAge != 0) {
                    ageRangeBar.setRangePinsByValue(minAge, maxAge);
                    ageFrom.setText(minAge +"");
                    ageTo.setText(maxAge +"");
                    ageRangeBar.setEnabled(false);
                }
            }

            Log.d(TAG, "setData: sss" + sortedAscendingHeight.size());

            //setting the height details
            heightRangeBar.setTickEnd(sortedAscendingHeight.size());
            // The bar's last tick is the number of height options, so its pins are 1-based indexes
            // into sortedAscendingHeight and labels come from get(index). For example, with 30
            // options, min 5 and max 12 put the pins at 5 and 12, labelled with entries 5 and 12.
            // An index the map lacks returns null, which TextView shows as empty text.
            if (minHeightString != null && !minHeightString.equals("")) {
                heightRangeBar.setRangePinsByValue(Integer.parseInt(minHeightString), sortedAscendingHeight.size());
                heightRangeBar.setEnabled(false);
                heightFrom.setText(sortedAscendingHeight.get(Integer.parseInt(minHeightString)));
                heightTo.setText(sortedAscendingHeight.size() +"");
                minHeight = Integer.parseInt(minHeightString);

                if (maxHeightString != null) {
                    // Replaces the upper pin and its label with the stored maximum, undoing the
                    // provisional upper bound set just above.
                    heightRangeBar.setRangePinsByValue(Integer.parseInt(minHeightString), (Integer.parseInt(maxHeightString)));
                    heightFrom.setText(sortedAscendingHeight.get(Integer.parseInt(minHeightString)));
                    heightTo.setText(sortedAscendingHeight.get(Integer.parseInt(maxHeightString)));
                    maxHeight = Integer.parseInt(maxHeightString);
                }
            } else {
                // With no minimum, the bar spans every option, from index 1 to the map size, and
                // shows the first and last labels.
                heightRangeBar.setEnabled(false);
                minHeight = 1;
                maxHeight = sortedAscendingHeight.size();
                heightRangeBar.setRangePinsByValue(1, sortedAscendingHeight.size());
                heightFrom.setText(sortedAscendingHeight.get(1));
                heightTo.setText(sortedAscendingHeight.get(sortedAscendingHeight.size()));
            }

            //setting the weight details
            weightRangeBar.setTickEnd(sortedAscendingWeight.size());
            // Same index scheme as height, but using sortedAscendingWeight, whose size also sets
            // the weight bar's last tick.
            if (minWeightString != null && !minWeightString.equals("")) {
                weightRangeBar.setRangePinsByValue(Integer.parseInt(minWeightString), sortedAscendingWeight.size());
                weightRangeBar.setEnabled(false);
                weightFrom.setText(sortedAscendingWeight.get(Integer.parseInt(minWeightString)));
                weightTo.setText(sortedAscendingWeight.size() +"");
                minWeight = Integer.parseInt(minWeightString);

                if (maxWeightString != null) {
                    weightRangeBar.setRangePinsByValue(Integer.parseInt(minWeightString), (Integer.parseInt(maxWeightString)));
                    weightFrom.setText(sortedAscendingWeight.get(Integer.parseInt(minWeightString)));
                    weightTo.setText(sortedAscendingWeight.get(Integer.parseInt(maxWeightString)));
                    maxWeight = Integer.parseInt(maxWeightString);
                }
            } else {
                weightRangeBar.setEnabled(false);
                minWeight = 1;
                maxWeight = sortedAscendingWeight.size();
                weightRangeBar.setRangePinsByValue(1, sortedAscendingWeight.size());
                weightFrom.setText(sortedAscendingWeight.get(1));
                weightTo.setText(sortedAscendingWeight.get(sortedAscendingWeight.size()));
            }

            // Each section's FlowLayout gets one chip per list entry, or a single "Any" chip when
            // the list is null.
            setSelector(maritalStatusArrayList, maritalStatusContainerView);
            setSelector(motherTongueArrayList, motherTongueContainerView);
            setSelector(languagesArrayList, languagesKnownContainerView);
            setSelector(denominationArrayList, denominationContainerView);
            setSelector(subCasteArrayList, subCasteContainerView);
            setSelector(skinToneArrayList, skintoneContainerView);
            setSelector(bloodGroupArrayList, bloodgroupContainerView);
            setSelector(educationArrayList, educationContainerView);
            setSelector(occupationArrayList, occupationContainerView);
            setSelector(annualIncomeArrayList, annualincomeContainerView);
            setSelector(dietArrayList, dietContainerView);
            setSelector(drinkArrayList, drinkContainerView);
            setSelector(smokeArrayList, smokeContainerView);

        } else {
            // With no Preferences at all, each list section shows its plain "Any" label instead of
            // chips.
            maritalStatusText.setText("Any");
            maritalStatusText.setVisibility(View.VISIBLE);
            motherTongueText.setText("Any");
            motherTongueText.setVisibility(View.VISIBLE);
            languagesText.setText("Any");
            languagesText.setVisibility(View.VISIBLE);
            denominationText.setText("Any");
            denominationText.setVisibility(View.VISIBLE);
            subCasteText.setText("Any");
            subCasteText.setVisibility(View.VISIBLE);
            skintoneText.setText("Any");
            skintoneText.setVisibility(View.VISIBLE);
            bloodgroupText.setText("Any");
            bloodgroupText.setVisibility(View.VISIBLE);
            educationText.setText("Any");
            educationText.setVisibility(View.VISIBLE);
            occupationText.setText("Any");
            occupationText.setVisibility(View.VISIBLE);
            annualincomeText.setText("Any");
            annualincomeText.setVisibility(View.VISIBLE);
            dietText.setText("Any");
            dietText.setVisibility(View.VISIBLE);
            drinkText.setText("Any");
            drinkText.setVisibility(View.VISIBLE);
            smokeText.setText("Any");
            smokeText.setVisibility(View.VISIBLE);

            // The bars are only disabled here; their pins and from/to labels keep whatever the
            // layout defines.
            ageRangeBar.setEnabled(false);
            weightRangeBar.setEnabled(false);
            heightRangeBar.setEnabled(false);
        }
    }

    /**
     * Appends chips to the container without removing existing children, so calling it twice on
     * the same container doubles the chips. A non-null list adds one chip per element in order,
     * repeats included, and an empty list adds none.
     */
    private void setSelector(List<String> list, FlowLayout containerView) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.contains(list.get(i))) {
                    list.add(list.get(i));
                }
                sgroup = new TextView(getContext());
                // Every chip gets a 5dp margin and 8dp padding, converted to whole pixels by
                // truncation; at density 2.0 these are 10px and 16px.
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutparams.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                sgroup.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                sgroup.setLayoutParams(layoutparams);
                sgroup.setTextSize(17);
                sgroup.setTextColor(Color.BLACK);
                sgroup.setBackgroundResource(R.drawable.selected);
                sgroup.setText(list.get(i));
                containerView.addView(sgroup);
            }
        } else {
            sgroup = new TextView(getContext());
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
            sgroup.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
            sgroup.setLayoutParams(layoutparams);
            sgroup.setTextSize(17);
            sgroup.setTextColor(Color.BLACK);
            sgroup.setBackgroundResource(R.drawable.selected);
            sgroup.setText("Any");
            containerView.addView(sgroup);
        }
    }

    /**
     * Scales by the display density; at density 3.0, 5dp becomes 15.0px. getResources needs the
     * fragment to be attached.
     */
    private float dpToPx(float valueInDp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener here keeps onButtonPressed from calling a host that is no longer
        // attached.
        mListener = null;
    }

    /**
     * Callback for interaction events raised by this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Invoked from onButtonPressed with the URI passed to it.
         */
        void onFragmentInteraction(Uri uri);
    }
}
