package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the usage-statistics server (setting UserActionUrl, path user/behavior/add): the app's page views,
 * location and action events arrive as JSON {list:[{userId, eventId, eventSort, eventDesc, eventValue, duration,
 * dataTime, appCode}]}. Answers {code, success, message}: 20000 kept, 40000 refused (an empty list, a record without
 * eventId or dataTime). Store: "statistics" the records kept, in order of arrival.
 */
public class AppEndpoints {
    static void install(StubServer server) {
        List<Map<String, Object>> kept = records(server);
        server.route("POST", "/action/user/behavior/add", r -> {
            JsonElement list = r.json().get("list");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) return answer(40000, false, "没有可上传的记录");
            List<Map<String, Object>> received = new ArrayList<>();
            for (JsonElement item : (JsonArray) list) {
                @SuppressWarnings("unchecked")
                Map<String, Object> record = StubServer.GSON.fromJson(item, LinkedHashMap.class);
                if (record.get("eventId") == null || record.get("dataTime") == null) return answer(40000, false, "记录缺少eventId或dataTime");
                received.add(record);
            }
            kept.addAll(received);
            return answer(20000, true, "操作成功");
        });
    }

    /** The statistics records the server has kept. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> records(StubServer server) {
        return (List<Map<String, Object>>) server.store.computeIfAbsent("statistics",
                k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    }

    private static StubServer.Reply answer(int code, boolean success, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("success", success);
        body.put("message", message);
        return StubServer.Reply.ok(body);
    }
}
