// Stand-in server: venues, boxes, orders, approvals.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * meetings / boxrooms: venues and boxes. meetingActivities / boxActivities: orders (the app's Activities JSON) whose
 * "meetings" array holds the booked slots {id, meetingId, meetingName, dayOfMonth, period, meetingStatus, ...};
 * order ids are shared by both collections. Slot status: 0 预订, 1 购买 (box 已确认), 2 撤销, 4 待审批, 5 审批拒绝.
 * approvals: one record per decided slot.
 */
public class VenueRoutes {
    private static final String[] MEET_DESC = {"预订", "购买", "撤销", "", "待审批", "审批拒绝"}, BOX_DESC = {"预订", "购买", "撤销"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StandInServer s) {
        for (String kind : new String[]{"meeting", "boxroom"}) {
            boolean box = kind.equals("boxroom");
            String p = "/" + kind, vs = box ? "boxrooms" : "meetings", as = box ? "boxActivities" : "meetingActivities";
            s.route("POST", p + "/list/page", r -> {
                String name = r.str("name"), from = r.str("startDate"), to = r.str("endDate");
                List<JsonObject> list = venues(s, vs);
                list.removeIf(v -> name != null && !v.get("meetingName").getAsString().contains(name)
                        || r.str("status") != null && str(v, "status").equals(r.str("status").equals("1") + "")
                        || r.str("companyId") != null && !str(v, "companyId").equals(r.str("companyId"))
                        || from != null && !from.isEmpty() && str(v, "activityEndTime").compareTo(from) < 0
                        || to != null && !to.isEmpty() && str(v, "activityStartTime").compareTo(to) > 0
                        || r.str("custId") != null && s.store.find(as, a -> str(a, "companyId").equals(r.str("custId"))
                        && slots(a).stream().anyMatch(m -> m.get("meetingId").getAsInt() == Store.id(v))).isEmpty());
                return Store.page(list, r.num("pageNum", 1), r.num("pageSize", 10));
            });
            s.route("GET", p + "/meetdetail/{id}", r -> {
                List<JsonObject> list = venues(s, vs);
                JsonObject v = venue(s, vs, r.num("id", 0)).deepCopy();
                v.addProperty("sort", list.indexOf(venue(s, vs, r.num("id", 0))) + 1 + "");
                v.add("titlePictures", v.has("titlePictureId") ? s.store.get("attachments", v.get("titlePictureId").getAsInt()) : null);
                v.add("detailPictures", pictures(s, v.getAsJsonArray("detailPictureIds")));
                return v;
            });
            for (String op : new String[]{"unshelves", "putaway"})
                s.route("GET", p + "/" + op + "/{id}", r -> {
                    JsonObject v = venue(s, vs, r.num("id", 0));
                    v.addProperty("status", op.equals("putaway"));
                    v.addProperty("upFlag", op.equals("putaway"));
                    v.addProperty("statusDesc", op.equals("putaway") ? "上架" : "下架");
                    return true;
                });
            s.route("POST", p + "/save", r -> {
                r.userId();
                JsonObject v = r.body.deepCopy(), c = s.store.get("companies", r.user.get("companyId").getAsInt());
                if (str(v, "meetName").trim().isEmpty()) throw new ApiError("请输入名称");
                v.addProperty("meetingName", str(v, "meetName"));
                v.addProperty("status", v.has("upFlag") && v.get("upFlag").getAsBoolean());
                v.addProperty("statusDesc", v.get("status").getAsBoolean() ? "上架" : "下架");
                if (!v.has("id")) {
                    v.add("companyId", c.get("id"));
                    v.add("companyName", c.get("name"));
                }
                s.store.save(vs, v);
                return true;
            });
            s.route("GET", p + "/statistics/{timeType}", r -> {
                String now = LocalDate.now().toString(), in = now.substring(0, new int[]{10, 10, 7, 4}[r.num("timeType", 2)]);
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject a : s.store.all(as)) for (JsonObject m : slots(a)) if (str(m, "dayOfMonth").startsWith(in)) all.add(m);
                JsonObject st = new JsonObject();
                st.addProperty("totalNum", all.size());
                st.addProperty("totalBoughtNum", all.stream().filter(m -> status(m) == 1).count());
                st.addProperty("totalBookedNum", all.stream().filter(m -> status(m) == 0 || status(m) == 4).count());
                st.addProperty("totalCancelNum", all.stream().filter(m -> status(m) == 2).count());
                Map<String, Integer> times = new LinkedHashMap<>();
                for (JsonObject m : all) times.merge(str(m, "meetingName"), 1, Integer::sum);
                List<Map.Entry<String, Integer>> top = new ArrayList<>(times.entrySet());
                top.sort((x, y) -> y.getValue() - x.getValue());
                for (int i = 0; i < 3 && i < top.size(); i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("meetingName", top.get(i).getKey());
                    t.addProperty("times", top.get(i).getValue());
                    t.addProperty("percent", Math.round(top.get(i).getValue() * 100.0 / all.size()) + "%");
                    st.add("top" + (i + 1), t);
                }
                return st;
            });
            s.route("GET", p + "/actdetail/{day}", r -> {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject v : listed(s, vs)) {
                    JsonArray acts = new JsonArray();
                    boolean free = true;
                    for (JsonObject a : s.store.all(as))
                        for (JsonObject m : slots(a))
                            if (m.get("meetingId").getAsInt() == Store.id(v) && str(m, "dayOfMonth").equals(r.str("day"))) {
                                JsonObject e = new JsonObject();
                                e.add("activityName", a.get("activityName"));
                                e.addProperty("activityStartTime", box ? str(m, "dayOfMonth") : hm(m, "meetingStartTime"));
                                e.addProperty("activityEndTime", box ? MEALS[m.get("period").getAsInt()] : hm(m, "meetingEndTime"));
                                e.add("charge", a.get("charge"));
                                e.add("phone", a.get("chargePhone"));
                                e.add("num", m.get(box ? "customerNum" : "estimatedNum"));
                                e.add("linkName", a.get("linkName"));
                                e.addProperty("activityStatus", status(m) == 4 ? 0 : status(m) > 2 ? 2 : status(m));
                                e.addProperty("meetingStatusDesc", desc(box, status(m)));
                                acts.add(e);
                                free &= !active(m);
                            }
                    JsonObject d = new JsonObject();
                    d.add("meetingName", v.get("meetingName"));
                    d.addProperty("isFree", free);
                    d.add("activities", acts);
                    out.add(d);
                }
                return out;
            });
            s.route("POST", p + "/daily/summery", r -> {
                List<JsonObject> out = new ArrayList<>();
                String from = r.str("startDate"), to = r.str("endDate");
                for (JsonObject v : listed(s, vs)) {
                    Map<String, JsonObject> cells = new LinkedHashMap<>();
                    for (JsonObject a : s.store.all(as))
                        for (JsonObject m : slots(a)) {
                            String day = str(m, "dayOfMonth");
                            if (m.get("meetingId").getAsInt() != Store.id(v) || !active(m) || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                            JsonObject c = cells.computeIfAbsent(day + "/" + m.get("period"), k -> {
                                JsonObject n = new JsonObject();
                                n.addProperty("dayOfMonth", day);
                                n.add("period", m.get("period"));
                                n.add("activityName", a.get("activityName"));
                                n.addProperty("num", 0);
                                n.addProperty("status", 0);
                                return n;
                            });
                            c.addProperty("num", c.get("num").getAsInt() + 1);
                            int st = c.get("status").getAsInt();
                            if (!box && (status(m) == 1 || status(m) == 4 && st == 0)) c.addProperty("status", status(m));
                        }
                    JsonObject d = new JsonObject();
                    d.add("meetingId", v.get("id"));
                    d.add("meetingName", v.get("meetingName"));
                    d.addProperty("bookFlag", true);
                    d.addProperty("confirmFlag", true);
                    JsonArray sum = new JsonArray();
                    cells.values().forEach(sum::add);
                    d.add("summery", sum);
                    out.add(d);
                }
                return out;
            });
            s.route("POST", p + "/activity/period/query", r -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject[] am : queue(s, as, r.num("meetingId", 0), r.str("dayOfMonth"), r.num("period", 0))) {
                    JsonObject a = am[0], m = am[1], row = Store.pick(a, "activityName", "companyName", "linkName", "chargerId");
                    row.add("activityId", a.get("id"));
                    row.add("charger", a.get("charge"));
                    row.add("chargerPhone", a.get("chargePhone"));
                    row.addProperty("meetingNames", names(a));
                    for (String k : new String[]{"remark", "buildTime", "atLeastNum", "estimatedNum", "dayOfMonth", "period", "customerNum", "estimatedFee", "payType"})
                        if (m.has(k)) row.add(k, m.get(k));
                    row.add("activityStartTime", m.get("meetingStartTime"));
                    row.add("activityEndTime", m.get("meetingEndTime"));
                    row.addProperty("activityStatus", status(m));
                    row.addProperty("activityStatusDesc", desc(box, status(m)));
                    row.addProperty("auth", auth(r));
                    row.addProperty("finished", finished(a));
                    rows.add(row);
                }
                return Store.page(rows, 1, r.num("pageSize", 100));
            });
            s.route("POST", p + "/activity/order", r -> {
                CommonRoutes.remember(s, r, r.str("keyword"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : orders(s, r, box)) rows.add(order(a));
                return Store.page(rows, r.num("pageNum", 1), r.num("pageSize", 10));
            });
            s.route("POST", p + "/activity/order/count", r -> orders(s, r, box).size());
            s.route("GET", p + "/activity/detail/{id}", r -> detail(s, r, act(s, r.num("id", 0))));
            s.route("POST", p + "/activity/save", r -> {
                JsonObject a = r.body.deepCopy();
                a.remove("selectMap");
                a.remove("temps");
                int id = 1;
                for (String c : new String[]{"meetingActivities", "boxActivities"})
                    for (JsonObject o : s.store.all(c)) id = Math.max(id, Store.id(o) + 1);
                a.addProperty("id", id);
                a.addProperty("activityId", id);
                a.addProperty("chargerId", r.userId());
                a.add("charge", r.user.get("name"));
                a.add("chargePhone", r.user.get("mobile"));
                a.addProperty("orderTime", LocalDateTime.now().format(TIME));
                a.addProperty("activityTypeDesc", box ? "包厢" : a.get("activityType").getAsInt() == 1 ? "会议" : "宴会");
                JsonArray given = a.has("meetings") ? a.getAsJsonArray("meetings") : new JsonArray();
                a.add("meetings", new JsonArray());
                s.store.insert(as, a);
                JsonObject reply = addSlots(s, r, a, given, box, a.has("confirm") && a.get("confirm").getAsBoolean());
                reply.addProperty("id", id);
                locus(r, a, "创建订单");
                return reply;
            });
            s.route("POST", p + "/activity/update", r -> {
                JsonObject a = act(s, r.num("activityId", 0)), b = r.body.deepCopy();
                for (String k : new String[]{"meetings", "temps", "selectMap", "id", "activityId", "chargerId", "charge", "chargePhone", "orderTime", "auth", "finished", "activityPictureList"})
                    b.remove(k);
                for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
                if (!box) a.addProperty("activityTypeDesc", a.get("activityType").getAsInt() == 1 ? "会议" : "宴会");
                locus(r, a, "修改活动信息");
                return true;
            });
            s.route("DELETE", p + "/activity/delete/{id}", r -> s.store.remove(as, r.num("id", 0)));
            s.route("POST", p + "/activity/meeting/update", r -> {
                JsonObject a = act(s, r.num("activityId", 0)), m = null, reply = new JsonObject();
                for (JsonObject o : slots(a)) if (Store.id(o).equals(r.num("id", 0))) m = o;
                if (m == null) throw new ApiError("该预订不存在");
                for (String k : new String[]{"dayOfMonth", "period", "meetingStartTime", "meetingEndTime", "buildTime", "estimatedNum", "atLeastNum", "remark", "customerNum", "estimatedFee", "payType"})
                    if (r.body.has(k)) m.add(k, r.body.get(k));
                if (status(m) == 5) reply = submit(s, m);
                locus(r, a, "修改" + str(m, "meetingName") + " " + str(m, "dayOfMonth"));
                return reply;
            });
            s.route("POST", p + "/activity/meeting/add", r -> {
                JsonObject a = act(s, r.num("activityId", 0));
                boolean confirm = false;
                for (JsonElement e : r.body.getAsJsonArray("meetings"))
                    confirm |= e.getAsJsonObject().has("confirm") && e.getAsJsonObject().get("confirm").getAsBoolean();
                JsonObject reply = addSlots(s, r, a, r.body.getAsJsonArray("meetings"), box, confirm);
                locus(r, a, "新增" + (box ? "包厢" : "会场"));
                return reply;
            });
            s.route("POST", p + "/activity/" + kind + "/delete", r -> {
                JsonObject a = act(s, r.num("activityId", 0));
                JsonObject m = slot(a, r.body);
                a.getAsJsonArray("meetings").remove(m);
                locus(r, a, "删除" + str(m, "meetingName") + " " + str(m, "dayOfMonth"));
                return true;
            });
            s.route("POST", p + "/activity/cancel", r -> {
                JsonObject a = act(s, r.num("activityId", 0));
                cancel(s, r, a, slot(a, r.body), box);
                return true;
            });
            s.route("POST", p + "/activity/batch/meeting/cancel", r -> {
                JsonObject a = act(s, r.num("activityId", 0));
                for (JsonElement e : r.body.getAsJsonArray("meetingIds")) cancel(s, r, a, slot(a, e.getAsJsonObject()), box);
                return true;
            });
            s.route("GET", p + "/activity/locus/{id}", r -> {
                JsonObject a = act(s, r.num("id", 0));
                List<JsonElement> l = new ArrayList<>();
                if (a.has("locus")) a.getAsJsonArray("locus").forEach(l::add);
                java.util.Collections.reverse(l);
                return l;
            });
        }
        s.route("POST", "/boxroom/up", r -> {
            String vs = r.num("type", 1) == 2 ? "boxrooms" : "meetings";
            int top = 0;
            for (JsonObject v : s.store.all(vs)) if (v.has("top")) top = Math.max(top, v.get("top").getAsInt());
            venue(s, vs, r.num("id", 0)).addProperty("top", top + 1);
            return true;
        });
        s.route("POST", "/meeting/activity/meeting/confirm", r -> {
            JsonArray one = new JsonArray();
            one.add(r.body);
            return confirm(s, r, act(s, r.num("activityId", 0)), one);
        });
        s.route("POST", "/meeting/activity/batch/meeting/confirm", r -> confirm(s, r, act(s, r.num("activityId", 0)), r.body.getAsJsonArray("meetingIds")));
        s.route("POST", "/meeting/urge/{id}", r -> {
            for (JsonObject a : s.store.all("meetingActivities"))
                for (JsonObject m : slots(a))
                    if (Store.id(m).equals(r.num("id", 0)) && status(m) == 4) {
                        locus(r, a, "催办" + str(m, "meetingName") + " " + str(m, "dayOfMonth"));
                        JsonObject o = new JsonObject();
                        o.addProperty("approveNames", approvers(s));
                        return o;
                    }
            throw new ApiError("该会场不在审批中");
        });
        s.route("POST", "/meeting/update/batch", r -> {
            JsonObject a = act(s, r.num("activityId", 0));
            Set<Integer> ids = CommonRoutes.ids(r.body.getAsJsonArray("ids"));
            for (JsonObject m : slots(a))
                if (ids.contains(Store.id(m)))
                    for (String k : new String[]{"estimatedNum", "atLeastNum", "remark"})
                        if (r.str(k) != null && !r.str(k).isEmpty()) m.add(k, r.body.get(k));
            locus(r, a, "批量修改" + ids.size() + "个会场");
            return true;
        });
        s.route("POST", "/boxroom/activity/approve/order", r -> {
            List<JsonObject> rows = new ArrayList<>();
            if (auth(r))
                for (JsonObject a : s.store.all(r.num("productType", 1) == 2 ? "boxActivities" : "meetingActivities")) {
                    if (slots(a).stream().noneMatch(m -> status(m) == 4)) continue;
                    JsonObject row = order(a);
                    row.addProperty("meetingNames", String.join("、", distinct(a, m -> status(m) == 4)));
                    rows.add(row);
                }
            return Store.page(rows, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("GET", "/meeting/activity/approve/detail/{id}", r -> {
            JsonObject a = act(s, r.num("id", 0)), d = detail(s, r, a);
            d.addProperty("orderDate", str(a, "orderTime"));
            d.addProperty("companyName", str(a, "companyName"));
            JsonArray pending = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("meetings")) if (status(e.getAsJsonObject()) == 4) pending.add(e);
            d.add("meetings", pending);
            return d;
        });
        s.route("POST", "/boxroom/approve", r -> {
            if (!auth(r)) throw new ApiError("没有审批权限");
            JsonObject a = act(s, r.num("activityId", 0));
            boolean past = r.body.get("past").getAsBoolean();
            for (JsonElement e : r.body.getAsJsonArray("list")) {
                JsonObject m = slot(a, e.getAsJsonObject());
                if (status(m) != 4) continue;
                m.addProperty("meetingStatus", past ? 1 : 5);
                if (!past) m.addProperty("reason", str(r.body, "remark"));
                JsonObject ap = new JsonObject();
                ap.add("activityId", a.get("id"));
                ap.add("slotId", m.get("id"));
                ap.addProperty("past", past);
                ap.addProperty("remark", str(r.body, "remark"));
                ap.addProperty("userId", r.userId());
                ap.addProperty("time", LocalDateTime.now().format(TIME));
                s.store.insert("approvals", ap);
                locus(r, a, (past ? "审批通过" : "审批拒绝") + str(m, "meetingName") + " " + str(m, "dayOfMonth"));
            }
            return true;
        });
    }

    private static final String[] MEALS = {"", "早餐", "中餐", "晚餐"};

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int status(JsonObject m) {
        return m.has("meetingStatus") ? m.get("meetingStatus").getAsInt() : 0;
    }

    static boolean active(JsonObject m) {
        return status(m) == 0 || status(m) == 1 || status(m) == 4;
    }

    static String desc(boolean box, int st) {
        return (box ? BOX_DESC : MEET_DESC)[st];
    }

    static boolean auth(Req r) {
        return r.user != null && r.user.has("permissions") && r.user.getAsJsonArray("permissions").toString().contains("\"ACTIVITY_APPROVAL\"");
    }

    static String approvers(StandInServer s) {
        List<String> n = new ArrayList<>();
        for (JsonObject u : s.store.find("users", u -> u.has("permissions") && u.get("permissions").toString().contains("\"ACTIVITY_APPROVAL\"")))
            n.add(str(u, "name"));
        return String.join("、", n);
    }

    /** 时间中的 HH:mm */
    static String hm(JsonObject m, String k) {
        String t = str(m, k);
        return t.length() >= 16 ? t.substring(11, 16) : t;
    }

    static List<JsonObject> slots(JsonObject a) {
        List<JsonObject> l = new ArrayList<>();
        if (a.has("meetings")) for (JsonElement e : a.getAsJsonArray("meetings")) l.add(e.getAsJsonObject());
        return l;
    }

    /** 订单中 (meetingId, dayOfMonth, period) 所指的那条预订，或按 id */
    static JsonObject slot(JsonObject a, JsonObject key) {
        for (JsonObject m : slots(a))
            if (key.has("id") && key.get("id").getAsInt() > 0 ? Store.id(m).equals(key.get("id").getAsInt())
                    : m.get("meetingId").getAsInt() == key.get("meetingId").getAsInt()
                    && str(m, "dayOfMonth").trim().equals(str(key, "dayOfMonth").trim()) && m.get("period").getAsInt() == key.get("period").getAsInt())
                return m;
        throw new ApiError("该预订不存在");
    }

    static JsonObject act(StandInServer s, int id) {
        JsonObject a = s.store.get("meetingActivities", id);
        if (a == null) a = s.store.get("boxActivities", id);
        if (a == null) throw new ApiError("订单不存在");
        return a;
    }

    static boolean isBox(JsonObject a) {
        return "包厢".equals(str(a, "activityTypeDesc"));
    }

    static List<JsonObject> venues(StandInServer s, String vs) {
        List<JsonObject> l = s.store.all(vs);
        l.sort(Comparator.comparingInt((JsonObject v) -> v.has("top") ? -v.get("top").getAsInt() : 0).thenComparing(Store::id));
        return l;
    }

    static List<JsonObject> listed(StandInServer s, String vs) {
        List<JsonObject> l = venues(s, vs);
        l.removeIf(v -> !v.get("status").getAsBoolean());
        return l;
    }

    static JsonObject venue(StandInServer s, String vs, int id) {
        JsonObject v = s.store.get(vs, id);
        if (v == null) throw new ApiError("不存在");
        return v;
    }

    static JsonArray pictures(StandInServer s, JsonArray ids) {
        if (ids == null) return null;
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) out.add(s.store.get("attachments", e.getAsInt()));
        return out;
    }

    static List<String> distinct(JsonObject a, Predicate<JsonObject> p) {
        Set<String> n = new LinkedHashSet<>();
        for (JsonObject m : slots(a)) if (p.test(m)) n.add(str(m, "meetingName"));
        return new ArrayList<>(n);
    }

    static String names(JsonObject a) {
        return String.join("、", distinct(a, m -> true));
    }

    static boolean finished(JsonObject a) {
        String today = LocalDate.now().toString();
        return !slots(a).isEmpty() && slots(a).stream().allMatch(m -> str(m, "dayOfMonth").trim().compareTo(today) < 0);
    }

    /** 会场/包厢在该格的预订，按预订先后排队 */
    static List<JsonObject[]> queue(StandInServer s, String as, int meetingId, String day, int period) {
        List<JsonObject[]> q = new ArrayList<>();
        for (JsonObject a : s.store.all(as))
            for (JsonObject m : slots(a))
                if (active(m) && m.get("meetingId").getAsInt() == meetingId && str(m, "dayOfMonth").trim().equals(day.trim()) && m.get("period").getAsInt() == period)
                    q.add(new JsonObject[]{a, m});
        q.sort(Comparator.comparing(x -> Store.id(x[1])));
        return q;
    }

    static int orderStatus(JsonObject a) {
        List<JsonObject> l = slots(a);
        return l.stream().anyMatch(m -> status(m) == 1) ? 1 : l.stream().anyMatch(VenueRoutes::active) ? 0 : 2;
    }

    static String money(BigDecimal b) {
        return b.stripTrailingZeros().toPlainString();
    }

    static BigDecimal num(JsonObject o, String k) {
        try {
            return new BigDecimal(str(o, k).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static BigDecimal income(JsonObject a) {
        BigDecimal sum = BigDecimal.ZERO;
        if (isBox(a)) for (JsonObject m : slots(a)) sum = sum.add(num(m, "estimatedFee"));
        else for (String k : new String[]{"meetingPrice", "cateringPrice", "roomPrice", "otherPrice"}) sum = sum.add(num(a, k));
        return sum;
    }

    /** 订单列表中的一行 */
    static JsonObject order(JsonObject a) {
        JsonObject o = Store.pick(a, "id", "activityName", "orderTime", "activityTypeDesc");
        boolean box = isBox(a);
        int st = orderStatus(a);
        o.addProperty("goodsType", box ? 1 : 0);
        o.addProperty("activityStatus", st);
        o.addProperty("activityStatusDesc", box ? st == 2 ? "撤销" : "预订" : MEET_DESC[st]);
        o.addProperty("meetingStatus", st);
        o.add("meetingStatusDesc", o.get("activityStatusDesc"));
        o.addProperty("meetingNames", names(a));
        o.addProperty("projectedIncome", money(income(a)));
        o.add("chargerName", a.get("charge"));
        List<String> days = new ArrayList<>();
        for (JsonObject m : slots(a)) days.add(str(m, "dayOfMonth").trim());
        days.sort(null);
        o.addProperty("activityTime", days.isEmpty() ? "" : days.get(0).equals(days.get(days.size() - 1)) ? days.get(0) : days.get(0) + "至" + days.get(days.size() - 1));
        return o;
    }

    /** 订单筛选：/meeting/activity/order 为会场；/boxroom/activity/order 按 productType（0 全部、1 会场、2 包厢，缺省包厢） */
    static List<JsonObject> orders(StandInServer s, Req r, boolean box) {
        int type = box ? r.num("productType", 2) : 1;
        List<JsonObject> all = new ArrayList<>();
        if (type != 2) all.addAll(s.store.all("meetingActivities"));
        if (type != 1) all.addAll(s.store.all("boxActivities"));
        String kw = r.str("keyword"), from = r.str("activityStartDate"), to = r.str("activityEndDate");
        all.removeIf(a -> {
            JsonObject u = s.store.get("users", a.get("chargerId").getAsInt());
            int st = orderStatus(a), os = r.num("orderStatus", -1);
            List<String> days = new ArrayList<>();
            for (JsonObject m : slots(a)) days.add(str(m, "dayOfMonth").trim());
            String day = str(a, "orderTime").length() >= 10 ? str(a, "orderTime").substring(0, 10) : "";
            return os >= 0 && st != (isBox(a) && os == 1 ? 2 : os)
                    || r.str("companyId") != null && !str(u, "companyId").equals(r.str("companyId"))
                    || r.str("deptId") != null && !str(u, "deptId").equals(r.str("deptId"))
                    || r.str("chargerId") != null && !str(a, "chargerId").equals(r.str("chargerId"))
                    || r.str("activityType") != null && !str(a, "activityType").equals(r.str("activityType"))
                    || r.num("custType", 0) == 1 && (r.str("custId") != null ? !str(a, "companyId").equals(r.str("custId")) : str(a, "companyId").isEmpty())
                    || r.num("custType", 0) == 2 && (r.str("custId") != null ? !str(a, "linkUserId").equals(r.str("custId")) : !str(a, "companyId").isEmpty())
                    || r.str("period") != null && slots(a).stream().noneMatch(m -> str(m, "period").equals(r.str("period")))
                    || r.str("minFee") != null && !r.str("minFee").isEmpty() && income(a).compareTo(new BigDecimal(r.str("minFee"))) < 0
                    || r.str("maxFee") != null && !r.str("maxFee").isEmpty() && income(a).compareTo(new BigDecimal(r.str("maxFee"))) > 0
                    || r.str("startDate") != null && day.compareTo(r.str("startDate")) < 0
                    || r.str("endDate") != null && day.compareTo(r.str("endDate")) > 0
                    || from != null && days.stream().noneMatch(d -> d.compareTo(from) >= 0 && (to == null || d.compareTo(to) <= 0))
                    || to != null && days.stream().noneMatch(d -> d.compareTo(to) <= 0)
                    || kw != null && !kw.isEmpty() && !(str(a, "activityName") + str(a, "companyName") + str(a, "linkName") + names(a)).contains(kw);
        });
        all.sort(Comparator.comparing((JsonObject a) -> str(a, "orderTime")).thenComparing(Store::id).reversed());
        return all;
    }

    /** 订单详情：存着的订单加上排队号、状态文字、权限 */
    static JsonObject detail(StandInServer s, Req r, JsonObject a) {
        boolean box = isBox(a);
        JsonObject d = a.deepCopy();
        d.remove("locus");
        for (String k : new String[]{"meetingPrice", "cateringPrice", "roomPrice", "otherPrice", "roomPerPrice"})
            d.addProperty(k, money(num(a, k)));
        d.addProperty("auth", auth(r));
        d.addProperty("finished", finished(a));
        d.addProperty("linkPhone", str(a, "linkPhone").isEmpty() ? str(a, "phone") : str(a, "linkPhone"));
        JsonArray pics = pictures(s, a.getAsJsonArray("activityPictureIds"));
        d.add("activityPictureList", pics == null ? new JsonArray() : pics);
        List<JsonObject> ms = new ArrayList<>();
        for (JsonObject m : slots(a)) {
            JsonObject c = m.deepCopy();
            c.add("activityId", a.get("id"));
            c.addProperty("meetingStatusDesc", desc(box, status(m)));
            c.addProperty("confirmFlag", true);
            List<JsonObject[]> q = queue(s, box ? "boxActivities" : "meetingActivities", m.get("meetingId").getAsInt(), str(m, "dayOfMonth"), m.get("period").getAsInt());
            int n = 0;
            for (int i = 0; i < q.size(); i++) if (q.get(i)[1] == m) n = i + 1;
            c.addProperty("sortNum", n);
            ms.add(c);
        }
        ms.sort(Comparator.comparing((JsonObject m) -> str(m, "meetingName")).thenComparing(m -> str(m, "dayOfMonth").trim()).thenComparing(m -> m.get("period").getAsInt()));
        JsonArray arr = new JsonArray();
        ms.forEach(arr::add);
        d.add("meetings", arr);
        if (box) {
            List<String> b = new ArrayList<>(), c = new ArrayList<>();
            for (JsonObject m : ms) (status(m) == 2 ? c : b).add(str(m, "dayOfMonth").trim() + MEALS[m.get("period").getAsInt()] + str(m, "meetingName"));
            String who = str(a, "linkName") + "您好：";
            d.addProperty("bookSmsContent", b.isEmpty() ? "" : who + "您已预订" + String.join("、", b) + "，恭候光临。");
            d.addProperty("cancelBookSmsContent", c.isEmpty() ? "" : who + "您预订的" + String.join("、", c) + "已取消。");
        }
        return d;
    }

    /** 新预订：确认的会场进入审批（包厢直接确认），回 {approveNames?} */
    static JsonObject addSlots(StandInServer s, Req r, JsonObject a, JsonArray given, boolean box, boolean confirm) {
        int id = 0;
        for (JsonObject o : s.store.all(box ? "boxActivities" : "meetingActivities"))
            for (JsonObject m : slots(o)) id = Math.max(id, Store.id(m));
        JsonObject reply = new JsonObject();
        for (JsonElement e : given) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("id", ++id);
            m.add("activityId", a.get("id"));
            m.addProperty("dayOfMonth", str(m, "dayOfMonth").trim());
            m.addProperty("meetingStatus", confirm ? box ? 1 : 4 : 0);
            m.remove("confirm");
            a.getAsJsonArray("meetings").add(m);
            if (confirm && !box) reply.addProperty("approveNames", approvers(s));
        }
        return reply;
    }

    static JsonObject submit(StandInServer s, JsonObject m) {
        m.addProperty("meetingStatus", 4);
        m.remove("reason");
        JsonObject o = new JsonObject();
        o.addProperty("approveNames", approvers(s));
        return o;
    }

    static JsonObject confirm(StandInServer s, Req r, JsonObject a, JsonArray keys) {
        JsonObject reply = new JsonObject();
        boolean box = isBox(a);
        for (JsonElement e : keys) {
            JsonObject m = slot(a, e.getAsJsonObject());
            if (status(m) != 0) continue;
            if (box) m.addProperty("meetingStatus", 1);
            else reply = submit(s, m);
            locus(r, a, (box ? "确认" : "申请购买") + str(m, "meetingName") + " " + str(m, "dayOfMonth"));
        }
        return reply;
    }

    static void cancel(StandInServer s, Req r, JsonObject a, JsonObject m, boolean box) {
        List<String> why = new ArrayList<>();
        JsonArray keys = r.body.getAsJsonArray("reasonKeys");
        if (keys != null)
            for (JsonElement k : keys)
                for (JsonObject o : s.store.all(box ? "BOXROOM_CANCEL_REASON" : "MEETING_CANCEL_REASON"))
                    if (str(o, "key").equals(k.getAsString())) why.add(str(o, "value"));
        if (r.str("reason") != null) why.add(r.str("reason"));
        m.addProperty("meetingStatus", 2);
        m.addProperty("reason", String.join("、", why));
        locus(r, a, "撤销" + str(m, "meetingName") + " " + str(m, "dayOfMonth") + "：" + m.get("reason").getAsString());
    }

    /** 变更轨迹：{time, username, contentList} */
    static void locus(Req r, JsonObject a, String line) {
        if (!a.has("locus")) a.add("locus", new JsonArray());
        JsonObject l = new JsonObject();
        l.addProperty("time", LocalDateTime.now().format(TIME));
        l.add("username", r.user.get("name"));
        JsonArray c = new JsonArray();
        c.add(line);
        l.add("contentList", c);
        a.getAsJsonArray("locus").add(l);
    }
}
