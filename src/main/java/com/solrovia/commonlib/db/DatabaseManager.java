/*
 * Keeps one process-wide greenDAO session over the COMMON_DB database for download infos, book
 * records and voice records. init must run first: it opens the database, builds the session and
 * moves WAIT or DOWN download infos to PAUSE. Every save, load and delete method logs any
 * Throwable and then returns null or does nothing. Before init, the null session throws a
 * NullPointerException that is caught the same way. saveVoice creates a book row on first use, and
 * getUnfinishedVoiceRecords joins voice records to download infos.
 */
package com.solrovia.commonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.db.gen.DaoMaster;
import com.solrovia.commonlib.db.gen.DaoSession;
import com.solrovia.commonlib.db.gen.DownloadInfoDao;
import com.solrovia.commonlib.db.gen.VoiceDownloadRecordDao;
import com.solrovia.commonlib.utils.Logger;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.taldatec.network.api.download.DownloadInfo;
import com.taldatec.network.api.download.DownloadState;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DatabaseManager {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile DatabaseManager instance = null;

	private final String logTag = "COMMON_DB_TAG";
	private final String dbName = "COMMON_DB";

	private DatabaseManager() {
	}

	public static DatabaseManager getInstance() {
		// The unlocked check skips synchronization once the instance exists. The second check
		// inside the lock stops two threads that both saw null from building two instances.
		if (instance == null) {
			synchronized (DatabaseManager.class) {
				if (instance == null) {
					instance = new DatabaseManager();
				}
			}
		}

		return instance;

	}

	/**
	 * These stay null until init. After init, only daoSession is read, through getDaoSession.
	 */
	private DaoMaster.SchemaOpenHelper helper;
	private SQLiteDatabase database;
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	public void init(Context context) {
		helper = new DatabaseHelper(context, dbName);
		// getWritableDatabase creates the database, or runs DatabaseHelper.onUpgrade when the
		// schema version changed, before any DAO is touched.
		database = helper.getWritableDatabase();
		daoMaster = new DaoMaster(database);
		daoSession = daoMaster.newSession();

		// 未完成的下载任务都改为暂停状态
		pausePendingDownloads();
	}

	/**
	 * A WAIT or DOWN row becomes PAUSE and is written back, while FINISH, PAUSE and other states
	 * are left alone. If loading fails, infos is null and nothing changes.
	 */
	private void pausePendingDownloads() {
		// 等待中或下载中的任务都改为暂停状态
		List<DownloadInfo> infos = getAllDownloadInfos();
		if (infos != null) {
			for (DownloadInfo info : infos) {
				if (info.getDownloadState() == DownloadState.WAIT
						|| info.getDownloadState() == DownloadState.DOWN) {
					info.setDownloadState(DownloadState.PAUSE);
					saveDownloadInfo(info);
				}
			}
		}

	}

	public DaoSession getDaoSession() {
		return daoSession;
	}

	// ------------------ Info ---------------------

	public void saveDownloadInfo(DownloadInfo info) {
		// insertOrReplace overwrites any row with the same key, so saving is also how an existing
		// record gets updated.
		try {
			getDaoSession().getDownloadInfoDao().insertOrReplace(info);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}

	}

	/**
	 * Returns null both when no row has this key and when the load throws, and callers cannot tell
	 * the two apart.
	 */
	public DownloadInfo getDownloadInfo(String key) {
		DownloadInfo info = null;
		try {
			info = getDaoSession().getDownloadInfoDao().load(key);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}
		return info;
	}

	/**
	 * Null means the load failed. An empty table gives an empty list.
	 */
	public List<DownloadInfo> getAllDownloadInfos() {
		List<DownloadInfo> infos = null;
		try {
			infos = getDaoSession().getDownloadInfoDao().loadAll();
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}
		return infos;
	}

	// ------------------ Book ---------------------

	public void saveBook(BookDownloadRecord book) {
		try {
			getDaoSession().getBookDownloadRecordDao().insertOrReplace(book);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}

	}

	public BookDownloadRecord getBook(String bookId) {
		BookDownloadRecord book = null;
		try {
			book = getDaoSession().getBookDownloadRecordDao().load(bookId);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}
		return book;
	}

	public List<BookDownloadRecord> getAllBooks() {
		List<BookDownloadRecord> books = null;
		try {
			books = getDaoSession().getBookDownloadRecordDao().loadAll();
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}
		return books;
	}

	// ------------------ Voice ---------------------
	public void saveVoiceRecord(VoiceDownloadRecord voiceRecord) {
		try {
			getDaoSession().getVoiceDownloadRecordDao().insertOrReplace(voiceRecord);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}

	}

	public VoiceDownloadRecord getVoiceRecord(String key) {
		VoiceDownloadRecord record = null;
		try {
			record = getDaoSession().getVoiceDownloadRecordDao().load(key);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}

		return record;
	}

	// 得到没下完的音频
	public List<VoiceDownloadRecord> getUnfinishedVoiceRecords() {
		List<VoiceDownloadRecord> records = null;
		try {
			// Results run oldest first by CreateTime. saveVoice stamps the current time, so a
			// voice saved again moves to the end.
			QueryBuilder<VoiceDownloadRecord> qb = getDaoSession().getVoiceDownloadRecordDao()
					.queryBuilder()
					.orderAsc(VoiceDownloadRecordDao.Properties.CreateTime);
			// Only voice records that have a matching DownloadInfo row whose stateInt is not
			// FINISH are kept. A voice record with no download info is left out.
			qb.join(DownloadInfo.class, DownloadInfoDao.Properties.key).where(
					DownloadInfoDao.Properties.stateInt.notEq(DownloadState.FINISH
							.getState()));
			records = qb.list();
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}

		return records;
	}

	/**
	 * Nothing is written when voiceRecordId is empty or voice is null. An existing book row is
	 * kept as is, so a new name or cover in voice does not reach it. The voice row itself is
	 * replaced with a fresh one.
	 */
	public void saveVoice(String voiceRecordId, VoiceInfo voice) {
		if (!TextUtils.isEmpty(voiceRecordId) && voice != null) {

			BookDownloadRecord existBook = getBook(voice.getBookId());
			if (existBook == null) {
				existBook = new BookDownloadRecord(voice.getBookId(),
						voice.getBookName(), voice.getCover());
				saveBook(existBook);
			}

			VoiceDownloadRecord record = new VoiceDownloadRecord(voiceRecordId,
					voice.getBookId(), voice.getVoice_url(),
					voice.getVoice_length(), voice.getVoice_size(),
					voice.getVoice_name(), voice.getVoice_id(),
					voice.getVoice_index(), System.currentTimeMillis());
			saveVoiceRecord(record);
		}
	}

	/**
	 * Each delete removes a row from one table only. Related download info, voice and book rows
	 * stay until they are deleted separately.
	 */
	public void deleteDownloadInfo(String key) {
		try {
			getDaoSession().getDownloadInfoDao().deleteByKey(key);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}
	}

	public void deleteVoiceRecord(String key) {
		try {
			getDaoSession().getVoiceDownloadRecordDao().deleteByKey(key);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}
	}

	public void deleteBook(String key) {
		try {
			getDaoSession().getBookDownloadRecordDao().deleteByKey(key);
		} catch (Throwable e) {
			Logger.error(logTag + Log.getStackTraceString(e));
		}
	}
}
