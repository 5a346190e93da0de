/*
 * Converts character identifiers between three numbering schemes, and also holds unrelated Android
 * helpers for WebView cleanup, app launching, device and locale queries, raw-resource copying, TLS
 * provider setup, date windows and number parsing. Identifier strings from remote data map to a
 * character type number through changeIdentifiedForCharaType, or to a face image ID through
 * changeIdentifiedForJNI. changeCharaTypeForJNI and getIdentifiedFromJniType then convert back
 * between those schemes. Every function sits in a companion object marked @JvmStatic, so Java code
 * can call it as a plain static method. Apart from the locale symbol read from GCApplication, the
 * helpers keep no shared state, and most of them log failures and return a fallback value instead
 * of throwing.
 */
package jp.co.evdaria.ghostcalldx.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLContext
import jp.co.evdaria.ghostcalldx.GCApplication
import jp.co.evdaria.ghostcalldx.common.constant.GCCharacterType

class GCUtils
{
    // The class has no instance members, so these constants and functions are its whole API, and
    // @JvmStatic exposes each function to Java as GCUtils.name(...).
    companion object
    {
        // ゴクウ
        const val FACE_IDS_GOKU : Int = 13

        /******************/
        /**  顔画像ID (jni)  **/
        /*****************/
        // 鬼
        private const val FACE_IDX_ONI : Int = 0
        // 魔女
        private const val FACE_IDX_WITCH : Int = 1
        // バンパイア
        private const val FACE_IDX_VAMPIRE: Int = 2
        // オオカミ男
        private const val FACE_IDX_WEREWOLF : Int = 3
        // サンタ
        private const val FACE_IDX_SANTACLAUS : Int = 4
        // 妖精
        private const val FACE_IDX_FAIRY : Int = 5
        // お姫様
        private const val FACE_IDX_PRINCESS : Int = 6
        // ゾンビ
        private const val FACE_IDX_ZOMBIE : Int = 7
        // 宇宙人
        private const val FACE_IDX_ALIEN : Int = 8
        // 猫
        private const val FACE_IDX_CAT : Int = 9
        // 赤ちゃん
        private const val FACE_IDX_BABY : Int = 10
        // 忍者
        private const val FACE_IDX_NINJA : Int = 11


        // キョンシー
        private const val FACE_IDS_KYONSHI : Int = 12
        // Face IDs are not contiguous. 14 is FACE_IDS_GOKU + 1, and 18 and 19 are FACE_IDS_AOONI +
        // 1 and + 2; the conversion functions use these for the "gokuB", "aooniB1" and "aooniB2"
        // variants, so a new constant must avoid those values as well as the declared ones.
        private const val FACE_IDS_CHOHAKKAI : Int = 15
        private const val FACE_IDS_DANDAN : Int = 16
        // Public, like FACE_IDS_GOKU, so callers outside this class can derive the variant IDs 18
        // and 19 from it.
        const val FACE_IDS_AOONI : Int = 17
        private const val FACE_IDS_RAIZIN : Int = 20
        private const val FACE_IDS_GENIE : Int = 21
        private const val FACE_IDS_MAGICIAN : Int = 22
        private const val FACE_IDS_PINOCCHIO : Int = 23
        private const val FACE_IDS_GRANDFATHER : Int = 24
        private const val FACE_IDS_PRINCESS_2 : Int = 25
        private const val FACE_IDS_UNICORN : Int = 26
        private const val FACE_IDS_FRANKENSTEIN : Int = 27
        private const val FACE_IDS_MUMMY : Int = 28
        private const val FACE_IDS_ELF : Int = 29
        private const val FACE_IDS_RUDOLPH : Int = 30
        private const val FACE_IDS_MERMAID : Int = 34
        private const val FACE_IDS_KRAKEN : Int = 35
        private const val FACE_IDS_DANDAN2 : Int = 36
        private const val FACE_IDS_SKELETON : Int = 37

        // Maps a face image ID back to a remote-data identifier, the opposite direction to
        // changeIdentifiedForJNI. Any unlisted ID falls to the else branch and yields the oni
        // identifier, including the -1 that changeIdentifiedForJNI returns for unknown strings, so
        // every input produces some identifier rather than a failure.
        @JvmStatic
        fun getIdentifiedFromJniType( jniType : Int) : String
        {
            val identified : String
            when( jniType )
            {
                FACE_IDX_ONI                -> { identified = GCCharacterType.ONI.identifyForRemoteData }
                FACE_IDX_WITCH              -> { identified = GCCharacterType.WITCH.identifyForRemoteData }
                FACE_IDX_VAMPIRE            -> { identified = GCCharacterType.DRACULA.identifyForRemoteData }
                FACE_IDX_WEREWOLF           -> { identified = GCCharacterType.WEREWOLF.identifyForRemoteData }
                FACE_IDX_SANTACLAUS         -> { identified = GCCharacterType.SANTACLAUS.identifyForRemoteData }
                FACE_IDX_FAIRY              -> { identified = GCCharacterType.FAIRY.identifyForRemoteData }
                FACE_IDX_PRINCESS           -> { identified = GCCharacterType.PRINCESS.identifyForRemoteData }
                FACE_IDX_ZOMBIE             -> { identified = GCCharacterType.ZONBIE.identifyForRemoteData }
                FACE_IDX_ALIEN              -> { identified = GCCharacterType.ALIEN.identifyForRemoteData }
                FACE_IDX_CAT                -> { identified = GCCharacterType.CAT.identifyForRemoteData }
                FACE_IDX_BABY               -> { identified = GCCharacterType.BABY.identifyForRemoteData }
                FACE_IDX_NINJA              -> { identified = GCCharacterType.NINJA.identifyForRemoteData }
                FACE_IDS_KYONSHI            -> { identified = GCCharacterType.KYONSHI.identifyForRemoteData }
                FACE_IDS_GOKU               -> { identified = GCCharacterType.SONGOKU.identifyForRemoteData }
                // The variant IDs have no GCCharacterType entry here and return literal strings
                // that match the keys changeIdentifiedForJNI accepts. For example, 14 gives
                // "gokuB", which maps back to 14.
                FACE_IDS_GOKU + 1           -> { identified = "gokuB" }
                FACE_IDS_CHOHAKKAI          -> { identified = GCCharacterType.CHOHAKKAI.identifyForRemoteData }
                FACE_IDS_DANDAN             -> { identified = GCCharacterType.DANDAN.identifyForRemoteData }
                FACE_IDS_AOONI              -> { identified = GCCharacterType.AOONI.identifyForRemoteData }
                FACE_IDS_AOONI + 1          -> { identified = "aooniB1" }
                FACE_IDS_AOONI + 2          -> { identified = "aooniB2" }
                FACE_IDS_RAIZIN             -> { identified = GCCharacterType.RAIZIN.identifyForRemoteData }
                FACE_IDS_GENIE              -> { identified = GCCharacterType.GENIE.identifyForRemoteData }
                FACE_IDS_MAGICIAN           -> { identified = GCCharacterType.MAGICIAN.identifyForRemoteData }
                FACE_IDS_PINOCCHIO          -> { identified = GCCharacterType.PINOCCHIO.identifyForRemoteData }
                FACE_IDS_GRANDFATHER        -> { identified = GCCharacterType.GRANDFATHER.identifyForRemoteData }
                FACE_IDS_PRINCESS_2         -> { identified = GCCharacterType.PRINCESS_2.identifyForRemoteData }
                FACE_IDS_UNICORN            -> { identified = GCCharacterType.UNICORN.identifyForRemoteData }
                FACE_IDS_FRANKENSTEIN       -> { identified = GCCharacterType.FRANKENSTEIN.identifyForRemoteData }
                FACE_IDS_MUMMY              -> { identified = GCCharacterType.MUMMY.identifyForRemoteData }
                FACE_IDS_ELF                -> { identified = GCCharacterType.ELF.identifyForRemoteData }
                FACE_IDS_RUDOLPH            -> { identified = GCCharacterType.RUDOLPH.identifyForRemoteData }
                FACE_IDS_MERMAID            -> { identified = GCCharacterType.MERMAID.identifyForRemoteData }
                FACE_IDS_KRAKEN             -> { identified = GCCharacterType.KRAKEN.identifyForRemoteData }
                FACE_IDS_DANDAN2            -> { identified = GCCharacterType.DANDAN2.identifyForRemoteData }
                FACE_IDS_SKELETON           -> { identified = GCCharacterType.SKELETON.identifyForRemoteData }
                else                        -> { identified = GCCharacterType.ONI.identifyForRemoteData }
            }

            return identified
        }

        // リモートデータの識別子からキャラクタタイプへ変換
        @JvmStatic
        fun changeIdentifiedForCharaType(identified : String?) : Int
        {
            // -1 marks a null or unrecognised identifier. These character type numbers differ from
            // the face IDs: "witch" gives 8 here, but FACE_IDX_WITCH is 1, so the two results must
            // not be mixed. Variant strings collapse onto their base type ("gokuA" and "gokuB"
            // both give 13, and the three aooni strings give 16). "risuto", "momotaro" and "navi"
            // get types 28 to 30 here, although changeIdentifiedForJNI has no face ID for them.
            var charaType = -1
            if (identified != null)
            {
                // Matching is exact and case-sensitive, so "Witch" or a string with surrounding
                // spaces reaches the empty else branch and leaves -1.
                when (identified) {
                    "orge" -> charaType = 0
                    "witch" -> charaType = 8
                    "dracula" -> charaType = 9
                    "werewolf" -> charaType = 7
                    "santaclaus" -> charaType = 10
                    "fairy" -> charaType = 11
                    "princess" -> charaType = 5
                    "zombie" -> charaType = 6
                    "alien" -> charaType = 2
                    "cat" -> charaType = 1
                    "baby" -> charaType = 4
                    "ninja" -> charaType = 3
                    "kyonshi" -> charaType = 12
                    "gokuA" -> charaType = 13
                    "gokuB" -> charaType = 13
                    "chohakkai" -> charaType = 14
                    "dandan" -> charaType = 15
                    "aooniA" -> charaType = 16
                    "aooniB1" -> charaType = 16
                    "aooniB2" -> charaType = 16
                    "raizin" -> charaType = 17
                    "genie" -> charaType = 18
                    "magician" -> charaType = 19
                    "pinocchio" -> charaType = 20
                    "grandfather" -> charaType = 21
                    "princess_2" -> charaType = 22
                    "unicorn" -> charaType = 23
                    "frankenstein" -> charaType = 24
                    "mummy" -> charaType = 25
                    "elf" -> charaType = 26
                    "rudolph" -> charaType = 27
                    "risuto" -> charaType = 28
                    "momotaro" -> charaType = 29
                    "navi" -> charaType = 30
                    "mermaid" -> charaType = 31
                    "kraken" -> charaType = 32
                    "dandan2" -> charaType = 33
                    "skeleton" -> charaType = 34
                    else ->
                    {
                    }
                }
            }

            // Example: "kraken" gives 32 here, and changeCharaTypeForJNI(32) then gives
            // FACE_IDS_KRAKEN, which is 35.
            return charaType
        }

        // リモートデータの識別子から顔画像ID (jni) へ変換
        @JvmStatic
        fun changeIdentifiedForJNI(identified : String?) : Int
        {
            // -1 is returned for null and unknown strings. A caller that passes it on to
            // getIdentifiedFromJniType gets the oni identifier back, not an error.
            var jniType = -1
            if (identified != null) {
                // Unlike in changeIdentifiedForCharaType, the variants keep distinct IDs here:
                // "aooniA" gives 17, "aooniB1" gives 18 and "aooniB2" gives 19. "risuto",
                // "momotaro" and "navi" have no case and return -1.
                when (identified) {
                    "orge" -> jniType = FACE_IDX_ONI
                    "witch" -> jniType = FACE_IDX_WITCH
                    "dracula" -> jniType = FACE_IDX_VAMPIRE
                    "werewolf" -> jniType = FACE_IDX_WEREWOLF
                    "santaclaus" -> jniType = FACE_IDX_SANTACLAUS
                    "fairy" -> jniType = FACE_IDX_FAIRY
                    "princess" -> jniType = FACE_IDX_PRINCESS
                    "zombie" -> jniType = FACE_IDX_ZOMBIE
                    "alien" -> jniType = FACE_IDX_ALIEN
                    "cat" -> jniType = FACE_IDX_CAT
                    "baby" -> jniType = FACE_IDX_BABY
                    "ninja" -> jniType = FACE_IDX_NINJA
                    "kyonshi" -> jniType = FACE_IDS_KYONSHI
                    "gokuA" -> jniType = FACE_IDS_GOKU
                    "gokuB" -> jniType = FACE_IDS_GOKU + 1
                    "chohakkai" -> jniType = FACE_IDS_CHOHAKKAI
                    "dandan" -> jniType = FACE_IDS_DANDAN
                    "aooniA" -> jniType = FACE_IDS_AOONI
                    "aooniB1" -> jniType = FACE_IDS_AOONI + 1
                    "aooniB2" -> jniType = FACE_IDS_AOONI + 2
                    "raizin" -> jniType = FACE_IDS_RAIZIN
                    "genie" -> jniType = FACE_IDS_GENIE
                    "magician" -> jniType = FACE_IDS_MAGICIAN
                    "pinocchio" -> jniType = FACE_IDS_PINOCCHIO
                    "grandfather" -> jniType = FACE_IDS_GRANDFATHER
                    "princess_2" -> jniType = FACE_IDS_PRINCESS_2
                    "unicorn" -> jniType = FACE_IDS_UNICORN
                    "frankenstein" -> jniType = FACE_IDS_FRANKENSTEIN
                    "mummy" -> jniType = FACE_IDS_MUMMY
                    "elf" -> jniType = FACE_IDS_ELF
                    "rudolph" -> jniType = FACE_IDS_RUDOLPH
                    "mermaid" -> jniType = FACE_IDS_MERMAID
                    "kraken" -> jniType = FACE_IDS_KRAKEN
                    "dandan2" -> jniType = FACE_IDS_DANDAN2
                    "skeleton" -> jniType = FACE_IDS_SKELETON
                    else -> {
                    }
                }
            }

            return jniType
        }

        // outDirNo 1 selects a folder named after the package directly under the external storage
        // root. Any other value selects dataDirectory + "/data/" + packageName, which is returned
        // without any existence check or creation.
        @JvmStatic
        fun getAppDataDirPath(outDirNo: Int, context: Context): String {
            val dataDirPath: String
            if (outDirNo == 1) {
                dataDirPath = Environment.getExternalStorageDirectory().path + "/" + context.packageName
                // そのパスが存在しないなら作成する
                val file = File(dataDirPath)
                if (!file.exists()) {
                    // mkdir creates only this last path segment, and a failure is reported as an
                    // empty string rather than an exception, so callers must check for "".
                    if (!file.mkdir()) {
                        return ""
                    }
                }
            } else {
                dataDirPath = Environment.getDataDirectory().path + "/data/" + context.packageName
            }

            return dataDirPath
        }

        /**
         * Clear cache folder by before number of day
         */
        @JvmStatic
        private fun clearCacheFolder(dir: File?, numDays: Int): Int {
            // Returns how many files and directories were deleted, counting those in nested
            // folders. A null or non-directory argument returns 0. An exception caught at one
            // level stops that level's loop and returns the count gathered so far, so the cleanup
            // can be partial.
            var deletedFiles = 0
            if (dir != null && dir.isDirectory) {
                try {
                    for (child in dir.listFiles()) {
                        //first delete subdirectories recursively
                        if (child.isDirectory) {
                            // Children are cleared before their parent because File.delete fails
                            // on a non-empty directory. A subdirectory that still holds newer
                            // files is therefore left in place.
                            deletedFiles += clearCacheFolder(child, numDays)
                        }
                        //then delete the files and subdirectories in this dir
                        //only empty directories can be deleted, so subdirs have been done first
                        val lastModified = Date(child.lastModified())
                        // The cutoff is the current time minus numDays days. Int times the Long
                        // DAY_IN_MILLIS is computed as a Long, so large day counts do not
                        // overflow. With numDays 0 the cutoff is the current instant, so every
                        // entry modified before now is deleted; with 7, only entries older than a
                        // week are deleted.
                        if (lastModified.before(Date(Date().time - numDays * DateUtils.DAY_IN_MILLIS))) {
                            if (child.delete()) {
                                deletedFiles++
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return deletedFiles
        }

        /**
         * Clear all cache of web view
         */
        @JvmStatic
        fun clearCacheWebView(context: Context?, removeAllCache: Boolean)
        {
            if (context != null)
            {
                if (removeAllCache)
                {
                    // Only a full clear touches the app cache directory. The age 0 means
                    // everything whose modification time is already in the past is removed.
                    clearCacheFolder(context.cacheDir, 0)
                }
                try
                {
                    // deleteDatabase returns false rather than throwing when the named database
                    // does not exist, so these calls have no effect on devices that never created
                    // these files.
                    context.deleteDatabase("webview.db")
                    context.deleteDatabase("webviewCache.db")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Remove cookie for new version chromium
                try {
                    val cookieManager = CookieManager.getInstance()
                    // Below Lollipop, a CookieSyncManager instance is created for this context,
                    // which the older cookie API expects to exist.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(context)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // With a null callback these asynchronous removals are started but not
                        // awaited, so cookies may still be present just after this method returns.
                        cookieManager.removeAllCookies(null)
                        cookieManager.removeSessionCookies(null)
                    } else {
                        cookieManager.removeAllCookie()
                        cookieManager.removeSessionCookie()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }

        // Turns off the application cache and sets LOAD_NO_CACHE so pages come from the network
        // rather than from cache, then wipes history, form data and cache through
        // clearWebViewSetting. A settings error is logged and does not prevent the clearing step,
        // and a null WebView is ignored.
        @JvmStatic
        fun setupWebView(webView: WebView?) {

            if (webView != null) {
                try {
                    webView.settings.setAppCacheEnabled(false)
                    webView.settings.setAppCacheMaxSize(1)
                    webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            if (webView != null) {
                clearWebViewSetting(webView)
            }

        }

        @JvmStatic
        private fun clearWebViewSetting(webView: WebView?) {
            if (webView != null) {
                try {
                    webView.clearHistory()
                    webView.clearFormData()
                    // true also deletes the disk cache files, not only the in-memory cache, and
                    // the WebView cache is shared by every WebView in the app.
                    webView.clearCache(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }

        /**
         * open specify app by package name. Returns false if the app cannot be launched
         *
         * @param context     : Activity content
         * @param packageName : package name of target app
         */
        @JvmStatic
        fun openApp(context: Context?, packageName: String): Boolean {
            // Returns true only when the package has a launch intent and startActivity does not
            // throw. A null context, a package without a launcher activity, or any exception
            // returns false, and nothing is logged.
            try {
                if (context != null) {
                    var intent: Intent? = context.packageManager
                            .getLaunchIntentForPackage(packageName)

                    if (intent == null) {
                        return false
                    }
                    // Unlike openAppWithPackageName, this adds no FLAG_ACTIVITY_NEW_TASK, so
                    // callers should pass an Activity context, as the parameter description says.
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    context.startActivity(intent)
                    return true
                }
                return false
            } catch (e: Exception) {
                return false
            }

        }

        @JvmStatic
        fun getDeviceId(context: Context?): String {
            var deviceId: String = ""
            if (context != null) {
                try {
                    // Reads the platform's ANDROID_ID setting. An empty string is returned for a
                    // null context or when the lookup throws.
                    deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return deviceId
        }

        // Copies a raw resource, byte for byte, to the given file path, creating or overwriting
        // the file. The resource is opened through getRealContext, so it is resolved with the
        // context built for the app's chosen locale. Any failure, including an Error such as
        // OutOfMemoryError, is logged and swallowed, so the caller cannot tell whether the file
        // was written.
        @JvmStatic
        fun CopyRAWtoSDCard(context: Context, id: Int, path: String) {
            val updatedContext: Context?

            try {
                updatedContext = getRealContext(context)
                val stream = updatedContext.resources.openRawResource(id)

                val out = FileOutputStream(path)
                Log.i("CopyRAWtoSDCard", "Path : $path")

                val buf = ByteArray(1024)

                try {
                    while (true) {

                        // read blocks until at least one byte is available or the stream ends, and
                        // returns -1 at the end, so len <= 0 marks completion.
                        val len = stream.read(buf)
                        if (len <= 0) {
                            break
                        }
                        out.write(buf, 0, len)
                    }
                } finally {
                    // Both streams are closed even when a read or write fails, and the exception
                    // then reaches the outer catch.
                    stream.close()
                    out.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }

        }

        // Returns the result of MyContextWrapper.wrap, given the context and a Locale built from
        // the application's stored locale symbol. The unchanged context is returned when no symbol
        // is set or the lookup throws. Locale(symbol) treats the whole symbol as a language, so
        // "ja" gives language ja with no country.
        @JvmStatic
        fun getRealContext(context: Context): Context {
            try {
                val localeSymbol = GCApplication.getInstance().currentLocaleSymbol
                if (localeSymbol != null) {
                    val l = Locale(localeSymbol)
                    return MyContextWrapper.wrap(context, l)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return context
        }

        // Maps the effective locale to one of four codes, defaulting to "jp" for every locale not
        // matched below. Locale equality compares language, country and any variant or script. So
        // a bare "zh" matches neither Chinese branch and yields "jp", while zh_TW equals
        // TRADITIONAL_CHINESE and yields "hk", and either ko or ko_KR yields "ko".
        @JvmStatic
        fun getLocaleString(context: Context): String {
            var country = "jp"

            val updatedContext = getRealContext(context)
            val currentLocale = updatedContext.resources.configuration.locale

            if (Locale.JAPANESE == currentLocale || Locale.JAPAN == currentLocale) {
                // Japanese keeps the default "jp"
            } else if (Locale.CHINA == currentLocale || Locale.SIMPLIFIED_CHINESE == currentLocale) {
                country = "cn"
            } else if (Locale.TRADITIONAL_CHINESE == currentLocale) {
                country = "hk"
            } else if (Locale.KOREA == currentLocale || Locale.KOREAN == currentLocale) {
                country = "ko"
            }

            return country
        }

        // Asks Google Play services to install or update the platform security provider, then
        // builds a TLSv1.2 SSLContext. Each stage catches its own failures, so missing Play
        // services does not stop the second stage, and nothing is thrown to the caller.
        @JvmStatic
        fun enableSSLSupport() {
            try {
                // Update the security provider through Google Play services
                ProviderInstaller.installIfNeeded(GCApplication.getInstance().applicationContext)

            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (error: Error) {
                error.printStackTrace()
            }

            try {
                // On a platform without TLSv1.2, getInstance throws NoSuchAlgorithmException, and
                // the catch below logs it.
                val sc = SSLContext.getInstance("TLSv1.2")
                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null)
                val engine = sc.createSSLEngine()
                val protocols = arrayOf("TLSv1.2")
                engine.enabledProtocols = protocols
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (error: Error) {
                error.printStackTrace()
            }
        }

        // Tells whether the current time lies inside an optional window. Both strings null or
        // empty gives true. Only a start gives true when the start is before now, only an end
        // gives true when the end is after now, and both give true only when now is strictly
        // between them. A string that parseDate rejects, or any exception, leads to false, so a
        // bad date closes the window rather than opening it.
        @JvmStatic
        fun isAvailable(startDate: String?, endDate: String?): Boolean {
            try {
                if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))
                // Case date is not set
                {
                    return true
                }

                // Bounds are parsed in the default time zone, so they are compared against now as
                // interpreted in the device's zone. Bounds are exclusive: a start equal to the
                // current millisecond is not yet available.
                val calendar = Calendar.getInstance()
                val today = calendar.time
                // The four cases exclude each other. A failed parse in one case skips the rest,
                // because their conditions are false, and reaches the final return false.
                if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate))
                // Case only start date string
                {
                    val start = parseDate(startDate!!)
                    if (start != null) {
                        return start.before(today)
                    }
                }

                if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
                // Case only end date string
                {
                    val end = parseDate(endDate!!)
                    if (end != null) {
                        return end.after(today)
                    }
                }

                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
                // Case have both start and end date
                {
                    val start = parseDate(startDate!!)
                    val end = parseDate(endDate!!)
                    if (start != null && end != null) {
                        return start.before(today) && end.after(today)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

        // Chooses the pattern by length: exactly 10 characters uses "yyyy-MM-dd" (midnight of that
        // day), and any other length uses "yyyy-MM-dd HH:mm". Non-lenient parsing rejects
        // out-of-range fields such as month 13 instead of rolling them over. Null is returned on
        // ParseException. The formatter uses the default locale and time zone.
        @JvmStatic
        fun parseDate(dateString: String): Date? {
            var date: Date? = null
            try {
                // Since we accept input of "yyyy-MM-dd" and "yyyy-MM-dd HH:mm"
                // use the number of characters to check if time was given or not
                val sdf = if (dateString.length == 10)
                    SimpleDateFormat("yyyy-MM-dd")
                else
                    SimpleDateFormat("yyyy-MM-dd HH:mm")
                sdf.isLenient = false  // this is required to throw an exception when format not match!
                date = sdf.parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return date
        }

        // Today's date as a 10-character "yyyy-MM-dd" string in the default time zone, the same
        // form that parseDate accepts as a day-only value.
        @JvmStatic
        fun getCurrentDay(): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            val today = calendar.time
            return sdf.format(today)
        }

        // The current local time with 24-hour hours and seconds, formatted as "yyyy-MM-dd
        // HH:mm:ss" in the default time zone.
        @JvmStatic
        fun getCurrentTime(): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val calendar = Calendar.getInstance()
            val today = calendar.time
            val dateTime: String = sdf.format(today)

            return dateTime
        }

        // Returns the app's versionName, or "" when the context is null, the package lookup fails
        // or versionName is null, so callers never receive null.
        @JvmStatic
        fun getVersionName(context: Context?): String {
            var result: String? = ""
            if (context != null) {
                try {
                    val pinfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
                    result = pinfo.versionName
                } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return ""
                }

            }

            if (result == null) {
                result = ""
            }

            // result cannot be null after the check above, so the !! never throws, and an empty
            // name is returned as "".
            return if (TextUtils.isEmpty(result)) "" else result!!

        }

        // Starts the installed app if it has a launch intent, and otherwise opens its store page
        // through a market: URI. If starting that intent throws, for instance because no app
        // handles market links, it falls back to the store's https page. Every failure is logged,
        // never thrown.
        @JvmStatic
        fun openAppWithPackageName(context: Context?, packageName: String) {
            if (context != null) {
                try {
                    var intent = context.packageManager.getLaunchIntentForPackage(packageName)

                    if (intent == null)  // Bring user to the market or let them choose an app?
                    {
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("market://details?id=$packageName")
                    }
                    // NEW_TASK lets this be started from a non-Activity context such as the
                    // application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()

                        //try with google play android app url
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        // The text is changed only on API 19 and only for strings that start with "https"; every
        // other input and version is returned unchanged. replace swaps every occurrence of
        // "https", so a URL whose path also contains "https" loses the "s" there too, not only in
        // the scheme.
        @JvmStatic
        fun convertToHttpUrlForDeviceNotSupport(urlHttps: String): String {
            var resultLink = urlHttps
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(urlHttps) && urlHttps.startsWith("https"))
                // Case device is 4.4 -> change https to http
                {
                    resultLink = urlHttps.replace("https", "http")
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

            return resultLink
        }

        // Returns -1 for null, empty or unparseable text, so callers cannot tell that sentinel
        // apart from a real "-1". parseLong accepts an optional sign but no spaces or decimals, so
        // " 5" and "5.0" both give -1.
        @JvmStatic
        fun parseStringToLong(input: String?): Long {
            if (!TextUtils.isEmpty(input)) {
                try {
                    return java.lang.Long.parseLong(input!!)
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                }

            }

            return -1
        }

        // Uses the same -1f sentinel as parseStringToLong. parseFloat trims surrounding whitespace
        // and also accepts forms such as "1e3", "NaN" and "Infinity", so " 2.5 " gives 2.5.
        @JvmStatic
        fun parseStringToFloat(input: String?): Float {
            if (!TextUtils.isEmpty(input)) {
                try {
                    return java.lang.Float.parseFloat(input!!)
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                }

            }

            return -1f
        }

        // Reads the device's system configuration, not any locale override applied to the app's
        // own resources. The format depends on the API level: 25 and above gives the full
        // comma-separated list, such as "ja-JP,en-US"; 21 to 24 gives a single tag, such as
        // "ja-JP"; older versions give only the language code, such as "ja". Any throwable yields
        // null.
        @JvmStatic
        fun getDeviceLanguageTags(): String? {
            var languageTags: String? = null

            try {
                languageTags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    Resources.getSystem().configuration.locales.toLanguageTags()
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Resources.getSystem().configuration.locale.toLanguageTag()
                } else {
                    Resources.getSystem().configuration.locale.language
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

            return languageTags
        }

        // Null tags count as not containing the tag, so the result is true. On API 21 and later
        // the check is a substring test, so tag "ja" also matches "ja-JP". Older versions compare
        // for equality against tagOldApi, matching the bare language code that
        // getDeviceLanguageTags returns there.
        @JvmStatic
        fun isNotContainsLanguageTag(languageTags: String?, tag: String, tagOldApi: String): Boolean
        {
            var result = true
            if (languageTags != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    result = !languageTags.contains(tag)
                }
                else
                {
                    result = languageTags != tagOldApi
                }
            }

            return result
        }


        // キャラクタタイプから顔画像ID (jni) へ変換
        @JvmStatic
        fun changeCharaTypeForJNI(charaType : Int) : Int
        {
            // Every unlisted type falls to 0, which is FACE_IDX_ONI; this includes -1 from
            // changeIdentifiedForCharaType and types 28 to 30. Variants are lost: "aooniB1"
            // becomes type 16 and then 17 (FACE_IDS_AOONI), whereas
            // changeIdentifiedForJNI("aooniB1") gives 18.
            var resultType = 0
            when(charaType)
            {
                2 -> { resultType = FACE_IDX_ALIEN }
                4 -> { resultType = FACE_IDX_BABY }
                1 -> { resultType = FACE_IDX_CAT }
                9 -> { resultType = FACE_IDX_VAMPIRE }
                11 -> { resultType = FACE_IDX_FAIRY }
                12 -> { resultType = FACE_IDS_KYONSHI }
                6 -> { resultType = FACE_IDX_ZOMBIE }
                3 -> { resultType = FACE_IDX_NINJA }
                0 -> { resultType = FACE_IDX_ONI }
                5 -> { resultType = FACE_IDX_PRINCESS }
                10 -> { resultType = FACE_IDX_SANTACLAUS }
                13 -> { resultType = FACE_IDS_GOKU }
                7 -> { resultType = FACE_IDX_WEREWOLF }
                8 -> { resultType = FACE_IDX_WITCH }
                14 -> { resultType = FACE_IDS_CHOHAKKAI }
                15 -> { resultType = FACE_IDS_DANDAN }
                16 -> { resultType = FACE_IDS_AOONI }
                17 -> { resultType = FACE_IDS_RAIZIN }
                18 -> { resultType = FACE_IDS_GENIE }
                19 -> { resultType = FACE_IDS_MAGICIAN }
                20 -> { resultType = FACE_IDS_PINOCCHIO }
                21 -> { resultType = FACE_IDS_GRANDFATHER }
                22 -> { resultType = FACE_IDS_PRINCESS_2 }
                23 -> { resultType = FACE_IDS_UNICORN }
                24 -> { resultType = FACE_IDS_FRANKENSTEIN }
                25 -> { resultType = FACE_IDS_MUMMY }
                26 -> { resultType = FACE_IDS_ELF }
                27 -> { resultType = FACE_IDS_RUDOLPH }
                31 -> { resultType = FACE_IDS_MERMAID }
                32 -> { resultType = FACE_IDS_KRAKEN }
                33 -> { resultType = FACE_IDS_DANDAN2 }
                34 -> { resultType = FACE_IDS_SKELETON }
            }

            return resultType
        }
    }
}
