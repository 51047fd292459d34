// Stand-in for the app's back end (renbezaAPI / renbezaGroupAPI, the mall and image servers): a server this
// machine can't have. One small HTTP server on 127.0.0.1 that answers each API method from the data it is
// given, checks user.logon against its users, serves the files its data names and records every call.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data (JSON): {"methods": {"method.name": reply, ...}, "users": [{"loginName", "password", "user"}],
 * "files": {"/path": "content"}}. A reply may be {"$by": "param", "value": reply, ..., "*": reply}: the
 * record for the value of that request parameter. A method without data gets {"code":"101"}. Users'
 * passwords are plain in the data and compared as MD5, as the app sends them. A file whose content is
 * "base64:..." is served as the bytes it encodes (an image).
 * Control: POST /__stub/data sets the data, GET /__stub/calls returns the calls made since then.
 */
public class StubServer {

    private final HttpServer server;
    private JsonObject data = new JsonObject();
    private JsonArray calls = new JsonArray();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.equals("/__stub/data")) {
            data = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            calls = new JsonArray();
            reply(ex, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        if (path.equals("/__stub/calls")) {
            reply(ex, 200, calls.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.trim().startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type == null || type.contains("form-urlencoded")) {
            parseForm(text, params);
        }
        String method = params.containsKey("method") ? params.get("method") : path;
        JsonObject call = new JsonObject();
        call.addProperty("method", method);
        call.add("params", new Gson().toJsonTree(params));
        calls.add(call);

        JsonObject files = data.has("files") ? data.getAsJsonObject("files") : new JsonObject();
        if (!params.containsKey("method")) {
            if (files.has(path)) {
                String content = files.get(path).getAsString();
                reply(ex, 200, content.startsWith("base64:") ? Base64.getDecoder().decode(content.substring(7))
                        : content.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
            } else {
                reply(ex, 404, new byte[0], "text/plain");
            }
            return;
        }
        JsonElement answer = "user.logon".equals(method) ? logon(params) : lookup(method, params);
        reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private JsonElement lookup(String method, Map<String, String> params) {
        JsonObject methods = data.has("methods") ? data.getAsJsonObject("methods") : new JsonObject();
        JsonElement reply = methods.get(method);
        while (reply != null && reply.isJsonObject() && reply.getAsJsonObject().has("$by")) {
            JsonObject byParam = reply.getAsJsonObject();
            String value = params.get(byParam.get("$by").getAsString());
            reply = value != null && byParam.has(value) ? byParam.get(value) : byParam.get("*");
        }
        if (reply == null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "101");
            error.addProperty("solution", "服务器没有 " + method + " 的数据");
            return error;
        }
        return reply;
    }

    private JsonElement logon(Map<String, String> params) {
        JsonArray users = data.has("users") ? data.getAsJsonArray("users") : new JsonArray();
        JsonObject answer = new JsonObject();
        for (JsonElement u : users) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("loginName").getAsString().equals(params.get("loginName"))
                    && md5(user.get("password").getAsString()).equalsIgnoreCase(String.valueOf(params.get("password")))) {
                answer.addProperty("code", "100");
                answer.add("user", user.get("user"));
                return answer;
            }
        }
        answer.addProperty("code", "101");
        answer.addProperty("solution", "用户名或密码错误");
        return answer;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the stand-in alone: java stubserver.StubServer [port] [data.json]. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            s.data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        System.out.println(s.url());
    }
}
