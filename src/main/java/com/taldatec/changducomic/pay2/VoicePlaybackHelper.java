/*
 * Connects the shared VoicePlayer to chapter payment, saved progress and downloads. register must
 * run first: it attaches the finish listener that starts the next chapter, the record listener
 * that saves playback position, and the network check that can block playback on mobile data.
 * loadAndPlay and loadAndPlayDirect ask the server for a chapter's pay state and then show
 * PayTipDialog, fetch the voice through fetchAndPlayVoice, or hand the info to queueVoice or
 * downloadVoice. Positions are kept in SettingRecords keyed as bookId:index, which playVoice and
 * queueVoice read back as the start offset.
 */
package com.taldatec.changducomic.pay2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.DownloadAddedEvent;
import com.solrovia.commonlib.utils.AppEnvironment;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.Logger;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.network.callback.DownloadListener;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.changducomic.ComicApp;
import com.taldatec.changducomic.MainActivity;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.app.AppBootstrap;
import com.taldatec.changducomic.database.CacheKeys;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.KeyFlagRecord;
import com.taldatec.changducomic.database.SettingRecord;
import com.taldatec.changducomic.detail.PayTipDialog;
import com.taldatec.changducomic.detail.request.ChapterRequest;
import com.taldatec.changducomic.detail.request.VoiceRequest;
import com.taldatec.changducomic.detail.model.ChapterPayInfo;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes.ChapterPayResult;
import com.taldatec.changducomic.response.ResponseTypes.VoiceResult;
import com.taldatec.changducomic.recharge.RechargeActivity;
import com.taldatec.changducomic.setting.NoWifiControlDialog;
import com.taldatec.changducomic.setting.NoWifiSettings;
import com.taldatec.network.api.download.DownloadManager;
import com.taldatec.network.api.download.FileDownloader;
import com.taldatec.network.api.error.RequestError;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class VoicePlaybackHelper
{
	/**
	 * Last position written to the database; saveProgress and onRecordComplete share it to limit
	 * how often they write.
	 */
	private static int lastProgress;

	private static PlayerController.PlaybackStateListener playerListener = new PlayerController.PlaybackStateListener()
	{

		@Override
		public void onReady()
		{
		}

		@Override
		public void onPause()
		{

		}

		@Override
		public void onError()
		{

		}

		@Override
		public void onFinish()
		{

			// When a track loaded from local downloads finishes, the next downloaded file plays.
			// Otherwise loadAndPlayDirect asks the server again for the same book and index, using
			// the application context.
			VoiceInfo info = VoicePlayer.getInstance().getCurrentInfo();
			if (info != null && !TextUtils.isEmpty(info.getBookId()) && !TextUtils.isEmpty(info.getVoice_index()))
			{
				if (info.isFromDownloadManager())
				{
					playNextVoice(info.getBookId(), info.getVoice_index());
				}
				else
				{
					loadAndPlayDirect(ComicApp.appContext, info.getBookId(), info.getVoice_index(), info.getPlaceId());
				}
			}
		}
	};

	public static void register()
	{
		// Both key arguments for the finish callback are this class's name.
		VoicePlayer.getInstance().addCallback(VoicePlaybackHelper.class.getName(), VoicePlaybackHelper.class.getName(), playerListener);
		VoicePlayer.getInstance().setRecordListener(progressListener);
		VoicePlayer.getInstance().setPlayerCallback(noWifiListener);
	}

	private static PlayerController.PlaybackRecordListener progressListener = new PlayerController.PlaybackRecordListener()
	{
		@Override
		public void onRecordProgress(String key, int progress)
		{
			saveProgress(key, progress, false);
		}

		@Override
		public void onRecordComplete(String key, int progress)
		{
			// A completed track is stored with flag true. playVoice and queueVoice ignore flagged
			// records, so a finished chapter restarts from 0.
			if (!TextUtils.isEmpty(key))
			{
				SettingRecord record = new SettingRecord(key, progress, true);
				DbManager.getInstance().saveSetting(record);
				lastProgress = progress;
				Logger.log("更新进度结束：progress:" + progress + ",key:" + key);
			}
		}
	};

	private static PlayerController.NetworkStateListener noWifiListener = new PlayerController.NetworkStateListener()
	{
		@Override
		public boolean isNetworkAvailable()
		{

			// On a mobile network with isNoWifiControl false, NoWifiControlDialog is shown and
			// false is returned so the player does not start.
			if (AppUtils.isMobileNetwork(ComicApp.appContext) && !NoWifiSettings.isNoWifiControl(ComicApp.appContext))
			{
				NoWifiControlDialog.show(ComicApp.appContext);
				return false;
			}
			return true;
		}

		@Override
		public void onNetworkStateChanged(int type)
		{
			// For type 1, a track that is already playing is paused under the same isNoWifiControl
			// condition, and the dialog is shown.
			if (type == 1)
			{
				if (!NoWifiSettings.isNoWifiControl(ComicApp.appContext) && VoicePlayer.getInstance().isPlaying())
				{
					VoicePlayer.getInstance().pause();
					NoWifiControlDialog.show(ComicApp.appContext);
				}
			}
		}
	};

	private static void saveProgress(String key, int progress, boolean finish)
	{
		// 进度变化不足10时不保存，除非强制保存
		if (Math.abs(progress - lastProgress) >= 10 || finish)
		{
			if (!TextUtils.isEmpty(key))
			{
				SettingRecord record = new SettingRecord(key, progress, false);
				DbManager.getInstance().saveSetting(record);
				lastProgress = progress;
				Logger.log("更新进度：progress:" + progress + ",key:" + key);
			}
		}
	}

	/**
	 * Requests the chapter's pay info with mode 0 and acts on the first element of the reply; an
	 * empty reply does nothing. add chooses download over play, and fromUser is copied onto the
	 * info. The ChapterPayInfo goes straight to downloadVoice and queueVoice, which take a
	 * VoiceInfo, so it has to be one.
	 */
	public static void loadAndPlay(final Context context, String bookId, String index, final boolean add, final int place, final boolean fromUser)
	{
		ChapterRequest request = new ChapterRequest(bookId, index, 0, place);
		request.execute(new ResponseCallback<ChapterPayResult>()
		{
			@Override
			public void onSuccess(ChapterPayResult result)
			{
				if (!ResponseUtils.isResponseEmpty(result))
				{
					ChapterPayInfo info = (ChapterPayInfo) result.getResponseObject().get(0);
					info.setUserAction(fromUser);
					if (info.isNeedConfirm())
					{
						// A stored per-book KeyFlagRecord with flag true skips the pay dialog and
						// fetches the voice at once; a missing record or book id counts as false.
						boolean flag = false;
						if (!TextUtils.isEmpty(info.getBookId()))
						{
							KeyFlagRecord keyFlag = DbManager.getInstance().getKeyFlag(info.getBookId());
							if (keyFlag != null)
							{
								flag = keyFlag.getFlag();
							}
						}
						if (flag)
						{
							fetchAndPlayVoice(context, info, null, add, place, null);
						}
						else
						{
							PayTipDialog.start(context, info, false, add, place);
						}
					}
					else
					{
						if (add)
						{
							downloadVoice(context, info);
						}
						else
						{
							queueVoice(info);
						}
					}
				}
			}

			@Override
			public void onError(RequestError error)
			{
				showError(context, error);
			}
		});

	}

	/**
	 * Variant used for auto-next: it uses mode 2 instead of 0, marks no user action and never
	 * downloads, and PayTipDialog gets true as its third argument.
	 */
	public static void loadAndPlayDirect(final Context context, String bookId, String index, final int place)
	{
		ChapterRequest request = new ChapterRequest(bookId, index, 2, place);
		request.execute(new ResponseCallback<ChapterPayResult>()
		{
			@Override
			public void onSuccess(ChapterPayResult result)
			{
				if (!ResponseUtils.isResponseEmpty(result))
				{
					ChapterPayInfo info = (ChapterPayInfo) result.getResponseObject().get(0);
					info.setUserAction(false);
					if (info.isNeedConfirm())
					{
						boolean flag = false;
						if (!TextUtils.isEmpty(info.getBookId()))
						{
							KeyFlagRecord keyFlag = DbManager.getInstance().getKeyFlag(info.getBookId());
							if (keyFlag != null)
							{
								flag = keyFlag.getFlag();
							}
						}
						if (flag)
						{
							fetchAndPlayVoice(context, info, null, false, place, null);
						}
						else
						{
							PayTipDialog.start(context, info, true, false, place);
						}
					}
					else
					{
						queueVoice(info);
					}
				}
			}

			@Override
			public void onError(RequestError error)
			{
				showError(context, error);
			}
		});

	}

	/**
	 * Finds the finished download whose title equals index and plays the entry after it. For
	 * titles a, b, c and index b it plays c, while c or an unknown title plays nothing. The next
	 * track is marked as from-download again, so onFinish keeps chaining through the list.
	 */
	private static void playNextVoice(String bookId, String index)
	{
		DatabaseManager manager = DatabaseManager.getInstance();
		BookDownloadRecord record = manager.getBook(bookId);
		if (record != null)
		{
			List<VoiceDownloadRecord> finishedVoices = record.getFinishedVoices();
			for (int i = 0; i < finishedVoices.size(); i++)
			{
				VoiceDownloadRecord voice = finishedVoices.get(i);
				if (!TextUtils.isEmpty(voice.getTitle()) && voice.getTitle().equals(index))
				{
					if (i + 1 < finishedVoices.size())
					{
						VoiceDownloadRecord nextVoice = finishedVoices.get(i + 1);
						playVoice(nextVoice.getBookId(), nextVoice.getTitle(), record.getBookName(), nextVoice.getSavePath(), record.getCover(), 0, true, true);
					}
					break;
				}
			}
		}

	}

	/**
	 * Shows loading on view if one is given, then requests the voice and downloads or plays the
	 * first result according to add, copying the user-action flag from the chapter info. fcb hears
	 * of success or error only after this handling is done.
	 */
	public static void fetchAndPlayVoice(final Context context, final ChapterPayInfo info, final LoadingView view, final boolean add, final int place,
			final ResponseCallback<VoiceResult> fcb)
	{

		if (view != null)
		{
			view.setState(LoadingView.STATE_LOADING);
		}
		VoiceRequest request = new VoiceRequest(info.getBookId(), info.getVoice_index(), info.getBookPayType(), place);
		request.execute(new ResponseCallback<VoiceResult>()
		{
			@Override
			public void onSuccess(VoiceResult result)
			{
				if (view != null)
				{
					view.setState(LoadingView.STATE_LOADED);
				}
				// Runs on every success, even when the reply turns out to be empty.
				AppBootstrap.prepare();
				if (!ResponseUtils.isResponseEmpty(result))
				{
					VoiceInfo voiceInfo = (VoiceInfo) result.getResponseObject().get(0);
					voiceInfo.setUserAction(info.isUserAction());
					if (add)
					{
						downloadVoice(context, voiceInfo);
					}
					else
					{
						queueVoice(voiceInfo);
					}
				}

				if (fcb != null)
				{
					fcb.onSuccess(result);
				}
			}

			@Override
			public void onError(RequestError error)
			{
				if (view != null)
				{
					view.setState(LoadingView.STATE_LOADED);
				}
				showError(context, error);
				// Besides the error message, code 10011 also opens RechargeActivity.
				if (error.code == 10011)
				{
					Intent intent = new Intent(context, RechargeActivity.class);
					// auto-next passes the application context, which needs a new task
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				if (fcb != null)
				{
					fcb.onError(error);
				}
			}
		});

	}

	/**
	 * Plays a downloaded file, so the URL comes from VoiceFileHelper for bookId and index, while
	 * voiceName becomes only the display name. Playback resumes from the value saved under
	 * bookId:index unless that record is flagged complete. The info is cached under voiceDataKey
	 * before playing, and then a downloadmanager ChapterRequest is sent with no callback.
	 */
	public static void playVoice(String bookId, String index, String bookName, String voiceName, String cover, int place, boolean fromUser, boolean completed)
	{
		VoiceInfo info = new VoiceInfo();
		info.setBookId(bookId);
		info.setVoice_name(voiceName);
		info.setCover(cover);
		info.setVoice_index(index);
		info.setBookName(bookName);
		info.setVoice_url(VoiceFileHelper.getVoiceFileUri(bookId, index));
		info.setPlaceId(place);
		info.setUserAction(fromUser);
		info.setFromDownloadManager(completed);

		int value = 0;

		if (info != null && !TextUtils.isEmpty(info.getBookId()) && !TextUtils.isEmpty(info.getVoice_index()))
		{
			String key = info.getBookId() + ":" + info.getVoice_index();
			SettingRecord record = DbManager.getInstance().getSetting(key);
			if (record != null && !record.getFlag())
			{
				value = record.getValue();
			}
		}

		DbManager.getInstance().saveObject(CacheKeys.voiceDataKey, info);
		VoicePlayer.getInstance().play(info, value);
		com.taldatec.changducomic.downloadmanager.ChapterRequest download = new com.taldatec.changducomic.downloadmanager.ChapterRequest(bookId, index);
		download.execute(null);
	}

	public static void queueVoice(VoiceInfo info)
	{

		int value = 0;
		if (info != null)
		{
			// Without both a book id and an index, the voice URL becomes the progress key; a null
			// info skips the lookup and plays from 0.
			String key = null;
			if (!TextUtils.isEmpty(info.getBookId()) && !TextUtils.isEmpty(info.getVoice_index()))
			{
				key = info.getBookId() + ":" + info.getVoice_index();
			}
			else
			{
				key = info.getVoice_url();
			}
			SettingRecord record = DbManager.getInstance().getSetting(key);
			if (record != null && !record.getFlag())
			{
				value = record.getValue();
			}
		}

		DbManager.getInstance().saveObject(CacheKeys.voiceDataKey, info);
		VoicePlayer.getInstance().play(info, value);
	}

	public static void downloadVoice(final Context context, VoiceInfo info)
	{
		// The toast is posted to the main thread before the check below, so it appears even when
		// nothing is queued.
		AppEnvironment.runOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(context, R.string.download_add, Toast.LENGTH_SHORT).show();
			}
		});
		if (info != null && !TextUtils.isEmpty(info.getBookId()) && !TextUtils.isEmpty(info.getVoice_index()))
		{
			// One key names the stored record, the file transfer and the DownloadManager task. The
			// listener ignores every callback, and DownloadAddedEvent tells subscribers that a
			// task was added.
			String key = VoiceFileHelper.buildKey(info.getBookId(), info.getVoice_index());
			DatabaseManager.getInstance().saveVoice(key, info);
			FileDownloader.getInstance().download(key, info.getVoice_url(), VoiceFileHelper.buildFilePath(info.getBookId(), info.getVoice_index()));
			DownloadManager.addTask(key, "1", MainActivity.class, new DownloadListener()
			{
				@Override
				public void onSuccess(String filePath)
				{

				}

				@Override
				public void onProgress(double percent)
				{

				}

				@Override
				public void onError(RequestError requestError)
				{

				}
			});
			EventBus.getDefault().post(new DownloadAddedEvent());
		}
	}
}
