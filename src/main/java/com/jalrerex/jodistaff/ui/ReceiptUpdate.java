/*
 * Loads one receipt from the server, shows its id and amount with a paid checkbox, and saves the
 * checkbox back. onCreate reads the receipt id, wires the submit button and starts the read. Both
 * the read and the save go through send, which builds the request and posts OkHttp's reply to the
 * UI thread. There the reply either fills the views or closes the screen.
 */
package com.jalrerex.jodistaff.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import es.dmoral.toasty.Toasty;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Opened from ReceiptDetails with the "receiptId" extra: shows the receipt from "receipt/getById"
 * and marks it paid (status 1) or unpaid (status 0) through "receipt/update".
 */
public class ReceiptUpdate extends AppCompatActivity {

    ZDBHelper dbHelper = new ZDBHelper();
    int receiptId;
    TextView receiptInfo;
    CheckBox paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Update Receipt");
        // Without the extra the id is 0, and both requests are sent with 0.
        receiptId = getIntent().getIntExtra("receiptId", 0);
        receiptInfo = (TextView) findViewById(R.id.receipt_info);
        paid = (CheckBox) findViewById(R.id.receipt_paid);
        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("receipt/update", true);
            }
        });
        // The read starts once, on creation. The button sends the update using whatever the
        // checkbox shows at that moment.
        send("receipt/getById", false);
    }

    /** Reads the receipt (update false) or saves its status (update true). */
    private void send(String endpoint, final boolean update) {
        try {
            JSONObject object = new JSONObject();
            // The two endpoints name the id differently: the update sends id and status, the read
            // sends receiptId. For receipt 42 with the box ticked, the update body is
            // {"id":42,"status":1}.
            object.put(update ? "id" : "receiptId", receiptId);
            if (update) {
                object.put("status", paid.isChecked() ? 1 : 0);
            }
            // Updates are POSTs and reads are GETs. An IOException from building the call is only
            // printed, so the user sees nothing then.
            dbHelper.formSubmit(this, endpoint, object, update ? "POST" : "GET").enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A network failure shows a warning toast, and the views keep their
                            // current text.
                            Toasty.warning(ReceiptUpdate.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    response.body().close();
                    try {
                        final JSONObject json = new JSONObject(body);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A status other than success shows the server's error text,
                                    // or a stock message when it has none.
                                    if (!json.getString("status").equals("success")) {
                                        CommonHelper.showError(ReceiptUpdate.this, json.optString("error", "Something Went Wrong"));
                                    } else if (update) {
                                        Toasty.success(ReceiptUpdate.this, "Receipt Updated", Toast.LENGTH_SHORT).show();
                                        // After a saved update the screen closes and returns to
                                        // the screen that opened it.
                                        finish();
                                    } else {
                                        JSONObject data = json.getJSONObject("data");
                                        receiptInfo.setText("Receipt " + data.getInt("id") + ": " + data.getString("amount"));
                                        // Only status 1 ticks the box; 0 or any other value leaves
                                        // it clear.
                                        paid.setChecked(data.getInt("status") == 1);
                                    }
                                } catch (JSONException e) {
                                    // A reply missing id, amount or status is only printed. Views
                                    // set before the failing read keep their new values.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON shows a generic error on the UI thread.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonHelper.showError(ReceiptUpdate.this, "Something Went Wrong");
                            }
                        });
                    }
                }
            });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
