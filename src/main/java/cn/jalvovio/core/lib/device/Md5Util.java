/*
 * Computes the MD5 digest of a byte array and returns it as lowercase hexadecimal characters.
 * md5Hex gets the digest and passes it, with the shared digit table, to toHex.
 */
package cn.jalvovio.core.lib.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static char[] md5Hex(byte[] data) {
        try {
            java.security.MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(data), HEX_DIGITS);
        } catch (java.security.NoSuchAlgorithmException ex) {
            // MD5 is looked up by name, so a missing provider surfaces as an unchecked exception
            // instead of a checked one.
            throw new IllegalArgumentException(ex);
        }
    }

    private static char[] toHex(byte[] bytes, char[] toDigits) {
        int l = bytes.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The high nibble is masked and shifted down first, so byte 0xA7 (-89) gives index 10
            // 'a' and then index 7 '7'; a 16-byte digest yields 32 characters.
            out[j++] = toDigits[(0xF0 & bytes[i]) >>> 4];
            out[j++] = toDigits[0x0F & bytes[i]];
        }
        return out;
    }
}
