// Stand-in for com.google.firebase.storage.StorageReference (Cloud Storage for Firebase): a path in the local bucket folder; uploads and downloads copy files there and back.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every operation runs at once on the caller's thread; the result is a completed Task, whose
 * listeners the gms Task runs on the main thread.
 */
public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    public UploadTask putFile(Uri uri) {
        File source = new File(uri.getPath());
        if (!source.isFile()) {
            return new UploadTask(Tasks.forException(new StorageException(
                    StorageException.ERROR_OBJECT_NOT_FOUND, "No file to upload: " + source, null)));
        }
        try {
            file.getParentFile().mkdirs();
            copy(source, file);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(new StorageException(
                    StorageException.ERROR_UNKNOWN, "Upload failed: " + file, e)));
        }
    }

    public FileDownloadTask getFile(File destinationFile) {
        if (!file.isFile()) {
            return new FileDownloadTask(Tasks.forException(new StorageException(
                    StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist: " + file, null)));
        }
        try {
            copy(file, destinationFile);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(new StorageException(
                    StorageException.ERROR_UNKNOWN, "Download failed: " + file, e)));
        }
    }

    public Task<StorageMetadata> getMetadata() {
        if (!file.isFile()) {
            return Tasks.forException(new StorageException(
                    StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist: " + file, null));
        }
        return Tasks.forResult(new StorageMetadata(file.length()));
    }

    public Task<Void> delete() {
        if (!file.delete()) {
            return Tasks.forException(new StorageException(
                    StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist: " + file, null));
        }
        return Tasks.forResult(null);
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
