/*
 * Search screen with a text box, hot-word and history tags, a live suggestion list fed by
 * AssociativeWordsAdapter, and a paged result list fed by SearchAdapter. Typing schedules a
 * suggestion lookup 200 ms later through the handler. Submitting, tapping a tag or picking a
 * suggestion goes through search, which calls requestSearch for page 1; scrolling to the end calls
 * loadMore for later pages. searchCount is raised by each new search, and the load-more and
 * suggestion callbacks compare against it to drop stale replies. fromTag marks text set by code,
 * and a successful page-1 reply saves the keyword into the history kept in DbManager.
 */
package com.taldatec.changducomic.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.AssociativeWordEvent;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.utils.SimpleTextWatcher;
import com.solrovia.commonlib.utils.StringUtils;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.CacheKeys;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.search.request.HotWordsRequest;
import com.taldatec.changducomic.search.request.SearchKeywordRequest;
import com.taldatec.changducomic.search.request.SearchPageRequest;
import com.taldatec.changducomic.search.result.HotWordsResult;
import com.taldatec.changducomic.search.result.SearchBooksResult;
import com.taldatec.changducomic.search.result.SearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView
        .OnEditorActionListener {

    private EditText searchInput;
    private TextView cancelView;
    private TextView batchView;
    private TextView clearView;
    private TagContainerLayout hotTags;
    private TagContainerLayout historyTags;
    private TextView noHistoryView;

    private SearchAdapter adapter;
    private LinearLayoutManager layoutManager;

    private XRecyclerView resultList;
    private LoadingView loadingView;

    /**
     * Background color resources; each hot-word tag gets one of them at random.
     */
    private final int[] tagColors = {
            R.color.tag_bg1,
            R.color.tag_bg2,
            R.color.tag_bg3,
            R.color.tag_bg4,
            R.color.tag_bg5,
    };

    private ImageView clearTextView;

    private List<String> hotWordList = new ArrayList<>();
    /**
     * Runs parallel to hotWordList: entry i holds the background, border and text colors for tag
     * i.
     */
    private List<int[]> tagColorList = new ArrayList<>();
    /**
     * Last page requested for the current keyword. requestSearch resets it to 1, loadMore raises
     * it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /** Searches started so far; a reply to a request sent before the latest search is dropped. */
    private int searchCount = 0;

    private String keyword = "";
    /**
     * Holds the first word from the latest hot-words reply; submitting an empty box searches for
     * it instead.
     */
    private String defaultHint = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        initListeners();
        loadHotWords();
        loadHistory();

        //register event bus
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.eit_search);
        searchInput.requestFocus();
        batchView = (TextView) findViewById(R.id.tv_batch);
        clearView = (TextView) findViewById(R.id.tv_clear);
        hotTags = (TagContainerLayout) findViewById(R.id.hot_search);
        historyTags = (TagContainerLayout) findViewById(R.id.history_search);
        noHistoryView = (TextView) findViewById(R.id.tv_no_search_history);
        resultList = (XRecyclerView) findViewById(R.id.recycler_view);
        adapter = new SearchAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(adapter);
        resultList.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh is off; this list only pages forward through load-more.
        resultList.setPullRefreshEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        clearTextView = (ImageView) findViewById(R.id.search_text_clear);

        //associative words
        initAssociativeView();

    }

    private XRecyclerView associativeList;
    private AssociativeWordsAdapter associativeAdapter;

    private void initAssociativeView() {
        associativeList = (XRecyclerView) findViewById(R.id.associative_view);
        associativeAdapter = new AssociativeWordsAdapter(this);

        associativeList.setLayoutManager(new CustomLinearLayoutManager(this));
        associativeList.setAdapter(associativeAdapter);
        associativeList.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh is off here too; the list just shows whatever the latest suggestion
        // reply produced.
        associativeList.setPullRefreshEnabled(false);
    }

    private void initListeners() {
        cancelView.setOnClickListener(this);
        batchView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        clearTextView.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);

        hotTags.setOnTagClickListener(new NoOpTagListener() {
            @Override
            public void onTagClick(int position, String text) {
                super.onTagClick(position, text);
                UmengAnalytics.onEvent(SearchActivity.this, 10046);
                if (!TextUtils.isEmpty(text)) {
                    // fromTag is set before setText so the text watcher skips the suggestion
                    // lookup for this code-set text; search then hides the suggestions and clears
                    // the flag.
                    fromTag = true;
                    searchInput.setText(text);
                    search();
                }
            }
        });

        historyTags.setOnTagClickListener(new NoOpTagListener() {
            @Override
            public void onTagClick(int position, String text) {
                super.onTagClick(position, text);
                UmengAnalytics.onEvent(SearchActivity.this, 10048);
                if (!TextUtils.isEmpty(text)) {
                    // Same path as a hot tag tap, apart from the analytics event.
                    fromTag = true;
                    searchInput.setText(text);
                    search();
                }
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon ignores surrounding spaces, so a box holding only spaces shows no
                // clear icon.
                if (s.toString().trim().length() > 0) {
                    clearTextView.setVisibility(View.VISIBLE);
                } else {
                    clearTextView.setVisibility(View.GONE);
                }

                // Each edit cancels the pending lookup and schedules a new one 200 ms out, so only
                // text left unchanged for 200 ms is looked up. For example, typing "a" then "b"
                // quickly sends a single request for "ab". An empty string still goes through the
                // handler, where requestAssociative hides the suggestions.
                if (!fromTag) {
                    //handle associative words
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = s.toString();
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(msg, 200);
                }

                // An emptied box runs search, which hides the result list because the keyword is
                // empty.
                if (TextUtils.isEmpty(s.toString())) {
                    search();
                }
            }
        });

        resultList.setLoadingMoreEnabled(true);
        resultList.setLoadingMoreProgressStyle(3);
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                search();
            }
        });
    }

    /**
     * Reads the keyword from the box. An empty keyword only hides the result list; any other text
     * starts a new page-1 search. Suggestions are hidden here only when the text came from code
     * (fromTag), and the flag is always cleared.
     */
    private void search() {

        if (fromTag) {
            associativeList.setVisibility(View.GONE);
        }

        fromTag = false;
        keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            requestSearch();
        }
    }

    /**
     * A new search always restarts at page 1 and first clears the old rows and the load-more
     * state. A suggestion lookup still waiting or under way is dropped.
     */
    private void requestSearch() {

        handler.removeMessages(0);
        searchCount++;
        adapter.clearItems();
        resultList.reset();

        page = 1;

        loadingView.setState(LoadingView.STATE_LOADING);

        new SearchPageRequest(keyword, page).request(new ResponseCallback<ResponseTypes.SearchPageResult>() {
            @Override
            public void onSuccess(ResponseTypes.SearchPageResult response) {
                // The keyboard is hidden on every successful reply, including an empty one.
                KeyboardUtils.hideKeyboard(searchInput);
                if (!ResponseUtils.isResponseEmpty(response)) {
                    loadingView.setState(LoadingView.STATE_LOADED);
                    SearchBooksResult books = response.getResponseObject().get(0);
                    adapter.replaceBooks(books);
                    // STATE_LOADED is set first and replaced by STATE_EMPTY when page 1 holds no
                    // books.
                    if (books.getBooks() == null || books.getBooks().size() == 0) {
                        loadingView.setState(LoadingView.STATE_EMPTY);
                    }

                    resultList.loadMoreComplete();
                    try {
                        // pageCount arrives as a string. When it equals the current page, for
                        // example "1" on page 1, load-more is switched off. A non-numeric value is
                        // caught and leaves load-more on.
                        int pageCount = Integer.parseInt(books.getPageCount());
                        if (pageCount == page) {
                            resultList.setNoMore(true, page == 1);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    loadingView.setState(LoadingView.STATE_EMPTY);
                }

                // History is saved after every successful reply, even one with no books, but not
                // after an error.
                saveHistory();
            }

            @Override
            public void onError(RequestError error) {
                resultList.loadMoreComplete();
                loadingView.setState(LoadingView.STATE_ERROR);
            }
        });
    }

    /**
     * Requests the next page for the current keyword. An empty page or an empty response ends
     * paging; a failed request rolls the page back, so the same page is asked for again.
     */
    private void loadMore() {
        page++;
        // Captured at send time so a reply that arrives after a newer search started leaves page
        // and rows untouched.
        final int count = searchCount;
        new SearchPageRequest(keyword, page).request(new ResponseCallback<ResponseTypes.SearchPageResult>() {
            @Override
            public void onSuccess(ResponseTypes.SearchPageResult response) {
                if (count != searchCount) {
                    return;
                }
                if (!ResponseUtils.isResponseEmpty(response)) {
                    SearchBooksResult books = response.getResponseObject().get(0);
                    // An empty page switches load-more off without appending anything.
                    if (books.getBooks() == null || books.getBooks().size() == 0) {
                        resultList.setNoMore(true);
                    } else {
                        adapter.appendBooks(books);
                        resultList.loadMoreComplete();
                        try {
                            int pageCount = Integer.parseInt(books.getPageCount());
                            // For example, pageCount "3" on page 3 means the last page has just
                            // been appended.
                            if (pageCount == page) {
                                resultList.setNoMore(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    resultList.setNoMore(true);
                }
            }

            @Override
            public void onError(RequestError error) {
                if (count != searchCount) {
                    return;
                }
                page--;
                resultList.loadMoreComplete();
            }
        });
    }

    private void loadHistory() {
        // History is one serialized ArrayList under searchHistoryKey, newest first. With entries,
        // the clear button and the tags are shown; otherwise only the no-history label is shown.
        List<String> list = DbManager.getInstance().getObject(CacheKeys.searchHistoryKey, ArrayList.class);
        if (list != null && list.size() > 0) {
            clearView.setVisibility(View.VISIBLE);
            historyTags.setVisibility(View.VISIBLE);
            noHistoryView.setVisibility(View.GONE);
            historyTags.setTags(list);
        } else {
            clearView.setVisibility(View.GONE);
            historyTags.setVisibility(View.GONE);
            noHistoryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the keyword to the front and removes an older copy first, so each keyword appears
     * once. For example, [b, a] followed by a search for a gives [a, b]. The history tags are then
     * rebuilt from storage.
     */
    private void saveHistory() {
        if (!TextUtils.isEmpty(keyword)) {
            List<String> list = DbManager.getInstance().getObject(CacheKeys.searchHistoryKey, ArrayList.class);
            if (list == null) {
                list = new ArrayList<String>();
            } else {
                if (list.contains(keyword)) {
                    list.remove(keyword);
                }
            }

            list.add(0, keyword);

            DbManager.getInstance().saveObject(CacheKeys.searchHistoryKey, (Serializable) list);
            loadHistory();
        }

    }

    private void loadHotWords() {
        // Also run by the batch button to fetch a new set. An error or an empty response leaves
        // the current tags and hint as they are. A reply with a null word list clears the hot tags
        // through showHotWords.
        new HotWordsRequest().request(new ResponseCallback<ResponseTypes.SearchTagResult>() {
            @Override
            public void onSuccess(ResponseTypes.SearchTagResult response) {
                if (!ResponseUtils.isResponseEmpty(response)) {
                    HotWordsResult data = response.getResponseObject().get(0);
                    if (data != null) {
                        if (data.getHotWords() != null && data.getHotWords().size() > 0) {
                            defaultHint = data.getHotWords().get(0);
                            searchInput.setHint(defaultHint);
                        }

                        showHotWords(data.getHotWords());
                    }
                }
            }

            @Override
            public void onError(RequestError error) {

            }
        });
    }


    public int[] randomTagColors() {
        // Math.random() returns a value in [0, 1), so index falls in 0..4 for the five colors.
        int index = (int) (Math.random() * tagColors.length);
        return new int[]{
                getResources().getColor(tagColors[index]),   // tag background color
                getResources().getColor(R.color.tag_container_bg),    // tag border color
                getResources().getColor(R.color.custom_white) // tag text color
        };
    }


    /**
     * Both lists are rebuilt together, so each word keeps its own random colors at the same index;
     * null data leaves no hot tags.
     */
    private void showHotWords(List<String> data) {
        hotWordList.clear();
        tagColorList.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                hotWordList.add(data.get(i));
                tagColorList.add(randomTagColors());
            }
        }
        hotTags.setTags(hotWordList, tagColorList);
    }

    /**
     * True while the input text is being set by code. The text watcher then skips the suggestion
     * lookup, and search hides the suggestion list and resets the flag.
     */
    private boolean fromTag = false;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            UmengAnalytics.onEvent(this, 10044);
            associativeList.setVisibility(View.GONE);

            keyword = searchInput.getText().toString();

            if (TextUtils.isEmpty(keyword)) {
                fromTag = true;
                searchInput.setText(defaultHint);
            }

            search();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_text_clear:
                // Emptying the text fires the watcher, which hides both the suggestions and the
                // result list.
                searchInput.setText("");
                break;
            case R.id.tv_cancel:
                exitSearch();
                break;
            case R.id.tv_batch:
                UmengAnalytics.onEvent(this, 10045);
                loadHotWords();
                break;
            case R.id.tv_clear:
                UmengAnalytics.onEvent(this, 10047);
                // The tags are removed only if the delete succeeded; loadHistory then re-reads
                // storage in both cases.
                boolean result = DbManager.getInstance().deleteObject(CacheKeys.searchHistoryKey);
                if (result) {
                    historyTags.removeAllTags();
                }
                loadHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the keyboard; a later press goes to exitSearch.
        if (KeyboardUtils.isKeyboardShowing(this)) {
            KeyboardUtils.hideKeyboard(this);
        } else {
            exitSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created when the activity is built, so it handles messages on that thread's looper. Message
     * 0 carries the text for a suggestion lookup, and the text watcher removes pending messages of
     * this kind before posting a new one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    String text = (String) msg.obj;
                    requestAssociative(text);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Blank text hides the suggestions without sending a request. Any reply, including an empty or
     * failed one, shows the suggestion list and hides the results; an empty adapter then shows
     * zero rows. A reply that arrives after a search has started is dropped.
     */
    private void requestAssociative(final String text) {
        if (StringUtils.isBlank(text)) {
            associativeList.setVisibility(View.GONE);
        } else {
            final int count = searchCount;
            new SearchKeywordRequest(text).request(new ResponseCallback<ResponseTypes.SearchResultList>() {
                @Override
                public void onSuccess(ResponseTypes.SearchResultList response) {
                    if (count != searchCount) {
                        return;
                    }
                    associativeList.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    associativeAdapter.setKeyword(text);
                    if (!ResponseUtils.isResponseEmpty(response)) {
                        SearchResult result = response.getResponseObject().get(0);
                        // This non-empty test matches the rows AssociativeWordsAdapter draws: a
                        // book or at least one name.
                        if (result != null && (result.getBook() != null || (result.getNames() != null && result.getNames().size() != 0))) {
                            associativeAdapter.setData(result);
                            return;
                        }

                    }

                    associativeAdapter.setData(null);
                }

                @Override
                public void onError(RequestError error) {
                    if (count != searchCount) {
                        return;
                    }
                    associativeList.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    associativeAdapter.setData(null);
                }
            });
        }
    }

    /**
     * Called on the main thread when a suggested keyword row is tapped; it then follows the same
     * path as a tag tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAssociativeWord(AssociativeWordEvent event) {
        if (event != null) {
            String text = event.getKeyword();
            if (!TextUtils.isEmpty(text)) {
                fromTag = true;
                searchInput.setText(text);
                search();
            }
        }
    }

    private void exitSearch() {
        // The first call hides the suggestion list, the result list and the loading view, which
        // leaves the tags in view. Only when both lists are already hidden does it close the
        // screen.
        if (associativeList.getVisibility() == View.VISIBLE || resultList.getVisibility() == View.VISIBLE) {
            associativeList.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else {
            finish();
        }
    }


}
