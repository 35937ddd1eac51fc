/*
 * Checks the daily sign-in dialog against the stub server. Signing in should add 10 gift coins on
 * the server and in the stored user, call the dialog's listener, post a LoginEvent of type 1 and
 * disable the button. A second SignInRequest on the same day must then fail without adding coins.
 */
package com.taldatec.changducomic.mine;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.event.LoginEvent;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.mine.request.SignInRequest;
import com.taldatec.changducomic.response.ResponseTypes;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInDialogTest {

    /**
     * Records the type of each LoginEvent posted; LoginActivityTest registers it too.
     */
    public static class Listener {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginEvent event) {
            types.add(event.getType());
        }
    }

    @Test
    public void signsInOnceADayAndTellsTheMineTab() {
        ContentServer server = Accounts.server();
        JSONObject account = Accounts.loggedIn(server);
        Activity activity = Robolectric.setupActivity(Activity.class);
        SignInDialog dialog = new SignInDialog(activity, 2);
        boolean[] signedIn = new boolean[1];
        // The listener runs once the sign-in reply is handled, so the flag is what the test waits
        // on.
        dialog.setListener(() -> signedIn[0] = true);
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            dialog.show();
            TextView sign = (TextView) dialog.findViewById(R.id.tv_sign);
            assertEquals(activity.getString(R.string.immediately_sign), sign.getText().toString());
            sign.performClick();

            assertTrue(Wait.until(() -> signedIn[0]));
            assertTrue(Accounts.stored().getSignIn());
            // 5 gift coins from the new account plus 10 from the sign-in.
            assertEquals(15, Accounts.stored().getGiftMoney());
            assertEquals(15, account.getIntValue("GiftMoney"));
            assertTrue(listener.types.contains(1));
            assertEquals(activity.getString(R.string.mine_signed), sign.getText().toString());
            // Signed in already today, so the button no longer takes clicks.
            assertFalse(sign.isClickable());
            assertEquals("You got 10 coupons",
                    ((TextView) dialog.findViewById(R.id.tv_sign_desc)).getText().toString());
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        AtomicReference<RequestError> again = new AtomicReference<>();
        // Only onFailure is overridden, since a second sign-in the same day is expected to fail.
        new SignInRequest().execute(new ResponseCallback<ResponseTypes.SignInResult>() {
            @Override
            public void onFailure(RequestError error) {
                again.set(error);
            }
        });
        assertTrue(Wait.until(() -> again.get() != null));
        assertEquals("Already signed in today", again.get().message);
        // The refused sign-in left the gift coins at 15.
        assertEquals(15, account.getIntValue("GiftMoney"));
    }
}
