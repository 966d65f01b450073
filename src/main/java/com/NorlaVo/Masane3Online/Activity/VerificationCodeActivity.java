/*
 * Checks a number the user types against the code received in the intent extras, or against the
 * latest code returned after a resend. On a match it posts a profile update when from_update is
 * set. Otherwise it opens RegisterActivity with the mobile number and waits for its result. Resend
 * posts the phone number to the verify-mobile endpoint and replaces the stored code with the one
 * returned. A successful update, or an OK result from registration, closes this screen with
 * RESULT_OK; the change link just goes back.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.Model.UserModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyButton;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    MyTextView mTextToolTile;
    MyTextView textChange, textMobile, textReSend, textTitle;
    MyEditText editConfirm;
    MyButton buttonConfirm;
    /**
     * The expected code, set from the extra in init and replaced after each successful resend. If
     * the extra is missing it is 0, and typing "0" then matches.
     */
    int code;
    String mobile;
    boolean from_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        init();
    }

    private void init() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.title_register);
        editConfirm = findViewById(R.id.edit_verify_code);
        buttonConfirm = findViewById(R.id.btn_verifiy);
        textChange = findViewById(R.id.text_change);
        textMobile = findViewById(R.id.text_number);
        textReSend = findViewById(R.id.text_resend);
        textTitle = findViewById(R.id.text_title);
        textReSend.setGravity(Gravity.CENTER);
        textTitle.setGravity(Gravity.CENTER);
        textChange.setGravity(Gravity.CENTER);
        textMobile.setGravity(Gravity.CENTER);


        textMobile.setText(getIntent().getStringExtra("mobile"));
        code = getIntent().getIntExtra("code", 0);
        // from_update decides whether a match updates the profile or continues to registration.
        from_update = getIntent().getBooleanExtra("from_update", false);

        buttonConfirm.setOnClickListener(this);
        textReSend.setOnClickListener(this);
        textChange.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        String language = ResourceUtil.getCurrentLanguage(this);
        ResourceUtil.changeLang(language, VerificationCodeActivity.this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_verifiy: {
                // Empty or non-numeric input counts as a wrong code
                boolean matches;
                try {
                    // The comparison is numeric, not textual. With code 4821, both "4821" and
                    // "04821" parse to 4821 and match, while "" or "48a1" throw and count as a
                    // mismatch.
                    matches = code == Integer.parseInt(editConfirm.getText().toString());
                } catch (NumberFormatException e) {
                    matches = false;
                }
                if (matches) {

                    if (from_update) {
                        callUpdateProfile();
                    } else {
                        // Request code 1 is the one onActivityResult checks to close this screen
                        // after registration.
                        startActivityForResult(new Intent(VerificationCodeActivity.this, RegisterActivity.class)
                                .putExtra("mobile", getIntent().getStringExtra("mobile")), 1);
                    }

                } else {
                    Toast.makeText(this, getString(R.string.r_verify), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.text_change: {
                // Going back without calling setResult leaves the caller with the default
                // RESULT_CANCELED.
                onBackPressed();
                break;
            }
            case R.id.text_resend: {

                verifyMobile();
                break;
            }

        }
    }

    /**
     * Sends the name, phone and email carried in the user, mobile and email extras, plus the
     * stored token. The image is added only when is_image is true, using the encode extra with a
     * fixed JPEG extension. A missing extra gives null, and org.json removes a key put with null,
     * so that field is left out of the body. When offline, only the alert is shown.
     */
    private void callUpdateProfile() {

        if (ResourceUtil.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
                jsonObject.put("name", getIntent().getStringExtra("user"));
                jsonObject.put("phone", getIntent().getStringExtra("mobile"));
                jsonObject.put("email", getIntent().getStringExtra("email"));
                jsonObject.put("api_token", ResourceUtil.getToken(this));

                if (getIntent().getBooleanExtra("is_image", false)) {
                    jsonObject.put("image", getIntent().getStringExtra("encode"));
                    jsonObject.put("image_extension", "JPEG");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());

            new WebRequestOkHttp3(this, URLS.updateProfile, body, ActivityHelper.Tags.updateProfile, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server to send a new code to the mobile extra. The reply, tagged verifyMobile,
     * replaces code in onCallBackResult.
     */
    private void verifyMobile() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("phone", getIntent().getStringExtra("mobile"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.verifyMobile, body, ActivityHelper.Tags.verifyMobile, ActivityHelper.RequestType.Post, true);

    }


    @Override
    public void onCallBackResult(final JSONObject jsonObject, final ActivityHelper.Tags tag) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    // A null result is dropped without any message.
                    if (jsonObject == null) {
                        return;
                    }
                    if (tag == ActivityHelper.Tags.verifyMobile) {

                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                        if (status) {
                            String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(VerificationCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                            JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject("{}");
                            // After a successful resend only the new code matches; a reply without
                            // a code sets it to 0.
                            code = data.has("code") ? data.getInt("code") : 0;

                        } else {
                            String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(VerificationCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } else if (tag == ActivityHelper.Tags.updateProfile) {

                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;

                        if (status) {

                            String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(VerificationCodeActivity.this, message, Toast.LENGTH_SHORT).show();

                            JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject("{}");

                            Gson gson = new Gson();
                            // The reply's data object is mapped onto UserModel by Gson and stored
                            // as the logged-in user.
                            UserModel userResponse = gson.fromJson(data.toString(), UserModel.class);

                            SharedPrefManager.getInstance(getApplicationContext()).userLogin(userResponse);
                            Intent intent = new Intent();
                            // RESULT_OK is set before onBackPressed so the caller receives it when
                            // this screen finishes.
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        } else {
                            String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(VerificationCodeActivity.this, message, Toast.LENGTH_SHORT).show();

                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from RegisterActivity passes RESULT_OK upward and closes this screen;
        // a cancelled registration leaves the user here to try again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                onBackPressed();

            }
        }
    }
}
