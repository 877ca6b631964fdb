/*
 * Stand-in for the SDK's backend servers (sdk.sample.example, sdk.gamesdk.example,
 * sdk.examplesoft.example) and the Metrix analytics server (*.vendor.example), for the tests and
 * the example. A JDK HttpsServer on 127.0.0.1:443 with in-memory state; the JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and trusts it through -Djavax.net.ssl.trustStore=stubs/backend.p12.
 * Routes match method + exact path on any of those hosts; every request is recorded first.
 */
package co.calnovik.game.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static Backend instance;

    private final List<Recorded> recorded = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private String config;
    private final Set<String> paid = ConcurrentHashMap.newKeySet(), consumed = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> iabPurchases = new ConcurrentHashMap<>(), directPurchases = new ConcurrentHashMap<>();
    private final Map<String, Long> products = new ConcurrentHashMap<>();
    private final Map<String, String> loginCodes = new ConcurrentHashMap<>();

    private Backend() {
        route("GET", "/open/time", r -> new Answer(200, Long.toString(System.currentTimeMillis()), "text/plain; charset=utf-8"));
        route("POST", "/api/play/log/new", r -> { String c = getConfig(); return new Answer(200, c == null ? "{}" : c); });
        route("POST", "/api/ad/log/new", r -> new Answer(200, "{}"));
        route("POST", "/api/app/list/new", r -> new Answer(200, "{\"sendAllApps\":false}"));
        route("POST", "/engagement_event", r -> new Answer(200, "{\"status\":\"ok\"}"));
        route("POST", "/api/2/store/", r -> new Answer(200, "{}"));
        // Billing: store purchases are FAKE unless signed by the store stand-in, and OK, DONE or owned only once markPaid.
        route("POST", "/api/iab/check/new", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) out.add(iabItem(e.getAsJsonObject()));
            return new Answer(200, out.toString());
        });
        route("POST", "/api/iab/validate/new", r -> new Answer(200, iabItem(json(r.body)).toString()));
        route("GET", "/api/iab/consume/new", r -> {
            JsonObject item = iabPurchases.get(param(r, "token"));
            if (item == null || !"OK".equals(text(item, "status"))) return new Answer(404, "{\"code\":8,\"message\":\"item not owned\"}");
            consumed.add(param(r, "token"));
            return new Answer(200, item.toString());
        });
        route("POST", "/api/direct-iab/sku-details", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement sku : json(r.body).getAsJsonArray("skus")) {
                Long price = products.get(sku.getAsString());
                if (price == null) continue;
                JsonObject d = new JsonObject();
                d.addProperty("productId", sku.getAsString());
                d.addProperty("type", "inapp");
                d.addProperty("title", sku.getAsString());
                d.addProperty("price", price.toString());
                d.addProperty("price_amount_micros", price * 1000000);
                list.add(d);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return new Answer(200, out.toString());
        });
        route("POST", "/api/direct-iab/buy", r -> {
            JsonObject q = json(r.body), p = new JsonObject();
            if (!products.containsKey(text(q, "sku"))) return new Answer(400, "{\"code\":4,\"message\":\"item unavailable\"}");
            String token = UUID.randomUUID().toString();
            p.addProperty("orderId", text(q, "developerPayload"));
            p.addProperty("packageName", text(q, "type"));
            p.addProperty("productId", text(q, "sku"));
            p.addProperty("purchaseTime", System.currentTimeMillis());
            p.addProperty("purchaseToken", token);
            p.addProperty("developerPayload", text(q, "developerPayload"));
            directPurchases.put(token, p);
            return new Answer(200, "{\"token\":\"" + token + "\",\"status\":\"TNX_INIT\"}");
        });
        route("GET", "/api/direct-iab/purchase", r -> {
            JsonObject p = directPurchases.get(param(r, "token")), out = new JsonObject();
            if (p == null) return new Answer(404, "{\"code\":8,\"message\":\"item not owned\"}");
            out.addProperty("status", isPaid(p) ? "DONE" : "TNX_INIT");
            if (isPaid(p)) out.addProperty("purchase", p.toString());
            if (isPaid(p)) out.addProperty("signature", sign(p.toString()));
            return new Answer(200, out.toString());
        });
        route("GET", "/api/direct-iab/purchases", r -> {
            JsonArray skus = new JsonArray(), data = new JsonArray(), signatures = new JsonArray();
            for (JsonObject p : directPurchases.values()) {
                if (!isPaid(p) || consumed.contains(text(p, "purchaseToken"))) continue;
                skus.add(text(p, "productId"));
                data.add(p.toString());
                signatures.add(sign(p.toString()));
            }
            JsonObject out = new JsonObject();
            out.add("skuList", skus);
            out.add("purchaseList", data);
            out.add("signatureList", signatures);
            return new Answer(200, out.toString());
        });
        route("POST", "/api/direct-iab/consume", r -> {
            JsonObject p = directPurchases.get(param(r, "purchaseToken"));
            if (p == null || !isPaid(p) || !consumed.add(param(r, "purchaseToken"))) return new Answer(404, "{\"code\":8,\"message\":\"item not owned\"}");
            return new Answer(200, "{\"code\":0}");
        });
        // Login: the code "sent by SMS" is kept for the test to read through loginCode.
        route("POST", "/api/direct-iab/login/code", r -> {
            loginCodes.put(text(json(r.body), "mobile"), String.format("%06d", new Random().nextInt(1000000)));
            return new Answer(200, "{}");
        });
        route("POST", "/api/direct-iab/login/verify", r -> {
            JsonObject q = json(r.body);
            if (!text(q, "code").equals(loginCodes.get(text(q, "mobile")))) return new Answer(400, "{\"statusCode\":400,\"message\":\"wrong code\"}");
            return new Answer(200, "{\"accessKey\":\"" + UUID.randomUUID() + "\"}");
        });
    }

    /** Marks a billing order paid, by order id (the developer payload for direct billing) or purchase token. */
    public void markPaid(String orderIdOrToken) { paid.add(orderIdOrToken); }

    /** Adds a product that direct billing sells, at price (whole units). */
    public void addProduct(String sku, long price) { products.put(sku, price); }

    /** The last login code "sent by SMS" to mobile, or null. */
    public String loginCode(String mobile) { return loginCodes.get(mobile); }

    /** The store stand-in's signature: a digest of the purchase JSON with the shared key. */
    private static String sign(String purchase) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(("store-key:" + purchase).getBytes(StandardCharsets.UTF_8)));
    }

    private boolean isPaid(JsonObject purchase) { return paid.contains(text(purchase, "orderId")) || paid.contains(text(purchase, "purchaseToken")); }

    /** The answer on one store purchase ({purchase, signature}); existing once seen before. */
    private JsonObject iabItem(JsonObject request) throws Exception {
        String purchase = text(request, "purchase"), signature = text(request, "signature");
        JsonObject p = json(purchase), out = new JsonObject();
        String token = text(p, "purchaseToken");
        out.addProperty("purchase", purchase);
        out.addProperty("signature", signature);
        out.addProperty("storeToken", token);
        out.addProperty("status", !sign(purchase).equals(signature) ? "FAKE" : isPaid(p) ? "OK" : "UNKNOWN");
        out.addProperty("shouldConsume", consumed.contains(token));
        out.addProperty("existing", iabPurchases.put(token, out) != null);
        return out;
    }

    private static JsonObject json(String text) { return JsonParser.parseString(text).getAsJsonObject(); }

    private static String text(JsonObject o, String name) { return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null; }

    private static String param(Recorded r, String name) {
        for (String pair : r.query == null ? new String[0] : r.query.split("&"))
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }

    /** Starts the one backend of this JVM (class loader) on 127.0.0.1:443; later calls return it. */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        Backend backend = new Backend();
        try {
            String path = System.getProperty("javax.net.ssl.trustStore", "stubs/backend.p12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) { keys.load(in, password); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newFixedThreadPool(8, task -> {
                Thread t = new Thread(task, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", backend::serve);
            // The server's dispatcher thread inherits daemon status from the thread that starts it,
            // so start it from a daemon thread: the backend never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException e) {
            throw new IllegalStateException("127.0.0.1:443 is taken (another Backend in this JVM, e.g. another Robolectric sandbox?)", e);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
        return instance = backend;
    }

    public synchronized void setConfig(String remoteConfigJson) { config = remoteConfigJson; }

    public synchronized String getConfig() { return config; }

    public synchronized List<Recorded> requests(String path) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : recorded) if (r.path.equals(path)) out.add(r);
        return out;
    }

    public synchronized void clear() { recorded.clear(); config = null; }

    public synchronized void route(String method, String path, Handler handler) { routes.put(method + " " + path, handler); }

    private void serve(HttpExchange exchange) {
        Answer answer;
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) { body = in.readAllBytes(); }
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join(", ", values)));
            Recorded request = new Recorded(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(),
                    new String(body, StandardCharsets.UTF_8), headers);
            Handler handler;
            synchronized (this) {
                recorded.add(request);
                handler = routes.get(request.method + " " + request.path);
            }
            answer = handler == null ? new Answer(404, "{\"statusCode\":404,\"message\":\"not found\"}") : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, "{\"statusCode\":500,\"message\":\"" + String.valueOf(e).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = answer.body == null ? new byte[0] : answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.code, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    public interface Handler {
        Answer handle(Recorded request) throws Exception;
    }

    public static final class Recorded {
        public final String method, host, path, query, body;
        /** Header names as the JDK server hands them over; lookups ignore case. Multiple values joined by ", ". */
        public final Map<String, String> headers;

        public Recorded(String method, String host, String path, String query, String body, Map<String, String> headers) {
            this.method = method; this.host = host; this.path = path; this.query = query; this.body = body;
            Map<String, String> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            copy.putAll(headers);
            this.headers = Collections.unmodifiableMap(copy);
        }

        public String header(String name) { return headers.get(name); }

        @Override public String toString() { return method + " " + host + path + (query == null ? "" : "?" + query) + " " + body; }
    }

    public static final class Answer {
        public final int code;
        public final String body;
        private final String contentType;

        public Answer(int code, String body) { this(code, body, "application/json; charset=utf-8"); }

        private Answer(int code, String body, String contentType) { this.code = code; this.body = body; this.contentType = contentType; }
    }
}
