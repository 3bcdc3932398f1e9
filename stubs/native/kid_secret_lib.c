/*
 * Stand-in for the partner build's native library kid-secret-lib, which is not here. It holds no
 * keys: checkSha1 always refuses the app's signature, getSecretKeyToken has no key to give, and
 * getSignaturesSha1 hands back the SHA1 that SecretUtils computes in Java.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_dalsaria_SecretUtils_getSignaturesSha1(JNIEnv *env, jclass cls, jobject context) {
    jmethodID sha1 = (*env)->GetStaticMethodID(env, cls, "getSignatureSha1",
                                               "(Landroid/content/Context;)Ljava/lang/String;");
    return sha1 == NULL ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, cls, sha1, context);
}

JNIEXPORT jboolean JNICALL
Java_com_dalsaria_SecretUtils_checkSha1(JNIEnv *env, jclass cls, jobject context) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_dalsaria_SecretUtils_getSecretKeyToken(JNIEnv *env, jclass cls, jobject app, jstring openId) {
    return NULL;
}
