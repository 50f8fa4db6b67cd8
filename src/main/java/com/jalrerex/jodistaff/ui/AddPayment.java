/*
 * Runs a multi-step screen that collects a payment receipt for a member, creates it on the server
 * and, for some payment types, completes an online payment before showing the receipt. onCreate
 * reads the member, plan and amount extras into a JSON object that seeds AddPaymentStep2 and the
 * ReceiptsStepperAdapter. The steps then call back through setMode, makePayment, getData and
 * uploadPhoto, which read or fill the shared receipt object. confirmSubmit builds a main-looper
 * Handler and calls addReceipts, which posts receipt/create, stores the returned record locally
 * and reports 200 or 403 to that Handler. On 200 the handler opens the receipt screen, does
 * nothing, or, for payment type 4, loads a payment page in a WebView whose JavaScript callbacks
 * lead to onPaymentSuccess or onPaymentError, which post receipt/update with status 1 or 2.
 * receiptId is set from successful server responses and links the create call, the payment page
 * URL, the update calls and the final receipt link.
 */
package com.jalrerex.jodistaff.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.ReceiptsStepperAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Receipts;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the stepper listener and the callback interfaces of the three step fragments, so each
 * step reaches this activity's shared receipt state only through these methods.
 */
public class AddPayment extends AppCompatActivity implements StepperLayout.StepperListener, AddPaymentStep1.OnCallback, AddPaymentStep2.OnCallback, AddPaymentStep3.OnCallback {
    private static final String TAG = "AddPayment";
    private static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Request code handed to CheckPermission when uploadPhoto asks for camera and storage access.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    /**
     * Preference file holding the TOKEN appended to the payment page URL and the M_COLOR value
     * used to tint the payment dialog header.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Preference file whose IS_DEVELOPER flag, when 1, switches the payment page URL, the
     * isPaymentPage check and the receipt link to appWebUrlLocal.
     */
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";

    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;
    SharedPreferences.Editor editor;
    Gson gson = new Gson();
    int memberId, planId;
    /**
     * Optional amounts from the launching Intent; they stay empty strings when the extras are
     * absent and are passed to step 2 as they are.
     */
    String amountInINR = "", amountInUSD = "";
    /**
     * Stays 0 in this class; it is forwarded to step 2 in payData under blockAmountUpdate.
     */
    int blockAmountUpdate = 0;
    /**
     * Filled only from the Intent extra; onPaytmSuccess adds it to its update request only when it
     * is non-empty.
     */
    String connectedPassIds = "";
    /**
     * Next position written by createFragment, starting at 1.
     */
    int stepPosition = 1;
    ReceiptsStepperAdapter stepperAdapter;
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Receipt fields shared by all steps. setMode writes paymentType, and makePayment copies every
     * key a step sends, overwriting earlier values under the same key. The create and update
     * requests read amount, email, contact, country_code, status and donationDate from it, so a
     * key no step has supplied throws JSONException at that point.
     */
    JSONObject receipt = new JSONObject();
    Toolbar toolbar;
    /**
     * Progress dialog shown while a create or update request runs; each new request replaces the
     * reference, so later dismiss calls reach only the latest dialog.
     */
    MaterialDialog addDonationReceiptDialog;
    /**
     * Server id of the receipt, 0 until a receipt/create or receipt/update response succeeds; the
     * payment page URL, the update requests and the receipt link all read it.
     */
    int receiptId = 0;
    int ministryId = 0;
    String checksum = "";
    private StepperLayout mStepperLayout;
    /**
     * The single step-2 instance, built in onCreate and passed to the adapter, so onActivityResult
     * can forward picker results to that same object.
     */
    AddPaymentStep2 addPaymentStep2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Add Receipt");
        setContentView(R.layout.activity_stepper);
        mStepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        Intent i = getIntent();
        // Missing extras default to 0.
        memberId = i.getIntExtra("memberId", 0);
        planId = i.getIntExtra("planId", 0);
        Log.d(TAG,"onCreate:planID "+planId);
        setTitle("Add Receipt");
        // The presence of amountInINR alone switches the title to Special Donation; amountInUSD
        // and connectedPassIds only fill fields.
        if (i.hasExtra("amountInINR")) {
            setTitle("Special Donation");
            amountInINR = i.getStringExtra("amountInINR");
        }
        if (i.hasExtra("amountInUSD")) {
            amountInUSD = i.getStringExtra("amountInUSD");
        }
        if (i.hasExtra("connectedPassIds")) {
            connectedPassIds = i.getStringExtra("connectedPassIds");
        }
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // payData carries the launch values to step 2. If anything in this block throws,
        // addPaymentStep2 is left null and that null is what the adapter receives.
        JSONObject payData = new JSONObject();
        try {
            payData.put("memberId", memberId);
            payData.put("planId", planId);
            payData.put("amountInINR", amountInINR);
            payData.put("amountInUSD", amountInUSD);
            payData.put("connectedPassIds", connectedPassIds);
            payData.put("blockAmountUpdate", blockAmountUpdate);
            addPaymentStep2 = new AddPaymentStep2(payData);
            Log.d(TAG, gson.toJson(payData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back arrow is tinted white so it stands out against the black toolbar set further
        // down.
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        toolbar = findViewById(R.id.toolbar_stepper);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts at the first step's title; steps replace it later through setSubTitle.
        setSubTitle("Payment Type");
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.black));

        // Initiates the local Database that addReceiptsToLocal later writes to through
        // Database.addReceipts.
        Database.initiate(this);
        // setStatusBarColor exists from API 21 on; any exception here is only logged, so the
        // screen still opens with the default status bar.
        try {
            Window window = this.getWindow();
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter receives the prebuilt step 2 and the member id and supplies the pages of
        // mStepperLayout.
        stepperAdapter = new ReceiptsStepperAdapter(getSupportFragmentManager(), this, addPaymentStep2, memberId);
        mStepperLayout.setAdapter(stepperAdapter);
    }

    /**
     * Gives a step a Bundle holding its position and advances the counter, so successive calls
     * hand out 1, 2, 3 in call order.
     */
    private AbstractStep createFragment(AbstractStep step) {
        Bundle b = new Bundle();
        b.putInt("position", this.stepPosition);
        stepPosition++;
        step.setArguments(b);
        return step;
    }

    @Override
    public void setSubTitle(String title) {
        toolbar.setSubtitle(title);
    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public Receipts getData() {
        Receipts receipt1 = new Receipts();
        try {
            receipt1.setMemberId(receipt.getInt("memberId"));
            receipt1.setAmount(Float.parseFloat(receipt.getString("amount")));
            receipt1.setPaymentType(receipt.getInt("paymentType"));
            receipt1.setDonationDate(receipt.getString("donationDate"));
            if (receipt.getInt("paymentType") == 2 || receipt.getInt("paymentType") == 7) {
                receipt1.setChequeNumber(receipt.getString("chequeNumber"));
                receipt1.setChequeDate(receipt.getString("date"));
                receipt1.setBank(receipt.getString("bankName"));
                receipt1.setBranch(receipt.getString("branchName"));
                receipt1.setPhotoUrl(receipt.getString("chequeImage"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receipt1;
    }

    @Override
    public void confirmSubmit() {
        // Captured for the Toast in the payment-type-4 branch, where this would refer to the
        // Handler.
        Activity activity = this;
        Log.d(TAG, "run: coming1 ");

        // what == 200: receipt created, anything else: failure
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            // Runs on the main thread for each 200 or 403 message that addReceipts sends, and
            // branches on the paymentType held in receipt.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 200) {
                    try {
                        // Payment types 3 and 5 return without opening any further screen, leaving
                        // the user on the stepper.
                        if (receipt.getInt("paymentType") == 3) {
                            return;
                        } else if (receipt.getInt("paymentType") == 4) {
                            // Type 4 shows a full-screen, bottom-anchored dialog with a WebView
                            // that loads the payment page for the receiptId just returned by
                            // receipt/create.
                            try {
                                View qrCodeView = getLayoutInflater().inflate(R.layout.stripe_web_view, null);
                                Dialog tempStripeCheckOut = new Dialog(AddPayment.this, R.style.MaterialDialogSheet);
                                tempStripeCheckOut.setContentView(qrCodeView);
                                tempStripeCheckOut.setCancelable(true);
                                tempStripeCheckOut.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //Controlling width and height.
                                tempStripeCheckOut.getWindow().setGravity(Gravity.BOTTOM);
                                tempStripeCheckOut.show();
                                ImageView closeButton = qrCodeView.findViewById(R.id.close_payment);
                                RelativeLayout demoToolbar = qrCodeView.findViewById(R.id.demo_toolbar);
                                // The header color comes from the M_COLOR preference, falling back
                                // to default_color; Color.parseColor throws on a malformed value,
                                // which the catch below shows as an error toast.
                                demoToolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
                                WebView wv = qrCodeView.findViewById(R.id.webview);
                                wv.getSettings().setJavaScriptEnabled(true);
                                // Local class exposed to the page as window.Android.
                                // JavascriptInterface methods are called on a WebView background
                                // thread, so the work is posted to the WebView's own thread before
                                // it touches the dialog or the views.
                                class JsObject {
                                    @JavascriptInterface
                                    public void paymentStatus(String status, String data) {
                                        Log.d(TAG, "paymentStatus");
                                        Log.d(TAG, status);
                                        Log.d(TAG, data);
                                        wv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The callback is acted on only while the WebView's
                                                // current page has the same scheme, host and port as
                                                // the configured base URL, as decided by
                                                // isPaymentPage.
                                                if (!isPaymentPage(wv.getUrl())) {
                                                    Log.d(TAG, "paymentStatus ignored");
                                                    return;
                                                }
                                                // success passes the page's data string to
                                                // onPaymentSuccess as the payment id; failure marks
                                                // the receipt failed through onPaymentError; close
                                                // only hides the dialog.
                                                if (status.equals("success")) {
                                                    tempStripeCheckOut.dismiss();
                                                    onPaymentSuccess(data);
                                                } else if (status.equals("failure")) {
                                                    tempStripeCheckOut.dismiss();
                                                    onPaymentError(0, "");
                                                } else if (status.equals("close")) {
                                                    tempStripeCheckOut.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }
                                // Stays up until the first onPageFinished callback.
                                final ProgressDialog progressBar = ProgressDialog.show(AddPayment.this, "Please wait", "Loading...");
                                // URL shape is base + "payment/" + receiptId + "?token=" + TOKEN,
                                // so receiptId 57 gives base + "payment/57?token=...". The base is
                                // appWebUrlLocal in developer mode and appAPIUrl otherwise.
                                String url = null;
                                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                                    url = getString(R.string.appWebUrlLocal) + "payment/" + receiptId + "?" + "token=" + sharedPreferences.getString("TOKEN", "");
                                } else {
                                    url = getString(R.string.appAPIUrl) + "payment/" + receiptId + "?" + "token=" + sharedPreferences.getString("TOKEN", "");
                                }
                                // The URL always contains '?', so this logs only the part before
                                // the query and leaves the token out of the log.
                                Log.d(TAG, "URL -> " + url.substring(0, url.indexOf('?')));
                                // The interface is registered before loadUrl, so the first page
                                // loaded can already call Android.paymentStatus.
                                wv.addJavascriptInterface(new JsObject(), "Android");
                                wv.loadUrl(url);
                                wv.setWebViewClient(new WebViewClient() {
                                    // Hides the loading dialog after a page finishes; on later
                                    // page loads it is already hidden and isShowing skips the
                                    // call.
                                    public void onPageFinished(WebView view, String url) {
                                        if (progressBar.isShowing())
                                            progressBar.dismiss();
                                    }

                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return false;
                                    }
                                });

                                // The close icon asks for confirmation first. Only the positive
                                // Cancel button closes the payment dialog, and neither button
                                // updates the receipt on the server.
                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new MaterialDialog.Builder(AddPayment.this)
                                                .title("Cancel")
                                                .content("Are you sure you want to cancel this transaction?")
                                                .positiveText("Cancel")
                                                .negativeText("Close")
                                                .cancelable(false)
                                                .positiveColor(getResources().getColor(android.R.color.holo_red_light))
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                        materialDialog.dismiss();
                                                        tempStripeCheckOut.dismiss();
                                                    }
                                                })
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                        materialDialog.dismiss();
                                                    }
                                                })
                                                .build()
                                                .show();
                                    }
                                });
                            } catch (Exception e) {
                                // Any exception while building the payment dialog is shown as a
                                // short toast carrying its message.
                                Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else if (receipt.getInt("paymentType") == 5) {
                            return;
                        } else {
                            // Every other payment type goes straight to the receipt details
                            // screen.
                            openSuccessPaymentDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any value other than 200, which in practice is the 403 sent by addReceipts,
                    // shows a toast and the failure dialog.
                    Toast.makeText(AddPayment.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                    openFailedPaymentDialog("Payment Failed");
                }
            }
        };
        // addReceipts runs on the UI thread because it shows the progress dialog directly; the
        // network work itself is queued by OkHttp.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: coming ");
                addReceipts(mHandler);
            }
        });

    }


    /**
     * Handles a successful payment result delivered as a Bundle. Every key is copied as a string
     * into a JSON object sent as paramList, and the receipt is updated with status 1, the TXNID
     * value as paymentId and the current receiptId. Unlike onPaymentSuccess, the whole response is
     * handled inside runOnUiThread, and connectedPassIds is added when it is set.
     */
    private void onPaytmSuccess(Bundle result) {
        String TXNID = result.getString("TXNID");
        String paymentId = TXNID;
        Set<String> keys = result.keySet();
        JsonObject object = new JsonObject();
        for (String key : keys) {
            object.addProperty(key, result.get(key).toString());
        }
        Log.d(TAG, gson.toJson(object));
        try {
            // Hides any earlier progress dialog; the try also absorbs the case where none was ever
            // shown and the field is still null.
            addDonationReceiptDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject onlinePaymentObject = new JSONObject();
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("amount", receipt.getString("amount"));
            paymentInfo.put("email", receipt.getString("email"));
            paymentInfo.put("contact", receipt.getString("contact"));
            paymentInfo.put("country_code", receipt.getString("country_code"));
            paymentInfo.put("status", receipt.getString("status"));
            onlinePaymentObject.put("paymentInfo", gson.toJson(paymentInfo));
            onlinePaymentObject.put("status", 1);
            onlinePaymentObject.put("paymentId", paymentId);
            onlinePaymentObject.put("id", receiptId);
            onlinePaymentObject.put("paymentType", receipt.getInt("paymentType"));
            if (!connectedPassIds.equals(""))
                onlinePaymentObject.put("connectedPassIds", connectedPassIds);
            // Cheque fields are added only for type 2; other types send none in this update.
            if (onlinePaymentObject.getInt("paymentType") == 2) {
                onlinePaymentObject.put("chequeNo", receipt.getString("chequeNumber"));
                onlinePaymentObject.put("chequeDate", receipt.getString("date"));
                onlinePaymentObject.put("bank", receipt.getString("bankName"));
                onlinePaymentObject.put("bankBranch", receipt.getString("branchName"));
            }
            onlinePaymentObject.put("paramList", gson.toJson(object));
            Log.d(TAG, gson.toJson(onlinePaymentObject));
            Call call;
            // Type 2 sends a multipart request with the cheque image under the key file; every
            // other type sends a plain form.
            if (onlinePaymentObject.getInt("paymentType") == 2) {
                File file = new File("file://" + receipt.getString("chequeImage"));
                Map<String, File> params = new HashMap<>();
                params.put("file", file);
                call = dbHelper.fileUpload(AddPayment.this, "receipt/update", onlinePaymentObject, params, "POST");
            } else {
                call = dbHelper.formSubmit(AddPayment.this, "receipt/update", onlinePaymentObject, "POST");
            }
            // Shown after the call is built and before it is queued; both callbacks dismiss it.
            addDonationReceiptDialog = new MaterialDialog.Builder(new android.view.ContextThemeWrapper(AddPayment.this, R.style.AppTheme))
                    .content("Processing...")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure");
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addDonationReceiptDialog.dismiss();
                            Toast.makeText(AddPayment.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                    // The response is read and handled entirely on the UI thread, so the dialogs
                    // shown below need no further posting.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String resp = response.body().string();
                                response.body().close();
                                Log.d(TAG, resp);

                                JSONObject jsonObject = new JSONObject(resp);
                                // matches with a plain word compares the whole string, so only a
                                // status of exactly "success" counts as success.
                                if (jsonObject.getString("status").matches("success")) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    // receiptId is refreshed from the returned record before
                                    // openSuccessPaymentDialog builds the receipt link from it.
                                    receiptId = object.getInt("id");
                                    try {
                                        addDonationReceiptDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The returned record is written to the local store before the
                                    // receipt screen opens and this activity finishes.
                                    addReceiptsToLocal(object);

                                    openSuccessPaymentDialog();
                                } else {
                                    try {
                                        addDonationReceiptDialog.dismiss();
                                        CommonHelper.showError(AddPayment.this, jsonObject.getString("error"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    openFailedPaymentDialog(jsonObject.getString("error"));
                                }
                            } catch (Exception e) {
                                addDonationReceiptDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
        } catch (IOException e) {
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void setMode(JSONObject jsonObject) {
        try {
            receipt.put("paymentType", Integer.parseInt(jsonObject.getString("mode")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getMode() {
        int paymentType = 0;
        try {
            paymentType = receipt.getInt("paymentType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paymentType;
    }

    @Override
    public void makePayment(JSONObject data) {
        Log.d(TAG, "makePayment: " + data);
        try {
            Iterator<String> iter = data.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    receipt.put(key, data.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "makePayment: json " + receipt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPaymentMode() {
        int paymentType = 0;
        try {
            paymentType = receipt.getInt("paymentType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paymentType;
    }

    /**
     * Maps one server receipt record onto a Receipts object and stores it through
     * Database.addReceipts as a one-element list. id, ministryId, memberId, amount and status are
     * required, so if any is missing the catch skips the whole write. Optional fields are set only
     * when present, non-null and either non-empty (strings) or above 0 (ids and flags), so an
     * archived value of 0 leaves the model's default. It is called from OkHttp callback threads as
     * well as the UI thread.
     */
    private void addReceiptsToLocal(JSONObject mObject) {
        try {
            List<Receipts> mReceipts = new ArrayList<>();
            Log.d(TAG + ":RECEIPTS", gson.toJson(mObject));
            Receipts receipts = new Receipts();
            receipts.setId(mObject.getInt("id"));
            receipts.setMinistryId(mObject.getInt("ministryId"));
            receipts.setMemberId(mObject.getInt("memberId"));
            // paymentType is copied only when above 0, so a 0 or null value leaves the model's
            // default type.
            if (mObject.has("paymentType") && !mObject.isNull("paymentType") && mObject.getInt("paymentType") > 0)
                receipts.setPaymentType(mObject.getInt("paymentType"));
            // amount is read as a double, so a server value of 250 is stored as 250.0.
            receipts.setAmount(mObject.getDouble("amount"));
            if (mObject.has("paymentInfo") && !mObject.isNull("paymentInfo") && !mObject.getString("paymentInfo").equals(""))
                receipts.setPaymentInfo(mObject.getString("paymentInfo"));
            if (mObject.has("donationDate") && !mObject.isNull("donationDate") && !mObject.getString("donationDate").equals(""))
                receipts.setDonationDate(mObject.getString("donationDate"));
            receipts.setStatus(mObject.getInt("status"));
            if (mObject.has("paymentId") && !mObject.isNull("paymentId") && !mObject.getString("paymentId").equals(""))
                receipts.setPaymentId(mObject.getString("paymentId"));
            if (mObject.has("photoUrl") && !mObject.isNull("photoUrl") && !mObject.getString("photoUrl").equals(""))
                receipts.setPhotoUrl(mObject.getString("photoUrl"));
            if (mObject.has("chequeNo") && !mObject.isNull("chequeNo") && !mObject.getString("chequeNo").equals(""))
                receipts.setChequeNumber(mObject.getString("chequeNo"));
            if (mObject.has("chequeDate") && !mObject.isNull("chequeDate") && !mObject.getString("chequeDate").equals(""))
                receipts.setChequeDate(mObject.getString("chequeDate"));
            if (mObject.has("bank") && !mObject.isNull("bank") && !mObject.getString("bank").equals(""))
                receipts.setBank(mObject.getString("bank"));
            if (mObject.has("bankBranch") && !mObject.isNull("bankBranch") && !mObject.getString("bankBranch").equals(""))
                receipts.setBranch(mObject.getString("bankBranch"));
            if (mObject.has("eventId") && !mObject.isNull("eventId") && mObject.getInt("eventId") > 0)
                receipts.setEventId(mObject.getInt("eventId"));
            if (mObject.has("eventName") && !mObject.isNull("eventName") && !mObject.getString("eventName").equals(""))
                receipts.setEventName(mObject.getString("eventName"));
            if (mObject.has("comment") && !mObject.isNull("comment") && !mObject.getString("comment").equals(""))
                receipts.setComment(mObject.getString("comment"));
            if (mObject.has("createdOn") && !mObject.isNull("createdOn") && !mObject.getString("createdOn").equals(""))
                receipts.setCreatedAt(mObject.getString("createdOn"));
            if (mObject.has("createdBy") && !mObject.isNull("createdBy") && mObject.getInt("createdBy") > 0)
                receipts.setCreatedBy(mObject.getInt("createdBy"));
            if (mObject.has("createdByType") && !mObject.isNull("createdByType") && mObject.getInt("createdByType") > 0)
                receipts.setCreatedByType(mObject.getInt("createdByType"));
            if (mObject.has("updatedOn") && !mObject.isNull("updatedOn") && !mObject.getString("updatedOn").equals(""))
                receipts.setUpdatedAt(mObject.getString("updatedOn"));
            if (mObject.has("updatedBy") && !mObject.isNull("updatedBy") && mObject.getInt("updatedBy") > 0)
                receipts.setUpdatedBy(mObject.getInt("updatedBy"));
            if (mObject.has("updatedByType") && !mObject.isNull("updatedByType") && mObject.getInt("updatedByType") > 0)
                receipts.setUpdatedByType(mObject.getInt("updatedByType"));
            if (mObject.has("archivedOn") && !mObject.isNull("archivedOn") && !mObject.getString("archivedOn").equals(""))
                receipts.setArchivedAt(mObject.getString("archivedOn"));
            if (mObject.has("archivedBy") && !mObject.isNull("archivedBy") && mObject.getInt("archivedBy") > 0)
                receipts.setArchivedBy(mObject.getInt("archivedBy"));
            if (mObject.has("archived") && !mObject.isNull("archived") && mObject.getInt("archived") > 0)
                receipts.setArchived(mObject.getInt("archived"));
            if (mObject.has("archivedByType") && !mObject.isNull("archivedByType") && mObject.getInt("archivedByType") > 0)
                receipts.setArchivedByType(mObject.getInt("archivedByType"));
            if (mObject.has("donationDate") && !mObject.isNull("donationDate") && mObject.getString("donationDate").equals(""))
                receipts.setDonationDate(mObject.getString("donationDate"));
            mReceipts.add(receipts);
            // Writes the single mapped record; an exception from the store is only logged.
            Database.addReceipts(mReceipts);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void uploadPhoto() {
        final String[] permissions = {CAMERA, WRITE_EXTERNAL_STORAGE};

        CheckPermission checkPermission = new CheckPermission(this, MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(permissions);
        if (checkPermission.hasPermissions(this, permissions)) {
            CropImage.startPickImageActivity(this);
        } else {
            // When permissions are still missing, isDNDOn is true and the device runs API 23 or
            // newer, a dialog offers to open the app settings page; in every other case nothing
            // more happens.
            if (checkPermission.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        CommonHelper.openAppSettingsPage(AddPayment.this);
                    }
                };
                new AlertDialog.Builder(this).setMessage(getString(R.string.grantAccessCameraAndStorage)).setPositiveButton("Go to Settings", onClickListener).setNegativeButton("Cancel", null).create().show();
            }
        }
    }

    /**
     * Builds the receipt/create request from receipt and reports the outcome to mHandler: 200
     * after the server returns status success and the record is stored locally. 403 is sent on a
     * network error, a non-success status, an unreadable response, a missing cheque file, a null
     * call, or a JSONException or IOException while building the call. It shows the progress
     * dialog directly, so it must run on the UI thread.
     */
    private void addReceipts(Handler mHandler) {
        JSONObject object = new JSONObject();

        // A missing field here is only logged; the request is still sent with whatever keys were
        // added before the failure.
        try {
            Log.d(TAG, "Add Receipts => " + receipt.length());
            JSONObject paymentInfo = new JSONObject();
            // jodiPlanId has to come from a step through makePayment; receipt never holds the
            // planId extra read in onCreate.
            object.put("jodiPlanId", receipt.getInt("jodiPlanId"));
            Log.d(TAG,"addReceipts:NIKHIL "+object.getInt("jodiPlanId"));
            paymentInfo.put("amount", receipt.getString("amount"));
            paymentInfo.put("email", receipt.getString("email"));
            paymentInfo.put("contact", receipt.getString("contact"));
            paymentInfo.put("country_code", receipt.getString("country_code"));

            paymentInfo.put("status", receipt.getString("status"));
            object.put("paymentInfo", gson.toJson(paymentInfo));

            object.put("memberId", receipt.getInt("memberId"));
            // amount is sent as a number, so "250" becomes 250.0, while paymentInfo keeps the
            // original string.
            object.put("amount", Double.parseDouble(receipt.getString("amount")));
            object.put("paymentType", receipt.getInt("paymentType"));
            // Every receipt created on this screen is sent with creator type 1.
            object.put("createdByType", 1);
            object.put("donationDate", receipt.getString("donationDate"));
            object.put("email", receipt.getString("email"));
            // Type 3 is created with status 0; every other type is created with status 1.
            if (object.getInt("paymentType") == 3)
                object.put("status", 0);
            else
                object.put("status", 1);
            // Cheque details are sent for types 2 and 7, read from the step keys chequeNumber,
            // date, bankName and branchName and renamed to the server keys.
            if (object.getInt("paymentType") == 2 || object.getInt("paymentType") == 7) {
                object.put("chequeNo", receipt.getString("chequeNumber"));
                object.put("chequeDate", receipt.getString("date"));
                object.put("bank", receipt.getString("bankName"));
                object.put("bankBranch", receipt.getString("branchName"));
            }
            Log.d(TAG, "addReceipts: params " + object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown before any request is queued; every path below, success or failure, dismisses it.
        addDonationReceiptDialog = new MaterialDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.AppTheme))
                .content("Processing...")
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(true)
                .show();
        try {
            Log.d(TAG, gson.toJson(object));
            // Logging chequeImage is optional, so a missing key is ignored here.
            try {
                Log.d(TAG, receipt.getString("chequeImage"));
            } catch (Exception ex) {

            }
            // A multipart upload is used for type 2 always and for type 7 only when chequeImage is
            // non-empty. If chequeImage is absent for either type, getString throws and the
            // JSONException catch sends 403 without a network call.
            if (object.getInt("paymentType") == 2 || (object.getInt("paymentType") == 7 && !receipt.getString("chequeImage").equals(""))) {
                File file = new File(receipt.getString("chequeImage"));
                Map<String, File> params = new HashMap<>();
                params.put("file", file);

                Log.d(TAG, "addReceipts: params1 " + object);
                // Without an existing regular file at that path no request is made and 403 is
                // sent.
                if (file.exists() && file.isFile()) {
                    Call call = dbHelper.fileUpload(this, "receipt/create", object, params, "POST");
                    Log.d(TAG, "Start Call");
                    // fileUpload can return null; that case also ends in 403.
                    if (call != null)
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // On a network failure the toast is posted to the UI thread, while
                                // the 403 message goes straight to the Handler, which runs on the
                                // main looper anyway.
                                Log.d(TAG, "onFailure");
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addDonationReceiptDialog.dismiss();
                                        Toast.makeText(AddPayment.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                Message completeMessage =
                                        mHandler.obtainMessage();
                                completeMessage.what = 403;
                                completeMessage.sendToTarget();
                            }

                            @Override
                            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                                try {
                                    String resp = response.body().string();
                                    response.body().close();
                                    Log.d(TAG, resp);

                                    final JSONObject jsonObject = new JSONObject(resp);
                                    if (jsonObject.getString("status").matches("success")) {
                                        JSONObject object = jsonObject.getJSONObject("data");
                                        // receiptId is set on the OkHttp thread before the 200
                                        // message is sent, so the handler and the payment page URL
                                        // it builds see the new id.
                                        receiptId = object.getInt("id");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    addDonationReceiptDialog.dismiss();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });

                                        // The local write runs on this background thread and
                                        // finishes before the 200 message is sent.
                                        addReceiptsToLocal(object);
                                        Message completeMessage =
                                                mHandler.obtainMessage();
                                        completeMessage.what = 200;
                                        completeMessage.sendToTarget();
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    addDonationReceiptDialog.dismiss();
                                                    // The server's error text is shown on the UI thread;
                                                    // the 403 below then also opens the failure dialog
                                                    // through the handler.
                                                    CommonHelper.showError(AddPayment.this, jsonObject.getString("error"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        Message completeMessage =
                                                mHandler.obtainMessage();
                                        completeMessage.what = 403;
                                        completeMessage.sendToTarget();
                                    }
                                } catch (Exception e) {
                                    // A body that is not JSON or lacks status or data ends here as
                                    // 403.
                                    addDonationReceiptDialog.dismiss();
                                    e.printStackTrace();
                                    Message completeMessage =
                                            mHandler.obtainMessage();
                                    completeMessage.what = 403;
                                    completeMessage.sendToTarget();
                                }
                            }
                        });
                    else {
                        Log.d(TAG, "CALL Object null");
                        addDonationReceiptDialog.dismiss();
                        mHandler.obtainMessage(403).sendToTarget();
                    }
                } else {
                    // Reached when the cheque path does not name an existing regular file.
                    Log.d(TAG, "CAME FKHDFJ JHGUYYFVJAGFDYT");
                    addDonationReceiptDialog.dismiss();
                    mHandler.obtainMessage(403).sendToTarget();
                }
            } else {
                // All remaining cases go through a plain form submit; its callbacks follow the
                // same 200 and 403 rules as the multipart ones.
                dbHelper.formSubmit(AddPayment.this, "receipt/create", object, "POST").enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure");
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addDonationReceiptDialog.dismiss();
                                Toast.makeText(AddPayment.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Message completeMessage =
                                mHandler.obtainMessage();
                        completeMessage.what = 403;
                        completeMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                        try {
                            String resp = response.body().string();
                            response.body().close();
                            Log.d(TAG, resp);

                            final JSONObject jsonObject = new JSONObject(resp);
                            if (jsonObject.getString("status").matches("success")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                // Same order as the multipart path: receiptId first, then the
                                // local write, then the 200 message.
                                receiptId = object.getInt("id");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addDonationReceiptDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                addReceiptsToLocal(object);
                                Message completeMessage =
                                        mHandler.obtainMessage();
                                completeMessage.what = 200;
                                completeMessage.sendToTarget();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            addDonationReceiptDialog.dismiss();
                                            CommonHelper.showError(AddPayment.this, jsonObject.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                Message completeMessage =
                                        mHandler.obtainMessage();
                                completeMessage.what = 403;
                                completeMessage.sendToTarget();
                            }
                        } catch (Exception e) {
                            addDonationReceiptDialog.dismiss();
                            e.printStackTrace();
                            Message completeMessage =
                                    mHandler.obtainMessage();
                            completeMessage.what = 403;
                            completeMessage.sendToTarget();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // A JSON error while reading fields for the request, or an IOException from building
            // it, ends as 403 with no network call.
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
            Message completeMessage =
                    mHandler.obtainMessage();
            completeMessage.what = 403;
            completeMessage.sendToTarget();
        } catch (IOException e) {
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
            Message completeMessage =
                    mHandler.obtainMessage();
            completeMessage.what = 403;
            completeMessage.sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                addPaymentStep2.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the WebView's thread when the payment page reports success. It marks the receipt
     * paid by posting receipt/update with status 1, the page's data string as paymentId and the
     * current receiptId. On success the returned record is stored locally and the receipt screen
     * opens; a non-success reply shows the server error and the failure dialog.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            addDonationReceiptDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            addDonationReceiptDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject onlinePaymentObject = new JSONObject();
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("amount", receipt.getString("amount"));
            paymentInfo.put("email", receipt.getString("email"));
            paymentInfo.put("contact", receipt.getString("contact"));
            paymentInfo.put("country_code", receipt.getString("country_code"));
            paymentInfo.put("status", receipt.getString("status"));
            onlinePaymentObject.put("paymentInfo", gson.toJson(paymentInfo));
            onlinePaymentObject.put("status", 1);
            onlinePaymentObject.put("paymentId", razorpayPaymentID);
            onlinePaymentObject.put("id", receiptId);
            onlinePaymentObject.put("paymentType", receipt.getInt("paymentType"));
            onlinePaymentObject.put("donationDate", receipt.getString("donationDate"));
            // eventId is added only when a step stored a non-null value under that key.
            if (receipt.has("eventId") && !receipt.isNull("eventId")) {
                onlinePaymentObject.put("eventId", receipt.getInt("eventId"));
            }

            // Cheque details and the multipart upload below apply only to type 2; other types send
            // a plain form.
            if (onlinePaymentObject.getInt("paymentType") == 2) {
                onlinePaymentObject.put("chequeNo", receipt.getString("chequeNumber"));
                onlinePaymentObject.put("chequeDate", receipt.getString("date"));
                onlinePaymentObject.put("bank", receipt.getString("bankName"));
                onlinePaymentObject.put("bankBranch", receipt.getString("branchName"));
            }

            Log.d(TAG, gson.toJson(onlinePaymentObject));
            Call call;
            if (onlinePaymentObject.getInt("paymentType") == 2) {
                File file = new File("file://" + receipt.getString("chequeImage"));
                Map<String, File> params = new HashMap<>();
                params.put("file", file);
                call = dbHelper.fileUpload(AddPayment.this, "receipt/update", onlinePaymentObject, params, "POST");
            } else {
                call = dbHelper.formSubmit(AddPayment.this, "receipt/update", onlinePaymentObject, "POST");
            }

            // A new progress dialog covers the update until one of the callbacks dismisses it.
            addDonationReceiptDialog = new MaterialDialog.Builder(new android.view.ContextThemeWrapper(AddPayment.this, R.style.AppTheme))
                    .content("Processing...")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure");
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addDonationReceiptDialog.dismiss();
                            Toast.makeText(AddPayment.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                    try {
                        // The response is parsed on the OkHttp thread and only the screen changes
                        // are posted to the UI thread.
                        String resp = response.body().string();
                        response.body().close();
                        Log.d(TAG, resp);

                        final JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.getString("status").matches("success")) {
                            Log.d(TAG, "onResponse:RECEIPT DATA "+ jsonObject.toString());
                            JSONObject object = jsonObject.getJSONObject("data");
                            receiptId = object.getInt("id");
                            Log.d(TAG,"onResponse:RECEIPT "+receiptId);
                            try {
                                addDonationReceiptDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The local write comes before opening the receipt screen, which
                            // finishes this activity.
                            addReceiptsToLocal(object);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openSuccessPaymentDialog();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        addDonationReceiptDialog.dismiss();
                                        CommonHelper.showError(AddPayment.this, jsonObject.getString("error"));
                                        openFailedPaymentDialog(jsonObject.getString("error"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        addDonationReceiptDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
        } catch (IOException e) {
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Records a failed online payment by posting receipt/update with status 2 for the current
     * receiptId and no paymentId. Whatever the server replies, the failure dialog appears: after
     * storing the returned record when the update succeeds, or after showing the server error
     * otherwise.
     */
    public void onPaymentError(int error, String message) {
        try {
            addDonationReceiptDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject onlinePaymentObject = new JSONObject();
            JSONObject paymentInfo = new JSONObject();
            paymentInfo.put("amount", receipt.getString("amount"));
            paymentInfo.put("email", receipt.getString("email"));
            paymentInfo.put("contact", receipt.getString("contact"));
            paymentInfo.put("country_code", receipt.getString("country_code"));
            paymentInfo.put("status", receipt.getString("status"));
            onlinePaymentObject.put("paymentInfo", gson.toJson(paymentInfo));
            onlinePaymentObject.put("status", 2);
            onlinePaymentObject.put("id", receiptId);
            onlinePaymentObject.put("paymentType", receipt.getInt("paymentType"));
            onlinePaymentObject.put("donationDate", receipt.getString("donationDate"));
            // eventId is sent only when a step stored a non-null value under that key.
            if (receipt.has("eventId") && !receipt.isNull("eventId"))
                onlinePaymentObject.put("eventId", receipt.getInt("eventId"));
            if (onlinePaymentObject.getInt("paymentType") == 2) {
                onlinePaymentObject.put("chequeNo", receipt.getString("chequeNumber"));
                onlinePaymentObject.put("chequeDate", receipt.getString("date"));
                onlinePaymentObject.put("bank", receipt.getString("bankName"));
                onlinePaymentObject.put("bankBranch", receipt.getString("branchName"));
            }
            Log.d(TAG, gson.toJson(onlinePaymentObject));
            Call call;
            if (onlinePaymentObject.getInt("paymentType") == 2) {
                File file = new File("file://" + receipt.getString("chequeImage"));
                Map<String, File> params = new HashMap<>();
                params.put("file", file);
                call = dbHelper.fileUpload(AddPayment.this, "receipt/update", onlinePaymentObject, params, "POST");
            } else {
                call = dbHelper.formSubmit(AddPayment.this, "receipt/update", onlinePaymentObject, "POST");
            }

            // No new progress dialog is shown for this update, so the dismiss calls in the
            // callbacks act on the dialog already referenced by addDonationReceiptDialog.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure");
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addDonationReceiptDialog.dismiss();
                            Toast.makeText(AddPayment.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                    try {
                        String resp = response.body().string();
                        response.body().close();
                        Log.d(TAG, resp);

                        final JSONObject jsonObject = new JSONObject(resp);
                        if (jsonObject.getString("status").matches("success")) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            try {
                                addDonationReceiptDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addReceiptsToLocal(object);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openFailedPaymentDialog("");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        addDonationReceiptDialog.dismiss();
                                        CommonHelper.showError(AddPayment.this, jsonObject.getString("error"));
                                        openFailedPaymentDialog(jsonObject.getString("error"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        addDonationReceiptDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
        } catch (IOException e) {
            addDonationReceiptDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Compares the scheme, host (ignoring case) and port of the WebView's current URL against the
     * base URL for the current mode. A null page URL, or a base without host or scheme, gives
     * false. Uri.getPort returns -1 when no port is written, so a base with no explicit port
     * against a page that names port 443 compares -1 with 443 and returns false.
     */
    private boolean isPaymentPage(String pageUrl) {
        if (pageUrl == null)
            return false;
        String base = devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1 ? getString(R.string.appWebUrlLocal) : getString(R.string.appAPIUrl);
        Uri expected = Uri.parse(base);
        Uri page = Uri.parse(pageUrl);
        return expected.getHost() != null && expected.getHost().equalsIgnoreCase(page.getHost())
                && expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(page.getScheme())
                && expected.getPort() == page.getPort();
    }

    /**
     * Builds the receipt link base + "r/" + receiptId + "/" + the last five characters of
     * CommonHelper.md5 of receiptId followed by a fixed suffix, then finishes this activity and
     * starts ReceiptDetails with url and receiptId. For receiptId 57 the hashed input is "57" with
     * the suffix appended; with a 32-character digest, substring(27) keeps its final five
     * characters.
     */
    private void openSuccessPaymentDialog() {
        Log.d(TAG, "onResponse:RECEIPT OPD " + receiptId);
        String qrCodeSecret = CommonHelper.md5(receiptId + "jodi");
        String secret1 = qrCodeSecret.substring(qrCodeSecret.length() - 5);
        String url = "";
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
            url = getString(R.string.appWebUrlLocal) + "r/" + receiptId + "/" + secret1;
        } else {
            // Outside developer mode the link uses appWebUrl, not the appAPIUrl used for the
            // payment page.
            url = getString(R.string.appWebUrl) + "r/" + receiptId + "/" + secret1;
        }
        Log.d(TAG, "openSuccessPaymentDialog: " + url);
        Intent newIntent = new Intent(AddPayment.this, ReceiptDetails.class);
        newIntent.putExtra("url", url);
        newIntent.putExtra("receiptId", receiptId);
        // finish comes before startActivity; the new screen still opens, and going back from it
        // does not return to this stepper.
        finish();
        startActivity(newIntent);
    }

    private void openFailedPaymentDialog(String errorMessage) {
        // Shows the payment_failure_dialog layout in a cancelable dialog whose Okay button only
        // dismisses it, leaving the user on the stepper.
        View failurePaymentView = getLayoutInflater().inflate(R.layout.payment_failure_dialog, null);
        new MaterialDialog.Builder(new android.view.ContextThemeWrapper(AddPayment.this, R.style.AppTheme))
                .customView(failurePaymentView, true)
                .cancelable(true)
                .progressIndeterminateStyle(true)
                .negativeText("Okay")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onCompleted(View completeButton) {

    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onReturn() {

    }

}
