/*
 * Checks the media screens against both the stub server and the local Database. storedMedia puts
 * the same item, id 3, in both places so that screens reading either one see it. The tests check
 * that AddMedia refuses to complete without an image, that MediaHome lists local items and filters
 * them by caption ignoring case, that an edited caption keeps the stored file without adding a
 * second row, and that archiving removes the item locally while the server marks it archived. The
 * stepper's Complete button is pressed by its label through ServerTest.click.
 */
package com.jalrerex.jodistaff.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Media;
import com.jalrerex.jodistaff.ui.AddMedia;
import com.jalrerex.jodistaff.ui.MediaDetails;
import com.jalrerex.jodistaff.ui.MediaHome;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Media: added with a picked image, listed and searched, edited, shown and archived. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends ServerTest {

    /**
     * Measuring with specs of 0, which is an UNSPECIFIED spec of size 0, and laying out in a fixed
     * 480 by 1600 box makes the RecyclerView create child views, so getChildAt can read rows.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void mediaNeedAnImageAndAreListedAndFoundByCaption() throws Exception {
        AddMedia activity = Robolectric.buildActivity(AddMedia.class).setup().get();
        ((EditText) activity.findViewById(R.id.caption)).setText("Sunday choir");
        // Complete is pressed while only a caption has been entered, with no image picked.
        click(activity.findViewById(android.R.id.content), "Complete");
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());

        // The stored item plus a second one with id 40 that is put only in Database, not on the
        // server, so the list should hold two.
        storedMedia();
        Media other = new Media();
        other.setId(40);
        other.setCaption("Youth camp");
        Database.addMedia(Collections.singletonList(other));
        MediaHome home = Robolectric.buildActivity(MediaHome.class).setup().get();
        RecyclerView list = laidOut(home.findViewById(R.id.question_list));
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) home.findViewById(R.id.search)).setText("CAMP");
        // Laid out again after the query so the rows match the filtered adapter; the upper-case
        // query matches the lower-case caption.
        laidOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Child 0 is the only row left after the filter.
        assertEquals("Youth camp", ((TextView) list.getChildAt(0).findViewById(R.id.caption)).getText().toString());
    }

    private void storedMedia() {
        server.seed("media", record("{id:3, caption:'Old caption', url:'http://127.0.0.1:8765/files/a.jpg', type:1}"));
        Media media = new Media();
        media.setId(3);
        media.setCaption("Old caption");
        // The same file address as the server record, so the edit test can check that the file
        // survives.
        media.setFile("http://127.0.0.1:8765/files/a.jpg");
        Database.addMedia(Collections.singletonList(media));
    }

    @Test
    public void anEditedCaptionKeepsTheStoredImage() throws Exception {
        storedMedia();
        AddMedia activity = Robolectric.buildActivity(AddMedia.class, new Intent().putExtra("id", 3)).setup().get();
        EditText caption = activity.findViewById(R.id.caption);
        // Read without waiting, so the caption is expected to be in the field right after setup.
        assertEquals("Old caption", caption.getText().toString());
        caption.setText("New caption");
        // Completing without picking a new image: the edit must go through with the stored file.
        click(activity.findViewById(android.R.id.content), "Complete");
        waitFor(activity::isFinishing);
        Media saved = Database.getMediaData(3);
        assertEquals("New caption", saved.getCaption());
        assertEquals("http://127.0.0.1:8765/files/a.jpg", saved.getFile());
        // One row only: the edit replaced item 3 rather than adding another.
        assertEquals(1, Database.getMedia().size());
    }

    @Test
    public void detailsShowTheCaptionAndArchiveRemovesTheItem() throws Exception {
        storedMedia();
        MediaDetails details = Robolectric.buildActivity(MediaDetails.class, new Intent().putExtra("id", 3)).setup().get();
        // The caption is read without waiting, right after setup.
        assertEquals("Old caption", ((TextView) details.findViewById(R.id.caption_val)).getText().toString());
        shadowOf(details).clickMenuItem(R.id.news_action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(details::isFinishing);
        // The local row is gone after archiving.
        assertNull(Database.getMediaData(3));
        // On the server the item is still listed, now with isArchived set to 1.
        assertEquals(1, post("media/list", new JSONObject()).getJSONArray("data").getJSONObject(0).getInt("isArchived"));
    }
}
