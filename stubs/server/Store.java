// Stand-in server: named collections of JSON records in memory, seeded from stubs/server/data/<collection>.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    private final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();
    private final File dir;

    /** 系统属性 salesmanagement.server.data，否则工作目录下的 stubs/server/data */
    public static File dataDir() {
        return new File(System.getProperty("salesmanagement.server.data", "stubs/server/data"));
    }

    public Store(File dir) {
        this.dir = dir;
        reset();
    }

    /** 丢掉所有改动，回到种子数据 */
    public synchronized void reset() {
        colls.clear();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            System.err.println("stand-in server: no data in " + dir.getAbsolutePath());
            return;
        }
        try {
            for (File f : files) {
                List<JsonObject> list = coll(f.getName().substring(0, f.getName().length() - 5));
                for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray())
                    list.add(e.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private List<JsonObject> coll(String name) {
        return colls.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<JsonObject> peek(String name) {
        return colls.getOrDefault(name, new ArrayList<>());
    }

    private static boolean is(JsonObject o, int id) {
        Integer i = id(o);
        return i != null && i == id;
    }

    public synchronized boolean has(String coll) {
        return colls.containsKey(coll);
    }

    /** 集合的副本（记录本身是存着的那份，改了即存） */
    public synchronized List<JsonObject> all(String coll) {
        return new ArrayList<>(peek(coll));
    }

    public synchronized List<JsonObject> find(String coll, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : peek(coll)) if (p.test(o)) out.add(o);
        return out;
    }

    public synchronized JsonObject get(String coll, int id) {
        for (JsonObject o : peek(coll)) if (is(o, id)) return o;
        return null;
    }

    /** 没有 id 时给一个新的（现有最大 id + 1） */
    public synchronized JsonObject insert(String coll, JsonObject obj) {
        if (id(obj) == null) {
            int max = 0;
            for (JsonObject o : peek(coll)) if (id(o) != null) max = Math.max(max, id(o));
            obj.addProperty("id", max + 1);
        }
        coll(coll).add(obj);
        return obj;
    }

    /** 把 obj 的字段并入同 id 的记录；没有该记录时返回 null */
    public synchronized JsonObject update(String coll, JsonObject obj) {
        JsonObject old = id(obj) == null ? null : get(coll, id(obj));
        if (old != null) for (Map.Entry<String, JsonElement> e : obj.entrySet()) old.add(e.getKey(), e.getValue());
        return old;
    }

    /** 有 id 且存在则更新，否则新增 */
    public synchronized JsonObject save(String coll, JsonObject obj) {
        JsonObject old = update(coll, obj);
        return old != null ? old : insert(coll, obj);
    }

    public synchronized boolean remove(String coll, int id) {
        return peek(coll).removeIf(o -> is(o, id));
    }

    public static Integer id(JsonObject o) {
        JsonElement e = o.get("id");
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    /** 分页：{"totalSize":n,"pageNum":..,"pageSize":..,"data":[...]}，pageNum 从 1 开始 */
    public static JsonObject page(List<JsonObject> list, int pageNum, int pageSize) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (pageNum - 1) * pageSize); i < list.size() && i < pageNum * pageSize; i++) data.add(list.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("totalSize", list.size());
        p.addProperty("pageNum", pageNum);
        p.addProperty("pageSize", pageSize);
        p.add("data", data);
        return p;
    }

    /** 只取记录中的这些字段 */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
        return r;
    }
}
