package com.jalrerex.jodistaff.start;

import android.content.Context;

import com.jalrerex.jodistaff.stubserver.StubServer;
import com.jalrerex.jodistaff.ui.*;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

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

    /** Signs the number in through SignIn and starts the Home it opens. */
    Home signIn(String number) {
        return Robolectric.buildActivity(Home.class, session.signIn(number)).setup().get();
    }
}
