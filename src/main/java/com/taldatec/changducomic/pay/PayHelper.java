/*
 * Fetches the payment configuration version from the server and then starts the payment client
 * with it. requestPayConfig sends PayConfigRequest and always ends in initPay. It passes either
 * the version from the response or the value already in PayConstants.payConfigVersion. initPay
 * registers payCallback, which turns the result handed back by the pay handler into a config parse
 * or an error toast.
 */
package com.taldatec.changducomic.pay;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.bridge.changdupay.core.PayClient;
import com.taldatec.bridge.changdupay.payload.PayManager;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.payload.PayHandler;
import com.taldatec.bridge.changdupay.util.ActivityHelper;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;
import com.taldatec.bridge.changdupay.util.ResourceUtils;
import com.taldatec.bridge.changdupay.util.TextHelper;
import com.taldatec.bridge.changdupay.util.ToastUtils;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

public class PayHelper {

    /**
     * A single static listener; each initPay call registers this same instance again.
     */
    public static PayHandler.ManagerListener payCallback = new PayHandler.ManagerListener() {
        @Override
        public void onResult(Object result) {
            // The application context is set before it is read back, so the getString calls below
            // use that context.
            ActivityHelper.setContext(CommonLib.appContext);
            Context context = ActivityHelper.getContext();
            // Case order matters here. A null result while offline, or any result that is not a
            // String, shows the connection-failed message. Only a String, or a null while
            // connected, reaches the config parse.
            if ((!TextHelper.isConnected()) && result == null) {
                ToastUtils.show(context.getString(ResourceUtils.getResourceId(context, "string",
                        "ipay_connect_to_server_failed")));
            } else if (result != null && !(result instanceof String)) {
                ToastUtils.show(context.getString(ResourceUtils.getResourceId(context, "string",
                        "ipay_connect_to_server_failed")));
            } else {
                // A null result while connected leaves this default in place and is still passed
                // to parseConfig.
                String resultString = "";
                if (result != null && result instanceof String) {
                    resultString = (String) result;
                }
                try {
                    // A false return shows the init-failed message, while an exception thrown
                    // during parsing shows the connection-failed message instead.
                    if (!AppConfigHolder.getInstance().parseConfig(resultString)) {
                        ToastUtils.show(context.getString(ResourceUtils.getResourceId(context, "string",
                                "ipay_app_init_failed")));
                    }
                } catch (Exception e) {
                    ToastUtils.show(context.getString(ResourceUtils.getResourceId(context, "string",
                            "ipay_connect_to_server_failed")));
                }
            }
        }
    };

    public static void requestPayConfig() {
        new PayConfigRequest().request(new ResponseCallback<ResponseTypes.PayConfigResult>() {
            @Override
            public void onError(RequestError error) {
                initPay(PayConstants.payConfigVersion);
            }

            @Override
            public void onResponse(ResponseTypes.PayConfigResult result) {
                // Every branch ends in initPay, so payment setup runs even when the response is
                // empty or unusable. Only a non-empty version from the server replaces the stored
                // one.
                if (!ResponseUtils.isResponseEmpty(result)) {
                    // Only the first element is read.
                    PayConfig payConfig = result.getResponseObject().get(0);
                    if (payConfig != null && !TextUtils.isEmpty(payConfig.getPayConfigVersion())) {
                        // Writing the version to the shared static first means a later request
                        // that fails in this process falls back to this value.
                        PayConstants.payConfigVersion = payConfig.getPayConfigVersion();
                        initPay(PayConstants.payConfigVersion);
                    } else {
                        initPay(PayConstants.payConfigVersion);
                    }
                } else {
                    initPay(PayConstants.payConfigVersion);
                }
            }
        });
    }

    public static void initPay(String payConfigVersion) {
        // The listener is registered before PayClient.init runs, so it is already in place when
        // init starts.
        PayManager.getInstance().getHandler().setManagerListener(payCallback);
        PayClient.getInstance().init(CommonLib.appContext, PayConstants.TOKEN_KEY, payConfigVersion);
    }

}
