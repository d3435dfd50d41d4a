/*
 * Derives a five-byte bind key from six address bytes. Those bytes overwrite the first six bytes
 * of a shared 16-byte key, and the same bytes padded with zeros to 16 form the plaintext. One
 * AES-ECB block is encrypted and bytes 11 to 15 of the ciphertext are returned. keyFromMac takes a
 * separated hex MAC string; keyFromList takes a comma list of decimals.
 */
package io.ble.protocol;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成绑定密钥：
 * 1.	mac地址的6个字节替换密钥的前6位
 * 2.	用该密钥对mac地址（补0至16位）做AES ECB加密
 * 3.	取结果的后5个字节
 */
class KeyGenerator {

    /**
     * Shared across calls; each call rewrites only bytes 0 to 5, and the other ten keep their
     * initial values.
     */
    private static byte[] keyBuffer = {0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00, 0X00};

    static byte[] keyFromMac(String mac) {
        byte[] source = new byte[16];
        byte[] macValue = ByteUtils.macStringToBytes(mac);
        System.arraycopy(macValue, 0, keyBuffer, 0, 6);
        System.arraycopy(macValue, 0, source, 0, 6);

        byte[] result = aesEncryptEcb(source, keyBuffer);
        // A failed encryption returns null, and copyOfRange then throws NullPointerException.
        return Arrays.copyOfRange(result, 11, 16);
    }

    static byte[] keyFromList(String list) {
        byte[] source = new byte[16];
        byte[] macValue = ByteUtils.csvToBytes(list);
        System.arraycopy(macValue, 0, keyBuffer, 0, 6);
        System.arraycopy(macValue, 0, source, 0, 6);

        byte[] result = aesEncryptEcb(source, keyBuffer);
        return Arrays.copyOfRange(result, 11, 16);
    }

    private static byte[] aesEncryptEcb(byte[] source, byte[] keyBytes) {

        byte[] encryptedText = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            // NoPadding requires input of exactly one 16-byte block, which the zero-padded source
            // always is.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encryptedText = cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedText;
    }
}
