/*
 * Feeds a custom push message, whose body is JSON with id, title, content and url, to
 * PushMessageHandler. It then checks the system notification that results. The id becomes the
 * notification id and the title and content become its texts. The notification uses the
 * NotificationHelper.channelId channel, which must exist. Its tap PendingIntent wraps the Intent
 * the registered IntentProvider builds from the url, flagged with fromNotifyExtra.
 */
package com.solrovia.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.notify.NotificationHelper;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageHandlerTest {

    @Test
    public void customMessageBecomesANotificationWhoseTapCarriesTheLink() {
        final Application app = RuntimeEnvironment.getApplication();
        CommonLib.init(app);
        // The host turns a link into the screen it opens.
        CommonLib.setIntentProvider(new CommonLib.IntentProvider() {
            @Override
            public Intent createIntent(Context ctx, String url) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            @Override
            public void prepareLaunch() {
            }
        });

        new PushMessageHandler().dealWithCustomMessage(app, new UMessage(
                "{\"id\":7,\"title\":\"New chapter\",\"content\":\"Chapter 2 is out\",\"url\":\"app://detail?bookId=1\"}"));

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after dealWithCustomMessage returns, so the test polls. The
        // id 7 is the message's "id" field.
        assertTrue(Wait.until(() -> shadowOf(nm).getNotification(7) != null));
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals(NotificationHelper.channelId, notification.getChannelId());
        assertNotNull(nm.getNotificationChannel(NotificationHelper.channelId));
        assertEquals("New chapter", shadowOf(notification).getContentTitle());
        assertEquals("Chapter 2 is out", shadowOf(notification).getContentText());

        // Robolectric keeps the Intent a PendingIntent was created with, so the tap's target can
        // be read back here.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Uri.parse("app://detail?bookId=1"), tap.getData());
        assertTrue(tap.getBooleanExtra(NotificationHelper.fromNotifyExtra, false));
    }
}
