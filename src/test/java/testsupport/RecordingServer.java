package testsupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the SDK sends, seen on the wire: a local HTTP server on 127.0.0.1 that the SDK is pointed at.
 * Requests are passed on to the passport server stand-in and its answer is handed back. Each request
 * is kept with its query parameters and the answer.
 */
public class RecordingServer {

    /** One request as it arrived. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public volatile String answer;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String key) {
            return params.get(key);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String target;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private volatile int failWith = 0;

    private RecordingServer(String target) throws IOException {
        this.target = target;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port; GETs go on to target (a base URL ending in "/"). */
    public static RecordingServer start(String target) {
        try {
            return new RecordingServer(target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers every later GET with this HTTP status instead of passing it on (0: pass on again). */
    public void failWith(int status) {
        failWith = status;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request so far whose path ends with the given text, oldest first. */
    public List<Request> requests(String pathEnd) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.endsWith(pathEnd)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The newest request whose path ends with the given text, or null. */
    public Request last(String pathEnd) {
        List<Request> found = requests(pathEnd);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request(uri.getPath(), parse(uri.getRawQuery()));
        requests.add(request);

        int status;
        String answer;
        if (failWith != 0) {
            status = failWith;
            answer = "failed on purpose";
        } else {
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    target + uri.getRawPath().substring(1) + query).openConnection(Proxy.NO_PROXY);
            status = connection.getResponseCode();
            answer = read(connection.getInputStream());
        }
        request.answer = answer;
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString(StandardCharsets.UTF_8);
    }
}
