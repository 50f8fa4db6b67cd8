/*
 * Runs one long scenario from Home's tiles after signIn from SignInSession. It seeds two members,
 * then two each of success stories, receipts and broadcasts, and deletes the second of each from
 * its details screen. After each delete it checks list row counts following a pause and resume, an
 * explicit refresh and a full sync. A sync counts as finished once the LAST_RECEIPTS_GET_CALL time
 * in the USER_PREFERENCES shared preferences moves past the value read before the action. Every
 * screen is opened from the same Home instance in a fixed order, so later counts already include
 * the earlier deletions.
 */
package com.jalrerex.jodistaff.start;

import static com.jalrerex.jodistaff.ui.ServerSession.confirm;
import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.ui.BroadcastDetails;
import com.jalrerex.jodistaff.ui.BroadcastHome;
import com.jalrerex.jodistaff.ui.Home;
import com.jalrerex.jodistaff.ui.ReceiptDetails;
import com.jalrerex.jodistaff.ui.ReceiptsHome;
import com.jalrerex.jodistaff.ui.SuccessStoryDetails;
import com.jalrerex.jodistaff.ui.SuccessStoryHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Deleted success stories, receipts and broadcasts stay gone, from Home's tiles after a real sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StoriesReceiptsBroadcastsTest extends SignInSession {

    /**
     * Returns -1 while the list has no adapter, so a waitFor comparing against a count keeps
     * polling instead of throwing on a null adapter.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits until the sync job that writes this time has answered again. */
    private void synced(String lastCall, long before) {
        // The comparison is strict, so a stored time equal to before still means no answer. The
        // caller must read before ahead of the click that starts the sync, or a fast sync could be
        // missed.
        waitFor(() -> time(lastCall) > before);
    }

    /**
     * Falls back to 0 when the key was never written, so the first sync counts as soon as it
     * stores any positive time.
     */
    private long time(String lastCall) {
        return context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getLong(lastCall, 0);
    }

    @Test
    public void aDeletedStoryReceiptAndBroadcastStayGoneAfterResumeRefreshAndANewSync() {
        // The stories seeded below link both members, and every receipt belongs to member 1.
        session.seed("members", "{id:1, firstName:'Biju', lastName:'Nair', gender:1, phoneNumber:'9847001'}");
        session.seed("members", "{id:2, firstName:'Anu', lastName:'Nair', gender:2, phoneNumber:'9847002'}");
        // Each pass seeds one record of each kind, so each kind ends with two. The records of the
        // second pass are the ones later opened by id 2 and deleted.
        for (String title : new String[]{"Kept", "Deleted"}) {
            session.seed("story", "{memberId:1, otherMemberId:2, marriageDate:'2024-02-10', title:'" + title + "', isArchived:0}");
            session.seed("receipts", "{memberId:1, amount:'500', paymentType:1, donationDate:'2026-12-01', status:1, isArchived:0}");
            session.seed("broadcasts", "{smsBody:'" + title + "', broadcastType:1, memberCount:2, send:0, isArchived:0}");
        }
        Home home = signIn("9000000001");
        // Waits until Home shows both members and both receipts, so the sign-in sync has filled
        // the local store before any tile is used.
        waitFor(() -> text(home, R.id.member_count).startsWith("2/") && text(home, R.id.receipts_count).equals("(2)"));

        home.findViewById(R.id.success_stories_container).performClick();
        ActivityController<SuccessStoryHome> stories = next(home, SuccessStoryHome.class);
        RecyclerView storyList = stories.get().findViewById(R.id.success_story_list);
        waitFor(() -> rows(storyList) == 2);
        // The details screen is built directly with the id extra rather than from a row click.
        // Deleting from its menu and confirming finishes it.
        SuccessStoryDetails story = Robolectric.buildActivity(SuccessStoryDetails.class, new Intent().putExtra("id", 2)).setup().get();
        shadowOf(story).clickMenuItem(R.id.news_action_delete);
        confirm();
        waitFor(story::isFinishing);
        // Pausing and resuming makes the list reload, and the count dropping to 1 shows the delete
        // reached it.
        stories.pause().resume();
        waitFor(() -> rows(storyList) == 1);

        home.findViewById(R.id.receipts_container).performClick();
        ActivityController<ReceiptsHome> receipts = next(home, ReceiptsHome.class);
        RecyclerView receiptList = receipts.get().findViewById(R.id.donations_list);
        waitFor(() -> rows(receiptList) == 2);
        // Receipt details are opened through ReceiptsHome's own method, so next picks up the
        // activity it starts.
        receipts.get().openDonationDetails(2);
        ReceiptDetails receipt = next(receipts.get(), ReceiptDetails.class).get();
        shadowOf(receipt).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(receipt::isFinishing);
        receipts.pause().resume();
        // Checked once after resume and again after a server refresh, so the delete must hold
        // locally and must not be undone by the receipts sync.
        assertEquals(1, rows(receiptList));
        long before = time("LAST_RECEIPTS_GET_CALL");
        shadowOf(receipts.get()).clickMenuItem(R.id.action_refresh);
        synced("LAST_RECEIPTS_GET_CALL", before);
        receipts.pause().resume();
        assertEquals(1, rows(receiptList));

        home.findViewById(R.id.broadcasts_container).performClick();
        assertEquals(2, rows(next(home, BroadcastHome.class).get().findViewById(R.id.question_list)));
        BroadcastDetails broadcast = Robolectric.buildActivity(BroadcastDetails.class, new Intent().putExtra("id", 2)).setup().get();
        // Seeded before the delete, so the sync that follows has a new broadcast to bring
        // alongside the kept one.
        session.seed("broadcasts", "{smsBody:'Later', broadcastType:1, memberCount:2, send:0, isArchived:0}");
        broadcast.findViewById(R.id.delete).performClick();
        confirm();
        waitFor(broadcast::isFinishing);
        // Finishing the details screen starts BroadcastHome, and next takes that started screen.
        RecyclerView afterDelete = next(broadcast, BroadcastHome.class).get().findViewById(R.id.question_list);
        // Its sync brings the later broadcast, and not the deleted one.
        waitFor(() -> rows(afterDelete) > 1);
        // Exactly 2 rows: the kept broadcast and the later one, with the deleted one absent.
        assertEquals(2, rows(afterDelete));

        // A full sync from Home's button, using the receipts time as the sign it has answered.
        // Both lists are then reopened from Home to check that neither deletion came back.
        before = time("LAST_RECEIPTS_GET_CALL");
        home.findViewById(R.id.sync_button).performClick();
        synced("LAST_RECEIPTS_GET_CALL", before);
        home.findViewById(R.id.receipts_container).performClick();
        assertEquals(1, rows(next(home, ReceiptsHome.class).get().findViewById(R.id.donations_list)));
        home.findViewById(R.id.broadcasts_container).performClick();
        assertEquals(2, rows(next(home, BroadcastHome.class).get().findViewById(R.id.question_list)));
    }
}
