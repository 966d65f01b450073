package com.NorlaVo.Masane3Online.utilities;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Base of the app's screens. WebRequestOkHttp3 hands its replies to onCallBackResult; screens
 * that send requests override it. Both methods do nothing here.
 */
public class BaseActivity extends AppCompatActivity {

    /** Called with the parsed reply, or null when the request failed. */
    public void onCallBackResult(JSONObject json, ActivityHelper.Tags tag) {
    }

    public void onRefresh() {
    }
}
