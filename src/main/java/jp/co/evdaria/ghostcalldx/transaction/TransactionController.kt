/*
 * Wraps one activity's support FragmentManager to add, replace, remove and pop fragments, and to
 * find the fragment in each main container. The init block takes the manager, and getInstance
 * builds a new controller on each call. The add and replace methods begin a transaction, may set
 * the open transition, mostly record a back stack entry, and then commit, so the pop methods have
 * entries to walk. Every committing method except pushTransactionWithStateLoss catches failures
 * and prints or logs them instead of throwing.
 */
package jp.co.evdaria.ghostcalldx.transaction

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import jp.co.evdaria.ghostcalldx.util.LogUtils
import kotlin.jvm.JvmStatic

/**
 * 管理
 */
class TransactionController(activity: FragmentActivity) {
    /**
     * Because it is lateinit, reading it before setFrangmentManager has run throws, so the init
     * block sets it from the activity.
     */
    private lateinit var fm: FragmentManager

    /**
     * FragmentManagerを取得する
     */
    val fragmentManager: FragmentManager
        get() = fm

    /**
     * Counts back stack entries only, so fragments added without addToBackStack are not included.
     */
    val fragmentCount: Int
        get() = fm.backStackEntryCount

    fun setFrangmentManager(fm: FragmentManager?) {
        // A null argument is ignored, and the previous manager is kept.
        if (fm != null) this.fm = fm
    }

    /**
     * FragmentのBackStackを一つ前へ戻す
     */
    fun popTransaction() {
        fragmentManager.popBackStack()
    }

    /**
     * 現在表示されているFragmentを取得する
     *
     * @return 現在表示されているFragmentインスタンス
     */
    val currentFragment: Fragment?
        get() = fm.findFragmentById(TransactionConsts.ID_PARENT_MAIN)
    /**
     * Looks up the root layout id instead of the main container, so it returns a fragment placed
     * directly in the root.
     */
    val currentRootFragment: Fragment?
        get() = fm.findFragmentById(TransactionConsts.ID_PARENT_MAIN_ROOT)
    /**
     * Transactionを指定されたPositionまで戻す
     *
     * @param position 戻すPosition
     */
    fun popTransactionToPosition(position: Int) {
        // Position counts from the top of the stack. With 5 entries, position 0 gives index 4 and
        // pops nothing, while position 2 gives index 2 and pops entries 3 and 4. Position must lie
        // in 0 until fragmentCount.
        val index = fragmentCount - position - 1
        val back = fm.getBackStackEntryAt(index)
        fragmentManager.popBackStack(back.id, 0)
    }

    fun addFragment(fragment: Fragment, parentId: Int) {
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // Each call records a back stack entry, so a back press undoes the add. The add keeps
            // the container's earlier fragments beneath the new one.
            transaction.addToBackStack(null)
            transaction.add(parentId, fragment)
            transaction.commit()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    fun addFragment(fragment: Fragment, parentId: Int,tag: String) {
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.addToBackStack(null)
            transaction.add(parentId, fragment,tag)
            transaction.commit()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the same steps as the tagged addFragment, and the tag lets findFragmentByTag locate
     * the fragment later.
     */
    fun addFragmentWithTag(fragment: Fragment, parentId: Int,tag: String) {
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.addToBackStack(null)
            transaction.add(parentId, fragment,tag)
            transaction.commit()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }



    /**
     * Unlike the other add methods, this one records no back stack entry, so a back press does not
     * remove the fragment.
     */
    fun addFragment(fragment: Fragment, parentId: Int, animation: Boolean) {
        try {
            val transaction = fragmentManager.beginTransaction()
            if (animation) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            transaction.add(parentId, fragment)
            transaction.commit()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun removeFragment(fragment: Fragment, parentId: Int) {
        try {
            val transaction = fragmentManager.beginTransaction()
            // Removes the fragment from whichever container holds it, and records no back stack
            // entry.
            transaction.remove(fragment)
            transaction.commit()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * TransactionのBackStackへFragmentを加え、Viewをreplaceする
     *
     * @param fragment    表示するFragmentインスタンス
     * @param parentId    配置する親ID
     * @param animation trueでアニメーションを行う
     */
    fun pushTransaction(fragment: Fragment, parentId: Int, animation: Boolean) {
        try {
            val transaction = fragmentManager.beginTransaction()
            if (animation) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            transaction.addToBackStack(null)
            // Replace removes the fragments now in the container before adding this one, and
            // popping the entry brings them back.
            transaction.replace(parentId, fragment)
            transaction.commit()
        } catch (e: Throwable) {
            LogUtils.logD(TAG, "pushTransaction: $e")
        }
    }

    /**
     * Commits with commitAllowingStateLoss and no catch, so it can run after the activity has
     * saved its state. The change may then be lost if the activity is recreated.
     */
    fun pushTransactionWithStateLoss(fragment: Fragment, parentId: Int, animation: Boolean) {
        val transaction = fragmentManager.beginTransaction()
        if (animation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        transaction.addToBackStack(null)
        transaction.replace(parentId, fragment)
        transaction.commitAllowingStateLoss()
    }

    fun pushTransactionWithTag(fragment: Fragment, parentId: Int,tag: String, animation: Boolean) {
        try {
            val transaction = fragmentManager.beginTransaction()
            if (animation) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            transaction.addToBackStack(null)
            transaction.replace(parentId, fragment,tag)
            transaction.commit()
        } catch (e: Exception) {
            LogUtils.logD(TAG, "pushTransaction: $e")
        }
    }

    fun pushTransactionWithName(
        fragment: Fragment,
        parentId: Int,
        name: String,
        animation: Boolean
    ) {
        try {
            val transaction = fragmentManager.beginTransaction()
            if (animation) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            }
            // This name is what backToTargetFragment searches for later.
            transaction.addToBackStack(name)
            transaction.replace(parentId, fragment)
            transaction.commit()
        } catch (e: Exception) {
            LogUtils.logD(TAG, "pushTransaction: $e")
        }
    }

    /**
     * The method to back to the target fragment
     * @param name target name
     */
    fun backToTargetFragment(name: String) {
        // Pops back to the latest entry recorded with this name, and flag 0 leaves that entry on
        // the stack.
        fm.popBackStack(name, 0)
    }

    /**
     * The method back to top fragment
     */
    fun backTopFragment() {
        var entry: FragmentManager.BackStackEntry
        try {
            // Entry 0 is the oldest entry, so popping to it with flag 0 leaves only that first
            // entry. An empty stack throws here, and the catch handles it.
            entry = fm.getBackStackEntryAt(0)
            fm.popBackStack(entry.id, 0)
            fragmentManager.popBackStack(entry.id, 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }
    companion object {
        private const val TAG = "TAG"
        @JvmStatic
        fun getInstance(activity: FragmentActivity): TransactionController {

            val instance =TransactionController(activity)

            return instance
        }
    }

    init {

        setFrangmentManager(activity.supportFragmentManager)
    }
}
