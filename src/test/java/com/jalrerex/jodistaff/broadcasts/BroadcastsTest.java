/*
 * Robolectric tests of the broadcast screens against StubServer. After each action they check both
 * the server's records and the local Database. Each test starts a ServerSession with two seeded
 * members that differ in gender and verification. stored creates a server broadcast and mirrors it
 * as a local draft so the detail and edit screens have a row to open. serverBroadcast reads a
 * record back from the server's list. The tests drive the creation stepper through to its details
 * screen, then send, schedule, delete and edit existing broadcasts, including the refused cases.
 */
package com.jalrerex.jodistaff.broadcasts;

import static com.jalrerex.jodistaff.ui.ServerSession.pressNext;
import static com.jalrerex.jodistaff.ui.ServerSession.confirm;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Broadcast;
import com.jalrerex.jodistaff.ui.BroadcastCreate;
import com.jalrerex.jodistaff.ui.BroadcastDetails;
import com.jalrerex.jodistaff.ui.BroadcastHome;
import com.jalrerex.jodistaff.ui.BroadcastMessageEdit;
import com.jalrerex.jodistaff.ui.GlobalMultiPicker;
import com.jalrerex.jodistaff.ui.ServerSession;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Broadcasts against the server stand-in: the stepper, then send, schedule, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastsTest {

    private ServerSession session;

    @Before
    public void start() throws Exception {
        session = new ServerSession();
        session.seed("members", "{\"id\":1,\"firstName\":\"Asha\",\"gender\":2,\"isVerified\":1}");
        session.seed("members", "{\"id\":2,\"firstName\":\"Ravi\",\"gender\":1,\"isVerified\":0}");
    }

    @After
    public void stop() {
        session.stop();
    }

    private JSONObject serverBroadcast(int id) throws Exception {
        // Lists every broadcast and scans for the id. A deleted broadcast no longer appears, so
        // null means it is gone.
        JSONArray all = session.post("broadcasts", new JSONObject()).getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        }
        return null;
    }

    /** A broadcast the server holds with the given fields, and the local store as a draft. */
    private int stored(String fields) throws Exception {
        // fields is spliced in after "send":0 and must begin with a comma. The local draft takes
        // broadcastType from the record the server returns, so an override given in fields reaches
        // both stores.
        JsonObject record = session.seed("broadcasts", "{\"smsBody\":\"Hello\",\"broadcastType\":1,\"memberCount\":2,\"send\":0" + fields + "}");
        int id = record.get("id").getAsInt();
        Broadcast b = new Broadcast();
        b.setId(id);
        b.setSmsBody("Hello");
        b.setBroadcastType(record.get("broadcastType").getAsInt());
        b.setMemberCount(2);
        // The local row reuses the id the server assigned, so both stores refer to the same
        // broadcast.
        Database.addBroadcast(b);
        return id;
    }

    @Test
    public void theStepperCreatesABroadcastForTheFilteredMembersAndOpensIt() throws Exception {
        // Syncs the option tables first, because the gender picker below lists what they hold.
        session.syncOptions();
        BroadcastHome home = Robolectric.buildActivity(BroadcastHome.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        BroadcastCreate activity = ServerSession.next(home, BroadcastCreate.class).get();
        // Choosing the e-mail layout is why a later step asks for an e-mail subject and body.
        activity.findViewById(R.id.brodcast_email_layout).performClick();
        pressNext(activity);
        activity.findViewById(R.id.send_to_verified_members).performClick();
        // The gender filter picks from the genders the server's option tables serve.
        activity.findViewById(R.id.select_member_gender_container).performClick();
        // Runs the pending transaction so that the picker dialog can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        GlobalMultiPicker picker = (GlobalMultiPicker) activity.getFragmentManager().findFragmentByTag("COUNTRY_CODE_PICKER");
        ListView genders = picker.getCountryListView();
        assertEquals(2, genders.getAdapter().getCount());
        View female = genders.getAdapter().getView(0, null, genders);
        assertEquals("Female", ServerSession.text(female, R.id.listGroupName));
        female.performClick();
        picker.getDialog().findViewById(R.id.cancel).performClick();
        // Idles the main looper so the picker's choice reaches the stepper before the chip is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Female", chip(activity.findViewById(R.id.member_gender_container_view)));
        pressNext(activity);
        waitFor(() -> activity.findViewById(R.id.editMessageContent) != null);
        ((EditText) activity.findViewById(R.id.editMessageContent)).setText("Hello {firstname}");
        pressNext(activity);
        // The message content is filled but the e-mail subject is empty, so Next is refused with
        // this toast.
        assertEquals("Please enter Email Subject", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editEmailSubject)).setText("News");
        ((EditText) activity.findViewById(R.id.editEmailBody)).setText("Dear member");
        // These three Next presses move past the remaining steps and submit the broadcast.
        pressNext(activity);
        pressNext(activity);
        pressNext(activity);
        // Submission is asynchronous, so the test waits until the stepper starts the next
        // activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        BroadcastDetails details = ServerSession.next(activity, BroadcastDetails.class).get();
        assertEquals(1, details.getIntent().getIntExtra("id", 0));
        assertEquals("Female", chip(details.findViewById(R.id.gender_container_view)));
        // Only the verified female member matches the filters, so the count is 1 of the two seeded
        // members.
        assertEquals("1", ((TextView) details.findViewById(R.id.count_value)).getText().toString());

        // The server gives the first broadcast id 1. Its record keeps the stepper's values:
        // memberCount 1, sendTo 2, and gender "2" for Female.
        JSONObject created = serverBroadcast(1);
        assertEquals(1, created.getInt("memberCount"));
        assertEquals(2, created.getInt("sendTo"));
        assertEquals("3", created.getString("broadcastType"));
        assertEquals("2", created.getString("gender"));
        Broadcast local = Database.getBroadcastData(1);
        assertEquals("Hello {firstname}", local.getSmsBody());
        assertEquals("News", local.getEmailSubject());
        assertEquals(1, local.getMemberCount());
    }

    private static String chip(ViewGroup chips) {
        // Reads only the first chip's text; the group must hold at least one chip.
        return ((TextView) chips.getChildAt(0)).getText().toString();
    }

    @Test
    public void theListShowsTheSyncedBroadcastsAndOpensOne() throws Exception {
        session.seed("broadcasts", "{\"smsBody\":\"Hello all\",\"broadcastType\":1,\"memberCount\":2,\"send\":1}");
        BroadcastHome home = Robolectric.buildActivity(BroadcastHome.class).setup().get();
        android.support.v7.widget.RecyclerView list = home.findViewById(R.id.question_list);
        // Waits for the sync to fill the adapter. The list is then measured and laid out by hand
        // so that card views exist to click.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View card = list.getChildAt(0);
        // A server record with send 1 shows as "Sent".
        assertEquals("Sent", ((TextView) card.findViewById(R.id.is_sent)).getText().toString());
        card.performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void aFilterMatchingNoMemberKeepsTheStepperOnTheFilter() throws Exception {
        BroadcastCreate activity = Robolectric.buildActivity(BroadcastCreate.class).setup().get();
        pressNext(activity);
        // The members are archived only after the first step, so the filter step's member count
        // comes back empty.
        session.seed("members", "{\"id\":1,\"isArchived\":1}");
        session.seed("members", "{\"id\":2,\"isArchived\":1}");
        pressNext(activity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No members match the selected filters. Please update the filters and try again",
                ShadowToast.getTextOfLatestToast());
        // The message step was never inflated, which shows the stepper stayed on the filter step.
        assertNull(activity.findViewById(R.id.editMessageContent));
    }

    @Test
    public void sendingMarksTheBroadcastSentHereAndOnTheServer() throws Exception {
        int id = stored("");
        BroadcastDetails details = Robolectric.buildActivity(BroadcastDetails.class,
                new Intent().putExtra("id", id).putExtra("sendTo", 1)).setup().get();
        assertEquals("Hello", ((TextView) details.findViewById(R.id.sms_content_val)).getText().toString());
        details.findViewById(R.id.send_now).performClick();
        // Sending asks for confirmation, and confirm accepts the dialog.
        confirm();
        waitFor(details::isFinishing);
        assertEquals(BroadcastHome.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // Both stores now mark the broadcast as sent; the server returns send as the string "1".
        assertEquals(1, Database.getBroadcastData(id).getSend());
        assertEquals("1", serverBroadcast(id).getString("send"));

        BroadcastDetails again = Robolectric.buildActivity(BroadcastDetails.class, new Intent().putExtra("id", id)).setup().get();
        // When reopened, a sent broadcast hides Send now and shows its status instead.
        assertEquals(View.GONE, again.findViewById(R.id.send_now).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.broadcast_status).getVisibility());
    }

    @Test
    public void schedulingAFutureTimeStoresItAndAPastTimeIsRefused() throws Exception {
        int id = stored("");
        BroadcastDetails details = Robolectric.buildActivity(BroadcastDetails.class, new Intent().putExtra("id", id)).setup().get();
        // A time one minute in the past is refused with a toast before any confirmation.
        details.DateTimeSet(new Date(System.currentTimeMillis() - 60000));
        assertEquals("Please select time greater than current date and time", ShadowToast.getTextOfLatestToast());

        // A time one day ahead asks for confirmation. The local scheduledOn must then equal the
        // server's value.
        details.DateTimeSet(new Date(System.currentTimeMillis() + 86400000L));
        confirm();
        waitFor(() -> Database.getBroadcastData(id).getScheduledOn() != null);
        assertEquals(Database.getBroadcastData(id).getScheduledOn(), serverBroadcast(id).getString("scheduledOn"));
    }

    @Test
    public void deletingArchivesItOnTheServerAndDropsTheLocalRow() throws Exception {
        int id = stored("");
        BroadcastDetails details = Robolectric.buildActivity(BroadcastDetails.class, new Intent().putExtra("id", id)).setup().get();
        details.findViewById(R.id.delete).performClick();
        confirm();
        waitFor(details::isFinishing);
        // Deleting removes the broadcast from the server's list and drops the only local row.
        assertNull(serverBroadcast(id));
        assertEquals(0, Database.getCount("broadcasts", ""));
    }

    @Test
    public void editingTheMessageUpdatesBothStoresAndAnEmptyMessageIsRefused() throws Exception {
        // Inbox and SMS (type 2) have no e-mail part to fill in.
        int id = stored(",\"broadcastType\":2");
        BroadcastMessageEdit edit = Robolectric.buildActivity(BroadcastMessageEdit.class, new Intent().putExtra("id", id)).setup().get();
        EditText message = edit.findViewById(R.id.editMessageContent);
        assertEquals("Hello", message.getText().toString());
        // A lone space counts as empty, so the content is trimmed before the check.
        message.setText(" ");
        edit.findViewById(R.id.submit_btn_broadcast).performClick();
        assertEquals("Please enter Message Content", ShadowToast.getTextOfLatestToast());

        message.setText("Hello again");
        edit.findViewById(R.id.submit_btn_broadcast).performClick();
        // The update is asynchronous: the test waits for the local row, then checks that the
        // server holds the same text.
        waitFor(() -> "Hello again".equals(Database.getBroadcastData(id).getSmsBody()));
        assertEquals("Hello again", serverBroadcast(id).getString("smsBody"));
    }

    @Test
    public void theServerRefusingASentBroadcastShowsItsError() throws Exception {
        // Only the server record is marked as sent. The local draft still offers Send now, so the
        // refusal comes from the server.
        int id = stored(",\"send\":1");
        BroadcastDetails details = Robolectric.buildActivity(BroadcastDetails.class, new Intent().putExtra("id", id)).setup().get();
        details.findViewById(R.id.send_now).performClick();
        confirm();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This broadcast has already been sent", ShadowToast.getTextOfLatestToast());
        // The screen stays open when the server refuses.
        assertFalse(details.isFinishing());
    }
}
