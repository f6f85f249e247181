// Stand-in server: /common/* (dictionaries, organisation, areas) and /conditionFilter/* (the user's filter conditions).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonRoutes {
    public static void register(StandInServer s) {
        s.route("GET", "/common/column", r -> column(s, r));
        s.route("GET", "/common/column/", r -> column(s, r));
        s.route("POST", "/common/getAreaByLevel", r -> {
            int level = r.num("level", 1), parent = r.num("areaId", 0);
            return s.store.find("areas", a -> a.get("level").getAsInt() == level
                    && (level == 1 || a.get("parentId").getAsInt() == parent));
        });
        s.route("POST", "/common/getDeptChargers", r -> {
            Set<Integer> ids = ids(r.body.getAsJsonArray("ids"));
            return names(s.store.find("users", u -> ids.isEmpty() || ids.contains(u.get("deptId").getAsInt())));
        });
        s.route("POST", "/appUser/hobby/save", r -> {
            String h = r.str("hobby");
            if (h == null || h.trim().isEmpty()) throw new ApiError("请输入兴趣爱好");
            if (s.store.find("hobby_classify_list", o -> h.trim().equals(o.get("name").getAsString())).isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("name", h.trim());
                s.store.insert("hobby_classify_list", o);
            }
            return true;
        });
        s.route("POST", "/conditionFilter/queryList", r -> {
            JsonObject u = r.str("userId") != null ? s.store.get("users", r.num("userId", 0)) : r.user;
            if (u == null) throw new ApiError("用户不存在");
            Set<Integer> sel = u.has("conditionIds") ? ids(u.getAsJsonArray("conditionIds")) : null;
            List<JsonObject> in = new ArrayList<>(), out = new ArrayList<>();
            for (JsonObject c : s.store.all("conditions"))
                ((sel != null ? sel.contains(Store.id(c)) : c.get("allowDel").getAsInt() == 0) ? in : out).add(c);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("selectConditions", in);
            d.put("unselectConditions", out);
            return d;
        });
        s.route("POST", "/conditionFilter/save", r -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : r.body.getAsJsonArray("conditionFilters")) ids.add(e.getAsJsonObject().get("id"));
            s.store.get("users", r.userId()).add("conditionIds", ids);
            return true;
        });
        s.route("POST", "/conditionFilter/queryAll", r -> s.store.all("conditions"));
        s.route("POST", "/common/attach/upload", r -> upload(s, r).get(0));
        s.route("POST", "/common/attaches/upload", r -> upload(s, r));
        s.route("GET", "/common/getHistory", r -> {
            JsonArray words = new JsonArray();
            List<JsonObject> mine = s.store.find("searchHistory", o -> o.get("userId").getAsInt() == r.userId());
            for (int i = mine.size() - 1; i >= 0; i--) words.add(mine.get(i).get("keyWord"));
            JsonObject d = new JsonObject();
            d.add("keyWords", words);
            return d;
        });
        s.route("GET", "/common/resetHistory", r -> {
            for (JsonObject o : s.store.find("searchHistory", o -> o.get("userId").getAsInt() == r.userId()))
                s.store.remove("searchHistory", Store.id(o));
            return new JsonObject();
        });
    }

    /** 记下当前用户搜过的关键字（最近的在前，不重复），供 /common/getHistory */
    static void remember(StandInServer s, Req r, String keyWord) {
        if (r.user == null || keyWord == null || keyWord.trim().isEmpty()) return;
        for (JsonObject o : s.store.find("searchHistory", o -> o.get("userId").getAsInt() == r.userId()
                && keyWord.equals(o.get("keyWord").getAsString())))
            s.store.remove("searchHistory", Store.id(o));
        JsonObject o = new JsonObject();
        o.addProperty("userId", r.userId());
        o.addProperty("keyWord", keyWord);
        s.store.insert("searchHistory", o);
    }

    /** multipart 上传（raw 一个字符一个字节）：每个文件存一条 attachments 记录 {id, attachUrl}，内容留在 attachUrl 处 */
    static List<JsonObject> upload(StandInServer s, Req r) {
        List<JsonObject> out = new ArrayList<>();
        java.util.regex.Pattern name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"");
        int eol = r.raw.indexOf("\r\n");
        for (String part : eol < 0 ? new String[0] : r.raw.split(java.util.regex.Pattern.quote(r.raw.substring(0, eol)))) {
            java.util.regex.Matcher m = name.matcher(part);
            int body = part.indexOf("\r\n\r\n");
            if (!m.find() || body < 0) continue;
            JsonObject a = new JsonObject();
            s.store.insert("attachments", a);
            String path = "attach/" + Store.id(a) + "/" + new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            s.files.put("/" + path, part.substring(body + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            a.addProperty("attachUrl", s.url() + path);
            out.add(a);
        }
        if (out.isEmpty()) throw new ApiError("没有文件");
        return out;
    }

    /** /common/column 按 classify 分：版本、公司、部门、负责人、爱好；其余取同名集合 */
    static Object column(StandInServer s, Req r) {
        String c = String.valueOf(r.str("classify")), id = r.str("id"), kw = r.str("keyword");
        boolean all = id == null || id.isEmpty();
        switch (c) {
            case "ANDROID_APP_VERSION":
                List<JsonObject> v = s.store.all(c);
                return v.get(v.size() - 1);
            case "user_tenant_list":
                JsonArray mine = r.user == null ? null : r.user.getAsJsonArray("companyIds");
                return names(s.store.find("companies", o -> mine == null || mine.contains(o.get("id"))));
            case "tenant_dept_list":
                return names(s.store.find("depts", o -> all || id.equals(o.get("companyId").getAsString())));
            case "dept_charge_list":
                return names(s.store.find("users", o -> all || id.equals(o.get("deptId").getAsString())));
            case "hobby_classify_list":
                List<String> h = new ArrayList<>();
                for (JsonObject o : s.store.all(c))
                    if (kw == null || o.get("name").getAsString().contains(kw)) h.add(o.get("name").getAsString());
                return h;
        }
        if (!s.store.has(c)) System.err.println("stand-in server: no dictionary " + c);
        return s.store.all(c);
    }

    static List<JsonObject> names(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(Store.pick(o, "id", "name"));
        return out;
    }

    static Set<Integer> ids(JsonArray a) {
        Set<Integer> out = new HashSet<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsInt());
        return out;
    }
}
