/*
 * Serves the device SDK's open API under /miao/v1/ from in-memory tables on the StubServer. Every
 * route first checks the request signature: open_appid must equal the configured miaoOpen_id, and
 * the sign must be the upper-case hex MD5 of the sorted non-empty query and form params (form
 * values override query ones, sign left out), joined with & and followed by the app secret.
 * Authenticated routes also look up the user by open_id and access_token in "miao.users", so
 * user/token must be called before them. Devices are only found once addDevice has put them in
 * "miao.devices". Binds are keyed by device_sn|device_no, and device_no is URL-decoded a second
 * time. Uploads become records in "miao.data" through addRecord; the data queries filter them with
 * matches and strip the keys that start with "_" before replying.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import incloud.enn.cn.commonlib.utils.ConfigManager;

import static stubserver.HealthEndpoints.intParam;
import static stubserver.HealthEndpoints.map;

/**
 * Stand-in for the device SDK's open API (settings miaoApiUrl / miaoApiTestUrl, answered under /miao/v1/...):
 * every call signed with the app secret of settings miaoOpen_id / miaoOpen_secret (sorted non-empty params +
 * secret, upper-case MD5, as the SDK's UrlBuilder signs), user tokens issued per user id and checked on the
 * authenticated calls, the device catalogue, binding per user, uploads kept per user and type and served back by
 * the data queries, elder-care reminders and contacts. Answers {status, msg, data}.
 * Store: "miao.types" and "miao.devices" (the catalogue; tests add devices with {@link #addDevice}),
 * "miao.users" user id -> {open_id, access_token}, "miao.binds" device_sn|device_no -> {user, device_sn, device_no,
 * create_time}, "miao.data" the uploaded records (each with "_user", "_type"), "miao.sources" data sources set,
 * "miao.elder" user|device_sn|device_no -> {reminders, contacts, bound, encouraged}.
 */
public class MiaoEndpoints {
    private static final String V1 = "/miao/v1/";
    /** upload/query path -> functional id of v1/data/all (0: not in it) */
    private static final Map<String, Integer> KINDS = new LinkedHashMap<>();

    static {
        String[] kinds = {"sport:1", "sleep:2", "bloodpress:3", "bloodglucose:4", "temperature:5", "weight:7", "heart:8",
                "bloodoxygen:9", "urinalysis:0", "sleep/pro:0", "fetal_heart_rate:0"};
        for (String kind : kinds) KINDS.put(kind.split(":")[0], Integer.parseInt(kind.split(":")[1]));
    }

    interface Call {
        StubServer.Reply handle(StubServer.Request r, String user) throws Exception;
    }

    static void install(StubServer server) {
        List<Map<String, Object>> types = list(server, "miao.types");
        String[] typeNames = {"血压计", "血糖仪", "体脂秤", "体温计", "手环", "血氧仪"};
        for (int i = 0; i < typeNames.length; i++) {
            types.add(map("id", i + 1, "type_name", typeNames[i], "logo", "", "type_desc", typeNames[i], "sort_no", i + 1));
        }
        Map<String, Map<String, Object>> users = server.table("miao.users");
        Map<String, Map<String, Object>> binds = server.table("miao.binds");
        List<Map<String, Object>> data = list(server, "miao.data");
        server.route("POST", V1 + "user/token", r -> {
            if (!signed(r)) return refused(40002, "签名错误");
            String userId = r.param("user_id");
            if (empty(userId)) return refused(40001, "user_id不能为空");
            Map<String, Object> user = users.computeIfAbsent(userId, k -> map("open_id", "oid-" + UUID.randomUUID()));
            user.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            return ok(map("open_id", user.get("open_id"), "access_token", user.get("access_token"),
                    "expires_time", System.currentTimeMillis() + 7 * 86400_000L));
        });
        server.route("GET", V1 + "application/config", r -> signed(r) ? ok(map("curr_time", System.currentTimeMillis()))
                : refused(40002, "签名错误"));
        open(server, "GET", "device/type/list", r -> ok(types));
        open(server, "GET", "device/list", r -> page(r, devices(server, d -> String.valueOf(d.get("type_id")).equals(r.param("type_id")))));
        open(server, "GET", "function/device/list", r -> {
            int function = intParam(r, "functional_type");
            return page(r, devices(server, d -> function == 0 || functions(d).contains(function)));
        });
        // search and details: the SDK checks the user's token locally but does not send it
        open(server, "GET", "device/search", r -> {
            int type = intParam(r, "type_id");
            String name = String.valueOf(r.param("name"));
            return ok(devices(server, d -> (type == 0 || type == (int) d.get("type_id")) && ((String) d.get("device_name")).contains(name)));
        });
        open(server, "GET", "device/details", r -> {
            Map<String, Object> device = device(server, r.param("device_sn"));
            if (device == null) return refused(40404, "设备不存在");
            Map<String, Object> detail = new LinkedHashMap<>(device);
            detail.put("measure_guide", new ArrayList<>());
            detail.put("proc_details", new ArrayList<>());
            detail.put("bind_guide", Collections.singletonList(map("order", 1, "img", "", "desc", "打开设备蓝牙", "desc_en", "Turn on the device")));
            return ok(detail);
        });
        // as the app reads it: 1 free to bind, 2 bound by another user, 3 bound by this user
        authed(server, "GET", "device/check/bind", (r, user) -> {
            if (device(server, r.param("device_sn")) == null) return refused(40404, "设备不存在");
            Map<String, Object> bind = binds.get(bindKey(r));
            return ok(map("status", bind == null ? 1 : user.equals(bind.get("user")) ? 3 : 2));
        });
        // bound by another user: a reply without device_no (the SDK reports 40120)
        authed(server, "POST", "device/bind", (r, user) -> {
            if (device(server, r.param("device_sn")) == null) return refused(40404, "设备不存在");
            Map<String, Object> bind = binds.get(bindKey(r));
            if (bind != null && !user.equals(bind.get("user"))) return ok(map("bind_status", 3));
            if (bind == null) {
                binds.put(bindKey(r), map("user", user, "device_sn", r.param("device_sn"), "device_no", deviceNo(r),
                        "create_time", System.currentTimeMillis()));
            }
            return ok(map("device_no", deviceNo(r)));
        });
        authed(server, "POST", "device/unbind", (r, user) -> {
            Map<String, Object> bind = binds.get(bindKey(r));
            boolean mine = bind != null && user.equals(bind.get("user"));
            if (mine) binds.remove(bindKey(r));
            return ok(map("status", mine ? 1 : 0));
        });
        authed(server, "POST", "device/unbind/all", (r, user) -> {
            binds.values().removeIf(b -> user.equals(b.get("user")));
            return ok(map("summary_rst", 1));
        });
        authed(server, "GET", "device/my/list", (r, user) -> {
            int function = intParam(r, "functional_type");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> bind : binds.values()) {
                Map<String, Object> device = device(server, (String) bind.get("device_sn"));
                if (user.equals(bind.get("user")) && device != null && (function == 0 || functions(device).contains(function))) {
                    Map<String, Object> item = new LinkedHashMap<>(device);
                    item.put("device_no", bind.get("device_no"));
                    item.put("id", mine.size() + 1);
                    item.put("create_time", bind.get("create_time"));
                    item.put("update_time", bind.get("create_time"));
                    item.put("current_time", System.currentTimeMillis());
                    mine.add(item);
                }
            }
            return page(r, mine);
        });
        authed(server, "POST", "device/data_source", (r, user) -> {
            Map<String, Object> sources = server.table("miao.sources");
            sources.put(user + "|" + r.param("functional_type"), map("device_sn", r.param("device_sn"),
                    "device_no", deviceNo(r), "trigger", r.param("trigger")));
            return ok(map("status", 1));
        });
        // The vendor's authorisation page: binds the API device to the user and goes on to /success or /fail.
        server.route("GET", V1 + "device/auth2/bind", r -> {
            String user = signed(r) ? user(server, r) : null;
            Map<String, Object> device = device(server, r.param("device_sn"));
            String next = V1 + "device/auth2/fail";
            if (user != null && device != null) {
                String deviceNo = "api-" + r.param("device_sn") + "-" + Math.abs(user.hashCode());
                binds.putIfAbsent(r.param("device_sn") + "|" + deviceNo, map("user", user, "device_sn", r.param("device_sn"),
                        "device_no", deviceNo, "create_time", System.currentTimeMillis()));
                next = V1 + "device/auth2/success?device_no=" + deviceNo + "&device_sn=" + r.param("device_sn");
            }
            return html("<script>location.replace('" + next + "')</script>");
        });
        server.route("GET", V1 + "device/auth2/success", r -> html("授权成功"));
        server.route("GET", V1 + "device/auth2/fail", r -> html("授权失败"));

        for (String kind : KINDS.keySet()) {
            String upload = kind.equals("fetal_heart_rate") ? "fetal_heart_rate/upload" : "upload/" + kind;
            authed(server, "POST", upload, (r, user) -> {
                for (Map<String, String> fields : records(r, kind)) {
                    addRecord(server, user, kind, r.param("device_sn"), deviceNo(r), fields);
                }
                return ok(map("status", 1));
            });
            String query = kind.equals("fetal_heart_rate") ? kind : "data/" + kind;
            authed(server, "GET", query, (r, user) -> {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> record : data) {
                    if (kind.equals(record.get("_type")) && matches(record, r, user)) found.add(visible(record));
                }
                // heart and fetal heart rate come as data.data[]
                return ok(kind.contains("heart") ? map("data", found) : found);
            });
        }
        authed(server, "GET", "data/all", (r, user) -> {
            Map<String, Map<String, Object>> byDevice = new LinkedHashMap<>();
            for (Map<String, Object> record : data) {
                Integer function = KINDS.get(record.get("_type"));
                if (function == null || function == 0 || !matches(record, r, user)) continue;
                Map<String, Object> group = byDevice.computeIfAbsent(record.get("device_sn") + "|" + record.get("device_no"),
                        k -> map("device_sn", record.get("device_sn"), "device_no", record.get("device_no"),
                                "data_source", record.get("data_source"), "data", new ArrayList<>()));
                Map<String, Object> item = visible(record);
                item.put("functional_id", function);
                ((List<Object>) group.get("data")).add(item);
            }
            return ok(new ArrayList<>(byDevice.values()));
        });
        installElder(server);
    }

    /** Elder care: reminders and contacts kept per user and device, the elder bound to the device. */
    private static void installElder(StubServer server) {
        Map<String, Map<String, Object>> elders = server.table("miao.elder");
        AtomicInteger ids = new AtomicInteger();
        authed(server, "POST", "remind/add/elder", (r, user) -> {
            reminders(elders, r, user).add(reminder(r, ids.incrementAndGet()));
            return ok(map("status", 1));
        });
        authed(server, "GET", "remind/list/elder", (r, user) -> ok(reminders(elders, r, user)));
        authed(server, "POST", "remind/edit/elder", (r, user) -> {
            List<Map<String, Object>> list = reminders(elders, r, user);
            int at = indexOf(list, "id", r.param("remind_id"));
            if (at >= 0) list.set(at, reminder(r, intParam(r, "remind_id")));
            return ok(map("status", at >= 0 ? 1 : 0));
        });
        authed(server, "POST", "remind/delete/elder", (r, user) -> {
            List<Map<String, Object>> list = reminders(elders, r, user);
            int at = indexOf(list, "id", r.param("remind_id"));
            if (at >= 0) list.remove(at);
            return ok(map("status", at >= 0 ? 1 : 0));
        });
        authed(server, "POST", "relation/add/elder", (r, user) -> {
            contacts(elders, r, user).add(map("relation_id", ids.incrementAndGet(), "name", r.param("name"), "mobile", r.param("mobile")));
            return ok(map("status", 1));
        });
        authed(server, "GET", "relation/list/elder", (r, user) -> ok(contacts(elders, r, user)));
        authed(server, "POST", "relation/edit/elder", (r, user) -> {
            List<Map<String, Object>> list = contacts(elders, r, user);
            int at = indexOf(list, "relation_id", r.param("relation_id"));
            if (at >= 0) list.set(at, map("relation_id", intParam(r, "relation_id"), "name", r.param("name"), "mobile", r.param("mobile")));
            return ok(map("status", at >= 0 ? 1 : 0));
        });
        authed(server, "POST", "relation/delete/elder", (r, user) -> {
            List<Map<String, Object>> list = contacts(elders, r, user);
            int at = indexOf(list, "relation_id", r.param("relation_id"));
            if (at >= 0) list.remove(at);
            return ok(map("status", at >= 0 ? 1 : 0));
        });
        authed(server, "POST", "bind/elder", (r, user) -> {
            elder(elders, r, user).put("bound", map("name", r.param("name"), "nickname", r.param("nickname"), "mobile", r.param("mobile")));
            return ok(map("status", "1"));
        });
        authed(server, "POST", "unbind/elder", (r, user) -> ok(map("status", elder(elders, r, user).remove("bound") != null ? 1 : 0)));
        // the day's steps and sleep of the elder's device, from its uploads
        authed(server, "GET", "report/day/elder", (r, user) -> {
            int steps = 0, sleep = 0;
            List<Map<String, Object>> data = list(server, "miao.data");
            for (Map<String, Object> record : data) {
                if (!matches(record, r, user) || !String.valueOf(record.get("date_time")).startsWith(String.valueOf(r.param("report_day")))) continue;
                if ("sport".equals(record.get("_type"))) steps += ((Number) record.get("steps")).intValue();
                if ("sleep".equals(record.get("_type"))) sleep += ((Number) record.get("duration")).intValue();
            }
            return ok(map("step_sum", steps, "sit_long", 0, "liveness", 0, "point_today", 0, "sleep_time", sleep,
                    "valid_wear", 0, "step_freq", 0));
        });
        authed(server, "GET", "wear/info/elder", (r, user) -> ok(new ArrayList<>()));
        authed(server, "GET", "position/elder", (r, user) -> ok(new ArrayList<>()));
        authed(server, "GET", "massege/alert/elder", (r, user) -> ok(new ArrayList<>()));
        authed(server, "POST", "health/encourage/elder", (r, user) -> {
            list(elder(elders, r, user), "encouraged").add(r.param("type"));
            return ok(map("status", 1));
        });
    }

    /**
     * A record the user's device uploaded: kind is the upload path after v1/upload/ ("bloodpress", "sleep/pro", ...,
     * "fetal_heart_rate"), fields as the upload carries them (heart: heart_rate, breath_times, measure_time).
     */
    public static void addRecord(StubServer server, String user, String kind, String sn, String no, Map<String, ?> fields) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("_user", user);
        record.put("_type", kind);
        record.put("device_sn", sn);
        record.put("device_no", no);
        Map<String, Object> device = device(server, sn);
        record.put("data_source", device == null ? sn : device.get("device_name"));
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            record.put(field.getKey(), field.getValue() instanceof String ? value((String) field.getValue()) : field.getValue());
        }
        list(server, "miao.data").add(record);
    }

    /** Adds a device to the catalogue: functions are the functional ids it measures (1 sport ... 9 SpO2). */
    public static Map<String, Object> addDevice(StubServer server, String sn, String name, int typeId, int connectType, int linkType,
                                         int... functions) {
        List<Map<String, Object>> functionInfo = new ArrayList<>();
        for (int function : functions) functionInfo.add(map("functional_id", function));
        Map<String, Object> device = map("device_sn", sn, "device_name", name, "device_des", name, "des_url", "",
                "device_name_en", name, "device_des_en", name, "buy_url", "", "bindnum", 0, "isbind", 0, "ishot", 0,
                "connect_type", connectType, "connect_name", name, "logo", "", "sort_no", 0, "function_info", functionInfo,
                "link_type", linkType, "type_id", typeId, "bind_status", 0);
        list(server, "miao.devices").add(device);
        return device;
    }

    private static void open(StubServer server, String method, String path, StubServer.Handler handler) {
        server.route(method, V1 + path, r -> signed(r) ? handler.handle(r) : refused(40002, "签名错误"));
    }

    private static void authed(StubServer server, String method, String path, Call call) {
        server.route(method, V1 + path, r -> {
            if (!signed(r)) return refused(40002, "签名错误");
            String user = user(server, r);
            return user == null ? refused(40003, "access_token无效") : call.handle(r, user);
        });
    }

    /** The app id is the configured one and the sign is the MD5 the SDK makes with the app secret. */
    private static boolean signed(StubServer.Request r) throws Exception {
        if (!ConfigManager.getConfig("miaoOpen_id").equals(r.param("open_appid"))) return false;
        Map<String, String> params = new TreeMap<>(r.query);
        params.putAll(r.form);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey().equals("sign") || p.getValue().isEmpty()) continue;
            text.append(text.length() == 0 ? "" : "&").append(p.getKey()).append('=').append(p.getValue());
        }
        text.append(ConfigManager.getConfig("miaoOpen_secret"));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        return sign.toString().equals(r.param("sign"));
    }

    /** The user whose open_id and current access_token the request carries. */
    private static String user(StubServer server, StubServer.Request r) {
        Map<String, Map<String, Object>> users = server.table("miao.users");
        for (Map.Entry<String, Map<String, Object>> user : users.entrySet()) {
            Map<String, Object> u = user.getValue();
            if (u.get("open_id").equals(r.param("open_id")) && u.get("access_token").equals(r.param("access_token"))) {
                return user.getKey();
            }
        }
        return null;
    }

    /** The SDK URL-encodes device_no before the request encodes it again: decode the second time here. */
    private static String deviceNo(StubServer.Request r) throws Exception {
        String no = r.param("device_no");
        return no == null ? null : URLDecoder.decode(no, "UTF-8");
    }

    private static String bindKey(StubServer.Request r) throws Exception {
        return r.param("device_sn") + "|" + deviceNo(r);
    }

    /** The records of one upload: the form fields, or one per element of the heart array. */
    private static List<Map<String, String>> records(StubServer.Request r, String kind) {
        Map<String, String> fields = new LinkedHashMap<>(r.form);
        for (String envelope : new String[]{"device_sn", "device_no", "open_appid", "timestamp", "sign", "open_id", "access_token"}) {
            fields.remove(envelope);
        }
        if (!kind.equals("heart")) return Collections.singletonList(fields);
        List<Map<String, String>> records = new ArrayList<>();
        for (JsonElement beat : JsonParser.parseString(fields.get("heart")).getAsJsonArray()) {
            records.add(map2("heart_rate", beat.getAsJsonObject().get("value").getAsString(),
                    "breath_times", beat.getAsJsonObject().get("breath_times").getAsString(),
                    "measure_time", beat.getAsJsonObject().get("time").getAsString()));
        }
        return records;
    }

    /** The user's record of this device (device_sn/device_no as given) within start_time..end_time (0: open). */
    private static boolean matches(Map<String, Object> record, StubServer.Request r, String user) throws Exception {
        if (!user.equals(record.get("_user"))) return false;
        if (!empty(r.param("device_sn")) && !r.param("device_sn").equals(String.valueOf(record.get("device_sn")))) return false;
        if (!empty(deviceNo(r)) && !deviceNo(r).equals(String.valueOf(record.get("device_no")))) return false;
        Object time = record.get("measure_time");
        long start = longParam(r, "start_time"), end = longParam(r, "end_time");
        if (!(time instanceof Number)) return true;
        long t = ((Number) time).longValue();
        return (start == 0 || t >= start) && (end == 0 || t <= end);
    }

    private static Map<String, Object> visible(Map<String, Object> record) {
        Map<String, Object> copy = new LinkedHashMap<>(record);
        copy.keySet().removeIf(k -> k.startsWith("_"));
        return copy;
    }

    private static List<Map<String, Object>> devices(StubServer server, java.util.function.Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>(), all = list(server, "miao.devices");
        for (Map<String, Object> device : all) {
            if (filter.test(device)) found.add(device);
        }
        return found;
    }

    private static Map<String, Object> device(StubServer server, String sn) {
        List<Map<String, Object>> found = devices(server, d -> d.get("device_sn").equals(sn));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Integer> functions(Map<String, Object> device) {
        List<Integer> ids = new ArrayList<>();
        for (Object info : (List<?>) device.get("function_info")) ids.add((Integer) ((Map<?, ?>) info).get("functional_id"));
        return ids;
    }

    private static StubServer.Reply page(StubServer.Request r, List<Map<String, Object>> all) {
        int pageNo = Math.max(1, intParam(r, "page_no"));
        int size = intParam(r, "page_size") > 0 ? intParam(r, "page_size") : 20;
        int from = Math.min(all.size(), (pageNo - 1) * size);
        return ok(map("page_no", pageNo, "page_size", size, "total", all.size(), "total_page", (all.size() + size - 1) / size,
                "data", all.subList(from, Math.min(all.size(), from + size))));
    }

    private static Map<String, Object> elder(Map<String, Map<String, Object>> elders, StubServer.Request r, String user) throws Exception {
        return elders.computeIfAbsent(user + "|" + r.param("device_sn") + "|" + deviceNo(r), k -> new HashMap<>());
    }

    private static List<Map<String, Object>> reminders(Map<String, Map<String, Object>> elders, StubServer.Request r, String user) throws Exception {
        return list(elder(elders, r, user), "reminders");
    }

    private static List<Map<String, Object>> contacts(Map<String, Map<String, Object>> elders, StubServer.Request r, String user) throws Exception {
        return list(elder(elders, r, user), "contacts");
    }

    private static Map<String, Object> reminder(StubServer.Request r, int id) {
        return map("id", id, "start_at", r.param("start_at"), "start_time", r.param("start_time"),
                "remind_type", intParam(r, "remind_type"), "repeat_type", intParam(r, "repeat_type"), "content", r.param("content"));
    }

    private static int indexOf(List<Map<String, Object>> list, String key, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).get(key)).equals(id)) return i;
        }
        return -1;
    }

    /** Numbers as numbers, so the SDK's beans read them as it reads the real server's. */
    private static Object value(String text) {
        if (text.matches("-?\\d{1,18}")) return Long.parseLong(text);
        if (text.matches("-?\\d+\\.\\d+")) return Double.parseDouble(text);
        return text;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<String, Object> store, String name) {
        return (List<T>) store.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static <T> List<T> list(StubServer server, String name) {
        return list(server.store, name);
    }

    private static long longParam(StubServer.Request r, String name) {
        return empty(r.param(name)) ? 0 : Long.parseLong(r.param(name));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StubServer.Reply ok(Object data) {
        return StubServer.Reply.ok(map("status", 200, "msg", "ok", "data", data));
    }

    private static StubServer.Reply refused(int status, String msg) {
        return StubServer.Reply.ok(map("status", status, "msg", msg));
    }

    private static StubServer.Reply html(String html) {
        return StubServer.Reply.bytes("text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> map2(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
