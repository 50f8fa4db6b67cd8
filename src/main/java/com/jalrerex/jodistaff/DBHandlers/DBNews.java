/*
 * Copies news posts between News model objects and the local SQLite table news: it writes a batch,
 * and reads back either all non-archived posts or one post by id. The writer compiles one
 * 40-parameter INSERT OR REPLACE and reruns it for each post inside a single transaction, so the
 * batch is stored all together or not at all. Both readers select the same 40 columns in the same
 * order the writer binds them and rebuild each row into a News by position. Adding or moving a
 * column therefore means changing the insert, both SELECT lists and every index in all three
 * methods together. Every method is static and works on an open database supplied by the caller.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalrerex.jodistaff.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and keeps no state between calls, so the caller's SQLiteDatabase is
 * the only resource the methods share.
 */
public class DBNews {

	/**
	 * Package-private no-argument constructor; the static methods need no instance.
	 */
	DBNews(){

	}

	/**
	 * Upserts every non-null post in the list into the news table through the caller's open,
	 * writable database. An empty list still opens and commits an empty transaction.
	 */
	public static void addNewsPosts(SQLiteDatabase db , List<News> newsFeedList){
		// The statement is compiled once and rebound for each row, so the SQL is not parsed again
		// per post. INSERT OR REPLACE removes an existing row that clashes on a unique or primary
		// key, such as a repeated id, and writes the new one, so sending a post again overwrites
		// it instead of failing. The trailing //N markers are the 1-based bind positions used
		// below, and the four groups of ten placeholders must add up to the 40 listed columns.
		SQLiteStatement stmt = db
				.compileStatement("INSERT OR REPLACE INTO news (" +
						"id" + "," + //1
						"title" + "," + //2
						"photo" + "," + //3
						"video" + "," + //4
						"youtubeUrl" + "," + //5
						"youtubeId" + "," + //6
						"youtubeThumbnail" + "," + //7
						"content" + "," + //8
						"tags" + "," + //9
						"comments" + "," + //10
						"likes" + "," + //11
						"mediaType" + "," + //12
						"createdBy" + "," + //13
						"createdOn" + "," + //14
						"updatedBy" + "," + //15
						"updatedOn" + "," + //16
						"archivedBy" + "," + //17
						"archivedOn" + "," + //18
						"isArchived" + "," + //19
						"isPublished" + "," + //20
						"embed01" + "," + //21
						"embed02" + "," + //22
						"embed03" + "," + //23
						"embed04" + "," + //24
						"embed05" + "," + //25
						"embed06" + "," + //26
						"embed07" + "," + //27
						"embed08" + "," + //28
						"embed09" + "," + //29
						"embed10" + "," + //30
						"embed11" + "," + //31
						"embed12" + "," + //32
						"embed13" + "," + //33
						"embed14" + "," + //34
						"embed15" + "," + //35
						"embed16" + "," + //36
						"embed17" + "," + //37
						"embed18" + "," + //38
						"embed19" + "," + //39
						"embed20" + //40

						")" +
						"VALUES (?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?" + ");");


		// One transaction around the whole batch turns the inserts into a single commit, and a
		// failure on any row rolls back the rows already executed.
		db.beginTransaction();
		try {

		// Rows are written in list order, so if two posts share an id, the one later in the list
		// is the one left in the table.
		for (int i=0; i< newsFeedList.size(); i++) {

			// Null list entries are skipped rather than written, so fewer rows than the list size
			// may be stored. Null fields inside a post are not skipped: bindString throws
			// IllegalArgumentException on null. The finally block then ends the transaction
			// uncommitted, and the whole batch rolls back.
			if(newsFeedList.get(i) != null){

				// Resets the previous post's parameters; all 40 are rebound below, so no value
				// from an earlier row carries into this one.
				stmt.clearBindings();

				// NewsFeedList.id
				stmt.bindLong(1, newsFeedList.get(i).getId());
				// NewsFeedList.title
				stmt.bindString(2, newsFeedList.get(i).getTitle());
				// NewsFeedList.photo
				stmt.bindString(3, newsFeedList.get(i).getPhoto());
				// NewsFeedList.video
				stmt.bindString(4, newsFeedList.get(i).getVideo());
				// NewsFeedList.youtubeUrl
				stmt.bindString(5, newsFeedList.get(i).getYoutubeUrl());
				// NewsFeedList.youtubeId
				stmt.bindString(6, newsFeedList.get(i).getYoutubeId());
				// NewsFeedList.youtubeThumbnail
				stmt.bindString(7, newsFeedList.get(i).getYoutubeThumbnail());
				//NewsFeedList.content
				stmt.bindString(8, newsFeedList.get(i).getContent());
				// NewsFeedList.tags
				stmt.bindString(9, newsFeedList.get(i).getTags());
				// NewsFeedList.comments
				stmt.bindLong(10, newsFeedList.get(i).getComments());
				// NewsFeedList.likes
				stmt.bindLong(11, newsFeedList.get(i).getLikes());
				// NewsFeedList.mediaType
				stmt.bindLong(12, newsFeedList.get(i).getMediaType());
				// NewsFeedList.createdBy
				stmt.bindLong(13, newsFeedList.get(i).getCreatedBy());
				// NewsFeedList.createdOn
				stmt.bindString(14, newsFeedList.get(i).getCreatedOn());
				// NewsFeedList.updatedBy
				stmt.bindLong(15, newsFeedList.get(i).getUpdatedBy());
				// NewsFeedList.updatedOn
				stmt.bindString(16, newsFeedList.get(i).getUpdatedOn());
				// NewsFeedList.archivedBy
				stmt.bindLong(17, newsFeedList.get(i).getArchivedBy());
				// NewsFeedList.archivedOn
				stmt.bindString(18, newsFeedList.get(i).getArchivedOn());
				// NewsFeedList.isArchived
				stmt.bindLong(19, newsFeedList.get(i).getIsArchived());
				// NewsFeedList.isPublished
				stmt.bindLong(20, newsFeedList.get(i).getIsPublished());
				// NewsFeedList.embed1
				stmt.bindString(21, newsFeedList.get(i).getEmbed1());
				// NewsFeedList.embed2
				stmt.bindString(22, newsFeedList.get(i).getEmbed2());
				// NewsFeedList.embed3
				stmt.bindString(23, newsFeedList.get(i).getEmbed3());
				// NewsFeedList.embed4
				stmt.bindString(24, newsFeedList.get(i).getEmbed4());
				// NewsFeedList.embed5
				stmt.bindString(25, newsFeedList.get(i).getEmbed5());
				// NewsFeedList.embed6
				stmt.bindString(26, newsFeedList.get(i).getEmbed6());
				// NewsFeedList.embed7
				stmt.bindString(27, newsFeedList.get(i).getEmbed7());
				// NewsFeedList.embed8
				stmt.bindString(28, newsFeedList.get(i).getEmbed8());
				// NewsFeedList.embed9
				stmt.bindString(29, newsFeedList.get(i).getEmbed9());
				// NewsFeedList.embed10
				stmt.bindString(30, newsFeedList.get(i).getEmbed10());
				// NewsFeedList.embed11
				stmt.bindString(31, newsFeedList.get(i).getEmbed11());
				// NewsFeedList.embed12
				stmt.bindString(32, newsFeedList.get(i).getEmbed12());
				// NewsFeedList.embed13
				stmt.bindString(33, newsFeedList.get(i).getEmbed13());
				// NewsFeedList.embed14
				stmt.bindString(34, newsFeedList.get(i).getEmbed14());
				// NewsFeedList.embed15
				stmt.bindString(35, newsFeedList.get(i).getEmbed15());
				// NewsFeedList.embed16
				stmt.bindString(36, newsFeedList.get(i).getEmbed16());
				// NewsFeedList.embed17
				stmt.bindString(37, newsFeedList.get(i).getEmbed17());
				// NewsFeedList.embed18
				stmt.bindString(38, newsFeedList.get(i).getEmbed18());
				// NewsFeedList.embed19
				stmt.bindString(39, newsFeedList.get(i).getEmbed19());
				// NewsFeedList.embed20
				stmt.bindString(40, newsFeedList.get(i).getEmbed20());

				// Runs the upsert for this post with the bindings just set; the statement stays
				// compiled for the next iteration.
				stmt.execute();
			}
		}

		// Reached only when every row executed without throwing; without this mark, endTransaction
		// would roll everything back.
		db.setTransactionSuccessful();
		} finally {
			// Commits if the transaction was marked successful and rolls back otherwise, and it
			// also runs when an exception is thrown. The compiled statement is released after the
			// transaction ends, on both paths.
			db.endTransaction();
			stmt.close();
		}
	}

	/**
	 * Returns every post whose isArchived is not 1, highest id first. An empty table, or one where
	 * every post is archived, gives an empty list, never null. The caller keeps ownership of the
	 * database; only the cursor opened here is closed here.
	 */
	public static List<News> getNewsPosts(SQLiteDatabase db) {
		final List<News> newsFeedList = new ArrayList<News>();
		String qry;

		// The column order fixes the cursor indexes below: the Nth name is read at index N-1, so
		// embed01, the 21st, is getString(20). The WHERE clause keeps any isArchived other than 1.
		// The IS NULL test is needed because NULL != 1 evaluates to NULL rather than true, which
		// would drop rows with no archive flag. ORDER BY id DESC turns ids 3, 7, 5 into 7, 5, 3.
		qry = "SELECT " +
				"id" + ", " + //1
				"title" + ", " + //2
				"photo" + ", " + //3
				"video" + ", " + //4
				"youtubeUrl" + ", " + //5
				"youtubeId" + ", " + //6
				"youtubeThumbnail" + ", " + //7
				"content" + ", " + //8
				"tags" + ", " + //9
				"comments" + ", " + //10
				"likes" + ", " + //11
				"mediaType" + ", " + //12
				"createdBy" + ", " + //13
				"createdOn" + ", " + //14
				"updatedBy" + ", " + //15
				"updatedOn" + ", " + //16
				"archivedBy" + ", " + //17
				"archivedOn" + ", " + //18
				"isArchived" + ", " + //19
				"isPublished" + ", " + //20
				"embed01" + ", " + //21
				"embed02" + ", " + //22
				"embed03" + ", " + //23
				"embed04" + ", " + //24
				"embed05" + ", " + //25
				"embed06" + ", " + //26
				"embed07" + ", " + //27
				"embed08" + ", " + //28
				"embed09" + ", " + //29
				"embed10" + ", " + //30
				"embed11" + ", " + //31
				"embed12" + ", " + //32
				"embed13" + ", " + //33
				"embed14" + ", " + //34
				"embed15" + ", " + //35
				"embed16" + ", " + //36
				"embed17" + ", " + //37
				"embed18" + ", " + //38
				"embed19" + ", " + //39
				"embed20" + " FROM news " +  //40
				"WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) " +
				"ORDER BY id DESC";


		// No selection arguments are passed because the query has no placeholders.
		Cursor cursor = db.rawQuery(qry, null);
		// An empty result skips straight to closing the cursor and returning the empty list.
		if (cursor.getCount() > 0) {

			// moveToFirst positions the cursor on the first row. The do-while reads that row
			// before each moveToNext and stops when moveToNext returns false after the last row.
			if( cursor.moveToFirst() ) {
				do {
					// Each row gets a fresh News because every object is kept in the list; reusing
					// one object would let the next row overwrite it.
					News mNewsfeedList = new News();

					// newsFeedList.id
					mNewsfeedList.setId(cursor.getInt(0));
					// newsFeedList.title
					mNewsfeedList.setTitle(cursor.getString(1));
                    // newsFeedList.photo
                    mNewsfeedList.setPhoto(cursor.getString(2));
                    // newsFeedList.video
                    mNewsfeedList.setVideo(cursor.getString(3));
                    // newsFeedList.youtubeUrl
                    mNewsfeedList.setYoutubeUrl(cursor.getString(4));
                    // newsFeedList.youtubeId
                    mNewsfeedList.setYoutubeId(cursor.getString(5));
                    // newsFeedList.youtubeThumbnail
                    mNewsfeedList.setYoutubeThumbnail(cursor.getString(6));
                    // newsFeedList.content
                    mNewsfeedList.setContent(cursor.getString(7));
                    // newsFeedList.tags
                    mNewsfeedList.setTags(cursor.getString(8));
                    // newsFeedList.comments
                    mNewsfeedList.setComments(cursor.getInt(9));
                    // newsFeedList.likes
                    mNewsfeedList.setLikes(cursor.getInt(10));
                    // newsFeedList.mediaType
                    mNewsfeedList.setMediaType(cursor.getInt(11));
                    // newsFeedList.createdBy
                    mNewsfeedList.setCreatedBy(cursor.getInt(12));
                    // newsFeedList.createdOn
                    mNewsfeedList.setCreatedOn(cursor.getString(13));
                    // newsFeedList.updatedBy
                    mNewsfeedList.setUpdatedBy(cursor.getInt(14));
                    // newsFeedList.updatedOn
                    mNewsfeedList.setUpdatedOn(cursor.getString(15));
                    // newsFeedList.archivedBy
                    mNewsfeedList.setArchivedBy(cursor.getInt(16));
                    // newsFeedList.archivedOn
                    mNewsfeedList.setArchivedOn(cursor.getString(17));
                    // newsFeedList.isArchived
                    mNewsfeedList.setIsArchived(cursor.getInt(18));
                    // newsFeedList.isPublished
                    mNewsfeedList.setIsPublished(cursor.getInt(19));

					// newsFeedList.embed s
					mNewsfeedList.setEmbed1(cursor.getString(20));
					mNewsfeedList.setEmbed2(cursor.getString(21));
					mNewsfeedList.setEmbed3(cursor.getString(22));
					mNewsfeedList.setEmbed4(cursor.getString(23));
					mNewsfeedList.setEmbed5(cursor.getString(24));
					mNewsfeedList.setEmbed6(cursor.getString(25));
					mNewsfeedList.setEmbed7(cursor.getString(26));
					mNewsfeedList.setEmbed8(cursor.getString(27));
					mNewsfeedList.setEmbed9(cursor.getString(28));
					mNewsfeedList.setEmbed10(cursor.getString(29));
					mNewsfeedList.setEmbed11(cursor.getString(30));
					mNewsfeedList.setEmbed12(cursor.getString(31));
					mNewsfeedList.setEmbed13(cursor.getString(32));
					mNewsfeedList.setEmbed14(cursor.getString(33));
					mNewsfeedList.setEmbed15(cursor.getString(34));
					mNewsfeedList.setEmbed16(cursor.getString(35));
					mNewsfeedList.setEmbed17(cursor.getString(36));
					mNewsfeedList.setEmbed18(cursor.getString(37));
					mNewsfeedList.setEmbed19(cursor.getString(38));
					mNewsfeedList.setEmbed20(cursor.getString(39));

					// Objects are appended in cursor order, so the list keeps the descending id
					// order.
					newsFeedList.add(mNewsfeedList);
				} while(cursor.moveToNext());
			}
		}


		// Any exception from close is swallowed so the list already built is still returned.
		try {
			cursor.close();
		} catch (Exception e) {
		}
		return newsFeedList;
	}


	/**
	 * Looks up one post by id and returns null when no row has that id or when its isArchived is
	 * 1. To the caller, an archived post looks the same as a missing one.
	 */
	public static News getNewsPostData(SQLiteDatabase db, int id) {
		News newsFeed = null;
		String qry;

		// Uses the same 40 columns in the same order as getNewsPosts, so the index mapping below
		// is the same. The archive filter is ANDed with the id match, and LIMIT 1 caps the result
		// at one row.
		qry = "SELECT " +
				"id" + ", " + //1
				"title" + ", " + //2
				"photo" + ", " + //3
				"video" + ", " + //4
				"youtubeUrl" + ", " + //5
				"youtubeId" + ", " + //6
				"youtubeThumbnail" + ", " + //7
				"content" + ", " + //8
				"tags" + ", " + //9
				"comments" + ", " + //10
				"likes" + ", " + //11
				"mediaType" + ", " + //12
				"createdBy" + ", " + //13
				"createdOn" + ", " + //14
				"updatedBy" + ", " + //15
				"updatedOn" + ", " + //16
				"archivedBy" + ", " + //17
				"archivedOn" + ", " + //18
				"isArchived" + ", " + //19
				"isPublished" + ", " + //20
				"embed01" + ", " + //21
				"embed02" + ", " + //22
				"embed03" + ", " + //23
				"embed04" + ", " + //24
				"embed05" + ", " + //25
				"embed06" + ", " + //26
				"embed07" + ", " + //27
				"embed08" + ", " + //28
				"embed09" + ", " + //29
				"embed10" + ", " + //30
				"embed11" + ", " + //31
				"embed12" + ", " + //32
				"embed13" + ", " + //33
				"embed14" + ", " + //34
				"embed15" + ", " + //35
				"embed16" + ", " + //36
				"embed17" + ", " + //37
				"embed18" + ", " + //38
				"embed19" + ", " + //39
				"embed20" + " FROM news " +  //40
				"WHERE (isArchived != 1 OR isArchived IS NULL OR isArchived = 0) AND id = " + id + " LIMIT 1" ;


		Cursor cursor = db.rawQuery(qry, null);
		if (cursor.getCount() > 0) {

			if( cursor.moveToFirst() ) {
				// Because of LIMIT 1, this body runs at most once. If it ran more often, newsFeed
				// would be reassigned and only the last row kept.
				do {
					newsFeed = new News();

					// newsFeedList.id
					newsFeed.setId(cursor.getInt(0));
					// newsFeedList.title
					newsFeed.setTitle(cursor.getString(1));
					// newsFeedList.photo
					newsFeed.setPhoto(cursor.getString(2));
					// newsFeedList.video
					newsFeed.setVideo(cursor.getString(3));
					// newsFeedList.youtubeUrl
					newsFeed.setYoutubeUrl(cursor.getString(4));
					// newsFeedList.youtubeId
					newsFeed.setYoutubeId(cursor.getString(5));
					// newsFeedList.youtubeThumbnail
					newsFeed.setYoutubeThumbnail(cursor.getString(6));
					// newsFeedList.content
					newsFeed.setContent(cursor.getString(7));
					// newsFeedList.tags
					newsFeed.setTags(cursor.getString(8));
					// newsFeedList.comments
					newsFeed.setComments(cursor.getInt(9));
					// newsFeedList.likes
					newsFeed.setLikes(cursor.getInt(10));
					// newsFeedList.mediaType
					newsFeed.setMediaType(cursor.getInt(11));
					// newsFeedList.createdBy
					newsFeed.setCreatedBy(cursor.getInt(12));
					// newsFeedList.createdOn
					newsFeed.setCreatedOn(cursor.getString(13));
					// newsFeedList.updatedBy
					newsFeed.setUpdatedBy(cursor.getInt(14));
					// newsFeedList.updatedOn
					newsFeed.setUpdatedOn(cursor.getString(15));
					// newsFeedList.archivedBy
					newsFeed.setArchivedBy(cursor.getInt(16));
					// newsFeedList.archivedOn
					newsFeed.setArchivedOn(cursor.getString(17));
					// newsFeedList.isArchived
					newsFeed.setIsArchived(cursor.getInt(18));
					// newsFeedList.isPublished
					newsFeed.setIsPublished(cursor.getInt(19));

					// newsFeedList.embed s
					newsFeed.setEmbed1(cursor.getString(20));
					newsFeed.setEmbed2(cursor.getString(21));
					newsFeed.setEmbed3(cursor.getString(22));
					newsFeed.setEmbed4(cursor.getString(23));
					newsFeed.setEmbed5(cursor.getString(24));
					newsFeed.setEmbed6(cursor.getString(25));
					newsFeed.setEmbed7(cursor.getString(26));
					newsFeed.setEmbed8(cursor.getString(27));
					newsFeed.setEmbed9(cursor.getString(28));
					newsFeed.setEmbed10(cursor.getString(29));
					newsFeed.setEmbed11(cursor.getString(30));
					newsFeed.setEmbed12(cursor.getString(31));
					newsFeed.setEmbed13(cursor.getString(32));
					newsFeed.setEmbed14(cursor.getString(33));
					newsFeed.setEmbed15(cursor.getString(34));
					newsFeed.setEmbed16(cursor.getString(35));
					newsFeed.setEmbed17(cursor.getString(36));
					newsFeed.setEmbed18(cursor.getString(37));
					newsFeed.setEmbed19(cursor.getString(38));
					newsFeed.setEmbed20(cursor.getString(39));

				} while(cursor.moveToNext());
			}
		}


		try {
			cursor.close();
		} catch (Exception e) {
		}
		// Still null if the cursor held no row.
		return newsFeed;
	}



}
