/*
 * Drives the reward dialog of the detail screen end to end through its real views. Detail opens
 * book "1001", and the gift button brings up the RewardDialog. A custom amount is checked against
 * both limits by reading the latest toast. A preset amount is then paid, and the server's stored
 * user must show the lower balance. A second dialog is opened to check that its recharge link
 * starts RechargeActivity.
 */
package com.taldatec.changducomic.detail;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.changducomic.R;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {


    /**
     * Polls until the newest dialog is both a RewardDialog and showing, so the caller never gets
     * an earlier dialog or one still opening.
     */
    private static Dialog rewardDialog(DetailActivity activity) {
        activity.findViewById(R.id.btn_gift).performClick();
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRewardIsCheckedAgainstTheMinimumAndTheBalanceThenPaidFromTheCoins() {
        // The server handle is kept so the user's coins can be read back after paying.
        ContentServer server = Detail.server("reader01");
        DetailActivity activity = Detail.open(host -> Navigator.openDetail(host, "1001"), "The Lantern Keeper");
        Dialog dialog = rewardDialog(activity);
        // The balance starts at 550, and paying 50 later must leave a total of 500.
        assertEquals("550 coins", ((TextView) dialog.findViewById(R.id.user_coins)).getText().toString());
        RecyclerView amounts = dialog.findViewById(R.id.reward_list);
        assertEquals(6, amounts.getAdapter().getItemCount());

        EditText custom = dialog.findViewById(R.id.edit_coin);
        // 10 gets the uesr_coin_little toast, and 1000 is above the 550 balance, so it gets
        // uesr_coin_poor.
        custom.setText("10");
        dialog.findViewById(R.id.bt_reward).performClick();
        assertEquals(activity.getString(R.string.uesr_coin_little), ShadowToast.getTextOfLatestToast());
        custom.setText("1000");
        dialog.findViewById(R.id.bt_reward).performClick();
        assertEquals(activity.getString(R.string.uesr_coin_poor), ShadowToast.getTextOfLatestToast());

        // The custom field is emptied before a preset is chosen, so the rejected 1000 is no longer
        // entered.
        custom.setText("");
        // A RecyclerView creates no row views until it is measured and laid out, so getChildAt
        // would find nothing without these two calls.
        dialog.getWindow().getDecorView().measure(0, 0);
        dialog.getWindow().getDecorView().layout(0, 0, 720, 1280);
        amounts.getChildAt(1).performClick();
        dialog.findViewById(R.id.bt_reward).performClick();
        assertTrue(Wait.until(() -> !dialog.isShowing()));
        assertEquals("Thank you for rewarding The Lantern Keeper with 50 coins", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.user();
        // Only the sum of the two money fields is checked: 550 minus 50 gives 500.
        assertEquals(500, user.getIntValue("Money") + user.getIntValue("GiftMoney"));

        // The dialog closed after paying, so a fresh one is opened to reach the recharge link.
        rewardDialog(activity).findViewById(R.id.recharge_tv).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(2, recharge.getIntExtra("fromSource", 0));
    }
}
