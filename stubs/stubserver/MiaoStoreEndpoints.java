package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import incloud.enn.cn.commonlib.utils.ConfigManager;

/**
 * Stand-in for the device vendor's web store (settings miaoUrl = /h5/miao/store?, miaoDeviceStore = /h5/miao/product/),
 * shown by com.prisara.util.MiaoWebViewActivity: the store page lists the device catalogue of {@link MiaoEndpoints}
 * ("miao.devices") with a scan button (JS bridge "webview") and the setScanResult(no) the app calls back; a product
 * page per id. Both need the configured open_appid (miaoOpen_id), else 403 "网页无法打开".
 */
class MiaoStoreEndpoints {

    @SuppressWarnings("unchecked")
    static void install(StubServer server) {
        server.route("GET", "/h5/miao/store", r -> {
            if (!ConfigManager.getConfig("miaoOpen_id").equals(r.param("open_appid"))) return refused();
            String query = "?user_id=" + escape(r.param("user_id")) + "&open_appid=" + escape(r.param("open_appid"));
            StringBuilder list = new StringBuilder();
            for (Map<String, Object> device : (List<Map<String, Object>>) server.store.getOrDefault("miao.devices", Collections.emptyList())) {
                list.append("<li><a href=\"/h5/miao/product/").append(escape(device.get("device_sn"))).append(query).append("\">")
                        .append(escape(device.get("device_name"))).append("</a></li>");
            }
            return page(200, "商城", "<script>function setScanResult(no){document.getElementById('scan').textContent=no;}</script>"
                    + "<ul>" + list + "</ul><button onclick=\"webview.startScanCode()\">扫一扫</button><p id=\"scan\"></p>");
        });
        server.route("GET", "/h5/miao/product/*", r -> {
            if (!ConfigManager.getConfig("miaoOpen_id").equals(r.param("open_appid"))) return refused();
            String id = r.path.substring("/h5/miao/product/".length());
            return page(200, "商品" + escape(id), "<a href=\"/h5/miao/store?user_id=" + escape(r.param("user_id"))
                    + "&open_appid=" + escape(r.param("open_appid")) + "\">商城</a>");
        });
    }

    private static StubServer.Reply refused() {
        return page(403, "网页无法打开", "");
    }

    private static StubServer.Reply page(int status, String title, String body) {
        byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        return new StubServer.Reply(status, "text/html; charset=utf-8", html);
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
