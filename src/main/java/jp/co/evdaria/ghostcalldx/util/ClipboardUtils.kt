/*
 * Copies plain text to the system clipboard and reads the first clip item back as a string. Each
 * public method passes straight to a private helper that wraps the clipboard calls in a catch.
 */
package jp.co.evdaria.ghostcalldx.util

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class ClipboardUtils {
    companion object {
        fun copyToClipboard(mContext: Context, data: String) {
            copyToClipboardForHoney(mContext, data)
        }

        @SuppressLint("NewApi")
        private fun copyToClipboardForHoney(mContext: Context, data: String) {
            try {
                val clipboard =
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE)
                if (clipboard is ClipboardManager) {
                    // The first argument is the clip's label, not its content.
                    val clip: ClipData = ClipData.newPlainText("clipboard data ", data)
                    clipboard.setPrimaryClip(clip)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getDataFromClipboard(mContext: Context): String {
            return getClipboardDataForHoney(mContext)
        }

        @SuppressLint("NewApi")
        private fun getClipboardDataForHoney(mContext: Context): String {
            // This empty string is returned unchanged when the service is not a ClipboardManager
            // or when reading fails.
            var data = ""
            try {
                val clipboard =
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE)
                if (clipboard is ClipboardManager) {
                    val clipdata = clipboard.primaryClip
                    // With no primary clip, the !! throws. The catch then leaves data empty, so
                    // callers get an empty string instead of an exception.
                    data = clipdata!!.getItemAt(0).text.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return data
        }
    }
}
