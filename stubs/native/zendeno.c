/* Stand-in for the profiler's native JVMTI library (the host of the Java agent): no profiling engine, no protocol. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <jvmti.h>
#include <libgen.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int port = 8849, sessionId = 0, offline = 0;
static char configFile[4096];

/* Options as in -agentpath:libzendeno.so=port=8849,nowait,id=1,config=file; others are ignored. */
static void parseOptions(const char *options) {
    char buf[8192], *opt, *save;
    snprintf(buf, sizeof buf, "%s", options ? options : "");
    for (opt = strtok_r(buf, ",", &save); opt; opt = strtok_r(NULL, ",", &save)) {
        if (!strncmp(opt, "port=", 5)) port = atoi(opt + 5);
        else if (!strncmp(opt, "id=", 3)) sessionId = atoi(opt + 3);
        else if (!strncmp(opt, "config=", 7)) snprintf(configFile, sizeof configFile, "%s", opt + 7);
        else if (!strcmp(opt, "offline")) offline = 1;
    }
}

static void engine(JNIEnv *env, const char *what, jstring arg) {
    const char *s = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
    fprintf(stderr, "ZendeNo> No profiling engine in this host: %s %s\n", what, s ? s : "");
    if (s) (*env)->ReleaseStringUTFChars(env, arg, s);
}

static void JNICALL nothing(JNIEnv *env, jclass c) {}
static void JNICALL writeData(JNIEnv *env, jclass c, jlong a, jbyteArray d, jint o, jint l) {}
static jint JNICALL getSnapshotId(JNIEnv *env, jclass c, jbyteArray d, jlong a) { return 0; }
static void JNICALL enterCommunication(JNIEnv *env, jclass c, jobject collector, jint p) {}
static jstring JNICALL registerAnnotationMethods(JNIEnv *env, jclass c, jobjectArray m, jint kind, jint type, jstring xml) { return NULL; }
static void JNICALL registerDisplayName(JNIEnv *env, jclass c, jstring s, jstring m, jint t) {}
static void JNICALL addBookmark(JNIEnv *env, jclass c, jstring s) { engine(env, "bookmark", s); }
static void JNICALL setThreadName(JNIEnv *env, jclass c, jobject t, jstring s) {}
static jboolean JNICALL hasConfig(JNIEnv *env, jclass c) { return sessionId != 0; }
static void JNICALL setOverrideThreadStatus(JNIEnv *env, jclass c, jint s) {}
static jboolean JNICALL isOffline(JNIEnv *env, jclass c) { return offline; }
static jint JNICALL getPort(JNIEnv *env, jclass c) { return port; }

/* Session id and config file from the options; 0 while there is none. */
static jint JNICALL getConfig(JNIEnv *env, jclass c, jobjectArray config) {
    if (sessionId == 0) return 0;
    if (configFile[0]) {
        jbyteArray name = (*env)->NewByteArray(env, strlen(configFile));
        (*env)->SetByteArrayRegion(env, name, 0, strlen(configFile), (const jbyte *)configFile);
        (*env)->SetObjectArrayElement(env, config, 0, name);
    }
    return sessionId;
}

static void JNICALL record(JNIEnv *env, jclass c, jstring category, jboolean enable, jboolean reset) {
    engine(env, enable ? "start recording" : "stop recording", category);
}
static void JNICALL saveSnapshot(JNIEnv *env, jclass c, jstring file) { engine(env, "save snapshot", file); }
static void JNICALL triggerHeapDump(JNIEnv *env, jclass c, jboolean a, jboolean b, jboolean d, jboolean e) { engine(env, "heap dump", NULL); }
static void JNICALL triggerThreadDump(JNIEnv *env, jclass c) { engine(env, "thread dump", NULL); }
static void JNICALL startCallTracer(JNIEnv *env, jclass c, jint cap, jboolean f, jboolean r) { engine(env, "start call tracer", NULL); }
static void JNICALL stopCallTracer(JNIEnv *env, jclass c) { engine(env, "stop call tracer", NULL); }
static void JNICALL startMonitorRecording(JNIEnv *env, jclass c, jint b, jint w) { engine(env, "start monitor recording", NULL); }
static void JNICALL stopMonitorRecording(JNIEnv *env, jclass c) { engine(env, "stop monitor recording", NULL); }

static jboolean JNICALL loadSnapshot(JNIEnv *env, jobject o, jbyteArray f, jint p, jint s, jobject c, jbyteArray h, jbyteArray d) {
    return JNI_FALSE;
}

static JNINativeMethod agentMethods[] = {
    {"writeData", "(J[BII)V", writeData},
    {"getSnapshotId", "([BJ)I", getSnapshotId},
    {"enterCommunication", "(Ljava/lang/Object;I)V", enterCommunication},
    {"agentMainThreadStarted", "()V", nothing},
    {"registerAnnotationMethods", "([[Ljava/lang/String;IILjava/lang/String;)Ljava/lang/String;", registerAnnotationMethods},
    {"registerDisplayName", "(Ljava/lang/String;Ljava/lang/String;I)V", registerDisplayName},
    {"addBookmark", "(Ljava/lang/String;)V", addBookmark},
    {"setThreadName", "(Ljava/lang/Thread;Ljava/lang/String;)V", setThreadName},
    {"hasConfig", "()Z", hasConfig},
    {"getConfig", "([Ljava/lang/Object;)I", getConfig},
    {"setOverrideThreadStatus", "(I)V", setOverrideThreadStatus},
    {"resetOverrideThreadStatus", "()V", nothing},
    {"isOffline", "()Z", isOffline},
    {"getPort", "()I", getPort},
    {"enterExceptionalMethod", "()V", nothing},
    {"exitExceptionalMethod", "()V", nothing},
};

static JNINativeMethod controllerMethods[] = {
    {"record", "(Ljava/lang/String;ZZ)V", record},
    {"saveSnapshot", "(Ljava/lang/String;)V", saveSnapshot},
    {"triggerHeapDump", "(ZZZZ)V", triggerHeapDump},
    {"triggerThreadDump", "()V", triggerThreadDump},
    {"startCallTracer", "(IZZ)V", startCallTracer},
    {"stopCallTracer", "()V", stopCallTracer},
    {"startMonitorRecording", "(II)V", startMonitorRecording},
    {"stopMonitorRecording", "()V", stopMonitorRecording},
};

static JNINativeMethod loadPerformerMethods[] = {
    {"loadSnapshot", "([BIILcom/zendeno/agent/JavaCollector;[B[B)Z", loadSnapshot},
};

/* Loads a class by the system class loader without initializing it, unlike FindClass. */
static jclass loadClass(JNIEnv *env, const char *name) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jclass loaderClass = (*env)->FindClass(env, "java/lang/ClassLoader");
    jobject loader = (*env)->CallStaticObjectMethod(env, loaderClass,
        (*env)->GetStaticMethodID(env, loaderClass, "getSystemClassLoader", "()Ljava/lang/ClassLoader;"));
    jclass c = (*env)->CallStaticObjectMethod(env, classClass, (*env)->GetStaticMethodID(env, classClass, "forName",
        "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;"), (*env)->NewStringUTF(env, name), JNI_FALSE, loader);
    (*env)->ExceptionClear(env);
    return c;
}

static void bind(JNIEnv *env, const char *name, JNINativeMethod *methods, int count) {
    jclass c = loadClass(env, name);
    if (c) (*env)->RegisterNatives(env, c, methods, count);
    (*env)->ExceptionClear(env);
}

static jclass oomTrigger;

static void bindAll(JNIEnv *env) {
    jclass c = loadClass(env, "com.zendeno.agent.triggers.OomTrigger");
    if (c) oomTrigger = (*env)->NewGlobalRef(env, c);
    bind(env, "com.zendeno.agent.Agent", agentMethods, sizeof agentMethods / sizeof *agentMethods);
    bind(env, "com.zendeno.api.agent.Controller", controllerMethods, sizeof controllerMethods / sizeof *controllerMethods);
    bind(env, "com.zendeno.core.comm.internal.LoadPerformer", loadPerformerMethods, 1);
}

static void callStatic(JNIEnv *env, const char *className, const char *name, const char *sig, jobject arg) {
    jclass c = (*env)->FindClass(env, className);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    if (m) (*env)->CallStaticVoidMethod(env, c, m, arg);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* The OOM trigger hears of an exhausted Java heap before the OutOfMemoryError is thrown. */
static void JNICALL resourceExhausted(jvmtiEnv *jvmti, JNIEnv *env, jint flags, const void *reserved, const char *description) {
    static __thread int running; /* the actions may exhaust the heap themselves */
    jmethodID m = oomTrigger ? (*env)->GetStaticMethodID(env, oomTrigger, "outOfMemory", "()V") : NULL;
    if (!m || !(flags & JVMTI_RESOURCE_EXHAUSTED_JAVA_HEAP) || running) return;
    running = 1;
    (*env)->CallStaticVoidMethod(env, oomTrigger, m);
    (*env)->ExceptionClear(env);
    running = 0;
}

/* Launch: the agent is told the main class, and main then runs on the JVM's main thread. */
static void JNICALL vmInit(jvmtiEnv *jvmti, JNIEnv *env, jthread thread) {
    char *command = NULL;
    jclass agent, mainClass = NULL;
    jmethodID m;
    bindAll(env);
    (*jvmti)->GetSystemProperty(jvmti, "sun.java.command", &command);
    if (command) {
        strtok(command, " ");
        callStatic(env, "com/zendeno/agent/Agent", "initFromMainClass", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, command));
        mainClass = loadClass(env, command);
        (*jvmti)->Deallocate(jvmti, (unsigned char *)command);
    }
    agent = loadClass(env, "com.zendeno.agent.Agent");
    m = agent ? (*env)->GetStaticMethodID(env, agent, "executeMain", "(Ljava/lang/Class;[Ljava/lang/String;)Z") : NULL;
    if (m) (*env)->CallStaticBooleanMethod(env, agent, m, mainClass, NULL);
    (*env)->ExceptionClear(env);
}

/* Puts the agent jar, which lies beside the directory of this library, on the class path. */
static jvmtiEnv *start(JavaVM *vm, char *options) {
    jvmtiEnv *jvmti;
    jvmtiCapabilities caps;
    jvmtiEventCallbacks callbacks;
    Dl_info info;
    char path[4096], jar[4200];
    parseOptions(options);
    /* tells the Java side that its natives come from this JVMTI library */
    setenv("ZENDENO_JVMTI", "true", 1);
    if ((*vm)->GetEnv(vm, (void **)&jvmti, JVMTI_VERSION_1_2) != JNI_OK) return NULL;
    dladdr((void *)start, &info);
    snprintf(path, sizeof path, "%s", info.dli_fname);
    snprintf(jar, sizeof jar, "%s/../agent.jar", dirname(path));
    if ((*jvmti)->AddToSystemClassLoaderSearch(jvmti, jar) != JVMTI_ERROR_NONE) {
        fprintf(stderr, "ZendeNo> Error: cannot add %s to the class path\n", jar);
        return NULL;
    }
    memset(&caps, 0, sizeof caps);
    caps.can_generate_resource_exhaustion_heap_events = 1;
    (*jvmti)->AddCapabilities(jvmti, &caps);
    memset(&callbacks, 0, sizeof callbacks);
    callbacks.VMInit = vmInit;
    callbacks.ResourceExhausted = resourceExhausted;
    (*jvmti)->SetEventCallbacks(jvmti, &callbacks, sizeof callbacks);
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_RESOURCE_EXHAUSTED, NULL);
    return jvmti;
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
    jvmtiEnv *jvmti = start(vm, options);
    if (!jvmti) return JNI_ERR;
    (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_VM_INIT, NULL);
    return JNI_OK;
}

JNIEXPORT jint JNICALL Agent_OnAttach(JavaVM *vm, char *options, void *reserved) {
    JNIEnv *env;
    if (!start(vm, options) || (*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
    bindAll(env);
    callStatic(env, "com/zendeno/agent/AttachManager", "attach", "()V", NULL);
    return JNI_OK;
}

/* Loaded with System.load, e.g. by a frontend JVM. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK) return JNI_ERR;
    bindAll(env);
    return JNI_VERSION_1_8;
}
