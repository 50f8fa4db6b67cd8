package com.jalrerex.jodistaff.testimonials;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.stubserver.StubServer;
import com.jalrerex.jodistaff.ui.ServerSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Signs in to the server stand-in as the seeded super admin through SignIn and drives the
 * screens: stepper buttons, the image picker and cropper, and waits for replies. Glide may load
 * only from 127.0.0.1; other addresses fail at once.
 */
abstract class ScreenTest {

    ServerSession session;
    StubServer server;
    Context context;
    String token;

    @Before
    public void signIn() throws Exception {
        // Permissions are granted on the application before any screen is built, so the screens'
        // permission checks find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        session = new ServerSession();
        server = session.server;
        context = session.context;
        // The replacement loader goes into the Glide instance for this context, so every image any
        // screen loads in the test goes through it.
        localImagesOnly();
        // The token is kept so that tests can compare loaded page URLs, which carry it as a query
        // parameter.
        token = session.token();
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, even one that fails, and signIn builds a fresh
        // ServerSession before the next test, so no session carries over between tests.
        session.stop();
    }

    JSONObject post(String url, JSONObject params) throws Exception {
        return session.post(url, params);
    }

    /** What the server holds of a collection, read as the sync jobs read it. */
    JSONArray held(String collection) throws Exception {
        // Sends a GET for the whole collection with empty parameters through the same ZDBHelper
        // call the app uses; try-with-resources closes the response after the body is read.
        try (Response response = new ZDBHelper().formSubmit(context, collection, new JSONObject(), "GET").execute()) {
            Object data = new JSONObject(response.body().string()).get("data");
            // The reply's data is either an object that wraps the array under a second "data" key
            // or the array itself, and both shapes yield the array.
            return data instanceof JSONObject ? ((JSONObject) data).getJSONArray("data") : (JSONArray) data;
        }
    }

    static String fetch(String url) throws IOException {
        // Reads the whole body at a URL into a string; tests use its length to confirm that an
        // uploaded image is really stored.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static JsonObject json(String json) {
        // The Gson parser reads leniently, so the fixtures can use unquoted keys and single-quoted
        // strings, such as {id:1, firstName:'Biju'}.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    static void idle() {
        // Runs every task queued on the main looper up to now, so UI work posted by a click or a
        // lifecycle step completes before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first Button whose text equals the given
     * text exactly, case included, or null if no Button matches.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the stepper's Next (or Complete) button. */
    static void press(Activity activity, String text) {
        // If no button in the stepper carries that exact text, button returns null and the click
        // throws, which fails the test at this step.
        button(activity.findViewById(R.id.stepperLayout), text).performClick();
        idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible; the idle
        // after it runs the work queued during startup.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Answers the image chooser the screen opened with a picture, then crops it as offered. */
    static void pickAndCrop(Activity activity) throws Exception {
        ServerSession.pickAndCrop(activity, 800, 500);
        // Idling lets the screen process the chosen and cropped picture before the test presses
        // the next button.
        idle();
    }

    /** Image loads from any address but 127.0.0.1 fail without a connection. */
    private void localImagesOnly() {
        // Replaces every loader Glide has registered for GlideUrl to InputStream, so each URL
        // image load goes through this factory alone.
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                                // A standard HTTP fetcher with a 2500 ms timeout, overridden only
                                // to decide which addresses it may reach.
                                return new LoadData<>(url, new HttpUrlFetcher(url, 2500) {
                                    @Override
                                    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
                                        if (url.toStringUrl().startsWith("http://127.0.0.1:")) {
                                            super.loadData(priority, callback);
                                        } else {
                                            callback.onLoadFailed(new IOException("no network in tests"));
                                        }
                                    }
                                });
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                // Claims every URL, so no other loader is tried and the host check
                                // in the fetcher always applies.
                                return true;
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }
}
