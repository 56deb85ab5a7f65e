// Stand-in for the app's REST backend, which can't be had: the endpoints, with the paths, query
// parameters, methods, bodies and answers that the app's Rest*DAOs and parsers use.
package stubserver;

import stubserver.StubServer.HttpError;
import stubserver.StubServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Group;
import stubserver.Store.Item;
import stubserver.Store.Note;
import stubserver.Store.Rating;
import stubserver.Store.Song;
import stubserver.Store.Songbook;
import stubserver.Store.User;
import stubserver.Store.Wish;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches a request to its endpoint. Answers: 401 for a bad token or a missing one where the
 * data is the caller's, 403 for changing what is someone else's, 404 for unknown paths and
 * unseen items, 405 for a wrong method, 400 for a bad body.
 */
final class Routes {

    private final Store st;

    Routes(Store st) {
        this.st = st;
    }

    Object handle(Req r) throws JSONException {
        String[] p = r.path;
        if (p.length == 0) throw notFound("No such path");
        boolean signIn = p.length == 1 && p[0].equals("sessions");
        if (!signIn && r.token != null && (r.user = st.sessions.get(r.token)) == null) {
            throw new HttpError(401, "Invalid or expired token");
        }
        switch (p[0]) {
            case "sessions": return sessions(r, p);
            case "users": return users(r, p);
            case "user": return profile(r, p);
            case "friendships": return friendships(r, p);
            case "friendship": return friendRequests(r, p);
            case "friendgroups": return groups(r, p);
            case "songs":
            case "songbooks": return items(r, p);
            case "notifications": return notifications(r, p);
            case "wishes": return wishes(r, p);
            default: throw notFound("No such path");
        }
    }

    private static HttpError notFound(String message) { return new HttpError(404, message); }

    private static HttpError notAllowed(Req r) { return new HttpError(405, r.method + " is not served here"); }

    private static HttpError forbidden(String message) { return new HttpError(403, message); }

    private static int id(String segment) {
        try {
            return Integer.parseInt(segment);
        } catch (NumberFormatException e) {
            throw notFound("No such id: " + segment);
        }
    }

    // ---- sessions, users, friendships ----

    /** POST /sessions signs in; GET /sessions/active gives the caller. */
    private Object sessions(Req r, String[] p) throws JSONException {
        if (p.length == 1) {
            if (!r.is("POST")) throw notAllowed(r);
            JSONObject login = r.body().optJSONObject("user");
            if (login == null) throw new JSONException("Missing user object");
            String identifier = Store.text(login, "identifier", false);
            if (identifier == null) identifier = Store.text(login, "email", true);
            String password = Store.text(login, "password", true);
            User u = st.byLogin(identifier);
            if (u == null || !u.password.equals(password)) throw new HttpError(401, "Wrong username, email or password");
            return new JSONObject().put("token", st.newSession(u)).put("user", st.userJson(u, u));
        }
        if (p.length != 2 || !p[1].equals("active")) throw notFound("No such path");
        if (!r.is("GET")) throw notAllowed(r);
        User me = r.me();
        return new JSONObject().put("token", r.token).put("user", st.userJson(me, me));
    }

    /** GET /users?username=u: one user. */
    private Object users(Req r, String[] p) throws JSONException {
        if (p.length != 1) throw notFound("No such path");
        if (!r.is("GET")) throw notAllowed(r);
        String username = r.q("username");
        if (username == null) throw new HttpError(400, "username query parameter required");
        User u = st.byUsername(username);
        if (u == null) throw notFound("No user " + username);
        return st.userJson(u, r.user);
    }

    /** PUT /user/profile: the caller's names, city, about and privacy switches. */
    private Object profile(Req r, String[] p) throws JSONException {
        if (p.length != 2 || !p[1].equals("profile")) throw notFound("No such path");
        if (!r.is("PUT")) throw notAllowed(r);
        User me = r.me();
        Store.readProfile(me, r.body());
        return new JSONObject().put("user", st.userJson(me, me));
    }

    /**
     * GET /friendships: the caller's friends. PUT /friendships/{userId} accepts that user's
     * request, or else sends one. DELETE declines or cancels a request, or ends a friendship.
     */
    private Object friendships(Req r, String[] p) throws JSONException {
        User me = r.me();
        if (p.length == 1) {
            if (!r.is("GET")) throw notAllowed(r);
            return st.usersJson(st.friendsOf(me), me);
        }
        if (p.length != 2) throw notFound("No such path");
        User other = st.users.get(id(p[1]));
        if (other == null) throw notFound("No user " + p[1]);
        if (other == me) throw new HttpError(400, "That is you");
        String status;
        if (r.is("PUT")) {
            if (st.areFriends(me, other)) {
                status = "friends";
            } else if (st.requests.remove(Store.request(other, me))) {
                st.friends.add(Store.pair(me, other));
                st.notify(other, me, "%user% accepted your friend request", "friendship", me.id);
                status = "friends";
            } else {
                if (st.requests.add(Store.request(me, other))) {
                    st.notify(other, me, "%user% sent you a friend request", "friendship", me.id);
                }
                status = "requested";
            }
        } else if (r.is("DELETE")) {
            st.friends.remove(Store.pair(me, other));
            st.requests.remove(Store.request(me, other));
            st.requests.remove(Store.request(other, me));
            status = "none";
        } else {
            throw notAllowed(r);
        }
        return new JSONObject().put("status", status).put("user", st.userJson(other, me));
    }

    /** GET /friendship/requests: {"sent":[..],"received":[..]}; a body on the GET is ignored. */
    private Object friendRequests(Req r, String[] p) throws JSONException {
        if (p.length != 2 || !p[1].equals("requests")) throw notFound("No such path");
        if (!r.is("GET")) throw notAllowed(r);
        User me = r.me();
        return new JSONObject().put("sent", st.usersJson(st.requestsOf(me, true), me))
                .put("received", st.usersJson(st.requestsOf(me, false), me));
    }

    // ---- friend groups ----

    /** Groups the caller owns or belongs to; only the owner may change or delete one. */
    private Object groups(Req r, String[] p) throws JSONException {
        User me = r.me();
        if (p.length == 1) {
            if (r.is("GET")) {
                JSONArray list = new JSONArray();
                for (Group g : st.groups.values()) {
                    if (g.owner == me || g.members.contains(me.id)) list.put(st.groupJson(g, me, false));
                }
                return list;
            }
            if (!r.is("POST")) throw notAllowed(r);
            Group g = new Group();
            g.owner = me;
            readGroup(g, r.body());
            st.groups.put(g.id = st.next(), g);
            r.status = 201;
            return st.groupJson(g, me, true);
        }
        if (p.length != 2) throw notFound("No such path");
        Group g = st.groups.get(id(p[1]));
        if (g == null || g.owner != me && !g.members.contains(me.id)) throw notFound("No friend group " + p[1]);
        if (r.is("GET")) return st.groupJson(g, me, true);
        if (!r.is("PUT") && !r.is("DELETE")) throw notAllowed(r);
        if (g.owner != me) throw forbidden("Only the group's owner may change it");
        if (r.is("DELETE")) {
            st.groups.remove(g.id);
            return new JSONObject();
        }
        readGroup(g, r.body());
        return st.groupJson(g, me, true);
    }

    /** {"name":s,"note":s,"members":[userId..]} */
    private void readGroup(Group g, JSONObject b) throws JSONException {
        String name = Store.text(b, "name", true), note = Store.text(b, "note", false);
        JSONArray ids = b.isNull("members") ? new JSONArray() : b.optJSONArray("members");
        if (ids == null) throw new JSONException("members must be an array of user ids");
        List<Integer> members = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            Integer id = Store.integer(ids.opt(i));
            if (id == null || !st.users.containsKey(id)) throw new JSONException("Unknown member " + ids.opt(i));
            if (id != g.owner.id && !members.contains(id)) members.add(id);
        }
        g.name = name;
        g.note = note;
        g.members = members;
    }

    // ---- songs and songbooks, with their comments, ratings, taking and copying ----

    private Object items(Req r, String[] p) throws JSONException {
        boolean songs = p[0].equals("songs");
        if (p.length == 1) {
            if (r.is("GET")) return list(r, songs);
            if (songs || !r.is("POST")) throw notAllowed(r);
            Songbook b = new Songbook();
            b.owner = r.me();
            readSongbook(b, r.body());
            st.songbooks.put(b.id = st.next(), b);
            r.status = 201;
            return st.songbookJson(b, b.owner, false);
        }
        Item it = songs ? st.songs.get(id(p[1])) : st.songbooks.get(id(p[1]));
        String missing = "No " + (songs ? "song " : "songbook ") + p[1];
        if (it == null) throw notFound(missing);
        if (!st.canSee(it, r.user)) throw r.user == null ? new HttpError(401, "Sign-in required") : notFound(missing);
        if (p.length == 2) {
            if (r.is("GET")) return st.itemJson(it, r.user, true);
            if (r.is("PUT") && !songs) {
                readSongbook((Songbook) ownedBy(r, it), r.body());
                return st.songbookJson((Songbook) it, r.user, false);
            }
            if (!r.is("DELETE")) throw notAllowed(r);
            st.delete(ownedBy(r, it));
            return new JSONObject();
        }
        switch (p[2]) {
            case "comment": return comments(r, it, p);
            case "rating": return ratings(r, it, p);
            case "taking": if (p.length == 3) return taking(r, it); break;
            case "copy": if (p.length == 3) return copy(r, it); break;
            default: break;
        }
        throw notFound("No such path");
    }

    private static Item ownedBy(Req r, Item it) {
        if (it.owner != r.me()) throw forbidden("Only the owner may change this " + it.kind());
        return it;
    }

    /**
     * GET /songs or /songbooks. With public=true: what is shared (public, or friends-only from a
     * friend of the caller); without it: what the caller owns or has taken (token required).
     * Filters: search (all fields), title, author, album, name (contains, any case), tag (any of).
     */
    private JSONArray list(Req r, boolean songs) throws JSONException {
        boolean shared = "true".equals(r.q("public"));
        User me = shared ? r.user : r.me();
        String search = lower(r.q("search"));
        List<String> tags = new ArrayList<>();
        for (String t : r.qs("tag")) if (!t.isEmpty()) tags.add(lower(t));
        JSONArray out = new JSONArray();
        for (Item it : songs ? st.songs.values() : st.songbooks.values()) {
            boolean listed = shared ? it.privacy != Store.PRIVATE && st.canSee(it, me)
                    : it.owner == me || it.takenBy.contains(me.id);
            if (listed && matches(r, it, me, search, tags)) out.put(st.itemJson(it, me, false));
        }
        return out;
    }

    private static boolean matches(Req r, Item it, User viewer, String search, List<String> tags) {
        for (String param : new String[]{"title", "author", "album", "name"}) {
            String wanted = lower(r.q(param)), value = it.field(param);
            if (wanted != null && !wanted.isEmpty() && value != null && !lower(value).contains(wanted)) return false;
        }
        boolean tagFound = tags.isEmpty(), searchFound = search == null || search.isEmpty();
        for (Store.Tag t : it.tags) {
            if (!Store.tagVisible(it, t, viewer)) continue;
            tagFound |= tags.contains(lower(t.name));
            searchFound |= search != null && lower(t.name).contains(search);
        }
        for (String text : it.searchable()) searchFound |= search != null && text != null && lower(text).contains(search);
        return tagFound && searchFound;
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /**
     * POST body {"name","note","public":ordinal,"tags"}; PUT body adds "songs":[{"id"}..]. Absent
     * keys keep their value (a new songbook is private).
     */
    private void readSongbook(Songbook b, JSONObject body) throws JSONException {
        String name = Store.text(body, "name", true), note = Store.text(body, "note", false);
        int privacy = body.isNull("public") ? b.privacy : Store.privacy(body.opt("public"));
        List<Store.Tag> tags = body.has("tags") ? Store.tags(body.optJSONArray("tags")) : b.tags;
        List<Integer> songs = b.songs;
        if (body.has("songs")) {
            JSONArray a = body.optJSONArray("songs");
            if (a == null) throw new JSONException("songs must be an array");
            songs = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                Integer id = Store.integer(o != null ? o.opt("id") : a.opt(i));
                if (id == null || !st.songs.containsKey(id)) throw new JSONException("Unknown song " + a.opt(i));
                if (!songs.contains(id)) songs.add(id);
            }
        }
        b.name = name;
        b.note = note;
        b.privacy = privacy;
        b.tags = tags;
        b.songs = songs;
    }

    /** {P}/{id}/comment and {P}/{id}/comment/{commentId}; edits by the author, deletes by author or item owner. */
    private Object comments(Req r, Item it, String[] p) throws JSONException {
        if (p.length == 3) {
            if (r.is("GET")) {
                JSONArray list = new JSONArray();
                for (Comment c : it.comments) list.put(st.commentJson(c));
                return list;
            }
            if (!r.is("POST")) throw notAllowed(r);
            User me = r.me();
            Comment c = new Comment();
            c.text = Store.text(r.body(), "comment", true);
            c.id = st.next();
            c.author = me;
            c.created = c.modified = Store.today();
            it.comments.add(c);
            st.notify(it.owner, me, "%user% commented on your " + it.kind(), it.kind(), it.id);
            r.status = 201;
            return st.commentJson(c);
        }
        if (p.length != 4) throw notFound("No such path");
        User me = r.me();
        Comment c = null;
        for (Comment x : it.comments) if (x.id == id(p[3])) c = x;
        if (c == null) throw notFound("No comment " + p[3]);
        if (r.is("PUT")) {
            if (c.author != me) throw forbidden("Only the author may edit a comment");
            c.text = Store.text(r.body(), "comment", true);
            c.modified = Store.today();
            return st.commentJson(c);
        }
        if (!r.is("DELETE")) throw notAllowed(r);
        if (c.author != me && it.owner != me) throw forbidden("Not your comment");
        it.comments.remove(c);
        return new JSONObject();
    }

    /** {P}/{id}/rating and {P}/{id}/rating/{ratingId}; one rating per user, so a second POST updates it. */
    private Object ratings(Req r, Item it, String[] p) throws JSONException {
        if (p.length == 3 && r.is("GET")) {
            JSONArray list = new JSONArray();
            for (Rating x : it.ratings) list.put(st.ratingJson(x));
            return list;
        }
        if (p.length > 4) throw notFound("No such path");
        User me = r.me();
        Rating rating = null;
        for (Rating x : it.ratings) {
            if (p.length == 4 ? x.id == id(p[3]) : x.author == me) rating = x;
        }
        if (p.length == 4 && rating == null) throw notFound("No rating " + p[3]);
        if (p.length == 3 && !r.is("POST") || p.length == 4 && !r.is("PUT") && !r.is("DELETE")) throw notAllowed(r);
        if (rating != null && rating.author != me && !(r.is("DELETE") && it.owner == me)) {
            throw forbidden("Not your rating");
        }
        if (r.is("DELETE")) {
            it.ratings.remove(rating);
            return new JSONObject();
        }
        JSONObject body = r.body();
        Integer value = Store.integer(body.opt("rating"));
        if (value == null || value < 0 || value > 5) throw new JSONException("rating must be a whole number from 0 to 5");
        String comment = Store.text(body, "comment", false);
        if (rating == null) {
            rating = new Rating();
            rating.id = st.next();
            rating.author = me;
            rating.created = Store.today();
            it.ratings.add(rating);
            st.notify(it.owner, me, "%user% rated your " + it.kind(), it.kind(), it.id);
            r.status = 201;
        }
        rating.value = value;
        rating.comment = comment == null ? "" : comment;
        rating.modified = Store.today();
        return st.ratingJson(rating);
    }

    /**
     * {P}/{id}/taking: POST adds someone else's item to the caller's own list (the owner stays
     * the owner), DELETE drops it from that list, PUT (songs, "throw old version") answers the
     * item for a caller who has taken it.
     */
    private Object taking(Req r, Item it) throws JSONException {
        User me = r.me();
        if (r.is("POST")) {
            if (it.owner == me) throw new HttpError(400, "This " + it.kind() + " is already yours");
            if (it.takenBy.add(me.id)) st.notify(it.owner, me, "%user% took your " + it.kind(), it.kind(), it.id);
        } else if (r.is("DELETE")) {
            it.takenBy.remove(me.id);
            return new JSONObject();
        } else if (r.is("PUT")) {
            if (!it.takenBy.contains(me.id)) throw notFound("You have not taken this " + it.kind());
        } else {
            throw notAllowed(r);
        }
        return st.itemJson(it, me, false);
    }

    /** POST {P}/{id}/copy: a private copy owned by the caller; answers the copy, with its new id. */
    private Object copy(Req r, Item it) throws JSONException {
        if (!r.is("POST")) throw notAllowed(r);
        User me = r.me();
        Item copy = st.copy(it, me);
        st.notify(it.owner, me, "%user% copied your " + it.kind(), it.kind(), it.id);
        r.status = 201;
        return st.itemJson(copy, me, false);
    }

    // ---- notifications and wishes ----

    /** GET /notifications (newest first), PUT /notifications (all) and PUT /notifications/{id}: {"read":bool}. */
    private Object notifications(Req r, String[] p) throws JSONException {
        User me = r.me();
        if (p.length > 2) throw notFound("No such path");
        if (p.length == 1 && r.is("GET")) {
            List<Note> mine = new ArrayList<>();
            for (Note n : st.notes.values()) if (n.to == me) mine.add(0, n);
            JSONArray list = new JSONArray();
            for (Note n : mine) list.put(st.noteJson(n));
            return list;
        }
        Note one = p.length == 2 ? st.notes.get(id(p[1])) : null;
        if (p.length == 2 && (one == null || one.to != me)) throw notFound("No notification " + p[1]);
        if (!r.is("PUT")) throw notAllowed(r);
        Boolean read = Store.flag(r.body(), "read");
        int changed = 0;
        for (Note n : st.notes.values()) {
            if (n.to == me && (one == null || n == one)) {
                n.read = read == null || read;
                changed++;
            }
        }
        return one != null ? st.noteJson(one) : new JSONObject().put("updated", changed);
    }

    /** The caller's wishes; someone else's wish can be read by id when it is public. */
    private Object wishes(Req r, String[] p) throws JSONException {
        if (p.length == 1) {
            User me = r.me();
            if (r.is("GET")) {
                JSONArray list = new JSONArray();
                for (Wish w : st.wishes.values()) if (w.owner == me) list.put(st.wishJson(w));
                return list;
            }
            if (!r.is("POST")) throw notAllowed(r);
            Wish w = new Wish();
            w.owner = me;
            w.created = Store.today();
            readWish(w, r.body());
            st.wishes.put(w.id = st.next(), w);
            r.status = 201;
            return st.wishJson(w);
        }
        if (p.length != 2) throw notFound("No such path");
        Wish w = st.wishes.get(id(p[1]));
        if (w == null || w.owner != r.user && !w.pub) {
            throw w != null && r.user == null ? new HttpError(401, "Sign-in required") : notFound("No wish " + p[1]);
        }
        if (r.is("GET")) return st.wishJson(w);
        if (!r.is("PUT") && !r.is("DELETE")) throw notAllowed(r);
        if (w.owner != r.me()) throw forbidden("Not your wish");
        if (r.is("DELETE")) {
            st.wishes.remove(w.id);
            return new JSONObject();
        }
        readWish(w, r.body());
        return st.wishJson(w);
    }

    /** {"interpret":s,"name":s,"note":s}, optionally "public":bool. */
    private static void readWish(Wish w, JSONObject b) throws JSONException {
        String name = Store.text(b, "name", true), interpret = Store.text(b, "interpret", false);
        String note = Store.text(b, "note", false);
        Boolean pub = Store.flag(b, "public");
        w.name = name;
        w.interpret = interpret;
        w.note = note;
        if (pub != null) w.pub = pub;
        w.modified = Store.today();
    }
}
