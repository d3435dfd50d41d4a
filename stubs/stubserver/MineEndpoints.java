package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the "mine" tab's calls: profile fields and feedback on the main server (setting mainUrl: user/update,
 * suggestionInfo/*), notices (notice/list, notice/read), the nickname check of the account server (setting LoginUrl:
 * sso/checkDuplicateUser) and health warnings of the doctor server (setting doctorUrl:
 * doctor/health-warning/warning-info/{userId}). The caller is the account of the request's login token. Store:
 * "accounts" (AccountEndpoints' profiles, updated here), "mine.suggestions" the feedback sent, "mine.notices" and
 * "mine.warnings" lists of notices / warnings for users (uid, userId), served newest first, marked read here; a push
 * the push server made to a user's devices (PushEndpoints' "push.sent", "push.devices") becomes a notice of that user
 * when the user's list is next read.
 */
class MineEndpoints {
    private static final int PAGE = 10;
    private static final String[] PROFILE_FIELDS = {"headImgUrl", "userNickName", "userRealName", "gender", "birthdayStr", "mobileNo"};

    static void install(StubServer server) {
        Map<String, Map<String, Object>> accounts = server.table("accounts");
        List<Map<String, Object>> suggestions = list(server, "mine.suggestions");
        List<Map<String, Object>> notices = list(server, "mine.notices");
        List<Map<String, Object>> warnings = list(server, "mine.warnings");

        // one profile field of the caller's own account
        server.route("POST", "/main/user/update", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (user == null || !String.valueOf(user.get("id")).equals(r.param("id"))) return answer(401, "登录已失效，请重新登录", null);
            for (String field : PROFILE_FIELDS) {
                String value = r.param(field);
                if (value == null) continue;
                if (field.equals("gender")) user.put(field, Integer.parseInt(value));
                else user.put(field, value);
            }
            return answer(200, "修改成功", null);
        });
        server.route("POST", "/login/sso/checkDuplicateUser", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            String nickName = r.param("userNickName");
            for (Map<String, Object> account : accounts.values()) {
                if (account != user && nickName != null && nickName.equals(account.get("userNickName"))) {
                    return StubServer.Reply.ok(map("code", 40000, "success", false, "message", "昵称已被占用"));
                }
            }
            return StubServer.Reply.ok(map("code", 20000, "success", true, "message", "昵称可用"));
        });
        StubServer.Handler suggest = r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (r.param("suggestion") == null || r.param("suggestion").isEmpty()) return answer(400, "反馈内容不能为空", null);
            Map<String, Object> item = map("id", suggestions.size() + 1, "uid", user == null ? null : user.get("id"),
                    "suggestion", r.param("suggestion"), "imgUrlJsons", r.param("imgUrlJsons"), "appId", r.param("appId"));
            suggestions.add(item);
            return answer(200, "提交成功", item);
        };
        server.route("POST", "/main/suggestionInfo/save", suggest);
        server.route("POST", "/main/suggestionInfo/saveSuggestionAndVisuaResource", suggest);
        // time 0: the newest page; else the page older than that createTime
        server.route("GET", "/main/notice/list", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (user == null) return answer(401, "登录已失效，请重新登录", null);
            takeInPushes(server, user.get("id"), notices);
            long before = r.param("time") == null || "0".equals(r.param("time")) ? Long.MAX_VALUE : Long.parseLong(r.param("time"));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> notice : newestFirst(notices, "createTime")) {
                if (page.size() < PAGE && same(notice.get("uid"), user.get("id")) && ((Number) notice.get("createTime")).longValue() < before) {
                    page.add(notice);
                }
            }
            return answer(200, "成功", page);
        });
        server.route("POST", "/main/notice/read", r -> {
            for (Map<String, Object> notice : notices) {
                if (same(notice.get("id"), r.param("id"))) {
                    notice.put("isRead", 1);
                    return answer(200, "成功", null);
                }
            }
            return answer(404, "通知不存在", null);
        });
        server.route("GET", "/doctor/doctor/health-warning/warning-info/*", r -> {
            String userId = r.path.substring(r.path.lastIndexOf('/') + 1);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> warning : newestFirst(warnings, "detectTime")) {
                if (same(warning.get("userId"), userId)) mine.add(warning);
            }
            return StubServer.Reply.ok(map("c", 200, "m", "成功", "d", map("datas", mine)));
        });
    }

    /** Each push sent to one of the user's devices, once, as a notice of the user. */
    @SuppressWarnings("unchecked")
    private static void takeInPushes(StubServer server, Object uid, List<Map<String, Object>> notices) {
        Map<String, Object> devices = server.<Map<String, Map<String, Object>>>table("push.devices").get(String.valueOf(uid));
        if (devices == null) return;
        List<Map<String, Object>> sent = list(server, "push.sent");
        synchronized (sent) {
            for (Map<String, Object> push : sent) {
                Map<String, Object> takenBy = (Map<String, Object>) push.computeIfAbsent("noticeOf", k -> new java.util.concurrent.ConcurrentHashMap<>());
                if (takenBy.containsKey(String.valueOf(uid)) || Collections.disjoint(devices.keySet(), (List<String>) push.get("tokens"))) continue;
                takenBy.put(String.valueOf(uid), true);
                notices.add(map("id", notices.size() + 1, "noticeId", notices.size() + 1, "uid", uid, "isRead", 0,
                        "content", push.get("content"), "createTime", System.currentTimeMillis()));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(StubServer server, String name) {
        return (List<Map<String, Object>>) server.store.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items, String timeField) {
        List<Map<String, Object>> sorted;
        synchronized (items) {
            sorted = new ArrayList<>(items);
        }
        sorted.sort((a, b) -> String.valueOf(b.get(timeField)).compareTo(String.valueOf(a.get(timeField))));
        return sorted;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static StubServer.Reply answer(int code, String message, Object data) {
        return StubServer.Reply.ok(map("code", code, "success", code == 200, "message", message, "data", data));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
