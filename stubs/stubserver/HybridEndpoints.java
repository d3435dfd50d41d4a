package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the image upload of the web container (EnnHttp.uploadImage, setting HybridUploadUrl): a multipart POST
 * whose file parts are kept and served back by URL. No file part: 400. Store: "hybrid.uploads" stored name -> bytes.
 */
class HybridEndpoints {
    private static final String FILES = "/upload/files/";

    static void install(StubServer server) {
        Map<String, byte[]> uploads = server.table("hybrid.uploads");

        server.route("POST", "/upload/test/hello/uploadFile", r -> {
            if (r.files.isEmpty()) return StubServer.Reply.json(400, "{\"message\":\"no file uploaded\"}");
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                String name = UUID.randomUUID() + "-" + r.fileNames.get(file.getKey());
                uploads.put(name, file.getValue());
                urls.add(server.base() + FILES + name);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", 0);
            body.put("data", urls);
            return StubServer.Reply.ok(body);
        });
        server.route("GET", FILES + "*", r -> {
            byte[] bytes = uploads.get(r.path.substring(FILES.length()));
            return bytes == null ? StubServer.Reply.json(404, "{\"message\":\"no such file\"}")
                    : StubServer.Reply.bytes("application/octet-stream", bytes);
        });
    }
}
