/*
 * A modal dialog shows the user's seven-day sign-in streak and lets them sign in for a reward.
 * onCreate inflates the layout, wires the two clickable views and calls refreshState. refreshState
 * rereads the stored user and draws either the streak row (showSignedState with fillDays) or the
 * single seventh-day gift (showSeventhDay). A tap on the sign button runs requestSignIn. On
 * success it saves the user as signed, stores the reward count in giftNum, advances signedDays,
 * redraws through refreshState and then notifies the listener. giftNum stays -1 until a sign-in
 * succeeds in this dialog, which separates the "just signed" screens from the "signed earlier
 * today" ones.
 */
package com.taldatec.changducomic.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.mine.model.SignInReward;
import com.taldatec.changducomic.mine.request.SignInRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.error.RequestError;

import org.greenrobot.eventbus.EventBus;

public class SignInDialog extends Dialog implements View.OnClickListener {
    private TextView statusText;
    private TextView descText;
    private LinearLayout daysLayout;
    private LinearLayout closeLayout;
    private TextView signButton;
    private TextView daysDescText;

    private Context context;
    /**
     * Asset GIF played on the seventh-day gift image right after a successful sign-in in this
     * dialog.
     */
    private final String gifUrl = "file:///android_asset/immediately_sign.gif";
    /**
     * Streak length passed in by the caller; raised by one after each successful sign-in but never
     * above lastDay.
     */
    private int signedDays;
    private SignInListener listener;
    /**
     * Read from DbManager on every refreshState; getSignIn() tells whether today's sign-in is
     * already done, and every view method branches on it.
     */
    private UserData signInfo;
    /**
     * Final day of the cycle; it is the only day drawn with the crown and the gift icon.
     */
    private final int lastDay = 7;
    /**
     * Sentinel -1 means no reward was received while this dialog was open; otherwise it holds the
     * reward count from the last successful request.
     */
    private int giftNum = -1;

    public SignInDialog(@NonNull Context context, int signedDays) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.signedDays = signedDays;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        // Replaces the constructor's context with the dialog's own context before any view or
        // resource lookup uses it.
        context = getContext();
        initViews();
        bindListeners();
        refreshState();
    }

    private void initViews() {
        // Touches outside the dialog do not dismiss it; the close layout handles dismissal.
        setCanceledOnTouchOutside(false);
        statusText = (TextView) findViewById(R.id.tv_sign_stutas);
        descText = (TextView) findViewById(R.id.tv_sign_desc);
        daysLayout = (LinearLayout) findViewById(R.id.ll_sign_day);
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        signButton = (TextView) findViewById(R.id.tv_sign);
        daysDescText = (TextView) findViewById(R.id.tv_days_desc);
    }

    private void bindListeners() {
        signButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Nothing is drawn when no user is stored. Example: signedDays 6 and signed today gives limit
     * 7, and 6 < 7 keeps the streak row. signedDays 6 and not signed gives limit 6, and 6 < 6
     * fails, so the gift view appears. signedDays 7 always gives limit 6 and the gift view.
     */
    private void refreshState() {
        signInfo = DbManager.getInstance().getUser();

        if (signInfo != null) {
            /*
            * 如果第7天但是没有领取，显示未签到状态 signInfo.getSignIn()
            * 如果第7天已经领取，走下面的逻辑 signedDays < 7
            * */
            int limit = signInfo.getSignIn() && 6 == signedDays ? 7 : 6;
            if (signedDays < limit) {
                showSignedState();
            } else {
                showSeventhDay();
            }
        }
    }

    private void showSignedState() {
        if (signInfo.getSignIn()) {
            // A reward received in this dialog gets the success icon, and its number is enlarged
            // to 42dp inside the signed_desc text.
            if (giftNum != -1) {
                Drawable topDrawable = context.getResources().getDrawable(R.drawable.icon_sign_success);
                topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
                statusText.setCompoundDrawables(topDrawable, null, null, null);
                statusText.setCompoundDrawablePadding(DensityUtils.dpToPx(8.0F));
                statusText.setText(context.getString(R.string.sign_success2));
                String content = String.valueOf(giftNum);
                String desc = String.format(context.getString(R.string.signed_desc), content);
                // The size span covers the first place the number appears in the formatted text.
                int startIndex = desc.indexOf(content);
                SpannableStringBuilder style = new SpannableStringBuilder(desc);
                style.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(42.0F)), startIndex, startIndex + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descText.setText(style);
            } else {
                statusText.setCompoundDrawables(null, null, null, null);
                statusText.setCompoundDrawablePadding(DensityUtils.dpToPx(0.0F));
                statusText.setText(context.getString(R.string.dialog_sign_success));
                descText.setText(context.getString(R.string.tomorrow_sign_desc));
            }
            // Once signed, the button is greyed out and made unclickable so a second request
            // cannot start.
            signButton.setClickable(false);
            signButton.setText(context.getString(R.string.mine_signed));
            signButton.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_sign_unselect));
        } else {
            statusText.setCompoundDrawables(null, null, null, null);
            statusText.setCompoundDrawablePadding(DensityUtils.dpToPx(0.0F));
            statusText.setText(context.getString(R.string.unsigned));
            descText.setText(context.getString(R.string.unsign_desc));
            signButton.setClickable(true);
            signButton.setText(context.getString(R.string.immediately_sign));
            signButton.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_sign_selected));
        }

        // The HTML markup is stripped first, so indexOf works on the same characters that are
        // displayed. The colour span covers one character, which is the whole number for
        // single-digit counts such as 3. If the number is not found, the previous text stays.
        String daysDesc = context.getString(R.string.days_desc, String.valueOf(signedDays));
        daysDesc = Html.fromHtml(daysDesc).toString();
        int index = daysDesc.indexOf(String.valueOf(signedDays));
        if (index != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder(daysDesc);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_32a6fd)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            daysDescText.setText(style);
        }
        fillDays();
    }

    /**
     * Chooses the first visible day: 1 for signedDays up to 1, signedDays - 1 for 2 to 4, and 4
     * from 5 up. When firstDay is 4 or more, days 4 to 7 are all shown. Otherwise three days are
     * shown, one dot stands in for the remaining days before day 7, and then day 7 follows.
     * Example: signedDays 3 gives days 2, 3, 4, a dot, then 7. signedDays 4 gives days 3, 4, 5, a
     * dot, then 7.
     */
    private void fillDays() {
        boolean spotAdded = false;
        if (daysLayout != null) {
            // Cleared first because refreshState runs again after a sign-in, and the cells would
            // otherwise stack.
            daysLayout.removeAllViews();
            int firstDay = 1;
            if (signedDays <= 1) {
                firstDay = 1;
            } else if (signedDays < 5) {
                firstDay = signedDays - 1;
            } else {
                firstDay = 4;
            }
            int count = 0;
            for (int n = firstDay; n <= lastDay; n++) {
                count++;
                if (firstDay >= 4) {
                    addDayView(n);
                } else {
                    if (count <= 3) {
                        addDayView(n);
                    } else {
                        if (n < lastDay) {//第7天之前剩余的天数只显示一个省略点
                            // After the first call, spotAdded is true and addSpotView does
                            // nothing, so one dot appears however many days are skipped.
                            addSpotView(spotAdded);
                            spotAdded = true;
                        } else {
                            addDayView(n);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one day cell with weight 1, so the cells share the row width. Days up to signedDays
     * get the signed background and coupon. Later days get the unsigned look, with a gift instead
     * of a coupon on day 7.
     */
    private void addDayView(int day) {
        View view = getLayoutInflater().inflate(R.layout.item_sign_day, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.weight = 1f;
        view.setLayoutParams(params);
        TextView dayText = (TextView) view.findViewById(R.id.tv_sign_day);
        ImageView iconCrown = (ImageView) view.findViewById(R.id.iv_sign_crown);
        ImageView iconBg = (ImageView) view.findViewById(R.id.iv_sign_bg);
        ImageView iconContent = (ImageView) view.findViewById(R.id.iv_sign_content);

        if (day <= signedDays) {
            iconBg.setImageResource(R.drawable.icon_signed_bg);
            iconContent.setImageResource(R.drawable.icon_signed_coupon);
        } else {
            iconBg.setImageResource(R.drawable.icon_unsign_bg);
            iconContent.setImageResource(day == lastDay ? R.drawable.icon_unsign_gift : R.drawable.icon_unsign_coupon);
        }

        // INVISIBLE rather than GONE keeps every cell the same height whether or not it has the
        // crown.
        iconCrown.setVisibility(day == lastDay ? View.VISIBLE : View.INVISIBLE);
        dayText.setText(String.format(getContext().getString(R.string.sign_day), day));
        daysLayout.addView(view);
    }

    private void addSpotView(boolean spotAdded) {
        if (daysLayout != null) {
            if (!spotAdded) {
                View view = getLayoutInflater().inflate(R.layout.item_sign_day_spot, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Bottom margin on the dot cell.
                params.setMargins(0, 0, 0, DensityUtils.dpToPx(7.5f));
                view.setLayoutParams(params);
                daysLayout.addView(view);
            }
        }
    }

    /**
     * Replaces the day row with one gift view. There are three cases. Signed in this dialog: the
     * GIF plays, the reward is shown, and one second later the opened-gift image replaces it.
     * Signed earlier: the opened gift shows at once. Not signed: the closed gift shows with the
     * button enabled.
     */
    private void showSeventhDay() {
        if (daysLayout != null) {
            daysLayout.removeAllViews();
            View view = getLayoutInflater().inflate(R.layout.item_seventh_day, null);
            final ImageView iconGift = (ImageView) view.findViewById(R.id.iv_seventh_day);
            if (signInfo.getSignIn()) {
                daysDescText.setText(context.getString(R.string.seventh_days_sign));
                signButton.setClickable(false);
                signButton.setText(context.getString(R.string.receiving_success));
                signButton.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_sign_unselect));

                if (giftNum != -1) {
                    ImageLoader.getInstance().displayGif(context, iconGift, gifUrl, R.drawable.icon_sign_gift, 1);
                    String numStr = String.valueOf(giftNum);
                    // The other branches set statusText back to VISIBLE because this same view is
                    // reused across redraws.
                    statusText.setVisibility(View.GONE);
                    String desc = String.format(context.getString(R.string.signed_desc), numStr);
                    int startIndex = desc.indexOf(numStr);
                    SpannableStringBuilder style = new SpannableStringBuilder(desc);
                    style.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(42.0F)), startIndex, startIndex + numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    descText.setText(style);
                    // Posted on the button's handler; after 1000 ms the GIF is replaced by the
                    // opened-gift drawable.
                    signButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iconGift.setImageResource(R.drawable.icon_sign_gift_open);
                        }
                    }, 1000);
                } else {
                    iconGift.setImageResource(R.drawable.icon_sign_gift_open);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setCompoundDrawables(null, null, null, null);
                    statusText.setCompoundDrawablePadding(DensityUtils.dpToPx(0.0F));
                    statusText.setText(context.getString(R.string.dialog_sign_success));
                    descText.setText(context.getString(R.string.tomorrow_sign_desc));
                }
            } else {
                daysDescText.setText(context.getString(R.string.seventh_days));
                iconGift.setImageResource(R.drawable.icon_sign_gift);
                signButton.setClickable(true);
                signButton.setText(context.getString(R.string.receiving));
                signButton.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_sign_selected));
                statusText.setVisibility(View.VISIBLE);
                statusText.setCompoundDrawables(null, null, null, null);
                statusText.setCompoundDrawablePadding(DensityUtils.dpToPx(0.0F));
                statusText.setText(context.getString(R.string.unsigned));
                descText.setText(context.getString(R.string.seventh_unsign_desc));
            }

            daysLayout.addView(view);
        }
    }

    /**
     * The button is disabled while the request is in flight to block repeat taps. Both callbacks
     * enable it again.
     */
    private void requestSignIn() {
        signButton.setClickable(false);
        SignInRequest request = new SignInRequest();
        request.execute(new ResponseCallback<ResponseTypes.SignInResult>() {
            @Override
            public void onSuccess(ResponseTypes.SignInResult response) {
                // Enabled before refreshState, which disables it again on the signed path. An
                // empty response or a null reward or user leaves the button enabled and changes
                // nothing else.
                signButton.setClickable(true);
                if (!ResponseUtils.isResponseEmpty(response)) {
                    // Only the first element of the response list is used.
                    SignInReward reward = response.getResponseObject().get(0);
                    UserData userData = DbManager.getInstance().getUser();
                    if (reward != null && userData != null) {
                        // The signed flag is saved to the database so that refreshState, which
                        // rereads the user, draws the signed state.
                        userData.setSignIn(true);
                        userData.setGiftMoney(reward.getGiftMoney());
                        DbManager.getInstance().saveUser(userData);
                        // Posts a LoginEvent with code 1 on the default EventBus for other
                        // subscribers.
                        EventBus.getDefault().post(new LoginEvent(1));
                        giftNum = reward.getGetGiftNum();
                        // Example: 6 becomes 7; at 7 the value stays 7.
                        if (signedDays < lastDay) signedDays += 1;
                        // Must come after giftNum and signedDays are updated, because refreshState
                        // and the methods it calls branch on both.
                        refreshState();
                        if (listener != null) {
                            listener.onSignedIn();
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                signButton.setClickable(true);
                showError(getContext(), error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click logs an analytics event before it acts.
        switch (v.getId()) {
            case R.id.tv_sign:
                UmengAnalytics.onEvent(context, 10099);
                requestSignIn();
                break;
            case R.id.ll_close:
                UmengAnalytics.onEvent(context, 10100);
                dismiss();
                break;
        }
    }

    /**
     * The listener is called only after a successful sign-in has been saved and redrawn.
     */
    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    public interface SignInListener {
        void onSignedIn();
    }
}
