/* Stand-in for the game's native library jni-helper: keeps the game's DLL folder for the engine. */
#include <jni.h>
#include <string.h>

static char s_gameDllDirPath[4096];

JNIEXPORT jstring JNICALL Java_com_zenvorio_game_BaseGameActivity_SetGameDllDirPathJNI(JNIEnv *env, jobject thiz, jstring absPath)
{
    const char *path = (*env)->GetStringUTFChars(env, absPath, NULL);
    strncpy(s_gameDllDirPath, path, sizeof(s_gameDllDirPath) - 1);
    (*env)->ReleaseStringUTFChars(env, absPath, path);
    return (*env)->NewStringUTF(env, s_gameDllDirPath);
}
