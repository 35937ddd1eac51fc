package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement's answers to the account requests of the Mine tab (mine.request.*):
 * login (13001), user info (13002), daily sign-in (13003), history (13004), subscriptions (13005),
 * purchases (13006), password change (13007), reset code and reset (13008, 13009), bind code and
 * binding (13010, 13011), the current or a new automatic account (13012), profile edits (13013)
 * and the avatar upload (13014, POST body). Codes it sends are kept in data "codes"
 * ({Purpose "reset"|"bind", Phone, Account, Code}), where a test reads them as the phone would.
 * Sign-ins are kept on the user ("LastSignIn" as an ISO date, "SignStreak").
 */
final class MineEndpoints {

    /** Gift coins of a sign-in, and of the seventh day in a row. */
    static final int SIGN_GIFT = 10;
    static final int SEVENTH_DAY_GIFT = 50;

    private static final String PASSWORD_PATTERN = "^[a-zA-Z0-9_]{6,12}$";
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private MineEndpoints() {
    }

    static void register(ContentServer s) {
        s.action(13001, call -> login(s, call));
        s.action(13002, call -> userInfo(call));
        s.action(13003, call -> signIn(call));
        s.action(13004, call -> history(s, call));
        s.action(13005, call -> subscriptions(s, call));
        s.action(13006, call -> purchases(s, call));
        s.action(13007, call -> updatePassword(call));
        s.action(13008, call -> sendResetCode(s, call));
        s.action(13009, call -> resetPassword(s, call));
        s.action(13010, call -> sendBindCode(s, call));
        s.action(13011, call -> bindPhone(s, call));
        s.action(13012, call -> account(s, call));
        s.action(13013, call -> profile(call));
        s.action(13014, call -> avatar(s, call));
        s.path("/files/upload/", call -> {
            byte[] body = uploads.get(call.path());
            return body == null ? new ContentServer.Reply(404, "text/plain", new byte[0])
                    : new ContentServer.Reply(200, "image/png", body);
        });
    }

    private static ContentServer.Failure refuse(String message) {
        return new ContentServer.Failure(ContentServer.BAD_REQUEST, message);
    }

    /** The user as the app's UserData: no password nor sign-in bookkeeping, SignIn for today. */
    static JSONObject view(JSONObject user) {
        JSONObject o = new JSONObject(true);
        o.putAll(user);
        o.remove("Password");
        o.remove("LastSignIn");
        o.remove("SignStreak");
        o.put("SignIn", signedToday(user));
        return o;
    }

    private static boolean signedToday(JSONObject user) {
        return LocalDate.now().toString().equals(user.getString("LastSignIn"));
    }

    /** Days signed in a row up to today or yesterday, else 0. */
    private static int streak(JSONObject user) {
        String last = user.getString("LastSignIn");
        if (last == null) {
            return 0;
        }
        LocalDate day = LocalDate.parse(last);
        return day.isBefore(LocalDate.now().minusDays(1)) ? 0 : user.getIntValue("SignStreak");
    }

    /** 13001 (account, password): the account may also be the bound phone. */
    private static Object login(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = s.findUser(call.need("account"));
        if (user == null || !call.need("password").equals(user.getString("Password"))) {
            throw refuse("Wrong account or password");
        }
        s.login(call.param("account"));
        call.describe("Welcome back, " + user.getString("NickName"));
        return view(user);
    }

    /** 13002: UserInfoBean {Coin, SignDays}; the week of sign-ins starts again after day 7. */
    private static Object userInfo(ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        JSONObject o = new JSONObject(true);
        o.put("Coin", String.valueOf(user.getIntValue("Money")));
        o.put("SignDays", streak(user) % 7);
        return o;
    }

    /** 13003: once a day; SignInReward {GiftMoney (now held), GetGiftNum (given)}. */
    private static Object signIn(ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        if (signedToday(user)) {
            throw refuse("Already signed in today");
        }
        int days = streak(user) + 1;
        int gift = days % 7 == 0 ? SEVENTH_DAY_GIFT : SIGN_GIFT;
        user.put("SignStreak", days);
        user.put("LastSignIn", LocalDate.now().toString());
        user.put("GiftMoney", user.getIntValue("GiftMoney") + gift);
        JSONObject o = new JSONObject(true);
        o.put("GiftMoney", user.getIntValue("GiftMoney"));
        o.put("GetGiftNum", gift);
        return o;
    }

    private static int total(JSONObject book) {
        return book.getJSONArray("Chapters").size();
    }

    private static String chapterName(JSONObject book, String index) {
        JSONObject c = ContentServer.chapter(book, index);
        return c == null ? "" : c.getString("name");
    }

    private static String listened(ContentServer s, JSONObject user, String bookId) {
        for (JSONObject h : s.history(user)) {
            if (bookId.equals(h.getString("BookId"))) {
                return h.getString("index");
            }
        }
        return null;
    }

    /** 13004 (pageindex): HistoryData {PageCount, History}, the last played book first. */
    private static Object history(ContentServer s, ContentServer.Call call) {
        List<JSONObject> all = s.history(call.user());
        int size = s.data().getIntValue("pageSize");
        JSONArray items = new JSONArray();
        for (JSONObject h : ContentServer.page(all, call.intParam("pageindex", 1), size)) {
            JSONObject book = s.book(h.getString("BookId"));
            if (book == null) {
                continue;
            }
            String index = h.getString("index");
            JSONObject o = new JSONObject(true);
            o.put("BookId", book.getString("BookId"));
            o.put("BookName", book.getString("BookName"));
            o.put("Cover", book.getString("Cover"));
            o.put("Desc", book.getString("Intro"));
            o.put("LastPlay", "Last played: " + chapterName(book, index));
            o.put("Progress", index + "/" + total(book));
            items.add(o);
        }
        JSONObject page = new JSONObject(true);
        page.put("PageCount", String.valueOf(ContentServer.pageCount(all.size(), size)));
        page.put("History", items);
        return page;
    }

    /** 13005 (pageindex): SubscriptionsData {PageCount, Subscrib}, the last subscribed first. */
    private static Object subscriptions(ContentServer s, ContentServer.Call call) {
        List<JSONObject> all = s.subscriptions(call.user());
        int size = s.data().getIntValue("pageSize");
        JSONArray items = new JSONArray();
        for (JSONObject sub : ContentServer.page(all, call.intParam("pageindex", 1), size)) {
            JSONObject book = s.book(sub.getString("BookId"));
            if (book == null) {
                continue;
            }
            String last = String.valueOf(total(book));
            String index = listened(s, call.user(), book.getString("BookId"));
            JSONObject o = new JSONObject(true);
            o.put("BookId", book.getString("BookId"));
            o.put("BookName", book.getString("BookName"));
            o.put("Cover", book.getString("Cover"));
            o.put("Desc", book.getString("Intro"));
            o.put("NewChapter", "Latest: " + chapterName(book, last));
            o.put("Progress", index == null ? "Not played yet" : index + "/" + last);
            o.put("PlaceId", 0);
            o.put("HasNew", !last.equals(index));
            o.put("Sub", true);
            items.add(o);
        }
        JSONObject page = new JSONObject(true);
        page.put("PageCount", String.valueOf(ContentServer.pageCount(all.size(), size)));
        page.put("Subscrib", items);
        return page;
    }

    /** 13006 (pageindex): PayRecordsData {PageCount, BuyList}, the last purchase first. */
    private static Object purchases(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.list("purchases")) {
            if (((JSONObject) o).getIntValue("UserId") == ContentServer.userId(user)) {
                all.add((JSONObject) o);
            }
        }
        int size = s.data().getIntValue("pageSize");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JSONArray items = new JSONArray();
        for (JSONObject p : ContentServer.page(all, call.intParam("pageindex", 1), size)) {
            String index = p.getString("index");
            JSONObject o = new JSONObject(true);
            o.put("BookId", p.getString("BookId"));
            o.put("BookName", p.getString("BookName"));
            o.put("Index", index == null ? "1" : index);
            o.put("ChapterName", index == null ? "All chapters" : chapterName(s.book(p.getString("BookId")), index));
            o.put("Coin", String.valueOf(p.getIntValue("coin")));
            o.put("PayTime", format.format(new Date(p.getLongValue("time"))));
            items.add(o);
        }
        JSONObject page = new JSONObject(true);
        page.put("PageCount", String.valueOf(ContentServer.pageCount(all.size(), size)));
        page.put("BuyList", items);
        return page;
    }

    private static void checkPassword(String password) throws ContentServer.Failure {
        if (!password.matches(PASSWORD_PATTERN)) {
            throw refuse("A password has 6 to 12 letters, digits or underscores");
        }
    }

    /** 13007 (newpassword, oldpassword): the old password is checked unless the account is automatic. */
    private static Object updatePassword(ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        String password = call.need("newpassword");
        if (!user.getBooleanValue("IsAutoAccount")
                && !call.param("oldpassword", "").equals(user.getString("Password"))) {
            throw refuse("Wrong password");
        }
        checkPassword(password);
        user.put("Password", password);
        user.put("IsAutoAccount", false);
        call.describe("Password changed");
        return null;
    }

    private static String issue(ContentServer s, String purpose, String phone, String account) {
        JSONArray codes = s.list("codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JSONObject c = codes.getJSONObject(i);
            if (purpose.equals(c.getString("Purpose")) && phone.equals(c.getString("Phone"))) {
                codes.remove(i);
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject c = new JSONObject(true);
        c.put("Purpose", purpose);
        c.put("Phone", phone);
        c.put("Account", account);
        c.put("Code", code);
        codes.add(c);
        return code;
    }

    /** The code entry issued for this purpose and code (and account when given), taken out; else refused. */
    private static JSONObject redeem(ContentServer s, String purpose, String key, String code) throws ContentServer.Failure {
        JSONArray codes = s.list("codes");
        for (int i = 0; i < codes.size(); i++) {
            JSONObject c = codes.getJSONObject(i);
            if (purpose.equals(c.getString("Purpose")) && code.equals(c.getString("Code"))
                    && (key.equals(c.getString("Phone")) || key.equals(c.getString("Account")))) {
                codes.remove(i);
                return c;
            }
        }
        throw refuse("Wrong code");
    }

    /** 13008 (phone): a reset code to a phone bound to an account. */
    private static Object sendResetCode(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        String phone = call.need("phone");
        JSONObject user = s.findUser(phone);
        if (user == null || !phone.equals(user.getString("Phone"))) {
            throw refuse("No account is bound to this phone");
        }
        issue(s, "reset", phone, user.getString("Account"));
        call.describe("Code sent");
        return null;
    }

    /** 13009 (phone, code, password): the new password of the phone's account. */
    private static Object resetPassword(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        String phone = call.need("phone");
        String password = call.need("password");
        redeem(s, "reset", phone, call.need("code"));
        checkPassword(password);
        JSONObject user = s.findUser(phone);
        user.put("Password", password);
        user.put("IsAutoAccount", false);
        call.describe("Password reset");
        return null;
    }

    /** 13010 (account, phone): a code to a phone no other account holds, for the logged-in account. */
    private static Object sendBindCode(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        String account = call.need("account");
        String phone = call.need("phone");
        if (!account.equals(user.getString("Account"))) {
            throw new ContentServer.Failure(ContentServer.NOT_LOGGED_IN, "please log in");
        }
        if (!phone.matches("[1]\\d{10}")) {
            throw refuse("Not a phone number");
        }
        JSONObject holder = s.findUser(phone);
        if (holder != null && holder != user) {
            throw refuse("This phone is bound to another account");
        }
        issue(s, "bind", phone, account);
        call.describe("Code sent");
        return null;
    }

    /** 13011 (account, code): binds the phone the code went to. */
    private static Object bindPhone(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        String account = call.need("account");
        if (!account.equals(user.getString("Account"))) {
            throw new ContentServer.Failure(ContentServer.NOT_LOGGED_IN, "please log in");
        }
        JSONObject code = redeem(s, "bind", account, call.need("code"));
        user.put("Phone", code.getString("Phone"));
        call.describe("Phone bound");
        return null;
    }

    /** 13012: the logged-in user, or a new automatic account, logged in. */
    private static Object account(ContentServer s, ContentServer.Call call) {
        JSONObject user = call.user();
        if (user == null) {
            int id = 20000;
            for (Object o : s.list("users")) {
                id = Math.max(id, ((JSONObject) o).getIntValue("UserId"));
            }
            id++;
            user = new JSONObject(true);
            user.put("UserId", id);
            user.put("Account", "u" + id);
            user.put("Password", Long.toHexString(random.nextLong()));
            user.put("NickName", "Listener " + id);
            user.put("Sex", 0);
            user.put("Money", 0);
            user.put("GiftMoney", 0);
            user.put("IsAutoAccount", true);
            s.list("users").add(user);
            s.login(user.getString("Account"));
        }
        return view(user);
    }

    /** 13013 (nickname | sex 1, 2): the changed user. */
    private static Object profile(ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        String nickname = call.param("nickname");
        String sex = call.param("sex");
        if (nickname != null) {
            if (nickname.trim().isEmpty()) {
                throw refuse("The nickname is empty");
            }
            user.put("NickName", nickname.trim());
        } else if ("1".equals(sex) || "2".equals(sex)) {
            user.put("Sex", Integer.parseInt(sex));
        } else {
            throw refuse("Nothing to change");
        }
        return view(user);
    }

    /** 13014 (POST body: the image): the user with the new UserHeadImg, served under /files/upload/. */
    private static Object avatar(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject user = call.needUser();
        if (call.body().length == 0) {
            throw refuse("No image");
        }
        String path = "/files/upload/avatar/" + ContentServer.userId(user) + "-" + (uploads.size() + 1) + ".png";
        uploads.put(path, call.body());
        user.put("UserHeadImg", s.url(path));
        return view(user);
    }
}
