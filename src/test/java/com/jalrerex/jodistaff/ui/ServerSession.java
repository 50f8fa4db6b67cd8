package com.jalrerex.jodistaff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.BackgroundProcessThread;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImageActivity;
import com.jalrerex.jodistaff.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The server stand-in with the seeded super admin signed in through SignIn, and what the screen tests share. */
public final class ServerSession {

    public final Context context = RuntimeEnvironment.getApplication();
    public final StubServer server;
    /** What the stand-in logs: sign-in codes and the e-mails it cannot send. */
    public final ByteArrayOutputStream log = new ByteArrayOutputStream();

    public ServerSession() throws Exception {
        this("9000000001");
    }

    /** Signs in the seeded staff member of the number through SignIn, or no one when it is null. */
    public ServerSession(String number) throws Exception {
        Database.close();
        Database.initiate(context);
        server = new StubServer(new PrintStream(log, true));
        server.start();
        if (number != null) signIn(number);
    }

    /** Signs the number in through SignIn, which stores the token and the staff details itself. */
    public Intent signIn(String number) {
        Intent home = enterCode(askCode(number), code(number));
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** The launcher's screen, as the system starts it. */
    public SignIn launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SignIn.class.getName(), launch.getComponent().getClassName());
        SignIn signIn = Robolectric.buildActivity(SignIn.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // SignIn may first offer the device's numbers through Play services' hint picker.
        while (shadowOf(signIn).getNextStartedActivity() != null) {
        }
        return signIn;
    }

    /** Asks for a code for the number and waits for the code page. */
    public SignIn askCode(String number) {
        SignIn signIn = launch();
        signIn.findViewById(R.id.continueButton).performClick();
        ((EditText) signIn.findViewById(R.id.phoneNumber)).setText(number);
        signIn.findViewById(R.id.authenticateNumber).performClick();
        waitFor(() -> signIn.findViewById(R.id.verify_number_container).getVisibility() == View.VISIBLE);
        return signIn;
    }

    /** Types the code, whose sixth digit submits it, and waits for the screen SignIn opens. */
    public static Intent enterCode(SignIn signIn, String code) {
        ((EditText) signIn.findViewById(R.id.verificationCode)).setText(code);
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            // Skips the hint picker, which SignIn may start again.
            for (Intent next; opened[0] == null && (next = shadowOf(signIn).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) opened[0] = next;
            }
            return opened[0] != null;
        });
        // Runs the dismissal of SignIn's progress dialog, posted from the reply's thread.
        shadowOf(Looper.getMainLooper()).idle();
        return opened[0];
    }

    /** The last code the stand-in logged for the number. */
    public String code(String number) {
        Matcher code = Pattern.compile("Sign-in code for \\+91-" + number + ": (\\d{6})").matcher(log.toString());
        String last = null;
        while (code.find()) last = code.group(1);
        assertNotNull(log.toString(), last);
        return last;
    }

    public void stop() {
        server.stop();
        Database.close();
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

    /** Runs a sync job and waits for the message it sends when done. */
    public static void sync(Consumer<Handler> job) {
        AtomicBoolean done = new AtomicBoolean();
        job.accept(new Handler(Looper.getMainLooper(), msg -> done.getAndSet(true)));
        waitFor(done::get);
    }

    /** Fetches the server's option tables into OPTIONS through the app's own sync, as Home does. */
    public void syncOptions() {
        sync(new BackgroundProcessThread(context)::getGlobalOptions);
    }

    /** Lets the app's requests and the main looper run until the condition holds, 20 s at most. */
    public static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the loads still under way (their progress dialogs), which would end inside the next test. */
    public static void waitForLoads() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.isShowing()
                && dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getProgressBar() != null));
    }

    /**
     * Answers the image picker the screen opened with a blue picture of the given size, then crops
     * it as the crop screen offers and hands the screen the result.
     */
    public static void pickAndCrop(Activity screen, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(crop).clickMenuItem(R.id.crop_image_menu_crop);
        shadowOf(screen).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the screen's Share to open MembersShare, checks that it loads the page the server
     * answered, and gives the memberIds of the proposal behind that page.
     */
    public String sharedMemberIds(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        MembersShare share = next(from, MembersShare.class).get();
        String url = share.getIntent().getStringExtra("url");
        assertEquals(url, shadowOf((WebView) share.findViewById(R.id.share_members)).getLastLoadedUrl());
        return server.record("proposals", Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)))
                .get("memberIds").getAsString();
    }

    /** The token SignIn stored for the signed-in staff member. */
    public String token() {
        return context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("TOKEN", "");
    }

    /** Presses the Next (Complete on the last step) of the screen's stepper and lets the step run. */
    public static void pressNext(Activity screen) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.stepperLayout)).getChildAt(2)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the MaterialDialog shown last. */
    public static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The row at the position of a list, laid out as on screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
