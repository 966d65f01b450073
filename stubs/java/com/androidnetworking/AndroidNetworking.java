/*
 * Stand-in for the android-networking library (com.amitshekhar.android:android-networking), which is
 * not served here. Only what ApplyJopActivity and RegisterEmpActivity call: AndroidNetworking.upload(url)
 * and its chain.
 * The multipart upload is handed on to OkHttp.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static final OkHttpClient client = new OkHttpClient();

    private AndroidNetworking() {
    }

    /**
     * Starts a multipart POST to the given address.
     */
    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(client, url);
    }
}
