package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Cloud Storage's upload task (firebase-storage is not served), returned by
 * StorageReference.putFile to RemoteLogUploader: wraps the task that copies the file into the
 * local bucket folder.
 */
public class UploadTask {

    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        return task.addOnCompleteListener(listener);
    }

    /**
     * State of a finished upload: where it went, its metadata and the bytes written.
     */
    public static class TaskSnapshot {

        private final StorageReference storage;
        private final StorageMetadata metadata;
        private final long bytesTransferred;

        TaskSnapshot(StorageReference storage, StorageMetadata metadata, long bytesTransferred) {
            this.storage = storage;
            this.metadata = metadata;
            this.bytesTransferred = bytesTransferred;
        }

        public StorageReference getStorage() {
            return storage;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
