/*
 * Base fragment that inflates a view binding, applies the app's chosen locale to the activity's
 * resources and gates clicks so handlers can ignore events while a screen is settling.
 * onCreateView builds the binding through setBinding, blocks clicks, applies the locale, resolves
 * mContext and then calls setupView. Subclasses may use binding only between onCreateView and
 * onDestroyView. Clicks are unblocked by delayed tasks on myLoader, started from onViewLoaded,
 * from setUserVisibleHint when the fragment is visible and resumed, or from enableEventClickDelay.
 * onPause cancels the enableEventClickDelay task, and onDestroy cancels the loader.
 */
package jp.co.evdaria.ghostcalldx.fragment

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import java.util.Locale
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.loader.MyLoader
import jp.co.evdaria.ghostcalldx.util.GCUtils
import kotlinx.coroutines.Job

abstract class BaseFragmentNew<T> : Fragment() {

    protected val TAG: String = javaClass.simpleName
    /**
     * Null before onCreateView and after onDestroyView; only this class assigns it.
     */
    protected var binding: T? = null
        private set
    protected var isInitialized: Boolean = false
    /**
     * Starts at construction time, so isNotAllowNextClick refuses clicks for the first
     * INTERVAL_ALLOW_CLICK milliseconds even after isHandleClicked is cleared.
     */
    protected var lastTimeClicked: Long = System.currentTimeMillis()
    protected var INTERVAL_ALLOW_CLICK: Int = 500
    protected var isHandleClicked: Boolean = false
    protected var isAllowHandleBackPress: Boolean = true
    protected var isHandleBackPressed: Boolean = false
    protected var isVisibleScene: Boolean = false
    protected var mContext: Context? = null
    protected val myLoader = MyLoader()

    protected abstract fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): T

    protected abstract fun setupView(savedInstanceState: Bundle?)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private var mHandlerEnableClick: Job? = null
    private val mRunnableEnableClick: () -> Unit = {  enableEventClick() }
    private val ENABLE_CLICK_DELAY_TIME = 1500L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = setBinding(inflater, container)
        // Keeps clicks refused until allowHandleEventClick or enableEventClick clears the flag.
        isHandleClicked = true
        setLocale(activity)
        setupRealContext(activity)
        setupView(savedInstanceState)
        // T must implement ViewBinding; any other non-null binding makes this cast throw.
        return (binding as ViewBinding?)?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        when {
            transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && !enter -> return super.onCreateAnimation(
                transit,
                false,
                nextAnim
            )
            transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> return super.onCreateAnimation(
                transit,
                enter,
                nextAnim
            )
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onResume() {
        super.onResume()
        // Resolved again on every resume, so mContext follows the current host.
        setupRealContext(context)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            try {
                // Before the fragment is resumed, this step is skipped and onViewLoaded is left to
                // start the delayed unblock.
                if (isResumed) {
                    allowHandleEventClick()
                }
            }catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun setupRealContext(context: Context?) {
        context?.run {
            // Falls back to the given context when the real one can't be resolved
            var realContext: Context? = this
            try {
                realContext = GCUtils.getRealContext(this)

            } catch (e: Exception) {
                e.printStackTrace()
            }
            mContext = realContext
        }
    }

    /**
     * True when detached, while a click is in progress, or within the interval; for example, with
     * lastTimeClicked at 1000 and now at 1300, 300 < 500, so the click is refused.
     */
    fun isNotAllowNextClick() = (activity == null || (isHandleClicked || System.currentTimeMillis() - lastTimeClicked < INTERVAL_ALLOW_CLICK))

    /**
     * Call when a click is accepted, so later clicks stay refused until one of the enable paths
     * clears the flag.
     */
    fun markTheTimeStartClicked() {
        isHandleClicked = true
        lastTimeClicked = System.currentTimeMillis()
    }

    fun onViewLoaded() {
        try {
            if (userVisibleHint) allowHandleEventClick()
        }catch (ex : Exception) { ex.printStackTrace() }
    }

    // Re-enables click handling after a short delay
    private fun allowHandleEventClick() {
        myLoader.startDelay(1250) {
            isHandleClicked = false
        }
    }

    fun enableEventClick() {
        isHandleClicked = false
        // Zero makes the elapsed time exceed any interval, so the next click passes at once.
        lastTimeClicked = 0
    }

    fun enableEventClickDelay() {
        // The job is kept so onPause can cancel it before it fires.
        mHandlerEnableClick = myLoader.startDelay(ENABLE_CLICK_DELAY_TIME, mRunnableEnableClick)
    }

    fun getSceneAlias(): String {
        return TAG
    }

    fun isHandleBackPressed1() = isHandleBackPressed

    fun isAllowHandleBackPress1() = isAllowHandleBackPress
    fun denyHandleBackPress() {
        isAllowHandleBackPress = false
    }

    override fun onPause() {
        super.onPause()
        mHandlerEnableClick?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            myLoader.cancel()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun getLocale(): Locale {
        return try {
            activity?.run {
                // Runs only while attached; a null activity or a thrown lookup gives the default
                // locale instead.
                Locale(GCApplication.getInstance().getCurrentLocaleSymbol())
            } ?: Locale.getDefault()
        } catch (e: Exception) {
            e.printStackTrace()
            Locale.getDefault()
        }
    }

    interface BackPressedListener {
        fun onBackPressed(): Boolean
    }

    companion object {
        const val KEY_LOCALIZE = "localize"
        const val ARG_IS_TABLET = "isTablet"

        fun setLocale(context: Context?) {
            try {
                val locale = Locale(GCApplication.getInstance().getCurrentLocaleSymbol())
                var resources: Resources? = null
                val config = Configuration()
                // A fresh Configuration carries only this locale.
                config.locale = locale
                var dm: DisplayMetrics? = null

                context?.run {
                    resources = this.resources
                    dm = resources?.displayMetrics
                }

                // Nothing is updated when context is null.
                context?.run {
                    resources?.updateConfiguration(config, dm)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
