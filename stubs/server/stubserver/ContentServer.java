package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's content server, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 at the port of {@code domain} in
 * src/main/assets/online_config.properties, answering from the plain data file
 * stubserver/data.json (loaded with fastjson; state such as history, subscriptions, comments
 * and coins is kept in memory on top of it).
 *
 * <p>API for tests and endpoint files:
 * <ul>
 * <li>{@link #start()} starts it once per JVM (idempotent) and returns it; {@link #domain()} is
 * the base URL.</li>
 * <li>{@link #action(int, Route)} answers {@code <domain>/api.aspx?actionid=N} (GET query or
 * POST form/body params). What the route returns becomes the single element of
 * {@code ResponseObject} in {@code {"Code":0,"Description":"...","ResponseObject":[value]}}
 * ({@code null} gives an empty list; a {@link Reply} is sent as it is). The Description is
 * "ok" unless the route calls {@link Call#describe(String)}. To refuse, throw
 * {@link Failure} with a code, e.g. {@code new Failure(NOT_ENOUGH_COINS, "...")} (10011).</li>
 * <li>{@link #path(String, Route)} answers a path (exact, or every path under it when it ends
 * with "/"): a String is sent as text, byte[] as bytes, a {@link Reply} as it is, anything else
 * as plain JSON without the envelope.</li>
 * <li>{@link Call} gives the request: {@link Call#param(String)} (query and form/body params
 * merged, decoded), {@link Call#body()}, {@link Call#path()}, {@link Call#user()} (the user
 * logged in on this server, or null).</li>
 * <li>{@link #data()} is the data file as a JSONObject (mutable); {@link #book(String)},
 * {@link #findUser(String)}, {@link #page(List, int, int)} help the routes, and the library
 * state shared by them: {@link #owns}, {@link #buy} (coins, 10011 when short),
 * {@link #voiceInfo}, {@link #recordHistory} / {@link #history}, {@link #subscribe} /
 * {@link #subscriptions}.</li>
 * <li>Billing is a stand-in that answers unpaid: only a test's own call to
 * {@link #setPaid(boolean)} makes it paid. {@link #login(String)} / {@link #logout()} let a test
 * set the logged-in user; {@link #reset()} drops every change since the data file was loaded.</li>
 * </ul>
 * Each area's endpoints live in stubserver/&lt;Area&gt;Endpoints.java with
 * {@code static void register(ContentServer s)}, one call line each in {@link #start()}.
 */
public final class ContentServer {

    /** Code of a reply refused because the user's coins are short. */
    public static final int NOT_ENOUGH_COINS = 10011;
    /** Code of a reply refused because nobody is logged in. */
    public static final int NOT_LOGGED_IN = 10001;
    /** Code of a reply refused because the request is wrong (missing or bad params). */
    public static final int BAD_REQUEST = 10002;
    /** Code of a reply refused because the chapter is neither free nor bought. */
    public static final int NOT_BOUGHT = 10012;
    /** Code of a reply to an unknown action id or path. */
    public static final int UNKNOWN = 10404;

    private static final String HOLDER = "stubserver.ContentServer.running";
    private static ContentServer instance;
    private static volatile boolean paid;

    private HttpServer server;
    private final AutoCloseable holder = () -> server.stop(0);
    private final String domain;
    private final String voiceUpdate;
    private volatile JSONObject data;
    private final Map<Integer, Route> actions = new ConcurrentHashMap<>();
    private final Map<String, Route> paths = new ConcurrentHashMap<>();
    private volatile JSONObject user;

    /** Answers one request. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A refusal: sent as {"Code":code,"Description":message,"ResponseObject":[]}. */
    public static final class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new TreeMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** Adds a response header. */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request as a route sees it. */
    public final class Call {
        private final String method;
        private final String path;
        private final Map<String, String> params;
        private final byte[] body;
        private final Map<String, List<String>> headers;
        private String description = "ok";

        Call(String method, String path, Map<String, String> params, byte[] body, Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }

        public String method() {
            return method;
        }

        public String path() {
            return path;
        }

        /**
         * Query and form params, decoded, names matched ignoring case; body params win over query
         * params of the same name.
         */
        public Map<String, String> params() {
            return params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** A param that must be there, else the request is refused with BAD_REQUEST. */
        public String need(String name) throws Failure {
            String v = params.get(name);
            if (v == null || v.isEmpty()) {
                throw new Failure(BAD_REQUEST, "missing " + name);
            }
            return v;
        }

        public byte[] body() {
            return body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The logged-in user (an entry of data.users), or null. */
        public JSONObject user() {
            return user;
        }

        /** The logged-in user, else the request is refused with NOT_LOGGED_IN. */
        public JSONObject needUser() throws Failure {
            JSONObject u = user;
            if (u == null) {
                throw new Failure(NOT_LOGGED_IN, "please log in");
            }
            return u;
        }

        /** Sets the envelope's Description of a successful reply. */
        public void describe(String text) {
            description = text;
        }

        public ContentServer server() {
            return ContentServer.this;
        }
    }

    private ContentServer(int port, String domain, String voiceUpdate, JSONObject data) throws IOException {
        this.domain = domain;
        this.voiceUpdate = voiceUpdate;
        this.data = data;
        listen(port);
    }

    private void listen(int port) throws IOException {
        server = bind(port);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
    }

    /**
     * Binds the port; while another process holds it (a build of another checkout running its
     * tests), waits for it, at most two minutes.
     */
    private static HttpServer bind(int port) throws IOException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server once (later calls return the same one) and registers every endpoint. */
    public static synchronized ContentServer start() {
        Object previous = System.getProperties().get(HOLDER);
        if (instance != null && previous == instance.holder) {
            return instance;
        }
        try {
            Properties config = readConfig();
            String domain = trimSlash(config.getProperty("domain"));
            String voiceUpdate = trimSlash(config.getProperty("voiceupdate", domain));
            int port = URI.create(domain).getPort();
            // A copy of this class in another class loader (another Robolectric sandbox) may hold
            // the port: stop it, so that the state this copy serves is the one its tests see.
            if (previous instanceof AutoCloseable) {
                ((AutoCloseable) previous).close();
            }
            if (instance != null) {
                // Taken over by another sandbox's copy: listen again, with this copy's state.
                instance.listen(port);
                instance.launch();
                return instance;
            }
            ContentServer s = new ContentServer(port, domain, voiceUpdate, loadData(domain));
            Files.register(s);
            CoreEndpoints.register(s);
            RadioEndpoints.register(s);
            MineEndpoints.register(s);
            DetailEndpoints.register(s);
            PayEndpoints.register(s);
            VoiceEndpoints.register(s);
            AdEndpoints.register(s);
            s.launch();
            instance = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("server replacement did not start", e);
        }
    }

    private void launch() throws InterruptedException {
        // Started from a daemon thread, the server's dispatcher thread is a daemon too and
        // does not keep the JVM alive after a test run or the start command.
        Thread starter = new Thread(server::start, "content-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.getProperties().put(HOLDER, holder);
    }

    /** The base URL ({@code domain} of the settings file), without a trailing slash. */
    public String domain() {
        return domain;
    }

    /** The base URL of the update check ({@code voiceupdate}), without a trailing slash. */
    public String voiceUpdate() {
        return voiceUpdate;
    }

    /** The address of a path on this server, e.g. url("/files/cover/1.png"). */
    public String url(String path) {
        return domain + path;
    }

    public void action(int actionId, Route route) {
        actions.put(actionId, route);
    }

    public void path(String path, Route route) {
        paths.put(path, route);
    }

    /**
     * Back to the data file as it is on disk: every change of the routes (coins, purchases,
     * history, subscriptions, comments, ...) is dropped, nobody is logged in, billing is unpaid.
     */
    public synchronized void reset() {
        try {
            data = loadData(domain);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        user = null;
        paid = false;
    }

    /** The data file, as loaded and since changed by the routes. */
    public JSONObject data() {
        return data;
    }

    /** A list of the data file, created empty if absent. */
    public synchronized JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** The book of data.books with this BookId, or null. */
    public JSONObject book(String bookId) {
        for (Object o : list("books")) {
            JSONObject b = (JSONObject) o;
            if (String.valueOf(b.get("BookId")).equals(bookId)) {
                return b;
            }
        }
        return null;
    }

    /** The user of data.users with this account, phone or user id, or null. */
    public JSONObject findUser(String key) {
        if (key == null) {
            return null;
        }
        for (Object o : list("users")) {
            JSONObject u = (JSONObject) o;
            if (key.equals(u.getString("Account")) || key.equals(u.getString("Phone"))
                    || key.equals(String.valueOf(u.get("UserId")))) {
                return u;
            }
        }
        return null;
    }

    /** The logged-in user, or null. */
    public JSONObject user() {
        return user;
    }

    /** Logs the user with this account (or phone) in; returns it, or null if there is none. */
    public JSONObject login(String account) {
        user = findUser(account);
        return user;
    }

    public void logout() {
        user = null;
    }

    /** Whether billing answers paid. */
    public static boolean isPaid() {
        return paid;
    }

    /** Billing answers unpaid unless a test calls this. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Page {@code pageIndex} (from 1) of {@code size} items; empty past the end. */
    public static <T> List<T> page(List<T> items, int pageIndex, int size) {
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * size);
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    /** The number of pages of {@code count} items, at least 1. */
    public static int pageCount(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    // ---- the library: books, chapters, coins, purchases, history, subscriptions ----

    /** The chapter of a book with this index ("1", "2", ...), or null. */
    public static JSONObject chapter(JSONObject book, String index) {
        if (book == null || index == null) {
            return null;
        }
        for (Object o : book.getJSONArray("Chapters")) {
            JSONObject c = (JSONObject) o;
            if (index.equals(c.getString("index"))) {
                return c;
            }
        }
        return null;
    }

    /** A book as the app's BookCardItem (lists, search). */
    public static JSONObject cardItem(JSONObject book, int placeId) {
        JSONObject o = new JSONObject(true);
        o.put("BookId", book.getString("BookId"));
        o.put("Name", book.getString("BookName"));
        o.put("Img", book.getString("Cover"));
        o.put("ChapterNum", String.valueOf(book.getJSONArray("Chapters").size()));
        o.put("PlayNum", book.getString("PlayNum"));
        o.put("Intro", book.getString("Intro"));
        o.put("PlaceId", placeId);
        return o;
    }

    /** The key under which a user's state is kept; 0 for a guest. */
    public static int userId(JSONObject user) {
        return user == null ? 0 : user.getIntValue("UserId");
    }

    /** Whether the user may hear this chapter: it is free, or bought alone or with its book. */
    public boolean owns(JSONObject user, JSONObject book, String index) {
        JSONObject c = chapter(book, index);
        if (c == null) {
            return false;
        }
        if (c.getIntValue("coin") == 0) {
            return true;
        }
        String bookId = book.getString("BookId");
        for (Object o : list("purchases")) {
            JSONObject p = (JSONObject) o;
            if (p.getIntValue("UserId") == userId(user) && bookId.equals(p.getString("BookId"))
                    && (p.getString("index") == null || index.equals(p.getString("index")))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Buys a chapter (index) or, with index null, the whole book: takes the coins, gift money
     * first, and records the purchase. Refused with NOT_ENOUGH_COINS when they are short.
     */
    public JSONObject buy(JSONObject user, JSONObject book, String index, int coins) throws Failure {
        if (user == null) {
            throw new Failure(NOT_LOGGED_IN, "please log in");
        }
        int gift = user.getIntValue("GiftMoney");
        int money = user.getIntValue("Money");
        if (gift + money < coins) {
            throw new Failure(NOT_ENOUGH_COINS, "not enough coins");
        }
        int fromGift = Math.min(gift, coins);
        user.put("GiftMoney", gift - fromGift);
        user.put("Money", money - (coins - fromGift));
        JSONObject p = new JSONObject(true);
        p.put("UserId", userId(user));
        p.put("BookId", book.getString("BookId"));
        p.put("BookName", book.getString("BookName"));
        p.put("index", index);
        p.put("coin", coins);
        p.put("time", System.currentTimeMillis());
        list("purchases").add(0, p);
        return p;
    }

    /** The app's VoiceInfo of a chapter (its audio file on this server). */
    public JSONObject voiceInfo(JSONObject book, JSONObject chapter) {
        String bookId = book.getString("BookId");
        String index = chapter.getString("index");
        JSONObject o = new JSONObject(true);
        o.put("bookId", bookId);
        o.put("bookName", book.getString("BookName"));
        o.put("cover", book.getString("Cover"));
        o.put("voice_url", url("/files/voice/" + bookId + "/" + index + ".wav"));
        o.put("voice_length", chapter.getIntValue("length"));
        o.put("voice_size", String.valueOf(Files.WAV_SIZE));
        o.put("voice_name", chapter.getString("name"));
        o.put("voice_id", bookId + "_" + index);
        o.put("voice_index", index);
        o.put("playType", 0);
        return o;
    }

    /** Records that the user fetched a chapter: the book moves to the top of their history. */
    public void recordHistory(JSONObject user, JSONObject book, String index) {
        JSONArray history = list("history");
        int uid = userId(user);
        String bookId = book.getString("BookId");
        for (int i = history.size() - 1; i >= 0; i--) {
            JSONObject h = history.getJSONObject(i);
            if (h.getIntValue("UserId") == uid && bookId.equals(h.getString("BookId"))) {
                history.remove(i);
            }
        }
        JSONObject h = new JSONObject(true);
        h.put("UserId", uid);
        h.put("BookId", bookId);
        h.put("index", index);
        h.put("time", System.currentTimeMillis());
        history.add(0, h);
    }

    /** The user's history, newest first: entries {UserId, BookId, index, time}. */
    public List<JSONObject> history(JSONObject user) {
        return ofUser("history", user);
    }

    /** The user's subscriptions, newest first: entries {UserId, BookId, time}. */
    public List<JSONObject> subscriptions(JSONObject user) {
        return ofUser("subscriptions", user);
    }

    public boolean isSubscribed(JSONObject user, String bookId) {
        for (JSONObject o : subscriptions(user)) {
            if (bookId.equals(o.getString("BookId"))) {
                return true;
            }
        }
        return false;
    }

    /** Subscribes (true) or unsubscribes (false) the user to a book; returns whether it changed. */
    public boolean subscribe(JSONObject user, String bookId, boolean on) {
        if (on == isSubscribed(user, bookId)) {
            return false;
        }
        JSONArray subs = list("subscriptions");
        if (on) {
            JSONObject o = new JSONObject(true);
            o.put("UserId", userId(user));
            o.put("BookId", bookId);
            o.put("time", System.currentTimeMillis());
            subs.add(0, o);
        } else {
            for (int i = subs.size() - 1; i >= 0; i--) {
                JSONObject o = subs.getJSONObject(i);
                if (o.getIntValue("UserId") == userId(user) && bookId.equals(o.getString("BookId"))) {
                    subs.remove(i);
                }
            }
        }
        return true;
    }

    private List<JSONObject> ofUser(String name, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(name)) {
            if (((JSONObject) o).getIntValue("UserId") == userId(user)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    static String toJson(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        URI uri = ex.getRequestURI();
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(uri.getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.contains("form") || type.contains("text/plain"))) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.contains("=") && !text.trim().startsWith("{")) {
                parseForm(text, params);
            }
        }
        String path = uri.getPath();
        Call call = new Call(ex.getRequestMethod(), path, params, body, ex.getRequestHeaders());
        Reply reply;
        try {
            if (path.endsWith("/api.aspx")) {
                Route route = actions.get(call.intParam("actionid", -1));
                if (route == null) {
                    throw new Failure(UNKNOWN, "unknown actionid " + call.param("actionid"));
                }
                Object value;
                synchronized (this) {
                    value = route.answer(call);
                }
                if (value instanceof Reply) {
                    reply = (Reply) value;
                } else {
                    reply = Reply.json(envelope(0, call.description, value));
                }
            } else {
                Route route = routeOf(path);
                if (route == null) {
                    reply = new Reply(404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    Object value;
                    synchronized (this) {
                        value = route.answer(call);
                    }
                    reply = raw(value);
                }
            }
        } catch (Failure f) {
            reply = Reply.json(envelope(f.code, f.getMessage(), null));
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Route routeOf(String path) {
        Route exact = paths.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String p : paths.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : paths.get(best);
    }

    private static Reply raw(Object value) {
        if (value instanceof Reply) {
            return (Reply) value;
        }
        if (value instanceof byte[]) {
            return new Reply(200, "application/octet-stream", (byte[]) value);
        }
        if (value instanceof String) {
            return new Reply(200, "text/plain; charset=utf-8", ((String) value).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.json(value);
    }

    static JSONObject envelope(int code, String description, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("Code", code);
        o.put("Description", description);
        o.put("ResponseObject", value == null ? Collections.emptyList() : Collections.singletonList(value));
        return o;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // a raw value that is not valid %-encoding (the app sends some values unencoded)
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String trimSlash(String url) {
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static Properties readConfig() throws IOException {
        Properties p = new Properties();
        File file = new File("src/main/assets/online_config.properties");
        if (!file.isFile()) {
            file = new File(System.getProperty("basedir", "."), "src/main/assets/online_config.properties");
        }
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    /** Loads data.json; "{domain}" in it stands for the server's base URL. */
    private static JSONObject loadData(String domain) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("stubserver/data.json is not on the class path");
            }
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{domain}", domain);
            return JSON.parseObject(text, Feature.OrderedField);
        }
    }
}
