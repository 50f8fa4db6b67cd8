/*
 * Runs the staff dashboard: a drawer activity whose tiles open module screens, show per-module
 * record counts from the local database, and pull fresh data from the server. onCreate first
 * routes notification and receipt-link launches, then requests global options, binds every tile,
 * checks for a stored TOKEN, and finally calls updateCount and syncData. syncData runs a full sync
 * as a chain of main-looper handlers, each starting the next module's fetch, while syncSingle
 * refreshes one module from a tile's own sync button. Results arrive as Message codes: 200
 * success, 201 member paging, and 401 (403 for some tiles) for the forced-logout dialog. The
 * USER_PREFERENCES file is shared by every step and wiped on logout.
 */
package com.jalrerex.jodistaff.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.AddonsSync;
import com.jalrerex.jodistaff.backgroundSync.BroadcastsSync;
import com.jalrerex.jodistaff.backgroundSync.CategorySync;
import com.jalrerex.jodistaff.backgroundSync.CollegeSync;
import com.jalrerex.jodistaff.backgroundSync.EmployeesSync;
import com.jalrerex.jodistaff.backgroundSync.MediaSync;
import com.jalrerex.jodistaff.backgroundSync.MembersSync;
import com.jalrerex.jodistaff.backgroundSync.NewsSync;
import com.jalrerex.jodistaff.backgroundSync.QuestionSync;
import com.jalrerex.jodistaff.backgroundSync.ReceiptsSync;
import com.jalrerex.jodistaff.backgroundSync.SubscriptionPlanSync;
import com.jalrerex.jodistaff.backgroundSync.SuccessStorySync;
import com.jalrerex.jodistaff.backgroundSync.TermsSync;
import com.jalrerex.jodistaff.backgroundSync.TestimonialSync;
import com.jalrerex.jodistaff.backgroundSync.ThreadsSync;
import com.jalrerex.jodistaff.helpers.BackgroundProcessThread;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the NavigationView listener, so drawer item taps arrive in
 * onNavigationItemSelected on this same instance.
 */
public class Home extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "Home";
    /**
     * Name of the private preferences file that holds TOKEN, NAME, PHONE_NUMBER, OPTIONS, the
     * member total and the story and article counts. Logout calls clear() on its editor, so every
     * key stored under this name is lost at logout, not only the session token.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Tappable module tiles. Each one's click listener in onCreate opens that module's own screen
     * on top of Home.
     */
    RelativeLayout employeeContainer, memberContainer, pastorContainer, newsContainer, termAndConditionsContainer, subscriptionPlanContainer, receiptsContainer, questionsContainer, callCampaignContainer;
    RelativeLayout storyContainer;
    private TextView articleCountView;
    RelativeLayout articleContainer;
    RelativeLayout testimonialContainer;
    RelativeLayout collegeContainer;
    RelativeLayout mediaContainer;
    RelativeLayout chatContainer;
    RelativeLayout addonsContainer;
    RelativeLayout broadcastsContainer;
    RelativeLayout memberV2Container;
    View navigationDrawerLayout;
    Toolbar toolbar;
    LinearLayout headerBackground;
    /**
     * Counter labels beside the tiles. updateCount writes "(n)" into them, or an empty string for
     * zero. memberCount instead uses the "saved/total" form.
     */
    TextView employeeCount, memberCount, pastorCount, newsCount, questionsCount, receiptsCount, subscriptionPlanCount, storiesCount, termAndConditionsCount, memberV2Count, collegeCount, mediaCount, chatCount, addonsCount, broadcastsCount, testimonialCount;
    TextView permission;
    SharedPreferences sharedPreferences;
    /**
     * A single editor shared by addGlobalItems, logout and callLogout. Because clear() on it drops
     * every key in PREF_NAME, any new preference written through it is also wiped at logout.
     */
    SharedPreferences.Editor editor;
    /**
     * Used for the options JSON round trip in addGlobalItems and for logging the split deep-link
     * array.
     */
    Gson gson = new Gson();
    /**
     * The OPTIONS JSON as last read back from preferences in addGlobalItems, after the server
     * reply has been stored.
     */
    String allOptions;
    /**
     * Last link of the full-sync chain. It is kept as a field so the 201 branch of its
     * handleMessage can hand this same handler back to getMembers, keeping every member page on
     * one handler.
     */
    Handler memsHandler = null;
    /**
     * The logging-out spinner opened by callLogout. onPause dismisses it whenever it is set, which
     * happens as SignIn comes to the front.
     */
    MaterialDialog progress = null;
    /**
     * The forced-logout dialog built by logout(1). It ignores outside touches and back presses, so
     * the user can only leave it through its Okay button.
     */
    MaterialDialog logoutDialog = null;
    TextView userName, userNumber, version;
    /**
     * Chat thread id taken from a notification launch. It stays 0 unless the extras carry
     * open=chat, and only a positive value opens Conversation.
     */
    int threadId = 0;
    String threadName = "";
    ImageView photo;
    /**
     * Spin animation loaded from R.anim.rotate. This one Animation instance is started on every
     * sync icon, both by syncData and by the per-tile sync buttons.
     */
    Animation rotate;
    /**
     * Long-lived sync objects created in onCreate and used only by syncSingle. syncData builds its
     * own fresh set for each full run instead.
     */
    EmployeesSync employeesSync;
    MembersSync membersSync;
    NewsSync newsSync;
    SuccessStorySync successStorySync;
    QuestionSync questionSync;
    TermsSync termsSync;
    TestimonialSync testimonialSync;
    SubscriptionPlanSync subscriptionPlanSync;
    ReceiptsSync receiptsSync;
    CollegeSync collegeSync;
    MediaSync mediaSync;
    ThreadsSync chatSync;
    CategorySync categorySync;
    AddonsSync addonsSync;
    BroadcastsSync broadcastSync;
    Button syncButton;
    TextView syncText;
    /**
     * Static, so it is shared by every Home instance and outlives this activity. syncData sets it
     * to 1 at the start of each full sync.
     */
    static int isSynced = 0;
    /**
     * SuccessStoryCount taken from the options JSON. It is written on the OkHttp callback thread
     * inside addGlobalItems, not on the main thread.
     */
    int storyCount = 0;

    /**
     * Each module tile has four extra views that are toggled together. The sync container holds
     * the spinner shown while fetching, the icon is the normal look, the network image is the
     * failure look, and the sync image is the per-tile sync button.
     */
    RelativeLayout memberV2syncContainer, membersyncContainer, pastorsyncContainer, newsSyncContainer, testimonialSyncContainer, questionsSyncContainer, subscriptionPlanSyncContainer, receiptsSyncContainer, termAndConditionsSyncContainer, collegeSyncContainer, mediaSyncContainer, employeeSyncContainer, storySyncContainer, chatSyncContainer, addonsSyncContainer, broadcastsSyncContainer;
    ImageView memberV2Icon, memberIcon, pastorIcon, newsIcon, termAndConditionsIcon, subscriptionPlanIcon, receiptsIcon, questionIcon, collegeIcon, mediaIcon, employeeIcon, storyIcon, addonsIcon, broadcastIcon, testimonialIcon;

    ImageView memberV2NetworkImg, memberNetworkImg, pastorNetworkImg, newsNetworkImg, termAndConditionsNetworkImg, subscriptionPlanNetworkImg, receiptsNetworkImg, questionsNetworkImg, collegeNetworkImg, mediaNetworkImg, employeeNetworkImg, storyNetworkImg, addonsNetworkImg, broadcastsNetworkImg, testimonialNetworkImg;

    ImageView memberV2SyncImg, memberSyncImg, pastorSyncImg, newsSyncImg, termAndConditionsSyncImg, subscriptionPlanSyncImg, receiptsSyncImg, questionsSyncImg, collegeSyncImg, mediaSyncImg, employeeSyncImg, storySyncImg, addonsSyncImg, broadcastsSyncImg, testimonialSyncImg;

    ImageView memberV2SyncIcon, memberSyncIcon, pastorSyncIcon, newsSyncIcon, termAndConditionsSyncIcon, subscriptionPlanSyncIcon, receiptsSyncIcon, questionsSyncIcon, collegeSyncIcon, mediaSyncIcon, employeeSyncIcon, storySyncIcon, addonsSyncIcon, broadcastsSyncIcon, testimonialSyncIcon;

    /**
     * Builds the OkHttp calls for the options and logout endpoints. formSubmit can return null,
     * and both callers check for that before enqueuing.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Member total reported by the server, used as the denominator of the "saved/total" member
     * counter. A value of 0 leaves the counter blank.
     */
    int totalMembers = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The toolbar is kept in a local variable, and that local is what the drawer toggle below
        // receives.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Preferences and the editor are set up first, because the deep-link, login and header
        // steps below all read them.
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        Intent intent = getIntent();
        String open = "";
        // All of the notification routing sits in one try. With no extras, getExtras() returns
        // null; with no "open" key, equals is called on null. Either case throws and skips
        // straight to the deep-link block, so plain launches pass through here harmlessly.
        try {
            open = intent.getExtras().getString("open");
            Log.d(TAG, "STR -> " + open);

            // The "inbox" value is only logged; no screen is opened for it here.
            if (open.equals("inbox")) {
                Log.d(TAG, "STEP 2");
            } else if (open.equals("chat")){
                try {
                    // threadId defaults to 0 when the extra is absent, which keeps the
                    // Conversation launch below from firing.
                    int threadId = intent.getIntExtra("threadId", 0);
                    String name = intent.getExtras().getString("name");

                    this.threadId = threadId;
                    this.threadName = name;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Conversation is started on top of Home, which stays in the back stack beneath it.
            // The thread id, isOpen=1 and the thread name travel to it as extras.
            if (this.threadId > 0){
                Intent chatIntent = new Intent(Home.this, Conversation.class);
                chatIntent.putExtra("threadId", this.threadId);
                chatIntent.putExtra("isOpen", 1);
                chatIntent.putExtra("name", this.threadName);
                startActivity(chatIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the launch carries no URI, getData() returns null and data.toString() throws. The
        // catch then ends this block, which is the route every ordinary launch takes.
        try {
            Uri data = null;
            Log.d(TAG + ":DEEPLNK", "HERERERERER");
            if (intent != null) {
                data = intent.getData();
                Log.d(TAG + ":DEEPLNK", data.toString());
                data.getQueryParameterNames();
                // Only paths containing "/r/" are treated as receipt links. Any other URI falls
                // through to the normal dashboard.
                if (data.getPath().contains("/r/")) {
                    String url = data.toString();
                    String[] base64StrArr = TextUtils.split(url, "/");
                    Log.d(TAG + ":DEEPLNK", url);
                    Log.d(TAG + ":DEEPLNK", gson.toJson(base64StrArr));

                    // The receipt id is the fifth "/"-separated segment of the link
                    if (base64StrArr.length > 4) {
                        // A non-numeric segment makes parseInt throw NumberFormatException. The
                        // outer catch swallows it, leaving Home open with no receipt screen.
                        int receiptId = Integer.parseInt(base64StrArr[4]);
                        Intent refIntent = new Intent(Home.this, ReceiptDetails.class);
                        Log.d(TAG + ":DEEPLNK", "openDonationDetails: " + url + " id " + receiptId);
                        refIntent.putExtra("url", url);
                        refIntent.putExtra("receiptId", receiptId);
                        startActivity(refIntent);
                        // finish() removes Home from the back stack, so pressing back in
                        // ReceiptDetails does not return here. finish() does not return from
                        // onCreate, though, so the rest of this method still runs for this
                        // instance.
                        finish();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "onCreate: " + sharedPreferences.getInt("currentStep", 10));
        // Options are requested before any view is bound. The request is asynchronous, so its
        // result reaches preferences some time after onCreate has returned.
        this.addGlobalItems();
        // Each tile's views are looked up once here. The click listeners, syncSingle, syncData and
        // updateCount all rely on these fields being set before they run.
        syncButton = (Button)findViewById(R.id.sync_button);
        syncText = (TextView)findViewById(R.id.sync_text);
        employeeContainer = (RelativeLayout) findViewById(R.id.employee_container);
        employeeIcon = (ImageView) findViewById(R.id.employee_icon);
        employeeSyncContainer = (RelativeLayout) findViewById(R.id.employee_sync_container);
        employeeCount = (TextView) findViewById(R.id.employee_count);
        employeeSyncImg = (ImageView) findViewById(R.id.syncEmployee);
        employeeNetworkImg = (ImageView) findViewById(R.id.syncEmployeeNetwork);
        employeeSyncIcon = findViewById(R.id.syncEmployeeIcon);

        memberContainer = (RelativeLayout) findViewById(R.id.member_container);
        memberIcon = (ImageView) findViewById(R.id.member_icon);
        membersyncContainer = (RelativeLayout) findViewById(R.id.member_sync_container);
        memberCount = (TextView) findViewById(R.id.member_count);
        memberSyncImg = (ImageView) findViewById(R.id.syncMember);
        memberNetworkImg = (ImageView) findViewById(R.id.syncMemberNetwork);
        memberSyncIcon = findViewById(R.id.syncMemberIcon);

        memberV2Container = (RelativeLayout) findViewById(R.id.member_v2_container);
        memberV2Icon = findViewById(R.id.member_v2_icon);
        memberV2syncContainer = findViewById(R.id.member_v2_sync_container);
        memberV2Count = findViewById(R.id.member_v2_count);
        memberV2SyncImg = findViewById(R.id.syncMemberV2);
        memberV2NetworkImg = findViewById(R.id.syncMemberV2Network);
        memberV2SyncIcon = findViewById(R.id.syncMemberV2Icon);

        pastorContainer = (RelativeLayout) findViewById(R.id.pastor_container);
        pastorIcon = (ImageView) findViewById(R.id.pastor_icon);
        pastorsyncContainer = findViewById(R.id.pastor_sync_container);
        pastorCount = (TextView) findViewById(R.id.pastor_count);
        pastorSyncImg = (ImageView) findViewById(R.id.syncPastor);
        pastorNetworkImg = (ImageView) findViewById(R.id.syncPastorNetwork);
        pastorSyncIcon = findViewById(R.id.syncPastorIcon);

        newsContainer = (RelativeLayout) findViewById(R.id.news_container);
        newsIcon = (ImageView) findViewById(R.id.news_icon);
        newsSyncContainer = (RelativeLayout) findViewById(R.id.news_sync_container);
        newsCount = (TextView) findViewById(R.id.news_count);
        newsSyncImg = (ImageView) findViewById(R.id.syncNews);
        newsNetworkImg = (ImageView) findViewById(R.id.syncNewsNetwork);
        newsSyncIcon = findViewById(R.id.syncNewsIcon);

        storyContainer = (RelativeLayout) findViewById(R.id.success_stories_container);
        storyIcon = (ImageView) findViewById(R.id.success_stories_icon);
        storySyncContainer = (RelativeLayout) findViewById(R.id.success_stories_sync_container);
        storiesCount = (TextView) findViewById(R.id.success_stories_count);
        storySyncImg = (ImageView) findViewById(R.id.sync_success_stories);
        storyNetworkImg = (ImageView) findViewById(R.id.sync_success_stories_network);
        storySyncIcon = findViewById(R.id.sync_success_stories_icon);

        // Articles have only a container and a counter, with no per-tile sync views. updateCount
        // fills the counter from ARTICLE_COUNT in preferences rather than from a table.
        articleContainer = (RelativeLayout) findViewById(R.id.article_container);
        articleCountView = (TextView) findViewById(R.id.article_count);

        testimonialContainer = (RelativeLayout) findViewById(R.id.testimonial_container);
        testimonialIcon = (ImageView) findViewById(R.id.testimonial_icon);
        testimonialSyncContainer = (RelativeLayout) findViewById(R.id.testimonial_sync_container);
        testimonialCount = (TextView) findViewById(R.id.testimonial_count);
        testimonialSyncImg = (ImageView) findViewById(R.id.sync_testimonial);
        testimonialNetworkImg = (ImageView) findViewById(R.id.sync_testimonial_network);
        testimonialSyncIcon = findViewById(R.id.sync_testimonial_icon);

        termAndConditionsContainer = (RelativeLayout) findViewById(R.id.termAndConditions_container);
        termAndConditionsSyncContainer = (RelativeLayout) findViewById(R.id.termAndConditions_sync_container);
        termAndConditionsCount = (TextView) findViewById(R.id.termAndConditions_count);
        termAndConditionsSyncImg = (ImageView) findViewById(R.id.syncTermAndConditions);
        termAndConditionsNetworkImg = (ImageView) findViewById(R.id.syncTermAndConditionsNetwork);
        termAndConditionsSyncIcon = findViewById(R.id.syncTermAndConditionsIcon);
        termAndConditionsIcon = (ImageView) findViewById(R.id.termAndConditions_icon);

        subscriptionPlanContainer = (RelativeLayout) findViewById(R.id.subscription_plans_container);
        subscriptionPlanSyncContainer = findViewById(R.id.subscription_plans_sync_container);
        subscriptionPlanCount = (TextView) findViewById(R.id.subscription_plans_count);
        subscriptionPlanSyncImg = (ImageView) findViewById(R.id.syncSubscription_plans);
        subscriptionPlanNetworkImg = (ImageView) findViewById(R.id.syncSubscription_plansNetwork);
        subscriptionPlanSyncIcon = findViewById(R.id.syncSubscription_plansIcon);
        subscriptionPlanIcon = (ImageView) findViewById(R.id.subscription_plans_icon);

        receiptsContainer = (RelativeLayout) findViewById(R.id.receipts_container);
        receiptsSyncContainer = findViewById(R.id.receipts_sync_container);
        receiptsCount = (TextView) findViewById(R.id.receipts_count);
        receiptsSyncImg = (ImageView) findViewById(R.id.syncReceipts);
        receiptsNetworkImg = (ImageView) findViewById(R.id.syncReceiptsNetwork);
        receiptsSyncIcon = findViewById(R.id.syncReceiptsIcon);
        receiptsIcon = (ImageView) findViewById(R.id.receipts_icon);

        questionsContainer = (RelativeLayout) findViewById(R.id.questions_container);
        questionsSyncContainer = findViewById(R.id.questions_sync_container);
        questionsCount = (TextView) findViewById(R.id.questions_count);
        questionsSyncImg = (ImageView) findViewById(R.id.syncQuestions);
        questionsNetworkImg = (ImageView) findViewById(R.id.syncQuestionsNetwork);
        questionsSyncIcon = findViewById(R.id.syncQuestionsIcon);
        questionIcon = (ImageView) findViewById(R.id.questions_icon);

        collegeContainer = (RelativeLayout) findViewById(R.id.college_container);
        collegeIcon = (ImageView) findViewById(R.id.college_icon);
        collegeSyncContainer = findViewById(R.id.college_sync_container);
        collegeCount = (TextView) findViewById(R.id.college_count);
        collegeSyncImg = (ImageView) findViewById(R.id.syncCollege);
        collegeNetworkImg = (ImageView) findViewById(R.id.syncCollegeNetwork);
        collegeSyncIcon = findViewById(R.id.syncCollegeIcon);

        mediaContainer = (RelativeLayout) findViewById(R.id.media_container);
        mediaIcon = (ImageView) findViewById(R.id.media_icon);
        mediaSyncContainer = (RelativeLayout) findViewById(R.id.media_sync_container);
        mediaCount = (TextView) findViewById(R.id.media_count);
        mediaSyncImg = (ImageView) findViewById(R.id.syncMedia);
        mediaNetworkImg = (ImageView) findViewById(R.id.syncMediaNetwork);
        mediaSyncIcon = findViewById(R.id.syncMediaIcon);

        // Chat binds only a container and a counter. syncData makes the container visible, and no
        // handler in this class hides it again.
        chatContainer = (RelativeLayout) findViewById(R.id.chat_container);
        chatSyncContainer = findViewById(R.id.chat_sync_container);
        chatCount = (TextView) findViewById(R.id.chat_count);

        addonsContainer = (RelativeLayout) findViewById(R.id.addon_container);
        addonsIcon = (ImageView) findViewById(R.id.addon_icon);
        addonsSyncContainer = findViewById(R.id.addon_sync_container);
        addonsCount = (TextView) findViewById(R.id.addon_count);
        addonsSyncImg = (ImageView) findViewById(R.id.syncAddon);
        addonsNetworkImg = (ImageView) findViewById(R.id.syncAddonNetwork);
        addonsSyncIcon = findViewById(R.id.syncAddonIcon);

        broadcastsContainer = (RelativeLayout) findViewById(R.id.broadcasts_container);
        broadcastsSyncContainer = findViewById(R.id.broadcasts_sync_container);
        broadcastsCount = (TextView) findViewById(R.id.broadcasts_count);
        broadcastsSyncImg = (ImageView) findViewById(R.id.syncBroadcasts);
        broadcastsNetworkImg = (ImageView) findViewById(R.id.syncBroadcastsNetwork);
        broadcastsSyncIcon = findViewById(R.id.syncBroadcastsIcon);
        broadcastIcon = (ImageView) findViewById(R.id.broadcasts_icon);

        // The call-campaign tile has only a container. It opens its screen but has no counter or
        // sync views.
        callCampaignContainer = (RelativeLayout) findViewById(R.id.call_campaign_container);

        // Each sync object receives the activity as its context. They are reused across every
        // syncSingle call for the life of this Home.
        employeesSync = new EmployeesSync(this);
        membersSync = new MembersSync(this);
        questionSync = new QuestionSync(this);
        termsSync = new TermsSync(this);
        newsSync = new NewsSync(this);
        successStorySync = new SuccessStorySync(this);
        testimonialSync = new TestimonialSync(this);
        subscriptionPlanSync = new SubscriptionPlanSync(this);
        receiptsSync = new ReceiptsSync(this);
        collegeSync = new CollegeSync(this);
        mediaSync = new MediaSync(this);
        chatSync = new ThreadsSync(this);
        categorySync = new CategorySync(this);
        addonsSync = new AddonsSync(this);
        broadcastSync = new BroadcastsSync(this);

        photo = (ImageView) findViewById(R.id.imageView);
        rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

        // Tile taps start the module screen without finishing Home. Back therefore returns to the
        // dashboard, where onResume recounts the tiles.
        employeeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, EmployeeHome.class);
                startActivity(intent);
            }
        });

        memberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, MemberHomeTab.class);
                startActivity(intent);
            }
        });

        memberV2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, MembersV2Home.class);
                startActivity(intent);
            }
        });

        pastorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, PastorHome.class);
                startActivity(intent);
            }
        });

        newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, NewsHome.class);
                startActivity(intent);
            }
        });

        storyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, SuccessStoryHome.class);
                startActivity(intent);
            }
        });

        testimonialContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, TestimonialsHome.class);
                startActivity(intent);
            }
        });

        termAndConditionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, TermsAndConditionsHome.class);
                startActivity(intent);
            }
        });

        subscriptionPlanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, SubscriptionCategoryHome.class);
                startActivity(intent);
            }
        });

        receiptsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, ReceiptsHome.class);
                startActivity(intent);
            }
        });

        questionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, QuestionsHome.class);
                startActivity(intent);
            }
        });

        collegeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, CollegeHome.class);
                startActivity(intent);
            }
        });

        mediaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, MediaHome.class);
                startActivity(intent);
            }
        });

        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, Threads.class);
                startActivity(intent);
            }
        });

        addonsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, AddonsHome.class);
                startActivity(intent);
            }
        });

        callCampaignContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, CallCampaign.class);
                startActivity(intent);
            }
        });

        broadcastsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, BroadcastHome.class);
                startActivity(intent);
            }
        });

        // Every per-tile sync button follows the same pattern. It starts the spin, shows the sync
        // container, hides the failure image and the normal icon, then calls syncSingle with that
        // module's index; syncSingle's handler later restores the views.
        employeeSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                employeeSyncIcon.startAnimation(rotate);
                employeeSyncContainer.setVisibility(View.VISIBLE);
                employeeNetworkImg.setVisibility(View.GONE);
                employeeIcon.setVisibility(View.GONE);

                // Index 1 selects the employee fetch and the employee branch of syncSingle's
                // handler.
                Home.this.syncSingle(1);
            }
        });

        articleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, ArticlesHome.class);
                startActivity(intent);
            }
        });

        memberSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                memberSyncIcon.startAnimation(rotate);
                membersyncContainer.setVisibility(View.VISIBLE);
                memberNetworkImg.setVisibility(View.GONE);
                memberIcon.setVisibility(View.GONE);

                // Index 2 fetches members and then unverified documents, and both report to the
                // same handler. On each 200 that handler hides the spinner and recounts.
                Home.this.syncSingle(2);
            }
        });

        pastorSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Pastor");

                pastorSyncIcon.startAnimation(rotate);
                pastorsyncContainer.setVisibility(View.VISIBLE);
                pastorNetworkImg.setVisibility(View.GONE);
                pastorIcon.setVisibility(View.GONE);

                // Pastors are stored in the employees table, and updateCount separates them by
                // isPastor. So index 3 reruns the employee fetch but reports into the pastor tile.
                Home.this.syncSingle(3);
            }
        });

        newsSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: News");

                newsSyncIcon.startAnimation(rotate);
                newsSyncContainer.setVisibility(View.VISIBLE);
                newsNetworkImg.setVisibility(View.GONE);
                newsIcon.setVisibility(View.GONE);

                // Index 6 is the news fetch, which updateCount labels "Videos".
                Home.this.syncSingle(6);
            }
        });

        testimonialSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: News");

                testimonialSyncIcon.startAnimation(rotate);
                testimonialSyncContainer.setVisibility(View.VISIBLE);
                testimonialNetworkImg.setVisibility(View.GONE);
                testimonialIcon.setVisibility(View.GONE);

                // Index 13 fetches testimonial posts. Its handler branch treats 403, not 401, as
                // the logout code.
                Home.this.syncSingle(13);
            }
        });

        questionsSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Pastor");

                questionsSyncIcon.startAnimation(rotate);
                questionsSyncContainer.setVisibility(View.VISIBLE);
                questionsNetworkImg.setVisibility(View.GONE);
                questionIcon.setVisibility(View.GONE);

                // Index 4 fetches questions into the questions tile.
                Home.this.syncSingle(4);
            }
        });

        termAndConditionsSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Pastor");

                termAndConditionsSyncIcon.startAnimation(rotate);
                termAndConditionsSyncContainer.setVisibility(View.VISIBLE);
                termAndConditionsNetworkImg.setVisibility(View.GONE);
                termAndConditionsIcon.setVisibility(View.GONE);

                // Index 5 fetches terms and conditions.
                Home.this.syncSingle(5);
            }
        });

        subscriptionPlanSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Pastor");

                subscriptionPlanSyncIcon.startAnimation(rotate);
                subscriptionPlanSyncContainer.setVisibility(View.VISIBLE);
                subscriptionPlanNetworkImg.setVisibility(View.GONE);
                subscriptionPlanIcon.setVisibility(View.GONE);

                // Index 7 fetches subscription plans and then categories. The Subscriptions
                // counter is taken from the category table.
                Home.this.syncSingle(7);
            }
        });

        receiptsSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Pastor");

                receiptsSyncIcon.startAnimation(rotate);
                receiptsSyncContainer.setVisibility(View.VISIBLE);
                receiptsNetworkImg.setVisibility(View.GONE);
                receiptsIcon.setVisibility(View.GONE);

                // Index 8 fetches receipts.
                Home.this.syncSingle(8);
            }
        });

        collegeSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collegeSyncIcon.startAnimation(rotate);
                collegeSyncContainer.setVisibility(View.VISIBLE);
                collegeNetworkImg.setVisibility(View.GONE);
                collegeIcon.setVisibility(View.GONE);

                // Index 9 fetches colleges. On failure its branch also hides this sync button.
                Home.this.syncSingle(9);
            }
        });

        mediaSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaSyncIcon.startAnimation(rotate);
                mediaSyncContainer.setVisibility(View.VISIBLE);
                mediaNetworkImg.setVisibility(View.GONE);
                mediaIcon.setVisibility(View.GONE);

                // Index 10 fetches media. Like colleges, a failure hides the sync button.
                Home.this.syncSingle(10);
            }
        });

        addonsSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addonsSyncIcon.startAnimation(rotate);
                addonsSyncContainer.setVisibility(View.VISIBLE);
                addonsNetworkImg.setVisibility(View.GONE);
                addonsIcon.setVisibility(View.GONE);

                // Index 12 fetches addons, and its branch logs out on 403.
                Home.this.syncSingle(12);
            }
        });

        broadcastsSyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Broadcast");

                broadcastsSyncIcon.startAnimation(rotate);
                broadcastsSyncContainer.setVisibility(View.VISIBLE);
                broadcastsNetworkImg.setVisibility(View.GONE);
                broadcastIcon.setVisibility(View.GONE);

                Home.this.syncSingle(13);
            }
        });

        storySyncImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Story");

                storySyncIcon.startAnimation(rotate);
                storySyncContainer.setVisibility(View.VISIBLE);
                storyNetworkImg.setVisibility(View.GONE);
                storyIcon.setVisibility(View.GONE);

                // Index 14 fetches success stories. The story counter itself is read from
                // SUCCESS_STORY_COUNT in preferences.
                Home.this.syncSingle(14);
            }
        });

        try {
            // MEMBER_TOTAL_DATA_COUNT is the member total saved by an earlier sync. With 120
            // members stored locally and a saved total of 500, the counter reads "120/500"; with
            // no saved total it is blank.
            this.totalMembers = sharedPreferences.getInt("MEMBER_TOTAL_DATA_COUNT", 0);

            if (totalMembers > 0){
                // The archive filter treats only archived = 1 as removed. NULL and any other value
                // count as live, so rows synced before the column was set are still counted.
                int membersSaved = Database.getCount("members", "WHERE (archived != 1 OR archived IS NULL OR archived = 0)");
                memberCount.setText(membersSaved +"/"+ totalMembers);
            } else {

                memberCount.setText("");
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The toggle ties the toolbar's hamburger button to the drawer. syncState then draws the
        // icon that matches the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // The manual sync button reruns the whole chain. syncData hides this button itself as its
        // first step.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.this.syncData();
            }
        });

        //Finish's Statusbar Color
        try {
            // Letting the window draw the system bar background, and clearing translucency, lets
            // the theme's status bar colour show. Any exception is only logged.
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e){
            e.printStackTrace();
        }

        //Initiating DB Connection
        Database.initiate(this);

        //Making sure if the user is logged in, else redirect to Signin
        if (sharedPreferences.getString("TOKEN", "").equals("")) {
            // An empty or missing TOKEN means there is no session. SignIn starts in a fresh
            // cleared task and Home finishes, but the lines after this block still run for this
            // instance.
            Intent intent1 = new Intent(Home.this, SignIn.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
            finish();
        }

        //Running One time cron tasks
        CommonHelper.checkCrons(this);

        // Drawer item taps are routed to onNavigationItemSelected on this activity.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is the drawer's first header view. Its name, phone and version labels are
        // filled from preferences and from the package info.
        this.navigationDrawerLayout = navigationView.getHeaderView(0);
        this.headerBackground = (LinearLayout) this.navigationDrawerLayout.findViewById(R.id.header_background);
        this.userName = (TextView) this.navigationDrawerLayout.findViewById(R.id.userName);
        this.userNumber = (TextView) this.navigationDrawerLayout.findViewById(R.id.userNumber);
        this.version = (TextView) this.navigationDrawerLayout.findViewById(R.id.userversion);
        userName.setText(sharedPreferences.getString("NAME", "NOT ASSIGNED"));
        // The phone line is the country code, a space, then the number. Each part falls back to
        // its default when its key is absent.
        userNumber.setText(sharedPreferences.getString("RETURN_COUNTRY_CODE", "-")+" "+sharedPreferences.getString("PHONE_NUMBER", "9800000000"));

        Menu menu = navigationView.getMenu();

        try {
            // versionName comes from PackageManager. A lookup failure only leaves the version
            // label unset.
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            this.version.setText("Version: "+version);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Sending the noti token to server
        try {
            Log.d(TAG, "Coming in 2");
            // getToken() can return null before Firebase has issued a token. Only a non-null,
            // non-empty token is passed to CommonHelper.sendFCMToken.
            String deviceToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("JodiFirebaseInstanceId", "token received: " + (deviceToken != null) + " ---- YO!!!");
            if (deviceToken != null && !deviceToken.equals("")) {
                CommonHelper.sendFCMToken(this, deviceToken);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        menu.findItem(R.id.nav_employee).setVisible(true);
        // Counters are drawn from the local database first, so stored numbers show at once.
        // syncData then refreshes each tile as its module arrives.
        updateMenu();
        this.updateCount();
        this.syncData();
    }

    /**
     * Refreshes one module. The index picks both the fetch in the background runnable and the tile
     * branch in the handler: 1 employees, 2 members, 3 pastors, 4 questions, 5 terms, 6 news, 7
     * plans and categories, 8 receipts, 9 colleges, 10 media, 11 threads, 12 addons, 13
     * testimonials, 14 stories. The network check runs on the calling thread before anything is
     * queued.
     */
    private void syncSingle(final int index) {
        Log.d(TAG, "syncSingle: ");
        if (CommonHelper.isNetworkAvailable(this)) {
            // Bound to the main looper so handleMessage may touch views. msg.what carries the
            // result code sent by the sync object.
            final Handler handle = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "handleMessage: emphnd " + msg.what);
                    // The switch uses the captured index, not the message, so every message sent
                    // through this handle updates the same tile.
                    switch (index) {
                        case 1:
                            if (msg.what == 200) {
                                employeeSyncContainer.setVisibility(View.GONE);
                                employeeNetworkImg.setVisibility(View.GONE);
                                employeeIcon.setVisibility(View.VISIBLE);

                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    // The handler already runs on the main thread, so
                                    // runOnUiThread executes logout(1) at once instead of queuing
                                    // it.
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {
                                    Log.d(TAG, "handleMessage: : " + +msg.what);
                                    employeeSyncContainer.setVisibility(View.GONE);
                                    employeeNetworkImg.setVisibility(View.VISIBLE);
                                    employeeIcon.setVisibility(View.GONE);
                                    // This failure path also hides the sync button, so the tile
                                    // then shows only the network image.
                                    employeeSyncImg.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 2:
                            if (msg.what == 200) {
                                // On success the member counter is refreshed through updateCount,
                                // which rewrites the "saved/total" label.
                                membersyncContainer.setVisibility(View.GONE);
                                memberNetworkImg.setVisibility(View.GONE);
                                memberIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {
                                    membersyncContainer.setVisibility(View.GONE);
                                    memberNetworkImg.setVisibility(View.VISIBLE);
                                    // In this branch the sync button stays visible, so the member
                                    // tile can be retried at once.
                                    memberIcon.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 3:
                            if (msg.what == 200) {
                                Log.d(TAG, "handleMessage: 3 if");
                                // The pastor branch mirrors the employee one but keeps its sync
                                // button visible on failure.
                                pastorsyncContainer.setVisibility(View.GONE);
                                pastorNetworkImg.setVisibility(View.GONE);
                                pastorIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {

                                    Log.d(TAG, "handleMessage: 3 else");

                                    pastorsyncContainer.setVisibility(View.GONE);
                                    pastorNetworkImg.setVisibility(View.VISIBLE);
                                    pastorIcon.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 4:
                            if (msg.what == 200) {
                                Log.d(TAG, "handleMessage: 3 if");
                                // Questions success restores the normal icon and recounts every
                                // module.
                                questionsSyncContainer.setVisibility(View.GONE);
                                questionsNetworkImg.setVisibility(View.GONE);
                                questionIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {

                                    Log.d(TAG, "handleMessage: 3 else");

                                    questionsSyncContainer.setVisibility(View.GONE);
                                    questionsNetworkImg.setVisibility(View.VISIBLE);
                                    questionIcon.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 5:
                            if (msg.what == 200) {
                                Log.d(TAG, "handleMessage: 3 if");
                                // Terms success follows the same pattern. Note that updateCount
                                // shows no separate counter for terms.
                                termAndConditionsSyncContainer.setVisibility(View.GONE);
                                termAndConditionsNetworkImg.setVisibility(View.GONE);
                                termAndConditionsIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {

                                    Log.d(TAG, "handleMessage: 3 else");

                                    termAndConditionsSyncContainer.setVisibility(View.GONE);
                                    termAndConditionsNetworkImg.setVisibility(View.VISIBLE);
                                    termAndConditionsIcon.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 6:
                            if (msg.what == 200) {
                                Log.d(TAG, "handleMessage: 6 if");
                                // News success restores the news icon before the recount.
                                newsSyncContainer.setVisibility(View.GONE);
                                newsNetworkImg.setVisibility(View.GONE);
                                newsIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {

                                    Log.d(TAG, "handleMessage: 6 else");

                                    newsSyncContainer.setVisibility(View.GONE);
                                    newsNetworkImg.setVisibility(View.VISIBLE);
                                    newsIcon.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 7:
                            if (msg.what == 200) {
                                Log.d(TAG, "handleMessage: 7 if");
                                // Plans and categories share this handle, so this branch can run
                                // once per reply and recount each time.
                                subscriptionPlanSyncContainer.setVisibility(View.GONE);
                                subscriptionPlanNetworkImg.setVisibility(View.GONE);
                                subscriptionPlanIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {

                                    Log.d(TAG, "handleMessage: 7 else");

                                    subscriptionPlanSyncContainer.setVisibility(View.GONE);
                                    subscriptionPlanNetworkImg.setVisibility(View.VISIBLE);
                                    subscriptionPlanIcon.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 8:
                            if (msg.what == 200) {
                                Log.d(TAG, "handleMessage: 7 if");
                                receiptsSyncContainer.setVisibility(View.GONE);
                                receiptsNetworkImg.setVisibility(View.GONE);
                                receiptsIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {

                                    Log.d(TAG, "handleMessage: 7 else");

                                    receiptsSyncContainer.setVisibility(View.GONE);
                                    receiptsNetworkImg.setVisibility(View.VISIBLE);
                                    receiptsIcon.setVisibility(View.GONE);
                                }
                            }

                            break;

                        case 9:
                            if (msg.what == 200) {
                                // The college branch hides its sync button on any failure other
                                // than 401.
                                collegeSyncContainer.setVisibility(View.GONE);
                                collegeNetworkImg.setVisibility(View.GONE);
                                collegeIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {
                                    Log.d(TAG, "handleMessage: : " + msg.what);
                                    collegeSyncContainer.setVisibility(View.GONE);
                                    collegeNetworkImg.setVisibility(View.VISIBLE);
                                    collegeIcon.setVisibility(View.GONE);
                                    collegeSyncImg.setVisibility(View.GONE);
                                }
                            }
                            break;

                        case 10:
                            if (msg.what == 200) {
                                // The media branch behaves the same way as colleges.
                                mediaSyncContainer.setVisibility(View.GONE);
                                mediaNetworkImg.setVisibility(View.GONE);
                                mediaIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 401) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {
                                    Log.d(TAG, "handleMessage: : " + msg.what);
                                    mediaSyncContainer.setVisibility(View.GONE);
                                    mediaNetworkImg.setVisibility(View.VISIBLE);
                                    mediaIcon.setVisibility(View.GONE);
                                    mediaSyncImg.setVisibility(View.GONE);
                                }
                            }
                            break;

                        // The addons, testimonial and story branches test 403 as the
                        // session-ending code. A 401 here falls into the failure branch instead.
                        case 12:
                            if (msg.what == 200) {
                                addonsSyncContainer.setVisibility(View.GONE);
                                addonsNetworkImg.setVisibility(View.GONE);
                                addonsIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 403) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {
                                    Log.d(TAG, "handleMessage: : " + msg.what);
                                    addonsSyncContainer.setVisibility(View.GONE);
                                    addonsNetworkImg.setVisibility(View.VISIBLE);
                                    addonsIcon.setVisibility(View.GONE);
                                    addonsSyncImg.setVisibility(View.GONE);
                                }
                            }
                            break;

                        case 13:
                            if (msg.what == 200) {
                                // Testimonial success restores the testimonial tile and recounts.
                                testimonialSyncContainer.setVisibility(View.GONE);
                                testimonialNetworkImg.setVisibility(View.GONE);
                                testimonialIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 403) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {
                                    Log.d(TAG, "handleMessage: : " + msg.what);
                                    testimonialSyncContainer.setVisibility(View.GONE);
                                    testimonialNetworkImg.setVisibility(View.VISIBLE);
                                    testimonialIcon.setVisibility(View.GONE);
                                    testimonialSyncImg.setVisibility(View.GONE);
                                }
                            }
                            break;

                        case 14:
                            if (msg.what == 200) {
                                // Story success restores the story tile. The story counter still
                                // comes from preferences.
                                storySyncContainer.setVisibility(View.GONE);
                                storyNetworkImg.setVisibility(View.GONE);
                                storyIcon.setVisibility(View.VISIBLE);
                                Home.this.updateCount();
                            } else {
                                if (msg.what == 403) {
                                    Home.this.runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Home.this.logout(1);
                                                }
                                            }
                                    );
                                } else {
                                    Log.d(TAG, "handleMessage: : " + msg.what);
                                    storySyncContainer.setVisibility(View.GONE);
                                    storyNetworkImg.setVisibility(View.VISIBLE);
                                    storyIcon.setVisibility(View.GONE);
                                    storySyncImg.setVisibility(View.GONE);
                                }
                            }
                            break;


                    }
                }
            };
            // The fetch is handed to BackgroundService so the network work stays off this call.
            // Every reply comes back only through handle.
            BackgroundService.execute(
                    new Runnable() {
                        public void run() {
                            Log.d(TAG + ":GO", "STEP 3");
                            try {
                                Log.d(TAG + ":GO", "Background Process => afterId -> ");
                                Log.d(TAG + ":GO", "STEP 4");
                                switch (index) {
                                    case 1:
                                        employeesSync.getEmployees(handle);
                                        break;

                                    case 2:
                                        // This path passes 0 as the second argument, whereas
                                        // syncData passes 500.
                                        membersSync.getMembers(handle, 0);
                                        membersSync.getUnverifiedDocuments(handle);
                                        break;

                                    case 3:
                                        employeesSync.getEmployees(handle);
                                        break;

                                    case 4:
                                        questionSync.getQuestions(handle);
                                        break;

                                    case 5:
                                        termsSync.getTerms(handle);
                                        break;

                                    case 6:
                                        newsSync.getNewsPosts(handle);
                                        break;

                                    case 7:
                                        // Both fetches report through the same handle, so the
                                        // case-7 branch may run twice.
                                        subscriptionPlanSync.getSubscriptionPlans(handle);
                                        categorySync.getCategories(handle);
                                        break;

                                    case 8:
                                        receiptsSync.getReceipts(handle);
                                        break;

                                    case 9:
                                        collegeSync.getColleges(handle);
                                        break;

                                    case 10:
                                        mediaSync.getMedia(handle);
                                        break;

                                    // Case 11 has a fetch but no branch in the handler above, so
                                    // its results change no tile.
                                    case 11:
                                        chatSync.getThreads(handle, 1);
                                        break;

                                    case 12:
                                        addonsSync.getAddons(handle);
                                        break;

                                    case 13:
                                        testimonialSync.getTestimonialPosts(handle);
                                        break;

                                    case 14:
                                        successStorySync.getSuccessStories(handle);
                                        break;

                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                Log.d(TAG + ":GO", "STEP E 1");
                                Log.d(TAG + ":GO", "ERRRRRRRRR");
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } else {
            // Offline, only the employee tile switches to its network image, and nothing is
            // queued.
            employeeSyncContainer.setVisibility(View.GONE);
            employeeNetworkImg.setVisibility(View.VISIBLE);
            employeeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs a full sync. Every tile is first set to its syncing look, then a chain of main-looper
     * handlers fetches modules one after another: options, employees, pastors, news, questions,
     * plans and categories, receipts, terms, colleges, media, addons, broadcasts, testimonials,
     * stories, members, unverified documents, then member paging. Each handler is named for the
     * fetch it starts and updates the tile of the result it receives.
     */
    private void syncData(){
        Log.d(TAG, "syncData: In Sync ..");
        // The main sync button is hidden for the whole run. It returns in the broadcast,
        // testimonial or story handler, whichever runs first.
        syncButton.setVisibility(View.GONE);
        syncText.setVisibility(View.VISIBLE);
        broadcastsSyncContainer.setVisibility(View.GONE);
        // Marks that a full sync has started. Because the field is static, other Home instances
        // see it too.
        isSynced = 1;

        // Same per-tile syncing look the individual sync buttons set, applied here to every tile
        // in turn.
        employeeSyncIcon.startAnimation(rotate);
        employeeSyncContainer.setVisibility(View.VISIBLE);
        employeeNetworkImg.setVisibility(View.GONE);
        employeeIcon.setVisibility(View.GONE);

        memberSyncIcon.startAnimation(rotate);
        membersyncContainer.setVisibility(View.VISIBLE);
        memberNetworkImg.setVisibility(View.GONE);
        memberIcon.setVisibility(View.GONE);

        pastorSyncIcon.startAnimation(rotate);
        pastorsyncContainer.setVisibility(View.VISIBLE);
        pastorNetworkImg.setVisibility(View.GONE);
        pastorIcon.setVisibility(View.GONE);

        newsSyncIcon.startAnimation(rotate);
        newsSyncContainer.setVisibility(View.VISIBLE);
        newsNetworkImg.setVisibility(View.GONE);
        newsIcon.setVisibility(View.GONE);

        testimonialSyncIcon.startAnimation(rotate);
        testimonialSyncContainer.setVisibility(View.VISIBLE);
        testimonialNetworkImg.setVisibility(View.GONE);
        testimonialIcon.setVisibility(View.GONE);

        questionsSyncIcon.startAnimation(rotate);
        questionsSyncContainer.setVisibility(View.VISIBLE);
        questionsNetworkImg.setVisibility(View.GONE);
        questionIcon.setVisibility(View.GONE);

        subscriptionPlanSyncIcon.startAnimation(rotate);
        subscriptionPlanSyncContainer.setVisibility(View.VISIBLE);
        subscriptionPlanNetworkImg.setVisibility(View.GONE);
        subscriptionPlanIcon.setVisibility(View.GONE);

        receiptsSyncIcon.startAnimation(rotate);
        receiptsSyncContainer.setVisibility(View.VISIBLE);
        receiptsNetworkImg.setVisibility(View.GONE);
        receiptsIcon.setVisibility(View.GONE);

        termAndConditionsSyncIcon.startAnimation(rotate);
        termAndConditionsSyncContainer.setVisibility(View.VISIBLE);
        termAndConditionsNetworkImg.setVisibility(View.GONE);
        termAndConditionsIcon.setVisibility(View.GONE);

        collegeSyncIcon.startAnimation(rotate);
        collegeSyncContainer.setVisibility(View.VISIBLE);
        collegeNetworkImg.setVisibility(View.GONE);
        collegeIcon.setVisibility(View.GONE);

        mediaSyncIcon.startAnimation(rotate);
        mediaSyncContainer.setVisibility(View.VISIBLE);
        mediaNetworkImg.setVisibility(View.GONE);
        mediaIcon.setVisibility(View.GONE);

        // Chat only has its container shown. No link in the chain below touches it again.
        chatSyncContainer.setVisibility(View.VISIBLE);

        addonsSyncIcon.startAnimation(rotate);
        addonsSyncContainer.setVisibility(View.VISIBLE);
        addonsNetworkImg.setVisibility(View.GONE);
        addonsIcon.setVisibility(View.GONE);

        broadcastsSyncIcon.startAnimation(rotate);
        broadcastsSyncContainer.setVisibility(View.VISIBLE);
        broadcastsNetworkImg.setVisibility(View.GONE);
        broadcastIcon.setVisibility(View.GONE);

        storySyncIcon.startAnimation(rotate);
        storySyncContainer.setVisibility(View.VISIBLE);
        storyNetworkImg.setVisibility(View.GONE);
        storyIcon.setVisibility(View.GONE);

        //initialize connectivity manager
        NetworkConnectivity connectivity = new NetworkConnectivity(this);

        // Without a network, no handler is built and the chain never starts.
        if (connectivity.isNetworkAvailable()) {
            //initialize thread and set handler
            final BackgroundProcessThread startSync = new BackgroundProcessThread(this);
            // Fresh sync objects for this run, separate from the fields that syncSingle uses. The
            // handlers capture these final locals.
            final EmployeesSync startEmployeesSync = new EmployeesSync(Home.this);
            final MembersSync startMemberSync = new MembersSync(Home.this);
            final QuestionSync startQuestionSync = new QuestionSync(Home.this);
            final TermsSync startTermsSync = new TermsSync(Home.this);
            final NewsSync startNewsSync = new NewsSync(Home.this);
            final SubscriptionPlanSync startSubscriptionPlanSync = new SubscriptionPlanSync(Home.this);
            final ReceiptsSync startReceiptsSync = new ReceiptsSync(Home.this);
            final CollegeSync startCollegeSync = new CollegeSync(Home.this);
            final MediaSync startMediaSync = new MediaSync(Home.this);
            final ThreadsSync startChatSync = new ThreadsSync(Home.this);
            final CategorySync startCategorySync = new CategorySync(Home.this);
            final BroadcastsSync startBroadcastsSync = new BroadcastsSync(Home.this);
            final AddonsSync startAddonsSync = new AddonsSync(Home.this);
            final SuccessStorySync startStorySync = new SuccessStorySync(Home.this);
            final TestimonialSync startTestimonialsSync= new TestimonialSync(Home.this);


            // Last link. Code 201 means a page of members arrived with totalCount in its data
            // bundle: the label is refreshed and getMembers is called again with this handler.
            // Paging repeats until a 200 arrives, and any other code is ignored.
            memsHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG+"::MS", "CAME HERE -> "+msg.what);
                    if (msg.what == 201){
                        // Example: totalCount 500 with 120 non-archived rows saved sets the label
                        // to "120/500".
                        totalMembers = msg.getData().getInt("totalCount");
                        if (totalMembers > 0){
                            int membersSaved = Database.getCount("members", "WHERE (archived != 1 OR archived IS NULL OR archived = 0)");
                            memberCount.setText(membersSaved +"/"+ totalMembers);
                        } else {
                            memberCount.setText("");
                        }
                        Log.d(TAG+"::MS", "handleMessage: member::");
                        startMemberSync.getMembers(memsHandler, 500);
                    } else if (msg.what == 200){
                        Log.d(TAG+"::MS", "TEST");
                        // On 200 the total is reread from MEMBER_TOTAL_DATA_COUNT rather than
                        // taken from the message, then every counter is recounted.
                        totalMembers = sharedPreferences.getInt("MEMBER_TOTAL_DATA_COUNT", 0);
                        membersyncContainer.setVisibility(View.GONE);
                        memberNetworkImg.setVisibility(View.GONE);
                        memberIcon.setVisibility(View.VISIBLE);
                        if (totalMembers > 0){
                            int membersSaved = Database.getCount("members", "WHERE (archived != 1 OR archived IS NULL OR archived = 0)");
                            memberCount.setText(membersSaved +"/"+ totalMembers);
                        } else {
                            memberCount.setText("");
                        }
                        Home.this.updateCount();
                    }
                }
            };

            // Receives the member fetch started by the story handler. It continues to unverified
            // documents whatever the code, marking the tile failed on anything but 200.
            final Handler memHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        membersyncContainer.setVisibility(View.GONE);
                        memberNetworkImg.setVisibility(View.GONE);
                        memberIcon.setVisibility(View.VISIBLE);
                    } else {
                        membersyncContainer.setVisibility(View.GONE);
                        memberNetworkImg.setVisibility(View.VISIBLE);
                        memberIcon.setVisibility(View.VISIBLE);
                    }
                    startMemberSync.getUnverifiedDocuments(memsHandler);
                }
            };

            // Receives the success-story result, restores the sync button, and starts the first
            // member fetch through memHandler.
            final Handler successStoryHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    syncButton.setVisibility(View.VISIBLE);
                    syncText.setVisibility(View.GONE);
                    if (msg.what == 200){
                        storySyncContainer.setVisibility(View.GONE);
                        storyNetworkImg.setVisibility(View.GONE);
                        storyIcon.setVisibility(View.VISIBLE);
                    } else {
                        storySyncContainer.setVisibility(View.GONE);
                        storyNetworkImg.setVisibility(View.VISIBLE);
                        storyIcon.setVisibility(View.VISIBLE);
                    }
                    startMemberSync.getMembers(memHandler, 500);
                }
            };

            // Receives the testimonial result, starts stories, and recounts so testimonial and
            // earlier counts show before members finish.
            final Handler testimonialHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    syncButton.setVisibility(View.VISIBLE);
                    syncText.setVisibility(View.GONE);
                    if (msg.what == 200){
                        testimonialSyncContainer.setVisibility(View.GONE);
                        testimonialNetworkImg.setVisibility(View.GONE);
                        testimonialIcon.setVisibility(View.VISIBLE);
                    } else {
                        testimonialSyncContainer.setVisibility(View.GONE);
                        testimonialNetworkImg.setVisibility(View.VISIBLE);
                        testimonialIcon.setVisibility(View.VISIBLE);
                    }
                    startStorySync.getSuccessStories(successStoryHandler);

                    Home.this.updateCount();
                }
            };

            // Receives the broadcasts result and brings back the sync button, even though
            // testimonials, stories and members are still to come.
            final Handler broadcastHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    syncButton.setVisibility(View.VISIBLE);
                    syncText.setVisibility(View.GONE);
                    if (msg.what == 200){
                        broadcastsSyncContainer.setVisibility(View.GONE);
                        broadcastsNetworkImg.setVisibility(View.GONE);
                        broadcastIcon.setVisibility(View.VISIBLE);
                    } else {
                        broadcastsSyncContainer.setVisibility(View.GONE);
                        broadcastsNetworkImg.setVisibility(View.VISIBLE);
                        broadcastIcon.setVisibility(View.VISIBLE);
                    }
                    startTestimonialsSync.getTestimonialPosts(testimonialHandler);
                }
            };

            // Receives the addons result and starts broadcasts. As in every link after options, a
            // non-200 code marks only this tile failed and the chain continues.
            final Handler addonsHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        addonsSyncContainer.setVisibility(View.GONE);
                        addonsNetworkImg.setVisibility(View.GONE);
                        addonsIcon.setVisibility(View.VISIBLE);
                    } else {
                        addonsSyncContainer.setVisibility(View.GONE);
                        addonsNetworkImg.setVisibility(View.VISIBLE);
                        addonsIcon.setVisibility(View.VISIBLE);
                    }
                    startBroadcastsSync.getBroadcasts(broadcastHandler);
                }
            };

            // Receives the media result and updates the media tile, then starts addons.
            final Handler chatHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        mediaSyncContainer.setVisibility(View.GONE);
                        mediaNetworkImg.setVisibility(View.GONE);
                        mediaIcon.setVisibility(View.VISIBLE);
                    } else {
                        mediaSyncContainer.setVisibility(View.GONE);
                        mediaNetworkImg.setVisibility(View.VISIBLE);
                        mediaIcon.setVisibility(View.VISIBLE);
                    }
                    startAddonsSync.getAddons(addonsHandler);
                }
            };

            // Receives the college result, then starts media with chatHandler as the next link.
            final Handler mediaHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        collegeSyncContainer.setVisibility(View.GONE);
                        collegeNetworkImg.setVisibility(View.GONE);
                        collegeIcon.setVisibility(View.VISIBLE);
                    } else {
                        collegeSyncContainer.setVisibility(View.GONE);
                        collegeNetworkImg.setVisibility(View.VISIBLE);
                        collegeIcon.setVisibility(View.VISIBLE);
                    }
                    startMediaSync.getMedia(chatHandler);
                }
            };

            // Receives the terms result, then starts colleges.
            final Handler collegeHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        termAndConditionsSyncContainer.setVisibility(View.GONE);
                        termAndConditionsNetworkImg.setVisibility(View.GONE);
                        termAndConditionsIcon.setVisibility(View.VISIBLE);
                    } else {
                        termAndConditionsSyncContainer.setVisibility(View.GONE);
                        termAndConditionsNetworkImg.setVisibility(View.VISIBLE);
                        termAndConditionsIcon.setVisibility(View.VISIBLE);
                    }
                    startCollegeSync.getColleges(mediaHandler);
                }
            };

            // Receives the receipts result, then starts terms.
            final Handler termsHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        receiptsSyncContainer.setVisibility(View.GONE);
                        receiptsNetworkImg.setVisibility(View.GONE);
                        receiptsIcon.setVisibility(View.VISIBLE);
                    } else {
                        receiptsSyncContainer.setVisibility(View.GONE);
                        receiptsNetworkImg.setVisibility(View.VISIBLE);
                        receiptsIcon.setVisibility(View.VISIBLE);
                    }
                    startTermsSync.getTerms(collegeHandler);
                }
            };

            // Receives the plans or categories result, updates the subscriptions tile, then starts
            // receipts. Both earlier fetches report here, so this link can run more than once.
            final Handler receiptsHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        subscriptionPlanSyncContainer.setVisibility(View.GONE);
                        subscriptionPlanNetworkImg.setVisibility(View.GONE);
                        subscriptionPlanIcon.setVisibility(View.VISIBLE);
                    } else {
                        subscriptionPlanSyncContainer.setVisibility(View.GONE);
                        subscriptionPlanNetworkImg.setVisibility(View.VISIBLE);
                        subscriptionPlanIcon.setVisibility(View.VISIBLE);
                    }
                    startReceiptsSync.getReceipts(termsHandler);
                }
            };

            final Handler subscriptionPlansHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        questionsSyncContainer.setVisibility(View.GONE);
                        questionsNetworkImg.setVisibility(View.GONE);
                        questionIcon.setVisibility(View.VISIBLE);
                    } else {
                        questionsSyncContainer.setVisibility(View.GONE);
                        questionsNetworkImg.setVisibility(View.VISIBLE);
                        questionIcon.setVisibility(View.VISIBLE);
                    }
                    // Plans and categories are both started here, and both report to
                    // receiptsHandler.
                    startSubscriptionPlanSync.getSubscriptionPlans(receiptsHandler);
                    startCategorySync.getCategories(receiptsHandler);
                }
            };

            // Receives the news result, then starts questions.
            final Handler questionHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        newsSyncContainer.setVisibility(View.GONE);
                        newsNetworkImg.setVisibility(View.GONE);
                        newsIcon.setVisibility(View.VISIBLE);
                    } else {
                        newsSyncContainer.setVisibility(View.GONE);
                        newsNetworkImg.setVisibility(View.VISIBLE);
                        newsIcon.setVisibility(View.VISIBLE);
                    }
                    startQuestionSync.getQuestions(subscriptionPlansHandler);
                }
            };

            // Receives the pastor (employee table) result, then starts news.
            final Handler newsHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        pastorsyncContainer.setVisibility(View.GONE);
                        pastorNetworkImg.setVisibility(View.GONE);
                        pastorIcon.setVisibility(View.VISIBLE);
                    } else {
                        pastorsyncContainer.setVisibility(View.GONE);
                        pastorNetworkImg.setVisibility(View.VISIBLE);
                        pastorIcon.setVisibility(View.VISIBLE);
                    }
                    startNewsSync.getNewsPosts(questionHandler);

                }
            };

            // Receives the first employee result, updates the employee tile, then fetches
            // employees again for the pastor tile.
            final Handler pastorHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 200){
                        employeeSyncContainer.setVisibility(View.GONE);
                        employeeNetworkImg.setVisibility(View.GONE);
                        employeeIcon.setVisibility(View.VISIBLE);
                    } else {
                        employeeSyncContainer.setVisibility(View.GONE);
                        employeeNetworkImg.setVisibility(View.VISIBLE);
                        employeeIcon.setVisibility(View.VISIBLE);
                    }
                    startEmployeesSync.getEmployees(newsHandler);
                }
            };

            final Handler empmembersHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    startMemberSync.getUnverifiedDocuments(pastorHandler);
                }
            };

            //set thread handler
            final Handler empHandler = new Handler(Looper.getMainLooper()) {
                // First link, fed by getGlobalOptions. A 200 starts the employee fetch, 401 opens
                // the forced logout, and any other code starts nothing further.
                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "handleMessage:emphnd " + msg.what);
                    if (msg.what == 200) {
                        startEmployeesSync.getEmployees(pastorHandler);
                    } else if (msg.what == 401){
                        Home.this.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Home.this.logout(1);
                                }
                            }
                        );
                    }
                }
            };

            //call global options
            BackgroundService.execute(
                    new Runnable() {
                        // getGlobalOptions runs inside BackgroundService. An exception from it is
                        // only logged and triggers no handler.
                        public void run() {
                            Log.d(TAG + ":GO", "STEP 3");
                            try {
                                Log.d(TAG + ":GO", "Background Process => afterId -> ");
                                Log.d(TAG + ":GO", "STEP 4");
                                startSync.getGlobalOptions(empHandler);
                            } catch (Exception e) {
                                Log.d(TAG + ":GO", "STEP E 1");
                                Log.d(TAG + ":GO", "ERRRRRRRRR");
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } else {
            // Offline, only the employee tile switches to its network image, and the chain is not
            // started.
            employeeSyncContainer.setVisibility(View.GONE);
            employeeNetworkImg.setVisibility(View.VISIBLE);
            employeeIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recounts each module from the local database, or from preferences for stories and articles.
     * The totals go both to the drawer menu titles and to the tile counters, and a zero shows the
     * bare title with an empty counter. Callers are onCreate, onResume and the sync handlers, all
     * on the main thread, so these database reads run there too.
     */
    private void updateCount(){
        Log.d(TAG, "updateCount: called");
        // Preferences are reloaded so counts written by sync objects through their own instance
        // are visible here.
        this.sharedPreferences = this.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        MenuItem employee = menu.findItem(R.id.nav_employee);
        MenuItem member = menu.findItem(R.id.nav_member);
        MenuItem pastor = menu.findItem(R.id.nav_pastors);
        MenuItem questions = menu.findItem(R.id.nav_questions);
        MenuItem news = menu.findItem(R.id.nav_news);
        MenuItem stories = menu.findItem(R.id.nav_story);
        MenuItem subscriptionPlan = menu.findItem(R.id.nav_subscriptionPlan);
        MenuItem receipts = menu.findItem(R.id.nav_receipts);
        MenuItem college = menu.findItem(R.id.nav_college);
        MenuItem media = menu.findItem(R.id.nav_media);
        MenuItem chat = menu.findItem(R.id.nav_chat);
        MenuItem addons = menu.findItem(R.id.nav_addons);
        MenuItem broadcast = menu.findItem(R.id.nav_broadcast);
        MenuItem testimonial = menu.findItem(R.id.nav_testimonial);
        MenuItem article = menu.findItem(R.id.nav_articles);

        // Employees exclude pastors. The isPastor test is true for any value other than 1,
        // including NULL.
        int totalEmployee = Database.getCount("employees", "WHERE (archived != 1 OR archived IS NULL OR archived = 0) AND (isPastor = 0 OR isPastor != 1 OR isPastor IS NULL)");
        int totalMember = Database.getCount("members", "WHERE (archived != 1 OR archived IS NULL OR archived = 0)");
        // Pastors are the non-archived employee rows with isPastor exactly 1.
        int totalPastors = Database.getCount("employees", "WHERE (archived != 1 OR archived IS NULL OR archived = 0) AND (isPastor = 1)");
        int totalQuestions = Database.getCount("questions", "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)");
        int totalNews = Database.getCount("news", "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)");
        // The Subscriptions count comes from the category table, which the plan sync fills
        // alongside plans.
        int totalSubscriptionPlans = Database.getCount("category", "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)");
        int totalReceipts = Database.getCount("receipts", "WHERE (archived != 1 OR archived IS NULL OR archived = 0)");
        int totalColleges = Database.getCount("colleges", "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)");
        int totalMedia = Database.getCount("media", "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)");
        int totalAddons = Database.getCount("addons", "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)");
        int totalBroadcasts = Database.getCount("broadcasts", "WHERE (archived != 1 OR archived IS NULL OR archived = 0)");
        // Stories and articles are counted from preference values rather than tables. Missing keys
        // count as 0.
        int totalStories = sharedPreferences.getInt("SUCCESS_STORY_COUNT", 0);
        int totalArticles = sharedPreferences.getInt("ARTICLE_COUNT", 0);
        Log.d(TAG, "updateCount: ARTicleCount : "+totalArticles);
        int totalTestimonials = Database.getCount("testimonial", "WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0)");
        Log.d(TAG, "updateCount: " + totalMember);

        // A null tint list makes drawer icons draw in their own colours instead of the menu tint.
        navigationView.setItemIconTintList(null);

        // Example: 12 employees give the drawer title "Employees (12)" and the tile counter
        // "(12)".
        if (totalEmployee > 0) {
            employee.setTitle("Employees" + " (" + totalEmployee + ")");
            employeeCount.setText("(" + totalEmployee + ")");
        } else {
            employee.setTitle("Employees");
            employeeCount.setText("");
        }

        if (totalMember > 0) {
            member.setTitle("Members" + " (" + totalMember + ")");
            // The label pairs the local count with the server total field, e.g. 120 saved of 500
            // reads "120/500".
            memberCount.setText(totalMember +"/"+ totalMembers);
        } else {
            member.setTitle("Members");
            memberCount.setText("");
        }

        if (totalPastors > 0) {
            pastor.setTitle("Pastors" + " (" + totalPastors + ")");
            pastorCount.setText("(" + totalPastors + ")");
        } else {
            pastor.setTitle("Pastors");
            pastorCount.setText("");
        }

        if (totalQuestions > 0) {
            questions.setTitle("Questions" + " (" + totalQuestions + ")");
            questionsCount.setText("(" + totalQuestions + ")");
        } else {
            questions.setTitle("Questions");
            questionsCount.setText("");
        }

        if (totalArticles > 0) {
            article.setTitle("Articles" + " (" + totalArticles + ")");
            articleCountView.setText("(" + totalArticles + ")");
        } else {
            article.setTitle("Articles ");
            articleCountView.setText("");
        }

        if (totalNews > 0) {
            // The news table is presented as "Videos" in the drawer.
            news.setTitle("Videos" + " (" + totalNews + ")");
            newsCount.setText("(" + totalNews + ")");
        } else {
            news.setTitle("Videos");
            newsCount.setText("");
        }

        if (totalStories > 0) {
            stories.setTitle("Success Stories" + " (" + totalStories + ")");
            storiesCount.setText("(" + totalStories + ")");
        } else {
            stories.setTitle("Success Stories ");
            storiesCount.setText("");
        }

        if (totalSubscriptionPlans > 0) {
            subscriptionPlan.setTitle("Subscriptions" + " (" + totalSubscriptionPlans + ")");
            subscriptionPlanCount.setText("(" + totalSubscriptionPlans + ")");
        } else {
            subscriptionPlan.setTitle("Subscriptions");
            subscriptionPlanCount.setText("");
        }

        if (totalReceipts > 0) {
            receipts.setTitle("Receipts" + " (" + totalReceipts + ")");
            receiptsCount.setText("(" + totalReceipts + ")");
        } else {
            receipts.setTitle("Receipts");
            receiptsCount.setText("");
        }

        if (totalColleges > 0) {
            college.setTitle("Colleges" + " (" + totalColleges + ")");
            collegeCount.setText("(" + totalColleges + ")");
        } else {
            college.setTitle("Colleges");
            collegeCount.setText("");
        }

        if (totalMedia > 0) {
            media.setTitle("Media" + " (" + totalMedia + ")");
            mediaCount.setText("(" + totalMedia + ")");
        } else {
            media.setTitle("Media");
            mediaCount.setText("");
        }

        if (totalAddons > 0) {
            addons.setTitle("Addons" + " (" + totalAddons + ")");
            addonsCount.setText("(" + totalAddons + ")");
        } else {
            addons.setTitle("Addons");
            addonsCount.setText("");
        }

        if (totalBroadcasts > 0) {
            broadcast.setTitle("Broadcasts" + " (" + totalBroadcasts + ")");
            broadcastsCount.setText("(" + totalBroadcasts + ")");
        } else {
            broadcast.setTitle("Broadcasts");
            broadcastsCount.setText("");
        }

        if (totalTestimonials > 0) {
            // The testimonial table is presented as "FAQ" in the drawer.
            testimonial.setTitle("FAQ" + " (" + totalTestimonials + ")");
            testimonialCount.setText("(" + totalTestimonials + ")");
        } else {
            testimonial.setTitle("FAQ");
            testimonialCount.setText("");
        }

        if (totalStories > 0) {
            storiesCount.setText("(" + totalStories + ")");
        } else {
            storiesCount.setText("");
        }
    }

    private void updateMenu(){
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        this.sharedPreferences = this.getSharedPreferences(Home.PREF_NAME, MODE_PRIVATE);
        MenuItem employee = menu.findItem(R.id.nav_employee);
        String menu2 = this.sharedPreferences.getString("OPTIONS", "");
    }

    /**
     * Maps each drawer id to its screen. Logout first asks for confirmation. The drawer is closed
     * for every item, and returning true shows the tapped item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_employee) {
            Intent employee = new Intent(this, EmployeeHome.class);
            startActivity(employee);
        } else if (id == R.id.nav_member) {

            Intent member = new Intent(this, MemberHomeTab.class);
            startActivity(member);
        } else if (id == R.id.nav_pastors) {
            Intent pastor = new Intent(this, PastorHome.class);
            startActivity(pastor);
        } else if (id == R.id.nav_termsAndConditions) {
            Intent subscription = new Intent(this, TermsAndConditionsHome.class);
            startActivity(subscription);
        } else if (id == R.id.nav_receipts) {
            Intent receipts = new Intent(this, ReceiptsHome.class);
            startActivity(receipts);
        } else if (id == R.id.nav_questions) {
            Intent questions = new Intent(this, QuestionsHome.class);
            startActivity(questions);
        } else if (id == R.id.nav_location) {
            // MemberMap is referenced fully qualified, although it sits in this same package.
            Intent location = new Intent(this, com.jalrerex.jodistaff.ui.MemberMap.class);
            startActivity(location);
        } else if (id == R.id.nav_news) {
            Intent news = new Intent(this, NewsHome.class);
            startActivity(news);
        } else if (id == R.id.nav_articles){
            startActivity(new Intent(this, ArticlesHome.class));
        } else if (id == R.id.nav_college) {
            Intent college = new Intent(this, CollegeHome.class);
            startActivity(college);
        } else if (id == R.id.nav_media) {
            Intent media = new Intent(this, MediaHome.class);
            startActivity(media);
        } else if (id == R.id.nav_chat) {
            Intent chat = new Intent(this, Threads.class);
            startActivity(chat);
        } else if (id == R.id.nav_subscriptionPlan) {
            Intent category = new Intent(this, SubscriptionCategoryHome.class);
            startActivity(category);
        } else if (id == R.id.nav_addons){
            startActivity(new Intent(this, AddonsHome.class));
        } else if (id == R.id.nav_broadcast){
            Intent broadcasts = new Intent(this, BroadcastHome.class);
            startActivity(broadcasts);
        } else if (id == R.id.nav_testimonial){
            startActivity(new Intent(this, TestimonialsHome.class));
        }else if (id == R.id.nav_story){
            startActivity(new Intent(this, SuccessStoryHome.class));
        }  else if (id == R.id.nav_call_campaign){
            startActivity(new Intent(this, CallCampaign.class));
        } else if (id == R.id.nav_settings_module) {
            // Two settings entries exist: nav_settings_module opens SettingsActivity and
            // nav_settings opens Settings.
            Intent settings = new Intent(this, SettingsActivity.class);
            startActivity(settings);
        } else if (id == R.id.nav_settings) {
            Intent settings = new Intent(this, Settings.class);
            startActivity(settings);
        } else if (id == R.id.nav_logout) {
            // Confirmation dialog. Only the positive button logs out; cancel just dismisses it.
            new MaterialDialog.Builder(this)
                    .title("Logout")
                    .titleColor(getResources().getColor(android.R.color.holo_red_dark))
                    .content("Are you sure you want to Logout?")
                    .positiveColor(getResources().getColor(android.R.color.holo_red_light))
                    .positiveText("Logout")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Screen 0 logs out at once, without the forced-logout dialog.
                            Home.this.logout(0);
                        }
                    })
                    .negativeText("Cancel")
                    .negativeColor(getResources().getColor(android.R.color.black))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        // Closing the drawer here means it also closes after tapping an item that matches no
        // branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //insert global items to share prefs
    private void addGlobalItems(){
        // Fetches the server's global options and stores them under OPTIONS, and reads
        // SuccessStoryCount into storyCount. Offline, nothing happens and the previously stored
        // options remain.
        Log.d("COMINHERE", "");
        if (CommonHelper.isNetworkAvailable(this)) {
            //form Json Data
            try {

                JSONObject formData = new JSONObject();
                // A GET to "options" with an empty JSON body. formSubmit may throw JSONException
                // or IOException, both caught below.
                Call call = dbHelper.formSubmit(this, "options", formData, "GET");

                // A null call skips the request entirely.
                if (call != null) {
                    // enqueue returns at once. Both callbacks run on an OkHttp worker thread, so
                    // nothing in them touches views.
                    call.enqueue(new Callback() {
                        // Failures are ignored; OPTIONS keeps whatever was stored before.
                        @Override
                        public void onFailure(final Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body can be read only once, so it is captured as a string before
                            // being closed and parsed.
                            String output = response.body().string();
                            Log.d(TAG, "onResponse: DATA "+output);
                            response.body().close();
                            try {
                                JsonObject resultObject = gson.fromJson(output, JsonObject.class);
                                String resultStatus = resultObject.get("status").getAsString();
                                // Only a "success" status overwrites OPTIONS. Any other reply
                                // leaves the stored copy untouched.
                                if (resultStatus.equals("success")) {
                                    JsonObject getOptions = resultObject.getAsJsonObject("options");
                                    editor.putString("OPTIONS", gson.toJson(getOptions));
                                    // COUNTRY_CODE is set to "IN" on every successful options
                                    // reply, replacing any other value.
                                    editor.putString("COUNTRY_CODE", "IN");
                                    // commit() writes synchronously, which is acceptable here
                                    // because this callback is already off the main thread.
                                    editor.commit();
                                    editor.apply();

                                    Log.d("SHAREDPREFISTHIS", "OPTIONS" + getOptions.toString());
                                }
                                // Read back even when the status was not success, so storyCount
                                // comes from the last stored options. An absent SuccessStoryCount
                                // key throws, and the catch ends the callback.
                                allOptions = sharedPreferences.getString("OPTIONS", "");

                                JsonObject options = gson.fromJson(allOptions, JsonObject.class);
                                storyCount = options.get("SuccessStoryCount").getAsInt();
                                Log.d(TAG, "onCreate: OPtionsCheck"+options);
                            } catch (Exception e) {
                                e.printStackTrace();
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

    /**
     * Refreshes counters every time Home returns to the foreground, for example after a module
     * screen has added or archived records.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateCount();
    }

    /**
     * Dismisses the logout spinner when Home leaves the foreground, so it is not left showing over
     * SignIn.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.progress != null) {
            this.progress.dismiss();
        }
    }

    /**
     * Counts a TextView from initialValue to finalValue over 1000 ms, writing each animated
     * integer. For 0 to 50 the label steps through intermediate values and ends at "50".
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textview.setText(valueAnimator.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

    /**
     * Ends the session. Screen 1 first shows a non-cancellable notice and acts when Okay is
     * pressed; any other value acts at once. Either way it sends the token to the logout endpoint,
     * clears preferences, destroys the local database, and opens SignIn in a fresh task.
     */
    private void logout(int screen) {
        try {
            if (screen == 1) {
                this.logoutDialog = new MaterialDialog.Builder(this)
                        .title("Logout")
                        .titleColor(getResources().getColor(android.R.color.holo_red_dark))
                        .content("You have been automatically logged out of JODI. Please Login again to continue")
                        .negativeText("Okay")
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .negativeColor(getResources().getColor(android.R.color.black))
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Log.d(TAG, "onClick: token present " + !TextUtils.isEmpty(Home.this.sharedPreferences.getString("TOKEN", "")));
                                // The token is read before editor.clear() runs, so the logout
                                // request still carries it.
                                Home.this.callLogout(Home.this.sharedPreferences.getString("TOKEN", ""));
                                Home.this.editor.clear();
                                Home.this.editor.commit();
                                Home.this.editor.apply();
                                //Clearing Off the DB Entries
                                try {
                                    // initiate runs before destroy so the database helper is ready
                                    // even if this is the first database call in this process.
                                    Database.initiate(Home.this);
                                    Database.destroy(Home.this);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                // NEW_TASK with CLEAR_TASK drops Home and everything else in the
                                // task, so back from SignIn cannot return to the dashboard.
                                Intent intent = new Intent(Home.this, SignIn.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                Home.this.startActivity(intent);
                            }
                        })
                        .show();

            } else {
                // Immediate path, in the same order as the dialog path: token first, then clear,
                // then database, then SignIn.
                Log.d(TAG, "logout: token present " + !TextUtils.isEmpty(this.sharedPreferences.getString("TOKEN", "")));
                this.callLogout(this.sharedPreferences.getString("TOKEN", ""));
                this.editor.clear();
                this.editor.commit();
                this.editor.apply();

                //Clearing Off the DB Entries
                try {
                    Database.initiate(Home.this);
                    Database.destroy(Home.this);
                } catch (Exception e){
                    e.printStackTrace();
                }

                Intent intent = new Intent(Home.this, SignIn.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Home.this.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the token to the logout endpoint while showing a spinner. It clears preferences before
     * sending and again on a success reply; a failure reply shows the server's error text.
     */
    private void callLogout(String token) {
        JSONObject sendGson = new JSONObject();
        Call call = null;
        try {
            Log.d(TAG, "callLogout: token present " + !TextUtils.isEmpty(token));
            // The token goes into the JSON body before the preferences are cleared, so clearing
            // cannot empty it.
            sendGson.put("token", token);
            this.editor.clear();
            this.editor.commit();
            this.editor.apply();
            Log.d(TAG, "callLogout: token set " + sendGson.has("token"));
            // A null call means no request was built, and the user sees the connection error below
            // instead of a spinner.
            call = this.dbHelper.formSubmit(this, "logout", sendGson, "POST");
            if (call != null) {
                // The spinner is wrapped in AppTheme so the dialog picks up the app's styling. It
                // cannot be cancelled by the user.
                progress = new MaterialDialog.Builder(
                        new ContextThemeWrapper(this, R.style.AppTheme))
                        .content(getString(R.string.logging_out_label))
                        .progress(true, 0)
                        .cancelable(false)
                        .progressIndeterminateStyle(true)
                        .show();

                // Like the options request, these callbacks run on an OkHttp worker thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, IOException e) {
                        Home.this.progress.dismiss();
                        Log.d(TAG, "ERRRRRORR");
                        Log.d(TAG, call.toString());

                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once into output before closing, then parsed as JSON.
                        String output = response.body().string();
                        response.body().close();
                        Log.d(TAG, output);
                        try {
                            final JSONObject jsonObj = new JSONObject(output);
                            // matches uses the whole string as a regex, so only a status of
                            // exactly "success" takes this branch.
                            if (jsonObj.getString("status").matches("success")) {
                                Log.d(TAG, "onResponse:TOKEN" + jsonObj.toString());
                                Home.this.editor.clear();
                                Home.this.editor.commit();
                                Home.this.editor.apply();

                                Log.d(TAG, "onResponse: token present " + !TextUtils.isEmpty(Home.this.sharedPreferences.getString("TOKEN", "")));
                                Home.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                    }
                                });
                            } else {
                                // showError needs the UI thread, so the server's "error" text is
                                // shown through runOnUiThread. A reply without that key is only
                                // logged.
                                Home.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            CommonHelper.showError(Home.this, jsonObj.getString("error"));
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
                // Reached when formSubmit returned null. No spinner is opened, and preferences
                // have already been cleared above.
                CommonHelper.showError(this, "Please check your Internet connection");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
