/*
 * Exercises the members home that Home opens after sign-in, against a fake server seeded with four
 * members. Each test builds Home and waits until its sync has stored the expected number of
 * members in the local Database. It then opens MemberHomeTab through the member tile and checks
 * tab counts, selection and sharing, email export, the filter dialog and the report pages' URLs.
 * start() computes today and the date one calendar month earlier before seeding. Subscription
 * dates and the expected default report ranges are built from those same two values.
 */
package com.jalrerex.jodistaff.members_lists_reports;

import static com.jalrerex.jodistaff.ui.ServerSession.next;
import static com.jalrerex.jodistaff.ui.ServerSession.row;
import static com.jalrerex.jodistaff.ui.ServerSession.text;
import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appyvet.materialrangebar.RangeBar;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.ui.Home;
import com.jalrerex.jodistaff.ui.MemberByExpiryDate;
import com.jalrerex.jodistaff.ui.MemberDetailsNew;
import com.jalrerex.jodistaff.ui.MemberGroupReport;
import com.jalrerex.jodistaff.ui.MemberHomeTab;
import com.jalrerex.jodistaff.ui.MemberReportWebActivity;
import com.jalrerex.jodistaff.ui.MemberSubscriptionWebActivity;
import com.jalrerex.jodistaff.ui.ServerSession;
import com.jalrerex.jodistaff.ui.SubscriptionGrowthReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The members home as Home opens it after sign-in: tabs, filter, export, share and the report pages. */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeTabTest {

    /**
     * Flag sets spliced raw into the member JSON by member(): all four flags are 1 here and all
     * four are 0 below.
     */
    private static final String VERIFIED = "isBasicInfoVerified:1,isPastorVerified:1,isPhotosVerified:1,isVerified:1";
    private static final String UNVERIFIED = "isBasicInfoVerified:0,isPastorVerified:0,isPhotosVerified:0,isVerified:0";

    private ServerSession session;
    /**
     * Both are fixed before seeding, so seeded dates and expected ranges agree even if the test
     * runs across midnight.
     */
    private String today, monthAgo;

    @Before
    public void start() throws Exception {
        session = new ServerSession();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        today = day.format(calendar.getTime());
        // Steps back one calendar month, and Calendar clamps to the last day of a shorter month
        // when needed.
        calendar.add(Calendar.MONTH, -1);
        monthAgo = day.format(calendar.getTime());
        // These four seeds give the tab counts 2, 0, 1, 1. That means two verified males, no
        // unverified male, one verified female and one unverified female, in strip order.
        member("Ravi", 1, VERIFIED, 30, "Kochi", today + " 09:00:00", ",subscribedOn:'" + today + " 10:00:00',subscriptionEndDate:'"
                + today + "',subscriptionPlan:1");
        member("Arun", 1, VERIFIED, 40, "Pune", "2001-01-01 10:00:00", ",subscribedOn:'2001-01-01 10:00:00',subscriptionEndDate:'2001-02-01'");
        member("Asha", 2, UNVERIFIED, 25, "Kochi", today + " 09:00:00", "");
        member("Mini", 2, VERIFIED, 28, "Chennai", today + " 09:00:00", "");
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * Builds JSON by string concatenation, so a non-empty more must start with a comma, and names
     * must not contain quotes. The phone number is derived from age, so age 30 gives 9800030.
     */
    private void member(String name, int gender, String verified, int age, String place, String createdOn, String more) {
        session.seed("members", "{firstName:'" + name + "',lastName:'K',gender:" + gender + "," + verified + ",addedSuccessStroy:0,age:"
                + age + ",phoneNumber:'98000" + age + "',locationName:'" + place + "',createdOn:'" + createdOn + "'" + more + "}");
    }

    /** Home after sign-in, once its sync chain has stored the members. */
    private Home home() {
        return home(4);
    }

    /**
     * Home fetches members asynchronously after setup, so this waits until the local Database
     * holds exactly the given count.
     */
    private Home home(int members) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(() -> Database.getCount("members", "") == members);
        return home;
    }

    private MemberHomeTab memberHome() {
        Home home = home();
        home.findViewById(R.id.member_container).performClick();
        return next(home, MemberHomeTab.class).get();
    }

    /**
     * Reads each tab's count from the gender view inside its custom view, in strip order.
     */
    private static List<String> counts(TabLayout strip) {
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < strip.getTabCount(); i++) counts.add(text(strip.getTabAt(i).getCustomView(), R.id.gender));
        return counts;
    }

    private static String name(MemberHomeTab tabs, int list, int position) {
        return text(row(tabs.findViewById(list), position), R.id.employee_name);
    }

    @Test
    public void homeMemberTileShowsStoredAgainstTheServersTotal() {
        Home home = home();
        // The tile is filled after the sync, so this waits for it to read 4/4.
        waitFor(() -> "4/4".equals(text(home, R.id.member_count)));
    }

    @Test
    public void tabsCountAndSwitchTheListsAndRowsAreSharedAndExported() throws Exception {
        MemberHomeTab tabs = memberHome();
        TabLayout strip = tabs.findViewById(R.id.tabs);
        assertEquals(List.of("2", "0", "1", "1"), counts(strip));
        ((View) strip.getTabAt(2).view).performClick();
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.container)).getCurrentItem());
        assertTrue(name(tabs, R.id.verified_female_list, 0).contains("Mini"));

        // A long press starts selection mode. In that mode a tap on a male row adds it to the
        // selection instead of opening the member.
        row(tabs.findViewById(R.id.verified_female_list), 0).performLongClick();
        RecyclerView males = tabs.findViewById(R.id.verified_male_list);
        // The order of the two verified males is not relied on, so the row is found by name.
        int ravi = name(tabs, R.id.verified_male_list, 0).contains("Ravi") ? 0 : 1;
        row(males, ravi).performClick();
        shadowOf(tabs).clickMenuItem(R.id.action_share);
        // Ravi (1) and Mini (4), the members chosen.
        assertEquals("1_4", session.sharedMemberIds(tabs));

        // The match report dialog rejects an incomplete address with a toast before sending. With
        // a valid address it sends for the last month, and the server logs the range from monthAgo
        // to today.
        shadowOf(tabs).clickMenuItem(R.id.action_match_report);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog export = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) export.findViewById(R.id.export_email)).setText("staff@");
        export.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());
        ((EditText) export.findViewById(R.id.export_email)).setText("staff@example.com");
        export.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Report sent successfully to your email.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(session.log.toString().contains("Match report for staff@example.com from " + monthAgo + " to " + today + ":"));

        // Cancelling the selection ends selection mode, so a tap opens the member again.
        shadowOf(tabs).clickMenuItem(R.id.action_cancel);
        row(males, ravi).performClick();
        assertEquals(MemberDetailsNew.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberInASuccessStoryIsInNoUnverifiedTabAndTheTabsOutliveARotation() {
        // Adds a fifth member with a success story and mixed flags. The counts are expected to
        // stay 2, 0, 1, 1, so it appears in no tab.
        member("Joby", 1, "isBasicInfoVerified:1,isPastorVerified:0,isPhotosVerified:1,isVerified:0", 33, "Pune", today + " 09:00:00",
                ",addedSuccessStroy:1");
        // Waiting for five stored members means its absence from the tabs can't come from an
        // unfinished sync.
        Home home = home(5);
        home.findViewById(R.id.member_container).performClick();
        // recreate() rebuilds the activity as a configuration change does, and the counts must be
        // shown again afterwards.
        MemberHomeTab tabs = next(home, MemberHomeTab.class).recreate().get();
        assertEquals(List.of("2", "0", "1", "1"), counts(tabs.findViewById(R.id.tabs)));
    }

    @Test
    public void filterPicksByPlaceAndAgeAndAnEmptyOneIsRefused() {
        MemberHomeTab tabs = memberHome();
        TabLayout strip = tabs.findViewById(R.id.tabs);
        shadowOf(tabs).clickMenuItem(R.id.filter_member_menuItem);
        // Submitting untouched fields is refused with a toast and leaves every count unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.submitButton).performClick();
        assertEquals("No Filters Applied ", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("2", "0", "1", "1"), counts(strip));

        shadowOf(tabs).clickMenuItem(R.id.filter_member_menuItem);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.location)).setText("kochi");
        // Idling lays out the dialog so the range bar has a width to compute the touch position
        // from.
        shadowOf(Looper.getMainLooper()).idle();
        RangeBar age = popup.findViewById(R.id.ageRangeBar);
        assertTrue(age.getWidth() > 0);
        // Places the press 26 percent along the bar between 16 dp margins on each side. For a 1000
        // px bar at density 1, that is 16 + 968 × 0.26, about 267.7 px.
        float margin = 16 * age.getResources().getDisplayMetrics().density, x = margin + (age.getWidth() - 2 * margin) * 26 / 100f;
        age.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        assertEquals("26", text(popup.getWindow().getDecorView(), R.id.agefrom));
        popup.findViewById(R.id.submitButton).performClick();
        // Filtering applies asynchronously, so this waits for only the verified male tab to hold
        // one member.
        waitFor(() -> counts(strip).equals(List.of("1", "0", "0", "0")));
        assertTrue(name(tabs, R.id.verified_male_list, 0).contains("Ravi"));
    }

    /** The address the report screen opened from the members home's menu loads. */
    private static String report(MemberHomeTab tabs, int item, Class<? extends Activity> screen) {
        // Reads the last URL loaded into the new activity's WebView, so that page must have called
        // loadUrl by the time next() returns it.
        shadowOf(tabs).clickMenuItem(item);
        Activity report = next(tabs, screen).get();
        return shadowOf((WebView) report.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void reportsFromTheMenuLoadTheirPagesForTheDatesAskedAndTheJoiningReportIsExported() {
        MemberHomeTab tabs = memberHome();
        // The first two reports carry only the token, while the other three add the last-month
        // range from monthAgo to today.
        String base = session.context.getString(R.string.appAPIUrl);
        String token = "?token=" + session.token();
        String lastMonth = "&startDate=" + monthAgo + "&endDate=" + today;
        assertEquals(base + "report/memberVerification" + token, report(tabs, R.id.action_member_report, MemberReportWebActivity.class));
        assertEquals(base + "report/categoryWiseDonation" + token,
                report(tabs, R.id.action_subscription_report, MemberSubscriptionWebActivity.class));
        assertEquals(base + "members/membershipExpiryReport" + token + lastMonth,
                report(tabs, R.id.member_by_expiry_date_report, MemberByExpiryDate.class));
        assertEquals(base + "report/memberSubscriptionPerDay" + token + lastMonth,
                report(tabs, R.id.subscription_growth_report, SubscriptionGrowthReport.class));
        // The joining report is opened here rather than through report() because its activity is
        // needed afterwards for the export menu.
        shadowOf(tabs).clickMenuItem(R.id.action_group_report);
        MemberGroupReport joining = next(tabs, MemberGroupReport.class).get();
        assertEquals(base + "members/groupByCreated" + token + lastMonth,
                shadowOf((WebView) joining.findViewById(R.id.webView)).getLastLoadedUrl());
        // Its export takes the same email and range, and the server logs it as a joining report.
        shadowOf(joining).clickMenuItem(R.id.action_export);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog export = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) export.findViewById(R.id.export_email)).setText("staff@example.com");
        export.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Report sent successfully to your email.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(session.log.toString().contains("Joining report for staff@example.com from " + monthAgo + " to " + today + ":"));
    }
}
