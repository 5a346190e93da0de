/*
 * Wraps a FirebaseRemoteConfig instance so the app reads its flags and strings through fixed or
 * locale-built keys. The constructor turns developer mode off. fetch() downloads values, activates
 * them only when a restart is pending or the last fetch is old enough, and reports the result on
 * the default EventBus. Getters read whatever values are active when they are called. campaignInfo
 * and disableSituationShare scan every key under a prefix and turn each one into a small record.
 */
package jp.co.evdaria.ghostcalldx.setting.remote

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import jp.co.evdaria.ghostcalldx.campaign.model.GCCharacterCampaign
import jp.co.evdaria.ghostcalldx.remotedata.GCChangeRemoteConfigEvent
import jp.co.evdaria.ghostcalldx.remotedata.GCRemoteDataManager
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Locale

class GCRemoteConfig constructor(val remoteConfig: FirebaseRemoteConfig) {

    companion object {
        /**
         * Seconds; fetch also uses it as 3,600,000 ms in its staleness test, i.e. one hour.
         */
        private val CACHE_TIME = 3600L
        private val DEBUG_CACHE_TIME = 0L
    }

    /**
     * Runs before any fetch, so fetch finds the developer-mode flag already set when it picks its
     * cache interval.
     */
    init {
        val builder = FirebaseRemoteConfigSettings.Builder()
        remoteConfig.setConfigSettings(builder
            .setDeveloperModeEnabled(false)
            .build())
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getShortcutConfig(localeSymbol: String): String {
        // Example: localeSymbol "jp" gives shortcut_situation_jp_Android.
        val key = "shortcut_situation_${localeSymbol}_Android"
        Log.d("KeyShortcut", ">>> : $key")
        return remoteConfig.getString(key)
    }

    fun getAdRequestConfig(): String {
        return remoteConfig.getString("Ad_Request_Android")
    }

    fun getNativeAdConfig(): String {
        return remoteConfig.getString("Android_native_ad_delivery_priority")
    }

    /**
     * RemoteConfigの情報を取得する
     *
     * まず、cacheExpirationIntervalを設定しCache用の時間だけはcacheするようにする
     * 次に、キャッシュを利用するかfetchを実行するかの判定をする
     * remoteConfig.info.fetchTimeMillis は最後にfetchした時の時間情報を毎回アップデートされるためそれを利用する
     *
     */
    fun fetch() {
        val remoteConfigInfo: FirebaseRemoteConfigInfo = remoteConfig.info

        val isDeveloperMode = remoteConfigInfo.configSettings.isDeveloperModeEnabled
        // In developer mode, zero asks the server on every fetch; otherwise values younger than an
        // hour are served from cache.
        val cacheInterval = if (isDeveloperMode) DEBUG_CACHE_TIME else CACHE_TIME
        val beforeMilliSec = remoteConfig.info.fetchTimeMillis
        val cal = Calendar.getInstance()
        val nowMiliSec = cal.timeInMillis
        // Computed before the asynchronous fetch, so it compares against the previous fetch time,
        // not the one this call produces. Example: last fetch at 10:00 and now 10:30 gives
        // 1,800,000 ms, below 3,600,000, so the result is false unless nothing was ever fetched.
        val condition = if (remoteConfigInfo.configSettings.isDeveloperModeEnabled) {
            (nowMiliSec - beforeMilliSec) > 0 || beforeMilliSec == -1L // キャッシュ時刻 = -1は一度もFatch・アクティブしていない初回時刻
        } else {
            (nowMiliSec - beforeMilliSec) > CACHE_TIME * 1000 || beforeMilliSec == -1L // キャッシュ時刻 = -1は一度もFatch・アクティブしていない初回時刻
        }

        remoteConfig.fetch(cacheInterval)
                .addOnCompleteListener { task: Task<Void> ->
                    if (task.isSuccessful) {
                        // マニュアル再起動が必要 または 前回のFetchから時間が経っている場合RemoteConfigの値を読み込む
                        if (GCRemoteDataManager.isRestart || condition) {
                            remoteConfig.activateFetched()
                            // Posted only when values were activated; a successful fetch with no
                            // activation posts nothing.
                            EventBus.getDefault().post(GCChangeRemoteConfigEvent(true))
                        }
                    } else {
                        // A failed fetch leaves the active values unchanged and reports false.
                        EventBus.getDefault().post(GCChangeRemoteConfigEvent(false))
                    }
                }
    }

    fun campaignInfo(context: Context): MutableList<GCCharacterCampaign> {

        // localeごとにKeyが異なるため判定し取得する
        val locale = context.resources.configuration.locale
        // Only an exact Japanese-language or Japan locale matches; every other locale falls back
        // to "ko".
        val condition = locale == Locale.JAPANESE || locale == Locale.JAPAN
        val localeSymbol = if (condition) "jp" else "ko"

        // キーの書式　例：free_Android_jp_Alanda , free_Android_ko_Alanda
        val s = "free_Android_${localeSymbol}_"
        return remoteConfig.getKeysByPrefix(s).map {
            // Strips the prefix, e.g. free_Android_jp_Alanda yields the identifier Alanda.
            val identifier = it.replace(s, "")
            val state = remoteConfig.getString(it)
            // Each campaign gets its own empty Bundle.
            val bundle = Bundle()
            GCCharacterCampaign(identifier, state, bundle)
        }.filterTo(mutableListOf()) {
            // Any other state value drops that character from the returned list.
            it.state == "free" || it.state == "campaign"
        }
    }

    fun nativeAdSubStatus(): Boolean {
        return remoteConfig.getBoolean("nativeAd_sub_Android")
    }

    fun disableSituationShare(charaName: String?): Boolean {
        // Builds a record for every disable_situationShare_ key, then keeps the first whose suffix
        // equals charaName; no match or a null name returns false.
        return remoteConfig.getKeysByPrefix("disable_situationShare_").map {
            val identifier = it.replace("disable_situationShare_", "")
            val state = remoteConfig.getBoolean(it)
            SituationShareInfo(identifier, state)
        }.filter { it.identifier == charaName }.firstOrNull()?.state ?: false
    }

    fun enableNativeAd(): Boolean {
        return remoteConfig.getBoolean("use_native_ad_android")
    }


    fun orderIdentifiers(countryKey: String): String {
        // Example: countryKey "jp" gives character_order_jp_Android.
        val key = String.format("character_order_%s_Android", countryKey)
        Log.d("orderIdentifiers","Key : " + key)
        return remoteConfig.getString(key)
    }

    fun enablePickup(): Boolean {
        return remoteConfig.getBoolean("enable_pickup_Android")
    }

    fun getAdInterstitialConfig(): String {
        return remoteConfig.getString("primary_Interstitial")
    }
}
