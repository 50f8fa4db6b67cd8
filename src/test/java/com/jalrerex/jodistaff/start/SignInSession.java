package com.jalrerex.jodistaff.start;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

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
import java.util.function.BooleanSupplier;

/** The server stand-in, and signing in through SignIn as the launcher starts it; what the start tests share. */
abstract class SignInSession {

    final Context context = RuntimeEnvironment.getApplication();
    ServerSession session;
    ByteArrayOutputStream log;
    StubServer server;

    @Before
    public void startServer() throws Exception {
        session = new ServerSession(null);
        log = session.log;
        server = session.server;
    }

    @After
    public void stopServer() {
        session.stop();
    }

    /** Lets the app's requests and the main looper run until the condition holds. */
    static void waitFor(BooleanSupplier done) {
        ServerSession.waitFor(done);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Signs the number in through SignIn and starts the Home it opens. */
    Home signIn(String number) {
        return Robolectric.buildActivity(Home.class, session.signIn(number)).setup().get();
    }
}
