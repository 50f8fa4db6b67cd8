package com.jalrerex.jodistaff.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.Adaptor.DocumentsAdapterGrid;
import com.jalrerex.jodistaff.Adaptor.MemberStatsAdapter;
import com.jalrerex.jodistaff.Adaptor.PhotosAdapterGrid;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Photos;
import com.jalrerex.jodistaff.model.Questions;
import com.jalrerex.jodistaff.stubserver.StubServer;
import com.jalrerex.jodistaff.ui.MemberBasicDetailsFragment;
import com.jalrerex.jodistaff.ui.MemberFeaturesFragment;
import com.jalrerex.jodistaff.ui.MemberQuestionFragmentNew;
import com.jalrerex.jodistaff.ui.MemberStatsDetails;
import com.jalrerex.jodistaff.ui.MemberStatsFragment;
import com.jalrerex.jodistaff.ui.MemberUploadPhoto;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member details fragments in a host that stands where MemberDetailsNew does (it implements
 * their callbacks and hands them the member), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentsTest {

    /** Implements what the fragments ask of their activity and records the calls. */
    public static class Host extends AppCompatActivity implements MemberBasicDetailsFragment.OnFragmentInteractionListener,
            MemberUploadPhoto.OnCallback, MemberStatsAdapter.OnCallback, PhotosAdapterGrid.OnCallBack, DocumentsAdapterGrid.OnCallBack {
        final List<String> calls = new ArrayList<>();
        MemberStatsFragment stats;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            View content = new android.widget.FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
        }

        void show(Fragment fragment, Bundle args) {
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        }

        public void onFragmentInteraction(Uri uri) { }
        public void verifyMember(String url, int flag) { calls.add(url + " " + flag); }
        public void setFlag(int memId, int flagId, int enumFlag) { }
        public void openDetails(JSONObject row) { stats.openStatsDetails(row); }
        public void uploadImage(int docType) { calls.add("upload " + docType); }
        public void setType(int docType) { }
        public void deleteDoc(int id) { calls.add("delete " + id); }
        public void setPrimaryPhoto(int id) { calls.add("primary " + id); }
    }

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private StubServer server;
    private Host host;

    @Before
    public void signIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new StubServer(new PrintStream(log, true));
        server.start();
        post("login", new JSONObject().put("countryCode", "91").put("number", "9000000001"));
        Matcher code = Pattern.compile("Sign-in code for \\+91-9000000001: (\\d{6})").matcher(log.toString());
        assertTrue(code.find());
        JSONObject data = post("verify", new JSONObject().put("countryCode", "91")
                .put("number", "9000000001").put("otp", code.group(1))).getJSONObject("data");
        context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("TOKEN", data.getString("token")).commit();
        server.seed("members", record("{id: 7, firstName: 'Asha'}"));
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private JSONObject post(String url, JSONObject params) throws Exception {
        try (Response response = new ZDBHelper().formSubmit(RuntimeEnvironment.getApplication(), url, params, "POST").execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static JsonObject record(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** The stored record (seeding only its id changes nothing else). */
    private JsonObject stored(String collection, int id) {
        return server.seed(collection, record("{id: " + id + "}"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle args(String key, int id) {
        Bundle args = new Bundle();
        args.putInt(key, id);
        return args;
    }

    private static String today(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void featuredDateIsSetFromThePickerAndCleared() throws Exception {
        Members member = new Members();
        MemberFeaturesFragment fragment = new MemberFeaturesFragment(member);
        host.show(fragment, args("memberId", 7));
        View view = fragment.getView();

        view.findViewById(R.id.edit_partnership).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Featured Date Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(today(0), stored("members", 7).get("featuredExpDate").getAsString());

        view.findViewById(R.id.delete_partnership).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Featured Date Reset".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", stored("members", 7).get("featuredExpDate").getAsString());
        assertEquals("Not Available", ((TextView) view.findViewById(R.id.partnership_valid)).getText().toString());
    }

    @Test
    public void aRejectedFeaturedDateShowsTheServersError() throws Exception {
        MemberFeaturesFragment fragment = new MemberFeaturesFragment(new Members());
        host.show(fragment, args("memberId", 99));
        fragment.getView().findViewById(R.id.edit_partnership).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView label = fragment.getView().findViewById(R.id.partnership_valid);
        waitFor(() -> label.getText().toString().equals("Not Available"));
        assertEquals("Not Available", label.getText().toString());
    }

    private static Questions question(int id, String options) {
        Questions q = new Questions();
        q.setQuestionId(id);
        q.setQuestion("Q" + id);
        q.setOptionsObject(options);
        return q;
    }

    /** Taps the row's answer and picks the dropdown item at position. */
    private static ListView answers(RecyclerView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.answers_spinner_container).performClick();
        return ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void pick(RecyclerView list, int row, int position) {
        answers(list, row).performItemClick(null, position, position);
    }

    @Test
    public void answersAreCreatedUpdatedAndSubmitted() throws Exception {
        server.seed("questions", record("{id: 4, question: 'Smoke?', options: [{id: 9, optionText: 'No'}, {id: 8, optionText: 'Yes'}]}"));
        List<Questions> questions = new ArrayList<>();
        questions.add(question(4, "[{id: 9, optionText: 'No'}, {id: 8, optionText: 'Yes'}]"));
        MemberQuestionFragmentNew fragment = new MemberQuestionFragmentNew(questions);
        host.show(fragment, args("id", 7));
        RecyclerView list = fragment.getView().findViewById(R.id.display_question_list);

        pick(list, 0, 0);   // the dropdown lists options by id: 8 Yes, 9 No
        waitFor(() -> "Answer updated ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, stored("answers", 1).get("optionId").getAsInt());
        ShadowToast.reset();
        pick(list, 0, 1);
        waitFor(() -> "Answer updated ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, stored("answers", 1).get("optionId").getAsInt());

        server.seed("answers", record("{id: 1, optionId: 8}"));
        fragment.getView().findViewById(R.id.nextbtn).performClick();
        waitFor(() -> "Question Answer Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, stored("answers", 1).get("optionId").getAsInt());
        assertEquals("No", questions.get(0).getAnswer());
        assertEquals(9, questions.get(0).getAnswerId());
    }

    @Test
    public void theDropdownMarksTheSavedAnswerWhateverTheOptionsOrder() throws Exception {
        List<Questions> questions = new ArrayList<>();
        Questions q = question(4, "[{id: 9, optionText: 'No'}, {id: 8, optionText: 'Yes'}]");
        q.setAnswerId(9);
        questions.add(q);
        MemberQuestionFragmentNew fragment = new MemberQuestionFragmentNew(questions);
        host.show(fragment, args("id", 7));
        ListView items = answers(fragment.getView().findViewById(R.id.display_question_list), 0);
        assertEquals("No", items.getAdapter().getItem(items.getCheckedItemPosition()));
    }

    @Test
    public void statisticsInTheRangeAreListedAndOpenTheirDetails() throws Exception {
        server.seed("memberStats", record("{memberId: 7, type: 'profileViewed', on: '" + today(-3) + "'}"));
        server.seed("memberStats", record("{memberId: 7, type: 'profileViewed', on: '" + today(0) + "'}"));
        server.seed("memberStats", record("{memberId: 7, type: 'profileViewed', on: '" + today(-400) + "'}"));
        server.seed("memberStats", record("{memberId: 8, type: 'profileViewed', on: '" + today(0) + "'}"));
        host.stats = new MemberStatsFragment(new Members());
        host.show(host.stats, args("memberId", 7));
        RecyclerView list = host.stats.getView().findViewById(R.id.stats_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Profile Viewed ", ((TextView) row.findViewById(R.id.stats_title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.stats_count)).getText().toString());

        row.performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(MemberStatsDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(today(0), details.getStringExtra("endDate"));
        MemberStatsDetails screen = Robolectric.buildActivity(MemberStatsDetails.class, details).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/member/statInfo?token=") && url.contains("&memberId=7&"));
    }

    @Test
    public void photosAreVerifiedOnlyWithThreeToThirty() throws Exception {
        Members member = new Members();
        member.setId(7);
        for (int i = 1; i <= 3; i++) {
            Photos photo = new Photos();
            photo.setId(i);
            photo.setType(i == 3 ? 2 : 0);   // the third is a document
            photo.setUrl("http://127.0.0.1:8765/files/" + i + ".jpg");
            member.getImageUrlList().add(photo);
        }
        MemberUploadPhoto fragment = new MemberUploadPhoto(member);
        host.show(fragment, args("id", 7));
        Button verify = fragment.getView().findViewById(R.id.approve_button);
        verify.performClick();
        assertEquals("Please select Photos Between 3 to 30", ShadowToast.getTextOfLatestToast());
        assertTrue(host.calls.isEmpty());

        fragment.setPhotos("http://127.0.0.1:8765/files/4.jpg", 4);
        verify.performClick();
        assertEquals(List.of("members/verifyPhotos 3"), host.calls);
    }
}
