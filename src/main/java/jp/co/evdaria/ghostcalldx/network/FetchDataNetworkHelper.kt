/*
 * Downloads a file from a URL into a folder on a background job started through MyLoader, then
 * reports the saved path or a failure to an optional listener in onPostExecute. A HEAD request
 * first checks that the resource answers 200; only then is the body streamed to disk, with a
 * progress event posted on EventBus after each chunk. execute and cancel share the job and the
 * volatile isCancelled flag. cancel sets the flag, which stops the copy loop and silences the
 * listener, and it deletes the target file. execute clears the flag, so the same helper can run
 * again after a cancel.
 */
package jp.co.evdaria.ghostcalldx.network

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import jp.co.evdaria.ghostcalldx.eventbus.EventUpdateProcessFetchingData
import jp.co.evdaria.ghostcalldx.loader.MyLoader
import jp.co.evdaria.ghostcalldx.loader.listener.LoaderListener
import jp.co.evdaria.ghostcalldx.util.GCUtils
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus

class FetchDataNetworkHelper(
    private val myLoader: MyLoader,
    private val urlData: String,
    private val fileNameToSave: String,
    private val folderSaveFile: String,
    private val listener: OnFetchedDataNetworkListener?
) {
    /**
     * Set by execute and cleared by cancel; onPostExecute checks it together with isCancelled so a
     * cancelled run never calls the listener.
     */
    private var job: Job? = null

    /**
     * Volatile because cancel writes it from the caller's thread while the background copy loop
     * reads it on each iteration.
     */
    @Volatile
    private var isCancelled = false

    fun execute() {
        // Cleared so a helper that was cancelled earlier can run again; job is replaced by the new
        // one.
        isCancelled = false
        job = myLoader.startJob(
            object : LoaderListener<Unit, File>() {
                override fun doInBackground(vararg params: Unit?): File? {
                    GCUtils.enableSSLSupport()
                    try {
                        // The target path is fixed before any request, so this File is returned
                        // even when nothing was downloaded, and onPostExecute tells success from
                        // failure only by whether the file exists.
                        val fileSaved = File(folderSaveFile, fileNameToSave)
                        var isFileOpened = false
                        try {
                            // This is a static setting on HttpURLConnection, so it turns off
                            // redirect following for every connection the process opens
                            // afterwards, not only this one. A 3xx answer therefore fails the 200
                            // check below.
                            HttpURLConnection.setFollowRedirects(false)
                            val url = URL(urlData)
                            val con = FirebasePerfUrlConnection.instrument(
                                url.openConnection()
                            ) as HttpURLConnection
                            // Probe with HEAD first; download only when the resource answers 200
                            con.requestMethod = "HEAD"
                            // Reading responseCode here is what actually sends the HEAD request.
                            Log.d(
                                TAG,
                                "FetchingDataNetwork >>> urlData : $urlData, ResponseCode : ${con.responseCode}"
                            )
                            if (!isCancelled && con.responseCode == HttpURLConnection.HTTP_OK) {
                                con.connect()
                                // The body is read through a second stream opened from the same
                                // URL, not through con.
                                val `is` = FirebasePerfUrlConnection.openStream(url)
                                val os = FileOutputStream(fileSaved)
                                // Marks that a file from an earlier run at this path may now be
                                // overwritten, so the catch block knows to delete the partial
                                // file.
                                isFileOpened = true
                                var total: Long = 0
                                // The length comes from the HEAD response and is -1 when the
                                // server sends none; it is passed unchanged as the total in every
                                // progress event.
                                val fileLength = con.contentLength.toLong()
                                // Each read returns at most 2048 bytes, so a 10,000-byte body
                                // posts at least five progress events.
                                val data = ByteArray(1024 * 2)
                                var count = 0
                                // The flag is checked before each read, so a cancel stops the copy
                                // within one chunk.
                                while (!isCancelled && `is`.read(data).also { count = it } != -1) {
                                    total += count.toLong()
                                    os.write(data, 0, count)
                                    EventBus.getDefault().post(
                                        EventUpdateProcessFetchingData(total, fileLength)
                                    )
                                }
                                os.flush()
                                os.close()
                                `is`.close()
                                // A cancelled copy leaves a partial file, which is deleted here;
                                // cancel also deletes it, so the file goes whichever of the two
                                // runs last.
                                if (isCancelled) {
                                    fileSaved.delete()
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            // A file from an earlier run is kept unless this run began to
                            // overwrite it.
                            if (isFileOpened) fileSaved.delete()
                        }
                        // Also returned when the status was not 200 or the request threw; in those
                        // cases the file exists only if an earlier run left it.
                        return fileSaved
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(result: File?) {
                    try {
                        // Either flag means cancel ran, so the listener hears nothing about a
                        // cancelled run.
                        if (isCancelled || job?.isCancelled == true) return
                        // A null result and a file that does not exist both lead to onFailed.
                        if (result?.exists() == true) {
                            listener?.onSuccess(result.absolutePath)
                        } else {
                            listener?.onFailed()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Acts only while a job is held, so a second cancel, or a cancel before execute, does nothing.
     */
    fun cancel() {
        try {
            if (job != null) {
                isCancelled = true
                job?.cancel()
                job = null
                // Deletes whatever is at the target path, including a file completed by an earlier
                // run.
                val fileSaved = File(folderSaveFile, fileNameToSave)
                if (fileSaved.exists()) {
                    fileSaved.delete()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "FetchDataNetworkHelper"
    }
}
