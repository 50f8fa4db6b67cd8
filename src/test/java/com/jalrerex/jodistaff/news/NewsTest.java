/*
 * Checks the news post stepper (AddPost), the news list (NewsHome) and the details screen
 * (NewsDetails) against the stub server and the local Database. A new post is walked step by step:
 * the title and media steps are first refused with toasts, then a video is picked by searching the
 * seeded YouTube entries, and finishSteps enters the content and an embed link and completes; the
 * saved post is then checked in Database, on the server and in the list. storedPost puts the same
 * post, id 7, in both places for the edit and archive tests. The last test archives a post held
 * only in Database and expects the server's refusal to leave both the post and the screen in
 * place.
 */
package com.jalrerex.jodistaff.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.News;
import com.jalrerex.jodistaff.ui.AddPost;
import com.jalrerex.jodistaff.ui.NewsDetails;
import com.jalrerex.jodistaff.ui.NewsHome;

import java.util.Collections;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News posts: added through the stepper with a YouTube video, edited, shown and archived. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServerTest {

    /**
     * An id of 0 starts a new post and a stored id opens that post for editing; this overloads
     * ServerTest's post(String, JSONObject) by parameter types, so both stay usable.
     */
    private AddPost post(int id) {
        return Robolectric.buildActivity(AddPost.class, new Intent().putExtra("id", id)).setup().get();
    }

    /** Steps from the media step to the last one and completes, waiting for the stepper to close. */
    private static void finishSteps(AddPost activity, String content) throws Exception {
        View root = activity.findViewById(android.R.id.content);
        // The first Next leaves the media step for the content step, where the rich editor takes
        // the HTML.
        click(root, "Next");
        ((RichEditor) activity.findViewById(R.id.editor)).setHtml(content);
        // Four more Next presses reach the last step, where the embed16 field is shown.
        for (int i = 0; i < 4; i++) click(root, "Next");
        ((EditText) activity.findViewById(R.id.embed16)).setText("https://example.org/map");
        click(root, "Complete");
        // The stepper closes the activity once the post has been saved, so callers can read
        // results right after this returns.
        waitFor(activity::isFinishing);
    }

    @Test
    public void aPostWithAFoundYoutubeVideoIsCreatedAndListed() throws Exception {
        // Two YouTube entries; only the first has a title containing prayer, so a search for
        // PRAYER that ignores case should find exactly one.
        server.seed("youtube", record("{videoId:'v1', videoUrl:'https://www.youtube.com/watch?v=v1',"
                + " title:'Evening prayer', description:'Choir songs', channelTitle:'Choir'}"));
        server.seed("youtube", record("{videoId:'v2', videoUrl:'u2', title:'Cooking', description:''}"));
        AddPost activity = post(0);
        View root = activity.findViewById(android.R.id.content);
        // Marks the post for partners only, which the server is later expected to hold as
        // onlyForPartners "1".
        activity.findViewById(R.id.partner_layout).performClick();
        click(root, "Next");
        // The first Next moves off the opening step; this second one is refused because the title
        // is still empty.
        click(root, "Next");
        assertEquals("Please enter Post Title", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.title_name)).setText("Harvest festival");
        ((RadioButton) activity.findViewById(R.id.isPublished)).setChecked(true);
        // With a title and the published option set, this Next is accepted; the following one is
        // refused because no media has been chosen.
        click(root, "Next");
        click(root, "Next");
        assertEquals("Please select Image or YouTube Video", ShadowToast.getTextOfLatestToast());

        // YouTube video is chosen as the media type before the picker sheet is opened.
        activity.findViewById(R.id.is_youtube_video).performClick();
        activity.findViewById(R.id.upload_button_youtube_video).performClick();
        // The picker sheet is the latest dialog; its search field and list use the country code
        // picker's ids.
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText search = sheet.findViewById(R.id.country_code_picker_search);
        search.setText("PRAYER");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = sheet.findViewById(R.id.country_code_picker_listview);
        // The adapter is set only once the search results have arrived.
        waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        // A row view is built for position 0 and clicked, which picks the v1 video.
        found.getAdapter().getView(0, null, found).performClick();
        finishSteps(activity, "<p>All welcome</p>");

        // The only post in Database is the one just created.
        News saved = Database.getNewsPosts().get(0);
        assertEquals("Harvest festival", saved.getTitle());
        // 2 is the media type expected for a YouTube video, matching the seeded post in
        // storedPost.
        assertEquals(2, saved.getMediaType());
        assertEquals("v1", saved.getYoutubeId());
        assertEquals("<p>All welcome</p>", saved.getContent());
        assertEquals("https://example.org/map", saved.getEmbed16());
        // The published radio button was checked, so the post is stored with isPublished 1.
        assertEquals(1, saved.getIsPublished());
        // The server's news listing nests its records in a data array inside data.
        JSONObject onServer = post("news", new JSONObject()).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        // The partner flag comes back from the server as the string "1".
        assertEquals("1", onServer.getString("onlyForPartners"));

        NewsHome home = Robolectric.buildActivity(NewsHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.news_post_list);
        // Measuring with a spec of 0 and laying out in a fixed box makes the RecyclerView create
        // rows that getChildAt can read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Harvest festival", ((TextView) list.getChildAt(0).findViewById(R.id.post_title_name)).getText().toString());
        // Measured as a list 1080 wide measures it, the row (inflated with no parent) keeps that
        // width, so its title and status read whole.
        View row = list.getChildAt(0);
        // The height spec of 0 is UNSPECIFIED, and an AT_MOST width of 1080 lets the row take any
        // width up to that.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), 0);
        assertEquals(1080, row.getMeasuredWidth());
    }

    /**
     * Post 7 with video v9 goes to both the server and Database, so editing and archiving can read
     * it locally and update it remotely.
     */
    private void storedPost() {
        server.seed("news", record("{id:7, title:'Old title', content:'<p>Text</p>', mediaType:2, youtubeId:'v9'}"));
        News news = new News();
        news.setId(7);
        news.setTitle("Old title");
        news.setContent("<p>Text</p>");
        news.setMediaType(2);
        news.setYoutubeId("v9");
        Database.addNewsPosts(Collections.singletonList(news));
    }

    @Test
    public void anEditedPostIsUpdatedOnTheServerAndKeepsItsVideo() throws Exception {
        storedPost();
        AddPost activity = post(7);
        View root = activity.findViewById(android.R.id.content);
        // One Next reaches the title step, which must already hold the stored title.
        click(root, "Next");
        EditText title = activity.findViewById(R.id.title_name);
        assertEquals("Old title", title.getText().toString());
        title.setText("New title");
        // Another Next reaches the media step, where finishSteps takes over without a new video
        // being chosen.
        click(root, "Next");
        finishSteps(activity, "<p>Text</p>");

        News saved = Database.getNewsPostData(7);
        assertEquals("New title", saved.getTitle());
        // The stored video id survives although the media step was left untouched.
        assertEquals("v9", saved.getYoutubeId());
        // A single post: the edit replaced post 7 rather than adding another.
        assertEquals(1, Database.getNewsPosts().size());
    }

    @Test
    public void detailsShowThePostsPageAndArchiveRemovesIt() throws Exception {
        storedPost();
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class,
                new Intent().putExtra("id", 7).putExtra("title", "Old title")).setup().get();
        String url = shadowOf((WebView) details.findViewById(R.id.news_web_view)).getLastLoadedUrl();
        // Only the prefix is compared, because the token that follows varies with the session.
        assertTrue(url.startsWith("http://127.0.0.1:8765/news/7?token="));

        shadowOf(details).clickMenuItem(R.id.news_action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(details::isFinishing);
        // The local row is gone after archiving.
        assertNull(Database.getNewsPostData(7));
        JSONObject onServer = post("news", new JSONObject()).getJSONObject("data").getJSONArray("data").getJSONObject(0);
        // The server keeps the post, now with isArchived set to 1.
        assertEquals(1, onServer.getInt("isArchived"));
    }

    @Test
    public void archivingAPostTheServerDoesNotHoldKeepsItAndTheScreen() throws Exception {
        // Post 9 exists only in Database and is not seeded on the server.
        News news = new News();
        news.setId(9);
        news.setTitle("Only here");
        Database.addNewsPosts(Collections.singletonList(news));
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class,
                new Intent().putExtra("id", 9)).setup().get();
        shadowOf(details).clickMenuItem(R.id.news_action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Waits for the toast carrying the server's refusal; after it the screen must still be
        // open and the local post unchanged.
        waitFor(() -> "No such record".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.isFinishing());
        assertEquals("Only here", Database.getNewsPostData(9).getTitle());
    }
}
