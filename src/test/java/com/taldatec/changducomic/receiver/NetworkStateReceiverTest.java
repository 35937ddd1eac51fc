/*
 * Sends connectivity broadcasts through the application, so the receiver declared in the manifest
 * handles them, and records each NetworkStateEvent this object gets from the default EventBus.
 * Before each broadcast, the active network in the ConnectivityManager shadow is swapped, and the
 * main looper is idled so delivery ends before the next step. The expected list holds one entry
 * per change of state; a second broadcast with an unchanged state adds nothing.
 */
package com.taldatec.changducomic.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrovia.commonlib.event.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The manifest's receiver turns connectivity broadcasts into NetworkStateEvent posts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /**
     * Event states in arrival order, compared as a whole list at the end.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onNetworkState(NetworkStateEvent event) {
        states.add(event.getState());
    }

    @After
    public void tearDown() {
        // Registration happens inside the test, and this removes it so later posts do not reach a
        // finished test object.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void connectionChangesArePostedOnceEach() {
        EventBus.getDefault().register(this);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        connect(cm, ConnectivityManager.TYPE_WIFI);
        broadcast(app);
        broadcast(app);
        connect(cm, ConnectivityManager.TYPE_MOBILE);
        broadcast(app);
        // No active network posts state 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(app);
        connect(cm, ConnectivityManager.TYPE_WIFI);
        broadcast(app);

        // wifi 2 (the repeated broadcast is not posted again), mobile 1, none 0, wifi again
        assertEquals(Arrays.asList(2, 1, 0, 2), states);
    }

    private static void connect(ConnectivityManager cm, int type) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static void broadcast(Context app) {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // sendBroadcast only queues delivery, and idling the main looper runs the receiver before
        // the next state is set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
