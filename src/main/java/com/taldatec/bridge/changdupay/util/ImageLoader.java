/*
 * Loads images over the network into ImageViews. load wraps the view, URL, callback and position
 * in an ImageTask, sends the URL through NetworkClient, and registers the returned id in
 * TaskRegistry with a PayTask whose extra carries that ImageTask. Responses come back through the
 * handler callback registered once in the private constructor, which decodes the bytes and hands
 * view and bitmap to deliverTask through the currentTask and currentBitmap fields. getInstance
 * creates the single loader lazily without locking.
 */
package com.taldatec.bridge.changdupay.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.taldatec.bridge.changdupay.net.http.NetworkClient;
import com.taldatec.bridge.changdupay.net.http.PayCallback;
import com.taldatec.bridge.changdupay.payload.PayHandler;
import com.taldatec.bridge.changdupay.payload.PayManager;
import com.taldatec.bridge.changdupay.payload.PayTask;
import com.taldatec.bridge.changdupay.payload.TaskRegistry;

import java.util.ArrayList;

public class ImageLoader {

	private static ImageLoader instance = null;
	/**
	 * Holds each ImageTask that has been sent but not answered; responseCallback removes it by
	 * matching the PayTask's extra.
	 */
	private ArrayList<ImageTask> pendingTasks = null;
	private ImageTask currentTask = null;
	private Bitmap currentBitmap = null;
	private static MainHandler mainHandler = null;

	/**
	 * One request; position is passed back to the callback unchanged, so list callers can tell
	 * which row the bitmap belongs to.
	 */
	public class ImageTask {
		ImageView view = null;
		String url = "";
		BitmapCallback callback = null;
		int position = 0;

		public ImageTask(ImageView view, String url, BitmapCallback callback, int position) {
			this.view = view;
			this.url = url;
			this.callback = callback;
			this.position = position;
		}
	}

	private ImageLoader() {
		pendingTasks = new ArrayList<ImageTask>();
		// The loader stays registered on PayManager's handler for its whole life, so it sees every
		// message that handler delivers.
		PayManager.getInstance().getHandler().addHandlerCallback(responseCallback);
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void load(ImageView view, String url, BitmapCallback callback,
			int position) {
		// A null view or URL sends nothing; a null callback is allowed and is simply not called.
		if (view == null || url == null) {
			return;
		}

		ImageTask task = new ImageTask(view, url, callback, position);
		pendingTasks.add(task);
		startRequest(task);
	}

	private int startRequest(ImageTask imageTask) {
		PayCallback callback = new PayCallback();
		PayTask task = new PayTask(9998, callback);

		// Keeping the ImageTask on the PayTask is how the response finds its view, callback and
		// position again.
		task.extra = imageTask;

		int id = NetworkClient.getInstance().send(imageTask.url, callback, null,
				PayManager.getInstance().getHandler(),
				ActivityHelper.getRequestTag());
		// The network id is the key under which the PayTask can be found again.
		TaskRegistry.getInstance().register(id, task);
		return id;
	}

	private PayHandler.HandlerCallback responseCallback = new PayHandler.HandlerCallback() {
		@Override
		public void onMessage(Object msg) {
			// Messages that are not PayTasks are ignored.
			if (msg == null || !(msg instanceof PayTask))
				return;

			PayTask task = (PayTask) msg;
			// A finished load, shown or not, is no longer pending.
			pendingTasks.remove(task.extra);
			byte[] data = ((PayCallback) task.data).getData();
			// With no data, nothing is shown and the callback is not called, yet the task has
			// already left pendingTasks.
			if (data != null) {
				final Bitmap bitmap = BitmapFactory.decodeByteArray(
						data, 0,
						data.length);
				ImageTask imageTask = (ImageTask) task.extra;
				// These fields pass one result to deliverTask, which clears them after delivery.
				// The PayHandler already runs this on the main thread, so deliverTask runs at once:
				// posted, a second result could overwrite the fields before the first was shown.
				currentTask = imageTask;
				currentBitmap = bitmap;
				deliverTask.run();
			}
		}

	};

	private Runnable deliverTask = new Runnable() {

		@Override
		public void run() {
			// BitmapFactory returns null for bytes it cannot decode, so an undecodable image shows
			// nothing and skips the callback.
			if (currentTask != null && currentBitmap != null) {
				if (currentTask.view != null) {
					currentTask.view.setVisibility(View.VISIBLE);
					currentTask.view.setImageBitmap(currentBitmap);
				}
				if (currentTask.callback != null) {
					currentTask.callback.onBitmapLoaded(currentBitmap,
							currentTask.position);
				}
				// Clearing both fields makes a later run with no new result do nothing.
				currentTask = null;
				currentBitmap = null;
			}
		}

	};

	/**
	 * Creates the main-looper handler at most once; the second null check inside the lock stops
	 * two racing threads from each building one.
	 */
	private static MainHandler getMainHandler() {
		if (mainHandler == null) {
			synchronized (MainHandler.class) {
				if (mainHandler == null) {
					mainHandler = new MainHandler(Looper.getMainLooper());
				}
			}
		}
		return mainHandler;
	}

	/**
	 * 主线程Handler
	 * 
	 */
	private final static class MainHandler extends Handler {
		/**
		 * Bound to the looper given; getMainHandler passes the main looper, so its messages run on
		 * the UI thread.
		 */
		public MainHandler(Looper l) {
			super(l);
		}
	}
}
