// Stand-in for the app's REST backend, which can't be had: a small HTTP server on the loopback
// address that keeps its state in memory (seeded from a JSON file) and serves the endpoints that
// the app's Rest*DAOs call (see Routes).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement backend. {@link #start(int)} loads the seed named by the system property
 * {@code stub.seed} (default {@code stubs/seed.json}, relative to the working directory) and
 * serves on 127.0.0.1; requests are handled one at a time.
 */
public final class StubServer {

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        String seedPath = System.getProperty("stub.seed", "stubs/seed.json");
        Routes routes;
        try {
            String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            routes = new Routes(Store.load(seed));
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seedPath + ": " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> serve(exchange, routes));
        http.start();
        return new StubServer(http);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Port from args[0], else the system property stub.port, else 8089; runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        StubServer stub = start(port);
        System.out.println("Stub backend listening on http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + stub.getPort());
    }

    private static void serve(HttpExchange exchange, Routes routes) throws IOException {
        int status;
        String out;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body);
            out = routes.handle(req).toString();
            status = req.status;
        } catch (HttpError e) {
            status = e.status;
            out = error(e.getMessage());
        } catch (JSONException e) {
            status = 400;
            out = error("Bad request body: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(e.toString());
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("error", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** An HTTP error answer, e.g. 401 for a missing or bad token. */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path segments, query parameters (repeatable), token and body. */
    static final class Req {
        final String method, token, rawBody;
        final String[] path;
        final Map<String, List<String>> query = new HashMap<>();
        /** The signed-in caller, set by Routes from the token; null when no token was sent. */
        Store.User user;
        int status = 200;

        Req(String method, URI uri, String authorization, String rawBody) {
            this.method = method;
            this.rawBody = rawBody;
            String auth = authorization == null ? "" : authorization.trim();
            if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) auth = auth.substring(7).trim();
            this.token = auth.isEmpty() ? null : auth;
            List<String> parts = new ArrayList<>();
            for (String s : uri.getPath().split("/")) if (!s.isEmpty()) parts.add(s);
            this.path = parts.toArray(new String[0]);
            // The app sends values unencoded (except spaces), "?&" and repeated "tag=".
            String raw = uri.getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** Percent-decoding only; a '+' stays a '+' because the app never encodes values. */
        private static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        boolean is(String m) {
            return method.equals(m);
        }

        String q(String key) {
            List<String> values = query.get(key);
            return values == null ? null : values.get(0);
        }

        List<String> qs(String key) {
            return query.getOrDefault(key, Collections.emptyList());
        }

        /** The caller; answers 401 when no token was sent. */
        Store.User me() {
            if (user == null) throw new HttpError(401, "Sign-in required: send the token in the Authorization header");
            return user;
        }

        /** The body as a JSON object; a missing or malformed body answers 400. */
        JSONObject body() throws JSONException {
            if (rawBody.trim().isEmpty()) throw new JSONException("A JSON object body is required");
            return new JSONObject(rawBody);
        }
    }
}
