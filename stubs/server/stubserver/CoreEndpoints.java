package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The server replacement's answers to the app's request classes: categories (12003, 12004),
 * search (12012, 12013, 12017), the voice-button book
 * (12023), push token (12027), a chapter for download (12028), city (12029), home cards (22000),
 * pay config (22001), subscribe / unsubscribe (12008 / 12016, param "bookid"), the update check
 * (/checkupdate.ashx) and the splash (/splash.ashx, the legacy requestor's JSON).
 * Links in the data use the app's own scheme: {@code <domain>/app?voicetype=3&actionid=...}.
 */
final class CoreEndpoints {

    private CoreEndpoints() {
    }

    static void register(ContentServer s) {
        s.action(12004, call -> categories(s));
        s.action(12003, call -> categoryBooks(s, call));
        s.action(12012, call -> search(s, call));
        s.action(12013, call -> hotWords(s));
        s.action(12017, call -> suggest(s, call));
        s.action(12023, call -> voiceButtonBook(s));
        s.action(12027, call -> pushToken(s, call));
        s.action(12028, call -> chapter(s, call));
        s.action(12029, call -> city(s, call));
        s.action(22000, call -> home(s));
        s.action(22001, call -> s.data().getJSONObject("payConfig"));
        s.action(12008, call -> subscribe(s, call, true));
        s.action(12016, call -> subscribe(s, call, false));
        s.path("/checkupdate.ashx", call -> update(s, call));
        s.path("/splash.ashx", call -> splash(s));
    }

    private static int pageSize(ContentServer s) {
        return s.data().getIntValue("pageSize");
    }

    private static String link(ContentServer s, String query) {
        return s.url("/app?" + query);
    }

    private static List<JSONObject> books(ContentServer s) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("books")) {
            out.add((JSONObject) o);
        }
        return out;
    }

    private static JSONObject needBook(ContentServer s, String bookId) throws ContentServer.Failure {
        JSONObject book = s.book(bookId);
        if (book == null) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "no book " + bookId);
        }
        return book;
    }

    /** 12004: CategoryList {Cates: [{Name, Url, AppUrl}]}. */
    private static Object categories(ContentServer s) {
        JSONArray cates = new JSONArray();
        for (Object o : s.list("categories")) {
            JSONObject c = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            String url = link(s, "voicetype=3&actionid=12003&id=" + c.getString("Id") + "&type=1&placeId=0");
            item.put("Name", c.getString("Name"));
            item.put("Url", url);
            item.put("AppUrl", url);
            cates.add(item);
        }
        JSONObject list = new JSONObject(true);
        list.put("Cates", cates);
        return list;
    }

    /**
     * 12003: a page of books, CategoryBookPage {Title, RecordCount, PageCount, Items}. type 1 =
     * the books of category id; type 2 = the books of home section id, or with id 0 every book,
     * most played first.
     */
    private static Object categoryBooks(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        String id = call.param("id", "0");
        String type = call.param("type", "1");
        int placeId = call.intParam("placeid", 0);
        List<JSONObject> books = new ArrayList<>();
        String title = null;
        if ("1".equals(type)) {
            for (Object o : s.list("categories")) {
                if (id.equals(((JSONObject) o).getString("Id"))) {
                    title = ((JSONObject) o).getString("Name");
                }
            }
            for (JSONObject b : books(s)) {
                if (id.equals(b.getString("CategoryId"))) {
                    books.add(b);
                }
            }
        } else if ("0".equals(id)) {
            title = "All books";
            books = books(s);
            books.sort(Comparator.comparingInt((JSONObject b) -> b.getIntValue("PlayNum")).reversed());
        } else {
            JSONObject section = section(s, id);
            if (section != null && section.containsKey("Books")) {
                title = section.getString("Title");
                for (Object bookId : section.getJSONArray("Books")) {
                    books.add(s.book(String.valueOf(bookId)));
                }
            }
        }
        if (title == null) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "no list " + type + "/" + id);
        }
        int size = pageSize(s);
        JSONArray items = new JSONArray();
        for (JSONObject b : ContentServer.page(books, call.intParam("pi", 1), size)) {
            items.add(ContentServer.cardItem(b, placeId));
        }
        JSONObject page = new JSONObject(true);
        page.put("Title", title);
        page.put("RecordCount", String.valueOf(books.size()));
        page.put("PageCount", String.valueOf(ContentServer.pageCount(books.size(), size)));
        page.put("Items", items);
        return page;
    }

    private static List<JSONObject> matching(ContentServer s, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        if (k.isEmpty()) {
            return out;
        }
        for (JSONObject b : books(s)) {
            for (String field : new String[] {"BookName", "Author", "Sounder", "Intro"}) {
                if (b.getString(field).toLowerCase(Locale.ROOT).contains(k)) {
                    out.add(b);
                    break;
                }
            }
        }
        return out;
    }

    /** 12012: SearchBooksResult {PageCount, Books} of the books whose name, author, reader or intro holds the keyword. */
    private static Object search(ContentServer s, ContentServer.Call call) {
        List<JSONObject> found = matching(s, call.param("keyword", ""));
        int size = pageSize(s);
        JSONArray books = new JSONArray();
        for (JSONObject b : ContentServer.page(found, call.intParam("pageindex", 1), size)) {
            books.add(ContentServer.cardItem(b, 0));
        }
        JSONObject result = new JSONObject(true);
        result.put("PageCount", String.valueOf(ContentServer.pageCount(found.size(), size)));
        result.put("Books", books);
        return result;
    }

    /** 12013: HotWordsResult {HotWords}: the next batch of hot words each time (the "batch" button). */
    private static Object hotWords(ContentServer s) {
        JSONArray all = s.list("hotWords");
        int batch = Math.min(all.size(), s.data().getIntValue("hotWordsBatch"));
        int cursor = s.data().getIntValue("hotWordsCursor");
        JSONArray words = new JSONArray();
        for (int i = 0; i < batch; i++) {
            words.add(all.get((cursor + i) % all.size()));
        }
        if (!all.isEmpty()) {
            s.data().put("hotWordsCursor", (cursor + batch) % all.size());
        }
        JSONObject result = new JSONObject(true);
        result.put("HotWords", words);
        return result;
    }

    /**
     * 12017: SearchResult {Book, Names}: the best matching book (its name starting with the
     * keyword first) and the other names, authors, readers and hot words that hold it.
     */
    private static Object suggest(ContentServer s, ContentServer.Call call) {
        String keyword = call.param("keyword", "").trim();
        String k = keyword.toLowerCase(Locale.ROOT);
        JSONObject result = new JSONObject(true);
        if (k.isEmpty()) {
            result.put("Names", new JSONArray());
            return result;
        }
        JSONObject best = null;
        for (JSONObject b : matching(s, keyword)) {
            String name = b.getString("BookName").toLowerCase(Locale.ROOT);
            if (name.startsWith(k) || (best == null && name.contains(k))) {
                best = b;
                if (name.startsWith(k)) {
                    break;
                }
            }
        }
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject b : books(s)) {
            for (String field : new String[] {"BookName", "Author", "Sounder"}) {
                String v = b.getString(field);
                if (v.toLowerCase(Locale.ROOT).contains(k) && (best == null || !v.equals(best.getString("BookName")))) {
                    names.add(v);
                }
            }
        }
        for (Object w : s.list("hotWords")) {
            if (String.valueOf(w).toLowerCase(Locale.ROOT).contains(k)) {
                names.add(String.valueOf(w));
            }
        }
        if (best != null) {
            result.put("Book", ContentServer.cardItem(best, 0));
        }
        result.put("Names", new JSONArray(new ArrayList<Object>(names)));
        return result;
    }

    /** 12023: h.BookItem {BookId, Cover, PlaceId}: the most played book. */
    private static Object voiceButtonBook(ContentServer s) {
        JSONObject top = null;
        for (JSONObject b : books(s)) {
            if (top == null || b.getIntValue("PlayNum") > top.getIntValue("PlayNum")) {
                top = b;
            }
        }
        if (top == null) {
            return null;
        }
        JSONObject item = new JSONObject(true);
        item.put("BookId", top.getString("BookId"));
        item.put("Cover", top.getString("Cover"));
        item.put("PlaceId", 0);
        return item;
    }

    /** 12027: keeps the push token of the user (or guest). */
    private static Object pushToken(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        String token = call.need("token");
        JSONArray tokens = s.list("pushTokens");
        int uid = ContentServer.userId(call.user());
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (tokens.getJSONObject(i).getIntValue("UserId") == uid) {
                tokens.remove(i);
            }
        }
        JSONObject t = new JSONObject(true);
        t.put("UserId", uid);
        t.put("token", token);
        tokens.add(t);
        return null;
    }

    /**
     * 12028 (bookid, index): the chapter's VoiceInfo when it is free or bought (else NOT_BOUGHT);
     * the fetch is recorded in the user's history.
     */
    private static Object chapter(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        JSONObject book = needBook(s, call.need("bookid"));
        JSONObject chapter = ContentServer.chapter(book, call.need("index"));
        if (chapter == null) {
            throw new ContentServer.Failure(ContentServer.BAD_REQUEST, "no chapter " + call.param("index"));
        }
        if (!s.owns(call.user(), book, chapter.getString("index"))) {
            throw new ContentServer.Failure(ContentServer.NOT_BOUGHT, "chapter not bought");
        }
        s.recordHistory(call.user(), book, chapter.getString("index"));
        return s.voiceInfo(book, chapter);
    }

    /** 12029: keeps the city the app located; answers it with its province when known. */
    private static Object city(ContentServer s, ContentServer.Call call) throws ContentServer.Failure {
        String city = call.need("city");
        s.data().put("city", city);
        JSONObject o = new JSONObject(true);
        o.put("City", city);
        for (Object u : s.list("users")) {
            if (city.equals(((JSONObject) u).getString("City"))) {
                o.put("Province", ((JSONObject) u).getString("Province"));
            }
        }
        return o;
    }

    private static JSONObject section(ContentServer s, String id) {
        for (Object o : s.list("home")) {
            if (id.equals(((JSONObject) o).getString("Id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * 22000: the home cards, ArrayList&lt;CardSection&gt;, from data.home. A section lists either
     * Books (shown with author, reader and intro, each linking to its detail) or Entries (links
     * as given). "FreeUntil":"midnight" gives LeftSeconds up to the next midnight.
     */
    private static Object home(ContentServer s) {
        JSONArray sections = new JSONArray();
        for (Object o : s.list("home")) {
            JSONObject def = (JSONObject) o;
            String id = def.getString("Id");
            JSONObject section = new JSONObject(true);
            section.put("Type", def.getIntValue("Type"));
            section.put("Title", def.getString("Title"));
            JSONArray data = new JSONArray();
            if (def.containsKey("Books")) {
                for (Object bookId : def.getJSONArray("Books")) {
                    JSONObject b = s.book(String.valueOf(bookId));
                    JSONObject e = new JSONObject(true);
                    e.put("BookId", b.getString("BookId"));
                    e.put("Img", b.getString("Cover"));
                    e.put("Name", b.getString("BookName"));
                    e.put("Title", b.getString("BookName"));
                    e.put("Url", link(s, "voicetype=3&actionid=12005&bookid=" + b.getString("BookId") + "&index=1&placeId=" + id));
                    e.put("Author", b.getString("Author"));
                    e.put("Anchor", b.getString("Sounder"));
                    e.put("Introduction", b.getString("Intro"));
                    data.add(e);
                }
                section.put("DetailBookNum", data.size());
            } else {
                for (Object e : def.getJSONArray("Entries")) {
                    JSONObject entry = new JSONObject(true);
                    entry.putAll((JSONObject) e);
                    entry.putIfAbsent("Name", entry.getString("Title"));
                    data.add(entry);
                }
            }
            section.put("Data", data);
            if (def.containsKey("MoreText")) {
                section.put("ShowMore", true);
                section.put("MoreText", def.getString("MoreText"));
                section.put("MoreUrl", link(s, "voicetype=3&actionid=12003&id=" + id + "&type=2&placeId=" + id));
            }
            if ("midnight".equals(def.getString("FreeUntil"))) {
                LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
                long left = now.until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
                section.put("LeftSeconds", String.valueOf(left));
            }
            sections.add(section);
        }
        return sections;
    }

    /** 12008 / 12016 (bookid): subscribes / unsubscribes the user (or guest) to a book. */
    private static Object subscribe(ContentServer s, ContentServer.Call call, boolean on) throws ContentServer.Failure {
        JSONObject book = needBook(s, call.need("bookid"));
        boolean changed = s.subscribe(call.user(), book.getString("BookId"), on);
        if (on) {
            call.describe(changed ? "Subscribed" : "Already subscribed");
        } else {
            call.describe(changed ? "Unsubscribed" : "Not subscribed");
        }
        return null;
    }

    /**
     * /checkupdate.ashx: {"Code":0,"Result":UpdateInfo} with the newer version of data.update,
     * or no Result when the app says (versioncode) it already has it; size and md5 are those of
     * the package served at fileUrl.
     */
    private static Object update(ContentServer s, ContentServer.Call call) {
        JSONObject latest = s.data().getJSONObject("update");
        JSONObject reply = new JSONObject(true);
        reply.put("Code", 0);
        reply.put("Description", "ok");
        int have = call.intParam("versioncode", -1);
        if (latest != null && have < latest.getIntValue("versionCode")) {
            JSONObject info = new JSONObject(true);
            info.putAll(latest);
            info.put("size", Files.apkSize());
            info.put("md5", Files.apkMd5());
            reply.put("Result", info);
        }
        return reply;
    }

    /** /splash.ashx (SplashRequest): {"Code":0,"message":"ok","items":[SplashBean ...]}. */
    private static Object splash(ContentServer s) {
        JSONObject reply = new JSONObject(true);
        reply.put("Code", 0);
        reply.put("message", "ok");
        reply.put("items", s.list("splash"));
        return reply;
    }
}
