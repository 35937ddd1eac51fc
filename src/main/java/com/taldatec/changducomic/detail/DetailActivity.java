/*
 * Runs a book's detail page: a header built by DetailHeaderController sits above a paged comment
 * list in an XRecyclerView fed by DetailAdapter, and a bottom input bar with an emoji panel posts
 * new comments or replies. Intent extras are copied into fields that configure the controller, the
 * adapter and every request, and onNewIntent reloads the page for a new book. The detail is shown
 * from the local database first, then replaced by the server copy, which is saved back. Comment
 * pages pass through showComments, which trims each entry before the adapter gets the list.
 * replyHint, the adapter's reply id and the emoji and keyboard flags together decide what the
 * input bar sends and shows.
 */
package com.taldatec.changducomic.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.config.RuntimeFlags;
import com.solrovia.commonlib.db.DatabaseManager;
import com.solrovia.commonlib.db.download.VoiceDownloadRecord;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.utils.SimpleTextWatcher;
import com.solrovia.commonlib.utils.emoji.EmojiEditText;
import com.solrovia.commonlib.utils.emoji.EmojiFragment;
import com.solrovia.commonlib.utils.emoji.EmojiGridFragment;
import com.solrovia.commonlib.voice.VoiceFileHelper;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.solrovia.commonlib.widget.ReadTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.detail.api.DetailCommentApi;
import com.taldatec.changducomic.detail.api.DetailPostCommentApi;
import com.taldatec.changducomic.detail.api.DetailReplyApi;
import com.taldatec.changducomic.detail.api.DetailSeriesApi;
import com.taldatec.changducomic.detail.model.BookDetail;
import com.taldatec.changducomic.detail.model.CommentInfo;
import com.taldatec.changducomic.detail.model.CommentListPage;
import com.taldatec.changducomic.detail.model.CommentNotice;
import com.taldatec.changducomic.detail.model.ReplyMessage;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes.PostCommentResult;
import com.taldatec.changducomic.response.ResponseTypes.CommentListResultHolder;
import com.taldatec.changducomic.response.ResponseTypes.DetailSeriesResult;
import com.taldatec.changducomic.response.ResponseTypes.CommentReplyResult;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情 <br/>
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, EmojiFragment.EmojiBackspaceListener, EmojiGridFragment.EmojiSelectListener, AppUtils.KeyboardListener {
    /**
     * Number of the comment page most recently requested, starting at 1; loadComments resets it,
     * loadMoreComments raises it, and showComments compares it with the server's page count to
     * decide when the list has no more pages.
     */
    private int pageIndex = 1;
    /**
     * Read by exitPage to decide whether the launch activity must be started before this page
     * finishes.
     */
    private boolean fromNotify = false;
    private LinearLayout bottomLayout;
    private EmojiEditText commentEditText;
    private Button sendButton;
    private ImageView emojiSwitch;
    private LinearLayout emojiContainer;
    private String bookId;

    /**
     * Supplies the list's header view and receives the book detail, the comment count and
     * play-state refreshes.
     */
    private DetailHeaderController detailController;

    private String chapterIndex;
    private boolean autoPlay;
    private EmojiFragment emojiFragment;
    private boolean emojiShown = false;
    /**
     * Set when the emoji switch is pressed while the keyboard is up; onKeyboardVisibilityChanged
     * opens the panel once the keyboard reports hidden, then clears it.
     */
    private boolean emojiPending = false;
    private boolean keyboardShown = false;
    private BookDetail bookDetail;
    private int fromType;
    private int commentCount;//评论数量
    /**
     * While the box is empty and its hint equals this value, send stays enabled and pressing it
     * sends this text; typing any character clears it.
     */
    private String replyHint;
    /**
     * Used only to measure comment text line by line in showComments.
     */
    private ReadTextView commentTextView;
    private ReadTextView descTextView;
    private int placeId;
    private XRecyclerView recyclerView;
    private DetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // handleIntent must run before initViews, because the adapter and header controller are
        // constructed with bookId, autoPlay, placeId and fromType from the extras; the detail and
        // comment requests then both start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        handleIntent(getIntent());
        initViews();
        initListeners();
        loadBookDetail();
        loadComments();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Any exception while reading extras is swallowed; fields assigned before it keep
            // their new values and the rest keep their old ones.
            try {
                // A launch from a notification is reported with the detail string as the fromTag
                // attribute.
                if (intent.getBooleanExtra(NotificationHelper.fromNotifyExtra, false)) {
                    Map<String, String> attr = new HashMap<>();
                    attr.put("fromTag", getResources().getString(R.string.detail));
                    UmengAnalytics.onEventWithAttributes(this, 10108, attr);
                }

                // Missing extras fall back to false, null or 0, so a later intent without them
                // clears values left by an earlier one.
                autoPlay = intent.getBooleanExtra("AUTO_PLAY", false);
                bookId = intent.getStringExtra("BOOK_ID");
                chapterIndex = intent.getStringExtra("BOOK_INDEX");
                fromNotify = intent.getBooleanExtra(NotificationHelper.fromNotifyExtra, false);
                placeId = intent.getIntExtra("PLACEID", 0);
                fromType = intent.getIntExtra("FROM", 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent from now on; the fields are refreshed and
        // handed to the controller and adapter before both loads run again.
        setIntent(intent);
        handleIntent(intent);
        if (detailController != null) {
            detailController.updateBook(bookId, autoPlay, placeId, fromType);
        }
        if (adapter != null) {
            adapter.setBookId(bookId);
        }
        loadBookDetail();
        loadComments();
    }

    private void initViews() {
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.voice_app_name, true, false);
        descTextView = (ReadTextView) this.findViewById(R.id.tv_full_content);
        commentTextView = (ReadTextView) this.findViewById(R.id.tv_full_content2);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buttom);
        emojiSwitch = (ImageView) findViewById(R.id.iv_swich);
        emojiContainer = (LinearLayout) findViewById(R.id.ll_emojis);
        commentEditText = (EmojiEditText) findViewById(R.id.edit_comment);
        sendButton = (Button) findViewById(R.id.bt_send);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        // Pull-to-refresh is off, which leaves onRefresh unused; only load-more at the bottom
        // fetches further pages.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.removeAllViews();
        adapter = new DetailAdapter(this, bookId);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Built after the views so it can receive the loading view; its header is added only when
        // it has one.
        detailController = new DetailHeaderController(this, bookId, autoPlay, placeId, fromType);
        detailController.setLoadingView(loadingView);
        if (detailController.getHeaderView() != null) {
            recyclerView.addHeaderView(detailController.getHeaderView());
        }
        emojiFragment = EmojiFragment.newInstance();
        // commitAllowingStateLoss lets the transaction go through even if the activity state was
        // already saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_emojicons, emojiFragment).commitAllowingStateLoss();
    }

    private void initListeners() {
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreComments();

            }
        });

        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadBookDetail();
                loadComments();
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list hides a visible keyboard; a drag collapses the open input
                // bar, which also clears its text and reply target.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (KeyboardUtils.isKeyboardVisible(commentEditText)) {
                        KeyboardUtils.hideKeyboard(commentEditText);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        resetCommentInput();
                    }
                }
                // Returning false leaves the list's own scrolling and load-more handling
                // untouched.
                return false;
            }
        });

        commentEditText.setOnTouchListener(this);
        commentEditText.setOnClickListener(this);
        emojiSwitch.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        // Keyboard show and hide events arrive in onKeyboardVisibilityChanged.
        AppUtils.setKeyboardListener(this, this);

        commentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // An empty box leaves send enabled only while its hint equals replyHint; any text
                // enables send and drops replyHint.
                if (TextUtils.isEmpty(editable)) {
                    if (!TextUtils.equals(commentEditText.getHint(), replyHint)) {
                        sendButton.setClickable(false);
                        sendButton.setBackgroundResource(R.drawable.shape_corner_send_empty);
                    } else {
                        sendButton.setClickable(true);
                        sendButton.setBackgroundResource(R.drawable.selector_send);
                    }
                } else {
                    replyHint = "";
                    sendButton.setClickable(true);
                    sendButton.setBackgroundResource(R.drawable.selector_send);
                }
            }
        });
    }

    private void loadBookDetail() {
        // With no book id nothing is requested and the loading view is left as it is.
        if (!TextUtils.isEmpty(bookId)) {
            //先从数据库中取出详情记录显示
            BookDetail detail = DbManager.getInstance().getDetail(bookId);
            // The stored copy is shown at once, so the page has content before the server answers.
            if (detail != null) {
                showBookDetail(detail);
            }

            //再向服务器请求数据
            if (bookDetail == null) {
                // The loading state appears only when no detail, cached or earlier, is on screen
                // yet.
                loadingView.setState(LoadingView.STATE_LOADING);
            }
            DetailSeriesApi api = new DetailSeriesApi(bookId, chapterIndex, placeId);
            api.request(new ResponseCallback<DetailSeriesResult>() {
                @Override
                public void onSuccess(DetailSeriesResult result) {
                    if (!ResponseUtils.isResponseEmpty(result)) {
                        loadingView.setState(LoadingView.STATE_LOADED);
                        // Only the first element is used; it is saved before display so the next
                        // visit starts from it.
                        BookDetail serverDetail = result.getResponseObject().get(0);
                        DbManager.getInstance().saveDetail(bookId, serverDetail);
                        showBookDetail(serverDetail);
                    } else {
                        // An empty response shows the empty state even over a cached detail.
                        loadingView.setState(LoadingView.STATE_EMPTY);
                    }
                }

                @Override
                public void onError(RequestError error) {
                    // On failure a detail already on screen stays visible instead of the error
                    // state.
                    if (bookDetail == null) {
                        loadingView.setState(LoadingView.STATE_ERROR);
                    }
                }
            });
        }
    }

    private void loadComments() {
        // A first-page load replaces the whole list, so the page counter starts over.
        pageIndex = 1;
        DetailCommentApi api = new DetailCommentApi(bookId, pageIndex);
        api.request(new ResponseCallback<CommentListResultHolder>() {
            @Override
            public void onSuccess(CommentListResultHolder result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    CommentListPage commentListPage = result.getResponseObject().get(0);
                    // A page without a list only ends the load-more indicator; the count and list
                    // stay as they were.
                    if (commentListPage == null || commentListPage.getCommentList() == null) {
                        recyclerView.loadMoreComplete();
                        return;
                    }

                    // The total comment count comes from the first page and is pushed to the
                    // header.
                    commentCount = commentListPage.getCommentCount();
                    detailController.setCommentCount(commentCount);
                    showComments(commentListPage, false, 0);
                }
            }

            @Override
            public void onError(RequestError error) {
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadMoreComments() {
        // The page number advances before the request, so the callback and showComments compare
        // against the page being fetched; a failed request moves it back, so it is asked again.
        pageIndex += 1;
        DetailCommentApi api = new DetailCommentApi(bookId, pageIndex);
        api.request(new ResponseCallback<CommentListResultHolder>() {
            @Override
            public void onSuccess(CommentListResultHolder result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    CommentListPage commentListPage = result.getResponseObject().get(0);
                    // An empty page, like an empty response below, marks the list as having no
                    // more pages.
                    if (commentListPage.getCommentList() == null || commentListPage.getCommentList().size() == 0) {
                        recyclerView.setNoMore(true);
                        return;
                    }
                    showComments(commentListPage, true, 0);
                } else {
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(RequestError error) {
                // Moving the counter back makes the next load-more request the same page again.
                pageIndex -= 1;
                recyclerView.loadMoreComplete();
            }
        });
    }

    /**
     * Measures and trims comments one at a time through the single hidden commentTextView: each
     * step sets the text, waits for layout with post(), stores the trimmed version on the
     * CommentInfo and only then recurses with index + 1; an entry with no content is passed over.
     * The list reaches the adapter only in the final branch, after every entry has been measured.
     */
    private void showComments(final CommentListPage commentListPage, final boolean needAddMore, int index) {
        // index walks this list from 0; once it reaches the size the measured list is handed to
        // the adapter.
        final List<CommentInfo> commentInfos = commentListPage.getCommentList();
        if (index < commentInfos.size()) {
            final CommentInfo comment = commentInfos.get(index);
            if (!TextUtils.isEmpty(comment.getContent())) {
                // Captured as a final copy so the posted runnable can continue from the next
                // entry.
                final int textIndex = index + 1;
                // HTML markup is stripped so the same plain string is both measured and cut.
                final String text = Html.fromHtml(comment.getContent()).toString();
                commentTextView.setText(text);
                // post defers the check until the view has laid out the new text, so its line
                // count is current.
                commentTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        // isDestroyed exists only from API 17, so older versions skip the check;
                        // on a destroyed page the chain stops and the adapter never gets this
                        // list.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !DetailActivity.this.isDestroyed()) {
                            if (commentTextView.getLineNum() > 2) {
                                // Text longer than two lines is cut four characters before the
                                // offset getLineEnd(2) returns: for an offset of 80, characters 0
                                // to 75 are kept, and the entry is flagged for a full-text link.
                                String temp = text.substring(0, commentTextView.getLineEnd(2) - 4);
                                comment.setNewContent(temp);
                                comment.setEndFullText(true);
                            } else {
                                comment.setNewContent(text);
                                comment.setEndFullText(false);
                            }
                            showComments(commentListPage, needAddMore, textIndex);
                        }
                    }
                });
            } else {
                // An entry with no content is skipped without measuring, so its stored text is
                // left unchanged.
                showComments(commentListPage, needAddMore, index + 1);
            }
        } else {
            // pageCount from the server is the number of the last page.
            int page = commentListPage.getPageCount();
            recyclerView.loadMoreComplete();
            if (needAddMore) {
                adapter.addComments(commentInfos);
                // Appending: with a page count of 3, loading page 3 makes page equal pageIndex and
                // load-more is switched off.
                if (page == pageIndex) {
                    recyclerView.setNoMore(true, pageIndex == 1);
                }
            } else {
                adapter.setComments(commentInfos);
                // Replacing: a single-page result disables load-more right away.
                if (page == 1) {
                    recyclerView.setNoMore(true, pageIndex == 1);
                }
            }
        }
    }

    private void sendComment(String content) {
        // The loading view covers the page until the post finishes, either way.
        loadingView.setState(LoadingView.STATE_LOADING);
        DetailPostCommentApi api = new DetailPostCommentApi(bookId, content);
        api.request(new ResponseCallback<PostCommentResult>() {
            @Override
            public void onSuccess(PostCommentResult result) {
                loadingView.setState(LoadingView.STATE_LOADED);
                if (!ResponseUtils.isResponseEmpty(result)) {
                    CommentNotice commentNotice = result.getResponseObject().get(0);
                    if (commentNotice == null || commentNotice.getComment() == null) {
                        return;
                    }
                    // The count is raised locally rather than reloaded from the server.
                    commentCount++;
                    detailController.setCommentCount(commentCount);
                    CommentInfo commentInfo = commentNotice.getComment();
                    if (commentInfo != null) {
                        // A posted comment does not pass through showComments, so its full content
                        // is copied into the display field untrimmed.
                        commentInfo.setNewContent(commentInfo.getContent());
                        adapter.addComment(commentInfo);
                        resetCommentInput();
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                loadingView.setState(LoadingView.STATE_LOADED);
                // The overlay is cleared before the error is shown; the typed text stays in the
                // box.
                showError(DetailActivity.this, error);
            }
        });
    }

    private void sendReply(long commentId, String content) {
        loadingView.setState(LoadingView.STATE_LOADING);
        // Replies go to the comment id alone; the content already carries the adapter's reply
        // prefix.
        DetailReplyApi api = new DetailReplyApi(commentId, content);
        api.request(new ResponseCallback<CommentReplyResult>() {
            @Override
            public void onSuccess(CommentReplyResult result) {
                loadingView.setState(LoadingView.STATE_LOADED);
                if (!ResponseUtils.isResponseEmpty(result)) {
                    ReplyMessage replyMessage = result.getResponseObject().get(0);
                    if (replyMessage != null) {
                        // Only the returned reply is added; the comment count is left unchanged.
                        adapter.addReply(replyMessage.getReply());
                        resetCommentInput();
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                loadingView.setState(LoadingView.STATE_LOADED);
                showError(DetailActivity.this, error);
            }
        });
    }

    public void showCommentInput(String hint, boolean reply, String replyHint) {
        // Assigned before setText so the text watcher compares the hint with the new value.
        this.replyHint = replyHint;
        if (reply) {
            //回复
            commentEditText.setHint(hint);
            commentEditText.setText("");
        } else {
            //评论
            adapter.setReplyCommentId(-1);
            commentEditText.setHint(getResources().getString(R.string.comment));
            // In comment mode the hint argument is placed as text; a non-empty value makes the
            // watcher clear replyHint.
            commentEditText.setText(hint);
        }
        commentEditText.requestFocus();
        bottomLayout.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(commentEditText);
        toggleEmojiPanel(false);
    }

    public void resetCommentInput() {
        // Called after a successful post or reply and when the list is dragged; it clears the
        // reply target, text, focus, keyboard and emoji panel together.
        commentEditText.setHint(getResources().getString(R.string.comment));
        adapter.setReplyCommentId(-1);
        commentEditText.setText("");
        KeyboardUtils.hideKeyboard(commentEditText);
        bottomLayout.setVisibility(View.GONE);
        commentEditText.clearFocus();
        toggleEmojiPanel(false);
    }

    public void toggleEmojiPanel(boolean showEmoji) {
        // The fragment is told whether the panel is active before the container and switch icon
        // change.
        EmojiFragment.setActivityFlag(this, emojiFragment, showEmoji);
        if (showEmoji) {
            KeyboardUtils.hideKeyboard(commentEditText);
            emojiContainer.setVisibility(View.VISIBLE);
            emojiSwitch.setImageResource(R.drawable.keybord_icon);
            emojiShown = true;
        } else {
            emojiContainer.setVisibility(View.GONE);
            emojiSwitch.setImageResource(R.drawable.emoji_icon);
            emojiShown = false;
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(int keyBoardHeight, boolean visible) {
        // The panel opens only after the keyboard has reported hidden, never while it is still up.
        this.keyboardShown = visible;
        if (emojiPending && !emojiShown && !this.keyboardShown) {
            emojiPending = false;
            toggleEmojiPanel(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the box returns to keyboard input by closing the emoji panel.
            case R.id.edit_comment: {
                toggleEmojiPanel(false);
                break;
            }
            case R.id.iv_swich: {
                // With the keyboard up, the panel opening is deferred until the keyboard reports
                // hidden; otherwise it opens immediately.
                if (!emojiShown) {
                    UmengAnalytics.onEvent(this, 10136);
                    if (keyboardShown) {
                        KeyboardUtils.hideKeyboard(commentEditText);
                        emojiPending = true;
                    } else {
                        toggleEmojiPanel(true);
                    }
                } else {
                    UmengAnalytics.onEvent(this, 10137);
                    commentEditText.requestFocus();
                    KeyboardUtils.showKeyboard(commentEditText);
                    toggleEmojiPanel(false);
                }
                break;
            }
            case R.id.bt_send: {
                // Sending with replyHint set puts it into the box and sends it as the content;
                // typed text would already have cleared it.
                if (!TextUtils.isEmpty(replyHint)) {
                    UmengAnalytics.onEvent(this, 10063);
                    commentEditText.setText(replyHint);
                    replyHint = "";
                }
                String content = commentEditText.getText().toString();
                // Empty content, with no reply hint to fall back on, only shows a toast.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, getResources().getString(R.string.comment_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                long replyId = adapter.getReplyCommentId();
                // A reply target set in the adapter sends a reply prefixed with the adapter's
                // reply hint; otherwise a new comment is posted.
                if (replyId != -1) {
                    UmengAnalytics.onEvent(this, 10067);
                    sendReply(replyId, adapter.getReplyHint() + content);
                } else {
                    UmengAnalytics.onEvent(this, 10065);
                    sendComment(content);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Umeng share SDK so it can finish share flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (detailController != null) {
            // An open share panel is dismissed whenever the page returns to the foreground.
            detailController.dismissShare();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller and adapter are released only when the page is finishing, not on every
        // pause.
        if (isFinishing()) {
            if (detailController != null) {
                detailController.release();
            }
            if (adapter != null) {
                adapter.unregister();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press and the title bar back button both leave through exitPage.
        exitPage();
    }

    private void exitPage() {
        // When opened from a notification, and MainActivity is not running, the package's launch
        // activity is started in a new task before this page finishes.
        if (fromNotify && !RuntimeFlags.mainActivityRunning) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(AppUtils.getAppPackageName(this));
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
            return;
        }
        finish();
    }

    private void showBookDetail(final BookDetail detail) {
        if (detail != null) {
            // For fromType 1 the chapter index comes from the intent, and a matching voice
            // download record replaces the chapter name with its save path.
            if (fromType == 1) {
                detail.setChapterIndex(chapterIndex);

                VoiceDownloadRecord record = DatabaseManager.getInstance().getVoiceRecord(VoiceFileHelper.buildKey(bookId, chapterIndex));
                if (record != null) {
                    detail.setChapterName(record.getSavePath());
                }
            }
            // Stored so later loads know a detail is on screen.
            bookDetail = detail;
            if (!TextUtils.isEmpty(detail.getDesc())) {
                final String desc = Html.fromHtml(detail.getDesc()).toString();
                descTextView.setText(desc);
                descTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !DetailActivity.this.isDestroyed()) {
                            // A description over two lines is cut like comments, four characters
                            // before getLineEnd(2), then the end text is appended.
                            if (descTextView.getLineNum() > 2) {
                                String temp = desc.substring(0, descTextView.getLineEnd(2) - 4);
                                temp += getResources().getString(R.string.desc_end_text);
                                SpannableStringBuilder builder = new SpannableStringBuilder(temp);
                                // Only the last two characters of the result, the tail of the
                                // appended end text, get the full_text colour.
                                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.full_text)), builder.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                detail.setNewDesc(builder);
                            } else {
                                SpannableStringBuilder builder = new SpannableStringBuilder(desc);
                                detail.setNewDesc(builder);
                            }
                            // For fromType 1, 2 or 3 the intent's chapter index overrides the
                            // detail's own before the header binds it.
                            if (fromType == 2 || fromType == 1 || fromType == 3) {
                                detail.setChapterIndex(String.valueOf(chapterIndex));
                            }
                            detailController.bindChapter(detail);
                            detailController.refreshPlayState();
                        }
                    }
                });
            } else {
                // Without a description nothing needs measuring, so the header is bound at once
                // with the same chapter-index rule.
                if (fromType == 2 || fromType == 1 || fromType == 3) {
                    detail.setChapterIndex(chapterIndex);
                }
                detailController.bindChapter(detail);
                detailController.refreshPlayState();
            }
        }
    }

    /**
     * Page gestures are turned off while a finger is down or moving in the comment box and turned
     * back on at ACTION_UP or ACTION_CANCEL. Returning false leaves the box's own touch handling
     * intact.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The page's gesture handling is disabled for the whole touch in the comment box and
        // restored when the finger lifts or the touch is cancelled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setGestureEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setGestureEnabled(true);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The emoji panel's backspace deletes from the comment box.
        EmojiFragment.sendBackspace(commentEditText);
    }

    @Override
    public void onEmojiSelected(String emoji) {
        // A chosen emoji is inserted into the comment box.
        EmojiFragment.insertText(commentEditText, emoji);
    }
}
