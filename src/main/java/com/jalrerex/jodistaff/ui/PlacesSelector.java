/*
 * Lets the user find a place by typing and returns the chosen place's details to the calling
 * activity. Each non-blank edit sends a search request through ask, and the reply fills the list
 * with a new LocationSelectorAdapter. The adapter calls setLocation with a tapped prediction,
 * which sends a details request and, on success, sets the result and finishes. ask is the one path
 * for both requests. It gets the call from ZDBHelper.formSubmit, checks the server's status field
 * and runs the reply on the UI thread, while showError may be called from any thread.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrerex.jodistaff.Adaptor.LocationSelectorAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.ZDBHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a place through the API server. Typing asks "places/search" (input, and the optional
 * "type" extra such as "(cities)" as types) for predictions ({"status":"success","data":[{place_id,
 * description, structured_formatting:{main_text}}]}); a tapped prediction is resolved by
 * "places/details" (placeId) into {"status":"success","data":{locationId, name, address, country,
 * state, city, area, lat, lon, postalCode?}}, which is returned as the "location_data" extra
 * (JSON text) with RESULT_OK.
 */
public class PlacesSelector extends AppCompatActivity implements LocationSelectorAdapter.OnCallBack {

    private static final String TAG = PlacesSelector.class.getSimpleName();
    ZDBHelper dbHelper = new ZDBHelper();
    private EditText searchInput;
    private ListView placesList;
    /**
     * The optional "type" extra. It is null when absent, and then no types parameter is sent.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_selector);
        type = getIntent().getStringExtra("type");
        searchInput = (EditText) findViewById(R.id.places_search);
        placesList = (ListView) findViewById(R.id.places_list);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                // Blank input sends nothing, so emptying the box leaves the last predictions in
                // place.
                if (!input.equals("")) {
                    searchPlaces(input);
                }
            }
        });
    }

    private void searchPlaces(final String input) {
        try {
            JSONObject params = new JSONObject();
            params.put("input", input);
            if (type != null) {
                params.put("types", type);
            }
            ask("places/search", params, new Reply() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    // An answer to an older input arriving late is dropped.
                    if (input.equals(searchInput.getText().toString().trim())) {
                        // Each reply replaces the whole adapter rather than updating the old one.
                        placesList.setAdapter(new LocationSelectorAdapter(PlacesSelector.this, result.getJSONArray("data")));
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            showError();
        }
    }

    @Override
    public void setLocation(JSONObject prediction) {
        try {
            JSONObject params = new JSONObject();
            // The details request needs only the prediction's place_id.
            params.put("placeId", prediction.getString("place_id"));
            ask("places/details", params, new Reply() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    // The data object goes back as one JSON string, so the caller gets every
                    // field, postalCode included when present.
                    String location = result.getJSONObject("data").toString();
                    Log.d(TAG, "picked " + location);
                    Intent data = new Intent();
                    data.putExtra("location_data", location);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            showError();
        }
    }

    /** What to do, on the UI thread, with a "success" answer of the server. */
    private interface Reply {
        void onSuccess(JSONObject result) throws JSONException;
    }

    /** Asks the server; any failure, refusal or unreadable answer shows the error. */
    private void ask(String endpoint, JSONObject params, final Reply reply) {
        Call call;
        try {
            // formSubmit may throw or return null. Both cases end in the error toast without
            // enqueueing anything.
            call = dbHelper.formSubmit(this, endpoint, params, "GET");
        } catch (Exception e) {
            e.printStackTrace();
            call = null;
        }
        if (call == null) {
            showError();
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure arrives on OkHttp's background thread, and showError posts to
                // the UI thread itself.
                showError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and then closed, before any parsing.
                String body = response.body().string();
                response.body().close();
                try {
                    final JSONObject result = new JSONObject(body);
                    // A missing status field throws and reaches the same error path below as a
                    // status other than success.
                    if (!result.getString("status").equals("success")) {
                        showError();
                        return;
                    }
                    // The reply touches views or finishes the activity, so it runs on the UI
                    // thread. A JSONException there also ends in the toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                reply.onSuccess(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showError();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }
        });
    }

    private void showError() {
        // Posting through runOnUiThread lets both the network callbacks and the UI thread call
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlacesSelector.this, "Could not load places, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
