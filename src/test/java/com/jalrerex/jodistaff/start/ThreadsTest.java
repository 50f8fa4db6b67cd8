package com.jalrerex.jodistaff.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.ui.*;
import com.jalrerex.jodistaff.ui.CallCampaign;
import com.jalrerex.jodistaff.ui.CallCampaignReport;
import com.jalrerex.jodistaff.ui.Conversation;
import com.jalrerex.jodistaff.ui.OpenThreadsFragment;
import com.jalrerex.jodistaff.ui.Threads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

/** The chat threads and the report pages, signed in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadsTest extends SignInSession {

    private void signedIn() {
        Intent home = enterCode(askCode("9000000001"), code("9000000001"));
        assertEquals("com.jalrerex.jodistaff.ui.Home", home.getComponent().getClassName());
    }

    private JsonObject seed(String collection, String json) {
        return server.seed(collection, new JsonParser().parse(json).getAsJsonObject());
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anOpenThreadOpensItsConversationWhichSendsAMessageAndCloses() {
        signedIn();
        seed("members", "{\"id\": 5, \"firstName\": \"Priya\", \"lastName\": \"Nair\", \"gender\": 2, \"isFeatured\": 1}");
        seed("threads", "{\"id\": 1, \"users\": \"5\", \"name\": \"Priya Nair\", \"isOpen\": 1, \"creator\": 5, \"lastMessage\": \"Hello\"}");
        Threads threads = Robolectric.buildActivity(Threads.class).setup().get();
        Fragment open = threads.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OpenThreadsFragment).findFirst().get();
        RecyclerView list = open.getView().findViewById(R.id.threads_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        Intent intent = shadowOf(threads).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("threadId", 0));
        Conversation conversation = Robolectric.buildActivity(Conversation.class, intent).setup().get();
        ((EditText) conversation.findViewById(R.id.message)).setText("Your profile is verified");
        conversation.findViewById(R.id.chat_send).performClick();
        waitFor(() -> server.seed("threads", new JsonParser().parse("{\"id\": 1}").getAsJsonObject())
                .get("lastMessage").getAsString().equals("Your profile is verified"));
        conversation.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(conversation::isFinishing);
        assertEquals(0, seed("threads", "{\"id\": 1}").get("isOpen").getAsInt());
    }

    @Test
    public void theOtherStartScreensOpenForASignedInStaffMember() {
        signedIn();
        Class<?>[] screens = {MemberHomeTab.class, MemberByExpiryDate.class, MemberGroupReport.class,
                SubscriptionGrowthReport.class, SuccessStoryHome.class, CallVerificationActivity.class,
                ProfilesVerificationReport.class};
        for (Class<?> screen : screens) {
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCallCampaignReportCountsTheServersCallLogs() throws Exception {
        signedIn();
        seed("callLogs", "{\"memberId\": 5, \"campaignType\": 2, \"status\": 1}");
        seed("callLogs", "{\"memberId\": 6, \"campaignType\": 2, \"status\": 2}");
        CallCampaign campaign = Robolectric.buildActivity(CallCampaign.class).setup().get();
        campaign.onOptionsItemSelected(new RoboMenuItem(R.id.action_reports));
        Intent intent = shadowOf(campaign).getNextStartedActivity();
        CallCampaignReport report = Robolectric.buildActivity(CallCampaignReport.class, intent).setup().get();
        String url = shadowOf((android.webkit.WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url).openStream()).useDelimiter("\\A")) {
            assertTrue(page.next().contains("<tr><td>2</td><td>2</td></tr>"));
        }
    }
}
