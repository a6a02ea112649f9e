package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the game's server: HTTP on 127.0.0.1, the port from the first argument (0 picks a
 * free one); prints the URL it serves, then each packet it gets.
 * POST /login (a ConfigResponse packet) answers {"type":"S2C_reg_login","body":...} with the login
 * data file (stubs/data/login.json under the working directory); any other POST answers
 * {"type":"S2C_echo","body":<the packet>}.
 * Every reply carries the Date header that the JDK's HTTP server gives it.
 */
public class GameServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String packet = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + packet);
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            if (path.equals("/login")) {
                reply.addProperty("type", "S2C_reg_login");
                reply.add("body", JsonParser.parseString(Files.readString(Paths.get("stubs/data/login.json"))));
            } else {
                reply.addProperty("type", "S2C_echo");
                reply.add("body", JsonParser.parseString(packet));
            }
        } catch (JsonParseException e) {
            status = 400;
            reply = new JsonObject();
            reply.addProperty("error", e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
