package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The server replacement's answers to the book detail's requests (detail.api, detail.request):
 * the detail (12005), comments (18001 list, 18002 post, 18003 reply, 18004 like, 18005 one
 * comment's replies), the catalog (18006), a chapter's pay info (18007), buying and fetching a
 * chapter's voice (18008), the reward amounts (18009) and the reward itself (18010), share info
 * (18011) and the recommended books (18012). Comments, replies, likes, coins and purchases are
 * kept in the data (in memory). Replies are stored oldest first and served newest first.
 */
final class DetailEndpoints {

    private DetailEndpoints() {
    }

    static void register(ContentServer s) {
        s.action(12005, call -> detail(s, call));
        s.action(18001, call -> comments(s, call));
        s.action(18002, call -> postComment(s, call));
        s.action(18003, call -> reply(s, call));
        s.action(18004, call -> like(s, call));
        s.action(18005, call -> replies(s, call));
        s.action(18006, call -> catalog(s, call));
        s.action(18007, call -> chapterPayInfo(s, call));
        s.action(18008, call -> voice(s, call));
        s.action(18009, call -> rewards(s, call));
        s.action(18010, call -> reward(s, call));
        s.action(18011, call -> shareInfo(s, call));
        s.action(18012, call -> recommend(s, call));
    }

    private static JSONObject needBook(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        String bookId = call.need("bookid");
        JSONObject book = s.book(bookId);
        if (book == null) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "no book " + bookId);
        }
        return book;
    }

    private static JSONArray chapters(JSONObject book) {
        return book.getJSONArray("Chapters");
    }

    /** The position of a chapter in its book, or -1. */
    private static int position(JSONObject book, String index) {
        JSONArray chapters = chapters(book);
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.getJSONObject(i).getString("index").equals(index)) {
                return i;
            }
        }
        return -1;
    }

    private static int coins(JSONObject user) {
        return user == null ? 0 : user.getIntValue("Money") + user.getIntValue("GiftMoney");
    }

    private static String now() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    /**
     * 12005 (bookid, index, placeid): BookDetail. The chapter shown is the one asked for, else the
     * one last heard (history), else the first.
     */
    private static Object detail(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        String bookId = book.getString("BookId");
        JSONObject chapter = ContentServer.chapter(book, call.param("index"));
        if (chapter == null) {
            for (JSONObject h : s.history(call.user())) {
                if (bookId.equals(h.getString("BookId"))) {
                    chapter = ContentServer.chapter(book, h.getString("index"));
                    break;
                }
            }
        }
        JSONArray chapters = chapters(book);
        if (chapter == null) {
            chapter = chapters.getJSONObject(0);
        }
        int cheapest = 0;
        for (Object o : chapters) {
            int coin = ((JSONObject) o).getIntValue("coin");
            if (coin > 0 && (cheapest == 0 || coin < cheapest)) {
                cheapest = coin;
            }
        }
        String payMsg;
        if (book.getIntValue("BookPayType") == 2) {
            payMsg = "whole book " + book.getIntValue("BookCoin") + " coins";
        } else if (cheapest > 0) {
            payMsg = "from " + cheapest + " coins a chapter";
        } else {
            payMsg = "free";
        }
        JSONObject d = new JSONObject(true);
        d.put("Id", bookId);
        d.put("Cover", book.getString("Cover"));
        d.put("BookName", book.getString("BookName"));
        d.put("ChapterName", chapter.getString("name"));
        d.put("Author", book.getString("Author"));
        d.put("Sounder", book.getString("Sounder"));
        d.put("Status", book.getString("Status"));
        d.put("Coin", String.valueOf(book.getIntValue("BookCoin")));
        d.put("SoundLength", String.valueOf(chapter.getIntValue("length")));
        d.put("ChapterIndex", chapter.getString("index"));
        d.put("Desc", book.getString("Intro"));
        d.put("IsSubscribe", s.isSubscribed(call.user(), bookId));
        d.put("PayMsg", payMsg);
        d.put("ChapterNum", chapters.size());
        d.put("LatestChapter", chapters.getJSONObject(chapters.size() - 1).getString("name"));
        return d;
    }

    private static List<JSONObject> commentsOf(ContentServer s, String bookId) {
        List<JSONObject> top = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (Object o : s.list("comments")) {
            JSONObject c = (JSONObject) o;
            if (bookId.equals(c.getString("BookId"))) {
                (c.getBooleanValue("IsTop") ? top : rest).add(c);
            }
        }
        top.addAll(rest);
        return top;
    }

    private static JSONObject needComment(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        String id = call.need("commentid");
        for (Object o : s.list("comments")) {
            if (id.equals(((JSONObject) o).getString("CommentId"))) {
                return (JSONObject) o;
            }
        }
        throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "no comment " + id);
    }

    private static boolean liked(ContentServer s, JSONObject user, long commentId) {
        for (Object o : s.list("commentLikes")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("UserId") == ContentServer.userId(user) && l.getLongValue("CommentId") == commentId) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> newestFirst(JSONObject comment) {
        JSONArray replies = comment.getJSONArray("ReplyList");
        List<Object> out = replies == null ? new ArrayList<>() : new ArrayList<>(replies);
        Collections.reverse(out);
        return out;
    }

    /** A comment as the app's CommentInfo, with all its replies or none. */
    private static JSONObject commentInfo(ContentServer s, JSONObject user, JSONObject c, boolean withReplies) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.remove("BookId");
        List<Object> replies = newestFirst(c);
        o.put("CommentNum", replies.size());
        o.put("HasSupport", liked(s, user, c.getLongValue("CommentId")));
        o.put("ReplyList", withReplies ? replies : new ArrayList<>());
        return o;
    }

    /** 18001 (bookid, pageindex): CommentListPage {PageCount, CommentCount, CommentList}, top first. */
    private static Object comments(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        List<JSONObject> all = commentsOf(s, needBook(s, call).getString("BookId"));
        int size = s.data().getIntValue("pageSize");
        JSONArray list = new JSONArray();
        for (JSONObject c : ContentServer.page(all, call.intParam("pageindex", 1), size)) {
            list.add(commentInfo(s, call.user(), c, true));
        }
        JSONObject page = new JSONObject(true);
        page.put("PageCount", ContentServer.pageCount(all.size(), size));
        page.put("CommentCount", all.size());
        page.put("CommentList", list);
        return page;
    }

    private static String needContent(ContentServer.Call call) throws ContentServer.Failure {
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "the comment is empty");
        }
        return content;
    }

    private static long nextId(ContentServer s) {
        long max = 0;
        for (Object o : s.list("comments")) {
            JSONObject c = (JSONObject) o;
            max = Math.max(max, c.getLongValue("CommentId"));
            JSONArray replies = c.getJSONArray("ReplyList");
            if (replies != null) {
                for (Object r : replies) {
                    max = Math.max(max, ((JSONObject) r).getLongValue("RepyId"));
                }
            }
        }
        return max + 1;
    }

    /** 18002 (bookid, content): posts a comment as the logged-in user; CommentNotice {Message, Comment}. */
    private static Object postComment(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        String content = needContent(call);
        JSONObject user = call.needUser();
        JSONObject c = new JSONObject(true);
        c.put("CommentId", nextId(s));
        c.put("BookId", book.getString("BookId"));
        c.put("SenderId", user.getIntValue("UserId"));
        c.put("SenderName", user.getString("NickName"));
        c.put("HeadUrl", user.getString("UserHeadImg"));
        c.put("Content", content);
        c.put("SendTime", now());
        c.put("IsTop", false);
        c.put("SupportNum", 0);
        c.put("ReplyList", new JSONArray());
        s.list("comments").add(0, c);
        call.describe("Comment posted");
        JSONObject notice = new JSONObject(true);
        notice.put("Message", "Comment posted");
        notice.put("Comment", commentInfo(s, user, c, true));
        return notice;
    }

    /** 18003 (commentid, content): replies to a comment as the logged-in user; ReplyMessage {Message, Reply}. */
    private static Object reply(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject comment = needComment(s, call);
        String content = needContent(call);
        JSONObject user = call.needUser();
        JSONObject r = new JSONObject(true);
        r.put("RepyId", nextId(s));
        r.put("SenderId", user.getIntValue("UserId"));
        r.put("SenderName", user.getString("NickName"));
        r.put("ToName", comment.getString("SenderName"));
        r.put("Content", content);
        r.put("HeadUrl", user.getString("UserHeadImg"));
        r.put("ReplyTime", now());
        JSONArray replies = comment.getJSONArray("ReplyList");
        if (replies == null) {
            replies = new JSONArray();
            comment.put("ReplyList", replies);
        }
        replies.add(r);
        call.describe("Reply posted");
        JSONObject message = new JSONObject(true);
        message.put("Message", "Reply posted");
        message.put("Reply", r);
        return message;
    }

    /** 18004 (commentid, type): likes a comment once per user (or guest). */
    private static Object like(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject comment = needComment(s, call);
        long id = comment.getLongValue("CommentId");
        if (liked(s, call.user(), id)) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "already liked");
        }
        JSONObject l = new JSONObject(true);
        l.put("UserId", ContentServer.userId(call.user()));
        l.put("CommentId", id);
        s.list("commentLikes").add(l);
        comment.put("SupportNum", comment.getIntValue("SupportNum") + 1);
        JSONObject o = new JSONObject(true);
        o.put("CommentId", id);
        o.put("SupportNum", comment.getIntValue("SupportNum"));
        return o;
    }

    /** 18005 (bookid, commentid, pageindex): CommentPage {PageCount, Comment, ReplyList}, replies newest first. */
    private static Object replies(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject comment = needComment(s, call);
        List<Object> all = newestFirst(comment);
        int size = s.data().getIntValue("pageSize");
        JSONObject page = new JSONObject(true);
        page.put("PageCount", ContentServer.pageCount(all.size(), size));
        page.put("Comment", commentInfo(s, call.user(), comment, false));
        page.put("ReplyList", ContentServer.page(all, call.intParam("pageindex", 1), size));
        return page;
    }

    /**
     * 18006 (bookid, pageindex): BookItemPage {BookId, RecordCount, PageCount, Items}; license "1"
     * for a chapter the user must buy, "2" for one free or bought.
     */
    private static Object catalog(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        List<JSONObject> chapters = new ArrayList<>();
        for (Object o : chapters(book)) {
            chapters.add((JSONObject) o);
        }
        int size = s.data().getIntValue("pageSize");
        JSONArray items = new JSONArray();
        for (JSONObject c : ContentServer.page(chapters, call.intParam("pageindex", 1), size)) {
            JSONObject item = new JSONObject(true);
            item.put("id", book.getString("BookId") + "_" + c.getString("index"));
            item.put("name", c.getString("name"));
            item.put("license", s.owns(call.user(), book, c.getString("index")) ? "2" : "1");
            item.put("coin", String.valueOf(c.getIntValue("coin")));
            item.put("index", c.getString("index"));
            items.add(item);
        }
        JSONObject page = new JSONObject(true);
        page.put("BookId", book.getString("BookId"));
        page.put("RecordCount", String.valueOf(chapters.size()));
        page.put("PageCount", String.valueOf(ContentServer.pageCount(chapters.size(), size)));
        page.put("Items", items);
        return page;
    }

    /**
     * 18007 (bookid, index, type 0 this / 1 previous / 2 next, placeid): ChapterPayInfo. A chapter
     * the user owns comes with its voice (needConfirm "0", recorded in the history); another asks
     * for confirmation with its price and the user's coins.
     */
    private static Object chapterPayInfo(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        int type = call.intParam("type", 0);
        int at = position(book, call.param("index"));
        int target = type == 1 ? at - 1 : type == 2 ? at + 1 : Math.max(at, 0);
        JSONArray chapters = chapters(book);
        if (target < 0) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "This is the first chapter");
        }
        if (target >= chapters.size()) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "This is the last chapter");
        }
        JSONObject chapter = chapters.getJSONObject(target);
        JSONObject user = call.user();
        boolean owned = s.owns(user, book, chapter.getString("index"));
        JSONObject info = s.voiceInfo(book, chapter);
        if (owned) {
            s.recordHistory(user, book, chapter.getString("index"));
        } else {
            info.remove("voice_url");
        }
        info.put("PlaceId", call.intParam("placeid", 0));
        info.put("needCoin", String.valueOf(chapter.getIntValue("coin")));
        info.put("AccountMoney", String.valueOf(user == null ? 0 : user.getIntValue("Money")));
        info.put("needConfirm", owned ? "0" : "1");
        info.put("realBookId", book.getString("BookId"));
        info.put("bookNeedCoin", String.valueOf(book.getIntValue("BookCoin")));
        info.put("bookPayType", book.getIntValue("BookPayType"));
        info.put("giftMoney", String.valueOf(user == null ? 0 : user.getIntValue("GiftMoney")));
        return info;
    }

    /**
     * 18008 (bookid, index, booktype, placeid): VoiceInfo of a chapter, bought first when the user
     * does not own it: the chapter, or with booktype 2 the whole book. Refused with 10011 when the
     * coins are short.
     */
    private static Object voice(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        JSONObject chapter = ContentServer.chapter(book, call.need("index"));
        if (chapter == null) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "no chapter " + call.param("index"));
        }
        JSONObject user = call.user();
        String index = chapter.getString("index");
        if (!s.owns(user, book, index)) {
            if (call.intParam("booktype", 1) == 2) {
                s.buy(user, book, null, book.getIntValue("BookCoin"));
            } else {
                s.buy(user, book, index, chapter.getIntValue("coin"));
            }
            call.describe("Bought");
        }
        s.recordHistory(user, book, index);
        JSONObject info = s.voiceInfo(book, chapter);
        info.put("PlaceId", call.intParam("placeid", 0));
        return info;
    }

    /** 18009: RewardInfo {Rewards, Coin}: the amounts offered and the user's coins. */
    private static Object rewards(ContentServer s, ContentServer.Call call) {
        JSONObject info = new JSONObject(true);
        info.put("Rewards", s.list("rewards"));
        info.put("Coin", String.valueOf(coins(call.user())));
        return info;
    }

    /**
     * 18010 (bookid, coin): rewards a book with at least 20 coins of the logged-in user, gift
     * money first. Refused with 10011 when the coins are short.
     */
    private static Object reward(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        JSONObject user = call.needUser();
        int coin = call.intParam("coin", 0);
        if (coin < 20) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "a reward is at least 20 coins");
        }
        if (coins(user) < coin) {
            throw new ContentServer.Failure(ContentServer.NOT_ENOUGH_COINS, "not enough coins");
        }
        int gift = user.getIntValue("GiftMoney");
        int fromGift = Math.min(gift, coin);
        user.put("GiftMoney", gift - fromGift);
        user.put("Money", user.getIntValue("Money") - (coin - fromGift));
        JSONObject r = new JSONObject(true);
        r.put("UserId", user.getIntValue("UserId"));
        r.put("BookId", book.getString("BookId"));
        r.put("coin", coin);
        r.put("time", System.currentTimeMillis());
        s.list("rewardsGiven").add(0, r);
        call.describe("Thank you for rewarding " + book.getString("BookName") + " with " + coin + " coins");
        return r;
    }

    /**
     * 18011 (bookid, index): ShareInfo. PayType 1 for a book with paid chapters, whose audio is not
     * shared; 0 for a free book, shared with its chapter's audio.
     */
    private static Object shareInfo(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        JSONObject chapter = ContentServer.chapter(book, call.param("index"));
        if (chapter == null) {
            chapter = chapters(book).getJSONObject(0);
        }
        boolean paid = book.getIntValue("BookCoin") > 0;
        for (Object o : chapters(book)) {
            paid |= ((JSONObject) o).getIntValue("coin") > 0;
        }
        String bookId = book.getString("BookId");
        JSONObject info = new JSONObject(true);
        info.put("BookName", book.getString("BookName"));
        info.put("ChapterName", chapter.getString("name"));
        info.put("Introduction", book.getString("Intro"));
        info.put("Cover", book.getString("Cover"));
        info.put("ShareUrl", s.url("/app?voicetype=3&actionid=12005&bookid=" + bookId + "&index=" + chapter.getString("index")));
        info.put("PayType", paid ? 1 : 0);
        info.put("VoiceUrl", s.voiceInfo(book, chapter).getString("voice_url"));
        return info;
    }

    /** 18012 (bookid): RecommendList {Recoms}: up to four other books, same category first, then the most played. */
    private static Object recommend(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call);
        String category = book.getString("CategoryId");
        List<JSONObject> others = new ArrayList<>();
        for (Object o : s.list("books")) {
            if (o != book) {
                others.add((JSONObject) o);
            }
        }
        others.sort((a, b) -> {
            boolean sa = category.equals(a.getString("CategoryId"));
            boolean sb = category.equals(b.getString("CategoryId"));
            return sa != sb ? (sa ? -1 : 1) : Integer.compare(b.getIntValue("PlayNum"), a.getIntValue("PlayNum"));
        });
        JSONArray recoms = new JSONArray();
        for (JSONObject b : others.subList(0, Math.min(4, others.size()))) {
            JSONObject r = new JSONObject(true);
            r.put("BookId", b.getString("BookId"));
            r.put("Cover", b.getString("Cover"));
            r.put("BookName", b.getString("BookName"));
            r.put("PlaceId", 0);
            recoms.add(r);
        }
        JSONObject list = new JSONObject(true);
        list.put("Recoms", recoms);
        return list;
    }
}
