/*
 * Fills in MemberAdd's stepper form the way a user would, under Robolectric, against a
 * ServerSession that seeds records and answers the app's posts. One test opens the form from the
 * members home's add button and fills every step, using helpers that type into the visible step,
 * pick rows in picker dialogs and go through PlacesSelector. It checks the toast Next gives when a
 * required field is empty, then checks the stored member and that it is listed after a members
 * sync. The other test seeds two members and opens the form in update mode from a member's
 * details. It checks each step shows the stored values, is refused a phone number another member
 * has, and then saves the corrected change.
 */
package com.jalrerex.jodistaff.members;

import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.MembersSync;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.ui.GlobalMultiPicker;
import com.jalrerex.jodistaff.ui.Home;
import com.jalrerex.jodistaff.ui.MemberAdd;
import com.jalrerex.jodistaff.ui.MemberDetailsNew;
import com.jalrerex.jodistaff.ui.MemberHomeTab;
import com.jalrerex.jodistaff.ui.PlacesSelector;
import com.jalrerex.jodistaff.ui.ServerSession;

import org.json.JSONObject;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

/** MemberAdd's steps as the members home and a member's details open them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberAddTest {

    /**
     * Created fresh in start and stopped in stop, so no records carry over between tests.
     */
    private ServerSession session;

    @Before
    public void start() throws Exception {
        session = new ServerSession();
        session.syncOptions();
        // Two colleges in the same location, one of them archived; the add test expects the
        // college picker to list only one row.
        session.seed("colleges", "{name:'St Thomas College',city:'Kochi',locationId:'KOCHI',isArchived:0}");
        session.seed("colleges", "{name:'Old College',city:'Kochi',locationId:'KOCHI',isArchived:1}");
    }

    @After
    public void stop() {
        session.stop();
    }

    /** Home after sign-in, once its sync has stored the seeded members, and its members home. */
    private ActivityController<MemberHomeTab> memberHome(int members) {
        // Home's sync copies the seeded members into the local Database, and waiting for the
        // expected count keeps the member list from being read too early. next returns a
        // controller for the screen that the click started.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(() -> Database.getCount("members", "") == members);
        home.findViewById(R.id.member_container).performClick();
        return next(home, MemberHomeTab.class);
    }

    /** The view of the step the stepper shows. */
    private static View step(MemberAdd form) {
        // Every step is a support fragment, and only the current one is visible, so the first
        // visible fragment is the step on screen.
        for (Fragment fragment : form.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment.getView();
        }
        throw new AssertionError("no step shown");
    }

    private static String shown(MemberAdd form, int id) {
        return text(step(form), id);
    }

    /**
     * setText runs the field's text watchers just as typing does.
     */
    private static void type(MemberAdd form, int id, String text) {
        ((EditText) step(form).findViewById(id)).setText(text);
    }

    /** The stepper's Back (0) or Next (1, Complete on the last step), as often as asked. */
    private static void press(MemberAdd form, int button, int times) {
        // Child 2 of the stepper layout holds the nav buttons. The looper is idled after each
        // press so the step change and any toast happen before the next press.
        ViewGroup stepper = form.findViewById(R.id.stepperLayout_member);
        for (int i = 0; i < times; i++) {
            ((ViewGroup) stepper.getChildAt(2)).getChildAt(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void nextStep(MemberAdd form) {
        press(form, 1, 1);
    }

    /** The list of the picker dialog shown. */
    private static ListView picker(Activity screen) {
        // Pending transactions run first, so the dialog fragment the tap added can be found. Every
        // picker here uses the tag COUNTRY_CODE_PICKER, whatever it lists.
        screen.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment picker = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER");
        return picker.getDialog().findViewById(R.id.country_code_picker_listview);
    }

    /** Taps a field of the step that opens a GlobalPicker and picks the row. */
    private static void pick(MemberAdd form, int field, int row) {
        step(form).findViewById(field).performClick();
        // performItemClick with a null view runs the list's item click listener for that position.
        picker(form).performItemClick(null, row, 0);
    }

    /** Taps a field that opens a GlobalMultiPicker, ticks the rows (listed by name) and closes it. */
    private static void pickMany(MemberAdd form, int field, int... rows) {
        step(form).findViewById(field).performClick();
        ListView list = picker(form);
        // Each row's view is built from the adapter and clicked to tick it. The dialog is then
        // dismissed and the looper idled so the form gets the choice.
        for (int row : rows) list.getAdapter().getView(row, null, list).performClick();
        ((GlobalMultiPicker) form.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a place field and picks the first place PlacesSelector finds for the text. */
    private static void pickPlace(MemberAdd form, int field, String search) {
        step(form).findViewById(field).performClick();
        // The field starts PlacesSelector for a result. The test builds that screen from the
        // recorded intent, searches, waits for results, taps the first one and waits for the
        // screen to finish, then hands its result back to the form as RESULT_OK.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        PlacesSelector places = Robolectric.buildActivity(PlacesSelector.class, request.intent).setup().get();
        ((EditText) places.findViewById(R.id.places_search)).setText(search);
        ListView found = places.findViewById(R.id.places_list);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        found.getAdapter().getView(0, null, found).performClick();
        waitFor(places::isFinishing);
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
    }

    /**
     * Presses Next expecting a refusal and returns the latest toast, which names the missing
     * field.
     */
    private static String refused(MemberAdd form) {
        nextStep(form);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The member as the stand-in answers it to members/get. */
    private JSONObject stored(int id) throws Exception {
        // Reads the member back through members/get, so the checks cover what the server stored
        // and not what the form holds.
        return session.post("members/get", new JSONObject().put("memberId", id)).getJSONObject("data");
    }

    /**
     * Only keys in expected are checked, and values are compared as strings, so 1 and "1" count as
     * equal. Extra stored fields are ignored, and a missing key makes JSONObject.get throw.
     */
    private static void assertHolds(String expected, JSONObject stored) throws Exception {
        JSONObject want = new JSONObject(expected);
        for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, want.get(key).toString(), stored.get(key).toString());
        }
    }

    @Test
    public void aMemberAddedThroughEveryStepIsStoredAndListedAfterTheSync() throws Exception {
        // With no members seeded, the wait is for an empty local table, and the new member gets id
        // 1.
        ActivityController<MemberHomeTab> home = memberHome(0);
        home.get().findViewById(R.id.fab).performClick();
        MemberAdd form = next(home.get(), MemberAdd.class).get();
        assertEquals("Add Member", form.getTitle().toString());
        // The form's option lists are stored in USER_PREFERENCES, and the test waits until the
        // marital status list has arrived before it uses any step.
        waitFor(() -> session.context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("memberMaritalStatus", "").contains("Widowed"));

        assertEquals("Please Select Profile Created By", refused(form));
        step(form).findViewById(R.id.profile_for_self_container).performClick();
        nextStep(form);
        type(form, R.id.phoneNumber, "9876500002");
        pick(form, R.id.salutation, 0);
        type(form, R.id.empFirstName, "Biju");
        pick(form, R.id.gender, 0);
        type(form, R.id.memEmail, "biju@example.com");
        // Next is refused on a missing last name, even with first name, phone and email filled in.
        assertEquals("Please Select Last Name", refused(form));
        type(form, R.id.empLastName, "Joseph");
        nextStep(form);

        // The date dialog is accepted as it opens; the check on dateOfBirth below expects 21 years
        // before today.
        step(form).findViewById(R.id.dateOfBirth).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickPlace(form, R.id.birthPlaceCont, "Kochi");
        // The place is shown as its full address, while birthPlace is stored as the city name
        // alone.
        assertEquals("Kochi, Kerala, India", shown(form, R.id.locationSelector));
        pick(form, R.id.memBodyType, 1);
        pick(form, R.id.memHeight, 5);
        pick(form, R.id.memWeight, 6);
        pick(form, R.id.memAnyDisability, 0);
        pick(form, R.id.memSkinTone, 1);
        assertEquals("Please Select Blood Group", refused(form));
        pick(form, R.id.memBloodGroup, 4);
        nextStep(form);

        pickPlace(form, R.id.memLocationSelector, "Baner");
        // The chosen place fills the city field, and the landmark is typed in afterwards.
        assertEquals("Pune", ((EditText) step(form).findViewById(R.id.city)).getText().toString());
        type(form, R.id.flat_building_no, "4 Hill View");
        nextStep(form);
        // Child 0 of the stepper layout is the step title, which confirms the fifth step is the
        // pastor step.
        assertEquals("5  Pastor Details", ((TextView) ((ViewGroup) form.findViewById(R.id.stepperLayout_member)).getChildAt(0)).getText().toString());
        type(form, R.id.pastor_name, "Fr. Jacob");
        type(form, R.id.church_name, "St Mary's Church");
        type(form, R.id.city_name, "Pune");
        nextStep(form);

        pick(form, R.id.memEducation, 2);
        // The education choice is committed first. The college picker is then awaited, because it
        // can appear after the click returns.
        form.getFragmentManager().executePendingTransactions();
        step(form).findViewById(R.id.memCollegeId).performClick();
        waitFor(() -> form.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER") != null);
        ListView colleges = picker(form);
        // Only one college is listed, because the archived one is left out.
        assertEquals(1, colleges.getAdapter().getCount());
        colleges.performItemClick(null, 0, 0);
        pick(form, R.id.memOccupation, 1);
        pick(form, R.id.memAnnualIncome, 3);
        nextStep(form);

        pick(form, R.id.maritalStatus, 0);
        pick(form, R.id.memNoOfchildren, 0);
        pick(form, R.id.memMotherTongue, 0);
        pick(form, R.id.memDenomination, 1);
        nextStep(form);
        pick(form, R.id.memFamilyValues, 1);
        pick(form, R.id.familyType, 1);
        pick(form, R.id.memFatherStatus, 0);
        pick(form, R.id.memMotherStatus, 0);
        pick(form, R.id.memBrothers, 2);
        pick(form, R.id.memSisters, 1);
        pick(form, R.id.memReligiousValues, 1);
        pickPlace(form, R.id.family_locationSelector, "Pune");
        pickPlace(form, R.id.native_locationSelector, "Kochi");
        nextStep(form);

        pick(form, R.id.memDiet, 0);
        pick(form, R.id.memDrink, 0);
        pick(form, R.id.memSmoke, 0);
        // Multi-picks are stored as ids, each followed by an underscore, taken from the listed
        // entries rather than their positions: rows 0 and 2 give '3_1_', and row 1 of hobbies
        // gives '1_'.
        pickMany(form, R.id.lanugageCont, 0, 2);
        pickMany(form, R.id.hobbiesCont, 1);
        nextStep(form);
        // On the last step Next is Complete, and it is refused while the about text is empty.
        assertEquals("Please Enter Something About You", refused(form));
        type(form, R.id.memAbout, "Engineer in Pune");
        nextStep(form);
        // The form finishes once the member has been saved.
        waitFor(form::isFinishing);

        // Most single picks are stored as row + 1 (body type row 1 becomes 2, height row 5 becomes
        // 6), but anyDisability and annualIncome keep the row as picked. Country code 91 was never
        // chosen, so it is the form's default.
        assertHolds("{salutation:1,firstName:'Biju',lastName:'Joseph',gender:1,countryCode:91,phoneNumber:'9876500002',"
                + "email:'biju@example.com',profileCreatedBy:1,birthPlace:'Kochi',bodyType:2,height:6,weight:7,anyDisability:0,"
                + "skinTone:2,bloodGroup:5,locationName:'Baner',currentPin:411045,currentLandmark:'4 Hill View',"
                + "memberSubmittedPastorName:'Fr. Jacob',memberSubmittedChurchName:\"St Mary's Church\","
                + "memberSubmittedChurchLocation:'Pune',education:3,collegeId:1,collegeIdLabel:'St Thomas College',occupation:2,"
                + "annualIncome:3,maritalStatus:1,noOfChildren:1,motherTongue:1,denomination:2,familyValues:2,familyType:2,"
                + "fatherStatus:1,motherStatus:1,noOfSiblingsBrother:3,noOfSiblingsSister:2,religiousValues:2,"
                + "familyLocationName:'Pune',nativePlaceName:'Kochi',diet:1,drink:1,smoke:1,languagesKnown:'3_1_',hobbies:'1_',"
                + "aboutMe:'Engineer in Pune'}", stored(1));
        // The expected date is computed when the check runs: today minus 21 years, in yyyy-MM-dd.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -21);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()), stored(1).getString("dateOfBirth"));

        // A members sync followed by a pause and resume makes the home reload its lists. The new
        // member, gender row 0, is first in the unverified male list.
        ServerSession.sync(handler -> new MembersSync(session.context).getMembers(handler, 0));
        home.pause().resume();
        assertTrue(text(row(home.get().findViewById(R.id.unVerified_male_list), 0), R.id.employee_name).contains("Biju"));
    }

    @Test
    public void aMemberEditedFromItsDetailsShowsItsValuesAndSavesTheChange() throws Exception {
        // Every field is set, so each step has a value to show. The second member owns the phone
        // number the test later tries to reuse.
        session.seed("members", "{salutation:1,firstName:'Ravi',lastName:'Nair',gender:1,countryCode:91,phoneNumber:'9876500001',"
                + "email:'ravi@example.com',profileCreatedBy:4,dateOfBirth:'1995-05-10',birthPlace:'Kochi',"
                + "birthPlaceInfo:'{\"name\":\"Kochi\"}',bodyType:2,height:6,weight:7,anyDisability:0,skinTone:2,bloodGroup:5,"
                + "locationName:'Kochi',locationLat:'9.9312',locationLon:'76.2673',currentPin:682001,currentLandmark:'12 Church Road',"
                + "locationGPlace:'{\"country\":\"India\",\"state\":\"Kerala\",\"city\":\"Kochi\",\"addrress\":\"Kochi, Kerala, India\"}',"
                + "memberSubmittedPastorName:'Fr. Paul',memberSubmittedChurchName:'St George',memberSubmittedChurchLocation:'Kochi',"
                + "memberSubmittedChurchCountryCode:91,education:4,collegeId:1,occupation:1,annualIncome:2,maritalStatus:1,"
                + "noOfChildren:1,motherTongue:1,denomination:1,familyValues:1,familyType:1,fatherStatus:3,motherStatus:1,"
                + "noOfSiblingsBrother:1,noOfSiblingsSister:2,religiousValues:2,familyLocationName:'Kochi',familyLocationLat:'9.9312',"
                + "familyLocationLon:'76.2673',familyLocationGPlace:'{\"country\":\"India\",\"state\":\"Kerala\",\"city\":\"Kochi\"}',"
                + "nativePlaceName:'Kochi',nativePlaceLat:'9.9312',nativePlaceLon:'76.2673',"
                + "nativePlaceGPlace:'{\"country\":\"India\",\"state\":\"Kerala\",\"city\":\"Kochi\"}',diet:2,drink:1,smoke:1,"
                + "languagesKnown:'1_3_',hobbies:'2_',aboutMe:'Teacher in Kochi',isArchived:0,isVerified:0}");
        session.seed("members", "{firstName:'Asha',lastName:'K',gender:2,countryCode:91,phoneNumber:'9876500009',isArchived:0}");
        ActivityController<MemberHomeTab> home = memberHome(2);
        row(home.get().findViewById(R.id.unVerified_male_list), 0).performClick();
        MemberDetailsNew details = next(home.get(), MemberDetailsNew.class).get();
        // The title starts with JO and the member id once the member has loaded.
        waitFor(() -> details.getTitle().toString().startsWith("JO1 - Ravi"));
        shadowOf(details).clickMenuItem(R.id.action_update);
        MemberAdd form = next(details, MemberAdd.class).get();
        // In update mode the steps appear only after the member has loaded.
        waitFor(() -> !form.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("Update Member", form.getTitle().toString());

        // Profile created by is already set, so one Next reaches the name step.
        nextStep(form);
        assertEquals("Ravi", shown(form, R.id.empFirstName));
        type(form, R.id.empLastName, "Mathew");
        type(form, R.id.phoneNumber, "9876500009");
        nextStep(form);
        // Stored codes are shown as labels: blood group 5 as O+, marital status 1 as Never
        // Married, father status 3 as Retired, diet 2 as Non-vegetarian.
        assertEquals("O+", shown(form, R.id.memBloodGroup));
        nextStep(form);
        assertEquals("Kochi, Kerala, India", shown(form, R.id.memLocationSelector));
        nextStep(form);
        assertEquals("Fr. Paul", shown(form, R.id.pastor_name));
        nextStep(form);
        assertEquals("St Thomas College", shown(form, R.id.memCollegeId));
        nextStep(form);
        assertEquals("Never Married", shown(form, R.id.maritalStatus));
        nextStep(form);
        assertEquals("Retired", shown(form, R.id.memFatherStatus));
        nextStep(form);
        assertEquals("Non-vegetarian", shown(form, R.id.memDiet));
        nextStep(form);
        assertEquals("Teacher in Kochi", shown(form, R.id.memAbout));
        nextStep(form);
        // The phone number belongs to the other seeded member, so the save is refused and the form
        // stays open on its tenth step.
        waitFor(() -> "A member with this phone number already exists".equals(ShadowToast.getTextOfLatestToast()));
        // Eight Backs from step ten return to the name step, which holds the phone field.
        press(form, 0, 8);
        type(form, R.id.phoneNumber, "9876500001");
        // Eight Nexts reach step ten again, and the ninth press is Complete.
        press(form, 1, 9);
        waitFor(form::isFinishing);
        assertEquals("Member Updated", ShadowToast.getTextOfLatestToast());

        // Fields left untouched keep their seeded values, and only the last name and the phone
        // were typed again.
        assertHolds("{firstName:'Ravi',lastName:'Mathew',phoneNumber:'9876500001',dateOfBirth:'1995-05-10',profileCreatedBy:4,bloodGroup:5,"
                + "currentLandmark:'12 Church Road',memberSubmittedPastorName:'Fr. Paul',collegeId:1,maritalStatus:1,"
                + "fatherStatus:3,diet:2,languagesKnown:'1_3_',hobbies:'2_',aboutMe:'Teacher in Kochi'}", stored(1));
    }
}
