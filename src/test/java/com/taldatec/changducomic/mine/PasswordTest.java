/*
 * Checks password screens against the stub server: changing a known password, hiding the
 * old-password field for an automatic account, and resetting a forgotten one with a code sent to
 * the bound phone. Rules the screen checks locally answer with a toast during the click, while
 * server rejections are polled with Wait.until. After each step the test reads the server's
 * account object to see whether the password really changed.
 */
package com.taldatec.changducomic.mine;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.changducomic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordTest {

    private ContentServer server;

    @Before
    public void setUp() {
        server = Accounts.server();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills the three fields from the decor view and clicks. Resetting toasts first means the
     * returned text comes from this click alone, or is null if the click showed none.
     */
    private static String submit(SetPasswardActivity screen, String old, String password, String confirm) {
        View root = screen.getWindow().getDecorView();
        type(root, R.id.edit_old_passward, old);
        type(root, R.id.edit_passward, password);
        type(root, R.id.edit_confirm_passward, confirm);
        ShadowToast.reset();
        screen.findViewById(R.id.btn_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changesThePasswordUnderTheLengthAndCharacterRules() {
        JSONObject account = Accounts.loggedIn(server);
        SetPasswardActivity screen = Robolectric.setupActivity(SetPasswardActivity.class);
        assertEquals("Current account: " + account.getString("Account"),
                ((TextView) screen.findViewById(R.id.tv_current_account)).getText().toString());
        // Five characters fail as too short and thirteen as too long, while the nine-character
        // new_pass1 is later accepted.
        assertEquals(screen.getString(R.string.pwd_min_lengh), submit(screen, Accounts.PASSWORD, "abc12", "abc12"));
        assertEquals(screen.getString(R.string.pwd_max_lengh),
                submit(screen, Accounts.PASSWORD, "abcdefghi1234", "abcdefghi1234"));
        assertEquals(screen.getString(R.string.pwd_no_match), submit(screen, Accounts.PASSWORD, "new_pass1", "new_pass2"));
        // Right length and matching, but the space and the exclamation mark break the character
        // rule.
        assertEquals(screen.getString(R.string.pwd_no_format), submit(screen, Accounts.PASSWORD, "new pass!", "new pass!"));
        // None of the rejected attempts reached the server, as its password is unchanged.
        assertEquals(Accounts.PASSWORD, account.getString("Password"));

        // The rules pass here, so the wrong old password is refused by the server and its toast is
        // polled.
        submit(screen, "not_mine", "new_pass1", "new_pass1");
        assertTrue(Wait.until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());

        submit(screen, Accounts.PASSWORD, "new_pass1", "new_pass1");
        assertTrue(Wait.until(screen::isFinishing));
        assertEquals("new_pass1", account.getString("Password"));
        // After a password is set, the stored user no longer counts as an automatic account.
        assertFalse(Accounts.stored().getIsAutoAccount());
    }

    @Test
    public void anAutomaticAccountHasNoOldPasswordToEnter() {
        Accounts.loggedIn(server);
        com.taldatec.changducomic.database.UserData user = Accounts.stored();
        // Marked automatic and saved before the screen opens, since the screen reads the stored
        // user when it is created.
        user.setIsAutoAccount(true);
        com.taldatec.changducomic.database.DbManager.getInstance().saveUser(user);
        SetPasswardActivity screen = Robolectric.setupActivity(SetPasswardActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.edit_old_passward).getVisibility());
    }

    @Test
    public void resetsAForgottenPasswordWithTheCodeSentToTheBoundPhone() {
        JSONObject account = Accounts.loggedIn(server);
        String phone = account.getString("Phone");
        FindPasswordActivity screen = Robolectric.setupActivity(FindPasswordActivity.class);
        View root = screen.getWindow().getDecorView();
        type(root, R.id.edit_input_phone, phone);
        screen.findViewById(R.id.tv_send_code).performClick();
        // The code is recorded by the server only after the send request completes, so it is
        // polled.
        assertTrue(Wait.until(() -> PhoneBoundActivityTest.codeSentTo(server, phone) != null));

        // Takes whichever of the two codes differs from the one sent, so this attempt always
        // fails.
        type(root, R.id.edit_code, "000000".equals(PhoneBoundActivityTest.codeSentTo(server, phone)) ? "111111" : "000000");
        type(root, R.id.edit_passward, "reset_pw1");
        type(root, R.id.edit_confirm_passward, "reset_pw1");
        screen.findViewById(R.id.btn_sure).performClick();
        assertTrue(Wait.until(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Accounts.PASSWORD, account.getString("Password"));

        type(root, R.id.edit_code, PhoneBoundActivityTest.codeSentTo(server, phone));
        screen.findViewById(R.id.btn_sure).performClick();
        assertTrue(Wait.until(screen::isFinishing));
        // A successful reset finishes with this result code for the calling screen.
        assertEquals(FindPasswordActivity.RESULT_PASSWORD_CHANGED, shadowOf(screen).getResultCode());
        assertEquals("reset_pw1", account.getString("Password"));
    }
}
