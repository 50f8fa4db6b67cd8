/*
 * Checks the article screens against the stub server through ServerTest's session, post helper and
 * waitFor. seedArticles stores one live article with a photo and one archived article; the tests
 * check that the list hides the archived one, that an edited title is posted back, that a new
 * article is refused first for an invalid link and then for a missing image, and that the details
 * screen loads the article's page and archives it so the server then lists none.
 */
package com.jalrerex.jodistaff.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.ui.ArticleDetails;
import com.jalrerex.jodistaff.ui.ArticlesAdd;
import com.jalrerex.jodistaff.ui.ArticlesHome;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Articles: listed from the server, edited, shown and archived; a new one needs a link and an image. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends ServerTest {

    /**
     * Article 1 is live and has a photo; article 2 is marked archived, so only article 1 should
     * reach the list.
     */
    private void seedArticles() {
        server.seed("article", record("{id:1, title:'Wedding customs', url:'https://example.org/a', photo:'http://127.0.0.1:8765/files/a.jpg'}"));
        server.seed("article", record("{id:2, title:'Gone', url:'https://example.org/b', isArchived:1}"));
    }

    @Test
    public void theListShowsArticlesNotArchived() throws Exception {
        seedArticles();
        ArticlesHome home = Robolectric.buildActivity(ArticlesHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.article_list);
        // The adapter is set only once the server's answer has arrived, so its count is read after
        // that.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEditedArticleIsUpdatedOnTheServer() throws Exception {
        seedArticles();
        // An id extra of 1 opens the screen on the stored article instead of a blank form.
        ArticlesAdd add = Robolectric.buildActivity(ArticlesAdd.class, new Intent().putExtra("id", 1)).setup().get();
        EditText title = add.findViewById(R.id.article_title);
        // The title is edited only once the stored one has been loaded into the field.
        waitFor(() -> title.getText().toString().equals("Wedding customs"));
        title.setText("Wedding customs today");
        add.findViewById(R.id.add_article).performClick();
        // The screen finishes once the save has gone through, so the server is queried only after
        // that.
        waitFor(add::isFinishing);
        // Posting to the article's own path returns its stored record under data, which must now
        // carry the new title.
        assertEquals("Wedding customs today", post("article/1", new JSONObject()).getJSONObject("data").getString("title"));
    }

    @Test
    public void aNewArticleNeedsAValidLinkAndAnImage() {
        // Without an id extra the screen starts a new article, and nothing is seeded on the
        // server.
        ArticlesAdd add = Robolectric.buildActivity(ArticlesAdd.class).setup().get();
        ((EditText) add.findViewById(R.id.article_title)).setText("Recipes");
        ((EditText) add.findViewById(R.id.article_link)).setText("not a link");
        add.findViewById(R.id.add_article).performClick();
        // The link is checked before the image, so an invalid link gives this toast even though no
        // image was added.
        assertEquals("Please Enter Valid Url ..", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.article_link)).setText("https://example.org/r");
        add.findViewById(R.id.add_article).performClick();
        // With a valid link the next refusal is for the missing image.
        assertEquals("Please Add Image ..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheArticlesPageAndArchiveIt() throws Exception {
        seedArticles();
        ArticleDetails details = Robolectric.buildActivity(ArticleDetails.class,
                new Intent().putExtra("id", 1).putExtra("title", "Wedding customs")).setup().get();
        String url = shadowOf((WebView) details.findViewById(R.id.article_web_view)).getLastLoadedUrl();
        // Only the prefix is compared, because the token that follows varies with the session.
        assertTrue(url.startsWith("http://127.0.0.1:8765/article/view/1?token="));
        shadowOf(details).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The screen finishes once the archive has been confirmed by the server.
        waitFor(details::isFinishing);
        // The listing returns an empty array: article 2 was archived from the start and article 1
        // now is too.
        assertEquals(0, post("article", new JSONObject()).getJSONArray("data").length());
    }
}
