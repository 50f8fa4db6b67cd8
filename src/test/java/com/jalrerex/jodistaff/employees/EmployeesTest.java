/*
 * Drives the employee and pastor screens under Robolectric against a StubServer that a
 * ServerSession starts and signs in before each test, then checks three places: the server's
 * records, the local Database and the rows on screen. A test seeds staff on the server with seed,
 * copies them into the local store with sync, and only then builds activities, because the lists
 * and details read the local store. Helpers type into fields, choose picker rows and dates, and
 * walk the multi-step add form. onServer reads back what the server holds through its index call.
 */
package com.jalrerex.jodistaff.employees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalrerex.jodistaff.ui.ServerSession.confirm;
import static com.jalrerex.jodistaff.ui.ServerSession.pressNext;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.EmployeesSync;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.DateTimePicker;
import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.stubserver.StubServer;
import com.jalrerex.jodistaff.ui.ServerSession;
import com.jalrerex.jodistaff.ui.EmployeeAdd;
import com.jalrerex.jodistaff.ui.EmployeeDetails;
import com.jalrerex.jodistaff.ui.EmployeeHome;
import com.jalrerex.jodistaff.ui.GlobalPicker;
import com.jalrerex.jodistaff.ui.PastorHome;
import com.jalrerex.jodistaff.ui.PlacesSelector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;


/**
 * Employees and pastors, from the lists Home opens, against the server stand-in with its seeded
 * super admin signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmployeesTest {

    /**
     * A staff record in the server's JSON shape, written with unquoted keys and single quotes,
     * which Gson's JsonParser accepts. locationInfo is itself a JSON string nested inside it.
     * Tests replace the text isPastor:0 to turn the record into a pastor. Its mobile number is
     * what the duplicate-number test submits.
     */
    private static final String RAVI = "{salutation:'1', firstName:'Ravi', middleName:'', lastName:'Nair', gender:'1',"
            + " bloodGroup:'A+', dateOfJoining:'2019-04-01', mobileNumber:'9876500000', maritalStatus:'1',"
            + " emailId:'ravi@example.com', dateOfBirth:'1990-01-02', locationId:'KOCHI', isPastor:0,"
            + " locationInfo:'{\"name\":\"Kochi\",\"country\":\"India\",\"state\":\"Kerala\",\"city\":\"Kochi\",\"area\":\"\"}',"
            + " photo:'http://127.0.0.1:8765/files/ravi.jpg', users:{countryCode:'91'}}";

    /**
     * Made anew in signIn before every test; context and server are copied out of it so the
     * helpers can reach them directly.
     */
    private ServerSession session;
    private Context context;
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        session = new ServerSession();
        context = session.context;
        server = session.server;
        // Fetches the option tables the screens use to turn codes into labels, such as gender '1'
        // shown as Male in the details test.
        session.syncOptions();
        // The photo steps need these permissions; granting them here lets the tests tap the photo
        // buttons without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // Shuts down what the session started in signIn.
        session.stop();
    }

    private JSONObject post(String url, JSONObject params) throws Exception {
        return session.post(url, params);
    }

    /**
     * Adds a record to the server's employees collection and returns the id the server gave it,
     * which tests pass to screens in the intent's "id" extra.
     */
    private int seed(String json) {
        return server.seed("employees", new JsonParser().parse(json).getAsJsonObject()).get("id").getAsInt();
    }

    /** The staff member as the server holds it, read as the sync reads it. */
    private JsonObject onServer(int id) {
        // Lists every staff member through the index call and returns the one with the given id. A
        // failing call is rethrown as an AssertionError so callers need not declare it, and an id
        // absent from the list also fails the test.
        try {
            for (JsonElement staff : new JsonParser().parse(post("index", new JSONObject()).getJSONArray("data").toString()).getAsJsonArray()) {
                if (staff.getAsJsonObject().get("id").getAsInt() == id) return staff.getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no staff member " + id);
    }

    /** Pulls the server's staff into the local store, as Home's employee tile does. */
    private void sync() {
        // Tests call this after every seed, because the screens list and open staff from the local
        // store, not from the server.
        ServerSession.sync(new EmployeesSync(context)::getEmployees);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The names of a list's rows, laid out as on screen. */
    private static String names(RecyclerView list) {
        // A RecyclerView creates no row views until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null. A 1080 by 1920 area leaves room for
        // the few rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each name is followed by a semicolon, so two rows read as "A;B;" and an empty list
            // gives an empty string.
            names.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.employee_name)).getText()).append(';');
        }
        return names.toString();
    }

    /** Taps a field that opens a GlobalPicker and picks the row. */
    private static void pick(Activity screen, int field, int row) {
        screen.findViewById(field).performClick();
        // Runs the fragment transaction the click started, so the picker is attached before it is
        // looked up.
        screen.getFragmentManager().executePendingTransactions();
        // Every GlobalPicker field opens under this same tag, so the lookup finds whichever picker
        // the click just opened.
        GlobalPicker picker = (GlobalPicker) screen.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER");
        ((ListView) picker.getDialog().findViewById(R.id.country_code_picker_listview)).performItemClick(null, row, 0);
    }

    /** Taps a date field and takes the date its picker opens at. */
    private static void pickDate(Activity screen, int field) {
        // The date dialog opens at a preset date, and pressing its positive button accepts that
        // date.
        screen.findViewById(field).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the pending callback that writes the chosen date into the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo button, picks a drawn image in the system picker and crops it. */
    private static void pickPhoto(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Answers the picker and crop requests the button started, using a 300 by 300 image.
        ServerSession.pickAndCrop(screen, 300, 300);
    }

    /** Fills every step of a new employee's form up to the last one. */
    private void fillNewEmployee(ActivityController<EmployeeAdd> controller, String phone) throws Exception {
        EmployeeAdd form = controller.get();
        type(form, R.id.phoneNumber, phone);
        // The phone step checks the number before the name step appears. A refused number leaves
        // the form on this step, as the number test shows.
        pressNext(form);
        // Rows are chosen by position: row 1 of salutation and of gender. The add test later reads
        // that gender back as code "2".
        pick(form, R.id.salutation, 1);
        type(form, R.id.empFirstName, "Mary");
        type(form, R.id.empLastName, "John");
        pick(form, R.id.gender, 1);
        pickDate(form, R.id.date_of_joining);
        pressNext(form);
        pick(form, R.id.maritalStatus, 1);
        type(form, R.id.empEmailId, "mary@example.com");
        pickDate(form, R.id.date_of_birth);
        pressNext(form);
        form.findViewById(R.id.locationSelector).performClick();
        // The location field starts PlacesSelector for a result. The test builds that activity
        // from the captured intent, searches, taps the first result, waits for it to finish, and
        // then hands its result intent back to the form as a returning activity would.
        ShadowActivity.IntentForResult placeRequest = shadowOf(form).getNextStartedActivityForResult();
        PlacesSelector places = Robolectric.buildActivity(PlacesSelector.class, placeRequest.intent).setup().get();
        type(places, R.id.places_search, "Kochi");
        ListView found = places.findViewById(R.id.places_list);
        // The list gets its adapter only once the search has answered, so the test polls until it
        // is set.
        waitFor(() -> found.getAdapter() != null);
        found.getAdapter().getView(0, null, found).performClick();
        waitFor(places::isFinishing);
        shadowOf(form).receiveResult(placeRequest.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        // Accepts the dialog the form shows once the place has come back.
        confirm();
        // These two steps are passed with nothing entered in them.
        pressNext(form);
        pressNext(form);
        type(form, R.id.empBankName, "Federal Bank");
        pressNext(form);
        pickPhoto(form, R.id.upload_button);
        // Back from the picker and the cropper, the photo step shows the saved photo.
        controller.pause().resume();
        // Leaves the form on its last step; callers press next once more to submit.
        pressNext(form);
    }

    @Test
    public void employeesAndPastorsAreListedFromTheSyncedStoreAndOpenTheirDetails() {
        // A pastor is made from RAVI by flipping isPastor and changing the first name. It must be
        // left out of the employee list and be the only row in the pastor list.
        int pastor = seed(RAVI.replace("isPastor:0", "isPastor:1").replace("Ravi", "Joseph"));
        sync();
        ActivityController<EmployeeHome> employees = Robolectric.buildActivity(EmployeeHome.class).setup();
        // The two names here belong to staff the server holds before any seed.
        assertEquals("Arun Thomas;Leela Varghese;", names(employees.get().findViewById(R.id.employee_list)));

        PastorHome pastors = Robolectric.buildActivity(PastorHome.class).setup().get();
        RecyclerView list = pastors.findViewById(R.id.employee_list);
        assertEquals("Joseph Nair;", names(list));
        // Tapping a row starts EmployeeDetails with the staff id and an isPastor flag. Peeking
        // leaves that intent in place for ServerSession.next to build the activity from.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(pastors).peekNextStartedActivity();
        assertEquals(pastor, opened.getIntExtra("id", 0));
        assertTrue(opened.getBooleanExtra("isPastor", false));
        EmployeeDetails details = ServerSession.next(pastors, EmployeeDetails.class).get();
        // Coded fields are shown as labels from the option tables: salutation, gender and marital
        // status '1' read Mr, Male and Single, and the empty middle name shows as "--".
        assertEquals("Mr", text(details, R.id.salutation_val));
        assertEquals("Male", text(details, R.id.gender_val));
        assertEquals("Single", text(details, R.id.marital_status_val));
        assertEquals("Kochi", text(details, R.id.location_val));
        assertEquals("--", text(details, R.id.middle_name_val));
    }

    @Test
    public void anEmployeeIsAddedThroughTheStepsWithAPhotoAndListed() throws Exception {
        sync();
        ActivityController<EmployeeHome> home = Robolectric.buildActivity(EmployeeHome.class).setup();
        home.get().findViewById(R.id.fab).performClick();
        ActivityController<EmployeeAdd> add = ServerSession.next(home.get(), EmployeeAdd.class);
        assertEquals("Add Employee", add.get().getTitle().toString());
        fillNewEmployee(add, "9876543210");
        pressNext(add.get());
        waitFor(add.get()::isFinishing);
        assertEquals("Employee Added", ShadowToast.getTextOfLatestToast());

        // The new employee gets id 3, the next after the two staff the server starts with.
        JsonObject saved = onServer(3);
        assertEquals("Mary", saved.get("firstName").getAsString());
        assertEquals("KOCHI", saved.get("locationId").getAsString());
        assertEquals("Federal Bank", saved.get("bankName").getAsString());
        // The uploaded photo is now served from the server's files path.
        assertTrue(saved.get("photo").getAsString().startsWith("http://127.0.0.1:8765/files/"));
        Employee local = Database.getEmployeeData(3);
        // Gender row 1 in the form is stored as code "2". The local picture equals the server's,
        // so the add also wrote to the local store.
        assertEquals("2", local.getGender());
        assertEquals(saved.get("photo").getAsString(), local.getPicture());
        // Pausing and resuming makes the home list reload from the local store, where the new
        // employee follows the two synced staff.
        home.pause().resume();
        RecyclerView list = home.get().findViewById(R.id.employee_list);
        assertEquals("Arun Thomas;Leela Varghese;Mary John;", names(list));
    }

    @Test
    public void anEmployeeIsEditedFromTheDetailsAndThenArchived() throws Exception {
        int ravi = seed(RAVI);
        sync();
        ActivityController<EmployeeDetails> details = Robolectric.buildActivity(EmployeeDetails.class,
                new Intent().putExtra("id", ravi)).setup();
        shadowOf(details.get()).clickMenuItem(R.id.action_update);
        EmployeeAdd edit = ServerSession.next(details.get(), EmployeeAdd.class).get();
        assertEquals("Update Employee", edit.getTitle().toString());
        assertEquals("9876500000", text(edit, R.id.phoneNumber));
        pressNext(edit);
        type(edit, R.id.empFirstName, "Ravikumar");
        // One press at the phone step plus seven here gives the same eight presses the add form
        // needed, the last one submitting. Every other field is already filled from the record.
        for (int step = 1; step < 8; step++) {
            pressNext(edit);
        }
        waitFor(edit::isFinishing);
        assertEquals("Employee Updated", ShadowToast.getTextOfLatestToast());
        // Resuming reloads the details from the local store, which shows the edit reached that
        // store as well as the server.
        details.pause().resume();
        assertEquals("Ravikumar", text(details.get(), R.id.first_name_val));
        assertEquals("Kochi", text(details.get(), R.id.location_val));
        assertEquals("Ravikumar", onServer(ravi).get("firstName").getAsString());

        shadowOf(details.get()).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(details.get()::isFinishing);
        assertEquals("Employee Deleted", ShadowToast.getTextOfLatestToast());
        // Delete archives the record on the server rather than removing it. getEmployees then
        // returns two again, the staff held before the seed.
        assertEquals(1, onServer(ravi).get("archived").getAsInt());
        assertEquals(2, Database.getEmployees().size());
    }

    /** Opens the time-bound access picker, sets it to the given day (at the hour it opens at). */
    private static DateTimePicker accessPicker(EmployeeDetails details) {
        // The menu click commits the DateTimePicker fragment to the support fragment manager.
        // Executing pending transactions attaches it so the lookup by tag returns it.
        shadowOf(details).clickMenuItem(R.id.action_time_bound_access);
        details.getSupportFragmentManager().executePendingTransactions();
        return (DateTimePicker) details.getSupportFragmentManager().findFragmentByTag(DateTimePicker.TAG_FRAG_DATE_TIME);
    }

    @Test
    public void timeBoundAccessIsSetForAFutureTimeAndCleared() {
        int ravi = seed(RAVI);
        sync();
        EmployeeDetails details = Robolectric.buildActivity(EmployeeDetails.class, new Intent().putExtra("id", ravi)).setup().get();
        View picker = accessPicker(details).getDialog().getWindow().getDecorView();
        // The picker opens at a time that is not after now, so setting it unchanged is refused
        // with a toast.
        picker.findViewById(R.id.date_time_set).performClick();
        assertEquals("Please select time greater than current date and time", ShadowToast.getTextOfLatestToast());

        picker = accessPicker(details).getDialog().getWindow().getDecorView();
        // Only the date moves a day ahead. The time stays where the picker opened, which is enough
        // to lie in the future.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        picker.findViewById(R.id.date_time_set).performClick();
        confirm();
        TextView label = details.findViewById(R.id.accessValidDate);
        waitFor(() -> label.getVisibility() == View.VISIBLE);
        // The stored value is compared string for string with what the server now holds.
        String till = Database.getEmployeeData(ravi).getAccessValidTill();
        assertFalse(till.isEmpty());
        assertEquals(till, onServer(ravi).get("accessValidTill").getAsString());

        // Clearing goes through the same picker; afterwards the label is hidden and the stored
        // value is empty.
        accessPicker(details).getDialog().getWindow().getDecorView().findViewById(R.id.clear_due_date).performClick();
        confirm();
        waitFor(() -> label.getVisibility() == View.GONE);
        assertEquals("", Database.getEmployeeData(ravi).getAccessValidTill());
    }

    @Test
    public void anEmployeesPhotoIsReplacedFromTheDetails() throws Exception {
        int ravi = seed(RAVI);
        sync();
        EmployeeDetails details = Robolectric.buildActivity(EmployeeDetails.class, new Intent().putExtra("id", ravi)).setup().get();
        // The details screen uploads after a confirm and then reports with a toast. The test polls
        // for that toast, because it arrives only once the upload completes.
        pickPhoto(details, R.id.edit_photo_button);
        confirm();
        waitFor(() -> "Image Uploaded".equals(ShadowToast.getTextOfLatestToast()));
        String photo = onServer(ravi).get("photo").getAsString();
        assertTrue(photo, photo.startsWith("http://127.0.0.1:8765/files/"));
        assertEquals(photo, Database.getEmployeeData(ravi).getPicture());
    }

    @Test
    public void theAddFormGoesOnAfterTheScreenIsRotated() {
        sync();
        // recreate() rebuilds the activity as a rotation does. The phone step must still work on
        // the new instance, which is reached again through add.get().
        ActivityController<EmployeeAdd> add = Robolectric.buildActivity(EmployeeAdd.class).setup().recreate();
        type(add.get(), R.id.phoneNumber, "9876543210");
        pressNext(add.get());
        assertTrue(add.get().findViewById(R.id.salutation).isShown());
    }

    @Test
    public void theNumberStepNeedsAValidNumberNoStoredEmployeeHasAndTheServersRefusalIsShown() throws Exception {
        sync();
        ActivityController<EmployeeAdd> add = Robolectric.buildActivity(EmployeeAdd.class).setup();
        // Each pair is a number and the toast it must cause: an empty number, one that is too
        // short, and 9000000002, which one of the synced staff already holds.
        String[][] refused = {{"", "Please enter phone number"}, {"12345", "Please enter valid phone number"},
                {"9000000002", "Employee Alread Exists"}};
        for (String[] number : refused) {
            type(add.get(), R.id.phoneNumber, number[0]);
            pressNext(add.get());
            assertEquals(number[1], ShadowToast.getTextOfLatestToast());
            // The name step's views do not exist yet, so the form stayed on the phone step.
            assertEquals(null, add.get().findViewById(R.id.salutation));
        }

        // The server holds this number already; the local store, not yet synced, does not.
        seed(RAVI);
        type(add.get(), R.id.phoneNumber, "");
        fillNewEmployee(add, "9876500000");
        // The local check passes because the seeded number is not synced yet, so it is the server
        // that refuses the submit.
        pressNext(add.get());
        waitFor(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the same submit cannot connect. The server is started again
        // afterwards, before the final checks and the stop in stopServer.
        server.stop();
        pressNext(add.get());
        waitFor(() -> "Could not connect, Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        server.start();
        // Neither failure closes the form or adds a local employee; the store still holds only the
        // two staff synced at the start.
        assertFalse(add.get().isFinishing());
        assertEquals(2, Database.getEmployees().size());
    }

    @Test
    public void onlyASuperAdminSetsTimeBoundAccessOfOthersAndAStaleRecordIsNotArchived() {
        int ravi = seed(RAVI);
        sync();
        // With the super admin signed in, the access item is hidden on record 1 and shown on the
        // seeded record.
        EmployeeDetails leela = Robolectric.buildActivity(EmployeeDetails.class, new Intent().putExtra("id", 1)).setup().get();
        assertFalse(shadowOf(leela).getOptionsMenu().findItem(R.id.action_time_bound_access).isVisible());
        EmployeeDetails details = Robolectric.buildActivity(EmployeeDetails.class, new Intent().putExtra("id", ravi)).setup().get();
        assertTrue(shadowOf(details).getOptionsMenu().findItem(R.id.action_time_bound_access).isVisible());
        // Arun, a staff member who is no super admin, signs in, and the app fetches the option tables again.
        session.signIn("9000000002");
        session.syncOptions();
        details = Robolectric.buildActivity(EmployeeDetails.class, new Intent().putExtra("id", ravi)).setup().get();
        assertFalse(shadowOf(details).getOptionsMenu().findItem(R.id.action_time_bound_access).isVisible());

        // A staff member the server no longer holds: its refusal is shown and the local copy stays.
        Employee stale = Database.getEmployeeData(ravi);
        // A copy of the local record under id 40, an id the server never gave out. The server
        // refuses to archive it, the screen stays open, and the store keeps four rows: the two
        // synced staff, the seeded one and this copy.
        stale.setId(40);
        Database.addEmployee(stale);
        EmployeeDetails gone = Robolectric.buildActivity(EmployeeDetails.class, new Intent().putExtra("id", 40)).setup().get();
        shadowOf(gone).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(() -> "No such staff member".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gone.isFinishing());
        assertEquals(4, Database.getEmployees().size());
    }
}
