/*
 * Signs a user in with the email field's text and a password, stores the returned user through
 * SharedPrefManager, and hands RESULT_OK back to the caller. init wires the views and reads the
 * stored FCM device token, falling back to Firebase's own token when none was saved. A tap on the
 * login button runs checkText, and only when both fields are filled does callLogin post the
 * credentials under the Login tag for onCallBackResult to handle. Registration starts
 * VerifiyMobileActivity with request code 1, and a RESULT_OK from it closes this screen with
 * RESULT_OK as well.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    MyEditText mEditEmail, mEditPassword;
    MyButton mButtonLogin;
    MyTextView mTextForget;
    LinearLayout layRegister;
    MyTextView mTextRegister;

    /**
     * Push token sent with the login request; init reads it from the "FCM_TOKEN" preferences.
     */
    String device_token;
    boolean fromFactory ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow follows the language: "en" picks ic_back_en, and any other value picks
        // ic_back_ar.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);

        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");

        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.login);

        mEditEmail = findViewById(R.id.edit_login_email_phone);
        mEditPassword = findViewById(R.id.edit_login_password);
        mButtonLogin = findViewById(R.id.btn_user_login);
        mTextForget = findViewById(R.id.text_forget);
        layRegister = findViewById(R.id.lay_new_register);
        mTextRegister = findViewById(R.id.text_register);
        // The underline flag is ORed in so the view's existing paint flags are kept.
        mTextRegister.setPaintFlags(mTextRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        fromFactory = getIntent().getBooleanExtra("fromFactory",false);

        mButtonLogin.setOnClickListener(this);
        mTextForget.setOnClickListener(this);
        layRegister.setOnClickListener(this);

        // The empty default means a missing preference triggers the fallback below.
        device_token = getSharedPreferences("FCM_TOKEN", MODE_PRIVATE)
                .getString("FCM_TOKEN", "");

        // fall back to the Firebase token when none was stored
        if (device_token.equals("")) {
            device_token = FirebaseInstanceId.getInstance().getToken();
        }

    }

    @Override
    protected void onResume() {
        // Reapplies the stored language on every resume, before super.onResume runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }

    /**
     * Checks the email first, then the password, and toasts about the first empty one;
     * whitespace-only input counts as filled because only isEmpty is tested.
     */
    private boolean checkText() {
        if (mEditEmail.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_email), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_password), Toast.LENGTH_SHORT).show();

            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_login:
                // No request is sent while either field is empty.
                if (checkText()) {
                    callLogin();
                }
                break;

            case R.id.text_forget:
                startActivity(new Intent(this, ForgetActivity.class));
                break;

            case R.id.lay_new_register:
                // Request code 1 is the value onActivityResult matches to close login after a
                // registration.
                startActivityForResult(new Intent(this, VerifiyMobileActivity.class) ,1);
                break;

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    private void callLogin() {
        // A JSONException from put is only logged, so the request is still sent with whatever
        // fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("email", mEditEmail.getText().toString());
            jsonObject.put("password", mEditPassword.getText().toString());
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("device_token", device_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());
        // The Login tag lets onCallBackResult pick this reply out from other responses.
        new WebRequestOkHttp3(this, URLS.Login, body,
                ActivityHelper.Tags.Login, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // Handling is posted to the UI thread because it shows toasts and finishes the screen,
        // whatever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (model == null)
                        return;

                    if (tag == ActivityHelper.Tags.Login) {
                        // A missing "status" counts as failure, so only an explicit true logs the
                        // user in.
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        if (status) {
                            String message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            // The whole data object, or an empty one if it is absent, becomes the
                            // UserModel that SharedPrefManager records as logged in.
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            UserModel userModel = new Gson().fromJson(data.toString(), UserModel.class);
                            SharedPrefManager.getInstance(getApplicationContext()).userLogin(userModel);

                            Intent intent = new Intent();
                            // RESULT_OK with an empty intent tells the caller the login succeeded,
                            // and onBackPressed then closes this screen.
                            setResult(RESULT_OK, intent);
                            onBackPressed();

                        } else {
                            String message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    }


                } catch (Exception e) {
                    // Any parse error is only logged, and the user stays on the login screen.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // registration finished: close login as well
        if (requestCode == 1) {
            // Any other result, for example a cancelled registration, leaves the login screen
            // open.
            if (resultCode == RESULT_OK) {
                Intent intent= new Intent();
                // Passes the success on to whoever started login, so a new registration counts as
                // a login.
                setResult(RESULT_OK, intent);
                onBackPressed();
                finish();
            }
        }

    }
}
