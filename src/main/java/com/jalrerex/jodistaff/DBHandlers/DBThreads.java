/*
 * Static helpers that copy chat threads, thread messages, chat user profiles and notification
 * thread ids between model objects and the local SQLite tables threads, messages, chatUserInfo and
 * notification. Bulk writes compile one INSERT OR REPLACE statement, bind each list element's
 * fields by position inside a single transaction, then commit and close the statement;
 * single-message writes use ContentValues. Reads build SQL by concatenation, walk a Cursor into
 * new model objects and close it. Most methods then call endTransaction in a swallowed try, which
 * ends any transaction the caller left open on this connection.
 */
package com.jalrerex.jodistaff.DBHandlers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalrerex.jodistaff.model.ChatUserInfo;
import com.jalrerex.jodistaff.model.ThreadMessage;
import com.jalrerex.jodistaff.model.ThreadModel;

import java.util.ArrayList;
import java.util.List;

public class DBThreads {

	/**
	 * Upserts every thread in lst inside one transaction, reusing a single compiled statement for
	 * all rows; an empty list still opens and commits an empty transaction.
	 */
	public static void addThreadsList(SQLiteDatabase db, List<ThreadModel> lst) {

		SQLiteStatement sqLiteStatement = db
				.compileStatement(" INSERT OR REPLACE INTO threads (id,  users, lastMessage, lastMessageUserId, creator, name, created, updated, archived, archivedOn, isOpen) VALUES (?,?,?,?,?,?,?,?,?,?,?);");

		// Wrapping the loop in one transaction makes SQLite write all rows in a single commit
		// instead of one commit per execute.
		db.beginTransaction();

		for (int i = 0; i < lst.size(); i++) {

			// clearBindings drops the previous row's values so nothing from the prior thread
			// carries into this one.
			sqLiteStatement.clearBindings();

			sqLiteStatement.bindLong(1, lst.get(i).getId());
			// bindString rejects a null value, so every string getter of each thread must return
			// non-null or the loop stops with an exception.
			sqLiteStatement.bindString(2, lst.get(i).getUsers());
			sqLiteStatement.bindString(3, lst.get(i).getLastMessage());
			sqLiteStatement.bindLong(4, lst.get(i).getLastMessageUserId());
			sqLiteStatement.bindLong(5, lst.get(i).getCreator());
			sqLiteStatement.bindString(6, lst.get(i).getName());
			sqLiteStatement.bindString(7, lst.get(i).getCreated());
			sqLiteStatement.bindString(8, lst.get(i).getUpdated());
			sqLiteStatement.bindLong(9, lst.get(i).getArchived());
			sqLiteStatement.bindString(10, lst.get(i).getArchivedOn());
			sqLiteStatement.bindLong(11, lst.get(i).getIsOpen());

			sqLiteStatement.execute();

		}

		// This line is reached only after every row executed without throwing, so the rows are
		// committed together.
		db.setTransactionSuccessful();

		db.endTransaction();

		// The statement is closed only after the transaction ends, since it was used inside it.
		sqLiteStatement.close();

	}

	/**
	 * Returns every non-archived thread, most recently updated first, or an empty list when none
	 * match.
	 */
	public static List<ThreadModel> getThreadsList(SQLiteDatabase db) {

		List<ThreadModel> lst = new ArrayList<ThreadModel>();

		// NULL != 1 yields NULL rather than true in SQL, so the IS NULL test is what keeps rows
		// whose archived was never set; rows with archived 0, NULL or any value other than 1 pass.
		String query = "SELECT  id, users, lastMessage, lastMessageUserId, creator, name, isOpen, created, updated, archived, archivedOn, connectedUsers FROM threads "
				+ " WHERE ( archived != 1 OR archived IS NULL OR archived = 0) ORDER BY updated DESC";

		Cursor c = db.rawQuery(query, null);

		// An empty result skips the loop and the empty list is returned.
		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					ThreadModel tmp = new ThreadModel();

					// Indexes follow this SELECT, not the INSERT column order: isOpen is read at
					// index 6 here while it is bound eleventh in addThreadsList, and
					// connectedUsers at index 11 is read but never written by this class.
					tmp.setId(c.getInt(0));
					tmp.setUsers(c.getString(1));
					tmp.setLastMessage(c.getString(2));
					tmp.setLastMessageUserId(c.getInt(3));
					tmp.setCreator(c.getInt(4));
					tmp.setName(c.getString(5));
					tmp.setIsOpen(c.getInt(6));
					tmp.setCreated(c.getString(7));
					tmp.setUpdated(c.getString(8));
					tmp.setArchived(c.getInt(9));
					tmp.setArchivedOn(c.getString(10));
					tmp.setConnectedUsers(c.getString(11));

					lst.add(tmp);

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		// endTransaction without setTransactionSuccessful rolls back whatever a caller's open
		// transaction did; when none is open the exception it raises is swallowed.
		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		return lst;

	}

	/**
	 * Same as getThreadsList but keeps only threads whose isOpen is 0, again newest update first.
	 */
	public static List<ThreadModel> getClosedThreadsList(SQLiteDatabase db) {

		List<ThreadModel> lst = new ArrayList<ThreadModel>();

		String query = "SELECT  id, users, lastMessage, lastMessageUserId, creator, name, isOpen, created, updated, archived, archivedOn, connectedUsers FROM threads "
				+ " WHERE ( archived != 1 OR archived IS NULL OR archived = 0) AND isOpen = 0 ORDER BY updated DESC";

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					ThreadModel tmp = new ThreadModel();

					tmp.setId(c.getInt(0));
					tmp.setUsers(c.getString(1));
					tmp.setLastMessage(c.getString(2));
					tmp.setLastMessageUserId(c.getInt(3));
					tmp.setCreator(c.getInt(4));
					tmp.setName(c.getString(5));
					tmp.setIsOpen(c.getInt(6));
					tmp.setCreated(c.getString(7));
					tmp.setUpdated(c.getString(8));
					tmp.setArchived(c.getInt(9));
					tmp.setArchivedOn(c.getString(10));
					tmp.setConnectedUsers(c.getString(11));

					lst.add(tmp);

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		return lst;

	}

	/**
	 * Looks up one non-archived thread by id and returns null when it is absent or archived.
	 */
	public static ThreadModel getThreadInfo(SQLiteDatabase db, int id) {

		ThreadModel tmp = null;

		String query = "SELECT id, users, lastMessage, lastMessageUserId, creator, name, isOpen, created, updated, archived, archivedOn, connectedUsers FROM threads "
				+ " WHERE ( archived != 1 OR archived IS NULL OR archived = 0)"
				+ " AND id = " + id + " LIMIT 1";

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					tmp = new ThreadModel();

					tmp.setId(c.getInt(0));
					tmp.setUsers(c.getString(1));
					tmp.setLastMessage(c.getString(2));
					tmp.setLastMessageUserId(c.getInt(3));
					tmp.setCreator(c.getInt(4));
					tmp.setName(c.getString(5));
					tmp.setIsOpen(c.getInt(6));
					tmp.setCreated(c.getString(7));
					tmp.setUpdated(c.getString(8));
					tmp.setArchived(c.getInt(9));
					tmp.setArchivedOn(c.getString(10));
					tmp.setConnectedUsers(c.getString(11));

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		// Null here tells the caller no matching thread exists; callers must check before use.
		return tmp;

	}

	/**
	 * Upserts a batch of messages in one transaction; localId is not in the column list, so it is
	 * left to the table for each inserted row.
	 */
	public static void addThreadMessages(SQLiteDatabase db,
			List<ThreadMessage> lst) {

		SQLiteStatement sqLiteStatement = db
				.compileStatement("INSERT OR REPLACE INTO messages (id, appId, threadId, sourceType, message, replyTo, creator, created, archived, archivedOn, sourceTypeText, isInQueue, failedCount, isFromSupport, creatorInfo, broadcastId, broadcastInfo, replyInfo, attachments, likeType, likeUrl, likeQuestion, likeAnswer, ip) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

		db.beginTransaction();

		for (int i = 0; i < lst.size(); i++) {

			sqLiteStatement.clearBindings();

			sqLiteStatement.bindLong(1, lst.get(i).getId());
			sqLiteStatement.bindLong(2, lst.get(i).getAppId());
			sqLiteStatement.bindLong(3, lst.get(i).getThreadId());
			sqLiteStatement.bindLong(4, lst.get(i).getSourceType());
			sqLiteStatement.bindString(5, lst.get(i).getMessage());
			sqLiteStatement.bindLong(6, lst.get(i).getReplyTo());
			sqLiteStatement.bindLong(7, lst.get(i).getCreator());
			sqLiteStatement.bindString(8, lst.get(i).getCreated());
			sqLiteStatement.bindLong(9, lst.get(i).getArchived());
			sqLiteStatement.bindString(10, lst.get(i).getArchivedOn());
			sqLiteStatement.bindString(11, lst.get(i).getSourceTypeText());
			sqLiteStatement.bindLong(12, lst.get(i).getIsInQueue());
			sqLiteStatement.bindLong(13, lst.get(i).getFailedCount());
			sqLiteStatement.bindLong(14, lst.get(i).getIsFromSupport());
			sqLiteStatement.bindString(15, lst.get(i).getCreatorInfo());
			sqLiteStatement.bindLong(16, lst.get(i).getBroadcastId());
			sqLiteStatement.bindString(17, lst.get(i).getBroadcastInfo());
			sqLiteStatement.bindString(18, lst.get(i).getReplyInfo());
			// The model's single attachment string is stored in the attachments column and read
			// back from it by every message read.
			sqLiteStatement.bindString(19, lst.get(i).getAttachment());
			sqLiteStatement.bindLong(20, lst.get(i).getLikeType());
			sqLiteStatement.bindString(21, lst.get(i).getLikeUrl());
			sqLiteStatement.bindString(22, lst.get(i).getLikeQuestion());
			sqLiteStatement.bindString(23, lst.get(i).getLikeAnswer());
			sqLiteStatement.bindLong(24, lst.get(i).getIp());

			sqLiteStatement.execute();

		}

		db.setTransactionSuccessful();

		db.endTransaction();

		sqLiteStatement.close();

	}

	/**
	 * Same as addThreadMessages except localId is bound first, so each stored row carries the
	 * caller's localId and every later index shifts up by one (ip moves from 24 to 25).
	 */
	public static void updateThreadMessages(SQLiteDatabase db,
			List<ThreadMessage> lst) {

		SQLiteStatement sqLiteStatement = db
				.compileStatement("INSERT OR REPLACE INTO messages (localId, id, appId, threadId, sourceType, message, replyTo, creator, created, archived, archivedOn, sourceTypeText, isInQueue, failedCount, isFromSupport, creatorInfo, broadcastId, broadcastInfo, replyInfo, attachments, likeType, likeUrl, likeQuestion, likeAnswer, ip) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

		db.beginTransaction();

		for (int i = 0; i < lst.size(); i++) {

			sqLiteStatement.clearBindings();

			sqLiteStatement.bindLong(1, lst.get(i).getLocalId());
			sqLiteStatement.bindLong(2, lst.get(i).getId());
			sqLiteStatement.bindLong(3, lst.get(i).getAppId());
			sqLiteStatement.bindLong(4, lst.get(i).getThreadId());
			sqLiteStatement.bindLong(5, lst.get(i).getSourceType());
			sqLiteStatement.bindString(6, lst.get(i).getMessage());
			sqLiteStatement.bindLong(7, lst.get(i).getReplyTo());
			sqLiteStatement.bindLong(8, lst.get(i).getCreator());
			sqLiteStatement.bindString(9, lst.get(i).getCreated());
			sqLiteStatement.bindLong(10, lst.get(i).getArchived());
			sqLiteStatement.bindString(11, lst.get(i).getArchivedOn());
			sqLiteStatement.bindString(12, lst.get(i).getSourceTypeText());
			sqLiteStatement.bindLong(13, lst.get(i).getIsInQueue());
			sqLiteStatement.bindLong(14, lst.get(i).getFailedCount());
			sqLiteStatement.bindLong(15, lst.get(i).getIsFromSupport());
			sqLiteStatement.bindString(16, lst.get(i).getCreatorInfo());
			sqLiteStatement.bindLong(17, lst.get(i).getBroadcastId());
			sqLiteStatement.bindString(18, lst.get(i).getBroadcastInfo());
			sqLiteStatement.bindString(19, lst.get(i).getReplyInfo());
			sqLiteStatement.bindString(20, lst.get(i).getAttachment());
			sqLiteStatement.bindLong(21, lst.get(i).getLikeType());
			sqLiteStatement.bindString(22, lst.get(i).getLikeUrl());
			sqLiteStatement.bindString(23, lst.get(i).getLikeQuestion());
			sqLiteStatement.bindString(24, lst.get(i).getLikeAnswer());
			sqLiteStatement.bindLong(25, lst.get(i).getIp());

			sqLiteStatement.execute();

		}

		db.setTransactionSuccessful();

		db.endTransaction();

		sqLiteStatement.close();

	}

	/**
	 * Returns the non-archived messages of one thread, highest id first, or an empty list.
	 */
	public static List<ThreadMessage> getThreadMessages(SQLiteDatabase db,
			int threadId) {

		List<ThreadMessage> lst = new ArrayList<ThreadMessage>();

		String query = "SELECT id, appId, threadId, sourceType, message, replyTo, creator, created, archived, archivedOn, sourceTypeText, localId, isInQueue, failedCount, isFromSupport, creatorInfo, broadcastId, broadcastInfo, replyInfo, attachments,  likeType, likeUrl, likeQuestion, likeAnswer, ip FROM messages "
				+ " WHERE ( archived != 1 OR archived IS NULL OR archived = 0) AND threadId = "
				+ threadId + " ORDER BY id DESC";

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					ThreadMessage tmp = new ThreadMessage();

					tmp.setId(c.getInt(0));
					tmp.setAppId(c.getInt(1));
					tmp.setThreadId(c.getInt(2));
					tmp.setSourceType(c.getInt(3));
					tmp.setMessage(c.getString(4));
					tmp.setReplyTo(c.getInt(5));
					tmp.setCreator(c.getInt(6));
					tmp.setCreated(c.getString(7));
					tmp.setArchived(c.getInt(8));
					tmp.setArchivedOn(c.getString(9));
					tmp.setSourceTypeText(c.getString(10));
					// Index 11 holds localId and is not copied onto the message; the following
					// setters keep the SELECT order from 12 onward.
					tmp.setIsInQueue(c.getInt(12));
					tmp.setFailedCount(c.getInt(13));
					tmp.setIsFromSupport(c.getInt(14));
					tmp.setCreatorInfo(c.getString(15));
					tmp.setBroadcastId(c.getInt(16));
					tmp.setBroadcastInfo(c.getString(17));
					tmp.setReplyInfo(c.getString(18));
					tmp.setAttachment(c.getString(19));
					tmp.setLikeType(c.getInt(20));
					tmp.setLikeUrl(c.getString(21));
					tmp.setLikeQuestion(c.getString(22));
					tmp.setLikeAnswer(c.getString(23));
					tmp.setIp(c.getInt(24));

					lst.add(tmp);

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		return lst;

	}

	/**
	 * Picks one message waiting to be sent: still queued (isInQueue = 1), not archived, and failed
	 * fewer than three times; a message at failedCount 3 is no longer returned.
	 */
	public static ThreadMessage getQueuedMessage(SQLiteDatabase db,
			int threadId, int applicationId) {

		ThreadMessage tmp = null;

		// The query filters on neither threadId nor applicationId, and with no ORDER BY, which
		// qualifying row comes back is up to SQLite.
		String query = "SELECT localId, id, appId, threadId, sourceType, message, replyTo, creator, created, archived, archivedOn, sourceTypeText, isInQueue, failedCount, isFromSupport, creatorInfo, broadcastId, broadcastInfo, replyInfo, attachments, likeType, likeUrl, likeQuestion, likeAnswer, ip  FROM messages"
				+ " WHERE ( archived != 1 OR archived IS NULL OR archived = 0)"
				+ " AND isInQueue = 1" + " AND failedCount < 3"
				+ " LIMIT 1";

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					tmp = new ThreadMessage();
					tmp.setLocalId(c.getInt(0));
					tmp.setId(c.getInt(1));
					tmp.setAppId(c.getInt(2));
					tmp.setThreadId(c.getInt(3));
					tmp.setSourceType(c.getInt(4));
					tmp.setMessage(c.getString(5));
					tmp.setReplyTo(c.getInt(6));
					tmp.setCreator(c.getInt(7));
					tmp.setCreated(c.getString(8));
					tmp.setArchived(c.getInt(9));
					tmp.setArchivedOn(c.getString(10));
					tmp.setSourceTypeText(c.getString(11));
					tmp.setIsInQueue(c.getInt(12));
					tmp.setFailedCount(c.getInt(13));
					tmp.setIsFromSupport(c.getInt(14));
					tmp.setCreatorInfo(c.getString(15));
					tmp.setBroadcastId(c.getInt(16));
					tmp.setBroadcastInfo(c.getString(17));
					tmp.setReplyInfo(c.getString(18));
					tmp.setAttachment(c.getString(19));
					tmp.setLikeType(c.getInt(20));
					tmp.setLikeUrl(c.getString(21));
					tmp.setLikeQuestion(c.getString(22));
					tmp.setLikeAnswer(c.getString(23));
					tmp.setIp(c.getInt(24));

				} while (c.moveToNext());

			}

		}

		// Unlike the list reads, this method leaves any open transaction alone.
		try {

			c.close();

		} catch (Exception ex) {
		}

		// Null means nothing is queued for sending.
		return tmp;

	}

	/**
	 * Maps a server message id to its local row id, returning 0 when no row matches or the query
	 * throws.
	 */
	public static int getLocalMessageId(SQLiteDatabase db, int id) {

		String query = "SELECT localId FROM messages where id = " + id
				+ " LIMIT 1";

		int tmp = 0;

		// Starting from null lets the finally block run even if rawQuery throws; closing null then
		// fails and that exception is swallowed.
		Cursor c = null;

		try {
			c = db.rawQuery(query, null);

			if (c.getCount() > 0) {

				if (c.moveToFirst()) {

					// Only the first row is read; LIMIT 1 already caps the result at one.
					tmp = c.getInt(0);

				}

			}

		} catch (Exception ex) {
		} finally {
			try {
				c.close();
			} catch (Exception ex2) {
			}

		}

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		return tmp;

	}

	/**
	 * Inserts a single message and returns the new row id, or -1 when db.insert fails.
	 */
	public static long addThreadMessage(SQLiteDatabase db, ThreadMessage tmp) {

		ContentValues vals = new ContentValues();

		vals.put("id", tmp.getId());
		vals.put("appId", tmp.getAppId());
		vals.put("threadId", tmp.getThreadId());
		vals.put("sourceType", tmp.getSourceType());
		vals.put("message", tmp.getMessage());
		vals.put("replyTo", tmp.getReplyTo());
		vals.put("replyInfo", tmp.getReplyInfo());
		vals.put("creator", tmp.getCreator());
		vals.put("created", tmp.getCreated());
		vals.put("sourceTypeText", tmp.getSourceTypeText());
		vals.put("isInQueue", tmp.getIsInQueue());
		vals.put("isFromSupport", tmp.getIsFromSupport());
		vals.put("failedCount", tmp.getFailedCount());
		vals.put("creatorInfo", tmp.getCreatorInfo());
		vals.put("broadcastId", tmp.getBroadcastId());
		vals.put("broadcastInfo", tmp.getBroadcastInfo());
		// archived and archivedOn are not put, so the new row takes the table's values for them
		// and passes the archived filters of the reads when they are NULL or 0.
		vals.put("attachments", tmp.getAttachment());
		vals.put("likeType", tmp.getLikeType());
		vals.put("likeUrl", tmp.getLikeUrl());
		vals.put("likeQuestion", tmp.getLikeQuestion());
		vals.put("likeAnswer", tmp.getLikeAnswer());
		vals.put("ip", tmp.getIp());

		// localId is not supplied, so the table assigns it; the returned row id is what callers
		// get back.
		long r = db.insert("messages", null, vals);

		try {

			// If the caller opened a transaction around this insert, ending it here without
			// marking it successful rolls the insert back.
			db.endTransaction();

		} catch (Exception ex) {
		}

		// The row id is narrowed to int before being returned as long, so the result always lies
		// within int range.
		return (int) r;

	}

	/**
	 * Overwrites the stored message whose localId matches tmp and returns that localId whether or
	 * not a row was updated.
	 */
	public static long updateThreadMessage(SQLiteDatabase db, ThreadMessage tmp) {

		ContentValues vals = new ContentValues();

		vals.put("localId", tmp.getLocalId());
		vals.put("id", tmp.getId());
		vals.put("appId", tmp.getAppId());
		vals.put("threadId", tmp.getThreadId());
		vals.put("sourceType", tmp.getSourceType());
		vals.put("message", tmp.getMessage());
		vals.put("replyTo", tmp.getReplyTo());
		vals.put("creator", tmp.getCreator());
		vals.put("created", tmp.getCreated());
		vals.put("sourceTypeText", tmp.getSourceTypeText());
		vals.put("isInQueue", tmp.getIsInQueue());
		vals.put("isFromSupport", tmp.getIsFromSupport());
		vals.put("failedCount", tmp.getFailedCount());
		vals.put("creatorInfo", tmp.getCreatorInfo());
		vals.put("broadcastId", tmp.getBroadcastId());
		vals.put("broadcastInfo", tmp.getBroadcastInfo());
		vals.put("attachments", tmp.getAttachment());
		vals.put("likeType", tmp.getLikeType());
		vals.put("likeUrl", tmp.getLikeUrl());
		vals.put("likeQuestion", tmp.getLikeQuestion());
		vals.put("likeAnswer", tmp.getLikeAnswer());
		// archived, archivedOn and replyInfo are not in vals, so the update leaves those columns
		// as they were.
		vals.put("ip", tmp.getIp());

		// The where clause is built by concatenation with no arguments; a localId matching no row
		// updates nothing and raises no error.
		db.update("messages", vals, "localId = " + tmp.getLocalId(),
				null);

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		// The returned value comes from tmp, not from the update's row count, so it cannot signal
		// a miss.
		return tmp.getLocalId();

	}

	/**
	 * Loads one message by server id, including archived ones, since the query has no archived
	 * filter.
	 */
	public static ThreadMessage getMessage(SQLiteDatabase db, int id) {

		ThreadMessage tmp = null;

		String query = "SELECT localId, id, appId, threadId, sourceType, message, replyTo, creator, created, archived, archivedOn, sourceTypeText, isInQueue, failedCount, isFromSupport, creatorInfo, broadcastId, broadcastInfo,replyInfo, attachments, likeType, likeUrl, likeQuestion, likeAnswer, ip  FROM messages"
				+ " WHERE id= " + id;

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					// A fresh object per row means tmp ends up holding only the final row, never a
					// merge of rows.
					tmp = new ThreadMessage();
					tmp.setLocalId(c.getInt(0));
					tmp.setId(c.getInt(1));
					tmp.setAppId(c.getInt(2));
					tmp.setThreadId(c.getInt(3));
					tmp.setSourceType(c.getInt(4));
					tmp.setMessage(c.getString(5));
					tmp.setReplyTo(c.getInt(6));
					tmp.setCreator(c.getInt(7));
					tmp.setCreated(c.getString(8));
					tmp.setArchived(c.getInt(9));
					tmp.setArchivedOn(c.getString(10));
					tmp.setSourceTypeText(c.getString(11));
					tmp.setIsInQueue(c.getInt(12));
					tmp.setFailedCount(c.getInt(13));
					tmp.setIsFromSupport(c.getInt(14));
					tmp.setCreatorInfo(c.getString(15));
					tmp.setBroadcastId(c.getInt(16));
					tmp.setBroadcastInfo(c.getString(17));
					tmp.setReplyInfo(c.getString(18));
					tmp.setAttachment(c.getString(19));
					tmp.setLikeType(c.getInt(20));
					tmp.setLikeUrl(c.getString(21));
					tmp.setLikeQuestion(c.getString(22));
					tmp.setLikeAnswer(c.getString(23));
					tmp.setIp(c.getInt(24));

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		// Null when no row has this id; this method also does not touch any open transaction.
		return tmp;

	}

	/**
	 * Upserts chat user profiles in one transaction using one reused statement; bindString needs
	 * fName, lName, dob and photo to be non-null for every entry.
	 */
	public static void addChatUserInfo(SQLiteDatabase db,
			List<ChatUserInfo> lst) {

		SQLiteStatement sqLiteStatement = db
				.compileStatement(" INSERT OR REPLACE INTO chatUserInfo (id, fName, lName, gender, dob, photo) VALUES (?,?,?,?,?,?);");

		db.beginTransaction();

		for (int i = 0; i < lst.size(); i++) {

			sqLiteStatement.clearBindings();

			sqLiteStatement.bindLong(1, lst.get(i).getId());
			sqLiteStatement.bindString(2, lst.get(i).getfName());
			sqLiteStatement.bindString(3, lst.get(i).getlName());
			sqLiteStatement.bindLong(4, lst.get(i).getGender());
			sqLiteStatement.bindString(5, lst.get(i).getDob());
			sqLiteStatement.bindString(6, lst.get(i).getPhoto());

			sqLiteStatement.execute();

		}

		db.setTransactionSuccessful();

		db.endTransaction();

		sqLiteStatement.close();

	}

	/**
	 * Returns every stored chat user profile in whatever order SQLite yields, or an empty list.
	 */
	public static List<ChatUserInfo> getChatUserInfoList(SQLiteDatabase db) {

		List<ChatUserInfo> lst = new ArrayList<ChatUserInfo>();

		String query = "SELECT  id, fName, lName, gender, dob, photo FROM chatUserInfo ";

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					ChatUserInfo tmp = new ChatUserInfo();

					tmp.setId(c.getInt(0));
					tmp.setfName(c.getString(1));
					tmp.setlName(c.getString(2));
					tmp.setGender(c.getInt(3));
					tmp.setDob(c.getString(4));
					tmp.setPhoto(c.getString(5));

					lst.add(tmp);

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		return lst;

	}

	/**
	 * Looks up one profile by id and returns null when none is stored; LIMIT 1 keeps the loop to
	 * one pass.
	 */
	public static ChatUserInfo getChatUserInfo(SQLiteDatabase db, int id) {

		ChatUserInfo tmp = null;

		String query = "SELECT id, fName, lName, gender, dob, photo FROM chatUserInfo "
				+ " WHERE  id = " + id + " LIMIT 1";

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					tmp = new ChatUserInfo();

					tmp.setId(c.getInt(0));
					tmp.setfName(c.getString(1));
					tmp.setlName(c.getString(2));
					tmp.setGender(c.getInt(3));
					tmp.setDob(c.getString(4));
					tmp.setPhoto(c.getString(5));

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		return tmp;

	}

	/**
	 * Collects each distinct tid from the notification table, so a thread with several
	 * notifications appears once; the order is unspecified.
	 */
	public static List<Integer> getDistinctThreadIds(SQLiteDatabase db) {

		List<Integer> lst = new ArrayList<Integer>();

		String query = "SELECT DISTINCT tid FROM notification";

		Cursor c = db.rawQuery(query, null);

		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				do {

					lst.add(c.getInt(0));

				} while (c.moveToNext());

			}

		}

		try {

			c.close();

		} catch (Exception ex) {
		}

		try {

			db.endTransaction();

		} catch (Exception ex) {
		}

		return lst;

	}

}
