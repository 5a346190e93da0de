/*
 * Runs the screen where a just-recorded voice is edited before it is saved. The user picks a voice
 * preset and hears a converted preview, may record a sequence of character motions timed against
 * the voice, can test-play the result as a call, and then saves it. Preset taps fill conversion
 * fields, and a background job turns these into a sibling "...Edit.wav" file that preview, motion
 * recording and saving all read. Screen state goes into the fragment arguments on pause and is
 * read back in onResume. A companion flag carries a pending save across navigation.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import java.io.File
import java.io.Serializable

import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCGLSurfaceView
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager
import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType
import jp.co.evdaria.ghostcalldx.data.EffectTypeData
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager
import jp.co.evdaria.ghostcalldx.data.GCDataDef
import jp.co.evdaria.ghostcalldx.data.GCDataManager
import jp.co.evdaria.ghostcalldx.data.GCPlayData
import jp.co.evdaria.ghostcalldx.data.GCUserDataBasicParam
import jp.co.evdaria.ghostcalldx.dialog.CustomIndicator
import jp.co.evdaria.ghostcalldx.dialog.DialogConfirmEditRecording
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm
import jp.co.evdaria.ghostcalldx.jni.AudioFileConverter
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener
import jp.co.evdaria.ghostcalldx.motion.GCMotionRecorder
import jp.co.evdaria.ghostcalldx.network.NetworkCheck
import jp.co.evdaria.ghostcalldx.record.editsituation.view.GCEnumSituationAnim
import jp.co.evdaria.ghostcalldx.record.editsituation.view.GCSituationAnimManager
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider
import jp.co.evdaria.ghostcalldx.util.GCUtils
import jp.co.evdaria.ghostcalldx.view.CustomImageButton
import jp.co.evdaria.ghostcalldx.view.OutlinedTextView

import kotlinx.coroutines.Job

/**
 * Fragment that also answers back presses through BaseFragment.BackPressedListener; its
 * onBackPressed always consumes the event and routes it by which panel, voice effect or motion, is
 * showing.
 */
@Suppress("LocalVariableName", "DEPRECATION", "PrivatePropertyName", "ObjectLiteralToLambda")
class GCSituationEditFragment : BaseFragment(), BaseFragment.BackPressedListener {

    companion object {

        /**
         * Puts the recorded file path and character type into the arguments; every later lookup of
         * KEY_SOUND_FILE_PATH and KEY_CHARACTER_TYPE reads this bundle, and onResume sends the
         * user back to character selection when no arguments exist.
         */
        @JvmStatic
        fun getInstance(soundPath: String?, type: Int): GCSituationEditFragment {
            return GCSituationEditFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SOUND_FILE_PATH, soundPath)
                    putInt(KEY_CHARACTER_TYPE, type)
                }
            }
        }

        /**
         * Lives in the companion, so it is shared by all instances. It is set when the user leaves
         * to free a save slot; the next onResume clears it and calls saveRecorded() again, so the
         * pending save resumes after returning.
         */
        private var isSavingFile = false

        private const val KEY_SOUND_FILE_PATH = "soundPath"
        private const val KEY_CHARACTER_TYPE = "characterType"

        // ボイス調整デフォルト値
        private const val DEFAULT_VOLUME = 50

        /**
         * JNI methods below.
         */
        @JvmStatic
        private external fun closeEye()

        @JvmStatic
        private external fun openEye()

        @JvmStatic
        private external fun closeHalfEye()

        /**
         * Used by setupTouchEvent in gesture order: nativeTouch on down, nativeTouchMove for each
         * move, nativeTouchFinish on up or cancel, with coordinates local to the touched view.
         */
        @JvmStatic
        internal external fun nativeTouch(x: Float, y: Float)

        @JvmStatic
        internal external fun nativeTouchMove(x: Float, y: Float)

        @JvmStatic
        internal external fun nativeTouchFinish()

        @JvmStatic
        private external fun nativeSpeaking(mess: String)

        /**
         * Called before a new voice playback, before a test call, and whenever motion editing is
         * left, reset or completed.
         */
        @JvmStatic
        private external fun nativeEndAnim()
    }

    // extras
    val ARG_EDIT_MODE = "isEditRecording"
    /**
     * Keys under which saveCurrentState stores the screen state in the arguments and onResume
     * reads it back: edit mode, which panel is shown, the preset index, the 1-based motion button
     * (0 for none) and whether a test call was already made.
     */
    val ARG_EFFECT_MODE = "isMakeEffectSound"
    val ARG_INDEX_EFFECT_BTN_SOUND = "indexBtnSound"
    val ARG_INDEX_EFFECT_BTN_MOTION = "indexBtnMotion"
    val ARG_ALREADY_CALL_TEST = "alreadyCallTest"

    /**
     * Steps of motion editing: START waits for the add button, MODIFYING means a session is open
     * and motion taps are captured, and COMPLETE follows the end of voice playback. NONE is set
     * when entering or leaving the motion panel and is shown the same way as START.
     */
    enum class MOTION_STATE {
        NONE,
        START,
        MODIFYING,
        COMPLETE,
    }

    private var vBack: View? = null
    private var vDiscard: View? = null
    private var vShowAddEffectMotion: View? = null
    private var vContainerEditRecordSound: View? = null
    private var vContainerEditRecordMotion: View? = null
    private var vContainerBottomNavApplyEffectSound: View? = null
    private var vContainerBottomNavConfirmApplyMotion: View? = null
    private var tvNoticeMakeEffectMotion: OutlinedTextView? = null
    private var tvIntroduceSelectMotion: TextView? = null

    private var surfaceView: GCGLSurfaceView? = null
    /**
     * Carries the character type, identification, background name, sound file name and extras that
     * are handed to the test-call screen.
     */
    private val playData = GCPlayData()
    /**
     * Background chosen earlier, read from the "backgroundType" argument; -1 means none, and then
     * save and test call use the character type index in its place.
     */
    private var selectedBGType = -1
    private var indicator: CustomIndicator? = null
    private var indicatorConvertSound: CustomIndicator? = null
    private var dialogConfirmEditRecording: DialogConfirmEditRecording? = null
    private var convertPlayer: MediaPlayer? = null
    /**
     * Motions available for the current character, filled once in setupBtnEditMotion; list index i
     * belongs to motion button i+1.
     */
    private var arrListAnimOfSituations: ArrayList<GCEnumSituationAnim>? = null

    /**
     * motionRecorder collects motion paths while the voice plays; at save time it is cloned into
     * applyMotionRecorder, which exports the motion file.
     */
    private val motionRecorder = GCMotionRecorder()
    private var applyMotionRecorder = GCMotionRecorder()
    private var isEditRecording = false
    /**
     * True while the voice-effect panel is shown, false on the motion panel; it decides what
     * onBackPressed does and is restored on resume.
     */
    private var isMakeEffectSound = true
    /**
     * Selected preset 0..6 as set by clickSoundEffectListener and read by updateUIEffectSound; the
     * two mappings must match (Robo is 2, Gruff is 3).
     */
    private var indexBtnSound = 0
    /**
     * 1-based motion button index, 0 when no motion is selected.
     */
    private var indexBtnMotion = 0
    private var onActivityResult = false

    private var vMotion1: CustomImageButton? = null
    private var vMotion2: CustomImageButton? = null
    private var vMotion3: CustomImageButton? = null
    private var tvLabelMotion1: TextView? = null
    private var tvLabelMotion2: TextView? = null
    private var tvLabelMotion3: TextView? = null
    private var cibAddMotion: CustomImageButton? = null
    private var cibInterruptAddMotion: CustomImageButton? = null
    private var vMotionCurrent: CustomImageButton? = null
    private var tvLabelCurrentMotion: TextView? = null
    private var jobBtnMotion: Job? = null
    private var jobCloseEye: Job? = null
    /**
     * Gate for a delayed closeEye: closeEyeIfNeeded sets it and the delayed block checks it when
     * it fires, so clearing it in removeCallbackActionCloseEye stops a pending close.
     */
    private var isAllowActionCloseEye = false
    /**
     * True after a test call stored its state; while it is set and a motion is selected,
     * initRecording keeps the recorded motions instead of clearing them.
     */
    private var isAlreadyCallTest = false
    private var ringerPlayer: MediaPlayer? = null
    private var motionState = MOTION_STATE.START
    /**
     * True from the start of voice playback for motion recording until its completion; it keeps
     * initApplyAnimIfNeed from opening a second session and allows recordMotion in applyAnim.
     */
    private var isNowRecording = false
    /**
     * Add-motion mode; motion taps are recorded only when this and isNowRecording are both true.
     */
    private var isAddMotion = false

    private var ivSoundNormal: View? = null
    private var ivSoundLow: View? = null
    private var ivSoundGruff: View? = null
    private var ivSoundRobo: View? = null
    private var ivSoundHelium: View? = null
    private var ivSoundHeliumHigh: View? = null
    private var ivSoundMan: View? = null
    /**
     * Preset button now shown as selected; updateUISoundEffect swaps it.
     */
    private var ivSoundCurrent: View? = null

    /**
     * Set by saveCurrentState and cleared in onResume, so onPause skips a second save when
     * callTestAction has already stored the state.
     */
    private var isSavedState = false

    // 連打対策
    private var mIsClickAble = true
    /**
     * Debounce: the first call locks clicks, schedules an unlock after 500 ms and returns false so
     * the tap proceeds; any call inside those 500 ms returns true and the tap is dropped. Example:
     * taps at 0 ms and 300 ms, only the first acts; a tap at 600 ms acts again.
     */
    private fun isCanNotClick(): Boolean {
        if (mIsClickAble) {
            mIsClickAble = false
            myLoader.startDelay(500) {
                mIsClickAble = true
            }
            return false
        }
        return true
    }

    /**
     * Conversion parameters for AudioFileConverter. Pitch, speed, frequency, echo delay, echo
     * attenuation and reverse are overwritten from the chosen preset in effectSoundSelected;
     * volume, low-pass and noise-gate are set only here or in editSoundValue.
     */
    private var pitchParam = 100
    private var speedParam = 100
    private var volumeParam = 100
    private var voiceChangeFreqParam = 0
    private var echoDelayMilliSec = 0
    private var echoAttenuationParam = 50
    private val lowpassfilterParam = -1.0F
    private val noiseGateThresholdRatio = 10
    private var reversePlay = false
    /**
     * Path of the converted "...Edit.wav" once editSoundValue has run; while it is null, preview,
     * motion recording and save use the original recording path.
     */
    private var editSoundPath: String? = null

    /**
     * Handles the navigation, save, test-call and discard buttons. Taps are ignored unless the
     * host is GCMainActivity and the tap is outside the debounce window; exceptions are printed
     * and swallowed, so a failing action leaves the screen as it was.
     */
    private val clickListener = View.OnClickListener { v ->
        try {
            if (activity !is GCMainActivity) {
                return@OnClickListener
            }
            if (isCanNotClick()) {
                return@OnClickListener
            }
            when (v.id) {
                R.id.ivBack -> {
                    backToMakeEffectSound()
                }
                R.id.ivDiscard -> {
                    discardRecording()
                }
                R.id.ivShowAddEffectMotion -> {
                    // NONE makes updateUIEffectType show the prepare-to-add state on the motion
                    // panel.
                    motionState = MOTION_STATE.NONE
                    updateUIEffectType(false)
                }
                R.id.cibSaveRecord1 -> {
                    saveRecorded()
                }
                R.id.cibPlayTest, R.id.cibPlayTestWithMotion -> {
                    // Both test buttons play the call with the motions recorded so far.
                    callTestAction(motionRecorder)
                }
                R.id.cibDiscardMotion -> {
                    discardMotion()
                }
                R.id.cibSaveWithMotion -> {
                    showConfirmApplyMotionDialog()
                }
                // none
                else -> {}
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Each preset button sets indexBtnSound, highlights itself and supplies a preset array and
     * description string. makePresetEffect turns these into the parameter set that
     * effectSoundSelected copies and converts. An unlisted id leaves anEffectType null, so nothing
     * happens.
     */
    private val clickSoundEffectListener = View.OnClickListener { v ->
        try {
            if (isCanNotClick()) {
                return@OnClickListener
            }
            var anEffectType: Array<String>? = null
            var descStrId = 0
            when (v.id) {
                R.id.cibESoundNormal -> {
                    indexBtnSound = 0
                    updateUISoundEffect(ivSoundNormal)
                    anEffectType = EffectTypeData.ITEM_NORMAL
                    descStrId = R.string.IDS_TITLE_EDIT_VOICE_ITEM_NORMAL
                }
                R.id.cibESoundLow -> {
                    indexBtnSound = 1
                    updateUISoundEffect(ivSoundLow)
                    anEffectType = EffectTypeData.ITEM_DEEP
                    descStrId = R.string.IDS_TITLE_EDIT_VOICE_ITEM_DEEP
                }
                R.id.cibESoundGruff -> {
                    indexBtnSound = 3
                    updateUISoundEffect(ivSoundGruff)
                    anEffectType = EffectTypeData.ITEM_CYBORG
                    descStrId = R.string.IDS_TITLE_EDIT_VOICE_ITEM_CYBORG
                }
                R.id.cibESoundRobo -> {
                    indexBtnSound = 2
                    updateUISoundEffect(ivSoundRobo)
                    anEffectType = EffectTypeData.ITEM_FREAKY
                    descStrId = R.string.IDS_TITLE_EDIT_VOICE_ITEM_FREAKY
                }
                R.id.cibESoundHelium -> {
                    indexBtnSound = 4
                    updateUISoundEffect(ivSoundHelium)
                    anEffectType = EffectTypeData.ITEM_HELIUM
                    descStrId = R.string.IDS_TITLE_EDIT_VOICE_ITEM_HELIUM
                }
                R.id.cibESoundHeliumHigh -> {
                    indexBtnSound = 5
                    updateUISoundEffect(ivSoundHeliumHigh)
                    anEffectType = EffectTypeData.ITEM_HYPER
                    descStrId = R.string.IDS_TITLE_EDIT_VOICE_ITEM_HYPER
                }
                R.id.cibESoundMan -> {
                    indexBtnSound = 6
                    updateUISoundEffect(ivSoundMan)
                    anEffectType = EffectTypeData.ITEM_FEMALE_TO_MALE
                    descStrId = R.string.IDS_TITLE_EDIT_VOICE_ITEM_FEMALE_TO_MALE
                }
            }
            if (anEffectType != null) {
                val dataTag = EffectTypeData.makePresetEffect(mContext, anEffectType, descStrId)
                effectSoundSelected(dataTag)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Handles add, interrupt and the three motion buttons; taps are ignored while the view or
     * activity is gone or inside the debounce window.
     */
    private val clickMotionEffectListener = View.OnClickListener { v ->
        try {
            if (view == null || activity == null) {
                return@OnClickListener
            }
            if (isCanNotClick()) {
                return@OnClickListener
            }
            var idxListener = -1
            var situationAnimSelected: GCEnumSituationAnim? = null
            when (v.id) {
                // Add opens a recording session through showUIStartAddMotion; interrupt abandons
                // it and returns to the prepare state.
                R.id.cibAddMotion -> {
                    isAddMotion = true
                    indexBtnMotion = 0
                    showUIStartAddMotion()
                }
                R.id.cibInterruptAddMotion -> {
                    isAddMotion = false
                    indexBtnMotion = 0
                    showUIPrepareStartAddMotion()
                }
                // idxListener is the list index and indexBtnMotion the 1-based button number. The
                // highlight lasts the motion's animDuration, or 0 when the list has no entry at
                // that index.
                R.id.cibEMotion1 -> {
                    idxListener = 0
                    indexBtnMotion = 1
                    situationAnimSelected = getSituationAnimSelected(idxListener)
                    updateUIMotionEffect(vMotion1, tvLabelMotion1, situationAnimSelected?.animDuration ?: 0)
                }
                R.id.cibEMotion2 -> {
                    idxListener = 1
                    indexBtnMotion = 2
                    situationAnimSelected = getSituationAnimSelected(idxListener)
                    updateUIMotionEffect(vMotion2, tvLabelMotion2, situationAnimSelected?.animDuration ?: 0)
                }
                R.id.cibEMotion3 -> {
                    idxListener = 2
                    indexBtnMotion = 3
                    situationAnimSelected = getSituationAnimSelected(idxListener)
                    updateUIMotionEffect(vMotion3, tvLabelMotion3, situationAnimSelected?.animDuration ?: 0)
                }
                // none
                else -> {}
            }
            // Only motion buttons get here. Picking a motion after a test call clears the
            // called-test flag in both the field and the arguments, so the next initRecording
            // clears the recorded motions; the animation is then played and, in a session,
            // recorded.
            if (idxListener != -1) {
                if (isAlreadyCallTest) {
                    isAlreadyCallTest = false
                    arguments?.putBoolean(ARG_ALREADY_CALL_TEST, false)
                }
                applyAnim(situationAnimSelected)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Restores the chosen background once the host activity exists; restoreUI does nothing when no
     * background was selected.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        restoreUI()
    }

    /**
     * Inflates and binds all children at once, but attaches touch forwarding only after a 1000 ms
     * delay; returns null if inflation or binding throws.
     */
    override fun setupView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            val v = inflater.inflate(R.layout.fragment_edit_call, container, false)
            setupChildView(v)
            myLoader.startDelay(1000) {
                try {
                    setupTouchEvent(v)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
            onViewLoaded()
            return v
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Stores the screen state in the arguments unless a test call already did, cancels a pending
     * eye close, pauses the GL surface and its redraw, and releases both media players so no audio
     * keeps playing after the screen is left.
     */
    override fun onPause() {
        super.onPause()
        if (!isSavedState) {
            saveCurrentState(false)
        }
        removeCallbackActionCloseEye()
        try {
            surfaceView?.apply {
                onPause()
                pauseRedraw()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stopEffectVoice()
        stopRinger()
    }

    override fun onResume() {
        super.onResume()
        // Resets the save-dialog guard and the saved flag, so the next pause stores state again.
        isHandleClicked = false
        isSavedState = false
        (activity as? GCMainActivity)?.apply {
            try {
                updateStatusBarColor(R.color.record_style_color)
                val bundle = arguments
                // With no arguments there is no recording to edit, so the user goes back to
                // character selection.
                if (bundle == null) {
                    try {
                        transactionToSelectingCharacterToRecord()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                } else {
                    // ここでplayDataにCharaTypeに加工したものを入れる
                    playData.charaType = bundle.getInt(KEY_CHARACTER_TYPE)
                    val charaTypeJNI = GCUtils.changeCharaTypeForJNI(playData.charaType)
                    Log.d(TAG, "EditRecording >>> charaType-1 : " + playData.charaType)
                    Log.d(TAG, "EditRecording >>> charaTypeJNI : $charaTypeJNI")
                    // The identification lookup takes a 1-based type, hence charaType + 1.
                    playData.charaIdentification = GCDataDef.getCharaIdFromCharaType(playData.charaType + 1)
                    Log.d(TAG, "EditRecording >>> Identified : " + playData.charaIdentification)
                    // ここまで
                    selectedBGType = bundle.getInt("backgroundType", -1)
                    isEditRecording = bundle.getBoolean(ARG_EDIT_MODE, false)
                    isMakeEffectSound = bundle.getBoolean(ARG_EFFECT_MODE, true)
                    indexBtnSound = bundle.getInt(ARG_INDEX_EFFECT_BTN_SOUND, 0)
                    indexBtnMotion = bundle.getInt(ARG_INDEX_EFFECT_BTN_MOTION, 0)
                    isAlreadyCallTest = bundle.getBoolean(ARG_ALREADY_CALL_TEST, false)
                    surfaceView?.apply {
                        // レイアウト確定後にビューのサイズでビューポートを設定する
                        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                try {
                                    this@GCSituationEditFragment.surfaceView?.let { view ->
                                        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                                        view.mRenderer.setViewport(view.width, view.height)
                                    }
                                } catch (e: Exception) {
                                    Log.d(this@GCSituationEditFragment.TAG, "onResume >>> setViewport : " + e.message.orEmpty())
                                }
                            }
                        })
                        // With a background chosen earlier, the surface is reconfigured with it
                        // instead of the one set in setupChildView.
                        if (selectedBGType != -1) {
                            val situationBgPath = getBackgroundPathComponent(selectedBGType)
                            var changeCharaJNI = playData.charaType
                            changeCharaJNI = GCUtils.changeCharaTypeForJNI(changeCharaJNI)
                            setCharacterInfo(
                                    activity!!.applicationContext,
                                    null,
                                    situationBgPath,
                                    GCDataDef.getBackgroundResource(playData.bgType),
                                    changeCharaJNI,
                                    GCCharacterDataManager.getInstance().getDirData(playData.charaIdentification)
                            )
                        }
                        // The panel is restored only after the renderer reports it is initialised,
                        // and through runOnUiThread because updateUIEffectType changes views.
                        mRenderer.setOnRendererInitListener {
                            runOnUiThread {
                                updateUIEffectType(isMakeEffectSound)
                            }
                        }
                        // Resumes the surface and restarts redraw, the counterparts of onPause and
                        // pauseRedraw in this fragment's onPause.
                        onResume()
                        startRedraw()
                    }
                    if (onActivityResult) {
                        onActivityResult = false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Resumes a save that was left to free a slot; see isSavingFile.
        if (isSavingFile) {
            isSavingFile = false
            saveRecorded()
        }
    }

    private fun getChildFrmManager(): FragmentManager {
        return childFragmentManager
    }

    /**
     * Shows the loading indicator with a string resource, or with an empty message when the id is
     * 0 or less. One CustomIndicator instance is reused, and it is shown only when it is neither
     * added nor visible.
     */
    fun setIndicator(resMessageLoading: Int) {
        try {
            dismissIndicator()
            val message = if (resMessageLoading > 0) {
                resources.getString(resMessageLoading)
            } else {
                ""
            }

            if (indicator == null) {
                indicator = CustomIndicator.getInstance(message)
            } else {
                indicator!!.setMessage(message)
            }
            indicator?.apply {
                setCancelable(false)
                if (!isAdded && !isShown) {
                    show(getChildFrmManager(), "IndicatorLoadingData")
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Dismisses only when the indicator reports itself shown; a null indicator does nothing.
     */
    fun dismissIndicator() {
        try {
            indicator?.apply {
                if (isShown) {
                    dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels a pending delayed eye close by clearing the gate flag; the delayed block still runs
     * later but skips closeEye.
     */
    private fun removeCallbackActionCloseEye() {
        Log.d(TAG, "removeCallbackActionCloseEye")
        try {
            isAllowActionCloseEye = false
            jobCloseEye?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the character's eye after delay ms unless removeCallbackActionCloseEye cleared the
     * gate in between. It can cover the wait with an indicator that is dismissed when the delay
     * ends; for example, updateUIEffectMotion passes true and 500, so an empty-message indicator
     * shows for 500 ms.
     */
    private fun closeEyeIfNeeded(isNeedShowLoading: Boolean, delay: Long) {
        try {
            if (isNeedShowLoading) {
                setIndicator(0)
            }
            isAllowActionCloseEye = true
            myLoader.startDelay(delay) {
                try {
                    if (isAllowActionCloseEye) {
                        Log.d(TAG, "closeEye")
                        closeEye()
                    }
                    dismissIndicator()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupTouchEvent(view: View?) {
        view?.setOnTouchListener(object : View.OnTouchListener {
            // Returning true consumes each event, so the whole gesture, including moves and the
            // final up, reaches this listener.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> nativeTouch(event.x, event.y)
                    MotionEvent.ACTION_MOVE -> nativeTouchMove(event.x, event.y)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> nativeTouchFinish()
                }
                return true
            }
        })
    }

    /**
     * Binds views and sets up the surface with the character from the arguments (type 0 when
     * absent). getBackgroundPathComponent runs before getDirData because it fills
     * playData.charaIdentification when that is empty, and getDirData reads it.
     */
    private fun setupChildView(view: View) {
        try {
            vBack = view.findViewById(R.id.ivBack)
            vBack?.visibility = View.GONE

            vDiscard = view.findViewById(R.id.ivDiscard)
            vDiscard?.visibility = View.VISIBLE

            val bundle = arguments
            val charaType = bundle?.getInt(KEY_CHARACTER_TYPE) ?: 0
            val charaTypeJNI = GCUtils.changeCharaTypeForJNI(charaType)
            Log.d(TAG, "setupChildView >>> type : $charaType")
            Log.d(TAG, "setupChildView >>> charaType : $charaTypeJNI")
            val situationBgPath = getBackgroundPathComponent(charaType)
            val dirData = GCCharacterDataManager.getInstance().getDirData(playData.charaIdentification)
            surfaceView = view.findViewById(R.id.gCGLSurfaceView)
            surfaceView?.setCharacterInfo(
                    activity!!.applicationContext,
                    null,
                    situationBgPath,
                    GCDataDef.getBackgroundResource(charaType),
                    charaTypeJNI,
                    dirData)

            vShowAddEffectMotion = view.findViewById(R.id.ivShowAddEffectMotion)
            vContainerBottomNavApplyEffectSound = view.findViewById(R.id.rlContainerBottomNavState1)
            vContainerBottomNavConfirmApplyMotion = view.findViewById(R.id.clContainerConfirmApplyMotion)

            vContainerEditRecordSound = view.findViewById(R.id.rlContainerEffectSound)
            vContainerEditRecordMotion = view.findViewById(R.id.rlContainerEffectMotion)

            tvIntroduceSelectMotion = view.findViewById(R.id.tvIntroduceEditRecordingMotion)

            setupBtnEditSound(view)
            setupBtnEditMotion(view)

            vBack?.setOnClickListener(clickListener)
            vDiscard?.setOnClickListener(clickListener)
            vShowAddEffectMotion?.setOnClickListener(clickListener)
            view.findViewById<View>(R.id.cibSaveRecord1).setOnClickListener(clickListener)
            view.findViewById<View>(R.id.cibPlayTest).setOnClickListener(clickListener)
            view.findViewById<View>(R.id.cibDiscardMotion).setOnClickListener(clickListener)
            view.findViewById<View>(R.id.cibPlayTestWithMotion).setOnClickListener(clickListener)
            view.findViewById<View>(R.id.cibSaveWithMotion).setOnClickListener(clickListener)

            // Resets edit mode and both selections, then shows the voice panel; onResume may later
            // switch panels from the saved state once the renderer is ready.
            startEditRecording()
            updateUIEffectType(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startEditRecording() {
        try {
            isEditRecording = true
            indexBtnSound = 0
            indexBtnMotion = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches between the voice panel (true) and the motion panel (false) and stores the choice
     * in isMakeEffectSound. The motion panel follows motionState: NONE and START show the add
     * prompt, MODIFYING restarts an open session, and COMPLETE shows the confirm bar and
     * re-applies the selected motion's eye state.
     */
    private fun updateUIEffectType(isMakingEffectSound: Boolean) {
        try {
            isMakeEffectSound = isMakingEffectSound
            if (isMakeEffectSound) {
                isAddMotion = false
                vBack?.visibility = View.GONE
                vDiscard?.visibility = View.VISIBLE
                vShowAddEffectMotion?.visibility = View.VISIBLE
                vContainerEditRecordSound?.visibility = View.VISIBLE
                vContainerEditRecordMotion?.visibility = View.GONE
                vContainerBottomNavApplyEffectSound?.visibility = View.VISIBLE

                cibAddMotion?.visibility = View.GONE
                cibInterruptAddMotion?.visibility = View.GONE
                tvNoticeMakeEffectMotion?.visibility = View.GONE
                vContainerBottomNavConfirmApplyMotion?.visibility = View.GONE

                updateUIEffectSound()
            } else {
                vBack?.visibility = View.VISIBLE
                vDiscard?.visibility = View.GONE
                vShowAddEffectMotion?.visibility = View.GONE
                vContainerEditRecordSound?.visibility = View.GONE
                vContainerEditRecordMotion?.visibility = View.VISIBLE
                vContainerBottomNavApplyEffectSound?.visibility = View.GONE

                when (motionState) {
                    MOTION_STATE.NONE, MOTION_STATE.START -> {
                        showUIPrepareStartAddMotion()
                    }
                    MOTION_STATE.MODIFYING -> {
                        // The open session's native animation and voice are stopped and the eye
                        // reopened; isNowRecording is cleared, so showUIStartAddMotion starts
                        // playback and recording again.
                        interruptAddMotion()
                        isAddMotion = true
                        isNowRecording = false
                        vContainerBottomNavConfirmApplyMotion?.visibility = View.GONE
                        showUIStartAddMotion()
                    }
                    MOTION_STATE.COMPLETE -> {
                        showUICompleteAddMotion()
                        updateUIEffectMotion()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Highlights the preset button for indexBtnSound; a value outside 0..6 leaves the highlight
     * unchanged.
     */
    private fun updateUIEffectSound() {
        when (indexBtnSound) {
            0 -> updateUISoundEffect(ivSoundNormal)
            1 -> updateUISoundEffect(ivSoundLow)
            2 -> updateUISoundEffect(ivSoundRobo)
            3 -> updateUISoundEffect(ivSoundGruff)
            4 -> updateUISoundEffect(ivSoundHelium)
            5 -> updateUISoundEffect(ivSoundHeliumHigh)
            6 -> updateUISoundEffect(ivSoundMan)
        }
    }

    /**
     * Moves the selected state from the previous preset button to vActive; passing null only
     * clears the old one.
     */
    private fun updateUISoundEffect(vActive: View?) {
        try {
            ivSoundCurrent?.isSelected = false
            ivSoundCurrent = vActive
            ivSoundCurrent?.isSelected = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On the completed motion panel, looks up the selected motion through its 1-based index (for
     * example, 2 gives list[1]). If it is RUDOLPH_ANIM_2, the eye is closed after 500 ms behind an
     * indicator. Does nothing when no motion is selected or the list is null.
     */
    private fun updateUIEffectMotion() {
        try {
            if (indexBtnMotion > 0) {
                val gcSituationAnim = arrListAnimOfSituations?.get(indexBtnMotion - 1) ?: return
                Log.d(TAG, "updateUIEffectMotion >>> getAnimPath : " + gcSituationAnim.animPath)
                if (GCEnumSituationAnim.RUDOLPH_ANIM_2 == gcSituationAnim) {
                    Log.d(TAG, "updateUIEffectMotion >>> NeedCloseEye")
                    closeEyeIfNeeded(true, 500)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks before discarding the recorded motions. LEFT resets to the prepare state, which clears
     * the recording through initRecording, and logs a Motion select event with the cancel label;
     * RIGHT only closes the dialog.
     */
    private fun discardMotion() {
        try {
            dialogConfirmEditRecording = DialogConfirmEditRecording.getInstance(resources.getString(R.string.lblHeaderDlgDiscardMotion),
                    resources.getString(R.string.msgConfirmDiscardMotion), false, R.drawable.bg_btn_remake_confirm,
                    R.drawable.cancel_btn, 0).cancelable(false)
            dialogConfirmEditRecording?.showDialog(getChildFrmManager(), DialogConfirmEditRecording::class.java.simpleName) {
                (activity as? GCMainActivity)?.apply {
                    when (it) {
                        DialogConfirmEditRecording.ACTION_STATE.LEFT -> {
                            showUIPrepareStartAddMotion()
                            arguments?.let {
                                val charaType = it.getInt(KEY_CHARACTER_TYPE)
                                val identifier = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaType]
                                val nameAction = mContext.resources.getString(R.string.lblBtnCancelMotion)
                                GCAnalyticsManager.with(activity).trackEventByFirebase(
                                        GCApplication.getInstance().deviceId,
                                        "Motion",
                                        arrayOf("select"),
                                        arrayOf(nameAction),
                                        true)
                            }
                            dialogConfirmEditRecording?.dismiss()
                        }
                        DialogConfirmEditRecording.ACTION_STATE.RIGHT -> dialogConfirmEditRecording?.dismiss()
                        else -> {}
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns motion editing to its start: stops the animation, voice and eye effect, clears the
     * selection and add mode, sets START and clears the recording. indexBtnMotion is set to 0
     * before initRecording, so motionRecorder is always cleared here. It also stops the prompt
     * blink and shows the add button.
     */
    private fun showUIPrepareStartAddMotion() {
        Log.d(TAG, "showUIPrepareStartAddMotion")
        interruptAddMotion()
        indexBtnMotion = 0
        isAddMotion = false
        motionState = MOTION_STATE.START
        initRecording()
        vBack?.visibility = View.VISIBLE
        tvIntroduceSelectMotion?.apply {
            setText(R.string.lblERMIntroduceEffectMotion)
            animation = null
        }
        clearStatePrevBtnMotion()
        tvNoticeMakeEffectMotion?.apply {
            setText(R.string.lblNoticeMakeEffectMotion1)
            visibility = View.VISIBLE
        }
        cibAddMotion?.visibility = View.VISIBLE
        cibInterruptAddMotion?.visibility = View.GONE
        vContainerBottomNavConfirmApplyMotion?.visibility = View.GONE
    }

    /**
     * Opens a recording session: sets MODIFYING, starts the voice and recorder through
     * initApplyAnimIfNeed and hides back navigation. The prompt blinks from opaque to transparent
     * over 500 ms after a 500 ms offset, repeating until its animation is cleared.
     */
    private fun showUIStartAddMotion() {
        Log.d(TAG, "showUIStartAddMotion")
        isAddMotion = true
        motionState = MOTION_STATE.MODIFYING
        clearStatePrevBtnMotion()
        initApplyAnimIfNeed()
        vBack?.visibility = View.GONE
        tvIntroduceSelectMotion?.apply {
            setText(R.string.lblERMNoticeSelectMotion)
            val blinkAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                startOffset = 500
                duration = 500
                repeatCount = -1
            }
            startAnimation(blinkAnimation)
        }

        cibAddMotion?.visibility = View.GONE
        tvNoticeMakeEffectMotion?.visibility = View.GONE
        cibInterruptAddMotion?.visibility = View.VISIBLE
    }

    /**
     * Reached from the voice completion listener: ends the animation, sets COMPLETE, and shows the
     * confirm bar with save and test, hiding the add and interrupt buttons.
     */
    private fun showUICompleteAddMotion() {
        try {
            isAddMotion = false
            motionState = MOTION_STATE.COMPLETE
            nativeEndAnim()
            vBack?.visibility = View.VISIBLE
            tvIntroduceSelectMotion?.apply {
                setText(R.string.lblERMIntroduceEffectMotion)
                animation = null
            }
            clearStatePrevBtnMotion()
            tvNoticeMakeEffectMotion?.apply {
                setText(R.string.lblNoticeMakeEffectMotion2)
                visibility = View.VISIBLE
            }
            cibAddMotion?.visibility = View.GONE
            cibInterruptAddMotion?.visibility = View.GONE
            vContainerBottomNavConfirmApplyMotion?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels the timer that would reset the highlight, then sets the current motion button back
     * to white with a black label. The current references are kept, so a later clear acts on the
     * same button.
     */
    private fun clearStatePrevBtnMotion() {
        jobBtnMotion?.cancel()
        vMotionCurrent?.setImageResource(R.color.color_white)
        tvLabelCurrentMotion?.setTextColor(ContextCompat.getColor(mContext, R.color.color_black))
    }

    /**
     * Highlights the current motion button for the motion's duration in ms, after which
     * clearStatePrevBtnMotion restores it; the job is kept so the next selection can cancel it.
     */
    private fun updateStateCurrentBtnMotion(durationAnimMotion: Long) {
        vMotionCurrent?.setImageResource(R.color.color_dark_gray)
        tvLabelCurrentMotion?.setTextColor(ContextCompat.getColor(mContext, R.color.color_white))
        jobBtnMotion = myLoader.startDelay(durationAnimMotion) {
            try {
                clearStatePrevBtnMotion()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Clears the old highlight and cancels its timer before switching references; otherwise the
     * old timer would later reset the newly selected button.
     */
    private fun updateUIMotionEffect(vBtnMotionActive: CustomImageButton?, tvLabelMotionActive: TextView?, durationAnimMotion: Long) {
        try {
            clearStatePrevBtnMotion()
            vMotionCurrent = vBtnMotionActive
            tvLabelCurrentMotion = tvLabelMotionActive
            updateStateCurrentBtnMotion(durationAnimMotion)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when the list is null or shorter than index+1, for example index 2 when only
     * two motions exist.
     */
    private fun getSituationAnimSelected(indexMotionSelected: Int): GCEnumSituationAnim? {
        return arrListAnimOfSituations?.takeIf { it.size > indexMotionSelected }?.get(indexMotionSelected)
    }

    /**
     * Binds the seven preset buttons to the shared listener; Normal starts as the selected one.
     */
    private fun setupBtnEditSound(view: View) {
        try {
            ivSoundNormal = view.findViewById(R.id.cibESoundNormal)
            ivSoundLow = view.findViewById(R.id.cibESoundLow)
            ivSoundGruff = view.findViewById(R.id.cibESoundGruff)
            ivSoundRobo = view.findViewById(R.id.cibESoundRobo)
            ivSoundHelium = view.findViewById(R.id.cibESoundHelium)
            ivSoundHeliumHigh = view.findViewById(R.id.cibESoundHeliumHigh)
            ivSoundMan = view.findViewById(R.id.cibESoundMan)
            ivSoundCurrent = ivSoundNormal

            ivSoundNormal?.setOnClickListener(clickSoundEffectListener)
            ivSoundLow?.setOnClickListener(clickSoundEffectListener)
            ivSoundGruff?.setOnClickListener(clickSoundEffectListener)
            ivSoundRobo?.setOnClickListener(clickSoundEffectListener)
            ivSoundHelium?.setOnClickListener(clickSoundEffectListener)
            ivSoundHeliumHigh?.setOnClickListener(clickSoundEffectListener)
            ivSoundMan?.setOnClickListener(clickSoundEffectListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds the motion controls, then loads the character's motion list from
     * GCSituationAnimManager, keyed by the face id for the JNI character type. Rows beyond the
     * list size are hidden: with two motions, rlMotion3 is gone and buttons 1 and 2 take their
     * labels from list[0] and list[1].
     */
    private fun setupBtnEditMotion(view: View) {
        try {
            cibAddMotion = view.findViewById(R.id.cibAddMotion)
            cibInterruptAddMotion = view.findViewById(R.id.cibInterruptAddMotion)
            tvNoticeMakeEffectMotion = view.findViewById(R.id.tvNoticeMakeEffectMotion)

            vMotion1 = view.findViewById(R.id.cibEMotion1)
            tvLabelMotion1 = view.findViewById(R.id.tvLabelMotion1)
            vMotion2 = view.findViewById(R.id.cibEMotion2)
            tvLabelMotion2 = view.findViewById(R.id.tvLabelMotion2)
            vMotion3 = view.findViewById(R.id.cibEMotion3)
            tvLabelMotion3 = view.findViewById(R.id.tvLabelMotion3)

            cibAddMotion?.setOnClickListener(clickMotionEffectListener)
            cibInterruptAddMotion?.setOnClickListener(clickMotionEffectListener)
            vMotion1?.setOnClickListener(clickMotionEffectListener)
            vMotion2?.setOnClickListener(clickMotionEffectListener)
            vMotion3?.setOnClickListener(clickMotionEffectListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val bundle = arguments
            if (bundle != null) {
                val charaType = bundle.getInt(KEY_CHARACTER_TYPE)
                val charaTypeJNI = GCUtils.changeCharaTypeForJNI(charaType)
                val situationManager = GCSituationAnimManager.instance
                arrListAnimOfSituations = situationManager?.let {
                    it.getAnimOfCharacter(it.getCharaFaceId(charaTypeJNI))
                }

                arrListAnimOfSituations?.let { list ->
                    if (list.size > 0) {
                        tvLabelMotion1?.apply {
                            val anim = list[0]
                            text = anim.getAnimLabel(mContext)
                        }
                        view.findViewById<View>(R.id.rlMotion1)?.visibility = View.VISIBLE
                    } else {
                        view.findViewById<View>(R.id.rlMotion1)?.visibility = View.GONE
                    }

                    if (list.size > 1) {
                        tvLabelMotion2?.apply {
                            val anim = list[1]
                            text = anim.getAnimLabel(mContext)
                        }
                        view.findViewById<View>(R.id.rlMotion2)?.visibility = View.VISIBLE
                    } else {
                        vMotion2?.visibility = View.GONE
                        view.findViewById<View>(R.id.rlMotion2)?.visibility = View.GONE
                    }

                    if (list.size > 2) {
                        tvLabelMotion3?.apply {
                            val anim = list[2]
                            text = anim.getAnimLabel(mContext)
                        }
                        view.findViewById<View>(R.id.rlMotion3)?.visibility = View.VISIBLE
                    } else {
                        view.findViewById<View>(R.id.rlMotion3)?.visibility = View.GONE
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Called after a purchase attempt; only a successful one opens the save dialog, whose guards
     * still apply.
     */
    fun purchaseFinished(isSuccess: Boolean) {
        if (isSuccess) {
            showSaveFileDialog()
        }
    }

    /**
     * Writes the converted file next to the original, replacing the extension with "Edit.wav":
     * "/a/files/oniRecord.wav" becomes "/a/files/oniRecordEdit.wav", which is also stored in
     * editSoundPath. The conversion runs synchronously; both callers run it inside a loader job's
     * doInBackground. Returns the converter's result, or -1 when anything throws.
     */
    private fun editSoundValue(): Int {
        try {
            // Voice Parameter Check
            if (pitchParam == 100 && speedParam == 100 && volumeParam == 100) {
                pitchParam = 100
                speedParam = 100
            }
            // A volume still at its initial 100 becomes DEFAULT_VOLUME (50); nothing else writes
            // volumeParam, so conversions run at 50.
            if (volumeParam == 100) {
                volumeParam = DEFAULT_VOLUME
            }
            val bundle = arguments
            val audioFilePath = bundle?.getString(KEY_SOUND_FILE_PATH)
            val index = audioFilePath?.lastIndexOf(".") ?: 1
            val filePath = audioFilePath?.substring(0, index) + "Edit.wav"
            editSoundPath = filePath
            return AudioFileConverter.WavToWavWithParameter(audioFilePath!!, filePath, pitchParam, speedParam, volumeParam, voiceChangeFreqParam.toFloat(),
                    echoDelayMilliSec, echoAttenuationParam, reversePlay, lowpassfilterParam, noiseGateThresholdRatio)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Builds the saved record: re-converts with the current parameters, renames the converted file
     * into the files directory under a generated name, fills the basic parameters, exports the
     * motion file and saves the user data entry. Returns false when no path exists, the rename
     * fails, the export yields null or anything throws; otherwise it returns the data manager's
     * result.
     */
    private fun saveRecordData(situationName: String?): Boolean {
        try {
            /* エフェクト設定後の音声ファイル作成 */
            editSoundValue()

            /* voice */
            val path = editSoundPath ?: run {
                // Uses the original recording when no converted path was set.
                val bundle = arguments
                bundle?.getString(KEY_SOUND_FILE_PATH) ?: return false
            }
            Log.d(TAG, "saveRecordData >>> audioFilePath : $path")

            // index points just past "files/", whose length is 6, so the new file goes directly
            // into that directory. Example: ".../files/oniRecordEdit.wav" with generated name N
            // gives ".../files/N", and soundFileName is N.
            val index = path.indexOf("files/") + 6
            val saveFileName = GCDataManager.GenerateAudioFileName("oniRecord.wav")
            Log.d(TAG, "saveRecordData >>> saveFileName : $saveFileName")
            val saveFilePath = path.substring(0, index) + saveFileName
            Log.d(TAG, "saveRecordData >>> saveFilePath : $saveFilePath")
            val file = File(path)
            val fileWithNewName = File(saveFilePath)
            // renameTo moves the converted file, so after it succeeds nothing remains at the old
            // path.
            if (!file.renameTo(fileWithNewName)) {
                Log.d(TAG, "saveRecordData >>> save failure renamed")
                return false
            }
            val soundFileName = saveFilePath.substring(index)
            Log.d(TAG, "saveRecordData >>> audioFileName : $soundFileName")

            //CharacterTypeとRingtoneTypeの指定
            val basicParam = GCUserDataBasicParam()
            // Stored types are 1-based, so argument type 0 is saved as 1; the background uses the
            // character type when none was chosen.
            basicParam.mCharaType = (arguments?.getInt(KEY_CHARACTER_TYPE) ?: 0) + 1
            basicParam.mBGType = if (selectedBGType == -1) {
                (arguments?.getInt(KEY_CHARACTER_TYPE) ?: 0) + 1
            } else {
                selectedBGType + 1
            }
            val type = GCCharacterType.valueOfCharaNumberForPlayData(playData.charaType)
            basicParam.mRingToneType = type.defaultRingtoneNumber

            val dataManager = dataManager
            // A clone is exported so the live recorder keeps its data; the saved entry refers to
            // the exported file only by name.
            applyMotionRecorder = motionRecorder.cloneMotion()
            val motionFilePath = applyMotionRecorder.exportFile(context)
            if (motionFilePath == null) {
                return false
            }
            Log.d(TAG, "saveRecordData >>> motionFilePath : $motionFilePath")
            val motionFileName = File(motionFilePath).name
            Log.d(TAG, "saveRecordData >>> motionFileName : $motionFileName")
            val result = dataManager.saveUserData(basicParam, situationName, soundFileName, motionFileName, -1)
            Log.d(TAG, "saveRecordData >>> save result : $result")
            try {
                val charaType = arguments?.getInt(KEY_CHARACTER_TYPE) ?: 0
                val identifier = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaType]
                GCAnalyticsManager.with(activity).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        "Record_ver2",
                        arrayOf("saved"),
                        arrayOf(identifier),
                        true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Shown only while resumed, since committing a dialog fragment after the state is saved
     * throws.
     */
    private fun showSaveIndicator() {
        try {
            if (isResumed) {
                setIndicator(R.string.IDS_INDICATOR_MESSAGE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saving is allowed while fewer than two records exist or the unlimited purchase is owned. For
     * example, two records without the purchase returns false and leads to the shortage dialog.
     * Any exception also returns false.
     */
    private fun checkCurrentRecordCount(): Boolean {
        try {
            val dataManager = dataManager
            val recordCount = dataManager.numOfUserData()
            Log.i(TAG, "checkCurrentRecordCount >>> recordCount : $recordCount")
            Log.i(TAG, "checkCurrentRecordCount >>> isPurchaseInfinity : " + dataManager.isInfinityUserDataPurchased)
            return (recordCount < 2) || dataManager.isInfinityUserDataPurchased
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Stops and releases the player, then drops the reference so the released player is not used
     * again.
     */
    private fun stopRinger() {
        try {
            ringerPlayer?.let {
                it.stop()
                it.release()
            }
            ringerPlayer = null
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Always consumes back: on the voice panel it asks to discard the recording, and on the motion
     * panel it leaves motion editing.
     */
    override fun onBackPressed(): Boolean {
        if (isMakeEffectSound) {
            discardRecording()
        } else {
            backToMakeEffectSound()
        }
        return true
    }

    /**
     * Same pattern as stopRinger for the preview player; called before each new playback and on
     * pause.
     */
    private fun stopEffectVoice() {
        try {
            convertPlayer?.let {
                it.stop()
                it.release()
            }
            convertPlayer = null
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Starts a fresh non-looping player for path and prepares it synchronously. The completion
     * listener is what ends a motion session. If setDataSource or prepare throws, the error is
     * printed and convertPlayer stays null, so no completion fires.
     */
    private fun playEffectVoice(path: String?, compListener: MediaPlayer.OnCompletionListener?) {
        stopEffectVoice()
        try {
            if (null == convertPlayer) {
                MediaPlayer().let {
                    if (compListener != null) {
                        it.setOnCompletionListener(compListener)
                    }
                    it.setDataSource(path)
                    it.prepare()
                    it.isLooping = false
                    it.start()
                    convertPlayer = it
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * The converting indicator is created once, reused, and shown only while resumed.
     */
    private fun showIndicatorConvertSound() {
        try {
            if (null == indicatorConvertSound) {
                indicatorConvertSound = CustomIndicator.getInstance(resources.getString(R.string.IDS_MSG_CONVERTING)).apply {
                    setCancelable(false)
                }
            }
            if (isResumed) {
                indicatorConvertSound!!.show(getChildFrmManager(), "editSound")
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * dismissAllowingStateLoss lets it close even when the conversion finishes after the state was
     * saved.
     */
    private fun closeIndicatorConvertSound() {
        try {
            indicatorConvertSound?.dismissAllowingStateLoss()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Converts the voice in the background, then acts on typeTask, which the job passes through as
     * its result. A non-empty value (effectSoundSelected passes "listConvert") plays the converted
     * preview; "" (from callTestAction) opens the test call with the sound name and motion extras.
     * Nothing follows unless the host is still GCMainActivity.
     */
    private fun convertSoundTask(typeTask: String) {
        try {
            showIndicatorConvertSound()
            myLoader.startJob(object : LoaderListener<String, String>() {
                override fun doInBackground(vararg params: String?): String {
                    Log.i(TAG, "ConvertSoundTask >>> doInBackground >>> Start")
                    val command = params[0] as String
                    editSoundValue()
                    return command
                }

                override fun onPostExecute(result: String?) {
                    try {
                        when (val activity = activity) {
                            is GCMainActivity -> {
                                closeIndicatorConvertSound()
                                if (result != "") {
                                    playEffectVoice(editSoundPath, null)
                                } else {
                                    // The calling screen gets only a file name:
                                    // "oniRecordEdit.wav" once a conversion has set editSoundPath,
                                    // otherwise "oniRecord.wav".
                                    playData.soundName = if (null != editSoundPath) {
                                        "oniRecordEdit.wav"
                                    } else {
                                        "oniRecord.wav"
                                    }
                                    // The calling screen gets the selected background index, or
                                    // the character type when none was chosen.
                                    val identifyPos = if (selectedBGType == -1) {
                                        arguments?.getInt(KEY_CHARACTER_TYPE) ?: 0
                                    } else {
                                        selectedBGType
                                    }
                                    // A pending eye close is cancelled and the status bar color
                                    // reset before leaving the screen.
                                    removeCallbackActionCloseEye()
                                    activity.updateStatusBarColor(0)
                                    activity.transactionToCallingInEdit(playData.soundName, playData.charaType, identifyPos, null, null, playData.extras)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, typeTask)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * The flag is only cleared again in onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResult = true
    }

    /**
     * Stops the animation and preview and ends any session. Recorded motions survive only when a
     * motion is selected and a test call was already made, so the motions just tested are kept.
     */
    private fun initRecording() {
        try {
            Log.d(TAG, "initRecording")
            if (indexBtnMotion == 0 || !isAlreadyCallTest) {
                motionRecorder.clearRecording()
            }
            nativeEndAnim()
            stopEffectVoice()
            isNowRecording = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the name-and-save dialog. Double taps are blocked by isHandleClicked and by
     * INTERVAL_ALLOW_CLICK measured from lastTimeClicked; a tap inside the interval is dropped.
     * LEFT saves with the entered name, which is read and reset from the dialog; RIGHT cancels.
     * Both clear isHandleClicked.
     */
    private fun showSaveFileDialog() {
        activity ?: return
        if (isHandleClicked) {
            return
        }
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTimeClicked >= INTERVAL_ALLOW_CLICK) {
            lastTimeClicked = currentTime
            isHandleClicked = true
            try {
                dialogConfirmEditRecording = DialogConfirmEditRecording.getInstance(
                        mContext.resources.getString(R.string.lblNavSaveRecord),
                        mContext.resources.getString(R.string.IDS_SITUATION_SAVE_DESCRIPTION),
                        true,
                        R.drawable.bg_btn_save,
                        R.drawable.cancel_btn, 0).cancelable(false)
                dialogConfirmEditRecording?.showDialog(getChildFrmManager(), DialogConfirmEditRecording::class.java.simpleName) {
                    try {
                        when (activity) {
                            is GCMainActivity -> {
                                when (it) {
                                    DialogConfirmEditRecording.ACTION_STATE.LEFT -> {
                                        dialogConfirmEditRecording?.dismiss()
                                        isHandleClicked = false
                                        saveAction(dialogConfirmEditRecording?.getInputValueThenReset())
                                    }
                                    DialogConfirmEditRecording.ACTION_STATE.RIGHT -> {
                                        dialogConfirmEditRecording?.dismiss()
                                        isHandleClicked = false
                                    }
                                    else -> {}
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same guards as showSaveFileDialog. Confirming leaves motion editing for the voice
     * panel and keeps the recorded motions, since backToMakeEffectSound never clears
     * motionRecorder.
     */
    private fun showConfirmApplyMotionDialog() {
        activity ?: return
        if (isHandleClicked) {
            return
        }
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTimeClicked >= INTERVAL_ALLOW_CLICK) {
            lastTimeClicked = currentTime
            isHandleClicked = true
            try {
                dialogConfirmEditRecording = DialogConfirmEditRecording.getInstance(
                        mContext.resources.getString(R.string.title_apply_motion),
                        mContext.resources.getString(R.string.msg_confirm_apply_motion),
                        false,
                        R.drawable.bg_btn_save,
                        R.drawable.cancel_btn, 0).cancelable(false)
                dialogConfirmEditRecording?.showDialog(getChildFrmManager(), DialogConfirmEditRecording::class.java.simpleName) {
                    try {
                        when (activity) {
                            is GCMainActivity -> {
                                when (it) {
                                    DialogConfirmEditRecording.ACTION_STATE.LEFT -> {
                                        dialogConfirmEditRecording?.dismiss()
                                        isHandleClicked = false
                                        backToMakeEffectSound()
                                    }
                                    DialogConfirmEditRecording.ACTION_STATE.RIGHT -> {
                                        dialogConfirmEditRecording?.dismiss()
                                        isHandleClicked = false
                                    }
                                    else -> {}
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shown when no save slot is free. LEFT buys a slot when online, or shows a no-network notice
     * when offline; RIGHT cancels; BOTTOM opens the record list to free a slot and sets
     * isSavingFile so the save resumes on return.
     */
    private fun showResolveSaveShortageDialog() {
        try {
            dialogConfirmEditRecording = DialogConfirmEditRecording.getInstance(
                    mContext.resources.getString(R.string.IDS_TITLE_CONFIRM),
                    mContext.resources.getString(R.string.msgAlertNeedSlotToSaveRecorded),
                    false,
                    R.drawable.bg_btn_use_point,
                    R.drawable.cancel_btn,
                    R.drawable.bg_btn_show_rec_list).cancelable(false)
            dialogConfirmEditRecording?.showDialog(getChildFrmManager(), DialogConfirmEditRecording::class.java.simpleName) {
                try {
                    val activity = activity
                    if (activity == null) {
                        return@showDialog
                    }
                    when (activity) {
                        is GCMainActivity -> {
                            when (it) {
                                DialogConfirmEditRecording.ACTION_STATE.LEFT -> {
                                    dialogConfirmEditRecording?.dismiss()
                                    isHandleClicked = false
                                    if (!NetworkCheck.isOnline(activity)) {
                                        try {
                                            val noticeDialog = DialogNoticeConfirm.getInstance(
                                                    "",
                                                    resources.getString(R.string.msgNoticeNoNetworkWhenBuySituation),
                                                    resources.getString(R.string.IDS_DIALOG_BTN_OK))
                                            noticeDialog.setCancelable(false)
                                            noticeDialog.showDialog(getChildFrmManager(), DialogNoticeConfirm::class.java.simpleName) {
                                                // Closing the notice clears the save guard and the
                                                // activity's isPurchasing flag.
                                                isHandleClicked = false
                                                (this@GCSituationEditFragment.activity as? GCMainActivity)?.isPurchasing = false
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    } else {
                                        activity.purchase(sceneAlias, 2, -1)
                                    }
                                }
                                DialogConfirmEditRecording.ACTION_STATE.RIGHT -> {
                                    dialogConfirmEditRecording?.dismiss()
                                    isHandleClicked = false
                                }
                                DialogConfirmEditRecording.ACTION_STATE.BOTTOM -> {
                                    dialogConfirmEditRecording?.dismiss()
                                    isHandleClicked = false
                                    activity.transactionToSituationForCall(false, true, false, true)
                                    isSavingFile = true
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saves under situationName, or under a generated name when it is empty: the base name plus
     * the next save count in two digits, so a count of 4 gives base + "05". A null name or a
     * missing activity does nothing. The save runs in a loader job that takes the name as its
     * parameter.
     */
    private fun saveAction(situationName: String?) {
        situationName ?: return
        activity ?: return
        try {
            val name = if (situationName.isEmpty()) {
                val baseName = GCDataManager.generateSituationBaseName()
                val dataManager = dataManager
                dataManager.isTheSameDay
                val numberText = dataManager.saveCountNumber
                String.format("%s%02d", baseName, numberText + 1)
            } else {
                situationName
            }
            showSaveIndicator()
            myLoader.startJob(object : LoaderListener<String, Int>() {
                // Maps saveRecordData's Boolean to 1 or -1 for onPostExecute.
                override fun doInBackground(vararg params: String?): Int {
                    return try {
                        Log.i(TAG, "ConvertTask >>> doInBackground >>> Start")
                        if (saveRecordData(params[0])) 1 else -1
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                        -1
                    }
                }

                override fun onPostExecute(percent: Int?) {
                    try {
                        // The indicator is dismissed only when its dialog exists, allowing state
                        // loss because the job may finish after the state was saved.
                        indicator?.apply {
                            dialog?.let {
                                dismissAllowingStateLoss()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs only when the save succeeded. The counter is increased and navigation
                    // happens only then; on failure the screen stays so the user can save again.
                    if (percent == 1) {
                        onFinishSaveSituation()
                    }
                }
            }, name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Increments the save count that the next generated name uses, then navigates with
     * transactionToSituationForCall.
     */
    private fun onFinishSaveSituation() {
        try {
            val dataManager = dataManager
            dataManager.addCountNumber(false)
            (activity as? GCMainActivity)?.apply {
                transactionToSituationForCall(false, false, false, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Re-applies the selected background texture through updateBackground.
     */
    private fun restoreUI() {
        try {
            if (selectedBGType == -1) {
                return
            }
            val path: String = getBackgroundPathComponent(selectedBGType)
            updateBackground(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts from "files/backgroundLocal/" plus the name-table entry for bgType, then uses the
     * situation info's background path for the character identification when that path is
     * non-empty. It also fills playData.bgName from playData.bgType and, when empty, the
     * identification from bgType + 1. Returns "" when any step throws.
     */
    private fun getBackgroundPathComponent(bgType: Int): String {
        try {
            var pathComponent = "files/backgroundLocal/" + GCDataDef.NAME_CHARACTER_BG[bgType]
            playData.bgName = "files/backgroundLocal/" + GCDataDef.NAME_CHARACTER_BG[playData.bgType]
            Log.d(TAG, "getBackgroundPathComponent >>> bgType : $bgType")
            if (playData.charaIdentification.isNullOrEmpty()) {
                playData.charaIdentification = GCDataDef.getCharaIdFromCharaType(bgType + 1)
            }
            Log.d(TAG, "getBackgroundPathComponent >>> charaIdentification : " + playData.charaIdentification)
            val sceneIdentifier = playData.charaIdentification
            val sitInfoProvider: SituationInfoProvider = SituationInfoProvider.getInstance()
            val info: EntitySituationInfo? = sitInfoProvider.getSituationInfoAt(sceneIdentifier)
            var isNotNull = false
            info?.run {
                if (!backgroundSituationPath.isNullOrEmpty()) {
                    isNotNull = true
                }
            }
            if (isNotNull) {
                pathComponent = info!!.backgroundSituationPath
            }
            return pathComponent
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The texture is set inside queueEvent, and surfaceView is read again when the event runs.
     */
    private fun updateBackground(backgroundPath: String) {
        try {
            surfaceView?.apply {
                queueEvent {
                    surfaceView?.apply {
                        setBackgroundTexture(backgroundPath)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the current flags and selections into the arguments bundle that onResume reads.
     * playTest=true also records that a test call was made; a false playTest never clears an
     * earlier true.
     */
    private fun saveCurrentState(playTest: Boolean) {
        try {
            val bundle = arguments
            bundle?.apply {
                putBoolean(ARG_EDIT_MODE, isEditRecording)
                putBoolean(ARG_EFFECT_MODE, isMakeEffectSound)
                putInt(ARG_INDEX_EFFECT_BTN_SOUND, indexBtnSound)
                putInt(ARG_INDEX_EFFECT_BTN_MOTION, indexBtnMotion)
                if (playTest) {
                    putBoolean(ARG_ALREADY_CALL_TEST, true)
                }
            }
            isSavedState = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order matters. The running animation ends first. Then the state is stored with the
     * called-test flag, so onPause skips its own save and the motions are kept on return. The
     * recorder's data becomes a serializable list under "convert_motion_list" in playData.extras.
     * Only then does convertSoundTask("") convert the voice and open the test call.
     */
    private fun callTestAction(sendMotionRecorder: GCMotionRecorder) {
        nativeEndAnim()
        saveCurrentState(true)
        try {
            sendMotionRecorder.convertMotionData()
            playData.extras = Bundle().apply {
                putSerializable("convert_motion_list", sendMotionRecorder.convertMotionList as Serializable)
            }
            convertSoundTask("")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looked up from the application each time it is read.
     */
    private val dataManager: GCDataManager
        get() = GCApplication.getInstance().dataManager()

    /**
     * Asks before throwing the recording away; LEFT returns to character selection, RIGHT only
     * closes the dialog.
     */
    private fun discardRecording() {
        dialogConfirmEditRecording = DialogConfirmEditRecording.getInstance(
                resources.getString(R.string.IDS_DIALOG_REC_EDIT_RETAKE_TITLE),
                        resources.getString(R.string.msgConfirmDiscardRecording), false,
                R.drawable.bg_btn_retake_confirm,
                R.drawable.cancel_btn, 0).cancelable(false)
        dialogConfirmEditRecording?.showDialog(getChildFrmManager(), DialogConfirmEditRecording::class.java.simpleName) {
            try {
                (activity as? GCMainActivity)?.apply {
                    when (it) {
                        DialogConfirmEditRecording.ACTION_STATE.LEFT -> {
                            dialogConfirmEditRecording?.dismiss()
                            isHandleClicked = false
                            transactionToSelectingCharacterToRecord()
                        }
                        DialogConfirmEditRecording.ACTION_STATE.RIGHT -> {
                            dialogConfirmEditRecording?.dismiss()
                            isHandleClicked = false
                        }
                        else -> { }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Leaves motion editing for the voice panel: stops the native animation and voice, reopens the
     * eye, clears the selection and the blink, and sets NONE so the next visit starts at the add
     * prompt. Recorded motions are kept.
     */
    private fun backToMakeEffectSound() {
        try {
            interruptAddMotion()
            indexBtnMotion = 0
            isAddMotion = false
            motionState = MOTION_STATE.NONE
            tvIntroduceSelectMotion?.animation = null
            clearStatePrevBtnMotion()
            updateUIEffectType(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the save dialog when a slot is free, otherwise the shortage dialog.
     */
    private fun saveRecorded() {
        if (checkCurrentRecordCount()) {
            showSaveFileDialog()
        } else {
            showResolveSaveShortageDialog()
        }
    }

    /**
     * Stops the native animation and the voice, then reopens the eye, undoing any eye state a
     * motion left.
     */
    private fun interruptAddMotion() {
        nativeEndAnim()
        stopEffectVoice()
        openEye()
    }

    /**
     * 初めてモーションをかけるときにモーション記録を開始してエフェクト音声を流す
     */
    private fun initApplyAnimIfNeed() {
        try {
            Log.d(TAG, "initApplyAnimIfNeed >>> isNowRecording : $isNowRecording")
            Log.d(TAG, "initApplyAnimIfNeed >>> surfaceViewNotNull : ${surfaceView != null}")
            Log.d(TAG, "initApplyAnimIfNeed >>> surfaceRenderNotNull : ${surfaceView?.mRenderer != null}")
            // Runs once per session and only when the renderer exists. The tag tells the native
            // side which file name to speak from, and the same choice (converted if present, else
            // original) is played locally. On completion the session ends through
            // showUICompleteAddMotion.
            if (!isNowRecording && surfaceView?.mRenderer != null) {
                nativeEndAnim()
                val saveTag = if (null != editSoundPath) "oniRecordEdit.wav" else "oniRecord.wav"
                Log.i(TAG, "initApplyAnimIfNeed >>> SoundNameEdit : $saveTag")
                nativeSpeaking(saveTag)
                val audioFilePath = editSoundPath ?: arguments?.getString(KEY_SOUND_FILE_PATH)
                Log.i(TAG, "initApplyAnimIfNeed >>> audioFilePath : $audioFilePath")
                playEffectVoice(audioFilePath) {
                    Log.d(TAG, "CompleteAddMotion")
                    showUICompleteAddMotion()
                    isNowRecording = false
                }
                isNowRecording = true
                motionRecorder.startRecording()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Plays a motion and, during an add session, records it. Returns early when the motion, the
     * view or the activity is null. Outside add mode any running animation is ended first.
     */
    private fun applyAnim(enumSituationAnim: GCEnumSituationAnim?) {
        val anim = enumSituationAnim ?: return
        val fragmentView = view ?: return
        val activity = activity ?: return
        val animLabel = anim.getAnimLabel(activity)
        if (isAddMotion) {
            initApplyAnimIfNeed()
        } else {
            nativeEndAnim()
        }
        // Add event GA
        try {
            val charaType = arguments?.getInt(KEY_CHARACTER_TYPE) ?: 0
            val identifier = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaType]
            GCAnalyticsManager.with(activity).trackEventByFirebase(
                    GCApplication.getInstance().deviceId,
                    "Motion",
                    arrayOf("select"),
                    arrayOf(animLabel), true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.i(TAG, "applyAnim >>> indexMotion : " + anim.getAnimLabel(mContext))
        Log.i(TAG, "applyAnim >>> isNowRecording : $isNowRecording")
        // Only motions tapped while the voice plays in add mode go into motionRecorder.
        if (isNowRecording && isAddMotion) {
            motionRecorder.recordMotion(anim.animPath)
        }
        try {
            // A motion whose label equals the half-eye string only calls closeHalfEye and starts
            // no animation.
            val situationHalfEyes = resources.getString(R.string.IDS_ANIMATION_HALF_EYE)
            if (situationHalfEyes == animLabel) {
                closeHalfEye()
            } else {
                if (surfaceView == null) {
                    surfaceView = fragmentView.findViewById(R.id.gCGLSurfaceView)
                }
                Log.d(TAG, "applyAnim >>> Ani2File : " + anim.animPath)
                // RUDOLPH_ANIM_2 closes the eye once its animDuration has passed; any other motion
                // cancels that pending close and opens the eye.
                if (GCEnumSituationAnim.RUDOLPH_ANIM_2 == anim) {
                    closeEyeIfNeeded(false, GCEnumSituationAnim.RUDOLPH_ANIM_2.animDuration)
                } else {
                    removeCallbackActionCloseEye()
                    openEye()
                }
                surfaceView?.mRenderer?.postStartAnimation(anim.animPath, null, anim.animDuration)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Copies the preset into the conversion fields, stops the current preview and converts in the
     * background with "listConvert", so the preview plays when the conversion finishes. Then logs
     * a Voice select event with the preset's name. Null data does nothing.
     */
    private fun effectSoundSelected(data: EffectTypeData?) {
        data ?: return
        try {
            pitchParam = data.pitch
            speedParam = data.speed
            voiceChangeFreqParam = data.voiceChangeFreq
            echoDelayMilliSec = data.echoDelayMilliSec
            echoAttenuationParam = data.echoAttenuation
            reversePlay = data.reversePlay
            stopEffectVoice()
            convertSoundTask("listConvert")
            activity?.let {
                val charaType = arguments?.getInt(KEY_CHARACTER_TYPE) ?: 0
                val identifier = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaType]
                GCAnalyticsManager.with(activity).trackEventByFirebase(
                        GCApplication.getInstance().deviceId,
                        "Voice",
                        arrayOf("select"),
                        arrayOf(data.effectName), true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
