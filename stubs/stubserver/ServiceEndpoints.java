/*
 * Serves the health-service, collection, news and forum calls of the main server from lists seeded
 * at install: twelve services (four areas by three types), each with three time slots, twelve news
 * items in three types and twelve forum talks. Each handler takes the caller from the login token
 * through user, reads the shared lists through filter, which locks a list while reading it, and
 * shapes results with view and page. Bookings and collections are held only in this process's
 * memory, and the bookable dates are the seven days from today by this machine's clock.
 */
package stubserver;

import static stubserver.HealthEndpoints.intParam;
import static stubserver.HealthEndpoints.list;
import static stubserver.HealthEndpoints.map;
import static stubserver.HealthEndpoints.newestFirst;
import static stubserver.HealthEndpoints.notSignedIn;
import static stubserver.HealthEndpoints.ok;
import static stubserver.HealthEndpoints.refused;
import static stubserver.HealthEndpoints.user;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the health-service, collection and news endpoints of the main server (setting mainUrl):
 * healthServices/* (list with area/type/sort filters, filter lists, bookable times and dates, reserve, cancelReserve,
 * myReserveList), collect/* (add, cancel, list) and the headlines and forum of healthNews/* and healthForum/* (type
 * list, pages, search by words). Answers {code, success, message, data}; the caller is the account of the login token.
 * Store: "service.areas", "service.types", "service.sorts", "service.items", "service.times" (starting lists the app
 * only reads), "service.reserves" the bookings (one a service, date and time slot), "service.collects" what each user
 * collected (type 1 news, 2 service, 3 activity of HealthEndpoints' "health.activities"), "news.items" and
 * "forum.items" (starting lists).
 */
class ServiceEndpoints {
    private static final int PAGE = 10;
    /** days ahead a service can be booked */
    private static final int DAYS = 7;

    static void install(StubServer server) {
        List<Map<String, Object>> areas = list(server, "service.areas");
        List<Map<String, Object>> types = list(server, "service.types");
        List<Map<String, Object>> sorts = list(server, "service.sorts");
        List<Map<String, Object>> services = list(server, "service.items");
        List<Map<String, Object>> times = list(server, "service.times");
        List<Map<String, Object>> reserves = list(server, "service.reserves");
        List<Map<String, Object>> collects = list(server, "service.collects");
        List<Map<String, Object>> news = list(server, "news.items");
        List<Map<String, Object>> forum = list(server, "forum.items");
        List<Map<String, Object>> activities = list(server, "health.activities");
        String[] areaNames = {"朝阳区", "海淀区", "丰台区", "廊坊市"};
        String[] typeNames = {"健康体检", "康复理疗", "中医调理"};
        String[] slots = {"08:00-10:00", "10:00-12:00", "14:00-16:00"};
        String created = "2026-01-01 09:00:";
        for (int a = 0; a < areaNames.length; a++) areas.add(map("id", a + 1, "areaName", areaNames[a], "createTime", "", "updateTime", ""));
        for (int t = 0; t < typeNames.length; t++) types.add(map("id", t + 1, "serviceName", typeNames[t], "createTime", "", "updateTime", ""));
        sorts.add(map("id", 1, "sortName", "发布时间", "createTime", "", "updateTime", ""));
        sorts.add(map("id", 2, "sortName", "预订数", "createTime", "", "updateTime", ""));
        for (int a = 0; a < areaNames.length; a++) {
            for (int t = 0; t < typeNames.length; t++) {
                int id = services.size() + 1;
                services.add(map("id", id, "name", areaNames[a] + typeNames[t], "content", areaNames[a] + "社区卫生服务中心的" + typeNames[t],
                        "areaId", a + 1, "serviceTypeId", t + 1, "companyId", 1, "online", 1, "indexImg", "", "serviceTime", "周一至周日",
                        "createTime", created + String.format("%02d", id), "startTime", "", "endTime", ""));
                for (int s = 0; s < slots.length; s++) {
                    times.add(map("id", id * 10 + s, "servicesId", id, "timeString", slots[s], "timeInt", s + 1, "createTime", "", "updateTime", ""));
                }
            }
        }
        String[][] newsTypes = {{"健康资讯", "春季养生：多吃时令蔬菜", "提高免疫力的五个习惯", "慢性病患者如何科学运动", "长时间看屏幕如何缓解视疲劳"},
                {"养生保健", "室温多少度最适合睡眠", "健身前后该怎么吃", "中医讲春季养生重在养肝", "八段锦：适合上班族的健身操"},
                {"心理健康", "职场心理压力如何疏导", "睡前焦虑的心理调节", "老人心理健康需要关注", "情绪管理的三个方法"}};
        for (int t = 0; t < newsTypes.length; t++) {
            for (int i = 1; i < newsTypes[t].length; i++) {
                news.add(map("id", news.size() + 1, "name", newsTypes[t][i], "indexImg", "", "flag", 0, "type", t + 1, "signCount", 0,
                        "readCount", 10 * i, "keyword", newsTypes[t][0], "newsType", newsTypes[t][0],
                        "createTime", "2026-01-0" + (i + 1), "updateTime", 0));
            }
        }
        String[] topics = {"血压管理", "糖尿病饮食", "颈椎保健", "科学健身", "心理减压", "睡眠质量", "儿童营养", "老年防跌倒",
                "春季养生", "护眼知识", "口腔健康", "戒烟限酒"};
        for (int i = 0; i < topics.length; i++) {
            forum.add(map("id", i + 1, "title", "健康大讲堂第" + (i + 1) + "讲：" + topics[i], "indexImg", "", "signCount", 0,
                    "readCount", 100 + i, "praiseCount", i));
        }

        server.route("GET", "/main/healthServices/areaList", r -> ok(areas));
        server.route("GET", "/main/healthServices/typeList", r -> ok(types));
        server.route("GET", "/main/healthServices/sortList", r -> ok(sorts));
        // areaId 0 / serviceTypeId 0: any; areaId -1: the located city matched no area. When nothing matches, flag 0
        // and every service as a recommendation; orderField createTime or orderCount sorts newest / most booked first
        server.route("POST", "/main/healthServices/list", r -> {
            String uid = user(server, r);
            int areaId = intParam(r, "areaId"), typeId = intParam(r, "serviceTypeId");
            List<Map<String, Object>> found = filter(services, s -> (areaId == 0 || s.get("areaId").equals(areaId))
                    && (typeId == 0 || s.get("serviceTypeId").equals(typeId)));
            int flag = found.isEmpty() ? 0 : 1;
            if (found.isEmpty()) found = filter(services, s -> true);
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> s : found) shown.add(view(s, uid, reserves, collects));
            String order = String.valueOf(r.param("orderField"));
            if (order.equals("createTime")) shown.sort(Comparator.comparing(s -> (String) s.get("createTime"), Comparator.reverseOrder()));
            if (order.equals("orderCount")) shown.sort(Comparator.comparing(s -> -(int) s.get("orderCount")));
            return ok(map("flag", flag, "healthServicesPage", page(shown, intParam(r, "page"))));
        });
        // the times of a service that are free on some bookable date, and the dates with some free time
        server.route("GET", "/main/healthServices/timeList", r -> {
            int id = intParam(r, "servicesId");
            return ok(filter(times, t -> t.get("servicesId").equals(id) && !freeDates(id, (int) t.get("id"), reserves).isEmpty()));
        });
        server.route("GET", "/main/healthServices/dateList", r -> {
            int id = intParam(r, "servicesId");
            List<String> dates = new ArrayList<>();
            for (Map<String, Object> t : filter(times, t -> t.get("servicesId").equals(id))) {
                for (String date : freeDates(id, (int) t.get("id"), reserves)) if (!dates.contains(date)) dates.add(date);
            }
            dates.sort(null);
            return ok(dates);
        });
        server.route("POST", "/main/healthServices/reserve", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            int id = intParam(r, "servicesId"), timeId = intParam(r, "timeId"), persons = intParam(r, "personCount");
            String date = r.param("startTime");
            List<Map<String, Object>> time = filter(times, t -> t.get("id").equals(timeId) && t.get("servicesId").equals(id));
            if (time.isEmpty() || !dates().contains(date)) return refused(400, "请选择预订的日期和时间");
            if (persons <= 0 || String.valueOf(r.param("phone")).length() != 11) return refused(400, "请填写预订人数和手机号");
            synchronized (reserves) {
                if (!filter(reserves, b -> b.get("userId").equals(uid) && b.get("servicesId").equals(id)).isEmpty()) {
                    return refused(409, "您已预订该服务");
                }
                if (!freeDates(id, timeId, reserves).contains(date)) return refused(409, "该时段已约满");
                reserves.add(map("id", reserves.size() + 1, "userId", uid, "servicesId", id, "timeId", timeId,
                        "timeString", time.get(0).get("timeString"), "startTime", date, "personCount", persons,
                        "phone", r.param("phone"), "createTime", System.currentTimeMillis()));
            }
            return ok(null);
        });
        server.route("POST", "/main/healthServices/cancelReserve", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            int id = intParam(r, "servicesId");
            if (!reserves.removeIf(b -> b.get("userId").equals(uid) && b.get("servicesId").equals(id))) return refused(404, "没有该服务的预订");
            return ok(null);
        });
        // the caller's bookings, newest first, as services with the booked date, time and persons
        server.route("GET", "/main/healthServices/myReserveList", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> b : newestFirst(filter(reserves, b -> b.get("userId").equals(uid)))) {
                Map<String, Object> s = view(find(services, b.get("servicesId")), uid, reserves, collects);
                s.put("orderStringTime", b.get("startTime") + " " + b.get("timeString"));
                s.put("orderPersons", String.valueOf(b.get("personCount")));
                shown.add(s);
            }
            return ok(map("flag", shown.isEmpty() ? 0 : 1, "healthServicesPage", page(shown, intParam(r, "page"))));
        });

        server.route("POST", "/main/collect/add", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            int type = intParam(r, "type"), signId = intParam(r, "signId");
            Map<String, Object> item = find(type == 1 ? news : type == 2 ? services : type == 3 ? activities : new ArrayList<>(), signId);
            if (item == null) return refused(404, "收藏的内容不存在");
            synchronized (collects) {
                if (!filter(collects, c -> c.get("userId").equals(uid) && c.get("type").equals(type) && c.get("signId").equals(signId)).isEmpty()) {
                    return refused(409, "已收藏");
                }
                collects.add(map("id", collects.size() + 1, "userId", uid, "type", type, "signId", signId,
                        "title", item.containsKey("name") ? item.get("name") : item.get("title"), "createTime", System.currentTimeMillis()));
            }
            return ok(null);
        });
        server.route("POST", "/main/collect/cancel", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            int type = intParam(r, "type"), signId = intParam(r, "signId");
            if (!collects.removeIf(c -> c.get("userId").equals(uid) && c.get("type").equals(type) && c.get("signId").equals(signId))) {
                return refused(404, "未收藏");
            }
            return ok(null);
        });
        // the caller's collections of one type, newest first, each with what it holds (object / healthServices / healthActivity)
        server.route("GET", "/main/collect/list", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            int type = intParam(r, "type");
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(filter(collects, c -> c.get("userId").equals(uid) && c.get("type").equals(type)))) {
                Map<String, Object> entry = new LinkedHashMap<>(c);
                entry.remove("createTime");
                if (type == 1) {
                    Map<String, Object> n = find(news, c.get("signId"));
                    entry.put("object", map("id", n.get("id"), "publishDateStr", n.get("createTime"), "nodeName", n.get("keyword"),
                            "readCount", n.get("readCount"), "infoDetail", map("title", n.get("name"), "smallImage", n.get("indexImg"))));
                } else if (type == 2) {
                    entry.put("healthServices", view(find(services, c.get("signId")), uid, reserves, collects));
                } else {
                    entry.put("healthActivity", find(activities, c.get("signId")));
                }
                shown.add(entry);
            }
            return ok(page(shown, intParam(r, "page")).get("result"));
        });

        server.route("GET", "/main/healthNews/typeList", r -> {
            List<Map<String, Object>> nodes = new ArrayList<>();
            for (String[] t : newsTypes) {
                int id = nodes.size() + 1;
                nodes.add(map("id", id, "name", t[0], "images", new ArrayList<>(java.util.Collections.singletonList(
                        map("name", t[0], "text", t[1], "image", "", "nodeId", id)))));
            }
            return ok(map("nodeList", nodes));
        });
        server.route("GET", "/main/healthNews/list", r -> {
            int typeId = intParam(r, "typeId");
            return pageReply(filter(news, n -> n.get("type").equals(typeId)), intParam(r, "page"));
        });
        server.route("GET", "/main/healthForum/list", r -> pageReply(forum, intParam(r, "page")));
        // nodeId 12 (news) / 13 (forum) names the column searched; every word of name must be in a title or keyword
        server.route("GET", "/main/healthNews/search", r -> search(news, r, "name", "keyword"));
        server.route("GET", "/main/healthForum/search", r -> search(forum, r, "title", "title"));
    }

    private static StubServer.Reply search(List<Map<String, Object>> items, StubServer.Request r, String title, String keyword) {
        String words = r.param("name");
        if (words == null || words.trim().isEmpty()) return refused(400, "请输入搜索内容");
        return ok(filter(items, i -> {
            for (String word : words.trim().split("\\s+")) {
                if (!(i.get(title) + " " + i.get(keyword)).contains(word)) return false;
            }
            return true;
        }));
    }

    /** A service as the caller sees it: collected (flag 1), booked by the caller (status 1) and its bookings. */
    private static Map<String, Object> view(Map<String, Object> service, String uid, List<Map<String, Object>> reserves,
                                            List<Map<String, Object>> collects) {
        Map<String, Object> shown = new LinkedHashMap<>(service);
        Object id = service.get("id");
        shown.put("orderCount", filter(reserves, b -> b.get("servicesId").equals(id)).size());
        shown.put("status", uid != null && !filter(reserves, b -> b.get("userId").equals(uid) && b.get("servicesId").equals(id)).isEmpty() ? 1 : 0);
        shown.put("flag", uid != null && !filter(collects, c -> c.get("userId").equals(uid) && c.get("type").equals(2)
                && c.get("signId").equals(id)).isEmpty() ? 1 : 0);
        return shown;
    }

    /** The bookable dates (today and the next days) on which the time of the service is not booked. */
    private static List<String> freeDates(int servicesId, int timeId, List<Map<String, Object>> reserves) {
        List<String> free = dates();
        for (Map<String, Object> b : filter(reserves, b -> b.get("servicesId").equals(servicesId) && b.get("timeId").equals(timeId))) {
            free.remove(b.get("startTime"));
        }
        return free;
    }

    private static List<String> dates() {
        List<String> dates = new ArrayList<>();
        long day = 86400_000L, now = System.currentTimeMillis();
        for (int i = 0; i < DAYS; i++) dates.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + i * day)));
        return dates;
    }

    /** Page n (1-based; 0 is taken as the first) of PAGE items, as a HealthServicesPage. */
    private static Map<String, Object> page(List<Map<String, Object>> all, int page) {
        int current = Math.max(page, 1), from = (current - 1) * PAGE, count = (all.size() + PAGE - 1) / PAGE;
        return map("currentPage", current, "pageSize", PAGE, "totalCount", all.size(), "pageCount", count,
                "firstPage", current == 1, "lastPage", current >= count,
                "result", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))));
    }

    private static StubServer.Reply pageReply(List<Map<String, Object>> all, int page) {
        Map<String, Object> p = page(all, page);
        return ok(p.get("result"), "totalCount", p.get("totalCount"), "pageCount", p.get("pageCount"), "currentPage", p.get("currentPage"));
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> all, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (all) {
            for (Map<String, Object> item : all) if (test.test(item)) found.add(item);
        }
        return found;
    }

    private static Map<String, Object> find(List<Map<String, Object>> all, Object id) {
        List<Map<String, Object>> found = filter(all, i -> String.valueOf(i.get("id")).equals(String.valueOf(id)));
        return found.isEmpty() ? null : found.get(0);
    }
}
