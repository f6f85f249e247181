// Stand-in for the app's two back-end hosts: one HTTP server on 127.0.0.1 with a route table over an in-memory Store.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class StandInServer {
    /** 各部分的路由，新加的部分接在后面 */
    private static final List<Consumer<StandInServer>> PARTS = Arrays.asList(
            AuthRoutes::register,
            CommonRoutes::register,
            ShellRoutes::register,
            CustomerRoutes::register,
            PlanRoutes::register,
            VenueRoutes::register,
            PerformanceRoutes::register,
            ContractRoutes::register);

    public interface Handler {
        /** 返回值即 bo */
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        String method;
        String[] segs;
        Handler h;
    }

    public final Store store = new Store(Store.dataDir());
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** 上传的文件，按路径（已解码）存放 */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public static StandInServer start(int port) throws Exception {
        StandInServer s = new StandInServer();
        for (Consumer<StandInServer> part : PARTS) part.accept(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String method, String pathPattern, Handler h) {
        Route r = new Route();
        r.method = method;
        r.segs = pathPattern.split("/", -1);
        r.h = h;
        routes.add(r);
    }

    /** 回到种子数据，所有 token 失效 */
    public void reset() {
        store.reset();
        tokens.clear();
        files.clear();
    }

    /** 登录后发的 token */
    public String signIn(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void signOut(String token) {
        if (token != null) tokens.remove(token);
    }

    /** 最近一次发给该手机号的验证码（这里不发短信） */
    public String lastCode(String mobile) {
        for (JsonObject o : store.all("smsCodes"))
            if (mobile.equals(o.get("mobile").getAsString())) return o.get("code").getAsString();
        return null;
    }

    private void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getRawPath();
        byte[] file = "GET".equals(ex.getRequestMethod()) ? files.get(ex.getRequestURI().getPath()) : null;
        if (file != null) {
            send(ex, 200, URLConnection.guessContentTypeFromName(path), file);
            return;
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            String[] segs = path.split("/", -1);
            Route found = null;
            Map<String, String> params = null;
            int best = Integer.MAX_VALUE;
            for (Route r : routes) {
                if (!r.method.equals(ex.getRequestMethod()) || r.segs.length != segs.length) continue;
                Map<String, String> p = new HashMap<>();
                for (int i = 0; i < segs.length && p != null; i++) {
                    String rs = r.segs[i];
                    if (rs.startsWith("{") && rs.endsWith("}")) p.put(rs.substring(1, rs.length() - 1), decode(segs[i].replace("+", "%2B")));
                    else if (!rs.equals(segs[i])) p = null;
                }
                if (p != null && p.size() < best) {
                    found = r;
                    params = p;
                    best = p.size();
                }
            }
            if (found == null) {
                System.err.println("stand-in server: no route for " + ex.getRequestMethod() + " " + path);
                status = 404;
                reply.addProperty("code", 404);
                reply.addProperty("remark", "no route: " + path);
            } else {
                Map<String, String> query = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                if (raw != null) for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                    else if (!kv.isEmpty()) query.put(decode(kv), "");
                }
                boolean multipart = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
                String text = new String(read(ex.getRequestBody()), multipart ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8).trim();
                JsonElement body = text.isEmpty() || multipart ? null : JsonParser.parseString(text);
                String token = ex.getRequestHeaders().getFirst("token");
                Integer uid = token == null ? null : tokens.get(token);
                JsonObject user = uid == null ? null : store.get("users", uid);
                Req req = new Req(ex.getRequestMethod(), path, params, query,
                        body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), body, text, token, user);
                try {
                    Object bo = found.h.handle(req);
                    reply.addProperty("code", 0);
                    if (bo != null) reply.add("bo", gson.toJsonTree(bo));
                } catch (ApiError e) {
                    reply.addProperty("code", e.code);
                    reply.addProperty("remark", e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new JsonObject();
            reply.addProperty("code", 999999);
            reply.addProperty("remark", String.valueOf(e));
        }
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) {
        try {
            ex.getResponseHeaders().set("Content-Type", String.valueOf(type));
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
