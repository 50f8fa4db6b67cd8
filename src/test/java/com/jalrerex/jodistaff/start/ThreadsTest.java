/*
 * Exercises the chat and call-campaign screens after signIn from SignInSession, with records
 * placed straight into the test server through the seed helper. Threads are reached from Home's
 * chat tile. A conversation's sends are counted in the server's request log by posts, and the
 * conversation is then reopened in a fresh screen to check its rows. A push message is handed to
 * the messaging service directly, and both the notification and the list row are checked.
 * Robolectric does not run the pages loaded by the campaign WebViews, so runPage replays each
 * page's Android bridge calls by reflection.
 */
package com.jalrerex.jodistaff.start;

import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.GlobalItem;
import com.jalrerex.jodistaff.receiver.JodiFirebaseMessagingService;
import com.jalrerex.jodistaff.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Chat threads, push messages and the call campaign, from Home after a real sign-in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadsTest extends SignInSession {

    /**
     * Parses the text into a Gson object and passes it to the server's seed, returning what seed
     * returns. The text must be a JSON object, or getAsJsonObject throws.
     */
    private JsonObject seed(String collection, String json) {
        return server.seed(collection, new JsonParser().parse(json).getAsJsonObject());
    }

    /** Home's chat tile opens Threads. */
    private static Threads openThreads(Home home) {
        home.findViewById(R.id.chat_container).performClick();
        // next returns the controller of the activity Home started, and get gives the Threads
        // instance itself.
        return ServerSession.next(home, Threads.class).get();
    }

    /** The open threads' list, once it shows n threads. */
    private static RecyclerView openList(Threads threads, int n) {
        // The open threads live in an OpenThreadsFragment among Threads' fragments. get throws if
        // none is attached yet.
        Fragment open = threads.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OpenThreadsFragment).findFirst().get();
        RecyclerView list = open.getView().findViewById(R.id.threads_list);
        // The count must equal n exactly, so a list showing more rows than n is not accepted
        // either.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return list;
    }

    /** Picks an item of the AlertDialog the screen shows last. */
    private static void pick(int item) {
        // Clicks through the ListView so the dialog's item listener runs, with item passed as both
        // position and id.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    private int posts(String path) {
        // Splits the request log on each "POST path" line. The -1 limit keeps trailing empty
        // pieces, so the count is pieces minus one. For example, a log holding two such lines
        // splits into three pieces, giving 2.
        return log.toString().split("POST " + path + "\n", -1).length - 1;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aConversationSendsTextAnImageAndAPdfWhichShowWhenItIsOpenedAgain() throws Exception {
        Home home = signIn("9000000001");
        seed("members", "{\"id\": 5, \"firstName\": \"Priya\", \"lastName\": \"Nair\", \"gender\": 2}");
        seed("threads", "{\"id\": 1, \"users\": \"5\", \"name\": \"Priya Nair\", \"isOpen\": 1, \"creator\": 5}");
        Threads threads = openThreads(home);
        // Under Robolectric the row click only records the started intent. The Conversation is
        // built from that intent so it gets the same extras, and the intent is kept to reopen the
        // conversation later.
        row(openList(threads, 1), 0).performClick();
        Intent intent = shadowOf(threads).getNextStartedActivity();
        ActivityController<Conversation> first = Robolectric.buildActivity(Conversation.class, intent).setup();
        Conversation conversation = first.get();
        EditText typed = conversation.findViewById(R.id.message);
        // A send spins the button until the server answers.
        View sendButton = conversation.findViewById(R.id.chat_send);
        typed.setText("Your profile is verified");
        sendButton.performClick();
        // The text box emptying is the sign that the send was accepted.
        waitFor(() -> typed.getText().length() == 0);

        // Both permissions are granted up front, so the file button goes straight to its chooser
        // instead of asking for them.
        shadowOf(conversation.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        conversation.findViewById(R.id.chat_add_file_button).performClick();
        // Item 0 of the chooser leads to the image path that pickAndCrop drives. Item 1 further
        // down leads to the PDF selector.
        pick(0);
        ServerSession.pickAndCrop(conversation, 400, 400);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the second message/create post and for the send button to become clickable
        // again, so the image send is finished before the next one starts.
        waitFor(() -> posts("message/create") == 2 && sendButton.isClickable());

        // Writes a minimal PDF header and end marker into external storage, so the selector has a
        // file named terms.pdf to list.
        File pdf = new File(Environment.getExternalStorageDirectory(), "terms.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes());
        }
        conversation.findViewById(R.id.chat_add_file_button).performClick();
        pick(1);
        // The selector is built as its own activity. Its result code and intent are handed back to
        // the conversation with receiveResult, since Robolectric does not deliver results between
        // separately built activities.
        ShadowActivity.IntentForResult selector = shadowOf(conversation).getNextStartedActivityForResult();
        PdfSelectorActivity pdfs = Robolectric.buildActivity(PdfSelectorActivity.class, selector.intent).setup().get();
        row(pdfs.findViewById(R.id.prayers_list), 0).performClick();
        shadowOf(conversation).receiveResult(selector.intent, shadowOf(pdfs).getResultCode(), shadowOf(pdfs).getResultIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> posts("message/create") == 3 && sendButton.isClickable());
        // Destroys the first screen so the reopened one must load all three messages on its own.
        first.pause().stop().destroy();

        Conversation again = Robolectric.buildActivity(Conversation.class, intent).setup().get();
        RecyclerView rows = again.findViewById(R.id.chats_container);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // Each flag is set by whichever row shows it, so the check does not depend on the order of
        // the rows.
        boolean image = false, named = false, texted = false;
        for (int i = 0; i < 3; i++) {
            View shown = row(rows, i);
            image |= shown.findViewById(R.id.broadcast_image_container).getVisibility() == View.VISIBLE;
            named |= shown.findViewById(R.id.pdf_container).getVisibility() == View.VISIBLE
                    && ServerSession.text(shown, R.id.pdf_name).equals("terms.pdf");
            texted |= ServerSession.text(shown, R.id.message).equals("Your profile is verified");
        }
        assertTrue(image && named && texted);
        // Nothing is left queued for thread 1 and the post count is still 3, so reopening the
        // conversation sent nothing again.
        assertNull(Database.getQueuedMessage(1, 0));
        assertEquals(3, posts("message/create"));

        // Closing asks for confirmation. The positive button sends the close and finishes the
        // screen, after which the server's thread 1 has isOpen 0.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(again::isFinishing);
        assertEquals(0, server.record("threads", 1).get("isOpen").getAsInt());
    }

    @Test
    public void twoThreadsClosedAtOnceBothMoveToClosed() {
        Home home = signIn("9000000001");
        seed("members", "{\"id\": 5, \"firstName\": \"Priya\", \"lastName\": \"Nair\", \"gender\": 2}");
        seed("members", "{\"id\": 6, \"firstName\": \"Joel\", \"lastName\": \"Mathew\", \"gender\": 1}");
        seed("threads", "{\"id\": 2, \"users\": \"5\", \"name\": \"Priya Nair\", \"isOpen\": 1, \"creator\": 5}");
        seed("threads", "{\"id\": 4, \"users\": \"6\", \"name\": \"Joel Mathew\", \"isOpen\": 1, \"creator\": 6}");
        seed("threads", "{\"id\": 5, \"users\": \"6\", \"name\": \"Joel Mathew\", \"isOpen\": 1, \"creator\": 6}");
        Threads threads = openThreads(home);
        RecyclerView list = openList(threads, 3);
        // The long click starts selection with the first row and the plain click adds the second.
        // The delete action therefore closes two threads at once, and the third stays open.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        threads.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TabLayout tabs = threads.findViewById(R.id.tab_layout);
        // The Closed tab is at index 1. Its label must read 2 while the open list shows one row.
        waitFor(() -> tabs.getTabAt(1).getText().toString().equals("Closed (2)") && list.getAdapter().getItemCount() == 1);
        // Both threads were seeded with isOpen 1, so a sum of 0 means threads 2 and 4 were both
        // closed.
        assertEquals(0, server.record("threads", 2).get("isOpen").getAsInt() + server.record("threads", 4).get("isOpen").getAsInt());
    }

    @Test
    public void refreshAfterARotationReloadsTheOpenThreadsInPlace() {
        Home home = signIn("9000000001");
        seed("members", "{\"id\": 5, \"firstName\": \"Priya\", \"lastName\": \"Nair\", \"gender\": 2}");
        seed("threads", "{\"id\": 2, \"users\": \"5\", \"name\": \"Priya Nair\", \"isOpen\": 1, \"creator\": 5}");
        home.findViewById(R.id.chat_container).performClick();
        // recreate rebuilds Threads as a rotation would. The refresh below must then fill the
        // recreated screen's list.
        Threads threads = ServerSession.next(home, Threads.class).recreate().get();
        openList(threads, 1);
        // Thread 3 is seeded only after the first load, so it can appear only through the refresh.
        seed("threads", "{\"id\": 3, \"users\": \"5\", \"name\": \"Priya Nair\", \"isOpen\": 1, \"creator\": 5}");
        threads.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        openList(threads, 2);
        ServerSession.waitForLoads();
    }

    @Test
    public void aPushMessageShowsItsNotificationAndUpdatesTheOpenThreadList() {
        Home home = signIn("9000000001");
        seed("members", "{\"id\": 5, \"firstName\": \"Priya\", \"lastName\": \"Nair\", \"gender\": 2}");
        seed("threads", "{\"id\": 3, \"users\": \"5\", \"name\": \"Priya Nair\", \"isOpen\": 1, \"creator\": 5, \"lastMessage\": \"Hello\"}");
        RecyclerView list = openList(openThreads(home), 1);
        // The same member JSON serves as the message creator's info and as the thread's connected
        // member.
        String member = "{\"firstName\": \"Priya\", \"lastName\": \"Nair\", \"photo\": \"\"}";
        RemoteMessage push = new RemoteMessage.Builder("staff@gcm.googleapis.com")
                .addData("message", "{\"id\": 40, \"threadId\": 3, \"message\": \"Is my profile live?\", \"creator\": 5, \"creatorInfo\": " + member + "}")
                .addData("thread", "{\"id\": 3, \"users\": \"5\", \"isOpen\": 1, \"lastMessage\": \"Is my profile live?\", \"connectedMemberInfo\": [" + member + "]}")
                .build();
        // Calls onMessageReceived on a service set up by Robolectric, as the platform would on
        // delivery. The push names thread 3, the one already listed.
        Robolectric.setupService(JodiFirebaseMessagingService.class).onMessageReceived(push);
        waitFor(() -> ServerSession.text(row(list, 0), R.id.message).equals("Is my profile live?"));
        // The notification is looked up by id 3, the thread id carried in the push.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals("Is my profile live?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Runs the script of the page the WebView was given as the page would: each Android.x(...) call goes to the screen's bridge. */
    private static String runPage(WebView view) throws Exception {
        // Fetches the text of the last loaded URL through ServerSession.page and takes the object
        // registered under the name Android.
        String page = ServerSession.page(shadowOf(view).getLastLoadedUrl());
        Object bridge = shadowOf(view).getJavascriptInterface("Android");
        // Matches calls written as Android.name(); or Android.name("text");. Group 1 is the method
        // name and group 2 the optional double-quoted argument, which may contain backslash
        // escapes.
        Matcher call = Pattern.compile("Android\\.(\\w+)\\((\"(?:[^\"\\\\]|\\\\.)*\")?\\);").matcher(page);
        while (call.find()) {
            // Picks the no-argument or the String overload by whether an argument was captured.
            // setAccessible allows calling methods on a bridge class that is not public.
            Method method = call.group(2) == null ? bridge.getClass().getMethod(call.group(1))
                    : bridge.getClass().getMethod(call.group(1), String.class);
            method.setAccessible(true);
            // The quoted argument is parsed as a JSON string, which undoes its escapes before it
            // is passed on.
            method.invoke(bridge, call.group(2) == null ? new Object[0]
                    : new Object[]{new JsonParser().parse(call.group(2)).getAsString()});
        }
        // Runs whatever the bridge calls posted to the main looper, so the views they change are
        // updated when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Home's call campaign tile opens CallCampaign, once the sync has fetched the option tables. */
    private CallCampaign openCallCampaign() {
        Home home = signIn("9000000001");
        // The options sync stores its JSON under OPTIONS. The tile is clicked only once that text
        // holds callOptionsForCampaign, which the campaign screen reads.
        waitFor(() -> context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("OPTIONS", "").contains("callOptionsForCampaign"));
        home.findViewById(R.id.call_campaign_container).performClick();
        return ServerSession.next(home, CallCampaign.class).get();
    }

    @Test
    public void eachCampaignListsItsMembersAndACallsResultWithACommentIsRecordedAndCounted() throws Exception {
        seed("plans", "{\"id\": 1, \"planName\": \"Silver\", \"noOfDays\": 30, \"amtINR\": 1000}");
        seed("plans", "{\"id\": 2, \"planName\": \"Gold\", \"noOfDays\": 365, \"amtINR\": 5000}");
        // Two plans and three members give the campaign pages something to list. The last member's
        // subscription date is built from LocalDate.now() at run time, so that member counts as
        // subscribed today.
        seed("members", "{\"id\": 11, \"firstName\": \"Anu\", \"countryCode\": \"91\", \"phoneNumber\": \"9000000011\", \"isVerified\": 0}");
        seed("members", "{\"id\": 12, \"firstName\": \"Bina\", \"isVerified\": 1, \"subscriptionPlan\": 1, \"subscribedOn\": \"2020-01-01 10:00:00\"}");
        seed("members", "{\"id\": 13, \"firstName\": \"Chitra\", \"isVerified\": 1, \"subscriptionPlan\": 1, \"subscribedOn\": \""
                + java.time.LocalDate.now() + " 10:00:00\"}");
        CallCampaign campaign = openCallCampaign();
        // Cards and page paths are paired by index. Each card must load its page with the session
        // token as the first query parameter.
        int[] cards = {R.id.verfication_call_card, R.id.first_call_card, R.id.membership_expired_card, R.id.upgrade_call_card};
        String[] pages = {"callLog/view", "callLog/firstCallView", "callLog/membershipExpiredView", "callLog/upgradeMembershipView"};
        String base = context.getString(R.string.appAPIUrl);
        String token = "?token=" + session.token();
        // After the loop this holds the last screen opened, the upgrade page, which the call steps
        // below use.
        CallVerificationActivity calls = null;
        for (int i = 0; i < cards.length; i++) {
            campaign.findViewById(cards[i]).performClick();
            calls = ServerSession.next(campaign, CallVerificationActivity.class).get();
            String url = shadowOf((WebView) calls.findViewById(R.id.call_verification_view)).getLastLoadedUrl();
            // startsWith allows further query parameters after the token, and the URL itself is
            // the failure message.
            assertTrue(url, url.startsWith(base + pages[i] + token));
        }
        // On the upgrade page: Chitra is called; the results offered are those of campaign 4.
        WebView view = calls.findViewById(R.id.call_verification_view);
        runPage(view);
        // The current bridge object is kept so the reload below can be detected as a new interface
        // object.
        Object bridge = shadowOf(view).getJavascriptInterface("Android");
        assertEquals(View.VISIBLE, calls.findViewById(R.id.call_container).getVisibility());
        calls.findViewById(R.id.result_button).performClick();
        ListView results = ShadowDialog.getLatestDialog().findViewById(R.id.call_result_options_picker_list_view);
        // Names are read from the picker's adapter and joined with a trailing separator, which is
        // why the expected string ends in a comma and a space.
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            offered.append(((GlobalItem) results.getAdapter().getItem(i)).getName()).append(", ");
        }
        assertEquals("Call back later, Not interested, Not reachable, Other, Upgraded, ", offered.toString());
        // Position 3 is Other in the list just checked, and picking it opens a dialog asking for a
        // comment.
        results.performItemClick(null, 3, 3);
        MaterialDialog reason = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.comment)).setText("Wants to upgrade after Diwali");
        reason.getActionButton(DialogAction.POSITIVE).performClick();
        // A different bridge object under the name Android means the page was loaded again after
        // the result was saved. The new page is then replayed.
        waitFor(() -> shadowOf(view).getJavascriptInterface("Android") != bridge);
        runPage(view);
        // Once the result is recorded the call panel is hidden, and the server's first call log
        // holds the typed comment.
        assertEquals(View.GONE, calls.findViewById(R.id.call_container).getVisibility());
        assertEquals("Wants to upgrade after Diwali", server.record("callLogs", 1).get("comment").getAsString());

        // The reports action opens CallCampaignReport, whose WebView must load callLog/report with
        // the same token.
        campaign.onOptionsItemSelected(new RoboMenuItem(R.id.action_reports));
        CallCampaignReport report = ServerSession.next(campaign, CallCampaignReport.class).get();
        assertEquals(base + "callLog/report" + token, shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aMembersMessageActionOpensItsSupportConversation() throws Exception {
        // Anu has no thread yet: getSupportThread starts one.
        seed("members", "{\"id\": 11, \"salutation\": 3, \"firstName\": \"Anu\", \"lastName\": \"Varghese\", \"countryCode\": \"91\", \"phoneNumber\": \"9000000011\"}");
        CallCampaign campaign = openCallCampaign();
        campaign.findViewById(R.id.first_call_card).performClick();
        CallVerificationActivity calls = ServerSession.next(campaign, CallVerificationActivity.class).get();
        // Replays the first-call page's bridge calls before the member view button is used.
        runPage(calls.findViewById(R.id.call_verification_view));
        calls.findViewById(R.id.open_member_view).performClick();
        MemberDetailsNew member = ServerSession.next(calls, MemberDetailsNew.class).get();
        // Waits for the title, which begins with the member code and first name once the details
        // load.
        waitFor(() -> String.valueOf(member.getTitle()).startsWith("JO11 - Anu"));
        member.onOptionsItemSelected(new RoboMenuItem(R.id.action_message));
        Intent[] opened = new Intent[1];
        // Polls for a started intent. The one-slot array carries it out of the lambda, and once it
        // is set the short-circuit stops further polling.
        waitFor(() -> opened[0] != null || (opened[0] = shadowOf(member).getNextStartedActivity()) != null);
        assertEquals(Conversation.class.getName(), opened[0].getComponent().getClassName());
        // The thread id from the intent must name a server record whose users is 11, so the thread
        // belongs to this member.
        JsonObject thread = server.record("threads", opened[0].getIntExtra("threadId", 0));
        assertEquals("11", thread.get("users").getAsString());
        assertEquals(11, opened[0].getIntExtra("memberId", 0));
        assertEquals("Anu Varghese", opened[0].getStringExtra("name"));
    }
}
