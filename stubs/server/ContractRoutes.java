// Stand-in server: contracts, templates, reports.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * contracts：ContractDetails 原样 {customerType, customerId, customerName, contractType 1 标准/2 项目, contractTemplateId,
 * contractName, contractNumber, signatory（签约人姓名）, customerSignatory, effectiveStartTime, effectiveEndTime, totalFund,
 * remark, pictureIds} + userId（创建人）, createTime（签订时间）, templateName（标准合同取自房价代码）；
 * contractTemplates：{templateName, effectiveStartTime, effectiveEndTime, remark, contractType, pictureIds, customerId?} + userId, createTime。
 * 报表由存下的记录算出：plans、performanceRecords/performanceTargets、meetingActivities/boxActivities 及其
 * meetings 预订、customerCompanies/members；人员范围（companyId、deptIds、chargeIds）按 users 记录的公司、部门。
 */
public class ContractRoutes {
    static final String C = "contracts", T = "contractTemplates";

    public static void register(StandInServer s) {
        s.route("POST", "/appUser/contract/query/page", r -> Store.page(contracts(s, r), r.num("pageNum", 1), r.num("pageSize", 10)));
        s.route("POST", "/appUser/contract/query/total", r -> contracts(s, r).size());
        s.route("POST", "/appUser/contract/query/all", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.store.all(C))
                if (num(c, "customerId") == r.num("id", 0) && num(c, "customerType") == r.num("type", 0) && is(r, "contractType", c))
                    out.add(row(s, c));
            return out;
        });
        s.route("GET", "/appUser/contract/query/{id}", r -> detail(s, C, r));
        s.route("POST", "/appUser/contract/save", r -> save(s, C, r));
        s.route("DELETE", "/appUser/contract/delete/{id}", r -> delete(s, C, r));
        s.route("POST", "/contractTemplate/query/page", r -> {
            String kw = r.str("keywords");
            boolean expired = Boolean.parseBoolean(r.str("expireContractTemplate"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.store.all(T))
                if ((kw == null || str(t, "templateName").contains(kw)) && (r.str("expireContractTemplate") == null || expired(t) == expired))
                    out.add(t);
            Collections.reverse(out);
            return Store.page(out, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        // 拜访记录选房价代码：未过期的、没有指定客户或指定了该客户的（contractType 是照抄项目合同的键，不按它筛）
        s.route("POST", "/contractTemplate/queryList", r -> s.store.find(T, t -> !expired(t)
                && (!t.has("customerId") || num(t, "customerId") == 0 || num(t, "customerId") == r.num("id", 0))));
        s.route("GET", "/contractTemplate/query/{id}", r -> detail(s, T, r));
        s.route("POST", "/contractTemplate/save", r -> save(s, T, r));
        s.route("DELETE", "/contractTemplate/delete/{id}", r -> delete(s, T, r));
        reports(s);
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String day(JsonObject o, String k) {
        String v = str(o, k);
        return v.length() > 10 ? v.substring(0, 10) : v;
    }

    /** 请求没给这个键，或记录的值与之相同 */
    static boolean is(Req r, String k, JsonObject o) {
        return r.str(k) == null || r.num(k, 0) == num(o, k);
    }

    static boolean expired(JsonObject o) {
        String end = day(o, "effectiveEndTime");
        return !end.isEmpty() && end.compareTo(LocalDate.now().toString()) < 0;
    }

    /** 合同的负责人：与签约人同名的人员，否则创建人 */
    static JsonObject charger(StandInServer s, JsonObject c) {
        List<JsonObject> u = s.store.find("users", o -> str(o, "name").equals(str(c, "signatory")));
        return u.isEmpty() ? s.store.get("users", num(c, "userId")) : u.get(0);
    }

    /** 列表行：标准合同的名称（及未填的有效期）取自房价代码 */
    static JsonObject row(StandInServer s, JsonObject c) {
        JsonObject v = Store.pick(c, "id", "customerName", "contractName", "templateName", "effectiveStartTime", "effectiveEndTime");
        JsonObject t = num(c, "contractType") == 1 ? s.store.get(T, num(c, "contractTemplateId")) : null;
        if (t != null) {
            v.add("templateName", t.get("templateName"));
            v.add("contractName", t.get("templateName"));
            for (String k : new String[]{"effectiveStartTime", "effectiveEndTime"})
                if (str(c, k).isEmpty()) v.add(k, t.get(k));
        }
        v.addProperty("startTime", str(v, "effectiveStartTime"));
        v.addProperty("endTime", str(v, "effectiveEndTime"));
        v.addProperty("charger", str(c, "signatory"));
        return v;
    }

    static List<JsonObject> contracts(StandInServer s, Req r) {
        String kw = r.str("keywords"), today = LocalDate.now().toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.store.all(C)) {
            JsonObject v = row(s, c), u = charger(s, c);
            String start = str(v, "startTime"), end = str(v, "endTime"), signed = day(c, "createTime");
            if (!is(r, "contractType", c) || !is(r, "customerType", c)) continue;
            if (u == null ? r.str("companyId") != null || r.str("deptId") != null || r.str("chargerId") != null
                    : !is(r, "companyId", u) || !is(r, "deptId", u) || r.str("chargerId") != null && r.num("chargerId", 0) != num(u, "id")) continue;
            // contractExpired:true 只要已过期的（结束日在今天之前），false 只要有效期内的
            if (r.str("contractExpired") != null && (!end.isEmpty() && end.compareTo(today) < 0) != Boolean.parseBoolean(r.str("contractExpired"))) continue;
            if (r.str("startDate") != null && (start.isEmpty() || start.compareTo(r.str("startDate")) < 0)) continue;
            if (r.str("endDate") != null && (end.isEmpty() || end.compareTo(r.str("endDate")) > 0)) continue;
            if (r.str("signStartDate") != null && signed.compareTo(r.str("signStartDate")) < 0) continue;
            if (r.str("signEndDate") != null && signed.compareTo(r.str("signEndDate")) > 0) continue;
            if (kw != null && !(str(v, "contractName") + "\n" + str(v, "customerName") + "\n" + str(c, "contractNumber")).contains(kw)) continue;
            out.add(v);
        }
        Collections.reverse(out);
        return out;
    }

    static JsonObject find(StandInServer s, String coll, Req r) {
        JsonObject o = s.store.get(coll, r.num("id", 0));
        if (o == null) throw new ApiError(C.equals(coll) ? "合同不存在" : "房价代码不存在");
        return o;
    }

    /** 详情：记录 + 图片 [{id, attachUrl}]（+ 标准合同的房价代码名称及未填的有效期） */
    static JsonObject detail(StandInServer s, String coll, Req r) {
        JsonObject o = find(s, coll, r), d = o.deepCopy();
        if (C.equals(coll)) {
            JsonObject v = row(s, o);
            d.add("templateName", v.get("templateName"));
            d.add("contractName", v.get("contractName"));
            d.add("effectiveStartTime", v.get("effectiveStartTime"));
            d.add("effectiveEndTime", v.get("effectiveEndTime"));
        }
        JsonArray pics = new JsonArray();
        if (o.has("pictureIds")) for (JsonElement e : o.getAsJsonArray("pictureIds")) {
            JsonObject a = s.store.get("attachments", e.getAsInt());
            if (a != null) pics.add(Store.pick(a, "id", "attachUrl"));
        }
        d.add("pictures", pics);
        d.remove("pictureIds");
        return d;
    }

    /** 新增（创建人为当前用户）或按 id 修改；图片以 pictureIds 为准 */
    static JsonObject save(StandInServer s, String coll, Req r) {
        JsonObject o = r.body.deepCopy(), old = o.has("id") ? s.store.get(coll, num(o, "id")) : null;
        o.remove("pictures");
        if (!o.has("pictureIds")) o.add("pictureIds", new JsonArray());
        if (old == null) {
            o.remove("id");
            o.addProperty("userId", r.userId());
            o.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        } else {
            o.add("userId", old.get("userId"));
            o.add("createTime", old.get("createTime"));
        }
        if (C.equals(coll) && num(o, "contractType") == 1) {
            JsonObject t = s.store.get(T, num(o, "contractTemplateId"));
            if (t != null) o.add("templateName", t.get("templateName"));
        }
        s.store.save(coll, o);
        JsonObject ret = new JsonObject();
        ret.add("id", o.get("id"));
        return ret;
    }

    static JsonObject delete(StandInServer s, String coll, Req r) {
        s.store.remove(coll, Store.id(find(s, coll, r)));
        return new JsonObject();
    }

    // ———— 报表 ————

    static final String[] PLAN_TYPES = {"外出拜访", "电话拜访", "其他方式"}, LEVELS = {"", "重点客户", "普通客户", "潜在客户"},
            SIZES = {"", "小型", "中型", "大型"}, PRICES = {"meetingPrice", "会议", "cateringPrice", "餐饮", "roomPrice", "客房", "otherPrice", "其他"},
            PAY_TYPES = {"不收费", "业绩", "线下收费"}, MEALS = {"", "早餐", "中餐", "晚餐"};

    static void reports(StandInServer s) {
        s.route("POST", "/plan/form/query", r -> planForm(s, r));
        s.route("POST", "/performance/form/query", r -> performanceForm(s, r));
        s.route("POST", "/performance/industry/statics", r -> {
            List<JsonObject[]> l = slots(s, r, "meetingActivities");
            l.addAll(slots(s, r, "boxActivities"));
            return industry(s, l, true);
        });
        for (String kind : new String[]{"meeting", "boxroom"}) {
            String coll = "meeting".equals(kind) ? "meetingActivities" : "boxActivities";
            s.route("POST", "/" + kind + "/form/query", r -> salesForm(s, r, coll));
            s.route("POST", "/" + kind + "/industry/statics", r -> industry(s, slots(s, r, coll), false));
        }
        s.route("POST", "/appUser/queryCustDistributeStatics", r -> {
            List<JsonObject> people = customers(s, r, 2);
            JsonObject o = new JsonObject();
            o.addProperty("companyNumber", customers(s, r, 1).size());
            o.addProperty("customerNumber", people.stream().filter(m -> num(m, "customerType") == 2).count());
            o.addProperty("linkerNumber", people.stream().filter(m -> num(m, "customerType") != 2).count());
            o.addProperty("custTotalNumber", customers(s, r, 1).size() + people.size());
            return o;
        });
        s.route("POST", "/appUser/queryCustTypeStatics", r -> count(customers(s, r, 1), c -> LEVELS[Math.max(0, Math.min(3, num(c, "level")))], "name", "num"));
        s.route("POST", "/appUser/queryCustScaleStatics", r -> count(customers(s, r, 1), c -> SIZES[Math.max(0, Math.min(3, num(c, "companySize")))], "name", "num"));
        s.route("POST", "/appUser/queryCustAttributeStatics", r -> count(customers(s, r, 1), c -> str(c, "attribute"), "name", "num"));
        s.route("POST", "/appUser/queryCustConsumeFrequencyStatics", r -> count(customers(s, r, 1), c -> times(s, c, true), "name", "num"));
        s.route("POST", "/appUser/queryCustMaintainStatics", r -> count(customers(s, r, 1), c -> times(s, c, false), "maintainTimes", "custNum"));
        s.route("POST", "/appUser/queryCustIndustryStatics", r -> count(customers(s, r, 0), c -> str(c, "industry"), "industryName", "custNum"));
        s.route("POST", "/appUser/queryNationalityCustStatics", r -> count(customers(s, r, 0), c -> str(c, "citizenship"), "countryName", "custNum"));
        s.route("POST", "/appUser/queryCustProvinceCityStatics", r -> count(customers(s, r, 0), c -> r.num("type", 1) == 1 ? str(c, "province")
                : str(c, "province").equals(r.str("name")) ? str(c, "city") : "", "countryName", "custNum"));
        s.route("POST", "/appUser/queryCustConsumeTypeStatics", r -> count(customers(s, r, 0), c -> str(c, "consumerProject"), "name", "num"));
        s.route("POST", "/appUser/queryCustConsumeMoneyStatics", r -> count(customers(s, r, 2), c -> str(c, "consumerMoney"), "moneyRange", "custNum"));
        s.route("POST", "/appUser/queryCustPositionStatics", r -> count(customers(s, r, 2), c -> str(c, "position"), "name", "num"));
        s.route("POST", "/appUser/queryCustNationStatics", r -> count(customers(s, r, 2), c -> str(c, "nation"), "name", "num"));
        s.route("POST", "/appUser/queryCustPoliticalStatusStatics", r -> count(customers(s, r, 2), c -> str(c, "politicalStatus"), "name", "num"));
        s.route("POST", "/appUser/queryCustReligionStatics", r -> count(customers(s, r, 2), c -> str(c, "religion"), "name", "num"));
        s.route("POST", "/appUser/queryCustAgeStatics", r -> count(customers(s, r, 2), c -> {
            int age = num(c, "age");
            return age <= 0 ? "" : age < 30 ? "30岁以下" : age < 40 ? "30-39岁" : age < 50 ? "40-49岁" : "50岁及以上";
        }, "name", "num"));
        s.route("POST", "/appUser/queryCustBirthdayStatics", r -> {
            List<JsonObject> l = count(customers(s, r, 2), c -> day(c, "birthday").length() == 10 ? Integer.parseInt(day(c, "birthday").substring(5, 7)) + "月" : "", "birthDayMonth", "custNum");
            l.sort((a, b) -> Integer.parseInt(str(a, "birthDayMonth").replace("月", "")) - Integer.parseInt(str(b, "birthDayMonth").replace("月", "")));
            return l;
        });
        s.route("POST", "/appUser/queryHobbyCustStatics", r -> {
            Map<String, Double> m = new LinkedHashMap<>();
            for (JsonObject c : customers(s, r, 2))
                for (String h : str(c, "hobby").split("[,，、]")) if (!h.trim().isEmpty()) m.merge(h.trim(), 1.0, Double::sum);
            return ranked(m, "hobbyName", "custNum");
        });
    }

    static JsonArray list(Req r, String k) {
        JsonElement e = r.body.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** 报表的人员范围：所属公司，deptIds 中的部门，chargeIds 中的人 */
    static boolean org(StandInServer s, Req r, int userId) {
        JsonObject u = s.store.get("users", userId);
        Set<Integer> depts = CommonRoutes.ids(list(r, "deptIds")), charges = CommonRoutes.ids(list(r, "chargeIds"));
        return u != null && is(r, "companyId", u) && (depts.isEmpty() || depts.contains(num(u, "deptId"))) && (charges.isEmpty() || charges.contains(userId));
    }

    static boolean within(String day, String from, String to) {
        return !day.isEmpty() && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
    }

    static boolean within(Req r, String day) {
        return within(day, r.str("startDate"), r.str("endDate"));
    }

    static String lastYear(String day) {
        return LocalDate.parse(day).minusYears(1).toString();
    }

    static Number n(double v) {
        return v == Math.rint(v) ? (Number) (long) v : v;
    }

    static String pct(double part, double whole) {
        return String.format(Locale.ROOT, "%.1f%%", whole == 0 ? 0 : part * 100 / whole);
    }

    static String amount(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** 分组合计 → [{nameKey, numKey, rate "x%"}]，多的在前 */
    static List<JsonObject> ranked(Map<String, Double> m, String nameKey, String numKey) {
        double all = 0;
        for (double v : m.values()) all += v;
        List<Map.Entry<String, Double>> es = new ArrayList<>(m.entrySet());
        es.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Double> e : es) {
            JsonObject o = new JsonObject();
            o.addProperty(nameKey, e.getKey());
            o.addProperty(numKey, n(e.getValue()));
            o.addProperty("rate", pct(e.getValue(), all));
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> count(List<JsonObject> l, java.util.function.Function<JsonObject, String> key, String nameKey, String numKey) {
        Map<String, Double> m = new LinkedHashMap<>();
        for (JsonObject c : l) if (!key.apply(c).isEmpty()) m.merge(key.apply(c), 1.0, Double::sum);
        return ranked(m, nameKey, numKey);
    }

    /** 所属公司（按负责人）的客户：type 1 单位客户 customerCompanies，2 个人（个人客户与联系人）members，其余 customerType 或两者 */
    static List<JsonObject> customers(StandInServer s, Req r, int type) {
        if (type == 0) type = r.num("customerType", 0);
        List<JsonObject> out = new ArrayList<>();
        for (String coll : type == 1 ? new String[]{"customerCompanies"} : type == 2 ? new String[]{"members"} : new String[]{"customerCompanies", "members"})
            out.addAll(s.store.find(coll, c -> {
                JsonObject u = s.store.get("users", num(c, "chargerId"));
                return u != null && is(r, "companyId", u);
            }));
        return out;
    }

    /** 单位客户的消费次数（会场、包厢订单）或维护次数（计划），分档 */
    static String times(StandInServer s, JsonObject c, boolean orders) {
        long n = orders ? s.store.find("meetingActivities", a -> num(a, "companyId") == num(c, "id")).size()
                + s.store.find("boxActivities", a -> num(a, "companyId") == num(c, "id")).size()
                : s.store.find("plans", p -> num(p, "companyId") == num(c, "id")).size();
        return n == 0 ? "0次" : n <= 2 ? "1-2次" : n <= 5 ? "3-5次" : "5次以上";
    }

    /** [from, to] 切成年（Y）、季（Q）、月（M）或日（D），每段 {标签, 起, 止} */
    static List<String[]> periods(Req r, char unit) {
        List<String[]> out = new ArrayList<>();
        LocalDate a = LocalDate.parse(r.str("startDate")), b = LocalDate.parse(r.str("endDate"));
        LocalDate p = unit == 'Y' ? a.withDayOfYear(1) : unit == 'Q' ? a.withMonth((a.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1) : unit == 'M' ? a.withDayOfMonth(1) : a;
        while (!p.isAfter(b) && out.size() < 400) {
            LocalDate q = unit == 'Y' ? p.plusYears(1) : unit == 'Q' ? p.plusMonths(3) : unit == 'M' ? p.plusMonths(1) : p.plusDays(1);
            String label = unit == 'Y' ? p.getYear() + "年" : unit == 'Q' ? p.getYear() + "年" + ((p.getMonthValue() + 2) / 3) + "季度" : unit == 'M' ? p.toString().substring(0, 7) : p.toString();
            out.add(new String[]{label, (p.isBefore(a) ? a : p).toString(), (q.minusDays(1).isAfter(b) ? b : q.minusDays(1)).toString()});
            p = q;
        }
        return out;
    }

    static JsonObject planForm(StandInServer s, Req r) {
        int type = r.num("type", 1);
        List<JsonObject> plans = s.store.find("plans", p -> org(s, r, num(p, "chargeId")));
        JsonObject o = new JsonObject();
        if (type == 4) {
            JsonArray created = new JsonArray(), finished = new JsonArray();
            for (String[] d : periods(r, 'D')) {
                JsonObject c = new JsonObject(), f = new JsonObject();
                c.addProperty("date", d[0]);
                c.addProperty("num", plans.stream().filter(p -> day(p, "createTime").equals(d[0])).count());
                f.addProperty("date", d[0]);
                f.addProperty("num", plans.stream().filter(p -> num(p, "status") == 1 && day(p, "dayOfMonth").equals(d[0])).count());
                created.add(c);
                finished.add(f);
            }
            o.add("newTrendList", created);
            o.add("finishTrendList", finished);
            return o;
        }
        plans.removeIf(p -> !within(r, day(p, "dayOfMonth")));
        Map<Integer, int[]> by = new java.util.TreeMap<>();
        int[] types = new int[3];
        for (JsonObject p : plans) {
            int[] c = by.computeIfAbsent(num(p, "chargeId"), k -> new int[6]);
            c[Math.max(0, Math.min(2, num(p, "status")))]++;
            c[3 + Math.max(0, Math.min(2, num(p, "planType") - 1))]++;
            types[Math.max(0, Math.min(2, num(p, "planType") - 1))]++;
        }
        JsonArray a = new JsonArray();
        if (type == 3) {
            for (int i = 0; i < 3; i++)
                if (types[i] > 0) {
                    JsonObject t = new JsonObject();
                    t.addProperty("typeDesc", PLAN_TYPES[i]);
                    t.addProperty("num", types[i]);
                    t.addProperty("percent", pct(types[i], plans.size()));
                    a.add(t);
                }
            o.add("totalTypeStatistics", a);
            return o;
        }
        by.forEach((id, c) -> {
            JsonObject t = new JsonObject();
            t.addProperty("chargerId", id);
            t.add("chargerName", s.store.get("users", id).get("name"));
            if (type == 1) {
                t.addProperty("unFinishedNum", c[0]);
                t.addProperty("finishedNum", c[1]);
                t.addProperty("undoNum", c[2]);
                t.addProperty("rate", (float) c[1] / (c[0] + c[1] + c[2]));
            } else {
                t.addProperty("outNum", c[3]);
                t.addProperty("telNum", c[4]);
                t.addProperty("otherNum", c[5]);
                t.addProperty("totalNum", c[3] + c[4] + c[5]);
            }
            a.add(t);
        });
        o.add(type == 1 ? "userPlanStatusStatisticList" : "userPlanTypeStatisticList", a);
        return o;
    }

    /** 这些人在 [from, to] 的完成业绩 */
    static double done(StandInServer s, Set<Integer> users, String from, String to) {
        double sum = 0;
        for (JsonObject d : s.store.all("performanceRecords"))
            if (users.contains(num(d, "userId")) && within(day(d, "dayOfMonth"), from, to)) sum += dbl(d, "finishSum");
        return sum;
    }

    static JsonObject value(String key, String label, String nameKey, String name, double v) {
        JsonObject o = new JsonObject();
        if (key != null) o.addProperty(key, label);
        o.addProperty(nameKey, name);
        o.addProperty("value", String.valueOf(Math.round(v)));
        return o;
    }

    static JsonObject performanceForm(StandInServer s, Req r) {
        int type = r.num("type", 1), tag = r.num("tag", 4);
        String from = r.str("startDate"), to = r.str("endDate");
        List<JsonObject> people = s.store.find("users", u -> org(s, r, num(u, "id")));
        Set<Integer> all = new LinkedHashSet<>();
        for (JsonObject u : people) all.add(num(u, "id"));
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray(), b = new JsonArray();
        if (type == 2) {
            o.add("currentYear", value(null, null, "name", "本期", done(s, all, from, to)));
            o.add("lastYear", value(null, null, "name", "去年同期", done(s, all, lastYear(from), lastYear(to))));
            return o;
        }
        if (type == 3 || type == 5) {
            Map<String, Set<Integer>> groups = new LinkedHashMap<>();
            for (JsonObject u : people) {
                JsonObject d = s.store.get("depts", num(u, "deptId"));
                groups.computeIfAbsent(tag == 7 ? str(u, "name") : d == null ? "" : str(d, "name"), k -> new LinkedHashSet<>()).add(num(u, "id"));
            }
            groups.forEach((name, ids) -> {
                JsonObject g = new JsonObject();
                g.addProperty("name", name);
                g.addProperty("currentValue", String.valueOf(Math.round(done(s, ids, from, to))));
                g.addProperty("lastValue", String.valueOf(Math.round(done(s, ids, lastYear(from), lastYear(to)))));
                a.add(g);
            });
            o.add("performanceStatistics", a);
            return o;
        }
        for (String[] p : periods(r, tag == 5 ? 'Y' : tag == 3 ? 'Q' : 'M')) {
            if (type == 1) {
                double target = 0;
                for (JsonObject t : s.store.all("performanceTargets"))
                    if (all.contains(num(t, "chargeId")) && within(str(t, "month"), p[1].substring(0, 7), p[2].substring(0, 7))) target += dbl(t, "targetSum");
                a.add(value("index", p[0], "name", "已完成", done(s, all, p[1], p[2])));
                b.add(value("index", p[0], "name", "目标业绩", target));
            } else {
                JsonObject t = new JsonObject();
                JsonArray users = new JsonArray();
                for (JsonObject u : people)
                    users.add(value(null, null, "name", str(u, "name"), done(s, Collections.singleton(num(u, "id")), p[1], p[2])));
                t.addProperty("time", p[0]);
                t.add("userPerformance", users);
                a.add(t);
            }
        }
        if (type == 1) {
            o.add("finishStatisticsByTime", a);
            o.add("targetStatisticsByTime", b);
        } else o.add("performanceStatistics", a);
        return o;
    }

    /** 报表范围内的预订 [订单, 预订]：负责人在范围内，会场/包厢在 meetingIds 中，客户为 custId，日期（timeType 1 消费日，否则下单日）在期间内 */
    static List<JsonObject[]> slots(StandInServer s, Req r, String coll) {
        Set<Integer> venues = CommonRoutes.ids(list(r, "meetingIds"));
        int cust = r.num("custId", 0);
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject a : s.store.all(coll)) {
            if (!org(s, r, num(a, "chargerId")) || cust > 0 && num(a, "companyId") != cust && num(a, "linkUserId") != cust || !a.has("meetings")) continue;
            for (JsonElement e : a.getAsJsonArray("meetings")) {
                JsonObject[] am = {a, e.getAsJsonObject()};
                if ((venues.isEmpty() || venues.contains(num(am[1], "meetingId"))) && within(r, when(r, am))) out.add(am);
            }
        }
        return out;
    }

    static String when(Req r, JsonObject[] am) {
        return r.num("timeType", 0) == 1 ? day(am[1], "dayOfMonth") : day(am[0], "orderTime");
    }

    /** 0 预订（含待审批；包厢含已确认），1 购买，2 取消（撤销、审批拒绝） */
    static int state(JsonObject m, boolean box) {
        int st = num(m, "meetingStatus");
        return st == 1 ? box ? 0 : 1 : st == 0 || st == 4 ? 0 : 2;
    }

    /** 一条预订的金额：包厢为其预计消费，会场为订单各项价格均摊到各场 */
    static double fee(JsonObject[] am, String price) {
        if (am[1].has("estimatedFee")) return dbl(am[1], "estimatedFee");
        double sum = 0;
        for (int i = 0; i < PRICES.length; i += 2) if (price == null || price.equals(PRICES[i])) sum += dbl(am[0], PRICES[i]);
        return sum / am[0].getAsJsonArray("meetings").size();
    }

    static void add(Map<String, double[]> g, String key, double sum) {
        double[] v = g.computeIfAbsent(key, k -> new double[2]);
        v[0] += sum;
        v[1]++;
    }

    static JsonObject salesForm(StandInServer s, Req r, String coll) {
        boolean box = coll.startsWith("box");
        int type = r.num("type", 1), tag = r.num("tag", 1);
        List<JsonObject[]> l = slots(s, r, coll);
        JsonObject o = new JsonObject();
        if (type == 1) {
            int[] n = new int[3];
            double[] sum = new double[3];
            for (JsonObject[] am : l) {
                n[state(am[1], box)]++;
                sum[state(am[1], box)] += fee(am, null);
            }
            List<JsonObject> venues = s.store.find(box ? "boxrooms" : "meetings", v -> is(r, "companyId", v));
            JsonObject i = new JsonObject();
            i.addProperty("totalNum", l.size());
            i.addProperty("onSaleNum", venues.stream().filter(v -> "true".equals(str(v, "status"))).count());
            i.addProperty("outSaleNum", venues.stream().filter(v -> !"true".equals(str(v, "status"))).count());
            String[] keys = {"booked", "bought", "cancel"};
            for (int k = 0; k < 3; k++) {
                i.addProperty(keys[k] + "Num", n[k]);
                i.addProperty(keys[k] + "Sum", amount(sum[k]));
            }
            i.addProperty("totalSum", amount(sum[0] + sum[1]));
            o.add("meetingInfo", i);
            return o;
        }
        if (type == 4) {
            JsonArray a = new JsonArray();
            for (String[] p : periods(r, tag == 5 ? 'Y' : tag == 3 ? 'D' : 'M')) {
                double[] sum = new double[3];
                for (JsonObject[] am : l) if (within(when(r, am), p[1], p[2])) sum[state(am[1], box)] += fee(am, null);
                JsonObject t = new JsonObject();
                t.addProperty("time", p[0]);
                t.addProperty("bookedSum", amount(sum[0]));
                t.addProperty("boughtSum", amount(sum[1]));
                t.addProperty("cancelSum", amount(sum[2]));
                a.add(t);
            }
            o.add("incomeStatistics", a);
            return o;
        }
        Map<String, double[]> g = new LinkedHashMap<>();
        for (JsonObject[] am : l) {
            JsonObject a = am[0], m = am[1];
            boolean live = state(m, box) != 2, unit = num(a, "companyId") > 0;
            if (type == 8) add(g, str(m, "meetingName"), live ? 0 : 1);
            else if (type == 9) {
                if (!live) for (String why : (str(m, "reason").isEmpty() ? "其他" : str(m, "reason")).split("、")) add(g, why, 1);
            } else if (!live) continue;
            else if (type == 2 && !box) {
                for (int i = 0; i < PRICES.length; i += 2) if (dbl(a, PRICES[i]) > 0) add(g, PRICES[i + 1], fee(am, PRICES[i]));
            } else if (type == 2) add(g, num(m, "payType") >= 0 && num(m, "payType") < 3 ? PAY_TYPES[num(m, "payType")] : "其他", fee(am, null));
            else if (type == 3) add(g, box ? MEALS[Math.max(0, Math.min(3, num(m, "period")))] : num(a, "activityType") == 2 ? "宴会" : "会议", tag == 2 ? 1 : fee(am, null));
            else if (type == 5) add(g, box ? (unit ? "单位预订" : "个人预订") : (unit ? "单位" : "个人") + (num(a, "activityType") == 2 ? "宴会" : "会议"), 1);
            else add(g, unit ? "单位" : "个人", fee(am, null));
        }
        double all = 0, count = 0;
        for (double[] v : g.values()) {
            all += v[0];
            count += v[1];
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, double[]> e : g.entrySet()) {
            double[] v = e.getValue();
            JsonObject t = new JsonObject();
            t.addProperty("typeDesc", e.getKey());
            t.addProperty("sum", amount(v[0]));
            t.addProperty("percent", pct(v[0], all));
            t.addProperty("total", type == 8 ? v[0] / v[1] : type == 5 ? n(count) : type == 9 ? n(v[0]) : n(v[1]));
            a.add(t);
        }
        o.add("meetingIncomeInfo", a);
        return o;
    }

    /** 未取消的预订按客户行业：场次，或（业绩）金额 */
    static List<JsonObject> industry(StandInServer s, List<JsonObject[]> l, boolean money) {
        Map<String, Double> m = new LinkedHashMap<>();
        for (JsonObject[] am : l) {
            if (state(am[1], false) == 2) continue;
            JsonObject c = num(am[0], "companyId") > 0 ? s.store.get("customerCompanies", num(am[0], "companyId")) : s.store.get("members", num(am[0], "linkUserId"));
            String name = c == null || str(c, "industry").isEmpty() ? "其他" : str(c, "industry");
            m.merge(name, money ? fee(am, null) : 1, Double::sum);
        }
        return ranked(m, "name", "num");
    }
}
