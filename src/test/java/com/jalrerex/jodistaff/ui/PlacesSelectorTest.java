/*
 * Tests PlacesSelector on its own, against a StubServer that is started before each test and
 * stopped after it, with the server's log discarded. Typing "pu" lists places from the server.
 * Tapping one finishes the selector, returning the place as JSON in the "location_data" extra. A
 * "(cities)" type extra narrows the list to cities. With the server stopped, a tap shows a toast
 * and the selector stays open.
 */
package com.jalrerex.jodistaff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

/** PlacesSelector against the server stand-in, which knows the places of its seed file. */
@RunWith(RobolectricTestRunner.class)
public class PlacesSelectorTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new PrintStream(OutputStream.nullOutputStream()));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // This helper polls up to 250 times at 20 ms, about 5 s in all. Unlike
            // ServerSession.waitFor it does not fail on timeout, so the caller's assertions report
            // the failure.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.location_name)).getText().toString();
    }

    /** Types "pu" and waits for the places found; type is the caller's "type" extra, or null. */
    private static ListView search(PlacesSelector activity) throws Exception {
        ((EditText) activity.findViewById(R.id.places_search)).setText("pu");
        ListView list = activity.findViewById(R.id.places_list);
        // The list gets its adapter only when the results arrive, so the wait ends there.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aTappedPlaceIsReturnedAsLocationData() throws Exception {
        PlacesSelector activity = Robolectric.buildActivity(PlacesSelector.class, new Intent()).setup().get();
        ListView list = search(activity);
        // "pu" finds two places, with Baner second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Baner", row(list, 1));
        list.getAdapter().getView(1, null, list).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra is a JSON string whose fields include locationId, city and postalCode.
        JSONObject location = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("location_data"));
        assertEquals("BANER", location.getString("locationId"));
        assertEquals("Pune", location.getString("city"));
        assertEquals("411045", location.getString("postalCode"));
    }

    @Test
    public void citiesOnlyAndAnUnreachableServerKeepTheSelectorOpen() throws Exception {
        Intent cities = new Intent().putExtra("type", "(cities)");
        PlacesSelector activity = Robolectric.buildActivity(PlacesSelector.class, cities).setup().get();
        ListView list = search(activity);
        // With the "(cities)" type, only the city Pune is left of the two places.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Pune", row(list, 0));

        server.stop();
        // Tapping a place needs the server, so with it stopped the selector shows an error toast
        // instead of finishing.
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not load places, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Restarted so that the @After stop acts on a running server.
        server.start();
    }
}
