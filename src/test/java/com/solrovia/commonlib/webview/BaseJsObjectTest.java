/*
 * Starts WebViewActivity on a local page URL, takes the object registered as its JavaScript
 * interface under JavaScriptIFC.ANDROID_NAME, and calls it the way page script would. The test
 * checks two things. First, postMessage reaches EventBus subscribers as a PostMessageEvent.
 * Second, startWebViewActivity launches a second WebViewActivity that hides its header and loads
 * the given URL. The test object is its own subscriber and collects message text in a list. It is
 * registered on the default bus only around the postMessage call.
 */
package com.solrovia.commonlib.webview;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.event.PostMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseJsObjectTest {

    /**
     * Filled only by onPostMessage. JUnit makes a new test object for each test method, so the
     * list starts empty.
     */
    private final List<String> messages = new ArrayList<>();

    @Subscribe
    public void onPostMessage(PostMessageEvent event) {
        messages.add(event.getMessage());
    }

    /**
     * Depth-first search that returns the first android.webkit.WebView found: the view itself, or
     * the first match among its descendants in child order. It returns null when the tree has
     * none. The search is needed because the view with id webview may be a container around the
     * system WebView rather than one itself.
     */
    private static android.webkit.WebView systemWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageScriptPostsItsMessageAndOpensTheInAppBrowser() {
        CommonLib.init(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:18765/web/index.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();

        android.webkit.WebView webView = systemWebView(activity.findViewById(com.solrovia.commonlib.R.id.webview));
        // Robolectric's WebView shadow records each object added with addJavascriptInterface, so
        // this fetches what page script would call.
        Object bridge = shadowOf(webView).getJavascriptInterface(JavaScriptIFC.ANDROID_NAME);
        assertTrue(bridge instanceof BaseJsObject);

        // The finally block unregisters even if postMessage throws, so the default bus never keeps
        // this test object for later tests.
        EventBus.getDefault().register(this);
        try {
            ((BaseJsObject) bridge).postMessage("paid");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Subscribers declared with a plain @Subscribe run on the posting thread, so the event is
        // already in the list and no waiting is needed.
        assertEquals(1, messages.size());
        assertEquals("paid", messages.get(0));

        // model 1 opens the pay page without the header.
        ((BaseJsObject) bridge).startWebViewActivity("http://127.0.0.1:18765/web/pay.html", false, ModeConstants.MODE_PAY);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is built into a real activity so that its header and WebView can be
        // inspected.
        WebViewActivity payPage = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(View.GONE, payPage.findViewById(com.solrovia.commonlib.R.id.webview_header).getVisibility());
        android.webkit.WebView payView = systemWebView(payPage.findViewById(com.solrovia.commonlib.R.id.webview));
        assertEquals("http://127.0.0.1:18765/web/pay.html", shadowOf(payView).getLastLoadedUrl());
        assertFalse(payPage.isFinishing());
    }
}
