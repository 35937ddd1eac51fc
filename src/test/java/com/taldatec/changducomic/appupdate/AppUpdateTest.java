/*
 * Tests the app update path against the local ContentServer's update endpoint. checkUpdate starts
 * AppUpdateActivity, which shows the version, size and notes. The download button finishes the
 * screen and, once the package is written, starts an ACTION_VIEW install intent for the APK file
 * that getApkFile names. A second test checks how UpdateInfo.init fills a missing name and that a
 * forced update hides the ignore button. tearDown clears the static pending update and the force
 * flag so they do not carry into other tests.
 */
package com.taldatec.changducomic.appupdate;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.StoragePaths;
import com.taldatec.changducomic.R;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdateTest {

    @After
    public void tearDown() {
        AppUpdateHelper.clearPendingUpdate();
        DeviceInfo.forceUpdatePending = false;
    }

    /**
     * The check finds a newer version, the update screen shows it, and "update" downloads
     * the package and asks to install it.
     */
    @Test
    public void updateCheckShowsTheNewVersionAndDownloadsItToInstall() {
        ContentServer s = ContentServer.start();
        ApiEndpoints.checkUpdateUrl = s.voiceUpdate() + "/checkupdate.ashx";
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application used here runs none of the app's own init, so the context and
        // storage directories are set by hand.
        CommonLib.appContext = app;
        StoragePaths.initDirs(app);
        // Clears any pending update left by an earlier run before the check starts.
        AppUpdateHelper.clearPendingUpdate();
        ShadowApplication shadowApp = shadowOf(app);

        AppUpdateHelper.checkUpdate(app, true);
        // The update screen is started asynchronously after the check returns.
        assertTrue(Wait.until(() -> shadowApp.peekNextStartedActivity() != null));
        Intent shown = shadowApp.getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), shown.getComponent().getClassName());
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, shown).setup().get();
        // The text is trimmed before comparison. The 4.0 KB shown matches the 4096-byte file
        // checked below, since 4096 / 1024 = 4.0.
        assertEquals("Version: 1.0.1\nSize: 4.0 KB",
                ((TextView) activity.findViewById(R.id.appupdate_version_size)).getText().toString().trim());
        assertEquals("Faster loading and fixes.", ((TextView) activity.findViewById(R.id.appupdate_content)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appupdate_btn_self_update_igrone).getVisibility());

        activity.findViewById(R.id.appupdate_btn_self_update_download).performClick();
        // The screen finishes at once. The install intent follows only after the download has
        // completed.
        assertTrue(activity.isFinishing());
        assertTrue(Wait.until(() -> shadowApp.peekNextStartedActivity() != null));
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The expected path is built from the package name, version name 1.0.1 and version code
        // 10001.
        assertEquals(AppUpdateHelper.getApkFile("com.taldatec.changducomic", "1.0.1", 10001), apk);
        assertEquals(4096, apk.length());
    }

    /** A forced update offers no "ignore"; a missing name becomes the app's, a given one stays. */
    @Test
    public void forcedUpdateCannotBeIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        UpdateInfo named = new UpdateInfo();
        named.name = "Listen";
        // A name that is already set is kept by init.
        named.init(app);
        assertEquals("Listen", named.name);

        UpdateInfo forced = new UpdateInfo();
        forced.versionName = "2.0";
        forced.updateAtOnce = 1;
        forced.init(app);
        // With no name given, init uses the voice_app_name string.
        assertEquals(app.getString(R.string.voice_app_name), forced.name);
        Intent intent = new Intent(app, AppUpdateActivity.class).putExtra("updateinfo", forced);
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
        // updateAtOnce 1 hides the ignore button.
        assertEquals(View.GONE, activity.findViewById(R.id.appupdate_btn_self_update_igrone).getVisibility());
    }
}
