package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import incloud.enn.cn.commonlib.utils.ConfigManager;

/**
 * Stand-in for the SN glucose SDK's cloud (setting dortanoSdkUrl, answered under /SDK/v1/): getSDKAuth checks the
 * request's HMAC-SHA256 signature with the secret of the registered access key (settings dortanoAccessKey /
 * dortanoSecretKey) and issues an access token (2 h) and a session key; sendData checks the head's signature and
 * token, decrypts msgData with the token's session key (AES as the SDK's AesUtils) and keeps the readings.
 * Answers {statusCode}: "00" ok; HTTP 401 with "01" unknown access key, "02" bad signature, "03" bad or expired token;
 * HTTP 400 with "04" data that does not decrypt.
 * Store: "dortano.tokens" access token -> {deviceId, sessionKey, expire}, "dortano.readings" the readings received.
 */
public class DortanoEndpoints {
    private static final String BASE = "/SDK/v1/";

    static void install(final StubServer server) {
        server.route("POST", BASE + "getSDKAuth", req -> {
            JsonObject body = req.json();
            String secret = secretOf(str(body, "accessKey"));
            if (secret == null) return status("01");
            String source = String.join("&", str(body, "timeStamp"), str(body, "randomNumber"), str(body, "deviceId"),
                    str(body, "deviceType"), str(body, "accessKey"), str(body, "phoneId"));
            if (!sign(secret, source).equals(str(body, "signature"))) return status("02");
            Map<String, String> token = new HashMap<>();
            token.put("deviceId", str(body, "deviceId"));
            token.put("sessionKey", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            token.put("expire", String.valueOf(System.currentTimeMillis() / 1000 + 7200));
            String accessToken = UUID.randomUUID().toString();
            server.<Map<String, Map<String, String>>>table("dortano.tokens").put(accessToken, token);
            JsonObject reply = new JsonObject();
            reply.addProperty("statusCode", "00");
            reply.addProperty("accessToken", accessToken);
            reply.addProperty("accessTokenExpire", token.get("expire"));
            reply.addProperty("sessionKey", token.get("sessionKey"));
            return StubServer.Reply.ok(reply);
        });
        server.route("POST", BASE + "sendData", req -> {
            JsonObject body = req.json();
            JsonObject head = body.has("head") ? body.getAsJsonObject("head") : new JsonObject();
            String secret = secretOf(str(head, "accessKey"));
            if (secret == null) return status("01");
            String source = String.join("&", str(head, "timeStamp"), str(head, "randomNumber"), str(head, "accessToken"),
                    str(head, "accessKey"), str(head, "phoneId"));
            if (!sign(secret, source).equals(str(head, "signature"))) return status("02");
            Map<String, String> token = server.<Map<String, Map<String, String>>>table("dortano.tokens").get(str(head, "accessToken"));
            if (token == null || Long.parseLong(token.get("expire")) < System.currentTimeMillis() / 1000) return status("03");
            JsonArray readings;
            try {
                JsonObject data = JsonParser.parseString(decrypt(str(body, "msgData"), token.get("sessionKey"))).getAsJsonObject();
                readings = data.getAsJsonArray("glucoseDatas");
            } catch (Exception e) {
                return status("04");
            }
            List<JsonObject> kept = readings(server);
            for (JsonElement r : readings) kept.add(r.getAsJsonObject());
            return status("00");
        });
    }

    /** The readings received so far. */
    public static List<JsonObject> readings(StubServer server) {
        return server.<Map<String, List<JsonObject>>>table("dortano").computeIfAbsent("readings", k -> new CopyOnWriteArrayList<>());
    }

    private static String secretOf(String accessKey) {
        String known = ConfigManager.getConfig("dortanoAccessKey");
        return !known.isEmpty() && known.equals(accessKey) ? ConfigManager.getConfig("dortanoSecretKey") : null;
    }

    private static StubServer.Reply status(String code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", code);
        return StubServer.Reply.json(code.equals("00") ? 200 : code.equals("04") ? 400 : 401, reply);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String sign(String secret, String source) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(source.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String data, String sessionKey) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(sessionKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
