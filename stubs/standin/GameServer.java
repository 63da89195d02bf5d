package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game's own server (not rebuilt): a small HTTP server on a free loopback port.
 * A path that names a file under stubs/standin/files/ is answered with that file (the config,
 * word lists and downloads it ships with); any other call is answered with a success status and
 * what it was sent: {"code":0,"path":...,"query":...,"body":...}; a sign-in or verification call
 * (REFUSED) gets code 1 instead, as it makes up no sign-in and passes no check. It prints each request.
 */
public final class GameServer {
    private static final File FILES = new File("stubs/standin/files");
    private static final java.util.Set<String> REFUSED =
            java.util.Set.of("/certification", "/gameSystemLogin", "/gameSystemBind");
    private static HttpServer server;

    private GameServer() {
    }

    /** Starts the server once (on the port -Dgame.server.port names, else a free one) and gives its base URL, http://127.0.0.1:PORT */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("game.server.port", 0)), 0);
            server.createContext("/", GameServer::handle);
            server.start();
        }
        return url();
    }

    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("GameServer " + exchange.getRequestMethod() + " " + path
                + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        File file = new File(FILES, path);
        byte[] answer;
        if (!path.contains("..") && file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
        } else {
            try {
                answer = new org.json.JSONObject()
                        .put("code", REFUSED.contains(path) ? 1 : 0)
                        .put("path", path)
                        .put("query", query == null ? "" : query)
                        .put("body", body)
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
