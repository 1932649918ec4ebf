/* Stand-in for libmicrophoneapp, the OpenSL ES audio device behind welrezo.app.microphone.MainActivity's
 * native methods. It keeps the device's state only (engine, player and recorder created or deleted,
 * playing or not) and makes no sound. A player or recorder is refused without an engine; a second
 * recorder is refused while one holds the microphone. A new engine starts without player or recorder. */
#include <jni.h>

static int engine, player, recorder, playing, sampleRate, framesPerBuffer;

#define FN(name) Java_welrezo_app_microphone_MainActivity_##name

JNIEXPORT void JNICALL FN(createSLEngine)(JNIEnv *env, jclass cls, jint rate, jint frames) {
    engine = 1;
    player = recorder = playing = 0;
    sampleRate = rate;
    framesPerBuffer = frames;
}

JNIEXPORT void JNICALL FN(deleteSLEngine)(JNIEnv *env, jclass cls) {
    engine = player = recorder = playing = 0;
}

JNIEXPORT jboolean JNICALL FN(createSLBufferQueueAudioPlayer)(JNIEnv *env, jclass cls) {
    player = engine;
    return player ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(deleteSLBufferQueueAudioPlayer)(JNIEnv *env, jclass cls) {
    player = playing = 0;
}

JNIEXPORT jboolean JNICALL FN(createAudioRecorder)(JNIEnv *env, jclass cls) {
    if (!engine || recorder) {
        return JNI_FALSE;
    }
    recorder = 1;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(deleteAudioRecorder)(JNIEnv *env, jclass cls) {
    recorder = 0;
}

JNIEXPORT void JNICALL FN(startPlay)(JNIEnv *env, jclass cls) {
    playing = engine && player && recorder;
}

JNIEXPORT void JNICALL FN(stopPlay)(JNIEnv *env, jclass cls) {
    playing = 0;
}
