/*
 * Drives the login screen against the stub content server. Each test types into the account and
 * password fields and taps login. It then checks what the app stored, whom the server holds as
 * logged in, and which screens closed. setUp gives every test its own server with nobody logged in
 * and an opened app database, and the null checks on the stored user and the server user depend on
 * that.
 */
package com.taldatec.changducomic.mine;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.changducomic.R;

import org.greenrobot.eventbus.EventBus;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private ContentServer server;

    @Before
    public void setUp() {
        // Runs before each test, so ApiEndpoints.apiUrl points at this test's server before any
        // screen sends a request.
        server = Accounts.server();
    }

    /**
     * setupActivity runs the whole lifecycle before the fields are filled. Only the click sends
     * the request, so callers wait for its outcome with Wait.until rather than checking right
     * away.
     */
    private static LoginActivity typeAndLogin(String account, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_input_user)).setText(account);
        ((EditText) login.findViewById(R.id.edit_input_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheUserAndClosesTheScreensWaitingForIt() {
        JSONObject account = Accounts.newAccount(server);
        // Opened before the login to stand in for a screen waiting on it; the test expects this
        // screen to be finishing once the login succeeds.
        SetPasswardActivity waiting = Robolectric.setupActivity(SetPasswardActivity.class);
        // Collects the type of each LoginEvent posted during the login; a password login is
        // expected to post type 0.
        SignInDialogTest.Listener listener = new SignInDialogTest.Listener();
        EventBus.getDefault().register(listener);
        try {
            LoginActivity login = typeAndLogin(account.getString("Account"), Accounts.PASSWORD);
            assertTrue(Wait.until(login::isFinishing));
            assertEquals(account.getString("Account"), Accounts.stored().getAccount());
            assertEquals(100, Accounts.stored().getMoney());
            assertTrue(listener.types.contains(0));
            assertTrue(waiting.isFinishing());
            // The server's current user must be this very account object, which shows the server
            // logged it in.
            assertEquals(account, server.user());
        } finally {
            // Unregistered in finally so a failed assertion does not leave the listener on the
            // default EventBus for later tests.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void wrongPasswordOrEmptyFieldsLogNobodyIn() {
        // An empty account is rejected on the screen itself, so its toast is already there when
        // the click returns and no wait is needed.
        LoginActivity empty = typeAndLogin("", "x");
        assertEquals(empty.getString(R.string.user_name_is_null), ShadowToast.getTextOfLatestToast());

        JSONObject account = Accounts.newAccount(server);
        LoginActivity login = typeAndLogin(account.getString("Account"), "wrong_1");
        // This toast comes only after the server's reply, so it is polled.
        assertTrue(Wait.until(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertNull(Accounts.stored());
        assertNull(server.user());
    }
}
