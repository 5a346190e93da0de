/*
 * Shows an information screen whose close button and back key move the host GCMainActivity to
 * other screens, and whose three rows each open a web page in that activity. Every tap goes
 * through one shared click listener that dispatches on view id. The three row handlers share
 * detectCanChangeContent, which rate-limits taps and checks connectivity before anything changes,
 * and a reused confirm dialog reports being offline. After a page opens, a Firebase event counted
 * against the device id is sent. Exceptions in each handler are printed and swallowed, so a failed
 * tap leaves the screen as it was.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager
import jp.co.evdaria.ghostcalldx.databinding.FragmentInfoBinding
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm
import jp.co.evdaria.ghostcalldx.network.NetworkCheck

/**
 * Supplies its binding and view setup to BaseFragmentNew, and implements
 * BaseFragment.BackPressedListener so the host can offer it the back key first.
 */
class FragmentInfo: BaseFragmentNew<FragmentInfoBinding>(), BaseFragment.BackPressedListener {

    //=============================================================================================================================================
    //
    //  Instance
    //
    //=============================================================================================================================================
    companion object {

        /**
         * Returns a new instance on every call; nothing is cached and no arguments are set.
         */
        @JvmStatic
        fun getInstance(): FragmentInfo {
            return FragmentInfo()
        }
    }


    //=============================================================================================================================================
    //
    //  Inherits
    //
    //=============================================================================================================================================
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentInfoBinding {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework adds the view itself.
        return FragmentInfoBinding.inflate(inflater, container, false)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        setupChildView()
    }

    /**
     * Built on the first network failure and reused afterwards, so later failures show the same
     * dialog object again.
     */
    private var dlgNoticeNetworkFail: DialogNoticeConfirm? = null

    /**
     * One listener for all four views wired in setupChildView; ids not listed are ignored and a
     * null view does nothing.
     */
    private val clickListener = View.OnClickListener { v ->

        if(v != null) {
            try {
                when (v.id) {
                    R.id.btnClose -> {
                        try {
                            // Close goes to the initial screen, while the back key goes to the top
                            // screen; denyHandleBackPress runs before the transition only when
                            // isAllowHandleBackPress1 passes, and if the host is not
                            // GCMainActivity nothing happens.
                            if(activity is GCMainActivity && isAllowHandleBackPress1()) {
                                denyHandleBackPress()
                                (activity as GCMainActivity).transactionToInitialScreen()

                            }
                        } catch (ex: java.lang.Exception) {
                            ex.printStackTrace()
                        }
                    }
                    R.id.rlHelperTutorial -> {
                        showTutorial()
                    }
                    R.id.rlHelperQuestion -> {
                        showFAQ()
                    }
                    R.id.rlHelperInformation -> {
                        showContact()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Needs the binding to exist; if binding is null no listeners are set and taps on the screen
     * do nothing.
     */
    private fun setupChildView() {
        try {
            binding?.apply {
                this.btnClose.setOnClickListener(this@FragmentInfo.clickListener)
                this.rlHelperTutorial.setOnClickListener(this@FragmentInfo.clickListener)
                this.rlHelperQuestion.setOnClickListener(this@FragmentInfo.clickListener)
                this.rlHelperInformation.setOnClickListener(this@FragmentInfo.clickListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    //=============================================================================================================================================
    //
    //  implementation
    //
    //=============================================================================================================================================
    override fun onBackPressed(): Boolean {
        // Returns true only when the back press became a transition to the top screen; false lets
        // the host handle it, for example when isAllowHandleBackPress1 fails or the activity is
        // another type.
        try {
            if(activity is GCMainActivity && isAllowHandleBackPress1()) {
                denyHandleBackPress()
                (activity as GCMainActivity).transactionToTop()
                return true
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        return false
    }
    
    
    
    //=============================================================================================================================================
    //
    //  Helper
    //
    //=============================================================================================================================================
    private fun showNetworkFail() {
        try {
            // enableEventClick is called every time, before the dialog is built or shown.
            enableEventClick()

            // The strings are read only when the dialog is first built; if mContext is null they
            // are passed as null.
            if (dlgNoticeNetworkFail == null) {

                val title = mContext?.resources?.getString(R.string.IDS_TITLE_CONFIRM)
                val msg = mContext?.resources?.getString(R.string.IDS_MSG_NETWORK_ERR)
                val textBtn = mContext?.resources?.getString(R.string.IDS_DIALOG_BTN_OK)

                dlgNoticeNetworkFail = DialogNoticeConfirm.getInstance(title, msg, textBtn)

            }
            // The tag networkCheck names the dialog inside the child fragment manager.
            dlgNoticeNetworkFail!!.showDialog(childFragmentManager, "networkCheck", null)

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }
    
    
    /**
     * Returns true only if the throttle allows the tap and the device is online; either failure
     * leaves the screen unchanged.
     */
    private fun detectCanChangeContent(): Boolean {

        //  check connection limit timing
        if(isNotAllowNextClick()) return false
        // The tap time is recorded before the network check, so an offline tap still starts a new
        // throttle window and a quick retry is refused.
        markTheTimeStartClicked()

        //  check connection status
        if(!NetworkCheck.isOnline(activity)) {
            showNetworkFail()
            return false
        }
        return true

    }
    private fun showTutorial() {
        try {


            if(detectCanChangeContent()) {
                if(activity is GCMainActivity) {

                    // Each row handler follows the same steps with its own title, URL string and
                    // event name.
                    val title = resources.getString(R.string.lblIInfoTutorial)
                    val url = resources.getString(R.string.IDS_URL_USAGE_TUTORIAL)
                    (activity as GCMainActivity).transactionToWebFragment(url, title,
                            1, null)

                    // The event name and its single parameter are the same label, and the count is
                    // kept under the deviceId from GCApplication.
                    GCAnalyticsManager.with(activity)
                            .trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId,
                                    "Usage_Tutorial",
                                    arrayOf("Usage_Tutorial"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun showFAQ() {
        try {
            if(detectCanChangeContent()) {
                if(activity is GCMainActivity) {

                    val title = resources.getString(R.string.IDS_TITLE_QUESTION)
                    val url = resources.getString(R.string.IDS_URL_USAGE_QUESTION)
                    (activity as GCMainActivity).transactionToWebFragment(url, title,
                            1, null)

                    GCAnalyticsManager.with(activity)
                            .trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId,
                                    "Usage_Faq",
                                    arrayOf("Usage_Faq"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun showContact() {
        try {
            if(detectCanChangeContent()) {
                if(activity is GCMainActivity) {

                    val title = resources.getString(R.string.IDS_TITLE_INFOMATION)
                    val url = resources.getString(R.string.IDS_URL_USAGE_INFORMATION)
                    (activity as GCMainActivity).transactionToWebFragment(url, title,
                            1, null)

                    GCAnalyticsManager.with(activity)
                            .trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId,
                                    "Usage_Contact",
                                    arrayOf("Usage_Contact"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }
    
}
