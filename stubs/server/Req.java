// Stand-in server: one request as a route handler sees it.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Req {
    public final String method, path, token;
    /** {name} 段的值 */
    public final Map<String, String> params;
    public final Map<String, String> query;
    /** JSON 请求体，没有时为空对象 */
    public final JsonObject body;
    /** 请求体原样：JSON 数组体时看 json，multipart 等看 raw */
    public final JsonElement json;
    public final String raw;
    /** token 对应的 users 记录，未登录为 null */
    public final JsonObject user;

    Req(String method, String path, Map<String, String> params, Map<String, String> query, JsonObject body, JsonElement json, String raw, String token, JsonObject user) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = query;
        this.body = body;
        this.json = json;
        this.raw = raw;
        this.token = token;
        this.user = user;
    }

    /** 依次从路径参数、查询参数、请求体中取值，没有或为 null 时返回 null */
    public String str(String name) {
        if (params.containsKey(name)) return params.get(name);
        if (query.containsKey(name)) return query.get(name);
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 同 str，转成整数；没有或为空时返回 def */
    public int num(String name, int def) {
        String s = str(name);
        return s == null || s.trim().isEmpty() ? def : (int) Double.parseDouble(s.trim());
    }

    /** 当前登录用户的 id；未登录时回 100001（App 转到登录页） */
    public int userId() {
        if (user == null) throw new ApiError(100001, "请重新登录");
        return user.get("id").getAsInt();
    }
}
