package com.taldatec.changducomic.app;

import android.text.TextUtils;

import com.solrovia.commonlib.event.LoginEvent;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.changducomic.mine.request.AccountRequest;
import com.taldatec.changducomic.mine.request.AvatarRequest;
import com.taldatec.changducomic.mine.request.ProfileRequest;
import com.taldatec.changducomic.navigation.ResponseUtils;
import com.taldatec.changducomic.response.ResponseTypes.AccountResult;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * The account behind the app: makes sure one exists, keeps the stored user in step with the
 * server, and sends the profile edits.
 */
public class AppBootstrap {

    /**
     * With no stored user (or one without an account), asks the server for an account (it makes
     * an automatic one when nobody is logged in) and stores it. A stored user is left alone.
     */
    public static void init() {
        UserData user = DbManager.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.getAccount())) {
            fetchUser();
        }
    }

    /**
     * Reads the user again from the server (coins after a recharge) and stores it.
     */
    public static void refresh() {
        fetchUser();
    }

    /**
     * Runs after a chapter is bought: the coins changed, so the stored user is read again.
     */
    public static void prepare() {
        fetchUser();
    }

    /**
     * Stores the user the server returns and posts LoginEvent(1), so the screens showing the user
     * redraw it. A failure changes nothing.
     */
    private static void fetchUser() {
        new AccountRequest().execute(new ResponseCallback<AccountResult>() {
            @Override
            public void onSuccess(AccountResult result) {
                if (!ResponseUtils.isResponseEmpty(result)) {
                    UserData user = result.getResponseObject().get(0);
                    if (user != null) {
                        DbManager.getInstance().saveUser(user);
                        EventBus.getDefault().post(new LoginEvent(1));
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    public static void updateNickname(String nickname, ResponseCallback<AccountResult> callback) {
        new ProfileRequest("nickname", nickname).execute(callback);
    }

    /**
     * gender: 1 male, 2 female.
     */
    public static void updateGender(int gender, ResponseCallback<AccountResult> callback) {
        new ProfileRequest("sex", String.valueOf(gender)).execute(callback);
    }

    public static void uploadAvatar(File file, ResponseCallback<AccountResult> callback) {
        new AvatarRequest(file).execute(callback);
    }
}
