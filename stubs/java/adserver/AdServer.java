// Stand-in for the ad server that the Fyber ad wrapper (app.ads) loads its ads from.
// HTTP on 127.0.0.1: GET <url>?spot=<id> answers 200 with a small ad body, 404 for a spot it was
// told to refuse. Run: java -cp target/classes adserver.AdServer <port> [refused spot...]
package adserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {

    /** Starts the server on the port (0: any free one); the spots given are refused. */
    public static HttpServer start(int port, String... refused) throws IOException {
        Set<String> refusedSpots = new HashSet<>(Arrays.asList(refused));
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String spot = spotOf(exchange.getRequestURI().getRawQuery());
            int status;
            String body;
            if (refusedSpots.contains(spot)) {
                status = 404;
                body = "no ad for spot " + spot;
            } else {
                status = 200;
                body = "Ad " + served.incrementAndGet() + " for spot " + spot;
            }
            System.out.println("ad request " + exchange.getRequestURI() + " -> " + status + " " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String spotOf(String query) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith("spot=")) return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("ad server on http://127.0.0.1:" + server.getAddress().getPort()
                + ", refusing " + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)));
    }
}
