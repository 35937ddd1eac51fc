/*
 * Shows one comment with its paged replies, plus a bottom bar for writing a reply with the
 * keyboard or an emoji panel. The comment id and book id come from the launching intent. The first
 * page loads in onCreate and again on retry, and further pages load as the list is pulled up, with
 * pageIndex as the shared counter. A sent reply is prefixed with the adapter's reply hint and
 * appended to the list on success, after which the input is reset. Keyboard and emoji panel are
 * kept from showing together: switching to emoji while the keyboard is up waits for the
 * keyboard-hidden callback before opening the panel.
 */
package com.taldatec.changducomic.detail;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.utils.SimpleTextWatcher;
import com.solrovia.commonlib.utils.emoji.EmojiEditText;
import com.solrovia.commonlib.utils.emoji.EmojiFragment;
import com.solrovia.commonlib.utils.emoji.EmojiGridFragment;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.model.CommentPage;
import com.taldatec.changducomic.detail.model.ReplyMessage;
import com.taldatec.changducomic.detail.request.CommentListRequest;
import com.taldatec.changducomic.detail.request.CommentReplyRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.titlebar.TitleBarUtils;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, EmojiFragment.EmojiBackspaceListener,
        EmojiGridFragment.EmojiSelectListener, AppUtils.KeyboardListener {

    private LoadingView loadingView;
    private LinearLayout bottomLayout;
    private ImageView emojiSwitch;
    private LinearLayout emojiLayout;
    private EmojiEditText commentInput;
    private Button sendButton;
    private XRecyclerView recyclerView;
    private CommentDetailAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Read from the intent, defaulting to -1 when the extra is absent. It goes on every list
     * request with bookId, and alone on a reply.
     */
    private long commentId;
    private String bookId;
    /**
     * One-based number of the last page requested; loadFirstPage resets it and loadNextPage moves
     * it.
     */
    private int pageIndex = 1;
    /**
     * emojiShown tracks whether the panel is open. emojiPending marks a request to open it once
     * the keyboard hides. keyboardVisible mirrors the last keyboard callback.
     */
    private boolean emojiShown = false;
    private boolean emojiPending = false;
    private boolean keyboardVisible = false;
    private EmojiFragment emojiFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        commentId = getIntent().getLongExtra("COMMENT_ID", -1);
        bookId = getIntent().getStringExtra("BOOK_ID");
        // Views must exist before listeners are attached and before the first request, whose
        // callbacks use loadingView, the adapter and the list.
        initViews();
        initListeners();
        loadFirstPage();
    }


    private void initViews() {

        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.comment_detail, true, false);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buttom);
        emojiSwitch = (ImageView) findViewById(R.id.iv_swich);
        emojiLayout = (LinearLayout) findViewById(R.id.ll_emojis);
        commentInput = (EmojiEditText) findViewById(R.id.edit_comment);
        sendButton = (Button) findViewById(R.id.bt_send);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        // Only load-more is used on the list; reloading the first page happens through the loading
        // view's retry.
        recyclerView.setPullRefreshEnabled(false);

        adapter = new CommentDetailAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        emojiFragment = EmojiFragment.newInstance();
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of not restoring it.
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
                loadNextPage();
            }
        });

        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Scrolling the list while the reply bar is visible clears the reply and
                        // hides the keyboard and panel. Returning false lets the list still
                        // scroll.
                        if (bottomLayout.getVisibility() == View.VISIBLE) resetReplyInput();
                        break;
                }
                return false;
            }
        });

        commentInput.setOnTouchListener(this);
        commentInput.setOnClickListener(this);
        emojiSwitch.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        AppUtils.setKeyboardListener(this, this);

        commentInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // While the input is empty, the send button cannot be clicked and shows the
                // empty-style background; any text restores clicks and the normal selector.
                if (TextUtils.isEmpty(s)){
                    sendButton.setClickable(false);
                    sendButton.setBackgroundResource(R.drawable.shape_corner_send_empty);

                }else {
                    sendButton.setClickable(true);
                    sendButton.setBackgroundResource(R.drawable.selector_send);
                }
            }
        });

    }

    private void loadFirstPage() {
        pageIndex = 1;
        loadingView.setState(LoadingView.STATE_LOADING);
        new CommentListRequest(bookId, commentId, pageIndex).send(new ResponseCallback<ResponseTypes.DetailCommentResult>() {
            @Override
            public void onSuccess(ResponseTypes.DetailCommentResult result) {
                // An empty response shows the empty state and returns before STATE_LOADED is set.
                if (ResponseUtils.isResponseEmpty(result)) {
                    loadingView.setState(LoadingView.STATE_EMPTY);
                    return;
                }
                // Only the first element of the response list is used as the page.
                CommentPage commentPage = result.getResponseObject().get(0);
                if (commentPage != null) {
                    adapter.setCommentData(commentPage);
                    // 已完成加载更多操作
                    recyclerView.loadMoreComplete();
                    //如果总页数==1，设置不能够上拉刷新
                    int total = commentPage.getPageCount();
                    // A single-page comment turns load-more off at once. With more pages it stays
                    // on, and the next pull asks for page 2.
                    if (total == 1) {
                        recyclerView.setNoMore(true, total == 1);
                    }
                } else {
                    // 已完成加载更多操作
                    recyclerView.loadMoreComplete();
                }
                loadingView.setState(LoadingView.STATE_LOADED);
            }

            @Override
            public void onFailure(RequestError error) {
                loadingView.setState(LoadingView.STATE_ERROR);
                // 已完成加载更多操作
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void loadNextPage() {
        // The page number is advanced before the request is sent and moved back when the request
        // fails, so the next pull asks for the same page again.
        pageIndex++;
        new CommentListRequest(bookId, commentId, pageIndex).send(new ResponseCallback<ResponseTypes.DetailCommentResult>() {
            @Override
            public void onSuccess(ResponseTypes.DetailCommentResult result) {
                // An empty response on a later page ends paging without calling loadMoreComplete.
                if (ResponseUtils.isResponseEmpty(result)) {
                    recyclerView.setNoMore(true);
                    return;
                }
                CommentPage commentPage = result.getResponseObject().get(0);
                // A page with no replies is also treated as the end of the list.
                if (commentPage != null && commentPage.getReplyList() != null && commentPage.getReplyList().size() != 0) {
                    adapter.addReplies(commentPage);
                    // 已完成加载更多操作
                    recyclerView.loadMoreComplete();
                    // Example: with pageCount 3, the pull that requests page 3 adds its replies
                    // and then turns load-more off.
                    if (commentPage.getPageCount() == pageIndex) {
                        // 已加载到最后一页，不再加载更多
                        recyclerView.setNoMore(true);
                    }
                } else {
                    // 已完成加载更多
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                pageIndex--;
                // 已完成加载更多操作
                recyclerView.loadMoreComplete();
            }
        });
    }

    private void sendReply(String content) {
        // An empty response or a null first element leaves the typed text in place, and so does a
        // failure, which only shows the error.
        new CommentReplyRequest(commentId, content).send(new ResponseCallback<ResponseTypes.CommentReplyResult>() {
            @Override
            public void onSuccess(ResponseTypes.CommentReplyResult result) {
                if (ResponseUtils.isResponseEmpty(result)) {
                    return;
                }
                ReplyMessage replyMessage = result.getResponseObject().get(0);
                if (replyMessage != null) {
                    // The new reply is appended through the adapter instead of reloading the list.
                    adapter.addReply(replyMessage.getReply());
                    resetReplyInput(); // 重置输入状态
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showError(CommentDetailActivity.this, error);
            }
        });
    }

    /**
     * Focuses the input, sets the given hint and clears the text, then shows the bottom bar and
     * keyboard. It also closes the emoji panel so only the keyboard is up.
     */
    public void showReplyBox(String hint) {
        commentInput.requestFocus();
        commentInput.setHint(hint);
        commentInput.setText("");
        bottomLayout.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(commentInput);
        toggleEmojiPanel(false);
    }

    /**
     * Restores the default hint and empties the adapter's reply hint, so the next send carries no
     * prefix. It hides the keyboard and panel but leaves the bottom bar's visibility as it is.
     */
    public void resetReplyInput() {
        commentInput.setHint(getResources().getString(R.string.write_your_reply));
        adapter.setReplyHint("");
        commentInput.setText("");
        KeyboardUtils.hideKeyboard(commentInput);
        commentInput.clearFocus();
        toggleEmojiPanel(false);
    }

    /**
     * Keeps emojiShown in step with the panel's visibility and the switch icon. While the panel is
     * open the icon shows the keyboard, offering the way back.
     */
    public void toggleEmojiPanel(boolean showEmoji) {
        EmojiFragment.setActivityFlag(this, emojiFragment, showEmoji);
        if (showEmoji) {
            KeyboardUtils.hideKeyboard(commentInput);
            emojiLayout.setVisibility(View.VISIBLE);
            emojiSwitch.setImageResource(R.drawable.keybord_icon);
            emojiShown = true;
        } else {
            emojiLayout.setVisibility(View.GONE);
            emojiSwitch.setImageResource(R.drawable.emoji_icon);
            emojiShown = false;
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(int keyboardHeight, boolean visible) {
        keyboardVisible = visible;
        // Finishes a deferred emoji request: the panel opens only once the keyboard reports
        // hidden, and the pending flag is cleared so later keyboard changes do not reopen it.
        if (emojiPending && !emojiShown && !keyboardVisible) {
            emojiPending = false;
            toggleEmojiPanel(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the input closes the emoji panel so it does not stay open under the
            // keyboard.
            case R.id.edit_comment:
                toggleEmojiPanel(false);
                break;
            case R.id.iv_swich:
                if (emojiShown) {
                    // 关闭emoji界面，显示输入键盘
                    commentInput.requestFocus();
                    KeyboardUtils.showKeyboard(commentInput);
                    toggleEmojiPanel(false);
                } else {
                    // Hiding the keyboard is not immediate, so the panel is deferred to
                    // onKeyboardVisibilityChanged through emojiPending.
                    if (keyboardVisible) {
                        // 关闭键盘，显示emoji界面
                        KeyboardUtils.hideKeyboard(commentInput);
                        emojiPending = true;
                    } else {
                        // 键盘关闭， 直接显示emoji界面
                        toggleEmojiPanel(true);
                    }
                }
                break;
            case R.id.bt_send:
                String content = commentInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    String info = getResources().getString(R.string.comment_empty);
                    Toast.makeText(this, info, Toast.LENGTH_LONG).show();
                } else {
                    // The adapter's reply hint is put in front of the typed text; after
                    // resetReplyInput it is empty, so the text is sent as typed.
                    content = adapter.getReplyHint() + content;
                    sendReply(content);
                }
                break;
        }
    }

    /**
     * Swipe-back is off while a touch on the input is down or moving, and back on at ACTION_UP or
     * ACTION_CANCEL. Returning false leaves the touch to the input itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setGestureEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setGestureEnabled(true);
                break;
        }
        return false;
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace and emoji selection from the panel act on commentInput through EmojiFragment's
        // static helpers.
        EmojiFragment.sendBackspace(commentInput);
    }

    @Override
    public void onEmojiSelected(String emoji) {
        EmojiFragment.insertText(commentInput, emoji);
    }

}
