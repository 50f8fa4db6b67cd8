/*
 * Robolectric tests of the testimonial screens, which the app titles FAQ. The stored helper seeds
 * a record on the server and converts the seeded record into a local Testimonial, so both stores
 * hold the same post as a sync would leave them; onServer reads a post back by id. The tests add
 * and edit posts through the AddTestimonial stepper, search and open the list in TestimonialsHome,
 * archive a post from TestimonialDetails, and check that empty fields and a refused save keep the
 * screen open.
 */
package com.jalrerex.jodistaff.testimonials;

import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Testimonial;
import com.jalrerex.jodistaff.ui.AddTestimonial;
import com.jalrerex.jodistaff.ui.TestimonialDetails;
import com.jalrerex.jodistaff.ui.TestimonialsHome;

import java.util.Collections;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Testimonials (shown as FAQ): add through the stepper, list and search, edit, archive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestimonialsTest extends ScreenTest {

    /** A testimonial the server and the local store both hold, as the sync leaves them. */
    private void stored(String fields) {
        // seed returns the record the server stored, so the local copy carries the same id as the
        // server's.
        JsonObject record = server.seed("testimonial", json(fields));
        Database.addTestimonialPosts(Collections.singletonList(new Gson().fromJson(record, Testimonial.class)));
    }

    /**
     * Linear scan by id that returns null when no post has that id.
     */
    private JSONObject onServer(int id) throws Exception {
        org.json.JSONArray all = held("testimonial");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void addedWithACroppedPhotoThenListedFoundAndOpened() throws Exception {
        AddTestimonial add = start(AddTestimonial.class, new Intent());
        // The first step passes with no input; the title is on the second.
        press(add, "Next");
        ((EditText) add.findViewById(R.id.title_name)).setText("Our wedding");
        add.findViewById(R.id.isPublished).performClick();
        press(add, "Next");
        add.findViewById(R.id.upload_button_image).performClick();
        pickAndCrop(add);
        press(add, "Next");
        ((RichEditor) add.findViewById(R.id.editor)).setHtml("<p>Thank you</p>");
        // Steps 3 to 6 are passed with four presses, and the embed field is filled on the last
        // step.
        for (int step = 3; step <= 6; step++) press(add, "Next");
        ((EditText) add.findViewById(R.id.embed16)).setText("<iframe></iframe>");
        press(add, "Complete");
        waitFor(add::isFinishing);

        JSONObject saved = onServer(1);
        assertEquals("Our wedding", saved.getString("title"));
        assertEquals(1, saved.getInt("isPublished"));
        // A photo post has mediaType 1; the YouTube post in the next test has 2.
        assertEquals(1, saved.getInt("mediaType"));
        assertEquals("<p>Thank you</p>", saved.getString("content"));
        assertEquals("<iframe></iframe>", saved.getString("embed16"));
        assertTrue(fetch(saved.getString("photo")).length() > 1000);
        // After the save, the local store holds the same photo URL the server returned.
        assertEquals(saved.getString("photo"), Database.getTestimonialPostData(1).getPhoto());
        assertEquals("FAQ Added", ShadowToast.getTextOfLatestToast());

        TestimonialsHome home = start(TestimonialsHome.class, new Intent());
        RecyclerView list = home.findViewById(R.id.testimonial_post_list);
        EditText search = home.findViewById(R.id.search);
        // The list search matches titles regardless of case, so "WEDD" finds "Our wedding" and
        // "funeral" finds nothing.
        search.setText("funeral");
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("WEDD");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("id", 0));

        TestimonialDetails details = start(TestimonialDetails.class, opened);
        String page = shadowOf((android.webkit.WebView) details.findViewById(R.id.news_web_view)).getLastLoadedUrl();
        // The details page loads testimonial/{id} from the API with the session token.
        assertEquals(context.getString(R.string.appAPIUrl) + "testimonial/1?token=" + token, page);
    }

    @Test
    public void editingAYoutubeTestimonialSearchesTheServerAndUpdatesTheVideo() throws Exception {
        stored("{title:'Our film', content:'<p>Watch</p>', isPublished:1, mediaType:2, youtubeId:'wedding01',"
                + " youtubeUrl:'https://www.youtube.com/watch?v=wedding01', youtubeThumbnail:'x'}");
        AddTestimonial edit = start(AddTestimonial.class, new Intent().putExtra("id", 1));
        // Opening with an id puts the screen in edit mode, as its title shows.
        assertEquals("Update FAQ", edit.getTitle().toString());
        press(edit, "Next");
        assertEquals("Our film", ((EditText) edit.findViewById(R.id.title_name)).getText().toString());
        press(edit, "Next");

        edit.findViewById(R.id.upload_button_youtube_video).performClick();
        idle();
        // The video search opens as a dialog that reuses the country code picker's layout ids; the
        // root view is taken to reach the search box and the result list.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.country_code_picker_listview).getRootView();
        EditText query = sheet.findViewById(R.id.country_code_picker_search);
        query.setText("wedding film");
        // The search starts only on the keyboard's search action, and results arrive
        // asynchronously, hence the wait for an adapter.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = sheet.findViewById(R.id.country_code_picker_listview);
        waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        // Clicking the single result replaces the video; the asserts below expect its id wedding02
        // in place of wedding01.
        found.getAdapter().getView(0, null, found).performClick();
        idle();
        press(edit, "Next");
        for (int step = 3; step <= 6; step++) press(edit, "Next");
        press(edit, "Complete");
        waitFor(edit::isFinishing);

        JSONObject saved = onServer(1);
        assertEquals("wedding02", saved.getString("youtubeId"));
        assertEquals("https://www.youtube.com/watch?v=wedding02", saved.getString("youtubeUrl"));
        assertEquals(2, saved.getInt("mediaType"));
        assertEquals("<p>Watch</p>", saved.getString("content"));
        assertEquals("wedding02", Database.getTestimonialPostData(1).getYoutubeId());
        assertEquals("FAQ Updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void archivedFromItsPageLeavesTheLocalListAndTheServer() throws Exception {
        stored("{title:'Old FAQ', isPublished:1, mediaType:1}");
        TestimonialDetails details = start(TestimonialDetails.class, new Intent().putExtra("id", 1).putExtra("title", "Old FAQ"));
        shadowOf(details).clickMenuItem(R.id.news_action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(details::isFinishing);

        // Deleting archives the post on the server and removes it from the local store.
        assertEquals(1, onServer(1).getInt("isArchived"));
        assertTrue(Database.getTestimonialPosts().isEmpty());
    }

    @Test
    public void aStepWithoutTitleOrContentStaysAndTheServerRefusesAnUnknownPost() throws Exception {
        AddTestimonial add = start(AddTestimonial.class, new Intent());
        press(add, "Next");
        press(add, "Next");
        // The second step refuses to advance without a title.
        assertEquals("Please enter Post Title", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.title_name)).setText("  ");
        // A title made only of spaces also counts as empty: the title field stays shown and the
        // image step's button does not exist yet.
        press(add, "Next");
        assertTrue(add.findViewById(R.id.title_name).isShown());
        assertNull(add.findViewById(R.id.upload_button_image));

        stored("{title:'Gone', mediaType:1}");
        // Seeding id 1 again with isArchived 1 is what makes the final save fail, while the local
        // copy still opens in the edit screen.
        server.seed("testimonial", json("{id:1, isArchived:1}"));
        AddTestimonial edit = start(AddTestimonial.class, new Intent().putExtra("id", 1));
        for (int step = 0; step < 3; step++) press(edit, "Next");
        press(edit, "Next");
        // Three presses reach the content step, and the fourth is refused because the stored post
        // has no content; the toast text begins with a space.
        assertEquals(" Please enter post content", ShadowToast.getTextOfLatestToast());
        ((RichEditor) edit.findViewById(R.id.editor)).setHtml("<p>Back</p>");
        for (int step = 3; step <= 6; step++) press(edit, "Next");
        press(edit, "Complete");
        waitFor(() -> "No such FAQ".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the screen open with the post's edits in place.
        assertFalse(edit.isFinishing());
    }
}
