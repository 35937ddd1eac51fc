/*
 * An Activity styled as a payment prompt for a chapter or book. start packs the payment info and
 * flags into the Intent. onCreate reads them back, fills in the cost and balance texts and, when
 * autoPay is set, plays a bundled sound. The ok button stores a per-book flag in the database if
 * the checkbox is ticked, then calls VoicePlaybackHelper.fetchAndPlayVoice. Only that call's
 * success posts a PaySuccessEvent and closes the screen. onDestroy releases the sound player.
 */
package com.taldatec.changducomic.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.event.PaySuccessEvent;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.KeyFlagRecord;
import com.taldatec.changducomic.detail.model.ChapterPayInfo;
import com.taldatec.changducomic.pay2.VoicePlaybackHelper;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

public class PayTipDialog extends Activity implements View.OnClickListener {
    private ChapterPayInfo payTipData;
    private CheckBox agreeCheckBox;
    private TextView needCoinView;
    private TextView accountMoneyView;
    private Button cancelButton;
    private Button okButton;

    private boolean autoPay;
    private boolean downloadOrPlay;
    private int placeId;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context. payTipData travels
     * as a Serializable extra.
     */
    public static void start(Context context, ChapterPayInfo payTipData, boolean autoPay, boolean downloadOrPlay, int placeId) {
        Intent intent = new Intent(context, PayTipDialog.class);
        intent.putExtra("PAY_TIP_DATA", payTipData);
        intent.putExtra("AUTO_PAY", autoPay);
        intent.putExtra("DOWNLOAD_OR_PLAY", downloadOrPlay);
        intent.putExtra("PLACEID", placeId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pay_tips);

        // When an extra is missing, the defaults apply: autoPay false, downloadOrPlay false,
        // placeId 0.
        if (getIntent() != null) {
            payTipData = (ChapterPayInfo) getIntent().getSerializableExtra("PAY_TIP_DATA");
            autoPay = getIntent().getBooleanExtra("AUTO_PAY", false);
            downloadOrPlay = getIntent().getBooleanExtra("DOWNLOAD_OR_PLAY", false);
            placeId = getIntent().getIntExtra("PLACEID", 0);
        }


        bindViews();

        if (autoPay) {
            // MediaPlayer.create returns null when it cannot prepare the resource, so playback is
            // skipped in that case.
            player = MediaPlayer.create(this, R.raw.pay_tip);
            if (player != null) {
                player.start();
            }
        }
    }

    private void bindViews() {
        needCoinView = (TextView) findViewById(R.id.need_coin);
        accountMoneyView = (TextView) findViewById(R.id.account_money);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        agreeCheckBox.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        // The checkbox starts ticked, so by default pay() saves the per-book flag.
        agreeCheckBox.setChecked(true);
        if (payTipData != null) {
            // Pay type 2 uses the total string with the book-wide coin cost; every other type uses
            // the chapter's needCoin.
            if (payTipData.getBookPayType() == 2) {
                needCoinView.setText(getString(R.string.pay_tip_need_coin_total, payTipData.getBookNeedCoin()));
            } else {
                needCoinView.setText(getString(R.string.pay_tip_need_coin, payTipData.getNeedCoin()));
            }
            accountMoneyView.setText(getString(R.string.pay_tip_account_money, payTipData.getAccountMoney(), payTipData.getGiftMoney()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicking the checkbox only logs an event; its checked state is read later in pay().
            case R.id.checkBox:
                UmengAnalytics.onEvent(this, 10032);
                break;
            case R.id.cancel:
                UmengAnalytics.onEvent(this, 10033);
                finish();
                break;
            case R.id.ok:
                UmengAnalytics.onEvent(this, 10034);
                pay();
                break;
        }
    }

    private void pay() {
        if (payTipData != null) {
            // The flag is saved only when the box is ticked and the book id is not empty.
            if (agreeCheckBox.isChecked() && !TextUtils.isEmpty(payTipData.getBookId())) {
                KeyFlagRecord keyFlagRecord = new KeyFlagRecord(payTipData.getBookId(), true);
                DbManager.getInstance().saveKeyFlag(keyFlagRecord);
            }
            // On failure the callback does nothing, so the dialog stays open for another try or
            // cancel.
            VoicePlaybackHelper.fetchAndPlayVoice(this, payTipData, null, downloadOrPlay, placeId, new ResponseCallback<ResponseTypes.VoiceResult>() {
                @Override
                public void onSuccess(ResponseTypes.VoiceResult entity) {
                    // The event carries the book id and pay type so subscribers can tell what was
                    // paid for.
                    EventBus.getDefault().post(new PaySuccessEvent(payTipData.getBookId(), payTipData.getBookPayType()));
                    finish();
                }

                @Override
                public void onFailure(RequestError error) {
                }
            });
        }
    }

    private MediaPlayer player;

    @Override
    protected void onDestroy() {
        // The player is stopped only while playing, but it is always released and nulled.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
