/*
 * Holds process-wide flags for remote data (plist, Remote Config, native ad and restart), which
 * EventBus events update once register has subscribed this object. Each handler copies its event's
 * boolean into the matching flag. Only the Remote Config handler also pushes a ("remoteConfig",
 * flag) pair into updateRemoteDataObservable. subscribeRestartEvent listens on that subject, and
 * once Remote Config is reported latest it clears isRestart and completes the subject.
 */
package jp.co.evdaria.ghostcalldx.remotedata

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import jp.co.evdaria.ghostcalldx.mainmenu.provider.io.TopSituationIOUtil
import jp.co.evdaria.ghostcalldx.plist.DIPlistParser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object GCRemoteDataManager {

    const val CORRECT_PLIST = 0

    /**
     * 最新のPlistが存在するかどうか
     */
    var isLatestPlist = false

    /**
     * 最新のRemoteConfigが存在するかどうか
     */
    var isLatestRemoteConfig = false

    /**
     * 最新のNativeAdが存在するかどうか
     */
    var isLatestNativeAd = false

    /**
     * 再起動フラグ
     */
    var isRestart = false

    var plistIdentification = 0

    /**
     * リモートデータの有無を監視するPublishSubject
     */
    val updateRemoteDataObservable: PublishSubject<Pair<String, Boolean>> = PublishSubject.create()

    /**
     * Handlers receive events only after register has been called. Until then the flags keep their
     * false defaults.
     */
    @Subscribe
    fun changePlist(event: GCChangePlistEvent) {
        this.isLatestPlist = event.isLatestPlist
    }

    @Subscribe
    fun changeRemoteConfig(event: GCChangeRemoteConfigEvent) {
        this.isLatestRemoteConfig = event.isLatestRemoteConfig
        updateRemoteDataObservable.onNext(Pair("remoteConfig", this.isLatestRemoteConfig))
    }

    @Subscribe
    fun changeNativeAd(event: GCChangeNativeAdEvent) {
        this.isLatestNativeAd = event.isLatestNativeAd
    }

    @Subscribe
    fun reStart(event: GCRestartEvent) {
        this.isRestart = event.isRestart
    }

    fun register() {
        EventBus.getDefault().register(this)
    }

    @Throws(IOException::class)
    fun isCorrectPlist(context: Context): Boolean {

        // Short-circuits: when isLatestPlist is false, the saved file is never opened or parsed.
        return (isLatestPlist && isExistPlist(context))
    }

    fun isCorrectRemoteConfig(): Boolean {
        return this.isLatestRemoteConfig
    }

    fun subscribeRestartEvent() {
        // Each emission checks the current flag, not the pair's value. After onComplete the
        // subject is terminated, so later onNext calls from changeRemoteConfig reach no
        // subscriber.
        updateRemoteDataObservable.subscribe {
            if (this.isLatestRemoteConfig) {
                this.isRestart = false
                updateRemoteDataObservable.onComplete()
            }
        }
    }

    @Throws(IOException::class)
    private fun isExistPlist(context: Context): Boolean {
        val path = TopSituationIOUtil.getSavedPlistPath(context)
        val parser = DIPlistParser(context)
        try {
            // A missing file gives false, and so does an existing file for which the parser
            // returns null. Only FileNotFoundException is caught here; other IOExceptions
            // propagate to the caller.
            return if (File(path).exists()) {
                FileInputStream(path).use { input ->
                    parser.parse(input) != null
                }
            } else {
                false
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * RemoteConfigデータの取得の最終ステータスが成功かどうか
     */
    private fun isFetchedRemoteConfig(): Boolean {
        val info: FirebaseRemoteConfigInfo = FirebaseRemoteConfig.getInstance().info

        return (info.lastFetchStatus == FirebaseRemoteConfig.LAST_FETCH_STATUS_SUCCESS)
    }
}
