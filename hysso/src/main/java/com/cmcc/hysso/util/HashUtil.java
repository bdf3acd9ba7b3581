package com.cmcc.hysso.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two hashes of the app check: the package name that the platform keeps encrypted by the
 * appkey, and the appkey's HMAC over the MD5 of the package's signature.
 */
public class HashUtil {

    /**
     * Returns the package name that epackage (hex AES, keyed by the 16 MD5 bytes of appkey)
     * encrypts, or null when it does not decrypt.
     */
    public static String buildKeyedHash(String appkey, String epackage) {
        // Any exception, including a null argument or bad padding from a wrong appkey, ends in the
        // catch, so callers only ever see null and never an exception.
        try {
            // The 16-byte MD5 digest of the appkey's UTF-8 bytes serves directly as an AES-128
            // key.
            byte[] key = MessageDigest.getInstance("MD5").digest(appkey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(HexUtils.fromHex(epackage)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logInfo("buildKeyedHash, epackage does not decrypt.");
            return null;
        }
    }

    /**
     * Returns the hex HMAC-SHA256 keyed by appkey over md5hex.
     */
    public static String buildSignHash(String appkey, String md5hex) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appkey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The HMAC covers the UTF-8 bytes of the hex text, not the raw digest bytes, so "AB"
            // and "ab" in md5hex give different results.
            return HexUtils.toHex(mac.doFinal(md5hex.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.logInfo("buildSignHash failed.");
            return null;
        }
    }
}
