/*
 * Builds OkHttp calls to the app's API, either as form submissions or as multipart file uploads.
 * Each public method first checks connectivity. It reads the stored token and the developer flag
 * from shared preferences and adds the device's Android ID as "udid" to the caller's params. It
 * then picks the base URL and returns an unexecuted Call, which the caller must run. When no
 * network is available, each method returns null. The connection and preference fields are
 * reassigned on every call.
 */
package com.jalrerex.jodistaff.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.jalrerex.jodistaff.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ZDBHelper {

    private static final String TAG = "ZDBHelper";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    /**
     * A write timeout of zero disables the write limit, so long uploads are not cut off. Reads
     * still fail after 60 seconds.
     */
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(0, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).build();
    Gson gson = new Gson();
    String returnString;
    NetworkConnectivity connection;
    SharedPreferences sharedPreferences, devSharedPreferences;
    SharedPreferences.Editor editor;

    public String getReturnString() {
        return returnString;
    }

    public void setReturnString(String returnString) {
        this.returnString = returnString;
    }

    /**
     * The caller's params object is changed in place: it gains "udid" and, when one is stored,
     * "token". A GET sends the params as query parameters, while any other method with params is
     * sent as a multipart POST.
     */
    public Call formSubmit(Context context, String url, JSONObject params, String method) throws JSONException, IOException {
        Request request;
        connection = new NetworkConnectivity(context);
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        devSharedPreferences = context.getSharedPreferences(DEV_PREF_NAME, Context.MODE_PRIVATE);
        Log.d(TAG, "In Form Submit");

        if (connection.isNetworkAvailable()) {
            Log.d(TAG, "Connection Available!!!");
            Log.d("SHAREDPREFISTHIS", "BEFORE : " + !sharedPreferences.getString("TOKEN", "").isEmpty());

            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // "NNNOOO" is the default used when no token is stored, so the token is added only
            // after one has been saved. The pattern has no regex metacharacters, so matches() acts
            // as an equality check here.
            if (!sharedPreferences.getString("TOKEN", "NNNOOO").matches("NNNOOO")) {
                params.put("token", sharedPreferences.getString("TOKEN", "NNNOOO"));
            }
            Log.d(TAG, "Token present: " + !sharedPreferences.getString("TOKEN", "NNNOOO").matches("NNNOOO"));

            params.put("udid", androidID);

            Gson gson = new Gson();

            String appAPIUrl = context.getString(R.string.appAPIUrl);
            // A stored developer flag of 1 switches every request to the local API URL.
            if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                appAPIUrl = context.getString(R.string.appAPIUrlLocal);
            }
            String finalURL = appAPIUrl + url;
            // A url that already contains the base is used unchanged. Otherwise the base is
            // prefixed, so base "B" with url "login" gives "Blogin".
            if (url.contains(appAPIUrl)) {
                finalURL = url;
            }

            if (params.length() > 0) {

                if (method.equals("GET")) {

                    // HttpUrl.parse returns null for a malformed URL, so newBuilder() would then
                    // throw.
                    HttpUrl.Builder httpBuider = HttpUrl.parse(finalURL).newBuilder();
                    // Add parameters in URL in case of GET request
                    if (method.equals("GET")) {

                        Iterator<String> keys = params.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                // Each value is turned into a string. A key whose lookup throws
                                // JSONException is skipped rather than failing the request.
                                httpBuider.addQueryParameter(key, String.valueOf(params.get(key)));
                            } catch (JSONException ignored) {

                            }
                        }
                    }
                    HttpUrl httpUrl = httpBuider.build();
                    finalURL = httpUrl.toString();

                    // A GET carries no body; all data travels in the query string.
                    request = new Request.Builder().url(finalURL).method(method, null).header("Content-Encoding", "gzip").build();
                    Log.d("CHECKINGPARAMS", " formSubmit : if " + request.method() + " " + httpUrl.encodedPath());
                } else {

                    MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            multipartBody.addFormDataPart(key, String.valueOf(params.get(key)));
                        } catch (JSONException ignored) {
                        }
                    }

                    // post() fixes the HTTP method to POST, whatever the method argument says.
                    request = new Request.Builder().url(finalURL).post(multipartBody.build()).build();
                    Log.d("CHECKINGPARAMS", " formSubmit : else " + request.toString());
                }
            } else {

                // With no params, the request is sent with a null body and the given method.
                request = new Request.Builder().url(finalURL).method(method, null).build();
            }

            try {
                Log.d(TAG, gson.toJson(request.body()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The call is only created here; executing or enqueuing it is up to the caller.
            return client.newCall(request);
        }

        // A null return means there was no network, and callers must check for it.
        return null;
    }

    /**
     * Unlike formSubmit, this always adds "token", sending "NNNOOO" when none is stored. It also
     * empties the caller's fileParams map.
     */
    public Call fileUpload(Context context, String url, JSONObject params, Map<String, File> fileParams, String method) throws JSONException, IOException {
        connection = new NetworkConnectivity(context);
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        devSharedPreferences = context.getSharedPreferences(DEV_PREF_NAME, Context.MODE_PRIVATE);

        if (connection.isNetworkAvailable()) {
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            params.put("udid", androidID);
            params.put("token", sharedPreferences.getString("TOKEN", "NNNOOO"));
            MultipartBody.Builder postFileBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

            Iterator<String> keys = params.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // getString coerces numbers and booleans to strings. An unexpected JSONException
                // would propagate to the caller.
                postFileBody.addFormDataPart(key, params.getString(key));
            }

            for (Iterator<Map.Entry<String, File>> it = fileParams.entrySet().iterator(); it.hasNext(); ) {

                Map.Entry<String, File> fileEntry = it.next();
                String key = fileEntry.getKey();
                File fileInStringFormat = fileEntry.getValue();
                // Every file part is labelled "image/*", whatever the file holds. The file is read
                // only when the body is written.
                postFileBody.addFormDataPart(key, fileInStringFormat.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, fileInStringFormat));

                // Removing each entry through the iterator leaves fileParams empty once the body
                // is built.
                it.remove();
            }

            RequestBody finalPost = postFileBody.build();

            // The base URL is chosen the same way as in formSubmit: a developer flag of 1 selects
            // the local URL, and a url that already contains the base is kept as is.
            String appAPIUrl = context.getString(R.string.appAPIUrl);
            if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                appAPIUrl = context.getString(R.string.appAPIUrlLocal);
            }
            String finalURL = appAPIUrl + url;
            if (url.contains(appAPIUrl)) {
                finalURL = url;
            }

            Log.d(TAG, gson.toJson(finalPost));
            // The built multipart body is attached with the caller's method, so the method must be
            // one that accepts a body.
            Request request = new Request.Builder().url(finalURL).method(method, finalPost).build();
            Log.d(TAG, "fileUpload: " + request);

            return client.newCall(request);
        }
        // A null return means there was no network, and no request was built.
        return null;
    }
}
