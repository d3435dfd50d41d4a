package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.HealthEndpoints.list;
import static stubserver.HealthEndpoints.map;
import static stubserver.HealthEndpoints.newestFirst;
import static stubserver.HealthEndpoints.notSignedIn;
import static stubserver.HealthEndpoints.ok;
import static stubserver.HealthEndpoints.refused;

/**
 * Stand-in for the main server's (setting mainUrl) discover feed and doctors; answers {code, success, message, data},
 * code 200 when done, HTTP 401 when a call that needs the login has none.
 * <ul>
 * <li>GET dynamic/list?time=: time 0 gives data.stickList (the pinned posts, last pinned first) and data.list (the
 * newest unpinned posts); otherwise data.list holds the unpinned posts older than time. {@value #PAGE} a page. Each
 * post: DiscoverBean's fields, isPraise for the caller. GET dynamic/search?content=: the posts whose text holds it.</li>
 * <li>POST dynamic/publish {content, contentImage (JSON array text of URLs), contentVideo, longitude, latitude,
 * address}: a new post of the caller (also the meal photo diary's entries); text or a picture is needed.
 * Pictures are uploaded before through common/fileUpload (HomeMirrorEndpoints).</li>
 * <li>POST dynamic/stick / dynamic/cancelStick {id}: pins / unpins a post (stickTime). POST dynamic/delete {id}: the
 * author removes the post.</li>
 * <li>POST praise/add {targetId, type}: a user's praise of a post, given again taken back: data 1 praised, 0 taken
 * back. POST comment/add {targetId, content, type}: a comment; empty content refused.</li>
 * <li>GET doctor/list?type=: the doctors of that type; GET doctor/orgList?uid=&orgId=&orgCode=: the doctors of the
 * institution (NeiKengEndpoints' "neikeng.orgs"); both {code, c, m, d: {totalCount, results: [DoctorModel]}}.
 * POST form doctor/contact docId: a consultation of the caller with the doctor is recorded.</li>
 * </ul>
 * Store: "discover.posts" (starts with {@value #STARTING_POSTS} posts of the editors, uid 0), each with its "praisers"
 * (user ids) and "comments"; "doctor.doctors" (starting values: three doctors, one not reachable by chat),
 * "doctor.contacts" the consultations.
 */
class DiscoverEndpoints {
    private static final int PAGE = 10;
    private static final int STARTING_POSTS = 12;

    static void install(StubServer server) {
        List<Map<String, Object>> posts = list(server, "discover.posts");
        List<Map<String, Object>> doctors = list(server, "doctor.doctors");
        List<Map<String, Object>> contacts = list(server, "doctor.contacts");
        AtomicInteger ids = HealthEndpoints.counter(server, "discover.ids");
        long start = System.currentTimeMillis() - STARTING_POSTS * 3600_000L;
        for (int i = 1; i <= STARTING_POSTS; i++) {
            posts.add(post(ids.incrementAndGet(), 0, "来康编辑部", "", "健康小贴士第" + i + "期", new ArrayList<>(), start + i * 3600_000L));
        }
        doctors.add(map("docId", "D1", "name", "王医生", "nickName", "王医生", "officeName", "全科", "workComp", "晋江示例卫生院",
                "domain", "慢病管理", "experience", "从医十年", "accid", "doc_wang", "orgCode", "100002", "type", "1", "icon", ""));
        doctors.add(map("docId", "D2", "name", "李医生", "nickName", "李医生", "officeName", "内科", "workComp", "晋江示例卫生院",
                "domain", "高血压", "experience", "从医五年", "accid", null, "orgCode", "100002", "type", "1", "icon", ""));
        doctors.add(map("docId", "D3", "name", "陈医生", "nickName", "陈医生", "officeName", "营养科", "workComp", "示例营养中心",
                "domain", "膳食指导", "experience", "从医八年", "accid", "doc_chen", "orgCode", "100003", "type", "1", "icon", ""));

        server.route("GET", "/main/dynamic/list", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            long before = r.param("time") == null || "0".equals(r.param("time")) ? Long.MAX_VALUE : Long.parseLong(r.param("time"));
            List<Map<String, Object>> page = new ArrayList<>();
            List<Map<String, Object>> sticks = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(posts)) {
                if (!"".equals(post.get("stickTime"))) {
                    if (before == Long.MAX_VALUE) sticks.add(shown(post, user));
                } else if (page.size() < PAGE && (long) post.get("createTime") < before) {
                    page.add(shown(post, user));
                }
            }
            sticks.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("stickTime")), Long.parseLong((String) a.get("stickTime"))));
            return ok(map("list", page, "stickList", sticks));
        });
        server.route("GET", "/main/dynamic/search", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            String content = r.param("content") == null ? "" : r.param("content");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(posts)) {
                if (((String) post.get("content")).contains(content)) found.add(shown(post, user));
            }
            return ok(map("list", found, "stickList", new ArrayList<>()));
        });
        server.route("POST", "/main/dynamic/publish", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (user == null) return notSignedIn();
            String content = r.param("content") == null ? "" : r.param("content");
            List<String> images = new ArrayList<>();
            String imageText = r.param("contentImage");
            if (imageText != null && !imageText.isEmpty()) {
                JsonArray array = JsonParser.parseString(imageText).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) images.add(array.get(i).getAsString());
            }
            if (content.trim().isEmpty() && images.isEmpty()) return refused(400, "请输入发布内容");
            synchronized (posts) {
                long time = Math.max(System.currentTimeMillis(), newestTime(posts) + 1);
                Map<String, Object> post = post(ids.incrementAndGet(), (Integer) user.get("id"), (String) user.get("userNickName"),
                        String.valueOf(user.getOrDefault("headImgUrl", "")), content, images, time);
                for (String field : new String[]{"contentVideo", "longitude", "latitude", "address"}) {
                    if (r.param(field) != null) post.put(field, r.param(field));
                }
                posts.add(post);
                return ok(shown(post, user));
            }
        });
        server.route("POST", "/main/dynamic/stick", r -> stick(server, posts, r, String.valueOf(System.currentTimeMillis())));
        server.route("POST", "/main/dynamic/cancelStick", r -> stick(server, posts, r, ""));
        server.route("POST", "/main/dynamic/delete", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (user == null) return notSignedIn();
            Map<String, Object> post = find(posts, r.param("id"));
            if (post == null) return refused(404, "动态不存在");
            if (!post.get("uid").equals(user.get("id"))) return refused(403, "只能删除自己的动态");
            posts.remove(post);
            return ok(null);
        });
        server.route("POST", "/main/praise/add", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (user == null) return notSignedIn();
            Map<String, Object> post = find(posts, r.param("targetId"));
            if (post == null) return refused(404, "动态不存在");
            @SuppressWarnings("unchecked") Set<Object> praisers = (Set<Object>) post.get("praisers");
            if (praisers.add(user.get("id"))) return ok(1);
            praisers.remove(user.get("id"));
            return ok(0);
        });
        server.route("POST", "/main/comment/add", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (user == null) return notSignedIn();
            Map<String, Object> post = find(posts, r.param("targetId"));
            if (post == null) return refused(404, "动态不存在");
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) return refused(400, "请输入评论内容");
            @SuppressWarnings("unchecked") List<Map<String, Object>> comments = (List<Map<String, Object>>) post.get("comments");
            Map<String, Object> comment = map("uid", user.get("id"), "content", content, "createTime", System.currentTimeMillis());
            comments.add(comment);
            return ok(comment);
        });

        server.route("GET", "/main/doctor/list", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> doctor : doctors) {
                if (doctor.get("type").equals(r.param("type"))) found.add(doctor);
            }
            return doctorsReply(found);
        });
        server.route("GET", "/main/doctor/orgList", r -> {
            String orgCode = r.param("orgCode");
            if (orgCode == null || !server.<Map<String, Object>>table("neikeng.orgs").containsKey(orgCode)) {
                return StubServer.Reply.ok(map("code", 40000, "c", 40000, "success", false, "message", "机构不存在", "m", "机构不存在"));
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> doctor : doctors) {
                if (orgCode.equals(doctor.get("orgCode"))) found.add(doctor);
            }
            return doctorsReply(found);
        });
        server.route("POST", "/main/doctor/contact", r -> {
            Map<String, Object> user = AccountEndpoints.userOf(server, r);
            if (user == null) return notSignedIn();
            if (find(doctors, "docId", r.param("docId")) == null) return refused(404, "医生不存在");
            contacts.add(map("uid", user.get("id"), "docId", r.param("docId"), "time", System.currentTimeMillis()));
            return ok(null);
        });
    }

    private static Map<String, Object> post(int id, int uid, String nickName, String avatar, String content, List<String> images, long time) {
        return map("id", id, "uid", uid, "avatar", avatar, "nickName", nickName, "level", "", "content", content,
                "contentImage", images, "contentVideo", "", "longitude", "", "latitude", "", "address", "", "createTime", time,
                "status", 1, "forwardCount", 0, "stickTime", "", "praisers", java.util.Collections.synchronizedSet(new HashSet<>()),
                "comments", java.util.Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    /** The post as the caller sees it: its fields, the counts and whether the caller praised it. */
    private static Map<String, Object> shown(Map<String, Object> post, Map<String, Object> user) {
        Map<String, Object> shown = map();
        shown.putAll(post);
        Set<?> praisers = (Set<?>) shown.remove("praisers");
        List<?> comments = (List<?>) shown.remove("comments");
        shown.put("praiseCount", praisers.size());
        shown.put("commentCount", comments.size());
        shown.put("isPraise", user != null && praisers.contains(user.get("id")) ? 1 : 0);
        return shown;
    }

    private static StubServer.Reply stick(StubServer server, List<Map<String, Object>> posts, StubServer.Request r, String stickTime) {
        if (AccountEndpoints.userOf(server, r) == null) return notSignedIn();
        Map<String, Object> post = find(posts, r.param("id"));
        if (post == null) return refused(404, "动态不存在");
        post.put("stickTime", stickTime);
        return ok(null);
    }

    private static StubServer.Reply doctorsReply(List<Map<String, Object>> found) {
        return StubServer.Reply.ok(map("code", 200, "c", 200, "success", true, "message", "", "m", "",
                "d", map("totalCount", found.size(), "results", found)));
    }

    private static Map<String, Object> find(List<Map<String, Object>> posts, String id) {
        return find(posts, "id", id);
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        synchronized (items) {
            for (Map<String, Object> item : items) {
                if (String.valueOf(item.get(key)).equals(value)) return item;
            }
        }
        return null;
    }

    private static long newestTime(List<Map<String, Object>> posts) {
        long newest = 0;
        for (Map<String, Object> post : posts) newest = Math.max(newest, (long) post.get("createTime"));
        return newest;
    }
}
