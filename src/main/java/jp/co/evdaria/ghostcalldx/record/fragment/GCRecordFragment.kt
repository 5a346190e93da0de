/*
 * Records the user's voice from the microphone into a WAV file while a character and background
 * are drawn on a GL surface view. The view setup reads the character type argument to choose the
 * character, background and touch handling, and onResume prepares the recorder, the per-second
 * timer and the permission check. Each tap on the record button moves mRecState: INIT or STOP
 * starts a delayed recording, and RECORDING stops it, plays a system stop sound and posts a
 * follow-up job. The timer posts ticks to the main thread through myLoader and ends the recording
 * at two minutes. onStart loads the SoundPool, and onStop releases it and restores the saved
 * voice-call volume, so these two calls come in pairs.
 */
package jp.co.evdaria.ghostcalldx.record.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.Ringtone
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager
import jp.co.evdaria.ghostcalldx.data.GCDataDef
import jp.co.evdaria.ghostcalldx.databinding.FragmentMakeCallBinding
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider
import jp.co.evdaria.ghostcalldx.sound.GCAudioRecorder
import jp.co.evdaria.ghostcalldx.transaction.TransactionController
import jp.co.evdaria.ghostcalldx.util.GCUtils

/**
 * 録音時の記録の画面
 */
class GCRecordFragment : BaseFragment(), View.OnClickListener, BaseFragment.BackPressedListener {
    /**
     * Set to null in onDestroyView, so every access uses safe calls: timer ticks and delayed jobs
     * can still run after the view is gone.
     */
    private var binding: FragmentMakeCallBinding? = null
    /**
     * Seconds recorded so far; timerRunnable adds one per tick and stopTimer resets it to 0.
     */
    private var recordTime = 0
    private var gcAudioRecorder: GCAudioRecorder? = null
    private var filePath: String? = null
    private var soundPool: SoundPool? = null
    private var stopRecordSoundId = 0
    private var mRingtone: Ringtone? = null
    /**
     * recordEvent sets this to false and stopEvent sets it to true; setupRecord checks it together
     * with the file on disk to decide whether a finished take should be processed on resume.
     */
    private var isRecorded = false
    /**
     * Set when the user opens app settings from the permission dialog, so the next setupRecord
     * leaves this screen instead of checking again.
     */
    private var isGotoSetting = false

    private val touchListener = TouchListener (this)

    private enum class RecState {
        REC_STATE_INIT, REC_STATE_RECORDING, REC_STATE_STOP, REC_STATE_FINISH
    }

    /**
     * Stays null until onActivityCreated runs; while it is null, onClick matches neither branch
     * and a tap does nothing.
     */
    private var mRecState: RecState? = null // 録音状態

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mRecState = RecState.REC_STATE_INIT // 録音状態フラグ
    }

    override fun onStart() {
        super.onStart()
        // loadRecordSound is paired with releaseRecordSound in onStop, so the SoundPool lives only
        // while the fragment is started.
        loadRecordSound()
    }

    override fun onResume() {
        super.onResume()
        try {
            val mainActivity: GCMainActivity? = activity as GCMainActivity?
            if (mainActivity != null) {
                mainActivity.dismissIndicator()
                mainActivity.updateStatusBarColor(R.color.record_style_color)
                // Only creates the Timer and TimerTask; nothing is scheduled until startTimer
                // runs.
                setupTimer()
                setupRecord()
                val glSurfaceView = binding?.gCGLSurfaceView
                val vto = glSurfaceView?.viewTreeObserver
                vto?.addOnGlobalLayoutListener(GlobalLayoutListener(glSurfaceView))
                glSurfaceView?.onResume()
                glSurfaceView?.startRedraw()
                mainActivity.window?.apply {
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            val mainActivity: GCMainActivity? = activity as GCMainActivity?
            mainActivity?.let { activity ->
                binding?.gCGLSurfaceView?.pauseRedraw()
                binding?.gCGLSurfaceView?.onPause()
                // Stops any held ringtone and drops the reference so it does not keep playing
                // while the screen is in the background.
                if (mRingtone != null) {
                    mRingtone?.stop()
                    mRingtone = null
                }
                activity.updateStatusBarColor(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        releaseRecordSound()
    }

    override fun setupView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before setupChildView, which reads it to configure the surface
        // view and the buttons.
        binding = FragmentMakeCallBinding.inflate(inflater, container, false)
        try {
            setupChildView()
            // The touch listener is attached one second after the view is built, so touches during
            // that first second do not reach touchListener.
            myLoader.startDelay(1000, {
                try { setupTouchEvent(binding?.root) }
                catch (e: Throwable) { e.printStackTrace() }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onViewLoaded()
        return binding!!.root
    }

    private fun setupTouchEvent(root: View?) {
        root?.setOnTouchListener(touchListener)
    }

    private fun setupChildView() {
        try {
            binding?.let {
                // Because let is inline, this return leaves setupChildView, so without a
                // GCMainActivity host or arguments the back and record buttons get no listeners.
                if (activity !is GCMainActivity || arguments == null) return

                // 戻るボタン
                binding?.ivBack?.setOnClickListener {
                    try {
                        TransactionController.getInstance(context as GCMainActivity)
                            .popTransaction()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Default background path, indexed by the character type argument; a situation
                // entry with a non-empty path replaces it below.
                var bgName: String = "files/backgroundLocal/" + GCDataDef.NAME_CHARACTER_BG[arguments!!.getInt(KEY_CHARACTER_TYPE)]
                val characterType = arguments!!.getInt(KEY_CHARACTER_TYPE)
                val idx = GCUtils.changeCharaTypeForJNI(characterType)
                // The lookup takes the type shifted by one, so for example character type 0 asks
                // for chara id 1.
                val charaId = GCDataDef.getCharaIdFromCharaType(characterType + 1)
                Log.d(mTAG, "CharacterRecording >>> charaId : $charaId")
                val situationInfo: EntitySituationInfo? =
                    SituationInfoProvider.getInstance().getSituationInfoAt(charaId)
                if (situationInfo != null) {
                    if (situationInfo.backgroundSituationPath.isNotEmpty()) {
                        bgName = situationInfo.backgroundSituationPath
                    }
                }
                Log.d(mTAG, "CharacterRecording >>> bgName : $bgName")
                // The absolute path is used only to log whether the background file exists;
                // setCharacterInfo receives the relative bgName.
                val dataPath: String =
                    activity!!.filesDir.toString() + "/" + bgName
                val f = File(dataPath)
                Log.d(
                    mTAG, "BackgroundCharacter >>> AbsolutePath : "
                            + f.absolutePath + ">>> Exist : " + f.exists()
                )
                val charaDir =
                    GCCharacterDataManager.getInstance().getDirData(charaId)
                binding?.gCGLSurfaceView?.setCharacterInfo(
                    activity!!.applicationContext,
                    null,
                    bgName,
                    GCDataDef.getBackgroundResource(characterType),
                    idx,
                    charaDir
                )

                binding?.textViewRecTime?.visibility = View.GONE
                // A time of 0 shows the waiting text instead of minutes and seconds.
                updateStatusTime(0)

                binding?.cibRec?.setOnClickListener(this@GCRecordFragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.cibRec -> {
                    // A stopped take can be recorded again, because STOP leads back into
                    // recordEvent just as INIT does.
                    if (mRecState == RecState.REC_STATE_INIT
                        || mRecState == RecState.REC_STATE_STOP
                    ) {
                        recordEvent()
                    } else if (mRecState == RecState.REC_STATE_RECORDING) {
                        stopEvent()
                        mRecState = RecState.REC_STATE_STOP
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * -1 means no volume was saved, so resetVolumeCall skips the restore; after a restore the
     * saved value stays, so each later onStop applies it again.
     */
    private var currentVolumeCall = -1

    fun getCurrentVolumeCall(): Int {
        return currentVolumeCall
    }

    fun setCurrentVolumeCall(currentVolumeCall: Int) {
        this.currentVolumeCall = currentVolumeCall
    }

    /**
     * ボリューム最大化
     */
    private fun increaseVolumeWhenRecord() {
        try {
            val mainActivity = activity as GCMainActivity?
            if (mainActivity != null) {
                val audioManager = mainActivity
                    .getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Saves the current voice-call level before raising it to the maximum, so
                // releaseRecordSound can put it back.
                setCurrentVolumeCall(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL))
                // Flags of 0 change the level without showing the system volume UI.
                audioManager.setStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * ボリューム戻す
     */
    private fun resetVolumeCall() {
        try {
            // Restores only when increaseVolumeWhenRecord has stored a level.
            if (currentVolumeCall != -1) {
                val mainActivity = activity as GCMainActivity?
                if (mainActivity != null) {
                    val audioManager = mainActivity
                        .getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    audioManager.setStreamVolume(
                        AudioManager.STREAM_VOICE_CALL, getCurrentVolumeCall(), 0
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Timeline: the button is disabled at once, recording starts at 1000 ms and the button comes
     * back at 2000 ms, so a take lasts at least about one second before it can be stopped.
     */
    private fun recordEvent() {
        isRecorded = false
        if (binding?.cibRec != null) binding?.cibRec?.isEnabled = false
        increaseVolumeWhenRecord()
        myLoader.startDelay(REC_STOP_WAIT_TIME_DISPLAY, {
            binding?.cibRec?.isEnabled = true
        })
        myLoader.startDelay(RINGTONE_LENGTH) {
            updateStartRecordingUI()
            try {
                // If the view was destroyed during the delay, the recording is not started.
                view ?: return@startDelay
                // Guards against starting the recorder twice if the state already moved to
                // RECORDING.
                if (mRecState != RecState.REC_STATE_RECORDING) {
                    mRingtone?.stop()
                    startRecording()
                    mRecState = RecState.REC_STATE_RECORDING
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stopEvent() {
        isRecorded = true
        // The button stays disabled here, and updateStopRecordingUI then hides it.
        binding?.cibRec?.isEnabled = false
        stopTimer()
        stopRecord()
        playStopRecordSound()
        updateStopRecordingUI()
        mRecState = RecState.REC_STATE_STOP
        // After 500 ms the background executor hands StopEventJob to the main thread, which gives
        // the recorder time to finish the file first.
        Executors.newSingleThreadScheduledExecutor().schedule({
            myLoader.startJobOnMainThread(StopEventJob(this))
        }, REC_STOP_WAIT_TIME_MAKE_DATA, TimeUnit.MILLISECONDS)
    }

    private fun updateStartRecordingUI() {
        try {
            view ?: return
            activity ?: return
            binding?.ivBack?.visibility = View.GONE
            binding?.cibRec?.setImageResource(R.drawable.stop_btn)

            val ivEffectRecord = binding?.ivEffectRecord
            // The background may be null, which skips the animation; any other drawable type
            // throws ClassCastException, which the catch below handles.
            val animDraw = ivEffectRecord?.background as AnimationDrawable?
            animDraw?.start()
            binding?.textViewRecTime?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 録音停止時のUI切り替え
     */
    private fun updateStopRecordingUI() {
        try {
            view ?: return
            activity ?: return
            val ivEffectRecord = binding?.ivEffectRecord
            (ivEffectRecord?.background as AnimationDrawable?)?.stop()
            binding?.ivEffectRecord?.visibility = View.INVISIBLE
            binding?.cibRec?.visibility = View.GONE
            binding?.textViewRecTime?.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 録音主体の処理
     */
    private fun startRecording() {
        if (activity is GCMainActivity) {
            if (arguments != null) {
                startRecord()
                startTimer()
            }
        }
    }

    private fun updateStatusTime(time: Int) {
        // Returns early only when the fragment is both detached and not added.
        if (isDetached && !isAdded) return
        try {
            if (time == 0) {
                binding?.textViewRecTime?.text =
                    resources.getString(R.string.recordingTimeWaiting, "")
            } else if (time >= TIME_MAX_RECORD) {
                stopRecord()
                binding?.textViewRecTime?.visibility = View.GONE
                return
            } else {
                // For example, time 75 gives minute 1 and second 15.
                val currentMinute = time / 60
                //現在の秒数
                val currentSecond = time - currentMinute * 60
                binding?.textViewRecTime?.text = resources.getString(
                    R.string.IDS_STATUS_RECORDING_TIME,
                    currentMinute,
                    currentSecond
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * マイク録音
     */
    private fun setupRecord() {
        try {
            val mainActivity = activity as GCMainActivity?
            mainActivity ?: return
            initInputForRecording()
            // Returns early while the recorder still reports that it is initializing after
            // prepare, so the checks below run only once it has left that state.
            if (gcAudioRecorder!!.isInitializing) return
            if (isGotoSetting) { // 設定画面へ戻ったとき
                mainActivity!!.transactionToSelectingCharacterToRecord()
                return
            }
            // A finished take whose file exists is processed again after 500 ms rather than
            // recorded anew.
            if (isRecorded && File(filePath!!).exists()) {
                updateStopRecordingUI()
                if (arguments != null) { // このBundle引数だけ前スクリーンからの引き継ぎデータ
                    Executors.newSingleThreadScheduledExecutor().schedule({
                        myLoader.startJobOnMainThread(SetupRecordJob(this))
                    }, REC_STOP_WAIT_TIME_MAKE_DATA, TimeUnit.MILLISECONDS)
                }
                return
            }
            // permission check. if denies, show alert.
            if (ContextCompat.checkSelfPermission(mainActivity!!, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                showAudioInitErrorDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initInputForRecording() {
        try {
            GCApplication.getInstance().dataManager().run {
                // The output path is built from the fixed name oniRecord.wav.
                filePath = MakeAudioSavePathAtFileName("oniRecord.wav")
            }
            if (gcAudioRecorder == null) {
                gcAudioRecorder = GCAudioRecorder.getInstance(false)
            }
            gcAudioRecorder?.apply {
                outputFile = filePath!!
                // The gain is set before prepare here and again after start in startRecord.
                setGain(10.0)
                //マイク準備
                if (state == GCAudioRecorder.State.INITIALIZING) {
                    prepare()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // permission check. if denies, show alert.
    private fun showAudioInitErrorDialog() {
        try {
            val mainActivity = activity as GCMainActivity?
            mainActivity ?: return
            Log.d(mTAG, "showAudioInitErrorDialog")
            val dialog = DialogVerticalChoiceConfirm.getInstance(
                activity!!.resources.getString(R.string.IDS_TITLE_ADDITION_DLG_REQ_RECORD_AUDIO),
                resources.getString(R.string.IDS_MESSAGE_ADDITION_DLG_REQ_RECORD_AUDIO),
                resources.getString(R.string.IDS_POSITIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                resources.getString(R.string.IDS_NEGATIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                "", "", ""
            )
            // Not cancelable, so the user must choose settings or back.
            dialog.isCancelable = false
            dialog!!.showDialog(
                childFragmentManager,
                "audioError"
            ) { type: Int ->
                when (type) {
                    // Opens this app's system settings page and sets isGotoSetting, so when the
                    // user returns, setupRecord goes back to character selection.
                    1 -> { // go to setting
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                                "package",
                                mainActivity.packageName,
                                null
                            )
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mainActivity.startActivity(intent)
                        isGotoSetting = true
                    }
                    2 ->                                     // back
                        mainActivity.transactionToSelectingCharacterToRecord()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun stopRecord() {
        gcAudioRecorder?.stop() //マイクストップ
    }

    private fun startRecord() {
        gcAudioRecorder?.start()
        gcAudioRecorder?.setGain(10.0)
    }

    /**
     * The binding is cleared first; stopTimer and stopRecord do not need it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        stopTimer()
        stopRecord()
    }

    /**
     * timer and timerTask are created together and cleared together; the code checks that both are
     * present before using either.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * 1秒ごとに録音時間の表示を更新し、最大時間に達したら録音を停止する。
     */
    private val timerRunnable: () -> Unit = {
        recordTime++
        updateStatusTime(recordTime)
        if (recordTime >= TIME_MAX_RECORD) {
            stopRecord()
            stopTimer()

            playStopRecordSound()
            // StopRecordDelay runs one second after the limit stop, after the stop sound has
            // started.
            myLoader.startDelay(1000, StopRecordDelay(this))
        }
    }

    private fun setupTimer() {
        if (timer == null || timerTask == null) {
            timer = Timer(false)
            // java.util.Timer runs tasks on its own background thread, so the tick is posted to
            // the main thread before it touches views.
            timerTask = object : TimerTask() {
                override fun run() {
                    myLoader.startJobOnMainThread(timerRunnable)
                }
            }
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are nulled and startTimer
     * builds new ones.
     */
    private fun stopTimer() {
        timer?.let { timer ->
            if (timerTask != null) {
                timer.cancel()
                this.timer = null
                timerTask = null
                recordTime = 0
            }
        }
    }

    private fun startTimer() {
        if ((timer == null) || (timerTask == null)) {
            setupTimer()
        }
        // With an initial delay of 0 the first tick runs at once, so the display shows one second
        // as soon as recording starts.
        timerTask?.let { timerTask -> timer?.scheduleAtFixedRate(timerTask, 0, 1000) }
    }

    /**
     * Returns true only while recording; in every other state, including null, it returns false.
     */
    override fun onBackPressed(): Boolean {
        return mRecState == RecState.REC_STATE_RECORDING
    }

    private fun loadRecordSound() {
        try {
            // API 21 and later build the SoundPool with media attributes and one stream; older
            // versions use the deprecated constructor with the music stream.
            soundPool = if (Build.VERSION.SDK_INT >= 21) {
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build()
            } else {
                @Suppress("DEPRECATION")
                SoundPool(1, AudioManager.STREAM_MUSIC, 0)
            }
            // Loads the stop sound from a fixed system path; the id is what playStopRecordSound
            // plays.
            stopRecordSoundId = soundPool!!.load(PATH_STOP_RECORD_SOUND, 1)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releaseRecordSound() {
        if (soundPool != null) {
            soundPool!!.release()
            soundPool = null
        }
        // Releasing the sound also restores the voice-call volume, so onStop undoes the change
        // made by recordEvent.
        resetVolumeCall()
    }

    private fun playStopRecordSound() {
        try {
            val mainActivity = activity as GCMainActivity?
            mainActivity ?: return
            val audioManager = mainActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The stop sound plays only in normal ringer mode; silent and vibrate modes skip it.
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                // Plays at full left and right volume with priority 0, no loop and normal rate.
                soundPool?.play(stopRecordSoundId, 1f, 1f, 0, 0, 1f)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): GCRecordFragment {
            return GCRecordFragment()
        }

        @JvmStatic
        fun getInstance(characterType: Int): GCRecordFragment {
            val fragment = GCRecordFragment()
            try {
                val args = Bundle()
                args.putInt(KEY_CHARACTER_TYPE, characterType)
                fragment.arguments = args
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return fragment
        }

        //--------------------------------------------------------------------------------//
        // 画面に関する情報
        private const val mTAG = "GCRecordFragment"

        // 録音に関する情報
        private const val REC_STOP_WAIT_TIME_MAKE_DATA: Long = 500
        /**
         * Milliseconds before the record button is enabled again after a tap.
         */
        private const val REC_STOP_WAIT_TIME_DISPLAY: Long = 2000
        /**
         * Milliseconds between the tap and the start of recording.
         */
        private const val RINGTONE_LENGTH: Long = 1000
        /**
         * Limit in seconds, compared against recordTime, which grows by one per timer tick.
         */
        private const val TIME_MAX_RECORD = 120 // 最大2分

        private const val KEY_CHARACTER_TYPE: String = "characterType"

        private const val PATH_STOP_RECORD_SOUND = "/system/media/audio/ui/VideoStop.ogg"

        //--------------------------------------------------------------------------------//
        // JNI
        @JvmStatic
        internal external fun nativeTouch(x: Float, y: Float)

        /**
         * These functions have no Kotlin bodies; they need a loaded native library, or a call
         * throws UnsatisfiedLinkError.
         */
        @JvmStatic
        internal external fun nativeTouchMove(x: Float, y: Float)

        @JvmStatic
        internal external fun nativeTouchFinish()
        //--------------------------------------------------------------------------------//
    } //.end companion object

}
