/*
 * libgaltedex: the native half of SaitionDeviceNative. It frames the JSON packets (an 8-byte header,
 * then UTF-8 JSON text), parses what arrives on each stream slot, runs the WiFi and Bluetooth
 * sockets and the WiFi search, and reports through SaitionDeviceInvoker.
 *
 * Header: attr, type, command (big-endian), body length (big-endian), reserve (big-endian, 0).
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <netinet/in.h>
#include <poll.h>
#include <stdarg.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define HEADER_LEN 8
#define MAX_STREAMS 16
#define MAX_SEARCHES 4
#define SEARCH_PORT 9901
#define MAX_BODY 0xFFFF

/* Linux RFCOMM, so that no Bluetooth development package is needed */
#ifndef AF_BLUETOOTH
#define AF_BLUETOOTH 31
#endif
#define BTPROTO_RFCOMM 3
struct sockaddr_rc {
    sa_family_t rc_family;
    unsigned char rc_bdaddr[6];
    unsigned char rc_channel;
};

typedef struct {
    int used;
    jobject ref;              /* the WeakReference handed to every invoker callback */
    int sock;                 /* -1 when the slot has no socket of its own */
    int running;              /* its receive thread is alive */
    int closing;              /* FreeStreamObject asked for the close */
    unsigned char head[HEADER_LEN];
    unsigned char headLen;
    unsigned char *body;
    int bodyLen;
    int bodyPos;
    unsigned char curHead[HEADER_LEN]; /* the current packet: the last complete one */
    unsigned char *cur;
    int curLen;
    int hasCur;
} Stream;

typedef struct {
    int used;
    int sock;
    int wake[2];
    pthread_t thread;
    jobject ref;
} Search;

static JavaVM *gVm;
static pthread_mutex_t gLock = PTHREAD_MUTEX_INITIALIZER;
static Stream gStreams[MAX_STREAMS];
static Search gSearches[MAX_SEARCHES];

static jobject gInvoker;
static jclass gJsonClass;
static jclass gStringClass;
static jstring gUtf8;
static jmethodID gPreview, gRead, gSearched, gConnected, gConnecting, gDisconnect;
static jmethodID gJsonInit, gJsonToString, gJsonKeys, gJsonGet, gJsonPut, gJsonPutInt, gJsonOptInt,
        gJsonOptString, gJsonHas;
static jmethodID gIterHasNext, gIterNext, gStringInit, gStringGetBytes;

static int clearException(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static void callInvoker(JNIEnv *env, jmethodID method, ...) {
    va_list args;
    va_start(args, method);
    (*env)->CallVoidMethodV(env, gInvoker, method, args);
    va_end(args);
    clearException(env);
}

/* the slot at index when it is allocated, else NULL; call with gLock held */
static Stream *streamAt(int index) {
    if (index < 0 || index >= MAX_STREAMS || !gStreams[index].used)
        return NULL;
    return &gStreams[index];
}

/* call with gLock held */
static void releaseStream(JNIEnv *env, Stream *s) {
    (*env)->DeleteGlobalRef(env, s->ref);
    free(s->body);
    free(s->cur);
    memset(s, 0, sizeof(*s));
    s->sock = -1;
}

static int allocStream(JNIEnv *env, jobject ref) {
    int index = -1;
    pthread_mutex_lock(&gLock);
    for (int i = 0; i < MAX_STREAMS; i++) {
        if (!gStreams[i].used) {
            memset(&gStreams[i], 0, sizeof(Stream));
            gStreams[i].used = 1;
            gStreams[i].sock = -1;
            gStreams[i].ref = (*env)->NewGlobalRef(env, ref);
            index = i;
            break;
        }
    }
    pthread_mutex_unlock(&gLock);
    return index;
}

/* UTF-8 bytes to a JSONObject; NULL where they are not a JSON object */
static jobject bytesToJson(JNIEnv *env, const unsigned char *data, int len) {
    jobject json = NULL;
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    if (bytes == NULL)
        return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) data);
    jstring text = (*env)->NewObject(env, gStringClass, gStringInit, bytes, gUtf8);
    if (!(*env)->ExceptionCheck(env))
        json = (*env)->NewObject(env, gJsonClass, gJsonInit, text);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        json = NULL;
    }
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, text);
    return json;
}

enum { EVENT_NONE, EVENT_PREVIEW, EVENT_READ };

/* Feeds received bytes to the slot's parser; a packet may arrive split anywhere, several in one call */
static int feedStream(JNIEnv *env, int index, const unsigned char *buf, int len) {
    int pos = 0;
    for (;;) {
        int event = EVENT_NONE;
        unsigned char head[HEADER_LEN];
        jobject ref = NULL;

        pthread_mutex_lock(&gLock);
        Stream *s = streamAt(index);
        if (s == NULL) {
            pthread_mutex_unlock(&gLock);
            return -1;
        }
        if (s->headLen == HEADER_LEN && s->bodyPos == s->bodyLen) {
            free(s->cur);
            s->cur = s->body;
            s->curLen = s->bodyLen;
            memcpy(s->curHead, s->head, HEADER_LEN);
            s->hasCur = 1;
            s->body = NULL;
            s->headLen = 0;
            event = EVENT_READ;
        } else if (pos >= len) {
            pthread_mutex_unlock(&gLock);
            break;
        } else if (s->headLen < HEADER_LEN) {
            int n = HEADER_LEN - s->headLen;
            if (n > len - pos)
                n = len - pos;
            memcpy(s->head + s->headLen, buf + pos, n);
            s->headLen += n;
            pos += n;
            if (s->headLen == HEADER_LEN) {
                s->bodyLen = (s->head[4] << 8) | s->head[5];
                s->bodyPos = 0;
                s->body = malloc(s->bodyLen > 0 ? s->bodyLen : 1);
                event = EVENT_PREVIEW;
            }
        } else {
            int n = s->bodyLen - s->bodyPos;
            if (n > len - pos)
                n = len - pos;
            memcpy(s->body + s->bodyPos, buf + pos, n);
            s->bodyPos += n;
            pos += n;
        }
        if (event != EVENT_NONE) {
            memcpy(head, event == EVENT_READ ? s->curHead : s->head, HEADER_LEN);
            ref = (*env)->NewLocalRef(env, s->ref);
        }
        pthread_mutex_unlock(&gLock);

        /* no lock is held across a callback: onReadDataNotify reads the packet back */
        jbyte attr = (jbyte) head[0], type = (jbyte) head[1];
        jshort command = (jshort) ((head[2] << 8) | head[3]);
        jshort length = (jshort) ((head[4] << 8) | head[5]);
        jshort reserve = (jshort) ((head[6] << 8) | head[7]);
        if (event == EVENT_PREVIEW)
            callInvoker(env, gPreview, ref, attr, type, command, length, reserve);
        else if (event == EVENT_READ)
            callInvoker(env, gRead, ref, (jint) index, attr, type, command, length, reserve);
        if (ref != NULL)
            (*env)->DeleteLocalRef(env, ref);
    }
    return len;
}

/* copies the current packet's body and header out of the slot; -1 where there is none */
static int currentPacket(int index, unsigned char head[HEADER_LEN], unsigned char **body) {
    int len = -1;
    pthread_mutex_lock(&gLock);
    Stream *s = streamAt(index);
    if (s != NULL && s->hasCur) {
        len = s->curLen;
        memcpy(head, s->curHead, HEADER_LEN);
        *body = malloc(len > 0 ? len : 1);
        memcpy(*body, s->cur, len);
    }
    pthread_mutex_unlock(&gLock);
    return len;
}

static void *receiveThread(void *arg) {
    int index = (int) (intptr_t) arg;
    JNIEnv *env;
    unsigned char buf[4096];
    if ((*gVm)->AttachCurrentThreadAsDaemon(gVm, (void **) &env, NULL) != JNI_OK)
        return NULL;

    pthread_mutex_lock(&gLock);
    int fd = gStreams[index].sock;
    pthread_mutex_unlock(&gLock);
    for (;;) {
        ssize_t n = recv(fd, buf, sizeof(buf), 0);
        if (n < 0 && errno == EINTR)
            continue;
        if (n <= 0)
            break;
        feedStream(env, index, buf, (int) n);
    }

    /* a close asked for by FreeStreamObject is not reported as a drop */
    pthread_mutex_lock(&gLock);
    Stream *s = &gStreams[index];
    jobject ref = s->closing ? NULL : (*env)->NewLocalRef(env, s->ref);
    pthread_mutex_unlock(&gLock);
    if (ref != NULL) {
        callInvoker(env, gDisconnect, ref);
        (*env)->DeleteLocalRef(env, ref);
    }

    pthread_mutex_lock(&gLock);
    close(s->sock);
    s->sock = -1;
    s->running = 0;
    if (s->closing)
        releaseStream(env, s);
    pthread_mutex_unlock(&gLock);
    (*gVm)->DetachCurrentThread(gVm);
    return NULL;
}

/* hands a connected socket to the slot and starts its receive thread */
static jint startStream(JNIEnv *env, jobject ref, int index, int fd) {
    pthread_t thread;
    pthread_attr_t attr;
    pthread_mutex_lock(&gLock);
    gStreams[index].sock = fd;
    gStreams[index].running = 1;
    pthread_mutex_unlock(&gLock);

    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    int failed = pthread_create(&thread, &attr, receiveThread, (void *) (intptr_t) index);
    pthread_attr_destroy(&attr);
    if (failed) {
        pthread_mutex_lock(&gLock);
        close(fd);
        releaseStream(env, &gStreams[index]);
        pthread_mutex_unlock(&gLock);
        return -1;
    }
    callInvoker(env, gConnected, ref);
    return index;
}

static void freeUnstarted(JNIEnv *env, int index) {
    pthread_mutex_lock(&gLock);
    releaseStream(env, &gStreams[index]);
    pthread_mutex_unlock(&gLock);
}

/* connects an RFCOMM socket to "XX:XX:XX:XX:XX:XX"; -1 on failure */
static int connectRfcomm(JNIEnv *env, jstring address, int channel) {
    unsigned int b[6];
    struct sockaddr_rc addr;
    const char *mac = (*env)->GetStringUTFChars(env, address, NULL);
    if (mac == NULL)
        return -1;
    int parsed = sscanf(mac, "%2x:%2x:%2x:%2x:%2x:%2x", &b[0], &b[1], &b[2], &b[3], &b[4], &b[5]);
    (*env)->ReleaseStringUTFChars(env, address, mac);
    if (parsed != 6)
        return -1;

    memset(&addr, 0, sizeof(addr));
    addr.rc_family = AF_BLUETOOTH;
    for (int i = 0; i < 6; i++)
        addr.rc_bdaddr[i] = (unsigned char) b[5 - i];
    addr.rc_channel = (unsigned char) channel;

    int fd = socket(AF_BLUETOOTH, SOCK_STREAM, BTPROTO_RFCOMM);
    if (fd < 0)
        return -1;
    if (connect(fd, (struct sockaddr *) &addr, sizeof(addr)) < 0) {
        close(fd);
        return -1;
    }
    return fd;
}

static void *searchThread(void *arg) {
    Search *search = (Search *) arg;
    JNIEnv *env;
    unsigned char buf[HEADER_LEN + MAX_BODY];
    if ((*gVm)->AttachCurrentThreadAsDaemon(gVm, (void **) &env, NULL) != JNI_OK)
        return NULL;

    for (;;) {
        struct pollfd fds[2] = { { search->sock, POLLIN, 0 }, { search->wake[0], POLLIN, 0 } };
        if (poll(fds, 2, -1) < 0) {
            if (errno == EINTR)
                continue;
            break;
        }
        if (fds[1].revents)
            break;
        struct sockaddr_in from;
        socklen_t fromLen = sizeof(from);
        ssize_t n = recvfrom(search->sock, buf, sizeof(buf), 0, (struct sockaddr *) &from, &fromLen);
        if (n < HEADER_LEN)
            continue;
        int bodyLen = (buf[4] << 8) | buf[5];
        if (HEADER_LEN + bodyLen > n)
            continue;
        jobject json = bytesToJson(env, buf + HEADER_LEN, bodyLen);
        if (json == NULL)
            continue;
        jstring stbidKey = (*env)->NewStringUTF(env, "STBID");
        jstring portKey = (*env)->NewStringUTF(env, "Port");
        if ((*env)->CallBooleanMethod(env, json, gJsonHas, stbidKey)
                && (*env)->CallBooleanMethod(env, json, gJsonHas, portKey)) {
            char ip[INET_ADDRSTRLEN];
            inet_ntop(AF_INET, &from.sin_addr, ip, sizeof(ip));
            jstring stbid = (*env)->CallObjectMethod(env, json, gJsonOptString, stbidKey);
            jint port = (*env)->CallIntMethod(env, json, gJsonOptInt, portKey);
            jstring address = (*env)->NewStringUTF(env, ip);
            callInvoker(env, gSearched, search->ref, stbid, address, port);
            (*env)->DeleteLocalRef(env, stbid);
            (*env)->DeleteLocalRef(env, address);
        }
        clearException(env);
        (*env)->DeleteLocalRef(env, stbidKey);
        (*env)->DeleteLocalRef(env, portKey);
        (*env)->DeleteLocalRef(env, json);
    }
    (*gVm)->DetachCurrentThread(gVm);
    return NULL;
}

#define NATIVE(name) JNICALL Java_com_galtedex_saition_module_device_SaitionDeviceNative_##name

JNIEXPORT jint NATIVE(AllocStreamObject)(JNIEnv *env, jobject thiz, jobject ref) {
    return allocStream(env, ref);
}

JNIEXPORT void NATIVE(FreeStreamObject)(JNIEnv *env, jobject thiz, jint index) {
    pthread_mutex_lock(&gLock);
    Stream *s = streamAt(index);
    if (s != NULL) {
        s->closing = 1;
        if (s->running) {
            /* the receive thread wakes, closes the socket and releases the slot */
            shutdown(s->sock, SHUT_RDWR);
        } else {
            if (s->sock >= 0)
                close(s->sock);
            releaseStream(env, s);
        }
    }
    pthread_mutex_unlock(&gLock);
}

JNIEXPORT jint NATIVE(WriteStreamObject)(JNIEnv *env, jobject thiz, jint index, jbyteArray buffer, jint len) {
    if (buffer == NULL || len < 0 || len > (*env)->GetArrayLength(env, buffer))
        return -1;
    unsigned char *copy = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, len, (jbyte *) copy);
    int ret = feedStream(env, index, copy, len);
    free(copy);
    return ret;
}

JNIEXPORT jint NATIVE(ReadStreamObject)(JNIEnv *env, jobject thiz, jint index, jbyteArray buffer, jint len) {
    unsigned char head[HEADER_LEN];
    unsigned char *body = NULL;
    int bodyLen = currentPacket(index, head, &body);
    if (bodyLen < 0 || buffer == NULL)
        return -1;
    int n = bodyLen;
    if (n > len)
        n = len;
    if (n > (*env)->GetArrayLength(env, buffer))
        n = (*env)->GetArrayLength(env, buffer);
    if (n < 0)
        n = 0;
    (*env)->SetByteArrayRegion(env, buffer, 0, n, (const jbyte *) body);
    free(body);
    return n;
}

JNIEXPORT jint NATIVE(ReadStreamObjectWithJson)(JNIEnv *env, jobject thiz, jint index, jobject json) {
    unsigned char head[HEADER_LEN];
    unsigned char *body = NULL;
    int bodyLen = currentPacket(index, head, &body);
    if (bodyLen < 0 || json == NULL)
        return -1;
    jobject parsed = bytesToJson(env, body, bodyLen);
    free(body);
    if (parsed == NULL)
        return -1;

    jobject keys = (*env)->CallObjectMethod(env, parsed, gJsonKeys);
    while ((*env)->CallBooleanMethod(env, keys, gIterHasNext)) {
        jobject key = (*env)->CallObjectMethod(env, keys, gIterNext);
        jobject value = (*env)->CallObjectMethod(env, parsed, gJsonGet, key);
        (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, json, gJsonPut, key, value));
        (*env)->DeleteLocalRef(env, key);
        (*env)->DeleteLocalRef(env, value);
    }
    const char *names[] = { "head_attr", "head_type", "head_cmd" };
    const jint values[] = { head[0], head[1], (head[2] << 8) | head[3] };
    for (int i = 0; i < 3; i++) {
        jstring name = (*env)->NewStringUTF(env, names[i]);
        (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, json, gJsonPutInt, name, values[i]));
        (*env)->DeleteLocalRef(env, name);
    }
    (*env)->DeleteLocalRef(env, keys);
    (*env)->DeleteLocalRef(env, parsed);
    return clearException(env) ? -1 : bodyLen;
}

JNIEXPORT jbyteArray NATIVE(JsonToBytes)(JNIEnv *env, jobject thiz, jint index, jobject json) {
    pthread_mutex_lock(&gLock);
    int allocated = streamAt(index) != NULL;
    pthread_mutex_unlock(&gLock);
    if (!allocated || json == NULL)
        return NULL;

    const char *names[] = { "head_attr", "head_type", "head_cmd" };
    jint values[3];
    for (int i = 0; i < 3; i++) {
        jstring name = (*env)->NewStringUTF(env, names[i]);
        values[i] = (*env)->CallIntMethod(env, json, gJsonOptInt, name);
        (*env)->DeleteLocalRef(env, name);
    }
    jstring text = (*env)->CallObjectMethod(env, json, gJsonToString);
    jbyteArray utf8 = clearException(env) ? NULL : (*env)->CallObjectMethod(env, text, gStringGetBytes, gUtf8);
    if (clearException(env) || utf8 == NULL)
        return NULL;
    jsize bodyLen = (*env)->GetArrayLength(env, utf8);
    if (bodyLen > MAX_BODY)
        return NULL;

    unsigned char *packet = malloc(HEADER_LEN + bodyLen);
    packet[0] = (unsigned char) values[0];
    packet[1] = (unsigned char) values[1];
    packet[2] = (unsigned char) (values[2] >> 8);
    packet[3] = (unsigned char) values[2];
    packet[4] = (unsigned char) (bodyLen >> 8);
    packet[5] = (unsigned char) bodyLen;
    packet[6] = 0;
    packet[7] = 0;
    (*env)->GetByteArrayRegion(env, utf8, 0, bodyLen, (jbyte *) (packet + HEADER_LEN));
    jbyteArray out = (*env)->NewByteArray(env, HEADER_LEN + bodyLen);
    if (out != NULL)
        (*env)->SetByteArrayRegion(env, out, 0, HEADER_LEN + bodyLen, (const jbyte *) packet);
    free(packet);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, utf8);
    return out;
}

JNIEXPORT jint NATIVE(StreamObjectSend)(JNIEnv *env, jobject thiz, jint index, jbyteArray buffer, jint len) {
    if (buffer == NULL || len < 0 || len > (*env)->GetArrayLength(env, buffer))
        return -1;
    jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
    if (data == NULL)
        return -1;
    int ret = -1;
    pthread_mutex_lock(&gLock);
    Stream *s = streamAt(index);
    if (s != NULL && s->sock >= 0 && !s->closing) {
        int sent = 0;
        while (sent < len) {
            ssize_t n = send(s->sock, data + sent, len - sent, MSG_NOSIGNAL);
            if (n < 0 && errno == EINTR)
                continue;
            if (n <= 0)
                break;
            sent += (int) n;
        }
        if (sent == len)
            ret = len;
    }
    pthread_mutex_unlock(&gLock);
    (*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
    return ret;
}

JNIEXPORT jint NATIVE(AllocWIFIStreamObject)(JNIEnv *env, jobject thiz, jobject ref, jstring ip, jint port) {
    struct sockaddr_in addr;
    int index = allocStream(env, ref);
    if (index < 0)
        return -1;
    callInvoker(env, gConnecting, ref);

    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_port = htons((uint16_t) port);
    const char *host = ip == NULL ? NULL : (*env)->GetStringUTFChars(env, ip, NULL);
    int valid = host != NULL && inet_pton(AF_INET, host, &addr.sin_addr) == 1;
    if (host != NULL)
        (*env)->ReleaseStringUTFChars(env, ip, host);
    int fd = valid ? socket(AF_INET, SOCK_STREAM, 0) : -1;
    if (fd >= 0 && connect(fd, (struct sockaddr *) &addr, sizeof(addr)) < 0) {
        close(fd);
        fd = -1;
    }
    if (fd < 0) {
        freeUnstarted(env, index);
        return -1;
    }
    return startStream(env, ref, index, fd);
}

JNIEXPORT jint NATIVE(AllocBluetoothStreamObject)(JNIEnv *env, jobject thiz, jobject ref, jstring address, jint channel) {
    int index = allocStream(env, ref);
    if (index < 0)
        return -1;
    callInvoker(env, gConnecting, ref);
    int fd = address == NULL ? -1 : connectRfcomm(env, address, channel);
    if (fd < 0) {
        freeUnstarted(env, index);
        return -1;
    }
    return startStream(env, ref, index, fd);
}

JNIEXPORT jint NATIVE(TestBlueTooth)(JNIEnv *env, jobject thiz, jstring mac, jint port) {
    int fd = mac == NULL ? -1 : connectRfcomm(env, mac, port);
    if (fd < 0)
        return -1;
    close(fd);
    return 0;
}

JNIEXPORT jint NATIVE(SearchWIFIDevice)(JNIEnv *env, jobject thiz, jobject ref) {
    struct sockaddr_in addr;
    int fd = socket(AF_INET, SOCK_DGRAM, 0);
    if (fd < 0)
        return -1;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_port = htons(SEARCH_PORT);
    addr.sin_addr.s_addr = htonl(INADDR_ANY);
    if (bind(fd, (struct sockaddr *) &addr, sizeof(addr)) < 0) {
        close(fd);
        return -1;
    }

    int index = -1;
    pthread_mutex_lock(&gLock);
    for (int i = 0; i < MAX_SEARCHES; i++) {
        if (!gSearches[i].used) {
            index = i;
            break;
        }
    }
    Search *search = index < 0 ? NULL : &gSearches[index];
    if (search != NULL && pipe(search->wake) == 0) {
        search->used = 1;
        search->sock = fd;
        search->ref = (*env)->NewGlobalRef(env, ref);
        if (pthread_create(&search->thread, NULL, searchThread, search) != 0) {
            (*env)->DeleteGlobalRef(env, search->ref);
            close(search->wake[0]);
            close(search->wake[1]);
            search->used = 0;
            index = -1;
        }
    } else {
        index = -1;
    }
    pthread_mutex_unlock(&gLock);
    if (index < 0)
        close(fd);
    return index;
}

JNIEXPORT void NATIVE(StopSearchWIFIDevice)(JNIEnv *env, jobject thiz, jint index) {
    if (index < 0 || index >= MAX_SEARCHES)
        return;
    Search *search = &gSearches[index];
    pthread_mutex_lock(&gLock);
    int used = search->used;
    pthread_mutex_unlock(&gLock);
    if (!used)
        return;
    /* the thread wakes at once; the port is free when this returns */
    ssize_t ignored = write(search->wake[1], "x", 1);
    (void) ignored;
    pthread_join(search->thread, NULL);
    close(search->sock);
    close(search->wake[0]);
    close(search->wake[1]);
    (*env)->DeleteGlobalRef(env, search->ref);
    pthread_mutex_lock(&gLock);
    search->used = 0;
    pthread_mutex_unlock(&gLock);
}

static jclass globalClass(JNIEnv *env, const char *name) {
    jclass local = (*env)->FindClass(env, name);
    if (local == NULL)
        return NULL;
    jclass global = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return global;
}

/* a native thread cannot FindClass the app's classes: they are looked up here, once */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    gVm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    for (int i = 0; i < MAX_STREAMS; i++)
        gStreams[i].sock = -1;

    jclass invoker = (*env)->FindClass(env, "com/galtedex/saition/module/device/SaitionDeviceInvoker");
    jclass iterator = (*env)->FindClass(env, "java/util/Iterator");
    gJsonClass = globalClass(env, "org/json/JSONObject");
    gStringClass = globalClass(env, "java/lang/String");
    if (invoker == NULL || iterator == NULL || gJsonClass == NULL || gStringClass == NULL)
        return JNI_ERR;

    gPreview = (*env)->GetMethodID(env, invoker, "onPreviewDataNotify", "(Ljava/lang/Object;BBSSS)V");
    gRead = (*env)->GetMethodID(env, invoker, "onReadDataNotify", "(Ljava/lang/Object;IBBSSS)V");
    gSearched = (*env)->GetMethodID(env, invoker, "onSearchedDevice",
            "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;I)V");
    gConnected = (*env)->GetMethodID(env, invoker, "onConnectedDeivce", "(Ljava/lang/Object;)V");
    gConnecting = (*env)->GetMethodID(env, invoker, "onConnecttingDevice", "(Ljava/lang/Object;)V");
    gDisconnect = (*env)->GetMethodID(env, invoker, "onDisconnectDevice", "(Ljava/lang/Object;)V");
    jmethodID invokerInit = (*env)->GetMethodID(env, invoker, "<init>", "()V");

    gJsonInit = (*env)->GetMethodID(env, gJsonClass, "<init>", "(Ljava/lang/String;)V");
    gJsonToString = (*env)->GetMethodID(env, gJsonClass, "toString", "()Ljava/lang/String;");
    gJsonKeys = (*env)->GetMethodID(env, gJsonClass, "keys", "()Ljava/util/Iterator;");
    gJsonGet = (*env)->GetMethodID(env, gJsonClass, "get", "(Ljava/lang/String;)Ljava/lang/Object;");
    gJsonPut = (*env)->GetMethodID(env, gJsonClass, "put",
            "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
    gJsonPutInt = (*env)->GetMethodID(env, gJsonClass, "put", "(Ljava/lang/String;I)Lorg/json/JSONObject;");
    gJsonOptInt = (*env)->GetMethodID(env, gJsonClass, "optInt", "(Ljava/lang/String;)I");
    gJsonOptString = (*env)->GetMethodID(env, gJsonClass, "optString", "(Ljava/lang/String;)Ljava/lang/String;");
    gJsonHas = (*env)->GetMethodID(env, gJsonClass, "has", "(Ljava/lang/String;)Z");
    gIterHasNext = (*env)->GetMethodID(env, iterator, "hasNext", "()Z");
    gIterNext = (*env)->GetMethodID(env, iterator, "next", "()Ljava/lang/Object;");
    gStringInit = (*env)->GetMethodID(env, gStringClass, "<init>", "([BLjava/lang/String;)V");
    gStringGetBytes = (*env)->GetMethodID(env, gStringClass, "getBytes", "(Ljava/lang/String;)[B");
    if ((*env)->ExceptionCheck(env) || invokerInit == NULL)
        return JNI_ERR;

    jobject created = (*env)->NewObject(env, invoker, invokerInit);
    jstring utf8 = (*env)->NewStringUTF(env, "UTF-8");
    if (created == NULL || utf8 == NULL)
        return JNI_ERR;
    gInvoker = (*env)->NewGlobalRef(env, created);
    gUtf8 = (*env)->NewGlobalRef(env, utf8);
    return JNI_VERSION_1_6;
}
