/*
 * Runs the data hand-over screen: a tap on the sign-in button starts Google sign-in, its ID token
 * signs into Firebase, and a successful Firebase sign-in posts the event that asks the server for
 * the hand-over status. Each server answer arrives as an EventBus event on the main thread, and
 * its handler replaces the single dialog on screen. That dialog is either a progress dialog whose
 * bar creeps forward on an Rx timer, or a choice or notice dialog with buttons. Choosing register
 * or use starts the matching network call with the stored Firebase uid and device id.
 */
package jp.co.evdaria.ghostcalldx.handover

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager
import jp.co.evdaria.ghostcalldx.databinding.ActivityHandOverBinding
import jp.co.evdaria.ghostcalldx.dialog.DialogLoadingTransferData
import jp.co.evdaria.ghostcalldx.util.MyContextWrapper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 引き継ぎ画面
 * Google sign-in, then Firebase auth; the Firebase uid names the hand-over on the server. The
 * server's answers arrive from GCNetworkManager as EventHandOverShowDialog* events, each shown as
 * one DialogLoadingTransferData.
 */
class GCHandOverActivity : FragmentActivity() {

    /**
     * A dialog button: its label and what a tap runs after the dialog has closed.
     */
    data class ButtonData(val label: String, val onClick: (() -> Unit)?)

    private lateinit var binding: ActivityHandOverBinding
    /**
     * Stays empty until a Firebase sign-in succeeds. The check, register and use calls all send
     * whatever value it holds at that moment.
     */
    private var firebaseUId = ""
    /**
     * The only dialog reference kept. showDialog dismisses it before putting up the next one, and
     * startProgress reads it to know which bar to move.
     */
    private var transferDataDialog: DialogLoadingTransferData? = null
    /**
     * The running progress timer, if any. It is disposed whenever a new dialog replaces the old
     * one, when a server answer jumps the bar, and in onDestroy.
     */
    private var progressDisposable: Disposable? = null

    /**
     * Looked up through getInstance on every access rather than stored in a field.
     */
    private val networkManager: GCNetworkManager
        get() = GCNetworkManager.getInstance(this)

    private val deviceId: String
        get() = GCApplication.getInstance().deviceId

    /**
     * Wraps the base context with the app's chosen locale, so this screen's strings follow that
     * language. If the symbol is null, or the lookup or wrap throws, the plain base context is
     * used.
     */
    override fun attachBaseContext(base: Context) {
        var context = base
        try {
            val currentLangType = GCApplication.getInstance().currentLocaleSymbol
            if (currentLangType != null) {
                context = MyContextWrapper.wrap(base, Locale(currentLangType))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the click listeners below, which reach the views through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_hand_over)

        binding.ivBack.setOnClickListener { finish() }
        binding.signInButton.setOnClickListener { signIn() }

        try {
            // EventBus throws if this object is already registered. The catch keeps that from
            // failing onCreate.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        try {
            // Unregistering first means no later answer can reach a handler on a destroyed
            // activity.
            EventBus.getDefault().unregister(this)
            // Drops the server answers and delayed dialogs still pending for this screen.
            networkManager.disposeHandOverCompositeDisposable()
            progressDisposable?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    private fun signIn() {
        // The button stays off briefly so a double tap starts one sign-in only.
        binding.signInButton.isEnabled = false
        // Re-enables the button after the delay whether or not sign-in has finished.
        binding.signInButton.postDelayed({ binding.signInButton.isEnabled = true },
            GCHandOverConst.SIGN_IN_BUTTON_LET_CLICK_DELAY_TIME)

        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .build()
        startActivityForResult(GoogleSignIn.getClient(this, options).signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google sign-in started in signIn is handled here. Any other request code is
        // left to the superclass.
        if (requestCode != REQUEST_CODE_GOOGLE_SIGN_IN) return

        try {
            // getResult throws ApiException when sign-in failed, so reaching the next line means
            // an account was returned.
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            firebaseAuthWithGoogle(account)
        } catch (e: ApiException) {
            e.printStackTrace()
            // A user cancel gets its own notice dialog. Every other status code is reported as a
            // Google sign-in failure.
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                EventBus.getDefault().post(EventHandOverShowDialogCancelGoogleSignIn())
            } else {
                EventBus.getDefault().post(EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.FAILED_GOOGLE_SIGN_IN))
            }
        }
    }

    private fun firebaseAuthWithGoogle(account: GoogleSignInAccount) {
        binding.progressBar.visibility = View.VISIBLE

        val auth = FirebaseAuth.getInstance()
        // Passing this as the listener's activity scopes the callback to the activity. The
        // progress bar shown above is hidden on both outcomes.
        auth.signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null))
            .addOnCompleteListener(this) { task ->
                binding.progressBar.visibility = View.GONE

                val user = auth.currentUser
                if (task.isSuccessful && user != null) {
                    // Stored before the event is posted, because eventShowDialogCheckStatus sends
                    // this uid to the server.
                    firebaseUId = user.uid
                    EventBus.getDefault().post(EventHandOverShowDialogCheckStatus())
                } else {
                    task.exception?.printStackTrace()
                    EventBus.getDefault().post(EventHandOverShowDialogIssueErrorCode(GCHandOverConst.HandOverError.FAILED_FIREBASE_AUTH_SIGN_IN))
                }
            }
    }

    /**
     * REG: this device's data goes up to the cloud and the server records it (the device's own
     * data is cleared on success).
     */
    private fun handOverReg(isOverride: GCHandOverConst.RegApiRequestIsOverride) {
        // The dialog has to be shown before startProgress. startProgress reads transferDataDialog,
        // and showDialog disposes any older timer, so the reverse order would move the previous
        // dialog's bar or lose the new timer.
        showProgressDialog(getString(R.string.IDS_HANDOVER_MSG_REG))
        startProgress(GCHandOverConst.PAUSE_PROGRESS_REG)
        // Only starts the request. The outcome comes back later as one of the EventHandOver events
        // handled below.
        networkManager.handOverReg(deviceId, firebaseUId, isOverride)
    }

    /**
     * USE: the cloud data comes down in place of this device's data and the server marks it used.
     */
    private fun handOverUse() {
        showProgressDialog(getString(R.string.IDS_HANDOVER_MSG_USE))
        startProgress(GCHandOverConst.PAUSE_PROGRESS_USE)
        networkManager.handOverUse(deviceId, firebaseUId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogCheckStatus(event: EventHandOverShowDialogCheckStatus) {
        showProgressDialog(getString(R.string.IDS_HANDOVER_MSG_CHECK_STATUS))
        // Each step passes its own pause value, so the bar for status check, register and use
        // stops at a different point while waiting.
        startProgress(GCHandOverConst.PAUSE_PROGRESS_CHECK_STATUS)
        networkManager.handOverCheckStatus(deviceId, firebaseUId)
    }

    /**
     * The server has answered: the bar jumps to the given value and the next dialog follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventQuickIncrementProgress(event: EventHandOverQuickIncrementProgress) {
        // Stops the creeping timer first, so it cannot add more after the jump. The value is
        // capped at MAX_PROGRESS: for example, with a maximum of 100, an event value of 120 shows
        // as 100.
        progressDisposable?.dispose()
        transferDataDialog?.updateProcess(minOf(event.currentProgress, GCHandOverConst.MAX_PROGRESS))
    }

    /**
     * The cloud holds data this device registered and nobody has used yet: upload again over it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogHandOverRegOrCancel(event: EventHandOverShowDialogRegOrCancel) {
        showProgressDialog(
            getString(R.string.IDS_HANDOVER_MSG_REG_OR_CANCEL),
            ButtonData(getString(R.string.IDS_HANDOVER_BTN_REG)) { handOverReg(GCHandOverConst.RegApiRequestIsOverride.TRUE) },
            ButtonData(getString(R.string.IDS_DIALOG_BTN_CANCEL), GCHandOverActivityEventShowDialogHandOverRegOrCancelCancel())
        )
    }

    /**
     * The cloud holds data another device registered: replace this device's data with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogUseOrCancel(event: EventHandOverShowDialogUseOrCancel) {
        showProgressDialog(
            getString(R.string.IDS_HANDOVER_MSG_USE_OR_CANCEL),
            ButtonData(getString(R.string.IDS_HANDOVER_BTN_USE)) { handOverUse() },
            ButtonData(getString(R.string.IDS_DIALOG_BTN_CANCEL), GCHandOverActivityEventShowDialogUseOrCancelCancel())
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogFinishReg(event: EventHandOverShowDialogFinishReg) {
        // Every outcome notice below has exactly one OK button, so showNoticeConfirmTransferData
        // has no negative button.
        showNoticeConfirmTransferData(getString(R.string.IDS_HANDOVER_MSG_FINISH_REG),
            ButtonData(getString(R.string.IDS_DIALOG_BTN_OK), GCHandOverActivityEventShowDialogFinishReg()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogFinishUse(event: EventHandOverShowDialogFinishUse) {
        showNoticeConfirmTransferData(getString(R.string.IDS_HANDOVER_MSG_FINISH_USE),
            ButtonData(getString(R.string.IDS_DIALOG_BTN_OK), GCHandOverActivityEventShowDialogFinishUse()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogCancelGoogleSignIn(event: EventHandOverShowDialogCancelGoogleSignIn) {
        showNoticeConfirmTransferData(getString(R.string.IDS_HANDOVER_MSG_CANCEL_GOOGLE_SIGN_IN),
            ButtonData(getString(R.string.IDS_DIALOG_BTN_OK), GCHandOverActivityEventShowDialogCancelGoogleSignIn()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogNetworkError(event: EventHandOverShowDialogNetworkError) {
        showNoticeConfirmTransferData(getErrorMessage(GCHandOverConst.HandOverError.NETWORK_ERROR),
            ButtonData(getString(R.string.IDS_DIALOG_BTN_OK), GCHandOverActivityEventShowDialogNetworkError()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogFailedRestoreUserData(event: EventHandOverShowDialogFailedRestoreUserData) {
        showNoticeConfirmTransferData(getErrorMessage(GCHandOverConst.HandOverError.FAILED_RESTORE_USER_INFO),
            ButtonData(getString(R.string.IDS_DIALOG_BTN_OK), GCHandOverActivityEventShowDialogFailedRestoreUserData()))
    }

    /**
     * Error 15 means the cloud holds no data for this account yet, so its dialog offers to
     * register this device's data; every other error only shows its message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventShowDialogIssueErrorCode(event: EventHandOverShowDialogIssueErrorCode) {
        val error = event.handOverError
        // Only this one error gets two buttons. Every other HandOverError, including those posted
        // by this activity itself, goes to the single-button branch.
        if (error == GCHandOverConst.HandOverError.NO_APP_DATA_WHEN_SUCESSION_STATUS) {
            showProgressDialog(
                getErrorMessage(error),
                ButtonData(getString(R.string.IDS_HANDOVER_BTN_REG)) { handOverReg(GCHandOverConst.RegApiRequestIsOverride.FALSE) },
                ButtonData(getString(R.string.IDS_DIALOG_BTN_CANCEL), GCHandOverActivityEventShowDialogIssueErrorCodeClose())
            )
        } else {
            showNoticeConfirmTransferData(getErrorMessage(error),
                ButtonData(getString(R.string.IDS_DIALOG_BTN_OK), GCHandOverActivityEventShowDialogIssueErrorCodeClose()))
        }
    }

    /**
     * errorMessage names a string resource; the storage errors carry their text as is.
     */
    private fun getErrorMessage(error: GCHandOverConst.HandOverError): String {
        // getIdentifier returns 0 when no string resource has that name. The name itself is then
        // shown as the message, so a message that is not a resource name still displays as typed.
        val resId = resources.getIdentifier(error.errorMessage, "string", packageName)
        return if (resId != 0) getString(resId) else error.errorMessage
    }

    /**
     * Without buttons this is the progress dialog of a running step; with buttons it asks the
     * user to choose and hides the bar.
     */
    private fun showProgressDialog(message: String, positiveButton: ButtonData? = null, negativeButton: ButtonData? = null) {
        // A dialog counts as progress only when both buttons are null. Supplying either button
        // hides both the bar and its percentage.
        val isProgress = positiveButton == null && negativeButton == null
        // The dialog gets only the labels. The onClick actions go to the listener built on the
        // next line.
        val dialog = DialogLoadingTransferData.getInstance(null, message, positiveButton?.label, negativeButton?.label)
            .showProcess(isProgress)
            .showPercentProcess(isProgress)
        showDialog(dialog, GCHandOverActivityShowProgressDialogButtons(positiveButton, negativeButton))
    }

    private fun showNoticeConfirmTransferData(message: String, positiveButton: ButtonData?) {
        val dialog = DialogLoadingTransferData.getInstance(null, message, positiveButton?.label, null)
            .showProcess(false)
            .showPercentProcess(false)
        showDialog(dialog, GCHandOverActivityShowNoticeConfirmTransferDataButton(positiveButton))
    }

    /**
     * One dialog at a time: the one on screen is closed first.
     */
    private fun showDialog(dialog: DialogLoadingTransferData, listener: DialogLoadingTransferData.OnClickConfirmListener) {
        // The old timer is disposed before its dialog is dismissed, so no tick touches a dialog
        // that is closing.
        progressDisposable?.dispose()
        transferDataDialog?.dismissDialog()
        // Set before showing, so a startProgress call right after this sees the new dialog.
        transferDataDialog = dialog
        dialog.showDialog(supportFragmentManager, TAG_DIALOG, listener)
    }

    /**
     * Moves the bar up while the server works, stopping at pauseProgress until the answer comes.
     */
    private fun startProgress(pauseProgress: Int) {
        // Does nothing if no dialog has been shown. The dialog is captured locally, so each tick
        // moves the bar of the dialog that existed when the timer started.
        val dialog = transferDataDialog ?: return
        progressDisposable = Observable.interval(GCHandOverConst.PROGRESS_INCREMENT_DURATION, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .takeWhile { dialog.progress < pauseProgress }
            .subscribe({ dialog.incrementProgressBy(GCHandOverConst.BASIC_PROGRESS_INCREMENT) }, { it.printStackTrace() })
    }

    companion object {
        /**
         * Must match the check in onActivityResult, or the sign-in result is ignored.
         */
        private const val REQUEST_CODE_GOOGLE_SIGN_IN = 9001
        /**
         * The fragment tag every hand-over dialog is shown under.
         */
        private const val TAG_DIALOG = "dialogHandOver"
    }
}
