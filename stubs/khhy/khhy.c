/*
 * Stand-in for the native key library "khhy" that KeyHandlerNative loads (System.loadLibrary).
 * The real library cannot be had; this one does the same work with OpenSSL's libcrypto:
 * it derives and keeps the session keys (ks) that the platform's key answers carry, checks their
 * mac, makes tokens and app secrets from them, and hands out the client's private key in 13
 * pieces. The key pair is the stand-in's own, made for it; its certificate is
 * hysso/assets/clientCert.crt.
 *
 * A stored key is a file named by ksName in the folder given to c(), holding
 * "hex ks\nbtid\nlifetime\nsqn\n".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>

#define MAX_KS 64

static char folder[4096];

/* The last key read or written, kept in memory until y() or c(). */
static char cached_name[256];
static unsigned char cached_ks[MAX_KS];
static unsigned int cached_ks_len;

static void to_hex(const unsigned char *in, unsigned int len, char *out)
{
    static const char digits[] = "0123456789abcdef";
    for (unsigned int i = 0; i < len; i++) {
        out[2 * i] = digits[in[i] >> 4];
        out[2 * i + 1] = digits[in[i] & 0x0f];
    }
    out[2 * len] = '\0';
}

static int from_hex(const char *in, unsigned char *out, unsigned int max)
{
    unsigned int len = strlen(in) / 2;
    if (len > max)
        return -1;
    for (unsigned int i = 0; i < len; i++) {
        unsigned int byte;
        if (sscanf(in + 2 * i, "%2x", &byte) != 1)
            return -1;
        out[i] = (unsigned char) byte;
    }
    return (int) len;
}

static void key_path(const char *ks_name, char *path, size_t size)
{
    snprintf(path, size, "%s/%s", folder, ks_name);
}

static int store_key(const char *ks_name, const unsigned char *ks, unsigned int ks_len,
                     const char *btid, jlong lifetime, jlong sqn)
{
    char path[4400], hex[2 * MAX_KS + 1];
    key_path(ks_name, path, sizeof path);
    FILE *file = fopen(path, "w");
    if (file == NULL)
        return 0;
    to_hex(ks, ks_len, hex);
    fprintf(file, "%s\n%s\n%lld\n%lld\n", hex, btid ? btid : "", (long long) lifetime, (long long) sqn);
    fclose(file);
    snprintf(cached_name, sizeof cached_name, "%s", ks_name);
    memcpy(cached_ks, ks, ks_len);
    cached_ks_len = ks_len;
    return 1;
}

/* Returns the length of the stored ks, or 0 when nothing is stored under ks_name. */
static unsigned int load_key(const char *ks_name, unsigned char *ks)
{
    if (cached_ks_len > 0 && strcmp(cached_name, ks_name) == 0) {
        memcpy(ks, cached_ks, cached_ks_len);
        return cached_ks_len;
    }
    char path[4400], hex[2 * MAX_KS + 2];
    key_path(ks_name, path, sizeof path);
    FILE *file = fopen(path, "r");
    if (file == NULL)
        return 0;
    int len = -1;
    if (fgets(hex, sizeof hex, file) != NULL) {
        hex[strcspn(hex, "\n")] = '\0';
        len = from_hex(hex, ks, MAX_KS);
    }
    fclose(file);
    return len > 0 ? (unsigned int) len : 0;
}

static void drop_cache(void)
{
    cached_name[0] = '\0';
    cached_ks_len = 0;
}

/* A Java string as a malloc'd C string; NULL for a null reference. */
static char *utf(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* load_key for a Java name; 0 for a null name. */
static unsigned int load_named_key(JNIEnv *env, jstring jks_name, unsigned char *ks)
{
    char *ks_name = utf(env, jks_name);
    unsigned int ks_len = ks_name ? load_key(ks_name, ks) : 0;
    free(ks_name);
    return ks_len;
}

static char *concat(const char *a, const char *b)
{
    a = a ? a : "null";
    b = b ? b : "null";
    char *out = malloc(strlen(a) + strlen(b) + 1);
    strcpy(out, a);
    strcat(out, b);
    return out;
}

/* Hex HMAC of data keyed by key, followed by one more character, which the Java side strips. */
static jstring hmac_answer(JNIEnv *env, const EVP_MD *md, const unsigned char *key, unsigned int key_len,
                           const char *data)
{
    unsigned char mac[EVP_MAX_MD_SIZE];
    unsigned int mac_len = 0;
    char hex[2 * EVP_MAX_MD_SIZE + 2];
    HMAC(md, key, (int) key_len, (const unsigned char *) data, strlen(data), mac, &mac_len);
    to_hex(mac, mac_len, hex);
    strcat(hex, "0");
    return (*env)->NewStringUTF(env, hex);
}

/* Stores ks under ks_name when mac is the hex HMAC-SHA256 of header keyed by ks. */
static jboolean verify_and_store(JNIEnv *env, jstring jks_name, const unsigned char *ks, unsigned int ks_len,
                                 jstring jbtid, jlong lifetime, jlong sqn, jstring jheader, jstring jmac)
{
    char *ks_name = utf(env, jks_name), *btid = utf(env, jbtid);
    char *header = utf(env, jheader), *mac = utf(env, jmac);
    jboolean ok = JNI_FALSE;
    if (ks_name != NULL && header != NULL && mac != NULL) {
        unsigned char expected[EVP_MAX_MD_SIZE];
        unsigned int expected_len = 0;
        char hex[2 * EVP_MAX_MD_SIZE + 1];
        HMAC(EVP_sha256(), ks, (int) ks_len, (const unsigned char *) header, strlen(header),
             expected, &expected_len);
        to_hex(expected, expected_len, hex);
        if (strcasecmp(hex, mac) == 0 && store_key(ks_name, ks, ks_len, btid, lifetime, sqn))
            ok = JNI_TRUE;
    }
    free(ks_name); free(btid); free(header); free(mac);
    return ok;
}

/* h and j: ks = HMAC(key clientNonce, serverNonce). */
static jboolean derive_by_nonce(JNIEnv *env, const EVP_MD *md, jstring ks_name, jstring jserver_nonce,
                                jstring jclient_nonce, jlong lifetime, jstring btid, jlong sqn,
                                jstring header, jstring mac)
{
    char *server_nonce = utf(env, jserver_nonce), *client_nonce = utf(env, jclient_nonce);
    jboolean ok = JNI_FALSE;
    if (server_nonce != NULL && client_nonce != NULL) {
        unsigned char ks[EVP_MAX_MD_SIZE];
        unsigned int ks_len = 0;
        HMAC(md, client_nonce, (int) strlen(client_nonce), (const unsigned char *) server_nonce,
             strlen(server_nonce), ks, &ks_len);
        ok = verify_and_store(env, ks_name, ks, ks_len, btid, lifetime, sqn, header, mac);
    }
    free(server_nonce); free(client_nonce);
    return ok;
}

JNIEXPORT void JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_c(JNIEnv *env, jclass cls, jstring jpath)
{
    char *path = utf(env, jpath);
    if (path == NULL)
        return;
    snprintf(folder, sizeof folder, "%s", path);
    mkdir(folder, 0700);
    drop_cache();
    free(path);
}

JNIEXPORT void JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_y(JNIEnv *env, jclass cls)
{
    drop_cache();
}

JNIEXPORT jboolean JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_d(JNIEnv *env, jclass cls, jstring jks_name)
{
    char *ks_name = utf(env, jks_name);
    if (ks_name == NULL)
        return JNI_FALSE;
    char path[4400];
    key_path(ks_name, path, sizeof path);
    if (strcmp(cached_name, ks_name) == 0)
        drop_cache();
    jboolean removed = remove(path) == 0 ? JNI_TRUE : JNI_FALSE;
    free(ks_name);
    return removed;
}

/* e(ksName, passid, appName, sqn): the token, hex HMAC-SHA256(ks, passid + appName + sqn). */
JNIEXPORT jstring JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_e(JNIEnv *env, jclass cls, jstring jks_name,
                                                                     jstring jpassid, jstring japp_name, jlong sqn)
{
    unsigned char ks[MAX_KS];
    unsigned int ks_len = load_named_key(env, jks_name, ks);
    if (ks_len == 0)
        return NULL;
    char *passid = utf(env, jpassid), *app_name = utf(env, japp_name);
    char number[32];
    snprintf(number, sizeof number, "%lld", (long long) sqn);
    char *head = concat(passid, app_name);
    char *data = concat(head, number);
    jstring token = hmac_answer(env, EVP_sha256(), ks, ks_len, data);
    free(passid); free(app_name); free(head); free(data);
    return token;
}

/* f(appId, alg, ksName): the app secret, hex HMAC (1 MD5, 2 SHA-1, 3 SHA-256, 4 SHA-512) over appId. */
JNIEXPORT jstring JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_f(JNIEnv *env, jclass cls, jstring japp_id,
                                                                     jshort algorithm, jstring jks_name)
{
    unsigned char ks[MAX_KS];
    unsigned int ks_len = load_named_key(env, jks_name, ks);
    if (ks_len == 0)
        return NULL;
    const EVP_MD *md = algorithm == 2 ? EVP_sha1() : algorithm == 3 ? EVP_sha256()
                     : algorithm == 4 ? EVP_sha512() : EVP_md5();
    char *app_id = utf(env, japp_id);
    jstring secret = hmac_answer(env, md, ks, ks_len, app_id ? app_id : "null");
    free(app_id);
    return secret;
}

/* g(ksName, secret, serverNonce, clientNonce, lifetime, btid, sqn, header, mac):
 * ks = HMAC-SHA256(key secret, serverNonce + clientNonce). */
JNIEXPORT jboolean JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_g(JNIEnv *env, jclass cls, jstring ks_name,
        jstring jsecret, jstring jserver_nonce, jstring jclient_nonce, jlong lifetime, jstring btid, jlong sqn,
        jstring header, jstring mac)
{
    char *secret = utf(env, jsecret), *server_nonce = utf(env, jserver_nonce), *client_nonce = utf(env, jclient_nonce);
    jboolean ok = JNI_FALSE;
    if (secret != NULL) {
        char *data = concat(server_nonce, client_nonce);
        unsigned char ks[EVP_MAX_MD_SIZE];
        unsigned int ks_len = 0;
        HMAC(EVP_sha256(), secret, (int) strlen(secret), (const unsigned char *) data, strlen(data), ks, &ks_len);
        ok = verify_and_store(env, ks_name, ks, ks_len, btid, lifetime, sqn, header, mac);
        free(data);
    }
    free(secret); free(server_nonce); free(client_nonce);
    return ok;
}

/* h(ksName, serverNonce, clientNonce, lifetime, btid, sqn, header, mac): ks by HMAC-SHA1. */
JNIEXPORT jboolean JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_h(JNIEnv *env, jclass cls, jstring ks_name,
        jstring server_nonce, jstring client_nonce, jlong lifetime, jstring btid, jlong sqn, jstring header, jstring mac)
{
    return derive_by_nonce(env, EVP_sha1(), ks_name, server_nonce, client_nonce, lifetime, btid, sqn, header, mac);
}

/* j: as h, with HMAC-MD5. */
JNIEXPORT jboolean JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_j(JNIEnv *env, jclass cls, jstring ks_name,
        jstring server_nonce, jstring client_nonce, jlong lifetime, jstring btid, jlong sqn, jstring header, jstring mac)
{
    return derive_by_nonce(env, EVP_md5(), ks_name, server_nonce, client_nonce, lifetime, btid, sqn, header, mac);
}

/* l() to x(): the 13 pieces, in order, of the Base64 body of the client's private key (PKCS#8),
 * each hex-encoded for HexUtils.fromHex. */
#define PIECE(name, hex) \
    JNIEXPORT jstring JNICALL Java_com_cmcc_hysso_auth_KeyHandlerNative_##name(JNIEnv *env, jclass cls) \
    { return (*env)->NewStringUTF(env, hex); }

PIECE(l, "4d494945765149424144414e42676b71686b6947397730424151454641415343424b63776767536a41674541416f49424151445152365a334e716b376b737258625a7072682f44794a4b78566646357471375143713771724b576b4c473933396b454e6769326f33334d6c485138503257347466456863413745484e63")
PIECE(m, "4b413774517655646a6c656653346869497a785542774d2b64454c64503039735a4e54537877505945733450625552424d736f67424b4c62692b507645664a63763945577a342b307741693843435030755a6f39366e3672593631544d492f4231577478476b325256713153636f7a712b416b4333377836745851596a")
PIECE(n, "2b59763830776b2f73364d4a5656363673506f48676b706331436f5249494e2b35507350756a664547575270354f3739705345364d6c3769616e49622b416a39424f506355614639436873314f6336716c336436713061533962646130716a7661694f3565354a36476243567852746548685131375577434f546d3663")
PIECE(o, "6f4a755878376b4c4f766d54786e322b4a41674d42414145436767454146315733746b71472b6c67765a7152756452613162594f6a5653364b613949646147457947455161387a59726b47474e3075363774306543753376427045504d59526e6e50754335584a6c2b4d6b4a4e3858395058534538506d434d6e657169")
PIECE(p, "51656670506c58636d3446654a717058476666705a594d77577068465a4b4f347343746e6f37787439496c7752516e4e3976377632486f377737465778444c664e656b6c414858356d314c3079577872756a30583649524a725533684e715551794144676458527354634c50364c6c324e6670396b414b344168344676")
PIECE(q, "6b316136565a51527258774a7538546c736f6471794f58705579487749574d444a51337647557141686d5a4e6336764258733856734970776a714a6c766d4b36364132647369567a376b476b67546a396a4769716168676e434179636d527833694255474b786a466a315830713838556b526c4f716a6f59774b426751")
PIECE(r, "44744c4c6776416e476851374b6169773032754d7275434749757757707550446a2b4f4e483069426d5368516d343138346f4b6c472b667743362f6e32536f4e51695163374e584759434a424b766a6c736b32426b776c786f48384543692f4a5a356f6775326a766b2f50573361396a57496f5230567663646b726b46")
PIECE(s, "4b6a4f6a3832574a7951586c46396a356e6f4f7556684b564857323879524251354c6241574b2b69387336723768774b42675144677a3830387a394a54484138444857486a2f66334e477570503677496c66456a333833426f67302b50755a4378416746727173767a354d49562b6d576f5042684c526a2b702b74545a")
PIECE(t, "7458637a65715a4b686a776d384b77504767386e4e413575315a436d4f354a642f73754f6872704545446c32474d6f495a4674436348487571364167763568704c69462f4a5a5a67326e59384a74305043316e3069556944412b6a35436e696762774b426747567372453865496d3275503643724f6a6c6569526d4636")
PIECE(u, "45624b57374e4d656172747259742b384543694e2b676545594648703746704b6d7a4e432f4936614c31466d79526a45525231544c42616c6b754a52697872556178335a347a4c713658555547482f666b4d334239574e574a4e5849744c375631754d3055734b4f31423176673353526752504b357978536b326b6266")
PIECE(v, "47332f6a4e6d7661632b4449464f7762614174757664416f47415834594d6d435661496a524f384b7a67646d6272472b61753379786c6168596f547973696656596d54565330395846377477734978475a555464427174355270596a724550473633574a5a787775372f6a37554142432f4a6646552f55524965653976")
PIECE(w, "464c63307351554a4e7267377a51493641532f7a3267364259347038793267345536545667426e6b79684873744c5a524748774d49645363476e784269506b464145656e7748594d436759454177564f344c6e7069644e4650784e6c38586e4e355551564930523865473036336850686e5551395a50566b3269454754")
PIECE(x, "4731396e61356b7956616a4b7945596c53626459327a5566337264674f57703279583936716154422b744372575272734432564e68697a6953745a67756f42505347476a476474305355566f41614c6943674c46317a44793651504d54333475484d6f7279503032312f627267736d4c36317a634346792f4138513d")
