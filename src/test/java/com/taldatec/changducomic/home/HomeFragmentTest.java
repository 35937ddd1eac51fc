/*
 * Tests the home tab of MainActivity against the content server. Cards saved in the DbManager
 * cache under CardSection's class name appear first, and the server's reply replaces both the
 * screen and the cache. Other tests cover a failed load with retry, pull-to-refresh picking up
 * changed server data, and a book tap opening DetailActivity. texts() lays the whole screen out
 * and gathers its visible texts, and firstSection() picks the server data the assertions expect.
 */
package com.taldatec.changducomic.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.changducomic.MainActivity;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.model.CardEntry;
import com.taldatec.changducomic.card.model.CardSection;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home cards, cached first, then from HomeRequest (22000); refresh, errors, taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Kept so tearDown can pause, stop and destroy whichever activity the test started. It is null
     * if none was started.
     */
    private ContentServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
        // Clears the card cache, so only sections a test saves itself can show before the reply.
        DbManager.getInstance().deleteObject(CardSection.class.getName());
    }

    @After
    public void tearDown() {
        // The server is reset after each test too, because a test may edit its home data.
        server.reset();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void cachedCardsShowFirstThenTheServersReplaceThemAndTheCountdownRuns() {
        CardSection cached = new CardSection();
        cached.style = 4;
        cached.setTitle("Kept from last time");
        CardEntry entry = new CardEntry();
        entry.setName("Cached book");
        cached.setData(Collections.singletonList(entry));
        // Saved under the same key that is read back below to check that the reply replaced the
        // cache.
        DbManager.getInstance().saveObject(CardSection.class.getName(), new ArrayList<>(Collections.singletonList(cached)));

        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        Activity main = controller.get();
        // The reply cannot have reached the main thread yet: the cache is on screen.
        assertTrue(texts(main).contains("Kept from last time"));

        String listTitle = firstSection("Books").getString("Title");
        assertTrue(Wait.until(() -> texts(main).contains(listTitle)));
        assertFalse(texts(main).contains("Kept from last time"));
        List<CardSection> saved = DbManager.getInstance().getObjectList(CardSection.class.getName(), CardSection.class);
        // The cache now holds as many sections as the server's home list.
        assertEquals(server.list("home").size(), saved.size());

        // The time-free card counts its seconds down.
        TextView seconds = (TextView) main.findViewById(R.id.tv_second);
        // The current countdown text is captured so the wait can see it change.
        String first = seconds.getText().toString();
        assertTrue(Wait.until(() -> !first.equals(seconds.getText().toString())));
    }

    @Test
    public void aFailedLoadOffersRetryAndPullToRefreshReloads() {
        // The real URL is kept for restoring. Port 1 on the local host refuses the request, so the
        // first load fails.
        String apiUrl = ApiEndpoints.apiUrl;
        ApiEndpoints.apiUrl = "http://127.0.0.1:1/api.aspx";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        LoadingView loading = (LoadingView) HomeFragment.getInstance().getView().findViewById(R.id.loading_view);
        // Once loading stops, the loading view stays visible, which is how the failure is shown.
        assertTrue(Wait.until(() -> !loading.isLoading()));
        assertEquals(View.VISIBLE, loading.getVisibility());

        ApiEndpoints.apiUrl = apiUrl;
        // The LoadingView's second child is tapped as the retry control, with the real URL already
        // restored.
        loading.getChildAt(1).performClick();
        assertTrue(loading.isLoading());
        String listTitle = firstSection("Books").getString("Title");
        assertTrue(Wait.until(() -> texts(main).contains(listTitle)));
        assertEquals(View.GONE, loading.getVisibility());

        // The server's data is changed, so only a real reload can show the new title.
        firstSection("Books").put("Title", "Refreshed list");
        // The header settles back after the last load (its animations run on the main looper).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullDown(main.findViewById(R.id.recyclerview));
        assertTrue(Wait.until(() -> texts(main).contains("Refreshed list")));
    }

    @Test
    public void aBookTapOpensItsLinkThroughTheNavigator() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = controller.get();
        String listTitle = firstSection("Books").getString("Title");
        assertTrue(Wait.until(() -> texts(main).contains(listTitle)));
        main.findViewById(R.id.ll_book).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(firstSection("Books").getJSONArray("Books").getString(0), detail.getStringExtra("BOOK_ID"));
    }

    /** The first section of the server's home data that has the given key. */
    private JSONObject firstSection(String key) {
        for (Object o : server.list("home")) {
            if (((JSONObject) o).containsKey(key)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no home section with " + key);
    }

    private static void pullDown(View list) {
        // All events share one down time, t. The finger goes down at y 10, moves in 15 steps of 60
        // px up to 900, and lifts at 900 one second later.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** Lays the screen out tall enough for every card and returns its shown texts. */
    private static String texts(Activity a) {
        // A height of 5000 px lets the RecyclerView bind more cards than a normal screen would, so
        // texts further down are found.
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 5000);
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Texts are joined with newlines, and callers use contains(), so a title also matches
            // as part of a longer text.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
