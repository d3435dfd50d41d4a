package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the H5 pages the app's web screens load: the PHR pages (setting HybridPhrUrl, e.g. family?...), the
 * assessment pages (HybridAssessmentUrl), the health portrait (healthPortrait), the health mirror's history pages
 * (mirrorUrl, e.g. pressure?..., medicalRecord?...) and the detail pages under
 * HybridUrl (newsDetail, activityDetail, dynamicDetail, classRoomDetail, serverDetail), plus a PDF report
 * (HybridPhrUrl report.pdf). A page finds its user by the userToken in its query: the user pages send a visitor with
 * an empty token to "callAppForLogin" and any page sends an unknown token to "lk:handleTokenInvalid", as the real pages do
 * through location.href; else the page names the user and the item. Store: AccountEndpoints' "tokens"/"accounts".
 */
class WebPageEndpoints {
    static final String LOGIN = "callAppForLogin";
    static final String TOKEN_INVALID = "lk:handleTokenInvalid";

    static void install(StubServer server) {
        for (String base : new String[]{"/h5/phr/*", "/h5/assessment/*", "/h5/portrait/*", "/h5/mirror/*"}) {
            server.route("GET", base, r -> page(server, r, true));
        }
        for (String detail : new String[]{"newsDetail", "activityDetail", "dynamicDetail", "classRoomDetail", "serverDetail"}) {
            server.route("GET", "/h5/" + detail, r -> page(server, r, false));
        }
        server.route("GET", "/h5/phr/report.pdf", r -> StubServer.Reply.bytes("application/pdf",
                pdf("PHR report " + (r.param("userId") == null ? "" : r.param("userId")))));
    }

    private static StubServer.Reply page(StubServer server, StubServer.Request r, boolean needsUser) {
        String token = r.param("userToken");
        Map<String, Object> user = null;
        if (token != null && !token.isEmpty()) {
            String phone = server.<Map<String, String>>table("tokens").get(token);
            if (phone == null) return html("", "<script>location.href='" + TOKEN_INVALID + "'</script>");
            user = server.<Map<String, Map<String, Object>>>table("accounts").get(phone);
        }
        // a page opened with no userToken in its query (the assessment screen's) gets its user from the app (requestInitInfo)
        if (needsUser && user == null && token != null) return html("", "<script>location.href='" + LOGIN + "'</script>");
        String name = r.path.substring(r.path.indexOf("/h5/") + 4);
        StringBuilder item = new StringBuilder();
        for (Map.Entry<String, String> q : r.query.entrySet()) {
            if (q.getKey().endsWith("Id") && !q.getKey().equals("userId")) item.append(q.getKey()).append('=').append(q.getValue());
        }
        return html(name, "<h1>" + name + "</h1><p>" + item + "</p>"
                + (user == null ? "" : "<p class='user'>" + user.get("userNickName") + "</p>"));
    }

    private static StubServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return StubServer.Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF (A6) showing the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 12 Tf 20 380 Td (" + text.replace("(", "").replace(")", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 298 420] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
