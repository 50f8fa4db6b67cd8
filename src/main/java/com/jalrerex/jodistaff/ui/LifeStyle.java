/*
 * Runs one step of a stepper form that edits a member's diet, drink and smoke habits as single
 * choices and their languages and hobbies as multiple choices shown as chips. onCreateView reads
 * the option catalogue saved as JSON in shared preferences, turns the language and hobby groups
 * into id-to-label maps and seeds the selected id lists from the member's underscore-joined
 * strings. onResume then applies the member's saved values once through setMemData. Picker dialogs
 * update the labels, the single ids and the integer id lists, which stay in fields until
 * onNextClicked or onBackClicked packs them into a JSONObject for the host's OnCallback. Only the
 * forward path runs validate(); going back reports whatever is chosen.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.Adaptor.GlobalMultiListAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Item;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nex3z.flowlayout.FlowLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Members it edits and writes the picked language and hobby value maps back into it; the
 * host context must implement OnCallback, which onCreateView checks before any callback is used.
 */
@SuppressLint("ValidFragment")
public class LifeStyle extends Fragment implements BlockingStep, GlobalMultiListAdapter.OnCallback {
    private static final String TAG = LifeStyle.class.getSimpleName();

    /**
     * Tappable labels for the three single choices, plus the two texts hidden once languages or
     * hobbies were preloaded; validate() reads the first three to decide whether a choice was
     * made.
     */
    private TextView diet, drink, smoke, languagesKnown, hobbies;
    private CharSequence[] hobbiesList;
    private ListView alertDialogList;
    private ArrayList<String> languagesList;
    private boolean checkedItem[];
    private OnCallback onCallback;
    /**
     * Selected language ids as integers: seeded in onCreateView, extended in setMemData, rebuilt
     * after each language pick, and turned into the saved underscore string and value map on next
     * or back. Catalogue keys must parse as integers for this list to fill.
     */
    ArrayList<Integer> languagesArrayList = null;
    /**
     * Hobby counterpart of languagesArrayList, filled and read at the same points.
     */
    ArrayList<Integer> hobbiesArrayList = null;
    SharedPreferences sharedPreferences;
    /**
     * Raw JSON of the option catalogue, read from the "OPTIONS" preference.
     */
    String allOptions;
    Gson gson = new Gson();
    /**
     * Option groups from the catalogue, each an object of id to label; drinkOptions and
     * smokeOptions both come from the "drinkSmoke" group, so the two pickers offer one list.
     */
    JsonObject dietOptions, drinkOptions, smokeOptions, languagesOptions, hobbiesOptions;
    /**
     * Id-to-label maps built from languagesOptions and hobbiesOptions; being HashMaps, they
     * iterate in hash order, not catalogue order.
     */
    HashMap<String, String> languagesHashMap;
    HashMap<String, String> hobbiesHashMap;
    TextView languagesText;
    TextView hobbiesText;
    FlowLayout languagesKnownContainerView;
    FlowLayout hobbiesContainerView;
    RelativeLayout langCont;
    RelativeLayout hobbiesCont;
    GlobalMultiPicker picker;
    GlobalMultiPicker hobbiesPicker;
    TextView sgroup;
    TextView hobbiesgroup;
    /**
     * Ids matched from the member's underscore-joined strings in onCreateView; after that they
     * only decide in onResume whether the two texts are hidden.
     */
    ArrayList<CharSequence> selectedLanguages;
    ArrayList<CharSequence> selectedHobbies;
    ArrayList<String> checkedLanguages;
    ArrayList<String> checkedHobbies;
    ArrayList<CharSequence> selectedLang;
    private static final String PREF_NAME = "USER_PREFERENCES";
    Members members;
    String langIds;
    String hobbiesIds;

    /**
     * Ids of the single choices, set by the pickers or setMemData; an empty string means none was
     * chosen and is what gets sent in that case.
     */
    String dietId = "", drinkId = "", smokeId = "";
    boolean lanFlag = false;
    boolean hobbiesFlag = false;
    /**
     * Makes setMemData run once per created view; onCreateView sets it back to false.
     */
    private boolean memDataApplied = false;

    /**
     * The caller must pass a non-null member whose languages-known and hobbies strings are
     * non-null, since onCreateView splits both without checks.
     */
    public LifeStyle(Members members) {
        this.members = members;
    }

    /**
     * Returning null reports no error to the stepper; the real checks run in validate() from
     * onNextClicked, and the step only advances when that method calls goToNextStep.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.frag_mem_basic_info, container, false);
        // A fresh view has none of the member's saved values in its widgets, so the next onResume
        // must run setMemData again to fill them.
        memDataApplied = false;
        diet = (TextView) vi.findViewById(R.id.memDiet);
        drink = (TextView) vi.findViewById(R.id.memDrink);
        smoke = (TextView) vi.findViewById(R.id.memSmoke);
        languagesKnown = (TextView) vi.findViewById(R.id.memLanguageKnown);
        hobbies = (TextView) vi.findViewById(R.id.memHobbies);
        languagesKnownContainerView = (FlowLayout) vi.findViewById(R.id.languages_container);
        hobbiesContainerView = (FlowLayout) vi.findViewById(R.id.hobbies_container);
        languagesText = (TextView) vi.findViewById(R.id.languageText);
        hobbiesText = (TextView) vi.findViewById(R.id.hobbiesText);
        langCont = (RelativeLayout) vi.findViewById(R.id.lanugageCont);
        hobbiesCont = (RelativeLayout) vi.findViewById(R.id.hobbiesCont);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        Log.d(TAG, "onCreateView:ALL " + allOptions.toString());
        // The catalogue is one JSON object whose groups "diet", "drinkSmoke", "languages" and
        // "hobbies" are each objects of id to label; the groups are pulled out here as Gson
        // JsonObjects.
        JsonObject allOptionArray = gson.fromJson(allOptions, JsonObject.class);
        dietOptions = allOptionArray.getAsJsonObject("diet");
        drinkOptions = allOptionArray.getAsJsonObject("drinkSmoke");
        smokeOptions = allOptionArray.getAsJsonObject("drinkSmoke");
        languagesOptions = allOptionArray.getAsJsonObject("languages");
        hobbiesOptions = allOptionArray.getAsJsonObject("hobbies");
        try {
            // Each group is serialized again and parsed with org.json into a plain map; a
            // JSONException is only printed, and the map keeps its earlier value, which is null on
            // the first view.
            languagesHashMap = jsonObjectToTreeMap(languagesOptions.toString());
            hobbiesHashMap = jsonObjectToTreeMap(hobbiesOptions.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkedLanguages = new ArrayList<String>();
        checkedHobbies = new ArrayList<String>();

        selectedLanguages = new ArrayList<CharSequence>();
        selectedHobbies = new ArrayList<CharSequence>();


        // ensure the container implements the callbacks
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            // Failing here at creation means the later memPersonalInfo and setSubTitle calls can
            // rely on a host being present.
            throw new RuntimeException(getContext().
                    toString() + " must implement OnFragmentInteractionListener");
        }

        // Stored ids are joined by underscores; String.split drops trailing empty strings, so
        // "3_7_" gives ["3", "7"].
        final List<String> langKnown = Arrays.asList(members.getLanguagesKnown().split("_"));
        final List<String> hobb = Arrays.asList(members.getHobbies().split("_"));
        languagesArrayList = new ArrayList<Integer>();
        hobbiesArrayList = new ArrayList<Integer>();
            // Only ids that exist in the catalogue are taken, in map iteration order: with
            // langKnown ["3", "7"] and both keys present, languagesArrayList gets 3 and 7 and
            // selectedLanguages gets "3" and "7". A matched key that is not a whole number makes
            // parseInt throw NumberFormatException.
            for (Map.Entry<String, String> entry : languagesHashMap.entrySet()) {
                final Item item = new Item();
                item.setId(entry.getKey().toString());
                item.setName(entry.getValue().toString());
                if (langKnown.contains(item.getId())) {
                    languagesArrayList.add(Integer.parseInt(item.getId() + ""));
                    selectedLanguages.add(item.getId());
                }
            }
            // Same matching for hobbies, filling hobbiesArrayList and selectedHobbies.
            for (Map.Entry<String, String> entry : hobbiesHashMap.entrySet()) {
                final Item item = new Item();
                item.setId(entry.getKey().toString());
                item.setName(entry.getValue().toString());
                if (hobb.contains(item.getId())) {
                    hobbiesArrayList.add(Integer.parseInt(item.getId() + ""));
                    selectedHobbies.add(item.getId());
                }
            }

        // Diet, drink and smoke labels each open a single-choice picker; the language and hobby
        // rows open multi-choice pickers from their whole container layouts.
        diet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDietSelector();
            }
        });
        drink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDrinkSelector();
            }
        });
        smoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSmokeSelector();
            }
        });

        langCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanguageSelector();
            }
        });
        hobbiesCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHobbieSelector();
            }
        });

        return vi;
    }

    /**
     * Redraws a chip container from a list of texts: one chip per entry with the given text
     * hidden, or, for an empty list, a single chip with empty text while that text's visibility is
     * left unchanged.
     */
    private void onCheckboxChangeSelected(ArrayList<CharSequence> checkedArrayList, TextView textView,
                                          FlowLayout viewContainer) {
        viewContainer.removeAllViews();
        if (checkedArrayList.size() > 0) {
            for (CharSequence item : checkedArrayList) {

                addViewInContainer(viewContainer, item + "");
            }
            textView.setVisibility(View.GONE);
        } else {
            addViewInContainer(viewContainer, "");
        }
    }

    /**
     * Builds one wrap-content chip with 5dp margins, 8dp padding and 16sp black text on the
     * selected drawable, and appends it; the chips made by the pickers and setSelector use the
     * same style at 17sp.
     */
    public void addViewInContainer(FlowLayout viewContainer, String item) {
        Log.d(TAG, "ite m= " + item);

        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
        tv.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
        tv.setLayoutParams(params);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundResource(R.drawable.selected);
        tv.setText("" + item);

        viewContainer.addView(tv);
    }

    /**
     * Converts density-independent pixels to pixels for the current screen; at density 2.0, 5dp
     * becomes 10 px, and callers truncate the float with an int cast.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Returns a TreeMap holding the same entries ordered by value. The comparator never returns 0,
     * so keys with equal values are both kept: putting a=x then b=x keeps both, with b placed
     * after a because compare(b, a) returns 1.
     */
    public static <K, V extends Comparable<V>> TreeMap<K, V> sortByValues(final Map<K, V> map) {
        Comparator<K> valueComparator = new Comparator<K>() {
            public int compare(K k1, K k2) {
                int compare = map.get(k1).compareTo(map.get(k2));
                if (compare == 0)
                    return 1;
                else
                    return compare;
            }
        };

        TreeMap<K, V> sortedByValues = new TreeMap<K, V>(valueComparator);
        sortedByValues.putAll(map);
        return sortedByValues;
    }

    /**
     * setMemData runs only on the first resume after the view is created, so picks made since are
     * kept, and it must come first, because it rebuilds the id lists the chips depend on. The
     * placeholders depend only on the lists filled in onCreateView, so picker choices do not
     * change them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!memDataApplied) {
            memDataApplied = true;
            setMemData();
        }

        if (selectedLanguages.size() > 0) {
            languagesKnown.setVisibility(View.GONE);

        } else {
            languagesKnown.setVisibility(View.VISIBLE);
        }

        if (selectedHobbies.size() > 0) {
            hobbies.setVisibility(View.GONE);
        } else {
            hobbies.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Packs the current choices and hands them on only if validate() passes; on failure a toast is
     * shown and the stepper stays on this step because goToNextStep is not called.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        Log.d(TAG, "data:lan:" + gson.toJson(languagesArrayList + " " + languagesHashMap));
        // Builds the id string in the order of languagesArrayList, keeping only ids that are keys
        // of languagesHashMap: [7, 3] with both present gives "7_3_", always with a trailing
        // underscore, or "" when nothing matches. The == compares numbers, since the Integer is
        // unboxed against the int from parseInt.
        String langIds = "";
        for (int i = 0; i < languagesArrayList.size(); i++) {
            for (Map.Entry<String, String> entry : languagesHashMap.entrySet()) {
                if (languagesArrayList.get(i) == Integer.parseInt(entry.getKey())) {
                    langIds = langIds + entry.getKey() + "_";
                    break;
                }
            }
        }

        Log.d(TAG, "data:lan:" + gson.toJson(langIds));

        // Hobby ids get the same treatment, in hobbiesArrayList order.
        String hobbiesIds = "";
        for (int i = 0; i < hobbiesArrayList.size(); i++) {
            for (Map.Entry<String, String> entry : hobbiesHashMap.entrySet()) {
                if (hobbiesArrayList.get(i) == Integer.parseInt(entry.getKey())) {
                    hobbiesIds = hobbiesIds + entry.getKey() + "_";
                    break;
                }
            }
        }
        // Each selected language id becomes a key with an empty value; once serialized, this map
        // is what setMemData later reads back, where only its keys are used to restore the
        // selection.
        Map<String, String> newMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : languagesHashMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            for (int i = 0; i < languagesArrayList.size(); i++) {
                if (languagesArrayList.get(i) == Integer.parseInt(entry.getKey())) {

                    newMap.put(key, "");
                }
            }
        }

        Map<String, String> hobbiesnewMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : hobbiesHashMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            for (int i = 0; i < hobbiesArrayList.size(); i++) {
                if (hobbiesArrayList.get(i) == Integer.parseInt(entry.getKey())) {

                    hobbiesnewMap.put(key, "");
                }
            }
        }

        // The maps are wrapped in org.json JSONObjects before Gson serializes them, matching
        // setMemData, which deserializes the stored value with Gson into a JSONObject.
        JSONObject langMap = new JSONObject(newMap);
        JSONObject hobbbieMap = new JSONObject(hobbiesnewMap);
        if (validate()) {
            // Payload keys: diet, drink and smoke hold single ids, languagesKnown and hobbies the
            // underscore strings, and the two value entries the serialized maps, which are also
            // stored on members so a later visit to this step can restore them.
            JSONObject datas = new JSONObject();
            try {
                datas.put("diet", dietId);

                datas.put("drink", drinkId);
                datas.put("smoke", smokeId);

                datas.put("languagesKnown", langIds);
                datas.put("hobbies", hobbiesIds);
                datas.put("languagesKnownValue", gson.toJson(langMap));
                datas.put("hobbiesValue", gson.toJson(hobbbieMap));
                members.setLanguagesKnownValue(gson.toJson(langMap));
                members.setHobbiesValue(gson.toJson(hobbbieMap));

                Log.d(TAG, "data:lan:" + gson.toJson(langMap + " " + langIds));
                Log.d(TAG, "data:hobbies:" + gson.toJson(hobbbieMap + " " + hobbiesIds));
            } catch (Exception e) {
                e.printStackTrace();
            }

            onCallback.memPersonalInfo(datas);
            callback.goToNextStep();
        }
    }

    /**
     * Sends the same payload as onNextClicked but without validate(), so leaving backwards keeps
     * partial or empty choices and always returns to the previous step.
     */
    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {

        String langIds = "";
        // Same id-string building as in onNextClicked, in list order with a trailing underscore.
        for (int i = 0; i < languagesArrayList.size(); i++) {
            for (Map.Entry<String, String> entry : languagesHashMap.entrySet()) {
                if (languagesArrayList.get(i) == Integer.parseInt(entry.getKey())) {
                    langIds = langIds + entry.getKey() + "_";
                    break;
                }

            }
        }

        String hobbiesIds = "";
        for (int i = 0; i < hobbiesArrayList.size(); i++) {
            for (Map.Entry<String, String> entry : hobbiesHashMap.entrySet()) {
                if (hobbiesArrayList.get(i) == Integer.parseInt(entry.getKey())) {
                    hobbiesIds = hobbiesIds + entry.getKey() + "_";
                    break;
                }

            }
        }

        // Uses contains on the Integer list instead of an inner loop; the resulting map has the
        // same keys as the one onNextClicked builds.
        Map<String, String> newMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : languagesHashMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (languagesArrayList.contains(Integer.parseInt(key))) {

                newMap.put(key, "");
            }
        }

        Map<String, String> hobbiesnewMap = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : hobbiesHashMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (hobbiesArrayList.contains(Integer.parseInt(key))) {

                hobbiesnewMap.put(key, "");
            }
        }

        JSONObject langMap = new JSONObject(newMap);
        JSONObject hobbbieMap = new JSONObject(hobbiesnewMap);

        JSONObject datas = new JSONObject();
        try {
            datas.put("diet", dietId);

            datas.put("drink", drinkId);
            datas.put("smoke", smokeId);

            datas.put("languagesKnown", langIds);
            datas.put("hobbies", hobbiesIds);
            datas.put("languagesKnownValue", gson.toJson(langMap));
            datas.put("hobbiesValue", gson.toJson(hobbbieMap));
            members.setLanguagesKnownValue(gson.toJson(langMap));
            members.setHobbiesValue(gson.toJson(hobbbieMap));

        } catch (Exception e) {
            e.printStackTrace();
        }

        onCallback.memPersonalInfo(datas);
        callback.goToPrevStep();
    }

    /**
     * Left empty; this step only reacts to next and back.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    /**
     * Empty; problems are reported by validate()'s toasts, since verifyStep never returns a
     * VerificationError.
     */
    @Override
    public void onError(@NonNull VerificationError verificationError) {
    }

    /**
     * Called when the stepper shows this step; the host supplies the subtitle display.
     */
    @Override
    public void onSelected() {
        //update UI when selected
        onCallback.setSubTitle("Life Style");

    }

    /**
     * Both GlobalMultiListAdapter.OnCallback methods are no-ops here.
     */
    @Override
    public void selectedGroup(String key, String value, int position) {
    }

    @Override
    public void setGroups(Map<String, String> groups) {
    }

    /**
     * Opens a single-choice dialog on the "diet" group. The listener shows its first argument as
     * the label and stores the second as dietId, which is what gets sent, then closes the dialog
     * through the captured reference.
     */
    public void OpenDietSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("diet");
        Bundle b = new Bundle();
        b.putString("optionKey", "diet");
        picker.setArguments(b);
        // The dialog goes on the activity's framework FragmentManager, not the support one this
        // fragment belongs to.
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String regionName, String dialCode) {
                diet.setText(regionName);
                dietId = dialCode;
                picker.dismiss();
            }
        });
    }

    /**
     * Drink picks come from the shared "drinkSmoke" group; only the drink label and drinkId
     * change.
     */
    public void OpenDrinkSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("drinkSmoke");
        Bundle b = new Bundle();
        b.putString("optionKey", "drinkSmoke");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String regionName, String dialCode) {
                drink.setText(regionName);
                drinkId = dialCode;
                picker.dismiss();
            }
        });
    }

    /**
     * Smoke uses the same "drinkSmoke" group as drink but writes the smoke label and smokeId, so
     * the two choices stay independent.
     */
    public void OpenSmokeSelector() {
        final GlobalPicker picker = GlobalPicker.newInstance("drinkSmoke");
        Bundle b = new Bundle();
        b.putString("optionKey", "drinkSmoke");
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalPicker.GlobalPickerListener() {
            @Override
            public void onSelectCountry(String regionName, String dialCode) {
                smoke.setText(regionName);
                smokeId = dialCode;
                picker.dismiss();
            }
        });
    }

    /**
     * Host contract: memPersonalInfo receives this step's payload on both next and back, and
     * setSubTitle receives the title when the step is selected.
     */
    public interface OnCallback {
        void memPersonalInfo(JSONObject data);

        void setSubTitle(String text);
    }

    /**
     * Checks in a fixed order and stops at the first gap with an error toast: a single choice
     * counts as missing while its label is empty or still its default prompt text, and each id
     * list must hold at least one id.
     */
    private boolean validate() {
        if (diet.getText().toString().equals("") || diet.getText().toString().equals("Select Diet")) {
            Toasty.error(getContext(), "Please Select Diet", Toast.LENGTH_LONG).show();
            return false;
        }

        if (drink.getText().toString().equals("") || drink.getText().toString().equals("Select Drink")) {
            Toasty.error(getContext(), "Please Select drink Habit", Toast.LENGTH_LONG).show();
            return false;
        }

        if (smoke.getText().toString().equals("") || smoke.getText().toString().equals("Select Smoke")) {
            Toasty.error(getContext(), "Please Select Smoke Habit", Toast.LENGTH_LONG).show();
            return false;
        }

        if (languagesArrayList.size() == 0) {
            Toasty.error(getContext(), "Please Select Languages Known", Toast.LENGTH_LONG).show();
            return false;
        }
        if (hobbiesArrayList.size() == 0) {
            Toasty.error(getContext(), "Please Select Hobbies", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Fills the widgets from a member that already exists, with an id above 0; for any other
     * member the layout defaults and the lists from onCreateView stay as they are and the chip
     * rows are not drawn here.
     */
    private void setMemData() {
        if (members.getId() > 0) {
            Log.d(TAG, "members:" + members.getLanguagesKnownValue() + "  " + members.getHobbiesValue());
            String weight = String.valueOf(members.getWeight());
            // Each single choice is looked up by its value as a string, so a diet of 2 looks for
            // key "2"; a match sets both label and id, while no match clears the id but leaves the
            // label.
            String dietValue = String.valueOf(members.getDiet());
            if (dietOptions.has(dietValue)) {
                diet.setText(dietOptions.get(dietValue).getAsString());
                dietId = dietValue;
            } else {
                dietId = "";
            }

            String drinkValue = String.valueOf(members.getDrink());
            if (drinkOptions.has(drinkValue)) {
                drink.setText(drinkOptions.get(drinkValue).getAsString());
                drinkId = drinkValue;
            } else {
                drinkId = "";
            }

            String smokeValue = String.valueOf(members.getSmoking());
            if (smokeOptions.has(smokeValue)) {
                smoke.setText(smokeOptions.get(smokeValue).getAsString());
                smokeId = smokeValue;
            } else {
                smokeId = "";
            }
            // set language and hobbies data
            if (members.getLanguagesKnownValue() == null || members.getLanguagesKnownValue().trim().equals("")) {
                Log.d(TAG, "setMemData:NOTNULL *" + members.getLanguagesKnownValue() + "*");
            } else {
                Log.d(TAG, "setMemData:NULL");
                // The stored value is the Gson form of the JSONObject written on next or back, and
                // only its keys matter. A key is added when it is also a catalogue id and not
                // already listed, so ids seeded in onCreateView are not duplicated.
                JSONObject langObject = gson.fromJson(members.getLanguagesKnownValue(), JSONObject.class);
                if (langObject != null) {
                    Iterator<String> keys = langObject.keys();
                    ArrayList<String> langKeys = new ArrayList<String>();
                    while (keys.hasNext()) {
                        langKeys.add(keys.next());
                    }
                    for (Map.Entry<String, String> entry : languagesHashMap.entrySet()) {
                        String key = entry.getKey();
                        String val = entry.getValue();
                        if (langKeys.contains(key) && !languagesArrayList.contains(Integer.parseInt(key))) {
                            languagesArrayList.add(Integer.parseInt(key));
                        }
                    }
                }

                Log.d("hello", members.getLanguagesKnown() + "");
                // Hobbies follow the same pattern; a null hobbies value makes Gson return null,
                // and that branch is skipped.
                JSONObject hobbiesObject = gson.fromJson(members.getHobbiesValue(), JSONObject.class);
                if (hobbiesObject != null) {
                    Iterator<String> keys = hobbiesObject.keys();
                    ArrayList<String> hobbiesKeys = new ArrayList<String>();
                    while (keys.hasNext()) {
                        hobbiesKeys.add(keys.next());
                    }
                    for (Map.Entry<String, String> entry : hobbiesHashMap.entrySet()) {
                        String key = entry.getKey();
                        String val = entry.getValue();
                        if (hobbiesKeys.contains(key) && !hobbiesArrayList.contains(Integer.parseInt(key))) {
                            hobbiesArrayList.add(Integer.parseInt(key));
                        }
                    }
                }

            }
            // Both containers are cleared and redrawn from the final id lists, each showing one
            // "Any" chip when its list is empty.
            hobbiesContainerView.removeAllViews();
            languagesKnownContainerView.removeAllViews();
            setSelector(languagesOptions, languagesArrayList, languagesKnownContainerView);
            setHobbiesSelector(hobbiesOptions, hobbiesArrayList, hobbiesContainerView);

        }
    }

    /**
     * Generic multi-choice dialog for any option group: the current string ids go in under
     * "values", and on update the container is rebuilt with one chip per returned entry whose key
     * is in the group, adding that key to arrayList if absent. An empty result shows a single
     * "Any" chip.
     */
    private void openMultipleCheckSelector(String optionKey, JsonObject jsonObject, ArrayList<String> arrayList, FlowLayout viewContainer) {
        Log.d(TAG, "value:1" + gson.toJson(arrayList));
        final ArrayList<String> checkedList = new ArrayList<>();
        picker = GlobalMultiPicker.newInstance("education");
        Bundle b = new Bundle();
        b.putString("optionKey", optionKey);
        b.putStringArrayList("values", arrayList);
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalMultiPicker.GlobalPickerListener() {
            @Override
            public void dismiss() {
                picker.dismiss();
            }

            @Override
            public void updateData(Map<String, String> map) {
                Log.d(TAG, "value:" + gson.toJson(map));
                Iterator it = map.entrySet().iterator();
                viewContainer.removeAllViews();
                if (map.size() > 0) {
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        // The chip label is looked up by the entry's value, not its key, so every
                        // returned value must itself be an id in jsonObject, or getAsString is
                        // called on null.
                        if (jsonObject.has(pair.getKey().toString())) {
                            if (!arrayList.contains(pair.getKey().toString())) {
                                arrayList.add(pair.getKey().toString());
                            }
                            TextView tv = new TextView(getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                            tv.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                            tv.setLayoutParams(params);
                            tv.setTextSize(17);
                            tv.setTextColor(Color.BLACK);
                            tv.setBackgroundResource(R.drawable.selected);
                            tv.setText(jsonObject.get(pair.getValue().toString()).getAsString());

                            viewContainer.addView(tv);
                        }
                        // Each handled entry is removed through the iterator, so the map passed in
                        // must allow removal and is empty afterwards.
                        it.remove();
                    }
                } else {
                    TextView tv = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                    tv.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                    tv.setLayoutParams(params);
                    tv.setTextSize(17);
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundResource(R.drawable.selected);
                    tv.setText("Any");
                    viewContainer.addView(tv);
                }
                picker.dismiss();
            }
        });
    }

    /**
     * Maps ids to labels in the order of arrayList, scanning the whole map for each id; ids ["3"]
     * with map {"3"="A"} give ["A"], and ids missing from the map add nothing.
     */
    public ArrayList<CharSequence> getData(HashMap<String, String> hashMap, ArrayList<String> arrayList) {
        ArrayList<CharSequence> selectedOptions = new ArrayList<CharSequence>();

        for (int i = 0; i <= arrayList.size() - 1; i++) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if (key.equals(arrayList.get(i))) {
                    selectedOptions.add(val);
                }
            }
        }
        return selectedOptions;
    }

    /**
     * Parses a JSON object string into a map of each key to its getString value; malformed input
     * throws JSONException to the caller.
     */
    private HashMap<String, String> jsonObjectToHashMap(String jsonObject) throws JSONException {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        JSONObject jObject = new JSONObject(jsonObject);
        Iterator<?> keys = jObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value = jObject.getString(key);
            hashmap.put(key, value);
        }
        return hashmap;

    }

    /**
     * Language version of the multi-choice flow: current ids go to the dialog as strings, returned
     * ids are merged into langList, then languagesArrayList is rebuilt from langList so it stays
     * the single list onNextClicked reads.
     */
    private void openLanguageSelector() {
        lanFlag = true;
        hobbiesFlag = false;
        ArrayList<String> langList = new ArrayList<>();
        // The int ids become strings because the dialog takes a string list under "values".
        for (int aLa : languagesArrayList) {
            langList.add(aLa + "");
        }
        Log.d(TAG, "data:newList:" + gson.toJson(langList));
        // The picker field is shared with openMultipleCheckSelector, so dismiss acts on whichever
        // dialog was last opened through it.
        picker = GlobalMultiPicker.newInstance("education");
        Bundle b = new Bundle();
        b.putString("optionKey", "languages");
        b.putStringArrayList("values", langList);
        picker.setArguments(b);
        picker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalMultiPicker.GlobalPickerListener() {
            @Override
            public void dismiss() {
                picker.dismiss();
            }

            @Override
            public void updateData(Map<String, String> map) {
                Log.d(TAG, "data:" + gson.toJson(map));
                Iterator it = map.entrySet().iterator();
                languagesKnownContainerView.removeAllViews();
                if (map.size() > 0) {
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        // Only returned keys that are catalogue languages count; one not yet in
                        // langList is appended, and the chip text comes from the entry's value,
                        // which must also be a language id.
                        if (languagesOptions.has(pair.getKey().toString())) {
                            if (!langList.contains(pair.getKey().toString())) {
                                langList.add(pair.getKey()+"");
                            }
                            TextView tv = new TextView(getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                            tv.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                            tv.setLayoutParams(params);
                            tv.setTextSize(17);
                            tv.setTextColor(Color.BLACK);
                            tv.setBackgroundResource(R.drawable.selected);
                            tv.setText(languagesOptions.get(pair.getValue().toString()).getAsString());

                            languagesKnownContainerView.addView(tv);
                        }
                        // Removing each entry leaves the dialog's map empty afterwards.
                        it.remove();
                    }

                } else {
                    TextView tv = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                    tv.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                    tv.setLayoutParams(params);
                    tv.setTextSize(17);
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundResource(R.drawable.selected);
                    tv.setText("Any");
                    languagesKnownContainerView.addView(tv);
                }
                // The list is rebuilt after the chips are drawn. Every entry of langList must
                // parse as an int; they are the earlier ids plus catalogue keys, so a non-numeric
                // catalogue key throws part-way and leaves the list partly filled.
                languagesArrayList.clear();
                //convert arraylist string to int
                for (String aLa : langList) {
                    languagesArrayList.add(Integer.parseInt(aLa));
                }
                picker.dismiss();
            }
        });
    }

    /**
     * Draws language chips from integer ids: one "Any" chip for an empty list, otherwise one chip
     * per id whose string form is a key of jsonObject, labelled with that key's value, while ids
     * outside the group are skipped. sgroup ends up pointing at the last chip made.
     */
    private void setSelector(JsonObject jsonObject, ArrayList<Integer> arrayList, FlowLayout viewContainer) {
        Log.d(TAG, "data>>>" + gson.toJson(jsonObject));
        Log.d(TAG, "data>>>" + gson.toJson(arrayList));
        viewContainer.removeAllViews();
        if (arrayList.size() == 0) {
            sgroup = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
            sgroup.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
            sgroup.setLayoutParams(params);
            sgroup.setTextSize(17);
            sgroup.setTextColor(Color.BLACK);
            sgroup.setBackgroundResource(R.drawable.selected);
            sgroup.setText("Any");
            viewContainer.addView(sgroup);
        } else {
            for (int i = 0; i < arrayList.size(); i++) {

                if (jsonObject.has(arrayList.get(i) + "")) {
                    if (!arrayList.contains(arrayList.get(i))) {
                        arrayList.add(arrayList.get(i));
                    }
                    sgroup = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                    sgroup.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                    sgroup.setLayoutParams(params);
                    sgroup.setTextSize(17);
                    sgroup.setTextColor(Color.BLACK);
                    sgroup.setBackgroundResource(R.drawable.selected);
                    sgroup.setText(jsonObject.get(arrayList.get(i) + "").getAsString());
                    viewContainer.addView(sgroup);
                }
            }
        }

    }

    /**
     * Same conversion as jsonObjectToHashMap; the result is a HashMap, so callers iterate it in
     * hash order.
     */
    private HashMap<String, String> jsonObjectToTreeMap(String jsonObject) throws JSONException {
        HashMap<String, String> sortedMap = new HashMap<String, String>();
        JSONObject jObject = new JSONObject(jsonObject);
        Iterator<?> keys = jObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();

            sortedMap.put(key, jObject.getString(key));
        }
        return sortedMap;
    }

    /**
     * Hobby counterpart of openLanguageSelector, using its own hobbiesPicker field and rebuilding
     * hobbiesArrayList from hobbiesList after each update.
     */
    private void openHobbieSelector() {
        lanFlag = false;
        hobbiesFlag = true;
        final ArrayList<String> hobbiesList = new ArrayList<>();
        for (int i = 0; i < hobbiesArrayList.size(); i++) {
            hobbiesList.add(hobbiesArrayList.get(i) + "");
        }
        hobbiesPicker = GlobalMultiPicker.newInstance("education");
        Bundle b = new Bundle();
        b.putString("optionKey", "hobbies");
        b.putStringArrayList("values", hobbiesList);
        hobbiesPicker.setArguments(b);
        hobbiesPicker.show(getActivity().getFragmentManager(), "COUNTRY_CODE_PICKER");
        hobbiesPicker.setListener(new GlobalMultiPicker.GlobalPickerListener() {
            @Override
            public void dismiss() {
                hobbiesPicker.dismiss();
            }

            @Override
            public void updateData(Map<String, String> map) {
                Log.d(TAG, gson.toJson(map));
                Iterator it = map.entrySet().iterator();

                hobbiesContainerView.removeAllViews();
                if (map.size() > 0) {
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        // Same id check, append-if-absent step and label lookup by value as for
                        // languages, against hobbiesOptions.
                        if (hobbiesOptions.has(pair.getKey().toString())) {
                            if (!hobbiesList.contains(pair.getKey().toString())) {
                                hobbiesList.add(pair.getKey() + "");
                            }

                            TextView tv = new TextView(getContext());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                            tv.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                            tv.setLayoutParams(params);
                            tv.setTextSize(17);
                            tv.setTextColor(Color.BLACK);
                            tv.setBackgroundResource(R.drawable.selected);
                            tv.setText(hobbiesOptions.get(pair.getValue().toString()).getAsString());

                            hobbiesContainerView.addView(tv);
                        }
                        it.remove();
                    }

                } else {
                    TextView tv = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                    tv.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                    tv.setLayoutParams(params);
                    tv.setTextSize(17);
                    tv.setTextColor(Color.BLACK);
                    tv.setBackgroundResource(R.drawable.selected);
                    tv.setText("Any");
                    hobbiesContainerView.addView(tv);
                }
                // Every hobbiesList entry must parse as an int for the rebuild to complete.
                hobbiesArrayList.clear();

                for (String aLa : hobbiesList) {
                    hobbiesArrayList.add(Integer.parseInt(aLa));
                }
                hobbiesPicker.dismiss();

            }
        });
    }

    /**
     * Same drawing rule as setSelector for the hobby row, keeping the last chip made in
     * hobbiesgroup.
     */
    private void setHobbiesSelector(JsonObject jsonObject, ArrayList<Integer> arrayList, FlowLayout viewContainer) {
        Log.d(TAG, "data>>>" + gson.toJson(jsonObject));
        Log.d(TAG, "data>>>" + gson.toJson(arrayList));
        viewContainer.removeAllViews();
        if (arrayList.size() == 0) {
            hobbiesgroup = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
            hobbiesgroup.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
            hobbiesgroup.setLayoutParams(params);
            hobbiesgroup.setTextSize(17);
            hobbiesgroup.setTextColor(Color.BLACK);
            hobbiesgroup.setBackgroundResource(R.drawable.selected);
            hobbiesgroup.setText("Any");
            viewContainer.addView(hobbiesgroup);
        } else {
            for (int i = 0; i < arrayList.size(); i++) {

                if (jsonObject.has(arrayList.get(i) + "")) {
                    if (!arrayList.contains(arrayList.get(i))) {
                        arrayList.add(arrayList.get(i));
                    }
                    hobbiesgroup = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                    hobbiesgroup.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                    hobbiesgroup.setLayoutParams(params);
                    hobbiesgroup.setTextSize(17);
                    hobbiesgroup.setTextColor(Color.BLACK);
                    hobbiesgroup.setBackgroundResource(R.drawable.selected);
                    hobbiesgroup.setText(jsonObject.get(arrayList.get(i) + "").getAsString());
                    viewContainer.addView(hobbiesgroup);
                }
            }
        }
    }

}
