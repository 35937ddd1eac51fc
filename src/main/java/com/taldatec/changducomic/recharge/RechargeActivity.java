/*
 * Shows the recharge screen: the user's avatar, nickname and coin balances, a grid of recharge
 * options from RechargeAdapter, an optional free-amount box and, for the old billing mode, a
 * wechat or alipay choice. Pressing the recharge button takes the adapter's current selection and
 * hands its amount and ids to PayCenter, with channels chosen by billing mode and pay type. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. Pay-result events
 * show a toast, refresh app state and may prompt phone binding, while login events of type 1
 * reload the user header.
 */
package com.taldatec.changducomic.recharge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.event.PayResultEvent;
import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.ui.dialog.CommonDialog;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.CircleTextImageView;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.bridge.changdupay.pay.PayCenter;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.app.AppBootstrap;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.mine.PhoneBoundActivity;
import com.taldatec.changducomic.titlebar.TitleBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值页面
 *
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for where the page was opened from; it only chooses which analytics event
     * the recharge button reports.
     */
    public final static String FROM_SOURCE_KEY = "fromSource";
    public final static int FROM_SOURCE_DEFAULT = 0;
    public final static int FROM_SOURCE_READER = 2;
    private CircleTextImageView headView;// 头像
    private TextView nameView;//昵称
    private TextView coinValueView;// 畅读币的金额显示
    private LinearLayout alipayLayout;//支付宝
    private ImageView alipayIcon;
    private LinearLayout weixinLayout;//微信支付
    private ImageView weixinIcon;
    private TextView rechargeButton;// 充值按钮
    private GridView gridView; //展示充值项
    private RechargeAdapter adapter; //充值项适配器
    private Context context;
    private RelativeLayout editMoneyLayout; //金额编辑框布局
    private EditText payEdit; //金额编辑框
    private LinearLayout payTypeLayout; //支付方式选择布局
    private TextView payTipView;//支付的提示
    private final int PAY_TYPE_ALIPAY = 0;//支付宝
    private final int PAY_TYPE_WEIXIN = 1;//微信支付
    /**
     * Selects the pay channel in old billing mode only; in new billing mode it is still passed to
     * PayCenter.pay but the channel arguments are 0.
     */
    private int payType = PAY_TYPE_WEIXIN;// 支付方式，默认为微信支付
    private int fromSource = FROM_SOURCE_DEFAULT;  //开启当前页面的来源
    /**
     * Read once in initViews from AppUtils.useNewPay(). It decides both whether the pay-type row
     * is shown and how startPay calls PayCenter.
     */
    private boolean useNewPay = false;//是否使用新版计费

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // A missing extra falls back to FROM_SOURCE_DEFAULT, so only an explicit
        // FROM_SOURCE_READER changes the reported analytics event.
        fromSource = getIntent().getIntExtra(FROM_SOURCE_KEY, FROM_SOURCE_DEFAULT);
        initViews();
        bindListeners();
        // Registration comes after the views exist, so subscriber methods that touch views never
        // run before initViews.
        EventBus.getDefault().register(this);
        // PayCenter gets the account and user id up front when a user is stored; without a user
        // nothing is initialised here.
        UserData userData = DbManager.getInstance().getUser();
        if (userData != null) {
            PayCenter.getInstance().initUser(this, userData.getAccount(), userData.getUserId());
        }
    }

    private void initViews() {
        context = this;
        useNewPay = AppUtils.useNewPay();
        TitleBarUtils.setTitleWithBackAndSearch(this, R.string.recharge_title, true, false);
        headView = (CircleTextImageView) findViewById(R.id.iv_header);
        nameView = (TextView) findViewById(R.id.tv_name);
        coinValueView = (TextView) findViewById(R.id.tv_read_coin_value);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_alily);
        alipayIcon = (ImageView) findViewById(R.id.iv_alily);
        weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        rechargeButton = (TextView) findViewById(R.id.tv_recharge);
        gridView = (GridView) findViewById(R.id.grid_view);
        editMoneyLayout = (RelativeLayout) findViewById(R.id.edit_money_layout); //金额编辑框布局
        payEdit = (EditText) findViewById(R.id.pay_edit); //金额编辑框
        payTypeLayout = (LinearLayout) findViewById(R.id.pay_type_view); //支付方式选择布局
        payTipView = (TextView) findViewById(R.id.pay_tip); //显示给用户的充值提示信息
        payTipView.setText(Html.fromHtml(context.getResources().getString(R.string.pay_describe)));
        // In new billing mode this code leaves the pay-type row as the layout defines it, because
        // the channel is not chosen here.
        if (!useNewPay) {
            payTypeLayout.setVisibility(View.VISIBLE);
        }
        // Must run before the adapter is built, since the adapter writes into and reads from the
        // same payEdit box.
        updateEditMoneyVisibility();
        // The adapter receives payEdit so it can fill the box with the checked item's amount and,
        // when nothing in the grid is checked, report the typed amount.
        adapter = new RechargeAdapter(this, gridView, payEdit);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balances and profile are reloaded on every resume, so values changed on other screens
        // show up when the user returns.
        refreshUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindListeners() {
        rechargeButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
    }

    private void refreshUserInfo() {
        UserData userData = DbManager.getInstance().getUser();
        if (userData != null) {
            // Avatar and nickname are only overwritten when non-empty, keeping the layout defaults
            // otherwise. The coin line always shows both money and gift money.
            if (!TextUtils.isEmpty(userData.getUserHeadImg()))
                ImageLoader.getInstance().loadImage(context, headView, userData.getUserHeadImg(), R.drawable.default_header);
            if (!TextUtils.isEmpty(userData.getNickName()))
                nameView.setText(userData.getNickName());
            // 更新阅读币
            coinValueView.setText(getString(R.string.recharge_coin_value, String.valueOf(userData.getMoney()), String.valueOf(userData.getGiftMoney())));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin:
                payType = PAY_TYPE_WEIXIN;
                alipayIcon.setImageResource(R.drawable.pay_noselect);
                weixinIcon.setImageResource(R.drawable.pay_selected);
                break;
            case R.id.ll_alily:
                payType = PAY_TYPE_ALIPAY;
                alipayIcon.setImageResource(R.drawable.pay_selected);
                weixinIcon.setImageResource(R.drawable.pay_noselect);
                break;
            case R.id.tv_recharge:
                // Only the analytics event differs by source; both paths then call doRecharge.
                if (fromSource == FROM_SOURCE_READER) {
                    UmengAnalytics.onEvent(context, 10038);
                } else {
                    UmengAnalytics.onEvent(context, 10035);
                }
                doRecharge();
                break;
            default:
                break;
        }
    }

    /**
     * 充值动作
     */
    private void doRecharge() {
        RechargeItem item = adapter.getSelectedItem();
        // A null selection means no grid item is checked and the amount box is empty, so the
        // button silently does nothing.
        if (item != null) {
            startPay(item.getAmountValue(), item.getShopItemId(), item.getItemID());
        }
    }

    /**
     * 更新金额编辑框的可见性
     */
    private void updateEditMoneyVisibility() {
        // Mode 1 hides the free-amount box; any other value, including the default, shows it.
        if (AppConfigHolder.getInstance().payConfig.amountInputMode == 1)
            editMoneyLayout.setVisibility(View.GONE);
        else
            editMoneyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 充值状态更改的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent payResultEvent) {
        // Failed or null results are ignored, with no toast or other feedback.
        if (payResultEvent != null && payResultEvent.isSuccess()) {
            Toast.makeText(this, R.string.pay_success, Toast.LENGTH_LONG).show();
            // AppBootstrap.refresh() runs before the user is read back. The dialog check uses
            // whatever DbManager holds at that moment.
            AppBootstrap.refresh();
            UserData userData = DbManager.getInstance().getUser();
            /**
             * 充值成功，如果绑定手机号字段为空，则提醒用户绑定手机号
             */
            if (userData != null && TextUtils.isEmpty(userData.getPhone())) {
                // The prompt appears only after a successful payment and only when the stored
                // phone is empty.
                showBindPhoneDialog();
            }
        }
    }

    /**
     * 登录状态的更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent loginEvent) {
        if (loginEvent != null) {
            // Only login type 1 reloads the header; other login event types are ignored here.
            if (loginEvent.getType() == 1) {
                refreshUserInfo();
            }
        }
    }

    /**
     * 显示弹框
     */
    public void showBindPhoneDialog() {
        // The dialog body reuses the user-switch layout, stretched to full width and sized to its
        // content.
        View userSwitchView = View.inflate(this, R.layout.user_switch_dialog_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userSwitchView.setLayoutParams(layoutParams);
        CommonDialog.Builder builder = new CommonDialog.Builder(RechargeActivity.this);
        builder.setTitle(R.string.user_bind_phone);
        builder.setContentView(userSwitchView);
        builder.setPositiveButton(R.string.user_switch_nowbound, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoPhoneBound();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is shown before the dismiss listener is set, and that listener does nothing.
        // Both buttons close the dialog themselves, and only the positive one then opens the
        // binding page.
        CommonDialog commonDialog = builder.create();
        commonDialog.show();
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 跳转到手机绑定的页面
     */
    private void gotoPhoneBound() {
        Intent intent = new Intent(this, PhoneBoundActivity.class);
        context.startActivity(intent);
    }

    private void startPay(String amountValue, String shopItemId, String itemId) {
        UserData userData = DbManager.getInstance().getUser();
        if (userData != null) {
            // The activity is bound to PayCenter on every pay attempt, just before pay is called.
            // Without a stored user nothing is bound and no payment starts.
            PayCenter.getInstance().bindActivity(this);
            // New billing passes channel and sub-channel 0 and leaves routing to PayCenter with
            // payType. Old billing maps payType 0 to the alipay channels and 1 to the wechat
            // channels.
            if (useNewPay) {
                PayCenter.getInstance().pay(0, 0, amountValue, shopItemId, context, userData.getAccount(), userData.getUserId(), payType, itemId);
            } else {
                switch (payType) {
                    case PAY_TYPE_ALIPAY:
                        PayCenter.getInstance().pay(PayCenter.ALIPAY_CHANNEL, PayCenter.ALIPAY_SUB_CHANNEL, amountValue, shopItemId, context, userData.getAccount(), userData.getUserId(), payType, itemId);
                        break;
                    case PAY_TYPE_WEIXIN:
                        PayCenter.getInstance().pay(PayCenter.WEIXIN_CHANNEL, PayCenter.WEIXIN_SUB_CHANNEL, amountValue, shopItemId, context, userData.getAccount(), userData.getUserId(), payType, itemId);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
