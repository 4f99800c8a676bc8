/*
 * Stand-in for the closed native library libsecureSDKUtil (com.velvafen.secure_sdk.cryptUtil):
 * the secure keyboard keeps the typed bytes, no other app is ever on top, the device is no emulator,
 * Base64 is real, and the licence/trial checks always refuse.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* ---- secure keyboard: every e() call is one key; delete() drops the last, d() gives them back ---- */

static unsigned char *kbd_bytes = NULL;  /* the typed bytes, key after key */
static size_t kbd_len = 0, kbd_cap = 0;
static size_t *key_lens = NULL;          /* byte count of each key */
static size_t key_count = 0, key_cap = 0;

static void kbd_clear(void) {
    kbd_len = 0;
    key_count = 0;
}

static int kbd_append(const jbyte *bytes, size_t n) {
    if (kbd_len + n > kbd_cap) {
        size_t cap = kbd_cap ? kbd_cap * 2 : 64;
        while (cap < kbd_len + n) cap *= 2;
        unsigned char *p = realloc(kbd_bytes, cap);
        if (!p) return 0;
        kbd_bytes = p;
        kbd_cap = cap;
    }
    if (key_count == key_cap) {
        size_t cap = key_cap ? key_cap * 2 : 32;
        size_t *p = realloc(key_lens, cap * sizeof(size_t));
        if (!p) return 0;
        key_lens = p;
        key_cap = cap;
    }
    memcpy(kbd_bytes + kbd_len, bytes, n);
    kbd_len += n;
    key_lens[key_count++] = n;
    return 1;
}

JNIEXPORT void JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_init(JNIEnv *env, jclass cls) {
    kbd_clear();
}

JNIEXPORT jbyteArray JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_e(JNIEnv *env, jclass cls,
        jbyteArray dictionary, jbyteArray message) {
    if (message == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, message);
    jbyte *bytes = (*env)->GetByteArrayElements(env, message, NULL);
    if (bytes == NULL) return NULL;
    kbd_append(bytes, (size_t) n);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, n, bytes);
    (*env)->ReleaseByteArrayElements(env, message, bytes, JNI_ABORT);
    return out;
}

JNIEXPORT void JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_delete(JNIEnv *env, jclass cls) {
    if (key_count > 0) {
        kbd_len -= key_lens[--key_count];
    }
}

JNIEXPORT jbyteArray JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_d(JNIEnv *env, jclass cls) {
    jbyteArray out = (*env)->NewByteArray(env, (jsize) kbd_len);
    if (out != NULL && kbd_len > 0) {
        (*env)->SetByteArrayRegion(env, out, 0, (jsize) kbd_len, (const jbyte *) kbd_bytes);
    }
    return out;
}

/* ---- device checks ---- */

/* No other app is on top of this one. */
JNIEXPORT jboolean JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_getTop(JNIEnv *env, jclass cls, jobject ctx) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_getTopA(JNIEnv *env, jclass cls, jobject ctx) {
    return JNI_FALSE;
}

/* Not an emulator. */
JNIEXPORT jboolean JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_antiEmul(JNIEnv *env, jclass cls,
        jint i, jdouble v) {
    return JNI_FALSE;
}

/* ---- licence and trial: always refused (0 = not verified / not allowed) ---- */

JNIEXPORT jint JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_verifySignatureNative(JNIEnv *env, jclass cls,
        jbyteArray pubKeyLicense, jbyteArray pubKey, jint pubKeyLicenseLen, jint pubKeyLen, jstring pkg) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_trialVer(JNIEnv *env, jclass cls, jbyteArray data) {
    return 0;
}

/* ---- Base64 (standard alphabet, with padding) over the string's UTF-8 bytes ---- */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static int b64_value(unsigned char c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
}

/* The Java String's UTF-8 bytes; JNI's modified UTF-8 matches it except for NUL and supplementary chars. */
static jstring new_string(JNIEnv *env, const char *bytes, size_t n) {
    char *z = malloc(n + 1);
    if (!z) return NULL;
    memcpy(z, bytes, n);
    z[n] = 0;
    jstring s = (*env)->NewStringUTF(env, z);
    free(z);
    return s;
}

JNIEXPORT jstring JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_eBase64(JNIEnv *env, jclass cls, jstring in) {
    if (in == NULL) return NULL;
    const char *src = (*env)->GetStringUTFChars(env, in, NULL);
    if (src == NULL) return NULL;
    size_t n = strlen(src);
    size_t outLen = 4 * ((n + 2) / 3);
    char *out = malloc(outLen + 1);
    if (!out) {
        (*env)->ReleaseStringUTFChars(env, in, src);
        return NULL;
    }
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned int a = (unsigned char) src[i];
        unsigned int b = i + 1 < n ? (unsigned char) src[i + 1] : 0;
        unsigned int c = i + 2 < n ? (unsigned char) src[i + 2] : 0;
        unsigned int t = (a << 16) | (b << 8) | c;
        out[o++] = B64[(t >> 18) & 63];
        out[o++] = B64[(t >> 12) & 63];
        out[o++] = i + 1 < n ? B64[(t >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? B64[t & 63] : '=';
    }
    (*env)->ReleaseStringUTFChars(env, in, src);
    jstring s = new_string(env, out, o);
    free(out);
    return s;
}

JNIEXPORT jstring JNICALL Java_com_velvafen_secure_1sdk_cryptUtil_dBase64(JNIEnv *env, jclass cls, jstring in) {
    if (in == NULL) return NULL;
    const char *src = (*env)->GetStringUTFChars(env, in, NULL);
    if (src == NULL) return NULL;
    size_t n = strlen(src);
    char *out = malloc(n / 4 * 3 + 4);
    if (!out) {
        (*env)->ReleaseStringUTFChars(env, in, src);
        return NULL;
    }
    size_t o = 0;
    unsigned int acc = 0;
    int bits = 0;
    for (size_t i = 0; i < n; i++) {
        unsigned char ch = (unsigned char) src[i];
        if (ch == '=') break;
        int v = b64_value(ch);
        if (v < 0) continue; /* line breaks and other non-alphabet characters are skipped */
        acc = (acc << 6) | (unsigned int) v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (char) ((acc >> bits) & 0xFF);
        }
    }
    (*env)->ReleaseStringUTFChars(env, in, src);
    jstring s = new_string(env, out, o);
    free(out);
    return s;
}
