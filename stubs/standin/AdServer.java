package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server (not rebuilt): a small HTTP server on a free loopback port. An ad
 * request (one that names a position) is answered with one ad of the requested kind built from
 * the request: its position id and ad type, and a plain placeholder picture that this server
 * serves at /placeholder.png (no video). Any other call (strategy, reports) gets an empty answer.
 * It prints and records each request. The SDK hides the keys of its answers, so each key is ""
 * here, as the SDK reads them.
 */
public final class AdServer {
    private static HttpServer server;
    private static final List<String> REQUESTS = new ArrayList<>();

    private AdServer() {
    }

    /** Starts the server once and gives its base URL, http://127.0.0.1:PORT */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AdServer::handle);
            server.start();
        }
        return url();
    }

    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, one "METHOD path?query" each. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    static String answer(Map<String, String> query) {
        String posId = query.get("posId");
        if (posId == null) {
            return "{\"\":1,\"\":\"\",\"\":{}}";
        }
        String adType = query.containsKey("adType") ? query.get("adType") : "0";
        String ad = "{\"\":\"" + json(posId) + "\",\"\":" + Integer.parseInt(adType)
                + ",\"\":{\"\":[\"" + url() + "/placeholder.png\"]}}";
        return "{\"\":1,\"\":\"\",\"\":[" + ad + "]}";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query);
        synchronized (AdServer.class) {
            REQUESTS.add(request);
        }
        System.out.println("AdServer " + request);
        byte[] answer = path.equals("/placeholder.png") ? placeholder()
                : answer(parse(query)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
