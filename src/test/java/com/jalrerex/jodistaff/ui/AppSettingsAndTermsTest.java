/*
 * Drives the Settings screen and the two terms screens under Robolectric, with ServerSession
 * supplying a signed-in token and an open Database. The settings test checks that the screen shows
 * the stored token, copies the local database file to external storage under a date-stamped name,
 * and then opens a chooser. The terms test seeds terms on StubServer, syncs them in with
 * TermsSync, and edits and saves them. It then wipes the local table and syncs again, which shows
 * that the server kept the edit. The last test needs no server and checks only the page screen.
 */
package com.jalrerex.jodistaff.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.TermsSync;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.College;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;

/** The app settings screen and the terms screens. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsAndTermsTest {

    /**
     * Closes the Database after every test, so the next test reopens it instead of reusing this
     * one's connection.
     */
    @After
    public void close() {
        Database.close();
    }

    @Test
    public void settingsShowsThePushTokenAndCopiesTheLocalDatabaseOut() throws Exception {
        // Signs in through SignIn, which stores the token; the screen needs no server.
        ServerSession session = new ServerSession();
        // Stopping the server before the screen opens means the assertions below rest only on the
        // token in USER_PREFERENCES and on the local file.
        session.stop();
        Context app = session.context;
        String token = app.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("TOKEN", "");
        // ServerSession.stop closed the Database, so it is reopened here. One empty College is
        // added so that the file compared below holds a row.
        Database.initiate(app);
        Database.addColleges(Collections.singletonList(new College()));
        // Granting storage permissions in advance keeps a permission request from holding up the
        // copy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // setup() runs create, start and resume, so the token view is filled before it is read.
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(token, ((TextView) screen.findViewById(R.id.token)).getText().toString());
        screen.findViewById(R.id.downloadDB).performClick();

        // Calendar months start at zero and nothing is zero-padded. For example, month index 2 and
        // day 5 give "jodi_member-<year>-3-5.db".
        Calendar c = Calendar.getInstance();
        File copy = new File(Environment.getExternalStorageDirectory(), "jodi_member-" + c.get(Calendar.YEAR)
                + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + ".db");
        // The two files are compared byte for byte, so the copy must be an exact duplicate of
        // jodi.db.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("jodi.db").toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void termsAreEditedSavedOnTheServerAndKeptLocally() throws Exception {
        ServerSession session = new ServerSession();
        try {
            session.seed("preferences", "{id:2, prefKey:'termsAndCond', prefValue:'Be honest'}");
            // sync passes getTerms a Handler on the main looper and waits for its message, so the
            // local table is filled before the screen is built.
            ServerSession.sync(new TermsSync(session.context)::getTerms);
            TermsAndConditionsHome terms = Robolectric.buildActivity(TermsAndConditionsHome.class).setup().get();
            EditText text = terms.findViewById(R.id.TermsAndConditionText);
            assertEquals("Be honest", text.getText().toString());
            text.setText("Be honest and kind");
            terms.findViewById(R.id.submit_btn).performClick();
            // The save runs off the main thread. waitFor idles the main looper for up to 20 s
            // until the screen finishes.
            ServerSession.waitFor(terms::isFinishing);
            assertEquals("Terms And Conditions Updated", ShadowToast.getTextOfLatestToast());
            // The local copy holds the new text right after the save, with no further sync.
            assertEquals("Be honest and kind", Database.getTermsAndConditions().get(0).getPrefValue());

            // The where clause "1=1" deletes every row, so the value read next can only come back
            // from the server.
            Database.deleteQuery("termsAndConditions", "1=1");
            ServerSession.sync(new TermsSync(session.context)::getTerms);
            assertEquals("Be honest and kind", Database.getTermsAndConditions().get(0).getPrefValue());
        } finally {
            session.stop();
        }
    }

    @Test
    public void termsPageShowsTheGivenPageOrClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsAndConditions.class)
                .putExtra("url", "http://127.0.0.1:8765/termsAndCond");
        TermsAndConditions page = Robolectric.buildActivity(TermsAndConditions.class, intent).setup().get();
        // Runs the work posted during creation, such as the page load, before the WebView is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8765/termsAndCond", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Terms and Conditions", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());

        // Built without a "url" extra, the screen finishes itself at once.
        assertEquals(true, Robolectric.buildActivity(TermsAndConditions.class).setup().get().isFinishing());
    }
}
