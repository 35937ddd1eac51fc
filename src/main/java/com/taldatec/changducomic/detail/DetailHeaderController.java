/*
 * Builds the header of a book detail screen, fills it from a BookDetail and turns taps into
 * playback, collect, share, catalog, gift and comment actions. The constructor inflates the views,
 * registers on EventBus and wires the listeners, while bindChapter later supplies the book data
 * and the starting voiceIndex. playMode picks the playback path: mode 1 plays downloaded files
 * through playChapter, and other modes ask the server through loadChapterAndPlay. voiceIndex is
 * shared state moved by clicks, chapter replies and play-state events. release unregisters from
 * EventBus and the player and is the counterpart of initViews.
 */
package com.taldatec.changducomic.detail;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.BookDownloadRecord;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.event.PaySuccessEvent;
import com.solrovia.commonlib.event.PlayStateEvent;
import com.solrovia.commonlib.event.ShareDialogStateEvent;
import com.solrovia.commonlib.event.SubscriptionChangedEvent;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.StringUtils;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.bridge.umengshare.ShareCallback;
import com.taldatec.bridge.umengshare.ShareDialog;
import com.taldatec.bridge.umengshare.ShareInfo;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.KeyFlagRecord;
import com.taldatec.changducomic.detail.model.BookDetail;
import com.taldatec.changducomic.detail.model.ChapterPayInfo;
import com.taldatec.changducomic.detail.model.RewardInfo;
import com.taldatec.changducomic.detail.request.ChapterRequest;
import com.taldatec.changducomic.detail.request.GiftListRequest;
import com.taldatec.changducomic.detail.request.ShareInfoRequest;
import com.taldatec.changducomic.mine.request.SubscribeRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.titlebar.TitleBarUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailHeaderController implements View.OnClickListener {
    /**
     * Analytics codes passed unchanged to UmengAnalytics.onEvent, one per user action; share,
     * comment and recommend taps use literal codes instead.
     */
    private static final int CODE_COLLECT = 10023;
    private static final int CODE_CANCEL_COLLECT = 10024;
    private static final int CODE_NEXT = 10028;
    private static final int CODE_PREV = 10027;
    private static final int CODE_COVER = 10022;
    private static final int CODE_CATALOG = 10029;
    private static final int CODE_PLAYING = 10025;
    private static final int CODE_STOP = 10026;
    private static final int CODE_GIFT=10105;
    private TextView nameText, authorText, anchorText, statusText, priceText, descText;
    private ImageView shareButton, playButton, bookCover, prevButton, nextButton, catalogButton,
            collectButton,giftButton;
    private TextView payTimeText, timeText;
    private SeekBar progressBar;
    /**
     * Host screen, used for inflating, resources, toasts, dialogs and starting activities; the
     * comment buttons act only when it is a DetailActivity.
     */
    private BaseActivity activity;
    /**
     * Shared VoicePlayer singleton; release sets it to null, after which refreshPlayState returns
     * early.
     */
    private VoicePlayer voiceManager;
    // 传入
    private String bookId;
    // 是否自动播放
    private boolean autoPlay = false;
    /**
     * Stays null until bindChapter runs; loadChapterAndPlay does nothing while it is null.
     */
    private BookDetail bookDetail;
    // 传入
    private int sourceType;
    // 目录
    private CatalogDialog catalogDialog;
    private View headerView = null;
    // 是否收藏
    private boolean subscribed = false;
    /**
     * Finished downloaded voices of the book, filled only when playMode is 1 and the database has
     * the book; otherwise null, and playChapter then does nothing.
     */
    private List<VoiceDownloadRecord> chapterList;
    // 传入
    private int playMode;
    /**
     * Set from ShareDialogStateEvent; while true, share ignores new share data.
     */
    private boolean sharing = false;
    /**
     * Current chapter key: compared to VoiceDownloadRecord titles in playChapter and to VoiceInfo
     * voice_index elsewhere, and sent with chapter and share requests.
     */
    private String voiceIndex;
    /**
     * Created on the first share and reused by later shares and dismissShare.
     */
    private ShareDialog shareHelper;
    /**
     * False while a subscribe request is in flight, so taps on the collect button are dropped
     * until it ends.
     */
    private boolean collectIdle = true;
    private TextView commentCountText, writeCommentText, sendText;
    /**
     * Optional, given by setLoadingView; every use checks it for null.
     */
    private LoadingView loadingView;
    private LinearLayout noCommentLayout;

    public DetailHeaderController(BaseActivity activity, String bookId, boolean autoPlay,
                                  int sourceType, int playMode) {
        this.autoPlay = autoPlay;
        this.activity = activity;
        this.bookId = bookId;
        this.sourceType = sourceType;
        this.playMode = playMode;
        // initViews must run first, because bindClickListeners attaches to the views it finds.
        initViews();
        bindClickListeners();
        // The catalog switches to local mode only for playMode 1.
        if (catalogDialog != null) {
            catalogDialog.setLocalMode(playMode == 1);
        }
        // Local mode reads the downloaded chapters once here; a book missing from the database
        // leaves chapterList null.
        if (playMode == 1) {
            BookDownloadRecord book = DatabaseManager.getInstance().getBook(this.bookId);
            if (book != null)
                chapterList = book.getFinishedVoices();
        }
    }

    /**
     * Reuses the already built views for another book. Only the fields and the catalog mode change
     * here; the previous book's downloaded chapters are dropped. The catalog's book id and the
     * recommend section keep what initViews gave them.
     */
    public void updateBook(String bookId, boolean autoPlay,
                           int sourceType, int playMode) {
        this.bookId = bookId;
        this.autoPlay = autoPlay;
        this.sourceType = sourceType;
        this.playMode = playMode;
        if (catalogDialog != null) {
            catalogDialog.setLocalMode(playMode == 1);
        }
        chapterList = null;
        // Same lookup as the constructor, so a book opened in local mode gets its own finished
        // voices.
        if (playMode == 1) {
            BookDownloadRecord book = DatabaseManager.getInstance().getBook(this.bookId);
            if (book != null)
                chapterList = book.getFinishedVoices();
        }
    }

    private void initViews() {
        // Registration starts here and ends only in release; until then this controller keeps
        // receiving play, pay and share-dialog events.
        EventBus.getDefault().register(this);
        voiceManager = VoicePlayer.getInstance();
        // Inflated without a parent; the caller attaches it through getHeaderView.
        headerView = activity.getLayoutInflater().inflate(R.layout.activity_detail_header, null);
        collectButton = (ImageView) headerView.findViewById(R.id.iv_collection);
        shareButton = (ImageView) headerView.findViewById(R.id.iv_share);
        bookCover = (ImageView) headerView.findViewById(R.id.iv_book);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        authorText = (TextView) headerView.findViewById(R.id.tv_author);
        anchorText = (TextView) headerView.findViewById(R.id.tv_anchor);
        statusText = (TextView) headerView.findViewById(R.id.tv_status);
        priceText = (TextView) headerView.findViewById(R.id.tv_price);

        // play
        progressBar = (SeekBar) headerView.findViewById(R.id.seekBar);
        payTimeText = (TextView) headerView.findViewById(R.id.tv_pay_time);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        prevButton = (ImageView) headerView.findViewById(R.id.btn_pre);
        playButton = (ImageView) headerView.findViewById(R.id.btn_play);
        nextButton = (ImageView) headerView.findViewById(R.id.btn_next);
        descText = (TextView) headerView.findViewById(R.id.tv_describe);
        catalogButton = (ImageView) headerView.findViewById(R.id.iv_catalog);
        // The catalog keeps the book id and source type from construction; only its local mode and
        // catalog data change later.
        catalogDialog = new CatalogDialog(activity, bookId, sourceType);
        // The play and gift buttons get their listener here, the other buttons in
        // bindClickListeners.
        playButton.setOnClickListener(this);
        //comment
        noCommentLayout = (LinearLayout) headerView.findViewById(R.id.ll_no_comment);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_count);
        writeCommentText = (TextView) headerView.findViewById(R.id.tv_write_comment);
        sendText = (TextView) headerView.findViewById(R.id.tv_send);
        giftButton=(ImageView) headerView.findViewById(R.id.btn_gift);
        giftButton.setOnClickListener(this);
        //status && price
        String placeholder = activity.getString(R.string.int_string);
        statusText.setText(activity.getString(R.string.play_status, placeholder));
        priceText.setText(activity.getString(R.string.price, placeholder));

        //recommend
        new RecommendSection(activity).withBookId(bookId).setHeaderView(headerView);

    }

    /**
     * Local playback: finds the first downloaded chapter whose title equals voiceIndex and plays
     * it (type 0), the one before it (type 1) or the one after it (type 2). Example: with three
     * chapters and voiceIndex matching index 2, type 2 finds no index 3 and shows chapter_is_end.
     * Chapters with empty titles are skipped, and if no title matches nothing plays. voiceIndex is
     * not changed here.
     */
    private void playChapter(int type) {
        if (chapterList == null) {
            return;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            VoiceDownloadRecord chapterInfo = chapterList.get(i);
            if (TextUtils.isEmpty(chapterInfo.getTitle())) {
                continue;
            }
            if (chapterInfo.getTitle().equals(voiceIndex)) {
                // 播放 or 下一章 or 上一章
                if (type == 0) {
                    VoicePlaybackHelper
                            .playVoice(chapterInfo.getBookId(), chapterInfo.getTitle(),
                                    bookDetail.getBookName(),
                                    chapterInfo.getSavePath(), bookDetail.getCover(), sourceType,
                                    true, true);
                } else if (type == 1) { // 上一章
                    // Index 0 has no previous chapter, so the first chapter shows chapter_is_first
                    // instead.
                    if ((i - 1) >= 0) {
                        chapterInfo = chapterList.get(i - 1);
                        VoicePlaybackHelper
                                .playVoice(chapterInfo.getBookId(), chapterInfo.getTitle(),
                                        bookDetail.getBookName(),
                                        chapterInfo.getSavePath(), bookDetail.getCover(),
                                        sourceType,
                                        true, true);

                    } else {
                        Toast.makeText(activity, R.string.chapter_is_first, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (type == 2) {// 下一章
                    if ((i + 1) < chapterList.size()) {
                        chapterInfo = chapterList.get(i + 1);
                        VoicePlaybackHelper
                                .playVoice(chapterInfo.getBookId(), chapterInfo.getTitle(),
                                        bookDetail.getBookName(),
                                        chapterInfo.getSavePath(), bookDetail.getCover(),
                                        sourceType,
                                        true, true);
                    } else {
                        Toast.makeText(activity, R.string.chapter_is_end, Toast.LENGTH_SHORT).show();
                    }
                }
                // Stops at the first match, so a repeated title only ever uses its first position.
                break;
            }
        }
    }

    /**
     * Online path: the request carries voiceIndex and type 0, 1 or 2, and the reply decides which
     * chapter plays. Does nothing until bindChapter has run. loadingView shows STATE_LOADING for
     * the request and goes back to STATE_LOADED on both success and failure.
     */
    private void loadChapterAndPlay(int type) {
        if (bookDetail == null) {
            return;
        }
        if (loadingView != null)
            loadingView.setState(LoadingView.STATE_LOADING);

        new ChapterRequest(bookId, voiceIndex, type, sourceType)
                .execute(new ResponseCallback<ResponseTypes.ChapterPayResult>() {
                    @Override
                    public void onSuccess(ResponseTypes.ChapterPayResult result) {
                        if (loadingView != null)
                            loadingView.setState(LoadingView.STATE_LOADED);
                        // Only the first element of the reply is used; an empty reply plays
                        // nothing.
                        if (!ResponseUtils.isResponseEmpty(result)) {
                            ChapterPayInfo payInfo = result.getResponseObject().get(0);
                            payInfo.setUserAction(true);
                            // A chapter needing confirmation plays directly only when the book's
                            // key flag record is set and a loadingView exists; otherwise
                            // PayTipDialog is shown.
                            if (payInfo.isNeedConfirm()) {
                                boolean hasKeyFlag = false;
                                if (!TextUtils.isEmpty(payInfo.getBookId())) {
                                    KeyFlagRecord record = DbManager.getInstance()
                                            .getKeyFlag(payInfo.getBookId());
                                    if (record != null) {
                                        hasKeyFlag = record.getFlag();
                                    }
                                }
                                if (hasKeyFlag && loadingView != null) {
                                    VoicePlaybackHelper.fetchAndPlayVoice(activity, payInfo,
                                            loadingView, false, sourceType, null);
                                } else {
                                    PayTipDialog.start(activity, payInfo, false, false, sourceType);
                                }
                            } else {
                                // No confirmation needed: the reply's voice_index becomes current
                                // before queueing, so later prev/next requests start from it.
                                voiceIndex = payInfo.getVoice_index();
                                VoicePlaybackHelper.queueVoice(payInfo);
                                updatePlayButton();
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (loadingView != null)
                            loadingView.setState(LoadingView.STATE_LOADED);
                        showError(activity, error);
                    }
                });
    }

    /**
     * Wires all buttons except play and gift, which initViews already wired.
     */
    private void bindClickListeners() {
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        catalogButton.setOnClickListener(this);
        bookCover.setOnClickListener(this);
        writeCommentText.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    /**
     * Fills the header from a book's detail and makes it current; null is ignored and keeps the
     * previous detail. voiceIndex resets to the detail's chapter index, so the next play, share or
     * chapter request starts from that chapter.
     */
    public void bindChapter(BookDetail bookDetail) {
        if (bookDetail == null) {
            return;
        }
        this.bookDetail = bookDetail;
        if (catalogDialog != null) {
            catalogDialog.setCatalog(this.bookDetail);
        }

        voiceIndex = this.bookDetail.getChapterIndex();
        // subscribed mirrors the server flag; toggleCollect reads it to choose between collect and
        // cancel.
        if (this.bookDetail.isSubscribe()) {
            collectButton.setImageResource(R.drawable.icon_collection);
            subscribed = true;
        } else {
            collectButton.setImageResource(R.drawable.icon_nocollection);
            subscribed = false;
        }

        // 封面
        ImageLoader.getInstance().displayImage(activity, bookCover, this.bookDetail.getCover(),
                R.drawable.default_detail);
        TitleBarUtils.setTitleText(activity,
                StringUtils.emptyIfBlank(this.bookDetail.getBookName()));
        nameText.setText(this.bookDetail.getChapterName());
        authorText.setText(this.bookDetail.getAuthor());
        anchorText.setText(this.bookDetail.getSounder());
        // Status goes through String.format with the play_status pattern, price through getString
        // with an argument; both fill one placeholder.
        String statusFormat = activity.getResources().getString(R.string.play_status);
        statusText.setText(String.format(statusFormat, this.bookDetail.getStatus()));
        priceText.setText(
                activity.getResources().getString(R.string.price, this.bookDetail.getPayMsg()));

        // 介绍
        if (!TextUtils.isEmpty(this.bookDetail.getNewDesc())) {
            descText.setText(this.bookDetail.getNewDesc());
            descText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the outer field at tap time, so it uses whichever detail is bound
                    // then.
                    String text = Html.fromHtml(DetailHeaderController.this.bookDetail.getDesc())
                            .toString();
                    descText.setText(text);
                }
            });
        }
    }

    /**
     * Syncs the play button with the shared player and may resume or start playback when autoPlay
     * is set. Modes 1 and 2 act only when the player's voice is this book and voiceIndex; mode 3
     * needs the same match but otherwise starts chapter 0 from the server; other modes need only
     * the same book. Example: mode 0 with autoPlay while another book plays calls
     * loadChapterAndPlay(0).
     */
    public void refreshPlayState() {
        // Returns after release, since voiceManager is then null, and for an empty bookId.
        if (voiceManager == null || TextUtils.isEmpty(bookId))
            return;
        VoiceInfo info = voiceManager.getCurrentInfo();
        if (playMode == 1 || playMode == 2) {
            if (info != null && bookId.equals(info.getBookId()) && TextUtils
                    .equals(voiceIndex, info.getVoice_index())) {
                updatePlayButton();
                if (autoPlay && !voiceManager.isPlaying()) {
                    voiceManager.resume();
                }
            }
        } else if (playMode == 3) {
            if (info != null && bookId.equals(info.getBookId()) && TextUtils
                    .equals(voiceIndex, info.getVoice_index())) {
                updatePlayButton();
                if (autoPlay && !voiceManager.isPlaying()) {
                    voiceManager.resume();
                }
            } else if (autoPlay) {
                loadChapterAndPlay(0);
            }
        } else {
            if (info != null && bookId.equals(info.getBookId())) {
                updatePlayButton();
                if (autoPlay && !voiceManager.isPlaying()) {
                    voiceManager.resume();
                }
            } else if (autoPlay) {
                loadChapterAndPlay(0);
            }
        }
    }

    /**
     * Writes the count into the comment_count pattern; the no-comment layout shows for zero or
     * negative counts and hides for positive ones.
     */
    public void setCommentCount(int count) {
        commentCountText.setText(
                String.format(activity.getResources().getString(R.string.comment_count),
                        String.valueOf(count)));
        if (count > 0) {
            noCommentLayout.setVisibility(View.GONE);
        } else {
            noCommentLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the icon from the player's state, then gives the time texts, seek bar and play button
     * to the player and adds a state listener, both keyed by this class's name. All instances
     * share that one key, and unregisterAll in onVoiceState and release clears it.
     */
    public void updatePlayButton() {
        if (voiceManager.isPlaying()) {
            playButton.setImageResource(R.drawable.selector_play);
        } else {
            playButton.setImageResource(R.drawable.selector_stop);
        }

        voiceManager
                .registerViews(DetailHeaderController.class.getName(), payTimeText, timeText,
                        progressBar, playButton);
        voiceManager.addCallback(DetailHeaderController.class.getName(),
                DetailHeaderController.class.getName(), new PlayerController.PlaybackStateListener() {
                    @Override
                    public void onReady() {
                        // onReady and onPause also send analytics events besides switching
                        // the icon.
                        UmengAnalytics.onEvent(activity, CODE_PLAYING);
                        playButton.setImageResource(R.drawable.selector_play);

                    }

                    @Override
                    public void onPause() {
                        UmengAnalytics.onEvent(activity, CODE_STOP);
                        playButton.setImageResource(R.drawable.selector_stop);

                    }

                    @Override
                    public void onError() {
                        playButton.setImageResource(R.drawable.selector_stop);

                    }

                    @Override
                    public void onFinish() {
                        playButton.setImageResource(R.drawable.selector_stop);

                    }
                });
    }

    /**
     * collectIdle blocks repeated taps until the request ends either way. Action 12008 is sent when
     * the book is not subscribed and 12016 when it is, each with its matching analytics code.
     * Local state flips only on success; bookDetail takes the new state only once bindChapter has
     * bound it.
     */
    private void toggleCollect() {
        if (!collectIdle) {
            return;
        }
        collectIdle = false;
        int eventId = CODE_COLLECT;
        int actionId = 12008;
        if (subscribed) {
            eventId = CODE_CANCEL_COLLECT;
            actionId = 12016;
        }
        UmengAnalytics.onEvent(activity, eventId);
        new SubscribeRequest(actionId, bookId, sourceType)
                .execute(new ResponseCallback<ResponseTypes.SubscribeResult>() {
                    @Override
                    public void onSuccess(ResponseTypes.SubscribeResult result) {
                        collectIdle = true;
                        // Flips according to subscribed at reply time, so the new state is always
                        // the opposite of what was sent.
                        if (subscribed) {
                            collectButton.setImageResource(R.drawable.icon_nocollection);
                            subscribed = false;
                            if (bookDetail != null)
                                bookDetail.setSubscribe(false);
                        } else {
                            collectButton.setImageResource(R.drawable.icon_collection);
                            subscribed = true;
                            if (bookDetail != null)
                                bookDetail.setSubscribe(true);
                        }
                        if (result != null && !TextUtils.isEmpty(result.getDescription())) {
                            Toast.makeText(activity, result.getDescription(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // Posted after the local flip, so listeners receive the new state.
                        EventBus.getDefault().post(new SubscriptionChangedEvent(subscribed, bookId));
                        // Stores the detail with the new flag; bookDetail is still null here when
                        // bindChapter has not run.
                        DbManager.getInstance().saveDetail(bookId, bookDetail);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Failure only re-enables taps and shows the server message when there is
                        // one; the icon keeps its state.
                        collectIdle = true;
                        if (error != null && !TextUtils.isEmpty(error.message)) {
                            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cover opens full-size only after bindChapter, since the URL comes from
            // bookDetail.
            case R.id.iv_book:// 封面
                if (bookDetail != null) {
                    UmengAnalytics.onEvent(activity, CODE_COVER);
                    Intent intent = new Intent(activity, PictureActivity.class);
                    intent.putExtra(PictureActivity.URL_KEY, bookDetail.getCover());
                    activity.startActivity(intent);
                }
                break;
            case R.id.iv_collection:
                toggleCollect();
                break;
            case R.id.iv_share:
                UmengAnalytics.onEvent(activity, 10082);
                shareBook();
                break;
            case R.id.iv_catalog:
                UmengAnalytics.onEvent(activity, CODE_CATALOG);
                if (catalogDialog != null && !activity.isFinishing()) {
                    catalogDialog.show();
                }
                break;
            case R.id.btn_pre:
                UmengAnalytics.onEvent(activity, CODE_PREV);
                // In server modes voiceIndex first follows the player when it holds a voice of
                // this book, so prev is relative to what is actually playing; local mode keeps
                // voiceIndex as it is.
                if (playMode != 1) {
                    VoiceInfo info = voiceManager.getCurrentInfo();
                    if (info != null && !TextUtils.isEmpty(bookId) && bookId
                            .equals(info.getBookId())) {
                        voiceIndex = voiceManager.getCurrentInfo().getVoice_index();
                    }
                }

                if (playMode == 1) {
                    playChapter(1);
                } else {
                    loadChapterAndPlay(1);
                }
                break;
            // Play sends no analytics here; the player listener added in updatePlayButton sends
            // CODE_PLAYING and CODE_STOP.
            case R.id.btn_play:
                if (playMode == 1) {
                    playChapter(0);
                } else {
                    loadChapterAndPlay(0);
                }
                break;
            case R.id.btn_next:
                UmengAnalytics.onEvent(activity, CODE_NEXT);
                // Same sync of voiceIndex with the player as for prev, so next moves on from the
                // playing chapter.
                if (playMode != 1) {
                    VoiceInfo info = voiceManager.getCurrentInfo();
                    if (info != null && !TextUtils.isEmpty(bookId) && bookId
                            .equals(info.getBookId())) {
                        voiceIndex = voiceManager.getCurrentInfo().getVoice_index();
                    }
                }

                if (playMode == 1) {
                    playChapter(2);
                } else {
                    loadChapterAndPlay(2);
                }
                break;
            case R.id.btn_gift:
                UmengAnalytics.onEvent(activity, CODE_GIFT);
                showGiftDialog();
                break;
            case R.id.tv_write_comment:
                // Writing opens an empty comment input; sending opens it prefilled with
                // default_comment.
                if (activity != null && activity instanceof DetailActivity) {
                    UmengAnalytics.onEvent(activity, 10064);
                    ((DetailActivity) activity).showCommentInput("", false, "");
                }
                break;
            case R.id.tv_send:
                if (activity != null && activity instanceof DetailActivity) {
                    UmengAnalytics.onEvent(activity, 10062);
                    String defaultComment = activity.getResources()
                            .getString(R.string.default_comment);
                    ((DetailActivity) activity)
                            .showCommentInput(defaultComment, true, defaultComment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the gift list and opens a RewardDialog with its first element for this book; an
     * empty reply or a failure shows nothing.
     */
    private void showGiftDialog() {
        new GiftListRequest().execute(new ResponseCallback<ResponseTypes.GiftListResult>() {
            @Override
            public void onSuccess(ResponseTypes.GiftListResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    RewardInfo rewardInfo = result.getResponseObject().get(0);
                    RewardDialog dialog = new RewardDialog(activity, rewardInfo, bookId);
                    dialog.show();
                }

            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * Asks the server for share data of the current book and chapter, then hands the first element
     * to share; loading clears on success and failure alike.
     */
    private void shareBook() {
        if (loadingView != null) {
            loadingView.setState(LoadingView.STATE_LOADING);
        }
        new ShareInfoRequest(bookId, voiceIndex)
                .execute(new ResponseCallback<ResponseTypes.ShareResult>() {
                    @Override
                    public void onSuccess(ResponseTypes.ShareResult result) {
                        // An empty reply or a null first element clears the loading state without
                        // opening the share dialog.
                        if (!ResponseUtils.isResponseEmpty(result)) {
                            ShareInfo info = result.getResponseObject().get(0);
                            if (info != null)
                                share(info);
                        }
                        if (loadingView != null) {
                            loadingView.setState(LoadingView.STATE_LOADED);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (loadingView != null) {
                            loadingView.setState(LoadingView.STATE_LOADED);
                        }
                        showError(activity, error);
                    }
                });
    }

    /**
     * The share dialog is built once and reused, but every call sets new share data and a new
     * listener, so toasts always refer to the latest share.
     */
    private void share(ShareInfo shareInfo) {
        if (sharing) {
            return;
        }
        if (shareHelper == null)
            shareHelper = new ShareDialog(activity);
        shareHelper.setShareInfo(shareInfo).setShareListener(new ShareCallback() {
            @Override
            public void onShareSuccess() {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.share_success),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onShareFail() {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.share_fail),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onShareCancel() {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.share_cancle),
                        Toast.LENGTH_LONG).show();
            }
        }).startShare();
    }

    /**
     * Header root inflated without a parent; the caller attaches it.
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * Without it, loading states are skipped and chapters needing confirmation always go to
     * PayTipDialog.
     */
    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Runs on the main thread for each play-state change: refreshes the catalog, drops this
     * class's view bindings in the player and binds them again through updatePlayButton only when
     * the current voice belongs to this book.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceState(PlayStateEvent event) {
        if (catalogDialog != null) {
            catalogDialog.refreshPlayingState();
        }
        VoiceInfo info = voiceManager.getCurrentInfo();
        // Unbinding first keeps a voice of another book from driving this header's seek bar and
        // times.
        if (voiceManager != null)
            voiceManager
                    .unregisterAll(DetailHeaderController.class.getName());

        // In modes 1 and 2 an event not started by the user also needs voiceIndex to match, so an
        // automatic switch to another chapter leaves the header unbound; otherwise any voice of
        // this book takes over voiceIndex and the chapter name.
        if ((playMode == 2 || playMode == 1) && !event.isUserAction()) {
            if (info != null && !TextUtils.isEmpty(bookId) && bookId.equals(info.getBookId())
                    && TextUtils.equals(voiceIndex, info.getVoice_index())) {
                voiceIndex = voiceManager.getCurrentInfo().getVoice_index();
                nameText.setText(info.getVoice_name());
                updatePlayButton();
            }
        } else {
            if (info != null && !TextUtils.isEmpty(bookId) && bookId.equals(info.getBookId())) {
                voiceIndex = voiceManager.getCurrentInfo().getVoice_index();
                nameText.setText(info.getVoice_name());
                updatePlayButton();
            }
        }
    }

    /**
     * Only a purchase of this book with type 2 unlocks every chapter of the catalog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccessEvent(PaySuccessEvent sucessEvent) {
        if (sucessEvent != null && !TextUtils.isEmpty(sucessEvent.bookId) && sucessEvent.bookId
                .equals(this.bookId) && sucessEvent.type == 2) {
            if (catalogDialog != null) {
                catalogDialog.unlockAllChapters();
            }
        }
    }

    /**
     * Tracks whether the share dialog is visible so share can ignore requests while it is up; a
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDialogShowEvent(ShareDialogStateEvent event) {
        if (event == null) {
            return;
        }
        if (event.isShowing()) {
            sharing = true;
        } else {
            sharing = false;
        }
    }

    /**
     * Does nothing before the first share has built the dialog.
     */
    public void dismissShare() {
        if (shareHelper != null)
            shareHelper.dismissProgress();
    }

    /**
     * Call once the header is no longer used: it stops events, removes the player bindings and the
     * state listener key, and dismisses the catalog. Afterwards refreshPlayState returns early.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (voiceManager != null) {
            voiceManager.unregisterAll(DetailHeaderController.class.getName());
            voiceManager = null;
        }
        if (catalogDialog != null) {
            catalogDialog.dismiss();
            catalogDialog = null;
        }
    }
}
