/*
 * Wraps Firebase Storage so voice recordings can be uploaded, downloaded and sized under one
 * remote folder, reporting results through small listener interfaces. The constructor resolves the
 * storage root reference once, and each operation builds its object path by prefixing a bare file
 * name with PREFIX_STORAGE_VOICE. Upload and download hand failures to their listeners with the
 * same mapping from StorageException error codes to the public FSE_ integer codes. Size lookup
 * reports -1 on failure instead of an error code. One shared object is handed out through the
 * lazily created instance property.
 */
package jp.co.evdaria.ghostcalldx.storage

import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import java.io.File

class GCFirebaseStorageManager {
    /**
     * Both references stay null if the constructor's Firebase lookup threw; every later call then
     * skips its work through safe calls and no listener callback is ever made.
     */
    private var mStorage: FirebaseStorage? = null
    private var mStorageReference: StorageReference? = null

    /**
     * errorCode is one of the companion's FSE_ codes; e is null for the checks made before any
     * network call.
     */
    interface OnUploadToFirebaseListener {
        fun onUploadSuccess(taskSnapshot: UploadTask.TaskSnapshot)
        fun onUploadFailed(e: Exception?, errorCode: Int)
    }

    interface OnDownloadFromFirebaseListener {
        fun onDownloadSuccess(taskSnapshot: FileDownloadTask.TaskSnapshot)
        fun onDownloadFailed(e: Exception?, errorCode: Int)
    }

    /**
     * fileSize is the object's byte count, or -1 when the metadata request failed.
     */
    interface OnDetectedFileSizeFromFirebaseListener {
        fun onDetected(fileSize: Long)
    }

    init {
        // Throwable is caught so a missing or uninitialised Firebase setup leaves the manager
        // unusable rather than crashing whoever first touches instance.
        try {
            mStorage = FirebaseStorage.getInstance()
            mStorageReference = mStorage?.getReference()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun uploadLocalFile(
        pathFile: String,
        onUploadToFirebaseListener: OnUploadToFirebaseListener?
    ) {
        try {
            // An empty path and a missing file are rejected synchronously, before any task starts,
            // each with its own failure code.
            if (pathFile.isEmpty()) {
                Log.i(TAG, "uploadLocalFile >>> EmptyFilePath")
                onUploadToFirebaseListener?.onUploadFailed(null, FSE_FAILED_EMPTY_PATH)
                return
            }

            val file = File(pathFile)

            if (!file.exists()) {
                Log.i(TAG, "uploadLocalFile >>> FileNotExist")
                onUploadToFirebaseListener?.onUploadFailed(null, FSE_FAILED_FILE_NOT_FOUND)
                return
            }

            val fileUri = Uri.fromFile(file)

            // Only the last path segment is kept, so "/sdcard/rec/v1.3gp" is stored as
            // "DX_Record/v1.3gp" and a same-named file from another folder goes to the same
            // object.
            val storageRef = mStorageReference?.child(
                PREFIX_STORAGE_VOICE + fileUri.getLastPathSegment()
            )
            val uploadTask = storageRef?.putFile(fileUri)

            // Both callbacks run later when the task finishes; this method returns as soon as they
            // are registered.
            uploadTask?.addOnSuccessListener(OnSuccessListener { taskSnapshot ->
                if (onUploadToFirebaseListener != null) {
                    onUploadToFirebaseListener.onUploadSuccess(taskSnapshot)
                }
            })?.addOnFailureListener { exception ->
                exception.printStackTrace()
                if (onUploadToFirebaseListener != null) {
                    try {
                        // The cast throws ClassCastException for a failure that is not a
                        // StorageException; the catch below then reports
                        // FSE_UPLOAD_FAILED_UNKNOWN.
                        when ((exception as StorageException).getErrorCode()) {
                            StorageException.ERROR_PROJECT_NOT_FOUND -> {
                                onUploadToFirebaseListener.onUploadFailed(exception, FSE_FAILED_PROJECT_NOT_FOUND)
                            }

                            StorageException.ERROR_CANCELED -> {
                                onUploadToFirebaseListener.onUploadFailed(exception, FSE_FAILED_USER_CANCELED)
                            }

                            StorageException.ERROR_OBJECT_NOT_FOUND -> {
                                // A remote not-found error gets the same code as a missing local
                                // file, so the listener cannot tell the two apart.
                                onUploadToFirebaseListener.onUploadFailed(exception, FSE_FAILED_FILE_NOT_FOUND)
                            }

                            StorageException.ERROR_RETRY_LIMIT_EXCEEDED -> {
                                onUploadToFirebaseListener.onUploadFailed(exception, FSE_FAILED_LIMIT_EXCEEDED)
                            }

                            StorageException.ERROR_NOT_AUTHORIZED -> {
                                onUploadToFirebaseListener.onUploadFailed(exception, FSE_FAILED_AUTHORIZED)
                            }

                            else -> {
                                onUploadToFirebaseListener.onUploadFailed(exception, FSE_UPLOAD_FAILED_UNKNOWN)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onUploadToFirebaseListener?.onUploadFailed(exception, FSE_UPLOAD_FAILED_UNKNOWN)
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while setting up the upload land here; they are printed and
            // the listener gets no callback.
            e.printStackTrace()
        }
    }

    fun downloadAndSaveToFile(
        fileNeedDownload: String,
        pathTargetFileSaved: String,
        deleteResourceAfterDownloaded: Boolean,
        onDownloadFromFirebaseListener: OnDownloadFromFirebaseListener?
    ) {
        // Missing folders are created so getFile has somewhere to write; an existing folder is
        // left as is.
        val targetFolder = File(pathTargetFileSaved)
        if (!targetFolder.exists()) {
            targetFolder.mkdirs()
        }
        // With pathTargetFileSaved "/data/rec" and fileNeedDownload "a.3gp", the local file is
        // "/data/rec/a.3gp" and the remote object is "DX_Record/a.3gp".
        val pathFileSaved = pathTargetFileSaved + "/" + fileNeedDownload
        Log.i("TAG", "Downloading >>> SaveToFile : " + pathFileSaved)
        val targetFile = File(pathFileSaved)

        val target =
            mStorageReference?.child(PREFIX_STORAGE_VOICE + fileNeedDownload)
        val downloadTask = target?.getFile(targetFile)
        downloadTask?.addOnSuccessListener(OnSuccessListener<FileDownloadTask.TaskSnapshot> { taskSnapshot ->
            Log.i(TAG, "DownloadSuccess")

            // delete() only starts an asynchronous removal; its result is not awaited, and
            // onDownloadSuccess fires whether or not the removal later succeeds.
            if (deleteResourceAfterDownloaded) {
                try {
                    target?.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            onDownloadFromFirebaseListener?.onDownloadSuccess(taskSnapshot)
        })?.addOnFailureListener { exception ->
            Log.i(TAG, "DownloadFailed")
            exception.printStackTrace()

            if (onDownloadFromFirebaseListener != null) {
                try {
                    // A failure that is not a StorageException makes this cast throw; the catch
                    // below maps it to FSE_DOWNLOAD_FAILED_UNKNOWN.
                    val errorCode = (exception as StorageException).getErrorCode()
                    Log.d(TAG, "downloadFileFromFirebase >>> errorCode : " + errorCode)
                    when (errorCode) {
                        StorageException.ERROR_PROJECT_NOT_FOUND -> {
                            onDownloadFromFirebaseListener.onDownloadFailed(
                                exception,
                                FSE_FAILED_PROJECT_NOT_FOUND
                            )
                        }

                        StorageException.ERROR_CANCELED -> {
                            onDownloadFromFirebaseListener.onDownloadFailed(
                                exception,
                                FSE_FAILED_USER_CANCELED
                            )
                        }

                        StorageException.ERROR_OBJECT_NOT_FOUND -> {
                            onDownloadFromFirebaseListener.onDownloadFailed(
                                exception,
                                FSE_FAILED_FILE_NOT_FOUND
                            )
                        }

                        StorageException.ERROR_RETRY_LIMIT_EXCEEDED -> {
                            onDownloadFromFirebaseListener.onDownloadFailed(
                                exception,
                                FSE_FAILED_LIMIT_EXCEEDED
                            )
                        }

                        StorageException.ERROR_NOT_AUTHORIZED -> {
                            onDownloadFromFirebaseListener.onDownloadFailed(
                                exception,
                                FSE_FAILED_AUTHORIZED
                            )
                        }

                        else -> {
                            onDownloadFromFirebaseListener.onDownloadFailed(
                                exception,
                                FSE_DOWNLOAD_FAILED_UNKNOWN
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    onDownloadFromFirebaseListener?.onDownloadFailed(
                        exception,
                        FSE_DOWNLOAD_FAILED_UNKNOWN
                    )
                }
            }
        }
    }

    fun detectSizeFileNeedDownload(
        fileNeedDownload: String,
        onDetectedFileSizeFromFirebaseListener: OnDetectedFileSizeFromFirebaseListener?
    ) {
        // Only the object's metadata is fetched, so the size can be checked before calling
        // downloadAndSaveToFile for the same name.
        val target =
            mStorageReference?.child(PREFIX_STORAGE_VOICE + fileNeedDownload)
        val metaData = target?.getMetadata()
        metaData?.addOnSuccessListener(OnSuccessListener<StorageMetadata> { storageMetadata ->
            onDetectedFileSizeFromFirebaseListener?.onDetected(storageMetadata.getSizeBytes())
        })?.addOnFailureListener { exception ->
            exception.printStackTrace()
            // -1 doubles as the failure signal, because this listener has no error callback.
            onDetectedFileSizeFromFirebaseListener?.onDetected(-1)
        }
    }

    companion object {
        private const val TAG = "FirebaseStorageManager"

        /**
         * Shared by all three operations, so uploads and downloads of the same name address the
         * same object.
         */
        private const val PREFIX_STORAGE_VOICE = "DX_Record/"

        /**
         * Public codes 11 to 16 are shared by upload and download failures; only the
         * unknown-failure codes differ between the two.
         */
        const val FSE_FAILED_PROJECT_NOT_FOUND: Int = 11
        const val FSE_FAILED_AUTHORIZED: Int = 12
        const val FSE_FAILED_FILE_NOT_FOUND: Int = 13
        const val FSE_FAILED_LIMIT_EXCEEDED: Int = 14
        const val FSE_FAILED_USER_CANCELED: Int = 15
        const val FSE_FAILED_EMPTY_PATH: Int = 16

        /**
         * 1 is reported for upload failures with no specific mapping, and 6 below for the download
         * equivalent.
         */
        private const val FSE_UPLOAD_FAILED_UNKNOWN = 1

        private const val FSE_DOWNLOAD_FAILED_UNKNOWN = 6
        private var _instance: GCFirebaseStorageManager? = null

        @JvmStatic
        val instance: GCFirebaseStorageManager
            get() {
                // The first read of instance creates the manager and runs its Firebase lookup;
                // every later read returns that same object.
                if (_instance == null) {
                    _instance = GCFirebaseStorageManager()
                }
                return _instance!!
            }
    }
}
