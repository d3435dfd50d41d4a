package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import incloud.enn.cn.commonlib.EnnApplacation;

/**
 * Stand-in for the health endpoints of the main server (setting mainUrl: healthTag/list, healthActivity/*,
 * weightInfo/save, enpsPushAdmin/getPushInfoDetailList) and the questionnaire reports of the PHR server (setting
 * phrUrl: report/*, signed). Answers {code, success, message, data}. Store: "health.tags" and "health.activities"
 * (starting lists the app only reads), "health.weight" uid -> weight info saved, "health.reports" the reports added,
 * and the push server's "push.sent" read as the push history of the users each push reached (all, when it names none).
 */
class HealthEndpoints {
    private static final int PAGE = 10;

    static void install(StubServer server) {
        List<Map<String, Object>> tags = list(server, "health.tags");
        List<Map<String, Object>> activities = list(server, "health.activities");
        List<Map<String, Object>> reports = list(server, "health.reports");
        List<Map<String, Object>> pushes = list(server, "push.sent");
        Map<String, Map<String, String>> weights = server.table("health.weight");
        String[] names = {"减重", "控糖", "降压", "睡眠", "运动", "饮食", "养生", "心理"};
        for (int i = 0; i < names.length; i++) {
            tags.add(map("id", i + 1, "name", names[i], "status", 1, "isChoose", false, "unChooseImg", 0, "chooseImg", 0,
                    "imageUrl", "", "imageUrlSelect", ""));
        }
        long now = System.currentTimeMillis();
        String[][] samples = {{"社区健步走", "每周六早上一起走", "1"}, {"健康讲座：控糖饮食", "营养师讲解日常控糖", "2"},
                {"义诊活动", "三甲医生现场问诊", "3"}};
        for (int i = 0; i < samples.length; i++) {
            long created = now - (i + 1) * 3600_000L;
            activities.add(map("id", i + 1, "uid", 0, "cover", "", "title", samples[i][0], "brief", samples[i][1],
                    "content", "<p>" + samples[i][1] + "</p>", "cost", 0, "enrollLimit", 50, "enrollment", "0",
                    "enrollTerm", created + 86400_000L, "status", 1, "startTime", created + 86400_000L,
                    "endTime", created + 2 * 86400_000L, "address", "社区活动中心", "praiseCount", 0, "createTime", created,
                    "isPraise", 0, "isSign", 0, "isEnrollment", 0, "activityStatus", Integer.parseInt(samples[i][2])));
        }

        server.route("GET", "/main/healthTag/list", r -> ok(page(tags, intParam(r, "page"))));
        // activityStatus 0 lists every activity; time 0 starts at the newest, else continues below that createTime
        server.route("GET", "/main/healthActivity/pull", r -> {
            int status = intParam(r, "activityStatus");
            long time = Long.parseLong(r.param("time"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : newestFirst(activities)) {
                if ((status == 0 || status == (int) a.get("activityStatus")) && (time == 0 || (long) a.get("createTime") < time)) {
                    found.add(a);
                }
            }
            return ok(found.subList(0, Math.min(PAGE, found.size())), "totalCount", found.size(),
                    "pageCount", (found.size() + PAGE - 1) / PAGE, "currentPage", 1);
        });
        server.route("GET", "/main/healthActivity/search", r -> {
            String content = r.param("content");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : newestFirst(activities)) {
                if (content != null && (a.get("title") + " " + a.get("brief")).contains(content)) found.add(a);
            }
            return ok(found, "totalCount", found.size(), "pageCount", 1, "currentPage", 1);
        });
        server.route("GET", "/main/healthActivity/get", r -> {
            String id = r.param("id");
            for (Map<String, Object> a : activities) {
                if (String.valueOf(a.get("id")).equals(id)) {
                    return ok(map("id", a.get("id"), "title", a.get("title"), "content", a.get("content")));
                }
            }
            return refused(404, "活动不存在");
        });
        server.route("POST", "/main/weightInfo/save", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            weights.put(uid, new LinkedHashMap<>(r.form));
            return ok(null);
        });
        // the pushes the push server sent to the signed-in user (or to no one in particular), newest first, below
        // startDetailId when it is not 0
        server.route("GET", "/main/enpsPushAdmin/getPushInfoDetailList", r -> {
            int start = intParam(r, "startDetailId");
            int show = intParam(r, "showNum");
            String uid = user(server, r);
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (pushes) {
                for (int id = pushes.size(); id >= 1 && found.size() < show; id--) {
                    if (start != 0 && id >= start) continue;
                    Map<String, Object> sent = pushes.get(id - 1);
                    Object to = sent.get("uids");
                    if (to instanceof List && !((List<?>) to).contains(uid)) continue;
                    sent.putIfAbsent("createTime", System.currentTimeMillis());
                    Object extras = sent.get("message");
                    found.add(map("id", id, "title", sent.get("title"), "content", sent.get("content"),
                            "msgType", sent.get("msgType"), "createTime", sent.get("createTime"), "status", 1,
                            "extras", extras != null ? extras : JSON.toJSONString(map("title", sent.get("title"),
                                    "content", sent.get("content"), "genre", "notice"))));
                }
            }
            return ok(found);
        });

        server.route("POST", "/phr/report/addQuestionnaireReport", r -> {
            if (!signed(server, r)) return badSign();
            com.alibaba.fastjson.JSONObject body = JSON.parseObject(r.body);
            com.alibaba.fastjson.JSONObject data = body.getJSONObject("data");
            String userId = body.getString("userId");
            if (userId == null || userId.isEmpty() || data == null) return refused(400, "缺少用户或报告");
            // the questionnaire's generation as the report carries it, else 2 (the app's default)
            int generation = data.containsKey("generation") ? data.getIntValue("generation") : 2;
            synchronized (reports) {
                reports.add(map("id", reports.size() + 1, "userId", userId, "evaluateType", data.getString("evaluateType"),
                        "evaluateTitle", data.getString("evaluateTitle"), "evaluateTime", data.getString("evaluateTime"),
                        "evaluateResult", data.getString("evaluateResult"), "generation", generation));
            }
            return ok(null);
        });
        // the latest report of each questionnaire the user answered
        server.route("POST", "/phr/report/getLastQuestionnaireReport", r -> {
            if (!signed(server, r)) return badSign();
            String userId = JSON.parseObject(r.body).getString("userId");
            Map<Object, Map<String, Object>> latest = new LinkedHashMap<>();
            synchronized (reports) {
                for (Map<String, Object> report : reports) {
                    if (report.get("userId").equals(userId)) latest.put(report.get("evaluateType"), report);
                }
            }
            return ok(new ArrayList<>(latest.values()));
        });
    }

    /**
     * Whether a PHR call carries the signature the app computes: SHA-1 (hex) of the concatenation, in sorted order,
     * of appKey, timestamp, appSecret (the app's key and secret as its settings file ships them), the body and
     * phrUrl + path. The app signs the body either as sent (Gson) or
     * as fastjson writes it (fields sorted by name), so both forms are accepted.
     */
    static boolean signed(StubServer server, StubServer.Request r) throws Exception {
        Properties settings = new Properties();
        try (InputStream in = EnnApplacation.getContext().getAssets().open("config.properties")) {
            settings.load(in);
        }
        String appKey = r.header("appKey"), timestamp = r.header("timestamp"), sign = r.header("sign");
        if (appKey == null || timestamp == null || sign == null || !appKey.equals(settings.getProperty("appKey"))) {
            return false;
        }
        String sorted = JSON.toJSONString(JSON.parse(r.body), SerializerFeature.MapSortField);
        for (String body : new String[]{r.body, sorted}) {
            String[] parts = {appKey, timestamp, settings.getProperty("appSecret"), body, server.base() + r.path};
            Arrays.sort(parts);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            if (hex.toString().equals(sign)) return true;
        }
        return false;
    }

    static StubServer.Reply badSign() {
        return refused(403, "签名校验失败");
    }

    /** HTTP 401 (the app then takes its login as expired). */
    static StubServer.Reply notSignedIn() {
        return StubServer.Reply.json(401, map("code", 401, "success", false, "message", "请先登录"));
    }

    /** The id of the account whose login token the request carries, or null. */
    static String user(StubServer server, StubServer.Request r) {
        Map<String, Object> account = AccountEndpoints.userOf(server, r);
        return account == null ? null : String.valueOf(account.get("id"));
    }

    /** Done: code 200, success, the data and any further fields. */
    static StubServer.Reply ok(Object data, Object... more) {
        Map<String, Object> body = map("code", 200, "success", true, "message", "", "data", data);
        body.putAll(map(more));
        return StubServer.Reply.ok(body);
    }

    /** A refusal in the body (HTTP 200), as the servers answer: success false with the code and message. */
    static StubServer.Reply refused(int code, String message) {
        return StubServer.Reply.ok(map("code", code, "success", false, "message", message));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(StubServer server, String name) {
        return (List<Map<String, Object>>) server.store.computeIfAbsent(name,
                k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    static int intParam(StubServer.Request r, String name) {
        String value = r.param(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** Page n (1-based; 0 is taken as the first) of PAGE items. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, int page) {
        int from = Math.max(page - 1, 0) * PAGE;
        synchronized (all) {
            return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
        }
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> all) {
        List<Map<String, Object>> sorted;
        synchronized (all) {
            sorted = new ArrayList<>(all);
        }
        sorted.sort((a, b) -> Long.compare((long) b.get("createTime"), (long) a.get("createTime")));
        return sorted;
    }

    static AtomicInteger counter(StubServer server, String name) {
        return (AtomicInteger) server.store.computeIfAbsent(name, k -> new AtomicInteger());
    }
}
