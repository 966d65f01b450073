/*
 * Shows the launch screen with an animated logo, applies the saved notification and language
 * settings, and then opens HomeActivity. When a token is already stored, HomeActivity opens after
 * a fixed two-second delay. When the stored token is the empty string, getAccessToken posts the
 * device id, and the move to HomeActivity waits until onCallBackResult saves the returned
 * api_token. A null result shows the internet alert and a failed status shows the server message;
 * in both cases the user stays on this screen.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.firebase.messaging.FirebaseMessaging;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The saved notification preference decides whether this device is subscribed to the
        // shared topic. Running this on every launch keeps the subscription in step with the
        // setting.
        if (ResourceUtil.getNotification(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("masane3online");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("masane3online");
        }
        // Any stored language other than "en" falls back to Arabic.
        String language = ResourceUtil.getCurrentLanguage(this);
        if (language.equals("en")) {
            ResourceUtil.changeLang("en", this);
        } else {
            ResourceUtil.changeLang("ar", this);
        }
        // An empty stored token means none has been saved yet, so a token is requested first and
        // navigation waits for the callback.
        if (ResourceUtil.getToken(this).equals("")) {
            getAccessToken();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // finish removes the splash from the back stack, so Back from HomeActivity
                    // does not return here.
                    finish();
                }
            }, 2000);
        }

        // initView runs in both branches, so the logo animates while the delay or the token
        // request is pending.
        initView();
    }

    /**
     * setFillAfter keeps the logo in the animation's final state when it ends instead of snapping
     * back to its layout position.
     */
    private void initView() {
        logo = findViewById(R.id.logo);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.anim);
        in.setInterpolator(new AccelerateDecelerateInterpolator());
        in.setFillAfter(true);
        logo.setAnimation(in);

    }

    /**
     * Builds a body holding only device_id and posts it to the token endpoint; the reply arrives
     * in onCallBackResult under the tokenAccess tag. If the put throws, the body is sent as {}.
     */
    private void getAccessToken() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", ResourceUtil.getDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.tokenAccess, body, ActivityHelper.Tags.tokenAccess, ActivityHelper.RequestType.Post, false);

    }


    @Override
    public void onCallBackResult(final JSONObject jsonObject, final ActivityHelper.Tags tag) {
        // runOnUiThread makes the toasts, alerts and activity start below run on the main thread,
        // whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    if (jsonObject == null) {
                        ResourceUtil.showInternetAlert(SplashActivity.this);
                        return;
                    }
                    if (tag == ActivityHelper.Tags.tokenAccess) {

                        // Missing fields fall back to defaults: no status counts as failure, no
                        // data becomes an empty object, and no api_token becomes "". A success
                        // without a token therefore saves "", and the next launch requests a token
                        // again.
                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                        if (status) {
                            JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject("{}");
                            String token = data.has("api_token") ? data.getString("api_token") : "";
                            ResourceUtil.saveToken(token, SplashActivity.this);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 2000);

                        } else {
                            // On failure the user stays on the splash screen, and nothing here
                            // retries the request.
                            String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(SplashActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
