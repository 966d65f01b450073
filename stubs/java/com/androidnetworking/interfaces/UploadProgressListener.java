/*
 * Stand-in for android-networking's com.androidnetworking.interfaces.UploadProgressListener
 * (library not served here). Called on the main thread.
 */
package com.androidnetworking.interfaces;

public interface UploadProgressListener {

    void onProgress(long bytesUploaded, long totalBytes);
}
