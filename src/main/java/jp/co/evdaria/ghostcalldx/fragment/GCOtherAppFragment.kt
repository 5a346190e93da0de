/*
 * Builds a screen listing other apps: tapping an app's row or its description text opens that
 * app's store page through a market: intent. The shared click listener maps both views of each
 * entry to one URI. For the Oni entry, the locale is checked at tap time to pick the "ja" URI or,
 * for every other locale, the alternate one. The Hero and Homeru entries are shown only for "ja",
 * but their listeners are attached in all locales. The back arrow and the system back key both use
 * backToPrevScreen, which pops one fragment transaction.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.GCMainActivity
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.databinding.FragmentMoreAppBinding
import jp.co.evdaria.ghostcalldx.transaction.TransactionController

class GCOtherAppFragment : BaseFragmentNew<FragmentMoreAppBinding>(), BaseFragment.BackPressedListener {

    private val URI_ONI = "market://details?id=com.oni.oni"
    private val URI_KR_ONI = "market://details?id=com.dokebi.dokebi"
    private val URI_HERO = "market://details?id=jp.co.evdaria.hero"
    private val URI_HOMERU = "market://details?id=jp.co.evdaria.homeru"

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMoreAppBinding {
        return FragmentMoreAppBinding.inflate(inflater, container, false)
    }

    override fun setupView(savedInstanceState: Bundle?) {
        setupChildView()
        onViewLoaded()
    }

    private fun setupChildView() {
        try {
            if (binding != null) {
                binding?.run {

                    ivBack.setOnClickListener { backToPrevScreen() }
                    rlAppItemOni.setOnClickListener(clickListener)
                    tvDescAppOni.setOnClickListener(clickListener)

                    // Read once at setup to decide visibility; the Oni click handler reads the
                    // locale again when tapped.
                    val hasAppJa = "ja" == GCApplication.getInstance().currentLocaleSymbol

                    rlAppItemHero.setOnClickListener(clickListener)
                    tvDescAppHero.setOnClickListener(clickListener)

                    rlAppItemHom.setOnClickListener(clickListener)
                    tvDescAppHom.setOnClickListener(clickListener)

                    // For HERO, Hom
                    if (!hasAppJa) {
                        rlAppItemHero.visibility = View.GONE
                        tvDescAppHero.visibility = View.GONE

                        rlAppItemHom.visibility = View.GONE
                        tvDescAppHom.visibility = View.GONE
                    } else {
                        rlAppItemHero.visibility = View.VISIBLE
                        tvDescAppHero.visibility = View.VISIBLE

                        rlAppItemHom.visibility = View.VISIBLE
                        tvDescAppHom.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private val clickListener = View.OnClickListener { view ->
        try {
            when (view.id) {
                // Any locale other than "ja", not only Korean, gets the URI_KR_ONI store page.
                R.id.tvDescAppOni, R.id.rlAppItemOni -> gotoMarket(if ("ja" == GCApplication.getInstance().currentLocaleSymbol) URI_ONI else URI_KR_ONI)
                R.id.tvDescAppHero, R.id.rlAppItemHero -> gotoMarket(URI_HERO)
                R.id.tvDescAppHom, R.id.rlAppItemHom -> gotoMarket(URI_HOMERU)
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If no installed app handles the market: scheme, startActivity throws
     * ActivityNotFoundException; the catch prints it and the tap does nothing.
     */
    private fun gotoMarket(urlApp: String) {
        try {
            val uri = Uri.parse(urlApp)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            startActivity(goToMarket)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Always reports the press as handled, even when backToPrevScreen declines to pop, so the host
     * never applies its own back behaviour on this screen.
     */
    override fun onBackPressed(): Boolean {
        backToPrevScreen()
        return true
    }

    private fun backToPrevScreen() {
        try {
            // The base-class gate must pass first; the activity is checked before
            // denyHandleBackPress, so a missing activity returns without calling it.
            if (isAllowHandleBackPress1()) {
                val parent = activity as GCMainActivity? ?: return
                denyHandleBackPress()
                val transactionController = TransactionController.getInstance(parent)
                // Pops only when the controller reports at least one fragment; with a count of
                // zero the press is consumed with no navigation.
                if (transactionController.fragmentCount >= 1) {
                    transactionController.popTransaction()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): GCOtherAppFragment {
            return GCOtherAppFragment()
        }
    }
}
