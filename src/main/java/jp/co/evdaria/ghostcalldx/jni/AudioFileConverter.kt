/*
 * Wraps a native audio converter whose conversions and duration query are static calls, forwarded
 * by file path to NativeLibWrapperJNI, each returning the native Int result unchanged. Instances
 * hold only a native handle and an ownership flag, and delete() frees the handle once, whether run
 * directly or by finalize().
 */
package jp.co.evdaria.ghostcalldx.jni

class AudioFileConverter protected constructor(private var swigCPtr: Long, protected var swigCMemOwn: Boolean) {

    constructor() : this(NativeLibWrapperJNI.new_AudioFileConverter(), true)

    /**
     * Runs when the garbage collector reclaims the wrapper, so an owned native object is freed
     * even if delete() is never called.
     */
    protected fun finalize() {
        delete()
    }

    // Releases the native object if this wrapper owns it.
    @Synchronized
    fun delete() {
        if (swigCPtr != 0L) {
            if (swigCMemOwn) {
                swigCMemOwn = false
                NativeLibWrapperJNI.delete_AudioFileConverter(swigCPtr)
            }
            // Zeroing the handle even when it is not owned makes any later delete(), including the
            // one from finalize(), a no-op.
            swigCPtr = 0
        }
    }

    companion object {

        @JvmStatic
        fun ALACToWav(inSrcPath: String, inDstPath: String): Int {
            return NativeLibWrapperJNI.AudioFileConverter_ALACToWav(inSrcPath, inDstPath)
        }

        @JvmStatic
        fun WavToALAC(inSrcPath: String, inDstPath: String): Int {
            return NativeLibWrapperJNI.AudioFileConverter_WavToALAC(inSrcPath, inDstPath)
        }

        @JvmStatic
        fun WavToWavWithParameter(inSrcPath: String, inDstPath: String, inPitchParam: Int, inSpeedParam: Int, inVolumeParam: Int, inVoiceChangeFreq: Float, inEchoDelayMilliSec: Int, inEchoAttenuation: Int, inReverseMode: Boolean, inLowPassFilterParam: Float, inNoiseGateThresholdRatio: Int): Int {
            return NativeLibWrapperJNI.AudioFileConverter_WavToWavWithParameter(inSrcPath, inDstPath, inPitchParam, inSpeedParam, inVolumeParam, inVoiceChangeFreq, inEchoDelayMilliSec, inEchoAttenuation, inReverseMode, inLowPassFilterParam, inNoiseGateThresholdRatio)
        }

        @JvmStatic
        fun CalcAudioPlayMSecAtPath(inAudioFilePath: String): Int {
            return NativeLibWrapperJNI.AudioFileConverter_CalcAudioPlayMSecAtPath(inAudioFilePath)
        }

        @JvmStatic
        protected fun getCPtr(obj: AudioFileConverter?): Long {
            return obj?.swigCPtr ?: 0
        }
    }
}
