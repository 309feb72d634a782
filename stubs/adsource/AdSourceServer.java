package adsource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad-source server (the app's ad configuration backend, not available here): an
 * HTTP server on loopback that answers GET /adSource?requestId=…&spaceId=… with
 * {"result":{"status":1},"data":{"spaceRequestId":…,"adInfo":[…]}}, the ads of the space taken
 * from a JSON data file of spaces (spaceId to its array of ads). An unknown space has no ads.
 */
public class AdSourceServer {

    public static final String SPACES_FILE = "stubs/adsource/spaces.json";

    private final HttpServer server;

    public AdSourceServer(int port, File spacesFile) throws IOException, JSONException {
        final JSONObject spaces = new JSONObject(new String(Files.readAllBytes(spacesFile.toPath()), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adSource", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                byte[] body;
                try {
                    JSONArray ads = spaces.optJSONArray(String.valueOf(query.get("spaceId")));
                    JSONObject data = new JSONObject()
                            .put("spaceRequestId", query.get("requestId"))
                            .put("adInfo", ads == null ? new JSONArray() : ads);
                    body = new JSONObject().put("result", new JSONObject().put("status", 1)).put("data", data)
                            .toString().getBytes("UTF-8");
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /**
     * The address the app's ad_source_url setting takes to reach this server.
     */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/adSource";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Starts the server: args are the port (0 for a free one) and the spaces file.
     */
    public static void main(String[] args) throws Exception {
        AdSourceServer server = new AdSourceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : SPACES_FILE));
        System.out.println("ad-source server at " + server.getUrl());
    }
}
