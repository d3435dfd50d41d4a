/*
 * Stand-in for libSolmeZaMulti, the band SDK's closed native protocol library, loaded by
 * com.solmeza.multi.nativeprotocol.ProtocolUtils and bound to the native methods of
 * com.solmeza.multi.nativeprotocol.Protocol. Plain C (JNI only), built by the Maven build for the
 * machine it runs on. It frames the SDK's commands into 20-byte BLE frames, joins the band's
 * frames back into messages and hands them up through Protocol's callbacks
 * (CallBackWriteDataToBle, CallBackJsonData, CallBackSysEvt).
 *
 * Frame (20 bytes, zero padded):
 *   [0]     channel: 0x33 normal, 0x08 health (BaseCmdUtil.isHealthCmd)
 *   [1]     0x01 start of a JSON message, 0x02 start of an event, 0x80|n continuation n (1..127)
 *   start:  [2..3] event code (little endian), [4..5] payload length, [6..19] first 14 payload bytes
 *   cont.:  [2..19] the next 18 payload bytes
 * A JSON message carries UTF-8 JSON under its ProtocolEvt code. An event carries three 16-bit
 * values: base, error (para2) and value (para3).
 */
#include <jni.h>
#include <string.h>

#define FRAME 20
#define START_DATA 14
#define CONT_DATA 18
#define MAX_MSG 8192
#define CH_NORMAL 0x33
#define CH_HEALTH 0x08
#define KIND_JSON 0x01
#define KIND_EVT 0x02

/* ProtocolEvt codes used here */
#define SET_BLE_EVT_CONNECT 1
#define SET_BLE_EVT_DISCONNECT 2
#define SYNC_EVT_HEALTH_SYNC_COMPLETE 5
#define SYNC_EVT_HEALTH_PROCESSING 8
#define SYNC_EVT_CONFIG_SYNC_COMPLETE 4
#define SYNC_EVT_CONFIG_PROCESSING 10
#define SYNC_EVT_ACTIVITY_STOP_ONCE 12
#define SYNC_EVT_ACTIVITY_START_ONCE 13
#define BIND_CMD_AUTH 202
#define ACTIVITY_SYNC_TIMEOUT 650
#define ACTIVITY_SYNC_COMPLETE 651
#define EVT_BASE_APP_SET 9216
#define EVT_BASE_APP_GET 9472
#define EVT_BASE_REQUEST 9728

/* What the library asks the app for when a configuration sync starts, in order. */
static const int config_requests[] = {
    301, 104, 302, 300, 107, 105, 108, 102, 100, 101, 103, 113, 114, 116, 117, 118, 119,
    150, 112, 151, 124, 125, 152, 154
};

struct rx {
    unsigned char buf[MAX_MSG];
    int kind, code, len, got, next;
};

static int enabled, mode;
static int syncing_config, syncing_health, syncing_activity;
static int offsets[4];
static struct rx rx_normal, rx_health;

static void upcall_write(JNIEnv *env, jobject thiz, const unsigned char *frame) {
    jclass c = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, c, "CallBackWriteDataToBle", "([B)I");
    (*env)->DeleteLocalRef(env, c);
    jbyteArray a = (*env)->NewByteArray(env, FRAME);
    (*env)->SetByteArrayRegion(env, a, 0, FRAME, (const jbyte *) frame);
    (*env)->CallIntMethod(env, thiz, m, a);
    (*env)->DeleteLocalRef(env, a);
}

static void upcall_json(JNIEnv *env, jobject thiz, const unsigned char *data, int len, int code) {
    jclass c = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, c, "CallBackJsonData", "([BII)V");
    (*env)->DeleteLocalRef(env, c);
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) data);
    (*env)->CallVoidMethod(env, thiz, m, a, len, code);
    (*env)->DeleteLocalRef(env, a);
}

static void upcall_evt(JNIEnv *env, jobject thiz, int base, int type, int error, int value) {
    if (!enabled) return;
    jclass c = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, c, "CallBackSysEvt", "(IIII)V");
    (*env)->DeleteLocalRef(env, c);
    (*env)->CallVoidMethod(env, thiz, m, base, type, error, value);
}

/* Cuts one message into frames and hands each to the app for writing. */
static int send_msg(JNIEnv *env, jobject thiz, int channel, int kind, int code, const unsigned char *p, int len) {
    unsigned char f[FRAME];
    int off, seq = 1;
    if (!enabled) return -1;
    memset(f, 0, FRAME);
    f[0] = channel; f[1] = kind;
    f[2] = code & 0xFF; f[3] = (code >> 8) & 0xFF;
    f[4] = len & 0xFF; f[5] = (len >> 8) & 0xFF;
    off = len < START_DATA ? len : START_DATA;
    memcpy(f + 6, p, off);
    upcall_write(env, thiz, f);
    while (off < len && seq < 128) {
        int n = len - off < CONT_DATA ? len - off : CONT_DATA;
        memset(f, 0, FRAME);
        f[0] = channel; f[1] = 0x80 | seq++;
        memcpy(f + 2, p + off, n);
        off += n;
        upcall_write(env, thiz, f);
    }
    return 0;
}

static int send_evt(JNIEnv *env, jobject thiz, int channel, int base, int type, int p2, int p3) {
    unsigned char p[6] = { base & 0xFF, (base >> 8) & 0xFF, p2 & 0xFF, (p2 >> 8) & 0xFF, p3 & 0xFF, (p3 >> 8) & 0xFF };
    return send_msg(env, thiz, channel, KIND_EVT, type, p, 6);
}

static int u16(const unsigned char *p) { return p[0] | (p[1] << 8); }

/* A whole message from the band: JSON up as JSON, events up as system events. */
static void deliver(JNIEnv *env, jobject thiz, struct rx *r) {
    if (r->kind == KIND_JSON) {
        if (enabled) upcall_json(env, thiz, r->buf, r->len, r->code);
        return;
    }
    if (r->len < 6) return;
    if (r->code == SYNC_EVT_HEALTH_SYNC_COMPLETE) syncing_health = 0;
    if (r->code == SYNC_EVT_CONFIG_SYNC_COMPLETE) syncing_config = 0;
    if (r->code == ACTIVITY_SYNC_COMPLETE || r->code == ACTIVITY_SYNC_TIMEOUT) syncing_activity = 0;
    upcall_evt(env, thiz, u16(r->buf), r->code, u16(r->buf + 2), u16(r->buf + 4));
}

static void reset_rx(void) {
    memset(&rx_normal, 0, sizeof(rx_normal));
    memset(&rx_health, 0, sizeof(rx_health));
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ReceiveDatafromBle(JNIEnv *env, jobject thiz, jbyteArray data) {
    unsigned char f[FRAME];
    struct rx *r;
    int n = (*env)->GetArrayLength(env, data);
    if (n < FRAME) return -1;
    (*env)->GetByteArrayRegion(env, data, 0, FRAME, (jbyte *) f);
    if (f[0] == CH_NORMAL) r = &rx_normal;
    else if (f[0] == CH_HEALTH) r = &rx_health;
    else return -1;
    if (f[1] == KIND_JSON || f[1] == KIND_EVT) {
        r->kind = f[1];
        r->code = u16(f + 2);
        r->len = u16(f + 4);
        if (r->len > MAX_MSG) { r->kind = 0; return -1; }
        r->got = r->len < START_DATA ? r->len : START_DATA;
        memcpy(r->buf, f + 6, r->got);
        r->next = 1;
    } else if ((f[1] & 0x80) && r->kind && (f[1] & 0x7F) == r->next) {
        int k = r->len - r->got < CONT_DATA ? r->len - r->got : CONT_DATA;
        memcpy(r->buf + r->got, f + 2, k);
        r->got += k;
        r->next++;
    } else {
        r->kind = 0; /* out of order: drop the message */
        return -1;
    }
    if (r->got == r->len) {
        deliver(env, thiz, r);
        r->kind = 0;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_WriteJsonData(JNIEnv *env, jobject thiz, jbyteArray json, jint type) {
    unsigned char buf[MAX_MSG];
    int len = (*env)->GetArrayLength(env, json);
    if (len > MAX_MSG) return -1;
    (*env)->GetByteArrayRegion(env, json, 0, len, (jbyte *) buf);
    return send_msg(env, thiz, CH_NORMAL, KIND_JSON, type, buf, len);
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SysEvtSet(JNIEnv *env, jobject thiz, jint base, jint type, jint p2, jint p3) {
    if (base == EVT_BASE_APP_SET && type == SET_BLE_EVT_DISCONNECT) {
        reset_rx();
        syncing_config = syncing_health = syncing_activity = 0;
        return 0;
    }
    if (base == EVT_BASE_APP_SET && type == SET_BLE_EVT_CONNECT) {
        reset_rx();
        /* a bound band must be shown its auth code again: ask the app for it */
        if (mode == 1) upcall_evt(env, thiz, EVT_BASE_REQUEST, BIND_CMD_AUTH, 0, 0);
        return 0;
    }
    return send_evt(env, thiz, CH_NORMAL, base, type, p2, p3);
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StartSyncConfigInfo(JNIEnv *env, jobject thiz) {
    unsigned i;
    if (!enabled) return -1;
    syncing_config = 1;
    for (i = 0; i < sizeof(config_requests) / sizeof(config_requests[0]); i++)
        upcall_evt(env, thiz, EVT_BASE_REQUEST, config_requests[i], 0, 0);
    /* the band answers with SYNC_EVT_CONFIG_SYNC_COMPLETE once it has taken all of it */
    return send_evt(env, thiz, CH_NORMAL, EVT_BASE_APP_GET, SYNC_EVT_CONFIG_PROCESSING, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StopSyncConfigInfo(JNIEnv *env, jobject thiz) {
    syncing_config = 0;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_isSyncConfigInfoing(JNIEnv *env, jobject thiz) {
    return syncing_config ? JNI_TRUE : JNI_FALSE;
}

/* Asks the band for the health records after the stored offsets (sport, sleep, heart rate, BP). */
JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StartSyncHealthData(JNIEnv *env, jobject thiz) {
    unsigned char p[8];
    int i;
    for (i = 0; i < 4; i++) { p[2 * i] = offsets[i] & 0xFF; p[2 * i + 1] = (offsets[i] >> 8) & 0xFF; }
    if (send_msg(env, thiz, CH_HEALTH, KIND_EVT, SYNC_EVT_HEALTH_PROCESSING, p, 8) != 0) return -1;
    syncing_health = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StopSyncHealthData(JNIEnv *env, jobject thiz) {
    syncing_health = 0;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_isSyncHealthDataing(JNIEnv *env, jobject thiz) {
    return syncing_health ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SetSyncHealthOffset(JNIEnv *env, jobject thiz, jint type, jint offset) {
    if (type < 0 || type > 3) return -1;
    offsets[type] = offset;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_startSyncActivityData(JNIEnv *env, jobject thiz) {
    if (send_evt(env, thiz, CH_NORMAL, EVT_BASE_APP_GET, SYNC_EVT_ACTIVITY_START_ONCE, 0, 0) != 0) return -1;
    syncing_activity = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_stopSyncActivityData(JNIEnv *env, jobject thiz) {
    syncing_activity = 0;
    return send_evt(env, thiz, CH_NORMAL, EVT_BASE_APP_GET, SYNC_EVT_ACTIVITY_STOP_ONCE, 0, 0);
}

JNIEXPORT jboolean JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_getSyncActivityDataStatus(JNIEnv *env, jobject thiz) {
    return syncing_activity ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_GetMode(JNIEnv *env, jobject thiz) {
    return mode;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SetMode(JNIEnv *env, jobject thiz, jint m) {
    mode = m;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_callBackEnable(JNIEnv *env, jobject thiz) {
    enabled = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SetPatch(JNIEnv *env, jobject thiz, jint flag, jboolean on) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolSetLogEnable(JNIEnv *env, jobject thiz, jboolean on) {
}

/* The stand-in starts no library timers, so there is nothing to run when one fires. */
JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolLibTimerHandler(JNIEnv *env, jobject thiz, jint id) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolJNITest(JNIEnv *env, jobject thiz) {
}

/* Version of the protocol this stand-in speaks: 1.0. */
JNIEXPORT void JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolGetVersion(JNIEnv *env, jobject thiz, jobject version) {
    jclass c = (*env)->GetObjectClass(env, version);
    (*env)->SetIntField(env, version, (*env)->GetFieldID(env, c, "version", "I"), 1);
    (*env)->SetIntField(env, version, (*env)->GetFieldID(env, c, "build", "I"), 0);
}
