/*
 * Registers the weight-loss plan routes on the stub server, and each route looks up the signed-in
 * user before anything else. State is kept per user in shared store entries: the logged weights (a
 * second entry on the same day replaces the first), the chosen jogging plan and the logged sport
 * minutes. The weight profile is read from the health weight table. The saveDaySport, joggingInfo
 * and nextWeek routes refuse until doJogging has stored a plan. Weekly totals count the sport
 * records in the seven days from the most recent plan start weekday. When the plan sets no target,
 * the target weight falls back to the weight that gives a BMI of 22 at the user's height.
 */
package stubserver;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.HealthEndpoints.list;
import static stubserver.HealthEndpoints.map;
import static stubserver.HealthEndpoints.notSignedIn;
import static stubserver.HealthEndpoints.ok;
import static stubserver.HealthEndpoints.refused;
import static stubserver.HealthEndpoints.user;

/**
 * Stand-in for the weight-loss plan endpoints of the main server (setting mainUrl: plan/target, plan/list,
 * plan/addWeight, plan/jogging, plan/doJogging, plan/joggingInfo, plan/saveDaySport, plan/weekly, plan/nextWeek;
 * JSON bodies, signed-in user). The start values come from the user's weightInfo/save ("health.weight"); store
 * "plan.weights" (uid, date, weight), "plan.plans" uid -> the chosen jogging plan, "plan.sports" (uid, planId, date,
 * sportQuantity in minutes). A week starts on the plan's start weekday (1 = Monday).
 */
class PlanEndpoints {
    static final String JOGGING_ID = "1";

    static void install(StubServer server) {
        List<Map<String, Object>> weights = list(server, "plan.weights");
        List<Map<String, Object>> sports = list(server, "plan.sports");
        Map<String, Map<String, Object>> plans = server.table("plan.plans");

        server.route("POST", "/main/plan/target", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            Map<String, String> info = profile(server, uid);
            if (info == null) return refused(404, "请先完善体重信息");
            float start = num(info.get("weight")), height = num(info.get("height")) / 100f, today = todayWeight(weights, uid);
            float latest = latestWeight(weights, uid, start);
            float bmi = height > 0 ? latest / (height * height) : 0f;
            Map<String, Object> plan = plans.get(uid);
            return ok(map("userId", Integer.parseInt(uid), "gender", (int) num(info.get("gender")), "birthday", info.get("birthday"),
                    "height", num(info.get("height")), "weight", start, "target", (int) num(info.get("target")), "bmi", bmi,
                    "targetWeight", targetWeight(plan, height), "weekTargetJogging", plan == null ? "" : String.valueOf(plan.get("weekSportQuantity")),
                    "todayWeight", today, "weightChange", start - latest, "bmiText", bmiText(bmi), "bmiMessag", bmiMessage(bmi)));
        });
        server.route("POST", "/main/plan/addWeight", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            float weight = num(r.param("todayWeight"));
            if (weight <= 0) return refused(400, "体重不正确");
            String day = day(new Date());
            synchronized (weights) {
                weights.removeIf(w -> uid.equals(w.get("uid")) && day.equals(w.get("date")));
                weights.add(map("uid", uid, "date", day, "weight", weight));
            }
            return ok(null);
        });
        server.route("POST", "/main/plan/jogging", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            Map<String, Object> plan = plans.get(uid);
            Map<String, Object> bean = plan != null ? new ConcurrentHashMap<>(plan) : catalogue(uid);
            bean.put("todayWeight", todayWeight(weights, uid));
            return ok(bean);
        });
        server.route("POST", "/main/plan/doJogging", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            String days = r.param("weekSportDay");
            if (days == null || !days.contains("1")) return refused(400, "请添加运动日期");
            Map<String, Object> plan = catalogue(uid);
            plan.put("weekSportQuantity", num(r.param("weekSportQuantity")));
            plan.put("weekSportDay", days);
            plan.put("startWeekDay", weekday(new Date()));
            plan.put("createTime", day(new Date()));
            plans.put(uid, plan);
            return ok(null);
        });
        server.route("POST", "/main/plan/saveDaySport", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            if (!plans.containsKey(uid)) return refused(404, "计划不存在");
            float minutes = num(r.param("sportQuantity"));
            if (minutes <= 0) return refused(400, "请输入运动时长");
            sports.add(map("id", sports.size() + 1, "uid", uid, "planId", JOGGING_ID, "date", r.param("date"), "sportQuantity", minutes));
            return ok(null);
        });
        server.route("POST", "/main/plan/list", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            List<Object> items = new ArrayList<>();
            Map<String, Object> plan = plans.get(uid);
            if (plan != null && Math.max(HealthEndpoints.intParam(r, "page"), 1) == 1) items.add(withWeek(plan, sports, uid));
            return ok(items);
        });
        server.route("POST", "/main/plan/joggingInfo", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            Map<String, Object> plan = plans.get(uid);
            if (plan == null) return refused(404, "计划不存在");
            Map<String, Object> bean = withWeek(plan, sports, uid);
            float all = 0;
            List<Object> days = new ArrayList<>();
            synchronized (sports) {
                for (Map<String, Object> s : sports) {
                    if (!uid.equals(s.get("uid"))) continue;
                    all += (float) s.get("sportQuantity");
                    days.add(0, map("id", s.get("id"), "planId", 1, "userId", Integer.parseInt(uid), "date", s.get("date"),
                            "sportQuantity", s.get("sportQuantity")));
                }
            }
            bean.put("allFinishSportQuantity", all);
            bean.put("todayWeight", todayWeight(weights, uid));
            bean.put("dayList", days);
            return ok(bean);
        });
        server.route("POST", "/main/plan/weekly", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            Map<String, String> info = profile(server, uid);
            if (info == null) return refused(404, "请先完善体重信息");
            Map<String, Object> plan = plans.get(uid);
            float start = num(info.get("weight")), latest = latestWeight(weights, uid, start);
            float weekStartWeight = weightBefore(weights, uid, weekStart(plan), start);
            List<Object> planList = new ArrayList<>();
            float quantity = 0;
            String finishDays = "0000000";
            if (plan != null) {
                Map<String, Object> item = withWeek(plan, sports, uid);
                planList.add(item);
                quantity = (float) item.get("weekFinishSportQuantity");
                finishDays = (String) item.get("weekFinishSportDay");
            }
            float target = targetWeight(plan, num(info.get("height")) / 100f);
            return ok(map("startWeight", start, "targetWeight", target, "todayWeight", latest,
                    "weekFinishKcal", latest * 8f * quantity / 60f, "weekFinishQuantity", quantity,
                    "weekFinishWeight", weekStartWeight - latest, "weighTargetChange", latest - target,
                    "weightChange", start - latest, "weekFinishSportDay", finishDays, "planList", planList));
        });
        server.route("POST", "/main/plan/nextWeek", r -> {
            String uid = user(server, r);
            if (uid == null) return notSignedIn();
            Map<String, Object> plan = plans.get(uid);
            if (plan == null || !String.valueOf(plan.get("planId")).equals(r.param("id"))) return refused(404, "计划不存在");
            plan.put("nextWeekSportQuantity", num(r.param("nextWeekSportQuantity")));
            plan.put("nextWeekSportDay", String.valueOf(r.param("nextWeekSportDay")));
            plan.put("targetWeight", num(r.param("nextTargetWeight")));
            return ok(null);
        });
    }

    /** The jogging plan as offered: 150 minutes a week on Monday, Wednesday and Friday, starting today. */
    private static Map<String, Object> catalogue(String uid) {
        return new ConcurrentHashMap<>(map("id", 1, "planId", JOGGING_ID, "userId", Integer.parseInt(uid), "name", "慢跑计划",
                "type", "jogging", "unit", "分钟", "content", "每次慢跑30~50分钟，速度约8公里/小时，跑前热身，跑后拉伸。",
                "weekSportQuantity", 150f, "startWeekDay", weekday(new Date()), "weekSportDay", "1010100",
                "nextWeekSportQuantity", 0f, "nextWeekSportDay", "", "weekFinishSportQuantity", 0f, "weekFinishSportDay", "",
                "createTime", "", "updateTime", "", "targetWeight", 0f));
    }

    /** The plan with this week's done minutes and done days ('1' per day of the week that has a record). */
    private static Map<String, Object> withWeek(Map<String, Object> plan, List<Map<String, Object>> sports, String uid) {
        Map<String, Object> bean = new ConcurrentHashMap<>(plan);
        String start = day(weekStart(plan));
        char[] done = "0000000".toCharArray();
        float quantity = 0;
        synchronized (sports) {
            for (Map<String, Object> s : sports) {
                String date = String.valueOf(s.get("date"));
                if (!uid.equals(s.get("uid")) || date.compareTo(start) < 0) continue;
                int index = daysBetween(start, date);
                if (index < 7) {
                    done[index] = '1';
                    quantity += (float) s.get("sportQuantity");
                }
            }
        }
        bean.put("weekFinishSportQuantity", quantity);
        bean.put("weekFinishSportDay", new String(done));
        return bean;
    }

    private static Map<String, String> profile(StubServer server, String uid) {
        Map<String, Map<String, String>> table = server.table("health.weight");
        return table.get(uid);
    }

    private static float targetWeight(Map<String, Object> plan, float heightMetres) {
        if (plan != null && (float) plan.get("targetWeight") > 0) return (float) plan.get("targetWeight");
        return Math.round(22f * heightMetres * heightMetres * 10f) / 10f; // a normal BMI of 22
    }

    private static float todayWeight(List<Map<String, Object>> weights, String uid) {
        String today = day(new Date());
        synchronized (weights) {
            for (Map<String, Object> w : weights) if (uid.equals(w.get("uid")) && today.equals(w.get("date"))) return (float) w.get("weight");
        }
        return 0f;
    }

    private static float latestWeight(List<Map<String, Object>> weights, String uid, float start) {
        return weightBefore(weights, uid, null, start);
    }

    /** The last weight logged before the given day (any day when null), else the start weight. */
    private static float weightBefore(List<Map<String, Object>> weights, String uid, Date before, float start) {
        float found = start;
        String limit = before == null ? null : day(before);
        synchronized (weights) {
            for (Map<String, Object> w : weights) {
                if (uid.equals(w.get("uid")) && (limit == null || String.valueOf(w.get("date")).compareTo(limit) < 0)) found = (float) w.get("weight");
            }
        }
        return found;
    }

    private static Date weekStart(Map<String, Object> plan) {
        int startDay = plan == null ? 1 : (int) plan.get("startWeekDay");
        Calendar c = Calendar.getInstance();
        while (weekday(c.getTime()) != startDay) c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    /** 1 = Monday ... 7 = Sunday. */
    private static int weekday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static int daysBetween(String from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return (int) Math.round((f.parse(to).getTime() - f.parse(from).getTime()) / 86400_000.0);
        } catch (Exception e) {
            return 7;
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static float num(String value) {
        return value == null || value.isEmpty() ? 0f : Float.parseFloat(value);
    }

    private static String bmiText(float bmi) {
        return bmi <= 0 ? "" : bmi < 18.5f ? "偏瘦" : bmi < 24f ? "正常" : bmi < 28f ? "超重" : "肥胖";
    }

    private static String bmiMessage(float bmi) {
        return bmi <= 0 ? "" : bmi < 18.5f ? "注意均衡营养" : bmi < 24f ? "请继续保持" : "坚持运动，控制饮食";
    }
}
