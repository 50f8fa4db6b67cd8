/*
 * Gives each news test a fresh ServerSession: signIn creates it before each test and exposes its
 * stub server and context, and stopServer stops it after. The helpers forward to the session
 * (post, waitFor), parse seed records with Gson (record), and press the visible button with a
 * given label (click).
 */
package com.jalrerex.jodistaff.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.stubserver.StubServer;
import com.jalrerex.jodistaff.ui.ServerSession;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** The server stand-in with its super admin signed in (ServerSession), for the news screens' tests. */
abstract class ServerTest {

    ServerSession session;
    StubServer server;
    Context context;

    @Before
    public void signIn() throws Exception {
        session = new ServerSession();
        server = session.server;
        context = session.context;
    }

    @After
    public void stopServer() {
        session.stop();
    }

    JSONObject post(String url, JSONObject params) throws Exception {
        return session.post(url, params);
    }

    /**
     * Gson's JsonParser reads leniently, so the seeds can use single quotes and unquoted keys.
     */
    static JsonObject record(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    static void waitFor(BooleanSupplier done) {
        ServerSession.waitFor(done);
    }

    /** Clicks the shown button with this text (the stepper's Next, Back and Complete). */
    static void click(View root, String text) {
        Button button = find(root, text);
        // A missing button fails the test at once instead of later failing on a null.
        if (button == null) throw new AssertionError("no button " + text);
        button.performClick();
        // Idling the main looper runs the work the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String text) {
        // isShown skips buttons that are hidden, such as those of steps not on screen, so the
        // visible one with the label is chosen; contentEquals compares the label with the button's
        // CharSequence text.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The tree is searched depth-first and the first match is returned.
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
