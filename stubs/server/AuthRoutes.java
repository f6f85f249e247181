// Stand-in server: the sign-in host's calls (/user/...): seeded accounts in "users" (mobile + password), SMS codes kept in "smsCodes".
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class AuthRoutes {
    static final String PWD_RULE = "密码长度为6-20位";
    private static final Random RANDOM = new Random();

    public static void register(StandInServer s) {
        s.route("POST", "/user/login", r -> {
            JsonObject u = account(s, r.str("user"));
            if (u == null || !u.get("password").getAsString().equals(r.str("password")))
                throw new ApiError("账号或密码错误");
            Map<String, Object> menus = new LinkedHashMap<>();
            for (JsonElement k : u.getAsJsonArray("permissions")) menus.put(k.getAsString(), true);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("token", s.signIn(Store.id(u)));
            info.put("userId", Store.id(u));
            info.put("userName", u.get("name").getAsString());
            info.put("menuInfoDtoMap", menus);
            return info;
        });
        s.route("GET", "/user/logout", r -> {
            s.signOut(r.token);
            return true;
        });
        s.route("POST", "/user/sendVerifyMsg", r -> {
            String mobile = r.str("mobile");
            if (account(s, mobile) == null) throw new ApiError("该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            dropCodes(s, mobile);
            JsonObject rec = new JsonObject();
            rec.addProperty("mobile", mobile);
            rec.addProperty("code", code);
            s.store.insert("smsCodes", rec);
            // No SMS is sent: the code is only printed to standard error, and it can be read there
            // to sign in.
            System.err.println("stand-in server: SMS code for " + mobile + ": " + code);
            return true;
        });
        s.route("POST", "/user/verifyUser", r -> {
            checkCode(s, r.str("user"), r.str("msgVerifyCode"));
            return true;
        });
        s.route("POST", "/user/modifyPassword", r -> {
            String mobile = r.str("user");
            JsonObject u = account(s, mobile);
            if (u == null) throw new ApiError("账号不存在");
            if (r.num("verifyType", 0) == 1) {
                if (!u.get("password").getAsString().equals(r.str("password"))) throw new ApiError("原密码错误");
            } else {
                checkCode(s, mobile, r.str("messageVerifyCode"));
            }
            String pwd = r.str("newPassword");
            if (pwd == null || pwd.length() < 6 || pwd.length() > 20) throw new ApiError(PWD_RULE);
            u.addProperty("password", pwd);
            dropCodes(s, mobile);
            return true;
        });
        s.route("POST", "/user/query/password/rule", r -> PWD_RULE);
    }

    /** 手机号对应的可登录用户（有密码的 users 记录） */
    static JsonObject account(StandInServer s, String mobile) {
        if (mobile == null) return null;
        for (JsonObject u : s.store.all("users"))
            if (u.has("password") && u.has("mobile") && mobile.equals(u.get("mobile").getAsString())) return u;
        return null;
    }

    private static void dropCodes(StandInServer s, String mobile) {
        for (JsonObject o : s.store.find("smsCodes", o -> mobile.equals(o.get("mobile").getAsString())))
            s.store.remove("smsCodes", Store.id(o));
    }

    private static void checkCode(StandInServer s, String mobile, String code) {
        if (code == null || mobile == null || !code.equals(s.lastCode(mobile))) throw new ApiError("验证码错误");
    }
}
