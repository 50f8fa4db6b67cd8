/*
 * Loads four member lists from the local database, one per category number 1 to 4, and shows them
 * in four tabs with a live text search, a sort choice, a multi-field filter sheet answered by the
 * server, multi-select for sharing a proposal, and a menu of report screens. The four master lists
 * hold what was loaded; search() derives four selected lists from them, and setData() hands those
 * to the tab fragments and rewrites the tab counters. onResume() is the reload point: it rebuilds
 * the master lists from the filter's id list when isFilteredUsed is set, or otherwise from the
 * plain or sorted query, then reruns the search. Filter choices live in per-field key lists that
 * outlast each opening of the filter sheet, while the selectedId map decides which options menu is
 * inflated and whether the fragments are in selection mode. Network work goes through
 * ZDBHelper.formSubmit, and the OkHttp callbacks post their UI changes back with runOnUiThread.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appyvet.materialrangebar.RangeBar;
import com.jalrerex.jodistaff.Adaptor.GlobalMultiListAdapter;
import com.jalrerex.jodistaff.Adaptor.MembersAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nex3z.flowlayout.FlowLayout;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the callback target for the member list adapter, the spinner date picker, the
 * multi-picker list adapter and the four tab fragments, so selection, date and picker events from
 * all of them arrive in the methods below.
 */
public class MemberHomeTab extends AppCompatActivity implements MembersAdapter.OnCallback, DatePickerDialog.OnDateSetListener, GlobalMultiListAdapter.OnCallback,
        MaleVerifiedFrag.OnFragmentInteractionListener, MaleUnverifiedFrag.OnFragmentInteractionListener,
        FemaleVerified.OnFragmentInteractionListener,
        FemaleUnverifiedFrag.OnFragmentInteractionListener {

    private static final String TAG = "MemberHomeTab";
    private static final String PREF_NAME = "USER_PREFERENCES";

    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private EditText searchInput;
    /**
     * Holds the last non-empty search text that onResume read from the search box; action_cancel
     * reruns the search with it. Typing alone does not update it, and emptying the box does not
     * reset it.
     */
    private String searchInputStr = "";
    boolean clearFlag = false;
    int memberOld = 0;
    RelativeLayout genderContainer, maritalStatusContainer, motherTongueContainer, denominationContainer,
            subCasteContainer, skinToneContainer, bloodGroupContainer, educationContainer, occupationContainer,
            annualIncomeContainer, dietContainer, drinkContainer, smokeContainer, languagesKnownContainer, salutationContainer;
    TextView genderText, maritalStatusText, motherTongueText, denominationText, subCasteText, skinToneText, bloodGroupText, educationText,
            occupationText, annualIncomeText, dietText, drinkText, smokeText, languagesKnownText, salutationText;
    FlowLayout genderContainerView, maritalStatusContainerView, motherTongueContainerView, denominationContainerView,
            subCasteContainerView, skinToneContainerView, bloodGroupContainerView, educationContainerView,
            occupationContainerView, annualIncomeContainerView, dietContainerView, drinkContainerView, smokeContainerView, languagesKnownContainerView, salutationContainerView;


    public static int index = -1;
    public static int top = -1;

    /**
     * Master lists, one per tab in pager order, as last loaded by onCreate, onResume or the sort
     * dialog. search() reads them, and after a blank query the selected lists are these same
     * objects.
     */
    List<Members> maleverified = new ArrayList<>();
    List<Members> maleUnverifie = new ArrayList<>();
    List<Members> femaleVerify = new ArrayList<>();
    List<Members> femaleunverified = new ArrayList<>();

    /**
     * Lists the tabs actually show. They are null until the first search() call in onCreate, and
     * each call replaces them with new objects or with the master lists.
     */
    List<Members> selectedMaleverified;
    List<Members> selectedMaleUnverified;
    List<Members> selectedFemaleVerify;
    List<Members> selectedFemaleunverified;

    Menu myMenu;

    /**
     * Ids checked for sharing, each mapped to itself. A non-empty map makes onCreateOptionsMenu
     * inflate the export menu and makes setClickType put the fragments into selection mode.
     * onResume swaps in an empty map, so a selection does not survive leaving the screen and
     * coming back.
     */
    Map<Integer, Integer> selectedId = new HashMap<>();
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    SectionsPagerAdapter mSectionsPagerAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Raw rows from the id-based database query in onResume, before they are matched against
     * memberIdListFromFilter and copied into the master lists.
     */
    List<Members> filterdMaleverified = new ArrayList<>();
    List<Members> filterdMaleUnverified = new ArrayList<>();
    List<Members> filterdFemaleVerify = new ArrayList<>();
    List<Members> filterdFemaleunverified = new ArrayList<>();

    /**
     * Age label texts saved at submit time, "--" included, so that openPopUp can move the age pins
     * back. An empty string means no submit has stored them yet, or clearAllFilters has reset
     * them.
     */
    public String minAge = "";
    public String maxAge = "";
    /**
     * Counts shown on the custom tab views when they are first built. Later changes reach the tabs
     * through updateTabCount, which reads the selected lists, not this array.
     */
    int[] tabTitles = new int[4];
    int maleverifycount = 0;
    int maleUnverifycount = 0;
    int femaleVerifycount = 0;
    int femaleUnverifycount = 0;
    EditText fromDate, toDate, email, locationText;
    RelativeLayout locationContainer;
    FlowLayout locationContainerView;
    /**
     * Option key to label maps built once in onCreate from the stored OPTIONS JSON; getData uses
     * them to turn saved keys back into labels when the filter sheet reopens. drinkSmokeHashMap
     * serves both the drink and the smoke field.
     */
    HashMap<String, String> languagesHashMap, salutationHashMap, genderHashMap, maritalStatusHashMap, motherTongueHashMap, denominationHashMap, subCasteHashMap,
            skinToneHashMap, bloodGroupHashMap, educationHashMap, occuptionHashMap, annualIncomeHashMap, dietHashMap, drinkSmokeHashMap;
    private String allOptions;
    /**
     * Tells onDateSet which export date field to write: 1 means To, any other value means From.
     * Each field's click handler sets it just before opening its picker.
     */
    int setDateFlag = 0;

    /**
     * Integer-keyed height and weight option maps; onCreate copies them into the sorted TreeMaps,
     * which the range bars use to label pin positions.
     */
    private HashMap<Integer, String> heightHashMap;
    private HashMap<Integer, String> weightHashMap;
    /**
     * Created with the activity. onResume gives it this activity as context and onPause dismisses
     * it, each inside a try that only logs.
     */
    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();

    /**
     * Setup order matters here. The lists are loaded and counted before the pager adapter is
     * built, so the first tab labels show totals; search("") then creates the selected lists that
     * setData and the adapter's getItem read. The option parsing at the end fills the option JSON
     * objects, then the key-to-label maps, then the sorted height and weight maps, each block in
     * its own try so a failure in one still lets the later blocks run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_home_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

        this.sharedPreferences = this.getSharedPreferences(
                "USER_PREFERENCES", Context.MODE_PRIVATE);
        this.editor = this.sharedPreferences.edit();

        tabLayout = findViewById(R.id.tabs);
        // M_COLOR is a colour string from preferences, defaulting to R.string.default_color.
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, and no try
        // surrounds these two calls.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        tabLayout.setTabTextColors(Color.parseColor("#88000000"), Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        searchInput = findViewById(R.id.search);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Every text change runs a full search over all four master lists and redraws every tab,
        // with no delay and no minimum query length.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, s.toString());
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Start unfiltered, so onResume loads from the plain or sorted database queries until a
        // filter is submitted.
        isFilteredUsed = false;
        maleverified = Database.getVerifiedMembers(1);
        maleUnverifie = Database.getVerifiedMembers(2);
        femaleVerify = Database.getVerifiedMembers(3);
        femaleunverified = Database.getVerifiedMembers(4);

        // These totals are read only for the first tab labels; after this the counters show the
        // selected list sizes.
        maleverifycount = maleverified.size();
        maleUnverifycount = maleUnverifie.size();
        femaleVerifycount = femaleVerify.size();
        femaleUnverifycount = femaleunverified.size();

        // The adapter receives the totals in its constructor because getTabView, called just
        // below, reads them from tabTitles.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), maleverifycount, maleUnverifycount, femaleVerifycount, femaleUnverifycount);

        mViewPager = findViewById(R.id.container);


        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With four pages, a limit of 4 keeps every tab's fragment alive while swiping, so the
        // fragment fields stay usable targets for setData and setClickType.
        mViewPager.setOffscreenPageLimit(4);

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Each tab gets the view built by getTabView. updateTabCount later finds the count
        // TextView by R.id.gender inside this view, so a tab without it keeps its old number.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(mSectionsPagerAdapter.getTabView(i));
        }
        memberOld = getIntent().getIntExtra("memberOld", 0);
        // A blank query makes each selected list its master list and refreshes the counters;
        // setData skips any fragment the pager has not built yet.
        search("");
        setData();

        toolbar.setTitle("Member Management");
        setSupportActionBar(toolbar);
        // The FAB opens MemberAdd with memberOld set to 1. A member added there shows up on return
        // because onResume reloads the master lists.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberHomeTab.this, MemberAdd.class);
                intent.putExtra("memberOld", 1);
                startActivity(intent);
            }
        });

        editor = sharedPreferences.edit();
        // OPTIONS holds all option groups as one JSON object string. When the preference is
        // missing, its default "" makes Gson return null, optionsObject becomes null, and the
        // first getAsJsonObject below throws into the catch, leaving every option object at its
        // empty default.
        allOptions = sharedPreferences.getString("OPTIONS", "");

        optionsObject = gson.fromJson(allOptions, JsonObject.class);
        try {


            // getAsJsonObject returns null for a group name that is absent, replacing that field's
            // empty default with null; the matching toString call in the next block then throws.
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
            salutationOptions = optionsObject.getAsJsonObject("salutation");


        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // All maps are built in one try, so the first exception, such as a null option object or a
        // non-numeric height or weight key, leaves that map and every map after it null. Height
        // and weight come first, so an error in either also leaves the gender and other label maps
        // null, and getData needs those maps when the filter sheet restores a filter.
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
            salutationHashMap = jsonObjectToHashMap(salutationOptions.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }


        // TreeMap keeps the integer keys in ascending order, so get(n) in the range bar listeners
        // returns the label for key n. If heightHashMap is null, the first putAll throws and both
        // sorted maps stay empty.
        try {

            sortedAscendingHeight = new TreeMap<>();
            sortedAscendingHeight.putAll(heightHashMap);

            sortedAscendingWeight = new TreeMap<>();

            sortedAscendingWeight.putAll(weightHashMap);


        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ascending height and weight options keyed by integer. The range listeners store key numbers
     * in minHeight, maxHeight, minWeight and maxWeight, and every label for those numbers is read
     * from these maps.
     */
    private TreeMap<Integer, String> sortedAscendingWeight = new TreeMap<>();
    private TreeMap<Integer, String> sortedAscendingHeight = new TreeMap<>();

    //    JsonObject for the options
    JsonObject genderOptions = new JsonObject();
    /**
     * Each option object starts empty and is replaced in onCreate by its group from OPTIONS; the
     * picker listener checks returned keys against it with has() before keeping them.
     */
    JsonObject maritalStatusOptions = new JsonObject();
    JsonObject motherTongueOptions = new JsonObject();
    JsonObject denominationOptions = new JsonObject();
    JsonObject subCasteOptions = new JsonObject();
    JsonObject skinToneOptions = new JsonObject();
    JsonObject bloodGroupOptions = new JsonObject();
    JsonObject educationOptions = new JsonObject();
    JsonObject occupationOptions = new JsonObject();
    JsonObject annualIncomeOptions = new JsonObject();
    JsonObject dietOptions = new JsonObject();
    JsonObject drinkSmokeOptions = new JsonObject();
    JsonObject languagesOptions = new JsonObject();
    JsonObject heightOptions = new JsonObject();
    JsonObject weightOptions = new JsonObject();
    JsonObject salutationOptions = new JsonObject();

    /**
     * Selected option keys per filter field. sendData sends these, openPopUp restores from them,
     * and they persist across openings of the filter sheet; only clearAllFilters empties them.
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
    ArrayList<String> salutationArrayList = new ArrayList<>();
    /**
     * After a submit, holds the location text as its only entry, even when that text is empty;
     * openPopUp writes it back into the location field.
     */
    ArrayList<String> locationList = new ArrayList<>();


    /**
     * Labels derived from the key lists by getData when the sheet reopens; they only feed
     * setFilteredData, which draws the restored chips.
     */
    ArrayList<CharSequence> selectedLanguages = new ArrayList<>();
    ArrayList<CharSequence> selectedGender = new ArrayList<>();
    ArrayList<CharSequence> selectedMaritalStatus = new ArrayList<>();
    ArrayList<CharSequence> selectedMotherTongue = new ArrayList<>();
    ArrayList<CharSequence> selectedDenomination = new ArrayList<>();
    ArrayList<CharSequence> selectedSubCaste = new ArrayList<>();
    ArrayList<CharSequence> selectedSkinTone = new ArrayList<>();
    ArrayList<CharSequence> selectedBloodGroup = new ArrayList<>();
    ArrayList<CharSequence> selectedEducation = new ArrayList<>();
    ArrayList<CharSequence> selectedOccupation = new ArrayList<>();
    ArrayList<CharSequence> selectedAnnualIncome = new ArrayList<>();
    ArrayList<CharSequence> selectedDiet = new ArrayList<>();
    ArrayList<CharSequence> selectedSmoke = new ArrayList<>();
    ArrayList<CharSequence> selectedDrink = new ArrayList<>();
    ArrayList<CharSequence> selectedSalutation = new ArrayList<>();
    private JsonObject optionsObject = new JsonObject();
    /**
     * Height and weight ranges as TreeMap keys. 0 means not chosen, because the listeners store
     * leftPinIndex + 1, which is at least 1 once a bar has moved. sendData sends a pair only when
     * both ends are above 0.
     */
    int minHeight = 0;
    int maxHeight = 0;
    int minWeight = 0;
    int maxWeight = 0;

    //    filter selection popup code
    GlobalMultiPicker picker;


    /**
     * For a non-blank query, each master list is scanned and members whose "JO" + id + full name
     * text or mobile number contains the query are added to a new selected list; a blank query
     * makes each selected list the master list itself. Either way, every member in the selected
     * lists then gets its selected flag synced with selectedId, so check marks survive a new
     * query. The method ends with setData, so callers need not refresh the tabs themselves.
     */
    public void search(String s) {
        // Fresh lists on each call, so matches from the previous query are dropped rather than
        // cleared in place.
        selectedFemaleunverified = new ArrayList<>();
        selectedFemaleVerify = new ArrayList<>();
        selectedMaleUnverified = new ArrayList<>();
        selectedMaleverified = new ArrayList<>();

        // trim() makes a whitespace-only query count as blank and show the full lists, but the
        // contains test below uses the untrimmed query, so "anna " matches only text with a space
        // after "anna".
        if (!s.trim().equals("")) {
            if (maleverified != null && maleverified.size() > 0) {
                for (int i = 0; i < maleverified.size(); i++) {
                    String name = maleverified.get(i).getFirstName();

                    // A middle name is added only when it is non-null, not blank and not the
                    // literal text "null", which keeps text such as "Anna null Rose" out of the
                    // match string.
                    if (maleverified.get(i).getMiddleName() != null && !maleverified.get(i).getMiddleName().trim().equals("") && !maleverified.get(i).getMiddleName().trim().equals("null")) {
                        name = name + " " + maleverified.get(i).getMiddleName();
                    }
                    // The last name is appended without a null check; string concatenation turns a
                    // null last name into the text "null".
                    name = name + " " + maleverified.get(i).getLastName();
                    // A member matches when the query appears inside "JO" + id + " " + full name,
                    // or inside the mobile number. For id 42 and name "Anna Rose", the query "jo42
                    // a" matches "jo42 anna rose". The text and the query are both lowercased with
                    // Locale.ENGLISH, so they match alike in locales with special case rules such
                    // as Turkish. The mobile number must not be null: this
                    // loop is outside any try, so a null escapes search.
                    if ((("JO" + maleverified.get(i).getId()) + " " + name).toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH)) || maleverified.get(i).getMemberMobileNumber().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                        selectedMaleverified.add(maleverified.get(i));
                    }
                }
            }
        } else {
            if (maleverified != null) {
                // When the query is blank, the selected list is the master list itself, not a
                // copy. Anything that later calls clear() on selectedMaleverified also empties
                // maleverified, for example the empty-result branch of sendData. setSelected
                // flags written below land on the same Members objects either way. The other three
                // branches share this aliasing.
                selectedMaleverified = maleverified;
            }
        }

        // Wrapped in try so an exception while syncing flags is only logged and the remaining tabs
        // are still processed.
        try {
            for (int i = 0; i < selectedMaleverified.size(); i++) {

                if (selectedId.containsKey(selectedMaleverified.get(i).getId())) {
                    selectedMaleverified.get(i).setSelected(true);
                } else {
                    selectedMaleverified.get(i).setSelected(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Same matching as the first tab, applied to the second master list.
        if (!s.trim().equals("")) {

            if (maleUnverifie != null && maleUnverifie.size() > 0) {
                for (int i = 0; i < maleUnverifie.size(); i++) {
                    String name = maleUnverifie.get(i).getFirstName();

                    if (maleUnverifie.get(i).getMiddleName() != null && !maleUnverifie.get(i).getMiddleName().trim().equals("") && !maleUnverifie.get(i).getMiddleName().trim().equals("null")) {
                        name = name + " " + maleUnverifie.get(i).getMiddleName();
                    }
                    name = name + " " + maleUnverifie.get(i).getLastName();
                    if ((("JO" + maleUnverifie.get(i).getId()) + " " + name).toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH)) || maleUnverifie.get(i).getMemberMobileNumber().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                        selectedMaleUnverified.add(maleUnverifie.get(i));

                    }
                }
            }
        } else {
            if (maleUnverifie != null) {
                selectedMaleUnverified = maleUnverifie;
            }
        }
        try {
            for (int i = 0; i < selectedMaleUnverified.size(); i++) {
                Log.d(TAG, "search:selectedMaleUnverified: " + selectedMaleUnverified.get(i).getId());

                if (selectedId.containsKey(selectedMaleUnverified.get(i).getId())) {
                    selectedMaleUnverified.get(i).setSelected(true);
                } else {
                    selectedMaleUnverified.get(i).setSelected(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the first two tabs, the third also syncs the flag on every master member before
        // matching, not only on matches; the loop after this branch syncs the selected ones again.
        if (!s.trim().equals("")) {
            if (femaleVerify != null && femaleVerify.size() > 0) {
                for (int i = 0; i < femaleVerify.size(); i++) {
                    String name = femaleVerify.get(i).getFirstName();

                    if (selectedId.containsKey(femaleVerify.get(i).getId())) {
                        femaleVerify.get(i).setSelected(true);
                    } else {
                        femaleVerify.get(i).setSelected(false);
                    }

                    if (femaleVerify.get(i).getMiddleName() != null && !femaleVerify.get(i).getMiddleName().trim().equals("") && !femaleVerify.get(i).getMiddleName().trim().equals("null")) {
                        name = name + " " + femaleVerify.get(i).getMiddleName();
                    }
                    name = name + " " + femaleVerify.get(i).getLastName();
                    if ((("JO" + femaleVerify.get(i).getId()) + " " + name).toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH)) || femaleVerify.get(i).getMemberMobileNumber().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                        selectedFemaleVerify.add(femaleVerify.get(i));
                    }
                }
            }
        } else {
            if (femaleVerify != null) {
                selectedFemaleVerify = femaleVerify;
            }
        }

        try {
            for (int i = 0; i < selectedFemaleVerify.size(); i++) {

                if (selectedId.containsKey(selectedFemaleVerify.get(i).getId())) {
                    selectedFemaleVerify.get(i).setSelected(true);
                } else {
                    selectedFemaleVerify.get(i).setSelected(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Fourth tab, same pattern as the third.
        if (!s.trim().equals("")) {
            if (femaleunverified != null && femaleunverified.size() > 0) {
                for (int i = 0; i < femaleunverified.size(); i++) {
                    String name = femaleunverified.get(i).getFirstName();
                    if (selectedId.containsKey(femaleunverified.get(i).getId())) {
                        femaleunverified.get(i).setSelected(true);
                    } else {
                        femaleunverified.get(i).setSelected(false);
                    }

                    if (femaleunverified.get(i).getMiddleName() != null && !femaleunverified.get(i).getMiddleName().trim().equals("") && !femaleunverified.get(i).getMiddleName().trim().equals("null")) {
                        name = name + " " + femaleunverified.get(i).getMiddleName();
                    }
                    name = name + " " + femaleunverified.get(i).getLastName();
                    if ((("JO" + femaleunverified.get(i).getId()) + " " + name).toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH)) || femaleunverified.get(i).getMemberMobileNumber().toLowerCase(Locale.ENGLISH).contains(s.toLowerCase(Locale.ENGLISH))) {
                        selectedFemaleunverified.add(femaleunverified.get(i));
                    }
                }
            }
        } else {
            if (femaleunverified != null) {
                selectedFemaleunverified = femaleunverified;
            }
        }
        try {
            for (int i = 0; i < selectedFemaleunverified.size(); i++) {

                if (selectedId.containsKey(selectedFemaleunverified.get(i).getId())) {
                    selectedFemaleunverified.get(i).setSelected(true);
                } else {
                    selectedFemaleunverified.get(i).setSelected(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setData();

    }

    /**
     * Hands each selected list to its fragment when the pager adapter has built that fragment,
     * then rewrites every tab counter. A null fragment is skipped silently; when getItem builds it
     * later, it takes the current selected list.
     */
    private void setData() {
        if (maleVerifiedFrag != null) {
            maleVerifiedFrag.setData(selectedMaleverified);
        }
        if (maleUnverifiedFrag != null) {
            maleUnverifiedFrag.setData(selectedMaleUnverified);
        }
        if (femaleVerified != null) {
            femaleVerified.setData(selectedFemaleVerify);
        }

        if (femaleUnverifiedFrag != null) {
            femaleUnverifiedFrag.setData(selectedFemaleunverified);
        }

        // The counters come from the selected lists, so during a search they show match counts,
        // not totals.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            updateTabCount(i);
        }


    }

    /**
     * Writes the size of the selected list for one position into the R.id.gender TextView of that
     * tab's custom view. Positions 0 to 3 map to the four selected lists in pager order, and any
     * other position changes nothing. Any exception, such as a selected list that is still null,
     * is logged and ignored.
     */
    public void updateTabCount(int tabLayoutPosition) {
        try {
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayoutPosition);
            if (tab != null) {
                TextView textView = (TextView) ((View) tab.view).findViewById(R.id.gender);

                if (textView != null) {
                    Log.d(TAG, "selectedFRMAL" + selectedMaleverified.size());

                    if (tabLayoutPosition == 0) {
                        textView.setText("" + selectedMaleverified.size());

                    } else if (tabLayoutPosition == 1) {
                        textView.setText("" + selectedMaleUnverified.size());
                    } else if (tabLayoutPosition == 2) {
                        textView.setText("" + selectedFemaleVerify.size());

                    } else if (tabLayoutPosition == 3) {
                        textView.setText("" + selectedFemaleunverified.size());

                    }
                }
            } else {
                Log.d(TAG, "TAB NOT SET");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while a server filter is active; onResume then rebuilds the master lists from
     * memberIdListFromFilter instead of loading the full lists.
     */
    boolean isFilteredUsed = false;
    /**
     * 0 for the by-name ordering and 1 after the updated-on sort is chosen; onResume reads it only
     * when no filter is active.
     */
    int sortedby = 0;

    /**
     * Tab icons indexed by pager position and read by getTabView, so the array must have an entry
     * for every position getCount allows.
     */
    int[] tabImages = new int[]{
            R.drawable.brother_icon,
            R.drawable.brother_icon,
            R.drawable.sister_icon,
            R.drawable.sister_icon


    };

    /**
     * Runs as a lifecycle callback and is also called directly by the filter sheet's cancel
     * button, by the no-filter path of sendData and after a non-empty filter result. It drops the
     * share selection, reloads the four master lists by filter ids or by the chosen sort, reruns
     * the search with the current box text, and gives the slideshow fragment this context again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume:VERIFY ");
        // Selection is dropped every time, so returning from a detail or report screen shows
        // nothing checked; invalidateOptionsMenu then brings back the normal menu.
        selectedId = new HashMap<>();
        Log.d(TAG, "onResume:VERIFY " + selectedId.size());
        try {
            if (selectedId.size() == 0) {
                invalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFilteredUsed) {

            // Builds the id condition for the filtered query. For ids [3, 7] it produces "id = '3'
            // OR id = '7' )": every id but the last is followed by OR, and the last is followed by
            // a closing parenthesis.
            String id = "";
            for (int i = 0; memberIdListFromFilter != null && i < memberIdListFromFilter.size(); i++) {
                if (i != memberIdListFromFilter.size() - 1) {
                    id += "id = '" + String.valueOf(memberIdListFromFilter.get(i)) + "' OR ";
                } else {
                    id += "id = '" + String.valueOf(memberIdListFromFilter.get(i)) + "' )";
                }
            }
            // The master lists are replaced before the null-or-empty check, so an empty filter
            // result leaves all four empty; in that case search and setData are not called here
            // and the tabs keep what they last showed.
            maleverified = new ArrayList<>();
            maleUnverifie = new ArrayList<>();
            femaleVerify = new ArrayList<>();
            femaleunverified = new ArrayList<>();
            if (memberIdListFromFilter != null && memberIdListFromFilter.size() > 0) {

                filterdMaleverified = Database.getVerifiedFilteredMembers(1, id);
                // Keeps only rows whose id is in the filter list. The inner loop has no break, so
                // an id that appears twice in the filter result adds that member twice.
                for (int i = 0; i < filterdMaleverified.size(); i++) {
                    for (int j = 0; j < memberIdListFromFilter.size(); j++) {
                        if (memberIdListFromFilter.get(j) == filterdMaleverified.get(i).getId()) {
                            maleverified.add(filterdMaleverified.get(i));
                        }
                    }
                }
                filterdMaleUnverified = Database.getVerifiedFilteredMembers(2, id);
                for (int i = 0; i < filterdMaleUnverified.size(); i++) {
                    for (int j = 0; j < memberIdListFromFilter.size(); j++) {
                        if (memberIdListFromFilter.get(j) == filterdMaleUnverified.get(i).getId()) {
                            maleUnverifie.add(filterdMaleUnverified.get(i));
                        }
                    }
                }
                filterdFemaleVerify = Database.getVerifiedFilteredMembers(3, id);
                for (int i = 0; i < filterdFemaleVerify.size(); i++) {
                    for (int j = 0; j < memberIdListFromFilter.size(); j++) {
                        if (memberIdListFromFilter.get(j) == filterdFemaleVerify.get(i).getId()) {
                            femaleVerify.add(filterdFemaleVerify.get(i));
                        }
                    }
                }
                filterdFemaleunverified = Database.getVerifiedFilteredMembers(4, id);
                for (int i = 0; i < filterdFemaleunverified.size(); i++) {
                    for (int j = 0; j < memberIdListFromFilter.size(); j++) {
                        if (memberIdListFromFilter.get(j) == filterdFemaleunverified.get(i).getId()) {
                            femaleunverified.add(filterdFemaleunverified.get(i));
                        }
                    }
                }

                // Reapplies the text in the search box so filtered tabs stay narrowed by it; a
                // non-empty text is also recorded in searchInputStr.
                String text = searchInput.getText().toString();
                if (!text.isEmpty()) {
                    searchInputStr = text;
                    search(text);
                } else {
                    search("");
                }
                try {
                    newFragment.setContext(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no filter, the sort choice decides which query fills the master lists. clear()
            // empties the old list objects first, which also empties any selected list that
            // aliases them; the search call below rebuilds the selected lists.
            if (sortedby > 0) {
                maleverified.clear();
                maleUnverifie.clear();
                femaleVerify.clear();
                femaleunverified.clear();
                maleverified = Database.getSortedMembers(1);
                maleUnverifie = Database.getSortedMembers(2);
                femaleVerify = Database.getSortedMembers(3);
                femaleunverified = Database.getSortedMembers(4);
            } else {
                maleverified = Database.getVerifiedMembers(1);
                maleUnverifie = Database.getVerifiedMembers(2);
                femaleVerify = Database.getVerifiedMembers(3);
                femaleunverified = Database.getVerifiedMembers(4);
            }
            String text = searchInput.getText().toString();
            if (!text.isEmpty()) {
                searchInputStr = text;
                search(text);
            } else {
                search("");
            }
            try {
                newFragment.setContext(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dismisses the slideshow dialog fragment when the screen leaves the foreground; any exception
     * from dismiss is logged and ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            newFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The menu depends on selectedId: any selection inflates member_home_export_menu, otherwise
     * member_home_menu is inflated. selectId, removeId, action_cancel and onResume call
     * invalidateOptionsMenu so this runs again. myMenu is kept so the filter handlers can swap the
     * filter icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        if (selectedId.size() > 0) {
            inflater.inflate(R.menu.member_home_export_menu, menu);
        } else {
            inflater.inflate(R.menu.member_home_menu, menu);
        }
        myMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Root view of the filter sheet, inflated again each time the filter menu item is chosen;
     * openPopUp looks up all of its widgets from it.
     */
    View dialogView;
    /**
     * Checks the export dialog fields in order: From present, To present, Email present, then
     * Email format through CommonHelper.isValidEmail. The first failure shows its toast and
     * returns false, so one tap shows one message. The fields must be bound to the dialog's views
     * first, as the Export handler does.
     */
    private boolean validate() {
        if (fromDate.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please select From Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (toDate.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please select To Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (email.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please enter Email", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!CommonHelper.isValidEmail(email.getText().toString().trim())) {
            Toast.makeText(this, "Please enter valid Email", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Offline, only a toast is shown. Online, it opens the export dialog with autoDismiss(false),
     * so a failed validation keeps it open with the user's input, and the dialog is dismissed by
     * hand once a request exists. The show listener fills the fields and wires the date pickers;
     * the Export handler validates and sends a GET to matchExport with startDate, endDate and
     * email. obj is shared by every Export tap of one dialog, so each tap overwrites the same
     * three keys.
     */
    private void exportReport() {
        final JSONObject obj = new JSONObject();

        NetworkConnectivity networkConnectivity = new NetworkConnectivity(this);
        if (networkConnectivity.isNetworkAvailable()) {
            LayoutInflater myInflater = getLayoutInflater();
            final View dialogLayout = myInflater.inflate(R.layout.export_donation_report, null);



            // The dialog cannot be closed by tapping outside or by back, only through Export or
            // Cancel.
            new MaterialDialog.Builder(this)
                    .title("Export Match Report")
                    .customView(dialogLayout, true)
                    .positiveText("Export")
                    .negativeText("Cancel")
                    .autoDismiss(false)
                    .negativeColor(getResources().getColor(android.R.color.black))
                    .cancelable(false)
                    .positiveColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                            // The fields are looked up again from this dialog's layout because
                            // they are activity-wide fields that onDateSet and validate read.
                            email = dialogLayout.findViewById(R.id.export_email);
                            fromDate = dialogLayout.findViewById(R.id.from_date);
                            toDate = dialogLayout.findViewById(R.id.to_date);
                            // Validate inputs

                            if (validate()) {

                                try {
                                    // CommonHelper.getTimestamp converts the shown date text into
                                    // the form that is sent; the date click handlers parse that
                                    // same output with the pattern yyyy-MM-dd.
                                    String fDate = CommonHelper.getTimestamp(fromDate.getText().toString());
                                    String tDate = CommonHelper.getTimestamp(toDate.getText().toString());

                                    obj.put("startDate", fDate);
                                    obj.put("endDate", tDate);
                                    obj.put("email", email.getText().toString().trim());

                                    final Call call = dbHelper.formSubmit(MemberHomeTab.this, "matchExport", obj, "GET");
                                    // When formSubmit returns null, nothing further happens and
                                    // the dialog stays open.
                                    if (call != null) {
                                        dialog.dismiss();
                                        final MaterialDialog progress = new MaterialDialog.Builder(MemberHomeTab.this)
                                                .title(getString(R.string.loading))
                                                .content("Exporting Match Report")
                                                .progress(true, 0)
                                                .progressIndeterminateStyle(true)
                                                .show();
                                        call.enqueue(new okhttp3.Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Log.d(TAG + ":GET", "ERRRRRORR");
                                                e.printStackTrace();
                                                Log.d(TAG + ":GET", call.toString());

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progress.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // The body is read once into a string and then
                                                // closed. matches() with the literal "success" needs
                                                // the whole status to equal "success", so it acts
                                                // like equals here.
                                                final String myResponse = response.body().string();
                                                response.body().close();
                                                Log.d(TAG, myResponse);
                                                try {
                                                    final JSONObject jsonObj = new JSONObject(myResponse);

                                                    String status = jsonObj.getString("status");
                                                    if (status.matches("success")) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progress.dismiss();
                                                                Toast.makeText(MemberHomeTab.this, "Report sent successfully to your email.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(MemberHomeTab.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                                progress.dismiss();
                                                            }
                                                        });
                                                    }

                                                } catch (final Exception ex) {
                                                    // A body that is not JSON, or one without status,
                                                    // ends here with the same message as a non-success
                                                    // status.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(MemberHomeTab.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                            progress.dismiss();
                                                        }
                                                    });
                                                    ex.printStackTrace();
                                                }

                                            }
                                        });
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })

                    .showListener(new DialogInterface.OnShowListener() {
                        // Runs when the dialog appears: binds the three fields, fills the email
                        // from the E_EMAIL preference, sets From to one month before today and To
                        // to today, and attaches the picker launchers to both date fields.
                        @Override
                        public void onShow(DialogInterface dialogInsideMethod) {
                            email = dialogLayout.findViewById(R.id.export_email);
                            fromDate = dialogLayout.findViewById(R.id.from_date);
                            toDate = dialogLayout.findViewById(R.id.to_date);

                            try {
                                email.setText(sharedPreferences.getString("E_EMAIL", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            final TextInputLayout fDateLayout = dialogLayout.findViewById(R.id.from_date_container);
                            final TextInputLayout tDateLayout = dialogLayout.findViewById(R.id.to_date_container);


                            Date getMonthBeforeOneMonthAgo;
                            Calendar calAw;
                            getMonthBeforeOneMonthAgo = new Date();
                            calAw = Calendar.getInstance();
                            calAw.setTime(getMonthBeforeOneMonthAgo);
                            // Calendar.add clamps the day to the target month's length: on 31
                            // March, From becomes 28 February, or 29 February in a leap year.
                            calAw.add(Calendar.MONTH, -1);

                            int year = calAw.get(Calendar.YEAR);
                            int month = calAw.get(Calendar.MONTH);
                            int dayOfMonth = calAw.get(Calendar.DAY_OF_MONTH);

                            // Year, month and day go to formatDate exactly as Calendar returns
                            // them, so the month is counted from 0, with January as 0.
                            String date = CommonHelper.formatDate(year, month, dayOfMonth);
                            fromDate.setText(date);


                            Date fromDateSinceMinDate;
                            Calendar calAw1;
                            fromDateSinceMinDate = new Date();
                            calAw1 = Calendar.getInstance();
                            calAw1.setTime(fromDateSinceMinDate);


                            int year1 = calAw1.get(Calendar.YEAR);
                            int month1 = calAw1.get(Calendar.MONTH);
                            int dayOfMonth1 = calAw1.get(Calendar.DAY_OF_MONTH);

                            String date1 = CommonHelper.formatDate(year1, month1, dayOfMonth1);
                            toDate.setText(date1);


                            // setDateFlag is set before the picker opens so onDateSet writes the
                            // result into From. The picker starts at the current From date, or
                            // today when From is empty, and cannot go past the To date.
                            fromDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    setDateFlag = 0;
                                    Date theDate = null;
                                    Calendar cal;
                                    if (fromDate.getText() != null && !fromDate.getText().toString().trim().equals("")) {

                                        theDate = CommonHelper.getDateObject(fromDate.getText().toString());
                                        cal = Calendar.getInstance();
                                        cal.setTime(theDate);


                                        // The To text goes through getTimestamp and is parsed as
                                        // yyyy-MM-dd to get the upper limit. A parse failure
                                        // leaves dateget null, and setTime(null) then throws.
                                        String maxDate = CommonHelper.getTimestamp(toDate.getText().toString());
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date dateget = null;

                                        try {
                                            dateget = sdf.parse(maxDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        Calendar cal1;
                                        cal1 = Calendar.getInstance();
                                        cal1.setTime(dateget);


                                        sinceShowDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, cal1);

                                    } else {
                                        cal = Calendar.getInstance();


                                        String maxDate = CommonHelper.getTimestamp(toDate.getText().toString());
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date dateget = null;

                                        try {
                                            dateget = sdf.parse(maxDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        Calendar cal1;
                                        cal1 = Calendar.getInstance();
                                        cal1.setTime(dateget);


                                        sinceShowDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, cal1);
                                    }
                                }
                            });
                            toDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Flag 1 routes onDateSet to To. The picker starts at the
                                    // current To date, or today when To is empty, with From as the
                                    // earliest choice and the current day as the latest.
                                    setDateFlag = 1;
                                    Date theDate = null;
                                    Calendar cal;
                                    if (toDate.getText() != null && !toDate.getText().toString().trim().equals("") && !toDate.getText().equals("To")) {

                                        theDate = CommonHelper.getDateObject(toDate.getText().toString());
                                        cal = Calendar.getInstance();
                                        cal.setTime(theDate);
                                        Calendar cal2;
                                        cal2 = Calendar.getInstance();


                                        String minDate = CommonHelper.getTimestamp(fromDate.getText().toString());
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date dateget = null;

                                        try {
                                            dateget = sdf.parse(minDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        Calendar cal1;
                                        cal1 = Calendar.getInstance();
                                        cal1.setTime(dateget);


                                        untilShowDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, cal1, cal2);


                                    } else {
                                        cal = Calendar.getInstance();


                                        String minDate = CommonHelper.getTimestamp(fromDate.getText().toString());
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date dateget = null;

                                        try {
                                            dateget = sdf.parse(minDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        Calendar cal1;
                                        cal1 = Calendar.getInstance();
                                        cal1.setTime(dateget);


                                        untilShowDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, cal1, cal);
                                    }
                                }
                            });


                        }
                    }).build().show();

        } else {
            Toast.makeText(this, "No network", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Opens the spinner date picker for From with only an upper limit; the chosen date comes back
     * through onDateSet because this activity is passed as the callback.
     */
    void sinceShowDate(int year, int month, int day, int dialogTheme, Calendar maxdate) {
        Log.d("myhey1", String.valueOf(year) + " " + String.valueOf(month) + " " + String.valueOf(day));

        Log.d("my Donation report",
                String.valueOf(year)
        );

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(dialogTheme)
                .defaultDate(year, month, day)
                .maxDate(maxdate.get(Calendar.YEAR), maxdate.get(Calendar.MONTH), maxdate.get(Calendar.DAY_OF_MONTH));
        builder.build().show();

    }

    /**
     * Opens the To picker. minDate is the From date (lower limit), maxDate the upper limit.
     */
    void untilShowDate(int year, int month, int day, int dialogTheme, Calendar minDate, Calendar maxDate) {
        Log.d("myhey", String.valueOf(year) + " " + String.valueOf(month) + " " + String.valueOf(day));

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(dialogTheme)
                .defaultDate(year, month, day)
                .minDate(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), (minDate.get(Calendar.DAY_OF_MONTH)))
                .maxDate(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH));
        builder.build().show();

    }

    /**
     * Same spinner date picker as the two above, with no minimum or maximum date.
     */
    void showDate(int year, int month, int day, int dialogTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(dialogTheme)
                .defaultDate(year, month, day)
                .build()
                .show();
    }

    /**
     * Each case handles one toolbar or menu item; every case breaks to the final line, so
     * super.onOptionsItemSelected runs and its result is returned for every item.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            // Opens the match report export dialog; see exportReport.
            case R.id.action_match_report:
                exportReport();
                break;

            case R.id.action_share:
                // Share: sends the selected ids to generateProposal and opens the returned preview
                // url in MembersShare.
                Log.d(TAG, gson.toJson(selectedId));
                try {

                    // Joins the selected ids with underscores: ids 12 and 40 give "12_40" or
                    // "40_12", since HashMap values come in no fixed order.
                    String memberIdLis = TextUtils.join("_", new ArrayList<Integer>(selectedId.values()));


                    JSONObject jsonBody = new JSONObject();
                    try {
                        jsonBody.put("memberIds", memberIdLis);
                        Log.d(TAG, gson.toJson(jsonBody));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final JSONObject jsonBody1 = jsonBody;
                    NetworkConnectivity networkConnectivity = new NetworkConnectivity(this);
                    // Without a network, nothing is shown and no request is sent.
                    if (networkConnectivity.isNetworkAvailable()) {
                        // The cancel button only closes this progress dialog; the request keeps
                        // running, and on success its callback still opens the share screen.
                        final MaterialDialog progress = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                                .content("Fetching Member Info...")
                                .progress(true, 0)
                                .negativeText("cancel").cancelable(false)
                                .progressIndeterminateStyle(true).negativeColor(Color.RED)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        try {
                            dbHelper.formSubmit(this, "generateProposal", jsonBody1, "POST").enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progress != null) {
                                                        progress.dismiss();
                                                    }

                                                    Toasty.warning(MemberHomeTab.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(final Call call, Response response) throws IOException {
                                    final String responseBody = response.body().string();
                                    response.body().close();
                                    try {
                                        final JSONObject jsonObj = new JSONObject(responseBody);
                                        // On success, the returned url opens in MembersShare with
                                        // a fixed title; otherwise the server's "error" text is
                                        // shown through CommonHelper.showError.
                                        if (jsonObj.getString("status").matches("success")) {
                                            final String url = jsonObj.getString("url");
                                            Log.d(TAG, url);

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progress != null) {
                                                        progress.dismiss();
                                                    }
                                                    try {
                                                        Intent intent = new Intent(MemberHomeTab.this, MembersShare.class);
                                                        intent.putExtra("url", jsonObj.getString("url"));
                                                        intent.putExtra("title", "Profiles Preview");
                                                        startActivity(intent);
                                                    } catch (final Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progress != null) {
                                                        progress.dismiss();
                                                    }
                                                    try {
                                                        CommonHelper.showError(MemberHomeTab.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }


                                                }
                                            });
                                        }
                                    } catch (final JSONException e) {
                                        // A body that is not JSON, or one missing status or url,
                                        // only closes the progress dialog, without a message.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progress != null) {
                                                    progress.dismiss();
                                                }
                                            }
                                        });
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            // Clears the selection: empties the map, restores the normal menu, takes the fragments
            // out of selection mode, and reruns the last recorded search so the check marks are
            // redrawn from the now empty map.
            case R.id.action_cancel:
                selectedId = new HashMap<>();
                invalidateOptionsMenu();
                setClickType();
                search(searchInputStr);
                break;

            // Shows a small dialog with two orderings and highlights the current one from
            // sortedby. Either choice reloads all four master lists without any filter, runs a
            // blank search and records the choice. The search box text is not reapplied until the
            // next onResume, and onResume consults sortedby only while no filter is active.
            case R.id.action_sort_member:
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.sort_dialog);
                dialog.setCanceledOnTouchOutside(true);

                final TextView byname = dialog.findViewById(R.id.by_name);
                final TextView byUpdate = dialog.findViewById(R.id.by_updated_on);
                if (sortedby > 0) {
                    byUpdate.setBackgroundColor(getResources().getColor(R.color.light_gray));
                } else {
                    byname.setBackgroundColor(getResources().getColor(R.color.light_gray));
                }
                byname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        maleverified.clear();
                        maleUnverifie.clear();
                        femaleVerify.clear();
                        femaleunverified.clear();

                        maleverified = Database.getVerifiedMembers(1);
                        maleUnverifie = Database.getVerifiedMembers(2);
                        femaleVerify = Database.getVerifiedMembers(3);
                        femaleunverified = Database.getVerifiedMembers(4);
                        search("");
                        sortedby = 0;
                        dialog.dismiss();

                    }
                });
                byUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        maleverified.clear();
                        maleUnverifie.clear();
                        femaleVerify.clear();
                        femaleunverified.clear();

                        maleverified = Database.getSortedMembers(1);
                        maleUnverifie = Database.getSortedMembers(2);
                        femaleVerify = Database.getSortedMembers(3);
                        femaleunverified = Database.getSortedMembers(4);
                        search("");
                        sortedby = 1;
                        dialog.dismiss();

                    }
                });

                // This call replaces the earlier setCanceledOnTouchOutside(true), so a tap outside
                // does not close the sort dialog, while the back key still can.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                dialog.show();

                break;
            // The report items only start their screens and pass no extras.
            case R.id.action_duplicate_report:
                Intent memberReport = new Intent(this, MemberDuplicateReport.class);
                startActivity(memberReport);
                break;
            case R.id.action_group_report:
                Intent groupReport = new Intent(this, MemberGroupReport.class);
                startActivity(groupReport);
                break;
            case R.id.action_member_report:
                startActivity(new Intent(MemberHomeTab.this, MemberReportWebActivity.class));
                break;
            case R.id.action_subscription_report:
                startActivity(new Intent(MemberHomeTab.this, MemberSubscriptionWebActivity.class));
                break;
            case R.id.profiles_verification_report:
                startActivity(new Intent(MemberHomeTab.this, ProfilesVerificationReport.class));
                break;
            case R.id.subscription_growth_report:
                startActivity(new Intent(MemberHomeTab.this, SubscriptionGrowthReport.class));
                break;
            case R.id.member_by_expiry_date_report:
                Intent memberByExpiry = new Intent(this, MemberByExpiryDate.class);
                startActivity(memberByExpiry);
                break;


            // A new sheet view and Dialog are built on each opening, full width and height,
            // anchored to the bottom, and resized when the keyboard shows. openPopUp then binds
            // the widgets and restores any active filter. Cancel and submit later hide this dialog
            // rather than dismiss it.
            case R.id.filter_member_menuItem:
                dialogView = getLayoutInflater().inflate(R.layout.members_filter_selection_popup, null);
                filterSelectionDialog = new Dialog(this, R.style.MaterialDialogSheet);
                filterSelectionDialog.setContentView(dialogView);
                filterSelectionDialog.setCancelable(true);
                filterSelectionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                filterSelectionDialog.getWindow().setGravity(Gravity.BOTTOM);
                filterSelectionDialog.show();
                filterSelectionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                openPopUp();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Shows its section number through the section_format string; it reads getArguments(), so
         * the fragment must be created through newInstance, which sets the arguments.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_member_management, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Copies the four totals into tabTitles so getTabView can label the tabs when onCreate
         * builds them.
         */
        public SectionsPagerAdapter(FragmentManager fm, int maleverifycount, int maleUnverifycount, int femaleVerifycount, int femaleUnverifycount) {
            super(fm);
            Log.d(TAG, "SectionsPagerAdapter:CHECK ");
            tabTitles[0] = maleverifycount;
            tabTitles[1] = maleUnverifycount;
            tabTitles[2] = femaleVerifycount;
            tabTitles[3] = femaleUnverifycount;
        }

        /**
         * Each call creates a new fragment from the current selected list and stores it in the
         * activity field that setData and setClickType use; every fragment gets memberOld set to 1
         * in its arguments. FragmentPagerAdapter calls getItem only when its FragmentManager holds
         * no fragment for that position, so fragments the system restores are not assigned to
         * these fields.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            Log.d(TAG, "getItem:CHECK ");

            Bundle bundle;
            bundle = new Bundle();
            bundle.putInt("memberOld", 1);
            if (position == 0) {
                Log.d(TAG, "getItem:CHECK ");
                maleVerifiedFrag = new MaleVerifiedFrag(selectedMaleverified);
                Log.d(TAG, "MALEVERIFIEDTEXT11" + selectedMaleverified);


                maleVerifiedFrag.setArguments(bundle);
                return maleVerifiedFrag;
            } else if (position == 1) {
                maleUnverifiedFrag = new MaleUnverifiedFrag(selectedMaleUnverified);
                maleUnverifiedFrag.setArguments(bundle);
                return maleUnverifiedFrag;
            } else if (position == 2) {
                femaleVerified = new FemaleVerified(selectedFemaleVerify);
                femaleVerified.setArguments(bundle);
                return femaleVerified;
            } else if (position == 3) {
                femaleUnverifiedFrag = new FemaleUnverifiedFrag(selectedFemaleunverified);
                femaleUnverifiedFrag.setArguments(bundle);
                return femaleUnverifiedFrag;
            } else {
                // For other tabs, return a PlaceholderFragment
                return PlaceholderFragment.newInstance(position + 1);
            }

        }


        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }

        /**
         * Inflates custom_tab and fills in the count, the category image and the verification
         * image for the position. The count comes from tabTitles as the constructor filled it; the
         * array is then set again from the same count fields.
         */
        public View getTabView(int position) {
            // Custom tab layout in `res/layout/custom_tab.xml` with a TextView and ImageViews
            View v = LayoutInflater.from(MemberHomeTab.this).inflate(R.layout.custom_tab, null);

            TextView t = v.findViewById(R.id.gender);
            t.setText("" + tabTitles[position]);

            ImageView tab = v.findViewById(R.id.genderimage);
            tab.setImageResource(tabImages[position]);


            ImageView verification = v.findViewById(R.id.verification_status);
            verification.setImageResource(tabStatus[position]);


            Log.d(TAG, "getTabView:CHECK ");
            tabTitles[0] = maleverifycount;
            tabTitles[1] = maleUnverifycount;
            tabTitles[2] = femaleVerifycount;
            tabTitles[3] = femaleUnverifycount;
            return v;

        }

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Opens the detail screen for a member id picked in a tab's list, with memberOld set to 1.
     */
    @Override
    public void openMemDetails(int id) {
        Intent intent = new Intent(this, MemberDetailsNew.class);
        intent.putExtra("id", id);
        intent.putExtra("memberOld", 1);
        Log.d(TAG, "openMemDetails: " + id);
        startActivity(intent);

    }

    @Override
    public void onLoadMoreData(int page) {

    }

    /**
     * Adds the id, keyed and valued by itself, and ignores repeats, then rebuilds the menu and
     * updates the fragments' click mode. Selecting the first id is what switches to the export
     * menu.
     */
    @Override
    public void selectId(int id) {
        if (!selectedId.containsKey(id)) {
            selectedId.put(id, id);
        }
        Log.d(TAG, "SELECTED IDS");
        Log.d(TAG, gson.toJson(selectedId));
        invalidateOptionsMenu();

        setClickType();

    }

    /**
     * Puts every fragment built so far into selection mode while any id is selected, and takes
     * them all out of it when none is; fragments not built yet are skipped.
     */
    private void setClickType() {
        if (selectedId.size() > 0) {
            if (maleVerifiedFrag != null) {
                maleVerifiedFrag.setClickFlag(true);
            }
            if (maleUnverifiedFrag != null) {
                maleUnverifiedFrag.setClickFlag(true);
            }
            if (femaleVerified!= null) {
                femaleVerified.setClickFlag(true);
            }
            if (femaleUnverifiedFrag != null) {
                femaleUnverifiedFrag.setClickFlag(true);
            }
        } else {
            if (maleVerifiedFrag != null) {
                maleVerifiedFrag.setClickFlag(false);
            }
            if (maleUnverifiedFrag != null) {
                maleUnverifiedFrag.setClickFlag(false);
            }
            if (femaleVerified!= null) {
                femaleVerified.setClickFlag(false);
            }
            if (femaleUnverifiedFrag != null) {
                femaleUnverifiedFrag.setClickFlag(false);
            }
        }
    }

    /**
     * Removing an id that is not selected leaves the map unchanged but still refreshes the menu
     * and click mode; removing the last id brings back the normal menu.
     */
    @Override
    public void removeId(int id) {
        if (selectedId.containsKey(id)) {
            selectedId.remove(id);
        }
        Log.d(TAG, "SELECTED IDS");
        Log.d(TAG, gson.toJson(selectedId));
        invalidateOptionsMenu();
        setClickType();

    }


    /**
     * Second icon per tab position, read by getTabView next to the tabImages entry.
     */
    int[] tabStatus = new int[]{
            R.drawable.verification,
            R.drawable.unverified,
            R.drawable.verification,
            R.drawable.unverified

    };

    /**
     * Set by SectionsPagerAdapter.getItem; each stays null until the pager has built that page.
     */
    MaleVerifiedFrag maleVerifiedFrag;
    MaleUnverifiedFrag maleUnverifiedFrag;
    FemaleVerified femaleVerified;
    FemaleUnverifiedFrag femaleUnverifiedFrag;

    /**
     * One callback serves both export pickers; the setDateFlag value left by the last tapped date
     * field decides which field receives the formatted date.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String date = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        if (setDateFlag == 1) {
            toDate.setText(date);
        } else {
            fromDate.setText(date);
        }
    }

    /**
     * Callbacks from GlobalMultiListAdapter are forwarded to the picker opened last; when no
     * picker has been opened they are dropped.
     */
    @Override
    public void selectedGroup(String currentGroup, String selectedOption, int availableSize) {
        if (picker != null) {
            picker.selectedGroup(currentGroup, selectedOption, availableSize);
        }
    }

    @Override
    public void setGroups(Map<String, String> groups) {
        if (picker != null) {
            picker.setGroups(groups);
        }
    }


//    FILTER SELECTION POPUP CODE

    Dialog filterSelectionDialog;
    Button submitButton, cancelButton, clearButton;
    RangeBar ageRangeBar, weightRangeBar, heightRangeBar;
    TextView ageFrom, ageTo, heightFrom, heightTo, weightFrom, weightTo;


    /**
     * Ids from the last successful filter query, with zeros left out; null until the first one.
     * While isFilteredUsed is true, onResume rebuilds the master lists from it.
     */
    List<Integer> memberIdListFromFilter;

    /**
     * Binds every widget of the freshly inflated filter sheet, restores the active filter into it
     * when isFilteredUsed is set, and wires the buttons, field pickers and range bars. It must run
     * after dialogView is inflated. The restore reads only the activity's key lists and numbers,
     * so the new view shows the last submitted or picked state.
     */
    public void openPopUp() {


        submitButton = dialogView.findViewById(R.id.submitButton);
        cancelButton = dialogView.findViewById(R.id.cancelButton);
        clearButton = dialogView.findViewById(R.id.clearButton);
        // age, height and weight range bars
        ageRangeBar = dialogView.findViewById(R.id.ageRangeBar);
        heightRangeBar = dialogView.findViewById(R.id.heightRangeBar);
        weightRangeBar = dialogView.findViewById(R.id.weightRangeBar);

//         id for display
        ageFrom = dialogView.findViewById(R.id.agefrom);
        ageTo = dialogView.findViewById(R.id.ageto);
        heightFrom = dialogView.findViewById(R.id.heightfrom);
        heightTo = dialogView.findViewById(R.id.heightto);
        weightFrom = dialogView.findViewById(R.id.weightfrom);
        weightTo = dialogView.findViewById(R.id.weightto);

//         id for set the container view for selected items
        languagesKnownText = dialogView.findViewById(R.id.languageText);
        languagesKnownContainer = dialogView.findViewById(R.id.select_languages_known_container);
        languagesKnownContainerView = dialogView.findViewById(R.id.languages_container);

        genderText = dialogView.findViewById(R.id.member_gender);
        genderContainer = dialogView.findViewById(R.id.select_member_gender_container);
        genderContainerView = dialogView.findViewById(R.id.member_gender_container_view);

        salutationText = dialogView.findViewById(R.id.member_salutation);
        salutationContainer = dialogView.findViewById(R.id.select_member_salutation_container);
        salutationContainerView = dialogView.findViewById(R.id.member_salutation_container_view);

        maritalStatusText = dialogView.findViewById(R.id.marital_status);
        maritalStatusContainer = dialogView.findViewById(R.id.select_marital_status_container);
        maritalStatusContainerView = dialogView.findViewById(R.id.marital_status_container);

        locationText = dialogView.findViewById(R.id.location);
        locationContainer = dialogView.findViewById(R.id.select_location_container);
        locationContainerView = dialogView.findViewById(R.id.location_container);

        motherTongueText = dialogView.findViewById(R.id.mother_tongue);
        motherTongueContainer = dialogView.findViewById(R.id.select_mother_tongue_container);
        motherTongueContainerView = dialogView.findViewById(R.id.mother_tongue_container);

        denominationText = dialogView.findViewById(R.id.denomination);
        denominationContainer = dialogView.findViewById(R.id.select_denomination_container);
        denominationContainerView = dialogView.findViewById(R.id.denomination_container);

        subCasteText = dialogView.findViewById(R.id.subcaste);
        subCasteContainer = dialogView.findViewById(R.id.select_subcaste_container);
        subCasteContainerView = dialogView.findViewById(R.id.subcaste_container);

        skinToneText = dialogView.findViewById(R.id.skin_tone);
        skinToneContainer = dialogView.findViewById(R.id.select_skin_tone_container);
        skinToneContainerView = dialogView.findViewById(R.id.skin_tone_container);

        bloodGroupText = dialogView.findViewById(R.id.blood_group);
        bloodGroupContainer = dialogView.findViewById(R.id.select_blood_group_container);
        bloodGroupContainerView = dialogView.findViewById(R.id.blood_group_container);

        educationText = dialogView.findViewById(R.id.education);
        educationContainer = dialogView.findViewById(R.id.select_education_container);
        educationContainerView = dialogView.findViewById(R.id.education_container);

        occupationText = dialogView.findViewById(R.id.occupation);
        occupationContainer = dialogView.findViewById(R.id.select_occupation_container);
        occupationContainerView = dialogView.findViewById(R.id.occupation_container);

        annualIncomeText = dialogView.findViewById(R.id.annual_income);
        annualIncomeContainer = dialogView.findViewById(R.id.select_annual_income_container);
        annualIncomeContainerView = dialogView.findViewById(R.id.annual_income_container);

        dietText = dialogView.findViewById(R.id.diet);
        dietContainer = dialogView.findViewById(R.id.select_diet_container);
        dietContainerView = dialogView.findViewById(R.id.diet_container);

        drinkText = dialogView.findViewById(R.id.drink);
        drinkContainer = dialogView.findViewById(R.id.select_drink_container);
        drinkContainerView = dialogView.findViewById(R.id.drink_container);

        smokeText = dialogView.findViewById(R.id.smoke);
        smokeContainer = dialogView.findViewById(R.id.select_smoke_container);
        smokeContainerView = dialogView.findViewById(R.id.smoke_container);

//        Restore the previously applied filter selection

        if (isFilteredUsed) {
            // Restores the last filter into the new sheet: chips from the key lists, labels and
            // pins for the ranges, and the location text.
            Log.d(TAG, "flag");
            // Keys are turned back into labels through the option maps, with drink and smoke both
            // using drinkSmokeHashMap; a map left null by a parse error in onCreate makes getData
            // throw here.
            selectedGender = getData(genderHashMap, genderArrayList);
            selectedLanguages = getData(languagesHashMap, languagesArrayList);
            selectedMaritalStatus = getData(maritalStatusHashMap, maritalStatusArrayList);
            selectedMotherTongue = getData(motherTongueHashMap, motherTongueArrayList);
            selectedDenomination = getData(denominationHashMap, denominationArrayList);
            selectedSubCaste = getData(subCasteHashMap, subcasteArrayList);
            selectedSkinTone = getData(skinToneHashMap, skinToneArrayList);
            selectedBloodGroup = getData(bloodGroupHashMap, bloodGroupArrayList);
            selectedEducation = getData(educationHashMap, educationArrayList);
            selectedOccupation = getData(occuptionHashMap, occupationArrayList);
            selectedAnnualIncome = getData(annualIncomeHashMap, annualIncomeArrayList);
            selectedDiet = getData(dietHashMap, dietArrayList);
            selectedSmoke = getData(drinkSmokeHashMap, smokeArrayList);
            selectedDrink = getData(drinkSmokeHashMap, drinkArrayList);
            selectedSalutation = getData(salutationHashMap, salutationArrayList);


            // One chip per restored label, or a single "Any" chip when a field has none.
            setFilteredData(selectedSalutation, salutationText, salutationContainerView);
            setFilteredData(selectedGender, genderText, genderContainerView);
            setFilteredData(selectedLanguages, languagesKnownText, languagesKnownContainerView);
            setFilteredData(selectedMaritalStatus, maritalStatusText, maritalStatusContainerView);
            setFilteredData(selectedMotherTongue, motherTongueText, motherTongueContainerView);
            setFilteredData(selectedDenomination, denominationText, denominationContainerView);
            setFilteredData(selectedSubCaste, subCasteText, subCasteContainerView);
            setFilteredData(selectedSkinTone, skinToneText, skinToneContainerView);
            setFilteredData(selectedBloodGroup, bloodGroupText, bloodGroupContainerView);
            setFilteredData(selectedEducation, educationText, educationContainerView);
            setFilteredData(selectedOccupation, occupationText, occupationContainerView);
            setFilteredData(selectedAnnualIncome, annualIncomeText, annualIncomeContainerView);
            setFilteredData(selectedDiet, dietText, dietContainerView);
            setFilteredData(selectedSmoke, smokeText, smokeContainerView);
            setFilteredData(selectedDrink, drinkText, drinkContainerView);

            Log.d(TAG, "set:"+sortedAscendingHeight.get(minHeight));
            // Labels are read from the sorted maps by key; for a key that is not in the map, get
            // returns null.
            heightFrom.setText(sortedAscendingHeight.get(minHeight));
            heightTo.setText(sortedAscendingHeight.get(maxHeight));

            weightFrom.setText(sortedAscendingWeight.get(minWeight));
            weightTo.setText(sortedAscendingWeight.get(maxWeight));

            ageFrom.setText(minAge);
            ageTo.setText(maxAge);

            // Age pins are restored only from a stored number pair; a stored "--", saved when the
            // range was never moved, leaves the bar at its default. The pins go first to
            // minAge..100 and then to the stored pair, and Integer.parseInt throws on any
            // non-numeric text.
            if (minAge != null && !minAge.equals("")) {
                if (ageFrom.getText().equals("--") || ageTo.getText().equals("--")) {

                } else {
                    int mAge = Integer.parseInt(minAge);
                    int maxxAge = Integer.parseInt(maxAge);

                    ageRangeBar.setRangePinsByValue(mAge, 100);
                    ageFrom.setText(mAge + "");
                    ageTo.setText("100");

                    if (maxAge != null) {
                        ageRangeBar.setRangePinsByValue(mAge, maxxAge);
                        ageFrom.setText(mAge + "");
                        ageTo.setText(maxxAge + "");
                    }
                }
            }
            Log.d(TAG, "min:"+sortedAscendingHeight.get(minHeight));
            // minHeight 0 means no height was chosen, so the bar keeps its default; otherwise the
            // pins and labels move to the stored keys, and the upper end is applied only when
            // maxHeight is also set.
            if (minHeight != 0) {
                if (heightFrom.getText().equals("--") || heightTo.getText().equals("--")) {

                } else {
                    heightRangeBar.setRangePinsByValue(minHeight, minHeight);
                    heightFrom.setText(sortedAscendingHeight.get(minHeight));
                    heightTo.setText(sortedAscendingHeight.size() + "");

                    minHeight = minHeight;
                    if (maxHeight != 0) {
                        heightRangeBar.setRangePinsByValue(minHeight, maxHeight);
                        heightFrom.setText(sortedAscendingHeight.get(minHeight));
                        heightTo.setText(sortedAscendingHeight.get(maxHeight));

                        maxHeight = maxHeight;
                    }
                }
            }

            // Same restore for weight, with minWeight 0 meaning no weight was chosen.
            if (minWeight != 0) {

                if (weightFrom.getText().equals("--") || weightTo.getText().equals("--")) {

                } else {
                    weightRangeBar.setRangePinsByValue(minWeight, minWeight);
                    weightFrom.setText(sortedAscendingWeight.get(minWeight));
                    weightTo.setText(sortedAscendingWeight.size() + "");

                    minWeight = minWeight;
                    if (maxWeight != 0) {
                        weightRangeBar.setRangePinsByValue(minWeight, maxWeight);
                        Log.d(TAG, "set:" + sortedAscendingWeight.get(minWeight));
                        weightFrom.setText(sortedAscendingWeight.get(minWeight));
                        weightTo.setText(sortedAscendingWeight.get(maxWeight));

                        maxWeight = maxWeight;
                    }
                }
            }
            // locationList has at most one entry after a submit, so the field ends up with the
            // last submitted location text.
            for (int i = 0; i < locationList.size(); i++) {
                locationText.setText(locationList.get(i));
            }
        }


        // Hides the sheet without clearing it, sets the filter icon from isFilteredUsed and calls
        // onResume to reload the tabs. Choices picked but not submitted stay in the key lists and
        // are used by the next submit or restore.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSelectionDialog.hide();
                if (isFilteredUsed) {
                    myMenu.findItem(R.id.filter_member_menuItem).setIcon(R.drawable.ic_filtered);
                    MemberHomeTab.this.onResume();
                } else {
                    myMenu.findItem(R.id.filter_member_menuItem).setIcon(R.drawable.ic_filter);
                    MemberHomeTab.this.onResume();
                }
            }
        });
        // Submit either sends the current choices to the server or turns filtering off when none
        // are set; see sendData.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

        // Clear resets every field and marks the filter as unused but leaves the sheet open; the
        // tabs keep their content until the next reload.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "clear");
                isFilteredUsed = false;
                clearAllFilters();
                myMenu.findItem(R.id.filter_member_menuItem).setIcon(R.drawable.ic_filter);
            }
        });

        Log.d(TAG, "gender:" + gson.toJson(genderArrayList));

//        one click listener per field, each opening the multi-select picker for that field
        languagesKnownContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each field opens the multi-picker with its option group name, its option object,
                // its key list and its chip container; the picker's updateData then writes into
                // that key list and container.
                openMultipleCheckSelector("languages", languagesOptions, languagesArrayList, languagesKnownContainerView);

            }
        });

        salutationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("salutation", salutationOptions, salutationArrayList, salutationContainerView);
            }
        });

        genderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("gender", genderOptions, genderArrayList, genderContainerView);

            }
        });

        maritalStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("memberMaritalStatus", maritalStatusOptions, maritalStatusArrayList, maritalStatusContainerView);

            }
        });

        motherTongueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("motherTongue", motherTongueOptions, motherTongueArrayList, motherTongueContainerView);

            }
        });

        denominationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("denomination", denominationOptions, denominationArrayList, denominationContainerView);

            }
        });

        subCasteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("subCast", subCasteOptions, subcasteArrayList, subCasteContainerView);

            }
        });

        skinToneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("skinTone", skinToneOptions, skinToneArrayList, skinToneContainerView);

            }
        });

        bloodGroupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("bloodGroup", bloodGroupOptions, bloodGroupArrayList, bloodGroupContainerView);

            }
        });

        educationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("education", educationOptions, educationArrayList, educationContainerView);

            }
        });

        occupationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("occupation", occupationOptions, occupationArrayList, occupationContainerView);

            }
        });

        annualIncomeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("annualIncome", annualIncomeOptions, annualIncomeArrayList, annualIncomeContainerView);

            }
        });

        dietContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("diet", dietOptions, dietArrayList, dietContainerView);

            }
        });

        drinkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drink and smoke share the drinkSmoke option group but keep separate key lists
                // and chip containers.
                openMultipleCheckSelector("drinkSmoke", drinkSmokeOptions, drinkArrayList, drinkContainerView);

            }
        });

        smokeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMultipleCheckSelector("drinkSmoke", drinkSmokeOptions, smokeArrayList, smokeContainerView);

            }
        });

//        rangebar setOnRangeBarChangeListener
        ageRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The age labels show the pin values as text, and sendData saves these labels as
                // minAge and maxAge.
                ageFrom.setText(leftPinValue);
                ageTo.setText(rightPinValue);
            }
        });
        weightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Weight stores pin positions as map keys: minWeight is leftPinIndex + 1 and
                // maxWeight is rightPinIndex, so pins at indexes 0 and 5 store keys 1 and 5, and
                // the labels are those keys' entries in sortedAscendingWeight. The + 1 also keeps
                // minWeight above 0 once the bar has moved, which is how a chosen range is told
                // from an unset one.
                minWeight = leftPinIndex + 1;

                maxWeight = rightPinIndex;
                Log.d("bello", "w" + minWeight + "-" + maxWeight);
                weightFrom.setText(sortedAscendingWeight.get(minWeight));
                weightTo.setText(sortedAscendingWeight.get(maxWeight));
            }
        });
        heightRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Height follows the same index-to-key rule: pins at indexes 2 and 9 store keys 3
                // and 9.
                minHeight = leftPinIndex + 1;
                maxHeight = rightPinIndex;
                Log.d("bello", minHeight + "-" + maxHeight);
                heightFrom.setText(sortedAscendingHeight.get(minHeight));
                heightTo.setText(sortedAscendingHeight.get(maxHeight));
            }
        });
    }

    /**
     * Copies each key of the JSON object, with its value read through getString, into a new String
     * map; the order of keys is not kept.
     */
    private HashMap<String, String> jsonObjectToHashMap(String jsonn) throws JSONException {
        HashMap<String, String> hashMap = new HashMap<>();
        JSONObject json = new JSONObject(jsonn);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            hashMap.put(key, json.getString(key));
        }
        return hashMap;
    }

    /**
     * Works like jsonObjectToHashMap but parses each key with Integer.parseInt, so "12" becomes 12
     * and a non-numeric key throws NumberFormatException, which onCreate's catch absorbs. The
     * value is read back with key + "", so a key written as "07" is looked up as "7" and getString
     * throws.
     */
    private HashMap<Integer, String> jsonObjectToHashMapInt(String jsonn) throws JSONException {
        HashMap<Integer, String> hashMap = new HashMap<>();
        JSONObject json = new JSONObject(jsonn);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            Integer key = Integer.parseInt(it.next());
            hashMap.put(key, json.getString(key + ""));
        }
        return hashMap;
    }

    /**
     * Shows a GlobalMultiPicker for one option group, passing the group name as optionKey and the
     * field's current key list as values, and keeps it in picker so adapter callbacks can reach
     * it. When the picker reports its choices through updateData, the field's chips are redrawn
     * and its key list grows. The picker is shown with getFragmentManager(), the framework
     * manager, not the support manager the tabs use.
     */
    private void openMultipleCheckSelector(String currentItem, final JsonObject itemOptions, final ArrayList<String> arrayListValue, final FlowLayout containerView) {


        Log.d(TAG, "value:1" + gson.toJson(arrayListValue));

        ArrayList<String> langList = new ArrayList<>();

        picker = GlobalMultiPicker.newInstance("education");
        Bundle bundle = new Bundle();
        bundle.putString("optionKey", currentItem);
        bundle.putStringArrayList("values", arrayListValue);
        picker.setArguments(bundle);
        picker.show(getFragmentManager(), "COUNTRY_CODE_PICKER");
        picker.setListener(new GlobalMultiPicker.GlobalPickerListener() {

            @Override
            public void dismiss() {
                picker.dismiss();
            }

            @Override
            public void updateData(Map<String, String> data) {

                Log.d(TAG, "value:" + gson.toJson(data));
                // Chips are rebuilt from scratch: the container is emptied first, then gets one
                // chip per entry whose key exists in itemOptions; entries with unknown keys get
                // neither a chip nor a stored key.
                Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();

                containerView.removeAllViews();

                if (data.size() > 0) {
                    while (it.hasNext()) {
                        Map.Entry pair = it.next();
                        if (itemOptions.has(pair.getKey().toString())) {

                            // Keys are only added here, never removed, and a key already in the
                            // list is not added twice.
                            if (!arrayListValue.contains(pair.getKey().toString())) {
                                arrayListValue.add(pair.getKey().toString());
                            }
                            TextView view = new TextView(MemberHomeTab.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                            view.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                            view.setLayoutParams(params);
                            view.setTextSize(17);
                            view.setTextColor(Color.BLACK);
                            view.setBackgroundResource(R.drawable.selected);
                            view.setText(itemOptions.get(pair.getValue().toString()).getAsString());
                            containerView.addView(view);

                        }

                        // Each visited entry is removed through the iterator, so the map passed in
                        // is empty when updateData returns.
                        it.remove();

                    }


                } else {
                    // An empty result shows one "Any" chip, the same look clearAllFilters gives a
                    // field.
                    TextView view = new TextView(MemberHomeTab.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
                    view.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
                    view.setLayoutParams(params);
                    view.setTextSize(17);
                    view.setTextColor(Color.BLACK);
                    view.setBackgroundResource(R.drawable.selected);
                    view.setText("Any");
                    containerView.addView(view);
                }
                picker.dismiss();
            }

        });
    }

    /**
     * Converts dp to pixels with the screen density: at density 2.0, 5 dp gives 10.0 px. Callers
     * cast to int, which drops the fraction, so at density 1.5 the 5 dp margin becomes 7 px.
     */
    private float dpToPx(float valueInDp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics);
    }

    /**
     * Chooses between no filter and a server filter. With nothing chosen, it turns filtering off,
     * hides the sheet and reloads through onResume. Otherwise it marks the filter as used, builds
     * one JSON array per field and posts {"filters": {...}} to members/filter; a successful answer
     * becomes memberIdListFromFilter, which onResume applies to the tabs.
     */
    public void sendData() {
        Log.d(TAG, "co:" + minHeight);
        Log.d(TAG, "loc:" + locationText.getText().toString());

        // The no-filter test needs every key list empty, either age label showing "--" with maxAge
        // still empty, minHeight and minWeight both 0, and an empty location. Once a submit has
        // stored maxAge, even as "--", this test stays false until clearAllFilters empties it
        // again.
        if (salutationArrayList.size() <= 0 &&
                languagesArrayList.size() <= 0 &&
                genderArrayList.size() <= 0 &&
                maritalStatusArrayList.size() <= 0 &&
                motherTongueArrayList.size() <= 0 &&
                denominationArrayList.size() <= 0 &&
                subcasteArrayList.size() <= 0 &&
                skinToneArrayList.size() <= 0 &&
                bloodGroupArrayList.size() <= 0 &&
                educationArrayList.size() <= 0 &&
                occupationArrayList.size() <= 0 &&
                annualIncomeArrayList.size() <= 0 &&
                dietArrayList.size() <= 0 &&
                drinkArrayList.size() <= 0 &&
                smokeArrayList.size() <= 0 &&
                (ageFrom.getText().equals("--") || ageTo.getText().equals("--")) && maxAge.equals("") &&
                minHeight == 0 &&
                minWeight == 0 &&
                locationText.getText().toString().equals("")) {
            Log.d(TAG, "CCC:");
            // The icon and flag revert, and onResume reloads the full lists, reapplies the search
            // text and drops any share selection.
            myMenu.findItem(R.id.filter_member_menuItem).setIcon(R.drawable.ic_filter);
            isFilteredUsed = false;
            filterSelectionDialog.hide();
            onResume();
            Toasty.normal(MemberHomeTab.this, "No Filters Applied ", Toast.LENGTH_LONG).show();
        } else {
            Log.d(TAG, "co:");
            // The flag and icon are set before the network check, so they stay set even when no
            // request is sent for lack of a connection.
            myMenu.findItem(R.id.filter_member_menuItem).setIcon(R.drawable.ic_filtered);
            isFilteredUsed = true;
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
            JSONArray salutationArray = new JSONArray(salutationArrayList);
            JSONArray dietArray = new JSONArray(dietArrayList);
            JSONArray drinkArray = new JSONArray(drinkArrayList);
            JSONArray smokeArray = new JSONArray(smokeArrayList);
            JSONArray ageArray = new JSONArray();
            JSONArray heightArray = new JSONArray();
            JSONArray weightArray = new JSONArray();

            // The location field is sent as a one-element array even when it is empty.
            locationList = new ArrayList<>();
            locationList.add(locationText.getText().toString());

            JSONArray locationArray = new JSONArray(locationList);


            try {
                // minAge and maxAge are saved from the labels so the sheet can be restored later.
                // The age pair is sent only when neither is empty and minAge is not "--"; for
                // example, labels 25 and 40 give ["25","40"].
                minAge = ageFrom.getText().toString();
                maxAge = ageTo.getText().toString();


                if (minAge.equals("") || maxAge.equals("")) {

                } else {
                    if (!minAge.equals("--") && !maxAge.equals("")) {

                        ageArray.put(0, minAge);
                        ageArray.put(1, maxAge);
                    }
                }
                // Height and weight pairs are sent as their key numbers in text, for example keys
                // 3 and 9 give ["3","9"], and only when both ends are above 0.
                if (minHeight > 0 && maxHeight > 0) {
                    heightArray.put(0, minHeight + "");
                    heightArray.put(1, maxHeight + "");
                }
                if (minWeight > 0 && maxWeight > 0) {
                    weightArray.put(0, minWeight + "");
                    weightArray.put(1, maxWeight + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONObject filters = new JSONObject();

            try {
                // Some request names differ from the option group names, such as languagesKnown,
                // maritalStatus, subCaste and skintone; changing any name changes the body sent to
                // members/filter.
                filters.put("salutation", salutationArray);
                filters.put("gender", genderArray);
                filters.put("languagesKnown", languagesArray);
                filters.put("maritalStatus", maritalStatusArray);
                filters.put("motherTongue", motherTongueArray);
                filters.put("denomination", denominationArray);
                filters.put("subCaste", subCasteArray);
                filters.put("skintone", skinToneArray);
                filters.put("bloodGroup", bloodGroupArray);
                filters.put("education", educationArray);
                filters.put("occupation", occupationArray);
                filters.put("annualIncome", annualIncomeArray);
                filters.put("diet", dietArray);
                filters.put("drink", drinkArray);
                filters.put("smoke", smokeArray);
                filters.put("age", ageArray);
                filters.put("height", heightArray);
                filters.put("weight", weightArray);
                filters.put("location", locationArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final JSONObject finalJSONObject = new JSONObject();
            try {
                NetworkConnectivity networkConnectivity = new NetworkConnectivity(MemberHomeTab.this);
                if (networkConnectivity.isNetworkAvailable()) {
                    finalJSONObject.put("filters", filters);
                    Log.d(TAG, gson.toJson(finalJSONObject));
                    // This progress dialog cannot be cancelled and closes only through the
                    // callbacks below.
                    final MaterialDialog filterProgressDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberHomeTab.this, R.style.AppTheme))
                            .content("Loading")
                            .progress(true, 0)
                            .cancelable(false)
                            .progressIndeterminateStyle(true)
                            .show();
                    dbHelper.formSubmit(this, "members/filter", finalJSONObject, "POST").enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // OkHttp runs its callbacks off the main thread, so the dialog and the
                            // toast are handled inside runOnUiThread.
                            MemberHomeTab.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    filterProgressDialog.dismiss();
                                    Toast.makeText(MemberHomeTab.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String myResponse = response.body().string();
                                response.body().close();

                                Log.d(TAG, "success:data:" + myResponse);
                                final JSONObject jsonObj = new JSONObject(myResponse);
                                String status = jsonObj.getString("status");
                                // On success, data is an array of member ids. Zero entries are
                                // skipped, and an entry getInt cannot read as a number throws into
                                // the outer catch, which shows "Something went wrong!".
                                if (status.matches("success")) {
                                    int id;

                                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                                    filterProgressDialog.dismiss();

                                    memberIdListFromFilter = new ArrayList<>();

                                    // A non-empty result is applied by hiding the sheet and
                                    // calling onResume on the UI thread, which also reapplies the
                                    // search text.
                                    if (jsonArray.length() > 0) {

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            if (jsonArray.getInt(i) != 0) {
                                                id = jsonArray.getInt(i);
                                                try {
                                                    memberIdListFromFilter.add(Integer.valueOf(id));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                        try {
                                            MemberHomeTab.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    filterSelectionDialog.hide();
                                                    MemberHomeTab.this.onResume();
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    } else {
                                        // An empty result clears the tabs directly instead of
                                        // going through onResume. memberIdListFromFilter is an
                                        // empty list at this point, so a later onResume also
                                        // leaves the master lists empty.
                                        MemberHomeTab.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                myMenu.findItem(R.id.filter_member_menuItem).setIcon(R.drawable.ic_filtered);
                                                filterSelectionDialog.hide();

                                                selectedMaleverified.clear();
                                                selectedMaleUnverified.clear();
                                                selectedFemaleVerify.clear();
                                                selectedFemaleunverified.clear();
                                                setData();
                                                Toast.makeText(MemberHomeTab.this, "No Data Found", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                } else {

                                    // A non-success status closes the progress dialog and shows
                                    // the server's "errors" text.
                                    MemberHomeTab.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                filterProgressDialog.dismiss();
                                                CommonHelper.showError(MemberHomeTab.this, jsonObj.getString("errors"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }

                            } catch (final Exception ex) {
                                MemberHomeTab.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        filterProgressDialog.dismiss();
                                        Toast.makeText(MemberHomeTab.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                ex.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(MemberHomeTab.this, "Please check your Internet Connection and try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds one chip TextView with the same margins, padding, colour and background as the picker
     * chips, and appends it to the given layout.
     */
    public void addViewInContainer(FlowLayout layout, String text) {
        TextView view = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5), (int) dpToPx(5));
        view.setPadding((int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8), (int) dpToPx(8));
        view.setLayoutParams(params);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.selected);
        view.setText("" + text);
        layout.addView(view);
    }

    /**
     * Returns the sheet and the stored filter state to unset: empty key and label lists, range
     * bars at fixed pin values with "--" labels, numeric bounds at 0 and ages at "", which is
     * exactly the state sendData treats as no filter. Each field's chips are replaced by one "Any"
     * chip. It writes to the sheet's widgets directly, so openPopUp must have bound them first.
     */
    public void clearAllFilters() {
        Log.d(TAG, "clear");

        // The selected lists are replaced with new empty lists, so the master lists they may alias
        // (see search) stay intact. The member data is reloaded only by a later submit, cancel or
        // resume; the clear button itself does not trigger one.
        selectedMaleverified = new ArrayList<>();
        selectedMaleUnverified = new ArrayList<>();
        selectedFemaleVerify = new ArrayList<>();
        selectedFemaleunverified = new ArrayList<>();


        genderArrayList.clear();
        maritalStatusArrayList.clear();
        motherTongueArrayList.clear();
        languagesArrayList.clear();
        denominationArrayList.clear();
        subcasteArrayList.clear();
        skinToneArrayList.clear();
        bloodGroupArrayList.clear();
        educationArrayList.clear();
        occupationArrayList.clear();
        annualIncomeArrayList.clear();
        dietArrayList.clear();
        drinkArrayList.clear();
        smokeArrayList.clear();
        salutationArrayList.clear();
        locationList.clear();

        genderContainerView.removeAllViews();
        maritalStatusContainerView.removeAllViews();
        motherTongueContainerView.removeAllViews();
        languagesKnownContainerView.removeAllViews();
        denominationContainerView.removeAllViews();
        subCasteContainerView.removeAllViews();
        skinToneContainerView.removeAllViews();
        bloodGroupContainerView.removeAllViews();
        educationContainerView.removeAllViews();
        occupationContainerView.removeAllViews();
        annualIncomeContainerView.removeAllViews();
        dietContainerView.removeAllViews();
        drinkContainerView.removeAllViews();
        smokeContainerView.removeAllViews();
        salutationContainerView.removeAllViews();

        locationText.setText("");
        // The pins are set to fixed values; the "--" labels and the zeroed bounds below, not the
        // pin positions, are what mark the ranges as unset.
        heightRangeBar.setRangePinsByValue(0, 36);
        heightFrom.setText("--");
        heightTo.setText("--");
        weightRangeBar.setRangePinsByValue(0, 105);
        weightFrom.setText("--");
        weightTo.setText("--");
        ageRangeBar.setRangePinsByValue(18, 100);
        ageFrom.setText("--");
        ageTo.setText("--");

        // If moving the pins triggers the range listeners, these zeros still win because they are
        // set afterwards.
        minWeight = 0;
        maxWeight = 0;
        minHeight = 0;
        maxHeight = 0;
        minAge = "";
        maxAge = "";


        // The label lists are emptied in place; openPopUp recomputes them from the key lists at
        // its next restore.
        selectedGender.clear();
        selectedLanguages.clear();
        selectedMaritalStatus.clear();
        selectedMotherTongue.clear();
        selectedDenomination.clear();
        selectedSubCaste.clear();
        selectedSkinTone.clear();
        selectedBloodGroup.clear();
        selectedEducation.clear();
        selectedOccupation.clear();
        selectedAnnualIncome.clear();
        selectedDiet.clear();
        selectedSmoke.clear();
        selectedDrink.clear();
        selectedSalutation.clear();

        addViewInContainer(genderContainerView, "Any");
        addViewInContainer(maritalStatusContainerView, "Any");
        addViewInContainer(motherTongueContainerView, "Any");
        addViewInContainer(languagesKnownContainerView, "Any");
        addViewInContainer(denominationContainerView, "Any");
        addViewInContainer(subCasteContainerView, "Any");
        addViewInContainer(skinToneContainerView, "Any");
        addViewInContainer(bloodGroupContainerView, "Any");
        addViewInContainer(educationContainerView, "Any");
        addViewInContainer(occupationContainerView, "Any");
        addViewInContainer(annualIncomeContainerView, "Any");
        addViewInContainer(dietContainerView, "Any");
        addViewInContainer(drinkContainerView, "Any");
        addViewInContainer(smokeContainerView, "Any");
        addViewInContainer(salutationContainerView, "Any");

    }

    /**
     * Redraws one field's chips from labels: one chip per label with the field's label TextView
     * hidden, or a single "Any" chip with that TextView left as it is.
     */
    private void setFilteredData(ArrayList<CharSequence> selectedData, TextView textView, FlowLayout flowLayout) {
        flowLayout.removeAllViews();
        if (selectedData.size() > 0) {
            for (CharSequence data : selectedData) {

                addViewInContainer(flowLayout, data + "");
            }

            textView.setVisibility(View.GONE);
        } else {
            addViewInContainer(flowLayout, "Any");
        }
    }

    /**
     * Maps stored keys to labels in key-list order: keys ["3","1"] with the map {"1": "A", "3":
     * "C"} give ["C", "A"]. Keys missing from the map are dropped, the whole map is scanned for
     * each key, and the map must not be null.
     */
    public ArrayList<CharSequence> getData(HashMap<String, String> map, ArrayList<String> arrayList) {
        ArrayList<CharSequence> list = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals(arrayList.get(i))) {
                    list.add(entry.getValue());
                }
            }
        }
        return list;
    }

}
