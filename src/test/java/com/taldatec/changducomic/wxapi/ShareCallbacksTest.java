/*
 * Checks that the WeChat and DingTalk share callback activities finish as soon as they are set up.
 */
package com.taldatec.changducomic.wxapi;

import android.app.Application;

import com.taldatec.changducomic.ddshare.DDShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareCallbacksTest {

    /** The WeChat and DingTalk share callbacks open and close again. */
    @Test
    public void shareCallbacksOpenAndFinish() {
        // setup runs create, start and resume, so isFinishing shows that finish was called during
        // that lifecycle.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(DDShareActivity.class).setup().get().isFinishing());
    }
}
