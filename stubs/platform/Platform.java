/*
 * Stand-in for the sign-on platform's servers, which cannot be had here. A plain in-process HTTP
 * server on 127.0.0.1 (the port that hysso's config.properties names) that answers the
 * requests of the service's AuthRequest classes: configuration, app registration (CK), the key
 * requests (WP, HS, UP, UPAnd, UP_MIGU, DUP, SUP, UPD_KS, LT), app passwords (QAP) and user
 * management (VC, CV, RG, RP, CP). Apps and users come from platform.properties beside this file.
 * The SMS codes it sends are kept for the host's part to read, as the phone would; the number the
 * mobile network gives this device is a setting of the host's part.
 */
package platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Platform implements AutoCloseable {
    private static final long LIFETIME_SECONDS = 86400;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final HexFormat HEX = HexFormat.of();

    /** A registered app. */
    private record App(String appKey, String packageName, String certMd5, String isSipApp) {}

    /** A user: password, service password and app password. */
    private static final class User {
        String password;
        final String servicePassword;
        final String appPassword;

        User(String password, String servicePassword, String appPassword) {
            this.password = password;
            this.servicePassword = servicePassword;
            this.appPassword = appPassword;
        }
    }

    /** An issued key, by BTID. */
    private static final class Key {
        final String kind;
        final String username;
        long issued = System.currentTimeMillis();

        Key(String kind, String username) {
            this.kind = kind;
            this.username = username;
        }
    }

    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Key> keys = new ConcurrentHashMap<>();
    /** The client nonce of each WP_AUTH or HS_AUTH answered, by cert, waiting for its WP or HS request. */
    private final Map<String, String> pending = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> certs = new ConcurrentHashMap<>();
    private final PrivateKey serverKey;
    private final PublicKey clientKey;
    private final String smsNumber;
    private final String baseUrl;
    private final ServerSocket socket;
    private volatile String deviceNumber;
    private volatile String lastAuthType;

    /**
     * Starts the platform. root is the project's folder: the data file and the server's key are in
     * stubs/platform, the client's certificate and config.properties in hysso.
     */
    public Platform(File root) throws Exception {
        Properties data = load(new File(root, "stubs/platform/platform.properties"));
        for (String name : data.stringPropertyNames()) {
            String[] v = data.getProperty(name).split(",");
            if (name.startsWith("app.")) {
                apps.put(name.substring(4), new App(v[0], v[1], v[2], v[3]));
            } else if (name.startsWith("user.")) {
                users.put(name.substring(5), new User(v[0], v[1], v[2]));
            }
        }
        serverKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                pemBody(new File(root, "stubs/platform/serverPrivateKey.pem"))));
        try (InputStream in = new FileInputStream(new File(root, "hysso/assets/clientCert.crt"))) {
            clientKey = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
        }
        Properties config = load(new File(root, "hysso/src/main/resources/config.properties"));
        baseUrl = config.getProperty("HTTP_NAME_HY");
        smsNumber = config.getProperty("DATA_SMS_DESTINATION_ADDRESS");
        socket = new ServerSocket(java.net.URI.create(baseUrl).getPort(), 50, InetAddress.getLoopbackAddress());
        socket.setReuseAddress(true);
        Thread acceptor = new Thread(this::acceptLoop, "platform");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The phone number that the mobile network gives this device (wap and data SMS logins). */
    public void setDeviceNumber(String number) {
        deviceNumber = number;
    }

    /** The last SMS code sent to phone, as the phone reads it. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The type of the last key request that reached /client/authRequest. */
    public String lastAuthType() {
        return lastAuthType;
    }

    /** Lets every issued key run out of its lifetime. */
    public void expireKeys() {
        keys.values().forEach(k -> k.issued -= (LIFETIME_SECONDS + 1) * 1000);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private static Properties load(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    private static byte[] pemBody(File file) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String line : Files.readAllLines(file.toPath())) {
            if (!line.startsWith("-----")) {
                body.append(line.trim());
            }
        }
        return Base64.getDecoder().decode(body.toString());
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "platform-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String path = in.readLine().split(" ")[1];
            Map<String, String> headers = new HashMap<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            Map<String, String> answer = answer(path, headers);
            StringBuilder response = new StringBuilder("HTTP/1.1 200 OK\r\n");
            answer.forEach((k, v) -> response.append(k).append(": ").append(v).append("\r\n"));
            response.append("Content-Length: 0\r\nConnection: close\r\n\r\n");
            OutputStream out = client.getOutputStream();
            out.write(response.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> code(int resultCode) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("resultCode", String.valueOf(resultCode));
        return answer;
    }

    private Map<String, String> answer(String path, Map<String, String> headers) throws Exception {
        String value = headers.getOrDefault("authorization", headers.getOrDefault("query", headers.get("usermanage")));
        if (value == null) {
            return code(103400);
        }
        if (!verifySignature(value, headers.get("signature"))) {
            return code(103412);
        }
        int space = value.indexOf(' ');
        String type = space > 0 && space < value.indexOf('=') ? value.substring(0, space) : "";
        Map<String, String> p = params(type.isEmpty() ? value : value.substring(space + 1));
        switch (path) {
        case "/client/configsRequest":
            return config(p);
        case "/client/ckRequest":
            return appRegistration(p);
        case "/client/authRequest":
            return auth(type, p);
        case "/client/updateKs":
            return updateKey(p);
        case "/client/synLifeTime":
            return lifeTime(p);
        case "/client/queryAppPsd":
            User user = users.get(p.get("username"));
            if (user == null) {
                return code(103303);
            }
            Map<String, String> answer = code(103000);
            answer.put("Query-Result", "QAP appPassword=\"" + user.appPassword + "\"");
            return answer;
        case "/client/userManage":
            return userManage(type, p);
        default:
            return code(103412);
        }
    }

    private static Map<String, String> params(String list) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String kv : list.split(",")) {
            int eq = kv.indexOf("=\"");
            if (eq > 0) {
                p.put(kv.substring(0, eq).trim(), kv.substring(eq + 2).replace("\"", ""));
            }
        }
        return p;
    }

    private boolean verifySignature(String value, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(clientKey);
            verifier.update(value.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(HEX.parseHex(signature));
        } catch (Exception e) {
            return false;
        }
    }

    private String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, serverKey);
        return new String(cipher.doFinal(HEX.parseHex(hex)), StandardCharsets.UTF_8);
    }

    private static String hmacHex(String algorithm, byte[] key, String data) throws Exception {
        return HEX.formatHex(hmac(algorithm, key, data));
    }

    private static byte[] hmac(String algorithm, byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(String text) throws Exception {
        return HEX.formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HEX.formatHex(b);
    }

    private Map<String, String> config(Map<String, String> p) throws Exception {
        String appid = p.get("appid");
        if (appid == null || !apps.containsKey(appid)) {
            return code(103119);
        }
        String plain = "{\"sourceId\":\"" + appid.substring(0, 6) + "\",\"p_name\":\"sso\",\"p_host\":\"" + baseUrl + "\"}";
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, clientKey);
        String encrypted = HEX.formatHex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        Map<String, String> answer = code(103000);
        answer.put("config_infos", "[{\"config\":\"" + encrypted + "\",\"cm_sms\":\"" + smsNumber
                + "\",\"cu_sms\":\"" + smsNumber + "\",\"ct_sms\":\"" + smsNumber
                + "\",\"cm_local_sms\":\"" + smsNumber + "\"}]");
        answer.put("config_sms", smsNumber);
        return answer;
    }

    private Map<String, String> appRegistration(Map<String, String> p) throws Exception {
        App app = apps.get(p.get("appid"));
        if (app == null) {
            return code(103119);
        }
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(app.appKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        String epackage = HEX.formatHex(cipher.doFinal(app.packageName.getBytes(StandardCharsets.UTF_8)));
        String esign = hmacHex("HmacSHA256", app.appKey.getBytes(StandardCharsets.UTF_8), app.certMd5);
        Map<String, String> answer = code(103000);
        answer.put("Query-Result", "CK sourceId=\"" + p.get("appid").substring(0, 6) + "\",isSipApp=\""
                + app.isSipApp + "\",epackage=\"" + epackage + "\",esign=\"" + esign + "\"");
        return answer;
    }

    private Map<String, String> auth(String type, Map<String, String> p) throws Exception {
        lastAuthType = type;
        switch (type) {
        case "WP_AUTH":
        case "HS_AUTH": {
            String clientNonce = decrypt(p.get(type.equals("WP_AUTH") ? "kek" : "encckek"));
            if (type.equals("HS_AUTH") && !clientNonce.equals(p.get("rand"))) {
                return code(103110);
            }
            String cert = randomHex(8);
            pending.put(cert, clientNonce);
            Map<String, String> answer = code(103000);
            answer.put("WWW-Authenticate", type + " cert=" + cert);
            return answer;
        }
        case "WP":
        case "HS": {
            String clientNonce = pending.remove(String.valueOf(p.get("cert")));
            if (clientNonce == null) {
                return code(103120);
            }
            if (deviceNumber == null) {
                return code(103111);
            }
            return nonceKey(type, deviceNumber, clientNonce, p.get("isSipApp"));
        }
        case "UP":
        case "UPAnd":
        case "UP_MIGU":
        case "SUP": {
            User user = users.get(String.valueOf(p.get("username")));
            if (user == null) {
                return code(type.equals("SUP") ? 103105 : 103103);
            }
            String password = decrypt(p.get("encpasswd"));
            if (!password.equals(type.equals("SUP") ? user.servicePassword : user.password)) {
                return code(103105);
            }
            String secret = md5Hex(p.get("username") + ":sso.example:" + password);
            return secretKey(type, p.get("username"), secret, decrypt(p.get("enccnonce")), p.get("isSipApp"));
        }
        case "DUP": {
            String username = p.get("username");
            String code = p.get("verificationcode");
            if (code == null || !code.equals(smsCodes.get(username))) {
                return code(103108);
            }
            String secret = md5Hex(username + ":idmp.sso.example:" + code);
            return secretKey(type, username, secret, decrypt(p.get("enccnonce")), p.get("isSipApp"));
        }
        default:
            return code(103104);
        }
    }

    /** A key derived from the client's nonce: HMAC-SHA1 for wap, HMAC-MD5 for data SMS. */
    private Map<String, String> nonceKey(String kind, String username, String clientNonce, String isSipApp)
            throws Exception {
        String serverNonce = randomHex(16);
        byte[] ks = hmac(kind.equals("WP") ? "HmacSHA1" : "HmacMD5",
                clientNonce.getBytes(StandardCharsets.UTF_8), serverNonce);
        return issueKey(kind, kind, username, serverNonce, ks, isSipApp);
    }

    /** A key derived from a secret that both sides know: HMAC-SHA256 over both nonces. */
    private Map<String, String> secretKey(String type, String username, String secret, String clientNonce,
            String isSipApp) throws Exception {
        String serverNonce = randomHex(16);
        byte[] ks = hmac("HmacSHA256", secret.getBytes(StandardCharsets.UTF_8), serverNonce + clientNonce);
        return issueKey(type, type.equals("DUP") ? "DUP" : "UP", username, serverNonce, ks, isSipApp);
    }

    private Map<String, String> issueKey(String type, String kind, String username, String serverNonce,
            byte[] ks, String isSipApp) throws Exception {
        String btid = randomHex(12);
        keys.put(btid, new Key(kind, username));
        StringBuilder header = new StringBuilder(type).append(" Nonce=\"").append(serverNonce)
                .append("\",BTID=\"").append(btid)
                .append("\",passid=\"").append(md5Hex("passid:" + username), 0, 16)
                .append("\",sqn=\"1\",lifetime=\"").append(LIFETIME_SECONDS)
                .append("\",expiretime=\"").append(System.currentTimeMillis() / 1000 + LIFETIME_SECONDS)
                .append("\",username=\"").append(username).append('"');
        User user = users.get(username);
        if ("2".equals(isSipApp) && user != null) {
            header.append(",spassword=\"").append(user.appPassword).append('"');
        }
        Map<String, String> answer = code(103000);
        answer.put("WWW-Authenticate", header.toString());
        answer.put("mac", hmacHex("HmacSHA256", ks, header.toString()));
        return answer;
    }

    private boolean alive(Key key) {
        return key != null && System.currentTimeMillis() - key.issued < LIFETIME_SECONDS * 1000;
    }

    private Map<String, String> updateKey(Map<String, String> p) throws Exception {
        Key old = keys.get(String.valueOf(p.get("BTID")));
        if (old == null) {
            return code(103122);
        }
        if (alive(old)) {
            return code(103200);
        }
        keys.remove(p.get("BTID"));
        String clientNonce = decrypt(p.get("enccnonce"));
        if (old.kind.equals("WP") || old.kind.equals("HS")) {
            return nonceKey(old.kind, old.username, clientNonce, p.get("isSipApp"));
        }
        String secret = md5Hex((old.username + ":idmp.sso.example:").toLowerCase());
        return secretKey(old.kind, old.username, secret, clientNonce, p.get("isSipApp"));
    }

    private Map<String, String> lifeTime(Map<String, String> p) {
        Key key = keys.get(String.valueOf(p.get("BTID")));
        return code(key == null ? 103122 : alive(key) ? 103000 : 103114);
    }

    /** True when proof is the SMS code last sent to msisdn, or a cert that checkSmsCode gave it. */
    private boolean proven(String msisdn, Map<String, String> p) {
        String validCode = p.get("validcode");
        String cert = p.get("cert");
        return (validCode != null && validCode.equals(smsCodes.get(msisdn)))
                || (cert != null && msisdn.equals(certs.get(cert)));
    }

    private Map<String, String> userManage(String type, Map<String, String> p) throws Exception {
        String msisdn = String.valueOf(p.get("msisdn"));
        User user = users.get(msisdn);
        switch (type) {
        case "VC":
            smsCodes.put(msisdn, String.format("%06d", RANDOM.nextInt(1000000)));
            return code(103000);
        case "CV": {
            if (!proven(msisdn, p)) {
                return code(103108);
            }
            String cert = randomHex(16);
            certs.put(cert, msisdn);
            Map<String, String> answer = code(103000);
            answer.put("cert", cert);
            return answer;
        }
        case "RG":
            if (!proven(msisdn, p)) {
                return code(103108);
            }
            if (user != null) {
                return code(103265);
            }
            users.put(msisdn, new User(decrypt(p.get("encpasswd")), randomHex(3), randomHex(4)));
            return code(103000);
        case "RP":
            if (!proven(msisdn, p)) {
                return code(103108);
            }
            if (user == null) {
                return code(103103);
            }
            user.password = decrypt(p.get("encpasswd"));
            return code(103000);
        case "CP":
            if (user == null) {
                return code(103103);
            }
            if (!user.password.equals(decrypt(p.get("encoldpasswd")))) {
                return code(103105);
            }
            user.password = decrypt(p.get("encpasswd"));
            return code(103000);
        default:
            return code(103412);
        }
    }
}
