/*
 * Downloads a shortcut's image into a folder under the app cache and reports the local path, or
 * null, through a listener. Instances must come from newInstance so the context is set; without it
 * there is no save directory and the callbacks never notify. Only one download runs at a time: the
 * downloader field acts as a busy flag, set before execute and cleared in either callback.
 */
package jp.co.evdaria.ghostcalldx.shortcut

import android.content.Context
import jp.co.evdaria.ghostcalldx.network.BGImageDownloader
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap

class ShortcutDataManager {

    private var mImageDownloader: BGImageDownloader? = null
    private var mWeakRefContext: WeakReference<Context>? = null

    fun loadShortcutImage(shortcutInfo: Map<String, String>,
                          listener: ShortcutDataManagerListener) {

        // A request made while another download is in flight gets null at once rather than being
        // queued.
        if(mImageDownloader != null) {
            listener.endDownloadImage(null)
            return
        }

        val imageUrl = shortcutInfo["imageUrl"]

        if(imageUrl == null || imageUrl == "") {
            listener.endDownloadImage(null)
            return
        }

        var fileName: String = ""
        if(imageUrl.contains("http://") || imageUrl.contains("https://")){
            val separatorPosition: Int = imageUrl.lastIndexOf('/')
            fileName = imageUrl.substring(separatorPosition + 1, imageUrl.length)
        }

        if(fileName == "") {
            listener.endDownloadImage(null)
            return
        }

        val dir = imageSaveDir()

        val localImageFile: File = File(dir, fileName)
        // An existing file with the same name is deleted first, so an earlier image is never
        // reported as this result.
        if(localImageFile.exists() == true)
            localImageFile.delete()

        mImageDownloader = BGImageDownloader(imageUrl, 0, 4, localImageFile.absolutePath)
        mImageDownloader?.handler = object : HttpConnectionHandler() {
            override fun onHttpFailed(response: Int, resultMap: HashMap<String, Any>) {
                mImageDownloader = null

                // When the context has been collected the result is dropped, and the listener is
                // never called.
                if(mWeakRefContext?.get() != null) {
                    listener.endDownloadImage(null)
                }
            }

            override fun onHttpCompleted(response: Int, resultMap: HashMap<String, Any>) {
                mImageDownloader = null

                if(mWeakRefContext?.get() != null) {
                    listener.endDownloadImage(localImageFile.absolutePath)
                }
            }
        }
        mImageDownloader?.execute(false)
    }

    private fun imageSaveDir(): File? {
        val tmpDir: File? = mWeakRefContext?.get()?.let {
            File(it.cacheDir, SHORTCUT_IMAGE_DIR_FOR_LOCAL)
        }
        tmpDir?.also {
            if(!it.exists()){
                it.mkdir()
            }
        }
        return tmpDir
    }


    companion object {
        private var SHORTCUT_IMAGE_DIR_FOR_LOCAL: String = "shortcut_tmp_img"

        fun newInstance(context: Context): ShortcutDataManager {
            return ShortcutDataManager().also {
                it.mWeakRefContext = WeakReference(context)
            }
        }
    }
}
