/*
 * Hosts MineFragment in a bare FragmentActivity and checks what it shows from the stub server and
 * where its views lead. The first test logs in a prepared account with two subscriptions and one
 * history entry. It waits for the values that arrive over the network, then clicks each entry and
 * reads the next started activity from Robolectric's shadow. The second test starts with no user
 * and expects the fragment to get an automatic account from the server and store it. The tall
 * screen qualifier gives the lists room to lay out their rows as child views.
 */
package com.taldatec.changducomic.mine;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.changducomic.downloadmanager.DownloadManagerActivity;
import com.taldatec.changducomic.recharge.RechargeActivity;
import com.taldatec.changducomic.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h1600dp")
public class MineFragmentTest {

    /**
     * setup() brings the activity to resumed before the fragment is added. commitNow attaches it
     * at once, so its views can be looked up as soon as this returns.
     */
    private static ActivityController<FragmentActivity> host() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        return controller;
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view and returns the class of the activity it started. */
    private static String opens(FragmentActivity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only what its own click
        // started; if the click starts nothing, the result is null and getComponent throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void showsTheUserAndOpensItsEntries() {
        ContentServer server = Accounts.server();
        JSONObject user = Accounts.loggedIn(server);
        // Changed on the server after the app stored 100 coins. Expecting 250 on screen and in the
        // database shows the fragment reloads the user from the server and saves it.
        user.put("Money", 250);
        // Subscribed after 1002, and the first subscription row is expected to open 1003.
        server.subscribe(user, "1002", true);
        server.subscribe(user, "1003", true);
        server.recordHistory(user, server.book("1001"), "1");
        ActivityController<FragmentActivity> controller = host();
        FragmentActivity a = controller.get();
        try {
            assertTrue(Wait.until(() -> "250".equals(text(a, R.id.tv_read_coin_value))));
            assertEquals(250, Accounts.stored().getMoney());
            assertEquals(user.getString("NickName"), text(a, R.id.tv_name));
            assertEquals("Account: " + user.getString("Account"), text(a, R.id.tv_account));
            // The 5 gift coins every new account gets, shown as coupons.
            assertEquals("5", text(a, R.id.tv_coupon_value));
            assertEquals("Sign in", text(a, R.id.btn_sign));
            RecyclerView subscriptions = (RecyclerView) a.findViewById(R.id.subscript_recycler_view);
            RecyclerView history = (RecyclerView) a.findViewById(R.id.history_recycler_view);
            // Child counts only grow after the asynchronous list replies are bound, so this is
            // polled.
            assertTrue(Wait.until(() -> subscriptions.getChildCount() == 2 && history.getChildCount() == 1));

            assertEquals(RechargeActivity.class.getName(), opens(a, R.id.tv_recharge));
            assertEquals(DownloadManagerActivity.class.getName(), opens(a, R.id.ll_download));
            assertEquals(SettingActivity.class.getName(), opens(a, R.id.common_settings));
            assertEquals(UserInforActivity.class.getName(), opens(a, R.id.ll_user_info));
            assertEquals(SubscriptionsActivity.class.getName(), opens(a, R.id.ll_more_subscript));
            assertEquals(HistoryActivity.class.getName(), opens(a, R.id.ll_more_history));
            // The click goes to the row's inner layout, not to the RecyclerView child itself.
            subscriptions.getChildAt(0).findViewById(R.id.rl_subscriptions).performClick();
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("1003", detail.getStringExtra("BOOK_ID"));

            a.findViewById(R.id.btn_sign).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        } finally {
            // Destroyed in finally so a failed assertion does not leave the host activity running.
            controller.destroy();
        }
    }

    @Test
    public void withoutAUserTheTabGetsAnAutomaticAccount() {
        ContentServer server = Accounts.server();
        ActivityController<FragmentActivity> controller = host();
        FragmentActivity a = controller.get();
        try {
            // The automatic account arrives asynchronously, so both the stored user and the
            // account text are awaited before they are read.
            assertTrue(Wait.until(() -> Accounts.stored() != null && text(a, R.id.tv_account).length() > 0));
            assertTrue(Accounts.stored().getIsAutoAccount());
            // The stored account must be the one the server now holds as logged in.
            assertEquals(server.user().getString("Account"), Accounts.stored().getAccount());
            assertEquals("Account: " + Accounts.stored().getAccount(), text(a, R.id.tv_account));
        } finally {
            controller.destroy();
        }
    }
}
