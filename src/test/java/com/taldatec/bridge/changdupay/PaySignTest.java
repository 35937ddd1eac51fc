package com.taldatec.bridge.changdupay;

import android.app.Application;
import android.util.Base64;

import com.taldatec.bridge.changdupay.core.PayClient;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.payload.PayHandler;
import com.taldatec.bridge.changdupay.payload.PayManager;
import com.taldatec.bridge.changdupay.request.MobilePhoneRequest;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySignTest {

	@Test
	public void signStringEndsWithTheDynamicKeyThePayServiceSent() throws Exception {
		ApiEndpoints.baseUrl = ContentServer.start().domain();
		final AtomicReference<Object> config = new AtomicReference<>();
		PayManager.getInstance().getHandler().setManagerListener(new PayHandler.ManagerListener() {
			@Override
			public void onResult(Object result) {
				config.set(result);
			}
		});
		PayClient.getInstance().init(RuntimeEnvironment.getApplication(), PayConstants.TOKEN_KEY, "3");
		assertTrue(Wait.until(() -> config.get() != null));
		assertTrue(AppConfigHolder.getInstance().parseConfig((String) config.get()));
		assertEquals(2, AppConfigHolder.getInstance().payConfig.shopItems.size());

		MobilePhoneRequest request = new MobilePhoneRequest();
		((MobilePhoneRequest.MobilePhoneParams) request.body).mobilePhone = "13800000001";
		String body = Base64.encodeToString("MobilePhone:13800000001".getBytes("UTF-8"), Base64.NO_WRAP);
		assertEquals("110003" + PayConstants.merchantId + PayConstants.appId + PayConstants.channelId + "2"
				+ body + "k7Qm2Lx9", request.buildSignString());
	}
}
