package com.jalrerex.jodistaff.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in and signs in as its super admin, as SignIn does. */
abstract class ServerTest {

    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    StubServer server;
    Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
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

    @After
    public void stopServer() {
        server.stop();
    }

    JSONObject post(String url, JSONObject params) throws Exception {
        try (Response response = new ZDBHelper().formSubmit(context, url, params, "POST").execute()) {
            return new JSONObject(response.body().string());
        }
    }

    static JsonObject record(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Clicks the shown button with this text (the stepper's Next, Back and Complete). */
    static void click(View root, String text) {
        Button button = find(root, text);
        if (button == null) throw new AssertionError("no button " + text);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
