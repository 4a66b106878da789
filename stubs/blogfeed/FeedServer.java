// Stand-in for the blog feed server that the app's three lists read, which can't be reached here.
// It serves the posts of a posts file as Blogger-style JSON feeds, and the images beside that file,
// over HTTPS on 127.0.0.1:443; the JVM's hosts file points the app's feed host names here.
package blogfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers every feed path with JSON whatever the query's alt parameter says, unlike Blogger, which
 * answers with Atom XML unless alt=json is asked for. Each entry carries only title, content,
 * published and an optional media$thumbnail. The feed carries only openSearch$totalResults and
 * entry. Blogger's feeds also carry ids, links, authors and more.
 */
public class FeedServer {

    private static final String FEED = "/feeds/posts/default";

    private final File posts;
    private final HttpsServer server;

    /** Serves the posts file named by the system property feed.posts. */
    public static FeedServer start() throws Exception {
        return start(new File(System.getProperty("feed.posts")));
    }

    /** Serves the posts file, with the key pair in the PKCS12 file named by feed.keystore. */
    public static FeedServer start(File posts) throws Exception {
        return new FeedServer(posts, new File(System.getProperty("feed.keystore")), "changeit".toCharArray());
    }

    public FeedServer(File posts, File keyStoreFile, char[] password) throws Exception {
        this.posts = posts;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(FEED) || path.equals(FEED + "/")) {
                reply(exchange, "application/json; charset=UTF-8", feed(exchange, null));
            } else if (path.startsWith(FEED + "/-/")) {
                String label = path.substring(FEED.length() + 3).replaceAll("/$", "");
                reply(exchange, "application/json; charset=UTF-8", feed(exchange, label));
            } else if (path.matches("/images/[\\w.-]+\\.png")) {
                File image = new File(posts.getParentFile(), path.substring("/images/".length()));
                reply(exchange, "image/png", image.isFile() ? Files.readAllBytes(image.toPath()) : null);
            } else {
                reply(exchange, null, null);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The posts with the label (all posts when it is null), cut by start-index (1-based) and
     * max-results; where a parameter is given twice, the first one counts.
     */
    private byte[] feed(HttpExchange exchange, String label) throws Exception {
        int start = 1, max = 25;
        String query = exchange.getRequestURI().getRawQuery();
        String[] pairs = query == null ? new String[0] : query.split("&");
        for (int i = pairs.length - 1; i >= 0; i--) { // backwards, so that the first of two counts
            String[] kv = pairs[i].split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
            if (kv[0].equals("start-index")) start = Integer.parseInt(value);
            if (kv[0].equals("max-results")) max = Integer.parseInt(value);
        }
        JSONArray all = new JSONArray(new String(Files.readAllBytes(posts.toPath()), StandardCharsets.UTF_8));
        String imageBase = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        JSONArray entries = new JSONArray();
        int total = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            if (label != null && !hasLabel(post, label)) {
                continue;
            }
            total++;
            if (total < start || total >= start + max) {
                continue;
            }
            JSONObject entry = new JSONObject()
                    .put("title", text(post.getString("title")))
                    .put("content", text(post.getString("content")))
                    .put("published", text(post.getString("published")));
            if (post.has("thumbnail")) {
                entry.put("media$thumbnail", new JSONObject().put("url", imageBase + post.getString("thumbnail")));
            }
            entries.put(entry);
        }
        JSONObject feed = new JSONObject()
                .put("openSearch$totalResults", text(String.valueOf(total)))
                .put("entry", entries);
        return new JSONObject().put("feed", feed).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static boolean hasLabel(JSONObject post, String label) {
        JSONArray labels = post.optJSONArray("labels");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            if (labels.optString(i).equals(label)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject text(String value) throws Exception {
        return new JSONObject().put("$t", value);
    }
}
