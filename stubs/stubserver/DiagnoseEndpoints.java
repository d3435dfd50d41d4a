package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stubserver.HealthEndpoints.map;

/**
 * Stand-in for the face/tongue diagnosis server (setting diagnoseUrl, header appkey on every call) and its report page
 * (setting faceReportUrl, under the H5 base).
 * - FaceTongueCheckServlet (multipart, faceTongueFlag 0 face / 1 tongue): the photo is kept and read from its bytes:
 *   the mean colour (R, G, B) and brightness Y = 0.299R + 0.587G + 0.114B of the decoded JPEG. Y below 40 or bytes
 *   that are no image: errCode 1 "照片不合格". Face: red share R/(R+G+B) above 0.45 赤, Y above 200 白, B not below R
 *   青, R-B above 100 with G above 0.7R 黄, else 正常; lips 红 / 淡红 / 淡白 by the red share (above 0.45 / 0.36);
 *   Y above 150 有光泽, else 少光泽. Tongue: red share above 0.5 红, above 0.42 淡红, blue share above 0.36 紫,
 *   else 淡白; coating 黄苔 when B is below 0.2 of the sum and G above 0.7R, else 白苔; Y above 200 厚, else 薄.
 * - CerebrumAction/getDiagnosis.action: the session (schemeId) needs a passed face and tongue photo; the questionnaire
 *   is two general items plus the items the findings bring in (code 10000 {traceId, askingItemList}).
 * - CerebrumAction/getAskIng.action: the answers (westernMedicineInfo, items of that questionnaire) and the findings
 *   score the constitutions (a finding 1, an answer 2; the highest wins, none: 平和质) into the report.
 * - CerebrumAction/getTips: the user's next tip, in turn.
 * - GET /h5/face/report: the page that shows the report handed to getFaceTongurParamsCallBack.
 * Store: "diagnose.photos" check_id -> photo, "diagnose.sessions" schemeId -> findings, "diagnose.traces" traceId ->
 * questionnaire, "diagnose.reports" traceId -> report, "diagnose.tips" userId -> tips given.
 */
class DiagnoseEndpoints {
    private static final String[][] TIPS = {
            {"早睡养肝", "晚上十一点前入睡，肝血得以充养，次日精神饱满。"},
            {"饮食有节", "三餐定时定量，少食生冷油腻，顾护脾胃。"},
            {"适度运动", "每天步行三十分钟，微微出汗即可，不宜大汗淋漓。"},
            {"情志舒畅", "保持心情平和，遇事不急不躁，气血自然通畅。"},
    };
    /** constitution, the findings and answer codes that point to it, its advice */
    private static final String[][] CONSTITUTIONS = {
            {"气虚质", "少光泽,Q01", "注意休息，避免过劳，可常食山药、大枣。"},
            {"阳虚质", "白,淡白,Q03", "注意保暖，少食生冷，可常食羊肉、生姜。"},
            {"阴虚质", "赤,红,Q04", "少熬夜，少食辛辣，可常食百合、银耳。"},
            {"痰湿质", "黄,黄苔,厚,Q02,Q06", "饮食清淡，控制体重，可常食薏米、冬瓜。"},
            {"血瘀质", "青,紫,Q05", "多活动，注意保暖，可常食山楂、黑木耳。"},
    };
    /** questionnaire item, the findings that bring it in */
    private static final String[][] TRIGGERS = {{"Q02", "黄,黄苔"}, {"Q03", "白,淡白"}, {"Q04", "赤,红"}, {"Q05", "青,紫"}, {"Q06", "厚"}};
    private static final Map<String, String> QUESTIONS = new LinkedHashMap<>();

    static {
        QUESTIONS.put("Q01", "容易疲倦乏力");
        QUESTIONS.put("Q02", "食欲不振、饭后腹胀");
        QUESTIONS.put("Q03", "怕冷、手脚发凉");
        QUESTIONS.put("Q04", "口干咽燥、心烦易怒");
        QUESTIONS.put("Q05", "胸闷或身上固定处刺痛");
        QUESTIONS.put("Q06", "身体困重、大便黏滞");
        QUESTIONS.put("Q07", "入睡困难、睡眠不实");
    }

    static void install(StubServer server) {
        Map<String, Map<String, Object>> photos = server.table("diagnose.photos");
        Map<String, Map<String, Map<String, Object>>> sessions = server.table("diagnose.sessions");
        Map<String, Map<String, Object>> traces = server.table("diagnose.traces");
        Map<String, Map<String, Object>> reports = server.table("diagnose.reports");
        Map<String, Integer> tips = server.table("diagnose.tips");

        server.route("POST", "/diagnose/FaceTongueCheckServlet", r -> {
            if (isEmpty(r.header("appkey"))) return StubServer.Reply.ok(map("errCode", 401, "errMsg", "appkey无效"));
            byte[] bytes = r.files.get("file");
            boolean face = "0".equals(r.form.get("faceTongueFlag"));
            int[] rgb = bytes == null ? null : meanColour(bytes);
            Map<String, Object> photo = map("check_id", r.form.get("check_id"), "scheme_flag", r.form.get("scheme_flag"),
                    "userId", r.form.get("userId"), "face", face, "bytes", bytes == null ? new byte[0] : bytes);
            photos.put(String.valueOf(r.form.get("check_id")), photo);
            if (rgb == null || brightness(rgb) < 40) {
                return StubServer.Reply.ok(map("errCode", 1, "errMsg", "照片不合格，请在光线充足处重新拍摄", "returnCode", 1));
            }
            Map<String, Object> result = face ? faceFindings(rgb) : tongueFindings(rgb);
            sessions.computeIfAbsent(String.valueOf(r.form.get("scheme_flag")), k -> new LinkedHashMap<>())
                    .put(face ? "face" : "tongue", result);
            Map<String, Object> body = new LinkedHashMap<>(result);
            body.putAll(map("fileId", r.form.get("check_id"), "usrId", r.form.get("userId"), "userCode", r.form.get("username"),
                    "equCode", r.form.get("equCode"), "updateTime", String.valueOf(System.currentTimeMillis()),
                    "errCode", 0, "errMsg", "成功", "returnCode", 0));
            return StubServer.Reply.ok(body);
        });

        server.route("POST", "/diagnose/CerebrumAction/getDiagnosis.action", r -> {
            if (isEmpty(r.header("appkey"))) return StubServer.Reply.ok(map("code", 401, "message", "appkey无效"));
            Map<String, Map<String, Object>> session = sessions.get(String.valueOf(r.param("schemeId")));
            if (session == null || !session.containsKey("face") || !session.containsKey("tongue")) {
                return StubServer.Reply.ok(map("code", 10002, "message", "未找到本次面舌诊的照片分析结果"));
            }
            List<String> codes = new ArrayList<>();
            codes.add("Q01");
            List<String> found = findings(session);
            for (String[] trigger : TRIGGERS) {
                for (String sign : trigger[1].split(",")) {
                    if (found.contains(sign) && !codes.contains(trigger[0])) codes.add(trigger[0]);
                }
            }
            codes.add("Q07");
            List<Map<String, Object>> items = new ArrayList<>();
            for (String code : codes) items.add(map("code", code, "content", QUESTIONS.get(code)));
            String traceId = UUID.randomUUID().toString();
            traces.put(traceId, map("schemeId", r.param("schemeId"), "userId", r.param("userId"), "codes", codes));
            return StubServer.Reply.ok(map("code", 10000, "message", "成功", "data", map("traceId", traceId, "askingItemList", items)));
        });

        server.route("POST", "/diagnose/CerebrumAction/getAskIng.action", r -> {
            if (isEmpty(r.header("appkey"))) return StubServer.Reply.ok(map("code", 401, "message", "appkey无效"));
            Map<String, Object> trace = traces.get(String.valueOf(r.param("traceId")));
            if (trace == null) return StubServer.Reply.ok(map("code", 10003, "message", "问诊记录不存在，请重新开始"));
            @SuppressWarnings("unchecked")
            List<String> asked = (List<String>) trace.get("codes");
            List<String> answered = new ArrayList<>();
            List<String> symptoms = new ArrayList<>();
            JsonElement info = JsonParser.parseString(String.valueOf(r.param("westernMedicineInfo")));
            for (JsonElement item : info.isJsonArray() ? info.getAsJsonArray() : new JsonArray()) {
                String code = item.getAsJsonObject().get("code").getAsString();
                if (!asked.contains(code)) return StubServer.Reply.ok(map("code", 10004, "message", "问诊项不属于本次问诊"));
                answered.add(code);
                symptoms.add(QUESTIONS.get(code));
            }
            Map<String, Map<String, Object>> session = sessions.get(String.valueOf(trace.get("schemeId")));
            int best = -1;
            int bestScore = 0;
            for (int i = 0; i < CONSTITUTIONS.length; i++) {
                int score = 0;
                for (String finding : findings(session)) score += constitutionOf(finding).equals(CONSTITUTIONS[i][0]) ? 1 : 0;
                for (String code : answered) score += constitutionOf(code).equals(CONSTITUTIONS[i][0]) ? 2 : 0;
                if (score > bestScore) {
                    best = i;
                    bestScore = score;
                }
            }
            Map<String, Object> report = map("reportId", r.param("traceId"),
                    "constitution", best < 0 ? "平和质" : CONSTITUTIONS[best][0],
                    "advice", best < 0 ? "体质平和，保持规律作息与均衡饮食。" : CONSTITUTIONS[best][2],
                    "face", session.get("face"), "tongue", session.get("tongue"), "symptoms", symptoms);
            reports.put(String.valueOf(r.param("traceId")), report);
            return StubServer.Reply.ok(map("code", 10000, "message", "成功", "data", report));
        });

        server.route("GET", "/diagnose/CerebrumAction/getTips", r -> {
            if (isEmpty(r.header("appkey"))) return StubServer.Reply.json(401, map("message", "appkey无效"));
            int given = tips.merge(String.valueOf(r.param("userId")), 1, Integer::sum) - 1;
            String[] tip = TIPS[given % TIPS.length];
            return StubServer.Reply.ok(map("name", tip[0], "analysis", tip[1]));
        });

        server.route("GET", "/h5/face/report", r -> StubServer.Reply.bytes("text/html; charset=utf-8", REPORT_PAGE.getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Mean R, G, B of the image, null when the bytes are no image. */
    private static int[] meanColour(byte[] bytes) throws java.io.IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) return null;
        long r = 0, g = 0, b = 0;
        int w = image.getWidth(), h = image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = image.getRGB(x, y);
                r += p >> 16 & 0xff;
                g += p >> 8 & 0xff;
                b += p & 0xff;
            }
        }
        long n = (long) w * h;
        return new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    private static double brightness(int[] rgb) {
        return 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2];
    }

    private static Map<String, Object> faceFindings(int[] rgb) {
        double sum = rgb[0] + rgb[1] + rgb[2];
        double red = rgb[0] / sum;
        double y = brightness(rgb);
        String colour = red > 0.45 ? "赤" : y > 200 ? "白" : rgb[2] >= rgb[0] ? "青"
                : rgb[0] - rgb[2] > 100 && rgb[1] > 0.7 * rgb[0] ? "黄" : "正常";
        String lip = red > 0.45 ? "红" : red > 0.36 ? "淡红" : "淡白";
        return map("faceColor", colour, "wholeColor", colour, "lipColor", lip, "luster", y > 150 ? "有光泽" : "少光泽");
    }

    private static Map<String, Object> tongueFindings(int[] rgb) {
        double sum = rgb[0] + rgb[1] + rgb[2];
        String colour = rgb[0] / sum > 0.5 ? "红" : rgb[0] / sum > 0.42 ? "淡红" : rgb[2] / sum > 0.36 ? "紫" : "淡白";
        String coating = rgb[2] / sum < 0.2 && rgb[1] > 0.7 * rgb[0] ? "黄苔" : "白苔";
        String thickness = brightness(rgb) > 200 ? "厚" : "薄";
        return map("tongueColor", colour, "coatingColor", coating, "wholeCoatingColor", coating, "thickNess", thickness,
                "result", "舌" + colour + "，" + thickness + coating);
    }

    /** The session's findings that point to a constitution: face colour, luster, tongue colour, coating, thickness. */
    private static List<String> findings(Map<String, Map<String, Object>> session) {
        List<String> found = new ArrayList<>();
        found.add(String.valueOf(session.get("face").get("faceColor")));
        found.add(String.valueOf(session.get("face").get("luster")));
        found.add(String.valueOf(session.get("tongue").get("tongueColor")));
        found.add(String.valueOf(session.get("tongue").get("coatingColor")));
        found.add(String.valueOf(session.get("tongue").get("thickNess")));
        return found;
    }

    private static String constitutionOf(String findingOrCode) {
        for (String[] c : CONSTITUTIONS) {
            for (String sign : c[1].split(",")) {
                if (sign.equals(findingOrCode)) return c[0];
            }
        }
        return "";
    }

    private static final String REPORT_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>面舌诊报告</title></head><body>"
            + "<h2 id=\"constitution\">报告生成中</h2><p id=\"face\"></p><p id=\"tongue\"></p><p id=\"symptoms\"></p>"
            + "<p id=\"advice\"></p><script>"
            + "var info = {};"
            + "function requestInitInfo(json) { info = JSON.parse(json); }"
            + "function show(id, text) { document.getElementById(id).textContent = text; }"
            + "function getFaceTongurParamsCallBack(json) {"
            + " var data = JSON.parse(json).data || {}; var face = data.face || {}; var tongue = data.tongue || {};"
            + " show('constitution', '体质：' + (data.constitution || ''));"
            + " show('face', '面诊：面色' + face.faceColor + '，唇色' + face.lipColor + '，' + face.luster);"
            + " show('tongue', '舌诊：' + tongue.result);"
            + " show('symptoms', '症状：' + ((data.symptoms || []).join('、') || '无'));"
            + " show('advice', '建议：' + (data.advice || '')); }"
            + "</script></body></html>";
}
