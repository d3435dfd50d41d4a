/*
 * Registers the push routes, which parse the URL-encoded body themselves, check the required
 * fields and answer {c, m}. Binding a token first removes it from every other user. Tags hold one
 * name per user for each type. Pushes to users or to tags record the tokens and users reached in
 * "push.sent", and answer 404 when none of the addressed users has a device bound.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push server (setting PushUrl, paths push/*): device tokens bound per user, tags per user, pushes
 * to users or to tags. Every call is a form POST answered {c, m}: c 200 done, 400 a required field missing, 404
 * nothing there to act on. Store: "push.devices" uid -> token -> fields sent, "push.tags" uid -> type -> tag name,
 * "push.sent" the pushes made (tokens and uids reached, title, content, ...).
 */
class PushEndpoints {
    private static final String PATH = "/push/push/";

    static void install(StubServer server) {
        Map<String, Map<String, Map<String, String>>> devices = server.table("push.devices");
        Map<String, Map<String, String>> tags = server.table("push.tags");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> sent = (List<Map<String, Object>>) server.store.computeIfAbsent("push.sent",
                k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));

        server.route("POST", PATH + "deviceTokens", r -> {
            String missing = missing(r, "uid", "deviceToken", "pushType", "appkey");
            if (missing != null) return answer(400, missing);
            String token = r.form.get("deviceToken");
            // a device belongs to one user at a time
            for (Map<String, Map<String, String>> bound : devices.values()) bound.remove(token);
            devices.computeIfAbsent(r.form.get("uid"), k -> new ConcurrentHashMap<>()).put(token, new LinkedHashMap<>(r.form));
            return answer(200, "success");
        });
        server.route("POST", PATH + "removeDeviceTokens", r -> {
            String missing = missing(r, "uid", "deviceToken", "pushType", "appkey");
            if (missing != null) return answer(400, missing);
            Map<String, Map<String, String>> bound = devices.get(r.form.get("uid"));
            if (bound == null || bound.remove(r.form.get("deviceToken")) == null) {
                return answer(404, "device token not bound to user " + r.form.get("uid"));
            }
            return answer(200, "success");
        });
        server.route("POST", PATH + "updateUserTags", r -> {
            String missing = missing(r, "uids", "tagName", "type", "appkey");
            if (missing != null) return answer(400, missing);
            for (String uid : values(r, "uids")) {
                tags.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(r.form.get("type"), r.form.get("tagName"));
            }
            return answer(200, "success");
        });
        server.route("POST", PATH + "removeTags", r -> {
            String missing = missing(r, "tags", "appkey");
            if (missing != null) return answer(400, missing);
            List<String> names = values(r, "tags");
            for (String name : names) {
                if (usersTagged(tags, Collections.singletonList(name)).isEmpty()) return answer(404, "no such tag: " + name);
            }
            for (Map<String, String> userTags : tags.values()) userTags.values().removeAll(names);
            return answer(200, "success");
        });
        server.route("POST", PATH + "byUids", r -> {
            String missing = missing(r, "toUids", "title", "content", "appkey");
            if (missing != null) return answer(400, missing);
            return push(devices, values(r, "toUids"), r, sent);
        });
        server.route("POST", PATH + "byTags", r -> {
            String missing = missing(r, "tags", "title", "content", "appkey");
            if (missing != null) return answer(400, missing);
            Set<String> uids = usersTagged(tags, values(r, "tags"));
            uids.removeAll(values(r, "excludeUids"));
            return push(devices, uids, r, sent);
        });
    }

    /** Sends to every device bound to the users; refused when none is. */
    private static StubServer.Reply push(Map<String, Map<String, Map<String, String>>> devices, Iterable<String> uids,
                                         StubServer.Request r, List<Map<String, Object>> sent) {
        List<String> tokens = new ArrayList<>();
        List<String> reached = new ArrayList<>();
        for (String uid : uids) {
            Map<String, Map<String, String>> bound = devices.get(uid);
            if (bound != null && !bound.isEmpty()) {
                tokens.addAll(bound.keySet());
                reached.add(uid);
            }
        }
        if (tokens.isEmpty()) return answer(404, "no device bound to the users addressed");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("tokens", tokens);
        message.put("uids", reached);
        for (String field : new String[]{"title", "content", "message", "platform", "msgType"}) {
            message.put(field, r.form.get(field));
        }
        sent.add(message);
        return answer(200, "success");
    }

    private static Set<String> usersTagged(Map<String, Map<String, String>> tags, List<String> names) {
        Set<String> uids = new LinkedHashSet<>();
        for (Map.Entry<String, Map<String, String>> user : tags.entrySet()) {
            if (!Collections.disjoint(user.getValue().values(), names)) uids.add(user.getKey());
        }
        return uids;
    }

    /** The message refusing the first of the fields that the form lacks or leaves empty, or null. */
    private static String missing(StubServer.Request r, String... fields) throws UnsupportedEncodingException {
        for (String field : fields) {
            if (values(r, field).isEmpty()) return "missing field " + field;
        }
        return null;
    }

    /** Every non-empty value of a form field (list fields repeat the key). */
    private static List<String> values(StubServer.Request r, String name) throws UnsupportedEncodingException {
        List<String> values = new ArrayList<>();
        for (String pair : r.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name) && eq + 1 < pair.length()) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static StubServer.Reply answer(int c, String m) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("c", c);
        body.put("m", m);
        return StubServer.Reply.ok(body);
    }
}
