/*
 * Wraps one shared SQLite handle behind static methods so any part of the app can read or write
 * local tables without holding an instance. The static fields context, sqlhelper and database are
 * shared by every call. initiate stores the Context. Each data method first calls openReadable or
 * openWritable, which lazily create the DatabaseHandler and the SQLiteDatabase, then hands the
 * work to the matching DatabaseHandler method and returns its result unchanged. close tears both
 * objects down, and the next call rebuilds them from the stored Context, so initiate must run
 * before the first call.
 */
package com.jalrerex.jodistaff.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalrerex.jodistaff.model.Addons;
import com.jalrerex.jodistaff.model.Broadcast;
import com.jalrerex.jodistaff.model.Category;
import com.jalrerex.jodistaff.model.ChatUserInfo;
import com.jalrerex.jodistaff.model.College;
import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.model.Media;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.News;
import com.jalrerex.jodistaff.model.NotificationQueue;
import com.jalrerex.jodistaff.model.Options;
import com.jalrerex.jodistaff.model.Questions;
import com.jalrerex.jodistaff.model.Receipts;
import com.jalrerex.jodistaff.model.SubscriptionPlan;
import com.jalrerex.jodistaff.model.TermsAndConditions;
import com.jalrerex.jodistaff.model.Testimonial;
import com.jalrerex.jodistaff.model.ThreadMessage;
import com.jalrerex.jodistaff.model.ThreadModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Database {

    /**
     * Kept across close so later open calls can recreate the helper; it stays null until initiate
     * runs, and any helper built before then gets a null Context.
     */
    private static Context context;
    private static DatabaseHandler sqlhelper;
    /**
     * Current open handle, or null when closed; openReadable reuses whatever is here, even a
     * writable handle, while openWritable replaces it when it is null or read-only.
     */
    private static SQLiteDatabase database;
    private static final String TAG = Database.class.getSimpleName();

    /**
     * Private so the class is only used through its static members.
     */
    private Database() {
        // So that no instance of database is created
    }

    /**
     * Initiate the database.
     *
     * @param cont Context
     */
    public static void initiate(Context cont) {
        // Only the first call builds the helper; later calls keep it but still replace the stored
        // Context, which takes effect once close has nulled the helper.
        if (sqlhelper == null)
            sqlhelper = new DatabaseHandler(cont);

        context = cont;
    }

    /**
     * Open the database for reading operations
     *
     * @throws SQLException
     */
    public static void openReadable() throws SQLException {
        // Failures while building the helper or opening are printed and swallowed, so callers
        // never see the declared SQLException from here and database may stay null.
        try {
            if (sqlhelper == null) sqlhelper = new DatabaseHandler(context);
            // Opens only when no handle exists, so a writable handle left by an earlier write is
            // kept and used for reads.
            if (database == null) database = sqlhelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the database for writing operations
     *
     * @throws SQLException
     */
    public static void openWritable() throws SQLException {
        if (sqlhelper == null) {
            sqlhelper = new DatabaseHandler(context);
        }
        if (database == null || database.isReadOnly()) {
            // Passing true turns foreign-key enforcement on for every write made through the data
            // methods below.
            openWritable(true);
        }
    }

    /**
     * Needs sqlhelper to be non-null, so initiate or an open call must come first; otherwise this
     * throws NullPointerException.
     */
    public static void destroy(Context contextt) {
        sqlhelper.destroy(contextt);
    }

    /**
     * Open the database for write operation
     *
     * @throws SQLException
     */
    public static void openWritable(boolean check) throws SQLException {

        // Always asks the helper for a writable handle and overwrites database, unlike the
        // no-argument overload, which checks first.
        if (sqlhelper == null) sqlhelper = new DatabaseHandler(context);

        database = sqlhelper.getWritableDatabase();
        // SQLite foreign-key enforcement is a per-connection setting, so it is set on each newly
        // obtained handle; false switches it off.
        if (check) database.execSQL("PRAGMA foreign_keys = ON;");
        else database.execSQL("PRAGMA foreign_keys = OFF;");
    }


    /**
     * Close the database after any operation
     */
    public static void close() {

        // The database is closed before the helper and both references are nulled, so the next
        // open call creates a fresh DatabaseHandler from the stored context.
        if (database != null) {
            database.close();
            database = null;
        }

        if (sqlhelper != null) {
            sqlhelper.close();
            sqlhelper = null;
        }

    }

    /**
     * Each add, update and delete wrapper opens writable first, which also enables foreign keys on
     * a new handle, then delegates to the helper with the same arguments.
     */
    public static void addQuestions(List<Questions> questionsList) {
        openWritable();
        sqlhelper.addQuestions(questionsList);
    }

    public static void addTermsAndConditions(List<TermsAndConditions> termsAndConditionsList) {
        openWritable();
        sqlhelper.addTermsAndConditions(termsAndConditionsList);
    }

    public static void addEmployees(List<Employee> employees) {
        openWritable();
        sqlhelper.addEmployees(employees);
    }


    /**
     * Read wrappers make sure a readable handle exists first; the helper's result, including any
     * null or empty list, is returned as is.
     */
    public static List<Employee> getFilterEmployees(String no) {
        openReadable();
        return sqlhelper.getFilterEmployees(no);
    }

    public static List<Employee> getEmployees() {
        openReadable();
        return sqlhelper.getEmployees("");
    }

    public static List<Employee> getEmployeesPastor() {
        openReadable();
        return sqlhelper.getEmployeesPastor("");
    }

    public static void updateEmployees(List<Employee> employees) {
        openWritable();
        sqlhelper.updateEmployees(employees);
    }

    /**
     * Single-row add and update wrappers return the helper's long result unchanged.
     */
    public static long addEmployee(Employee employee) {
        openWritable();
        return sqlhelper.addEmployee(employee);
    }

    public static List<Questions> getQuestions() {
        openReadable();
        return sqlhelper.getQuestions("");
    }

    public static List<TermsAndConditions> getTermsAndConditions() {
        openReadable();
        return sqlhelper.getTermsAndConditions("");
    }

    /**
     * Returns the helper's int result directly; table, values and whereClause are passed on
     * unchanged.
     */
    public static int exeUpdateQuery(String table,
                                     ContentValues values, String whereClause) {
        openWritable();
        return sqlhelper.exeUpdateQuery(table, values, whereClause);
    }

    public static long updateEmployee(Employee employee) {
        openWritable();
        return sqlhelper.updateEmployee(employee);
    }

    public static Employee getEmployeeData(int id) {
        openReadable();
        return sqlhelper.getEmployeeData(id);
    }

    public static Questions getQuestionData(int id) {
        openReadable();
        return sqlhelper.getQuestionData(id);
    }

    /**
     * The validation result comes from the helper as an int; this method only makes sure a handle
     * exists first.
     */
    public static int validateEmployee(String mobileNo, String countryCode, int id) {
        openReadable();
        return sqlhelper.validateEmployee(mobileNo, countryCode, id);
    }

    public static Employee getEmpByLiveId(int id) {
        openReadable();
        return sqlhelper.getEmpByLiveId(id);
    }

    public static Employee getLocalEmpId(int id) {
        openReadable();
        return sqlhelper.getLocalEmpId(id);
    }

    /**
     * Table and column names go to the helper as given; the count is whatever int the helper
     * returns.
     */
    public static int getCount(String table, String column) {
        openReadable();
        return sqlhelper.getCount(table, column);
    }

    public static void addMembers(List<Members> members) {
        openWritable();
        sqlhelper.addMembers(members);
    }

    public static long addMember(Members members) {
        openWritable();
        return sqlhelper.addMember(members);
    }

    /**
     * This getter and the three after it pass an empty string as the helper's first argument
     * together with the caller's id.
     */
    public static List<Members> getMembers(int id) {
        openReadable();
        return sqlhelper.getMembers("", id);
    }

    public static List<Members> getVerifiedMembers(int id) {
        openReadable();
        return sqlhelper.getVerifiedMembers("", id);
    }

    public static List<Members> getSortedMembers(int id) {
        openReadable();
        return sqlhelper.getSortedMembers("", id);
    }

    public static List<Members> getVerifiedFilteredMembers(int id, String Text) {
        openReadable();
        return sqlhelper.getVerifiedFilteredMembers("", id, Text);
    }

    public static Members getMembersData(int id) {
        openReadable();
        return sqlhelper.getMembersData(id);
    }

    public static void updateMembers(List<Members> members) {
        openWritable();
        sqlhelper.updateMembers(members);
    }

    public static long updateMember(Members members) {
        openWritable();
        return sqlhelper.updateMember(members);
    }

    /**
     * Passes the caller's text with a fixed second argument of 0 in place of an id.
     */
    public static List<Members> getFilteredMembers(String no) {
        openReadable();
        return sqlhelper.getFilteredMembers(no, 0);
    }

    public static Members getLocalMemId(int id) {
        openReadable();
        return sqlhelper.getLocalMemId(id);
    }

    public static int validateMember(String mobileNo, String countryCode, int id) {
        openReadable();
        return sqlhelper.validateMember(mobileNo, countryCode, id);
    }

    public static void addNewsPosts(List<News> newsPosts) {
        openWritable();
        sqlhelper.addNewsPosts(newsPosts);
    }

    public static News getNewsPostData(int id) {
        openReadable();
        return sqlhelper.getNewsPostData(id);
    }

    public static List<News> getNewsPosts() {
        openReadable();
        return sqlhelper.getNewsPosts();
    }

    public static void addTestimonialPosts(List<Testimonial> testimonialPosts) {
        openWritable();
        sqlhelper.addTestimonialPosts(testimonialPosts);
    }

    public static List<Testimonial> getTestimonialPosts() {
        openReadable();
        return sqlhelper.getTestimonialPosts();
    }

    public static Testimonial getTestimonialPostData(int id) {
        openReadable();
        return sqlhelper.getTestimonialPostData(id);
    }

    public static void addSubscriptionPlans(List<SubscriptionPlan> subscription) {
        openWritable();
        sqlhelper.addSubscriptionPlans(subscription);
    }

    public static List<SubscriptionPlan> getSubscriptionPlans() {
        openReadable();
        return sqlhelper.getSubscriptionPlans("");
    }

    public static SubscriptionPlan getSubscriptionPlanData(int id) {
        openReadable();
        return sqlhelper.getSubscriptionPlanData(id);
    }

    /**
     * The condition string is handed to the helper as given, after opening writable with foreign
     * keys on.
     */
    public static void deleteQuery(String table, String condition) {
        openWritable();
        sqlhelper.deleteQuery(table, condition);
    }

    /**
     * Only the last of the varargs ids is used: getSyncMembers(3, 7) leaves bran at 7 and queries
     * with the string 7, while no ids, or a last id of 0, leave bran at 0 and query with an empty
     * string.
     */
    public static List<Members> getSyncMembers(int... ids) {
        openReadable();
        int bran = 0;
        for (int id : ids) {
            bran = id;
        }
        if (bran == 0) {

            return sqlhelper.getSyncMembers("");

        } else {

            return sqlhelper.getSyncMembers(bran + "");

        }
    }

    public static College getCollegeData(int id) {
        openReadable();
        return sqlhelper.getCollegeData(id);
    }

    public static void addColleges(List<College> college) {
        openWritable();
        sqlhelper.addColleges(college);
    }

    public static List<College> getColleges() {
        openReadable();
        return sqlhelper.getColleges("");
    }

    public static Options getOptionsData(int id) {
        openReadable();
        return sqlhelper.getOptionsData(id);
    }

    public static void addOptions(List<Options> options) {
        openWritable();
        sqlhelper.addOptions(options);
    }

    public static void addMedia(List<Media> media) {
        openWritable();
        sqlhelper.addMedia(media);
    }

    public static List<Media> getMedia() {
        openReadable();
        return sqlhelper.getMedia("");
    }

    public static Media getMediaData(int id) {
        openReadable();
        return sqlhelper.getMediaData(id);
    }

    public static ThreadMessage getQueuedMessage(int category_id, int empLiveId) {
        openReadable();
        return sqlhelper.getQueuedMessage(category_id, empLiveId);
    }

    /**
     * The whole list goes to the helper in one call after a single openWritable.
     */
    public static void updateThreadMessages(List<ThreadMessage> messages) {
        openWritable();
        sqlhelper.updateThreadMessages(messages);
    }

    public static ThreadModel getThreadInfo(int tid) {
        openReadable();
        return sqlhelper.getThreadInfo(tid);
    }

    public static long addThreadMessage(ThreadMessage tMessage) {
        openWritable();
        return sqlhelper.addThreadMessage(tMessage);
    }

    public static List<ThreadMessage> getThreadMessages(int thread_id) {
        openReadable();
        return sqlhelper.getThreadMessages(thread_id);
    }

    public static void addThreadsList(List<ThreadModel> threads) {
        openWritable();
        sqlhelper.addThreadsList(threads);
    }

    public static int getLocalMessageId(int message_id) {
        openReadable();
        return sqlhelper.getLocalMessageId(message_id);
    }

    public static void addThreadMessages(List<ThreadMessage> messages) {
        openWritable();
        sqlhelper.addThreadMessages(messages);
    }

    public static List<ThreadModel> getClosedThreadsList() {
        openReadable();
        return sqlhelper.getClosedThreadsList();
    }

    public static List<ThreadModel> getThreadsList() {
        openReadable();
        return sqlhelper.getThreadsList();
    }


    public static void addReceipts(List<Receipts> receiptsList) {
        openWritable();
        sqlhelper.addReceipts(receiptsList);
    }

    public static List<Receipts> getReceipts(int statusType) {
        openReadable();
        return sqlhelper.getReceipts(statusType);
    }

    public static void addCategory(List<Category> categoryList) {
        openWritable();
        sqlhelper.addCategory(categoryList);
    }

    public static List<Category> getCategory() {
        openReadable();
        return sqlhelper.getCategory("");
    }

    public static Category getCategoryData(int id) {
        openReadable();
        return sqlhelper.getCategoryData(id);
    }

    public static List<SubscriptionPlan> getPlansByCategoryId(int cat_id) {
        openReadable();
        return sqlhelper.getPlansByCategoryId(cat_id);
    }

    public static void addAddons(List<Addons> addonsList) {
        openWritable();
        sqlhelper.addAddons(addonsList);
    }

    public static List<Addons> getAddons() {
        openReadable();
        return sqlhelper.getAddons("");
    }

    public static Addons getAddonsData(int addId) {
        openReadable();
        return sqlhelper.getAddonsData(addId);
    }

    public static void addChatUserInfo(List<ChatUserInfo> chatUserInfoList) {
        openWritable();
        sqlhelper.addChatUserInfo(chatUserInfoList);
    }

    public static List<ChatUserInfo> getChatUserInfoList() {
        openReadable();
        return sqlhelper.getChatUserInfoList();
    }

    public static ChatUserInfo getChatUserInfo(int userId) {
        openReadable();
        return sqlhelper.getChatUserInfo(userId);
    }

    public static void addBroadcasts(List<Broadcast> broadcasts) {
        openWritable();
        sqlhelper.addBroadcasts(broadcasts);
    }

    /**
     * Opens the writable handle even though it only fetches, so foreign keys are enabled and a
     * read-only handle is replaced.
     */
    public static ArrayList<Broadcast> getBroadcasts() {
        openWritable();
        return sqlhelper.getBroadcasts();
    }

    // based on notification tid
    public static List<NotificationQueue> getNotificationsbytid(int tid) {
        // Calls no open method, so sqlhelper must already be non-null, as after initiate or an
        // earlier open; right after close this throws NullPointerException.
        return sqlhelper.getNotificationsbytid(tid);
    }

    public static long addnotificationQueue(NotificationQueue notificationQueue) {
        openWritable();
        return sqlhelper.addnotificationQueue(notificationQueue);
    }

    public static int deleteThread(int tid) {
        openWritable();
        return sqlhelper.deleteThread(tid);
    }

    public static List<Integer> getDistinctThreadIds() {
        openReadable();
        return sqlhelper.getDistinctThreadIds();
    }

    public static Long addBroadcast(Broadcast broadcast) {
        openWritable();
        return sqlhelper.addBroadcast(broadcast);
    }

    public static Broadcast getBroadcastData(int dataId) {
        openReadable();
        return sqlhelper.getBroadcastData(dataId);
    }

    public static List<Integer> getPlanIds() {
        openReadable();
        return sqlhelper.getPlanIds();
    }

    /**
     * The list of plan ids is handed to the helper as a whole; openWritable runs once for the
     * batch.
     */
    public static void deletePlans(List<Integer> plans) {
        openWritable();
        sqlhelper.deletePlans(plans);
    }

    public static void addUnverifiedDoc(Map<Integer, Integer> memberids) {
        openReadable();
        // The map of member ids is passed to the helper as is, after openReadable.
        sqlhelper.addUnverifiedDoc(memberids);
    }
}
