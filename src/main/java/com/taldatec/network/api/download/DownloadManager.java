/*
 * Keeps download listeners in static maps keyed by download key and relays FileDownloader's events
 * to them on the main thread. A caller starts a download with addTask or startDownload. Either one
 * registers the listener, records the owner class and hands the key to FileDownloader, which then
 * calls the package-private notify methods as the state changes. Listener lists change only under
 * the class lock. Each notification works from a copy of the listeners, so a listener can
 * unregister while it is being called. cancel pauses an owner's running downloads and removes
 * every listener that owner registered.
 */
package com.taldatec.network.api.download;

import android.os.Handler;
import android.os.Looper;

import com.solrovia.commonlib.event.DownloadSuccessEvent;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners of the downloads FileDownloader runs, each under a download key, a tag (one listener
 * per key and tag) and the class that owns it. Events reach them on the main thread; a finished
 * download is also posted as DownloadSuccessEvent. cancel(owner) drops an owner's listeners and
 * pauses the downloads it started.
 */
public class DownloadManager {

	/**
	 * Maps each key to its registered entries. There is at most one entry per tag, because
	 * registerListener drops any older entry with the same tag before adding the new one.
	 */
	private static final Map<String, List<Entry>> listeners = new ConcurrentHashMap<>();

	/**
	 * Maps each key to the owner class of the last addTask or startDownload for it. notifyFinished
	 * and cancel remove the key.
	 */
	private static final Map<String, Class<?>> taskOwners = new ConcurrentHashMap<>();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static final class Entry {
		final String tag;
		final Class<?> owner;
		final DownloadListener listener;

		Entry(String tag, Class<?> owner, DownloadListener listener) {
			this.tag = tag;
			this.owner = owner;
			this.listener = listener;
		}
	}

	public static synchronized void registerListener(String key, String tag, Class<?> owner, DownloadListener listener) {
		if (key == null || listener == null) {
			return;
		}
		List<Entry> list = listeners.get(key);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(key, list);
		}
		// Replaces an entry with the same tag whatever its owner, so registering again keeps a
		// single listener per key and tag.
		for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
			if (it.next().tag.equals(tag)) {
				it.remove();
			}
		}
		list.add(new Entry(tag, owner, listener));
	}

	public static synchronized void unregisterListener(String key, String tag, Class<?> owner) {
		List<Entry> list = key == null ? null : listeners.get(key);
		if (list == null) {
			return;
		}
		for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
			Entry e = it.next();
			// The owner is compared by identity, so an entry with the same tag but a different
			// owner class is kept.
			if (e.tag.equals(tag) && e.owner == owner) {
				it.remove();
			}
		}
	}

	public static synchronized void unregisterListeners(Class<?> owner) {
		for (List<Entry> list : listeners.values()) {
			for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
				if (it.next().owner == owner) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Starts (or resumes) the download of key that FileDownloader was given, for owner.
	 */
	public static void addTask(String key, String tag, Class<?> owner, DownloadListener listener) {
		registerListener(key, tag, owner, listener);
		taskOwners.put(key, owner);
		FileDownloader.getInstance().start(key);
	}

	/**
	 * Downloads url to the path given to FileDownloader.setSavePath, for owner.
	 */
	public static void startDownload(String url, String tag, Class<?> owner, DownloadListener listener) {
		registerListener(url, tag, owner, listener);
		taskOwners.put(url, owner);
		FileDownloader.getInstance().download(url, url, FileDownloader.getInstance().getSavePath(url));
	}

	/**
	 * Pauses a waiting or running download, else resumes it.
	 */
	public static void toggle(DownloadInfo info) {
		if (info != null && !FileDownloader.getInstance().pause(info.getKey())) {
			FileDownloader.getInstance().download(info.getKey(), info.getUrl(), info.getSavePath());
		}
	}

	/**
	 * Removing entries inside the loop works because ConcurrentHashMap's iterators do not throw on
	 * concurrent changes. When this runs on the main thread, notifyCancel runs at once, so the
	 * owner's own listeners receive onCancel before unregisterListeners removes them.
	 */
	public static void cancel(Class<?> owner) {
		for (Map.Entry<String, Class<?>> e : taskOwners.entrySet()) {
			if (e.getValue() == owner) {
				taskOwners.remove(e.getKey());
				if (FileDownloader.getInstance().pause(e.getKey())) {
					notifyCancel(e.getKey());
				}
			}
		}
		unregisterListeners(owner);
	}

	/**
	 * Copies the listeners under the class lock. Callbacks then run outside the lock and can
	 * register or unregister without changing the list being walked.
	 */
	private static synchronized List<DownloadListener> listenersOf(String key) {
		List<DownloadListener> out = new ArrayList<>();
		List<Entry> list = listeners.get(key);
		if (list != null) {
			for (Entry e : list) {
				out.add(e.listener);
			}
		}
		return out;
	}

	private static void post(Runnable r) {
		// On the main thread the callbacks run at once, in step with the caller. From any other
		// thread they are queued on the main Handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	static void notifyState(final String key, final DownloadState state) {
		post(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener l : listenersOf(key)) {
					// DOWN reaches listeners as onStart followed by onStateChanged. Every other
					// state reaches only onStateChanged.
					if (state == DownloadState.DOWN) {
						l.onStart();
					}
					l.onStateChanged(state);
				}
			}
		});
	}

	static void notifyProgress(final String key, final double percent) {
		post(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener l : listenersOf(key)) {
					l.onProgress(percent);
				}
			}
		});
	}

	static void notifyFinished(final String key, final String path) {
		// The owner entry is dropped and DownloadSuccessEvent is posted on the calling thread,
		// before the listeners hear of the finish on the main thread.
		taskOwners.remove(key);
		EventBus.getDefault().post(new DownloadSuccessEvent());
		post(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener l : listenersOf(key)) {
					// For each finish, every listener gets these four calls in this order.
					l.onStateChanged(DownloadState.FINISH);
					l.onFinished(path);
					l.onSuccess(path);
					l.onComplete(path);
				}
			}
		});
	}

	static void notifyError(final String key, final RequestError error) {
		post(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener l : listenersOf(key)) {
					l.onStateChanged(DownloadState.ERROR);
					l.onError(error);
				}
			}
		});
	}

	static void notifyCancel(final String key) {
		post(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener l : listenersOf(key)) {
					l.onCancel();
				}
			}
		});
	}
}
