/*
 * Builds the app's menu screen: it shows the user's current points and the app version, and turns
 * each menu row tap into a navigation, a store or web link, or another activity. Every row shares
 * one click listener, which first passes a 1000 ms tap debounce and then switches on the view id.
 * The points text is written during setup, again on every resume, and whenever a
 * GCRefreshPointEvent arrives over EventBus. The fragment is registered with EventBus from attach
 * to detach. Store and online-only actions first check connectivity and show one reused error
 * dialog when offline.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager
import jp.co.evdaria.ghostcalldx.data.GCDataManager
import jp.co.evdaria.ghostcalldx.databinding.FragmentConfigBinding
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm
import jp.co.evdaria.ghostcalldx.eventbus.GCRefreshPointEvent
import jp.co.evdaria.ghostcalldx.handover.GCHandOverActivity
import jp.co.evdaria.ghostcalldx.network.NetworkCheck

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GCMenuFragment : BaseFragmentNew<FragmentConfigBinding>(), BaseFragment.BackPressedListener {

    /**
     * Points label kept outside the binding so onResume and refreshPoint can update it; it stays
     * null until setupChildView runs, and both of those callers then skip the update.
     */
    private var tvPointView: TextView? = null

    private val URI_BASE_ONIDX = "market://details?id="
    private var dlgNoticeNetworkFail: DialogNoticeConfirm? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentConfigBinding {
        return FragmentConfigBinding.inflate(inflater, container, false)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        setupChildView()
        onViewLoaded()
    }

    private fun setupChildView() {
        binding?.run {

            try {
                tvPointView = tvCurrentPoint
                // The text is the point count followed directly by the lblPointUnit string, with
                // no separator: a GetPoint() of 120 is shown as 120 and then the unit.
                val point =
                    dataManager.GetPoint().toString() + resources.getString(R.string.lblPointUnit)
                tvCurrentPoint.text = point
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // If the host is not a GCMainActivity, the cast throws and the catch below leaves
                // the version label unset; a null activity gives an empty version instead.
                val verInfo = (activity as GCMainActivity?)?.versionName ?: ""
                tvVersionApp.text =
                    resources.getString(R.string.lblMenuItemVersionApp, verInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                ivBack.setOnClickListener(clickListener)
                rlMenuItemUpdateApp.setOnClickListener(clickListener)
                rlMenuItemSetting.setOnClickListener(clickListener)
                rlMenuItemTransferData.setOnClickListener(clickListener)
                rlMenuItemReviewApp.setOnClickListener(clickListener)
                rlMenuItemOfficeApp.setOnClickListener(clickListener)
                rlMenuItemFacebookAppPage.setOnClickListener(clickListener)
                rlMenuItemTwitterAppPage.setOnClickListener(clickListener)
                rlMenuItemMoreApp.setOnClickListener(clickListener)
                rlMenuItemLicense.setOnClickListener(clickListener)
                rlMenuItemNews.setOnClickListener(clickListener)
                rlMenuItemHelperTutorial.setOnClickListener(clickListener)
                rlMenuItemHelperQuestion.setOnClickListener(clickListener)
                rlMenuItemHelperInformation.setOnClickListener(clickListener)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // For the "ko" locale the Twitter row and its divider line are hidden together;
                // every other locale shows both.
                if ("ko" == GCApplication.getInstance().currentLocaleSymbol) {
                    rlMenuItemTwitterAppPage.visibility = View.GONE
                    vLineTwitter.visibility = View.GONE
                } else {
                    rlMenuItemTwitterAppPage.visibility = View.VISIBLE
                    vLineTwitter.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val clickListener = View.OnClickListener { v ->
        if (isClickEvent) return@OnClickListener
        try {
            // A null activity ends the handler here; a host that is not a GCMainActivity makes the
            // cast throw, and the outer catch swallows it.
            val parent = activity as GCMainActivity? ?: return@OnClickListener

            when (v?.id) {
                R.id.ivBack -> parent.transactionToInitialScreen()
                R.id.rlMenuItemUpdateApp -> showCanUpdateApp()
                R.id.rlMenuItemSetting -> showSetting()
                R.id.rlMenuItemTransferData -> showTransferData()
                R.id.rlMenuItemReviewApp -> showGooglePlay()
                // mContext may be null, which makes the URL null; goToDeviceBrowser then does
                // nothing.
                R.id.rlMenuItemOfficeApp -> goToDeviceBrowser(mContext?.resources?.getString(R.string.IDS_URL_MENU_OFFICIAL_SITE))
                R.id.rlMenuItemFacebookAppPage -> goToDeviceBrowser(mContext?.resources?.getString(R.string.IDS_URL_MENU_FACEBOOK))
                R.id.rlMenuItemTwitterAppPage -> goToDeviceBrowser(mContext?.resources?.getString(R.string.IDS_URL_MENU_TWITTER))
                R.id.rlMenuItemMoreApp -> parent.transactionToOtherDev()
                R.id.rlMenuItemLicense -> parent.transactionToLicense()
                R.id.rlMenuItemNews -> change2News()
                R.id.rlMenuItemHelperTutorial -> showTutorial()
                R.id.rlMenuItemHelperQuestion -> parent.showFAQ()
                R.id.rlMenuItemHelperInformation -> parent.showContact()
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showCanUpdateApp() {
        showGooglePlay()
    }

    private fun showSetting() {
        try {
            val parent = activity as GCMainActivity? ?: return
            parent.transactionToSetting()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showTransferData() {
        try {
            val intent = Intent(context, GCHandOverActivity::class.java)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showGooglePlay() {
        val activity = activity ?: return
        val packageName = activity.packageName
        try {
            // If the connectivity check itself throws, the catch lets the code fall through and
            // still try to open the store.
            if (!NetworkCheck.isOnline(activity)) {
                showNetworkFail()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // If no app can handle the market: scheme, startActivity throws
            // ActivityNotFoundException, which is caught and only printed.
            val uri = Uri.parse("market://details?id=$packageName")
            val tryAgain = Intent(Intent.ACTION_VIEW, uri)
            startActivity(tryAgain)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens any URL with ACTION_VIEW, so the system picks the handler (normally a browser); a null
     * URL is ignored.
     */
    private fun goToDeviceBrowser(url: String?) {
        if (url == null) return

        try {
            val uri = Uri.parse(url)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            startActivity(goToMarket)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Re-reads the points on every resume, so changes made on other screens show up when
            // the user returns.
            val point = "" + dataManager.GetPoint() + resources.getString(R.string.lblPointUnit)
            Log.i("GCMenuFragment", "Resume >>> $point")
            tvPointView?.run {
                text = point
            }
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var oldClickTime: Long = 0
    private val CLICK_DELAY: Long = 1000

    /**
     * Each read also stamps the time, so the caller must read it once per tap. It returns false
     * only if more than CLICK_DELAY ms have passed since the previous read. Taps at t, t+500 and
     * t+1200 give false, true, true: the second tap moves the stamp to t+500, so the third is only
     * 700 ms later. Steady fast tapping keeps extending the block.
     */
    val isClickEvent: Boolean
        get() {
            try {
                val now = System.currentTimeMillis()

                if (now - oldClickTime > CLICK_DELAY) {
                    Log.d("tag", "clicked")
                    oldClickTime = now
                    return false
                } else {
                    // Damn click so fast, need to wait yet
                    oldClickTime = now
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return true
        }

    override fun onBackPressed(): Boolean {
        try {
            // The back press is consumed only when the base-class check passes;
            // denyHandleBackPress is called before navigating. Any other case returns false, so
            // the press is left to the caller.
            if (activity is GCMainActivity && isAllowHandleBackPress1()) {
                denyHandleBackPress()
                val parent = activity as GCMainActivity
                parent.transactionToInitialScreen()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Registering a second time throws, and that is caught here. refreshPoint is the
            // @Subscribe method that gives this class something to register.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    override fun onDetach() {
        super.onDetach()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun showNetworkFail() {
        try {
            // The dialog and its strings are created once, on the first offline failure, and
            // reused afterwards; showDialog is called again on each failure with the tag
            // "networkCheck".
            if (dlgNoticeNetworkFail == null) {
                val title = mContext?.resources?.getString(R.string.IDS_TITLE_CONFIRM)
                val content = mContext?.resources?.getString(R.string.IDS_MSG_NETWORK_ERR)
                val okLabel = mContext?.resources?.getString(R.string.IDS_DIALOG_BTN_OK)
                dlgNoticeNetworkFail = DialogNoticeConfirm.getInstance(title, content, okLabel)
            }
            dlgNoticeNetworkFail?.showDialog(childFragmentManager, "networkCheck", null)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, so the TextView can be set directly; the event's point value
     * replaces the stored count in the text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPoint(event: GCRefreshPointEvent) {
        try {
            Log.i("refreshPoint", "CurrentPoint >>> " + event.currentPoint)
            val point = "" + event.currentPoint + resources.getString(R.string.lblPointUnit)
            Log.i("GCMenuFragment", "Resume >>> $point")
            tvPointView?.run {
                text = point
            }
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looked up from the application singleton on each access instead of being cached in a field.
     */
    private val dataManager: GCDataManager
        get() = GCApplication.getInstance().dataManager()

    /**
     * Returns true when there is no activity, so no check is made then; it returns false only when
     * offline, after showing the network dialog.
     */
    private fun detectCanChangeContent(): Boolean {
        val activity = activity ?: return true
        if (!NetworkCheck.isOnline(activity)) {
            showNetworkFail()
            return false
        }
        return true
    }

    /**
     * Only online hosts that are a GCMainActivity switch to the news screen; otherwise nothing
     * happens beyond the possible offline dialog.
     */
    private fun change2News() {
        if (detectCanChangeContent() && activity is GCMainActivity) {
            (activity as GCMainActivity).transactionToNews()
        }
    }

    private fun showTutorial() {
        try {
            if (detectCanChangeContent() && activity is GCMainActivity) {
                val tutTitle = resources.getString(R.string.lblIInfoTutorial)
                val tutUrl = resources.getString(R.string.IDS_URL_USAGE_TUTORIAL)
                (activity as GCMainActivity).transactionToWebFragment(tutUrl, tutTitle, 1, null)
                // The analytics event is sent only after the web fragment transaction has been
                // requested, keyed by the application's device id.
                GCAnalyticsManager.with(activity).apply {
                    trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "Usage_Tutorial", arrayOf("Usage_Tutorial"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): GCMenuFragment {
            return GCMenuFragment()
        }
    }
}
