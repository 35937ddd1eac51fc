package com.taldatec.changducomic.detail;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.voice.VoiceInfo;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.navigation.Navigator;
import com.taldatec.changducomic.recharge.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardAndPayTest {

    private static Dialog rewardDialog(DetailActivity activity) {
        activity.findViewById(R.id.btn_gift).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean playing(String bookId, String index) {
        VoiceInfo info = VoicePlayer.getInstance().getCurrentInfo();
        return info != null && bookId.equals(info.getBookId()) && index.equals(info.getVoice_index());
    }

    @Test
    public void aRewardIsCheckedAgainstTheMinimumAndTheBalanceThenPaidFromTheCoins() {
        ContentServer server = Detail.server("reader01");
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        Dialog dialog = rewardDialog(activity);
        assertEquals("550 coins", ((TextView) dialog.findViewById(R.id.user_coins)).getText().toString());
        RecyclerView amounts = dialog.findViewById(R.id.reward_list);
        assertEquals(6, amounts.getAdapter().getItemCount());

        EditText custom = dialog.findViewById(R.id.edit_coin);
        custom.setText("10");
        dialog.findViewById(R.id.bt_reward).performClick();
        assertEquals(activity.getString(R.string.uesr_coin_little), ShadowToast.getTextOfLatestToast());
        custom.setText("1000");
        dialog.findViewById(R.id.bt_reward).performClick();
        assertEquals(activity.getString(R.string.uesr_coin_poor), ShadowToast.getTextOfLatestToast());

        custom.setText("");
        dialog.getWindow().getDecorView().measure(0, 0);
        dialog.getWindow().getDecorView().layout(0, 0, 720, 1280);
        amounts.getChildAt(1).performClick();
        dialog.findViewById(R.id.bt_reward).performClick();
        assertTrue(Wait.until(() -> !dialog.isShowing()));
        assertEquals("Thank you for rewarding The Lantern Keeper with 50 coins", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.user();
        assertEquals(500, user.getIntValue("Money") + user.getIntValue("GiftMoney"));

        rewardDialog(activity).findViewById(R.id.recharge_tv).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(2, recharge.getIntExtra("fromSource", 0));
    }

    @Test
    public void thePayTipShowsThePriceAndBalanceBuysAndPlaysAndKeepsTheAutoPayChoice() {
        ContentServer server = Detail.server("reader01");
        DetailActivity activity = Detail.open(host -> Navigator.openDetailWithIndex(host, "1001", "4", 0), "The Lantern Keeper");
        activity.findViewById(R.id.btn_play).performClick();
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));

        PayTipDialog tip = Detail.start(PayTipDialog.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("This chapter costs 10 coins", Detail.text(tip, R.id.need_coin));
        assertEquals("Balance: 500 coins, gift: 50", Detail.text(tip, R.id.account_money));
        tip.findViewById(R.id.ok).performClick();
        assertTrue(Wait.until(tip::isFinishing));
        assertTrue(playing("1001", "4"));
        assertTrue(DbManager.getInstance().getKeyFlag("1001").getFlag());
        assertEquals(40, server.user().getIntValue("GiftMoney"));

        activity.findViewById(R.id.btn_next).performClick();
        assertTrue(Wait.until(() -> playing("1001", "5")));
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(PayTipDialog.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(30, server.user().getIntValue("GiftMoney"));
    }
}
