/*
 * Drives the settings screen end to end under Robolectric. A stub content server receives both the
 * API URL and the update-check URL, and a user is saved before any screen opens. The no-Wi-Fi
 * dialog then turns mobile-data playback on, and the settings switch turns it off again. After
 * that the rate, feedback and version rows are clicked in turn. State is shared through
 * NoWifiSettings, the static ApiEndpoints fields and AppUpdateHelper's pending update.
 */
package com.taldatec.changducomic.setting;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.appupdate.AppUpdateActivity;
import com.taldatec.changducomic.appupdate.AppUpdateHelper;
import com.taldatec.changducomic.appupdate.UpdateInfo;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        // The pending update found by the version check is static, so it is cleared after the test
        // and cannot reach the next test.
        AppUpdateHelper.clearPendingUpdate();
    }

    /**
     * The mobile-data switch (also set by NoWifiControlDialog), rate us, feedback, and the
     * update check with its answer shown.
     */
    @Test
    public void settingsSwitchMobileDataRateFeedbackAndCheckForUpdate() {
        ContentServer s = ContentServer.start();
        // Both endpoints point at the same stub server, so the version check later gets its newer
        // version from it.
        ApiEndpoints.apiUrl = s.domain() + "/api.aspx";
        ApiEndpoints.checkUpdateUrl = s.voiceUpdate() + "/checkupdate.ashx";
        Application app = RuntimeEnvironment.getApplication();
        CommonLib.appContext = app;
        // The database must be initialised before saveUser can store the user.
        DbManager.getInstance().init(app);
        UserData user = new UserData();
        user.setUserId(31200);
        DbManager.getInstance().saveUser(user);
        // Clearing first means the only pending update is the one this test's click finds.
        AppUpdateHelper.clearPendingUpdate();
        ShadowApplication shadowApp = shadowOf(app);

        // The no-Wi-Fi dialog allows playing on mobile data for this user.
        assertFalse(NoWifiSettings.isNoWifiControl(app));
        NoWifiControlDialog.show(app);
        // show starts the dialog through an intent, and that intent is replayed to build a real
        // dialog activity.
        Intent dialogIntent = shadowApp.getNextStartedActivity();
        ActivityController<NoWifiControlDialog> dialogController = Robolectric.buildActivity(NoWifiControlDialog.class, dialogIntent).setup();
        NoWifiControlDialog dialog = dialogController.get();
        dialog.findViewById(R.id.dialog_no_wifi_item).performClick();
        // Picking the item stores the choice and closes the dialog in the same click.
        assertTrue(dialog.isFinishing());
        dialogController.destroy();
        assertTrue(NoWifiSettings.isNoWifiControl(app));

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch mobileData = (Switch) activity.findViewById(R.id.switchs);
        // The switch reads the setting the dialog wrote, so it starts checked, and one click turns
        // it off.
        assertTrue(mobileData.isChecked());
        mobileData.performClick();
        assertFalse(NoWifiSettings.isNoWifiControl(app));

        activity.findViewById(R.id.rl_like).performClick();
        Intent market = shadowApp.getNextStartedActivity();
        // The rate row opens a market URI built from the package name.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        activity.findViewById(R.id.rl_feedback).performClick();
        // The feedback row is only observable through its log line under the FeedbackAPI tag.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").stream().anyMatch(l -> l.msg.startsWith("openFeedbackActivity")));

        TextView version = (TextView) activity.findViewById(R.id.tv_current_version);
        assertTrue(version.getText().toString().startsWith("Version "));
        activity.findViewById(R.id.rl_latest_edition).performClick();
        // The check answers asynchronously, so the label is polled until it shows the server's
        // version.
        assertTrue(Wait.until(() -> version.getText().toString().equals("New version 1.0.1")));
        Intent update = shadowApp.getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        // The update screen receives the parsed reply as a Serializable extra under "updateinfo".
        UpdateInfo info = (UpdateInfo) update.getSerializableExtra("updateinfo");
        assertNotNull(info);
        assertEquals("2024.05.01", info.updateTime);
    }
}
