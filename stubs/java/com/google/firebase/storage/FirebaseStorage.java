// Stand-in for com.google.firebase.storage.FirebaseStorage (Cloud Storage for Firebase): a bucket kept in a folder on this machine.
package com.google.firebase.storage;

import java.io.File;

/**
 * The bucket is the folder named by the system property standin.storage.dir, else
 * java.io.tmpdir/standin-storage.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String dir = System.getProperty("standin.storage.dir",
                    new File(System.getProperty("java.io.tmpdir"), "standin-storage").getPath());
            instance = new FirebaseStorage(new File(dir));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
