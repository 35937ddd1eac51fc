/*
 * Sends payment requests and keeps track of the work still waiting for a reply. Each send method
 * turns the request into bytes with toBytes and creates a PayCallback and a PayTask with a type
 * number. It posts the bytes to PayConstants.payUrl through NetworkClient, using PayManager's
 * handler. The task is then registered in TaskRegistry under the request id that send returned,
 * and that id is handed back to the caller. Most typed methods delegate to sendRequest, which
 * takes the task type from the request's version. The channel, pay and query methods build their
 * tasks themselves.
 */
package com.taldatec.bridge.changdupay.request2;

import android.content.Context;

import com.taldatec.bridge.changdupay.core.PayClient;
import com.taldatec.bridge.changdupay.net.http.NetworkClient;
import com.taldatec.bridge.changdupay.net.http.PayCallback;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.payload.PayManager;
import com.taldatec.bridge.changdupay.payload.PayTask;
import com.taldatec.bridge.changdupay.payload.PaymentRequest;
import com.taldatec.bridge.changdupay.payload.TaskRegistry;

public class RequestSender {
	private static RequestSender instance = null;

	/**
	 * Creates the single shared instance on the first call and returns that instance on every
	 * later call.
	 */
	public static RequestSender getInstance() {
		if (instance == null) {
			instance = new RequestSender();
		}
		return instance;
	}

	public int checkReady(Context context, boolean view) {
		return 1;
	}

	public LoginResult buildQueryResult(OrderSerialRequest request,
			Context context) {
		return null;
	}

	public int sendChannelRequest(ChannelRequest request, Context context) {
		byte[] data = request.toBytes();
		PayCallback callback = new PayCallback();
		// TYPE_CONFIG is 11000, which matches ChannelRequest's version and the case that onResponse
		// dispatches.
		PayTask task = new PayTask(PayClient.TYPE_CONFIG, callback);
		// Only this path stores the context on the task. The callback is also not passed to send
		// here, unlike in the other send methods.
		task.context = context;
		int requestId = NetworkClient.getInstance().send(
				PayConstants.payUrl, data, null, PayManager.getInstance()
						.getHandler(), context);
		// The task is keyed by the same id the caller receives.
		TaskRegistry.getInstance().register(requestId, task);
		return requestId;
	}

	public int sendPayRequest(PayRequest request, Context context) {
		byte[] data = request.toBytes();
		PayCallback callback = new PayCallback();
		// The literal 120006 matches the version that PayRequest sets.
		PayTask task = new PayTask(120006, callback);
		int requestId = NetworkClient.getInstance().send(
				PayConstants.payUrl, data, callback, null,
				PayManager.getInstance().getHandler(), context);
		TaskRegistry.getInstance().register(requestId, task);
		return requestId;
	}

	public int sendQueryRequest(CardPayRequest request, Context context) {
		byte[] data = request.toBytes();
		PayCallback callback = new PayCallback();
		// The type is the literal 120007, not a version read from the request.
		PayTask task = new PayTask(120007, callback);
		int requestId = NetworkClient.getInstance().send(
				PayConstants.payUrl, data, callback, null,
				PayManager.getInstance().getHandler(), context);
		TaskRegistry.getInstance().register(requestId, task);
		return requestId;
	}

	public int sendMessageRequest(MessageRequest request, Context context) {
		return sendRequest(request, context);
	}

	public int sendRefundRequest(PageRequest request, Context context) {
		return sendRequest(request, context);
	}

	public int sendRequest(PaymentRequest request, Context context) {
		byte[] data = request.toBytes();
		PayCallback callback = new PayCallback();
		// The version becomes the task type, so each subclass's constructor decides it; for
		// example, a BillListRequest registers a task of type 120014.
		PayTask task = new PayTask(request.version, callback);
		int requestId = NetworkClient.getInstance().send(
				PayConstants.payUrl, data, callback, null,
				PayManager.getInstance().getHandler(), context);
		TaskRegistry.getInstance().register(requestId, task);
		return requestId;
	}

	// 订单查询请求
	public int sendOrderStatusRequest(OrderStatusRequest request, Context context) {
		// OrderStatusRequest and UserBillRequest both carry version 120008, so their tasks share a
		// type.
		return sendRequest(request, context);
	}

	// 充值记录列表
	public int sendUserBillRequest(UserBillRequest request, Context context) {
		return sendRequest(request, context);
	}

	// 支付确认
	public int sendPayOrderRequest(PayOrderRequest request, Context context) {
		return sendRequest(request, context);
	}

	// 订单查询重试请求
	public int sendOrderStatusRetryRequest(OrderStatusRetryRequest request,
			Context context) {
		// OrderStatusRetryRequest and UserBillRetryRequest both carry 120010, so these retries
		// register tasks of the same type.
		return sendRequest(request, context);
	}

	// 充值记录列表重试
	public int sendUserBillRetryRequest(UserBillRetryRequest request,
			Context context) {
		return sendRequest(request, context);
	}

	// 应用分页充值记录列表
	public int sendUserAppPageRequest(UserAppPageRequest request,
			Context context) {
		// The task type here is 120015.
		return sendRequest(request, context);
	}

	// 充值记录列表重试
	public int sendUserPageRetryRequest(UserPageRetryRequest request,
			Context context) {
		// The task type here is 120013.
		return sendRequest(request, context);
	}

	// 充值记录分页列表
	public int sendUserPageRequest(UserPageRequest request, Context context) {
		// The task type here is 120012.
		return sendRequest(request, context);
	}

	// 按日期分页获取充值记录
	public int sendBillListRequest(BillListRequest request, Context context) {
		return sendRequest(request, context);
	}
}
