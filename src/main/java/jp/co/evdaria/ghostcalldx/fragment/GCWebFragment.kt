/*
 * Shows a web page in a WebView and turns deep links from that page into app actions, chiefly
 * starting a call situation. A factory stores the URL, title and options in the arguments Bundle.
 * setupView inflates the binding, then setupChildView reads those arguments, installs a
 * MyWebViewClient with listeners, and loads the root URL with custom headers. A deep link to play
 * a situation runs from detectCanPlaySituation to either a purchase or playSituation; later
 * results and errors arrive through EventBus handlers, which are registered from onStart to
 * onStop. The listeners share rootUrl, isFinishLoadRootUrl, the lazily built progress dialog and
 * the situation held while a purchase is pending.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import io.reactivex.Completable
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager
import jp.co.evdaria.ghostcalldx.data.GCDataDef
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter
import jp.co.evdaria.ghostcalldx.data.GCSituationListData
import jp.co.evdaria.ghostcalldx.data.GCUserData
import jp.co.evdaria.ghostcalldx.databinding.FragmentWebBinding
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm
import jp.co.evdaria.ghostcalldx.eventbus.EventFinishPrepareCallingAnim
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnim
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnimWithTimer
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorDialog
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorWriteFileDialog
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimNetworkErrorDialog
import jp.co.evdaria.ghostcalldx.eventbus.EventShowNotPrefectCallingAnimDataDialog
import jp.co.evdaria.ghostcalldx.handover.GCHandOverActivity
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider
import jp.co.evdaria.ghostcalldx.transaction.TransactionController
import jp.co.evdaria.ghostcalldx.util.GCUtils
import jp.co.evdaria.ghostcalldx.view.MyWebViewClient
import kotlin.jvm.JvmStatic
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * As a BackPressedListener, onBackPressed returns true when this fragment consumed the back event
 * and false when the host should handle it.
 */
class GCWebFragment : BaseFragment(), BaseFragment.BackPressedListener {
    private var binding: FragmentWebBinding? = null
    private var mTitle: String? = null
    /**
     * Stays false until the first onPageFinished. Until then every finished URL overwrites
     * rootUrl, so the first page to finish loading, after any redirects, becomes the root that
     * back and error handling compare against.
     */
    private var isFinishLoadRootUrl: Boolean = false
    /**
     * Sent as the "prepage" request header, but only when it is non-null and non-empty.
     */
    private var prePage: String? = null
    private var rootUrl = ""
    /**
     * Holds 0 when the arguments have no KEY_OPEN_FROM, because Bundle.getInt defaults to 0.
     * openCampaign reads it to choose the referrer string.
     */
    private var openFromType = 0
    /**
     * Both fields are kept while a purchase is in progress so that purchaseFinished can replay the
     * same situation once the purchase succeeds.
     */
    private var situationDataWillPlay: GCSituationListData? = null
    private var charaTypeSelected = -1

    /**
     * Builds the header map that is sent with page loads. With a null context it returns an empty
     * map, so the page loads without user_id or app_version. Example: prePage "top" gives
     * {user_id, app_version, prepage="top"}, while null or "" leaves out the prepage key. The
     * returned map is mutable, and callers add the error code and cache headers to it.
     */
    private fun getCustomRequestHeader(context: Context?, prePage: String?): HashMap<String, String> {
        if (context == null) {
            return LinkedHashMap()
        }

        val headers = HashMap<String, String>()
        headers["user_id"] = GCApplication.getInstance().deviceId
        headers["app_version"] = GCUtils.getVersionName(context)
        if (prePage != null && prePage.isNotEmpty()) {
            headers["prepage"] = prePage
        }

        return headers
    }

    private var progressDialog: ProgressDialog? = null

    override fun setupView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must be assigned before setupChildView, because setupChildView returns
        // without doing anything while binding is null.
        binding = setBinding(inflater, container)
        setupChildView()
        onViewLoaded()
        return binding!!.root
    }

    fun setBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWebBinding {
        return FragmentWebBinding.inflate(inflater, container, false)
    }

    /**
     * Reads the arguments, wires the WebView and the back button, and starts the first load. The
     * whole body sits inside one try, so an exception part way through leaves the WebView partly
     * configured and is only logged.
     */
    private fun setupChildView() {
        try {
            if (binding == null) {
                return
            }

            val bundle = arguments
            if (bundle != null) {
                if (bundle.containsKey(EXTRA_PRE_PAGE)) {
                    prePage = bundle.getString(EXTRA_PRE_PAGE)
                }

                // When KEY_URL_STRING is missing, rootUrl stays empty. The WebView still gets its
                // clients, settings and back-button handler, but no first load.
                rootUrl = bundle.getString(KEY_URL_STRING) ?: ""

                // A non-empty title from the arguments takes priority. onPageFinished uses the
                // page's own title only when this one is null or empty.
                mTitle = bundle.getString(KEY_TITLE)
                if (mTitle != null && mTitle!!.isNotEmpty()) {
                    binding!!.tvLabelScreen.text = mTitle
                }

                openFromType = bundle.getInt(KEY_OPEN_FROM)
            }

            Log.i(TAG, "setupChildView >>> URL : $rootUrl")
            // The length is taken before any page loads, and the later check decides on this
            // snapshot. Example: "" gives 0, so no initial load happens.
            val length = rootUrl.length

            val wvContent = binding!!.wvContent
            wvContent.webChromeClient = WebChromeClient()
            // getMyWebViewClient receives the deep-link handler, four page lifecycle listeners in
            // order (start, URL override, finish, error) and an empty HashMap.
            wvContent.webViewClient =
                MyWebViewClient.getMyWebViewClient(object : MyWebViewClient.DeepLinkWebViewListener {
                    // Scans cvDataList in order and stops at the first entry whose
                    // identifiedForPlay equals the link's id. An entry that has a random situation
                    // is replaced by its randomSituation before the play check. When no entry
                    // matches, the generic prepare-error dialog is shown directly.
                    override fun playSituation(situationId: String) {
                        Log.i(TAG, "DeepLinkHandle >>> PlaySituation >>> SituationID : $situationId")
                        try {
                            var data: GCSituationListData? = null
                            for (situationData in GCApplication.getInstance().dataManager().cvDataList()) {
                                if (situationId == situationData.mUserData.identifiedForPlay) {
                                    data = situationData
                                    break
                                }
                            }
                            data?.let {
                                val situationData =
                                    if (it.hasRandomSituation()) it.randomSituation else it
                                detectCanPlaySituation(situationData)
                            }

                            if (data == null) {
                                onSubscribePrepareCallingAnimError(null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun openApp(packageName: String) {
                        try {
                            val activity = this@GCWebFragment.activity
                            // Does nothing when the fragment is detached or the host activity is
                            // closing, so no app launch starts from a dying screen.
                            if (activity == null || activity.isFinishing) {
                                return
                            }

                            GCUtils.openAppWithPackageName(activity, packageName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // When GCUtils.openApp returns false, the host string is treated as a package
                    // id and sent to its Play Store details page. Example: host "com.example.app"
                    // opens ...details?id=com.example.app in the device browser.
                    override fun openScheme(host: String) {
                        val activity = this@GCWebFragment.activity
                        if (activity != null) {
                            if (!GCUtils.openApp(activity, host)) {
                                try {
                                    goToDeviceBrowser("https://play.google.com/store/apps/details?id=$host")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }
                        }
                    }

                    override fun openBrowser(url: String) {
                        goToDeviceBrowser(url)
                    }

                    override fun closePage() {
                        closeWebPage()
                    }

                    // Each navigation deep link uses a safe cast to GCMainActivity, so in a null
                    // host the call is skipped rather than crashing.
                    override fun backToTop() {
                        (activity as GCMainActivity?)?.transactionToTop()
                    }

                    override fun openSetting() {
                        (activity as GCMainActivity?)?.transactionToSetting()
                    }

                    // Returns early when mContext is null, because both the campaign URL and the
                    // title come from its resources. The last-but-one argument is "topics" when
                    // openFromType is OPEN_FROM_NEWS (4) and "dynamicLink" for every other value,
                    // including 0.
                    override fun openCampaign() {
                        val context = mContext ?: return
                        (activity as GCMainActivity?)?.transactionToWebCampaign(
                            context.resources.getString(R.string.IDS_URL_CAMPAIGN),
                            context.resources.getString(R.string.top_menu_campaign),
                            if (openFromType == OPEN_FROM_NEWS) "topics" else "dynamicLink",
                            null
                        )
                    }

                    override fun openFAQ() {
                        (activity as GCMainActivity?)?.showFAQ()
                    }

                    override fun openContact() {
                        (activity as GCMainActivity?)?.showContact()
                    }
                }, object : MyWebViewClient.OnPageStartListener {

                    // Shows the progress dialog on every page start, including the start of
                    // in-page navigations. Then, if rootUrl equals the usage-tutorial URL, it
                    // returns to the previous fragment. The URL is resolved both through the
                    // WebView's resources and through mContext, and a match with either one
                    // counts.
                    override fun onPageStarted() {
                        showProgressDialog()
                        try {
                            // The navigation step needs an attached activity. When there is none,
                            // only the progress dialog has been shown.
                            if (activity == null || isDetached) {
                                return
                            }

                            // Only the usage tutorial page goes straight back to the previous screen
                            if (rootUrl != wvContent.resources.getString(R.string.IDS_URL_USAGE_TUTORIAL) && rootUrl != mContext?.resources?.getString(
                                    R.string.IDS_URL_USAGE_TUTORIAL
                                )
                            ) {
                                return
                            }

                            (activity as GCMainActivity?)?.backToPreviousFragment(true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }, object : MyWebViewClient.OnShouldOverrideUrlLoadingListener {

                    override fun onShouldOverrideUrlLoading(view: WebView?, url: String) {
                        try {
                            val customRequestHeader = getCustomRequestHeader(view?.context, prePage)
                            val bundle = arguments

                            // The error code is stored as a string only by the errorCode factory.
                            // If the key held a null value, the !! would throw, and the catch
                            // below would absorb it and skip this load.
                            if (bundle?.containsKey(KEY_ERROR_CODE) == true) {
                                val errorCode = bundle.getString(KEY_ERROR_CODE)!!
                                customRequestHeader[KEY_HEADER_ERROR_CODE] = errorCode
                            }

                            view?.loadUrl(url, customRequestHeader)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }, object : MyWebViewClient.OnPageFinishedListener {
                    // Records the finished URL, fills in the title when none was given, and fixes
                    // the root URL the first time a page finishes. The loading dialog is dismissed
                    // after the try, so it closes even when the body throws.
                    override fun onPageFinished(title: String, url: String) {
                        Log.i(TAG, "OnPageFinishedListener >>> FinishedLoadURL : $url")
                        try {
                            val lengthLoadURL = url.length
                            if (lengthLoadURL > 0) {
                                val bundle = arguments
                                if (bundle != null) {
                                    // Writes the finished URL back into the arguments under
                                    // KEY_URL_STRING. When setupChildView runs again on the same
                                    // arguments, it loads the last finished page instead of the
                                    // original URL.
                                    arguments!!.putString(KEY_URL_STRING, url)
                                }
                            }

                            if ((mTitle == null || mTitle!!.isEmpty()) && title.isNotEmpty()) {
                                binding!!.tvLabelScreen.text = title
                            }

                            // Only the first completed page sets rootUrl. Example: arguments URL
                            // "a" redirects to "b", and "b" finishes first, so rootUrl becomes "b"
                            // and later pages leave it unchanged.
                            if (!isFinishLoadRootUrl) {
                                rootUrl = url
                            }

                            isFinishLoadRootUrl = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        dismissLoading()
                    }
                }, object : MyWebViewClient.OnErrorLoadedListener {

                    // Recovers from a load error by returning to the root page when the WebView
                    // cannot step back by itself.
                    override fun onReceivedError(
                        view: WebView?,
                        errorCode: Int,
                        description: String,
                        failingUrl: String,
                        isCanBack: Boolean
                    ) {
                        Log.i(TAG, "OnErrorLoadedListener >>> failingUrl : $failingUrl")
                        Log.i(TAG, "OnErrorLoadedListener >>> isCanBack : $isCanBack")
                        // Example: rootUrl "r", failing URL "x" and isCanBack false cause "r" to
                        // be loaded again, this time without custom headers. When the root itself
                        // failed, or the WebView can go back, only the dialog is dismissed, so a
                        // failing root is not reloaded.
                        if (this@GCWebFragment.rootUrl != failingUrl && !isCanBack) {
                            binding!!.wvContent.loadUrl(this@GCWebFragment.rootUrl)
                        } else {
                            dismissLoading()
                        }
                    }

                }, HashMap())

            val webSettings = wvContent.settings

            // JavaScript is turned on here, before GCUtils.setupWebView adds any further shared
            // settings to the same WebView.
            webSettings.javaScriptEnabled = true
            webSettings.defaultTextEncodingName = "utf-8"
            GCUtils.setupWebView(wvContent)

            wvContent.setVerticalScrollbarOverlay(true)
            wvContent.requestFocus(View.FOCUS_DOWN)

            val headers = getCustomRequestHeader(context, prePage)
            val argumentsBundle = arguments

            if (argumentsBundle?.containsKey(KEY_ERROR_CODE) == true) {
                val errorCode = argumentsBundle.getString(KEY_ERROR_CODE)!!
                headers[KEY_HEADER_ERROR_CODE] = errorCode
            }

            // The no-cache headers go only with the initial load, so the first page is fetched
            // fresh.
            headers["Pragma"] = "no-cache"
            headers["Cache-Control"] = "no-cache"
            if (length > 0) {
                wvContent.loadUrl(rootUrl, headers)
            }

            // Only the newInstance(url, title, Boolean) factory sets this flag, so pages made by
            // every other factory close through closeWebPage.
            val isHandleBackEvent = arguments?.getBoolean(KEY_HANDLE_BACK_EVENT, false) ?: false
            if (isHandleBackEvent) {
                binding!!.ivBack.setOnClickListener { v ->
                    try {
                        val mainActivity = context as? GCMainActivity
                        // The back button does nothing while the main activity reports a purchase
                        // in progress.
                        if (mainActivity != null && mainActivity.isPurchasing) {
                            return@setOnClickListener
                        }

                        if (context is GCMainActivity) {
                            val transactionController =
                                TransactionController.getInstance(context as GCMainActivity)
                            // Pops only when the controller has at least one fragment on its
                            // stack, so an empty stack is left untouched.
                            if (transactionController.fragmentCount >= 1) {
                                transactionController.popTransaction()
                            }
                        } else if (context is GCHandOverActivity) {
                            val transactionController =
                                TransactionController.getInstance(context as GCHandOverActivity)
                            if (transactionController.fragmentCount >= 1) {
                                transactionController.popTransaction()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                binding!!.ivBack.setOnClickListener { v -> closeWebPage() }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Walks back through the page history first and leaves the screen only at the root. Example:
     * with rootUrl ".../top" and the current URL ".../detail", a WebView that can go back steps
     * back and returns true. On the root page, compared case-insensitively, it falls through to
     * popping the transaction.
     */
    override fun onBackPressed(): Boolean {
        try {
            Log.i(TAG, "OnBackPressed >>> rootUrl : $rootUrl")

            dismissLoading()

            if (binding != null) {
                val webView = binding!!.wvContent
                if (webView != null) {
                    if (!rootUrl.equals(webView.url, ignoreCase = true)) {
                        if (webView.canGoBack()) {
                            webView.goBack()
                            return true
                        }
                    }
                }
            }

            // The WebView cache is cleared through GCUtils before the fragment leaves.
            GCUtils.clearCacheWebView(context, true)
            when(activity) {
                is GCMainActivity -> {
                    val transactionController = TransactionController.getInstance(context as GCMainActivity)
                    if (transactionController.fragmentCount >= 1) {
                        transactionController.popTransaction()
                    }

                    return true
                }
                is GCHandOverActivity -> {
                    val transactionController: TransactionController =
                        TransactionController.getInstance(context as GCHandOverActivity)
                    transactionController.popTransaction()

                    return true
                }
                else -> {
                    // A host that is neither activity type receives false, so it handles back
                    // itself. Any exception also returns false.
                    return false
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * Creates the dialog once, with the context at that moment, as non-cancelable and
     * indeterminate, then reuses it for every page start. The user cannot dismiss it, so
     * onPageFinished, onReceivedError and onBackPressed must close it.
     */
    private fun showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(
                    context
                )
                progressDialog!!.setCancelable(false)
                progressDialog!!.isIndeterminate = true
            }

            if (progressDialog != null) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Calls dismiss and then cancel on the same dialog, each with its own null check. The instance
     * is kept for reuse by showProgressDialog.
     */
    private fun dismissLoading() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }

            if (progressDialog != null) {
                progressDialog!!.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW. When no app handles it, startActivity
     * throws, and the exception is logged and ignored.
     */
    private fun goToDeviceBrowser(inURL: String) {
        try {
            val uri = Uri.parse(inURL)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setIndicator() {
        try {
            // With a host that is not a GCMainActivity, the cast throws, and the catch swallows
            // it, so no indicator is shown.
            val mainActivity = activity as GCMainActivity?
            mainActivity?.setIndicator(3, 0, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hides both the activity's indicator and its downloading-data view. Every error path in the
     * play flow calls it before showing a dialog.
     */
    private fun dismissIndicator() {
        try {
            val mainActivity = activity as GCMainActivity?
            mainActivity?.dismissIndicator()

            mainActivity?.dismissDownloadingData()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * In GCMainActivity it first calls changeFragment(false) and restores the status bar color,
     * then pops the transaction. In GCHandOverActivity it only pops. Error is caught as well as
     * Exception.
     */
    private fun closeWebPage() {
        try {
            val activity = activity
            if (activity is GCMainActivity) {
                val mainActivity = activity
                mainActivity.changeFragment(false)

                (this@GCWebFragment.activity as GCMainActivity).updateStatusBarColorWhenBackFromCommonScene()

                val transactionController =
                    TransactionController.getInstance(context as GCMainActivity)
                transactionController.popTransaction()
            } else if (activity is GCHandOverActivity) {
                val transactionController: TransactionController =
                    TransactionController.getInstance(context as GCHandOverActivity)
                transactionController.popTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }

    }

    /**
     * Example: a character that is not purchased, or a null userData, with purchaseStatus 1 gives
     * true. A purchased character gives false whatever the status. A null entity maps to -1 and
     * gives false, as does an exception.
     */
    private fun isNeedPurchase(userData: GCUserData?, entity: EntitySituationInfo?): Boolean {
        try {
            val manager = GCApplication.getInstance().dataManager()
            if (userData == null || !manager.isCharacterPurchased(userData.charaType())) {
                return (entity?.purchaseStatus ?: -1) == 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Called with the outcome of the purchase started in detectCanPlaySituation. On failure
     * nothing happens, and the held situation stays in situationDataWillPlay.
     */
    fun purchaseFinished(isSuccess: Boolean) {
        if (isSuccess) {
            playSituation(situationDataWillPlay)
        }
    }

    /**
     * Applies the click throttle from BaseFragment, then waits for the activity's
     * updateLatestState callback before deciding whether to buy or play. An error at either level
     * shows the prepare-error dialog.
     */
    private fun detectCanPlaySituation(situationData: GCSituationListData?) {
        try {
            if (isNotAllowNextClick() || situationData == null) {
                return
            }

            markTheTimeStartClicked()
            (activity as GCMainActivity?)?.updateLatestState { isLatestState ->
                Log.i(TAG, "detectCanPlaySituation >>> updateLatestState >>> isLatestState : $isLatestState")
                try {
                    val charaType: Int
                    val situationInfo: EntitySituationInfo?
                    if (situationData.mUserData != null && mContext != null) {
                        // charaType stays -1 when mUserData or mContext is null. The -1 then sends
                        // the flow to the error dialog instead of a purchase or play.
                        charaType = situationData.mUserData.charaType()
                        val charaId = GCDataDef.getCharaIdFromCharaType(charaType)
                        situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(charaId)
                    } else {
                        situationInfo = null
                        charaType = -1
                    }

                    if (charaType != -1) {
                        // Before the purchase starts, the situation and character type are kept in
                        // fields so that purchaseFinished can replay them.
                        if (isNeedPurchase(situationData.mUserData, situationInfo)) {
                            situationDataWillPlay = situationData
                            charaTypeSelected = charaType
                            (activity as GCMainActivity?)?.purchase(sceneAlias, 1, charaTypeSelected)
                        } else {
                            playSituation(situationData)
                        }
                    } else {
                        onSubscribePrepareCallingAnimError(null)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    onSubscribePrepareCallingAnimError(null)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            onSubscribePrepareCallingAnimError(null)
        }
    }

    /**
     * Shows the indicator, marks the data source as 3, and loads the character data. The files are
     * written first when the data manager reports that the character's data is missing. The
     * indicator is then dismissed through the EventBus handlers below or through an error path.
     */
    private fun playSituation(situationData: GCSituationListData?) {
        setIndicator()
        if (situationData != null) {
            try {
                situationData.dataFrom = 3
                val charaType = situationData.mUserData.charaType()
                if (!GCApplication.getInstance().dataManager().IsExistsNecessayDataForChara(charaType)) {
                    // Character data is missing locally, write it before loading
                    val writer = GCFilesWriter(activity)
                    // The load starts only in onFinishedWrite, so loading never runs against files
                    // that are only partly written.
                    writer.setOnFinishedWriteListener(object : GCFilesWriter.OnFinishedWriteListener {
                        override fun onFinishedWrite() {
                            GCCharacterDataManager.getInstance().loadCharacterData(situationData, 0, false, false)
                        }

                        // The response code is not used. The dialog clears isHandleClicked only
                        // when OK is pressed, because it cannot be cancelled any other way.
                        override fun onFailedWrite(response: Int) {
                            dismissIndicator()
                            val dialog = DialogNoticeConfirm.getInstance(
                                resources.getString(R.string.IDS_TITLE_CONFIRM),
                                resources.getString(R.string.IDS_ERR_WRITE_FILE),
                                resources.getString(R.string.IDS_DIALOG_BTN_OK)
                            )

                            dialog.setCancelable(false)
                            dialog.showDialog(childFragmentManager, "errWrite", object : DialogNoticeConfirm.OnClickConfirmListener {
                                override fun clickedConfirm() {
                                    isHandleClicked = false
                                }
                            })
                        }
                    })
                    // Starts the write for this character type. The listener set above decides
                    // whether loading follows or an error dialog appears.
                    writer.write(charaType)
                } else {
                    GCCharacterDataManager.getInstance().loadCharacterData(situationData, 0, false, false)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                dismissIndicator()
                onSubscribePrepareCallingAnimError(null)
            }
        }
    }

    /**
     * This handler and the other MAIN handlers run on the UI thread, and only while the fragment
     * is registered between onStart and onStop. All of the error dialogs share the tag "errWrite".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showLoadAnimErrorWriteFileDialog(event: EventShowLoadAnimErrorWriteFileDialog?) {
        isHandleClicked = false
        dismissIndicator()
        try {
            val dialog = DialogNoticeConfirm.getInstance(
                resources.getString(R.string.IDS_TITLE_CONFIRM),
                resources.getString(R.string.IDS_ERR_WRITE_FILE),
                resources.getString(R.string.IDS_DIALOG_BTN_OK)
            )

            dialog.setCancelable(false)
            dialog.showDialog(childFragmentManager, "errWrite", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showLoadAnimNetworkErrorDialog(event: EventShowLoadAnimNetworkErrorDialog?) {
        // This path re-enables clicks through enableEventClick, where the other error handlers
        // clear isHandleClicked directly.
        enableEventClick()
        dismissIndicator()
        try {
            val dialog = DialogNoticeConfirm.getInstance(
                resources.getString(R.string.IDS_TITLE_CONFIRM),
                resources.getString(R.string.IDS_ERR_NO_AVAILABLE_NETWORK),
                resources.getString(R.string.IDS_DIALOG_BTN_OK)
            )

            dialog.setCancelable(false)
            dialog.showDialog(childFragmentManager, "errWrite", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The deep-link and play paths also call this directly with a null event, which makes it the
     * generic prepare-failure path. It clears isHandleClicked at once and again when OK is
     * pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribePrepareCallingAnimError(event: EventShowLoadAnimErrorDialog?) {
        isHandleClicked = false
        dismissIndicator()
        try {
            val dialog = DialogNoticeConfirm.getInstance(
                resources.getString(R.string.IDS_TITLE_CONFIRM),
                resources.getString(R.string.IDS_ERR_PREPARE_ANIM_ITEM),
                resources.getString(R.string.IDS_DIALOG_BTN_OK)
            )

            dialog.setCancelable(false)
            dialog.showDialog(childFragmentManager, "errWrite", object : DialogNoticeConfirm.OnClickConfirmListener {
                override fun clickedConfirm() {
                    isHandleClicked = false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showNotPrefectCallingAnimDataDialog(event: EventShowNotPrefectCallingAnimDataDialog) {
        try {
            // A null message ends the handler without a dialog, and without a replay.
            val message = event.message ?: return
            val dialog = DialogNoticeConfirm.getInstance(
                resources.getString(R.string.IDS_TITLE_CONFIRM), message,
                resources.getString(R.string.IDS_DIALOG_BTN_OK)
            )

            dialog.setCancelable(false)

            dialog.showDialog(childFragmentManager, "errWrite", object : DialogNoticeConfirm.OnClickConfirmListener {
                override fun clickedConfirm() {
                    // Confirming replays the call animation. With a dummyTime it posts the timed
                    // event, and otherwise it posts EventPlayCallingAnim with false.
                    if (event.dummyTime != null) {
                        EventBus.getDefault().post(
                            EventPlayCallingAnimWithTimer(
                                event.listData,
                                event.dummyTime!!
                            )
                        )
                    } else {
                        EventBus.getDefault().post(
                            EventPlayCallingAnim(
                                event.listData,
                                false
                            )
                        )
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe
    fun eventFinishPrepareCallingAnimData(event: EventFinishPrepareCallingAnim?) {
        try {
            Completable.timer(
                500,
                TimeUnit.MILLISECONDS
            )
                .subscribe()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        dismissIndicator()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Registration here and unregistration in onStop bracket the period in which the
            // @Subscribe handlers can receive events.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Hides the indicator before unregistering, so no indicator stays on screen after the
            // events that would hide it stop arriving.
            dismissIndicator()
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the click guard on every resume, so taps work again after returning from another
        // screen or dialog.
        isHandleClicked = false
    }

    companion object {
        /**
         * Bundle keys for the fragment arguments. KEY_HEADER_ERROR_CODE names a request header,
         * not a Bundle key.
         */
        private const val KEY_URL_STRING = "urlString"
        private const val KEY_RES_LOCAL_FILE = "resLocalFile"
        private const val KEY_TITLE = "title"
        private const val KEY_ERROR_CODE = "errorCode"
        private const val KEY_HANDLE_BACK_EVENT = "handleBackEvent"
        private const val KEY_HEADER_ERROR_CODE = "app_error_code"
        private const val KEY_OPEN_FROM = "openFrom"
        /**
         * Values stored under KEY_OPEN_FROM. Of these, only OPEN_FROM_NEWS is tested in this
         * class.
         */
        const val OPEN_FROM_NORMAL_PAGE = 1
        const val OPEN_FROM_DIALOG_REUSE = 2
        const val OPEN_FROM_NEWS = 4
        const val EXTRA_PRE_PAGE = "extra_pre_page"

        /**
         * The error code is stored as a string and sent as the app_error_code header on every
         * load. Example: 503 is stored as "503".
         */
        @JvmStatic
        fun newInstance(url: String?, title: String?, errorCode: Int): GCWebFragment {
            val fragment = GCWebFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL_STRING, url)
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_ERROR_CODE, errorCode.toString())
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sets openFromType, so a value of OPEN_FROM_NEWS makes the campaign deep link pass
         * "topics".
         */
        @JvmStatic
        fun getInstance(url: String?, title: String?, openFromType: Int): GCWebFragment {
            val fragment = GCWebFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL_STRING, url)
            bundle.putString(KEY_TITLE, title)
            bundle.putInt(KEY_OPEN_FROM, openFromType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * With handleBackEvent true, the back button pops the transaction stack instead of calling
         * closeWebPage. It is skipped while a purchase is running.
         */
        @JvmStatic
        fun newInstance(url: String?, title: String?, handleBackEvent: Boolean): GCWebFragment {
            val fragment = GCWebFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL_STRING, url)
            bundle.putString(KEY_TITLE, title)
            bundle.putBoolean(KEY_HANDLE_BACK_EVENT, handleBackEvent)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun getInstance(resLocalFile: Int, title: String?, openFromType: Int): GCWebFragment {
            val fragment = GCWebFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_RES_LOCAL_FILE, resLocalFile)
            bundle.putString(KEY_TITLE, title)
            bundle.putInt(KEY_OPEN_FROM, openFromType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * @param url      : URL to load
         * @param title    : title to show
         * @param prePage  : sent as the "prepage" request header
         * @return fragment
         */
        @JvmStatic
        fun getInstance(url: String?, title: String?, prePage: String?): GCWebFragment {
            // No KEY_OPEN_FROM is written, so openFromType reads as 0 and the campaign deep link
            // passes "dynamicLink".
            val fragment = GCWebFragment()
            val bundle = Bundle()
            bundle.putString(KEY_URL_STRING, url)
            bundle.putString(KEY_TITLE, title)
            bundle.putString(
                EXTRA_PRE_PAGE,
                prePage
            )
            fragment.arguments = bundle
            return fragment
        }
    }
}
