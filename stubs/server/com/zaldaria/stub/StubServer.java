/*
 * Stand-in for the app's backend (http://<host>/index.php?c=<controller>&a=<action>), for tests and
 * local runs. It keeps all its data in memory (see Store) and computes each reply from the request
 * and that data; nothing is persisted. Start data (areas) is read from areas.txt beside this source.
 * Run alone: java -cp <classes> com.zaldaria.stub.StubServer [port]   (from the repo root, or -Dstub.data=DIR)
 */
package com.zaldaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    /** Handles one c/a: returns the reply object (use {@link #ok()} / {@link #fail(int)}). */
    public interface Handler {
        Map<String, Object> handle(Request request);
    }

    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Store store = new Store();
    private HttpServer http;

    private StubServer() {
        CommonApi.install(this);
        AccountApi.install(this);
        ProfileApi.install(this);
        HomeApi.install(this);
        ClientsApi.install(this);
        WalletApi.install(this);
        LeadsApi.install(this);
        RewardsApi.install(this);
        FriendsApi.install(this);
        SearchApi.install(this);
        // the pictures the replies link: placeholder files beside the data, at the same paths (pics/1a.jpg, ...)
        for (String dir : new String[] {"/pics/", "/gifts/", "/upload/news/"}) on(dir, StubServer::picture);
    }

    private static Map<String, Object> picture(Request r) {
        try (InputStream in = Store.openData(r.route.substring(1))) {
            return raw(r.route.endsWith(".png") ? "image/png" : "image/jpeg", readAll(in));
        } catch (IOException e) {
            return null; // no such picture: 404
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    public List<String[]> outbox() {
        return store.outbox();
    }

    public String lastSms(String mobile) {
        return store.lastSms(mobile);
    }

    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    /** Registers the handler for a route "controller/action", or for a page/file path ("/m/about.php") or folder ("/upload/"). */
    public void on(String route, Handler handler) {
        routes.put(route, handler);
    }

    /** A success reply {"Status":1}; add fields with put. */
    public static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Status", 1);
        return m;
    }

    /** A success reply {"Status":1, key: value}. */
    public static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = ok();
        m.put(key, value);
        return m;
    }

    /** A reply that is not JSON (a page, a file): the bytes as they are, with this content type. */
    public static Map<String, Object> raw(String contentType, byte[] body) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(RAW, body);
        m.put("Content-Type", contentType);
        return m;
    }

    private static final String RAW = "\u0000raw";

    /** A failure reply {"Status":0,"Msg":msg}. */
    public static Map<String, Object> fail(int msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Status", 0);
        m.put("Msg", msg);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
            if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
                ProfileApi.parseMultipart(body, type, params, files); // text parts to params, file parts to files
            }
            String route = params.get("c") + "/" + params.get("a"), path = ex.getRequestURI().getPath();
            Handler h = "/index.php".equals(path) ? routes.get(route) : null;
            if (h == null && !"/index.php".equals(path)) {
                // pages and files: a handler "on" the path itself, or on its folder ("/dir/")
                route = path;
                h = routes.containsKey(path) ? routes.get(path) : routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (h == null) {
                System.err.println("stub: no handler for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                send(ex, 404, "text/plain; charset=utf-8", "no handler for " + route);
                return;
            }
            Map<String, Object> reply;
            synchronized (store) {
                Request request = new Request(route, params, ex.getRemoteAddress().getAddress().getHostAddress());
                request.files.putAll(files);
                reply = h.handle(request);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            } else if (reply.get(RAW) instanceof byte[]) {
                send(ex, 200, (String) reply.get("Content-Type"), (byte[]) reply.get(RAW));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.store.setSmsListener(sms -> System.out.println("SMS to " + sms[0] + ": " + sms[1]));
        System.out.println("Stub server running at " + s.url());
    }
}
