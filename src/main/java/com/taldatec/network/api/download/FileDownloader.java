/*
 * Runs file downloads keyed by a string and keeps each one's DownloadInfo both in memory and in
 * the database through DatabaseManager. download creates or reuses the info and then calls start.
 * start checks the file on disk, picks the resume offset, puts a Task into running and enqueues a
 * GET through ApiClient, adding a Range value when the offset is above zero. The Task writes the
 * streamed body into the file and reports progress and the outcome through DownloadManager's
 * notify methods. The running map decides whether a key is active: pause removes a key's Task from
 * it and stops that Task.
 */
package com.taldatec.network.api.download;

import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.taldatec.network.api.ApiClient;
import com.taldatec.network.api.error.RequestError;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

/**
 * Downloads files through ApiClient.enqueueGet, each under a key (the URL when none is given).
 * The state is kept in a DownloadInfo saved in the common database; a paused or broken download
 * resumes where its file ends, asking for the rest with a Range header. Progress and state reach
 * the listeners of DownloadManager.
 */
public class FileDownloader {

	private static FileDownloader instance;

	/**
	 * Cache in front of the database. find fills it on first read, and the same DownloadInfo
	 * object is shared with the Task that updates it.
	 */
	private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();

	/**
	 * Maps each key to its active Task. A key stays here from start until pause, a finish or an
	 * error removes it, and start refuses a key that is already present.
	 */
	private final Map<String, Task> running = new ConcurrentHashMap<>();

	/**
	 * Maps a URL to its target path. setSavePath fills it and DownloadManager.startDownload reads
	 * it, and no code here removes entries.
	 */
	private final Map<String, String> savePaths = new ConcurrentHashMap<>();

	public static synchronized FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	public void setSavePath(String url, String path) {
		if (url != null && path != null) {
			savePaths.put(url, path);
		}
	}

	String getSavePath(String url) {
		return url == null ? null : savePaths.get(url);
	}

	public void download(String url, String savePath) {
		download(url, url, savePath);
	}

	/**
	 * Starts the download of url into savePath under key, or resumes it when the same download
	 * was stopped before.
	 */
	public void download(String key, String url, String savePath) {
		if (key == null || url == null || savePath == null) {
			return;
		}
		DownloadInfo info = find(key);
		// A different url or path starts again from zero, so a file that belongs to another
		// download is never resumed. A matching info keeps its sizes for the resume.
		if (info == null || !url.equals(info.getUrl()) || !savePath.equals(info.getSavePath())) {
			info = new DownloadInfo(key, url, savePath, 0, 0, DownloadState.WAIT.getState());
		}
		infos.put(key, info);
		start(key);
	}

	/**
	 * Runs the known download of key unless it runs already or its file is complete.
	 */
	void start(String key) {
		DownloadInfo info = find(key);
		if (info == null || info.getUrl() == null || info.getSavePath() == null) {
			return;
		}
		Task task;
		synchronized (this) {
			// The check and the put below sit in one synchronized block, so two calls for the same
			// key cannot both start a Task.
			if (running.containsKey(key)) {
				return;
			}
			File file = new File(info.getSavePath());
			// A finished download whose file still has the recorded size is reported as finished
			// again without a request. For example, a total of 5000 with a 5000-byte file.
			if (info.getDownloadState() == DownloadState.FINISH && file.exists()
					&& file.length() == info.getTotalSize()) {
				DownloadManager.notifyFinished(key, info.getSavePath());
				return;
			}
			long offset = info.getDownloadedSize();
			// Resumes only from a real prefix of the file. With 3000 bytes saved and a 4000-byte
			// file, the request asks for bytes=3000-. If the file is missing or shorter than 3000
			// bytes, the download restarts at 0.
			if (offset <= 0 || !file.exists() || file.length() < offset) {
				offset = 0;
			}
			info.setDownloadedSize(offset);
			info.setDownloadState(DownloadState.WAIT);
			task = new Task(info, offset);
			running.put(key, task);
		}
		// Saving and notifying happen outside the lock. The Task is already in running before the
		// request is sent, so pause can find and stop it even while it waits.
		save(info);
		DownloadManager.notifyState(key, DownloadState.WAIT);
		// A zero offset sends no Range value, so the whole file is fetched.
		ApiClient.getInstance().enqueueGet(task.offset > 0 ? "bytes=" + task.offset + "-" : null,
				info.getUrl(), task);
	}

	/**
	 * Stops a waiting or running download and keeps what it has; false if none ran.
	 */
	public boolean pause(String key) {
		// The Task leaves running first. If it then finishes or fails, its call to finish() finds
		// it gone and it reports nothing.
		Task task = key == null ? null : running.remove(key);
		if (task == null) {
			return false;
		}
		task.stop();
		task.info.setDownloadState(DownloadState.PAUSE);
		save(task.info);
		DownloadManager.notifyState(key, DownloadState.PAUSE);
		return true;
	}

	public void pauseAll() {
		// Iterates over a copy of the keys because pause removes them from running.
		for (String key : new ArrayList<>(running.keySet())) {
			pause(key);
		}
	}

	/**
	 * Resumes every saved download that has not finished.
	 */
	public void resumeAll() {
		List<DownloadInfo> all = DatabaseManager.getInstance().getAllDownloadInfos();
		if (all == null) {
			return;
		}
		for (DownloadInfo info : all) {
			// Only unfinished saved downloads are restarted. A key already cached in memory keeps
			// its cached object, and start skips any key still running.
			if (info.getDownloadState() != DownloadState.FINISH) {
				if (!infos.containsKey(info.getKey())) {
					infos.put(info.getKey(), info);
				}
				start(info.getKey());
			}
		}
	}

	public void deleteVoiceDownload(VoiceDownloadRecord record) {
		if (record != null) {
			// The voice record's id is used as the download key, so the file, its DownloadInfo and
			// the record are deleted together.
			delete(record.getId());
			DatabaseManager.getInstance().deleteVoiceRecord(record.getId());
		}
	}

	public void deleteBookDownload(BookDownloadRecord record) {
		if (record == null) {
			return;
		}
		List<VoiceDownloadRecord> voices = record.getChapters();
		if (voices != null) {
			for (VoiceDownloadRecord voice : new ArrayList<>(voices)) {
				deleteVoiceDownload(voice);
			}
		}
		DatabaseManager.getInstance().deleteBook(record.getId());
	}

	private void delete(String key) {
		// Pauses first, so any running Task is stopped and out of running before its file is
		// deleted.
		pause(key);
		DownloadInfo info = find(key);
		infos.remove(key);
		if (info != null && info.getSavePath() != null) {
			new File(info.getSavePath()).delete();
		}
		DatabaseManager.getInstance().deleteDownloadInfo(key);
	}

	private DownloadInfo find(String key) {
		DownloadInfo info = infos.get(key);
		if (info == null) {
			info = DatabaseManager.getInstance().getDownloadInfo(key);
			if (info != null) {
				infos.put(key, info);
			}
		}
		return info;
	}

	private void save(DownloadInfo info) {
		DatabaseManager.getInstance().saveDownloadInfo(info);
	}

	private boolean finish(Task task) {
		// Removes the key only while it still maps to this Task. A Task stopped by pause, or
		// replaced by a newer start, therefore cannot report a finish or an error for that key.
		return running.remove(task.info.getKey(), task);
	}

	/**
	 * Writes the streamed body into the file from the offset on.
	 */
	private final class Task extends DownloadObserver {

		final DownloadInfo info;

		final long offset;

		/**
		 * Volatile because pause sets it on one thread while onNext reads it in the copy loop on
		 * another.
		 */
		private volatile boolean stopped;

		Task(DownloadInfo info, long offset) {
			this.info = info;
			this.offset = offset;
		}

		/**
		 * Disposing cancels the pending request. The flag also ends the copy loop of a body that
		 * is already streaming.
		 */
		void stop() {
			stopped = true;
			if (disposable != null) {
				disposable.dispose();
			}
		}

		@Override
		public void onNext(ResponseBody body) {
			if (stopped) {
				body.close();
				return;
			}
			String key = info.getKey();
			// A ranged reply carries only the rest of the file, so the total is the offset plus
			// the body length. For example, offset 3000 plus 2000 gives 5000. A length of -1 means
			// unknown and leaves the total as it was.
			long length = body.contentLength();
			if (length >= 0) {
				info.setTotalSize(offset + length);
			}
			info.setDownloadState(DownloadState.DOWN);
			save(info);
			DownloadManager.notifyState(key, DownloadState.DOWN);
			long done = offset;
			int lastPercent = -1;
			try {
				File file = new File(info.getSavePath());
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				InputStream in = body.byteStream();
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				try {
					// Cuts the file to the offset, so any bytes past the saved size are dropped
					// before writing resumes there.
					out.setLength(offset);
					out.seek(offset);
					byte[] buf = new byte[8192];
					int n;
					while (!stopped && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						info.setDownloadedSize(done);
						if (info.getTotalSize() > 0) {
							// Whole percent of the total, for example 2500 of 5000 gives 50. A
							// notification goes out only when that whole number changes.
							int percent = (int) (done * 100 / info.getTotalSize());
							if (percent != lastPercent) {
								lastPercent = percent;
								DownloadManager.notifyProgress(key, percent);
							}
						}
					}
				} finally {
					out.close();
					body.close();
				}
			} catch (Exception e) {
				// A failure caused by pause is not reported as an error.
				if (!stopped) {
					onError(e);
				}
				return;
			}
			// FINISH is stored only if finish succeeds, meaning this Task still owned the key. A
			// stop during the loop leaves the PAUSE state that pause saved.
			if (stopped || !finish(this)) {
				return;
			}
			// The total becomes the bytes actually written, so start's later size check compares
			// against this file.
			info.setTotalSize(done);
			info.setDownloadState(DownloadState.FINISH);
			save(info);
			DownloadManager.notifyFinished(key, info.getSavePath());
		}

		@Override
		public void onError(Throwable e) {
			// Uses the same ownership check as a finish, so each Task reports at most one outcome.
			if (stopped || !finish(this)) {
				return;
			}
			info.setDownloadState(DownloadState.ERROR);
			save(info);
			// Reported with the transport code -1 and the throwable's message.
			DownloadManager.notifyError(info.getKey(), new RequestError(RequestError.CODE_NETWORK, e.getMessage()));
		}
	}
}
