package com.google.firebase.storage;

/**
 * Stand-in for Firebase Cloud Storage's file metadata (firebase-storage is not served), built by
 * RemoteLogUploader for its uploads: the content type.
 */
public class StorageMetadata {

    private final String contentType;

    private StorageMetadata(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {

        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType);
        }
    }
}
