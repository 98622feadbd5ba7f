/*
 * putFile copies the file into a folder on the local disk on one shared background thread, unlike
 * Firebase, which uploads it to a Cloud Storage bucket. The metadata is only carried into the
 * snapshot and is not stored with the file.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Cloud Storage's reference (firebase-storage is not served), used by
 * RemoteLogUploader: a path under the local bucket folder of FirebaseStorage. putFile copies the
 * file there on a background thread.
 */
public class StorageReference {

    private static final ExecutorService UPLOAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private final File rootFolder;
    private final String path;

    StorageReference(File rootFolder, String path) {
        this.rootFolder = rootFolder;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(rootFolder, path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        final File source = new File(uri.getPath());
        final File target = new File(rootFolder, path);
        return new UploadTask(Tasks.call(UPLOAD_EXECUTOR, () -> {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long total = 0;
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                }
            }
            return new UploadTask.TaskSnapshot(this, metadata, total);
        }));
    }
}
