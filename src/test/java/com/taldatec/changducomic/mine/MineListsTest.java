/*
 * Checks the history, subscription and purchase lists of the Mine tab against five books. History
 * loads both pages on its own. For subscriptions and purchases, withPageTwoFailed makes the
 * automatic page-2 request fail and then retries it as a scroll would, which covers the retry
 * path. Rows are found by a layout id inside each RecyclerView child, so children lacking that id
 * are not counted. Each test expects 1006, the book recorded last, in the top row.
 */
package com.taldatec.changducomic.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.event.SubscriptionChangedEvent;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.network.config.server.ApiEndpoints;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paged lists of the Mine tab: 5 rows each, so the server's pages of 4 need a second page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h1600dp")
public class MineListsTest {

    /**
     * Recorded in this order, so 1006 is the newest entry and 1001 the oldest.
     */
    private static final String[] BOOKS = {"1001", "1002", "1003", "1005", "1006"};

    private ContentServer server;
    private JSONObject user;

    @Before
    public void setUp() {
        server = Accounts.server();
        // Each test acts as a logged-in user, so the server stores its history, subscriptions and
        // purchases under this account.
        user = Accounts.loggedIn(server);
    }

    /** The rows of the list (views holding rowId), top to bottom. */
    private static List<View> rows(Activity screen, int rowId) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child without rowId gives null and is skipped, so the list holds only real rows.
            View row = list.getChildAt(i).findViewById(rowId);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the target is DetailActivity and consumes the intent, so a later call sees only the
     * next start.
     */
    private static Intent opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Opens the screen with its page 2 failing (its requests go where no server listens), then
     * asks for page 2 again as a scroll to the end does, until the 5 rows are shown.
     */
    private static <T extends Activity> T withPageTwoFailed(Class<T> type, int rowId) {
        // Built step by step and stopped before visible(), so page 1 loads from the stub server
        // first; the expected count is page 1's four items plus one more adapter item.
        ActivityController<T> controller = Robolectric.buildActivity(type).create().start().postCreate(null).resume();
        T screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 4 + 1));
        // The real URL is saved and swapped out. visible() and the idle looper then let the page-2
        // request go out and fail, and the URL is restored so later retries reach the server.
        String api = ApiEndpoints.apiUrl;
        ApiEndpoints.apiUrl = "http://127.0.0.1:1/api.aspx";
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        ApiEndpoints.apiUrl = api;
        assertTrue(Wait.until(() -> {
            // Each poll repeats the idle-scroll callback that asks for the next page, until page 2
            // adds the fifth row.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return rows(screen, rowId).size() == 5;
        }));
        return screen;
    }

    @Test
    public void historyPagesAndARowOpensTheDetail() {
        for (String id : BOOKS) {
            // Every entry is recorded at chapter "2"; the top row is later expected to read "2/5".
            server.recordHistory(user, server.book(id), "2");
        }
        // Made visible at once with the server reachable, so both pages load without a failure.
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity screen = controller.get();
        assertTrue(Wait.until(() -> rows(screen, R.id.ll_history).size() == 5));
        View first = rows(screen, R.id.ll_history).get(0);
        assertEquals(server.book("1006").getString("BookName"), text(first, R.id.tv_name));
        assertEquals("2/5", text(first, R.id.tv_progress));
        first.performClick();
        assertEquals("1006", opened(screen).getStringExtra("BOOK_ID"));

        // Back from a book without an intro: page 1 is reloaded, page 2 can still be loaded, and
        // the new top row shows no intro of another book.
        JSONObject book = server.book("1004");
        // The intro is blanked for this case and put back after the check.
        String intro = book.getString("Intro");
        book.put("Intro", "");
        server.recordHistory(user, book, "1");
        // Pausing and resuming reloads page 1, which now holds the extra book, so six rows are
        // expected.
        controller.pause().resume();
        assertTrue(Wait.until(() -> rows(screen, R.id.ll_history).size() == 6));
        // An empty description shows the reused top row kept no intro from the book shown there
        // before.
        assertEquals("", text(rows(screen, R.id.ll_history).get(0), R.id.tv_describe));
        book.put("Intro", intro);
    }

    /** The subscription changes posted, true for subscribed. */
    public static class Changes {
        /**
         * Holds isRefresh of each SubscriptionChangedEvent in arrival order.
         */
        final List<Boolean> refresh = new ArrayList<>();

        @Subscribe
        public void onChange(SubscriptionChangedEvent event) {
            refresh.add(event.isRefresh());
        }
    }

    @Test
    public void unsubscribingRemovesTheRow() {
        for (String id : BOOKS) {
            server.subscribe(user, id, true);
        }
        SubscriptionsActivity screen = withPageTwoFailed(SubscriptionsActivity.class, R.id.ll_subscriptions);
        assertTrue(Wait.until(() -> rows(screen, R.id.ll_subscriptions).size() == 5));
        View first = rows(screen, R.id.ll_subscriptions).get(0);
        first.performClick();
        assertEquals("1006", opened(screen).getStringExtra("BOOK_ID"));

        // Tapped twice before the first reply: both replies tell of the book unsubscribed.
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        // Two taps before the first reply; both replies must report the book unsubscribed (false),
        // and the row must go away only once.
        first.findViewById(R.id.iv_cancel).performClick();
        first.findViewById(R.id.iv_cancel).performClick();
        assertTrue(Wait.until(() -> changes.refresh.size() == 2));
        EventBus.getDefault().unregister(changes);
        assertEquals(Arrays.asList(false, false), changes.refresh);
        // With 1006 gone, 1005 moves to the top row.
        assertTrue(Wait.until(() -> rows(screen, R.id.ll_subscriptions).size() == 4));
        assertFalse(server.isSubscribed(user, "1006"));
        assertEquals(server.book("1005").getString("BookName"),
                text(rows(screen, R.id.ll_subscriptions).get(0), R.id.tv_name));
    }

    @Test
    public void purchasesPageAndARowOpensItsChapter() throws Exception {
        for (String id : BOOKS) {
            // Chapter "4" of each book is bought for 10 coins, which the rows show as "Chapter:
            // Chapter 4" and "10 coins".
            server.buy(user, server.book(id), "4", 10);
        }
        PayRecordsActivity screen = withPageTwoFailed(PayRecordsActivity.class, R.id.pay_layout);
        assertTrue(Wait.until(() -> rows(screen, R.id.pay_layout).size() == 5));
        View first = rows(screen, R.id.pay_layout).get(0);
        assertEquals(server.book("1006").getString("BookName"), text(first, R.id.name));
        assertEquals("Chapter: Chapter 4", text(first, R.id.pay_chapter));
        assertEquals("10 coins", text(first, R.id.pay_coin));
        first.performClick();
        Intent detail = opened(screen);
        assertEquals("1006", detail.getStringExtra("BOOK_ID"));
        // The row passes the bought chapter's index as well as the book id.
        assertEquals("4", detail.getStringExtra("BOOK_INDEX"));
    }
}
