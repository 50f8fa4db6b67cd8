/*
 * Keeps a local SQLite database file, jodi.db, for the app and gives the rest of the code one
 * entry point for reading and writing its tables. onCreate builds the tables from CREATE TABLE IF
 * NOT EXISTS strings held in instance fields. onUpgrade adds columns listed in a map that the
 * constructors fill. Most public methods first call checkTableExists, which creates a missing
 * table through createTable. They then either run their own SQL or pass the open SQLiteDatabase to
 * a per-table DB* helper class. SELECT column lists are mapped to model setters by cursor index,
 * so each list must stay in step with the getInt/getString calls that read it.
 */
package com.jalrerex.jodistaff.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.jalrerex.jodistaff.DBHandlers.DBAddons;
import com.jalrerex.jodistaff.DBHandlers.DBCategory;
import com.jalrerex.jodistaff.DBHandlers.DBCollege;
import com.jalrerex.jodistaff.DBHandlers.DBEmployee;
import com.jalrerex.jodistaff.DBHandlers.DBMedia;
import com.jalrerex.jodistaff.DBHandlers.DBNews;
import com.jalrerex.jodistaff.DBHandlers.DBOptions;
import com.jalrerex.jodistaff.DBHandlers.DBQuestion;
import com.jalrerex.jodistaff.DBHandlers.DBReceipts;
import com.jalrerex.jodistaff.DBHandlers.DBSubscriptionPlan;
import com.jalrerex.jodistaff.DBHandlers.DBTermsAndConditions;
import com.jalrerex.jodistaff.DBHandlers.DBTestimonial;
import com.jalrerex.jodistaff.DBHandlers.DBThreads;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Log tag shared by most log calls in this class; some methods log under other tags.
     */
    private static final String TAG = "DatabaseHandler";
    /**
     * Schema version passed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on
     * the next open of an existing file, which is the only path that applies dbVersionUpdates.
     */
    private static final int    VERSION  = 55;
    /**
     * Database file name used by the one-argument constructor; the other constructors take their
     * own name and shadow this field.
     */
    private static final String name     = "jodi.db";

    /**
     * Maps a table name to column definitions such as "city TEXT". onUpgrade appends each
     * definition after ADD COLUMN and then removes the entry, so one helper instance applies each
     * entry at most once.
     */
    private Map<String, String[]> dbVersionUpdates = new HashMap<>();
    /**
     * Maps a table name to column names for onUpgrade to drop; setDbVersionDeletes adds no
     * entries.
     */
    private Map<String, String[]> dbVersionDeletes = new HashMap<>();

    /**
     * Fills both upgrade maps before returning. The framework calls onUpgrade lazily on the first
     * getWritableDatabase or getReadableDatabase call, so the maps must already be filled when
     * that happens.
     */
    public DatabaseHandler(Context context) {
        super(context, name, null, VERSION);
        setDbVersionUpdates();
        setDbVersionDeletes();
    }

    /**
     * Same as the default constructor but with a caller-chosen file name, cursor factory and
     * version; the upgrade maps are filled the same way.
     */
    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        setDbVersionUpdates();
        setDbVersionDeletes();
    }

    /**
     * Adds a DatabaseErrorHandler, which the framework uses when it finds the file corrupt;
     * otherwise the same as the other constructors.
     */
    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        setDbVersionUpdates();
        setDbVersionDeletes();
    }

    /**
     * Used only to serialise ContentValues for the log in exeUpdateQuery.
     */
    Gson    gson                   = new Gson();

    /**
     * Each string is appended verbatim after "ALTER TABLE <table> ADD COLUMN", so it must hold a
     * column name followed by an optional type. Many of these columns also appear in the CREATE
     * strings, so on a file created at the current version the ALTER fails with a duplicate column
     * error, which onUpgrade catches per column.
     */
    public void setDbVersionUpdates() {
        // For example "members" with "lastName TEXT" produces "ALTER TABLE members ADD COLUMN
        // lastName TEXT".
        dbVersionUpdates.put("members",new String[]{"countryCodeMobile TEXT","salutation TEXT","middleName TEXT","lastName TEXT","featuredExpDate TEXT","isEmailVerified INTEGER","unverifiedDocuments INTEGER","createdAt TEXT","updatedAt TEXT","archivedAt TEXT","updatedAtTimeStamp LONG","addedSuccessStroy INTEGER"});
        dbVersionUpdates.put("colleges",new String[]{"city TEXT","locationId TEXT"});
        dbVersionUpdates.put("category",new String[]{"plans TEXT","createdBy INTEGER"});
        dbVersionUpdates.put("subscriptionPlan",new String[]{"categoryId INTEGER","amtSGST TEXT","amtCGST TEXT","audioInMinutes INTEGER","videoInMinutes INTEGER"});
        dbVersionUpdates.put("addons",new String[]{"orderId INTEGER","CGSTINR TEXT","SGSTINR TEXT"});
        dbVersionUpdates.put("messages",new String[]{"likeType INTEGER", "likeUrl TEXT", "likeQuestion TEXT", "likeAnswer TEXT", "ip INTEGER"});

        dbVersionUpdates.put("broadcasts",new String[]{"sendTo INTEGER","sendStoryTo INTEGER"});


        dbVersionUpdates.put("notification",new String[]{"memberId INTEGER","memberName TEXT","memberProfile TEXT","isOpen INTEGER"});

        dbVersionUpdates.put("employees",new String[]{"isAdmin INTEGER","isSuperAdmin INTEGER","accessValidTill TEXT"});

        // SQLite type names are not case-sensitive, so "Text" gets the same TEXT affinity as
        // "TEXT".
        dbVersionUpdates.put("receipts",new String[]{"isIos INTEGER","memberName TEXT","memberPhnNumber Text"});



    }

    /**
     * Adds no entries, so dbVersionDeletes stays empty and onUpgrade skips its drop branch. Any
     * entry added here must hold bare column names, because onUpgrade trims each one and puts it
     * directly after DROP COLUMN.
     */
    public void setDbVersionDeletes() {
    }

    /**
     * The framework runs this only when the database file has no schema yet. It creates the 18
     * tables in order inside a single try, so an exception on one statement skips every later
     * table. Those tables are then created on first use through checkTableExists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(CREATE_EMPLOYEE_TABLE);
            db.execSQL(CREATE_MEMBERS_TABLE);
            db.execSQL(CREATE_QUESTIONS_TABLE);
            db.execSQL(CREATE_TERMS_AND_CONDITIONS_TABLE);
            db.execSQL(CREATE_NEWS_TABLE);
            db.execSQL(CREATE_TESTIMONIAL_TABLE);
            db.execSQL(CREATE_SUBSCRIPTION_PLAN_TABLE);
            db.execSQL(CREATE_COLLEGES_TABLE);
            db.execSQL(CREATE_OPTIONS_TABLE);
            db.execSQL(CREATE_MEDIA_TABLE);
            db.execSQL(CREATE_THREADS_TABLE);
            db.execSQL(CREATE_MESSAGES_TABLE);
            db.execSQL(CREATE_CATEGORY_TABLE);
            db.execSQL(CREATE_ADDONS_TABLE);
            db.execSQL(CREATE_RECEIPTS_TABLE);
            db.execSQL(CREATE_CHATUSERINFO_TABLE);
            db.execSQL(CREATE_BROADCASTS_TABLE);
            db.execSQL(NOTIFICATIONQUEUE);
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * Empties and then drops every table listed in sqlite_master, leaving an empty schema. The
     * stored version number is unchanged, so onCreate does not run again. Each table comes back
     * only when a later method calls checkTableExists or createTable for it.
     */
    public void destroy(Context context) {
        SQLiteDatabase database = getWritableDatabase();

        // Reads table names from the schema, not from the CREATE strings, so tables made outside
        // this class are dropped as well.
        Cursor tableNames = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        Log.d(TAG, tableNames.getCount() + " Total Tables");

        try {
            // Checking getCount first guards the do-while, which would otherwise read from a
            // cursor with no rows.
            if ( tableNames.getCount() > 0 ) {
                tableNames.moveToFirst();
                do {
                    Log.d(TAG, "TABLE NAME => " + tableNames.getString(0));
                    // matches is a whole-string regex test, so only the exact name sqlite_sequence
                    // is skipped. SQLite keeps that table for the AUTOINCREMENT columns in
                    // messages and notification, and it cannot be dropped directly.
                    if ( tableNames.getString(0).matches("sqlite_sequence")) {
                        continue;
                    }
                    try {
                        // DELETE and DROP are in separate try blocks, so a failed DELETE still
                        // lets the DROP run, and one failing table does not stop the loop.
                        database.execSQL("DELETE FROM " + tableNames.getString(0));
                        Log.d(TAG, "TABLE EMPTIED => " + tableNames.getString(0));
                    } catch(Exception e) {
                        Log.d(TAG, "TABLE EMPTIED FAILED => " + tableNames.getString(0));
                        e.printStackTrace();
                    }
                    try {
                        // The name is wrapped in single quotes, which SQLite accepts as an
                        // identifier in this position, so mixed-case names such as chatUserInfo
                        // drop as written.
                        database.execSQL("DROP TABLE IF EXISTS '" + tableNames.getString(0) + "'");
                        Log.d(TAG, "TABLE DROPPED => " + tableNames.getString(0));
                    } catch(Exception e) {
                        Log.d(TAG, "TABLE DROPPED FAILED => " + tableNames.getString(0));
                        e.printStackTrace();
                    }
                } while ( tableNames.moveToNext() );
            }
            // The cursor is closed on the normal path here and again in the catch, so an exception
            // part way through the loop still closes it.
            tableNames.close();
        } catch ( Exception e ) {
            e.printStackTrace();
            try {
                tableNames.close();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            // SQLiteDatabase.endTransaction throws IllegalStateException when the calling thread
            // has no open transaction. The catch absorbs that, so this call only acts when a
            // transaction was left open on this connection.
            database.endTransaction();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the drop map first and then the add map, ignoring oldVersion beyond logging it.
     * Every listed column is attempted on every upgrade. For example, going from 54 to 55 tries
     * all twelve members columns, and those that already exist fail quietly.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG,"******* ******* ***** upgrading database");
        Log.d(TAG,oldVersion+" ===> "+newVersion);

        // The framework calls onUpgrade only when the stored version differs from the requested
        // one, so this test normally passes.
        if(newVersion != oldVersion){
            try {
                if (dbVersionDeletes.size() > 0) {

                    Iterator dbVersionDeletesIterator = dbVersionDeletes.entrySet().iterator();
                    while (dbVersionDeletesIterator.hasNext()) {
                        Map.Entry alterTableStuff = (Map.Entry) dbVersionDeletesIterator.next();
                        String table = (String) alterTableStuff.getKey();
                        String[] columns = (String[]) alterTableStuff.getValue();
                        // Each ALTER runs in its own try, so one missing table or column does not
                        // stop the remaining statements for that table.
                        for ( int i = 0; i < columns.length; i++) {
                            try {
                                // The column name is trimmed and used alone, so a value with a
                                // type such as "x TEXT" would not form a valid DROP COLUMN.
                                String SQLString = "ALTER TABLE "+table+" DROP COLUMN "+columns[i].trim();
                                db.execSQL(SQLString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Removing the entry through the iterator is the only safe way to shrink
                        // the map during iteration; a direct map.remove here would throw
                        // ConcurrentModificationException.
                        dbVersionDeletesIterator.remove();
                    }
                }
                if (dbVersionUpdates.size() > 0) {
                    Iterator dbVersionUpdatesIterator = dbVersionUpdates.entrySet().iterator();
                    while ( dbVersionUpdatesIterator.hasNext() ) {
                        Map.Entry alterTableStuff = (Map.Entry)dbVersionUpdatesIterator.next();
                        String table = (String) alterTableStuff.getKey();
                        String[] columns = (String[]) alterTableStuff.getValue();
                        // Loops over each definition for the table, for example the two strings
                        // "city TEXT" and "locationId TEXT" for colleges.
                        for ( int i = 0; i < columns.length; i++) {
                            try {
                                // SQLite can add only one column per ALTER TABLE statement, which
                                // is why there is one statement per array element.
                                String SQLString = "ALTER TABLE "+ table + " ADD COLUMN " + columns[i];
                                db.execSQL(SQLString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // After this the map is empty, so calling onUpgrade again on the same
                        // instance does nothing.
                        dbVersionUpdatesIterator.remove();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the exact name in sqlite_master. When the table is missing it calls createTable and
     * still returns false, so callers that also call createTable on false run CREATE TABLE IF NOT
     * EXISTS a second time, which has no effect. A name with no case in createTable, such as
     * "kids", is never created and keeps returning false.
     */
    public boolean checkTableExists(String tableName) {
        SQLiteDatabase database = getWritableDatabase();
        boolean tableExists = false;
        // The name is placed inside a quoted string literal; the equality test is case-sensitive,
        // matching the case-sensitive switch in createTable.
        Cursor tableNames = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='"+tableName+"'", null);
        try {
            // Any row means the table exists; the query can return at most one row per name.
            if (tableNames.getCount() > 0) {
                tableExists = true;
            } else {
                // Runs while the cursor is still open; createTable takes its own handle from the
                // same helper, which returns the same connection.
                createTable(tableName);
            }
        } catch (Exception e) {
            try {
                tableNames.close();
            } catch (Exception ex) {
            }
            try {
                database.endTransaction();
            } catch (Exception ex) {
            }
            return false;
        }
        try {
            tableNames.close();
        } catch (Exception ex) {
        }
        // With no open transaction this throws IllegalStateException, which the empty catch
        // absorbs.
        try {
            database.endTransaction();
        } catch(Exception ex) {
        }
        // A second attempt made only when the table was missing; it behaves like the call above.
        if (!tableExists) {
            try {
                database.endTransaction();
            } catch(Exception ex) {
            }
        }
        return tableExists;
    }

    /**
     * Runs the matching CREATE TABLE IF NOT EXISTS string for an exact, case-sensitive table name.
     * Unknown names match no case and do nothing. Exceptions are printed and swallowed, so callers
     * get no signal that creation failed.
     */
    private void createTable(String tableName) {
        try {
            Log.d(TAG+"VIDEO", tableName);
            SQLiteDatabase db = this.getWritableDatabase();
            switch ( tableName ) {

                case "employees":
                    db.execSQL(CREATE_EMPLOYEE_TABLE);
                break;

                case "members":
                    db.execSQL(CREATE_MEMBERS_TABLE);
                    break;
                case "questions":
                    db.execSQL(CREATE_QUESTIONS_TABLE);
                    break;

                case "termsAndConditions":
                    db.execSQL(CREATE_TERMS_AND_CONDITIONS_TABLE);
                    break;

                case "news":
                    db.execSQL(CREATE_NEWS_TABLE);
                    break;
                case "testimonial":
                    db.execSQL(CREATE_TESTIMONIAL_TABLE);
                    break;
                case "subscriptionPlan":
                    db.execSQL(CREATE_SUBSCRIPTION_PLAN_TABLE);
                    break;
                case "colleges":
                    db.execSQL(CREATE_COLLEGES_TABLE);
                    break;
                case "options":
                    db.execSQL(CREATE_OPTIONS_TABLE);
                    break;
                case "media":
                    db.execSQL(CREATE_MEDIA_TABLE);
                    break;
                case "threads":
                    db.execSQL(CREATE_THREADS_TABLE);
                    break;
                case "messages":
                    db.execSQL(CREATE_MESSAGES_TABLE);
                    break;
                case "category":
                    db.execSQL(CREATE_CATEGORY_TABLE);
                    break;
                case "addons":
                    db.execSQL(CREATE_ADDONS_TABLE);
                    break;
                case "receipts":
                    db.execSQL(CREATE_RECEIPTS_TABLE);
                    break;

                case "chatUserInfo":
                    db.execSQL(CREATE_CHATUSERINFO_TABLE);
                    break;
                case "broadcasts":
                    db.execSQL(CREATE_BROADCASTS_TABLE);
                    break;
                    // The table is named notification but its statement lives in the
                    // NOTIFICATIONQUEUE field.
                    case "notification":
                    db.execSQL(NOTIFICATIONQUEUE);
                    break;



            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike most methods here it does not call checkTableExists first; it returns whatever
     * DBEmployee.updateEmployee returns.
     */
    public long updateEmployee(Employee employee){
        SQLiteDatabase db = getWritableDatabase();
        return DBEmployee.updateEmployee(db, employee);
    }



    /**
     * Updates rows of tableName that match the raw where text and returns the number of affected
     * rows, or -1 if update throws. The where text is used without bind arguments, so callers
     * build it in full, for example "id=12". A null tableName throws NullPointerException at the
     * equals test.
     */
    public int exeUpdateQuery(String tableName, ContentValues vals, String where){
        // Extra logging, including the values as JSON through gson, only for updates to the kids
        // table.
        if(tableName.equals("kids")){
            Log.d(TAG+":KIDS", "************ UPDATE");
            Log.d(TAG+":KIDS", gson.toJson(vals));
            Log.d(TAG+":KIDS PP", where);
        }
        int res = -1;
        // The boolean result is ignored; the call only matters for its side effect of creating a
        // missing known table.
        checkTableExists(tableName);
        SQLiteDatabase db = getWritableDatabase();

        try {
            res =  db.update(tableName, vals, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Absorbs the IllegalStateException thrown when no transaction is open; the update
            // itself does not open one.
            db.endTransaction();
        }catch (Exception ex){

        }
        return res;
    }


    /**
     * Ensures the employees table exists, then returns the row id reported by
     * DBEmployee.addEmployee.
     */
    public long addEmployee(Employee employee){
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        SQLiteDatabase db = getWritableDatabase();
        Long empInsertId = DBEmployee.addEmployee(db, employee);
        Log.d(TAG,"INSERTED EMP ID -> "+empInsertId);
        return empInsertId;
    }

    /**
     * Schema for employees. id is INTEGER PRIMARY KEY, which makes it the rowid, so inserting an
     * existing id either fails or, with INSERT OR REPLACE, replaces the whole row. The CREATE
     * strings are instance fields with no modifiers, and onCreate and createTable both read them.
     */
    String CREATE_EMPLOYEE_TABLE = "CREATE TABLE IF NOT EXISTS employees ( " +
            "id INTEGER PRIMARY KEY, " +
            "salutation TEXT, " +
            "firstName TEXT, " +
            "middleName TEXT, " +
            "lastName TEXT, " +
            "gender TEXT, " +
            "bloodGroup TEXT, " +
            "picture TEXT, " +
            "localImageUrl TEXT, " +
            "dateOfJoining TEXT, " +
            "mobileNumber TEXT, " +
            "countryCode TEXT, " +
            "landlineNumber TEXT, " +
            "landlineCountryCode TEXT, " +
            "emailId TEXT, " +
            "maritalStatus INTEGER, " +
            "dateOfBirth TEXT, " +
            "designation TEXT, " +
            "anniversaryDate TEXT, " +
            "address TEXT, " +
            "label TEXT, " +
            "locationId TEXT, " +
            "location TEXT, " +
            "locationInfo TEXT, " +
            "dateOfResignation TEXT, " +
            "panNo TEXT, " +
            "remark TEXT, " +
            "aadharNo TEXT, " +
            "bankName TEXT, " +
            "bankAccountNumber TEXT, " +
            "micrCode TEXT, " +
            "branchName TEXT, " +
            "ifscCode TEXT, " +
            "userType INTEGER, " +
            "permissions TEXT, " +
            "createdBy INTEGER, " +
            "createdAt TEXT, " +
            "updatedBy INTEGER, " +
            "updatedAt TEXT, " +
            "archived INTEGER, " +
            "archivedAt TEXT, " +
            "archivedBy INTEGER, " +
            "sync INTEGER, " +
            "failed INTEGER, " +
            "failureMessage TEXT," +
            "isPastor INTEGER," +
            "isAdmin INTEGER," +
            "isSuperAdmin INTEGER," +
            "accessValidTill TEXT" +
            ")";

    /**
     * Schema for members, keyed by id as the rowid. updatedAtTimeStamp is declared LONG, a name
     * that contains none of SQLite's affinity keywords, so it gets NUMERIC affinity and
     * whole-number values are stored as integers. getSortedMembers orders by that column.
     */
    String CREATE_MEMBERS_TABLE = "CREATE TABLE IF NOT EXISTS members ( " +
            "id INTEGER PRIMARY KEY, " +
            "mobileNumber TEXT, " +
            "countryCodeMobile TEXT, " +
            "firstName TEXT, " +
            "middleName TEXT, " +
            "lastName TEXT, " +
            "gender INTEGER, " +
            "localImageUrl TEXT, " +
            "picture TEXT, " +
            "archived INTEGER, " +
            "sync INTEGER, " +
            "failed INTEGER, " +
            "failureMessage TEXT, " +
            "isUnverified INTEGER, " +
            "isBasicInfoVerified INTEGER, " +
            "isPastorVerified INTEGER, " +
            "isPhotosVerified INTEGER, " +
            "isEmailVerified INTEGER, " +
            "addedSuccessStroy INTEGER, " +
            "unverifiedDocuments INTEGER, " +
            "createdAt TEXT, " +
            "updatedAt TEXT, " +
            "archivedAt TEXT, " +
            "updatedAtTimeStamp LONG" +

            ")";
    /**
     * Schema for questions; isRequired and isArchived are integer flags read through DBQuestion.
     */
    String CREATE_QUESTIONS_TABLE = "CREATE TABLE IF NOT EXISTS questions (" +
            "id INTEGER PRIMARY KEY," +
            "question TEXT," +
            "isRequired INTEGER," +
            "createdBy INTEGER," +
            "updatedBy INTEGER," +
            "createdOn TEXT," +
            "updatedOn TEXT," +
            "isArchived INTEGER)";

    /**
     * Schema for termsAndConditions, which stores key/value pairs in prefKey and prefValue with
     * audit columns.
     */
    String CREATE_TERMS_AND_CONDITIONS_TABLE = "CREATE TABLE IF NOT EXISTS termsAndConditions (" +
            "id INTEGER PRIMARY KEY," +
            "prefKey TEXT," +
            "prefValue TEXT," +
            "createdBy INTEGER," +
            "updatedBy INTEGER," +
            "createdOn TEXT," +
            "updatedOn TEXT," +
            "archivedOn TEXT," +
            "isArchived INTEGER)";


    /**
     * Schema for news: media fields, counters and twenty numbered columns from embed01 to embed20.
     * testimonial uses the same column layout.
     */
    String CREATE_NEWS_TABLE = "CREATE TABLE IF NOT EXISTS news ( " +
            "id INTEGER PRIMARY KEY, " +
            "title TEXT, " +
            "photo TEXT, " +
            "video TEXT, " +
            "youtubeUrl TEXT, " +
            "youtubeId TEXT, " +
            "youtubeThumbnail TEXT, " +
            "content TEXT, " +
            "tags TEXT, " +
            "comments INTEGER, "+
            "likes INTEGER, " +
            "mediaType INTEGER, " +
            "createdBy INTEGER, " +
            "createdOn TEXT, " +
            "updatedBy INTEGER, " +
            "updatedOn TEXT, " +
            "archivedBy INTEGER, " +
            "archivedOn TEXT, " +
            "isArchived INTEGER, " +
            " isPublished INTEGER, " +
            "embed01 TEXT, " +
            "embed02 TEXT, " +
            "embed03 TEXT, " +
            "embed04 TEXT, " +
            "embed05 TEXT, " +
            "embed06 TEXT, " +
            "embed07 TEXT, " +
            "embed08 TEXT, " +
            "embed09 TEXT, " +
            "embed10 TEXT, " +
            "embed11 TEXT, " +
            "embed12 TEXT, " +
            "embed13 TEXT, " +
            "embed14 TEXT, " +
            "embed15 TEXT, " +
            "embed16 TEXT, " +
            "embed17 TEXT, " +
            "embed18 TEXT, " +
            "embed19 TEXT, " +
            "embed20 TEXT" +
            ")" ;

    /**
     * Schema for testimonial, column for column the same as news, so DBTestimonial and DBNews read
     * the same layout from different tables.
     */
    String CREATE_TESTIMONIAL_TABLE = "CREATE TABLE IF NOT EXISTS testimonial ( " +
            "id INTEGER PRIMARY KEY, " +
            "title TEXT, " +
            "photo TEXT, " +
            "video TEXT, " +
            "youtubeUrl TEXT, " +
            "youtubeId TEXT, " +
            "youtubeThumbnail TEXT, " +
            "content TEXT, " +
            "tags TEXT, " +
            "comments INTEGER, "+
            "likes INTEGER, " +
            "mediaType INTEGER, " +
            "createdBy INTEGER, " +
            "createdOn TEXT, " +
            "updatedBy INTEGER, " +
            "updatedOn TEXT, " +
            "archivedBy INTEGER, " +
            "archivedOn TEXT, " +
            "isArchived INTEGER, " +
            " isPublished INTEGER, " +
            "embed01 TEXT, " +
            "embed02 TEXT, " +
            "embed03 TEXT, " +
            "embed04 TEXT, " +
            "embed05 TEXT, " +
            "embed06 TEXT, " +
            "embed07 TEXT, " +
            "embed08 TEXT, " +
            "embed09 TEXT, " +
            "embed10 TEXT, " +
            "embed11 TEXT, " +
            "embed12 TEXT, " +
            "embed13 TEXT, " +
            "embed14 TEXT, " +
            "embed15 TEXT, " +
            "embed16 TEXT, " +
            "embed17 TEXT, " +
            "embed18 TEXT, " +
            "embed19 TEXT, " +
            "embed20 TEXT" +
            ")" ;

    /**
     * Schema for subscriptionPlan. The amount columns are TEXT, so any sorting or comparison on
     * them follows text order unless a query casts them.
     */
    String CREATE_SUBSCRIPTION_PLAN_TABLE = "CREATE TABLE IF NOT EXISTS subscriptionPlan (" +
            "id INTEGER PRIMARY KEY," +
            "planName TEXT," +
            "noOfDays INTEGER," +
            "audioInMinutes INTEGER," +
            "videoInMinutes INTEGER," +
            "amtINR TEXT," +
            "amtUSD TEXT," +
            "isArchived INTEGER," +
            "description TEXT," +
            "isActive INTEGER," +
            "categoryId INTEGER," +
            "amtSGST TEXT,"+
            "amtCGST TEXT"+

            ")";

    /**
     * Schema for colleges, with location given as locationId, locationInfo, locationName and city.
     */
    String CREATE_COLLEGES_TABLE = "CREATE TABLE IF NOT EXISTS colleges (" +
            "id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "locationId TEXT,"+
            "locationInfo TEXT,"+
            "createdOn TEXT," +
            "updatedOn TEXT," +
             "isArchived INTEGER,"+
            "locationName TEXT," +
            "city TEXT" +
            ")";

    /**
     * Schema for options. questionId holds a question id, but no foreign key is declared, so
     * deleting a question leaves its options in place.
     */
    String CREATE_OPTIONS_TABLE = "CREATE TABLE IF NOT EXISTS options (" +
            "id INTEGER PRIMARY KEY," +
            "questionId INTEGER," +
            "optionText TEXT,"+
            "createdOn TEXT," +
            "updatedOn TEXT," +
            "isArchived INTEGER)";

    /**
     * Schema for media; localPath sits beside the file column.
     */
    String CREATE_MEDIA_TABLE = "CREATE TABLE IF NOT EXISTS media (" +
            "id INTEGER PRIMARY KEY," +
            "type INTEGER," +
            "file TEXT," +
            "caption TEXT,"+
            "localPath TEXT,"+
            "createdOn TEXT," +
            "updatedOn TEXT," +
            "isArchived INTEGER)";

    /**
     * Schema for chat threads. users and connectedUsers are TEXT columns, so any list they hold is
     * stored as a single encoded string.
     */
    String CREATE_THREADS_TABLE = "CREATE TABLE IF NOT EXISTS threads( "
            + "id INTEGER PRIMARY KEY, "
            + "users TEXT, "
            + "lastMessage TEXT, "
            + "lastMessageUserId INTEGER, "
            + "creator INTEGER, "
            + "name TEXT, "
            + "isOpen INTEGER, "
            + "created TEXT, "
            + "updated TEXT, "
            + "archived INTEGER, "
            + "archivedOn TEXT,"
            + "connectedUsers TEXT" +
            ")";

    /**
     * Schema for messages. localId is assigned by SQLite, so a row can be stored before its id
     * column has a value. AUTOINCREMENT records the highest localId in sqlite_sequence and never
     * reuses one, even after deletes. id carries no uniqueness constraint.
     */
    String CREATE_MESSAGES_TABLE = "CREATE TABLE IF NOT EXISTS messages( "
            + "localId INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id INTEGER, "
            + "appId INTEGER, "
            + "threadId INTEGER, "
            + "sourceType INTEGER, "
            + "message TEXT, "
            + "replyTo INTEGER, "
            + "replyToInfo TEXT, "
            + "creator INTEGER, "
            + "created TEXT, "
            + "archived INTEGER, "
            + "isInQueue INTEGER, "
            + "archivedOn TEXT,"
            + "failedCount INTEGER,"
            + "sourceTypeText TEXT,"
            + "isFromSupport INTEGER,"
            + "creatorInfo TEXT,"
            + "broadcastId INTEGER,"
            + "broadcastInfo TEXT,"
            + "replyInfo TEXT," +
            "attachments TEXT," +
            "likeType INTEGER," +
            "likeUrl TEXT," +
            "likeQuestion TEXT," +
            "likeAnswer TEXT," +
            "ip INTEGER" +

            ")";

    /**
     * Schema for category; the leading comma before createdBy is what separates it from
     * isArchived.
     */
    String CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS category (" +
            "id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "description TEXT," +
            "isFeatured INTEGER," +
            "createdOn TEXT," +
            "updatedOn TEXT," +
            "updatedBy INTEGER,"+
            "archivedOn TEXT," +
            "archivedBy INTEGER," +
            "isArchived INTEGER"+
            ", createdBy INTEGER," +

            "plans TEXT )";

    /**
     * Schema for addons; orderId and the two tax columns are also listed in dbVersionUpdates for
     * older files.
     */
    String CREATE_ADDONS_TABLE = "CREATE TABLE IF NOT EXISTS addons (" +
            "id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "description TEXT,"+
            "photo TEXT,"+
            "amtINR TEXT," +
            "amtUSD TEXT," +
            "CGSTINR TEXT," +
            "SGSTINR TEXT," +
            "terms TEXT," +
            "createdOn TEXT," +
            "createdBy INTEGER,"+
            "updatedOn TEXT," +
            "updatedBy INTEGER,"+
            "archivedOn TEXT," +
            "archivedBy INTEGER," +
            "isArchived INTEGER," +
            "orderId INTEGER)";

    /**
     * Schema for receipts; memberName and memberPhnNumber are also added by onUpgrade to files
     * created before they existed.
     */
    String CREATE_RECEIPTS_TABLE = "CREATE TABLE IF NOT EXISTS receipts ( "
            + "id INTEGER PRIMARY KEY, "
            + "ministryId INTEGER, "
            + "memberId INTEGER, "
            + "paymentType INTEGER, "
            + "amount INTEGER, "
            + "paymentInfo TEXT, "
            + "status INTEGER, "
            + "paymentId TEXT, "
            + "photoUrl TEXT, "
            + "chequeNumber TEXT, "
            + "chequeDated TEXT, "
            + "bank TEXT, "
            + "branch TEXT, "
            + "comment TEXT, "
            + "isHidden INTEGER, "
            + "isIos INTEGER,"
            + "createdBy INTEGER, "
            + "createdAt TEXT, "
            + "createdByType INTEGER, "
            + "updatedBy INTEGER, "
            + "updatedAt TEXT, "
            + "updatedByType INTEGER, "
            + "archived INTEGER, "
            + "archivedAt TEXT, "
            + "archivedBy INTEGER, "
            + "archivedByType INTEGER, "
            + "sync INTEGER, "
            + "failed INTEGER, "
            + "failureMessage TEXT, "
            + "donationDate TEXT, "
            + "eventId INTEGER, "
            + "eventName TEXT, "
            + "familyMembersIds TEXT, " +
            "memberName TEXT, " +
            "memberPhnNumber Text "+
            ")";

    /**
     * Schema for chatUserInfo, keyed by the user id passed to getChatUserInfo.
     */
    String CREATE_CHATUSERINFO_TABLE = "CREATE TABLE IF NOT EXISTS chatUserInfo (" +
            "id INTEGER PRIMARY KEY," +
            "fName TEXT," +
            "lName TEXT," +
            "gender INTEGER," +
            "createdOn TEXT," +
            "dob TEXT," +
            "photo TEXT)";

    /**
     * Schema for broadcasts with 41 columns. getBroadcasts, getBroadcastData and addBroadcasts
     * list the same 41 columns in the same order, which their cursor indexes and bind positions
     * from 1 to 41 depend on.
     */
    String CREATE_BROADCASTS_TABLE = "CREATE TABLE IF NOT EXISTS broadcasts ( "
            + "id INTEGER PRIMARY KEY, "
            + "salutation TEXT, "
            + "gender TEXT, "
            + "bloodGroup TEXT, "
            + "maritalStatus TEXT, "
            + "motherTongue TEXT, "
            + "denomination TEXT, "
            + "subCaste TEXT, "
            + "skinTone TEXT, "
            + "education TEXT, "
            + "occupation TEXT, "
            + "annualIncome TEXT, "
            + "diet TEXT, "
            + "drink TEXT, "
            + "smoke TEXT, "
            + "languages TEXT, "
            + "minAge TEXT, "
            + "maxAge TEXT, "
            + "minHeight TEXT, "
            + "maxHeight TEXT, "
            + "minWeight TEXT, "
            + "maxWeight TEXT, "
            + "smsBody TEXT, "
            + "emailSubject TEXT, "
            + "emailBody TEXT, "
            + "broadcastType INTEGER, "
            + "createdBy INTEGER, "
            + "createdAt TEXT, "
            + "updatedBy INTEGER, "
            + "updatedAt TEXT, "
            + "archived INTEGER, "
            + "scheduledOn TEXT, "
            + "send INTEGER, "
            + "memberCount INTEGER, "
            + "broadcastImage TEXT, "
            + "broadcastVideoId TEXT, "
            + "broadcastVideoUrl TEXT, "
            + "broadcastVideoType INTEGER,"
            + "broadcastVideoThumb TEXT,"
            + "sendTo INTEGER,"
            + "sendStoryTo INTEGER" +
            ")";

    /**
     * Schema for the notification table. id is AUTOINCREMENT and is never set by
     * addnotificationQueue. tid is declared INT, which gets INTEGER affinity; time is LONG, which
     * gets NUMERIC affinity. The column name archieved is spelled this way in both the insert and
     * the select.
     */
    String NOTIFICATIONQUEUE = "CREATE TABLE IF NOT EXISTS notification ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT, "
            + "content TEXT, "
            + "tid INT, "
            + "time LONG, "
            + "extra TEXT, "
            + "type TEXT, "
            + "archieved TEXT, "
            + "memberId INTEGER, "
            + "memberName TEXT, "
            + "memberProfile TEXT, "
            + "isOpen INTEGER" +
            ")";

    /**
     * Ensures the employees table exists and returns the row that DBEmployee.getEmpByLiveId finds
     * for the given id.
     */
    public Employee getEmpByLiveId(int liveId){
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        Log.d(TAG,"EMP ID -> "+liveId);
        SQLiteDatabase db = getReadableDatabase();
        return DBEmployee.getEmpByLiveId(db, liveId);
    }

    /**
     * Same existence check as getEmpByLiveId, then delegates to DBEmployee.getLocalEmpId with the
     * same argument.
     */
    public Employee getLocalEmpId(int liveId){
        Log.d(TAG, "LOCALEMP DBH");
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBEmployee.getLocalEmpId(db, liveId);
    }

    /**
     * Ensures the employees table exists and returns DBEmployee.getEmployeeData for the given
     * local id.
     */
    public Employee getEmployeeData(int empLocalId){
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        Log.d(TAG,"EMP ID -> "+empLocalId);
        SQLiteDatabase db = getReadableDatabase();
        return DBEmployee.getEmployeeData(db, empLocalId);
    }

    /**
     * Ensures the questions table exists and returns DBQuestion.getQuestionData for the given id.
     */
    public Questions getQuestionData(int questionLocalId){
        if(!checkTableExists("questions")){
            createTable("questions");
        }
        Log.d(TAG,"EMP ID -> "+questionLocalId);
        SQLiteDatabase db = getReadableDatabase();
        return DBQuestion.getQuestionData(db, questionLocalId);
    }


    /**
     * Upserts a batch of members through one compiled INSERT OR REPLACE inside one transaction.
     * REPLACE deletes any row with the same id before inserting, so columns not in this list, such
     * as salutation or unverifiedDocuments, become NULL for that id. Every exception lands in the
     * outer catch and is only printed.
     */
    public void addMembers(List<Members> membersList) {
        try {
            if ( !checkTableExists("members") ) {
                createTable("members");
            }
            SQLiteDatabase db = getWritableDatabase();
            // The 23 columns here match the 23 placeholders, and bind index n fills the n-th
            // column. The trailing numbers mark positions 19 to 23 for the binds below.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO members ( "
                    + "id, "
                    + "mobileNumber, "
                    + "firstName, "
                    + "gender, "
                    + "localImageUrl, "
                    + "picture,"
                    + "archived,"
                    + "sync, "
                    + "failed, "
                    + "failureMessage,"
                    + "isUnverified, "
                    + "countryCodeMobile, "
                    + "middleName, "
                    + "lastName,"
                    + "isBasicInfoVerified,"
                    + "isPastorVerified,"
                    + "isPhotosVerified,"
                    + "isEmailVerified,"
                    + "createdAt," //19
                    + "updatedAt," //20
                    + "archivedAt," //21
                    + "updatedAtTimeStamp," //22
                    + "addedSuccessStroy" +//23
                    ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

            // One transaction for the whole batch means one commit instead of one per row. With an
            // empty list it begins and commits with no rows.
            db.beginTransaction();
            for ( int i = 0; i < membersList.size(); i++) {
                // Clears the previous row's values so that no value carries over if a bind is
                // added or removed later.
                statement.clearBindings();
                statement.bindLong(1, membersList.get(i).getId());
                // bindString throws IllegalArgumentException for a null value. Any null text
                // getter therefore ends the loop in the catch, and setTransactionSuccessful is
                // never reached for the batch.
                statement.bindString(2, membersList.get(i).getMemberMobileNumber());
                statement.bindString(3, membersList.get(i).getFirstName());
                statement.bindLong(4, membersList.get(i).getGender());
                statement.bindString(5, membersList.get(i).getImageUrl());
                statement.bindString(6, membersList.get(i).getPicture());
                statement.bindLong(7, membersList.get(i).getArchived());
                statement.bindLong(8, membersList.get(i).getSync());
                statement.bindLong(9, membersList.get(i).getFailed());
                statement.bindString(10, membersList.get(i).getFailureMessage());
                // The isUnverified column is filled from getVerified.
                statement.bindLong(11, membersList.get(i).getVerified());
                statement.bindString(12, membersList.get(i).getCountryCodeMobile());
                statement.bindString(13, membersList.get(i).getMiddleName());
                statement.bindString(14, membersList.get(i).getLastName());
                statement.bindLong(15, membersList.get(i).getIsBasicInfoVerified());
                statement.bindLong(16, membersList.get(i).getIsPastorVerified());
                statement.bindLong(17, membersList.get(i).getIsPhotosVerified());
                statement.bindLong(18, membersList.get(i).getIsEmailVerified());

                statement.bindString(19, membersList.get(i).getCreatedAt());
                statement.bindString(20, membersList.get(i).getUpdatedAt());
                statement.bindString(21, membersList.get(i).getArchivedAt());
                // Binds getUpdatedTimeStamp, the value that getSortedMembers orders by.
                statement.bindLong(22, membersList.get(i).getUpdatedTimeStamp());
                statement.bindLong(23, membersList.get(i).getAddedSuccessStroy());

                statement.execute();
            }
            // Marks the batch as committed; endTransaction then writes it. Without the successful
            // mark, endTransaction would roll back every row.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    /**
     * Same upsert as addMembers, but with no try, so a null text value or SQL error propagates to
     * the caller. The sql string is built only for the log line; the statement is compiled from
     * its own copy of the text.
     */
    public void updateMembers(List<Members> membersList) {
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getWritableDatabase();

        String sql ="INSERT OR REPLACE INTO members ( "
                + "id, "
                + "mobileNumber, "
                + "firstName, "
                + "gender, "
                + "localImageUrl, "
                + "picture,"
                + "archived,"
                + "sync, "
                + "failed, "
                + "failureMessage,"
                + "isUnverified, "
                + "countryCodeMobile, "
                + "middleName, "
                + "lastName,"
                + "isBasicInfoVerified,"
                + "isPastorVerified,"
                + "isPhotosVerified,"
                + "isEmailVerified,"
                + "createdAt,"
                + "updatedAt,"
                + "archivedAt,"
                + "updatedAtTimeStamp,"
                + "addedSuccessStroy" +
                ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

        Log.d("select", ""+sql);

        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO members ( "
                + "id, "
                + "mobileNumber, "
                + "firstName, "
                + "gender, "
                + "localImageUrl, "
                + "picture,"
                + "archived,"
                + "sync, "
                + "failed, "
                + "failureMessage,"
                + "isUnverified, "
                + "countryCodeMobile, "
                + "middleName, "
                + "lastName,"
                + "isBasicInfoVerified,"
                + "isPastorVerified,"
                + "isPhotosVerified,"
                + "isEmailVerified,"
                + "createdAt," //19
                + "updatedAt," //20
                + "archivedAt," //21
                + "updatedAtTimeStamp," //22
                + "addedSuccessStroy" +
                ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
        // Batches all rows into one transaction, as in addMembers; an empty list commits nothing.
        db.beginTransaction();
        for ( int i = 0; i < membersList.size(); i++) {
            statement.clearBindings();
            statement.bindLong(1, membersList.get(i).getId());
            statement.bindString(2, membersList.get(i).getMemberMobileNumber());
            statement.bindString(3, membersList.get(i).getFirstName());
            statement.bindLong(4, membersList.get(i).getGender());
            statement.bindString(5, membersList.get(i).getImageUrl());
            statement.bindString(6, membersList.get(i).getPicture());
            statement.bindLong(7, membersList.get(i).getArchived());
            statement.bindLong(8, membersList.get(i).getSync());
            statement.bindLong(9, membersList.get(i).getFailed());
            statement.bindString(10, membersList.get(i).getFailureMessage());
            statement.bindLong(11, membersList.get(i).getVerified());
            statement.bindString(12, membersList.get(i).getCountryCodeMobile());
            statement.bindString(13, membersList.get(i).getMiddleName());
            statement.bindString(14, membersList.get(i).getLastName());
            statement.bindLong(15, membersList.get(i).getIsBasicInfoVerified());
            statement.bindLong(16, membersList.get(i).getIsPastorVerified());
            statement.bindLong(17, membersList.get(i).getIsPhotosVerified());
            statement.bindLong(18, membersList.get(i).getIsEmailVerified());

            statement.bindString(19, membersList.get(i).getCreatedAt());
            statement.bindString(20, membersList.get(i).getUpdatedAt());
            statement.bindString(21, membersList.get(i).getArchivedAt());
            statement.bindLong(22, membersList.get(i).getUpdatedTimeStamp());
            statement.bindLong(23, membersList.get(i).getAddedSuccessStroy());
            statement.execute();
        }
        // Reached only when every row has executed; an exception above leaves this method before
        // the commit.
        db.setTransactionSuccessful();
        db.endTransaction();

    }



    /**
     * Ensures the questions table exists, then hands the list to DBQuestion.addQuestions.
     */
    public void  addQuestions(List<Questions> questionsList){
        Log.d(TAG, "ADD DBH");
        if ( !checkTableExists("questions") ) {
            createTable("questions");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBQuestion.addQuestions(db, questionsList);
    }

    /**
     * Ensures the termsAndConditions table exists, then hands the list to DBTermsAndConditions.
     */
    public void  addTermsAndConditions(List<TermsAndConditions> termsAndConditionsList){
        Log.d(TAG, "ADD DBH");
        if ( !checkTableExists("termsAndConditions") ) {
            createTable("termsAndConditions");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBTermsAndConditions.addTermsAndConditions(db, termsAndConditionsList);
    }

    /**
     * Ensures the employees table exists, then hands the list to DBEmployee.addEmployees.
     */
    public void addEmployees(List<Employee> employeeList){
        Log.d(TAG, "ADD DBH");
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBEmployee.addEmployees(db, employeeList);
    }

    /**
     * Ensures the employees table exists, then hands the list to DBEmployee.updateEmployees.
     */
    public void updateEmployees(List<Employee> empList){
        Log.d(TAG, "UPDATE DBH");
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBEmployee.updateEmployees(db, empList);
    }

    /**
     * Passes cond unchanged to DBEmployee.getFilterEmployees; the empty list made first is
     * replaced by the helper's result.
     */
    public List<Employee> getFilterEmployees(String cond){
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        List<Employee> employees = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        employees = DBEmployee.getFilterEmployees(db, cond);
        return employees;
    }

    /**
     * Like getFilterEmployees but delegates to DBEmployee.getEmployees.
     */
    public List<Employee> getEmployees(String cond){
        if(!checkTableExists("employees")){
            createTable("employees");
        }
        List<Employee> employees = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        employees = DBEmployee.getEmployees(db, cond);
        return employees;
    }

    /**
     * Returns DBQuestion.getQuestions for the condition string after ensuring the table exists.
     */
    public List<Questions> getQuestions(String cond){
        if(!checkTableExists("questions")){
            createTable("questions");
        }
        List<Questions> questions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        questions = DBQuestion.getQuestions(db, cond);
        return questions;
    }

    /**
     * Returns DBSubscriptionPlan.getSubscriptionPlans for the condition string after ensuring the
     * table exists.
     */
    public List<SubscriptionPlan>getSubscriptionPlans(String cond){
        if(!checkTableExists("subscriptionPlan")){
            createTable("subscriptionPlan");
        }
        List<SubscriptionPlan> subscriptionPlans = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        subscriptionPlans = DBSubscriptionPlan.getSubscriptionPlans(db, cond);
        return subscriptionPlans;
    }


    /**
     * Ensures the subscriptionPlan table exists, then returns the plan that DBSubscriptionPlan
     * finds for planId.
     */
    public SubscriptionPlan getSubscriptionPlanData(int planId){
        if(!checkTableExists("subscriptionPlan")){
            createTable("subscriptionPlan");
        }
        Log.d(TAG,"EMP ID -> "+planId);
        SQLiteDatabase db = getReadableDatabase();
        return DBSubscriptionPlan.getSubscriptionPlanData(db, planId);
    }

    /**
     * Returns DBTermsAndConditions.getTermsAndConditions for the condition string after ensuring
     * the table exists.
     */
    public List<TermsAndConditions>getTermsAndConditions(String cond){
        if(!checkTableExists("termsAndConditions")){
            createTable("termsAndConditions");
        }
        List<TermsAndConditions> termsAndConditions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        termsAndConditions = DBTermsAndConditions.getTermsAndConditions(db, cond);
        return termsAndConditions;
    }

    /**
     * Duplicate check for an employee phone number. The result differs from empId only when
     * another non-archived employee matches, so a caller can compare the two. For example, with
     * empId 0 and a match on id 7 it returns 7; with no match it returns 0.
     */
    public int validateEmployee(String mobileNo, String cCode, int empId ) {
        // Returns the passed id when no other employee matches
        int empLocalId = empId;
        if ( !checkTableExists("employees") ) {
            createTable("employees");
        }
        String empIdQuery = "";
        // Excluding the caller's own id keeps an employee being edited from matching its own
        // number; ids of 0 or less add no exclusion.
        if ( empId > 0 ) {
            empIdQuery = " AND id != " + empId;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        // The archived test lists IS NULL separately because archived != 1 is NULL, not true, for
        // a NULL value, and that alone would drop rows whose archived column was never set.
        String SELECT_QUERY = "SELECT id FROM employees where" +
                " (archived != 1 OR archived IS NULL OR archived = 0) AND" +
                " mobileNumber LIKE ?" +
                " AND countryCode LIKE ?" +
                " "+empIdQuery+" LIMIT 1";
        Log.d(TAG,"validateEmployee: "+SELECT_QUERY);
        try {
            // Both values are bound as parameters and wrapped in %, so LIKE matches substrings:
            // mobileNo "98765" matches a stored "9198765432", and an empty cCode matches any code.
            cursor = db.rawQuery(SELECT_QUERY, new String[]{"%" + mobileNo + "%", "%" + cCode + "%"});
            if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
                empLocalId = cursor.getInt(0);
            }
            // On a query error the catch closes the cursor if it was created and the passed empId
            // is returned unchanged.
            cursor.close();
        } catch (Exception e) {
            try {
                cursor.close();
            } catch (Exception ex) {
            }
        }
        try {
            db.endTransaction();
        } catch (Exception ex) {
        }
        return empLocalId;
    }

    /**
     * Lists non-archived employees with isPastor = 1, sorted by sync first and then by firstName.
     * The thirteen selected columns are read back by index 0 to 12 in the loop below.
     */
    public List<Employee> getEmployeesPastor(String search){
        if ( !checkTableExists("employees") ) {
            createTable("employees");
        }
        List<Employee> employeeList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String searchQuery = "";
        String SELECT_QUERY = "SELECT id, firstName, middleName, lastName, sync, failed, mobileNumber, " +
                "countryCode," +

                "picture, localImageUrl, failureMessage, userType, isPastor " +
                "FROM employees " +
                "WHERE (archived != 1 OR archived IS NULL OR archived = 0) AND ( " +
                " isPastor = 1 " +
                " ) "+searchQuery+" " +
                "ORDER BY sync ASC, firstName ASC ";

        // rawQuery runs outside any try, so a SQL error here propagates to the caller.
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        // getCount is checked before moveToFirst so that the do-while never reads an empty cursor;
        // no rows yields an empty list.
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Employee employee = new Employee();
                employee.setId(cursor.getInt(0));
                employee.setFirstName(cursor.getString(1));
                employee.setMiddleName(cursor.getString(2));
                employee.setLastName(cursor.getString(3));
                employee.setSync(cursor.getInt(4));
                employee.setFailed(cursor.getInt(5));
                employee.setMobileNumber(cursor.getString(6));
                employee.setCountryCode(cursor.getString(7));
                employee.setPicture(cursor.getString(8));
                employee.setLocalImageUrl(cursor.getString(9));
                employee.setFailureMessage(cursor.getString(10));
                employee.setUserType(cursor.getInt(11));
                employee.setIsPastor(cursor.getInt(12));
                employeeList.add(employee);
            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch(Exception ex){
            ex.printStackTrace();
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return employeeList;
    }

    /**
     * Counts rows with where appended verbatim after the table name, so the caller must include
     * the WHERE keyword. For example getCount("members", "WHERE sync = 0") runs "SELECT count(*)
     * from members WHERE sync = 0". A null where becomes the text "null", which fails and is
     * reported as 0.
     */
    public int getCount(String tableName, String where ) {
        if ( !checkTableExists(tableName) ) {
            createTable(tableName);
        }
        SQLiteDatabase db = getReadableDatabase();
        int count = 0;
        Cursor cursor = null;
        String SELECT_QUERY = "SELECT count(*) from " + tableName + " " + where;
        try {
            cursor = db.rawQuery(SELECT_QUERY, null);
            // Any query error leaves count at 0, so a caller cannot tell an empty match from a
            // failed query.
            if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
                count = cursor.getInt(0);
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        try {
            // If rawQuery threw, cursor is still null and this close throws NullPointerException,
            // which the empty catch absorbs.
            cursor.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Lists non-archived members with 29 columns read back by index. Rows sort by the verification
     * flags in ascending order, so unverified (0) come before verified (1), then by sync, then by
     * firstName ignoring case.
     */
    public List<Members> getMembers(String type, int gender) {
        List<Members> membersList = new ArrayList<>();
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getReadableDatabase();
        String searchQuery = "";
        // The ORDER BY applies ASC only to isPhotosVerified explicitly; the other three flags use
        // SQLite's default, which is also ascending.
        String SELECT_QUERY = "SELECT id, firstName,  mobileNumber, localImageUrl, sync, picture, " +
                "failed, failureMessage, " +
                "isCreateFailed,  isUnverified, salutation, middleName, lastName," +
                "memberSubmittedPastorName," +
                "memberSubmittedChurchName," +
                "memberSubmittedChurchLocation," +
                "memberSubmittedChurchPhone," +
                "employeeSelectedPastorId," +
                "isBasicInfoVerified," +
                "isAnswersVerified," +
                "isPastorVerified," +
                "isPhotosVerified," +
                "currentPin," +
                "currentLandmark," +
                "featuredExpDate," +
                "createdAt," +
                "updatedAt," +
                "archivedAt," +
                "addedSuccessStroy" +
                " FROM members " +
                "WHERE (archived != 1 OR archived IS NULL OR archived = 0) " +
                "" + searchQuery +
                " ORDER BY isBasicInfoVerified,isAnswersVerified,isPastorVerified,isPhotosVerified ASC, sync ASC, firstName COLLATE NOCASE ASC ";
        Log.d("query", ""+SELECT_QUERY);
        // rawQuery runs outside any try, so an error in the SELECT propagates to the caller.
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Members members = new Members();
                members.setId(cursor.getInt(0));
                members.setFirstName(cursor.getString(1));
                members.setMemberMobileNumber(cursor.getString(2));
                members.setImageUrl(cursor.getString(3));
                members.setSync(cursor.getInt(4));
                members.setPicture(cursor.getString(5));
                members.setFailed(cursor.getInt(6));
                members.setFailureMessage(cursor.getString(7));
                members.setIsCreateFailed(cursor.getInt(8));
                members.setVerified(cursor.getInt(9));
                members.setSalutation(cursor.getString(10));
                members.setMiddleName(cursor.getString(11));
                members.setLastName(cursor.getString(12));
                members.setMemberSubmittedPastorName(cursor.getString(13));
                members.setMemberSubmittedChurchName(cursor.getString(14));
                members.setMemberSubmittedChurchLocation(cursor.getString(15));
                members.setMemberSubmittedChurchPhone(cursor.getString(16));
                members.setEmployeeSelectedPastorId(cursor.getInt(17));
                members.setIsBasicInfoVerified(cursor.getInt(18));
                members.setIsAnswersVerified(cursor.getInt(19));
                members.setIsPastorVerified(cursor.getInt(20));
                members.setIsPhotosVerified(cursor.getInt(21));
                // currentPin fills the pin/zip field and, next, currentLandmark fills the
                // flat/building field.
                members.setPinZipCode(cursor.getString(22));
                members.setFlatBuildingNo(cursor.getString(23));
                members.setFeaturedExpDate(cursor.getString(24));
                members.setCreatedAt(cursor.getString(25));
                members.setUpdatedAt(cursor.getString(26));
                members.setArchivedAt(cursor.getString(27));
                members.setAddedSuccessStroy(cursor.getInt(28));
                membersList.add(members);
            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch(Exception ex){
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return membersList;
    }

    /**
     * Lists non-archived members narrowed by filter and sorts them with isUnverified first
     * (descending), then by sync and case-insensitive firstName. Any filter other than 1 to 4 adds
     * no condition and returns every non-archived member.
     */
    public List<Members> getVerifiedMembers(String type, int filter) {
        List<Members> membersList = new ArrayList<>();
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getReadableDatabase();
        // filter 1/2: gender 1 verified/unverified, 3/4: gender 2 verified/unverified
        String searchQuery = "";
        // Verified means all three flags equal 1; unverified means at least one equals 0. Both
        // also require addedSuccessStroy = 0. A NULL flag makes the comparison NULL, so a member
        // with NULL flags fits neither the verified nor the unverified filter.
        if(filter==1) {
            searchQuery = "AND (gender = 1) AND(isBasicInfoVerified = 1 AND " +
                    "addedSuccessStroy = 0 AND isPastorVerified = 1 AND isPhotosVerified=1)";
        } else if(filter==2) {
            searchQuery = "AND (gender = 1) AND(isBasicInfoVerified = 0 OR " +
                    "isPastorVerified = 0 OR isPhotosVerified=0) AND addedSuccessStroy = 0";
        } else if(filter==3) {
            searchQuery = "AND (gender = 2) AND(isBasicInfoVerified = 1 AND " +
                    "addedSuccessStroy = 0 AND isPastorVerified = 1 AND isPhotosVerified=1)";
        } else if(filter==4) {
            searchQuery = "AND (gender = 2) " +
                    "AND(isBasicInfoVerified = 0 " +
                    "OR isPastorVerified = 0 " +
                    "OR isPhotosVerified=0) " +
                    "AND addedSuccessStroy = 0";
        }
        // The 21 selected columns are read back by index 0 to 20 below; adding a column means
        // shifting every later index.
        String SELECT_QUERY = "SELECT id, firstName,  mobileNumber, localImageUrl, sync, picture, " +
                "failed, failureMessage, " +
                "isUnverified," +
                "middleName, lastName," +
                "isBasicInfoVerified," +
                "isPastorVerified," +
                "isPhotosVerified," +
                "countryCodeMobile," +
                "isEmailVerified," +
                "unverifiedDocuments," +
                "createdAt," +
                "updatedAt," +
                "archivedAt," +
                "addedSuccessStroy" +
                " FROM members " +
                "WHERE (archived != 1 OR archived IS NULL OR archived = 0) " +
                "" + searchQuery +
                " ORDER BY isUnverified DESC, sync ASC, firstName COLLATE NOCASE ASC ";
        Log.d("query", ""+SELECT_QUERY);
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {

                Members members = new Members();
                members.setId(cursor.getInt(0));
                members.setFirstName(cursor.getString(1));
                members.setMemberMobileNumber(cursor.getString(2));
                members.setImageUrl(cursor.getString(3));
                members.setSync(cursor.getInt(4));
                members.setPicture(cursor.getString(5));
                members.setFailed(cursor.getInt(6));
                members.setFailureMessage(cursor.getString(7));
                // The isUnverified column is stored through setVerified.
                members.setVerified(cursor.getInt(8));
                members.setMiddleName(cursor.getString(9));
                members.setLastName(cursor.getString(10));
                members.setIsBasicInfoVerified(cursor.getInt(11));
                members.setIsPastorVerified(cursor.getInt(12));
                members.setIsPhotosVerified(cursor.getInt(13));
                members.setCountryCodeMobile(cursor.getString(14));
                members.setIsEmailVerified(cursor.getInt(15));
                // The unverifiedDocuments column, which addUnverifiedDoc keeps up to date, is
                // stored as the unverified document count.
                members.setUnverifiedDocCount(cursor.getInt(16));
                members.setCreatedAt(cursor.getString(17));
                members.setUpdatedAt(cursor.getString(18));
                members.setArchivedAt(cursor.getString(19));
                members.setAddedSuccessStroy(cursor.getInt(20));
                membersList.add(members);



            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch(Exception ex){
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return membersList;
    }

    /**
     * Same filters and columns as getVerifiedMembers, but after isUnverified and sync it sorts by
     * updatedAtTimeStamp with newest first.
     */
    public List<Members> getSortedMembers(String type, int filter) {
        List<Members> membersList = new ArrayList<>();
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getReadableDatabase();
        // filter 1/2: gender 1 verified/unverified, 3/4: gender 2 verified/unverified
        String searchQuery = "";
        // Filter values 1 to 4 select gender 1 or 2 and the verified or unverified state, as in
        // getVerifiedMembers; other values add nothing.
        if(filter==1) {
            searchQuery = "AND (gender = 1) AND(isBasicInfoVerified = 1 AND " +
                    "addedSuccessStroy = 0 AND isPastorVerified = 1 AND isPhotosVerified=1)";
        } else if(filter==2) {
            searchQuery = "AND (gender = 1) AND(isBasicInfoVerified = 0 OR " +
                    "isPastorVerified = 0 OR isPhotosVerified=0) AND addedSuccessStroy = 0";
        } else if(filter==3) {
            searchQuery = "AND (gender = 2) AND(isBasicInfoVerified = 1 AND " +
                    "addedSuccessStroy = 0 AND isPastorVerified = 1 AND isPhotosVerified=1)";
        } else if(filter==4) {
            searchQuery = "AND (gender = 2) " +
                    "AND(isBasicInfoVerified = 0 " +
                    "OR isPastorVerified = 0 " +
                    "OR isPhotosVerified=0) " +
                    "AND addedSuccessStroy = 0";
        }
        // COLLATE NOCASE affects only text comparisons, so timestamps stored as integers still
        // sort by numeric value.
        String SELECT_QUERY = "SELECT id, firstName,  mobileNumber, localImageUrl, sync, picture, " +
                "failed, failureMessage, " +
                "isUnverified," +
                "middleName, lastName," +
                "isBasicInfoVerified," +
                "isPastorVerified," +
                "isPhotosVerified," +
                "countryCodeMobile," +
                "isEmailVerified," +
                "unverifiedDocuments," +
                "createdAt," +
                "updatedAt," +
                "archivedAt," +
                "addedSuccessStroy" +
                " FROM members " +
                "WHERE (archived != 1 OR archived IS NULL OR archived = 0) " +
                "" + searchQuery +
                " ORDER BY isUnverified DESC, sync ASC, updatedAtTimeStamp COLLATE NOCASE DESC ";
        Log.d("query", ""+SELECT_QUERY);
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {

                Members members = new Members();
                members.setId(cursor.getInt(0));
                members.setFirstName(cursor.getString(1));
                members.setMemberMobileNumber(cursor.getString(2));
                members.setImageUrl(cursor.getString(3));
                members.setSync(cursor.getInt(4));
                members.setPicture(cursor.getString(5));
                members.setFailed(cursor.getInt(6));
                members.setFailureMessage(cursor.getString(7));
                members.setVerified(cursor.getInt(8));
                members.setMiddleName(cursor.getString(9));
                members.setLastName(cursor.getString(10));
                members.setIsBasicInfoVerified(cursor.getInt(11));
                members.setIsPastorVerified(cursor.getInt(12));
                members.setIsPhotosVerified(cursor.getInt(13));
                members.setCountryCodeMobile(cursor.getString(14));
                members.setIsEmailVerified(cursor.getInt(15));
                members.setUnverifiedDocCount(cursor.getInt(16));
                members.setCreatedAt(cursor.getString(17));
                members.setUpdatedAt(cursor.getString(18));
                members.setArchivedAt(cursor.getString(19));
                members.setAddedSuccessStroy(cursor.getInt(20));
                membersList.add(members);



            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch(Exception ex){
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return membersList;
    }

    /**
     * Like getVerifiedMembers, but for filters 1 to 4 it appends the caller's searchQuery after an
     * opening "AND (" that this method never closes, so the caller's text must supply the closing
     * parenthesis. For example, filter 1 with "firstName LIKE '%a%')" yields "... AND (firstName
     * LIKE '%a%')".
     */
    public List<Members> getVerifiedFilteredMembers(String type, int filter, String searchQuery) {
        List<Members> membersList = new ArrayList<>();
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getReadableDatabase();
        // filter 1/2: gender 1 verified/unverified, 3/4: gender 2 verified/unverified
        if(filter==1) {
            searchQuery = "AND (gender = 1) AND(isBasicInfoVerified = 1 AND " +
                    "addedSuccessStroy = 0 AND isPastorVerified = 1 AND isPhotosVerified=1) AND ("+ searchQuery;
        } else if(filter==2) {
            searchQuery = "AND (gender = 1) AND(isBasicInfoVerified = 0 " +
                    "OR isPastorVerified = 0 " +
                    "OR isPhotosVerified=0) AND addedSuccessStroy = 0 AND ( "+searchQuery;
        } else if(filter==3) {
            searchQuery = "AND (gender = 2) AND(isBasicInfoVerified = 1 AND " +
                    "addedSuccessStroy = 0 AND isPastorVerified = 1 AND isPhotosVerified=1) AND (" + searchQuery;
        } else if(filter==4) {
            searchQuery = "AND (gender = 2) AND(isBasicInfoVerified = 0 OR " +
                    "isPastorVerified = 0 " +
                    "OR isPhotosVerified=0)  AND addedSuccessStroy = 0 AND (" + searchQuery;
        } else {
            searchQuery = "";
        }

        String SELECT_QUERY = "SELECT id, firstName,  mobileNumber, localImageUrl, sync, picture, " +
                "failed, failureMessage, " +
                "isUnverified," +
                "middleName, lastName," +
                "isBasicInfoVerified," +
                "isPastorVerified," +
                "isPhotosVerified," +
                "countryCodeMobile," +
                "isEmailVerified," +
                "unverifiedDocuments," +
                " createdAt," +
                "updatedAt," +
                "archivedAt," +
                "addedSuccessStroy" +
                " FROM members " +
                "WHERE (archived != 1 OR archived IS NULL OR archived = 0) " +
                "" + searchQuery +
                " ORDER BY isUnverified DESC, sync ASC, firstName COLLATE NOCASE ASC ";
        // The finished query runs outside any try, so a malformed searchQuery throws to the
        // caller.
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Members members = new Members();
                members.setId(cursor.getInt(0));
                members.setFirstName(cursor.getString(1));
                members.setMemberMobileNumber(cursor.getString(2));
                members.setImageUrl(cursor.getString(3));
                members.setSync(cursor.getInt(4));
                members.setPicture(cursor.getString(5));
                members.setFailed(cursor.getInt(6));
                members.setFailureMessage(cursor.getString(7));
                members.setVerified(cursor.getInt(8));
                members.setMiddleName(cursor.getString(9));
                members.setLastName(cursor.getString(10));
                members.setIsBasicInfoVerified(cursor.getInt(11));
                members.setIsPastorVerified(cursor.getInt(12));
                members.setIsPhotosVerified(cursor.getInt(13));
                members.setCountryCodeMobile(cursor.getString(14));
                members.setIsEmailVerified(cursor.getInt(15));
                members.setUnverifiedDocCount(cursor.getInt(16));
                members.setCreatedAt(cursor.getString(17));
                members.setUpdatedAt(cursor.getString(18));
                members.setArchivedAt(cursor.getString(19));
                members.setAddedSuccessStroy(cursor.getInt(20));
                membersList.add(members);
            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch(Exception ex){
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return membersList;
    }

    /**
     * Places search directly after WHERE and before the archived test, so the caller's text must
     * end with a connector. For example "gender = 1 AND" gives "WHERE gender = 1 AND (archived
     * ...". An empty string leaves only the archived test.
     */
    public List<Members> getFilteredMembers(String search, int gender ) {
        List<Members> membersList = new ArrayList<>();
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getReadableDatabase();
        String SELECT_QUERY = "SELECT id, firstName,  mobileNumber, localImageUrl, sync, picture, " +
                "failed, failureMessage, " +
                "isCreateFailed,  isUnverified, salutation, middleName, lastName," +
                " createdAt," +
                "updatedAt," +
                "archivedAt," +
                "addedSuccessStroy" +
                " FROM members " +
                "WHERE " + search + " (archived != 1 OR archived IS NULL OR archived = 0) " +
                " ORDER BY isUnverified DESC, sync ASC, firstName COLLATE NOCASE ASC ";
        Log.d("query", ""+SELECT_QUERY);
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Members members = new Members();
                members.setId(cursor.getInt(0));
                members.setFirstName(cursor.getString(1));
                members.setMemberMobileNumber(cursor.getString(2));
                members.setImageUrl(cursor.getString(3));
                members.setSync(cursor.getInt(4));
                members.setPicture(cursor.getString(5));
                members.setFailed(cursor.getInt(6));
                members.setFailureMessage(cursor.getString(7));
                // The 17 columns are read by index 0 to 16; their order differs from
                // getVerifiedMembers, so the two mappings cannot be shared.
                members.setIsCreateFailed(cursor.getInt(8));
                members.setVerified(cursor.getInt(9));
                members.setSalutation(cursor.getString(10));
                members.setMiddleName(cursor.getString(11));
                members.setLastName(cursor.getString(12));
                members.setCreatedAt(cursor.getString(13));
                members.setUpdatedAt(cursor.getString(14));
                members.setArchivedAt(cursor.getString(15));
                members.setAddedSuccessStroy(cursor.getInt(16));
                membersList.add(members);
            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch(Exception ex){
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return membersList;
    }

    /**
     * Checks whether a member row with this id exists. It returns a Members object with only the
     * id set, or null when there is no row or the query fails.
     */
    public Members getLocalMemId(int liveId ) {
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        Members members = null;
        // liveId is an int, so concatenating it into the SQL cannot add extra SQL text.
        String SELECT_QUERY = "SELECT id" +
                " FROM members" +
                " WHERE id = " + liveId + " LIMIT 1";
        try {
            cursor = db.rawQuery(SELECT_QUERY, null);
            if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
                members = new Members();
                members.setId(cursor.getInt(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        if ( members != null ) {
            Log.d("BackgroundProcessThread", "Local EMP id for " + liveId + " ===> " + members.getLocalId() + " || URL ===> " + members.getImageUrl());
        }
        return members;
    }


    /**
     * Inserts one member through ContentValues, with column names taken from each put. Unlike
     * addMembers it uses a plain insert, so an existing id is not replaced. SQLiteDatabase.insert
     * reports such a failure by returning -1 rather than throwing.
     */
    public long addMember(Members members){
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", members.getId());
        values.put("mobileNumber", members.getMemberMobileNumber());
        values.put("firstName", members.getFirstName());
        values.put("gender", members.getGender());
        values.put("bloodGroup", members.getBloodGroup());
        values.put("dateOfBirth", members.getDateofBirth());
        values.put("maritalStatus", members.getMaritalStatus());
        values.put("denomination", members.getDenomination());
        values.put("subCaste", members.getSubCast());
        values.put("religiousValues", members.getReligiousValues());
        values.put("email", members.getMemberEmail());
        values.put("noOfChildren", members.getNoOfChildren());
        values.put("childrenLivingStatus", members.getChildrenLivingStatus());
        values.put("profileCreatedBy", members.getProfileCreatedBy());
        values.put("referenceBy", members.getReferenceBy());
        values.put("aboutMe", members.getAboutMe());
        values.put("bodyType", members.getBodyType());
        values.put("height", members.getHeight());
        values.put("weight", members.getWeight());
        values.put("anyDisability", members.getDisability());
        values.put("skinTone", members.getSkinTone());
        values.put("diet", members.getDiet());
        values.put("drink", members.getDrink());
        values.put("smoke", members.getSmoking());
        values.put("familyType", members.getFamilyType());
        values.put("noOfSiblingsBrother", members.getNoOfSiblingsBrother());
        values.put("noOfSiblingsSister", members.getNoOfSiblingsSister());
        values.put("familyValues", members.getFamilyValue());
        values.put("fatherStatus", members.getFatherStatus());
        values.put("motherStatus", members.getMotherStatus());
        values.put("familyLocationLat", members.getFamilyLocationLat());
        values.put("familyLocationLon", members.getFamilyLocationLon());
        values.put("familyLocationName", members.getFamilyLocationName());
        values.put("familyLocationGPlace", members.getFamilyLocationPlace());
        values.put("nativePlaceLat", members.getNativePlaceLat());
        values.put("nativePlaceLon", members.getNativePlaceLon());
        values.put("nativePlaceName", members.getNativePlaceName());
        values.put("nativePlaceGPlace", members.getNativePlace());
        values.put("education", members.getEducationdtls());
        values.put("college", members.getCollege());
        Log.d("asdf","add member collge = >"+members.getCollege());
        values.put("occupation", members.getOccupation());
        values.put("annualIncome", members.getAnnualIncome());
        values.put("locationLat", members.getLocationLat());
        values.put("locationLon", members.getLocationLon());
        values.put("locationName", members.getLocationName());
        values.put("locationGPlace", members.getLocationPlace());
        values.put("localImageUrl", members.getImageUrl());
        values.put("picture", members.getPicture());
        values.put("createdAt", members.getCreatedAt());
        // The updatedBy column is filled from getCreatedBy.
        values.put("updatedBy", members.getCreatedBy());
        values.put("updatedAt", members.getUpdatedAt());
        values.put("archived", members.getArchived());
        values.put("archivedAt", members.getArchivedAt());
        values.put("archivedBy", members.getArchivedBy());
        values.put("sync", members.getSync());
        values.put("failed", members.getFailed());
        values.put("failureMessage", members.getFailureMessage());
        values.put("isCreateFailed", members.getIsCreateFailed());
        values.put("isUnverified", members.getVerified());
        values.put("motherTongue", members.getMotherTongue());
        values.put("memberSubmittedPastorName", members.getMemberSubmittedPastorName());
        values.put("memberSubmittedChurchName", members.getMemberSubmittedChurchName());
        values.put("memberSubmittedChurchLocation", members.getMemberSubmittedChurchLocation());
        values.put("memberSubmittedChurchPhone", members.getMemberSubmittedChurchPhone());
        values.put("employeeSelectedPastorId", members.getEmployeeSelectedPastorId());
        values.put("currentPin", members.getPinZipCode());
        values.put("currentLandmark", members.getFlatBuildingNo());
        values.put("addedSuccessStroy", members.getAddedSuccessStroy());
        // Returns the new rowid, which equals the given id because id is INTEGER PRIMARY KEY, or
        // -1 on failure.
        Long memberInsertId = db.insert("members", null, values);
        Log.d(TAG,"INSERTED member ID -> "+memberInsertId);
        return memberInsertId;

    }

    /**
     * Updates the row whose id equals members.getId() and returns the number of rows changed, 0
     * when no such row exists. Unlike addMember it does not write id but does write salutation,
     * middleName and lastName.
     */
    public long updateMember(Members members){
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mobileNumber", members.getMemberMobileNumber());
        values.put("firstName", members.getFirstName());
        values.put("gender", members.getGender());
        values.put("bloodGroup", members.getBloodGroup());
        values.put("dateOfBirth", members.getDateofBirth());
        values.put("maritalStatus", members.getMaritalStatus());
        values.put("denomination", members.getDenomination());
        values.put("subCaste", members.getSubCast());
        values.put("religiousValues", members.getReligiousValues());
        values.put("email", members.getMemberEmail());
        values.put("noOfChildren", members.getNoOfChildren());
        values.put("childrenLivingStatus", members.getChildrenLivingStatus());
        values.put("profileCreatedBy", members.getProfileCreatedBy());
        values.put("referenceBy", members.getReferenceBy());
        values.put("aboutMe", members.getAboutMe());
        values.put("bodyType", members.getBodyType());
        values.put("height", members.getHeight());
        values.put("weight", members.getWeight());
        values.put("anyDisability", members.getDisability());
        values.put("skinTone", members.getSkinTone());
        values.put("diet", members.getDiet());
        values.put("drink", members.getDrink());
        values.put("smoke", members.getSmoking());
        values.put("familyType", members.getFamilyType());
        values.put("noOfSiblingsBrother", members.getNoOfSiblingsBrother());
        values.put("noOfSiblingsSister", members.getNoOfSiblingsSister());
        values.put("familyValues", members.getFamilyValue());
        values.put("fatherStatus", members.getFatherStatus());
        values.put("motherStatus", members.getMotherStatus());
        values.put("familyLocationLat", members.getFamilyLocationLat());
        values.put("familyLocationLon", members.getFamilyLocationLon());
        values.put("familyLocationName", members.getFamilyLocationName());
        values.put("familyLocationGPlace", members.getFamilyLocationPlace());
        values.put("nativePlaceLat", members.getNativePlaceLat());
        values.put("nativePlaceLon", members.getNativePlaceLon());
        values.put("nativePlaceName", members.getNativePlaceName());
        values.put("nativePlaceGPlace", members.getNativePlace());
        values.put("education", members.getEducationdtls());
        values.put("college", members.getCollege());
        Log.d("asdf","update memeber collge = >"+members.getCollege());
        values.put("occupation", members.getOccupation());
        values.put("annualIncome", members.getAnnualIncome());
        values.put("locationLat", members.getLocationLat());
        values.put("locationLon", members.getLocationLon());
        values.put("locationName", members.getLocationName());
        values.put("locationGPlace", members.getLocationPlace());
        values.put("localImageUrl", members.getImageUrl());
        values.put("picture", members.getPicture());
        values.put("createdAt", members.getCreatedAt());
        values.put("updatedBy", members.getCreatedBy());
        values.put("updatedAt", members.getUpdatedAt());
        values.put("archived", members.getArchived());
        values.put("archivedAt", members.getArchivedAt());
        values.put("archivedBy", members.getArchivedBy());
        values.put("sync", members.getSync());
        values.put("failed", members.getFailed());
        values.put("failureMessage", members.getFailureMessage());
        values.put("isCreateFailed", members.getIsCreateFailed());
        values.put("isUnverified", members.getVerified());
        values.put("motherTongue", members.getMotherTongue());
        values.put("salutation", members.getSalutation());
        values.put("middleName", members.getMiddleName());
        values.put("lastName", members.getLastName());
        values.put("memberSubmittedPastorName", members.getMemberSubmittedPastorName());
        values.put("memberSubmittedChurchName", members.getMemberSubmittedChurchName());
        values.put("memberSubmittedChurchLocation", members.getMemberSubmittedChurchLocation());
        values.put("memberSubmittedChurchPhone", members.getMemberSubmittedChurchPhone());
        values.put("employeeSelectedPastorId", members.getEmployeeSelectedPastorId());
        values.put("currentPin", members.getPinZipCode());
        values.put("currentLandmark", members.getFlatBuildingNo());
        values.put("addedSuccessStroy", members.getAddedSuccessStroy());
        // The where text is built by concatenating an int id, so no bind arguments are needed.
        long memberInsertId = db.update("members",values,"id="+members.getId(),null);
        Log.d(TAG,"INSERTED member ID -> "+memberInsertId);
        return memberInsertId;
    }

    /**
     * Reads ten columns of one member by id, or returns null when the row is missing or the query
     * fails. The cursor is closed on both the success and the failure path.
     */
    public Members getMembersData(int membersId) {
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        Log.d("MemberDetails","MEM ID -> "+membersId);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        Members members = null;
        String SELECT_QUERY = "SELECT id, mobileNumber, firstName, gender, middleName, lastName,createdAt,updatedAt,archivedAt,picture " +
                " FROM members" +
                " where id = " + membersId + " LIMIT 1";
        try {
            cursor = db.rawQuery(SELECT_QUERY, null);
            // Both checks are needed before reading: getCount for an empty result and moveToFirst
            // to position the cursor on the row.
            if ( cursor.getCount() > 0 ) {
                if(cursor.moveToFirst()) {
                    members = new Members();
                    members.setId(cursor.getInt(0));
                    members.setMemberMobileNumber(cursor.getString(1));
                    members.setFirstName(cursor.getString(2));
                    members.setGender(cursor.getInt(3));
                    members.setMiddleName(cursor.getString(4));
                    members.setLastName(cursor.getString(5));
                    members.setCreatedAt(cursor.getString(6));
                    members.setUpdatedAt(cursor.getString(7));
                    members.setArchivedAt(cursor.getString(8));
                    members.setPicture(cursor.getString(9));
                }
            }
            try {
                cursor.close();
            } catch ( Exception e ) {
                e.printStackTrace();
                Log.d("MemberDetails","ERROR "+ e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MemberDetails","ERROR 1"+ e.toString());
            try {
                cursor.close();
            } catch ( Exception ex ) {
                ex.printStackTrace();
                Log.d("MemberDetails","ERROR 2"+ ex.toString());
            }
        }
        Log.d("MemberDetailsPage","ERROR 2"+ members);
        return members;
    }

    /**
     * Same duplicate check as validateEmployee, but on the members table and its countryCodeMobile
     * column: it returns the id of another non-archived member whose number and code contain the
     * given strings, otherwise membersId.
     */
    public int validateMember(String mobileNo, String cCode, int membersId ) {
        // Returns the passed id when no other member matches
        int memberLocalId = membersId;
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        String memberIdQuery = "";
        if ( membersId > 0 ) {
            memberIdQuery = " AND id != " + membersId;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        String SELECT_QUERY = "SELECT id FROM members where" +
                " (archived != 1 OR archived IS NULL OR archived = 0) AND" +
                " mobileNumber LIKE ?" +
                " AND countryCodeMobile LIKE ?" +
                " "+memberIdQuery+" LIMIT 1";
        Log.d(TAG,"validateMember:"+SELECT_QUERY);
        try {
            // The same substring LIKE match as validateEmployee; "%"+cCode+"%" with cCode "91"
            // also matches a stored "+91".
            cursor = db.rawQuery(SELECT_QUERY, new String[]{"%" + mobileNo + "%", "%" + cCode + "%"});
            if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
                memberLocalId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            try {
                cursor.close();
            } catch (Exception ex) {
            }
        }
        try {
            db.endTransaction();
        } catch (Exception ex) {
        }
        return memberLocalId;
    }

    /**
     * Returns every broadcast row, including archived ones, mapping 41 columns by index 0 to 40.
     * Any error is printed and whatever rows were read so far are returned.
     */
    public ArrayList<Broadcast> getBroadcasts() {
        ArrayList<Broadcast> broadcastArrayList = new ArrayList<>();
        if ( !checkTableExists("broadcasts") ) {
            createTable("broadcasts");
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        String SELECT_QUERY = "SELECT " +
                "id, salutation, gender, bloodGroup, maritalStatus, motherTongue, " +
                "denomination, subCaste, skinTone,  education, occupation, annualIncome, " +
                "diet, drink, smoke, languages, minAge, maxAge, minHeight, maxHeight, " +
                "minWeight, maxWeight, smsBody, emailSubject, emailBody, broadcastType, " +
                "createdBy, createdAt, updatedBy, updatedAt, archived,  scheduledOn, " +
                "send, memberCount, broadcastImage, broadcastVideoId, broadcastVideoUrl, broadcastVideoType,broadcastVideoThumb,sendTo,sendStoryTo  " +
                "FROM broadcasts";
        try {
            cursor = db.rawQuery(SELECT_QUERY, null);
            // An empty table skips the loop and returns an empty list.
            if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
                do {
                    Broadcast broadcast = new Broadcast();
                    broadcast.setId(cursor.getInt(0));
                    broadcast.setSalutation(cursor.getString(1));
                    broadcast.setGender(cursor.getString(2));
                    broadcast.setBloodGroup(cursor.getString(3));
                    broadcast.setMaritalStatus(cursor.getString(4));
                    broadcast.setMotherTongue(cursor.getString(5));
                    broadcast.setDenomination(cursor.getString(6));
                    broadcast.setSubCaste(cursor.getString(7));
                    broadcast.setSkinTone(cursor.getString(8));
                    broadcast.setEducation(cursor.getString(9));
                    broadcast.setOccupation(cursor.getString(10));
                    broadcast.setAnnualIncome(cursor.getString(11));
                    broadcast.setDiet(cursor.getString(12));
                    broadcast.setDrink(cursor.getString(13));
                    broadcast.setSmoke(cursor.getString(14));
                    broadcast.setLanguage(cursor.getString(15));
                    broadcast.setMinAge(cursor.getString(16));
                    broadcast.setMaxAge(cursor.getString(17));
                    broadcast.setMinHeight(cursor.getString(18));
                    broadcast.setMaxHeight(cursor.getString(19));
                    broadcast.setMinWeight(cursor.getString(20));
                    broadcast.setMaxWeight(cursor.getString(21));
                    broadcast.setSmsBody(cursor.getString(22));
                    broadcast.setEmailSubject(cursor.getString(23));
                    broadcast.setEmailBody(cursor.getString(24));
                    broadcast.setBroadcastType(cursor.getInt(25));
                    broadcast.setCreatedBy(cursor.getInt(26));
                    broadcast.setCreatedAt(cursor.getString(27));
                    broadcast.setUpdatedBy(cursor.getInt(28));
                    broadcast.setUpdatedAt(cursor.getString(29));
                    broadcast.setArchived(cursor.getInt(30));
                    broadcast.setScheduledOn(cursor.getString(31));
                    broadcast.setSend(cursor.getInt(32));
                    broadcast.setMemberCount(cursor.getInt(33));
                    broadcast.setBroadcastImage(cursor.getString(34));
                    broadcast.setBroadcastVideoId(cursor.getString(35));
                    broadcast.setBroadcastVideoUrl(cursor.getString(36));
                    broadcast.setBroadcastVideoType(cursor.getInt(37));
                    broadcast.setBroadcastVideoThumb(cursor.getString(38));
                    broadcast.setSendTo(cursor.getInt(39));
                    broadcast.setSendStoryTo(cursor.getInt(40));

                    broadcastArrayList.add(broadcast);
                } while ( cursor.moveToNext() );
            }
            try {
                cursor.close();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            try {
                cursor.close();
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }
        return broadcastArrayList;
    }

    /**
     * Upserts broadcasts by id in one transaction with 41 bind positions in the column order of
     * the INSERT. Null list entries are skipped. A null text getter makes bindString throw
     * IllegalArgumentException, which leaves this method uncaught before the commit.
     */
    public void addBroadcasts(List<Broadcast> broadcastList) {
        if ( !checkTableExists("broadcasts") ) {
            createTable("broadcasts");
        }
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO " +
                "broadcasts "
                + "(id, salutation, gender, bloodGroup, maritalStatus, motherTongue, " +
                "denomination, subCaste,  skinTone, education, occupation, annualIncome, " +
                "diet, drink, smoke, languages, minAge, maxAge, minHeight, maxHeight, " +
                "minWeight, maxWeight,  smsBody, emailSubject, emailBody, broadcastType, " +
                "createdBy, createdAt, updatedBy, updatedAt,  archived,  scheduledOn, " +
                "send, memberCount, broadcastImage, broadcastVideoId, broadcastVideoUrl, broadcastVideoType,broadcastVideoThumb,sendTo,sendStoryTo) " +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
        db.beginTransaction();
        for ( int i = 0; i < broadcastList.size(); i++) {
            // A null entry is skipped without stopping the batch, so a list of [a, null, b] stores
            // a and b.
            if(broadcastList.get(i) != null) {
                statement.clearBindings();
                statement.bindLong(1, broadcastList.get(i).getId());
                statement.bindString(2, broadcastList.get(i).getSalutation());
                statement.bindString(3, broadcastList.get(i).getGender());
                statement.bindString(4, broadcastList.get(i).getBloodGroup());
                statement.bindString(5, broadcastList.get(i).getMaritalStatus());
                statement.bindString(6, broadcastList.get(i).getMotherTongue());
                statement.bindString(7, broadcastList.get(i).getDenomination());
                statement.bindString(8, broadcastList.get(i).getSubCaste());
                statement.bindString(9, broadcastList.get(i).getSkinTone());
                statement.bindString(10, broadcastList.get(i).getEducation());
                statement.bindString(11, broadcastList.get(i).getOccupation());
                statement.bindString(12, broadcastList.get(i).getAnnualIncome());
                statement.bindString(13, broadcastList.get(i).getDiet());
                statement.bindString(14, broadcastList.get(i).getDrink());
                statement.bindString(15, broadcastList.get(i).getSmoke());
                statement.bindString(16, broadcastList.get(i).getLanguage());
                statement.bindString(17, broadcastList.get(i).getMinAge());
                statement.bindString(18, broadcastList.get(i).getMaxAge());
                statement.bindString(19, broadcastList.get(i).getMinHeight());
                statement.bindString(20, broadcastList.get(i).getMaxHeight());
                statement.bindString(21, broadcastList.get(i).getMinWeight());
                statement.bindString(22, broadcastList.get(i).getMaxWeight());
                statement.bindString(23, broadcastList.get(i).getSmsBody());
                statement.bindString(24, broadcastList.get(i).getEmailSubject());
                statement.bindString(25, broadcastList.get(i).getEmailBody());
                statement.bindLong(26, broadcastList.get(i).getBroadcastType());
                statement.bindLong(27, broadcastList.get(i).getCreatedBy());
                statement.bindString(28, broadcastList.get(i).getCreatedAt());
                statement.bindLong(29, broadcastList.get(i).getUpdatedBy());
                statement.bindString(30, broadcastList.get(i).getUpdatedAt());
                statement.bindLong(31, broadcastList.get(i).getArchived());
                statement.bindString(32, broadcastList.get(i).getScheduledOn());
                statement.bindLong(33, broadcastList.get(i).getSend());
                statement.bindLong(34, broadcastList.get(i).getMemberCount());
                statement.bindString(35, broadcastList.get(i).getBroadcastImage());
                statement.bindString(36, broadcastList.get(i).getBroadcastVideoId());
                statement.bindString(37, broadcastList.get(i).getBroadcastVideoUrl());
                statement.bindLong(38, broadcastList.get(i).getBroadcastVideoType());
                statement.bindString(39, broadcastList.get(i).getBroadcastVideoThumb());
                statement.bindLong(40, broadcastList.get(i).getSendTo());
                statement.bindLong(41, broadcastList.get(i).getSendStoryTo());
                statement.execute();
            }
        }
        // The commit is reached only if every non-null entry executed; an empty list commits
        // nothing.
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Reads one broadcast by id with the same 41-column mapping as getBroadcasts, or returns null
     * when no row exists or the query fails.
     */
    public Broadcast getBroadcastData(int broadcastId) {
        if ( !checkTableExists("broadcasts") ) {
            createTable("broadcasts");
        }
        Log.d(TAG,  " ID -> " + broadcastId);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        Broadcast broadcast = null;
        String SELECT_QUERY = "SELECT " +
                "id, salutation, gender, bloodGroup, maritalStatus, motherTongue, " +
                "denomination, subCaste, skinTone,  education, occupation, annualIncome, " +
                "diet, drink, smoke, languages, minAge, maxAge, minHeight, maxHeight, " +
                "minWeight, maxWeight, smsBody, emailSubject, emailBody, broadcastType, " +
                "createdBy, createdAt, updatedBy, updatedAt, archived,  scheduledOn, " +
                "send, memberCount, broadcastImage, broadcastVideoId, broadcastVideoUrl, broadcastVideoType,broadcastVideoThumb,sendTo,sendStoryTo  " +
                "FROM broadcasts" +
                " where id = " + broadcastId +
                "  LIMIT 1";
        try {
            cursor = db.rawQuery(SELECT_QUERY, null);
            if ( cursor.getCount() > 0 && cursor.moveToFirst() ) {
                broadcast = new Broadcast();
                broadcast.setId(cursor.getInt(0));
                broadcast.setSalutation(cursor.getString(1));
                broadcast.setGender(cursor.getString(2));
                broadcast.setBloodGroup(cursor.getString(3));
                broadcast.setMaritalStatus(cursor.getString(4));
                broadcast.setMotherTongue(cursor.getString(5));
                broadcast.setDenomination(cursor.getString(6));
                broadcast.setSubCaste(cursor.getString(7));
                broadcast.setSkinTone(cursor.getString(8));
                broadcast.setEducation(cursor.getString(9));
                broadcast.setOccupation(cursor.getString(10));
                broadcast.setAnnualIncome(cursor.getString(11));
                broadcast.setDiet(cursor.getString(12));
                broadcast.setDrink(cursor.getString(13));
                broadcast.setSmoke(cursor.getString(14));
                broadcast.setLanguage(cursor.getString(15));
                broadcast.setMinAge(cursor.getString(16));
                broadcast.setMaxAge(cursor.getString(17));
                broadcast.setMinHeight(cursor.getString(18));
                broadcast.setMaxHeight(cursor.getString(19));
                broadcast.setMinWeight(cursor.getString(20));
                broadcast.setMaxWeight(cursor.getString(21));
                broadcast.setSmsBody(cursor.getString(22));
                broadcast.setEmailSubject(cursor.getString(23));
                broadcast.setEmailBody(cursor.getString(24));
                broadcast.setBroadcastType(cursor.getInt(25));
                broadcast.setCreatedBy(cursor.getInt(26));
                broadcast.setCreatedAt(cursor.getString(27));
                broadcast.setUpdatedBy(cursor.getInt(28));
                broadcast.setUpdatedAt(cursor.getString(29));
                broadcast.setArchived(cursor.getInt(30));
                broadcast.setScheduledOn(cursor.getString(31));
                broadcast.setSend(cursor.getInt(32));
                broadcast.setMemberCount(cursor.getInt(33));
                broadcast.setBroadcastImage(cursor.getString(34));
                broadcast.setBroadcastVideoId(cursor.getString(35));
                broadcast.setBroadcastVideoUrl(cursor.getString(36));
                broadcast.setBroadcastVideoType(cursor.getInt(37));
                broadcast.setBroadcastVideoThumb(cursor.getString(38));
                broadcast.setSendTo(cursor.getInt(39));
                broadcast.setSendStoryTo(cursor.getInt(40));

            }
            try {
                cursor.close();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            try {
                cursor.close();
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }
        return broadcast;
    }

    /**
     * Inserts one broadcast without archived, scheduledOn or send, so those columns are NULL on
     * the new row. It returns the new rowid, or -1 if insert fails, for example when the id
     * already exists.
     */
    public Long addBroadcast(Broadcast broadcast){
        if ( !checkTableExists("broadcasts") ) {
            createTable("broadcasts");
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", broadcast.getId());
        values.put("salutation", broadcast.getSalutation());
        values.put("gender", broadcast.getGender());
        values.put("bloodGroup", broadcast.getBloodGroup());
        values.put("maritalStatus", broadcast.getMaritalStatus());
        values.put("motherTongue", broadcast.getMotherTongue());
        values.put("denomination", broadcast.getDenomination());
        values.put("subCaste", broadcast.getSubCaste());
        values.put("skinTone", broadcast.getSkinTone());
        values.put("education", broadcast.getEducation());
        values.put("occupation", broadcast.getOccupation());
        values.put("annualIncome", broadcast.getAnnualIncome());
        values.put("diet", broadcast.getDiet());
        values.put("drink", broadcast.getDrink());
        values.put("smoke", broadcast.getSmoke());
        values.put("languages", broadcast.getLanguage());
        values.put("minAge", broadcast.getMinAge());
        values.put("maxAge", broadcast.getMaxAge());
        values.put("minHeight", broadcast.getMinHeight());
        values.put("maxHeight", broadcast.getMaxHeight());
        values.put("minWeight", broadcast.getMinWeight());
        values.put("maxWeight", broadcast.getMaxWeight());
        values.put("smsBody", broadcast.getSmsBody());
        values.put("emailSubject", broadcast.getEmailSubject());
        values.put("emailBody", broadcast.getEmailBody());
        values.put("broadcastType", broadcast.getBroadcastType());
        values.put("memberCount", broadcast.getMemberCount());
        values.put("createdBy", broadcast.getCreatedBy());
        values.put("createdAt", broadcast.getCreatedAt());
        values.put("updatedBy", broadcast.getUpdatedBy());
        values.put("updatedAt", broadcast.getUpdatedAt());
        values.put("broadcastImage", broadcast.getBroadcastImage());
        values.put("broadcastVideoId", broadcast.getBroadcastVideoId());
        values.put("broadcastVideoUrl", broadcast.getBroadcastVideoUrl());
        values.put("broadcastVideoType", broadcast.getBroadcastVideoType());
        values.put("broadcastVideoThumb", broadcast.getBroadcastVideoThumb());
        values.put("sendTo", broadcast.getSendTo());
        values.put("sendStoryTo", broadcast.getSendStoryTo());
        Long broadcastInsertId = db.insert("broadcasts", null, values);
        Log.d(TAG,"INSERTED EMP ID -> "+broadcastInsertId);
        return broadcastInsertId;

    }

    /**
     * Logs the first post's published flag before delegating, so an empty list throws
     * IndexOutOfBoundsException and DBNews.addNewsPosts is never called.
     */
    public void addNewsPosts(List<News> newsPosts){
        if ( !checkTableExists("news") ) {
            createTable("news");
        }
        SQLiteDatabase db = getWritableDatabase();
        Log.d("***************","*************** "+newsPosts.get(0).getIsPublished());
        DBNews.addNewsPosts(db, newsPosts);
    }

    /**
     * Uses the writable handle even for this read; the framework returns the same connection for
     * both.
     */
    public News getNewsPostData(int newsPostId){
        if ( !checkTableExists("news") ) {
            createTable("news");
        }
        SQLiteDatabase db = getWritableDatabase();
        return DBNews.getNewsPostData(db, newsPostId);
    }

    /**
     * Ensures the news table exists and returns DBNews.getNewsPosts.
     */
    public List<News> getNewsPosts(){
        if ( !checkTableExists("news") ) {
            createTable("news");
        }
        SQLiteDatabase db = getWritableDatabase();
        return DBNews.getNewsPosts(db);
    }

    /**
     * As in addNewsPosts, reading get(0) for the log makes an empty list throw before
     * DBTestimonial is reached.
     */
    public void addTestimonialPosts(List<Testimonial> testimonialPosts){
        if ( !checkTableExists("testimonial") ) {
            createTable("testimonial");
        }
        SQLiteDatabase db = getWritableDatabase();
        Log.d("***************","*************** "+testimonialPosts.get(0).getIsPublished());
        DBTestimonial.addTestimonialPosts(db, testimonialPosts);
    }

    /**
     * Ensures the testimonial table exists and returns DBTestimonial.getTestimonialPosts.
     */
    public List<Testimonial> getTestimonialPosts(){
        if ( !checkTableExists("testimonial") ) {
            createTable("testimonial");
        }
        SQLiteDatabase db = getWritableDatabase();
        return DBTestimonial.getTestimonialPosts(db);
    }

    /**
     * Returns DBTestimonial.getTestimonialPostData for the given id after ensuring the table
     * exists.
     */
    public Testimonial getTestimonialPostData(int newsPostId){
        if ( !checkTableExists("testimonial") ) {
            createTable("testimonial");
        }
        SQLiteDatabase db = getWritableDatabase();
        return DBTestimonial.getTestimonialPostData(db, newsPostId);
    }

    /**
     * Ensures the subscriptionPlan table exists, then hands the list to
     * DBSubscriptionPlan.addSubscriptionPlans.
     */
    public void addSubscriptionPlans(List<SubscriptionPlan> subscriptionPlans) {
        if ( !checkTableExists("subscriptionPlan") ) {
            createTable("subscriptionPlan");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBSubscriptionPlan.addSubscriptionPlans(db, subscriptionPlans);
    }

    /**
     * Deletes rows of orderTable that match the raw where text and returns the count, or -1 if
     * delete throws. SQLiteDatabase.delete with a null where clause removes every row. For example
     * deleteQuery("notification", "tid = 5") removes every notification row with tid 5.
     */
    public int deleteQuery(String orderTable, String orderWhere) {
        SQLiteDatabase db = getWritableDatabase();
        if ( !checkTableExists(orderTable) ) {
            createTable(orderTable);
        }
        int ret = -1;
        try {
            ret = db.delete(orderTable, orderWhere, null);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return ret;
    }

    /**
     * Lists non-archived members with a positive id, optionally excluding one id given as a
     * string, sorted by sync and then firstName. For example localId "15" adds "AND id > 0 and id
     * <> 15", and "" adds only "AND id > 0". A null localId throws NullPointerException at equals.
     */
    public List<Members> getSyncMembers(String localId) {
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        List<Members> membersList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String searchQuery = "";
        searchQuery = ( !localId.equals("") ? "AND id > 0 and id <> " + localId : "AND id > 0 " );
        String SELECT_QUERY = "SELECT id, firstName, middleName, lastName, gender, mobileNumber, sync, picture, countryCodeMobile" +
                " FROM members WHERE (archived != 1 OR archived IS NULL OR archived = 0) " + searchQuery + " ORDER BY sync ASC, firstName" +
                " ASC ";
        // rawQuery runs outside any try, so a localId that is not a number causes an SQL error
        // that reaches the caller.
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Members members = new Members();
                members.setId(cursor.getInt(0));
                members.setFirstName(cursor.getString(1));
                members.setMiddleName(cursor.getString(2));
                members.setLastName(cursor.getString(3));
                members.setGender(cursor.getInt(4));
                members.setMemberMobileNumber(cursor.getString(5));
                members.setSync(cursor.getInt(6));
                members.setPicture(cursor.getString(7));
                members.setCountryCodeMobile(cursor.getString(8));
                membersList.add(members);
            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        try {
            db.endTransaction();
        } catch(Exception ex){
        }
        return membersList;
    }

    /**
     * Returns DBCollege.getCollegeData for the given id after ensuring the colleges table exists.
     */
    public College getCollegeData(int collegeLocalId){
        if(!checkTableExists("colleges")){
            createTable("colleges");
        }
        Log.d(TAG,"EMP ID -> "+collegeLocalId);
        SQLiteDatabase db = getReadableDatabase();
        return DBCollege.getCollegeData(db, collegeLocalId);
    }

    /**
     * Ensures the colleges table exists, logs the list size and passes the list to
     * DBCollege.addColleges; an empty list is still passed on.
     */
    public void addColleges(List<College> colleges) {
        if ( !checkTableExists("colleges") ) {
            createTable("colleges");
        }
        SQLiteDatabase db = getWritableDatabase();
        Log.d("***************","*************** "+colleges.size());
        DBCollege.addColleges(db, colleges);
    }

    /**
     * Returns DBCollege.getColleges for the condition string after ensuring the table exists.
     */
    public List<College> getColleges(String cond){
        if(!checkTableExists("colleges")){
            createTable("colleges");
        }
        List<College> colleges = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        colleges = DBCollege.getColleges(db, cond);
        return colleges;
    }

    /**
     * Returns DBOptions.getOptionsData for the given id after ensuring the options table exists.
     */
    public Options getOptionsData(int optionLocalId){
        if(!checkTableExists("options")){
            createTable("options");
        }
        Log.d(TAG,"EMP ID -> "+optionLocalId);
        SQLiteDatabase db = getReadableDatabase();
        return DBOptions.getOptionsData(db, optionLocalId);
    }

    /**
     * Ensures the options table exists, then hands the list to DBOptions.addOptions.
     */
    public void addOptions(List<Options> options) {
        if ( !checkTableExists("options") ) {
            createTable("options");
        }
        SQLiteDatabase db = getWritableDatabase();
        Log.d("***************","*************** "+options.size());
        DBOptions.addOptions(db, options);
    }

    /**
     * Ensures the media table exists, then hands the list to DBMedia.addMedia.
     */
    public void addMedia(List<Media> mediaList) {
        if ( !checkTableExists("media") ) {
            createTable("media");
        }
        SQLiteDatabase db = getWritableDatabase();
        Log.d("***************","*************** "+mediaList.size());
        DBMedia.addMedia(db, mediaList);
    }

    /**
     * Returns DBMedia.getMedia for the condition string after ensuring the table exists.
     */
    public List<Media> getMedia(String cond){
        if(!checkTableExists("media")){
            createTable("media");
        }
        List<Media> media = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        media = DBMedia.getMedia(db, cond);
        return media;
    }

    /**
     * Returns DBMedia.getMediaData for the given id after ensuring the table exists.
     */
    public Media getMediaData(int mediaLocalId){
        if(!checkTableExists("media")){
            createTable("media");
        }
        Log.d(TAG,"EMP ID -> "+mediaLocalId);
        SQLiteDatabase db = getReadableDatabase();
        return DBMedia.getMediaData(db, mediaLocalId);
    }

    /**
     * The thread methods below share one pattern: ensure the threads or messages table exists,
     * then delegate to the matching DBThreads method with an open handle.
     */
    public void addThreadsList(List<ThreadModel> threads) {
        if ( !checkTableExists("threads") ) {
            createTable("threads");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBThreads.addThreadsList(db, threads);
    }

    /**
     * Returns DBThreads.getThreadsList after ensuring the threads table exists.
     */
    public List<ThreadModel> getThreadsList() {
        if ( !checkTableExists("threads") ) {
            createTable("threads");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getThreadsList(db);
    }

    /**
     * Returns DBThreads.getClosedThreadsList after ensuring the threads table exists.
     */
    public List<ThreadModel> getClosedThreadsList() {
        if ( !checkTableExists("threads") ) {
            createTable("threads");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getClosedThreadsList(db);
    }

    /**
     * Returns DBThreads.getThreadInfo for the thread id after ensuring the threads table exists.
     */
    public ThreadModel getThreadInfo(int threadId) {
        if ( !checkTableExists("threads") ) {
            createTable("threads");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getThreadInfo(db, threadId);
    }

    /**
     * Messages live in their own table, so this checks messages rather than threads before
     * delegating.
     */
    public void addThreadMessages(List<ThreadMessage> threadMessages) {
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBThreads.addThreadMessages(db, threadMessages);
    }

    /**
     * Returns the stored messages of one thread as read by DBThreads.getThreadMessages.
     */
    public List<ThreadMessage> getThreadMessages(int threadId) {
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getThreadMessages(db, threadId);
    }

    /**
     * Passes both the thread id and the sent id to DBThreads.getQueuedMessage after ensuring the
     * messages table exists.
     */
    public ThreadMessage getQueuedMessage(int threadId, int sentId) {
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getQueuedMessage(db, threadId, sentId);
    }

    /**
     * Returns DBThreads.getMessage for the sent id after ensuring the messages table exists.
     */
    public ThreadMessage getMessage(int sentId) {
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getMessage(db, sentId);
    }

    /**
     * Ensures the messages table exists, then passes the list to DBThreads.updateThreadMessages.
     */
    public void updateThreadMessages(List<ThreadMessage> localMessages) {
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBThreads.updateThreadMessages(db, localMessages);
    }

    /**
     * Returns DBThreads.getLocalMessageId for the message id after ensuring the messages table
     * exists.
     */
    public int getLocalMessageId(int threadMessageId) {
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getLocalMessageId(db, threadMessageId);
    }

    /**
     * Returns DBThreads.addThreadMessage's result for one message after ensuring the messages
     * table exists.
     */
    public long addThreadMessage(ThreadMessage threadMessage){
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getWritableDatabase();
        return DBThreads.addThreadMessage(db, threadMessage);
    }

    /**
     * Returns DBThreads.updateThreadMessage's result for one message after ensuring the messages
     * table exists.
     */
    public long updateThreadMessage(ThreadMessage threadMessage){
        if ( !checkTableExists("messages") ) {
            createTable("messages");
        }
        SQLiteDatabase db = getWritableDatabase();
        return DBThreads.updateThreadMessage(db, threadMessage);
    }

    /**
     * Ensures the receipts table exists, then hands the list to DBReceipts.addReceipts.
     */
    public void addReceipts(List<Receipts> receipts) {
        if ( !checkTableExists("receipts") ) {
            createTable("receipts");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBReceipts.addReceipts(db, receipts);
    }

    /**
     * Ensures both the receipts and members tables exist before delegating to
     * DBReceipts.getReceipts with the status type.
     */
    public List<Receipts> getReceipts(int statusType) {
        if ( !checkTableExists("receipts") ) {
            createTable("receipts");
        }
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        List<Receipts> receipts = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        receipts = DBReceipts.getReceipts(db, statusType);
        return receipts;
    }

    /**
     * Ensures the category table exists, logs the list size and passes the list to
     * DBCategory.addCategory.
     */
    public void addCategory(List<Category> category) {
        if ( !checkTableExists("category") ) {
            createTable("category");
        }
        SQLiteDatabase db = getWritableDatabase();
        Log.d("***************","*************** "+category.size());
        DBCategory.addCategory(db, category);
    }

    /**
     * Returns DBCategory.getCategoryData for the given id after ensuring the table exists.
     */
    public Category getCategoryData(int categoryId){
        if(!checkTableExists("category")){
            createTable("category");
        }
        Log.d(TAG,"EMP ID -> "+categoryId);
        SQLiteDatabase db = getReadableDatabase();
        return DBCategory.getCategoryData(db, categoryId);
    }

    /**
     * Returns DBCategory.getCategory for the condition string after ensuring the table exists.
     */
    public List<Category> getCategory(String cond){
        if(!checkTableExists("category")){
            createTable("category");
        }
        List<Category> category = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        category = DBCategory.getCategory(db, cond);
        return category;
    }

    /**
     * Returns DBSubscriptionPlan.getPlansByCategoryId for the category id after ensuring the
     * subscriptionPlan table exists.
     */
    public List<SubscriptionPlan>getPlansByCategoryId(int categoryId){
        if(!checkTableExists("subscriptionPlan")){
            createTable("subscriptionPlan");
        }
        List<SubscriptionPlan> subscriptionPlans = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        subscriptionPlans = DBSubscriptionPlan.getPlansByCategoryId(db, categoryId);
        return subscriptionPlans;
    }

    /**
     * Ensures the addons table exists, then hands the list to DBAddons.addAddons.
     */
    public void addAddons(List<Addons> addons) {
        if ( !checkTableExists("addons") ) {
            createTable("addons");
        }
        SQLiteDatabase db = getWritableDatabase();
        Log.d("***************","*************** "+addons.size());
        DBAddons.addAddons(db, addons);
    }

    /**
     * Returns DBAddons.getAddonsData for the given id after ensuring the table exists.
     */
    public Addons getAddonsData(int addonId){
        if(!checkTableExists("addons")){
            createTable("addons");
        }
        Log.d(TAG,"EMP ID -> "+addonId);
        SQLiteDatabase db = getReadableDatabase();
        return DBAddons.getAddonsData(db, addonId);
    }

    /**
     * Returns DBAddons.getAddons for the condition string after ensuring the table exists.
     */
    public List<Addons> getAddons(String cond){
        if(!checkTableExists("addons")){
            createTable("addons");
        }
        List<Addons> addons = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        addons = DBAddons.getAddons(db, cond);
        return addons;
    }

    /**
     * chatUserInfo rows are written through DBThreads rather than a helper of their own.
     */
    public void addChatUserInfo(List<ChatUserInfo> chatUserInfo) {
        if ( !checkTableExists("chatUserInfo") ) {
            createTable("chatUserInfo");
        }
        SQLiteDatabase db = getWritableDatabase();
        DBThreads.addChatUserInfo(db, chatUserInfo);
    }

    /**
     * Returns DBThreads.getChatUserInfoList after ensuring the chatUserInfo table exists.
     */
    public List<ChatUserInfo> getChatUserInfoList() {
        if ( !checkTableExists("chatUserInfo") ) {
            createTable("chatUserInfo");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getChatUserInfoList(db);
    }

    /**
     * Returns DBThreads.getChatUserInfo for the user id after ensuring the chatUserInfo table
     * exists.
     */
    public ChatUserInfo getChatUserInfo(int userId) {
        if ( !checkTableExists("chatUserInfo") ) {
            createTable("chatUserInfo");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBThreads.getChatUserInfo(db, userId);
    }
    /**
     * Appends one notification row. id is left for AUTOINCREMENT to assign, so the returned value
     * is the new id, or -1 when insert fails.
     */
    public long addnotificationQueue(NotificationQueue notificationQueue) {
        Log.d("Notificationn","in a databaseHelper");
        if ( !checkTableExists("notification") ) {
            createTable("notification");
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", notificationQueue.getTitle());
        values.put("content", notificationQueue.getContent());
        values.put("tid", notificationQueue.getTid());
        values.put("time", notificationQueue.getTime());
        values.put("extra", notificationQueue.getExtra());
        values.put("type", notificationQueue.getType());
        values.put("archieved", notificationQueue.getArchived());
        values.put("memberId", notificationQueue.getMemberId());
        values.put("memberName", notificationQueue.getMemberName());
        values.put("memberProfile", notificationQueue.getMemberPicture());
        values.put("isOpen", notificationQueue.getIsOpen());
        Long notificationQueueInsertId = db.insert("notification", null, values);
        Log.d(TAG,"INSERTED notificationQueue ID -> "+notificationQueueInsertId);
        return notificationQueueInsertId;
    }
    /**
     * Returns notifications for one tid when id is above 0, otherwise every notification, sorted
     * by tid. The id column is not selected, so the returned objects carry no row id.
     */
    public List<NotificationQueue> getNotificationsbytid( int id ) {
        if ( !checkTableExists("notification") ) {
            createTable("notification");
        }
        String where = "";
        // An id of 0 or below adds no WHERE clause at all, so the query returns rows of every tid.
        if(id > 0){
            where = "where tid = "+id;
        }
        List<NotificationQueue> notificationqueue = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String SELECT_QUERY = " SELECT  title,  content,  tid, time, extra,type,archieved, memberId, memberName, memberProfile, isOpen " +
                "FROM notification " + where + " ORDER BY tid ASC";
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);
        if ( cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                NotificationQueue notification = new NotificationQueue();
                notification.setTitle(cursor.getString(0));
                notification.setContent(cursor.getString(1));
                notification.setTid(cursor.getInt(2));
                notification.setTime(cursor.getLong(3));
                notification.setExtra(cursor.getString(4));
                notification.setType(cursor.getString(5));
                // archieved has TEXT affinity; getInt converts a numeric text value such as "1" to
                // 1.
                notification.setArchived(cursor.getInt(6));
                notification.setMemberId(cursor.getInt(7));
                notification.setMemberName(cursor.getString(8));
                notification.setMemberPicture(cursor.getString(9));
                notification.setIsOpen(cursor.getInt(10));

                notificationqueue.add(notification);
            } while ( cursor.moveToNext() );
        }
        try {
            cursor.close();
        } catch( Exception ex ){
        }
        try {
            db.endTransaction();
        } catch( Exception ex ){
        }
        return notificationqueue;

    }

    /**
     * Removes the notification rows whose tid matches and returns how many went. It works on the
     * notification table only, not on threads or messages.
     */
    public int deleteThread( int tid ) {
        if ( !checkTableExists("notification") ) {
            createTable("notification");
        }
        SQLiteDatabase db = getWritableDatabase();
        return deleteQuery("notification", "tid = "+tid);
    }

    /**
     * Ensures the notification table exists, then returns DBThreads.getDistinctThreadIds.
     */
    public List<Integer> getDistinctThreadIds() {
        if ( !checkTableExists("notification") ) {
            createTable("notification");
        }
        SQLiteDatabase db = getWritableDatabase();
        return DBThreads.getDistinctThreadIds(db);
    }
    /**
     * Returns DBSubscriptionPlan.getPlanIds after ensuring the subscriptionPlan table exists.
     */
    public List<Integer> getPlanIds(){
        if(!checkTableExists("subscriptionPlan")){
            createTable("subscriptionPlan");
        }
        SQLiteDatabase db = getReadableDatabase();
        return DBSubscriptionPlan.getPlanIds(db);
    }
    /**
     * Deletes each listed plan id with its own deleteQuery call, not in a shared transaction, so a
     * failure on one id leaves the earlier deletes in place. An empty list deletes nothing.
     */
    public void deletePlans(List<Integer> planIds) {
        if ( !checkTableExists("subscriptionPlan") ) {
            createTable("subscriptionPlan");
        }
        SQLiteDatabase db = getWritableDatabase();
        for ( int i = 0; i < planIds.size(); i++ ) {
            deleteQuery("subscriptionPlan", "id = "+ String.valueOf(planIds.get(i)));
        }
    }

    /**
     * Writes each map entry's value into the unverifiedDocuments column of the member whose id is
     * the key. For example {12=3} runs an update with "id=12" and logs res 1 when that member
     * exists, or 0 when it does not.
     */
    public void addUnverifiedDoc(Map<Integer,Integer> map) {
        if ( !checkTableExists("members") ) {
            createTable("members");
        }
        for ( Map.Entry<Integer, Integer> entry : map.entrySet() ) {
            ContentValues vals = new ContentValues();
            vals.put("unverifiedDocuments",entry.getValue());
            try {
                // exeUpdateQuery runs its own table check and returns -1 on a failed update, so
                // the log shows per-member failures without stopping the loop.
                int res = exeUpdateQuery("members", vals, "id=" + entry.getKey());
                Log.d(TAG,"addUnverifiedDoc: " + res +" "+ entry.getKey() +" "+ entry.getValue());
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
