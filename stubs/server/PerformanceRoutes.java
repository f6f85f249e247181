// Stand-in server: performance: monthly targets (performanceTargets) and daily entries (performanceRecords); every sum is computed from them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PerformanceRoutes {
    static final String T = "performanceTargets", R = "performanceRecords";

    public static void register(StandInServer s) {
        s.route("GET", "/performance/years/query", r -> {
            Set<String> years = new TreeSet<>((a, b) -> b.compareTo(a));
            years.add(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            for (JsonObject t : s.store.all(T)) years.add(t.get("year").getAsString());
            for (JsonObject d : s.store.all(R)) years.add(d.get("dayOfMonth").getAsString().substring(0, 4));
            return new ArrayList<>(years);
        });
        s.route("POST", "/performance/total/year/query/page", r -> {
            String year = r.str("year"), company = r.str("companyId"), dept = r.str("deptId");
            String charge = r.str("chargeId") != null ? r.str("chargeId") : r.str("chargerId");
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, String> c : chargers(s, year).entrySet()) {
                JsonObject u = s.store.get("users", c.getKey());
                if (company != null && (u == null || !company.equals(u.get("companyId").getAsString()))) continue;
                if (dept != null && (u == null || !dept.equals(u.get("deptId").getAsString()))) continue;
                if (charge != null && !charge.equals(String.valueOf(c.getKey()))) continue;
                rows.add(yearRow(s, c.getKey(), c.getValue(), year));
            }
            return Store.page(rows, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "/performance/target/year/query/{year}", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<Integer, String> c : chargers(s, r.str("year")).entrySet())
                rows.add(yearRow(s, c.getKey(), c.getValue(), r.str("year")));
            return rows;
        });
        s.route("POST", "/performance/charge/year/query", r -> months(s, Collections.singletonList(r.num("chargeId", 0)), r.str("time"), false));
        s.route("POST", "/performance/summery/total/year/query", r -> {
            String company = r.str("companyId");
            List<Integer> ids = new ArrayList<>();
            for (JsonObject u : s.store.all("users"))
                if (company == null || company.equals(u.get("companyId").getAsString())) ids.add(Store.id(u));
            return months(s, ids, r.str("time"), true);
        });
        s.route("POST", "/performance/total/monthly/query", r -> {
            int id = r.num("chargeId", 0);
            List<JsonObject> out = new ArrayList<>();
            for (int m = 1; m <= 12; m++) {
                String ym = r.str("time") + String.format("-%02d", m);
                JsonArray days = new JsonArray();
                for (JsonObject d : entries(s, id, ym)) days.add(composition(d.get("dayOfMonth").getAsString(), num(d, "finishSum")));
                JsonObject g = composition(m + "月", done(s, id, ym));
                g.add("records", days);
                out.add(g);
            }
            return out;
        });
        s.route("POST", "/performance/charge/target/query", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.store.find(T, t -> t.get("chargeId").getAsInt() == r.num("chargeId", 0)
                    && t.get("year").getAsString().equals(r.str("time"))))
                out.add(Store.pick(t, "month", "targetSum", "year"));
            out.sort((a, b) -> a.get("month").getAsString().compareTo(b.get("month").getAsString()));
            return out;
        });
        s.route("GET", "/performance/targetPerformanceUser/{year}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<Integer, String> c : chargers(s, r.str("year")).entrySet()) out.add(charge(c.getKey(), c.getValue()));
            return out;
        });
        s.route("GET", "/performance/noTargetPerformanceUser/{year}", r -> {
            Set<Integer> have = chargers(s, r.str("year")).keySet();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : s.store.all("users"))
                if (!have.contains(Store.id(u))) out.add(charge(Store.id(u), u.get("name").getAsString()));
            return out;
        });
        s.route("POST", "/performance/target/save/batch", r -> {
            for (JsonElement e : r.body.getAsJsonArray("list")) {
                JsonObject item = e.getAsJsonObject();
                String year = item.get("year").getAsString();
                for (JsonElement c : item.getAsJsonArray("chargers")) {
                    int id = c.getAsJsonObject().get("chargeId").getAsInt();
                    dropTargets(s, year, id);
                    for (JsonElement p : item.getAsJsonArray("performances")) {
                        JsonObject t = new JsonObject();
                        t.addProperty("chargeId", id);
                        t.add("chargeName", c.getAsJsonObject().get("chargeName"));
                        t.addProperty("year", year);
                        t.add("month", p.getAsJsonObject().get("month"));
                        t.addProperty("targetSum", num(p.getAsJsonObject(), "targetSum"));
                        s.store.insert(T, t);
                    }
                }
            }
            return new JsonObject();
        });
        s.route("POST", "/performance/delete/ids", r -> {
            String year = r.str("year");
            for (int id : CommonRoutes.ids(r.body.getAsJsonArray("chargerIds"))) {
                dropTargets(s, year, id);
                for (JsonObject d : entries(s, id, year)) s.store.remove(R, Store.id(d));
            }
            return new JsonObject();
        });
        s.route("POST", "/performance/allYear/delete/{year}", r -> {
            for (JsonObject t : s.store.find(T, t -> t.get("year").getAsString().equals(r.str("year")))) s.store.remove(T, Store.id(t));
            return new JsonObject();
        });
        s.route("GET", "/performance/daily/query/all/{dayOfMonth}", r -> {
            String day = r.str("dayOfMonth");
            int days = YearMonth.parse(day.substring(0, 7)).lengthOfMonth();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : s.store.find(R, d -> d.get("dayOfMonth").getAsString().equals(day))) {
                int id = d.get("userId").getAsInt();
                BigDecimal sum = num(d, "finishSum"), daily = target(s, id, day.substring(0, 7)).divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP);
                JsonObject o = new JsonObject();
                o.add("id", d.get("id"));
                o.addProperty("chargerId", id);
                o.add("chargerName", d.get("username"));
                o.addProperty("finishSum", sum);
                o.addProperty("totalSum", sum);
                o.addProperty("dailyGoodsSum", 0);
                o.addProperty("dailyTargetSum", daily);
                o.addProperty("finishRatio", percent(sum, daily));
                out.add(o);
            }
            return out;
        });
        s.route("GET", "/performance/month/daily/mark/{month}", r -> {
            Set<String> days = new TreeSet<>();
            for (JsonObject d : s.store.all(R))
                if (d.get("dayOfMonth").getAsString().startsWith(r.str("month") + "-")) days.add(d.get("dayOfMonth").getAsString());
            return new ArrayList<>(days);
        });
        s.route("POST", "/performance/daily/save/batch", r -> {
            String day = r.str("dayOfMonth");
            for (JsonObject d : s.store.find(R, d -> d.get("dayOfMonth").getAsString().equals(day))) s.store.remove(R, Store.id(d));
            Map<Integer, JsonObject> byUser = new TreeMap<>();
            for (JsonElement e : r.body.getAsJsonArray("userDailyPerformanceList")) {
                JsonObject d = Store.pick(e.getAsJsonObject(), "userId", "username", "finishSum");
                d.addProperty("dayOfMonth", day);
                byUser.put(d.get("userId").getAsInt(), d);
            }
            for (JsonObject d : byUser.values()) s.store.insert(R, d);
            return new JsonObject();
        });
    }

    static BigDecimal num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        String t = e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        return t.isEmpty() ? BigDecimal.ZERO : new BigDecimal(t);
    }

    /** 该年有目标的负责人：id -> 姓名，按 id */
    static Map<Integer, String> chargers(StandInServer s, String year) {
        Map<Integer, String> out = new TreeMap<>();
        for (JsonObject t : s.store.find(T, t -> t.get("year").getAsString().equals(year))) {
            JsonObject u = s.store.get("users", t.get("chargeId").getAsInt());
            out.put(t.get("chargeId").getAsInt(), u != null ? u.get("name").getAsString() : t.get("chargeName").getAsString());
        }
        return out;
    }

    static void dropTargets(StandInServer s, String year, int id) {
        for (JsonObject t : s.store.find(T, t -> t.get("chargeId").getAsInt() == id && t.get("year").getAsString().equals(year)))
            s.store.remove(T, Store.id(t));
    }

    /** 月目标之和，period 为 yyyy 或 yyyy-MM */
    static BigDecimal target(StandInServer s, int id, String period) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject t : s.store.find(T, t -> t.get("chargeId").getAsInt() == id && t.get("month").getAsString().startsWith(period)))
            sum = sum.add(num(t, "targetSum"));
        return sum;
    }

    /** 该人该期间的日录入，按日期 */
    static List<JsonObject> entries(StandInServer s, int id, String period) {
        List<JsonObject> out = s.store.find(R, d -> d.get("userId").getAsInt() == id && d.get("dayOfMonth").getAsString().startsWith(period));
        out.sort((a, b) -> a.get("dayOfMonth").getAsString().compareTo(b.get("dayOfMonth").getAsString()));
        return out;
    }

    static BigDecimal done(StandInServer s, int id, String period) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject d : entries(s, id, period)) sum = sum.add(num(d, "finishSum"));
        return sum;
    }

    /** 去掉小数末尾的 0（12000.0 -> 12000） */
    static BigDecimal plain(BigDecimal b) {
        b = b.stripTrailingZeros();
        return b.scale() < 0 ? b.setScale(0) : b;
    }

    static String percent(BigDecimal done, BigDecimal target) {
        if (target.signum() == 0) return "0%";
        return plain(done.multiply(BigDecimal.valueOf(100)).divide(target, 1, RoundingMode.HALF_UP)).toPlainString() + "%";
    }

    static JsonObject yearRow(StandInServer s, int id, String name, String year) {
        BigDecimal target = target(s, id, year), done = done(s, id, year);
        JsonObject o = new JsonObject();
        o.addProperty("year", year);
        o.addProperty("chargeId", id);
        o.addProperty("chargeName", name);
        o.addProperty("targetSum", plain(target));
        o.addProperty("finishSum", plain(done));
        o.addProperty("finishPercent", percent(done, target));
        o.addProperty("lastTargetSum", plain(target(s, id, String.valueOf(Integer.parseInt(year) - 1))));
        return o;
    }

    /** 12 个月的完成/目标（targetSum 取整数），total 时末尾加合计行 */
    static List<JsonObject> months(StandInServer s, List<Integer> ids, String year, boolean total) {
        List<JsonObject> out = new ArrayList<>();
        for (int m = 1; m <= (total ? 13 : 12); m++) {
            String period = m == 13 ? year : year + String.format("-%02d", m);
            BigDecimal target = BigDecimal.ZERO, done = BigDecimal.ZERO;
            for (int id : ids) {
                target = target.add(target(s, id, period));
                done = done.add(done(s, id, period));
            }
            JsonObject o = new JsonObject();
            o.addProperty("month", m == 13 ? "合计" : m + "月");
            o.addProperty("finishedSum", done);
            o.addProperty("recordSum", done);
            o.addProperty("targetSum", target.setScale(0, RoundingMode.HALF_UP));
            o.addProperty("finishPercent", percent(done, target));
            out.add(o);
        }
        return out;
    }

    /** 业绩组成的一行：品名数量（录入里没有，为 0）、录入业绩、总业绩 */
    static JsonObject composition(String time, BigDecimal record) {
        JsonObject o = new JsonObject();
        o.addProperty("time", time);
        o.addProperty("goodsSum", 0);
        o.addProperty("recordSum", record);
        o.addProperty("totalSum", record);
        return o;
    }

    static JsonObject charge(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", id);
        o.addProperty("userName", name);
        return o;
    }
}
