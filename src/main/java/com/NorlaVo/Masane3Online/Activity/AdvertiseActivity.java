/*
 * Collects a name, phone, email and message for an advertising request and posts them to the
 * server. sendButtonClicked runs checkText first. Only when every field is filled does
 * sendAdvertiseRequest build a JSON body that also carries the language and token, then start
 * WebRequestOkHttp3 tagged advertise. The reply returns through onCallBackResult, which toasts the
 * server's message on the UI thread.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends BaseActivity {

    MyTextView mTextToolTile;
    Toolbar toolbar;
    MyEditText nameEditText, phoneEditText, emailEditText, messageEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);

        // init only sets up the toolbar and fields; nothing is sent until the user presses send.
        init();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow is chosen by language: "en" gets the English drawable and any other code
        // gets the Arabic one.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");

        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.advertise);

        nameEditText = findViewById(R.id.nameEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        emailEditText = findViewById(R.id.emailEditText);
        messageEditText = findViewById(R.id.messageEditText);

        // The message box anchors its text top-left for English and top-right for any other
        // language, matching the reading direction.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            messageEditText.setGravity(Gravity.LEFT | Gravity.TOP);
        } else {
            messageEditText.setGravity(Gravity.RIGHT | Gravity.TOP);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }

    /**
     * Handles the send button; a request goes out only when checkText returns true.
     */
    public void sendButtonClicked(View view) {

        if (checkText()) {
            sendAdvertiseRequest();
        }


    }

    /**
     * Checks the fields in the order name, phone, email, message and stops at the first empty one,
     * so at most one toast appears per press. For example, if phone and email are both empty, only
     * the mobile prompt is shown. Whitespace-only input counts as filled, because isEmpty does not
     * trim, and the contents are not checked for format.
     */
    private boolean checkText() {
        if (nameEditText.getText().toString().isEmpty()) {
            Toast.makeText(AdvertiseActivity.this, getString(R.string.r_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (phoneEditText.getText().toString().isEmpty()) {
            Toast.makeText(AdvertiseActivity.this, getString(R.string.r_mobile), Toast.LENGTH_SHORT).show();
            return false;
        } else if (emailEditText.getText().toString().isEmpty()) {
            Toast.makeText(AdvertiseActivity.this, getString(R.string.r_email1), Toast.LENGTH_SHORT).show();
            return false;
        } else if (messageEditText.getText().toString().isEmpty()) {
            Toast.makeText(AdvertiseActivity.this, getString(R.string.r_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendAdvertiseRequest() {


        JSONObject jsonObject = new JSONObject();

        // A JSONException is only printed; the request still goes out with the keys added before
        // the failure.
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(AdvertiseActivity.this));
            jsonObject.put("api_token", ResourceUtil.getToken(AdvertiseActivity.this));

            jsonObject.put("name", nameEditText.getText().toString());
            jsonObject.put("phone", phoneEditText.getText().toString());
            jsonObject.put("email", emailEditText.getText().toString());
            jsonObject.put("message", messageEditText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON text, sent with a UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());

        // Constructing the request object starts the call; the reply returns through
        // onCallBackResult with the advertise tag.
        new WebRequestOkHttp3(AdvertiseActivity.this, URLS.advertise,
                requestBody, ActivityHelper.Tags.advertise, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        // Logs every callback arrival, before the switch to the UI thread.
        Log.i("Here on call back", "true");

        AdvertiseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    // A null model, or a reply carrying any other tag, is ignored without
                    // feedback.
                    if (model != null) {
                        if (tag == ActivityHelper.Tags.advertise) {
                            // A reply without "message" still shows a toast, but an empty one.
                            String message = "";
                            if (model.has("message")) {
                                message = model.getString("message");
                            }

                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (Exception e) {
                    // Any JSON error while reading the reply is printed and nothing is shown.
                    e.printStackTrace();
                }

            }
        });
    }
}
