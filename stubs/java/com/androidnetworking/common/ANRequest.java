/*
 * Stand-in for android-networking's com.androidnetworking.common.ANRequest (library not served here).
 * Builds a multipart/form-data POST, sends it with OkHttp in the background and delivers the
 * progress, the JSON answer or the error on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private final OkHttpClient client;
    private final Request request;
    private final long contentLength;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadProgressListener uploadProgressListener;

    ANRequest(OkHttpClient client, Request request, long contentLength) {
        this.client = client;
        this.request = request;
        this.contentLength = contentLength;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
        return this;
    }

    /**
     * Sends the request. A 2xx answer whose body is a JSON object goes to onResponse; a failed
     * connection, another status or a body that is not JSON goes to onError.
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError("connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    // The body read above is not passed on: the error holds only its kind, with no
                    // cause.
                    deliverError(listener, new ANError("responseFromServerError", null));
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    deliverError(listener, new ANError("parseError", e));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the whole body has been sent once the answer is here
                        if (uploadProgressListener != null) {
                            // Progress is reported once, at full length, and only after a JSON
                            // answer has arrived; the library reports it while the body is being
                            // sent.
                            uploadProgressListener.onProgress(contentLength, contentLength);
                        }
                        listener.onResponse(json);
                    }
                });
            }
        });
    }

    private void deliverError(final JSONObjectRequestListener listener, final ANError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /**
     * Collects the query parameters, files and fields of a multipart upload.
     */
    public static class MultiPartBuilder {

        private final OkHttpClient client;
        private final HttpUrl.Builder urlBuilder;
        private final MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private Object tag;

        public MultiPartBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.urlBuilder = HttpUrl.get(url).newBuilder();
        }

        public MultiPartBuilder addQueryParameter(String key, String value) {
            urlBuilder.addQueryParameter(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            bodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            bodyBuilder.addFormDataPart(key, value);
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored here; the library uses it to order its requests.
         */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            MultipartBody body = bodyBuilder.build();
            long length;
            try {
                length = body.contentLength();
            } catch (IOException e) {
                length = -1;
            }
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .tag(tag)
                    .post(body)
                    .build();
            return new ANRequest(client, request, length);
        }
    }
}
