// Stand-in for the app's REST backend, which can't be had: the in-memory state of the replacement
// server (users, sessions, friendships, songs, songbooks, comments, ratings, wishes, groups,
// notifications), loaded from the seed file, and the JSON shapes that the app's parsers read.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server state. Not thread-safe: the server handles one request at a time.
 */
final class Store {

    /** privacyLevel values, the ordinals of the app's ContentVisibility. */
    static final int PRIVATE = 0, PUBLIC = 1, FRIENDS = 2;

    static final class User {
        int id;
        String username, password, email, firstName, lastName, city, about;
        boolean privateEmail, privateName;
    }

    static final class Tag {
        String name;
        boolean pub;
    }

    /** What songs and songbooks share: an owner, visibility, tags, comments, ratings, takers. */
    abstract static class Item {
        int id, privacy;
        User owner;
        List<Tag> tags = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Rating> ratings = new ArrayList<>();
        Set<Integer> takenBy = new LinkedHashSet<>();

        /** "song" or "songbook", also the notification target key. */
        abstract String kind();

        /** The text (never null) a search parameter filters on, or null when it is no filter of this kind. */
        abstract String field(String param);

        /** The texts that the all-fields search (search=Q) looks in. */
        abstract String[] searchable();
    }

    static final class Song extends Item {
        String title, artist, album, lyrics;
        int year;
        TreeMap<Integer, String> chords = new TreeMap<>();

        String kind() { return "song"; }

        String field(String param) {
            switch (param) {
                case "title": return Objects.toString(title, "");
                case "author": return Objects.toString(artist, "");
                case "album": return Objects.toString(album, "");
                default: return null;
            }
        }

        String[] searchable() { return new String[]{title, artist, album, lyrics, owner.username}; }
    }

    static final class Songbook extends Item {
        String name, note;
        List<Integer> songs = new ArrayList<>();

        String kind() { return "songbook"; }

        String field(String param) { return param.equals("name") ? Objects.toString(name, "") : null; }

        String[] searchable() { return new String[]{name, note, owner.username}; }
    }

    static final class Comment {
        int id;
        User author;
        String text, created, modified;
    }

    static final class Rating {
        int id, value;
        User author;
        String comment, created, modified;
    }

    static final class Wish {
        int id;
        User owner;
        String name, interpret, note, created, modified;
        boolean pub;
    }

    static final class Group {
        int id;
        User owner;
        String name, note;
        List<Integer> members = new ArrayList<>();
    }

    /** A notification to {@code to}, caused by {@code from}, about a song, songbook or friendship. */
    static final class Note {
        int id, targetId;
        User to, from;
        String text, targetType, created;
        boolean read;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    /** Friend pairs as "lowId-highId". */
    final Set<String> friends = new HashSet<>();
    /** Pending friend requests as "fromId>toId". */
    final Set<String> requests = new LinkedHashSet<>();
    final Map<Integer, Song> songs = new LinkedHashMap<>();
    final Map<Integer, Songbook> songbooks = new LinkedHashMap<>();
    final Map<Integer, Wish> wishes = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Note> notes = new LinkedHashMap<>();
    private int seq = 100;

    int next() { return ++seq; }

    static String today() { return LocalDate.now().toString(); } // yyyy-MM-dd, as DateFormatFactory parses

    // ---- seed ----

    static Store load(String json) throws JSONException {
        JSONObject seed = new JSONObject(json);
        Store st = new Store();
        for (JSONObject o : objects(seed, "users")) {
            User u = new User();
            u.id = o.getInt("id");
            u.username = text(o, "username", true);
            u.password = text(o, "password", true);
            u.email = text(o, "email", true);
            readProfile(u, o);
            st.users.put(u.id, u);
        }
        JSONArray pairs = seed.optJSONArray("friendships");
        for (int i = 0; pairs != null && i < pairs.length(); i++) {
            st.friends.add(pair(st.user(pairs.getJSONArray(i).getString(0)), st.user(pairs.getJSONArray(i).getString(1))));
        }
        for (JSONObject o : objects(seed, "friendRequests")) {
            st.requests.add(request(st.user(o.getString("from")), st.user(o.getString("to"))));
        }
        for (JSONObject o : objects(seed, "songs")) {
            Song s = new Song();
            st.readItem(s, o);
            s.title = text(o, "title", true);
            s.artist = text(o, "author", false);
            s.album = text(o, "album", false);
            s.lyrics = text(o, "lyrics", false);
            s.year = o.optInt("year", 0);
            JSONObject chords = o.optJSONObject("chords");
            JSONArray positions = chords == null ? null : chords.names();
            for (int i = 0; positions != null && i < positions.length(); i++) {
                s.chords.put(Integer.parseInt(positions.getString(i)), chords.getString(positions.getString(i)));
            }
            st.songs.put(s.id, s);
        }
        for (JSONObject o : objects(seed, "songbooks")) {
            Songbook b = new Songbook();
            st.readItem(b, o);
            b.name = text(o, "name", true);
            b.note = text(o, "note", false);
            JSONArray ids = o.optJSONArray("songs");
            for (int i = 0; ids != null && i < ids.length(); i++) b.songs.add(ids.getInt(i));
            st.songbooks.put(b.id, b);
        }
        for (JSONObject o : objects(seed, "taken")) {
            st.seedTarget(o).takenBy.add(st.user(o.getString("username")).id);
        }
        for (JSONObject o : objects(seed, "comments")) {
            Comment c = new Comment();
            c.id = st.next();
            c.author = st.user(o.getString("username"));
            c.text = text(o, "comment", true);
            c.created = c.modified = o.optString("created", today());
            st.seedTarget(o).comments.add(c);
        }
        for (JSONObject o : objects(seed, "ratings")) {
            Rating r = new Rating();
            r.id = st.next();
            r.author = st.user(o.getString("username"));
            r.value = o.getInt("rating");
            r.comment = o.optString("comment", "");
            r.created = r.modified = o.optString("created", today());
            st.seedTarget(o).ratings.add(r);
        }
        for (JSONObject o : objects(seed, "wishes")) {
            Wish w = new Wish();
            w.id = st.next();
            w.owner = st.user(o.getString("username"));
            w.name = text(o, "name", true);
            w.interpret = text(o, "interpret", false);
            w.note = text(o, "note", false);
            w.pub = o.optBoolean("public", false);
            w.created = w.modified = o.optString("created", today());
            st.wishes.put(w.id, w);
        }
        for (JSONObject o : objects(seed, "friendGroups")) {
            Group g = new Group();
            g.id = st.next();
            g.owner = st.user(o.getString("owner"));
            g.name = text(o, "name", true);
            g.note = text(o, "note", false);
            JSONArray members = o.optJSONArray("members");
            for (int i = 0; members != null && i < members.length(); i++) g.members.add(st.user(members.getString(i)).id);
            st.groups.put(g.id, g);
        }
        for (JSONObject o : objects(seed, "notifications")) {
            Note n = st.notify(st.user(o.getString("to")), st.user(o.getString("from")), o.getString("text"),
                    o.getString("target"), o.getInt("targetId"));
            n.read = o.optBoolean("read", false);
            n.created = o.optString("created", today());
        }
        for (Map<Integer, ?> m : List.of(st.users, st.songs, st.songbooks)) {
            for (int id : m.keySet()) st.seq = Math.max(st.seq, id);
        }
        return st;
    }

    private static List<JSONObject> objects(JSONObject seed, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    private void readItem(Item it, JSONObject o) throws JSONException {
        it.id = o.getInt("id");
        it.owner = user(o.getString("username"));
        it.privacy = privacy(o.opt("privacyLevel"));
        it.tags = tags(o.optJSONArray("tags"));
    }

    /** The song or songbook that a seed row names with "song": id or "songbook": id. */
    private Item seedTarget(JSONObject o) throws JSONException {
        Item it = o.has("song") ? songs.get(o.getInt("song")) : songbooks.get(o.optInt("songbook", -1));
        if (it == null) throw new JSONException("Seed row names no known song or songbook: " + o);
        return it;
    }

    private User user(String username) throws JSONException {
        User u = byUsername(username);
        if (u == null) throw new JSONException("Seed names unknown user " + username);
        return u;
    }

    /** Reads the profile fields; the seed and PUT /user/profile share it. Absent keys keep their value. */
    static void readProfile(User u, JSONObject o) throws JSONException {
        String firstName = text(o, "firstName", false), lastName = text(o, "lastName", false);
        String city = text(o, "city", false), about = text(o, "about", false);
        Boolean privateEmail = flag(o, "privateEmail"), privateName = flag(o, "privateName");
        if (o.has("firstName")) u.firstName = firstName;
        if (o.has("lastName")) u.lastName = lastName;
        if (o.has("city")) u.city = city;
        if (o.has("about")) u.about = about;
        if (privateEmail != null) u.privateEmail = privateEmail;
        if (privateName != null) u.privateName = privateName;
    }

    // ---- reading request and seed values (a JSONException becomes 400 Bad Request) ----

    static String text(JSONObject o, String key, boolean required) throws JSONException {
        Object v = o.opt(key);
        if (v == null || JSONObject.NULL.equals(v)) {
            if (required) throw new JSONException("Missing " + key);
            return null;
        }
        if (!(v instanceof String)) throw new JSONException(key + " must be a string");
        if (required && ((String) v).trim().isEmpty()) throw new JSONException(key + " must not be empty");
        return (String) v;
    }

    static Boolean flag(JSONObject o, String key) throws JSONException {
        Object v = o.opt(key);
        if (v == null || JSONObject.NULL.equals(v)) return null;
        if (v instanceof Boolean) return (Boolean) v;
        if ("true".equals(v) || "false".equals(v)) return Boolean.valueOf((String) v);
        throw new JSONException(key + " must be true or false");
    }

    /** An int sent as a JSON number or a digit string; null when absent. */
    static Integer integer(Object v) throws JSONException {
        if (v == null || JSONObject.NULL.equals(v)) return null;
        if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).intValue()) return ((Number) v).intValue();
        if (v instanceof String && ((String) v).matches("-?\\d{1,9}")) return Integer.valueOf((String) v);
        throw new JSONException("Not an integer: " + v);
    }

    /** Visibility sent as an ordinal (POST /songbooks and PUT /songbooks/{id}). */
    static int privacy(Object v) throws JSONException {
        if (v instanceof Boolean) return (Boolean) v ? PUBLIC : PRIVATE;
        Integer level = v instanceof String && !((String) v).matches("\\d") ? null : integer(v);
        if (level == null || level < 0 || level > 2) throw new JSONException("Bad visibility: " + v);
        return level;
    }

    static List<Tag> tags(JSONArray a) throws JSONException {
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o == null) throw new JSONException("A tag must be an object {\"tag\":..,\"public\":..}");
            Tag t = new Tag();
            t.name = text(o, "tag", true);
            Boolean pub = flag(o, "public");
            t.pub = pub == null || pub;
            tags.add(t);
        }
        return tags;
    }

    // ---- queries ----

    User byUsername(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    /** Sign-in takes a username or an email. */
    User byLogin(String login) {
        for (User u : users.values()) {
            if (u.username.equals(login) || (u.email != null && u.email.equalsIgnoreCase(login))) return u;
        }
        return null;
    }

    String newSession(User u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return token;
    }

    static String pair(User a, User b) { return Math.min(a.id, b.id) + "-" + Math.max(a.id, b.id); }

    static String request(User from, User to) { return from.id + ">" + to.id; }

    boolean areFriends(User a, User b) { return a != null && b != null && friends.contains(pair(a, b)); }

    List<User> friendsOf(User u) {
        List<User> list = new ArrayList<>();
        for (User v : users.values()) if (v != u && areFriends(u, v)) list.add(v);
        return list;
    }

    /** Users that {@code u} sent a request to (sent) or that sent one to {@code u} (received). */
    List<User> requestsOf(User u, boolean sent) {
        List<User> list = new ArrayList<>();
        for (User v : users.values()) if (requests.contains(sent ? request(u, v) : request(v, u))) list.add(v);
        return list;
    }

    /** Owner, takers, friends (for FRIENDS) and everyone (for PUBLIC) may see an item. */
    boolean canSee(Item it, User viewer) {
        return it.privacy == PUBLIC || viewer != null && (it.owner == viewer || it.takenBy.contains(viewer.id)
                || it.privacy == FRIENDS && areFriends(it.owner, viewer));
    }

    /** A private tag is shown only to the item's owner. */
    static boolean tagVisible(Item it, Tag t, User viewer) { return t.pub || it.owner == viewer; }

    static double average(Item it) {
        double sum = 0;
        for (Rating r : it.ratings) sum += r.value;
        return it.ratings.isEmpty() ? 0 : sum / it.ratings.size();
    }

    Note notify(User to, User from, String text, String targetType, int targetId) {
        if (to == from) return new Note();
        Note n = new Note();
        n.id = next();
        n.to = to;
        n.from = from;
        n.text = text;
        n.targetType = targetType;
        n.targetId = targetId;
        n.created = today();
        notes.put(n.id, n);
        return n;
    }

    /** Removes a song or songbook and what points at it. */
    void delete(Item it) {
        if (it instanceof Song) {
            songs.remove(it.id);
            for (Songbook b : songbooks.values()) b.songs.remove(Integer.valueOf(it.id));
        } else {
            songbooks.remove(it.id);
        }
        notes.values().removeIf(n -> it.kind().equals(n.targetType) && n.targetId == it.id);
    }

    /** A private copy owned by {@code owner}, without comments, ratings or takers. */
    Item copy(Item it, User owner) {
        Item c;
        if (it instanceof Song) {
            Song s = (Song) it, n = new Song();
            n.title = s.title;
            n.artist = s.artist;
            n.album = s.album;
            n.lyrics = s.lyrics;
            n.year = s.year;
            n.chords = new TreeMap<>(s.chords);
            songs.put(n.id = next(), n);
            c = n;
        } else {
            Songbook b = (Songbook) it, n = new Songbook();
            n.name = b.name;
            n.note = b.note;
            n.songs = new ArrayList<>(b.songs);
            songbooks.put(n.id = next(), n);
            c = n;
        }
        c.owner = owner;
        c.privacy = PRIVATE;
        for (Tag t : it.tags) if (tagVisible(it, t, owner)) c.tags.add(t);
        return c;
    }

    // ---- JSON views, in the shapes that the app's parsers read ----

    private static Object nul(Object value) { return value == null ? JSONObject.NULL : value; }

    /** User as UserParser reads it; private email and name are hidden from everyone but the user. */
    JSONObject userJson(User u, User viewer) throws JSONException {
        boolean self = u == viewer;
        return new JSONObject().put("id", u.id).put("username", u.username)
                .put("email", nul(u.privateEmail && !self ? null : u.email))
                .put("firstName", nul(u.privateName && !self ? null : u.firstName))
                .put("lastName", nul(u.privateName && !self ? null : u.lastName))
                .put("city", nul(u.city)).put("about", nul(u.about))
                .put("privateEmail", u.privateEmail).put("privateName", u.privateName);
    }

    JSONArray usersJson(List<User> list, User viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (User u : list) a.put(userJson(u, viewer));
        return a;
    }

    private JSONObject itemJson(Item it, User viewer) throws JSONException {
        JSONArray tags = new JSONArray();
        for (Tag t : it.tags) {
            if (tagVisible(it, t, viewer)) tags.put(new JSONObject().put("tag", t.name).put("public", t.pub));
        }
        return new JSONObject().put("id", it.id).put("username", it.owner.username)
                .put("privacyLevel", it.privacy).put("tags", tags)
                .put("rating", new JSONObject().put("rating", average(it)).put("count", it.ratings.size()))
                .put("taken", viewer != null && it.takenBy.contains(viewer.id));
    }

    JSONObject itemJson(Item it, User viewer, boolean fullSongs) throws JSONException {
        return it instanceof Song ? songJson((Song) it, viewer) : songbookJson((Songbook) it, viewer, fullSongs);
    }

    /** Song as SongParser reads it: "author" is the artist, "username" the owner. */
    JSONObject songJson(Song s, User viewer) throws JSONException {
        JSONObject chords = new JSONObject();
        for (Map.Entry<Integer, String> e : s.chords.entrySet()) chords.put(String.valueOf(e.getKey()), e.getValue());
        return itemJson(s, viewer).put("title", s.title).put("author", nul(s.artist)).put("album", nul(s.album))
                .put("year", s.year).put("lyrics", nul(s.lyrics)).put("chords", chords);
    }

    /**
     * Songbook as SongbookParser reads it; "songs" holds full songs or only {"id":..}, and only
     * the songs that the viewer may open with GET /songs/{id}.
     */
    JSONObject songbookJson(Songbook b, User viewer, boolean fullSongs) throws JSONException {
        JSONArray list = new JSONArray();
        for (int id : b.songs) {
            Song s = songs.get(id);
            if (s != null && canSee(s, viewer)) {
                list.put(fullSongs ? songJson(s, viewer) : new JSONObject().put("id", id));
            }
        }
        return itemJson(b, viewer).put("name", b.name).put("note", nul(b.note)).put("songs", list);
    }

    JSONObject commentJson(Comment c) throws JSONException {
        return new JSONObject().put("id", c.id).put("comment", c.text).put("username", c.author.username)
                .put("created", c.created).put("modified", c.modified);
    }

    JSONObject ratingJson(Rating r) throws JSONException {
        return new JSONObject().put("id", r.id).put("rating", r.value).put("comment", r.comment)
                .put("user", new JSONObject().put("id", r.author.id).put("username", r.author.username))
                .put("created", r.created).put("modified", r.modified);
    }

    JSONObject wishJson(Wish w) throws JSONException {
        return new JSONObject().put("id", w.id).put("name", w.name).put("interpret", nul(w.interpret))
                .put("note", nul(w.note)).put("public", w.pub).put("username", w.owner.username)
                .put("created", w.created).put("modified", w.modified);
    }

    /** Group summary (memberCount) or, with {@code detail}, group detail (members as full users). */
    JSONObject groupJson(Group g, User viewer, boolean detail) throws JSONException {
        JSONObject o = new JSONObject().put("id", g.id).put("name", g.name).put("note", nul(g.note))
                .put("owner", new JSONObject().put("id", g.owner.id).put("username", g.owner.username))
                .put("memberCount", g.members.size());
        if (detail) {
            JSONArray members = new JSONArray();
            for (int id : g.members) members.put(userJson(users.get(id), viewer));
            o.put("members", members);
        }
        return o;
    }

    /** Notification as NotificationParser reads it: the first key of "target" gives the type. */
    JSONObject noteJson(Note n) throws JSONException {
        JSONObject target = new JSONObject().put(n.targetType, new JSONObject().put("id", n.targetId));
        return new JSONObject().put("id", n.id).put("created", n.created).put("read", n.read)
                .put("text", n.text).put("username", n.from.username).put("target", target);
    }
}
