/*
 * Password-reset screen. The user types an email; tapping send checks that the field is not empty
 * and posts the email with the language and token to the Forget endpoint. The reply comes back
 * through onCallBackResult on the UI thread, and the server's message is shown as a toast.
 * onResume applies the saved language again, and the toolbar's up button goes back.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyButton;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyEditText mEditForget;
    MyButton mButtonSend;
    MyTextView mTextToolTile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        init();
    }

    /**
     * Looks up views, so it must run after setContentView. The back arrow drawable is chosen by
     * the current language, with English getting its own icon and every other language getting the
     * Arabic one.
     */
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (ResourceUtil.getCurrentLanguage(ForgetActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.forget);

        mEditForget = findViewById(R.id.edit_forget_email);
        mButtonSend = findViewById(R.id.btn_forget);
        mButtonSend.setOnClickListener(this);

    }

    /**
     * Rejects only an empty field. Whitespace-only text or a badly formed address passes and is
     * sent as typed.
     */
    private boolean checkText() {
        if (mEditForget.getText().toString().isEmpty()) {
            Toast.makeText(ForgetActivity.this, getString(R.string.r_email1), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(ForgetActivity.this), ForgetActivity.this);
        super.onResume();
    }
    @Override
    public void onClick(View view) {
        // The id check keeps any other view that shares this listener from starting a request.
        if (view.getId() == R.id.btn_forget) {
            if (checkText()) {
                callForgetPassword();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The JSON carries lang, api_token and the email text. A JSONException is printed, and the
     * request still goes out with the fields put so far.
     */
    private void callForgetPassword() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(ForgetActivity.this));
            jsonObject.put("api_token",ResourceUtil.getToken(ForgetActivity.this));
            jsonObject.put("email",mEditForget.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        new WebRequestOkHttp3(ForgetActivity.this, URLS.Forget,
                body, ActivityHelper.Tags.Forget,ActivityHelper.RequestType.Post,true);

    }

    /**
     * Replies for tags other than Forget are ignored, and a null reply does nothing.
     */
    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(model==null)
                        return;
                    if (tag == ActivityHelper.Tags.Forget){
                        // Success and failure both show the server message, or an empty string if
                        // there is none. The screen stays open either way.
                        if (model.has("status") ? model.getBoolean("status") : false) {
                            String msg = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }else {
                            String msg = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
