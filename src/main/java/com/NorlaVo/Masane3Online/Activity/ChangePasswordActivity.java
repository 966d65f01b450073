/*
 * Lets the signed-in user change their password. init sets up the toolbar and fields. A Save click
 * runs checkText, and if it passes, callEdit posts the old and new passwords with the language and
 * token as JSON through WebRequestOkHttp3, tagged changePassword. The reply comes back in
 * onCallBackResult, which moves to the UI thread, toasts the server's message and closes the
 * screen only when status is true.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    MyEditText mEditOld , mEditNew ,mEditConf;
    MyButton mButtonSave;
    UserModel user ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
    }

    private void init(){
        user = SharedPrefManager.getInstance(this).getUser();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow follows the current language: "en" gets ic_back_en, and any other
        // language code gets ic_back_ar.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);

        } else {

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }

        // Clears the default title so the only title shown is the text in the toolbar_title view.
        setTitle("");

        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.change_password);


        mEditOld = findViewById(R.id.edit_old_password);
        mEditNew = findViewById(R.id.edit_new_password);
        mEditConf = findViewById(R.id.edit_conf_password);
        mButtonSave=findViewById(R.id.btn_save);
        mButtonSave.setOnClickListener(this);
    }

    /**
     * The rules are checked in order, and the first failure shows its toast and returns false. An
     * empty old or new password gives the same r_password message. The confirmation must match the
     * new password exactly, so "abc" and "abc " fail with r_identical.
     */
    private boolean checkText(){
        if (mEditOld.getText().toString().isEmpty()){
            Toast.makeText(this, getString(R.string.r_password), Toast.LENGTH_SHORT).show();
            return false;
        }else if (mEditNew.getText().toString().isEmpty()){
            Toast.makeText(this, getString(R.string.r_password), Toast.LENGTH_SHORT).show();
            return false;

        }else if (mEditConf.getText().toString().isEmpty()){
            Toast.makeText(this, getString(R.string.r_confirm), Toast.LENGTH_SHORT).show();
            return false;
        }else if (!mEditConf.getText().toString().equals(mEditNew.getText().toString())){
            Toast.makeText(this, getString(R.string.r_identical), Toast.LENGTH_SHORT).show();
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // Only btn_save is handled, because init registers this listener on that button alone.
        switch (view.getId()) {
            case R.id.btn_save:
                if (checkText()){
                    callEdit();
                }

                break;

            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        // Applies the saved language again on every resume, before the superclass's onResume runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this),this);

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void callEdit() {
        // Without a network connection no request is built, and only the internet alert is shown.
        if (ResourceUtil.isNetworkAvailable(this)) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
                jsonObject.put("api_token", ResourceUtil.getToken(this));
                jsonObject.put("new_password", mEditNew.getText().toString());
                jsonObject.put("password", mEditOld.getText().toString());


            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The body is the JSON text, sent as UTF-8 with a JSON content type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            // The reply is expected in onCallBackResult and is recognised there by the
            // changePassword tag.
            new WebRequestOkHttp3(this,  URLS.changePassword, body, ActivityHelper.Tags.changePassword, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(this);

        }

    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        // The work is posted to the UI thread so the Toast and onBackPressed run on the main
        // thread, whatever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A null reply is ignored with no message to the user.
                    if (model != null) {


                        if (tag == ActivityHelper.Tags.changePassword) {
                            // A reply without "status" counts as a failure. A reply without
                            // "message" leaves message empty, so an empty toast is shown.
                            boolean status = false;
                            String message = "";

                            if (model.has("status")) {
                                status = model.getBoolean("status");
                            }
                            if (status) {
                                if (model.has("message")) {
                                    message = model.getString("message");
                                }
                                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                                // On success the screen closes after the message is shown.
                                onBackPressed();
                            } else {
                                if (model.has("message")) {
                                    message = model.getString("message");
                                }
                                Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();


                            }
                        }


                    }

                } catch (Exception e) {
                    // Any exception is printed and swallowed. For example, "status":"yes" makes
                    // getBoolean throw, and then no toast appears.
                    e.printStackTrace();
                }

            }
        });
    }



}
