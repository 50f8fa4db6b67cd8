/*
 * Drives the member details screen's pages through the UI against a seeded in-process server, then
 * reads back what the server stored after each action. Each test seeds records and calls open()
 * from the base class to reach member 7's screen from the members list. It picks a page with
 * tab(position, type), then taps views, confirms dialogs, and waits for toasts or adapter counts
 * before checking records through stored(). JUnit runs the base class's @Before first, which
 * creates the session and seeds member 7. This class's @Before then grants the permissions the
 * picker needs, so both must have run before open().
 */
package com.jalrerex.jodistaff.members;

import static com.jalrerex.jodistaff.ui.ServerSession.confirm;
import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.page;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.ui.DocumentsDetails;
import com.jalrerex.jodistaff.ui.ServerSession;
import com.jalrerex.jodistaff.ui.GlobalPicker;
import com.jalrerex.jodistaff.ui.MemberFeaturesFragment;
import com.jalrerex.jodistaff.ui.MemberQuestionFragmentNew;
import com.jalrerex.jodistaff.ui.MemberStatsDetails;
import com.jalrerex.jodistaff.ui.MemberStatsFragment;
import com.jalrerex.jodistaff.ui.MemberUploadDocument;
import com.jalrerex.jodistaff.ui.MemberUploadPhoto;
import com.jalrerex.jodistaff.ui.PreferencesFragment;
import com.jalrerex.jodistaff.ui.SlideshowDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pages of MemberDetailsNew: photos, documents, features, statistics, answers and preferences. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberFragmentsTest extends MemberScreen {

    @Before
    public void allowThePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Shifts the local date by daysAhead and formats it as yyyy-MM-dd, the form used by seeds and
     * expected URLs. Calendar.add rolls over month and year ends, so day(-3) early in a month
     * lands in the previous month.
     */
    private static String day(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Fails with the collection and id as the message when the server has no such record. A
     * missing record is then named, instead of causing a NullPointerException on the following
     * get().
     */
    private JsonObject stored(String collection, int id) {
        JsonObject record = session.server.record(collection, id);
        assertNotNull(collection + " " + id, record);
        return record;
    }

    /**
     * The list is filled asynchronously, so this waits for an adapter holding exactly the given
     * number of cells. That count includes cell 0, which the tests tap to start an upload, so two
     * seeded photos give 3 cells and no documents give 1.
     */
    private static RecyclerView grid(View page, int id, int cells) {
        RecyclerView grid = page.findViewById(id);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == cells);
        return grid;
    }

    /** Picks a drawn image in the system picker the app opened, crops it and confirms the upload. */
    private void pickCropAndUpload() throws Exception {
        // Crops to 300 by 300 in the picker the app launched. The confirm() that follows accepts
        // the upload confirmation.
        ServerSession.pickAndCrop(screen, 300, 300);
        confirm();
    }

    /** Picks the item of the photo's menu (0 main photo, 1 delete) and confirms. */
    private static void photoMenu(RecyclerView grid, int cell, int item) {
        // The photo menu is a support-library AlertDialog, unlike the framework dialog of the
        // featured-date picker, hence this cast. The item index is passed as both the position and
        // the id.
        row(grid, cell).findViewById(R.id.menu_photo).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        confirm();
    }

    @Test
    public void aPickedCroppedPhotoIsUploadedAndPhotosAreVerifiedOnlyWithThreeToThirty() throws Exception {
        // Only two photos are seeded, so the first approve tap falls below the 3 to 30 rule.
        session.seed("photos", "{id: 1, memberId: 7, type: 0, url: 'http://127.0.0.1:8765/files/1.jpg'}");
        session.seed("photos", "{id: 2, memberId: 7, type: 0, url: 'http://127.0.0.1:8765/files/2.jpg'}");
        session.seed("documents", "{id: 3, memberId: 7, type: 2, url: 'http://127.0.0.1:8765/files/3.jpg'}");
        open();
        MemberUploadPhoto photos = tab(1, MemberUploadPhoto.class);
        RecyclerView grid = grid(photos.getView(), R.id.photossGridList, 3);
        // A refused approval shows only a toast and no dialog, which is why no confirm() follows.
        photos.getView().findViewById(R.id.approve_button).performClick();
        assertEquals("Please select Photos Between 3 to 30", ShadowToast.getTextOfLatestToast());

        // Cell 0 starts the upload. The new photo is expected as record 4 for member 7, and the
        // grid grows from 3 to 4 cells.
        row(grid, 0).performClick();
        pickCropAndUpload();
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        assertTrue(stored("photos", 4).get("url").getAsString().startsWith("http://127.0.0.1:8765/files/"));
        assertEquals(7, stored("photos", 4).get("memberId").getAsInt());
        // With three photos the count is within range, so approval opens a confirmation.
        // isPhotosVerified appears on member 7 only after confirm(), and it lands asynchronously,
        // hence the waitFor.
        photos.getView().findViewById(R.id.approve_button).performClick();
        confirm();
        waitFor(() -> stored("members", 7).has("isPhotosVerified"));
        assertEquals(1, stored("members", 7).get("isPhotosVerified").getAsInt());
    }

    @Test
    public void aPhotoIsMadeTheMainOneDeletedAndShownInTheSlideshow() {
        // Three photos plus the upload cell give four cells, so cell 2 shows photo 2 and cell 3
        // shows photo 3.
        for (int i = 1; i <= 3; i++) session.seed("photos", "{id: " + i + ", memberId: 7, type: 0, url: 'http://127.0.0.1:8765/files/" + i + ".jpg'}");
        open();
        MemberUploadPhoto photos = tab(1, MemberUploadPhoto.class);
        RecyclerView grid = grid(photos.getView(), R.id.photossGridList, 4);
        // Menu item 0 on cell 2 should give photo 2 placement 1 and copy its URL into the member's
        // photo field.
        photoMenu(grid, 2, 0);
        waitFor(() -> "Image Set As Profile Picture".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored("photos", 2).get("placement").getAsInt());
        assertEquals("http://127.0.0.1:8765/files/2.jpg", stored("members", 7).get("photo").getAsString());

        // Menu item 1 archives photo 3 instead of deleting the record. stored() therefore still
        // finds it, with isArchived 1, while the grid drops to 3 cells.
        photoMenu(grid, 3, 1);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(1, stored("photos", 3).get("isArchived").getAsInt());

        // After the archive only photos 1 and 2 remain, so cell 2 opens the slideshow on the
        // second of two. Idling the main looper commits the fragment transaction before the lookup
        // by tag.
        row(grid, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SlideshowDialogFragment slideshow = (SlideshowDialogFragment) screen.getFragmentManager().findFragmentByTag("slideshow");
        assertEquals("2 of 2", text(slideshow.getView(), R.id.lbl_count));
    }

    @Test
    public void aDocumentIsUploadedVerifiedUnverifiedAndOpened() throws Exception {
        // No documents are seeded, so the grid holds only the upload cell.
        open();
        MemberUploadDocument documents = tab(2, MemberUploadDocument.class);
        RecyclerView grid = grid(documents.getView(), R.id.documentsGridList, 1);
        // The type chooser reuses the country code picker's tag and list view. Choosing position 1
        // should produce a document labelled Passport and stored with type 2.
        row(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GlobalPicker types = (GlobalPicker) screen.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER");
        ((ListView) types.getDialog().findViewById(R.id.country_code_picker_listview)).performItemClick(null, 1, 0);
        pickCropAndUpload();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Passport", text(row(grid, 1), R.id.doc_lable));
        assertEquals(2, stored("documents", 1).get("type").getAsInt());

        // The same steps run twice on one document. The first tap on the details button sets
        // isApproved to 1 and the second sets it back to 0, each with its own toast.
        for (String action : new String[]{"Verified", "Unverified"}) {
            row(grid, 1).performClick();
            DocumentsDetails details = next(screen, DocumentsDetails.class).get();
            assertEquals("Passport", details.getTitle().toString());
            assertEquals(stored("documents", 1).get("url").getAsString(), details.getIntent().getStringExtra("url"));
            details.findViewById(R.id.documents_button).performClick();
            confirm();
            waitFor(() -> ("Document " + action).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(action.equals("Verified") ? 1 : 0, stored("documents", 1).get("isApproved").getAsInt());
            // The test relies on pausing and resuming the member screen to refresh its documents
            // page. After that, the status view is visible only while the document is verified.
            controller.pause().resume();
            waitFor(() -> row(grid, 1).findViewById(R.id.documentStatus).getVisibility() == (action.equals("Verified") ? View.VISIBLE : View.GONE));
        }
    }

    @Test
    public void theFeaturedDateIsSetFromThePickerAndCleared() {
        open();
        View features = tab(6, MemberFeaturesFragment.class).getView();
        // Accepting the date dialog without changing it stores today's date, which shows that the
        // picker starts at the current day.
        features.findViewById(R.id.edit_partnership).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Featured Date Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(day(0), stored("members", 7).get("featuredExpDate").getAsString());

        // Resetting stores an empty string rather than removing the field, and the page then reads
        // Not Available.
        features.findViewById(R.id.delete_partnership).performClick();
        confirm();
        waitFor(() -> "Featured Date Reset".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", stored("members", 7).get("featuredExpDate").getAsString());
        assertEquals("Not Available", text(features, R.id.partnership_valid));
    }

    @Test
    public void statisticsInTheRangeAreListedAndOneOpensItsPage() throws Exception {
        // Member 7 gets views from 3 days ago, today and 400 days ago, and member 8 gets one
        // today. Only member 7's first two fall within the last 365 days, so one row shows a count
        // of 2.
        for (int days : new int[]{-3, 0, -400}) {
            session.seed("memberStats", "{memberId: 7, type: 'profileViewed', on: '" + day(days) + "'}");
        }
        session.seed("memberStats", "{memberId: 8, type: 'profileViewed', on: '" + day(0) + "'}");
        open();
        MemberStatsFragment stats = tab(8, MemberStatsFragment.class);
        RecyclerView list = stats.getView().findViewById(R.id.stats_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("Profile Viewed ", text(row, R.id.stats_title));
        assertEquals("2", text(row, R.id.stats_count));

        // The details page should load the statistics URL with the session token, member 7, type
        // 1, and a range from 365 days ago to today.
        row.performClick();
        MemberStatsDetails details = next(screen, MemberStatsDetails.class).get();
        assertEquals(session.context.getString(R.string.appAPIUrl) + "member/statInfo?token=" + session.token() + "&memberId=7&type=1&sinceDate="
                + day(-365) + "&untilDate=" + day(0), shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * No is listed first in this seed, yet the tests expect dropdown position 0 to store option 8
     * and position 1 to store option 9.
     */
    private static final String SMOKE = "{id: 4, question: 'Smoke?', options: [{id: 9, optionText: 'No'}, {id: 8, optionText: 'Yes'}]}";

    /** Taps the question's answer and returns its dropdown (options by id: 8 Yes, 9 No). */
    private static ListView answers(RecyclerView list, int question) {
        row(list, question).findViewById(R.id.answers_spinner_container).performClick();
        return ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void answersAreCreatedUpdatedAndSubmitted() {
        session.seed("questions", SMOKE);
        open();
        RecyclerView list = tab(4, MemberQuestionFragmentNew.class).getView().findViewById(R.id.display_question_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The first choice creates answer record 1. The second choice must update that same record
        // rather than add another.
        answers(list, 0).performItemClick(null, 0, 0);
        waitFor(() -> "Answer updated ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, stored("answers", 1).get("optionId").getAsInt());
        // Both updates show the same toast text, so clearing it makes the next wait depend on a
        // fresh toast.
        ShadowToast.reset();
        answers(list, 0).performItemClick(null, 1, 1);
        waitFor(() -> "Answer updated ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, stored("answers", 1).get("optionId").getAsInt());

        // Submitting through the next button keeps the stored option at 9.
        shown(MemberQuestionFragmentNew.class).getView().findViewById(R.id.nextbtn).performClick();
        waitFor(() -> "Question Answer Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, stored("answers", 1).get("optionId").getAsInt());
    }

    @Test
    public void theSavedAnswerAndThePreferencesAreShownInTheirTabs() {
        session.seed("questions", SMOKE);
        session.seed("answers", "{memberId: 7, questionId: 4, optionId: 9}");
        // Seeds member 7 again, with a preference object holding the 25 to 32 age range that the
        // preferences page is expected to show.
        session.seed("members", "{id: 7, memberPreference: {minAge: 25, maxAge: 32, denominationArray: ['3']}}");
        open();
        RecyclerView list = tab(4, MemberQuestionFragmentNew.class).getView().findViewById(R.id.display_question_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The saved answer, option 9, should come up as the checked item when the dropdown opens.
        ListView items = answers(list, 0);
        assertEquals("No", items.getAdapter().getItem(items.getCheckedItemPosition()));

        View preferences = tab(7, PreferencesFragment.class).getView();
        assertEquals("25", text(preferences, R.id.agefrom));
        assertEquals("32", text(preferences, R.id.ageto));
    }
}
