/*
 * Lets the user tip coins for a book from a dialog at the bottom of the screen. The amount comes
 * either from a three-column grid of preset rewards or from a typed number, and each clears the
 * other: typing clears the grid selection, and choosing a grid item clears the typed text.
 * Submitting checks a minimum of 20 and the balance in the reward data, then sends a reward
 * request; on success the result is shown and the dialog closes, and on failure the error is shown
 * and the dialog stays open. The recharge link opens the recharge screen and closes the dialog.
 */
package com.taldatec.changducomic.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.RoundImageView;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.detail.request.RewardRequest;
import com.taldatec.changducomic.detail.model.RewardInfo;
import com.taldatec.changducomic.recharge.RechargeActivity;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;

public class RewardDialog extends Dialog implements View.OnClickListener, RewardListAdapter.OnRewardSelectedListener {
    private Context context;
    private String bookId;
    private RewardInfo rewardData;
    private RoundImageView headerImage;
    private TextView coinsView;
    private TextView rechargeView;
    private EditText coinInput;
    private RecyclerView rewardList;
    private Button rewardButton;
    private RewardListAdapter rewardAdapter;
    private UserData userInfo;
    /**
     * -1 means no typed amount; any other value overrides the grid selection when submitReward
     * runs.
     */
    private long customCoin = -1;

    public RewardDialog(Context context, RewardInfo rewardInfo, String bookId) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
        rewardData = rewardInfo;
        this.bookId = bookId;
        // The window is set up in the constructor, before onCreate: no decor padding, full width,
        // anchored bottom-centre.
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        dialogWindow.setAttributes(layoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_book_layout);
        initViews();
    }

    private void initViews() {
        // Read once when the views are built; if there is no user, the header image is not loaded.
        userInfo = DbManager.getInstance().getUser();
        headerImage = (RoundImageView) findViewById(R.id.user_header);
        coinsView = (TextView) findViewById(R.id.user_coins);
        rechargeView = (TextView) findViewById(R.id.recharge_tv);
        rewardButton = (Button) findViewById(R.id.bt_reward);
        coinInput = (EditText) findViewById(R.id.edit_coin);
        rechargeView.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        rewardList = (RecyclerView) findViewById(R.id.reward_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        rewardList.setLayoutManager(gridLayoutManager);
        rewardAdapter = new RewardListAdapter(context, rewardData.getRewards());
        rewardAdapter.setListener(this);
        rewardList.setAdapter(rewardAdapter);
        showUserInfo();
        coinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the typed amount clears the grid selection, so only one source of
                // the amount is active.
                rewardAdapter.clearSelection();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Parses the whole field after each edit: typing "50" gives 50, and clearing the
                // field goes back to -1.
                if (!TextUtils.isEmpty(coinInput.getText()))
                    customCoin = Long.parseLong(coinInput.getText().toString());
                else
                    customCoin = -1;
            }
        });
    }

    private void showUserInfo() {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getUserHeadImg())) {
                ImageLoader.getInstance().loadImage(context, headerImage, userInfo.getUserHeadImg(), R.drawable.default_header);
            }
        }
        // An empty balance is shown as "0".
        String coin = "0";
        if (!TextUtils.isEmpty(rewardData.getCoin())) {
            coin = rewardData.getCoin();
        }
        SpannableStringBuilder coinBuilder = new SpannableStringBuilder(coin + context.getResources().getString(R.string.read_money));
        ForegroundColorSpan coinSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_32a5fe));
        // Only the number is coloured: for a balance of "120", characters 0 to 3 get the colour
        // and the currency label after them keeps the default.
        coinBuilder.setSpan(coinSpan, 0, coin.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        coinsView.setText(coinBuilder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_tv:
                UmengAnalytics.onEvent(context, 10106);
                openRecharge();
                break;
            case R.id.bt_reward:
                UmengAnalytics.onEvent(context, 10107);
                submitReward();
                break;
        }
    }

    private void openRecharge() {
        Intent toRecharge = new Intent(context, RechargeActivity.class);
        //标识是从打赏界面过来的
        toRecharge.putExtra(RechargeActivity.FROM_SOURCE_KEY, RechargeActivity.FROM_SOURCE_READER);
        context.startActivity(toRecharge);
        // The dialog closes once the recharge screen has been started.
        cancel();
    }

    private void submitReward() {
        // The balance comes from the reward data handed in, not from the user record, and an empty
        // value counts as 0.
        int myMoneyCount = TextUtils.isEmpty(rewardData.getCoin()) ? 0 : Integer.parseInt(rewardData.getCoin());
        long giveCoin = rewardAdapter.getSelectedCoin();
        // A typed amount takes priority over the grid selection.
        if (customCoin != -1)
            giveCoin = customCoin;

        // Amounts under 20 are rejected with a message and nothing is sent; a typed 15 stops here.
        if (giveCoin < 20) {
            Toast.makeText(context, context.getResources().getString(R.string.uesr_coin_little), Toast.LENGTH_SHORT).show();
            return;

        }
        // With a balance of 100 and a tip of 150, the user gets the insufficient-coins message and
        // no request is made.
        if (myMoneyCount < giveCoin) {
            Toast.makeText(context, context.getResources().getString(R.string.uesr_coin_poor), Toast.LENGTH_SHORT).show();
            return;
        }

        RewardRequest rewardRequest = new RewardRequest(bookId, giveCoin);
        rewardRequest.execute(new ResponseCallback<ResponseTypes.RewardResult>() {
            @Override
            public void onSuccess(ResponseTypes.RewardResult responseObject) {
                showResult(context, responseObject);
                // The dialog closes only after the server accepts the reward.
                RewardDialog.this.cancel();
            }

            @Override
            public void onFailure(RequestError requestError) {
                // On failure the dialog stays open, so the user can change the amount and try
                // again.
                showError(context, requestError);
            }
        });
    }

    @Override
    public void onRewardSelected() {
        customCoin = -1;
        coinInput.setText(null);
        coinInput.clearFocus();
    }
}
