/*
 * Receives WeChat SDK callback intents, turns the response code into a PayResultEvent posted on
 * EventBus, and closes itself. Both onCreate and onNewIntent route through handleWxIntent, which
 * hands the current intent to a newly created IWXAPI that calls back onReq or onResp.
 */
package com.taldatec.changducomic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrovia.commonlib.event.PayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        handleWxIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent is needed because handleWxIntent reads getIntent(), which
		// would otherwise still return the first one.
		setIntent(intent);
        handleWxIntent();
	}
    public void handleWxIntent(){
        api = WXAPIFactory.createWXAPI(this, null);

        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
    }
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Only ERR_OK posts success; cancel, denied and every other code post false, and each case
        // finishes the activity.
        switch ((resp.errCode)) {
            case BaseResp.ErrCode.ERR_OK:
                EventBus.getDefault().post(new PayResultEvent(true));
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new PayResultEvent(false));
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                EventBus.getDefault().post(new PayResultEvent(false));
                finish();
                break;
            default:
                EventBus.getDefault().post(new PayResultEvent(false));
                finish();
                break;
        }
	}
}
