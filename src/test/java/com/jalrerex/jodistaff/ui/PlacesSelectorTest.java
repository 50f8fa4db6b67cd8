package com.jalrerex.jodistaff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs PlacesSelector against a small local answerer on the app's API address (127.0.0.1:8765). */
@RunWith(RobolectricTestRunner.class)
public class PlacesSelectorTest {

    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    private String details = "{\"status\":\"success\",\"data\":{\"locationId\":\"L7\",\"name\":\"Pune\",\"address\":\"Pune, Maharashtra, India\","
            + "\"country\":\"India\",\"state\":\"Maharashtra\",\"city\":\"Pune\",\"area\":\"\",\"lat\":18.52,\"lon\":73.85}}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(exchange.getRequestURI().getPath() + "?" + query);
            String body = query.contains("input=Pu") ? "{\"status\":\"success\",\"data\":[{\"place_id\":\"P1\",\"description\":\"Pune, Maharashtra, India\","
                    + "\"structured_formatting\":{\"main_text\":\"Pune\"}}]}" : details;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PlacesSelector searchPune() throws Exception {
        Intent intent = new Intent().putExtra("type", "(cities)");
        PlacesSelector activity = Robolectric.buildActivity(PlacesSelector.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.places_search)).setText("Pu");
        ListView list = activity.findViewById(R.id.places_list);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(queries.get(0).startsWith("/places/search?") && queries.get(0).contains("input=Pu") && queries.get(0).contains("types=(cities)"));
        assertEquals("Pune", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.location_name)).getText().toString());
        list.getAdapter().getView(0, null, list).performClick();
        return activity;
    }

    @Test
    public void aTappedPlaceIsResolvedAndReturnedAsLocationData() throws Exception {
        PlacesSelector activity = searchPune();
        waitFor(activity::isFinishing);
        assertTrue(queries.get(1).startsWith("/places/details?") && queries.get(1).contains("placeId=P1"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject location = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("location_data"));
        assertEquals("L7", location.getString("locationId"));
        assertEquals(73.85, location.getDouble("lon"), 0);
    }

    @Test
    public void aRefusedPlaceKeepsTheSelectorOpen() throws Exception {
        details = "{\"status\":\"error\",\"code\":\"404\"}";
        PlacesSelector activity = searchPune();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Could not load places, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
