/*
 * Drives a native WAV player through a handle created by the constructor. Every method passes that
 * handle plus the wrapper itself to NativeLibWrapperJNI, so all playback and effect state lives on
 * the native side. The wrapper holds only the handle and an ownership flag, and it enforces no
 * call order: setters and transport calls go through exactly as made. delete() frees an owned
 * native object once, whether it is called directly or by finalize() during garbage collection.
 */
package jp.co.evdaria.ghostcalldx.jni

/**
 * The protected constructor lets a wrapper adopt an existing handle; with swigCMemOwn false,
 * delete() only forgets the pointer and leaves the native object alive.
 */
class AudioWavPlayer protected constructor(private var swigCPtr: Long, protected var swigCMemOwn: Boolean) {

    constructor() : this(NativeLibWrapperJNI.new_AudioWavPlayer(), true)

    protected fun finalize() {
        delete()
    }

    // Releases the native object if this wrapper owns it.
    @Synchronized
    fun delete() {
        if (swigCPtr != 0L) {
            if (swigCMemOwn) {
                swigCMemOwn = false
                NativeLibWrapperJNI.delete_AudioWavPlayer(swigCPtr)
            }
            // Clearing the handle makes repeated delete() calls harmless.
            swigCPtr = 0
        }
    }

    fun InitEngine(): Boolean {
        // Passing this alongside the handle keeps the wrapper reachable for the length of the
        // native call, so finalize() cannot free the object mid-call.
        return NativeLibWrapperJNI.AudioWavPlayer_InitEngine(swigCPtr, this)
    }

    fun SetAudioAtPath(inAudioPath: String): Boolean {
        return NativeLibWrapperJNI.AudioWavPlayer_SetAudioAtPath(swigCPtr, this, inAudioPath)
    }

    fun Play(): Boolean {
        return NativeLibWrapperJNI.AudioWavPlayer_Play(swigCPtr, this)
    }

    fun Stop() {
        NativeLibWrapperJNI.AudioWavPlayer_Stop(swigCPtr, this)
    }

    fun Pause() {
        NativeLibWrapperJNI.AudioWavPlayer_Pause(swigCPtr, this)
    }

    fun Resume() {
        NativeLibWrapperJNI.AudioWavPlayer_Resume(swigCPtr, this)
    }

    fun IsPaused(): Boolean {
        return NativeLibWrapperJNI.AudioWavPlayer_IsPaused(swigCPtr, this)
    }

    fun SetPitch(inPitchParam: Int) {
        NativeLibWrapperJNI.AudioWavPlayer_SetPitch(swigCPtr, this, inPitchParam)
    }

    fun SetSpeed(inSpeed: Int) {
        NativeLibWrapperJNI.AudioWavPlayer_SetSpeed(swigCPtr, this, inSpeed)
    }

    fun SetVolume(inVolume: Int) {
        NativeLibWrapperJNI.AudioWavPlayer_SetVolume(swigCPtr, this, inVolume)
    }

    fun SetVoiceChangeFreq(inVoiceChangeFreq: Float) {
        NativeLibWrapperJNI.AudioWavPlayer_SetVoiceChangeFreq(swigCPtr, this, inVoiceChangeFreq)
    }

    fun SetEchoDelayMilliSec(inDelayMilliSec: Int) {
        NativeLibWrapperJNI.AudioWavPlayer_SetEchoDelayMilliSec(swigCPtr, this, inDelayMilliSec)
    }

    fun SetEchoAttenuation(inAttenuation: Int) {
        NativeLibWrapperJNI.AudioWavPlayer_SetEchoAttenuation(swigCPtr, this, inAttenuation)
    }

    fun SetReverseMode(inReverseMode: Boolean) {
        NativeLibWrapperJNI.AudioWavPlayer_SetReverseMode(swigCPtr, this, inReverseMode)
    }

    fun SetLowPassFilterParam(inLowPassFilterParam: Float) {
        NativeLibWrapperJNI.AudioWavPlayer_SetLowPassFilterParam(swigCPtr, this, inLowPassFilterParam)
    }

    fun SetNoiseGateThresholdRatio(inNoiseGateThresholdRatio: Int) {
        NativeLibWrapperJNI.AudioWavPlayer_SetNoiseGateThresholdRatio(swigCPtr, this, inNoiseGateThresholdRatio)
    }

    fun EnqueuAudioBuffer() {
        NativeLibWrapperJNI.AudioWavPlayer_EnqueuAudioBuffer(swigCPtr, this)
    }

    companion object {

        @JvmStatic
        protected fun getCPtr(obj: AudioWavPlayer?): Long {
            return obj?.swigCPtr ?: 0
        }
    }
}
