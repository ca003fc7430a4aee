// A small working replacement for the groups web API (api.example and groups.example, path
// /groups/api.php), which can't be had here. It answers from a data file (stubs/api/groups.json) on
// 127.0.0.1, HTTP on port 80 and HTTPS on port 443 with the key store that the JVM trusts
// (javax.net.ssl.trustStore); -Djdk.net.hosts.file points the app's host names at it. Added groups
// are kept in memory.
package groupsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GroupsApiServer implements HttpHandler {

    public static final String DATA_FILE = "stubs/api/groups.json";
    private static final String PATH = "/groups/api.php";

    private final List<JSONObject> categories = new ArrayList<>();
    /** Oldest first, as the data file lists them; added groups go at the end. */
    private final List<JSONObject> groups = new ArrayList<>();
    private int lastId;
    private HttpServer http, https;

    /**
     * Loads the data file and starts answering on 127.0.0.1, ports 80 and 443.
     */
    public static GroupsApiServer start(String dataFile) throws Exception {
        GroupsApiServer server = new GroupsApiServer();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            server.categories.add(categories.getJSONObject(i));
        }
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            server.store(group, server.category(group.getString("cat_id")));
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.https = https;
        for (HttpServer each : new HttpServer[]{server.http, server.https}) {
            each.createContext(PATH, server);
            each.start();
        }
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        JSONArray answer = new JSONArray();
        int status = 200;
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                status = 404;
            } else if (method.equals("GET") && query.equals("cat_list")) {
                for (JSONObject category : categories) {
                    answer.put(category);
                }
            } else if (method.equals("GET") && (query.equals("latest") || query.startsWith("cat_id="))) {
                for (int i = groups.size() - 1; i >= 0; i--) {
                    JSONObject group = groups.get(i);
                    if (query.equals("latest") || query.equals("cat_id=" + group.getString("cat_id"))) {
                        answer.put(group);
                    }
                }
            } else if (method.equals("POST") && query.equals("add_group")) {
                status = add(form(exchange.getRequestBody()), answer);
            } else {
                status = 404;
            }
            byte[] body = new JSONObject().put("HD_VIDEO", answer).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (status != 200) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /**
     * Stores a posted group under the next id, or answers 400 when a field is missing or the
     * category is unknown.
     */
    private int add(Map<String, String> form, JSONArray answer) throws JSONException {
        JSONObject category = category(form.get("cat_id"));
        String title = form.get("video_title"), url = form.get("video_url");
        if (category == null || title == null || title.isEmpty() || url == null || url.isEmpty()) {
            return 400;
        }
        JSONObject group = new JSONObject().put("id", String.valueOf(lastId + 1))
                .put("cat_id", form.get("cat_id")).put("video_title", title).put("video_url", url);
        store(group, category);
        answer.put(group);
        return 200;
    }

    /** A group is listed with its category's image and name. */
    private void store(JSONObject group, JSONObject category) throws JSONException {
        group.put("category_image", category.getString("category_image"));
        group.put("category_name", category.getString("category_name"));
        groups.add(group);
        lastId = Math.max(lastId, Integer.parseInt(group.getString("id")));
    }

    private JSONObject category(String id) throws JSONException {
        for (JSONObject category : categories) {
            if (category.getString("cid").equals(id)) {
                return category;
            }
        }
        return null;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
