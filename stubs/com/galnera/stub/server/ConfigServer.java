package com.galnera.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's config servers (version.api, conf.api.hk, newstoredata and the AB-test
 * center), which are not served: one small HTTP server that answers the paths the app requests
 * from a JSON data file (see config-data.json beside this file), filtered by the request's
 * parameters. Start it with main, then run the app with
 * -Dbattery.config.server=http://127.0.0.1:PORT so that its requests come here.
 * <ul>
 * <li>/api/v1/product/versions: the data's "versions" object.</li>
 * <li>/api/v2/configurations?config_names=a,b: the named keys of "configurations" that exist.</li>
 * <li>/newstore/usertype?buychannel=x: {"buychanneltype": usertype[x]}, {} for an unknown channel.</li>
 * <li>/abtestcenter/cfg?sid=109,110: the "abtest" blocks infos_109, infos_110 that exist.</li>
 * </ul>
 */
public class ConfigServer {

    private final HttpServer server;
    private final JsonObject data;

    public ConfigServer(int port, File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** Usage: ConfigServer PORT [DATA_FILE]; the data file defaults to the one beside this source. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
        File file = new File(args.length > 1 ? args[1] : "stubs/com/galnera/stub/server/config-data.json");
        ConfigServer configServer = new ConfigServer(port, file).start();
        System.out.println("config server on http://127.0.0.1:" + configServer.getPort() + " serving " + file);
    }

    public ConfigServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JsonElement body;
        if (path.equals("/api/v1/product/versions")) {
            body = data.get("versions");
        } else if (path.equals("/api/v2/configurations")) {
            body = pick(data.getAsJsonObject("configurations"), params.get("config_names"), "");
        } else if (path.equals("/newstore/usertype")) {
            JsonObject types = data.getAsJsonObject("usertype");
            JsonObject answer = new JsonObject();
            String channel = params.get("buychannel");
            if (types != null && channel != null && types.has(channel)) {
                answer.add("buychanneltype", types.get(channel));
            }
            body = answer;
        } else if (path.equals("/abtestcenter/cfg")) {
            body = abTest(params.get("sid"));
        } else {
            body = null;
        }
        int status = body == null ? 404 : 200;
        byte[] bytes = (body == null ? "{\"message\":\"not found\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject abTest(String sid) {
        JsonObject answer = new JsonObject();
        if (sid == null || sid.isEmpty()) {
            answer.addProperty("success", false);
            answer.addProperty("status", 400);
            answer.addProperty("message", "no business id (sid)");
            return answer;
        }
        answer.addProperty("success", true);
        answer.addProperty("status", 200);
        answer.addProperty("message", "ok");
        answer.add("datas", pick(data.getAsJsonObject("abtest"), sid, "infos_"));
        return answer;
    }

    /** The members prefix+name of source for each comma-separated name that source holds. */
    private static JsonObject pick(JsonObject source, String names, String prefix) {
        JsonObject result = new JsonObject();
        if (source == null || names == null) {
            return result;
        }
        for (String name : names.split(",")) {
            String key = prefix + name.trim();
            if (source.has(key)) {
                result.add(key, source.get(key));
            }
        }
        return result;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
