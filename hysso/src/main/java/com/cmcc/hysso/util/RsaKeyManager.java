/*
 * Holds the RSA keys and uses them to encrypt, decrypt and sign, returning uppercase hex. The
 * server public key comes from the PEM asset serverPublicKey.pem and the client certificate from
 * the asset clientCert.crt. The private key is built from 13 pieces returned by KeyHandlerNative.
 * All three sit in static fields shared by every instance; getInstance builds a new instance while
 * any of them is null, and each operation returns null rather than throwing when it fails.
 */
package com.cmcc.hysso.util;

import android.content.Context;

import com.cmcc.hysso.auth.KeyHandlerNative;
import com.cmcc.hysso.util.codec.Base64Codec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具类
 */
public class RsaKeyManager {

    private static PublicKey serverPublicKey = null;
    private static Certificate clientCertificate = null;
    private static PrivateKey privateKey = null;
    private static RsaKeyManager instance = null;

    private static final String tag = RsaKeyManager.class.getSimpleName();

    public static RsaKeyManager getInstance(Context context) {
        // Until every key has loaded, each call tries again to load those still missing.
        if (instance == null || serverPublicKey == null || clientCertificate == null || privateKey == null) {
            instance = new RsaKeyManager(context);
        }
        return instance;
    }

    private RsaKeyManager(Context context) {
        // The three loads run in order inside one try, so if the public key load throws, the
        // certificate and private key are not attempted on this call. The exception is printed and
        // the instance is still returned with some keys missing.
        try {
            if (serverPublicKey == null) {
                loadServerPublicKey(context);
            }

            if (clientCertificate == null) {
                loadClientCertificate(context);
            }

            if (privateKey == null) {
                loadPrivateKey(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公钥加密
     */
    public String encrypt(String message) {

        if (serverPublicKey == null) {
            LogUtil.logError("mServerPublicKey == null");
            return null;
        }

        try {
            // PKCS#1 v1.5 padding caps input at the key size minus 11 bytes (245 for a 2048-bit
            // key), so a longer UTF-8 message makes doFinal throw and encrypt returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);

            byte[] buffer = cipher.doFinal(message.getBytes("UTF-8"));
            return HexUtils.toHex(buffer);
        } catch ( Exception e) {
            LogUtil.logErrorWithThrowable(tag, "RSAUtil-Exception", e);
        }

        return null;
    }

    /**
     * 私钥解密
     */
    public String decrypt(String message) {

        if (privateKey == null) {
            LogUtil.logError("mServerPublicKey == null");
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Expects hex in the form encrypt produces, and reads the decrypted bytes as UTF-8.
            return new String(cipher.doFinal(HexUtils.fromHex(message)), "UTF-8");
        } catch ( Exception e) {
            LogUtil.logErrorWithThrowable(tag, "RSAUtil-Exception", e);
        }

        return null;
    }

    /**
     * 签名
     */
    public String sign(byte[] data)
    {

        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            // A null privateKey makes initSign throw, which is caught, so sign then returns null
            // like the other operations.
            signature.initSign(privateKey);
            signature.update(data);
            return HexUtils.toHex(signature.sign());
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(tag, "RSAUtil-Exception", e);
        }

        return null;
    }

    /**
     * 加载服务器端公钥
     */
    public void loadServerPublicKey(Context context) {
        final String publicKeyFileName = "serverPublicKey.pem";

        try {
            // 读取公钥文件
            InputStream dis = context.getAssets().open(publicKeyFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(dis));
            StringBuilder keybuf = new StringBuilder();
            String buf = null;

            while ((buf = br.readLine()) != null) {
                // Drops blank lines and the dashed armor lines, keeping only body lines joined by
                // '\r' for Base64Codec.transformString.
                if (buf.length() == 0 || buf.charAt(0) == '-') {
                    continue;
                }
                keybuf.append(buf);
                keybuf.append('\r');
            }

            br.close();

            //开始解码
            byte [] input = new Base64Codec().transformString(keybuf.toString());
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(input);
            // The "BC" provider must be registered; if it is not, NoSuchProviderException is
            // thrown and passed on unchanged as a GeneralSecurityException.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            serverPublicKey = keyFactory.generatePublic(publicKeySpec);
        } catch (IOException e) {
            // sneakyThrow lets these checked exceptions leave a method that declares none; the
            // constructor's catch receives them.
            throw sneakyThrow(new Exception("公钥数据流读取错误", e));
        } catch (NullPointerException e) {
            throw sneakyThrow(new Exception("公钥输入流为空", e));
        } catch (GeneralSecurityException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 加载客户端凭证
     */
    public void loadClientCertificate(Context context) {
        final String fileName = "clientCert.crt";

        try {
            // Create a new X509 certificate factory
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            // Create a new input stream with the certificate file contents
            InputStream inputStream = context.getAssets().open(fileName);
            clientCertificate = certificateFactory.generateCertificate(inputStream);
            inputStream.close();
        } catch (CertificateException e) {
            throw sneakyThrow(e);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 加载客户端私钥
     */
    public void loadPrivateKey(Context context) throws Exception {
        try {
            // 私钥由本地库分13段提供
            StringBuilder keybuf = new StringBuilder();
            // Pieces 1 through 13 are appended in that order with '\r' after each, and the decoded
            // key bytes depend on that order.
            for(int i=1;i<14;i++){
                keybuf.append(KeyHandlerNative.getKsItem(i));
                keybuf.append('\r');
            }

            //开始解码
            byte [] input = new Base64Codec().transformString(keybuf.toString());
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(input);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            // The decoded bytes must form a PKCS#8 RSA private key. A GeneralSecurityException
            // from here is not caught and leaves through the declared throws Exception.
            privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        } catch (IOException e) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the original Throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
