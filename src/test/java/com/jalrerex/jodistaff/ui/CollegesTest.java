/*
 * Exercises the college screens against StubServer through ServerSession: CollegeHome's search
 * filter, CollegeAdd with place picking through PlacesSelector, and CollegeDetails with update and
 * delete. It also covers the form's own checks and the server's refusal to delete. A new session
 * is started before each test and stopped after it, so each test signs in again and reopens the
 * Database. The helpers press the stepper's Complete button and carry out the PlacesSelector round
 * trip, handing the result back with receiveResult as the system would.
 */
package com.jalrerex.jodistaff.ui;

import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.CollegeSync;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.College;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Colleges, from the list Home opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollegesTest {

    private ServerSession session;

    @Before
    public void start() throws Exception {
        session = new ServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    private static void complete(CollegeAdd form) {
        // The stepper's third child holds its navigation buttons, and the second of these is Next,
        // which acts as Complete on the last step. Unlike ServerSession.pressNext, this does not
        // idle the looper, so callers wait with waitFor.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) form.findViewById(R.id.stepperLayout)).getChildAt(2);
        buttons.getChildAt(1).performClick();
    }

    /** Taps the location field and picks the first place PlacesSelector finds for the text. */
    private static void pickPlace(CollegeAdd form, String typed) {
        form.findViewById(R.id.locationSelector).performClick();
        // The intent is peeked rather than taken, so that next can still take it to build
        // PlacesSelector. The peeked request is needed to route the result back.
        ShadowActivity.IntentForResult pick = shadowOf(form).peekNextStartedActivityForResult();
        PlacesSelector places = next(form, PlacesSelector.class).get();
        ((EditText) places.findViewById(R.id.places_search)).setText(typed);
        ListView found = places.findViewById(R.id.places_list);
        // The list gets its adapter only when the search results arrive, so row 0 can be read only
        // after this wait.
        waitFor(() -> found.getAdapter() != null);
        found.getAdapter().getView(0, null, found).performClick();
        waitFor(places::isFinishing);
        // Delivers the selector's result to the form under the original request, as the system
        // would once the selector finishes.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
    }

    @Test
    public void collegesAreFilteredAddedWithAPlaceShownEditedAndDeleted() {
        // This is the only seeded college. After the sync, the filter must hide it for "pune" and
        // show it for "KOCH".
        session.seed("colleges", "{name:'St Marys', city:'Kochi', locationId:'KOCHI', locationInfo:''}");
        ServerSession.sync(new CollegeSync(session.context)::getColleges);
        ActivityController<CollegeHome> home = Robolectric.buildActivity(CollegeHome.class).setup();
        RecyclerView list = home.get().findViewById(R.id.question_list);
        EditText search = home.get().findViewById(R.id.search);
        search.setText("pune");
        // The filter applies as the text is set, so the count is read with no wait.
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("KOCH");
        assertEquals("St Marys", text(row(list, 0), R.id.college_name));

        home.get().findViewById(R.id.fab).performClick();
        CollegeAdd add = next(home.get(), CollegeAdd.class).get();
        ((EditText) add.findViewById(R.id.collegeName)).setText("CMS");
        pickPlace(add, "Pune");
        // The field shows the place's full description. The details screen below shows the city
        // and an address built from its parts instead.
        assertEquals("Pune, Maharashtra, India", text(add, R.id.locationSelector));
        complete(add);
        waitFor(add::isFinishing);
        assertEquals("College Added", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming CollegeHome reloads the list from the Database, which brings in the
        // college just added.
        home.pause().resume();
        search.setText("pune");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        ActivityController<CollegeDetails> details = next(home.get(), CollegeDetails.class);
        assertEquals("Pune", text(details.get(), R.id.city_val));
        // The address joins city, country and state with commas in that order, e.g.
        // "Pune,India,Maharashtra".
        assertEquals("Pune,India,Maharashtra", text(details.get(), R.id.address_val));

        shadowOf(details.get()).clickMenuItem(R.id.action_update);
        CollegeAdd edit = next(details.get(), CollegeAdd.class).get();
        assertEquals("Update College", edit.getTitle().toString());
        ((EditText) edit.findViewById(R.id.collegeName)).setText("CMS College");
        edit.findViewById(R.id.locationSelector).performClick();
        // Cancelling the place pick keeps the earlier place, which the "PUNE" locationId checked
        // below confirms.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        complete(edit);
        waitFor(edit::isFinishing);
        details.pause().resume();
        assertEquals("CMS College", text(details.get(), R.id.college_val));
        // Id 2 belongs to the added college, since the seeded one took 1.
        assertEquals("PUNE", Database.getCollegeData(2).getLocationId());

        shadowOf(details.get()).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The delete is confirmed in the dialog and then sent to the server. The screen finishes
        // only after that.
        waitFor(details.get()::isFinishing);
        assertNull(Database.getCollegeData(2));
        home.pause().resume();
        // With the search cleared, the seeded St Marys is the only one of the two colleges left.
        search.setText("");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aCollegeNeedsANameAndAPlaceAndTheServersRefusalIsShown() {
        CollegeAdd add = Robolectric.buildActivity(CollegeAdd.class).setup().get();
        // Each missing field is reported by a toast in turn, first the name and then the place,
        // and the form stays open.
        complete(add);
        assertEquals("Please enter College Name", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.collegeName)).setText("CMS");
        complete(add);
        assertEquals("Please select location", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // A college the server no longer holds cannot be deleted; the local copy stays.
        College stale = new College();
        // Id 7 exists only locally, since the server never held it, so its delete is refused.
        stale.setId(7);
        stale.setName("Gone");
        Database.addColleges(Collections.singletonList(stale));
        CollegeDetails details = Robolectric.buildActivity(CollegeDetails.class, new Intent().putExtra("id", 7)).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The refusal arrives in the server's reply, so the test waits on the toast text rather
        // than a fixed time.
        waitFor(() -> "No such record".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.isFinishing());
        assertEquals("Gone", Database.getCollegeData(7).getName());
    }
}
