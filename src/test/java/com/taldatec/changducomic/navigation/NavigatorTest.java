/*
 * Checks that Navigator.resolveIntent turns an app link's query into the Intent for one screen,
 * carrying the extras that screen reads, and that a custom push message becomes a posted
 * notification whose tap Intent comes from the same resolution. The first test builds every link
 * through resolve, so Navigator always sees BASE followed by the query. The second test depends on
 * the application having registered with the push service at startup. It waits through Wait.until
 * for background work before it reads the NotificationManager shadow.
 */
package com.taldatec.changducomic.navigation;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrovia.commonlib.utils.PreferenceUtils;
import com.solrovia.push.PushManager;
import com.solrovia.push.PushMessageHandler;
import com.taldatec.changducomic.EntranceActivity;
import com.taldatec.changducomic.categories.CategoriesActivity;
import com.taldatec.changducomic.categories.MoreActivity;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.changducomic.web.WebViewActivity;
import com.taldatec.changducomic.ximalaya.activity.RadioActivity;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links open the right screen with the right extras; a push becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    /**
     * Fixed link prefix; only the query after the "?" decides the screen, but the whole string is
     * what the web screen receives.
     */
    private static final String BASE = "http://127.0.0.1:18765/app?";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Prefixing here keeps each case down to its query. A case that expects the full link, such as
     * the URL extra, must compare against BASE + query.
     */
    private Intent resolve(String query) {
        return Navigator.resolveIntent(context, BASE + query);
    }

    @Test
    public void eachVoicetypeAndActionidOpensItsScreen() {
        // The web screen gets the whole link, query included, as URL and an empty string rather
        // than null as TITLE.
        Intent web = resolve("voicetype=1&x=1");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BASE + "voicetype=1&x=1", web.getStringExtra("URL"));
        assertEquals("", web.getStringExtra("TITLE"));

        // voicetype=2 hands the link to other apps: a chooser wrapping a VIEW intent of the same
        // Uri. It carries NEW_TASK, which Android requires when an activity is started from a
        // non-Activity context such as this Application.
        Intent chooser = resolve("voicetype=2");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(BASE + "voicetype=2"), view.getData());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // id and type arrive as String extras, but placeId becomes the int PLACEID. The -1 default
        // makes a missing or wrongly typed extra fail the check.
        Intent more = resolve("voicetype=3&actionid=12003&id=4&type=1&placeId=15");
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("4", more.getStringExtra("id"));
        assertEquals("1", more.getStringExtra("type"));
        assertEquals(15, more.getIntExtra("PLACEID", -1));

        assertEquals(CategoriesActivity.class.getName(), resolve("voicetype=3&actionid=12004").getComponent().getClassName());

        // bookid=1003&index=2 yields the Strings "1003" and "2" under BOOK_ID and BOOK_INDEX, with
        // placeId as an int again.
        Intent detail = resolve("voicetype=4&actionid=12005&bookid=1003&index=2&placeId=11");
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("BOOK_ID"));
        assertEquals("2", detail.getStringExtra("BOOK_INDEX"));
        assertEquals(11, detail.getIntExtra("PLACEID", -1));

        // An unknown actionid resolves to null rather than to a fallback screen, so callers must
        // handle null.
        assertNull(resolve("voicetype=3&actionid=99999"));

        // voicetype 5 and 6 open the same EntranceActivity and differ only by ENTRANCE_INDEX, 0
        // and 1.
        Intent home = resolve("voicetype=5");
        assertEquals(EntranceActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("ENTRANCE_INDEX", -1));
        assertEquals(1, resolve("voicetype=6").getIntExtra("ENTRANCE_INDEX", -1));

        Intent radio = resolve("voicetype=7");
        assertEquals(RadioActivity.class.getName(), radio.getComponent().getClassName());
        // A null bundle shows that the radio intent carries no extras at all.
        assertNull(radio.getExtras());

        // A link without voicetype still opens the web screen, while an empty link gives null.
        assertEquals(WebViewActivity.class.getName(), resolve("id=1").getComponent().getClassName());
        assertNull(Navigator.resolveIntent(context, ""));
    }

    @Test
    public void aPushMessageBecomesANotificationWhoseTapOpensItsLinkFromTheNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // ComicApp's start registered with the push service and kept the token.
        assertTrue(Wait.until(() -> !PreferenceUtils.getStringOrDefault(app, "UMENG_PUSH_TOKEN", "").isEmpty()));
        // The push layer must hold this very Application as its static context.
        assertEquals(app, PushManager.appContext);

        // The JSON id 21 is the notification id looked up below and title is its content title.
        // The url uses actionid 12005 with voicetype=3, yet it still resolves to DetailActivity.
        new PushMessageHandler().dealWithCustomMessage(app, new UMessage("{\"id\":21,\"title\":\"New chapter\","
                + "\"content\":\"Chapter 2 is out\",\"url\":\"" + BASE + "voicetype=3&actionid=12005&bookid=1001&index=2\"}"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting happens off the test thread, so the test polls for notification 21 instead of
        // reading it at once.
        assertTrue(Wait.until(() -> shadowOf(nm).getNotification(21) != null));
        Notification n = shadowOf(nm).getNotification(21);
        assertEquals("New chapter", shadowOf(n).getContentTitle());

        // The app's own link resolution (Navigator) gives the screen the tap opens.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1001", tap.getStringExtra("BOOK_ID"));
        assertEquals("2", tap.getStringExtra("BOOK_INDEX"));
        // Beyond the link's own extras, the tap intent gains FORM_NOTIFY and the NEW_TASK flag.
        assertTrue(tap.getBooleanExtra("FORM_NOTIFY", false));
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
