/*
 * Posts a request body to a URL and reports the outcome, under the caller's tag, to a BaseActivity
 * or a BaseFragment. Each constructor records its receiver and then calls start, which may show a
 * blocking progress dialog and then enqueues the call. The OkHttp callback thread reduces the
 * reply to a JSONObject or null. deliver then posts that value to the main looper, where the
 * dialog is dismissed before the receiver is called.
 */
package com.NorlaVo.Masane3Online.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.BaseFragment;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request as soon as it is constructed and hands the reply, parsed as a JSONObject, to
 * the caller's onCallBackResult on the main thread. Any failure (network error, non-2xx status,
 * unparsable body) is handed on as null.
 */
public class WebRequestOkHttp3 {

    /**
     * One client serves every request, so they share its connection pool and dispatcher. AppTest
     * reads this field by the name "client" to count running calls, so renaming it breaks the
     * tests' waiting.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private BaseActivity activity;
    private BaseFragment fragment;
    private ActivityHelper.Tags tag;
    private Activity host;
    private ProgressDialog progressDialog;

    public WebRequestOkHttp3(BaseActivity activity, String url, RequestBody body, ActivityHelper.Tags tag, ActivityHelper.RequestType type, boolean showProgress) {
        this.activity = activity;
        this.tag = tag;
        start(activity, url, body, type, showProgress);
    }

    public WebRequestOkHttp3(BaseFragment fragment, String url, RequestBody body, ActivityHelper.Tags tag, ActivityHelper.RequestType type, boolean showProgress) {
        this.fragment = fragment;
        this.tag = tag;
        start(fragment.getActivity(), url, body, type, showProgress);
    }

    private void start(Activity host, String url, RequestBody body, ActivityHelper.RequestType type, boolean showProgress) {
        this.host = host;
        // The dialog is built only for a host that is not finishing. It is not cancelable, so it
        // holds the screen until deliver dismisses it.
        if (showProgress && host != null && !host.isFinishing()) {
            progressDialog = new ProgressDialog(host);
            progressDialog.setMessage(host.getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        Request request;
        try {
            // Post is the only request type.
            request = new Request.Builder().url(url).post(body).build();
        } catch (Exception e) {
            // OkHttp refuses a malformed URL or a missing POST body here, before anything is sent.
            // The caller still gets null through the same main-thread path.
            deliver(null);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                try {
                    // A non-2xx status leaves json null. A body that is not a JSON object throws
                    // and is also reduced to null.
                    if (response.isSuccessful()) {
                        json = new JSONObject(response.body().string());
                    }
                } catch (Exception e) {
                    json = null;
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    response.close();
                }
                deliver(json);
            }
        });
    }

    private void deliver(final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Once the host is destroyed, the dialog's window is gone, so dismiss is skipped.
                if (progressDialog != null && progressDialog.isShowing() && !host.isDestroyed()) {
                    progressDialog.dismiss();
                }
                if (activity != null) {
                    activity.onCallBackResult(json, tag);
                } else if (fragment.getActivity() != null) {
                    fragment.onCallBackResult(json, tag);
                }
            }
        });
    }
}
