/*
 * Exercises the recharge screen and the WeChat pay callback against ContentServer, collecting
 * every PayResultEvent from the default EventBus into results. The first test seeds a user on the
 * server and in the local database and waits for the pay config before opening RechargeActivity,
 * so the name, the coin line and the amount grid all come from that setup. It pays through
 * billing, which answers unpaid, then builds WXPayEntryActivity from a success answer and checks
 * that the user is fetched again. weChatPayAnswer builds the intent with the extras the WeChat SDK
 * checks before passing the response on.
 */
package com.taldatec.changducomic.recharge;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.event.PayResultEvent;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.pay.PayHelper;
import com.taldatec.changducomic.wxapi.WXPayEntryActivity;
import com.taldatec.network.config.server.ApiEndpoints;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ContentServer;
import testsupport.Views;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeActivityTest {

    /**
     * Indexed by answer order; the first test reads entries 0 and 2 and expects three in all.
     */
    private final List<PayResultEvent> results = new ArrayList<>();

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        results.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** A pay answer as the WeChat app sends it to WXPayEntryActivity. */
    static Intent weChatPayAnswer(int errCode) {
        // Only errCode is set; toBundle writes the response in the SDK's own extra format.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int version = 1;
        String from = "com.tencent.mm";
        // The checksum is computed by the SDK's channel helper from the content, version and
        // sending package, so it matches only if the three extras given below are these same
        // values.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", from)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, from));
    }

    /**
     * The stored user and the pay config's amounts; billing answers unpaid and the screen
     * says so; an emptied amount box pays nothing; a WeChat pay success refreshes the user from
     * the server.
     */
    @Test
    public void rechargeIsRefusedByBillingAndAWeChatSuccessRefreshesTheUser() {
        ContentServer s = ContentServer.start();
        ApiEndpoints.baseUrl = s.domain();
        ApiEndpoints.apiUrl = s.domain() + "/api.aspx";
        Application app = RuntimeEnvironment.getApplication();
        CommonLib.appContext = app;
        DbManager.getInstance().init(app);
        JSONObject user = new JSONObject(true);
        // The id grows with the server's user count, so repeated runs in one JVM do not collide.
        // For example, with 3 users the id is 31103 and the account is r31103.
        user.put("UserId", 31100 + s.list("users").size());
        user.put("Account", "r" + user.getIntValue("UserId"));
        user.put("NickName", "Recharger");
        user.put("Money", 120);
        user.put("GiftMoney", 7);
        user.put("Phone", "13711000000");
        // This same object becomes the server's record, which is why changing Money later alters
        // what the server returns.
        s.list("users").add(user);
        s.login(user.getString("Account"));
        // A JSON round trip turns the server record into the UserData the screen reads locally.
        DbManager.getInstance().saveUser(JSON.parseObject(user.toJSONString(), UserData.class));
        PayHelper.requestPayConfig();
        // Waiting for the pay config before building the screen lets the grid fill from it.
        assertTrue(Wait.until(() -> AppConfigHolder.getInstance().isInitialized()));
        // Registered only now, so results counts only answers from the screen's own actions.
        EventBus.getDefault().register(this);

        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 2));
        Views.layout(activity);
        assertEquals("Recharger", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        TextView coins = (TextView) activity.findViewById(R.id.tv_read_coin_value);
        // Built from the stored user's Money 120 and GiftMoney 7.
        assertEquals("Coins: 120, gift coins: 7", coins.getText().toString());
        assertTrue(Views.text(grid, "3000 coins") != null);

        // Alipay, the second amount: billing refuses and the screen shows it.
        activity.findViewById(R.id.ll_alily).performClick();
        ImageView alipay = (ImageView) activity.findViewById(R.id.iv_alily);
        assertEquals(R.drawable.pay_selected, shadowOf(alipay.getDrawable()).getCreatedFromResId());
        // Index 1 is the second amount, the "3000 coins" item.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        activity.findViewById(R.id.tv_recharge).performClick();
        assertTrue(Wait.until(() -> results.size() == 1));
        assertFalse(results.get(0).isSuccess());
        assertEquals("unpaid", ShadowToast.getTextOfLatestToast());

        // A typed amount stands in for the grid.
        EditText amount = (EditText) activity.findViewById(R.id.pay_edit);
        Views.layout(activity);
        // Choosing the grid item filled the box with an amount that begins with "30".
        assertTrue(amount.getText().toString().startsWith("30"));
        amount.requestFocus();
        amount.setText("8");
        Views.layout(activity);
        assertEquals("8", amount.getText().toString());
        activity.findViewById(R.id.tv_recharge).performClick();
        // Typing 8 brings a second answer and leaves the coin line unchanged.
        assertTrue(Wait.until(() -> results.size() == 2));
        assertEquals("Coins: 120, gift coins: 7", coins.getText().toString());

        // Emptied, the box sends nothing (a payment's answer would come before the user's, below).
        amount.setText("");
        activity.findViewById(R.id.tv_recharge).performClick();

        // The WeChat app answers paid (the server has credited the coins): the user is fetched again.
        user.put("Money", 920);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayAnswer(BaseResp.ErrCode.ERR_OK))
                .setup().get();
        // The callback screen finishes right after handling the answer.
        assertTrue(entry.isFinishing());
        assertTrue(results.get(2).isSuccess());
        assertEquals(activity.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        // The refresh finishes asynchronously; both the screen and the stored user end at 920,
        // with the gift coins unchanged.
        assertTrue(Wait.until(() -> "Coins: 920, gift coins: 7".equals(coins.getText().toString())));
        assertEquals(920, DbManager.getInstance().getUser().getMoney());
        // A third answer with nothing after it shows that the emptied box posted none.
        assertEquals(3, results.size());
    }

    /** Any WeChat answer but success is a failed payment, and the callback closes either way. */
    @Test
    public void aCancelledWeChatPaymentIsAFailure() {
        // Needs no server: a non-success code alone yields a failed event.
        EventBus.getDefault().register(this);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                weChatPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
    }
}
