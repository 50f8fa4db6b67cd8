/*
 * Drives the v2 members home, the member map and the report screens under Robolectric against a
 * ServerSession seeded with three members, and checks what each screen lists, marks or loads.
 * Before each test, start seeds two verified men who share a phone number and one unverified,
 * archived woman with a photo, and stop ends the session afterwards. Rows are read by binding
 * fresh view holders (names), image requests are captured by a Glide loader registered before the
 * screen starts (picturesShown), and report pages are read from the WebView's last loaded URL
 * (loaded). Every check that depends on data from the server goes through waitFor with a condition
 * on the views.
 */
package com.jalrerex.jodistaff.members_lists_reports;

import static com.jalrerex.jodistaff.ui.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.ui.MemberDuplicateReport;
import com.jalrerex.jodistaff.ui.MemberMap;
import com.jalrerex.jodistaff.ui.MemberReportWebActivity;
import com.jalrerex.jodistaff.ui.MemberSubscriptionReportUpdate;
import com.jalrerex.jodistaff.ui.MembersV2Home;
import com.jalrerex.jodistaff.ui.ServerSession;
import com.jalrerex.jodistaff.ui.TotalVerifiedAndUnverifiedProfile;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The v2 member lists, the member map and the report pages against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MembersListsReportsTest {

    /**
     * Created fresh in start for each test and stopped in stop; the report test also reads its
     * context and token to build the expected URLs.
     */
    private ServerSession session;

    @Before
    public void start() throws Exception {
        session = new ServerSession();
        // Joined with a fixed time, this makes the first member's subscription date the current
        // day whenever the test runs, while the second member's date is fixed in the past.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // First member: male (gender 1), verified, age 30, with coordinates, so he belongs to the
        // verified-male tab and is the single marker the map test expects at latitude 18.5.
        session.seed("members", "{\"firstName\":\"Ravi\",\"lastName\":\"K\",\"gender\":1,\"isVerified\":1,\"age\":30,"
                + "\"phoneNumber\":\"9800000001\",\"locationLat\":18.5,\"locationLon\":73.8,\"photo\":\"\","
                + "\"subscribedOn\":\"" + today + " 10:00:00\",\"subscriptionPlan\":1}");
        // Second member: also male and verified, age 40, with the first member's phone number and
        // no coordinates; age 40 makes him the only one inside the 35 to 45 age filter.
        session.seed("members", "{\"firstName\":\"Arun\",\"lastName\":\"M\",\"gender\":1,\"isVerified\":1,\"age\":40,"
                + "\"phoneNumber\":\"9800000001\",\"subscribedOn\":\"2001-01-01 10:00:00\",\"subscriptionPlan\":2}");
        // Third member: female (gender 2), unverified, age 25, archived and with a photo address;
        // she is the only entry of the unverified-female tab and her photo is the one the first
        // test expects Glide to be asked for.
        session.seed("members", "{\"firstName\":\"Asha\",\"lastName\":\"P\",\"gender\":2,\"isVerified\":0,\"age\":25,"
                + "\"phoneNumber\":\"9800000003\",\"photo\":\"http://127.0.0.1/asha.png\",\"archivedOn\":\"2020-01-01 10:00:00\"}");
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * Reads the name text of every position the adapter reports, in adapter order, by creating a
     * new view holder and binding that position into it; this works although the RecyclerView is
     * never measured or laid out, so it may have no child views.
     */
    private static List<String> names(RecyclerView list) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.employee_name)).getText().toString());
        }
        return names;
    }

    /** The addresses the screens ask Glide to show; none is fetched. */
    private static List<String> picturesShown() {
        // A copy-on-write list because Glide can call buildLoadData on its own worker threads
        // while the test thread reads the list inside waitFor conditions.
        List<String> shown = new CopyOnWriteArrayList<>();
        // prepend puts this factory ahead of the loaders Glide already registered for String
        // models, so every string address reaches it first; it must run before the screen requests
        // images, which is why the test calls it before building the activity.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(String.class, InputStream.class,
                new ModelLoaderFactory<String, InputStream>() {
                    @Override
                    public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<String, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
                                shown.add(model);
                                // Returning null offers no data from this loader; the requested
                                // address has already been recorded.
                                return null;
                            }

                            @Override
                            public boolean handles(String model) {
                                // Accepting every String model means each string address Glide is
                                // asked to load passes through buildLoadData and is recorded.
                                return true;
                            }
                        };
                    }

                    // The factory holds no resources, so there is nothing to release.
                    @Override
                    public void teardown() {
                    }
                });
        // The list fills asynchronously as screens request images, so callers read it only inside
        // waitFor.
        return shown;
    }

    @Test
    public void eachTabPagesItsMembersAndSortsByName() throws Exception {
        List<String> pictures = picturesShown();
        MembersV2Home home = Robolectric.buildActivity(MembersV2Home.class).setup().get();
        RecyclerView maleVerified = home.findViewById(R.id.verified_male_list);
        RecyclerView femaleUnverified = home.findViewById(R.id.unVerified_female_list);
        // Two verified men and one unverified woman, per the seeds; both tabs must have loaded
        // before any names are read.
        waitFor(() -> maleVerified.getAdapter().getItemCount() == 2 && femaleUnverified.getAdapter().getItemCount() == 1);
        // Each label is a JO number, a hyphen and the first and last name; in these expectations
        // the numbers follow seeding order, JO1 to JO3.
        assertEquals("JO3 - Asha P", names(femaleUnverified).get(0));
        // A member once archived keeps her photo.
        waitFor(() -> pictures.contains("http://127.0.0.1/asha.png"));
        // No seeded member is both female and verified, so that tab stays empty.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.verified_female_list)).getAdapter().getItemCount());

        shadowOf(home).clickMenuItem(R.id.sort_by_name);
        // Waits on the first row rather than the count, because sorting keeps the count at 2 and
        // only changes the order.
        waitFor(() -> names(maleVerified).get(0).startsWith("JO2"));
        // Sorted by first name, the JO2 member's name comes before the JO1 member's, reversing
        // seeding order.
        assertEquals(List.of("JO2 - Arun M", "JO1 - Ravi K"), names(maleVerified));
    }

    @Test
    public void searchAndTheAgeFilterNarrowTheTabOnScreen() throws Exception {
        MembersV2Home home = Robolectric.buildActivity(MembersV2Home.class).setup().get();
        RecyclerView maleVerified = home.findViewById(R.id.verified_male_list);
        // Waiting for the full tab first makes sure the later count of 1 comes from the search and
        // not from a load still in progress.
        waitFor(() -> maleVerified.getAdapter().getItemCount() == 2);
        EditText search = home.findViewById(R.id.search);
        // A lower-case query that still matches the first member's capitalised first name, so the
        // search is expected to ignore case.
        search.setText("ravi");
        // The query is submitted by sending the keyboard's search action to the field, as pressing
        // the search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> maleVerified.getAdapter().getItemCount() == 1);
        assertEquals("JO1 - Ravi K", names(maleVerified).get(0));

        // Clearing the query and submitting again restores both men, so the age filter is then
        // applied to the full tab.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> maleVerified.getAdapter().getItemCount() == 2);
        shadowOf(home).clickMenuItem(R.id.filter_by_age);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditTexts in depth-first order: the first is taken as the lower age bound
        // and the second as the upper one.
        EditText from = find(dialog.getWindow().getDecorView(), 0), to = find(dialog.getWindow().getDecorView(), 1);
        // From 35 to 45: the second member's age 40 is inside and the first member's 30 is below,
        // so one row should remain.
        from.setText("35");
        to.setText("45");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checks both the count and which member remains, so a wrong single row would still fail.
        waitFor(() -> maleVerified.getAdapter().getItemCount() == 1 && names(maleVerified).get(0).startsWith("JO2"));
    }

    /** The n-th EditText under the view. */
    private static EditText find(android.view.View view, int n) {
        // Collects every EditText under the view and indexes the result; an n past the number
        // found throws IndexOutOfBoundsException.
        List<EditText> found = new java.util.ArrayList<>();
        collect(view, found);
        return found.get(n);
    }

    private static void collect(android.view.View view, List<EditText> found) {
        // The view itself is added before its children, so a parent always comes before its
        // descendants in the order.
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void theMapMarksTheMembersWithALocation() throws Exception {
        MemberMap map = Robolectric.buildActivity(MemberMap.class).setup().get();
        // A one-element array lets the lambda store the map, since a local variable captured by a
        // lambda must be effectively final.
        GoogleMap[] google = new GoogleMap[1];
        ((MapView) map.findViewById(R.id.map_view)).getMapAsync(m -> google[0] = m);
        // The callback may run after getMapAsync returns, hence the null check; only the first
        // member has coordinates, so exactly one marker is expected.
        waitFor(() -> google[0] != null && google[0].getMarkers().size() == 1);
        // A tolerance of 1e-9 compares the marker's double latitude with the seeded 18.5.
        assertEquals(18.5, google[0].getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    private static String loaded(android.app.Activity screen) {
        // Robolectric's WebView shadow records the URL passed to the load call; no page is
        // fetched.
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void theReportScreensLoadTheirPages() {
        // Every expected URL is this base from the appAPIUrl string resource, then the report
        // path, then the token query.
        String base = session.context.getString(R.string.appAPIUrl);
        // The session's token, so the expected URLs match the signed-in session.
        String token = "?token=" + session.token();
        assertEquals(base + "members/duplicates" + token, loaded(Robolectric.buildActivity(MemberDuplicateReport.class).setup().get()));

        // Calendar.add with MONTH and -1 steps back one calendar month from now; the expected
        // range runs from that day to today, both in yyyy-MM-dd.
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // The date range follows the token as two more query parameters joined with ampersands.
        assertEquals(base + "members/subscriptionReport" + token + "&startDate=" + day.format(monthAgo.getTime())
                + "&endDate=" + day.format(new Date()),
                loaded(Robolectric.buildActivity(MemberSubscriptionReportUpdate.class).setup().get()));

        MemberReportWebActivity report = Robolectric.buildActivity(MemberReportWebActivity.class).setup().get();
        // The menu item only records the started intent; the target screen is not launched, so it
        // is built separately below to check its page.
        shadowOf(report).clickMenuItem(R.id.historical_report);
        assertEquals(TotalVerifiedAndUnverifiedProfile.class.getName(),
                shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // The historical report's page uses the report path rather than the members path of the
        // screens above.
        assertEquals(base + "report/totalVerifiedAndUnverifiedProfile" + token,
                loaded(Robolectric.buildActivity(TotalVerifiedAndUnverifiedProfile.class).setup().get()));
    }
}
