/*
 * Runs a call-campaign screen. It loads a server-rendered call log page in a WebView and listens
 * for the page to send the current member's phone number and ids through a JavaScript bridge named
 * "Android". The staff user can then dial that number or record a call result. The page URL
 * depends on the campaign type passed in the intent, an optional member id, and a developer flag
 * that switches the API base. Recording a result reads option lists stored in preferences, shows a
 * picker, may ask for a date or a comment, posts to callLog/create and, on success, reloads the
 * page so the next call appears; the bridge and this result flow share callNumber, callId,
 * memberId and selectedStatusCode as fields.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.GlobalListAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.DateTimePicker;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.SimpleDateTimePicker;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DateTimePicker.OnDateTimeSetListener so the date picker opened by openDateSelector
 * reports the chosen time back to DateTimeSet on this activity.
 */
public class CallVerificationActivity extends AppCompatActivity implements DateTimePicker.OnDateTimeSetListener{

    private static final String TAG = CallVerificationActivity.class.getSimpleName();

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    /**
     * In this class, sharedPreferences supplies TOKEN, OPTIONS and M_COLOR, and
     * devSharedPreferences supplies IS_DEVELOPER, where the value 1 selects the appAPIUrlLocal
     * base instead of appAPIUrl.
     */
    SharedPreferences sharedPreferences, devSharedPreferences;
    View noInternet;
    WebView myWebView;
    /**
     * Page address built in onCreate and rebuilt by memberInfo; it embeds the session token.
     */
    String url = "";
    Gson gson = new Gson();
    /**
     * Campaign kind from the intent extra campaignType, default 1; the values 1 to 4 pick the
     * title, the callLog endpoint and, in getResult, the allowed result options.
     */
    int campaignTypeId = 1;
    LinearLayout callContainer;
    Button callButton, resultButton;
    TextView memberDetail;
    LinearLayout detailsContainer, openMemberLayout;
    private String campaignType;
    /**
     * Dialable number built from bridge data; it is cleared on every updateWebView so a previous
     * member is not dialed after the page reloads.
     */
    private String callNumber = "";
    /**
     * Set by the page through setCallId and sent in setCallApiResponse; it is reset to 0 on each
     * reload.
     */
    private int callId = 0;
    private ZDBHelper dbHelper = new ZDBHelper();
    private String resultQuestion;
    private ProgressDialog progressBar;
    /**
     * Member id taken from memberInfo, used only to open the member details screen.
     */
    private int memberId = 0;
    private String dateOfBirth = "";
    private String emailId;
    private int isBasicInfoVerified = 0, isPastorVerified = 0, isPhotosVerified = 0;

    /**
     * Member chosen by whoever started this screen; 0 means the page picks the next member itself
     * and the member-details link is shown.
     */
    private int callMemberId = 0;

    EditText comment;

    /**
     * Option id kept between openDateSelector and DateTimeSet, because the picker callback carries
     * only the date; cleared after a successful post.
     */
    private String selectedStatusCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_verification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Layouts
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, Context.MODE_PRIVATE);
        noInternet = (View) findViewById(R.id.no_internet);
        myWebView = (WebView) findViewById(R.id.call_verification_view);
        callContainer = (LinearLayout) findViewById(R.id.call_container);
        callButton = (Button) findViewById(R.id.call_button);
        resultButton = (Button) findViewById(R.id.result_button);
        memberDetail = (TextView) findViewById(R.id.open_member_view);
        detailsContainer = (LinearLayout) findViewById(R.id.open_member_layout);
        openMemberLayout = (LinearLayout) findViewById(R.id.open_member_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields 0, the no-specific-member case used by the URL branches below.
        callMemberId = getIntent().getIntExtra("memberId", 0);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        //Get Type Of Campaign
        campaignTypeId = getIntent().getIntExtra("campaignType", 1);
        // Ids outside 1 to 4 leave the activity's default title in place.
        if (campaignTypeId == 1) {
            setTitle("Follow Up");
        } else if (campaignTypeId == 2) {
            setTitle("First Contact");
        } else if (campaignTypeId == 3) {
            setTitle("Membership Expired");
        } else if (campaignTypeId == 4) {
            setTitle("Upgrade Membership");
        }
        // Status bar styling sits in a try so that a malformed M_COLOR value, which makes
        // Color.parseColor throw, does not stop the screen from opening.
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
            }
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Build the call log URL for the campaign
        if (callMemberId != 0) {
            // With a fixed member the details link is hidden and memberId plus campaignType are
            // appended to the query; for example campaignTypeId 2 and member 57 give the
            // firstCallView path with the token followed by &memberId=57&campaignType=2.
            openMemberLayout.setVisibility(View.GONE);
            if (campaignTypeId == 1) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=1";
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=1";
                }
            } else if (campaignTypeId == 2) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=2";
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=2";
                }
            } else if (campaignTypeId == 3) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=3";
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=3";
                }
            } else if (campaignTypeId == 4) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=4";
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=4";
                }
            }
        } else {
            // Without a member id the page chooses who to call, so the details link stays visible
            // and no memberId parameter is sent; types 3 and 4 send only the token.
            openMemberLayout.setVisibility(View.VISIBLE);
            if (campaignTypeId == 1) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                }
            } else if (campaignTypeId == 2) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                }
            } else if (campaignTypeId == 3) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "");
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "");
                }
            } else if (campaignTypeId == 4) {
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "");
                } else {
                    url = getString(R.string.appAPIUrl) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "");
                }
            }
        }
        // The call and result controls stay hidden until the page reports a number or id through
        // the bridge.
        callContainer.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.GONE);
        // Loads the page and wires the bridge, the WebView client and both buttons.
        updateWebView();
        memberDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "memberId::Coming here" + memberId);
                // Passes memberId from the last memberInfo call; before any such call it is still
                // 0.
                Intent intent = new Intent(CallVerificationActivity.this, MemberDetailsNew.class);
                intent.putExtra("id", memberId);
                startActivity(intent);
            }
        });

    }

    /**
     * Does no refreshing here; the page reloads only through updateWebView.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the per-call state, registers the bridge, loads url and attaches the page client and
     * button listeners again. It runs once from onCreate and again after each successful result
     * post, so every reload starts with no number and no call id until the page reports new ones.
     */
    private void updateWebView() {

        callNumber = "";
        callId = 0;
        // The URL carries the session token, so only its path is logged
        Log.d(TAG, "" + Uri.parse(url).getPath());
        // JavaScript must be enabled for the page to reach the Android bridge defined below.
        myWebView.getSettings().setJavaScriptEnabled(true);

        // Bridge exposed to the page as window.Android. Its methods run on a WebView background
        // thread rather than the UI thread, so every view change is posted with runOnUiThread,
        // while plain fields such as callNumber and callId are written directly from that thread.
        class JsObject {
            @JavascriptInterface
            public void callNumber(String number) {

                Log.d(TAG, "callNumber: " + number);
                // Stores the number exactly as the page sends it; callPhone adds a leading + when
                // it is missing.
                callNumber = number;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reported number makes the call button and the details area usable.
                        callContainer.setVisibility(View.VISIBLE);
                        detailsContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

            @JavascriptInterface
            public void setCallId(String id) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callContainer.setVisibility(View.VISIBLE);
                        detailsContainer.setVisibility(View.VISIBLE);
                    }
                });
                // A non-numeric id throws NumberFormatException back into the bridge call after
                // the visibility change was already posted, and callId keeps its old value.
                callId = Integer.parseInt(id);
                Log.d(TAG, "setCallId: CALL ID " + id);
            }

            @JavascriptInterface
            public void setCampaignType(String type) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callContainer.setVisibility(View.VISIBLE);
                        detailsContainer.setVisibility(View.VISIBLE);
                    }
                });
                campaignType = type;
                Log.d(TAG, "setCampaignType: Type : " + type);
            }


            @JavascriptInterface
            public void listOver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callContainer.setVisibility(View.GONE);
                        memberDetail.setVisibility(View.GONE);
                    }
                });
            }

            @JavascriptInterface
            public void memberInfo(final String memberInfo) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (callMemberId != 0) {
                            openMemberLayout.setVisibility(View.GONE);
                            if (campaignTypeId == 1) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=1";
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=1";
                                }
                            } else if (campaignTypeId == 2) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=2";
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=2";
                                }
                            } else if (campaignTypeId == 3) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=3";
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=3";
                                }
                            } else if (campaignTypeId == 4) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=4";
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "") + "&memberId=" + callMemberId + "&campaignType=4";
                                }
                            }
                        } else {
                            openMemberLayout.setVisibility(View.VISIBLE);
                            if (campaignTypeId == 1) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/view?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                                }
                            } else if (campaignTypeId == 2) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/firstCallView?token=" + sharedPreferences.getString("TOKEN", "") + "&campaignType=1";
                                }
                            } else if (campaignTypeId == 3) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "");
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/membershipExpiredView?token=" + sharedPreferences.getString("TOKEN", "");
                                }
                            } else if (campaignTypeId == 4) {
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appAPIUrlLocal) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "");
                                } else {
                                    url = getString(R.string.appAPIUrl) + "callLog/upgradeMembershipView?token=" + sharedPreferences.getString("TOKEN", "");
                                }
                            }
                        }

                        // The email is cleared for each member, while dateOfBirth and the three
                        // verification flags keep earlier values when the new JSON lacks them.
                        emailId = "";
                        Log.d(TAG, "memberInfo: " + gson.toJson(memberInfo));
                        try {
                            // Invalid JSON throws here and is only logged; callNumber then keeps
                            // whatever the bridge set earlier, and fields read before the error
                            // keep their new values.
                            JSONObject memberObj = new JSONObject(memberInfo);
                            Log.d(TAG, "memberInfo: memberObj :" + memberObj);
                            String countryCode = "";
                            String phn = "";
                            // Each field is read only when present and non-null and, for strings,
                            // non-empty, so a missing or blank value leaves an empty part or the
                            // previous field value.
                            if (memberObj.has("countryCode") && !memberObj.isNull("countryCode")) {
                                if (!memberObj.getString("countryCode").equals("")) {
                                    countryCode = memberObj.getString("countryCode");
                                }
                            }
                            if (memberObj.has("phoneNumber") && !memberObj.isNull("phoneNumber")) {
                                if (!memberObj.getString("phoneNumber").equals("")) {
                                    phn = memberObj.getString("phoneNumber");
                                }
                            }
                            if (memberObj.has("id") && !memberObj.isNull("id")) {
                                memberId = memberObj.getInt("id");
                            }
                            // Country code and number are joined with no separator: "44" and
                            // "12345" give "4412345", which callPhone turns into "+4412345". With
                            // neither present, callNumber becomes empty.
                            callNumber = countryCode + phn;
                            Log.d(TAG, "memberInfo: CALLNUM :" + callNumber);
                            if (memberObj.has("tmpEmail") && !memberObj.isNull("tmpEmail")) {
                                if (!memberObj.getString("tmpEmail").equals("")) {
                                    emailId = memberObj.getString("tmpEmail");
                                }
                            }
                            if (memberObj.has("tmpDateOfBirth") && !memberObj.isNull("tmpDateOfBirth")) {
                                if (!memberObj.getString("tmpDateOfBirth").equals("")) {
                                    dateOfBirth = memberObj.getString("tmpDateOfBirth");
                                }
                            }
                            if (memberObj.has("isBasicInfoVerified") && !memberObj.isNull("isBasicInfoVerified")) {
                                isBasicInfoVerified = memberObj.getInt("isBasicInfoVerified");
                            }
                            if (memberObj.has("isPastorVerified") && !memberObj.isNull("isPastorVerified")) {
                                isPastorVerified = memberObj.getInt("isPastorVerified");
                            }
                            if (memberObj.has("isPhotosVerified") && !memberObj.isNull("isPhotosVerified")) {
                                isPhotosVerified = memberObj.getInt("isPhotosVerified");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "memberInfo: ERRR : " + e.getMessage());
                            Log.d(TAG, "memberInfo: ERRR : " + e.getLocalizedMessage());
                        }
                    }
                });

            }
        }

        // Registered before loadUrl so that the interface is present in the page being loaded.
        myWebView.addJavascriptInterface(new JsObject(), "Android");

        Log.d(TAG, "VERIFICATIONURL : " + Uri.parse(url).getPath());
        myWebView.loadUrl(url);
        myWebView.setVisibility(View.VISIBLE);
        // Each load first assumes connectivity; onReceivedError switches back to the no-internet
        // view if the main page fails.
        noInternet.setVisibility(View.GONE);

        myWebView.setWebViewClient(new WebViewClient() {
            // Since API 23 this also fires for failed subresources; only a main-frame failure hides
            // the whole page behind the no-internet view.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }

                Log.d(TAG, "onReceivedError: " + error);

                // The call and detail controls are hidden along with the page, so the buttons
                // cannot be used over the error view.
                myWebView.setVisibility(View.GONE);
                callContainer.setVisibility(View.GONE);
                detailsContainer.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }

            // Every navigation is handled here and true is always returned. Tel links open the
            // dialer, links whose scheme, host and port match either API base load inside this
            // WebView, and anything else is handed to an external app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The page reloads even when no dialer exists and the intent fails, so the
                    // page can refresh its own state after the dial attempt.
                    view.reload();
                    return true;
                }
                if (isAppApiUrl(url)) {
                    view.loadUrl(url);
                } else {
                    // When no app can open the link, the exception is caught and logged and the
                    // WebView stays where it was.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        // Listeners are set again on every updateWebView; each set replaces the previous one, so a
        // click still runs getResult once.
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getResult();

            }
        });

        // Dials the number the bridge last provided.
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callPhone();

            }
        });
    }

    /**
     * Compares the target with both API bases by scheme and host, ignoring case, and by port. A
     * URL without an explicit port reports -1, so a target written with an explicit default port
     * such as :443 does not match a base written without one. Targets lacking a host or scheme,
     * such as relative or about: URLs, are rejected.
     */
    private boolean isAppApiUrl(String target) {
        Uri uri = Uri.parse(target);
        String host = uri.getHost();
        if (host == null || uri.getScheme() == null) {
            return false;
        }
        for (int res : new int[]{R.string.appAPIUrl, R.string.appAPIUrlLocal}) {
            Uri base = Uri.parse(getString(res));
            if (host.equalsIgnoreCase(base.getHost())
                    && uri.getScheme().equalsIgnoreCase(base.getScheme())
                    && uri.getPort() == base.getPort()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the result picker from the OPTIONS JSON in preferences. There, callOptionsForCampaign
     * maps option ids to labels, campaignOptionTypes maps each campaign id to the option ids it
     * allows, and dateRequiredForCallOptions lists the ids that need a callback date.
     */
    private void getResult() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Parsed anew on every click, so the picker always reflects the currently stored value.
        String optionsString = sharedPreferences.getString("OPTIONS", "");
        final JsonObject optionsJSON = gson.fromJson(optionsString, JsonObject.class);

        final JsonObject optionChoices = optionsJSON.getAsJsonObject("callOptionsForCampaign");
        final JsonArray dateChoices = optionsJSON.getAsJsonArray("dateRequiredForCallOptions");
        // Looks up this campaign's list by its id as a string key, e.g. "2"; a missing or
        // non-array entry gives an empty list, and then no options appear.
        final JsonElement optionsTypesElement = optionsJSON.getAsJsonObject("campaignOptionTypes").get(String.valueOf(campaignTypeId));
        final JsonArray optionsTypesJSON = optionsTypesElement != null && optionsTypesElement.isJsonArray() ? optionsTypesElement.getAsJsonArray() : new JsonArray();

        //Get Array Of Options Types
        final ArrayList<Integer> optionsType = new ArrayList<>();
        if (!optionsTypesJSON.isJsonNull()) {
            for (int i = 0; i < optionsTypesJSON.size(); i++) {
                optionsType.add(optionsTypesJSON.get(i).getAsInt());
            }
        }
        Log.d(TAG, "optionsType List: " + gson.toJson(optionsType));

        //Get Array Of Options Types Which Needs Date
        final ArrayList<String> optionsDateType = new ArrayList<>();
        if (!dateChoices.isJsonNull()) {
            for (int i = 0; i < dateChoices.size(); i++) {
                // Ids are kept as strings because the click handler compares them with GlobalItem
                // ids taken from the JSON keys.
                optionsDateType.add(dateChoices.get(i).getAsString());
            }
        }

        Log.d(TAG, "getResult: OPTIONS : " + gson.toJson(optionChoices));

        //Build the list of call result options for this campaign
        final List<GlobalItem> allGlobalList = new ArrayList<>();

        // Keeps only options allowed for this campaign. For example, key "7" with label "Busy" is
        // kept when the campaign's list holds 7. A key that is not an integer, or a label that is
        // not a string, throws, and only that entry is skipped.
        for (Map.Entry<String, JsonElement> entry : optionChoices.entrySet()) {
            try {

                String name = entry.getValue().getAsString();
                String id = entry.getKey();
                int intID = Integer.parseInt(id);
                if (optionsType.contains(intID)) {
                    GlobalItem item = new GlobalItem();
                    item.setId(id);
                    item.setName(name);
                    allGlobalList.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Sort If More than One Values Exist
        if (allGlobalList.size() > 0) {
            // String.compareTo is case-sensitive, so "Busy" sorts before "answered" because
            // uppercase letters order first.
            Collections.sort(allGlobalList, new Comparator<GlobalItem>() {
                @Override
                public int compare(GlobalItem t1, GlobalItem t2) {

                    return t1.getName().compareTo(t2.getName());
                }
            });
        }

        final GlobalListAdapter adapterLeft = new GlobalListAdapter(CallVerificationActivity.this, allGlobalList);

        // Dialog View
        View dialogView = inflater.inflate(R.layout.call_result_picker, null);
        ListView audienceOptionList = (ListView) dialogView.findViewById(R.id.call_result_options_picker_list_view);
        audienceOptionList.setDividerHeight(0);
        //Modal Builder
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(CallVerificationActivity.this);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogView);
        // The adapter is attached after the dialog is shown; the click handler below closes this
        // dialog before moving to the next step.
        final android.app.AlertDialog b = dialogBuilder.create();
        b.show();
        audienceOptionList.setAdapter(adapterLeft);

        //When The List Item Click Event Occurs
        audienceOptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted list, which is the same list the adapter displays.
                GlobalItem dataModel = allGlobalList.get(position);
                b.dismiss();
                Log.d(TAG, "onItemClick: item : " + dataModel.getName());
                // A date-required id takes priority. Next, a label equal to "other" in any letter
                // case asks for a comment. Every other option goes to a yes/no confirmation.
                if (optionsDateType.contains(dataModel.getId())) {

                    openDateSelector(dataModel.getId());

                } else if (dataModel.getName().toLowerCase().equals("other")) {
                    showCommentDialog(dataModel.getId());
                } else {
                    setCallResult(dataModel.getId());
                }

            }
        });
    }

    /**
     * Saves the option id in selectedStatusCode and shows the date-time picker; the chosen time
     * reaches DateTimeSet, which posts the result with this id.
     */
    private void openDateSelector(String status) {
        selectedStatusCode = status;
        Date date = new Date();
        SimpleDateTimePicker simpleDateTimePicker = SimpleDateTimePicker.make("Set Date", new Date(), this, this.getSupportFragmentManager(), date, new Date());
        simpleDateTimePicker.destroy();
        simpleDateTimePicker.show();
    }

    /**
     * Asks for a free-text reason. autoDismiss is off and the dialog is not cancelable, so it
     * closes only through Cancel or through Set with non-empty text, which posts the option id
     * together with the comment.
     */
    private void showCommentDialog(final String comm) {
        final View dialogView = getLayoutInflater().inflate(R.layout.call_campaign_comment_dialog, null);
        new MaterialDialog.Builder(this)
                .title("Response")
                .customView(dialogView, true)
                .positiveText("Set")
                .negativeText("Cancel")
                .autoDismiss(false)
                .negativeColor(getResources().getColor(android.R.color.black))
                .cancelable(false)
                .positiveColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Looks up the comment box when Set is clicked, from the inflated view, so
                        // the value read is what the user typed.
                        comment = (EditText) dialogView.findViewById(R.id.comment);

                        Log.d(TAG, "onClick: comment :  " + comment.getText().toString());

                        // Empty text keeps the dialog open and shows a toast; text made only of
                        // spaces passes this check.
                        if (comment.getText().toString().equals("")) {

                            Toast.makeText(CallVerificationActivity.this, "Please Enter Reason...", Toast.LENGTH_SHORT).show();

                        } else {

                            setCallApiResponse(comm, "", comment.getText().toString());
                            dialog.dismiss();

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
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        comment = dialogView.findViewById(R.id.export_email);
                    }
                })
                .build().show();
    }

    /**
     * Asks for confirmation before posting an option that needs neither a date nor a comment.
     */
    private void setCallResult(final String status) {
        new MaterialDialog.Builder(this)
                .title("Set Response")
                .content("Are you sure you want to set this call response?")
                .positiveText("Set")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        setCallApiResponse(status, "", "");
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
     * Posts a call result to callLog/create. The date and the comment are sent only when
     * non-empty. Without a network connection nothing is sent and no message is shown. On success
     * the page reloads and shows the next call.
     */
    private void setCallApiResponse(final String status, String date, String comment) {

        if (new NetworkConnectivity(this).isNetworkAvailable()) {
            try {
                JSONObject params = new JSONObject();
                // The request's memberId field carries callId, the id the page set through
                // setCallId.
                params.put("memberId", callId);
                params.put("status", status);
                params.put("campaignType", campaignTypeId);
                if (!date.equals("")) {
                    params.put("callVerificationCallbackDate", date);
                }
                if (!comment.equals("")) {
                    params.put("comment", comment);
                }

                Log.d(TAG, "PARAMS : " + gson.toJson(params));

                // ZDBHelper builds the request; it is sent only by enqueue below, after the
                // progress dialog is shown.
                Call request = dbHelper.formSubmit(CallVerificationActivity.this, "callLog/create", params, "POST");
                //Add Dialog

                final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                        .content("Updating Response...")
                        .progress(true, 0)
                        .cancelable(true)
                        .progressIndeterminateStyle(true)
                        .show();
                // enqueue runs the request on an OkHttp worker thread, so the callbacks post all
                // dialog and WebView work to the UI thread.
                request.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {

                        // Connection failures and timeouts end here; the user gets a toast and can
                        // pick the result again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addLocationDialog.dismiss();
                                Toast.makeText(CallVerificationActivity.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response res) throws IOException {
                        try {
                            // A response body can be read only once, so it is kept as a string
                            // before parsing.
                            String jsonResponse = res.body().string();
                            res.body().close();
                            Log.d(TAG, jsonResponse);
                            final JSONObject jsonObj = new JSONObject(jsonResponse);
                            String status = jsonObj.getString("status");
                            // matches requires the whole string to match, so only a status of
                            // exactly "success" counts.
                            if (status.matches("success")) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedStatusCode = "";
                                        addLocationDialog.dismiss();
                                        // The reload resets callNumber and callId and fetches the
                                        // page again; the page then reports the next member
                                        // through the bridge.
                                        updateWebView();

                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            addLocationDialog.dismiss();
                                            // Shows the server's errors field as given; if that
                                            // field is missing, the JSONException is only logged.
                                            CommonHelper.showError(CallVerificationActivity.this, jsonObj.getString("errors"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        } catch (final Exception e) {

                            // Reached on an unreadable body, invalid JSON or a missing status
                            // field; the progress dialog is closed and the error logged, with no
                            // message to the user.
                            addLocationDialog.dismiss();

                            Log.d(TAG, "onResponse: ERR : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Opens the dialer rather than placing the call, so the user still confirms it. A number
     * without a leading + gets one and the field keeps it, e.g. "4412345" becomes "+4412345". An
     * empty callNumber makes charAt(0) throw; the catch logs it and nothing opens.
     */
    private void callPhone() {

        try {
            Log.d(TAG, "callPhone: " + callNumber);
            if (callNumber.charAt(0) != '+') {
                callNumber = "+" + callNumber;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the picker with the chosen moment; the time is shifted, formatted and posted with
     * the option id that openDateSelector saved.
     */
    @Override
    public void DateTimeSet(Date dateTime) {

        // Remove the local raw time zone offset before formatting
        int timeOffset = TimeZone.getDefault().getRawOffset() / 1000;
        // Works in whole seconds and uses the zone's raw offset without daylight saving: at an
        // offset of 19800000 ms, timeOffset is 19800, so a pick of 100000 s is passed to
        // CommonHelper.formatTime as 80200 s.
        String inputDateStr = CommonHelper.formatTime((dateTime.getTime() / 1000) - timeOffset);
        Log.d(TAG, " DateTime  : " + inputDateStr);
        setCallApiResponse(selectedStatusCode, inputDateStr, "");
    }

    /**
     * Clearing the picker does nothing; selectedStatusCode stays set until the next successful
     * post.
     */
    @Override
    public void ClearDateTime() {

    }

}
