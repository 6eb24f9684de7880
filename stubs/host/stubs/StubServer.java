// Stand-in for the app's servers, on loopback: the update server (the launch and update endpoints of
// v.updates.example and a.updates.example, and the images it names) and the online-config server
// (onlineconfig.example). It answers from the data files in stubs/data. The app keeps its own URLs
// and reaches this server through the JVM's http proxy setting (see proxy()).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered for the root path, so every request, whatever its host or path, goes through handle.
 */
public class StubServer implements HttpHandler {
    /**
     * The path is relative to the working directory, so the data files are found only when the JVM
     * runs from the project root, as mvn test does.
     */
    public static final File DATA = new File("stubs/data");

    /** Each package's latest release, as releases.json gives it. */
    public final JSONObject releases;
    /** Each package's online parameters, as onlineconfig.json gives them. */
    public final JSONObject configs;
    /** Each request seen: method, URL and form. */
    public final List<String> seen = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StubServer() throws Exception {
        releases = new JSONObject(read("releases.json"));
        configs = new JSONObject(read("onlineconfig.json"));
        // Port 0 lets the system pick a free port, which proxy() then reads back. Backlog 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        // No executor is set, so handle runs on the server's own dispatcher thread, not the
        // test's. For that reason seen is a copy-on-write list that tests can read while requests
        // arrive.
        server.start();
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Points the JVM's http proxy at this server, so that the app's own URLs reach it. */
    public StubServer proxy() {
        // Only the http.* properties are set, so https connections are not routed here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // Through a proxy the client sends an absolute URI, so the host comes from it; the Host
        // header covers requests made to this port directly.
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        InputStream in = exchange.getRequestBody();
        // The body is always parsed as a URL-encoded form; a GET or an empty body gives an empty
        // map.
        Map<String, String> form = parse(new String(readAll(in), StandardCharsets.UTF_8));
        seen.add(exchange.getRequestMethod() + " http://" + host + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) + " " + form);
        try {
            // substring(5) drops "/img/", so /img/splash.png is served from stubs/data/splash.png.
            // A missing file falls through to the 404 below.
            if (host.endsWith("updates.example") && uri.getPath().startsWith("/img/")) {
                File image = new File(DATA, uri.getPath().substring(5));
                if (image.isFile()) {
                    send(exchange, HttpURLConnection.HTTP_OK, "image/png", Files.readAllBytes(image.toPath()));
                    return;
                }
            } else if (host.endsWith("updates.example") && uri.getPath().equals("/index.php")) {
                // The action comes from the query parameter a; an action other than launch or
                // update falls through to 404.
                String action = parse(uri.getRawQuery()).get("a");
                if ("launch".equals(action)) {
                    json(exchange, new JSONObject().put("error", 0));
                    return;
                } else if ("update".equals(action)) {
                    json(exchange, update(form));
                    return;
                }
            } else if (host.equals("onlineconfig.example")) {
                // String.valueOf turns a missing package field into "null", which is then looked
                // up as a key and normally gives the unknown-package answer.
                JSONObject params = configs.optJSONObject(String.valueOf(form.get("package")));
                json(exchange, params == null ? unknownPackage() : new JSONObject().put("error", 0).put("online_params", params));
                return;
            }
            // Reached by every branch that did not return a response.
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure while building the answer, such as bad JSON or a non-numeric version,
            // becomes a 500 whose body is the exception text.
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject update(Map<String, String> form) throws Exception {
        JSONObject release = releases.optJSONObject(String.valueOf(form.get("package")));
        if (release == null) {
            return unknownPackage();
        }
        // The release is copied through its JSON text, so adding needUpdate never changes the
        // shared releases object between requests.
        JSONObject data = new JSONObject(release.toString());
        data.put("needUpdate", newer(release.getString("latestVersion"), form.get("version")) ? "1" : "0");
        return new JSONObject().put("error", 0).put("dadta", data);
    }

    private static JSONObject unknownPackage() throws Exception {
        return new JSONObject().put("error", 1).put("msg", "unknown package");
    }

    /** Whether version latest is past version posted, compared part by part as numbers. */
    static boolean newer(String latest, String posted) {
        String[] a = latest.split("\\.");
        String[] b = posted == null ? new String[0] : posted.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * A pair without '=' becomes a key with an empty value, and a repeated key keeps its last
     * value. The linked map keeps the fields in the order they were sent, which the recorded form
     * shows.
     */
    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reading stops at end of stream, when read returns -1, or at a read of 0 bytes.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        // The header is set before sendResponseHeaders, because the headers are written at that
        // call.
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact body length is announced; for an empty body, 0 makes HttpServer use chunked
        // encoding, which the close below ends.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
