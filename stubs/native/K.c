/*
 * Stand-in for the native library "K" behind com.valviza.vpn.utils.K_JNIUtil.
 * The real library hides the app's own strings and is not part of the sources; this one
 * decodes nothing and answers every call with an empty string, so the app can start.
 */
#include <jni.h>

static jstring empty(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_valviza_vpn_utils_K_1JNIUtil_e(JNIEnv *env, jclass cls) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_valviza_vpn_utils_K_1JNIUtil_a(JNIEnv *env, jclass cls, jobject ctx) {
    return empty(env);
}

JNIEXPORT jstring JNICALL Java_com_valviza_vpn_utils_K_1JNIUtil_c(JNIEnv *env, jclass cls, jobject data) {
    return empty(env);
}
