/*
 * Keeps per-book chapter counts and update times in memory and drives the chapter-update check
 * against the server. loadCache fills the two maps from the book database. requestUpdates calls
 * collectReadBooks, which reads the favorites read records, rebuilds bookInfoMap and returns an id
 * list and a read-record list, then posts them to the push URL with a ChapterUpdateCallback. That
 * callback later calls queryBooks and compareAndNotify, which merges the server list with the
 * local one and writes changed books through saveRecord. bookInfoMap is the state shared between a
 * request and its later response.
 */
package com.qd.smreader.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.http.okhttp.callback.HttpCallback;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.db.BookDbHelper;
import com.qd.smreader.bookread.db.RecentUpdateThreshold;
import com.qd.smreader.bookread.db.BookRecord;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.net.RequestParams;
import com.qd.smreader.favorite.FavoriteDbHelper;
import com.qd.smreader.util.DateUtil;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.zone.style.StyleUrlUtils;
import com.qd.smreaderlib.util.LogUtil;
import com.qd.smreaderlib.util.StringCodec;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public final class ChapterUpdateCache {

	/**
	 * Both maps are keyed by book id and refilled only by loadCache; removeBook drops an id from
	 * both.
	 */
	private HashMap<String, Integer> chapterNums = new HashMap<String, Integer>();
	private HashMap<String, Long> updateTimes = new HashMap<String, Long>();

	/**
	 * Package-private so ChapterUpdateCallback can pass it to compareAndNotify; collectReadBooks
	 * clears and refills it only when it finds read records, so a newer request can replace it
	 * before an older response arrives.
	 */
	HashMap<String, ChapterUpdate> bookInfoMap = new HashMap<String, ChapterUpdate>();

	private ChapterUpdateCache() {
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE when this class is first used, which is on the first
	 * getInstance call.
	 */
	private static final class SingletonHolder {
		private static final ChapterUpdateCache INSTANCE = new ChapterUpdateCache();
	}

	public static ChapterUpdateCache getInstance() {
		return SingletonHolder.INSTANCE;
	}


	/** 书籍章节更新信息 */
	static final class ChapterUpdate {

		public String bookId = null;
		public String bookName = null;
		public String href = null;
		public int chapterNum = 0;
		public long updateTime = 0;
		public String lastChapter = null;
		public boolean isFull = false; // true-完本, false-连载

		/**
		 * Used by collectReadBooks for local display data only; chapterNum stays 0 and updateTime
		 * stays 0.
		 */
		public ChapterUpdate(final String bookId, final String bookName,
							 final String href) {
			this.bookId = bookId;
			this.updateTime = 0;
			this.lastChapter = null;
			this.isFull = false;
			this.bookName = bookName;
			this.href = href;
		}

		/**
		 * Built by ChapterUpdateCallback from one server entry; bookName and href are assigned
		 * right after construction.
		 */
		public ChapterUpdate(final String bookId, final long updateTime,
							 final String lastChapter, final boolean isFull, final int chapterNum) {
			this.bookId = bookId;
			this.updateTime = updateTime;
			this.lastChapter = lastChapter;
			this.isFull = isFull;
			this.chapterNum = chapterNum;
		}

		/**
		 * Built by queryBooks, where chapterNum holds the difference of two stored counts rather
		 * than a total.
		 */
		public ChapterUpdate(final String bookId, final long updateTime,
							 final String bookName, final String href, final int chapterNum) {
			this.bookId = bookId;
			this.updateTime = updateTime;
			this.lastChapter = null;
			this.isFull = false;
			this.bookName = bookName;
			this.href = href;
			this.chapterNum = chapterNum;
		}
	}


	/** 按书籍ID排序 */
	final class ChapterUpdateComparator implements Comparator {
		@Override
		public final int compare(Object o1, Object o2) {
			ChapterUpdate s1 = (ChapterUpdate) o1;
			ChapterUpdate s2 = (ChapterUpdate) o2;
			// Natural String order of bookId, the order the single-pass merge in compareAndNotify
			// depends on.
			return s1.bookId.compareTo(s2.bookId);
		}
	}


	/**
	 * Returns 0 both for an empty id and for an id loadCache did not see, so callers cannot tell
	 * either from a stored 0.
	 */
	public final int getChapterNum(final String bookId) {
		if (!TextUtils.isEmpty(bookId) && chapterNums.containsKey(bookId)) {
			return chapterNums.get(bookId);
		}
		return 0;
	}

	/**
	 * Returns the live map, not a copy, so callers' changes show up here and are discarded by the
	 * next loadCache.
	 */
	public final HashMap<String, Long> getUpdateTimes() {
		return updateTimes;
	}

	public final void removeBook(final String bookId) {
		chapterNums.remove(bookId);
		updateTimes.remove(bookId);
	}

	/**
	 * Rebuilds both maps from every book row keyed by column 1, so a repeated id keeps its last
	 * row. The maps are cleared first, so after an exception they hold only the rows read so far
	 * and false is returned.
	 */
	public final boolean loadCache() {
		boolean res = true;

		Cursor cursor = null;
		BookDbHelper dbHelper = null;
		try {
			dbHelper = new BookDbHelper(ApplicationInit.appContext);
			dbHelper.open();
			cursor = dbHelper.queryAll();
			int len = 0;
			chapterNums.clear();
			updateTimes.clear();
			if (cursor != null && (len = cursor.getCount()) > 0) {
				cursor.moveToFirst();

				for (int i = 0; i < len; i++) {
					chapterNums.put(cursor.getString(1),
							cursor.getInt(8));
					updateTimes.put(cursor.getString(1),
							cursor.getLong(4));

					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			res = false;
			LogUtil.warn(e);

		} finally {
			// Cursor and helper are closed on every path, including the failure one.
			BookDbHelper.closeCursor(cursor);
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return res;
	}


	/**
	 * Sends nothing when the push URL is missing, collection throws, or both lists come back
	 * empty. With isSync only the read-record list goes out under bookids; otherwise the quoted id
	 * list is added as newbookids.
	 */
	public final void requestUpdates(final HttpCallback callback, final boolean isSync) {
		String[] ids = null;
		String pushUrl = null;
		byte[] body = null;
		try {
			ids = collectReadBooks(isSync);

			pushUrl = StyleUrlUtils.getUrlByKey("pandaandroidpushurl");
			if( TextUtils.isEmpty(pushUrl) || ids==null || ids.length!=2 ) return;
		} catch (Exception e) {
			LogUtil.error(e);
			return;
		}

		try {
			String newBookIDs = "";
			String bookIds = "";
			if(TextUtils.isEmpty(ids[0])){
				newBookIDs = "";
			} else {
				newBookIDs = ids[0];
			}
			if(TextUtils.isEmpty(ids[1])) {
				bookIds = "";
			} else {
				bookIds = ids[1];
			}

			if(TextUtils.isEmpty(newBookIDs) && TextUtils.isEmpty(bookIds)){
				return;
			}

			if(isSync){
				body = RequestParams.buildBody(
						new RequestParams.ParamPair("bookids", bookIds));
			} else {
				body = RequestParams.buildBody(
						new RequestParams.ParamPair("newbookids", newBookIDs),
						new RequestParams.ParamPair("bookids", bookIds)
				);
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}

		try {
			// Taken before sending. The callback stores it only on an accepted response, so records read
			// while the request is pending are newer than it and go out next time.
			String lastReadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));

			// The post runs asynchronously; ChapterUpdateCallback receives ids so it can query the
			// same books locally when the reply arrives.
			OkHttpRequestBuilder.postBytes().url(ContentFetcher.buildUrl(pushUrl)).content(body).
					headers(RequestParams.buildHeaders()).build().enqueue(new ChapterUpdateCallback(this, lastReadTime, isSync, ids, callback));

		} catch (Exception e) {
			LogUtil.error(e);
		}

	}

	/**
	 * Returns two strings: [0] is every read book id quoted and comma-joined, e.g. 'a','b' for ids
	 * a and b, and stays null when isSync is set; [1] comma-joins the ReadRecord strings of
	 * records read after the stored bookReadTime, or of all records when none is stored. As a side
	 * effect it refills bookInfoMap with each book's href and a name formatted from it. After an
	 * exception it returns whatever was gathered.
	 */
	private String[] collectReadBooks(boolean isSync){
		String newBookIds = null;
		String lastReadBooks = null;
		if (!isSync && !TextUtils.isEmpty(lastReadBooks)) {
			StringBuilder sb = new StringBuilder();
			String[] ids = lastReadBooks.split(",");
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append("'");
				sb.append(ids[i]);
				sb.append("'");
			}
			newBookIds = sb.toString();
		}

		FavoriteDbHelper dbHelper = new FavoriteDbHelper();
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		Date lastReadTime = DateUtil.parseDate((String) SharedPrefsHelper
				.getValue("BookReadTime", "bookReadTime", "", String.class));
		try {
			dbHelper.open();
			cursor = dbHelper.queryReadRecords();
			if (cursor != null) {
				final int len = cursor.getCount();
				if (len > 0) {
					cursor.moveToFirst();
					ReadRecord record = null;

					StringBuilder newSb = new StringBuilder();
					bookInfoMap.clear();
					for (int i = 0; i < len; i++) {
						String bookId = cursor.getString(11);

						Date readTime = DateUtil.parseDate(cursor
								.getString(13));

						String bookName = cursor.getString(21);
						// A row without a name gets a date formatted from column 5 as its title.
						if (TextUtils.isEmpty(bookName))
							bookName = DateUtil.formatDate(cursor
									.getLong(5));

						// Once a last-read time is stored, a record whose own read time cannot be
						// parsed is left out.
						if (lastReadTime == null
								|| (readTime != null && readTime.getTime() > lastReadTime
								.getTime())) {
							record = new ReadRecord();

							record.bookId = cursor.getString(11);
							record.progress = cursor.getInt(9);
							record.title = bookName;
							record.fileKey = ReadRecord.decodeFileName(cursor.getString(8));
							record.chapterTotal = cursor.getInt(20);
							record.lastReadTime = cursor.getLong(19);
							record.lastReadDate = cursor.getString(13);
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(record.toString());

						}

						// Each row adds its id here regardless of the read-time filter above.
						if (!isSync && TextUtils.isEmpty(newBookIds)) {
							if (i > 0) {
								newSb.append(",");
							}
							newSb.append("'");
							newSb.append(bookId);
							newSb.append("'");
						}
						String href = cursor.getString(14);
						String name = DisplayUtil.formatName(href);
						ChapterUpdate book = new ChapterUpdate(bookId,
								name, href);
						bookInfoMap.put(bookId, book);

						cursor.moveToNext();
					}

					if (!isSync && TextUtils.isEmpty(newBookIds)) {
						newBookIds = newSb.toString();
					}
				}
			}

		} catch (Exception e) {
			LogUtil.warn(e);

		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e2) {
				LogUtil.warn(e2);
			}
			dbHelper.close();
		}

		return new String[] {newBookIds, sb.toString()};
	}

	/**
	 * Returns null, not an empty list, when nothing matches or the query throws. chapterNum is
	 * column 7 minus column 8, so stored values 20 and 15 give 5.
	 */
	static ArrayList<ChapterUpdate> queryBooks(final String bookIds) {
		ArrayList<ChapterUpdate> oldBooks = null;
		Cursor cursor = null;
		BookDbHelper dbHelper = new BookDbHelper(ApplicationInit.appContext);
		try {
			dbHelper.open();
			cursor = dbHelper.queryBook(bookIds);
			if (cursor != null) {
				final int len = cursor.getCount();
				if (0 < len) {
					final ArrayList<ChapterUpdate> bookList = new ArrayList<ChapterUpdate>();
					String bookId = null;
					long updateTime = 0;
					String bookName = null;
					String href = null;
					int chapterNum = 0;
					int lastReadChapter = 0;
					ChapterUpdate book = null;
					cursor.moveToFirst();
					for (int i = 0; i < len; i++) {
						bookId = cursor.getString(1);
						updateTime = cursor.getLong(4);
						bookName = cursor.getString(2);
						href = cursor.getString(5);
						chapterNum = cursor.getInt(7);
						lastReadChapter = cursor.getInt(8);

						book = new ChapterUpdate(bookId, updateTime,
								bookName, href, chapterNum - lastReadChapter);
						bookList.add(book);

						cursor.moveToNext();
					}
					oldBooks = bookList;
				}
			}

		} catch (Exception e) {
			LogUtil.warn(e);

		} finally {
			BookDbHelper.closeCursor(cursor);
			dbHelper.close();
		}

		return oldBooks;
	}

	/** 比较服务器与本地的书目更新情况 */
	final void compareAndNotify(
			final HashMap<String, ChapterUpdate> bookInfoMap,
			final ArrayList<ChapterUpdate> remoteBooks,
			final ArrayList<ChapterUpdate> localBooks) {

		if (remoteBooks == null || remoteBooks.size() <= 0)
			return; // 服务器没有更新
		// Server update times at or above this threshold are marked recent for books that have no
		// local row to compare against.
		final long recentTimeLimit = RecentUpdateThreshold.getRecentThreshold();

		// Without local rows each server book is saved with name and href from bookInfoMap, empty
		// strings when the map lacks it, and zero new chapters.
		if (localBooks == null || localBooks.size() <= 0) {
			ChapterUpdate remote = null;
			ChapterUpdate localBook = null;
			final int len1 = remoteBooks.size();
			for (int i = 0; i < len1; i++) {
				remote = remoteBooks.get(i);
				localBook = bookInfoMap != null ? bookInfoMap
						.get(remote.bookId) : null;
				final String name = localBook == null ? ""
						: localBook.bookName;
				final String href = localBook == null ? ""
						: localBook.href;
				final boolean recentUpdate = remote.updateTime >= recentTimeLimit;
				saveRecord(name, remote.bookId, href, recentUpdate,
						remote.chapterNum, 0, remote.updateTime,
						remote.lastChapter);
			}

		} else {
			// Both lists are sorted by bookId so they can be walked together in a single pass.
			// localIndex moves on an exact id match and past local books the reply lacks.
			ChapterUpdateComparator comparator = new ChapterUpdateComparator();
			// Sorting reorders the callers' lists in place.
			Collections.sort(localBooks, comparator);
			Collections.sort(remoteBooks, comparator);

			int localIndex = 0;
			final int len1 = remoteBooks.size();
			final int len2 = localBooks.size();
			ChapterUpdate local = null;
			ChapterUpdate remote = null;
			int compareResult = 0;
			int newChapterNum = 0;
			boolean recentUpdate = false;
			for (int index = 0; index < len1; index++) {
				remote = remoteBooks.get(index);
				// After this loop the local id is never less than the remote id, so compareResult
				// below is 0 or positive.
				while (localIndex < len2 && localBooks.get(localIndex).bookId.compareTo(remote.bookId) < 0) {
					localIndex++;
				}
				if (localIndex < len2) {
					local = localBooks.get(localIndex);
					if ((compareResult = local.bookId
							.compareTo(remote.bookId)) == 0) {
						// A matched book is written only when the server time is newer; new
						// chapters are the server count minus the local value, or 0 when the local
						// value is 0, e.g. 12 and 5 give 7.
						if (local.updateTime < remote.updateTime) {

							newChapterNum = local.chapterNum == 0 ? 0
									: remote.chapterNum - local.chapterNum;
							saveRecord(local.bookName, local.bookId,
									local.href, true, remote.chapterNum,
									newChapterNum, remote.updateTime,
									remote.lastChapter);
						}

						// Step past the matched row so the next remote id is compared from the
						// following local row.
						localIndex++;
					}
					// Positive means this server book has no local row; it is saved only if
					// bookInfoMap knows it, with zero new chapters.
					if (compareResult > 0) {
						local = bookInfoMap.get(remote.bookId);
						if (local != null) {
							recentUpdate = remote.updateTime >= recentTimeLimit;
							saveRecord(local.bookName, local.bookId,
									local.href, recentUpdate,
									remote.chapterNum, 0, remote.updateTime,
									remote.lastChapter);
						}
					}
				} else {
					// Local rows are used up, so each remaining server book takes the same
					// bookInfoMap path.
					local = bookInfoMap.get(remote.bookId);
					if (local != null) {
						recentUpdate = remote.updateTime >= recentTimeLimit;
						saveRecord(local.bookName, local.bookId,
								local.href, recentUpdate, remote.chapterNum,
								0, remote.updateTime, remote.lastChapter);
					}
				}
			}
		}
	}

	/**
	 * Opens and closes a database helper on each call; an empty bookId writes nothing and insert
	 * failures are only logged.
	 */
	private static void saveRecord(String bookName, String bookId, String href,
								   boolean isFull, int chapterNum, int newChapterNum, long updateTime,
								   String lastChapter) {
		if (TextUtils.isEmpty(bookId))
			return;

		BookRecord book = new BookRecord(bookId, bookName, updateTime, href,
				isFull, chapterNum, newChapterNum, lastChapter);

		BookDbHelper dbHelper = new BookDbHelper(
				ApplicationInit.appContext);
		try {
			dbHelper.open();
			dbHelper.insert(book);

		} catch (Exception e) {
			LogUtil.warn(e);
		} finally {
			dbHelper.close();
		}
	}


	/**
	 * One read record; toString joins its seven fields with underscores in the order bookId,
	 * progress, title, fileKey, chapterTotal, lastReadTime, lastReadDate.
	 */
	private final static class ReadRecord {
		public String bookId;
		public int progress;
		public String title;
		public String fileKey;
		public int chapterTotal;
		public long lastReadTime;
		public String lastReadDate;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(bookId).append("_").append(progress).append("_")
					.append(title).append("_").append(fileKey).append("_")
					.append(chapterTotal).append("_").append(lastReadTime)
					.append("_").append(lastReadDate);
			return sb.toString();
		}

		/**
		 * Drops the first five characters; when a dot remains after the first character, cuts from
		 * the last dot and removes every underscore, then decodes as UTF-8. For example
		 * xxxxxab_c.txt becomes abc before decoding; names of five characters or fewer give an
		 * empty string.
		 */
		public static String decodeFileName(String fileName) {
			String res = "";
			try {
				if (!TextUtils.isEmpty(fileName) && fileName.length() > 5) {
					String name = fileName.substring(5);
					int index = name.lastIndexOf(".");
					if (index > 0) {
						name = name.substring(0, index);
						name = name.replace("_", "");
					}

					res = StringCodec.decode(name, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				LogUtil.error(e);
			}
			return res;
		}
	}
}
