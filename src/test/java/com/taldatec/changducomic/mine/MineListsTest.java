package com.taldatec.changducomic.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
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

    private static final String[] BOOKS = {"1001", "1002", "1003", "1005", "1006"};

    private ContentServer server;
    private JSONObject user;

    @Before
    public void setUp() {
        server = Accounts.server();
        user = Accounts.loggedIn(server);
    }

    /** The rows of the list (views holding rowId), top to bottom. */
    private static List<View> rows(Activity screen, int rowId) {
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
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

    private static Intent opened(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void historyPagesAndARowOpensTheDetail() {
        for (String id : BOOKS) {
            server.recordHistory(user, server.book(id), "2");
        }
        HistoryActivity screen = Robolectric.setupActivity(HistoryActivity.class);
        assertTrue(Wait.until(() -> rows(screen, R.id.ll_history).size() == 5));
        View first = rows(screen, R.id.ll_history).get(0);
        assertEquals(server.book("1006").getString("BookName"), text(first, R.id.tv_name));
        assertEquals("2/5", text(first, R.id.tv_progress));
        first.performClick();
        assertEquals("1006", opened(screen).getStringExtra("BOOK_ID"));
    }

    @Test
    public void unsubscribingRemovesTheRow() {
        for (String id : BOOKS) {
            server.subscribe(user, id, true);
        }
        SubscriptionsActivity screen = Robolectric.setupActivity(SubscriptionsActivity.class);
        assertTrue(Wait.until(() -> rows(screen, R.id.ll_subscriptions).size() == 5));
        View first = rows(screen, R.id.ll_subscriptions).get(0);
        first.performClick();
        assertEquals("1006", opened(screen).getStringExtra("BOOK_ID"));

        first.findViewById(R.id.iv_cancel).performClick();
        assertTrue(Wait.until(() -> rows(screen, R.id.ll_subscriptions).size() == 4));
        assertFalse(server.isSubscribed(user, "1006"));
        assertEquals(server.book("1005").getString("BookName"),
                text(rows(screen, R.id.ll_subscriptions).get(0), R.id.tv_name));
    }

    @Test
    public void purchasesPageAndARowOpensItsChapter() throws Exception {
        for (String id : BOOKS) {
            server.buy(user, server.book(id), "4", 10);
        }
        PayRecordsActivity screen = Robolectric.setupActivity(PayRecordsActivity.class);
        assertTrue(Wait.until(() -> rows(screen, R.id.pay_layout).size() == 5));
        View first = rows(screen, R.id.pay_layout).get(0);
        assertEquals(server.book("1006").getString("BookName"), text(first, R.id.name));
        assertEquals("Chapter: Chapter 4", text(first, R.id.pay_chapter));
        assertEquals("10 coins", text(first, R.id.pay_coin));
        first.performClick();
        Intent detail = opened(screen);
        assertEquals("1006", detail.getStringExtra("BOOK_ID"));
        assertEquals("4", detail.getStringExtra("BOOK_INDEX"));
    }
}
