/*
 * Extracts a zip archive into a folder named after the archive, then deletes the archive. extract
 * derives the folder from the archive path, creates it with makeFileDir, and copies each entry's
 * bytes into it. saveDataPath holds the last folder used; it starts as the app's files directory.
 * Any exception during extraction makes extract return false and leaves the archive in place.
 */
package jp.co.evdaria.ghostcalldx.network

import android.content.Context
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class UnZipFile(private val context: Context) {
    /**
     * Null at first, then set to the files directory on the first extract call, and then to each
     * archive's folder; only extract reads it.
     */
    private var saveDataPath: String? = null

    fun extract(filename: String?): Boolean {
        if (saveDataPath == null) {
            saveDataPath = context.filesDir.path
        }
        if (filename == null) {
            return false
        }
        Log.i(TAG, "extract >>> filename : $filename")
        // Drops the last four characters, which fits a ".zip" suffix: "/data/files/pack.zip" gives
        // the folder "/data/files/pack".
        val dirPath = filename.substring(0, filename.length - 4)
        Log.i(TAG, "extract >>> DirPath : $dirPath")

        // makeFileDir also returns true for a path that already exists, so extracting again into
        // the same folder proceeds and overwrites files that have the same names.
        if (!makeFileDir(dirPath)) {
            return false
        }

        saveDataPath = dirPath
        try {
            val fis = FileInputStream(filename)
            val zis = ZipInputStream(fis)
            var ze: ZipEntry?
            val buffer = ByteArray(1024 * 4)
            while (zis.nextEntry.also { ze = it } != null) {
                val filepath = ze!!.name
                // Only the entry's file name is kept, so every entry lands directly in saveDataPath
                val file = File(filepath)
                // Entries with the same file name in different folders go to one path, and the
                // later one wins: "a/img.png" and "b/img.png" both become saveDataPath/img.png.
                val ItemFilePath = "$saveDataPath/" + file.name
                Log.i(TAG, "extract >>> ItemFilePath : $ItemFilePath")
                val fos = FileOutputStream(ItemFilePath)
                val bos = BufferedOutputStream(fos)
                var size: Int
                // On a ZipInputStream, read returns -1 at the end of the current entry, not at the
                // end of the archive, so each outer iteration copies exactly one entry.
                while (zis.read(buffer).also { size = it } != -1) {
                    bos.write(buffer, 0, size)
                }
                bos.flush()
                bos.close()
            }
            zis.closeEntry()
            zis.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            // Returning here keeps the archive and any files already written.
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        // The archive is deleted only after every entry was copied without an exception.
        val file = File(filename)
        if (file.exists()) {
            file.delete()
        }
        Log.i(TAG, "extract >>> Finish")
        return true
    }

    /**
     * Returns true when the path already exists, even as a plain file rather than a folder, or
     * when mkdirs creates it.
     */
    private fun makeFileDir(path: String): Boolean {
        val file = File(path)
        Log.i(TAG, "MakeFilDir >>> Checking >>> ${file.absolutePath} >>> ${file.exists()}")
        var result = file.exists()
        if (!file.exists()) {
            result = file.mkdirs()
        }
        Log.i(TAG, "MakeFilDir >>> Created >>> ${file.absolutePath} >>> ${file.exists()}")
        return result
    }

    companion object {
        private const val TAG = "UnZipFile"
    }
}
