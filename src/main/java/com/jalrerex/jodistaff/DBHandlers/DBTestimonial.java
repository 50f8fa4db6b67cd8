/*
 * Caches testimonial posts in a local SQLite table named testimonial and reads them back as
 * Testimonial objects. Writes go through one compiled INSERT OR REPLACE statement inside a single
 * transaction, so a batch is stored completely or not at all. Both reads use the same 40-column
 * SELECT, hide archived rows, and copy columns into setters by position. The column lists,
 * placeholder indexes and cursor indexes must stay in the same order across all three methods.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalrerex.jodistaff.model.Testimonial;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helper: every member is static and receives the open database from the caller, so
 * nothing is cached between calls.
 */
public class DBTestimonial {

    /**
     * Package-private and empty; callers use the static methods rather than instances.
     */
    DBTestimonial() {
    }

    /**
     * Upserts every non-null post in the list as one atomic batch; an empty list opens and commits
     * a transaction that writes nothing.
     */
    public static void addTestimonialPosts(SQLiteDatabase db, List<Testimonial> testimonialposts) {
            // The 40 column names and 40 placeholders are matched by position, so column N
            // receives bind index N. With OR REPLACE, a row that conflicts on a unique constraint
            // is replaced instead of making the insert fail.
            String insertQuery = "INSERT OR REPLACE INTO testimonial " +
            "(id,title, photo, video, youtubeUrl, youtubeId, youtubeThumbnail, content, tags, comments, likes, mediaType, createdBy, createdOn, updatedBy, updatedOn, archivedBy, archivedOn, isArchived, isPublished, embed01, embed02, embed03, embed04, embed05, embed06, embed07, embed08, embed09, embed10,embed11, embed12, embed13, embed14, embed15, embed16, embed17, embed18, embed19, embed20)" +
            "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
        // Compiled once and reused for every row, so the SQL is parsed a single time for the whole
        // batch.
        SQLiteStatement stmt = db.compileStatement(insertQuery);
        // Opening the transaction before the loop turns all executes into one commit; if a bind or
        // execute throws, setTransactionSuccessful is skipped and the finally block rolls the
        // whole batch back.
        db.beginTransaction();
        try {
        for (int i = 0; i < testimonialposts.size(); i++) {
            // Null entries are skipped rather than written, so the stored row count can be lower
            // than the list size.
            if (testimonialposts.get(i) != null) {
                // Clears the previous row's values so nothing from the last post carries over into
                // this one.
                stmt.clearBindings();
                // SQLite bind indexes start at 1, not 0, unlike the cursor indexes used when
                // reading.
                stmt.bindLong(1, testimonialposts.get(i).getId());              //1
                // Android's bindString rejects null, so every string getter bound here must return
                // a non-null value for the post to be stored.
                stmt.bindString(2, testimonialposts.get(i).getTitle());        //2
                stmt.bindString(3, testimonialposts.get(i).getPhoto());        //3
                stmt.bindString(4, testimonialposts.get(i).getVideo());        //4
                stmt.bindString(5, testimonialposts.get(i).getYoutubeUrl());    //5
                stmt.bindString(6, testimonialposts.get(i).getYoutubeId());     //6
                stmt.bindString(7, testimonialposts.get(i).getYoutubeThumbnail()); //7
                stmt.bindString(8, testimonialposts.get(i).getContent());      //8
                stmt.bindString(9, testimonialposts.get(i).getTags());         //9
                stmt.bindLong(10, testimonialposts.get(i).getComments());       //10
                stmt.bindLong(11, testimonialposts.get(i).getLikes());          //11
                stmt.bindLong(12, testimonialposts.get(i).getMediaType());      //12
                stmt.bindLong(13, testimonialposts.get(i).getCreatedBy());      //13
                stmt.bindString(14, testimonialposts.get(i).getCreatedOn());    //14
                stmt.bindLong(15, testimonialposts.get(i).getUpdatedBy());      //15
                stmt.bindString(16, testimonialposts.get(i).getUpdatedOn());    //16
                stmt.bindLong(17, testimonialposts.get(i).getArchivedBy());     //17
                stmt.bindString(18, testimonialposts.get(i).getArchivedOn());   //18
                stmt.bindLong(19, testimonialposts.get(i).getIsArchived());     //19
                stmt.bindLong(20, testimonialposts.get(i).getIsPublished());    //20
                // Index 21 is the column embed01; getEmbedN maps to column embed0N or embedN, up
                // to index 40 for embed20.
                stmt.bindString(21, testimonialposts.get(i).getEmbed1());       //21
                stmt.bindString(22, testimonialposts.get(i).getEmbed2());       //22
                stmt.bindString(23, testimonialposts.get(i).getEmbed3());       //23
                stmt.bindString(24, testimonialposts.get(i).getEmbed4());       //24
                stmt.bindString(25, testimonialposts.get(i).getEmbed5());       //25
                stmt.bindString(26, testimonialposts.get(i).getEmbed6());       //26
                stmt.bindString(27, testimonialposts.get(i).getEmbed7());       //27
                stmt.bindString(28, testimonialposts.get(i).getEmbed8());       //28
                stmt.bindString(29, testimonialposts.get(i).getEmbed9());       //29
                stmt.bindString(30, testimonialposts.get(i).getEmbed10());      //30
                stmt.bindString(31, testimonialposts.get(i).getEmbed11());      //31
                stmt.bindString(32, testimonialposts.get(i).getEmbed12());      //32
                stmt.bindString(33, testimonialposts.get(i).getEmbed13());      //33
                stmt.bindString(34, testimonialposts.get(i).getEmbed14());      //34
                stmt.bindString(35, testimonialposts.get(i).getEmbed15());      //35
                stmt.bindString(36, testimonialposts.get(i).getEmbed16());      //36
                stmt.bindString(37, testimonialposts.get(i).getEmbed17());      //37
                stmt.bindString(38, testimonialposts.get(i).getEmbed18());      //38
                stmt.bindString(39, testimonialposts.get(i).getEmbed19());      //39
                stmt.bindString(40, testimonialposts.get(i).getEmbed20());      //40
                // Runs the upsert for this post with the values bound above.
                stmt.execute();
            }
        }
        // Reached only if every row executed, which marks the transaction to commit rather than
        // roll back when it ends.
        db.setTransactionSuccessful();
        } finally {
            // Commits or rolls back depending on whether the success flag was set, and the
            // statement is closed afterwards on either path.
            db.endTransaction();
            stmt.close();
        }
    }

    /**
     * Returns every non-archived post with the highest id first; when no row matches, the result
     * is an empty list, never null.
     */
    public static List<Testimonial> getTestimonialPosts(SQLiteDatabase db) {
        // Raw List type holding Testimonial objects, returned under the generic signature.
        List testimonialposts = new ArrayList<Testimonial>();
        // The WHERE keeps rows whose isArchived is anything but 1: a NULL value fails != 1 (the
        // comparison yields NULL), so IS NULL is what admits it, and a value such as 2 passes
        // through != 1.
        Cursor cur = db.rawQuery("SELECT " +
                "id, title, photo, video, youtubeUrl, youtubeId, youtubeThumbnail, content, tags, comments, likes, mediaType, createdBy, createdOn, updatedBy, updatedOn, archivedBy, archivedOn, isArchived, isPublished, embed01, embed02, embed03, embed04, embed05, embed06, embed07, embed08, embed09, embed10, embed11, embed12, embed13, embed14, embed15, embed16, embed17, embed18, embed19, embed20 FROM testimonial " +
                " WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) ORDER BY id DESC", null);
        // Both checks must hold before the do-while runs, so an empty result set skips object
        // creation entirely.
        if (cur.getCount() > 0 && cur.moveToFirst()) {
            do {
                Testimonial post = new Testimonial();
                // Cursor indexes are zero-based and follow the SELECT order, so index 0 is id and
                // index 39 is embed20.
                post.setId(cur.getInt(0));
                post.setTitle(cur.getString(1));
                post.setPhoto(cur.getString(2));
                post.setVideo(cur.getString(3));
                post.setYoutubeUrl(cur.getString(4));
                post.setYoutubeId(cur.getString(5));
                post.setYoutubeThumbnail(cur.getString(6));
                post.setContent(cur.getString(7));
                post.setTags(cur.getString(8));
                post.setComments(cur.getInt(9));
                post.setLikes(cur.getInt(10));
                post.setMediaType(cur.getInt(11));
                post.setCreatedBy(cur.getInt(12));
                post.setCreatedOn(cur.getString(13));
                post.setUpdatedBy(cur.getInt(14));
                post.setUpdatedOn(cur.getString(15));
                post.setArchivedBy(cur.getInt(16));
                post.setArchivedOn(cur.getString(17));
                post.setIsArchived(cur.getInt(18));
                post.setIsPublished(cur.getInt(19));
                // Cursor index 20 is embed01, one less than the bind index 21 used in the insert
                // method.
                post.setEmbed1(cur.getString(20));
                post.setEmbed2(cur.getString(21));
                post.setEmbed3(cur.getString(22));
                post.setEmbed4(cur.getString(23));
                post.setEmbed5(cur.getString(24));
                post.setEmbed6(cur.getString(25));
                post.setEmbed7(cur.getString(26));
                post.setEmbed8(cur.getString(27));
                post.setEmbed9(cur.getString(28));
                post.setEmbed10(cur.getString(29));
                post.setEmbed11(cur.getString(30));
                post.setEmbed12(cur.getString(31));
                post.setEmbed13(cur.getString(32));
                post.setEmbed14(cur.getString(33));
                post.setEmbed15(cur.getString(34));
                post.setEmbed16(cur.getString(35));
                post.setEmbed17(cur.getString(36));
                post.setEmbed18(cur.getString(37));
                post.setEmbed19(cur.getString(38));
                post.setEmbed20(cur.getString(39));
                // Each row becomes a new object, so the list order matches the query's descending
                // id order.
                testimonialposts.add(post);
            }
            while (cur.moveToNext());
        }
        // Any exception from closing the cursor is caught and ignored, so the method still returns
        // the collected list.
        try {
            cur.close();
        } catch (Exception e) {
        }
        try {
            // Any exception from ending a transaction here is caught and ignored, so it cannot
            // stop the return below.
            db.endTransaction();
        } catch (Exception ex) {
        }
        return testimonialposts;
    }

    /**
     * Looks up one post by id with the same archive filter as the list query; it returns null when
     * the id is missing or the row is archived.
     */
    public static Testimonial getTestimonialPostData(SQLiteDatabase db, int id) {
        Testimonial post=null;
        // The int id is concatenated straight into the SQL text, for example id 7 gives "AND id =
        // 7 LIMIT 1". LIMIT 1 means at most one row can come back.
        Cursor cur = db.rawQuery("SELECT " +
                        "id, title, photo, video, youtubeUrl, youtubeId, youtubeThumbnail, content, tags, comments, likes, mediaType, createdBy, createdOn, updatedBy, updatedOn, archivedBy, archivedOn, isArchived, isPublished, embed01, embed02, embed03, embed04, embed05, embed06, embed07, embed08, embed09, embed10, embed11, embed12, embed13, embed14, embed15, embed16, embed17, embed18, embed19, embed20 FROM testimonial WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) " +
                        "AND id = " + id + " LIMIT 1",
                null);
        // If no row matches, post stays null and that null is what the method returns.
        if (cur.getCount() > 0 && cur.moveToFirst()) {
            do {
                // Because of LIMIT 1 this loop body runs at most once, creating a single object.
                post = new Testimonial();
                post.setId(cur.getInt(0));
                post.setTitle(cur.getString(1));
                post.setPhoto(cur.getString(2));
                post.setVideo(cur.getString(3));
                post.setYoutubeUrl(cur.getString(4));
                post.setYoutubeId(cur.getString(5));
                post.setYoutubeThumbnail(cur.getString(6));
                post.setContent(cur.getString(7));
                post.setTags(cur.getString(8));
                post.setComments(cur.getInt(9));
                post.setLikes(cur.getInt(10));
                post.setMediaType(cur.getInt(11));
                post.setCreatedBy(cur.getInt(12));
                post.setCreatedOn(cur.getString(13));
                post.setUpdatedBy(cur.getInt(14));
                post.setUpdatedOn(cur.getString(15));
                post.setArchivedBy(cur.getInt(16));
                post.setArchivedOn(cur.getString(17));
                post.setIsArchived(cur.getInt(18));
                post.setIsPublished(cur.getInt(19));
                post.setEmbed1(cur.getString(20));
                post.setEmbed2(cur.getString(21));
                post.setEmbed3(cur.getString(22));
                post.setEmbed4(cur.getString(23));
                post.setEmbed5(cur.getString(24));
                post.setEmbed6(cur.getString(25));
                post.setEmbed7(cur.getString(26));
                post.setEmbed8(cur.getString(27));
                post.setEmbed9(cur.getString(28));
                post.setEmbed10(cur.getString(29));
                post.setEmbed11(cur.getString(30));
                post.setEmbed12(cur.getString(31));
                post.setEmbed13(cur.getString(32));
                post.setEmbed14(cur.getString(33));
                post.setEmbed15(cur.getString(34));
                post.setEmbed16(cur.getString(35));
                post.setEmbed17(cur.getString(36));
                post.setEmbed18(cur.getString(37));
                post.setEmbed19(cur.getString(38));
                post.setEmbed20(cur.getString(39));
            }
            while (cur.moveToNext());
        }
        try {
            cur.close();
        } catch (Exception e) {
        }
        try {
            db.endTransaction();
        } catch (Exception ex) {
        }
        // Returns the filled object, or null when no row was found; callers must check for null
        // before using it.
        return post;
    }

}
