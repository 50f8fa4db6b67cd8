package com.jalrerex.jodistaff.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.stubserver.StubServer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.ui.*;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The server stand-in, and signing in through SignIn as the launcher starts it; what the start tests share. */
abstract class SignInSession {

    final Context context = RuntimeEnvironment.getApplication();
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    StubServer server;

    @Before
    public void startServer() throws Exception {
        Database.close();
        server = new StubServer(new PrintStream(log, true));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        Database.close();
    }

    /** Lets the app's requests and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The launcher's screen, as the system starts it. */
    SignIn launch() {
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
    SignIn askCode(String number) {
        SignIn signIn = launch();
        signIn.findViewById(R.id.continueButton).performClick();
        ((EditText) signIn.findViewById(R.id.phoneNumber)).setText(number);
        signIn.findViewById(R.id.authenticateNumber).performClick();
        waitFor(() -> signIn.findViewById(R.id.verify_number_container).getVisibility() == View.VISIBLE);
        return signIn;
    }

    /** Types the code, whose sixth digit submits it, and waits for the screen SignIn opens. */
    static Intent enterCode(SignIn signIn, String code) {
        ((EditText) signIn.findViewById(R.id.verificationCode)).setText(code);
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            // Skips the hint picker, which SignIn may start again.
            for (Intent next; opened[0] == null && (next = shadowOf(signIn).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) opened[0] = next;
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    String code(String number) {
        Matcher code = Pattern.compile("Sign-in code for \\+91-" + number + ": (\\d{6})").matcher(log.toString());
        assertTrue(log.toString(), code.find());
        return code.group(1);
    }

    /** Signs the number in through SignIn and starts the Home it opens. */
    Home signIn(String number) {
        SignIn signIn = askCode(number);
        Intent home = enterCode(signIn, code(number));
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(Home.class, home).setup().get();
    }
}
