/*
 * Stand-in for libspeedup, the outside engine that changes the game's clock. Not rebuilt: it
 * reports the speed it is given through android.util.Log (tag speedup), called through JNI.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_com_drasaza_gamespeed_Speed_setSpeed(JNIEnv *env, jobject self, jobject context, jint speed)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    char text[32];
    snprintf(text, sizeof text, "speed x%d", (int) speed);
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "speedup"),
                                (*env)->NewStringUTF(env, text));
}
