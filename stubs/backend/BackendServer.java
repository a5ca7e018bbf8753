// Stand-in for the app's server (the PHP API the app reaches at Config.hostname), which is not in
// this repo and can't be had. It answers every call the app makes with real work on data it
// keeps in memory, seeded from stubs/backend/seed.json on every start(), and serves the placeholder
// images in stubs/backend/images/. Plain com.sun.net.httpserver on 127.0.0.1, any free port.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    // ---- data model ----

    static final class Item { int id; String name, img, dateTime, status; }

    static final class User {
        int id, point;
        String email, password, fullName, mobile, img, isActive, dateTime, loginWith;
        Double lat, lng;
        List<Integer> hobbies = new ArrayList<>(), professions = new ArrayList<>();
    }

    static final class Friendship { int from, to; boolean accepted; }

    static final class Challenge {
        int id, userId, hobbyId;
        String price, description, location, radius, maxAccepters, dateTime;
        Double lat, lng;
        List<Integer> accepted = new ArrayList<>();
        LinkedHashMap<Integer, String> winners = new LinkedHashMap<>();
    }

    static final class Message {
        int id, from, to;
        String text, dateTime;
        boolean read;
        Set<Integer> hiddenFor = new HashSet<>();
    }

    static final class Group {
        int id, adminId;
        String name, forWhat, icon, dateTime;
        List<Integer> members = new ArrayList<>();
    }

    static final class GroupMessage {
        int id, groupId, from;
        String text, dateTime;
        Set<Integer> readBy = new HashSet<>(), hiddenFor = new HashSet<>();
    }

    static final class Notification {
        int id, to, from;
        String message, forWhat, forWhatId, status;
        boolean read;
        LocalDateTime at;
    }

    static final class PlayNow {
        int id, from;
        String hobbyIds, location, details, acceptors;
        List<Integer> accepted = new ArrayList<>();
    }

    static final class Invitation { int by; String name, mobile; }

    private final Map<Integer, Item> hobbies = new LinkedHashMap<>(), professions = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Friendship> friendships = new ArrayList<>();
    private final Set<String> blocks = new HashSet<>(); // "blocker>blocked"
    private final Map<Integer, Challenge> challenges = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final List<GroupMessage> groupMessages = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<Integer, PlayNow> playNows = new LinkedHashMap<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private final List<String> places = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();       // mobile -> last OTP issued
    private final List<String> passwordsSent = new ArrayList<>();   // "mobile:password" records
    private User admin; // sender of admin notifications (not a user of the app)
    private final Random random = new Random();

    private final Path dir;
    private final HttpServer server;
    private final ExecutorService pool;

    // ---- public API ----

    /** Loads a fresh copy of the seed, starts on 127.0.0.1 (free port) and returns the server. */
    public static BackendServer start() {
        try {
            return new BackendServer(Paths.get(System.getProperty("backend.dir", "stubs/backend")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private BackendServer(Path dir) throws IOException {
        this.dir = dir;
        loadSeed(new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---- seed ----

    private void loadSeed(String text) throws IOException {
        try {
            JSONObject s = new JSONObject(text);
            JSONArray a = s.getJSONArray("hobbies");
            for (int i = 0; i < a.length(); i++) {
                Item h = item(a.getJSONObject(i));
                hobbies.put(h.id, h);
            }
            a = s.getJSONArray("professions");
            for (int i = 0; i < a.length(); i++) {
                Item p = item(a.getJSONObject(i));
                professions.put(p.id, p);
            }
            a = s.getJSONArray("users");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                User u = new User();
                u.id = o.getInt("id");
                u.email = o.getString("email");
                u.password = o.getString("password");
                u.fullName = o.getString("full_name");
                u.mobile = o.getString("mobile");
                u.img = o.getString("img");
                u.isActive = o.getString("isActive");
                u.point = o.getInt("point");
                u.lat = o.has("latitude") ? o.getDouble("latitude") : null;
                u.lng = o.has("longitude") ? o.getDouble("longitude") : null;
                u.hobbies = ints(o.getJSONArray("hobbies"));
                u.professions = ints(o.getJSONArray("professions"));
                u.dateTime = o.getString("date_time");
                u.loginWith = o.optString("login_with", "");
                users.put(u.id, u);
            }
            a = s.getJSONArray("friendships");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Friendship f = new Friendship();
                f.from = o.getInt("from");
                f.to = o.getInt("to");
                f.accepted = o.getBoolean("accepted");
                friendships.add(f);
            }
            a = s.getJSONArray("blocks");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                blocks.add(o.getInt("blocker") + ">" + o.getInt("blocked"));
            }
            a = s.getJSONArray("challenges");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Challenge c = new Challenge();
                c.id = o.getInt("id");
                c.userId = o.getInt("user_id");
                c.hobbyId = o.getInt("hobby_id");
                c.price = o.getString("price");
                c.description = o.getString("description");
                c.location = o.getString("location");
                c.radius = o.getString("radius");
                c.maxAccepters = o.getString("max_accepters");
                c.accepted = ids(o.getString("accepted_user_ids"));
                for (String w : o.getString("winner_user_ids").split(",")) {
                    String[] p = w.trim().split("-");
                    if (p.length == 2 && num(p[0]) != null) c.winners.put(num(p[0]), p[1]);
                }
                c.lat = o.getDouble("latitude");
                c.lng = o.getDouble("longitude");
                c.dateTime = o.getString("date_time");
                challenges.put(c.id, c);
            }
            a = s.getJSONArray("messages");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Message m = new Message();
                m.id = o.getInt("id");
                m.from = o.getInt("from");
                m.to = o.getInt("to");
                m.text = o.getString("message");
                m.dateTime = o.getString("date_time");
                m.read = o.getBoolean("is_read");
                messages.add(m);
            }
            a = s.getJSONArray("groups");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Group g = new Group();
                g.id = o.getInt("id");
                g.name = o.getString("group_name");
                g.forWhat = o.getString("group_for_what");
                g.icon = o.getString("icon");
                g.adminId = o.getInt("admin_id");
                g.members = ints(o.getJSONArray("member_ids"));
                g.dateTime = o.getString("date_time");
                groups.put(g.id, g);
            }
            a = s.getJSONArray("group_messages");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                GroupMessage m = new GroupMessage();
                m.id = o.getInt("id");
                m.groupId = o.getInt("group_id");
                m.from = o.getInt("from");
                m.text = o.getString("message");
                m.dateTime = o.getString("date_time");
                m.readBy.addAll(ints(o.getJSONArray("read_by")));
                groupMessages.add(m);
            }
            a = s.getJSONArray("notifications");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Notification n = new Notification();
                n.id = o.getInt("id");
                n.to = o.getInt("to");
                n.from = o.getInt("from");
                n.message = o.getString("message");
                n.forWhat = o.getString("for_what");
                n.forWhatId = o.getString("for_what_id");
                n.status = o.getString("status");
                n.read = o.getBoolean("is_read");
                n.at = LocalDateTime.parse(o.getString("date_time"), STAMP);
                notifications.add(n);
            }
            JSONObject ad = s.getJSONObject("admin_sender");
            admin = new User();
            admin.id = ad.getInt("id");
            admin.fullName = ad.getString("full_name");
            admin.img = ad.getString("img");
            admin.point = ad.getInt("point");
            admin.isActive = ad.getString("isActive");
            a = s.getJSONArray("invitations");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Invitation v = new Invitation();
                v.by = o.getInt("user_id");
                v.name = o.getString("name");
                v.mobile = o.getString("mobile");
                invitations.add(v);
            }
            a = s.getJSONArray("places");
            for (int i = 0; i < a.length(); i++) places.add(a.getString(i));
        } catch (JSONException e) {
            throw new IOException("bad seed.json: " + e.getMessage(), e);
        }
    }

    private static Item item(JSONObject o) throws JSONException {
        Item it = new Item();
        it.id = o.getInt("id");
        it.name = o.getString("name");
        it.img = o.getString("img");
        it.dateTime = o.getString("date_time");
        it.status = o.optString("status", "");
        return it;
    }

    private static List<Integer> ints(JSONArray a) throws JSONException {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getInt(i));
        return l;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/")) path = path.substring(1);
            if (path.startsWith("images/")) {
                serveImage(ex, path.substring("images/".length()));
                return;
            }
            Map<String, String> f = new HashMap<>();
            parseFields(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, f);
            byte[] body = ex.getRequestBody().readAllBytes();
            parseFields(new String(body, StandardCharsets.ISO_8859_1), charsetOf(ex), f);
            Object answer;
            synchronized (this) {
                answer = path.endsWith(".php") ? call(path.substring(0, path.length() - 4), f) : null;
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = answer instanceof JSONArray ? "application/json" : "text/plain";
                send(ex, 200, type + "; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        Path file = dir.resolve("images").resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
                || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Charset charsetOf(HttpExchange ex) {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null) {
            for (String part : ct.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** a=b&c=d into f; a bare name without '=' is a field sent with a null value: left absent. */
    private static void parseFields(String s, Charset cs, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                f.put(URLDecoder.decode(pair.substring(0, eq), cs), URLDecoder.decode(pair.substring(eq + 1), cs));
            } catch (IllegalArgumentException malformed) {
                // a broken %-escape: the field is left absent
            }
        }
    }

    private Object call(String name, Map<String, String> f) {
        switch (name) {
            case "login_api": return login(f);
            case "facebook_register_api": return register(f);
            case "verify_mobile_api": return verifyMobile(f);
            case "forgot_password_verify_mobile_api": return forgotPassword(f);
            case "update_location_api": return updateLocation(f);
            case "get_all_hobbies_api": return allItems(hobbies, true);
            case "get_all_profession_api": return allItems(professions, false);
            case "get_all_user_hobbies_api": return hobbyUsers(f);
            case "check_user_available_api": return availableUsers(f);
            case "get_other_profile": return otherProfile(f);
            case "get_other_user_hobbie_api": return otherUserItems(f);
            case "send_friend_request_api": return sendFriendRequest(f);
            case "get_all_user_friends_api": return friendsOf(f);
            case "block_unblock_user_api": return blockUnblock(f);
            case "get_all_challenges_api": return allChallenges(f);
            case "post_challeneg_api": return postChallenge(f);
            case "accept_challenge": return acceptChallengeCall(f);
            case "get_challenge_details": return challengeDetails(f);
            case "get_all_accepted_user_api": return acceptedUsers(f);
            case "remove_user_from_challenge": return removeFromChallenge(f);
            case "set_challenge_winner_api": return setWinner(f);
            case "get_notification_api": return notificationsOf(f);
            case "update_notification_api": return markNotificationsRead(f);
            case "accept_play_now": return acceptNotification(f);
            case "send_play_now_api": return sendPlayNow(f);
            case "get_conversation_api": return conversations(f);
            case "get_all_chat_messages_api": return chatMessages(f);
            case "send_message_api": return sendMessage(f);
            case "set_read_chat_api": return setReadChat(f);
            case "get_user_info_api": return userInfo(f);
            case "delete_chat_api": return deleteChat(f);
            case "get_group_api": return groupsOf(f);
            case "get_all_group_chat_messages_api": return groupMessagesOf(f);
            case "group_send_message_api": return groupSend(f);
            case "set_read_group_chat_api": return setReadGroup(f);
            case "create_group_api": return createGroup(f);
            case "get_group_members_api": return groupMembers(f);
            case "update_group_members_api": return updateGroupMembers(f);
            case "get_all_invited_installed_number": return invitedInstalled(f);
            case "send_message_invitation_api": return sendInvitation(f);
            case "place_autocomplete_api": return placeAutocomplete(f);
            default: return null;
        }
    }

    // ---- helpers ----

    private static String v(Map<String, String> f, String k) {
        String s = f.get(k);
        return s == null ? "" : s.trim();
    }

    private static Integer num(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double dbl(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "3,7," -> [3, 7]; non-numbers dropped, duplicates dropped. */
    private static List<Integer> ids(String s) {
        List<Integer> l = new ArrayList<>();
        for (String p : s.split(",")) {
            Integer n = num(p);
            if (n != null && !l.contains(n)) l.add(n);
        }
        return l;
    }

    private static String joinIds(List<Integer> l) {
        StringBuilder sb = new StringBuilder();
        for (int i : l) sb.append(i).append(',');
        return sb.toString();
    }

    private static JSONObject row(String... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static String now() { return LocalDateTime.now().format(STAMP); }

    private User user(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim()) && !email.trim().isEmpty()) return u;
        return null;
    }

    private User me(Map<String, String> f) { return user(v(f, "username")); }

    private User byId(String id) {
        Integer n = num(id);
        return n == null ? null : users.get(n);
    }

    /** Great-circle km, or null when a location is missing. */
    private static Double km(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return null;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String fmt(double km) { return String.format(Locale.US, "%.2f", km); }

    private boolean areFriends(int a, int b) {
        for (Friendship x : friendships)
            if (x.accepted && ((x.from == a && x.to == b) || (x.from == b && x.to == a))) return true;
        return false;
    }

    private List<User> friendsOf(User me) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u != me && areFriends(me.id, u.id)) l.add(u);
        return l;
    }

    /** As seen by me: "1" I blocked them, "2" they blocked me, "0" neither. */
    private String whoBlock(int me, int other) {
        if (blocks.contains(me + ">" + other)) return "1";
        if (blocks.contains(other + ">" + me)) return "2";
        return "0";
    }

    private void notify(int to, int from, String message, String forWhat, String forWhatId) {
        Notification n = new Notification();
        n.id = notifications.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        n.to = to;
        n.from = from;
        n.message = message;
        n.forWhat = forWhat;
        n.forWhatId = forWhatId;
        n.status = "pending";
        n.at = LocalDateTime.now();
        notifications.add(n);
    }

    private static String names(Map<Integer, Item> items, List<Integer> ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids) if (items.containsKey(id)) l.add(items.get(id).name);
        return String.join(", ", l);
    }

    private JSONObject userRow(User u) {
        return row("id", "" + u.id, "full_name", u.fullName, "img", u.img, "isActive", u.isActive, "date_time", u.dateTime);
    }

    // ---- account ----

    private String login(Map<String, String> f) {
        User u = me(f);
        return u != null && u.password.equals(v(f, "password")) ? "1" : "0";
    }

    private String register(Map<String, String> f) {
        String email = v(f, "email");
        if (email.isEmpty() || user(email) != null) return "0";
        User u = new User();
        u.id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
        u.email = email;
        u.password = v(f, "password");
        u.fullName = v(f, "name").isEmpty() ? email : v(f, "name");
        u.mobile = v(f, "mobile");
        u.img = v(f, "img").isEmpty() ? "user.png" : v(f, "img");
        u.isActive = "1";
        u.point = 0;
        u.hobbies = ids(v(f, "hobbie"));
        u.professions = ids(v(f, "profession"));
        u.loginWith = v(f, "login_with");
        u.dateTime = now();
        users.put(u.id, u);
        return "1";
    }

    private String newOtp(String mobile) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(mobile, otp);
        return otp;
    }

    private String verifyMobile(Map<String, String> f) {
        String mobile = v(f, "mobile");
        if (mobile.isEmpty()) return "0";
        User u = me(f);
        if (u != null) u.mobile = mobile;
        return newOtp(mobile);
    }

    private String forgotPassword(Map<String, String> f) {
        String mobile = v(f, "mobile");
        User owner = null;
        for (User u : users.values()) if (!mobile.isEmpty() && mobile.equals(u.mobile)) owner = u;
        if (owner == null) return "0";
        if ("otp".equals(v(f, "type"))) return newOtp(mobile);
        if ("password".equals(v(f, "type")) && otps.remove(mobile) != null) {
            passwordsSent.add(mobile + ":" + owner.password);
            return "1";
        }
        return "0";
    }

    private JSONArray updateLocation(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User u = me(f);
        if (u == null) return out;
        Double lat = dbl(v(f, "latitude")), lng = dbl(v(f, "longitude"));
        if (lat != null && lng != null) {
            u.lat = lat;
            u.lng = lng;
        }
        return out.put(row("id", "" + u.id, "full_name", u.fullName, "img", u.img));
    }

    // ---- hobbies, professions, users ----

    private JSONArray allItems(Map<Integer, Item> items, boolean withStatus) {
        JSONArray out = new JSONArray();
        for (Item it : items.values()) {
            JSONObject r = row("id", "" + it.id, "name", it.name, "img", it.img, "date_time", it.dateTime);
            if (withStatus) r = row("id", "" + it.id, "name", it.name, "img", it.img, "date_time", it.dateTime, "status", it.status);
            out.put(r);
        }
        return out;
    }

    private JSONArray hobbyUsers(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = null;
        if (!v(f, "username").isEmpty()) {
            me = me(f);
            if (me == null) return out;
        }
        boolean prof = "profession".equalsIgnoreCase(v(f, "type"));
        List<Integer> want = ids(v(f, "hobiie_id"));
        if (!v(f, "hobiie_id").isEmpty() && want.isEmpty()) return out;
        Double radius = null;
        if (!v(f, "radius").isEmpty()) {
            radius = dbl(v(f, "radius"));
            if (radius == null) return out;
        }
        String asked = names(prof ? professions : hobbies, want);
        for (User u : users.values()) {
            if (u == me) continue;
            List<Integer> has = prof ? u.professions : u.hobbies;
            if (!want.isEmpty() && want.stream().noneMatch(has::contains)) continue;
            String distance = "0", status = "";
            if (me != null) {
                Double d = km(me.lat, me.lng, u.lat, u.lng);
                if (radius != null && (d == null || d > radius)) continue;
                if (d != null) distance = fmt(d);
                if (areFriends(me.id, u.id)) status = "accept";
                else {
                    for (Friendship x : friendships) if (!x.accepted && x.from == me.id && x.to == u.id) status = "sent";
                }
            }
            out.put(row("id", "" + u.id, "full_name", u.fullName, "img", u.img, "distance", distance,
                    "isActive", u.isActive, "date_time", u.dateTime, "connection_status", status, "hobbies_name", asked));
        }
        return out;
    }

    /** Other users with one of the professions (all when none) within the radius, as hobbyUsers lists them. */
    private JSONArray availableUsers(Map<String, String> f) {
        f.put("type", "profession");
        f.put("hobiie_id", v(f, "profession_id"));
        return hobbyUsers(f);
    }

    private JSONArray otherProfile(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User u = byId(v(f, "id"));
        if (u == null) return out;
        Double d = km(dbl(v(f, "latitude")), dbl(v(f, "longitude")), u.lat, u.lng);
        return out.put(row("full_name", u.fullName, "email", u.email, "mobile", u.mobile, "isActive", u.isActive,
                "point", "" + u.point, "img", u.img, "distance", d == null ? "0" : fmt(d)));
    }

    private JSONArray otherUserItems(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User u = byId(v(f, "username"));
        if (u == null) return out;
        boolean hobby = "hobbie".equalsIgnoreCase(v(f, "type"));
        Map<Integer, Item> items = hobby ? hobbies : professions;
        for (int id : hobby ? u.hobbies : u.professions) {
            Item it = items.get(id);
            if (it != null) out.put(row("id", "" + it.id, "name", it.name, "img", it.img, "date_time", it.dateTime));
        }
        return out;
    }

    // ---- friends and blocks ----

    private String sendFriendRequest(Map<String, String> f) {
        User me = me(f), other = byId(v(f, "other_user_id"));
        if (me == null || other == null || me == other) return "0";
        if (areFriends(me.id, other.id)) return "Already friends";
        for (Friendship x : friendships) if (!x.accepted && x.from == me.id && x.to == other.id) return "Request sent";
        Friendship x = new Friendship();
        x.from = me.id;
        x.to = other.id;
        friendships.add(x);
        notify(other.id, me.id, me.fullName + " sent you a friend request", "request", "" + me.id);
        return "Request sent";
    }

    private JSONArray friendsOf(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        if (me == null) return out;
        for (User u : friendsOf(me)) {
            JSONObject r = userRow(u);
            try {
                r.put("who_block", whoBlock(me.id, u.id));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            out.put(r);
        }
        return out;
    }

    private String blockUnblock(Map<String, String> f) {
        User me = me(f), other = byId(v(f, "id"));
        if (me == null || other == null || me == other) return "0";
        if ("block".equals(v(f, "who"))) {
            blocks.add(me.id + ">" + other.id);
            return "Blocked";
        }
        blocks.remove(me.id + ">" + other.id);
        return "Unblocked";
    }

    // ---- challenges ----

    private JSONObject challengeRow(Challenge c, User me) {
        User o = users.get(c.userId);
        StringBuilder w = new StringBuilder();
        for (Map.Entry<Integer, String> e : c.winners.entrySet()) w.append(e.getKey()).append('-').append(e.getValue()).append(',');
        return row("id", "" + c.id, "user_id", "" + c.userId, "full_name", o.fullName, "img", o.img, "isActive", o.isActive,
                "hobbie", hobbies.containsKey(c.hobbyId) ? hobbies.get(c.hobbyId).name : "", "price", c.price,
                "description", c.description, "date_time", c.dateTime,
                "are_you_accepted", c.accepted.contains(me.id) ? "1" : "0", "max_accepters", c.maxAccepters,
                "accepted_user_ids", joinIds(c.accepted), "location", c.location, "radius", c.radius,
                "point", "" + o.point, "winner_user_ids", w.toString());
    }

    private static final Comparator<Challenge> NEWEST =
            Comparator.comparing((Challenge c) -> c.dateTime).thenComparingInt(c -> c.id).reversed();

    private JSONArray allChallenges(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        if (me == null) return out;
        String type = v(f, "type");
        Double lat = dbl(v(f, "latitude")), lng = dbl(v(f, "longitude"));
        if (lat == null || lng == null) {
            lat = me.lat;
            lng = me.lng;
        }
        List<Challenge> list = new ArrayList<>(challenges.values());
        list.sort(NEWEST);
        for (Challenge c : list) {
            boolean take;
            if ("all_challenge".equals(type)) {
                Double d = km(c.lat, c.lng, lat, lng), r = dbl(c.radius);
                take = c.userId != me.id && d != null && r != null && d <= r;
            } else if ("accepted_challenge".equals(type)) {
                take = c.accepted.contains(me.id);
            } else if ("my_challenge".equals(type)) {
                take = c.userId == me.id;
            } else {
                return out;
            }
            if (take) out.put(challengeRow(c, me));
        }
        return out;
    }

    private String postChallenge(Map<String, String> f) {
        User me = me(f);
        Item hobby = null;
        for (Item h : hobbies.values()) if (h.name.equalsIgnoreCase(v(f, "Hobbie"))) hobby = h;
        Double radius = dbl(v(f, "radius"));
        Integer max = num(v(f, "maxAccepter"));
        if (me == null || hobby == null || radius == null || max == null || max < 1) return "0";
        Challenge c = new Challenge();
        c.id = challenges.keySet().stream().max(Integer::compare).orElse(0) + 1;
        c.userId = me.id;
        c.hobbyId = hobby.id;
        c.price = v(f, "money");
        c.description = v(f, "challengeDescription");
        c.location = v(f, "location");
        c.radius = v(f, "radius");
        c.maxAccepters = "" + max;
        c.lat = dbl(v(f, "latitude"));
        c.lng = dbl(v(f, "longitude"));
        if (c.lat == null || c.lng == null) {
            c.lat = me.lat;
            c.lng = me.lng;
        }
        c.dateTime = now();
        challenges.put(c.id, c);
        for (User u : users.values()) {
            Double d = km(c.lat, c.lng, u.lat, u.lng);
            if (u != me && u.hobbies.contains(hobby.id) && d != null && d <= radius)
                notify(u.id, me.id, me.fullName + " posted a " + hobby.name + " challenge: " + c.description,
                        "challenge", "" + c.id);
        }
        return "1";
    }

    /** The accept rule shared by accept_challenge and accepting a challenge notification. */
    private String acceptChallenge(User me, Challenge c) {
        if (me == null || c == null) return "0";
        if (c.userId == me.id) return "You can not accept your own challenge";
        if (c.accepted.contains(me.id)) return "Already accepted";
        Integer max = num(c.maxAccepters);
        if (max == null || c.accepted.size() >= max) return "No room left";
        c.accepted.add(me.id);
        notify(c.userId, me.id, me.fullName + " accepted your challenge", "challenge_acccept", "" + c.id);
        return "Challenge accepted";
    }

    private String acceptChallengeCall(Map<String, String> f) {
        Integer id = num(v(f, "challenge_id"));
        return acceptChallenge(me(f), id == null ? null : challenges.get(id));
    }

    private JSONArray challengeDetails(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        Integer id = num(v(f, "challenge_id"));
        Challenge c = id == null ? null : challenges.get(id);
        if (me == null || c == null) return out;
        User o = users.get(c.userId);
        return out.put(row("id", "" + c.id, "user_id", "" + c.userId, "full_name", o.fullName, "img", o.img,
                "isActive", o.isActive, "hobby_name", hobbies.containsKey(c.hobbyId) ? hobbies.get(c.hobbyId).name : "",
                "description", c.description, "date_time", c.dateTime, "location", c.location, "radius", c.radius,
                "price", c.price, "accepted_user_ids", joinIds(c.accepted), "max_accepters", c.maxAccepters,
                "are_you_accepted", c.accepted.contains(me.id) ? "1" : "0"));
    }

    private JSONArray acceptedUsers(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        if (me == null) return out;
        for (int id : ids(v(f, "accepted_user_ids"))) {
            User u = users.get(id);
            if (u == null) continue;
            out.put(row("id", "" + u.id, "full_name", u.fullName, "img", u.img, "isActive", u.isActive,
                    "date_time", u.dateTime, "block", whoBlock(me.id, u.id)));
        }
        return out;
    }

    private Challenge ownChallenge(Map<String, String> f) {
        User me = me(f);
        Integer id = num(v(f, "challenge_id"));
        Challenge c = id == null ? null : challenges.get(id);
        return me == null || c == null || c.userId != me.id ? null : c;
    }

    private String removeFromChallenge(Map<String, String> f) {
        Challenge c = ownChallenge(f);
        Integer uid = num(v(f, "user_id"));
        if (c == null || uid == null) return "0";
        return c.accepted.remove(uid) ? "User removed" : "User has not accepted this challenge";
    }

    private String setWinner(Map<String, String> f) {
        Challenge c = ownChallenge(f);
        Integer uid = num(v(f, "accepted_user_id"));
        String value = v(f, "value");
        if (c == null || uid == null || !c.accepted.contains(uid) || !(value.equals("0") || value.equals("1"))) return "0";
        String before = c.winners.put(uid, value);
        if (before != null) { // replacing an earlier result takes back the point it gave
            User was = users.get(before.equals("1") ? uid : c.userId);
            if (was != null && was.point > 0) was.point--;
        }
        User winner = users.get(value.equals("1") ? uid : c.userId);
        if (winner != null) winner.point++;
        return "Winner saved";
    }

    // ---- notifications and play now ----

    private JSONArray notificationsOf(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        if (me == null) return out;
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) if (n.to == me.id) list.add(n);
        list.sort(Comparator.comparing((Notification n) -> n.at).thenComparingInt(n -> n.id).reversed());
        for (Notification n : list) {
            User s = users.containsKey(n.from) ? users.get(n.from) : n.from == admin.id ? admin : null;
            out.put(row("id", "" + n.id, "sender_user_id", "" + n.from, "full_name", s == null ? "" : s.fullName,
                    "img", s == null ? "" : s.img, "isActive", s == null ? "0" : s.isActive, "message", n.message,
                    "status", n.status, "for_what", n.forWhat, "for_what_id", n.forWhatId, "is_read", n.read ? "1" : "0",
                    "date_time", n.at.format(DAY), "time", n.at.format(CLOCK), "point", s == null ? "0" : "" + s.point));
        }
        return out;
    }

    private String markNotificationsRead(Map<String, String> f) {
        User me = me(f);
        if (me == null) return "0";
        for (Notification n : notifications) if (n.to == me.id) n.read = true;
        return "1";
    }

    /** accept_play_now.php: accepts what the notification offers (its own for_what decides). */
    private String acceptNotification(Map<String, String> f) {
        User me = me(f);
        Integer id = num(v(f, "notification_id"));
        Notification n = null;
        for (Notification x : notifications) if (id != null && x.id == id) n = x;
        if (me == null || n == null || n.to != me.id) return "0";
        if ("request".equals(n.forWhat)) {
            if (!areFriends(me.id, n.from) && users.containsKey(n.from)) {
                boolean done = false;
                for (Friendship x : friendships)
                    if (!x.accepted && x.from == n.from && x.to == me.id) { x.accepted = true; done = true; }
                if (!done) {
                    Friendship x = new Friendship();
                    x.from = n.from;
                    x.to = me.id;
                    x.accepted = true;
                    friendships.add(x);
                }
            }
        } else if ("challenge".equals(n.forWhat)) {
            Integer cid = num(n.forWhatId);
            String r = acceptChallenge(me, cid == null ? null : challenges.get(cid));
            if (!r.equals("Challenge accepted") && !r.equals("Already accepted")) return r;
        } else if ("play_now".equals(n.forWhat)) {
            Integer pid = num(n.forWhatId);
            PlayNow p = pid == null ? null : playNows.get(pid);
            if (p != null && !p.accepted.contains(me.id)) p.accepted.add(me.id);
        }
        n.status = "chat";
        return "Accepted";
    }

    private String sendPlayNow(Map<String, String> f) {
        User me = me(f);
        if (me == null) return "0";
        PlayNow p = new PlayNow();
        p.id = playNows.size() + 1;
        p.from = me.id;
        p.hobbyIds = v(f, "hobby_id");
        p.location = v(f, "location");
        p.details = v(f, "details");
        p.acceptors = v(f, "no_of_Acceptors");
        playNows.put(p.id, p);
        String what = names(hobbies, ids(p.hobbyIds));
        String msg = me.fullName + " wants to play" + (what.isEmpty() ? "" : " " + what) + " now"
                + (p.details.isEmpty() ? "" : ": " + p.details) + (p.location.isEmpty() ? "" : " at " + p.location);
        for (int uid : ids(v(f, "available_user_ids")))
            if (uid != me.id && users.containsKey(uid)) notify(uid, me.id, msg, "play_now", "" + p.id);
        return "1";
    }

    // ---- messages ----

    private static boolean between(Message m, int a, int b) {
        return (m.from == a && m.to == b) || (m.from == b && m.to == a);
    }

    private JSONArray conversations(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        if (me == null) return out;
        Map<Integer, Message> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new HashMap<>();
        for (Message m : messages) {
            if (m.hiddenFor.contains(me.id) || (m.from != me.id && m.to != me.id)) continue;
            int other = m.from == me.id ? m.to : m.from;
            Message l = last.get(other);
            if (l == null || m.id > l.id) last.put(other, m);
            if (m.to == me.id && !m.read) unread.merge(other, 1, Integer::sum);
        }
        List<Message> list = new ArrayList<>(last.values());
        list.sort(Comparator.comparingInt((Message m) -> m.id).reversed());
        for (Message m : list) {
            User s = users.get(m.from), r = users.get(m.to);
            if (s == null || r == null) continue;
            int other = m.from == me.id ? m.to : m.from;
            out.put(row("who_other", m.from == other ? "sender" : "receiver",
                    "sender_user_id", "" + s.id, "sender_img", s.img, "sender_full_name", s.fullName,
                    "receiver_user_id", "" + r.id, "receiver_img", r.img, "receiver_full_name", r.fullName,
                    "unread_count", "" + unread.getOrDefault(other, 0), "last_message", m.text,
                    "last_message_time", m.dateTime));
        }
        return out;
    }

    private JSONArray chatMessages(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f), other = byId(v(f, "receiver_id"));
        if (me == null || other == null) return out;
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (between(m, me.id, other.id) && !m.hiddenFor.contains(me.id)) list.add(m);
        list.sort(Comparator.comparingInt(m -> m.id));
        for (Message m : list)
            out.put(row("id", "" + m.id, "message", m.text, "date", m.dateTime, "who", m.from == me.id ? "sender" : "receiver"));
        return out;
    }

    private String sendMessage(Map<String, String> f) {
        User me = me(f), other = byId(v(f, "receiver_id"));
        String text = v(f, "message");
        if (me == null || other == null || me == other || text.isEmpty()) return "0";
        if (!whoBlock(me.id, other.id).equals("0")) return "0";
        Message m = new Message();
        m.id = messages.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        m.from = me.id;
        m.to = other.id;
        m.text = text;
        m.dateTime = now();
        messages.add(m);
        return "1";
    }

    private String setReadChat(Map<String, String> f) {
        User me = me(f), other = byId(v(f, "receiver_id"));
        if (me == null || other == null) return "0";
        for (Message m : messages) if (m.from == other.id && m.to == me.id) m.read = true;
        return "1";
    }

    private JSONArray userInfo(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f), other = byId(v(f, "receiver_id"));
        if (me == null || other == null) return out;
        return out.put(row("full_name", other.fullName, "img", other.img, "who_block", whoBlock(me.id, other.id)));
    }

    private String deleteChat(Map<String, String> f) {
        User me = me(f);
        Integer id = num(v(f, "receiver_id"));
        if (me == null || id == null) return "0";
        Group g = groups.get(id);
        if (g != null && g.members.contains(me.id)) {
            for (GroupMessage m : groupMessages) if (m.groupId == g.id) m.hiddenFor.add(me.id);
            return "1";
        }
        if (!users.containsKey(id)) return "0";
        for (Message m : messages) if (between(m, me.id, id)) m.hiddenFor.add(me.id);
        return "1";
    }

    // ---- groups ----

    private Group memberGroup(Map<String, String> f, User me) {
        Integer id = num(v(f, "group_id"));
        Group g = id == null ? null : groups.get(id);
        return me == null || g == null || !g.members.contains(me.id) ? null : g;
    }

    private JSONArray groupsOf(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        if (me == null) return out;
        String kind = v(f, "group_for_what");
        for (Group g : groups.values()) {
            if (!g.members.contains(me.id) || (!kind.isEmpty() && !g.forWhat.equalsIgnoreCase(kind))) continue;
            GroupMessage last = null;
            int unread = 0;
            for (GroupMessage m : groupMessages) {
                if (m.groupId != g.id || m.hiddenFor.contains(me.id)) continue;
                if (last == null || m.id > last.id) last = m;
                if (m.from != me.id && !m.readBy.contains(me.id)) unread++;
            }
            User s = last == null ? null : users.get(last.from);
            out.put(row("id", "" + g.id, "group_name", g.name, "icon", g.icon, "unread_count", "" + unread,
                    "last_message", last == null ? "" : last.text, "last_message_datetime", last == null ? "" : last.dateTime,
                    "last_message_sender_name", s == null ? "" : s.fullName,
                    "who_are_you", g.adminId == me.id ? "admin" : "member"));
        }
        return out;
    }

    private JSONArray groupMessagesOf(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        Group g = memberGroup(f, me);
        if (g == null) return out;
        for (GroupMessage m : groupMessages) {
            if (m.groupId != g.id || m.hiddenFor.contains(me.id)) continue;
            User s = users.get(m.from);
            out.put(row("id", "" + m.id, "message", m.text, "date", m.dateTime, "who", m.from == me.id ? "sender" : "receiver",
                    "sender_user_name", s == null ? "" : s.fullName));
        }
        return out;
    }

    private String groupSend(Map<String, String> f) {
        User me = me(f);
        Group g = memberGroup(f, me);
        if (g == null || v(f, "message").isEmpty()) return "0";
        GroupMessage m = new GroupMessage();
        m.id = groupMessages.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        m.groupId = g.id;
        m.from = me.id;
        m.text = v(f, "message");
        m.dateTime = now();
        m.readBy.add(me.id);
        groupMessages.add(m);
        return "1";
    }

    private String setReadGroup(Map<String, String> f) {
        User me = me(f);
        Group g = memberGroup(f, me);
        if (g == null) return "0";
        for (GroupMessage m : groupMessages) if (m.groupId == g.id) m.readBy.add(me.id);
        return "1";
    }

    private String createGroup(Map<String, String> f) {
        User me = me(f);
        String kind = v(f, "group_for_what");
        kind = kind.equalsIgnoreCase("hobby") ? "Hobby" : kind.equalsIgnoreCase("profession") ? "Profession" : null;
        if (me == null || v(f, "group_name").isEmpty() || kind == null) return "0";
        Group g = new Group();
        g.id = Math.max(100, groups.keySet().stream().max(Integer::compare).orElse(100)) + 1;
        g.name = v(f, "group_name");
        g.forWhat = kind;
        g.icon = "group.png";
        g.adminId = me.id;
        g.dateTime = now();
        g.members.add(me.id);
        for (int id : ids(v(f, "member_ids"))) if (id != me.id && areFriends(me.id, id)) g.members.add(id);
        groups.put(g.id, g);
        return "1";
    }

    private JSONArray groupMembers(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        Group g = memberGroup(f, me);
        if (g == null) return out;
        List<Integer> order = new ArrayList<>();
        order.add(g.adminId);
        for (int id : g.members) if (id != g.adminId) order.add(id);
        for (int id : order) {
            User u = users.get(id);
            if (u != null) out.put(row("id", "" + u.id, "full_name", u.fullName, "img", u.img,
                    "role", id == g.adminId ? "admin" : "member", "selected", "true"));
        }
        for (User u : friendsOf(me))
            if (!g.members.contains(u.id))
                out.put(row("id", "" + u.id, "full_name", u.fullName, "img", u.img, "role", "friend", "selected", "false"));
        return out;
    }

    private String updateGroupMembers(Map<String, String> f) {
        User me = me(f);
        Group g = memberGroup(f, me);
        if (g == null || g.adminId != me.id) return "0";
        List<Integer> members = new ArrayList<>();
        members.add(me.id);
        for (int id : ids(v(f, "member_ids")))
            if (id != me.id && users.containsKey(id) && (g.members.contains(id) || areFriends(me.id, id))) members.add(id);
        g.members = members;
        return "1";
    }

    // ---- invitations ----

    private JSONArray invitedInstalled(Map<String, String> f) {
        JSONArray out = new JSONArray();
        User me = me(f);
        if (me == null) return out;
        Set<String> seen = new HashSet<>();
        for (User u : users.values())
            if (u.mobile != null && !u.mobile.isEmpty() && seen.add(u.mobile)) out.put(row("mobile", u.mobile, "status", "installed"));
        for (Invitation i : invitations)
            if (i.by == me.id && seen.add(i.mobile)) out.put(row("mobile", i.mobile, "status", "invited"));
        return out;
    }

    private String sendInvitation(Map<String, String> f) {
        User me = me(f);
        String mobile = v(f, "mobile");
        if (me == null || mobile.isEmpty()) return "0";
        for (Invitation i : invitations) if (i.by == me.id && i.mobile.equals(mobile)) return "Invitation sent";
        Invitation i = new Invitation();
        i.by = me.id;
        i.name = v(f, "name");
        i.mobile = mobile;
        invitations.add(i);
        return "Invitation sent";
    }

    // ---- place service ----

    private JSONArray placeAutocomplete(Map<String, String> f) {
        JSONArray out = new JSONArray();
        String in = v(f, "input").toLowerCase(Locale.ROOT);
        if (in.isEmpty()) return out;
        for (String p : places)
            if (out.length() < 5 && p.toLowerCase(Locale.ROOT).contains(in)) out.put(row("description", p));
        return out;
    }
}
