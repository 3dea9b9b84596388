/*
 * Stand-in for the agent's own native library "native-lib", which on the phone hides the server's
 * id and password (and the China server address). It holds no value: each function returns what a
 * Java system property holds at the time of the call, "" when it is unset. The server stand-in
 * (stubs/java/server/ServerStandIn.java) reads the same properties:
 *   soagent.server.id, soagent.server.password, soagent.server.china
 * Both classes that load the library are served: com.sec.android.soagent.utils.NativeHelper and
 * com.sec.android.soagent.common.NativeHelper.
 * Build: gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux"
 *            -o target/native/libnative-lib.so stubs/native/native-lib.c
 */
#include <jni.h>

/* System.getProperty(name) as a char[]; an empty array when unset. */
static jcharArray property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) return NULL;
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) return NULL;
    jstring key = (*env)->NewStringUTF(env, name);
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jsize length = value == NULL ? 0 : (*env)->GetStringLength(env, value);
    jcharArray chars = (*env)->NewCharArray(env, length);
    if (chars != NULL && length > 0) {
        const jchar *raw = (*env)->GetStringChars(env, value, NULL);
        (*env)->SetCharArrayRegion(env, chars, 0, length, raw);
        (*env)->ReleaseStringChars(env, value, raw);
    }
    return chars;
}

#define SERVED(CLASS)                                                                           \
    JNIEXPORT jcharArray JNICALL Java_com_sec_android_soagent_##CLASS##_NativeHelper_getServerID( \
            JNIEnv *env, jclass cls) { return property(env, "soagent.server.id"); }              \
    JNIEXPORT jcharArray JNICALL Java_com_sec_android_soagent_##CLASS##_NativeHelper_getServerPassword( \
            JNIEnv *env, jclass cls) { return property(env, "soagent.server.password"); }        \
    JNIEXPORT jcharArray JNICALL Java_com_sec_android_soagent_##CLASS##_NativeHelper_getChinaServerAddress( \
            JNIEnv *env, jclass cls) { return property(env, "soagent.server.china"); }

SERVED(utils)
SERVED(common)
