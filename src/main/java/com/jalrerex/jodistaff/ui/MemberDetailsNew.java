/*
 * Shows one member's full record on a nine-page tabbed screen and carries out staff actions on it,
 * talking to the server through OkHttp calls built by ZDBHelper. Each onResume calls getmembers,
 * which fetches members/get and copies the reply into the shared Members object and question list
 * that the page fragments receive. It then runs on the UI thread: it starts getReceipts, refreshes
 * the pages already built and marks unverified tabs; getReceipts finally closes the loading dialog
 * opened in onCreate. Fragment and adapter callbacks confirm with a dialog, post a request, return
 * to the main thread with runOnUiThread and usually refetch by calling onResume. When the
 * launching intent sets memberOld to 1, successful member changes are also written to the local
 * members table through Database, and image uploads read the type, photoId and photoPlace fields
 * that setType and setFlag left behind.
 */
package com.jalrerex.jodistaff.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.DocumentsAdapterGrid;
import com.jalrerex.jodistaff.Adaptor.MemberStatsAdapter;
import com.jalrerex.jodistaff.Adaptor.PhotosAdapterGrid;
import com.jalrerex.jodistaff.Adaptor.ReceiptsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.MembersSync;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Photos;
import com.jalrerex.jodistaff.model.Preferences;
import com.jalrerex.jodistaff.model.Questions;
import com.jalrerex.jodistaff.model.Receipts;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of its page fragments and list adapters so they can call back
 * into this activity, which holds the member data and performs the server requests those callbacks
 * ask for.
 */
public class MemberDetailsNew extends AppCompatActivity
        implements  MemberBasicDetailsFragment.OnFragmentInteractionListener, MemberVerificationFragment.OnCallback , MemberUploadPhoto.OnCallback ,MemberBasicDetailsFragment.OnCallback , DocumentsAdapterGrid.OnCallBack ,
        DocumentsDetails.OnCallback , PhotosAdapterGrid.OnCallBack , ReceiptsAdapter.OnCallBack ,
        PersonalInfoNew.OnCallback , MemberFeaturesFragment.OnFragmentInteractionListener , MemberStatsFragment.OnFragmentInteractionListener,
        MemberStatsAdapter.OnCallback
{

    /**
     * Log tag built from the simple class name, so log lines from this screen are grouped under
     * MemberDetailsNew.
     */
    private static final String TAG =MemberDetailsNew.class.getSimpleName();
    /**
     * Name of the private SharedPreferences file whose P_P entry onCreate resets to an empty
     * string each time the screen is created.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";

    /**
     * Blocking loading dialog created in onCreate; getmembers and getReceipts dismiss it, as do
     * its own cancel button and the offline branches that leave the screen.
     */
    MaterialDialog progress = null;

    /**
     * Shared Gson instance that turns JSON values into text for the member's language and hobby
     * fields, and renders request bodies and replies for log output.
     */
    Gson gson = new Gson();

    /**
     * Pager adapter that builds the nine pages on demand and records each built fragment in the
     * matching field, so the activity can refresh it after a fetch.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;
    TabLayout tabLayout;
    /**
     * Tab items looked up in onCreate; the tab titles are changed later through tabLayout.getTabAt
     * rather than through these references.
     */
    TabItem tabItemBasic ,tabItemPersonal, tabItemFamily, tabVerification, tabItemDocument, tabItemReceipts , tabItemFeature, tabPreferences;

    /**
     * Member being shown, read from the intent extra id (0 when the extra is absent); it is the
     * memberId sent with most requests made from this screen.
     */
    private int memberId = 0;
    /**
     * Gender code copied from the last members/get reply; the options menu passes it to
     * AddSuccessStory together with memberName.
     */
    int memberGender = 0;
    /**
     * Intent extra memberOld; when it is 1, successful assign, verify, unverify and delete
     * requests also update the member's row in the local members table.
     */
    int memberOld = 0;
    /**
     * Display name rebuilt after each fetch from first, optional middle and last name joined by
     * two spaces, and passed to AddSuccessStory.
     */
    String memberName = "";
    List<Photos> photosList = new ArrayList<>();
    /**
     * Single Members object filled in place by every fetch and handed by reference to the page
     * fragments. getmembers only sets fields present in the reply, so a field that disappears from
     * a later reply keeps its earlier value.
     */
    Members members = new Members();
    /**
     * Builds the OkHttp calls used here: formSubmit for the JSON requests and fileUpload for the
     * photo upload; both are enqueued and answered on a background thread.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    int selectedNumber = -1;

    /**
     * Intent extra createdStory; when it is 1, onCreateOptionsMenu hides the create-success-story
     * menu item.
     */
    int createdStory = 0;
    /**
     * Menu passed to onCreateOptionsMenu, kept so its items stay reachable after the menu has been
     * built.
     */
    Menu verification;

    int resizeWidth = 1024;
    int resizeHeight = 1024;

    /**
     * Values stored by setFlag. A non-zero photoId makes uploadPhoto call photos/update for that
     * photo instead of photos/upload, and photoPlace is sent as the placement.
     */
    int photoFlag = 0;
    int photoId = 0;
    int photoPlace = 0;
    /**
     * Upload kind stored by setType. Above zero it is sent to the server and allows a free-aspect
     * crop; at zero or below the crop is fixed square and the documents page reloads after the
     * upload.
     */
    int type = 0;


    /**
     * Properties related to developer
     */
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";

    /**
     * Question and answer list, replaced by a new ArrayList at the start of every getmembers call
     * and filled from the response thread; the question page receives whichever instance exists
     * when the pager builds it.
     */
    List<Questions> questionsList;
    /**
     * Photo list for the member, likewise replaced at each fetch and given to
     * members.setImageUrlList when the reply contains photos.
     */
    List<Photos> list;

    /**
     * Developer preferences; an IS_DEVELOPER value of 1 makes openDonationDetails build the
     * receipt link on the local web base URL.
     */
    SharedPreferences devSharedPreferences;

    /**
     * Receipts for the member; getReceipts replaces it with a new list and fills it from its
     * response, and the donations page gets the instance current when it is built.
     */
    List<Receipts> receiptList = new ArrayList<>();

    /**
     * Preferences file named by PREF_NAME and its editor, opened in onCreate to reset the P_P
     * entry.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Background member sync, started after a successful verification so local data is refreshed
     * before the page refetches the member.
     */
    MembersSync membersSync;

    /**
     * Android creates activities through this public no-argument constructor; all setup happens in
     * onCreate.
     */
    public MemberDetailsNew() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first so the activity is fully set up before dialogs and views
        // are created.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // The loading dialog is shown before the layout is set. Back presses and outside taps do
        // not close it, so it stays up until the fetch chain, an offline branch or its cancel
        // button closes it; the button also leaves the screen.
        progress = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                .content("Fetching Member Info...")
                .progress(true, 0)
                .negativeText("cancel")
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .negativeColor(Color.RED)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismissing before leaving keeps the dialog from outliving the activity
                        // that is being closed.
                        progress.dismiss();
                        MemberDetailsNew.this.onBackPressed();
                    }
                })
                .show();

        // Any programmatic cancel() of the dialog is handled exactly like its cancel button:
        // dismiss, then leave.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progress.dismiss();
                MemberDetailsNew.this.onBackPressed();
            }
        });

        // The content view must be set before the findViewById calls below can find the toolbar,
        // pager and tabs.
        setContentView(R.layout.activity_member_new_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; pressing it reaches onOptionsItemSelected as android.R.id.home and
        // is treated as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Missing extras read as 0, so a launch without the id extra fetches memberId 0 and treats
        // the member as not old and without a story.
        memberId = intent.getIntExtra("id", 0);
        memberOld = intent.getIntExtra("memberOld", 0);
        createdStory = intent.getIntExtra("createdStory" ,0);
        Log.d(TAG, "onCreate:MEMID "+memberId);

        // Both preference files are private to the app; the developer file is only read, in
        // openDonationDetails.
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, Context.MODE_PRIVATE);

        // Sync helper bound to this activity as its context, used by verifyMember.
        membersSync = new MembersSync(this);

        // Resets the P_P entry to an empty string each time the screen is created; commit writes
        // it synchronously and apply then queues the same state.
        editor = sharedPreferences.edit();
        editor.putString("P_P", "");
        editor.commit();
        editor.apply();


        // Create the adapter that will return a fragment for each
        // section of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // Pages are not built here; the pager calls getItem when it first needs a page, which can
        // happen before the first fetch has filled members.
        mViewPager.setAdapter(mSectionsPagerAdapter);


        // Tab strip whose titles getmembers later marks with a leading * for unverified sections.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabItemBasic = (TabItem) findViewById(R.id.tabItem);
        tabItemPersonal = (TabItem) findViewById(R.id.tabItem2);
        tabItemFamily = (TabItem) findViewById(R.id.tabItem3);
        tabVerification = (TabItem) findViewById(R.id.verification);
        tabItemDocument = (TabItem) findViewById(R.id.documents);
        tabItemReceipts = (TabItem) findViewById(R.id.receipts);
        tabItemFeature = (TabItem) findViewById(R.id.feature);
        tabPreferences = (TabItem) findViewById(R.id.preferences);

        // The two listeners keep pager and tabs in step both ways: swiping moves the tab
        // indicator, and tapping a tab switches the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Starts on page 0, the personal info page.
        tabLayout.getTabAt(0).select();
        tabLayout.setTabTextColors(R.color.bg_gray, getResources().getColor(R.color.ms_black));
        // Black underline under the selected tab.
        tabLayout.setSelectedTabIndicatorColor(Color.BLACK);

        // Lets the window draw its own system-bar background and drops the translucent status bar;
        // any failure is only logged so it cannot stop the screen from opening.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Every resume, including the direct onResume calls made by the action callbacks after a
     * successful change, triggers a full refetch of the member, which in turn reloads the
     * receipts.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        getmembers();
        Log.d(TAG, "onResume:222222" + members.getMemberSubmittedChurchCountryCode());
        // Initialises Database on each resume; the local writes in the response callbacks go
        // through it.
        Database.initiate(this);
    }

    /**
     * References to the built pages, set by SectionsPagerAdapter.getItem; each stays null until
     * its page is built, which is why getmembers checks them before refreshing.
     */
    MemberBasicDetailsFragment memberBasicDetailsFragment;
    PersonalInfoNew personalInfoNew;
    MemberDonationsFragment memberDonationsFragment;
    MemberUploadPhoto memberUploadPhoto;
    MemberUploadDocument memberUploadDocument;
    MemberVerificationFragment memberVerificationFragment;
    MemberQuestionFragmentNew memberQuestionFragment;
    MemberFeaturesFragment memberFeaturesFragment;
    MemberStatsFragment memberStatsFragment;
    PreferencesFragment preferencesFragment;

    /**
     * Required by the fragment listener interfaces; no action is taken here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Assigns the pastor with the given id to this member by posting pastorId and memberId to
     * members/assignPastor. Nothing is sent when there is no network, and only a success status
     * gets a toast.
     */
    @Override
    public void connectToMember(int id) {
        JSONObject object = new JSONObject();
        if (CommonHelper.isNetworkAvailable(this)) {
            try {
                object.put("pastorId", id);
                object.put("memberId", memberId);
                // formSubmit builds the call and enqueue runs it asynchronously, reporting to the
                // callback below; an IOException from building it is caught by the outer catch.
                dbHelper.formSubmit(this, "members/assignPastor", object, "POST").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp callbacks run on a background thread, so toasts are posted to the
                        // main thread.
                        MemberDetailsNew.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A response body can be read only once; it is read fully to a string and
                        // then closed.
                        String jsonData = response.body().string();
                        response.body().close();
                        try {
                            JSONObject objectresponse = new JSONObject(jsonData);
                            // matches treats the literal as a regular expression over the whole
                            // status, so only the exact text success passes.
                            if (objectresponse.getString("status").matches("success")) {
                                if (memberOld == 1 ){
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("employeeSelectedPastorId", id);
                                    // Mirrors the new pastor into the local row for memberId; this
                                    // runs on the OkHttp thread.
                                    Database.exeUpdateQuery("members", contentValues, "id="+memberId);
                                }
                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "run: empl:"+id);
                                        Toasty.success(MemberDetailsNew.this, "Member Updated", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // An unparsable reply is only logged; the user sees no message.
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
    }

    /**
     * Marks one verification section of the member as verified after the user confirms. verify is
     * the endpoint path supplied by the calling page, and tab selects which local flag to set when
     * memberOld is 1.
     */
    @Override
    public void verifyMember(final String verify, final int tab) {
        new MaterialDialog.Builder(MemberDetailsNew.this)
                .content("Are you sure you want to Verify this User?")
                .positiveColor(getResources().getColor(android.R.color.holo_red_light))
                .positiveText("Verify User")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Non-cancelable progress dialog that stays until the request fails, the
                        // server reports an error, or the handler run after the background sync
                        // closes it.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                                .content("Verifying user...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("memberId", memberId);
                            // verify is sent as 1 in every case; this method only verifies, and
                            // unverifying goes through unverifyMember.
                            object.put("verify", 1);

                            // The request goes to the path passed in as verify, so each calling
                            // page chooses its own endpoint.
                            dbHelper.formSubmit(MemberDetailsNew.this, verify, object, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // Reading and closing the body inside the try lets an
                                        // IOException from the read be logged instead of
                                        // propagating.
                                        String jsonData = response.body().string();
                                        response.body().close();
                                        Log.d(TAG, jsonData);
                                        final JSONObject jsonObj = new JSONObject(jsonData);
                                        if (jsonObj.getString("status").matches("success")) {
                                            Log.d(TAG, "onResponse: " + members.getId());
                                            Log.d(TAG, "onResponse: " + jsonObj.toString());
                                            // The local columns are updated only for members
                                            // launched with memberOld 1.
                                            if (memberOld == 1) {
                                                ContentValues contentValues = new ContentValues();
                                                // tab picks the column: 1 isBasicInfoVerified, 2
                                                // isPhotosVerified, 4 isPastorVerified, 5
                                                // isAnswersVerified. For example, tab 2 writes
                                                // isPhotosVerified = 1; any other tab value leaves
                                                // contentValues empty.
                                                if (tab == 4) {
                                                    Log.d(TAG, "onResponse: 4");
                                                    contentValues.put("isPastorVerified", 1);

                                                } else if (tab == 1) {
                                                    Log.d(TAG, "onResponse: 1");
                                                    contentValues.put("isBasicInfoVerified", 1);

                                                } else if (tab == 2) {
                                                    Log.d(TAG, "onResponse: 2");
                                                    contentValues.put("isPhotosVerified", 1);

                                                } else if (tab == 5) {
                                                    Log.d(TAG, "onResponse: 5");
                                                    contentValues.put("isAnswersVerified", 1);

                                                }
                                                // The row is addressed by members.getId() from the
                                                // last fetch rather than by the memberId extra.
                                                Database.exeUpdateQuery("members", contentValues, "id= " + members.getId());

                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // The background sync and the refetch that follows
                                                    // are started only when the device is online at this
                                                    // point.
                                                    if (CommonHelper.isNetworkAvailable(MemberDetailsNew.this)) {

                                                        // Handler bound to the main looper, so handleMessage
                                                        // runs on the UI thread; a message delivered to it
                                                        // refetches the member and closes the progress
                                                        // dialog.
                                                        final Handler defaultHandler = new Handler(Looper.getMainLooper()) {
                                                            @Override
                                                            public void handleMessage(Message inputMessage) {
                                                                onResume();
                                                                addLocationDialog.dismiss();
                                                            }
                                                        };
                                                        // The sync is handed to BackgroundService along with
                                                        // the handler, so getMembers is not run inside this
                                                        // UI runnable.
                                                        BackgroundService.execute(new Runnable() {
                                                            public void run() {

                                                                membersSync.getMembers(defaultHandler, 0);

                                                            }

                                                        });

                                                    }
                                                    // The success toast appears at once, before the sync
                                                    // and the refetch have finished.
                                                    Toasty.success(MemberDetailsNew.this, "User Verified", Toast.LENGTH_LONG).show();
                                                }
                                            });

                                        } else {
                                            // On a non-success status, the progress dialog is
                                            // closed and the server's error text from the error
                                            // key is shown.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addLocationDialog.dismiss();
                                                        CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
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
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .negativeText("No")
                .negativeColor(getResources().getColor(android.R.color.black))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // No action is needed; MaterialDialog closes itself after a button press by
                    // default.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })

                .show();

    }

    /**
     * Asks the server to send the verification email for memberId through
     * members/sendVerificationEmail. The request is enqueued without a network check, so an
     * offline device ends in onFailure and the connect warning.
     */
    @Override
    public void verifyEmail() {
        Log.d(TAG, "coming in++");
        JSONObject object = new JSONObject();
        try {
            object.put("memberId", memberId);
            dbHelper.formSubmit(MemberDetailsNew.this, "members/sendVerificationEmail", object, "POST").enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The raw reply is logged before the body is closed, then parsed for its
                    // status.
                    String jsonData = response.body().string();
                    Log.d(TAG, "onResponse: VERIFY EMAIL : " + jsonData);
                    response.body().close();
                    try {
                        final JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.getString("status").matches("success")) {
                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Success is reported with a warning-styled toast.
                                    Toasty.warning(MemberDetailsNew.this, "Email sent successfully.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObject.toString());
                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Failure statuses show the server's error text; a reply
                                        // without an error key is only logged.
                                        CommonHelper.showError(MemberDetailsNew.this, jsonObject.getString("error"));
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
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the member from members/get and rebuilds the screen's data from the reply. The UI
     * work at the end runs on the main thread and starts getReceipts. Without a network, it warns,
     * closes the loading dialog and leaves the screen.
     */
    public void getmembers() {
        JSONObject object = new JSONObject();

        // Fresh lists are made before the request is sent, so the response fills new lists instead
        // of appending to the previous fetch's entries.
        questionsList = new ArrayList<>();
        list = new ArrayList<>();

        try {
            // The network check comes first; the offline branch at the end backs out of the
            // screen.
            if (CommonHelper.isNetworkAvailable(MemberDetailsNew.this)) {
                object.put("memberId", memberId);
                Log.d(TAG, "getmembers: " + memberId);
                // Sent as a GET carrying only memberId.
                dbHelper.formSubmit(MemberDetailsNew.this, "members/get", object, "GET").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        MemberDetailsNew.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonData = response.body().string();
                        Log.d(TAG, "onResponse: MEMDATA : " + jsonData);
                        response.body().close();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // Only the success and failure statuses are handled; any other status
                            // leaves the screen and the loading dialog as they are.
                            if (jsonObject.getString("status").matches("success")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Log.d(TAG, "onResponse: DATA===>" + data.toString());

                                // id is read unconditionally; if it is missing, getInt throws, the
                                // rest of the parse is skipped and the final catch only logs.
                                members.setId(data.getInt("id"));
                                // String fields follow one pattern: the key must exist, not be
                                // JSON null and not be empty before the setter runs. For example,
                                // salutation = "" leaves the salutation from the previous fetch in
                                // place.
                                if (data.has("salutation") && !data.isNull("salutation") && !data.getString("salutation").equals("") && data.getString("salutation")!= null){
                                    members.setSalutation(data.getString("salutation"));
                                }

                                Log.d("debugsal", "" +data.getString("salutation"));

                                if (data.has("firstName") && !data.isNull("firstName") && !data.getString("firstName").equals("") && data.getString("firstName")!= null){
                                    members.setFirstName(data.getString("firstName"));
                                }
                                if (data.has("middleName") && !data.isNull("middleName") && !data.getString("middleName").equals("") && data.getString("middleName")!= null){
                                    members.setMiddleName(data.getString("middleName"));
                                }
                                if (data.has("lastName") && !data.isNull("lastName") && !data.getString("lastName").equals("") && data.getString("lastName")!= null){
                                    members.setLastName(data.getString("lastName"));
                                }
                                if (data.has("countryCode") && !data.isNull("countryCode") && !data.getString("countryCode").equals("") && data.getString("countryCode")!= null){
                                    Log.d(TAG, "onResponse:COUNTRYCODE"+data.getString("countryCode"));
                                    // The mobile country code is logged before and after it is
                                    // stored on the member.
                                    members.setCountryCodeMobile(data.getString("countryCode"));
                                    Log.d(TAG, "onResponse:COUNTRYCODE 1 "+members.getCountryCodeMobile());
                                }
                                // Integer fields need only be present and non-null; org.json
                                // getInt also accepts numeric strings such as "2". Gender is also
                                // copied into memberGender for the success-story screen.
                                if (data.has("gender") && !data.isNull("gender")){
                                    members.setGender(data.getInt("gender"));
                                    memberGender = data.getInt("gender");
                                    Log.d("MemberGender" ,"gnder"+ memberGender);
                                }
                                if (data.has("jodiPlanId") && !data.isNull("jodiPlanId")){
                                    members.setJodiPlanId(data.getInt("jodiPlanId"));
                                }
                                if (data.has("dateOfBirth") && !data.isNull("dateOfBirth") && !data.getString("dateOfBirth").equals("") && data.getString("dateOfBirth")!= null){
                                    members.setDateofBirth(data.getString("dateOfBirth"));
                                }
                                if (data.has("subscriptionEndDate") && !data.isNull("subscriptionEndDate") && !data.getString("subscriptionEndDate").equals("") && data.getString("subscriptionEndDate")!= null){
                                    members.setPlanExpireOn(data.getString("subscriptionEndDate"));
                                }

                                if (data.has("college") && !data.isNull("college") && !data.getString("college").equals("") && data.getString("college")!= null){
                                    members.setCollege(data.getString("college"));
                                }
                                // collegeId must be non-empty as text but is stored as an int; a
                                // non-numeric value makes getInt throw and ends the parse.
                                if (data.has("collegeId") && !data.isNull("collegeId") && !data.getString("collegeId").equals("") && data.getString("collegeId")!= null){
                                    members.setCollegeId(data.getInt("collegeId"));
                                }
                                if (data.has("collegeIdLabel") && !data.isNull("collegeIdLabel") && !data.getString("collegeIdLabel").equals("") && data.getString("collegeIdLabel")!= null){
                                    members.setCollegeLable(data.getString("collegeIdLabel"));
                                }
                                if (data.has("tmpCollegeIdLabel") && !data.isNull("tmpCollegeIdLabel") && !data.getString("tmpCollegeIdLabel").equals("") && data.getString("tmpCollegeIdLabel")!= null){
                                    members.setCollegeLableTmp(data.getString("tmpCollegeIdLabel"));
                                }
                                if (data.has("maritalStatus") && !data.isNull("maritalStatus")){
                                    members.setMaritalStatus(data.getInt("maritalStatus"));
                                }
                                // Count fields are stored as strings: a reply value of 2 becomes
                                // "2".
                                if (data.has("noOfChildren") && !data.isNull("noOfChildren") ){
                                    members.setNoOfChildren(""+ data.getInt("noOfChildren"));
                                }
                                if (data.has("childrenLivingStatus") && !data.isNull("childrenLivingStatus")){
                                    members.setChildrenLivingStatus(""+ data.getInt("childrenLivingStatus"));
                                }
                                if (data.has("motherTongue") && !data.isNull("motherTongue")){
                                    members.setMotherTongue(data.getInt("motherTongue"));
                                }
                                if (data.has("denomination") && !data.isNull("denomination")){
                                    members.setDenomination(data.getInt("denomination"));
                                }
                                // Unlike most fields, an explicit null subCaste resets the stored
                                // value to 0; an absent key leaves it unchanged.
                                if (data.has("subCaste") ) {
                                    if (!data.isNull("subCaste") ){
                                        members.setSubCast(data.getInt("subCaste"));
                                    }else{
                                        members.setSubCast(0);
                                    }
                                }
                                if (data.has("profileCreatedBy") && !data.isNull("profileCreatedBy") ){
                                    members.setProfileCreatedBy(""+ data.getInt("profileCreatedBy"));
                                }
                                if (data.has("referenceBy") && !data.isNull("referenceBy") ){
                                    members.setReferenceBy(""+ data.getInt("referenceBy"));
                                }
                                if (data.has("phoneNumber") && !data.isNull("phoneNumber") && !data.getString("phoneNumber").equals("") && data.getString("phoneNumber")!= null){
                                    members.setMemberMobileNumber(data.getString("phoneNumber"));
                                }
                                if (data.has("email") && !data.isNull("email") && !data.getString("email").equals("") && data.getString("email")!= null){
                                    members.setMemberEmail(data.getString("email"));
                                }
                                // A null isEmailVerified keeps the earlier value, and only the
                                // logging line below runs.
                                if (data.has("isEmailVerified") ){
                                    if (!data.isNull("isEmailVerified") ){
                                        members.setIsEmailVerified(data.getInt("isEmailVerified"));
                                        Log.d(TAG, "onResponse: VERIFY "+data.getInt("isEmailVerified"));
                                    }
                                    Log.d(TAG, "onResponse: VERIFY "+members.getIsEmailVerified());
                                }
                                if (data.has("height") && !data.isNull("height") ){
                                    members.setHeight(data.getInt("height"));
                                }
                                if (data.has("weight") && !data.isNull("weight") ){
                                    members.setWeight(data.getInt("weight"));
                                }
                                if (data.has("bodyType") && !data.isNull("bodyType") ){
                                    members.setBodyType(data.getInt("bodyType"));
                                }
                                if (data.has("skinTone") && !data.isNull("skinTone") ){
                                    members.setSkinTone(data.getInt("skinTone"));
                                }
                                if (data.has("anyDisability") && !data.isNull("anyDisability") ){
                                    members.setDisability(data.getInt("anyDisability"));
                                }
                                if (data.has("bloodGroup") && !data.isNull("bloodGroup") ){
                                    members.setBloodGroup(data.getInt("bloodGroup"));
                                }
                                if (data.has("noOfSiblingsBrother") && !data.isNull("noOfSiblingsBrother") ){
                                    members.setNoOfSiblingsBrother(""+ data.getInt("noOfSiblingsBrother"));
                                }
                                if (data.has("noOfSiblingsSister") && !data.isNull("noOfSiblingsSister") ){
                                    members.setNoOfSiblingsSister(""+ data.getInt("noOfSiblingsSister"));
                                }
                                if (data.has("familyType") && !data.isNull("familyType") ){
                                    members.setFamilyType(data.getInt("familyType"));
                                }
                                if (data.has("familyValues") && !data.isNull("familyValues") ){
                                    members.setFamilyValue(data.getInt("familyValues"));
                                }
                                if (data.has("fatherStatus") && !data.isNull("fatherStatus") ){
                                    members.setFatherStatus(data.getInt("fatherStatus"));
                                }
                                if (data.has("motherStatus") && !data.isNull("motherStatus") ){
                                    members.setMotherStatus(data.getInt("motherStatus"));
                                }
                                if (data.has("religiousValues") && !data.isNull("religiousValues") ){
                                    members.setReligiousValues(data.getInt("religiousValues"));
                                }
                                if (data.has("education") && !data.isNull("education") ){
                                    members.setEducationdtls(data.getInt("education"));
                                }
                                if (data.has("occupation") && !data.isNull("occupation") ){
                                    members.setOccupation(data.getInt("occupation"));
                                }
                                if (data.has("annualIncome") && !data.isNull("annualIncome") ){
                                    members.setAnnualIncome(data.getInt("annualIncome"));
                                }
                                // familyIncome follows the subCaste rule: null resets it to 0, and
                                // an absent key keeps the old value.
                                if (data.has("familyIncome") ) {
                                    if (!data.isNull("familyIncome") ){
                                        members.setFamilyIncome(data.getInt("familyIncome"));
                                        Log.d(TAG, "onResponse:INCOME "+members.getFamilyIncome());
                                    }else{
                                        members.setFamilyIncome(0);
                                    }

                                }
                                // The tmp copy of family income is set only when present and
                                // non-null, without the reset to 0.
                                if (data.has("tmpFamilyIncome") && !data.isNull("tmpFamilyIncome") ) {
                                        members.setFamilyIncomeTmp(data.getInt("tmpFamilyIncome"));
                                        Log.d(TAG, "onResponse:INCOME "+members.getFamilyIncomeTmp());
                                }
                                // Coordinates are stored as text built from getDouble, so a reply
                                // value of 12 is stored as "12.0" and 12.5 as "12.5".
                                if (data.has("familyLocationLat") && !data.isNull("familyLocationLat") ){
                                    members.setFamilyLocationLat(""+data.getDouble("familyLocationLat"));
                                }
                                if (data.has("familyLocationLon") && !data.isNull("familyLocationLon") ){
                                    members.setFamilyLocationLon(""+data.getDouble("familyLocationLon"));
                                }
                                if (data.has("familyLocationName") && !data.isNull("familyLocationName") && !data.getString("familyLocationName").equals("") && data.getString("familyLocationName")!= null){
                                    members.setFamilyLocationName(data.getString("familyLocationName"));
                                }
                                if (data.has("familyLocationGPlace") && !data.isNull("familyLocationGPlace") && !data.getString("familyLocationGPlace").equals("") && data.getString("familyLocationGPlace") != null){
                                    members.setFamilyLocationPlace(data.getString("familyLocationGPlace"));
                                }

                                // The member-submitted pastor and church fields follow the string
                                // pattern and reach the verification page through the shared
                                // members object.
                                if (data.has("memberSubmittedPastorName") && !data.isNull("memberSubmittedPastorName") && !data.getString("memberSubmittedPastorName").equals("") && data.getString("memberSubmittedPastorName") != null){
                                    members.setMemberSubmittedPastorName(data.getString("memberSubmittedPastorName"));
                                }
                                if (data.has("memberSubmittedChurchName") && !data.isNull("memberSubmittedChurchName") && !data.getString("memberSubmittedChurchName").equals("") && data.getString("memberSubmittedChurchName") != null){
                                    members.setMemberSubmittedChurchName(data.getString("memberSubmittedChurchName"));
                                }
                                if (data.has("memberSubmittedChurchLocation") && !data.isNull("memberSubmittedChurchLocation") && !data.getString("memberSubmittedChurchLocation").equals("") && data.getString("memberSubmittedChurchLocation") != null){
                                    members.setMemberSubmittedChurchLocation(data.getString("memberSubmittedChurchLocation"));
                                }

                                if (data.has("memberSubmittedChurchCountryCode") && !data.isNull("memberSubmittedChurchCountryCode") && !data.getString("memberSubmittedChurchCountryCode").equals("") && data.getString("memberSubmittedChurchCountryCode") != null){
                                    members.setMemberSubmittedChurchCountryCode(data.getString("memberSubmittedChurchCountryCode"));
                                    Log.d(TAG, "onResponse:CHURCHCODE"+ members.getMemberSubmittedChurchCountryCode());
                                }

                                if (data.has("memberSubmittedChurchPhNumber") && !data.isNull("memberSubmittedChurchPhNumber") && !data.getString("memberSubmittedChurchPhNumber").equals("") && data.getString("memberSubmittedChurchPhNumber") != null){
                                    members.setMemberSubmittedChurchPhone(data.getString("memberSubmittedChurchPhNumber"));
                                }

                                // pastorId is checked as text and stored as an int through getInt.
                                if (data.has("pastorId") && !data.isNull("pastorId") && !data.getString("pastorId").equals("") && data.getString("pastorId") != null){
                                    members.setEmployeeSelectedPastorId(data.getInt("pastorId"));
                                }

                                if (data.has("nativePlaceLat") && !data.isNull("nativePlaceLat") ){
                                    members.setNativePlaceLat(""+data.getDouble("nativePlaceLat"));
                                }
                                if (data.has("nativePlaceLon") && !data.isNull("nativePlaceLon") ){
                                    members.setNativePlaceLon(""+data.getDouble("nativePlaceLon"));
                                }
                                if (data.has("nativePlaceName") && !data.isNull("nativePlaceName") && !data.getString("nativePlaceName").equals("") && data.getString("nativePlaceName")!= null){
                                    members.setNativePlaceName(data.getString("nativePlaceName"));
                                }
                                if (data.has("nativePlaceGPlace") && !data.isNull("nativePlaceGPlace") && !data.getString("nativePlaceGPlace").equals("") && data.getString("nativePlaceGPlace") != null){
                                    members.setNativePlace(data.getString("nativePlaceGPlace"));
                                }
                                if (data.has("locationLat") && !data.isNull("locationLat") ){
                                    members.setLocationLat(""+data.getDouble("locationLat"));
                                }
                                if (data.has("locationLon") && !data.isNull("locationLon") ){
                                    members.setLocationLon(""+data.getDouble("locationLon"));
                                }
                                if (data.has("locationName") && !data.isNull("locationName") && !data.getString("locationName").equals("") && data.getString("locationName")!= null){
                                    members.setLocationName(data.getString("locationName"));
                                }
                                if (data.has("locationGPlace") && !data.isNull("locationGPlace") && !data.getString("locationGPlace").equals("") && data.getString("locationGPlace") != null){
                                    members.setLocationPlace(data.getString("locationGPlace"));
                                }
                                // Pin and landmark are stored as text, so leading zeros in a pin
                                // are kept.
                                if (data.has("currentPin") && !data.isNull("currentPin") && !data.getString("currentPin").equals("") && data.getString("currentPin") != null){
                                    members.setPinZipCode(data.getString("currentPin"));
                                }
                                if (data.has("currentLandmark") && !data.isNull("currentLandmark") && !data.getString("currentLandmark").equals("") && data.getString("currentLandmark") != null){
                                    members.setFlatBuildingNo(data.getString("currentLandmark"));
                                }

                                // Diet, drink and smoke codes are stored as ints when present and
                                // non-null.
                                if (data.has("diet") && !data.isNull("diet")){
                                    members.setDiet(data.getInt("diet"));
                                }
                                if (data.has("drink") && !data.isNull("drink") ){
                                    members.setDrink(data.getInt("drink"));
                                }
                                if (data.has("smoke") && !data.isNull("smoke") ){
                                    members.setSmoking(data.getInt("smoke"));
                                }
                                // The language and hobby values must be JSON objects; an array or
                                // null makes getJSONObject throw, which this try catches so the
                                // parse continues. Gson turns each object into text for the
                                // member.
                                try
                                {
                                    if (data.has("languagesKnownArray")){
                                        String knownValue = gson.toJson(data.getJSONObject("languagesKnownArray"));
                                        members.setLanguagesKnownValue(""+knownValue);
                                    }
                                    if (data.has("hobbiesArray")){
                                        String knownValue = gson.toJson(data.getJSONObject("hobbiesArray"));
                                        members.setHobbiesValue(""+knownValue);
                                    }
                                    Log.d(TAG, "onResponse:HOBBIES "+members.getLanguagesKnownValue());
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // Same conversion for the tmp-prefixed copies, in a separate try
                                // so a failure here does not affect the block above.
                                try{
                                    if (data.has("tmpLanguagesKnownArray")){
                                        String knownValue = gson.toJson(data.getJSONObject("tmpLanguagesKnownArray"));
                                        members.setLanguagesKnownValueTmp(""+knownValue);
                                    }
                                    if (data.has("tmpHobbiesArray")){
                                        String knownValue = gson.toJson(data.getJSONObject("tmpHobbiesArray"));
                                        members.setHobbiesValueTmp(""+knownValue);
                                    }
                                    Log.d(TAG, "onResponse:HOBBIES "+members.getHobbiesValueTmp());
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // aboutMe is stored verbatim when non-empty.
                                if (data.has("aboutMe") && !data.isNull("aboutMe") && !data.getString("aboutMe").equals("") && data.getString("aboutMe") != null){
                                    members.setAboutMe(data.getString("aboutMe"));
                                }
                                // Verification flags: a missing, null or empty flag keeps the
                                // previous value, so a verification shows here only after the
                                // server reports it.
                                if (data.has("isPastorVerified") && !data.isNull("isPastorVerified") && !data.getString("isPastorVerified").equals("") && data.getString("isPastorVerified") != null){
                                    members.setIsPastorVerified(data.getInt("isPastorVerified"));
                                }
                                if (data.has("isPhotosVerified") && !data.isNull("isPhotosVerified") && !data.getString("isPhotosVerified").equals("") && data.getString("isPhotosVerified") != null){
                                    members.setIsPhotosVerified(data.getInt("isPhotosVerified"));
                                }
                                if (data.has("isBasicInfoVerified") && !data.isNull("isBasicInfoVerified") && !data.getString("isBasicInfoVerified").equals("") && data.getString("isBasicInfoVerified") != null){
                                    members.setIsBasicInfoVerified(data.getInt("isBasicInfoVerified"));
                                }
                                if (data.has("isAnswersVerified") && !data.isNull("isAnswersVerified") && !data.getString("isAnswersVerified").equals("") && data.getString("isAnswersVerified") != null){
                                    members.setIsAnswersVerified(data.getInt("isAnswersVerified"));
                                }
                                if (data.has("verifiedTime") && !data.isNull("verifiedTime") && !data.getString("verifiedTime").equals("") && data.getString("verifiedTime") != null){
                                    members.setVerifiedTime(data.getString("verifiedTime"));
                                }
                                // OTP fields are stored as text exactly as received.
                                if (data.has("otp") && !data.isNull("otp") && !data.getString("otp").equals("") && data.getString("otp") != null){
                                    members.setOtp(data.getString("otp"));
                                }
                                if (data.has("otpTime") && !data.isNull("otpTime") && !data.getString("otpTime").equals("") && data.getString("otpTime") != null){
                                    members.setOtpTime(data.getString("otpTime"));
                                }
                                if (data.has("otpAttempts") && !data.isNull("otpAttempts") && !data.getString("otpAttempts").equals("") && data.getString("otpAttempts") != null){
                                    members.setOtpAttempts(data.getString("otpAttempts"));
                                }
                                // Birth place name and its detail text are stored separately, each
                                // under the non-empty string rule.
                                if (data.has("birthPlace") && !data.isNull("birthPlace") && !data.getString("birthPlace").equals("") && data.getString("birthPlace") != null){
                                    members.setBirthLocationName(data.getString("birthPlace"));
                                }
                                if (data.has("birthPlaceInfo") && !data.isNull("birthPlaceInfo") && !data.getString("birthPlaceInfo").equals("") && data.getString("birthPlaceInfo") != null){
                                    members.setBirthLocationPlace(data.getString("birthPlaceInfo"));
                                }
                                if (data.has("tempBirthTime") && !data.isNull("tempBirthTime") && !data.getString("tempBirthTime").equals("") && data.getString("tempBirthTime")!= null){
                                    members.setBirthTimeTmp(data.getString("tempBirthTime"));
                                }

                                if (data.has("tempBirthPlace") && !data.isNull("tempBirthPlace") && !data.getString("tempBirthPlace").equals("") && data.getString("tempBirthPlace") != null){
                                    members.setBirthLocationNameTmp(data.getString("tempBirthPlace"));
                                }
                                if (data.has("tempBirthPlaceInfo") && !data.isNull("tempBirthPlaceInfo") && !data.getString("tempBirthPlaceInfo").equals("") && data.getString("tempBirthPlaceInfo") != null){
                                    members.setBirthLocationPlaceTmp(data.getString("tempBirthPlaceInfo"));
                                }
                                // Each photo entry needs id and url; a missing one throws and ends
                                // the whole parse. isApproved and type are set only when not null.
                                if (data.has("photos") && !data.isNull("photos") ){
                                    JSONArray photos = data.getJSONArray("photos");
                                    for (int i=0;i<photos.length();i++)
                                    {
                                        JSONObject object1  = (JSONObject) photos.get(i);
                                        Photos photos1 = new Photos();
                                        photos1.setId(object1.getInt("id"));
                                        if (!object1.isNull("isApproved") ){
                                            photos1.setIsApproved(object1.getInt("isApproved"));
                                        }
                                        if (!object1.isNull("type")){
                                            photos1.setType(object1.getInt("type"));
                                        }
                                        photos1.setUrl(object1.getString("url"));
                                        // memId comes from the id parsed at the top of this reply.
                                        photos1.setMemId(members.getId());
                                        // Placement defaults to 0 and is replaced when the entry
                                        // has a non-null placement; its own try keeps a bad
                                        // placement from dropping the photo.
                                        photos1.setPlacement(0);
                                        try
                                        {
                                            if (object1.has("placement") && !object1.isNull("placement"))
                                            {
                                                photos1.setPlacement(
                                                        object1.getInt("placement")
                                                );
                                            }
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // Photos are added in the order the server lists them.
                                        list.add(photos1);
                                    }
                                    // When the reply has no photos key, the member keeps its
                                    // earlier image list.
                                    members.setImageUrlList(list);
                                }
                                // Audit fields: ids are stored as ints and timestamps as text
                                // exactly as received.
                                if (data.has("updatedBy") && !data.isNull("updatedBy") ){
                                    members.setUpdatedBy(data.getInt("updatedBy"));
                                }
                                if (data.has("createdOn") && !data.isNull("createdOn") && !data.getString("createdOn").equals("") && data.getString("createdOn")!= null){
                                    members.setCreatedAt(data.getString("createdOn"));
                                }
                                if (data.has("updatedOn") && !data.isNull("updatedOn") && !data.getString("updatedOn").equals("") && data.getString("updatedOn")!= null){
                                    members.setUpdatedAt(data.getString("updatedOn"));
                                }
                                if (data.has("archivedBy") && !data.isNull("archivedBy") ){
                                    members.setArchivedBy(data.getInt("archivedBy"));
                                }
                                if (data.has("archivedOn") && !data.isNull("archivedOn") && !data.getString("archivedOn").equals("") && data.getString("archivedOn")!= null){
                                    members.setArchivedAt(data.getString("archivedOn"));
                                }
                                if (data.has("isArchived") && !data.isNull("isArchived") ){
                                    members.setArchived(data.getInt("isArchived"));
                                }

                                // The tmp-prefixed keys fill the Tmp setters, a second copy of
                                // each profile field, under the same presence rules as the plain
                                // fields.
                                if (data.has("tmpSalutation") && !data.isNull("tmpSalutation") && !data.getString("tmpSalutation").equals("") && data.getString("tmpSalutation")!= null){
                                    members.setSalutationTmp(data.getString("tmpSalutation"));
                                }

                                Log.d("debugsal", "" +data.getString("salutation"));

                                if (data.has("tmpFirstName") && !data.isNull("tmpFirstName") && !data.getString("tmpFirstName").equals("") && data.getString("tmpFirstName")!= null){
                                    members.setFirstNameTmp(data.getString("tmpFirstName"));
                                }
                                if (data.has("tmpMiddleName") && !data.isNull("tmpMiddleName") && !data.getString("tmpMiddleName").equals("") && data.getString("tmpMiddleName")!= null){
                                    members.setMiddleNameTmp(data.getString("tmpMiddleName"));
                                }
                                if (data.has("tmpLastName") && !data.isNull("tmpLastName") && !data.getString("tmpLastName").equals("") && data.getString("tmpLastName")!= null){
                                    members.setLastNameTmp(data.getString("tmpLastName"));
                                }
                                if (data.has("tmpCountryCode") && !data.isNull("tmpCountryCode") && !data.getString("tmpCountryCode").equals("") && data.getString("tmpCountryCode")!= null){
                                    members.setCountryCodeMobileTmp(data.getString("tmpCountryCode"));
                                }
                                // tmpGender is stored on the member only; memberGender keeps
                                // following the plain gender field.
                                if (data.has("tmpGender") && !data.isNull("tmpGender") ){
                                    members.setGenderTmp(data.getInt("tmpGender"));
                                }
                                if (data.has("tmpDateOfBirth") && !data.isNull("tmpDateOfBirth") && !data.getString("tmpDateOfBirth").equals("") && data.getString("tmpDateOfBirth")!= null){
                                    members.setDateofBirthTmp(data.getString("tmpDateOfBirth"));
                                }

                                if (data.has("tmpCollege") && !data.isNull("tmpCollege") && !data.getString("tmpCollege").equals("") && data.getString("tmpCollege")!= null){
                                    members.setCollegeTmp(data.getString("tmpCollege"));
                                }

                                if (data.has("tmpMaritalStatus") && !data.isNull("tmpMaritalStatus") ){
                                    members.setMaritalStatusTmp(data.getInt("tmpMaritalStatus"));
                                }
                                if (data.has("tmpNoOfChildren") && !data.isNull("tmpNoOfChildren") ){
                                    members.setNoOfChildrenTmp(""+ data.getInt("tmpNoOfChildren"));
                                }
                                if (data.has("tmpChildrenLivingStatus") && !data.isNull("tmpChildrenLivingStatus")){
                                    Log.d(TAG, "tmpChildrenLivingStatus:CHILD"+data.getInt("tmpChildrenLivingStatus"));
                                    members.setChildrenLivingStatusTmp(""+ data.getInt("tmpChildrenLivingStatus"));
                                }

                                if (data.has("tmpMotherTongue") && !data.isNull("tmpMotherTongue") ){
                                    members.setMotherTongueTmp(data.getInt("tmpMotherTongue"));
                                }
                                if (data.has("tmpDenomination") && !data.isNull("tmpDenomination") ){
                                    members.setDenominationTmp(data.getInt("tmpDenomination"));
                                }

                                // Unlike subCaste, a null tmpSubCaste keeps the earlier value.
                                if (data.has("tmpSubCaste") && !data.isNull("tmpSubCaste") ){
                                    members.setSubCastTmp(data.getInt("tmpSubCaste"));
                                }
                                if (data.has("tmpProfileCreatedBy") && !data.isNull("tmpProfileCreatedBy") ){
                                    members.setProfileCreatedByTmp(""+ data.getInt("tmpProfileCreatedBy"));
                                }
                                if (data.has("tmpReferenceBy") && !data.isNull("tmpReferenceBy") ){
                                    members.setReferenceByTmp(""+ data.getInt("tmpReferenceBy"));
                                }
                                if (data.has("tmpPhoneNumber") && !data.isNull("tmpPhoneNumber") && !data.getString("tmpPhoneNumber").equals("") && data.getString("tmpPhoneNumber")!= null){
                                    members.setMemberMobileNumberTmp(data.getString("tmpPhoneNumber"));
                                }
                                if (data.has("tmpEmail") && !data.isNull("tmpEmail") && !data.getString("tmpEmail").equals("") && data.getString("tmpEmail")!= null){
                                    members.setMemberEmailTmp(data.getString("tmpEmail"));
                                }
                                if (data.has("tmpHeight") && !data.isNull("tmpHeight") ){
                                    members.setHeightTmp(data.getInt("tmpHeight"));
                                }
                                if (data.has("tmpWeight") && !data.isNull("tmpWeight") ){
                                    members.setWeightTmp(data.getInt("tmpWeight"));
                                }
                                if (data.has("tmpBodyType") && !data.isNull("tmpBodyType") ){
                                    members.setBodyTypeTmp(data.getInt("tmpBodyType"));
                                }
                                if (data.has("tmpSkinTone") && !data.isNull("tmpSkinTone") ){
                                    members.setSkinToneTmp(data.getInt("tmpSkinTone"));
                                }
                                if (data.has("tmpAnyDisability") && !data.isNull("tmpAnyDisability") ){
                                    members.setDisabilityTmp(data.getInt("tmpAnyDisability"));
                                }
                                if (data.has("tmpBloodGroup") && !data.isNull("tmpBloodGroup") ){
                                    members.setBloodGroupTmp(data.getInt("tmpBloodGroup"));
                                }
                                if (data.has("tmpNoOfSiblingsBrother") && !data.isNull("tmpNoOfSiblingsBrother") ){
                                    members.setNoOfSiblingsBrotherTmp(""+ data.getInt("tmpNoOfSiblingsBrother"));
                                }
                                if (data.has("tmpNoOfSiblingsSister") && !data.isNull("tmpNoOfSiblingsSister") ){
                                    members.setNoOfSiblingsSisterTmp(""+ data.getInt("tmpNoOfSiblingsSister"));
                                }
                                if (data.has("tmpFamilyType") && !data.isNull("tmpFamilyType") ){
                                    members.setFamilyTypeTmp(data.getInt("tmpFamilyType"));
                                }
                                if (data.has("tmpFamilyValues") && !data.isNull("tmpFamilyValues") ){
                                    members.setFamilyValueTmp(data.getInt("tmpFamilyValues"));
                                }
                                if (data.has("tmpFatherStatus") && !data.isNull("tmpFatherStatus") ){
                                    members.setFatherStatusTmp(data.getInt("tmpFatherStatus"));
                                }
                                if (data.has("tmpMotherStatus") && !data.isNull("tmpMotherStatus") ){
                                    members.setMotherStatusTmp(data.getInt("tmpMotherStatus"));
                                }
                                if (data.has("tmpReligiousValues") && !data.isNull("tmpReligiousValues") ){
                                    members.setReligiousValuesTmp(data.getInt("tmpReligiousValues"));
                                }
                                if (data.has("tmpEducation") && !data.isNull("tmpEducation") ){
                                    members.setEducationdtlsTmp(data.getInt("tmpEducation"));
                                }
                                if (data.has("tmpOccupation") && !data.isNull("tmpOccupation") ){
                                    members.setOccupationTmp(data.getInt("tmpOccupation"));
                                }
                                if (data.has("tmpAnnualIncome") && !data.isNull("tmpAnnualIncome") ){
                                    members.setAnnualIncomeTmp(data.getInt("tmpAnnualIncome"));
                                }
                                if (data.has("tmpFamilyLocationLat") && !data.isNull("tmpFamilyLocationLat") ){
                                    members.setFamilyLocationLatTmp(""+data.getDouble("tmpFamilyLocationLat"));
                                }
                                if (data.has("tmpFamilyLocationLon") && !data.isNull("tmpFamilyLocationLon") ){
                                    members.setFamilyLocationLonTmp(""+data.getDouble("tmpFamilyLocationLon"));
                                }
                                if (data.has("tmpFamilyLocationName") && !data.isNull("tmpFamilyLocationName") && !data.getString("tmpFamilyLocationName").equals("") && data.getString("tmpFamilyLocationName")!= null){
                                    members.setFamilyLocationNameTmp(data.getString("tmpFamilyLocationName"));
                                }
                                if (data.has("tmpFamilyLocationGPlace") && !data.isNull("tmpFamilyLocationGPlace") && !data.getString("tmpFamilyLocationGPlace").equals("") && data.getString("tmpFamilyLocationGPlace") != null){
                                    members.setFamilyLocationPlaceTmp(data.getString("tmpFamilyLocationGPlace"));
                                }
                                if (data.has("tmpMemberSubmittedPastorName") && !data.isNull("tmpMemberSubmittedPastorName") && !data.getString("tmpMemberSubmittedPastorName").equals("") && data.getString("tmpMemberSubmittedPastorName") != null){
                                    members.setMemberSubmittedPastorNameTmp(data.getString("tmpMemberSubmittedPastorName"));
                                }
                                if (data.has("tmpMemberSubmittedChurchName") && !data.isNull("tmpMemberSubmittedChurchName") && !data.getString("tmpMemberSubmittedChurchName").equals("") && data.getString("tmpMemberSubmittedChurchName") != null){
                                    members.setMemberSubmittedChurchNameTmp(data.getString("tmpMemberSubmittedChurchName"));
                                }
                                if (data.has("tmpMemberSubmittedChurchLocation") && !data.isNull("tmpMemberSubmittedChurchLocation") && !data.getString("tmpMemberSubmittedChurchLocation").equals("") && data.getString("tmpMemberSubmittedChurchLocation") != null){
                                    members.setMemberSubmittedChurchLocationTmp(data.getString("tmpMemberSubmittedChurchLocation"));
                                }

                                if (data.has("tmpMemberSubmittedChurchPhNumber") && !data.isNull("tmpMemberSubmittedChurchPhNumber") && !data.getString("tmpMemberSubmittedChurchPhNumber").equals("") && data.getString("tmpMemberSubmittedChurchPhNumber") != null){
                                    members.setMemberSubmittedChurchPhoneTmp(data.getString("tmpMemberSubmittedChurchPhNumber"));
                                }

                                // tmpPastorId is checked as text and stored as an int, like
                                // pastorId.
                                if (data.has("tmpPastorId") && !data.isNull("tmpPastorId") && !data.getString("tmpPastorId").equals("") && data.getString("tmpPastorId") != null){
                                    members.setEmployeeSelectedPastorIdTmp(data.getInt("tmpPastorId"));
                                }

                                if (data.has("tmpNativePlaceLat") && !data.isNull("tmpNativePlaceLat") ){
                                    members.setNativePlaceLatTmp(""+data.getDouble("tmpNativePlaceLat"));
                                }
                                if (data.has("tmpNativePlaceLon") && !data.isNull("tmpNativePlaceLon") ){
                                    members.setNativePlaceLonTmp(""+data.getDouble("tmpNativePlaceLon"));
                                }
                                if (data.has("tmpNativePlaceName") && !data.isNull("tmpNativePlaceName") && !data.getString("tmpNativePlaceName").equals("") && data.getString("tmpNativePlaceName")!= null){
                                    members.setNativePlaceNameTmp(data.getString("tmpNativePlaceName"));
                                }
                                if (data.has("tmpNativePlaceGPlace") && !data.isNull("tmpNativePlaceGPlace") && !data.getString("tmpNativePlaceGPlace").equals("") && data.getString("tmpNativePlaceGPlace") != null){
                                    members.setNativePlaceTmp(data.getString("tmpNativePlaceGPlace"));
                                }
                                if (data.has("tmpLocationLat") && !data.isNull("tmpLocationLat") ){
                                    members.setLocationLatTmp(""+data.getDouble("tmpLocationLat"));
                                }
                                if (data.has("tmpLocationLon") && !data.isNull("tmpLocationLon") ){
                                    members.setLocationLonTmp(""+data.getDouble("tmpLocationLon"));
                                }
                                if (data.has("tmpLocationName") && !data.isNull("tmpLocationName") && !data.getString("tmpLocationName").equals("") && data.getString("tmpLocationName")!= null){
                                    members.setLocationNameTmp(data.getString("tmpLocationName"));
                                }
                                if (data.has("tmpLocationGPlace") && !data.isNull("tmpLocationGPlace") && !data.getString("tmpLocationGPlace").equals("") && data.getString("tmpLocationGPlace") != null){
                                    members.setLocationPlaceTmp(data.getString("tmpLocationGPlace"));
                                }
                                if (data.has("tmpCurrentPin") && !data.isNull("tmpCurrentPin") && !data.getString("tmpCurrentPin").equals("") && data.getString("tmpCurrentPin") != null){
                                    members.setPinZipCodeTmp(data.getString("tmpCurrentPin"));
                                }
                                if (data.has("tmpCurrentLandmark") && !data.isNull("tmpCurrentLandmark") && !data.getString("tmpCurrentLandmark").equals("") && data.getString("tmpCurrentLandmark") != null){
                                    members.setFlatBuildingNoTmp(data.getString("tmpCurrentLandmark"));
                                }

                                if (data.has("tmpDiet") && !data.isNull("tmpDiet") ){
                                    members.setDietTmp(data.getInt("tmpDiet"));
                                }
                                if (data.has("tmpDrink") && !data.isNull("tmpDrink") ){
                                    members.setDrinkTmp(data.getInt("tmpDrink"));
                                }
                                if (data.has("tmpSmoke") && !data.isNull("tmpSmoke") ){
                                    members.setSmokingTmp(data.getInt("tmpSmoke"));
                                }
                                if (data.has("tmpAboutMe") && !data.isNull("tmpAboutMe") && !data.getString("tmpAboutMe").equals("") && data.getString("tmpAboutMe") != null){
                                    members.setAboutMeTmp(data.getString("tmpAboutMe"));
                                }
                                // featuredExpDate is stored as text without parsing.
                                if (data.has("featuredExpDate") && !data.isNull("featuredExpDate") && !data.getString("featuredExpDate").equals("") && data.getString("featuredExpDate") != null){
                                    members.setFeaturedExpDate(data.getString("featuredExpDate"));
                                }

                                // A new Preferences object is built and replaces the member's
                                // preferences only when memberPreference is present and not null.
                                if (data.has("memberPreference") && !data.isNull("memberPreference") ){
                                    Log.d("MEmeberPreferencee","ccc"+data.get("memberPreference"));
                                    JSONObject object1  = (JSONObject) data.get("memberPreference");
                                    Preferences preferences = new Preferences();
                                    // Each range bound is set only when present and non-null;
                                    // missing bounds keep the Preferences defaults.
                                    if (object1.has("minAge") && !object1.isNull("minAge") ){
                                        preferences.setMinAge(object1.getInt("minAge"));
                                    }
                                    if (object1.has("maxAge") && !object1.isNull("maxAge") ){
                                        preferences.setMaxAge(object1.getInt("maxAge"));
                                    }
                                    if (object1.has("minHeight") && !object1.isNull("minHeight") ){
                                        preferences.setMinHeight(object1.getInt("minHeight"));
                                    }
                                    if (object1.has("maxHeight") && !object1.isNull("maxHeight") ){
                                        preferences.setMaxHeight(object1.getInt("maxHeight"));
                                    }
                                    if (object1.has("minWeight") && !object1.isNull("minWeight") ){
                                        preferences.setMinWeight(object1.getInt("minWeight"));
                                    }
                                    if (object1.has("maxWeight") && !object1.isNull("maxWeight") ){
                                        preferences.setMaxWeight(object1.getInt("maxWeight"));
                                    }
                                    // org.json isNull is also true for a missing key, so absent
                                    // arrays are skipped. Elements are cast to String, and an
                                    // empty array leaves the setter uncalled. For example,
                                    // ["1","3"] becomes a list of "1" and "3".
                                    if (!object1.isNull("languagesKnownArray") && !object1.getString("languagesKnownArray").equals("")){
                                        JSONArray array = object1.getJSONArray("languagesKnownArray");
                                        // This local list shadows the photo-list field, which is
                                        // untouched here.
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setLanguagesKnownArray(list);
                                        }
                                    }
                                    if (!object1.isNull("maritalStatusArray") && !object1.getString("maritalStatusArray").equals("")){
                                        JSONArray array = object1.getJSONArray("maritalStatusArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setMaritalStatusArray(list);
                                        }
                                    }
                                    if (!object1.isNull("motherTongueArray") && !object1.getString("motherTongueArray").equals("")){
                                        JSONArray array = object1.getJSONArray("motherTongueArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setMotherTongueArray(list);
                                        }
                                    }
                                    if (!object1.isNull("denominationArray") && !object1.getString("denominationArray").equals("")){
                                        JSONArray array = object1.getJSONArray("denominationArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setDenominationArray(list);
                                        }
                                    }
                                    if (!object1.isNull("subCasteArray") && !object1.getString("subCasteArray").equals("")){
                                        JSONArray array = object1.getJSONArray("subCasteArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setSubCasteArray(list);
                                        }
                                    }
                                    if (!object1.isNull("skinToneArray") && !object1.getString("skinToneArray").equals("")){
                                        JSONArray array = object1.getJSONArray("skinToneArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setSkinToneArray(list);
                                        }
                                    }
                                    if (!object1.isNull("bloodGroupArray") && !object1.getString("bloodGroupArray").equals("")){
                                        JSONArray array = object1.getJSONArray("bloodGroupArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setBloodGroupArray(list);
                                        }
                                    }
                                    if (!object1.isNull("educationArray") && !object1.getString("educationArray").equals("")){
                                        JSONArray array = object1.getJSONArray("educationArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setEducationArray(list);
                                        }
                                    }
                                    if (!object1.isNull("occupationArray") && !object1.getString("occupationArray").equals("")){
                                        JSONArray array = object1.getJSONArray("occupationArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setOccupationArray(list);
                                        }
                                    }
                                    if (!object1.isNull("annualIncomeArray") && !object1.getString("annualIncomeArray").equals("")){
                                        JSONArray array = object1.getJSONArray("annualIncomeArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setAnnualIncomeArray(list);
                                        }
                                    }
                                    if (!object1.isNull("dietArray") && !object1.getString("dietArray").equals("")){
                                        JSONArray array = object1.getJSONArray("dietArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setDietArray(list);
                                        }
                                    }
                                    if (!object1.isNull("drinkArray") && !object1.getString("drinkArray").equals("")){
                                        JSONArray array = object1.getJSONArray("drinkArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setDrinkArray(list);
                                        }
                                    }
                                    if (!object1.isNull("smokeArray") && !object1.getString("smokeArray").equals("")){
                                        JSONArray array = object1.getJSONArray("smokeArray");
                                        List<String> list = new ArrayList<>();
                                        if (array.length()> 0){
                                            for (int j = 0; j<array.length();j++){
                                                list.add((String) array.get(j));
                                            }
                                            preferences.setSmokeArray(list);
                                        }
                                    }

                                    // The member now refers to the freshly built preferences for
                                    // the preferences page.
                                    members.setPreferences(preferences);
                                }

                                // questionAnswers is required; if it is missing, getJSONArray
                                // throws and the UI refresh below does not run.
                                JSONArray questionAnswer = data.getJSONArray("questionAnswers");
                                Log.d(TAG, "onResponse: QA" + questionAnswer.toString());
                                Log.d(TAG, "onResponse: QA" + jsonData);
                                for (int i = 0; i < questionAnswer.length(); i++) {
                                    Questions ques = new Questions();
                                    JSONObject object = questionAnswer.getJSONObject(i);
                                    // Each entry must carry a question object with id, question
                                    // text and an options array, which is stored as its JSON text.
                                    JSONObject questionObj = object.getJSONObject("question");
                                    ques.setQuestionId(questionObj.getInt("id"));
                                    ques.setQuestion(questionObj.getString("question"));
                                    ques.setOptionsObject(questionObj.getJSONArray("options").toString());
                                    // An answer is optional, but when present it must contain
                                    // answerInfo. The answer id is kept only when above 0, and the
                                    // text only when non-empty.
                                    if (object.has("answer") && !object.isNull("answer")) {
                                        JSONObject answerObj = object.getJSONObject("answer").getJSONObject("answerInfo");
                                        if (answerObj.has("id") && !answerObj.isNull("id") && answerObj.getInt("id")>0){
                                            ques.setAnswerId(answerObj.getInt("id"));
                                        }
                                        if (answerObj.has("optionText") && !answerObj.isNull("optionText") && !answerObj.getString("optionText").equals("") && answerObj.getString("optionText")!= null){
                                            ques.setAnswer(answerObj.getString("optionText"));
                                        }
                                    }
                                    // Every question is added, answered or not.
                                    questionsList.add(ques);
                                }
                                // Back on the main thread, receipts load next, and that call
                                // finally closes the loading dialog. Pages already built are
                                // refreshed by calling their onResume directly.
                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getReceipts();
                                        if (memberVerificationFragment != null) {
                                            memberVerificationFragment.onResume();
                                        }
                                        if (personalInfoNew != null) {
                                            personalInfoNew.onResume();
                                        }
                                        if (memberQuestionFragment != null) {
                                            memberQuestionFragment.onResume();
                                        }
                                        if (memberUploadPhoto != null) {
                                            Log.d(TAG, "run:ONRESUME PHOTO");
                                            // The photo page is handed the member before its
                                            // refresh.
                                            memberUploadPhoto.setUpdatedData(members);
                                            memberUploadPhoto.onResume();
                                        }
                                        if (memberUploadDocument != null) {
                                            Log.d(TAG, "run:ONRESUME");
                                            memberUploadDocument.onResume();
                                        }

                                        // members is created with the field, so this check passes;
                                        // the title is built from the fetched names.
                                        if (members != null) {
                                            String name = members.getFirstName();
                                            if (members.getMiddleName() != null && !members.getMiddleName().equals("")) {
                                                name = name + "  " + members.getMiddleName();
                                            }
                                            name = name + "  " + members.getLastName();
                                            memberName = name;
                                            // The title is JO plus the id, a dash and the name.
                                            // For example, id 42 with first name A, no middle name
                                            // and last name B gives JO42 - A  B, with two spaces
                                            // between the names.
                                            setTitle("JO" + members.getId() + " - " + name);

                                            // Tabs 3, 0 and 1 get a leading * when their section's
                                            // flag is not 1, so a 0 or never-set flag marks the
                                            // tab.
                                            if (members.getIsPastorVerified() != 1) {
                                                tabLayout.getTabAt(3).setText("* pastor");
                                            } else {
                                                tabLayout.getTabAt(3).setText("pastor");
                                            }

                                            if (members.getIsBasicInfoVerified() != 1) {
                                                tabLayout.getTabAt(0).setText("* info");
                                            } else {
                                                tabLayout.getTabAt(0).setText("info");
                                            }

                                            if (members.getIsPhotosVerified() != 1) {
                                                tabLayout.getTabAt(1).setText("* photos");
                                            } else {
                                                tabLayout.getTabAt(1).setText("photos");
                                            }


                                        }

                                    }
                                });

                                // These logs run on the response thread, independent of the UI
                                // runnable above.
                                Log.d(TAG, "onResponse: verify" + members.getIsPhotosVerified());
                                Log.d(TAG, "onResponse: verify" + members.getIsAnswersVerified());
                                Log.d(TAG, "onResponse: verify" + members.getIsBasicInfoVerified());
                                Log.d(TAG, "onResponse: verify" + members.getIsPastorVerified());

                            } else if (jsonObject.getString("status").matches("failure")) {
                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progress.dismiss();
                                            CommonHelper.showError(MemberDetailsNew.this, jsonObject.getString("error"));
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
                // Offline: warn, close the loading dialog and back out, which leaves the screen.
                Toasty.warning(this, "Please Check Your Connection", Toast.LENGTH_LONG).show();
                progress.dismiss();
                MemberDetailsNew.this.onBackPressed();

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the values uploadPhoto uses next: id picks update versus upload, and placement is
     * sent as the photo's placement. They stay until the next setFlag call.
     */
    @Override
    public void setFlag(int flag,int id,int placement)
    {
        this.photoFlag = flag;
        this.photoId = id;
        this.photoPlace = placement;
    }

    /**
     * Saves a question's answer: with answerId above 0 it posts to answers/update, otherwise to
     * answers/create with the question id. On success, the caller's dialog is closed and the
     * member refetched; on failure, the dialog stays open.
     */
    public void updateAnswer(int questionid, int answerId, String value, final DialogInterface dialog) {
        Log.d(TAG, "updateAnswer: ANSID" + answerId);
        Log.d(TAG, "updateAnswer: QID" + questionid);
        JSONObject object = new JSONObject();
        try {
            String endpoint = "";
            // For example, answerId 0 and questionid 7 send questionId 7 to answers/create, while
            // answerId 12 sends answerId 12 to answers/update.
            if (answerId > 0) {
                object.put("answerId", answerId);
                endpoint = "answers/update";
            } else {
                object.put("questionId", questionid);
                endpoint = "answers/create";
            }
            // answer and memberId are sent to both endpoints.
            object.put("answer", value);
            object.put("memberId", memberId);

            // The endpoint chosen above decides whether this creates or updates the answer.
            dbHelper.formSubmit(this, endpoint, object, "POST").enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    response.body().close();
                    try {
                        final JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.getString("status").matches("success")) {
                            Log.d(TAG, "onResponse: DATA " + jsonObject.toString());
                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.success(MemberDetailsNew.this, "Answer updated ", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    // Refetches so the question page shows the saved answer.
                                    onResume();
                                }
                            });
                        } else {

                            Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObject.toString());
                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CommonHelper.showError(MemberDetailsNew.this, jsonObject.getString("error"));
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
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new image pick. type must be stored before the picker opens, because
     * onActivityResult and uploadPhoto read it when the result comes back.
     */
    @Override
    public void uploadImage(int type) {
        setType(type);
        // The picker result returns to onActivityResult with PICK_IMAGE_CHOOSER_REQUEST_CODE.
        CropImage.startPickImageActivity(this);
    }
    /**
     * Stores the upload kind read by the crop options and by uploadPhoto.
     */
    @Override
    public void setType(int type)
    {
        this.type = type;
        Log.d(TAG, "setType: "+this.type);
    }

    /**
     * Archives a photo or document by id after confirmation, posting memberId and photoId to
     * photos/archive, then refetches so the pages drop it.
     */
    @Override
    public void deleteDoc(final int id) {
        new MaterialDialog.Builder(MemberDetailsNew.this)
                .title("Delete")
                .content("Are you sure you want to delete this ?")
                .positiveText("Delete")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The progress dialog cannot be cancelled; the response handlers close it.
                        final MaterialDialog deleteDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                                .content("Deleting...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        // A JSONException while building the body is only logged, and the request
                        // is still sent with whatever was set.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("memberId", memberId);
                            object.put("photoId", id);
                            Log.d("delete", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // The network is checked after the progress dialog appears; when offline,
                        // an alert is shown instead of sending a request.
                        if (new NetworkConnectivity(MemberDetailsNew.this).isNetworkAvailable()) {

                            try {
                                dbHelper.formSubmit(MemberDetailsNew.this, "photos/archive", object, "POST").enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteDialog.dismiss();
                                                Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String jsonData = response.body().string();
                                        response.body().close();
                                        try {
                                            final JSONObject jsonObj = new JSONObject(jsonData);
                                            if (jsonObj.getString("status").matches("success")) {

                                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // onResume refetches the member, which refreshes the
                                                        // photo and document pages.
                                                        onResume();
                                                        Toasty.success(MemberDetailsNew.this, "Deleted", Toast.LENGTH_LONG).show();
                                                        deleteDialog.dismiss();

                                                    }
                                                });

                                            } else {

                                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            deleteDialog.dismiss();
                                                            // A server-side refusal closes the progress dialog
                                                            // and shows the error text.
                                                            CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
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

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            new AlertDialog.Builder(MemberDetailsNew.this)
                                    .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                                    .setMessage("Network connection is not available, please check your internet settings.")
                                    .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null)
                                    .show();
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
     * Makes the given photo the profile picture through photos/setPrimary after confirmation, then
     * refetches. Unlike the delete flow, its progress dialog can be cancelled by the user.
     */
    @Override
    public void setPrimaryPhoto(final int id) {
        new MaterialDialog.Builder(MemberDetailsNew.this)
                .title("Set As Profile Picture")
                .content("Are you sure you want to set this as Profile Picture?")
                .positiveText("Set")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        final MaterialDialog deleteDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                                .content("Setting as Profile Picture...")
                                .progress(true, 0)
                                .cancelable(true)
                                .progressIndeterminateStyle(true)
                                .show();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("memberId", memberId);
                            object.put("photoId", id);
                            Log.d("delete", object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        if (new NetworkConnectivity(MemberDetailsNew.this).isNetworkAvailable()) {

                            try {
                                // Same body as the delete request; only the endpoint differs.
                                dbHelper.formSubmit(MemberDetailsNew.this, "photos/setPrimary", object, "POST").enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteDialog.dismiss();
                                                Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        String jsonData = response.body().string();
                                        response.body().close();
                                        try {
                                            Log.d(TAG, jsonData);
                                            final JSONObject jsonObj = new JSONObject(jsonData);
                                            if (jsonObj.getString("status").matches("success")) {

                                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The refetch updates the photo page so it shows the
                                                        // new profile picture.
                                                        onResume();
                                                        Toasty.success(MemberDetailsNew.this, "Image Set As Profile Picture", Toast.LENGTH_LONG).show();
                                                        deleteDialog.dismiss();

                                                    }
                                                });

                                            } else {

                                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            deleteDialog.dismiss();
                                                            CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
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

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            new AlertDialog.Builder(MemberDetailsNew.this)
                                    .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                                    .setMessage("Network connection is not available, please check your internet settings.")
                                    .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null)
                                    .show();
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
     * Verifies a single document by posting memberId, verify = 1 and documentId to the endpoint
     * path the caller passes, then refetches on success. No local row is changed here.
     */
    @Override
    public void verifyDocument(final String verify, final int id) {
        new MaterialDialog.Builder(MemberDetailsNew.this)
                .content("Are you sure you want to Verify this Document?")
                .positiveColor(getResources().getColor(android.R.color.holo_red_light))
                .positiveText("Verify Document")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        final MaterialDialog verifyDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                                .content("Verifying Document...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("memberId", memberId);
                            object.put("verify", 1);
                            object.put("documentId", id);

                            dbHelper.formSubmit(MemberDetailsNew.this, verify, object, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            verifyDialog.dismiss();
                                            Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        String jsonData = response.body().string();
                                        response.body().close();
                                        final JSONObject jsonObj = new JSONObject(jsonData);
                                        if (jsonObj.getString("status").matches("success")) {
                                            Log.d(TAG, "onResponse: " + members.getId());
                                            Log.d(TAG, "onResponse: " + jsonObj.toString());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    verifyDialog.dismiss();
                                                    Toasty.success(MemberDetailsNew.this, "User Verified", Toast.LENGTH_LONG).show();
                                                    // The refetch runs after the dialog closes so the
                                                    // document page shows the new state.
                                                    onResume();
                                                }
                                            });

                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        verifyDialog.dismiss();
                                                        CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
                                                    } catch (JSONException e) {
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
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .negativeText("No")
                .negativeColor(getResources().getColor(android.R.color.black))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })

                .show();
    }

    /**
     * Opens the receipt's web page in ReceiptDetails, passing the built URL and the receipt id.
     */
    @Override
    public void openDonationDetails(int receiptId)
    {
        Log.d(TAG, "openDonationDetails: "+receiptId);

        // The token is the last five characters of CommonHelper.md5 applied to the receipt id
        // followed by a fixed suffix; the digest must be at least five characters long for
        // substring to work.
        String token = CommonHelper.md5(receiptId + "jodi");
        token = token.substring(token.length() - 5);
        String url = getString(R.string.appWebUrl) + "r/" + receiptId +  token;

        String localUrl = "";

        // An IS_DEVELOPER value of 1 picks the local base URL, and any other value the normal one.
        // Either way the link is the base followed by r/, the id, / and the token; receipt 15 with
        // token abcde gives the base plus r/15/abcde.
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
            localUrl = getString(R.string.appWebUrlLocal) + "r/" + receiptId + "/" + token;
        } else {
            localUrl = getString(R.string.appWebUrl) + "r/" + receiptId + "/" + token;
        }
        Intent intent = new Intent(this, ReceiptDetails.class);
        Log.d(TAG, "openDonationDetails: "+localUrl);
        intent.putExtra("url", localUrl);
        intent.putExtra("receiptId",receiptId);

        startActivity(intent);
    }

    /**
     * Hides a receipt after confirmation by posting its id to receipt/hide; on success, the local
     * receipts row is deleted and the donations page reloads.
     */
    @Override
    public void hideReceipt(final int id) {
        new MaterialDialog.Builder(MemberDetailsNew.this)
                .title("Hide this Receipt")
                .content("Are you sure you want to Hide this Receipt?")
                .positiveText("Hide")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        JSONObject object = new JSONObject();
                        try {
                            Log.d(TAG, "LOCATION PARAMETERS");
                            object.put("id",id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, gson.toJson(object));
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                                .content("Hiding this Receipt...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try {
                            // A build failure of the call closes the progress dialog in the
                            // catches below.
                            dbHelper.formSubmit(MemberDetailsNew.this, "receipt/hide", object, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(final Call call, IOException e) {
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            Toast.makeText(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(final Call call, Response response) throws IOException {
                                    try {
                                        String jsonData = response.body().string();
                                        response.body().close();
                                        Log.d(TAG, jsonData);
                                        final JSONObject jsonObj = new JSONObject(jsonData);
                                        if (jsonObj.getString("status").matches("success")) {
                                            // The local delete runs on the OkHttp thread before
                                            // the UI update.
                                            Database.deleteQuery("receipts" , "id = "+id );
                                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();

                                                    try
                                                    {
                                                        // The donations page may not be built yet; the null
                                                        // check and the try keep that from failing.
                                                        if (memberDonationsFragment != null)
                                                        {
                                                            memberDonationsFragment.getReceipts();
                                                        }
                                                    }catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        } else {
                                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addLocationDialog.dismiss();
                                                        // This handler reads the errors key of the reply,
                                                        // while the other handlers here read error.
                                                        CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("errors"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                    } catch (Exception e) {
                                        // Any parse or read failure closes the progress dialog and
                                        // is logged.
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
     * Forwards a stats row to the stats page; memberStatsFragment is assigned when the pager
     * builds page 8.
     */
    @Override
    public void openDetails(JSONObject object) {
        Log.d(TAG, "openSTATSDetails: "+object);
        memberStatsFragment.openStatsDetails(object);
    }

    /**
     * Handles the toolbar menu. The first if chain covers update, delete, message, unverify and
     * share; a second chain covers success story, call log and up navigation. Every path ends in
     * the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_update) {
            // The edit screen receives memberId under the key memberId.
            Intent intent = new Intent(this, MemberAdd.class);
            intent.putExtra("memberId", memberId);
            startActivity(intent);
        } else if (id == R.id.action_delete) {

            new MaterialDialog.Builder(MemberDetailsNew.this)
                    .title("Delete Member")
                    .content("Are you sure you want to delete this Member?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // deleteMember runs only after this confirmation.
                            deleteMember(memberId);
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
        else if (id == R.id.action_message) {
            // The support-thread lookup sends memberId as a GET.
            JSONObject object = new JSONObject();
            try {
                object.put("memberId", memberId);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (new NetworkConnectivity(MemberDetailsNew.this).isNetworkAvailable()) {
                try {
                    // The progress dialog is cancelable, so the user can back out while the thread
                    // loads; the response and failure handlers dismiss it inside try blocks.
                    final MaterialDialog conversationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                            .content("Opening thread...")
                            .progress(true, 0)
                            .cancelable(true)
                            .progressIndeterminateStyle(true)
                            .show();
                    dbHelper.formSubmit(MemberDetailsNew.this, "getSupportThread", object, "GET").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This code already runs on the main thread, so this second
                                    // post only defers the dismissal and toast to a later loop
                                    // turn.
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                conversationDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String jsonData = response.body().string();
                            response.body().close();
                            try {
                                final JSONObject jsonObj = new JSONObject(jsonData);
                                if (jsonObj.getString("status").matches("success")) {
                                    // data holds the thread's id, picture and optional isOpen.
                                    final JSONObject locObj = jsonObj.getJSONObject("data");
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                conversationDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // id is required to open the conversation; a failure
                                                // here is logged and nothing opens.
                                                int threadId = locObj.getInt("id");
                                                // isOpen defaults to 0 when it is absent or not an
                                                // int.
                                                int isOpen = 0;
                                                try {
                                                    isOpen = locObj.getInt("isOpen");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Intent intent = new Intent(MemberDetailsNew.this, Conversation.class);
                                                intent.putExtra("threadId", threadId);
                                                // The conversation title uses first and last name
                                                // from the last fetch.
                                                intent.putExtra("name", members.getFirstName() + " " + members.getLastName());
                                                intent.putExtra("picture", locObj.getString("picture"));
                                                intent.putExtra("memberId", memberId);
                                                intent.putExtra("isOpen", isOpen);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                conversationDialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                new AlertDialog.Builder(MemberDetailsNew.this)
                        .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                        .setMessage("Network connection is not available, please check your internet settings.")
                        .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null)
                        .show();
            }
        }
        else if (id == R.id.action_mark_as_unverified)
        {
            // unverifyMember runs only after this confirmation.
            new MaterialDialog.Builder(MemberDetailsNew.this)
                    .title("Unverify Member")
                    .content("Are you sure you want to Unverify this Member?")
                    .positiveText("Unverify")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            unverifyMember(memberId);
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
        else if (id == R.id.action_share) {
            JSONObject object = new JSONObject();
            try {
                // memberIds receives this single member's id.
                object.put("memberIds", memberId);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (new NetworkConnectivity(MemberDetailsNew.this).isNetworkAvailable()) {
                try {
                    // The proposal is requested as a GET with the member id.
                    dbHelper.formSubmit(MemberDetailsNew.this, "generateProposal", object, "GET").enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String jsonData = response.body().string();
                            response.body().close();
                            try {
                                final JSONObject jsonObj = new JSONObject(jsonData);
                                if (jsonObj.getString("status").matches("success")) {
                                    Log.d(TAG, gson.toJson(jsonObj.getString("url")));
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The proposal URL from the reply opens in
                                                // MembersShare under a fixed title.
                                                Intent intent = new Intent(MemberDetailsNew.this, MembersShare.class);
                                                intent.putExtra("url", jsonObj.getString("url"));
                                                intent.putExtra("title", "Profiles Preview");
                                                startActivity(intent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                new AlertDialog.Builder(MemberDetailsNew.this)
                        .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                        .setMessage("Network connection is not available, please check your internet settings.")
                        .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null)
                        .show();
            }
        }
        // Starts a separate if chain; menu ids are distinct, so at most one branch of either chain
        // runs per tap.
        if (id == R.id.action_create_success_stories) {
            Intent intent = new Intent(this, AddSuccessStory.class);
            Log.d(TAG, "MEMber Name = >" + memberName);
            intent.putExtra("memberId", memberId);
            intent.putExtra("memberName", memberName);
            intent.putExtra("memberGender", memberGender);
            startActivity(intent);
        } else if (id == R.id.action_call_log) {
            // Opens the chooser that maps call-log kinds to campaign types.
            openCallDialog();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns the superclass result rather than reporting the item as handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Offers five call-log kinds and maps the tapped row to a campaign type: First Contact 2,
     * Follow Up 1, Membership Expired 3, Upgrade Membership 4; Marketing only shows a coming-soon
     * dialog. For example, tapping Follow Up (which = 1) starts CallVerificationActivity with
     * campaignType 1.
     */
    private void openCallDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Call Log");
        builder.setItems(
                new String[]{"First Contact", "Follow Up", "Marketing", "Membership Expired","Upgrade Membership"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openVerificationCallLog(2);
                                break;
                            case 1:
                                openVerificationCallLog(1);
                                break;
                            case 2:
                                openComingSoonDialog("Marketing Call");
                                break;
                            case 3:
                                openVerificationCallLog(3);
                                break;
                            case 4:
                                openVerificationCallLog(4);
                                break;    
                            default:
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Opens the call verification screen for this member with the chosen campaign type.
     */
    private void openVerificationCallLog(int campaignType) {
        Intent intent = new Intent(MemberDetailsNew.this, CallVerificationActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("campaignType", campaignType);
        startActivity(intent);
    }

    /**
     * Informational dialog with the given title and a single dismiss button.
     */
    private void openComingSoonDialog(String title) {
        new MaterialDialog.Builder(MemberDetailsNew.this)
                .title(title)
                .content("Coming Soon")
                .positiveText("Dismiss")
                .cancelable(true)
                .positiveColor(getResources().getColor(R.color.colorPrimary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Marks the member unverified through members/makeUnverified. The parameter shadows the field
     * of the same name, and the menu passes that field.
     */
    private void unverifyMember(final int memberId)
    {
        JSONObject object = new JSONObject();
        try {
            object.put("memberId", memberId);
            Log.d("delete", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When offline, an alert is shown and nothing is sent.
        if (new NetworkConnectivity(MemberDetailsNew.this).isNetworkAvailable()) {

            try {
                dbHelper.formSubmit(MemberDetailsNew.this, "members/makeUnverified", object, "POST").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        MemberDetailsNew.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonData = response.body().string();
                        response.body().close();
                        try {
                            final JSONObject jsonObj = new JSONObject(jsonData);
                            if (jsonObj.getString("status").matches("success")) {
                                // For memberOld 1, the local row gets isBasicInfoVerified 0 and
                                // isUnverified 0.
                                if (memberOld == 1 ){
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("isBasicInfoVerified",0);
                                    contentValues.put("isUnverified",0);
                                    Database.exeUpdateQuery("members" , contentValues, "id = "+memberId);
                                }

                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.success(MemberDetailsNew.this, "Marked as Unverified", Toast.LENGTH_LONG).show();
                                        // getmembers refetches so the tabs and pages reflect the
                                        // server's new flags.
                                        getmembers();
                                    }
                                });


                            } else {
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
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

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            new AlertDialog.Builder(MemberDetailsNew.this)
                    .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                    .setMessage("Network connection is not available, please check your internet settings.")
                    .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null)
                    .show();
        }
    }

    /**
     * Archives the member through members/archive after the menu confirmation and leaves the
     * screen on success.
     */
    private void deleteMember(final int memberId) {
        JSONObject object = new JSONObject();
        try {
            object.put("memberId", memberId);
            Log.d("delete", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The network is checked before the progress dialog appears, so an offline device sees
        // only the alert.
        if (new NetworkConnectivity(MemberDetailsNew.this).isNetworkAvailable()) {
            final MaterialDialog deleteDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                    .content("Deleting...")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();
            try {
                dbHelper.formSubmit(MemberDetailsNew.this, "members/archive", object, "POST").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        MemberDetailsNew.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deleteDialog.dismiss();
                                Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonData = response.body().string();
                        Log.d(TAG, "onResponse: DATA : " + jsonData);
                        response.body().close();
                        try {
                            final JSONObject jsonObj = new JSONObject(jsonData);
                            if (jsonObj.getString("status").matches("success")) {
                                // For memberOld 1, the local row is marked archived = 1.
                                if (memberOld == 1 ){
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("archived",1);
                                    Database.exeUpdateQuery("members" , contentValues, "id = "+memberId);
                                }

                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deleteDialog.dismiss();
                                        Toasty.success(MemberDetailsNew.this, "Deleted", Toast.LENGTH_LONG).show();
                                        // Leaves the screen once the member is removed.
                                        onBackPressed();
                                    }
                                });


                            } else {
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());
                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            deleteDialog.dismiss();
                                            CommonHelper.showError(MemberDetailsNew.this, jsonObj.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            // An unparsable reply closes the progress dialog and is logged.
                            deleteDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            new AlertDialog.Builder(MemberDetailsNew.this)
                    .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                    .setMessage("Network connection is not available, please check your internet settings.")
                    .setPositiveButton(Html.fromHtml("<font color='#C22338'>Close</font>"), null)
                    .show();
        }
    }

    /**
     * Inflates the member menu, hides the success-story item when createdStory is 1, and returns
     * the result of onPrepareOptionsMenu as its answer to whether the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.verification = menu;
        getMenuInflater().inflate(R.menu.member_details_menu, menu);

        MenuItem updateItem = menu.findItem(R.id.action_update);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        MenuItem successStoryItem = menu.findItem(R.id.action_create_success_stories);


        if (createdStory == 1)
        {
            successStoryItem.setVisible(false);
        }

        // The email flag comes from the shared members object and reflects whatever the fetch has
        // set by the time the menu is built.
        Log.d(TAG, "onCreateOptionsMenu: "+members.getIsEmailVerified());

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * FragmentPagerAdapter asks getItem once per page and keeps the created fragments, so the
     * fields set here point at the live pages the activity refreshes.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets its position under selected and memberId under id.
            Bundle args = new Bundle();
            args.putInt("selected", position);
            args.putInt("id", memberId);

            // Page order: 0 personal info, 1 photos, 2 documents, 3 pastor verification, 4
            // questions, 5 receipts, 6 features, 7 preferences, 8 stats. The tab markers in
            // getmembers use the same indices.
            if (position == 0) {
                Log.d(TAG, "getItem:NOCHILD " + members.getNoOfChildren());
                // Pages share the same members object, so later fetches change what they display
                // once they refresh.
                personalInfoNew = new PersonalInfoNew(members);
                personalInfoNew.setArguments(args);
                return personalInfoNew;
            } else if (position == 1) {
                memberUploadPhoto = new MemberUploadPhoto(members);
                memberUploadPhoto.setArguments(args);
                return memberUploadPhoto;
            } else if (position == 2) {
                Log.d(TAG, "getItem:INSIDE DOC");
                memberUploadDocument = new MemberUploadDocument(members);
                memberUploadDocument.setArguments(args);
                return memberUploadDocument;
            } else if (position == 3) {
                Log.d(TAG, "getItem:CODE"+members.getMemberSubmittedChurchCountryCode());
                memberVerificationFragment = new MemberVerificationFragment(members);
                memberVerificationFragment.setArguments(args);
                return memberVerificationFragment;
            } else if (position == 4) {
                Log.d(TAG, "getItem: 3 : "+questionsList.size());
                // The question page gets the list instance current now; later fetches assign a new
                // list to the field.
                memberQuestionFragment = new MemberQuestionFragmentNew(questionsList);
                // Pages 4 to 8 also receive memberId, taken from members as last fetched.
                args.putInt("memberId",members.getId());
                memberQuestionFragment.setArguments(args);
                return memberQuestionFragment;
            }
            else if (position == 5) {
                Log.d(TAG, "getItem:INSIDE Receipts" + members.getId());
                // The receipts page gets the current receiptList instance and the member.
                memberDonationsFragment = new MemberDonationsFragment(receiptList,members);
                args.putInt("memberId",members.getId());
                memberDonationsFragment.setArguments(args);
                return memberDonationsFragment;
            }
            else if (position == 6){
                Log.d(TAG, "getItem:INSIDE Receipts" + members.getId());
                memberFeaturesFragment = new MemberFeaturesFragment(members);
                args.putInt("memberId",members.getId());
                memberFeaturesFragment.setArguments(args);
                return memberFeaturesFragment;
            }

            else if (position == 7){
                Log.d(TAG, "getItem:INSIDE Receipts" + members.getId());
                preferencesFragment = new PreferencesFragment(members);
                args.putInt("memberId",members.getId());
                preferencesFragment.setArguments(args);
                return preferencesFragment;
            }

            else if (position == 8){
                Log.d(TAG, "getItem:INSIDE Stats" + members.getId());

                memberStatsFragment = new MemberStatsFragment(members);
                args.putInt("memberId",members.getId());
                memberStatsFragment.setArguments(args);

                return memberStatsFragment;
            }



            // Fallback for any position outside 0 to 8.
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * Must match the number of positions handled in getItem and the number of tabs.
         */
        @Override
        public int getCount() {
            // Show 9 total pages.
            return 9;
        }
    }

    /**
     * Generic page showing its section number; newInstance stores the number in the arguments so
     * it survives re-creation by the FragmentManager.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Inflated without attaching, because the pager adds the view itself.
            View rootView = inflater.inflate(R.layout.fragment_member_new_details, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // Formats section_format with the stored section number.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }


    /**
     * Creates an empty temporary JPEG in the public DCIM Camera directory, named JPEG_, a
     * yyyyMMdd_HHmmss timestamp, an underscore and createTempFile's random part, and records its
     * path with a file:/ prefix. createTempFile throws IOException if the directory is missing or
     * cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:/" + image.getAbsolutePath();
        return image;
    }

    /**
     * Path of the last file made by createImageFile; empty until it runs.
     */
    String mCurrentPhotoPath = "";


    /**
     * Loads the member's receipts from receipt/get into receiptList. It runs from the end of
     * getmembers, and its response is what dismisses the loading dialog opened in onCreate. When
     * offline, it warns, dismisses and leaves the screen.
     */
    private void getReceipts()
    {
        // A new list is made before the request so receipts from an earlier fetch are not kept.
        receiptList = new ArrayList<>();

        JSONObject object = new JSONObject();
        if (CommonHelper.isNetworkAvailable(this))
        {
            try
            {
                object.put("memberId" , memberId);
                dbHelper.formSubmit(this,"receipt/get",object,"GET").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        response.body().close();
                        try
                        {
                            final JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("status").matches("success"))
                            {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // An empty array leaves receiptList empty, and the dialog is still
                                // dismissed below.
                                if (array.length()>0)
                                {
                                    List<Receipts> list = new ArrayList<>();
                                    for (int i=0 ;i<array.length();i++)
                                    {
                                        if (array.getJSONObject(i) != null)
                                        {
                                            JSONObject localObject = array.getJSONObject(i);
                                            Log.d(TAG+":RECEIPTS",gson.toJson(localObject));
                                            Receipts receipts = new Receipts();
                                            // id, memberId, amount and status are read
                                            // unconditionally; a missing one throws, ends the
                                            // loop, and the empty catch below swallows the
                                            // exception.
                                            receipts.setId(localObject.getInt("id"));
                                            receipts.setMemberId(localObject.getInt("memberId"));
                                            // Optional integer fields are kept only when above 0,
                                            // so 0 or negative values leave the Receipts defaults.
                                            if (localObject.has("paymentType") && !localObject.isNull("paymentType") && localObject.getInt("paymentType")>0)
                                            {
                                                receipts.setPaymentType(localObject.getInt("paymentType"));
                                            }
                                            if (localObject.has("isHidden") && !localObject.isNull("isHidden") && localObject.getInt("isHidden")>0)
                                            {
                                                receipts.setIsHidden(localObject.getInt("isHidden"));
                                            }
                                            receipts.setAmount(localObject.getDouble("amount"));
                                            // Optional text fields are kept only when present,
                                            // non-null and non-empty.
                                            if (localObject.has("paymentInfo") && !localObject.isNull("paymentInfo") && !localObject.getString("paymentInfo").equals(""))
                                            {
                                                receipts.setPaymentInfo(localObject.getString("paymentInfo"));
                                            }
                                            if (localObject.has("donationDate") && !localObject.isNull("donationDate") && !localObject.getString("donationDate").equals(""))
                                            {
                                                receipts.setDonationDate(localObject.getString("donationDate"));
                                            }
                                            receipts.setStatus(localObject.getInt("status"));
                                            if (localObject.has("paymentId")  && !localObject.isNull("paymentId") && !localObject.getString("paymentId").equals(""))
                                            {
                                                receipts.setPaymentId(localObject.getString("paymentId"));
                                            }
                                            if (localObject.has("photoUrl")  && !localObject.isNull("photoUrl") && !localObject.getString("photoUrl").equals(""))
                                            {
                                                receipts.setPhotoUrl(localObject.getString("photoUrl"));
                                            }

                                            if (localObject.has("chequeNo")  && !localObject.isNull("chequeNo") && !localObject.getString("chequeNo").equals(""))
                                            {
                                                receipts.setChequeNumber(localObject.getString("chequeNo"));
                                            }
                                            if (localObject.has("chequeDate")  && !localObject.isNull("chequeDate") && !localObject.getString("chequeDate").equals(""))
                                            {
                                                receipts.setChequeDate(localObject.getString("chequeDate"));
                                            }

                                            if (localObject.has("bank")  && !localObject.isNull("bank") && !localObject.getString("bank").equals(""))
                                            {
                                                receipts.setBank(localObject.getString("bank"));
                                            }
                                            if (localObject.has("bankBranch")  && !localObject.isNull("bankBranch") && !localObject.getString("bankBranch").equals(""))
                                            {
                                                receipts.setBranch(localObject.getString("bankBranch"));
                                            }
                                            if (localObject.has("comment")  && !localObject.isNull("comment") && !localObject.getString("comment").equals(""))
                                            {
                                                receipts.setComment(localObject.getString("comment"));
                                            }
                                            if (localObject.has("eventId") && !localObject.isNull("eventId") && localObject.getInt("eventId")>0)
                                            {
                                                receipts.setEventId(localObject.getInt("eventId"));
                                            }
                                            if (localObject.has("eventName") && !localObject.isNull("eventName") && !localObject.getString("eventName").equals(""))
                                            {
                                                receipts.setEventName(localObject.getString("eventName"));
                                            }

                                            if (localObject.has("createdOn") && !localObject.isNull("createdOn") && !localObject.getString("createdOn").equals(""))
                                            {
                                                receipts.setCreatedAt(localObject.getString("createdOn"));
                                            }
                                            if (localObject.has("createdBy") && !localObject.isNull("createdBy") && localObject.getInt("createdBy")>0)
                                            {
                                                receipts.setCreatedBy(localObject.getInt("createdBy"));
                                            }

                                            if (localObject.has("createdByType") && !localObject.isNull("createdByType") && localObject.getInt("createdByType")>0)
                                            {
                                                receipts.setCreatedByType(localObject.getInt("createdByType"));
                                            }

                                            if (localObject.has("updatedOn") && !localObject.isNull("updatedOn") && !localObject.getString("updatedOn").equals(""))
                                            {
                                                receipts.setUpdatedAt(localObject.getString("updatedOn"));
                                            }
                                            if (localObject.has("updatedBy") && !localObject.isNull("updatedBy") && localObject.getInt("updatedBy")>0)
                                            {
                                                receipts.setUpdatedBy(localObject.getInt("updatedBy"));
                                            }
                                            if (localObject.has("updatedByType") && !localObject.isNull("updatedByType") && localObject.getInt("updatedByType")>0)
                                            {
                                                receipts.setUpdatedByType(localObject.getInt("updatedByType"));
                                            }

                                            if (localObject.has("archivedOn") && !localObject.isNull("archivedOn") && !localObject.getString("archivedOn").equals(""))
                                            {
                                                receipts.setArchivedAt(localObject.getString("archivedOn"));
                                            }
                                            if (localObject.has("archivedBy") && !localObject.isNull("archivedBy") && localObject.getInt("archivedBy")>0)
                                            {
                                                receipts.setArchivedBy(localObject.getInt("archivedBy"));
                                            }
                                            if (localObject.has("archived") && !localObject.isNull("archived") && localObject.getInt("archived")>0)
                                            {
                                                receipts.setArchived(localObject.getInt("archived"));
                                            }
                                            if (localObject.has("archivedByType") && !localObject.isNull("archivedByType") && localObject.getInt("archivedByType")>0)
                                            {
                                                receipts.setArchivedByType(localObject.getInt("archivedByType"));
                                            }
                                            if (localObject.has("familyMemberIds") && !localObject.isNull("familyMemberIds") && !localObject.getString("familyMemberIds").equals(""))
                                            {
                                                receipts.setFamilyMemebersIds(localObject.getString("familyMemberIds"));
                                            }

                                            // Added to the field list, which the donations page
                                            // may already hold, from the OkHttp thread.
                                            receiptList.add(receipts);

                                        }
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "run:123");
                                        // Closes the loading dialog from onCreate; on later
                                        // refetches it is already closed.
                                        progress.dismiss();
                                    }
                                });
                            }
                            else
                            {
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObject.toString());
                                MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try
                                        {
                                            // A failure status also closes the loading dialog and
                                            // shows the server's error text.
                                            progress.dismiss();
                                            CommonHelper.showError(MemberDetailsNew.this,jsonObject.getString("error"));
                                        }catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }catch (JSONException e)
                        {

                        }
                    }
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // When offline, the screen warns, closes the loading dialog and backs out.
            Toasty.warning(this, "Please Check Your Connection", Toast.LENGTH_LONG).show();
            progress.dismiss();
            MemberDetailsNew.this.onBackPressed();
        }

    }

    /**
     * Handles the two steps of the image flow: the picker result starts the cropper, and the crop
     * result is uploaded. Any result other than RESULT_OK is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d("RESULCODEMAIN", ": " + resultCode +" "+requestCode);
        if (resultCode == Activity.RESULT_OK) {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inJustDecodeBounds = true;

            Log.d("INSIDE OK" , "");

            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                Log.d(TAG, "CHOOSER_REQUEST_CODE => " + type);
                Log.d(TAG, "FIRST: "+requestCode);
                // Turns the chooser's returned intent into the URI of the picked image.
                Uri imageUri = CropImage.getPickImageResultUri(this, data);

                // A type above 0 starts a crop whose 1:1 starting frame can be resized freely; a
                // type of 0 or below fixes the square. Both require at least 200 by 200 pixels.
                if (type > 0) {
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setMinCropResultSize(200, 200)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAutoZoomEnabled(false)
                            .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                            .setAspectRatio(1, 1)
                            .setFixAspectRatio(false)
                            .start(this);
                } else {
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setMinCropResultSize(200, 200)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAutoZoomEnabled(false)
                            .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                            .setAspectRatio(1, 1)
                            .setFixAspectRatio(true)
                            .start(this);
                }
            }

            // The crop result hands the cropped file to uploadPhoto, which asks for confirmation
            // before sending.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                Log.d(TAG, "CROP_IMAGE_ACTIVITY_REQUEST_CODE");
                Log.d(TAG, ": "+requestCode);
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Log.d("INSIDE IF CROP_IMAGE_", "ACTIVITY_RESULT_ERROR_CODE");
                    Uri resultUri = result.getUri();
                    // The result URI's path is used directly as a local file path.
                    File file = new File(resultUri.getPath());

                    Log.d("INSIDE URI" , " :"+ Uri.fromFile(file));

                    uploadPhoto(file);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Log.d("INSIDE else CROP_IMAGE_", "ACTIVITY_RESULT_ERROR_CODE");
                    Exception error = result.getError();

                }
            }
        }else
        {
            Log.d("INSIDE Not OK" , "");
        }

    }



    /*
     *
     * Photo functionality
     */


    String endpoint = "";
    /**
     * Prepares and, after confirmation, sends a cropped image. photoId from setFlag picks
     * photos/update (with photoId) or photos/upload, photoPlace is sent as placement, and a type
     * above 0 is sent as type. For example, photoId 0, placement 2 and type 0 post to
     * photos/upload with placement 2 and no type.
     */
    private void uploadPhoto(File newFile)
    {
        JSONObject params = new JSONObject();
        try {
            // The chosen path is stored in the endpoint field, which the upload call reads after
            // confirmation.
            if (photoId != 0 ){
                endpoint = "photos/update";
                params.put("photoId",photoId);
            }
            else
            {
                endpoint  = "photos/upload";
            }
            params.put("placement",photoPlace);

            if (type > 0){
                params.put("type",type);
            }
            Log.d(TAG, "uploadPhoto: "+params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "uploadPhoto: PARAMS "+photoPlace);


        new MaterialDialog.Builder(MemberDetailsNew.this)
                .content("Are you sure you want to Add this Image?")
                .positiveColor(getResources().getColor(android.R.color.holo_red_light))
                .positiveText("Upload Image")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MemberDetailsNew.this, R.style.AppTheme))
                                .content("Uploading Image...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try
                        {
                            // memberId is added only once the user confirms.
                            params.put("memberId",memberId);
                            Map<String, File> fileMap = new HashMap<>();
                            // A short toast reports whether the cropped file exists before it is
                            // sent.
                            if (newFile.exists()){
                                Toast.makeText(MemberDetailsNew.this, "uploadPhoto", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(MemberDetailsNew.this, "NOT EXIST", Toast.LENGTH_SHORT).show();
                            }
                            // The file is passed to fileUpload under the key file.
                            fileMap.put("file",newFile);
                            Log.d(TAG, "PARAMS "+gson.toJson(params));
                            Log.d(TAG, "PARAMS "+gson.toJson(fileMap));
                            dbHelper.fileUpload(MemberDetailsNew.this,endpoint,params,fileMap,"POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            e.printStackTrace();
                                            addLocationDialog.dismiss();
                                            Toasty.warning(MemberDetailsNew.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try
                                    {
                                        String responseData = response.body().string();
                                        response.body().close();
                                        final JSONObject jsonObj = new JSONObject(responseData);
                                        if (jsonObj.getString("status").matches("success"))
                                        {
                                            Log.d(TAG, "onResponse:UPLOAD "+jsonObj.toString());
                                            // data arrives as JSON text and is parsed again here;
                                            // a reply without data throws and is only logged.
                                            JSONObject dataObject = new JSONObject(jsonObj.getString("data"));
                                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    // photoId still holds the setFlag value, so a
                                                    // non-zero id gives the updated message.
                                                    if (photoId != 0)
                                                    {
                                                        Toasty.success(MemberDetailsNew.this, "Image Updated", Toast.LENGTH_LONG).show();
                                                    }
                                                    else
                                                    {
                                                        Toasty.success(MemberDetailsNew.this, "Image Uploaded", Toast.LENGTH_LONG).show();
                                                    }

                                                    // For type 0 or below, the documents page reloads;
                                                    // the try keeps a page that is not built yet from
                                                    // stopping the refetch below.
                                                    if (type <= 0)
                                                    {
                                                        try
                                                        {
                                                            memberUploadDocument.updateData();
                                                        }catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // Refetches the member so the photo page shows the
                                                    // new image.
                                                    onResume();
                                                }
                                            });

                                        }else
                                        {
                                            MemberDetailsNew.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    try {
                                                        Log.d(TAG, "run:INVALIDIMAGE"+jsonObj.toString());
                                                        // A rejected image closes the progress dialog and
                                                        // shows the server's error text.
                                                        CommonHelper.showError(MemberDetailsNew.this,jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .negativeText("No")
                .negativeColor(getResources().getColor(android.R.color.black))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })

                .show();

    }

}
