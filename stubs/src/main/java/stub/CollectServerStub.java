package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import org.xerial.snappy.Snappy;

/**
 * Stand-in for the collect server, which is not part of this project. It listens on 127.0.0.1
 * (port 8080, or the port given as the first argument), decodes and parses what the client posts
 * to /event/collect (JSON) and /event/compress-collect (Snappy-compressed JSON), prints one line a
 * event and answers 200, or 400 to a body it can't parse.
 */
public class CollectServerStub {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/event/collect", exchange -> handle(exchange, false));
        server.createContext("/event/compress-collect", exchange -> handle(exchange, true));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("collect stub listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange, boolean compressed) throws IOException {
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (compressed) {
                    body = Snappy.uncompress(body);
                }
                JSONArray events = JSON.parseArray(new String(body, StandardCharsets.UTF_8));
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i < events.size(); i++) {
                    lines.append(exchange.getRequestURI().getPath()).append(' ').append(describe(events.getJSONObject(i))).append('\n');
                }
                System.out.print(lines);
            } catch (Exception e) {
                System.out.println("bad body on " + exchange.getRequestURI() + ": " + e);
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static String describe(JSONObject event) {
        JSONObject relation = part(event, "relation");
        JSONObject flow = part(event, "flow");
        JSONObject info = part(event, "info");
        return String.format("eventId=%s parentEventId=%s traceId=%s scene=%s node=%s status=%s application=%s instance=%s contextType=%s",
                relation.getString("eventId"), relation.getString("parentEventId"), relation.getString("traceId"),
                flow.getString("scene"), flow.getString("node"), part(event, "result").getString("status"),
                info.getString("applicationName"), info.getString("instanceId"), part(event, "data").getString("contextType"));
    }

    private static JSONObject part(JSONObject event, String name) {
        JSONObject part = event.getJSONObject(name);
        return part != null ? part : new JSONObject();
    }
}
