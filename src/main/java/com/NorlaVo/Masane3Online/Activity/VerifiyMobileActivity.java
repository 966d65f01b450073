/*
 * Collects a phone number, posts it with the current language and token as JSON to the
 * verifyMobile endpoint, and on a true status opens VerificationCodeActivity with the number and
 * the code the server returned. A click on the button first passes through checkText, and the
 * server reply is handled in onCallBackResult, which filters on the verifyMobile tag and runs on
 * the UI thread. When the code screen returns RESULT_OK under request code 1, this screen also
 * sets RESULT_OK and closes, so success travels back to whatever started it.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.NorlaVo.Masane3Online.view.MyButton;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are bound in init, which onCreate calls right after setContentView; onClick and
 * onCallBackResult rely on buttonNext and editMobile already being set.
 */
public class VerifiyMobileActivity extends BaseActivity implements View.OnClickListener{
Toolbar toolbar;
MyTextView mTextToolTile,textTitle;
MyButton buttonNext;
MyEditText editMobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifiy_mobile);
        init();
    }

    private void init() {
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only the exact value "en" picks the English back arrow; every other language value gets
        // the Arabic one.
        if(ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        }else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        // The action bar title is blanked so only the text in toolbar_title shows.
        setTitle("");
        mTextToolTile=findViewById(R.id.toolbar_title);
        textTitle=findViewById(R.id.text_title);
        mTextToolTile.setText(R.string.title_register);
        textTitle.setGravity(Gravity.CENTER);
        editMobile=findViewById(R.id.edit_verify_phone);
        buttonNext=findViewById(R.id.btn_verifiy);
        buttonNext.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // changeLang runs with the stored language on every resume, before super.onResume.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this),this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only the verify button has this listener; any other id falls through with no action.
        if(id==(R.id.btn_verifiy)){
            if(checkText()){
                verifyMobile();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        if(id==android.R.id.home){
            // The toolbar arrow behaves the same as the system back key.
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only an empty field is rejected, so input made only of spaces passes and is sent as is.
     */
    private boolean checkText() {
        if(editMobile.getText().toString().isEmpty()){
            Toast.makeText(this, getString(R.string.r_mobile), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private void verifyMobile(){
        JSONObject jsonObject = new JSONObject();

        try {
            // If a put throws, the exception is only logged and the request still goes out with
            // whatever keys were already added.
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("phone",editMobile.getText().toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The tag passed here is the one onCallBackResult compares against to pick this reply.
        new WebRequestOkHttp3(VerifiyMobileActivity.this, URLS.verifyMobile, body
                , ActivityHelper.Tags.verifyMobile, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // All handling is posted to the UI thread because it shows toasts and starts an activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply is dropped with no message to the user.
                    if(model==null)
                        return;
                    if (tag==ActivityHelper.Tags.verifyMobile) {
                        // A reply with no status key counts as a failure and takes the else
                        // branch.
                        boolean statusSrv = false;
                        if (model.has("status"))
                            statusSrv = model.getBoolean("status");
                        if (statusSrv) {
                            String msg = "";
                            // With no message key the toast shows an empty string.
                            if(model.has("message"))
                                msg = model.getString("message");
                            Toast.makeText(VerifiyMobileActivity.this, msg, Toast.LENGTH_SHORT).show();
                            JSONObject data;

                            if(model.has("data"))
                                data=model.getJSONObject("data");
                            else {
                                // A missing data object is replaced by an empty one so the code
                                // lookup below just falls back to 0.
                                data=new JSONObject("{}");
                            }

                            // Defaults to 0, so a reply of {"status":true} with no data still
                            // opens the code screen with code 0.
                            int code=0;
                            if(data.has("code"))
                                code=data.getInt("code");


                            // Request code 1 is what onActivityResult checks to tell this screen's
                            // result apart.
                            startActivityForResult(new Intent(VerifiyMobileActivity.this,VerificationCodeActivity.class)
                                    .putExtra("mobile",editMobile.getText().toString())
                                    .putExtra("code",code)
                            ,1);

                        } else {
                            String msg = "";
                            if(model.has("message"))
                                msg = model.getString("message");
                            Toast.makeText(VerifiyMobileActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the code screen, leaves this screen
        // open.
        if(requestCode==1){
            if(resultCode==RESULT_OK){

                // The returned Intent is empty, so the caller learns only that the result was
                // RESULT_OK.
                setResult(RESULT_OK,new Intent());
                onBackPressed();
            }
        }
    }
}
