// Stand-in server: the shell, messages, profile, org chart, customer map and timeline.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * messages：{id, userId, title（即分类）, content, time, messageType, businessId, businessName, hasRead}；
 * habits：好习惯周报 {id, userId, username, time, subTitle, title, remark, planNum, custNum, performance, totalCustNum}（四个数字各带一处 {…}）；
 * orgDepts：单位客户的部门 {id, companyId, name, parentId?, parentName?}，人员来自 companyMembers.deptId。
 */
public class ShellRoutes {
    private static final String[] PROFILE = {"userMobile", "sex", "isMarried", "email", "idCard", "emergencyMobile", "birthday",
            "wxNumber", "qq", "area", "address", "province", "city"};
    private static final String[] HABIT = {"subTitle", "username", "remark", "planNum", "custNum", "performance", "totalCustNum"};

    public static void register(StandInServer s) {
        Store st = s.store;
        s.route("GET", "/message/query/type/all", r -> {
            Map<String, JsonObject> types = new LinkedHashMap<>();
            int unread = 0;
            for (JsonObject m : messages(s, r, null)) {
                JsonObject t = types.computeIfAbsent(str(m, "title"), k -> Store.pick(m, "title", "time", "content"));
                boolean read = "true".equals(str(m, "hasRead"));
                t.addProperty("notReadNum", num(t, "notReadNum") + (read ? 0 : 1));
                unread += read ? 0 : 1;
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalNotReadNum", unread);
            o.add("messageTypeList", arr(new ArrayList<>(types.values())));
            return o;
        });
        s.route("POST", "/message/query/title", r -> Store.page(messages(s, r, r.str("title")), r.num("pageNum", 1), r.num("pageSize", 20)));
        s.route("POST", "/message/query/page", r -> Store.page(messages(s, r, null), r.num("pageNum", 1), r.num("pageSize", 20)));
        s.route("POST", "/message/read/record/{id}", r -> read(s, r, java.util.Collections.singleton(r.num("id", 0)), 1));
        s.route("POST", "/message/update/batch/id", r -> {
            Set<Integer> ids = CommonRoutes.ids(r.body.getAsJsonArray("ids"));
            if (ids.isEmpty()) throw new ApiError("请选择消息");
            return read(s, r, ids, r.num("operatorType", 1));
        });
        s.route("POST", "/message/read/record/title/{title}", r -> {
            for (JsonObject m : messages(s, r, r.str("title"))) st.get("messages", Store.id(m)).addProperty("hasRead", true);
            return true;
        });
        s.route("GET", "/appUser/query/habit/{id}", r -> {
            JsonObject h = st.get("habits", r.num("id", 0));
            if (h == null) throw new ApiError("周报不存在");
            return h;
        });
        s.route("GET", "/appUser/query/tenantUser/detail", r -> {
            JsonObject u = st.get("users", r.num("userId", r.userId()));
            if (u == null) throw new ApiError("用户不存在");
            JsonObject d = Store.pick(u, PROFILE), dept = st.get("depts", num(u, "deptId")), co = st.get("companies", num(u, "companyId"));
            d.add("userName", u.get("name"));
            if (!d.has("userMobile")) d.add("userMobile", u.get("mobile"));
            if (dept != null) d.add("deptName", dept.get("name"));
            if (co != null) d.add("companyName", co.get("name"));
            d.addProperty("passwordRuleName", AuthRoutes.PWD_RULE);
            return d;
        });
        s.route("POST", "/appUser/tenantUser/save", r -> {
            if (str(r.body, "userMobile").trim().isEmpty()) throw new ApiError("手机号不能为空");
            JsonObject u = st.get("users", r.userId());
            for (String k : PROFILE) if (r.body.has(k)) u.add(k, r.body.get(k));
            return r.body;
        });
        s.route("GET", "/appUser/memberMap/query", r -> {
            String kw = r.str("name");
            List<JsonObject> out = new ArrayList<>();
            for (int type = 1; type <= 2; type++)
                for (JsonObject c : st.all(type == 1 ? CustomerRoutes.CO : CustomerRoutes.ME)) {
                    JsonObject o = Store.pick(c, "latitude", "longitude");
                    o.add("name", c.get(type == 1 ? "companyName" : "employeeName"));
                    if (num(c, "chargerId") == r.userId() && !str(c, "latitude").isEmpty() && !(c.has("publicPool") && c.get("publicPool").getAsBoolean())
                            && (kw == null || str(o, "name").contains(kw))) out.add(o);
                }
            return out;
        });
        s.route("GET", "/appUser/organizationMember/query/all/{id}", r -> tree(s, r.num("id", 0), null));
        s.route("POST", "/appUser/organization/save", r -> {
            String name = str(r.body, "name").trim();
            if (name.isEmpty()) throw new ApiError("请输入组织名称");
            JsonObject d = Store.pick(r.body, "id", "companyId", "parentId", "parentName");
            d.addProperty("name", name);
            if (d.has("id") && st.get("orgDepts", num(d, "id")) == null) throw new ApiError("部门不存在");
            if (d.has("id") && num(d, "id") == num(d, "parentId")) throw new ApiError("上级部门不能是自己");
            return st.save("orgDepts", d);
        });
        s.route("DELETE", "/appUser/organization/delete/{id}", r -> {
            if (st.get("orgDepts", r.num("id", 0)) == null) throw new ApiError("部门不存在");
            drop(st, r.num("id", 0));
            return true;
        });
        s.route("POST", "/appUser/customerDynamic/query/page", r -> Store.page(dynamics(s, r.num("customerType", 1), r.num("customerId", 0)),
                r.num("pageNum", 1), r.num("pageSize", 10)));
    }

    /** 当前用户的消息，新的在前；好习惯消息带上周报的数字 */
    static List<JsonObject> messages(StandInServer s, Req r, String title) {
        int me = r.userId();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.store.find("messages", m -> num(m, "userId") == me && (title == null || title.equals(str(m, "title"))))) {
            JsonObject o = m.deepCopy(), h = "好习惯".equals(str(m, "title")) ? s.store.get("habits", num(m, "businessId")) : null;
            if (h != null) for (String k : HABIT) if (h.has(k)) o.add(k, h.get(k));
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "time")).reversed());
        return out;
    }

    /** operatorType 1 标为已读，2 删除（只动当前用户的消息） */
    static Object read(StandInServer s, Req r, Set<Integer> ids, int op) {
        for (int id : ids) {
            JsonObject m = s.store.get("messages", id);
            if (m == null || num(m, "userId") != r.userId()) throw new ApiError("消息不存在");
            if (op == 2) s.store.remove("messages", id);
            else m.addProperty("hasRead", true);
        }
        return true;
    }

    /** 单位的部门树（没有部门时以单位名建一个根部门），每个部门带其人员 */
    static List<JsonObject> tree(StandInServer s, int company, Integer parent) {
        List<JsonObject> depts = s.store.find("orgDepts", d -> num(d, "companyId") == company);
        JsonObject co = s.store.get(CustomerRoutes.CO, company);
        if (depts.isEmpty() && parent == null && co != null) {
            JsonObject root = new JsonObject();
            root.addProperty("companyId", company);
            root.add("name", co.get("companyName"));
            depts.add(s.store.insert("orgDepts", root));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : depts) {
            JsonElement p = d.get("parentId");
            boolean root = p == null || p.isJsonNull() || s.store.get("orgDepts", p.getAsInt()) == null;
            if (parent == null ? !root : root || p.getAsInt() != parent) continue;
            JsonObject o = d.deepCopy();
            JsonArray users = new JsonArray();
            for (JsonObject l : s.store.find(CustomerRoutes.LINK, l -> num(l, "companyId") == company && num(l, "deptId") == Store.id(d))) {
                JsonObject m = s.store.get(CustomerRoutes.ME, num(l, "memberId")), u = new JsonObject();
                if (m == null) continue;
                u.add("userId", m.get("id"));
                u.add("userName", m.get("employeeName"));
                users.add(u);
            }
            o.add("userInfos", users);
            o.add("children", arr(tree(s, company, Store.id(d))));
            out.add(o);
        }
        return out;
    }

    /** 客户动态：建档(1)、合同(2)、计划(3)、会场(4)、包厢(5)，新的在前 */
    static List<JsonObject> dynamics(StandInServer s, int type, int id) {
        Store st = s.store;
        boolean co = type == 1;
        JsonObject c = st.get(co ? CustomerRoutes.CO : CustomerRoutes.ME, id);
        if (c == null) throw new ApiError("客户不存在");
        List<JsonObject> out = new ArrayList<>();
        if (c.has("createTime")) out.add(entry(1, str(c, "createTime"), str(c, "charger"), "新建客户"));
        for (JsonObject p : st.find("plans", p -> num(p, co ? "companyId" : "custId") == id)) {
            JsonObject d = PlanRoutes.detail(s, p), e = entry(3, str(p, "visitTime"), str(p, "chargeName"), str(p, "planTypeDesc") + "（" + str(p, "statusDesc") + "）");
            JsonObject info = new JsonObject();
            info.add("planId", p.get("id"));
            info.add("planContent", p.get("visitItem"));
            info.addProperty("address", str(p, "address"));
            JsonArray talks = new JsonArray(), links = new JsonArray();
            for (JsonElement x : d.getAsJsonArray("records")) {
                JsonObject t = new JsonObject();
                t.add("communicationObj", x.getAsJsonObject().get("customerName"));
                t.add("communicationContent", x.getAsJsonObject().get("communications"));
                talks.add(t);
            }
            for (JsonElement x : d.getAsJsonArray("contracts")) {
                JsonObject k = Store.pick(x.getAsJsonObject(), "contractName");
                k.add("contractId", x.getAsJsonObject().get("id"));
                links.add(k);
            }
            info.add("communications", talks);
            info.add("contractDynamicDtos", links);
            e.add("planInfo", info);
            out.add(e);
        }
        for (JsonObject k : st.find("contracts", k -> num(k, "customerId") == id && num(k, "customerType") == (co ? 1 : 2))) {
            JsonObject e = entry(2, str(k, "createTime"), userName(s, num(k, "userId")), "签订合同"), info = Store.pick(k, "contractName");
            info.add("contractId", k.get("id"));
            e.add("contractInfo", info);
            out.add(e);
        }
        for (int kind = 4; kind <= 5; kind++)
            for (JsonObject a : st.find(kind == 4 ? "meetingActivities" : "boxActivities", a -> num(a, co ? "companyId" : "linkUserId") == id)) {
                JsonObject e = entry(kind, str(a, "orderTime"), str(a, "charge"), kind == 4 ? "会场预订" : "包厢预订");
                JsonObject o = VenueRoutes.order(a), i = new JsonObject();
                i.add("orderId", a.get("id"));
                i.addProperty("productName", kind == 4 ? str(a, "activityName") : "包厢");
                i.add("productStatusName", o.get("activityStatusDesc"));
                i.add("meetingName", o.get("meetingNames"));
                i.add("activityTime", o.get("activityTime"));
                i.addProperty("buyNum", a.has("meetings") ? a.getAsJsonArray("meetings").size() : 0);
                i.add("price", o.get("projectedIncome"));
                JsonArray items = new JsonArray();
                items.add(i);
                e.add("productSalesInfos", items);
                out.add(e);
            }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "operateTime")).reversed());
        return out;
    }

    /** 删除部门及其下级 */
    private static void drop(Store st, int id) {
        st.remove("orgDepts", id);
        for (JsonObject c : st.find("orgDepts", d -> num(d, "parentId") == id)) drop(st, Store.id(c));
    }

    private static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static JsonObject entry(int type, String time, String operator, String what) {
        JsonObject e = new JsonObject();
        e.addProperty("businessType", type);
        e.addProperty("operateTime", time);
        e.addProperty("operator", operator);
        e.addProperty("operateTypeName", what);
        return e;
    }

    private static String userName(StandInServer s, int id) {
        JsonObject u = s.store.get("users", id);
        return u == null ? "" : str(u, "name");
    }

    static String str(JsonObject o, String k) {
        return CustomerRoutes.str(o, k);
    }

    static int num(JsonObject o, String k) {
        return CustomerRoutes.num(o, k, 0);
    }
}
