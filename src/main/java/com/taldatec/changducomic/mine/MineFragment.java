/*
 * Builds the user's profile tab. It shows the stored user record (avatar, name, account, coin and
 * coupon balances, sign-in state) and refreshes it with a user-info request, which also updates
 * the stored coin balance and the sign-in streak text. initView runs its steps in a fixed order:
 * context and scroll threshold, view lookup with EventBus registration, click wiring, then the
 * remote request and the local refresh. Showing the tab again, resuming, a type-1 login event and
 * a finished sign-in dialog each cause a reload of one or both sources. onDestroy undoes the
 * EventBus registration and releases the strip and history singletons that initViews set up.
 */
package com.taldatec.changducomic.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.umeng.UmengAnalytics;
import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.event.ScrollStateEvent;
import com.solrovia.commonlib.event.TagClickEvent;
import com.solrovia.commonlib.ui.ObservableScrollView;
import com.solrovia.commonlib.ui.ScrollViewListener;
import com.solrovia.commonlib.utils.AppUtils;
import com.solrovia.commonlib.utils.CircleTextImageView;
import com.solrovia.commonlib.utils.DensityUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.changducomic.MainActivity;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.app.AppBootstrap;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.downloadmanager.DownloadManagerActivity;
import com.taldatec.changducomic.mine.model.UserInfoBean;
import com.taldatec.changducomic.mine.request.UserInfoRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.recharge.RechargeActivity;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.changducomic.setting.SettingActivity;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Kept as a single shared instance: getInstance() hands back the same fragment until it is
 * destroyed with its activity.
 */
public class MineFragment extends BaseMainFragment implements View.OnClickListener,
  ScrollViewListener {
  /**
   * Cleared in onDestroy only while it still points at the instance being destroyed, so the next
   * getInstance call builds a fresh fragment.
   */
  private static BaseMainFragment sFragment;
  private Context context;
  /**
   * Latest server reply; it is read only inside the request callback.
   */
  private UserInfoBean userInfo;
  /**
   * Locally stored user, reloaded by refreshLocalUserInfo; the request callback writes the coin
   * balance back through it.
   */
  private UserData userRecord;
  private TextView nameView;
  private TextView accountView;
  private TextView readCoinView;
  private TextView couponView;
  private Button signButton;
  private ImageView settingsView;
  private TextView signDescView;
  private CircleTextImageView headerImage;
  /**
   * Guards requestUserInfo so that at most one user-info request is in flight. It is reset on both
   * success and failure, so a failed request does not block later ones.
   */
  private boolean loading = false;
  private int signDays;// 签到天数
  private ObservableScrollView scrollView;
  /**
   * Scroll offset, in pixels, at which onScrollChanged switches from posting false to posting
   * true; it equals the status bar height.
   */
  private int scrollThreshold;
  private TextView rechargeView;
  private LinearLayout downloadLayout;
  private LinearLayout userInfoLayout;
  
  public static BaseMainFragment getInstance() {
    if(sFragment == null) {
      sFragment = new MineFragment();
    }
    return sFragment;
  }
  
  @Override
  protected int getLayoutId() {
    return R.layout.mine_fragment;
  }
  
  @Override
  public void onStateChanged(boolean state) {
  }
  
  @Override
  public void initView(View view) {
    // Runs before any view setup, so the app-level setup in AppBootstrap is in place before the
    // request and the database read below.
    AppBootstrap.init();
    initContextAndSize();
    initViews();
    bindClickListeners();
    // The reply compares coins against userRecord, which is loaded by the next call. If a reply
    // ever arrives while userRecord is still null, the coin update is skipped and only the sign
    // text changes.
    requestUserInfo();
    refreshLocalUserInfo();
  }
  
  private void initContextAndSize() {
    context = getContext();
    scrollThreshold = AppUtils.getStatusBarHeight(context);
  }
  
  private void initViews() {
    // Registered here and unregistered in onDestroy. Without the unregister, the event bus would
    // keep the destroyed fragment and deliver login events to it.
    EventBus.getDefault().register(this);
    userInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
    headerImage = (CircleTextImageView) rootView.findViewById(R.id.iv_header);
    rechargeView = (TextView) rootView.findViewById(R.id.tv_recharge);
    nameView = (TextView) rootView.findViewById(R.id.tv_name);
    accountView = (TextView) rootView.findViewById(R.id.tv_account);
    readCoinView = (TextView) rootView.findViewById(R.id.tv_read_coin_value);
    couponView = (TextView) rootView.findViewById(R.id.tv_coupon_value);
    signDescView = (TextView) rootView.findViewById(R.id.tv_sign_desc);
    signButton = (Button) rootView.findViewById(R.id.btn_sign);
    settingsView = (ImageView) rootView.findViewById(R.id.common_settings);
    downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_download);
    // In the light status bar mode, the settings icon is pushed down by the status bar height; it
    // always gets a 3dp right margin.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) settingsView
      .getLayoutParams();
    if(lp != null) {
      // 透明状态栏模式
      lp.setMargins(0,
        MainActivity.isLightStatusBar ? AppUtils.getStatusBarHeight(context) : 0,
        DensityUtils.dip2px(3.0F), 0);
      settingsView.setLayoutParams(lp);
    }
    // Both singletons are released in onDestroy, so they stay bound to this fragment's activity
    // for its lifetime.
    SubscriptionStrip.getInstance().init(getActivity());
    HistoryView.getInstance().init(getActivity());
    scrollView = (ObservableScrollView) rootView.findViewById(R.id.mine_scrollview);
    scrollView.setScrollViewListener(this);
  }
  
  private void bindClickListeners() {
    settingsView.setOnClickListener(this);
    downloadLayout.setOnClickListener(this);
    userInfoLayout.setOnClickListener(this);
    headerImage.setOnClickListener(this);
    rechargeView.setOnClickListener(this);
    signButton.setOnClickListener(this);
  }
  
  private void requestUserInfo() {
    if(!loading) {
      loading = true;
      UserInfoRequest request = new UserInfoRequest();
      request.execute(new ResponseCallback<ResponseTypes.UserInfoResult>() {
        
        @Override
        public void onSuccess(ResponseTypes.UserInfoResult response) {
          // A reply that arrives after the tab has left its screen has no context to show in.
          if(!ResponseUtils.isResponseEmpty(response) && isAdded()) {
            // Only the first element of the response list is used.
            userInfo = response.getResponseObject().get(0);
            if(userInfo != null) {
              int money = Integer.valueOf(userInfo.getCoin());
              // The view and the database are touched only when the server balance differs from
              // the stored one. For example, with 120 stored and 150 returned, the view shows 150
              // and the record is saved with 150.
              if(userRecord != null && userRecord.getMoney() != money) {
                readCoinView.setText(String.valueOf(money));
                userRecord.setMoney(money);
                DbManager.getInstance().saveUser(userRecord);
              }
              // When the server reports 0 days and the stored record says the user is already
              // signed in, the streak is shown as 7; otherwise the server value is used. For
              // example, 0 with signIn true gives 7, and 3 gives 3.
              signDays = userInfo.getSignDays() == 0
                && userRecord != null && userRecord.getSignIn() ? 7 : userInfo.getSignDays();
              String desc = String.format(getString(R.string.sign_desc),
                String.valueOf(signDays));
              // The colour span covers one character starting at the first place the day count
              // appears in the text. If the number is not found, the description view is left
              // unchanged.
              int start = desc.indexOf(String.valueOf(signDays));
              if(start != -1) {
                SpannableStringBuilder sp = new SpannableStringBuilder(desc);
                sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                  R.color.color_32a6fd)), start, start + 1,
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                signDescView.setText(sp);
              }
            }
          }
          loading = false;
        }
        
        @Override
        public void onFailure(RequestError error) {
          loading = false;
        }
      });
    }
  }
  
  private void refreshLocalUserInfo() {
    userRecord = DbManager.getInstance().getUser();
    // With no stored user, every view keeps whatever it showed before. Within a record, empty
    // avatar, name or account fields also leave their views untouched.
    if(userRecord != null) {
      if(!TextUtils.isEmpty(userRecord.getUserHeadImg())) {
        ImageLoader.getInstance().loadImage(context, headerImage, userRecord.getUserHeadImg(),
          R.drawable.default_header);
      }
      if(!TextUtils.isEmpty(userRecord.getNickName())) {
        nameView.setText(userRecord.getNickName());
      }
      if(!TextUtils.isEmpty(userRecord.getAccount())) {
        String account = context.getResources().getString(R.string.account);
        accountView.setText(String.format(account, userRecord.getAccount()));
      }
      // Coin and coupon values are always written, even when zero.
      readCoinView.setText(String.valueOf(userRecord.getMoney()));
      couponView.setText(String.valueOf(userRecord.getGiftMoney()));
      // The selected state and the HTML label both follow the stored sign-in flag.
      signButton.setSelected(userRecord.getSignIn());
      if(userRecord.getSignIn()) {
        signButton.setText(Html.fromHtml(getString(R.string.sign_success)));
      } else {
        signButton.setText(Html.fromHtml(getString(R.string.immediately_sign2)));
      }
    }
  }
  
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs only when the tab becomes visible. It announces the tab and reloads both the server and
    // the local data.
    if(!hidden) {
      EventBus.getDefault().post(new TagClickEvent(TagClickEvent.TYPE_MINE));
      requestUserInfo();
      refreshLocalUserInfo();
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Reloads only the local record, not the server data.
    refreshLocalUserInfo();
  }
  
  @Override
  public void onClick(View view) {
    switch(view.getId()) {
    case R.id.iv_header:
    case R.id.ll_user_info:
      // Avatar and profile area share this branch. Both the profile and recharge screens are
      // started with FROM_SOURCE_READER as their source extra.
      UmengAnalytics.onEvent(context, 10049);
      Intent intent = new Intent(context, UserInforActivity.class);
      intent.putExtra(RechargeActivity.FROM_SOURCE_KEY, RechargeActivity.FROM_SOURCE_READER);
      context.startActivity(intent);
      break;
    case R.id.tv_recharge:
      UmengAnalytics.onEvent(context, 10037);
      intent = new Intent(context, RechargeActivity.class);
      intent.putExtra(RechargeActivity.FROM_SOURCE_KEY, RechargeActivity.FROM_SOURCE_READER);
      context.startActivity(intent);
      break;
    case R.id.ll_download:
      UmengAnalytics.onEvent(context, 10110);
      intent = new Intent(context, DownloadManagerActivity.class);
      context.startActivity(intent);
      break;
    case R.id.common_settings:
      UmengAnalytics.onEvent(context, 10075);
      intent = new Intent(context, SettingActivity.class);
      context.startActivity(intent);
      break;
    case R.id.btn_sign:
      // The dialog opens only when AppUtils.canClick() allows it.
      if(AppUtils.canClick()) {
        showSignDialog();
      }
      break;
    default:
      break;
    }
  }
  
  private void showSignDialog() {
    UmengAnalytics.onEvent(context, 10098);
    // A dialog is shown only while the activity exists and is not finishing.
    if(getActivity() != null && !getActivity().isFinishing()) {
      // Gets the streak computed by the last successful user-info reply, or 0 if none has arrived
      // yet.
      SignInDialog dialog = new SignInDialog(getContext(), signDays);
      dialog.setListener(new SignInDialog.SignInListener() {
        @Override
        public void onSignedIn() {
          // After signing in, the server data is fetched again so the streak text updates.
          requestUserInfo();
        }
      });
      dialog.show();
    }
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginSuccess(LoginEvent event) {
    if(event != null) {
      // Events of any other type are ignored.
      if(event.getType() == 1) {
        refreshLocalUserInfo();
      }
    }
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    SubscriptionStrip.getInstance().release();
    HistoryView.getInstance().release();
    if(sFragment == this) {
      sFragment = null;
    }
  }

  @Override
  public void onScrollChanged(ObservableScrollView scrollView, int l, int t,
      int oldl, int oldt) {
    // An event is posted on every scroll change, not only when the state flips. With a 48px status
    // bar, t = 50 posts true and t = 10 posts false.
    if(t >= scrollThreshold) {
      EventBus.getDefault().post(new ScrollStateEvent(true));
    } else {
      EventBus.getDefault().post(new ScrollStateEvent(false));
    }
  }
}
