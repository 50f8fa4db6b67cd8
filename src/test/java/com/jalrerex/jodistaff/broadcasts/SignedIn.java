package com.jalrerex.jodistaff.broadcasts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The server stand-in with the seeded super admin signed in through the app's request helper. */
public final class SignedIn {

    public final StubServer server;
    public final Context context = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    public SignedIn() throws Exception {
        SoLoader.setInTestMode();
        Fresco.initialize(context);
        Database.close();
        Database.initiate(context);
        server = new StubServer(new PrintStream(log, true));
        server.start();
        post("login", new JSONObject().put("countryCode", "91").put("number", "9000000001"));
        Matcher code = Pattern.compile("Sign-in code for \\+91-9000000001: (\\d{6})").matcher(log.toString());
        assertTrue(code.find());
        JSONObject data = post("verify", new JSONObject().put("countryCode", "91")
                .put("number", "9000000001").put("otp", code.group(1))).getJSONObject("data");
        context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("TOKEN", data.getString("token")).putInt("UID", data.getInt("uid")).commit();
    }

    public JSONObject post(String url, JSONObject params) throws Exception {
        try (Response response = new ZDBHelper().formSubmit(context, url, params, "POST").execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The page a screen's WebView was given, as the server answers it. */
    public static String page(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    public JsonObject seed(String collection, String json) {
        return server.seed(collection, new JsonParser().parse(json).getAsJsonObject());
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public void stop() {
        server.stop();
    }
}
