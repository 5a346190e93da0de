/*
 * Packs a list of files into one flat zip archive and extracts an archive into a single folder,
 * reporting each outcome to an optional listener instead of throwing. Both entry points catch
 * every exception and map it to a private error code, testing FileNotFoundException before the
 * broader IOException. unzip checks the archive name, resolves and creates the target directory,
 * streams each entry out, optionally deletes the archive, and only then reports success. Nothing
 * is shared between calls except the constants.
 */
package jp.co.evdaria.ghostcalldx.util

import android.util.Log
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class ZipUtils {

    /**
     * The exception is null when unzip fails before any I/O, that is for a null or empty name or
     * when the target directory cannot be made.
     */
    interface UnzipListener {
        fun onUnzipFailed(e: Exception?, errorCode: Int)
        fun onUnzipSuccess(targetLocation: String)
    }

    interface ZipListener {
        fun onZipFailed(e: Exception, errorCode: Int)
        fun onZipSuccess(zipPath: String?)
    }

    companion object {
        /**
         * Serves both as the BufferedInputStream buffer size and as the chunk size of every copy
         * loop.
         */
        private const val BUFFER_SIZE = 4096
        private const val ZIP_ERR_FILE_NOT_FOUND = 1
        private const val ZIP_ERR_PERMISSION_WRITE = 2
        private const val ZIP_ERR_PERMISSION_READ = 3
        private const val ZIP_ERR_NOT_ENOUGH_SPACE = 11
        private const val ZIP_ERR_UNKNOWN = 99

        /**
         * Files are handled in array order, each copied completely into its own entry before the
         * next is opened; onZipSuccess receives zipFileName unchanged, and only after out.close()
         * has completed the archive.
         */
        @JvmStatic
        fun zip(_files: Array<String>, zipFileName: String?, zipListener: ZipListener?) {
            try {
                var bufferedInputStream: BufferedInputStream?
                var origin: BufferedInputStream?
                val outPutStream = FileOutputStream(zipFileName)
                // Closing out closes the whole chain down to the FileOutputStream.
                val out = ZipOutputStream(BufferedOutputStream(outPutStream))
                val data = ByteArray(BUFFER_SIZE)

                var i = 0
                while (i < _files.size) {
                    Log.i("ZipUtils", "Zipping >>> ${_files[i]}")
                    val fi = FileInputStream(_files[i])
                    bufferedInputStream = BufferedInputStream(fi, BUFFER_SIZE)
                    // Entries are stored flat, under the file name only
                    val entry = ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1))
                    // For example "/data/x/log.txt" becomes the entry "log.txt"; two inputs
                    // sharing a file name make putNextEntry throw ZipException, an IOException, so
                    // that case is reported as ZIP_ERR_NOT_ENOUGH_SPACE.
                    out.putNextEntry(entry)
                    origin = bufferedInputStream
                    var count: Int

                    // Only count bytes are written, so a short final chunk does not carry stale
                    // bytes left in data by the previous read.
                    while (origin.read(data, 0, BUFFER_SIZE).also { count = it } != -1) {
                        out.write(data, 0, count)
                    }
                    origin.close()
                    i++
                }

                out.close()
                zipListener?.onZipSuccess(zipFileName)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                zipListener?.onZipFailed(e, ZIP_ERR_FILE_NOT_FOUND)
            } catch (e: IOException) {
                e.printStackTrace()
                zipListener?.onZipFailed(e, ZIP_ERR_NOT_ENOUGH_SPACE)
            } catch (e: Exception) {
                e.printStackTrace()
                zipListener?.onZipFailed(e, ZIP_ERR_UNKNOWN)
            }
        }

        /**
         * Each failure path calls onUnzipFailed once and returns, so onUnzipSuccess is reached
         * only after every entry has been written.
         */
        @JvmStatic
        fun unzip(
            fileName: String?,
            targetLocation: String,
            deleteZipFileAfterUnzip: Boolean,
            ifNeedCreateFolder: Boolean,
            unzipListener: UnzipListener?
        ) {
            if (fileName == null || fileName.isEmpty()) {
                unzipListener?.onUnzipFailed(null, ZIP_ERR_FILE_NOT_FOUND)
                return
            }
            // Example: target "/t" and fileName "/d/pack.zip" give "/pack" from
            // getFileNameWithoutExtension, so pathUnzip is "/t//pack".
            var pathUnzip = if (ifNeedCreateFolder) "$targetLocation/${getFileNameWithoutExtension(fileName)}" else targetLocation
            Log.i("ZipUtils","pathUnzip >>> $pathUnzip")
            if (!makeDirIfNeeded(pathUnzip)) {
                unzipListener?.onUnzipFailed(null, ZIP_ERR_PERMISSION_WRITE)
                return
            }

            try {
                val zis = ZipInputStream(FileInputStream(fileName))
                var entry: ZipEntry?
                while (zis.nextEntry.also { entry = it } != null) {
                    if (entry!!.isDirectory) {
                        makeDirIfNeeded(entry!!.name)
                        continue
                    }

                    // Only the entry's file name is kept; every file lands directly in pathUnzip
                    val path = pathUnzip +  "/" + File(entry!!.name).name
                    // An existing file at path is truncated and overwritten, so entries with the
                    // same file name in different folders replace each other.
                    val bos = BufferedOutputStream(FileOutputStream(path))
                    val bytesIn = ByteArray(BUFFER_SIZE)
                    var read: Int

                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while (zis.read(bytesIn).also { read = it } != -1) {
                        bos.write(bytesIn, 0, read)
                    }
                    bos.flush()
                    bos.close()
                }
                zis.closeEntry()
                zis.close()
            } catch (e: FileNotFoundException) {
                Log.i("ZipUtils",">>> FileNotFound")
                unzipListener?.onUnzipFailed(e, ZIP_ERR_FILE_NOT_FOUND)
                e.printStackTrace()
                return
            } catch (e: IOException) {
                Log.i("ZipUtils",">>> IOException")
                unzipListener?.onUnzipFailed(e, ZIP_ERR_NOT_ENOUGH_SPACE)
                e.printStackTrace()
                return
            } catch (e: Exception) {
                Log.i("ZipUtils",">>> UnknownException")
                unzipListener?.onUnzipFailed(e, ZIP_ERR_UNKNOWN)
                e.printStackTrace()
                return
            }

            // Runs only after a fully successful extraction; a failed delete is ignored and does
            // not change the success result.
            if (deleteZipFileAfterUnzip) {
                try {
                    val file = File(fileName)
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            unzipListener?.onUnzipSuccess(pathUnzip)
            Log.i("ZipUtils",">>> FinishSuccess")
        }

        /**
         * Returns true when the path already exists or mkdirs creates it together with any missing
         * parents; a thrown exception gives false.
         */
        private fun makeDirIfNeeded(path: String): Boolean {
            try {
                val file = File(path)
                Log.i("makeDir","Checking >>> ${file.absolutePath} >>> Exist : ${file.exists()}")
                var success = file.exists()
                if (!file.exists()) {
                    success = file.mkdirs()
                }
                Log.i("makeDir","Checked >>> ${file.absolutePath} >>> Exist ${file.exists()}")
                return success
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Takes the text from the last '/' (inclusive) up to the last '.', so "a/b.zip" gives
         * "/b"; with no '.', or a '.' before the last '/', substring throws and the whole path is
         * returned.
         */
        private fun getFileNameWithoutExtension(filePath: String): String {
            return try {
                val dotIndex = filePath.lastIndexOf('.')
                val slashIndex = filePath.lastIndexOf('/')
                val head = filePath.substring(slashIndex, dotIndex)
                head
            } catch (e: Exception) {
                e.printStackTrace()
                filePath
            }
        }
    }
}
