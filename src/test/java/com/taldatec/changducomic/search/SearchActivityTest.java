/*
 * Drives SearchActivity against ContentServer: hot words, search history, typed suggestions, paged
 * results and the back key. setUp resets the server before it builds the activity, so the hot-word
 * request reads fresh data. After typing, the tests idle the main looper 250 ms so the suggestion
 * request can go out. shows lays out the window and looks for a view with the given text. Some
 * tests point the static ApiEndpoints.apiUrl elsewhere for one request and then restore it,
 * because every later request reads it.
 */
package com.taldatec.changducomic.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import co.lujun.androidtagview.TagContainerLayout;
import stubserver.ContentServer;
import testsupport.Views;
import testsupport.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;

    @Before
    public void setUp() {
        // The reset must come before setup, since building the activity already asks the server
        // for hot words.
        ContentServer.start().reset();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
    }

    private boolean shows(String text) {
        // Results come through adapters and may not have views yet, so the window is laid out
        // before each lookup.
        Views.layout(activity);
        return Views.text(activity.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void hotWordSearchesSavesHistoryAndOpensTheBook() {
        TagContainerLayout hot = activity.findViewById(R.id.hot_search);
        // The six hot words arrive asynchronously, and the hint "lantern" arrives with them.
        assertTrue(Wait.until(() -> hot.getChildCount() == 6));
        EditText input = activity.findViewById(R.id.eit_search);
        assertEquals("lantern", input.getHint().toString());

        // Clicking a hot word searches it and adds it to the history, which replaces the
        // empty-history text.
        hot.getChildAt(0).performClick();
        assertTrue(Wait.until(() -> shows("The Lantern Keeper")));
        TagContainerLayout history = activity.findViewById(R.id.history_search);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_search_history).getVisibility());
        assertNotNull(Views.text(history, "lantern"));

        Views.clickable(Views.text(activity.getWindow().getDecorView(), "The Lantern Keeper")).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Opening a result starts DetailActivity with BOOK_ID "1001" and FROM 2. The 0 default
        // makes a missing FROM fail.
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("BOOK_ID"));
        assertEquals(2, detail.getIntExtra("FROM", 0));

        // Clearing the history hides the tag list and shows the empty text again.
        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_search_history).getVisibility());
    }

    @Test
    public void typingSuggestsTheBookAndWordsAndAWordSearches() {
        EditText input = activity.findViewById(R.id.eit_search);
        input.setText("sum");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        XRecyclerView suggestions = activity.findViewById(R.id.associative_view);
        // Suggestions hold both a book title and plain words for "sum".
        assertTrue(Wait.until(() -> suggestions.getVisibility() == View.VISIBLE && shows("The Quiet Summit")));
        assertTrue(shows("summit"));

        // Clicking a suggested word puts it in the box, runs a search and hides the suggestion
        // list.
        Views.clickable(Views.text(suggestions, "summit")).performClick();
        assertTrue(Wait.until(() -> activity.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE
                && shows("The Quiet Summit")));
        assertEquals("summit", input.getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void keyboardSearchPagesUntilTheLastPage() {
        EditText input = activity.findViewById(R.id.eit_search);
        input.setText("a");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        XRecyclerView suggestions = activity.findViewById(R.id.associative_view);
        assertTrue(Wait.until(() -> suggestions.getVisibility() == View.VISIBLE));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XRecyclerView results = activity.findViewById(R.id.recycler_view);
        // Every book's text holds an "a": 6 books, 4 a page.
        assertTrue(Wait.until(() -> results.getAdapter().getItemCount() >= 4 + 1));
        assertEquals(View.GONE, suggestions.getVisibility());
        int firstPage = results.getAdapter().getItemCount();
        // A new search resets the list, whose refresh header is back to normal 700 ms later.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Views.layout(activity);
        // Scrolling to the last item lets an idle scroll state ask for the next page.
        results.scrollToPosition(firstPage - 1);
        Views.layout(activity);
        // Page 2 fails (no server there) and is asked for again at the next scroll to the end.
        String api = ApiEndpoints.apiUrl;
        // Nothing listens on port 1, so the page-2 request fails.
        ApiEndpoints.apiUrl = "http://127.0.0.1:1/api.aspx";
        results.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        shadowOf(getMainLooper()).idle();
        // Restored before retrying; each poll sends another idle scroll state until page 2 adds
        // the last 2 of the 6 books.
        ApiEndpoints.apiUrl = api;
        assertTrue(Wait.until(() -> {
            results.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
            return results.getAdapter().getItemCount() == firstPage + 2;
        }));
    }

    @Test
    public void suggestionsAnsweredLateOrEmptyLeaveTheScreenWhole() throws Exception {
        TagContainerLayout hot = activity.findViewById(R.id.hot_search);
        assertTrue(Wait.until(() -> hot.getChildCount() == 6));
        EditText input = activity.findViewById(R.id.eit_search);
        XRecyclerView suggestions = activity.findViewById(R.id.associative_view);
        XRecyclerView results = activity.findViewById(R.id.recycler_view);
        // The reply with the suggestions for "paper" waits on the main thread when the keyboard's
        // search is pressed.
        input.setText("paper");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        // Up to 500 × 20 ms, about 10 seconds, for a task to queue on the main looper, so the
        // search is pressed while the suggestion reply is still pending.
        for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The late suggestion reply must not reopen its list over the results.
        assertTrue(Wait.until(() -> results.getAdapter().getItemCount() > 1));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, suggestions.getVisibility());

        // A reply without its object shows an empty suggestion list.
        JSONObject empty = new JSONObject();
        empty.put("Code", 0);
        empty.put("ResponseObject", new JSONArray());
        // Answers Code 0 with an empty array, and apiUrl points here only for this round of
        // typing.
        ContentServer.start().path("/empty", call -> empty);
        String api = ApiEndpoints.apiUrl;
        ApiEndpoints.apiUrl = ContentServer.start().url("/empty");
        input.setText("sum");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(Wait.until(() -> suggestions.getVisibility() == View.VISIBLE));
        ApiEndpoints.apiUrl = api;
    }

    @Test
    public void backClosesTheListsBeforeTheScreen() {
        EditText input = activity.findViewById(R.id.eit_search);
        input.setText("paper");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Wait.until(() -> shows("Paper Dragons")));

        // The first back hides the results without finishing the screen; the second back finishes
        // it.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
