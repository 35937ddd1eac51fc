/*
 * Edits the user's nickname, gender and avatar on the profile screen and checks that each reaches
 * both the stored user and the server account. Each edit opens a dialog found through
 * ShadowDialog. The avatar step plays the gallery and the crop app in turn by answering the
 * screen's result requests, with a small PNG file standing in for each chosen image.
 */
package com.taldatec.changducomic.mine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.changducomic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInforActivityTest {

    /**
     * Image bytes decoded with Base64 flag 0 (DEFAULT), written to files for the gallery pick and
     * for the crop output.
     */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Plays the gallery or the crop app: answers the last request for a result. */
    private static void answer(ShadowActivity shadow, Intent data) {
        // Takes and consumes the latest result request, then delivers RESULT_OK with data to it as
        // the other app would.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void editsNicknameGenderAndAvatar() throws Exception {
        ContentServer server = Accounts.server();
        JSONObject account = Accounts.loggedIn(server);
        UserInforActivity screen = Robolectric.setupActivity(UserInforActivity.class);
        assertEquals(account.getString("Account"), text(screen, R.id.tv_account_number));
        // Sex 1 from the new account is shown as Male.
        assertEquals("Male", text(screen, R.id.tv_sex));
        assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());

        screen.findViewById(R.id.rl_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("  Night Owl ");
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(Wait.until(() -> "Night Owl".equals(text(screen, R.id.tv_nickname))));
        assertEquals("Night Owl", Accounts.stored().getNickName());
        assertEquals("Night Owl", account.getString("NickName"));

        screen.findViewById(R.id.rl_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        assertTrue(Wait.until(() -> "Female".equals(text(screen, R.id.tv_sex))));
        // Female is stored as 2.
        assertEquals(2, Accounts.stored().getSex());

        screen.findViewById(R.id.rl_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_header_piclayout).performClick();
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(PNG);
        }
        ShadowActivity shadow = shadowOf(screen);
        answer(shadow, new Intent().setData(Uri.fromFile(picked)));
        // Peeked, not consumed, so answer can still take the crop request. No crop app runs, so
        // the test writes the image to the file named in the "output" extra, creating its folder
        // first.
        Intent crop = shadow.peekNextStartedActivityForResult().intent;
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(PNG);
        }
        // The crop result carries no data; the screen reads the image from the output file.
        answer(shadow, null);
        // String.valueOf copes with a null image path until the upload finishes.
        assertTrue(Wait.until(() -> String.valueOf(Accounts.stored().getUserHeadImg()).contains("/files/upload/avatar/")));
        assertEquals(Accounts.stored().getUserHeadImg(), account.getString("UserHeadImg"));
    }
}
