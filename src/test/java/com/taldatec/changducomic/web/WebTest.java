/*
 * Tests the two web screens. ComicWebviewActivity loads the portal and starts AppUpdateActivity
 * after its update check. It handles Back according to load progress, page history and an exit
 * flag that arrives over EventBus. WebViewActivity shows the title and URL from its intent, turns
 * JavaScript alerts into toasts, reloads on pull and closes on Back once no history is left. The
 * portal test needs the stub content server running.
 */
package com.taldatec.changducomic.web;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrovia.commonlib.event.ComicWebEvent;
import com.solrovia.commonlib.webview.X5WebView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.appupdate.AppUpdateActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal (history, exit on a second Back once enabled, update check) and WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * One ACTION_DOWN Back event is shared by every call, since onKeyDown takes both the key code
     * and the event.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void portalLoadsChecksForAnUpdateWalksBackAndExitsOnASecondBackOnceEnabled() {
        // The portal's update check talks to the stub server, so the server is started before the
        // activity.
        ContentServer.start();
        ComicWebviewActivity portal = Robolectric.buildActivity(ComicWebviewActivity.class).setup().get();
        X5WebView web = (X5WebView) portal.findViewById(R.id.x5webview);
        assertEquals("http://portal.example", web.getUrl());
        // The update check (AppUpdateHelper) found the server's newer version.
        assertTrue(Wait.until(() -> shadowOf(portal).peekNextStartedActivity() != null));
        assertEquals(AppUpdateActivity.class.getName(),
                shadowOf(portal).getNextStartedActivity().getComponent().getClassName());

        // While the page loads, Back is left to the default handling.
        assertFalse(portal.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        // Progress 100 ends loading: the bar is hidden, and from here on Back is handled by the
        // activity itself.
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, portal.findViewById(R.id.progressbar).getVisibility());

        web.loadUrl("http://portal.example/book");
        // X5WebView wraps a platform WebView returned by getView; its shadow lets the test set
        // canGoBack and count goBack calls.
        ShadowWebView inner = shadowOf((WebView) web.getView());
        inner.setCanGoBack(true);
        // With history available, Back is consumed and steps back exactly once.
        assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, inner.getGoBackInvocations());
        // Back at the start page it goes no further and stays.
        web.loadUrl("http://portal.example");
        // On the start page Back is consumed without calling goBack, even though canGoBack is
        // still true, so the count stays at 1.
        assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, inner.getGoBackInvocations());
        assertFalse(portal.isFinishing());

        // An event carrying true switches on exit by a second Back.
        EventBus.getDefault().post(new ComicWebEvent(true));
        assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        // The first Back only shows the exit hint; trim lets surrounding whitespace in the string
        // resource not matter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(portal.getString(R.string.press_back_exit).trim()));
        assertFalse(portal.isFinishing());
        // The second press comes 500 ms of main-looper time later and still closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(portal.isFinishing());
    }

    @Test
    public void webViewActivityShowsItsTitleTurnsAlertsIntoToastsAndReloadsOnPull() throws Exception {
        // The URL and title reach the screen only through these two extras.
        Intent intent = new Intent().putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:18765/web/autumn.html")
                .putExtra(WebViewActivity.EXTRA_TITLE, "Autumn week");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Autumn week", ((TextView) activity.findViewById(R.id.common_title)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1:18765/web/autumn.html", shadow.getLastLoadedUrl());

        // JsResult has no public constructor, so newJsResult builds one.
        android.webkit.JsResult result = newJsResult();
        // Returning true tells WebView the client has handled the alert, here by showing its
        // message as a toast.
        assertTrue(shadow.getWebChromeClient().onJsAlert(web, shadow.getLastLoadedUrl(), "Saved", result));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // After following a link to page2, the refresh below must reload page2, not the URL from
        // the intent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18765/web/page2.html");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refreshLayout);
        // The pull gesture ends in the layout's listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The pull gesture is hard to synthesise, so the private listener is read by reflection
        // and onRefresh is called directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals("http://127.0.0.1:18765/web/page2.html", shadow.getLastLoadedUrl());
        // The listener also stops the refresh indicator after reloading.
        assertFalse(refresh.isRefreshing());

        // No history left: Back closes the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        // The shadow reports no history by default, so Back finishes the screen instead of going
        // back.
        assertTrue(activity.isFinishing());
    }

    /**
     * Reflectively calls JsResult's hidden constructor with a receiver that ignores confirm and
     * cancel.
     */
    private static android.webkit.JsResult newJsResult() throws Exception {
        java.lang.reflect.Constructor<android.webkit.JsResult> c = android.webkit.JsResult.class
                .getDeclaredConstructor(android.webkit.JsResult.ResultReceiver.class);
        c.setAccessible(true);
        return c.newInstance((android.webkit.JsResult.ResultReceiver) r -> { });
    }
}
