/*
 * Stand-in for the SDK's backend servers (sdk.sample.example, sdk.gamesdk.example,
 * sdk.examplesoft.example) and the Metrix analytics server (*.vendor.example), for the tests and
 * the example. A JDK HttpsServer on 127.0.0.1:443 with in-memory state; the JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts and trusts it through -Djavax.net.ssl.trustStore=stubs/backend.p12.
 * Routes match method + exact path on any of those hosts; every request is recorded first.
 */
package co.calnovik.game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static Backend instance;

    private final List<Recorded> recorded = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private String config;

    private Backend() {
        route("GET", "/open/time", r -> new Answer(200, Long.toString(System.currentTimeMillis()), "text/plain; charset=utf-8"));
        route("POST", "/api/play/log/new", r -> { String c = getConfig(); return new Answer(200, c == null ? "{}" : c); });
        route("POST", "/api/app/list/new", r -> new Answer(200, "{\"sendAllApps\":false}"));
        route("POST", "/engagement_event", r -> new Answer(200, "{\"status\":\"ok\"}"));
        route("POST", "/api/2/store/", r -> new Answer(200, "{}"));
        route("POST", "/api/ad/log/new", r -> new Answer(200, "{}"));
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
