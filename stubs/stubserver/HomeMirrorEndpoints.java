package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.HealthEndpoints.counter;
import static stubserver.HealthEndpoints.list;
import static stubserver.HealthEndpoints.map;
import static stubserver.HealthEndpoints.notSignedIn;
import static stubserver.HealthEndpoints.ok;
import static stubserver.HealthEndpoints.refused;
import static stubserver.HealthEndpoints.signed;
import static stubserver.HealthEndpoints.user;

/**
 * Stand-in for the content, smart-device and file endpoints of the main server (setting mainUrl: phrSurvey/list[/v2],
 * rollingInfo/list, advertisementInfo/list, share/forward, lott/share, smartDevices/*, userDevice/list,
 * common/fileUpload), health/tips (setting tipUrl) and the quota and examination endpoints of the PHR server
 * (setting phrUrl: quota/*, exame/*, signed). Answers {code, success, message, data}. Store: starting values
 * "home.surveys", "home.banners", "mirror.devices" (the public mirrors) and "mirror.env" device id -> latest
 * environment reading; "phr.records" uid -> face and tongue examinations as the mirrors report them (QuotaResultBean
 * fields); "mirror.codes" mobile -> verify code, "mirror.members" family members, "mirror.logins", "phr.readings"
 * device readings, "mirror.userDevices" uid -> devices that sent readings, "home.shares", "home.tips", "main.files"
 * uploads (served back under /main/files/) and "app.apk", the update package (setting downUrl).
 */
class HomeMirrorEndpoints {
    /** Quotas known to the PHR server: code (prefix: a last digit 0/1 may follow for gender), name, unit, range, 3D group. */
    private static final String[][] QUOTAS = {
            {"XYZBXY001003", "收缩压", "mmHg", "90-140", "TCM001"}, {"XYZBXY001002", "舒张压", "mmHg", "60-90", "TCM001"},
            {"XYZBXY001005", "心率", "次/分", "60-100", "TCM001"}, {"XYZBXY001004", "血氧饱和度", "%", "95-100", "TCM001"},
            {"XYZBXY001006", "体温", "℃", "36-37.3", "TCM001"}, {"XYZBXY001008", "血糖", "mmol/L", "3.9-6.1", "TCM001"},
            {"XYZBXY001007", "体重", "kg", "", "TCM002"}, {"XYZBXY001024", "脂肪率", "%", "10-30", "TCM002"},
            {"PHRTZTZ01001", "肌肉量", "kg", "", "TCM002"}, {"PHRTZTZ01002", "基础代谢", "kcal", "", "TCM002"},
            {"PHRTZTZ01003", "水分", "%", "50-65", "TCM002"}, {"PHRTZTZ01004", "骨量", "kg", "", "TCM002"},
            {"XYZBXY001026", "睡眠时长", "h", "6-9", "TCM003"}, {"XYZBXY001027", "深睡时长", "h", "", "TCM003"},
            {"XYZBXY001028", "浅睡时长", "h", "", "TCM003"}, {"PHRYD0001001", "步数", "步", "", "TCM003"},
    };
    private static final long WEEK = 7 * 86400_000L;

    static void install(StubServer server) {
        List<Map<String, Object>> surveys = list(server, "home.surveys");
        List<Map<String, Object>> banners = list(server, "home.banners");
        List<Map<String, Object>> devices = list(server, "mirror.devices");
        Map<String, Map<String, Object>> env = server.table("mirror.env");
        Map<String, List<Map<String, Object>>> records = server.table("phr.records");
        Map<String, String> codes = server.table("mirror.codes");
        List<Map<String, Object>> members = list(server, "mirror.members");
        List<Map<String, Object>> logins = list(server, "mirror.logins");
        List<Map<String, Object>> readings = list(server, "phr.readings");
        Map<String, List<Map<String, Object>>> userDevices = server.table("mirror.userDevices");
        Map<String, byte[]> files = server.table("main.files");
        String[] titles = {"体质辨识问卷", "睡眠质量评估", "心血管风险评估"};
        String[] surveyCodes = {"TZBS", "SMZL", "XXGFX"};   // a questionnaire's source is its code (reports' evaluateType)
        for (int i = 0; i < titles.length; i++) {
            surveys.add(map("id", i + 1, "infoDetail", map("source", surveyCodes[i], "title", titles[i],
                    "sourceUrl", server.base() + "/h5/assessment/?id=" + (i + 1), "smallImage", "")));
            banners.add(map("id", "" + (i + 1), "rollId", "" + (i + 1), "type", "" + (i % 2 + 1), "title", titles[i],
                    "indexImg", "", "url", server.base() + "/h5/?id=" + (i + 1), "urlId", "" + (i + 1), "flag", "1", "status", "1"));
        }
        devices.add(map("deviceId", "HM-0001", "deviceType", "mirror", "type", 1, "publicDevice", 1, "tag", "社区健康镜"));
        env.put("HM-0001", map("pm", "35", "indoorCO2", "620", "indoorFormaldehyde", "0.03", "ehi", "良",
                "monitorTime", now(), "indoorAirPressure", "101.2", "indoorTemperature", "24.5", "indoorHumidity", "45"));

        // content
        server.route("GET", "/main/phrSurvey/list/v2", r -> {
            int size = Math.max(HealthEndpoints.intParam(r, "pageSize"), 1);
            int from = Math.max(HealthEndpoints.intParam(r, "page") - 1, 0) * size;
            synchronized (surveys) {
                return ok(map("infoList", surveys.subList(Math.min(from, surveys.size()), Math.min(from + size, surveys.size()))));
            }
        });
        // the older list: the same questionnaires as questions, all on one page
        server.route("GET", "/main/phrSurvey/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> survey : surveys) {
                @SuppressWarnings("unchecked")
                Map<String, Object> detail = (Map<String, Object>) survey.get("infoDetail");
                found.add(map("id", "" + survey.get("id"), "code", detail.get("source"), "title", detail.get("title"),
                        "url", detail.get("sourceUrl"), "smallImage", detail.get("smallImage"), "generation", 2));
            }
            return ok(HealthEndpoints.intParam(r, "page") > 1 ? new ArrayList<>() : found);
        });
        server.route("GET", "/main/rollingInfo/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> banner : banners) {
                if (banner.get("type").equals(r.param("type"))) found.add(banner);
            }
            return ok(found);
        });
        server.route("GET", "/main/advertisementInfo/list", r -> ok(banners));
        server.route("POST", "/tip/health/tips", r -> {
            if (r.param("data") == null || r.param("data").isEmpty()) return refused(400, "内容为空");
            list(server, "home.tips").add(map("data", r.param("data"), "uid", user(server, r)));
            return ok(null, "status", "1", "msg", "已收到");
        });
        // a forward counts for its target: the answer is the target's forward count
        server.route("POST", "/main/share/forward", r -> {
            List<Map<String, Object>> shares = list(server, "home.shares");
            shares.add(map("type", r.param("type"), "targetId", r.param("targetId"), "channel", r.param("channel"), "uid", user(server, r)));
            int count = 0;
            synchronized (shares) {
                for (Map<String, Object> share : shares) {
                    if (r.param("targetId").equals(share.get("targetId")) && r.param("type").equals(share.get("type"))) count++;
                }
            }
            return ok(count);
        });
        server.route("POST", "/main/lott/share", r -> {
            list(server, "home.shares").add(map("type", "lott", "way", r.param("way"), "uid", user(server, r)));
            return ok(null);
        });

        // family members
        server.route("POST", "/main/smartDevices/sendVerifyCode", r -> {
            String mobile = r.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) return refused(400, "手机号格式不正确");
            codes.put(mobile, String.format("%06d", new Random().nextInt(1_000_000)));
            return ok(null);
        });
        server.route("POST", "/main/smartDevices/addFamily", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            boolean withPhone = "1".equals(r.param("type"));
            String mobile = r.param("mobile");
            if (withPhone && !codeOk(codes, mobile, r.param("code"))) return refused(400, "验证码错误");
            int id = counter(server, "mirror.memberIds").incrementAndGet();
            synchronized (members) {
                for (Map<String, Object> member : members) {
                    if (withPhone && member.get("uid").equals(Integer.valueOf(uid)) && mobile.equals(member.get("mobile"))) {
                        return refused(400, "该家人已添加");
                    }
                }
                // the member's own account when the phone has one; without a phone, a placeholder number starting with 999
                Map<String, Object> account = withPhone ? server.<Map<String, Map<String, Object>>>table("accounts").get(mobile) : null;
                members.add(map("id", id, "uid", Integer.valueOf(uid), "cuid", account != null ? account.get("id") : 100000 + id,
                        "type", Integer.valueOf(r.param("memberType")), "name", r.param("name"), "icon", r.param("icon"),
                        "gender", r.param("gender").isEmpty() ? 0 : Integer.valueOf(r.param("gender")),
                        "birthdayStr", r.param("birthdayStr"), "mobile", withPhone ? mobile : String.format("999%08d", id),
                        "mobileType", withPhone ? 1 : 2));
            }
            return ok(null);
        });
        server.route("POST", "/main/smartDevices/updateFamily", r -> {
            Map<String, Object> member = member(server, r, members);
            if (member == null) return user(server, r) == null ? notSignedIn() : refused(404, "成员不存在");
            boolean newPhone = "1".equals(r.param("type")) && !r.param("mobile").equals(member.get("mobile"));
            if (newPhone && !codeOk(codes, r.param("mobile"), r.param("code"))) return refused(400, "验证码错误");
            for (String field : new String[]{"icon", "name", "mobile", "birthdayStr"}) member.put(field, r.param(field));
            member.put("type", Integer.valueOf(r.param("memberType")));
            member.put("gender", Integer.valueOf(r.param("gender")));
            member.put("mobileType", Integer.valueOf(r.param("type")));
            return ok(null);
        });
        server.route("POST", "/main/smartDevices/deleteMyFamily", r -> {
            Map<String, Object> member = member(server, r, members);
            if (member == null) return user(server, r) == null ? notSignedIn() : refused(404, "成员不存在");
            members.remove(member);
            return ok(null);
        });
        // removing the relation keeps the member, with no relation (-1)
        server.route("POST", "/main/smartDevices/removeMyFamily", r -> {
            Map<String, Object> member = member(server, r, members);
            if (member == null) return user(server, r) == null ? notSignedIn() : refused(404, "成员不存在");
            member.put("type", -1);
            return ok(null);
        });
        // the user first (relation 0, unless the account is unknown), then the family members added
        server.route("GET", "/main/smartDevices/memberList", r -> {
            String uid = r.param("uid");
            if (uid == null || !uid.matches("\\d+")) return refused(400, "uid错误");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> account : server.<Map<String, Map<String, Object>>>table("accounts").values()) {
                if (String.valueOf(account.get("id")).equals(uid)) {
                    found.add(map("id", 0, "uid", account.get("id"), "cuid", account.get("id"), "type", 0,
                            "name", account.get("userNickName"), "icon", account.get("headImgUrl"), "gender", account.get("gender"),
                            "birthdayStr", account.get("birthdayStr"), "mobile", account.get("mobileNo"), "mobileType", 0));
                }
            }
            synchronized (members) {
                for (Map<String, Object> member : members) {
                    if (member.get("uid").equals(Integer.valueOf(uid))) found.add(member);
                }
            }
            return ok(found);
        });

        // mirrors: the environment where the user is logged into a mirror (the latest login), else at the user's first mirror
        server.route("GET", "/main/smartDevices", r -> {
            String deviceId = null;
            synchronized (logins) {
                for (Map<String, Object> login : logins) {
                    if (r.param("uid").equals(login.get("uid")) && (long) login.get("until") > System.currentTimeMillis()) {
                        deviceId = (String) login.get("deviceId");
                    }
                }
            }
            if (deviceId == null) {
                for (Map<String, Object> device : devices) {
                    if (r.param("uid").equals(device.get("uid"))) {
                        deviceId = (String) device.get("deviceId");
                        break;
                    }
                }
            }
            return ok(deviceId == null ? map() : map("env", env.get(deviceId), "equCode", deviceId));
        });
        server.route("POST", "/main/smartDevices/addMyDevice", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            Map<String, Object> known = device(devices, r.param("deviceId"), uid);
            if (known != null && uid.equals(known.get("uid"))) return refused(400, "设备已添加");
            devices.add(map("deviceId", r.param("deviceId"), "deviceType", r.param("deviceType"), "type", 0,
                    "publicDevice", 0, "tag", "", "uid", uid));
            return ok(null);
        });
        server.route("GET", "/main/smartDevices/myDevicesList", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> device : devices) if (r.param("uid").equals(device.get("uid"))) found.add(device);
            return ok(found);
        });
        server.route("GET", "/main/smartDevices/publicDevicesList", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> device : devices) if (device.get("publicDevice").equals(1)) found.add(device);
            return ok(found);
        });
        // logs the phones given into a mirror the user owns or a public one, for duration minutes
        server.route("POST", "/main/smartDevices/loginMirror", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            if (device(devices, r.param("deviceId"), uid) == null) return refused(404, "设备不存在");
            logins.add(map("uid", uid, "deviceId", r.param("deviceId"), "mobiles", r.param("mobiles").split("\\|"),
                    "until", System.currentTimeMillis() + Integer.parseInt(r.param("duration")) * 60_000L));
            return ok(null);
        });
        server.route("GET", "/main/userDevice/list", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            return ok(userDevices.getOrDefault(uid, new ArrayList<>()));
        });

        // uploads, served back by URL
        server.route("POST", "/main/common/fileUpload", r -> {
            if (r.files.isEmpty()) return refused(400, "没有文件");
            Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
            String name = UUID.randomUUID() + "_" + r.fileNames.get(file.getKey());
            files.put(name, file.getValue());
            return ok(server.base() + "/main/files/" + name);
        });
        server.route("GET", "/main/files/*", r -> {
            byte[] bytes = files.get(r.path.substring("/main/files/".length()));
            return bytes == null ? StubServer.Reply.json(404, map("code", 404, "success", false, "message", "文件不存在"))
                    : StubServer.Reply.bytes("application/octet-stream", bytes);
        });

        // the app's update package (setting downUrl): to start with, an empty archive
        files.put("app.apk", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        server.route("GET", "/download/app.apk",
                r -> StubServer.Reply.bytes("application/vnd.android.package-archive", files.get("app.apk")));

        // PHR: device readings, the quotas measured, the latest examination
        server.route("POST", "/phr/quota/addDataFromDevice", r -> {
            if (!signed(server, r)) return HealthEndpoints.badSign();
            JSONObject body = JSON.parseObject(r.body);
            String uid = body.getString("queryUid");
            JSONArray data = body.getJSONArray("data");
            if (uid == null || data == null || data.isEmpty()) return refused(400, "没有数据");
            for (int i = 0; i < data.size(); i++) {
                JSONObject q = data.getJSONObject(i);
                readings.add(map("uid", uid, "quotaCode", q.getString("quotaCode"), "quotaValue", q.getString("quotaValue"),
                        "quotaDate", q.getString("quotaDate"), "received", System.currentTimeMillis()));
                List<Map<String, Object>> own = userDevices.computeIfAbsent(uid, k -> new ArrayList<>());
                synchronized (own) {
                    boolean known = false;
                    for (Map<String, Object> d : own) known |= String.valueOf(q.getString("deviceNo")).equals(d.get("deviceNo"));
                    if (!known) own.add(map("id", own.size() + 1, "name", q.getString("dataSource"), "sn", q.getString("deviceSn"),
                            "image", "", "deviceNo", String.valueOf(q.getString("deviceNo"))));
                }
            }
            return ok(null);
        });
        // every quota, with its latest value ("---" when none); a gender variant only when measured
        server.route("POST", "/phr/quota/getAllQuota", r -> {
            if (!signed(server, r)) return HealthEndpoints.badSign();
            String uid = JSON.parseObject(r.body).getString("queryUid");
            List<Map<String, Object>> found = new ArrayList<>();
            for (String[] quota : QUOTAS) {
                Map<String, Map<String, Object>> latest = latest(readings, uid, quota[0], 0);
                if (latest.isEmpty()) found.add(quotaBean(quota, quota[0], null));
                for (Map.Entry<String, Map<String, Object>> reading : latest.entrySet()) {
                    found.add(quotaBean(quota, reading.getKey(), reading.getValue()));
                }
            }
            return ok(map("dataList", found));
        });
        // per 3D group: the quotas measured in the last 7 days and the rest; star = 5 x the part measured
        server.route("POST", "/phr/quota/getAll3DQuota", r -> {
            if (!signed(server, r)) return HealthEndpoints.badSign();
            String uid = JSON.parseObject(r.body).getString("queryUid");
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (String[] quota : QUOTAS) {
                Map<String, Object> group = groups.computeIfAbsent(quota[4], code -> map("code", code,
                        "checkedList", new ArrayList<>(), "unCheckedList", new ArrayList<>()));
                Map<String, Map<String, Object>> latest = latest(readings, uid, quota[0], System.currentTimeMillis() - WEEK);
                @SuppressWarnings("unchecked")
                List<Object> into = (List<Object>) group.get(latest.isEmpty() ? "unCheckedList" : "checkedList");
                into.add(quotaBean(quota, latest.isEmpty() ? quota[0] : latest.keySet().iterator().next(),
                        latest.isEmpty() ? null : latest.values().iterator().next()));
            }
            for (Map<String, Object> group : groups.values()) {
                int checked = ((List<?>) group.get("checkedList")).size();
                int unchecked = ((List<?>) group.get("unCheckedList")).size();
                group.put("checkedNum", checked);
                group.put("unCheckedNum", unchecked);
                group.put("totalNum", checked + unchecked);
                group.put("star", 5f * checked / (checked + unchecked));
            }
            return ok(map("dataList", new ArrayList<>(groups.values())));
        });
        server.route("POST", "/phr/exame/getUserLatestRecord", r -> {
            if (!signed(server, r)) return HealthEndpoints.badSign();
            List<Map<String, Object>> own = records.get(JSON.parseObject(r.body).getString("queryUid"));
            return ok(own == null || own.isEmpty() ? null : own.get(own.size() - 1));
        });
    }

    /** Checks and uses up the code sent to the mobile. */
    private static boolean codeOk(Map<String, String> codes, String mobile, String code) {
        return mobile != null && code != null && !code.isEmpty() && codes.remove(mobile, code);
    }

    /** The member named by the form's memberId, when it is one of the signed-in user's family. */
    private static Map<String, Object> member(StubServer server, StubServer.Request r, List<Map<String, Object>> members) {
        String uid = user(server, r);
        if (uid == null) return null;
        synchronized (members) {
            for (Map<String, Object> member : members) {
                if (String.valueOf(member.get("id")).equals(r.param("memberId")) && member.get("uid").equals(Integer.valueOf(uid))) {
                    return member;
                }
            }
        }
        return null;
    }

    /** The user's mirror with this id, else the public one. */
    private static Map<String, Object> device(List<Map<String, Object>> devices, String deviceId, String uid) {
        synchronized (devices) {
            for (Map<String, Object> device : devices) {
                if (device.get("deviceId").equals(deviceId) && uid.equals(device.get("uid"))) return device;
            }
            for (Map<String, Object> device : devices) {
                if (device.get("deviceId").equals(deviceId) && device.get("publicDevice").equals(1)) return device;
            }
        }
        return null;
    }

    /** The user's latest reading of each code starting with the quota code, received since the given time. */
    private static Map<String, Map<String, Object>> latest(List<Map<String, Object>> readings, String uid, String quota, long since) {
        Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
        synchronized (readings) {
            for (Map<String, Object> reading : readings) {
                String code = (String) reading.get("quotaCode");
                Map<String, Object> before = latest.get(code);
                if (reading.get("uid").equals(uid) && code.startsWith(quota) && (long) reading.get("received") >= since
                        && (before == null || ((String) reading.get("quotaDate")).compareTo((String) before.get("quotaDate")) >= 0)) {
                    latest.put(code, reading);
                }
            }
        }
        return latest;
    }

    private static Map<String, Object> quotaBean(String[] quota, String code, Map<String, Object> reading) {
        String value = reading == null ? "---" : (String) reading.get("quotaValue");
        String mark = "";
        if (reading != null && !quota[3].isEmpty()) {
            String[] range = quota[3].split("-");
            double v = Double.parseDouble(value);
            mark = v < Double.parseDouble(range[0]) ? "偏低" : v > Double.parseDouble(range[1]) ? "偏高" : "正常";
        }
        return map("quotaCatCode", code.substring(0, 9), "quotaName", quota[1], "quotaCode", code, "quotaValue", value,
                "time", reading == null ? "" : reading.get("quotaDate"), "quotaUnit", quota[2], "quotaRange", quota[3],
                "quotaNormal", quota[3], "quotaMark", mark, "quotaImageIcon", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
