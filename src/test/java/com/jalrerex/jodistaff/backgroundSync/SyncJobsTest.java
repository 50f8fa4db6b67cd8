/*
 * Robolectric tests that run each background sync job against StubServer and check the SQLite
 * store through Database. Each test signs in through ServerSession, seeds server records, and
 * starts a job through run. run hands the job a Handler and waits for its single reply, whose what
 * field is the result code. syncTwice tells jobs that fetch only changes (second count 1) apart
 * from jobs that take the whole list (second count 2). The last test ends the session on the
 * server and checks that every job reports its logout code and removes the stored token.
 */
package com.jalrerex.jodistaff.backgroundSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrerex.jodistaff.helpers.BackgroundProcessThread;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.stubserver.StubServer;
import com.jalrerex.jodistaff.ui.ServerSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each sync job pulls what the server stand-in holds into the SQLite store through its own code,
 * then, on a second call, only what changed after the first reply's "time" (or the whole list,
 * for the jobs that replace their table from each reply).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * Created fresh for each test and stopped after it, so seeded records never carry over between
     * tests.
     */
    private ServerSession session;
    private StubServer server;
    private Context context;
    private SharedPreferences prefs;

    /** Signs in as the seeded super admin through SignIn. */
    @Before
    public void signIn() throws Exception {
        session = new ServerSession();
        server = session.server;
        context = session.context;
        // These are the preferences the jobs read TOKEN from and write their counters to.
        prefs = context.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        session.stop();
    }

    private static JsonObject record(String json) {
        // Gson's parser is lenient, so the unquoted keys and single quotes in the test literals
        // are accepted.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** Starts the job with a Handler on the main looper and returns the one message it sends. */
    private Message run(Consumer<Handler> job) {
        List<Message> got = new ArrayList<>();
        job.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                got.add(Message.obtain(msg));
            }
        });
        ServerSession.waitFor(() -> !got.isEmpty());
        // A job that has already sent a second message by the time the wait ends fails here.
        assertEquals(1, got.size());
        return got.get(0);
    }

    private int rows(String table) {
        // An empty condition counts every row in the table.
        return Database.getCount(table, "");
    }

    /**
     * Seeds first, runs the job, empties the local table, seeds second, runs the job again.
     * Returns the table's row counts after each run: 1 then 1 when the second call asked only
     * for what changed, 1 then 2 when the job takes the whole list every time.
     */
    private int[] syncTwice(String collection, String table, String first, String second,
                            Consumer<Handler> job) {
        server.seed(collection, record(first));
        assertEquals(200, run(job).what);
        int firstRows = rows(table);
        // Emptying the table means the second count shows only what the second call fetched. A
        // changes-only job stores just the newly seeded record.
        Database.deleteQuery(table, "1=1");
        server.seed(collection, record(second));
        assertEquals(200, run(job).what);
        return new int[]{firstRows, rows(table)};
    }

    @Test
    public void membersArriveInPagesThenOnlyChangesWithUnverifiedDocumentCounts() throws Exception {
        MembersSync sync = new MembersSync(context);
        for (String name : new String[]{"Anu", "Biju", "Cini"}) {
            server.seed("members", record("{firstName:'" + name + "'}"));
        }
        // With a page size of 2 and three members, the first call returns 201 with totalCount 3.
        // The next call returns 200 once all three are stored.
        Message page = run(h -> sync.getMembers(h, 2));
        assertEquals(201, page.what);
        assertEquals(3, page.getData().getInt("totalCount"));
        assertEquals(200, run(h -> sync.getMembers(h, 2)).what);
        assertEquals(3, rows("members"));

        // A record with id 2 is the one change the next call picks up. It reports
        // totalSyncDataCount 1 and overwrites the stored first name.
        server.seed("members", record("{id:2, firstName:'Bijumon'}"));
        Message changes = run(h -> sync.getMembers(h, 2));
        assertEquals(1, changes.getData().getInt("totalSyncDataCount"));
        assertEquals("Bijumon", Database.getMembersData(2).getFirstName());

        // Member 3 has an unapproved document and member 1 an approved one. So only member 3 ends
        // with unverifiedDocuments 1, and the other two keep 0.
        server.seed("documents", record("{memberId:3, isApproved:0}"));
        server.seed("documents", record("{memberId:1, isApproved:1}"));
        assertEquals(200, run(sync::getUnverifiedDocuments).what);
        assertEquals(1, Database.getCount("members", "WHERE id = 3 AND unverifiedDocuments = 1"));
        assertEquals(2, Database.getCount("members", "WHERE unverifiedDocuments = 0"));
    }

    @Test
    public void employeesStartWithTheSeededStaff() throws Exception {
        EmployeesSync sync = new EmployeesSync(context);
        assertEquals(200, run(sync::getEmployees).what);
        // The two rows come from the staff ServerSession seeds before anything is added here.
        assertEquals(2, rows("employees"));
        Database.deleteQuery("employees", "1=1");
        server.seed("employees", record("{salutation:'Ms', firstName:'Devi', lastName:'Raj', locationId:'1',"
                + " bloodGroup:'A+', maritalStatus:0, dateOfJoining:'2021-02-01', mobileNumber:'9000000003'}"));
        assertEquals(200, run(sync::getEmployees).what);
        // After the table is emptied, only the newly seeded employee comes back, so this job too
        // asks only for changes.
        assertEquals(1, rows("employees"));
        assertEquals("Devi", Database.getEmployees().get(0).getFirstName());
    }

    @Test
    public void newsArriveDecoded() throws Exception {
        // The second record's content arrives URL-encoded. The job turns both '+' and %20 into
        // spaces before storing it as news 2.
        int[] rows = syncTwice("news", "news", "{title:'Fair'}", "{title:'Camp', content:'Open+to%20all'}",
                new NewsSync(context)::getNewsPosts);
        assertEquals(1, rows[0]);
        assertEquals(1, rows[1]);
        assertEquals("Open to all", Database.getNewsPostData(2).getContent());
    }

    @Test
    public void questionsReceiptsTestimonialsCollegesOnlyAskForChanges() throws Exception {
        // Each of these four jobs ends with one row after the table is emptied. So each sends the
        // first reply's time and fetches only the later record.
        assertEquals(1, syncTwice("questions", "questions", "{question:'Diet?'}", "{question:'Hobby?'}",
                new QuestionSync(context)::getQuestions)[1]);
        assertEquals(1, syncTwice("receipts", "receipts", "{memberId:4, amount:500, status:1}",
                "{memberId:4, amount:900, status:1}", new ReceiptsSync(context)::getReceipts)[1]);
        assertEquals(1, syncTwice("testimonial", "testimonial", "{title:'Thanks'}", "{title:'Grateful'}",
                new TestimonialSync(context)::getTestimonialPosts)[1]);
        assertEquals(1, syncTwice("colleges", "colleges", "{name:'St Marys'}", "{name:'CMS'}",
                new CollegeSync(context)::getColleges)[1]);
    }

    @Test
    public void addonsBroadcastsCategoriesMediaTakeTheWholeList() throws Exception {
        // Each of these ends with two rows: both seeded records are fetched again after the table
        // is emptied.
        assertEquals(2, syncTwice("addons", "addons", "{name:'Horoscope'}", "{name:'Photo shoot'}",
                new AddonsSync(context)::getAddons)[1]);
        assertEquals(2, syncTwice("broadcasts", "broadcasts", "{smsBody:'Meet'}", "{smsBody:'Greet'}",
                new BroadcastsSync(context)::getBroadcasts)[1]);
        assertEquals(2, syncTwice("categories", "category", "{name:'Gold'}", "{name:'Silver'}",
                new CategorySync(context)::getCategories)[1]);
        assertEquals(2, syncTwice("media", "media", "{type:1, url:'a.jpg'}", "{type:1, url:'b.jpg'}",
                new MediaSync(context)::getMedia)[1]);
    }

    @Test
    public void plansKeepTheirPriceAndArchivedFlag() throws Exception {
        // Both plans are fetched. The archived plan 2 then reads back as null, while plan 1 keeps
        // amtUSD 10, checked with a delta of 0.
        assertEquals(2, syncTwice("plans", "subscriptionPlan", "{planName:'Basic', amtUSD:10, isArchived:0}",
                "{planName:'Old', amtUSD:30, isArchived:1}",
                new SubscriptionPlanSync(context)::getSubscriptionPlans)[1]);
        assertEquals(10, Database.getSubscriptionPlanData(1).getAmtUSD(), 0);
        assertNull(Database.getSubscriptionPlanData(2));
    }

    @Test
    public void termsStoriesAndCounts() throws Exception {
        server.seed("preferences", record("{id:2, prefKey:'termsAndCond', prefValue:'Be kind'}"));
        TermsSync terms = new TermsSync(context);
        assertEquals(200, run(terms::getTerms).what);
        // Re-seeding id 2 with a new prefValue is a change the next getTerms call picks up, so the
        // stored terms then read "Be kinder".
        server.seed("preferences", record("{id:2, prefValue:'Be kinder'}"));
        assertEquals(200, run(terms::getTerms).what);
        assertEquals("Be kinder", Database.getTermsAndConditions().get(0).getPrefValue());

        server.seed("story", record("{title:'Wed in May'}"));
        assertEquals(200, run(new SuccessStorySync(context)::getSuccessStories).what);
        // SuccessStorySync records the time of its call as a positive LAST_STORY_GET_CALL.
        assertTrue(prefs.getLong("LAST_STORY_GET_CALL", 0) > 0);
        assertEquals(200, run(new BackgroundProcessThread(context)::getGlobalOptions).what);
        // getGlobalOptions stores the server's story count: 1 after the one seeded story.
        assertEquals(1, prefs.getInt("SUCCESS_STORY_COUNT", 0));
        // A story with no title comes in like any other.
        server.seed("story", record("{groomName:'Anil'}"));
        assertEquals(200, run(new SuccessStorySync(context)::getSuccessStories).what);
    }

    @Test
    public void threadsClosedThreadsAndMessages() throws Exception {
        server.seed("members", record("{id:7, firstName:'Mini', lastName:'Jose'}"));
        server.seed("threads", record("{id:1, users:'0|7', isOpen:1, lastMessage:'Hi'}"));
        server.seed("threads", record("{id:2, users:'0|7', isOpen:0}"));
        server.seed("messages", record("{threadId:1, message:'Hi'}"));
        ThreadsSync sync = new ThreadsSync(context);

        // getThreads stores only the open thread, one row, and keeps member 7's name for chat.
        assertEquals(200, run(h -> sync.getThreads(h, 0)).what);
        assertEquals(1, rows("threads"));
        assertEquals("Mini", Database.getChatUserInfo(7).getfName());
        assertEquals(200, run(h -> sync.getClosedThreads(h, 1)).what);
        // The open thread stays open: only the closed one is listed as closed.
        assertEquals(1, Database.getClosedThreadsList().size());
        assertEquals(2, Database.getClosedThreadsList().get(0).getId());
        // Together the two calls leave both threads, open and closed, in the thread list.
        assertEquals(2, Database.getThreadsList().size());
        assertEquals(200, run(h -> sync.getThreadMessages(1, 20, 0, h)).what);
        assertEquals("Hi", Database.getThreadMessages(1).get(0).getMessage());
        // The sender's details come as an object and are kept with the message.
        server.seed("messages", record("{threadId:1, message:'Hello', creatorInfo:{id:7, firstName:'Mini'}}"));
        assertEquals(200, run(h -> sync.getThreadMessages(1, 20, 0, h)).what);
        // The sender object is stored as text that contains the sender's first name.
        assertTrue(Database.getThreadMessages(1).stream().anyMatch(m -> "Hello".equals(m.getMessage()) && m.getCreatorInfo().contains("Mini")));

        // With the table emptied, a fresh getThreads stores only thread 3, the one seeded after
        // the earlier calls.
        Database.deleteQuery("threads", "1=1");
        server.seed("threads", record("{id:3, users:'0|7', isOpen:1}"));
        assertEquals(200, run(h -> sync.getThreads(h, 0)).what);
        assertEquals(3, Database.getThreadsList().get(0).getId());
        assertEquals(1, rows("threads"));
    }

    /** After logout every job gets its caller's logout code, clears the preferences and says so. */
    @Test
    public void anEndedSessionLogsEachJobOut() throws Exception {
        // Map.ofEntries gives no fixed iteration order, so the jobs may run in any order. Each job
        // is paired with the code it must report: 403 for the three ThreadsSync calls and
        // MediaSync, 401 for the rest.
        Map<Consumer<Handler>, Integer> jobs = Map.ofEntries(
                Map.entry(h -> new MembersSync(context).getMembers(h, 0), 401),
                Map.entry(new MembersSync(context)::getUnverifiedDocuments, 401),
                Map.entry(new EmployeesSync(context)::getEmployees, 401),
                Map.entry(new NewsSync(context)::getNewsPosts, 401),
                Map.entry(new QuestionSync(context)::getQuestions, 401),
                Map.entry(new ReceiptsSync(context)::getReceipts, 401),
                Map.entry(new SubscriptionPlanSync(context)::getSubscriptionPlans, 401),
                Map.entry(new SuccessStorySync(context)::getSuccessStories, 401),
                Map.entry(new TermsSync(context)::getTerms, 401),
                Map.entry(new TestimonialSync(context)::getTestimonialPosts, 401),
                Map.entry(h -> new ThreadsSync(context).getThreads(h, 0), 403),
                Map.entry(h -> new ThreadsSync(context).getClosedThreads(h, 0), 403),
                Map.entry(h -> new ThreadsSync(context).getThreadMessages(1, 20, 0, h), 403),
                Map.entry(new BroadcastsSync(context)::getBroadcasts, 401),
                Map.entry(new AddonsSync(context)::getAddons, 401),
                Map.entry(new CategorySync(context)::getCategories, 401),
                Map.entry(new CollegeSync(context)::getColleges, 401),
                Map.entry(new MediaSync(context)::getMedia, 403),
                Map.entry(new BackgroundProcessThread(context)::getGlobalOptions, 401));
        for (Map.Entry<Consumer<Handler>, Integer> job : jobs.entrySet()) {
            // Each job clears the preferences: sign in again, then the stand-in ends the session.
            session.signIn("9000000001");
            // The session is ended on the server while the token is still stored locally, so the
            // job's own request is the one that meets the ended session.
            session.post("logout", new JSONObject());
            Message message = run(job.getKey());
            assertEquals((int) job.getValue(), message.what);
            assertEquals("logout", message.getData().getString("message"));
            // The job must remove TOKEN. The next iteration's signIn writes it again.
            assertFalse(prefs.contains("TOKEN"));
        }
    }
}
