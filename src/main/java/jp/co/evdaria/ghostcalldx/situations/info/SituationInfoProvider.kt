/*
 * Keeps an in-memory, process-wide table of situation entries keyed by identifier, plus named
 * speech patterns and a recognition time limit, all built from plist data. The bundled raw plist
 * for the current locale is parsed first, then a previously downloaded plist, if one is saved, is
 * parsed over it so that downloaded entries replace bundled ones with the same key.
 * fetchSituationInfo downloads a fresh plist into the files directory, reloads both sources on a
 * background thread and announces the change over EventBus. The tables live in the companion
 * object, so they are shared by every caller of getInstance and are cleared by release or reset.
 */
package jp.co.evdaria.ghostcalldx.situations.info

import android.util.Log

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.R
import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo
import jp.co.evdaria.ghostcalldx.data.EntitySpeechPattern
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager
import jp.co.evdaria.ghostcalldx.data.GCDataDef
import jp.co.evdaria.ghostcalldx.data.StaticData
import jp.co.evdaria.ghostcalldx.data.presetvoice.GCPresetLoader
import jp.co.evdaria.ghostcalldx.eventbus.EventFetchPlist
import jp.co.evdaria.ghostcalldx.eventbus.EventRefreshSituationInfo
import jp.co.evdaria.ghostcalldx.loader.MyLoader
import jp.co.evdaria.ghostcalldx.mainmenu.provider.io.TopSituationIOUtil
import jp.co.evdaria.ghostcalldx.network.FetchDataNetworkHelper
import jp.co.evdaria.ghostcalldx.network.NetworkCheck
import jp.co.evdaria.ghostcalldx.network.OnFetchedDataNetworkListener
import jp.co.evdaria.ghostcalldx.plist.DIPlistParser
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj

import org.greenrobot.eventbus.EventBus

/**
 * Only getInstance creates instances; constructing one starts an asynchronous load, so the tables
 * may still be empty right after getInstance returns.
 */
class SituationInfoProvider private constructor() {
    private val TAG = "SituationInfoProvider"

    private val myLoader: MyLoader

    /**
     * Every locale symbol other than "ko" maps to "jp", so the download URL and the bundled-asset
     * folder only ever use one of these two.
     */
    private val localeString: String
        get() = if ("ko" != GCApplication.getInstance().currentLocaleSymbol) "jp" else "ko"

    private val urlSituationInfo: String
        get() = "https://content-server.example/v4_6/situations_info/" + localeString + "_android_situationsInfo.plist"

    /**
     * The load is queued on a background scheduler and returns at once; myLoader is assigned
     * afterwards, which is fine because that load does not use it.
     */
    init {
        initDataSituationInfo(true)

        this.myLoader = MyLoader()
    }

    /**
     * Dropping mInstance means the next getInstance builds a new provider, which reloads the data
     * from scratch.
     */
    fun release() {
        mHmSituationInfo = null
        mHmSpeechPattern = null
        mInstance = null
    }

    /**
     * Parses only the bundled plist, synchronously on the calling thread; any saved download is
     * not read here.
     */
    fun fetchSituationInfoDefault() {
        try {
            val dataObj = getRawDefaultPlist()
            parseDataSituationInfo(dataObj, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * When offline, the bundled plist is re-read only if the table is empty, and the saved
     * download is always re-read; isNeedInitEmbedData is ignored on this path, and no
     * EventFetchPlist is posted.
     */
    fun fetchSituationInfo(isNeedInitEmbedData: Boolean) {
        if (!NetworkCheck.isOnline(GCApplication.getInstance().applicationContext)) {
            initDataSituationInfo(isNeedFetchDataDefault)
            return
        }

        Log.d(TAG, "fetchSituationInfo >>> URL : $urlSituationInfo")

        FetchDataNetworkHelper(
            myLoader,
            urlSituationInfo,
            TopSituationIOUtil.createSituationInfoPlistName(),
            GCApplication.getInstance().applicationContext.filesDir.absolutePath,
            object : OnFetchedDataNetworkListener {
                // The listener receives the saved path, but the reload reads the file again
                // through getRawFetchedPlist, which uses the saved-path helper.
                override fun onSuccess(fileDataFetchedPath: String) {
                    try {
                        Log.d(TAG, "fetchSituationInfo >>> FetchedSuccess")
                        initDataSituationInfo(isNeedInitEmbedData)
                        EventBus.getDefault().post(EventRefreshSituationInfo())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The loading flag is cleared and the event posted even if the reload above
                    // threw, so listeners always hear that the fetch ended.
                    StaticData._isLoadingPlistSituationInfo = false
                    EventBus.getDefault().post(EventFetchPlist(2))
                }

                override fun onFailed() {
                    Log.d(TAG, "fetchSituationInfo >>> FetchedSuccess >>> OtherError")
                    // On failure the bundled plist is always re-read, then any previously saved
                    // download is laid on top, so the last good download still wins.
                    initDataSituationInfo(true)
                    StaticData._isLoadingPlistSituationInfo = false
                    EventBus.getDefault().post(EventFetchPlist(2))
                }
            }).execute()
    }

    /**
     * Schedulers.single() runs every queued load on one shared thread, so two loads never
     * interleave with each other; the order, bundled then downloaded, decides which entry survives
     * for a duplicated key.
     */
    private fun initDataSituationInfo(isNeedFetchDefault: Boolean) {
        Observable.just(true)
            .subscribeOn(Schedulers.single())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(aBoolean: Boolean) {
                    try {
                        var data: DIDataObj?

                        if (isNeedFetchDefault) {
                            data = getRawDefaultPlist()
                            parseDataSituationInfo(data, true)
                        }

                        data = getRawFetchedPlist()
                        if (data != null) {
                            parseDataSituationInfo(data, false)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    // Posted even when parsing failed, so screens refresh with whatever the tables
                    // hold at that point.
                    try {
                        EventBus.getDefault().post(EventRefreshSituationInfo())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }


    /**
     * Entries are added or overwritten, never removed, so keys missing from a later plist keep
     * their earlier values. Dictionary values that are not themselves dictionaries are skipped.
     */
    internal fun parseDataSituationInfo(dataObj: DIDataObj?, isFetchDefault: Boolean) {
        if (dataObj == null)
            return

        try {
            if (mHmSituationInfo == null)
                mHmSituationInfo = LinkedHashMap()

            if (mHmSpeechPattern == null)
                mHmSpeechPattern = LinkedHashMap()

            // Reset on every parse, so the limit always reflects only the plist parsed last: if
            // the download lacks recognitionSecond, the bundled value is lost and the limit
            // returns to 25.
            mMaxTimeAllowRecognized = DEFAULT_TIME_READ_SPEECH

            // data type 1: dictionary
            if (dataObj.dataType == 1) {
                val dataObjMap = (dataObj as DIDictionaryDataObj).dictionaryValue
                for (key in dataObjMap.keys) {
                    val keyData = dataObjMap[key]
                    if (keyData != null && keyData.dataType == 1) {
                        val keyValues = (keyData as DIDictionaryDataObj).dictionaryValue
                        if ("speechPattern".equals(key, ignoreCase = true)) { // key : speechPattern - Pattern (はい, いいえ, ...)
                            for (keyValue in keyValues.keys) { // keyValue : Pattern name
                                if ("recognitionSecond" == keyValue) {
                                    try {
                                        // Only raises the limit: "30" sets 30, while "20" or a
                                        // non-numeric value leaves 25 in place.
                                        val tmpMaxTimeRead = Integer.parseInt(keyValues[keyValue].toString())
                                        if (tmpMaxTimeRead > DEFAULT_TIME_READ_SPEECH) {
                                            mMaxTimeAllowRecognized = tmpMaxTimeRead
                                        }
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }

                                } else {
                                    // Each other entry under speechPattern is stored by its name,
                                    // replacing any pattern of the same name from an earlier
                                    // parse.
                                    val situationSpeechPattern = EntitySpeechPattern().initData(keyValue, keyValues[keyValue]!!.toString())
                                    if (situationSpeechPattern != null)
                                        mHmSpeechPattern!![keyValue] = situationSpeechPattern
                                }
                            }
                        } else {
                            val situationInfo = EntitySituationInfo().initData(key, keyValues) // key : ex) Kotori, Yoko, Waka, ...

                            if (situationInfo != null) {
                                val currentLocaleSymbol = GCApplication.getInstance().currentLocaleSymbol

                                val identified = key
                                // The stored version is looked up per locale and per raw plist
                                // key, giving keys of the form prefix + locale + "_" + key.
                                var currentVersion = GCApplication.getInstance().dataPreferenceManager.getDataStringFromHolder(Companion.KEY_PREF_SITUATION_INFO_VERSION + GCCharacterDataManager.getInstance().currentLocaleSymbol + "_" + identified, "")

                                // A variant identifier may be mapped to its base character id;
                                // when no mapping is returned, the entry's own identifier is used.
                                var identifiedToCheck = GCDataDef.getBaseCharaIdIfNeed(situationInfo.identified)
                                if (identifiedToCheck.isNullOrEmpty()) identifiedToCheck = situationInfo.identified

                                // Identifiers absent from IDENTIFIER_ALL_CHARACTER skip the
                                // version handling, so their entries keep whatever currentVersion
                                // initData gave them.
                                if (getIndexIdentified(identifiedToCheck) != -1) {
                                    val charaType = GCCharacterType.valueOfIdentifyForRemoteData(identifiedToCheck!!)

                                    val isEmbeddedChara = GCDataDef.isEmbeddedData(currentLocaleSymbol, charaType.charaNumber)

                                    // Asset copying happens only while parsing the bundled plist
                                    // and only for characters embedded for this locale; downloaded
                                    // data never triggers a copy.
                                    if (isFetchDefault && isEmbeddedChara) {
                                        val isLatest = isLatestData(currentVersion, situationInfo.latestVersion)
                                        if (!isLatest) {
                                            // Update data to version of data static
                                            currentVersion = situationInfo.latestVersion
                                            // The preference is written before the copy, so if the
                                            // copy throws, the version is already marked current
                                            // and the copy is not retried by later parses.
                                            GCApplication.getInstance().dataPreferenceManager.writeStringData(Companion.KEY_PREF_SITUATION_INFO_VERSION + GCCharacterDataManager.getInstance().currentLocaleSymbol + "_" + identified, currentVersion)
                                            // Copy data from preset in assets to local folder
                                            GCPresetLoader.getInstance().copyCharacters2Local(GCApplication.getInstance().applicationContext, "characters", localeString, identified + ".zip")
                                        }
                                    }
                                    situationInfo.setCurrentVersion(currentVersion)
                                }
                                mHmSituationInfo!![identified] = situationInfo
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A missing latest version counts as up to date, while a missing stored version with a known
     * latest version counts as stale.
     */
    private fun isLatestData(currentVersion: String?, latestVersion: String?): Boolean {
        Log.i(TAG, "isLatestData >>> (currentVersion : $currentVersion, latestVersion : $latestVersion)")
        if (latestVersion != null) {
            if (currentVersion != null) {
                val tmpCurrentVer = currentVersion.replace(" ".toRegex(), "")
                val tmpLatestVer = latestVersion.replace(" ".toRegex(), "")
                // Versions are compared part by part after removing spaces. Numeric parts compare
                // as numbers, so "1.10" is newer than "1.9". A stored empty version is lower than
                // any non-empty latest version, so it always counts as stale.
                return compareVersions(tmpCurrentVer, tmpLatestVer) >= 0
            }
            return false
        }
        return true
    }

    /**
     * Returns negative, zero or positive like compareTo. Example: "1.10" against "1.9" splits into
     * [1,10] and [1,9]; the first parts tie, then 10 beats 9, so the result is positive. A missing
     * part becomes "", which is not numeric, so "1.2" against "1.2.1" compares "" with "1" as text
     * and comes out negative. Mixed parts such as "2a" and "10" also compare as text, so "2a"
     * sorts after "10".
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i) ?: ""
            val y = pb.getOrNull(i) ?: ""
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            val c = if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Case-insensitive linear search; a null identifier never matches and yields -1.
     */
    private fun getIndexIdentified(identified: String?): Int {
        val length = GCDataDef.IDENTIFIER_ALL_CHARACTER.size
        for (i in 0 until length) {
            if (GCDataDef.IDENTIFIER_ALL_CHARACTER[i].equals(identified, ignoreCase = true))
                return i
        }
        return -1
    }

    /**
     * Get plist file (base case) contains situation information
     */
    internal fun getRawDefaultPlist(): DIDataObj? {
        var data: DIDataObj? = null
        try {
            val context = GCApplication.getInstance().applicationContext
            val plistParser = DIPlistParser(context)

            var inputStream: InputStream

            // Opening the resource may throw before parse; the catch then returns null, and an
            // exception thrown by parse skips the close.
            inputStream = if ("ko" != GCApplication.getInstance().currentLocaleSymbol) {
                context.resources.openRawResource(R.raw.jp_android_situations_info)
            } else {
                context.resources.openRawResource(R.raw.ko_android_situations_info)
            }
            data = plistParser.parse(inputStream)
            inputStream.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return data
    }

    /**
     * Get plist file (fetched case) contains situation information
     */
    internal fun getRawFetchedPlist(): DIDataObj? {
        var data: DIDataObj? = null

        try {
            val context = GCApplication.getInstance().applicationContext
            // A missing file returns null without error, which is the normal case before any
            // download has succeeded.
            val plistPath = TopSituationIOUtil.getSavedSituationInfoPlistPath(context)
            val plistParser = DIPlistParser(context)

            if (File(plistPath).exists()) {
                val inputStream = FileInputStream(plistPath)
                data = plistParser.parse(inputStream)
                inputStream.close()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return data
    }

    /**
     * Returns false both when the identifier is unknown and when hasItemRandom throws.
     */
    fun hasItemRandomSituation(identified: String): Boolean {
        var isHasItemRandom = false
        try {
            val messageEntity = getSituationInfoAt(identified)
            if (messageEntity != null) {
                isHasItemRandom = messageEntity.hasItemRandom()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return isHasItemRandom
    }

    fun isContainsIdentified(identified: String): Boolean {
        return mHmSituationInfo != null && mHmSituationInfo!!.containsKey(identified)
    }

    /**
     * charaType is used directly as an index into IDENTIFIER_ALL_CHARACTER, so a value outside its
     * bounds throws instead of returning null.
     */
    fun getSituationInfoAt(charaType: Int): EntitySituationInfo? {
        val identifyChara = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaType]

        return getSituationInfoAt(identifyChara)
    }

    fun getSituationInfoAt(identified: String): EntitySituationInfo? {
        return if (mHmSituationInfo == null) null else mHmSituationInfo!![identified]
    }

    /**
     * Creates a bare entry when the identifier is unknown; such an entry normally has no latest
     * version, so no version is written for it. Null image names are passed on to the setters
     * unchanged.
     */
    fun updateSituationInfo(needUpdateVersion: Boolean, identified: String, currentLocaleSymbol: String, thumbnail: String?, background: String?, foreground: String?, cover: String?) {
        try {
            var situationInfoEntity: EntitySituationInfo? = getSituationInfoAt(identified)
            if (situationInfoEntity == null)
                situationInfoEntity = EntitySituationInfo()

            Log.d(TAG, "SituationInfo >>> currentVersion : " + situationInfoEntity.currentVersion
                    + ", latestVersion : " + situationInfoEntity.latestVersion)
            situationInfoEntity.setThumbnail(thumbnail)
                .setBgImgName(background)
                .setFgImgName(foreground)
                .setCoverImgName(cover)
            val latestVer = situationInfoEntity.latestVersion
            // Copies latestVersion into currentVersion and stores it under the same preference key
            // format used during parsing, here with the locale passed in by the caller.
            if (!latestVer.isNullOrEmpty() && needUpdateVersion) {
                situationInfoEntity.currentVersion = situationInfoEntity.latestVersion
                GCApplication.getInstance().dataPreferenceManager.writeStringData(Companion.KEY_PREF_SITUATION_INFO_VERSION + currentLocaleSymbol + "_" + identified, situationInfoEntity.currentVersion)
            }

            if (mHmSituationInfo == null)
                mHmSituationInfo = LinkedHashMap()

            mHmSituationInfo!![identified] = situationInfoEntity
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getSpeechPattern(patternName: String): EntitySpeechPattern? {
        return if (mHmSpeechPattern == null) null else mHmSpeechPattern!![patternName]
    }

    /**
     * Returns the smallest position in speechRecognized at which any comma-separated fragment of
     * the pattern occurs, or -1 for an unknown pattern or no match. Example: pattern "yes,ok"
     * against "ok yes" finds "yes" at 3 and "ok" at 0, so the result is 0. Matching is plain
     * substring search and is case-sensitive.
     */
    fun getIndexMatchedSpeechPattern(patternName: String, speechRecognized: String): Int {
        val situationSpeechPatternEntity = getSpeechPattern(patternName)
        var indexPattern = -1
        try {
            val speechPatternValue = situationSpeechPatternEntity?.patternValue
            if (speechPatternValue != null) {
                indexPattern = -1
                val patternList = speechPatternValue.split(",")
                for (pattern in patternList) {
                    if (speechRecognized.contains(pattern)) {
                        val index = speechRecognized.indexOf(pattern)
                        if (indexPattern == -1 || (indexPattern > index && index != -1)) indexPattern = index
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return indexPattern
    }

    /**
     * Used only by the offline branch of fetchSituationInfo to decide whether the bundled plist
     * must be parsed again.
     */
    private val isNeedFetchDataDefault: Boolean
        get() = mHmSituationInfo == null || mHmSituationInfo!!.size == 0

    /**
     * Unlike release, this keeps the singleton and leaves empty, non-null tables, so lookups
     * return null until the next parse fills them.
     */
    fun reset() {
        mHmSituationInfo = LinkedHashMap()
        mHmSpeechPattern = LinkedHashMap()
        mMaxTimeAllowRecognized = DEFAULT_TIME_READ_SPEECH
    }

    fun getMaxTimeAllowRecognized() = mMaxTimeAllowRecognized

    companion object {

        /**
         * Acts both as the default recognition limit and as a floor, because parsing only accepts
         * larger values.
         */
        private const val DEFAULT_TIME_READ_SPEECH = 25

        /**
         * Volatile so that the unlocked first check in getInstance sees a fully built instance
         * written by another thread.
         */
        @Volatile
        private var mInstance: SituationInfoProvider? = null

        /**
         * Declared as HashMap but always created as LinkedHashMap, so iteration follows insertion
         * order across both plists.
         */
        private var mHmSituationInfo: HashMap<String, EntitySituationInfo>? = null
        private var mHmSpeechPattern: HashMap<String, EntitySpeechPattern>? = null

        private var mMaxTimeAllowRecognized = DEFAULT_TIME_READ_SPEECH

        private val KEY_PREF_SITUATION_INFO_VERSION = "prefHolder_situationVersion_"

        @JvmStatic
        fun getInstance(): SituationInfoProvider {
            if (mInstance == null) {
                val localClass: Class<SituationInfoProvider> = SituationInfoProvider::class.java
                synchronized(localClass) {
                    if (mInstance == null) {
                        mInstance = SituationInfoProvider()
                    }
                }
            }
            return mInstance!!
        }
    }

}
