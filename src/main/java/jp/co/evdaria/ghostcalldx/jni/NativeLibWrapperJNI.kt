/*
 * Declares the JNI entry points behind AudioFileConverter and AudioWavPlayer: one for each wrapper
 * method that forwards a call, plus a create and delete pair per class. Marking them @JvmStatic in
 * the companion makes them static methods of NativeLibWrapperJNI. The native library must
 * therefore export functions named after this class and package, and it must be loaded before the
 * first call or the JVM throws UnsatisfiedLinkError. Native objects cross the boundary as Long
 * handles: new_ functions return one, and the player and delete functions take it back as jarg1.
 */
package jp.co.evdaria.ghostcalldx.jni

class NativeLibWrapperJNI {
    companion object {
        @JvmStatic external fun new_AudioFileConverter(): Long
        @JvmStatic external fun delete_AudioFileConverter(jarg1: Long)
        /**
         * Converter functions take no handle and work on file paths alone, which is why their
         * wrappers are static.
         */
        @JvmStatic external fun AudioFileConverter_ALACToWav(jarg1: String, jarg2: String): Int
        @JvmStatic external fun AudioFileConverter_WavToALAC(jarg1: String, jarg2: String): Int
        @JvmStatic external fun AudioFileConverter_WavToWavWithParameter(jarg1: String, jarg2: String, jarg3: Int, jarg4: Int, jarg5: Int, jarg6: Float, jarg7: Int, jarg8: Int, jarg9: Boolean, jarg10: Float, jarg11: Int): Int
        @JvmStatic external fun AudioFileConverter_CalcAudioPlayMSecAtPath(jarg1: String): Int
        /**
         * Each player function takes the handle in jarg1 and the wrapper object in jarg1_,
         * matching the swigCPtr and this pair that every AudioWavPlayer method passes.
         */
        @JvmStatic external fun AudioWavPlayer_InitEngine(jarg1: Long, jarg1_: AudioWavPlayer): Boolean
        @JvmStatic external fun AudioWavPlayer_Play(jarg1: Long, jarg1_: AudioWavPlayer): Boolean
        @JvmStatic external fun AudioWavPlayer_SetAudioAtPath(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: String): Boolean
        @JvmStatic external fun AudioWavPlayer_Stop(jarg1: Long, jarg1_: AudioWavPlayer)
        @JvmStatic external fun AudioWavPlayer_Pause(jarg1: Long, jarg1_: AudioWavPlayer)
        @JvmStatic external fun AudioWavPlayer_Resume(jarg1: Long, jarg1_: AudioWavPlayer)
        @JvmStatic external fun AudioWavPlayer_IsPaused(jarg1: Long, jarg1_: AudioWavPlayer): Boolean
        @JvmStatic external fun AudioWavPlayer_SetPitch(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Int)
        @JvmStatic external fun AudioWavPlayer_SetSpeed(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Int)
        @JvmStatic external fun AudioWavPlayer_SetVolume(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Int)
        @JvmStatic external fun AudioWavPlayer_SetVoiceChangeFreq(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Float)
        @JvmStatic external fun AudioWavPlayer_SetEchoDelayMilliSec(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Int)
        @JvmStatic external fun AudioWavPlayer_SetEchoAttenuation(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Int)
        @JvmStatic external fun AudioWavPlayer_SetReverseMode(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Boolean)
        @JvmStatic external fun AudioWavPlayer_SetLowPassFilterParam(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Float)
        @JvmStatic external fun AudioWavPlayer_SetNoiseGateThresholdRatio(jarg1: Long, jarg1_: AudioWavPlayer, jarg2: Int)
        @JvmStatic external fun AudioWavPlayer_EnqueuAudioBuffer(jarg1: Long, jarg1_: AudioWavPlayer)
        @JvmStatic external fun new_AudioWavPlayer(): Long
        @JvmStatic external fun delete_AudioWavPlayer(jarg1: Long)
    }
}
