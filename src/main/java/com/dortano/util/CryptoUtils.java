package com.dortano.util;

import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signing of the SDK's cloud requests: HMAC-SHA256 (hex) with the secret key over the joined fields. */
public class CryptoUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** A random string of length characters; seed is mixed into the generator. */
    public static String randomString(long seed, int length) {
        SecureRandom random = new SecureRandom();
        random.setSeed(seed);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The fields in the order given, joined by '&'. */
    public static String buildSignSource(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            sb.append(i == 0 ? "" : "&").append(fields[i]);
        }
        return sb.toString();
    }

    public static String sign(String secret, String source) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            return ByteUtils.toHexString(mac.doFinal(source.getBytes("UTF-8"))).replace(" ", "").toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
