/*
 * Stand-in for the app's backend server, which cannot be had here. A small HTTP server on loopback
 * (JDK com.sun.net.httpserver + Gson) with in-memory state seeded from stubs/backend-seed.json. It
 * serves only the paths the app's VideoShareAPI declares; every answer is computed from that state and
 * wrapped as {"code":0,"msg":"ok","data":...} (a non-zero code carries the error message).
 */
package com.lormevio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.TIMCloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    public static final int PORT = 18080;
    public static final String SEED_FILE = "stubs/backend-seed.json";

    private static BackendServer instance;

    final Gson gson = new Gson();
    final BackendState state;
    private final JsonObject seed;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, GroupCommand> groupCommands = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** One route: computes the answer's data from the request, or throws ApiError. */
    public interface Route {
        Object handle(Request request);
    }

    /** The server's part in one IM group custom command: null accepts it, a text refuses it (IM error 10016). */
    public interface GroupCommand {
        String handle(String groupId, long senderId, JsonObject message);
    }

    /** A refused request: its code and message reach the app through the response wrapper. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The parameters (query and form body) and the signed-in user of one request (0 when none). */
    public static class Request {
        public final Map<String, String> params;
        public final long userId;

        Request(Map<String, String> params, long userId) {
            this.params = params;
            this.userId = userId;
        }

        public String get(String key) {
            String value = params.get(key);
            if (value == null) {
                throw new ApiError(400, "缺少参数 " + key);
            }
            return value;
        }

        public long getLong(String key) {
            return Long.parseLong(get(key));
        }

        public long requireUser() {
            if (userId == 0) {
                throw new ApiError(401, "请先登录");
            }
            return userId;
        }
    }

    /** Starts the server once per JVM, seeded from the data file; later calls return the running one. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(SEED_FILE), StandardCharsets.UTF_8)) {
                instance = new BackendServer(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot start", e);
            }
        }
        return instance;
    }

    private BackendServer(JsonObject seed) throws IOException {
        this.seed = seed;
        this.state = gson.fromJson(seed, BackendState.class);
        state.index();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        server.start();
        TIMCloud.get().setAppServerCallback(this::onGroupCustomMessage);
        AccountRoutes.register(this);
        GiftRoutes.register(this);
        MicRoutes.register(this);
        RoomRoutes.register(this);
        UserRoutes.register(this);
        ExtraRoutes.register(this);
    }

    /** One part of the seed data file, read as the given type. */
    <T> T seed(String key, Class<T> type) {
        return gson.fromJson(seed.get(key), type);
    }

    void onGroupCommand(String command, GroupCommand handler) {
        groupCommands.put(command, handler);
    }

    /** Posts a group system notification (the app reads it as a CustomMessageEntity) to every member. */
    void notifyGroup(String groupId, Map<String, Object> message) {
        TIMCloud.get().postGroupSystem(groupId, gson.toJson(message).getBytes(StandardCharsets.UTF_8));
    }

    private String onGroupCustomMessage(String groupId, String sender, byte[] data) {
        JsonElement message = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
        GroupCommand handler = groupCommands.get(message.getAsJsonObject().get("command").getAsString());
        if (handler == null) {
            return null;
        }
        synchronized (state) {
            return handler.handle(groupId, Long.parseLong(sender), message.getAsJsonObject());
        }
    }

    public BackendState getState() {
        return state;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Route route = routes.get(exchange.getRequestURI().getPath().replaceFirst("^/", ""));
            if (route == null) {
                throw new ApiError(404, "没有这个接口");
            }
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Object data;
            synchronized (state) {
                data = route.handle(new Request(params, state.userIdOf(exchange.getRequestHeaders().getFirst("token"))));
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", "ok");
            answer.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", 500);
            answer.addProperty("msg", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
