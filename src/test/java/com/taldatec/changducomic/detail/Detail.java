package com.taldatec.changducomic.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import stubserver.ContentServer;
import testsupport.Views;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the detail screens the way the app does, against the server replacement. */
final class Detail {

    private Detail() {
    }

    /**
     * The server replacement, back to its data file, with the given account logged in (or none);
     * the device is on Wi-Fi, where chapters play without the mobile-data prompt, and no chapter
     * that an earlier test played is still the player's current one (the catalog unlocks that one).
     */
    static ContentServer server(String account) {
        current(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ContentServer s = ContentServer.start();
        s.reset();
        if (account != null) {
            s.login(account);
        }
        return s;
    }

    /** Makes the chapter the player's current one (or none), as if it had been played. */
    static void current(VoiceInfo info) {
        try {
            Field current = VoicePlayer.class.getDeclaredField("currentInfo");
            current.setAccessible(true);
            current.set(VoicePlayer.getInstance(), info);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls the list to its end, as a user pulls it up to load more. */
    static void pullUp(Runnable layout, XRecyclerView list) {
        layout.run();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout.run();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * A copy of a server object that fails once, as a server does on one request: the first read of
     * the key, or with no key the first time the object is written into a reply.
     */
    static JSONObject failingOnce(JSONObject object, String key) {
        AtomicBoolean failed = new AtomicBoolean();
        return new JSONObject(new LinkedHashMap<String, Object>(object) {
            @Override
            public Object get(Object k) {
                fail(key != null && key.equals(k));
                return super.get(k);
            }

            @Override
            public Set<Map.Entry<String, Object>> entrySet() {
                fail(key == null);
                return super.entrySet();
            }

            private void fail(boolean now) {
                if (now && !failed.getAndSet(true)) {
                    throw new IllegalStateException("server error");
                }
            }
        });
    }

    /** The intent that a Navigator call made from a screen sends. */
    static Intent sent(Consumer<Activity> navigatorCall) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        navigatorCall.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Starts the activity for the intent and lays it out. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        return activity;
    }

    /** A DetailActivity opened by the Navigator call, shown once its book has come from the server. */
    static DetailActivity open(Consumer<Activity> navigatorCall, String bookName) {
        DetailActivity activity = start(DetailActivity.class, sent(navigatorCall));
        boolean shown = Wait.until(() -> bookName.equals(text(activity, com.taldatec.changducomic.R.id.common_title)));
        assertTrue(texts(activity.getWindow().getDecorView()), shown);
        layout(activity);
        return activity;
    }

    /** Lays the window out tall enough for every row of a detail list to be bound. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 6000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the screen out again until a TextView with this text shows, then returns it. */
    static TextView shown(Activity activity, String text) {
        TextView[] found = new TextView[1];
        boolean shown = Wait.until(() -> {
            layout(activity);
            found[0] = Views.text(activity.getWindow().getDecorView(), text);
            return found[0] != null;
        });
        assertTrue("not shown: " + text + " in " + texts(activity.getWindow().getDecorView()), shown);
        return found[0];
    }

    /** The texts a screen shows, for a failure message. */
    static String texts(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView) {
            return "|" + ((TextView) root).getText();
        }
        StringBuilder sb = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static boolean shows(View root, String text) {
        return Views.text(root, text) != null;
    }
}
