package jp.co.evdaria.ghostcalldx.util

import android.content.Context
import android.util.Log
import android.widget.Toast
import kotlin.jvm.JvmStatic

class LogUtils {
    companion object {
        /**
         * Because this is a compile-time false, every log method below prints nothing. Only the
         * toasts appear.
         */
        private const val CP_DEBUG_LOG = false
        private const val APP_TAG = "CP_DEBUG"

        @JvmStatic
        fun dispToastS(context: Context?, text: String?) {
            // Toast.makeText must run on a thread with a Looper, usually the main thread. A null
            // context will fail at runtime.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun dispToastL(context: Context?, text: String?) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }

        /**
         * The method to show purchase log
         * @param msg msg
         */
        @JvmStatic
        fun logPurchase(msg: String?) {
            if (CP_DEBUG_LOG) {
                Log.d(APP_TAG, "[Purchase] $msg")
            }
        }

        /**
         * The method to show restore purchase
         * @param msg msg
         */
        @JvmStatic
        fun logRestorePurchase(msg: String?) {
            if (CP_DEBUG_LOG) {
                Log.d(APP_TAG, "[Restore] $msg")
            }
        }

        /**
         * The method to show situation information
         * @param msg msg
         */
        @JvmStatic
        fun logSituationInfo(msg: String?) {
            if (CP_DEBUG_LOG) {
                Log.d(APP_TAG, "[Info] $msg")
            }
        }

        /**
         * The method to print debug log
         * @param tag tag
         * @param msg msg
         */
        @JvmStatic
        fun logD(tag: String, msg: String) {
            // Since msg is built before the call, string interpolation at call sites still runs
            // even while logging is off.
            if (CP_DEBUG_LOG) {
                Log.d(tag, msg)
            }
        }

        /**
         * The method to print E log
         * @param tag tag
         * @param msg msg
         */
        @JvmStatic
        fun logE(tag: String, msg: String) {
            if (CP_DEBUG_LOG) {
                Log.e(tag, msg)
            }
        }

        /**
         * The method to print Info log
         * @param tag tag
         * @param msg msg
         */
        @JvmStatic
        fun logI(tag: String, msg: String) {
            if (CP_DEBUG_LOG) {
                Log.i(tag, msg)
            }
        }
    }
}
