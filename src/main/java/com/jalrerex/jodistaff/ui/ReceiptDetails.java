/*
 * Shows one receipt as a web page in a WebView and lets the user open its PDF, edit it or delete
 * it from the action bar. onCreate reads receiptId, url and title from the launching Intent,
 * starts a background fetch of the receipt record, and loads url if the device is online. The
 * fetch runs on an OkHttp callback thread and fills the shared receipt field. It then invalidates
 * the options menu on the UI thread, so onCreateOptionsMenu can show or hide the update action
 * based on the payment type. Deleting archives the receipt on the server, removes the local
 * receipts row and closes the screen.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Receipts;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptDetails extends AppCompatActivity {

    private static final String TAG = ReceiptDetails.class.getSimpleName();
    Gson gson = new Gson();
    /**
     * Page address from the Intent. It is loaded in the WebView and, with /pdf appended, opened by
     * the share action.
     */
    String url = "";
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    /**
     * Loading dialog for the WebView page. It is dismissed when the page finishes or in onDestroy,
     * and the isShowing checks stop it from being dismissed twice.
     */
    private ProgressDialog progressBar;
    /**
     * Id sent to the server for both the fetch and the archive request, and passed on to
     * ReceiptUpdate. It stays 0 when the Intent has no receiptId extra.
     */
    int receiptId = 0;
    ZDBHelper dbHelper = new ZDBHelper();
    MaterialDialog progress = null;
    /**
     * Written field by field on the network callback thread in getReceiptData and read on the UI
     * thread by onCreateOptionsMenu. Fields absent from the response keep whatever a new Receipts
     * holds.
     */
    Receipts receipt = new Receipts();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        receiptId = intent.getIntExtra("receiptId", 0);
        Log.d("ReceiptUpdate", "From Details -> " + receiptId);
        url = intent.getStringExtra("url");
        Log.d(TAG, "onCreate:URL "+url);
        String title = intent.getStringExtra("title");
        // Database is initiated here, before the delete action can reach Database.deleteQuery. The
        // fetch starts before the connectivity check below and makes its own check through
        // CommonHelper, so it does not depend on whether the page loads.
        Database.initiate(this);
        getReceiptData();

        // onCreateOptionsMenu reads this, so it must be set before the menu is first built.
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);


        toolbar.setBackgroundColor(Color.BLACK);

        // The status bar calls are wrapped so that an exception from them is only printed and the
        // rest of onCreate still runs.
        try {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null title and an empty title both fall back to "Receipt". Any other value is used for
        // both the toolbar and the activity title.
        if (title != null) {
            if (!title.equals("")) {
                toolbar.setTitle(title);
                setTitle(title);
            } else {
                toolbar.setTitle("Receipt");
                setTitle("Receipt");
            }
        } else {
            toolbar.setTitle("Receipt");
            setTitle("Receipt");
        }

        // There are three outcomes. Online with a non-empty url loads the page. Online with a null
        // or empty url leaves through onBackPressed. Offline shows an error dialog whose Close
        // button finishes the activity.
        if (new NetworkConnectivity(this).isNetworkAvailable()) {
            if (url != null) {

                if (!url.equals("")) {
                    WebView webView = (WebView) findViewById(R.id.webView);
                    // JavaScript is turned on so scripts in the receipt page can run.
                    webView.getSettings().setJavaScriptEnabled(true);
                    // The dialog is shown before loadUrl, so it covers the whole load until
                    // onPageFinished.
                    progressBar =
                            ProgressDialog.show(ReceiptDetails.this, "Please wait", "Loading...");
                    Log.d(TAG, "onCreate: "+url);


                    webView.loadUrl(url);

                    webView.setWebViewClient(new WebViewClient() {

                        // Guarded by isShowing, so a later call does nothing once the dialog has
                        // already been dismissed here or in onDestroy.
                        public void onPageFinished(WebView view, String url) {
                            if (progressBar.isShowing()) {
                                progressBar.dismiss();
                            }
                        }

                    });
                } else {

                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(Html.fromHtml("<font color='#C22338'>Error</font>"))
                    .setMessage("Network connection is not available, please check your internet settings.")
                    .setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Close</font>"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * Fetches the receipt named by receiptId from receipt/getById and copies its fields into
     * receipt. It does nothing when CommonHelper reports no network. The request body is
     * {"receiptId": receiptId}, sent by dbHelper.formSubmit as a GET. The reply is handled
     * asynchronously, so receipt is still unfilled when onCreate returns.
     */
    private void getReceiptData() {
        if (CommonHelper.isNetworkAvailable(this)) {
            try {

                JSONObject jsonParam = new JSONObject();

                jsonParam.put("receiptId", receiptId);

                Call call = dbHelper.formSubmit(this, "receipt/getById", jsonParam,  "GET");
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read fully into a string and then closed. A response body
                        // can be read only once, so resp is the only copy used below.
                        String resp = response.body().string();
                        response.body().close();
                        try {
                            final JSONObject jsonObj = new JSONObject(resp);
                            String status = jsonObj.getString("status");
                            // matches tests the whole string against the pattern, so only a status
                            // of exactly success counts. Any other value goes to the error branch.
                            if (status.matches("success")) {

                                JSONObject receiptValues = jsonObj.getJSONObject("data");

                                Log.d(TAG + ":RECEIPTS", gson.toJson(receiptValues));

                                // id, memberId, amount and status are read with getInt or
                                // getDouble, which throw JSONException when the key is missing or
                                // not numeric. That stops the copy partway and shows Something
                                // Went Wrong.
                                receipt.setId(receiptValues.getInt("id"));
                                receipt.setMemberId(receiptValues.getInt("memberId"));

                                // Optional numeric fields follow one rule: they are set only when
                                // the key exists, is not JSON null and is above zero. A
                                // paymentType of 0 or null leaves the receipt's own value in
                                // place, while 2 is stored and later shows the update action.
                                if (receiptValues.has("paymentType") && !receiptValues.isNull("paymentType")) {
                                    if (receiptValues.getInt("paymentType") > 0)
                                        receipt.setPaymentType(receiptValues.getInt("paymentType"));
                                }

                                if (receiptValues.has("isHidden") && !receiptValues.isNull("isHidden")) {
                                    if (receiptValues.getInt("isHidden") > 0)
                                        receipt.setIsHidden(receiptValues.getInt("isHidden"));
                                }

                                receipt.setAmount(receiptValues.getDouble("amount"));

                                // Optional text fields follow the matching rule: they are set only
                                // when present, not null and not an empty string. An empty
                                // paymentInfo therefore leaves the receipt's value untouched.
                                if (receiptValues.has("paymentInfo") && !receiptValues.isNull("paymentInfo")) {
                                    if (!receiptValues.getString("paymentInfo").equals(""))
                                        receipt.setPaymentInfo(receiptValues.getString("paymentInfo"));
                                }

                                if (receiptValues.has("donationDate") && !receiptValues.isNull("donationDate")) {
                                    if (!receiptValues.getString("donationDate").equals(""))
                                        receipt.setDonationDate(receiptValues.getString("donationDate"));
                                }

                                receipt.setStatus(receiptValues.getInt("status"));

                                if (receiptValues.has("paymentId") && !receiptValues.isNull("paymentId")) {
                                    if (!receiptValues.getString("paymentId").equals(""))
                                        receipt.setPaymentId(receiptValues.getString("paymentId"));
                                }
                                if (receiptValues.has("photoUrl") && !receiptValues.isNull("photoUrl")) {
                                    if (!receiptValues.getString("photoUrl").equals(""))
                                        receipt.setPhotoUrl(receiptValues.getString("photoUrl"));
                                }
                                if (receiptValues.has("chequeNo") && !receiptValues.isNull("chequeNo")) {
                                    if (!receiptValues.getString("chequeNo").equals(""))
                                        receipt.setChequeNumber(receiptValues.getString("chequeNo"));
                                }
                                if (receiptValues.has("chequeDate") && !receiptValues.isNull("chequeDate")) {
                                    if (!receiptValues.getString("chequeDate").equals(""))
                                        receipt.setChequeDate(receiptValues.getString("chequeDate"));
                                }
                                if (receiptValues.has("bank") && !receiptValues.isNull("bank")) {
                                    if (!receiptValues.getString("bank").equals(""))
                                        receipt.setBank(receiptValues.getString("bank"));
                                }
                                if (receiptValues.has("bankBranch") && !receiptValues.isNull("bankBranch")) {
                                    if (!receiptValues.getString("bankBranch").equals(""))
                                        receipt.setBranch(receiptValues.getString("bankBranch"));
                                }
                                if (receiptValues.has("comment") && !receiptValues.isNull("comment")) {
                                    if (!receiptValues.getString("comment").equals(""))
                                        receipt.setComment(receiptValues.getString("comment"));
                                }

                                if (receiptValues.has("eventId") && !receiptValues.isNull("eventId")) {
                                    if (receiptValues.getInt("eventId") > 0)
                                        receipt.setEventId(receiptValues.getInt("eventId"));
                                }
                                if (receiptValues.has("eventName") && !receiptValues.isNull("eventName")) {
                                    if (!receiptValues.getString("eventName").equals(""))
                                        receipt.setEventName(receiptValues.getString("eventName"));
                                }


                                if (receiptValues.has("createdOn") && !receiptValues.isNull("createdOn")) {
                                    if (!receiptValues.getString("createdOn").equals(""))
                                        receipt.setCreatedAt(receiptValues.getString("createdOn"));
                                }
                                if (receiptValues.has("createdBy") && !receiptValues.isNull("createdBy")) {
                                    if (receiptValues.getInt("createdBy") > 0)
                                        receipt.setCreatedBy(receiptValues.getInt("createdBy"));
                                }
                                if (receiptValues.has("createdByType") && !receiptValues.isNull("createdByType")) {
                                    if (receiptValues.getInt("createdByType") > 0)
                                        receipt.setCreatedByType(receiptValues.getInt("createdByType"));
                                }

                                if (receiptValues.has("updatedOn") && !receiptValues.isNull("updatedOn")) {
                                    if (!receiptValues.getString("updatedOn").equals(""))
                                        receipt.setUpdatedAt(receiptValues.getString("updatedOn"));
                                }
                                if (receiptValues.has("updatedBy") && !receiptValues.isNull("updatedBy")) {
                                    if (receiptValues.getInt("updatedBy") > 0)
                                        receipt.setUpdatedBy(receiptValues.getInt("updatedBy"));
                                }
                                if (receiptValues.has("updatedByType") && !receiptValues.isNull("updatedByType")) {
                                    if (receiptValues.getInt("updatedByType") > 0)
                                        receipt.setUpdatedByType(receiptValues.getInt("updatedByType"));
                                }

                                if (receiptValues.has("archivedOn") && !receiptValues.isNull("archivedOn")) {
                                    if (!receiptValues.getString("archivedOn").equals(""))
                                        receipt.setArchivedAt(receiptValues.getString("archivedOn"));
                                }
                                if (receiptValues.has("archivedBy") && !receiptValues.isNull("archivedBy")) {
                                    if (receiptValues.getInt("archivedBy") > 0)
                                        receipt.setArchivedBy(receiptValues.getInt("archivedBy"));
                                }
                                if (receiptValues.has("archived") && !receiptValues.isNull("archived")) {
                                    if (receiptValues.getInt("archived") > 0)
                                        receipt.setArchived(receiptValues.getInt("archived"));
                                }
                                if (receiptValues.has("archivedByType") && !receiptValues.isNull("archivedByType")) {
                                    if (receiptValues.getInt("archivedByType") > 0)
                                        receipt.setArchivedByType(receiptValues.getInt("archivedByType"));
                                }

                                // familyMemberIds is kept as the raw string the server sends, with
                                // no splitting here.
                                if (receiptValues.has("familyMemberIds") && !receiptValues.isNull("familyMemberIds")) {

                                    if (!receiptValues.getString("familyMemberIds").equals(""))
                                        receipt.setFamilyMemebersIds(receiptValues.getString("familyMemberIds"));
                                }


                                // The fields were set on the callback thread. The menu rebuild is
                                // posted to the UI thread, where invalidateOptionsMenu makes the
                                // framework call onCreateOptionsMenu again with the loaded payment
                                // type.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.d(TAG, "run:123");
                                        if (progress != null) progress.dismiss();
                                        invalidateOptionsMenu();
                                    }
                                });

                            } else {

                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());

                                // A non-success reply shows the server's message taken from its
                                // error key. If that key is absent, the JSONException is only
                                // printed.
                                ReceiptDetails.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            if (progress != null) progress.dismiss();
                                            CommonHelper.showError(ReceiptDetails.this, jsonObj.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                        } catch (final JSONException e) {
                            // Reached for a body that is not valid JSON or a reply missing a
                            // required key. A general message is then shown on the UI thread.
                            e.printStackTrace();
                            ReceiptDetails.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    CommonHelper.showError(ReceiptDetails.this, "Something Went Wrong");
                                }
                            });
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

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the loading dialog from outliving the activity when the user
        // leaves before the page finishes.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    /**
     * The update action is visible only when receipt is loaded and its paymentType is 1 or 2. With
     * no receipt, or any other type, it stays hidden. The menu is built again once the receipt is
     * loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_receipt_details, menu);
        // The menu resource is expected to contain action_update, since item is used below without
        // a null check.
        MenuItem item = menu.findItem(R.id.action_update);
        Log.d(TAG, "onCreateOptionsMenu: "+sharedPreferences.getInt("SUPER_ADMIN", 0));
        if(receipt!= null) {

            Log.d(TAG, "onCreateOptionsMenu: "+receipt.getPaymentType());
            // Example: a paymentType of 1 or 2 shows the update action, and any other value hides
            // it. Before the fetch completes, the decision rests on whatever a new Receipts
            // returns, until invalidateOptionsMenu rebuilds the menu.
            if (receipt.getPaymentType() == 1 || receipt.getPaymentType() == 2) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
        else {
            item.setVisible(false);
        }
            // Returning true makes the inflated menu visible.
            return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Share opens url with /pdf appended through ACTION_VIEW, leaving the choice of viewer to
        // the system. For example, a url ending in /receipt/12 is opened as /receipt/12/pdf.
        if (id == R.id.action_share) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url + "/pdf"));
            startActivity(i);
        } else if (id == R.id.action_update) {
            // Only receiptId is passed on, not the receipt object loaded here.
            Intent intent = new Intent(ReceiptDetails.this, ReceiptUpdate.class);
            intent.putExtra("receiptId", receiptId);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            this.onBackPressed();
        } else if (id == R.id.action_delete) {

            // Delete asks for confirmation first. Only the Delete button sends the archive
            // request, and Cancel just closes the dialog.
            new MaterialDialog.Builder(ReceiptDetails.this)
                    .title("Delete Receipt")
                    .content("Are you sure you want to delete selected Receipt?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // The request body is {"id": receiptId}, for example {"id": 42}.
                            JSONObject add_location = new JSONObject();

                            try {
                                Log.d(TAG, "LOCATION PARAMETERS");
                                add_location.put("id", receiptId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "ids==>" + gson.toJson(add_location));

                            // Displaying the progress bar while the receipt is archived on the server
                            final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(ReceiptDetails.this, R.style.AppTheme))
                                    .content("Deleting Receipt...")
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .progressIndeterminateStyle(true)
                                    .show();

                            // The progress dialog cannot be cancelled, so it stays up until one of
                            // the paths below dismisses it. Those paths are a network failure, any
                            // reply, an exception while reading the reply, or a failure building
                            // the request.
                            try {
                                Call post = dbHelper.formSubmit(ReceiptDetails.this, "receipt/archive", add_location, "POST");

                                post.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // OkHttp calls back off the UI thread, so the dialog and
                                        // toast are handled through runOnUiThread.
                                        ReceiptDetails.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                addLocationDialog.dismiss();
                                                Toast.makeText(ReceiptDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            String resp = response.body().string();
                                            response.body().close();
                                            Log.d(TAG, resp);

                                            final JSONObject jsonObj = new JSONObject(resp);
                                            String status = jsonObj.getString("status");
                                            if (status.matches("success")) {
                                                // The local row is removed only after the server
                                                // reports success, using the condition "id = " plus
                                                // receiptId, for example id = 42. This runs on the
                                                // callback thread before the UI work is posted.
                                                Database.deleteQuery("receipts", "id = " + receiptId);

                                                ReceiptDetails.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        addLocationDialog.dismiss();
                                                        // onBackPressed leaves the details screen once the
                                                        // receipt is gone.
                                                        onBackPressed();
                                                    }
                                                });

                                            } else {


                                                ReceiptDetails.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            addLocationDialog.dismiss();
                                                            // Here the server's message is read from the errors
                                                            // key, not from error as in getReceiptData.
                                                            CommonHelper.showError(ReceiptDetails.this, jsonObj.getString("errors"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }


                                        } catch (Exception e) {
                                            // Any exception while reading or parsing the reply
                                            // still removes the dialog, so the screen is not left
                                            // blocked.
                                            addLocationDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }

                                });

                            } catch (JSONException e) {
                                // formSubmit can throw before any request is sent. The dialog is
                                // dismissed in that case so it does not stay up.
                                addLocationDialog.dismiss();
                                e.printStackTrace();
                            } catch (IOException e) {
                                addLocationDialog.dismiss();
                                e.printStackTrace();
                            }

                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            })
                    .build()
                    .show();


        }

        // Every branch falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
