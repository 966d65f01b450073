/*
 * Shows a contact screen whose five rows open a phone call, an email, Facebook, Instagram or
 * WhatsApp, using details fetched from the server. onCreate wires the toolbar and rows, then
 * onRefresh starts getAppInfo, which posts the current language and stored token as JSON when the
 * network is up. The reply comes back through onCallBackResult, which fills infoModel on the UI
 * thread. onClick reads that shared field, so the rows depend on a successful reply having been
 * parsed first.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.Model.InfoModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for all five rows and tells them apart by view id in onClick.
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener{


    LinearLayout layCall ,layEmail ,layFasbook ,layInsgram ,layWhats;

    Toolbar     toolbar;
    MyTextView          mTextToolTile;
    /**
     * Stays null until a response with status true is parsed in onCallBackResult. Every click
     * handler below reads it, so until then a tap opens nothing.
     */
    InfoModel infoModel;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        init();
        onRefresh();
    }


    private void init() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Only the language value "en" gets the English back arrow; every other value falls to the
        // Arabic one.
        if (ResourceUtil.getCurrentLanguage(ContactActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }


        // The empty activity title leaves the toolbar's own text view as the visible title.
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.contact);

        layCall = findViewById(R.id.lay_call);
        layEmail = findViewById(R.id.lay_email);
        layFasbook = findViewById(R.id.lay_fasbook);
        layInsgram = findViewById(R.id.lay_instgram);
        layWhats = findViewById(R.id.lay_whats);

        // All five rows share this one listener, so a new row needs both a registration here and a
        // matching case in onClick's switch.
        layWhats.setOnClickListener(this);
        layInsgram.setOnClickListener(this);
        layFasbook.setOnClickListener(this);
        layEmail.setOnClickListener(this);
        layCall.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {


        // The info request is issued before the base refresh runs, both on the first create and on
        // every later refresh call.
        getAppInfo();
        super.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId() ){

            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

    }

    @Override
    public void onClick(View v) {


        Intent intent ;
        if (infoModel == null)
            return;
        switch (v.getId()){

            case R.id.lay_whats:
               try {
                   // The stored number is appended exactly as held. The outside-app rows catch a
                   // failure, such as no app to handle the URI.
                   intent = new Intent(Intent.ACTION_VIEW,
                           Uri.parse("https://api.whatsapp.com/send?phone=" + infoModel.getWhats()));
                   startActivity(intent);
               }catch (Exception e){
                   e.printStackTrace();
               }
                break;
            case R.id.lay_instgram:{
                try {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(infoModel.getInstagram()));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            // The call row requests the call permission and then hands the stored phone number to
            // ResourceUtil's call alert.
            case R.id.lay_call:
                ResourceUtil.requestCallPermission(ContactActivity.this);
                ResourceUtil.showAlertCall(this,infoModel.getPhone());
                break;
            case R.id.lay_email:

                // Unlike the other outside-app rows, the intent is built outside the try, so only
                // a failing startActivity is caught. The URI takes the form "mailto:" + email +
                // "?subject=&body=", with empty subject and body parameters.
                intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse("mailto:" + infoModel.getEmail() + "?subject=&body=");
                intent.setData(data);
                try {
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case R.id.lay_fasbook:
                try {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(infoModel.getFacebook()));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    protected void onResume() {

        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(ContactActivity.this),ContactActivity.this);

        super.onResume();
    }


    /**
     * Sends nothing when the network is unavailable and shows the internet alert instead, so
     * infoModel keeps whatever value it had.
     */
    private void getAppInfo() {


        if (ResourceUtil.isNetworkAvailable(this)) {
            JSONObject object = new JSONObject();

            try {
                // A failing put is only logged, and the body is still sent with whatever fields
                // were added before the failure.
                object.put("lang", ResourceUtil.getCurrentLanguage(ContactActivity.this));
                object.put("api_token", ResourceUtil.getToken(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, object.toString());


            // The request carries the AppInfo tag, which is the only tag onCallBackResult acts on.
            new WebRequestOkHttp3(ContactActivity.this,
                    URLS.AppInfo ,
                    body ,
                    ActivityHelper.Tags.AppInfo,
                    ActivityHelper.RequestType.Post,
                    true);

        } else ResourceUtil.showInternetAlert(this);

    }

    @Override
    public void onCallBackResult(final JSONObject result, final ActivityHelper.Tags tag) {


        // The parsing is posted to the UI thread, so infoModel is written on the same thread that
        // onClick reads it from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (tag == ActivityHelper.Tags.AppInfo) {
                        boolean status = false;
                        // A reply without a "status" key counts as false, so no model is built and
                        // infoModel is left unchanged.
                        if (result.has("status")) status = result.getBoolean("status");

                        if (status) {
                            JSONObject Data;
                            // A successful reply with no "data" key still produces a non-null
                            // InfoModel, parsed from an empty object with every field left as
                            // Gson's default, and that is enough to get past onClick's null check.
                            if (result.has("data")) Data = result.getJSONObject("data");
                            else Data = new JSONObject("{}");

                            infoModel = new Gson().fromJson(Data.toString(), InfoModel.class);

                        } else if (result.has("message")) {
                           String error_message = result.getString("message");

                        }
                    }
                } catch (Exception e) {
                    // Any parse error, such as a status that can't be read as a boolean or a
                    // "data" value that isn't an object, is logged and infoModel keeps its
                    // previous value.
                    e.printStackTrace();
                }


            }
        });
    }

}
