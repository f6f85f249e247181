// Stand-in server: plans, visit records, visit track, public pool, customer-source pool.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * plans：{id, custId, custName, companyId, companyName, chargeId, chargeName, creatorId, visitTime, dayOfMonth, timeOfDay,
 * planType, planTypeDesc, remindTime, remindTimeDesc, visitItem, status 0 未完成/1 已完成/2 已撤销, statusDesc, createTime,
 * 签到 address/latitude/longitude/signTime, imageList, planContracts[{contractId, contractType}]}；
 * visitRecords：每人一条沟通记录 {planId?, custId, custName, communications, visitType, companyId, companyName, chargeId, chargeName, visitTime}；
 * sourceCustomers：客源池；公海池是客户记录上的 publicPool=true。
 */
public class PlanRoutes {
    static final String[] TYPES = {"", "外出拜访", "电话拜访", "其他方式"};
    static final String[] REMINDS = {"", "5分钟前", "15分钟前", "30分钟前", "1小时前", "2小时前", "6小时前", "1天前"};
    static final String[] STATUS = {"未完成", "已完成", "已撤销"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StandInServer s) {
        s.route("POST", "/plan/save", r -> savePlan(s, r));
        s.route("GET", "/plan/query/detail/{id}", r -> detail(s, plan(s, r.num("id", 0))));
        s.route("GET", "/plan/query/daily/{day}", r -> {
            int me = r.userId();
            return sorted(s.store.find("plans", p -> r.str("day").equals(str(p, "dayOfMonth"))
                    && (num(p, "chargeId") == me || num(p, "creatorId") == me)), false);
        });
        s.route("GET", "/plan/statistic/month/{month}", r -> {
            int me = r.userId();
            Map<Integer, Integer> days = new java.util.TreeMap<>();
            for (JsonObject p : s.store.find("plans", p -> str(p, "dayOfMonth").startsWith(r.str("month") + "-")
                    && num(p, "status") != 2 && (num(p, "chargeId") == me || num(p, "creatorId") == me)))
                days.merge(Integer.parseInt(str(p, "dayOfMonth").substring(8)), 1, Integer::sum);
            JsonArray list = new JsonArray();
            days.forEach((d, n) -> {
                JsonObject o = new JsonObject();
                o.addProperty("dayOfMonth", d);
                o.addProperty("num", n);
                list.add(o);
            });
            JsonObject o = new JsonObject();
            o.add("statistics", list);
            return o;
        });
        s.route("POST", "/plan/query/page", r -> Store.page(query(s, r), r.num("pageNum", 1), r.num("pageSize", 10)));
        s.route("POST", "/plan/query/count", r -> query(s, r).size());
        s.route("POST", "/plan/query/cust/page", r -> {
            String key = r.num("custType", 2) == 1 ? "companyId" : "custId";
            int id = r.num("custId", 0), status = r.num("status", -1);
            return Store.page(sorted(s.store.find("plans", p -> num(p, key) == id && (status < 0 || num(p, "status") == status)), true),
                    r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("POST", "/plan/finish", r -> {
            JsonObject p = plan(s, r.num("id", 0));
            if (num(p, "status") != 0) throw new ApiError("该计划不是未完成状态");
            JsonArray urls = p.has("imageList") ? p.getAsJsonArray("imageList") : new JsonArray();
            if (r.body.has("images")) for (JsonElement e : r.body.getAsJsonArray("images")) {
                JsonObject a = s.store.get("attachments", e.getAsInt());
                if (a != null) urls.add(a.get("attachUrl"));
            }
            p.add("imageList", urls);
            status(p, 1);
            return true;
        });
        s.route("POST", "/plan/cancel/{id}", r -> {
            JsonObject p = plan(s, r.num("id", 0));
            if (num(p, "status") != 0) throw new ApiError("该计划不能撤销");
            status(p, 2);
            return true;
        });
        s.route("POST", "/plan/communication/save", r -> {
            JsonObject p = plan(s, r.num("planId", 0));
            if (r.str("address") != null) {
                p.addProperty("address", r.str("address"));
                p.addProperty("latitude", r.str("latitude"));
                p.addProperty("longitude", r.str("longitude"));
                p.addProperty("signTime", LocalDateTime.now().format(TIME));
            }
            JsonArray recs = r.body.getAsJsonArray("recordVOS");
            for (JsonElement e : recs == null ? new JsonArray() : recs) {
                JsonObject v = e.getAsJsonObject(), o = record(v, num(v, "planType") > 0 ? num(v, "planType") : num(p, "planType"));
                o.addProperty("planId", Store.id(p));
                for (String k : new String[]{"companyId", "companyName", "chargeId", "chargeName"}) if (p.has(k)) o.add(k, p.get(k));
                s.store.insert("visitRecords", o);
            }
            JsonArray links = p.has("planContracts") ? p.getAsJsonArray("planContracts") : new JsonArray();
            if (r.body.has("planContracts")) for (JsonElement e : r.body.getAsJsonArray("planContracts")) if (!links.contains(e)) links.add(e);
            p.add("planContracts", links);
            // 外出拜访以签到照片完成（plan/finish），其余方式记下沟通即完成
            if (recs != null && recs.size() > 0 && num(p, "planType") != 1 && num(p, "status") == 0) status(p, 1);
            return true;
        });
        s.route("POST", "/plan/visit/save", r -> {
            JsonArray recs = r.body.getAsJsonArray("recordList");
            if (recs == null || recs.size() == 0) throw new ApiError("拜访内容不能为空");
            for (JsonElement e : recs) {
                JsonObject v = e.getAsJsonObject(), o = record(v, num(v, "planType"));
                if (r.str("companyId") != null) {
                    o.addProperty("companyId", r.num("companyId", 0));
                    o.addProperty("companyName", r.str("companyName"));
                }
                o.addProperty("chargeId", r.userId());
                o.add("chargeName", r.user.get("name"));
                if (r.body.has("planContracts")) o.add("planContracts", r.body.get("planContracts"));
                s.store.insert("visitRecords", o);
            }
            return true;
        });
        s.route("POST", "/plan/frequency", r -> frequency(s, r));
        s.route("POST", "/plan/track", r -> {
            String day = r.str("day") != null ? r.str("day") : "";
            int charger = r.num("chargeId", -1);
            Map<Integer, JsonArray> routes = new LinkedHashMap<>();
            List<JsonObject> signed = s.store.find("plans", p -> !str(p, "signTime").isEmpty() && str(p, "signTime").startsWith(day) && visible(s, r, p)
                    && (charger < 0 || num(p, "chargeId") == charger));
            signed.sort(Comparator.comparing(p -> str(p, "signTime")));
            for (JsonObject p : signed) {
                JsonObject d = new JsonObject();
                d.add("id", p.get("id"));
                d.addProperty("latitude", dbl(p, "latitude"));
                d.addProperty("longitude", dbl(p, "longitude"));
                d.add("visitCompany", p.get("companyName"));
                d.add("charger", p.get("chargeName"));
                d.add("visitCustName", p.get("custName"));
                d.addProperty("visitTime", str(p, "signTime").substring(11, 16));
                routes.computeIfAbsent(num(p, "chargeId"), k -> new JsonArray()).add(d);
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonArray a : routes.values()) {
                JsonObject t = new JsonObject();
                t.add("planTrackDtos", a);
                out.add(t);
            }
            return out;
        });
        pools(s);
    }

    /** 公海池与客源池 */
    static void pools(StandInServer s) {
        s.route("POST", "/appUser/publicMember/query/page", r -> {
            CommonRoutes.remember(s, r, r.str("keyWords"));
            return Store.page(pool(s, r), r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("POST", "/appUser/publicMember/queryTotal", r -> pool(s, r).size());
        s.route("POST", "/appUser/publicMember/receive", r -> {
            assign(s, r.num("id", 0), r.num("customerType", 0), r.user, "公海领取");
            return null;
        });
        s.route("POST", "/appUser/publicMember/transfer", r -> {
            assign(s, r.num("id", 0), r.num("customerType", 0), s.store.get("users", r.num("chargerId", 0)), "公海分配");
            return null;
        });
        s.route("POST", "/appUser/publicMember/transfer/batch", r -> {
            for (JsonElement e : r.body.getAsJsonArray("archivesTransferList")) {
                JsonObject t = e.getAsJsonObject();
                assign(s, num(t, "id"), num(t, "customerType"), s.store.get("users", num(t, "chargerId")), "公海分配");
            }
            return new JsonObject();
        });
        s.route("POST", "/appUser/customer/query/page", r -> {
            List<JsonObject> list = s.store.all("sourceCustomers");
            list.sort(Comparator.comparingInt((JsonObject o) -> num(o, "sortNum")).thenComparing(o -> -num(o, "id")));
            return Store.page(list, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "/appUser/customer/query/{id}", r -> source(s, r.num("id", 0)));
        s.route("POST", "/appUser/customer/save", r -> {
            if (str(r.body, "customerName").trim().isEmpty()) throw new ApiError("请输入用户姓名");
            JsonObject o = r.body.deepCopy();
            if (Store.id(o) == null) {
                o.addProperty("createTime", LocalDateTime.now().format(TIME));
                o.addProperty("creatorId", r.userId());
            } else source(s, Store.id(o));
            return s.store.save("sourceCustomers", o).get("id");
        });
        s.route("DELETE", "/appUser/customer/delete/{id}", r -> s.store.remove("sourceCustomers", Store.id(source(s, r.num("id", 0)))));
        s.route("POST", "/appUser/customer/receive", r -> {
            JsonObject src = source(s, r.num("id", 0)), out = new JsonObject();
            String now = LocalDateTime.now().format(TIME), company = str(src, "companyName").trim();
            JsonObject m = Store.pick(src, "telephone", "position", "email", "region", "province", "city", "address", "latitude", "longitude");
            m.add("employeeName", src.get("customerName"));
            m.addProperty("customerType", company.isEmpty() ? 2 : 3);
            m.addProperty("onJob", 1);
            owned(s.store.insert("members", m), r.user, now, "领取客源");
            if (!company.isEmpty()) {
                List<JsonObject> same = s.store.find("customerCompanies", c -> company.equals(str(c, "companyName")));
                JsonObject c = same.isEmpty() ? owned(s.store.insert("customerCompanies", named("companyName", company)), r.user, now, "领取客源") : same.get(0);
                JsonObject link = new JsonObject();
                link.add("companyId", c.get("id"));
                link.add("memberId", m.get("id"));
                s.store.insert("companyMembers", link);
                out.addProperty("customerType", 1);
                out.add("companyId", c.get("id"));
                out.addProperty("companyName", company);
            } else out.addProperty("customerType", 2);
            s.store.remove("sourceCustomers", Store.id(src));
            out.add("custId", m.get("id"));
            out.add("custName", m.get("employeeName"));
            return out;
        });
    }

    static JsonObject savePlan(StandInServer s, Req r) {
        JsonObject b = r.body, p = b.has("id") ? plan(s, num(b, "id")) : new JsonObject();
        String visit = str(b, "visitTime"), item = str(b, "visitItem").trim();
        int type = num(b, "planType"), remind = num(b, "remindTimeType");
        if (str(b, "custName").trim().isEmpty()) throw new ApiError("请指定拜访对象");
        if (item.isEmpty()) throw new ApiError("请输入拜访事项");
        if (type < 1 || type > 3) throw new ApiError("请选择拜访类型");
        LocalDateTime at = LocalDateTime.parse(visit, TIME);
        JsonObject charger = s.store.get("users", num(b, "chargerId"));
        if (charger == null) throw new ApiError("请选择负责人");
        for (String k : new String[]{"custId", "companyId"}) if (b.has(k) && num(b, k) != 0) p.add(k, b.get(k)); else p.remove(k);
        for (String k : new String[]{"custName", "companyName", "companyKey", "region", "registerFund", "legalPerson"})
            if (b.has(k)) p.add(k, b.get(k)); else p.remove(k);
        JsonObject company = p.has("companyName") ? null : s.store.get("customerCompanies", num(p, "companyId"));
        if (company != null) p.add("companyName", company.get("companyName"));
        if (b.has("address")) p.add("companyAddress", b.get("address"));
        p.addProperty("chargeId", num(charger, "id"));
        p.add("chargeName", charger.get("name"));
        p.addProperty("visitTime", visit);
        p.addProperty("dayOfMonth", at.toLocalDate().toString());
        p.addProperty("timeOfDay", visit.substring(11, 16));
        p.addProperty("planType", type);
        p.addProperty("planTypeDesc", TYPES[type]);
        p.addProperty("remindTime", remind);
        p.addProperty("remindTimeDesc", remind >= 1 && remind <= 7 ? REMINDS[remind] : "");
        p.addProperty("visitItem", item);
        if (!b.has("id")) {
            p.addProperty("creatorId", r.userId());
            p.addProperty("createTime", LocalDateTime.now().format(TIME));
            status(p, 0);
            s.store.insert("plans", p);
        }
        return null;
    }

    /** 详情：记录与合同由 visitRecords、contracts/contractTemplates 组成 */
    static JsonObject detail(StandInServer s, JsonObject p) {
        JsonObject d = p.deepCopy();
        d.addProperty("overdue", num(p, "status") == 0 && LocalDate.parse(str(p, "dayOfMonth")).isBefore(LocalDate.now()));
        JsonArray recs = new JsonArray(), contracts = new JsonArray();
        for (JsonObject v : s.store.find("visitRecords", v -> num(v, "planId") == Store.id(p))) {
            JsonObject o = new JsonObject();
            o.add("customerName", v.get("custName"));
            o.add("communications", v.get("communications"));
            recs.add(o);
        }
        if (p.has("planContracts")) for (JsonElement e : p.getAsJsonArray("planContracts")) {
            JsonObject l = e.getAsJsonObject(), c = s.store.get(num(l, "contractType") == 2 ? "contracts" : "contractTemplates", num(l, "contractId"));
            if (c == null) continue;
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.addProperty("contractName", c.has("contractName") ? str(c, "contractName") : str(c, "templateName"));
            contracts.add(o);
        }
        d.add("records", recs);
        d.add("contracts", contracts);
        return d;
    }

    /** 计划筛选（首页抽屉、拜访轨迹、查看计划共用）：companyId 为负责人所属企业 */
    static List<JsonObject> query(StandInServer s, Req r) {
        int company = r.num("companyId", -1), dept = r.num("deptId", -1), type = r.num("planType", -1);
        int charger = r.num("chargerId", r.num("chargeId", -1));
        String from = r.str("startDate"), to = r.str("endDate");
        return sorted(s.store.find("plans", p -> {
            JsonObject u = s.store.get("users", num(p, "chargeId"));
            String day = str(p, "dayOfMonth");
            return visible(s, r, p) && (company < 0 || num(u, "companyId") == company) && (dept < 0 || num(u, "deptId") == dept)
                    && (charger < 0 || num(p, "chargeId") == charger) && (type < 0 || num(p, "planType") == type)
                    && (from == null || from.isEmpty() || day.compareTo(from) >= 0) && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
        }), true);
    }

    /** 拜访频率：新的在前；period 为与该客户上一次拜访相隔的天数 */
    static JsonObject frequency(StandInServer s, Req r) {
        int cust = r.num("custId", -1), charger = r.num("chargeId", -1), company = r.num("companyId", -1);
        String key = r.num("custType", 2) == 1 ? "companyId" : "custId", from = r.str("startDate"), to = r.str("endDate");
        List<JsonObject> all = s.store.all("visitRecords"), out = new ArrayList<>();
        all.sort(Comparator.comparing((JsonObject v) -> str(v, "visitTime")).reversed());
        for (int i = 0; i < all.size(); i++) {
            JsonObject v = all.get(i), u = s.store.get("users", num(v, "chargeId"));
            String day = str(v, "visitTime").substring(0, 10);
            if ((cust >= 0 && num(v, key) != cust) || (charger >= 0 && num(v, "chargeId") != charger) || (company >= 0 && num(u, "companyId") != company)
                    || (from != null && day.compareTo(from) < 0) || (to != null && day.compareTo(to) > 0)) continue;
            long period = 0;
            for (int j = i + 1; j < all.size(); j++)
                if (num(all.get(j), "custId") == num(v, "custId") && str(all.get(j), "custName").equals(str(v, "custName"))) {
                    period = ChronoUnit.DAYS.between(LocalDate.parse(str(all.get(j), "visitTime").substring(0, 10)), LocalDate.parse(day));
                    break;
                }
            JsonObject f = Store.pick(v, "chargeName", "custName", "visitType");
            f.addProperty("month", day.substring(0, 7));
            f.addProperty("dayOfMonth", day.substring(8));
            f.addProperty("period", period);
            out.add(f);
        }
        return Store.page(out, r.num("pageNum", 1), r.num("pageSize", 10));
    }

    /** 公海池：customerCompanies（单位客户 1）与 members（customerType 2 个人客户 / 3 单位联系人）中 publicPool 为 true 的 */
    static List<JsonObject> pool(StandInServer s, Req r) {
        int company = r.num("companyId", -1), dept = r.num("deptId", -1), charger = r.num("chargerId", -1);
        int level = r.num("level", -1), type = r.num("customerType", -1), me = r.userId();
        String kw = r.str("keyWords");
        List<JsonObject> out = new ArrayList<>();
        for (String coll : new String[]{"customerCompanies", "members"})
            for (JsonObject c : s.store.find(coll, c -> c.has("publicPool") && c.get("publicPool").getAsBoolean())) {
                int t = coll.equals("members") ? Math.max(2, num(c, "customerType")) : 1;
                String name = str(c, t == 1 ? "companyName" : "employeeName");
                JsonObject u = s.store.get("users", num(c, "chargerId"));
                if ((type > 0 && t != type) || (level > 0 && num(c, "level") != level) || (charger > 0 && num(c, "chargerId") != charger)
                        || (dept > 0 && num(u, "deptId") != dept) || (company > 0 && num(u, "companyId") != company)
                        || (kw != null && !name.contains(kw))) continue;
                JsonObject h = Store.pick(c, "chargerId", "createTime");
                h.add("customerId", c.get("id"));
                h.addProperty("customerType", String.valueOf(t));
                h.addProperty("name", name);
                h.addProperty("rollBackTimes", num(c, "rollBackTimes"));
                h.addProperty("recAuth", num(c, "chargerId") != me);
                h.addProperty("transferAuth", u == null || mine(s, r, num(u, "companyId")));
                out.add(h);
            }
        out.sort(Comparator.comparing((JsonObject h) -> str(h, "createTime")).reversed());
        return out;
    }

    /** 从公海池领取/分配给 to */
    static void assign(StandInServer s, int id, int type, JsonObject to, String what) {
        JsonObject c = s.store.get(type == 1 ? "customerCompanies" : "members", id);
        if (c == null || !c.has("publicPool") || !c.get("publicPool").getAsBoolean()) throw new ApiError("该客户已不在公海池中");
        if (to == null) throw new ApiError("请选择负责人");
        c.addProperty("publicPool", false);
        owned(c, to, LocalDateTime.now().format(TIME), what);
    }

    /** 归 user 负责，并记下最新活动 */
    static JsonObject owned(JsonObject c, JsonObject user, String now, String what) {
        c.add("chargerId", user.get("id"));
        c.add("charger", user.get("name"));
        for (String k : new String[]{"updateTime", "operateTime"}) c.addProperty(k, now);
        if (!c.has("createTime")) c.addProperty("createTime", now);
        c.addProperty("operateTypeName", what);
        return c;
    }

    static JsonObject named(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    static JsonObject record(JsonObject v, int visitType) {
        JsonObject o = Store.pick(v, "custId", "custName", "communications");
        o.addProperty("visitType", visitType);
        o.addProperty("visitTime", LocalDateTime.now().format(TIME));
        return o;
    }

    static JsonObject plan(StandInServer s, int id) {
        JsonObject p = s.store.get("plans", id);
        if (p == null) throw new ApiError("计划不存在");
        return p;
    }

    static JsonObject source(StandInServer s, int id) {
        JsonObject o = s.store.get("sourceCustomers", id);
        if (o == null) throw new ApiError("客源信息不存在");
        return o;
    }

    static void status(JsonObject p, int st) {
        p.addProperty("status", st);
        p.addProperty("statusDesc", STATUS[st]);
    }

    /** 负责人所属企业在当前用户的企业之内 */
    static boolean visible(StandInServer s, Req r, JsonObject p) {
        JsonObject u = s.store.get("users", num(p, "chargeId"));
        return u != null && mine(s, r, num(u, "companyId"));
    }

    static boolean mine(StandInServer s, Req r, int company) {
        JsonObject me = s.store.get("users", r.userId());
        return me.has("companyIds") ? CommonRoutes.ids(me.getAsJsonArray("companyIds")).contains(company) : num(me, "companyId") == company;
    }

    /** 按日期（newest 为 true 时新的在前）、负责人、时间排序 */
    static List<JsonObject> sorted(List<JsonObject> list, boolean newest) {
        Comparator<JsonObject> day = Comparator.comparing(p -> str(p, "dayOfMonth"));
        list.sort((newest ? day.reversed() : day).thenComparing(p -> str(p, "chargeName")).thenComparing(p -> str(p, "timeOfDay")));
        return list;
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static int num(JsonObject o, String k) {
        String v = str(o, k).trim();
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static Double dbl(JsonObject o, String k) {
        try {
            return Double.valueOf(str(o, k));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
