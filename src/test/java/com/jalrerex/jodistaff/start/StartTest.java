/*
 * Checks the app's start through SignInSession: signing a number in yields the intent SignIn would
 * open, from which Home is built. The tests check that Home shows the user and staff count, that a
 * wrong code brings an error dialog and starts no screen before the right code opens Home, that an
 * ended session shows a logout dialog leading back to SignIn with the stored token cleared, and
 * that each Home tile starts its area's home screen.
 */
package com.jalrerex.jodistaff.start;

import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.ui.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the launcher opens SignIn, which signs in against the server stand-in and opens Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends SignInSession {

    @Test
    public void launcherSignsInAndHomeFillsItsCounts() {
        Home home = signIn("9000000001");
        assertEquals("Leela Varghese", text(home, R.id.userName));
        // The sync chain brings the two seeded staff members, and their count shows on the tile.
        waitFor(() -> text(home, R.id.employee_count).equals("(2)"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneStillSignsIn() {
        // Leaves SignIn waiting for the code sent to this number.
        SignIn signIn = session.askCode("9000000002");
        // The sixth digit typed submits the code.
        ((EditText) signIn.findViewById(R.id.verificationCode)).setText("000000".equals(session.code("9000000002")) ? "111111" : "000000");
        // The refusal is shown as an AlertDialog, and only then is its message read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid verification code", message.getText().toString());
        // Drains every intent SignIn started; any with a component would be a screen start, so
        // none may have one.
        for (Intent next; (next = shadowOf(signIn).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        // Entering the session's real code afterwards still leads to Home.
        assertEquals(Home.class.getName(), ServerSession.enterCode(signIn, session.code("9000000002")).getComponent().getClassName());
    }

    @Test
    public void anEndedSessionLogsOutToSignIn() throws Exception {
        // Only the intent SignIn would open; Home is not built yet.
        Intent opened = session.signIn("9000000001");
        // The stand-in ends the session before Home's first request.
        session.post("logout", new JSONObject());
        // Home is built after the logout, so its first request meets the ended session.
        Home home = Robolectric.buildActivity(Home.class, opened).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().contains("automatically logged out"));
        // The negative button is the one expected to lead back to SignIn.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(SignIn.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The default here is also empty, so the check passes whether the token was removed or
        // blanked.
        assertEquals("", context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("TOKEN", ""));
    }

    @Test
    public void homeTilesOpenEachAreasHomeScreen() {
        Home home = signIn("9000000001");
        // Tiles and screens are parallel arrays of 18 entries each; the tile at index i must open
        // the screen at index i.
        int[] tiles = {R.id.employee_container, R.id.member_container, R.id.member_v2_container, R.id.pastor_container,
                R.id.news_container, R.id.success_stories_container, R.id.testimonial_container,
                R.id.termAndConditions_container, R.id.subscription_plans_container, R.id.receipts_container,
                R.id.questions_container, R.id.college_container, R.id.media_container, R.id.chat_container,
                R.id.addon_container, R.id.call_campaign_container, R.id.broadcasts_container, R.id.article_container};
        Class<?>[] screens = {EmployeeHome.class, MemberHomeTab.class, MembersV2Home.class, PastorHome.class,
                NewsHome.class, SuccessStoryHome.class, TestimonialsHome.class, TermsAndConditionsHome.class,
                SubscriptionCategoryHome.class, ReceiptsHome.class, QuestionsHome.class, CollegeHome.class,
                MediaHome.class, Threads.class, AddonsHome.class, CallCampaign.class, BroadcastHome.class, ArticlesHome.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent from its own click.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }
}
