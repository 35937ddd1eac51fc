/*
 * Checks binding a phone number through a verification code from the stub server. The bind test
 * reads the sent code back from the server's "codes" list with codeSentTo, which PasswordTest uses
 * too. It then checks the number on the stored user, on the server account, and on the
 * phone-switch screen. Without a stored user, tapping send is expected to open the login screen
 * instead of requesting a code.
 */
package com.taldatec.changducomic.mine;

import android.app.Application;
import android.content.Intent;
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

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneBoundActivityTest {

    private ContentServer server;

    @Before
    public void setUp() {
        server = Accounts.server();
    }

    /** The code the server sent to this phone, as the phone would show it. */
    static String codeSentTo(ContentServer s, String phone) {
        // Returns the code of the first entry for this phone, or null if none was sent; callers
        // poll for non-null to wait on the send request.
        for (Object o : s.list("codes")) {
            JSONObject c = (JSONObject) o;
            if (phone.equals(c.getString("Phone"))) {
                return c.getString("Code");
            }
        }
        return null;
    }

    @Test
    public void bindsAPhoneWithTheCodeSentToIt() {
        JSONObject account = Accounts.loggedIn(server);
        // Swaps the first three digits for 139, so the new number differs from the bound one; an
        // account with id 30000 goes from 13700030000 to 13900030000.
        String phone = "139" + account.getString("Phone").substring(3);
        PhoneBoundActivity bound = Robolectric.setupActivity(PhoneBoundActivity.class);
        ((EditText) bound.findViewById(R.id.edit_input_phone)).setText(phone);
        bound.findViewById(R.id.tv_send_code).performClick();
        TextView hint = (TextView) bound.findViewById(R.id.tv_hint);
        // The hint becomes visible only after the send request succeeds.
        assertTrue(Wait.until(() -> hint.getVisibility() == View.VISIBLE));
        assertEquals(bound.getString(R.string.verifycode_send_hint), hint.getText().toString());

        ((EditText) bound.findViewById(R.id.edit_code)).setText(codeSentTo(server, phone));
        bound.findViewById(R.id.btn_sure).performClick();
        assertTrue(Wait.until(bound::isFinishing));
        assertEquals(phone, Accounts.stored().getPhone());
        // The server's account record changed, not only the app's stored user.
        assertEquals(phone, account.getString("Phone"));

        PhoneSwitchActivity bound2 = Robolectric.setupActivity(PhoneSwitchActivity.class);
        assertEquals("Bound phone: " + phone,
                ((TextView) bound2.findViewById(R.id.tv_phone)).getText().toString());
        bound2.findViewById(R.id.btn_switch_phone).performClick();
        assertEquals(PhoneBoundActivity.class.getName(),
                shadowOf(bound2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAStoredUserItAsksForALogin() {
        // setUp logs nobody in, so no user is stored here.
        PhoneBoundActivity bound = Robolectric.setupActivity(PhoneBoundActivity.class);
        ((EditText) bound.findViewById(R.id.edit_input_phone)).setText("13912345678");
        bound.findViewById(R.id.tv_send_code).performClick();
        Intent next = shadowOf(bound).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // No code for this number shows no send request reached the server.
        assertTrue(server.list("codes").stream()
                .noneMatch(c -> "13912345678".equals(((JSONObject) c).getString("Phone"))));
    }
}
