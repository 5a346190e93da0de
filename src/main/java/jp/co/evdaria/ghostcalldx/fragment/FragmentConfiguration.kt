/*
 * Runs the settings screen: setupChildView wires the back button, the notification switch and the
 * rows for the device id, restoring from the server, deleting old data and changing language, and
 * each row opens a dialog or starts an action. All row taps pass through the shared isClickEvent
 * debounce, and dialog callbacks clear the inherited isHandleClicked flag when they finish. The
 * notification switch follows the system setting, not the user's tap. A tap opens a prompt, and
 * onResume and the prompt's deny or cancel paths reread the system state and store it in
 * preferences. isInitialized is set only at the end of setupChildView, and
 * changeStateNotificationSetting checks it before it logs an analytics event.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager
import jp.co.evdaria.ghostcalldx.databinding.FragmentSettingBinding
import jp.co.evdaria.ghostcalldx.dialog.DialogChangeLanguage
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm
import jp.co.evdaria.ghostcalldx.eventbus.EventRefreshPlist
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider
import jp.co.evdaria.ghostcalldx.network.NetworkCheck
import jp.co.evdaria.ghostcalldx.transaction.TransactionController
import jp.co.evdaria.ghostcalldx.util.ClipboardUtils
import jp.co.evdaria.ghostcalldx.util.GCUtils
import jp.co.evdaria.ghostcalldx.view.SwitchView
import org.greenrobot.eventbus.EventBus

/**
 * Implements the back-press listener so that a hardware back press takes the same path as the
 * on-screen back icon.
 */
class FragmentConfiguration : BaseFragmentNew<FragmentSettingBinding>(), BaseFragment.BackPressedListener {
    /**
     * True while the notification prompt is open, so onResume leaves the switch alone. Every exit
     * from the prompt (settings, deny, cancel) sets it back to false.
     */
    private var isShowOnOffNotification = false

    /**
     * Filled once in setupChildView from GCUtils.getDeviceId. It is shown and copied by the Get ID
     * dialog.
     */
    private var userId = ""
    /**
     * Limits the "copied" notice to once per 5000 ms. For example, a copy at t=0 shows it, a copy
     * at t=3000 copies silently, and a copy at t=6000 shows it again because 6000-0 >= 5000.
     */
    private var lastTimeTouch: Long = 0

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingBinding = FragmentSettingBinding.inflate(inflater, container, false)

    override fun setupView(savedInstanceState: Bundle?) {
        setupChildView()
    }

    private fun setupChildView() {
        // Without a binding the method returns before isInitialized is set, so onViewLoaded is not
        // called either.
        if (binding == null) {
            return
        }
        // The back listener has its own try, so a failure here still lets the remaining listeners
        // be attached.
        try {
            // set onclick
            binding!!.ivBack.setOnClickListener { backToPrevScreen() }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {

            // Any change of the switch, on or off, opens the prompt in turnOnOffNotification. The
            // real state is then applied by changeStateNotificationSetting.
            binding!!.configurationSwitchViewNotificationState.setOnCheckedChangeListener(object: SwitchView.OnCheckedChangeListener {
                override fun onCheckedChanged(switchView: SwitchView, isChecked: Boolean) {
                    turnOnOffNotification()
                }
            })

            userId = GCUtils.getDeviceId(activity)
            // isClickEvent returns true when this tap came within 1000 ms of the previous one, and
            // then the tap is dropped.
            binding!!.RelativeLayoutGetId.setOnClickListener {
                if (isClickEvent()) {
                    return@setOnClickListener
                } else {
                    showUserId()
                }
            }

            binding!!.RelativeLayoutRestore.setOnClickListener {
                if (isClickEvent()) {
                    return@setOnClickListener
                } else {
                    showRestoreDialog()
                }
            }

            binding!!.RelativeLayoutDeleteOldData.setOnClickListener {
                if (isClickEvent()) {
                    return@setOnClickListener
                } else {
                    deleteOldData()
                }
            }

            binding!!.RelativeLayoutLanguage.setOnClickListener {
                if (isClickEvent()) {
                    return@setOnClickListener
                } else {
                    // The language dialog is not cancelable, so it can only be closed through its
                    // own buttons.
                    val dialog = DialogChangeLanguage.getInstance()
                    dialog.isCancelable = false
                    dialog.show(childFragmentManager, DialogChangeLanguage::class.java.simpleName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        // Set even if an exception was caught above. Only after this does a change to
        // notifications-off get logged to analytics.
        isInitialized = true
        onViewLoaded()
    }

    internal fun dismissLoading() {
        try {
            // A host that is not a GCMainActivity throws a ClassCastException here, which is
            // caught and printed.
            val activity: GCMainActivity? = activity as GCMainActivity?
            activity?.dismissIndicator()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showUserId() {
        try {
            // Builds the dialog with the title, the userId as the message, Copy in the first
            // button slot, three empty slots and OK in the last. The callback below treats 1 as
            // Copy and 5 as OK.
            DialogVerticalChoiceConfirm.getInstance(mContext?.resources?.getString(R.string.IDS_TITLE_MENU_GET_ID),
                userId,
                mContext?.resources?.getString(R.string.lblButtonCopy),
                "",
                "",
                "",
                mContext?.resources?.getString(R.string.IDS_DIALOG_BTN_OK))
                .cancelable(false)
                .showDialog(childFragmentManager, DialogVerticalChoiceConfirm::class.java.simpleName) { buttonType ->
                    when(buttonType) {
                        1 -> {
                            try {
                                // The id is copied on every tap of Copy. Only the notice that
                                // follows is throttled by lastTimeTouch.
                                ClipboardUtils.copyToClipboard(activity!!, userId)
                                if (System.currentTimeMillis() - lastTimeTouch >= 5000) {
                                    lastTimeTouch = System.currentTimeMillis()
                                    try {
                                        DialogNoticeConfirm.getInstance("", resources.getString(R.string.msg_copied_id), resources.getString(R.string.IDS_DIALOG_BTN_OK))
                                            .cancelable(false)
                                            .showDialog(childFragmentManager, DialogNoticeConfirm::class.java.simpleName, null)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Clearing the inherited isHandleClicked flag after either button lets
                            // the next interaction go through.
                            isHandleClicked = false
                        }
                        5 -> {
                            isHandleClicked = false
                        }
                        else -> {}
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showRestoreDialog() {
        try {
            DialogVerticalChoiceConfirm.getInstance(mContext?.resources?.getString(R.string.IDS_TITLE_MENU_RESTORE),
                mContext?.resources?.getString(R.string.IDS_MSG_CONFIRM_RESTORE_ITEMS),
                mContext?.resources?.getString(R.string.IDS_BTN_RESTORE_ITEMS),
                "",
                "",
                "",
                mContext?.resources?.getString(R.string.IDS_DIALOG_BTN_CANCEL))
                .cancelable(false)
                .showDialog(childFragmentManager, DialogVerticalChoiceConfirm::class.java.simpleName) { buttonType ->
                    when(buttonType) {
                        1 -> {
                            // The loading indicator is shown before the request. Every listener
                            // callback dismisses it through dismissLoading before showing its
                            // result dialog.
                            val activity: GCMainActivity? = activity as GCMainActivity?
                            activity?.setIndicator(3, 0, true)
                            try {
                                // The listener must be attached before restoreUserInfoFromServer
                                // is called, because the outcome is reported only through its
                                // three callbacks.
                                val networkManager = GCNetworkManager(activity)
                                networkManager.setOnNetworkListener(object : GCNetworkManager.OnNetworkListener {
                                    override fun onRequestFailed() {
                                        dismissLoading()
                                        showErrorRestoreDialog()
                                    }

                                    override fun onRequestCompletion() {
                                        dismissLoading()
                                        showRestoreFinishDialog()
                                    }

                                    override fun onParseReceivedJsonFailed() {
                                        dismissLoading()
                                        showErrorRestoreDialog()
                                    }

                                    // Used for both a failed request and an unparsable response.
                                    // Only the last slot (Close) has a label, so only type 5 is
                                    // handled.
                                    private fun showErrorRestoreDialog() {
                                        try {
                                            DialogVerticalChoiceConfirm.getInstance(mContext?.resources?.getString(R.string.IDS_TITLE_MENU_RESTORE),
                                                mContext?.resources?.getString(R.string.IDS_MSG_FAILURE_RESTORE_ITEMS),
                                                "",
                                                "",
                                                "",
                                                "",
                                                mContext?.resources?.getString(R.string.IDS_BTN_CLOSE))
                                                .cancelable(false)
                                                .showDialog(childFragmentManager, DialogVerticalChoiceConfirm::class.java.simpleName) { buttonType ->
                                                    if (buttonType == 5) {
                                                        isHandleClicked = false
                                                    }
                                                }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    // Only the first slot (Close) has a label here, so type 1 is
                                    // the one that clears the flag.
                                    private fun showRestoreFinishDialog() {
                                        try {
                                            DialogVerticalChoiceConfirm.getInstance(mContext?.resources?.getString(R.string.IDS_TITLE_MENU_RESTORE),
                                                mContext?.resources?.getString(R.string.IDS_MSG_RESTORE_ITEMS),
                                                mContext?.resources?.getString(R.string.IDS_BTN_CLOSE),
                                                "",
                                                "",
                                                "",
                                                "")
                                                .cancelable(false)
                                                .showDialog(childFragmentManager, DialogVerticalChoiceConfirm::class.java.simpleName) { buttonType ->
                                                    if (buttonType == 1) {
                                                        isHandleClicked = false
                                                    }
                                                }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                })
                                networkManager.restoreUserInfoFromServer()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Cleared as soon as restoreUserInfoFromServer returns. The result
                            // dialogs clear it again when they are closed.
                            isHandleClicked = false
                        }
                        5 -> {
                            isHandleClicked = false
                        }
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun turnOnOffNotification() {
        try {
            val activity: FragmentActivity?
            activity = this@FragmentConfiguration.activity
            if (activity != null) {
                // Set before the dialog is shown so that an onResume while the prompt is up does
                // not overwrite the switch.
                isShowOnOffNotification = true
                val alertDialogBuilder: AlertDialog.Builder
                // API 21 and later get the Material light dialog theme. Older versions use the
                // default builder theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog)
                } else {
                    alertDialogBuilder = AlertDialog.Builder(activity)
                }
                val message = this@FragmentConfiguration.resources.getString(R.string.msgNotificationTurnOn)
                alertDialogBuilder.setMessage(message)
                // Clears the flag before leaving, so when the user comes back from system
                // settings, onResume resyncs the switch to whatever they chose.
                alertDialogBuilder.setPositiveButton(this@FragmentConfiguration.resources.getString(R.string.lblNavSetting)) { dialog, which ->
                    try {
                        isShowOnOffNotification = false
                        val activity = this@FragmentConfiguration.activity
                        if (activity != null) {
                            val intent = Intent()
                            // This action string opens the system app-details screen, and the
                            // "package" URI with this app's package name selects this app.
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            intent.data = Uri.fromParts("package", activity.packageName, null)
                            activity.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Deny and cancel both restore the switch to the real system state, undoing the
                // tap that opened the prompt.
                alertDialogBuilder.setNegativeButton(this@FragmentConfiguration.resources.getString(R.string.lblDeny)) { dialog, which ->
                    isShowOnOffNotification = false
                    changeStateNotificationSetting()
                }
                alertDialogBuilder.setOnCancelListener { dialog ->
                    isShowOnOffNotification = false
                    changeStateNotificationSetting()
                }
                alertDialogBuilder.show()
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so that changes made outside the app, such as in system
        // settings, show up on the switch.
        if (!isShowOnOffNotification) {
            changeStateNotificationSetting()
        }
    }

    /**
     * Reads the system notification permission as 1 or 0, shows it on the switch, and writes it to
     * preferences only when it differs from the stored value. For example, if the stored value is
     * 1 and the system now says 0, it writes 0 and, once initialized, logs "notification_reject".
     * If the stored value is already 0, nothing is written or logged.
     */
    private fun changeStateNotificationSetting() {
        if (activity == null || binding == null) {
            return
        }
        try {
            val notificationCurrentState = if (NotificationManagerCompat.from(activity!!).areNotificationsEnabled()) 1 else 0
            binding!!.configurationSwitchViewNotificationState.isChecked = notificationCurrentState == 1
            if (GCApplication.getInstance().dataPreferenceManager.getDataIntFromHolder("prefHolder_notificationCurrentState_") != notificationCurrentState) {
                GCApplication.getInstance().dataPreferenceManager.writeIntData("prefHolder_notificationCurrentState_", notificationCurrentState)
                // Only a change to off is logged. Before isInitialized is set, the value is saved
                // but no event is sent.
                if (notificationCurrentState == 0 && isInitialized) {
                    GCAnalyticsManager.with(mContext).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "notification_reject", arrayOf("notification_reject"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When online, the main menu plist is refetched and a refresh event is posted. The old data is
     * released and the notice is shown whether or not the device is online.
     */
    private fun deleteOldData() {
        if (activity == null) {
            return
        }
        try {
            // The online check runs first, and the refetch and refresh event are skipped entirely
            // when offline.
            if (NetworkCheck.isConnectedOnline(activity!!)) {
                reloadMainMenuPlist()
                EventBus.getDefault().post(EventRefreshPlist(true, true))
            }
            // Runs after the refetch has been started, on every path that gets past the
            // null-activity check.
            GCCharacterDataManager.getInstance().releaseRootFolder()
            DialogNoticeConfirm.getInstance(
                "",
                resources.getString(R.string.IDS_MSG_DELETED_OLD_DATA),
                resources.getString(R.string.IDS_BTN_YES)
            )
                .cancelable(false)
                .showDialog(childFragmentManager, DialogNoticeConfirm::class.java.simpleName, null)

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the provider call so that an exception from the refetch does not stop deleteOldData
     * from releasing data and showing its notice.
     */
    private fun reloadMainMenuPlist() {
        try {
            MainMenuProvider.getInstance().fetchMainMenuPlistWhenDeleteOldData()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always returns true, telling the caller the back press was handled here.
     */
    override fun onBackPressed(): Boolean {
        backToPrevScreen()
        return true
    }

    private fun backToPrevScreen() {
        try {
            // Uses context rather than activity. A non-GCMainActivity host throws a cast
            // exception, which is caught below.
            val activity: GCMainActivity? = context as GCMainActivity?
            activity?.let {
                val transactionController = TransactionController.getInstance(it)
                // Pops only when the controller reports at least one fragment on its stack.
                if (transactionController.fragmentCount >= 1) {
                    transactionController.popTransaction()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The companion holds oldClickTime statically, so the debounce is shared by every instance of
     * this fragment and every row on it.
     */
    companion object {
        private const val CLICK_DELAY = 1000L
        private var oldClickTime: Long = 0
        /**
         * Returns false (accept) only when more than 1000 ms have passed since the last tap.
         * Dropped taps also update oldClickTime, so steady tapping keeps being ignored. For
         * example, taps at 0, 800 and 1900 give false, true and false, since 1900-800=1100 > 1000.
         * A gap of exactly 1000 ms counts as too soon.
         */
        private fun isClickEvent(): Boolean {
            try {
                // get current time
                val clickTime = System.currentTimeMillis()

                // time interval
                if(clickTime - oldClickTime > CLICK_DELAY) {
                    oldClickTime = clickTime
                    return false
                } else {
                    oldClickTime = clickTime
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Also reached when an exception is caught, so the tap is dropped in that case.
            return true
        }

        /**
         * Factory for the fragment; the fragment holds no arguments.
         */
        @JvmStatic
        fun getInstance(): FragmentConfiguration = FragmentConfiguration()
    }
}
