package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.HealthEndpoints.map;
import static stubserver.HealthEndpoints.ok;
import static stubserver.HealthEndpoints.refused;

/**
 * Stand-in for the institution module's (com.cydenor neikeng) server calls:
 * <ul>
 * <li>main server (setting mainUrl), answers {code, success, message, data}, code 200 when done, 40000 refused:
 * <ul>
 * <li>POST neikeng/perfectInfo/submit, JSON {id, userRealName, idcardNo, orgCode, appCode}: the user's real name and
 * ID number filed with the institution, which is the service application (status 1). data = the user's record
 * {id, userRealName, idcardNo, gender 1 male/2 female, birthdayStr, orgCode, orgId}, both read from the ID number.
 * Code 41018 when the user has already filed with that institution.</li>
 * <li>GET neikeng/perfectInfo/{userId}: the record on file; refused when there is none.</li>
 * <li>POST neikeng/orgElegance, JSON {orgCode}: data.orgInfo {id, orgName, orgDetails, orgFigureUrl, orgFullName};
 * GET neikeng/orgFigure/{orgCode}: its picture (PNG).</li>
 * </ul></li>
 * <li>doctor server (setting doctorUrl), answers {c, m, d}, c 200 when done:
 * GET doctor/user-apply/status/{userId}: d.status 0 signed, 1 applied, 2 not applied.</li>
 * </ul>
 * Store: "neikeng.perfectInfo" userId -> record, "neikeng.apply" userId -> status, "neikeng.orgs" orgCode -> org
 * (starts with institution 100002). {@link #sign} is the institution's side: it signs an application.
 */
public class NeiKengEndpoints {
    static void install(StubServer server) {
        Map<String, Map<String, Object>> records = server.table("neikeng.perfectInfo");
        Map<String, Integer> applies = server.table("neikeng.apply");
        Map<String, Map<String, Object>> orgs = server.table("neikeng.orgs");
        orgs.put("100002", map("id", 2, "orgName", "示例医疗中心", "orgFullName", "晋江示例卫生院",
                "orgDetails", "晋江示例卫生院提供基本医疗、健康档案与家庭医生签约服务。",
                "orgFigureUrl", server.base() + "/main/neikeng/orgFigure/100002"));

        server.route("POST", "/main/neikeng/perfectInfo/submit", r -> {
            String userId = r.param("id");
            String name = r.param("userRealName");
            String idNo = r.param("idcardNo");
            Map<String, Object> org = r.param("orgCode") == null ? null : orgs.get(r.param("orgCode"));
            if (userId == null || name == null || name.trim().length() < 2) return refused(40000, "请填写真实姓名");
            if (idNo == null || !idNo.matches("\\d{15}|\\d{17}[0-9xX]")) return refused(40000, "身份证号格式不正确");
            if (org == null) return refused(40000, "机构不存在");
            Map<String, Object> filed = records.get(userId);
            if (filed != null && r.param("orgCode").equals(filed.get("orgCode"))) {
                return refused(41018, "您已提交过身份信息，请勿重复提交");
            }
            for (Map.Entry<String, Map<String, Object>> other : records.entrySet()) {
                if (!other.getKey().equals(userId) && idNo.equalsIgnoreCase((String) other.getValue().get("idcardNo"))) {
                    return refused(40000, "该身份证号已被其他账号使用");
                }
            }
            boolean longForm = idNo.length() == 18;
            String birth = longForm ? idNo.substring(6, 14) : "19" + idNo.substring(6, 12);
            int sexDigit = idNo.charAt(longForm ? 16 : 14) - '0';
            Map<String, Object> record = map("id", Integer.parseInt(userId), "userRealName", name.trim(), "idcardNo", idNo,
                    "gender", sexDigit % 2 == 1 ? 1 : 2,
                    "birthdayStr", birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6),
                    "orgCode", r.param("orgCode"), "orgId", org.get("id"));
            records.put(userId, record);
            applies.put(userId, 1);
            return ok(record);
        });
        server.route("GET", "/main/neikeng/perfectInfo/*", r -> {
            Map<String, Object> record = records.get(last(r.path));
            return record == null ? refused(40000, "未找到您的身份信息，请先提交") : ok(record);
        });
        server.route("POST", "/main/neikeng/orgElegance", r -> {
            Map<String, Object> org = r.param("orgCode") == null ? null : orgs.get(r.param("orgCode"));
            return org == null ? refused(40000, "机构不存在") : ok(map("orgInfo", org));
        });
        server.route("GET", "/main/neikeng/orgFigure/*", r -> {
            if (!orgs.containsKey(last(r.path))) return StubServer.Reply.json(404, "{\"message\":\"no such picture\"}");
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(0x2BB673));
            g.fillRect(0, 0, 160, 120);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return StubServer.Reply.bytes("image/png", png.toByteArray());
        });
        server.route("GET", "/doctor/doctor/user-apply/status/*", r -> {
            Integer status = applies.get(last(r.path));
            return StubServer.Reply.ok(map("c", 200, "m", "", "d", map("status", status == null ? 2 : status)));
        });
    }

    /** The institution signs the user's application (status 0); false when the user has not applied. */
    public static boolean sign(StubServer server, int userId) {
        Map<String, Integer> applies = server.table("neikeng.apply");
        return applies.replace(String.valueOf(userId), 0) != null;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
