package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage, not served by the
 * registry), used by RemoteLogUploader to upload log archives. The bucket is a local folder: the
 * system property "firebase.storage.dir" when set, else "firebase-storage" in java.io.tmpdir (the
 * app's cache folder on a device), so a run can read what was uploaded.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File rootFolder;

    private FirebaseStorage(File rootFolder) {
        this.rootFolder = rootFolder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            String dir = System.getProperty("firebase.storage.dir");
            if (dir == null || dir.isEmpty()) {
                dir = new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath();
            }
            instance = new FirebaseStorage(new File(dir));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(rootFolder, "");
    }
}
