/*
 * Lists the base-character situations in a three-column grid for recording. When the user taps
 * one, it checks microphone permission, then whether a purchase is needed, then whether the data
 * is on the device, before passing the situation to the character data loader. onResume rebuilds
 * the list through init and generateSituationList. A tap then runs detectCanRecord,
 * recordWithSituation and recordSituationSelected in turn, while purchases return later through
 * purchaseFinished. situationSelected and charaTypeSelected hold the choice across the permission
 * and purchase callbacks. The fragment is registered on EventBus from onAttach to onDetach, and it
 * shows error events only while it is visible.
 */
package jp.co.evdaria.ghostcalldx.record.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.adapter.AdapterSituationToRecording
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager
import jp.co.evdaria.ghostcalldx.data.GCDataDef
import jp.co.evdaria.ghostcalldx.data.GCDataManager
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter
import jp.co.evdaria.ghostcalldx.data.GCPresetData
import jp.co.evdaria.ghostcalldx.data.GCSituationListData
import jp.co.evdaria.ghostcalldx.data.GCUserData
import jp.co.evdaria.ghostcalldx.databinding.FragmentSituationToRecordingBinding
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorWriteFileDialog
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimNetworkErrorDialog
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider
import jp.co.evdaria.ghostcalldx.view.SpacesItemDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentRecorderSituation : BaseFragment() {

    /**
     * Set in setupView and cleared in onDestroyView. Later reads use ?. so list updates after the
     * view is gone are skipped, but setupView's final !! expects the inflate to have run.
     */
    private var binding: FragmentSituationToRecordingBinding? = null

    /**
     * Set to true the first time the system permission prompt is shown. Nothing in this file
     * resets it, so any later tap without the permission goes to the settings dialog instead of
     * prompting again.
     */
    private var isCheckedPermission: Boolean = false
    /**
     * Set just before requestPermissions. The system prompt pauses and resumes the fragment, and
     * onResume uses this flag to skip rebuilding the list on that return.
     */
    private var isShowDialogRequestPermission: Boolean = false

    /**
     * Kept so that the permission result and purchaseFinished can continue with the item that was
     * tapped.
     */
    private var situationSelected: GCSituationListData? = null
    /**
     * Stays at -1 until a purchase is started from recordWithSituation.
     */
    private var charaTypeSelected = -1

    companion object {
        private const val mTAG = "FrmRecorderSituation"
        /**
         * Matched in onRequestPermissionsResult to pick out the microphone request.
         */
        private const val RECORD_PERMISSION_CODE = 1
    }

    /**
     * Inflates without attaching to the container, because the returned root is attached by the
     * fragment framework.
     */
    fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSituationToRecordingBinding {
        return FragmentSituationToRecordingBinding.inflate(inflater, container, false)
    }

    /**
     * Wires the back button and the grid layout and spacing only. The adapter is set later by init
     * in onResume, so the grid is empty until the first resume.
     */
    override fun setupView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = setBinding(inflater, container)
        binding?.let { bind ->
            try {
                bind.ivBack.setOnClickListener {
                    try {
                        // isAllowHandleBackPress and denyHandleBackPress keep repeated taps from
                        // starting the transition twice. If the transition throws,
                        // enableEventClick is called in the catch.
                        if (activity is GCMainActivity && isAllowHandleBackPress) {
                            denyHandleBackPress()
                            val activity: GCMainActivity? =
                                activity as GCMainActivity?
                            activity!!.transactionToInitialScreen()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        enableEventClick()
                    }
                }
                // Three columns, vertical scroll, not reversed.
                bind.rvSituationToRecording.layoutManager =
                    GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
                bind.rvSituationToRecording.addItemDecoration(SpacesItemDecoration(20))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        onViewLoaded()

        return binding!!.root
    }

    /**
     * The binding is dropped before super so the fragment holds no reference to a destroyed view
     * hierarchy.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The registration covers the whole time the fragment is attached, even while it has
            // no view, which is why both subscribers check isVisibleScene.
            EventBus.getDefault().register(this)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    override fun onDetach() {
        super.onDetach()
        try {
            EventBus.getDefault().unregister(this)
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    /**
     * Marks the scene visible and re-enables clicks. Unless the resume comes from closing the
     * permission prompt, it also recolours the status bar, refetches the main menu data and
     * rebuilds the list.
     */
    override fun onResume() {
        super.onResume()
        try {
            isVisibleScene = true
            val activity: GCMainActivity? =
                activity as GCMainActivity?
            if (activity != null) {
                // mContext is filled from the host activity when missing, because the list
                // building and dialogs below read it.
                if (mContext == null) {
                    mContext = activity
                }

                enableEventClick()

                Log.d(mTAG, "onResume >>> isShowDialogRequestPermission : $isShowDialogRequestPermission")
                // On the resume that follows the permission prompt, the rebuild is skipped, so the
                // adapter and selection stay as they were while the result is handled.
                if (!isShowDialogRequestPermission) {
                    activity.updateStatusBarColor(R.color.record_style_color)

                    MainMenuProvider.getInstance().fetchMainMenuPlist()
                    init()
                }
                // Cleared on every resume, so only the one resume after the prompt is skipped.
                isShowDialogRequestPermission = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        isVisibleScene = false
    }

    /**
     * A grant continues recording with the stored situationSelected. A denial, or an empty result
     * array from an interrupted request, opens the settings dialog. Each outcome is logged as an
     * analytics event.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        /** Callback */
        when (requestCode) {
            RECORD_PERMISSION_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(mTAG, "OnPermissionResult >>> Granted")
                    /** Use Record */
                    recordWithSituation(situationSelected)
                    GCAnalyticsManager.with(activity)
                        .trackEventByFirebase(
                            GCApplication.getInstance().deviceId, "UseMic_Recorded_Allow",
                            arrayOf("UseMic_Recorded_Allow"), arrayOf(""), true
                        )
                } else {    /** grantResults.size < 1 or GrantedFailure */
                    Log.d(mTAG, "OnPermissionResult >>> Cancel")
                    /** Not Use Record */
                    showDialogNeedPermissionAudio()
                    GCAnalyticsManager.with(activity)
                        .trackEventByFirebase(
                            GCApplication.getInstance().deviceId, "UseMic_Recorded_Deny",
                            arrayOf("UseMic_Recorded_Deny"), arrayOf(""), true
                        )
                }
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Asks the host activity to show its loading indicator. This does nothing if the fragment is
     * not attached to a GCMainActivity.
     */
    private fun setIndicator() {
        try {
            Log.d(mTAG, "setIndicator")
            val activity: GCMainActivity? =
                activity as GCMainActivity?
            activity?.setIndicator(3, 0, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides both the activity's indicator and its downloading-data display. Both calls go through
     * the same activity reference.
     */
    internal fun dismissIndicator() {
        try {
            val activity: GCMainActivity? =
                activity as GCMainActivity?
            activity?.dismissIndicator()

            val activity2: GCMainActivity? =
                activity as GCMainActivity?
            activity2?.dismissDownloadingData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the list in the order given by the main menu provider and sets a new adapter on every
     * call. A tap on an item goes to detectCanRecord. This needs a GCMainActivity host, otherwise
     * the grid keeps its old adapter.
     */
    private fun init() {
        try {
            if (activity is GCMainActivity) {
                // get data from plist
                val situationOrdering = MainMenuProvider.getInstance().getOrderCharacters()

                val listSituationToRecords: ArrayList<GCSituationListData> =
                    generateSituationList(situationOrdering)

                val situationAdapter =
                    AdapterSituationToRecording(mContext, listSituationToRecords) { situationData ->
                        Log.i(
                            mTAG, "situationData >>> Identified : " + if (situationData != null) {
                                // The log shows "NonData" for a null item and "None" for an item
                                // with no situation info.
                                if (situationData.situationInfo != null) situationData.situationInfo
                                    .identified else "None"
                            } else "NonData"
                        )

                        // Check permission record on device
                        detectCanRecord(situationData)
                    }

                binding?.rvSituationToRecording?.adapter = situationAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps only base characters, in the order from the preset generator. If anything throws, the
     * items added so far are returned, so the list may be partial or empty rather than an error.
     */
    private fun generateSituationList(situationOrdering: String): ArrayList<GCSituationListData> {
        val presetData = ArrayList<GCSituationListData>()
        try {
            val listSituationData = GCPresetData.generateListSituationDataRecorder(
                mContext!!.applicationContext,
                situationOrdering
            )

            /** Show only base characters */
            for (data in listSituationData) {
                // Non-base ids are skipped, so the list length can be smaller than
                // listSituationData.
                if (!GCDataDef.isBaseCharaId(data.identifiedForPlay)) continue
                val item = GCSituationListData(1, data, null)
                val userData: GCUserData? = item.mUserData
                // Situation info is only attached when user data exists. Without it the item keeps
                // whatever the constructor set.
                if (userData != null) {
                    item.setSituationInfo(
                        SituationInfoProvider.getInstance()
                            .getSituationInfoAt(item.mUserData.identifiedForPlay)
                    )
                }
                presetData.add(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return presetData
    }

    /**
     * A null context counts as not granted.
     */
    private fun isGrantedRecordPermission(context: Context?): Boolean {
        return context != null && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows a dialog that cannot be cancelled. Choice 1 opens this app's system settings page so
     * the user can grant the microphone by hand. Any other choice just closes the dialog.
     */
    private fun showDialogNeedPermissionAudio() {
        if (activity == null) {
            return
        }

        try {
            val dialog = DialogVerticalChoiceConfirm.getInstance(
                resources.getString(R.string.IDS_TITLE_ADDITION_DLG_REQ_RECORD_AUDIO),
                resources.getString(R.string.IDS_MESSAGE_ADDITION_DLG_REQ_RECORD_AUDIO),
                resources.getString(R.string.IDS_POSITIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                resources.getString(R.string.IDS_NEGATIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                "", "", ""
            )
            dialog.isCancelable = false
            dialog.showDialog(
                childFragmentManager,
                "audioError"
            ) { type ->
                when (type) {
                    // Open the app's system settings page
                    1 -> {
                        // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI naming the
                        // app whose details should open.
                        val packageUri = Uri.fromParts("package", activity!!.packageName, null)
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            packageUri
                        )
                        // FLAG_ACTIVITY_NEW_TASK starts the settings page as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity!!.startActivity(intent)
                    }
                }
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    /**
     * Stores the tapped item, then takes one of three paths. On the first tap without the
     * permission, it shows the system prompt. On a later tap that is still without it, it opens
     * the settings dialog. With the permission granted, it records at once.
     */
    private fun detectCanRecord(situationData: GCSituationListData?) {
        try {
            situationSelected = situationData

            val activity: Context? = activity
            activity?.let { context ->
                if (!isGrantedRecordPermission(context) && !isCheckedPermission) {
                    isCheckedPermission = true
                    isShowDialogRequestPermission = true

                    (context as GCMainActivity).setShowedOverlayScreen()
                    requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_PERMISSION_CODE)
                    GCAnalyticsManager.with(activity)
                        .trackEventByFirebase(
                            GCApplication.getInstance().deviceId, "UseMic_Recorded_Deny",
                            arrayOf("UseMic_Recorded_Deny"), arrayOf(""), true
                        )
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                    showDialogNeedPermissionAudio()
                    GCAnalyticsManager.with(activity)
                        .trackEventByFirebase(
                            GCApplication.getInstance().deviceId, "UseMic_Recorded_Deny",
                            arrayOf("UseMic_Recorded_Deny"), arrayOf(""), true
                        )
                } else {
                    recordWithSituation(situationData)
                    GCAnalyticsManager.with(activity)
                        .trackEventByFirebase(
                            GCApplication.getInstance().deviceId, "UseMic_Recorded_Allow",
                            arrayOf("UseMic_Recorded_Allow"), arrayOf(""), true
                        )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * isNotAllowNextClick drops a tap that comes too soon after the last one. The work then runs
     * inside the activity's updateLatestState callback. Any throw there or here ends in
     * showPrepareCallingAnimError, which resets the click state.
     */
    private fun recordWithSituation(situationData: GCSituationListData?) {
        if (isNotAllowNextClick() || situationData == null) {
            return
        }
        // Keep the time clicked to detect next click interval reasonable or not.
        markTheTimeStartClicked()
        try {
            val activity: GCMainActivity? =
                activity as GCMainActivity?
            activity?.updateLatestState { isLatestState ->
                Log.i(mTAG, "updateLatestState >>> isLatestState : $isLatestState")
                try {
                    // If this throws, the inner catch shows the preparation error dialog.
                    val charaType = situationData.mUserData.charaType()
                    // Track event
                    val myCharaIds =
                        GCDataDef.getCharaIdFromCharaType(charaType)
                    GCAnalyticsManager.with(activity)
                        .trackEventByFirebase(
                            GCApplication.getInstance().deviceId, "Record_ver2", arrayOf("select"),
                            arrayOf(myCharaIds), true
                        )
                    // Left null when mContext is missing. isNeedPurchase then reads a status of -1
                    // and returns false, so the purchase step is skipped.
                    var entitySituationInfo: EntitySituationInfo? = null
                    if (mContext != null) {
                        val situationInfoProvider =
                            SituationInfoProvider.getInstance()
                        entitySituationInfo =
                            situationInfoProvider.getSituationInfoAt(myCharaIds)
                    }
                    Log.i(mTAG, "recordWithSituation >>> CharaType : $charaType, IsNeedPurchase : " + isNeedPurchase(situationData.mUserData, entitySituationInfo))
                    if (isNeedPurchase(situationData.mUserData, entitySituationInfo)) {
                        // Stored because purchaseFinished needs the type after the purchase flow
                        // returns.
                        charaTypeSelected = charaType
                        activity.purchase(
                            sceneAlias,
                            1,
                            charaTypeSelected
                        )
                    } else {
                        recordSituationSelected(charaType, situationData)
                    }
                } catch (ignore: Throwable) {
                    ignore.printStackTrace()
                    showPrepareCallingAnimError()
                }
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
            showPrepareCallingAnimError()
        }
    }

    /**
     * If the character's data, and for two types its motion data, is already on the device, it
     * loads it directly, provided storage is writable. If storage is not writable, it shows an
     * error. If the data is missing, it shows the indicator, writes the files with GCFilesWriter
     * and loads once writing finishes.
     */
    private fun recordSituationSelected(charaType: Int, situationData: GCSituationListData?) {
        if(situationData == null)
            return

        if(activity !is GCMainActivity)
            return

        try {
            val dataManager: GCDataManager = GCApplication.getInstance().dataManager()
            // Character types 25 and 26 also need their motion data
            val hasMotionFile =
                if (charaType == 25 || charaType == 26)
                    dataManager.isExistNecessaryMotion(charaType)
                else
                    true

            if (dataManager.IsExistsNecessayDataForChara(charaType) && hasMotionFile) {
                if (GCFilesWriter.isAvailableWrite()) { // Available write
                    val characterManager = GCCharacterDataManager.getInstance()
                    characterManager.loadCharacterData(
                        situationData,
                        0,
                        false,
                        true
                    )
                } else {    // Not available write
                    // Clicks are reopened before the dialog, so the user can pick again after
                    // closing it.
                    isHandleClicked = false
                    if (activity != null) {
                        val dialog = DialogNoticeConfirm.getInstance(
                            resources.getString(R.string.IDS_TITLE_ADD_RECORD_LIST),
                            resources.getString(R.string.IDS_ERR_WRITE_AUDIO),
                            resources.getString(R.string.IDS_DIALOG_BTN_OK)
                        )
                        dialog.isCancelable = false
                        dialog.showDialog(
                            activity!!.supportFragmentManager,
                            DialogNoticeConfirm::class.java.simpleName,
                            null
                        )
                    } else {
                        // With no activity the error path is used instead, which also resets
                        // clicks and the indicator.
                        showPrepareCallingAnimError()
                    }
                }
            } else { // Need write motion && sound data into file firstly
                setIndicator()

                val gcFilesWriter = GCFilesWriter(activity)
                // The listener is attached before write is called, so the result has a receiver.
                gcFilesWriter.setOnFinishedWriteListener(object :
                    GCFilesWriter.OnFinishedWriteListener {
                    override fun onFinishedWrite() {
                        val characterManager: GCCharacterDataManager =
                            GCCharacterDataManager.getInstance()
                        // Uses the same arguments as the direct load path, so both paths hand over
                        // the item the same way.
                        characterManager.loadCharacterData(
                            situationData,
                            0,
                            false,
                            true
                        )
                    }

                    override fun onFailedWrite(statusCode: Int) {
                        // Clears the click flag and indicator first, so the screen is usable again
                        // even if the dialog fails to show.
                        isHandleClicked = false
                        dismissIndicator()
                        try {
                            val dialog = DialogNoticeConfirm.getInstance(
                                resources.getString(R.string.IDS_TITLE_ADD_RECORD_LIST),
                                resources.getString(R.string.IDS_ERR_WRITE_FILE),
                                resources.getString(R.string.IDS_DIALOG_BTN_OK)
                            )
                            dialog.isCancelable = false
                            dialog.showDialog(
                                activity!!.supportFragmentManager,
                                DialogNoticeConfirm::class.java.simpleName,
                                null
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                gcFilesWriter.write(charaType)
            }
        } catch (ignore: java.lang.Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Returns true only when the character is not purchased (or there is no user data) and its
     * situation info has purchaseStatus 1. A purchased character gives false. Status 0 gives
     * false. Missing info becomes -1 and gives false. Any exception also gives false.
     */
    private fun isNeedPurchase(userData: GCUserData?, entitySituationInfo: EntitySituationInfo?): Boolean {
        /** Check whether the user must purchase before use */

        try {
            val manager: GCDataManager = GCApplication.getInstance().dataManager()
            if (userData == null || !manager.isCharacterPurchased(userData.charaType())) {
                val purchaseStatus = entitySituationInfo?.purchaseStatus ?: -1
                return purchaseStatus == 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Called from outside this class when a purchase ends. On success it rebuilds the list, then
     * resumes with the stored type and item, skipping the permission and purchase checks. On
     * failure nothing happens, and the click state is left as it was.
     */
    fun purchaseFinished(isSuccess: Boolean) {
        if (isSuccess) {
            init()
            recordSituationSelected(charaTypeSelected, situationSelected)
        }
    }

    /**
     * The click flag and indicator are reset before the activity check, so they are cleared even
     * when no dialog can be shown.
     */
    private fun showPrepareCallingAnimError() {
        isHandleClicked = false
        dismissIndicator()

        if (activity == null) {
            return
        }

        try {
            val dialog = DialogNoticeConfirm.getInstance(
                resources.getString(R.string.IDS_TITLE_ADD_RECORD_LIST),
                resources.getString(R.string.IDS_ERR_PREPARE_ANIM_ITEM),
                resources.getString(R.string.IDS_DIALOG_BTN_OK)
            )
            dialog.isCancelable = false
            dialog.showDialog(
                activity!!.supportFragmentManager,
                DialogNoticeConfirm::class.java.simpleName,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread and is ignored while the scene is hidden. It reopens clicks, hides
     * the indicator and shows the no-network dialog in the fragment's own child manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onSubscribePrepareCallingAnimErrorNetwork(event: EventShowLoadAnimNetworkErrorDialog?) {
        if (!isVisibleScene) {
            return
        }

        Log.i(mTAG, "onSubscribePrepareCallingAnimErrorNetwork")

        enableEventClick()
        dismissIndicator()
        try {
            if (mContext != null) {
                DialogVerticalChoiceConfirm.getInstance(
                    mContext!!.resources.getString(R.string.IDS_TITLE_CONFIRM),
                    mContext!!.resources.getString(R.string.IDS_ERR_NO_AVAILABLE_NETWORK),
                    mContext!!.resources.getString(R.string.IDS_DIALOG_BTN_OK),
                    "",
                    "",
                    "",
                    ""
                ).cancelable(false).showDialog(
                    childFragmentManager,
                    DialogVerticalChoiceConfirm::class.java.simpleName
                ) { type ->
                    when (type) {
                        // Clicks are enabled again once OK is pressed, on top of the earlier
                        // enableEventClick call.
                        1 -> {
                            // Just enable click button
                            enableEventClick()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as the network handler, but for a failed file write. It clears isHandleClicked
     * directly instead of calling enableEventClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onSubscribePrepareCallingAnimErrorWriteFile(event: EventShowLoadAnimErrorWriteFileDialog?) {
        if (!isVisibleScene) {
            return
        }

        Log.i(mTAG, "onSubscribePrepareCallingAnimErrorWriteFile")

        // Reset before the dialog, so a new tap is accepted even if the dialog cannot be created.
        isHandleClicked = false
        dismissIndicator()
        try {
            if (mContext != null) {
                DialogVerticalChoiceConfirm.getInstance(
                    mContext!!.resources.getString(R.string.IDS_TITLE_CONFIRM),
                    mContext!!.resources.getString(R.string.IDS_ERR_WRITE_FILE),
                    mContext!!.resources.getString(R.string.IDS_DIALOG_BTN_OK),
                    "",
                    "",
                    "",
                    ""
                ).cancelable(false).showDialog(
                    childFragmentManager,
                    DialogVerticalChoiceConfirm::class.java.simpleName
                ) { type ->
                    when (type) {
                        1 -> {
                            // Just enable click button
                            isHandleClicked = false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
