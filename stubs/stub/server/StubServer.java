package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's content servers: a loopback HTTP server (JDK com.sun.net.httpserver) on a
 * free port that answers the app's server paths from the JSON data files in stubs/stub/server/data,
 * computing each answer from the request. Point the app at it with
 * ServerConfig.setServer(server.getBaseUrl()). Each area's paths live in one Routes class,
 * registered on its own line in registerRoutes().
 */
public class StubServer {

    /**
     * One area's paths: register adds them with server.route(path, handler).
     */
    public interface Routes {
        void register(StubServer server);
    }

    public interface Handler {
        Answer handle(Request request) throws IOException;
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, JsonObject> DATA = new HashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        route("/", request -> Answer.error(404, "no such path: " + request.path));
        registerRoutes();
    }

    private void registerRoutes() {
        // Play lists
        new PlayListRoutes().register(this);

        // Area 8, billing
        new BillingRoutes().register(this);

        // Area 9, home pages
        new FeedRoutes().register(this);

        // Later areas: one line each, below
        new PlayerServiceRoutes().register(this);
        new RecommendRoutes().register(this);
        new SearchRoutes().register(this);
        // Area 10, coupons
        new CouponRoutes().register(this);
    }

    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * "http://127.0.0.1:PORT/", the value for ServerConfig.setServer.
     */
    public String getBaseUrl() {
        return "http://" + getAddress() + "/";
    }

    /**
     * "127.0.0.1:PORT".
     */
    public String getAddress() {
        InetSocketAddress address = server.getAddress();
        return address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /**
     * Answers requests for the path and every path below it that no longer route claims.
     */
    public void route(String path, Handler handler) {
        server.createContext(path, exchange -> answer(exchange, handler));
    }

    /**
     * A data file of stubs/stub/server/data, read once.
     */
    public static synchronized JsonObject data(String name) {
        JsonObject data = DATA.get(name);
        if (data == null) {
            InputStream in = StubServer.class.getResourceAsStream("data/" + name);
            if (in == null) {
                throw new IllegalArgumentException("no stub data file " + name);
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            DATA.put(name, data);
        }
        return data;
    }

    /**
     * A file of stubs/stub/server/data as it is, or null when there is none.
     */
    public static byte[] file(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        Answer answer;
        try {
            answer = handler.handle(new Request(exchange));
        } catch (RuntimeException e) {
            answer = Answer.error(500, String.valueOf(e));
        }
        byte[] body = answer.file != null ? answer.file : answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One request: method, path, the query and form parameters, and the body.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(bytes);
            }
            body = bytes.toString(StandardCharsets.UTF_8);
            addParams(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addParams(body);
            }
        }

        private void addParams(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }
    }

    /**
     * A status and a JSON body, or a file.
     */
    public static class Answer {
        public final int status;
        public final String body;
        public final byte[] file;

        private Answer(int status, String body) {
            this(status, body, null);
        }

        private Answer(int status, String body, byte[] file) {
            this.status = status;
            this.body = body;
            this.file = file;
        }

        /**
         * A file's bytes as they are.
         */
        public static Answer file(byte[] file) {
            return new Answer(200, null, file);
        }

        public static Answer json(Object body) {
            return new Answer(200, body instanceof JsonElement ? body.toString() : GSON.toJson(body));
        }

        /**
         * {"status": status, "msg": message} with that HTTP status.
         */
        public static Answer error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("status", status);
            body.addProperty("msg", message);
            return new Answer(status, body.toString());
        }
    }
}
