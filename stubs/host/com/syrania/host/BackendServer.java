// Stand-in for the maker's ad back end and update server (not rebuilt): an HTTP server on this
// machine answering the app's paths from the data files in stubs/host/backend, with "${host}" in
// them replaced by its own address. Started by the tests that need it.
package com.syrania.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer {
    private final HttpServer server;
    private final File data = new File("stubs/host/backend");
    private final Map<String, String> overrides = new HashMap<>();
    /** Every path asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final String url;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and points the app's settings at it. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        System.setProperty("keepsafe.backend", backend.url);
        System.setProperty("ralnevo.update.server", backend.url);
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces a data file's content; an empty text means the file is absent. */
    public void put(String name, String content) {
        overrides.put(name, content);
    }

    private String text(String name) throws IOException {
        String content = overrides.containsKey(name) ? overrides.get(name)
                : new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        return content.replace("${host}", url);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            switch (path) {
                case "/common/adctl/v1":
                    send(exchange, 200, text("adctl.json").getBytes(StandardCharsets.UTF_8));
                    break;
                case "/common/promote/v1":
                    String promote = text("promote.json");
                    send(exchange, promote.isEmpty() ? 204 : 200, promote.getBytes(StandardCharsets.UTF_8));
                    break;
                case "/common/notification/v1":
                    send(exchange, 200, text("notification.json").getBytes(StandardCharsets.UTF_8));
                    break;
                case "/common/update/v1":
                    send(exchange, 200, update(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    serveFile(exchange, new File(data, path.substring(path.lastIndexOf('/') + 1)));
                    break;
            }
        } catch (JSONException e) {
            send(exchange, 500, new byte[0]);
        }
    }

    /**
     * The release when it is newer than the caller's version code "vc", else the caller's own
     * version. Its size is the apk's, unless the data file announces another.
     */
    private String update(String query) throws IOException, JSONException {
        JSONObject release = new JSONObject(text("release.json"));
        int callerVersion = 0;
        for (String parameter : query.split("&")) {
            if (parameter.startsWith("vc=")) {
                callerVersion = Integer.parseInt(parameter.substring(3));
            }
        }
        File apk = new File(data, release.getString("apk"));
        if (release.getInt("vc") <= callerVersion) {
            return new JSONObject().put("code", release.getInt("code")).put("vc", callerVersion).toString();
        }
        return release.put("apk", url + "/apk/" + apk.getName())
                .put("apksize", release.optInt("apksize", (int) apk.length())).toString();
    }

    /** A file, or the part of it that a "Range: bytes=N-" header asks for. */
    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from > bytes.length) {
            send(exchange, 416, new byte[0]);
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        send(exchange, from > 0 ? 206 : 200, java.util.Arrays.copyOfRange(bytes, from, bytes.length));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, code == 204 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
