/*
 * Stand-in for libStSerialPort.so, the tester's native serial-port library (JNI side of
 * com.ralvivan.support.util.SerialPort$NativeFunctions.V0), which is not in the repository and
 * can't be had here. There are no serial lines on this machine: a device stand-in listens on a
 * Unix socket at ROOT + the port path (ROOT is the system property rom.root, e.g.
 * ROOT/dev/ttyMSM2), and open() connects to it. read, write, select, flock and close are the real
 * calls on that socket; the line settings (termios, speed, flush) have nothing to set on a
 * socket and succeed without effect. The build compiles it into target/native.
 */
#include <jni.h>
#include <errno.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>
#include <sys/file.h>
#include <sys/select.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <termios.h>

#define F(name) Java_com_ralvivan_support_util_SerialPort_00024NativeFunctions_00024V0_##name

static int last_errno;

JNIEXPORT jint JNICALL F(getVersion)(JNIEnv *env, jclass c) { return 0; }

JNIEXPORT jint JNICALL F(open)(JNIEnv *env, jclass c, jstring jpath, jint flags) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring jroot = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "rom.root"));
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *root = jroot ? (*env)->GetStringUTFChars(env, jroot, NULL) : "";
    struct sockaddr_un addr;
    memset(&addr, 0, sizeof addr);
    addr.sun_family = AF_UNIX;
    snprintf(addr.sun_path, sizeof addr.sun_path, "%s%s", root, path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    if (jroot) (*env)->ReleaseStringUTFChars(env, jroot, root);
    int fd = socket(AF_UNIX, SOCK_STREAM, 0);
    if (fd < 0) { last_errno = errno; return -1; }
    if (connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
        last_errno = errno;
        close(fd);
        return -1;
    }
    return fd;
}

JNIEXPORT jint JNICALL F(close)(JNIEnv *env, jclass c, jint fd) {
    shutdown(fd, SHUT_RDWR); /* a read blocked on the line in another thread ends, as with the line gone */
    int r = close(fd);
    if (r != 0) last_errno = errno;
    return r;
}

JNIEXPORT jint JNICALL F(errno)(JNIEnv *env, jclass c) { return last_errno; }

JNIEXPORT jint JNICALL F(tcgetattr)(JNIEnv *env, jclass c, jint fd, jobject t) { return 0; }
JNIEXPORT jint JNICALL F(tcsetattr)(JNIEnv *env, jclass c, jint fd, jint action, jobject t) { return 0; }
JNIEXPORT jint JNICALL F(cfmakeraw)(JNIEnv *env, jclass c, jobject t) { return 0; }
JNIEXPORT jint JNICALL F(cfsetispeed)(JNIEnv *env, jclass c, jobject t, jint speed) { return 0; }
JNIEXPORT jint JNICALL F(cfsetospeed)(JNIEnv *env, jclass c, jobject t, jint speed) { return 0; }
JNIEXPORT jint JNICALL F(tcflush)(JNIEnv *env, jclass c, jint fd, jint queue) { return 0; }

JNIEXPORT jint JNICALL F(flock)(JNIEnv *env, jclass c, jint fd, jint op) {
    int r = flock(fd, op);
    if (r != 0) last_errno = errno;
    return r;
}

JNIEXPORT jint JNICALL F(xGetSpeedFlag)(JNIEnv *env, jclass c, jint baud) {
    switch (baud) {
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    default: return -1;
    }
}

static void fill(JNIEnv *env, jintArray arr, fd_set *set, int *maxfd) {
    if (!arr) return;
    jint n = (*env)->GetArrayLength(env, arr);
    jint *fds = (*env)->GetIntArrayElements(env, arr, NULL);
    for (int i = 0; i < n; i++) {
        FD_SET(fds[i], set);
        if (fds[i] > *maxfd) *maxfd = fds[i];
    }
    (*env)->ReleaseIntArrayElements(env, arr, fds, JNI_ABORT);
}

static jintArray ready(JNIEnv *env, jintArray arr, fd_set *set) {
    if (!arr) return NULL;
    jint n = (*env)->GetArrayLength(env, arr), k = 0;
    jint *fds = (*env)->GetIntArrayElements(env, arr, NULL);
    jint out[n > 0 ? n : 1];
    for (int i = 0; i < n; i++) if (FD_ISSET(fds[i], set)) out[k++] = fds[i];
    (*env)->ReleaseIntArrayElements(env, arr, fds, JNI_ABORT);
    jintArray r = (*env)->NewIntArray(env, k);
    (*env)->SetIntArrayRegion(env, r, 0, k, out);
    return r;
}

JNIEXPORT jint JNICALL F(select)(JNIEnv *env, jclass c, jintArray rd, jintArray wr, jintArray ex,
                                 jlong sec, jlong usec, jobjectArray out) {
    fd_set r, w, e;
    int maxfd = -1;
    FD_ZERO(&r); FD_ZERO(&w); FD_ZERO(&e);
    fill(env, rd, &r, &maxfd);
    fill(env, wr, &w, &maxfd);
    fill(env, ex, &e, &maxfd);
    struct timeval tv = { (time_t) sec, (suseconds_t) usec };
    int n = select(maxfd + 1, &r, &w, &e, &tv);
    if (n < 0) { last_errno = errno; return n; }
    if (out) {
        (*env)->SetObjectArrayElement(env, out, 0, ready(env, rd, &r));
        (*env)->SetObjectArrayElement(env, out, 1, ready(env, wr, &w));
        (*env)->SetObjectArrayElement(env, out, 2, ready(env, ex, &e));
    }
    return n;
}

JNIEXPORT jobject JNICALL F(xCreateCorrespondingFileDescriptorByFd)(JNIEnv *env, jclass c, jint fd) {
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject d = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetIntField(env, d, (*env)->GetFieldID(env, cls, "fd", "I"), fd);
    return d;
}

JNIEXPORT jint JNICALL F(xPeekFdFromCorrespondingFileDescriptor)(JNIEnv *env, jclass c, jobject d) {
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    return (*env)->GetIntField(env, d, (*env)->GetFieldID(env, cls, "fd", "I"));
}
