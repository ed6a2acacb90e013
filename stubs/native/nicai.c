/*
 * Stand-in for the game engine's native library libnicai (cocos2d-x side of the JSON bridge).
 * It implements every native method of com.alritra.main.FrameworkHelper; each one hands its call
 * as text to org.cocos2dx.lib.Cocos2dxHelper.onNativeCall(name, args), which prints and records it.
 * args: the arguments as text, separated by a tab (byte[] as "byte[N]"); callNativeFunction's
 * payload is decoded from base64 first. Natives with a result return a plain default.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *p; size_t n, cap; int args; } Buf;

static void put(Buf *b, const char *s, size_t len) {
    if (b->n + len + 1 > b->cap) {
        b->cap = (b->n + len + 1) * 2;
        b->p = realloc(b->p, b->cap);
    }
    memcpy(b->p + b->n, s, len);
    b->n += len;
    b->p[b->n] = 0;
}

static void sep(Buf *b) { if (b->args++) put(b, "\t", 1); }

static void putStr(JNIEnv *env, Buf *b, jstring s) {
    sep(b);
    if (s == NULL) { put(b, "null", 4); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    put(b, c, strlen(c));
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void putLong(Buf *b, long long v) {
    char t[32];
    sep(b);
    put(b, t, snprintf(t, sizeof t, "%lld", v));
}

static void putBool(Buf *b, jboolean v) { sep(b); put(b, v ? "true" : "false", v ? 4 : 5); }

static void report(JNIEnv *env, const char *name, jstring args) {
    jclass helper = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxHelper");
    if (helper == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, helper, "onNativeCall", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, helper, m, (*env)->NewStringUTF(env, name), args);
}

static void reportBuf(JNIEnv *env, const char *name, Buf *b) {
    report(env, name, (*env)->NewStringUTF(env, b->p ? b->p : ""));
    free(b->p);
}

#define FH(ret, name) JNIEXPORT ret JNICALL Java_com_alritra_main_FrameworkHelper_##name

/* base64 (standard or URL-safe alphabet; other characters such as line breaks are skipped) */
static int b64(int c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+' || c == '-') return 62;
    if (c == '/' || c == '_') return 63;
    return -1;
}

FH(void, callNativeFunction)(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) { report(env, "callNativeFunction", NULL); return; }
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    size_t len = strlen(in), n = 0;
    unsigned char *out = malloc(len + 1);
    unsigned int acc = 0;
    int bits = 0;
    for (const char *s = in; *s && *s != '='; s++) {
        int v = b64((unsigned char) *s);
        if (v < 0) continue;
        acc = (acc << 6) | v;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[n++] = (unsigned char) (acc >> bits);
        }
    }
    (*env)->ReleaseStringUTFChars(env, data, in);
    /* the payload is UTF-8: new String(bytes, "UTF-8") */
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) n, (const jbyte *) out);
    free(out);
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, strCls, "<init>", "([BLjava/lang/String;)V");
    jstring text = (*env)->NewObject(env, strCls, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
    report(env, "callNativeFunction", text);
}

FH(void, onNetworkStateChange)(JNIEnv *env, jclass cls, jboolean connected, jboolean isWiFi) {
    Buf b = {0}; putBool(&b, connected); putBool(&b, isWiFi); reportBuf(env, "onNetworkStateChange", &b);
}

FH(void, onChangeViewMode)(JNIEnv *env, jclass cls, jint orientation) {
    Buf b = {0}; putLong(&b, orientation); reportBuf(env, "onChangeViewMode", &b);
}

FH(jstring, getBIConfigInfo)(JNIEnv *env, jclass cls) {
    Buf b = {0}; reportBuf(env, "getBIConfigInfo", &b);
    return (*env)->NewStringUTF(env, "{}");
}

FH(jboolean, isBIOpen)(JNIEnv *env, jclass cls) {
    Buf b = {0}; reportBuf(env, "isBIOpen", &b);
    return JNI_FALSE;
}

FH(void, onMemoryWarning)(JNIEnv *env, jclass cls) {
    Buf b = {0}; reportBuf(env, "onMemoryWarning", &b);
}

FH(void, writeClientLog)(JNIEnv *env, jclass cls, jstring message) {
    Buf b = {0}; putStr(env, &b, message); reportBuf(env, "writeClientLog", &b);
}

FH(void, handleRemoteNotification)(JNIEnv *env, jclass cls, jstring title, jstring body, jstring data, jint state) {
    Buf b = {0}; putStr(env, &b, title); putStr(env, &b, body); putStr(env, &b, data); putLong(&b, state);
    reportBuf(env, "handleRemoteNotification", &b);
}

FH(void, handleLocalNotification)(JNIEnv *env, jclass cls, jstring data) {
    Buf b = {0}; putStr(env, &b, data); reportBuf(env, "handleLocalNotification", &b);
}

FH(void, nativeConnectorDeviceOpened)(JNIEnv *env, jclass cls, jint opened) {
    Buf b = {0}; putLong(&b, opened); reportBuf(env, "nativeConnectorDeviceOpened", &b);
}

FH(void, nativeConnectorDeviceConnect)(JNIEnv *env, jclass cls, jstring uuid, jstring desc, jboolean isCreator, jint state) {
    Buf b = {0}; putStr(env, &b, uuid); putStr(env, &b, desc); putBool(&b, isCreator); putLong(&b, state);
    reportBuf(env, "nativeConnectorDeviceConnect", &b);
}

FH(void, nativeConnectorDeviceDisconnect)(JNIEnv *env, jclass cls, jstring uuid, jstring desc) {
    Buf b = {0}; putStr(env, &b, uuid); putStr(env, &b, desc); reportBuf(env, "nativeConnectorDeviceDisconnect", &b);
}

FH(void, nativeConnectorMessageReceived)(JNIEnv *env, jclass cls, jstring uuid, jstring desc, jstring msg, jint seq) {
    Buf b = {0}; putStr(env, &b, uuid); putStr(env, &b, desc); putStr(env, &b, msg); putLong(&b, seq);
    reportBuf(env, "nativeConnectorMessageReceived", &b);
}

FH(void, nativeConnectorServerFound)(JNIEnv *env, jclass cls, jstring ip, jstring port) {
    Buf b = {0}; putStr(env, &b, ip); putStr(env, &b, port); reportBuf(env, "nativeConnectorServerFound", &b);
}

FH(void, nativeConnectorDeviceSearchEnd)(JNIEnv *env, jclass cls) {
    Buf b = {0}; reportBuf(env, "nativeConnectorDeviceSearchEnd", &b);
}

FH(void, nativeConnectorError)(JNIEnv *env, jclass cls, jint errCode, jstring desc) {
    Buf b = {0}; putLong(&b, errCode); putStr(env, &b, desc); reportBuf(env, "nativeConnectorError", &b);
}

FH(void, phoneStateChanged)(JNIEnv *env, jclass cls, jint phoneState) {
    Buf b = {0}; putLong(&b, phoneState); reportBuf(env, "phoneStateChanged", &b);
}

FH(void, recorderTimePassed)(JNIEnv *env, jclass cls, jint secondPassed) {
    Buf b = {0}; putLong(&b, secondPassed); reportBuf(env, "recorderTimePassed", &b);
}

FH(void, recorderVolumeChanged)(JNIEnv *env, jclass cls, jint newVolume) {
    Buf b = {0}; putLong(&b, newVolume); reportBuf(env, "recorderVolumeChanged", &b);
}

FH(void, recorderError)(JNIEnv *env, jclass cls, jint errCode) {
    Buf b = {0}; putLong(&b, errCode); reportBuf(env, "recorderError", &b);
}

FH(void, recorderSendAudio)(JNIEnv *env, jclass cls, jbyteArray data, jstring savePath) {
    Buf b = {0};
    char t[32];
    sep(&b);
    put(&b, t, snprintf(t, sizeof t, "byte[%d]", data ? (int) (*env)->GetArrayLength(env, data) : 0));
    putStr(env, &b, savePath);
    reportBuf(env, "recorderSendAudio", &b);
}

FH(void, clickedalertbutton)(JNIEnv *env, jclass cls, jint buttonindicator, jint selectbutton) {
    Buf b = {0}; putLong(&b, buttonindicator); putLong(&b, selectbutton); reportBuf(env, "clickedalertbutton", &b);
}

FH(void, retSendMsResult)(JNIEnv *env, jclass cls, jint result, jlong msgId) {
    Buf b = {0}; putLong(&b, result); putLong(&b, msgId); reportBuf(env, "retSendMsResult", &b);
}

FH(void, finishOpenCamera)(JNIEnv *env, jclass cls, jboolean result, jstring photoId) {
    Buf b = {0}; putBool(&b, result); putStr(env, &b, photoId); reportBuf(env, "finishOpenCamera", &b);
}

FH(void, finishPickResave)(JNIEnv *env, jclass cls, jboolean result, jstring photoId) {
    Buf b = {0}; putBool(&b, result); putStr(env, &b, photoId); reportBuf(env, "finishPickResave", &b);
}

FH(void, nativePatchAPK)(JNIEnv *env, jclass cls, jstring oldApkFile, jstring patchFile, jstring mergeMd5) {
    Buf b = {0}; putStr(env, &b, oldApkFile); putStr(env, &b, patchFile); putStr(env, &b, mergeMd5);
    reportBuf(env, "nativePatchAPK", &b);
}
