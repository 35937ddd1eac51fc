package com.taldatec.changducomic.mine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.CommonLib;
import com.taldatec.changducomic.database.DbManager;
import com.taldatec.changducomic.database.UserData;
import com.taldatec.network.config.server.ApiEndpoints;

import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/** The server replacement and the app's database for the Mine tab's tests. */
final class Accounts {

    static final String PASSWORD = "old_pass1";

    private Accounts() {
    }

    /**
     * Starts the server, points the app at it, logs nobody in, gives the common library its context
     * (as ComicApp does) and opens the app's database.
     */
    static ContentServer server() {
        ContentServer s = ContentServer.start();
        ApiEndpoints.apiUrl = s.domain() + "/api.aspx";
        s.logout();
        CommonLib.appContext = RuntimeEnvironment.getApplication();
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        return s;
    }

    /** A new account on the server (PASSWORD, 100 coins, 5 gift coins, a phone). */
    static JSONObject newAccount(ContentServer s) {
        int id = 30000 + s.list("users").size();
        JSONObject u = new JSONObject(true);
        u.put("UserId", id);
        u.put("Account", "t" + id);
        u.put("Password", PASSWORD);
        u.put("NickName", "Tester " + id);
        u.put("Sex", 1);
        u.put("Money", 100);
        u.put("GiftMoney", 5);
        u.put("Phone", "137000" + id);
        s.list("users").add(u);
        return u;
    }

    /** A new account, logged in on the server and stored in the app as its user. */
    static JSONObject loggedIn(ContentServer s) {
        JSONObject u = newAccount(s);
        s.login(u.getString("Account"));
        DbManager.getInstance().saveUser(JSON.parseObject(u.toJSONString(), UserData.class));
        return u;
    }

    static UserData stored() {
        return DbManager.getInstance().getUser();
    }
}
