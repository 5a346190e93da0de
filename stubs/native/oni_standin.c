/* Stand-in for the native libraries libOniDX (character renderer) and libOniAudioSystem (audio engine): no drawing, no sound, no DSP; WAV lengths and copies are computed from the files. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG(name) Java_jp_co_evdaria_ghostcalldx_##name

/* Converter results: callers treat a negative value as failure (editSoundValue returns -1 on error). */
#define RESULT_OK 0
#define RESULT_FAIL -1

/* CalcAudioPlayMSecAtPath errors: callers treat a length <= 0 as unusable (GCUserData.IsValidData). */
#define ERR_NO_FILE -1
#define ERR_NOT_WAV -2

static unsigned int le32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned int) p[3] << 24);
}

/* Length in ms from the RIFF/WAVE header: data chunk bytes * 1000 / byteRate of the fmt chunk. */
static int wav_msec(const char *path) {
    unsigned char head[12], chunk[8], fmt[16];
    unsigned int byteRate = 0, size;
    int haveFmt = 0;
    FILE *f = fopen(path, "rb");
    if (f == NULL) return ERR_NO_FILE;
    if (fread(head, 1, 12, f) != 12 || memcmp(head, "RIFF", 4) != 0 || memcmp(head + 8, "WAVE", 4) != 0) {
        fclose(f);
        return ERR_NOT_WAV;
    }
    while (fread(chunk, 1, 8, f) == 8) {
        size = le32(chunk + 4);
        if (memcmp(chunk, "fmt ", 4) == 0) {
            if (size < 16 || fread(fmt, 1, 16, f) != 16) break;
            byteRate = le32(fmt + 8);
            haveFmt = 1;
            size -= 16;
        } else if (memcmp(chunk, "data", 4) == 0) {
            fclose(f);
            if (!haveFmt || byteRate == 0) return ERR_NOT_WAV;
            return (int) ((unsigned long long) size * 1000 / byteRate);
        }
        if (fseek(f, (long) size + (size & 1), SEEK_CUR) != 0) break;
    }
    fclose(f);
    return ERR_NOT_WAV;
}

static int copy_file(const char *src, const char *dst) {
    char buf[8192];
    size_t n;
    int ok = 1;
    FILE *in = fopen(src, "rb"), *out;
    if (in == NULL) return RESULT_FAIL;
    out = fopen(dst, "wb");
    if (out == NULL) {
        fclose(in);
        return RESULT_FAIL;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        if (fwrite(buf, 1, n, out) != n) ok = 0;
    }
    if (ferror(in)) ok = 0;
    fclose(in);
    if (fclose(out) != 0) ok = 0;
    return ok ? RESULT_OK : RESULT_FAIL;
}

/* Copies source to destination; requireWav rejects a source that is not a readable WAV. */
static jint convert(JNIEnv *env, jstring jsrc, jstring jdst, int requireWav) {
    const char *src, *dst;
    jint ret;
    if (jsrc == NULL || jdst == NULL) return RESULT_FAIL;
    src = (*env)->GetStringUTFChars(env, jsrc, NULL);
    dst = (*env)->GetStringUTFChars(env, jdst, NULL);
    if (requireWav && wav_msec(src) < 0) ret = RESULT_FAIL;
    else ret = copy_file(src, dst);
    (*env)->ReleaseStringUTFChars(env, jsrc, src);
    (*env)->ReleaseStringUTFChars(env, jdst, dst);
    return ret;
}

/* ---- libOniDX: renderer ---- */

static struct {
    int inited;
    int width, height;
    int editAnimInited;
} renderer;

JNIEXPORT void JNICALL PKG(GCRenderer_nativeInit)(JNIEnv *env, jclass cls, jint charaID, jstring bgname, jstring filename,
        jboolean bPlau, jboolean bSpeech, jobject animinfo, jobject settinginfo, jstring audiodirname) {
    renderer.inited = 1;
}

JNIEXPORT void JNICALL PKG(GCRenderer_nativeResize)(JNIEnv *env, jclass cls, jint width, jint height) {
    renderer.width = width;
    renderer.height = height;
}

JNIEXPORT void JNICALL PKG(GCRenderer_nativeRender)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL PKG(GCRenderer_nativeDone)(JNIEnv *env, jclass cls) {
    renderer.inited = 0;
    renderer.editAnimInited = 0;
}

JNIEXPORT void JNICALL PKG(GCRenderer_addData)(JNIEnv *env, jclass cls, jstring filename, jobject animinfo, jstring audiodirname) {
}

JNIEXPORT void JNICALL PKG(GCRenderer_nativeSetBackground)(JNIEnv *env, jclass cls, jstring filename) {
}

JNIEXPORT void JNICALL PKG(GCRenderer_nativeStartAnimation)(JNIEnv *env, jclass cls, jstring ani2filename, jstring animfilename, jlong starttime) {
}

JNIEXPORT void JNICALL PKG(GCRenderer_nativeInitEditAnim)(JNIEnv *env, jclass cls) {
    renderer.editAnimInited = 1;
}

JNIEXPORT void JNICALL PKG(GCRenderer_nativeRenderEditAnim)(JNIEnv *env, jclass cls, jobjectArray ani2filelist, jobjectArray animfilelist,
        jlongArray starttimelist, jlongArray durationlist) {
}

/* Kotlin companion @JvmStatic externals become static natives of the outer class; internal ones carry $ghostcalldx. */
JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_closeEye)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_openEye)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_closeHalfEye)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_nativeTouch_00024ghostcalldx)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
}

JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_nativeTouchMove_00024ghostcalldx)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
}

JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_nativeTouchFinish_00024ghostcalldx)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_nativeSpeaking)(JNIEnv *env, jclass cls, jstring mess) {
}

JNIEXPORT void JNICALL PKG(fragment_GCSituationEditFragment_nativeEndAnim)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL PKG(record_fragment_GCRecordFragment_nativeTouch_00024ghostcalldx)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
}

JNIEXPORT void JNICALL PKG(record_fragment_GCRecordFragment_nativeTouchMove_00024ghostcalldx)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
}

JNIEXPORT void JNICALL PKG(record_fragment_GCRecordFragment_nativeTouchFinish_00024ghostcalldx)(JNIEnv *env, jclass cls) {
}

/* Printing from native code would corrupt the test runner's channel, so the log line is dropped. */
JNIEXPORT void JNICALL PKG(util_NativeLogUtils_nativeLog)(JNIEnv *env, jclass cls, jstring tag, jstring message) {
}

/* ---- libOniAudioSystem: converter ---- */

JNIEXPORT jlong JNICALL PKG(jni_NativeLibWrapperJNI_new_1AudioFileConverter)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, 1);
}

JNIEXPORT void JNICALL PKG(jni_NativeLibWrapperJNI_delete_1AudioFileConverter)(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}

/* ALAC cannot be decoded here, so the bytes are copied as they are. */
JNIEXPORT jint JNICALL PKG(jni_NativeLibWrapperJNI_AudioFileConverter_1ALACToWav)(JNIEnv *env, jclass cls, jstring src, jstring dst) {
    return convert(env, src, dst, 0);
}

JNIEXPORT jint JNICALL PKG(jni_NativeLibWrapperJNI_AudioFileConverter_1WavToALAC)(JNIEnv *env, jclass cls, jstring src, jstring dst) {
    return convert(env, src, dst, 1);
}

/* The effect parameters are ignored: the destination is a plain copy of the source WAV. */
JNIEXPORT jint JNICALL PKG(jni_NativeLibWrapperJNI_AudioFileConverter_1WavToWavWithParameter)(JNIEnv *env, jclass cls, jstring src, jstring dst,
        jint pitch, jint speed, jint volume, jfloat voiceChangeFreq, jint echoDelayMilliSec, jint echoAttenuation, jboolean reverseMode,
        jfloat lowPassFilterParam, jint noiseGateThresholdRatio) {
    return convert(env, src, dst, 1);
}

JNIEXPORT jint JNICALL PKG(jni_NativeLibWrapperJNI_AudioFileConverter_1CalcAudioPlayMSecAtPath)(JNIEnv *env, jclass cls, jstring jpath) {
    const char *path;
    jint ms;
    if (jpath == NULL) return ERR_NO_FILE;
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    ms = wav_msec(path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ms;
}

/* ---- libOniAudioSystem: player (state only; a handle of 0 after delete() is ignored) ---- */

typedef struct {
    int engineInited;
    char *path;
    int playing, paused;
    jint pitch, speed, volume, echoDelayMilliSec, echoAttenuation, noiseGateThresholdRatio;
    jfloat voiceChangeFreq, lowPassFilterParam;
    jboolean reverseMode;
} Player;

#define PLAYER(h) ((Player *) (intptr_t) (h))

JNIEXPORT jlong JNICALL PKG(jni_NativeLibWrapperJNI_new_1AudioWavPlayer)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(Player));
}

JNIEXPORT void JNICALL PKG(jni_NativeLibWrapperJNI_delete_1AudioWavPlayer)(JNIEnv *env, jclass cls, jlong h) {
    if (h == 0) return;
    free(PLAYER(h)->path);
    free(PLAYER(h));
}

JNIEXPORT jboolean JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1InitEngine)(JNIEnv *env, jclass cls, jlong h, jobject self) {
    if (h == 0) return JNI_FALSE;
    PLAYER(h)->engineInited = 1;
    return JNI_TRUE;
}

/* Accepts the path only if it is a readable WAV; a rejected path clears the previous one. */
JNIEXPORT jboolean JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1SetAudioAtPath)(JNIEnv *env, jclass cls, jlong h, jobject self, jstring jpath) {
    Player *p = PLAYER(h);
    const char *path;
    if (p == NULL || jpath == NULL) return JNI_FALSE;
    free(p->path);
    p->path = NULL;
    p->playing = p->paused = 0;
    path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (wav_msec(path) >= 0) p->path = strdup(path);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return p->path != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1Play)(JNIEnv *env, jclass cls, jlong h, jobject self) {
    Player *p = PLAYER(h);
    if (p == NULL || !p->engineInited || p->path == NULL) return JNI_FALSE;
    p->playing = 1;
    p->paused = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1Stop)(JNIEnv *env, jclass cls, jlong h, jobject self) {
    if (h == 0) return;
    PLAYER(h)->playing = 0;
    PLAYER(h)->paused = 0;
}

JNIEXPORT void JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1Pause)(JNIEnv *env, jclass cls, jlong h, jobject self) {
    if (h == 0) return;
    if (PLAYER(h)->playing) PLAYER(h)->paused = 1;
}

JNIEXPORT void JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1Resume)(JNIEnv *env, jclass cls, jlong h, jobject self) {
    if (h == 0) return;
    PLAYER(h)->paused = 0;
}

JNIEXPORT jboolean JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1IsPaused)(JNIEnv *env, jclass cls, jlong h, jobject self) {
    if (h == 0) return JNI_FALSE;
    return PLAYER(h)->paused ? JNI_TRUE : JNI_FALSE;
}

#define SETTER(Name, field, ctype) \
    JNIEXPORT void JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1##Name)(JNIEnv *env, jclass cls, jlong h, jobject self, ctype v) { \
        if (h != 0) PLAYER(h)->field = v; \
    }

SETTER(SetPitch, pitch, jint)
SETTER(SetSpeed, speed, jint)
SETTER(SetVolume, volume, jint)
SETTER(SetVoiceChangeFreq, voiceChangeFreq, jfloat)
SETTER(SetEchoDelayMilliSec, echoDelayMilliSec, jint)
SETTER(SetEchoAttenuation, echoAttenuation, jint)
SETTER(SetReverseMode, reverseMode, jboolean)
SETTER(SetLowPassFilterParam, lowPassFilterParam, jfloat)
SETTER(SetNoiseGateThresholdRatio, noiseGateThresholdRatio, jint)

/* There is no output queue to feed. */
JNIEXPORT void JNICALL PKG(jni_NativeLibWrapperJNI_AudioWavPlayer_1EnqueuAudioBuffer)(JNIEnv *env, jclass cls, jlong h, jobject self) {
}
