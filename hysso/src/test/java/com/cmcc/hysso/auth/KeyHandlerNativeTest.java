/*
 * Tests KeyHandlerNative's key derivation under Robolectric. A verify call checks a caller's
 * HMAC-SHA256 over the Authorization header, made with a key derived from the nonces. Once that
 * check passes, generateToken and getAppSecret return values derived from the same key for that
 * passid. tokenFor saves the user before asking for a token, so generateToken can find it.
 */
package com.cmcc.hysso.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.service.SsoService;
import com.cmcc.hysso.util.HexUtils;
import com.cmcc.hysso.util.RsaKeyManager;

import java.security.Signature;
import java.security.cert.CertificateFactory;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyHandlerNativeTest {
    private static final String APPID = "300011860528";
    private static final String HEADER = "UP Nonce=\"n1\",BTID=\"b1\"";
    private Context context;

    /**
     * Reference HMAC, which the expected values are built from. data.getBytes() uses the default
     * charset, and that is the same as UTF-8 for the ASCII inputs here.
     */
    static byte[] hmac(String algorithm, byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data.getBytes());
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The native handler is initialised and a host is cached under "300011", the first six
        // characters of APPID, before any verify or token call.
        KeyHandlerNative.init(context);
        AuthConfig.cacheHost(context, APPID.substring(0, 6), "http://127.0.0.1:18480", "sso");
    }

    private String tokenFor(String user, String passid, long sqn) {
        UserStore.saveUser(context, user, passid, APPID, false, "mannal");
        return KeyHandlerNative.generateToken(context, APPID, user, "300011", sqn);
    }

    @Test
    public void passwordKeyGivesTokensAndSecrets() throws Exception {
        // For the password channel the key is HMAC-SHA256 with the password as key over
        // serverNonce + clientNonce. The header MAC is then HMAC-SHA256 over HEADER, keyed by that
        // result.
        byte[] ks = hmac("HmacSHA256", "secret".getBytes(), "serverNonce" + "clientNonce");
        String mac = HexUtils.toHex(hmac("HmacSHA256", ks, HEADER));
        assertTrue(KeyHandlerNative.verifyHmacSha256(APPID, "passidUP", "secret", "serverNonce",
                "clientNonce", 3600, "b1", 4, HEADER, mac));

        String token = tokenFor("13800000001", "passidUP", 5);
        // The token is the lower-case hex of HMAC-SHA256(ks, passid + "300011" + sqn). With sqn 5
        // the data is "passidUP3000115".
        assertEquals(HexUtils.toHex(hmac("HmacSHA256", ks, "passidUP" + "300011" + 5)).toLowerCase(), token);
        // A different sqn must give a different token for the same user and key.
        assertNotEquals(token, tokenFor("13800000001", "passidUP", 6));

        String md5 = KeyHandlerNative.getAppSecret(APPID, "hmac_md5", "passidUP");
        assertEquals(HexUtils.toHex(hmac("HmacMD5", ks, APPID)).toLowerCase(), md5);
        // HMAC-SHA512 gives 64 bytes, so the hex secret is 128 characters long.
        assertEquals(128, KeyHandlerNative.getAppSecret(APPID, "hmac_sha512", "passidUP").length());
    }

    @Test
    public void nonceKeysOfWapAndDataSms() throws Exception {
        // On the wap channel the key is HMAC-SHA1 keyed by cnonce over snonce. The header MAC and
        // the token then use HMAC-SHA256 with that key, as on the password channel.
        byte[] sha1 = hmac("HmacSHA1", "cnonce".getBytes(), "snonce");
        assertTrue(KeyHandlerNative.verifyHmacSha1(APPID, "passidWP", "snonce", "cnonce", 3600, "b1", 1,
                HEADER, HexUtils.toHex(hmac("HmacSHA256", sha1, HEADER))));
        assertEquals(HexUtils.toHex(hmac("HmacSHA256", sha1, "passidWP" + "300011" + 2)).toLowerCase(),
                tokenFor("13800000002", "passidWP", 2));

        // On the data SMS channel the key is made the same way but with HMAC-MD5.
        byte[] md5 = hmac("HmacMD5", "cnonce".getBytes(), "snonce");
        assertTrue(KeyHandlerNative.verifyHmacMd5(APPID, "passidHS", "snonce", "cnonce", 3600, "b1", 1,
                HEADER, HexUtils.toHex(hmac("HmacSHA256", md5, HEADER)).toLowerCase()));
        assertEquals(HexUtils.toHex(hmac("HmacSHA256", md5, "passidHS" + "300011" + 2)).toLowerCase(),
                tokenFor("13800000003", "passidHS", 2));
    }

    @Test
    public void wrongMacStoresNothingAndUnknownKeyGivesNoToken() {
        // "00" cannot match, so verify returns false. The two asserts after it show that no token
        // and no app secret can then be had for passidBad.
        assertFalse(KeyHandlerNative.verifyHmacSha256(APPID, "passidBad", "secret", "s", "c", 3600, "b1", 1,
                HEADER, "00"));
        assertNull(tokenFor("13800000004", "passidBad", 2));
        assertNull(KeyHandlerNative.getAppSecret(APPID, "hmac_sha1", "passidBad"));
    }

    @Test
    public void privateKeyFromTheLibrarySignsForTheClientCertificate() throws Exception {
        byte[] data = "Authorization value".getBytes();
        // sign returns hex. The check uses SHA256withRSA against the public key of clientCert.crt
        // from the assets.
        String signature = RsaKeyManager.getInstance(context).sign(data);

        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(CertificateFactory.getInstance("X.509")
                .generateCertificate(context.getAssets().open("clientCert.crt")).getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(HexUtils.fromHex(signature)));
    }

    @Test
    public void serviceStartsWithTheLibraryLoaded() {
        // Building the service runs its onCreate; a non-null binder means it started.
        SsoService service = Robolectric.buildService(SsoService.class).create().get();
        assertTrue(service.onBind(null) != null);
        service.onDestroy();
    }
}
