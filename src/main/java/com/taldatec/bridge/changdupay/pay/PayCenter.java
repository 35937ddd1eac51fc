/*
 * Connects the app to the pay service through one instance, which registers as a PayManager
 * handler callback when first created and so hears every finished pay task. initUser binds the
 * activity used for messages and fills the renewed session user. pay fills a PayRequest body and
 * sends it through RequestSender. When a TYPE_PAY task returns, onMessage decides paid from the
 * reply's Result and posts a PayResultEvent on the default EventBus.
 */
package com.taldatec.bridge.changdupay.pay;

import android.app.Activity;
import android.content.Context;

import com.solrovia.commonlib.event.PayResultEvent;
import com.taldatec.bridge.changdupay.app.SessionStore;
import com.taldatec.bridge.changdupay.app.UserInfo;
import com.taldatec.bridge.changdupay.net.http.PayCallback;
import com.taldatec.bridge.changdupay.net.http.ResponseReader;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.payload.PayHandler;
import com.taldatec.bridge.changdupay.payload.PayManager;
import com.taldatec.bridge.changdupay.payload.PayTask;
import com.taldatec.bridge.changdupay.request2.PayChannel;
import com.taldatec.bridge.changdupay.request2.PayRequest;
import com.taldatec.bridge.changdupay.request2.RequestSender;
import com.taldatec.bridge.changdupay.util.ActivityHelper;
import com.taldatec.bridge.changdupay.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

/**
 * The app's way into the pay service: the pay account (login, initUser), the screen it shows its
 * messages on (bindActivity) and payments. A payment is a PayRequest to the billing service; its
 * answer reaches the app as PayResultEvent (paid only when the service says so).
 */
public class PayCenter implements PayHandler.HandlerCallback {

	public static final int ALIPAY_CHANNEL = PayChannel.TYPE_ALIPAY;
	public static final int ALIPAY_SUB_CHANNEL = 1;
	public static final int WEIXIN_CHANNEL = PayChannel.TYPE_WEIXIN;
	public static final int WEIXIN_SUB_CHANNEL = 2;

	public static final int TYPE_PAY = 120006;

	private static PayCenter instance;

	public static synchronized PayCenter getInstance() {
		if (instance == null) {
			instance = new PayCenter();
			// The callback is registered only when the instance is created, and PayHandler also
			// ignores a callback it already holds.
			PayManager.getInstance().getHandler().addHandlerCallback(instance);
		}
		return instance;
	}

	public void login(Activity activity, String account, int userId) {
		initUser(activity, account, userId);
	}

	public void initUser(Activity activity, String account, int userId) {
		bindActivity(activity);
		// The user from renewSession gets this id and name; a null account is stored as empty.
		UserInfo user = SessionStore.getInstance().renewSession();
		user.userId = userId;
		user.userName = account == null ? "" : account;
	}

	public void bindActivity(Activity activity) {
		ActivityHelper.setActivity(activity);
	}

	/**
	 * @param payType 0 Alipay, 1 WeChat (used when channel is 0)
	 */
	public void pay(int channel, int subChannel, String amount, String shopItemId, Context context,
					String account, int userId, int payType, String itemId) {
		PayRequest request = new PayRequest();
		PayRequest.PayRequestParams p = (PayRequest.PayRequestParams) request.body;
		// Channel 0 means choose by payType: 1 gives WeChat with sub-channel 2, and any other
		// value gives Alipay with sub-channel 1. For example, pay(0, 5, ...) with payType 1 sends
		// PayType WEIXIN_CHANNEL and PayId 2, and the 5 is dropped.
		if (channel == 0) {
			channel = payType == 1 ? WEIXIN_CHANNEL : ALIPAY_CHANNEL;
			subChannel = payType == 1 ? WEIXIN_SUB_CHANNEL : ALIPAY_SUB_CHANNEL;
		}
		p.PayType = channel;
		p.PayId = subChannel;
		p.UserID = userId;
		p.UserName = account == null ? "" : account;
		p.MerchandiseID = PayConstants.DEFAULT_MERCHANDISE_ID;
		p.MerchandiseName = PayConstants.DEFAULT_MERCHANDISE_NAME;
		// Each call gets its own random order serial.
		p.CooperatorOrderSerial = UUID.randomUUID().toString();
		p.OrderMoney = amount == null ? "" : amount;
		p.ShopItemId = shopItemId == null ? "" : shopItemId;
		p.ExtInfo = itemId == null ? "" : itemId;
		RequestSender.getInstance().sendPayRequest(request, context);
	}

	@Override
	public void onMessage(Object msg) {
		PayTask task = (PayTask) msg;
		if (task.type != TYPE_PAY) {
			return;
		}
		byte[] data = ((PayCallback) task.data).getData();
		// Paid only when a reply arrived and its Result is 0. A failed request (null data) or an
		// unreadable reply (Result reads as -1) is not paid.
		boolean paid = data != null && new ResponseReader(data).readResult() == 0;
		if (!paid && data != null) {
			// The refusal is shown on the bound screen, as the pay service's messages are.
			ToastUtils.show(new ResponseReader(data).readErrorMsg());
		}
		// Posted for every TYPE_PAY reply, paid or not, after any toast.
		EventBus.getDefault().post(new PayResultEvent(paid));
	}
}
