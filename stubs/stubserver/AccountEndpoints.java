/*
 * Registers handlers on the given server whose shared tables carry state from one call to the
 * next. A code that sendSmsVcode stores under phone|type is consumed on its first match by
 * register, appLogin, loginThirdApp or findPassword, and the token that findPassword issues is
 * removed once resetPassword uses it. getRolesByUserId, findUserInfo and logout answer 401 unless
 * the request carries a token that login() stored, and logout drops only the token sent. New
 * account ids count up from 10000 plus the accounts present at install: two stored accounts give a
 * first id of 10003. appVersion/check answers the release with the highest latestVersion among
 * those of the asked type, and release() numbers ids by table size.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account server (setting LoginUrl, paths sso/*: SMS codes, register, login by password, by code
 * and by a third-party account, roles, find and reset password, logout, user lookup) and the app-version check of
 * the main server (setting mainUrl: appVersion/check). Answers {code, success, message, data}: sso answers code
 * 20000 when done, appVersion code 200. Store: "accounts" mobileNo -> profile (the fields of the app's
 * LoginRespBean plus "password", the md5 the app sends; "roles" is a comma-separated role list), "tokens" login token
 * -> mobileNo (requests carry it in Authorization/UserToken), "sms" phone|type -> code issued, "thirdBindings"
 * type|keyId -> mobileNo, "passwordTokens" change-password token -> user id, "appVersions" id -> release
 * (type, latestVersion, updateUrl, content, force, ...).
 */
public class AccountEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(StubServer server) {
        Map<String, Map<String, Object>> accounts = server.table("accounts");
        Map<String, String> sms = server.table("sms");
        Map<String, String> thirdBindings = server.table("thirdBindings");
        Map<String, String> passwordTokens = server.table("passwordTokens");
        Map<String, Map<String, Object>> versions = server.table("appVersions");
        AtomicInteger ids = new AtomicInteger(10000 + accounts.size());

        server.route("POST", "/login/sso/sendSmsVcode", r -> {
            String phone = r.param("cellphone");
            String type = r.param("type");
            if (phone == null || !phone.matches("1\\d{10}")) return refuse("手机号格式不正确");
            if ("register".equals(type) && accounts.containsKey(phone)) return refuse("该手机号已注册");
            if ("findpassword".equals(type) && !accounts.containsKey(phone)) return refuse("该手机号未注册");
            sms.put(phone + "|" + type, String.format("%06d", RANDOM.nextInt(1000000)));
            return done(null);
        });
        server.route("POST", "/login/sso/register", r -> {
            String phone = r.param("mobileNo");
            if (!codeMatches(sms, phone, "register", r.param("vCode"))) return refuse("验证码错误");
            if (accounts.containsKey(phone)) return refuse("该手机号已注册");
            Map<String, Object> account = create(accounts, ids, phone);
            account.put("password", r.param("password"));
            account.put("userNickName", r.param("userNickName"));
            return done(map("mobileNo", phone, "password", r.param("password")));
        });
        // loginType 2: by SMS code (an unknown phone is registered when autoRegisterFlg); else by password
        server.route("POST", "/login/sso/appLogin", r -> {
            String phone = empty(r.param("mobileNo")) ? r.param("userName") : r.param("mobileNo");
            Map<String, Object> account = accounts.get(phone);
            String action = "login";
            if ("2".equals(r.param("loginType"))) {
                if (!codeMatches(sms, phone, "login", r.param("vCode"))) return refuse("验证码错误");
                if (account == null && "true".equals(r.param("autoRegisterFlg"))) {
                    account = create(accounts, ids, phone);
                    action = "register";
                }
                if (account == null) return refuse("用户不存在");
            } else {
                if (account == null) return refuse("用户不存在");
                if (empty(r.param("password")) || !r.param("password").equals(account.get("password"))) {
                    return refuse("用户名或密码错误");
                }
            }
            return done(login(server, account, action));
        });
        server.route("POST", "/login/sso/getRolesByUserId", r -> {
            Map<String, Object> user = userOf(server, r);
            if (user == null) return invalidToken();
            Map<String, Object> account = byId(accounts, r.param("userId"));
            if (account == null) return refuse("用户不存在");
            List<Map<String, Object>> roles = new ArrayList<>();
            for (String name : String.valueOf(account.get("roles")).split(",")) {
                if (!name.trim().isEmpty()) {
                    roles.add(map("appId", 9000002, "id", roles.size() + 1, "name", name.trim(), "roleType", 1, "description", name.trim()));
                }
            }
            return done(map("roleList", roles));
        });
        // a bound third-party account logs in; else, with a checked code, the phone's account (made if new) is bound
        server.route("POST", "/login/sso/loginThirdApp", r -> {
            String keyId = r.param("keyId");
            if (empty(keyId)) return refuse("第三方账号信息缺失");
            String binding = r.param("type") + "|" + keyId;
            String phone = thirdBindings.get(binding);
            String action = "login";
            if (phone == null && "true".equals(r.param("checkVcodeFlag"))) {
                phone = r.param("mobileNo");
                if (!codeMatches(sms, phone, "login", r.param("vCode"))) return refuse("验证码错误");
                if (!accounts.containsKey(phone)) {
                    create(accounts, ids, phone);
                    action = "registerAndBind";
                }
                thirdBindings.put(binding, phone);
            }
            if (phone == null) return done(map("thirdAcountBindFlag", "No"));
            Map<String, Object> reply = login(server, accounts.get(phone), action);
            reply.put("thirdAcountBindFlag", "Yes");
            return done(reply);
        });
        server.route("POST", "/login/sso/checkUserExist", r -> done(map("checkResult", accounts.containsKey(r.param("mobileNo")))));
        server.route("POST", "/login/sso/findUserInfo", r -> {
            if (userOf(server, r) == null) return invalidToken();
            Map<String, Object> account = byId(accounts, r.param("id"));
            if (account == null) return refuse("用户不存在");
            return done(map("userDto", profile(account), "findResuslt", true));
        });
        server.route("POST", "/login/sso/findPassword", r -> {
            String phone = r.param("cellphone");
            if (!"cellphone".equals(r.param("findType"))) return refuse("不支持的找回方式");
            if (!codeMatches(sms, phone, "findpassword", r.param("vcode"))) return refuse("验证码错误");
            Map<String, Object> account = accounts.get(phone);
            if (account == null) return refuse("该手机号未注册");
            String token = UUID.randomUUID().toString();
            passwordTokens.put(token, String.valueOf(account.get("id")));
            return done(map("changePasswordToken", token, "result", true, "userId", String.valueOf(account.get("id"))));
        });
        server.route("POST", "/login/sso/resetPassword", r -> {
            String userId = r.param("userId");
            String token = r.param("changePasswordToken");
            if (token == null || userId == null || !userId.equals(passwordTokens.get(token))) return refuse("修改密码凭证无效");
            if (empty(r.param("password"))) return refuse("密码不能为空");
            passwordTokens.remove(token);
            byId(accounts, userId).put("password", r.param("password"));
            return done(map("result", true, "userId", userId));
        });
        server.route("POST", "/login/sso/logout", r -> {
            Map<String, Object> user = userOf(server, r);
            if (user == null) return invalidToken();
            if (!String.valueOf(user.get("id")).equals(r.param("userId"))) return refuse("只能退出自己的登录");
            Map<String, String> tokens = server.table("tokens");
            tokens.remove(token(r));
            return done(null);
        });
        // the newest release of the type asked for; path is the version the app runs
        server.route("GET", "/main/appVersion/check", r -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> release : versions.values()) {
                if (String.valueOf(release.get("type")).equals(r.param("type"))
                        && (latest == null || (int) release.get("latestVersion") > (int) latest.get("latestVersion"))) {
                    latest = release;
                }
            }
            if (latest == null) return StubServer.Reply.ok(map("code", 404, "success", false, "message", "暂无版本信息"));
            return StubServer.Reply.ok(map("code", 200, "success", true, "message", "", "data", latest));
        });
    }

    /** Adds a release of the app that appVersion/check may answer. */
    public static void release(StubServer server, String type, int version, String content, int force) {
        Map<String, Map<String, Object>> versions = server.table("appVersions");
        String id = String.valueOf(versions.size() + 1);
        String now = String.valueOf(System.currentTimeMillis());
        versions.put(id, map("id", id, "type", type, "channel", "default", "latestVersion", version,
                "updateUrl", server.base() + "/download/app.apk", "content", content, "createTime", now, "updateTime", now, "force", force));
    }

    /** The account whose login token the request carries (Authorization or UserToken), or null. */
    static Map<String, Object> userOf(StubServer server, StubServer.Request r) {
        Map<String, String> tokens = server.table("tokens");
        String phone = token(r) == null ? null : tokens.get(token(r));
        return phone == null ? null : server.<Map<String, Map<String, Object>>>table("accounts").get(phone);
    }

    private static String token(StubServer.Request r) {
        String token = empty(r.header("Authorization")) ? r.header("UserToken") : r.header("Authorization");
        return empty(token) ? null : token;
    }

    /** The profile with a new login token and the action: "register" / "registerAndBind" when this login made the account. */
    private static Map<String, Object> login(StubServer server, Map<String, Object> account, String action) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.<Map<String, String>>table("tokens").put(token, (String) account.get("mobileNo"));
        Map<String, Object> reply = profile(account);
        reply.put("userToken", token);
        reply.put("action", action);
        return reply;
    }

    private static Map<String, Object> create(Map<String, Map<String, Object>> accounts, AtomicInteger ids, String phone) {
        int id = ids.incrementAndGet();
        Map<String, Object> account = map("id", id, "mobileNo", phone, "userName", phone, "userNickName", phone,
                "status", 1, "roles", "", "createdAt", String.valueOf(System.currentTimeMillis()), "password", "");
        accounts.put(phone, account);
        return account;
    }

    private static Map<String, Object> byId(Map<String, Map<String, Object>> accounts, String id) {
        for (Map<String, Object> account : accounts.values()) {
            if (String.valueOf(account.get("id")).equals(id)) return account;
        }
        return null;
    }

    private static Map<String, Object> profile(Map<String, Object> account) {
        Map<String, Object> profile = new LinkedHashMap<>(account);
        profile.remove("password");
        return profile;
    }

    /** A code issued for the phone and purpose is used once. */
    private static boolean codeMatches(Map<String, String> sms, String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(sms.get(key))) return false;
        sms.remove(key);
        return true;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StubServer.Reply done(Object data) {
        return StubServer.Reply.ok(map("code", 20000, "success", true, "message", "操作成功", "data", data));
    }

    private static StubServer.Reply refuse(String message) {
        return StubServer.Reply.ok(map("code", 40000, "success", false, "message", message));
    }

    private static StubServer.Reply invalidToken() {
        return StubServer.Reply.json(401, map("code", 401, "success", false, "message", "登录已失效，请重新登录"));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
