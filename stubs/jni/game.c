/* Stand-in for the game's C++ side: logs each answer from Java as one line through android.util.Log, tag "cpp". */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *method, jint code, const char *ints, jstring data1, jstring data2)
{
    const char *text1 = data1 ? (*env)->GetStringUTFChars(env, data1, NULL) : "";
    const char *text2 = data2 ? (*env)->GetStringUTFChars(env, data2, NULL) : "";
    size_t size = strlen(ints) + strlen(text1) + strlen(text2) + 40;
    char *line = malloc(size);
    snprintf(line, size, "%s %d%s%s%s%s%s", method, code, ints, data1 ? " " : "", text1, data2 ? " " : "", text2);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cpp"), (*env)->NewStringUTF(env, line));
    free(line);
    if (data1) (*env)->ReleaseStringUTFChars(env, data1, text1);
    if (data2) (*env)->ReleaseStringUTFChars(env, data2, text2);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_CallJava_nativeCppInt1(JNIEnv *env, jclass c, jint code, jint data1)
{
    char ints[16];
    sprintf(ints, " %d", data1);
    say(env, "nativeCppInt1", code, ints, NULL, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_CallJava_nativeCppInt2(JNIEnv *env, jclass c, jint code, jint data1, jint data2)
{
    char ints[32];
    sprintf(ints, " %d %d", data1, data2);
    say(env, "nativeCppInt2", code, ints, NULL, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_CallJava_nativeCppChar1(JNIEnv *env, jclass c, jint code, jstring data1)
{
    say(env, "nativeCppChar1", code, "", data1, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_CallJava_nativeCppChar2(JNIEnv *env, jclass c, jint code, jstring data1, jstring data2)
{
    say(env, "nativeCppChar2", code, "", data1, data2);
}
