/*
 * Stand-in for the shop's backend, which can't be had here: a small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 that answers the paths the app's own URL constants and
 * Retrofit interfaces name. Replies are computed from the request and the stored state (Store) and
 * the plain data files under stubs/data. The app reaches it through its debug server setting
 * (AppGj.getCurrentIP, pref "current"), never through the hosts the code names.
 */
package com.cyroza.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The port the app's debug server setting names (AndroidManifest meta-data gj.debug_server). */
    public static final int PORT = 18089;

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String m, String p) {
            if (method != null && !method.equalsIgnoreCase(m)) {
                return false;
            }
            return path.endsWith("*") ? p.startsWith(path.substring(0, path.length() - 1)) : p.equals(path);
        }
    }

    private static StubServer instance;

    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer server;

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            StubServer s = new StubServer();
            registerAll(s);
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.server.createContext("/", s::serve);
            s.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.server.start();
            instance = s;
        }
        return instance;
    }

    public static synchronized StubServer get() {
        return instance;
    }

    /** Every area's answers; each line registers the routes of one area. */
    private static void registerAll(StubServer s) {
        UpdateRoutes.register(s);
        LoginRoutes.register(s);
        StoreMemberRoutes.register(s);
        WebRoutes.register(s);
        MineRoutes.register(s);
        HomeRoutes.register(s);
        CoreRoutes.register(s);
        MobileRoutes.register(s);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    /** Registers a handler; method null = any method; a path ending in '*' is a prefix. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** The requests served so far, as "METHOD path". */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** Reads a data file shipped under stubs/data (the folder is set by -Dgj.stubs.dir, default stubs/data). */
    public static String data(String name) throws IOException {
        File f = new File(System.getProperty("gj.stubs.dir", "stubs/data"), name);
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(ex);
            synchronized (this) {
                log.add(req.method + " " + req.path);
            }
            Route found = null;
            for (Route r : routes) {
                if (r.matches(req.method, req.path)) {
                    found = r;
                    break;
                }
            }
            reply = found == null ? Reply.status(404, "no such path: " + req.path) : found.handler.handle(req);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, List<String>> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().put(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body;
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
