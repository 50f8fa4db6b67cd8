// Stands in for the app's API server, which cannot be had here: a small in-memory server on
// 127.0.0.1:8765 (the port in R.string.appAPIUrl) that answers the endpoints the app calls.
package com.jalrerex.jodistaff.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes each path to an endpoint (see Api), checks the token of those that need one, and keeps
 * the files the app uploads in a temporary folder, served back under files/. Sign-in codes and
 * one line per request go to the log given to the constructor (standard output when run alone).
 */
public class StubServer {

    public static final int PORT = 8765;
    static final String BASE = "http://127.0.0.1:" + PORT + "/";

    /** Answers one request with a JSON object, or with a String holding an HTML page. */
    interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** logoutCode is the "code" this endpoint's caller treats as logout; null: no token needed. */
    private record Route(String logoutCode, Endpoint endpoint) {
    }

    final Store store = new Store();
    /** Token to staff member id. */
    final Map<String, Integer> tokens = new HashMap<>();
    final PrintStream log;
    /** The option tables of options.json. */
    final JsonObject optionTables;
    private final Map<String, Route> routes = new HashMap<>();
    private final Path files;
    private HttpServer http;
    private ExecutorService threads;

    public StubServer(PrintStream log) throws IOException {
        this.log = log;
        this.files = Files.createTempDirectory("stub-server-files");
        try (InputStream seed = StubServer.class.getResourceAsStream("seed.json")) {
            store.load(seed);
        }
        try (Reader tables = new InputStreamReader(StubServer.class.getResourceAsStream("options.json"), StandardCharsets.UTF_8)) {
            optionTables = new JsonParser().parse(tables).getAsJsonObject();
        }
        new Api(this);
        new ManagementApi(this);
        new StartApi(this);
        new SubscriptionsApi(this);
        new StoriesApi(this);
        new MemberDetailsApi(this);
        new CallsApi(this);
        new MembersApi(this);
        new MembersHomeApi(this);
    }

    public static void main(String[] args) throws IOException {
        new StubServer(System.out).start();
        System.out.println("Server stand-in listening on " + BASE);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        threads = Executors.newCachedThreadPool();
        http.setExecutor(threads);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /** Adds or changes a record (by "id") as the app's posts would; for tests. */
    public synchronized JsonObject seed(String collection, JsonObject record) {
        return store.put(collection, record, null);
    }

    /** A copy of the record, or null; for tests, and it changes nothing. */
    public synchronized JsonObject record(String collection, int id) {
        return store.get(collection, id);
    }

    void route(String path, String logoutCode, Endpoint endpoint) {
        routes.put(path, new Route(logoutCode, endpoint));
    }

    static JsonObject error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("code", code);
        reply.addProperty("error", message);
        // Some screens read the message as "error", others as "errors".
        reply.addProperty("errors", message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        Object answer;
        try {
            Route route = routes.get(path);
            String tail = null;
            if (route == null && path.indexOf('/') > 0) {
                // A path that ends in an id ("news/12", "setting/12") goes to the route of its
                // prefix ("news/"), else to the route of its first segment ("r/7/ab12c" to "r/");
                // the route reads the rest as "pathId".
                route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
                tail = path.substring(path.lastIndexOf('/') + 1);
                if (route == null) {
                    route = routes.get(path.substring(0, path.indexOf('/') + 1));
                    tail = path.substring(path.indexOf('/') + 1);
                }
            }
            if (path.startsWith("files/") && Files.isRegularFile(files.resolve(path.substring(6)))) {
                answer = Files.readAllBytes(files.resolve(path.substring(6)));
            } else if (route == null) {
                status = 404;
                answer = error("404", "No such endpoint: " + path);
            } else {
                Request request = Request.read(exchange, files);
                if (tail != null) request.params.put("pathId", tail);
                synchronized (this) {
                    log.println(exchange.getRequestMethod() + " " + path);
                    request.uid = tokens.get(request.param("token"));
                    if (route.logoutCode() != null && request.uid == null) {
                        status = 401;
                        answer = error(route.logoutCode(), "Your session has ended, please sign in again");
                    } else {
                        answer = route.endpoint().answer(request);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace(log);
            status = 500;
            answer = error("500", String.valueOf(e));
        }
        byte[] body = answer instanceof byte[] bytes ? bytes
                : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof JsonObject
                ? "application/json; charset=utf-8" : answer instanceof String ? "text/html; charset=utf-8"
                : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
