/*
 * Shows one stored broadcast message read-only, lets staff send it now, schedule it or archive it,
 * and keeps the local database in step with the server's answer. onCreate reads the cached profile
 * option tables from shared preferences, builds sorted height and weight maps, wires the buttons,
 * and records the broadcast id and audience code from the launching intent. onResume then calls
 * setAllData, which reloads the row and binds every section. Filter values are stored as
 * pipe-separated option keys, which setSelector turns into label chips using those option tables.
 * Each server action shows a blocking progress dialog, posts through ZDBHelper.formSubmit and
 * moves back to the UI thread before touching views; on success it updates or deletes the local
 * row and opens BroadcastHome.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appyvet.materialrangebar.RangeBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.DateTimePicker;
import com.jalrerex.jodistaff.helpers.SimpleDateTimePicker;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Broadcast;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nex3z.flowlayout.FlowLayout;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date-time picker listener because the picker opened by the schedule button is
 * handed this activity, and it reports the chosen moment back through DateTimeSet.
 */
public class BroadcastDetails extends AppCompatActivity implements DateTimePicker.OnDateTimeSetListener {
    private static final String TAG = "BroadcastDetails";
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Opened in onCreate from the private preferences file; it supplies the cached "OPTIONS" JSON
     * and the "M_COLOR" accent used on the action buttons.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Gson gson;
    /**
     * Broadcast id taken from the launching intent. It stays 0 when none is passed, and setAllData
     * then binds nothing. The archive request sends this value rather than the loaded row's id.
     */
    private int id;


    ZDBHelper dbHelper;

    /**
     * Raw JSON text of every option table, as cached under the "OPTIONS" preference; it is parsed
     * once in onCreate.
     */
    private String allOptions;

    /**
     * Each of these maps an option key, held as a string, to the label shown on a chip. They start
     * as empty objects and are replaced by the matching table of the cached options.
     * drinkSmokeOptions serves both the drink and the smoke filters.
     */
    JsonObject genderOptions, maritalStatusOptions, motherTongueOptions, denominationOptions, subCasteOptions, skinToneOptions;
    JsonObject bloodGroupOptions, educationOptions, occupationOptions, annualIncomeOptions, dietOptions;
    JsonObject drinkSmokeOptions, languagesOptions, heightOptions, weightOptions;
    /**
     * Selected option keys of the loaded broadcast, one list per filter, split from the
     * pipe-separated stored value. After loading they come from Arrays.asList, so their size is
     * fixed.
     */
    List<String> languagesArrayList, genderArrayList, maritalStatusArrayList, motherTongueArrayList, denominationArrayList, subcasteArrayList, skinToneArrayList, bloodGroupArrayList, educationArrayList,
            occupationArrayList, annualIncomeArrayList, dietArrayList, drinkArrayList, smokeArrayList;
    private JsonObject optionsObject;
    /**
     * TreeMap copies of the height and weight tables, so keys iterate in ascending numeric order.
     * Their size sets each range bar's last tick, and get(key) gives the label shown at each end
     * of the range.
     */
    private TreeMap<Integer, String> sortedAscendingWeight, sortedAscendingHeight;
    /**
     * The same height and weight tables keyed by Integer instead of string, built by
     * jsonObjectToHashMapInt and then copied into the sorted maps above.
     */
    private HashMap<Integer, String> heightHashMap, weightHashMap;

    /**
     * Email rows are hidden for broadcast types that carry no email; the photo and video
     * containers are shown only when media is stored.
     */
    LinearLayout emailSubjectLayout, emailBodyLayout, photoContainer, videoContainer;
    TextView sendToValue, sendStoryToValue, broadcastTypeVal, smsContentVal, emailSubject, emailBody, memberCount, broadcastStatus;
    /**
     * The three action buttons; setAllData hides all of them once the broadcast has been sent.
     */
    Button sendNow, schedule, deleteBroadcast;

    ImageView photo, video;
    FrameLayout youtubeVideoContainer;

    /**
     * Age, height and weight sections, each with a read-only range bar and two text labels for its
     * ends.
     */
    LinearLayout ageContainer, heightContainer, weightContainer;
    RangeBar ageRangeBar, heightRangeBar, weightRangeBar;
    TextView ageFrom, ageTo, heightFrom, heightTo, weightFrom, weightTo;

    /**
     * Parsed height and weight keys of the loaded broadcast. setAllData writes them through this.
     * because its locals with the same names are strings.
     */
    int minHeight, maxHeight, minWeight, maxWeight;

    /**
     * For each filter, the RelativeLayout is the whole section that gets hidden when no value is
     * stored, and the FlowLayout holds the chips built by setSelector.
     */
    RelativeLayout languagesKnownContainer, genderContainer, maritalStatusContainer, motherTongueContainer, denominationContainer, subCasteContainer, skinToneContainer;
    RelativeLayout bloodGroupContainer, educationContainer, occupationContainer, annualIncomeContainer, dietContainer, drinkContainer, smokeContainer;
    TextView languagesKnownText, genderText, maritalStatusText, motherTongueText, denominationText, subCasteText, skinToneText;
    TextView bloodGroupText, educationText, occupationText, annualIncomeText, dietText, drinkText, smokeText;
    FlowLayout languagesKnownContainerView, genderContainerView, maritalStatusContainerView, motherTongueContainerView, denominationContainerView, subCasteContainerView, skinToneContainerView;
    FlowLayout bloodGroupContainerView, educationContainerView, occupationContainerView, annualIncomeContainerView, dietContainerView, drinkContainerView, smokeContainerView;


    /**
     * Current broadcast row. It is a blank instance until setAllData loads the stored one, so the
     * menu and dialogs can read it before any load.
     */
    private Broadcast broadcast;

    Menu menu;

    /**
     * Chip most recently created by setSelector; each new chip overwrites it, so it only ever
     * refers to the last one added.
     */
    private TextView sgroup;
    /**
     * Audience code taken from the launching intent, 0 when absent. After a successful send it is
     * written into the local row's "sendTo" column, separately from the audience value stored in
     * the broadcast itself.
     */
    int sendTo = 0;

    /**
     * Prepares shared state in an order the rest relies on: option tables and sorted maps must
     * exist before setAllData runs from onResume, and initViews must run before the button colours
     * and listeners are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_details);
        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        this.setTitle("Broadcast Details");
        // Sets up the local database helper before any Database query in this activity runs.
        Database.initiate(BroadcastDetails.this);
        dbHelper = new ZDBHelper();
        gson = new Gson();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The editor is opened here but nothing in this activity writes through it.
        editor = sharedPreferences.edit();


        // The option tables and selection lists start empty. If parsing stops early, any table not
        // yet reassigned keeps this empty default instead of staying null.
        genderOptions = new JsonObject();
        maritalStatusOptions = new JsonObject();
        motherTongueOptions = new JsonObject();
        denominationOptions = new JsonObject();
        subCasteOptions = new JsonObject();
        skinToneOptions = new JsonObject();
        bloodGroupOptions = new JsonObject();
        educationOptions = new JsonObject();
        occupationOptions = new JsonObject();
        annualIncomeOptions = new JsonObject();
        dietOptions = new JsonObject();
        drinkSmokeOptions = new JsonObject();
        heightOptions = new JsonObject();
        weightOptions = new JsonObject();
        languagesOptions = new JsonObject();
        languagesArrayList = new ArrayList<>();
        genderArrayList = new ArrayList<>();
        maritalStatusArrayList = new ArrayList<>();
        motherTongueArrayList = new ArrayList<>();
        denominationArrayList = new ArrayList<>();
        subcasteArrayList = new ArrayList<>();
        skinToneArrayList = new ArrayList<>();
        bloodGroupArrayList = new ArrayList<>();
        educationArrayList = new ArrayList<>();
        occupationArrayList = new ArrayList<>();
        annualIncomeArrayList = new ArrayList<>();
        dietArrayList = new ArrayList<>();
        drinkArrayList = new ArrayList<>();
        smokeArrayList = new ArrayList<>();
        optionsObject = new JsonObject();
        // The whole options cache is read once here and parsed into a Gson tree that the lookups
        // below index by table name.
        allOptions = sharedPreferences.getString("OPTIONS", "");
        optionsObject = gson.fromJson(allOptions, JsonObject.class);
        // One try covers every lookup. If the tree is null, or a table is not a JSON object, the
        // exception stops the remaining assignments and those fields keep their empty defaults. A
        // key that is merely absent sets its field to null.
        try {
            // Option values keyed by id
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
        // Height and weight keys must be numeric strings. A non-numeric key throws from
        // Integer.parseInt; the exception is printed here and the hash map stays unassigned.
        try {
            heightHashMap = jsonObjectToHashMapInt(heightOptions.toString());
            weightHashMap = jsonObjectToHashMapInt(weightOptions.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copying into TreeMaps orders the entries by integer key. For example, keys "10", "2" and
        // "1" become 1, 2, 10, which string order would not give. Both copies share one try block,
        // so if the height copy fails the weight TreeMap is never created.
        try {
            sortedAscendingHeight = new TreeMap<>();
            sortedAscendingHeight.putAll(heightHashMap);
            sortedAscendingWeight = new TreeMap<>();
            sortedAscendingWeight.putAll(weightHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are looked up before the button colours and listeners below use them.
        initViews();
        Intent intent = getIntent();
        broadcast = new Broadcast();
        // A zero or missing "id" extra leaves the field at 0, which setAllData treats as nothing
        // to show.
        if (intent.getIntExtra("id", 0) != 0) {
            id = intent.getIntExtra("id", 0);
        }

        // Only a non-zero "sendTo" extra replaces the default 0; this value is used later when a
        // send succeeds.
        if (intent.getIntExtra("sendTo", 0) != 0) {
            sendTo = intent.getIntExtra("sendTo", 0);
            Log.d(TAG, "onCreate: sendto " + sendTo);
        }

        // Colours both action buttons with the stored accent colour, falling back to the app's
        // default colour string. Color.parseColor throws on a malformed colour value.
        sendNow.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        schedule.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        Database.initiate(BroadcastDetails.this);

        // The delete button and the delete menu item run the same confirmation flow.
        deleteBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedBroadcast();
            }
        });

        // Opens the date-time picker seeded with the current time. The chosen value does not come
        // back here; it arrives later in DateTimeSet, because this activity is passed to the
        // picker as its listener.
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date today = new Date();
                Date today1 = new Date();
                SimpleDateTimePicker simpleDateTimePicker = SimpleDateTimePicker.make("Set Date",
                        today1,
                        BroadcastDetails.this,
                        getSupportFragmentManager(),
                        today,
                        new Date()
                );
                simpleDateTimePicker.destroy();
                simpleDateTimePicker.show();
            }
        });

        // Send now asks for confirmation, quoting the stored member count, before posting
        // anything.
        sendNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedBroadcast();
            }
        });

    }


    /**
     * Rebinding on every resume means changes saved on the edit screen appear when the user comes
     * back to this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAllData();
    }

    /**
     * Converts a JSON object whose keys are decimal integers into a map keyed by Integer; for
     * example {"3":"A"} becomes 3 → "A". Values are read with getString, so a numeric value
     * becomes its text form. A non-numeric key throws NumberFormatException, and the JSONException
     * declared here propagates to the caller's catch.
     */
    private HashMap<Integer, String> jsonObjectToHashMapInt(String jsonString) throws JSONException {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        JSONObject jObject = new JSONObject(jsonString);
        Iterator<?> keys = jObject.keys();

        while (keys.hasNext()) {
            Integer key = Integer.parseInt((String) keys.next());
            // The value is fetched with the parsed integer turned back into text, so a key written
            // with leading zeros such as "03" is looked up as "3"; if no "3" exists, getString
            // throws.
            String value = jObject.getString(key + "");
            map.put(key, value);

        }
        return map;
    }

    /**
     * Every lookup must match an id in activity_broadcast_details. A missing id leaves its field
     * null, and the first use of that field throws.
     */
    private void initViews() {
        // Find Reference to UI Items
        sendToValue = findViewById(R.id.send_to_value);
        sendStoryToValue = findViewById(R.id.send_story_to_value);
        smsContentVal = findViewById(R.id.sms_content_val);
        emailSubject = findViewById(R.id.broadcast_emailSubject);
        emailBody = findViewById(R.id.broadcast_emailBody);
        emailSubjectLayout = findViewById(R.id.broadcast_emailSubjectLayout);
        emailBodyLayout = findViewById(R.id.broadcast_emailBodyLayout);
        photoContainer = findViewById(R.id.photo_container);
        photo = findViewById(R.id.photo);
        videoContainer = findViewById(R.id.video_container);
        video = findViewById(R.id.video);
        youtubeVideoContainer = findViewById(R.id.youtube_video_container);
        broadcastTypeVal = findViewById(R.id.broadcast_type);
        memberCount = findViewById(R.id.count_value);
        sendNow = findViewById(R.id.send_now);
        schedule = findViewById(R.id.schedule);
        deleteBroadcast = findViewById(R.id.delete);
        broadcastStatus = findViewById(R.id.broadcast_status);


        ageRangeBar = findViewById(R.id.ageRangeBar);
        heightRangeBar = findViewById(R.id.heightRangeBar);
        weightRangeBar = findViewById(R.id.weightRangeBar);

        ageContainer = findViewById(R.id.age_parent_container);
        heightContainer = findViewById(R.id.height_parent_container);
        weightContainer = findViewById(R.id.weight_parent_container);


        ageFrom = findViewById(R.id.agefrom);
        ageTo = findViewById(R.id.ageto);
        heightFrom = findViewById(R.id.heightfrom);
        heightTo = findViewById(R.id.heightto);
        weightFrom = findViewById(R.id.weightfrom);
        weightTo = findViewById(R.id.weightto);

        languagesKnownText = findViewById(R.id.languageText);
        languagesKnownContainer = findViewById(R.id.select_languages_known_container);
        languagesKnownContainerView = findViewById(R.id.languages_container);
        genderText = findViewById(R.id.member_gender);
        genderContainer = findViewById(R.id.select_member_gender_container);
        genderContainerView = findViewById(R.id.gender_container_view);
        maritalStatusText = findViewById(R.id.marital_status);
        maritalStatusContainer = findViewById(R.id.select_marital_status_container);
        maritalStatusContainerView = findViewById(R.id.marital_status_container);
        motherTongueText = findViewById(R.id.mother_tongue);
        motherTongueContainer = findViewById(R.id.select_mother_tongue_container);
        motherTongueContainerView = findViewById(R.id.mother_tongue_container);
        denominationText = findViewById(R.id.denomination);
        denominationContainer = findViewById(R.id.select_denomination_container);
        denominationContainerView = findViewById(R.id.denomination_container);
        subCasteText = findViewById(R.id.subcaste);
        subCasteContainer = findViewById(R.id.select_subcaste_container);
        subCasteContainerView = findViewById(R.id.subcaste_container);
        skinToneText = findViewById(R.id.skin_tone);
        skinToneContainer = findViewById(R.id.select_skin_tone_container);
        skinToneContainerView = findViewById(R.id.skin_tone_container);
        bloodGroupText = findViewById(R.id.blood_group);
        bloodGroupContainer = findViewById(R.id.select_blood_group_container);
        bloodGroupContainerView = findViewById(R.id.blood_group_container);
        educationText = findViewById(R.id.education);
        educationContainer = findViewById(R.id.select_education_container);
        educationContainerView = findViewById(R.id.education_container);
        occupationText = findViewById(R.id.occupation);
        occupationContainer = findViewById(R.id.select_occupation_container);
        occupationContainerView = findViewById(R.id.occupation_container);
        annualIncomeText = findViewById(R.id.annual_income);
        annualIncomeContainer = findViewById(R.id.select_annual_income_container);
        annualIncomeContainerView = findViewById(R.id.annual_income_container);
        dietText = findViewById(R.id.diet);
        dietContainer = findViewById(R.id.select_diet_container);
        dietContainerView = findViewById(R.id.diet_container);
        drinkText = findViewById(R.id.drink);
        drinkContainer = findViewById(R.id.select_drink_container);
        drinkContainerView = findViewById(R.id.drink_container);
        smokeText = findViewById(R.id.smoke);
        smokeContainer = findViewById(R.id.select_smoke_container);
        smokeContainerView = findViewById(R.id.smoke_container);
    }

    /**
     * Binds the stored broadcast to the screen only when an id was passed in. Each group of fields
     * has its own try block, so one bad field does not stop the rest. Sections are shown again
     * before each bind, so a section hidden on an earlier load can reappear.
     */
    private void setAllData() {
        // Zero means no broadcast was passed, so every section keeps its layout defaults.
        // Otherwise the row is read again from the local database on each call.
        if (id != 0) {
            broadcast = Database.getBroadcastData(id);

            // These locals shadow the fields with the same names. Here sendTo is the audience
            // stored with the broadcast, while the field keeps the value from the intent.
            int sendTo = broadcast.getSendTo();
            int sendStoryTo = broadcast.getSendStoryTo();
            String minAge = broadcast.getMinAge();
            String maxAge = broadcast.getMaxAge();

            String minHeight = broadcast.getMinHeight();
            String maxHeight = broadcast.getMaxHeight();

            String minWeight = broadcast.getMinWeight();
            String maxWeight = broadcast.getMaxWeight();

            int broadcastType = broadcast.getBroadcastType();

            // The photo and video containers are not in this list, so once made visible they stay
            // visible on later loads.
            for (View section : new View[]{emailSubjectLayout, emailBodyLayout, ageContainer, heightContainer, weightContainer,
                    genderContainer, bloodGroupContainer, maritalStatusContainer, languagesKnownContainer, motherTongueContainer,
                    denominationContainer, subCasteContainer, skinToneContainer, educationContainer, occupationContainer,
                    annualIncomeContainer, dietContainer, drinkContainer, smokeContainer}) {
                section.setVisibility(View.VISIBLE);
            }

            // Types 0 to 2 carry no email part, so the subject and body rows are hidden. Types 3
            // and 4 keep them, matching the channel labels set further down.
            if (broadcastType == 0 || broadcastType == 1 || broadcastType == 2) {
                emailSubjectLayout.setVisibility(View.GONE);
                emailBodyLayout.setVisibility(View.GONE);
            }


            // Audience codes 1 to 3 map to fixed labels. Any other code leaves the label with
            // whatever text it already had.
            if (sendTo == 1) {
                sendToValue.setText("All");
            } else if (sendTo == 2) {
                sendToValue.setText("Verified");
            } else if (sendTo == 3) {
                sendToValue.setText("Unverified");
            }

            // Story audience codes 1 to 3 map to fixed labels the same way; other codes leave the
            // text unchanged.
            if (sendStoryTo == 1) {
                sendStoryToValue.setText("All");
            } else if (sendStoryTo == 2) {
                sendStoryToValue.setText("Only Success Story Members");
            } else if (sendStoryTo == 3) {
                sendStoryToValue.setText("Excluded Success Story");
            }

            // Age Range

            if (minAge != null && !minAge.equals("")) {
                // Stored ages are plain numbers. With only a minimum, the upper pin defaults to
                // 100; for example "25" and "" give pins 25 to 100 and the texts "25" and "100".
                // parseInt throws on non-numeric text, and nothing around this block catches it.
                int iMinAge = Integer.parseInt(minAge);

                ageRangeBar.setRangePinsByValue(iMinAge, 100);
                ageFrom.setText("" + iMinAge);
                ageTo.setText("100");

                // A stored maximum replaces the default of 100 set just above.
                if (maxAge != null && !maxAge.equals("")) {
                    int iMaxAge = Integer.parseInt(maxAge);
                    ageRangeBar.setRangePinsByValue(iMinAge, iMaxAge);
                    ageFrom.setText("" + iMinAge);
                    ageTo.setText("" + iMaxAge);
                }
                // The bar is disabled so the range can only be viewed on this screen.
                ageRangeBar.setEnabled(false);
            } else {
                // No stored minimum hides the whole age section, even when a maximum is stored.
                ageContainer.setVisibility(View.GONE);
            }

            // The bar gets one tick per height option; for example, 40 options give a last tick of
            // 40. The tick end is set before the pins are placed.
            heightRangeBar.setTickEnd(sortedAscendingHeight.size());
            if (minHeight != null && !minHeight.equals("")) {
                // Stored heights are option keys, not measurements. The pin is placed at the key,
                // and the text is the label the sorted map holds under that key; for example, key
                // 12 shows the label stored under 12.
                heightRangeBar.setRangePinsByValue(Integer.parseInt(minHeight), sortedAscendingHeight.size());
                heightFrom.setText(sortedAscendingHeight.get(Integer.parseInt(minHeight)));
                heightTo.setText("" + sortedAscendingHeight.size());
                // The parsed key is kept in the field through this., because the local minHeight
                // is the stored string.
                this.minHeight = Integer.parseInt(minHeight);

                // With a maximum present, both pins and both labels are set again from the two
                // stored keys.
                if (maxHeight != null && !maxHeight.equals("")) {
                    heightRangeBar.setRangePinsByValue(Integer.parseInt(minHeight), Integer.parseInt(maxHeight));
                    heightFrom.setText(sortedAscendingHeight.get(Integer.parseInt(minHeight)));
                    heightTo.setText(sortedAscendingHeight.get(Integer.parseInt(maxHeight)));
                    this.maxHeight = Integer.parseInt(maxHeight);
                }
                heightRangeBar.setEnabled(false);
            } else {
                // No stored minimum height hides the section, whatever the maximum holds.
                heightContainer.setVisibility(View.GONE);
            }

            // Weight follows the same steps as height, using the weight table for the tick count
            // and the labels.
            weightRangeBar.setTickEnd(sortedAscendingWeight.size());
            if (minWeight != null && !minWeight.equals("")) {
                weightRangeBar.setRangePinsByValue(Integer.parseInt(minWeight), sortedAscendingWeight.size());
                weightFrom.setText(sortedAscendingWeight.get(Integer.parseInt(minWeight)));
                weightTo.setText("" + sortedAscendingWeight.size());
                this.minWeight = Integer.parseInt(minWeight);

                if (maxWeight != null && !maxWeight.equals("")) {
                    weightRangeBar.setRangePinsByValue(Integer.parseInt(minWeight), Integer.parseInt(maxWeight));
                    weightFrom.setText(sortedAscendingWeight.get(Integer.parseInt(minWeight)));
                    weightTo.setText(sortedAscendingWeight.get(Integer.parseInt(maxWeight)));
                    this.maxWeight = Integer.parseInt(maxWeight);
                }
                weightRangeBar.setEnabled(false);
            } else {
                weightContainer.setVisibility(View.GONE);
            }

            // Other Details

            try {
                // The text fields share one try, so an error in any of them skips only the rest of
                // this group.
                Log.d(TAG, gson.toJson(broadcast));
                smsContentVal.setText(broadcast.getSmsBody());
                emailSubject.setText(broadcast.getEmailSubject());
                emailBody.setText(broadcast.getEmailBody());
                // The count is joined to an empty string to get text; passing an int straight to
                // setText would be read as a string resource id.
                memberCount.setText("" + broadcast.getMemberCount());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null image path makes equals throw, which this try absorbs. The photo container is
            // made visible here when a path is set.
            try {
                if (!broadcast.getBroadcastImage().equals("")) {
                    Log.d(TAG, "Image => " + broadcast.getBroadcastImage());
                    Glide.with(this)
                            .load(broadcast.getBroadcastImage())
                            .into(photo);
                    photoContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Both the thumbnail and the video id must be non-blank after trimming before the
                // thumbnail is loaded.
                if (!broadcast.getBroadcastVideoThumb().trim().equals("") && !broadcast.getBroadcastVideoId().trim().equals("")) {
                    // The youtube drawable fills in while the thumbnail loads and when loading
                    // fails; the fit-centre transform keeps the whole image in view.
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.youtube);
                    requestOptions.apply(RequestOptions.fitCenterTransform());
                    requestOptions.error(R.drawable.youtube);
                    Glide.with(this)
                            .applyDefaultRequestOptions(requestOptions)
                            .load(broadcast.getBroadcastVideoThumb())
                            .into(video);
                    videoContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Type codes 1 to 4 name the delivery channels. Code 0 sets no label, although it
                // still hides the email rows above.
                if (broadcast.getBroadcastType() == 1) {
                    broadcastTypeVal.setText("Inbox");
                } else if (broadcast.getBroadcastType() == 2) {
                    broadcastTypeVal.setText("Inbox, SMS");
                } else if (broadcast.getBroadcastType() == 3) {
                    broadcastTypeVal.setText("Inbox, Email");
                } else if (broadcast.getBroadcastType() == 4) {
                    broadcastTypeVal.setText("Inbox, SMS , Email");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A send value of 1 means the broadcast has already gone out: the status text
                // replaces the send, schedule and delete buttons. Any other value shows the
                // buttons and hides the status again.
                if (broadcast.getSend() == 1) {
                    broadcastStatus.setVisibility(View.VISIBLE);
                    sendNow.setVisibility(View.GONE);
                    schedule.setVisibility(View.GONE);
                    deleteBroadcast.setVisibility(View.GONE);
                } else {
                    sendNow.setVisibility(View.VISIBLE);
                    schedule.setVisibility(View.VISIBLE);
                    deleteBroadcast.setVisibility(View.VISIBLE);
                    broadcastStatus.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            Log.d(TAG, "HERE");
            Log.d(TAG, gson.toJson(broadcast));

            // Salutations are checked and split here, but the pieces are not shown anywhere on
            // this screen.
            try {
                if (broadcast.getSalutation() != null && !broadcast.getSalutation().equals("")) {
                    String salutations = broadcast.getSalutation();
                    String[] separatedArray = TextUtils.split(salutations, "\\|");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each filter below follows one pattern: a null or empty value hides its container;
            // otherwise the pipe-separated keys are split and shown as chips looked up in that
            // filter's option table.
            try {
                if (broadcast.getGender() != null) {
                    if (!broadcast.getGender().equals("")) {
                        String gender = broadcast.getGender();
                        // The pipe is escaped because the separator is a regular expression; for
                        // example "1|4" gives ["1","4"].
                        genderArrayList = Arrays.asList(TextUtils.split(gender, "\\|"));
                        setSelector(genderOptions, genderArrayList, genderContainerView);
                    } else {
                        genderContainer.setVisibility(View.GONE);
                    }
                } else {
                    genderContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getBloodGroup() != null) {
                    if (!broadcast.getBloodGroup().equals("")) {
                        Log.d(TAG + ":BG", broadcast.getBloodGroup());
                        // String.split drops trailing empty strings, so "2|" gives just ["2"].
                        String[] result = broadcast.getBloodGroup().split("\\|");
                        Log.d(TAG + ":BG", gson.toJson(result));
                        bloodGroupArrayList = Arrays.asList(result);
                        Log.d(TAG + ":BG", gson.toJson(bloodGroupArrayList));
                        setSelector(bloodGroupOptions, bloodGroupArrayList, bloodGroupContainerView);
                    } else {
                        bloodGroupContainer.setVisibility(View.GONE);
                    }
                } else {
                    bloodGroupContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getMaritalStatus() != null) {
                    if (!broadcast.getMaritalStatus().equals("")) {
                        Log.d(TAG + ":MS", broadcast.getMaritalStatus());
                        String[] result = TextUtils.split(broadcast.getMaritalStatus(), "\\|");
                        Log.d(TAG + ":MS", gson.toJson(result));
                        maritalStatusArrayList = Arrays.asList(result);
                        Log.d(TAG + ":MS", gson.toJson(maritalStatusArrayList));
                        // Marital status keys are looked up in the table read from
                        // "memberMaritalStatus".
                        setSelector(maritalStatusOptions, maritalStatusArrayList, maritalStatusContainerView);
                    } else {
                        maritalStatusContainer.setVisibility(View.GONE);
                    }
                } else {
                    maritalStatusContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getLanguage() != null) {
                    if (!broadcast.getLanguage().equals("")) {
                        Log.d(TAG + ":MS", broadcast.getLanguage());
                        String[] result = TextUtils.split(broadcast.getLanguage(), "\\|");
                        Log.d(TAG + ":MS", gson.toJson(result));
                        languagesArrayList = Arrays.asList(result);
                        Log.d(TAG + ":MS", gson.toJson(languagesArrayList));
                        // Language keys are resolved against the table read from "languages".
                        setSelector(languagesOptions, languagesArrayList, languagesKnownContainerView);
                    } else {
                        languagesKnownContainer.setVisibility(View.GONE);
                    }
                } else {
                    languagesKnownContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                if (broadcast.getMotherTongue() != null) {
                    if (!broadcast.getMotherTongue().equals("")) {
                        String motherTongue = broadcast.getMotherTongue();
                        motherTongueArrayList = Arrays.asList(TextUtils.split(motherTongue, "\\|"));
                        setSelector(motherTongueOptions, motherTongueArrayList, motherTongueContainerView);
                    } else {
                        motherTongueContainer.setVisibility(View.GONE);
                    }
                } else {
                    motherTongueContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getDenomination() != null) {
                    if (!broadcast.getDenomination().equals("")) {
                        String denomination = broadcast.getDenomination();
                        String[] separatedArray = denomination.split("\\|");
                        denominationArrayList = Arrays.asList(separatedArray);
                        // Denomination, sub-caste, skin tone and education use String.split
                        // directly, with the same escaped pipe as the others.
                        setSelector(denominationOptions, denominationArrayList, denominationContainerView);
                    } else {
                        denominationContainer.setVisibility(View.GONE);
                    }
                } else {
                    denominationContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getSubCaste() != null) {
                    if (!broadcast.getSubCaste().equals("")) {
                        String subCaste = broadcast.getSubCaste();
                        String[] separatedArray = subCaste.split("\\|");
                        subcasteArrayList = Arrays.asList(separatedArray);
                        setSelector(subCasteOptions, subcasteArrayList, subCasteContainerView);
                    } else {
                        subCasteContainer.setVisibility(View.GONE);
                    }
                } else {
                    subCasteContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getSkinTone() != null) {
                    if (!broadcast.getSkinTone().equals("")) {
                        String skinTone = broadcast.getSkinTone();
                        String[] separatedArray = skinTone.split("\\|");
                        skinToneArrayList = Arrays.asList(separatedArray);
                        setSelector(skinToneOptions, skinToneArrayList, skinToneContainerView);
                    } else {
                        skinToneContainer.setVisibility(View.GONE);
                    }
                } else {
                    skinToneContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getEducation() != null) {
                    if (!broadcast.getEducation().equals("")) {
                        String education = broadcast.getEducation();
                        String[] separatedArray = education.split("\\|");
                        educationArrayList = Arrays.asList(separatedArray);
                        setSelector(educationOptions, educationArrayList, educationContainerView);
                    } else {
                        educationContainer.setVisibility(View.GONE);
                    }
                } else {
                    educationContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getOccupation() != null) {
                    if (!broadcast.getOccupation().equals("")) {
                        String occupation = broadcast.getOccupation();
                        occupationArrayList = Arrays.asList(TextUtils.split(occupation, "\\|"));
                        setSelector(occupationOptions, occupationArrayList, occupationContainerView);
                    } else {
                        occupationContainer.setVisibility(View.GONE);
                    }
                } else {
                    occupationContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getAnnualIncome() != null) {
                    if (!broadcast.getAnnualIncome().equals("")) {
                        String annualIncome = broadcast.getAnnualIncome();
                        annualIncomeArrayList = Arrays.asList(TextUtils.split(annualIncome, "\\|"));
                        setSelector(annualIncomeOptions, annualIncomeArrayList, annualIncomeContainerView);
                    } else {
                        annualIncomeContainer.setVisibility(View.GONE);
                    }
                } else {
                    annualIncomeContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getDiet() != null) {
                    if (!broadcast.getDiet().equals("")) {
                        String diet = broadcast.getDiet();
                        dietArrayList = Arrays.asList(TextUtils.split(diet, "\\|"));
                        setSelector(dietOptions, dietArrayList, dietContainerView);
                    } else {
                        dietContainer.setVisibility(View.GONE);
                    }
                } else {
                    dietContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getDrink() != null) {
                    if (!broadcast.getDrink().equals("")) {
                        String drink = broadcast.getDrink();
                        drinkArrayList = Arrays.asList(TextUtils.split(drink, "\\|"));
                        // Drink keys are resolved against the shared drinkSmokeOptions table.
                        setSelector(drinkSmokeOptions, drinkArrayList, drinkContainerView);
                    } else {
                        drinkContainer.setVisibility(View.GONE);
                    }
                } else {
                    drinkContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (broadcast.getSmoke() != null) {
                    if (!broadcast.getSmoke().equals("")) {
                        String smoke = broadcast.getSmoke();
                        smokeArrayList = Arrays.asList(TextUtils.split(smoke, "\\|"));
                        // Smoke keys use the same shared table as drink, so both filters show
                        // labels from one set of options.
                        setSelector(drinkSmokeOptions, smokeArrayList, smokeContainerView);
                    } else {
                        smokeContainer.setVisibility(View.GONE);
                    }
                } else {
                    smokeContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The link handler is attached only when a trimmed video URL is stored. A click hands
            // that URL to whichever app handles ACTION_VIEW for it.
            if (!broadcast.getBroadcastVideoUrl().trim().equals("")) {
                youtubeVideoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is read again at click time from the broadcast field as it is
                        // then.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(broadcast.getBroadcastVideoUrl().trim())));
                    }
                });
            }

        }
    }


    /**
     * Replaces the chips in a container with one chip for each selected key found in the option
     * table, labelled with that table's value. Keys missing from the table are skipped, and an
     * empty selection shows a single "Any" chip. For example, keys ["2","9"] against {"2":"B"}
     * yield one chip, "B".
     */
    private void setSelector(JsonObject options, List<String> selectedKeys, FlowLayout container) {

        // Clearing first keeps repeated calls from onResume from stacking duplicate chips.
        container.removeAllViews();

        Log.d(TAG, "setSelector");
        Log.d(TAG, gson.toJson(selectedKeys));

        // The "Any" chip uses the same margins, padding, size and background as a selected-value
        // chip.
        if (selectedKeys.size() == 0) {

            sgroup = new TextView(this);
            LinearLayout.LayoutParams l1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are given in dp and converted to pixels, so chips keep the same
            // physical size across screen densities.
            l1Param.setMargins((int) dpToPx(5f), (int) dpToPx(5f), (int) dpToPx(5f), (int) dpToPx(5f));
            sgroup.setPadding((int) dpToPx(8f), (int) dpToPx(8f), (int) dpToPx(8f), (int) dpToPx(8f));
            sgroup.setLayoutParams(l1Param);
            sgroup.setTextSize(17f);
            sgroup.setTextColor(Color.BLACK);
            sgroup.setBackgroundResource(R.drawable.selected);
            sgroup.setText("Any");
            container.addView(sgroup);

        } else {
            for (int j = 0; j < selectedKeys.size(); j++) {
                if (options.has(selectedKeys.get(j))) {

                    if (!selectedKeys.contains(selectedKeys.get(j))) {
                        selectedKeys.add(selectedKeys.get(j));
                    }

                    sgroup = new TextView(this);
                    LinearLayout.LayoutParams l1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    l1Param.setMargins((int) dpToPx(5f), (int) dpToPx(5f), (int) dpToPx(5f), (int) dpToPx(5f));
                    sgroup.setPadding((int) dpToPx(8f), (int) dpToPx(8f), (int) dpToPx(8f), (int) dpToPx(8f));
                    sgroup.setLayoutParams(l1Param);
                    sgroup.setTextSize(17f);
                    sgroup.setTextColor(Color.BLACK);
                    sgroup.setBackgroundResource(R.drawable.selected);
                    // The label comes from the table through getAsString, which requires the
                    // stored value to be a JSON primitive.
                    sgroup.setText(options.get(selectedKeys.get(j).toString()).getAsString());
                    container.addView(sgroup);
                }
            }
        }
    }

    /**
     * Scales by the screen density; for example, at density 2.0, 5 dp gives 10.0 px. Callers cast
     * to int, which drops any fraction.
     */
    private float dpToPx(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }


    /**
     * Builds the menu from the broadcast as it is when the menu is created. The delete group is
     * always hidden, and the edit group is hidden too once the broadcast is marked as sent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.broadcast_details_menu, menu);
        menu.setGroupVisible(R.id.broadcast_menu_delete_group, false);
        if (broadcast.getSend() == 1) {
            menu.setGroupVisible(R.id.broadcast_menu_edit_group, false);
            menu.setGroupVisible(R.id.broadcast_menu_delete_group, false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id is a menu item id and shadows the broadcast id field.
        int id = item.getItemId();

        // The toolbar's up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.edit_broadcast_details) {
            // The edit screen receives the loaded row's id. Coming back from it triggers onResume,
            // which rebinds the screen.
            Intent intent = new Intent(BroadcastDetails.this, BroadcastMessageEdit.class);
            intent.putExtra("id", broadcast.getId());
            startActivity(intent);
        } else if (id == R.id.action_inbox_report) {
            // The inbox report item has no action here
        } else if (id == R.id.delete_broadcast_details) {
            deleteSelectedBroadcast();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then posts to "broadcasts/archive" with the intent's id. A "success"
     * status deletes the local row, closes this screen and opens BroadcastHome. A connection
     * failure shows a toast, and any other status shows the server's "errors" text.
     */
    public void deleteSelectedBroadcast() {
        new MaterialDialog.Builder(this)
                .title("Delete Broadcast")
                .content("Are you sure you want to delete this message ?")
                .positiveText("DELETE")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        JSONObject params = new JSONObject();
                        try {
                            Log.d(TAG, "Schedule PARAMETERS");
                            // The request uses the id field from the intent, while the local
                            // delete below uses the loaded row's id.
                            params.put("broadcastId", id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, gson.toJson(params));

                        // A non-cancellable spinner blocks further taps until one of the outcomes
                        // below dismisses it.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(
                                new ContextThemeWrapper(BroadcastDetails.this, R.style.AppTheme))
                                .content("Deleting Broadcast...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();

                        try {
                            // formSubmit can throw JSONException or IOException before the request
                            // is queued; those paths only dismiss the spinner. The OkHttp
                            // callbacks run off the UI thread, which is why every view change is
                            // posted with runOnUiThread.
                            dbHelper.formSubmit(BroadcastDetails.this, "broadcasts/archive", params, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Handler for FAILURE
                                    BroadcastDetails.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            Toast.makeText(BroadcastDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }

                                @Override
                                public void onResponse(Call call, final Response response) throws IOException {
                                    try {
                                        // The body can be read only once, so it is read fully into
                                        // a string and then closed.
                                        String jsonData = response.body().string();
                                        response.body().close();
                                        Log.d(TAG, jsonData);
                                        // A body that is not JSON throws here and ends in the
                                        // catch at the bottom of this callback.
                                        final JSONObject jsonObj = new JSONObject(jsonData);
                                        // matches treats "success" as a whole-string pattern, so
                                        // only a status of exactly "success" passes.
                                        if (jsonObj.getString("status").matches("success")) {
                                            // The local row is removed on the callback thread
                                            // before the UI work is posted.
                                            Database.deleteQuery("broadcasts", "id = " + broadcast.getId());
                                            BroadcastDetails.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    Toast.makeText(BroadcastDetails.this, "Broadcast message deleted successfully!", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(BroadcastDetails.this, BroadcastHome.class);
                                                    // Finishing removes this screen from the back stack,
                                                    // so back from the home screen cannot return to the
                                                    // deleted broadcast.
                                                    BroadcastDetails.this.finish();
                                                    startActivity(intent);
                                                }
                                            });

                                        } else {

                                            BroadcastDetails.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        addLocationDialog.dismiss();
                                                        // Shows the server's "errors" field. If that key is
                                                        // missing, getString throws after the spinner has
                                                        // already been dismissed.
                                                        CommonHelper.showError(BroadcastDetails.this, jsonObj.getString("errors"));

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                        }

                                    } catch (Exception e) {
                                        addLocationDialog.dismiss();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        } catch (IOException e) {
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        }

                    }

                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Required by the listener interface; clearing the picker has no effect on this screen.
     */
    @Override
    public void ClearDateTime() {

    }

    /**
     * Called with the moment chosen in the picker. Times earlier than now are rejected with a
     * toast; otherwise a confirmation shows the member count and the formatted time. date is final
     * because the nested callback reads it.
     */
    @Override
    public void DateTimeSet(final Date date) {
        if (new Date().getTime() > date.getTime()) {
            Toasty.error(this, "Please select time greater than current date and time", Toast.LENGTH_SHORT).show();
        } else {
            // The formatter takes epoch seconds, so the milliseconds are divided by 1000.
            String format1 = CommonHelper.formatFullDateProper(date.getTime() / 1000);
            Log.d(TAG, format1);
            // Cancelling this dialog leaves the broadcast unscheduled and sends nothing.
            new MaterialDialog.Builder(this)
                    .title("Send Broadcast")
                    .content("Are you sure you want to Schedule this message to " + broadcast.getMemberCount() + " members at " + format1 + " ?")
                    .positiveText("Schedule")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(R.color.colorPrimary))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            JSONObject params = new JSONObject();
                            TimeZone tz = TimeZone.getDefault();
                            // The zone's standard offset in seconds, without daylight saving; for
                            // example, a zone at UTC+05:30 gives 19800.
                            int timeZoneOffset = tz.getRawOffset() / 1000;
                            // The picked epoch seconds are shifted back by that offset before
                            // formatting, so in a UTC+05:30 zone 19800 seconds are subtracted. The
                            // same string is sent to the server and stored locally.
                            final String scheduledOn = CommonHelper.formatTime((date.getTime() / 1000) - timeZoneOffset);
                            Log.d(TAG, scheduledOn);
                            try {
                                Log.d(TAG, "Schedule PARAMETERS");
                                // The schedule request takes the loaded row's id, unlike the
                                // archive request, which uses the intent's id.
                                params.put("broadcastId", broadcast.getId());
                                params.put("datetime", scheduledOn);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, gson.toJson(params));

                            // The spinner cannot be cancelled; only the outcomes below dismiss it.
                            final MaterialDialog addLocationDialog = new MaterialDialog.Builder(
                                    new ContextThemeWrapper(BroadcastDetails.this, R.style.AppTheme))
                                    .content("Scheduling Broadcast...")
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .progressIndeterminateStyle(true)
                                    .show();

                            try {
                                // The scheduling callbacks follow the same thread rule as delete:
                                // network work happens off the UI thread and views change only
                                // inside runOnUiThread.
                                dbHelper.formSubmit(BroadcastDetails.this, "broadcasts/schedule", params, "POST").enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // Handler for FAILURE
                                        BroadcastDetails.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addLocationDialog.dismiss();
                                                Toast.makeText(BroadcastDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onResponse(Call call, final Response response) throws IOException {
                                        try {
                                            // The body is read once into a string and closed
                                            // before parsing.
                                            String jsonData = response.body().string();
                                            response.body().close();
                                            Log.d(TAG, jsonData);
                                            final JSONObject jsonObj = new JSONObject(jsonData);
                                            // Only a status of exactly "success" updates the local
                                            // row; anything else shows the server's "errors" text.
                                            if (jsonObj.getString("status").matches("success")) {
                                                // scheduledOn gets the same formatted string that
                                                // was sent, so the local row agrees with the
                                                // request.
                                                ContentValues contentValues = new ContentValues();
                                                contentValues.put("scheduledOn", scheduledOn);
                                                // The where clause is built by joining the row id to
                                                // a string; for example, id 7 gives "id = 7".
                                                Database.exeUpdateQuery("broadcasts", contentValues, "id = " + broadcast.getId());

                                                BroadcastDetails.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        addLocationDialog.dismiss();
                                                        // This path does not call finish, so this screen
                                                        // stays on the back stack beneath BroadcastHome.
                                                        Intent intent = new Intent(BroadcastDetails.this, BroadcastHome.class);
                                                        startActivity(intent);
                                                    }
                                                });

                                            } else {

                                                BroadcastDetails.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        try {
                                                            addLocationDialog.dismiss();
                                                            CommonHelper.showError(BroadcastDetails.this, jsonObj.getString("errors"));

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });

                                            }

                                        } catch (Exception e) {
                                            addLocationDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                addLocationDialog.dismiss();
                                e.printStackTrace();
                            } catch (IOException e) {
                                addLocationDialog.dismiss();
                                e.printStackTrace();
                            }

                        }

                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        }
    }


    /**
     * Asks for confirmation, then posts to "broadcasts/send" with send set to 1. A "success"
     * status marks the local row as sent with the intent's audience code, closes this screen and
     * opens BroadcastHome; a failure shows a toast or the server's "errors" text.
     */
    private void sendSelectedBroadcast() {
        new MaterialDialog.Builder(this)
                .title("Send Broadcast")
                .content("Are you sure you want to send this message to " + broadcast.getMemberCount() + " members?")
                .positiveText("Send Now")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        JSONObject params = new JSONObject();
                        try {
                            Log.d(TAG, "LOCATION PARAMETERS");
                            params.put("broadcastId", broadcast.getId());
                            // The flag 1 is the same value setAllData treats as already sent.
                            params.put("send", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, gson.toJson(params));

                        // A blocking spinner keeps the send from being started twice while the
                        // request is in flight.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(
                                new ContextThemeWrapper(BroadcastDetails.this, R.style.AppTheme))
                                .content("Sending Broadcast...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();

                        try {
                            // The send callbacks run off the UI thread, like the delete and
                            // schedule ones; view changes go through runOnUiThread.
                            dbHelper.formSubmit(BroadcastDetails.this, "broadcasts/send", params, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Handler for FAILURE
                                    Log.d(TAG, "onFailure");
                                    e.printStackTrace();
                                    call.cancel();
                                    BroadcastDetails.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            Toast.makeText(BroadcastDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }

                                @Override
                                public void onResponse(Call call, final Response response) throws IOException {
                                    try {

                                        // The body is read once into a string and then closed,
                                        // before it is parsed as JSON.
                                        String jsonData = response.body().string();
                                        response.body().close();

                                        Log.d(TAG, jsonData);

                                        final JSONObject jsonObj = new JSONObject(jsonData);
                                        call.cancel();
                                        // Only a status of exactly "success" passes; the pattern
                                        // here has no special characters.
                                        if (jsonObj.getString("status").matches("success")) {
                                            Log.d(TAG, "onResponse: send to " + jsonObj);
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("send", 1);
                                            // Stores the sendTo field taken from the intent, which
                                            // is 0 when the intent carried none.
                                            contentValues.put("sendTo", sendTo);
                                            // Marking send as 1 locally means a later load of this
                                            // row shows the status text and hides the action
                                            // buttons.
                                            Database.exeUpdateQuery("broadcasts", contentValues, "id = " + broadcast.getId());
                                            BroadcastDetails.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    Intent intent = new Intent(BroadcastDetails.this, BroadcastHome.class);
                                                    // Finishing before opening home keeps back from
                                                    // returning to a broadcast that can no longer be
                                                    // sent.
                                                    BroadcastDetails.this.finish();
                                                    startActivity(intent);
                                                }
                                            });

                                        } else {

                                            BroadcastDetails.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        addLocationDialog.dismiss();
                                                        CommonHelper.showError(BroadcastDetails.this, jsonObj.getString("errors"));

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                        }

                                    } catch (Exception e) {
                                        // Covers an unreadable or non-JSON body. The spinner is
                                        // dismissed from the callback thread, and no message is
                                        // shown.
                                        addLocationDialog.dismiss();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        } catch (IOException e) {
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        }

                    }

                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }


}
