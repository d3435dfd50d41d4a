package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import incloud.enn.cn.commonlib.EnnApplacation;
import incloud.enn.cn.laikang.util.SHA1;

import static stubserver.HealthEndpoints.list;
import static stubserver.HealthEndpoints.map;

/**
 * Stand-in for the servers of the health mirror module (com.health.mirror). Its smart-device, family, upload and PHR
 * calls go to the app's endpoints ({@link HomeMirrorEndpoints}), which answer them from their store; the module sends
 * JSON bodies, so the few calls whose fields differ from the app's forms are mapped onto them here: addFamily (a
 * member added with a checked code, no relation), loginMirror (mobiles joined by commas, duration in seconds) and the
 * two signed PHR calls (the user's own record under userId; checked as the module signs them, answered with the PHR
 * success code 20000). Also the mirror vendor's server (setting inspectionMirrorUrl): public/login/userLogin (the
 * organisation's account logs a member in: a session cookie and a one-time mirror code) and
 * public/login/pushLoginToMirrorApp (the code pushed to the mirror app for a login time 1-5). Store: "mirror.sessions"
 * cookie -> organisation, "mirror.codes.app" mirror code -> the member's login, "mirror.appLogins" the logins pushed.
 */
class MirrorModuleEndpoints {

    static void install(StubServer server) {
        wrap(server, "POST /main/smartDevices/addFamily", r -> {
            if (isJson(r) && r.param("type") == null) {
                r.form.put("type", "1");
                r.form.put("memberType", "-1");
                r.form.put("gender", "");
                r.form.put("birthdayStr", "");
            }
            return r;
        });
        wrap(server, "POST /main/smartDevices/loginMirror", r -> {
            if (isJson(r)) {
                r.form.put("mobiles", r.param("mobiles").replace(',', '|'));
                r.form.put("duration", String.valueOf(Integer.parseInt(r.param("duration")) / 60));
            }
            return r;
        });
        for (String path : new String[]{"/phr/exame/getUserLatestRecord", "/phr/quota/getAllQuota"}) {
            StubServer.Handler app = server.handler("POST " + path);
            server.route("POST", path, r -> {
                JSONObject body = JSON.parseObject(r.body);
                if (body == null || body.containsKey("queryUid")) return app.handle(r);
                if (!HealthEndpoints.signed(server, r)) return HealthEndpoints.badSign();
                body.put("queryUid", body.getString("userId"));
                r.body = body.toJSONString();
                r.headers.put("sign", sign(server, r));
                return successCode(app.handle(r), 20000);
            });
        }

        Map<String, Map<String, Object>> sessions = server.table("mirror.sessions");
        Map<String, Map<String, Object>> codes = server.table("mirror.codes.app");
        List<Map<String, Object>> logins = list(server, "mirror.appLogins");
        server.route("POST", "/api/inspectionmirror/public/login/userLogin", r -> {
            for (String[] account : new String[][]{{"orgcode", "mirrorOrgCode"}, {"username", "mirrorUserName"},
                    {"password", "mirrorPassword"}, {"token", "mirrorToken"}}) {
                if (!setting(account[1]).equals(r.param(account[0]))) return fault("authfail", "机构账号错误");
            }
            if (r.param("mobile") == null || r.param("mobile").isEmpty()) return fault("nomobile", "缺少手机号");
            String session = UUID.randomUUID().toString();
            sessions.put(session, map("orgcode", r.param("orgcode")));
            String code = String.valueOf(100000 + codes.size());
            codes.put(code, map("session", session, "mobile", r.param("mobile"), "nickname", r.param("nickname"),
                    "userimg", r.param("userimg"), "name", r.param("name")));
            StubServer.Reply reply = StubServer.Reply.ok(map("head", map("faultcode", "ok"), "body", Arrays.asList(map("mirrorCode", code))));
            reply.headers.put("Set-Cookie", "SESSION=" + session);
            return reply;
        });
        server.route("POST", "/api/inspectionmirror/public/login/pushLoginToMirrorApp", r -> {
            String cookie = String.valueOf(r.header("Cookie"));
            String session = cookie.startsWith("SESSION=") ? cookie.substring(8) : null;
            if (session == null || !sessions.containsKey(session)) return fault("nosession", "请先登录");
            Map<String, Object> login = codes.get(r.param("mirrorCode"));
            if (login == null || !session.equals(login.get("session"))) return fault("badcode", "镜子码无效");
            if (!String.valueOf(r.param("logintime")).matches("[1-5]")) return fault("badtime", "登录时长无效");
            codes.remove(r.param("mirrorCode"));
            login.put("logintime", Integer.valueOf(r.param("logintime")));
            logins.add(login);
            return StubServer.Reply.ok(map("head", map("faultcode", "ok"), "body", map()));
        });
    }

    private interface Adapt {
        StubServer.Request adapt(StubServer.Request r);
    }

    /** Replaces the app's handler of the route with one that first adapts the module's request to it. */
    private static void wrap(StubServer server, String route, Adapt adapt) {
        StubServer.Handler app = server.handler(route);
        String[] methodPath = route.split(" ", 2);
        server.route(methodPath[0], methodPath[1], r -> app.handle(adapt.adapt(r)));
    }

    private static boolean isJson(StubServer.Request r) {
        return String.valueOf(r.header("Content-Type")).startsWith("application/json");
    }

    /** The PHR signature of the request as it now is (the app's sort-and-join SHA-1 with the settings' key). */
    private static String sign(StubServer server, StubServer.Request r) throws IOException {
        String[] parts = {r.header("appKey"), r.header("timestamp"), setting("appSecret"), r.body,
                server.base() + r.path};
        Arrays.sort(parts);
        return SHA1.encode(String.join("", parts));
    }

    /** The reply with the success code put in place of 200. */
    private static StubServer.Reply successCode(StubServer.Reply reply, int code) {
        JSONObject body = JSON.parseObject(new String(reply.bytes, StandardCharsets.UTF_8));
        if (body.getIntValue("code") == 200) body.put("code", code);
        return StubServer.Reply.json(reply.status, body.toJSONString());
    }

    /** A value of the settings file as shipped (not as a test overrides it for the app). */
    private static String setting(String key) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = EnnApplacation.getContext().getAssets().open("config.properties")) {
            settings.load(in);
        }
        return settings.getProperty(key, "");
    }

    /** The vendor's refusal: HTTP 200 with the fault in the head. */
    private static StubServer.Reply fault(String code, String message) {
        return StubServer.Reply.ok(map("head", map("faultcode", code, "faultstring", message), "body", Arrays.asList()));
    }
}
