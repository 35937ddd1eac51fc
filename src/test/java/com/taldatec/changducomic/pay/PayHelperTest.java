package com.taldatec.changducomic.pay;

import android.app.Application;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;
import com.taldatec.bridge.changdupay.util.PayConfig;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayHelperTest {

    /** The pay config version (22001) is kept and the pay client starts with its shop items. */
    @Test
    public void payConfigFromTheServerStartsThePayClient() {
        ContentServer s = ContentServer.start();
        ApiEndpoints.baseUrl = s.domain();
        ApiEndpoints.apiUrl = s.domain() + "/api.aspx";
        CommonLib.appContext = RuntimeEnvironment.getApplication();
        PayConstants.payConfigVersion = "0";
        AppConfigHolder.getInstance().payConfig = new PayConfig();

        PayHelper.requestPayConfig();

        // Waits for this request's own reply (version "3"), not only for shop items that a pay
        // client started by an earlier test in this JVM may have filled.
        assertTrue(Wait.until(() -> "3".equals(PayConstants.payConfigVersion)
                && AppConfigHolder.getInstance().payConfig.shopItems.size() == 2));
        assertTrue(AppConfigHolder.getInstance().isInitialized());
        assertEquals("3000 coins", AppConfigHolder.getInstance().payConfig.shopItems.get(1).Text);
    }
}
