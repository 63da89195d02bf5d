package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game-services (sign-in and billing) server, which is not rebuilt: a small HTTP
 * server on a free loopback port. It answers plainly and never makes up a sign-in, an order or a
 * signature: a missed-order query gets an empty list, a real-name query a failure, a pay query
 * "unpaid", anything else "not signed in". It prints and records each request.
 */
public final class SdkServer {
    private static HttpServer server;
    private static final List<String> REQUESTS = new ArrayList<>();

    private SdkServer() {
    }

    /** Starts the server once and gives its base URL, http://127.0.0.1:PORT */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SdkServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, one "METHOD path?query body" each. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    static String answer(String path) {
        if (path.contains("order")) {
            return "{\"code\":0,\"data\":[]}";
        }
        if (path.contains("realname")) {
            return "{\"resultCode\":-1,\"verifyStatus\":-1}";
        }
        if (path.contains("pay")) {
            return "{\"code\":0,\"paid\":false}";
        }
        return "{\"code\":-1,\"msg\":\"not signed in\"}";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body);
        synchronized (SdkServer.class) {
            REQUESTS.add(request);
        }
        System.out.println("SdkServer " + request);
        byte[] answer = answer(path).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
