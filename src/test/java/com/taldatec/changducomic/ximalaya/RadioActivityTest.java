/*
 * Tests the radio screens against the stub content server. RadioActivity's type tab holds a
 * national list and a provincial list, and its content tab holds category tabs with a category
 * grid. Expected station names come from the server's own JSON, so the assertions follow the stub
 * data. A row click plays and pauses the live stream on the VoicePlayer singleton. The province is
 * picked in CitysActivity, which reloads the provincial list. Each test resets the server and
 * reports a connected Wi-Fi network; afterwards the player is paused.
 */
package com.taldatec.changducomic.ximalaya;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.ximalaya.activity.CitysActivity;
import com.taldatec.changducomic.ximalaya.activity.RadioActivity;
import com.taldatec.changducomic.ximalaya.fragment.CategoryListFragment;
import com.taldatec.changducomic.ximalaya.fragment.ContentFragment;
import com.taldatec.changducomic.ximalaya.fragment.TypeFragment;
import com.taldatec.changducomic.ximalaya.fragment.TypeListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * A new instance is made for each test, so ContentServer.start runs each time.
     */
    private final ContentServer server = ContentServer.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private final VoicePlayer player = VoicePlayer.getInstance();

    @Before
    public void setUp() {
        // Undoes data changes from an earlier test, such as recorded plays or the chosen province.
        server.reset();
        // Each test starts with an active, connected Wi-Fi network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // The player is a singleton, so a stream left playing would carry into the next test.
        player.pause();
    }

    /**
     * Collects the text of every tv_radio_name view under the fragment's root, in layout order.
     */
    private static List<String> names(Fragment fragment) {
        List<String> out = new ArrayList<>();
        collect(fragment.getView(), out);
        return out;
    }

    /**
     * Walks the tree depth-first and visits a parent before its children, so names come out in row
     * order.
     */
    private static void collect(View view, List<String> out) {
        if (view.getId() == R.id.tv_radio_name) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first fragment of the given type; a null key matches any fragment of that type.
     * Otherwise the fragment's arguments must hold value under key. Returns null when nothing
     * matches, which the Wait.until calls rely on while fragments are still being added.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type, String key, String value) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && (key == null || value.equals(f.getArguments().getString(key)))) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Looks up radioName for each dataId in the order the ids are given, not the order in the
     * data. For example, ids 70002 then 70003 give those two names in that order.
     */
    private List<String> radioNames(String... ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            for (Object o : server.data().getJSONObject("radio").getJSONArray("radios")) {
                if (id.equals(((JSONObject) o).getString("dataId"))) {
                    out.add(((JSONObject) o).getString("radioName"));
                }
            }
        }
        return out;
    }

    /**
     * RadioActivity's type tab lists the national stations; a row plays the station live
     * and pauses it, PlayStatReporter records the play; the provincial tab picks its province in
     * CitysActivity.
     */
    @Test
    public void stationsOfATypePlayLiveAndTheProvinceIsPicked() {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        TypeFragment types = find(activity.getSupportFragmentManager(), TypeFragment.class, null, null);
        // The national list is the TypeListFragment whose radioType argument is "1".
        TypeListFragment national = find(types.getChildFragmentManager(), TypeListFragment.class, "radioType", "1");
        // The list loads asynchronously, so the test polls until its names equal the expected
        // four.
        assertTrue(Wait.until(() -> names(national).equals(radioNames("70002", "70003", "70005", "70006"))));

        // findViewById returns the first row, the 70002 station according to the order asserted
        // above.
        View row = national.getView().findViewById(R.id.ll_radio);
        row.performClick();
        // Playback starts asynchronously, so the test polls until the player is playing and on
        // that station.
        assertTrue(Wait.until(() -> player.isPlaying() && player.isCurrent("70002", "700021")));
        assertEquals(1, player.getCurrentInfo().getPlayType());
        // A second click on the same row pauses the stream.
        row.performClick();
        assertFalse(player.isPlaying());
        // The report is sent to the server, which stores it under liveRecords; the test polls
        // until the first record names 70002.
        PlayStatReporter.getInstance(app).reportPlayRecord();
        assertTrue(Wait.until(() -> server.data().getJSONArray("liveRecords") != null
                && "70002".equals(server.data().getJSONArray("liveRecords").getJSONObject(0).getString("radio_id"))));

        TypeListFragment provincial = find(types.getChildFragmentManager(), TypeListFragment.class, "radioType", "2");
        assertTrue(Wait.until(() -> names(provincial).equals(radioNames("70002", "70005", "70008"))));
        // The province label opens the picker, which is started through the application.
        provincial.getView().findViewById(R.id.tv_province).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(CitysActivity.class.getName(), pick.getComponent().getClassName());
        CitysActivity citys = Robolectric.buildActivity(CitysActivity.class, pick).setup().get();
        // The city grid fills after its request returns, so the test waits for the first tv_city
        // view.
        assertTrue(Wait.until(() -> citys.findViewById(R.id.tv_city) != null));
        List<View> cities = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains "Zhejiang", ignoring case; the
        // first match is clicked.
        citys.findViewById(R.id.grid_view).findViewsWithText((ArrayList<View>) cities, "Zhejiang", View.FIND_VIEWS_WITH_TEXT);
        cities.get(0).performClick();
        // Picking a city closes the picker, and the provincial list then reloads with that
        // province's stations and label.
        assertTrue(citys.isFinishing());
        assertTrue(Wait.until(() -> names(provincial).equals(radioNames("70001", "70004", "70007"))));
        assertEquals(app.getString(R.string.radio_province, "Zhejiang"),
                ((TextView) provincial.getView().findViewById(R.id.tv_province)).getText().toString());
    }

    /** The content tab shows the categories as tabs, pages a category's stations, and its grid jumps to a category. */
    @Test
    public void categoriesAreTabsAndTheGridJumpsToOne() {
        // Music's page 2 (Folk Corner alone) first comes back unreadable, its count no number.
        JSONObject folk = null;
        // Finds the 70007 station object in the server's data so its count can be swapped.
        for (Object o : server.data().getJSONObject("radio").getJSONArray("radios")) {
            if ("70007".equals(((JSONObject) o).getString("dataId"))) {
                folk = (JSONObject) o;
            }
        }
        // The original value is kept so it can be restored once the bad reply has been served.
        Object count = folk.get("radioPlayCount");
        AtomicBoolean served = new AtomicBoolean();
        // fastjson writes a JSONAware value's toJSONString output as raw JSON, so the count
        // becomes the string "many". served records that the reply went out.
        folk.put("radioPlayCount", (JSONAware) () -> {
            served.set(true);
            return "\"many\"";
        });
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(Wait.until(() -> find(activity.getSupportFragmentManager(), ContentFragment.class, null, null) != null));
        ContentFragment content = find(activity.getSupportFragmentManager(), ContentFragment.class, null, null);
        // Category tabs appear only after the categories load.
        assertTrue(Wait.until(() -> find(content.getChildFragmentManager(), CategoryListFragment.class, "categoryName", "News") != null));
        CategoryListFragment news = find(content.getChildFragmentManager(), CategoryListFragment.class, "categoryName", "News");
        assertTrue(Wait.until(() -> names(news).equals(radioNames("70001", "70002", "70003"))));

        // The handler opens the grid of all categories.
        content.getView().findViewById(R.id.tab_handler).performClick();
        View grid = content.getView().findViewById(R.id.tab_recyclerView);
        // The cells must be laid out with a height before their coordinates can be hit by a touch.
        assertTrue(Wait.until(() -> ((ViewGroup) grid).getChildCount() == 3 && grid.getHeight() > 0));
        View music = ((ViewGroup) grid).getChildAt(1);
        // A down and up at the centre of the second cell, 10 ms apart, go through the grid's own
        // touch handling as a tap would.
        long now = SystemClock.uptimeMillis();
        float x = music.getLeft() + music.getWidth() / 2f;
        float y = music.getTop() + music.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ViewPager pager = content.getView().findViewById(R.id.viewpager);
        // Tapping the second cell selects the second category page.
        assertEquals(1, pager.getCurrentItem());

        CategoryListFragment musicList = find(content.getChildFragmentManager(), CategoryListFragment.class, "categoryName", "Music");
        // The test waits until the unreadable page 2 has been served, then restores the number so
        // a retry can succeed.
        assertTrue(Wait.until(served::get));
        folk.put("radioPlayCount", count);
        RecyclerView list = musicList.getView().findViewById(R.id.recycler_view);
        // Each poll reports an idle scroll state, which asks for the next page again, until the
        // list holds all four Music stations.
        assertTrue(Wait.until(() -> {
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return names(musicList).equals(radioNames("70004", "70005", "70006", "70007"));
        }));
    }
}
