package com.jalrerex.jodistaff.start;

import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.ui.BroadcastDetails;
import com.jalrerex.jodistaff.ui.BroadcastHome;
import com.jalrerex.jodistaff.ui.Home;
import com.jalrerex.jodistaff.ui.MemberDetailsNew;
import com.jalrerex.jodistaff.ui.ReceiptDetails;
import com.jalrerex.jodistaff.ui.ReceiptsHome;
import com.jalrerex.jodistaff.ui.ServerSession;
import com.jalrerex.jodistaff.ui.StoreisMemberFragment;
import com.jalrerex.jodistaff.ui.SuccessStoryDetails;
import com.jalrerex.jodistaff.ui.SuccessStoryHome;
import com.jalrerex.jodistaff.ui.SuccessStoryTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Success stories, receipts and broadcasts from Home's tiles after a real sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StoriesReceiptsBroadcastsTest extends SignInSession {

    private void seed(String collection, String json) {
        server.seed(collection, new JsonParser().parse(json).getAsJsonObject());
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Waits until the sync job that writes this time has answered again. */
    private void synced(String lastCall, long before) {
        SharedPreferences preferences = context.getSharedPreferences("USER_PREFERENCES", 0);
        waitFor(() -> preferences.getLong(lastCall, 0) > before);
    }

    private long time(String lastCall) {
        return context.getSharedPreferences("USER_PREFERENCES", 0).getLong(lastCall, 0);
    }

    @Test
    public void aDeletedStoryReceiptAndBroadcastStayGoneAfterResumeRefreshAndANewSync() {
        seed("members", "{id:1, firstName:'Biju', lastName:'Nair', gender:1, phoneNumber:'9847001'}");
        seed("members", "{id:2, firstName:'Anu', lastName:'Nair', gender:2, phoneNumber:'9847002'}");
        for (String title : new String[]{"Kept", "Deleted"}) {
            seed("story", "{memberId:1, otherMemberId:2, marriageDate:'2024-02-10', title:'" + title + "', isArchived:0}");
            seed("receipts", "{memberId:1, amount:'500', paymentType:1, donationDate:'2026-12-01', status:1, isArchived:0}");
            seed("broadcasts", "{smsBody:'" + title + "', broadcastType:1, memberCount:2, send:0, isArchived:0}");
        }
        Home home = signIn("9000000001");
        waitFor(() -> text(home, R.id.member_count).startsWith("2/") && text(home, R.id.receipts_count).equals("(2)"));

        home.findViewById(R.id.success_stories_container).performClick();
        ActivityController<SuccessStoryHome> stories = next(home, SuccessStoryHome.class);
        RecyclerView storyList = stories.get().findViewById(R.id.success_story_list);
        waitFor(() -> rows(storyList) == 2);
        row(storyList, 1).performClick();
        SuccessStoryDetails story = next(stories.get(), SuccessStoryDetails.class).get();
        assertEquals(2, story.getIntent().getIntExtra("id", 0));
        shadowOf(story).clickMenuItem(R.id.news_action_delete);
        confirm();
        waitFor(story::isFinishing);
        stories.pause().resume();
        waitFor(() -> rows(storyList) == 1);

        home.findViewById(R.id.receipts_container).performClick();
        ActivityController<ReceiptsHome> receipts = next(home, ReceiptsHome.class);
        RecyclerView receiptList = receipts.get().findViewById(R.id.donations_list);
        waitFor(() -> rows(receiptList) == 2);
        row(receiptList, 0).performClick();
        ReceiptDetails receipt = next(receipts.get(), ReceiptDetails.class).get();
        assertEquals(2, receipt.getIntent().getIntExtra("receiptId", 0));
        shadowOf(receipt).clickMenuItem(R.id.action_delete);
        confirm();
        waitFor(receipt::isFinishing);
        receipts.pause().resume();
        assertEquals(1, rows(receiptList));
        long before = time("LAST_RECEIPTS_GET_CALL");
        shadowOf(receipts.get()).clickMenuItem(R.id.action_refresh);
        synced("LAST_RECEIPTS_GET_CALL", before);
        receipts.pause().resume();
        assertEquals(1, rows(receiptList));

        home.findViewById(R.id.broadcasts_container).performClick();
        BroadcastHome broadcasts = next(home, BroadcastHome.class).get();
        RecyclerView broadcastList = broadcasts.findViewById(R.id.question_list);
        assertEquals(2, rows(broadcastList));
        row(broadcastList, 0).performClick();
        BroadcastDetails broadcast = next(broadcasts, BroadcastDetails.class).get();
        assertEquals(2, broadcast.getIntent().getIntExtra("id", 0));
        seed("broadcasts", "{smsBody:'Later', broadcastType:1, memberCount:2, send:0, isArchived:0}");
        broadcast.findViewById(R.id.delete).performClick();
        confirm();
        waitFor(broadcast::isFinishing);
        RecyclerView afterDelete = next(broadcast, BroadcastHome.class).get().findViewById(R.id.question_list);
        // Its sync brings the later broadcast, and not the deleted one.
        waitFor(() -> rows(afterDelete) > 1);
        assertEquals(2, rows(afterDelete));

        before = time("LAST_RECEIPTS_GET_CALL");
        home.findViewById(R.id.sync_button).performClick();
        synced("LAST_RECEIPTS_GET_CALL", before);
        home.findViewById(R.id.receipts_container).performClick();
        assertEquals(1, rows(next(home, ReceiptsHome.class).get().findViewById(R.id.donations_list)));
        home.findViewById(R.id.broadcasts_container).performClick();
        assertEquals(2, rows(next(home, BroadcastHome.class).get().findViewById(R.id.question_list)));
    }

    @Test
    public void theMembersWithAStoryAreListedAndOneOpensItsMember() {
        seed("members", "{id:1, salutation:1, firstName:'Biju', lastName:'Nair', gender:1, phoneNumber:'9847001', addedSuccessStroy:1}");
        seed("members", "{id:2, salutation:2, firstName:'Anu', lastName:'Nair', gender:2, phoneNumber:'9847002', addedSuccessStroy:1}");
        seed("members", "{id:3, salutation:3, firstName:'Cini', lastName:'Nair', gender:2, phoneNumber:'9847003', addedSuccessStroy:0}");
        seed("story", "{memberId:1, otherMemberId:2, marriageDate:'2024-02-10', title:'Biju weds Anu', isArchived:0}");
        Home home = signIn("9000000001");
        waitFor(() -> text(home, R.id.member_count).startsWith("3/"));

        home.findViewById(R.id.success_stories_container).performClick();
        SuccessStoryHome stories = next(home, SuccessStoryHome.class).get();
        shadowOf(stories).clickMenuItem(R.id.action_story_members);
        SuccessStoryTabs tabs = next(stories, SuccessStoryTabs.class).get();
        StoreisMemberFragment members = (StoreisMemberFragment) tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreisMemberFragment).findFirst().get();
        RecyclerView list = members.getView().findViewById(R.id.success_story_member_list);
        waitFor(() -> rows(list) == 2);
        View anu = row(list, 1);
        assertEquals("JO2 - Anu Nair", ServerSession.text(anu, R.id.employee_name));
        anu.performClick();
        MemberDetailsNew details = next(tabs, MemberDetailsNew.class).get();
        // Its title comes from the member the server answers (members/get).
        waitFor(() -> String.valueOf(details.getTitle()).equals("JO2 - Anu  Nair"));
    }
}
