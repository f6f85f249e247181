// Stand-in server: customers, companies, contacts, family, banks.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * customerCompanies（单位客户）、members（个人客户 customerType 2 / 单位联系人 3）、companyMembers（人在单位中的部门）、
 * familyMembers、companyBanks、businessInfos（工商登记库，外部单位查询也用它）。字段说明见 COLLECTIONS-NOTES.md。
 */
public class CustomerRoutes {
    static final String CO = "customerCompanies", ME = "members", LINK = "companyMembers", FAM = "familyMembers",
            BANK = "companyBanks", BIZ = "businessInfos";
    /** 多选文字条件：请求键 -> 记录字段（值以逗号分隔，任一包含即中） */
    private static final String[][] TEXT = {{"position", "position"}, {"nation", "nation"}, {"religion", "religion"},
            {"politicalStatus", "politicalStatus"}, {"industryNames", "industry"}, {"consumeProjects", "consumerProject"},
            {"country", "citizenship"}, {"hobbys", "hobby"}, {"area", "region"}};
    /** 整数集合条件：请求键 -> 记录字段 */
    private static final String[][] SETS = {{"levels", "level"}, {"companySizes", "companySize"}, {"bodyTypes", "bodyType"},
            {"marriageTypes", "marriageType"}, {"customerSources", "customerSource"}, {"chargerIds", "chargerId"}};

    public static void register(StandInServer s) {
        Store st = s.store;
        s.route("POST", "/appUser/member/query/page", r -> {
            String kw = r.str("keyWords");
            CommonRoutes.remember(s, r, kw);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.all(CO)) if (listed(s, r, c, 1)) rows.add(row(c, 1));
            for (JsonObject m : st.all(ME)) if (listed(s, r, m, num(m, "customerType", 2))) rows.add(row(m, num(m, "customerType", 2)));
            JsonArray of = r.body.getAsJsonArray("orderField"), dir = r.body.getAsJsonArray("orderDirection");
            String field = of == null || of.size() == 0 ? "createTime" : of.get(0).getAsString();
            Comparator<JsonObject> by = Comparator.comparing(o -> str(o, field));
            rows.sort(dir != null && dir.size() > 0 && dir.get(0).getAsInt() == 1 ? by : by.reversed());
            return Store.page(rows, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("POST", "/appUser/companyAndMember/detail", r -> {
            int id = r.num("id", 0), type = r.num("type", 1);
            JsonObject c = st.get(type == 1 ? CO : ME, id);
            if (c == null) throw new ApiError("客户不存在");
            JsonObject d = Store.pick(c, "charger", "tag", "latitude", "longitude");
            d.addProperty("level", num(c, "level", 0));
            d.addProperty("name", str(c, type == 1 ? "companyName" : "employeeName"));
            d.addProperty("mobile", str(c, "telephone"));
            d.addProperty("agreementUnitFlag", str(c, "agreementUnitTag"));
            d.addProperty("onJob", num(c, "onJob", 1));
            d.addProperty("contacterNum", type == 1 ? st.find(LINK, l -> num(l, "companyId", 0) == id).size() : 0);
            d.addProperty("contractNum", st.find("contracts", o -> num(o, "customerId", 0) == id
                    && (num(o, "customerType", 0) == 1) == (type == 1)).size());
            d.addProperty("planNum", count(st, "plans", id, type == 1 ? "companyId" : "custId"));
            d.addProperty("productSalesNum", count(st, "meetingActivities", id, type == 1 ? "companyId" : "linkUserId")
                    + count(st, "boxActivities", id, type == 1 ? "companyId" : "linkUserId"));
            return d;
        });
        s.route("POST", "/appUser/archives/transfer", r -> {
            JsonObject c = st.get(r.num("customerType", 1) == 1 ? CO : ME, r.num("id", 0));
            if (c == null) throw new ApiError("客户不存在");
            c.addProperty("chargerId", r.num("chargerId", 0));
            c.addProperty("charger", r.str("charger"));
            touch(c, "档案转移");
            return true;
        });

        // 单位
        s.route("POST", "/appUser/companyAll/query", r -> {
            JsonObject c = st.get(CO, r.num("companyId", 0));
            if (c == null) throw new ApiError("单位不存在");
            JsonObject info = c.deepCopy(), tax = c.has("companyTaxBankInfo") ? c.getAsJsonObject("companyTaxBankInfo").deepCopy() : new JsonObject();
            info.remove("companyTaxBankInfo");
            int employer = r.num("employerId", -1);
            for (JsonObject l : st.find(LINK, l -> num(l, "companyId", 0) == Store.id(c) && num(l, "memberId", 0) == employer))
                for (String k : new String[]{"deptId", "deptName", "parentDeptId", "parentDeptName"}) if (l.has(k)) info.add(k, l.get(k));
            JsonArray pictures = new JsonArray();
            if (tax.has("pictureIds")) for (JsonElement id : tax.getAsJsonArray("pictureIds")) {
                JsonObject a = st.get("attachments", id.getAsInt());
                if (a != null) pictures.add(a);
            }
            tax.add("pictures", pictures);
            JsonObject all = new JsonObject();
            all.add("companyInfo", info);
            all.add("companyTaxBankInfo", tax);
            all.add("companyBankDtoList", arr(st.find(BANK, b -> num(b, "companyId", 0) == Store.id(c))));
            return all;
        });
        s.route("POST", "/appUser/companyAll/save", r -> {
            JsonObject c = r.body.getAsJsonObject("companyInfo").deepCopy(), tax = r.body.getAsJsonObject("companyTaxBankInfo");
            JsonObject link = cut(c, "deptId", "deptName", "parentDeptId", "parentDeptName");
            int employer = num(c, "employerId", 0);
            c.remove("employerId");
            if (tax != null) {
                tax = tax.deepCopy();
                tax.remove("pictures");
                c.add("companyTaxBankInfo", tax);
            }
            JsonObject saved = Store.id(c) != null ? st.update(CO, c) : null;
            if (saved != null) touch(saved, "修改资料");
            else saved = st.insert(CO, owned(r, c));
            int id = Store.id(saved);
            JsonArray banks = r.body.getAsJsonArray("companyBanks");
            if (banks != null) for (JsonElement e : banks) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("companyId", id);
                b.add("companyName", saved.get("companyName"));
                st.insert(BANK, b);
            }
            if (employer > 0) link(st, id, employer, link);
            return id;
        });
        s.route("POST", "/appUser/company/query/name", r -> {
            int person = r.num("id", -1);
            String name = r.str("name");
            Set<Integer> mine = companiesOf(st, person);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.all(CO))
                if (!pooled(c) && (person < 0 || mine.contains(Store.id(c))) && (name == null || str(c, "companyName").contains(name))) {
                    JsonObject o = Store.pick(c, "companyName", "level", "companyKey", "region", "address", "registerFund", "legalPerson");
                    o.add("companyId", c.get("id"));
                    o.add("chargerName", c.get("charger"));
                    rows.add(o);
                }
            return Store.page(rows, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("POST", "/appUser/internalCompany/query", r -> {
            String name = String.valueOf(r.str("companyName"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.find(CO, c -> str(c, "companyName").contains(name))) {
                JsonObject o = new JsonObject();
                o.add("name", c.get("companyName"));
                o.add("tag", c.get("charger"));
                out.add(o);
            }
            return out;
        });
        s.route("POST", "/appUser/externalCompany/query", r -> {
            String name = String.valueOf(r.str("companyName"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : st.find(BIZ, b -> str(b, "companyName").contains(name))) {
                JsonObject o = Store.pick(b, "companyKey", "region", "address");
                o.add("name", b.get("companyName"));
                o.add("tag", b.get("status"));
                o.add("registerFund", b.get("registerMoney"));
                o.add("legalPerson", b.get("legalName"));
                out.add(o);
            }
            return Store.page(out, r.num("page", 1), 10).get("data");
        });
        s.route("POST", "/appUser/companyEnterPriseInfo/query", r -> {
            List<JsonObject> found = st.find(BIZ, b -> str(b, "companyName").equals(r.str("companyName")));
            if (found.isEmpty()) throw new ApiError("未查询到工商信息");
            return found.get(0);
        });
        s.route("DELETE", "/appUser/company/delete/{id}", r -> {
            int id = r.num("id", 0);
            if (!st.remove(CO, id)) throw new ApiError("单位不存在");
            for (JsonObject l : st.find(LINK, l -> num(l, "companyId", 0) == id)) st.remove(LINK, Store.id(l));
            for (JsonObject b : st.find(BANK, b -> num(b, "companyId", 0) == id)) st.remove(BANK, Store.id(b));
            return true;
        });
        s.route("POST", "/appUser/companyBank/save", r -> Store.id(st.save(BANK, r.body.deepCopy())));
        s.route("DELETE", "/appUser/companyBank/delete/{id}", r -> removed(st, BANK, r));

        // 个人
        s.route("POST", "/appUser/member/save", r -> {
            JsonObject m = r.body.deepCopy(), link = cut(m, "deptId", "deptName", "parentDeptId", "parentDeptName");
            int company = num(m, "companyId", 0);
            JsonElement family = m.remove("familyMembers");
            m.remove("companyId");
            JsonObject saved = Store.id(m) != null && Store.id(m) > 0 ? st.update(ME, m) : null;
            if (saved != null) touch(saved, "修改资料");
            else {
                m.remove("id");
                m.addProperty("customerType", company > 0 ? 3 : 2);
                m.addProperty("onJob", 1);
                saved = st.insert(ME, owned(r, m));
            }
            int id = Store.id(saved);
            if (company > 0) link(st, company, id, link);
            if (family != null) for (JsonElement e : family.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                f.addProperty("employeeId", id);
                st.insert(FAM, f);
            }
            JsonObject bo = new JsonObject();
            bo.addProperty("id", id);
            return bo;
        });
        s.route("GET", "/appUser/memberAll/query/{id}", r -> {
            JsonObject m = st.get(ME, r.num("id", 0));
            if (m == null) throw new ApiError("客户不存在");
            JsonObject me = m.deepCopy(), all = new JsonObject();
            JsonArray companies = new JsonArray();
            for (JsonObject l : st.find(LINK, l -> num(l, "memberId", 0) == Store.id(m))) {
                JsonObject c = st.get(CO, num(l, "companyId", 0));
                if (c == null) continue;
                JsonObject o = Store.pick(l, "deptName", "parentDeptName");
                o.add("id", c.get("id"));
                o.add("companyName", c.get("companyName"));
                o.add("level", c.get("level"));
                companies.add(o);
                if (!me.has("companyId")) {
                    me.add("companyId", c.get("id"));
                    for (String k : new String[]{"deptId", "deptName", "parentDeptId", "parentDeptName"}) if (l.has(k)) me.add(k, l.get(k));
                }
            }
            all.add("appUserRespDto", me);
            all.add("familyMemberRespDtoList", arr(st.find(FAM, f -> num(f, "employeeId", 0) == Store.id(m))));
            all.add("companyMemberDtos", companies);
            return all;
        });
        s.route("POST", "/appUser/member/query/name", r -> {
            int company = r.num("id", -1), onJob = r.num("onJob", -1);
            String name = r.str("name");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : st.all(ME)) {
                List<JsonObject> in = st.find(LINK, l -> num(l, "memberId", 0) == Store.id(m) && num(l, "companyId", 0) == company);
                if (pooled(m) || (company >= 0 && in.isEmpty()) || (onJob >= 0 && num(m, "onJob", 1) != onJob)
                        || (name != null && !str(m, "employeeName").contains(name))) continue;
                JsonObject o = new JsonObject();
                o.add("customerId", m.get("id"));
                o.add("customerName", m.get("employeeName"));
                o.add("mobile", m.get("telephone"));
                o.add("chargerName", m.get("charger"));
                o.addProperty("onJob", num(m, "onJob", 1));
                if (!in.isEmpty()) o.add("deptName", in.get(0).get("deptName"));
                rows.add(o);
            }
            return Store.page(rows, r.num("pageNum", 1), r.num("pageSize", 10));
        });
        s.route("POST", "/appUser/member/setJobStatus", r -> {
            JsonObject m = st.get(ME, r.num("id", 0));
            if (m == null) throw new ApiError("联系人不存在");
            m.addProperty("onJob", r.num("status", 0));
            return true;
        });
        s.route("DELETE", "/appUser/member/delete/{id}", r -> {
            int id = r.num("id", 0);
            if (!st.remove(ME, id)) throw new ApiError("联系人不存在");
            for (JsonObject l : st.find(LINK, l -> num(l, "memberId", 0) == id)) st.remove(LINK, Store.id(l));
            for (JsonObject f : st.find(FAM, f -> num(f, "employeeId", 0) == id)) st.remove(FAM, Store.id(f));
            return true;
        });
        s.route("POST", "/appUser/familyMember/save", r -> String.valueOf(Store.id(st.save(FAM, r.body.deepCopy()))));
        s.route("DELETE", "/appUser/familyMember/delete/{id}", r -> removed(st, FAM, r));
    }

    /** 客户列表的一行 */
    private static JsonObject row(JsonObject c, int type) {
        JsonObject o = Store.pick(c, "chargerId", "charger", "tag", "agreementUnitTag", "operateTime", "operateTypeName",
                "createTime", "updateTime", "expireTime");
        o.add("customerId", c.get("id"));
        o.addProperty("customerType", type);
        o.add("name", c.get(type == 1 ? "companyName" : "employeeName"));
        o.addProperty("level", num(c, "level", 0));
        return o;
    }

    /** 客户列表的筛选：客户页抽屉、首页抽屉（MainActivity）、搜索、“我的” */
    private static boolean listed(StandInServer s, Req r, JsonObject c, int type) {
        if (pooled(c)) return false;
        JsonObject u = s.store.get("users", num(c, "chargerId", 0));
        String kw = r.str("keyWords"), name = str(c, type == 1 ? "companyName" : "employeeName");
        if (kw != null && !name.contains(kw)) return false;
        if (r.num("querySelfCustomer", -1) == 1 && num(c, "chargerId", 0) != r.userId()) return false;
        if (!is(r, "companyId", u == null ? 0 : num(u, "companyId", 0)) || !is(r, "deptId", u == null ? 0 : num(u, "deptId", 0))
                || !is(r, "chargeId", num(c, "chargerId", 0)) || !is(r, "chargerId", num(c, "chargerId", 0))
                || !is(r, "level", num(c, "level", 0)) || !is(r, "customerType", type)) return false;
        if (!in(r, "deptIds", u == null ? 0 : num(u, "deptId", 0)) || !in(r, "customerTypes", type)) return false;
        for (String[] k : SETS) if (!in(r, k[0], num(c, k[1], Integer.MIN_VALUE))) return false;
        for (String[] k : TEXT) {
            String want = r.str(k[0]);
            if (want == null || want.trim().isEmpty()) continue;
            boolean any = false;
            for (String t : want.split("[,，]")) any |= !t.trim().isEmpty() && str(c, k[1]).contains(t.trim());
            if (!any) return false;
        }
        String money = r.str("consumeMoney");
        if (money != null && !money.equals(str(c, "consumerMoney"))) return false;
        if (!range(r, "consumeMoney", amounts(str(c, "consumerMoney"))) || !range(r, "age", c.has("age") ? new double[]{num(c, "age", 0), num(c, "age", 0)} : null))
            return false;
        String key = type == 1 ? "companyId" : "custId";
        double visits = s.store.find("visitRecords", v -> num(v, key, 0) == Store.id(c)).size();
        if (!range(r, "visitFrequency", new double[]{visits, visits})) return false;
        String[] birth = str(c, "birthday").split("-");
        String[] parts = {"birthdayYear", "birthdayMonth", "birthdayDay"};
        for (int i = 0; i < 3; i++) {
            String want = r.str(parts[i]);
            if (want != null && !want.isEmpty() && (birth.length < 3 || Integer.parseInt(birth[i]) != Integer.parseInt(want.trim()))) return false;
        }
        return true;
    }

    /** 单值条件：请求没有该键时不限 */
    private static boolean is(Req r, String key, int value) {
        return r.str(key) == null || r.num(key, 0) == value;
    }

    /** 集合条件：请求没有该键或为空集时不限 */
    private static boolean in(Req r, String key, int value) {
        JsonElement e = r.body.get(key);
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) return true;
        return CommonRoutes.ids(e.getAsJsonArray()).contains(value);
    }

    /** key+Min / key+Max 与记录的 [lo, hi] 有交集；记录没有该值时不中 */
    private static boolean range(Req r, String key, double[] v) {
        String min = r.str(key + "Min"), max = r.str(key + "Max");
        boolean hasMin = min != null && !min.trim().isEmpty(), hasMax = max != null && !max.trim().isEmpty();
        if (!hasMin && !hasMax) return true;
        return v != null && (!hasMin || v[1] >= Double.parseDouble(min.trim())) && (!hasMax || v[0] <= Double.parseDouble(max.trim()));
    }

    /** 消费金额字典值（如“1-5万”“10万以上”“1万以下”）的区间，单位同字典 */
    private static double[] amounts(String text) {
        List<Double> n = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        while (m.find()) n.add(Double.parseDouble(m.group()));
        if (n.isEmpty()) return null;
        return new double[]{text.contains("以下") ? 0 : n.get(0), text.contains("以上") ? Double.MAX_VALUE : n.get(n.size() - 1)};
    }

    private static int count(Store st, String coll, int id, String key) {
        return st.find(coll, o -> num(o, key, 0) == id).size();
    }

    private static Set<Integer> companiesOf(Store st, int member) {
        Set<Integer> out = new java.util.HashSet<>();
        for (JsonObject l : st.find(LINK, l -> num(l, "memberId", 0) == member)) out.add(num(l, "companyId", 0));
        return out;
    }

    /** 人在单位中的位置（部门），已有则更新 */
    private static void link(Store st, int company, int member, JsonObject dept) {
        List<JsonObject> old = st.find(LINK, l -> num(l, "companyId", 0) == company && num(l, "memberId", 0) == member);
        JsonObject l = old.isEmpty() ? new JsonObject() : old.get(0);
        for (String k : dept.keySet()) l.add(k, dept.get(k));
        if (old.isEmpty()) {
            l.addProperty("companyId", company);
            l.addProperty("memberId", member);
            st.insert(LINK, l);
        }
    }

    /** 取出并移除这些字段（0 或空值不算） */
    private static JsonObject cut(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            JsonElement e = o.remove(k);
            if (e != null && !e.isJsonNull() && !"0".equals(e.getAsString()) && !e.getAsString().isEmpty()) out.add(k, e);
        }
        return out;
    }

    /** 新客户：负责人为当前用户 */
    private static JsonObject owned(Req r, JsonObject c) {
        c.addProperty("chargerId", r.userId());
        c.add("charger", r.user.get("name"));
        c.addProperty("createTime", now());
        touch(c, "新建客户");
        return c;
    }

    private static void touch(JsonObject c, String what) {
        c.addProperty("updateTime", now());
        c.addProperty("operateTime", now());
        c.addProperty("operateTypeName", what);
    }

    private static boolean pooled(JsonObject c) {
        return c.has("publicPool") && c.get("publicPool").getAsBoolean();
    }

    private static Object removed(Store st, String coll, Req r) {
        if (!st.remove(coll, r.num("id", 0))) throw new ApiError("记录不存在");
        return true;
    }

    private static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        String v = str(o, k).trim();
        try {
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
